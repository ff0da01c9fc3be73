/*
 * Loads the current user's stored QR code records of one type from the local database.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.weldevo.zd.db.QRCodeDataDao;
import com.weldevo.zd.mvp.Contract.QRCodeDetailContract;

import io.reactivex.Flowable;

import java.util.List;

public class QRCodeDetailModel extends BluetoothDataModel implements QRCodeDetailContract.IQRCodeDetailModel {
    public QRCodeDetailModel(Context context) {
        super(context);
    }

    @Override
    public Flowable<List<QRCodeData>> requestQRCode(int type) {
        // Filters on both the logged-in uid and the type, so another account's codes are never
        // returned. The synchronous result is wrapped in a single-item Flowable.
        List<QRCodeData> list = getDB().getQRCodeDataDao().queryBuilder()
                .where(QRCodeDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .where(QRCodeDataDao.Properties.Type.eq(type)).build().forCurrentThread().list();
        return Flowable.just(list);
    }
}
