/*
 * Groups the model, view and presenter interfaces for an about screen. The model fetches version
 * and link data as RxJava Flowables of BaseEntity and reads or writes one AppConfigData locally.
 * The view gets a success and a fail callback per request, and the presenter's two methods take no
 * arguments.
 */
package com.weldevo.zd.mvp.Contract;

import com.weldevo.zd.base.IModel;
import com.weldevo.zd.base.IPresenter;
import com.weldevo.zd.base.IView;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerAppVersionBean;

import io.reactivex.Flowable;

public class AboutContract {
    public interface IAboutModel extends IModel {
        /**
         * Sends the app name, version, device type and locale; versionCode is a boxed Integer, so
         * the signature accepts null.
         */
        Flowable<BaseEntity<ServerAppVersionBean>> checkUpdate(String name, Integer versionCode, String versionName
                , String deviceType, String locale);

        Flowable<BaseEntity<AppConfigData>> getLinks(String[] linkArr, String locale);

        void addAppConfig(AppConfigData appConfig);

        AppConfigData getAppConfigFromDao();
    }

    public interface IAboutView extends IView {
        void onResponseVersionSuccess(ServerAppVersionBean bean);

        void onResponseVersionFail();

        void onResponseLinksSuccess(AppConfigData appConfig);

        void onResponseLinksFail();
    }

    public interface IAboutPresenter extends IPresenter {
        void checkUpdate();

        void getLinks();
    }
}
