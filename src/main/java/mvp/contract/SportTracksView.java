/*
 * Declares the callbacks of the track screen for a name, a count, loading, empty, like state, and
 * submitting a SportTracksRequest.
 */
package mvp.contract;

import com.cylalia.lib_core.http.bean.SportTracksRequest;

import com.cylalia.lib_core.base.BaseView;

public interface SportTracksView extends BaseView {
    void showTracksName(String path);

    void showTracksEmpty();

    void setTracksCount(int progress);

    void showTracksLoading();

    /**
     * likes, trackId and position are three ints matched only by position; liked is the boolean
     * state.
     */
    void showTrackLikes(int likes, int trackId, int position, boolean liked);

    void submitTracks(SportTracksRequest request);
}
