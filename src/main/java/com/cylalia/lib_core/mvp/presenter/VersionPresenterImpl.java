/*
 * Checks for an app update. checkVersion sends the user token, null, the platform name "Android",
 * the build code and the version name to an UpdateRepository model. A successful reply that
 * carries data shows the version. A failed reply, a successful reply with no data, or a stream
 * error shows the version error.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerAppVersionBean;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import contract.VersionApi;
import contract.VersionPresenter;
import contract.VersionView;

import app.health.UpdateRepository;

public class VersionPresenterImpl extends BluetoothDataPresenter implements VersionPresenter {
    public VersionPresenterImpl(VersionView view) {
        super(view);
    }

    @Override
    protected VersionApi createModel() {
        // Returns an UpdateRepository typed as VersionApi, which is the type the model cast in
        // checkVersion expects.
        return new UpdateRepository(context);
    }

    @Override
    public void checkVersion() {
        String token = UserOperationManager.get().getToken();
        String buildCode = NumberUtils.getVersionCode();         // 终端应用构建代码
        String versionName = SettingsManager.versionName;               // 终端应用版本名称

        addDisposable(((VersionApi) model).checkVersionUpdate(token, null, "Android", buildCode, versionName)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::onVersionResult, this::onVersionError));
    }

    private void onVersionResult(BaseEntity<ServerAppVersionBean> entity) {
        if (entity.isSuccess()) {
            ServerAppVersionBean bean = entity.getData();
            // Success alone is not enough: a successful entity whose data is null still shows the
            // version error.
            if (bean != null && view != null) {
                ((VersionView) view).showVersion(bean);
            } else if (view != null) {
                ((VersionView) view).showVersionError();
            }
        } else if (view != null) {
            ((VersionView) view).showVersionError();
        }
    }

    /**
     * A stream error gives the same showVersionError as a failed or empty reply.
     */
    private void onVersionError(Throwable throwable) {
        if (view != null) {
            ((VersionView) view).showVersionError();
        }
    }
}
