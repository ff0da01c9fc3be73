package mvp.contract;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import com.cylalia.lib_core.http.bean.VipOrderRequest;
import io.reactivex.Flowable;

public interface PaymentModel {

    Flowable createClassOrder(PayClassOrderRequest r);

    Flowable createVipOrder(VipOrderRequest r);

    Flowable createWxVipOrder(VipOrderRequest r);

    Flowable getNewVipConfig(int vipType);

    DeviceAdapterData getLatestDeviceAdapter(int devicePlan, int number);

    Flowable queryDialfacePay2(String t, int devicePlan, int number, int page, int pageSize);

    Flowable queryGameOrder2(String t, Integer gt, Integer gid, int page, int pageSize);

    Flowable queryTicket2(int page, int pageSize, Integer t, Integer t2);

    Flowable queryVip3(int app, int dialId);

    Flowable syncPayState(String outTradeNo);

    Flowable syncPayStateNew(String t, int type);
}
