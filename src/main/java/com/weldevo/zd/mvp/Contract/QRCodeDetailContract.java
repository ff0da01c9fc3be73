/*
 * Defines the contract for fetching a stored QR code by int id, on top of the Bluetooth data
 * contract.
 */
package com.weldevo.zd.mvp.Contract;

import com.cylalia.lib_core.bean.dao.QRCodeData;

import io.reactivex.Flowable;

import java.util.List;

public class QRCodeDetailContract {
    public interface IQRCodeDetailView extends BluetoothDataContract.IBluetoothDataView {
        void onRequestQRCodeSuccess(QRCodeData qrCodeData);

        void onRequestQRCodeFail();
    }

    public interface IQRCodeDetailPresenter extends BluetoothDataContract.IBluetoothDataPresenter {
        void requestQRCode(int id);
    }

    public interface IQRCodeDetailModel extends BluetoothDataContract.IBluetoothDataModel {
        /**
         * Returns a Flowable list for one id, while the view callback takes a single QRCodeData,
         * so a presenter has to pick one item or call the fail callback.
         */
        Flowable<List<QRCodeData>> requestQRCode(int id);
    }
}
