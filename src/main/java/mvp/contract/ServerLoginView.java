package mvp.contract;

import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.SportTracksRequest;
import io.reactivex.Flowable;

import mvp.base.RxBaseView;

public interface ServerLoginView extends RxBaseView {
    /**
     * The raw Flowable leaves the emitted type unchecked. sportType is boxed, so unlike the two paging
     * ints it can be passed as null.
     */
    Flowable<BaseEntity<SportTracksRequest>> searchTracks(String keyword, String prop, Integer sportType, int currentPage, int pageSize);

    /**
     * Returns a Flowable like its siblings, so the result arrives through the stream, not as a
     * return value.
     */
    Flowable<BaseEntity<Integer>> likeTrack(int trackId);

    Flowable<BaseEntity<Integer>> unlikeTrack(int trackId);
}
