package mvp.contract;

import com.cylalia.lib_core.base.BaseView;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.bean.pay.AliPayInfo;
import com.cylalia.lib_core.bean.pay.WXPayInfo;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.PayTicketResponse;

/**
 * The answers of the watch-face purchase presenter (DialPayPresenter): orders and their payment
 * parameters, pay state, tickets, the face download and the faces it reads and saves. Each purchase
 * screen acts on a few of them, so the rest do nothing unless overridden.
 */
public interface DialPayView extends BaseView {

    /** A paid-class order's WeChat Pay request (pay method 1). */
    default void showPayParam(int payType, WXPayInfo wxPay) {
    }

    /** A paid-class order's parameter of the other methods (2 Alipay, 4 PayPal, 5 DukPay, 6 points). */
    default void showPayParam(int payType, String param) {
    }

    default void showPayClassError(int payType, int code) {
    }

    default void showPayState(PayState payState) {
    }

    default void showPayStateError() {
    }

    default void showRequestSuccess() {
    }

    default void showLoadError() {
    }

    default void showDialData(DialBean dialBean) {
    }

    default void showDialError() {
    }

    /** Download progress in percent; called on the download's own thread. */
    default void updateDownloadProgress(int progress) {
    }

    default void onDownloadComplete(String filePath) {
    }

    default void onDownloadFailed() {
    }

    default void showWatchFace(WatchFaceData watchFaceData) {
    }

    default void showWatchFaceError() {
    }

    default void showWatchFaceSaveError() {
    }

    default void showAliPayInfo(AliPayInfo info) {
    }

    default void showAliPayError() {
    }

    /** The server refused the order (code 5101). */
    default void onPayRestricted() {
    }

    default void onTokenExpired() {
    }

    default void showWxPayInfo(WXPayInfo info) {
    }

    default void showWxPayError() {
    }

    default void showPayTicket(PayTicketResponse response) {
    }

    default void showPayTicketError() {
    }

    /** The order's state as the server tells it ("SUCCESS" once paid). */
    default void showPayStatus(String status) {
    }

    default void showPayStatusError() {
    }
}
