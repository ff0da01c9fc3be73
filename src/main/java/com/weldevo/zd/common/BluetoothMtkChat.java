package com.weldevo.zd.common;

import com.cylalia.lib_core.common.ExcdController;

import java.nio.charset.StandardCharsets;

/**
 * Text commands to a MediaTek watch (device type 2), sent as user commands over the program's
 * ExcdController; the watch answers through it. No file names the ECG commands' text: these are
 * named here.
 */
public class BluetoothMtkChat {

    /** Asks the watch to go on measuring the ECG (the ECG screen is open). */
    public static final String ECG_RESUME = "ecg_resume";
    /** Asks the watch to stop measuring the ECG (the ECG screen is closed). */
    public static final String ECG_PAUSE = "ecg_pause";

    /** Tells the watch its units: "measure,temperature", each 0 metric or 1 imperial. */
    public static final String UNIT = "unit";

    private static final BluetoothMtkChat INSTANCE = new BluetoothMtkChat();

    public static BluetoothMtkChat getInstance() {
        return INSTANCE;
    }

    public void sendEcgResume() {
        send(ECG_RESUME);
    }

    public void sendEcgPause() {
        send(ECG_PAUSE);
    }

    public void synUnit(String units) {
        send(UNIT + " " + units);
    }

    private void send(String command) {
        ExcdController.getInstance().send("EXCDController", command.getBytes(StandardCharsets.UTF_8), false, false, 0);
    }
}
