/*
 * Base service that creates and attaches a presenter in onCreate, then detaches and drops it in
 * onDestroy. It collects Rx subscriptions so onDestroy can dispose them together. onBind returns
 * null, so clients that bind get no binder.
 */
package com.cylalia.lib_core.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.cylalia.lib_core.base.BasePresenter2;
import com.cylalia.lib_core.base.BaseView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseService<P extends BasePresenter2> extends Service implements BaseView {

    protected BasePresenter2 presenter;
    protected CompositeDisposable disposables;

    protected abstract BasePresenter2 createPresenter();

    @Override
    public  void onCreate() {
        super.onCreate();
        this.presenter  =createPresenter();
        if (this.presenter != null) {
            this.presenter.attachView();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            this.presenter.detachView();
        }
        presenter = null;
        if (disposables != null) {
            disposables.clear();
            disposables.dispose();
        }
    }
    @Override
    public void hideLoading() {

    }

    /**
     * The CompositeDisposable is created on first use. After onDestroy disposes it, any later add
     * disposes the new subscription at once instead of keeping it.
     */
    protected void addDisposable(Disposable disposable){
            if (null == disposables) {
                disposables = new CompositeDisposable();
            }
            disposables.add(disposable);
    }


    @Override
    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Context getContext2() {
        return this;
    }



}
