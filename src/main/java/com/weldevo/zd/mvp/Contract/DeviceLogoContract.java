/*
 * Declares interfaces on the base view, presenter and model types for fetching a list of device
 * logos. The view gets one of three outcomes: success with the list, failure, or empty.
 */
package com.weldevo.zd.mvp.Contract;

import com.weldevo.zd.base.IModel;
import com.weldevo.zd.base.IPresenter;
import com.weldevo.zd.base.IView;
import com.cylalia.lib_core.http.BaseEntity;
import com.weldevo.zd.http.bean.ServerDeviceLogoBean;

import io.reactivex.Flowable;

import java.util.List;

public class DeviceLogoContract {
    public interface IDeviceLogoView extends IView {

        void onRequestDeviceLogoSuccess(List<ServerDeviceLogoBean> deviceLogoList);
        void onRequestDeviceLogoFail();
        void onRequestDeviceLogoEmpty();

    }

    public interface IDeviceLogoPresenter extends IPresenter {

        void getWatchLogoList();
    }

    public interface IDeviceLogoModel extends IModel {

        /**
         * Needs a token that the presenter's getWatchLogoList does not take, and returns the list
         * inside a BaseEntity.
         */
        Flowable<BaseEntity<List<ServerDeviceLogoBean>>> getWatchLogoList(String token);
    }
}
