/*
 * Declares the app's navigation contract. The open methods take a Context or Activity plus the
 * data a destination needs and return nothing. The create methods return fragment instances that
 * the caller attaches itself. Nothing is implemented here, so all behaviour comes from the
 * implementing class, which callers reach only through this interface. Some signatures nearly
 * repeat each other, such as openTrainingSession and openCourseSession, or registerConfirmation
 * and registerExitConfirmation, and the types alone do not tell them apart.
 */
package com.cylalia.lib_core.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import com.tenmeter.smlibrary.entity.SMGameInfo;
import com.cylalia.lib_core.base.BaseFragment;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialXkyData;
import com.cylalia.lib_core.bean.theme.ThemeInfo;
import com.cylalia.lib_core.http.bean.DiscoverBreathInfo;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.view.fragment.ActionFragment;
import com.cylalia.lib_core.mvp.view.fragment.BreathFragment;
import com.cylalia.lib_core.mvp.view.fragment.DialMarketNewFragment;
import com.cylalia.lib_core.mvp.view.fragment.DialVIPFragment;
import com.cylalia.lib_core.mvp.view.fragment.ExercisePlanFragment;
import com.cylalia.lib_core.mvp.view.fragment.MeditationFragment;
import com.cylalia.lib_core.mvp.view.fragment.NoiseFragment;

import java.util.ArrayList;

/**
 * 页面跳转与 Fragment 创建的入口
 */
public interface AppNavigator2 {

    /**
     * Has exactly the same parameter list as openCourseSession, so the compiler cannot catch a
     * call made to the wrong one. The raw ArrayList carries no element type, so caller and
     * implementation must agree on what it holds.
     */
    void openTrainingSession(Context context, int mode, String navTitle, String courseId, int startIdx, ArrayList items);

    /**
     * Returns the Intent instead of starting it, so the caller can add flags or extras, or hand it
     * to another API, before launching it.
     */
    Intent createMainIntent(Context context);

    void openMain(Context context);

    void openOnboarding(Context context);

    void openWebPage(Context context, String url, boolean isExternalLink);

    DialVIPFragment createDialVipFragment();

    void registerConfirmation(Activity from, String title, int requestCode);

    void openUrlPage(Context context, String url);

    void openSplash(Context context);

    void openDialDetail(Context context, DialXkyData dialInfo);

    void openLevel(Context context, int level);

    void openPhotoPicker(Activity from, ArrayList preSelected, int maxCount, int requestCode);

    void openWelcome(Context context);

    void openLogin(Context context);

    ExercisePlanFragment createExercisePlanFragment(int quizContent, int editorTitle);

    void openCourseDetail(Context context, int courseId);

    void openRegister(Context context);

    void openGroupDetail(Context context, int groupId);

    void openSetup(Context context);

    void openAlarmEditor(Context context, int alarmId);

    void openProfile(Context context);

    void openExit(Context context);

    void openBluetooth(Context context);

    void openSettings(Context context);

    void openAbout(Context context);

    void openFeedback(Context context);

    void playSleepMusic(Context context, SleepMusicInfo musicInfo, boolean isLocalFile);

    void openBreathSession(Context context, int breatheMode, int sessionDuration, String soundUrl);

    /**
     * Takes no Context, so an implementation must already hold a reference to whatever the tab
     * index applies to.
     */
    void switchTab(int index);

    BaseFragment createHomeFragment();

    void openCourseSession(Context context, int mode, String navTitle, String courseId, int startIdx, ArrayList items);

    void openGame(Context context, SMGameInfo gameInfo);

    void openHelp(Context context);

    void openRanking(Context context);

    void openScan(Context context);

    void openMessages(Context context);

    void openToggle(Context context, boolean isImperial);

    /**
     * Mixes an int course id, a full CourseData object, and a long, an int and a float. Argument
     * order among the numeric values is not checked beyond their types.
     */
    void openCoursePlayer(Context context, int courseId, CourseData course, long challengeModel, int isSelect, float actionCount);

    void openNotifications(Context context);

    void openOrders(Context context);

    void openMessageDetail(Context context, int messageId, String title);

    void openWallet(Context context);

    void registerExitConfirmation(Activity from, String message, int requestCode);

    void openTrainingListPage(Context context, int srcActivityId, String title);

    /**
     * Returns the plain androidx Fragment type, unlike the other create methods, which return
     * specific fragment classes.
     */
    Fragment createFragment();

    void openCoupon(Context context);

    void openVip(Context context);

    void openCart(Context context);

    void openDeviceSettings(Context context);

    /**
     * The launcher is built by the caller. AndroidX requires such launchers to be registered
     * before their owner is started, so this call can only use one registered earlier, not
     * register its own.
     */
    void launchPicker(Activity registerTarget, ActivityResultLauncher launcher);

    void openUpdate(Context context);

    void openStore(Context context);

    void openDiscoverBreath(Context context, DiscoverBreathInfo breathInfo);

    void openChat(Context context, long chatId, String chatName);

    NoiseFragment createNoiseFragment(int breatheMode, int breathMode);

    void openGallery(Context context, int mode, int maxCount, ArrayList items);

    void openGalleryEditor(Context context, int mode, int maxCount, ArrayList photos);

    void openCourseList(Context context);

    void openHistory(Context context);

    void openSharing(Context context, String shareContent);

    void openTerms(Context context);

    BreathFragment createBreathFragment(int breatheMode, int sessionDuration);

    MeditationFragment createMeditationFragment(int mode, int duration);

    /**
     * Takes no arguments at all, so it can act only on state the implementation keeps itself.
     */
    void closeAll();

    void openAccount(Context context);

    void openMusicPlayer(Context context, SleepMusicInfo musicInfo);

    void openPermission(Activity from, int requestCode);

    void openCategory(Context context, int content);

    void openGalleryPreview(Context context, int requestCode, int currentIndex, ArrayList photos);

    void openNavigation(Activity from, int requestCode);

    void openTrainingDetail(Context context, String customType);

    void openFavorites(Context context);

    void openAlarmDetail(Activity from, AlarmClockData alarm, int requestCode);

    void openMeditationSession(Context context, int mode, int duration, String soundUrl);

    void openSelection(Activity from, ArrayList selectedList, int requestCode);

    void openDownloads(Context context);

    void openSearch(Context context, boolean isFromVoice);

    void openCamera(Activity from, int requestCode);

    void openBind(Context context);

    void openResult(Activity from, int requestCode);

    void openLanguage(Context context);

    void openGroupStats(Context context, int groupId);

    void openWatchFaceEditor(Context context, WatchFaceData watchFaceData);

    ActionFragment createActionFragment();

    void openSleepDetail(Context context);

    void openWindow(Activity from, int permissionCode, int optionCode);

    DialMarketNewFragment createDialMarketFragment();

    void openPlanCreate(Context context, String taskName);

    void openDialMarketplace(Context context);

    /**
     * Receives the current selection as an int array of indices rather than as a list.
     */
    void openMultiSelect(Context context, int[] selectedIndices);

    void openThemeDetail(Context context, ThemeInfo theme);
}
