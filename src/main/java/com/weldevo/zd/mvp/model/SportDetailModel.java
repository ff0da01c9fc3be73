/*
 * Reads and saves the detail records of single sport sessions in the local database. A session is
 * keyed by its start time.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.weldevo.zd.db.SportDetailDataDao;
import com.weldevo.zd.mvp.Contract.SportDetailContract;

import io.reactivex.Flowable;

import java.util.List;

public class SportDetailModel extends BluetoothDataModel implements SportDetailContract.ISportDetailModel {

    public SportDetailModel(Context context) {
        super(context);
    }

    @Override
    public Flowable<List<SportDetailData>> requestSportDetailDataFromDao(long sportTimes, String sportDate) {
        // Matches on the session time alone, without a user or device filter.
        List<SportDetailData> list = getDB().getSportDetailDataDao().queryBuilder()
                .where(SportDetailDataDao.Properties.SportTimes.eq(sportTimes)).build()
                .forCurrentThread().list(); // forCurrentThread() 确保在当前线程关联查询列表。
        return Flowable.just(list);
    }

    @Override
    public Flowable<Boolean> saveSportDatToDao(SportDetailData data) {
        // A stored row counts as the same session when time, type, user and device all match.
        List<SportDetailData> list = getDB().getSportDetailDataDao().queryBuilder()
                .where(SportDetailDataDao.Properties.SportTimes.eq(data.getSportTimes()))
                .where(SportDetailDataDao.Properties.SportType.eq(data.getSportType()))
                .where(SportDetailDataDao.Properties.Mid.eq(data.getMid()))
                .where(SportDetailDataDao.Properties.Mac.eq(data.getMac())).build()
                .forCurrentThread().list();
        if (list != null && list.size() > 0) {
            // Reusing the stored id makes insertOrReplace overwrite that row. Without it, a second
            // save of the same session would add a duplicate.
            data.setId(list.get(0).getId());
        }
        getDB().getSportDetailDataDao().insertOrReplace(data);
        // Emits true once the insert or replace has run, since the DAO call returns nothing to
        // check.
        return Flowable.just(true);
    }
}
