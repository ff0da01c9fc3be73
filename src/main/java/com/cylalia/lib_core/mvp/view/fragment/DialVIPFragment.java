/*
 * Sells watch-face membership cards: it shows the available cards, a grid of sample watch faces,
 * the user's membership status and coupons, and takes payment through WeChat or Alipay. initData
 * fires the presenter queries, and the results come back through the show* callbacks that fill the
 * views. Payment runs goto-pay click, then the agreement dialog or checkPayEnvironment, then
 * showPayDialog, then an order submit, then showWxPay or showAlipay. The SDK result reaches
 * payHandler, either as an Alipay message from a worker thread or as a WeChat local broadcast, and
 * then queryPayState runs, repeating through retryPayQuery until showPayState sees SUCCESS.
 * outTradeNo, payInProgress, wechatPending, retryCount and perpetualVip are the state these steps
 * share.
 */
package com.cylalia.lib_core.mvp.view.fragment;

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
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cylalia.lib_core.adapter.DialMarketItemAdapter2;
import com.cylalia.lib_core.adapter.DialVipTypeAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.bean.pay.SMGameOrder;
import com.cylalia.lib_core.common.AccountManager;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.TicketInfo;
import com.cylalia.lib_core.http.bean.TicketResult;
import com.cylalia.lib_core.http.bean.VipConfig;
import com.cylalia.lib_core.http.bean.VipOrderRequest;
import com.cylalia.lib_core.http.bean.VipOrderResult;
import com.cylalia.lib_core.http.bean.VipResult;
import com.cylalia.lib_core.http.bean.VipTotal;
import com.cylalia.lib_core.mvp.presenter.PaymentPresenter;
import com.cylalia.lib_core.mvp.view.activity.DialMarketActivity;
import com.cylalia.lib_core.mvp.view.activity.LoginActivity;
import com.cylalia.lib_core.mvp.view.activity.TicketActivity;
import com.cylalia.lib_core.mvp.view.activity.WebActivity;
import com.cylalia.lib_core.tool.AppInstallChecker;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.AgreementDialog;
import com.cylalia.lib_core.widgets.CustomScrollbarView;
import com.cylalia.lib_core.widgets.PayDialog;
import com.cylalia.lib_core.widgets.TipDialog;
import com.cylalia.lib_core.widgets.VipTextView;
import com.cylalia.lib_core.widgets.VipTipDialog;
import com.cylalia.lib_core.widgets.ViewVipMedalDialog;

import app.bluetooth.WatchBleManager;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import mvp.contract.DialVipPresenter;
import mvp.contract.DialVipView;

/**
 * 表盘vip页面
 */
public class DialVIPFragment extends BaseBluetoothDataFragment<DialVipPresenter> implements DialVipView {
    /**
     * What code payHandler receives when the Alipay worker thread hands back the payV2 result map.
     */
    private static final int SDK_PAY_FLAG = 233;
    /**
     * Delayed message code sent from onResume while a WeChat payment is unresolved; it asks the
     * user whether they finished paying.
     */
    private static final int DIAL_VIP_PAY_RESULT_FLAG = 6;
    /**
     * Local broadcast action that WechatPayReceiver listens for; the sender must use this exact
     * string, and the intent carries an int extra "errCode".
     */
    private static final String BROADCAST_ACTION_WECHAT_PAY_BY_WX = "BROADCAST_ACTION_WECHAT_PAY_BY_WX";

