package mvp.contract;

import com.cylalia.lib_core.base.BasePresenter2;

/**
 * Extends BasePresenter2, so implementers must satisfy that contract as well.
 */
public interface SportTrackView extends BasePresenter2 {
    void likeTrack(int trackId, int position);

    void showTrackName(String url);

    void unlikeTrack(int trackId, int position);

    /**
     * sportType is boxed and may be null; currentPage and pageSize are primitives and always have a
     * value.
     */
    void searchTracks(String keyword, String prop, Integer sportType, int currentPage, int pageSize);
}
