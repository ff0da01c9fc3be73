/*
 * Base presenter that takes its view in the constructor, builds its model through createModel, and
 * keeps a weak reference to the view on onAttach. onDetach destroys the model, clears the
 * subscriptions and nulls the view, model and composite, so a presenter is not reusable after it.
 */
package com.weldevo.zd.base;

import android.content.Context;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * @describe Presenter基类
 */
public abstract class BasePresenter<M extends IModel, V extends IView> implements IPresenter {

    protected Context mContext;
    protected V mRootView;
    protected M mModel;
    private Reference<V> mView;
    private CompositeDisposable compositeDisposable;

    public BasePresenter(V view) {
        mRootView = view;
        mContext = view.getViewContext();
        // createModel runs inside this constructor, before subclass field initializers, so it must
        // not read subclass fields.
        mModel = createModel();
        compositeDisposable = new CompositeDisposable();
    }

    protected abstract M createModel();

    /**
     * model与view建立联系
     */
    @Override
    public void onAttach() {
        mView = new WeakReference<>(mRootView);
    }

    public void addCompositeDisposable(Disposable disposable) {
        // After onDetach the composite is null, so disposables added later are neither tracked nor
        // disposed.
        if (compositeDisposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    /**
     * 取消与view的绑定
     */
    @Override
    public void onDetach() {
        if (mView != null) {
            mView.clear();
        }
        if (mModel != null) {
            mModel.onDestroy();
        }
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        compositeDisposable = null;
        mView = null;
        mModel = null;
        mRootView = null;
    }
}
