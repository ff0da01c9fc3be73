/*
 * Holds only the mode as an int, and nothing here limits its values.
 */
package com.weldevo.zd.rn.device.model;

/**
 * The watch's reminder mode.
 */
public class Reminder {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
