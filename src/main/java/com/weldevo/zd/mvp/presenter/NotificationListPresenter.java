/*
 * Builds the list of installed apps shown on the notification app list screen and marks the ones
 * already saved in NotificationAppListManager. requestNotificationAppData shows loading and takes
 * the installed packages from the PackageManager. It then filters them and converts them to
 * NotificationPackBean items in a map step, sorts the items and hands the result to the view, with
 * isSystemApp supplying the filter's system check. Loading is hidden in doFinally, so it is
 * cleared whether the list arrives or an error occurs.
 */
package com.weldevo.zd.mvp.presenter;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.weldevo.zd.base.BasePresenter;
import com.cylalia.lib_core.bean.notification.NotificationPackBean;
import com.cylalia.lib_core.common.NotificationAppListManager;
import com.weldevo.zd.mvp.Contract.NotificationListContract;
import com.weldevo.zd.mvp.model.NotificationListModel;
import com.weldevo.zd.tool.LogUtil;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotificationListPresenter extends BasePresenter<NotificationListContract.INotificationListModel, NotificationListContract.INotificationListView>
        implements NotificationListContract.INotificationListPresenter {

    public NotificationListPresenter(NotificationListContract.INotificationListView rootView) {
        super(rootView);
    }

    @Override
    protected NotificationListContract.INotificationListModel createModel() {
        return new NotificationListModel(mContext);
    }

    @Override
    public void requestNotificationAppData() {
        if (mRootView != null) {
            mRootView.showLoading();
        }
        // Flowable.just takes an already computed value, so getInstalledPackages runs on the
        // calling thread before the stream is built. Only the map and the later steps run inside
        // the stream.
        addCompositeDisposable(Flowable.just(mContext.getPackageManager().getInstalledPackages(0))
                .map(packageInfos -> {

                    // The saved package list is read once per call and used both to decide which
                    // apps to keep and to set their checked state.
                    List<String> notificationAppList = NotificationAppListManager.getInstance().getAppList();
                    List<NotificationPackBean> notificationPackBeans = new ArrayList<>();
                    for (PackageInfo info : packageInfos) {
                        // An app is kept when it is already in the saved list or is not a system
                        // app. For example, a user-installed app not yet saved is kept unchecked,
                        // a saved system app is kept checked, and an unsaved system app is left
                        // out.
                        boolean dropApp = notificationAppList.contains(info.packageName) || !isSystemApp(info.applicationInfo);
                        if (dropApp) {
                            NotificationPackBean packBean = new NotificationPackBean();
                            packBean.setAppName(mContext.getPackageManager().getApplicationLabel(info.applicationInfo).toString());
                            packBean.setIcon(mContext.getPackageManager().getApplicationIcon(info.applicationInfo));
                            packBean.setPackageName(info.packageName);
                            packBean.setChecked(notificationAppList.contains(info.packageName));
                            notificationPackBeans.add(packBean);
                        }
                    }

                    // Sorts by package name in reverse case-insensitive order, because the
                    // comparator compares o2 to o1. For example, com.b.app comes before com.A.app.
                    Collections.sort(notificationPackBeans, (o1, o2) -> o2.getPackageName().compareToIgnoreCase(o1.getPackageName()));

                    return notificationPackBeans;
                }).compose(RxSchedulers.<List<NotificationPackBean>>applySchedulers())
                .doFinally(() -> {
                    if (mRootView != null) {
                        mRootView.hideLoading();
                    }
                })
                .subscribe(notificationPackBeans -> {
                    LogUtil.d(getClass().getSimpleName(), "notificationPackBeans = " + notificationPackBeans.toString());
                    if (mRootView != null)
                        mRootView.onResponseNotificationList(notificationPackBeans);
                }, throwable -> {
                    // Any error from the map step is logged and then ends in
                    // onResponseNotificationEmpty.
                    LogUtil.e(getClass().getSimpleName(), "throwable = " + throwable.getMessage());
                    if (mRootView != null)
                        mRootView.onResponseNotificationEmpty();
                }));
    }

    /**
     * True when either FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP is set, so a preinstalled app that
     * has received an update still counts as a system app.
     */
    private boolean isSystemApp(ApplicationInfo info) {
        return ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ||
                (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

}
