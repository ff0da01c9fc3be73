/*
 * Holds seven values with a getter and setter each: four strings, two ints and a forceUpdate flag.
 */
package com.cylalia.lib_core.http.bean;

public class FirmwareUpdateBean {

    private String description;
    private int devicePlan;
    private String file;
    /**
     * Reads false when never set.
     */
    private boolean forceUpdate;
    private String name;
    /**
     * number is an int and version a String; the class keeps no link between them, so a check that
     * reads one does not see changes to the other.
     */
    private int number;
    private String version;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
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

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
