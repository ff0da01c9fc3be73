package ota;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.cylalia.lib_core.common.OtaManager;

import java.util.Arrays;

import app.bluetooth.WatchBleManager;

/**
 * Firmware transfer of the watches that take their image in one piece (upgrade type 8): the
 * image loaded from the file goes in MTU-sized chunks to the watch's OTA data characteristic on
 * the link WatchBleManager holds. It is ready once an image is loaded, a part of it is selected
 * by the file mask and the watch offers the characteristic. Events reach the listener on the
 * main thread.
 */
public class DfuManager implements OtaController {

    private static final DfuManager INSTANCE = new DfuManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private byte[] image;
    private int offset;
    private int fileMask;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic dataChar;
    private OtaListener listener;

    public static DfuManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void load(byte[] image) {
        this.image = image;
    }

    /** Back to the start of the image. */
    @Override
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        offset = 0;
    }

    /** Finds the watch's OTA data characteristic on the current link. */
    @Override
    public void prepare() {
        gatt = WatchBleManager.getInstance().getGatt();
        dataChar = null;
        if (gatt != null) {
            for (BluetoothGattService service : gatt.getServices()) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(OtaManager.DATA_WRITE_UUID);
                if (characteristic != null) {
                    dataChar = characteristic;
                    break;
                }
            }
        }
    }

    /** Drops the mask of an earlier run. */
    @Override
    public void clear() {
        fileMask = 0;
    }

    @Override
    public void setFileMask(int mask) {
        fileMask = mask;
    }

    @Override
    public boolean isReady() {
        return image != null && image.length > 0 && fileMask != 0 && dataChar != null;
    }

    @Override
    public void setListener(OtaListener listener) {
        this.listener = listener;
    }

    @Override
    public void startTransfer() {
        if (listener == null) {
            return;
        }
        listener.onStart();
        listener.onConnected();
        listener.onPrepared();
        listener.onReady();
    }

    @Override
    public void execute() {
        if (!isReady()) {
            fail(OtaError.NOT_READY, "nothing to send");
            return;
        }
        handler.post(this::sendNextChunk);
    }

    private void sendNextChunk() {
        if (image == null || dataChar == null) {
            return;
        }
        if (offset >= image.length) {
            OtaListener done = listener;
            image = null;
            if (done != null) {
                done.onEnd();
                done.onVerify(true);
                done.onFinished();
            }
            return;
        }
        int chunkSize = Math.max(20, WatchBleManager.getInstance().getMtu() - 3);
        byte[] chunk = Arrays.copyOfRange(image, offset, Math.min(image.length, offset + chunkSize));
        dataChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        int at = offset;
        // Through the link's queue, and the next chunk only once this one is sent: the stack
        // refuses a write while another is pending.
        WatchBleManager.getInstance().writeCharacteristic(dataChar, chunk)
                .done(device -> sendNextChunk())
                .fail((device, status) -> fail(OtaError.WRITE_FAILED, "write refused at " + at))
                .enqueue();
        offset += chunk.length;
        if (listener != null) {
            listener.onProgress(offset * 100 / image.length);
        }
    }

    private void fail(int code, String message) {
        image = null;
        if (listener != null) {
            listener.onError(new OtaError(code, message));
        }
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        image = null;
        gatt = null;
        dataChar = null;
        listener = null;
        offset = 0;
    }
}
