/*
 * Lets the user buy a game membership for the connected watch and launch games from their list of
 * game orders. initData asks the presenter for the membership summary, the plan cards and the game
 * orders, and the view callbacks fill the card list, the order list and the header, whose look
 * refreshVipState picks from the membership state. A purchase runs from startPurchase through the
 * pay dialog to createVipOrder. The Alipay or WeChat result comes back through payHandler or the
 * local broadcast receiver. outTradeNo, set when an order is returned, drives pay-state polling
 * through retryPayQuery until the server reports success or six re-queries have run.
 */
package com.cylalia.lib_core.mvp.view.activity;

import org.greenrobot.eventbus.EventBus;

import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tenmeter.smlibrary.entity.SMGameInfo;
import com.tenmeter.smlibrary.utils.SMGameClient;
import com.cylalia.lib_core.adapter.DialVipTypeAdapter;
import com.cylalia.lib_core.adapter.GameOrderAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.bean.pay.SMGameOrder;
import com.cylalia.lib_core.bean.pay.SMGameOrderInfo;
import com.cylalia.lib_core.common.AccountManager;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.OrderType;
import com.cylalia.lib_core.common.PaymentChannel;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.http.bean.TicketResult;
import com.cylalia.lib_core.http.bean.VipConfig;
import com.cylalia.lib_core.http.bean.VipOrderResult;
import com.cylalia.lib_core.http.bean.VipResult;
import com.cylalia.lib_core.http.bean.VipTotal;
import com.cylalia.lib_core.mvp.presenter.PaymentPresenter;
import com.cylalia.lib_core.mvp.view.fragment.DialVIPFragment;
import com.cylalia.lib_core.tool.AppInstallChecker;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.AgreementDialog;
import com.cylalia.lib_core.widgets.CustomScrollbarView;
import com.cylalia.lib_core.widgets.PayDialog;
import com.cylalia.lib_core.widgets.TipDialog;
import com.cylalia.lib_core.widgets.ViewVipMedalDialog;
import com.cylalia.lib_core.widgets.VipTextView;
import com.cylalia.lib_core.widgets.VipTipDialog;

import app.bluetooth.WatchBleManager;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import mvp.contract.DialVipPresenter;
import mvp.contract.DialVipView;

public class GameVipActivity extends BaseBluetoothDataActivity<DialVipPresenter> implements DialVipView {

    /**
     * Set to true by showVipTotal when either membership's time unit is "ll". While set, the
     * header shows the perpetual label instead of an expiry date, and the pay button opens the
     * perpetual tip instead of starting a purchase.
     */
    private boolean isPerpetual;
    private AgreementDialog agreementDialog;
    private TextView membershipHintView;
    private RelativeLayout headerLayout;
    private ViewVipMedalDialog titleDialog;
    /**
     * Scroll distance in pixels over which the header fades from see-through to opaque; past it
     * the header is solid and the icons turn dark.
     */
    private float scrollThreshold = AppUtils.dp2px(20);

    private ScrollView scrollView;
    /**
     * Holds the plan cards; its selected item is what createVipOrder buys and what the pay
     * button's price label shows.
     */
    protected DialVipTypeAdapter vipTypeAdapter = new DialVipTypeAdapter();
    private GameOrderAdapter orderAdapter = new GameOrderAdapter();
    /**
     * Trade number of the last order handed to showAlipay or showWxPay. Every pay-state query uses
     * it, and while it is null the success paths only close the pay dialog.
     */
    protected String outTradeNo;
    protected PayDialog payDialog;
    private CheckBox agreementCheckBox;
    private ConstraintLayout vipHeaderLayout, vipTimeoutLayout;
    private TipDialog confirmDialog;
    private TextView payDescView;
    private Button payButton;
    private RecyclerView vipListView, orderListView;
    private CustomScrollbarView scrollbarView;
    private ConstraintLayout userInfoLayout;
    private VipTextView vipHintView, vipHint2View, vipHint3View;
    private TextView vipDateView;
    private TextView userNameView;
    private AppCompatImageView avatarView, moreButton;
    private AppCompatTextView vipTipHintView, emptyListView;
    private AppCompatTextView toolbarTitle;
    private AppCompatImageButton backButton;
    private boolean wxPayCompleted = false;
    /**
     * True from sendReq in showWxPay until the pay broadcast arrives; onResume uses it to notice a
     * return from WeChat that brought no result yet.
     */
    private boolean wechatPayStarted = false;
    /**
     * Pay-state polls made in the current purchase; startPurchase resets it to zero so each
     * purchase gets the full set.
     */
    private int retryCount = 0;
    private WxPayResultReceiver wxPayReceiver;
    /**
     * Set when the WeChat button starts an order and cleared by the first matching broadcast, so
     * later broadcasts with the same action are ignored.
     */
    private boolean awaitingWxResult;
    protected String logTag = DialVIPFragment.class.getSimpleName();

