// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu, not served): the transfer speed of an
// upgrade in bytes per second.
package com.realsil.sdk.dfu.model;

public class Throughput {
    private final int bytesPerSecond;

    public Throughput(int bytesPerSecond) {
        this.bytesPerSecond = bytesPerSecond;
    }

    public int getBytesPerSecond() {
        return bytesPerSecond;
    }
}
