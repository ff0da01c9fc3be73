/*
 * Saves a sport record from the sport service. An existing row for the same user, type, device and
 * session time is overwritten instead of a new row being added, and the saved record is returned
 * with its row id.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.weldevo.zd.db.SportDetailDataDao;
import com.weldevo.zd.mvp.Contract.SportServiceContract;

import io.reactivex.Flowable;

import java.util.List;

public class SportServiceModel extends BluetoothDataModel implements SportServiceContract.ISportServiceModel
{
    public SportServiceModel(Context context)
    {
        super(context);
    }

    @Override
    public Flowable<SportDetailData> saveSportDataToDao(SportDetailData newData)
    {
        // The device filter uses the currently connected MAC from UserOperationManager, not the
        // record's own MAC.
        List<SportDetailData> list = getDB().getSportDetailDataDao().queryBuilder()
                .where(SportDetailDataDao.Properties.Mid.eq(newData.getMid()))
                .where(SportDetailDataDao.Properties.SportType.eq(newData.getSportType()))
                .where(SportDetailDataDao.Properties.Mac.eq(UserOperationManager.get().getMac()))
                .build().forCurrentThread().list();
        if (list != null && list.size() > 0)
        {
            for (int i = 0; i < list.size(); i++)
            {
                // The loop stops at the first stored row whose session time matches, so only that
                // row is overwritten.
                if (newData.getSportTimes() == list.get(i).getSportTimes())
                {
                    newData.setId(list.get(i).getId());
                    break;
                }
            }
        }
        // insertOrReplace returns the row id. Writing it back lets the caller update this same row
        // later.
        long resultRowID = getDB().getSportDetailDataDao().insertOrReplace(newData);
        newData.setId(resultRowID);
        return Flowable.just(newData);
    }
}
