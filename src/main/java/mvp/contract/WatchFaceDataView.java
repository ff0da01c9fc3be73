/*
 * Declares watch-face data calls on top of DataRepositoryView: saving a record as a
 * Flowable<Boolean> and two paged server queries that answer a raw BaseEntity.
 */
package mvp.contract;

import com.cylalia.lib_core.bean.dao.WatchFaceData;

import com.cylalia.lib_core.http.BaseEntity;

import io.reactivex.Flowable;

public interface WatchFaceDataView extends DataRepositoryView {
    Flowable<Boolean> saveWatchFace(WatchFaceData data);

    /**
     * Shares the first five parameters of queryWatchFaceList in the same order, then adds deviceId
     * and value; page and num are adjacent ints.
     */
    Flowable<BaseEntity> queryWatchFaceDial(String type, int page, int num, long dialId, String ukey, int deviceId, String value);

    Flowable<BaseEntity> queryWatchFaceList(String type, int page, int num, long dialId, String ukey);
}