    /**
     * Lists the membership cards and tracks which one is selected; each order request and the pay
     * button label read the selected item.
     */
    protected  DialVipTypeAdapter vipTypeAdapter = new DialVipTypeAdapter();
    /**
     * Backs the 3-column watch-face grid; its item count drives the one-off height calculation in
     * initViews.
     */
    private DialMarketItemAdapter2 dialAdapter = new DialMarketItemAdapter2();
    private ConstraintLayout discountCouponLayout;
    private RecyclerView vipTypeRecycler, dialRecycler;
    private VipTextView vipHint1, vipHint2, vipHint3;
    private TextView vipDateText, moreText, discountCouponDetailsText, payDescText;
    private TextView payDescText2;
    private CustomScrollbarView scrollbarView;
    private CheckBox payCheckBox;
    private Button gotoPayButton;
    private TipDialog anonymousTipDialog;
    protected PayDialog payDialog;
    private ViewVipMedalDialog jurisdictionDialog;
    /**
     * Set just before a WeChat order is submitted and cleared by the first matching broadcast, so
     * only one result per payment attempt is acted on.
     */
    private boolean wechatPending;
    private WechatPayReceiver payReceiver;
    /**
     * Order number of the latest WeChat or Alipay order; each pay-state query uses it, and when it
     * is null the pay dialog is simply dismissed.
     */
    protected String outTradeNo;
    protected String payChannel = "";
    /**
     * Counts pay-state polls for the current attempt; checkPayEnvironment resets it to 0 and
     * retryPayQuery stops once it reaches 7.
     */
    protected int retryCount = 0;
    /**
     * True from sending the WeChat request until its broadcast arrives; onResume uses it to decide
     * whether to ask the user about the payment outcome.
     */
    private boolean payInProgress = false;
    private boolean payResultHandled = false;
    protected String tag = DialVIPFragment.class.getSimpleName();
    /**
     * Set when either membership's validity unit is "ll"; nothing in this class sets it back to
     * false, and it sends the pay button to the agreement dialog's perpetual tip.
     */
    private boolean perpetualVip;
    private AgreementDialog privacyDialog;

