/*
 * Presenter actions and callbacks for watch data: binding and session keys, health readings,
 * steps, sleep and sport records, alarms, device info, weather and uploads. Readings arrive in
 * three forms: raw byte arrays, BluetoothPacket frames, and typed beans from the crrepa and
 * htsmart BLE libraries. A few arrive as String arrays instead. The save methods take readings
 * already gathered into lists or string arrays, and most of those lists are raw, so their element
 * types are not checked.
 */
package contract;

import bluetooth.BluetoothPacket;
import com.crrepa.ble.conn.bean.CRPBloodOxygenInfo;
import com.crrepa.ble.conn.bean.CRPBloodPressureInfo;
import com.crrepa.ble.conn.bean.CRPHeartRateInfo;
import com.crrepa.ble.conn.bean.CRPSleepInfo;
import com.crrepa.ble.conn.bean.CRPStepInfo;
import com.crrepa.ble.conn.bean.CRPStepsCategoryInfo;
import com.crrepa.ble.conn.type.CRPHistoryDay;
import com.htsmart.wristband2.bean.data.EcgData;
import device.DailyStepRecord;
import java.util.List;

public interface SportContract {

    /**
     * Both arguments are Strings, so the compiler cannot catch them passed in the wrong order.
     */
    void bindDevice(String devName, String devId);

    void handleOxygenBytes(byte[] bytes);

    void handleServerBindKey(BluetoothPacket packet);

    void handleSportPacket(byte[] bytes);

    void loadOxygenData(int oxygen);

    /**
     * Raw List: the element type of the alarm entries is not declared here.
     */
    void onAlarmClocks(List alarmInfoList);

    void onBindInfo(BluetoothPacket packet);

    void onBindResult(BluetoothPacket bluetoothPacket);

    void onBloodBytes(byte[] result);

    void onBloodOxygenReceived(CRPBloodOxygenInfo i);

    void onBloodPressureInfo(CRPBloodPressureInfo info);

    /**
     * Two bare ints; nothing in the signature says which reading each one holds.
     */
    void onBloodPressureValues(int first, int second);

    void onCommandStatus(BluetoothPacket packet);

    void onDeviceRecord(DailyStepRecord record);

    void onDeviceServerRequest(BluetoothPacket data);

    void onDeviceUnbind(BluetoothPacket bluetoothPacket);

    void onEcgReport(EcgData report);

    void onGlucoseData(byte[] data);

    void onGpsCoordinates(BluetoothPacket packet);

    void onGpsDataReceived(BluetoothPacket bluetoothPacket);

    void onHeartDataReceived(String[] ss);

    void onHeartHistoryReceived(String[] mHeartBytesList);

    void onHeartRate(CRPHeartRateInfo item);

    void onHeartRateBytes(byte[] data);

    void onHistoryBloodPressure(List list);

    void onHistorySleep(CRPHistoryDay day, CRPSleepInfo info);

    /**
     * History day, category breakdown and step totals arrive together, so one call carries a whole
     * day's steps.
     */
    void onHistoryStep(CRPHistoryDay item, CRPStepsCategoryInfo data, CRPStepInfo result);

    void onOxygenPacket(BluetoothPacket item);

    void onRealHeartReceived(String got);

    void onRecordList(List list);

    void onSessionKeyResult(BluetoothPacket bluetoothPacket);

    void onSettingsPacket(BluetoothPacket packet);

    void onSportDataEnd();

    void onSportDetailListReceived(List list);

    void onSportExtra(byte[] data);

    void onSportSummaryReceived(BluetoothPacket packet);

    /**
     * Overloaded with the String[] form below. A call with a plain null is ambiguous between the
     * two and needs a cast to compile.
     */
    void onStepDataReceived(BluetoothPacket bluetoothPacket);

    void onStepDataReceived(String[] data);

    void onStepPacket(BluetoothPacket packet);

    void onStringArray(String[] data);

    void onStringPayload(String[] data);

    void onTemperatureReceived(BluetoothPacket packet);

    void parseSportPacket(byte[] bytes);

    void processByteRecord(byte[] data);

    void processByteReport(byte[] data);

    void requestDeviceAdapter(int mDevicePlanValue, int deviceNumber);

    void requestDeviceInfo(int type);

    /**
     * Longitude comes before latitude here, and both are doubles, so swapped arguments still
     * compile silently.
     */
    void requestWeather(double lng, double lat);

    void saveBloodPressureList(String[] strArr);

    /**
     * These save methods take raw Lists or String arrays, so callers must pass the element type
     * the implementation expects.
     */
    void saveHeartRateList(List list);

    void saveOxygenBatch(List list);

    void saveOxygenData2(List list);

    void saveSleepList(List list);

    void saveSpo2Strings(String[] strArr);

    void saveStepList(List list);

    void saveStepRecords(List list);

    void saveStepStrings(String[] strArr);

    void uploadPendingSports();

    void uploadQrCode(String codeText, int type, int index, String remark);

    void verifyMac(String macAddress);
}
