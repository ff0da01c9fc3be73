/*
 * Connects a watch-face and payment screen to a repository of network calls, and downloads
 * watch-face files. Most public methods build a request from the signed-in user's token or uid,
 * the firmware code stored in SPUtils and the watch type reported by WatchBleManager. They
 * subscribe with RxSchedulers.ioToMainTransformer and hand the subscription to addSubscription. A
 * private handler then turns the response into one view callback. Server codes 402, 40003 and 5101
 * get their own branches, and Rx errors fall back to the matching error callback. downloadDial is
 * the exception: it uses HttpURLConnection on its own thread and reports progress straight to the
 * view.
 */
package com.cylalia.lib_core.mvp.presenter;

import android.os.Environment;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.bean.pay.AliPayInfo;
import com.cylalia.lib_core.bean.pay.PayStatus;
import com.cylalia.lib_core.bean.pay.WXPayInfo;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.PayClass;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.PayTicketResponse;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.LogUtils;

import com.cylalia.lib_core.base.BasePresenter;

import app.bluetooth.WatchBleManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mvp.contract.DialApi;
import mvp.contract.DialPayContract;
import mvp.contract.DialPayView;

import app.health.PaymentRepository;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps no fields of its own; repository, context and view come from BasePresenter, and the view
 * is checked for null before most callbacks.
 */
public class DialPayPresenter extends BasePresenter<DialApi, DialPayView> implements DialPayContract {

    public DialPayPresenter(DialPayView view) {
        super(view);
    }

    @Override
    protected DialApi createRepository() {
        // Supplies a PaymentRepository built with the base context as the DialApi that the request
        // methods call.
        return new PaymentRepository(context);
    }

