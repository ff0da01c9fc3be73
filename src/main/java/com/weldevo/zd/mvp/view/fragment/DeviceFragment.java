/*
 * Runs the device screen: it shows whether a watch is bound and connected, which settings rows the
 * bound model supports, and routes each tap to a device command, a permission request, a native
 * activity or a React Native page. Stored preferences read through SPUtils hold the bind flag,
 * switch states and firmware info, while BleProfileManager supplies the connection state and a
 * numeric device type that picks the command path. Binding by QR code goes from the capture
 * activity's result to the presenter's handleQRCode; onResponseQRSuccess then scans for the
 * returned MAC, and a match opens ConnectProgressActivity. EventBus messages in onMessageEvent
 * step the sync text, and one Handler runs the scan timeout, the find-device reset and delayed
 * refreshes.
 */
package com.weldevo.zd.mvp.view.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.htsmart.wristband2.WristbandApplication;
import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.config.FunctionConfig;
import com.htsmart.wristband2.bean.config.TurnWristLightingConfig;
import com.mediatek.ctrl.map.MapController;
import com.mediatek.wearable.WearableManager;
import com.reactlibrary.navigation.NavigationManager;
import com.reactlibrary.navigation.module.PagerBean;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.weldevo.zd.BaseApp;
import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseBluetoothDataFragment;
import com.weldevo.zd.bean.dao.DeviceAdapterData;
import com.weldevo.zd.bean.ext.QRCodeSetting;
import com.weldevo.zd.bean.qr.QRCodeResp;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.ble.blebean.BluetoothLeDevice;
import com.weldevo.zd.ble.callback.LookFitScanCallback;
import com.weldevo.zd.common.AutoConnect;
import com.weldevo.zd.common.AutoSynHealthData;
import com.weldevo.zd.common.BluetoohTjdChat;
import com.weldevo.zd.common.BluetoothMtkChat;
import com.weldevo.zd.common.MessageEvent;
import com.weldevo.zd.common.PermissionManager;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.http.bean.FirmwareUpdateBean;
import com.weldevo.zd.http.bean.ServerUserInfo;
import com.weldevo.zd.mvp.Contract.DeviceContract;
import com.weldevo.zd.mvp.presenter.DevicePresenter;
import com.weldevo.zd.mvp.view.activity.AmazonBindMailActivity;
import com.weldevo.zd.mvp.view.activity.CameraActivity;
import com.weldevo.zd.mvp.view.activity.ConnectProgressActivity;
import com.weldevo.zd.mvp.view.activity.DialUpgradeActivity;
import com.weldevo.zd.mvp.view.activity.DialXkyUpgradeActivity;
import com.weldevo.zd.mvp.view.activity.FirmwareUpgradeActivity;
import com.weldevo.zd.mvp.view.activity.FirmwareXkyUpgradeActivity;
import com.weldevo.zd.mvp.view.activity.MenstrualAssistantActivity;
import com.weldevo.zd.mvp.view.activity.MyCaptureActivity2;
import com.weldevo.zd.mvp.view.activity.NFCSelectActivity;
import com.weldevo.zd.mvp.view.activity.NotificationListActivity;
import com.weldevo.zd.mvp.view.activity.ScanDeviceActivity;
import com.weldevo.zd.rn.view.RnActivity;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.ImageLoadUtil;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.NetWorkUtils;
import com.weldevo.zd.tool.SPUtils;
import com.weldevo.zd.tool.Utils;
import com.weldevo.zd.widgets.CommonPopupWindow;

import io.reactivex.CompletableObserver;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Implements LookFitScanCallback so that it can pass itself to BleProfileManager.startScanDevice
 * and get the results of the MAC-filtered scan it starts in startScanDevice.
 */
public class DeviceFragment extends BaseBluetoothDataFragment<DeviceContract.IDevicePresenter> implements DeviceContract.IDeviceView, LookFitScanCallback {

    public static final String TAG = "DeviceFragment";

    /**
     * Request code for MyCaptureActivity2, which startScanQRCode starts from this fragment;
     * onActivityResult matches it and then reads RESULT_TYPE and RESULT_STRING from the returned
     * extras.
     */
    private static final int CAPTURE_REQUEST_CODE = 100;
    /**
     * Passed to ConnectProgressActivity together with getActivity(), so any result from that
     * screen is delivered to the host activity; onActivityResult here has no branch for this code.
     */
    private static final int CONNECT_REQUEST_CODE = 101;
    /**
     * Menu button, which is also the anchor both drop-down popups are shown under.
     */
    private ImageView ib_more;
    // 是否已绑定设备
    private boolean isBind;
    // 扫描超时时间
    private int mScanTimeout = 30 * 1000;
    // 是否扫描设备
    private boolean mIsScan = false;
    // true表示搜索设备，否则表示扫描设备
    private boolean mIsSearch = true;
    /**
     * Shared by the scan timeout, the find-device reset and the delayed refresh after a finished
     * sync; onDestroyView clears every pending callback on it in a single call.
     */
    private Handler mHandler = new Handler();
    /**
     * Shown only while isBind is true; mNoBindDeviceLayout is its opposite, and initData,
     * onResponseConnectSuccess and onResponseUnbind each set both views together.
     */
    private NestedScrollView mBindDeviceLayout;
    private RelativeLayout mNoBindDeviceLayout;
    // 设备名称
    private TextView mDeviceNameTv;
    // 连接状态
    private TextView mConnectStateTv;
    // 电量显示
    private TextView mBatteryTv;
    /**
     * Sync icon; mAnimator spins it a full turn each second while a sync runs.
     */
    private ImageView iv_sync_data;
    // 设备版本号
    private TextView mDeviceVersionTv;
    // 抬腕亮屏开关
    private ImageView mRaiseHandSwitchButton;
    /**
     * In-memory copy of the "RAISE_BRIGHT" preference, loaded by initDeviceInfo and
     * onResponseDeviceRaiseHand and flipped on each accepted tap.
     */
    private boolean isCheckRaiseHand;
    // 电话提醒开关
    private ImageView mCallReminderSwitchButton;
    /**
     * Mirrors "tb_call_notify"; initDeviceInfo forces it back to false when any of the call
     * permissions has been revoked since it was stored.
     */
    private boolean isCheckCall;
    // 短信提醒开关
    private ImageView mSmsReminderSwitchButton;
    /**
     * Mirrors "tb_sms_notify"; initDeviceInfo clears it when RECEIVE_SMS or READ_CONTACTS is no
     * longer granted.
     */
    private boolean isCheckSms;
    // 手机拍照
    private ImageView mMtkCameraSwitchButton;
    // 同步数据
    private TextView mSynDataTv;
    /**
     * Marker next to the firmware row; onResponseFirmwareSuccess shows it only when the server
     * version ranks above the stored one, and every other path hides it.
     */
    private ImageView mFirmwareNewIv;
    /**
     * Made visible by initDeviceList only when UserOperationManager holds a QRCodeSetting.
     */
    private RelativeLayout mQrCodeLayout;
    /**
     * Text switches between the shake-camera and plain camera titles depending on whether the
     * device type is 4.
     */
    private TextView mCameraTitleTv;
    private TextView mHeartTitleTv;
    /**
     * initDeviceList hides this row at the end of every run, so it stays hidden whatever the
     * adapter data says.
     */
    private RelativeLayout mTimeSystemLayout;
    private TextView mTimeSystemTv;

    private RelativeLayout mRaiseHandLayout;
    private RelativeLayout mHeartDetectionLayout;
    private RelativeLayout mEcgDetectionLayout;
    private ConstraintLayout mDialLayout;
    private RelativeLayout mFirmwareVersionLayout;
    /**
     * Built in initData; the null checks in onMessageEvent cover sync events that arrive before
     * initData has run.
     */
    private ObjectAnimator mAnimator;

    private RelativeLayout mNotificationLayout;
    private RelativeLayout mCallReminderLayout;
    private RelativeLayout mSMSReminderLayout;
    private RelativeLayout mBluetoothCallLayout;

    private RelativeLayout mFindDeviceLayout;
    private RelativeLayout mCameraLayout;
    private RelativeLayout mMtkCameraLayout;
    private RelativeLayout mMenstrualAssistantLayout;
    private RelativeLayout mSyncContactLayout;

    private RelativeLayout mDisturbModeLayout;
    private RelativeLayout mSedentaryReminderLayout;
    private RelativeLayout mWaterReminderLayout;
    private RelativeLayout mAlarmLayout;
    private RelativeLayout mReminderModeLayout;

    /**
     * Created on the first prompt and reused on later ones, so repeated responses show the same
     * dialog instance.
     */
    private AlertDialog mAMZMailboxDialog;
    /**
     * Reused by showNewFirmwareDialog; onDestroyView dismisses it and drops the reference, so a
     * new view builds a fresh dialog.
     */
    private AlertDialog mNewFirmwareDialog;

    /**
     * Holds the popup that was opened last; both show methods return early while it is showing, so
     * a second tap on the menu does not stack another popup.
     */
    private CommonPopupWindow mPopupWindow;
    // 设备图标
    private ImageView mLogoIv;
    /**
     * Scan button in the unbound layout; onClick ignores it while a MAC scan is running.
     */
    private TextView mScanDeviceBtn;
    private RelativeLayout mNFCLayout;

