/*
 * Entry points for data that comes from the watch over Bluetooth, in several forms: raw byte
 * arrays, BluetoothPacket objects, string arrays, and lists, some of them typed by the CRP
 * library. The interface also covers sync start and completion, firmware information, weather
 * requests, the current sport id and saving lists. Heart, sleep, step, oxygen and temperature data
 * each have more than one entry point, one for each form they arrive in. A change to how one of
 * these kinds is handled may therefore need to touch all of its entries.
 */
package mvp.contract;

import bluetooth.BluetoothPacket;
import com.crrepa.ble.conn.bean.CRPHistoryBloodOxygenInfo;
import com.crrepa.ble.conn.bean.CRPTrainingInfo;
import java.util.List;
import wristband.WristbandConfig;

public interface BluetoothDataContract {

    void dealNewHistorySportData(byte[] bytes);

    void handleBloodData(BluetoothPacket bluetoothPacket);

    void handleBloodDataText(String id, String date);

    void handleHeartData(byte[] vals);

    void handleSleepData(String[] keyDates);

    void handleSportHistory(BluetoothPacket bluetoothPacket);

    void handleSportHistoryExt(BluetoothPacket bluetoothPacket);

    void onFirmwareVersion(BluetoothPacket bluetoothPacket);

    void onGpsMinuteData(BluetoothPacket packet);

    void onGpsRoundData(BluetoothPacket packet);

    void onHeartBytesReceived(BluetoothPacket bluetoothPacket);

    void onHeartRateReceived(int heartRate);

    /**
     * Takes the CRP library's typed list, unlike the raw Lists of the other list callbacks.
     */
    void onHistoryBloodOxygen(List<CRPHistoryBloodOxygenInfo> infoList);

    void onHistoryHeartReceived(BluetoothPacket bluetoothPacket);

    void onHistorySleepReceived(byte[] data);

    void onMtkOxygenData(String[] str);

    void onNewEcgData(BluetoothPacket packet);

    void onOxygenStringReceived(String zip);

    void onSleepDataReceived(BluetoothPacket bluetoothPacket);

    void onSleepListReceived(List list);

    void onSportDataList(List list);

    void onSportDetailReceived(byte[] body);

    void onStepBytesReceived(byte[] stepBytes);

    void onStepDataReceived(List bean);

    void onStepStringsReceived(String[] data);

    void onSyncComplete();

    void onSyncStart();

    void onTemperatureData(byte[] f);

    void onTemperatureListReceived(List mList);

    void onTrainingInfo(CRPTrainingInfo mTrainingInfo);

    void parseFirmwareInfo(byte[] f);

    void requestWeather(double x, double y);

    void resetCurrentSportId();

    /**
     * saveBloodList, saveDataList2 and saveHeartList take raw Lists, so their element types are
     * not checked at compile time.
     */
    void saveBloodList(List bloodData);

    void saveDataList2(List sportData);

    void saveHeartList(List heartLists);

    void syncWristbandConfig(WristbandConfig wristbandConfig);
}
