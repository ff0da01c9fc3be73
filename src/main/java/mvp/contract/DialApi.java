package mvp.contract;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import io.reactivex.Flowable;

public interface DialApi {

    Flowable addOrder(PayClassOrderRequest payClassOrderRequest);

    Flowable createAliPayOrder(String token, int devicePlan, int number, long id, long payPrice, String uid);

    Flowable createAliPayOrderWithTrade(String token, int devicePlan, int number, long id, long newPrice, String uid, String outTradeNo);

    Flowable createTicketOrder(String token, int devicePlan, int number, long id, long payPrice, String uid);

    Flowable createWxPayOrder(String token, int devicePlan, int number, long id, long payPrice, String uid);

    Flowable createWxPayOrderWithTrade(String token, int devicePlan, int number, long id, long payPrice, String uid, String outTradeNo);

    Flowable installThemeSkin(int id);

    Flowable queryDialface2(int overdue);

    Flowable queryDialfacePay2(String token, int page, int size, int devicePlan, int number);

    Flowable reportDialInstallSucceed(String token, int devicePlan, int number, long watchFaceId, String watchFaceNo);

    Flowable saveWatchFace(int page, int devicePlan, int number, WatchFaceData clockDial);

    Flowable syncPayState(String token, String outTradeNo);

    Flowable syncPayStateNew(String outTradeNo, int payType);
}
