/*
 * Declares view, presenter and model interfaces that add no methods to the base IView, IPresenter
 * and IModel types.
 */
package com.weldevo.zd.mvp.Contract;

import com.weldevo.zd.base.IModel;
import com.weldevo.zd.base.IPresenter;
import com.weldevo.zd.base.IView;

public class ConnectProgressContract {
    public interface IConnectProgressView extends IView {

    }

    public interface IConnectProgressPresenter extends IPresenter {

    }

    public interface IConnectProgressModel extends IModel {

    }
}
