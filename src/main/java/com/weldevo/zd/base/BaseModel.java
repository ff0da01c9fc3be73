/*
 * Base for data models. The constructor fetches the Retrofit service interfaces from
 * ApiRetrofit.getInstance() and the database session from DbUtils.get(), and subclasses reach them
 * through the getters. Subscriptions passed to addSubscribe are disposed together in onDestroy,
 * which BasePresenter.onDetach calls.
 */
package com.weldevo.zd.base;

import android.content.Context;

import com.weldevo.zd.db.DaoSession;
import com.cylalia.lib_core.http.Api;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.http.MapApi;
import com.weldevo.zd.http.TencentApi;
import com.weldevo.zd.tool.DbUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * @describe Model基类
 */
public class BaseModel implements IModel{

    protected Context mContext;
    private Api mApi;
    private MapApi mMapApi;
    private TencentApi mTencentApi;
    private DaoSession mDaoSession;
    private CompositeDisposable mCompositeDisposable;

    public BaseModel(Context context) {
        mContext = context;
        mCompositeDisposable = new CompositeDisposable();
        mApi = ApiRetrofit.getInstance().getApi();
        mMapApi = ApiRetrofit.getInstance().getMapApi();
        mTencentApi = ApiRetrofit.getInstance().getTencentApi();
        // Fetched once per model; the four getters return these cached references.
        mDaoSession = DbUtils.get().getDaoSession();
    }

    protected void addSubscribe(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    protected Api getApi() {
        return mApi;
    }

    protected MapApi getMapApi() {
        return mMapApi;
    }

    public TencentApi getTencentApi() {
        return mTencentApi;
    }

    protected DaoSession getDB() {
        return mDaoSession;
    }

    @Override
    public void onDestroy() {
        // clear disposes every held subscription, so requests still in flight stop delivering
        // results once the presenter detaches.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable.dispose();
        }
    }

}
