/*
 * Declares health interfaces on the Bluetooth data types. The presenter's uploadMacClicks takes no
 * arguments, while the model's takes a token, a current Unix time string and an int, and returns a
 * Flowable of a raw BaseEntity.
 */
package com.weldevo.zd.mvp.Contract;

import com.cylalia.lib_core.http.BaseEntity;

import io.reactivex.Flowable;

public class HealthContract {
    public interface IHealthView extends BluetoothDataContract.IBluetoothDataView {


    }

    public interface IHealthPresenter extends BluetoothDataContract.IBluetoothDataPresenter {

        void uploadMacClicks();

    }

    public interface IHealthModel extends BluetoothDataContract.IBluetoothDataModel {

        Flowable<BaseEntity> uploadMacClicks(String token, String currentUnixTime, int i);

    }
}
