/*
 * Declares view, presenter and model interfaces for wristband data, all extending the Bluetooth
 * data contract interfaces. The presenter has one handler per message type, grouped by protocol,
 * and each group takes its own input form: FRK handlers take a BluetoothPacket, HeTang handlers
 * take wristband2 library beans, Tjd handlers take strings or string lists, MTK handlers take a
 * String array, and the weak blue handlers take byte arrays. The model saves converted records to
 * the database, mostly returning the saved object, and wraps the device auth and MAC checks in
 * Flowables.
 */
package com.weldevo.zd.mvp.Contract;

import com.htsmart.wristband2.bean.WristbandAlarm;
import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.data.BloodPressureData;
import com.htsmart.wristband2.bean.data.EcgData;
import com.htsmart.wristband2.bean.data.HeartRateData;
import com.htsmart.wristband2.bean.data.OxygenData;
import com.htsmart.wristband2.bean.data.SleepData;
import com.htsmart.wristband2.bean.data.SportData;
import com.htsmart.wristband2.bean.data.StepData;
import com.htsmart.wristband2.bean.data.TodayTotalData;
import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import bluetooth.BluetoothPacket;
import com.weldevo.zd.common.MessageEvent;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.AmzMacBean;

import io.reactivex.Flowable;

import java.util.List;

public class DataServiceContract {
    public interface ILookFitServiceView extends BluetoothDataContract.IBluetoothDataView {


        void onMessageEvent(MessageEvent messageEventBus);

        /**
         * Receives an MTK command as a String array, the same type the dealMtk handlers below
         * take.
         */
        void onCommand_MTK(String[] message);
    }

    public interface ILookFitServicePresenter extends BluetoothDataContract.IBluetoothDataPresenter {

        /**
         * Takes no code argument, but the model's requestDeviceAuth takes one between nowDate and
         * token, so the presenter has to obtain that value itself.
         */
        void requestDeviceAuth(String nextDate, String deviceType, String srk, String nowDate, String token);

        /**
         * Takes only the MAC; the model's verifyAmzMac also needs a token and answers with a
         * BaseEntity wrapping an AmzMacBean.
         */
        void verifyAmzMac(String mac);

        void saveSportGspData(List<SportDetailData> sportDetailDataList);

        /**
         * Returns void, while the model's requestDeviceAdapterInfo returns DeviceAdapterData
         * directly, so the presenter does not pass that result back to its caller.
         */
        void requestDeviceAdapterInfo(int devicePlatform, int type);

        void deleteHeTangTodayData();

        /** ======================================== FRK ========================================== **/
        void dealFRKServerBindDeviceKey(BluetoothPacket deviceData);
        /**
         * Like the key-binding handler above, these FRK handlers take a parsed BluetoothPacket, not raw
         * bytes.
         */
        void dealFRKBraceletConfiguration(BluetoothPacket deviceData);
        void dealFRKFirmwareInfo(BluetoothPacket deviceData);
        void dealFRKVerifyDeviceKey(BluetoothPacket deviceData);
        void dealFRKVerifySessionKey(BluetoothPacket deviceData);
        /** ======================================== HeTang ======================================= **/
        void dealHeTangBandConfig(WristbandConfig bandConfig);
        /**
         * Like the band config handler above, takes a single object, while the HeTang handlers
         * below take lists of records.
         */
        void dealHeTangTodayTotalData(TodayTotalData todayTotalData);
        void dealHeTangHeartData(List<HeartRateData> heartRateDataList);
        void dealHeTangSleepData(List<SleepData> sleepDataList);
        void dealHeTangStepData(List<StepData> stepDataList);
        void dealHeTangSportData(List<SportData> sportDataList);
        void dealHeTangOxygenData(List<OxygenData> oxygenDataList);
        void dealHeTangBloodData(List<BloodPressureData> bloodDataList);
        /**
         * Takes library WristbandAlarm beans, but the model's saveHeTangAlarmData stores
         * AlarmClockData, so the alarms have to be mapped to that type before being saved.
         */
        void dealHeTangAlarmData(List<WristbandAlarm> wristbandAlarmList);

