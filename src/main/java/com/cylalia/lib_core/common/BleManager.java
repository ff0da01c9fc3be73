/*
 * Keeps the phone linked to one bound watch and recovers that link when it drops. connect() runs a
 * chain of guards (login, link state, firmware or push modes, adapter on, saved address,
 * permission) and then either connects straight to the saved address or falls back to a scan by
 * that address. Retries, the once-a-minute bind scan loop and the 15 s connect timeout are all
 * queued on one Handler. That Handler's tasks share the mac field, the reconnecting flag and the
 * two mode flags. connectDevice() and cancelAll() clear queued work first, so a new attempt is not
 * cut short by an older timer.
 */
package com.cylalia.lib_core.common;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;

import callback.ScanCallback;
import bluetooth.ScanDevice;
import app.bluetooth.WatchBleManager;

public class BleManager {

    /**
     * volatile pairs with the double-checked lock in getInstance(), so a second thread never sees
     * a half-built instance.
     */
    private static volatile BleManager instance;
    private final static String logTag = "e";

    private Context context = AppUtils.context;
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Address of the bound watch. connect() sets it from UserOperationManager and bindMac() sets
     * it directly; the scans in BindTask and reconnectLastDevice() search for this value.
     */
    private String mac;

    /**
     * True while a bind scan loop is queued. cancelAll() stops the scan and removes bindTask only
     * when this is set.
     */
    private boolean reconnecting;

    private BleManager(){}

    public static BleManager getInstance() {
        if (instance == null) {
            synchronized (BleManager.class) {
                if (instance == null) {
                    instance = new BleManager();
                }
            }
        }

        return instance;
    }

    /**
     * Runs connect() again. It is queued 10 s after connect() finds the adapter off, and after
     * onSendTimeout().
     */
    private class RetryTask implements Runnable{

        @Override
        public void run() {
            connect();
        }
    }

