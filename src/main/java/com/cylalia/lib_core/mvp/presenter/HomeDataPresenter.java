/*
 * Presenter for the main screen. It passes account and login calls to requests inherited from
 * BluetoothDataPresenter, and it loads the unread count, VIP totals, app config, weather, ECG
 * report saves and notification pages through a MainRepository model. Server calls go through
 * RxSchedulers.ioToMainTransformer, and each handler calls a MainView method, except fresh
 * weather, which is posted on EventBus. App config is cached in the model with a timestamp, and
 * weather is cached in SPUtils under day and timestamp keys. Each is fetched again only when its
 * cache is stale. The weatherRequesting flag stops loadWeather from starting a second request
 * while one is outstanding.
 */
package com.cylalia.lib_core.mvp.presenter;

import org.greenrobot.eventbus.EventBus;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.AppNotifyRecord;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.cylalia.lib_core.http.bean.VipTotal;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.DateUtils;

import app.bluetooth.WatchBleManager;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.Date;
import java.util.List;

import contract.MainApi;
import mvp.contract.MainPresenter;
import mvp.contract.MainView;

import app.health.MainRepository;

/**
 * 首页获取数据
 *
 */
public class HomeDataPresenter extends BluetoothDataPresenter implements MainPresenter {

    public HomeDataPresenter(MainView view) {
        super(view);
    }

    @Override
    protected MainApi createModel() {
        return new MainRepository(context);
    }


    // The main screen's account calls run the requests BluetoothDataPresenter makes under its
    // device-view names (DeviceControlView).

    @Override
    public void loadUserInfo() {
        requestUserInfo();
    }

    @Override
    public void loginByEmail(String email, String password) {
        requestEmailLogin(email, password);
    }

    @Override
    public void loginByFacebook(String accessToken) {
        requestFacebookLogin(accessToken);
    }

    @Override
    public void loginByTwitter(String twitterId) {
        requestTwitterLogin(twitterId);
    }

    @Override
    public void loginByDeviceKey(String deviceKey) {
        showDeviceKey(deviceKey);
    }

    @Override
    public void loadUnreadCount() {
        // The integer from queryReplay goes to showNumber.
        addSubscription(((MainApi) model).queryReplay()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(e -> handleCountResult((BaseEntity<Integer>) e), e -> handleCountError((Throwable) e)));
    }

    @Override
    public void loadVipTotal() {
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        // Without device adapter data, number and devicePlan are sent as 0.
        int number = 0;
        int devicePlan = 0;
        if (deviceAdapterData != null) {
            number = deviceAdapterData.getNumber();
            devicePlan = deviceAdapterData.getDevicePlan();
        }
        addSubscription(((MainApi) model).queryVip2(number,devicePlan)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(e -> handleVipResult((BaseEntity<VipTotal>) e),e -> handleVipError((Throwable) e)));
    }

    @Override
    public void refreshDevice() {
        // The cached config is read synchronously and reused when its timestamp formats to the
        // same date as now. A config saved earlier today is shown at once, while one from
        // yesterday falls through to a download.
        AppConfigData appConfig = ((MainApi) model).queryAppConfig();
        if (appConfig != null) {
            long timestamp = appConfig.getTimestamp();
            Date date = new Date(timestamp);
            String today = DateUtils.formatDate(date);
            String now = DateUtils.formatDate(new Date());
            if (today.equals(now)) {
                if (view != null) {
                    ((MainView) view).showConfig(appConfig);
                }
                return;
            }
        }

        UserOperationManager.get().getToken();
        addSubscription(((MainApi) model).downloadAppConfig()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(new Consumer<BaseEntity<AppConfigData>>() {
                    @Override
                    public void accept(BaseEntity<AppConfigData> configData) {
                        // Only a successful response with non-null data updates the cache and
                        // view. Failures leave both unchanged, and thrown errors are dropped by
                        // ignoreError.
                        if (configData.isSuccess()) {
                            AppConfigData data = configData.getData();
                            if (data != null) {
                                data.setTimestamp(System.currentTimeMillis());
                                // Carries over the cached config's id, or null when nothing was
                                // cached, before saving.
                                data.setId(appConfig == null ? null : appConfig.getId());
                                ((MainApi) model).saveAppConfig(data);
                                // discover_timestamp records in preferences when the config was
                                // last downloaded.
                                SPUtils.put(context, "discover_timestamp", System.currentTimeMillis());
                                if (view != null) {
                                    ((MainView) view).showConfig(data);
                                }
                            }
                        }
                    }
                }, e -> ignoreError((Throwable) e)));

    }

