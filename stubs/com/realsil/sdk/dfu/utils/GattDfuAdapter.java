// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu, not served): the DFU adapter over GATT,
// one per process (see DfuAdapter).
package com.realsil.sdk.dfu.utils;

import android.content.Context;

public class GattDfuAdapter extends DfuAdapter {
    private static GattDfuAdapter instance;

    private GattDfuAdapter() {
    }

    public static synchronized GattDfuAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new GattDfuAdapter();
        }
        return instance;
    }
}
