package com.cylalia.lib_core.base;

import android.content.Context;

/**
 * View side of the program's MVP: activities, fragments and services implement it, and the
 * presenter reaches its screen through it. Activities answer getViewContext, fragments and
 * services getContext2; each name falls back on the other, so a view overrides one of them.
 */
public interface BaseView {

    default void showLoading() {
    }

    void hideLoading();

    void showMessage(String msg);

    default Context getViewContext() {
        return getContext2();
    }

    default Context getContext2() {
        return getViewContext();
    }
}
