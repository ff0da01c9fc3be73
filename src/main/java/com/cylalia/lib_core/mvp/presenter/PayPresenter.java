/*
 * Drives game purchases and payment orders for a PayView through PayModel. The three game requests
 * gather a login token, the firmware code stored in preferences and the watch type from
 * WatchBleManager, and send these with the game arguments. loadPayClass and queryPayState pass
 * their arguments straight to the model. Every request runs through
 * RxSchedulers.ioToMainTransformer, is registered with addSubscription, and has a private handler
 * that picks a show or error call on the view. The two game-list and game-info handlers also treat
 * code 402 as an expired login and broadcast it on EventBus instead of updating the view.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.game.MySMGameInfo;
import com.cylalia.lib_core.bean.pay.SMGameOrder;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.PaymentChannel;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.PayClass;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.LogUtils;

import com.cylalia.lib_core.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;

import app.bluetooth.WatchBleManager;

import java.util.List;

import contract.PayContract;
import contract.PayModel;
import contract.PayView;

import app.health.GameOrderService;

public class PayPresenter extends BasePresenter<PayModel, PayView> implements PayContract {

    public PayPresenter(PayView view) {
        super(view);
    }

    @Override
    protected PayModel createModel() {
        return new GameOrderService(context);
    }

    @Override
    public void createSMGameOrder(int gameId, int number) {
        // Unlike loadGameInfo and loadGames, this method takes the token from the server user
        // info. When that info is missing, it sends an empty token instead of failing.
        ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
        String token = userInfo != null ? userInfo.getToken() : "";
        // Reads the stored firmware code as a String with default "0" and parses it as a decimal
        // int below, so with nothing stored the request carries 0. The stored text must be digits,
        // since Integer.parseInt throws on anything else before any request is made.
        String firmwareCode = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int watchType = WatchBleManager.getInstance().getWatchType();
        addSubscription(
                model.getGameOrders(
                        token,
                        Integer.parseInt(firmwareCode),
                        watchType,
                        gameId,
                        number
                )
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(this::handleSMGameOrder, this::handleSMGameOrderError)
        );

    }

    @Override
    public void loadGameInfo(int gameId) {
        String token = UserOperationManager.get().getToken();
        String firmwareCode = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int watchType = WatchBleManager.getInstance().getWatchType();
        addSubscription(
                model.getGameInfo(token, Integer.parseInt(firmwareCode), watchType, gameId)
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(this::handleGameInfo, this::handleGameInfoError)
        );
    }

    @Override
    public void loadGames(int gameType) {
        String token = UserOperationManager.get().getToken();
        String firmwareCode = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int watchType = WatchBleManager.getInstance().getWatchType();
        addSubscription(
                model.getGames(token, Integer.parseInt(firmwareCode), watchType, gameType)
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(this::handleGames, this::handleGamesError)
        );
    }

    @Override
    public void loadPayClass(PayClassOrderRequest orderRequest) {
        // Captured before the request so that both the failed-response branch and the error path
        // can report the method the caller asked for, even when no PayClass comes back.
        int payMethod = orderRequest.getPayMethod();
        addSubscription(
                model.addOrder(orderRequest)
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(result -> handlePayClass(payMethod, result),
                                throwable -> handlePayClassError(payMethod, throwable))
        );

    }

    @Override
    public void queryPayState(String outTradeNo, int state) {
        addSubscription(
                model.syncState(outTradeNo, state)
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(this::handlePayState, this::handlePayStateError)
        );
    }

    private void handlePayClass(int payMethod, BaseEntity<PayClass> result) {
        if (result == null || !result.isSuccess()) {
            if (view != null) {
                view.showPayError(payMethod);
            }
            return;
        }
        PayClass payClass = result.getData();
        if (payClass != null) {
            // Dispatch uses the method returned by the server, not the one captured from the
            // request. A channel matching none of the four cases sends nothing to the view, and a
            // null PayClass is likewise ignored.
            int method = payClass.getPayMethod();
            PaymentChannel channel = PaymentChannel.fromCode(method);
            switch (channel){//method代表支付方式
                case WXPAY:  //微信支付
                    if (view != null) {
                        // Each branch passes the method code together with that channel's own
                        // parameter object from getPayParam.
                        view.showPayParams(method, payClass.getPayParam().getWxPay());
                    }
                    break;
                case ALIPAY://支付宝支付
                    if (view != null) {
                        view.showPayParams(method, payClass.getPayParam().getAlipay());
                    }
                    break;
                case PAYPAL://Paypal支付
                    if (view != null) {
                        view.showPayParams(method, payClass.getPayParam().getPaypal());
                    }
                    break;
                case DUKPAY://DukPay支付
                    if (view != null) {
                        view.showPayParams(method, payClass.getPayParam().getDukPay());
                    }
                    break;
            }
        }
    }

    private void handlePayClassError(int payMethod, Throwable throwable) {
        if (view != null) {
            view.showPayError(payMethod);
        }
    }


    private void handleGameInfo(BaseEntity<MySMGameInfo> result) {
        // Code 402 is checked first and returns at once, so an expired token produces only the
        // login_token_fail event and no view call.
        if (result.getCode() == 402) {
            //token过期 重新登录
            EventBus.getDefault().post(new EventMessage("login_token_fail"));
            return;
        }
        if (!result.isSuccess()) {
            if (view != null) {
                view.showGameError();
            }
            return;
        }
        MySMGameInfo info = result.getData();
        // A successful response without data ends silently, with neither info nor error shown.
        if (info == null) {
            return;
        }
        if (view != null) {
            view.showGameInfo(info);
        }
    }

    private void handleGameInfoError(Throwable throwable) {
        if (view != null) {
            view.showGameError();
        }
    }

    private void handleGames(BaseEntity<List> result) {
        // Same flow as handleGameInfo: 402 posts login_token_fail, other failures call
        // showGameError, and null data is ignored.
        if (result.getCode() == 402) {
            //token过期 重新登录
            EventBus.getDefault().post(new EventMessage("login_token_fail"));
            return;
        }
        if (!result.isSuccess()) {
            if (view != null) {
                view.showGameError();
            }
            return;
        }
        List data = result.getData();
        if (data == null) {
            return;
        }
        if (view != null) {
            view.showGames(data);
        }
    }

    private void handleGamesError(Throwable throwable) {
        if (view != null) {
            view.showGameError();
        }
    }

    private void handleSMGameOrder(BaseEntity<SMGameOrder> result) {
        if (result == null || !result.isSuccess()) {
            if (view != null) {
                view.showOrderError();
            }
            return;
        }
        if (view != null) {
            view.showOrder(result.getData());
        }
    }

    private void handleSMGameOrderError(Throwable throwable) {
        // Only this error path in the class logs the message, under the tag hq, before calling
        // showOrderError.
        LogUtils.error("hq",throwable.getMessage());
        if (view != null) {
            view.showOrderError();
        }
    }

    private void handlePayState(BaseEntity<PayState> result) {
        // Handles the order state returned by syncState; a null or unsuccessful entity calls
        // showPayStateError, as a thrown error does.
        if (result == null || !result.isSuccess()) {
            if (view != null) {
                view.showPayStateError();
            }
            return;
        }
        if (view != null) {
            view.showPayState(result.getData());
        }
    }

    private void handlePayStateError(Throwable throwable) {
        if (view != null) {
            view.showPayStateError();
        }
    }
}
