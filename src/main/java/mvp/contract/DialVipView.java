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

/**
 * The answers of the payment presenter (PaymentPresenter): membership, plans, orders and their pay
 * state, tickets, game orders, paid faces and paid-class orders. Each payment screen acts on a few
 * of them, so the rest do nothing unless overridden.
 */
public interface DialVipView extends BaseView {

    default void showAlipay(VipOrderResult arg0) {
    }

    /** The Alipay order text of a paid-class order. */
    default void showAlipay(String orderInfo) {
    }

    default void showAlipayError() {
    }

    default void showDial(DialBean arg0) {
    }

    default void showDialError() {
    }

    default void showDukPayError(int arg0) {
    }

    default void showGameOrder(SMGameOrder arg0) {
    }

    default void showGameOrderError() {
    }

    default void showOrderList(List arg0) {
    }

    default void showOrderListError() {
    }

    default void showPayState(PayState arg0) {
    }

    default void showPayStateError() {
    }

    default void showPaypalError() {
    }

    default void showTickets(TicketResult arg0) {
    }

    default void showTicketsError() {
    }

    default void showVipTotal(VipTotal arg0) {
    }

    default void showVipTotalError() {
    }

    default void showWxPay(VipOrderResult arg0) {
    }

    /** The WeChat Pay request of a paid-class order. */
    default void showWxPay(WXPayInfo payInfo) {
    }

    default void showWxPayError() {
    }

    default void showPaypal(String url) {
    }

    default void showDukPay(int payMethod, String url) {
    }
}
