package com.cylalia.lib_core.base;

/**
 * What a screen holds of its presenter: BaseActivity, BaseFragment and BaseService create one,
 * attach it when they start and detach it when they end.
 */
public interface BasePresenter2 {

    void attachView();

    void detachView();
}
