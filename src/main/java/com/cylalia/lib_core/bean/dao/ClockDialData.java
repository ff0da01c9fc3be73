/*
 * Room entity for table clock_dial, holding one dial entry: its display-image and upgrade-file
 * strings, background and thumbnail sizes, an editable flag, and the (devicePlan, number) pair it
 * was listed under. Rows come from one of two paths. Room builds them through the no-argument
 * constructor and the setters. The second constructor copies a DialXkyData item and adds the pair.
 * originId keeps the item's own id, separate from the generated row key.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import com.cylalia.lib_core.bean.dial.DialXkyData;

@Entity(tableName = "clock_dial")
public class ClockDialData {

    /**
     * Null until inserted, at which point Room generates the key. The entity declares no unique
     * index, so storing the same item twice yields two rows that share one originId.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    private String appDisplayImage;
    private int backgroundHeight;
    private int backgroundWidth;
    private int devicePlan;
    private boolean editable;
    private String name;
    private int number;
    private int originId;
    private int thumbnailHeight;
    private int thumbnailWidth;
    private String upgradeFile;

    public String getAppDisplayImage() {
        return appDisplayImage;
    }

    public void setAppDisplayImage(String appDisplayImage) {
        this.appDisplayImage = appDisplayImage;
    }

    public int getBackgroundHeight() {
        return backgroundHeight;
    }

    public void setBackgroundHeight(int backgroundHeight) {
        this.backgroundHeight = backgroundHeight;
    }

    public int getBackgroundWidth() {
        return backgroundWidth;
    }

    public void setBackgroundWidth(int backgroundWidth) {
        this.backgroundWidth = backgroundWidth;
    }

    public int getDevicePlan() {
        return devicePlan;
    }

    public void setDevicePlan(int devicePlan) {
        this.devicePlan = devicePlan;
    }

    public boolean isEditable() {
        return editable;
    }

    @Ignore
    public boolean getEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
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

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getOriginId() {
        return originId;
    }

    public void setOriginId(int originId) {
        this.originId = originId;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    public void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public String getUpgradeFile() {
        return upgradeFile;
    }

    public void setUpgradeFile(String upgradeFile) {
        this.upgradeFile = upgradeFile;
    }

    public ClockDialData() {
    }

    /**
     * A dial of the server's list for one watch model (devicePlan, number).
     */
    @Ignore
    public ClockDialData(int devicePlan, int number, DialXkyData data) {
        // data must not be null, because every getter call on it below would throw
        // NullPointerException. id is never assigned here, so it stays null and a later insert
        // gets a fresh key.
        this.devicePlan = devicePlan;
        this.number = number;
        // The item's id goes into originId and never into id, so the server-side identity is kept
        // alongside the local key.
        this.originId = data.getId();
        this.name = data.getName();
        this.appDisplayImage = data.getAppDisplayImage();
        this.backgroundWidth = data.getBackgroundWidth();
        this.backgroundHeight = data.getBackgroundHeight();
        this.thumbnailWidth = data.getThumbnailWidth();
        this.thumbnailHeight = data.getThumbnailHeight();
        this.editable = data.isEditable();
        this.upgradeFile = data.getUpgradeFile();
    }
}
