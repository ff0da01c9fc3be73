/*
 * Saves one sport record through the model and, once it is stored, may clear the device loading
 * state. submitSportDetail feeds the result of saveSportDetail into uploadIfNeeded. Save errors
 * are ignored, so the view gets no callback when saving fails.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.NetworkUtils;

import mvp.contract.SportDetailModel;
import mvp.contract.SportDetailPresenterContract;
import mvp.contract.SportDetailView;

import app.health.SportDetailRepository;

public class SportDetailPresenter extends BluetoothDataPresenter implements SportDetailPresenterContract {

    public SportDetailPresenter(SportDetailView mView) {
        super(mView);
    }

    @Override
    protected SportDetailModel createModel() {
        return new SportDetailRepository(context);
    }

    @Override
    public void submitSportDetail(SportDetailData sportDetail) {
        addDisposable(((SportDetailModel) model)
                .saveSportDetail(sportDetail)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        result -> uploadIfNeeded(sportDetail, result),
                        SportDetailPresenter::ignoreSportUploadError
                ));
    }

    /**
     * The Boolean from the save is not read. With no network, nothing happens. With a network,
     * hideDeviceLoading runs only when the record's upload flag is false.
     */
    private void uploadIfNeeded(SportDetailData sportDetail, Boolean result) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        if (!sportDetail.getUpload()) {
            hideDeviceLoading();
        }
    }

    private static void ignoreSportUploadError(Throwable throwable) {
        // Errors are ignored.
    }
}