        /**==================================== Tjd ============================================**/

        void dealTjdTmpData(List<String> message);
        /**
         * Tjd history handlers take a List of strings, while the real-time Tjd handlers further
         * down take single strings.
         */
        void dealTjdStepData(List<String> message);

        /**
         * Takes no payload, as does dealDisConnect below.
         */
        void dealBleConnectBind();

        void dealDisConnect();

        /** ================================== weak blue ================================= **/

        void dealRealBloodData(byte[] value);

        /**
         * The weak blue handlers take a raw byte array, so each one parses its own byte layout.
         */
        void dealRealOxygenData(byte[] value);

        void dealRealHeartData(byte[] value);

        void dealRealStepData(byte[] value);

        void dealNewHistoryStepData(byte[] value);

        void dealSystemData(byte[] value);

        void dealGoalData(byte[] value);

        void dealHistoryHeartData(byte[] value);

        void dealHistorySleepData(byte[] value);

        void dealHistorySportData(byte[] value);

        void dealDisturbData(byte[] value);

        void dealAlarmClockData(byte[] value);

        void dealBraceletConfiguration(byte[] value);

        void dealLotusHistorySportData(byte[] value);

        void dealFirmwareInfo(byte[] value);

        void dealUserInfoData(byte[] value);

        void dealTemperatureData(byte[] value);

        void dealGestureData(byte[] value);

        /**
         * The only handler in the weak blue group that takes a List of strings instead of a byte
         * array.
         */
        void dealSportHistoryData(List<String> message);

        void dealHeartDetectionData(byte[] value);

        void dealTemperatureLData(byte[] value);

        void dealSedentaryData(byte[] value);

        void dealWaterData(byte[] value);

        void dealNotifyData(byte[] value);

        /**
         * tjd
         */
        void dealTjdRealHeartData(String realHeart);

        /**
         * Blood pressure arrives as two separate strings, realSBP and realDBP, rather than one
         * object.
         */
        void dealTjdRealBloodData(String realSBP, String realDBP);

        void dealTjdRealOxygenData(String realOxygen);

        /**
         * Segmented step and sleep data take a List of strings, like the Tjd history handlers
         * above.
         */
        void dealTjdSegmentationStepData(List<String> message);

        void dealTjdSegmentationSleepData(List<String> message);
        void dealTjdHeartData(List<String> stringList);
        void dealTjdOxygenData(List<String> stringList);

        /** ======================================== MTK ========================================= **/
        void dealMtkRealStepData(String[] mtkBandCodeList);

        /**
         * Each MTK handler receives a String array, the same type that onCommand_MTK delivers to
         * the view.
         */
        void dealMtkRealHeartData(String[] mtkBandCodeList);

        void dealMtkRealOxygenData(String[] mtkBandCodeList);

        void dealMtkRealBloodData(String[] mtkBandCodeList);

        void dealMtkHistoryStepData(String[] mtkBandCodeList);

        void dealMtkHistoryHeartData(String[] mtkBandCodeList);

        void dealMtkHistoryOxygenData(String[] mtkBandCodeList);

        void dealMtkHistoryBloodData(String[] mtkBandCodeList);

        void dealMtkSegmentationStepData(String[] mtkBandCodeList);

        void dealMtkSegmentationSleepData(String[] mtkBandCodeList);

        void dealMtkSportData(String[] mtkBandCodeList);

