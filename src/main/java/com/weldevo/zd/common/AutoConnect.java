/*
 * Keeps reconnecting the app to the bound Bluetooth LE device. startAutoConnect stops early unless
 * a user is logged in, a device is bound, no connection is pending or open, no upgrade is
 * blocking, and the adapter is on; otherwise it connects directly or falls back to an LE scan for
 * the stored MAC. A found device, or a device the adapter already knows by name, gets a 15-second
 * connect timeout. Both timeout runnables disconnect and call startAutoConnect again, forming a
 * retry loop. All delayed work runs on one Handler, so cancelAutoConnect and onDestroy are the
 * ways to stop it.
 */
package com.weldevo.zd.common;

import com.cylalia.lib_core.common.UserOperationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cylalia.lib_core.MyApp;
import com.weldevo.zd.ble.BleProfileManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.weldevo.zd.tool.LogUtil;
import com.cylalia.lib_core.tool.SPUtils;

public class AutoConnect {

    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    private AutoScanCallback mLeScanCallback;
    private AutoScanRunnable mAutoScanRunnable;
    private ConnectTimeoutRunnable mConnectTimeoutRunnable;
    private ConnectingTimeoutRunnable mConnectingTimeoutRunnable;
    private AutoBluetoothEnableRunnable mAutoBluetoothEnableRunnable;
    private Handler mHandler;

    /**
     * MAC read from UserOperationManager on each startAutoConnect; the scan callback matches
     * devices against it.
     */
    private String autoAddress;

    /**
     * Set when a scan starts and cleared only by cancelAutoConnect, which uses it to decide
     * whether stopLeScan is needed.
     */
    private boolean isScanning;
    private boolean isDfuUpgrade;
    private boolean isDialDfuUpgrade;

    private static final String TAG = AutoConnect.class.getSimpleName();
    private volatile static AutoConnect sInstance;

    /**
     * Double-checked locking on a volatile field, so at most one instance is created even with
     * concurrent first calls.
     */
    public static AutoConnect get() {
        if (sInstance == null) {
            synchronized (AutoConnect.class) {
                if (sInstance == null) {
                    sInstance = new AutoConnect();
                }
            }
        }
        return sInstance;
    }

    /**
     * Handler() binds to the calling thread's Looper, so the first get() must run on a thread that
     * has one.
     */
    private AutoConnect() {
        mContext = MyApp.getInstance();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mLeScanCallback = new AutoScanCallback();
        mAutoScanRunnable = new AutoScanRunnable();
        mConnectTimeoutRunnable = new ConnectTimeoutRunnable();
        mConnectingTimeoutRunnable = new ConnectingTimeoutRunnable();
        mAutoBluetoothEnableRunnable = new AutoBluetoothEnableRunnable();
        mHandler = new Handler();
    }

    public void startAutoConnect() {
        // The stored JSON, when present, replaces the manager's user info on every call; when
        // absent, whatever info the manager already holds is kept.
        String userInfo = (String) SPUtils.get(mContext, "user_info", "");
        if (!TextUtils.isEmpty(userInfo)) {
            Gson gson = new Gson();
            ServerUserInfo serverUserInfo = gson.fromJson(userInfo, ServerUserInfo.class);
            UserOperationManager.get().setServerUserInfo(serverUserInfo);
        }
        if (UserOperationManager.get().getServerUserInfo() == null) {
            LogUtil.e(TAG, "it is not login");
            return;
        }
        boolean isBindDevice = (boolean) SPUtils.get(mContext,"bind_device", false);
        if (!isBindDevice) {
            LogUtil.e(TAG, "the device is unbind");
            return;
        }
        // 1 = connecting, 2 = connected
        if (BleProfileManager.getInstance().getConnectState() == 1) {
            LogUtil.e(TAG, "the ble device is connecting");
            return;
        }
        if (BleProfileManager.getInstance().getConnectState() == 2) {
            LogUtil.e(TAG, "the ble device is connected");
            return;
        }
        // Either upgrade flag blocks reconnection only when the device type differs from
        // DEVICE_FRK.
        if (isDfuUpgrade && BleProfileManager.DEVICE_FRK != BleProfileManager.getInstance().getDeviceType()) {
            LogUtil.e(TAG, "the ble device is dfu");
            return;
        }
        if (isDialDfuUpgrade && BleProfileManager.DEVICE_FRK != BleProfileManager.getInstance().getDeviceType()) {
            LogUtil.e(TAG, "the ble device is dial dfu");
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            LogUtil.e(TAG, "the bluetooth is not enable");
            //and delay open
            mHandler.postDelayed(mAutoBluetoothEnableRunnable, 10000);
            return;
        }
        mHandler.removeCallbacks(mAutoBluetoothEnableRunnable);
        //auto connect and auto scan
        autoAddress = UserOperationManager.get().getMac();
        if (TextUtils.isEmpty(autoAddress)) {
            LogUtil.e(TAG, "the bluetooth mac is empty");
            return;
        }
        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(autoAddress);
        if (bluetoothDevice == null) {
            LogUtil.e(TAG, "the device is null");
            //do auto scan
            startAutoScan();
            return;
        }
        String deviceName = bluetoothDevice.getName();
        // getName returns null when the adapter has no name for the address, so that case scans
        // first instead of connecting blindly.
        if (TextUtils.isEmpty(deviceName)) {
            LogUtil.e(TAG, "the device name is null");
            //do auto scan
            startAutoScan();
        }
        else {
            //connect device
            BleProfileManager.getInstance().connectDevice(bluetoothDevice);
            //connect timeout
            mHandler.postDelayed(mConnectTimeoutRunnable, 15000);
        }
    }

