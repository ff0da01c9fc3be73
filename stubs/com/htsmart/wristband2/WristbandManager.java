// Stand-in for the htsmart wristband2 SDK (not served): the GATT link to a type 4 wristband, with
// its connection state and errors as Rx streams.
package com.htsmart.wristband2;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.htsmart.wristband2.bean.ConnectionError;
import com.htsmart.wristband2.bean.ConnectionState;
import com.htsmart.wristband2.bean.SyncDataRaw;
import com.htsmart.wristband2.bean.WristbandAlarm;
import com.htsmart.wristband2.bean.WristbandContacts;
import com.htsmart.wristband2.bean.WristbandNotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import settings.DrinkWaterConfig;
import settings.FeatureSet;
import settings.HealthConfig;
import settings.NoDisturbConfig;
import settings.NotificationConfig;
import settings.SedentaryConfig;
import settings.WristLightConfig;
import weather.DailyWeather;
import weather.WeatherData;
import wristband.WristbandConfig;
import wristband.WristbandVersion;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

public class WristbandManager {
    private final Context context;
    private final BehaviorSubject<ConnectionState> state = BehaviorSubject.createDefault(ConnectionState.DISCONNECTED);
    private final PublishSubject<ConnectionError> errors = PublishSubject.create();
    private BluetoothGatt gatt;
    private BluetoothDevice device;
    private final List<WristbandNotification> sentNotifications = new ArrayList<>();
    private boolean cameraOpen;
    private NotificationConfig notificationConfig;
    private int[] userInfo;
    private WeatherData weatherToday;
    private List<DailyWeather> weatherForecast;
    private WristbandConfig wristbandConfig;
    private int findRequests;
    private List<WristbandAlarm> alarms = new ArrayList<>();
    private List<WristbandContacts> contacts = new ArrayList<>();
    /** The sync's data types in the order the wristband hands them over (see SyncDataRaw). */
    private static final int[] SYNC_ORDER = {1, 2, 16, 3, 4, 5, 7, -1};
    private final Map<Integer, List<?>> records = new HashMap<>();
    private final PublishSubject<Integer> syncState = PublishSubject.create();
    private final PublishSubject<Integer> messages = PublishSubject.create();
    private volatile boolean syncing;

    protected WristbandManager(Context context) {
        this.context = context;
    }

    public Observable<ConnectionState> observerConnectionState() {
        return state;
    }

    public Observable<ConnectionError> observerConnectionError() {
        return errors;
    }

    public BluetoothDevice getConnectedDevice() {
        return isConnected() ? device : null;
    }

    /** The GATT link to the connected wristband (null without one), for the SDK's DFU. */
    public BluetoothGatt getGatt() {
        return isConnected() ? gatt : null;
    }

    public boolean isConnected() {
        return state.getValue() == ConnectionState.CONNECTED;
    }

