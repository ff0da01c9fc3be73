package mvp.contract;

public interface SportDataPresenter {

    void loadDialsByCategory(int type);

    void loadDialsByIds(int[] type);

    void loadDialsByKeyword(String keyword, String ids, int levelId);

    void loadDiscoverTags();

    void refreshDevice();

    void showDeviceInfo(String arg0, String arg1);
}
