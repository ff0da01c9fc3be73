/*
 * Defines the Mine screen's update check on top of the Bluetooth data contract. checkUpdate takes
 * no arguments, while the model needs an app id, version code, platform, market and version name,
 * so the presenter supplies these itself. The view gets the server version bean or a failure.
 */
package com.weldevo.zd.mvp.Contract;

import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerAppVersionBean;

import io.reactivex.Flowable;

public class MineContract {
    public interface IMineView extends BluetoothDataContract.IBluetoothDataView {
        void onResponseVersionSuccess(ServerAppVersionBean serverAppVersion);

        void onResponseVersionFail();
    }

    public interface IMinePresenter extends BluetoothDataContract.IBluetoothDataPresenter {
        void checkUpdate();
    }

    public interface IMineModel extends BluetoothDataContract.IBluetoothDataModel {
        Flowable<BaseEntity<ServerAppVersionBean>> checkUpdate(String appId, Integer versionCode, String platform, String market, String versionName);
    }
}
