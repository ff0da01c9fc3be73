package settings;

/**
 * Which notification kinds the watch shows, one flag per kind (0 calls, 1 SMS, then the
 * messaging apps).
 */
public class NotificationConfig {
    private final java.util.BitSet flags = new java.util.BitSet();

    public void setEnabled(int kind, boolean enabled) {
        flags.set(kind, enabled);
    }

    public boolean isEnabled(int kind) {
        return flags.get(kind);
    }
}
