// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu, not served): a loaded firmware file:
// its path, its bytes and the images it holds.
package com.realsil.sdk.dfu.model;

import java.util.Collections;
import java.util.List;

public class BinInfo {
    private final String path;
    private final byte[] data;
    private final List<FileTypeInfo> fileTypes;

    public BinInfo(String path, byte[] data, List<FileTypeInfo> fileTypes) {
        this.path = path;
        this.data = data;
        this.fileTypes = Collections.unmodifiableList(fileTypes);
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }

    public List<FileTypeInfo> getFileTypes() {
        return fileTypes;
    }
}
