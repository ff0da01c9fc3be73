/*
 * Shows one watch face's preview, file size and price, and either installs it on the connected
 * watch or runs a purchase through Alipay or WeChat Pay, depending on whether the face is free or
 * already bought. Installs go one of two ways: type 10 watches are told to fetch the face by id
 * and report back through an EventBus event, while other watches get a download from the presenter
 * that onDownloadComplete then sends via FirmwareTransfer or the Realsil DFU adapter. Purchases
 * obtain order data from the presenter, hand it to the payment app, receive the result through
 * payHandler or a local broadcast, and then poll checkPayStatus until the order succeeds or the
 * retries run out. The installing flag, the BleManager busy flag, outTradeNo, wxPaying and
 * retryCount are shared by these callbacks, and the busy flag blocks leaving the screen while a
 * transfer runs.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.gyf.immersionbar.ImmersionBar;
import com.realsil.sdk.dfu.model.DeviceInfo;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.Throughput;
import com.realsil.sdk.dfu.utils.ConnectParams;
import com.realsil.sdk.dfu.utils.DfuAdapter;
import com.realsil.sdk.dfu.utils.GattDfuAdapter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.bean.pay.AliPayInfo;
import com.cylalia.lib_core.bean.pay.PayOrder;
import com.cylalia.lib_core.bean.pay.WXPayInfo;
import com.cylalia.lib_core.common.AccountManager;
import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.common.FirmwareTransfer;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.PayTicketResponse;
import com.cylalia.lib_core.mvp.presenter.DialPayPresenter;
import com.cylalia.lib_core.tool.AppInstallChecker;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.PayDialog;
import com.cylalia.lib_core.widgets.TipDialog;

import app.bluetooth.WatchBleManager;

import java.util.Locale;
import java.util.Map;

import mvp.contract.DialPayContract;
import mvp.contract.DialPayView;

import org.greenrobot.eventbus.EventBus;

/**
 * The presenter drives network, download and payment work, and reports back through the
 * DialPayView callbacks below, several of which are left empty.
 */
public class DialDetailsActivity extends BaseActivity<DialPayContract> implements DialPayView {