    /**
     * Receives the WeChat pay result as a local broadcast whose errCode extra gives success, user
     * cancel or any other failure, and queues the matching UI step on payHandler.
     */
    private class WxPayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("BROADCAST_ACTION_WECHAT_PAY_BY_WX".equals(intent.getAction())) {
                // Clearing this first makes the delayed check queued by onResume do nothing, so
                // the pay-complete dialog doesn't also appear.
                wechatPayStarted = false;
                // A broadcast that comes when no WeChat purchase from this screen is waiting is
                // dropped here, after the flag above has already been cleared.
                if (!awaitingWxResult) return;
                awaitingWxResult = false;
                int result = intent.getExtras().getInt("errCode");
                switch (result) {
                    case BaseResp.ErrCode.ERR_OK:
                        // Each outcome is posted rather than run inline, so the dialog and toast
                        // work runs through payHandler like the Alipay result does.
                        payHandler.post(this::onWxPaySucceeded);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        payHandler.post(this::onWxPayCancelled);
                        break;
                    default:
                        payHandler.post(this::onWxPayFailed);
                        break;
                }
                wxPayCompleted = true;
            }
        }

        /**
         * Shows the cancel toast and closes the pay dialog; no order state is queried.
         */
        private void onWxPayCancelled() {
            showErrorToast(getString(StringResourceIds.string_pay_cancel));
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        }

        /**
         * Switches the pay dialog to its progress view and asks the server for the order state
         * under the game-membership order type; showPayState or showPayStateError then takes over
         * and polls again if needed. The presenter is created here if it is still null.
         */
        private void onWxPaySucceeded() {
            if (payDialog != null) {
                payDialog.showOrderCreating();
                payDialog.setHint(getString(StringResourceIds.string_paying));
            }
            if (outTradeNo != null) {
                if (presenter == null) {
                    presenter = createPresenter();
                }
                presenter.queryPayStateById(outTradeNo, OrderType.WATCH_GAME_MEMBER.getCode());
            } else {
                if (payDialog != null && payDialog.isShowing()) {
                    payDialog.dismiss();
                }
            }
        }

        /**
         * Any error code other than success or user cancel ends here: a failure toast and the pay
         * dialog closed.
         */
        private void onWxPayFailed() {
            showErrorToast(getString(StringResourceIds.string_pay_fail));
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        }
    }

    /**
     * Message 233 carries the Alipay SDK result map from showAlipay's worker thread; message 6 is
     * the delayed check queued by onResume after a WeChat payment.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Alipay SDK result
                case 233:
                    Map<String, String> resultMap = (Map<String, String>) msg.obj;
                    // The map is the one PayTask.payV2 returned; its resultStatus entry alone
                    // decides the branch.
                    String resultStatus = resultMap.get("resultStatus");
                    LogUtils.info(logTag, "resultStatus = " + resultStatus);
                    // Only status 9000 takes the path that queries the server; any other status, a
                    // user cancel included, shows the failure toast and closes the dialog.
                    if ("9000".equals(resultStatus)) {
                        if (payDialog != null) {
                            payDialog.showOrderCreating();
                            payDialog.setHint(getString(StringResourceIds.string_paying));
                        }
                        if (outTradeNo != null) {
                            if (presenter == null) {
                                presenter = createPresenter();
                            }
                            presenter.queryPayStateById(outTradeNo, OrderType.WATCH_GAME_MEMBER.getCode());
                        } else {
                            if (payDialog != null && payDialog.isShowing()) {
                                payDialog.dismiss();
                            }
                        }
                    } else {
                        showErrorToast(getString(StringResourceIds.string_pay_fail));
                        if (payDialog != null && payDialog.isShowing()) {
                            payDialog.dismiss();
                        }
                    }
                    break;
                // Returned from WeChat without a pay result broadcast
                case 6:
                    // Still true only if no WeChat broadcast came in during the two-second delay,
                    // so the user is asked whether they finished paying.
                    if (wechatPayStarted) {
                        wechatPayStarted = false;
                        showPayCompleteDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Polls the pay state again after five seconds while fewer than seven attempts have been
     * counted. With retryCount starting at 0, calls one through six each schedule a query, about
     * 30 seconds in all, and the seventh call closes the dialog and shows the failure toast.
     * Pending polls are dropped in onDestroy.
     */
    private void retryPayQuery() {
        if (++retryCount < 7) {
            payHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (outTradeNo != null) {
                        presenter.queryPayStateById(outTradeNo, OrderType.WATCH_GAME_MEMBER.getCode());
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
            showErrorToast(getString(StringResourceIds.app_pay_vip_fail));
        }
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this app's process reach the
     * receiver; onDestroy unregisters it.
     */
    private void registerWxReceiver() {
        wxPayReceiver = new WxPayResultReceiver();
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ACTION_WECHAT_PAY_BY_WX");
        broadcastManager.registerReceiver(wxPayReceiver, intentFilter);
    }

    /**
     * Asks a user who came back from WeChat without a result whether the payment finished. The
     * dialog can't be cancelled with back; confirming queries the order through queryPayState,
     * which takes no order type, and cancel does nothing.
     */
    private void showPayCompleteDialog() {
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        VipTipDialog vipTipDialog = new VipTipDialog(this);
        vipTipDialog.show();
        vipTipDialog.setCancelable(false);
        vipTipDialog.setTipText(getString(StringResourceIds.app_pay_completed_tip));
        vipTipDialog.setButtonTexts(getString(StringResourceIds.app_pay_completed), getString(StringResourceIds.app_pay_cancel));
        vipTipDialog.setConfirmStyle(DrawableRes.shape_login_btn_bg, ColorRes.st_course_start);
        vipTipDialog.setListener(new VipTipDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (outTradeNo != null) {
                    if (presenter == null) {
                        presenter = createPresenter();
                    }
                    presenter.queryPayState(outTradeNo);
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
     * Announces the new game membership; tapping its close view dismisses it and opens the detail
     * page of the watch face last chosen in DialMarketActivity, if there is one.
     */
    private void showVipSuccessDialog() {
        titleDialog = new ViewVipMedalDialog(this).build();
        titleDialog.setTitleText(getString(StringResourceIds.app_game_vip));
        titleDialog.setDesText(getString(StringResourceIds.app_game_vip_jurisdiction));
        titleDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == ViewIds.iv_close) {
                    titleDialog.dismiss();
                    WatchFaceData watchFaceData = DialMarketActivity.selectedWatchFace;
                    if (watchFaceData != null) {
                        AppNavigator.getInstance().openWatchFaceDetail(context, watchFaceData);
                    }
                }
            }
        });
        titleDialog.show();
    }

    /**
     * Builds the agreement dialog once and reuses it; its confirm button ticks the agreement box
     * and starts the purchase. The content is rebuilt on every showing so it matches the current
     * state.
     */
    private void showAgreementDialog() {
        if (agreementDialog == null) {
            agreementDialog = new AgreementDialog(context).build();
            agreementDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agreementCheckBox.setChecked(true);
                    startPurchase();
                }
            });
            agreementDialog.setup();
        }
        // A perpetual member only sees the perpetual tip; no plan text is built.
        if (isPerpetual) {
            agreementDialog.showPerpetualTip();
        } else {
            // Without a selected card the dialog is not shown at all.
            if (vipTypeAdapter.getSelectedItem() == null) {
                showMessage(getString(StringResourceIds.app_get_vip_fail));
                return;
            }
            String privacy = getString(StringResourceIds.app_vip_privacy4);
            String tip = getString(StringResourceIds.app_dial_vip_open_hint, privacy, vipTypeAdapter.getSelectedItem().getCardName());
            SpannableString spannableString = new SpannableString(tip);
            // The link covers the privacy phrase: found at index 25 with 8 characters, the span
            // runs from 25 to 33. If the phrase is missing, indexOf gives -1, setSpan throws, and
            // the catch leaves the text without a link.
            int endIndex = tip.indexOf(privacy) + privacy.length();
            try {
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        WebActivity.start(context, 7);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#7852E1"));
                        ds.setUnderlineText(false);
                    }
                }, tip.indexOf(privacy), endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            agreementDialog.setContent(privacy, spannableString);
        }
        agreementDialog.show();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, GameVipActivity.class));
    }

    /**
     * Checks that a card is selected, the network is up and the user is not anonymous before
     * opening the pay channel dialog. An anonymous user is offered a login that clears device,
     * account and user data and disconnects the watch before opening the login page.
     */
    private void startPurchase() {
        retryCount = 0;
        if (vipTypeAdapter.getSelectedItem() != null) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                showMessage(getString(StringResourceIds.string_connect_net));
                return;
            }
            if (UserOperationManager.get().isAnonymous()) {
                if (confirmDialog == null) {
                    confirmDialog = new TipDialog(this);
                }
                confirmDialog.show();
                confirmDialog.setTip(getString(StringResourceIds.string_anonymity_user_tip));
                confirmDialog.showTwoButtons(getString(StringResourceIds.string_go_to_login), getString(StringResourceIds.string_withhold));
                confirmDialog.setListener(new TipDialog.TipListener() {
                    @Override
                    public void onConfirm() {
                        UserOperationManager.get().resetDeviceAdapterData();
                        AccountManager.getInstance().clearData();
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
                showPayChannelDialog();
            }
        } else {
            showMessage(getString(StringResourceIds.app_get_vip_fail));
        }
    }

    /**
     * Pay, more and back taps go to this activity's onClick; card taps go to onVipSelected and
     * order taps to onGameSelected.
     */
    private void bindListeners() {
        payButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        vipTypeAdapter.setListener((index, config) -> onVipSelected(index, config));
        orderAdapter.setListener((orderInfo, index) -> onGameSelected(orderInfo, index));
    }

    /**
     * Picks one of three header layouts: an active game member gets the expiry card and white
     * icons, game VIP type 2 gets the user name and avatar with the tip hint, and anyone else gets
     * the join prompt with dark icons and status bar text. It then sets the card list's top margin
     * and installs a scroll listener that replaces any earlier one. initEvent calls it before
     * every view is found, so it uses only views found above that call.
     */
    private void refreshVipState() {
        int margin;
        if (UserOperationManager.get().isGameVip()) {
            VipResult vipResult = UserOperationManager.get().getVipTotal().getGameMember();
            vipTimeoutLayout.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.INVISIBLE);
            vipHeaderLayout.setVisibility(View.VISIBLE);
            vipTipHintView.setVisibility(View.GONE);

            String vipTime = DateUtils.formatTime(vipResult.getVipValidityTime() / 1000, "yyyy.MM.dd");
            // Perpetual membership shows the perpetual label instead of the formatted expiry date.
            String timeout = isPerpetual ? getString(StringResourceIds.app_perpetual) : vipTime;
            vipHintView.setText(getString(StringResourceIds.app_dial_vip_honourable, vipResult.getCardName()));
            vipDateView.setText(getString(StringResourceIds.app_dial_vip_timeout, timeout));
            vipHint2View.setText(getString(StringResourceIds.app_game_vip_jurisdiction));
            // A negative top margin pulls the card list up over the bottom of the header: 10dp
            // here and in the default layout, 30dp in the type 2 layout.
            margin = (int) AppUtils.dp2px(-10);
            ColorStateList tintColor = ColorStateList.valueOf(getResources().getColor(ColorRes.white));
            backButton.setImageTintList(tintColor);
            toolbarTitle.setTextColor(getResources().getColor(ColorRes.white));
            ImmersionBar.with(this)
                    .titleBar(toolbar)
                    .statusBarDarkFont(false)
                    .init();
        } else if (UserOperationManager.get().getGameVipType() == 2) {
            vipTimeoutLayout.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.VISIBLE);
            vipHeaderLayout.setVisibility(View.INVISIBLE);
            vipTipHintView.setVisibility(View.VISIBLE);

            ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
            if (userInfo != null) {
                String name = userInfo.getName();
                String avatar = userInfo.getHeadImage();
                userNameView.setText(name);
                ImageLoader.with(this).load(avatar, avatarView);
            }
            margin = (int) AppUtils.dp2px(-30);
            ColorStateList tintColor = ColorStateList.valueOf(getResources().getColor(ColorRes.white));
            backButton.setImageTintList(tintColor);
            toolbarTitle.setTextColor(getResources().getColor(ColorRes.white));
            ImmersionBar.with(this)
                    .titleBar(toolbar)
                    .statusBarDarkFont(false)
                    .init();
        } else {
            vipTimeoutLayout.setVisibility(View.INVISIBLE);
            userInfoLayout.setVisibility(View.INVISIBLE);
            vipHeaderLayout.setVisibility(View.VISIBLE);
            vipTipHintView.setVisibility(View.GONE);
            vipHintView.setText(getString(StringResourceIds.app_open_game_vip));
            vipHint2View.setText(getString(StringResourceIds.app_enjoy_vip));
            margin = (int) AppUtils.dp2px(-10);
            ColorStateList tintColor = ColorStateList.valueOf(getResources().getColor(ColorRes.color_black));
            backButton.setImageTintList(tintColor);
            toolbarTitle.setTextColor(getResources().getColor(ColorRes.color_black));
            ImmersionBar.with(this)
                    .titleBar(toolbar)
                    .statusBarDarkFont(true)
                    .init();
        }
        ViewGroup.MarginLayoutParams vipListMargin = ((ViewGroup.MarginLayoutParams) vipListView.getLayoutParams());
        vipListMargin.topMargin = margin;
        vipListView.setLayoutParams(vipListMargin);
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // For any game VIP type except 3 the header follows the scroll; type 3 keeps a
                // fixed opaque header.
                if (UserOperationManager.get().getGameVipType() != 3) {
                    // Past the threshold the header is solid and the back icon, title and status
                    // bar text switch to dark.
                    if (scrollY > scrollThreshold) {
                        headerLayout.setBackgroundColor(getResources().getColor(ColorRes.color_bg));
                        ColorStateList resourceId = ColorStateList.valueOf(getResources().getColor(ColorRes.color_black));
                        backButton.setImageTintList(resourceId);
                        toolbarTitle.setTextColor(getResources().getColor(ColorRes.color_black));
                        ImmersionBar.with(GameVipActivity.this)
                                .titleBar(toolbar)
                                .statusBarDarkFont(true)
                                .init();
                    } else {
                        // Fade the header in while scrolling up to the threshold
                        int alpha = (int) ((scrollY / scrollThreshold) * 255);
                        // Clamping stops a negative scrollY from giving a negative alpha, which
                        // %02x would print as eight hex digits and make parseColor fail.
                        if (alpha < 0) {
                            alpha = 0;
                        }
                        // Two hex digits in front of the RGB part make an ARGB color. With a 60px
                        // threshold and scrollY 30, alpha is 127, giving #7fF0F3F8, half
                        // see-through; a scrollY no larger than the threshold keeps alpha at 255
                        // or below.
                        String hexAlpha = String.format("%02x", alpha);
                        headerLayout.setBackgroundColor(Color.parseColor("#" + hexAlpha + "F0F3F8"));
                        ColorStateList resourceId = ColorStateList.valueOf(getResources().getColor(ColorRes.white));
                        backButton.setImageTintList(resourceId);
                        toolbarTitle.setTextColor(getResources().getColor(ColorRes.white));
                        ImmersionBar.with(GameVipActivity.this)
                                .titleBar(toolbar)
                                .statusBarDarkFont(false)
                                .init();
                    }
                } else {
                    headerLayout.setBackgroundColor(Color.parseColor("#F0F3F8"));
                }
            }
        });
    }

    /**
     * Moves the selection and relabels the pay button with the currency and the discounted price
     * in #.## form, so 30.0 reads 30 and 19.90 reads 19.9. If the adapter then reports no selected
     * item, the label is left unchanged.
     */
    private void onVipSelected(int index, VipConfig vipCard) {
        vipTypeAdapter.setSelectedPosition(index);
        VipConfig selectedCard = vipTypeAdapter.getSelectedItem();
        if (selectedCard == null) {
            return;
        }
        DecimalFormat priceFormat = new DecimalFormat("#.##");
        payButton.setText(getString(StringResourceIds.app_pay_vip, selectedCard.getCurrency() + priceFormat.format(selectedCard.getCardDiscountAmount())));
    }

    /**
     * Copies the order's game fields into an SMGameInfo, records the game id and type in
     * UserOperationManager, then asks SMGameClient to start the game from this activity.
     */
    private void onGameSelected(SMGameOrderInfo orderInfo, int index) {
        SMGameInfo smGameInfo = new SMGameInfo();
        smGameInfo.setGid(orderInfo.getGid());
        smGameInfo.setTagId(orderInfo.getTagId());
        smGameInfo.setResourceUrl(orderInfo.getResourceUrl());
        smGameInfo.setVertical(orderInfo.getVertical());
        UserOperationManager.get().setGameID(smGameInfo.getGid());
        UserOperationManager.get().setGameType(smGameInfo.getTagId());
        SMGameClient.getInstance().startGame(smGameInfo, this);
    }

    /**
     * Creates the pay dialog once with the PayPal and Dukpay options hidden, then shows its
     * channel view; the listener is set again on every call.
     */
    protected void showPayChannelDialog() {
        if (payDialog == null) {
            payDialog = new PayDialog(this);
            payDialog.setPaypalVisible(false);
            payDialog.setDukpayVisible(false);
        }
        payDialog.show();
        payDialog.showPayView();
        payDialog.setListener(new PayDialog.PayListener() {
            @Override
            public void onWx() {
                // Without WeChat installed the pay dialog closes and a one-button tip explains
                // why; clearing the listener stops a login listener left on the shared tip dialog
                // by startPurchase from firing.
                if (!AppInstallChecker.isWeChatInstalled(context)) {
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                    if (confirmDialog == null) {
                        confirmDialog = new TipDialog(GameVipActivity.this);
                    }
                    confirmDialog.show();
                    confirmDialog.setTip(getString(StringResourceIds.string_uninstalled_wx));
                    confirmDialog.showConfirmOnly(getString(StringResourceIds.string_good));
                    confirmDialog.setListener(null);
                } else {
                    payDialog.showOrderCreating();
                    // Set before the order is created so the receiver accepts the broadcast that
                    // follows.
                    awaitingWxResult = true;
                    createVipOrder(PaymentChannel.WXPAY.getCode());
                }
            }

            @Override
            public void onPaypal() {

            }

            @Override
            public void onAli() {
                if (!AppInstallChecker.isAliPayInstalled(context)) {
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                    if (confirmDialog == null) {
                        confirmDialog = new TipDialog(GameVipActivity.this);
                    }
                    confirmDialog.show();
                    confirmDialog.setTip(getString(StringResourceIds.string_uninstalled_ali));
                    confirmDialog.showConfirmOnly(getString(StringResourceIds.string_good));
                    confirmDialog.setListener(null);
                } else {
                    payDialog.showOrderCreating();
                    // Alipay needs no flag: its result comes back to payHandler as message 233.
                    createVipOrder(PaymentChannel.ALIPAY.getCode());
                }
            }

            @Override
            public void onDukpay() {
            }
        });
    }

    /**
     * Stores the summary in UserOperationManager and as JSON under vip_total through SPUtils, and
     * posts vip_result on EventBus, even when the total is null. Then it sets the perpetual flag
     * and redraws the header. isPerpetual is assigned only here and only to true.
     */
    @Override
    public void showVipTotal(VipTotal total) {
        UserOperationManager.get().setVipTotal(total);
        SPUtils.putString(context, "vip_total", new Gson().toJson(total));
        EventBus.getDefault().post(new EventMessage("vip_result"));

        if (total != null) {
            VipResult vipResult = total.getAppMember();
            if (vipResult != null) {
                String type = vipResult.getValidTimeUnit();
                if ("ll".equals(type)) {
                    isPerpetual = true;
                }
            }
            vipResult = total.getGameMember();
            if (vipResult != null) {
                String type = vipResult.getValidTimeUnit();
                if ("ll".equals(type)) {
                    isPerpetual = true;
                }
            }
        }
        refreshVipState();
    }

    @Override
    public void showDial(DialBean dialBean) {

    }

    public void onOrderCreated(VipOrderResult orderResult) {

    }

    /**
     * Fills the card list and picks the default card: the last one, unless a card is flagged
     * selected, in which case the flagged card with the highest index wins. For three cards
     * flagged at indexes 0 and 1, index 1 is chosen. An empty list changes nothing. The price
     * label here appends the amount as it is, unlike onVipSelected.
     */
    @Override
    public void showOrderList(List list) {
        List<VipConfig> configs = list;
        if (configs.size() > 0) {
            vipTypeAdapter.setItems(configs);
            payButton.setText(getString(StringResourceIds.app_pay_vip, configs.get(configs.size() - 1).getCurrency() + configs.get(configs.size() - 1).getCardDiscountAmount()));
            vipTypeAdapter.setSelectedPosition(configs.size() - 1);

            for (int i = configs.size() - 1; i >= 0; i--) {
                VipConfig figConfig = configs.get(i);
                if (figConfig.isSelected()) {
                    vipTypeAdapter.setSelectedPosition(i);
                    payButton.setText(getString(StringResourceIds.app_pay_vip, figConfig.getCurrency() + figConfig.getCardDiscountAmount()));
                    break;
                }
            }

            LinearLayoutManager layoutManager = (LinearLayoutManager) vipListView.getLayoutManager();
            // calculateSpeedPerPixel returns milliseconds per pixel, so a 400px glide to the
            // chosen card takes about 320ms.
            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(this) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return 0.8f;
                }
            };
            smoothScroller.setTargetPosition(vipTypeAdapter.getSelectedPosition());
            layoutManager.startSmoothScroll(smoothScroller);
        }
    }

    public void showAlipayUserNameDummy() {
    }

    /**
     * Only request code 1000 is handled. An OK result switches the pay dialog to progress and
     * queries the order with type 4; any other result shows the failure message and closes the
     * dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                LogUtils.info(logTag, "approval");
                if (payDialog != null) {
                    payDialog.showOrderCreating();
                    payDialog.setHint(getString(StringResourceIds.string_paying));
                }
                if (outTradeNo != null) {
                    presenter.queryPayStateById(outTradeNo, 4);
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
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // This check is separate from the chain below, so a tap on the more view opens the order
        // list and then falls through harmlessly.
        if (v.getId() == ViewIds.iv_more) {
            GameOrderActivity.start(this);
        }
        if (v.getId() == ViewIds.btn_goto_pay) {
            // The purchase starts directly only with the box ticked and a non-perpetual user;
            // otherwise the agreement dialog comes first, and for perpetual users it only shows a
            // tip.
            if (agreementCheckBox.isChecked() && !isPerpetual) {
                startPurchase();
            } else {
                showAgreementDialog();
            }
        } else if (v.getId() == ViewIds.ib_back) {
            finish();
        }
    }

    /**
     * After a WeChat payment has started, returning to the screen queues message 6 two seconds
     * later; if the pay broadcast lands first it clears wechatPayStarted and the message does
     * nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (wechatPayStarted) {
            payHandler.sendEmptyMessageDelayed(6, 2000);
        }
    }

    /**
     * Dropping every queued callback and message stops pending pay-state polls, the Alipay result
     * and the WeChat check from reaching this screen once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        payHandler.removeCallbacksAndMessages(null);
        if (wxPayReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(wxPayReceiver);
        }
    }

    public void onOrderResult(int result, VipOrderResult data) {

    }

    public void onVipSelectChanged(int index) {

    }

    public void onVipCheckFailed() {

    }

    public void onLoadError() {

    }

    @Override
    public void showTickets(TicketResult ticketResult) {

    }

    public void onRequestStart() {

    }

    /**
     * A failed pay-state request counts as one more attempt and polls again the same way as a
     * non-success status.
     */
    @Override
    public void showPayStateError() {
        retryPayQuery();
    }

    /**
     * On SUCCESS, shows the membership dialog, reloads the summary so showVipTotal redraws the
     * header, and closes the pay dialog; any other status polls again through retryPayQuery.
     */
    @Override
    public void showPayState(PayState state) {
        if ("SUCCESS".equals(state.getStatus())) {
            showVipSuccessDialog();
            DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
            presenter.queryVipTotal(adapterData.getNumber(), adapterData.getDevicePlan());
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        } else {
            retryPayQuery();
        }
    }

    /**
     * Keeps the trade number first so the message 233 handler can query it. PayTask.payV2 blocks
     * until the Alipay flow ends, so it runs on a new thread, and its result map goes back to
     * payHandler as message 233.
     */
    @Override
    public void showAlipay(VipOrderResult vipOrder) {
        hideLoading();
        outTradeNo = vipOrder.getOutTradeNo();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(GameVipActivity.this);
                Map<String, String> result = alipay.payV2(vipOrder.getOrderInfo(), true);
                Message msg = new Message();
                msg.what = 233;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }

    @Override
    public void showWxPayError() {
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        showErrorToast(getString(StringResourceIds.app_pay_vip_fail));
    }

    @Override
    public void showAlipayError() {
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        showErrorToast(getString(StringResourceIds.app_pay_vip_fail));
    }

    public void onVipCardRefreshed() {

    }

    /**
     * Checks WeChat through the SDK, keeps the trade number, fills a PayReq from the server's
     * order fields and sends it after registering the app id. wechatPayStarted lets onResume
     * notice a return from WeChat with no broadcast.
     */
    @Override
    public void showWxPay(VipOrderResult vipOrder) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, vipOrder.getAppid());
        boolean isPaySupported = api.isWXAppInstalled();
        if (!isPaySupported) {
            AppUtils.showToast(getString(StringResourceIds.string_uninstalled_wx1));
        } else {
            outTradeNo = vipOrder.getOutTradeNo();
            PayReq req = new PayReq();
            req.appId = vipOrder.getAppid();
            req.partnerId = vipOrder.getPartnerid();
            req.prepayId = vipOrder.getPrepayid();
            req.packageValue = vipOrder.getWxpackage();
            req.nonceStr = vipOrder.getNoncestr();
            req.timeStamp = vipOrder.getTimestamp();
            req.sign = vipOrder.getSign();
            api.registerApp(vipOrder.getAppid());
            api.sendReq(req);
            wechatPayStarted = true;
        }
    }

    @Override
    public void showGameOrderError() {
        emptyListView.setVisibility(View.VISIBLE);
        orderListView.setVisibility(View.GONE);
    }

    /**
     * Shows the empty text or the list depending on whether any orders came back, then hands the
     * list to the adapter.
     */
    @Override
    public void showGameOrder(SMGameOrder smGameOrder) {
        List<SMGameOrderInfo> orderList = smGameOrder.getList();
        if (orderList.size() > 0) {
            emptyListView.setVisibility(View.GONE);
            orderListView.setVisibility(View.VISIBLE);
        } else {
            emptyListView.setVisibility(View.VISIBLE);
            orderListView.setVisibility(View.GONE);
        }
        orderAdapter.setDatas(orderList);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_game_vip;
    }

    @Override
    protected PaymentPresenter createPresenter() {
        return new PaymentPresenter(this);
    }

    @Override
    public boolean isImmersionEnabled() {
        return false;
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
    }

    /**
     * Finds the views and sets up both lists and the agreement text. refreshVipState runs before
     * payDescView, agreementCheckBox and payButton are found, so it must keep to the views found
     * above it.
     */
    @Override
    protected void initEvent() {
        scrollView = findViewById(ViewIds.sv_dial);
        headerLayout = findViewById(ViewIds.layout_heard);
        vipTimeoutLayout = findViewById(ViewIds.layout_vip_timeout);
        vipHeaderLayout = findViewById(ViewIds.layout_vip_heard);
        userInfoLayout = findViewById(ViewIds.layout_user_info);
        vipTipHintView = findViewById(ViewIds.tv_vip_tip_hint);
        emptyListView = findViewById(ViewIds.tv_list_empty);
        backButton = findViewById(ViewIds.ib_back);
        toolbarTitle = findViewById(ViewIds.tv_toolbar);
        vipListView = findViewById(ViewIds.rv_list);
        orderListView = findViewById(ViewIds.rv_order);
        scrollbarView = findViewById(ViewIds.csv_bar);
        vipHintView = findViewById(ViewIds.tv_vip_hint);
        vipHint2View = findViewById(ViewIds.tv_vip_hint2);
        vipHint3View = findViewById(ViewIds.tv_vip_hint3);
        vipDateView = findViewById(ViewIds.tv_vip_date);
        userNameView = findViewById(ViewIds.tv_user_name);
        avatarView = findViewById(ViewIds.iv_user_avatar);
        moreButton = findViewById(ViewIds.iv_more);
        membershipHintView = findViewById(ViewIds.tv_pay_des2);
        refreshVipState();
        payDescView = findViewById(ViewIds.tv_pay_des);
        agreementCheckBox = findViewById(ViewIds.cb_pay);
        payButton = findViewById(ViewIds.btn_goto_pay);

        // Plan cards scroll sideways, and the custom scrollbar set below tracks this list.
        vipListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        vipListView.setAdapter(vipTypeAdapter);

        // The order list can't scroll by itself; it sits inside the ScrollView and is sized to
        // show every row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        orderListView.setLayoutManager(layoutManager);
        // Size the order list to fit all of its items, since it sits inside a ScrollView
        orderListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the sizing run once, on the first layout pass;
                // if the adapter is still empty then, no height is set.
                orderListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (orderAdapter.getItemCount() > 0) {
                    View view = layoutManager.findViewByPosition(0);
                    if (view != null) {
                        layoutManager.measureChildWithMargins(view, 0, 0);
                        int h = view.getMeasuredHeight();
                        ViewGroup.LayoutParams layoutParams = orderListView.getLayoutParams();
                        // Every row is taken to be as tall as the first: 5 rows of 120px give a
                        // 600px list.
                        layoutParams.height = orderListView.getAdapter().getItemCount() * h;
                        orderListView.setLayoutParams(layoutParams);
                    }
                }
            }
        });
        orderListView.setAdapter(orderAdapter);
        scrollbarView.setRecyclerView(vipListView);

        // The privacy phrase inside the agreement text becomes a link that opens WebActivity with
        // 7; LinkMovementMethod is what lets the TextView pass taps to the ClickableSpan.
        String privacy = getString(StringResourceIds.app_vip_privacy4);
        String tip = getString(StringResourceIds.app_vip_privacy5, getString(StringResourceIds.app_name), privacy);
        SpannableString spannableString = new SpannableString(tip);

        int endIndex = tip.indexOf(privacy) + privacy.length();
        try {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    WebActivity.start(context, 7);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#351B86"));
                    ds.setUnderlineText(false);
                }
            }, tip.indexOf(privacy), endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        payDescView.setText(spannableString);
        payDescView.setMovementMethod(LinkMovementMethod.getInstance());
        bindListeners();
    }

    /**
     * Asks the presenter for the membership summary with the device's number and plan, for the
     * plan list and for the game orders, then registers the WeChat receiver and fills in the
     * membership hint with the app name.
     */
    @Override
    protected void initData(Bundle bundle) {
        DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
        presenter.queryVipTotal(adapterData.getNumber(), adapterData.getDevicePlan());
        presenter.queryOrders(3);
        presenter.queryGameOrder(1, 3);
        registerWxReceiver();
        membershipHintView.setText(getString(StringResourceIds.string_menbership_hint, getString(StringResourceIds.app_name)));
    }

    /**
     * Builds the order request from the selected card, the device's plan, number and MAC, and the
     * channel code passed in by the pay dialog. The order type is the game-membership code, the
     * same one the pay-state queries use. Nothing is sent when no card is selected.
     */
    protected void createVipOrder(int payMethod) {
        VipConfig vipCard = vipTypeAdapter.getSelectedItem();
        if (vipCard == null) {
            return;
        }
        PayClassOrderRequest orderRequest = new PayClassOrderRequest();
        orderRequest.setPayMethod(payMethod);
        orderRequest.setPayType(OrderType.WATCH_GAME_MEMBER.getCode());
        DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
        orderRequest.setDevicePlan(adapterData.getDevicePlan());
        orderRequest.setNumber(adapterData.getNumber());
        orderRequest.setId(vipCard.getId());
        orderRequest.setMacAddress(UserOperationManager.get().getMac());
        presenter.submitPayClassOrder(orderRequest);
    }
}
