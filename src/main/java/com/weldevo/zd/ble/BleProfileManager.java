/*
 * Manages one Bluetooth link to a watch and picks the transport from the device type. GATT
 * families go through the BleManager base class, DEVICE_MTK through WearableManager, and
 * DEVICE_HE_TANG through WristbandManager. DEVICE_TJD connects through WearableManager first and
 * then opens a GATT link. Scan results are classified into a type from advertised manufacturer
 * data, service UUIDs and name. On connect, GATT services are probed in a fixed order, the
 * matching type is stored in preferences, and notification and write callbacks are wired to the
 * found characteristics. Outgoing commands pass through queue objects built around
 * mProfileHandler, which does the writes on the main looper and fans events out to listeners.
 * Callers take the singleton from getInstance and must call init before scanning, connecting or
 * sending.
 */
package com.weldevo.zd.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.htsmart.wristband2.WristbandApplication;
import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.ConnectionError;
import com.htsmart.wristband2.bean.ConnectionState;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;
import com.cylalia.lib_core.MyApp;
import com.weldevo.zd.R;
import bluetooth.BluetoothPacket;
import com.weldevo.zd.ble.blebean.BluetoothLeDevice;
import com.weldevo.zd.ble.callback.LookFitManagerCallback;
import com.weldevo.zd.ble.callback.LookFitManagerListener;
import com.weldevo.zd.ble.callback.LookFitReceiveDataCallback;
import com.weldevo.zd.ble.callback.LookFitScanCallback;
import com.weldevo.zd.ble.callback.LookFitWriteDataCallback;
import com.weldevo.zd.ble.common.AtkDispatcherHandler;
import com.weldevo.zd.ble.common.BleConstants;
import com.weldevo.zd.ble.common.ReceiveCommand;
import com.weldevo.zd.ble.common.SendCommand;
import com.weldevo.zd.ble.common.SendDataRunnable;
import com.weldevo.zd.ble.common.TjdSendCommand;
import com.weldevo.zd.common.AtkDfuController;
import com.cylalia.lib_core.common.RtkDialController;
import com.weldevo.zd.common.TjdDialController;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.weldevo.zd.tool.HexUtil;
import com.weldevo.zd.tool.LogUtil;
import com.cylalia.lib_core.tool.SPUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.data.Data;
import no.nordicsemi.android.ble.data.DefaultMtuSplitter;
import no.nordicsemi.android.ble.observer.ConnectionObserver;
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

/**
 * Extends BleManager for the GATT link and implements WearableListener for wearable-library
 * connection events. mDeviceType decides which of these each public method delegates to.
 */
public class BleProfileManager extends BleManager implements LookFitManagerCallback,IBleProfileManger, WearableListener {
    private static final String TAG = BleProfileManager.class.getSimpleName();

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile BleProfileManager mInstance;
    private Context mContext;
    /**
     * CopyOnWriteArrayList iterates over a snapshot, so a listener may register or unregister
     * itself from inside a callback without a ConcurrentModificationException. Every notify loop
     * in this class walks this list.
     */
    private List<LookFitManagerListener> mCallBackList = new CopyOnWriteArrayList<>();
    private SendCommand mSendCommand;
    private TjdSendCommand mTjdSendCommand;
    private ReceiveCommand mReceiveCommand;
    private SendDataRunnable mSendDataRunnable;
    private BleSend mBleSend;
    private AtkSend mAtkSend;
    /**
     * Address passed to the filtered scan, or null for an unfiltered scan. Only a result from this
     * address can reach onUnknownTypeScanDevice when no device type matches.
     */
    private String mCurrentScanMacAddress;
    private LookFitScanCallback mBleProfileScanCallback;
    /**
     * Set by both startScanDevice overloads and cleared only by stopScanDevice. Starting while it
     * is true first stops the running scan.
     */
    private boolean mIsScanning;
    /**
     * TX is the characteristic whose notifications are received and RX is the one written to.
     * isRequiredServiceSupported picks both per family, and onServicesInvalidated nulls them; the
     * send paths test RX for null to detect a missing link.
     */
    private BluetoothGattCharacteristic mTXCharacteristic;
    private BluetoothGattCharacteristic mRXCharacteristic;
    /**
     * Second characteristic pair, used for dial data. Only the DEVICE_RTK and DEVICE_TJD probes
     * fill it.
     */
    private BluetoothGattCharacteristic mTXRTKDialCharacteristic;
    private BluetoothGattCharacteristic mRXRTKDialCharacteristic;
    /**
     * Set by each service probe that finds its service, and true when all characteristics that
     * family needs are present. shouldClearCacheWhenDisconnected reads it.
     */
    private boolean mSupported;
    private AtkDispatcherHandler mAtkDispatcherHandler;
    /**
     * Selects the transport for connect, disconnect, state queries and sending. init restores it
     * from the "WATCH" preference (0 when absent), and setDeviceType stores it again.
     */
    private int mDeviceType;
    public static final int DEVICE_BLE = 1;
    public static final int DEVICE_MTK = 2;
    public static final int DEVICE_XKY = 3;
    public static final int DEVICE_HE_TANG = 4;
    public static final int DEVICE_TJD = 6;
    public static final int DEVICE_RTK = 7;
    public static final int DEVICE_FRK = 9;

    private WristbandManager mWristbandManager;
    /**
     * Collects UTF-8 text chunks from DEVICE_TJD notifications until a chunk holding '#' ends the
     * message. It is only changed on the main thread through runOnUiThread, and it is cleared on
     * ready, on failure and on disconnect.
     */
    private StringBuffer mTjdBuffer = new StringBuffer();

    /**
     * Byte arrays that message 5 of mProfileHandler compares incoming buffers against.
     * clearSendData empties it.
     */
    private List<byte[]> fillterReceiveData = new ArrayList<>();

    /**
     * Attached to writes on the main RX characteristic, including the read that initialize
     * enqueues on it.
     */
    private final LookFitWriteDataCallback mWriteCallback = new LookFitWriteDataCallback() {

        @Override
        public void onDataSent(@NonNull BluetoothDevice device, @NonNull Data data) {
            super.onDataSent(device, data);
            LogUtil.i(TAG,"onDataSent = "+HexUtil.encodeHexStr(data.getValue()));
            // For DEVICE_TJD, a completed write calls reCancel(true) on the TJD queue, creating
            // and starting that queue first if it does not exist yet. DEVICE_FRK signals the
            // dispatcher instead, and other types only log.
            if (mDeviceType == DEVICE_TJD){
                if (mTjdSendCommand == null){
                    mTjdSendCommand = new TjdSendCommand(mProfileHandler);
                    mTjdSendCommand.start();
                }
                mTjdSendCommand.reCancel(true);
            }else if (mDeviceType == DEVICE_FRK){
                if (mAtkDispatcherHandler != null){
                    mAtkDispatcherHandler.reCancel();
                }
            }

        }

        @Override
        public void onInvalidDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {

        }
    };

