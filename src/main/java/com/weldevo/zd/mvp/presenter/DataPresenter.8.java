package com.weldevo.zd.mvp.presenter;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.htsmart.wristband2.WristbandApplication;
import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.WristbandVersion;
import com.htsmart.wristband2.bean.config.DrinkWaterConfig;
import com.htsmart.wristband2.bean.config.FunctionConfig;
import com.htsmart.wristband2.bean.config.HealthyConfig;
import com.htsmart.wristband2.bean.config.NotDisturbConfig;
import com.htsmart.wristband2.bean.config.NotificationConfig;
import com.htsmart.wristband2.bean.config.SedentaryConfig;
import com.htsmart.wristband2.bean.config.TurnWristLightingConfig;
import com.htsmart.wristband2.bean.weather.WeatherForecast;
import com.htsmart.wristband2.bean.weather.WeatherToday;
import com.weldevo.zd.bean.dao.SportDetailData;
import com.weldevo.zd.ble.common.BleConstants;
import com.weldevo.zd.common.MessageEvent;
import com.weldevo.zd.common.NotificationAppListManager;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.http.bean.HeWeatherBean;
import com.weldevo.zd.mvp.Contract.DataServiceContract;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.HexUtil;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.NetWorkUtils;
import com.weldevo.zd.tool.RxUtil;
import com.weldevo.zd.tool.SPUtils;
import com.weldevo.zd.tool.Utils;

import io.reactivex.CompletableObserver;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 数据服务入口
 * <p>
 * 处理各种与服务打交道的逻辑
 */

public class DataPresenter extends BluetoothDataPresenter<DataServiceContract.iLookFitServiceModel, DataServiceContract.ILookFitServiceView> implements DataServiceContract.ILookFitServicePresenter {

    private static final String TAG;

