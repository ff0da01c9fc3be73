package mvp.contract;

import com.cylalia.lib_core.base.BasePresenter2;

/**
 * Extends BasePresenter2; its one method has the same (int, int) shape as
 * SportTrackView.likeTrack.
 */
public interface SportSyncView extends BasePresenter2 {
    /**
     * Both arguments are int, so swapping offset and limit still compiles.
     */
    void setSyncRange(int offset, int limit);
}
