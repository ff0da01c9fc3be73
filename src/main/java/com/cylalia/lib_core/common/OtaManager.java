/*
 * Sends a firmware image file to the watch and reports progress through a Callback. startOta reads
 * the whole file into memory, looks up the data characteristic on the GATT connection that
 * WatchBleManager holds, and builds two listeners that the Bluetooth layer fetches through the
 * getters. It then writes the first chunk; each completed write starts the next one, until the
 * offset reaches the image end. Finishing and failing both clear the shared state through release
 * before the caller is told, so a late write completion does nothing. The busy flag is only set
 * through setBusy, and release leaves it as it is.
 */
package com.cylalia.lib_core.common;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

import app.bluetooth.WatchBleManager;
import ota.OtaListener;

/**
 * Firmware update of type 10 sub type 2 watches over their OTA characteristics. The image goes in
 * MTU-sized chunks to the data characteristic, one chunk per completed write; the watch answers
 * on the command notify characteristic, where a non-zero first byte is an error code.
 */
public class OtaManager {
    /**
     * Negative codes belong to the app; error codes from the watch arrive as 1 to 255.
     */
    public static final int ERROR_DEFAULT = -1;
    public static final int ERROR_LOW_BATTERY = -2;
    public static final int ERROR_UNKNOWN = -3;

    public static final UUID DATA_WRITE_UUID = UUID.fromString("e49a25e0-f69a-11e8-8eb2-f2801f1b9fd1");

    public interface Callback {
        void start();

        void onProgress(int left, int total, int progress);

        void onError(int errorCode);

        void onPrepared();

        void onFinished();
    }

    private static final OtaManager INSTANCE = new OtaManager();
    private volatile boolean busy;
    private OtaListener notifyCallback;
    private OtaListener writeCallback;
    private Callback callback;
    private byte[] image;
    private int offset;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic dataChar;

    public static OtaManager getInstance() {
        return INSTANCE;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /** While an update runs, other packets to the watch are dropped (WatchBleManager.sendTjdCommand). */
    public boolean isUpdating() {
        return busy;
    }

    public OtaListener getNotifyCallback() {
        return notifyCallback;
    }

    public OtaListener getWriteCallback() {
        return writeCallback;
    }

    /**
     * The callback must not be null, since start is called on it right away. A file that cannot be
     * read reports ERROR_DEFAULT.
     */
    public void startOta(Context context, String filePath, Callback callback) {
        this.callback = callback;
        callback.start();
        try {
            image = readFile(new File(filePath));
        } catch (IOException e) {
            fail(ERROR_DEFAULT);
            return;
        }
        gatt = WatchBleManager.getInstance().getGatt();
        dataChar = gatt == null ? null : findCharacteristic(gatt, DATA_WRITE_UUID);
        // An empty image is reported as an error here; otherwise the first sendNextChunk would
        // report it as finished at once.
        if (dataChar == null || image.length == 0) {
            fail(ERROR_UNKNOWN);
            return;
        }
        offset = 0;
        // This listener's write completion drives the transfer: each acknowledged write sends the
        // next chunk.
        notifyCallback = new OtaListener() {
            @Override
            public void onNotify(BluetoothGattCharacteristic characteristic) {
            }

            @Override
            public void onWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                sendNextChunk();
            }
        };
        // This listener handles the watch's notifications. A first byte of 0 means all is well;
        // any other value ends the update with that byte, read as unsigned, as the error code.
        writeCallback = new OtaListener() {
            @Override
            public void onNotify(BluetoothGattCharacteristic characteristic) {
                byte[] value = characteristic.getValue();
                if (value != null && value.length > 0 && value[0] != 0) {
                    fail(value[0] & 0xFF);
                }
            }

            @Override
            public void onWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            }
        };
        callback.onPrepared();
        sendNextChunk();
    }

    /**
     * Returns early once release has cleared the image or callback, so a write completion that
     * arrives after finishing or failing is ignored.
     */
    private void sendNextChunk() {
        if (image == null || callback == null) {
            return;
        }
        if (offset >= image.length) {
            // The callback is kept before release nulls it, so onFinished still reaches it.
            Callback done = callback;
            release();
            done.onFinished();
            return;
        }
        // The chunk is the MTU minus 3 bytes of ATT header, and at least 20. For example, an MTU
        // of 247 gives 244-byte chunks, so a 1000-byte image goes as 244, 244, 244, 244 and 24
        // bytes.
        int chunkSize = Math.max(20, WatchBleManager.getInstance().getMtu() - 3);
        byte[] chunk = Arrays.copyOfRange(image, offset, Math.min(image.length, offset + chunkSize));
        // The offset advances before the write, so progress counts the bytes that have been sent.
        // After the first of those 244-byte chunks it reports 756 left, 1000 in total and 24
        // percent.
        offset += chunk.length;
        dataChar.setValue(chunk);
        if (!gatt.writeCharacteristic(dataChar)) {
            fail(ERROR_UNKNOWN);
            return;
        }
        callback.onProgress(image.length - offset, image.length, offset * 100 / image.length);
    }

    private void fail(int errorCode) {
        Callback failed = callback;
        release();
        if (failed != null) {
            failed.onError(errorCode);
        }
    }

    public void release() {
        notifyCallback = null;
        writeCallback = null;
        callback = null;
        image = null;
        gatt = null;
        dataChar = null;
    }

    private static BluetoothGattCharacteristic findCharacteristic(BluetoothGatt gatt, UUID uuid) {
        for (BluetoothGattService service : gatt.getServices()) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic != null) {
                return characteristic;
            }
        }
        return null;
    }

    private static byte[] readFile(File file) throws IOException {
        // The file's length must fit in an int. If the stream ends early, the remaining bytes stay
        // zero.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        }
        return data;
    }
}
