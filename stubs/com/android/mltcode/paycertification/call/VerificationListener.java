// Stand-in for the mltcode pay-certification SDK (not served): result of checking one message of
// the watch's WeChat pay authorisation.
package com.android.mltcode.paycertification.call;

public interface VerificationListener {
    void onSuccess();

    void onError(int code);

    void onUnknown(int code);
}
