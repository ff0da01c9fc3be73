package com.weldevo.zd.ble.blebean;

/**
 * The L2 part of a frame of the YDS watch: command, version (0), key, the value's length
 * (big-endian) and the value.
 */
public class BLE_L2Bean {

    public byte[] L2Pack(byte command, byte key, byte[] value) {
        int length = value == null ? 0 : value.length;
        byte[] l2 = new byte[5 + length];
        l2[0] = command;
        l2[2] = key;
        l2[3] = (byte) (length >> 8);
        l2[4] = (byte) length;
        if (length > 0) {
            System.arraycopy(value, 0, l2, 5, length);
        }
        return l2;
    }
}
