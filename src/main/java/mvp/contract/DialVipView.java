package mvp.contract;

import com.cylalia.lib_core.base.BaseView;
import com.cylalia.lib_core.bean.pay.WXPayInfo;

import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.bean.pay.SMGameOrder;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.TicketResult;
import com.cylalia.lib_core.http.bean.VipOrderResult;
import com.cylalia.lib_core.http.bean.VipTotal;
import java.util.List;

public interface DialVipView extends BaseView {

    void onAliPayOrderCreated(VipOrderResult vipOrderResult);

    void onDialSelected(DialBean dialBean);

    void onGameOrderCreated(SMGameOrder smGameOrder);

    void onItemClick(int position);

    void onLoadFinish();

    void onLoadStart();

    void onOrderFailed(int i, VipOrderResult vipOrderResult);

    void onOrderSaved(VipOrderResult vipOrderResult);

    void onPayFailed();

    void onPayPending();

    void onPayStateChanged(PayState payState);

    void onRefreshFinish();

    void onRefreshStart();

    void onSelectionChanged(int i);

    void onTicketResult(TicketResult ticketResult);

    void onVipCleared();

    void onVipConfigsLoaded(List list);

    void onVipDataLoaded(VipTotal vipTotal);

    void onVipListCleared();

    void onVipPayFailed();

    void onWechatOrderCreated(VipOrderResult vipOrderResult);

    void showAlipay(VipOrderResult arg0);

    /** The Alipay order text of a paid-class order. */
    void showAlipay(String orderInfo);

    void showAlipayError();

    void showDial(DialBean arg0);

    void showDialError();

    void showDukPayError(int arg0);

    void showGameOrder(SMGameOrder arg0);

    void showGameOrderError();

    void showOrderList(List arg0);

    void showOrderListError();

    void showPayState(PayState arg0);

    void showPayStateError();

    void showPaypalError();

    void showTickets(TicketResult arg0);

    void showTicketsError();

    void showVipTotal(VipTotal arg0);

    void showVipTotalError();

    void showWxPay(VipOrderResult arg0);

    /** The WeChat Pay request of a paid-class order. */
    void showWxPay(WXPayInfo payInfo);

    void showWxPayError();

    void showPaypal(String url);

    void showDukPay(int payMethod, String url);
}
