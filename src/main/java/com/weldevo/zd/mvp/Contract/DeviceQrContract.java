/*
 * Declares QR-code interfaces, named IAbout, on the base view, presenter and model types. The
 * presenter uploads an image and clears codes by type. The model uploads and clears on the server
 * through Flowables that need a token, stores QRCodeData locally, and clears local data as a
 * Flowable of Boolean.
 */
package com.weldevo.zd.mvp.Contract;

import com.weldevo.zd.base.IModel;
import com.weldevo.zd.base.IPresenter;
import com.weldevo.zd.base.IView;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.MyQRCodeResp;

import io.reactivex.Flowable;

public class DeviceQrContract {
    public interface IAboutPresenter extends IPresenter {

        void uploadQrCode(String fileName, int width, int height, int cutX, int cutY, String macAddress);

        void clearQRCode(int type);
    }

    public interface IAboutView extends IView {

        void onResponseQRFail();

        void onResponseQRSuccess();

        void onClearQRCodeDataSuccess();

        void onClearQRCodeDataFail();
    }

    public interface IAboutModel extends IModel {

        /**
         * Takes a single cutSize and a currentUnixTime string, where the presenter takes cutX,
         * cutY and a macAddress.
         */
        Flowable<BaseEntity<MyQRCodeResp>> uploadQrCode(String fileName, String currentUnixTime, int width, int height, int cutSize, String token);

        Flowable<BaseEntity> clearQRCode(String token, Integer type);

        void saveQRCodeDataToDao(QRCodeData myQRCodeResp);

        Flowable<Boolean> clearQRCodeData(int type);
    }
}
