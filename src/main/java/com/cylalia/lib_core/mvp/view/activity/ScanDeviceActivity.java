/*
 * Runs a timed Bluetooth scan for watches and shows the results in a list sorted by signal
 * strength. Results arrive through mScanCallback and are queued on a ScanDeviceThread. They come
 * back to the main thread, where repeats by address are dropped, mList is re-sorted and the
 * adapter is refreshed through mHandler. A scan starts only when Bluetooth is on and the
 * permission request's callback runs, and a 20 second timer stops it and swaps the scanning view
 * for a result view. A tap stops the scan, saves the chosen device's type, platform and name, and
 * opens the connect screen for a result.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bluetooth.WatchBleManager;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import bluetooth.ScanDevice;
import callback.ScanCallback;
import com.cylalia.lib_core.adapter.ScanDeviceAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.WaveView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * @desc 扫描搜索设备
 * Lists the watches WatchBleManager's scan finds; a tap opens ConnectProgressActivity for the one
 * chosen. Binding by QR code starts from DeviceFragment, which scans for the code's MAC itself.
 */
public class ScanDeviceActivity extends BaseActivity
        implements ScanDeviceAdapter.OnItemClickListener {

    /**
     * Used twice: as the request code when opening system Bluetooth settings, and as a result code
     * from ConnectProgressActivity, which is then passed on to this screen's caller.
     */
    private static final int REQUEST_BLUETOOTH = 1001;
    private static final int CONNECT_REQUEST_CODE = 101;

    private Button btn_scan;
    private WaveView mWaveView;
    /**
     * Scan results for the list; changed only on the main thread (in posts to mHandler and in
     * click handling), so the filter thread never touches it directly.
     */
    private List<ScanDevice> mList = new ArrayList<>();
    private ScanDeviceAdapter mAdapter;
    private RelativeLayout rl_scanning;
    private RelativeLayout rl_scan_result;
    private TextView tv_scan_result_title;
    /**
     * Created in initEvent, or by the first scan result if still null; stopped and interrupted in
     * onDestroy.
     */
    private ScanDeviceThread mScanThread;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ScanDeviceActivity.class));
    }

    @Override
    protected void initEvent() {
        setToolbarTitle(getString(StringResourceIds.app_add_device));
        mWaveView = findViewById(ViewIds.view);
        rl_scanning = findViewById(ViewIds.rl_scanning);
        rl_scan_result = findViewById(ViewIds.rl_scan_result);
        tv_scan_result_title = findViewById(ViewIds.tv_scan_result_title);
        btn_scan = findViewById(ViewIds.btn_scan);
        btn_scan.setOnClickListener(this);
        RecyclerView recyclerView = findViewById(ViewIds.scan_device_recyclerView);
        // mList is passed to the adapter, and every change to mList below is followed by a
        // notifyDataSetChanged call.
        mAdapter = new ScanDeviceAdapter(this, mList);
        mAdapter.setOnItemClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        //启动扫描设备数据过滤进程
        mScanThread = new ScanDeviceThread();
        mScanThread.start();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The ripple animation runs while scanning and is stopped by the timeout, a tap on a
        // device, or onDestroy.
        mWaveView.setDuration(5000);
        mWaveView.setStyle(Paint.Style.FILL);
        mWaveView.setColor(getResources().getColor(ColorRes.cl_scan));
        mWaveView.setInterpolator(new LinearOutSlowInInterpolator());
        //第一次进来默认启动扫描
        startScanDevice();
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        if (v.getId() == ViewIds.btn_scan) {
            // A rescan starts from an empty list, so the count shown at timeout covers only this
            // scan.
            mList.clear();
            mAdapter.notifyDataSetChanged();
            startScanDevice();
        }
    }

    /**
     * Main-thread handler that carries the 20 s timeout and the dedup posts from ScanDeviceThread;
     * any message it receives just refreshes the adapter.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        // No presenter; the screen calls WatchBleManager directly.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_scan_device;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag ends the filter loop, and removing all handler callbacks drops the
        // pending timeout and any queued dedup posts so none run after destruction.
        if (mScanThread != null) {
            mScanThread.stopScanDeviceThread();
            mScanThread.interrupt();
        }
        mWaveView.stop();
        mHandler.removeCallbacksAndMessages(null);
        WatchBleManager.getInstance().stopScan();
    }

    @Override
    public void onItemClick(List<ScanDevice> deviceList, final int position) {
        // The scan and its timeout are stopped first, so the timeout cannot switch the view back
        // to results while connecting.
        mWaveView.stop();
        WatchBleManager.getInstance().stopScan();
        mHandler.removeCallbacks(mScanTimeoutRunnable);
        //保存设备类型
        WatchBleManager.getInstance().setDeviceType(deviceList.get(position).getDeviceType());
        ScanDevice device = deviceList.get(position);
        WatchBleManager.getInstance().setPlatform(device.getPlatform());
        String deviceName = device.getName();
        // Example: "Smart WatchT" becomes "Smart Watch"; replace drops every capital T, which here
        // is only the last letter.
        if ("Smart WatchT".equals(deviceName)) {
            deviceName = deviceName.replace("T", "");
        }
        // Connection-related preferences are reset before the new name is stored; a null name is
        // saved as "N/A" but passed to the connect screen unchanged.
        SPUtils.put(context, "audio_ble_connect", false);
        SPUtils.put(context, "ra_firmware_cu", "");
        SPUtils.put(context, "ra_dial", "");
        SPUtils.put(context, "deviceName", deviceName == null ? "N/A" : deviceName);
        ConnectProgressActivity.start(ScanDeviceActivity.this, deviceName,
                device, CONNECT_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from Bluetooth settings reruns startScanDevice after 1 s whatever the
        // result, so a still-off adapter shows the prompt again.
        if (requestCode == REQUEST_BLUETOOTH) {
            //从蓝牙设置返回后重新扫描
            mHandler.postDelayed(this::startScanDevice, 1000);
        } else if (requestCode == CONNECT_REQUEST_CODE && resultCode == REQUEST_BLUETOOTH) {
            // When the connect screen returns REQUEST_BLUETOOTH as its result code, the same code
            // and this screen's launch intent go back to the caller and this screen closes.
            setResult(REQUEST_BLUETOOTH, getIntent());
            finish();
        }
    }

    /**
     * Every recognised watch goes to the filter thread, which drops repeats and sorts by signal.
     */
    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onDeviceFound(ScanDevice scanDevice) {
            // Results without a device or address are dropped, because the list deduplication
            // keys on the address.
            if (scanDevice.getDevice() == null
                    || TextUtils.isEmpty(scanDevice.getDevice().getAddress())) {
                return;
            }
            // The thread normally exists from initEvent; this creates one if it does not.
            if (mScanThread == null) {
                mScanThread = new ScanDeviceThread();
                mScanThread.start();
            }
            mScanThread.addDevice(scanDevice);
        }
    };

    /**
     * 启动扫描设备
     */
    private void startScanDevice() {
        // getDefaultAdapter returns null on devices without Bluetooth, which is handled like
        // Bluetooth being off.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        //判断蓝牙是否开启
        if (adapter != null && adapter.isEnabled()) {
            String[] permissions;
            // Android 12 (API 31) and later need the runtime BLUETOOTH_SCAN and BLUETOOTH_CONNECT
            // permissions in addition to location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permissions = new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_SCAN
                };
            } else {
                permissions = new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
            }
            // Scanning, the view switch and the timeout are started from the callback given to
            // PermissionHelper, not directly here.
            PermissionHelper.getInstance().requestPermissions(this, () -> {
                //开启设备扫描
                WatchBleManager.getInstance().startScan(mScanCallback, false);
                rl_scanning.setVisibility(View.VISIBLE);
                rl_scan_result.setVisibility(View.GONE);
                btn_scan.setVisibility(View.GONE);
                mWaveView.start();
                //开启扫描超时定时
                mHandler.postDelayed(mScanTimeoutRunnable, 20000);
            }, permissions);
        } else {
            // On KONKA devices only a message is shown; elsewhere a non-cancelable dialog sends
            // the user to Bluetooth settings, and onActivityResult rescans on return.
            if ("KONKA".equalsIgnoreCase(Build.MANUFACTURER)) {
                showMessage(getString(StringResourceIds.please_open_bluetooth));
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(StringResourceIds.string_tip);
                builder.setMessage(StringResourceIds.please_open_bluetooth);
                builder.setPositiveButton(StringResourceIds.sure, (dialog, which) -> {
                    Intent settingIntent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                    startActivityForResult(settingIntent, REQUEST_BLUETOOTH);
                });
                Dialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    /**
     * Ends a scan 20 s after it starts: stops scanning, then on the UI thread shows the result
     * panel, e.g. with 3 devices app_scan_title is formatted with 3, or the empty text when none
     * were found.
     */
    private Runnable mScanTimeoutRunnable = () -> {
        WatchBleManager.getInstance().stopScan();
        runOnUiThread(() -> {
            mWaveView.stop();
            rl_scanning.setVisibility(View.GONE);
            rl_scan_result.setVisibility(View.VISIBLE);
            if (mList != null && mList.size() > 0) {
                tv_scan_result_title.setText(getString(StringResourceIds.app_scan_title, mList.size()));
            } else {
                tv_scan_result_title.setText(getString(StringResourceIds.app_scan_empty));
            }
            btn_scan.setVisibility(View.VISIBLE);
        });
    };

    /**
     * Takes results off the scan callback. Scan callbacks enqueue results, this loop drains them
     * one at a time and posts deduplication and sorting to the UI thread, and the loop exits once
     * mIsRun is cleared.
     */
    private class ScanDeviceThread extends Thread {
        /**
         * Filled by scan callbacks and drained by run(); both sides lock on the queue itself.
         */
        private final Queue<ScanDevice> nSendQueue = new LinkedList<>();
        /**
         * volatile so the loop in run() sees a stop made from the main thread.
         */
        private volatile boolean mIsRun = true;

        ScanDeviceThread() {
            LogUtils.debug(getClass().getSimpleName(), "ScanDeviceThread is run");
        }

        void addDevice(ScanDevice bluetoothLeDevice) {
            synchronized (nSendQueue) {
                nSendQueue.add(bluetoothLeDevice);
            }
        }

        void stopScanDeviceThread() {
            nSendQueue.clear();
            mIsRun = false;
            LogUtils.info(getClass().getSimpleName(), "ScanDeviceThread is stop");
        }

        @Override
        public void run() {
            super.run();
            // Each pass takes at most one device; an empty queue gives null and the loop tries
            // again.
            while (mIsRun) {
                ScanDevice device = getScanDevice();
                // The comparison and list edits run on the main thread, so mList needs no lock.
                if (device != null) mHandler.post(() -> {
                    boolean isNoAddress = true;
                    boolean isEnableSort = true;
                    for (int i = 0; i < mList.size(); i++) {
                        ScanDevice bluetoothLeDevice = mList.get(i);
                        // Two results count as the same device only when both have a non-empty
                        // address and the addresses are equal.
                        if (!TextUtils.isEmpty(bluetoothLeDevice.getDevice().getAddress()) &&
                                device.getDevice().getAddress() != null &&
                                !TextUtils.isEmpty(device.getDevice().getAddress()) &&
                                bluetoothLeDevice.getDevice().getAddress().equals(device.getDevice().getAddress())) {
                            isNoAddress = false;
                            isEnableSort = false;
                            break;
                        }
                    }
                    // A new address is appended; a known one leaves the list as it is and skips
                    // the re-sort and refresh.
                    if (isNoAddress) {
                        mList.add(device);
                    }
                    if (isEnableSort) {
                        // Sorts by RSSI, strongest first: for lhs -40 and rhs -70, rhs - lhs = -70
                        // - (-40) = -30, which is negative, so -40 comes first.
                        Collections.sort(mList, (lhs, rhs) -> rhs.getRssi() - lhs.getRssi());
                        // The message only triggers handleMessage's adapter refresh; its obj is
                        // not read there.
                        Message message = Message.obtain();
                        message.obj = device;
                        mHandler.sendMessage(message);
                    }
                });
            }
        }

        /**
         * Returns the head of the queue, or null when it is empty, under the same lock as
         * addDevice.
         */
        private ScanDevice getScanDevice() {
            synchronized (nSendQueue) {
                if (nSendQueue.peek() == null) {
                    return null;
                } else {
                    return nSendQueue.poll();
                }
            }
        }
    }
}
