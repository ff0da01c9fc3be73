/*
 * Declares watch-face display calls for one record, a time, a name and a paged list.
 */
package mvp.contract;

import com.cylalia.lib_core.bean.dao.WatchFaceData;

/**
 * Extends DeviceControlView; CustomDialView builds on this again.
 */
public interface WatchFaceControlView extends DeviceControlView {
    void showWatchFace(WatchFaceData data);

    void showWatchFaceTime(long dialId, String tag);

    void showWatchFaceName(String ukey);

    /**
     * type and tag are both Strings separated by page, so passing them swapped still compiles.
     */
    void showWatchFaceList(long dialId, String type, int page, String tag);
}
