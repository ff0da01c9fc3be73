/*
 * Settings screen for the watch's notifications and reminders: a four-column grid of toggle tiles
 * (incoming call, SMS, app notifications, and for some watches call audio and earphone), plus rows
 * for water and sedentary reminders, permissions, help and a firmware-update tip. initData builds
 * the tiles from stored flags, rechecked against the runtime permissions actually granted. It
 * decides whether the tip shows by comparing the stored watch firmware version with a stored
 * server offer. Tapping the call or SMS tile either turns it off and stores that, or asks for
 * permissions through PermissionHelper; CallPermissionCallback or SmsPermissionCallback then sets
 * the flag through the package-private accessors and redraws. The notification tile sends the user
 * to the system listener settings and picks up the return in onActivityResult, while onResume and
 * bus events keep the tiles current.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.MipmapRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.Manifest.permission;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.adapter.DeviceStatusAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.shortcuts.DeviceStatus;
import com.cylalia.lib_core.common.AccountManager;
import com.cylalia.lib_core.common.AudioBleManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.FirmwareUpdateBean;
import com.cylalia.lib_core.notification.NotificationReceiver;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;

import app.bluetooth.WatchBleManager;

import com.cylalia.lib_core.base.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class ReminderMoreSetActivity extends BaseActivity {

    /**
     * Shared by every instance; it is started with request code 104 from the notification tile, so
     * onActivityResult can pick up the user's return.
     */
    private static final Intent notificationSettingsIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
    private View firmwareTipLayout, drinkingWaterLayout, sedentaryReminderLayout;
    /**
     * Stays -1 until refreshFirmwareStatus finds a positive newFwUpdate in the cloud config;
     * checkFirmwareAndUpgrade picks the upgrade screen from it, and -1 falls through to the
     * message branch.
     */
    private int firmwareUpgradeType = -1;
    private RecyclerView statusRecyclerView;
    /**
     * Tiles in display order. The adapter always gets this same list, so adding to it or changing
     * a DeviceStatus in it only shows after setData is called again.
     */
    private List<DeviceStatus> statusList = new ArrayList<>();
    private DeviceStatus callStatus;
    private DeviceStatus smsStatus;
    private DeviceStatus notifyStatus;
    /**
     * Effective state of the call tile: the stored preference, forced to false by initStatusItems
     * when a required permission is missing, then flipped by taps and by CallPermissionCallback.
     */
    private boolean callNotifyEnabled;
    private boolean smsNotifyEnabled;
    /**
     * callAudioStatus and earphoneStatus are only put in the list for some watches, so they can
     * exist without being shown.
     */
    private DeviceStatus callAudioStatus;
    private DeviceStatus earphoneStatus;
    private DeviceStatusAdapter statusAdapter = new DeviceStatusAdapter();

    public static void start(Context context) {
        context.startActivity(new Intent(context, ReminderMoreSetActivity.class));
    }

    /**
     * These package-private accessors let the two permission callbacks in this package read and
     * change the toggle state and redraw the grid.
     */
    boolean getCallNotifyEnabled() {
        return callNotifyEnabled;
    }

    boolean getSmsNotifyEnabled() {
        return smsNotifyEnabled;
    }

    DeviceStatus getCallStatus() {
        return callStatus;
    }

    DeviceStatus getSmsStatus() {
        return smsStatus;
    }

    DeviceStatusAdapter getStatusAdapter() {
        return statusAdapter;
    }

    List<DeviceStatus> getStatusList() {
        return statusList;
    }

    void setCallNotifyEnabled(boolean enabled) {
        callNotifyEnabled = enabled;
    }

    void setSmsNotifyEnabled(boolean enabled) {
        smsNotifyEnabled = enabled;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_reminder_more_set;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // initStatusItems needs statusRecyclerView, which initEvent assigns, while the firmware
        // refresh copes with a missing tip view.
        refreshFirmwareStatus();
        initStatusItems();
    }


    @Override
    protected void initEvent() {
        setToolbarTitle(getString(StringResourceIds.app_notifications_permissions));
        firmwareTipLayout = findViewById(ViewIds.device_firmware_message_layout);
        statusRecyclerView = findViewById(ViewIds.rcy_status);
        drinkingWaterLayout = findViewById(ViewIds.device_water_reminder_layout);
        sedentaryReminderLayout = findViewById(ViewIds.device_sedentary_reminder_layout);
        drinkingWaterLayout.setOnClickListener(this);
        sedentaryReminderLayout.setOnClickListener(this);
        firmwareTipLayout.setOnClickListener(this);
        findViewById(ViewIds.device_permission_layout).setOnClickListener(this);
        findViewById(ViewIds.device_help_layout).setOnClickListener(this);

        // Both reminder rows show only when the cloud config exists and enables them; with no
        // config both stay hidden.
        DeviceAdapterData deviceCloudConfig = UserOperationManager.get().getDeviceAdapterData();
        if (deviceCloudConfig != null) {
            drinkingWaterLayout.setVisibility(deviceCloudConfig.getDrinkingWaterReminder() ? View.VISIBLE : View.GONE);
            sedentaryReminderLayout.setVisibility(deviceCloudConfig.getSedentaryReminder() ? View.VISIBLE : View.GONE);
        } else {
            drinkingWaterLayout.setVisibility(View.GONE);
            sedentaryReminderLayout.setVisibility(View.GONE);
        }

        // Clicks arrive as a grid position, and onStatusItemClick maps that to the tile's id,
        // because watch type 8 leaves out the call tile and shifts the rest.
        statusAdapter.setOnItemClickListener(this::onStatusItemClick);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 104 is the request code used when the notification tile opens the listener settings. The
        // result code is ignored and listener access is read again instead, because the user can
        // leave settings either way.
        if (104 == requestCode) {
            if (NumberUtils.isNotificationListenerEnabled(context)) {
                // From Android 11 (R), getInstalledPackages returns only the packages this app can
                // see, so a list of one or none means the app sees only itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    List<PackageInfo> packList = context.getPackageManager().getInstalledPackages(0);
                    // Only this app visible: package query permission is missing
                    if (packList.isEmpty() || packList.size() <= 1) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                        dialog.setTitle(getString(StringResourceIds.app_permission_read_app_title));
                        dialog.setMessage(getString(StringResourceIds.app_permission_read_app));
                        dialog.setPositiveButton(StringResourceIds.app_to_set2, (dialog1, which) -> {
                            dialog1.dismiss();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                            startActivity(intent);
                        });
                        dialog.setNegativeButton(StringResourceIds.cancel, null);
                        dialog.setCancelable(false);
                        dialog.create().show();
                    } else {
                        NotificationListActivity.start(context);
                    }
                } else {
                    NotificationListActivity.start(context);
                }
                // From API 26, startForegroundService is used, which obliges the started service
                // to call startForeground soon after; older versions use a plain start.
                if (Build.VERSION.SDK_INT >= 26) {
                    Intent intent = new Intent(this, NotificationReceiver.class);
                    startForegroundService(intent);
                } else {
                    Intent intent = new Intent(this, NotificationReceiver.class);
                    startService(intent);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each row id maps to one action. The two reminder rows share the connection and sync
        // checks and differ only in the mode passed to ReminderSetting2Activity: 0 for sedentary,
        // 1 for water.
        int i = v.getId();
        if (i == ViewIds.device_firmware_message_layout) {
            checkFirmwareAndUpgrade();

        } else if (i == ViewIds.device_sedentary_reminder_layout) {
            // Reminder settings open only while the watch link is connected and no data sync is
            // running; otherwise a toast explains and nothing opens.
            if (WatchBleManager.getInstance().getConnectionState() != BluetoothGatt.STATE_CONNECTED) {
                Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (AccountManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            ReminderSetting2Activity.start(context, 0);

        } else if (i == ViewIds.device_water_reminder_layout) {
            if (WatchBleManager.getInstance().getConnectionState() != BluetoothGatt.STATE_CONNECTED) {
                Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (AccountManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            ReminderSetting2Activity.start(context, 1);

        } else if (i == ViewIds.device_permission_layout) {
            PermissionManageActivity.start(context);

        } else if (i == ViewIds.device_help_layout) {
            WebActivity.start(context, WebActivity.TYPE_HELP);

        }
    }

    /**
     * Shows the firmware tip only when the server version is newer than the watch's stored version
     * and the update is not forced; every other outcome hides it. Parse errors are not caught
     * here: the only caller, refreshFirmwareStatus, catches them and leaves the visibility as it
     * was.
     */
    private void updateFirmwareTipVisibility(FirmwareUpdateBean firmwareServiceData) {
        String fireware = (String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_VERSION", "");
        // With no stored watch version there is nothing to compare, so the tip is hidden.
        if (fireware == null || TextUtils.isEmpty(fireware)) {
            if (firmwareTipLayout != null) {
                firmwareTipLayout.setVisibility(View.GONE);
            }
            return;
        }

        // For watch type 8 the version is the third dash-separated field, e.g. "X-Y-1.2.3" gives
        // "1.2.3".
        if (WatchBleManager.getInstance().getWatchType() == 8) {
            fireware = fireware.split("-")[2];
        }
        // Both cases of V are stripped, so "V1.2.3" and "v1.2.3" parse the same.
        if (fireware.contains("V")) {
            fireware = fireware.replace("V", "");
        }
        if (fireware.contains("v")) {
            fireware = fireware.replace("v", "");
        }
        // Version number as major * 1000000 + minor * 10000 + patch
        int fireNum, serviceVerNum;
        // E.g. "1.2.3" gives 1*1000000 + 2*10000 + 3 = 1020003, and "1.2" gives 1020000. The
        // ordering is only exact while minor stays below 100 and patch below 10000.
        String[] fireArray = fireware.split("\\.");
        if (fireArray.length >= 3) {
            fireNum = Integer.parseInt(fireArray[0]) * 1000000 +
                    Integer.parseInt(fireArray[1]) * 10000 +
                    Integer.parseInt(fireArray[2]);
        } else {
            fireNum = Integer.parseInt(fireArray[0]) * 1000000 +
                    Integer.parseInt(fireArray[1]) * 10000;
        }
        // A missing offer or an empty server version hides the tip.
        if (firmwareServiceData == null || TextUtils.isEmpty(firmwareServiceData.getVersion())) {
            if (firmwareTipLayout != null) {
                firmwareTipLayout.setVisibility(View.GONE);
            }
            return;
        }

        String firmwareServiceVer = firmwareServiceData.getVersion();
        // Read before the version string is rewritten; it only matters when the server version
        // turns out newer.
        boolean isMustUpdate = firmwareServiceData.isForceUpdate();
        if (WatchBleManager.getInstance().getWatchType() == 8) {
            firmwareServiceVer = firmwareServiceVer.split("-")[2];
        }
        if (firmwareServiceVer.contains("V")) {
            firmwareServiceVer = firmwareServiceVer.replace("V", "");
        }
        if (firmwareServiceVer.contains("v")) {
            firmwareServiceVer = firmwareServiceVer.replace("v", "");
        }
        String[] fireServiceArray = firmwareServiceVer.split("\\.");
        // The server version needs at least a major and a minor part; otherwise the tip is hidden.
        if (fireServiceArray.length < 2) {
            if (firmwareTipLayout != null) {
                firmwareTipLayout.setVisibility(View.GONE);
            }
            return;
        }
        if (fireServiceArray.length >= 3) {
            serviceVerNum = Integer.parseInt(fireServiceArray[0]) * 1000000 +
                    Integer.parseInt(fireServiceArray[1]) * 10000 +
                    Integer.parseInt(fireServiceArray[2]);
        } else {
            serviceVerNum = Integer.parseInt(fireServiceArray[0]) * 1000000 +
                    Integer.parseInt(fireServiceArray[1]) * 10000;
        }
        // E.g. server "1.3.0" (1030000) against watch "1.2.9" (1020009) counts as newer: the tip
        // shows if the update is optional and stays hidden if it is forced.
        if (serviceVerNum > fireNum) {
            if (isMustUpdate) {
                if (firmwareTipLayout != null) {
                    firmwareTipLayout.setVisibility(View.GONE);
                }
            } else {
                if (firmwareTipLayout != null) {
                    firmwareTipLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (firmwareTipLayout != null) {
                firmwareTipLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on a tap on the firmware tip. It repeats the comparison from
     * updateFirmwareTipVisibility on the stored values and, when the server version is newer,
     * opens the upgrade screen chosen by firmwareUpgradeType. isForceUpdate is not read here. Any
     * exception inside the try, such as malformed JSON, a short version string or a non-numeric
     * part, ends in the "latest version" message.
     */
    private void checkFirmwareAndUpgrade() {
        String fireware = (String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_VERSION", "");
        String firmwareInfo = (String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE", "");
        String firmwareCode = (String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "");
        // A missing watch version or firmware code is reported as a version error, whereas a
        // missing server offer below counts as already up to date.
        if (fireware == null || TextUtils.isEmpty(fireware) || TextUtils.isEmpty(firmwareCode)) {
            showMessage(getString(StringResourceIds.string_firmware_version_error));
            return;
        }
        if (firmwareInfo == null || TextUtils.isEmpty(firmwareInfo)) {
            showMessage(getString(StringResourceIds.string_firmware_is_last_version));
            return;
        }
        try {
            int fireNum, serviceVerNum;
            if (WatchBleManager.getInstance().getWatchType() == 8) {
                fireware = fireware.split("-")[2];
            }
            FirmwareUpdateBean firmwareServiceData = new Gson().fromJson(firmwareInfo, FirmwareUpdateBean.class);
            String[] fireArray, fireServiceArray;
            if (fireware.contains("V")) {
                fireware = fireware.replace("V", "");
            }
            if (fireware.contains("v")) {
                fireware = fireware.replace("v", "");
            }
            fireArray = fireware.split("\\.");
            if (fireArray.length >= 3) {
                fireNum = Integer.parseInt(fireArray[0]) * 1000000 +
                        Integer.parseInt(fireArray[1]) * 10000 +
                        Integer.parseInt(fireArray[2]);
            } else {
                fireNum = Integer.parseInt(fireArray[0]) * 1000000 +
                        Integer.parseInt(fireArray[1]) * 10000;
            }
            if (firmwareServiceData == null || TextUtils.isEmpty(firmwareServiceData.getVersion())) {
                showMessage(getString(StringResourceIds.string_firmware_is_last_version));
                return;
            }
            String firmwareServiceVer = firmwareServiceData.getVersion();
            if (WatchBleManager.getInstance().getWatchType() == 8) {
                firmwareServiceVer = firmwareServiceVer.split("-")[2];
            }
            if (firmwareServiceVer.contains("V")) {
                firmwareServiceVer = firmwareServiceVer.replace("V", "");
            }
            if (firmwareServiceVer.contains("v")) {
                firmwareServiceVer = firmwareServiceVer.replace("v", "");
            }
            fireServiceArray = firmwareServiceVer.split("\\.");
            if (fireServiceArray.length < 2) {
                showMessage(getString(StringResourceIds.string_firmware_is_last_version));
                return;
            }
            if (fireServiceArray.length >= 3) {
                serviceVerNum = Integer.parseInt(fireServiceArray[0]) * 1000000 +
                        Integer.parseInt(fireServiceArray[1]) * 10000 +
                        Integer.parseInt(fireServiceArray[2]);
            } else {
                serviceVerNum = Integer.parseInt(fireServiceArray[0]) * 1000000 +
                        Integer.parseInt(fireServiceArray[1]) * 10000;
            }
            // Only a strictly greater server number opens an upgrade screen; equal versions report
            // the latest version.
            if (serviceVerNum > fireNum) {
                // The upgrade type from the cloud config picks one of two upgrade screens. Any
                // type not listed, including the initial -1, only shows its raw value.
                if (firmwareUpgradeType == 2 ||
                        firmwareUpgradeType == 7 ||
                        firmwareUpgradeType == 8 ||
                        firmwareUpgradeType == 9 ||
                        firmwareUpgradeType == 6 ||
                        firmwareUpgradeType == 10 ||
                        firmwareUpgradeType == 11) {
                    FirmwareXkyUpgradeActivity.start(context, false);
                } else if (firmwareUpgradeType == 1 ||
                        firmwareUpgradeType == 3 ||
                        firmwareUpgradeType == 5) {
                    FirmwareUpgradeActivity.start(context, false);
                } else {
                    showMessage("mFirmwareUpgradeType is " + firmwareUpgradeType);
                }
            } else {
                showMessage(getString(StringResourceIds.string_firmware_is_last_version));
            }
        } catch (Exception e) {
            showMessage(getString(StringResourceIds.string_firmware_is_last_version));
        }
    }


    /**
     * Rebuilds the tile list from scratch on each call. The call and SMS tiles show as on only
     * when the stored flag is true and every permission their feature needs is still granted; a
     * revoked permission turns the tile off without rewriting the stored flag. onStatusItemClick
     * switches on the ids set here: 0, 1, 2, 3 and 5.
     */
    private void initStatusItems() {
        statusRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        statusList.clear();
        // Tile objects are reused, so repeated calls update the same objects rather than building
        // new ones.
        if (callStatus == null) {
            callStatus = new DeviceStatus();
        }
        callStatus.setId(0);
        callStatus.setNameId(StringResourceIds.app_in_call);
        // The stored preference, false when it was never set.
        callNotifyEnabled = (Boolean) SPUtils.get(context, "tb_call_notify", false);
        if (callNotifyEnabled) {
            boolean call = ContextCompat.checkSelfPermission(context, permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            boolean read = ContextCompat.checkSelfPermission(context, permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
            boolean readCall = ContextCompat.checkSelfPermission(context, permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED;
            // ANSWER_PHONE_CALLS exists only from API 26 (O), so below that it counts as granted.
            boolean answerCall = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                answerCall = ContextCompat.checkSelfPermission(context, permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED;
            }
            if (!call || !read || !readCall || !answerCall) {
                callNotifyEnabled = false;
            }
        }
        callStatus.setImgId(callNotifyEnabled ? MipmapRes.incoming_call_2 : MipmapRes.incoming_call_1);
        callStatus.setOpen(callNotifyEnabled);

        if (smsStatus == null) {
            smsStatus = new DeviceStatus();
        }

        smsStatus.setId(1);
        smsNotifyEnabled = (Boolean) SPUtils.get(context, "tb_sms_notify", false);
        if (smsNotifyEnabled) {
            boolean receiveSms = ContextCompat.checkSelfPermission(context, permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED;
            boolean readSms = ContextCompat.checkSelfPermission(context, permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
            boolean contact = ContextCompat.checkSelfPermission(context, permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
            if (!receiveSms || !readSms || !contact) {
                smsNotifyEnabled = false;
            }
        }
        smsStatus.setNameId(StringResourceIds.app_sms);
        smsStatus.setImgId(smsNotifyEnabled ? MipmapRes.text_message_2 : MipmapRes.text_message_1);
        smsStatus.setOpen(smsNotifyEnabled);

        if (notifyStatus == null) {
            notifyStatus = new DeviceStatus();
        }

        notifyStatus.setId(2);

        notifyStatus.setNameId(StringResourceIds.app_notify);

        // The notification tile has no stored flag; it mirrors whether the notification listener
        // is enabled, and onResume reads that again.
        if (NumberUtils.isNotificationListenerEnabled(context)) {
            notifyStatus.setImgId(MipmapRes.application_notice_2);
            notifyStatus.setOpen(true);
        } else {
            notifyStatus.setImgId(MipmapRes.application_notice_1);
            notifyStatus.setOpen(false);
        }

        // Unlike the other tiles, the call-audio tile is only set up when first created, so its
        // open state and icon keep whatever onMessageEvent last set.
        if (callAudioStatus == null) {
            callAudioStatus = new DeviceStatus();
            callAudioStatus.setId(3);
            callAudioStatus.setImgId(MipmapRes.phone_call_audio_1);
            callAudioStatus.setNameId(StringResourceIds.app_call_bt);
        }

        // The earphone tile's icon goes back to the off icon on each rebuild, and onMessageEvent
        // turns it on.
        if (earphoneStatus == null) {
            earphoneStatus = new DeviceStatus();
        }
        earphoneStatus.setId(5);
        earphoneStatus.setImgId(MipmapRes.wrist_watch_earphone_1);
        earphoneStatus.setNameId(StringResourceIds.app_ear_phone);

        // Watch type 8 gets no call tile; every other type starts with call, SMS and notification,
        // in that order.
        if (WatchBleManager.getInstance().getWatchType() == 8) {
            statusList.add(smsStatus);
            statusList.add(notifyStatus);
        } else {
            statusList.add(callStatus);
            statusList.add(smsStatus);
            statusList.add(notifyStatus);
        }

        // The call-audio and earphone tiles are added only for watch type 10 with audio BLE
        // support and the matching capability in the cloud config. Call audio also needs the audio
        // link connected or the stored "audio_ble_connect2" flag set.
        if (UserOperationManager.get().isSupportAudioBleConnect() && WatchBleManager.getInstance().getWatchType() == 10) {
            boolean reconnect = (boolean) SPUtils.get(MyApp.getInstance(), "audio_ble_connect2", false);

            DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
            if (deviceAdapterData != null && deviceAdapterData.isBtAudio()) {
                if (AudioBleManager.getInstance().isConnected() || reconnect) {
                    statusList.add(callAudioStatus);
                }
            }

            if (deviceAdapterData != null && deviceAdapterData.isTwsConnect()) {
                statusList.add(earphoneStatus);
            }
        }
        statusAdapter.setShowStatus(true);
        statusAdapter.setData(statusList);
        statusRecyclerView.setAdapter(statusAdapter);
    }

    /**
     * Stores the upgrade type from the cloud config and, when a server firmware offer is stored as
     * JSON, decides the tip's visibility from it. With no config the tip is hidden; with no stored
     * offer the visibility is left as it is.
     */
    private void refreshFirmwareStatus() {
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if (deviceAdapterData == null) {
            if (firmwareTipLayout != null) {
                firmwareTipLayout.setVisibility(View.GONE);
            }
            return;
        }
        Integer newFwUpdate = deviceAdapterData.getNewFwUpdate();
        // A zero, negative or missing value keeps the previous type, which starts at -1.
        if (newFwUpdate != null && newFwUpdate > 0) {
            firmwareUpgradeType = newFwUpdate;
        }

        String firmwareInfo = (String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE", "");
        if (!TextUtils.isEmpty(firmwareInfo)) {
            try {
                FirmwareUpdateBean firmwareServiceData = new Gson().fromJson(firmwareInfo, FirmwareUpdateBean.class);
                updateFirmwareTipVisibility(firmwareServiceData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dispatches on the tile's id, not its position. The call, SMS and notification tiles first
     * require a connected watch and no sync in progress; ids 3 and 5 reach default and do nothing.
     */
    private void onStatusItemClick(int position) {
        int id = statusList.get(position).getId();
        switch (id) {
            case 0:
                if (WatchBleManager.getInstance().getConnectionState() != BluetoothGatt.STATE_CONNECTED) {
                    Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (AccountManager.getInstance().isSyncing()) {
                    Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Turning the tile on goes through the permission request, and
                // CallPermissionCallback sets and stores the flag on success. Turning it off needs
                // no permission and is stored at once.
                if (!callNotifyEnabled) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // ANSWER_PHONE_CALLS is only requested from API 26, matching the check in
                        // initStatusItems.
                        PermissionHelper.getInstance().requestPermissions(this, new CallPermissionCallback(this), permission.READ_CALL_LOG, permission.READ_PHONE_STATE, permission.READ_CONTACTS, permission.ANSWER_PHONE_CALLS);
                    } else {
                        PermissionHelper.getInstance().requestPermissions(this, new CallPermissionCallback(this), permission.READ_CALL_LOG, permission.READ_PHONE_STATE, permission.READ_CONTACTS);
                    }
                } else {
                    callNotifyEnabled = false;
                    SPUtils.put(context, "tb_call_notify", false);
                }
                // Redraws from the current flag. After an off-tap it shows off; after a request it
                // shows the state as it is now, and the callback redraws again once the flag
                // becomes true.
                callStatus.setImgId(callNotifyEnabled ? MipmapRes.incoming_call_2 : MipmapRes.incoming_call_1);
                callStatus.setOpen(callNotifyEnabled);
                statusAdapter.setData(statusList);
                break;
            case 1:
                if (WatchBleManager.getInstance().getConnectionState() != BluetoothGatt.STATE_CONNECTED) {
                    Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (AccountManager.getInstance().isSyncing()) {
                    Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Same pattern as the call tile, with SmsPermissionCallback setting and storing
                // "tb_sms_notify".
                if (!smsNotifyEnabled) {
                    PermissionHelper.getInstance().requestPermissions(this, new SmsPermissionCallback(this), permission.RECEIVE_SMS, permission.READ_SMS, permission.READ_CONTACTS);
                } else {
                    smsNotifyEnabled = false;
                    SPUtils.put(context, "tb_sms_notify", false);
                }
                smsStatus.setImgId(smsNotifyEnabled ? MipmapRes.text_message_2 : MipmapRes.text_message_1);
                smsStatus.setOpen(smsNotifyEnabled);
                statusAdapter.setData(statusList);
                break;
            case 2:
                if (WatchBleManager.getInstance().getConnectionState() != BluetoothGatt.STATE_CONNECTED) {
                    Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (AccountManager.getInstance().isSyncing()) {
                    Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                    return;
                }

                // With listener access on, the user goes to NotificationListActivity. On Android
                // 11 and later, a dialog first asks for app-list access when the package list
                // holds at most this app, the same check as in onActivityResult.
                if (NumberUtils.isNotificationListenerEnabled(context)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        List<PackageInfo> packList = context.getPackageManager().getInstalledPackages(0);
                        // Only this app visible: package query permission is missing
                        if (packList.isEmpty() || packList.size() <= 1) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                            dialog.setTitle(getString(StringResourceIds.app_permission_read_app_title));
                            dialog.setMessage(getString(StringResourceIds.app_permission_read_app));
                            dialog.setPositiveButton(StringResourceIds.app_to_set2, (dialog1, which) -> {
                                dialog1.dismiss();
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                                startActivity(intent);
                            });
                            dialog.setNegativeButton(StringResourceIds.cancel, null);
                            dialog.setCancelable(false);
                            dialog.create().show();
                        } else {
                            NotificationListActivity.start(context);
                        }
                    } else {
                        NotificationListActivity.start(context);
                    }

                } else {
                    // Without listener access, a dialog that can't be cancelled sends the user to
                    // the system listener settings with request code 104. Its only button is the
                    // confirm one, so that is the only way out.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setTitle(StringResourceIds.notificationListener_prompt_title);
                    dialog.setMessage(getString(StringResourceIds.notificationListener_prompt_hint, getString(StringResourceIds.app_name)));
                    dialog.setPositiveButton(StringResourceIds.sure, (dialog1, which) -> {
                        dialog1.dismiss();
                        startActivityForResult(notificationSettingsIntent, 104);
                    });
                    dialog.setCancelable(false);
                    dialog.create().show();
                }
                break;
            default:
        }
    }

    @Override
    protected void onResume() {
        // Listener access and the watch's call and earphone states can change while this screen is
        // hidden, so they are asked for again on each resume, the latter only for connected
        // watches of type 9 or 10.
        super.onResume();
        if (WatchBleManager.getInstance().getConnectionState() == BluetoothGatt.STATE_CONNECTED &&
                (WatchBleManager.getInstance().getWatchType() == 9
                        || WatchBleManager.getInstance().getWatchType() == 10)) {
            WatchBleManager.getInstance().getStateHelper().requestCallStatus();
            WatchBleManager.getInstance().getStateHelper().requestTwsStatus();
        }
        // notifyStatus is null only before initStatusItems has run.
        if (notifyStatus != null) {
            if (NumberUtils.isNotificationListenerEnabled(context)) {
                notifyStatus.setImgId(MipmapRes.application_notice_2);
                notifyStatus.setOpen(true);
            } else {
                notifyStatus.setImgId(MipmapRes.application_notice_1);
                notifyStatus.setOpen(false);
            }
            statusAdapter.setData(statusList);
        }
    }

    @Override
    public void onMessageEvent(EventMessage message) {
        super.onMessageEvent(message);
        if (message == null) {
            return;
        }
        boolean isOpen, reconnect;
        DeviceAdapterData data;
        switch (message.getName()) {
            case "receive_call_status":
                if (!UserOperationManager.get().isSupportAudioBleConnect()) {
                    return;
                }
                reconnect = (boolean) SPUtils.get(MyApp.getInstance(), "audio_ble_connect2", false);
                if ((!AudioBleManager.getInstance().isConnected() && !reconnect) || callAudioStatus == null) {
                    return;
                }
                data = UserOperationManager.get().getDeviceAdapterData();
                if (data != null && data.isBtAudio()) {
                    int i = (int) message.getData();
                    LogUtils.debug("ReminderMoreSetActivity", "call = " + i);
                    isOpen = i == 1;
                    callAudioStatus.setOpen(isOpen);
                    callAudioStatus.setImgId(isOpen ? MipmapRes.phone_call_audio_2 : MipmapRes.phone_call_audio_1);
                    // The tile may have been left out when the list was built, e.g. because the
                    // audio link was down then, so the event adds it; contains keeps it from being
                    // added twice.
                    if (!statusList.contains(callAudioStatus)) {
                        statusList.add(callAudioStatus);
                    }
                    statusAdapter.setData(statusList);
                }

                break;
            case "receive_tws_status":
                if (!UserOperationManager.get().isSupportAudioBleConnect()) {
                    return;
                }
                reconnect = (boolean) SPUtils.get(MyApp.getInstance(), "audio_ble_connect2", false);
                if ((!AudioBleManager.getInstance().isConnected() && !reconnect) || earphoneStatus == null) {
                    return;
                }
                data = UserOperationManager.get().getDeviceAdapterData();
                if (data != null && data.isTwsConnect()) {
                    int i = (int) message.getData();
                    isOpen = i == 1;
                    earphoneStatus.setOpen(isOpen);
                    earphoneStatus.setImgId(isOpen ? MipmapRes.wrist_watch_earphone_2 : MipmapRes.wrist_watch_earphone_1);
                    if (!statusList.contains(earphoneStatus)) {
                        statusList.add(earphoneStatus);
                    }
                    statusAdapter.setData(statusList);
                }
                break;
            default:
        }

    }
}
