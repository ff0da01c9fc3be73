package com.cylalia.lib_core.base;

import android.content.Context;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter base class of the program. The constructor takes the view, reads its context and
 * builds the model (createModel) and the repository (createRepository) that the subclass works
 * with. Subscriptions are kept with addDisposable and disposed when the screen detaches.
 */
public abstract class BasePresenter<M, V extends BaseView> implements BasePresenter2 {

    public Context context;
    public V view;
    public M model;
    protected M repository;
    private CompositeDisposable compositeDisposable;

    /**
     * createModel and createRepository run here, before the subclass's own fields are set.
     */
    public BasePresenter(V view) {
        this.view = view;
        this.context = view != null ? view.getViewContext() : null;
        this.model = createModel();
        this.repository = createRepository();
        this.compositeDisposable = new CompositeDisposable();
    }

    protected M createModel() {
        return null;
    }

    protected M createRepository() {
        return null;
    }

    @Override
    public void attachView() {
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
    }

    /**
     * Disposes every subscription and lets go of the view; later results find view null.
     */
    @Override
    public void detachView() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        view = null;
    }

    public void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    public void addSubscription(Disposable disposable) {
        addDisposable(disposable);
    }
}
