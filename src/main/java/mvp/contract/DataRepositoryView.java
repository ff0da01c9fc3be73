package mvp.contract;

import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.MedalData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.dao.WeightPlan;
import com.cylalia.lib_core.bean.qr.QRCodeResp;
import com.cylalia.lib_core.http.bean.ServerUserInfo;

import io.reactivex.Flowable;

import java.io.File;
import java.util.List;

import mvp.base.RxBaseView;

/**
 * Mixes Flowable-returning queries with methods that return a value or void directly; the direct
 * ones finish before returning to the caller's thread.
 */
public interface DataRepositoryView extends RxBaseView {
    /**
     * Raw Flowable: the emitted element type is not checked and must match what subscribers cast
     * to.
     */
    Flowable queryDataPage(int startIndex, int limit);

    Flowable queryDataByRange(String userId, String date, String key);

    /**
     * deviceId is boxed, so it can be passed as null, unlike the primitive ids used elsewhere.
     */
    Flowable queryDataByUser(String dateKey, Integer deviceId);

    Flowable uploadUserAvatar(ServerUserInfo serverUserInfo, File file);

    Flowable deleteDataById(String deviceId);

    Flowable queryDataByKey(String dateKey);

    Flowable queryAllData();

    Flowable queryLatestData();

    Flowable queryDataByDevice(String id);

    Flowable queryDataBetween(String startDate, String endDate);

    Flowable queryDataCount();

    /**
     * Returns void, so the caller gets no stream to observe completion or failure of the save.
     */
    void saveDataList(List cacheList);

    Flowable updateDataTime(String userId, String type, long deviceId);

    /**
     * Returns a StepData directly, so the caller blocks until the save produces it.
     */
    StepData saveStepData(StepData stepData);

    Flowable queryStepTotal();

    void saveSportList(List entity);

    /**
     * Synchronous counterpart to the Flowable queries; the caller waits for the full list.
     */
    List queryAllSteps();

    Flowable queryStepsByList(String userId, List indexes);

    Flowable queryStepsBetween(String startDate, String endDate);

    List queryHealthByType(int type);

    SleepData saveSleepData(SleepData sleepData);

    Flowable queryAllSleep();

    List querySleepRange(int startIndex, int count);

    Flowable queryHeartByKey(String user);

    Flowable queryAllHeart();

    Flowable queryByList(List dateRange);

    void saveHeartList(List heartDataList);

    Flowable queryHeartByDate(String dateTime);

    /**
     * monthId is boxed and may be null, while dataType is a primitive and always has a value.
     */
    Flowable queryBloodByType(int dataType, Integer monthId);

    void saveBloodList(List mListData);

    Flowable queryBloodAll();

    Flowable queryBloodBetween(String dayType, String weekId);

    Flowable queryAllBlood();

    void deleteBloodByKey(String key);

    Flowable queryBloodByKey(String dayType, String startDate, String endDate);

    Flowable queryGlucoseBetween(String date, String endDate);

    Flowable queryGlucoseByUser(String first, String second);

    void clearGlucose();

    Flowable queryAllGlucose();

    GlucoseData saveGlucoseData(GlucoseData glucoseData);

    Flowable queryGlucoseCount(Integer dateKey);

    Flowable queryOxygenByType(int year, String startDate, String endDate, String key);

    Flowable queryOxygenByList(String key, List list);

    Flowable queryOxygenByKey(String date);

    HeartData saveHeartData(HeartData heartData, int type);

    Flowable queryTemperatureRange(String startDate, String endDate, String dateTime);

    Flowable queryTemperatureList(String userId, List dateRange);

    /**
     * Eight parameters, six of them String in a row; the compiler cannot catch a swapped argument,
     * so keep the declared order exactly.
     */
    Flowable queryTemperatureDetail(String sortOrder, int startIndex, int limit, String startDate, String key, String type, String start, String end);

    Flowable queryTemperaturePage(String key, int startIndex, int limit);

    void clearTemperature();

    Flowable queryTemperatureByUser(String pageSize, String pageIndex);

    /**
     * Both arguments are int, so their order is not checked; the parameter named Date comes
     * second.
     */
    Flowable queryWeightRange(int userId, int Date);

    void saveWeightList(List weightList);

    Flowable queryWeightByKey(String userId);

    Flowable queryWeightBetween(String startDate, String endDate);

    List queryAllWeight();

    BloodData saveBloodData(BloodData bloodData, int type);

    Flowable queryDataByRange2(String startDate, String endDate);

    Flowable queryDataByName(String queryString);

    Flowable queryDataById(String userId);

    Flowable queryDataByPage(int startIndex);

    Flowable queryDefaultData();

    Flowable queryDataByIds(String name, List list);

    Flowable queryDataByTag(String name);

    Flowable queryAllTags();

    Flowable queryDataByCode(String bid);

