/*
 * Declares the data operations the presenters call: saving, loading, querying, uploading and
 * updating health records of each kind, plus QR codes, medals, weights, app config, login,
 * registration, password reset and device binding. Every Flowable return here is raw, so the
 * emitted type is not checked and callers must cast what they receive. Methods that return List,
 * an entity or void finish their work inside the call and have no stream to subscribe to. The
 * single default method passes its argument on to deleteQrCodesByType.
 */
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

public interface DataRepositoryView extends RxBaseView {
    Flowable deleteQrCodesByCategory(int category, int type);

    /**
     * The nation code comes last here, while loginByPhoneVerifyCode and registerByPhone take it
     * second. All three are Strings, so a mix-up compiles.
     */
    Flowable loginByPhone(String phone, String password, String nationCode);

    /**
     * type is boxed, so it can be passed as null, unlike the primitive ids used elsewhere.
     */
    Flowable queryDataByUser(String qrCodeId, Integer type);

    Flowable uploadUserAvatar(ServerUserInfo serverUserInfo, File file);

    Flowable sendForgetPasswordEmailCode(String email);

    Flowable loginByWeChat(String wxCode);

    Flowable queryAllBloodData();

    Flowable queryUnuploadedTemperature();

    Flowable loginByGoogleIdToken(String idToken);

    /**
     * Like every ...Between query in this interface, both bounds are Strings with the start first,
     * so a swap goes unnoticed by the compiler.
     */
    Flowable queryDataBetween(String startTime, String endTime);

    Flowable queryUnuploadedSteps();

    /**
     * The list is raw and the return is void, so the element type is unchecked and the save
     * completes or throws within the call, as with the other save...List methods.
     */
    void saveStepDataList(List list);

    /**
     * Has the same (groupId, date, time) shape as each of the other update...Data methods. groupId
     * and date are both Strings, so their order is not checked.
     */
    Flowable updateTemperatureData(String groupId, String date, long time);

    /**
     * Takes and returns a StepData directly, so the result is ready when the call returns, with no
     * stream involved.
     */
    StepData loadStepDetails(StepData stepData);

    Flowable queryAllTemperatureData();

    void saveSportList(List list);

    List queryUserSportDetails();

    /**
     * Like the other upload methods, this takes the device id first and a raw list second, and the
     * list's element type is unchecked.
     */
    Flowable uploadSleepList(String deviceUniqueId, List list);

    Flowable queryHeartBetween(String startTime, String endTime);

    List queryMedalsByType(int type);

    SleepData loadSleepDetails(SleepData sleepData);

    Flowable queryAllSportDetails();

    /**
     * type and page are adjacent ints, so passing them swapped still compiles.
     */
    List queryMedalsByTypePage(int type, int page);

    Flowable queryGlucoseByDay(String time);

    Flowable queryUnuploadedSleep();

    Flowable uploadMedalList(List list);

    void saveTemperatureList(List temperatureList);

    Flowable loginByDeviceId(String deviceUniqueId);

    /**
     * type is boxed and may be null, while category is a primitive and always has a value.
     */
    Flowable queryStoredQrCodes(int category, Integer type);

    void saveGlucoseList(List list);

    Flowable queryAllOxygenData();

    Flowable submitEmailVerifyCode(String email, String verifyCode);

    Flowable queryUnuploadedGlucose();

    void deleteStepsByDay(String time);

    /**
     * Three Strings that are matched only by position.
     */
    Flowable loginByGoogleAccount(String googleId, String googleName, String googlePic);

    Flowable loginByEmail(String email, String password);

    Flowable querySportDetailsBetween(String startTime, String endTime);

    void deleteAllWeightPlans();

    Flowable downloadMedals();

    GlucoseData loadGlucoseDetails(GlucoseData glucoseData);

    Flowable queryStoredQrCodesByType(Integer type);

    /**
     * nationCode, phone and verifyCode are all Strings in this order, which differs from
     * loginByPhoneVerifyCode, where phone comes before nationCode.
     */
    Flowable submitPhoneVerifyCode(int type, String nationCode, String phone, String verifyCode);

    Flowable uploadTemperatureList(String deviceUniqueId, List list);

    Flowable loginByTwitter(String twitterId);

    HeartData loadHeartDetails(HeartData heartData, int type);

    Flowable loginByPhoneVerifyCode(String phone, String nationCode, String verifyCode);

    Flowable uploadGlucoseDataList(String deviceId, List list);

    /**
     * Eight parameters: token, uuid, mac, version, sessionKey and thirdNumber are Strings, and
     * devicePlan and number are ints, so each is told apart from its same-typed neighbours only by
     * position.
     */
    Flowable bindUserDevice(String token, int devicePlan, int number, String uuid, String mac, String version, String sessionKey, String thirdNumber);

    /**
     * from and to are adjacent ints.
     */
    Flowable queryFirmwareUpdate(String token, int from, int to);

    void deleteAllWeights();

    Flowable queryOxygenBetween(String startTime, String endTime);

    /**
     * Both arguments are int, so their order is not checked; the amount comes
     * second.
     */
    Flowable receiveIntegralPoints(int type, int amount);

    void saveSleepDataList(List sleepDataList);

    Flowable queryMenstrualHistory(String time);

    Flowable queryGlucoseBetween(String startTime, String endTime);

    List queryAllMedals();

    /**
     * Returns the saved BloodData synchronously; saveTemperatureData instead returns a raw List.
     */
    BloodData saveBloodData(BloodData bloodData, int type);

