// Stand-in for the CRP BLE SDK (com.crrepa, not served): the GATT link to one watch, reporting the
// BluetoothProfile connection states to its listener.
package com.crrepa.ble.conn;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.crrepa.ble.conn.bean.CRPDrinkWaterPeriodInfo;
import com.crrepa.ble.conn.bean.CRPElectronicCardCountInfo;
import com.crrepa.ble.conn.bean.CRPElectronicCardInfo;
import com.crrepa.ble.conn.bean.CRPMessageInfo;
import com.crrepa.ble.conn.bean.CRPPeriodTimeInfo;
import com.crrepa.ble.conn.bean.CRPSedentaryReminderPeriodInfo;
import com.crrepa.ble.conn.callback.CRPElectronicCardCallback;
import com.crrepa.ble.conn.callback.CRPElectronicCardCountCallback;
import com.crrepa.ble.conn.listener.CRPBleConnectionStateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CRPBleConnection {
    private final Context context;
    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private CRPBleConnectionStateListener listener;
    private final List<CRPMessageInfo> sentMessages = new ArrayList<>();
    private final List<String> sentCommands = new ArrayList<>();
    /** Bytes a card's text may take on the watch. */
    private static final int CARD_URL_BYTES_LIMIT = 500;
    /** The electronic cards the watch holds, by slot. */
    private final Map<Integer, CRPElectronicCardInfo> cards = new TreeMap<>();
    private List<Integer> cardList = new ArrayList<>();

    CRPBleConnection(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
    }

    void open() {
        if (gatt != null) {
            return;
        }
        notifyState(BluetoothProfile.STATE_CONNECTING);
        gatt = device.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                notifyState(newState);
            }
        });
    }

    public void setConnectionStateListener(CRPBleConnectionStateListener listener) {
        this.listener = listener;
    }

    /** Hands a message to the watch; false when the link is closed. */
    public boolean sendMessage(CRPMessageInfo info) {
        if (gatt == null) {
            return false;
        }
        sentMessages.add(info);
        return true;
    }

    /** Opens the watch's camera-remote screen; false when the link is closed. */
    public boolean enterCameraView() {
        return sendCommand("camera");
    }

    /** Makes the watch ring and vibrate; false when the link is closed. */
    public boolean findDevice() {
        return sendCommand("find");
    }

    /** Turns raise-to-wake on or off; false when the link is closed. */
    public boolean setRaiseToWake(boolean enabled) {
        return sendCommand("raise:" + enabled);
    }

    /** The distance unit: 0 metric, 1 imperial; false when the link is closed. */
    public boolean sendMetricSystem(int system) {
        return sendCommand("metric:" + system);
    }

    /** The temperature unit: 0 Celsius, 1 Fahrenheit; false when the link is closed. */
    public boolean sendTempUnit(int unit) {
        return sendCommand("temp:" + unit);
    }

    /** Today's weather: condition code and temperatures; false when the link is closed. */
    public boolean sendTodayWeather(int condition, String temp, String low, String high) {
        return sendCommand("weather:" + condition + "," + temp + "," + low + "," + high);
    }

    /** The do-not-disturb period; all zero turns it off. */
    public boolean setDoNotDisturbTime(CRPPeriodTimeInfo info) {
        return sendCommand("dnd:" + info.getStartHour() + ":" + info.getStartMinute()
                + "-" + info.getEndHour() + ":" + info.getEndMinute());
    }

    /** Measures the heart rate every interval x 5 minutes. */
    public boolean enableTimingHeartRate(int interval) {
        return sendCommand("timing_heart_rate:" + interval);
    }

    public boolean disableTimingHeartRate() {
        return sendCommand("timing_heart_rate:off");
    }

    public boolean setSedentaryEnabled(boolean enabled) {
        return sendCommand("sedentary:" + enabled);
    }

    public boolean setSedentaryPeriod(CRPSedentaryReminderPeriodInfo info) {
        return sendCommand("sedentary_period:" + (info.getPeriod() & 0xFF) + "/" + (info.getSteps() & 0xFF)
                + "/" + (info.getStartHour() & 0xFF) + "-" + (info.getEndHour() & 0xFF));
    }

    public boolean setDrinkWaterPeriod(CRPDrinkWaterPeriodInfo info) {
        return sendCommand("drink_period:" + info.isEnable() + "/" + info.getStartHour() + ":" + info.getStartMinute()
                + "/" + info.getCount() + "x" + info.getPeriod());
    }

    /** Asks which card slots the watch holds; the watch answers through the callback. */
    public boolean queryElectronicCardCount(CRPElectronicCardCountCallback callback) {
        if (!sendCommand("card_count")) {
            return false;
        }
        callback.onElectronicCardCount(new CRPElectronicCardCountInfo(new ArrayList<>(cards.keySet()), CARD_URL_BYTES_LIMIT));
        return true;
    }

    /** Writes a card into its slot; the watch answers with the card it now holds there. */
    public boolean saveElectronicCard(CRPElectronicCardInfo info, CRPElectronicCardCallback callback) {
        if (!sendCommand("card_save:" + info.getId())) {
            return false;
        }
        if (info.getUrl() != null && info.getUrl().getBytes().length <= CARD_URL_BYTES_LIMIT) {
            cards.put(info.getId(), info);
        }
        callback.onElectronicCard(cards.get(info.getId()));
        return true;
    }

    /** Empties a card slot; the watch answers with what the slot holds afterwards (null: empty). */
    public boolean clearElectronicCard(int id, CRPElectronicCardCallback callback) {
        if (!sendCommand("card_clear:" + id)) {
            return false;
        }
        cards.remove(id);
        callback.onElectronicCard(cards.get(id));
        return true;
    }

    /** The slots the watch lists to the user, in this order. */
    public boolean sendElectronicCardList(List<Integer> ids) {
        if (!sendCommand("card_list:" + ids)) {
            return false;
        }
        cardList = new ArrayList<>(ids);
        return true;
    }

    public List<Integer> getElectronicCardList() {
        return new ArrayList<>(cardList);
    }

    private boolean sendCommand(String command) {
        if (gatt == null) {
            return false;
        }
        sentCommands.add(command);
        return true;
    }

    /**
     * Sends a watch face file: the watch takes it whole (the transfer is reported started, at 100
     * and completed); false when the link is closed or the file is missing.
     */
    public boolean sendWatchFace(com.crrepa.ble.conn.bean.CRPWatchFaceInfo info, com.crrepa.ble.conn.listener.CRPWatchFaceTransListener listener) {
        if (!info.getFile().isFile() || !sendCommand("watchface:" + info.getFile().getName() + "," + info.getFile().length())) {
            return false;
        }
        listener.onTransProgressStarting();
        listener.onTransProgressChanged(100);
        listener.onTransCompleted();
        return true;
    }

    /** Tells a Jieli watch the id of the face just sent; false when the link is closed. */
    public boolean sendWatchFaceId(int id) {
        return sendCommand("watchface-id:" + id);
    }

    public List<String> getSentCommands() {
        return new ArrayList<>(sentCommands);
    }

    public List<CRPMessageInfo> getSentMessages() {
        return new ArrayList<>(sentMessages);
    }

    public void close() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
            notifyState(BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    private void notifyState(int state) {
        if (listener != null) {
            listener.onConnectionStateChange(state);
        }
    }
}
