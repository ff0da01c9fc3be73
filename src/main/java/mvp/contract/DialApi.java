/*
 * Watch-face orders and payment: WeChat Pay, Alipay and ticket orders, a paid-class order, pay
 * state, install reports, theme skin install and saving a face. Many calls take a token along with
 * the device plan and number. Every call except saveWatchFace emits an untyped BaseEntity.
 */
package mvp.contract;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;

public interface DialApi {

    Flowable<BaseEntity> addOrder(PayClassOrderRequest payClassOrderRequest);

    Flowable<BaseEntity> createAliPayOrder(String token, int devicePlan, int number, long id, long payPrice, String uid);

    /**
     * The same as createAliPayOrder, plus an outTradeNo; the price parameter is named newPrice
     * here.
     */
    Flowable<BaseEntity> createAliPayOrderWithTrade(String token, int devicePlan, int number, long id, long newPrice, String uid, String outTradeNo);

    Flowable<BaseEntity> createTicketOrder(String token, int devicePlan, int number, long id, long payPrice, String uid);

    Flowable<BaseEntity> createWxPayOrder(String token, int devicePlan, int number, long id, long payPrice, String uid);

    /**
     * The same as createWxPayOrder, with an outTradeNo added.
     */
    Flowable<BaseEntity> createWxPayOrderWithTrade(String token, int devicePlan, int number, long id, long payPrice, String uid, String outTradeNo);

    Flowable<BaseEntity> installThemeSkin(int id);

    Flowable<BaseEntity> queryDialface2(int overdue);

    Flowable<BaseEntity> queryDialfacePay2(String token, int page, int size, int devicePlan, int number);

    Flowable<BaseEntity> reportDialInstallSucceed(String token, int devicePlan, int number, long watchFaceId, String watchFaceNo);

    /**
     * Emits a Boolean rather than a BaseEntity and takes a page along with the device plan and
     * number.
     */
    Flowable<Boolean> saveWatchFace(int page, int devicePlan, int number, WatchFaceData clockDial);

    /**
     * Takes a token and a trade number. syncPayStateNew drops the token and adds a payType.
     */
    Flowable<BaseEntity> syncPayState(String token, String outTradeNo);

    Flowable<BaseEntity> syncPayStateNew(String outTradeNo, int payType);
}
