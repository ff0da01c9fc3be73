package com.cylalia.lib_core.mvp.presenter;

import org.greenrobot.eventbus.EventBus;

import android.text.TextUtils;
import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.common.NotificationAppListManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.DateUtils;

import bluetooth.BluetoothPacket;

import io.reactivex.CompletableObserver;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mvp.contract.BluetoothDataContract;
import mvp.contract.DataModel;

import wristband.WristbandConfig;
import wristband.WristbandVersion;

import settings.DrinkWaterConfig;
import settings.HealthConfig;
import settings.NoDisturbConfig;
import settings.NotificationConfig;
import settings.SedentaryConfig;
import settings.WristLightConfig;

import weather.DailyWeather;
import weather.WeatherData;

import repository.DataRepository;
import app.ble.DeviceInfo2;

/**
 * Presenter for wristband callbacks. Most handlers wrap the payload in a one-item Flowable, parse
 * or save it in map, and hand the result to a post or notify method, registering each subscription
 * with addDisposable. Handlers with ioToMainTransformer parse off the main thread and post on it.
 * Handlers without it run the whole chain on the thread that delivered the data.
 */
public class HealthDataPresenter extends BluetoothDataPresenter implements BluetoothDataContract {
    private static final String TAG = HealthDataPresenter.class.getSimpleName();
    /**
     * True only after a sport detail that announced at least one trajectory point; reset to false
     * when a detail with no points is saved directly.
     */
    private boolean syncing;
    private SportDetailData currentSport;
    private long recordTime;
    private List dataList;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private int expectedCount = 0;
    private int trajectoryCount = 0;
    private ArrayList itemList = new ArrayList<>();

