package com.weldevo.zd.base;

import com.cylalia.lib_core.base.BasePresenter2;

/**
 * @describe Presenter接口基类(所有接口实现此接口)
 */
public interface IPresenter extends BasePresenter2 {

    /**
     * Called by the base view right after the presenter is created. onDetach releases the view,
     * model and subscriptions.
     */
    void onAttach();

    void onDetach();

    // W's screens sit on the program's BaseActivity and BaseFragment, which attach and detach
    // their presenter under these names.
    @Override
    default void attachView() {
        onAttach();
    }

    @Override
    default void detachView() {
        onDetach();
    }
}
