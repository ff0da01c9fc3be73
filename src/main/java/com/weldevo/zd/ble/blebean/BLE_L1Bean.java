package com.weldevo.zd.ble.blebean;

import com.weldevo.zd.ble.common.BleConstants;

/**
 * The L1 header of a frame of the YDS watch (8 bytes, big-endian): the protocol mark, flags
 * (0x10 an acknowledgement), the L2 length, the CRC-16/CCITT-FALSE of the L2 bytes and the
 * sequence id.
 */
public class BLE_L1Bean {
    public static final int HEADER_LENGTH = 8;
    public static final int FLAG_ACK = 0x10;

    public byte[] MessagePack(int sequenceId, byte[] l2) {
        return header(0, sequenceId, l2.length, crc16(l2));
    }

    /** The acknowledgement of the frame of the given sequence id. */
    public byte[] AckPack(int sequenceId) {
        return header(FLAG_ACK, sequenceId, 0, 0);
    }

    private static byte[] header(int flags, int seq, int length, int crc) {
        return new byte[]{BleConstants.PROTOCOL_MARK, (byte) flags, (byte) (length >> 8), (byte) length,
                (byte) (crc >> 8), (byte) crc, (byte) (seq >> 8), (byte) seq};
    }

    public static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return crc;
    }
}
