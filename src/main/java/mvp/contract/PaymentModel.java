/*
 * Payment and membership calls. Almost all return RxJava Flowables of BaseEntity: they create
 * class, VIP and createWxVipOrder orders, sync pay states, and query dialface purchases, game
 * orders and tickets page by page, plus VIP totals. getLatestDeviceAdapter alone returns its value
 * directly, and queryDialfacePay2 returns a raw Flowable.
 */
package mvp.contract;

import com.cylalia.lib_core.http.bean.PayClass;
import com.cylalia.lib_core.http.bean.VipOrderResult;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.bean.pay.SMGameOrder;
import com.cylalia.lib_core.http.bean.TicketResult;
import com.cylalia.lib_core.http.bean.VipTotal;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import com.cylalia.lib_core.http.bean.VipOrderRequest;
import io.reactivex.Flowable;

public interface PaymentModel {

    Flowable<BaseEntity<PayClass>> createClassOrder(PayClassOrderRequest r);

    Flowable<BaseEntity<VipOrderResult>> createVipOrder(VipOrderRequest r);

    Flowable<BaseEntity<VipOrderResult>> createWxVipOrder(VipOrderRequest r);

    /**
     * Wraps a raw BaseEntity, so the config payload is untyped and callers must cast it.
     */
    Flowable<BaseEntity> getNewVipConfig(int vipType);

    DeviceAdapterData getLatestDeviceAdapter(int devicePlan, int number);

    Flowable queryDialfacePay2(String t, int devicePlan, int number, int page, int pageSize);

    /**
     * The two middle parameters are boxed Integers, so null may be passed for either.
     */
    Flowable<BaseEntity<SMGameOrder>> queryGameOrder2(String t, Integer gt, Integer gid, int page, int pageSize);

    /**
     * The last two parameters are boxed Integers and so accept null.
     */
    Flowable<BaseEntity<TicketResult>> queryTicket2(int page, int pageSize, Integer t, Integer t2);

    Flowable<BaseEntity<VipTotal>> queryVip3(int app, int dialId);

    Flowable<BaseEntity<PayState>> syncPayState(String outTradeNo);

    /**
     * A second way to sync a pay state, taking a String and an int type instead of an out trade
     * number.
     */
    Flowable<BaseEntity<PayState>> syncPayStateNew(String t, int type);
}
