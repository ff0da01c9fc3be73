/*
 * Describes one offline map: its name, type, creation time, a centre point, a local path and a
 * watchPath, a list of MAC strings, a syncWatch flag and its uncompressed size.
 */
package com.cylalia.lib_core.bean.map;

import java.util.List;

public class OfflineMap {

    /**
     * The setter stores this array and the getter returns the same array; nothing here checks its
     * length or the order of its entries.
     */
    private double[] centerLatlng;
    private long creatTime;
    /**
     * The setter stores this list object and the getter returns the same object, so changes made
     * on either side are shared.
     */
    private List<String> macs;
    private String name;
    private String path;
    private boolean syncWatch;
    private int type;
    /**
     * A double, with no unit fixed by this class.
     */
    private double uncompressedSize;
    private String watchPath;

    public double[] getCenterLatlng() {
        return centerLatlng;
    }

    public void setCenterLatlng(double[] centerLatlng) {
        this.centerLatlng = centerLatlng;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public List<String> getMacs() {
        return macs;
    }

    public void setMacs(List<String> macs) {
        this.macs = macs;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSyncWatch() {
        return syncWatch;
    }

    public void setSyncWatch(boolean syncWatch) {
        this.syncWatch = syncWatch;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getUncompressedSize() {
        return uncompressedSize;
    }

    public void setUncompressedSize(double uncompressedSize) {
        this.uncompressedSize = uncompressedSize;
    }

    public String getWatchPath() {
        return watchPath;
    }

    public void setWatchPath(String watchPath) {
        this.watchPath = watchPath;
    }
}
