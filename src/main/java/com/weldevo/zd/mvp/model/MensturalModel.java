/*
 * Reads and uploads menstrual history through the shared network API, forwarding the access token
 * to each call.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.weldevo.zd.base.BaseModel;
import com.weldevo.zd.bean.health.UpdateMensturalBean;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.MensturalHistory2;
import com.weldevo.zd.mvp.Contract.MensturalContract;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MensturalModel extends BaseModel implements MensturalContract.IMensturalModel
{
    private String TAG = "MensturalModel";

    public MensturalModel(Context context)
    {
        super(context);
    }

    @Override
    public Flowable<BaseEntity<List<MensturalHistory2>>> getMensturalHistory(String accessToken)
    {
        return getApi().getMensturalHistory(accessToken);
    }

    @Override
    public Flowable<BaseEntity> updateMensturalHistory(String accessToken, UpdateMensturalBean updateMensturalBean)
    {
        // The update bean is serialised to JSON with Gson and sent as a JSON request body. The
        // body is also logged at info level before it is sent.
        Gson gson = new Gson();
        String json = gson.toJson(updateMensturalBean);
        Log.i(TAG,"json  = " + json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        // A raw cast adapts whatever the upload call returns to the declared Flowable<BaseEntity>
        // type, which leaves the cast unchecked.
        return (Flowable) getApi().uploadMensturalHistory(accessToken,body);
    }
}
