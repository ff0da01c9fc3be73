package app.bluetooth;

import com.cylalia.lib_core.tool.LogUtils;

import java.util.Arrays;

import no.nordicsemi.android.ble.data.DataSplitter;

/**
 * Splits a write to the watch into MTU-sized chunks, as the default splitter does, and logs each
 * chunk that goes out.
 */
public class WriteLogger implements DataSplitter {
    @Override
    public byte[] chunk(byte[] message, int index, int maxLength) {
        int offset = index * maxLength;
        if (offset >= message.length) {
            return null;
        }
        byte[] chunk = Arrays.copyOfRange(message, offset, Math.min(message.length, offset + maxLength));
        LogUtils.debug("WriteLogger", "chunk " + index + ": " + Arrays.toString(chunk));
        return chunk;
    }
}
