package callback;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

import no.nordicsemi.android.ble.callback.DataSentCallback;
import no.nordicsemi.android.ble.data.Data;

/**
 * Write callback of the watch characteristics; subclasses call super and add their own handling.
 */
public class SendCallback implements DataSentCallback {
    @Override
    public void onDataSent(@NonNull BluetoothDevice device, @NonNull Data data) {
    }
}
