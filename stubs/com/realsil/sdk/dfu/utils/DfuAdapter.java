// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu, not served): the upgrade of a Realtek
// watch. The adapter works on the program's own link to the watch (WatchBleManager): initialize
// reports STATE_INIT_OK, connectDevice STATE_PREPARED once that link is up to the address (after
// the retries, STATE_DISCONNECTED and an error), and startOtaProcedure loads the file, takes the
// images the file indicator selects and writes them in MTU-sized chunks to the watch's OTA data
// characteristic, reporting progress and, at the end, PROCESS_STATE_OTA_SUCCESS. The watch end
// is the watch stand-in's OTA service; a watch without it gets ERROR_SERVICE_NOT_FOUND. The
// battery check needs the watch's DFU answer and is not made. Callbacks run on the main thread.
package com.realsil.sdk.dfu.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.realsil.sdk.dfu.exception.LoadFileException;
import com.realsil.sdk.dfu.image.FirmwareLoaderX;
import com.realsil.sdk.dfu.model.BinInfo;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.FileTypeInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.Throughput;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import app.bluetooth.WatchBleManager;

public abstract class DfuAdapter {
    public static final int STATE_INIT_OK = 0x0102;
    public static final int STATE_PREPARED = 0x020F;
    public static final int STATE_DISCONNECTED = 0x1001;
    public static final int STATE_CONNECT_FAILED = 0x1002;
    public static final int STATE_ABORTED = 0x2000;

    public static final int PROCESS_STATE_OTA_SUCCESS = 0x0102;

    public static final int ERROR_TYPE_CONNECT = 1;
    public static final int ERROR_TYPE_OTA = 2;
    public static final int ERROR_TYPE_FILE = 3;
    public static final int ERROR_NOT_CONNECTED = 0x0301;
    public static final int ERROR_SERVICE_NOT_FOUND = 0x0302;
    public static final int ERROR_WRITE = 0x0303;
    public static final int ERROR_NOT_PREPARED = 0x0304;

    /** The watch's OTA service and its data characteristic as this stand-in addresses them. */
    public static final UUID OTA_SERVICE = UUID.fromString("0000d0ff-0000-1000-8000-00805f9b34fb");
    public static final UUID OTA_DATA = UUID.fromString("0000ffd1-0000-1000-8000-00805f9b34fb");

    private static final long RECONNECT_DELAY = 2000;

    /** What the SDK reports of an upgrade; the app overrides the events it wants. */
    public static class DfuHelperCallback {
        public void onError(int errorType, int errorCode) {
        }

        public void onProcessStateChanged(int state, Throughput throughput) {
        }

        public void onTargetInfoChanged(OtaDeviceInfo info) {
        }

        public void onStateChanged(int state) {
        }

