package com.weldevo.zd.mvp.model;

import android.content.Context;

import app.health.EcgReportRepository;

import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.weldevo.zd.db.EcgReportDataDao;
import com.weldevo.zd.mvp.Contract.MtkEcgContract;
import com.weldevo.zd.tool.DateUtils;

import io.reactivex.Flowable;

import java.util.List;

public class MtkEcgModel extends BluetoothDataModel implements MtkEcgContract.IMtkEcgModel {
    public MtkEcgModel(Context context) {
        super(context);
    }

    /**
     * W's database keeps the report for the React Native user module's ECG list (EcgDataPresenter);
     * the program's report screens, which this screen's buttons open, read the program's ECG
     * storage, so it is saved there too and the caller gets back that row's id to look it up by.
     */
    @Override
    public EcgReportData saveEcgReportDataToDao(EcgReportData ecgReportData) {
        getDB().getEcgReportDataDao().insert(ecgReportData);
        ecgReportData.setId(null);
        return new EcgReportRepository(mContext).insertEcgReport(ecgReportData);
    }

    /**
     * Dates are day strings. Appending 00:00:00 and 23:59:59 makes both end days count in full.
     * Returns only the current user's reports, newest first.
     */
    @Override
    public Flowable<List<EcgReportData>> getEcgReportDataFromDao(String startDate, String endDate) {
        long startDayTimes = DateUtils.string2MillisTimes(startDate + " 00:00:00");
        long endDayTimes = DateUtils.string2MillisTimes(endDate + " 23:59:59");
        // The query runs now, on the calling thread; Flowable.just only wraps the finished list.
        List<EcgReportData> list = getDB().getEcgReportDataDao().queryBuilder()
                .where(EcgReportDataDao.Properties.Timestamp.between(startDayTimes, endDayTimes))
                .where(EcgReportDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .orderDesc(EcgReportDataDao.Properties.Timestamp).build().forCurrentThread().list();
        return Flowable.just(list);
    }

    /**
     * A report is returned only when its id, owner and date-time all match.
     */
    @Override
    public Flowable<List<EcgReportData>> getEcgReportDataFromDao(long id, String dateTime) {
        List<EcgReportData> list = getDB().getEcgReportDataDao().queryBuilder()
                .where(EcgReportDataDao.Properties.Id.eq(id))
                .where(EcgReportDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .where(EcgReportDataDao.Properties.DateTimes.eq(dateTime)).build().forCurrentThread().list();
        return Flowable.just(list);
    }
}
