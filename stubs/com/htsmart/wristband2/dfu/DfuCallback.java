// Stand-in for the htsmart wristband2 SDK (not served): what a firmware or dial upgrade of a
// type 4 wristband reports.
package com.htsmart.wristband2.dfu;

public interface DfuCallback {
    void onStateChanged(int state, boolean isDfuMode);

    void onError(int dfuState, int errorCode);

    void onProgressChanged(int progress);

    void onSuccess();
}