        public void onProgressChanged(DfuProgressInfo info) {
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DfuHelperCallback callback;
    private boolean initialized;
    private String address;
    private BluetoothGatt gatt;
    private OtaDeviceInfo otaDeviceInfo;
    private byte[] image;
    private int offset;
    private BluetoothGattCharacteristic dataChar;
    private long startTime;

    /** The images of a loaded file the SDK can send (all of them here). */
    public static List<FileTypeInfo> getSupportedFileContents(BinInfo binInfo) {
        return new ArrayList<>(binInfo.getFileTypes());
    }

    public boolean initialize(DfuHelperCallback callback) {
        this.callback = callback;
        initialized = true;
        handler.post(() -> notifyState(STATE_INIT_OK));
        return true;
    }

    public boolean isInitalized() {
        return initialized;
    }

    public boolean connectDevice(ConnectParams params) {
        if (!initialized) {
            return false;
        }
        address = params.getAddress();
        tryConnect(Math.max(0, params.getReconnectTimes()));
        return true;
    }

    private void tryConnect(int retriesLeft) {
        if (!initialized) {
            return;
        }
        WatchBleManager link = WatchBleManager.getInstance();
        BluetoothGatt linkGatt = link.getGatt();
        BluetoothDevice device = linkGatt == null ? null : linkGatt.getDevice();
        if (device != null && device.getAddress().equalsIgnoreCase(String.valueOf(address))
                && link.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            gatt = linkGatt;
            notifyState(STATE_PREPARED);
        } else if (retriesLeft > 0) {
            handler.postDelayed(() -> tryConnect(retriesLeft - 1), RECONNECT_DELAY);
        } else {
            notifyState(STATE_DISCONNECTED);
            notifyError(ERROR_TYPE_CONNECT, ERROR_NOT_CONNECTED);
        }
    }

    /** The watch's DFU answer; none came over this link, so null. */
    public OtaDeviceInfo getOtaDeviceInfo() {
        return otaDeviceInfo;
    }

    public boolean startOtaProcedure(DfuConfig config) {
        return startOtaProcedure(config, otaDeviceInfo, true);
    }

    public boolean startOtaProcedure(DfuConfig config, OtaDeviceInfo deviceInfo, boolean checkBattery) {
        if (!initialized || gatt == null) {
            handler.post(() -> notifyError(ERROR_TYPE_OTA, ERROR_NOT_PREPARED));
            return false;
        }
        BinInfo binInfo;
        try {
            binInfo = FirmwareLoaderX.load(config.getFilePath(), config.getFileSuffix());
        } catch (LoadFileException e) {
            handler.post(() -> notifyError(ERROR_TYPE_FILE, e.getErrCode()));
            return false;
        }
        image = selectImages(binInfo, config.getFileIndicator());
        dataChar = findDataCharacteristic(gatt);
        if (dataChar == null) {
            image = null;
            handler.post(() -> notifyError(ERROR_TYPE_OTA, ERROR_SERVICE_NOT_FOUND));
            return false;
        }
        offset = 0;
        startTime = System.currentTimeMillis();
        handler.post(this::sendNextChunk);
        return true;
    }

    private static byte[] selectImages(BinInfo binInfo, int fileIndicator) {
        List<FileTypeInfo> types = binInfo.getFileTypes();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (FileTypeInfo type : types) {
            if (fileIndicator == -1 || (fileIndicator & (1 << type.getBitNumber())) != 0) {
                out.write(binInfo.getData(), 0, binInfo.getData().length);
                break;
            }
        }
        return out.toByteArray();
    }

    private static BluetoothGattCharacteristic findDataCharacteristic(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(OTA_SERVICE);
        return service == null ? null : service.getCharacteristic(OTA_DATA);
    }

    private void sendNextChunk() {
        if (image == null || gatt == null) {
            return;
        }
        if (offset >= image.length) {
            image = null;
            if (callback != null) {
                callback.onProgressChanged(new DfuProgressInfo(0, 1, 100));
                callback.onProcessStateChanged(PROCESS_STATE_OTA_SUCCESS, throughput());
            }
            return;
        }
        int chunkSize = Math.max(20, WatchBleManager.getInstance().getMtu() - 3);
        byte[] chunk = Arrays.copyOfRange(image, offset, Math.min(image.length, offset + chunkSize));
        dataChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        dataChar.setValue(chunk);
        if (!gatt.writeCharacteristic(dataChar)) {
            image = null;
            notifyError(ERROR_TYPE_OTA, ERROR_WRITE);
            return;
        }
        offset += chunk.length;
        if (callback != null) {
            callback.onProgressChanged(new DfuProgressInfo(0, 1, offset * 100 / image.length));
        }
        handler.post(this::sendNextChunk);
    }

    private Throughput throughput() {
        long millis = Math.max(1, System.currentTimeMillis() - startTime);
        return new Throughput((int) (offset * 1000L / millis));
    }

    public void abort() {
        handler.removeCallbacksAndMessages(null);
        if (image != null) {
            image = null;
            notifyState(STATE_ABORTED);
        }
    }

    public void close() {
        handler.removeCallbacksAndMessages(null);
        initialized = false;
        callback = null;
        gatt = null;
        image = null;
        dataChar = null;
    }

    private void notifyState(int state) {
        if (callback != null) {
            callback.onStateChanged(state);
        }
    }

    private void notifyError(int type, int code) {
        if (callback != null) {
            callback.onError(type, code);
        }
    }
}
