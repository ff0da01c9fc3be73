/*
 * Fetches watch-face market lists, the user's faces, collected faces and theme home data through a
 * DialfaceListApi, and reports results on a DialfaceView. Most requests carry a token, the watch
 * type from WatchBleManager and the firmware code stored in SPUtils, all read again on every call.
 * The dynamic, hot, new and pay lists share two dispatchers keyed by a query name: loadDialfaces
 * for whole lists, answered through onMarketDialList, and loadDialfacesPage for paged lists,
 * answered through onDialInfo. Coded replies follow one pattern: 200 delivers data, 402 posts
 * login_token_fail on the default EventBus, and any other code or a thrown error calls
 * onRequestFailed. Downloading, saving and binding faces go to a DialPayPresenter created on first
 * use.
 */
package com.cylalia.lib_core.mvp.presenter;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import com.cylalia.lib_core.base.BasePresenter;

import app.bluetooth.WatchBleManager;

import io.reactivex.Flowable;

import java.util.List;

import mvp.contract.DialfaceListApi;
import mvp.contract.DialfaceContract;
import mvp.contract.DialPayView;
import mvp.contract.DialfaceView;

import app.health.DialfaceListRepository;

/**
 * 功能：表盘列表Presenter
 * 职责：通过 DialfaceListApi 调用后端接口，
 *      将 BaseEntity 结果通过 DialfaceView 通知 UI。
 */
