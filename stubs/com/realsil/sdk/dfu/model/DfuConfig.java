// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu, not served): the settings of one
// upgrade: the watch's address, the file, which of its images go (file indicator, -1 all of
// them) and the battery check.
package com.realsil.sdk.dfu.model;

public class DfuConfig {
    private String address;
    private int otaWorkMode;
    private int fileLocation;
    private String filePath;
    private String fileSuffix;
    private int protocolType;
    private boolean batteryCheckEnabled;
    private int lowBatteryThreshold;
    private boolean versionCheckEnabled;
    private int fileIndicator = -1;
    private BinParameters binParameters;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getOtaWorkMode() {
        return otaWorkMode;
    }

    public void setOtaWorkMode(int otaWorkMode) {
        this.otaWorkMode = otaWorkMode;
    }

    public int getFileLocation() {
        return fileLocation;
    }

    public void setFileLocation(int fileLocation) {
        this.fileLocation = fileLocation;
    }

    /** The file set here, else the one of the bin parameters. */
    public String getFilePath() {
        if (filePath == null && binParameters != null) {
            return binParameters.getFilePath();
        }
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public int getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public boolean isBatteryCheckEnabled() {
        return batteryCheckEnabled;
    }

    public void setBatteryCheckEnabled(boolean batteryCheckEnabled) {
        this.batteryCheckEnabled = batteryCheckEnabled;
    }

    public int getLowBatteryThreshold() {
        return lowBatteryThreshold;
    }

    public void setLowBatteryThreshold(int lowBatteryThreshold) {
        this.lowBatteryThreshold = lowBatteryThreshold;
    }

    public boolean isVersionCheckEnabled() {
        return versionCheckEnabled;
    }

    public void setVersionCheckEnabled(boolean versionCheckEnabled) {
        this.versionCheckEnabled = versionCheckEnabled;
    }

    public int getFileIndicator() {
        return fileIndicator;
    }

    public void setFileIndicator(int fileIndicator) {
        this.fileIndicator = fileIndicator;
    }

    public BinParameters getBinParameters() {
        return binParameters;
    }

    public void setBinParameters(BinParameters binParameters) {
        this.binParameters = binParameters;
    }
}
