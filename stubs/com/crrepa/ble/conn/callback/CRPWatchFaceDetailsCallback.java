// Stand-in for the CRP BLE SDK (com.crrepa, not served): the answer to a watch face details query.
package com.crrepa.ble.conn.callback;

import com.crrepa.ble.conn.bean.CRPWatchFaceDetailsInfo;
import com.crrepa.ble.conn.bean.CRPWatchFaceStoreInfo;

public interface CRPWatchFaceDetailsCallback {
    void onWatchFaceChange(CRPWatchFaceStoreInfo.WatchFaceBean watchFaceBean);

    void onNewWatchFaceChange(CRPWatchFaceDetailsInfo info);

    void onError(String message);
}
