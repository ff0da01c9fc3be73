package app.ble;

import android.os.Handler;
import android.os.Message;

import java.util.Arrays;

import bluetooth.PacketHeaderBuilder;

import com.cylalia.lib_core.tool.NumberUtils;

/**
 * Receive side of the L1/L2 link (watch types 1, 3 and 7). Notifications are joined into L1
 * frames; an ack frame ends the wait of the send queue, a data frame with a good CRC goes to the
 * handler as message 2 and is acknowledged to the watch with message 1.
 */
public class BleConnectionState {
    /**
     * connected is true while a frame from the watch is only partly received: the watch holds the
     * link, so the send timeout does not count.
     */
    public static class Status {
        public volatile boolean connected;
    }

    private final Handler handler;
    private final Status status = new Status();
    private byte[] buffer = new byte[0];
    private boolean started;

    public BleConnectionState(Handler handler) {
        this.handler = handler;
    }

    public void start() {
        started = true;
    }

    public Status getStatus() {
        return status;
    }

    public synchronized void reset() {
        buffer = new byte[0];
        status.connected = false;
    }

    /**
     * Takes one notification. Returns true when it completed an ack frame; data frames are passed
     * on and acknowledged here.
     */
    public synchronized boolean isAck(byte[] value) {
        if (!started || value == null || value.length == 0) {
            return false;
        }
        byte[] joined = new byte[buffer.length + value.length];
        System.arraycopy(buffer, 0, joined, 0, buffer.length);
        System.arraycopy(value, 0, joined, buffer.length, value.length);
        buffer = joined;
        boolean ack = false;
        while (buffer.length > 0) {
            int mark = buffer[0] & 0xFF;
            if (mark != 0xBA && mark != 0x55) {
                // Not at a frame start: the rest of this buffer cannot be framed.
                buffer = new byte[0];
                break;
            }
            if (buffer.length < PacketHeaderBuilder.HEADER_LENGTH) {
                break;
            }
            int length = ((buffer[2] & 0xFF) << 8) | (buffer[3] & 0xFF);
            int frameLength = PacketHeaderBuilder.HEADER_LENGTH + length;
            if (buffer.length < frameLength) {
                break;
            }
            byte[] frame = Arrays.copyOfRange(buffer, 0, frameLength);
            buffer = Arrays.copyOfRange(buffer, frameLength, buffer.length);
            int flags = frame[1] & 0xFF;
            int sequence = ((frame[6] & 0xFF) << 8) | (frame[7] & 0xFF);
            if ((flags & PacketHeaderBuilder.FLAG_ACK) != 0) {
                ack = true;
                continue;
            }
            int crc = ((frame[4] & 0xFF) << 8) | (frame[5] & 0xFF);
            if (crc != NumberUtils.crc16(Arrays.copyOfRange(frame, PacketHeaderBuilder.HEADER_LENGTH, frameLength))) {
                continue;
            }
            post(2, frame);
            post(1, new PacketHeaderBuilder().build(PacketHeaderBuilder.FLAG_ACK, sequence, null));
        }
        status.connected = buffer.length > 0;
        return ack;
    }

    private void post(int what, byte[] data) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = data;
        handler.sendMessage(msg);
    }
}
