/*
 * Shows one game's details and picks the buttons for it: start the game, join VIP, or buy it. The
 * choice comes from membership and price data that the presenter loads. handleIntent reads the
 * game, initData asks the presenter for its data and registers the WeChat result receiver, and
 * showGameInfo stores the answer and rebuilds the buttons. A purchase runs checkLoginAndPay,
 * showPayMethodDialog, submitOrder and then showPayParams, which hands off to Alipay or WeChat.
 * Both result paths, through handler6 and through WxPayResultReceiver, end in
 * presenter.queryPayState with outTradeNo. showPayState then either reloads the game data or
 * retries through retryPayQuery. The fields outTradeNo, payDialog, wxPayPending, awaitingPayResult
 * and queryRetryCount carry a payment's state across these callbacks.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tenmeter.smlibrary.entity.SMGameInfo;
import com.tenmeter.smlibrary.utils.SMGameClient;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.game.MySMGameInfo;
import com.cylalia.lib_core.bean.pay.SMGameOrder;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.AccountManager;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.PaymentChannel;
import com.cylalia.lib_core.common.OrderType;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.VipOrderResult;
import com.cylalia.lib_core.mvp.presenter.PayPresenter;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.AppInstallChecker;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.widgets.MyRoundImageView;
import com.cylalia.lib_core.widgets.PayDialog;
import com.cylalia.lib_core.widgets.TipDialog;
import com.cylalia.lib_core.widgets.VipTipDialog;

import app.bluetooth.WatchBleManager;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import contract.PayContract;
import contract.PayView;

/**
 * <pre>
 * desc   : 游戏详情 Activity
 * </pre>
 */

public class GameDetailsActivity extends BaseActivity<PayContract> implements PayView {

    /**
     * Puts the game in the "info" extra, which handleIntent reads back with getParcelableExtra
     * when the screen opens.
     */
    public static void launch(Context context, SMGameInfo gameInfo) {
        context.startActivity(new Intent(context, GameDetailsActivity.class).putExtra("info", gameInfo));
    }

    /**
     * Holds null when the screen was started without the "info" extra. initData and the click
     * handlers then skip their work.
     */
    protected SMGameInfo gameInfo;

    protected AppCompatTextView vipTipText;
    protected AppCompatButton vipButton;
    protected AppCompatButton enterButton;
    /**
     * Membership and price data from the server. It stays null until showGameInfo runs, and until
     * then updateButtons only shows a waiting hint while submitOrder and checkLoginAndPay return
     * at once.
     */
    protected MySMGameInfo myGameInfo;
    /**
     * Counts the status queries after the first. checkLoginAndPay sets it back to 0 for each new
     * purchase attempt, and retryPayQuery increments it.
     */
    private int queryRetryCount = 0;
    protected String logTag = GameDetailsActivity.class.getSimpleName();
    /**
     * Created the first time showPayMethodDialog runs and reused after that. Each result path
     * either switches it to progress or dismisses it.
     */
    protected PayDialog payDialog;
    private boolean resultHandled = false;
    /**
     * Order number taken from the latest payment parameters, used by every status query. Where it
     * is null, the flow closes the pay dialog instead of querying.
     */
    protected String outTradeNo;
    /**
     * One TipDialog serves both the login prompt and the "app not installed" notices. Its listener
     * is replaced each time it is shown, so a callback from the previous use cannot fire.
     */
    private TipDialog loginTipDialog;
    /**
     * Set when the user picks WeChat. The receiver ignores broadcasts while it is false and clears
     * it when it handles one, so only one result is processed per attempt.
     */
    private boolean wxPayPending;
    private WxPayResultReceiver payResultReceiver;
    /**
     * Set once the request has been sent to WeChat. onResume uses it to schedule message 6, and
     * the receiver clears it, so if a broadcast arrives first the fallback dialog is never shown.
     */
    private boolean awaitingPayResult = false;

