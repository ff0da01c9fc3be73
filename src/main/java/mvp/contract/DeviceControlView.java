package mvp.contract;

import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.MedalData;
import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.dao.WeightPlan;

import java.io.File;
import java.util.List;

import com.cylalia.lib_core.base.BasePresenter2;

/**
 * ActionView, WatchFaceControlView, MusicControlView, FeedbackControlView and the settings views
 * all extend this, so any method added here must be implemented by all of them.
 */
public interface DeviceControlView extends BasePresenter2 {
    void uploadBloodRecords();

    void requestForgetEmailCode(String email);

    void requestWechatLogin(String wxCode);

    void loadLatestOxygen(int type);

    void hideDeviceLoading();

    void uploadSportList(List sportDetails);

    void requestGoogleTokenLogin(String idToken);

    void uploadSleepRecords();

    void syncBloodData();

    void uploadHeartRecords();

    void loadLatestSleep();

    void loadAllSportDetails();

    void loadOxygenSummary();

    void requestPhoneLogin(String phone, String password);

    /**
     * This returns a raw List, so the call is synchronous and yields a result.
     */
    List queryStoredMedals(int type);

    void requestFirmwareUpdateInfo(int devicePlan, int version);

    void syncSportData();

    void queryDevicePlan(int number);

    void syncGlucoseData();

    void uploadMedalRecords(List medals);

    void showDeviceKey(String bID);

    void showDeviceSummary(String deviceType, String modelName);

    void loadLatestGlucose(int type);

    void verifyEmailCode(String email, String verifyCode);

    void uploadSportRecords();

    void syncTemperatureData();

    void deleteStepsOfDay(String date);

    void requestGoogleLogin(String googleId, String googleName, String googlePic);

    void requestEmailLogin(String email, String password);

    void showDeviceUnpaired();

    void clearWeightPlans();

    void requestServerMedals();

    void uploadStepRecords();

    void verifyPhoneCode(int type, String nationCode, String phone, String verifyCode);

    void loadLatestHeart(int type);

    void requestTwitterLogin(String twitterId);

    void syncOxygenData();

    void requestPhoneCodeLogin(String phone, String nationCode, String verifyCode);

    void loadLatestSportDetail();

    void clearWeights();

    void uploadTemperatureRecords();

    /** Claims the points of a finished task (its type) for the amount done. */
    void receiveIntegral(int type, int amount);

    void loadAllMedals();

    void requestQqLogin(String openId, String accessToken);

    void checkEmailRegistered(String email);

    /**
     * Two ints, then three Strings, each group adjacent; the compiler cannot detect a swap within
     * a group.
     */
    void bindDeviceOnServer(int devicePlan, int number, String uuid, String mac, String version);

    /**
     * The user's stored QR codes of one type (all of them for null) that the watch supports, for the
     * view to send to the watch.
     */
    void requestQRCodeList(Integer type);

    void clearStoredWatchFaces();

    void loadDailyStep(String date);

    void requestFacebookLogin(String accessToken);

    void syncSleepData();

    void showDeviceChecking();

    /**
     * The user's stored QR codes of one category, of one type or (null) of all types.
     */
    void loadQrCodeByCategory(int category, Integer type);

    void requestUserInfo();

    List queryDeviceFlag(boolean metric, int sportType);

    /**
     * Returns a raw List like queryStoredMedals; the caller receives data, not just a display
     * update.
     */
    List showDeviceByCount(String message, int selectedCount);

    void requestUnbindDevice();

    void refreshDevice();

    /**
     * Declared void here but as a Flowable in DataRepositoryView, so no class can implement both
     * interfaces.
     */
    void getOfflineMap();

    void requestPhoneVerifyCode(int type, String nationCode, String phone);

    void showDeviceHeader();

    void syncStepData();

    void requestPhonePasswordReset(String phone, String nationCode, String password, String verifyCode);

    void loadBloodData(int day);

    void loadTemperatureData(String date);

    void requestAccountCancel();

    void requestEmailCodeLogin(String email, String verifyCode);

    void requestEmailPasswordReset(String email, String password, String verifyCode);

    void uploadServerUserInfo();

    void requestEmailRegister(String email, String password, String verifyCode);

    void loadEcgReports();

    /**
     * Uploads a QR code of a type (index: its place in the watch's list, width and height: the
     * picture size the watch takes) and keeps it when the server takes it.
     */
    void saveQRCode(String qrCodeText, int type, int index, int width, int height, String remark);

    void parseScannedQRCode(String qrContent);

    void queryMenstrualBetween(String startDate, String endDate);

    void uploadUserHeadImage(File file);

    void requestPhoneRegister(String phone, String nationCode, String password, String verifyCode);

    void uploadOxygenRecords();

    /**
     * Both arguments are long timestamps; the start time comes first.
     */
    void requestWeightRecords(long startTime, long endTime);

    void saveWeightRecord(Weight weight);

    void showDeviceStart();

    void checkEmailForReset(String email);

    /** Clears the QR code of a type on the server. */
    void clearQRCode(Integer type);

    void requestWeightPlans();

    void showDeviceStop();

    void saveWeightPlanRecord(WeightPlan weightPlan);

    void syncHeartData();

    void loadSportDetailsBetween(String startDate, String endDate);

    void downloadFilesInBackground(List paths, String outputDir, List realNames);

    /**
     * page and pageSize are adjacent ints, and the two leading Strings are likewise unchecked
     * for order.
     */
    void requestBanners(String deviceType, String versionName, int page, int pageSize);

    void showGlucose(GlucoseData glucoseData, int startDate);

    /** Fetches the workouts stored on the server since the last sync and saves them. */
    void requestAllSport();

    /** The signed-in user's medals of a type. */
    List<MedalData> queryMedals(int type);

    /** The medals of a type earned on a day (date text as DateUtils.formatDate writes it). */
    List<MedalData> queryMedalsByDate(String date, int type);

    /** The medals of a sport type in metric or imperial units. */
    List<MedalData> queryMedalsByUnit(boolean metric, int sportType);

    /** Stores new medals and sends them to the server. */
    void uploadMedals(List<MedalData> medals);
}