    /**
     * Set to true once loadWeather decides to request, and set back to false by saveWeather,
     * handleWeatherError, or when no request is made. It is a plain field shared by loadWeather
     * and those handlers.
     */
    private boolean weatherRequesting;

    /**
     * 获取更新
     */
    @Override
    public void loadWeather(double latitude, double longitude) {
        if (weatherRequesting) {
            return;
        }
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        // Weather runs only when adapter data exists and reports weather forecast support.
        // Otherwise nothing is requested and the flag stays false.
        if (deviceAdapterData != null && deviceAdapterData.getWeatherForecast()) {
            weatherRequesting = true;
            // Built as longitude first, so latitude 22.5 and longitude 114.1 give "114.1,22.5".
            String location = longitude + "," + latitude;
            String weatherDay = (String) SPUtils.get(context, "weather_day", "");
            String weatherInfoJson = (String) SPUtils.get(context, "weather_info", "");
            long now = System.currentTimeMillis();
            // The default timestamp is one hour before now. With nothing stored, now minus the
            // default is exactly 3,600,000 ms, which meets the >= test below, so the cache counts
            // as expired.
            long weatherTimestamp = (long) SPUtils.get(context, "weather_timestamp", now - 1 * 60 * 60 * 1000);
            boolean needWeather;
            // today looks like "0315", and the stored weather_day must equal it for the cache to
            // be used.
            String today = DateUtils.formatNow("MMdd");
            if (TextUtils.isEmpty(weatherInfoJson)) {
                needWeather = true;
            } else {
                HeWeatherBean heWeatherBean = new Gson().fromJson(weatherInfoJson, HeWeatherBean.class);
                boolean expired = (now - weatherTimestamp) >= 1 * 60 * 60 * 1000;
                // Devices with hourly weather also need cached hourly data. Other devices need
                // only a non-empty daily list, the same day and an unexpired timestamp.
                if (deviceAdapterData.isHasWeatherHour()) {
                    needWeather = !(heWeatherBean != null && heWeatherBean.getDaily() != null
                            && heWeatherBean.getDaily().size() > 0 && weatherDay != null
                            && !"".equals(weatherDay)
                            && weatherDay.equals(today)
                            && (!expired)
                            && heWeatherBean.getHour() != null);
                } else {
                    needWeather = !(heWeatherBean != null && heWeatherBean.getDaily() != null
                            && heWeatherBean.getDaily().size() > 0 && weatherDay != null
                            && !"".equals(weatherDay)
                            && weatherDay.equals(today)
                            && (!expired));
                }
            }
            String token = UserOperationManager.get().getToken();
            // Without a token no request is made, and the flag is cleared so a later call can try
            // again.
            if (needWeather && token != null && !"".equals(token)) {
                // The stored firmware code (default "0") and the current watch type are sent with
                // the request.
                String version = (String) SPUtils.getIn(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
                int device = WatchBleManager.getInstance().getWatchType();
                addSubscription(((MainApi) model).queryDayWeather(token, location, "m",
                                Integer.parseInt(version), device)
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(r -> saveWeather(today, now, (BaseEntity<HeWeatherBean>) r), e -> handleWeatherError((Throwable) e)));
            } else {
                weatherRequesting = false;
            }
        }
    }

    @Override
    public DeviceAdapterData loadDeviceAdapterData() {
        // Returns null unless a device is bound and both the watch type and firmware code are
        // stored. The -1 defaults mark missing values.
        boolean binded = (boolean) SPUtils.get(context, "bind_device", false);
        if (!binded) {
            return null;
        }
        int watchType = (int) SPUtils.get(context, "WATCH", -1);
        String code = (String) SPUtils.getIn(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "-1");
        int deviceCode = Integer.parseInt(code);
        if (watchType != -1 && deviceCode != -1) {
            DeviceAdapterData data = ((MainApi) model).getLatestDeviceAdapter(watchType, deviceCode);
            // The lookup result, even null, is stored in UserOperationManager, where loadVipTotal
            // and loadWeather read it.
            UserOperationManager.get().setDeviceAdapterData(data);
            return data;
        } else {
            return null;
        }
    }

    @Override
    public void saveEcgReport(EcgReportData ecgReportData) {
        // Flowable.fromCallable runs saveEcgReport on subscription, so the save and the delivery of
        // its result both go through the schedulers, and its errors reach handleEcgError.
        addSubscription(Flowable.fromCallable(() -> ((MainApi) model).saveEcgReport(ecgReportData))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(e -> handleEcgReport((EcgReportData) e), e -> handleEcgError((Throwable) e)));
    }


    @Override
    public void loadNotifyList(Integer page, Integer size) {
        // page and size are passed straight to queryNotify.
        addSubscription(((MainApi) model).queryNotify(page, size)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(e -> handleNotifyListResult((BaseEntity<List<AppNotifyRecord>>) e), e -> handleNotifyListError((Throwable) e)));
    }

    @Override
    public void saveNotifyRecord(AppNotifyRecord record) {
        ((MainApi) model).insertNotifyRecord(record);
    }

    @Override
    public List<AppNotifyRecord> queryNotifyRecords(long timestamp) {
        // Returns the model's records for this timestamp directly, on the caller's thread.
        return ((MainApi) model).queryNotifyRecords(timestamp);
    }

    /**
     * Used for the config download, so a failure leaves the view with whatever config it last
     * showed.
     */
    private static void ignoreError(Throwable ignored) {
    }

    private void saveWeather(String today, long now, BaseEntity<HeWeatherBean> r) {
        if (r.isSuccess()) {
            HeWeatherBean data = r.getData();
            // Weather JSON, day and timestamp are written in one editor and applied together, so
            // loadWeather sees a consistent cache.
            SPUtils.edit(context)
                    .putString("weather_info", new Gson().toJson(data))
                    .putString("weather_day", today)
                    .putLong("weather_timestamp", now).apply();
            // Fresh weather goes out as a receive_weather_info event carrying the data, not as a
            // view call.
            EventBus.getDefault().post(new EventMessage("receive_weather_info", data));
            weatherRequesting = false;
        } else {
            weatherRequesting = false;
            if (view != null) {
                ((MainView) view).showWeatherError();
            }
        }
    }

    private void handleWeatherError(Throwable throwable) {
        weatherRequesting = false;
        if (view != null) {
            ((MainView) view).showWeatherError();
        }
    }

    private void handleCountResult(BaseEntity<Integer> result) {
        // A null or failed result is shown as an error.
        if (result != null && result.isSuccess() && view != null) {
            ((MainView) view).showNumber(result.getData());
        } else if (view != null) {
            ((MainView) view).showError();
        }
    }

    private void handleCountError(Throwable e) {
        if (view != null) {
            ((MainView) view).showError();
        }
    }

    private void handleVipResult(BaseEntity<VipTotal> result) {
        // A null or failed result shows the VIP error. Otherwise the VipTotal data is shown.
        if (result == null || !result.isSuccess()) {
            if (view != null) {
                ((MainView) view).showVipError();
            }
        } else if (view != null) {
            ((MainView) view).showVipTotal(result.getData());
        }
    }

    private void handleVipError(Throwable e) {
        if (view != null) {
            ((MainView) view).showVipError();
        }
    }

    private void handleEcgReport(EcgReportData data) {
        // A null saved report shows the ECG error, the same as a thrown error.
        if (data != null) {
            if (view != null) {
                ((MainView) view).showEcgReport(data);
            }
        } else {
            if (view != null) {
                ((MainView) view).showEcgError();
            }
        }
    }

    private void handleEcgError(Throwable e) {
        if (view != null) {
            ((MainView) view).showEcgError();
        }
    }

    private void handleNotifyListResult(BaseEntity<List<AppNotifyRecord>> result) {
        // A null or failed result shows the notify error. Otherwise the returned page of records
        // is shown.
        if (result == null || !result.isSuccess()) {
            if (view != null) {
                ((MainView) view).showNotifyError();
            }
        } else {
            if (view != null) {
                ((MainView) view).showNotifyList(result.getData());
            }
        }
    }

    private void handleNotifyListError(Throwable e) {
        // Logs the error message under the "hq" tag before notifying the view.
        LogUtils.error("hq", e.getMessage());
        if (view != null) {
            ((MainView) view).showNotifyError();
        }
    }
}