    /**
     * Parses device sport history strings of the form
     * type|startTime|steps|calories|distance|heartRate|duration into sport records. It saves them
     * and posts the first saved one on the event bus.
     */
    @Override
    public void dealSportHistoryData(List<String> sportHistoryDataList) {
        addCompositeDisposable(Flowable.just(sportHistoryDataList)
                .map(new Function<List<String>, List<SportDetailData>>() {

                    @Override
                    public List<SportDetailData> apply(List<String> stringList) throws Exception {
                        List<SportDetailData> sportDetailDataList = new ArrayList<>();
                        for (String string : stringList) {
                            // sportHistoryData = sportType + "|" + startTime + "|" + stepNum + "|" + calories + "|" + km + "|" + heartRate + "|" + duration;
                            String[] split = string.split("\\|");
                            // Records with fewer than 7 fields are skipped silently. A record with
                            // a non-numeric field throws instead, which sends the stream to the
                            // empty error consumer, so nothing from that batch is saved.
                            if (split.length >= 7) {
                                // 设备运动类型映射到应用运动类型
                                int sportType = Integer.parseInt(split[0]);
                                // Device sport codes 0 and 3 to 13 are mapped to app codes. Any
                                // other code, such as 1, 2 or above 13, is kept unchanged.
                                if (sportType == 0) {
                                    sportType = 1;
                                } else if (sportType == 3) {
                                    sportType = 10;
                                } else if (sportType == 4) {
                                    sportType = 11;
                                } else if (sportType == 5) {
                                    sportType = 17;
                                } else if (sportType == 6) {
                                    sportType = 9;
                                } else if (sportType == 7) {
                                    sportType = 4;
                                } else if (sportType == 8) {
                                    sportType = 16;
                                } else if (sportType == 9) {
                                    sportType = 8;
                                } else if (sportType == 10) {
                                    sportType = 14;
                                } else if (sportType == 11) {
                                    sportType = 15;
                                } else if (sportType == 12) {
                                    sportType = 25;
                                } else if (sportType == 13) {
                                    sportType = 18;
                                }
                                long startTime = Long.parseLong(split[1]);
                                int stepNum = Integer.parseInt(split[2]);
                                int calories = Integer.parseInt(split[3]);
                                int km = Integer.parseInt(split[4]);
                                int heartRate = Integer.parseInt(split[5]);
                                int duration = Integer.parseInt(split[6]);
                                // Records with a zero or negative duration or start time are
                                // dropped. This also keeps the speed and pace maths from dividing
                                // by zero.
                                if (duration > 0 && startTime > 0) {
                                    SportDetailData sportDetailData = new SportDetailData();

                                    sportDetailData.setMid(UserOperationManager.get().getUid());
                                    sportDetailData.setMac(UserOperationManager.get().getMac());
                                    sportDetailData.setSportType(sportType);
                                    sportDetailData.setDuration(duration);
                                    sportDetailData.setStepNumber(stepNum);
                                    sportDetailData.setCalorie(calories);
                                    sportDetailData.setDistance(km);
                                    // Speed in km/h, taking km as metres: 3000 m over 1800 s gives
                                    // 3.0 / 0.5 = 6.0. The duration check above ensures the
                                    // divisor is never zero here.
                                    sportDetailData.setSpeed(Utils.decimalTo2((km * 1.0 / 1000.0) / (duration * 1.0 / 3600.0), 2));
                                    sportDetailData.setPace(Utils.getCurrentPace(duration, (double) km));
                                    int stridePace = (int) (0.7 * stepNum / stepNum);
                                    sportDetailData.setStride(stridePace);
                                    sportDetailData.setMinStride(stridePace);
                                    sportDetailData.setMaxStride(stridePace);
                                    sportDetailData.setCadence(stepNum);
                                    sportDetailData.setSportTimes(startTime);
                                    sportDetailData.setDateTimes(DateUtils.millis2Time(startTime, "yyyy-MM-dd HH:mm:ss"));
                                    sportDetailData.setHeart(heartRate);
                                    sportDetailData.setAltitudeDetails("");
                                    sportDetailData.setSportTrajectoryDetails("");
                                    sportDetailData.setHeartDetails("");
                                    sportDetailData.setPaceDetails("");
                                    sportDetailData.setSpeedDetails("");
                                    sportDetailData.setStepFrequencyDetails("");
                                    sportDetailData.setCalorieDetails("");
                                    sportDetailData.setStrideDetails("");
                                    sportDetailData.setHasDetail(0);
                                    sportDetailDataList.add(sportDetailData);
                                }
                            }
                        }
                        // The model's save result, not the parsed list, is what the subscriber
                        // receives.
                        return ((DataServiceContract.iLookFitServiceModel) mModel).saveSportDetailToDao(sportDetailDataList);
                    }
                })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(new Consumer<List<SportDetailData>>() {
                    @Override
                    public void accept(List<SportDetailData> sportDetailDataList) throws Exception {
                        // Only the first saved record is broadcast, and an empty result posts
                        // nothing.
                        if (sportDetailDataList != null && sportDetailDataList.size() > 0) {
                            EventBus.getDefault().post(new MessageEvent("receive_response_sport_data", sportDetailDataList.get(0)));
                            LogUtil.d(TAG, "TJD sportDetailDataList = " + sportDetailDataList.toString());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                })
        );
    }

    @Override
    public void dealHeTangBandConfig(WristbandConfig wristbandConfig) {
        // A null config throws here, before anything is read or saved.
        LogUtil.e(TAG, "WristbandConfig = " + wristbandConfig.toString());

        //----------------------------设备信息-----------------------------------
        WristbandVersion wristbandVersion = wristbandConfig.getWristbandVersion();
        LogUtil.d(TAG, "wristbandVersion: " + wristbandVersion.toString());
        String project = wristbandVersion.getProject();

        byte[] bytes = HexUtil.hexStringToBytes(project);
        int platformCode = 0;
        // 平台码取项目号的第 3 到第 6 个字节
        if (bytes != null && bytes.length >= 6) {
            // The platform code packs bytes 2 to 5 of the project bytes big-endian into one int.
            // Bytes 00 01 02 03 give 0x00010203 = 66051. Only byte 2 is left unmasked, but its
            // sign-extended bits are shifted out past bit 31, so only its low 8 bits count. If the
            // project has fewer than 6 bytes, or does not convert, the code stays 0.
            platformCode = bytes[2] << 24 | (bytes[3] & 0xff) << 16 | (bytes[4] & 0xff) << 8 | (bytes[5] & 0xff);
        }

        String app = wristbandVersion.getApp();
        // The app version is an integer whose hundreds become the major part and whose last two
        // digits become the minor part: "123" gives "1.23" and "105" gives "1.5". A non-numeric
        // value throws NumberFormatException and ends this method before anything is sent or
        // saved.
        String versionName = (Integer.parseInt(app) / 100) + "." + (Integer.parseInt(app) % 100);

        LogUtil.d(TAG, "版本号 = " + project + " ; 版本 = " + versionName + " ; platformCode = " + platformCode);

        //-------------------------公英制-----24小时制-----------------------------------
        FunctionConfig functionConfig = wristbandConfig.getFunctionConfig();
        // The preferences store the inverse of each device flag. For example, flag 3 set means
        // "metric" is saved as false. Receivers of the time-system event read these values, so the
        // event is posted after apply().
        boolean isTemperature = functionConfig.isFlagEnable(4);
        boolean isMeters = functionConfig.isFlagEnable(3);
        boolean isTwiceTimeSystem = functionConfig.isFlagEnable(2);
        SPUtils.getEditor(mContext)
                .putBoolean("metric", !isMeters)
                .putBoolean("temperature", !isTemperature)
                .putBoolean("time_system", !isTwiceTimeSystem)
                .apply();
        EventBus.getDefault().post(new MessageEvent("receive_change_time_system"));

        //--------------------久坐提醒----------------------
        SedentaryConfig sedentaryConfig = wristbandConfig.getSedentaryConfig();
        // Device times are minutes since midnight, split into hour and minute: 510 gives 8 and 30.
        // The same split is used for every reminder below.
        int sedentaryStartHour = sedentaryConfig.getStart() / 60;
        int sedentaryStartMinute = sedentaryConfig.getStart() % 60;
        int sedentaryEndHour = sedentaryConfig.getEnd() / 60;
        int sedentaryEndMinute = sedentaryConfig.getEnd() % 60;
        int sedentaryInterval = sedentaryConfig.getInterval();
        boolean sedentaryEnable = sedentaryConfig.isEnable();

        LogUtil.e(TAG, "sedentaryStartHour = " + sedentaryStartHour + " ; sedentaryStartMinute = " + sedentaryStartMinute
                + " ; sedentaryEndHour = " + sedentaryEndHour + " ; sedentaryEndMinute = " + sedentaryEndMinute
                + " ; sedentaryInterval = " + sedentaryInterval + " ; sedentaryEnable = " + sedentaryEnable);

        //--------------------喝水提醒----------------------
        DrinkWaterConfig drinkWaterConfig = wristbandConfig.getDrinkWaterConfig();
        int drinkWaterStartHour = drinkWaterConfig.getStart() / 60;
        int drinkWaterStartMinute = drinkWaterConfig.getStart() % 60;
        int drinkWaterEndHour = drinkWaterConfig.getEnd() / 60;
        int drinkWaterEndMinute = drinkWaterConfig.getEnd() % 60;
        int drinkWaterInterval = drinkWaterConfig.getInterval();
        boolean drinkWaterEnable = drinkWaterConfig.isEnable();

        LogUtil.e(TAG, "drinkWaterStartHour = " + drinkWaterStartHour + " ; drinkWaterStartMinute = " + drinkWaterStartMinute
                + " ; drinkWaterEndHour = " + drinkWaterEndHour
                + " ; drinkWaterEndMinute = " + drinkWaterEndMinute + " ; drinkWaterInterval = " + drinkWaterInterval
                + " ; drinkWaterEnable = " + drinkWaterEnable);

        //--------------------勿扰模式----------------------
        NotDisturbConfig notDisturbConfig = wristbandConfig.getNotDisturbConfig();
        int noDisturbStartHour = notDisturbConfig.getStart() / 60;
        int noDisturbStartMinute = notDisturbConfig.getStart() % 60;
        int noDisturbEndHour = notDisturbConfig.getEnd() / 60;
        int noDisturbEndMinute = notDisturbConfig.getEnd() % 60;
        boolean enableAllDay = notDisturbConfig.isEnableAllDay();
        boolean enablePeriodTime = notDisturbConfig.isEnablePeriodTime();
        LogUtil.e(TAG, "noDisturbStartHour = " + noDisturbStartHour + " ; noDisturbStartMinute = " + noDisturbStartMinute
                + " ; noDisturbEndHour = " + noDisturbEndHour + " ; noDisturbEndMinute = " + noDisturbEndMinute
                + " ; enableAllDay = " + enableAllDay + " ; enablePeriodTime = " + enablePeriodTime);

        //--------------------举腕亮灯----------------------
        TurnWristLightingConfig turnWristLightingConfig = wristbandConfig.getTurnWristLightingConfig();
        int turnWristLightingStartHour = turnWristLightingConfig.getStart() / 60;
        int turnWristLightingStartMinute = turnWristLightingConfig.getStart() % 60;
        int turnWristLightingEndHour = turnWristLightingConfig.getEnd() / 60;
        int turnWristLightingEndMinute = turnWristLightingConfig.getEnd() % 60;
        boolean turnWristLightingEnable = turnWristLightingConfig.isEnable();
        LogUtil.e(TAG, "turnWristLightingStartHour = " + turnWristLightingStartHour + " ; turnWristLightingStartMinute = " + turnWristLightingStartMinute
                + " ; turnWristLightingEndHour = " + turnWristLightingEndHour + " ; turnWristLightingEndMinute = " + turnWristLightingEndMinute
                + " ; turnWristLightingEnable = " + turnWristLightingEnable);

        //--------------------健康助手----------------------
        HealthyConfig healthyConfig = wristbandConfig.getHealthyConfig();
        int healthStartHour = healthyConfig.getStart() / 60;
        int healthStartMinute = healthyConfig.getStart() % 60;
        int healthEndHour = healthyConfig.getEnd() / 60;
        int healthEndMinute = healthyConfig.getEnd() % 60;
        boolean healthEnable = healthyConfig.isEnable();
        LogUtil.e(TAG, "healthStartHour = " + healthStartHour + " ; healthStartMinute = " + healthStartMinute
                + " ; healthEndHour = " + healthEndHour + " ; healthEndMinute = " + healthEndMinute
                + " ; healthEnable = " + healthEnable);

        // Reminder windows are saved as separate hour and minute keys. For do-not-disturb, only
        // the period-time switch is saved. The all-day flag is read but only logged.
        SPUtils.getEditor(mContext)
                .putBoolean("SIT_SWITCH", sedentaryEnable)//久坐开关
                .putInt("SIT_START_TIME", sedentaryStartHour)//久坐开始时间
                .putInt("SIT_START_MINUTE", sedentaryStartMinute)//久坐开始分钟
                .putInt("SIT_STOP_TIME", sedentaryEndHour)//结束时间
                .putInt("SIT_STOP_MINUTE", sedentaryEndMinute)//结束分钟
                .putInt("SIT_TIME", sedentaryInterval)//久坐间隔
                .putBoolean("DRINK_SWITCH", drinkWaterEnable)//喝水开关
                .putInt("DRINK_START_TIME", drinkWaterStartHour)//喝水开始时间
                .putInt("DRINK_START_TIME_MIN", drinkWaterStartMinute)//喝水开始分钟
                .putInt("DRINK_STOP_TIME", drinkWaterEndHour)//结束时间
                .putInt("DRINK_STOP_TIME_MIN", drinkWaterEndMinute)//结束分钟
                .putInt("DRINK_FREQUENCY", drinkWaterInterval)//喝水间隔
                .putInt("NO_START_TIME", noDisturbStartHour)//勿扰开始时间
                .putInt("NO_START_TIME_MIN", noDisturbStartMinute)//勿扰开始分钟
                .putInt("NO_STOP_TIME", noDisturbEndHour)//勿扰结束时间
                .putInt("NO_STOP_TIME_MIN", noDisturbEndMinute)//勿扰结束分钟
                .putBoolean("NO_SWITCH", enablePeriodTime)//勿扰开关
                .putBoolean("RAISE_BRIGHT", turnWristLightingEnable)//举腕开关
                .putInt("RAISE_BRIGHT_START", turnWristLightingStartHour)//举腕开始时间
                .putInt("RAISE_BRIGHT_START_MINUTE", turnWristLightingStartMinute)//举腕开始分钟
                .putInt("RAISE_BRIGHT_END", turnWristLightingEndHour)//举腕结束时间
                .putInt("RAISE_BRIGHT_END_MINUTE", turnWristLightingEndMinute)//举腕结束分钟
                .putBoolean("HEALTH_SWITCH", healthEnable)//健康开关
                .putInt("HEALTH_START_TIME", healthStartHour)//健康开始时间
                .putInt("HEALTH_START_TIME_MIN", healthStartMinute)//健康开始分钟
                .putInt("HEALTH_STOP_TIME", healthEndHour)//结束时间
                .putInt("HEALTH_STOP_TIME_MIN", healthEndMinute)//结束分钟
                .apply();

        List<String> notificationAppList = NotificationAppListManager.get().getNotificationAppList();
        NotificationConfig notificationConfig = wristbandConfig.getNotificationConfig();
        // The call and SMS switches come from preferences and default to off. The app switches are
        // on only when the package is in the notification app list.
        notificationConfig.setFlagEnable(0, (boolean) SPUtils.get(mContext, "tb_call_notify", false));//通话
        notificationConfig.setFlagEnable(1, (boolean) SPUtils.get(mContext, "tb_sms_notify", false));//短信
        notificationConfig.setFlagEnable(2, notificationAppList.contains("com.tencent.mobileqq"));//qq
        notificationConfig.setFlagEnable(3, notificationAppList.contains("com.tencent.mm"));//微信
        notificationConfig.setFlagEnable(4, notificationAppList.contains("com.facebook.katana"));//FaceBook
        notificationConfig.setFlagEnable(5, notificationAppList.contains("com.twitter.android"));//Twitter
        notificationConfig.setFlagEnable(6, notificationAppList.contains("com.linkedin.android"));//领英
        notificationConfig.setFlagEnable(7, notificationAppList.contains("com.instagram.android"));//ins
        notificationConfig.setFlagEnable(8, notificationAppList.contains("com.pinterest"));//PIN
        notificationConfig.setFlagEnable(9, notificationAppList.contains("com.whatsapp"));//WhatsApp
        notificationConfig.setFlagEnable(10, notificationAppList.contains("jp.naver.line.android"));//Line
        notificationConfig.setFlagEnable(11, notificationAppList.contains("com.facebook.orca"));//Messen
        notificationConfig.setFlagEnable(13, notificationAppList.contains("com.skype.raider"));//Skype
        // Mail flag 14 is enabled when either of the two listed mail apps is present.
        notificationConfig.setFlagEnable(14, notificationAppList.contains("com.tencent.androidqqmail") || notificationAppList.contains("com.google.android.gm"));//邮箱
        notificationConfig.setFlagEnable(15, notificationAppList.contains("org.telegram.messenger"));//Telegram
        notificationConfig.setFlagEnable(16, notificationAppList.contains("com.viber.voip"));//Viber
        notificationConfig.setFlagEnable(17, notificationAppList.contains("com.android.calendar"));//日历
        notificationConfig.setFlagEnable(18, notificationAppList.contains("com.snapchat.android"));//Snapchat
        notificationConfig.setFlagEnable(19, notificationAppList.contains("ai.botbrain.haike"));//Hike
        notificationConfig.setFlagEnable(20, notificationAppList.contains("com.google.android.youtube"));//Youtube
        notificationConfig.setFlagEnable(12, notificationAppList.contains("com.kakao.talk"));//KaKao
        // Flag 31 is enabled on every sync, whatever the saved preferences say.
        notificationConfig.setFlagEnable(31, true);
        // This call is fire-and-forget: completion and errors are ignored, and the rest of the
        // method does not wait for it. The same applies to the user info and weather calls below.
        WristbandApplication.getWristbandManager().setNotificationConfig(notificationConfig).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });

        // The age counts whole years from the year of birth only, ignoring month and day. It is 0
        // when the birth year is not earlier than the current year. The birth string must have a
        // numeric first field before "-", or parsing throws.
        int currYear = DateUtils.getYear(System.currentTimeMillis() / 1000L);
        String[] split = UserOperationManager.get().getBirth().split("-");
        int birthday = Integer.parseInt(split[0]);
        if (currYear > birthday) {
            birthday = currYear - birthday;
        } else {
            birthday = 0;
        }
        //用户信息
        WristbandApplication.getWristbandManager().setUserInfo(
                UserOperationManager.get().getGander() == 0 ? false : true,
                birthday,
                UserOperationManager.get().getHeight(),
                UserOperationManager.get().getWeight()
        ).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });

        //天气
        String weather_info = (String) SPUtils.get(mContext, "weather_info", "");
        // Weather is pushed only when cached weather JSON exists. Otherwise the device keeps
        // whatever weather it had.
        if (!TextUtils.isEmpty(weather_info)) {
            HeWeatherBean heWeatherBean = new Gson().fromJson(weather_info, HeWeatherBean.class);
            if (heWeatherBean != null) {
                String city = UserOperationManager.get().getServerUserInfo().getCity();
                // A temperature or icon code that is not an integer throws here. That skips the
                // firmware save and the bind or adapter request below.
                int currentTemperature = Integer.parseInt(heWeatherBean.getTemp());
                int highTemperature = Integer.parseInt(heWeatherBean.getTempMax());
                int lowTemperature = Integer.parseInt(heWeatherBean.getTempMin());
                int weatherCode = Integer.parseInt(heWeatherBean.getIconCode());
                WeatherToday weatherToday = new WeatherToday();
                weatherToday.setCurrentTemperature(currentTemperature);
                weatherToday.setHighTemperature(highTemperature);
                weatherToday.setLowTemperature(lowTemperature);
                weatherToday.setWeatherCode(weatherCode);

                List<WeatherForecast> weatherForecastList = new ArrayList<>();
                // If the daily list is null, an empty forecast is sent along with today's weather.
                for (int i = 0; heWeatherBean.getDaily() != null && i < heWeatherBean.getDaily().size(); i++) {
                    HeWeatherBean.HeWeatherDetail detail = heWeatherBean.getDaily().get(i);
                    WeatherForecast weatherForecast = new WeatherForecast();
                    weatherForecast.setWeatherCode(Integer.parseInt(detail.getIconCode()));
                    weatherForecast.setHighTemperature(detail.getTempMax());
                    weatherForecast.setLowTemperature(detail.getTempMin());
                    weatherForecastList.add(weatherForecast);
                }
                WristbandApplication.getWristbandManager().setWeather(city, System.currentTimeMillis(), weatherToday, weatherForecastList).subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
            }
        }

        // The firmware version and platform code are saved as strings in their own preferences
        // file, after the config has been read.
        SPUtils.getEditor(mContext, "FIRMWARE_INFO").putString("FIRMWARE_VERSION", versionName).putString("FIRMWARE_CODE", platformCode + "").apply();

        boolean isBind = (boolean) SPUtils.get(mContext, "bind_device2", false);
        LogUtil.d(TAG, "requestApi dealFirmwareInfo heTang isBind = " + isBind);
        // Binding is attempted only when no device is bound yet and the network is up. In every
        // other case, device adapter info is requested for the same platform code.
        if (!isBind && NetWorkUtils.isConnect(mContext)) {
            bindDevice(4, platformCode, BleConstants.BLE_YDS_UUID_HUAJING.toString(), UserOperationManager.get().getMac(), versionName);
        } else {
            requestDeviceAdapterInfo(4, platformCode);
        }
        //更新固件版本号
        updateFirmwareVersion(4, platformCode);
    }
}
