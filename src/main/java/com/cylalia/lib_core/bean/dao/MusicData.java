/*
 * Room entity for the "music" table: a track's name, singer, file path, size, duration and a sync
 * flag. It has no mid, MAC address or upload column, and its accessors store each value as given.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "music")
public class MusicData {

    /**
     * Null on a new object, so under autoGenerate the database assigns the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    private int duration;
    private String name;
    private String path;
    private String singer;
    private long size;
    private boolean syncFlag;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public boolean isSyncFlag() {
        return syncFlag;
    }

    @Ignore
    public boolean getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(boolean syncFlag) {
        this.syncFlag = syncFlag;
    }
}
