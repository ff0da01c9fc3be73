/*
 * Serves the paid watch-face and membership screens of a DialVipView. It queries membership
 * totals, paid dial details, tickets, game orders, order configs and payment state, creates
 * membership and class orders, and reads the bound device's adapter data. Each request made takes
 * the same path: a Flowable from the PaymentModel, the RxSchedulers transformer, then a success
 * handler that checks BaseEntity.isSuccess or its code and an error handler, which mostly call a
 * single show or error method on the view. Class orders choose their callbacks by payment channel.
 * Several queries share the session token, watch type and firmware code read from
 * UserOperationManager, WatchBleManager and the FIRMWARE_INFO file.
 */
package com.cylalia.lib_core.mvp.presenter;

import org.greenrobot.eventbus.EventBus;

import app.bluetooth.WatchBleManager;
import app.health.VipOrderRepository;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.bean.pay.SMGameOrder;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.PaymentChannel;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.PayClass;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.http.bean.TicketResult;
import com.cylalia.lib_core.http.bean.VipOrderRequest;
import com.cylalia.lib_core.http.bean.VipOrderResult;
import com.cylalia.lib_core.http.bean.VipTotal;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import io.reactivex.Flowable;

import java.util.List;

import mvp.contract.DialVipPresenter;
import mvp.contract.DialVipView;
import mvp.contract.PaymentModel;

public class PaymentPresenter extends BluetoothDataPresenter implements DialVipPresenter {
    public PaymentPresenter(DialVipView dialVipView) {
        super(dialVipView);
    }

    @Override
    protected PaymentModel createModel() {
        // Calls below cast the inherited model field to PaymentModel, the type built here from the
        // inherited context.
        return new VipOrderRepository(context);
    }

