/*
 * Exercises DataService and WatchBleManager with watch type 4, whose device side is the
 * WristbandManager reached through WristbandApplication. Tests preload that manager's records and
 * alarms, connect by address through the GATT shadow, then drive app screens: the Health tab
 * refresh, pairing, the alarm screen, the device tab unbind and find-phone. They check the Room
 * database, views, preferences or what the manager received. setUp registers and logs in a user on
 * a StubServer, marks the network online, empties the tables, clears BleManager's singleton and
 * creates DataService. tearDown empties the wristband's records and alarms before disconnecting
 * and restoring globals. Results arrive asynchronously, so tests wait with await before asserting.
 */
package com.cylalia.lib_core.mvp.view.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.Api;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.view.activity.AlarmClockReminderActivity;
import com.cylalia.lib_core.mvp.view.activity.AlarmClockReminderActivityTest;
import com.cylalia.lib_core.mvp.view.activity.ConnectProgressActivity;
import com.cylalia.lib_core.mvp.view.activity.FindPhoneActivity;
import com.cylalia.lib_core.mvp.view.fragment.DeviceFragment;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.server.StubServer;
import com.htsmart.wristband2.WristbandApplication;
import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.WristbandAlarm;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.weldevo.zd.mvp.fragment.HealthFragment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.bluetooth.WatchBleManager;
import app.res.StringResourceIds;
import app.res.ViewIds;
import device.SleepSegment;
import device.SleepSession;
import device.StepRecord;
import heartrate.HeartRateRecord;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/** The type 4 wristband (htsmart) under DataService: the Health tab's refresh syncs it through the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WristbandSyncTest {
    private StubServer server;
    private Application app;
    /**
     * Created in setUp and destroyed in tearDown for every test.
     */
    private ServiceController<DataService> service;
    /**
     * Set only by tests that show a fragment; tearDown destroys it only when set.
     */
    private ActivityController<FragmentActivity> screen;
    /**
     * Its uid scopes every DAO query the tests make.
     */
    private ServerUserInfo user;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        // The database is emptied rather than rebuilt, so rows from earlier tests do not satisfy
        // the waits.
        AppDatabase.getInstance(app).clearAllTables();
        server = StubServer.start(0, Files.createTempDirectory("wristband-data"));
        System.setProperty("api.server.url", server.baseUrl());
        ApiRetrofit.init(app);
        Api api = ApiRetrofit.getInstance().getApi();
        String email = "band@example.com";
        api.sendRegisterEmailVerifyCode(email, 1).blockingFirst();
        api.registerEmail(json("{\"email\":\"" + email + "\",\"password\":\"secret1\",\"verifyCode\":\""
                + server.lastCode(email) + "\",\"app\":1}")).blockingFirst();
        user = api.loginEmail(json("{\"email\":\"" + email + "\",\"password\":\"secret1\"}")).blockingFirst().getData();
        // Set on the object before setUp hands it to setServerUserInfo at the end.
        user.setBirthday("1990-05-01");
        // Gives the active network the internet capability, so connectivity checks in the code
        // under test see the phone as online.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        WatchBleManager.getInstance().initialize();
        WatchBleManager.getInstance().setWatchType(4);
        // Clears BleManager's private static singleton by reflection, so it is built again for
        // this test.
        Field keeper = BleManager.class.getDeclaredField("instance");
        keeper.setAccessible(true);
        keeper.set(null, null);
        service = Robolectric.buildService(DataService.class).create();
        // The user is signed in last, after DataService exists.
        UserOperationManager.get().setServerUserInfo(user);
    }

    @After
    public void tearDown() {
        // The wristband manager comes from a static accessor, so its step, sleep and heart records
        // are emptied to keep them out of the next test.
        WristbandManager wristband = WristbandApplication.getWristbandManager();
        wristband.setRecords(1, Collections.emptyList());
        wristband.setRecords(2, Collections.emptyList());
        wristband.setRecords(3, Collections.emptyList());
        // Alarms are cleared on the device only while it is still connected.
        if (wristband.isConnected()) {
            wristband.setAlarmList(Collections.emptyList()).blockingAwait();
        }
        if (screen != null) {
            screen.destroy();
        }
        WatchBleManager.getInstance().disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        WatchBleManager.getInstance().unbind();
        service.destroy();
        UserOperationManager.get().resetUserInfo();
        // Clears the bound flag that connectBoundWristband sets.
        SPUtils.put(app, "bind_device", false);
        System.clearProperty("api.server.url");
        ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
        server.stop();
    }

    private static RequestBody json(String text) {
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), text);
    }

    private static void await(BooleanSupplier done) {
        // Polls the condition for up to ten seconds, idling the main looper and sleeping 10 ms so
        // background threads can progress. On timeout it returns quietly and the caller's
        // assertion fails. The final idle drains work posted by the last step.
        long until = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it.
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Today's date at the given local hour and minute, in milliseconds. at(0, 0) / 1000 is today's
     * midnight in seconds, the day key the DAO queries use.
     */
    private static long at(int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        return at.getTimeInMillis();
    }

    /**
     * Recorded at five past the given hour, today.
     */
    private static StepRecord steps(int hour, int count) {
        StepRecord record = new StepRecord();
        record.setTime(at(hour, 5));
        record.setStep(count);
        return record;
    }

    /**
     * Recorded at 08:minute today.
     */
    private static HeartRateRecord heartRate(int minute, int rate) {
        HeartRateRecord record = new HeartRateRecord();
        record.setTime(at(8, minute));
        record.setHeartRate(rate);
        return record;
    }

    /**
     * Begin and end are epoch milliseconds from at().
     */
    private static SleepSegment stage(int status, long begin, long end) {
        SleepSegment segment = new SleepSegment();
        segment.setStatus(status);
        segment.setBeginTime(begin);
        segment.setEndTime(end);
        return segment;
    }

    /** The wristband bound before, connected again by its address. */
    private WristbandManager connectBoundWristband() {
        // Marks a device as bound at this address, then connects and raises the connection event
        // on the first GATT the connect opened.
        String address = "C0:FF:EE:00:00:04";
        SPUtils.put(app, "bind_device", true);
        SPUtils.put(app, SPUtils.KEY_BIND_ADDRESS, address);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        WatchBleManager.getInstance().connectDevice(device);
        shadowOf(shadowOf(device).getBluetoothGatts().get(0)).notifyConnection(address);
        return WristbandApplication.getWristbandManager();
    }

    /** On a type 4 wristband: the Health tab's refresh stores its day of steps and heart rates, and its alarms come back into the alarm list. */
    @Test
    public void theHealthTabsRefreshStoresTheWristbandsStepsAndHeartRatesAndReadsBackItsAlarms() {
        // what the wristband recorded after the sync on connecting
        WristbandManager wristband = connectBoundWristband();
        // Three step records total 1200 + 800 + 500 = 2500; both nine o'clock records count toward
        // the day.
        wristband.setRecords(1, Arrays.asList(steps(8, 1200), steps(9, 800), steps(9, 500)));
        // Rates 70 and 90 average to 80 and leave two detail rows.
        wristband.setRecords(3, Arrays.asList(heartRate(0, 70), heartRate(10, 90)));
        WristbandAlarm alarm = new WristbandAlarm();
        alarm.setAlarmId(1);
        alarm.setHour(7);
        alarm.setMinute(30);
        alarm.setEnable(true);
        // An alarm at 7:30, which should come back into the app's list as "07:30".
        wristband.setAlarmList(Collections.singletonList(alarm)).blockingAwait();
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        HealthFragment tab = new HealthFragment();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // Calls the refresh listener directly with the fragment's own refresh layout.
        tab.onRefresh((RefreshLayout) tab.getView().findViewById(ViewIds.health_refreshLayout));
        long day = at(0, 0) / 1000;
        AppDatabase db = AppDatabase.getInstance(app);
        // Waits until steps, heart rates and alarms have all been stored for the user.
        await(() -> !db.stepDao().query(day, user.getUid()).isEmpty() && !db.heartDao().query(day, user.getUid()).isEmpty()
                && !db.alarmClockDao().query(user.getUid()).isEmpty());

        StepData stepsOfToday = db.stepDao().query(day, user.getUid()).get(0);
        assertEquals(2500, stepsOfToday.getTotalStep());
        HeartData heartOfToday = db.heartDao().query(day, user.getUid()).get(0);
        assertEquals(80, heartOfToday.getAvgHeart());
        assertEquals(2, db.heartDetailDao().query(heartOfToday.getDetailTimestamp()).size());
        List<AlarmClockData> alarms = new ArrayList<>(db.alarmClockDao().query(user.getUid()));
        assertEquals(1, alarms.size());
        assertEquals("07:30", alarms.get(0).getTime());
    }

    /** On a type 4 wristband: the night it recorded is stored with its stages, and the Health tab shows it. */
    @Test
    public void theWristbandsNightIsStoredAndShownOnTheHealthTab() {
        // light, deep, light: 405 minutes asleep
        SleepSession night = new SleepSession();
        // The segments last 90, 180 and 135 minutes, adding up to 405 minutes or 24300 s. The
        // 180-minute segment is the one with status 1, matching the 3-hour deep-sleep assertion.
        night.setSegments(Arrays.asList(stage(2, at(0, 30), at(2, 0)), stage(1, at(2, 0), at(5, 0)), stage(2, at(5, 0), at(7, 15))));
        // Set before connecting, with no refresh afterwards, so the night arrives through the sync
        // done on connection.
        WristbandApplication.getWristbandManager().setRecords(2, Collections.singletonList(night));
        connectBoundWristband();
        long day = at(0, 0) / 1000;
        AppDatabase db = AppDatabase.getInstance(app);
        await(() -> !db.sleepDao().query(day, user.getUid()).isEmpty());

        SleepData stored = db.sleepDao().query(day, user.getUid()).get(0);
        assertEquals(405 * 60, stored.getTotalSleepDuration());
        assertEquals(3 * 3600, stored.getDeepSleepDuration());
        assertEquals(3, db.sleepDetailDao().query(stored.getSleepDetailTimestamp()).size());
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        HealthFragment tab = new HealthFragment();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        TextView minutes = tab.getView().findViewById(ViewIds.health_sleep_value2);
        // 405 minutes show as 6 hours and 45 minutes. The test waits for the minutes field because
        // the tab fills it asynchronously.
        await(() -> "45".equals(minutes.getText().toString()));
        assertEquals("6", ((TextView) tab.getView().findViewById(ViewIds.health_sleep_value)).getText().toString());
        assertEquals("45", minutes.getText().toString());
    }

    /** On a type 4 wristband: connecting it syncs its configuration, which binds it at the server, and the pairing screen says so. */
    @Test
    public void theConnectedWristbandIsBoundAndThePairingScreenLeavesPairing() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:FF:EE:00:00:04");
        // The pairing screen takes the device and a display name from its intent and opens the
        // GATT itself.
        Intent start = new Intent(app, ConnectProgressActivity.class).putExtra("name", "Band").putExtra("device", device);
        ActivityController<ConnectProgressActivity> pairing = Robolectric.buildActivity(ConnectProgressActivity.class, start).setup();
        try {
            TextView title = pairing.get().findViewById(ViewIds.tv_scan_title);
            shadowOf(shadowOf(device).getBluetoothGatts().get(0)).notifyConnection(device.getAddress());
            // Waits for the title to switch to the pairing-success text.
            await(() -> app.getString(StringResourceIds.app_pair_success).equals(title.getText().toString()));

            assertEquals(app.getString(StringResourceIds.app_pair_success), title.getText().toString());
            // The user info's MAC equal to the device address shows that the bind went through.
            assertEquals(device.getAddress(), UserOperationManager.get().getMac());
        } finally {
            pairing.destroy();
        }
    }

    /** On a type 4 wristband: a ringing call reaches it with the caller's number. */
    @Test
    public void aRingingCallReachesTheWristbandWithItsNumber() {
        WristbandManager wristband = connectBoundWristband();
        // Waits until getConnectionState returns 2 before enabling call notifications.
        await(() -> WatchBleManager.getInstance().getConnectionState() == 2);
        SPUtils.put(app, "tb_call_notify", true);
        // Only notifications sent after this count are examined.
        int before = wristband.getSentNotifications().size();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.READ_CALL_LOG);
        // A RINGING phone-state broadcast carrying an incoming number, after the phone and
        // contacts permissions are granted.
        app.sendBroadcast(new Intent(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(android.telephony.TelephonyManager.EXTRA_STATE, android.telephony.TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(android.telephony.TelephonyManager.EXTRA_INCOMING_NUMBER, "5550123"));
        await(() -> wristband.getSentNotifications().size() > before);

        assertEquals("5550123", wristband.getSentNotifications().get(before).getContent());
    }

    /** Two alarms set on the alarm screen reach the wristband as its alarm list, with their times, days and on/off. */
    @Test
    public void twoAlarmsSetOnTheAlarmScreenReachTheWristband() {
        WristbandManager wristband = connectBoundWristband();
        ActivityController<AlarmClockReminderActivity> alarms = Robolectric.buildActivity(AlarmClockReminderActivity.class).setup();
        try {
            // The first alarm passes two extra arguments, 0 and 4, which set its repeat days,
            // expected as the cycle 1000100.
            AlarmClockReminderActivityTest.addAlarm(alarms.get(), 7, 30, 0, 4);
            AlarmClockReminderActivityTest.addAlarm(alarms.get(), 21, 45);
            // Polls the device's alarm list until both alarms are there.
            await(() -> wristband.requestAlarmList().blockingGet().size() == 2);

            List<WristbandAlarm> set = wristband.requestAlarmList().blockingGet();
            Calendar today = Calendar.getInstance();
            // Built without zero padding and with Calendar's 0-based month plus one, matching the
            // format describe produces.
            String day = today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH);
            // the one-off alarm is saved off by the add screen
            assertEquals(Arrays.asList(day + " 7:30 1000100 true", day + " 21:45 0000000 false"),
                    Arrays.asList(describe(set.get(0)), describe(set.get(1))));
        } finally {
            alarms.destroy();
        }
    }

    /**
     * Joins date, hour:minute (unpadded), the repeat byte as rendered by NumberUtils.byteToCycle,
     * and the enabled flag.
     */
    private static String describe(WristbandAlarm alarm) {
        return alarm.getYear() + "-" + alarm.getMonth() + "-" + alarm.getDay() + " " + alarm.getHour() + ":" + alarm.getMinute()
                + " " + NumberUtils.byteToCycle((byte) alarm.getRepeat()) + " " + alarm.isEnable();
    }

    /** Unbinding the wristband on the device tab (its menu, then the confirmation) drops today's steps it stored. */
    @Test
    public void unbindingTheWristbandDropsTodaysSteps() {
        // 3700 steps, stored through the sync on connection before the device tab is opened.
        WristbandApplication.getWristbandManager().setRecords(1, Collections.singletonList(steps(8, 3700)));
        connectBoundWristband();
        long day = at(0, 0) / 1000;
        AppDatabase db = AppDatabase.getInstance(app);
        await(() -> !db.stepDao().query(day, user.getUid()).isEmpty());
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        DeviceFragment tab = new DeviceFragment();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // Opens the menu, picks delete in the popup, then confirms the dialog.
        tab.getView().findViewById(ViewIds.ib_more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(ViewIds.rl_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until bind_device reads false; a missing key defaults to true, so the wait
        // continues until it is written.
        await(() -> !(Boolean) SPUtils.get(app, "bind_device", true));

        // No step rows remain for today after the unbind.
        assertEquals(0, db.stepDao().query(day, user.getUid()).size());
    }

    /**
     * Names of EventBus messages received while this test object is registered.
     */
    private final List<String> heard = new ArrayList<>();

    @Subscribe
    public void onEvent(EventMessage message) {
        heard.add(message.getName());
    }

    /** On the wristband: its find-phone opens the find-phone screen, its shutter reaches the camera. */
    @Test
    public void theWristbandsFindPhoneAndShutterReachTheirScreens() {
        WristbandManager wristband = connectBoundWristband();
        // The screen on top receives the find-phone start, so it is checked there.
        ActivityController<ConnectProgressActivity> onTop = Robolectric.buildActivity(ConnectProgressActivity.class).setup();
        EventBus.getDefault().register(this);
        try {
            // Two presses on the wristband, 1 and then 3; the wait is on take_photo, the event
            // expected from the second press.
            wristband.press(1);
            wristband.press(3);
            await(() -> heard.contains("take_photo"));

            assertEquals(FindPhoneActivity.class.getName(), shadowOf(onTop.get()).getNextStartedActivity().getComponent().getClassName());
            assertTrue(heard.contains("take_photo"));
        } finally {
            // Unregistered in finally so the bus holds no reference to this test object
            // afterwards.
            EventBus.getDefault().unregister(this);
            onTop.destroy();
        }
    }
}
