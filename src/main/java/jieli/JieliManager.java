package jieli;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/**
 * The Jieli RCSP data channel of type 3 sub type 1 and type 10 watches: WatchBleManager attaches
 * the service it found, hands over every notification of the data characteristic and reports the
 * MTU and finished writes. RCSP frames start with FE DC BA and end with EF.
 */
public class JieliManager {
    public static final UUID SERVICE_UUID = UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA_WRITE_UUID = UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA_NOTIFY_UUID = UUID.fromString("0000ae02-0000-1000-8000-00805f9b34fb");

    private static final JieliManager INSTANCE = new JieliManager();
    private BluetoothGattService service;
    private int mtu = 23;
    private boolean writing;

    public static JieliManager getInstance() {
        return INSTANCE;
    }

    public void attach(BluetoothGatt gatt, BluetoothGattService service, BluetoothGattCharacteristic notifyChar, BluetoothGattCharacteristic writeChar) {
        this.service = service;
        this.writing = false;
    }

    /** Returns true when the bytes are one whole RCSP frame of an attached channel. */
    public boolean handleMessage(byte[] value) {
        if (service == null || value == null || value.length < 8) {
            return false;
        }
        return (value[0] & 0xFF) == 0xFE && (value[1] & 0xFF) == 0xDC && (value[2] & 0xFF) == 0xBA
                && (value[value.length - 1] & 0xFF) == 0xEF;
    }

    public void onMtuChanged(int mtu) {
        this.mtu = mtu;
    }

    public void onWriteDone() {
        writing = false;
    }
}
