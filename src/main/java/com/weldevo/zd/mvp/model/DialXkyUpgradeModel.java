/*
 * Loads a page of watch faces from the server and keeps a copy of them in the database, keyed by
 * device plan and number. saveClockDialToDao replaces the stored copy for one device.
 * getDialListFromDb rebuilds DialXkyData objects from that copy.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.ClockDialData;
import com.cylalia.lib_core.bean.dial.DialXkyData;
import com.weldevo.zd.db.ClockDialDataDao;
import com.cylalia.lib_core.http.BaseEntity;
import com.weldevo.zd.mvp.Contract.DialXkyUpgradeContract;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

public class DialXkyUpgradeModel extends BluetoothDataModel implements DialXkyUpgradeContract.IDialXkyUpgradeModel {


    public DialXkyUpgradeModel(Context context) {
        super(context);
    }

    @Override
    public Flowable<BaseEntity<List<DialXkyData>>> getDialXkyList(String token, int start, int size) {
        // start and size are passed through unchanged as paging values for the server request.
        return getApi().getClockDials(token, start, size);
    }

    @Override
    public void saveClockDialToDao(int devicePlan, int number, List<DialXkyData> list) {
        List<ClockDialData> old = getDB().getClockDialDataDao().queryBuilder()
                .where(ClockDialDataDao.Properties.DevicePlan.eq(devicePlan))
                .where(ClockDialDataDao.Properties.Number.eq(number))
                .build()
                .forCurrentThread()
                .list();
        // The old faces for this plan and number are deleted before the empty check, so saving a
        // null or empty list clears that device's stored faces.
        getDB().getClockDialDataDao().deleteInTx(old);
        if (list == null || list.size() <= 0) {
            return;
        }

        List<ClockDialData> insert = new ArrayList<>();
        for (DialXkyData item : list) {
            // Each entry is tagged with the plan and number so that getDialListFromDb can find it
            // by the same pair.
            ClockDialData inserto = new ClockDialData(devicePlan, number, item);
            insert.add(inserto);
        }
        getDB().getClockDialDataDao().insertInTx(insert);
    }

    @Override
    public Flowable<List<DialXkyData>> getDialListFromDb(int devicePlan, int number) {
        List<ClockDialData> old = getDB().getClockDialDataDao().queryBuilder()
                .where(ClockDialDataDao.Properties.DevicePlan.eq(devicePlan))
                .where(ClockDialDataDao.Properties.Number.eq(number))
                .build()
                .forCurrentThread()
                .list();

        // Each rebuilt object takes the server id from the stored originId. Adapter id and name
        // are set to null, so a list read from the database does not carry them.
        List<DialXkyData> dials = new ArrayList<>();
        for (ClockDialData dialData : old) {
            DialXkyData insert = new DialXkyData();
            insert.setId(dialData.getOriginId());
            insert.setAdapterId(null);
            insert.setAppDisplayImage(dialData.getAppDisplayImage());
            insert.setName(null);
            insert.setBackgroundHeight(dialData.getBackgroundHeight());
            insert.setBackgroundWidth(dialData.getBackgroundWidth());
            insert.setThumbnailHeight(dialData.getThumbnailHeight());
            insert.setThumbnailWidth(dialData.getThumbnailWidth());
            insert.setEditable(dialData.getEditable());
            insert.setUpgradeFile(dialData.getUpgradeFile());
            dials.add(insert);
        }
        // Rows come back in query order with no sort applied. A plan and number with nothing
        // stored give an empty list, not null.
        return Flowable.just(dials);
    }
}