    /**
     * Handles notifications from the main TX characteristic. The branch taken depends on
     * mDeviceType, which the service probe set before notifications were enabled.
     */
    private final LookFitReceiveDataCallback mReceiveCallback = new LookFitReceiveDataCallback() {

        @Override
        public void onInvalidDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
            LogUtil.d(TAG,"onInvalidDataReceived = "+data.toString());
        }


        @Override
        public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
            super.onDataReceived(device, data);
            // TJD notifications are text. runOnUiThread runs the assembly on the main thread,
            // posting it when the callback arrives on another thread, so mTjdBuffer is only
            // touched from one thread.
            if (mDeviceType == DEVICE_TJD && data.getValue() != null){
                byte[] value = data.getValue();
                String str = new String(value, StandardCharsets.UTF_8);
                LogUtil.i(TAG,"TJD onDataReceive = "+ HexUtil.encodeHexStr(value)+" ; "+str);
                runOnUiThread(() -> {
                    // A chunk whose text already occurs somewhere in the buffer is skipped
                    // entirely, so a repeated notification is not appended twice.
                    if (!mTjdBuffer.toString().contains(str)){
                        mTjdBuffer.append(str);
                        LogUtil.d(TAG,"TJDBuffer = "+mTjdBuffer.toString()+" ; length = "+mTjdBuffer.toString().length());
                        // Example: the buffer "A B C D E payload#" splits into six tokens. topLine
                        // becomes "A B C D E " and bodyLine becomes "payload" once topLine and
                        // every '#' are removed. With five or fewer tokens, no listener is called.
                        if (str.contains("#")){
                            String[] split = mTjdBuffer.toString().split(" ");
                            if (split.length > 5){
                                String topLine = split[0]+" "+ split[1]+" "+split[2]+" "+split[3]+" "+split[4]+" ";
                                String bodyLine = mTjdBuffer.toString().replace(topLine, "").replace("#", "");
                                if (mCallBackList.size() > 0) {
                                    for (LookFitManagerListener callback : mCallBackList) {
                                        callback.onTJDDataWrite(topLine, bodyLine);
                                    }
                                }
                            }
                            // Cleared after every chunk containing '#', whether or not listeners
                            // were notified, so the next message starts empty.
                            mTjdBuffer.delete(0, mTjdBuffer.length());
                        }
                    }
                });
            }else {
                LogUtil.i(TAG,"onDataReceived = "+HexUtil.encodeHexStr(data.getValue()));
                // FRK data is parsed by the dispatcher. Every other GATT type feeds
                // ReceiveCommand, and addDataBuffer returning true is treated as a finished reply.
                if (mDeviceType == DEVICE_FRK){
                    mAtkDispatcherHandler.receiveData(data.getValue());
                }else {
                    if(mReceiveCommand.addDataBuffer(data.getValue())){
                        // Removing the runnable cancels the 3000 ms retry that message 5 of
                        // mProfileHandler may have posted. The timeout count is reset before
                        // SendCommand is released with reCancel(true).
                        if (mSendDataRunnable != null){
                            mSendDataRunnable.clearSendTimetOutCount();
                            mProfileHandler.removeCallbacks(mSendDataRunnable);
                        }
                        if (mSendCommand != null){
                            mSendCommand.reCancel(true);
                        }else {
                            Log.d(TAG,"mSend is null");
                        }
                    }
                }
            }

        }
    };

    private final LookFitWriteDataCallback mRtkDialWriteCallback = new LookFitWriteDataCallback() {

        @Override
        public void onDataSent(@NonNull BluetoothDevice device, @NonNull Data data) {
            super.onDataSent(device, data);
            LogUtil.i(TAG,"onRtkDialDataSent = "+HexUtil.encodeHexStr(data.getValue()));
        }

        @Override
        public void onInvalidDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {

        }
    };

    /**
     * Routes non-empty notifications from the dial characteristic to the controller for the
     * current type. For any other type, the data is only logged.
     */
    private final LookFitReceiveDataCallback mRtkDialReceiveCallback = new LookFitReceiveDataCallback() {

        @Override
        public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
            super.onDataReceived(device, data);
            LogUtil.i(TAG,"onRtkDialDataReceived = "+HexUtil.encodeHexStr(data.getValue()));
            if (data.getValue() != null && data.getValue().length > 0){
                byte[] value = data.getValue();
                if (BleProfileManager.getInstance().getDeviceType() == DEVICE_RTK){
                    RtkDialController.getInstance().onReceive(value);
                }else if (BleProfileManager.getInstance().getDeviceType() == DEVICE_TJD){
                    TjdDialController.getInstance().receiveDialData(value);
                }
            }
        }
    };

    /**
     * Per-connection GATT hooks. The base class calls isRequiredServiceSupported after service
     * discovery, initialize once it returns true, and onServicesInvalidated when services go away.
     */
    private class BleGattCallback extends BleManagerGattCallback {

        private BluetoothGatt gatt;

        @Override
        protected void initialize() {
            super.initialize();
            setNotificationCallback(mTXCharacteristic).with(mReceiveCallback);
            readCharacteristic(mRXCharacteristic).with(mWriteCallback).enqueue();
            enableNotifications(mTXCharacteristic).enqueue();
            if (mTXRTKDialCharacteristic != null){
                setNotificationCallback(mTXRTKDialCharacteristic).with(mRtkDialReceiveCallback);
                enableNotifications(mTXRTKDialCharacteristic).enqueue();
            }
            if (mRXRTKDialCharacteristic != null){
                readCharacteristic(mRXRTKDialCharacteristic).with(mRtkDialWriteCallback).enqueue();
            }
        }

        @Override
        protected boolean isRequiredServiceSupported(@NonNull BluetoothGatt gatt) {
            this.gatt = gatt;
            BluetoothGattService uartService = gatt.getService(BleConstants.RX_SERVICE_UUID);
            if (uartService != null) {
                // setDeviceType runs before the characteristic check. A family whose service
                // exists but lacks a characteristic still leaves its type stored unless a later
                // probe replaces it.
                setDeviceType(DEVICE_BLE);
                mTXCharacteristic = uartService.getCharacteristic(BleConstants.TX_CHAR_UUID);
                mRXCharacteristic = uartService.getCharacteristic(BleConstants.RX_CHAR_UUID);
                mSupported = mTXCharacteristic != null && mRXCharacteristic != null;
                if (mSupported) {
                    mRXCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    // PROTOCOL_MARK is a shared static set per family: -70 here and 0x55 for FRK,
                    // XKY and RTK. The TJD branch leaves it as it was.
                    BleConstants.PROTOCOL_MARK = -70;
                    return true;
                }
            }
            BluetoothGattService frk = gatt.getService(BleConstants.RX_SERVICE_FRK_UUID);
            if (frk != null){
                setDeviceType(DEVICE_FRK);
                mTXCharacteristic = frk.getCharacteristic(BleConstants.TX_CHAR_FRK_UUID);
                mRXCharacteristic = frk.getCharacteristic(BleConstants.RX_CHAR_FRK_UUID);
                mSupported = mTXCharacteristic != null && mRXCharacteristic != null;
                if (mSupported) {
                    mRXCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    BleConstants.PROTOCOL_MARK = 0x55;
                    return true;
                }
            }

            BluetoothGattService xky = gatt.getService(BleConstants.RX_SERVICE_XKY_UUID);
            if (xky != null) {
                setDeviceType(DEVICE_XKY);
                mTXCharacteristic = xky.getCharacteristic(BleConstants.TX_CHAR_XKY_UUID);
                mRXCharacteristic = xky.getCharacteristic(BleConstants.RX_CHAR_XKY_UUID);
                mSupported = mTXCharacteristic != null && mRXCharacteristic != null;
                if (mSupported) {
                    mRXCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    BleConstants.PROTOCOL_MARK = 0x55;
                    return true;
                }
            }

            BluetoothGattService rtk = gatt.getService(BleConstants.RX_SERVICE_RTK_UUID);
            if (rtk != null){
                setDeviceType(DEVICE_RTK);
                mTXCharacteristic = rtk.getCharacteristic(BleConstants.TX_CHAR_RTK_UUID);
                mRXCharacteristic = rtk.getCharacteristic(BleConstants.RX_CHAR_RTK_UUID);
                mTXRTKDialCharacteristic = rtk.getCharacteristic(BleConstants.TX_CHAR_RTK_DIAL_UUID);
                mRXRTKDialCharacteristic = rtk.getCharacteristic(BleConstants.RX_CHAR_RTK_DIAL_UUID);
                // RTK needs all four characteristics. A device missing the dial pair falls through
                // to the TJD probe.
                mSupported = mTXCharacteristic != null && mRXCharacteristic != null && mRXRTKDialCharacteristic != null && mTXRTKDialCharacteristic != null;
                if (mSupported){
                    mRXCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    mRXRTKDialCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    BleConstants.PROTOCOL_MARK = 0x55;
                    return true;
                }
            }
            BluetoothGattService tjd = gatt.getService(BleConstants.TJD_SERVICE_UUID);
            if (tjd != null){
                setDeviceType(DEVICE_TJD);
                mTXCharacteristic = tjd.getCharacteristic(BleConstants.TJD_TX_CHAR_UUID);
                mRXCharacteristic = tjd.getCharacteristic(BleConstants.TJD_RX_CHAR_UUID);
                // TJD takes its dial characteristics from a separate service. Without that service
                // the dial fields keep whatever they held, and they are null after an
                // invalidation.
                BluetoothGattService tjdDial = gatt.getService(BleConstants.TJD_SERVICE_DIAL_UUID);
                if (tjdDial != null){
                    mRXRTKDialCharacteristic = tjdDial.getCharacteristic(BleConstants.TJD_RX_CHAR_DIAL_UUID);
                    mTXRTKDialCharacteristic = tjdDial.getCharacteristic(BleConstants.TJD_TX_CHAR_DIAL_UUID);
                }
                mSupported = mTXCharacteristic != null && mRXCharacteristic != null && mRXRTKDialCharacteristic != null && mTXRTKDialCharacteristic != null;
                if (mSupported) {
                    // This only turns on local delivery in the Android stack. The descriptor write
                    // to the device is done by enableNotifications in initialize.
                    gatt.setCharacteristicNotification(mTXCharacteristic,true);
                    gatt.setCharacteristicNotification(mTXRTKDialCharacteristic,true);
                    mRXCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    mRXRTKDialCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    return true;
                }
            }
            // No family matched. Returning false makes the base class reject the device as
            // unsupported.
            return false;
        }

        @Override
        protected void onServicesInvalidated() {
            // With the characteristics cleared, the send paths that check mRXCharacteristic treat
            // the link as down. The reference to the gatt kept from the probe is dropped here;
            // BleManager owns that handle and closes it itself.
            mRXCharacteristic = null;
            mTXCharacteristic = null;
            mTXRTKDialCharacteristic = null;
            mRXRTKDialCharacteristic = null;
            if (gatt != null) {
                gatt = null;
            }
        }
    }

    @Override
    protected boolean shouldClearCacheWhenDisconnected() {
        return !mSupported;
    }

    /**
     * Turns base-class connection events into listener callbacks. On failure, disconnecting and
     * disconnect it stops every command queue and removes the pending retry, so no stale write
     * fires on the next link.
     */
    private class BleConnectionObserver implements ConnectionObserver {
        @Override
        public void onDeviceConnecting(@NonNull BluetoothDevice device) {
            if (mCallBackList.size() > 0) {
                for (LookFitManagerListener callback : mCallBackList) {
                    callback.onConnecting(device);
                }
            }
        }

        @Override
        public void onDeviceConnected(@NonNull BluetoothDevice device) {
            if (mCallBackList.size() > 0) {
                for (LookFitManagerListener callback : mCallBackList) {
                    callback.onConnectSuccess(device);
                }
            }
        }

        @Override
        public void onDeviceFailedToConnect(@NonNull BluetoothDevice device, int i) {
            if (mCallBackList.size() > 0) {
                for (LookFitManagerListener callback : mCallBackList) {
                    callback.onDisConnect(device);
                }
            }
            if (mSendCommand != null) {
                mSendCommand.cancel();
            }
            if (mReceiveCommand != null) {
                mReceiveCommand.cancel();
            }
            if (mSendDataRunnable != null){
                mProfileHandler.removeCallbacks(mSendDataRunnable);
            }
            if (mAtkDispatcherHandler != null){
                mAtkDispatcherHandler.cancel();
            }
            if (mDeviceType == DEVICE_TJD){
                mTjdBuffer.delete(0,mTjdBuffer.length());
            }
        }

        @Override
        public void onDeviceReady(@NonNull BluetoothDevice device) {
            // XKY asks for an MTU of 247 and FRK for 500, and the result is only logged. The
            // request is just enqueued, so listeners below hear the device is ready before the MTU
            // exchange finishes.
            if(mDeviceType == DEVICE_XKY || mDeviceType == DEVICE_FRK) {
                int mtuSet = mDeviceType == DEVICE_XKY ? 247 : 500 ;
                requestMtu(mtuSet)
                        .done(device1 -> LogUtil.d(TAG,"set mtu success = "+mtuSet))
                        .fail((device2, status) -> LogUtil.d(TAG,"set mtu fail"))
                        .invalid(() -> LogUtil.d(TAG,"set mtu invalid"))
                        .enqueue();
            }
            if (mCallBackList.size() > 0) {
                for (LookFitManagerListener callback : mCallBackList) {
                    callback.onDeviceReady(device);
                }
            }
            // Starts a TJD link with no leftover partial text from an earlier session.
            if (mDeviceType == DEVICE_TJD){
                mTjdBuffer.delete(0,mTjdBuffer.length());
            }
        }

        @Override
        public void onDeviceDisconnecting(@NonNull BluetoothDevice device) {
            if (mCallBackList.size() > 0) {
                for (LookFitManagerListener callback : mCallBackList) {
                    callback.onDisConnecting(device);
                }
            }
            // Queues stop when disconnecting begins, and again in onDeviceDisconnected. The TJD
            // buffer is only cleared on the final disconnect.
            if (mSendCommand != null) {
                mSendCommand.cancel();
            }
            if (mReceiveCommand != null) {
                mReceiveCommand.cancel();
            }
            if (mSendDataRunnable != null){
                mProfileHandler.removeCallbacks(mSendDataRunnable);
            }
            if (mAtkDispatcherHandler != null){
                mAtkDispatcherHandler.cancel();
            }
        }

        @Override
        public void onDeviceDisconnected(@NonNull BluetoothDevice device, int i) {
            if (mCallBackList.size() > 0) {
                for (LookFitManagerListener callback : mCallBackList) {
                    callback.onDisConnect(device);
                }
            }
            if (mSendCommand != null) {
                mSendCommand.cancel();
            }
            if (mReceiveCommand != null) {
                mReceiveCommand.cancel();
            }
            if (mSendDataRunnable != null){
                mProfileHandler.removeCallbacks(mSendDataRunnable);
            }
            if (mAtkDispatcherHandler != null){
                mAtkDispatcherHandler.cancel();
            }
            if (mDeviceType == DEVICE_TJD){
                mTjdBuffer.delete(0,mTjdBuffer.length());
            }
        }
    }

    /**
     * Classifies each advertisement in this order: manufacturer data, then manufacturer ids 5745
     * or 27328, then service UUIDs, then manufacturer id 86. The first rule that matches reports
     * the device once with its type, and a device matching none is dropped unless it is the
     * filtered scan target.
     */
    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            if (mBleProfileScanCallback == null) {
                return;
            }
            boolean isHandled = false;
            ScanRecord scanRecord = result.getScanRecord();
            if (scanRecord != null){
                SparseArray<byte[]> manufacturerSpecificData = scanRecord.getManufacturerSpecificData();
                if (manufacturerSpecificData != null &&manufacturerSpecificData.size() > 0){
                    for (int i = 0; i < manufacturerSpecificData.size(); i++) {
                        byte[] valueAt = manufacturerSpecificData.valueAt(i);
                        // Any manufacturer-data entry whose hex text contains "30b0" in either
                        // case marks DEVICE_TJD before any other rule is tried.
                        if (HexUtil.encodeHexStr(valueAt).contains("30b0") || HexUtil.encodeHexStr(valueAt).contains("30B0")){
                            mBleProfileScanCallback.onScanDevice(new BluetoothLeDevice(result.getDevice(), result.getRssi(), DEVICE_TJD, result.getDevice().getName()));
                            isHandled = true;
                            break;
                        }
                        // DEVICE_HE_TANG needs BLE_YDS_UUID_HUAJING among the service UUIDs
                        // together with a manufacturer entry keyed 21576. An advertisement with
                        // that UUID but another key falls through and is reported as DEVICE_BLE by
                        // the service-UUID pass.
                        int keyAt = manufacturerSpecificData.keyAt(i);
                        if (scanRecord.getServiceUuids() != null && scanRecord.getServiceUuids().size() > 0) {
                            List<ParcelUuid> serviceUuids = scanRecord.getServiceUuids();
                            for (ParcelUuid serviceUuid : serviceUuids) {
                                if (BleConstants.BLE_YDS_UUID_HUAJING.toString().equals(serviceUuid.toString()) && keyAt == 21576) {
                                    mBleProfileScanCallback.onScanDevice(new BluetoothLeDevice(result.getDevice(), result.getRssi(), DEVICE_HE_TANG, result.getDevice().getName()));
                                    isHandled = true;
                                    break;
                                }
                            }
                            if (isHandled){
                                break;
                            }
                        }
                    }

                }
            }
            if (!isHandled){
                // Either manufacturer id 5745 or 27328 marks DEVICE_FRK. The return skips all
                // later rules.
                if (scanRecord != null && (scanRecord.getManufacturerSpecificData(5745) != null || scanRecord.getManufacturerSpecificData(27328) != null)){
                    mBleProfileScanCallback.onScanDevice(new BluetoothLeDevice(result.getDevice(), result.getRssi(), DEVICE_FRK, result.getDevice().getName()));
                    return;
                }

                // UUIDs are checked in advertised order and the first matching one decides. A UUID
                // in the four-member MTK set always decides. Any other UUID decides only when it
                // is the RTK, XKY or DEVICE_BLE group UUID; otherwise the next UUID is checked.
                if (scanRecord != null && scanRecord.getServiceUuids() != null && scanRecord.getServiceUuids().size() > 0) {
                    List<ParcelUuid> serviceUuids = scanRecord.getServiceUuids();
                    for (ParcelUuid serviceUuid : serviceUuids) {
                        if (!BleConstants.MTK_YDS_2502_UUID.toString().equals(serviceUuid.toString()) &&
                                !BleConstants.MTK_YDS_2503_UUID.toString().equals(serviceUuid.toString()) &&
                                !BleConstants.MTK_SERVICE_UUID.toString().equals(serviceUuid.toString()) &&
                                !BleConstants.MTK_YDS_3802_UUID.toString().equals(serviceUuid.toString())) {
                            if (BleConstants.BLE_RTK_UUID.toString().equalsIgnoreCase(serviceUuid.toString())) {
                                mBleProfileScanCallback.onScanDevice(new BluetoothLeDevice(result.getDevice(), result.getRssi(), DEVICE_RTK, result.getDevice().getName()));
                                isHandled = true;
                                break;
                            }
                            if (BleConstants.BLE_XKY_UUID.toString().equalsIgnoreCase(serviceUuid.toString())) {
                                mBleProfileScanCallback.onScanDevice(new BluetoothLeDevice(result.getDevice(), result.getRssi(), DEVICE_XKY, result.getDevice().getName()));
                                isHandled = true;
                                break;
                            }
                            if (BleConstants.RX_SERVICE_UUID.toString().equals(serviceUuid.toString())  ||
                                    BleConstants.BLE_YDS_UUID_HUAJING.toString().equals(serviceUuid.toString()) ||
                                    BleConstants.BLE_YDS_UUID.toString().equals(serviceUuid.toString())) {
                                mBleProfileScanCallback.onScanDevice(new BluetoothLeDevice(result.getDevice(), result.getRssi(), DEVICE_BLE, result.getDevice().getName()));
                                isHandled = true;
                                break;
                            }
                        } else{
                            // Inside the MTK set, only MTK_YDS_3802_UUID with the exact device
                            // name "Smart WatchT" gives DEVICE_TJD. Every other case gives
                            // DEVICE_MTK.
                            if (BleConstants.MTK_YDS_3802_UUID.toString().equals(serviceUuid.toString()) && "Smart WatchT".equals(result.getDevice().getName())) {
                                mBleProfileScanCallback.onScanDevice(new BluetoothLeDevice(result.getDevice(), result.getRssi(), DEVICE_TJD, result.getDevice().getName()));
                            } else{
                                mBleProfileScanCallback.onScanDevice(new BluetoothLeDevice(result.getDevice(), result.getRssi(), DEVICE_MTK, result.getDevice().getName()));
                            }
                            isHandled = true;
                            break;
                        }
                    }



                }
            }
            if (!isHandled){
                // Manufacturer id 86 is the last typed rule and gives DEVICE_XKY. After that, only
                // the address given to the filtered scan is reported, with type 0 through
                // onUnknownTypeScanDevice.
                if (scanRecord != null && scanRecord.getManufacturerSpecificData(86) != null){
                    mBleProfileScanCallback.onScanDevice(new BluetoothLeDevice(result.getDevice(), result.getRssi(), DEVICE_XKY, result.getDevice().getName()));
                    return;
                }
                BluetoothDevice device = result.getDevice();
                if (mCurrentScanMacAddress != null) {
                    if (mCurrentScanMacAddress.equals(device.getAddress())) {
                        mBleProfileScanCallback.onUnknownTypeScanDevice(new BluetoothLeDevice(result.getDevice(), result.getRssi(), 0, result.getDevice().getName()));
                    }
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            if (mBleProfileScanCallback == null) {
                return;
            }
            for (ScanResult result : results) {
                boolean isHandled = false;
                ScanRecord scanRecord = result.getScanRecord();
                if (scanRecord != null){
                    SparseArray<byte[]> manufacturerSpecificData = scanRecord.getManufacturerSpecificData();
                    if (manufacturerSpecificData != null &&manufacturerSpecificData.size() > 0){
                        for (int i = 0; i < manufacturerSpecificData.size(); i++) {
                            byte[] valueAt = manufacturerSpecificData.valueAt(i);
                            if (HexUtil.encodeHexStr(valueAt).contains("30b0") || HexUtil.encodeHexStr(valueAt).contains("30B0")){
                                mBleProfileScanCallback.onScanDevice(new BluetoothLeDevice(result.getDevice(), result.getRssi(), DEVICE_TJD, result.getDevice().getName()));
                                isHandled = true;
                                break;
                            }
                            int keyAt = manufacturerSpecificData.keyAt(i);
                            if (scanRecord.getServiceUuids() != null && scanRecord.getServiceUuids().size() > 0) {
                                List<ParcelUuid> serviceUuids = scanRecord.getServiceUuids();
                                for (ParcelUuid serviceUuid : serviceUuids) {
                                    if (BleConstants.BLE_YDS_UUID_HUAJING.toString().equals(serviceUuid.toString()) && keyAt == 21576) {
                                        mBleProfileScanCallback.onScanDevice(new BluetoothLeDevice(result.getDevice(), result.getRssi(), DEVICE_HE_TANG, result.getDevice().getName()));
                                        isHandled = true;
                                        break;
                                    }
                                }
                                if (isHandled){
                                    break;
                                }
                            }
                        }

                    }
                }
                if (!isHandled){
                    if (scanRecord != null && (scanRecord.getManufacturerSpecificData(5745) != null || scanRecord.getManufacturerSpecificData(27328) != null)){
                        mBleProfileScanCallback.onScanDevice(new BluetoothLeDevice(result.getDevice(), result.getRssi(), DEVICE_FRK, result.getDevice().getName()));
                        continue;
                    }

                    if (scanRecord != null && scanRecord.getServiceUuids() != null && scanRecord.getServiceUuids().size() > 0) {
                        List<ParcelUuid> serviceUuids = scanRecord.getServiceUuids();
                        for (ParcelUuid serviceUuid : serviceUuids) {
                            if (!BleConstants.MTK_YDS_2502_UUID.toString().equals(serviceUuid.toString()) &&
                                    !BleConstants.MTK_YDS_2503_UUID.toString().equals(serviceUuid.toString()) &&
                                    !BleConstants.MTK_SERVICE_UUID.toString().equals(serviceUuid.toString()) &&
                                    !BleConstants.MTK_YDS_3802_UUID.toString().equals(serviceUuid.toString()) ) {
                                if (BleConstants.BLE_RTK_UUID.toString().equalsIgnoreCase(serviceUuid.toString())) {
                                    mBleProfileScanCallback.onScanDevice(new BluetoothLeDevice(result.getDevice(), result.getRssi(), DEVICE_RTK, result.getDevice().getName()));
                                    isHandled = true;
                                    break;
                                }
                                if (BleConstants.BLE_XKY_UUID.toString().equalsIgnoreCase(serviceUuid.toString())) {
                                    mBleProfileScanCallback.onScanDevice(new BluetoothLeDevice(result.getDevice(), result.getRssi(), DEVICE_XKY, result.getDevice().getName()));
                                    isHandled = true;
                                    break;
                                }
                                if (BleConstants.RX_SERVICE_UUID.toString().equals(serviceUuid.toString()) ||
                                        BleConstants.BLE_YDS_UUID_HUAJING.toString().equals(serviceUuid.toString()) ||
                                        BleConstants.BLE_YDS_UUID.toString().equals(serviceUuid.toString())) {
                                    mBleProfileScanCallback.onScanDevice(new BluetoothLeDevice(result.getDevice(), result.getRssi(), DEVICE_BLE, result.getDevice().getName()));
                                    isHandled = true;
                                    break;
                                }
                            }else{
                                if (BleConstants.MTK_YDS_3802_UUID.toString().equals(serviceUuid.toString()) && "Smart WatchT".equals(result.getDevice().getName())) {
                                    mBleProfileScanCallback.onScanDevice(new BluetoothLeDevice(result.getDevice(), result.getRssi(), DEVICE_TJD, result.getDevice().getName()));
                                }else {
                                    mBleProfileScanCallback.onScanDevice(new BluetoothLeDevice(result.getDevice(), result.getRssi(), DEVICE_MTK, result.getDevice().getName()));
                                }
                                isHandled = true;
                                break;
                            }

                        }


                    }
                }
                if (!isHandled){
                    if (scanRecord != null && scanRecord.getManufacturerSpecificData(86) != null){
                        mBleProfileScanCallback.onScanDevice(new BluetoothLeDevice(result.getDevice(), result.getRssi(), DEVICE_XKY, result.getDevice().getName()));
                        continue;
                    }
                    if (mCurrentScanMacAddress != null) {
                        if (mCurrentScanMacAddress.equals(result.getDevice().getAddress())) {
                            mBleProfileScanCallback.onUnknownTypeScanDevice(new BluetoothLeDevice(result.getDevice(), result.getRssi(), 0, result.getDevice().getName()));
                        }
                    }
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            if (mBleProfileScanCallback != null) {
                mBleProfileScanCallback.onScanNoSupport();
            }
        }
    };

    /**
     * Only attaches the connection observer. Queues, context and the other managers are created
     * later by init.
     */
    private BleProfileManager(Context context) {
        super(context);
        setConnectionObserver(new BleConnectionObserver());
    }

    /**
     * The second null check inside the lock stops two racing threads from each creating an
     * instance. The application context is used, so the singleton holds no Activity.
     */
    public static BleProfileManager getInstance() {
        if (mInstance == null) {
            synchronized (BleProfileManager.class) {
                if (mInstance == null) {
                    mInstance = new BleProfileManager(MyApp.getInstance().getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    @Override
    public void init(){
        mContext = MyApp.getInstance().getApplicationContext();

        mBleSend = new BleSend();
        mSendCommand = new SendCommand(mProfileHandler);
        mSendCommand.start();
        mReceiveCommand = new ReceiveCommand(mProfileHandler);
        mReceiveCommand.start();
        mTjdSendCommand = new TjdSendCommand(mProfileHandler);
        mTjdSendCommand.start();
        mSendDataRunnable = new SendDataRunnable(mSendCommand,mReceiveCommand,mProfileHandler);

        mAtkDispatcherHandler = new AtkDispatcherHandler(mProfileHandler);

        WearableManager.getInstance().registerWearableListener(this);
        // Restoring the last stored type lets getConnectState, getConnectDevice and connectDevice
        // choose a transport before any new service probe runs.
        mDeviceType = (int)SPUtils.get(mContext,"WATCH",0);
        WearableManager.getInstance().init(true, mContext,"we had", R.xml.wearable_config);
        if (WearableManager.getInstance().getWorkingMode() == 0) {
            WearableManager.getInstance().switchMode();
        }
        // The wristband library is initialised before its manager is read, and
        // registerHeTangListener below needs that manager to be non-null.
        WristbandApplication.init(MyApp.getInstance());
        WristbandApplication.setDebugEnable(false);
        mWristbandManager = WristbandApplication.getWristbandManager();
        registerHeTangListener();
    }

    @NonNull
    @Override
    protected BleManagerGattCallback getGattCallback() {
        return new BleGattCallback();
    }

    @Override
    public void log(int priority, @NonNull String message) {
        super.log(priority, message);
        LogUtil.d(TAG, message);
    }

    @Override
    public void registerListener(LookFitManagerListener callback) {
        if (!mCallBackList.contains(callback)) {
            mCallBackList.add(callback);
        }
    }

    @Override
    public void unregisterListener(LookFitManagerListener callback) {
        mCallBackList.remove(callback);
    }

    @Override
    public BleSend getSendCommand() {
        if (mBleSend == null) {
            mBleSend = new BleSend();
        }
        return mBleSend;
    }

    public AtkSend getAtkSendCommand() {
        if (mAtkSend == null) {
            mAtkSend = new AtkSend();
        }
        return mAtkSend;
    }

    @Override
    public int getConnectState() {
        if (mDeviceType == DEVICE_BLE || mDeviceType == DEVICE_XKY || mDeviceType == DEVICE_RTK || mDeviceType == DEVICE_FRK) {
            return getConnectionState();
        }else if (mDeviceType == DEVICE_MTK){
            // map the wearable library's connection state to this manager's state
            int connectState = WearableManager.getInstance().getConnectState();
            if (connectState == 2){
                return 1;
            }else if (connectState == 3){
                return 2;
            }else if (connectState == 6){
                return 3;
            }
        }else if (mDeviceType == DEVICE_TJD){
            int connectState = WearableManager.getInstance().getConnectState();
            // A TJD watch reports the GATT link's own state only once the wearable stage reports
            // 3. Before that, wearable 2 gives 1 and wearable 6 gives 3.
            if (connectState == 3){
                return getConnectionState();
            }else if (connectState == 2){
                return 1;
            }else if (connectState == 6){
                return 3;
            }
        }else if (mDeviceType == DEVICE_HE_TANG){
            // The wristband manager offers only connected or not, so DEVICE_HE_TANG gives 2 or 0.
            // Type 0 and unknown types also give 0.
            if (mWristbandManager != null && mWristbandManager.isConnected()){
                return 2;
            }
        }
        return 0;
    }

    @Override
    public void setDeviceType(int type) {
        mDeviceType = type;
        SPUtils.put(mContext,"WATCH",type);
    }

    @Override
    public int getDeviceType() {
        return mDeviceType;
    }

    @Override
    public BluetoothDevice getConnectDevice() {
        if (mDeviceType == DEVICE_BLE || mDeviceType == DEVICE_XKY || mDeviceType == DEVICE_RTK || mDeviceType == DEVICE_FRK){
            return getBluetoothDevice();
        }else if (mDeviceType == DEVICE_MTK || mDeviceType == DEVICE_TJD){
            return WearableManager.getInstance().getRemoteDevice();
        }else if (mDeviceType == DEVICE_HE_TANG){
            if (mWristbandManager != null){
                return mWristbandManager.getConnectedDevice();
            }
        }
        return null;
    }

    @Override
    public void clearSendData() {
        if (mSendCommand != null){
            mSendCommand.cancel();
        }
        if (mReceiveCommand != null){
            mReceiveCommand.cancel();
        }
        if (mTjdSendCommand != null){
            mTjdSendCommand.cancel();
        }
        if (mAtkDispatcherHandler != null){
            mAtkDispatcherHandler.cancel();
        }
        this.fillterReceiveData.clear();
    }

    @Override
    public int getMtuSize() {
        return getMtu();
    }

    /**
     * The scan filter matches only currentDeviceMacAddress, and the stored address enables the
     * unknown-type report for that one device.
     */
    public void startScanDevice(LookFitScanCallback callback, String currentDeviceMacAddress) {
        mCurrentScanMacAddress = currentDeviceMacAddress;
        if (mIsScanning) {
            LogUtil.d(TAG, "The bluetooth is already scan");
            callback.onAlreadyScan();
            // The same mScanCallback is reused, so the earlier scan is stopped before a new one
            // starts. Its caller gets onAlreadyScan and the new callback replaces the old one.
            BluetoothLeScannerCompat.getScanner().stopScan(mScanCallback);
        }
        mBleProfileScanCallback = callback;
        mIsScanning = true;

        // Scanning settings
        final ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();

        // Let's use the filter to scan only the devices we want to scan for
        final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
        final List<ScanFilter> filters = new ArrayList<>();
        ScanFilter.Builder builder = new ScanFilter.Builder();
        // We want to scan for the address of BLE device
        builder.setDeviceAddress(currentDeviceMacAddress);
        filters.add(builder.build());
        scanner.startScan(filters, settings, mScanCallback);
    }

    @Override
    public void startScanDevice(LookFitScanCallback callback){
        mCurrentScanMacAddress = null;
        if (mIsScanning) {
            LogUtil.d(TAG, "The bluetooth is already scan");
            callback.onAlreadyScan();
            BluetoothLeScannerCompat.getScanner().stopScan(mScanCallback);
        }
        mBleProfileScanCallback = callback;
        mIsScanning = true;

        // Scanning settings
        final ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();

        final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
        // An empty filter list reports every advertiser, and the callback's rules decide which
        // ones reach the caller.
        List<ScanFilter> filters = new ArrayList<>();

        scanner.startScan(filters, settings, mScanCallback);
    }

    @Override
    public void stopScanDevice() {
        mIsScanning = false;
        BluetoothLeScannerCompat.getScanner().stopScan(mScanCallback);
    }

    @Override
    public void connectDevice(BluetoothDevice device) {
        if(mDeviceType == DEVICE_BLE || mDeviceType == DEVICE_XKY || mDeviceType == DEVICE_RTK || mDeviceType == DEVICE_FRK){
            connect(device)
                    .retry(3, 3000)
                    .timeout(15000)
                    .useAutoConnect(false)
                    .before(BluetoothDevice -> LogUtil.d(TAG, "connect before = " + BluetoothDevice.getName()))
                    .done(BluetoothDevice -> LogUtil.d(TAG, "connect done = " + BluetoothDevice.getName()))
                    .fail((BluetoothDevice, i) -> LogUtil.d(TAG, "connect fail = " + BluetoothDevice.getName()))
                    .enqueue();
        }else if (mDeviceType == DEVICE_MTK){
            WearableManager.getInstance().setRemoteDevice(device);
            WearableManager.getInstance().connect();
        }else if (mDeviceType == DEVICE_TJD){
            // TJD connects in two stages. If the wearable stage is not at state 3, it connects
            // that first, and onConnectChange opens the GATT link once state 3 arrives. Otherwise
            // it opens the GATT link straight away.
            if (WearableManager.getInstance().getConnectState() != 3){
                WearableManager.getInstance().setRemoteDevice(device);
                WearableManager.getInstance().connect();
            }else {
                connect(device)
                        .retry(3, 3000)
                        .timeout(15000)
                        .useAutoConnect(false)
                        .enqueue();
            }
        }else if (mDeviceType == DEVICE_HE_TANG){
            ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
            boolean isDefault = (boolean) SPUtils.get(mContext, "bind_device",false);
            if (mWristbandManager != null){
                // Passes the user's uid as a string and the inverse of the "bind_device"
                // preference. The boolean gender argument is true when the stored gender equals 1,
                // followed by age, height and weight from the server profile.
                mWristbandManager.connect(device,String.valueOf(userInfo.getUid()),!isDefault,userInfo.getGender() == 1,userInfo.getAge(),userInfo.getHeight(),userInfo.getWeight());
            }
        }
    }

    @Override
    public void disconnectDevice() {
        if(mDeviceType == DEVICE_BLE || mDeviceType == DEVICE_XKY || mDeviceType == DEVICE_RTK || mDeviceType == DEVICE_FRK){
            disconnect()
                    .timeout(15000)
                    .before(bluetoothDevice -> LogUtil.d(TAG,"disconnect before = "+bluetoothDevice.getName()))
                    .done(bluetoothDevice -> LogUtil.d(TAG,"disconnect before = "+bluetoothDevice.getName()))
                    .fail((bluetoothDevice, i) -> LogUtil.d(TAG,"disconnect before = "+bluetoothDevice.getName()))
                    .enqueue();
        }else if (mDeviceType == DEVICE_MTK){
            WearableManager.getInstance().disconnect();
        }else if (mDeviceType == DEVICE_TJD){
            disconnect()
                    .timeout(15000).enqueue();
            WearableManager.getInstance().disconnect();
        }else if (mDeviceType == DEVICE_HE_TANG){
            if (mWristbandManager != null){
                mWristbandManager.close();
            }
        }
    }

    @Override
    public void sendDataToDevice(byte[] command) {
        if (mRXCharacteristic == null) {
            LogUtil.d(TAG, "the bluetooth is not connected");
        }
        if (mSendCommand == null) {
            mSendCommand = new SendCommand(mProfileHandler);
            mSendCommand.start();
        }
        mSendCommand.addCommand(command);
    }

    public void sendDataToDeviceData(byte[] command){
        // Returns without sending while no RX characteristic is known. TJD commands go through
        // their own queue; every other type is written at once.
        if (mRXCharacteristic == null) {
            LogUtil.d(TAG, "the bluetooth is not connected");
            return;
        }
        if (mDeviceType == DEVICE_TJD) {
            if (mTjdSendCommand == null) {
                mTjdSendCommand = new TjdSendCommand(mProfileHandler);
                mTjdSendCommand.start();
            }
            mTjdSendCommand.addCommand(command);
        }else {
            // DefaultMtuSplitter cuts the payload into chunks of MTU minus 3 bytes. At an MTU of
            // 247, a 600-byte command goes out as 244, 244 and 112 bytes; at the default MTU of
            // 23, the chunks are 20 bytes.
            writeCharacteristic(mRXCharacteristic,command)
                    .with(mWriteCallback)
                    .split(new DefaultMtuSplitter())
                    .enqueue();
        }
    }

    /**
     * Writes to the dial characteristic found by the RTK or TJD probe, split by MTU like the main
     * channel.
     */
    public void sendRtkDialDataToDevice(byte[] command){
        writeCharacteristic(mRXRTKDialCharacteristic,command)
                .with(mRtkDialWriteCallback)
                .split(new DefaultMtuSplitter())
                .enqueue();
    }

    /**
     * Common write used by messages 1 and 6 of mProfileHandler. While mRXCharacteristic is null
     * the command is logged and discarded, not kept for later.
     */
    private void sendData(byte[] command){
        if (mRXCharacteristic == null) {
            LogUtil.d(TAG, "the bluetooth is not connected");
            return;
        }
        writeCharacteristic(mRXCharacteristic,command)
                .split(new DefaultMtuSplitter())
                .with(mWriteCallback)
                .split()
                .enqueue();

    }

    /**
     * Hands a framed packet to the dispatcher, creating it first if init has not. Its writes come
     * back as message 6, and its events as messages 7 and 8.
     */
    public void sendDataToDevice(BluetoothPacket atk_l1Bean) {
        if (mRXCharacteristic == null) {
            LogUtil.d(TAG, "the bluetooth is not connected");
        }
        if (mAtkDispatcherHandler == null){
            mAtkDispatcherHandler = new AtkDispatcherHandler(mProfileHandler);
        }
        mAtkDispatcherHandler.writeDataToDevice(atk_l1Bean);
    }

    /**
     * Runs on the main looper and serialises the queues' requests by message code. 1 writes raw
     * bytes, 2 reports written data to listeners, and 5 checks a reply buffer. 6 writes a
     * serialised packet, 7 reports a packet to listeners, and 8 passes a packet to the DFU
     * controller's timeout.
     */
    private Handler mProfileHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                byte[] command = (byte[]) msg.obj;
                sendData(command);
            }else if (msg.what == 2){
                byte[] value = (byte[]) msg.obj;
                if (mCallBackList.size() > 0) {
                    for (LookFitManagerListener callback : mCallBackList) {
                        callback.onDataWrite(value);
                    }
                }
            }else if (msg.what == 5){
                // A buffer equal to a stored entry releases SendCommand and uses up that entry. If
                // nothing matches, the retry runnable is scheduled instead.
                byte[] buffer = (byte[]) msg.obj;
                boolean isFind = false;
                for (byte[] bytes : fillterReceiveData) {
                    if (Arrays.equals(buffer,bytes)){
                        mSendCommand.reCancel(true);
                        // The break right after remove matters: continuing the for-each loop over
                        // the modified ArrayList would throw ConcurrentModificationException.
                        fillterReceiveData.remove(bytes);
                        isFind = true;
                        break;
                    }
                }
                if (!isFind && mSendDataRunnable != null){
                    // Posts the retry 3000 ms later. A finished reply in mReceiveCallback removes
                    // it before it runs.
                    mProfileHandler.postDelayed(mSendDataRunnable, 3 * 1000);
                }
            }else if (msg.what == 6){
                BluetoothPacket atk_l1Bean = (BluetoothPacket) msg.obj;
                // The packet is turned into bytes here, on the main thread, just before it is
                // written.
                byte[] bytes = atk_l1Bean.toBytes();
                sendData(bytes);
            }else if (msg.what == 7) {
                BluetoothPacket writeData = (BluetoothPacket) msg.obj;
                if (mCallBackList.size() > 0) {
                    for (LookFitManagerListener callback : mCallBackList) {
                        callback.onFRKDataWrite(writeData);
                    }
                }
            }else if (msg.what == 8){
                BluetoothPacket writeData = (BluetoothPacket) msg.obj;
                // Message 8 does not write anything: the packet goes to AtkDfuController's timeout
                // handling.
                AtkDfuController.get().timeout(writeData);
            }
        }
    };

    /**
     * Runs the task at once on the main thread, and otherwise posts it to the main-looper handler.
     * Either way, the task ends up running on the main thread.
     */
    private void runOnUiThread(Runnable runnable){
        if (Looper.myLooper() != Looper.getMainLooper()){
            mHandler.post(runnable);
        }else {
            runnable.run();
        }
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Turns WristbandManager connection states into the same listener callbacks the GATT and
     * wearable paths use, so listeners need no type-specific code.
     */
    private void registerHeTangListener(){
        mWristbandManager.observerConnectionState().subscribe(new Observer<ConnectionState>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull ConnectionState connectionState) {
                BluetoothDevice connectedDevice = mWristbandManager.getConnectedDevice();
                if (connectionState == ConnectionState.DISCONNECTED){
                    if (mCallBackList.size() > 0) {
                        for (LookFitManagerListener callback : mCallBackList) {
                            callback.onDisConnect(connectedDevice);
                        }
                    }
                }else if (connectionState == ConnectionState.CONNECTED){
                    if (mCallBackList.size() > 0) {
                        for (LookFitManagerListener callback : mCallBackList) {
                            callback.onDeviceReady(connectedDevice);
                        }
                    }
                }else if (connectionState == ConnectionState.CONNECTING){
                    if (mCallBackList.size() > 0) {
                        for (LookFitManagerListener callback : mCallBackList) {
                            callback.onConnecting(connectedDevice);
                        }
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
        // Connection errors are subscribed to but ignored. A failed wristband connect shows up
        // only through the DISCONNECTED state above.
        mWristbandManager.observerConnectionError().subscribe(new Observer<ConnectionError>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull ConnectionError connectionError) {

            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onConnectChange(int oldStatus, int newStatus) {
        LogUtil.e(TAG, "onConnectChange oldState = " + oldStatus + " ; newState = " + newStatus);
        if (newStatus == 3){
            // For TJD, state 3 is the first stage only. Readiness is then reported by
            // BleConnectionObserver once the GATT link opened here is ready.
            if (mDeviceType == DEVICE_TJD){
                connect(WearableManager.getInstance().getRemoteDevice())
                        .retry(3, 3000)
                        .timeout(15000)
                        .useAutoConnect(false).enqueue();
            }else {
                if (mCallBackList.size() > 0) {
                    for (LookFitManagerListener callback : mCallBackList) {
                        callback.onDeviceReady(WearableManager.getInstance().getRemoteDevice());
                    }
                }
            }
        }else if (newStatus == 2){
            if (mCallBackList.size() > 0) {
                for (LookFitManagerListener callback : mCallBackList) {
                    callback.onConnecting(WearableManager.getInstance().getRemoteDevice());
                }
            }
        }else if (newStatus == 5 || newStatus == 4){
            if (mCallBackList.size() > 0) {
                for (LookFitManagerListener callback : mCallBackList) {
                    callback.onDisConnect(WearableManager.getInstance().getRemoteDevice());
                }
            }
            // A dropped TJD wearable link also closes its GATT link through disconnectDevice. The
            // TJD queue is cancelled for every type.
            if(mDeviceType == DEVICE_TJD){
                disconnectDevice();
            }
            if (mTjdSendCommand != null){
                mTjdSendCommand.cancel();
            }
        }else if (newStatus == 6){
            if (mCallBackList.size() > 0) {
                for (LookFitManagerListener callback : mCallBackList) {
                    callback.onDisConnecting(WearableManager.getInstance().getRemoteDevice());
                }
            }
        }
    }

    @Override
    public void onDeviceScan(BluetoothDevice bluetoothDevice) {

    }

    @Override
    public void onModeSwitch(int mode) {

    }

    @Override
    public void onDeviceChange(BluetoothDevice bluetoothDevice) {

    }
}
