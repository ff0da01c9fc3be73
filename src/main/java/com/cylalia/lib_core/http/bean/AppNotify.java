/*
 * Holds a notice's text fields, an image string, two button labels plus a main-button value, a
 * style and a title, and three numeric fields; there is no logic beyond getters and setters.
 */
package com.cylalia.lib_core.http.bean;

public class AppNotify {

    private String desc;
    private String descColor;
    private String img;
    private String mainButton;
    private String mainButtonValue;
    /**
     * mechanism and type are plain ints that read 0 when never set; this class attaches no meaning
     * to any value.
     */
    private int mechanism;
    /**
     * A long that reads 0 when never set; the class attaches no unit to it, so check how it is
     * produced before comparing it with clock values.
     */
    private long releaseTime;
    /**
     * Only the main button has a paired value field; secondaryButton is a label alone.
     */
    private String secondaryButton;
    private String style;
    private String title;
    private int type;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDescColor() {
        return descColor;
    }

    public void setDescColor(String descColor) {
        this.descColor = descColor;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getMainButton() {
        return mainButton;
    }

    public void setMainButton(String mainButton) {
        this.mainButton = mainButton;
    }

    public String getMainButtonValue() {
        return mainButtonValue;
    }

    public void setMainButtonValue(String mainButtonValue) {
        this.mainButtonValue = mainButtonValue;
    }

    public int getMechanism() {
        return mechanism;
    }

    public void setMechanism(int mechanism) {
        this.mechanism = mechanism;
    }

    public long getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getSecondaryButton() {
        return secondaryButton;
    }

    public void setSecondaryButton(String secondaryButton) {
        this.secondaryButton = secondaryButton;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
