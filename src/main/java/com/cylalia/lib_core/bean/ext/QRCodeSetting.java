/*
 * Carries a start and end address, a width and height, a maximum packet size and an untyped list
 * as plain mutable state, with no checks on any value.
 */
package com.cylalia.lib_core.bean.ext;

import java.util.List;

public class QRCodeSetting {

    private int endAddr;
    private int height;
    /**
     * The setter stores this list object and the getter returns the same object, so changes made
     * through the getter's result show up in this setting.
     */
    private List<Object> list;
    private int maxPacketSize;
    private int startAddr;
    private int width;

    public int getEndAddr() {
        return endAddr;
    }

    public void setEndAddr(int endAddr) {
        this.endAddr = endAddr;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public List<Object> getList() {
        return list;
    }

    public void setList(List<Object> list) {
        this.list = list;
    }

    public int getMaxPacketSize() {
        return maxPacketSize;
    }

    public void setMaxPacketSize(int maxPacketSize) {
        this.maxPacketSize = maxPacketSize;
    }

    public int getStartAddr() {
        return startAddr;
    }

    public void setStartAddr(int startAddr) {
        this.startAddr = startAddr;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