    @Override
    protected DialVipPresenter createPresenter() {
        return new PaymentPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_dial_vip;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        discountCouponLayout = rootView.findViewById(ViewIds.layout_discount_coupon);
        vipTypeRecycler = rootView.findViewById(ViewIds.rv_list);
        dialRecycler = rootView.findViewById(ViewIds.rv_dial);
        vipHint1 = rootView.findViewById(ViewIds.tv_vip_hint);
        vipHint2 = rootView.findViewById(ViewIds.tv_vip_hint2);
        vipHint3 = rootView.findViewById(ViewIds.tv_vip_hint3);
        vipDateText = rootView.findViewById(ViewIds.tv_vip_date);
        moreText = rootView.findViewById(ViewIds.tv_more);
        payDescText =  rootView.findViewById(ViewIds.tv_pay_des);
        discountCouponDetailsText = rootView.findViewById(ViewIds.tv_discount_coupon_details);
        scrollbarView = rootView.findViewById(ViewIds.csv_bar);
        payCheckBox = rootView.findViewById(ViewIds.cb_pay);
        gotoPayButton = rootView.findViewById(ViewIds.btn_goto_pay);
        payDescText2 = rootView.findViewById(ViewIds.tv_pay_des2);
        payDescText2.setText(getString(StringResourceIds.string_menbership_hint, getString(StringResourceIds.app_name)));

        // Card types scroll horizontally; scrollbarView is bound to this same recycler further
        // down.
        vipTypeRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        vipTypeRecycler.setAdapter(vipTypeAdapter);
        // Vertical scrolling is disabled so the grid never scrolls inside the page, which is why
        // the recycler's height is set to fit every row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        dialRecycler.setLayoutManager(gridLayoutManager);
        //根据dialRecycler第一个item实际高度改变其高度
        dialRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the height is adjusted at most
                // once; if the adapter is still empty at that layout pass, the recycler keeps its
                // layout height.
                dialRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (dialAdapter.getItemCount() > 0) {
                    View firstView = gridLayoutManager.findViewByPosition(0);
                    if (null != firstView) {
                        // Measures the first cell so its height is known even before the recycler
                        // sizes its children.
                        gridLayoutManager.measureChildWithMargins(firstView, 0, 0);
                        int with = firstView.getMeasuredHeight();
                        ViewGroup.LayoutParams vlp = dialRecycler.getLayoutParams();
                        int cnt = dialRecycler.getAdapter().getItemCount();
                        // Rows are the item count divided by 3 and rounded up, times one cell
                        // height; for example 7 items give 7/3 = 2 plus 1 for the remainder, so 3
                        // rows, and 6 items give exactly 2 rows.
                        vlp.height = (cnt%3 == 0 ? cnt / 3 : cnt / 3 + 1)*with;
                        dialRecycler.setLayoutParams(vlp);
                    }
                }
            }
        });
        dialRecycler.setAdapter(dialAdapter);
        scrollbarView.setRecyclerView(vipTypeRecycler);

        //拼接隐私协议超链接
        String privacyLinkText = getString(StringResourceIds.app_vip_privacy4);
        String appName = getString(StringResourceIds.app_name);
        String leverText = getString(StringResourceIds.app_vip_privacy5, appName, privacyLinkText);
        SpannableString leverSpanString = new SpannableString(leverText);
        // End index of the link text inside the full sentence; together with the start from
        // indexOf it bounds the clickable span.
        int privacyIndex = leverText.indexOf(privacyLinkText) + privacyLinkText.length();
        // If the link text is not found, indexOf returns -1 and setSpan throws; the catch lets the
        // sentence show with no link.
        try {
            leverSpanString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    // Opens the in-app web page with type 7; the agreement dialog's link opens the
                    // same page.
                    WebActivity.open(context, 7);
                }
                // 删除掉下画线
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#795422"));
                    ds.setUnderlineText(false);
                }
            }, leverText.indexOf(privacyLinkText),  privacyIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        payDescText.setText(leverSpanString);
        // Without LinkMovementMethod the ClickableSpan would draw but never receive taps.
        payDescText.setMovementMethod(LinkMovementMethod.getInstance());

        bindListeners();
    }

    private void bindListeners() {
        gotoPayButton.setOnClickListener(this);
        moreText.setOnClickListener(this);
        discountCouponDetailsText.setOnClickListener(this);
        // Selecting a card goes through updatePayButton, which moves the selection and relabels
        // the pay button.
        vipTypeAdapter.setListener(this::updatePayButton);
        dialAdapter.setListener(this::onDialItemClick);
    }

    /**
     * The position argument is applied first, and the item is then read back from the adapter, so
     * the label always matches the adapter's selection; the item argument is not used.
     */
    private void updatePayButton(int position, VipConfig item) {
        vipTypeAdapter.setSelectedPosition(position);
        VipConfig vipConfig = vipTypeAdapter.getSelectedItem();
        if (vipConfig == null) {
            return;
        }
        // "#.##" keeps up to two decimals and drops trailing zeros, so 19.9 shows as "19.9" and
        // 30.0 as "30".
        DecimalFormat df = new DecimalFormat("#.##");
        gotoPayButton.setText(getString(StringResourceIds.app_pay_vip, vipConfig.getCurrency() + df.format(vipConfig.getCardDiscountAmount())));
    }

    private void onDialItemClick(WatchFaceData data, int pos) {
        // Watch-face detail needs the network, so offline taps only show a message.
        if (NetworkUtils.isConnected(context)) {
            AppNavigator.getInstance().openWatchFaceDetail(context, data);
        } else {
            showMessage(getString(StringResourceIds.string_connect_net));
        }
    }

    @Override
    protected void initData() {
        // Membership total and coupon queries are filtered by the current device's number and
        // plan.
        DeviceAdapterData info = UserOperationManager.get().getDeviceAdapterData();
        ((DialVipPresenter) presenter).queryVipTotal(info.getNumber(), info.getDevicePlan());
        ((DialVipPresenter) presenter).queryOrders(2);
        ((DialVipPresenter) presenter).queryDialfacePay(1, 6);
        ((DialVipPresenter) presenter).queryTickets(1, 1, info.getNumber(), info.getDevicePlan());
        // Registered here and unregistered in onDestroy; WeChat results reach this fragment only
        // through this local broadcast.
        registerPayReceiver();
    }

    private void registerPayReceiver() {
        payReceiver = new WechatPayReceiver();
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION_WECHAT_PAY_BY_WX);
        broadcastManager.registerReceiver(payReceiver, intentFilter);
    }

    private class WechatPayReceiver extends BroadcastReceiver {
        /**
         * Switches the pay dialog to its waiting state and polls the order status; it runs on
         * payHandler because onReceive posts it there.
         */
        private void onPaySuccess() {
            if (payDialog != null) payDialog.showOrderCreating();
            if (payDialog != null) payDialog.setHint(getString(StringResourceIds.string_paying));
            if (outTradeNo == null) {
                if (payDialog != null && payDialog.isShowing()) payDialog.dismiss();
            } else {
                // Recreates the presenter if it has been cleared, so the status query still has a
                // target.
                if (presenter == null) presenter = createPresenter();
                ((DialVipPresenter) presenter).queryPayState(outTradeNo);
            }
        }

        private void onPayError(){
            showFailToast(getString(StringResourceIds.string_pay_fail));
            if (payDialog != null && payDialog.isShowing()) payDialog.dismiss();
        }

        private void onPayCancel() {
            showFailToast(getString(StringResourceIds.string_pay_cancel));
            if (payDialog != null && payDialog.isShowing()) payDialog.dismiss();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (BROADCAST_ACTION_WECHAT_PAY_BY_WX.equals(intent.getAction())) {
                // Clearing this before anything else stops the delayed DIAL_VIP_PAY_RESULT_FLAG
                // check in payHandler from also asking the user.
                payInProgress = false;
                // Broadcasts that arrive with no pending WeChat order, or a second broadcast for
                // the same order, are ignored.
                if (!wechatPending) return;
                wechatPending = false;
                // getExtras() is read without a null check, so the sender must always put
                // "errCode" in the intent.
                int errCode = intent.getExtras().getInt("errCode");
                switch (errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        // Result handling is posted rather than run inline; success polls the
                        // server, and cancel and error each show a toast and close the dialog.
                        payHandler.post(this::onPaySuccess);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        payHandler.post(this::onPayCancel);
                        break;
                    default:
                        payHandler.post(this::onPayError);
                        break;
                }
                payResultHandled = true;
            }
        }
    }

    //============================P层协议方法=================================================//

    public void onVipDataLoaded() {
    }

    public void onTicketListLoaded() {

    }

    @Override
    public void showGameOrder(SMGameOrder order) {
        
    }

    @Override
    public void showWxPay(VipOrderResult order) {
        // Uses the app id from the server's order, both to create the API and to register it just
        // before sending.
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(),order.getAppid());
        // Returns before outTradeNo or payInProgress change, so a missing WeChat app leaves no
        // pending payment state.
        if(!api.isWXAppInstalled()){
            //提醒用户没有按照微信
            AppUtils.showToast(getString(StringResourceIds.string_uninstalled_wx1));
            return;
        }
        // Stored before the request is sent, so any later result or resume check can query this
        // order.
        outTradeNo = order.getOutTradeNo();
        PayReq req = new PayReq();
        req.appId            = order.getAppid();
        req.partnerId        = order.getPartnerid();
        req.prepayId        = order.getPrepayid();
        req.packageValue    = order.getWxpackage();
        req.nonceStr        = order.getNoncestr();
        req.timeStamp        = order.getTimestamp();
        req.sign            = order.getSign();
        api.registerApp(order.getAppid());
        api.sendReq(req);
        // Set after sendReq so that, when the user returns from WeChat, onResume schedules the
        // "did you pay" prompt if no broadcast has arrived by then.
        payInProgress = true;
    }

    @Override
    public void showAlipay(VipOrderResult order) {
        hideLoading();
        // The order number must be stored before the worker thread starts, because the 9000 branch
        // in payHandler reads it.
        outTradeNo = order.getOutTradeNo();
        final String orderInfo = order.getOrderInfo();

        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and its result map
        // is handed to payHandler as an SDK_PAY_FLAG message.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void showDial(DialBean dialBean) {
        List<WatchFaceData> list = dialBean.getList();
        //4到5个表盘时只保留前3个
        if (list.size() > 3 && list.size() < 6){
            // Removal runs from the last index down, so removing an item never shifts the indices
            // still to be removed; the list from dialBean is changed in place.
            for (int i = list.size() - 1; i >= 3; i--){
                list.remove(i);
            }
        }
        dialAdapter.setDatas(list);
    }

    @Override
    public void showOrderList(List list) {
        // An empty list keeps the current card items and button text.
        if (list.size() <= 0) return;

        vipTypeAdapter.setItems(list);
        // The last card is selected by default, and its amount is appended as-is, without the
        // "#.##" formatting used in updatePayButton.
        VipConfig vipConfig = (VipConfig) list.get(list.size() - 1);
        vipTypeAdapter.setSelectedPosition(list.size() - 1);
        gotoPayButton.setText(getString(StringResourceIds.app_pay_vip, vipConfig.getCurrency() + vipConfig.getCardDiscountAmount()));

        // Scanning backwards means that when several cards are flagged selected, the one with the
        // highest index wins; for example flags at 0 and 2 select 2.
        for (int i = list.size() - 1; i >= 0; i--) {
            vipConfig = (VipConfig) list.get(i);
            if (vipConfig.isSelected()) {
                vipTypeAdapter.setSelectedPosition(i);
                gotoPayButton.setText(getString(StringResourceIds.app_pay_vip, vipConfig.getCurrency() + vipConfig.getCardDiscountAmount()));
                return;
            }
        }
    }

    public void onVipDialogDismiss() {
        
    }

    public void onDialAction() {

    }

    public void onVipOrderCreated(VipOrderResult order) {

    }

    public void onVipTypeChanged(int vipType) {

    }

    public void onVipInfoRefresh() {

    }

    @Override
    protected void initEvents() {
        // Marks the fragment visible as soon as events are set up.
        setUserVisibleHint(true);
    }

    @Override
    protected void onFragmentHidden() {

    }

    public void onVipOrderStatus(int status, VipOrderResult result) {

    }

    public void onPayPending() {

    }

    @Override
    public void showWxPayError() {
        if (payDialog != null && payDialog.isShowing()) payDialog.dismiss();
        showFailToast(getString(StringResourceIds.app_pay_vip_fail));
    }

    /**
     * new Handler() binds to the looper of the thread that builds the fragment, so posted
     * runnables and the Alipay message run there; onDestroy clears its queue.
     */
    protected Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //支付宝sdk传递
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> payResult = (Map<String, String>) msg.obj;
                    String resultStatus = payResult.get("resultStatus");
                    LogUtils.log(tag, "resultStatus = " + resultStatus);
                    // Only "9000" goes on to the server status check; the server's answer in
                    // showPayState decides the final outcome.
                    if ("9000".equals(resultStatus)) {
                        if (payDialog != null) {
                            payDialog.showOrderCreating();
                            payDialog.setHint(getString(StringResourceIds.string_paying));
                            }
                        // Without an order number there is nothing to query, so the waiting dialog
                        // is closed.
                        if (outTradeNo == null) {
                            if (payDialog != null && payDialog.isShowing()) payDialog.dismiss();
                        } else {
                            if (presenter == null) presenter = createPresenter();
                            ((DialVipPresenter) presenter).queryPayState(outTradeNo);
                        }
                    } else {
                        // resultStatus 不为“9000”时按支付失败处理
                        showFailToast(getString(StringResourceIds.string_pay_fail));
                        if (payDialog != null && payDialog.isShowing()) payDialog.dismiss();
                    }
                    break;
                }
                //微信支付返回后询问用户是否已完成支付
                case DIAL_VIP_PAY_RESULT_FLAG: {
                    // Acts only if no WeChat broadcast arrived in the 2-second delay set by
                    // onResume; otherwise the receiver has already cleared the flag.
                    if (payInProgress) {
                        payInProgress = false;
                        showPayCompletedDialog();
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void showPayState(PayState state) {
        // Only the exact status "SUCCESS" counts as paid; any other status goes to the retry path.
        if ("SUCCESS".equals(state.getStatus())) {
            showJurisdictionDialog();
            DeviceAdapterData info = UserOperationManager.get().getDeviceAdapterData();
            ((DialVipPresenter) presenter).queryVipTotal(info.getNumber(), info.getDevicePlan());
            if (payDialog != null && payDialog.isShowing()) payDialog.dismiss();
        } else {
            retryPayQuery();
        }
    }

    /**
     * Polls every 5 seconds for as long as the pre-incremented count stays under 7: after the
     * first query, counts 1 to 6 each schedule one more, so 7 queries are sent in all, and the 7th
     * failure (count 7) closes the dialog with a failure toast.
     */
    protected void retryPayQuery() {
        if (++retryCount < 7) {
            payHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checks outTradeNo again when the delayed query runs, since the value read at
                    // scheduling time may no longer apply.
                    if (outTradeNo != null) {
                        ((DialVipPresenter) presenter).queryPayState(outTradeNo);
                    } else {
                        if (payDialog != null && payDialog.isShowing()) payDialog.dismiss();
                    }
                }
            }, 5000);
        } else {
            if (payDialog != null && payDialog.isShowing()) payDialog.dismiss();
            showFailToast(getString(StringResourceIds.app_pay_vip_fail));
        }
    }

    @Override
    public void showAlipayError() {
        if (payDialog != null && payDialog.isShowing()) payDialog.dismiss();
        showFailToast(getString(StringResourceIds.app_pay_vip_fail));
    }

    @Override
    public void showPayStateError() {
        // A failed status request uses the same retry budget as a non-success status.
        retryPayQuery();
    }

    @Override
    public void showVipTotal(VipTotal vipTotal) {
        // The total is cached, stored as JSON under "vip_total" and announced with a "vip_result"
        // event before the null check, so a null total is also stored and posted.
        UserOperationManager.get().setVipTotal(vipTotal);
        SPUtils.putString(context, "vip_total", new Gson().toJson(vipTotal));
        EventBus.getDefault().post(new EventMessage("vip_result"));
        if (vipTotal == null) return;
        VipResult vipAppResult = vipTotal.getAppMember();
        if (vipAppResult != null) {
            String unit = vipAppResult.getValidTimeUnit();
            // The app membership is checked first; either membership with unit "ll" makes
            // perpetualVip true.
            if ("ll".equals(unit)) {
                this.perpetualVip = true;
            }
        }

        VipResult vipResult = vipTotal.getWatchFaceMember();
        if (vipResult == null) return;
        String unit = vipResult.getValidTimeUnit();
        if ("ll".equals(unit)) {
            this.perpetualVip = true;
        }

        // Membership type 1 shows the member texts with an expiry date; any other value shows the
        // not-member hint.
        int vipType = vipResult.getMembershipType();
        if (vipType == 1) {
            vipHint1.setVisibility(View.VISIBLE);
            vipHint2.setVisibility(View.VISIBLE);
            vipHint3.setVisibility(View.GONE);
            // The stored validity time is divided by 1000 before formatting; for perpetual members
            // the date text is replaced.
            long time = vipResult.getVipValidityTime() / 1000L;
            String dateStr = DateUtils.formatTime(time, "yyyy.MM.dd");
            if (perpetualVip) dateStr = getString(StringResourceIds.app_perpetual);
            vipHint1.setText(getString(StringResourceIds.app_dial_vip_honourable, vipResult.getCardName()));
            String timeout = getString(StringResourceIds.app_dial_vip_timeout, dateStr);
            vipDateText.setText(timeout);
        } else {
            vipHint1.setVisibility(View.GONE);
            vipHint2.setVisibility(View.GONE);
            vipHint3.setVisibility(View.VISIBLE);
            vipDateText.setText(getString(StringResourceIds.app_not_open_dial_vip_hint));
        }
    }

    @Override
    public void showTickets(TicketResult result) {
        List<TicketInfo> tickets = result.getList();
        // The coupon row is only ever made visible here, never hidden, so it stays visible once a
        // non-empty list has arrived.
        if (tickets != null && tickets.size() > 0){
            discountCouponLayout.setVisibility(View.VISIBLE);
        }
    }

    //========================================================================================//

    /**
     * 创建支付宝订单, 结果返回后通过支付宝sdk开始支付
     */
    private void submitAlipayOrder() {
        // Sends the same request fields as submitWechatOrder; only the presenter method differs,
        // and that choice decides whether showAlipay or showWxPay is called back.
        VipConfig vipConfig = vipTypeAdapter.getSelectedItem();
        if (vipConfig == null) return;

        VipOrderRequest request = new VipOrderRequest();
        // The amount is the card's discounted price turned into a string, and the card id is sent
        // the same way.
        request.setAmount(vipConfig.getCardDiscountAmount() + "");
        DeviceAdapterData info = UserOperationManager.get().getDeviceAdapterData();
        request.setDevicePlan(info.getDevicePlan());
        request.setNumber(info.getNumber());
        request.setSource("Android");
        request.setMembershipCardId(vipConfig.getId() + "");
        request.setMacAddress(UserOperationManager.get().getMac());

        ((DialVipPresenter) presenter).submitVipOrder(request);
    }

    /**
     * 创建微信订单, 跳转微信支付app, 本地广播接收处理结果
     */
    private void submitWechatOrder() {
        VipConfig vipConfig = vipTypeAdapter.getSelectedItem();
        if (vipConfig == null) return;

        VipOrderRequest request = new VipOrderRequest();
        request.setAmount(vipConfig.getCardDiscountAmount() + "");
        DeviceAdapterData info = UserOperationManager.get().getDeviceAdapterData();
        request.setDevicePlan(info.getDevicePlan());
        request.setNumber(info.getNumber());
        request.setSource("Android");
        request.setMembershipCardId(vipConfig.getId() + "");
        // wechatPending must already be true when this runs, because the broadcast for this order
        // is ignored otherwise; onWx sets it first.
        request.setMacAddress(UserOperationManager.get().getMac());

        ((DialVipPresenter) presenter).createVipOrder(request);
    }

    /**
     * 询问用户是否已完成支付, 确认后查询订单支付状态
     */
    private void showPayCompletedDialog() {
        // The pay dialog closes first, so the non-cancelable question is the only dialog on
        // screen.
        if (payDialog != null && payDialog.isShowing()) payDialog.dismiss();
        VipTipDialog dialog = new VipTipDialog(getActivity());
        dialog.show();
        dialog.setCancelable(false);
        dialog.setTipText(getString(StringResourceIds.app_pay_completed_tip));
        dialog.setButtonTexts(getString(StringResourceIds.app_pay_completed), getString(StringResourceIds.app_pay_cancel));
        dialog.setConfirmStyle(DrawableRes.shape_login_btn_bg, ColorRes.st_course_start);
        dialog.setListener(new VipTipDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // A confirm with no order number only closes the dialog; otherwise it starts the
                // same status polling used by the SDK callbacks.
                if (outTradeNo == null) {
                    if (payDialog != null && payDialog.isShowing()) payDialog.dismiss();
                } else {
                    if (presenter == null) presenter = createPresenter();
                    ((DialVipPresenter) presenter).queryPayState(outTradeNo);
                }
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * 显示会员协议弹窗, 确认后勾选协议并继续支付
     */
    private void showPrivacyDialog() {
        // The dialog is built once and reused; its confirm action ticks the agreement box and
        // continues into checkPayEnvironment.
        if (privacyDialog == null) {
             privacyDialog = new AgreementDialog(context).build();
             privacyDialog.setConfirmListener(v -> {
                 payCheckBox.setChecked(true);
                 checkPayEnvironment();
             });
        }

        // Perpetual members see the perpetual tip and not the agreement text, so the selected card
        // is not read in that case.
        if (perpetualVip) {
            privacyDialog.showPerpetualTip();
        } else {
            String link = getString(StringResourceIds.app_vip_privacy4);
            VipConfig vipConfig = vipTypeAdapter.getSelectedItem();
            if (vipConfig != null) {
                // The message names the selected card; if no card is selected, the dialog keeps
                // whatever content it had before.
                String content = getString(StringResourceIds.app_dial_vip_open_hint, link, vipConfig.getCardName());

                SpannableString spanString = new SpannableString(content);
                // The same indexOf value is used for the span start and end; if the link is not
                // found it is -1, setSpan throws and the catch leaves the text plain.
                int index = content.indexOf(link);
                ClickableSpan schemeClick = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        WebActivity.open(context, 7);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#FFECC3"));
                        ds.setUnderlineText(false);
                    }
                };

                try {
                    spanString.setSpan(schemeClick, content.indexOf(link), index + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                privacyDialog.setContent(link, spanString);
            }
        }
        privacyDialog.show();
    }

    /**
     * 检查会员套餐、网络和登录状态后显示支付对话框
     */
    private void checkPayEnvironment() {
        // Each new pay attempt starts with a fresh set of 6 status-query retries.
        retryCount = 0;
        VipConfig vipConfig = vipTypeAdapter.getSelectedItem();
        if (vipConfig == null) {
            showMessage(getString(StringResourceIds.app_get_vip_fail));
            return;
        }
        if (!NetworkUtils.isConnected(context)) {
            showMessage(getString(StringResourceIds.string_connect_net));
        } else if (UserOperationManager.get().isAnonymous()) {
            if (anonymousTipDialog == null) {
                anonymousTipDialog = new TipDialog(getActivity());
            }
            anonymousTipDialog.show();
            anonymousTipDialog.setTip(getString(StringResourceIds.string_anonymity_user_tip));
            anonymousTipDialog.showTwoButtons(getString(StringResourceIds.string_go_to_login), getString(StringResourceIds.string_withhold));
            anonymousTipDialog.setListener(new TipDialog.TipListener() {
                @Override
                public void cancel() {

                }

                @Override
                public void onConfirm() {
                    // Clears device data, login state, account data and user info, and drops the
                    // watch connection before leaving for the login page.
                    UserOperationManager.get().resetDeviceAdapterData();
                    AccountManager.getInstance().clearLoginState();
                    UserOperationManager.get().clearAccountData();
                    UserOperationManager.get().resetUserInfo();
                    WatchBleManager.getInstance().disconnect();
                    LoginActivity.openLoginPage(context);
                }
            });
        } else {

            showPayDialog();
        }
    }

    private void unregisterPayReceiver() {
        if (payReceiver != null) LocalBroadcastManager.getInstance(context).unregisterReceiver(payReceiver);
    }

    /**
     * The dialog is built once with the PayPal and Dukpay options hidden; the listener is set
     * again each time it is shown.
     */
    protected void showPayDialog() {
        if (payDialog == null) {
            payDialog = new PayDialog(getActivity());
            payDialog.setPaypalVisible(false);
            payDialog.setDukpayVisible(false);
        }

        payDialog.show();
        payDialog.showPayView();
        payDialog.setListener(new PayDialog.PayListener() {
            @Override
            public void onWx() {
                // Without WeChat installed, the pay dialog closes and a confirm-only tip is shown;
                // setListener(null) removes any login action left from the anonymous-user tip.
                if (!AppInstallChecker.isWechatInstalled(context)) {
                    if (payDialog != null && payDialog.isShowing()) payDialog.dismiss();
                    if (anonymousTipDialog == null) {
                        anonymousTipDialog = new TipDialog(getActivity());
                    }
                    anonymousTipDialog.show();
                    anonymousTipDialog.setTip(getString(StringResourceIds.string_uninstalled_wx));
                    anonymousTipDialog.showConfirmOnly(getString(StringResourceIds.string_good));
                    anonymousTipDialog.setListener(null);
                } else {
                    // Order of steps: the waiting view first, then wechatPending, then the order
                    // request, so the result broadcast is accepted.
                    payDialog.showOrderCreating();
                    wechatPending = true;
                    submitWechatOrder();
                }
            }

            @Override
            public void onAli() {
                if (!AppInstallChecker.isAlipayInstalled(context)) {
                    if (payDialog != null && payDialog.isShowing()) payDialog.dismiss();
                    if (anonymousTipDialog == null) {
                        anonymousTipDialog = new TipDialog(getActivity());
                    }
                    anonymousTipDialog.show();
                    anonymousTipDialog.setTip(getString(StringResourceIds.string_uninstalled_ali));
                    anonymousTipDialog.showConfirmOnly(getString(StringResourceIds.string_good));
                    anonymousTipDialog.setListener(null);
                } else {
                    // Alipay sets no pending flag, because its result returns through payHandler
                    // and not through the broadcast receiver.
                    payDialog.showOrderCreating();
                    submitAlipayOrder();
                }
            }

            @Override
            public void onDukpay() {

            }

            @Override
            public void onPaypal() {

            }
        });
    }

    protected void showJurisdictionDialog() {
        // A new dialog is built for each successful payment, and the field keeps only the latest
        // one.
        jurisdictionDialog = new ViewVipMedalDialog(getActivity()).build();
        jurisdictionDialog.setTitleText(getString(StringResourceIds.app_dial_vip));
        jurisdictionDialog.setDesText(getString(StringResourceIds.app_dial_vip_jurisdiction));
        jurisdictionDialog.setConfirmListener(view -> {
            // Only the close icon dismisses it, and it then opens the detail page of the watch
            // face stored in DialMarketActivity, if there is one.
            if (view.getId() == ViewIds.iv_close) {
                jurisdictionDialog.dismiss();
                WatchFaceData watchFace = DialMarketActivity.selectedWatchFace;
                if (watchFace != null) {
                    AppNavigator.getInstance().openWatchFaceDetail(context, watchFace);
                }
            }
        });
        jurisdictionDialog.show();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == ViewIds.tv_discount_coupon_details) {
            // 点击优惠券详情
            TicketActivity.open(context);
        } else if (viewId == ViewIds.rl_not_vip) {
            //点击开通vip
            AppNavigator.getInstance().openVip(context);
        } else if (viewId == ViewIds.btn_goto_pay) {
            //点击去结算
            if (payCheckBox.isChecked() && !perpetualVip) {
                checkPayEnvironment();
            } else {
                showPrivacyDialog();
            }
        } else if (viewId == ViewIds.tv_more) {
            //点击更多
            AppNavigator.getInstance().openDialIndex(context,  6, 0,  null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver and drops pending handler work, so no delayed poll or payment
        // message runs after the fragment is gone.
        unregisterPayReceiver();
        payHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from WeChat with the payment still unresolved schedules the "did you pay"
        // prompt after 2 seconds, giving the broadcast time to arrive first.
        if (payInProgress) {
            payHandler.sendEmptyMessageDelayed(DIAL_VIP_PAY_RESULT_FLAG, 2000);
        }
        LinearLayoutManager llManager = (LinearLayoutManager) vipTypeRecycler.getLayoutManager();
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Returns milliseconds per pixel; 0.8 makes the scroll to the selected card slower
                // than the default.
                return 0.8f;
            }
        };
        smoothScroller.setTargetPosition(vipTypeAdapter.getSelectedPosition());
        llManager.startSmoothScroll(smoothScroller);
    }
}
