/*
 * Loads the About screen's links and checks for an app update, passing each result from the model
 * to the view. getLinks first reads the AppConfigData cached by the model and only calls the
 * server when nothing is cached or the record was stored on another day. A fresh result is stamped
 * with the current time, given the cached row's id and saved back before it is shown. checkUpdate
 * maps every outcome to either onResponseVersionSuccess or onResponseVersionFail. Every view call
 * is guarded because mRootView can be null.
 */
package com.weldevo.zd.mvp.presenter;

import com.weldevo.zd.base.BasePresenter;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerAppVersionBean;
import com.weldevo.zd.mvp.Contract.AboutContract;
import com.weldevo.zd.mvp.model.AboutModel;
import com.weldevo.zd.tool.DateUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.weldevo.zd.tool.Utils;

import java.util.Date;

public class AboutPresenter extends BasePresenter<AboutContract.IAboutModel, AboutContract.IAboutView> implements AboutContract.IAboutPresenter {
    public AboutPresenter(AboutContract.IAboutView baseView) {
        super(baseView);
    }

    @Override // com.weldevo.zd.base.BasePresenter
    protected AboutContract.IAboutModel createModel() {
        return new AboutModel(this.mContext);
    }

    @Override // com.weldevo.zd.mvp.Contract.AboutContract.IAboutPresenter
    public void getLinks() {
        boolean loadLatestData;
        Long id;
        AppConfigData appConfigFromDao = ((AboutContract.IAboutModel) this.mModel).getAppConfigFromDao();
        if (appConfigFromDao == null) {
            loadLatestData = true;
        } else {
            // Cached links are only reused on the day they were stored
            long timestamp = appConfigFromDao.getTimestamp();
            // `true ^ x` is the negation of x. A record stored yesterday gives two different date
            // values, so equals is false and loadLatestData becomes true. A record from today
            // gives false, and it is shown without a request.
            loadLatestData = true ^ DateUtils.getCurrentDate(new Date(timestamp)).equals(DateUtils.getCurrentDate(new Date()));
        }
        if (!loadLatestData) {
            if (this.mRootView != null) {
                ((AboutContract.IAboutView) this.mRootView).onResponseLinksSuccess(appConfigFromDao);
                return;
            }
            return;
        }
        String[] keys = {"contactUrl", "latestNewsUrl"};
        String token = UserOperationManager.get().getToken();
        // The cached row's id is carried into the new record so the saved data keeps the same id;
        // with no cache it stays null.
        if (appConfigFromDao == null) {
            id = null;
        } else {
            id = appConfigFromDao.getId();
        }
        // A successful response with null data ends with no view callback, while a failed response
        // or an error both go to onFail.
        addCompositeDisposable(((AboutContract.IAboutModel) this.mModel).getLinks(keys, token).compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> {
            if (baseEntity.isSuccess()) {
                AppConfigData appConfigData = (AppConfigData) baseEntity.getData();
                if (appConfigData != null) {
                    // The same-day test above reads this timestamp on the next call.
                    appConfigData.setTimestamp(System.currentTimeMillis());
                    appConfigData.setId(id);
                    ((AboutContract.IAboutModel) this.mModel).addAppConfig(appConfigData);
                    if (this.mRootView != null) {
                        ((AboutContract.IAboutView) this.mRootView).onResponseLinksSuccess(appConfigData);
                        return;
                    }
                    return;
                }
                return;
            }
            onFail();
        }, e -> onFail()));
    }

    private void onFail() {
        if (this.mRootView != null) {
            ((AboutContract.IAboutView) this.mRootView).onResponseLinksFail();
        }
    }

    @Override // com.weldevo.zd.mvp.Contract.AboutContract.IAboutPresenter
    public void checkUpdate() {
        // Sends the token, platform, language and a fixed version string. A success with data
        // calls onResponseVersionSuccess; a success without data, a failed response or an error
        // each call onResponseVersionFail when the view is present.
        addCompositeDisposable(((AboutContract.IAboutModel) this.mModel).checkUpdate(UserOperationManager.get().getToken(), null, "Android", Utils.getLanguage(), "1.2.2").compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> {
            if (baseEntity.isSuccess()) {
                ServerAppVersionBean serverAppVersionBean = (ServerAppVersionBean) baseEntity.getData();
                if (serverAppVersionBean != null && this.mRootView != null) {
                    ((AboutContract.IAboutView) this.mRootView).onResponseVersionSuccess(serverAppVersionBean);
                    return;
                } else if (this.mRootView != null) {
                    ((AboutContract.IAboutView) this.mRootView).onResponseVersionFail();
                    return;
                } else {
                    return;
                }
            }
            if (this.mRootView != null) {
                ((AboutContract.IAboutView) this.mRootView).onResponseVersionFail();
            }
        }, e -> {
            if (this.mRootView != null) {
                ((AboutContract.IAboutView) this.mRootView).onResponseVersionFail();
            }
        }));
    }
}
