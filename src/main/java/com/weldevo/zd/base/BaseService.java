/*
 * Base for services that act as a view for a presenter: onCreate creates and attaches it, and
 * onDestroy detaches it and disposes any subscriptions added through addSubscribe. Loading
 * indicators are empty because a service has no screen.
 */
package com.weldevo.zd.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import androidx.annotation.Nullable;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * @describe 服务基类
 */
public abstract class BaseService<P extends IPresenter> extends Service implements IView {

    protected P mPresenter;
    protected CompositeDisposable mCompositeDisposable;

    @Override
    public void onCreate() {
        super.onCreate();
        mPresenter = createPresenter();
        if (null != mPresenter) {
            mPresenter.onAttach();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Clients that bind receive no IBinder, so the service works only as a started service.
        return null;
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void onRefreshData() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showToast(String text) {
        // Toast.makeText needs a thread with a Looper, so callers off the main thread must switch
        // to it first.
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected abstract P createPresenter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null)
            mPresenter.onDetach();
        mPresenter = null;
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable.dispose();
        }
    }

    protected void addSubscribe(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }


}
