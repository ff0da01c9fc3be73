/*
 * Shows one theme passed in the launching intent as a swipeable preview, then lets the user apply
 * it, buy it with points, or pay through the WeChat or Alipay client. initEvent binds the views
 * and initData fills them from the ThemeInfo, choosing between the apply button and a price
 * button. Clicks go to the DialPayContract presenter, whose results return through the DialPayView
 * callbacks. A paid order runs pay dialog, createPayOrder, onOrderResult, then the payment client;
 * its result arrives by local broadcast or handler message and leads to queryPayState, re-queried
 * every 5 s while failures stay below seven. Applying a theme downloads its package and saves the
 * ThemeInfo as JSON under "skin_path", which initData reads back to mark the theme in use.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.util.SmartGlideImageLoader;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cylalia.lib_core.R;
import com.cylalia.lib_core.adapter.ThemePreviewAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.bean.pay.AliPayInfo;
import com.cylalia.lib_core.bean.pay.WXPayInfo;
import com.cylalia.lib_core.bean.theme.ThemeInfo;
import com.cylalia.lib_core.common.AccountManager;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.OrderType;
import com.cylalia.lib_core.common.PaymentChannel;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.PayTicketResponse;
import com.cylalia.lib_core.http.bean.VipOrderResult;
import com.cylalia.lib_core.mvp.presenter.DialPayPresenter;
import com.cylalia.lib_core.tool.AppInstallChecker;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.IntegralExchangeDialog;
import com.cylalia.lib_core.widgets.PayDialog;
import com.cylalia.lib_core.widgets.ScaleTransformer;
import com.cylalia.lib_core.widgets.ThemeTipDialog;
import com.cylalia.lib_core.widgets.TipDialog;
import com.cylalia.lib_core.widgets.VipTipDialog;

import app.bluetooth.WatchBleManager;

import mvp.contract.DialPayContract;
import mvp.contract.DialPayView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.cylalia.lib_core.tool.ImageLoader;

import com.lxj.xpopup.XPopup;

/**
 * 主题信息界面
 */
public class ThemeInfoActivity extends BaseActivity<DialPayContract> implements DialPayView {

    private ImageButton backButton;
    private TextView themeNameView;
    private ViewPager previewPager;
    private RelativeLayout freeLayout;
    private ImageView vipIconView;
    private TextView themeDescView;
    private View nextButton;
    private TextView nextTextView;
    private RelativeLayout payLayout;
    private View vipTextView;
    private TextView payTextView;
    /**
     * Log tag used by PayResultReceiver when it logs the broadcast action and errCode.
     */
    protected String tag = ThemeInfoActivity.class.getSimpleName();
    /**
     * Set once a WeChat payment request has been sent; onResume then schedules message 6, and a
     * payment broadcast clears it so that message does nothing.
     */
    private boolean msgFlag = false;
    /**
     * Lets PayResultReceiver act on only one broadcast per WeChat request: set when the request is
     * sent, cleared by the first broadcast that arrives.
     */
    private boolean eventFlag;
    /**
     * Counts payment-state query failures since the activity was created; retryPayCheck stops
     * re-querying once it reaches seven.
     */
    private int eventCount = 0;

    /**
     * Built only when the intent carried a ThemeInfo, so it stays null otherwise and the
     * image-preview listener is then not attached.
     */
    private ThemePreviewAdapter previewAdapter;
    /**
     * Read from the "data" extra; null when the intent has no extras, in which case initData
     * leaves the views empty.
     */
    protected ThemeInfo themeInfo;
    /**
     * Created lazily by showLoadingPayDialog and reused, so every payment path checks it for null
     * before touching it.
     */
    protected PayDialog payDialog;
    /**
     * One TipDialog reused for both the missing-app notice and the anonymous-user prompt; each
     * caller resets its text and listener.
     */
    private TipDialog purchaseDialog;
    /**
     * Order number from the latest onOrderResult; every payment-state query needs it, and when it
     * is null the pay dialog is just dismissed.
     */
    protected String outTradeNo;
    /**
     * Passed with the order number to each queryPayState call.
     */
    protected int themeType = OrderType.THEME_SKIN.getCode();

