/*
 * Shows one watch face with its preview, price and file size, takes payment by coupon, WeChat or
 * Alipay, and installs the face on the connected watch. Data comes from the intent first, then
 * from the presenter (showWatchFace, showDialData) or the CRP helper, and refreshWatchFaceView and
 * refreshPriceTips redraw everything from the shared watchFaceData field. An install tap goes
 * through startInstall, which either sends a command, asks the CRP helper, or downloads the file
 * through the presenter; onDownloadComplete then picks a transfer engine by dialCenter. Transfer
 * callbacks end in resetInstallButton on success or resetInstallState on failure. Payments share
 * outTradeNo, payDialog and retryCount and end in showPayStatus or showPayTicket, which mark the
 * face bought and redraw it.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.crrepa.ble.conn.bean.CRPWatchFaceDetailsInfo;
import com.crrepa.ble.conn.bean.CRPWatchFaceInfo;
import com.crrepa.ble.conn.bean.CRPWatchFaceStoreInfo;
import com.crrepa.ble.conn.callback.CRPWatchFaceDetailsCallback;
import com.crrepa.ble.conn.listener.CRPWatchFaceTransListener;
import com.crrepa.ble.scan.bean.CRPScanRecordInfo;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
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
import com.cylalia.lib_core.adapter.DialMarketItemAdapter2;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.bean.pay.AliPayInfo;
import com.cylalia.lib_core.bean.pay.PayOrder;
import com.cylalia.lib_core.bean.pay.WXPayInfo;
import com.cylalia.lib_core.bean.watch.WatchInfo;
import com.cylalia.lib_core.common.AccountManager;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.common.DeviceSyncManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.FirmwareTransfer;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.PayTicketResponse;
import com.cylalia.lib_core.http.bean.VipOrderResult;
import com.cylalia.lib_core.http.bean.VipTotal;
import com.cylalia.lib_core.mvp.presenter.DialPayPresenter;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.tool.AppInstallChecker;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.InstallDialog;
import com.cylalia.lib_core.widgets.PayDialog;
import com.cylalia.lib_core.widgets.ProgressDialog;
import com.cylalia.lib_core.widgets.TipDialog;
import com.cylalia.lib_core.widgets.VipTipDialog;

import app.bluetooth.WatchBleManager;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mvp.contract.DialPayContract;
import mvp.contract.DialPayView;

/**
 * 表盘详情(2)
 */
public class DialDetailsActivity2 extends BaseActivity<DialPayContract> implements DialPayView {

    /**
     * The install path depends on dialCenter from the device adapter data. 8 sends an install
     * command by id and 6 asks the CRP helper first. Every other value downloads the file and then
     * transfers it in onDownloadComplete, which branches on 7, 2/9, 6/10 and 11.
     */
    protected static final String TAG = "DialDetailsActivity2";
    /**
     * Round and non-round preview frames; refreshWatchFaceView makes exactly one of the two
     * visible, chosen by the watchInfo type.
     */
    private RelativeLayout roundLayout;
    private ImageView roundIcon;
    private RelativeLayout notRoundLayout;
    private ImageView notRoundIcon;

    /**
     * 表盘推送中
     */
    private boolean pushing;
    /**
     * Set only on the dialCenter 8 path of startInstall and cleared by both reset methods;
     * onMessageEvent accepts an install-completion event only while it is true.
     */
    private boolean installing;
    /**
     * findViewById can return null here when the layout has no reward view; the try/catch blocks
     * in initEvent and hideRewardLayout absorb the resulting exception.
     */
    protected View rewardLayout;
    /**
     * installButton and rewardButton carry the same install action; useRewardButton decides which
     * one the progress, download and reset steps write to.
     */
    protected AppCompatTextView installButton;
    protected AppCompatTextView rewardButton;
    protected AppCompatImageView rewardBg;
    protected AppCompatTextView numText;
    protected AppCompatTextView tipText1;
    protected AppCompatTextView tipText2;
    protected AppCompatTextView tipText3;
    private TextView moreText;
    private ProgressBar installProgress;

    /**
     * Non-null when the screen was opened with an existing order: the face then comes from the
     * order, the pay method is fixed by payOrder.getPayType, and back navigation opens the order
     * list instead of finishing.
     */
    protected PayOrder payOrder;
    protected WatchFaceData watchFaceData;
    /**
     * Created lazily by whichever payment path runs first and then reused; the result callbacks
     * dismiss it only when it is showing.
     */
    protected PayDialog payDialog;
    private InstallDialog noticeDialog;
    private TipDialog tipDialog;
    private VipTipDialog vipDialog;
    /**
     * Built on the first progress tick and kept for later installs; dismissProgressDialog only
     * hides it.
     */
    private ProgressDialog progressDialog;
    /**
     * 微信/支付宝支付订单号
     */
    protected String outTradeNo;
    /**
     * 支付状态查询 次数
     */
    protected int retryCount = 0;

    private LinearLayoutCompat recommendLayout;
    private RecyclerView dialRecycler;
    /**
     * Holds the recommended faces from showDialData; a tap on one opens that face's own detail
     * page through pushWatchFace.
     */
    private DialMarketItemAdapter2 dialAdapter = new DialMarketItemAdapter2();

    /**
     * 表盘中心类型
     */
    private int dialCenter;