        /** ======================================== FRK ========================================== **/
        void dealFRKRealStepData(BluetoothPacket deviceData);
        void dealFRKNewHistoryStepData(BluetoothPacket deviceData);
        void dealFRKMsgSwitchData(BluetoothPacket deviceData);
        void dealFRKRealHeartData(BluetoothPacket deviceData);
        void dealFRKHistoryHeartData(BluetoothPacket deviceData);
        /**
         * A timeout is reported through an BluetoothPacket, just like a data reply.
         */
        void dealFRKCmdTimeout(BluetoothPacket deviceData);
        void dealFRKRealOxygenData(BluetoothPacket deviceData);
        void dealFRKRealBloodData(BluetoothPacket deviceData);
        void dealFRKHistorySportData(BluetoothPacket deviceData);
        void dealFRKHistorySleepData(BluetoothPacket deviceData);
        void dealFRKUnbindDevice(BluetoothPacket deviceData);
        /**
         * The FRK ECG handler takes a packet, while dealHeTangEcgData below takes the library's
         * EcgData bean; the model saves ECG results as EcgReportData.
         */
        void dealFRKEcgData(BluetoothPacket deviceData);

        /** ======================================== HeTang ========================================== **/
        void dealHeTangEcgData(EcgData ecgData);
    }

    public interface iLookFitServiceModel extends BluetoothDataContract.IBluetoothDataModel {

        /**
         * Takes a code argument that the presenter method lacks, and returns the server reply as a
         * BaseEntity wrapping a String.
         */
        Flowable<BaseEntity<String>> requestDeviceAuth(String nextDate, String deviceType, String srk, String nowDate, String code, String token);

        Flowable<BaseEntity<AmzMacBean>> verifyAmzMac(String mac, String token);

        /**
         * Returns DeviceAdapterData directly, not through a Flowable; DeviceContract's model
         * declares the same signature.
         */
        DeviceAdapterData requestDeviceAdapterInfo(int devicePlatform, int type);

        List<SportDetailData> saveSportDetailToDao(List<SportDetailData> sportDetailDataList);

        /**
         * Both overloads return a List of SportDetailData, including this one, which takes a
         * single record.
         */
        List<SportDetailData> saveSportDetailToDao(SportDetailData sportDetailData);

        /**
         * Step saves are split by source and each returns lib_core StepData. The type is written
         * in full because the short name StepData refers to the imported wristband2 bean.
         */
        com.cylalia.lib_core.bean.dao.StepData saveRealStepDataToDao(com.cylalia.lib_core.bean.dao.StepData stepData);

        com.cylalia.lib_core.bean.dao.StepData saveBleHistoryStepDataToDao(com.cylalia.lib_core.bean.dao.StepData stepData);

        com.cylalia.lib_core.bean.dao.StepData saveMTKHistoryStepDataToDao(com.cylalia.lib_core.bean.dao.StepData stepData);

        com.cylalia.lib_core.bean.dao.StepData saveHeTangTotalStepDataToDao(com.cylalia.lib_core.bean.dao.StepData stepData);

        com.cylalia.lib_core.bean.dao.StepData saveHeTangStepDetailDataToDao(com.cylalia.lib_core.bean.dao.StepData stepData);

        com.cylalia.lib_core.bean.dao.StepData saveTjdHistoryStepDataToDao(com.cylalia.lib_core.bean.dao.StepData stepData);

        BloodData saveBloodDataToDao(BloodData bloodData);

        /**
         * Written in full for the same reason as the step methods: the short names OxygenData and
         * SleepData refer to the imported wristband2 beans.
         */
        com.cylalia.lib_core.bean.dao.OxygenData saveOxygenDataToDao(com.cylalia.lib_core.bean.dao.OxygenData oxygenData);

        com.cylalia.lib_core.bean.dao.SleepData saveSleepDataToDao(com.cylalia.lib_core.bean.dao.SleepData sleepData);

        HeartData saveHeartDataToDao(HeartData heartData);

        void saveAlarmClockDataToDao(int devicePlatform, String mac, List<AlarmClockData> alarmClockDataList);

        EcgReportData saveEcgReportData(EcgReportData ecgReportData);

        void deleteHeTangTodayData();

        /**
         * Takes the alarm list, then an int, then the MAC. saveAlarmClockDataToDao takes the
         * platform, the MAC and the list, in that order.
         */
        void saveHeTangAlarmData(List<AlarmClockData> clockDataList, int i, String macAddress);

        /**
         * tmp
         */
        TemperatureData saveTempDataToDao(TemperatureData resultList);
    }
}
