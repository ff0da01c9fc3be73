/*
 * Holds an enable flag and a start and end address as plain mutable state; nothing here checks
 * that the start address lies below the end address.
 */
package com.cylalia.lib_core.bean.ext;

public class AtkDial {

    private boolean enable;
    private int endAddr;
    private int startAddr;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getEndAddr() {
        return endAddr;
    }

    public void setEndAddr(int endAddr) {
        this.endAddr = endAddr;
    }

    public int getStartAddr() {
        return startAddr;
    }

    public void setStartAddr(int startAddr) {
        this.startAddr = startAddr;
    }
}
