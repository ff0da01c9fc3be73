/*
 * Loads, saves and deletes alarm clock records through the model's DAO methods and reports each
 * result to the view. Every call composes RxSchedulers.applySchedulers, is registered with
 * addCompositeDisposable and checks mRootView before calling back, so nothing is delivered while
 * the view is null.
 */
package com.weldevo.zd.mvp.presenter;

import com.weldevo.zd.base.BasePresenter;
import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.weldevo.zd.mvp.Contract.AlarmClockReminderContract;
import com.weldevo.zd.mvp.model.AlarmClockReminderModel;
import com.cylalia.lib_core.tool.RxSchedulers;

public class AlarmClockReminderPresenter extends BasePresenter<AlarmClockReminderContract.IAlarmClockReminderModel, AlarmClockReminderContract.IAlarmClockReminderView> implements AlarmClockReminderContract.IAlarmClockReminderPresenter {
    public AlarmClockReminderPresenter(AlarmClockReminderContract.IAlarmClockReminderView baseView) {
        super(baseView);
    }

    @Override // com.weldevo.zd.base.BasePresenter
    protected AlarmClockReminderContract.IAlarmClockReminderModel createModel() {
        return new AlarmClockReminderModel(this.mContext);
    }

    @Override // com.weldevo.zd.mvp.Contract.AlarmClockReminderContract.IAlarmClockReminderPresenter
    public void requestAlarmClockData() {
        // The empty error consumer means a failed DAO read produces no view callback at all.
        addCompositeDisposable(((AlarmClockReminderContract.IAlarmClockReminderModel) this.mModel).getAlarmClockDataFromDao().compose(RxSchedulers.applySchedulers()).subscribe(list -> {
            if (this.mRootView != null) {
                ((AlarmClockReminderContract.IAlarmClockReminderView) this.mRootView).onResponseAlarmClockDataList(list);
            }
        }, e -> {
        }));
    }

    @Override // com.weldevo.zd.mvp.Contract.AlarmClockReminderContract.IAlarmClockReminderPresenter
    public void saveAlarmClockData(AlarmClockData alarmClockData) {
        // The view is told of success with the record returned by the model. A null result
        // produces no callback, and only an error reaches onResponseSaveResultFail.
        addCompositeDisposable(((AlarmClockReminderContract.IAlarmClockReminderModel) this.mModel).saveAlarmClockDataToDao(alarmClockData).compose(RxSchedulers.applySchedulers()).subscribe(savedData -> {
            if (savedData == null || this.mRootView == null) {
                return;
            }
            ((AlarmClockReminderContract.IAlarmClockReminderView) this.mRootView).onResponseSaveResultSuccess(savedData);
        }, e -> {
            if (this.mRootView != null) {
                ((AlarmClockReminderContract.IAlarmClockReminderView) this.mRootView).onResponseSaveResultFail();
            }
        }));
    }

    @Override // com.weldevo.zd.mvp.Contract.AlarmClockReminderContract.IAlarmClockReminderPresenter
    public void deleteAlarmClockData(final AlarmClockData data) {
        // The emitted result is not inspected: any emission counts as success, and the view
        // receives the data passed in rather than what the model returned.
        addCompositeDisposable(((AlarmClockReminderContract.IAlarmClockReminderModel) this.mModel).deleteAlarmClockDataToDao(data).compose(RxSchedulers.applySchedulers()).subscribe(result -> {
            if (this.mRootView != null) {
                ((AlarmClockReminderContract.IAlarmClockReminderView) this.mRootView).onResponseDeleteResultSuccess(data);
            }
        }, e -> {
            if (this.mRootView != null) {
                ((AlarmClockReminderContract.IAlarmClockReminderView) this.mRootView).onResponseDeleteResultFail();
            }
        }));
    }
}
