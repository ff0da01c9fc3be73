/*
 * Handles three main-screen requests: turning coordinates into an address for the cached user
 * info, fetching weather with a six-hour cache in shared preferences, and saving an ECG report
 * through the model's DAO. Each request produces an RxJava Disposable that is added to the
 * presenter's composite. Results reach the view through success and fail callbacks, except fresh
 * weather data, which is posted as an EventBus MessageEvent.
 */
package com.weldevo.zd.mvp.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.weldevo.zd.bean.dao.DeviceAdapterData;
import com.weldevo.zd.bean.dao.EcgReportData;
import com.weldevo.zd.common.MessageEvent;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.http.bean.HeWeatherBean;
import com.weldevo.zd.http.bean.MapLocationEntry;
import com.weldevo.zd.http.bean.ServerUserInfo;
import com.weldevo.zd.mvp.Contract.MainContract;
import com.weldevo.zd.mvp.model.MainModel;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.RxUtil;
import com.weldevo.zd.tool.SPUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class MainPresenter extends BluetoothDataPresenter<MainContract.IMainModel, MainContract.IMainView> implements MainContract.IMainPresenter {

    /**
     * True while a weather request is running, so overlapping requestWeatherInfo calls return at
     * once; it is reset on the early no-update return and in both result handlers.
     */
    private boolean isRequest;

    public MainPresenter(MainContract.IMainView rootView) {
        super(rootView);
    }

    @Override
    protected MainContract.IMainModel createModel() {
        return new MainModel(mContext);
    }

    @Override
    public void requestLocationAddress(double latitude, double longitude) {
        Disposable d = mModel.requestLocationAddress(latitude, longitude)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(entry -> {
                    // If the result, the address component or the cached user info is missing, the
                    // fail callback is called instead of an update.
                    if (entry.getResult() != null) {
                        MapLocationEntry.MapLocationBean mapLocationBean = entry.getResult();
                        if (mapLocationBean.getAddressComponent() != null) {
                            MapLocationEntry.MapLocationBean.AddressComponent addressComponent = mapLocationBean.getAddressComponent();
                            ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
                            if (serverUserInfo != null) {
                                // The province goes through setCountry and the city through
                                // setCity, and then the whole user info is saved as JSON under
                                // "user_info".
                                serverUserInfo.setCountry(addressComponent.getProvince());
                                serverUserInfo.setCity(addressComponent.getCity());
                                SPUtils.put(mContext, "user_info", new Gson().toJson(serverUserInfo));
                                if (mRootView != null) {
                                    mRootView.onResponseLocationAddressSuccess();
                                }
                            } else {
                                if (mRootView != null) {
                                    mRootView.onResponseLocationAddressFail();
                                }
                            }
                        } else {
                            if (mRootView != null) {
                                mRootView.onResponseLocationAddressFail();
                            }
                        }
                    } else {
                        if (mRootView != null) {
                            mRootView.onResponseLocationAddressFail();
                        }
                    }
                }, e -> {
                    if (mRootView != null) {
                        mRootView.onResponseLocationAddressFail();
                    }
                });
        addCompositeDisposable(d);
    }

    @Override
    public void requestWeatherInfo(double latitude, double longitude) {
        if (isRequest) {
            return;
        }
        DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
        // No request is made unless the device adapter data turns on weather forecast.
        if (adapterData == null || !adapterData.getWeatherForecast()) {
            return;
        }
        isRequest = true;
        // The query puts longitude first: latitude 31.2 and longitude 121.5 give "121.5,31.2".
        String location = longitude + "," + latitude;
        String date = (String) SPUtils.get(mContext, "weather_day", "");
        String weatherInfoStr = (String) SPUtils.get(mContext, "weather_info", "");
        long timestamp = System.currentTimeMillis();
        // With no stored timestamp, the default is exactly six hours ago (21,600,000 ms), so the
        // staleness check below treats the cache as expired.
        long weather_timestamp = (long) SPUtils.get(mContext, "weather_timestamp", timestamp - 6 * 60 * 60 * 1000);
        String currentDay = DateUtils.getCurrentSDFTime("MMdd");
        boolean update = false;
        if (!TextUtils.isEmpty(weatherInfoStr)) {
            HeWeatherBean weatherBean = new Gson().fromJson(weatherInfoStr, HeWeatherBean.class);
            boolean invalid = timestamp - weather_timestamp >= 6 * 60 * 60 * 1000;
            // A refresh is needed if the cached JSON has no daily entries, was saved on another
            // MMdd day, or is six hours old or more. For example, data cached at 08:00 and checked
            // at 13:59 on the same day is still used.
            if (weatherBean == null || weatherBean.getDaily() == null || weatherBean.getDaily().size() <= 0 || null == date || "".equals(date) || !date.equals(currentDay) || invalid) {
                update = true;
            }
        } else {
            update = true;
        }
        String token = UserOperationManager.get().getToken();
        // Nothing is fetched without a token, even when the cache is stale, and the running flag
        // is cleared so that a later call can try again.
        if (!update || token == null || "".equals(token)) {
            isRequest = false;
            return;
        }
        Disposable d = mModel.requestWeatherInfo(token, location, "m")
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(entity -> {
                    Log.i("MainPresenter", "" + entity.toString());
                    if (entity.isSuccess()) {
                        HeWeatherBean data = entity.getData();
                        SPUtils.put(mContext, "weather_info", new Gson().toJson(data));
                        SPUtils.put(mContext, "weather_day", currentDay);
                        // The saved timestamp was taken before the request, so the six-hour window
                        // counts from when the call began.
                        SPUtils.put(mContext, "weather_timestamp", timestamp);
                        // Fresh data reaches listeners through EventBus rather than through a view
                        // callback.
                        EventBus.getDefault().post(new MessageEvent("receive_weather_info", data));
                        isRequest = false;
                    } else {
                        isRequest = false;
                        if (mRootView != null) {
                            mRootView.onResponseWeatherInfoFail();
                        }
                    }
                }, e -> {
                    isRequest = false;
                    if (mRootView != null) {
                        mRootView.onResponseWeatherInfoFail();
                    }
                });
        addCompositeDisposable(d);
    }

    @Override
    public void saveEcgReportData(EcgReportData reportData) {
        Disposable d = Flowable.fromCallable(() -> mModel.saveEcgReportDataToDao(reportData))
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(data -> {
                    // RxJava 2 does not allow null items, so a null from the DAO reaches the error
                    // handler; both paths report failure.
                    if (data != null) {
                        if (mRootView != null) {
                            mRootView.onSaveEcgReportDataSuccess(data);
                        }
                    } else {
                        if (mRootView != null) {
                            mRootView.onSaveEcgReportDataFail();
                        }
                    }
                }, e -> {
                    if (mRootView != null) {
                        mRootView.onSaveEcgReportDataFail();
                    }
                });
        addCompositeDisposable(d);
    }
}
