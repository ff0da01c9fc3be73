/*
 * Asks the server whether an Amazon order id belongs to the given merchant and shop. It posts the
 * three values as JSON with the token and returns the Api's Flowable of the order result, which
 * sends nothing until subscribed.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;

import com.weldevo.zd.base.BaseModel;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.AmzOrderBean;
import com.weldevo.zd.mvp.Contract.AmazonOrderContract;

import io.reactivex.Flowable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过orderId验证亚马逊设备购买情况
 *
 */
public class AmazonOrderModel extends BaseModel implements AmazonOrderContract.IAmazonOrderModel {


    public AmazonOrderModel(Context context) {
        super(context);
    }

    @Override
    public Flowable<BaseEntity<AmzOrderBean>> verifyOrder(String token, long amzMerchantId, long amzShopId, String orderId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The keys here carry an amz prefix, unlike the merchantId and shopId keys in the
            // email code request, so each body must match its own endpoint.
            jsonObject.put("amzMerchantId", amzMerchantId);
            jsonObject.put("amzShopId", amzShopId);
            jsonObject.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApi().verifyAmzOrder(token, body);
    }
}
