/*
 * Loads one day's temperature readings from the model's local store and gives the view that day's
 * detail points or an empty-state signal.
 */
package com.weldevo.zd.mvp.presenter;

import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import com.weldevo.zd.mvp.Contract.TemperatureContract;
import com.weldevo.zd.mvp.model.TemperatureModel;
import com.cylalia.lib_core.tool.RxSchedulers;

import java.util.List;

public class TemperaturePresenter extends BluetoothDataPresenter<TemperatureContract.ITemperatureModel, TemperatureContract.ITemperatureView>
        implements TemperatureContract.ITemperaturePresenter {

    public TemperaturePresenter(TemperatureContract.ITemperatureView rootView) {
        super(rootView);
    }

    @Override
    protected TemperatureContract.ITemperatureModel createModel() {
        return new TemperatureModel(mContext);
    }

    @Override
    public void requestDayTempData(String dateString) {
        // Only the first TemperatureData in the result is used: its getTempDetailData list is
        // passed on, so for a query returning two records the second is ignored. A null or empty
        // list gives onResponseDayTempEmptyData.
        addCompositeDisposable(mModel.getTemperatureDataFromDao(dateString)
                .compose(RxSchedulers.<List<TemperatureData>>applySchedulers())
                .subscribe(temperatureDataList -> {
                    // Nothing is delivered while mRootView is null. Because the error handler is
                    // empty, a failed query also produces no callback.
                    if (mRootView != null) {
                        if (temperatureDataList != null && temperatureDataList.size() != 0) {
                            if (temperatureDataList.size() > 0) {
                                List<TemperatureDetailData> temperatureDetailData = temperatureDataList.get(0).getTempDetailData();
                                mRootView.onResponseDayTempData(temperatureDetailData);
                            }
                        } else {
                            mRootView.onResponseDayTempEmptyData();
                        }
                    }
                }, throwable -> {
                }));
    }
}
