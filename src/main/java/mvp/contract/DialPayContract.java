/*
 * Presenter requests for buying and installing watch faces. They cover price, ticket and payment
 * info lookups, order creation and submission for Alipay and WeChat Pay, pay-state checks, the
 * dial download, usage reports and saving a face. Every method returns void.
 */
package mvp.contract;

import com.cylalia.lib_core.base.BasePresenter2;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;

public interface DialPayContract extends BasePresenter2 {

    /**
     * Takes only the trade number, while queryPayState also takes a payType.
     */
    void checkPayStatus(String outTradeNo);

    void createPayOrder(PayClassOrderRequest payClassOrderRequest);

    void downloadDial(String path);

    void queryDialPrice(long faceId, long packageId);

    void queryDialfaceData(int deviceCode, int handleCode);

    void queryPayState(String orderNo, int payType);

    void queryPayTicket(long faceId, long packageId);

    void queryServerDialInfo(long mac, String theme, int installProcedure, String firmwareVersion);

    void queryWatchFace(int type);

    void queryWxPayInfo(long faceId, long packageId);

    void reportDialUsage(int dialId);

    void saveWatchFace(WatchFaceData watchFaceData);

    void submitAliPayOrder(long faceId, long packageId, String tradeNo);

    void submitWxPayOrder(long faceId, long packageId, String tradeNo);
}
