/*
 * Declares a stream of offline maps and a synchronous filter over a raw list, on top of
 * DataRepositoryView.
 */
package mvp.contract;

import io.reactivex.Flowable;

import java.util.List;

public interface OfflineMapView extends DataRepositoryView {
    Flowable<List> queryOfflineMapList();

    List filterOfflineMaps(List mOfflineMapList);
}
