// Stand-in for the htsmart wristband2 SDK (not served): firmware and dial upgrade of a type 4
// wristband over the SDK's own link (WristbandManager). The file is read and written in
// MTU-sized chunks to the wristband's DFU data characteristic, with the states PREPARE (1),
// CHECKING (2), UPGRADING (3) and SUCCESS (4) and the progress reported. The wristband end (its
// DFU service) is not rebuilt here: a wristband without it gets ERROR_SERVICE_NOT_FOUND, and no
// connected wristband ERROR_NOT_CONNECTED. Callbacks run on the main thread.
package com.htsmart.wristband2.dfu;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.htsmart.wristband2.WristbandApplication;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;

public class DfuManager {
    public static final int STATE_PREPARE = 1;
    public static final int STATE_CHECKING = 2;
    public static final int STATE_UPGRADING = 3;
    public static final int STATE_SUCCESS = 4;

    public static final int ERROR_FILE = 1;
    public static final int ERROR_NOT_CONNECTED = 2;
    public static final int ERROR_SERVICE_NOT_FOUND = 3;
    public static final int ERROR_WRITE = 4;

    /** The wristband's DFU service and data characteristic as this stand-in addresses them. */
    public static final UUID DFU_SERVICE = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");
    public static final UUID DFU_DATA = UUID.fromString("8ec90002-f315-4f60-9fb8-838830daea50");

    private static final int CHUNK = 20;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DfuCallback callback;
    private int state;
    private byte[] image;
    private int offset;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic dataChar;

    public DfuManager(Context context) {
        this.context = context;
    }

    public void setDfuCallback(DfuCallback callback) {
        this.callback = callback;
    }

    public void init() {
        release();
    }

    public void upgradeFirmware(String filePath) {
        start(filePath);
    }

    /** mode: the dial's slot byte, as the wristband takes it (0 the default). */
    public void upgradeDial(String filePath, byte mode) {
        start(filePath);
    }

    private void start(String filePath) {
        setState(STATE_PREPARE);
        try {
            image = Files.readAllBytes(new File(String.valueOf(filePath)).toPath());
        } catch (IOException e) {
            fail(ERROR_FILE);
            return;
        }
        if (image.length == 0) {
            fail(ERROR_FILE);
            return;
        }
        setState(STATE_CHECKING);
        gatt = WristbandApplication.getWristbandManager().getGatt();
        if (gatt == null) {
            fail(ERROR_NOT_CONNECTED);
            return;
        }
        BluetoothGattService service = gatt.getService(DFU_SERVICE);
        dataChar = service == null ? null : service.getCharacteristic(DFU_DATA);
        if (dataChar == null) {
            fail(ERROR_SERVICE_NOT_FOUND);
            return;
        }
        offset = 0;
        setState(STATE_UPGRADING);
        handler.post(this::sendNextChunk);
    }

    private void sendNextChunk() {
        if (image == null || gatt == null) {
            return;
        }
        if (offset >= image.length) {
            setState(STATE_SUCCESS);
            image = null;
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        byte[] chunk = Arrays.copyOfRange(image, offset, Math.min(image.length, offset + CHUNK));
        dataChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        dataChar.setValue(chunk);
        if (!gatt.writeCharacteristic(dataChar)) {
            fail(ERROR_WRITE);
            return;
        }
        offset += chunk.length;
        if (callback != null) {
            callback.onProgressChanged(offset * 100 / image.length);
        }
        handler.post(this::sendNextChunk);
    }

    private void setState(int newState) {
        state = newState;
        if (callback != null) {
            callback.onStateChanged(newState, newState != STATE_PREPARE);
        }
    }

    private void fail(int errorCode) {
        image = null;
        if (callback != null) {
            callback.onError(state, errorCode);
        }
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        image = null;
        gatt = null;
        dataChar = null;
        state = 0;
    }
}
