// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu, not served): one image of a firmware
// file, named, with the bit that selects it in DfuConfig.setFileIndicator.
package com.realsil.sdk.dfu.model;

public class FileTypeInfo {
    private final int bitNumber;
    private final String name;

    public FileTypeInfo(int bitNumber, String name) {
        this.bitNumber = bitNumber;
        this.name = name;
    }

    public int getBitNumber() {
        return bitNumber;
    }

    public String getName() {
        return name;
    }
}
