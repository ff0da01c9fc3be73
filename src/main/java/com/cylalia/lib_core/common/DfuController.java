/*
 * Runs a firmware upgrade over the watch link that WatchBleManager already holds. startDfu()
 * stores the context, address and listener. connectDevice() builds a BLE transport, requires a
 * live connection, borrows its BluetoothGatt and sets the transport up with three characteristic
 * UUIDs. Transport events create or rebind a DfuEngine, and after a disconnect the upgrade starts
 * 1.5 s later if a version can be read. Engine events are passed to the main thread and turned
 * into DfuListener calls. The transport, engine, gatt and listener are shared mutable fields of a
 * single instance.
 */
package com.cylalia.lib_core.common;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cylalia.lib_core.tool.AppUtils;

import ble.BleTransportImpl;
import callback.GattCallback;
import dfu.DfuEngine;
import dfu.DfuState;
import report.DfuReport;
import transport.BleTransport;
import transport.TransportFactory;
import app.bluetooth.WatchBleManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DfuController {

    private String logTag = "JXDfuController";

    private static DfuController instance;

    /**
     * Released and replaced on each connectDevice(); releaseTransport() sets it to null.
     */
    private BleTransport transport;
    private BleTransport secondaryTransport;
    /**
     * Replaced by initDfuWorker() and set to null once the transfer completes.
     */
    private DfuEngine dfuWorker;

    private String deviceAddress;
    private String deviceVersion;

    private Context context;
    private BluetoothGatt gatt;

    private static UUID descriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private DfuListener callback;

    /**
     * Codes passed to DfuListener.onFailure. 2005 also arrives through onFailure, when the
     * transport is ready, so a listener has to tell it apart from the errors.
     */
    public static int ERROR_NO_ADDRESS = 2001;
    public static int ERROR_NOT_CONNECTED = 2002;
    public static int ERROR_NO_ADAPTER = 2003;
    public static int ERROR_NO_GATT = 2004;

    public static int STATUS_CHANNEL_READY = 2005;
    public static int ERROR_STATE_UNKNOWN = 2006;
    public static int ERROR_STATE_IDLE = 2007;
    public static int ERROR_CODE_2008= 2008;
    public static int ERROR_CODE_2009= 2009;
    public static int ERROR_CODE_2010= 2010;


    public DfuController() {
    }

    /**
     * Each engine event that reaches the listener goes through AppUtils.runOnMainThread first, so
     * listener code runs on the main thread.
     */
    private DfuEngine.DfuEngineListener transferCallback = new DfuEngine.DfuEngineListener() {
        @Override
        public void onReport(DfuReport report) {
        }

        @Override
        public void onPacket(int index, int retries, byte[] data) {
        }

        @Override
        public void onStatusChanged(int type) {
        }

        @Override
        public void onStateChanged(DfuState state) {
            // On completion the engine is dropped and the transport is reconnected to the gatt's
            // device on the calling thread. After that, handleState() on the main thread calls
            // releaseTransport().
            if (state == DfuState.STATE_TRANSFERRED) {
                dfuWorker = null;

                transport.disconnect();

                // Reconnect the transport to the device of the current gatt
                if (gatt != null) {
                    transport.connect(gatt.getDevice());
                }
            }
            AppUtils.runOnMainThread(() -> handleState(state));
        }

        @Override
        public void onProgress(int index, int total) {
            AppUtils.runOnMainThread(() -> notifyProgress(index, total));
        }

        @Override
        public void onError(int code, String message) {
            AppUtils.runOnMainThread(() -> notifyError(code));
        }

        private void handleState(DfuState state) {
            // Maps engine states to listener calls. UNKNOWN gives 2006 and IDLE gives 2007;
            // PREPARED calls onReady; TRANSFERRED calls onComplete; other states are ignored.
            switch (state) {
                case STATE_UNKNOWN:

                    transport.setPrepared(false);

                    if (callback != null) {
                        callback.onFailure(ERROR_STATE_UNKNOWN);
                    }

                    break;
                case STATE_IDLE:

                    if (callback != null) {
                        callback.onFailure(ERROR_STATE_IDLE);
                    }

                    break;
                case STATE_PREPARED:
                    transport.setPrepared(true);

                    if (callback != null) {
                        callback.onReady();
                    }

                    // After the listener hears onReady, the engine is released and the transport
                    // is set inactive.
                    releaseDfuWorker();
                    break;
                case STATE_TRANSFERRED:
                    transport.setPrepared(false);

                    releaseTransport();

                    if (callback != null) {
                        callback.onComplete();
                    }
                    break;
                default:
                    break;
            }
        }

        private void notifyError(int errorCode) {
            if (callback != null) {
                callback.onFailure(errorCode);
            }

        }

        private void notifyProgress(int index, int total) {
            // Example: index 37 of 150 gives 0.2466 × 100, truncated to 24. With total 0, the
            // double division gives NaN (cast to 0) or Infinity (cast to Integer.MAX_VALUE).
            int percent = (int) (((double) index / total) * 100);
            if (callback != null) {
                callback.onProgress2(index, total,percent);
            }
        }
    };


    /**
     * Bound to the main looper, so the delayed bindDfuWorker() runs there.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private GattCallback gattCallback = new GattCallback() {};

    private void connectDevice() {

        // Takes a local copy of the listener so every failure branch reports to the same one.
        DfuController.DfuListener callback = this.callback;

        if (transport != null) {
            // The previous transport is released before a new one replaces it.
            transport.release();
        }

        transport = TransportFactory.create(context, "BLE");
        if (transport == null) {
            if (callback != null) {
                callback.onFailure(ERROR_NO_ADAPTER);
            }
            return;
        }

        // The upgrade uses the existing connection; no connect attempt is made here, and a link
        // that is not connected fails with 2002.
        int state = WatchBleManager.getInstance().getConnectionState();

        if (state != BluetoothGatt.STATE_CONNECTED) {

            if (callback != null) {
                callback.onFailure(ERROR_NOT_CONNECTED);
            }
            return;
        }

        gatt = WatchBleManager.getInstance().getGatt();

        if (gatt == null) {

            if (callback != null) {
                callback.onFailure(ERROR_NO_GATT);
            }

            return;
        }


        if (callback != null) {
            // start() is called only after every check passes, so early failures never see it.
            callback.start();
        }

        setupTransport(gatt);
    }

    private BleTransport.TransportCallback transportCallback = new BleTransport.TransportCallback() {
        @Override
        public void onReady() {
            AppUtils.runOnMainThread(() -> {

                if (DfuController.this.callback != null) {
                    DfuController.this.callback.onFailure(STATUS_CHANNEL_READY);
                }

                initDfuWorker();
            });
        }

        @Override
        public void onDisconnected() {
            AppUtils.runOnMainThread(() -> {
                // The transport is reset and a fresh engine is built; after 1500 ms the address is
                // bound and the upgrade may start.
                transport.reset();
                initDfuWorker();

                mainHandler.postDelayed(() -> bindDfuWorker(), 1500L);
            });
        }
    };

    private void setupTransport(BluetoothGatt gatt) {

        Map<String, Object> args = new HashMap<>();
        // The service UUID and the write and read characteristic UUIDs, passed to the transport
        // under these keys.
        args.put("keyServiceUUID", UUID.fromString("e49a25f8-f69a-11e8-8eb2-f2801f1b9fd1"));
        args.put("keyWriteCharacteristicUUID", UUID.fromString("e49a25e0-f69a-11e8-8eb2-f2801f1b9fd1"));
        args.put("keyReadCharacteristicUUID", UUID.fromString("e49a28e1-f69a-11e8-8eb2-f2801f1b9fd1"));

        transport.setup(args, gatt, transportCallback);
    }

    public static DfuController getInstance() {
        if (instance == null) {
            synchronized (DfuController.class) {
                if (instance == null) {
                    instance = new DfuController();
                }
            }
        }

        return instance;
    }

    /**
     * Builds the engine on the transport's connection and enables the transport if needed;
     * bindDfuWorker() relies on this having run.
     */
    private void initDfuWorker() {
        dfuWorker = new DfuEngine(context, transport.getConnection());
        dfuWorker.setListener(transferCallback);

        if (!transport.isEnabled()) {
            transport.enable();
        }
    }

    private void bindDfuWorker() {
        dfuWorker.setAddress(deviceAddress);
        dfuWorker.setListener(transferCallback);

        // "-1" means no version could be read from the device
        deviceVersion = dfuWorker.getVersion();
        // The upgrade starts only when a real version was read.
        if (!deviceVersion.equals("-1")) {
            dfuWorker.startUpgrade();
        }
    }

    private void releaseDfuWorker() {
        // A local copy keeps the null check and release on the same engine object.
        DfuEngine dfuWorker = this.dfuWorker;
        if (dfuWorker != null) {
            dfuWorker.release();
            transport.setActive(false);
        }
    }

    public BleTransport getTransport() {
        return transport;
    }

    public BleTransport getSecondaryTransport() {
        return secondaryTransport;
    }

    public void startDfu(Context context, String address, DfuListener callback) {
        this.context = context;
        this.deviceAddress = address;
        this.callback = callback;

        // A null or empty address fails with 2001; the context and listener are still stored.
        if (TextUtils.isEmpty(address)) {

            if (callback != null) {
                callback.onFailure(ERROR_NO_ADDRESS);
            }
            return;
        }

        connectDevice();
    }

    /**
     * Set only through setDfuActive(); nothing in this class reads it.
     */
    private boolean dfuActive;

    public boolean isDfuActive() {
        return dfuActive;
    }

    public void releaseTransport() {
        // destroy() needs the factory's transport to be a BleTransportImpl; any other type throws
        // ClassCastException.
        if (transport != null) {
            ((BleTransportImpl) transport).destroy();
            transport = null;
        }
    }

    /**
     * Usual order: start, then 2005 through onFailure, then onProgress2 updates, then onReady or
     * onComplete, or onFailure with an error code.
     */
    public interface DfuListener {
        void onReady();
        void onComplete();
        void onProgress2(int index, int totalProgress, int progress);
        void onFailure(int errorCode);
        void start();
    }

    public void setDfuActive(boolean active) {
        dfuActive = active;
    }
}
