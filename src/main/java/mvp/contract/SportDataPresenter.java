/*
 * Adds to DeviceControlView: dial loads by category, by an id array or by keyword, the discover
 * tags, and a device refresh.
 */
package mvp.contract;

public interface SportDataPresenter extends DeviceControlView {

    void loadDialsByCategory(int type);

    void loadDialsByIds(int[] type);

    void loadDialsByKeyword(String keyword, String ids, int levelId);

    void loadDiscoverTags();

    void refreshDevice();
}
