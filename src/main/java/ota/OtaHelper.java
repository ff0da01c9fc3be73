/*
 * Wraps one DfuManager per helper, whose single callback, registered in the constructor, forwards
 * each DFU event to the listener of the moment and drops it while none is set. Callers set a
 * listener, call prepare before startUpgrade, and finish with release.
 */
package ota;

import android.content.Context;

import com.htsmart.wristband2.dfu.DfuCallback;
import com.htsmart.wristband2.dfu.DfuManager;

/**
 * Dial push to type 4 wristbands through the wristband SDK's DFU manager: prepare, then
 * startUpgrade with the file and the dial's slot byte; the listener hears state, progress, error
 * and success.
 */
public class OtaHelper {

    /** What a dial push reports. */
    public interface OtaListener {
        void onProgress(int progress);

        void onStateChanged(int newState, boolean success);

        void onError(int errorType, int errorCode);

        void onSuccess();
    }

    private final DfuManager dfuManager;
    /**
     * May be swapped or cleared at any time; every forward reads it afresh, so a new listener gets
     * later events without registering the callback again.
     */
    private OtaListener listener;

    public OtaHelper(Context context) {
        dfuManager = new DfuManager(context);
        dfuManager.setDfuCallback(new DfuCallback() {
            @Override
            public void onStateChanged(int state, boolean isDfuMode) {
                if (listener != null) {
                    listener.onStateChanged(state, isDfuMode);
                }
            }

            @Override
            public void onError(int dfuState, int errorCode) {
                // The DFU state at the moment of failure reaches the listener as its errorType.
                if (listener != null) {
                    listener.onError(dfuState, errorCode);
                }
            }

            @Override
            public void onProgressChanged(int progress) {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    public void setListener(OtaListener listener) {
        this.listener = listener;
    }

    public void prepare() {
        dfuManager.init();
    }

    public void startUpgrade(String filePath, byte mode) {
        dfuManager.upgradeDial(filePath, mode);
    }

    public void release() {
        // Cleared before the manager is released, so any event fired during release is dropped
        // instead of delivered.
        listener = null;
        dfuManager.release();
    }
}
