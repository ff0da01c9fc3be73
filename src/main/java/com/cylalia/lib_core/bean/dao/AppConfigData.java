package com.cylalia.lib_core.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "app_config")
public class AppConfigData {

    /**
     * id is a nullable Long with autoGenerate: inserting with id null makes Room assign one, while
     * an id that is already set is written as given.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    private String adAppWarmStart;
    private String contactUrl;
    private String customerService;
    private String healthScience;
    private String huaweiAdSwitch;
    /**
     * mapsResource and mapsResourceIntl are two separate columns, and this class does not choose
     * between them.
     */
    private String mapsResource;
    private String mapsResourceIntl;
    private String member;
    private String memberTwoForOne;
    /**
     * The music download guide is stored once per language, En and Zh, as two columns; choosing
     * one is left to the caller.
     */
    private String musicDownloadGuideEn;
    private String musicDownloadGuideZh;
    /**
     * quickHelpSwitch, like the other switch-named field, is a String rather than a boolean, so
     * this class does not fix its allowed values.
     */
    private String quickHelpSwitch;
    private String store;
    /**
     * timestamp is the only numeric column besides id. It is a long and reads 0 when never set.
     */
    private long timestamp;
    private String userManual;
    private String videoConversion;
    private String watchFaceCoupon;
    // The other generation's about screen reads it; the program's table does not keep it.
    @Ignore
    private String latestNewsUrl;

    public String getAdAppWarmStart() {
        return adAppWarmStart;
    }

    public void setAdAppWarmStart(String adAppWarmStart) {
        this.adAppWarmStart = adAppWarmStart;
    }

    public String getContactUrl() {
        return contactUrl;
    }

    public void setContactUrl(String contactUrl) {
        this.contactUrl = contactUrl;
    }

    public String getCustomerService() {
        return customerService;
    }

    public void setCustomerService(String customerService) {
        this.customerService = customerService;
    }

    public String getHealthScience() {
        return healthScience;
    }

    public void setHealthScience(String healthScience) {
        this.healthScience = healthScience;
    }

    public String getHuaweiAdSwitch() {
        return huaweiAdSwitch;
    }

    public void setHuaweiAdSwitch(String huaweiAdSwitch) {
        this.huaweiAdSwitch = huaweiAdSwitch;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMapsResource() {
        return mapsResource;
    }

    public void setMapsResource(String mapsResource) {
        this.mapsResource = mapsResource;
    }

    public String getMapsResourceIntl() {
        return mapsResourceIntl;
    }

    public void setMapsResourceIntl(String mapsResourceIntl) {
        this.mapsResourceIntl = mapsResourceIntl;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public String getMemberTwoForOne() {
        return memberTwoForOne;
    }

    public void setMemberTwoForOne(String memberTwoForOne) {
        this.memberTwoForOne = memberTwoForOne;
    }

    public String getMusicDownloadGuideEn() {
        return musicDownloadGuideEn;
    }

    public void setMusicDownloadGuideEn(String musicDownloadGuideEn) {
        this.musicDownloadGuideEn = musicDownloadGuideEn;
    }

    public String getMusicDownloadGuideZh() {
        return musicDownloadGuideZh;
    }

    public void setMusicDownloadGuideZh(String musicDownloadGuideZh) {
        this.musicDownloadGuideZh = musicDownloadGuideZh;
    }

    public String getQuickHelpSwitch() {
        return quickHelpSwitch;
    }

    public void setQuickHelpSwitch(String quickHelpSwitch) {
        this.quickHelpSwitch = quickHelpSwitch;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserManual() {
        return userManual;
    }

    public void setUserManual(String userManual) {
        this.userManual = userManual;
    }

    public String getVideoConversion() {
        return videoConversion;
    }

    public void setVideoConversion(String videoConversion) {
        this.videoConversion = videoConversion;
    }

    public String getWatchFaceCoupon() {
        return watchFaceCoupon;
    }

    public void setWatchFaceCoupon(String watchFaceCoupon) {
        this.watchFaceCoupon = watchFaceCoupon;
    }

    public String getLatestNewsUrl() {
        return latestNewsUrl;
    }
}
