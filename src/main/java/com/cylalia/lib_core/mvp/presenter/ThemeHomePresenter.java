/*
 * Makes three server requests for the watch-face screens, each built the same way: the token is
 * empty when no server user info is stored, the work runs on the I/O scheduler, and the reply
 * comes back on the main thread. showWatchFaceSettings asks for the watch-face index and
 * hideWatchFaceSettings for the theme-home list, both with the watch type and the stored firmware
 * code; resetWatchFaceSettings asks for banners with the token alone. Each reply is routed by
 * code: 200 shows the data, 402 posts a "login_token_fail" EventMessage, and any other code gives
 * the same view call as a thrown error.
 */
package com.cylalia.lib_core.mvp.presenter;

import org.greenrobot.eventbus.EventBus;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.http.bean.ServerWatchFaceIndexBean;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import app.bluetooth.WatchBleManager;

import app.health.BannerRepository;

import java.util.List;

import mvp.contract.BannerApi;
import mvp.contract.WatchFaceSettingsView;
import mvp.contract.WatchFaceListView;

public class ThemeHomePresenter extends BluetoothDataPresenter implements WatchFaceSettingsView {

    public ThemeHomePresenter(WatchFaceListView view) {
        super(view);
    }

    @Override
    public void showWatchFaceSettings() {
        // With no stored user info the request still goes out, carrying an empty token.
        String token = "";
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo != null) {
            token = serverUserInfo.getToken();
        }
        // A missing firmware code becomes "0"; stored text that is not a number makes parseInt
        // throw before the request is sent.
        String code = (String) SPUtils.getFileValue(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        addDisposable(((BannerApi) model).requestWatchFaceIndex(token, WatchBleManager.getInstance().getWatchType(), Integer.parseInt(code))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(response -> this.handleWatchFaceResponse(response), throwable -> handleWatchFaceError(throwable)));
    }

    private void handleWatchFaceError(Throwable throwable) {
        if (view != null) {
            ((WatchFaceListView) view).showWatchFaceListEmpty();
        }
    }

    /**
     * On 200 the data must be a ServerWatchFaceIndexBean, or the cast fails; any code other than
     * 200 or 402 gets the same showWatchFaceListEmpty as a network error.
     */
    private void handleWatchFaceResponse(BaseEntity response) {
        int code = response.getCode();
        switch (code) {
            case 200:
                ((WatchFaceListView) view).showWatchFaceIndex((ServerWatchFaceIndexBean) response.getData());
                break;
            // On 402 a "login_token_fail" EventMessage is passed to EventBus.getDefault().post and the view is
            // not updated.
            case 402:
                EventBus.getDefault().post(new EventMessage("login_token_fail"));
                break;
            default:
                ((WatchFaceListView) view).showWatchFaceListEmpty();
                break;
        }
    }

    @Override
    public void hideWatchFaceSettings() {
        String token = "";
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo != null) {
            token = serverUserInfo.getToken();
        }
        String code = (String) SPUtils.getFileValue(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        addDisposable(((BannerApi) model).requestThemeHome(token, WatchBleManager.getInstance().getWatchType(), Integer.parseInt(code))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(response -> this.handleThemeHomeResponse(response), throwable -> handleThemeHomeError(throwable)));
    }

    private void handleThemeHomeError(Throwable throwable) {
        if (view != null) {
            ((WatchFaceListView) view).refreshWatchFaceList();
        }
    }

    /**
     * On 200 the data is passed on as a raw List; codes other than 200 and 402 call
     * refreshWatchFaceList, just as handleThemeHomeError does.
     */
    private void handleThemeHomeResponse(BaseEntity response) {
        int code = response.getCode();
        switch (code) {
            case 200:
                ((WatchFaceListView) view).showWatchFaceListItems((List) response.getData());
                break;
            case 402:
                EventBus.getDefault().post(new EventMessage("login_token_fail"));
                break;
            default:
                ((WatchFaceListView) view).refreshWatchFaceList();
                break;
        }
    }

    @Override
    public void resetWatchFaceSettings() {
        String token = "";
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo != null) {
            token = serverUserInfo.getToken();
        }
        // Banners depend only on the user's token, so neither the watch type nor the firmware code
        // is read here.
        addDisposable(((BannerApi) model).getBanners(token)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(response -> this.handleBannersResponse(response), throwable -> handleBannersError(throwable)));
    }

    private void handleBannersError(Throwable throwable) {
        if (view != null) {
            ((WatchFaceListView) view).showWatchFaceListLoading();
        }
    }

    /**
     * On 200 the banner list goes to showWatchFaceListAll; other codes and thrown errors both call
     * showWatchFaceListLoading, and 402 only posts the login event.
     */
    private void handleBannersResponse(BaseEntity response) {
        int code = response.getCode();
        switch (code) {
            case 200:
                ((WatchFaceListView) view).showWatchFaceListAll((List) response.getData());
                break;
            case 402:
                EventBus.getDefault().post(new EventMessage("login_token_fail"));
                break;
            default:
                ((WatchFaceListView) view).showWatchFaceListLoading();
                break;
        }
    }

    @Override
    protected BannerApi createModel() {
        return new BannerRepository(context);
    }
}
