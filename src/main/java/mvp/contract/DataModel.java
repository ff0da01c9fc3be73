/*
 * Two kinds of calls sit side by side here. One kind returns a raw Flowable, and most of these
 * take a token: serial check, weather, game info, device lookup and authorization, Strava token
 * refresh, user info upload and the Amazon MAC check. The other kind hands back a record or list
 * directly, so the work is done before the call returns: find, list, merge, save, upsert, replace
 * and delete on step, sport, sleep, heart, blood, oxygen, glucose, temperature, ECG, alarm and
 * device adapter data. Raw Flowables and Lists leave element types unchecked at compile time.
 */
package mvp.contract;

import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.SportExtraData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import io.reactivex.Flowable;
import java.util.ArrayList;
import java.util.List;

public interface DataModel {

    Flowable checkSn(String token, int number, int devicePlan, String sn);

    void deleteTodayStepData(String mac);

    Flowable fetchDayWeather(String token, String location, String unit, int number, int devicePlan);

    Flowable fetchGameInfo(String token, int page, int limit, int search);

    Flowable fetchOpenWeather(String token, String location, String unit, int number, int devicePlan);

    Flowable findByDevicePlanAndNumber(String token, int max);

    /**
     * Both mid and macAddress are ints here, while querySportExtras and the alarm calls take the
     * MAC as a String.
     */
    DeviceAdapterData findLatestDeviceAdapter(int mid, int macAddress);

    void deleteDeviceAdapterData(DeviceAdapterData data);

    SportDetailData findSportDetailBySportId(long sportId);

    List<SportDetailData> listSportDetailsWithSportId();

    List<SportDetailData> listStravaUploadSports(boolean uploaded);

    List mergeSportDetail(SportDetailData data);

    StepData mergeStepData(StepData input);

    StepData mergeStepDetails(StepData data);

    List querySportExtras(int mid, String macAddress, long start, long end);

    StepData reconcileStepData(StepData data);

    Flowable refreshStravaToken(String value);

    /**
     * replaceAlarmClocksForMid takes the same values as this method in a different order, so
     * callers must match each signature's argument order.
     */
    void replaceAlarmClocks(List list, int mid, String macAddress);

    void replaceAlarmClocksForMid(int mid, String macAddress, List list);

    StepData replaceStepDetails(StepData data);

    Flowable requestDeviceAuthorization(String token, String mac, String nonce, String number, String sign, String time);

    BloodData saveBloodData(BloodData data);

    EcgReportData saveEcgReport(EcgReportData data);

    GlucoseData saveGlucoseData2(GlucoseData data);

    HeartData saveHeartData(HeartData data);

    OxygenData saveOxygenData3(OxygenData data);

    SleepData saveSleepData2(SleepData data);

    SportDetailData saveSportDetailData(SportDetailData data);

    /**
     * Takes and returns raw Lists, while saveSportDetailData handles a single record.
     */
    List saveSportDetails(List datas);

    SportExtraData saveSportExtra(SportExtraData data);

    StepData saveStepDataWithDetails(StepData data);

    TemperatureData saveTemperatureData(TemperatureData data);

    Flowable uploadUserInfo(String token, String gender, String age, String height, String weight, String maxHeart);

    StepData upsertStepData(StepData data);

    Flowable verifyAmzMac(String mac, String appName);
}