    public void cancelConnectTimeout() {
        if (mConnectTimeoutRunnable != null) {
            mHandler.removeCallbacks(mConnectTimeoutRunnable);
        }
    }

    public void cancelConnectingTimeout() {
        if (mConnectingTimeoutRunnable != null) {
            mHandler.removeCallbacks(mConnectingTimeoutRunnable);
        }
    }

    /**
     * Posts without removing first, so two calls leave two pending timeouts.
     */
    public void startConnectingTimeout() {
        mHandler.postDelayed(mConnectingTimeoutRunnable, 15000);
    }

    /**
     * Stops scanning and both connect timeouts; the Bluetooth-enable retry is left pending.
     */
    public void cancelAutoConnect() {
        //cancel scan
        if (isScanning) {
            if (mLeScanCallback != null) {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
            if (mAutoScanRunnable != null) {
                mHandler.removeCallbacks(mAutoScanRunnable);
            }
            isScanning = false;
        }
        //cancel connecting
        if (mConnectingTimeoutRunnable != null) {
            //cancel timeout
            mHandler.removeCallbacks(mConnectingTimeoutRunnable);
        }
        //connect timeout
        if (mConnectTimeoutRunnable != null) {
            //cancel timeout
            mHandler.removeCallbacks(mConnectTimeoutRunnable);
        }
    }

    /**
     * Removing before posting keeps a single pending restart, scheduled 60 s out.
     */
    private void startAutoScan() {
        if (mLeScanCallback != null) {
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        }
        if (mAutoScanRunnable != null) {
            mHandler.removeCallbacks(mAutoScanRunnable);
            mHandler.postDelayed(mAutoScanRunnable, 60 * 1000);
            isScanning = true;
        }
    }

    private class AutoScanCallback implements BluetoothAdapter.LeScanCallback {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

            // cancelAutoConnect stops the scan and drops earlier timeouts first, so only the
            // timeout posted here stays pending.
            if (device != null && device.getAddress().equals(autoAddress)) {
                //stop scan
                cancelAutoConnect();
                //connect device
                BleProfileManager.getInstance().connectDevice(device);
                //connect timeout
                mHandler.postDelayed(mConnectTimeoutRunnable, 15000);
            }
        }
    }

    /**
     * Every 60 s it stops and restarts the scan while a device is bound; once unbound it stops the
     * scan and does not reschedule.
     */
    private class AutoScanRunnable implements Runnable {

        @Override
        public void run() {

            boolean isBindDevice = (boolean) SPUtils.get(mContext,"bind_device", false);
            if (mLeScanCallback != null) {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                if (isBindDevice) {
                    mBluetoothAdapter.startLeScan(mLeScanCallback);
                }
            }
            if (isBindDevice) {
                mHandler.postDelayed(this, 60 * 1000);
                isScanning = true;
            }
        }
    }

    /**
     * Fires 15 s after a connect attempt; disconnecting before retrying ensures startAutoConnect
     * does not see a connecting state and return early.
     */
    private class ConnectTimeoutRunnable implements Runnable {

        @Override
        public void run() {
            LogUtil.d(getClass().getSimpleName(), "connect time out");
            BleProfileManager.getInstance().disconnectDevice();
            startAutoConnect();
        }
    }

    /**
     * Same retry as the connect timeout, but armed through startConnectingTimeout.
     */
    private class ConnectingTimeoutRunnable implements Runnable {

        @Override
        public void run() {
            LogUtil.d(getClass().getSimpleName(), "connecting time out");
            BleProfileManager.getInstance().disconnectDevice();
            startAutoConnect();
        }
    }

    private class AutoBluetoothEnableRunnable implements Runnable {

        @Override
        public void run() {
            startAutoConnect();
        }
    }

    public void setDfuUpgrade(boolean dfuUpgrade) {
        isDfuUpgrade = dfuUpgrade;
    }

    public void setDialDfuUpgrade(boolean dialDfuUpgrade) {
        isDialDfuUpgrade = dialDfuUpgrade;
    }

    /**
     * True when either the firmware or the dial upgrade flag is set.
     */
    public boolean isDfuUpgrade() {
        return isDfuUpgrade || isDialDfuUpgrade;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    /**
     * Drops every pending runnable on the shared Handler; an active LE scan is not stopped here.
     */
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
