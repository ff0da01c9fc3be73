package com.weldevo.zd.ble.common;

import android.os.Handler;
import android.os.Message;

import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.ble.blebean.BLE_L1Bean;

import java.util.Arrays;

/**
 * Joins the watch's notifications into whole L1 frames (8-byte header, L2 length at 2-3,
 * big-endian). A data frame is acknowledged to the watch and goes whole (header and L2) to the
 * handler as message 2; an acknowledgement frees the send queue.
 */
public class ReceiveCommand {
    private final Handler handler;
    private final DataBuffer dataBuffer = new DataBuffer();

    public static class DataBuffer {
        /** true while a frame is only partly received. */
        public boolean burDataBegin;
        byte[] bytes = new byte[0];
    }

    public ReceiveCommand(Handler handler) {
        this.handler = handler;
    }

    public void start() {
        cancel();
    }

    public DataBuffer getDataBuffer() {
        return dataBuffer;
    }

    public void cancel() {
        dataBuffer.bytes = new byte[0];
        dataBuffer.burDataBegin = false;
    }

    /** Adds received bytes; true when they held the watch's acknowledgement of a sent frame. */
    public boolean addDataBuffer(byte[] value) {
        if (value == null) {
            return false;
        }
        byte[] joined = Arrays.copyOf(dataBuffer.bytes, dataBuffer.bytes.length + value.length);
        System.arraycopy(value, 0, joined, dataBuffer.bytes.length, value.length);
        if (dataBuffer.bytes.length == 0 && joined[0] != BleConstants.PROTOCOL_MARK) {
            return false;
        }
        dataBuffer.bytes = joined;
        boolean acked = false;
        while (dataBuffer.bytes.length >= BLE_L1Bean.HEADER_LENGTH) {
            byte[] b = dataBuffer.bytes;
            int length = ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
            if (b.length < BLE_L1Bean.HEADER_LENGTH + length) {
                break;
            }
            dataBuffer.bytes = Arrays.copyOfRange(b, BLE_L1Bean.HEADER_LENGTH + length, b.length);
            if ((b[1] & BLE_L1Bean.FLAG_ACK) != 0) {
                acked = true;
                continue;
            }
            int sequence = ((b[6] & 0xFF) << 8) | (b[7] & 0xFF);
            BleProfileManager.getInstance().sendDataToDeviceData(new BLE_L1Bean().AckPack(sequence));
            handler.sendMessage(Message.obtain(handler, 2, Arrays.copyOfRange(b, 0, BLE_L1Bean.HEADER_LENGTH + length)));
        }
        dataBuffer.burDataBegin = dataBuffer.bytes.length > 0;
        return acked;
    }
}
