/*
 * Requests an email verification code for an Amazon merchant, shop, user and device, then checks a
 * code against an email. Both calls post a JSON body with the token and return the Api's Flowable,
 * so nothing is sent before subscription.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;

import com.weldevo.zd.base.BaseModel;
import com.cylalia.lib_core.http.BaseEntity;
import com.weldevo.zd.mvp.Contract.AmazonEmailContract;

import io.reactivex.Flowable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码
 *
 */
public class AmazonEmailModel extends BaseModel implements AmazonEmailContract.IAmazonEmailModel {


    public AmazonEmailModel(Context context) {
        super(context);
    }

    /**
     * Sends merchant, shop and user ids, the device MAC and the email. A JSONException is only
     * printed, and the request still goes out.
     */
    @Override
    public Flowable<BaseEntity> getCode(String token, long amzMerchantId, long amzShopId, long amzUserId, String deviceMac, String amzEmail) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("merchantId", amzMerchantId);
            jsonObject.put("shopId", amzShopId);
            jsonObject.put("userId", amzUserId);
            jsonObject.put("macAddress", deviceMac);
            jsonObject.put("email", amzEmail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        // The raw cast returns the Api's stream as Flowable<BaseEntity>, whatever type parameter
        // the Api declares.
        return (Flowable) getApi().getAmzEmailCode(token, body);
    }

    /**
     * Only the email and the typed code are sent here; none of the ids or the MAC given to getCode
     * are repeated.
     */
    @Override
    public Flowable<BaseEntity> verifyCode(String token, String amzEmail, String amzEmailCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", amzEmail);
            jsonObject.put("code", amzEmailCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return (Flowable) getApi().verifyAmzEmailCode(token, body);
    }
}
