/*
 * Saves and loads ECG report records through the model's local data store and forwards the outcome
 * to the ECG view. Each method wraps a model call in a Flowable, applies
 * RxSchedulers.applySchedulers and registers the subscription through addCompositeDisposable.
 * Every callback first checks mRootView, so results are dropped while no view is attached. The
 * save reports success or failure, and the two queries differ in what they hand over: the whole
 * list or just its first record.
 */
package com.weldevo.zd.mvp.presenter;

import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.weldevo.zd.mvp.Contract.MtkEcgContract;
import com.weldevo.zd.mvp.model.MtkEcgModel;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import java.util.List;

public class MtkEcgPresenter extends BluetoothDataPresenter<MtkEcgContract.IMtkEcgModel, MtkEcgContract.IMtkEcgView>
        implements MtkEcgContract.IMtkEcgPresenter {
    public MtkEcgPresenter(MtkEcgContract.IMtkEcgView rootView) {
        super(rootView);
    }

    @Override
    protected MtkEcgContract.IMtkEcgModel createModel() {
        return new MtkEcgModel(mContext);
    }

    /**
     * The DAO write is deferred to subscription, so it runs on the io scheduler and its errors
     * reach the error handler.
     */
    @Override
    public void saveEcgReportData(EcgReportData ecgReportData) {
        addCompositeDisposable(Flowable.fromCallable(() -> mModel.saveEcgReportDataToDao(ecgReportData))
                .compose(RxSchedulers.<EcgReportData>applySchedulers())
                .subscribe(data -> {
                    // A non-null stored record goes to onSaveEcgReportDataSuccess. A null result
                    // or any error from the DAO write goes to onSaveEcgReportDataFail.
                    if (data != null) {
                        if (mRootView != null) {
                            mRootView.onSaveEcgReportDataSuccess(data);
                        }
                    } else {
                        if (mRootView != null) {
                            mRootView.onSaveEcgReportDataFail();
                        }
                    }
                }, throwable -> {
                    if (mRootView != null) {
                        mRootView.onSaveEcgReportDataFail();
                    }
                }));
    }

    @Override
    public void requestEcgReportData(String startDate, String endDate) {
        // Queries records between the two date strings, in whatever format getEcgReportDataFromDao
        // expects. A non-empty list is passed whole to onRequestEcgReportDataSuccess.
        addCompositeDisposable(mModel.getEcgReportDataFromDao(startDate, endDate)
                .compose(RxSchedulers.<List<EcgReportData>>applySchedulers())
                .subscribe(data -> {
                    // A null result, an empty list and a query error are all reported the same
                    // way, through onRequestEcgReportDataEmpty, so the view cannot tell a failure
                    // from having no data.
                    if (data != null && data.size() > 0) {
                        if (mRootView != null) {
                            mRootView.onRequestEcgReportDataSuccess(data);
                        }
                    } else {
                        if (mRootView != null) {
                            mRootView.onRequestEcgReportDataEmpty();
                        }
                    }
                }, throwable -> {
                    if (mRootView != null) {
                        mRootView.onRequestEcgReportDataEmpty();
                    }
                }));
    }

    @Override
    public void requestEcgReportData(long startTimestamp, String userMac) {
        // Looks up records by start timestamp and device MAC and delivers only the first element.
        // For example, if the query returns three records, the view gets data.get(0) and the other
        // two are discarded. Empty, null or failed queries go to onRequestEcgReportDataEmpty.
        addCompositeDisposable(mModel.getEcgReportDataFromDao(startTimestamp, userMac)
                .compose(RxSchedulers.<List<EcgReportData>>applySchedulers())
                .subscribe(data -> {
                    if (data != null && data.size() > 0) {
                        if (mRootView != null) {
                            mRootView.onRequestEcgReportDataSuccess(data.get(0));
                        }
                    } else {
                        if (mRootView != null) {
                            mRootView.onRequestEcgReportDataEmpty();
                        }
                    }
                }, throwable -> {
                    if (mRootView != null) {
                        mRootView.onRequestEcgReportDataEmpty();
                    }
                }));
    }

}
