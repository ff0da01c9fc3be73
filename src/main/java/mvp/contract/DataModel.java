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

    void deleteDeviceAdapterData(DeviceAdapterData arg0);

    void deleteTodayStepData();

    Flowable fetchDayWeather(String token, String location, String unit, int number, int devicePlan);

    Flowable fetchGameInfo(String token, int page, int limit, int search);

    Flowable fetchOpenWeather(String token, String location, String unit, int number, int devicePlan);

    Flowable findByDevicePlanAndNumber(String arg0, int arg1);

    DeviceAdapterData findLatestDeviceAdapter(int mid, int macAddress);

    SportDetailData findSportDetailBySportId(long sportId);

    DeviceAdapterData getDeviceAdapterData(int arg0, int arg1);

    Flowable getDeviceInfo(String arg0, int arg1, int arg2, int arg3);

    Flowable getWeather(String arg0, String arg1, String arg2, int arg3, int arg4);

    Object insertBloodData(BloodData arg0);

    Object insertHeartData(HeartData arg0);

    Object insertOxygenData(OxygenData arg0);

    List<SportDetailData> listSportDetailsWithSportId();

    List<SportDetailData> listStravaUploadSports(boolean uploaded);

    List mergeSportDetail(SportDetailData data);

    StepData mergeStepData(StepData input);

    StepData mergeStepDetails(StepData data);

    List<SportDetailData> queryLatestSports();

    SportDetailData querySportDetail(long arg0);

    List querySportDetails(boolean arg0);

    List querySportExtraData(int arg0, String arg1, long arg2, long arg3);

    List querySportExtras(int mid, String macAddress, long start, long end);

    StepData reconcileStepData(StepData data);

    Flowable refreshStravaToken(String value);

    void replaceAlarmClocks(List list, int mid, String macAddress);

    void replaceAlarmClocksForMid(int mid, String macAddress, List list);

    StepData replaceStepDetails(StepData data);

    Flowable requestDeviceAuthorization(String token, String mac, String nonce, String number, String sign, String time);

    void saveAlarmClockList(int arg0, String arg1, ArrayList<AlarmClockData> arg2);

    void saveAlarmClocks(int arg0, String arg1, List<AlarmClockData> arg2);

    BloodData saveBloodData(BloodData data);

    Object saveDeviceStepData(StepData arg0);

    EcgReportData saveEcgReport(EcgReportData data);

    Object saveGlucoseData(GlucoseData arg0);

    GlucoseData saveGlucoseData2(GlucoseData data);

    HeartData saveHeartData(HeartData data);

    Object saveOxygenData(OxygenData arg0);

    OxygenData saveOxygenData3(OxygenData data);

    void saveQrCode(QRCodeData arg0);

    SleepData saveSleepData(SleepData arg0);

    SleepData saveSleepData2(SleepData data);

    List saveSportDetail(SportDetailData arg0);

    SportDetailData saveSportDetailData(SportDetailData data);

    Object saveSportDetailDataList(List arg0);

    Object saveSportDetailList(List arg0);

    List saveSportDetails(List datas);

    SportExtraData saveSportExtra(SportExtraData data);

    Object saveSportExtraData(SportExtraData arg0);

    Object saveStepData(StepData arg0);

    StepData saveStepDataWithDetails(StepData data);

    TemperatureData saveTemperatureData(TemperatureData data);

    void updateDeviceAdapterData(DeviceAdapterData arg0);

    void updateSportData(SportDetailData arg0);

    void updateSportDetail(SportDetailData arg0);

    Object uploadBlood(BloodData arg0);

    Flowable uploadDeviceData(String arg0, int arg1, int arg2, String arg3);

    Flowable uploadUserInfo(String token, String gender, String age, String height, String weight, String maxHeart);

    StepData upsertStepData(StepData data);

    Flowable verifyAmzMac(String mac, String appName);
}