    void saveDataBatch(List stepRecList);

    Flowable cancelAccount(String queryString);

    Flowable queryDataByPair(String key, String year);

    /**
     * Unlike the other save methods, this one returns a raw List rather than the saved object.
     */
    List saveTemperatureData(TemperatureData temperatureData, int type);

    void saveDeviceAdapter(DeviceAdapterData data);

    Flowable queryDeviceAdapters();

    List queryDataByTypeCount(String userId, int count);

    Flowable queryDataAll();

    Flowable findByDevicePlanAndNumber(String userId, int startIndex);

    Flowable findCurrentUser(String code);

    Flowable queryDataDefault();

    Flowable queryDataByIndex(int index);

    Flowable queryDataByGroup(String isSynced, List strings);

    Flowable queryDataByTypeAndKey(int type, String key, String userId);

    Flowable queryDataByCodes(String id, List strings);

    Flowable queryAllRecords();

    /**
     * Four adjacent String keys; argument order is the only thing telling them apart.
     */
    Flowable queryDataByFourKeys(String startKey, String secondKey, String thirdKey, String fourthKey);

    Flowable queryDataByAttr(String name, List list);

    Flowable queryDataByLabel(String name);

    void saveLabelList(List stepRecList);

    Flowable queryDataByPairKey(String first, String second);

    List queryGlucoseList(GlucoseData glucoseData, int type);

    void updateDeviceAdapter(DeviceAdapterData data);

    Flowable queryDataByPairKey2(String first, String second);

    Flowable queryDataByTriple(String first, String second, String third);

    Flowable queryDataByLast();

    Flowable queryDataLatest();

    Flowable queryDataByTriple2(String accountByUsername, String second, String third);

    Flowable queryDataRecent();

    void saveDataSet(List stepRecList);

    /**
     * Returns a QRCodeResp directly rather than through a Flowable, so this lookup is synchronous.
     */
    QRCodeResp queryQRCode(String id);

    void saveQRList(List qrCodeRespList);

    Flowable queryDataByFour(String userId, String second, String third, String fourth);

    void saveAppConfig(AppConfigData appConfigData);

    Flowable queryDataByPrefix(String userId);

    Flowable queryDataByOptional(String userId, Integer value);

    Flowable queryDataSummary();

    AppConfigData queryAppConfig();

    /**
     * Both bounds are long; the start time comes first.
     */
    Flowable queryDataByTimeRange(long startTime, long endTime);

    Flowable queryDataByPrefix2(String userId);

    void saveWeight(Weight weight);

    Flowable queryWeightAll();

    Flowable queryWeightByCode(String userId);

    /**
     * The ints and Strings are interleaved; an argument moved to another slot of the same type
     * still compiles.
     */
    Flowable queryWeightDetail(String sortOrder, String type, int startIndex, int limit, int startDate, String key);

    Flowable queryWeightByPair(String first, String second);

    Flowable queryWeightSummary();

    Flowable queryTemperatureAll();

    Flowable queryTemperatureRecent();

    void saveQRCode(QRCodeData qrCodeData);

    Flowable queryByUid(String deviceUid);

    OxygenData saveOxygenData(OxygenData oxygenData);

    Flowable unbindDevice(String queryString);

    /**
     * The update methods up to updateStepData share the same (String, String, long) shape.
     */
    Flowable updateBloodData(String sortOrder, String data, long limit);

    Flowable updateGlucoseData(String sortOrder, String data, long limit);

    Flowable updateHeartData(String sortOrder, String data, long limit);

    /**
     * Same shape as the other update methods; the third argument is still a long.
     */
    Flowable updateOxygenData(String sortOrder, String data, long color);

    Flowable updateSleepData(String sortOrder, String data, long limit);

    Flowable updateSportData(String sortOrder, String data, long limit);

    Flowable updateStepData(String sortOrder, String data, long limit);

    void saveWeightPlan(WeightPlan stepPlan);

    List queryOxygenList(OxygenData oxygenData, int color);

    void saveMedal(MedalData medalData);

    Flowable queryDataByWeek(String week);

    Flowable updateUserInfo(ServerUserInfo serverUserInfo);

    Flowable queryDataByBatch(String name, List list);

    Flowable queryDataByQuad(String first, String key, String third, String date);

    Flowable queryDataByPage2(String first, String id, int startIndex, int limit);

    void clearAllData();

    void saveAllData(List stepRecList);

    /**
     * Returns a Flowable here, while DeviceControlView declares getOfflineMap() as void, so one
     * type cannot implement both interfaces.
     */
    Flowable getOfflineMap();

    /**
     * Called after the server cleared the QR codes of one type (queryDataByOptional): the stored
     * codes of that type go too (queryDataByIndex).
     */
    default void updateIntegerValue(Integer type) {
        queryDataByIndex(type);
    }
}
