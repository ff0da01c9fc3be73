package com.glyphix.mas.callback;

/**
 * Stand-in for the Glyphix SDK's link writer (the Glyphix SDK is not served): the bytes the
 * runtime wants sent to the watch.
 */
public interface WriteCallback {
    void write(byte[] data);
}