    /**
     * Removes every queued task on this Handler at once: retry, bind loop and both timeouts.
     */
    public void clearCallbacks(){
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private class BindTask implements Runnable{
        @Override
        public void run() {

            // The flag is read on every tick, so turning it off in preferences ends the loop at
            // the next tick.
            boolean needBindDevice = (boolean) SPUtils.get(context, "bind_device", false);

            // Any earlier scan is stopped before a new scan by the same address starts.
            WatchBleManager.getInstance().stopScan();

            if (needBindDevice) {
                WatchBleManager.getInstance().startScanByName(new ScanCallback() {

                    @Override
                    public void onScanFinished() {

                    }

                    @Override
                    public void onDeviceScanned(ScanDevice scanDevice) {

                    }

                    @Override
                    public void onDeviceFound(ScanDevice scanDevice) {
                        connectDevice(scanDevice);
                        // connectDevice() removes bindTask only when reconnecting is set, so this
                        // removes the tick that run() queued after starting the scan and ends the
                        // loop once the watch is found.
                        handler.removeCallbacks(bindTask);
                    }

                    @Override
                    public void onScanStarted() {

                    }
                }, mac);
            }

            // Keep scanning once a minute while a device is bound
            if (needBindDevice) {
                // Reposts itself every 60 000 ms while the flag stays true.
                handler.postDelayed(this, 1000 * 60);
                reconnecting = true;
            }
        }
    }

    /**
     * Queued 15 s after each connect request. If it is still pending when that time runs out, the
     * attempt is dropped and connect() starts over; cancelConnectTimeout() or cancelAll() removes
     * it.
     */
    private class ConnectTimeoutTask implements Runnable{

        @Override
        public void run() {
            LogUtils.d(getClass().getSimpleName(), "connect time out");
            WatchBleManager.getInstance().disconnect();

            connect();
        }
    }

    /**
     * Does the same recovery as ConnectTimeoutTask with its own log line;
     * cancelConnectingTimeout() and cancelAll() remove it.
     */
    private class ConnectingTimeoutTask implements Runnable{

        @Override
        public void run() {
            LogUtils.d(getClass().getSimpleName(), "connecting time out");
            WatchBleManager.getInstance().disconnect();

            connect();
        }
    }

    /**
     * Connects to a watch found by scan. cancelAll() runs first so the bind loop and old timeouts
     * cannot fire during the new attempt. The sub type is handed over before the connect call.
     */
    private void connectDevice(ScanDevice scanDevice){
        cancelAll();
        String name = scanDevice.getName();
        if (!TextUtils.isEmpty(name)) {
            // A stored name lets the next connect() take the direct path instead of scanning
            // again.
            SPUtils.put(context, "deviceName", name);
        }

        int type = scanDevice.getSubType();
        WatchBleManager.getInstance().setWatchSubType(type);

        WatchBleManager.getInstance().connectDevice(scanDevice.getDevice());
        handler.postDelayed(connectTimeoutTask, 1000 * 15);
    }

    /**
     * Used when connect() cannot go direct: it scans for the saved address and restarts the bind
     * loop as a backup.
     */
    private void reconnectLastDevice(){

        if (!TextUtils.isEmpty(mac)) {
            WatchBleManager.getInstance().stopScan();
            WatchBleManager.getInstance().startScanByName(new ScanCallback() {

                @Override
                public void onScanFinished() {

                }

                @Override
                public void onDeviceScanned(ScanDevice scanDevice) {

                }

                @Override
                public void onDeviceFound(ScanDevice scanDevice) {
                    connectDevice(scanDevice);
                }

                @Override
                public void onScanStarted() {

                }
            }, mac);
        }

        if (bindTask != null){
            handler.removeCallbacks(bindTask);
            // Removing before posting keeps only one bindTask queued; it then repeats each minute
            // while "bind_device" is true.
            handler.postDelayed(bindTask, 1000 * 60);
            reconnecting = true;
        }
    }

    /**
     * Stops the bind scan loop only if one is running, then removes both timeouts whatever the
     * flag says.
     */
    public void cancelAll(){
        if (reconnecting) {
            WatchBleManager.getInstance().stopScan();

            if (bindTask != null) {
                handler.removeCallbacks(bindTask);
            }
            reconnecting = false;
        }

        if (connectingTimeoutTask != null) {
            handler.removeCallbacks(connectingTimeoutTask);
        }

        if (connectTimeoutTask != null) {
            handler.removeCallbacks(connectTimeoutTask);
        }
    }

    public void cancelConnectTimeout(){
        if (connectTimeoutTask != null) {
            handler.removeCallbacks(connectTimeoutTask);
        }
    }

    public void cancelConnectingTimeout(){
        if (connectingTimeoutTask != null) {
            handler.removeCallbacks(connectingTimeoutTask);
        }
    }


    public BluetoothAdapter getBluetoothAdapter(){
        return bluetoothAdapter;
    }

    private BindTask bindTask = new BindTask();
    private ConnectTimeoutTask connectTimeoutTask = new ConnectTimeoutTask();
    private ConnectingTimeoutTask connectingTimeoutTask = new ConnectingTimeoutTask();
    private RetryTask retryTask = new RetryTask();

    private Handler handler = new Handler();

    /**
     * The link was dropped after the watch left too many packets unacknowledged: pending tasks are
     * cleared and connect() runs again after 10 s.
     */
    public void onSendTimeout(){
        cancelAll();
        // retryTask reaches connect(), which goes through every guard again.
        handler.postDelayed(retryTask, 1000 * 10);
    }

    public boolean isInDfu(){
        return dfuMode || dialDfuMode;
    }

    /**
     * Run by connect() on Android 12 and later when BLUETOOTH_CONNECT is not granted; if it is
     * null, connect() just returns.
     */
    public Runnable fallbackTask;

    public void connect(){

        // User info is restored from the JSON saved in preferences on every call. An empty string
        // keeps whatever UserOperationManager already holds.
        String dataJson = (String) SPUtils.get(context,SPUtils.SERVER_USER_INFO,"");
        if (!TextUtils.isEmpty(dataJson)){
            UserOperationManager.get().setServerUserInfo(new Gson().fromJson(dataJson,ServerUserInfo.class));
        }

        if (UserOperationManager.get().getServerUserInfo() == null){
            LogUtils.log(logTag,"it is not login");
            return;
        }

        // A link that is already connecting or connected is left alone, so repeated calls do not
        // stack attempts.
        if (WatchBleManager.getInstance().getConnectionState() == BluetoothGatt.STATE_CONNECTING) {
            LogUtils.log(logTag, "the ble device is connecting");
            return;
        }

        if (WatchBleManager.getInstance().getConnectionState() == BluetoothGatt.STATE_CONNECTED) {
            LogUtils.log(logTag, "the ble device is connected");
            return;
        }

        // For example, with dfuMode on and watch type 9 the method goes on to reconnect; with any
        // type other than 9 or 10 it returns.
        if (dfuMode && (9 != WatchBleManager.getInstance().getWatchType() && 10 != WatchBleManager.getInstance().getWatchType())) {
            LogUtils.log(logTag, "the ble device is dfu");
            return;
        }

        if (dialDfuMode && (9 != WatchBleManager.getInstance().getWatchType() && 10 != WatchBleManager.getInstance().getWatchType())){
            LogUtils.log(logTag, "the ble device is dial dfu");
            return;
        }

        if (!bluetoothAdapter.isEnabled()) {
            LogUtils.log(logTag, "the bluetooth is not enable");
            // Each call with the adapter off queues a retry in 10 s, so the check repeats until
            // Bluetooth is enabled.
            handler.postDelayed(retryTask, 1000 * 10);
            return;
        }

        // Once the adapter is on, a queued retry is dropped so it cannot start a second attempt.
        handler.removeCallbacks(retryTask);

        mac = UserOperationManager.get().getMac();

        if (TextUtils.isEmpty(mac)) {
            LogUtils.log(logTag, "the bluetooth mac is empty");

            return;
        }

        // getRemoteDevice throws IllegalArgumentException for a malformed address rather than
        // returning null.
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mac);

        if (device == null) {
            LogUtils.log(logTag, "the device is null");
            reconnectLastDevice();
            return;
        }

        // The name is saved only after a scan has seen the watch. While it is empty, the scan path
        // is used instead of a direct connect.
        String name = (String) SPUtils.get(context, "deviceName", "");

        // From Android 12 (API 31), connecting needs the runtime BLUETOOTH_CONNECT permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            // Without the connect permission the caller-supplied fallback is run instead
            if (ContextCompat.checkSelfPermission(AppUtils.context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {

                if (fallbackTask != null) {
                    fallbackTask.run();
                }

                return;
            }

            if (!TextUtils.isEmpty(name)) {

                WatchBleManager.getInstance().connectDevice(device);
                // The direct connect gets the same 15 s timeout as a connect after a scan.
                handler.postDelayed(connectTimeoutTask, 1000 * 15);
            }
            else {
                LogUtils.log(logTag, "the device name is null");
                reconnectLastDevice();
            }

        } else {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S){
                if(!TextUtils.isEmpty(name)){

                    WatchBleManager.getInstance().connectDevice(device);
                    handler.postDelayed(connectTimeoutTask, 1000 * 15);
                }
                else {
                    LogUtils.log(logTag, "the device name is null");
                    reconnectLastDevice();
                }
            }
        }
    }

