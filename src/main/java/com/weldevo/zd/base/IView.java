package com.weldevo.zd.base;

import android.content.Context;

/**
 * @describe View接口基类(所有接口实现此接口)
 */
public interface IView<T> {

    void onRefreshData();

    void showLoading();

    void hideLoading();

    void showToast(String text);

    /**
     * BasePresenter reads this in its constructor, so it must return a usable context before
     * createPresenter runs.
     */
    Context getViewContext();

}