    /**
     * Connects to the wristband; bind asks the wristband to bind to this user, and the user's body
     * values go along for its step and calorie counts.
     */
    public void connect(BluetoothDevice device, String userId, boolean bind, boolean sex, int age, double height, double weight) {
        close();
        this.device = device;
        state.onNext(ConnectionState.CONNECTING);
        gatt = device.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    readWristbandConfig();
                    state.onNext(ConnectionState.CONNECTED);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        errors.onNext(new ConnectionError(status, "connection lost"));
                    }
                    state.onNext(ConnectionState.DISCONNECTED);
                }
            }
        });
    }

    /** Hands a notification to the connected wristband; fails when no wristband is connected. */
    public Completable sendWristbandNotification(WristbandNotification notification) {
        return Completable.fromAction(() -> {
            if (!isConnected()) {
                throw new IllegalStateException("no wristband connected");
            }
            synchronized (sentNotifications) {
                sentNotifications.add(notification);
            }
        });
    }

    /** Tells the wristband the phone's camera screen opened (true) or closed (false). */
    public Completable setCameraState(boolean open) {
        return Completable.fromAction(() -> {
            if (!isConnected()) {
                throw new IllegalStateException("no wristband connected");
            }
            cameraOpen = open;
        });
    }

    /** Tells the wristband which apps' notifications it shows. */
    public Completable setNotificationConfig(NotificationConfig config) {
        return Completable.fromAction(() -> {
            if (!isConnected()) {
                throw new IllegalStateException("no wristband connected");
            }
            notificationConfig = config;
        });
    }

    /** The wristband's feature flags (time system, units, temperature unit); kept in its configuration. */
    public Completable setFunctionConfig(FeatureSet config) {
        return Completable.fromAction(() -> {
            if (!isConnected()) {
                throw new IllegalStateException("no wristband connected");
            }
            readWristbandConfig();
            wristbandConfig.setFeatureSet(config);
        });
    }

    /** The user's sex (true male), age in years, height (cm) and weight (kg), for the step and calorie counts. */
    public Completable setUserInfo(boolean sex, int age, int height, int weight) {
        return Completable.fromAction(() -> {
            if (!isConnected()) {
                throw new IllegalStateException("no wristband connected");
            }
            userInfo = new int[]{sex ? 1 : 0, age, height, weight};
        });
    }

    /** Today's weather in the city, taken at time (ms), and the days' forecast. */
    public Completable setWeather(String city, long time, WeatherData today, List<DailyWeather> forecast) {
        return Completable.fromAction(() -> {
            if (!isConnected()) {
                throw new IllegalStateException("no wristband connected");
            }
            weatherToday = today;
            weatherForecast = new ArrayList<>(forecast);
        });
    }

    /**
     * The configuration the wristband reported (version, features, reminders); null until it has
     * reported one. This stand-in speaks no wristband protocol: the wristband reports its version
     * (1.00) and factory settings (all off, no periods) when it connects, and then what the app set.
     */
    public WristbandConfig getWristbandConfig() {
        return wristbandConfig;
    }

    private synchronized void readWristbandConfig() {
        if (wristbandConfig == null) {
            wristbandConfig = new WristbandConfig();
        }
        if (wristbandConfig.getVersionInfo() == null) {
            // version 1.00 of platform 0
            WristbandVersion version = new WristbandVersion();
            version.setVersionNumber("100");
            version.setVersionHex("000000000000");
            wristbandConfig.setVersionInfo(version);
        }
        if (wristbandConfig.getFeatureSet() == null) {
            wristbandConfig.setFeatureSet(new FeatureSet());
        }
        if (wristbandConfig.getNotificationConfig() == null) {
            wristbandConfig.setNotificationConfig(new NotificationConfig());
        }
        if (wristbandConfig.getSedentaryConfig() == null) {
            wristbandConfig.setSedentaryConfig(new SedentaryConfig());
        }
        if (wristbandConfig.getDrinkWaterConfig() == null) {
            wristbandConfig.setDrinkWaterConfig(new DrinkWaterConfig());
        }
        if (wristbandConfig.getNoDisturbConfig() == null) {
            wristbandConfig.setNoDisturbConfig(new NoDisturbConfig());
        }
        if (wristbandConfig.getWristLightConfig() == null) {
            wristbandConfig.setWristLightConfig(new WristLightConfig());
        }
        if (wristbandConfig.getHealthConfig() == null) {
            wristbandConfig.setHealthConfig(new HealthConfig());
        }
    }

    /** Makes the wristband ring and vibrate so that it can be found. */
    public Completable findWristband() {
        return Completable.fromAction(() -> {
            if (!isConnected()) {
                throw new IllegalStateException("no wristband connected");
            }
            findRequests++;
        });
    }

    /** The raise-to-wake window; kept in the wristband's configuration. */
    public Completable setWristLightConfig(WristLightConfig config) {
        return Completable.fromAction(() -> {
            if (!isConnected()) {
                throw new IllegalStateException("no wristband connected");
            }
            if (wristbandConfig == null) {
                wristbandConfig = new WristbandConfig();
            }
            wristbandConfig.setWristLightConfig(config);
        });
    }

    /** The sedentary reminder; fails when no wristband is connected. */
    public Completable setSedentaryConfig(SedentaryConfig config) {
        return Completable.fromAction(() -> {
            if (!isConnected()) {
                throw new IllegalStateException("no wristband connected");
            }
            readWristbandConfig();
            wristbandConfig.setSedentaryConfig(config);
        });
    }

    /** The drink-water reminder; fails when no wristband is connected. */
    public Completable setDrinkWaterConfig(DrinkWaterConfig config) {
        return Completable.fromAction(() -> {
            if (!isConnected()) {
                throw new IllegalStateException("no wristband connected");
            }
            readWristbandConfig();
            wristbandConfig.setDrinkWaterConfig(config);
        });
    }

    /** Do-not-disturb; fails when no wristband is connected. */
    public Completable setNoDisturbConfig(NoDisturbConfig config) {
        return Completable.fromAction(() -> {
            if (!isConnected()) {
                throw new IllegalStateException("no wristband connected");
            }
            readWristbandConfig();
            wristbandConfig.setNoDisturbConfig(config);
        });
    }

    /** Health monitoring; fails when no wristband is connected. */
    public Completable setHealthConfig(HealthConfig config) {
        return Completable.fromAction(() -> {
            if (!isConnected()) {
                throw new IllegalStateException("no wristband connected");
            }
            readWristbandConfig();
            wristbandConfig.setHealthConfig(config);
        });
    }

    /** The wristband's alarms, all at once; fails when no wristband is connected. */
    public Completable setAlarmList(List<WristbandAlarm> list) {
        return Completable.fromAction(() -> {
            if (!isConnected()) {
                throw new IllegalStateException("no wristband connected");
            }
            alarms = new ArrayList<>(list);
        });
    }

    /** Replaces the wristband's contacts with these, in this order. */
    public Completable setContactsList(List<WristbandContacts> list) {
        return Completable.fromAction(() -> {
            if (!isConnected()) {
                throw new IllegalStateException("no wristband connected");
            }
            contacts = new ArrayList<>(list);
        });
    }

    /** Asks the wristband for its alarms; fails when no wristband is connected. */
    public Single<List<WristbandAlarm>> requestAlarmList() {
        return Single.fromCallable(() -> {
            if (!isConnected()) {
                throw new IllegalStateException("no wristband connected");
            }
            return new ArrayList<>(alarms);
        });
    }

    /** What the wristband recorded of one sync data type (see SyncDataRaw), in the app's record types. */
    public void setRecords(int dataType, List<?> list) {
        records.put(dataType, new ArrayList<>(list));
    }

    /** The sync's state: 0 started, 127 ended, a negative value failed. */
    public Observable<Integer> observerSyncDataState() {
        return syncState;
    }

    /** What the wearer does on the wristband (see press). */
    public Observable<Integer> observerWristbandMessage() {
        return messages;
    }

    /**
     * The wearer acts on the wristband: 1 find the phone, 2 hang up, 3 shutter, 4 open the camera,
     * 5 close it, 11 play or pause, 12 previous, 13 next, 14 volume up, 15 volume down.
     */
    public void press(int code) {
        if (isConnected()) {
            messages.onNext(code);
        }
    }

    public boolean isSyncingData() {
        return syncing;
    }

    /** Hands over what the wristband recorded, one SyncDataRaw a data type; fails when no wristband is connected. */
    public Observable<SyncDataRaw> syncData() {
        return Observable.defer(() -> {
            if (!isConnected()) {
                throw new IllegalStateException("no wristband connected");
            }
            syncing = true;
            syncState.onNext(0);
            List<SyncDataRaw> raws = new ArrayList<>();
            for (int type : SYNC_ORDER) {
                List<?> list = records.get(type);
                if (list != null && !list.isEmpty()) {
                    raws.add(new SyncDataRaw(type, new ArrayList<>(list), wristbandConfig));
                }
            }
            return Observable.fromIterable(raws);
        }).doOnComplete(() -> {
            syncing = false;
            syncState.onNext(127);
        }).doOnError(error -> {
            syncing = false;
            syncState.onNext(-1);
        });
    }

    public boolean isCameraOpen() {
        return cameraOpen;
    }

    public List<WristbandNotification> getSentNotifications() {
        synchronized (sentNotifications) {
            return new ArrayList<>(sentNotifications);
        }
    }

    public void close() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        if (state.getValue() != ConnectionState.DISCONNECTED) {
            state.onNext(ConnectionState.DISCONNECTED);
        }
    }
}
