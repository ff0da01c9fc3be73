/*
 * Shows the user's membership state, lists the plans that can be bought, and runs a purchase
 * through the Alipay or WeChat SDK. initData reads views that only initEvent assigns, so initEvent
 * must have run first; initData then fills the header, plan grid and benefit pager and asks the
 * presenter for the member summary and plan list, whose callbacks switch layouts and fill the
 * grid. A buy tap passes the agreement and login checks, opens the PayDialog and requests an
 * order. The SDK result comes back through payHandler for Alipay or VipPayReceiver for WeChat, and
 * the order is then polled with queryPayState until SUCCESS or the retry limit.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cylalia.lib_core.adapter.VipBenefitsAdapter;
import com.cylalia.lib_core.adapter.VipTypeAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.bean.pay.SMGameOrder;
import com.cylalia.lib_core.common.AccountManager;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.http.bean.TicketResult;
import com.cylalia.lib_core.http.bean.VipConfig;
import com.cylalia.lib_core.http.bean.VipOfferTime;
import com.cylalia.lib_core.http.bean.VipOrderRequest;
import com.cylalia.lib_core.http.bean.VipOrderResult;
import com.cylalia.lib_core.http.bean.VipResult;
import com.cylalia.lib_core.http.bean.VipTotal;
import com.cylalia.lib_core.mvp.presenter.PaymentPresenter;
import com.cylalia.lib_core.tool.AppInstallChecker;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.PayDialog;
import com.cylalia.lib_core.widgets.TipDialog;
import com.cylalia.lib_core.widgets.ViewVipMedalDialog;
import com.cylalia.lib_core.widgets.VipPrivacyDialog;
import com.cylalia.lib_core.widgets.VipTipDialog;

import com.cylalia.lib_core.common.ActivityStack;

import app.bluetooth.WatchBleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

import mvp.contract.DialVipPresenter;
import mvp.contract.DialVipView;

import org.greenrobot.eventbus.EventBus;

public class VipActivity extends BaseBluetoothDataActivity<DialVipPresenter> implements DialVipView {


    private LinearLayout configLayout;
    private CheckBox agreeCheckBox;

    private RelativeLayout vipLayout;
    private RelativeLayout vipEndLayout;
    private RelativeLayout notVipLayout;

    private TextView payDescText2;
    private ImageView avatarImage;
    private TextView vipNameText;
    private TextView userNameText;
    private TextView dateText;
    private ImageView avatarImage3;
    private TextView vipNameText3;
    private TextView userNameText3;
    private TextView dateText3;
    private TextView vipTitleText;
    private Button vipButton2;
    private TextView payDescText;
    private LinearLayout autoRenewLayout;
    private RecyclerView vipTypeList;
    private Button vipButton;
    private LinearLayout autoRenewLayout2;
    private CircleIndicator indicator;

    private ViewPager benefitsPager;
    private VipBenefitsAdapter benefitsAdapter;
    /**
     * Drawable ids for the benefit pages, passed to VipBenefitsAdapter as its page list.
     */
    private List recommendPieces;
    private RelativeLayout rightPanel1;
    private RelativeLayout rightPanel2;
    private RelativeLayout rightPanel3;
    private RelativeLayout rightPanel4;
    private RelativeLayout rightPanel5;

    private ImageButton backButton;
    private ImageButton backButton2;

    private ScrollView scrollView;
    private RelativeLayout headLayout;
    /**
     * Scroll offsets in pixels. Past 156dp the compact header appears, and past 386dp the floating
     * buy button appears.
     */
    private float scrollThresholdTop = AppUtils.dp2px(156.0F);
    private float scrollThresholdBottom = AppUtils.dp2px(386.0F);


    private VipTypeAdapter vipTypeAdapter;
    /**
     * Order number from the last order created by showAlipay or showWxPay, used by every pay-state
     * query. When null, the query paths just close the progress dialog.
     */
    protected String outTradeNo;

    protected String tag = VipActivity.class.getSimpleName();
    /**
     * The same list instance is handed to VipTypeAdapter, so it must be cleared and refilled in
     * place, never reassigned, or the grid stops reflecting it.
     */
    protected List vipConfigs;
    /**
     * Index into vipConfigs chosen in the grid. purchaseVip checks it against the list size before
     * the order builders read it.
     */
    protected int selectedIndex = 0;
    /**
     * Created lazily in showPayProgress. It serves first as the payment-method chooser and then as
     * the progress indicator, so every close path null-checks it and checks that it is showing.
     */
    protected PayDialog loadingDialog;
    /**
     * Counts pay-state queries that were not SUCCESS. retryPayQuery stops polling when this
     * reaches 7.
     */
    protected int retryCount = 0;
    /**
     * Built while the activity is constructed, so it runs on the main thread. It receives message
     * 233 from the Alipay thread and message 6 from onResume, and it also carries the delayed
     * retries and the receiver's posted handlers.
     */
    protected Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 233:
                    // 支付宝支付结果
                    Map result = (Map) msg.obj;
                    String resultStatus = (String) result.get("resultStatus");
                    LogUtils.info(tag, "resultStatus = " + resultStatus);
                    // 9000 表示支付成功
                    if ("9000".equals(resultStatus)) {
                        // The progress view stays up with the paying hint while the server
                        // confirms the order; the final outcome comes from showPayState, not from
                        // this status.
                        if (loadingDialog != null) {
                            loadingDialog.showOrderCreating();
                            loadingDialog.setHint(getString(StringResourceIds.string_paying));
                        }
                        if (outTradeNo != null) {
                            // The presenter can be absent at this point, so one is created before
                            // polling.
                            if (presenter == null) {
                                presenter = createPresenter();
                            }
                            presenter.queryPayState(outTradeNo);
                        } else {
                            // Without an order number there is nothing to poll, so only the dialog
                            // is closed.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    } else {
                        // Every status other than 9000, including a user cancel, is reported as a
                        // failure.
                        showErrorToast(getString(StringResourceIds.string_pay_fail));
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                    break;
                case 6:
                    // 从微信返回后，让用户确认支付结果
                    if (wechatPayStarted) {
                        // Cleared before the prompt so repeated resumes show it only once. If the
                        // WeChat broadcast already cleared the flag, no prompt appears.
                        wechatPayStarted = false;
                        showPaySuccessDialog();
                    }
                    break;
            }
        }
    };
    private TipDialog tipDialog;
    /**
     * Set only after a WeChat request has been sent. Cleared by the receiver or by message 6.
     */
    private boolean wechatPayStarted = false;
    private boolean wechatResultReceived = false;
    /**
     * Set when the WeChat option is tapped. The receiver ignores the broadcast unless this is set,
     * then clears it, so only one result is handled per attempt.
     */
    private boolean awaitingWechatCallback = false;
    private VipPayReceiver payReceiver;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_vip;
    }

    /**
     * Fills the views with account data, prepares the plan grid and benefit pager, and starts the
     * two server requests whose answers arrive in showVipTotal and showOrderList.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

        // The user info may be missing. The active-member and expired-member headers both get the
        // same name and avatar, falling back to the default nickname and icon.
        ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();

        // 根据用户信息设置头像和昵称
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
            userNameText.setText(userInfo.getName());
            userNameText3.setText(userInfo.getName());
        } else {
            userNameText.setText(getString(StringResourceIds.string_nickname));
            userNameText3.setText(getString(StringResourceIds.string_nickname));
        }
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getHeadImage())) {
            ImageLoader.with(context).load(userInfo.getHeadImage(), avatarImage);
            ImageLoader.with(context).load(userInfo.getHeadImage(), avatarImage3);
        } else {
            avatarImage.setImageResource(DrawableRes.ic_user_icon_default);
            avatarImage3.setImageResource(DrawableRes.ic_user_icon_default);

        }
        vipTitleText.setText(getString(StringResourceIds.app_vip_title2, getString(StringResourceIds.app_name)));
        vipNameText.setText(getString(StringResourceIds.app_vip_title3, getString(StringResourceIds.app_name)));
        vipNameText3.setText(getString(StringResourceIds.app_vip_title3, getString(StringResourceIds.app_name)));
        // This local shadows the tag field. The clickable span covers the policy title inside the
        // brackets: for an agree text of 8 characters and a title of 5, des is 15 characters long
        // and the span runs from index 9 to 14.
        String tag = getString(StringResourceIds.app_vip_privacy);
        String des = getString(StringResourceIds.app_agree_des1) + "《" + tag + "》";
        SpannableString spannableString = new SpannableString(des);
        // indexOf finds the first occurrence, so if the title also appears inside the agree text,
        // the span lands there instead.
        int end = des.indexOf(tag) + tag.length();
        try {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    WebActivity.start(VipActivity.this.context, 7);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(ColorRes.cl_login_privacy));
                    ds.setUnderlineText(false); // 取消下划线
                }
            }, des.indexOf(tag), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        payDescText.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpan never receives taps.
        payDescText.setMovementMethod(LinkMovementMethod.getInstance());
        payDescText2.setText(getString(StringResourceIds.string_menbership_hint, getString(StringResourceIds.app_name)));

        vipConfigs = new ArrayList<>();
        // Plans are laid out three per row.
        vipTypeList.setLayoutManager(new GridLayoutManager(context, 3));
        vipTypeAdapter = new VipTypeAdapter(context, vipConfigs);

        AppConfigData appConfigData = UserOperationManager.get().getAppConfigData();
        if (appConfigData != null) {
            LogUtils.info("hq", appConfigData.toString());
            // The offer setting is a JSON string parsed into VipOfferTime. It is compared directly
            // with DateUtils.now(), so both values must use the same time unit; the offer turns on
            // only when the end time has not yet passed.
            String two = appConfigData.getMemberTwoForOne();
            if (two != null) {
                VipOfferTime vipOfferTime = new Gson().fromJson(two, VipOfferTime.class);
                if (vipOfferTime != null) {
                    long twoForOneEndTime = vipOfferTime.getTwoForOneEndTime();
                    if (DateUtils.now() <= twoForOneEndTime) {
                        // 优惠期内开启买一送一
                        vipTypeAdapter.setTwoForOneEnabled(true);
                    }
                }
            }
        }

        vipTypeList.setAdapter(vipTypeAdapter);
        // A tap records the selection, redraws the grid to move the highlight, and puts the plan's
        // price on both buy buttons. For currency "¥" and discount amount 30, the price argument
        // is "¥30".
        vipTypeAdapter.setOnItemClickListener(new VipTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectedIndex = position;
                vipTypeAdapter.setSelectedPosition(position);
                vipTypeAdapter.notifyDataSetChanged();
                // The list is empty before showOrderList arrives and after showOrderListError, so
                // the position is checked before reading.
                if (vipConfigs != null && position < vipConfigs.size()) {
                    // 按钮配置
                    VipConfig vipConfig = (VipConfig) vipConfigs.get(position);
                    vipButton.setText(getString(StringResourceIds.app_pay_vip, new Object[]{vipConfig.getCurrency() + vipConfig.getCardDiscountAmount()}));
                    vipButton2.setText(getString(StringResourceIds.app_pay_vip, new Object[]{vipConfig.getCurrency() + vipConfig.getCardDiscountAmount()}));
                }
            }
        });

        recommendPieces = new ArrayList<>();
        recommendPieces.add(DrawableRes.hot_recommend_piece_1);
        recommendPieces.add(DrawableRes.hot_recommend_piece_2);
        recommendPieces.add(DrawableRes.hot_recommend_piece_3);
        recommendPieces.add(DrawableRes.hot_recommend_piece_4);
        recommendPieces.add(DrawableRes.hot_recommend_piece_5);
        recommendPieces.add(DrawableRes.hot_recommend_piece_6);
        recommendPieces.add(DrawableRes.hot_recommend_piece_7);
        benefitsAdapter = new VipBenefitsAdapter(context, recommendPieces);
        benefitsPager.setAdapter(benefitsAdapter);

        benefitsPager.setPageMargin((int) AppUtils.dp2px(16.0F));
        indicator.setViewPager(benefitsPager);

        // 查询会员信息
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if (deviceAdapterData == null) {
            deviceAdapterData = presenter.getDeviceAdapterData2();
        }
        if (deviceAdapterData != null) {
            presenter.queryVipTotal(deviceAdapterData.getNumber(), deviceAdapterData.getDevicePlan());
        } else {
            presenter.queryVipTotal(0, 0);
        }
        // Loads the plan list. The answer arrives in showOrderList or showOrderListError.
        presenter.queryOrders(1);

        // 注册支付广播
        registerPayReceiver();

    }

    /**
     * Uses dark status-bar text and a white navigation bar with dark icons, on top of the base
     * setup.
     */
    @Override
    public void initStatusBar() {
        super.initStatusBar();
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true).navigationBarColor(ColorRes.color_write).navigationBarDarkIcon(true);
        immersionBar.init();
    }

    /**
     * Looks up every view the screen uses and routes clicks to onClick.
     */
    @Override
    protected void initEvent() {

        scrollView = findViewById(ViewIds.sv_info);
        headLayout = findViewById(ViewIds.rl_head);
        backButton = findViewById(ViewIds.ib_back);
        backButton2 = findViewById(ViewIds.ib_back2);
        vipButton2 = findViewById(ViewIds.btn_vip2);

        // vip
        vipLayout = findViewById(ViewIds.rl_is_vip);
        avatarImage = findViewById(ViewIds.mine_icon);
        vipNameText = findViewById(ViewIds.tv_vip_name);
        userNameText = findViewById(ViewIds.tv_user_name);
        dateText = findViewById(ViewIds.tv_date);
        // vip过期
        vipEndLayout = findViewById(ViewIds.rl_vip_end);
        avatarImage3 = findViewById(ViewIds.mine_icon3);
        vipNameText3 = findViewById(ViewIds.tv_vip_name3);
        userNameText3 = findViewById(ViewIds.tv_user_name3);
        dateText3 = findViewById(ViewIds.tv_date3);


        // 不是vip
        notVipLayout = findViewById(ViewIds.rl_not_vip);
        vipTitleText = findViewById(ViewIds.tv_vip_name2);
        vipTypeList = findViewById(ViewIds.rcy_vip);
        autoRenewLayout2 = findViewById(ViewIds.ll_auto2);
        vipButton = findViewById(ViewIds.btn_vip);
        agreeCheckBox = findViewById(ViewIds.cb_pay);
        payDescText = findViewById(ViewIds.tv_pay_des);
        payDescText2 = findViewById(ViewIds.tv_pay_des2);
        configLayout = findViewById(ViewIds.ll_config);
        autoRenewLayout = findViewById(ViewIds.ll_auto);

        benefitsPager = findViewById(ViewIds.vp_vip);
        indicator = findViewById(ViewIds.indicator);
        rightPanel1 = findViewById(ViewIds.rl_right1);
        rightPanel2 = findViewById(ViewIds.rl_right2);
        rightPanel3 = findViewById(ViewIds.rl_right3);
        rightPanel4 = findViewById(ViewIds.rl_right4);
        rightPanel5 = findViewById(ViewIds.rl_right5);

        backButton.setOnClickListener(this);
        backButton2.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        vipButton.setOnClickListener(this);
        vipButton2.setOnClickListener(this);

        rightPanel1.setOnClickListener(this);
        rightPanel2.setOnClickListener(this);
        rightPanel3.setOnClickListener(this);
        rightPanel4.setOnClickListener(this);
        rightPanel5.setOnClickListener(this);

        // Example at density 3: the thresholds are 468 and 1158 px, so at scrollY 500 the header
        // shows and the floating button stays hidden. Each branch changes visibility only from
        // INVISIBLE or VISIBLE, so a view in any other state is left alone.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > scrollThresholdTop) {
                    // 滑动超过阈值，显示 headLayout
                    if (headLayout.getVisibility() == View.INVISIBLE) {
                        headLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 滑动小于阈值，隐藏 headLayout
                    if (headLayout.getVisibility() == View.VISIBLE) {
                        headLayout.setVisibility(View.INVISIBLE);
                    }
                }
                if (scrollY > scrollThresholdBottom) {
                    // 滑动超过阈值，显示购买按钮
                    if (vipButton2.getVisibility() == View.INVISIBLE) {
                        vipButton2.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 滑动小于阈值，隐藏购买按钮
                    if (vipButton2.getVisibility() == View.VISIBLE) {
                        vipButton2.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

    }

    /**
     * When MainActivity is on the stack, this screen just closes; otherwise sendUserCommand is
     * used to reach the home screen. The back buttons in onClick take the same two paths.
     */
    @Override
    public void onBackPressed() {

        if (ActivityStack.getInstance().getActivity(MainActivity.class) != null) {
            //返回
            finish();
        } else {
            //回首页
            MainBaseActivity.sendUserCommand(context);
        }

    }

    /**
     * The member header opens the medal dialog. A buy button purchases directly when the agreement
     * box is ticked; otherwise it opens the agreement dialog, whose confirm ticks the box and
     * purchases.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ViewIds.ib_back || id == ViewIds.ib_back2) {

            if (ActivityStack.getInstance().getActivity(MainActivity.class) != null) {
                //返回
                finish();
            } else {
                //回首页
                MainBaseActivity.sendUserCommand(context);
            }

        } else if (id == ViewIds.rl_is_vip) {

            // 显示详情页
            showDetailDialog();

        } else if (id == ViewIds.btn_vip || id == ViewIds.btn_vip2) {

            if (agreeCheckBox.isChecked()) {
                // 购买
                purchaseVip();
            } else {
                // 未同意
                showPayTypeDialog();
            }

        } else if (id == ViewIds.rl_right1 || id == ViewIds.rl_right2 || id == ViewIds.rl_right3 || id == ViewIds.rl_right4 || id == ViewIds.rl_right5) {
        }
    }


    /**
     * Releases the pay receiver registered in initData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPayReceiver();
    }

    /**
     * After leaving for WeChat, message 6 is queued for two seconds later. If the result broadcast
     * arrives within that delay, it clears wechatPayStarted and the confirmation prompt is
     * skipped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 微信支付
        if (wechatPayStarted) {
            payHandler.sendEmptyMessageDelayed(6, 2000);
        }
    }

    @Override
    public void showVipTotal(VipTotal vipTotal) {

        // The result is stored in UserOperationManager, passed to SPUtils.put as JSON under
        // "vip_total", and announced with a "vip_result" event before the layouts switch.
        LogUtils.info(tag, "onResponseVipData" + vipTotal.toString());
        UserOperationManager.get().setVipTotal(vipTotal);
        SPUtils.put(context, "vip_total", new Gson().toJson(vipTotal));
        EventBus.getDefault().post(new EventMessage("vip_result"));

        if (vipTotal.getAppMember() != null) {

            VipResult vip = vipTotal.getAppMember();

            // Type 1 shows the active-member layout and type 2 the expired layout. Any other
            // value, or no member record, falls back to showNotVipState.
            if (vip.getMembershipType() == 1) {
                // vip
                vipLayout.setVisibility(View.VISIBLE);
                vipEndLayout.setVisibility(View.INVISIBLE);
                notVipLayout.setVisibility(View.INVISIBLE);

                // A unit of "cont-m" hides the plan area and shows the auto-renew layout. The date
                // is written only when the unit is present.
                String month = vip.getValidTimeUnit();
                // Keeps the text before the first space of the end time; a value without a space
                // is used whole.
                String startDate = vip.getEndTime().split(" ")[0]; // 获取日期部分
                if (month != null) {
                    if (month.equals("cont-m")) {
                        configLayout.setVisibility(View.GONE);
                        autoRenewLayout.setVisibility(View.VISIBLE);
                    } else {
                        configLayout.setVisibility(View.VISIBLE);
                        autoRenewLayout.setVisibility(View.GONE);
                    }
                    dateText.setText(getString(StringResourceIds.app_vip_date, startDate));
                }
            } else if (vip.getMembershipType() == 2) {
                // 过期
                vipLayout.setVisibility(View.INVISIBLE);
                vipEndLayout.setVisibility(View.VISIBLE);
                notVipLayout.setVisibility(View.INVISIBLE);

                // Both instants are formatted and parsed back through DateUtils before
                // subtracting, so they share the same precision.
                long endTime = DateUtils.toSeconds(DateUtils.formatSeconds("" + vip.getVipValidityTime() / 1000L)) * 1000L; // 毫秒
                long nowTime = DateUtils.toSeconds(DateUtils.formatDate(new Date())) * 1000L; // 毫秒
                // Integer division truncates: a gap of 90,000,000 ms gives 1 day, and anything
                // under 86,400,000 ms shows 0.
                long days = (nowTime - endTime) / 1000 / 3600 / 24; // 过期天数
                dateText3.setText(getString(StringResourceIds.app_not_vip, days + ""));

            } else {

                // 不是vip
                showNotVipState();

            }
        } else {
            showNotVipState();
        }
    }

    /**
     * Besides showing the non-member layout, this restores the plan area and hides auto-renew,
     * undoing the cont-m state.
     */
    private void showNotVipState() {
        vipLayout.setVisibility(View.INVISIBLE);
        vipEndLayout.setVisibility(View.INVISIBLE);
        notVipLayout.setVisibility(View.VISIBLE);
        configLayout.setVisibility(View.VISIBLE);
        autoRenewLayout.setVisibility(View.GONE);
    }

    @Override
    public void showDial(DialBean dialBean) {

    }

    /**
     * Runs three guards in order: a loaded plan at selectedIndex, a network connection, and a
     * non-anonymous account. Only when all pass does the payment-method dialog open.
     */
    private void purchaseVip() {
        if (vipConfigs == null || selectedIndex >= vipConfigs.size()) {
            showMessage(getString(StringResourceIds.app_get_vip_fail));
            return;
        }

        if (!NetworkUtils.isConnected(context)) {
            showMessage(getString(StringResourceIds.string_connect_net));
            return;
        }

        if (UserOperationManager.get().isAnonymous()) {
            if (tipDialog == null) {
                tipDialog = new TipDialog(this);
            }
            tipDialog.show();
            tipDialog.setTip(getString(StringResourceIds.string_anonymity_user_tip));
            tipDialog.showTwoButtons(getString(StringResourceIds.string_go_to_login), getString(StringResourceIds.string_withhold));
            tipDialog.setListener(new TipDialog.TipListener() {
                @Override
                public void onConfirm() {
                    // Confirming the login prompt clears device, account and user data and the BLE
                    // manager state before opening the login page.
                    UserOperationManager.get().resetDeviceAdapterData();
                    AccountManager.getInstance().reset();
                    UserOperationManager.get().clearAccountData();
                    // 重置登录信息
                    UserOperationManager.get().resetUserInfo();
                    WatchBleManager.getInstance().clear();
                    LoginActivity.openLoginPage(context);
                }

                @Override
                public void cancel() {

                }
            });

            return;
        }
        // 发起微信或者支付宝支付
        showPayProgress();
    }

    /**
     * payV2 blocks while the Alipay flow runs, so it is called on a new thread. Its result map is
     * posted to payHandler as message 233 so that handling happens on the main thread.
     */
    @Override
    public void showAlipay(VipOrderResult vipOrderResult) {
        hideLoading();
        // Stored before the SDK starts, so the later pay-state query knows which order to check.
        outTradeNo = vipOrderResult.getOutTradeNo();
        final String orderInfo = vipOrderResult.getOrderInfo();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(VipActivity.this);
                Map result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 233;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void showWxPay(VipOrderResult vipOrderResult) {
        // If WeChat is missing, only a toast is shown and no order number or flag is set.
        IWXAPI api = WXAPIFactory.createWXAPI(this, vipOrderResult.getAppid());
        if (!api.isWXAppInstalled()) {
            AppUtils.showToast(getString(StringResourceIds.string_uninstalled_wx1));
        } else {
            outTradeNo = vipOrderResult.getOutTradeNo();
            PayReq request = new PayReq();
            request.appId = vipOrderResult.getAppid();
            request.partnerId = vipOrderResult.getPartnerid();
            request.prepayId = vipOrderResult.getPrepayid();
            request.packageValue = vipOrderResult.getWxpackage();
            request.nonceStr = vipOrderResult.getNoncestr();
            request.timeStamp = vipOrderResult.getTimestamp();
            request.sign = vipOrderResult.getSign();
            // The app id from the order is registered before the request is sent. wechatPayStarted
            // is set only after sendReq, so onResume prompts only when WeChat was actually
            // launched.
            api.registerApp(vipOrderResult.getAppid());
            api.sendReq(request);
            wechatPayStarted = true;
        }
    }

    /**
     * Closes the progress dialog and reports a failed purchase.
     */
    @Override
    public void showAlipayError() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        showErrorToast(getString(StringResourceIds.app_pay_vip_fail));
    }

    /**
     * Builds the order from the selected plan: the discount amount and card id as strings, with
     * device plan and number fixed at 0. The request goes to submitVipOrder, while
     * requestWechatOrder sends identical fields through createVipOrder.
     */
    private void requestAliPayOrder() {
        // 调用订单创建接口
        VipConfig vipConfig = (VipConfig) vipConfigs.get(selectedIndex);
        VipOrderRequest request = new VipOrderRequest();
        request.setAmount(vipConfig.getCardDiscountAmount() + "");
        request.setDevicePlan(0);
        request.setNumber(0);
        request.setSource("Android");
        request.setMembershipCardId(vipConfig.getId() + "");
        request.setMacAddress(""); // 非必填
        presenter.submitVipOrder(request);
    }

    private void requestWechatOrder() {
        // 调用订单创建接口
        VipConfig vipConfig = (VipConfig) vipConfigs.get(selectedIndex);
        VipOrderRequest request = new VipOrderRequest();
        request.setAmount(vipConfig.getCardDiscountAmount() + "");
        request.setDevicePlan(0);
        request.setNumber(0);
        request.setSource("Android");
        request.setMembershipCardId(vipConfig.getId() + "");
        request.setMacAddress(""); // 非必填
        presenter.createVipOrder(request);
    }

    /**
     * SUCCESS shows the medal dialog, refreshes the member summary through the same lookup as
     * initData, and closes the progress dialog. Any other status goes to retryPayQuery.
     */
    @Override
    public void showPayState(PayState payState) {
        if ("SUCCESS".equals(payState.getStatus())) {
            // 显示会员弹窗
            showDetailDialog();
            // 查询会员信息
            DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
            if (deviceAdapterData == null) {
                deviceAdapterData = presenter.getDeviceAdapterData2();
            }
            if (deviceAdapterData != null) {
                presenter.queryVipTotal(deviceAdapterData.getNumber(), deviceAdapterData.getDevicePlan());
            } else {
                presenter.queryVipTotal(0, 0);
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } else {
            retryPayQuery();
        }
    }

    @Override
    public void showWxPayError() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        showErrorToast(getString(StringResourceIds.app_pay_vip_fail));
    }

    /**
     * A failed query counts the same as an unpaid one, so the same retry limit applies.
     */
    @Override
    public void showPayStateError() {
        retryPayQuery();
    }

    /**
     * Trace from 0: each non-SUCCESS answer raises the count, and answers 1 through 6 schedule
     * another query 5 seconds later. The seventh ends polling with a failure toast, so at most
     * seven queries are made, spread over about 30 seconds.
     */
    protected void retryPayQuery() {
        retryCount++;
        if (retryCount >= 7) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            showErrorToast(getString(StringResourceIds.app_pay_vip_fail));
        } else {
            payHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The order number is read when the delayed task runs, not when it is
                    // scheduled.
                    if (outTradeNo != null) {
                        presenter.queryPayState(outTradeNo);
                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                }
            }, 5 * 1000);
        }
    }


    /**
     * Does nothing if registration never happened.
     */
    private void unregisterPayReceiver() {
        if(payReceiver!= null){
            LocalBroadcastManager.getInstance(context).unregisterReceiver(payReceiver);
        }
    }


    /**
     * The dialog is built once with the PayPal and other option hidden. The listener is replaced
     * on every call, so its handlers always use the current plan selection.
     */
    protected void showPayProgress() {
        if (loadingDialog == null) {
            loadingDialog = new PayDialog(this);
            loadingDialog.setPaypalVisible(false);
            loadingDialog.setDukpayVisible(false);
        }
        loadingDialog.show();
        loadingDialog.showPayView();
        loadingDialog.setListener(new PayDialog.PayListener() {
            @Override
            public void onWx() {
                // A missing app closes the chooser and shows an info-only tip. Otherwise the
                // dialog switches to progress and the order is requested.
                if (!AppInstallChecker.isWechatInstalled(context)) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (tipDialog == null) {
                        tipDialog = new TipDialog(VipActivity.this);
                    }
                    tipDialog.show();
                    tipDialog.setTip(getString(StringResourceIds.string_uninstalled_wx));
                    tipDialog.showConfirmOnly(getString(StringResourceIds.string_good));
                    tipDialog.setListener(null);
                } else {
                    loadingDialog.showOrderCreating();
                    // Must be set before the order request so that the receiver accepts the result
                    // broadcast.
                    awaitingWechatCallback = true;
                    requestWechatOrder();
                }
            }

            @Override
            public void onAli() {
                if (!AppInstallChecker.isAlipayInstalled(context)) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (tipDialog == null) {
                        tipDialog = new TipDialog(VipActivity.this);
                    }
                    tipDialog.show();
                    tipDialog.setTip(getString(StringResourceIds.string_uninstalled_ali));
                    tipDialog.showConfirmOnly(getString(StringResourceIds.string_good));
                    tipDialog.setListener(null);
                } else {
                    loadingDialog.showOrderCreating();
                    requestAliPayOrder();
                }
            }

            @Override
            public void onPaypal() {

            }

            @Override
            public void onDukpay() {

            }
        });
    }


    private VipPrivacyDialog payTypeDialog;

    /**
     * Built once and reused. Its positive button ticks the agreement box, so later buy taps skip
     * this dialog.
     */
    private void showPayTypeDialog() {
        if (payTypeDialog == null) {
            payTypeDialog = new VipPrivacyDialog(this).build();
            payTypeDialog.setPosClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == ViewIds.tv_pos) {
                        agreeCheckBox.setChecked(true);
                        purchaseVip();
                    }
                }
            });
        }
        payTypeDialog.show();
    }

    private ViewVipMedalDialog detailDialog;

    /**
     * A new dialog is built on each call and replaces the previous reference. Only the close
     * button dismisses it.
     */
    protected void showDetailDialog() {
        detailDialog = new ViewVipMedalDialog(this).build();
        detailDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == ViewIds.iv_close) {
                    detailDialog.dismiss();
                }
            }
        });
        detailDialog.show();
    }


    @Override
    public void showVipTotalError() {
        UserOperationManager.get().setVipTotal(null);
        // Clears the same cache that showVipTotal fills. The plan and auto-renew layouts are
        // left as they were.
        SPUtils.put(context, "vip_total", "");
        vipLayout.setVisibility(View.INVISIBLE);
        vipEndLayout.setVisibility(View.INVISIBLE);
        notVipLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the progress dialog and asks the user whether payment finished. The dialog cannot be
     * dismissed by touch; confirming polls the order, and cancelling does nothing.
     */
    private void showPaySuccessDialog() {

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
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
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void cancel() {

            }
        });

    }


    /**
     * PaymentPresenter serves as the DialVipPresenter for this screen; the pay handlers call this
     * when the presenter is missing.
     */
    @Override
    protected DialVipPresenter createPresenter() {
        return new PaymentPresenter(this);
    }

    /**
     * Elements must be VipConfig, since the comparator and casts assume it. Plans are sorted by
     * ascending sort value, so sort values 3, 1 and 2 end up in order 1, 2, 3 and the buy buttons
     * show the price of the first one. The grid is notified even when the list is empty.
     */
    @Override
    public void showOrderList(List list) {
        vipConfigs.clear();
        if (list != null && list.size() > 0) {
            Collections.sort(list, new Comparator<VipConfig>() {
                @Override
                public int compare(VipConfig vipConfig, VipConfig t1) {
                    return vipConfig.getSort() - t1.getSort();
                }
            });
            vipConfigs.addAll(list);
            VipConfig vipConfig = (VipConfig) vipConfigs.get(0);
            vipButton.setText(getString(StringResourceIds.app_pay_vip, new Object[]{vipConfig.getCurrency() + vipConfig.getCardDiscountAmount()}));
            vipButton2.setText(getString(StringResourceIds.app_pay_vip, new Object[]{vipConfig.getCurrency() + vipConfig.getCardDiscountAmount()}));
        }
        vipTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void showOrderListError() {
        // With the list emptied, purchaseVip's bounds check reports the failure instead of reading
        // a stale plan.
        vipConfigs.clear();
        vipTypeAdapter.notifyDataSetChanged();
    }

    public void onLoadStart() {

    }

    public void onLoadFinish() {

    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    public void onOrderSaved(VipOrderResult vipOrderResult) {

    }

    public void onOrderFailed(int i, VipOrderResult vipOrderResult) {

    }

    public void onSelectionChanged(int i) {

    }

    @Override
    public void showGameOrder(SMGameOrder smGameOrder) {

    }

    @Override
    public void showTickets(TicketResult ticketResult) {

    }

    public void onRefreshStart() {

    }

    public void onRefreshFinish() {

    }

    /**
     * Delegates navigation to AppNavigator.
     */
    public static void launch(Context context) {
        AppNavigator.getInstance().openVip(context);
    }


    /**
     * Handles the WeChat payment result delivered as a local broadcast and maps its error code to
     * a success, cancel or failure handler.
     */
    private class VipPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("BROADCAST_ACTION_WECHAT_PAY_BY_WX".equals(intent.getAction())) {
                // 恢复支付状态
                wechatPayStarted = false;
                if (!awaitingWechatCallback) {
                    return;
                }
                awaitingWechatCallback = false;
                // Only ERR_OK leads to a pay-state query. ERR_USER_CANCEL gets a cancel message,
                // and every other code is treated as a failure.
                int code = intent.getExtras().getInt("errCode");
                switch (code) {
                    case BaseResp.ErrCode.ERR_OK:
                        payHandler.post(this::handlePaySuccess); // 将逻辑移回 UI 线程
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        payHandler.post(this::handlePayCancel);
                        break;
                    default:
                        payHandler.post(this::handlePayFailure);
                }
                wechatResultReceived = true;
            }
        }

        /**
         * Same steps as the Alipay success branch in payHandler: show progress, then poll the
         * order, or close the dialog when there is no order number.
         */
        private void handlePaySuccess() {
            if (loadingDialog != null) {
                loadingDialog.showOrderCreating();
                loadingDialog.setHint(getString(StringResourceIds.string_paying));
            }
            if (outTradeNo != null) {
                if (presenter == null) {
                    presenter = createPresenter();
                }
                presenter.queryPayState(outTradeNo);
            } else if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        private void handlePayCancel() {
            showErrorToast(getString(StringResourceIds.string_pay_cancel));
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        private void handlePayFailure() {
            showErrorToast(getString(StringResourceIds.string_pay_fail));
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Only this action is listened for, and only through LocalBroadcastManager, so the sender must
     * use the same manager and action string.
     */
    private void registerPayReceiver() {
        payReceiver = new VipPayReceiver();
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_ACTION_WECHAT_PAY_BY_WX");
        instance.registerReceiver(payReceiver, filter);
    }

}