    /**
     * Binds a new address: scans for it now and starts the minute-by-minute bind loop as a backup.
     */
    public void bindMac(String mac){
        this.mac = mac;

        if (!TextUtils.isEmpty(mac)) {
            WatchBleManager.getInstance().stopScan();
            WatchBleManager.getInstance().startScanByName(new ScanCallback() {

                @Override
                public void onScanFinished() {

                }

                @Override
                public void onDeviceScanned(ScanDevice scanDevice) {

                }

                @Override
                public void onDeviceFound(ScanDevice scanDevice) {
                    connectDevice(scanDevice);
                }

                @Override
                public void onScanStarted() {

                }
            }, mac);
        }

        if (bindTask != null){
            handler.postDelayed(bindTask, 1000 * 60);
            reconnecting = true;
        }
    }

    /**
     * Set during a firmware upgrade; connect() skips reconnecting while it is on, except for watch
     * types 9 and 10.
     */
    private boolean dfuMode;

    /**
     * Set during a watch-face or file push; it has the same effect on connect() as dfuMode.
     */
    private boolean dialDfuMode;

    public void setDfuMode(boolean mode){
        dfuMode = mode;
    }

    public void setDialDfuMode(boolean mode){
        dialDfuMode = mode;
    }

    // The names other screens use for the two modes: a firmware upgrade (dfuMode) and a
    // watch-face or file push (dialDfuMode). While either is on, connect() does not reconnect,
    // save for watch types 9 and 10.

    public void setUpgrading(boolean upgrading){
        setDfuMode(upgrading);
    }

    public void setBusy(boolean busy){
        setDfuMode(busy);
    }

    public boolean isBusy(){
        return dfuMode;
    }

    public void setDialPushing(boolean pushing){
        setDialDfuMode(pushing);
    }

    public void setPushing(boolean pushing){
        setDialDfuMode(pushing);
    }

    public void setTransferring(boolean transferring){
        setDialDfuMode(transferring);
    }

    public void setInstallInProgress(boolean installing){
        setDialDfuMode(installing);
    }

    public boolean isDialPushing(){
        return dialDfuMode;
    }

    public boolean isPushing(){
        return dialDfuMode;
    }

    public boolean isTransferring(){
        return dialDfuMode;
    }

    public boolean isInstallInProgress(){
        return dialDfuMode;
    }

    public void finishDialPush(){
        setDialDfuMode(false);
    }

    /** Both modes end and the bound watch is connected again. */
    public void resumeConnection(){
        // Both flags must be cleared before connect(), or its mode guards would return early.
        dfuMode = false;
        dialDfuMode = false;
        connect();
    }

    public void resumeAfterDfu(){
        resumeConnection();
    }

    public void release(){
        resumeConnection();
    }

    public void reconnect(){
        connect();
    }

    public BluetoothAdapter getAdapter(){
        return bluetoothAdapter;
    }

    /** Drops the link and every pending retry, scan and timeout. */
    public void disconnect(){
        clearCallbacks();
        // clearCallbacks() has already removed bindTask, so the flag is cleared to match.
        reconnecting = false;
        WatchBleManager.getInstance().stopScan();
        WatchBleManager.getInstance().disconnect();
    }

    /** Forgets the bound watch's address and name, so connect() has nothing to reconnect. */
    public void clearDevice(){
        mac = null;
        SPUtils.put(context, "mac", "");
        // With deviceName empty, the next direct attempt falls back to a scan.
        SPUtils.put(context, "deviceName", "");
    }

    public void startConnectTimeout(){
        // Queues the same 15 s timeout for connects started outside this class.
        handler.postDelayed(connectTimeoutTask, 1000 * 15);
    }


}
