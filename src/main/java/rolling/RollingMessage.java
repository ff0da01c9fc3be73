package rolling;

/**
 * One line of the device tab's rolling state messages: its text, icon and text colour.
 */
public class RollingMessage {
    private final String text;
    private final int iconRes;
    private final int textColor;

    public RollingMessage(String text, int iconRes, int textColor) {
        this.text = text;
        this.iconRes = iconRes;
        this.textColor = textColor;
    }

    public String getText() {
        return text;
    }

    public int getIconRes() {
        return iconRes;
    }
}
