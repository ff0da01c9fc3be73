package mvp.contract;

import com.cylalia.lib_core.base.BaseView;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.bean.pay.AliPayInfo;
import com.cylalia.lib_core.bean.pay.WXPayInfo;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.PayTicketResponse;

/**
 * The watch-face purchase screen as DialPayPresenter reaches it: orders and their payment
 * parameters, payment state, tickets, the face's data and its download.
 */
public interface DialPayView extends BaseView {

    void showPayParam(int payMethod, Object payParam);

    void showPayClassError(int payMethod, int code);

    void showPayState(PayState payState);

    void showPayStateError();

    void showRequestSuccess();

    void showLoadError();

    void showDialData(DialBean dialBean);

    void showDialError();

    void updateDownloadProgress(int progress);

    void onDownloadComplete(String path);

    void onDownloadFailed();

    void showWatchFace(WatchFaceData watchFaceData);

    void showWatchFaceError();

    void showWatchFaceSaveError();

    void showAliPayInfo(AliPayInfo aliPayInfo);

    void showAliPayError();

    void showWxPayInfo(WXPayInfo wxPayInfo);

    void showWxPayError();

    void onPayRestricted();

    void onTokenExpired();

    void showPayTicket(PayTicketResponse payTicketResponse);

    void showPayTicketError();

    void showPayStatus(int status);

    void showPayStatusError();
}