    Flowable loginByQq(String qqOpenid, String accessToken);

    Flowable checkEmailRegistration(String email);

    Flowable queryStepsByDay(String time);

    Flowable queryUserSleeps(int page);

    Flowable deleteAllWatchFaces();

    Flowable uploadStepDataList(String deviceUniqueId, List list);

    Flowable querySleepByDay(String time);

    Flowable querySportDetailsNewestFirst();

    Flowable loginByFacebook(String facebookId);

    void saveQrCodeList(List list);

    Flowable cancelAccount(String uuid);

    Flowable queryBloodDataBetween(String startTime, String endTime);

    List saveTemperatureData(TemperatureData temperatureData, int type);

    void saveDeviceAdapter(DeviceAdapterData data);

    Flowable queryUnsyncedOxygens();

    List queryMedalsByUnitAndSport(String unitType, int sportType);

    Flowable queryUnsyncedBloods();

    Flowable findByDevicePlanAndNumber(String token, int max);

    Flowable findCurrentUser(String uuid);

    Flowable downloadAppConfig();

    Flowable deleteQrCodesByType(int type);

    Flowable uploadBloodDataList(String deviceUniqueId, List list);

    Flowable sendPhoneVerifyCode(int type, String nationCode, String phone);

    Flowable uploadOxygenDataList(String deviceUniqueId, List list);

    Flowable queryAllHearts();

    /**
     * password comes before verifyCode, as in resetPasswordByEmail, registerByEmail and
     * registerByPhone. Both are Strings, so the compiler cannot catch a swap.
     */
    Flowable resetPasswordByPhone(String phone, String nationCode, String password, String verifyCode);

    Flowable uploadSportDetailList(String deviceUniqueId, List list);

    Flowable queryHeartByDay(String time);

    void saveHeartDataList(List list);

    Flowable loginByEmailVerifyCode(String email, String verifyCode);

    List queryGlucoseList(GlucoseData glucoseData, int type);

    void deleteDeviceAdapter(DeviceAdapterData data);

    Flowable queryStepDataBetween(String startTime, String endTime);

    Flowable resetPasswordByEmail(String email, String password, String verifyCode);

    Flowable queryUnuploadedSportDetails();

    Flowable queryAllSleeps();

    Flowable registerByEmail(String email, String password, String verifyCode);

    Flowable queryAllEcgReports();

    void saveSleepList(List list);

    /**
     * Answers a QRCodeResp directly rather than a stream, so the result is ready when the call
     * returns.
     */
    QRCodeResp queryQRCode(String result);

    void saveBloodDataList(List bloodList);

    Flowable registerByPhone(String phone, String nationCode, String password, String verifyCode);

    void saveAppConfig(AppConfigData appConfigData);

    Flowable sendRegisterEmailCode(String email);

    /**
     * Has the same (String, Integer) shape as queryDataByUser, so type may be null here too.
     */
    Flowable clearQRCodes(String qrCodeId, Integer type);

    Flowable queryDataSummary();

    AppConfigData queryAppConfig();

    /**
     * The bounds here are long values, unlike the String bounds of the ...Between queries. The
     * start comes first.
     */
    Flowable downloadWeights(long startTime, long endTime);

    Flowable queryBloodByDay(String time);

    void saveWeight(Weight weight);

    Flowable queryWeightAll();

    Flowable checkForgetEmail(String email);

    /**
     * width and height are adjacent ints, and deviceToken, qrCodeText and remark are Strings, so
     * they are matched only by position.
     */
    Flowable uploadQRCode(String deviceToken, String qrCodeText, int type, int width, int height, String remark);

    Flowable querySleepBetween(String startTime, String endTime);

    Flowable queryAllStepData();

    Flowable downloadWeightPlans();

    Flowable queryUnuploadedHearts();

    void saveQRCode(QRCodeData qrCodeData);

    Flowable queryByUid(String time);

    OxygenData saveOxygenData(OxygenData oxygenData);

    Flowable unbindDevice(String uuid);

    Flowable updateBloodData(String groupId, String date, long time);

    Flowable updateGlucoseData(String groupId, String date, long time);

    Flowable updateHeartData(String groupId, String date, long time);

    Flowable updateOxygenData(String groupId, String date, long time);

    Flowable updateSleepData(String groupId, String date, long time);

    Flowable updateSportData(String groupId, String date, long time);

    Flowable updateStepData(String groupId, String date, long time);

    void saveWeightPlan(WeightPlan stepPlan);

    List queryOxygenList(OxygenData oxygenData, int currentType);

    void saveMedal(MedalData medalData);

    Flowable queryOxygenByDay(String time);

    Flowable updateUserInfo(ServerUserInfo serverUserInfo);

    Flowable uploadHeartList(String deviceUniqueId, List list);

    /**
     * Four Strings in a row, with nothing but their order to distinguish them.
     */
    Flowable queryDataByQuad(String phone, String nationCode, String email, String verificationCode);

    /**
     * page and size are adjacent ints after two Strings.
     */
    Flowable queryBanners(String deviceType, String versionName, int page, int size);

    void deleteAppConfig();

    void saveOxygenList(List list);

    Flowable getOfflineMap();

    /**
     * Called after the server cleared the QR codes of one type (clearQRCodes): the stored
     * codes of that type go too (deleteQrCodesByType).
     */
    default void updateIntegerValue(Integer type) {
        // type is unboxed to the int that deleteQrCodesByType takes, so a null type throws
        // NullPointerException before that call is made.
        deleteQrCodesByType(type);
    }
}
