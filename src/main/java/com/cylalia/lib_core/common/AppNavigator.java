package com.cylalia.lib_core.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.SPUtils;

import java.util.ArrayList;

/**
 * App-level entry points for the watch services: the intent that opens the app from a
 * notification, and today's step count that the WeChat sport sync reports. It also opens the
 * screens of the start path and makes the discover tab's pages; screens are named by class name,
 * so the navigator does not depend on the screens it opens.
 */
public class AppNavigator {
    private static final AppNavigator INSTANCE = new AppNavigator();

    public static AppNavigator getInstance() {
        return INSTANCE;
    }

    public Intent getLaunchIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        return intent;
    }

    /** Today's steps as the WeChat sport sync last read them from the stored records. */
    public void setStepCount(int steps) {
        SPUtils.put(AppUtils.context, "wx_step_count", steps);
        SPUtils.put(AppUtils.context, "wx_step_time", System.currentTimeMillis());
    }

    private static final String SCREENS = "com.cylalia.lib_core.mvp.view.activity.";
    private static final String FRAGMENTS = "com.cylalia.lib_core.mvp.view.fragment.";

    private static Intent screen(Context context, String name) {
        Intent intent = new Intent().setClassName(context.getPackageName(), SCREENS + name);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** The watch-face push screen of the Realtek and ATK watches (DialXkyUpgradeActivity). */
    public void openDfuUpgrade(Context context) {
        context.startActivity(screen(context, "DialXkyUpgradeActivity"));
    }

    public void openLogin(Context context) {
        context.startActivity(screen(context, "LoginActivity"));
    }

    public void openMain(Context context) {
        context.startActivity(screen(context, "MainActivity"));
    }

    /** The app's home page: the main screen with its last selected tab. */
    public void openDefaultPage(Context context) {
        openMain(context);
    }

    public void openUnitSetting(Context context) {
        context.startActivity(screen(context, "UnitSettingActivity"));
    }

    public void openUnitSetting2(Context context) {
        context.startActivity(screen(context, "UnitSettingActivity2"));
    }

    /** The discover home at the page of the given type and id; tabs are its page list, when known. */
    public void openPage(Context context, int type, int id, ArrayList tabs) {
        Intent intent = screen(context, "DiscoverHomeActivity").putExtra("type", type).putExtra("id", id);
        if (tabs != null) {
            intent.putParcelableArrayListExtra("tab", tabs);
        }
        context.startActivity(intent);
    }

    /** The discover home at the entry with the given id (a notice's target). */
    public void openWithId(Context context, int id, String title, String subId, int index, ArrayList tabs) {
        openPage(context, 0, id, tabs);
    }

    public void openVip(Context context) {
        context.startActivity(screen(context, "VipActivity"));
    }

    /** The watch-face market (DialMarketActivity). */
    public void openDialMarket(Context context) {
        context.startActivity(screen(context, "DialMarketActivity"));
    }

    public void openMapSetting(Context context) {
        context.startActivity(screen(context, "MapSettingActivity"));
    }

    public void openFindPhone(Context context) {
        context.startActivity(screen(context, "FindPhoneActivity"));
    }

    /** The Amazon order check (AmazonOrderActivity): type 1 leads on to the fast exchange, 2 to the feedback. */
    public void toAmazonOrder(Activity activity, int type) {
        activity.startActivity(screen(activity, "AmazonOrderActivity").putExtra("type", type));
    }

    /** The Amazon feedback of an order (AmazonFeedbackActivity), answered under requestCode. */
    public void toAmazonFeedback(Activity activity, String orderId, int requestCode) {
        activity.startActivityForResult(screen(activity, "AmazonFeedbackActivity").putExtra("orderId", orderId), requestCode);
    }

    /** The Amazon fast exchange of an order given as JSON (AmazonFastExchangeActivity), answered under requestCode. */
    public void startAmazonFastExchange(Activity activity, String order, int requestCode) {
        activity.startActivityForResult(screen(activity, "AmazonFastExchangeActivity").putExtra("order", order), requestCode);
    }

    /** Registration or password reset (RegisterOrForgetEmailActivity's type), answered under requestCode. */
    public void startRegister(Activity activity, int requestCode, int type) {
        activity.startActivityForResult(screen(activity, "RegisterOrForgetEmailActivity").putExtra("type", type), requestCode);
    }

    /** The workout screen for a sport type with its goal (SportActivity reads type, goalType, goalValue). */
    public void startSport(Context context, int type, int goalType, String goalValue) {
        context.startActivity(screen(context, "SportActivity").putExtra("type", type)
                .putExtra("goalType", goalType).putExtra("goalValue", goalValue));
    }

    /** The workout records of a sport type; -1 lists every type. */
    public void startSportHistory(Context context, int type) {
        context.startActivity(screen(context, "SportHistoryActivity2").putExtra("type", type));
    }

    /** The health home's sport card: the workout records of a sport type (-1: all). */
    public void openSportDetail(Context context, int type) {
        startSportHistory(context, type);
    }

    public void startMenstrualAssistant(Context context) {
        context.startActivity(screen(context, "MenstrualAssistantActivity"));
    }

    public void navigateFemaleInfo(Context context) {
        context.startActivity(screen(context, "FemaleInfoActivity"));
    }

    public void startTemperature(Context context) {
        context.startActivity(screen(context, "TemperatureActivity"));
    }

    /** One ECG report (EcgReportDetailActivity reads id and dateTimes). */
    public void startEcgReportDetail(Context context, long id, String dateTimes) {
        context.startActivity(screen(context, "EcgReportDetailActivity").putExtra("id", id).putExtra("dateTimes", dateTimes));
    }

    /** Plays a sleep music (SleepMusicPlayActivity reads music and flag). */
    public void startSleepMusicPlay(Context context, android.os.Parcelable music) {
        startSleepMusicPlayWithFlag(context, music, false);
    }

    public void startSleepMusicPlayWithFlag(Context context, android.os.Parcelable music, boolean flag) {
        context.startActivity(screen(context, "SleepMusicPlayActivity").putExtra("music", music).putExtra("flag", flag));
    }

    /** A breathing exercise (BreathActivity reads it as "data"). */
    public void startBreath(Context context, com.cylalia.lib_core.http.bean.DiscoverBreathInfo info) {
        context.startActivity(screen(context, "BreathActivity").putExtra("data", info));
    }

    /** The discover home's pages, by the page's type (and style) with the page's type and id as arguments. */
    public Fragment newStyledTypeOneFragment(int type, int id) {
        return page("MeditationFragment", type, id);
    }

    public Fragment newTypeOneFragment(int type, int id) {
        return page("NoiseFragment", type, id);
    }

    public Fragment newTypeTwoFragment(int type, int id) {
        return page("BreathFragment", type, id);
    }

    public Fragment newTypeThreeFourFragment(int type, int id) {
        return page("ExercisePlanFragment", type, id);
    }

    public Fragment newTypeFiveFragment() {
        return fragment("ActionFragment");
    }

    private static Fragment page(String name, int type, int id) {
        Fragment fragment = fragment(name);
        if (fragment != null) {
            Bundle args = new Bundle();
            args.putInt("type", type);
            args.putInt("id", id);
            fragment.setArguments(args);
        }
        return fragment;
    }

    /** The discover tab's home page (courses, plans, breathing); null while it is not in the app. */
    public Fragment createHomeFragment() {
        return fragment("DiscoverHome3Fragment");
    }

    /** The discover tab's app-store page; null while it is not in the app. */
    public Fragment createFragment() {
        return fragment("StoreFragment");
    }


    /** The alarm editor: a new alarm when alarm is null; the saved alarm comes back as "alarmClock". */
    public void openAlarmDetail(Activity from, AlarmClockData alarm, int requestCode) {
        from.startActivityForResult(screen(from, "AddAlarmClockActivity").putExtra("alarmClock", alarm), requestCode);
    }

    public void startNfcSelectActivity(Context context) {
        context.startActivity(screen(context, "NFCSelectActivity"));
    }

    /** Writes an NFC tag: type 0 a business card (the contact as JSON), 1 an email. */
    public void startNfcActivity(Context context, int type, String contactsJson) {
        context.startActivity(screen(context, "NFCActivity").putExtra("type", type).putExtra("contacts", contactsJson));
    }

    public void openQRCodeSelect(Context context) {
        context.startActivity(screen(context, "QRCodeSelectActivity"));
    }

    /** One QR code type's detail (QRCodeDetailActivity reads type). */
    public void navigateToQRCodeDetail(Context context, int type) {
        context.startActivity(screen(context, "QRCodeDetailActivity").putExtra("type", type));
    }

    /** The watch's built-in apps, by their type numbers (AppStoreActivity reads data). */
    public void openAppStore(Context context, int[] types) {
        context.startActivity(screen(context, "AppStoreActivity").putExtra("data", types));
    }

    /** The watch's applet market (the applets the server offers for the watch). */
    public void openAppMarket(Context context) {
        context.startActivity(screen(context, "AppMarketActivity"));
    }

    /** The firmware upgrade of the Xky watches; isAgain resumes an interrupted upgrade. */
    public void openFirmwareUpgrade(Context context, boolean isAgain) {
        context.startActivity(screen(context, "FirmwareXkyUpgradeActivity").putExtra("isAgain", isAgain));
    }

    /** A market face's detail screen (DialDetailsActivity reads data): buying and installing start there. */
    public void openWatchFaceDetail(Context context, WatchFaceData data) {
        context.startActivity(screen(context, "DialDetailsActivity").putExtra("data", data));
    }

    /** The custom face (DialWatchFaceCustomActivity): a photo of one's own, cropped, as the face. */
    public void startDialWatchFaceCustom(Context context) {
        context.startActivity(screen(context, "DialWatchFaceCustomActivity"));
    }

    public void startDialWatchFaceCustomFree(Context context) {
        context.startActivity(screen(context, "DialWatchFaceCustomFreeActivity"));
    }

    /** The store list of one kind of face (DialStoreListActivity: type, the list position to show, faces to sync). */
    public void openDialIndex(Context context, int type, int postIndex, ArrayList syncData) {
        context.startActivity(screen(context, "DialStoreListActivity").putExtra("type", type)
                .putExtra("post_index", postIndex).putExtra("syncData", syncData));
    }

    /** The store list of one theme's faces (DialStoreListActivity by theme id, number and title). */
    public void openThemeDetail(Context context, int id, String no, String title, int postIndex, ArrayList syncData) {
        context.startActivity(screen(context, "DialStoreListActivity").putExtra("id", id).putExtra("no", no)
                .putExtra("title", title).putExtra("post_index", postIndex).putExtra("syncData", syncData));
    }

    /** One kind of market face (DialThemeDialFaceListActivity: type 1 new, 2 hot, 3 dynamic), to install from the list. */
    public void openDialThemeListByType(Context context, int type, int id, ArrayList syncData) {
        context.startActivity(screen(context, "DialThemeDialFaceListActivity").putExtra("type", type).putExtra("id", id)
                .putExtra("syncData", syncData));
    }

    /** One theme's faces (DialThemeDialFaceListActivity by theme id, number and title), to install from the list. */
    public void openDialThemeListByTheme(Context context, int id, String no, String title, int postIndex, ArrayList syncData) {
        context.startActivity(screen(context, "DialThemeDialFaceListActivity").putExtra("id", id).putExtra("no", no)
                .putExtra("title", title).putExtra("post_index", postIndex).putExtra("syncData", syncData));
    }

    /** A theme's screen (ThemeInfoActivity reads data): its preview pages, buying and setting it. */
    public void openThemeInfo(Context context, com.cylalia.lib_core.bean.theme.ThemeInfo info) {
        context.startActivity(screen(context, "ThemeInfoActivity").putExtra("data", info));
    }

    /** Back to the app's home page, closing the screen that asks. */
    public void returnHome(Activity activity) {
        openDefaultPage(activity);
        activity.finish();
    }

    /** The watch-face push of the type 1 watches (faces bundled with the app). */
    public void openDialUpgrade(Context context) {
        context.startActivity(screen(context, "DialUpgradeActivity"));
    }

    /** The watch-face market's market page; null while it is not in the app. */
    public Fragment getDialMarketFragment() {
        return fragment("DialMarketNewFragment");
    }

    /** The watch-face market's VIP page; null while it is not in the app. */
    public Fragment getDialVipFragment() {
        return fragment("DialVIPFragment");
    }

    private static Fragment fragment(String name) {
        try {
            return new FragmentFactory().instantiate(AppNavigator.class.getClassLoader(), FRAGMENTS + name);
        } catch (Fragment.InstantiationException e) {
            return null;
        }
    }
}
