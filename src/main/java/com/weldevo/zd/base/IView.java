package com.weldevo.zd.base;

import android.content.Context;

import com.cylalia.lib_core.base.BaseView;

/**
 * @describe View接口基类(所有接口实现此接口)
 */
public interface IView<T> {

    default void onRefreshData() {
    }

    void showLoading();

    void hideLoading();

    // A screen on the program's base classes shows it as the program's message.
    default void showToast(String text) {
        if (this instanceof BaseView) {
            ((BaseView) this).showMessage(text);
        }
    }

    /**
     * BasePresenter reads this in its constructor, so it must return a usable context before
     * createPresenter runs.
     */
    Context getViewContext();

}
