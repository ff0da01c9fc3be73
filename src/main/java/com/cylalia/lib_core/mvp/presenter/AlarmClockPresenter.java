/*
 * Connects an alarm screen to an alarm store. Each public call starts one request on the model
 * built by createModel, passes it through the shared RxSchedulers transformer, registers the
 * subscription with addDisposable, and routes the outcome to a private handler. The handlers reach
 * the view only when it is non-null, so results that arrive after the view is gone are dropped.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.tool.RxSchedulers;

import com.cylalia.lib_core.base.BasePresenter;

import java.util.Collections;
import java.util.List;

import mvp.contract.AlarmClockModel;
import contract.AlarmClockPresenterContract;
import mvp.contract.AlarmClockView;

import app.health.AlarmClockService;

public class AlarmClockPresenter extends BasePresenter<AlarmClockModel, AlarmClockView> implements AlarmClockPresenterContract {


    public AlarmClockPresenter(AlarmClockView mView) {
        super(mView);
    }

    @Override
    protected AlarmClockModel createModel() {
        // Builds the store from the inherited context field; the delete, load and save requests
        // all go to this one model.
        return new AlarmClockService(context);
    }

    @Override
    public void deleteAlarm(AlarmClockData data) {
        // On success, onAlarmSaved gets both the alarm passed in here and the Boolean result. The
        // view is sent this same alarm, not anything the store returns.
        addDisposable(((AlarmClockModel) model)
                .deleteAlarmClock(data)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        result -> onAlarmSaved(data, result),
                        AlarmClockPresenter.this::onAlarmSaveError
                ));
    }

    @Override
    public void loadAlarms() {
        addDisposable(((AlarmClockModel) model)
                .getAlarmClocks()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        AlarmClockPresenter.this::showAlarmList,
                        AlarmClockPresenter.this::ignoreAlarmListError
                ));
    }

    private void showAlarmList(List<AlarmClockData> list) {
        if (view != null) {
            view.onAlarmListLoaded(list);
        }
    }

    private void ignoreAlarmListError(Throwable throwable) {
        // On error the view gets an empty list so it leaves its loading state.
        showAlarmList(Collections.emptyList());
    }

    @Override
    public void saveAlarm(AlarmClockData data) {
        addDisposable(((AlarmClockModel) model)
                .saveAlarmClock(data)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        AlarmClockPresenter.this::showAlarmClock,
                        AlarmClockPresenter.this::onAlarmClockError
                ));
    }

    /**
     * A null alarm is dropped, and the view hears neither success nor failure.
     */
    private void showAlarmClock(AlarmClockData data) {
        if (data == null) {
            return;
        }

        if (view != null) {
            view.onAlarmClockLoaded(data);
        }
    }

    private void onAlarmClockError(Throwable throwable) {
        if (view != null) {
            view.onAlarmClockFailed();
        }
    }


    /**
     * Reports a deletion. The Boolean is not read, so the view gets onAlarmDeleted with the
     * requested alarm whether the store returned true or false.
     */
    private void onAlarmSaved(AlarmClockData data, Boolean result) {
        if (view != null) {
            view.onAlarmDeleted(data);
        }
    }

    /**
     * Any error from deleteAlarmClock ends here and reports onAlarmDeleteFailed.
     */
    private void onAlarmSaveError(Throwable throwable) {
        if (view != null) {
            view.onAlarmDeleteFailed();
        }
    }
}
