/*
 * Watch-face market requests cover dynamic, hot and new lists, each in a whole form and a paged
 * form, and paid lists in a paged form only. They also cover collected, user and theme dials, a
 * file download, saving a face, and binding a face or theme face by id and number.
 */
package mvp.contract;


public interface DialfaceContract extends DeviceControlView {

    void loadCollectedDials(boolean ios);

    void loadDynamicDialfaces();

    void loadDynamicDialfacesPage(int current, int size);

    void loadHotDialfaces();

    void loadHotDialfacesPage(int current, int size);

    void loadNewDialfaces();

    void loadNewDialfacesPage(int current, int size);

    void loadPayDialfacesPage(int current, int size);

    void loadThemeHome(int type);

    void loadUserDialList();

    void loadUserDials();

    void downloadDialFile(String url);

    void saveWatchFace(com.cylalia.lib_core.bean.dao.WatchFaceData face);

    void bindWatchFace(long id, String no);

    void bindThemeWatchFace(long id, String no, int themeId, String themeNo);
}
