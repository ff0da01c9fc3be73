/*
 * Carries one song's duration, flag, name, path, singer and size for the music screens through get
 * and set pairs. No method checks, converts or derives a value, so each getter returns what its
 * setter last stored, or the Java default (0, false, null) before that.
 */
package com.cylalia.lib_core.bean.music;

/** A song on the phone, as the music screens list it; size in bytes. */
public class Song {

    private int duration;
    private boolean flag;
    private String name;
    private String path;
    private String singer;
    /**
     * A long, so byte counts past the int range fit here, unlike the int duration.
     */
    private long size;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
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

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
