package com.weldevo.zd.base;

/**
 * @describe Presenter接口基类(所有接口实现此接口)
 */
public interface IPresenter {

    /**
     * Called by the base view right after the presenter is created. onDetach releases the view,
     * model and subscriptions.
     */
    void onAttach();

    void onDetach();
}
