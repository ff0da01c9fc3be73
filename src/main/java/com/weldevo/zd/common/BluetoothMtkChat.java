package com.weldevo.zd.common;

import com.cylalia.lib_core.common.ExcdController;

import java.nio.charset.StandardCharsets;

/**
 * Text commands to a MediaTek watch (device type 2), sent as user commands over the program's
 * ExcdController; the watch answers through it. No file names the text of these commands: they
 * are named here. A sync request is the answer's own GET and number (the watch answers
 * "GET,10,..." to "GET,10"); the app acknowledges an answer the watch sends in parts, or a
 * setting it made, with RET and the same GET or SET and number.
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

    /** Tells the watch the app is running. */
    public void sendApkState() {
        send("SET,APK,1");
    }

    /** Asks for the watch's summary (GET,0): which records it holds, the profile, the platform code. */
    public void getWathchData() {
        send("GET,0");
    }

    /** Asks for today's step totals (GET,10). */
    public void syncRun() {
        send("GET,10");
    }

    /** Asks for the list of recorded sports (GET,17). */
    public void syncSportIndex() {
        send("GET,17");
    }

    /** Asks for the steps of each hour (GET,11). */
    public void syncRunIncrement() {
        send("GET,11");
    }

    public void retSyncRunIncrement(String start, String end) {
        send("RET,GET,11," + start + "," + end);
    }

    /** Asks for the night's sleep (GET,13). */
    public void syncSleepDetail() {
        send("GET,13");
    }

    public void retSyncSleepDetail(String start, String end) {
        send("RET,GET,13," + start + "," + end);
    }

    /** Asks for the heart rates (GET,14). */
    public void syncHeartRate() {
        send("GET,14");
    }

    public void retHeartRate() {
        send("RET,GET,14");
    }

    /** Asks for the blood pressures (GET,51). */
    public void syncBlood_pressure() {
        send("GET,51");
    }

    public void retBlood_pressure() {
        send("RET,GET,51");
    }

    /** Asks for the SpO2 values (GET,52). */
    public void syncBlood_oxygen() {
        send("GET,52");
    }

    public void retBlood_oxygen() {
        send("RET,GET,52");
    }

    /** Asks for one sport of the list (GET,18), its entry given as ",entry". */
    public void syncSport(String entry) {
        send("GET,18" + entry);
    }

    /** ",entry,start,end" of the part received. */
    public void retSyncSport(String part) {
        send("RET,GET,18" + part);
    }

    public void retSynCamera() {
        send("RET,SET,14");
    }

    public void retSynUnit() {
        send("RET,SET,35");
    }

    private void send(String command) {
        ExcdController.getInstance().send("EXCDController", command.getBytes(StandardCharsets.UTF_8), false, false, 0);
    }
}
