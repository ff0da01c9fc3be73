/*
 * Queries the logged-in user's sport records from the local database, newest first. The queries
 * can return all records, records of one type, records of one type within a date span, or records
 * of several types. Each result is read synchronously and emitted as a single Flowable item.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.weldevo.zd.db.SportDetailDataDao;
import com.weldevo.zd.mvp.Contract.SportContract;
import com.weldevo.zd.tool.DateUtils;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

public class SportModel extends BluetoothDataModel implements SportContract.ISportModel {

    public SportModel(Context context) {
        super(context);
    }

    @Override
    public Flowable<List<SportDetailData>> getAllSportDataFromDao() {
        List<SportDetailData> list = getDB().getSportDetailDataDao().queryBuilder()
                .where(SportDetailDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .orderDesc(SportDetailDataDao.Properties.SportTimes)
                .build()
                .forCurrentThread().list(); // forCurrentThread() 确保在当前线程关联查询列表。
        return Flowable.just(list);
    }

    @Override
    public Flowable<List<SportDetailData>> getSportDataFromDao(String startDate, String endDate, int sportType) {
        // The span runs from midnight of the start date to 23:59:59 of the end date, in
        // milliseconds, and between includes both ends. Passing the same date twice therefore
        // covers that one whole day.
        long startDayTimes = DateUtils.string2MillisTimes(startDate + " 00:00:00");
        long endDayTimes = DateUtils.string2MillisTimes(endDate + " 23:59:59");
        List<SportDetailData> list = getDB().getSportDetailDataDao().queryBuilder()
                .where(SportDetailDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .where(SportDetailDataDao.Properties.SportTimes.between(startDayTimes, endDayTimes))
                .where(SportDetailDataDao.Properties.SportType.eq(sportType))
                .orderDesc(SportDetailDataDao.Properties.SportTimes)
                .build()
                .forCurrentThread().list(); // forCurrentThread() 确保在当前线程关联查询列表。
        return Flowable.just(list);
    }

    @Override
    public Flowable<List<SportDetailData>> getSportDataFromDao(int sportType) {
        // Same filter and order as the date-span query, but without time bounds.
        List<SportDetailData> list = getDB().getSportDetailDataDao().queryBuilder()
                .where(SportDetailDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .where(SportDetailDataDao.Properties.SportType.eq(sportType))
                .orderDesc(SportDetailDataDao.Properties.SportTimes)
                .build()
                .forCurrentThread().list(); // forCurrentThread() 确保在当前线程关联查询列表。
        return Flowable.just(list);
    }

    @Override
    public Flowable<List<SportDetailData>> getSportDataFromDao(int[] types) {
        // Results are appended type by type, so records are newest first within each type but
        // grouped in the order the types array gives, not sorted across types.
        List<SportDetailData> result = new ArrayList<>();
        // A type listed twice adds its records twice. An empty array yields an empty list.
        for (int type : types) {
            List<SportDetailData> list = getDB().getSportDetailDataDao().queryBuilder()
                    .where(SportDetailDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                    .where(SportDetailDataDao.Properties.SportType.eq(type))
                    .orderDesc(SportDetailDataDao.Properties.SportTimes)
                    .build()
                    .forCurrentThread().list(); // forCurrentThread() 确保在当前线程关联查询列表。
            if (list != null && list.size() > 0) {
                result.addAll(list);
            }
        }

        return Flowable.just(result);
    }
}
