/*
 * Loads one sport session's detail record for the current device and saves new records, then tries
 * an upload after a save. requestSportDetailData reads the stored MAC from UserOperationManager
 * and queries the model. saveSportData writes through the model and then calls the inherited
 * uploadSportData. Both subscriptions go through RxUtil's scheduler helper and are registered with
 * addCompositeDisposable.
 */
package com.weldevo.zd.mvp.presenter;

import com.weldevo.zd.bean.dao.SportDetailData;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.mvp.Contract.SportDetailContract;
import com.weldevo.zd.mvp.model.SportDetailModel;
import com.weldevo.zd.tool.NetWorkUtils;
import com.weldevo.zd.tool.RxUtil;

import java.util.List;

public class SportDetailPresenter extends BluetoothDataPresenter<SportDetailContract.ISportDetailModel, SportDetailContract.ISportDetailView>
        implements SportDetailContract.ISportDetailPresenter {

    public SportDetailPresenter(SportDetailContract.ISportDetailView rootView) {
        super(rootView);
    }

    @Override
    protected SportDetailContract.ISportDetailModel createModel() {
        return new SportDetailModel(mContext);
    }

    @Override
    public void requestSportDetailData(long sportId) {
        // The MAC is read from UserOperationManager at call time and passed to the model alongside
        // sportId.
        String MAC = UserOperationManager.get().getMac();
        addCompositeDisposable(mModel.requestSportDetailDataFromDao(sportId, MAC)
                .compose(RxUtil.<List<SportDetailData>>rxSchedulerHelper())
                .subscribe(sportDetailDataList -> {
                    // Only the first matching record reaches the view. A null or empty result and
                    // any query error all map to onResponseSportEmptyData.
                    if (sportDetailDataList != null && sportDetailDataList.size() > 0) {
                        if (mRootView != null) {
                            mRootView.onResponseSportData(sportDetailDataList.get(0));
                        }
                    } else {
                        if (mRootView != null) {
                            mRootView.onResponseSportEmptyData();
                        }
                    }
                }, throwable -> {
                    if (mRootView != null) {
                        mRootView.onResponseSportEmptyData();
                    }
                }));
    }

    @Override
    public void saveSportData(SportDetailData sportDetailData) {
        addCompositeDisposable(mModel.saveSportDatToDao(sportDetailData)
                .compose(RxUtil.<Boolean>rxSchedulerHelper())
                .subscribe(aBoolean -> {
                    // The boolean from the save is not checked. Once it emits, an upload is tried
                    // only if the device has a network connection and the passed-in record's
                    // upload flag is false. Save errors are ignored and never reach the view.
                    if (!NetWorkUtils.isConnect(mContext))
                        return;

                    if (!sportDetailData.getUpload()) {
                        uploadSportData();
                    }
                }, throwable -> {
                }));
    }
}
