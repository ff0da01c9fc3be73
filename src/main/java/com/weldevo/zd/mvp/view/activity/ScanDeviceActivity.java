package com.weldevo.zd.mvp.view.activity;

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

import com.gyf.immersionbar.ImmersionBar;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.weldevo.zd.BaseApp;
import com.weldevo.zd.R;
import com.weldevo.zd.adapter.ScanDeviceAdapter;
import com.weldevo.zd.base.BaseActivity;
import com.weldevo.zd.bean.qr.QRCodeResp;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.ble.blebean.ATK_L1Bean;
import com.weldevo.zd.ble.blebean.BluetoothLeDevice;
import com.weldevo.zd.ble.callback.LookFitManagerListener;
import com.weldevo.zd.ble.callback.LookFitScanCallback;
import com.weldevo.zd.common.AutoConnect;
import com.weldevo.zd.common.PermissionManager;
import com.weldevo.zd.mvp.Contract.ScanDeviceContract;
import com.weldevo.zd.mvp.presenter.ScanDevicePresenter;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.SPUtils;
import com.weldevo.zd.widgets.WaveView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * @desc 扫描搜索设备
 */
public class ScanDeviceActivity extends BaseActivity<ScanDeviceContract.IScanDevicePresenter>
        implements ScanDeviceContract.IScanDeviceView, ScanDeviceAdapter.OnItemClickListener, LookFitManagerListener, LookFitScanCallback {

    private static final int REQUEST_BLUETOOTH = 1001;
    private static final int CAPTURE_REQUEST_CODE = 100;
    private static final int CONNECT_REQUEST_CODE = 101;

    private Button btn_scan;
    private WaveView mWaveView;
    private List<BluetoothLeDevice> mList = new ArrayList<>();
    private ScanDeviceAdapter mAdapter;
    private RelativeLayout rl_scanning;
    private RelativeLayout rl_scan_result;
    private TextView tv_scan_result_title;
    private ScanDeviceThread mScanThread;
    private String mMacAddress;
    /**
     * True means list mode. Once false, scans look only for mMacAddress.
     */
    private boolean mIsSearch = true;

    public static void startScanDeviceActivity(Context context) {
        context.startActivity(new Intent(context, ScanDeviceActivity.class));
    }

    @Override
    protected void initView() {
        setToolbarTitle(getString(R.string.app_add_device));
        mIvRight.setVisibility(View.VISIBLE);
        mIvRight.setImageResource(R.mipmap.equipment_scan_icon);
        mWaveView = findViewById(R.id.view);
        rl_scanning = findViewById(R.id.rl_scanning);
        rl_scan_result = findViewById(R.id.rl_scan_result);
        tv_scan_result_title = findViewById(R.id.tv_scan_result_title);
        btn_scan = findViewById(R.id.btn_scan);
        mIvRight.setOnClickListener(this);
        btn_scan.setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.scan_device_recyclerView);
        mAdapter = new ScanDeviceAdapter(this, mList);
        mAdapter.setOnItemClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        BleProfileManager.getInstance().registerListener(this);
        //启动扫描设备数据过滤进程
        mScanThread = new ScanDeviceThread();
        mScanThread.start();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mWaveView.setDuration(5000);
        mWaveView.setStyle(Paint.Style.FILL);
        mWaveView.setColor(getResources().getColor(R.color.cl_scan));
        mWaveView.setInterpolator(new LinearOutSlowInInterpolator());
        //第一次进来默认启动扫描
        startScanDevice();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onClickIvRight() {
        super.onClickIvRight();
        mWaveView.stop();
        BleProfileManager.getInstance().stopScanDevice();
        // Stops the scan, the animation and the timeout before the QR scanner opens.
        mHandler.removeCallbacks(mScanTimeoutRunnable);
        startScanQRCode();
    }

    /**
     * 启动扫描二维码
     */
    private void startScanQRCode() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits a single true only when both permissions are granted.
        rxPermissions.request(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            Intent intent = new Intent(ScanDeviceActivity.this, MyCaptureActivity2.class);
                            startActivityForResult(intent, CAPTURE_REQUEST_CODE);
                        } else {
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_scan: {
                // Clears the old results so the count in the result title covers only the new
                // scan.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                startScanDevice();
                break;
            }
        }
    }

    /**
     * Bound to the main looper so the adapter is refreshed on the UI thread. The message payload
     * is ignored, and any message redraws the whole list.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected ScanDeviceContract.IScanDevicePresenter createPresenter() {
        return new ScanDevicePresenter(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_scan_device;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_write)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    public boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the queue and the run flag first. The loop re-reads the flag on every pass, and
        // interrupt() stops the thread from waiting any longer.
        if (mScanThread != null) {
            mScanThread.stopScanDeviceThread();
            mScanThread.interrupt();
        }
        mWaveView.stop();
        // Drops the pending scan timeout and any delayed restart, so neither touches views after
        // destroy.
        mHandler.removeCallbacksAndMessages(null);
        BleProfileManager.getInstance().stopScanDevice();
        BleProfileManager.getInstance().unregisterListener(this);
    }

    @Override
    public void onItemClick(List<BluetoothLeDevice> deviceList, final int position) {
        showLoading();
        mWaveView.stop();
        BleProfileManager.getInstance().stopScanDevice();
        // Cancels the timeout so it cannot later switch the screen to the result panel while a
        // connection is in progress.
        mHandler.removeCallbacks(mScanTimeoutRunnable);
        //保存设备类型
        BleProfileManager.getInstance().setDeviceType(deviceList.get(position).getDeviceType());
        BluetoothLeDevice device = deviceList.get(position);
        String deviceName = device.getDeviceName();
        // Only this exact name is changed, by removing its capital T: "Smart WatchT" becomes
        // "Smart Watch".
        if ("Smart WatchT".equals(deviceName)) {
            deviceName = deviceName.replace("T", "");
        }
        // Resets per-device stored values before connecting a new device. A null name is stored as
        // "N/A".
        SPUtils.getEditor(mContext)
                .putBoolean("audio_ble_connect", false)
                .putString("ra_firmware_cu", "")
                .putString("ra_dial", "")
                .putString("deviceName", deviceName == null ? "N/A" : deviceName)
                .apply();
        ConnectProgressActivity.startConnectProgressActivity(ScanDeviceActivity.this, deviceName,
                device, CONNECT_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BLUETOOTH) {
            //从蓝牙设置返回后重新扫描
            mHandler.postDelayed(this::startScanDevice, 1000);
        } else if (requestCode == CAPTURE_REQUEST_CODE) {
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // Bundle.getInt returns 0 for a missing key, so a result without RESULT_TYPE shows
                // the "not supported" toast.
                if (bundle.getInt("RESULT_TYPE") == 1) {
                    String mQrCode = bundle.getString("RESULT_STRING");
                    mPresenter.handleQRCode(mQrCode);
                } else if (bundle.getInt("RESULT_TYPE") == 0) {
                    showToast(getString(R.string.string_device_qr_not_supported));
                }
            }
        } else if (requestCode == CONNECT_REQUEST_CODE && resultCode == REQUEST_BLUETOOTH) {
            setResult(REQUEST_BLUETOOTH, getIntent());
            finish();
        }
    }

    @Override
    public void onResponseQRSuccess(QRCodeResp qrCodeResp) {
        // A code that the response marks as connected only shows a toast, and no scan is started.
        if (qrCodeResp.isConnect()) {
            showToast(getString(R.string.string_device_already_connected));
        } else {
            mMacAddress = qrCodeResp.getMacAddress();
            mIsSearch = false;
            startScanDevice();
        }
    }

    @Override
    public void onResponseQRFail() {
        showToast(getString(R.string.string_device_qr_not_supported));
    }

    @Override
    public void onScanDevice(BluetoothLeDevice bluetoothLeDevice) {
        // Results without a device or address are dropped, because both the list deduplication and
        // the QR match key on the address.
        if (bluetoothLeDevice.getDevice() == null
                || TextUtils.isEmpty(bluetoothLeDevice.getDevice().getAddress())) {
            return;
        }
        // Before a QR code supplies a target address, every result goes into the list. After that,
        // mIsSearch stays false for this activity, and only a result whose address equals
        // mMacAddress starts a connection. Every other device is ignored.
        if (mMacAddress == null || mIsSearch) {
            // Recreates the filter thread if it is absent, so scan results always have a consumer.
            if (mScanThread == null) {
                mScanThread = new ScanDeviceThread();
                mScanThread.start();
            }
            mScanThread.addDevice(bluetoothLeDevice);
        } else {
            String macAddress = bluetoothLeDevice.getDevice().getAddress();
            if (mMacAddress.equals(macAddress)) {
                mHandler.removeCallbacks(mScanTimeoutRunnable);
                SPUtils.put(BaseApp.getInstance(), "audio_ble_connect", false);
                BleProfileManager.getInstance().stopScanDevice();
                BleProfileManager.getInstance().setDeviceType(bluetoothLeDevice.getDeviceType());
                ConnectProgressActivity.startConnectProgressActivity(ScanDeviceActivity.this,
                        bluetoothLeDevice.getDeviceName(), bluetoothLeDevice, CONNECT_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onUnknownTypeScanDevice(BluetoothLeDevice bluetoothLeDevice) {
    }

    @Override
    public void onScanDevice(BluetoothDevice device) {
    }

    @Override
    public void onAlreadyScan() {

    }

    @Override
    public void onScanFail(String msg) {

    }

    @Override
    public void onDeviceReady(BluetoothDevice device) {
        hideLoading();
        showToast(getString(R.string.connect_success));
        // Reports the connection upward with the same 1001 result code used after
        // ConnectProgressActivity.
        setResult(REQUEST_BLUETOOTH, getIntent());
        finish();
    }

    @Override
    public void onDisConnect(BluetoothDevice device) {
        hideLoading();
        showToast(getString(R.string.connect_fail));
    }

    @Override
    public void onConnectFail(BluetoothDevice device) {
        hideLoading();
        showToast(getString(R.string.connect_fail));
    }

    @Override
    public void onDisConnecting(BluetoothDevice device) {

    }

    @Override
    public void onConnecting(BluetoothDevice device) {

    }

    @Override
    public void onConnectSuccess(BluetoothDevice device) {

    }

    @Override
    public void onDataWrite(byte[] bytes) {

    }

    @Override
    public void onTJDDataWrite(String key, String value) {

    }

    @Override
    public void onFRKDataWrite(ATK_L1Bean atk_l1Bean) {

    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device) {

    }

    @Override
    public void onDeviceNoSupport(BluetoothDevice bluetoothDevice) {

    }

    @Override
    public void onScanNoSupport() {

    }

    /**
     * 启动扫描设备
     */
    private void startScanDevice() {
        BluetoothAdapter adapter = AutoConnect.get().getBluetoothAdapter();
        //判断蓝牙是否开启
        if (adapter.isEnabled()) {
            String[] permissions;
            // Android 12 (S) and later need runtime BLUETOOTH_SCAN and BLUETOOTH_CONNECT. Earlier
            // versions need location permission to receive BLE scan results.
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
            // The scan, the scanning panel, the wave animation and the timeout all start together
            // inside this callback.
            PermissionManager.get().requestPermission(this, () -> {
                //开启设备扫描
                BleProfileManager.getInstance().startScanDevice(ScanDeviceActivity.this);
                rl_scanning.setVisibility(View.VISIBLE);
                rl_scan_result.setVisibility(View.GONE);
                btn_scan.setVisibility(View.GONE);
                mWaveView.start();
                //开启扫描超时定时
                mHandler.postDelayed(mScanTimeoutRunnable, 20000);
            }, permissions);
        } else {
            // On this manufacturer only a toast is shown, and the settings dialog is not offered.
            if ("KONKA".equalsIgnoreCase(Build.MANUFACTURER)) {
                showToast(getString(R.string.please_open_bluetooth));
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.string_tip);
                builder.setMessage(R.string.please_open_bluetooth);
                builder.setPositiveButton(R.string.sure, (dialog, which) -> {
                    Intent settingIntent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                    startActivityForResult(settingIntent, REQUEST_BLUETOOTH);
                });
                Dialog dialog = builder.create();
                // The dialog cannot be dismissed, so the only exit is the button that opens
                // Bluetooth settings.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    private Runnable mScanTimeoutRunnable = () -> {
        BleProfileManager.getInstance().stopScanDevice();
        runOnUiThread(() -> {
            mWaveView.stop();
            rl_scanning.setVisibility(View.GONE);
            rl_scan_result.setVisibility(View.VISIBLE);
            // The title shows the number of devices found, or the empty message when none were
            // found.
            if (mList != null && mList.size() > 0) {
                tv_scan_result_title.setText(getString(R.string.app_scan_title, mList.size()));
            } else {
                tv_scan_result_title.setText(getString(R.string.app_scan_empty));
            }
            btn_scan.setVisibility(View.VISIBLE);
        });
    };

    /**
     * Moves deduplication and sorting off the UI thread. Scan callbacks enqueue results, this loop
     * drains them one at a time, and the loop exits once mIsRun is cleared.
     */
    private class ScanDeviceThread extends Thread {
        private final Queue<BluetoothLeDevice> nSendQueue = new LinkedList<>();
        private boolean mIsRun = true;

        ScanDeviceThread() {
            LogUtil.d(getClass().getSimpleName(), "ScanDeviceThread is run");
        }

        void addDevice(BluetoothLeDevice bluetoothLeDevice) {
            synchronized (nSendQueue) {
                nSendQueue.add(bluetoothLeDevice);
            }
        }

        void stopScanDeviceThread() {
            nSendQueue.clear();
            mIsRun = false;
            LogUtil.i(getClass().getSimpleName(), "ScanDeviceThread is stop");
        }

        @Override
        public void run() {
            super.run();
            while (mIsRun) {
                BluetoothLeDevice device = getBluetoothLeDevice();
                if (device != null) {
                    boolean isNoAddress = true;
                    boolean isEnableSort = true;
                    // Deduplicates by MAC address. A repeated advertisement from a known device is
                    // neither added nor triggers a sort or refresh, so the list keeps the first
                    // RSSI seen for each device.
                    for (int i = 0; i < mList.size(); i++) {
                        BluetoothLeDevice bluetoothLeDevice = mList.get(i);
                        if (!TextUtils.isEmpty(bluetoothLeDevice.getDevice().getAddress()) &&
                                device.getDevice().getAddress() != null &&
                                !TextUtils.isEmpty(device.getDevice().getAddress()) &&
                                bluetoothLeDevice.getDevice().getAddress().equals(device.getDevice().getAddress())) {
                            isNoAddress = false;
                            isEnableSort = false;
                            break;
                        }
                    }
                    if (isNoAddress) {
                        mList.add(device);
                    }
                    if (isEnableSort) {
                        // Sorts by signal strength, strongest first, so the nearest device stays
                        // at the top. For example, RSSI -40 sorts before -70, because (-40) -
                        // (-70) = 30 > 0 puts -40 ahead.
                        Collections.sort(mList, (lhs, rhs) -> rhs.getRssi() - lhs.getRssi());
                        Message message = Message.obtain();
                        message.obj = device;
                        mHandler.sendMessage(message);
                    }
                }
            }
        }

        /**
         * Returns null when the queue is empty. Peek and poll both happen under the queue lock, so
         * they cannot be separated by a concurrent addDevice.
         */
        private BluetoothLeDevice getBluetoothLeDevice() {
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