    private static final String TAG = "DialDetailsActivity";
    private AppCompatTextView installButton;
    private ProgressBar progressBar;
    /**
     * Set only when this screen starts a type 10 push, so onMessageEvent ignores
     * install-completion events it did not ask for; resetInstallView and onInstallSuccess clear
     * it.
     */
    private boolean installing;
    /**
     * Comes from the "data" extra, or is replaced by the order's face in showDialDetails; while it
     * is null the install button does nothing.
     */
    private WatchFaceData watchFace;
    private AppCompatTextView tipView1;
    private AppCompatTextView tipView2;
    private AppCompatTextView tipView3;
    private PayDialog payDialog;
    /**
     * Non-null only when the screen was opened through startWithOrder; it then fixes the pay type
     * and trade number, and makes back open the order list.
     */
    private PayOrder payOrder;
    /**
     * The receiver drops any broadcast while this is false and clears it on the first one it
     * handles, so a repeated result broadcast is handled once.
     */
    private boolean wxPaying;// 记录是否正在进行微信支付
    /**
     * Filled by showAliPayInfo or showWxPayInfo before the payment app opens; every status poll
     * needs it, and if it is null the pay dialog is closed instead.
     */
    private String outTradeNo;
    private PayResultReceiver payResultReceiver;
    private int retryCount = 0;// 重试计数器
    private TipDialog tipDialog;// 提示框
    /**
     * Built when the activity is constructed, so it runs on the main looper; it holds only the 15
     * second timeout of a type 10 push, which removeCallbacksAndMessages(null) cancels.
     */
    private Handler mainHandler = new Handler();

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_details;
    }

    @Override
    protected void initStatusBar() {
        contentContainer.setBackgroundColor(Color.parseColor("#ECF0F6"));
        toolbar.setBackgroundColor(getResources().getColor(ColorRes.color_write));
        ImmersionBar.with(this)
                .statusBarColor(ColorRes.color_write)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    protected void initEvent() {
        setTitle3(getString(StringResourceIds.string_dial_details));
        installButton = (AppCompatTextView) findViewById(ViewIds.tv_install);
        progressBar = (ProgressBar) findViewById(ViewIds.pb_install);
        tipView1 = (AppCompatTextView) findViewById(ViewIds.tv_tip_1);
        tipView2 = (AppCompatTextView) findViewById(ViewIds.tv_tip_2);
        tipView3 = (AppCompatTextView) findViewById(ViewIds.tv_tip_3);
        // The activity is the listener, and onClick tells the button apart from the back view by
        // id.
        installButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Each start helper puts only one of the two extras, so one of these reads is null;
        // showDialDetails prefers the order's face when both are given.
        watchFace = (WatchFaceData) getIntent().getSerializableExtra("data");
        payOrder = (PayOrder) getIntent().getSerializableExtra("order");
        showDialDetails();
        // Registered for the life of the screen so a WeChat result that arrives while the payment
        // app is in front still reaches it; onDestroy unregisters it.
        registerPayReceiver();
    }

    @Override
    protected DialPayContract createPresenter() {
        return new DialPayPresenter(this);
    }

    /**
     * Besides the first render, showPayStatus calls this after a successful purchase, which
     * switches the screen from buy mode to install mode.
     */
    private void showDialDetails() {
        if (payOrder != null) {
            watchFace = payOrder.getWatchFace();
        }
        if (watchFace != null) {
            ImageLoader.with(context).load(watchFace.getPreview(), (ImageView) findViewById(ViewIds.iv_icon));
            ((TextView) findViewById(ViewIds.tv_file_size)).setText(String.format(Locale.US,"%.2f", watchFace.getFileSize() / 1024d / 1024d) + "M");
            // Free or bought faces show two numbered tips and the install label, the rest show the
            // price, three tips and the buy label; onClick uses the same test to choose install or
            // purchase.
            if (watchFace.isFree() || watchFace.isBuyed()) {
                ((TextView) findViewById(ViewIds.tv_price)).setText(getString(StringResourceIds.string_free));
                tipView1.setText("1. " + getString(StringResourceIds.string_dial_details_tip2));
                tipView2.setText("2. " + getString(StringResourceIds.string_dial_details_tip3));
                tipView3.setText("");
                installButton.setText(getString(StringResourceIds.string_app_install));
            } else {
                ((TextView) findViewById(ViewIds.tv_price))
                        .setText("￥" + String.format(Locale.US,"%.2f", watchFace.getAmount() / 100d));
                tipView1.setText("1. " + getString(StringResourceIds.string_dial_details_tip1));
                tipView2.setText("2. " + getString(StringResourceIds.string_dial_details_tip2));
                tipView3.setText("3. " + getString(StringResourceIds.string_dial_details_tip3));
                installButton.setText(getString(StringResourceIds.string_buy_now));
            }
        }
    }

    /**
     * A no-argument Handler is bound to the looper of the thread that creates it, which is the
     * main thread for this field, so the Alipay worker thread and the WeChat receiver both post
     * here to reach the UI.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 233 is the what value that showAliPayInfo puts on the message carrying the payV2
                // result map.
                case 233: {
                    // Only a resultStatus of "9000" counts as success; any other value, or a
                    // missing key, takes the failure branch.
                    if ("9000".equals(((Map<?, ?>) msg.obj).get("resultStatus"))) {
                        // 支付成功 显示一个 “支付成功 正在更新"
                        if (payDialog != null) {
                            payDialog.showOrderCreating();
                            payDialog.setHint(getString(StringResourceIds.string_paying));
                        }
                        // 根据订单号查询交易结果
                        if (outTradeNo != null) {
                            if (presenter == null) {
                                presenter = createPresenter();
                            }
                            // The answer comes back through showPayStatus or showPayStatusError,
                            // and both feed retryPayCheck when the order is not yet confirmed.
                            presenter.checkPayStatus(outTradeNo);
                        } else {// 如果不存在就直接关闭对话框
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
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.back) {
            onBackPressed();
        } else if (id == ViewIds.tv_install) {
            // A face is needed for both install and purchase, so a missing one makes the tap do
            // nothing.
            if (watchFace == null) return;
            if (watchFace.isFree() || watchFace.isBuyed()) {
                // 表盘安装前检查连接状态
                if (BleManager.getInstance().getAdapter().isEnabled()) {
                    if (WatchBleManager.getInstance().getConnectionState() == 2) {
                        // Type 10 watches get no download here; pushDial sends the face id and the
                        // watch reports completion as the "receive_dial_install_completion" event.
                        if (WatchBleManager.getInstance().getWatchType() == 10) {
                            installing = true;
                            // While busy is set, onBackPressed shows a warning instead of leaving
                            // the screen.
                            BleManager.getInstance().setBusy(true);
                            WatchBleManager.getInstance().getStateHelper().pushDial(watchFace.getId());
                            installButton.setClickable(false);
                            installButton.setSelected(true);
                            installButton.setText(getString(StringResourceIds.app_install_ing));
                            // Clearing earlier callbacks first keeps a single pending timeout even
                            // if the button is tapped again later.
                            mainHandler.removeCallbacksAndMessages(null);
                            // If no completion event arrives within 15 * 1000 ms, this shows the
                            // push failure message and restores the button through
                            // onInstallStopped.
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showMessage(getString(StringResourceIds.string_dial_push_fail));
                                    // 恢复UI
                                    onInstallStopped();
                                }
                            }, 15 * 1000);
                        } else {
                            installButton.setClickable(false);
                            installButton.setSelected(true);
                            installButton.setText(getString(StringResourceIds.string_downloading));
                            // Other watch types download the file first; progress arrives in
                            // updateDownloadProgress and the finished file in onDownloadComplete.
                            presenter.downloadDial(watchFace.getFile());
                        }
                    } else {
                        showMessage(getString(StringResourceIds.please_connect_device_first));
                    }
                } else {
                    showMessage(getString(StringResourceIds.please_open_bluetooth));
                }
            } else {
                // 坚持网络处于可用状态 判断 是否开启网络
                if (!NetworkUtils.isConnected(context)) {
                    showMessage(getString(StringResourceIds.string_connect_net));
                    return;
                }
                //  判断用户是否为匿名用户
                if (UserOperationManager.get().isAnonymous()) {
                    if (tipDialog == null) {
                        tipDialog = new TipDialog(this);
                    }
                    tipDialog.show();
                    tipDialog.setTip(getString(StringResourceIds.string_anonymity_user_tip));
                    tipDialog.showTwoButtons(getString(StringResourceIds.string_go_to_login),
                            getString(StringResourceIds.string_withhold));
                    tipDialog.setListener(new TipDialog.TipListener() {
                        @Override
                        public void onConfirm() {
                            UserOperationManager.get().resetDeviceAdapterData();
                            AccountManager.getInstance().logout();
                            UserOperationManager.get().clearAccountData();
                            UserOperationManager.get().resetUserInfo();
                            WatchBleManager.getInstance().disconnect();
                            LoginActivity.openLoginPage(context);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    return;
                }
                // 是否是未完成的订单
                if (payOrder != null) {
                    if (payDialog == null) {
                        payDialog = new PayDialog(this);
                        // PayPal and Dukpay are hidden, which is why their listener methods below
                        // are empty.
                        payDialog.setPaypalVisible(false);
                        payDialog.setDukpayVisible(false);
                    }
                    //  是否微信支付
                    if ("WechatPay".equals(payOrder.getPayType())) {
                        // 微信支付 未安装
                        if (!AppInstallChecker.isWxInstalled(context)) {
                            if (tipDialog == null) {
                                tipDialog = new TipDialog(this);
                            }
                            tipDialog.show();
                            tipDialog.setTip(getString(StringResourceIds.string_uninstalled_wx));
                            tipDialog.showConfirmOnly(getString(StringResourceIds.string_good));
                            tipDialog.setListener(null);
                            return;
                        }// 微信支付 安装
                        // The WeChat branch does not show the pay dialog here; the order data
                        // comes back through showWxPayInfo or showWxPayError.
                        presenter.submitWxPayOrder(watchFace.getId(), watchFace.getAmount(),
                                payOrder.getOutTradeNo());
                    } else {
                        // 支付宝支付 未安装
                        if (!AppInstallChecker.isAliInstalled(context)) {
                            if (tipDialog == null) {
                                tipDialog = new TipDialog(this);
                            }
                            tipDialog.show();
                            tipDialog.setTip(getString(StringResourceIds.string_uninstalled_ali));
                            tipDialog.showConfirmOnly(getString(StringResourceIds.string_good));
                            tipDialog.setListener(null);
                            return;
                        }// 支付宝已安装
                        // The dialog is shown in its creating state before the request so the user
                        // sees progress while the presenter prepares the Alipay order.
                        payDialog.show();
                        payDialog.showOrderCreating();
                        presenter.submitAliPayOrder(watchFace.getId(), watchFace.getAmount(),
                                payOrder.getOutTradeNo());
                    }
                } else {// 非未完成订单
                    if (payDialog == null) {
                        payDialog = new PayDialog(this);
                        payDialog.setPaypalVisible(false);
                        payDialog.setDukpayVisible(false);
                    }
                    // A new purchase opens the picker; the listener is set again on each tap and
                    // decides between the two payment apps.
                    payDialog.show();
                    payDialog.showPayView();
                    payDialog.setListener(new PayDialog.PayListener() {
                        @Override
                        public void onWx() {
                            // 微信支付 未安装
                            if (!AppInstallChecker.isWxInstalled(context)) {
                                // The picker is closed before the tip appears so the two dialogs
                                // are not stacked.
                                if (payDialog != null && payDialog.isShowing()) {
                                    payDialog.dismiss();
                                }
                                if (tipDialog == null) {
                                    tipDialog = new TipDialog(DialDetailsActivity.this);
                                }
                                tipDialog.show();
                                tipDialog.setTip(getString(StringResourceIds.string_uninstalled_wx));
                                tipDialog.showConfirmOnly(getString(StringResourceIds.string_good));
                                tipDialog.setListener(null);
                                return;
                            }
                            payDialog.showOrderCreating();
                            // For WeChat the presenter returns signed request data through
                            // showWxPayInfo.
                            presenter.queryWxPayInfo(watchFace.getId(), watchFace.getAmount());
                        }

                        @Override
                        public void onAli() {
                            // 支付宝支付 未安装
                            if (!AppInstallChecker.isAliInstalled(context)) {
                                if (payDialog != null && payDialog.isShowing()) {
                                    payDialog.dismiss();
                                }
                                if (tipDialog == null) {
                                    tipDialog = new TipDialog(DialDetailsActivity.this);
                                }
                                tipDialog.show();
                                tipDialog.setTip(getString(StringResourceIds.string_uninstalled_ali));
                                tipDialog.showConfirmOnly(getString(StringResourceIds.string_good));
                                tipDialog.setListener(null);
                                return;
                            }
                            payDialog.showOrderCreating();
                            // The Alipay choice starts through queryDialPrice with the same face
                            // id and amount.
                            presenter.queryDialPrice(watchFace.getId(), watchFace.getAmount());
                        }

                        @Override
                        public void onPaypal() {

                        }

                        @Override
                        public void onDukpay() {

                        }
                    });
                }
            }
        }
    }

    /**
     * Opens the screen for a face chosen from a list, leaving payOrder null.
     */
    public static void startWithWatchFace(Context context, WatchFaceData data) {
        context.startActivity(
                new Intent(context, DialDetailsActivity.class).putExtra("data", data));
    }

    /**
     * Opens the screen for an unfinished order; the face is then taken from the order.
     */
    public static void startWithOrder(Context context, PayOrder order) {
        context.startActivity(
                new Intent(context, DialDetailsActivity.class).putExtra("order", order));
    }

    @Override
    public void showWatchFace(WatchFaceData newVersionData) {

    }

    @Override
    public void updateDownloadProgress(final int progress) {
        // The UI update is posted with runOnUiThread so the presenter may report progress from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
                installButton.setText(getString(StringResourceIds.string_downloading));
            }
        });
    }

    @Override
    public void onDownloadComplete(final String filePath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The screen stays on for the whole transfer; the flag is cleared on success, on
                // failure, or right away when the watch type has no transfer path.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                BleManager.getInstance().setBusy(true);
                // Types 9 and 10 push the downloaded file through FirmwareTransfer, and type 3 goes
                // through the Realsil DFU flow in startDfuInstall.
                if (WatchBleManager.getInstance().getWatchType() != 9
                        && WatchBleManager.getInstance().getWatchType() != 10) {
                    if (WatchBleManager.getInstance().getWatchType() == 3) {
                        startDfuInstall(filePath);
                    } else {
                        // No transfer starts for this type, so nothing else would clear the flags.
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        resetInstallView();
                    }
                } else {
                    // The transfer listener below reports back on its own threads, so each UI
                    // change is posted to the UI thread.
                    FirmwareTransfer.getInstance()
                            .startFromFile(filePath, FirmwareTransfer.MODE_SINGLE, new FirmwareTransfer.TransferListener() {
                        private void showPushFailure() {
                            showMessage(getString(StringResourceIds.string_dial_push_fail));
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }

                        private void updatePushProgress(int progress) {
                            progressBar.setProgress(progress);
                            installButton.setText(getString(StringResourceIds.string_installing) + progress + "%");
                        }

                        @Override
                        public void onProgressChanged(int progress, int current, int total) {
                            runOnUiThread(() -> updatePushProgress(progress));
                        }

                        @Override
                        public void onError(int error) {
                            runOnUiThread(() -> showPushFailure());
                            // onInstallStopped posts its own reset to the UI thread, so it is
                            // called directly here, after the failure message has been queued.
                            onInstallStopped();
                        }

                        @Override
                        public void onSuccess() {
                            // Success frees the Bluetooth link at once and restores the button 500
                            // ms later, after which the face is saved through the presenter.
                            BleManager.getInstance().setBusy(false);
                            BleManager.getInstance().release();
                            installButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    installing = false;
                                    installButton.setSelected(false);
                                    installButton.setClickable(true);
                                    installButton.setEnabled(true);
                                    installButton.setText(getString(StringResourceIds.string_app_install));
                                    progressBar.setProgress(100);
                                    presenter.saveWatchFace(watchFace);
                                    showMessage(getString(StringResourceIds.string_dial_push_success));
                                }
                            }, 500);
                        }
                    });
                }
            }
        });
    }

    /**
     * Ends both the DFU path, when sub-state 258 arrives, and the type 10 path, when its
     * completion event arrives; it also clears the stored "dfu_mode_dial" flag.
     */
    private void onInstallSuccess() {
        BleManager.getInstance().setBusy(false);
        BleManager.getInstance().release();
        SPUtils.put(context, "dfu_mode_dial", false);
        // A view's postDelayed runs on the UI thread, so this works even when it is called from a
        // DFU adapter callback.
        installButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                installing = false;
                installButton.setSelected(false);
                installButton.setClickable(true);
                installButton.setEnabled(true);
                installButton.setText(getString(StringResourceIds.string_app_install));
                presenter.saveWatchFace(watchFace);
                progressBar.setProgress(100);
                showMessage(getString(StringResourceIds.string_dial_push_success));
            }
        }, 500);
    }

    /**
     * Only "SUCCESS" finishes the purchase; any other state, null included, schedules another poll
     * through retryPayCheck.
     */
    @Override
    public void showPayStatus(String state) {
        if ("SUCCESS".equals(state)) {
            retryCount = 0;
            // The face is marked bought locally, other screens are told through the
            // "receive_dial_buy_update" event, and the re-render turns the buy button into an
            // install button.
            watchFace.setBuyed(true);
            showMessage(getString(StringResourceIds.string_pay_succeed));
            EventBus.getDefault().post(new EventMessage("receive_dial_buy_update", watchFace));
            showDialDetails();
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        } else {
            retryPayCheck();
        }
    }

    /**
     * 重试查询支付结果，最多重试6次
     */
    private void retryPayCheck() {
        // The counter is incremented before the check, so calls 1 to 6 schedule a query and the
        // 7th does nothing. That gives at most 6 retries 5 seconds apart, about 30 seconds in all.
        // retryCount is reset when the payment succeeds or the retries run out.
        retryCount += 1;
        if (retryCount < 7) {
            installButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The trade number is read again when the delayed task runs, so a payment
                    // started later in the meantime is polled with its own number.
                    if (outTradeNo != null) {
                        presenter.checkPayStatus(outTradeNo);
                    } else {
                        if (payDialog != null && payDialog.isShowing()) {
                            payDialog.dismiss();
                        }
                    }
                }
            }, 5 * 1000);
        } else {
            retryCount = 0;
            onPayFailedRetry();
        }
    }

    @Override
    public void showAliPayInfo(final AliPayInfo info) {
        // Stored before the payment app opens so the poll after the result uses this order.
        outTradeNo = info.getOutTradeNo();
        final String orderInfo = info.getOrderInfo();
        // payV2 blocks until the user finishes in the Alipay app, so it runs on a new thread, and
        // its result map goes back as message 233.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(DialDetailsActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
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
    public void showWxPayInfo(WXPayInfo info) {
        // The WeChat SDK checks again for an installed app, since onClick ran its own check before
        // the order data was fetched.
        IWXAPI api = WXAPIFactory.createWXAPI(this, info.getAppid());
        if (!api.isWXAppInstalled()) {
            AppUtils.showToast(getString(StringResourceIds.string_uninstalled_wx1));
            return;
        }
        outTradeNo = info.getOutTradeNo();
        PayReq req = new PayReq();
        req.appId = info.getAppid();
        req.partnerId = info.getPartnerid();
        req.prepayId = info.getPrepayid();
        req.packageValue = info.getWxpackage();
        req.nonceStr = info.getNoncestr();
        req.timeStamp = info.getTimestamp();
        req.sign = info.getSign();
        // The app id is registered before sendReq; wxPaying is set last so the receiver accepts
        // the broadcast that follows.
        api.registerApp(info.getAppid());// 将应用注册到微信
        api.sendReq(req);
        wxPaying = true;// 设置当前处于微信支付状态
    }

    // 注册微信支付结果广播监听
    private void registerPayReceiver() {
        payResultReceiver = new PayResultReceiver();
        // A LocalBroadcastManager registration only sees broadcasts sent inside this process with
        // exactly this action string.
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_ACTION_WECHAT_PAY_BY_WX");
        instance.registerReceiver(payResultReceiver, filter);
    }

    @Override
    public void showPayStatusError() {
        // Failed status queries use up the same six-retry budget as unconfirmed states.
        retryPayCheck();
    }

    @Override
    public void showAliPayError() {
        // Failing to obtain order data ends the attempt without retrying; the user is asked to try
        // again later.
        onPayFailedRetry();
    }

    @Override
    public void showWxPayError() {
        onPayFailedRetry();
    }

    private void onPayFailedRetry() {
        showMessage(getString(StringResourceIds.string_please_try_again_later));
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
    }

    @Override
    public void onPayRestricted() {
        // The server refused a new purchase because another order is still open; the dialog is
        // closed and a message shown.
        showMessage(getString(StringResourceIds.string_unfinished_order));
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Busy is set while a push or DFU transfer runs and cleared only by the success and reset
        // paths, so leaving mid-transfer is refused with a dialog.
        if (BleManager.getInstance().isBusy()) {
            new MaterialAlertDialogBuilder(context)
                    .setTitle(getString(StringResourceIds.string_tip))
                    .setMessage(getString(StringResourceIds.string_dial_push_prevent_tip))
                    .setPositiveButton(getString(StringResourceIds.string_good), null)
                    .create()
                    .show();
            return;
        }
        // In order mode back opens the order list and does not call super.onBackPressed.
        if (payOrder != null) {
            DialOrderListActivity.start(context);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * An inner class, so it reads and clears wxPaying and uses payDialog, outTradeNo and presenter
     * of the enclosing activity.
     */
    private class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("BROADCAST_ACTION_WECHAT_PAY_BY_WX".equals(intent.getAction())) {
                if (!wxPaying) {
                    return;
                }
                wxPaying = false;
                // The code reads errCode from the extras; 0 and -2 have their own branches and
                // every other code is a failure.
                int errCode = intent.getExtras().getInt("errCode");
                switch (errCode) {
                    case 0:// 微信支付成功回调
                        // The handling is posted to payHandler so the dialog and presenter calls
                        // run on the main looper.
                        payHandler.post(() -> showPaySuccess());
                        break;
                    case -2:// 微信支付取消回调
                        payHandler.post(() -> showPayCancel());
                        break;
                    default:// 其他情况都视为支付失败处理
                        payHandler.post(() -> showPayFailure());
                        break;
                }
            }
        }

        /**
         * Mirrors the success branch of payHandler for Alipay: show the updating state, then poll
         * by trade number, or close the dialog if there is none.
         */
        private void showPaySuccess() {
            // 支付成功 显示一个 “支付成功 正在更新"
            if (payDialog != null) {
                payDialog.showOrderCreating();
                payDialog.setHint(getString(StringResourceIds.string_paying));
            }
            // 根据订单号查询交易结果
            if (outTradeNo != null) {
                if (presenter == null) {
                    presenter = createPresenter();
                }
                presenter.checkPayStatus(outTradeNo);
            } else {// 如果不存在就直接关闭对话框
                if (payDialog != null && payDialog.isShowing()) {
                    payDialog.dismiss();
                }
            }
        }

        private void showPayCancel() {
            showMessage(getString(StringResourceIds.string_pay_cancel));
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        }

        private void showPayFailure() {
            showMessage(getString(StringResourceIds.string_pay_fail));
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPayReceiver();
    }


    private void unregisterPayReceiver() {
        // The null check covers a destroy that comes before initData has registered the receiver.
        if (payResultReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(payResultReceiver);
        }
    }

    @Override
    public void onMessageEvent(EventMessage event) {
        super.onMessageEvent(event);
        // Events are matched by name, and the installing gate restricts handling to pushes started
        // here.
        if (event.getName().equals("receive_dial_install_completion")) {
            // 只在由本页发起安装后才处理安装完成消息
            if (installing) {
                // Cancels the 15 second push timeout so it cannot report failure after success.
                mainHandler.removeCallbacksAndMessages(null);
                onInstallSuccess();
            }
        }
    }

    @Override
    public void showLoadError() {

    }

    @Override
    public void onDownloadFailed() {

    }

    @Override
    public void showPayTicket(PayTicketResponse response) {

    }

    @Override
    public void showPayState(PayState state) {

    }

    @Override
    public void showDialData(DialBean bean) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBackPressed so the busy check and order-list redirect apply,
        // and returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void onDfuError(int error) {
        // The message is posted to the UI thread while onInstallStopped posts its own reset, so
        // both work from DFU callback threads.
        runOnUiThread(() -> showDfuErrorMessage(error));
        onInstallStopped();
    }

    private void showDfuErrorMessage(int error) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Every code other than 0x10d shows the generic push failure message.
        if (error == 0x10d) {// 电量过低
            showMessage(getString(StringResourceIds.string_dial_push_low_battery_tip));
        } else {
            showMessage(getString(StringResourceIds.string_dial_push_fail));
        }
    }

    /**
     * Starts the Realsil DFU sequence: initialize, connect on STATE_INIT_OK, build the config and
     * start OTA on STATE_PREPARED, forward progress, and finish on sub-state 258.
     */
    private void startDfuInstall(String filePath) {
        GattDfuAdapter dfuAdapter = GattDfuAdapter.getInstance(context);
        // The stored device MAC is used both for the connection and for the DFU config address.
        String otaAddress = UserOperationManager.get().getMac();
        BleManager.getInstance().setBusy(true);
        final ConnectParams.Builder connectParamsBuilder = new ConnectParams.Builder()
                .address(otaAddress)
                .reconnectTimes(3);
        dfuAdapter.initialize(new DfuAdapter.DfuHelperCallback() {

            @Override
            public void onError(int error, int extendedError) {
                super.onError(error, extendedError);
                LogUtils.debug(TAG, "onError" + error + ", " + extendedError);
                // The extended error, not the primary one, decides which message
                // showDfuErrorMessage shows.
                onDfuError(extendedError);
            }

            @Override
            public void onStateChanged(int state) {
                super.onStateChanged(state);
                if (state == DfuAdapter.STATE_INIT_OK) {
                    LogUtils.debug(TAG, ("STATE_INIT_OK"));
                    dfuAdapter.connectDevice(connectParamsBuilder.build());
                } else if (state == DfuAdapter.STATE_PREPARED) {
                    LogUtils.debug(TAG, "STATE_PREPARED");
                    DeviceInfo deviceInfo = dfuAdapter.getOtaDeviceInfo();
                    DfuConfig dfuConfig = new DfuConfig();
                    dfuConfig.setAddress(otaAddress);
                    dfuConfig.setOtaWorkMode(0);
                    dfuConfig.setFileLocation(0);
                    dfuConfig.setFilePath(filePath);
                    dfuConfig.setFileSuffix("bin");// 指定DFU升级文件后缀名为bin
                    // When the adapter reports no device info, protocol type 0 is used instead of
                    // the device's own.
                    if (deviceInfo != null) {
                        // 使用设备端的协议类型
                        dfuConfig.setProtocolType(deviceInfo.getProtocolType());
                    } else {
                        dfuConfig.setProtocolType(0);
                    }

                    /**
                     * 设置OTA流程是否检查电量
                     */
                    dfuConfig.setBatteryCheckEnabled(true);

                    /**
                     * 设置使用电量阈值
                     */
                    dfuConfig.setLowBatteryThreshold(30);

                    // 记录是否进入过Dfu升级模式
                    SPUtils.put(context, "dfu_mode_dial", true);

                    dfuAdapter.startOtaProcedure(dfuConfig);
                } else if ((state == DfuAdapter.STATE_DISCONNECTED
                        || state == DfuAdapter.STATE_CONNECT_FAILED)) {
                    // 连接失败
                    showMessage(getString(StringResourceIds.connect_fail));
                    // A disconnect or failed connect at any point in the sequence ends the install
                    // and restores the button.
                    onInstallStopped();
                } else if (state == 8192
                        || state == 8193) {
                    // These two states are only logged; the button is not reset here.
                    LogUtils.debug(TAG, "dfu abort");
                } else {
                    LogUtils.debug(TAG, "onStateChanged state:" + state);
                }
            }

            @Override
            public void onProcessStateChanged(int subState, Throughput throughput) {
                super.onProcessStateChanged(subState, throughput);
                // Only sub-state 258 completes the install; every sub-state, 258 included, is
                // logged.
                if (subState == 258) {
                    onInstallSuccess();
                }
                LogUtils.debug(TAG, "onProcessStateChanged: " + subState);
            }

            @Override
            public void onProgressChanged(DfuProgressInfo progressInfo) {
                super.onProgressChanged(progressInfo);
                runOnUiThread(() -> updateProgress(progressInfo));
            }

            @Override
            public void onTargetInfoChanged(OtaDeviceInfo targetInfo) {
                super.onTargetInfoChanged(targetInfo);
                LogUtils.debug(TAG, "onTargetInfoChanged");
            }

            // Called only from runOnUiThread in onProgressChanged, since it touches views.
            private void updateProgress(DfuProgressInfo progressInfo) {
                progressBar.setProgress(progressInfo.getProgress());
                installButton.setText(getString(StringResourceIds.string_installing) + progressInfo.getProgress() + "%");
            }
        });
    }

    /**
     * 表盘安装失败恢复
     */
    private void resetInstallView() {
        // Restores the button and progress bar, clears busy so back works again, resets the DFU
        // mode flag and releases the Bluetooth link.
        installing = false;
        installButton.setSelected(false);
        installButton.setClickable(true);
        installButton.setEnabled(true);
        installButton.setText(getString(StringResourceIds.string_app_install));
        progressBar.setProgress(100);
        BleManager.getInstance().setBusy(false);
        // 将记录是否进入过OTA模式标记置为false
        SPUtils.put(context, "dfu_mode_dial", false);
        BleManager.getInstance().release();// 释放蓝牙设备
    }

    /**
     * 安装失败处理
     */
    private void onInstallStopped() {
        // Posting through runOnUiThread lets the timeout, FirmwareTransfer and DFU callbacks call
        // this from any thread.
        runOnUiThread(() -> resetInstallView());
    }
}