    @Override
    public void queryVipTotal(int pageIndex, int pageSize) {
        addSubscription(((PaymentModel) model).queryVip3(pageIndex, pageSize)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleVipTotalResponse, this::handleVipTotalError));
    }

    @Override
    public void queryDialfacePay(int type, int id) {
        // The public query passes the one action string the helper recognises, so a request is
        // built each time this is called.
        queryDialfacePayByType("queryDialfacePay", type, id);
    }

    /**
     * 根据 action 查询付费表盘
     */
    private void queryDialfacePayByType(String action, int type, int id) {
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        // No cached user info yields an empty token, and the request is still made.
        String token = serverUserInfo != null ? serverUserInfo.getToken() : "";
        // A missing firmware code defaults to "0", so parseInt below gives 0.
        String firmwareCode = (String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int watchType = WatchBleManager.getInstance().getWatchType();
        int firmwareCode1 = Integer.parseInt(firmwareCode);
        // flowable stays null for any action other than "queryDialfacePay", and the early return
        // below then sends nothing and notifies no view method.
        Flowable<BaseEntity<DialBean>> flowable = null;
        if ("queryDialfacePay".equals(action)) {
            // Argument order is token, watch type, firmware code, then the dial's type and id.
            flowable = ((PaymentModel) model).queryDialfacePay2(token, watchType, firmwareCode1, type, id);
        }
        if (flowable == null) {
            return;
        }
        addSubscription(flowable
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleDialResponse, this::handleDialError));
    }

    private void handleDialResponse(BaseEntity<DialBean> dialBaseEntity) {
        int code = dialBaseEntity.getCode();
        switch (code) {
            case 200:
                ((DialVipView) view).showDial(dialBaseEntity.getData());
                break;
            // A 402 code posts login_token_fail on the default EventBus; no view method is called
            // for it.
            case 402:
                EventBus.getDefault().post(new EventMessage("login_token_fail"));
                break;
            // Any other code, for example 500, goes to showDialError.
            default:
                ((DialVipView) view).showDialError();
                break;
        }
    }

    private void handleDialError(Throwable throwable) {
        if (view != null) {
            ((DialVipView) view).showDialError();
        }
    }

    @Override
    public void queryTickets(int type, int mainClass, Integer status, Integer pageNo) {
        addSubscription(((PaymentModel) model).queryTicket2(type, mainClass, status, pageNo)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleTicketResponse, this::handleTicketError));
    }

    /**
     * A null entity and an unsuccessful one are handled alike: both end in showTicketsError.
     */
    private void handleTicketResponse(BaseEntity<TicketResult> dialResultBaseEntity) {
        if (dialResultBaseEntity != null && dialResultBaseEntity.isSuccess()) {
            if (view != null) {
                ((DialVipView) view).showTickets(dialResultBaseEntity.getData());
            }
        } else {
            if (view != null) {
                ((DialVipView) view).showTicketsError();
            }
        }
    }

    private void handleTicketError(Throwable throwable) {
        // The throwable's message is logged under the tag "hq" before the view is told.
        LogUtils.log("hq", throwable.getMessage());
        if (view != null) {
            ((DialVipView) view).showTicketsError();
        }
    }

    @Override
    public void queryGameOrder(int type, int bindingType) {
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        String token = serverUserInfo != null ? serverUserInfo.getToken() : "";
        String firmwareCode = (String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int watchType = WatchBleManager.getInstance().getWatchType();
        int firmwareCode1 = Integer.parseInt(firmwareCode);
        // Here the firmware code comes before the watch type, the reverse of the order passed to
        // queryDialfacePay2.
        addSubscription(((PaymentModel) model).queryGameOrder2(token, firmwareCode1, watchType, type, bindingType)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleGameOrderResponse, this::handleGameOrderError)
        );
    }

    private void handleGameOrderResponse(BaseEntity<SMGameOrder> smGameOrderBaseEntity) {
        if (smGameOrderBaseEntity != null && smGameOrderBaseEntity.isSuccess()) {
            if (view != null) {
                ((DialVipView) view).showGameOrder(smGameOrderBaseEntity.getData());
            }
        } else {
            if (view != null) {
                ((DialVipView) view).showGameOrderError();
            }
        }
    }

    private void handleGameOrderError(Throwable throwable) {
        LogUtils.log("hq", throwable.getMessage());
        if (view != null) {
            ((DialVipView) view).showGameOrderError();
        }
    }

    @Override
    public void queryPayStateById(String orderNo, int type) {
        // Uses syncPayStateNew with an order type; queryPayState below uses syncPayState with the
        // order number only, and both report through showPayState or showPayStateError.
        addSubscription(((PaymentModel) model).syncPayStateNew(orderNo, type)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handlePayStateByIdResponse, this::handlePayStateByIdError));
    }

    private void handlePayStateByIdResponse(BaseEntity<PayState> payStateBaseEntity) {
        if (payStateBaseEntity != null && payStateBaseEntity.isSuccess()) {
            if (view != null) {
                ((DialVipView) view).showPayState(payStateBaseEntity.getData());
            }
        } else {
            if (view != null) {
                ((DialVipView) view).showPayStateError();
            }
        }
    }

    private void handlePayStateByIdError(Throwable throwable) {
        if (view != null) {
            ((DialVipView) view).showPayStateError();
        }
    }

    @Override
    public void submitVipOrder(VipOrderRequest vipOrderRequest) {
        addSubscription(((PaymentModel) model).createVipOrder(vipOrderRequest)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleVipOrderResponse, this::handleVipOrderError));
    }

    @Override
    public void submitPayClassOrder(PayClassOrderRequest payClassOrderRequest) {
        // The channel is fixed from the request's pay method before the call, so the error paths
        // can pick a callback even when the reply carries no data.
        final int payMethod = payClassOrderRequest.getPayMethod();
        final PaymentChannel channel = PaymentChannel.fromCode(payMethod);
        addSubscription(((PaymentModel) model).createClassOrder(payClassOrderRequest)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        result -> handlePayClassResponse(channel, payMethod, result),
                        throwable -> handlePayClassError(channel, payMethod, throwable))
        );
    }

    /**
     * Maps a failed request to the error callback of the requested channel; only the last case
     * also receives the raw payMethod, and a channel outside the four cases is ignored.
     */
    private void handlePayClassError(PaymentChannel channel, int payMethod, Throwable throwable) {
        switch (channel) {
            case WXPAY:
                if (view != null) {
                    ((DialVipView) view).showWxPayError();
                }
                break;
            case ALIPAY:
                if (view != null) {
                    ((DialVipView) view).showAlipayError();
                }
                break;
            case PAYPAL:
                if (view != null) {
                    ((DialVipView) view).showPaypalError();
                }
                break;
            case DUKPAY:
                if (view != null) {
                    ((DialVipView) view).showDukPayError(payMethod);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Success shows the pay parameters for the channel named in the reply; a null or unsuccessful
     * entity falls back to the error callback of the channel from the request.
     */
    private void handlePayClassResponse(PaymentChannel channel, int payMethod, BaseEntity<PayClass> result) {
        if (result != null && result.isSuccess()) {
            PayClass payClass = result.getData();
            // A successful reply with null data produces no view callback at all.
            if (payClass != null) {
                int payType = payClass.getPayMethod();
                // channel2 is read from the reply, not the request. For example, a request made
                // with one method but answered with another shows the answered method's
                // parameters.
                PaymentChannel channel2 = PaymentChannel.fromCode(payType);
                switch (channel2) {
                    case WXPAY:
                        if (view != null) {
                            ((DialVipView) view).showWxPay(payClass.getPayParam().getWxPay());
                        }
                        break;
                    case ALIPAY:
                        if (view != null) {
                            ((DialVipView) view).showAlipay(payClass.getPayParam().getAlipay());
                        }
                        break;
                    case PAYPAL:
                        if (view != null) {
                            ((DialVipView) view).showPaypal(payClass.getPayParam().getPaypal());
                        }
                        break;
                    case DUKPAY:
                        if (view != null) {
                            ((DialVipView) view).showDukPay(payType, payClass.getPayParam().getDukPay());
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Same channel-to-error mapping as handlePayClassError, using the channel taken from
            // the request.
            switch (channel) {
                case WXPAY:
                    if (view != null) {
                        ((DialVipView) view).showWxPayError();
                    }
                    break;
                case ALIPAY:
                    if (view != null) {
                        ((DialVipView) view).showAlipayError();
                    }
                    break;
                case PAYPAL:
                    if (view != null) {
                        ((DialVipView) view).showPaypalError();
                    }
                    break;
                case DUKPAY:
                    if (view != null) {
                        ((DialVipView) view).showDukPayError(payMethod);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A failed membership order from submitVipOrder reports through the same error method its
     * success path pairs with, showAlipayError.
     */
    private void handleVipOrderError(Throwable throwable) {
        if (view != null) {
            ((DialVipView) view).showAlipayError();
        }
    }

    /**
     * A null or unsuccessful entity goes to the error callback; successful data reaches the view
     * as a VipOrderResult.
     */
    private void handleVipOrderResponse(BaseEntity<VipOrderResult> vipOrderResultBaseEntity) {
        if (vipOrderResultBaseEntity != null && vipOrderResultBaseEntity.isSuccess()) {
            if (view != null) {
                ((DialVipView) view).showAlipay(vipOrderResultBaseEntity.getData());
            }
        } else {
            if (view != null) {
                ((DialVipView) view).showAlipayError();
            }
        }
    }

    /**
     * Differs from submitVipOrder only in the model call, createWxVipOrder, and in the pair of
     * view methods used for success and failure; neither method looks at a payment channel.
     */
    @Override
    public void createVipOrder(VipOrderRequest vipOrderRequest) {
        addSubscription(((PaymentModel) model).createWxVipOrder(vipOrderRequest)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleVipOrderResultResponse, this::handleVipOrderResultError));
    }

    private void handleVipOrderResultError(Throwable throwable) {
        if (view != null) {
            ((DialVipView) view).showWxPayError();
        }
    }

    private void handleVipOrderResultResponse(BaseEntity<VipOrderResult> vipOrderResultBaseEntity) {
        if (vipOrderResultBaseEntity != null && vipOrderResultBaseEntity.isSuccess()) {
            if (view != null) {
                ((DialVipView) view).showWxPay(vipOrderResultBaseEntity.getData());
            }
        } else {
            if (view != null) {
                ((DialVipView) view).showWxPayError();
            }
        }
    }

    @Override
    public void queryPayState(String orderNo) {
        addSubscription(((PaymentModel) model).syncPayState(orderNo)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handlePayStateResponse, this::handlePayStateError));
    }

    private void handlePayStateResponse(BaseEntity<PayState> payStateBaseEntity) {
        if (payStateBaseEntity != null && payStateBaseEntity.isSuccess()) {
            if (view != null) {
                ((DialVipView) view).showPayState(payStateBaseEntity.getData());
            }
        } else {
            if (view != null) {
                ((DialVipView) view).showPayStateError();
            }
        }
    }

    private void handlePayStateError(Throwable throwable) {
        if (view != null) {
            ((DialVipView) view).showPayStateError();
        }
    }

    @Override
    public void queryOrders(int orderType) {
        // Order configs come from getNewVipConfig; handleOrderListResponse passes the untyped data
        // to showOrderList as a raw List.
        addSubscription(((PaymentModel) model).getNewVipConfig(orderType)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleOrderListResponse, this::handleOrderListError));
    }

    private void handleOrderListError(Throwable throwable) {
        if (view != null) {
            ((DialVipView) view).showOrderListError();
        }
    }

    private void handleVipTotalResponse(BaseEntity<VipTotal> vipTotalBaseEntity) {
        if (vipTotalBaseEntity != null && vipTotalBaseEntity.isSuccess()) {
            if (view != null) {
                ((DialVipView) view).showVipTotal(vipTotalBaseEntity.getData());
            }
        } else {
            if (view != null) {
                ((DialVipView) view).showVipTotalError();
            }
        }
    }

    private void handleVipTotalError(Throwable throwable) {
        if (view != null) {
            ((DialVipView) view).showVipTotalError();
        }
    }

    /**
     * A null or unsuccessful entity shows the order-list error, as does a thrown error in
     * handleOrderListError.
     */
    private void handleOrderListResponse(BaseEntity orderConfigBaseEntity) {
        if (orderConfigBaseEntity != null && orderConfigBaseEntity.isSuccess()) {
            if (view != null) {
                ((DialVipView) view).showOrderList((List) orderConfigBaseEntity.getData());
            }
        } else {
            if (view != null) {
                ((DialVipView) view).showOrderListError();
            }
        }
    }

    /**
     * Synchronous, unlike the other methods here. Returns null unless a device is bound and both
     * the stored WATCH value and firmware code differ from -1. When a lookup happens, its result
     * is also stored in UserOperationManager.
     */
    @Override
    public DeviceAdapterData getDeviceAdapterData2() {
        boolean bind_device = (boolean) SPUtils.get(context, "bind_device", false);

        DeviceAdapterData adapterData = null;
        if (bind_device) {
            int WATCH = (int) SPUtils.get(context, "WATCH", -1);
            // Here the firmware code defaults to "-1", matching the -1 test below, so a missing
            // value skips the lookup instead of querying with 0.
            String firmwareCode = (String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "-1");

            int parseInt = Integer.parseInt(firmwareCode);
            if (WATCH != -1 && parseInt != -1) {
                adapterData = ((PaymentModel) model).getLatestDeviceAdapter(WATCH, parseInt);
                // The manager is given whatever the model returns, null included.
                UserOperationManager.get().setDeviceAdapterData(adapterData);
            }
        }
        // Callers get null for an unbound device, a missing watch value or a missing firmware
        // code.
        return adapterData;
    }
}
