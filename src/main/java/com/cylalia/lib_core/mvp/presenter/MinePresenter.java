package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.base.BaseView;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerAppVersionBean;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SettingsManager;

import contract.MineView;
import contract.SettingsModel;

import app.health.SettingsService;
import app.health.UpdateRepository;

/**
 * The Mine tab's presenter: supplies SettingsService as the model; the medal list
 * (loadAllMedals) and the other requests come from BluetoothDataPresenter; checkVersion asks the
 * server for the newest app version as VersionPresenterImpl does.
 */
public class MinePresenter extends BluetoothDataPresenter {

    public MinePresenter(MineView view) {
        // The Mine tab is a BaseView as well; its contract does not say so.
        super((BaseView) view);
    }

    @Override
    protected SettingsModel createModel() {
        return new SettingsService(context);
    }

    public void checkVersion() {
        String token = UserOperationManager.get().getToken();
        addDisposable(new UpdateRepository(context).checkVersionUpdate(token, null, "Android", NumberUtils.getVersionCode(), SettingsManager.versionName)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onVersionResult((BaseEntity<ServerAppVersionBean>) entity), throwable -> onVersionResult(null)));
    }

    private void onVersionResult(BaseEntity<ServerAppVersionBean> entity) {
        if (view == null) {
            return;
        }
        if (entity != null && entity.isSuccess() && entity.getData() != null) {
            ((MineView) view).showAppVersion(entity.getData());
        } else {
            ((MineView) view).onVersionUnavailable();
        }
    }
}
