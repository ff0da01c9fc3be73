/*
 * Uploads custom watch dial files to the server and fetches stored custom dial data, reporting
 * each outcome to the view. Each request method reads the token from the stored ServerUserInfo,
 * the firmware code from SPUtils and the watch type from WatchBleManager. The two upload paths
 * also read the dial center from DeviceAdapterData. Three switch handlers sort replies by result
 * code, and a non-200 code or a stream error leaves the view in an empty or loading state.
 * Subscriptions are handed to addDisposable.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dial.DialCustomUploadResp;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import app.bluetooth.WatchBleManager;

import io.reactivex.disposables.Disposable;

import mvp.contract.CustomDialView;
import mvp.contract.DialCustomView;
import mvp.contract.DialfaceDataView;

import app.health.DialfaceService;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description 穿戴应用表盘上传和设置
 */
public class DialCustomPresenter extends DialPresenter<DialCustomView, DialfaceDataView> implements CustomDialView {
    public DialCustomPresenter(DialCustomView view) {
        super(view);
    }

    @Override
    protected DialfaceDataView createModel() {
        return new DialfaceService(context);
    }


    //批量上传文件
    @Override
    public void saveCustomDial(String dialId, List<String> dataFilePaths, long size, int step) {
        // Missing user info gives an empty token, and missing adapter data gives a dial center of
        // 0. The request is still sent with those values.
        ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
        String token = userInfo != null ? userInfo.getToken() : "";
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        int center = deviceAdapterData != null ? deviceAdapterData.getNewDialCenter() : 0;
        // The firmware code is stored as a string with default "0" and parsed with
        // Integer.parseInt. A non-numeric stored value therefore throws NumberFormatException
        // here, before any request is made.
        String firmware = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int currWatchType = WatchBleManager.getInstance().getCurrWatchType();
        List<File> fileList = new ArrayList<>();
        // Each path becomes a File in list order. The files are not checked for existence before
        // the upload.
        for (String path : dataFilePaths) {
            fileList.add(new File(path));
        }
        // dialId is used as the file path of the main dial file, and size and step are forwarded
        // unchanged.
        Disposable disposable = model.uploadDialfaceData(token, new File(dialId), fileList, size,
                currWatchType, Integer.parseInt(firmware), center, step).compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        result -> DialCustomPresenter.this.onDialUploadResult(result),
                        throwable -> DialCustomPresenter.this.onDialMultiUploadError(throwable));
        addDisposable(disposable);
    }

    //从服务器获取自定义表盘的信息
    @Override
    public void resetCustomDial() {
        // Needs no dial center, unlike the two upload methods. The same token and firmware
        // defaults apply.
        ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
        String token = userInfo != null ? userInfo.getToken() : "";
        String firmware = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int currWatchType = WatchBleManager.getInstance().getCurrWatchType();
        Disposable disposable = model.queryDialfaceCustomData(token, currWatchType, Integer.parseInt(firmware))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        result -> DialCustomPresenter.this.onDialCustomDataResult(result),
                        throwable -> DialCustomPresenter.this.onDialCustomDataError(throwable));
        addDisposable(disposable);
    }

    //上传单个表盘文件
    @Override
    public void setCustomDialName(String dialId, long size) {
        ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
        String token = userInfo != null ? userInfo.getToken() : "";
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        int center = deviceAdapterData != null ? deviceAdapterData.getNewDialCenter() : 0;
        String firmware = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int currWatchType = WatchBleManager.getInstance().getCurrWatchType();
        // Uploads just the one file named by dialId. Its reply goes to onSingleUploadResult and
        // stream errors go to onDialUploadError.
        Disposable disposable = model.uploadDialfaceFile(token, new File(dialId), size, currWatchType, Integer.parseInt(firmware), center)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        result -> DialCustomPresenter.this.onSingleUploadResult(result),
                        throwable -> DialCustomPresenter.this.onDialUploadError(throwable));
        addDisposable(disposable);
    }

    /**
     * 上传表盘Result
     * 200：  上传成功
     * 402：token失效
     */
    private void onDialUploadResult(BaseEntity<DialCustomUploadResp> dataResp) {
        // Only 200 passes the payload to the view. 402 hands a "login_token_fail" EventMessage to
        // EventBus and leaves the view as it is.
        switch (dataResp.getCode()) {
            case 200:
                DialCustomUploadResp data = dataResp.getData();
                view.showDialCustomUploaded(data);
                break;
            case 402:
                //token失效
                EventBus.getDefault().post(new EventMessage("login_token_fail"));
                break;
            // Any other code shows the empty state, the same as a stream error in
            // onDialMultiUploadError.
            default:
                view.showDialCustomEmpty();
                break;
        }
    }

    /**
     * Used for single-file uploads. The throwable is ignored and the view falls back to the empty
     * state.
     */
    private void onDialUploadError(Throwable throwable) {
        if (view != null) {
            view.showDialCustomEmpty();
        }
    }

    /**
     * 批量上传
     */
    private void onDialMultiUploadError(Throwable throwable) {
        if (view != null) {
            view.showDialCustomEmpty();
        }
    }

    /**
     * 获取表盘自定义数据Result
     */
    private void onDialCustomDataResult(BaseEntity<List<DialCustomUploadResp>> dataResp) {
        // Code 200 hands the whole list to showDialCustomList. Codes other than 200 and 402 show
        // the loading state rather than the empty one.
        switch (dataResp.getCode()) {
            case 200:
                List<DialCustomUploadResp> data = dataResp.getData();
                view.showDialCustomList(data);
                break;
            case 402:
                //token失效
                EventBus.getDefault().post(new EventMessage("login_token_fail"));
                break;
            default:
                view.showDialCustomLoading();
                break;
        }
    }

    /**
     * A stream error also ends in showDialCustomLoading, matching the non-200 branch of
     * onDialCustomDataResult.
     */
    private void onDialCustomDataError(Throwable throwable) {
        if (view != null) {
            view.showDialCustomLoading();
        }
    }

    /**
     * Uses the same code mapping as onDialUploadResult, for the single-file upload whose stream
     * errors go to onDialUploadError.
     */
    private void onSingleUploadResult(BaseEntity<DialCustomUploadResp> dataResp) {
        switch (dataResp.getCode()) {
            case 200:
                DialCustomUploadResp data = dataResp.getData();
                view.showDialCustomUploaded(data);
                break;
            case 402:
                //token失效
                EventBus.getDefault().post(new EventMessage("login_token_fail"));
                break;
            default:
                view.showDialCustomEmpty();
                break;
        }
    }
}
