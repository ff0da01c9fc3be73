package com.cylalia.lib_core.bean.dial;

/**
 * One parameter of a Realtek watch-face package (the "param" file of the zip): an element's
 * position and the resource it shows. For the watch it is one 20-byte packet (0xF1, count,
 * number, then the fields) that the watch confirms.
 */
public class RtkDialParamsData {
    private int type;
    private int x;
    private int y;
    private int resourceId;

    public int getType() {
        return type;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getResourceId() {
        return resourceId;
    }

    public RtkDialSendData packData(int paramCount, int paramNumber) {
        byte[] packet = new byte[20];
        packet[0] = (byte) 0xF1;
        packet[1] = (byte) paramCount;
        packet[2] = (byte) paramNumber;
        packet[3] = (byte) type;
        packet[4] = (byte) (x >> 8);
        packet[5] = (byte) x;
        packet[6] = (byte) (y >> 8);
        packet[7] = (byte) y;
        packet[8] = (byte) (resourceId >> 8);
        packet[9] = (byte) resourceId;
        for (int i = 10; i < 20; i++) {
            packet[i] = (byte) 0xFF;
        }
        return new RtkDialSendData(true, true, packet);
    }
}