    /**
     * Created in a field initializer with no looper given, so it uses the looper of the thread
     * that builds the activity. It carries the Alipay result as message 233, the onResume fallback
     * as message 6, the retry runnables and the receiver's posted callbacks.
     */
    private Handler handler6 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 233:
                    // 支付宝支付
                    Map<String, String> resultMap = (Map<String, String>) msg.obj;
                    // 交易状态
                    String resultStatus = resultMap.get("resultStatus");
                    LogUtils.log(logTag, "resultStatus = " + resultStatus);
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if ("9000".equals(resultStatus)) {
                        // The SDK status alone does not finish the purchase. The dialog switches
                        // to progress, and the server's order state, reported in showPayState,
                        // decides the outcome.
                        if (payDialog != null) {
                            payDialog.showOrderCreating();
                            payDialog.setHint(getString(StringResourceIds.string_paying));
                        }
                        if (outTradeNo != null) {
                            // queryPayState needs a presenter, so one is created here if the field
                            // is empty.
                            if (presenter == null) {
                                presenter = createPresenter();
                            }
                            presenter.queryPayState(outTradeNo, OrderType.WATCH_GAME_ORDER.getCode());
                        } else {
                            if (payDialog != null && payDialog.isShowing()) {
                                payDialog.dismiss();
                            }
                        }
                    } else {
                        // Every status other than "9000", including a cancel inside the Alipay
                        // app, is reported with the same failure toast.
                        showErrorToast(getString(StringResourceIds.string_pay_fail));
                        if (payDialog != null && payDialog.isShowing()) {
                            payDialog.dismiss();
                        }
                    }
                    break;
                // Posted by onResume two seconds after returning with a WeChat payment
                // outstanding. If no broadcast has cleared awaitingPayResult by then, the user is
                // asked whether they finished paying. Clearing the flag here means extra copies of
                // the message from repeated resumes do nothing.
                case 6:
                    if (awaitingPayResult) {
                        awaitingPayResult = false;
                        showPayCompletedDialog();
                    }
                    break;
            }
        }
    };

    // ─── Init ─────────────────────────────────────────────────────────────────

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_game_details;
    }

    @Override
    protected PayPresenter createPresenter() {
        return new PayPresenter(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Requests this game's membership and price data, which showGameInfo or showGameError
        // receives. The receiver registered here is unregistered in onDestroy.
        if (gameInfo != null) {
            presenter.loadGameInfo(gameInfo.getGid());
        }
        registerPayReceiver();
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Gets null if the launching intent has no "info" extra.
        gameInfo = intent.getParcelableExtra("info");
    }

    @Override
    protected void initEvent() {
        // Fills only the parts that come from the passed game. The buttons wait for server data in
        // updateButtons.
        setTitle3(gameInfo.getGname());

        MyRoundImageView imageView = findViewById(ViewIds.iv_image);
        AppCompatTextView detailsText = findViewById(ViewIds.tv_des);
        enterButton = findViewById(ViewIds.btn_enter);
        vipButton = findViewById(ViewIds.btn_vip);
        vipTipText = findViewById(ViewIds.tv_vip_tip_hint);

        ImageLoader.with(this).loadImage(
                gameInfo.getBackground(), imageView);

        // The details text is only replaced when the game has some, so otherwise the layout's own
        // text stays.
        if (gameInfo.getDetails() != null) {
            detailsText.setText(gameInfo.getDetails());
        }
    }

    /**
     * 根据游戏会员信息更新按钮文案和点击事件
     */
    protected void updateButtons() {
        // Runs from onStart and from showGameInfo. The cases are checked in this order: free game,
        // then VIP member, then bought, then not bought. Only the first match sets the buttons.
        if (myGameInfo != null) {

            vipTipText.setText(getString(StringResourceIds.app_open_vip_tip));

            boolean isVip  = UserOperationManager.get().isGameVip();

            boolean isFree = myGameInfo.isFree();

            boolean isBuy = myGameInfo.isBuy();


            if (isFree) {
                vipButton.setVisibility(View.GONE);
                enterButton.setVisibility(View.VISIBLE);
                enterButton.setOnClickListener(this::onEnterButtonClick);
            } else {
                // The amount is in hundredths and is divided by 100. For example, currency "¥"
                // with amount 1999 gives "¥19.99". Locale.US keeps the dot as decimal separator on
                // any device locale.
                String priceStr = myGameInfo.getCurrency() + String.format(Locale.US, "%.2f", myGameInfo.getAmount()/100f);

                if (isVip) {
                    vipButton.setVisibility(View.GONE);
                    enterButton.setVisibility(View.VISIBLE);

                    // 会员：vipButton 隐藏，enterButton 显示"VIP 免费 原价"（原价划线）
                    String openVipText = getString(StringResourceIds.tv_vip_free) + "  " + priceStr;
                    // Worked example: with a VIP-free text of "VIP Free" and priceStr "¥19.99",
                    // openVipText is "VIP Free  ¥19.99". That gives start 10 (8 characters plus
                    // two spaces) and end 16.
                    int start = openVipText.indexOf(priceStr);
                    int end = start + priceStr.length();
                    SpannableString spannable = new SpannableString(openVipText);
                    // The strikethrough and the 70% size cover only the price characters.
                    // EXCLUSIVE_EXCLUSIVE keeps them from spreading to text added at either edge.
                    spannable.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new RelativeSizeSpan(0.7f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    enterButton.setText(spannable);
                    // Does the same work as onEnterButtonClick: it records the game id and tag,
                    // then starts the game.
                    enterButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (gameInfo != null) {
                                UserOperationManager.get().setGameID(gameInfo.getGid());
                                UserOperationManager.get().setGameType(gameInfo.getTagId());
                                SMGameClient.getInstance().startGame(gameInfo, GameDetailsActivity.this);
                            }
                        }
                    });
                } else {
                    vipButton.setVisibility(View.VISIBLE);
                    enterButton.setVisibility(View.VISIBLE);

                    // A paid game for a non-member shows both buttons. Their labels and actions
                    // depend on whether the game was already bought.
                    if (isBuy) {
                        // 已购买但非会员：vipButton 显示"开通 VIP"，enterButton 显示"开始游戏"
                        vipButton.setText(getString(StringResourceIds.app_open_vip));
                        enterButton.setText(getString(StringResourceIds.app_start_game));
                        enterButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (gameInfo != null) {
                                    UserOperationManager.get().setGameID(gameInfo.getGid());
                                    UserOperationManager.get().setGameType(gameInfo.getTagId());
                                    SMGameClient.getInstance().startGame(gameInfo, GameDetailsActivity.this);
                                }
                            }
                        });
                        // Here vipButton opens the VIP page, since the game is already owned.
                        vipButton.setOnClickListener(this::onVipButtonClick);
                    } else {
                        // 未购买：vipButton 显示购买价格，enterButton 显示"开通 VIP"
                        vipButton.setText(priceStr);
                        enterButton.setText(getString(StringResourceIds.app_open_vip));
                        // For a game that is not owned, enterButton leads to VIP and vipButton,
                        // which shows the price, starts the purchase.
                        enterButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GameVipActivity.start(context);
                            }
                        });
                        vipButton.setOnClickListener(this::onPurchaseButtonClick);
                    }
                }
            }


        } else {
            // Shown until showGameInfo delivers the server data.
            vipTipText.setText(getString(StringResourceIds.app_game_prepare_please_wait));
        }
    }

    /**
     * The game id and tag type are stored in UserOperationManager before SMGameClient starts the
     * game.
     */
    private void onEnterButtonClick(View v) {
        if (gameInfo != null) {
            UserOperationManager.get().setGameID(gameInfo.getGid());
            UserOperationManager.get().setGameType(gameInfo.getTagId());
            SMGameClient.getInstance().startGame(gameInfo, this);
        }
    }

    /** 点击"开通 VIP"跳转 GameVipActivity 页面 */
    private void onVipButtonClick(View v) {
        GameVipActivity.start(context);
    }

    /** 点击价格按钮：匿名用户弹登录提示，其他用户展示支付方式弹窗 */
    private void onPurchaseButtonClick(View v) {
        checkLoginAndPay();
    }

    /** 重试查询支付状态（最多 6 次，每次间隔 5 秒） */
    private void retryPayQuery() {
        // Worked example: checkLoginAndPay resets the count to 0. Failed answers 1 to 6 raise it
        // to 1 through 6 and each schedules a query 5 seconds later. The seventh failed answer
        // reaches 7 and ends with the failure toast, so there are at most six re-queries after the
        // first.
        queryRetryCount++;
        if (queryRetryCount < 7) {
            handler6.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // outTradeNo is checked again when the timer fires, not when the timer is
                    // scheduled.
                    if (outTradeNo != null) {
                        presenter.queryPayState(outTradeNo, OrderType.WATCH_GAME_ORDER.getCode());
                    } else {
                        if (payDialog != null && payDialog.isShowing()) {
                            payDialog.dismiss();
                        }
                    }
                }
            }, 5000);
        } else {
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
            showErrorToast(getString(StringResourceIds.string_pay_fail));
        }
    }

    // ─── WeChat Pay ───────────────────────────────────────────────────────────

    private void registerPayReceiver() {
        // LocalBroadcastManager delivers only broadcasts sent within this app's process. The
        // receiver listens for the WeChat result action and stays registered until onDestroy.
        payResultReceiver = new WxPayResultReceiver();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_ACTION_WECHAT_PAY_BY_WX");
        lbm.registerReceiver(payResultReceiver, filter);
    }

    /**
     * The fallback for returning from WeChat without a result broadcast. The dialog cannot be
     * cancelled, so the user must press a button. Confirming queries the server, while the cancel
     * button does nothing and leaves the order unchecked.
     */
    private void showPayCompletedDialog() {
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        VipTipDialog dialog = new VipTipDialog(this);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setTipText(getString(StringResourceIds.app_pay_completed_tip));
        dialog.setButtonTexts(
                getString(StringResourceIds.app_pay_completed),
                getString(StringResourceIds.app_pay_cancel));
        dialog.setConfirmStyle(DrawableRes.shape_login_btn_bg, ColorRes.st_course_start);
        dialog.setListener(new VipTipDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (outTradeNo != null) {
                    if (presenter == null) {
                        presenter = createPresenter();
                    }
                    presenter.queryPayState(outTradeNo, OrderType.WATCH_GAME_ORDER.getCode());
                } else {
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                }
            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * Turns the WeChat result broadcast into a UI action. errCode 0 means success, -2 means
     * cancelled, and any other code means failure. Each handler is posted to handler6 rather than
     * run inside onReceive.
     */
    private class WxPayResultReceiver extends BroadcastReceiver {

        /**
         * Follows the same steps as the Alipay success branch: show progress, then ask the server
         * for the order state.
         */
        private void onPaySuccess() {
            if (payDialog != null) {
                payDialog.showOrderCreating();
                payDialog.setHint(getString(StringResourceIds.string_paying));
            }
            if (outTradeNo != null) {
                if (presenter == null) {
                    presenter = createPresenter();
                }
                presenter.queryPayState(outTradeNo, OrderType.WATCH_GAME_ORDER.getCode());
            } else {
                if (payDialog != null && payDialog.isShowing()) {
                    payDialog.dismiss();
                }
            }
        }

        private void onPayCancelled() {
            showErrorToast(getString(StringResourceIds.string_pay_cancel));
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        }

        private void onPayFailed() {
            showErrorToast(getString(StringResourceIds.string_pay_fail));
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("BROADCAST_ACTION_WECHAT_PAY_BY_WX".equals(intent.getAction())) {
                // Cleared before the wxPayPending check, so even an ignored broadcast stops the
                // onResume fallback dialog.
                awaitingPayResult = false;
                if (!wxPayPending) {
                    return;
                }
                wxPayPending = false;
                int errCode = intent.getExtras().getInt("errCode");
                // Although default is written before case -2, it is only used when no case label
                // matches, so -2 still reaches onPayCancelled.
                switch (errCode) {
                    case 0:
                        handler6.post(this::onPaySuccess);
                        break;
                    default:
                        handler6.post(this::onPayFailed);
                        break;
                    case -2:
                        handler6.post(this::onPayCancelled);
                        break;
                }
                resultHandled = true;
            }
        }
    }

    // ─── Payment ──────────────────────────────────────────────────────────────

    protected void submitOrder(int paymentChannel) {
        // Builds the order request for this game with the chosen channel code. It adds the device
        // plan, number and MAC address from UserOperationManager, whose getDeviceAdapterData must
        // not be null here. showPayParams then handles the returned parameters.
        if (myGameInfo == null) return;

        PayClassOrderRequest myMap = new PayClassOrderRequest();
        myMap.setPayMethod(paymentChannel);
        myMap.setPayType(OrderType.WATCH_GAME_ORDER.getCode());

        DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
        myMap.setDevicePlan(adapterData.getDevicePlan());
        myMap.setNumber(adapterData.getNumber());
        myMap.setId(myGameInfo.getId());
        myMap.setMacAddress(UserOperationManager.get().getMac());
        presenter.loadPayClass(myMap);
    }

    /**
     * A String parameter is treated as the Alipay order string. Any other object goes through Gson
     * to JSON and back, so its fields with matching names fill a VipOrderResult. Channel 1 uses
     * the WeChat API, 2 uses Alipay, and any other code does nothing.
     */
    @Override
    public void showPayParams(int paymentChannel, Object payParam) {
        // WeChat's parameters carry the fields of a VIP order; Alipay's are its order string.
        VipOrderResult body;
        if (payParam instanceof String) {
            body = new VipOrderResult();
            body.setOrderInfo((String) payParam);
        } else {
            body = new Gson().fromJson(new Gson().toJson(payParam), VipOrderResult.class);
        }
        switch (paymentChannel) {
            case 1:
                IWXAPI api = WXAPIFactory.createWXAPI(this, body.getAppid());
                if (!api.isWXAppInstalled()) {
                    AppUtils.showToast(getString(StringResourceIds.string_uninstalled_wx1));
                } else {
                    // outTradeNo is stored before the request is sent so that every later status
                    // query uses this order. The app id is registered with the API before sendReq.
                    outTradeNo = body.getOutTradeNo();
                    PayReq request = new PayReq();
                    request.appId = body.getAppid();
                    request.partnerId = body.getPartnerid();
                    request.prepayId = body.getPrepayid();
                    request.packageValue = body.getWxpackage();
                    request.nonceStr = body.getNoncestr();
                    request.timeStamp = body.getTimestamp();
                    request.sign = body.getSign();
                    api.registerApp(body.getAppid());
                    api.sendReq(request);
                    // Lets onResume schedule the fallback check once the user comes back from
                    // WeChat.
                    awaitingPayResult = true;
                }
                break;
            case 2:
                // payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result
                // map comes back to handler6 as message 233 and is handled there.
                outTradeNo = body.getOutTradeNo();
                String orderInfo = body.getOrderInfo();
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(GameDetailsActivity.this);
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Message msg = new Message();
                        msg.what = 233;
                        msg.obj = result;
                        handler6.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
                break;
        }
    }

    @Override
    public void showOrder(SMGameOrder body) {

    }

    @Override
    public void showGames(List games) {
    }

    @Override
    public void showGameInfo(MySMGameInfo gameInfo) {
        // Also called after a successful payment, because showPayState reloads the game data. The
        // rebuilt buttons then reflect the purchase.
        this.myGameInfo = gameInfo;
        updateButtons();
    }

    @Override
    public void showPayStateError() {
        // A failed status query is handled like an unpaid status and retried on the same 5-second
        // schedule with the same limit.
        retryPayQuery();
    }

    @Override
    public void showPayState(PayState payState) {
        // Only the status "SUCCESS" ends the loop, and every other status is retried. On success
        // the game data is reloaded, so showGameInfo rebuilds the buttons for the bought game.
        if ("SUCCESS".equals(payState.getStatus())) {
            showSuccessToast(getString(StringResourceIds.string_pay_succeed));
            UserOperationManager.get().getDeviceAdapterData();
            if (gameInfo != null) {
                presenter.loadGameInfo(gameInfo.getGid());
            }
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        } else {
            retryPayQuery();
        }
    }

    @Override
    public void showPayError(int errorCode) {
        // Closes the dialog and shows one generic failure toast whatever the error code is.
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        showErrorToast(getString(StringResourceIds.string_pay_fail));
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1000, RESULT_OK switches the dialog to progress and queries outTradeNo
        // with order type 5. Any other result code shows the failure message and closes the
        // dialog.
        switch (requestCode) {
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    LogUtils.log(logTag, "approval");
                    if (payDialog != null) {
                        payDialog.showOrderCreating();
                        payDialog.setHint(getString(StringResourceIds.string_paying));
                    }
                    if (outTradeNo != null) {
                        presenter.queryPayState(outTradeNo, 5);
                    } else {
                        if (payDialog != null && payDialog.isShowing()) {
                            payDialog.dismiss();
                        }
                    }
                } else {
                    showMessage(getString(StringResourceIds.string_pay_fail));
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                }
                break;
        }
    }

    // ─── Payment Method Dialog ────────────────────────────────────────────────

    protected void showPayMethodDialog() {
        // The dialog is built once, with only the Alipay and WeChat options visible. The listener
        // is set again on every show.
        if (payDialog == null) {
            payDialog = new PayDialog(this);
            payDialog.setDukpayVisible(false);
            payDialog.setPaypalVisible(false);
        }
        payDialog.show();
        payDialog.showPayView();
        payDialog.setListener(new PayDialog.PayListener() {
            @Override
            public void onAli() {
                // Without the Alipay app, the pay dialog closes and a one-button notice appears.
                // Its listener is set to null, so confirming only closes it.
                if (!AppInstallChecker.isAlipayInstalled(context)) {
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                    if (loginTipDialog == null) {
                        loginTipDialog = new TipDialog(GameDetailsActivity.this);
                    }
                    loginTipDialog.show();
                    loginTipDialog.setTip(getString(StringResourceIds.string_uninstalled_ali));
                    loginTipDialog.showConfirmOnly(getString(StringResourceIds.string_good));
                    loginTipDialog.setListener(null);
                    return;
                }
                payDialog.showOrderCreating();
                submitOrder(PaymentChannel.ALIPAY.getCode());
            }

            @Override
            public void onWx() {
                // The same check as onAli, for the WeChat app.
                if (!AppInstallChecker.isWechatInstalled(context)) {
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                    if (loginTipDialog == null) {
                        loginTipDialog = new TipDialog(GameDetailsActivity.this);
                    }
                    loginTipDialog.show();
                    loginTipDialog.setTip(getString(StringResourceIds.string_uninstalled_wx));
                    loginTipDialog.showConfirmOnly(getString(StringResourceIds.string_good));
                    loginTipDialog.setListener(null);
                    return;
                }
                payDialog.showOrderCreating();
                // wxPayPending is set before the order is submitted so that the receiver accepts
                // the result broadcast for this attempt.
                wxPayPending = true;
                submitOrder(PaymentChannel.WXPAY.getCode());
            }

            @Override
            public void onPaypal() {

            }

            @Override
            public void onDukpay() {

            }
        });
    }

    /** 检测登录状态：匿名用户弹提示，其他用户弹出支付方式弹窗 */
    protected void checkLoginAndPay() {
        // Each new attempt gets a full set of retries. Without game data nothing happens, and
        // without a network only a message is shown. Anonymous users get a login prompt, and
        // everyone else gets the payment method dialog.
        queryRetryCount = 0;
        if (myGameInfo == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            showMessage(getString(StringResourceIds.string_connect_net));
            return;
        }
        if (UserOperationManager.get().isAnonymous()) {
            if (loginTipDialog == null) {
                loginTipDialog = new TipDialog(this);
            }
            loginTipDialog.show();
            loginTipDialog.setTip(getString(StringResourceIds.string_anonymity_user_tip));
            loginTipDialog.showTwoButtons(getString(StringResourceIds.string_go_to_login), getString(StringResourceIds.string_withhold));
            loginTipDialog.setListener(new TipDialog.TipListener() {
                @Override
                public void onConfirm() {
                    // Going to login first resets device data, account data and user info and
                    // disconnects the watch over Bluetooth, so the login page starts from an empty
                    // local session.
                    UserOperationManager.get().resetDeviceAdapterData();
                    AccountManager.getInstance().clear();
                    UserOperationManager.get().clearAccountData();
                    UserOperationManager.get().resetUserInfo();
                    WatchBleManager.getInstance().disconnect();
                    LoginActivity.openLoginPage(context);
                }

                @Override
                public void cancel() {
                }
            });
        } else {
            showPayMethodDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The two-second delay gives the WeChat broadcast time to clear awaitingPayResult. If it
        // has not, message 6 asks the user to confirm the payment.
        if (awaitingPayResult) {
            handler6.sendEmptyMessageDelayed(6, 2000);
        }
    }

    @Override
    public void showOrderError() {

    }

    @Override
    public void showGameError() {
        // With no game data, both buttons are hidden so that no purchase or start can be
        // attempted.
        vipButton.setVisibility(View.GONE);
        enterButton.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilds the buttons each time the screen becomes visible. For example, after returning
        // from the VIP page, the membership state from UserOperationManager is read again.
        updateButtons();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops broadcasts from reaching a destroyed screen. Setting the field to
        // null keeps a second call from unregistering again.
        if (payResultReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(payResultReceiver);
            payResultReceiver = null;
        }
        super.onDestroy();
    }
}
