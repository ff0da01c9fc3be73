package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.base.BasePresenter;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import java.util.List;

import mvp.contract.HealthDataView;

/**
 * Loads one day's heart-rate record of the signed-in user for HeartDetailActivity. The watch data
 * is stored as one HeartData a day (timestamp = the day's start in seconds) whose readings are the
 * HeartDetailData rows sharing that day timestamp.
 */
public class HeartDetailPresenter extends BasePresenter<AppDatabase, HealthDataView> {

    public HeartDetailPresenter(HealthDataView view) {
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
        HeartData heartData = records.isEmpty() ? new HeartData() : records.get(0);
        List<HeartDetailData> details = model.heartDetailDao().query(dayTimestamp);
        heartData.setHeartDetails(details);
        return heartData;
    }

    private void onDayLoaded(HeartData heartData) {
        if (view != null) {
            view.showHeartData(heartData);
        }
    }
}