    private PayResultReceiver payResultReceiver;
    /**
     * Created on the thread that constructs the activity, so messages posted from the Alipay
     * worker thread and from PayResultReceiver are handled there.
     */
    private Handler messageHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by the Alipay worker thread in onOrderResult; msg.obj is the map returned
                // by payV2.
                case 233:
                    @SuppressWarnings("unchecked")
                    Map<String, String> map = (Map<String, String>) msg.obj;

                    String resultInfo = map.get("resultStatus");
                    // Only a resultStatus of "9000" goes on to query the server for the order's
                    // state; any other value, including a missing key, shows the failure toast.
                    if ("9000".equals(resultInfo)) {
                        if (payDialog != null) {
                            payDialog.showOrderCreating();
                            payDialog.setHint(getString(R.string.string_paying));
                        }

                        // Without an order number there is nothing to query, so the dialog is
                        // closed instead.
                        if (outTradeNo != null) {
                            // The presenter is rebuilt if absent so the query cannot fail on a
                            // null presenter.
                            if (presenter == null) {
                                presenter = createPresenter();
                            }
                            presenter.queryPayState(outTradeNo, themeType);
                        } else {
                            if (payDialog != null && payDialog.isShowing()) {
                                payDialog.dismiss();
                            }
                        }
                    } else {
                        showErrorToast(getString(R.string.string_pay_fail));
                        if (payDialog != null && payDialog.isShowing()) {
                            payDialog.dismiss();
                        }
                    }
                    break;
                // Queued by onResume 2 s after returning from the WeChat client; msgFlag is
                // cleared first so the prompt appears at most once per request.
                case 6:
                    if (msgFlag) {
                        msgFlag = false;
                        showPaymentCompletedDialog(); //购实时询问是否支付成功
                    }
                    break;
            }
        }
    };
    private boolean resultHandled;

    /**
     * Entry point for other screens; the navigator is expected to put the ThemeInfo where
     * loadThemeFromIntent reads it.
     */
    public static void launch(Context context, ThemeInfo info) {
        AppNavigator.getInstance().openThemeInfo(context, info);
    }

    /**
     * Lets ImagePreviewListener move the preview pager to the page the image viewer is showing.
     */
    static ViewPager getPreviewPager(ThemeInfoActivity activity) {
        return activity.previewPager;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme_info;
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected void initData(Bundle bundle) {
        // Must run first: every later step in this method reads themeInfo.
        loadThemeFromIntent();
        if (themeInfo != null) {
            themeNameView.setText(themeInfo.getTitle());
            List<String> descImg = themeInfo.getDescImg();

            previewAdapter = new ThemePreviewAdapter(context, descImg);
            // The second setPageMargin replaces this value, so the negative margin is the one in
            // effect, letting neighbouring pages overlap the centred one under ScaleTransformer.
            previewPager.setPageMargin((int) AppUtils.dp2px(32));
            previewPager.setAdapter(previewAdapter);
            previewPager.setPageTransformer(false, new ScaleTransformer());
            previewPager.setPageMargin((int) -AppUtils.dp2px(90));

            int buyType = themeInfo.getBuyType();
            // VIP users and owners of the theme get the apply button (with the VIP icon only for
            // VIP); others see a price for buyType 1 or 2, and any other buyType is treated as
            // free.
            if (UserOperationManager.get().isVip()) {
                updateBuyButtons(true);
            } else {
                if (themeInfo.isBuyed()) {
                    updateBuyButtons(false);
                } else {
                    if (buyType == 1) {
                        freeLayout.setVisibility(View.GONE);
                        payLayout.setVisibility(View.VISIBLE);
                        // buyType 1 is priced in points, shown through the app_points string.
                        payTextView.setText(getString(R.string.app_points, "" + themeInfo.getPoint()));
                    } else if (buyType == 2) {
                        freeLayout.setVisibility(View.GONE);
                        payLayout.setVisibility(View.VISIBLE);
                        // The amount is divided by 100 and printed with two decimals in US format,
                        // so an amount of 1990 shows as the currency prefix followed by "19.90".
                        payTextView.setText(themeInfo.getCurrency() + String.format(Locale.US, "%.2f", (((float) themeInfo.getAmount()) / 100)));
                    } else {
                        updateBuyButtons(false);
                    }
                }
            }
            // Marks the theme as already applied when its id matches the skin saved by
            // onDownloadComplete; a parse failure leaves the button as set above.
            try {
                String sharePath = (String) SPUtils.get(context, "skin_path", "");
                // Stays 0 when nothing is saved, so a theme with id 0 is then shown as the one in
                // use.
                int skinId = 0;
                if (!TextUtils.isEmpty(sharePath)) {
                    // This local shadows the field only inside the if block; the comparison below
                    // uses the field's id.
                    ThemeInfo themeInfo = new Gson().fromJson(sharePath, ThemeInfo.class);
                    skinId = themeInfo.getId();
                }
                if (themeInfo.getId() == skinId) {
                    nextButton.setEnabled(false);
                    vipIconView.setVisibility(View.GONE);
                    nextTextView.setText(getString(R.string.string_set_skin));
                }
            } catch (Exception e) {
            }
        }

        if (previewAdapter != null) {
            // Tapping a preview image opens the full-screen viewer at that position.
            previewAdapter.setListener((view, images, position) -> showImagePreview(view, images, position));
        }
        // Registered here and unregistered in onDestroy, so WeChat results are received for the
        // activity's whole lifetime.
        registerPayReceiver();
    }

    /**
     * Builds the order request with the chosen payment channel and theme id; the presenter answers
     * through onOrderResult or showPayClassError.
     */
    protected void createPayOrder(int payMethod, int id) {
        PayClassOrderRequest request = new PayClassOrderRequest();
        request.setPayMethod(payMethod);
        request.setPayType(6);
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        // Device plan and number are sent only when device adapter data exists; the request goes
        // out without them otherwise.
        if (deviceAdapterData != null) {
            request.setDevicePlan(deviceAdapterData.getDevicePlan());
            request.setNumber(deviceAdapterData.getNumber());
        }
        request.setId(id);
        request.setMacAddress(UserOperationManager.get().getMac());
        presenter.createPayOrder(request);
    }

    @Override
    protected DialPayContract createPresenter() {
        return new DialPayPresenter(this);
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        // Dark status bar text on a coloured bar, with the layout kept clear of the system bars.
        immersionBar
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_write)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    protected void initEvent() {
        // initData dereferences these views, so they must be bound before it runs.
        backButton = findViewById(R.id.ib_back2);
        themeNameView = findViewById(R.id.tv_theme_name);
        previewPager = findViewById(R.id.vp_preview);
        freeLayout = findViewById(R.id.rl_free);
        vipIconView = findViewById(R.id.iv_vip_icon);
        themeDescView = findViewById(R.id.tv_theme_des);
        nextButton = findViewById(R.id.btn_next);
        nextTextView = findViewById(R.id.tv_next);
        payLayout = findViewById(R.id.rl_pay);
        vipTextView = findViewById(R.id.tv_vip);
        payTextView = findViewById(R.id.tv_pay);

        // All four views route to onClick, which dispatches by view id.
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        vipTextView.setOnClickListener(this);
        payTextView.setOnClickListener(this);
    }

    private void loadThemeFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The cast assumes the "data" extra is a ThemeInfo; a missing key leaves the field
                // null.
                themeInfo = (ThemeInfo) extras.getSerializable("data");
            }
        }
    }

    /**
     * Restores the system bars that showImagePreview hid; used as the viewer's dismiss callback.
     */
    private static void showStatusBar(BasePopupView popupView) {
        ImmersionBar.with((Activity) popupView.getActivityContentView().getContext())
                .hideBar(BarHide.FLAG_SHOW_BAR)
                .init();
    }

    private void showImagePreview(ImageView view, List images, int position) {
        // The viewer gets its own copy of the list, while ImagePreviewListener keeps the original
        // to size its position modulo.
        List srcImages = new ArrayList<>();
        srcImages.addAll(images);

        // The viewer is kept after dismissal, and ImagePreviewListener keeps its source view in
        // step with the pager so the closing animation returns to the right page.
        BasePopupView popupView = new XPopup.Builder(context)
                .isDestroyOnDismiss(false)
                .asImageViewer(view, position, srcImages, true, false, -1, -1, -1, true, Color.BLACK, new ImagePreviewListener(this, images), new SmartGlideImageLoader(), null)
                .isShowSaveButton(false)
                .isShowIndicator(false)
                .show();

        popupView.setOnDismiss(() -> showStatusBar(popupView));

        // Bars are hidden while the viewer is shown and brought back by the dismiss callback
        // above.
        ImmersionBar.with((Activity) popupView.getActivityContentView().getContext())
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
    }

    private void returnHomeAfterDismiss() {
        AppNavigator.getInstance().returnHome(this);
    }

    private void returnHomeAfterSkinSet() {
        AppNavigator.getInstance().returnHome(this);
    }

    /**
     * Confirms the applied theme with its preview image and title, then returns to the home screen
     * when the dialog is dismissed.
     */
    private void showSkinSetDialog() {
        ThemeTipDialog themeTipDialog = new ThemeTipDialog(context).build();
        themeTipDialog.setTip(themeInfo.getUsedImg(), themeInfo.getTitle());
        themeTipDialog.setDismissListener(() -> returnHomeAfterSkinSet());
        themeTipDialog.show();
    }

    /**
     * Each call raises the failure count; calls 1 to 6 schedule another query 5 s later, and the
     * seventh closes the pay dialog, so a string of failures gives up after about 30 s.
     */
    private void retryPayCheck() {
        eventCount++;
        if (eventCount < 7) {
            // postDelayed on a view runs the query on the UI thread after the delay.
            themeNameView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The order number is read again when the delay ends, so the latest order is
                    // queried.
                    if (outTradeNo != null) {
                        presenter.queryPayState(outTradeNo, themeType);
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
        }
    }

    /**
     * Switches to the apply button and hides the price; isVip only controls the VIP icon.
     */
    private void updateBuyButtons(boolean isVip) {
        freeLayout.setVisibility(View.VISIBLE);
        payLayout.setVisibility(View.GONE);
        themeDescView.setText(getString(R.string.string_obtain_skin));
        nextButton.setVisibility(View.VISIBLE);
        vipIconView.setVisibility(isVip ? View.VISIBLE : View.GONE);
    }

    public void onDataRefreshed() {

    }

    public void onDataLoaded() {

    }

    public void showToastMessage(String string) {

    }

    @Override
    public void showDialData(DialBean dialBean) {

    }

    public void onDialSelected() {

    }

    public void onDialRemoved() {

    }

    public void onPointsUpdated() {

    }

    @Override
    public void showWatchFace(WatchFaceData imgBean) {

    }

    /**
     * Download result for the btn_next click; the loading indicator started there is always
     * closed.
     */
    @Override
    public void onDownloadFailed() {
        hideLoading();
        showMessage(getString(R.string.app_download_fail));
    }

    @Override
    public void onDownloadComplete(String filePath) {
        hideLoading();
        // The local path is set before serialising so the saved JSON carries the downloaded
        // package location.
        themeInfo.setLocationPack(filePath);
        String json = new Gson().toJson(themeInfo);
        // "skin_path" is what initData compares against to mark the applied theme; the second key
        // stores the same JSON per user id.
        SPUtils.put(context, "skin_path", json);
        SPUtils.put(context, "set_skin_user_id" + UserOperationManager.get().getUid(), json);
        ImageLoader.getInstance().preload(filePath);
        presenter.reportDialUsage(themeInfo.getId());
        // The dialog is shown on the UI thread because this callback may arrive from elsewhere.
        runOnUiThread(() -> showSkinSetDialog());
    }

    public void onSkinApplied() {

    }

    private void registerPayReceiver() {
        payResultReceiver = new PayResultReceiver();
        LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(context);
        IntentFilter filter = new IntentFilter();
        // Only this action is handled; PayResultReceiver ignores others.
        filter.addAction("BROADCAST_ACTION_WECHAT_PAY_BY_WX");
        mgr.registerReceiver(payResultReceiver, filter);
    }

    public void onPayStarted() {

    }

    @Override
    public void showWxPayInfo(WXPayInfo wxPayInfo) {

    }

    public void onPayCancelled() {

    }

    /**
     * The dialog is built once with two payment options hidden; the listener is reattached on
     * every call and refers to the current themeInfo.
     */
    protected void showLoadingPayDialog() {
        if (payDialog == null) {
            payDialog = new PayDialog(this);
            payDialog.setPaypalVisible(false);
            payDialog.setDukpayVisible(false);
        }
        payDialog.show();
        payDialog.showPayView();
        payDialog.setListener(new PayDialog.PayListener() {
            @Override
            public void onPaypal() {
            }

            @Override
            public void onDukpay() {
            }

            @Override
            public void onWx() {
                // If the WeChat app is missing, the pay dialog closes and a one-button notice is
                // shown instead of creating an order.
                if (!AppInstallChecker.isWxInstalled(context)) {
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                    if (purchaseDialog == null) {
                        purchaseDialog = new TipDialog(ThemeInfoActivity.this);
                    }
                    purchaseDialog.show();
                    purchaseDialog.setTip(getString(R.string.string_uninstalled_wx));
                    purchaseDialog.showConfirmOnly(getString(R.string.string_good));
                    // Clearing the listener drops any confirm action left by showAnonymityDialog
                    // on the shared dialog.
                    purchaseDialog.setListener(null);
                } else {
                    // The dialog switches to its creating state while the order request is in
                    // flight.
                    payDialog.showOrderCreating();
                    createPayOrder(PaymentChannel.WXPAY.getCode(), themeInfo.getId());
                }
            }

            @Override
            public void onAli() {
                // Same flow as onWx, checking for the Alipay app and creating an Alipay order.
                if (!AppInstallChecker.isAliInstalled(context)) {
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                    if (purchaseDialog == null) {
                        purchaseDialog = new TipDialog(ThemeInfoActivity.this);
                    }
                    purchaseDialog.show();
                    purchaseDialog.setTip(getString(R.string.string_uninstalled_ali));
                    purchaseDialog.showConfirmOnly(getString(R.string.string_good));
                    purchaseDialog.setListener(null);
                } else {
                    payDialog.showOrderCreating();
                    createPayOrder(PaymentChannel.ALIPAY.getCode(), themeInfo.getId());
                }
            }
        });
    }

    /**
     * A failed query counts toward the retry limit just like a non-success state.
     */
    @Override
    public void showPayStateError() {
        retryPayCheck();
    }

    @Override
    public void showPayState(PayState payState) {
        // Any status other than "SUCCESS" is treated as still pending and queried again.
        if ("SUCCESS".equals(payState.getStatus())) {
            themeInfo.setBuyed(true);
            showSuccessToast(getString(R.string.string_pay_succeed));
            updateBuyButtons(false);
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        } else {
            retryPayCheck();
        }
    }

    @Override
    public void showPayClassError(int code, int status) {
        // Status 5109 only shows a message and leaves the pay dialog open; every other status
        // closes it with the failure toast.
        if (status == 5109) {
            showMessage(getString(R.string.app_no_point));
        } else {
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
            showErrorToast(getString(R.string.string_pay_fail));
        }
    }

    /**
     * Handles the created order by type: type 6 is finished immediately, type 1 launches the
     * WeChat client and type 2 the Alipay client.
     */
    public void onOrderResult(int type, VipOrderResult orderInfo) {
        if (type == 6) {
            // No payment-state query follows; the success flag decides the outcome directly.
            if (orderInfo.isSuccess()) {
                themeInfo.setBuyed(true);
                updateBuyButtons(UserOperationManager.get().isVip());
                showMessage(getString(R.string.app_redeem));
            } else {
                showMessage(getString(R.string.app_exchange_fail));
            }
        } else if (type == 1) {
            // The app id comes from the order, and the installed check is repeated here with the
            // SDK.
            IWXAPI api = WXAPIFactory.createWXAPI(this, orderInfo.getAppid());
            boolean isInstalled = api.isWXAppInstalled();
            if (!isInstalled) {
                AppUtils.showToast(getString(R.string.string_uninstalled_wx1));
            } else {
                // Stored before sending so later queries know which order to check.
                outTradeNo = orderInfo.getOutTradeNo();
                PayReq request = new PayReq();
                request.appId = orderInfo.getAppid();
                request.partnerId = orderInfo.getPartnerid();
                request.prepayId = orderInfo.getPrepayid();
                request.packageValue = orderInfo.getWxpackage();
                request.nonceStr = orderInfo.getNoncestr();
                request.timeStamp = orderInfo.getTimestamp();
                request.sign = orderInfo.getSign();
                // The app is registered with the SDK before sendReq; the result returns as a local
                // broadcast.
                api.registerApp(orderInfo.getAppid());
                api.sendReq(request);
                // Both flags arm the flow: msgFlag for the delayed prompt on resume, eventFlag for
                // the single accepted broadcast.
                msgFlag = true;
                eventFlag = true;
            }
        } else if (type == 2) {
            outTradeNo = orderInfo.getOutTradeNo();
            final String orderInfoString = orderInfo.getOrderInfo();
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // payV2 blocks until the Alipay client finishes, so it runs on a new thread
                    // and its result is handed back to messageHandler as message 233.
                    PayTask alipay = new PayTask(ThemeInfoActivity.this);
                    Map<String, String> result = alipay.payV2(orderInfoString, true);

                    Message msg = new Message();
                    msg.what = 233;
                    msg.obj = result;
                    messageHandler.sendMessage(msg);
                }
            };
            new Thread(payRunnable).start();
        }
    }

    /**
     * Asks the user whether they finished paying when no WeChat broadcast arrived; confirming
     * queries the order state.
     */
    private void showPaymentCompletedDialog() {
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        VipTipDialog dialog = new VipTipDialog(this);
        dialog.show();
        // Not cancelable, so the user must pick one of the two buttons.
        dialog.setCancelable(false);
        dialog.setTipText(getString(R.string.app_pay_completed_tip));
        dialog.setButtonTexts(getString(R.string.app_pay_completed), getString(R.string.app_pay_cancel));
        dialog.setConfirmStyle(R.drawable.shape_login_btn_bg, R.color.st_course_start);
        dialog.setListener(new VipTipDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (outTradeNo != null) {
                    if (presenter == null) {
                        presenter = createPresenter();
                    }
                    presenter.queryPayState(outTradeNo, themeType);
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
     * Anonymous users cannot buy; confirming signs them out and opens the login page.
     */
    private void showAnonymityDialog() {
        if (purchaseDialog == null) {
            purchaseDialog = new TipDialog(this);
        }
        purchaseDialog.show();
        purchaseDialog.setTip(getString(R.string.string_anonymity_user_tip));
        purchaseDialog.showTwoButtons(getString(R.string.string_go_to_login), getString(R.string.string_withhold));
        purchaseDialog.setListener(new TipDialog.TipListener() {
            @Override
            public void onConfirm() {
                // Local device, account and user data and Bluetooth settings are cleared before
                // the login screen opens.
                UserOperationManager.get().resetDeviceAdapterData();
                AccountManager.getInstance().logout();
                UserOperationManager.get().clearAccountData();
                UserOperationManager.get().resetUserInfo();
                WatchBleManager.getInstance().clearSettings();
                LoginActivity.openLoginPage(context);
            }

            @Override
            public void cancel() {
            }
        });
    }

    public void onVipUpdated() {

    }

    @Override
    public void showAliPayInfo(AliPayInfo aliPayInfo) {

    }

    public void onPayTypeChanged(int payType) {

    }

    public void onRedeemStarted() {

    }

    @Override
    public void showPayTicket(PayTicketResponse payTicketResponse) {

    }

    public void hideLoadingDialog() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ib_back2) {
            finish();
        } else if (id == R.id.btn_next) {
            // Id 0 needs no download: the image cache and saved skin are cleared and the confirm
            // dialog returns home on dismiss.
            if (themeInfo.getId() == 0) {
                ImageLoader.getInstance().clearCache();
                SPUtils.put(context, "skin_path", "");
                SPUtils.remove(context, "set_skin_user_id" + UserOperationManager.get().getUid());
                ThemeTipDialog themeTipDialog = new ThemeTipDialog(context).build();
                themeTipDialog.setTip(themeInfo.getUsedImg(), themeInfo.getTitle());
                themeTipDialog.setDismissListener(() -> returnHomeAfterDismiss());
                themeTipDialog.show();
            } else {
                // Other themes are downloaded first; the result comes back through
                // onDownloadComplete or onDownloadFailed.
                if (themeInfo != null) {
                    showLoading();
                    presenter.downloadDial(themeInfo.getAndroidPack());
                }
            }
        } else if (id == R.id.tv_vip) {
            VipActivity.launch(context);
        } else if (id == R.id.tv_pay) {
            if (themeInfo != null) {
                int buyType = themeInfo.getBuyType();
                // buyType 1 opens the points exchange dialog, buyType 2 the payment dialog; other
                // values do nothing.
                if (buyType == 1) {
                    if (UserOperationManager.get().isAnonymous()) {
                        showAnonymityDialog();
                    } else {
                        IntegralExchangeDialog exchangeDialog = new IntegralExchangeDialog(context).build();
                        exchangeDialog.setTitleText(getString(R.string.app_point_pay))
                                .setExchangeInfo(themeInfo.getId(), themeInfo.getPoint())
                                .setListener(new IntegralExchangeDialog.ExchangeListener() {
                                    @Override
                                    public void onExchange(long pruductId, int points) {
                                        // A points purchase goes through the same order path with
                                        // the POINT channel and the theme's own id.
                                        createPayOrder(PaymentChannel.POINT.getCode(), themeInfo.getId());
                                        exchangeDialog.dismiss();
                                    }
                                })
                                .show();
                    }
                } else if (buyType == 2) {
                    if (UserOperationManager.get().isAnonymous()) {
                        showAnonymityDialog();
                    } else {
                        showLoadingPayDialog();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPayReceiver();
    }

    /**
     * Returning from the WeChat client with a request outstanding queues message 6 after 2 s,
     * giving the result broadcast time to arrive first and clear msgFlag.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (msgFlag) {
            messageHandler.sendEmptyMessageDelayed(6, 2000);
        }
    }

    /**
     * Null check covers the case where initData never reached registration.
     */
    private void unregisterPayReceiver() {
        if (payResultReceiver != null) {
            LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(context);
            mgr.unregisterReceiver(payResultReceiver);
        }
    }

    /**
     * Receives the WeChat result broadcast and hands the outcome to messageHandler, so the dialog
     * and toast changes run on its thread.
     */
    private class PayResultReceiver extends BroadcastReceiver {

        /**
         * Same steps as the "9000" branch of message 233: show the paying state and query the
         * order if there is one.
         */
        private void runPaySuccess() {
            if (payDialog != null) {
                payDialog.showOrderCreating();
                payDialog.setHint(getString(R.string.string_paying));
            }

            if (outTradeNo != null) {
                if (presenter == null) {
                    presenter = createPresenter();
                }
                presenter.queryPayState(outTradeNo, themeType);
            } else {
                if (payDialog != null && payDialog.isShowing()) {
                    payDialog.dismiss();
                }
            }
        }

        private void runPayCancel() {
            showErrorToast(getString(R.string.string_pay_cancel));
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        }

        private void runPayFailure() {
            showErrorToast(getString(R.string.string_pay_fail));
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d(tag, "intent = " + intent.getAction());
            if ("BROADCAST_ACTION_WECHAT_PAY_BY_WX".equals(intent.getAction())) {
                // Any result cancels the pending message 6 prompt.
                msgFlag = false;
                // Broadcasts after the first one for a request, or without a request sent, are
                // ignored.
                if (!eventFlag) {
                    return;
                }
                eventFlag = false;
                // A missing errCode reads as 0 through Bundle.getInt's default and takes the
                // success branch.
                int errCode = intent.getExtras().getInt("errCode");
                LogUtils.d(tag, "errCode = " + errCode);
                // 0 goes to the success path, -2 to the cancel toast, and every other code to the
                // failure toast.
                switch (errCode) {
                    case 0:
                        messageHandler.post(() -> runPaySuccess());
                        break;
                    case -2:
                        messageHandler.post(() -> runPayCancel());
                        break;
                    default:
                        messageHandler.post(() -> runPayFailure());
                }
                resultHandled = true;
            }
        }
    }
}
