package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.base.BasePresenter;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SleepDetailData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import mvp.contract.HealthDataView;

/**
 * Loads one day's health record of the signed-in user for the detail screens (HeartDetailActivity,
 * SleepDetailActivity). The watch data is stored as one record a day (timestamp = the day's start
 * in seconds) whose readings are the detail rows sharing that day timestamp; a night's sleep is
 * filed under the day it ends, its phases under the night's own sleepDetailTimestamp. The blood
 * pressure and blood sugar pages list the day records of a range (day, week, month or year).
 */
public class HealthDetailPresenter extends BasePresenter<AppDatabase, HealthDataView> {

    public HealthDetailPresenter(HealthDataView view) {
        super(view);
    }

    @Override
    protected AppDatabase createModel() {
        return AppDatabase.getInstance(context);
    }

    /**
     * The day is given as yyyy-MM-dd. A day without a record is shown as an empty HeartData
     * (no readings, zero averages).
     */
    public void queryDayHeart(String date) {
        addDisposable(Flowable.fromCallable(() -> loadDay(date))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(heartData -> onDayLoaded((HeartData) heartData), throwable -> onDayLoaded(new HeartData())));
    }

    private HeartData loadDay(String date) {
        long dayTimestamp = DateUtils.dateToTimestamp(date);
        List<HeartData> records = model.heartDao().query(dayTimestamp, UserOperationManager.get().getUid());
        if (records.isEmpty()) {
            return new HeartData();
        }
        HeartData heartData = records.get(0);
        List<HeartDetailData> details = model.heartDetailDao().query(dayTimestamp);
        heartData.setHeartDetails(details);
        return heartData;
    }

    private void onDayLoaded(HeartData heartData) {
        if (view != null) {
            view.showHeartData(heartData);
        }
    }

    /**
     * The night that ends on the given day (yyyy-MM-dd), with its sleep phases. A day without a
     * record is shown as an empty SleepData.
     */
    public void queryDaySleep(String date) {
        addDisposable(Flowable.fromCallable(() -> loadNight(date))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(sleepData -> onNightLoaded((SleepData) sleepData), throwable -> onNightLoaded(new SleepData())));
    }

    private SleepData loadNight(String date) {
        long dayTimestamp = DateUtils.dateToTimestamp(date);
        List<SleepData> records = model.sleepDao().query(dayTimestamp, UserOperationManager.get().getUid());
        if (records.isEmpty()) {
            return new SleepData();
        }
        SleepData sleepData = records.get(0);
        List<SleepDetailData> details = model.sleepDetailDao().query(sleepData.getSleepDetailTimestamp());
        sleepData.setSleepDetails(details);
        return sleepData;
    }

    private void onNightLoaded(SleepData sleepData) {
        if (view != null) {
            view.showSleepData(sleepData);
        }
    }

    /**
     * The blood pressure records of the days from startDate to endDate (yyyy-MM-dd, both
     * included), oldest first, each with its readings.
     */
    public void queryBloodRange(String startDate, String endDate) {
        addDisposable(Flowable.fromCallable(() -> loadBlood(startDate, endDate))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> onRangeLoaded((List) list), throwable -> onRangeLoaded(new ArrayList())));
    }

    private List<BloodData> loadBlood(String startDate, String endDate) {
        List<BloodData> records = model.bloodDao().query(DateUtils.dateToTimestamp(startDate),
                DateUtils.dateToTimestamp(endDate), UserOperationManager.get().getUid());
        for (BloodData record : records) {
            record.setBloodDetails(model.bloodDetailDao().query(record.getBloodDetailTimestamp()));
        }
        return records;
    }

    /**
     * As queryBloodRange, for the blood sugar records.
     */
    public void queryGlucoseRange(String startDate, String endDate) {
        addDisposable(Flowable.fromCallable(() -> loadGlucose(startDate, endDate))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> onRangeLoaded((List) list), throwable -> onRangeLoaded(new ArrayList())));
    }

    private List<GlucoseData> loadGlucose(String startDate, String endDate) {
        List<GlucoseData> records = model.glucoseDao().query(DateUtils.dateToTimestamp(startDate),
                DateUtils.dateToTimestamp(endDate), UserOperationManager.get().getUid());
        for (GlucoseData record : records) {
            record.setGlucoseDetailDataList(model.glucoseDetailDao().query(record.getGlucoseDetailTimestamp()));
        }
        return records;
    }

    private void onRangeLoaded(List records) {
        if (view != null) {
            view.showHealthList(records);
        }
    }

    /**
     * The day's blood oxygen record (yyyy-MM-dd) with its readings; an empty OxygenData when there
     * is none.
     */
    public void queryDayOxygen(String date) {
        addDisposable(Flowable.fromCallable(() -> loadOxygen(date))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(oxygenData -> onOxygenLoaded((OxygenData) oxygenData), throwable -> onOxygenLoaded(new OxygenData())));
    }

    private OxygenData loadOxygen(String date) {
        long dayTimestamp = DateUtils.dateToTimestamp(date);
        List<OxygenData> records = model.oxygenDao().query(dayTimestamp, UserOperationManager.get().getUid());
        if (records.isEmpty()) {
            return new OxygenData();
        }
        OxygenData oxygenData = records.get(0);
        oxygenData.setOxygenDetailDataList(model.oxygenDetailDao().query(oxygenData.getOxygenDetailTimestamp()));
        return oxygenData;
    }

    private void onOxygenLoaded(OxygenData oxygenData) {
        if (view != null) {
            view.showOxygenData(oxygenData);
        }
    }
}
