/*
 * Builds the list of installed apps that the user can toggle for notifications and sends it to a
 * SettingsListView. showBluetoothSettings shows loading and reads the installed packages.
 * buildPackageList turns them into NotificationPackBean items, which are delivered with
 * showSettingsItems, or with showSettingsEmpty on error. hideLoading runs when the stream ends
 * either way. A Handler field schedules a repeat of the whole load when the package list looks
 * incomplete.
 */
package com.cylalia.lib_core.mvp.presenter;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;

import com.cylalia.lib_core.bean.notification.NotificationPackBean;
import com.cylalia.lib_core.common.NotificationAppListManager;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.LogUtils;

import com.cylalia.lib_core.base.BasePresenter;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mvp.contract.PremiumApi;
import mvp.contract.BluetoothControlView;
import mvp.contract.SettingsListView;

import app.health.PremiumRepository;

public class NotificationAppPresenter extends BasePresenter<PremiumApi, SettingsListView> implements BluetoothControlView {
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs the presenter.
     */
    private Handler handler = new Handler();

    public NotificationAppPresenter(SettingsListView view) {
        super(view);
    }

    @Override
    protected PremiumApi createModel() {
        return new PremiumRepository(context);
    }

    @Override
    public void showBluetoothSettings() {
        if (view != null) {
            view.showLoading();
        }
        // Flowable.just takes an already computed value, so getInstalledPackages runs on the
        // calling thread while the chain is being built, not under the transformer's schedulers.
        addSubscription(
                Flowable.just(context.getPackageManager().getInstalledPackages(0))
                        .map(this::buildPackageList)
                        .compose(RxSchedulers.ioToMainTransformer())
                        .doFinally(this::onLoadFinished)
                        .subscribe(this::onPackagesLoaded, this::onPackagesError)
        );
    }

    private List buildPackageList(List installedPackages) {
        // Packages named in this list are included and pre-checked even when they are system apps.
        List<String> mOpenNotificationList = NotificationAppListManager.getInstance().getAppList();
        new StringBuilder().append("mOpenNotificationList:").append(mOpenNotificationList);
        List<NotificationPackBean> notificationPackBeans = new ArrayList<>();
        // Zero or one package is taken as an incomplete list. An empty list is emitted, and the
        // whole load is posted again after 1000 ms, repeating while this persists and a view is attached.
        if (installedPackages.size() == 1 || installedPackages.size() == 0) {
            // 列表为空或只有一项时，稍后重新加载
            handler.postDelayed(this::retryLoad, 1000);
            return notificationPackBeans;
        }
        for (Object object : installedPackages) {
            PackageInfo packageInfo = (PackageInfo) object;
            // An app is kept if the user list names it or it is not a system app. For example, a
            // system package absent from the list is dropped, while a user-installed app absent
            // from it appears unchecked.
            if (mOpenNotificationList.contains(packageInfo.packageName) || !isSystemPackage(packageInfo)) {
                NotificationPackBean notificationPackBean = new NotificationPackBean();
                notificationPackBean.setAppName(context.getPackageManager().
                        getApplicationLabel(packageInfo.applicationInfo).toString());
                notificationPackBean.setIcon(context.getPackageManager().
                        getApplicationIcon(packageInfo.applicationInfo));
                notificationPackBean.setPackageName(packageInfo.packageName);
                notificationPackBean.setChecked(mOpenNotificationList.contains(packageInfo.packageName));
                notificationPackBeans.add(notificationPackBean);
            }
        }
        // 按包名（忽略大小写）倒序排序
        Collections.sort(notificationPackBeans, (lhs, rhs) -> comparePackageName(lhs, rhs));
        return notificationPackBeans;
    }

    private static int comparePackageName(NotificationPackBean lhs, NotificationPackBean rhs) {
        // Comparing rhs to lhs gives descending order. For com.a and com.b, com.b sorts first.
        return rhs.getPackageName().compareToIgnoreCase(lhs.getPackageName());
    }

    /**
     * Runs through doFinally, so loading is hidden after success, error or cancellation.
     */
    private void onLoadFinished() {
        if (view != null) view.hideLoading();
    }

    private void onPackagesLoaded(List list) {
        LogUtils.d(this.getClass().getSimpleName(), "notificationPackBeans = " + list.toString());
        if (view != null) view.showSettingsItems(list);
    }

    private void onPackagesError(Throwable throwable) {
        LogUtils.warning(this.getClass().getSimpleName(), "throwable = " + throwable.getMessage());
        if (view != null) view.showSettingsEmpty();
    }

    private boolean isSystemPackage(PackageInfo pkgInfo) {
        // Treats both preinstalled apps and updated preinstalled apps as system packages.
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    private void retryLoad(){
        // Stops the retry chain once view is null; otherwise it reruns the full load, including
        // the loading indicator.
        if (view == null) return;
        showBluetoothSettings();
    }

}
