package com.king.zxing;

/**
 * Stand-in for ZXingLite 1.x (com.king.zxing, JitPack only): told of each code read; answering
 * true means the result was handled and scanning stops.
 */
public interface OnCaptureCallback {
    boolean onResultCallback(String result);
}
