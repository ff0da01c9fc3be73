/*
 * Holds a start and end address, a file flag, a functionID and an otaType, all ints stored as
 * given with no checks.
 */
package com.cylalia.lib_core.bean.music;

public class SendMusic {

    /**
     * Nothing checks that endAddress comes after startAddress or that either value falls within
     * any range.
     */
    private int endAddress;
    private int fileFlag;
    private int functionID;
    /**
     * otaType and functionID are plain ints with no fixed set of allowed values here.
     */
    private int otaType;
    private int startAddress;

    public int getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(int endAddress) {
        this.endAddress = endAddress;
    }

    public int getFileFlag() {
        return fileFlag;
    }

    public void setFileFlag(int fileFlag) {
        this.fileFlag = fileFlag;
    }

    public int getFunctionID() {
        return functionID;
    }

    public void setFunctionID(int functionID) {
        this.functionID = functionID;
    }

    public int getOtaType() {
        return otaType;
    }

    public void setOtaType(int otaType) {
        this.otaType = otaType;
    }

    public int getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(int startAddress) {
        this.startAddress = startAddress;
    }
}