public class DialfacePresenter extends BluetoothDataPresenter<DialfaceView, DialfaceListApi>
        implements DialfaceContract {

    public DialfacePresenter(DialfaceView view) {
        super(view);
    }

    @Override
    protected DialfaceListApi createModel() {
        return new DialfaceListRepository(context);
    }

    /**
     * 加载动态表盘
     */
    @Override
    public void loadDynamicDialfaces() {
        // The query name selects queryDialfaceDynamic inside loadDialfaces. A name it does not
        // list starts no request.
        loadDialfaces("queryDialfaceDynamic");
    }

    @Override
    public void loadDynamicDialfacesPage(int current, int size) {
        // current and size pass to the repository unchanged. The paged reply goes to
        // onDialInfo as one DialBean, not to onMarketDialList.
        loadDialfacesPage("queryDialfaceDynamic", current, size);
    }

    /**
     * 加载热门表盘
     */
    @Override
    public void loadHotDialfaces() {
        loadDialfaces("queryDialfaceHot");
    }

    @Override
    public void loadHotDialfacesPage(int current, int size) {
        loadDialfacesPage("queryDialfaceHot", current, size);
    }

    /**
     * 加载最新表盘
     */
    @Override
    public void loadNewDialfaces() {
        loadDialfaces("queryDialfaceNew");
    }

    @Override
    public void loadNewDialfacesPage(int current, int size) {
        loadDialfacesPage("queryDialfaceNew", current, size);
    }

    /** 加载收费/付费产品列表表盘 */
    @Override
    public void loadPayDialfacesPage(int current, int size) {
        loadDialfacesPage("queryDialfacePay", current, size);
    }

    @Override
    public void loadUserDials() {
        // This load takes the token from getToken, while the market loads read it from the server
        // user info.
        String token = UserOperationManager.get().getToken();
        int uid = UserOperationManager.get().getUid();
        // The firmware code is stored as a string with "0" as its default, so a device whose code
        // was never stored sends 0. A stored value that is not a decimal integer makes
        // Integer.parseInt throw before the request is built.
        String versionCode = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int type = WatchBleManager.getInstance().getWatchType();

        // The uid goes to the repository as a string here, but as an int in loadUserDialList.
        addSubscription(model.payMyWatchFaces2(String.valueOf(uid), token, type, Integer.parseInt(versionCode))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        this::handleUserDialList,
                        this::handleUserDialListError));
    }

    private void handleUserDialList(BaseEntity result) {
        // Only 200 reaches onDialDataList. 402 builds a login_token_fail EventMessage for
        // EventBus.getDefault().post and gives the view no callback. Every other code shows the error state.
        switch (result.getCode()) {
            case 200:
                // The reply's data is cast straight to a List, whereas the collected-faces reply
                // carries a DialBean whose list is taken out.
                view.onDialDataList((List) result.getData());
                break;
            case 402:
                EventBus.getDefault().post(new EventMessage("login_token_fail"));
                break;
            default:
                view.onRequestFailed();
                break;
        }
    }

    /**
     * A thrown error and a code other than 200 or 402 give the view the same onRequestFailed.
     */
    private void handleUserDialListError(Throwable e) {
        if (view != null) {
            view.onRequestFailed();
        }
    }

    @Override
    public void loadUserDialList() {
        int uid = UserOperationManager.get().getUid();
        String versionCode = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int type = WatchBleManager.getInstance().getWatchType();

        // Unlike the other loads, this one checks no code: the emitted list goes straight to
        // onWatchFaceList. Failures are dropped, so the view gets no callback.
        addSubscription(model.queryWatchFaces(uid, type, Integer.parseInt(versionCode))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        this::showDialfaces,
                        DialfacePresenter::ignoreDialsError));
    }

    @Override
    public void loadThemeHome(int type) {
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        // With no server user info the token is an empty string, and the request is still sent.
        String token = serverUserInfo != null ? serverUserInfo.getToken() : "";
        String versionCode = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int watchType = WatchBleManager.getInstance().getWatchType();

        addSubscription(model.queryThemeDialface(type, token, watchType, Integer.parseInt(versionCode))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        this::handleThemeHomeResult,
                        this::handleThemeHomeError));
    }

    private void handleThemeHomeResult(BaseEntity<ServerThemeHomeBean> result) {
        switch (result.getCode()) {
            case 200:
                view.onThemeHomeLoaded(result.getData());
                break;
            case 402:
                EventBus.getDefault().post(new EventMessage("login_token_fail"));
                break;
            default:
                view.onRequestFailed();
                break;
        }
    }

    private void handleThemeHomeError(Throwable e) {
        if (view != null) {
            view.onRequestFailed();
        }
    }

    /**
     * Resolves the token, firmware code and watch type, picks the repository call by query name
     * and subscribes to it. An unknown name returns with no request and no view callback.
     */
    private void loadDialfaces(String queryType) {
        String token = "";
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo != null) {
            token = serverUserInfo.getToken();
        }
        String versionCode = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int deviceType = WatchBleManager.getInstance().getWatchType();

        // The wildcard type lets each query method return its own BaseEntity type;
        // handleDialfaceListResult later reads the data as a DialBean.
        Flowable<? extends BaseEntity> request = null;
        if ("queryDialfaceDynamic".equals(queryType)) {
            request = model.queryDialfaceDynamic(token, deviceType, Integer.parseInt(versionCode));
        } else if ("queryDialfaceHot".equals(queryType)) {
            request = model.queryDialfaceHot(token, deviceType, Integer.parseInt(versionCode));
        } else if ("queryDialfaceNew".equals(queryType)) {
            request = model.queryDialfaceNew(token, deviceType, Integer.parseInt(versionCode));
        } else if ("queryDialfacePay".equals(queryType)) {
            request = model.queryDialfacePay(token, deviceType, Integer.parseInt(versionCode));
        }
        if (request == null) {
            return;
        }

        addSubscription(
                request.compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(
                                this::handleDialfaceListResult,
                                this::handleDialfaceListError));
    }

    /**
     * Works like loadDialfaces but calls the paged variants, passing current and size through, and
     * sends replies to handleDialDetailResult.
     */
    private void loadDialfacesPage(String queryType, int current, int size) {
        String token = "";
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo != null) {
            token = serverUserInfo.getToken();
        }
        String versionCode = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int deviceType = WatchBleManager.getInstance().getWatchType();

        Flowable<BaseEntity<DialBean>> pageRequest = null;
        if ("queryDialfaceDynamic".equals(queryType)) {
            pageRequest = model.queryDialfaceDynamic2(token, deviceType, Integer.parseInt(versionCode), current, size);
        } else if ("queryDialfaceHot".equals(queryType)) {
            pageRequest = model.queryDialfaceHot2(token, deviceType, Integer.parseInt(versionCode), current, size);
        } else if ("queryDialfaceNew".equals(queryType)) {
            pageRequest = model.queryDialfaceNew2(token, deviceType, Integer.parseInt(versionCode), current, size);
        } else if ("queryDialfacePay".equals(queryType)) {
            pageRequest = model.queryDialfacePay2(token, deviceType, Integer.parseInt(versionCode), current, size);
        }
        if (pageRequest == null) {
            return;
        }
        addSubscription(
                pageRequest.compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(
                                this::handleDialDetailResult,
                                this::handleDialDetailError));
    }

    /**
     * The page's faces (the DialBean's list) go to the view. 402 goes to EventBus.getDefault().post
     * as a login_token_fail EventMessage instead of to the view.
     */
    private void handleDialfaceListResult(BaseEntity result) {
        switch (result.getCode()) {
            case 200:
                // The data is cast to DialBean and only its list reaches the view. Data of any
                // other type would throw a ClassCastException here.
                view.onMarketDialList(((DialBean) result.getData()).getList());
                break;
            case 402:
                EventBus.getDefault().post(new EventMessage("login_token_fail"));
                break;
            default:
                view.onRequestFailed();
                break;
        }
    }

    private void handleDialfaceListError(Throwable e) {
        if (view != null) {
            view.onRequestFailed();
        }
    }

    private void handleDialDetailResult(BaseEntity<DialBean> result) {
        switch (result.getCode()) {
            case 200:
                // The whole DialBean goes to the view, not only its list.
                view.onDialInfo(result.getData());
                break;
            case 402:
                EventBus.getDefault().post(new EventMessage("login_token_fail"));
                break;
            default:
                view.onRequestFailed();
                break;
        }
    }

    private void handleDialDetailError(Throwable e) {
        if (view != null) {
            view.onRequestFailed();
        }
    }

    /**
     * The emitted list is passed on unchanged, even when it is empty.
     */
    private void showDialfaces(List dials) {
        view.onWatchFaceList(dials);
    }

    private static void ignoreDialsError(Throwable ex) {
        // ignore
    }

    @Override
    public void loadCollectedDials(boolean ios) {
        String token = UserOperationManager.get().getToken();
        String versionCode = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int type = WatchBleManager.getInstance().getWatchType();
        addSubscription(
                model.queryMyWatchFaces(token, type, Integer.parseInt(versionCode), ios)
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(
                                this::handleCollectListResult,
                                this::handleCollectListError));
    }

    /**
     * Uses the same onDialDataList/onRequestFailed as loadUserDials, so the view cannot tell
     * which of the two requests answered.
     */
    private void handleCollectListResult(BaseEntity result) {
        switch (result.getCode()) {
            case 200:
                view.onDialDataList(((DialBean) result.getData()).getList());
                break;
            case 402:
                EventBus.getDefault().post(new EventMessage("login_token_fail"));
                break;
            default:
                view.onRequestFailed();
                break;
        }
    }

    private void handleCollectListError(Throwable e) {
        if (view != null) {
            view.onRequestFailed();
        }
    }

    /**
     * Downloading, keeping and reporting an installed face are DialPayPresenter's: its download
     * answers go to this view.
     */
    private DialPayPresenter installs;

    /**
     * Builds the DialPayPresenter once and keeps it in installs, so every later download, save or
     * bind reuses that instance and its view.
     */
    private DialPayPresenter installs() {
        if (installs == null) {
            installs = new DialPayPresenter(new DialPayView() {
                // Forwards a finished download's file path to this presenter's view, if a view is
                // still set.
                @Override
                public void onDownloadComplete(String filePath) {
                    if (view != null) {
                        view.onDownloadSuccess(filePath);
                    }
                }

                @Override
                public void onDownloadFailed() {
                    if (view != null) {
                        view.onDownloadFailed();
                    }
                }

                // hideLoading and showMessage are left empty, so DialPayPresenter's loading and
                // message signals never reach the UI.
                @Override
                public void hideLoading() {
                }

                @Override
                public void showMessage(String message) {
                }

                // The helper view shares this presenter's context.
                @Override
                public Context getViewContext() {
                    return context;
                }
            });
        }
        return installs;
    }

    @Override
    public void downloadDialFile(String url) {
        installs().downloadDial(url);
    }

    @Override
    public void saveWatchFace(WatchFaceData face) {
        installs().saveWatchFace(face);
    }

    /** The server records the face as installed on the watch. */
    @Override
    public void bindWatchFace(long id, String no) {
        // Goes through the shared DialPayPresenter, creating it if this is the first install call.
        installs().queryServerDialInfo(id, no, -1, null);
    }

    /** A theme's face is recorded as installed like any other face. */
    @Override
    public void bindThemeWatchFace(long id, String no, int themeId, String themeNo) {
        // themeId and themeNo are not passed on; only the face's id and number are bound.
        bindWatchFace(id, no);
    }
}
