/*
 * Checks the server for an app update and reports the outcome to the view. showConnectControl
 * reads the token, language and version name at call time. It sends the request through the
 * VersionCheckService built in createModel and hands the subscription to addDisposable. Replies go
 * to onVersionResult and stream errors to onVersionError, and these call onCheckUpdateSuccess or
 * onCheckUpdateFail.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerAppVersionBean;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.tool.LanguageUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import com.cylalia.lib_core.base.BasePresenter;

import io.reactivex.disposables.Disposable;

import mvp.contract.AppVersionApi;
import mvp.contract.AppVersionView;
import mvp.contract.ConnectControlView;

import app.health.VersionCheckService;

/**
 * Description 检查App版本升级
 */
public class AppVersionPresenter extends BasePresenter<AppVersionApi, AppVersionView> implements ConnectControlView {
    public AppVersionPresenter(AppVersionView view) {
        super(view);
    }

    @Override
    protected AppVersionApi createModel() {
        return new VersionCheckService(context);
    }

    @Override
    public void showConnectControl() {
        // The values are read on each call, so a changed login or language takes effect at the
        // next check.
        String token = UserOperationManager.get().getToken();
        String deviceType = "Android";
        String language = LanguageUtils.getLanguage();
        String version = SettingsManager.versionName;
        // The platform is always sent as "Android", along with the current language and
        // SettingsManager.versionName. The second argument is always null.
        Disposable disposable =
                model.checkVersionUpdate(token, null, deviceType, language, version).compose(RxSchedulers.ioToMainTransformer()).subscribe(
                        t -> AppVersionPresenter.this.onVersionResult((BaseEntity<ServerAppVersionBean>) t),
                        throwable -> AppVersionPresenter.this.onVersionError((Throwable) throwable));
        addDisposable(disposable);
    }

    /**
     * The throwable is ignored, and any stream error becomes a plain onCheckUpdateFail.
     */
    private void onVersionError(Throwable throwable) {
        if (view != null) {
            view.onCheckUpdateFail();
        }
    }

    /**
     * Success needs both isSuccess and non-null data, so a successful reply with an empty body
     * still counts as a failure. While no view is attached, every outcome is dropped without a
     * callback.
     */
    private void onVersionResult(BaseEntity<ServerAppVersionBean> t) {
        if (t.isSuccess()) {
            ServerAppVersionBean data = t.getData();
            if (data != null) {
                if (view != null) {
                    view.onCheckUpdateSuccess(data);
                } else {
                    if (view != null) {
                        view.onCheckUpdateFail();
                    }
                }
            } else {
                if (view != null) {
                    view.onCheckUpdateFail();
                }
            }
        } else {
            if (view != null) {
                view.onCheckUpdateFail();
            }
        }
    }
}
