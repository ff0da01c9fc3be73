package mvp.contract;

import com.crrepa.ble.conn.bean.CRPWatchFaceDetailsInfo;
import com.crrepa.ble.conn.bean.CRPWatchFaceStoreInfo;
import com.cylalia.lib_core.base.BaseView;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.bean.pay.AliPayInfo;
import com.cylalia.lib_core.bean.pay.WXPayInfo;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.PayTicketResponse;
import com.cylalia.lib_core.http.bean.VipOrderResult;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.Throughput;

public interface DialPayView extends BaseView {

    void hideLoadingDialog();

    void onAliPayInfo(AliPayInfo result);

    void onConfirm();

    void onDataLoaded();

    void onDataRefreshed();

    void onDetailsLoaded(WatchFaceData newVersionData);

    void onDialListLoaded(DialBean data);

    void onDialLoaded(DialBean dialBean);

    void onDialRemoved();

    void onDialSelected();

    void onDownloadFailed();

    void onDownloadProgress(int progress);

    void onDownloadStart();

    void onDownloadSucceeded(String filePath);

    void onDownloadSuccess(String filePath);

    void onError(String s);

    void onError(int type, int errorCode);

    void onInstallFileReady(String filePath);

    void onInstallReady();

    void onInstallStateChange(boolean isInstalled);

    void onInstallStopped();

    void onNewWatchFaceChange(CRPWatchFaceDetailsInfo crpWatchFaceDetailsInfo);

    void onOrderResult(int type, VipOrderResult orderInfo);

    void onPayCancelled();

    void onPayError(int code, int status);

    void onPayFailedRetry();

    void onPayPending();

    void onPayProgress(int current, int total);

    void onPayResult(String state);

    void onPayRetry();

    void onPayStarted();

    void onPayStateReceived(PayState payState);

    void onPayTicketReceived(PayTicketResponse result);

    void onPayTypeChanged(int payType);

    void onPayViewHidden();

    void onPayViewShown();

    void onPointsUpdated();

    void onProcessStateChanged(int processState, Throughput throughput);

    void onProgress(int progress, int current, int total);

    void onProgressChanged(DfuProgressInfo progressInfo);

    void onRecommendHidden();

    void onRedeemStarted();

    void onSkinApplied();

    void onStateChanged(int state);

    void onSuccess();

    void onTargetInfoChanged(OtaDeviceInfo deviceInfo);

    void onTransCompleted();

    void onTransProgressChanged(int progress);

    void onTransProgressStarting();

    void onUnfinishedOrder();

    void onVipOrderResult(int resultCode, VipOrderResult result);

    void onVipUpdated();

    void onWatchFaceChange(CRPWatchFaceStoreInfo.WatchFaceBean watchFaceBean);

    void onWatchFaceLoaded(WatchFaceData watchFaceData);

    void onWxPayInfo(WXPayInfo wxPayInfo);

    void showToastMessage(String string);

    void startAliPay(AliPayInfo info);

    void startWxPay(WXPayInfo info);
}
