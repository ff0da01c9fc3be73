/*
 * Checks which installed apps the notification-forwarding settings offer, and how
 * NotificationAppListManager's forwarded list changes. install puts packages into Robolectric's
 * package manager. A saved forwarded list is stored before the presenter runs, and the view
 * captures the presenter's list into shown. setUp sends Rx io and main-thread work to the
 * trampoline scheduler, so any Rx work the presenter schedules has finished when
 * showBluetoothSettings returns.
 */
package com.cylalia.lib_core.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.cylalia.lib_core.bean.notification.NotificationPackBean;
import com.cylalia.lib_core.common.NotificationAppListManager;
import com.cylalia.lib_core.tool.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import mvp.contract.SettingsListView;

/**
 * The apps offered for notification forwarding are the user's apps plus the system apps
 * already forwarded, those forwarded checked, newest package names first; switching one app on
 * puts it in the forwarded list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationAppPresenterTest {

    /**
     * Holds the last list handed to showSettingsItems; each call replaces it.
     */
    private final List<NotificationPackBean> shown = new ArrayList<>();

    @Before
    public void setUp() {
        // Trampoline runs scheduled work on the calling thread, so the test needs no waiting;
        // tearDown restores the default schedulers for later tests.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        AppUtils.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Installs a minimal package whose ApplicationInfo carries FLAG_SYSTEM when system is true and
     * no flags otherwise; this flag is what separates user apps from system apps here.
     */
    private static void install(String packageName, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * A view whose only working callback copies the raw list into shown, casting every item to
     * NotificationPackBean; the other callbacks do nothing.
     */
    private SettingsListView view() {
        Context context = RuntimeEnvironment.getApplication();
        return new SettingsListView() {
            @Override
            public void showSettingsItems(List list) {
                shown.clear();
                for (Object item : list) {
                    shown.add((NotificationPackBean) item);
                }
            }

            @Override
            public void showSettingsEmpty() {
            }

            @Override
            public void hideLoading() {
            }

            @Override
            public void showMessage(String msg) {
            }

            @Override
            public Context getViewContext() {
                return context;
            }
        };
    }

    @Test
    public void userAppsAndForwardedSystemAppsAreOfferedWithTheirSwitches() {
        install("com.whatsapp", false);
        install("org.telegram.messenger", false);
        install("com.android.mms", true);
        install("com.android.settings", true);
        // com.android.mms is a system app and com.whatsapp a user app, so the saved list marks one
        // of each as forwarded.
        NotificationAppListManager.getInstance().saveAppList(Arrays.asList("com.android.mms", "com.whatsapp"));

        new NotificationAppPresenter(view()).showBluetoothSettings();

        List<String> names = new ArrayList<>();
        List<Boolean> checked = new ArrayList<>();
        for (NotificationPackBean bean : shown) {
            // The test application's own package is left out, so the comparison covers only the
            // four packages installed above.
            if (!bean.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                names.add(bean.getPackageName());
                checked.add(bean.isChecked());
            }
        }
        // com.android.settings is a system app that is not in the saved list, so it is absent;
        // com.android.mms is a system app, but it is saved, so it appears.
        assertEquals(Arrays.asList("org.telegram.messenger", "com.whatsapp", "com.android.mms"), names);
        // Only telegram is unchecked, because it is the one offered app missing from the saved
        // list.
        assertEquals(Arrays.asList(false, true, true), checked);

        // Switching telegram on adds it and switching whatsapp off removes it. Starting from [mms,
        // whatsapp], the list becomes [mms, telegram], with the new entry after the ones already
        // kept.
        NotificationAppListManager.getInstance().addOrRemoveNotificationApp("org.telegram.messenger", true);
        NotificationAppListManager.getInstance().addOrRemoveNotificationApp("com.whatsapp", false);
        assertEquals(Arrays.asList("com.android.mms", "org.telegram.messenger"),
                NotificationAppListManager.getInstance().getAppList());
    }
}
