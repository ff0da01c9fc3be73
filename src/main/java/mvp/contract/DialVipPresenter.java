/*
 * Membership and payment requests on top of DeviceControlView: orders, tickets, pay state, paid
 * faces and game orders. getDeviceAdapterData2 is the only one that returns a value; the rest
 * return void.
 */
package mvp.contract;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import com.cylalia.lib_core.http.bean.VipOrderRequest;

public interface DialVipPresenter extends DeviceControlView {

    void createVipOrder(VipOrderRequest vipOrderRequest);

    DeviceAdapterData getDeviceAdapterData2();

    void queryDialfacePay(int type, int id);

    void queryGameOrder(int type, int bindingType);

    void queryOrders(int orderType);

    void queryPayState(String orderNo);

    /**
     * Adds a type to the order number that queryPayState takes.
     */
    void queryPayStateById(String orderNo, int type);

    /**
     * status and pageNo are boxed Integers, so at the type level they can be null.
     */
    void queryTickets(int type, int mainClass, Integer status, Integer pageNo);

    void queryVipTotal(int pageIndex, int pageSize);

    void submitPayClassOrder(PayClassOrderRequest payClassOrderRequest);

    void submitVipOrder(VipOrderRequest vipOrderRequest);
}
