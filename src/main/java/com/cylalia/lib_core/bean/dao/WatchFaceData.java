package com.cylalia.lib_core.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "watch_face")
public class WatchFaceData implements Serializable {

    /**
     * Without autoGenerate, a primitive int key of 0 is stored as 0, so two objects left at the
     * default collide on one key. The insert's conflict strategy then decides whether the call
     * fails or replaces the row.
     */
    @PrimaryKey
    private int id;
    private int amount;
    private boolean buyed;
    private String currency;
    private int devicePlan;
    private String file;
    private String fileName;
    private int fileSize;
    private int flag;
    private boolean free;
    private int mid;
    private String no;
    private int number;
    /**
     * Keeps its underscore in both the column name and the accessor names, because Room matches
     * accessors by field name.
     */
    private int pos_index;
    private String preview;
    private String type;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean isBuyed() {
        return buyed;
    }

    /**
     * Ignored so that isBuyed is the only getter Room uses for the buyed column; getFree below is
     * hidden the same way.
     */
    @Ignore
    public boolean getBuyed() {
        return buyed;
    }

    public void setBuyed(boolean buyed) {
        this.buyed = buyed;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getDevicePlan() {
        return devicePlan;
    }

    public void setDevicePlan(int devicePlan) {
        this.devicePlan = devicePlan;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean isFree() {
        return free;
    }

    @Ignore
    public boolean getFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getPos_index() {
        return pos_index;
    }

    public void setPos_index(int pos_index) {
        this.pos_index = pos_index;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