    @Override
    public void syncWristbandConfig(WristbandConfig wristbandConfig) {
        LogUtils.info(TAG,"WristbandConfig = "+wristbandConfig.toString());
        WristbandVersion versionInfo = wristbandConfig.getVersionInfo();
        LogUtils.d(TAG,"wristbandVersion: "+versionInfo.toString());

        String versionStr = versionInfo.getVersionHex();
        byte[] bytes = ByteUtils.hexToBytes(versionStr);
        int version = 0;
        // Platform code is big-endian from bytes 2 to 5 of the version hex; bytes 2, 3, 4, 5 of 00
        // 01 02 03 give 0x00010203 = 66051. Byte 2 needs no mask because its sign bits are shifted
        // out of the int. A null or shorter array leaves the code at 0.
        if (bytes != null && bytes.length >= 6) version = (bytes[2] << 24) | ((bytes[3] & 0xFF) << 16) |
                ((bytes[4] & 0xFF) << 8) | (bytes[5] & 0xFF);

        // The version number splits into hundreds and remainder, so "215" gives "2.15" and "101"
        // gives "1.1". A non-numeric string throws NumberFormatException, which ends this method
        // before anything is stored.
        String version2 = (Integer.parseInt(versionInfo.getVersionNumber()) / 100)+"." +(Integer.parseInt(versionInfo.getVersionNumber()) % 100);
        LogUtils.d(TAG,"版本号 = "+versionStr+" ; 版本 = "+ version2+" ; platformCode = "+version);

        // Each stored flag is the inverse of its feature bit, so an enabled bit 3 stores metric as
        // false.
        SPUtils.edit(context).putBoolean("metric", !wristbandConfig.getFeatureSet().isEnabled(3))
                .putBoolean("temperature", !wristbandConfig.getFeatureSet().isEnabled(4))
                .putBoolean("time_system", !wristbandConfig.getFeatureSet().isEnabled(2))
                .apply();
        // Posted after the flags are handed to the editor, so receivers of this event see the new
        // time_system value.
        EventBus.getDefault().post(new EventMessage("receive_change_time_system"));

        //久坐配置
        SedentaryConfig sedentaryConfig = wristbandConfig.getSedentaryConfig();
        // Start and end times arrive as minutes since midnight and are stored as hour and minute;
        // 510 becomes 8 and 30. The same split is used for every reminder block below.
        int sedentaryStartHour = sedentaryConfig.getStartTime()/60;
        int sedentaryStartMinute = sedentaryConfig.getStartTime()%60;
        int sedentaryEndHour = sedentaryConfig.getEndTime()/60;
        int sedentaryEndMinute = sedentaryConfig.getEndTime()%60;
        int sedentaryInterval = sedentaryConfig.getInterval();
        boolean sedentaryEnable = sedentaryConfig.isEnable();
        LogUtils.info(TAG,"sedentaryStartHour = "+sedentaryStartHour +" ; sedentaryStartMinute = "+sedentaryStartMinute
        +" ; sedentaryEndHour = "+sedentaryEndHour+" ; sedentaryEndMinute = "+sedentaryEndMinute+" ; sedentaryInterval = "+sedentaryInterval+" ;" +
                " sedentaryEnable = "+sedentaryEnable);

        //喝水配置
        DrinkWaterConfig drinkWaterConfig = wristbandConfig.getDrinkWaterConfig();
        int drinkWaterStartHour = drinkWaterConfig.getStartTime()/60;
        int drinkWaterStartMinute = drinkWaterConfig.getStartTime()%60;
        int drinkWaterEndHour = drinkWaterConfig.getEndTime()/60;
        int drinkWaterEndMinute = drinkWaterConfig.getEndTime()%60;
        int drinkWaterInterval = drinkWaterConfig.getInterval();
        boolean drinkWaterEnable = drinkWaterConfig.isEnable();
        LogUtils.info(TAG,"drinkWaterStartHour = "+drinkWaterStartHour +" ; drinkWaterStartMinute = "+drinkWaterStartMinute
                +" ; drinkWaterEndHour = "+drinkWaterEndHour+" ; drinkWaterEndMinute = "+drinkWaterEndMinute+" ; drinkWaterInterval = "+drinkWaterInterval+" ;" +
                " drinkWaterEnable = "+drinkWaterEnable);

        //免打扰配置
        NoDisturbConfig noDisturbConfig = wristbandConfig.getNoDisturbConfig();
        int noDisturbStartHour = noDisturbConfig.getStartTime()/60;
        int noDisturbStartMinute = noDisturbConfig.getStartTime()%60;
        int noDisturbEndHour = noDisturbConfig.getEndTime()/60;
        int noDisturbEndMinute = noDisturbConfig.getEndTime()%60;
        boolean enableAllDay = noDisturbConfig.isAllDay();
        boolean enablePeriodTime = noDisturbConfig.isPeriodTime();
        LogUtils.info(TAG,"noDisturbStartHour = "+noDisturbStartHour +" ; noDisturbStartMinute = "+noDisturbStartMinute
                +" ; noDisturbEndHour = "+noDisturbEndHour+" ; noDisturbEndMinute = "+noDisturbEndMinute+" ; enableAllDay = "+enableAllDay+" ;" +
                " enablePeriodTime = "+enablePeriodTime);

        //抬腕亮灯配置
        WristLightConfig wristLightConfig = wristbandConfig.getWristLightConfig();
        int turnWristLightingStartHour = wristLightConfig.getStartTime()/60;
        int turnWristLightingStartMinute = wristLightConfig.getStartTime()%60;
        int turnWristLightingEndHour = wristLightConfig.getEndTime()/60;
        int turnWristLightingEndMinute = wristLightConfig.getEndTime()%60;
        boolean turnWristLightingEnable= wristLightConfig.isEnable();
        LogUtils.info(TAG,"turnWristLightingStartHour = "+turnWristLightingStartHour +" ; turnWristLightingStartMinute = "+turnWristLightingStartMinute
                +" ; turnWristLightingEndHour = "+turnWristLightingEndHour+" ; turnWristLightingEndMinute = "+turnWristLightingEndMinute+" ; turnWristLightingEnable = "+turnWristLightingEnable);

        //健康监测配置
        HealthConfig healthConfig = wristbandConfig.getHealthConfig();
        int healthStartHour = healthConfig.getStartTime()/60;
        int healthStartMinute = healthConfig.getStartTime()%60;
        int healthEndHour = healthConfig.getEndTime()/60;
        int healthEndMinute = healthConfig.getEndTime()%60;
        boolean healthEnable= healthConfig.isEnable();
        LogUtils.info(TAG,"healthStartHour = "+healthStartHour +" ; healthStartMinute = "+healthStartMinute
                +" ; healthEndHour = "+healthEndHour+" ; healthEndMinute = "+healthEndMinute+" ; healthEnable = "+healthEnable);

        //久坐提醒
        SPUtils.edit(context).putBoolean("SIT_SWITCH", sedentaryEnable).putInt("SIT_START_TIME",sedentaryStartHour)
                .putInt("SIT_START_MINUTE",sedentaryStartMinute)
                .putInt("SIT_STOP_TIME", sedentaryEndHour).putInt("SIT_STOP_MINUTE",sedentaryEndMinute)
                .putInt("SIT_TIME", sedentaryInterval)
                //喝水提醒
                .putBoolean("DRINK_SWITCH", drinkWaterEnable).putInt("DRINK_START_TIME", drinkWaterStartHour)
                .putInt("DRINK_START_TIME_MIN", drinkWaterStartMinute)
                .putInt("DRINK_STOP_TIME", drinkWaterEndHour).putInt("DRINK_STOP_TIME_MIN",drinkWaterEndMinute)
                .putInt("DRINK_FREQUENCY", drinkWaterInterval)
                //免打扰
                .putInt("NO_START_TIME", noDisturbStartHour).putInt("NO_START_TIME_MIN", noDisturbStartMinute)
                .putInt("NO_STOP_TIME", noDisturbEndHour).putInt("NO_STOP_TIME_MIN", noDisturbEndMinute)
                .putBoolean("NO_SWITCH",enablePeriodTime)
                //抬腕亮屏
                .putBoolean("RAISE_BRIGHT", turnWristLightingEnable).putInt("RAISE_BRIGHT_START", turnWristLightingStartHour)
                .putInt("RAISE_BRIGHT_START_MINUTE", turnWristLightingStartMinute)
                .putInt("RAISE_BRIGHT_END", turnWristLightingEndHour)
                .putInt("RAISE_BRIGHT_END_MINUTE", turnWristLightingEndMinute)
                //健康监测
                .putBoolean("HEALTH_SWITCH", healthEnable).putInt("HEALTH_START_TIME", healthStartHour)
                .putInt("HEALTH_START_TIME_MIN", healthStartMinute)
                .putInt("HEALTH_STOP_TIME", healthEndHour).putInt("HEALTH_STOP_TIME_MIN", healthEndMinute)
                .apply();


        // The notification mask is rebuilt from the phone-side settings rather than kept from the
        // device. Bits 0 and 1 come from stored switches and the others from whether a package is
        // in the app list. Each bit is set exactly once, so the order of these calls does not
        // matter.
        List applicaion_List_String = NotificationAppListManager.getInstance().getPackageList();
        NotificationConfig notificationFeature = wristbandConfig.getNotificationConfig();
        notificationFeature.setEnabled(0, (Boolean) SPUtils.get(context, "tb_call_notify", false));
        notificationFeature.setEnabled(1, (Boolean) SPUtils.get(context, "tb_sms_notify", false));
        notificationFeature.setEnabled(2, applicaion_List_String.contains("com.tencent.mobileqq"));
        notificationFeature.setEnabled(3, applicaion_List_String.contains("com.tencent.mm"));
        notificationFeature.setEnabled(4, applicaion_List_String.contains("com.facebook.katana"));
        notificationFeature.setEnabled(5, applicaion_List_String.contains("com.twitter.android"));
        notificationFeature.setEnabled(6, applicaion_List_String.contains("com.linkedin.android"));
        notificationFeature.setEnabled(7, applicaion_List_String.contains("com.instagram.android"));
        notificationFeature.setEnabled(8, applicaion_List_String.contains("com.pinterest"));
        notificationFeature.setEnabled(9, applicaion_List_String.contains("com.whatsapp"));
        notificationFeature.setEnabled(10, applicaion_List_String.contains("jp.naver.line.android"));
        notificationFeature.setEnabled(11, applicaion_List_String.contains("com.facebook.orca"));
        notificationFeature.setEnabled(13, applicaion_List_String.contains("com.skype.raider"));
        // Bit 14 is set if either mail package is listed.
        notificationFeature.setEnabled(14, applicaion_List_String.contains("com.tencent.androidqqmail") || applicaion_List_String.contains("com.google.android.gm"));
        notificationFeature.setEnabled(15, applicaion_List_String.contains("org.telegram.messenger"));
        notificationFeature.setEnabled(16, applicaion_List_String.contains("com.viber.voip"));
        notificationFeature.setEnabled(17, applicaion_List_String.contains("com.android.calendar"));
        notificationFeature.setEnabled(18, applicaion_List_String.contains("com.snapchat.android"));
        notificationFeature.setEnabled(19, applicaion_List_String.contains("ai.botbrain.haike"));
        notificationFeature.setEnabled(20, applicaion_List_String.contains("com.google.android.youtube"));
        notificationFeature.setEnabled(12, applicaion_List_String.contains("com.kakao.talk"));
        //设置允许推送
        notificationFeature.setEnabled(31, true);
        // The result is not acted on: all three callbacks are empty, so a failed write is silent
        // and the method continues either way.
        DataRepository.getInstance().setNotificationConfig(notificationFeature).subscribe(new CompletableObserver() {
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

        // Years are the difference between the current year and the first '-'-separated field of
        // the birth string, ignoring month and day; a birth year of N and a current year of N+30
        // send 30. A birth year equal to or after the current year sends 0. A non-numeric first
        // field throws and skips the weather and binding steps.
        int years = 0;
        long currentTimeInSecond = System.currentTimeMillis() / 1000;
        int year = DateUtils.getYear(currentTimeInSecond);
        int age = Integer.parseInt(UserOperationManager.get().getBirth().split("-")[0]);
        if (year > age) {
            years = year - age;
        }
        // Any nonzero gender value is sent as true.
        boolean gender = UserOperationManager.get().getGander() != 0;
        DataRepository.getInstance().setUserInfo(gender, years, UserOperationManager.get().getHeight(), UserOperationManager.get().getWeight()).subscribe(new CompletableObserver() {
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


        //同步天气
        String mWeatherBean = (String) SPUtils.get(context, "weather_info", "");
        // Weather is sent only when a cached JSON string exists and parses to a non-null bean.
        if (!TextUtils.isEmpty(mWeatherBean)) {
            HeWeatherBean heWeatherBean = new Gson().fromJson(mWeatherBean, HeWeatherBean.class);
            if (null != heWeatherBean) {
                String city = UserOperationManager.get().getServerUserInfo().getCity();

                // Each value must be an integer string; "21.5" or an empty string throws and skips
                // the firmware storage and binding below.
                int temp = Integer.parseInt(heWeatherBean.getTemp());
                int tempMax = Integer.parseInt(heWeatherBean.getTempMax());
                int tempMin = Integer.parseInt(heWeatherBean.getTempMin());
                int iconCode = Integer.parseInt(heWeatherBean.getIconCode());
                WeatherData weatherData = new WeatherData();
                weatherData.setTemp(temp);
                weatherData.setTempMax(tempMax);
                weatherData.setTempMin(tempMin);
                weatherData.setIconCode(iconCode);
                List<DailyWeather> dailyWeather = new ArrayList<>();
                if (null != heWeatherBean.getDaily() && heWeatherBean.getDaily().size() > 0) {
                    List<HeWeatherBean.HeWeatherDetail> daily = heWeatherBean.getDaily();
                    // Forecast entries are sent in the cached order. An absent or empty daily list
                    // sends an empty list.
                    for (int i = 0; i < daily.size(); i++) {
                        HeWeatherBean.HeWeatherDetail HeWeatherDetail = daily.get(i);
                        DailyWeather dailyWeathers = new DailyWeather();
                        dailyWeathers.setIconCode(Integer.parseInt(HeWeatherDetail.getIconCode()));
                        dailyWeathers.setTempMax(HeWeatherDetail.getTempMax());
                        dailyWeathers.setTempMin(HeWeatherDetail.getTempMin());
                        dailyWeather.add(dailyWeathers);
                    }
                }

                DataRepository.getInstance().setWeather(city, System.currentTimeMillis(), weatherData, dailyWeather).subscribe(new CompletableObserver() {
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

        // The platform code is stored as its decimal string, so 66051 is saved as "66051".
        SPUtils.editFile(context, "FIRMWARE_INFO").putString("FIRMWARE_VERSION", version2).putString("FIRMWARE_CODE", version + "").apply();
        String mac = DeviceInfo2.CURRENT.toString();
        // A first connection binds; once the bind flag is set, later configs rebind with the same
        // arguments.
        boolean bindFlag = (boolean) SPUtils.get(context, "bind_device", false);
        if (!bindFlag) {
            bindDevice(4, version, mac, version2);
        } else {
            rebindDevice(4, version, mac, version2);
        }
        setDeviceRange(4, version);
    }



    @Override
    public void onSleepListReceived(final List list) {
        Disposable subscribe = Flowable.just(list).map(new Function<List, SleepData>() {
            @Override
            public SleepData apply(List dailyDataBeans) throws Exception {
                return buildSleepData(dailyDataBeans);
            }
        }).compose(RxSchedulers.ioToMainTransformer()).subscribe(item -> postSleepData3(item), throwable -> logSleepError(throwable));
        addDisposable(subscribe);
    }

    @Override
    public void onOxygenStringReceived(final String zip) {
        final Disposable subscribe = Flowable.just(zip)
                .map(new Function<String, OxygenData>() {
                    @Override
                    public OxygenData apply(String s) throws Exception {
                        OxygenData oxygenData = parseRealOxygen(s);
                        return oxygenData;
                    }
                }).compose(RxSchedulers.ioToMainTransformer())
                .subscribe(new Consumer<OxygenData>() {
                    @Override
                    public void accept(OxygenData oxygenData) throws Exception {
                        postRealOxygen(oxygenData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleSportError(throwable);
                    }
                });
        addDisposable(subscribe);
    }

    @Override
    public void onStepBytesReceived(final byte[] stepBytes) {
        // No scheduler is applied, so parsing and postStepData2 run synchronously on the calling
        // thread.
        final Disposable subscribe = Flowable.just(stepBytes)
                .map(new Function<byte[], StepData>() {
                    @Override
                    public StepData apply(byte[] bytes) throws Exception {
                        StepData stepData = parseDailyStepPacket(bytes);
                        return stepData;
                    }
                }).subscribe(new Consumer<StepData>() {
                    @Override
                    public void accept(StepData stepData) throws Exception {
                        postStepData2(stepData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dropStepBytesError(throwable);
                    }
                });
        addDisposable(subscribe);



    }

    @Override
    public void onHeartRateReceived(final int heartRate) {
        // Readings of zero or below are ignored; valid ones are saved with type 0.
        if (heartRate > 0){
            final int heartRateType = 0;
            LogUtils.verbose(TAG, "heart = " + heartRate);
            Disposable disposable = Flowable.just(heartRate)
                    .map(new Function<Integer, HeartData>() {
                        @Override
                        public HeartData apply(Integer integer) throws Exception {
                            return saveHeartWithStatus(heartRateType, integer);
                        }
                    })
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(new Consumer<HeartData>() {
                        @Override
                        public void accept(HeartData heartData) throws Exception {
                            postRealHeart(heartData);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            dropHeartRateError(throwable);

                        }
                    });
            addDisposable(disposable);
        }

    }

    @Override
    public void onStepDataReceived(List bean) {

        Disposable disposable = Flowable.just(bean)
                .flatMapIterable(new Function<List, Iterable<StepData>>() {
                    @Override
                    public Iterable<StepData> apply(List stepTimeRearbyList) throws Exception {
                        return toStepDataList(stepTimeRearbyList);
                    }
                })
                .map(new Function<StepData, StepData>() {
                    @Override
                    public StepData apply(StepData stepData) throws Exception {
                        return saveStepData2(stepData);
                    }
                })
                         .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(new Consumer<StepData>() {
                    @Override
                    public void accept(StepData stepData) throws Exception {
                        logStepSegmentation(stepData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        logStepSegmentError(throwable);
                    }
                });
        addDisposable(disposable);

    }

    @Override
    public void onSleepDataReceived(BluetoothPacket bluetoothPacket) {
        final byte[] sleepBytes = bluetoothPacket.getData();
        if (sleepBytes == null || sleepBytes.length == 0) {
            return;
        }
        // No scheduler is applied, so parsing and notifySleepData run on the calling thread.
        Disposable disposable = Flowable.just(sleepBytes)
                .map(new Function<byte[], SleepData>() {
                    @Override
                    public SleepData apply(byte[] bytes) throws Exception {
                        return parseSleepData(sleepBytes, bytes);
                    }
                }).subscribe(new Consumer<SleepData>() {
                    @Override
                    public void accept(SleepData sleepData) throws Exception {
                        notifySleepData(sleepData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onBloodUploadError(throwable);
                    }
                });

        addDisposable(disposable);
    }

    @Override
    public void onHistorySleepReceived(final byte[] data) {
        LogUtils.d(TAG,"history sleep  = "+ ByteUtils.bytesToHex(data));
        int day = 0;
        if (data.length >= 5) {
            // Day count is an unsigned big-endian 16-bit value from bytes 3 and 4; 0x00 0x0C gives
            // 12. Shorter data leaves it at 0 and returns.
            day = (((data[3] << 8) & 0xFF00) | (data[4] & 0xFF));
        }
        final int days = day;
        if (days <= 0) {
            return;
        }
        // Used only as a gate: (days - 3) / 3 must be at least 1, so days must be 6 or more. 12
        // gives 3; 5 gives 0 and returns.
        int num = (days - 3) / 3;
        if (num <= 0) {
            return;
        }
        // No scheduler is applied, so parsing and postSleepData4 run on the calling thread.
        final Disposable subscribe = Flowable.just(data)
                .map(new Function<byte[], SleepData>() {
                    @Override
                    public SleepData apply(byte[] bytes) throws Exception {
                        return parseHistorySleep(bytes);
                    }
                }).subscribe(new Consumer<SleepData>() {
                    @Override
                    public void accept(SleepData sleepData) throws Exception {
                        postSleepData4(sleepData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onOxygenSaveError(throwable);
                    }
                });
        addDisposable(subscribe);
    }

    @Override
    public void onTemperatureListReceived(final List mList) {
        final Disposable subscribe = Flowable.just(mList).flatMapIterable(new Function<List, Iterable<TemperatureData>>() {
            @Override
            public Iterable<TemperatureData> apply(List dailyDataBeans) throws Exception {
                return parseTemperatureRecords(dailyDataBeans);
            }
        }).map(new Function<TemperatureData, TemperatureData>() {
            @Override
            public TemperatureData apply(TemperatureData temperatureData) throws Exception {
                return saveTemperatureData(temperatureData);
            }
        }).compose(RxSchedulers.ioToMainTransformer())
                .subscribe(new Consumer<TemperatureData>() {
                    @Override
                    public void accept(TemperatureData temperatureData) throws Exception {
                        postTemperatureData(temperatureData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleFetchError(throwable);
                    }
                });
        addDisposable(subscribe);
    }

    @Override
    public void onHistoryHeartReceived(BluetoothPacket bluetoothPacket) {
        final byte[] data = bluetoothPacket.getData();
        LogUtils.verbose(TAG, "历史心率");
        if (data == null || data.length == 0) {
            return;
        }
        LogUtils.verbose(TAG, ByteUtils.bytesToHex(data));
        // Records are 8 bytes each, and trailing bytes that do not fill a record are not counted;
        // 20 bytes give 2. Fewer than 8 bytes start nothing.
        final int num = data.length / 8;
        if (num > 0) {
            Disposable disposable = Flowable.just(data)
                    .map(new Function<byte[], HeartData>() {
                        @Override
                        public HeartData apply(byte[] bytes) throws Exception {
                            return parseHeartData(num, data, bytes);
                        }
                    }).compose(RxSchedulers.ioToMainTransformer()).subscribe(new Consumer<HeartData>() {
                        @Override
                        public void accept(HeartData heartData) throws Exception {
                            notifyHistoryHeart(heartData);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            onOxygenError2(throwable);
                        }
                    });

            addDisposable(disposable);
        }
    }

    @Override
    public void onSportDetailReceived(byte[] body) {
        // Any exception, including an index past the end of a short body, is caught and printed. A
        // failure after expectedCount is read leaves that field updated while currentSport and
        // syncing keep their earlier values.
        try {
            int type = body[9] & 0xFF;

            // The byte is prefixed with "20", so 7 gives 2007. Bytes are signed, so a value of
            // 0x80 or more formats with a minus sign and the parse throws into the catch.
            int year = Integer.parseInt(String.format(Locale.ENGLISH, "20%02d", body[10]));
            String month = String.format(Locale.ENGLISH, "%02d", body[11]);
            String day = String.format(Locale.ENGLISH, "%02d", body[12]);
            String hour = String.format(Locale.ENGLISH, "%02d", body[13]);
            String minute = String.format(Locale.ENGLISH, "%02d", body[14]);
            String second = String.format(Locale.ENGLISH, "%02d", body[15]);

            //Duration
            int duration = NumberUtils.readInt(body, 16);

            // Distance
            int distance = NumberUtils.readInt(body, 20);

            //calorie
            int calorie = NumberUtils.readInt(body, 24);

            //步数
            int stepNumber = NumberUtils.readInt(body, 28);
            //最大心率
            int maxHeart = body[32] & 0xFF;
            //平均心率
            int avgHeart = body[33] & 0xFF;
            //最小心率
            int minHeart = body[34] & 0xFF;
            //最大步频
            int stepFrequency1 = ((body[35] << 8) & 0xFF00) | (body[36] & 0xFF);
            //平均步频
            int stepFrequency = ((body[37] << 8) & 0xFF00) | (body[38] & 0xFF);
            //最小步频
            int stepFrequency2 = ((body[39] << 8) & 0xFF00) | (body[40] & 0xFF);

            //配速
            int peidou3 = ((body[41] << 8) & 0xFF00) | (body[42] & 0xFF);
            //平均配速
            int peidou2 = ((body[43] << 8) & 0xFF00) | (body[44] & 0xFF);
            //配速
            int peidou1 = ((body[45] << 8) & 0xFF00) | (body[46] & 0xFF);

            String sportTime = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
            //轨迹数量
            expectedCount = NumberUtils.readInt(body, 47);

            currentSport = new SportDetailData();
            currentSport.setMac(UserOperationManager.get().getMac());
            currentSport.setMid(UserOperationManager.get().getUid());
            currentSport.setDuration(duration);
            currentSport.setPace(peidou2);
            // Integer division drops the remainder, so 15000 over 2000 steps gives 7; zero steps
            // gives 0 instead of throwing ArithmeticException.
            currentSport.setStride(stepNumber == 0 ? 0 : distance / stepNumber);
            currentSport.setCadence(stepFrequency);
            currentSport.setDateTimes(sportTime);
            currentSport.setSportTimes(DateUtils.toTimestamp(sportTime, "yyyy-MM-dd HH:mm:ss"));
            // Details are stored as min, average, max, taken from offsets 39, 37 and 35; heart
            // details follow the same order.
            currentSport.setStepFrequencyDetails(stepFrequency2 + "," + stepFrequency + "," + stepFrequency1);
            currentSport.setHeart(avgHeart);
            currentSport.setMinHeart(minHeart);
            currentSport.setMaxHeart(maxHeart);
            currentSport.setHeartDetails(minHeart + "," + avgHeart + "," + maxHeart);
            // Each pace in seconds is written as minutes and seconds, so 330 becomes 05'30''. The
            // three entries come from offsets 45, 43 and 41 in that order.
            currentSport.setPaceDetails(String.format(Locale.ENGLISH, "%1$02d'%2$02d''", peidou1 / 60, peidou1 % 60) + "," +
                    String.format(Locale.ENGLISH, "%1$02d'%2$02d''", peidou2 / 60, peidou2 % 60) + "," +
                    String.format(Locale.ENGLISH, "%1$02d'%2$02d''", peidou3 / 60, peidou3 % 60));
            currentSport.setDeviceType(0);
            currentSport.setSportType(type);
            double distanceValue = distance;
            currentSport.setDistance(distanceValue);
            // Divided by 1000 as a double, so 123456 is stored as 123.456.
            currentSport.setCalorie(calorie / 1000D);
            currentSport.setSpeed(computeSpeed(distanceValue, duration));
            currentSport.setSpeedDetails("");
            currentSport.setStrideDetails("");
            currentSport.setAltitudeDetails("");
            currentSport.setStepNumber(stepNumber);
            // With no trajectory points the record is complete. It is saved at once, and the
            // counters and syncing flag are reset so no stale count carries into the next detail.
            if (expectedCount <= 0) {
                currentSport.setSportTrajectoryDetails("");
                currentSport.setHasDetail(0);
                trajectoryCount = 0;
                expectedCount = 0;
                syncing = false;

                Disposable disposable = Flowable.just(currentSport).map(new Function<SportDetailData, List>() {
                    @Override
                    public List apply(SportDetailData sportDetailData) throws Exception {
                        return saveSportDetailEntry(sportDetailData);
                    }
                }).compose(RxSchedulers.ioToMainTransformer()).subscribe(new Consumer<List>() {
                    @Override
                    public void accept(List integers) throws Exception {
                        postSportEntries(integers);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onBindError2(throwable);
                    }
                });

                addDisposable(disposable);
            } else {
                // With points announced, only syncing is set here; currentSport and expectedCount
                // stay in the fields and nothing is saved.
                syncing = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStepStringsReceived(String[] data) {
        // Only the third string is used, so the array needs at least three elements; a shorter one
        // throws on the calling thread before the Flowable is built.
        Disposable disposable = Flowable.just(data[2])
                .map(new Function<String, StepData>() {
                    @Override
                    public StepData apply(String s) throws Exception {
                        return parseStepString(s);
                    }
                })
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(new Consumer<StepData>() {
                    @Override
                    public void accept(StepData stepData) throws Exception {
                        postStepString(stepData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dropStepStringError(throwable);
                    }
                });
        addDisposable(disposable);
    }

    @Override
    public void onHeartBytesReceived(BluetoothPacket bluetoothPacket){
        final byte[] heartBytes = bluetoothPacket.getData();
        if (heartBytes == null || heartBytes.length == 0) {
            return;
        }

        // The first byte is read unsigned as the type; type 0 is ignored.
        final int heartRateType = heartBytes[0] & 0xff;

        if(heartRateType > 0){
            Disposable disposable = Flowable.just(heartBytes)
                    .map(new Function<byte[], HeartData>() {
                        @Override
                        public HeartData apply(byte[] bytes) throws Exception {
                            return saveRealTimeHeart(heartRateType, bytes);
                        }
                    })
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(new Consumer<HeartData>() {
                        @Override
                        public void accept(HeartData data) throws Exception {
                            postRealTimeHeart(data);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            swallowOxygenError(throwable);
                        }
                    });
            addDisposable(disposable);
        }

    }



    /**
     * Requires the attached view to implement DataModel; any other view throws ClassCastException
     * here.
     */
    @Override
    public void onSyncComplete(){
        ((DataModel) view).onSyncComplete();

    }

    @Override
    public void onSyncStart() {
    }
}
