// Stand-in for the mltcode pay-certification SDK (not served). The certification service is a
// host that is not here, so no message is ever certified: an empty message is an error, any other
// is answered as unknown.
package com.android.mltcode.paycertificationapi;

import com.android.mltcode.paycertification.call.VerificationListener;

public class PayCertificationApi {
    public static final int ERROR_EMPTY = 1;
    public static final int UNKNOWN_NOT_CERTIFIED = 2;

    public static void distributionData(byte[] data, VerificationListener listener) {
        if (listener == null) {
            return;
        }
        if (data == null || data.length == 0) {
            listener.onError(ERROR_EMPTY);
        } else {
            listener.onUnknown(UNKNOWN_NOT_CERTIFIED);
        }
    }
}