    /**
     * Read once in initData; its type picks the round or non-round preview frame, and null falls
     * back to the round frame.
     */
    private WatchInfo watchInfo;
    /**
     * True from a sent WeChat request until the result broadcast or the delayed onResume check
     * consumes it; onResume uses it to schedule message 6, which shows the completed-payment
     * prompt.
     */
    private boolean wxPayStarted = false;
    /**
     * Set together with wxPayStarted in showWxPayInfo and cleared by the first matching broadcast,
     * so one request leads to at most one result handling.
     */
    private boolean wxPayPending;
    /**
     * Carries only the 15 second timeout of the dialCenter 8 install;
     * removeCallbacksAndMessages(null) cancels it on a new start or on the completion event.
     */
    private Handler mainHandler = new Handler();


    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_details2;
    }

    @Override
    protected DialPayContract createPresenter() {
        // Also called again by the payment handlers if presenter is null when a result arrives.
        return new DialPayPresenter(DialDetailsActivity2.this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The intent may carry a face under "data", an order under "order", or both; when an order
        // is present its face replaces the plain one a few lines below.
        watchFaceData = (WatchFaceData) getIntent().getSerializableExtra("data");
        // getSerializableExtra plus the cast can throw; on failure payOrder stays null and the
        // screen behaves as a plain detail page.
        try {
            payOrder = (PayOrder) getIntent().getSerializableExtra("order");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Captured once here; it selects the install path and the success feedback for the whole
        // life of the screen.
        dialCenter = UserOperationManager.get().getDeviceAdapterData().getNewDialCenter();
        watchInfo = UserOperationManager.get().getWatchInfo();
        if (payOrder != null) {
            watchFaceData = payOrder.getWatchFace();
        }
        // Drawn from the intent data before any detail request answers; the detail callbacks below
        // redraw again with fresher values.
        refreshWatchFaceView();
        // Registered here so a WeChat result broadcast sent while this screen is alive reaches
        // WechatPayReceiver; onDestroy unregisters it.
        registerWechatPayReceiver();

        if (watchFaceData != null) {
            // Types 6 and 10 ask the watch's CRP helper for the file and size instead of the
            // server query, and later install steps for these types read getFile and getFileSize
            // from this result.
            if (dialCenter == 6 || dialCenter == 10) {
                // 通过sdk接口获取表盘详情
                showLoading();
                WatchBleManager.getInstance().getCrpHelper().getWatchFaceDetails(watchFaceData.
                        getId(), new CRPWatchFaceDetailsCallback() {
                    @Override
                    public void onWatchFaceChange(CRPWatchFaceStoreInfo.WatchFaceBean watchFaceBean) {

                    }

                    @Override
                    public void onNewWatchFaceChange(CRPWatchFaceDetailsInfo crpWatchFaceDetailsInfo) {
                        // Only file and size are copied into the existing watchFaceData; price and
                        // purchase state keep the values that came with the intent.
                        watchFaceData.setFile(crpWatchFaceDetailsInfo.getFile());
                        watchFaceData.setFileSize(crpWatchFaceDetailsInfo.getSize());
                        refreshWatchFaceView();
                        hideLoading();
                    }

                    @Override
                    public void onError(String s) {
                        // On failure the install button is disabled, so no install can start
                        // without the file details.
                        runOnUiThread(() -> {
                            hideLoading();
                            installButton.setEnabled(false);
                            showMessage(getString(StringResourceIds.string_please_try_again_later));
                        });
                    }
                });
            } else {
                // The server result arrives in showWatchFace.
                presenter.queryWatchFace(watchFaceData.getId());
            }

        }
        // Recommended items open their own detail page; pushWatchFace refuses without a network
        // connection.
        dialAdapter.setListener((item, position) -> pushWatchFace(item, position));
        // Three columns with vertical scrolling turned off, so the grid never scrolls itself and
        // shows all rows only if its height is set by hand below.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        dialRecycler.setLayoutManager(layoutManager);
        // 按行数设置RecyclerView高度,显示全部条目
        dialRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the height is computed once,
                // from whatever items the adapter holds at that first layout pass.
                dialRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (dialAdapter.getItemCount() > 0) {
                    View item = layoutManager.findViewByPosition(0);
                    if (item != null) {
                        layoutManager.measureChildWithMargins(item, 0, 0);
                        // The measured height of item 0 is used as the row height (the local is
                        // named width), so every row is taken to be as tall as the first item.
                        int width = item.getMeasuredHeight();
                        ViewGroup.LayoutParams lp = dialRecycler.getLayoutParams();
                        int itemSize = dialRecycler.getAdapter().getItemCount();
                        // Rows round up: 5 items give 5 / 3 = 1 plus 1 = 2 rows, 6 items give
                        // exactly 2; with a 300 px item the grid is set to 600 px.
                        int rows = itemSize % 3 == 0 ? itemSize / 3 : itemSize / 3 + 1;
                        lp.height = rows * width;
                        dialRecycler.setLayoutParams(lp);
                    }
                }
            }
        });
        dialRecycler.setAdapter(dialAdapter);
        // The result arrives in showDialData, or in showDialError on failure.
        presenter.queryDialfaceData(1, 6);
    }

    @Override
    protected void initEvent() {
        // Finds the views used by this screen; only the reward layout is treated as optional, the
        // rest are assumed present in the layout.
        setTitle3(getString(StringResourceIds.string_dial_details));
        roundLayout = findViewById(ViewIds.rl_rounder);
        roundIcon = findViewById(ViewIds.iv_icon);
        notRoundLayout = findViewById(ViewIds.rl_not_rounder);
        notRoundIcon = findViewById(ViewIds.iv_icon2);

        rewardButton = findViewById(ViewIds.tv_dial_reward);
        rewardBg = findViewById(ViewIds.iv_reward_bg);
        numText = findViewById(ViewIds.tv_num);
        installButton = findViewById(ViewIds.tv_install);
        installProgress = findViewById(ViewIds.pb_install);
        tipText1 = findViewById(ViewIds.tv_tip_1);
        tipText2 = findViewById(ViewIds.tv_tip_2);
        tipText3 = findViewById(ViewIds.tv_tip_3);
        recommendLayout = findViewById(ViewIds.ll_recommend);
        moreText = findViewById(ViewIds.tv_more);
        dialRecycler = findViewById(ViewIds.rv_dial);
        try {
            rewardLayout = findViewById(ViewIds.rl_reward);
            rewardLayout.setOnClickListener(this);
        } catch (Exception e) {
        }

        // Both clicks land in onClick, which also handles ViewIds.back.
        installButton.setOnClickListener(this);
        moreText.setOnClickListener(this);
    }

    /**
     * position is not used; without a network connection only a message is shown and no page
     * opens.
     */
    private void pushWatchFace(WatchFaceData item, int position) {
        if (NetworkUtils.isConnected(context)) {
            AppNavigator.getInstance().openWatchFaceDetail(context, item);
        } else {
            showMessage(getString(StringResourceIds.string_connect_net));
        }
    }

    @Override
    public void showDialData(DialBean data) {
        List<WatchFaceData> dialList = data.getList();
        if (dialList != null && dialList.size() > 0) {
            // A list of 4 or 5 is cut to 3 so the grid shows one full row; 1 to 3 items and 6 or
            // more stay as they are. The loop runs from the last index down so each removal leaves
            // the lower indexes in place: 5 items remove index 4, then 3.
            if (dialList.size() > 3 && dialList.size() < 6) {
                for (int i = dialList.size() - 1; i >= 3; i--) {
                    dialList.remove(i);
                }
            }
            dialAdapter.setDatas(dialList);
            recommendLayout.setVisibility(View.VISIBLE);
        } else {
            recommendLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void showDialError() {
        // Any failure of the recommendation query simply hides the section.
        recommendLayout.setVisibility(View.GONE);
    }

    @Override
    public void showWatchFace(WatchFaceData watchFaceData) {
        if (watchFaceData != null) {
            this.watchFaceData = watchFaceData;
            refreshPriceTips();
            hideRewardLayout();
        }
    }

    /**
     * Picks one of three states. Install applies when the face is free, bought or the user is VIP.
     * Pay with a coupon applies when SettingsManager.retryCount, set from the coupon count, is above 0.
     * Otherwise the user pays the price.
     */
    private void refreshPriceTips() {
        if ((watchFaceData.isFree())
                || watchFaceData.isBuyed()
                || UserOperationManager.get().isVip()) {
            tipText1.setText("1. " + getString(StringResourceIds.string_dial_details_tip2));
            tipText2.setText("2. " + getString(StringResourceIds.string_dial_details_tip3));
            tipText3.setText("");
            installButton.setText(getString(StringResourceIds.string_app_install));
            installButton.setBackgroundResource(DrawableRes.shape_login_btn_bg);
            installButton.setTextColor(getResources().getColor(ColorRes.st_course_start));
        } else {
            if (SettingsManager.retryCount > 0) {
                //有优惠券可抵扣
                tipText1.setText("1. " + getString(StringResourceIds.string_dial_details_tip2));
                tipText2.setText("2. " + getString(StringResourceIds.string_dial_details_tip3));
                tipText3.setText("");
                // The coupon state keeps the install tips (tip2, tip3) but uses the payment button
                // style and the coupon label.
                installButton.setText(getString(StringResourceIds.app_ticket_charge));
                installButton.setBackgroundResource(DrawableRes.shape_sleep_music_vip);
                installButton.setTextColor(getResources().getColor(ColorRes.color_non_payment_btn_text));
            } else {
                tipText1.setText("1. " + getString(StringResourceIds.string_dial_details_tip1));
                tipText2.setText("2. " + getString(StringResourceIds.string_dial_details_tip2));
                tipText3.setText("3. " + getString(StringResourceIds.string_dial_details_tip3));
                // Amount is in hundredths: 1990 becomes 1990 / 100 = 19.90, formatted with
                // Locale.US so the decimal separator is a dot, then prefixed with the currency
                // inside the price label.
                installButton.setText(getString(StringResourceIds.app_dial_pay_price, watchFaceData.getCurrency() + String.format(Locale.US, "%.2f", (double) watchFaceData.getAmount() / 100)));
                installButton.setBackgroundResource(DrawableRes.shape_sleep_music_vip);
                installButton.setTextColor(getResources().getColor(ColorRes.color_non_payment_btn_text));
            }
        }
    }

    /**
     * Both redraw paths call this; the catch absorbs the exception when the layout has no reward
     * view.
     */
    protected void hideRewardLayout() {
        try {
            rewardLayout.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    @Override
    public void updateDownloadProgress(int progress) {
        runOnUiThread(() -> {
            if (useRewardButton) {
                rewardButton.setText(getString(StringResourceIds.string_downloading));
            } else {
                installButton.setText(getString(StringResourceIds.string_downloading));
            }
        });
    }

    @Override
    public void onDownloadComplete(String filePath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                BleManager.getInstance().setInstallInProgress(true);
                // Type 7 sends the file with FirmwareTransfer in single mode; success goes to
                // resetInstallButton, failure to a message, flag clear and resetInstallStateOnUi.
                if (dialCenter == 7) {
                    FirmwareTransfer.getInstance().startFromFile(filePath, FirmwareTransfer.MODE_SINGLE, new FirmwareTransfer.TransferListener() {
                        @Override
                        public void onSuccess() {
                            resetInstallButton();
                        }

                        @Override
                        public void onError(int errorCode) {
                            runOnUiThread(() -> {
                                showMessage(getString(StringResourceIds.string_dial_push_fail));
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            });
                            resetInstallStateOnUi();

                        }

                        @Override
                        public void onProgressChanged(int progress, int total, int current) {
                            runOnUiThread(() -> {
                                updateProgressDialog(progress);
                                if (useRewardButton) {
                                    rewardButton.setText(getString(StringResourceIds.string_installing) + progress + "%");
                                } else {
                                    installButton.setText(getString(StringResourceIds.string_installing) + progress + "%");
                                }
                            });
                        }
                    });
                } else if (dialCenter == 2 || dialCenter == 9) {
                    installDfuFile(filePath);
                } else if (dialCenter == 6 || dialCenter == 10) {
                    // Types 6 and 10 send the file through the CRP helper as a SIFLI watch face;
                    // type 6 reaches this branch after DownloadCallback has started the presenter
                    // download.
                    CRPWatchFaceInfo crpWatchFaceInfo = new CRPWatchFaceInfo(new File(filePath), CRPWatchFaceInfo.WacthFaceType.SIFLI);
                    CRPWatchFaceTransListener listener = new CRPWatchFaceTransListener() {

                        @Override
                        public void onInstallStateChange(boolean isInstalled) {

                        }

                        @Override
                        public void onTransProgressStarting() {

                        }

                        @Override
                        public void onTransProgressChanged(int progress) {
                            runOnUiThread(() -> {
                                updateProgressDialog(progress);
                                if (useRewardButton) {
                                    rewardButton.setText(getString(StringResourceIds.string_installing) + progress + "%");
                                } else {
                                    installButton.setText(getString(StringResourceIds.string_installing) + progress + "%");
                                }
                            });
                        }

                        @Override
                        public void onTransCompleted() {
                            // 杰理平台需发送表盘id
                            int platformType = (int) SPUtils.get(context, SPUtils.KEY_MCU_PLATFORM, 0);
                            if (platformType == CRPScanRecordInfo.McuPlatform.PLATFORM_JIELI.getValue()) {
                                WatchBleManager.getInstance().getCrpHelper().getJieliHelper().sendJieliWatchFaceId(watchFaceData.getId(), true);
                            }
                            resetInstallButton();
                        }

                        @Override
                        public void onError(int code) {
                            runOnUiThread(() -> {
                                // Both this code and any other end in resetInstallStateOnUi below,
                                // which puts the button back to install.
                                if (code == 38) {
                                    // 表盘已存在
                                    showMessage(getString(StringResourceIds.string_dial_tip_existed));
                                } else {
                                    showMessage(getString(StringResourceIds.string_dial_push_fail));
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                }
                            });
                            resetInstallStateOnUi();
                        }
                    };
                    // The file size passed with the path is the one the CRP detail query stored in
                    // initData.
                    WatchBleManager.getInstance().getCrpHelper().sendWatchFaceFile(filePath, watchFaceData.getFileSize(), listener);
                } else if (dialCenter == 11) {
                    // Type 11 sends the file under the face's file name; without one the transfer
                    // is not started and the button is reset at once.
                    if (TextUtils.isEmpty(watchFaceData.getFileName())) {
                        showMessage("dial fileName is null");
                        resetInstallStateOnUi();
                        return;
                    }
                    // isFirmwareSupported picks requestFileById over startFileSend; both take
                    // callbacks that release BLE resources and clear DeviceSyncManager callbacks
                    // on either outcome.
                    if (DeviceSyncManager.getInstance().isFirmwareSupported()) {

                        DeviceSyncManager.getInstance().requestFileById(filePath, watchFaceData.getFileName(), new DeviceSyncManager.TransferCallback() {
                            @Override
                            public void onStarted() {
                                // pushing lets onBackPressed tell a running type 11 transfer from
                                // a finished or not yet started one.
                                pushing = true;
                            }

                            @Override
                            public void onProgress(int progress, int transferredBytes, int totalBytes, int speed) {
                                runOnUiThread(() -> {
                                    updateProgressDialog(progress);
                                    if (useRewardButton) {
                                        rewardButton.setText(getString(StringResourceIds.string_installing) + progress + "%");
                                    } else {
                                        installButton.setText(getString(StringResourceIds.string_installing) + progress + "%");
                                    }
                                });

                            }

                            @Override
                            public void onSuccess(String zip) {
                                pushing = false;
                                resetInstallButton();
                                WatchBleManager.getInstance().releaseResources();
                                DeviceSyncManager.getInstance().clearCallbacks();
                            }

                            @Override
                            public void onError(int code) {
                                pushing = false;
                                DeviceSyncManager.getInstance().showErrorToast(code, getString(StringResourceIds.string_dial_push_fail));
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                resetInstallStateOnUi();
                                WatchBleManager.getInstance().releaseResources();
                                DeviceSyncManager.getInstance().clearCallbacks();
                            }
                        });
                    } else {
                        DeviceSyncManager.getInstance().startFileSend(filePath, watchFaceData.getFileName(), new DeviceSyncManager.TransferCallback() {
                            @Override
                            public void onStarted() {
                                pushing = true;
                            }

                            @Override
                            public void onProgress(int progress, int transferredBytes, int totalBytes, int speed) {
                                runOnUiThread(() -> {
                                    updateProgressDialog(progress);
                                    if (useRewardButton) {
                                        rewardButton.setText(getString(StringResourceIds.string_installing) + progress + "%");
                                    } else {
                                        installButton.setText(getString(StringResourceIds.string_installing) + progress + "%");
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(String zip) {
                                pushing = false;
                                resetInstallButton();
                                WatchBleManager.getInstance().releaseResources();
                                DeviceSyncManager.getInstance().clearCallbacks();
                            }

                            @Override
                            public void onError(int code) {
                                pushing = false;
                                DeviceSyncManager.getInstance().showErrorToast(code, getString(StringResourceIds.string_dial_push_fail));
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                resetInstallStateOnUi();
                                WatchBleManager.getInstance().releaseResources();
                                DeviceSyncManager.getInstance().clearCallbacks();
                            }
                        });
                    }

                } else {
                    // No transfer starts for this dialCenter, so nothing else would clear the flags.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    // Already on the UI thread here, so the direct reset is used instead of
                    // resetInstallStateOnUi.
                    resetInstallState();
                }
            }

        });

    }

    /**
     * 注册微信支付广播
     */
    private void registerWechatPayReceiver() {
        wechatPayReceiver = new WechatPayReceiver();
        //注册本地广播监听，监听微信支付结果
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ACTION_WECHAT_PAY_BY_WX");
        localBroadcastManager.registerReceiver(wechatPayReceiver, intentFilter);
    }

    /**
     * Runs the GATT DFU sequence as a state machine: initialize, connect on STATE_INIT_OK, then
     * build a DfuConfig and start the OTA on STATE_PREPARED. Progress updates the dialog and
     * button, processState 258 runs the success reset, and a disconnect, connect failure or
     * onError ends in resetInstallStateOnUi.
     */
    private void installDfuFile(final String filePath) {
        final GattDfuAdapter dfuHelper = GattDfuAdapter.getInstance(context);
        final String address = UserOperationManager.get().getMac();
        BleManager.getInstance().setInstallInProgress(true);
        final ConnectParams.Builder builder = new ConnectParams.Builder()
                .address(address)
                .reconnectTimes(3);
        dfuHelper.initialize(new DfuAdapter.DfuHelperCallback() {
            @Override
            public void onStateChanged(int state) {
                super.onStateChanged(state);
                if (state == DfuAdapter.STATE_INIT_OK) {
                    LogUtils.debug(TAG, "STATE_INIT_OK");
                    dfuHelper.connectDevice(builder.build());
                } else if (state == DfuAdapter.STATE_PREPARED) {
                    LogUtils.debug(TAG, "STATE_PREPARED");
                    DeviceInfo deviceInfo = dfuHelper.getOtaDeviceInfo();
                    DfuConfig dfuConfig = new DfuConfig();
                    dfuConfig.setAddress(address);
                    dfuConfig.setOtaWorkMode(0);
                    dfuConfig.setFileLocation(0);
                    dfuConfig.setFilePath(filePath);
                    dfuConfig.setFileSuffix("bin");
                    // Protocol type comes from the device when the adapter has already read its
                    // info, else 0.
                    if (deviceInfo != null) {
                        dfuConfig.setProtocolType(deviceInfo.getProtocolType());
                    } else {
                        dfuConfig.setProtocolType(0);
                    }
                    // With the battery check on and a threshold of 30, a refusal is reported
                    // through onError and shown by showInstallError.
                    dfuConfig.setBatteryCheckEnabled(true);
                    dfuConfig.setLowBatteryThreshold(30);
                    // The dfu_mode_dial preference stays true for the whole OTA and is set back to
                    // false by both reset methods.
                    SPUtils.put(context, "dfu_mode_dial", true);
                    dfuHelper.startOtaProcedure(dfuConfig);

                } else if (state == DfuAdapter.STATE_DISCONNECTED || state == DfuAdapter.STATE_CONNECT_FAILED) {
                    // Any report of a disconnect or failed connection ends the install as a
                    // failure, whatever stage the transfer had reached.
                    showMessage(getString(StringResourceIds.connect_fail));
                    runOnUiThread(() -> getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
                    resetInstallStateOnUi();
                } else {
                    // 8192 and 8193 are only logged as an abort and change nothing on screen.
                    if (state == 8192 || state == 8193) {
                        LogUtils.debug(TAG, "dfu abort");
                    } else {
                        LogUtils.debug(TAG, "onStateChanged state:" + state);
                    }
                }
            }

            @Override
            public void onTargetInfoChanged(OtaDeviceInfo deviceInfo) {
                super.onTargetInfoChanged(deviceInfo);
                LogUtils.debug(TAG, "onTargetInfoChanged");
            }

            @Override
            public void onProgressChanged(DfuProgressInfo progressInfo) {
                super.onProgressChanged(progressInfo);
                runOnUiThread(() -> updateProgress(progressInfo));
            }

            @Override
            public void onProcessStateChanged(int processState, Throughput throughput) {
                super.onProcessStateChanged(processState, throughput);
                // 258 is the only process state acted on here; every other value is just logged.
                if (processState == 258) {
                    resetInstallButton();
                }
                LogUtils.debug(TAG, "onProcessStateChanged: " + processState);
            }

            @Override
            public void onError(int type, int errorCode) {
                super.onError(type, errorCode);
                LogUtils.debug(TAG, "onError" + type + ", " + errorCode);
                // errorCode alone picks the message; type is only logged.
                showInstallErrorOnUi(errorCode);
            }

            // Runs on the UI thread because onProgressChanged posts it there.
            private void updateProgress(DfuProgressInfo dfuProgressInfo) {
                updateProgressDialog(dfuProgressInfo.getProgress());
                if (useRewardButton) {
                    rewardButton.setText(getString(StringResourceIds.string_installing) + dfuProgressInfo.getProgress() + "%");
                } else {
                    installButton.setText(getString(StringResourceIds.string_installing) + dfuProgressInfo.getProgress() + "%");
                }
            }
        });
    }

    /**
     * Used by the DFU engine's onError; any code other than 269 gets the generic failure text.
     */
    private void showInstallError(int errorCode) {
        // 269: 电量低
        if (errorCode == 269) {
            showMessage(getString(StringResourceIds.string_dial_push_low_battery_tip));
        } else {
            showMessage(getString(StringResourceIds.string_dial_push_fail));
        }
    }

    /**
     * The message and flag change are posted first and the reset after, so on the main thread they
     * run in that order.
     */
    private void showInstallErrorOnUi(int errorCode) {
        runOnUiThread(() -> {
            showInstallError(errorCode);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        });
        resetInstallStateOnUi();
    }

    /**
     * 显示进度条弹窗
     *
     * @param progress
     */
    private void updateProgressDialog(int progress) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this).build();
            progressDialog.setCancelable(false);
        }
        progressDialog.setProgress(progress);
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏进度条弹窗
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Failure reset: runs at once, puts the active button back to install, closes the progress
     * dialog, clears the busy and DFU flags and releases BleManager. Unlike resetInstallButton it
     * does not save the face, query the server or call onInstallReset, and it must run on the UI
     * thread.
     */
    private void resetInstallState() {
        installing = false;
        if (useRewardButton) {
            rewardButton.setSelected(false);
            rewardButton.setClickable(true);
            rewardButton.setEnabled(true);
            rewardButton.setText(getString(StringResourceIds.string_app_install));
        } else {
            installButton.setSelected(false);
            installButton.setClickable(true);
            installButton.setEnabled(true);
            installButton.setText(getString(StringResourceIds.string_app_install));
        }
        dismissProgressDialog();
        BleManager.getInstance().setInstallInProgress(false);
        SPUtils.put(context, "dfu_mode_dial", false);
        BleManager.getInstance().release();
    }

    /**
     * Hook with an empty body, called only after a successful install that used the reward button.
     */
    protected void onInstallReset() {
    }

    /**
     * Wraps resetInstallState for callbacks that may arrive on other threads; package-private so
     * DownloadConfirmListener and TipExistedRunnable can call it.
     */
    void resetInstallStateOnUi() {
        runOnUiThread(this::resetInstallState);
    }

    @Override
    public void onDownloadFailed() {
        resetInstallStateOnUi();
    }

    /**
     * Success reset. BLE state and the DFU flag are released at once, while the button reset,
     * presenter.saveWatchFace, the server query and the success feedback wait 500 ms on
     * installButton's queue. Types 6 and 7 end with a success toast, the others with the install
     * notice dialog. Callable from callback threads because the view work is posted.
     */
    private void resetInstallButton() {
        BleManager.getInstance().setInstallInProgress(false);
        BleManager.getInstance().release();
        SPUtils.put(context, "dfu_mode_dial", false);
        // 延迟500ms后重置界面
        installButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                installing = false;
                if (useRewardButton) {
                    rewardButton.setSelected(false);
                    rewardButton.setClickable(true);
                    rewardButton.setEnabled(true);
                    rewardButton.setText(getString(StringResourceIds.string_app_install));
                    onInstallReset();
                } else {
                    installButton.setSelected(false);
                    installButton.setClickable(true);
                    installButton.setEnabled(true);
                    installButton.setText(getString(StringResourceIds.string_app_install));
                }
                presenter.saveWatchFace(watchFaceData);
                dismissProgressDialog();
                presenter.queryServerDialInfo(watchFaceData.getId(), watchFaceData.getNo(), -1, null);
                if (dialCenter == 6
                        || dialCenter == 7) {
                    showMessage(getString(StringResourceIds.string_dial_push_success));
                } else {
                    showNoticeDialog();
                }
            }
        }, 500);
    }

    /**
     * The dialog and its listener are built once and reused on later installs.
     */
    private void showNoticeDialog() {
        if (noticeDialog == null) {
            noticeDialog = new InstallDialog(DialDetailsActivity2.this);
            noticeDialog.setListener(new InstallDialog.InstallDialogListener() {
                @Override
                public void onConfirm() {
                    noticeDialog.dismiss();
                }
            });
        }
        noticeDialog.show();
    }

    /**
     * Needs Bluetooth on and the watch connected, else only a message is shown. Type 8 tells the
     * watch to install by id and waits for the completion event; type 6 asks the CRP helper, which
     * answers through DownloadCallback; every other type downloads the file through the presenter.
     */
    protected void startInstall() {
        if (BleManager.getInstance().getAdapter().isEnabled()) {
            if (WatchBleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                if (dialCenter == 8) {
                    installing = true;
                    BleManager.getInstance().setInstallInProgress(true);
                    WatchBleManager.getInstance().getStateHelper().pushDial(watchFaceData.getId());
                    if (useRewardButton) {
                        rewardButton.setClickable(false);
                        rewardButton.setSelected(true);
                        rewardButton.setText(getString(StringResourceIds.app_install_ing));
                    } else {
                        installButton.setClickable(false);
                        installButton.setSelected(true);
                        installButton.setText(getString(StringResourceIds.app_install_ing));
                    }
                    // Any earlier timeout is dropped, so only the newest 15 s timer can fire.
                    mainHandler.removeCallbacksAndMessages(null);
                    // If no receive_dial_install_completion event arrives within 15000 ms the
                    // install is reported as failed; onMessageEvent cancels this timer on success.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showMessage(getString(StringResourceIds.string_dial_push_fail));
                            resetInstallStateOnUi();
                        }
                    }, 15000);
                } else if (dialCenter == 6) {
                    if (useRewardButton) {
                        rewardButton.setClickable(false);
                        rewardButton.setSelected(true);
                        rewardButton.setText(getString(StringResourceIds.string_installing));
                    } else {
                        installButton.setClickable(false);
                        installButton.setSelected(true);
                        installButton.setText(getString(StringResourceIds.string_installing));
                    }
                    // The CRP helper answers through DownloadCallback: a start leads to the
                    // presenter download, full memory asks the user first, and an existing face
                    // ends the attempt.
                    WatchBleManager.getInstance().getCrpHelper().downloadWatchFace(
                            watchFaceData.getId(), watchFaceData.getFileSize(), new DownloadCallback(DialDetailsActivity2.this));
                } else {
                    if (useRewardButton) {
                        rewardButton.setClickable(false);
                        rewardButton.setSelected(true);
                        rewardButton.setText(getString(StringResourceIds.string_downloading));
                    } else {
                        installButton.setClickable(false);
                        installButton.setSelected(true);
                        installButton.setText(getString(StringResourceIds.string_downloading));
                    }
                    // The download reports back through updateDownloadProgress and onDownloadComplete.
                    presenter.downloadDial(watchFaceData.getFile());
                }
            } else {
                showMessage(getString(StringResourceIds.please_connect_device_first));
            }
        } else {
            showMessage(getString(StringResourceIds.please_open_bluetooth));
        }
    }

    /**
     * Coupon payment succeeded: the face is marked bought locally and an EventMessage is posted on
     * EventBus for subscribers, then the redraw switches the button to install.
     */
    @Override
    public void showPayTicket(PayTicketResponse result) {
        // SettingsManager.retryCount holds the remaining coupon count, which refreshPriceTips and
        // onClick read.
        SettingsManager.retryCount = result.getCouponCount();
        watchFaceData.setBuyed(true);
        showSuccessToast(getString(StringResourceIds.string_pay_succeed));
        //使用该优惠券后 更新界面
        EventBus.getDefault().post(new EventMessage("receive_dial_buy_update", watchFaceData));
        refreshWatchFaceView();
        if (payDialog != null && payDialog.isShowing()) payDialog.dismiss();
    }

    public void onPayPending() {

    }

    public void onVipOrderResult(int resultCode, VipOrderResult result) {

    }

    /**
     * PayTask.payV2 blocks until the Alipay flow returns, so it runs on a new thread and hands its
     * result map to payHandler as message 233 for handling on the main thread.
     */
    @Override
    public void showAliPayInfo(AliPayInfo result) {
        // Kept for the checkPayStatus query once the payment returns.
        outTradeNo = result.getOutTradeNo();
        final String orderInfo = result.getOrderInfo();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(DialDetailsActivity2.this);
                Map<String, String> outMap = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 233;
                msg.obj = outMap;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void onPayProgress(int current, int total) {

    }

    public void onPayViewShown() {

    }

    public void onPayViewHidden() {

    }

    private WechatPayReceiver wechatPayReceiver;

    /**
     * Handles the WeChat result broadcast: errCode 0, -2 and any other value map to success,
     * cancel and failure, each run through payHandler on the main thread.
     */
    private class WechatPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.info(TAG, "intent = " + intent.getAction());
            if ("BROADCAST_ACTION_WECHAT_PAY_BY_WX".equals(intent.getAction())) {
                // Cleared first so the delayed onResume check (message 6) does not also show the
                // completed-payment prompt.
                wxPayStarted = false;

                // A broadcast with no request from showWxPayInfo is dropped, and so is a second
                // broadcast for the same request.
                if (!wxPayPending) {
                    return;
                }
                wxPayPending = false;

                // The broadcast must carry extras; a missing errCode reads as 0 from the Bundle.
                int errorCode = intent.getExtras().getInt("errCode");
                LogUtils.info(TAG, "errCode = " + errorCode);
                /**
                 * 0 成功
                 * -2 用户取消
                 * 其他 失败
                 * */
                switch (errorCode) {
                    case 0:
                        payHandler.post(() -> {
                            handlePaySuccess();
                        });
                        break;
                    case -2:
                        payHandler.post(() -> {
                            handlePayCancel();
                        });
                        break;
                    default:
                        payHandler.post(() -> {
                            handlePayFailure();
                        });
                        break;
                }
                wxPayDone = true;
            }

        }

        /**
         * The app-side success only starts verification: the dialog switches to its waiting view
         * and checkPayStatus asks the server, whose answer arrives in showPayStatus or
         * showPayStatusError.
         */
        private void handlePaySuccess() {
            if (payDialog != null) {
                payDialog.showOrderCreating();
                payDialog.setHint(getString(StringResourceIds.string_paying));
            }
            if (outTradeNo != null) {
                // presenter is recreated if it is null, so the status query can still be sent.
                if (presenter == null) {
                    presenter = createPresenter();
                }
                presenter.checkPayStatus(outTradeNo);
            } else {
                if (payDialog != null && payDialog.isShowing())
                    payDialog.dismiss();
            }
        }

        private void handlePayFailure() {
            showErrorToast(getString(StringResourceIds.string_pay_fail));
            if (payDialog != null && payDialog.isShowing()) payDialog.dismiss();
        }

        private void handlePayCancel() {
            showErrorToast(getString(StringResourceIds.string_pay_cancel));
            if (payDialog != null && payDialog.isShowing()) payDialog.dismiss();
        }
    }

    private boolean wxPayDone = false;

    /**
     * Main-thread handler for payment results: 233 carries the Alipay result map, 6 is the delayed
     * check that onResume posts after returning from WeChat.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 233: { //支付宝支付
                    @SuppressWarnings("unchecked") Map<String, String> result = (Map<String, String>) msg.obj;
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(result.get("resultStatus"), "9000")) {
                        if (payDialog != null) {
                            payDialog.showOrderCreating();
                            payDialog.setHint(getString(StringResourceIds.string_paying));
                        }
                        if (outTradeNo != null) {
                            if (presenter == null) {
                                presenter = createPresenter();
                            }
                            presenter.checkPayStatus(outTradeNo);
                        } else {
                            if (payDialog != null && payDialog.isShowing())
                                payDialog.dismiss();
                        }

                    } else {
                        showErrorToast(getString(StringResourceIds.string_pay_fail));
                        if (payDialog != null && payDialog.isShowing())
                            payDialog.dismiss();
                    }
                    break;
                }
                case 6: { //微信支付
                    // The prompt appears only if no broadcast was handled in the 2 s since
                    // onResume, because the receiver clears wxPayStarted when it handles the
                    // result.
                    if (wxPayStarted) {
                        wxPayStarted = false;
                        showPayCompletedDialog();
                    }
                    break;
                }
            }
        }

    };

    /**
     * Asks the user whether payment finished; confirm starts the same checkPayStatus query as a
     * success result, cancel does nothing and leaves wxPayPending set, so a later broadcast is
     * still handled.
     */
    private void showPayCompletedDialog() {
        if (payDialog != null && payDialog.isShowing()) payDialog.dismiss();
        // A new dialog is built on each call, unlike vipDialog, which is reused.
        VipTipDialog dialog = new VipTipDialog(DialDetailsActivity2.this);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setTipText(getString(StringResourceIds.app_pay_completed_tip));
        dialog.setButtonTexts(getString(StringResourceIds.app_pay_completed),
                getString(StringResourceIds.app_pay_cancel));
        dialog.setConfirmStyle(DrawableRes.shape_login_btn_bg, ColorRes.st_course_start);
        dialog.setListener(new VipTipDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (outTradeNo != null) {
                    if (presenter == null) {
                        presenter = createPresenter();
                    }
                    presenter.checkPayStatus(outTradeNo);
                } else {
                    if (payDialog != null && payDialog.isShowing())
                        payDialog.dismiss();
                }
            }

            @Override
            public void cancel() {

            }
        });
    }

    @Override
    public void showWxPayInfo(WXPayInfo result) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, result.getAppid());
        if (!api.isWXAppInstalled()) {
            AppUtils.showToast(getString(StringResourceIds.string_uninstalled_wx1));
            return;
        }

        outTradeNo = result.getOutTradeNo();
        PayReq request = new PayReq();
        request.appId = result.getAppid();
        request.partnerId = result.getPartnerid();
        request.prepayId = result.getPrepayid();
        request.packageValue = result.getWxpackage();
        request.nonceStr = result.getNoncestr();
        request.timeStamp = result.getTimestamp();
        request.sign = result.getSign();
        api.registerApp(result.getAppid());//将该app注册到微信
        api.sendReq(request);
        // Set only after sendReq, so the receiver and onResume react only to a request that was
        // actually sent.
        wxPayStarted = true;
        wxPayPending = true;
    }

    @Override
    public void showPayStatusError() {
        retryPayQuery();
    }

    @Override
    public void showAliPayError() {
        showErrorToast(getString(StringResourceIds.string_please_try_again_later));
        if (payDialog != null && payDialog.isShowing()) payDialog.dismiss();
    }

    @Override
    public void showWxPayError() {
        showErrorToast(getString(StringResourceIds.string_pay_fail));
        if (payDialog != null && payDialog.isShowing()) payDialog.dismiss();
    }

    @Override
    public void showPayTicketError() {
        showErrorToast(getString(StringResourceIds.string_pay_fail));
        if (payDialog != null && payDialog.isShowing()) payDialog.dismiss();
    }

    public void onPayFailedRetry() {
        showErrorToast(getString(StringResourceIds.string_pay_fail));
        if (payDialog != null && payDialog.isShowing()) payDialog.dismiss();
    }

    @Override
    public void onPayRestricted() {
        showMessage(getString(StringResourceIds.string_unfinished_order));
        if (payDialog != null && payDialog.isShowing()) payDialog.dismiss();
    }

    @Override
    public void showPayStatus(String status) {
        if ("SUCCESS".equals(status)) {
            watchFaceData.setBuyed(true);
            showSuccessToast(getString(StringResourceIds.string_pay_succeed));
            //支付完 刷新界面
            EventBus.getDefault().post(new EventMessage("receive_dial_buy_update", watchFaceData));
            refreshWatchFaceView();
            if (payDialog != null && payDialog.isShowing()) payDialog.dismiss();
        } else {
            retryPayQuery();
        }
    }

    /**
     * onClick resets retryCount to 0 before each paid purchase. The first call makes it 1, and
     * queries are scheduled only for counts 1 to 6, 5 s apart, so one payment gets at most 6
     * retries (about 30 s) before polling stops.
     */
    private void retryPayQuery() {
        retryCount++;
        if (retryCount < 7) {
            // Posted on installButton so the query starts on the main thread.
            installButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (outTradeNo != null) {
                        presenter.checkPayStatus(outTradeNo);
                    } else {
                        if (payDialog != null && payDialog.isShowing())
                            payDialog.dismiss();
                    }
                }
            }, 5000);
        }
    }

    @Override
    public void showPayState(PayState data) {

    }

    public void onPayStateEmpty() {

    }

    public void onPayPrepared() {

    }

    /**
     * Full redraw from watchFaceData: the preview goes into the round or non-round frame, then
     * price, file size, tips and the reward layout. Does nothing while watchFaceData is null.
     */
    protected void refreshWatchFaceView() {
        if (watchFaceData != null) {
            if (watchInfo != null) {
                String type = watchInfo.getType();
                // Only the exact type "round" uses the round frame; a null type or any other value
                // uses the non-round frame.
                if (type != null && type.equals("round")) {
                    roundLayout.setVisibility(View.VISIBLE);
                    notRoundLayout.setVisibility(View.GONE);
                    ImageLoader.with(context).load(watchFaceData.getPreview(), roundIcon);
                } else {
                    roundLayout.setVisibility(View.GONE);
                    notRoundLayout.setVisibility(View.VISIBLE);
                    ImageLoader.with(context).load(watchFaceData.getPreview(), notRoundIcon);
                }
            } else {
                roundLayout.setVisibility(View.VISIBLE);
                notRoundLayout.setVisibility(View.GONE);
                ImageLoader.with(context).load(watchFaceData.getPreview(), roundIcon);
            }


            // Price shows the free text or currency plus amount / 100; the size below is bytes /
            // 1024 / 1024 with two decimals, so 1572864 bytes shows as 1.50M.
            if (watchFaceData.isFree()) {
                ((TextView) findViewById(ViewIds.tv_price)).setText(getString(StringResourceIds.string_free));
            } else {
                ((TextView) findViewById(ViewIds.tv_price)).setText(watchFaceData.getCurrency() + String.format(Locale.US, "%.2f", (double) watchFaceData.getAmount() / 100));
            }
            ((TextView) findViewById(ViewIds.tv_file_size)).setText(String.format(Locale.US, "%.2f", watchFaceData.getFileSize() / 1024.0 / 1024.0) + "M");
            refreshPriceTips();
            hideRewardLayout();
        }


    }

    /**
     * Coupon payment; the result comes back in showPayTicket.
     */
    protected void startPayByTicket() {
        // The shared PayDialog is created once with setPaypalVisible and setDukpayVisible off;
        // this path only uses its waiting view.
        if (payDialog == null) {
            payDialog = new PayDialog(this);
            payDialog.setPaypalVisible(false);
            payDialog.setDukpayVisible(false);
        }
        payDialog.show();
        payDialog.showOrderCreating();
        // The outcome returns in showPayTicket or showPayTicketError.
        presenter.queryPayTicket(watchFaceData.getId(), watchFaceData.getAmount());
    }

    /**
     * With an existing order the method is fixed by payOrder.getPayType: "WechatPay" means WeChat,
     * any other value means Alipay, and the order's outTradeNo is reused. Without an order the pay
     * dialog lets the user choose. A missing payment app only shows a tip dialog.
     */
    protected void startWechatOrAliPay() {
        if (payOrder != null) {
            if (payDialog == null) {
                payDialog = new PayDialog(this);
                payDialog.setPaypalVisible(false);
                payDialog.setDukpayVisible(false);
            }
            if ("WechatPay".equals(payOrder.getPayType())) {
                if (!AppInstallChecker.isWxInstalled(context)) {
                    //未安装微信
                    if (tipDialog == null) {
                        tipDialog = new TipDialog(DialDetailsActivity2.this);
                    }
                    tipDialog.show();
                    tipDialog.setTip(getString(StringResourceIds.string_uninstalled_wx));
                    tipDialog.showConfirmOnly(getString(StringResourceIds.string_good));
                    // Drops any listener left on the shared tipDialog by an earlier use, such as
                    // the login tip's logout action.
                    tipDialog.setListener(null);
                    return;
                }
                // payDialog is not shown on the WeChat path, while the Alipay path below shows its
                // waiting view.
                presenter.submitWxPayOrder(watchFaceData.getId(), watchFaceData.getAmount(), payOrder.getOutTradeNo());
            } else {
                if (!AppInstallChecker.isAliInstalled(context)) {
                    //未安装支付宝
                    if (tipDialog == null) {
                        tipDialog = new TipDialog(DialDetailsActivity2.this);
                    }
                    tipDialog.show();
                    tipDialog.setTip(getString(StringResourceIds.string_uninstalled_ali));
                    tipDialog.showConfirmOnly(getString(StringResourceIds.string_good));
                    tipDialog.setListener(null);
                    return;
                }
                payDialog.show();
                payDialog.showOrderCreating();
                presenter.submitAliPayOrder(watchFaceData.getId(), watchFaceData.getAmount(), payOrder.getOutTradeNo());
            }

        } else {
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
                public void onWx() {
                    if (!AppInstallChecker.isWxInstalled(context)) {
                        //未安装微信
                        if (payDialog != null && payDialog.isShowing()) {
                            payDialog.dismiss();
                        }
                        if (tipDialog == null) {
                            tipDialog = new TipDialog(DialDetailsActivity2.this);
                        }
                        tipDialog.show();
                        tipDialog.setTip(getString(StringResourceIds.string_uninstalled_wx));
                        tipDialog.showConfirmOnly(getString(StringResourceIds.string_good));
                        tipDialog.setListener(null);
                        return;
                    }
                    payDialog.showOrderCreating();
                    presenter.queryWxPayInfo(watchFaceData.getId(), watchFaceData.getAmount());
                }

                @Override
                public void onAli() {
                    if (!AppInstallChecker.isAliInstalled(context)) {
                        //未安装支付宝
                        if (payDialog != null && payDialog.isShowing()) {
                            payDialog.dismiss();
                        }
                        if (tipDialog == null) {
                            tipDialog = new TipDialog(DialDetailsActivity2.this);
                        }
                        tipDialog.show();
                        tipDialog.setTip(getString(StringResourceIds.string_uninstalled_ali));
                        tipDialog.showConfirmOnly(getString(StringResourceIds.string_good));
                        tipDialog.setListener(null);
                        return;
                    }
                    payDialog.showOrderCreating();
                    presenter.queryDialPrice(watchFaceData.getId(), watchFaceData.getAmount());
                }

                @Override
                public void onDukpay() {

                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        if (dialCenter == 11) {
            if (BleManager.getInstance().isInstallInProgress() && pushing) {
                if (progressDialog != null && !progressDialog.getDialog().isShowing()) {
                    BleManager.getInstance().setInstallInProgress(false);
                }
            }
        }
        if (BleManager.getInstance().isInstallInProgress()) {
            new MaterialAlertDialogBuilder(context)
                    .setTitle(getString(StringResourceIds.string_tip))
                    .setMessage(getString(StringResourceIds.string_dial_push_prevent_tip))
                    .setPositiveButton(getString(StringResourceIds.string_good), null)
                    .create().show();
            return;
        }
        if (payOrder != null) {
            DialOrderListActivity.start(context);
        } else {
            // Cleared only on this normal exit path, not when returning to the order list.
            DialMarketActivity.selectedWatchFace = null;
            super.onBackPressed();
        }

    }

    protected boolean useRewardButton = false;

    /**
     * Install tap: a free, bought or dial-VIP face installs at once; with coupons left a coupon
     * pays; otherwise, with network, a device with member options shows a VIP dialog whose cancel
     * button pays by WeChat or Alipay, and anonymous users get the login tip instead of paying.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.back) {
            onBackPressed();
        } else if (id == ViewIds.tv_install) {
            if (watchFaceData == null) return;
            // Reset so the progress and reset steps of this install write to installButton.
            useRewardButton = false;
            if ((watchFaceData.isFree())
                    || watchFaceData.isBuyed()
                    || UserOperationManager.get().isDialVip()) {
                startInstall();
            } else {
                if (SettingsManager.retryCount > 0) {
                    if (!NetworkUtils.isConnected(context)) {
                        showMessage(getString(StringResourceIds.string_connect_net));
                        return;
                    }
                    startPayByTicket();
                } else {
                    if (!NetworkUtils.isConnected(context)) {
                        showMessage(getString(StringResourceIds.string_connect_net));
                        return;
                    }
                    // Fresh purchase, so payment status polling starts its count from zero.
                    retryCount = 0;
                    DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
                    boolean appWatchFaceNonFree = deviceAdapterData.isAppWatchFaceNonFree();
                    boolean appWatchFaceMember = deviceAdapterData.isAppWatchFaceMember();
                    // Watch-face membership type 2 gets the hint3 and join_vip2 texts, other types
                    // hint2 and join_vip; confirm and cancel behave the same in both dialogs.
                    if ((deviceAdapterData.isAppMember()) || (deviceAdapterData.isAppWatchFaceMember())) {
                        VipTotal vipTotal = UserOperationManager.get().getVipTotal();
                        if (vipTotal != null
                                && vipTotal.getWatchFaceMember() != null
                                && vipTotal.getWatchFaceMember().getMembershipType() == 2) {
                            if (vipDialog == null) {
                                vipDialog = new VipTipDialog(DialDetailsActivity2.this);
                            }
                            vipDialog.show();
                            vipDialog.setTipText(getString(StringResourceIds.app_dial_vip_hint3));
                            vipDialog.setButtonTexts(getString(StringResourceIds.app_join_vip2), getString(StringResourceIds.app_dial_pay_price, watchFaceData.getCurrency() + String.format(Locale.US, "%.2f", (double) watchFaceData.getAmount() / 100)));
                            vipDialog.setListener(new VipTipDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // Confirm opens the market in VIP mode only if the device
                                    // allows both non-free faces and face membership, otherwise
                                    // the general VIP page.
                                    if (appWatchFaceNonFree && appWatchFaceMember) {
                                        DialMarketActivity.startWithVip(context, true, watchFaceData);
                                    } else {
                                        AppNavigator.getInstance().openVip(context);
                                    }
                                }

                                @Override
                                public void cancel() {
                                    // Anonymous users must log in before an order can be made.
                                    if (UserOperationManager.get().isAnonymous()) {
                                        showLoginTip();
                                        return;
                                    }
                                    startWechatOrAliPay();
                                }
                            });
                        } else {
                            if (vipDialog == null) {
                                vipDialog = new VipTipDialog(DialDetailsActivity2.this);
                            }
                            vipDialog.show();
                            vipDialog.setTipText(getString(StringResourceIds.app_dial_vip_hint2));
                            vipDialog.setButtonTexts(getString(StringResourceIds.app_join_vip), getString(StringResourceIds.app_dial_pay_price, watchFaceData.getCurrency() + String.format(Locale.US, "%.2f", (double) watchFaceData.getAmount() / 100)));
                            vipDialog.setListener(new VipTipDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    if (appWatchFaceNonFree && appWatchFaceMember) {
                                        DialMarketActivity.startWithVip(context, true, watchFaceData);
                                    } else {
                                        AppNavigator.getInstance().openVip(context);
                                    }
                                }

                                @Override
                                public void cancel() {
                                    if (UserOperationManager.get().isAnonymous()) {
                                        showLoginTip();
                                        return;
                                    }
                                    startWechatOrAliPay();
                                }
                            });
                        }

                    } else {
                        if (UserOperationManager.get().isAnonymous()) {
                            showLoginTip();
                            return;
                        }
                        startWechatOrAliPay();
                    }
                }
            }

        } else if (id == ViewIds.tv_more) {
            AppNavigator.getInstance().openDialIndex(context, 6, 0, null);
        }
    }

    /**
     * Confirm logs the user out completely and disconnects the watch before opening the login
     * page; cancel keeps the user on this screen.
     */
    private void showLoginTip() {
        if (tipDialog == null) {
            tipDialog = new TipDialog(DialDetailsActivity2.this);
        }
        tipDialog.show();
        tipDialog.setTip(getString(StringResourceIds.string_anonymity_user_tip));
        tipDialog.showTwoButtons(getString(StringResourceIds.string_go_to_login), getString(StringResourceIds.string_withhold));
        tipDialog.setListener(new TipDialog.TipListener() {
            @Override
            public void onConfirm() {
                //去登录时,退出账号
                UserOperationManager.get().resetDeviceAdapterData();
                AccountManager.getInstance().clearSession();
                UserOperationManager.get().clearAccountData();
                UserOperationManager.get().resetUserInfo();
                WatchBleManager.getInstance().disconnect();
                LoginActivity.openLoginPage(DialDetailsActivity2.this.context);
            }

            @Override
            public void cancel() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterWechatPayReceiver();
    }

    private void unregisterWechatPayReceiver() {
        if (wechatPayReceiver != null) {
            //解注册微信支付回调广播接收器
            LocalBroadcastManager.getInstance(context).unregisterReceiver(wechatPayReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onMessageEvent(EventMessage eventMessage) {
        super.onMessageEvent(eventMessage);
        if (eventMessage.getName().equals("receive_dial_install_completion")) {
            if (installing) {
                mainHandler.removeCallbacksAndMessages(null);
                resetInstallButton();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshWatchFaceView();
        if (wxPayStarted) {
            // 微信支付返回后检查支付结果
            payHandler.sendEmptyMessageDelayed(6, 2000);
        }
    }
}