    @Override
    public void createPayOrder(PayClassOrderRequest payClassOrderRequest) {
        // The requested method is captured before the call so both handlers can pass it to
        // showPayClassError; on success the method echoed in the response is used instead.
        final int payMethod = payClassOrderRequest.getPayMethod();
        addSubscription(repository.addOrder(payClassOrderRequest).compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        entity -> handlePayClass(payMethod, entity),
                        error -> handlePayClassError(payMethod, error)
                ));
    }

    /**
     * On success with data, the response's pay method picks one field of getPayParam: 1 getWxPay,
     * 2 getAlipay, 4 getPaypal, 5 getDukPay, 6 getPoint. Any other method, or null data, produces
     * no callback. On failure, code 40003 shows the server message as a toast without touching the
     * view, and any other code goes to showPayClassError with the requested method and that code.
     */
    private void handlePayClass(int i, BaseEntity entity) {
        if (entity != null && entity.isSuccess()) {
            PayClass t = (PayClass) entity.getData();
            if (t != null) {
                int payType = t.getPayMethod();
                switch (payType) {
                    case 1:
                        if (null != view) {
                            view.showPayParam(payType, t.getPayParam().getWxPay());
                        }
                        break;
                    case 2:
                        if (null != view) {
                            view.showPayParam(payType, t.getPayParam().getAlipay());
                        }
                        break;
                    case 4:
                        if (null != view) {
                            view.showPayParam(payType, t.getPayParam().getPaypal());
                        }
                        break;
                    case 5:
                        if (null != view) {
                            view.showPayParam(payType, t.getPayParam().getDukPay());
                        }
                        break;
                    case 6:
                        if (null != view) {
                            view.showPayParam(payType, t.getPayParam().getPoint());
                        }
                        break;
                }
            }
        } else if (entity.getCode() == 40003) {
            AppUtils.showToast(entity.getMessage());
        } else {
            if (null != view) {
                view.showPayClassError(i, entity.getCode());
            }
        }
    }

    /**
     * A transport or parse failure carries no server code, so -1 is passed in its place together
     * with the requested method.
     */
    private void handlePayClassError(int i, Throwable error) {
        if (null != view) {
            view.showPayClassError(i, -1);
        }
    }

    @Override
    public void queryPayState(String orderNo, int payType) {
        // Looks up one order's state by order number and pay type; handlePayState forwards the
        // data of any successful response, even null, and sends everything else to
        // showPayStateError.
        addSubscription(repository.syncPayStateNew(orderNo, payType).compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        data -> handlePayState(data),
                        error -> handlePayStateError(error)
                ));
    }

    private void handlePayState(BaseEntity<PayState> response) {
        if (response != null && response.isSuccess()) {
            if (view != null) {
                view.showPayState(response.getData());
            }
        } else {
            if (view != null) {
                view.showPayStateError();
            }
        }
    }

    private void handlePayStateError(Throwable error) {
        if (view != null) {
            view.showPayStateError();
        }
    }

    @Override
    public void queryServerDialInfo(long mac, String theme, int installProcedure, String firmwareVersion) {
        // Without a stored ServerUserInfo the token stays an empty string and the request is still
        // sent.
        ServerUserInfo bean = UserOperationManager.get().getServerUserInfo();
        String token = "";
        if (bean != null) {
            token = bean.getToken();
        }
        // The firmware code is stored as a string and defaults to "0", so nothing stored sends
        // version 0. A non-numeric stored value throws NumberFormatException here, before any
        // request exists. The same lookup recurs in the methods below.
        int version = Integer.parseInt((String) SPUtils.getParam(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0"));
        int watchType = WatchBleManager.getInstance().getWatchType();
        // The report combines the token, the BLE watch type, the stored firmware code, mac and
        // theme; its outcome goes through handleSimpleResult.
        addSubscription(repository.reportDialInstallSucceed(token, watchType, version, mac, theme).compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        data -> handleSimpleResult(data),
                        error -> handleSimpleError(error)
                ));
    }

    private void handleSimpleResult(BaseEntity data) {
        // 200 and the default branch call view without a null check. Code 402 hands a
        // "login_token_fail" EventMessage to EventBus and skips the view.
        switch (data.getCode()) {
            case 200:
                view.showRequestSuccess();
                break;
            case 402:
                EventBus.getDefault().post(new EventMessage("login_token_fail"));
                break;
            default:
                view.showLoadError();
                break;
        }
    }

    /**
     * An Rx error takes the same path as an unrecognised server code: showLoadError.
     */
    private void handleSimpleError(Throwable error) {
        if (null != view) {
            view.showLoadError();
        }
    }

    @Override
    public void queryDialfaceData(int deviceCode, int handleCode) {
        ServerUserInfo bean = UserOperationManager.get().getServerUserInfo();
        String token = "";
        if (bean != null) {
            token = bean.getToken();
        }
        int version = Integer.parseInt((String) SPUtils.getParam(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0"));
        int watchType = WatchBleManager.getInstance().getWatchType();
        // Queries watch-face data for the given device and handle codes along with the same token,
        // watch type and firmware code.
        addSubscription(repository.queryDialfacePay2(token, watchType, version, deviceCode, handleCode).compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        data -> handleDialData(data),
                        error -> handleDialError(error)
                ));
    }

    /**
     * Code 200 casts the payload to DialBean, so a payload of another type throws
     * ClassCastException inside the subscriber. Code 402 posts login_token_fail and leaves the
     * view alone, and any other code goes to showDialError.
     */
    private void handleDialData(BaseEntity data) {
        switch (data.getCode()) {
            case 200:
                view.showDialData((DialBean) data.getData());
                break;
            case 402:
                EventBus.getDefault().post(new EventMessage("login_token_fail"));
                break;
            default:
                view.showDialError();
                break;
        }
    }

    private void handleDialError(Throwable error) {
        if (null != view) {
            view.showDialError();
        }
    }

    @Override
    public void downloadDial(String path) {
        // The download runs on a plain Thread, not Rx, so it is not passed to addSubscription, and
        // every view callback in downloadDialFile fires on this worker thread.
        new Thread(() -> {
            downloadDialFile(path);
        }).start();
    }

    /**
     * Connects, follows at most one temporary redirect and streams a 200 body into the app's
     * external downloads "dial" folder. It reports progress and then completion or failure to the
     * view, and the finally block releases both streams.
     */
    private void downloadDialFile(String path) {
        InputStream in = null;
        FileOutputStream fout = null;
        try {
            LogUtils.i(getClass().getSimpleName(), "url = " + path);
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Connect and read time out after 10 s each; a timeout surfaces as an IOException and
            // ends in onDownloadFailed.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Connection", "Keep-Alive");
            // Asking for the identity encoding keeps the body uncompressed, so the byte count
            // written matches getContentLength, which the size check and progress rely on.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();
            int responseCode = conn.getResponseCode();
            // Only one 302 hop is followed. A 301, 307 or a second 302 is left as the response
            // code and lands in the failure branch below.
            if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                String newurl = conn.getHeaderField("Location");
                conn.disconnect();
                url = new URL(newurl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10 * 1000);
                conn.setReadTimeout(10 * 1000);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.connect();
                responseCode = conn.getResponseCode();
            }
            if (responseCode == HttpURLConnection.HTTP_OK) {
                if (view != null) {
                    view.updateDownloadProgress(0);
                }
                // getContentLength returns -1 when the server sends no Content-Length header.
                int fileLength = conn.getContentLength();
                LogUtils.i(getClass().getSimpleName(), "fileLength = " + fileLength);
                in = conn.getInputStream();

                // The directory is created first, so the write below does not depend on it already
                // existing.
                String fileBasePath = FileUtils.getExternalDir(context, Environment.DIRECTORY_DOWNLOADS, "dial");
                File file = new File(fileBasePath);
                FileUtils.makeDirs(file);
                // The local name is the last segment of the URL's path, so a path ending in
                // /faces/a.bin?v=2 saves to dial/a.bin.
                String name = new File(new URL(path).getPath()).getName();
                file = new File(file, name);
                // A local file whose length equals the announced length counts as already
                // downloaded. No body bytes are read, progress jumps to 100 and onDownloadComplete
                // still fires. With a length of -1 this never matches, so the file is fetched
                // again.
                if (file.exists() && file.length() == fileLength) {
                    LogUtils.d(getClass().getSimpleName(), "file exists");
                    if (view != null) {
                        view.updateDownloadProgress(100);
                    }
                } else {
                    // Opening the stream truncates any existing file of the same name before the
                    // new bytes are written.
                    fout = new FileOutputStream(file.getAbsolutePath());
                    int len = 0;
                    byte[] buf = new byte[2048];
                    int downloaded = 0;
                    while ((len = in.read(buf)) != -1) {
                        fout.write(buf, 0, len);
                        downloaded += len;
                        // Progress is relative to the announced content length when the server sends one
                        float total = fileLength > 0 ? fileLength : file.length();
                        // Example: 2048 bytes read of an announced 10000 gives 20.48, rounded to
                        // 20. The clamp holds progress at 100 if the body runs longer than
                        // announced.
                        int progress = Math.round((float) downloaded / total * 100);
                        if (progress > 100) {
                            progress = 100;
                        }
                        // Without an announced length, the view sees only the initial 0 and then
                        // completion.
                        if (view != null && fileLength > 0) {
                            view.updateDownloadProgress(progress);
                        }
                    }
                }
                // The skip path and the written path both end here with the local file's path.
                if (view != null) {
                    view.onDownloadComplete(file.getPath());
                }
            } else {
                // Any final code other than 200 closes the connection and reports failure; nothing
                // is written.
                conn.disconnect();
                if (view != null) {
                    view.onDownloadFailed();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (view != null) {
                view.onDownloadFailed();
            }
        } finally {
            // Each close has its own try, so a failure closing the input stream still lets the
            // output stream be closed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void queryWatchFace(int type) {
        // Fetches watch-face data for a type; handleWatchFaceData decides what the view sees.
        addSubscription(repository.queryDialface2(type).compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        data -> handleWatchFaceData(data),
                        error -> handleWatchFaceError(error)
                ));
    }

    @Override
    public void saveWatchFace(WatchFaceData watchFaceData) {
        // Saving is keyed by the user's uid rather than a token, together with the watch type and
        // stored firmware code.
        int uid = UserOperationManager.get().getUid();
        int version = Integer.parseInt((String) SPUtils.getParam(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0"));
        int watchType = WatchBleManager.getInstance().getWatchType();
        // A successful save emits a Boolean that is cast and dropped, so the view only hears about
        // failures.
        addSubscription(repository.saveWatchFace(uid, watchType, version, watchFaceData).compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        o -> onBooleanResult((Boolean) o),
                        error -> handleWatchFaceSaveError(error)
                ));
    }

    private static void onBooleanResult(Boolean o) {
        // The save result is not used.
    }

    private void handleWatchFaceSaveError(Throwable error) {
        if (null != view) {
            view.showWatchFaceSaveError();
        }
    }

    /**
     * Same dispatch as handleDialData: 200 casts the payload to WatchFaceData, 402 posts
     * login_token_fail, and other codes show the watch-face error.
     */
    private void handleWatchFaceData(BaseEntity data) {
        switch (data.getCode()) {
            case 200:
                view.showWatchFace((WatchFaceData) data.getData());
                break;
            case 402:
                EventBus.getDefault().post(new EventMessage("login_token_fail"));
                break;
            default:
                view.showWatchFaceError();
                break;
        }
    }

    private void handleWatchFaceError(Throwable error) {
        if (null != view) {
            view.showWatchFaceError();
        }
    }

    @Override
    public void queryDialPrice(long faceId, long packageId) {
        // The token comes from UserOperationManager.getToken, not ServerUserInfo, and the mac is
        // the stored one. The call goes to createAliPayOrder, and its reply is handled by
        // handleAliPayOrder.
        String token = UserOperationManager.get().getToken();
        int version = Integer.parseInt((String) SPUtils.getParam(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0"));
        int watchType = WatchBleManager.getInstance().getWatchType();
        String mac = UserOperationManager.get().getMac();
        addSubscription(repository.createAliPayOrder(token, watchType, version, faceId, packageId, mac)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        data -> handleAliPayOrder(data),
                        error -> handleAliPayOrderError(error)
                ));
    }

    /**
     * This and ignoreResult let reportDialUsage subscribe while discarding both the result and the
     * error.
     */
    private static void ignoreError(Throwable error) {
        // no-op
    }

    private static void ignoreResult(BaseEntity data) {
        // no-op
    }

    @Override
    public void reportDialUsage(int dialId) {
        // Reports the dial id; the view is never told how it went.
        addSubscription(repository.installThemeSkin(dialId)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        data -> ignoreResult(data),
                        error -> ignoreError(error)
                ));
    }

    /**
     * Checks run in order: success with data shows the info, and success with null data shows the
     * error. Failing that, 5101 calls onPayRestricted, 40003 calls onTokenExpired, and any other
     * code shows the error. A success is never examined for its code.
     */
    private void handleAliPayOrder(BaseEntity<AliPayInfo> response) {
        if (response.isSuccess()) {
            AliPayInfo aliPayInfo = response.getData();
            if (null != aliPayInfo && null != view) {
                view.showAliPayInfo(aliPayInfo);
            } else if (null != view) {
                view.showAliPayError();
            }
        } else if (response.getCode() == 5101) {
            if (null != view) {
                view.onPayRestricted();
            }
        } else if (response.getCode() == 40003) {
            if (null != view) {
                view.onTokenExpired();
            }
        } else if (null != view) {
            view.showAliPayError();
        }
    }

    private void handleAliPayOrderError(Throwable error) {
        if (null != view) {
            view.showAliPayError();
        }
    }

    @Override
    public void queryWxPayInfo(long faceId, long packageId) {
        String token = UserOperationManager.get().getToken();
        int version = Integer.parseInt((String) SPUtils.getParam(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0"));
        int watchType = WatchBleManager.getInstance().getWatchType();
        String mac = UserOperationManager.get().getMac();
        addSubscription(repository.createWxPayOrder(token, watchType, version, faceId, packageId, mac)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        data -> handleWxPayInfo(data),
                        error -> handleWxPayInfoError(error)
                ));
    }

    /**
     * Same order as handleAliPayOrder, applied to WXPayInfo and the WeChat callbacks; the local
     * variable keeps the Alipay name.
     */
    private void handleWxPayInfo(BaseEntity<WXPayInfo> response) {
        if (response.isSuccess()) {
            WXPayInfo aliPayInfo = response.getData();
            if (null != aliPayInfo && null != view) {
                view.showWxPayInfo(aliPayInfo);
            } else if (null != view) {
                view.showWxPayError();
            }
        } else if (response.getCode() == 5101) {
            if (null != view) {
                view.onPayRestricted();
            }
        } else if (response.getCode() == 40003) {
            if (null != view) {
                view.onTokenExpired();
            }
        } else if (null != view) {
            view.showWxPayError();
        }
    }

    private void handleWxPayInfoError(Throwable error) {
        if (null != view) {
            view.showWxPayError();
        }
    }

    @Override
    public void queryPayTicket(long faceId, long packageId) {
        String token = UserOperationManager.get().getToken();
        int version = Integer.parseInt((String) SPUtils.getParam(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0"));
        int watchType = WatchBleManager.getInstance().getWatchType();
        String mac = UserOperationManager.get().getMac();
        // The ticket order uses the same token, watch type, firmware code, ids and mac as the
        // other order requests.
        addSubscription(repository.createTicketOrder(token, watchType, version, faceId, packageId, mac)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        data -> handlePayTicket(data),
                        error -> handlePayTicketError(error)
                ));
    }

    /**
     * Unlike the Alipay and WeChat handlers, a success passes its data to showPayTicket even when
     * it is null.
     */
    private void handlePayTicket(BaseEntity<PayTicketResponse> result) {
        if (result.isSuccess()) {
            if (null != view) {
                PayTicketResponse ticketResponse = result.getData();
                view.showPayTicket(ticketResponse);
            }
        } else if (result.getCode() == 5101) {
            if (null != view) {
                view.onPayRestricted();
            }
        } else if (result.getCode() == 40003) {
            if (null != view) {
                view.onTokenExpired();
            }
        } else if (null != view) {
            view.showPayTicketError();
        }
    }

    private void handlePayTicketError(Throwable error) {
        if (null != view) {
            view.showPayTicketError();
        }
    }

    @Override
    public void checkPayStatus(String outTradeNo) {
        String token = UserOperationManager.get().getToken();
        // Only the token and the trade number are sent; the handler forwards just the status
        // value.
        addSubscription(repository.syncPayState(token, outTradeNo)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        data -> handlePayStatus(data),
                        error -> handlePayStatusError(error)
                ));
    }

    /**
     * A success with null data is reported as a status error rather than a status; 5101 and 40003
     * are handled as in the order handlers.
     */
    private void handlePayStatus(BaseEntity<PayStatus> result) {
        if (result.isSuccess()) {
            PayStatus payStatus = result.getData();
            if (null != payStatus && null != view) {
                view.showPayStatus(payStatus.getStatus());
            } else if (null != view) {
                view.showPayStatusError();
            }
        } else if (result.getCode() == 5101) {
            if (null != view) {
                view.onPayRestricted();
            }
        } else if (result.getCode() == 40003) {
            if (null != view) {
                view.onTokenExpired();
            }
        } else if (null != view) {
            view.showPayStatusError();
        }
    }

    private void handlePayStatusError(Throwable error) {
        if (null != view) {
            view.showPayStatusError();
        }
    }

    @Override
    public void submitAliPayOrder(long faceId, long packageId, String tradeNo) {
        String token = UserOperationManager.get().getToken();
        int version = Integer.parseInt((String) SPUtils.getParam(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0"));
        int watchType = WatchBleManager.getInstance().getWatchType();
        String mac = UserOperationManager.get().getMac();
        // Same request as queryDialPrice plus the caller's trade number, handled with the same
        // branch order.
        addSubscription(repository.createAliPayOrderWithTrade(token, watchType, version, faceId, packageId, mac, tradeNo)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        data -> handleAliPayInfo(data),
                        error -> handleAliPayInfoError(error)
                ));
    }

    private void handleAliPayInfo(BaseEntity<AliPayInfo> result) {
        if (result.isSuccess()) {
            AliPayInfo aliPayInfo = result.getData();
            if (null != aliPayInfo && null != view) {
                view.showAliPayInfo(aliPayInfo);
            } else if (null != view) {
                view.showAliPayError();
            }
        } else if (result.getCode() == 5101) {
            if (null != view) {
                view.onPayRestricted();
            }
        } else if (result.getCode() == 40003) {
            if (null != view) {
                view.onTokenExpired();
            }
        } else if (null != view) {
            view.showAliPayError();
        }
    }

    private void handleAliPayInfoError(Throwable error) {
        if (null != view) {
            view.showAliPayError();
        }
    }

    @Override
    public void submitWxPayOrder(long faceId, long packageId, String tradeNo) {
        String token = UserOperationManager.get().getToken();
        int version = Integer.parseInt((String) SPUtils.getParam(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0"));
        int watchType = WatchBleManager.getInstance().getWatchType();
        String mac = UserOperationManager.get().getMac();
        // WeChat counterpart of submitAliPayOrder: the extra trade number goes to
        // createWxPayOrderWithTrade.
        addSubscription(repository.createWxPayOrderWithTrade(token, watchType, version, faceId, packageId, mac, tradeNo)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        data -> handleWxPayOrder(data),
                        error -> handleWxPayOrderError(error)
                ));
    }

    /**
     * Success with WXPayInfo shows it, success without data shows the WeChat error, then 5101 and
     * 40003 are handled before the generic error.
     */
    private void handleWxPayOrder(BaseEntity<WXPayInfo> result) {
        if (result.isSuccess()) {
            WXPayInfo wxPayInfo = result.getData();
            if (null != wxPayInfo && null != view) {
                view.showWxPayInfo(wxPayInfo);
            } else if (null != view) {
                view.showWxPayError();
            }
        } else if (result.getCode() == 5101) {
            if (null != view) {
                view.onPayRestricted();
            }
        } else if (result.getCode() == 40003) {
            if (null != view) {
                view.onTokenExpired();
            }
        } else if (null != view) {
            view.showWxPayError();
        }
    }

    private void handleWxPayOrderError(Throwable error) {
        if (null != view) {
            view.showWxPayError();
        }
    }
}
