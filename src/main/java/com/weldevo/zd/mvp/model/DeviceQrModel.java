/*
 * Uploads QR codes to the server, clears them there, and keeps local copies per type for the
 * current user. The server calls build a JSON body and return the Api's Flowable, so they run on
 * subscription. The database calls run at once when invoked. A local save first clears the same
 * type, so saving again replaces the earlier code of that type rather than adding to it.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;

import com.weldevo.zd.base.BaseModel;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.weldevo.zd.db.QRCodeDataDao;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.MyQRCodeResp;
import com.weldevo.zd.mvp.Contract.DeviceQrContract;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceQrModel extends BaseModel implements DeviceQrContract.IAboutModel {
    public DeviceQrModel(Context context) {
        super(context);
    }

    @Override
    public Flowable<BaseEntity<MyQRCodeResp>> uploadQrCode(String token,String qrCodeText, int type, int width, int height, String remark) {
        // Sends the QR text, width, height, type and remark. A JSONException is only printed, and
        // the request still goes out.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qrCodeText", qrCodeText);
            jsonObject.put("width", width);
            jsonObject.put("height", height);
            jsonObject.put("type", type);
            jsonObject.put("remark", remark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApi().uploadQrCode(token,body);
    }


    @Override
    public void saveQRCodeDataToDao(QRCodeData entity) {
        // Removes the current user's stored codes of this type before the insert. The clearing
        // runs immediately, and the Flowable it returns is not needed here.
        clearQRCodeData(entity.getType());
        getDB().getQRCodeDataDao().insertInTx(entity);
    }

    @Override
    public Flowable<Boolean> clearQRCodeData(int type) {
        // Matches both the current user's uid and the type, so other users' codes and codes of
        // other types are kept.
        List<QRCodeData> list = getDB().getQRCodeDataDao().queryBuilder().where(QRCodeDataDao.Properties.Mid.eq(UserOperationManager.get().getUid())).where(QRCodeDataDao.Properties.Type.eq(type)).build().forCurrentThread().list();
        getDB().getQRCodeDataDao().deleteInTx(list);
        return Flowable.just(true);
    }

    @Override
    public Flowable<BaseEntity> clearQRCode(String token, Integer type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        // The raw cast returns the Api's stream as Flowable<BaseEntity>. This clears the code only
        // on the server; the local copy stays until clearQRCodeData is called.
        return (Flowable) getApi().clearQrCode(token,body);
    }


}
