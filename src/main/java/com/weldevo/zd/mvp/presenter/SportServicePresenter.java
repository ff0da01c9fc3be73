/*
 * Persists finished sport records and keeps a temporary GPS snapshot in a file, so a session can
 * be saved and its GPS data read back later. saveSportData writes through the model and returns
 * the stored record to the view. saveTempGpsData writes a JSON string to a file and ignores the
 * outcome. getTempGpsData reads that file back and parses it into a TemporarilyGpsBean with Gson.
 * Every call goes through RxSchedulers.applySchedulers and addCompositeDisposable.
 */
package com.weldevo.zd.mvp.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.sport.TemporarilyGpsBean;
import com.weldevo.zd.mvp.Contract.SportServiceContract;
import com.weldevo.zd.mvp.model.SportServiceModel;
import com.weldevo.zd.tool.FileIOUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import java.io.File;

public class SportServicePresenter extends BluetoothDataPresenter<SportServiceContract.ISportServiceModel, SportServiceContract.ISportServiceView>
        implements SportServiceContract.ISportServicePresenter {
    public SportServicePresenter(SportServiceContract.ISportServiceView rootView) {
        super(rootView);
    }

    @Override
    protected SportServiceContract.ISportServiceModel createModel() {
        return new SportServiceModel(mContext);
    }

    @Override
    public void saveSportData(SportDetailData sportDetailData) {
        addCompositeDisposable(mModel.saveSportDataToDao(sportDetailData)
                .compose(RxSchedulers.<SportDetailData>applySchedulers())
                .subscribe(sportDetailData1 -> {
                    if (mRootView != null) {
                        mRootView.onResponseSaveSuccess(sportDetailData1);
                    }
                }, throwable -> {
                    if (mRootView != null) {
                        mRootView.onResponseSaveFail();
                    }
                }));
    }

    /**
     * The file write runs on the subscribe scheduler, since it is deferred through
     * Flowable.fromCallable. Both its result and any error are ignored.
     */
    @Override
    public void saveTempGpsData(File file, String json) {
        addCompositeDisposable(Flowable.fromCallable(() -> FileIOUtils.writeFileFromString(file, json))
                .compose(RxSchedulers.<Boolean>applySchedulers())
                .subscribe(aBoolean -> {

                }, throwable -> {

                }));
    }

    @Override
    public void getTempGpsData(File file) {
        // The file is read inside map, so an exception thrown while reading goes to the error
        // handler instead of escaping to the caller.
        addCompositeDisposable(Flowable.just(file).map(file1 -> FileIOUtils.readFile2String(file1))
                .compose(RxSchedulers.<String>applySchedulers())
                .subscribe(s -> {

                    // A null or empty string ends in onResponseSaveTempGpsDataFail before any
                    // parsing is tried.
                    if (TextUtils.isEmpty(s)) {
                        if (mRootView != null) {
                            mRootView.onResponseSaveTempGpsDataFail();
                        }
                        return;
                    }

                    // Malformed JSON makes fromJson throw inside this consumer. RxJava routes that
                    // exception to the error handler below, so it also ends in
                    // onResponseSaveTempGpsDataFail.
                    TemporarilyGpsBean bean = new Gson().fromJson(s, TemporarilyGpsBean.class);
                    if (bean != null) {
                        if (mRootView != null) {
                            mRootView.onResponseSaveTempGpsDataSuccess(bean);
                        }
                    } else {
                        if (mRootView != null) {
                            mRootView.onResponseSaveTempGpsDataFail();
                        }
                    }

                }, throwable -> {
                    if (mRootView != null) {
                        mRootView.onResponseSaveTempGpsDataFail();
                    }
                }));
    }
}
