// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu, not served): progress of an upgrade.
package com.realsil.sdk.dfu.model;

public class DfuProgressInfo {
    private final int currentFileIndex;
    private final int maxFileCount;
    private final int progress;

    public DfuProgressInfo(int currentFileIndex, int maxFileCount, int progress) {
        this.currentFileIndex = currentFileIndex;
        this.maxFileCount = maxFileCount;
        this.progress = progress;
    }

    public int getCurrentFileIndex() {
        return currentFileIndex;
    }

    public int getMaxFileCount() {
        return maxFileCount;
    }

    public int getProgress() {
        return progress;
    }
}
