package listener;

/**
 * Told which tab of the main screen was selected, by its position.
 */
public interface TabListener {
    void onSelected(int pos);

    void onTabIndexSelected(int tabPosition);
}
