package bluetooth;

import app.ble.DeviceInfo2;

import com.cylalia.lib_core.tool.NumberUtils;

/**
 * Builds the 8-byte L1 header that goes in front of an L2 payload: the frame mark of the current
 * GATT layout, a flag byte (0x10 marks an ack), the payload length, the CRC-16 of the payload and
 * the sequence number, all 16-bit fields big-endian. The CRC is CRC-16/CCITT-FALSE.
 */
public class PacketHeaderBuilder {
    public static final int HEADER_LENGTH = 8;
    public static final int FLAG_ACK = 0x10;

    public byte[] build(int sequence, byte[] payload) {
        return build(0, sequence, payload);
    }

    /** The header of a frame carrying the given flags; an ack is a header alone. */
    public byte[] build(int flags, int sequence, byte[] payload) {
        int length = payload == null ? 0 : payload.length;
        int crc = payload == null ? 0 : NumberUtils.crc16(payload);
        byte[] header = new byte[HEADER_LENGTH];
        header[0] = (byte) DeviceInfo2.handshakeMode;
        header[1] = (byte) flags;
        header[2] = (byte) ((length >> 8) & 0xFF);
        header[3] = (byte) (length & 0xFF);
        header[4] = (byte) ((crc >> 8) & 0xFF);
        header[5] = (byte) (crc & 0xFF);
        header[6] = (byte) ((sequence >> 8) & 0xFF);
        header[7] = (byte) (sequence & 0xFF);
        return header;
    }
}
