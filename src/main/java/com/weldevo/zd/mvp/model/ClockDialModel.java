/*
 * Fetches watch face groups, and the faces inside one group, from the server. The token goes
 * straight to the Api and no result is kept.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;

import com.weldevo.zd.base.BaseModel;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerClockDialBean;
import com.cylalia.lib_core.http.bean.ServerClockDialGroupBean;
import com.weldevo.zd.mvp.Contract.ClockDialContract;

import io.reactivex.Flowable;

import java.util.List;

/**
 * 选择表盘界面
 *
 */
public class ClockDialModel extends BaseModel implements ClockDialContract.IClockDialModel {


    public ClockDialModel(Context context) {
        super(context);
    }


    @Override
    public Flowable<BaseEntity<List<ServerClockDialGroupBean>>> getClockDialGroupList(String token) {
        return getApi().findClockDialGroup(token);
    }

    @Override
    public Flowable<BaseEntity<List<ServerClockDialBean>>> getClockDialList(String token, Long groupId) {
        // The group id selects which faces come back, for example an id taken from the group list.
        return getApi().findClockDialByGroupId(token, groupId);
    }
}
