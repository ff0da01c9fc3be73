package com.weldevo.zd.bean.dao;

import com.weldevo.zd.bean.dial.DialXkyData;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;

@Entity
public class ClockDialData {
    @Id(autoincrement = true)
    private Long id;
    //表盘ID
    @NotNull
    private Long originId;
    //序号
    @NotNull
    private int number;
    //设备方案
    @NotNull
    private int devicePlan;
    //表盘名称
    @NotNull
    private String name;
    //表盘正面缩略图
    @NotNull
    private String appDisplayImage;
    //表盘固件地址
    @NotNull
    private String upgradeFile;
    //表盘背景宽度
    @NotNull
    private int backgroundWidth;
    //表盘背景高度
    @NotNull
    private int backgroundHeight;
    //表盘缩略图宽度
    @NotNull
    private int thumbnailWidth;
    //表盘缩略图高度
    @NotNull
    private int thumbnailHeight;
    //表盘是否可编辑
    @NotNull
    private boolean editable;

    @Generated(hash = 2094831499)
    public ClockDialData(Long id, Long originId, int number, int devicePlan,
            String name, String appDisplayImage, String upgradeFile,
            int backgroundWidth, int backgroundHeight, int thumbnailWidth,
            int thumbnailHeight, boolean editable) {
        this.id = id;
        this.originId = originId;
        this.number = number;
        this.devicePlan = devicePlan;
        this.name = name;
        this.appDisplayImage = appDisplayImage;
        this.upgradeFile = upgradeFile;
        this.backgroundWidth = backgroundWidth;
        this.backgroundHeight = backgroundHeight;
        this.thumbnailWidth = thumbnailWidth;
        this.thumbnailHeight = thumbnailHeight;
        this.editable = editable;
    }

    @Generated(hash = 383049971)
    public ClockDialData() {
    }

    public ClockDialData(int plan, int num, DialXkyData dialXkyData) {
        this.originId = dialXkyData.getId();
        this.name = dialXkyData.getName();
        this.appDisplayImage = dialXkyData.getAppDisplayImage();
        this.backgroundHeight = dialXkyData.getBackgroundHeight();
        this.backgroundWidth = dialXkyData.getBackgroundWidth();
        this.thumbnailHeight = dialXkyData.getThumbnailHeight();
        this.thumbnailWidth = dialXkyData.getThumbnailWidth();
        this.devicePlan = plan;
        this.number = num;
        this.editable = dialXkyData.isEditable();
        this.upgradeFile = dialXkyData.getUpgradeFile();
    }


    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOriginId() {
        return this.originId;
    }

    public void setOriginId(Long originId) {
        this.originId = originId;
    }

    public int getNumber() {
        return this.number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getDevicePlan() {
        return this.devicePlan;
    }

    public void setDevicePlan(int devicePlan) {
        this.devicePlan = devicePlan;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppDisplayImage() {
        return this.appDisplayImage;
    }

    public void setAppDisplayImage(String appDisplayImage) {
        this.appDisplayImage = appDisplayImage;
    }

    public String getUpgradeFile() {
        return this.upgradeFile;
    }

    public void setUpgradeFile(String upgradeFile) {
        this.upgradeFile = upgradeFile;
    }

    public int getBackgroundWidth() {
        return this.backgroundWidth;
    }

    public void setBackgroundWidth(int backgroundWidth) {
        this.backgroundWidth = backgroundWidth;
    }

    public int getBackgroundHeight() {
        return this.backgroundHeight;
    }

    public void setBackgroundHeight(int backgroundHeight) {
        this.backgroundHeight = backgroundHeight;
    }

    public int getThumbnailWidth() {
        return this.thumbnailWidth;
    }

    public void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public int getThumbnailHeight() {
        return this.thumbnailHeight;
    }

    public void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    public boolean isEditable() {
        return this.editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean getEditable() {
        return this.editable;
    }
}
