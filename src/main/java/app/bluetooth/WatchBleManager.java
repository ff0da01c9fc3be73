/*
 * Runs the phone side of the Bluetooth link to a watch: scanning sorts advertisements into
 * numbered watch types, and the stored watchType then picks the stack that connectDevice,
 * disconnect, getConnectionState and getConnectedDevice use. That stack is one of link (a
 * BleManager subclass), WearableManager, WristbandManager or the CRP helper. Outgoing bytes go
 * either straight to a characteristic through link, or into queue objects that are built with
 * messageHandler. That main-looper handler turns numbered messages back into writes, listener
 * calls or timeout handling. On the GATT path, isRequiredServiceSupported fills the characteristic
 * fields, GattCallback.initialize attaches the receive callbacks to them, and ConnectionCallback
 * reports state to the BleCallback listeners and stops the queues when the link fails or drops.
 * initialize must run before connecting, because it reads the stored types back and builds the
 * queues the callbacks use.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.SparseArray;

import com.android.mltcode.paycertification.call.VerificationListener;
import com.android.mltcode.paycertificationapi.PayCertificationApi;
import com.crrepa.ble.CRPBleClient;
import com.crrepa.ble.conn.CRPBleConnection;
import com.crrepa.ble.conn.CRPBleDevice;
import com.crrepa.ble.scan.CRPScanRecordParser;
import com.crrepa.ble.scan.bean.CRPScanRecordInfo;
import com.mediatek.wearable.WearableManager;
import com.cylalia.lib_core.common.BluetoothAudioConnector;
import com.cylalia.lib_core.common.BusCodeManager;
import com.cylalia.lib_core.common.DialUpgradeSender;
import com.cylalia.lib_core.common.FirmwareTransfer;
import com.cylalia.lib_core.common.OtaManager;
import com.cylalia.lib_core.common.RtkDialController;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;

import app.ble.AtkAckQueue;
import app.ble.AtkSendQueue;
import app.ble.BleConnectionState;
import app.ble.BleSendThread;
import app.ble.BleTimeoutChecker;
import app.ble.DeviceInfo2;
import app.ble.RetryQueue;


import bluetooth.BluetoothPacket;
import bluetooth.ScanDevice;

import callback.BleCallback;
import callback.ReceiveCallback;
import callback.ScanCallback;
import callback.SendCallback;

import com.htsmart.wristband2.WristbandApplication;
import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.ConnectionError;
import com.htsmart.wristband2.bean.ConnectionState;
import com.mediatek.wearable.WearableListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import jieli.JieliManager;

import ota.OtaListener;

import com.cylalia.lib_core.R;

import sdk.SdkManager;


import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.MtuRequest;
import no.nordicsemi.android.ble.ValueChangedCallback;
import no.nordicsemi.android.ble.WriteRequest;
import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.callback.DataSentCallback;
import no.nordicsemi.android.ble.callback.FailCallback;
import no.nordicsemi.android.ble.callback.MtuCallback;
import no.nordicsemi.android.ble.data.Data;
import no.nordicsemi.android.ble.data.DefaultMtuSplitter;
import no.nordicsemi.android.ble.observer.ConnectionObserver;
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public class WatchBleManager implements WearableListener {
    private static final String TAG = "u";

    /**
     * Set only by initialize, from AppUtils.context, and used there as the run-once guard; until
     * then it is null, so the SPUtils calls in setWatchType, setWatchSubType and the scan
     * callbacks receive a null context.
     */
    private Context appContext;
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile WatchBleManager instance;
    /**
     * Chooses the stack: 1, 3, 7, 9 and 10 use link, 2 uses WearableManager, 6 uses
     * WearableManager first and then link, 4 uses connectionManager and 8 the CRP helper. For 0 or
     * any other value, connectDevice and disconnect do nothing, getConnectionState returns 0 and
     * getConnectedDevice returns null. It is persisted under "WATCH" and read back by initialize.
     */
    private int watchType;
    /**
     * Persisted under "WATCHSUBTYPE". It picks the type 10 MTU in onDeviceConnected, gates the OTA
     * routing in GattCallback (type 10 with subtype 2) and, when 1, starts the audio connection
     * for the SERVICE_4 layout. A scan result with manufacturer data 87 and the SERVICE_3 layout
     * with JieliManager's service both set it to 1.
     */
    private int watchSubType;
    private boolean characteristicsReady;
    /**
     * Set true by both start methods and set false only by stopScan; startScanByName refuses to
     * start a second scan while it is true.
     */
    private boolean scanning;
    /**
     * Every GATT connect, disconnect, write, notification and MTU request in this class is built
     * on link and runs through BleManager's request queue, one request at a time.
     */
    private final GattLink link;
    /**
     * Created by initBle. The connection methods use it when watchType is 4, while the state
     * observer subscribed in subscribeEvents reports to listeners whatever the current type is.
     */
    private WristbandManager connectionManager;
    /**
     * Exposed through getGatt for other classes; within this class the field is only assigned,
     * cleared and returned, never used for a call.
     */
    private BluetoothGatt gatt;
    /**
     * The characteristic fields are filled by isRequiredServiceSupported and nulled by
     * onServicesInvalidated. primaryWriteChar takes command bytes from writeToWatch and sendData,
     * and primaryNotifyChar feeds receiveCallback. When the field a write method reads is null,
     * that method logs and returns without sending.
     */
    private BluetoothGattCharacteristic primaryWriteChar;
    private BluetoothGattCharacteristic primaryNotifyChar;
    private BluetoothGattCharacteristic secondaryNotifyChar;
    /**
     * The secondary pair is set only by the SERVICE_5 and SERVICE_6 layouts. writeSecondaryChar
     * writes to secondaryWriteChar, and notifications from secondaryNotifyChar go to
     * rtkReceiveCallback.
     */
    private BluetoothGattCharacteristic secondaryWriteChar;
    /**
     * rxNotifyChar and alexaWriteChar come from ALEXA_SERVICE, or from ALEXA_SERVICE_ALT when the
     * first is absent, and only while the SERVICE_2 layout is being tried. writeToAlexa writes
     * alexaWriteChar, and rxNotifyChar notifications go to alexaReceiveCallback.
     */
    private BluetoothGattCharacteristic rxNotifyChar;
    private BluetoothGattCharacteristic alexaWriteChar;
    /**
     * A single characteristic, found under MLTCODE_SERVICE in the SERVICE_3 layout, used in both
     * directions: writeMltcode writes to it, and its notifications go to wechatAuthCallback.
     */
    private BluetoothGattCharacteristic mltcodeChar;
    /**
     * The data pair from JieliManager.SERVICE_UUID, looked up in the SERVICE_3 layout and also
     * handed to JieliManager.attach. Writes go through writeDataChar, and notifications reach
     * JieliManager.handleMessage only when the type is 10.
     */
    private BluetoothGattCharacteristic dataWriteChar;
    private BluetoothGattCharacteristic dataNotifyChar;
    /**
     * Created on first use by getCrpHelper. It holds the type 8 device and connection that
     * connectDevice binds, which disconnect and getConnectedDevice read back.
     */
    private DeviceConnection crpHelper;
    /**
     * A raw list whose elements are BleCallback objects; each loop over it casts them back. As a
     * CopyOnWriteArrayList it lets a listener add or remove listeners from inside a callback,
     * because each loop walks a snapshot.
     */
    private List listeners = new CopyOnWriteArrayList();
    /**
     * BleSendThread, built with messageHandler, started in initialize, or on first use by
     * queueWrite and queueWriteTracked. Handler code 1 writes bytes to primaryWriteChar; codes 5
     * and the ACK path in receiveCallback report results back to it.
     */
    private BleSendThread writeQueue;
    /**
     * The queue that sendData uses for type 6. releaseResources and onConnectChange quit it and
     * set it to null, and sendData or sendCallback build and start a new one on next use.
     */
    private RetryQueue retryQueue;
    /**
     * The AtkSendQueue of types 9 and 10. sendTjdCommand enqueues packets into it, sendCallback
     * calls onSent after each completed write, and receiveCallback passes notifications into
     * receiveData.
     */
    private AtkSendQueue tjdHelper;
    /**
     * The AtkAckQueue fed by sendAlexaCommand. alexaReceiveCallback hands it rxNotifyChar
     * notifications for types 9 and 10, and the link callbacks stop it when the link fails or
     * drops.
     */
    private AtkAckQueue alexaSender;
    /**
     * The type 6 text accumulator, appended to only on the main looper through runOnMain. It is
     * emptied whenever a fragment containing '#' is handled, and by onDeviceConnected,
     * onDeviceDisconnected and onDeviceFailedToConnect for type 6.
     */
    private StringBuffer receiveBuffer = new StringBuffer();
    /**
     * Bound to the main looper, so every message code is handled on the main thread. writeQueue,
     * notifyQueue, retryQueue, timeoutTask, tjdHelper and alexaSender are all constructed with
     * this handler.
     */
    private Handler messageHandler;
    /**
     * Built in initialize. receiveCallback asks it whether a notification is an ACK, and it is
     * reset on link failure, disconnection and resetSyncState.
     */
    private BleConnectionState notifyQueue;
    /**
     * A Runnable built from writeQueue and notifyQueue. Handler code 5 posts it 3000 ms ahead when
     * result bytes match no pending entry; an ACK or a link drop removes it from the handler.
     */
    private BleTimeoutChecker timeoutTask;
    /**
     * Compared with the device address, not its name, by both scan callbacks to raise
     * onTargetFound. startScan sets it to null, which turns that matching off.
     */
    private String targetName;
    private AlexaHelper alexaHelper;
    private WatchCommandSender rtkHelper;
    private WatchCommandSender2 stateHelper;
    /**
     * Raw list of byte[] payloads queued with trackPending set. Handler code 5 replaces it with a
     * copy minus the matched entry; receiveCallback passes it to writeQueue.onAckResult;
     * releaseResources and resetSyncState empty it.
     */
    private List pendingData;
    /**
     * The last state from the type 8 connection listener, stored by onConnectStateChanged and
     * returned by getConnectionState for type 8.
     */
    private int connectState;
    /**
     * The receiver of scan results. Null whenever no scan has been started or after stopScan, and
     * both scan callbacks drop results while it is null.
     */
    private ScanCallback scanCallback;
    /**
     * When true, both scan callbacks report every result as type 0 with no classification and no
     * target check. It keeps its value until the next startScan call.
     */
    private boolean scanAddressOnly;

    private final SendCallback sendCallback;
    private final ReceiveCallback receiveCallback;


    /**
     * Attached by writeSecondaryChar to writes on secondaryWriteChar; it only logs what was sent.
     */
    private final SendCallback rtkSendCallback = new SendCallback() {
        @Override
        public void onDataSent(final BluetoothDevice device, final Data data) {
            super.onDataSent(device, data);
            LogUtils.info(TAG, "onRtkDialDataSent = " + ByteUtils.toHex(data.getValue()));
        }
    };

    /**
     * Handles notifications from secondaryNotifyChar. A null or empty payload is dropped;
     * otherwise type 7 goes to RtkDialController and type 6 to DialUpgradeSender, and any other
     * type ignores the bytes. getInstance here returns this same object, since the constructor is
     * private and called only from getInstance.
     */
    private final ReceiveCallback rtkReceiveCallback = new ReceiveCallback() {
        @Override
        public void onDataReceived(final BluetoothDevice device, final Data data) {
            super.onDataReceived(device, data);
            LogUtils.info(TAG, "onRtkDialDataReceived = " + ByteUtils.toHex(data.getValue()));
            if (data.getValue() != null && data.getValue().length > 0) {
                byte[] bytes = data.getValue();
                if (WatchBleManager.getInstance().getWatchType() == 7) {
                    RtkDialController.getInstance().onReceive(bytes);
                } else if (WatchBleManager.getInstance().getWatchType() == 6) {
                    DialUpgradeSender.getInstance().onResponse(bytes);
                }
            }
        }
    };

    /**
     * Attached by writeToAlexa; it only logs the bytes of each completed write.
     */
    private final SendCallback alexaSendCallback = new SendCallback() {
        @Override
        public void onDataSent(final BluetoothDevice device, final Data data) {
            super.onDataSent(device, data);
            LogUtils.info(TAG, "onAlexaDataSent = " + ByteUtils.toHex(data.getValue()));
        }
    };
    /**
     * Handles rxNotifyChar notifications. Only types 9 and 10 pass the payload to alexaSender; for
     * other types it is logged and dropped.
     */
    private final ReceiveCallback alexaReceiveCallback = new ReceiveCallback() {
        @Override
        public void onDataReceived(final BluetoothDevice device, final Data data) {
            super.onDataReceived(device, data);
            LogUtils.info(TAG, "onAlexaDataReceived = " + ByteUtils.toHex(data.getValue()));
            if (watchType == 9 || watchType == 10) {
                alexaSender.receiveData(data.getValue());
            }
        }
    };
    /**
     * Handles mltcodeChar notifications by passing the raw payload to
     * PayCertificationApi.distributionData. The VerificationListener outcomes are only logged, and
     * nothing else in this class reacts to them.
     */
    private final ReceiveCallback wechatAuthCallback = new ReceiveCallback() {
        @Override
        public void onDataReceived(final BluetoothDevice device, final Data data) {
            super.onDataReceived(device, data);
            LogUtils.info(TAG, "微信授权数据回调 Received = " + ByteUtils.toHex(data.getValue()));
            PayCertificationApi.distributionData(data.getValue(), new VerificationListener() {
                @Override
                public void onUnknown(int i) {
                    LogUtils.info("zl", "onError: 未知错误码: " + i);
                }

                @Override
                public void onSuccess() {
                    LogUtils.info("zl", "onSuccess: 校验成功");
                }

                @Override
                public void onError(int i) {
                    LogUtils.info("zl", "onError: 错误码: " + i);
                }
            });
        }
    };
    /**
     * Built in the constructor. The same object is passed to startScan, startScanByName and
     * stopScan, so stopScan stops exactly the scan those calls started.
     */
    private final no.nordicsemi.android.support.v18.scanner.ScanCallback scanResultCallback;
    /**
     * A plain main-looper handler for runOnMain and the delayed connect notice. It carries no
     * message codes, so nothing posted to it reaches messageHandler's switch.
     */
    private Handler mainHandler;

    /**
     * Listeners receive connection, readiness, data and status events from every stack. The
     * contains check makes a second add of the same object a no-op, so it is called once per
     * event.
     */
    public void addListener(final BleCallback listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Runs the action on the main looper: inline, before returning, when already on the main
     * thread, or later through mainHandler otherwise. Callers must not rely on the action having
     * run when this returns.
     */
    private void runOnMain(Runnable action) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(action);
        } else {
            action.run();
        }
    }

    /**
     * Called for handler codes 9 and 12. DefaultMtuSplitter cuts the payload into pieces of at
     * most MTU minus 3 bytes; with an MTU of 500, a 1200-byte packet goes out as 497, 497 and 206
     * bytes.
     */
    private void writeToAlexa(byte[] bas) {
        final BluetoothGattCharacteristic characteristic = this.alexaWriteChar;
        if (characteristic == null) {
            LogUtils.debug(TAG, "the bluetooth is not connected");
            return;
        }
        link.writeCharacteristic(characteristic, bas).split(new DefaultMtuSplitter()).with(this.alexaSendCallback).split().enqueue();
    }

    /**
     * Called for handler codes 1 and 6, that is, for bytes coming back from the queues. The
     * WriteLogger given to split is the splitter here, so it decides how the bytes are cut.
     * sendCallback fires when the write completes, which is what moves the type 6 and types 9 and
     * 10 queues on.
     */
    private void writeToWatch(byte[] data) {
        final BluetoothGattCharacteristic characteristic = this.primaryWriteChar;
        if (characteristic == null) {
            LogUtils.debug(TAG, "the bluetooth is not connected");
            return;
        }
        link.writeCharacteristic(characteristic, data).with(this.sendCallback).fail(new FailCallback() {
            @Override
            public void onRequestFailed(BluetoothDevice bluetoothDevice, final int what) {
                new StringBuilder().append("发送失败:").append(what).append(",mac:").append(bluetoothDevice.getAddress()).append(",bytes:").append(Arrays.toString(data));
            }
        }).split(new WriteLogger()).enqueue();
    }

    /**
     * Acts only for type 10; for any other type it does nothing. 517 is the largest ATT MTU
     * Android accepts, and the value the watch agrees to, which may be lower, is what onMtuChanged
     * passes to JieliManager.
     */
    public void requestMtu() {
        if (this.watchType == 10) {
            link.requestMtu(517).done(device -> {
                logMtuSuccess(517, device);
            }).with(new MtuCallback() {
                @Override
                public void onMtuChanged(BluetoothDevice bluetoothDevice, int what) {
                    LogUtils.debug(TAG, "changed mtu value = " + 517);
                    JieliManager.getInstance().onMtuChanged(what);
                }
            }).fail((device, status) -> {
                logMtuFail(device, status);
            }).invalid(() -> {
                logMtuInvalid();
            }).enqueue();
        }
    }

    /**
     * Packets reach the watch only when messageHandler receives code 9 or 12, which calls
     * writeToAlexa; that is the point where a null alexaWriteChar stops the write.
     */
    public void sendAlexaCommand(BluetoothPacket packet) {
        if (this.alexaWriteChar == null) {
            LogUtils.debug(TAG, "the alexa is not connected");
        }
        if (this.alexaSender == null) {
            this.alexaSender = new AtkAckQueue(this.messageHandler);
        }
        this.alexaSender.enqueue(packet);
    }

    /**
     * Chunked by MTU like the other splitting writes, with no completion callback.
     */
    public void writeMltcode(byte[] bs) {
        BluetoothGattCharacteristic characteristic = this.mltcodeChar;
        if (characteristic == null) {
            LogUtils.debug(TAG, "the mltcodeTXRXCharacteristic is not connected");
            return;
        }
        link.writeCharacteristic(characteristic, bs).split(new DefaultMtuSplitter()).enqueue();
    }

    /**
     * While OtaManager reports an update in progress, the packet is dropped without being queued
     * or reported. Otherwise it goes to tjdHelper, created here if initialize has not built it,
     * and forceSend is passed through unchanged.
     */
    public void sendTjdCommand(BluetoothPacket packet, boolean forceSend) {
        if (this.primaryWriteChar == null) {
            LogUtils.debug(TAG, "the bluetooth is not connected");
        }
        if (OtaManager.getInstance().isUpdating()) {
            return;
        }
        if (this.tjdHelper == null) {
            this.tjdHelper = new AtkSendQueue(this.messageHandler);
        }
        this.tjdHelper.enqueue(packet, forceSend);
    }

    /**
     * Unlike queueWriteTracked, the bytes are not added to pendingData, so a handler code 5 for
     * them finds no entry to match.
     */
    public void queueWrite(byte[] data) {
        if (this.primaryWriteChar == null) {
            LogUtils.debug(TAG, "the bluetooth is not connected");
        }
        if (this.writeQueue == null) {
            this.writeQueue = new BleSendThread(this.messageHandler);
            this.writeQueue.start();
        }
        this.writeQueue.enqueue(data);
    }

    /**
     * The entry is added to pendingData before the bytes are queued, so a result arriving for them
     * finds it. Matching is by content: two tracked payloads with equal bytes are both matched
     * against the first equal entry, and one is removed per code 5.
     */
    public void queueWriteTracked(byte[] data, boolean trackPending) {
        if (this.primaryWriteChar == null) {
            LogUtils.debug(TAG, "the bluetooth is not connected");
        }
        if (this.writeQueue == null) {
            this.writeQueue = new BleSendThread(this.messageHandler);
            this.writeQueue.start();
        }
        if (trackPending) {
            this.pendingData.add(data);
        }
        this.writeQueue.enqueue(data);
    }

    /**
     * Type 6 goes through retryQueue, which is created here when a disconnect has set it to null.
     * Other types write directly, split by MTU, with sendCallback attached.
     */
    public void sendData(byte[] data) {
        final BluetoothGattCharacteristic characteristic = this.primaryWriteChar;
        if (characteristic == null) {
            LogUtils.debug(TAG, "the bluetooth is not connected");
            return;
        }
        if (this.watchType == 6) {
            if (this.retryQueue == null) {
                this.retryQueue = new RetryQueue(this.messageHandler);
                this.retryQueue.start();
            }
            this.retryQueue.enqueue(data);
        } else {
            link.writeCharacteristic(characteristic, data).with(this.sendCallback).split(new DefaultMtuSplitter()).enqueue();
        }
    }

    /**
     * The write channel found under JieliManager's service. Completion is reported to
     * JieliManager.onWriteDone.
     */
    public void writeDataChar(byte[] data) {
        final BluetoothGattCharacteristic dataWriteChar = this.dataWriteChar;
        if (dataWriteChar == null) {
            LogUtils.debug(TAG, "the bluetooth is not connected");
            return;
        }
        link.writeCharacteristic(dataWriteChar, data)
                .split(new DefaultMtuSplitter())
                .with(new DataSentCallback() {
                    @Override
                    public void onDataSent(BluetoothDevice device, Data val) {
                        JieliManager.getInstance().onWriteDone();
                    }
                })
                .split()
                .enqueue();
    }

    /** A write to the given characteristic on this link, for the caller to complete and enqueue. */
    public WriteRequest writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data) {
        return link.writeCharacteristic(characteristic, data);
    }

    /**
     * Chunked by MTU like sendData; completion only logs through rtkSendCallback.
     */
    public void writeSecondaryChar(byte[] data) {
        link.writeCharacteristic(this.secondaryWriteChar, data)
                .with(this.rtkSendCallback)
                .split(new DefaultMtuSplitter())
                .enqueue();
    }

    /**
     * The value is persisted under "WATCHSUBTYPE" so that initialize restores it, with 0 as the
     * default on a fresh install.
     */
    public void setWatchSubType(int watchSubType) {
        this.watchSubType = watchSubType;
        SPUtils.put(this.appContext, "WATCHSUBTYPE", watchSubType);
    }

    /**
     * Must be set before connectDevice, since the stack is chosen from it. Changing it while
     * linked also redirects disconnect and getConnectionState to the new type's stack.
     */
    public void setWatchType(int watchType) {
        this.watchType = watchType;
        SPUtils.put(this.appContext, "WATCH", watchType);
    }

    /**
     * The GATT branch is the only one with a completion step: onDisconnectDone clears gatt. Type 6
     * asks link to disconnect first and then WearableManager. Types 0 and 5, and any value without
     * a branch, do nothing.
     */
    public void disconnect() {
        LogUtils.info(TAG, "do disconnect");
        final int watchType = this.watchType;
        if (watchType != 1 && watchType != 3 && watchType != 7 && watchType != 9 && watchType != 10) {
            if (watchType == 2) {
                WearableManager.getInstance().disconnect();
            } else if (watchType == 6) {
                link.disconnect().timeout(15000L).enqueue();
                WearableManager.getInstance().disconnect();
            } else if (watchType == 4) {
                if (this.connectionManager != null) {
                    this.connectionManager.close();
                }
            } else if (this.watchType == 8) {
                final CRPBleDevice bleDevice = this.getCrpHelper().getBleDevice();
                if (bleDevice != null) {
                    bleDevice.disconnect();
                }
            }
        } else {
            link.disconnect()
                    .timeout(15000L)
                    .before(device -> logDisconnectBefore(device))
                    .done(device -> onDisconnectDone(device))
                    .fail((device, status) -> logDisconnectFail(device, status))
                    .enqueue();
        }
    }

    /**
     * Scans for one device by address with a scan filter, low-latency mode. Any exception while
     * starting stops the scan, which clears scanning and scanCallback again.
     */
    public void startScanByName(final ScanCallback callback, final String deviceName) {
        try {
            // targetName is replaced before the running-scan check, so a call made during a
            // running scan changes the address that scan matches, without restarting it.
            targetName = deviceName;
            if (scanning) {
                LogUtils.debug(TAG, "The bluetooth is already scan");
                callback.onScanAlreadyStarted();
                return;
            }
            scanCallback = callback;
            scanning = true;
            final ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
            List<ScanFilter> arr = new ArrayList<>();
            final ScanFilter.Builder scanFilter = new ScanFilter.Builder();
            // setDeviceAddress expects a MAC address, so deviceName must hold one; an invalid
            // string throws IllegalArgumentException, and the catch then calls stopScan.
            scanFilter.setDeviceAddress(deviceName);
            arr.add(scanFilter.build());
            scanner.startScan(arr, scanSettings, scanResultCallback);
        } catch (Exception e) {
            e.printStackTrace();
            stopScan();
        }
    }

    /**
     * An unfiltered low-latency scan. addressOnly is stored before the try, so it takes effect
     * even if starting the scanner throws.
     */
    public void startScan(final ScanCallback callback, boolean addressOnly) {
        scanAddressOnly = addressOnly;
        try {
            // With targetName null, onTargetFound cannot fire, and results are reported only
            // through the type classification.
            targetName = null;
            if (scanning) {
                LogUtils.debug(TAG, "The bluetooth is already scan");
                callback.onScanAlreadyStarted();
            }
            scanCallback = callback;
            scanning = true;
            final ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
            final List<ScanFilter> filters = new ArrayList<>();
            scanner.startScan(filters, scanSettings, scanResultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * scanning is cleared first and scanCallback last, so a result that arrives after stopScan
     * finds no callback and is dropped.
     */
    public void stopScan() {
        try {
            scanning = false;
            BluetoothLeScannerCompat.getScanner().stopScan(scanResultCallback);
            scanCallback = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeListener(final BleCallback listener) {
        listeners.remove(listener);
    }

    private static void logConnectBefore(
            BluetoothDevice device
    ) {
        LogUtils.debug(TAG, "connect before = " + device.getName());
    }

    private static void logConnectDone(
            BluetoothDevice device
    ) {
        LogUtils.debug(TAG, "connect done = " + device.getName());
    }

    /**
     * status is the fail reason BleManager passes to the connect request; the message lists the
     * negative reason codes the library uses.
     */
    private static void logConnectFail(
            BluetoothDevice device,
            int status
    ) {
        LogUtils.debug(TAG, "connect fail = " + device.getName() + ",status:" + status + ",\t" +
                "原因设备断开 = -1;\n" +
                "\t原因设备不支持 = -2;\n" +
                "\t空属性 = -3;\n" +
                "\t请求失败 = -4;\n" +
                "\t原因超时 = -5;\n" +
                "\t原因验证 = -6;\n" +
                "\t原因取消了 = -7;\n" +
                "\t蓝牙被禁用 = -100;");
    }

    /**
     * Used only as the type 8 connection listener. The state is compared with BluetoothGatt's
     * constants, so the stored connectState must use the same numbering for isConnected (state 2)
     * to agree with it.
     */
    private void onConnectStateChanged(BluetoothDevice device, int newState) {
        connectState = newState;
        if (newState == BluetoothGatt.STATE_CONNECTED) {
            if (listeners.size() > 0) {
                for (Object listener : listeners) {
                    ((BleCallback) listener).onConnectSuccess(device);
                }
            }
        } else if (newState == BluetoothGatt.STATE_CONNECTING) {
            if (listeners.size() > 0) {
                for (Object listener : listeners) {
                    ((BleCallback) listener).onConnecting(device);
                }
            }
        } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            if (listeners.size() > 0) {
                for (Object listener : listeners) {
                    ((BleCallback) listener).onDeviceDisconnected(device);
                }
            }
        } else if (newState == BluetoothGatt.STATE_DISCONNECTING) {
            if (listeners.size() > 0) {
                for (Object listener : listeners) {
                    ((BleCallback) listener).onDeviceDisconnecting(device);
                }
            }
        }
    }

    private static void logDisconnectBefore(
            BluetoothDevice device
    ) {
        LogUtils.debug(TAG, "disconnect before = " + device.getName());
    }

    /**
     * Runs when the GATT disconnect request completes; clearing gatt makes getGatt return null
     * afterwards.
     */
    private void onDisconnectDone(
            BluetoothDevice device
    ) {
        LogUtils.debug(TAG, "disconnect before done = " + device.getName());
        this.gatt = null;
    }

    private static void logDisconnectFail(
            BluetoothDevice device,
            int status
    ) {
        LogUtils.debug(TAG, "disconnect before fail = " + device.getName());
    }

    private static void logMtuSuccess(
            int mtu,
            BluetoothDevice device
    ) {
        LogUtils.debug(TAG, "set mtu success = " + mtu);
    }

    private static void logMtuFail(
            BluetoothDevice device,
            int status
    ) {
        LogUtils.debug(TAG, "set mtu fail");
    }

    private static void logMtuInvalid() {
        LogUtils.debug(TAG, "set mtu invalid");
    }

    /**
     * Builds link, the send and receive callbacks, both handlers and the scan callback, then
     * attaches ConnectionCallback. It starts no queue and reads no stored setting: initialize does
     * that, and the callbacks built here read the queue fields only when they fire.
     */
    private WatchBleManager(Context context) {
        this.link = new GattLink(context);
        this.pendingData = new ArrayList();
        this.scanAddressOnly = false;
        // Completion of a write on primaryWriteChar. For type 6 it tells retryQueue the pending
        // item went out, creating and starting the queue when a disconnect has dropped it. For
        // types 9 and 10 it advances tjdHelper. Other types only log.
        this.sendCallback = new SendCallback() {
            @Override
            public void onDataSent(final BluetoothDevice device, final Data data) {
                super.onDataSent(device, data);
                LogUtils.info(TAG, "onDataSent = " + ByteUtils.toHex(data.getValue()));
                if (watchType == 6) {
                    if (retryQueue == null) {
                        retryQueue = new RetryQueue(messageHandler);
                        retryQueue.start();
                    }
                    retryQueue.setSent(true);
                } else if ((watchType == 9 || watchType == 10) && tjdHelper != null) {
                    tjdHelper.onSent();
                }
            }
        };
        // Handles primaryNotifyChar notifications: type 6 as text frames, types 9 and 10 through
        // tjdHelper, and the other types as ACKs for writeQueue.
        this.receiveCallback = new ReceiveCallback() {
            // Collects text fragments until a '#' terminator, then hands the head and body to the listeners.
            private void appendToBuffer(final String text) {
                // A fragment that already appears anywhere in the buffer is skipped, so a
                // notification repeated with the same text is appended once; any fragment equal to
                // a substring of the buffered text is skipped as well.
                if (!receiveBuffer.toString().contains(text)) {
                    receiveBuffer.append(text);
                    LogUtils.debug(TAG, "TJDBuffer = " + receiveBuffer.toString() + " ; length = " + receiveBuffer.toString().length());
                    if (text.contains("#")) {
                        // With the buffer "A B C D E XYZ#", the split gives six tokens, head
                        // becomes "A B C D E " and cmd becomes "XYZ". A frame of five or fewer
                        // space-separated tokens is not reported, but the buffer is still emptied.
                        String[] strArr = receiveBuffer.toString().split(" ");
                        if (strArr.length > 5) {
                            final String head = strArr[0] + " " + strArr[1] + " " + strArr[2] + " " + strArr[3] + " " + strArr[4] + " ";
                            final String cmd = receiveBuffer.toString().replace(head, "").replace("#", "");
                            if (listeners.size() > 0) {
                                for (Object listener : listeners) {
                                    ((BleCallback) listener).onNotifyText(head, cmd);
                                }
                            }
                        }
                        // Emptied whenever the fragment contains '#', whether or not the frame was
                        // reported, so the next frame starts from an empty buffer.
                        receiveBuffer.delete(0, receiveBuffer.length());
                    }
                }
            }

            @Override
            public void onDataReceived(final BluetoothDevice device, final Data data) {
                super.onDataReceived(device, data);
                // Decoded as UTF-8 and handed to runOnMain, so receiveBuffer is changed only on
                // the main looper even when notifications arrive on another thread.
                if (watchType == 6 && data.getValue() != null) {
                    final byte[] str = data.getValue();
                    final String tjdNotifyString = new String(str, StandardCharsets.UTF_8);
                    LogUtils.info(TAG, "TJD onDataReceive = " + ByteUtils.toHex(str) + " ; " + tjdNotifyString);
                    runOnMain(() -> {
                        appendToBuffer(tjdNotifyString);
                    });
                } else {
                    LogUtils.info(TAG, "onDataReceived = " + ByteUtils.toHex(data.getValue()));
                    if (watchType == 9 || watchType == 10) {
                        final byte[] value = data.getValue();
                        // This exact frame, compared as a whole hex string, is dropped here; any
                        // other payload goes to tjdHelper.
                        if ("bb000000acbe000000000000".equals(ByteUtils.toHex(value))) {
                            LogUtils.info(TAG, "onDataReceived = 跳出");
                            return;
                        }
                        tjdHelper.receiveData(value);
                    } else if (notifyQueue.isAck(data.getValue())) {
                        if (timeoutTask != null) {
                            timeoutTask.resetRetryCount();
                            messageHandler.removeCallbacks(timeoutTask);
                        }
                        if (writeQueue != null) {
                            writeQueue.onAckResult(true, pendingData);
                        }
                    }
                }
            }
        };
        this.messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                // Each branch casts msg.obj to the type its sender must put there: byte[] for
                // codes 1, 2 and 5, BluetoothPacket for codes 6 to 12. Codes 3 and 4, and any code
                // not listed, are ignored.
                final int what = msg.what;
                if (what == 1) {
                    byte[] bytes = (byte[]) msg.obj;
                    writeToWatch(bytes);
                } else if (what == 2) {
                    // Code 2 hands the raw bytes to every listener's onDataReceived.
                    byte[] bytes = (byte[]) msg.obj;
                    if (listeners.size() > 0) {
                        for (Object next : listeners) {
                            ((BleCallback) next).onDataReceived(bytes);
                        }
                    }
                } else if (what == 5) {
                    byte[] bytes = (byte[]) msg.obj;
                    // The search runs over a copy, so the matched entry can be removed from it
                    // while iterating, and pendingData then becomes that copy. Example:
                    // pendingData holds [A, B] and the message carries bytes equal to B.
                    // writeQueue.onWriteResult(true, B) runs, pendingData becomes [A], and no
                    // timeout is posted.
                    final CopyOnWriteArrayList<byte[]> orielist = new CopyOnWriteArrayList<>(pendingData);
                    for (byte[] o : orielist) {
                        if (Arrays.equals(bytes, o)) {
                            new StringBuilder().append("bytes:").append(ByteUtils.toHex(bytes));
                            new StringBuilder().append("data:").append(ByteUtils.toHex(o));
                            writeQueue.onWriteResult(true, o);
                            orielist.remove(o);
                            pendingData = orielist;
                            return;
                        }
                    }
                    // Bytes that match no tracked entry post timeoutTask 3000 ms ahead, unless
                    // initialize has not built it yet.
                    if (timeoutTask != null) {
                        messageHandler.postDelayed(timeoutTask, 3000L);
                    }
                } else if (what == 6) {
                    // Code 6 serialises the packet and writes it to primaryWriteChar through
                    // writeToWatch.
                    BluetoothPacket packet = (BluetoothPacket) msg.obj;
                    byte[] data = packet.toBytes();
                    writeToWatch(data);
                } else if (what == 7) {
                    // Code 7 routes by retry count: 0 goes to the listeners' onDeviceStatus, 1 or
                    // 2 to BusCodeManager, and any other count is dropped.
                    BluetoothPacket response = (BluetoothPacket) msg.obj;
                    if (response.getRetryCount() == 0) {
                        if (listeners.size() > 0) {
                            for (Object listener : listeners) {
                                ((BleCallback) listener).onDeviceStatus(response);
                            }
                        }
                    } else if (response.getRetryCount() == 1 || response.getRetryCount() == 2) {
                        BusCodeManager.getInstance().onReceived(response);
                    }
                } else if (what == 8) {
                    // Code 8 hands the packet to FirmwareTransfer as a timeout.
                    BluetoothPacket response = (BluetoothPacket) msg.obj;
                    FirmwareTransfer.getInstance().onTimeout(response);
                } else if (what == 9) {
                    // Codes 9 and 12 both serialise the packet and write it to alexaWriteChar;
                    // code 10 reports the packet to listeners.
                    final BluetoothPacket response = (BluetoothPacket) msg.obj;
                    final byte[] commandBytes = response.toBytes();
                    writeToAlexa(commandBytes);
                } else if (what == 10) {
                    LogUtils.info(TAG, "on alexa received");
                    BluetoothPacket response = (BluetoothPacket) msg.obj;
                    if (listeners.size() > 0) {
                        for (Object listener : listeners) {
                            ((BleCallback) listener).onDeviceStatusUpdate(response);
                        }
                    }
                } else if (what == 11) {
                    // Code 11 only logs; the packet it carries is not used.
                    LogUtils.info(TAG, "on alexa write time out");
                    final BluetoothPacket response = (BluetoothPacket) msg.obj;
                } else if (what == 12) {
                    LogUtils.info(TAG, "on alexa ack write");
                    final BluetoothPacket response = (BluetoothPacket) msg.obj;
                    final byte[] commandBytes = response.toBytes();
                    writeToAlexa(commandBytes);
                }
            }
        };
        mainHandler = new Handler(Looper.getMainLooper());
        // Classifies scanned devices by their manufacturer data and advertised service UUIDs.
        scanResultCallback = new no.nordicsemi.android.support.v18.scanner.ScanCallback() {
            @Override
            public void onScanResult(final int callbackType, final ScanResult result) {
                super.onScanResult(callbackType, result);
                if (scanCallback == null) {
                    return;
                }
                // Checks run in a fixed order, and the first one that matches reports the device
                // and returns. The order is the manufacturer ids, then the advertised service
                // UUIDs, then the fallback checks and the target address.
                final ScanRecord scanRecord = result.getScanRecord();
                if (scanAddressOnly) {
                    scanCallback.onDeviceFound(new ScanDevice(result.getDevice(), result.getRssi(), 0, result.getScanRecord().getDeviceName()));
                    return;
                }
                // A record with manufacturer data 61679 is type 8. Its platform, when the CRP
                // parser finds one, is set on the result and persisted under SPUtils.PLATFORM. A
                // parse failure reports nothing and still returns.
                if (scanRecord != null && scanRecord.getManufacturerSpecificData(61679) != null) {
                    try {
                        final CRPScanRecordInfo.McuPlatform platform = CRPScanRecordParser.parseScanRecord(scanRecord.getBytes()).getPlatform();
                        final ScanDevice scanDevice = new ScanDevice(result.getDevice(), result.getRssi(), 8, result.getScanRecord().getDeviceName());
                        if (platform != null) {
                            scanDevice.setPlatform(platform.getValue());
                            SPUtils.put(appContext, SPUtils.PLATFORM, platform.getValue());
                        }
                        scanCallback.onDeviceFound(scanDevice);
                    } catch (Exception ignored) {
                    }
                    return;
                }
                // Manufacturer data 5745 or 27328 reports type 9.
                if (scanRecord != null && (scanRecord.getManufacturerSpecificData(5745) != null || scanRecord.getManufacturerSpecificData(27328) != null)) {
                    scanCallback.onDeviceFound(new ScanDevice(result.getDevice(), result.getRssi(), 9, result.getScanRecord().getDeviceName()));
                    return;
                }
                // Manufacturer data 5760 or 27312 reports type 10 with no platform set; 5761 and
                // 6272 below also report type 10, with platform 1 and 2.
                if (scanRecord != null && (scanRecord.getManufacturerSpecificData(5760) != null || scanRecord.getManufacturerSpecificData(27312) != null)) {
                    scanCallback.onDeviceFound(new ScanDevice(result.getDevice(), result.getRssi(), 10, result.getScanRecord().getDeviceName()));
                    return;
                }
                if (scanRecord != null && scanRecord.getManufacturerSpecificData(5761) != null) {
                    final ScanDevice device = new ScanDevice(result.getDevice(), result.getRssi(), 10, result.getScanRecord().getDeviceName());
                    device.setPlatform(1);
                    scanCallback.onDeviceFound(device);
                    return;
                }
                if (scanRecord != null && scanRecord.getManufacturerSpecificData(6272) != null) {
                    final ScanDevice device = new ScanDevice(result.getDevice(), result.getRssi(), 10, result.getScanRecord().getDeviceName());
                    device.setPlatform(2);
                    scanCallback.onDeviceFound(device);
                    return;
                }
                if (scanRecord != null && scanRecord.getManufacturerSpecificData(87) != null) {
                    final ScanDevice device = new ScanDevice(result.getDevice(), result.getRssi(), 3, result.getScanRecord().getDeviceName());
                    device.setPlatform(1);
                    // Subtype 1 is persisted as soon as such a device is seen, before any
                    // connection is made. isRequiredServiceSupported reads watchSubType later.
                    setWatchSubType(1);
                    scanCallback.onDeviceFound(device);
                    return;
                }
                // Manufacturer data 16980 or 21576 reports type 4; this branch takes the name from
                // the device rather than from the scan record.
                if (scanRecord != null && (scanRecord.getManufacturerSpecificData(16980) != null || scanRecord.getManufacturerSpecificData(21576) != null)) {
                    scanCallback.onDeviceFound(new ScanDevice(result.getDevice(), result.getRssi(), 4, result.getDevice().getName()));
                    return;
                }
                // The first advertised UUID that is not skipped decides the type, and the loop
                // then stops. UUIDs outside SCAN_UUID_A to D, E, F, SERVICE_1, G and H hit
                // continue and are passed over.
                boolean isFounded = false;
                if (scanRecord != null && scanRecord.getServiceUuids() != null && scanRecord.getServiceUuids().size() > 0) {
                    for (final ParcelUuid next : (List<ParcelUuid>) scanRecord.getServiceUuids()) {
                        // Example: a record listing an unknown UUID and then SCAN_UUID_E reports
                        // type 7, because the unknown one is skipped. SCAN_UUID_F gives type 3,
                        // and SERVICE_1, G or H give type 1.
                        if (!DeviceInfo2.SCAN_UUID_A.toString().equals(next.toString()) && !DeviceInfo2.SCAN_UUID_B.toString().equals(next.toString())
                                && !DeviceInfo2.SCAN_UUID_C.toString().equals(next.toString())
                                && !DeviceInfo2.SCAN_UUID_D.toString().equals(next.toString())) {
                            if (DeviceInfo2.SCAN_UUID_E.toString().equalsIgnoreCase(next.toString())) {
                                scanCallback.onDeviceFound(new ScanDevice(result.getDevice(), result.getRssi(), 7, result.getScanRecord().getDeviceName()));
                            } else if (DeviceInfo2.SCAN_UUID_F.toString().equalsIgnoreCase(next.toString())) {
                                scanCallback.onDeviceFound(new ScanDevice(result.getDevice(), result.getRssi(), 3, result.getScanRecord().getDeviceName()));
                            } else {
                                if (!DeviceInfo2.SERVICE_1.toString().equals(next.toString())
                                        && !DeviceInfo2.SCAN_UUID_G.toString().equals(next.toString())
                                        && !DeviceInfo2.SCAN_UUID_H.toString().equals(next.toString())) {
                                    continue;
                                }
                                scanCallback.onDeviceFound(new ScanDevice(result.getDevice(), result.getRssi(), 1, result.getScanRecord().getDeviceName()));
                            }
                        } else if (DeviceInfo2.SCAN_UUID_D.toString().equals(next.toString()) && "Smart WatchT".equals(result.getDevice().getName())) {
                            // SCAN_UUID_D gives type 6 only with the device name "Smart WatchT";
                            // with any other name, and for SCAN_UUID_A to C, the result is type 2.
                            scanCallback.onDeviceFound(new ScanDevice(result.getDevice(), result.getRssi(), 6, result.getScanRecord().getDeviceName()));
                        } else {
                            scanCallback.onDeviceFound(new ScanDevice(result.getDevice(), result.getRssi(), 2, result.getScanRecord().getDeviceName()));
                        }
                        isFounded = true;
                        break;
                    }
                }
                // Reached when no manufacturer id or UUID matched. Manufacturer data 86 gives type
                // 3; after that the remaining manufacturer entries are scanned.
                if (!isFounded) {
                    if (scanRecord != null && scanRecord.getManufacturerSpecificData(86) != null) {
                        scanCallback.onDeviceFound(new ScanDevice(result.getDevice(), result.getRssi(), 3, result.getScanRecord().getDeviceName()));
                        return;
                    }
                    boolean isSuccess = false;
                    if (scanRecord != null) {
                        final SparseArray<byte[]> manufacturerData = scanRecord.getManufacturerSpecificData();
                        if (manufacturerData != null && manufacturerData.size() > 0) {
                            for (int i = 0; i < manufacturerData.size(); ++i) {
                                // The hex is lowercased so the suffix test does not depend on the
                                // case ByteUtils produces. Example: the bytes 01 30 B0 give
                                // "0130b0", which ends in "30b0" and reports type 6.
                                String s = ByteUtils.toHex(manufacturerData.valueAt(i)).toLowerCase();
                                if (s.endsWith("30b0") || s.endsWith("b030")) {
                                    scanCallback.onDeviceFound(new ScanDevice(result.getDevice(), result.getRssi(), 6, result.getScanRecord().getDeviceName()));
                                    break;
                                }
                                int keyAt = manufacturerData.keyAt(i);
                                if (scanRecord.getServiceUuids() != null && scanRecord.getServiceUuids().size() > 0) {
                                    for (final ParcelUuid next2 : (List<ParcelUuid>) scanRecord.getServiceUuids()) {
                                        // An entry whose key is 21576, advertised with
                                        // SCAN_UUID_G, reports type 4; isSuccess then ends both
                                        // loops.
                                        if (DeviceInfo2.SCAN_UUID_G.toString().equals(next2.toString()) && keyAt == 21576) {
                                            scanCallback.onDeviceFound(new ScanDevice(result.getDevice(), result.getRssi(), 4, result.getDevice().getName()));
                                            isSuccess = true;
                                            break;
                                        }
                                    }
                                    if (isSuccess) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // The target address is checked only on this fallback path, so a device
                    // reported by an earlier return or by the UUID loop never raises
                    // onTargetFound. A device can get both onDeviceFound, from the suffix check,
                    // and onTargetFound.
                    if (targetName != null && targetName.equals(result.getDevice().getAddress())) {
                        scanCallback.onTargetFound(new ScanDevice(result.getDevice(), result.getRssi(), 0, result.getScanRecord().getDeviceName()));
                    }
                }
            }

            // Applies the same checks to each result in the batch, with continue in place of
            // return. In this method, manufacturer data 87 does not store subtype 1. A failed
            // parse of a 61679 record marks the result found, so after the id and UUID checks it
            // skips the 86, suffix and target steps.
            @Override
            public void onBatchScanResults(final List list) {
                super.onBatchScanResults(list);
                if (scanCallback == null) {
                    return;
                }
                for (final ScanResult result : (List<ScanResult>) list) {
                    // Address-only mode reports each batch entry as type 0 and moves on to the
                    // next entry.
                    if (scanAddressOnly) {
                        scanCallback.onDeviceFound(new ScanDevice(result.getDevice(), result.getRssi(), 0, result.getScanRecord().getDeviceName()));
                        continue;
                    }
                    final ScanRecord scanRecord = result.getScanRecord();
                    boolean isFounded;
                    if (scanRecord != null && scanRecord.getManufacturerSpecificData(61679) != null) {
                        try {
                            CRPScanRecordInfo.McuPlatform mcuPlatform = CRPScanRecordParser.parseScanRecord(scanRecord.getBytes()).getPlatform();
                            final ScanDevice scanDevice = new ScanDevice(result.getDevice(), result.getRssi(), 8, result.getScanRecord().getDeviceName());
                            if (mcuPlatform != null) {
                                scanDevice.setPlatform(mcuPlatform.getValue());
                                SPUtils.put(appContext, SPUtils.PLATFORM, mcuPlatform.getValue());
                            }
                            scanCallback.onDeviceFound(scanDevice);
                            continue;
                        } catch (Exception ex) {
                            System.err.println(ex.getMessage());
                            isFounded = true;
                        }
                    } else {
                        isFounded = false;
                    }
                    if (scanRecord != null && (scanRecord.getManufacturerSpecificData(5745) != null || scanRecord.getManufacturerSpecificData(27328) != null)) {
                        scanCallback.onDeviceFound(new ScanDevice(result.getDevice(), result.getRssi(), 9, result.getScanRecord().getDeviceName()));
                        continue;
                    }
                    if (scanRecord != null && (scanRecord.getManufacturerSpecificData(5760) != null || scanRecord.getManufacturerSpecificData(27312) != null)) {
                        scanCallback.onDeviceFound(new ScanDevice(result.getDevice(), result.getRssi(), 10, result.getScanRecord().getDeviceName()));
                        continue;
                    }
                    if (scanRecord != null && scanRecord.getManufacturerSpecificData(5761) != null) {
                        ScanDevice scanDevice = new ScanDevice(result.getDevice(), result.getRssi(), 10, result.getScanRecord().getDeviceName());
                        scanDevice.setPlatform(1);
                        scanCallback.onDeviceFound(scanDevice);
                        continue;
                    }
                    if (scanRecord != null && scanRecord.getManufacturerSpecificData(6272) != null) {
                        ScanDevice scanDevice = new ScanDevice(result.getDevice(), result.getRssi(), 10, result.getScanRecord().getDeviceName());
                        scanDevice.setPlatform(2);
                        scanCallback.onDeviceFound(scanDevice);
                        continue;
                    }
                    if (scanRecord != null && scanRecord.getManufacturerSpecificData(87) != null) {
                        final ScanDevice device = new ScanDevice(result.getDevice(), result.getRssi(), 3, result.getScanRecord().getDeviceName());
                        device.setPlatform(1);
                        scanCallback.onDeviceFound(device);
                        continue;
                    }
                    if (scanRecord != null && (scanRecord.getManufacturerSpecificData(16980) != null || scanRecord.getManufacturerSpecificData(21576) != null)) {
                        scanCallback.onDeviceFound(new ScanDevice(result.getDevice(), result.getRssi(), 4, result.getScanRecord().getDeviceName()));
                        continue;
                    }
                    if (scanRecord != null && scanRecord.getServiceUuids() != null && scanRecord.getServiceUuids().size() > 0) {
                        for (final ParcelUuid next : (List<ParcelUuid>) scanRecord.getServiceUuids()) {
                            if (!DeviceInfo2.SCAN_UUID_A.toString().equals(next.toString()) && !DeviceInfo2.SCAN_UUID_B.toString().equals(next.toString())
                                    && !DeviceInfo2.SCAN_UUID_C.toString().equals(next.toString())
                                    && !DeviceInfo2.SCAN_UUID_D.toString().equals(next.toString())) {
                                if (DeviceInfo2.SCAN_UUID_E.toString().equalsIgnoreCase(next.toString())) {
                                    scanCallback.onDeviceFound(new ScanDevice(result.getDevice(), result.getRssi(), 7, result.getScanRecord().getDeviceName()));
                                } else if (DeviceInfo2.SCAN_UUID_F.toString().equalsIgnoreCase(next.toString())) {
                                    scanCallback.onDeviceFound(new ScanDevice(result.getDevice(), result.getRssi(), 3, result.getScanRecord().getDeviceName()));
                                } else {
                                    if (!DeviceInfo2.SERVICE_1.toString().equals(next.toString())
                                            && !DeviceInfo2.SCAN_UUID_G.toString().equals(next.toString())
                                            && !DeviceInfo2.SCAN_UUID_H.toString().equals(next.toString())) {
                                        continue;
                                    }
                                    scanCallback.onDeviceFound(new ScanDevice(result.getDevice(), result.getRssi(), 1, result.getScanRecord().getDeviceName()));
                                }
                            } else if (DeviceInfo2.SCAN_UUID_D.toString().equals(next.toString()) && "Smart WatchT".equals(result.getDevice().getName())) {
                                scanCallback.onDeviceFound(new ScanDevice(result.getDevice(), result.getRssi(), 6, result.getScanRecord().getDeviceName()));
                            } else {
                                scanCallback.onDeviceFound(new ScanDevice(result.getDevice(), result.getRssi(), 2, result.getScanRecord().getDeviceName()));
                            }
                            isFounded = true;
                            break;
                        }
                    }
                    if (isFounded) {
                        continue;
                    }
                    if (scanRecord != null && scanRecord.getManufacturerSpecificData(86) != null) {
                        scanCallback.onDeviceFound(new ScanDevice(result.getDevice(), result.getRssi(), 3, result.getScanRecord().getDeviceName()));
                        continue;
                    }
                    if (scanRecord != null) {
                        SparseArray<byte[]> manufacturerData = scanRecord.getManufacturerSpecificData();
                        if (manufacturerData != null && manufacturerData.size() > 0) {
                            for (int i = 0; i < manufacturerData.size(); ++i) {
                                String s = ByteUtils.toHex(manufacturerData.valueAt(i)).toLowerCase();
                                if (s.endsWith("30b0") || s.endsWith("b030")) {
                                    scanCallback.onDeviceFound(new ScanDevice(result.getDevice(), result.getRssi(), 6, result.getScanRecord().getDeviceName()));
                                    break;
                                }
                                int keyAt = manufacturerData.keyAt(i);
                                if (scanRecord.getServiceUuids() != null && scanRecord.getServiceUuids().size() > 0) {
                                    for (final ParcelUuid next2 : (List<ParcelUuid>) scanRecord.getServiceUuids()) {
                                        if (DeviceInfo2.SCAN_UUID_G.toString().equals(next2.toString()) && keyAt == 21576) {
                                            scanCallback.onDeviceFound(new ScanDevice(result.getDevice(), result.getRssi(), 4, result.getScanRecord().getDeviceName()));
                                            isFounded = true;
                                            break;
                                        }
                                    }
                                    if (isFounded) {
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    if (targetName != null && targetName.equals(result.getDevice().getAddress())) {
                        scanCallback.onTargetFound(new ScanDevice(result.getDevice(), result.getRssi(), 0, result.getScanRecord().getDeviceName()));
                    }
                }
            }

            // The error code is not passed on; scanCallback receives only onScanError.
            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
                if (scanCallback != null) {
                    scanCallback.onScanError();
                }
            }
        };
        // ConnectionCallback receives link's state changes only, that is, for the GATT types and
        // the GATT half of type 6.
        link.setConnectionObserver(new ConnectionCallback());
    }

    /**
     * The appContext check makes a second call return at once, so the queues are built and started
     * a single time per process.
     */
    public void initialize() {
        if (this.appContext != null) {
            return;
        }
        this.appContext = AppUtils.context;
        this.stateHelper = new WatchCommandSender2();
        // writeQueue and notifyQueue must exist before timeoutTask, which is built from both.
        this.writeQueue = new BleSendThread(this.messageHandler);
        this.writeQueue.start();
        this.notifyQueue = new BleConnectionState(this.messageHandler);
        this.notifyQueue.start();
        this.retryQueue = new RetryQueue(this.messageHandler);
        this.retryQueue.start();
        this.timeoutTask = new BleTimeoutChecker(this.writeQueue, this.notifyQueue, this.messageHandler);
        this.tjdHelper = new AtkSendQueue(this.messageHandler);
        this.alexaSender = new AtkAckQueue(this.messageHandler);
        // A fresh install reads 0 for both types, for which connectDevice and disconnect do
        // nothing until setWatchType runs.
        this.watchType = (Integer) SPUtils.get(this.appContext, "WATCH", 0);
        this.watchSubType = (Integer) SPUtils.get(this.appContext, "WATCHSUBTYPE", 0);
        // Registering this object is what makes WearableManager's state changes reach
        // onConnectChange.
        WearableManager.getInstance().registerWearableListener(this);
        WearableManager.getInstance().init(Boolean.TRUE, this.appContext, "we had", R.xml.wearable_config);
        try {
            // An SdkManager failure is caught and printed, so the WearableManager mode check and
            // initBle still run.
            SdkManager.getInstance().init(appContext, 479);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (WearableManager.getInstance().getWorkingMode() == 0) {
            WearableManager.getInstance().switchMode();
        }
        // the type 4 link (connectionManager), which nothing else starts
        initBle();
    }

    /**
     * Initialises the Wristband library and subscribes this object to its connection state and
     * error streams.
     */
    public void initBle() {
        WristbandApplication.init(AppUtils.context);
        WristbandApplication.setDebugEnable(false);
        connectionManager = WristbandApplication.getWristbandManager();
        subscribeEvents();
    }

    /**
     * Type 4 state changes become listener calls: DISCONNECTED, CONNECTED and CONNECTING each map
     * to one BleCallback method, and other states are ignored. Connection errors are received but
     * not acted on.
     */
    private void subscribeEvents() {
        connectionManager.observerConnectionState()
                .subscribe(new Observer<ConnectionState>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(ConnectionState connectionStatus) {
                        onStatusChanged(connectionStatus);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void onStatusChanged(ConnectionState status) {
                        // The device is read from connectionManager at each event rather than
                        // taken from the event, so listeners get whatever it reports at that
                        // moment.
                        BluetoothDevice dev = connectionManager.getConnectedDevice();
                        if (status == ConnectionState.DISCONNECTED) {
                            if (listeners.size() > 0) {
                                for (Object listener : listeners) {
                                    ((BleCallback) listener).onDeviceDisconnected(dev);
                                }
                            }
                        } else if (status == ConnectionState.CONNECTED) {
                            if (listeners.size() > 0) {
                                for (Object listener : listeners) {
                                    ((BleCallback) listener).onConnectSuccess(dev);
                                }
                            }
                        } else if (status == ConnectionState.CONNECTING) {
                            if (listeners.size() > 0) {
                                for (Object listener : listeners) {
                                    ((BleCallback) listener).onConnecting(dev);
                                }
                            }
                        }
                    }
                });

        connectionManager.observerConnectionError()
                .subscribe(new Observer<ConnectionError>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(ConnectionError connectionEvent) {
                        onEvent(connectionEvent);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void onEvent(ConnectionError event) {

                    }
                });
    }

    /**
     * writeQueue, notifyQueue, tjdHelper and alexaSender are stopped but stay assigned and are
     * reused later. retryQueue is quit and set to null, so the next type 6 send builds and starts
     * a fresh one. Tracked writes are dropped with pendingData.
     */
    public void releaseResources() {
        if (this.writeQueue != null) {
            this.writeQueue.cancel();
        }
        if (this.notifyQueue != null) {
            this.notifyQueue.reset();
        }
        if (this.retryQueue != null) {
            this.retryQueue.quit();
            this.retryQueue = null;
        }
        if (this.tjdHelper != null) {
            this.tjdHelper.stop();
        }
        if (this.alexaSender != null) {
            this.alexaSender.stop();
        }

        this.pendingData.clear();
    }

    /**
     * WearableListener requires these callbacks; device change, scan and mode switch events from
     * WearableManager are ignored here.
     */
    @Override
    public void onDeviceChange(final BluetoothDevice device) {
    }

    @Override
    public void onDeviceScan(final BluetoothDevice device) {
    }

    /**
     * Maps WearableManager states: 3 connected, 2 connecting, 4 or 5 disconnected, 6
     * disconnecting; other states only log. For type 6, state 3 does not notify listeners; it
     * opens the GATT link to the same device, and ConnectionCallback.onDeviceConnected reports
     * success 100 ms after that link connects.
     */
    @Override
    public void onConnectChange(final int property, final int newState) {
        LogUtils.warn(TAG, "onConnectChange oldState = " + property + " ; newState = " + newState);
        if (newState == 3) {
            if (this.watchType == 6) {
                link.connect(WearableManager.getInstance().getRemoteDevice())
                        .retry(3, 3000)
                        .timeout(15000L)
                        .useAutoConnect(false)
                        .enqueue();
            } else if (listeners.size() > 0) {
                for (Object listener : listeners) {
                    ((BleCallback) listener).onConnectSuccess(WearableManager.getInstance().getRemoteDevice());
                }
            }
        } else if (newState == 2) {
            if (listeners.size() > 0) {
                for (Object listener : listeners) {
                    ((BleCallback) listener).onConnecting(WearableManager.getInstance().getRemoteDevice());
                }
            }
        } else if (newState == 5 || newState == 4) {
            // Listeners hear of the loss before the cleanup below runs.
            if (listeners.size() > 0) {
                for (Object listener : listeners) {
                    ((BleCallback) listener).onDeviceDisconnected(WearableManager.getInstance().getRemoteDevice());
                }
            }
            // For type 6 this calls disconnect, which asks link to disconnect and calls
            // WearableManager.disconnect once more.
            if (this.watchType == 6) {
                this.disconnect();
            }
            if (this.retryQueue != null) {
                this.retryQueue.quit();
                // the next link's writes go to a new queue (sendData makes it)
                this.retryQueue = null;
            }
        } else if (newState == 6) {
            if (listeners.size() > 0) {
                for (Object listener : listeners) {
                    ((BleCallback) listener).onDeviceDisconnecting(WearableManager.getInstance().getRemoteDevice());
                }
            }
        }
    }

    @Override
    public void onModeSwitch(final int mtu) {
    }


    /**
     * Double-checked locking: the unsynchronised first check avoids taking the lock once the
     * instance exists, and the second check inside the lock stops two threads from each building
     * one.
     */
    public static WatchBleManager getInstance() {
        if (WatchBleManager.instance == null) {
            synchronized (WatchBleManager.class) {
                if (WatchBleManager.instance == null) {
                    WatchBleManager.instance = new WatchBleManager(AppUtils.context);
                }
            }
        }
        return WatchBleManager.instance;
    }

    /**
     * The GATT link of the types that use this class's own connection (1, 3, 7, 9, 10 and the
     * GATT half of 6). It is held rather than inherited because BleManager's disconnect() and
     * getConnectionState() are final, while this class chooses the link by watch type. It opens
     * the requests this class sends.
     */
    private class GattLink extends BleManager {
        GattLink(Context context) {
            super(context);
        }

        /**
         * Each call builds a new GattCallback, but the characteristic fields it fills belong to
         * the outer object, so they are shared by every callback built this way.
         */
        @Override
        protected BleManager.BleManagerGattCallback getGattCallback() {
            return new GattCallback();
        }

        @Override
        protected boolean shouldClearCacheWhenDisconnected() {
            // This reports true whenever isRequiredServiceSupported did not find a complete
            // layout on the last attempt.
            return !characteristicsReady;
        }

        @Override
        public void log(final int status, final String message) {
            super.log(status, message);
        }

        /**
         * These overrides only call super. Declared public, they let the outer class build
         * requests on link through methods that BleManager declares protected.
         */
        @Override
        public WriteRequest writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data) {
            return super.writeCharacteristic(characteristic, data);
        }

        @Override
        public WriteRequest enableNotifications(BluetoothGattCharacteristic characteristic) {
            return super.enableNotifications(characteristic);
        }

        @Override
        public ValueChangedCallback setNotificationCallback(BluetoothGattCharacteristic characteristic) {
            return super.setNotificationCallback(characteristic);
        }

        @Override
        public MtuRequest requestMtu(int mtu) {
            return super.requestMtu(mtu);
        }

        @Override
        public int getMtu() {
            return super.getMtu();
        }

        /** BleManager's callback base is protected: this opens it to GattCallback below. */
        abstract static class Callback extends BleManager.BleManagerGattCallback {
        }
    }

    public int clearWriteQueue() {
        if (this.writeQueue != null) {
            this.writeQueue.getQueueSize();
        }
        return 0;
    }

    /**
     * Returns BluetoothGatt's numbering: 0 disconnected, 1 connecting, 2 connected, 3
     * disconnecting. For type 2, WearableManager state 3 gives 2, state 2 gives 1, state 6 gives
     * 3, and any other state gives 0.
     */
    public int getConnectionState() {
        final int watchType = this.watchType;
        if (watchType != 1 && watchType != 3 && watchType != 7 && watchType != 9 && watchType != 10) {
            if (watchType == 2) {
                int state = WearableManager.getInstance().getConnectState();
                if (state == 2) {
                    return 1;
                }
                if (state == 3) {
                    return 2;
                }
                if (state == 6) {
                    return 3;
                }
                return 0;
            }
            // Example for type 6: WearableManager at 3 while link is still connecting returns 1
            // from link, so isConnected stays false until the GATT half is up.
            if (watchType == 6) {
                int state = WearableManager.getInstance().getConnectState();
                if (state != 3) {
                    if (state == 2) {
                        return 1;
                    }
                    if (state == 6) {
                        return 3;
                    }
                    return 0;
                }
                // For type 6 the WearableManager link being up is not enough. Once it reports 3,
                // the GATT state of the link decides.
                return link.getConnectionState();
            }
            if (watchType == 4) {
                if (this.connectionManager != null && this.connectionManager.isConnected()) {
                    return 2;
                }
                return 0;
            }
            // Type 8 returns the last value stored by onConnectStateChanged, which is 0 before any
            // type 8 connection.
            if (watchType == 8) {
                return this.connectState;
            }
            return 0;
        }
        return link.getConnectionState();
    }

    /**
     * The GATT types connect with up to 3 retries, 3000 ms apart, a 30 s timeout and a direct
     * connection. Type 6 opens WearableManager first; its GATT half follows from onConnectChange,
     * or right away here when WearableManager already reports 3.
     */
    public void connectDevice(BluetoothDevice device) {
        final int watchType = this.watchType;
        if (watchType != 1 && watchType != 3 && watchType != 7 && watchType != 9 && watchType != 10) {
            if (watchType == 2) {
                WearableManager.getInstance().setRemoteDevice(device);
                WearableManager.getInstance().connect();
            } else if (watchType == 6) {
                if (WearableManager.getInstance().getConnectState() == 3) {
                    link.connect(device)
                            .retry(3, 3000)
                            .timeout(15000L)
                            .useAutoConnect(false)
                            .enqueue();
                } else {
                    WearableManager.getInstance().setRemoteDevice(device);
                    WearableManager.getInstance().connect();
                }
            } else if (watchType == 4) {
                final ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
                // The bind flag defaults to false, so an unbound watch is connected with !isBind
                // as true. The user's id, gender (1 passed as true), age, height and weight come
                // from the server profile.
                boolean isBind = (Boolean) SPUtils.get(appContext, "bind_device", Boolean.FALSE);
                if (this.connectionManager != null) {
                    this.connectionManager.connect(device, String.valueOf(userInfo.getUid()), !isBind, userInfo.getGender() == 1, userInfo.getAge(), userInfo.getHeight(), userInfo.getWeight());
                }
            } else if (watchType == 8) {
                // An earlier type 8 connection is closed first, so the helper holds one connection
                // at a time.
                final CRPBleConnection conn = this.getCrpHelper().getConnection();
                if (conn != null) {
                    conn.close();
                }
                final CRPBleDevice bleDevice = CRPBleClient.create(this.appContext).getBleDevice(device.getAddress());
                BluetoothDevice dev = bleDevice.getBluetoothDevice();
                final CRPBleConnection connection = bleDevice.connect();
                SPUtils.put(AppUtils.context, "mac", device.getAddress());
                this.getCrpHelper().bind(bleDevice, connection);
                // State changes of the new connection go to onConnectStateChanged, which stores
                // connectState and tells listeners.
                connection.setConnectionStateListener(state -> onConnectStateChanged(dev, state));
            }
        } else {
            link.connect(device).retry(3, 3000).timeout(30000L).useAutoConnect(false)
                    .before(device1 -> logConnectBefore(device1))
                    .done(device1 -> logConnectDone(device1))
                    .fail((device1, status) -> logConnectFail(device1, status))
                    .enqueue();
        }
    }

    /**
     * Returns null for types that have no branch, and for types 4 and 8 before their manager or
     * device exists.
     */
    public BluetoothDevice getConnectedDevice() {
        BluetoothDevice device = null;
        final int watchType = this.watchType;
        if (watchType != 1 && watchType != 3 && watchType != 7 && watchType != 9 && watchType != 10) {
            if (watchType == 2 || watchType == 6) {
                device = WearableManager.getInstance().getRemoteDevice();
            } else if (watchType == 4) {
                if (this.connectionManager != null) {
                    device = this.connectionManager.getConnectedDevice();
                }
            } else if (watchType == 8) {
                final CRPBleDevice crpClient = this.getCrpHelper().getBleDevice();
                if (crpClient != null) {
                    device = crpClient.getBluetoothDevice();
                }
            } else {
                device = null;
            }
        } else {
            device = link.getBluetoothDevice();
        }
        return device;
    }

    /**
     * The helpers are created on first request and then kept for the life of the singleton.
     */
    public DeviceConnection getCrpHelper() {
        if (this.crpHelper == null) {
            this.crpHelper = new DeviceConnection();
        }
        return this.crpHelper;
    }

    public AlexaHelper getAlexaHelper() {
        if (this.alexaHelper == null) {
            this.alexaHelper = new AlexaHelper();
        }
        return this.alexaHelper;
    }

    public WatchCommandSender getRtkHelper() {
        if (this.rtkHelper == null) {
            this.rtkHelper = new WatchCommandSender();
        }
        return this.rtkHelper;
    }

    /**
     * The MTU negotiated on link by requestMtu or onDeviceConnected; before any exchange
     * BleManager reports the default of 23.
     */
    public int getMtu() {
        return link.getMtu();
    }

    public WatchCommandSender2 getStateHelper() {
        if (this.stateHelper == null) {
            this.stateHelper = new WatchCommandSender2();
        }
        return this.stateHelper;
    }

    public int getWatchType() {
        return this.watchType;
    }

    public int getWatchSubType() {
        return this.watchSubType;
    }

    public BluetoothGatt getGatt() {
        return this.gatt;
    }

    /**
     * These aliases return the same helper objects as the getters above, so state set through one
     * name is seen through the others.
     */
    public WatchCommandSender getWatchCommandSender() {
        return getRtkHelper();
    }

    public WatchCommandSender2 getWatchCommandSender2() {
        return getStateHelper();
    }

    /** The ATK command set of types 9 and 10 is WatchCommandSender2. */
    public WatchCommandSender2 getAtkManager() {
        return getStateHelper();
    }

    /** The music screens' commands (announce, refresh, delete) are the ATK set's. */
    public WatchCommandSender2 getCommandManager() {
        return getStateHelper();
    }

    /** The L1 command set of types 1, 3 and 7 is WatchCommandSender. */
    public WatchCommandSender getBleCommandManager() {
        return getRtkHelper();
    }

    /** The managers by device plan (the watch type): 3 the L1 set, 9 and 10 the ATK set, 8 CRP. */
    public WatchCommandSender getPlan3Manager() {
        return getRtkHelper();
    }

    public WatchCommandSender2 getPlan9Manager() {
        return getStateHelper();
    }

    public DeviceConnection getPlan8Manager() {
        return getCrpHelper();
    }

    /** The CRP command set of type 8 is the CRP link helper. */
    public DeviceConnection getMyWatchManager() {
        return getCrpHelper();
    }

    /**
     * getDeviceType, getDevicePlan, getCurrWatchType and getPlatformType all return watchType, and
     * setDeviceType persists it exactly like setWatchType.
     */
    public int getDeviceType() {
        return getWatchType();
    }

    public void setDeviceType(int deviceType) {
        setWatchType(deviceType);
    }

    public int getDevicePlan() {
        return getWatchType();
    }

    public int getCurrWatchType() {
        return getWatchType();
    }

    public int getPlatformType() {
        return getWatchType();
    }

    /**
     * getDeviceSubType and getBindMode both return watchSubType.
     */
    public int getDeviceSubType() {
        return getWatchSubType();
    }

    public int getBindMode() {
        return getWatchSubType();
    }

    /** The platform a scan read from the advertisement is the sub type the link is opened with. */
    public void setPlatform(int platform) {
        setWatchSubType(platform);
    }

    public int getConnectState() {
        return getConnectionState();
    }

    /**
     * 2 is BluetoothGatt.STATE_CONNECTED in getConnectionState's numbering; for type 2,
     * WearableManager state 3 maps to 2 and makes this true.
     */
    public boolean isConnected() {
        return getConnectionState() == 2;
    }

    /**
     * link.isReady is BleManager's ready flag, set once the initialization requests queued by
     * GattCallback have completed.
     */
    public boolean isDeviceReady() {
        return isConnected() && link.isReady();
    }

    /** The receive side starts over: a half-received frame and tracked writes are dropped. */
    public void resetSyncState() {
        if (this.notifyQueue != null) {
            this.notifyQueue.reset();
        }
        this.pendingData.clear();
    }

    /**
     * Forgets the bound watch: the queues stop and the stored watch type and sub type go back to
     * 0, so no connection call acts until a watch is bound again.
     */
    public void unbind() {
        releaseResources();
        setWatchType(0);
        setWatchSubType(0);
    }

    /**
     * reset, clear and clearSettings all perform the same call to unbind.
     */
    public void reset() {
        unbind();
    }

    public void clear() {
        unbind();
    }

    public void clearSettings() {
        unbind();
    }


    /**
     * Observes link only. Failure, disconnection and disconnecting each stop the queues, so
     * nothing queued for the old link is written after it goes.
     */
    private class ConnectionCallback implements ConnectionObserver {

        /**
         * Used from the delayed post in onDeviceConnected; a listener list that is empty by then
         * makes the loop do nothing.
         */
        private void notifyConnected(BluetoothDevice device) {
            for (Object listener : listeners) {
                ((BleCallback) listener).onConnectSuccess(device);
            }
        }

        /**
         * A failed connect is reported to listeners as a disconnection, and the same cleanup as
         * onDeviceDisconnected runs.
         */
        @Override
        public void onDeviceFailedToConnect(final BluetoothDevice device, final int what) {
            if (listeners.size() > 0) {
                for (Object listener : listeners) {
                    ((BleCallback) listener).onDeviceDisconnected(device);
                }
            }
            if (writeQueue != null) {
                writeQueue.cancel();
            }
            if (notifyQueue != null) {
                notifyQueue.reset();
            }
            if (timeoutTask != null) {
                messageHandler.removeCallbacks(timeoutTask);
            }
            if (tjdHelper != null) {
                tjdHelper.stop();
            }
            if (WatchBleManager.this.alexaSender != null) {
                WatchBleManager.this.alexaSender.stop();
            }
            if (watchType == 6) {
                receiveBuffer.delete(0, receiveBuffer.length());
            }
        }

        @Override
        public void onDeviceReady(final BluetoothDevice device) {
            if (listeners.size() > 0) {
                for (Object listener : listeners) {
                    ((BleCallback) listener).onDeviceReady(device);
                }
            }
        }

        @Override
        public void onDeviceDisconnected(final BluetoothDevice device, final int errorStatus) {
            if (listeners.size() > 0) {
                for (Object listener : listeners) {
                    ((BleCallback) listener).onDeviceDisconnected(device);
                }
            }
            if (writeQueue != null) {
                writeQueue.cancel();
            }
            if (notifyQueue != null) {
                notifyQueue.reset();
            }
            if (timeoutTask != null) {
                messageHandler.removeCallbacks(timeoutTask);
            }
            if (tjdHelper != null) {
                tjdHelper.stop();
            }
            if (alexaSender != null) {
                alexaSender.stop();
            }
            if (watchType == 6) {
                receiveBuffer.delete(0, receiveBuffer.length());
            }
        }

        @Override
        public void onDeviceConnecting(final BluetoothDevice device) {
            if (listeners.size() > 0) {
                for (Object listener : listeners) {
                    ((BleCallback) listener).onConnecting(device);
                }
            }
        }

        /**
         * Cleans up like onDeviceDisconnected but leaves receiveBuffer alone; for type 6,
         * onDeviceDisconnected empties it afterwards.
         */
        @Override
        public void onDeviceDisconnecting(final BluetoothDevice device) {
            if (listeners.size() > 0) {
                for (Object listener : listeners) {
                    ((BleCallback) listener).onDeviceDisconnecting(device);
                }
            }
            if (writeQueue != null) {
                writeQueue.cancel();
            }
            if (notifyQueue != null) {
                notifyQueue.reset();
            }
            if (timeoutTask != null) {
                messageHandler.removeCallbacks(timeoutTask);
            }
            if (tjdHelper != null) {
                tjdHelper.stop();
            }
            if (alexaSender != null) {
                alexaSender.stop();
            }
        }

        @Override
        public void onDeviceConnected(BluetoothDevice device) {
            int val;
            // The requested MTU depends on the watch type and subtype.
            if (watchType == 10) {
                // Type 10 asks 247 with subtype 1 and 500 with any other subtype.
                if (watchSubType == 1) {
                    val = 247;
                } else {
                    val = watchType == 3 ? 247 : 500;
                }
                link.requestMtu(val)
                        .with(new MtuCallback() {
                            @Override
                            public void onMtuChanged(BluetoothDevice bluetoothDevice, int val) {
                                LogUtils.debug(TAG, "changed mtu value = " + val);
                            }
                        })
                        .done(mtuDevice -> {
                            logMtuSuccessAt(val, mtuDevice);
                        }).fail((mtuDevice, status) -> {
                    logMtuFailAt(mtuDevice, status);
                }).invalid(() -> {
                    logMtuInvalidAt();
                }).enqueue();
            } else if (watchType == 3 || watchType == 9 || watchType == 10) {
                // Types 3 and 9 reach this branch: 3 asks 247 and 9 asks 500. Type 1 asks 23, the
                // default ATT MTU, and types 6 and 7 send no MTU request.
                if (watchType == 3) {
                    val = 247;
                } else {
                    val = 500;
                }
                link.requestMtu(val)
                        .done(mtuDevice -> {
                            logMtuValueAt(val, mtuDevice);
                        }).fail((mtuDevice, status) -> {
                    logMtuFailedAt(mtuDevice, status);
                }).invalid(() -> {
                    logMtuInvalidNow();
                }).enqueue();
            } else if (watchType == 1) {
                link.requestMtu(23)
                        .done(mtuDevice -> {
                            logMtu23(mtuDevice);
                        }).fail((mtuDevice, status) -> {
                    logMtu23Fail(mtuDevice, status);
                }).invalid(() -> {
                    logMtu23Invalid();
                }).enqueue();
            }
            // Listeners hear onConnectSuccess 100 ms later on the main looper, when the link is
            // connected but services may not yet be ready; onDeviceReady follows separately.
            if (listeners.size() > 0) {
                mainHandler.postDelayed(() -> {
                    notifyConnected(device);
                }, 100L);
            }
            // For type 6, a partial frame left by an earlier link does not prefix the first text
            // received on this one.
            if (watchType == 6) {
                receiveBuffer.delete(0, receiveBuffer.length());
            }
        }

        private static void logMtuSuccessAt(int val, BluetoothDevice device) {
            LogUtils.debug(TAG, "set mtu success = " + val);
        }


        private static void logMtuFailAt(BluetoothDevice device, int status) {
            LogUtils.debug(TAG, "set mtu fail");
        }

        private static void logMtuInvalidAt() {
            LogUtils.debug(TAG, "set mtu invalid");
        }

        private static void logMtuValueAt(int val, BluetoothDevice device) {
            LogUtils.debug(TAG, "set mtu success = " + val);
        }

        private static void logMtuFailedAt(BluetoothDevice device, int status) {
            LogUtils.debug(TAG, "set mtu fail");
        }

        private static void logMtuInvalidNow() {
            LogUtils.debug(TAG, "set mtu invalid");
        }

        private static void logMtu23(BluetoothDevice device) {
            LogUtils.debug(TAG, "set mtu success = 23");
        }

        private static void logMtu23Fail(BluetoothDevice device, int status) {
            LogUtils.debug(TAG, "set mtu fail");
        }

        private static void logMtu23Invalid() {
            LogUtils.debug(TAG, "set mtu invalid");
        }
    }

    private class GattCallback extends GattLink.Callback {
        /**
         * This is where the notification and write callbacks are attached to the characteristics
         * found in isRequiredServiceSupported. The primary pair is always wired. Every other characteristic is wired only
         * if isRequiredServiceSupported found it, hence the null checks.
         */
        @Override
        protected void initialize() {
            super.initialize();
            LogUtils.warn("ble", "ble initialize setNotificationCallback:" + primaryNotifyChar);
            // The handler is attached before notifications are enabled, so no notification from
            // primaryNotifyChar arrives without a receiver. BleManager calls this only after
            // isRequiredServiceSupported returns true, which guarantees the primary pair is set.
            link.setNotificationCallback(primaryNotifyChar).with(receiveCallback);
            link.enableNotifications(primaryNotifyChar).enqueue();
            if (dataNotifyChar != null) {
                link.setNotificationCallback(dataNotifyChar).with(new DataReceivedCallback() {
                    @Override
                    public void onDataReceived(BluetoothDevice device, Data data) {
                        // Only type 10 passes these notifications to JieliManager.handleMessage;
                        // for other types they are dropped.
                        if (getWatchType() == 10) {
                            byte[] value = data.getValue();
                            final boolean consumed = JieliManager.getInstance().handleMessage(value);
                        }
                    }
                });
                link.enableNotifications(dataNotifyChar).enqueue();
            }
            if (secondaryNotifyChar != null) {
                link.setNotificationCallback(secondaryNotifyChar).with(rtkReceiveCallback);
                link.enableNotifications(secondaryNotifyChar).enqueue();
            }
            if (rxNotifyChar != null) {
                link.setNotificationCallback(rxNotifyChar).with(alexaReceiveCallback);
                link.enableNotifications(rxNotifyChar).enqueue();
            }
            if (mltcodeChar != null) {
                link.setNotificationCallback(mltcodeChar).with(wechatAuthCallback);
                link.enableNotifications(mltcodeChar).enqueue();
            }
        }

        /**
         * Only type 10 with subtype 2 forwards notifications, and only when OtaManager has a
         * callback set. The fixed UUID goes to the notify callback and DeviceInfo2.NOTIFY_UUID to
         * the write callback; other characteristics are handled by super alone.
         */
        @Override
        protected void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicNotified(gatt, characteristic);
            new StringBuilder().append("characteristic.getUuid().toString():").append(characteristic.getUuid().toString());
            if (characteristic.getUuid().toString().equalsIgnoreCase("e49a28e1-f69a-11e8-8eb2-f2801f1b9fd1")) {
                if (WatchBleManager.getInstance().getWatchType() == 10 && WatchBleManager.getInstance().getWatchSubType() == 2) {
                    final OtaListener callback = OtaManager.getInstance().getNotifyCallback();
                    if (callback != null) {
                        callback.onNotify(characteristic);
                    }
                }
            } else if (characteristic.getUuid().toString().equalsIgnoreCase(DeviceInfo2.NOTIFY_UUID.toString())) {
                if (WatchBleManager.getInstance().getWatchType() == 10 && WatchBleManager.getInstance().getWatchSubType() == 2) {
                    final OtaListener callback = OtaManager.getInstance().getWriteCallback();
                    if (callback != null) {
                        callback.onNotify(characteristic);
                    }
                }
            }
        }

        @Override
        protected void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicWrite(gatt, characteristic);
            // This mirrors onCharacteristicNotified for completed writes and always passes status 0.
            if (characteristic.getUuid().toString().equalsIgnoreCase("e49a25e0-f69a-11e8-8eb2-f2801f1b9fd1")) {
                if (WatchBleManager.getInstance().getWatchType() == 10 && WatchBleManager.getInstance().getWatchSubType() == 2) {
                    final OtaListener callback = OtaManager.getInstance().getNotifyCallback();
                    if (callback != null) {
                        callback.onWrite(gatt, characteristic, 0);
                    }
                }
            } else if (characteristic.getUuid().toString().equalsIgnoreCase(DeviceInfo2.WRITE_UUID.toString())) {
                if (WatchBleManager.getInstance().getWatchType() == 10 && WatchBleManager.getInstance().getWatchSubType() == 2) {
                    final OtaListener callback = OtaManager.getInstance().getWriteCallback();
                    if (callback != null) {
                        callback.onWrite(gatt, characteristic, 0);
                    }
                }
            }
        }

        /**
         * This drops the characteristic references and the stored gatt, which BleManager owns and
         * closes itself. A following connection must find them again through
         * isRequiredServiceSupported before any write method can send.
         */
        @Override
        protected void onServicesInvalidated() {
            primaryWriteChar = null;
            primaryNotifyChar = null;
            secondaryNotifyChar = null;
            secondaryWriteChar = null;
            dataNotifyChar = null;
            dataWriteChar = null;
            mltcodeChar = null;
            alexaWriteChar = null;
            rxNotifyChar = null;
            if (WatchBleManager.this.gatt != null) {
                WatchBleManager.this.gatt = null;
            }
        }

        // Tries each supported service layout in turn; the first one with its required characteristics wins.
        @Override
        protected boolean isRequiredServiceSupported(BluetoothGatt gatt) {
            LogUtils.warn("ble", "ble isRequiredServiceSupported");
            // The gatt is stored before any service is looked up, so getGatt returns it even when
            // this method ends up returning false. It is cleared by onServicesInvalidated or by a completed
            // disconnect.
            WatchBleManager.this.gatt = gatt;
            // 1 is BluetoothGatt.CONNECTION_PRIORITY_HIGH, a shorter connection interval for
            // faster transfers at some cost in power.
            gatt.requestConnectionPriority(1);
            // Layouts are tried in the order SERVICE_1 to SERVICE_6. SERVICE_1 needs only the
            // primary pair and sets handshakeMode to -70; the next four layouts set it to 85, and
            // SERVICE_6 leaves it unchanged.
            final BluetoothGattService service = gatt.getService(DeviceInfo2.SERVICE_1);
            if (service != null) {
                primaryNotifyChar = service.getCharacteristic(DeviceInfo2.SERVICE_1_NOTIFY);
                primaryWriteChar = service.getCharacteristic(DeviceInfo2.SERVICE_1_WRITE);
                // characteristicsReady is the flag shouldClearCacheWhenDisconnected negates. Every layout branch overwrites it,
                // so it always reflects the last layout that was tried, not the one that
                // succeeded.
                characteristicsReady = (primaryNotifyChar != null && primaryWriteChar != null);
                if (characteristicsReady) {
                    // With no response, writes on primaryWriteChar complete without waiting for an
                    // acknowledgement from the watch.
                    primaryWriteChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    DeviceInfo2.handshakeMode = -70;
                    return true;
                }
            }
            // The alexa pair found here stays set even when this layout's primary pair is
            // incomplete and a later layout succeeds.
            BluetoothGattService service1 = gatt.getService(DeviceInfo2.SERVICE_2);
            if (service1 != null) {
                primaryNotifyChar = service1.getCharacteristic(DeviceInfo2.SERVICE_2_NOTIFY);
                primaryWriteChar = service1.getCharacteristic(DeviceInfo2.SERVICE_2_WRITE);
                BluetoothGattService service2 = gatt.getService(DeviceInfo2.ALEXA_SERVICE);
                if (service2 != null) {
                    alexaWriteChar = service2.getCharacteristic(DeviceInfo2.ALEXA_WRITE);
                    rxNotifyChar = service2.getCharacteristic(DeviceInfo2.RX_NOTIFY);
                } else {
                    BluetoothGattService service3 = gatt.getService(DeviceInfo2.ALEXA_SERVICE_ALT);
                    if (service3 != null) {
                        alexaWriteChar = service3.getCharacteristic(DeviceInfo2.ALEXA_WRITE);
                        rxNotifyChar = service3.getCharacteristic(DeviceInfo2.RX_NOTIFY);
                    }
                }
                if (rxNotifyChar != null && alexaWriteChar != null) {
                    // setCharacteristicNotification only enables delivery on the phone; the
                    // descriptor write that makes the watch send is queued by enableNotifications
                    // in initialize.
                    gatt.setCharacteristicNotification(rxNotifyChar, true);
                    alexaWriteChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                }
                characteristicsReady = (primaryNotifyChar != null && primaryWriteChar != null);
                if (characteristicsReady) {
                    primaryWriteChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    DeviceInfo2.handshakeMode = 85;
                    return true;
                }
            }
            BluetoothGattService service2 = gatt.getService(DeviceInfo2.SERVICE_3);
            if (service2 != null) {
                primaryNotifyChar = service2.getCharacteristic(DeviceInfo2.SERVICE_3_NOTIFY);
                primaryWriteChar = service2.getCharacteristic(DeviceInfo2.SERVICE_3_WRITE);
                // When JieliManager's service exists, subtype 1 is persisted and the data pair
                // attached before this layout's primary pair is checked, so both happen even if
                // the layout then fails.
                BluetoothGattService service3 = gatt.getService(JieliManager.SERVICE_UUID);
                if (service3 != null) {
                    WatchBleManager.this.setWatchSubType(1);
                    dataNotifyChar = service3.getCharacteristic(JieliManager.DATA_NOTIFY_UUID);
                    dataWriteChar = service3.getCharacteristic(JieliManager.DATA_WRITE_UUID);
                    JieliManager.getInstance().attach(gatt, service3, dataNotifyChar, dataWriteChar);
                    dataNotifyChar.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }
                // mltcodeChar is looked up only in this layout; without MLTCODE_SERVICE it stays
                // as it was.
                BluetoothGattService service4 = gatt.getService(DeviceInfo2.MLTCODE_SERVICE);
                if (service4 != null) {
                    mltcodeChar = service4.getCharacteristic(DeviceInfo2.MLTCODE_CHAR);
                }
                characteristicsReady = (primaryNotifyChar != null && primaryWriteChar != null);
                if (characteristicsReady) {
                    primaryWriteChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    DeviceInfo2.handshakeMode = 85;
                    return true;
                }
            }
            BluetoothGattService service3 = gatt.getService(DeviceInfo2.SERVICE_4);
            if (service3 != null) {
                // With subtype 1 the audio connection starts on AppUtils.executor before the
                // primary pair is checked; getConnectedDevice there follows the watch type, which
                // is link's device for the GATT types.
                if (watchSubType == 1) {
                    AppUtils.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            BluetoothAudioConnector.getInstance().startConnection(appContext, WatchBleManager.this.getConnectedDevice());
                        }
                    });
                }
                primaryNotifyChar = service3.getCharacteristic(DeviceInfo2.SERVICE_4_NOTIFY);
                primaryWriteChar = service3.getCharacteristic(DeviceInfo2.SERVICE_4_WRITE);
                new StringBuilder().append("mRXCharacteristic瑞昱：").append(primaryWriteChar);
                characteristicsReady = (primaryNotifyChar != null && primaryWriteChar != null);
                if (characteristicsReady) {
                    primaryWriteChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    DeviceInfo2.handshakeMode = 85;
                    return true;
                }
            }
            BluetoothGattService service4 = gatt.getService(DeviceInfo2.SERVICE_5);
            if (service4 != null) {
                primaryNotifyChar = service4.getCharacteristic(DeviceInfo2.SERVICE_5_NOTIFY);
                primaryWriteChar = service4.getCharacteristic(DeviceInfo2.SERVICE_5_WRITE);
                secondaryNotifyChar = service4.getCharacteristic(DeviceInfo2.SERVICE_5_NOTIFY_2);
                secondaryWriteChar = service4.getCharacteristic(DeviceInfo2.SERVICE_5_WRITE_2);
                // This layout needs all four characteristics from one service; if either secondary
                // is absent, characteristicsReady is false and the search moves on.
                characteristicsReady = (primaryNotifyChar != null && primaryWriteChar != null && secondaryWriteChar != null && secondaryNotifyChar != null);
                if (characteristicsReady) {
                    primaryWriteChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    secondaryWriteChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    DeviceInfo2.handshakeMode = 85;
                    return true;
                }
            }
            BluetoothGattService service5 = gatt.getService(DeviceInfo2.SERVICE_6);
            if (service5 != null) {
                primaryNotifyChar = service5.getCharacteristic(DeviceInfo2.SERVICE_6_NOTIFY);
                primaryWriteChar = service5.getCharacteristic(DeviceInfo2.SERVICE_6_WRITE);
                // SERVICE_6 takes its secondary pair from a separate service, and succeeds only
                // when that service also exists.
                BluetoothGattService service6 = gatt.getService(DeviceInfo2.SERVICE_6_SECONDARY);
                if (service6 != null) {
                    secondaryWriteChar = service6.getCharacteristic(DeviceInfo2.SERVICE_6_SECONDARY_WRITE);
                    secondaryNotifyChar = service6.getCharacteristic(DeviceInfo2.SERVICE_6_SECONDARY_NOTIFY);
                }
                characteristicsReady = (primaryNotifyChar != null && primaryWriteChar != null && secondaryWriteChar != null && secondaryNotifyChar != null);
                if (characteristicsReady) {
                    // As with the alexa pair, this enables delivery on the phone side only;
                    // initialize then writes the descriptors through enableNotifications.
                    gatt.setCharacteristicNotification(primaryNotifyChar, true);
                    gatt.setCharacteristicNotification(secondaryNotifyChar, true);
                    primaryWriteChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    secondaryWriteChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    return true;
                }
            }
            // When no layout has a complete set, returning false makes BleManager treat the device
            // as unsupported, and shouldClearCacheWhenDisconnected then returns true.
            return false;
        }
    }
}
