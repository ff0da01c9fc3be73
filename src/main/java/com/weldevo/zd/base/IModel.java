package com.weldevo.zd.base;

/**
 * @describe Model接口基类(所有)
 */
public interface IModel {

    /**
     * 在框架中{@link BasePresenter#onDetach()} 时会默认调用 {@link IModel#onDestroy()}
     */
    void onDestroy();

}