    @Override
    protected int getLayout() {
        return R.layout.fragment_device;
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    /**
     * White status and navigation bars with dark icons, and content laid out inside the system
     * bars.
     */
    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.color_write)
                .statusBarDarkFont(true).
                        navigationBarColor(R.color.color_write).navigationBarDarkIcon(true).init();
    }

    @Override
    protected void initPrepare() {

    }

    /**
     * Loads the stored bind flag before anything else, because initDeviceTitle branches on isBind;
     * it uses the views found in initView, so initView must have run first.
     */
    @Override
    protected void initData() {
        isBind = (boolean) SPUtils.get(mContext, "bind_device", false);
        mBindDeviceLayout.setVisibility(isBind ? View.VISIBLE : View.GONE);
        mNoBindDeviceLayout.setVisibility(isBind ? View.GONE : View.VISIBLE);
        // Rotates the sync icon from 0 to 360 degrees over 1000 ms and repeats without end;
        // "receive_step_data_start" starts it and the timeout and completion events cancel it.
        mAnimator = ObjectAnimator.ofFloat(iv_sync_data, "rotation", 0, 360);
        mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mAnimator.setDuration(1000);
        // Refreshes the title first (connection text, sync text, battery), then the stored switch
        // states, then which rows the current model supports.
        initDeviceTitle();
        initDeviceInfo();
        initDeviceList();
    }

    @Override
    protected DeviceContract.IDevicePresenter createPresenter() {
        // The presenter gets this view and is used here for unbinding, QR handling and reading
        // locally stored adapter data.
        return new DevicePresenter(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Every lookup goes through mView, the inflated fragment_device layout, so the ids below
        // must exist in that layout.
        ib_more = mView.findViewById(R.id.ib_more);
        mNoBindDeviceLayout = mView.findViewById(R.id.device_no_bind_layout);
        mBindDeviceLayout = mView.findViewById(R.id.device_bind_layout);
        mDeviceNameTv = mView.findViewById(R.id.device_bind_name);
        mConnectStateTv = mView.findViewById(R.id.device_connect_state_tv);
        mBatteryTv = mView.findViewById(R.id.tv_battery_value);
        iv_sync_data = mView.findViewById(R.id.iv_sync_data);
        mDeviceVersionTv = mView.findViewById(R.id.device_firmware_version);
        mRaiseHandSwitchButton = mView.findViewById(R.id.device_raise_hand_switchButton);
        mCallReminderSwitchButton = mView.findViewById(R.id.device_call_reminder_switchButton);
        mSmsReminderSwitchButton = mView.findViewById(R.id.device_sms_reminder_switchButton);
        mMtkCameraSwitchButton = mView.findViewById(R.id.device_camera_switch_switchButton);
        mSynDataTv = mView.findViewById(R.id.device_syn_data);
        mFirmwareNewIv = mView.findViewById(R.id.device_firmware_version_new);
        mQrCodeLayout = mView.findViewById(R.id.device_qrcode_layout);
        mCameraTitleTv = mView.findViewById(R.id.device_camera_title);
        mHeartTitleTv = mView.findViewById(R.id.device_heart_detection_title);
        mTimeSystemLayout = mView.findViewById(R.id.device_time_system_layout);
        mTimeSystemTv = mView.findViewById(R.id.device_time_system);

        mRaiseHandLayout = mView.findViewById(R.id.device_raise_hand_layout);
        mHeartDetectionLayout = mView.findViewById(R.id.device_heart_detection_layout);
        mEcgDetectionLayout = mView.findViewById(R.id.device_ecg_detection_layout);
        mDialLayout = mView.findViewById(R.id.device_dial_push_layout);
        mFirmwareVersionLayout = mView.findViewById(R.id.device_firmware_version_layout);

        mNotificationLayout = mView.findViewById(R.id.device_notification_layout);
        mCallReminderLayout = mView.findViewById(R.id.device_call_reminder_layout);
        mSMSReminderLayout = mView.findViewById(R.id.device_sms_reminder_layout);
        mBluetoothCallLayout = mView.findViewById(R.id.device_bluetooth_call_layout);

        mFindDeviceLayout = mView.findViewById(R.id.device_find_device_layout);
        mCameraLayout = mView.findViewById(R.id.device_camera_layout);
        mMtkCameraLayout = mView.findViewById(R.id.device_camera_switch_layout);
        mMenstrualAssistantLayout = mView.findViewById(R.id.device_menstrual_assistant_layout);
        mSyncContactLayout = mView.findViewById(R.id.device_sync_contact_layout);

        mLogoIv = mView.findViewById(R.id.device_logo_iv);

        mScanDeviceBtn = mView.findViewById(R.id.device_scan_qr_tv);
        mNFCLayout = mView.findViewById(R.id.device_nfc_layout);
        mDisturbModeLayout = mView.findViewById(R.id.device_disturb_mode_layout);
        mSedentaryReminderLayout = mView.findViewById(R.id.device_sedentary_reminder_layout);
        mWaterReminderLayout = mView.findViewById(R.id.device_water_reminder_layout);
        mAlarmLayout = mView.findViewById(R.id.device_alarm_setting_layout);
        mReminderModeLayout = mView.findViewById(R.id.device_reminder_mode_layout);


        // Each row is routed to the single onClick below, which switches on view id; a new row
        // needs a listener here and a case there.
        mView.findViewById(R.id.ib_more).setOnClickListener(this);
        mView.findViewById(R.id.device_no_bind_tv).setOnClickListener(this);
        mView.findViewById(R.id.device_syn_data_layout).setOnClickListener(this);
        mView.findViewById(R.id.device_find_device_layout).setOnClickListener(this);
        mView.findViewById(R.id.device_raise_hand_layout).setOnClickListener(this);
        mView.findViewById(R.id.device_camera_layout).setOnClickListener(this);
        mView.findViewById(R.id.device_heart_detection_layout).setOnClickListener(this);
        mView.findViewById(R.id.device_ecg_detection_layout).setOnClickListener(this);
        mView.findViewById(R.id.device_dial_push_layout).setOnClickListener(this);
        mView.findViewById(R.id.device_disturb_mode_layout).setOnClickListener(this);
        mView.findViewById(R.id.device_sedentary_reminder_layout).setOnClickListener(this);
        mView.findViewById(R.id.device_water_reminder_layout).setOnClickListener(this);
        mView.findViewById(R.id.device_alarm_setting_layout).setOnClickListener(this);
        mView.findViewById(R.id.device_reminder_mode_layout).setOnClickListener(this);
        mView.findViewById(R.id.device_firmware_version_layout).setOnClickListener(this);
        mView.findViewById(R.id.device_notification_layout).setOnClickListener(this);
        mView.findViewById(R.id.device_menstrual_assistant_layout).setOnClickListener(this);
        mView.findViewById(R.id.device_sync_contact_layout).setOnClickListener(this);
        mView.findViewById(R.id.device_time_system_layout).setOnClickListener(this);

        // The same wiring, done through views already held in fields.
        mQrCodeLayout.setOnClickListener(this);
        mRaiseHandSwitchButton.setOnClickListener(this);
        mCallReminderSwitchButton.setOnClickListener(this);
        mSmsReminderSwitchButton.setOnClickListener(this);
        mMtkCameraSwitchButton.setOnClickListener(this);
        mBluetoothCallLayout.setOnClickListener(this);
        mScanDeviceBtn.setOnClickListener(this);
        mNFCLayout.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed here so the dialog does not stay on screen after the view it was shown over is
        // gone.
        if (mNewFirmwareDialog != null) {
            mNewFirmwareDialog.dismiss();
            mNewFirmwareDialog = null;
        }
        // Removes every pending Runnable and message on mHandler, including the scan timeout, the
        // find-device reset and the delayed post-sync toast, so none of them runs against a
        // destroyed view.
        mHandler.removeCallbacksAndMessages(null);
        // The dropped resets are applied here, so find-device and QR scanning stay usable.
        isLoadFindDevice = false;
        // A scan still running would keep calling onScanDevice on this fragment; stopping it and
        // clearing mIsScan lets the next view start a new scan.
        if (mIsScan) {
            BleProfileManager.getInstance().stopScanDevice();
            mIsScan = false;
        }
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void onClick(View v) {
        // Most device actions below require connect state 2, which initDeviceTitle shows as
        // connected, and no sync in progress per AutoSynHealthData; each one falls back to a toast
        // otherwise.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_more:
                // A bound device gets the popup with the unbind entry, an unbound one the popup
                // with the add and scan entries.
                if (isBind) {
                    showBindDownPop(ib_more);
                } else {
                    showDownPop(ib_more);
                }
                return;
            case R.id.device_no_bind_tv:
                // With mIsSearch true, startScanDevice opens ScanDeviceActivity after the
                // permission check instead of running a MAC scan here.
                mIsSearch = true;
                startScanDevice();
                break;
            case R.id.device_syn_data_layout:
                // The generic start event switches this screen into its syncing state through
                // onMessageEvent, then a type-specific event asks its subscriber to sync; types 1,
                // 3 and 7 share one event, and types not listed post nothing at all.
                if (BleProfileManager.getInstance().getConnectState() == 2) {
                    if (BleProfileManager.getInstance().getDeviceType() == 1
                            || BleProfileManager.getInstance().getDeviceType() == 3
                            || BleProfileManager.getInstance().getDeviceType() == 7) {
                        // 请求数据
                        EventBus.getDefault().post(new MessageEvent("receive_step_data_start"));
                        EventBus.getDefault().post(new MessageEvent("auto_syn_ble_data"));
                    } else if (BleProfileManager.getInstance().getDeviceType() == 2) {
                        EventBus.getDefault().post(new MessageEvent("receive_step_data_start"));
                        EventBus.getDefault().post(new MessageEvent("auto_syn_mtk_data"));
                    } else if (BleProfileManager.getInstance().getDeviceType() == 6) {
                        EventBus.getDefault().post(new MessageEvent("receive_step_data_start"));
                        EventBus.getDefault().post(new MessageEvent("auto_syn_tjd_data"));
                    } else if (BleProfileManager.getInstance().getDeviceType() == 4) {
                        EventBus.getDefault().post(new MessageEvent("receive_step_data_start"));
                        EventBus.getDefault().post(new MessageEvent("auto_syn_he_tang_data"));
                    } else if (BleProfileManager.getInstance().getDeviceType() == 9) {
                        EventBus.getDefault().post(new MessageEvent("receive_step_data_start"));
                        EventBus.getDefault().post(new MessageEvent("auto_syn_frk_data"));
                    }
                } else {
                    showToast(getString(R.string.please_connect_device_first));
                }
                break;
            case R.id.device_firmware_version_layout:
                // 固件升级
                // 判断设备是否连接着
                if (BleProfileManager.getInstance().getConnectState() == 2) {
                    // 判断是否正在同步数据
                    if (!AutoSynHealthData.get().isSynData()) {
                        // handleFirmwareGoto compares the stored device version with the stored
                        // server version and opens an upgrade screen only when the server one is
                        // higher.
                        LogUtil.d(DeviceFragment.class.getName(), "handleFirmwareGoto:" + false);
                        handleFirmwareGoto();
                    } else {
                        Toast.makeText(mContext, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.device_dial_push_layout:
                // 申请表盘
                if (BleProfileManager.getInstance().getConnectState() == 2) {
                    if (!AutoSynHealthData.get().isSynData()) {
                        // mDialUpgradeType comes from initDeviceList: 1 opens DialUpgradeActivity,
                        // 2, 3, 4, 5 and 7 open DialXkyUpgradeActivity, and 6 or the initial -1
                        // open nothing.
                        if (mDialUpgradeType == 1) {
                            DialUpgradeActivity.startDialUpgradeActivity(mContext);
                        } else if (mDialUpgradeType == 2) {
                            DialXkyUpgradeActivity.startDialUpgradeActivity(mContext);
                        } else if (mDialUpgradeType == 3) {
                            DialXkyUpgradeActivity.startDialUpgradeActivity(mContext);
                        } else if (mDialUpgradeType == 4) {
                            DialXkyUpgradeActivity.startDialUpgradeActivity(mContext);
                        } else if (mDialUpgradeType == 5) {
                            DialXkyUpgradeActivity.startDialUpgradeActivity(mContext);
                        } else if (mDialUpgradeType == 7) {
                            DialXkyUpgradeActivity.startDialUpgradeActivity(mContext);
                        }
                    } else {
                        Toast.makeText(mContext, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.device_find_device_layout:
                if (BleProfileManager.getInstance().getConnectState() == 2) {
                    // 判断是否正在同步数据
                    if (!AutoSynHealthData.get().isSynData()) {
                        // Only type 9 and the final branch set isLoadFindDevice, so only they are
                        // throttled; the flag is cleared by mFindDeviceLoadRunnable after 10 s, or
                        // 1 s after a "receive_find_device_response" event.
                        if (isLoadFindDevice) {
                            showToast(getString(R.string.string_find_device_not_fast));
                            return;
                        }
                        // The prompt is shown before the command is sent, for every type.
                        showFindDeviceDialog();
                        if (BleProfileManager.getInstance().getDeviceType() == 2) {
                            BluetoothMtkChat.getInstance().sendFindWatchOn();
                        } else if (BleProfileManager.getInstance().getDeviceType() == 6) {
                            BluetoohTjdChat.getInstance().synFindDevice();
                        } else if (BleProfileManager.getInstance().getDeviceType() == 4) {
                            // Type 4 goes through the wristband SDK's Completable; completion and
                            // errors are both ignored.
                            WristbandApplication.getWristbandManager().findWristband().subscribe(new CompletableObserver() {
                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onSubscribe(Disposable d) {

                                }
                            });
                        } else if (BleProfileManager.getInstance().getDeviceType() == 9) {
                            // 10 * 1000 gives a 10000 ms window before repeat taps are accepted
                            // again.
                            mHandler.postDelayed(mFindDeviceLoadRunnable, 10 * 1000);
                            BleProfileManager.getInstance().getAtkSendCommand().sendFindDevice();
                            isLoadFindDevice = true;
                        } else {
                            mHandler.postDelayed(mFindDeviceLoadRunnable, 10 * 1000);
                            BleProfileManager.getInstance().getSendCommand().sendFindDevice();
                            isLoadFindDevice = true;
                        }

                    } else {
                        Toast.makeText(mContext, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showToast(getString(R.string.please_connect_device_first));
                }
                break;
            case R.id.device_raise_hand_switchButton:
                // 抬手亮屏
                if (BleProfileManager.getInstance().getConnectState() == 2) {
                    if (!AutoSynHealthData.get().isSynData()) {
                        // The new state is saved and drawn before any command goes out; for type 4
                        // a null config returns right after, so only the stored flag and icon
                        // change.
                        isCheckRaiseHand = !isCheckRaiseHand;
                        SPUtils.put(mContext, "RAISE_BRIGHT", isCheckRaiseHand);
                        mRaiseHandSwitchButton.setImageResource(!isCheckRaiseHand ? R.mipmap.ic_switch_off : R.mipmap.ic_switch_on);
                        if (BleProfileManager.getInstance().getDeviceType() == 4) {
                            WristbandManager wristbandManager = WristbandApplication.getWristbandManager();
                            WristbandConfig wristbandConfig = wristbandManager.getWristbandConfig();
                            if (wristbandConfig == null) {
                                return;
                            }
                            // Start 0 and end 24 * 60 - 1 = 1439 minutes span the whole day, so
                            // the setting is applied at every hour.
                            TurnWristLightingConfig turnWristLightingConfig = wristbandConfig.getTurnWristLightingConfig();
                            turnWristLightingConfig.setEnable(isCheckRaiseHand);
                            turnWristLightingConfig.setStart(0);
                            turnWristLightingConfig.setEnd(24 * 60 - 1);
                            wristbandManager.setTurnWristLightingConfig(turnWristLightingConfig).subscribe(new CompletableObserver() {
                                @Override
                                public void onComplete() {
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onSubscribe(Disposable d) {

                                }
                            });
                        } else if (BleProfileManager.getInstance().getDeviceType() == 9) {
                            // Type 9 uses its own command sender; all other types except 4 use the
                            // shared one below.
                            BleProfileManager.getInstance().getAtkSendCommand().sendLiftHandSwitch(isCheckRaiseHand);
                        } else {
                            BleProfileManager.getInstance().getSendCommand().sendRequestTurnWristScreen(isCheckRaiseHand);
                        }
                    } else {
                        Toast.makeText(mContext, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.device_call_reminder_switchButton:
                // 电话提醒开关
                if (isCheckCall) {
                    isCheckCall = false;
                    SPUtils.put(mContext, "tb_call_notify", isCheckCall);
                    mCallReminderSwitchButton.setImageResource(R.mipmap.ic_switch_off);
                } else {
                    // 请求电话权限
                    if (getActivity() == null) {
                        // Without a host activity RxPermissions cannot be created, so the switch
                        // is stored and drawn as off.
                        isCheckCall = false;
                        SPUtils.put(mContext, "tb_call_notify", isCheckCall);
                        mCallReminderSwitchButton.setImageResource(R.mipmap.ic_switch_off);
                        return;
                    }
                    // ANSWER_PHONE_CALLS exists from API 26 only, so it is requested there;
                    // initDeviceInfo applies the same split when it rechecks the grants.
                    if (android.os.Build.VERSION.SDK_INT >= 26) {
                        new RxPermissions(getActivity()).request(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.ANSWER_PHONE_CALLS).subscribe(new Observer<Boolean>() {

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean b) {
                                // request emits one Boolean that is true only if every listed
                                // permission is granted; that value becomes the stored switch
                                // state.
                                isCheckCall = b;
                                SPUtils.put(mContext, "tb_call_notify", isCheckCall);
                                mCallReminderSwitchButton.setImageResource(isCheckCall ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed request is stored as off, so the switch never shows on
                                // without the grant.
                                isCheckCall = false;
                                SPUtils.put(mContext, "tb_call_notify", isCheckCall);
                                mCallReminderSwitchButton.setImageResource(R.mipmap.ic_switch_off);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    } else {
                        new RxPermissions(getActivity()).request(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS).subscribe(new Observer<Boolean>() {

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean b) {
                                // Same as the API 26 branch, with three permissions instead of
                                // four.
                                isCheckCall = b;
                                SPUtils.put(mContext, "tb_call_notify", isCheckCall);
                                mCallReminderSwitchButton.setImageResource(isCheckCall ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
                            }

                            @Override
                            public void onError(Throwable e) {
                                isCheckCall = false;
                                SPUtils.put(mContext, "tb_call_notify", isCheckCall);
                                mCallReminderSwitchButton.setImageResource(R.mipmap.ic_switch_off);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                }
                break;
            case R.id.device_sms_reminder_switchButton:
                // 短信提醒开关
                if (isCheckSms) {
                    isCheckSms = false;
                    SPUtils.put(mContext, "tb_sms_notify", isCheckSms);
                    mSmsReminderSwitchButton.setImageResource(R.mipmap.ic_switch_off);
                } else {
                    // 请求短信权限
                    if (getActivity() == null) {
                        // No host activity, so the switch falls back to off as in the call case.
                        isCheckSms = false;
                        SPUtils.put(mContext, "tb_sms_notify", isCheckSms);
                        mSmsReminderSwitchButton.setImageResource(R.mipmap.ic_switch_off);
                        return;
                    }
                    // RECEIVE_SMS and READ_CONTACTS are the same pair initDeviceInfo checks on
                    // each refresh.
                    new RxPermissions(getActivity()).request(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_CONTACTS).subscribe(new Observer<Boolean>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean b) {
                            isCheckSms = b;
                            SPUtils.put(mContext, "tb_sms_notify", isCheckSms);
                            mSmsReminderSwitchButton.setImageResource(isCheckSms ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
                            // After a grant, MapController is added to WearableManager unless its
                            // controller list already holds it, so repeated toggles do not
                            // register it twice; any failure here is only logged and the switch
                            // stays on.
                            try {
                                WearableManager manager = WearableManager.getInstance();
                                if (isCheckSms) {
                                    if (!manager.getControllers().contains(MapController.getInstance(mContext))) {
                                        manager.addController(MapController.getInstance(mContext));
                                    }
                                }
                            } catch (Exception e) {
                                LogUtil.e("init mapController error");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request leaves the SMS switch stored and drawn as off.
                            isCheckSms = false;
                            SPUtils.put(mContext, "tb_sms_notify", isCheckSms);
                            mSmsReminderSwitchButton.setImageResource(R.mipmap.ic_switch_off);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
                break;
            case R.id.device_qrcode_layout:
                // 二维码扫描
                if (BleProfileManager.getInstance().getConnectState() == 2) {
                    // 判断是否正在同步数据
                    if (!AutoSynHealthData.get().isSynData()) {
                        toRn("QRcode");
                    } else {
                        Toast.makeText(mContext, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.device_scan_qr_tv:
                // A QR capture is not started while a MAC scan from an earlier capture is still
                // running.
                if (!mIsScan) {
                    startScanQRCode();
                }
                break;
            case R.id.device_notification_layout:
                /*=========消息推送===========*/
                if (!Utils.isNotificationEnabled(mContext)) {
                    // 没有消息通知权限，跳转去授权
                    AlertDialog.Builder notificationBuilder = new AlertDialog.Builder(mContext);
                    // Shown when notification listener access is missing; it cannot be cancelled,
                    // and its button opens the system settings with REQUEST_NOTIFICATION so
                    // onActivityResult can check again.
                    notificationBuilder.setTitle(R.string.notificationListener_prompt_title);
                    notificationBuilder.setMessage(getString(R.string.notificationListener_prompt_content, getString(R.string.app_name)));
                    notificationBuilder.setPositiveButton(R.string.sure, (dialog, which) -> {
                        dialog.dismiss();
                        startActivityForResult(NOTIFICATION_LISTENER_INTENT, REQUEST_NOTIFICATION);
                    });
                    notificationBuilder.setCancelable(false);
                    notificationBuilder.create().show();
                    return;
                }
                // Access already granted, so the list screen opens at once.
                NotificationListActivity.startNotificationListActivity(mContext);
                return;
            case R.id.device_bluetooth_call_layout:
                /*===========蓝牙通话=========*/
                toRn("BluetoothCall");
                return;
            case R.id.device_camera_layout:
                if (getActivity() != null) {
                    // Camera and storage permissions are requested first; the connection, sync and
                    // call checks run only inside the granted callback.
                    PermissionManager.get().requestPermission(getActivity(), () -> {
                                // Inside the callback, an active or ringing call blocks the
                                // camera, as reported by phoneIsInUse.
                                if (BleProfileManager.getInstance().getConnectState() == 2) {
                                    // 判断是否正在同步数据
                                    if (!AutoSynHealthData.get().isSynData()) {
                                        // 判断手机是否有电话
                                        if (phoneIsInUse()) {
                                            showToast(getString(R.string.string_phone_is_in_use));
                                        } else {
                                            // The phone camera screen opens before the watch is
                                            // told to enter camera mode; the last branch covers
                                            // every type other than 2, 9 and 4.
                                            CameraActivity.startCameraActivity(mContext);
                                            if (BleProfileManager.getInstance().getDeviceType() == 2) {
                                                BluetoothMtkChat.getInstance().sendOpenCramer();
                                            } else if (BleProfileManager.getInstance().getDeviceType() == 9) {
                                                BleProfileManager.getInstance().getAtkSendCommand().sendTakePhotoEnter();
                                            } else if (BleProfileManager.getInstance().getDeviceType() == 4) {
                                                WristbandApplication.getWristbandManager().setCameraStatus(true).subscribe(new CompletableObserver() {
                                                    @Override
                                                    public void onComplete() {

                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {

                                                    }

                                                    @Override
                                                    public void onSubscribe(Disposable d) {

                                                    }
                                                });
                                            } else if (BleProfileManager.getInstance().getDeviceType() != 4) {
                                                BleProfileManager.getInstance().getSendCommand().sendTakePhoto();
                                            }
                                        }
                                    } else {
                                        Toast.makeText(mContext, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    showToast(getString(R.string.bluetooth_is_not_connect));
                                }
                            }
                            , Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                return;
            case R.id.device_camera_switch_switchButton:
                /*===========手机拍照===========*/
                boolean isCheckCamera = (boolean) SPUtils.get(mContext, "tb_camera_notify", false);
                // Writes the inverse of the stored value; the icon shows the new state, so a
                // stored true draws the off image.
                SPUtils.put(mContext, "tb_camera_notify", !isCheckCamera);
                mMtkCameraSwitchButton.setImageResource(isCheckCamera ? R.mipmap.ic_switch_off : R.mipmap.ic_switch_on);
                break;
            case R.id.device_menstrual_assistant_layout:
                MenstrualAssistantActivity.startDeviceMoreActivity(mContext);
                break;
            case R.id.device_sync_contact_layout:
                /*===========同步联系人=========*/
                if (getActivity() != null) {
                    // The "Contacts" page opens only once READ_CONTACTS is granted; a denial or an
                    // error shows the same tip.
                    new RxPermissions(getActivity()).request(Manifest.permission.READ_CONTACTS).subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean b) {
                            if (b) {
                                toRn("Contacts");
                            } else {
                                showToast(getString(R.string.string_contact_permission_tip));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            showToast(getString(R.string.string_contact_permission_tip));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
                return;
            case R.id.device_time_system_layout:
                /*==========时间制式=========*/
                chooseTimeSystem();
                return;
            case R.id.device_ecg_detection_layout:
                if (BleProfileManager.getInstance().getConnectState() == 2) {
                    // 判断是否正在同步数据
                    if (!AutoSynHealthData.get().isSynData()) {
                        // Today's date from DateUtils is set on NavigationManager under "time"
                        // before toRn, so the ECG page is opened with that parameter in place; a
                        // JSON failure is printed and the page still opens.
                        String strCurrentDate = DateUtils.getCurrentDate(new Date());
                        try {
                            JSONObject userParams = new JSONObject();
                            userParams.put("time", strCurrentDate);
                            NavigationManager.getInstance().setParams(userParams);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        toRn("ECG");
                    } else {
                        Toast.makeText(mContext, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.device_heart_detection_layout:
                // These rows open React Native pages by name with no connection or sync check.
                toRn("HeartRateMonitoring");
                return;
            case R.id.device_disturb_mode_layout:
                toRn("DND");
                return;
            case R.id.device_sedentary_reminder_layout:
                toRn("SedentaryReminder");
                return;
            case R.id.device_water_reminder_layout:
                toRn("WaterClock");
                return;
            case R.id.device_alarm_setting_layout:
                toRn("AlarmClock");
                return;
            case R.id.device_reminder_mode_layout:
                toRn("ReminderMethod");
                return;
            case R.id.device_nfc_layout:
                // The NFC screen opens without a connection check.
                NFCSelectActivity.startSelectActivity(mContext);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a PagerBean with the page name and a new random UUID as page id, stores it on the
     * NavigationManager singleton and starts RnActivity with no extras, so setPager must come
     * before startActivity.
     */
    private void toRn(String pageName) {
        PagerBean pagerBean = new PagerBean();
        pagerBean.setPageName(pageName);
        String uuid = UUID.randomUUID().toString();
        pagerBean.setPageId(uuid);
        NavigationManager.getInstance().setPager(pagerBean);
        Intent intent = new Intent(getActivity(), RnActivity.class);
        startActivity(intent);
    }

    private void showUnBindReminder() {
        // Reads the stored bind flag instead of isBind; when it is false the menu entry leads to
        // ScanDeviceActivity.
        boolean isBindDevice = (boolean) SPUtils.get(mContext, "bind_device", false);
        if (!isBindDevice) {
            ScanDeviceActivity.startScanDeviceActivity(getViewContext());
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.string_tip);
            // Type 9 gets its own confirmation text, and on confirm the unbind request is sent to
            // the watch first, before and regardless of the network check.
            if (BleProfileManager.getInstance().getDeviceType() == 9) {
                builder.setMessage(R.string.string_is_sure_unbind_device_atk);
            } else {
                builder.setMessage(R.string.string_is_sure_unbind_device);
            }
            builder.setPositiveButton(R.string.sure, (dialog, which) -> {
                if (BleProfileManager.getInstance().getDeviceType() == 9) {
                    BleProfileManager.getInstance().getAtkSendCommand().sendUnBindDeviceRequest();
                }
                // Server unbind needs a network; offline only a toast appears and no local state
                // changes, although a type 9 watch has already been sent its request.
                if (NetWorkUtils.isConnect(mContext)) {
                    if (mPresenter != null) {
                        mPresenter.unbindDevice();
                    }
                } else {
                    showToast(getString(R.string.string_connect_net));
                }
            });
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                dialog.dismiss();
            });
            builder.create().show();
        }
    }

    /**
     * Stays -1 until initDeviceList reads a value from 1 to 7 from the adapter data; a value
     * outside that range leaves the previous one in place.
     */
    private int mDialUpgradeType = -1;
    /**
     * Same range rule; 2 and 7 select FirmwareXkyUpgradeActivity, 1, 3 and 5 select
     * FirmwareUpgradeActivity, and 4 or 6 select no screen.
     */
    private int mFirmwareUpgradeType = -1;

    private void handleFirmwareGoto() {
        // All three values are read from the "FIRMWARE_INFO" preference file and default to an
        // empty string.
        String currentFirmwareVersion = (String) SPUtils.get(mContext, "FIRMWARE_INFO", "FIRMWARE_VERSION", "");
        String firmwareServerStr = (String) SPUtils.get(mContext, "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE", "");
        String firmwaveCode = (String) SPUtils.get(mContext, "FIRMWARE_INFO", "FIRMWARE_CODE", "");
        // Both the current version and the firmware code are required; either one missing counts
        // as a version error, not as up to date.
        if (currentFirmwareVersion == null || TextUtils.isEmpty(currentFirmwareVersion) || TextUtils.isEmpty(firmwaveCode)) {
            showToast(getString(R.string.string_firmware_version_error));
            return;
        }
        // No stored server record means no newer version is known, so the user is told the
        // firmware is current.
        if (firmwareServerStr == null || TextUtils.isEmpty(firmwareServerStr)) {
            showToast(getString(R.string.string_firmware_is_last_version));
            LogUtil.e(TAG, "handleFirmwareGoto error");
            return;
        }
        try {
            Gson gson = new Gson();
            FirmwareUpdateBean firmwareUpdateBean = gson.fromJson(firmwareServerStr, FirmwareUpdateBean.class);
            // Splits on a literal dot, so "1.2.3" gives three parts; the catch below handles
            // non-numeric parts.
            String[] strings = currentFirmwareVersion.split("\\.");
            long currentVersionNumber;
            if (strings.length >= 3) {
                // A version such as "1.2.3" ranks as 1*100000000 + 2*10000 + 3 = 100020003. A
                // two-part "1.2" ranks as 100020000, the same as "1.2.0". A non-numeric part, or a
                // version with only one part, throws here and ends in the catch below.
                currentVersionNumber = Integer.parseInt(strings[0]) * 100000000L + Integer.parseInt(strings[1]) * 10000 + Integer.parseInt(strings[2]);
            } else {
                currentVersionNumber = Integer.parseInt(strings[0]) * 100000000L + Integer.parseInt(strings[1]) * 10000;
            }
            // An empty or missing server version is treated as up to date.
            if (firmwareUpdateBean == null || TextUtils.isEmpty(firmwareUpdateBean.getVersion())) {
                showToast(getString(R.string.string_firmware_is_last_version));
                return;
            } else {
                String serverVersion = firmwareUpdateBean.getVersion();
                long serverVersionNumber;
                // Only one letter case is stripped: "V1.3" becomes "1.3" and ranks 100030000.
                if (serverVersion.contains("V")) {
                    serverVersion = serverVersion.replace("V", "");
                } else if (serverVersion.contains("v")) {
                    serverVersion = serverVersion.replace("v", "");
                }
                strings = serverVersion.split("\\.");
                // A server version with fewer than two parts is reported as up to date instead of
                // reaching the index lookups.
                if (strings == null || strings.length < 2) {
                    showToast(getString(R.string.string_firmware_is_last_version));
                    return;
                } else {
                    if (strings.length >= 3) {
                        serverVersionNumber = Integer.parseInt(strings[0]) * 100000000L + Integer.parseInt(strings[1]) * 10000 + Integer.parseInt(strings[2]);
                    } else {
                        serverVersionNumber = Integer.parseInt(strings[0]) * 100000000L + Integer.parseInt(strings[1]) * 10000;
                    }
                    // Strictly greater: equal ranks, such as "1.2" and "1.2.0", report the latest
                    // version.
                    if (serverVersionNumber > currentVersionNumber) {
                        /*=======更新版本========*/
                        if (mFirmwareUpgradeType == 2) {
                            FirmwareXkyUpgradeActivity.startFirmwareUpgradeActivity(mContext, false);
                        } else if (mFirmwareUpgradeType == 7) {
                            FirmwareXkyUpgradeActivity.startFirmwareUpgradeActivity(mContext, false);
                        } else if (mFirmwareUpgradeType == 1 || mFirmwareUpgradeType == 3 || mFirmwareUpgradeType == 5) {
                            FirmwareUpgradeActivity.startFirmwareUpgradeActivity(mContext, false);
                        }
                    } else {
                        showToast(getString(R.string.string_firmware_is_last_version));
                    }
                }
            }
        } catch (Exception e) {
            // JSON errors and parse failures of either version end here and are reported as up to
            // date.
            showToast(getString(R.string.string_firmware_is_last_version));
            LogUtil.e(TAG, "handleFirmwareGoto error");
            return;
        }
    }

    /**
     * True while a type 9 or default-branch find command is pending, and blocks repeat find taps.
     */
    private boolean isLoadFindDevice;
    private Runnable mFindDeviceLoadRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears the throttle for the next find-device tap.
            isLoadFindDevice = false;
            if (mLoadAnimator != null) {
                mLoadAnimator.cancel();
                mLoadAnimator.end();
            }
        }
    };
    private ObjectAnimator mLoadAnimator;

    private void showFindDeviceDialog() {
        // Cannot be dismissed by back or outside touches; only its button closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.string_tip);
        builder.setMessage(R.string.find_device);
        builder.setPositiveButton(R.string.sure, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    public void onResponseFirmwareSuccess(FirmwareUpdateBean firmwareUpdateBean) {
        super.onResponseFirmwareSuccess(firmwareUpdateBean);
        // Runs after the presenter's firmware check; it decides the marker and whether to push an
        // upgrade.
        String currentFirmwareVersion = (String) SPUtils.get(mContext, "FIRMWARE_INFO", "FIRMWARE_VERSION", "");
        if (currentFirmwareVersion == null || TextUtils.isEmpty(currentFirmwareVersion)) {
            mFirmwareNewIv.setVisibility(View.GONE);
            return;
        }
        // Uses the same ranking as handleFirmwareGoto, but parse errors are caught separately per
        // side.
        String[] strings = currentFirmwareVersion.split("\\.");
        long currentVersionNumber;
        // Same ranking as in handleFirmwareGoto: "2.1.4" gives 2*100000000 + 1*10000 + 4 = 200010004.
        try {
            if (strings.length >= 3) {
                currentVersionNumber = Integer.parseInt(strings[0]) * 100000000L + Integer.parseInt(strings[1]) * 10000 + Integer.parseInt(strings[2]);
            } else {
                currentVersionNumber = Integer.parseInt(strings[0]) * 100000000L + Integer.parseInt(strings[1]) * 10000;
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            mFirmwareNewIv.setVisibility(View.GONE);
            return;
        }
        if (firmwareUpdateBean == null || TextUtils.isEmpty(firmwareUpdateBean.getVersion())) {
            mFirmwareNewIv.setVisibility(View.GONE);
        } else {
            String serverVersion = firmwareUpdateBean.getVersion();
            // Read before the V/v stripping; it decides between opening the upgrade screen
            // directly and showing the notice.
            boolean isForceUpdate = firmwareUpdateBean.isForceUpdate();
            long serverVersionNumber;
            if (serverVersion.contains("V")) {
                serverVersion = serverVersion.replace("V", "");
            } else if (serverVersion.contains("v")) {
                serverVersion = serverVersion.replace("v", "");
            }
            strings = serverVersion.split("\\.");
            // Guards the index lookups, so only NumberFormatException can be thrown from the
            // server-side parse.
            if (strings == null || strings.length < 2) {
                mFirmwareNewIv.setVisibility(View.GONE);
            } else {
                try {
                    if (strings.length >= 3) {
                        serverVersionNumber = Integer.parseInt(strings[0]) * 100000000L + Integer.parseInt(strings[1]) * 10000 + Integer.parseInt(strings[2]);
                    } else {
                        serverVersionNumber = Integer.parseInt(strings[0]) * 100000000L + Integer.parseInt(strings[1]) * 10000;
                    }
                } catch (NumberFormatException e) {
                    mFirmwareNewIv.setVisibility(View.GONE);
                    return;
                }
                if (serverVersionNumber > currentVersionNumber) {
                    mFirmwareNewIv.setVisibility(View.VISIBLE);
                    // A forced update opens the upgrade screen without asking, using the same type
                    // rule as handleFirmwareGoto; otherwise only the notice dialog appears.
                    if (isForceUpdate) {
                        if (mFirmwareUpgradeType == 2) {
                            FirmwareXkyUpgradeActivity.startFirmwareUpgradeActivity(mContext, false);
                        } else if (mFirmwareUpgradeType == 7) {
                            FirmwareXkyUpgradeActivity.startFirmwareUpgradeActivity(mContext, false);
                        } else if (mFirmwareUpgradeType == 1 || mFirmwareUpgradeType == 3 || mFirmwareUpgradeType == 5) {
                            FirmwareUpgradeActivity.startFirmwareUpgradeActivity(mContext, false);
                        }
                    } else {
                        showNewFirmwareDialog();
                    }
                } else {
                    mFirmwareNewIv.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Built on first use and reused after that; it cannot be dismissed except by its button.
     */
    private void showNewFirmwareDialog() {
        if (mNewFirmwareDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.string_tip);
            builder.setMessage(R.string.string_new_firmware_tips);
            builder.setPositiveButton(R.string.sure, (dialog, which) -> {
                dialog.dismiss();
            });
            builder.setCancelable(false);
            mNewFirmwareDialog = builder.create();
        }
        mNewFirmwareDialog.show();
    }

    private void showDownPop(View view) {
        // Returns while a popup is already showing, so taps on the menu do not stack popups.
        if (mPopupWindow != null && mPopupWindow.isShowing()) return;
        mPopupWindow = new CommonPopupWindow.Builder(mContext)
                .setBackGroundLevel(1.0f)
                .setView(R.layout.view_device_pop)
                .setAnimationStyle(R.style.Pop_Anim_Down)
                .setViewOnclickListener((view1, position) -> {
                    RelativeLayout addLayout, scanLayout;
                    addLayout = view1.findViewById(R.id.rl_add);
                    scanLayout = view1.findViewById(R.id.rl_scan);
                    addLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The add entry goes to the search screen, like the unbound layout's
                            // button.
                            mIsSearch = true;
                            startScanDevice();
                            mPopupWindow.dismiss();
                        }
                    });
                    scanLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The scan entry is skipped while a MAC scan runs, but the popup still
                            // closes.
                            if (!mIsScan)
                                startScanQRCode();
                            mPopupWindow.dismiss();
                        }
                    });
                })
                .setOutsideTouchable(true)
                .create();

        mPopupWindow.showAsDropDown(view);
    }

    private void showBindDownPop(View view) {
        // Same guard as showDownPop; this variant holds only the unbind entry.
        if (mPopupWindow != null && mPopupWindow.isShowing()) return;
        mPopupWindow = new CommonPopupWindow.Builder(mContext)
                .setBackGroundLevel(1.0f)
                .setView(R.layout.view_device_pop2)
                .setAnimationStyle(R.style.Pop_Anim_Down)
                .setViewOnclickListener((view1, position) -> {
                    RelativeLayout deleteLayout;
                    deleteLayout = view1.findViewById(R.id.rl_delete);
                    deleteLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The popup closes before the confirmation dialog opens.
                            mPopupWindow.dismiss();
                            showUnBindReminder();
                        }
                    });
                })
                .setOutsideTouchable(true)
                .create();

        mPopupWindow.showAsDropDown(view);
    }

    @Override
    public void onResponseFirmwareFail() {
        super.onResponseFirmwareFail();
        // A failed firmware check hides the marker instead of leaving a stale one.
        mFirmwareNewIv.setVisibility(View.GONE);
    }

    /*====================Listener========================*/
    @Override
    public void onResponseConnectSuccess() {
        // Ends any scan state, drops the loading view and marks the device bound before refreshing
        // the title and switches; the row list is not rebuilt here.
        super.onResponseConnectSuccess();
        hideLoading();
        mIsScan = false;
        mBindDeviceLayout.setVisibility(View.VISIBLE);
        mNoBindDeviceLayout.setVisibility(View.GONE);
        isBind = true;
        initDeviceTitle();
        initDeviceInfo();
    }

    @Override
    public void onResponseConnectFail() {
        // Only the title is refreshed; isBind and the layouts stay as they were, so a bound device
        // shows as disconnected.
        super.onResponseConnectFail();
        LogUtil.e(getClass().getSimpleName(), "onResponseConnectFail");
        hideLoading();
        mIsScan = false;
        initDeviceTitle();
    }

    @Override
    public void onResponseConnecting() {
        super.onResponseConnecting();
        initDeviceTitle();
    }

    @Override
    public void onResponseUnbind() {
        // Hides the bound layout and every model-specific row, so nothing from the old device
        // shows until initDeviceList runs again.
        super.onResponseUnbind();
        isBind = false;
        mNoBindDeviceLayout.setVisibility(View.VISIBLE);
        mBindDeviceLayout.setVisibility(View.GONE);
        mRaiseHandLayout.setVisibility(View.GONE);
        mHeartDetectionLayout.setVisibility(View.GONE);
        mFirmwareVersionLayout.setVisibility(View.GONE);
        mDialLayout.setVisibility(View.GONE);
        mEcgDetectionLayout.setVisibility(View.GONE);
        mMenstrualAssistantLayout.setVisibility(View.GONE);
        mSyncContactLayout.setVisibility(View.GONE);
        mNotificationLayout.setVisibility(View.GONE);
        mCallReminderLayout.setVisibility(View.GONE);
        mSMSReminderLayout.setVisibility(View.GONE);
        mBluetoothCallLayout.setVisibility(View.GONE);
        mQrCodeLayout.setVisibility(View.GONE);
        mTimeSystemLayout.setVisibility(View.GONE);
        mNFCLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResponseDeviceVersion() {
        super.onResponseDeviceVersion();
        // Falls back to "--" when no version is stored.
        mDeviceVersionTv.setText((String) SPUtils.get(mContext, "FIRMWARE_INFO", "FIRMWARE_VERSION", "--"));
    }

    /**
     * Request code for the notification listener settings opened from onClick.
     */
    private static final int REQUEST_NOTIFICATION = 104;
    /**
     * One shared Intent for the system notification listener settings page.
     */
    private static final Intent NOTIFICATION_LISTENER_INTENT = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logs every result before the request code is checked.
        LogUtil.e(getClass().getSimpleName(), "onActivityResult = " + requestCode + " ; " + resultCode);
        if (requestCode == REQUEST_NOTIFICATION) {
            // Listener access is checked again on return, since the user may have left the
            // settings page without enabling it.
            if (Utils.isNotificationEnabled(mContext)) {
                // 跳转消息通知列表页面
                NotificationListActivity.startNotificationListActivity(mContext);
            }
        } else if (requestCode == CAPTURE_REQUEST_CODE) {
            // Both a missing Intent and missing extras are ignored without a message.
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // RESULT_TYPE: 1 识别成功, 0 识别失败
            if (bundle.getInt("RESULT_TYPE") == 1) {
                // A recognised code goes to the presenter; a RESULT_TYPE of 0 shows the
                // unsupported toast, and any other value does nothing.
                String result = bundle.getString("RESULT_STRING");
                mPresenter.handleQRCode(result);
            } else if (bundle.getInt("RESULT_TYPE") == 0) {
                showToast(getString(R.string.string_device_qr_not_supported));
            }
        }
    }

    @Override
    public void onScanNoSupport() {

    }

    @Override
    public void onScanDevice(BluetoothLeDevice connectDevice) {
        // Results without a BluetoothDevice are skipped; the MAC must equal mMacAddress exactly,
        // including letter case, for String.equals to match.
        if (connectDevice.getDevice() != null) {
            String scanMac = connectDevice.getDevice().getAddress();
            if (mMacAddress.equals(scanMac)) {
                // The timeout is removed first so it cannot stop the scan or show "not found"
                // after a match.
                mHandler.removeCallbacks(mScanTimeoutRunnable);
                // "audio_ble_connect" is stored as false before the connection screen starts.
                SPUtils.put(BaseApp.getInstance(), "audio_ble_connect", false);
                BleProfileManager.getInstance().stopScanDevice();
                // The device type from the scan result is set before the connect screen opens, so
                // the rest of the app sees the new model's type.
                BleProfileManager.getInstance().setDeviceType(connectDevice.getDeviceType());
                // 跳转连接
                ConnectProgressActivity.startConnectProgressActivity(getActivity(), connectDevice.getDeviceName(), connectDevice, CONNECT_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onUnknownTypeScanDevice(BluetoothLeDevice connectDevice) {

    }

    @Override
    public void onAlreadyScan() {

    }

    @Override
    public void onScanFail(String errorMsg) {

    }

    @Override
    public void onChangeDeviceAdapterInfo() {
        super.onChangeDeviceAdapterInfo();
        // New adapter data changes which rows apply, so the list is rebuilt.
        initDeviceList();
    }

    @Override
    public void onResponseUserInfo() {
        super.onResponseUserInfo();
        // Fresh user info can change the adapter data, so the row list is rebuilt as well.
        initDeviceList();
    }

    /*==============Method=============*/

    private void initDeviceTitle() {
        // The name comes from the "deviceName" preference and is empty after an unbind.
        mDeviceNameTv.setText((String) SPUtils.get(mContext, "deviceName", ""));
        if (isBind) {
            // 设备已经绑定
            if (BleProfileManager.getInstance().getConnectState() == 2) {
                mConnectStateTv.setText(getString(R.string.string_connected));
                // 判断是否正在同步数据
                if (AutoSynHealthData.get().isSynData()) {
                    mSynDataTv.setEnabled(false);
                    // Sync steps 0 to 4 map to the start text, then 20%, 40%, 60% and 80%; any
                    // other value is shown as 100%.
                    if (AutoSynHealthData.get().getSynDataProgress() == 0) {
                        mSynDataTv.setText(getString(R.string.is_syn_data));
                    } else if (AutoSynHealthData.get().getSynDataProgress() == 1) {
                        // 步数已经请求完成
                        mSynDataTv.setText(getString(R.string.is_syn_ing_data, "20%"));
                    } else if (AutoSynHealthData.get().getSynDataProgress() == 2) {
                        // 请求睡眠数据
                        mSynDataTv.setText(getString(R.string.is_syn_ing_data, "40%"));
                    } else if (AutoSynHealthData.get().getSynDataProgress() == 3) {
                        // 请求心率数据
                        mSynDataTv.setText(getString(R.string.is_syn_ing_data, "60%"));
                    } else if (AutoSynHealthData.get().getSynDataProgress() == 4) {
                        mSynDataTv.setText(getString(R.string.is_syn_ing_data, "80%"));
                    } else {
                        // 数据同步完成
                        mSynDataTv.setText(getString(R.string.is_syn_ing_data, "100%"));
                    }
                } else {
                    // The sync button is enabled only when connected and idle; every other branch
                    // here disables it.
                    mSynDataTv.setEnabled(true);
                    mSynDataTv.setText(getString(R.string.syn_data));
                }
                // Battery is a stored int with 0 as default, shown as for example "85%".
                int battery = (int) SPUtils.get(mContext, "battery", 0);
                mBatteryTv.setText((int) battery + "%");
            } else if (BleProfileManager.getInstance().getConnectState() == 1) {
                // State 1 is shown as connecting; any state other than 1 or 2 counts as
                // disconnected.
                mConnectStateTv.setText(getString(R.string.string_connecting));
                mSynDataTv.setEnabled(false);
                mSynDataTv.setText(getString(R.string.syn_data));
            } else {
                mConnectStateTv.setText(getString(R.string.string_disconnected));
                mSynDataTv.setEnabled(false);
                mSynDataTv.setText(getString(R.string.syn_data));
            }
        } else {
            // An unbound device always shows as not connected, whatever the Bluetooth state.
            mConnectStateTv.setText(getString(R.string.string_not_connect));
            mSynDataTv.setEnabled(false);
            mSynDataTv.setText(getString(R.string.syn_data));

        }
    }

    private void initDeviceInfo() {
        // 设置固件版本号
        mDeviceVersionTv.setText((String) SPUtils.get(mContext, "FIRMWARE_INFO", "FIRMWARE_VERSION", ""));
        // Switch icons are drawn from stored values, not queried from the watch.
        isCheckRaiseHand = (boolean) SPUtils.get(mContext, "RAISE_BRIGHT", false);
        mRaiseHandSwitchButton.setImageResource(isCheckRaiseHand ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
        isCheckCall = (boolean) SPUtils.get(mContext, "tb_call_notify", false);
        if (isCheckCall) {
            // All three grants are needed for the call switch; on API 26 and later
            // ANSWER_PHONE_CALLS is needed too, so a revoked grant turns the stored flag off.
            boolean phoneState = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            boolean phoneContacts = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
            boolean callLogInit = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED;
            boolean hasAnswerCalls;
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                hasAnswerCalls = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED;
            } else {
                hasAnswerCalls = true;
            }
            if (!phoneState || !phoneContacts || !callLogInit || !hasAnswerCalls) {
                SPUtils.put(mContext, "tb_call_notify", false);
                isCheckCall = false;
            }
        }
        mCallReminderSwitchButton.setImageResource(isCheckCall ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
        isCheckSms = (boolean) SPUtils.get(mContext, "tb_sms_notify", false);
        if (isCheckSms) {
            // The SMS switch stays on only with both RECEIVE_SMS and READ_CONTACTS still granted.
            boolean phoneState = ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED;
            boolean phoneContacts = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
            if (!phoneState || !phoneContacts) {
                SPUtils.put(mContext, "tb_sms_notify", false);
                isCheckSms = false;
            }
        }
        mSmsReminderSwitchButton.setImageResource(isCheckSms ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
        boolean isCameraSwitch = (boolean) SPUtils.get(mContext, "tb_camera_notify", false);
        // The camera switch is drawn from the stored flag with no permission check.
        mMtkCameraSwitchButton.setImageResource(isCameraSwitch ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
    }

    /**
     * 初始化设备列表
     */
    private void initDeviceList() {
        // Cached adapter data from UserOperationManager is preferred; the presenter's local copy
        // is the fallback, and when both are null the per-type defaults below apply.
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if (deviceAdapterData == null) {
            deviceAdapterData = mPresenter.queryLocalDeviceAdapterData();
        }
        if (deviceAdapterData != null) {
            // Each feature flag in the adapter data shows or hides its row directly.
            mRaiseHandLayout.setVisibility(deviceAdapterData.getWristScreen() ? View.VISIBLE : View.GONE);
            mHeartDetectionLayout.setVisibility(deviceAdapterData.getHeartCheck() ? View.VISIBLE : View.GONE);
            mDisturbModeLayout.setVisibility(deviceAdapterData.getNotDisturbMode() ? View.VISIBLE : View.GONE);
            mSedentaryReminderLayout.setVisibility(deviceAdapterData.getSedentaryReminder() ? View.VISIBLE : View.GONE);
            mWaterReminderLayout.setVisibility(deviceAdapterData.getDrinkingWaterReminder() ? View.VISIBLE : View.GONE);
            mAlarmLayout.setVisibility(deviceAdapterData.getAlarm() ? View.VISIBLE : View.GONE);
            mReminderModeLayout.setVisibility(deviceAdapterData.getReminderMode() ? View.VISIBLE : View.GONE);
            // 显示本地的升级包
            Integer fwFormVersion = deviceAdapterData.getNewFwUpdate();
            // A null firmware value hides the row; a value from 1 to 7 shows it and sets the
            // upgrade type, and a value such as 0 or 8 leaves both as they were.
            if (fwFormVersion == null) {
                mFirmwareVersionLayout.setVisibility(View.GONE);
            } else {
                if (fwFormVersion > 0 && fwFormVersion < 8) {
                    mFirmwareUpgradeType = fwFormVersion;
                    mFirmwareVersionLayout.setVisibility(View.VISIBLE);
                }
            }
            Integer newDialCenter = deviceAdapterData.getNewDialCenter();
            if (newDialCenter == null) {
                mDialLayout.setVisibility(View.GONE);
            } else {
                // Same range rule for the dial row: 3 is accepted and shown, 0 or 8 leaves the row
                // and mDialUpgradeType unchanged.
                if (newDialCenter > 0 && newDialCenter < 8) {
                    mDialUpgradeType = newDialCenter;
                    mDialLayout.setVisibility(View.VISIBLE);
                }
            }
            mFindDeviceLayout.setVisibility(deviceAdapterData.getFindBracelet() ? View.VISIBLE : View.GONE);
            // Types 2 and 6 use the camera switch row instead of the camera action row; exactly
            // one of the two is visible after this step.
            if (BleProfileManager.getInstance().getDeviceType() == 2 || BleProfileManager.getInstance().getDeviceType() == 6) {
                mMtkCameraLayout.setVisibility(deviceAdapterData.getCameraSwitch() ? View.VISIBLE : View.GONE);
                mCameraLayout.setVisibility(View.GONE);
            } else {
                mCameraLayout.setVisibility(deviceAdapterData.getPhoto() ? View.VISIBLE : View.GONE);
                mMtkCameraLayout.setVisibility(View.GONE);
            }
            // Contacts sync is offered for types 3 and 9, and for type 4 only when the wristband
            // version reports extended contacts; each needs a positive contact limit, and other
            // types leave the row as it was.
            if (BleProfileManager.getInstance().getDeviceType() == 3) {
                ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
                if (userInfo != null) {
                    userInfo.getGender();
                }
                Integer maxContact = deviceAdapterData.getMaxContact();
                mSyncContactLayout.setVisibility(maxContact != null && maxContact > 0 ? View.VISIBLE : View.GONE);
            } else if (BleProfileManager.getInstance().getDeviceType() == 4
                    && WristbandApplication.getWristbandManager().getWristbandConfig() != null
                    && WristbandApplication.getWristbandManager().getWristbandConfig().getWristbandVersion() != null
                    && WristbandApplication.getWristbandManager().getWristbandConfig().getWristbandVersion().isExtContacts()) {
                Integer maxContact = deviceAdapterData.getMaxContact();
                mSyncContactLayout.setVisibility(maxContact != null && maxContact > 0 ? View.VISIBLE : View.GONE);
            } else if (BleProfileManager.getInstance().getDeviceType() == 9) {
                ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
                if (userInfo != null) {
                    userInfo.getGender();
                }
                Integer maxContact = deviceAdapterData.getMaxContact();
                mSyncContactLayout.setVisibility(maxContact != null && maxContact > 0 ? View.VISIBLE : View.GONE);
            }
            QRCodeSetting qrCodeSetting = UserOperationManager.get().getQRCodeSetting();
            if(qrCodeSetting == null){
                Log.i(TAG,"is null");
            }else{
                Log.i(TAG,"not null" + qrCodeSetting.toString());
            }
            // The QR row depends only on the stored QRCodeSetting, not on the adapter data.
            mQrCodeLayout.setVisibility(qrCodeSetting == null ? View.GONE : View.VISIBLE);
            // One notification flag drives the notification, call and SMS rows together.
            boolean notificationEnabled = deviceAdapterData.getMessagerNotification();
            mNotificationLayout.setVisibility(notificationEnabled ? View.VISIBLE : View.GONE);
            mCallReminderLayout.setVisibility(notificationEnabled ? View.VISIBLE : View.GONE);
            mSMSReminderLayout.setVisibility(notificationEnabled ? View.VISIBLE : View.GONE);
            mBluetoothCallLayout.setVisibility(deviceAdapterData.getBluetoothCall() ? View.VISIBLE : View.GONE);
            mNFCLayout.setVisibility(deviceAdapterData.getNfc() ? View.VISIBLE : View.GONE);
            // 是否显示心电图
            mEcgDetectionLayout.setVisibility(deviceAdapterData.getEcg() ? View.VISIBLE : View.GONE);
            // 设置设备图标
            String icon = deviceAdapterData.getIcon();
            // An empty icon URL leaves the current logo in place.
            if (!TextUtils.isEmpty(icon)) {
                ImageLoadUtil.getInstance(mContext).loadImage(icon, mLogoIv);
            }
        } else {
            //初始化按需的功能显示
            if (BleProfileManager.getInstance().getDeviceType() == 2) {
                mRaiseHandLayout.setVisibility(View.GONE);
                mHeartDetectionLayout.setVisibility(View.GONE);
                mDisturbModeLayout.setVisibility(View.GONE);
                mSedentaryReminderLayout.setVisibility(View.GONE);
                mWaterReminderLayout.setVisibility(View.GONE);
                mAlarmLayout.setVisibility(View.GONE);
                mReminderModeLayout.setVisibility(View.GONE);
                mFirmwareVersionLayout.setVisibility(View.GONE);
                mMtkCameraLayout.setVisibility(View.VISIBLE);
                mCameraLayout.setVisibility(View.GONE);
            } else if (BleProfileManager.getInstance().getDeviceType() == 6) {
                mRaiseHandLayout.setVisibility(View.GONE);
                mHeartDetectionLayout.setVisibility(View.GONE);
                mDisturbModeLayout.setVisibility(View.GONE);
                mSedentaryReminderLayout.setVisibility(View.GONE);
                mWaterReminderLayout.setVisibility(View.GONE);
                mAlarmLayout.setVisibility(View.GONE);
                mReminderModeLayout.setVisibility(View.GONE);
                mFirmwareVersionLayout.setVisibility(View.GONE);
                mMtkCameraLayout.setVisibility(View.GONE);
                mCameraLayout.setVisibility(View.GONE);
            } else {
                mRaiseHandLayout.setVisibility(View.VISIBLE);
                mHeartDetectionLayout.setVisibility(View.VISIBLE);
                mDisturbModeLayout.setVisibility(View.VISIBLE);
                mSedentaryReminderLayout.setVisibility(View.VISIBLE);
                mWaterReminderLayout.setVisibility(View.VISIBLE);
                mAlarmLayout.setVisibility(View.VISIBLE);
                mReminderModeLayout.setVisibility(View.VISIBLE);
                mFirmwareVersionLayout.setVisibility(View.VISIBLE);
                mMtkCameraLayout.setVisibility(View.GONE);
                mCameraLayout.setVisibility(View.VISIBLE);
            }
            // These assignments run after the per-type block and override it: the camera row ends
            // visible and the firmware row hidden for every type.
            mEcgDetectionLayout.setVisibility(View.GONE);
            mFindDeviceLayout.setVisibility(View.VISIBLE);
            mCameraLayout.setVisibility(View.VISIBLE);
            // 隐藏部分功能
            mFirmwareVersionLayout.setVisibility(View.GONE);
            mDialLayout.setVisibility(View.GONE);
            mMenstrualAssistantLayout.setVisibility(View.GONE);
            // Contacts sync is offered here only for type 4 with extended contacts; every other
            // type hides the row.
            if (BleProfileManager.getInstance().getDeviceType() == 4
                    && WristbandApplication.getWristbandManager().getWristbandConfig() != null
                    && WristbandApplication.getWristbandManager().getWristbandConfig().getWristbandVersion() != null
                    && WristbandApplication.getWristbandManager().getWristbandConfig().getWristbandVersion().isExtContacts()) {
                mSyncContactLayout.setVisibility(View.VISIBLE);
            } else {
                mSyncContactLayout.setVisibility(View.GONE);
            }
            // Rows that depend on server data stay hidden when no adapter data exists.
            mNotificationLayout.setVisibility(View.GONE);
            mCallReminderLayout.setVisibility(View.GONE);
            mSMSReminderLayout.setVisibility(View.GONE);
            mBluetoothCallLayout.setVisibility(View.GONE);
            mQrCodeLayout.setVisibility(View.GONE);
            mNFCLayout.setVisibility(View.GONE);
        }
        // Type 4 relabels the camera and heart rows, whichever data path ran above.
        if (BleProfileManager.getInstance().getDeviceType() == 4) {
            mCameraTitleTv.setText(getString(R.string.shake_camera));
            mHeartTitleTv.setText(getString(R.string.health_detection));
        } else {
            mCameraTitleTv.setText(getString(R.string.camera));
            mHeartTitleTv.setText(getString(R.string.heart_detection));
        }
        // Runs on both paths, so the time system row is always hidden after a refresh.
        mTimeSystemLayout.setVisibility(View.GONE);
        List<String> reminderModes = Arrays.asList(getResources().getStringArray(R.array.reminder_mode_array));
        int remindMode = ((int) SPUtils.get(mContext, "ALARM_MODE", 3));
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        // Events are compared by message string; anything unknown is ignored.
        super.onMessageEvent(event);
        if (event != null) {
            switch (event.getMessage()) {
                case "receive_step_data_start":
                    /*===============数据同步中================*/
                    mSynDataTv.setEnabled(false);
                    if (mAnimator != null) {
                        mAnimator.start();
                    }
                    mSynDataTv.setText(getString(R.string.is_syn_data));
                    break;
                case "receive_data_time_out":
                    /*===============同步数据超时================*/
                    if (mAnimator != null) {
                        mAnimator.cancel();
                    }
                    initDeviceTitle();
                    break;
                case "receive_step_data_success":
                    /*===============步数数据同步成功================*/
                    mSynDataTv.setEnabled(false);
                    mSynDataTv.setText(getString(R.string.is_syn_ing_data, "20%"));
                    break;
                case "receive_sleep_data_success":
                    /*===============睡眠数据同步成功================*/
                    mSynDataTv.setEnabled(false);
                    mSynDataTv.setText(getString(R.string.is_syn_ing_data, "40%"));
                    break;
                case "receive_heart_data_success":
                    /*==============心率数据同步完成============*/
                    mSynDataTv.setEnabled(false);
                    mSynDataTv.setText(getString(R.string.is_syn_ing_data, "60%"));
                    break;
                case "receive_four_data_success":
                    /*==============第四项数据同步完成============*/
                    mSynDataTv.setEnabled(false);
                    mSynDataTv.setText(getString(R.string.is_syn_ing_data, "80%"));
                    break;
                case "receive_data_success":
                    /*================数据同步完成===============*/
                    mSynDataTv.setEnabled(false);
                    if (mAnimator != null) {
                        mAnimator.cancel();
                    }
                    mSynDataTv.setText(getString(R.string.syn_data_success));
                    mHandler.postDelayed(() -> {
                        Toast.makeText(mContext, getString(R.string.syn_data_success), Toast.LENGTH_SHORT).show();
                        initDeviceTitle();
                    }, 1000);
                    break;
                case "receive_progress_data_success":
                    // Carries a percentage as an Integer; a null object leaves the text unchanged.
                    Integer progress = (Integer) event.getObject();
                    if (progress != null) {
                        mSynDataTv.setEnabled(false);
                        mSynDataTv.setText(getString(R.string.is_syn_ing_data, progress + "%"));
                    }
                    break;
                case "receive_atk_unbind_device":
                    // 解绑设备
                    if (NetWorkUtils.isConnect(mContext)) {
                        if (mPresenter != null) {
                            mPresenter.unbindDevice();
                        }
                    } else {
                        onResponseUnBindDeviceSuccess();
                    }
                    break;
                case "receive_five_data_success":
                    // 第五项数据同步完成
                    mSynDataTv.setEnabled(false);
                    if (mAnimator != null) {
                        mAnimator.cancel();
                    }
                    mSynDataTv.setText(getString(R.string.is_syn_ing_data, "100%"));
                    break;
                case "receive_find_device_response":
                    // The watch answered, so the 10 s reset is replaced by one that fires after
                    // 1000 ms.
                    mHandler.removeCallbacks(mFindDeviceLoadRunnable);
                    mHandler.postDelayed(mFindDeviceLoadRunnable, 1 * 1000);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResponseDeviceRaiseHand() {
        super.onResponseDeviceRaiseHand();
        // The watch's value has already been stored; this redraws the switch from the preference.
        isCheckRaiseHand = (boolean) SPUtils.get(mContext, "RAISE_BRIGHT", false);
        mRaiseHandSwitchButton.setImageResource(isCheckRaiseHand ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
    }

    @Override
    public void onResponseUnBindDeviceSuccess() {
        super.onResponseUnBindDeviceSuccess();
        // Clears the cached adapter data and the sync state before the stored bind data, so
        // refreshes after this point do not use the old model.
        UserOperationManager.get().resetDeviceAdapterData();
        AutoSynHealthData.get().unbindDevice();
        // One editor and a single apply clear the bind flag, name, MAC, battery, session key and
        // related values together.
        SPUtils.getEditor(mContext)
                .putBoolean("bind_device", false)
                .putString("deviceName", "")
                .putString("mac", "")
                .putInt("battery", 0)
                .putString("bind_device_server_sessionkey", "")
                .putString("ra_firmware_cu", "")
                .putString("ra_dial", "")
                .putBoolean("bind_device2", false)
                .apply();
        // Removes the whole "FIRMWARE_INFO" file, so the firmware row checks fail until a new
        // device reports its version.
        SPUtils.clear(mContext, "FIRMWARE_INFO");
        // Resets the logo to the unbound picture at 176 by 314.
        ImageLoadUtil.getInstance(mContext).loadLocalImage(R.mipmap.ic_device_no_bind_bg, mLogoIv, 176, 314);
        // The device from getConnectDevice is read and posted before disconnectDevice runs.
        EventBus.getDefault().post(new MessageEvent("response_bind", BleProfileManager.getInstance().getConnectDevice()));
        BleProfileManager.getInstance().disconnectDevice();
        showToast(getString(R.string.string_unbind_success));
    }

    @Override
    public void onResponseUnBindDeviceFail() {
        super.onResponseUnBindDeviceFail();
        showToast(getString(R.string.string_unbind_fail));
    }

    @Override
    public void onResponseBindDeviceFail() {
        super.onResponseBindDeviceFail();
        showToast(getString(R.string.string_bind_fail));
    }

    /**
     * 判断手机是否有电话进行中
     *
     * @return true:有电话进行中 false:没有电话进行中
     */
    private boolean phoneIsInUse() {
        // Only OFFHOOK and RINGING count as in use; IDLE, a missing activity or a missing grant on
        // API 31 and later all give false.
        boolean phoneInUse = false;
        // From API 31 the call state needs READ_PHONE_STATE; without it the phone counts as idle.
        if (getActivity() != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            switch (telephonyManager.getCallState()) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    phoneInUse = true;
                    break;
            }
        }
        return phoneInUse;
    }

    private void startScanQRCode() {
        if (getActivity() == null) {
            return;
        }
        // Camera and storage are requested together; denial shows a tip and an error is ignored.
        new RxPermissions(getActivity()).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean b) {
                if (b) {
                    Intent intent = new Intent(getActivity(),
                            MyCaptureActivity2.class);
                    // Started from the fragment, so the result comes back to this onActivityResult
                    // with CAPTURE_REQUEST_CODE.
                    startActivityForResult(intent, CAPTURE_REQUEST_CODE);
                } else {
                    // 需要打开权限
                    showToast(getString(R.string.string_please_open_the_permission));
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void startScanDevice() {
        // Bluetooth must be on before permissions are asked; otherwise the user is sent towards
        // the Bluetooth settings.
        if (AutoConnect.get().getBluetoothAdapter().isEnabled()) {
            // A MAC scan needs the address from a QR result; the search path does not.
            if (!mIsSearch && TextUtils.isEmpty(mMacAddress)) {
                showToast(getString(R.string.string_please_scan_qr_first));
                return;
            }
            String[] permission;
            // From API 31 the Bluetooth scan and connect permissions are required together with
            // location; older versions ask for location only.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permission = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN};
            } else {
                permission = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            }
            PermissionManager.get().requestPermission(getActivity(), () -> {
                if (mIsSearch) {
                    ScanDeviceActivity.startScanDeviceActivity(mContext);
                } else {
                    // Loading is shown and mIsScan set before the scan starts, so onClick blocks
                    // new QR captures during the scan.
                    showLoading();
                    mIsScan = true;
                    try {
                        // Results arrive in onScanDevice; an exception is only printed, and the
                        // timeout still runs and resets the state.
                        BleProfileManager.getInstance().startScanDevice(this, mMacAddress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // After mScanTimeout, 30000 ms, mScanTimeoutRunnable stops the scan unless
                    // onScanDevice found the MAC first.
                    mHandler.postDelayed(mScanTimeoutRunnable, mScanTimeout);
                }
            }, permission);
        } else {
            // For one manufacturer, matched by Build.MANUFACTURER without regard to case, only a
            // toast is shown instead of the settings dialog.
            if ("KONKA".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
                showToast(getString(R.string.please_open_bluetooth));
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.string_tip);
            builder.setMessage(R.string.please_open_bluetooth);
            builder.setPositiveButton(R.string.sure, (dialog, which) -> {
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
            });
            Dialog openBluetoothDialog = builder.create();
            // Neither back nor an outside touch closes it; only its button, which opens the
            // Bluetooth settings, does.
            openBluetoothDialog.setCancelable(false);
            openBluetoothDialog.setCanceledOnTouchOutside(false);
            openBluetoothDialog.show();
        }
    }

    private Runnable mScanTimeoutRunnable = () -> {
        // The scan stops first; the UI reset is posted to the main thread and skipped when the
        // fragment has no activity.
        BleProfileManager.getInstance().stopScanDevice();
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                hideLoading();
                mIsScan = false;
                showToast(getString(R.string.string_device_not_found));
            });
        }
    };

    /**
     * Set only by onResponseQRSuccess; the MAC scan and onScanDevice both compare against it.
     */
    private String mMacAddress;

    @Override
    public void onResponseQRSuccess(QRCodeResp qrCodeResp) {
        // Any timer left from an earlier scan is removed first, so it cannot end the scan started
        // below.
        mHandler.removeCallbacks(mScanTimeoutRunnable);

        // A device the server reports as connected is not scanned for; only a toast appears.
        if (qrCodeResp.isConnect()) {
            showToast(getString(R.string.string_device_already_connected));
        } else {
            mMacAddress = qrCodeResp.getMacAddress();
            // mIsSearch false sends startScanDevice down the MAC scan path with the new address.
            mIsSearch = false;
            startScanDevice();
        }
    }

    @Override
    public void onResponseQRFail() {
        showToast(getString(R.string.string_device_qr_not_supported));
    }

    @Override
    public void onResponseDeviceTimeSystem() {
        super.onResponseDeviceTimeSystem();
        // Redraws the time system text from the "time_system" preference, which defaults to true.
        mTimeSystemTv.setText((boolean) SPUtils.get(mContext, "time_system", true) ? getString(R.string.an_hour_system) : getString(R.string.half_of_an_hour_system));
    }

    /*====时间制式选择======*/
    private OptionsPickerView mPvTimeSystemOptions;

    /**
     * The picker needs a connected device, and it is built once on first use; later opens reuse it
     * and keep its own selection.
     */
    private void chooseTimeSystem() {
        if (BleProfileManager.getInstance().getConnectState() == 2) {
            if (mPvTimeSystemOptions == null) {
                boolean isAnHourSystem = (boolean) SPUtils.get(mContext, "time_system", true);
                // The two inversions cancel out: a stored true gives selectIndex 1 and then
                // selection 0, the first item.
                int selectIndex = isAnHourSystem ? 1 : 0;
                List<String> systemPickerOptions = new ArrayList<>(2);
                systemPickerOptions.add(getString(R.string.an_hour_system));
                systemPickerOptions.add(getString(R.string.half_of_an_hour_system));
                mPvTimeSystemOptions = new OptionsPickerBuilder(mContext, (option1, option2, options3, v) -> {
                    // Option 0 stores true and option 1 stores false, the same mapping used for
                    // the initial selection.
                    mTimeSystemTv.setText(option1 == 0 ? getString(R.string.an_hour_system) : getString(R.string.half_of_an_hour_system));
                    SPUtils.put(mContext, "time_system", option1 == 0);
                    if (BleProfileManager.getInstance().getDeviceType() == 4) {
                        FunctionConfig functionConfig = new FunctionConfig();
                        // Only type 4 is sent a setting: flag 2 is enabled when the second option
                        // is picked, and errors are ignored.
                        functionConfig.setFlagEnable(2, option1 != 0);
                        WristbandApplication.getWristbandManager().setFunctionConfig(functionConfig).subscribe(new CompletableObserver() {
                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                            }
                        });
                    }
                })
                        .setCancelText(getString(R.string.cancel))
                        .setSubmitText(getString(R.string.sure))
                        .setTitleText(getString(R.string.time_system))
                        .setTitleSize(20)//标题文字大小
                        .setContentTextSize(18)//内容文字大小
                        .setDividerColor(getResources().getColor(R.color.color_EBEBEB))
                        .setSelectOptions(selectIndex == 1 ? 0 : 1)  //设置默认选中项
                        .setBgColor(Color.WHITE)
                        .setTitleBgColor(Color.WHITE)
                        .setTitleColor(getResources().getColor(R.color.color_888888))
                        .setCancelColor(getResources().getColor(R.color.color_ED3131))
                        .setSubmitColor(getResources().getColor(R.color.color_2C7AFF))
                        .setTextColorCenter(getResources().getColor(R.color.color_2A2A2A))
                        .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                        .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                        .setOutSideColor(0x00000000) //设置external(遮罩)部分的颜色。
                        .build();

                // The list order must stay as built, because option indexes map directly to the
                // stored flag.
                mPvTimeSystemOptions.setPicker(systemPickerOptions);//添加数据源
            }
            mPvTimeSystemOptions.show();
        } else {
            showToast(getString(R.string.please_connect_device_first));
        }
    }

    @Override
    public void onResponseAmzMac() {
        // Only runs for a connected type 3 device; each check below returns early, so the prompt
        // needs all of them to pass.
        if (BleProfileManager.getInstance().isConnected() && 3 == BleProfileManager.getInstance().getDeviceType()) {
            // 判断是否需要绑定亚马逊邮箱
            String email = UserOperationManager.get().getEmail();
            LogUtil.d(TAG, "email = " + email);
            // A valid stored email means the mailbox is bound and no prompt is needed.
            if (Utils.isEmail(email)) {
                return;
            }
            long shopId = UserOperationManager.get().getAmazonShopId();
            long merchantId = UserOperationManager.get().getAmazonMerchantId();
            // Either id still at -1 means the shop data is missing, so there is nothing to bind.
            if (shopId == -1 || merchantId == -1) {
                return;
            }
            boolean isBindEmailClicked = UserOperationManager.get().getAmazonBindEmailClicked();
            if (isBindEmailClicked) {
                return;
            }
            boolean isBindEmailReminder = UserOperationManager.get().getAmazonBindEmail();
            if (!isBindEmailReminder) {
                // 服务器不需要提示
                return;
            }
            // The stamp is a month-day string; an empty stamp or one from an earlier day allows
            // the prompt, and the same day's stamp blocks it.
            String lastValidateTime = (String) SPUtils.get(mContext, "amz_email_day", "");
            String currentTime = DateUtils.getCurrentSDFTime("MMdd");
            boolean isShowBindEmailDialog;
            if (lastValidateTime == null || "".equals(lastValidateTime)) {
                isShowBindEmailDialog = true;
            } else {
                isShowBindEmailDialog = !lastValidateTime.equals(currentTime);
            }
            if (isShowBindEmailDialog) {
                if (mAMZMailboxDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.string_amz_mailbox_bind_tip);
                    builder.setMessage(R.string.string_amz_mailbox_bind_message);
                    // Both buttons store today's stamp, so the prompt appears at most once per day
                    // whichever is chosen; the positive one also opens the bind screen with
                    // request code 1010.
                    builder.setPositiveButton(R.string.string_amz_next, (dialog, which) -> {
                        SPUtils.put(mContext, "amz_email_day", DateUtils.getCurrentSDFTime("MMdd"));
                        AmazonBindMailActivity.startAmazonBindMailActivity(getActivity(), 1010);
                        dialog.dismiss();
                    });
                    builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                        SPUtils.put(mContext, "amz_email_day", DateUtils.getCurrentSDFTime("MMdd"));
                        dialog.dismiss();
                    });
                    builder.setCancelable(false);
                    mAMZMailboxDialog = builder.create();
                }
                mAMZMailboxDialog.show();
            }
        }
    }
}
