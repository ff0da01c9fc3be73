package app.health;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.GlucoseDetailData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.MedalData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SleepDetailData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.dao.WeightPlan;
import com.cylalia.lib_core.bean.health.BloodOxygen;
import com.cylalia.lib_core.bean.health.MenstrualCycle;
import com.cylalia.lib_core.bean.health.Tempature;
import com.cylalia.lib_core.bean.qr.QRCodeResp;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.AppConfig;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.http.bean.VerifyCode;
import com.cylalia.lib_core.http.bean.VerifyCodeEncrypt;
import com.cylalia.lib_core.http.bean.VerifyCodeRequest;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.Md5Utils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.RsaUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import app.base.BaseNetworkRepository;

import io.reactivex.Flowable;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mvp.contract.DataRepositoryView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract, so only a concrete subclass can be created; the inherited context, getDatabase() and
 * getApiService() come from BaseNetworkRepository.
 */
public abstract class HealthDataRepository extends BaseNetworkRepository implements DataRepositoryView {

    /**
     * Log tag for the LogUtils calls here; sendPhoneVerifyCode logs under its own tag instead.
     */
    private static final String TAG = "w";

    /**
     * Hands the context to BaseNetworkRepository; queryDataBetween later reads preferences through
     * the inherited context field.
     */
    public HealthDataRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable deleteQrCodesByCategory(final int category, final int type) {

        // Runs immediately, before any subscriber exists, so the codes are gone as soon as the
        // method returns; the uid-scoped lookup and the delete run in one transaction and commit
        // together.
        getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                List<QRCodeData> qrCodeDataList = getDatabase().qRCodeDao().queryCategoryType(UserOperationManager.get().getUid(), category, type);
                getDatabase().qRCodeDao().deleteAll(qrCodeDataList);
            }
        });
        // Emits true whatever was removed, including when the lookup matched nothing.
        return Flowable.just(true);
    }

    @Override
    public Flowable loginByPhone(String phone, String password, String nationCode) {
        // Request shape shared by the login calls: the credentials plus app
        // (SettingsManager.cachedNumber) and appVersion. A JSONException is only printed, so the
        // body is sent with whatever fields were put before it.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("phone", phone);
            jsonObject.put("password", password);
            jsonObject.put("nationCode", nationCode);
            // With org.json, putting a null value removes the key, so a null cachedNumber leaves
            // app out of the body rather than sending null.
            jsonObject.put("app", SettingsManager.cachedNumber);
            jsonObject.put("appVersion", SettingsManager.versionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent as UTF-8 JSON text; every JSON body in this class is built the same way.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        // versionName goes to loginPhone as its own argument as well as inside the body. The call
        // is composed with RxSchedulers.ioToMainTransformer, like every api call in this class.
        return getApiService().loginPhone(SettingsManager.versionName, body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryDataByUser(String qrCodeId, Integer type) {
        // Only type is sent; the QR code id travels as the separate updateQrCode argument. A null
        // type is dropped by put, leaving the body as {}.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().updateQrCode(qrCodeId, body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable uploadUserAvatar(ServerUserInfo userInfo, File file) {

        // The file is sent as a multipart/form-data part named image, carrying the file's own name
        // as the filename.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);

        // The token goes both into the options map and as the first uploadHeadImage argument; type
        // is fixed at 1.
        HashMap<String, Object> options = new HashMap<>();
        options.put("token", userInfo.getToken());
        options.put("type", 1);

        return getApiService().uploadHeadImage(userInfo.getToken(), options, body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable sendForgetPasswordEmailCode(String email) {
        // No body: the email and cachedNumber are handed to the service as plain arguments.
        return getApiService().sendForgetEmailVerifyCode(email, SettingsManager.cachedNumber).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable loginByWeChat(String wxCode) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("wxCode", wxCode);
            jsonObject.put("app", SettingsManager.cachedNumber);
            jsonObject.put("appVersion", SettingsManager.versionName);
        } catch (JSONException e) {
            // Unlike the printStackTrace handlers elsewhere, failures here go to LogUtils under
            // TAG, and the body is sent with the fields put so far.
            LogUtils.error(TAG, "JSONException " + e.getMessage());
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        // cachedNumber is a boxed value, so the null test must come first; == 7 then unboxes it.
        // Only 7 selects loginWeChat, while null or any other value selects loginWeChat2 with the
        // same body.
        if (SettingsManager.cachedNumber != null && SettingsManager.cachedNumber == 7) {
            return getApiService().loginWeChat(body).compose(RxSchedulers.ioToMainTransformer());
        } else {
            return getApiService().loginWeChat2(body).compose(RxSchedulers.ioToMainTransformer());
        }
    }

    @Override
    public Flowable queryAllBloodData() {
        // Runs on the calling thread when the method is called; the transformer only affects how
        // the ready list is delivered.
        List<BloodData> bloodDataList = getDatabase().bloodDao().getAll(UserOperationManager.get().getUid());
        // Sorted in place, newest timestamp first, discarding the DAO's own order;
        // queryAllTemperatureData, queryAllOxygenData and queryAllHearts use the same order.
        bloodDataList.sort(Comparator.comparingLong(BloodData::getTimestamp).reversed());
        return Flowable.just(bloodDataList).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryUnuploadedTemperature() {
        // No uid is passed here, and the list is emitted without the scheduler transformer, so
        // subscribers receive it on the subscribing thread.
        List<TemperatureData> temperatureDataList = getDatabase().temperatureDao().query(false, 10);
        temperatureDataList.sort(Comparator.comparingLong(TemperatureData::getTimestamp).reversed());
        return Flowable.just(temperatureDataList);
    }

    @Override
    public Flowable loginByGoogleIdToken(String idToken) {
        JSONObject jsonObject = new JSONObject();

        try {
            // Same shape as the other logins, keyed googleIdToken; loginByGoogleAccount posts to
            // the same loginGoogle endpoint with account fields instead.
            jsonObject.put("googleIdToken", idToken);
            jsonObject.put("app", SettingsManager.cachedNumber);
            jsonObject.put("appVersion", SettingsManager.versionName);
        } catch (JSONException e) {
            LogUtils.error(TAG, "JSONException " + e.getMessage());
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().loginGoogle(body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryDataBetween(String startTime, String endTime) {
        List<MenstrualCycle> menstrualCycleList = new ArrayList<>();
        // Cycle settings come from SPUtils with fallbacks: the recent start day defaults to
        // today's formatted date, the period to 5, the interval to 28 and the history to an empty
        // list. The (int) casts need the stored values to be integers.
        String recentDay = (String) SPUtils.get(context, "menstrual_recent_day", DateUtils.formatDate(new Date()));
        int recentPeriod = (int) SPUtils.get(context, "menstrual_period_duration", 5);
        int menstrualCycle = (int) SPUtils.get(context, "menstrual_interval_duration", 28);
        List<String> historyList = SPUtils.getList(context, "menstrual_history", new ArrayList<>());

        String current = DateUtils.formatDate(new Date());

        // Always yields 14 consecutive days counted from startTime: i = 0 is startTime itself and
        // i = 13 is the day thirteen days later.
        for (int i = 0; i < 14; i++) {

            String dayStr = DateUtils.offsetDate(i, startTime, "yyyy-MM-dd");
            Date date = DateUtils.parseDate(dayStr, "yyyy-MM-dd");

            long time = date.getTime();

            // Each day's status comes from NumberUtils.getMenstrualStatus using the stored
            // history, the recent start day, the interval and the period.
            int status = NumberUtils.getMenstrualStatus(historyList, recentDay, dayStr, menstrualCycle, recentPeriod);

            MenstrualCycle cycle = new MenstrualCycle();
            cycle.setDate(dayStr);
            cycle.setStatus(status);

            // Today is found by string equality, so it matches only when offsetDate and formatDate
            // produce the same text for the same day.
            if (current.equals(dayStr)) {
                cycle.setToday(true);
            }

            menstrualCycleList.add(cycle);
        }

        return Flowable.just(menstrualCycleList).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryUnuploadedSteps() {
        List<StepData> stepDataList = getDatabase().stepDao().query(false, 0);
        // each day goes up with its hours
        for (StepData stepData : stepDataList) {
            // loadStepDetails mutates each record in place, so the list emitted below already
            // carries its sorted details.
            loadStepDetails(stepData);
        }
        return Flowable.just(stepDataList);
    }

    @Override
    public void saveStepDataList(List list) {
        // Unchecked cast from the raw list: every element must be a StepData or the loop throws
        // ClassCastException.
        List<StepData> mStepDataList = list;
        LogUtils.info(TAG, "mStepDataList = " + mStepDataList.size());
        for (StepData stepData : mStepDataList) {
            LogUtils.info(TAG, "stepData = " + stepData.toString());

            // Details go in before the day record. The loop is not wrapped in runInTransaction, so
            // each insert commits on its own and a failure part way keeps the records already
            // written.
            List<StepDetailData> dataList = stepData.getStepDetails();
            getDatabase().stepDetailDao().insertAll(dataList);
            getDatabase().stepDao().insert(stepData);
        }
    }

    @Override
    public Flowable updateTemperatureData(String groupId, String date, long time) {
        // Pass-through; groupId, date and time are sent as given. updateBloodData and the other
        // update calls near the end follow the same shape.
        return getApiService().updateTempData(groupId, date, time).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public StepData loadStepDetails(StepData stepData) {
        // Details are looked up by the day's stepDetailTimestamp key and sorted oldest first; the
        // same StepData is returned after setStepDetails, so callers may ignore the return value.
        List<StepDetailData> stepDetailDataList = getDatabase().stepDetailDao().query(stepData.getStepDetailTimestamp());
        stepDetailDataList.sort(Comparator.comparingLong(StepDetailData::getTimestamp));
        stepData.setStepDetails(stepDetailDataList);
        return stepData;
    }

    @Override
    public Flowable queryAllTemperatureData() {
        // Holds TemperatureData despite its local name; uid-scoped and sorted newest first.
        List<TemperatureData> bloodDataList = getDatabase().temperatureDao().getAll(UserOperationManager.get().getUid());
        bloodDataList.sort(Comparator.comparingLong(TemperatureData::getTimestamp).reversed());
        return Flowable.just(bloodDataList).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public void saveSportList(List list) {
        List<SportDetailData> sportDataList = list;
        // Loads every stored sport record for the current uid to match against; with none stored
        // the incoming list is inserted as it is.
        List<SportDetailData> dataList = queryUserSportDetails();
        if (dataList.size() > 0) {
            for (SportDetailData sportDetailData : sportDataList) {
                for (SportDetailData dbData : dataList) {

                    String sdate = sportDetailData.getDateTimes();
                    String ddate = dbData.getDateTimes();

                    // Records without dateTimes on either side are never matched and keep their
                    // own id.
                    if (sdate == null || ddate == null) continue;

                    //沿用数据库中同一时间记录的id
                    if (ddate.equals(sdate)) {
                        // Matching is exact string equality, so differently formatted times never
                        // match. If several stored rows share the same dateTimes, the last one in
                        // the DAO's order supplies the id.
                        sportDetailData.setId(dbData.getId());
                    }
                }
            }

            // Both branches insert the whole list; only the id reuse above differs. Each incoming
            // record is compared with each stored one, so the cost grows with both sizes.
            getDatabase().sportDetailDao().insertAll(sportDataList);
        } else {
            getDatabase().sportDetailDao().insertAll(sportDataList);
        }
    }

    @Override
    public List queryUserSportDetails() {
        // Synchronous, unlike the Flowable queries: the DAO runs on the caller's thread and the
        // list is returned directly.
        return getDatabase().sportDetailDao().query(UserOperationManager.get().getUid());
    }

    @Override
    public Flowable uploadSleepList(String deviceUniqueId, List list) {
        JSONArray jsonArray = new JSONArray();

        // The try wraps the whole loop, so a JSONException stops at the failing record and the
        // array built so far is still uploaded.
        try {

            List<SleepData> mSleepDataList = list;

            for (SleepData data : mSleepDataList) {
                JSONObject jsonObject = new JSONObject();

                String fallSleepTime = data.getFallSleepTime();
                String awakeTime = data.getAwakeTime();

                // A 16-character time in the pattern yyyy-MM-dd HH:mm gains :00 to match
                // yyyy-MM-dd HH:mm:ss; other lengths are sent unchanged, and a null drops the key.
                if (fallSleepTime != null && fallSleepTime.length() == 16) {
                    fallSleepTime += ":00";
                }

                if (awakeTime != null && awakeTime.length() == 16) {
                    awakeTime += ":00";
                }

                jsonObject.put("fallSleepTime", fallSleepTime);
                jsonObject.put("awakeTime", awakeTime);
                jsonObject.put("lightDuration", data.getLightSleepDuration());
                jsonObject.put("deepDuration", data.getDeepSleepDuration());
                jsonObject.put("awakeDuration", data.getAwakeDuration());
                jsonObject.put("awakeCount", data.getAwakeCount());
                jsonObject.put("dateTime", data.getDateTimes());

                List<SleepDetailData> sleepDetailDataList = data.getSleepDetails();

                // The details array is put as its JSON text, so the server receives a string field
                // rather than a nested array; a null or empty list sends an empty string.
                if (sleepDetailDataList != null && sleepDetailDataList.size() > 0) {
                    JSONArray detailArray = new JSONArray();
                    for (SleepDetailData detailData : sleepDetailDataList) {
                        JSONObject detailJS = new JSONObject();
                        detailJS.put("beginTime", detailData.getBeginDateTimes());
                        detailJS.put("endTime", detailData.getEndDateTimes());
                        detailJS.put("sleepDuration", detailData.getSleepDuration());
                        detailJS.put("sleepMode", detailData.getSleepBeginMode());
                        detailArray.put(detailJS);
                    }

                    jsonObject.put("details", detailArray.toString());
                } else {
                    jsonObject.put("details", "");
                }

                jsonArray.put(jsonObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonArray.toString());

        return getApiService().uploadSleepData(deviceUniqueId, body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryHeartBetween(String startTime, String endTime) {

        // Both ends are parsed as day starts with the yyyy-MM-dd pattern; whether the end day
        // itself is included is decided by the DAO query. The other Between queries do the same,
        // except querySportDetailsBetween.
        long querySt = DateUtils.parseTimestamp(startTime, "yyyy-MM-dd");
        long queryEd = DateUtils.parseTimestamp(endTime, "yyyy-MM-dd");

        List<HeartData> dataList = getDatabase().heartDao().query(querySt, queryEd, UserOperationManager.get().getUid());
        // Newest first, like the other heart lists.
        dataList.sort(Comparator.comparingLong(HeartData::getTimestamp).reversed());

        return Flowable.just(dataList);
    }

    @Override
    public List queryMedalsByType(int type) {
        // Synchronous and uid-scoped; queryMedalsByTypePage passes an extra page argument to the
        // DAO.
        return getDatabase().medalDao().query(UserOperationManager.get().getUid(), type);
    }

    @Override
    public SleepData loadSleepDetails(SleepData sleepData) {
        // Keyed by sleepDetailTimestamp and ordered by each stage's begin time rather than by a
        // timestamp; the same SleepData comes back mutated.
        List<SleepDetailData> sleepDetailDataList = getDatabase().sleepDetailDao().query(sleepData.getSleepDetailTimestamp());
        sleepDetailDataList.sort(Comparator.comparingLong(SleepDetailData::getBeginTime));
        sleepData.setSleepDetails(sleepDetailDataList);
        return sleepData;
    }

    @Override
    public Flowable queryAllSportDetails() {
        // getAll takes no uid, so this call does not limit the result to the current user; sorted
        // newest sportTimes first.
        List<SportDetailData> detailDataArrayList = getDatabase().sportDetailDao().getAll();
        detailDataArrayList.sort(Comparator.comparingLong(SportDetailData::getSportTimes).reversed());
        return Flowable.just(detailDataArrayList);
    }

    @Override
    public List queryMedalsByTypePage(int type, int page) {
        return getDatabase().medalDao().query(UserOperationManager.get().getUid(), type, page);
    }

    @Override
    public Flowable queryGlucoseByDay(String time) {
        // The day is parsed to its start; the result is neither sorted nor given its details.
        long querySt = DateUtils.parseTimestamp(time, "yyyy-MM-dd");
        List<GlucoseData> glucoseList = getDatabase().glucoseDao().query(querySt, UserOperationManager.get().getUid());
        return Flowable.just(glucoseList);
    }

    @Override
    public Flowable queryUnuploadedSleep() {
        List<SleepData> sleepDataList = getDatabase().sleepDao().query(false, 0);
        // the nights go up with their stages, and saveSleepDataList stores them again with their flag
        sleepDataList.forEach(this::loadSleepDetails);
        return Flowable.just(sleepDataList);
    }

    @Override
    public Flowable uploadMedalList(List list) {
        // Each medal becomes a flat object; the token comes from UserOperationManager rather than
        // a parameter, and nothing is written locally.
        JSONArray jsonArray = new JSONArray();
        try {
            List<MedalData> dataList = list;

            for (MedalData data : dataList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", data.getType());
                jsonObject.put("iconId", data.getIconId());
                jsonObject.put("sportType", data.getSportType());
                jsonObject.put("unitType", data.getUnitType());
                jsonObject.put("dateTime", data.getDateTime());
                jsonObject.put("recordTime", data.getRecordTime());
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonArray.toString());

        return getApiService().uploadMedal(UserOperationManager.get().getToken(), body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public void saveTemperatureList(List list) {
        List<TemperatureData> mTemperatureDataList = list;
        for (TemperatureData data : mTemperatureDataList) {

            // Same order as saveStepDataList: details first, then the day row, each insert outside
            // any transaction.
            List<TemperatureDetailData> detailDataList = data.getTempDetailData();
            getDatabase().temperatureDetailDao().insertAll(detailDataList);
            getDatabase().temperatureDao().insert(data);
        }
    }

    @Override
    public Flowable loginByDeviceId(String deviceUniqueId) {
        // Logs in by device id alone, plus app and appVersion.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("deviceUniqueId", deviceUniqueId);
            jsonObject.put("app", SettingsManager.cachedNumber);
            jsonObject.put("appVersion", SettingsManager.versionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().loginAnonymously(body).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * A null type queries by uid and category only.
     */
    @Override
    public Flowable queryStoredQrCodes(int category, Integer type) {
        List<QRCodeData> qrCodeDataList;

        if (type != null) {
            qrCodeDataList = getDatabase().qRCodeDao().queryCategoryType(UserOperationManager.get().getUid(), category, type);
        } else {
            qrCodeDataList = getDatabase().qRCodeDao().queryCategory(UserOperationManager.get().getUid(), category);
        }
        return Flowable.just(qrCodeDataList);
    }

    @Override
    public void saveGlucoseList(List list) {
        // The whole list is written in one transaction, so if an insert throws, Room rolls back
        // every record of this call and rethrows.
        getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                List<GlucoseData> glucoseDataList = list;
                for (GlucoseData glucoseData : glucoseDataList) {
                    // Details go first, then the day row, as in the other list saves.
                    List<GlucoseDetailData> glucoseDetailDataList = glucoseData.getGlucoseDetailDataList();

                    getDatabase().glucoseDetailDao().insertAll(glucoseDetailDataList);
                    getDatabase().glucoseDao().insert(glucoseData);
                }
            }
        });
    }

    @Override
    public Flowable queryAllOxygenData() {
        List<OxygenData> oxygenDataList = getDatabase().oxygenDao().getAll(UserOperationManager.get().getUid());
        oxygenDataList.sort(Comparator.comparingLong(OxygenData::getTimestamp).reversed());
        return Flowable.just(oxygenDataList).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable submitEmailVerifyCode(String email, String verifyCode) {
        // No appVersion in this body; versionName is passed to checkEmailVerifyCode as its own
        // argument.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("email", email);
            jsonObject.put("verifyCode", verifyCode);
            jsonObject.put("app", SettingsManager.cachedNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().checkEmailVerifyCode(SettingsManager.versionName, body).compose(RxSchedulers.ioToMainTransformer());

    }

    @Override
    public Flowable queryUnuploadedGlucose() {
        // Sorted newest first but returned without details, unlike queryUnuploadedSteps and
        // queryUnuploadedSleep.
        List<GlucoseData> glucoseDataList = getDatabase().glucoseDao().query(false, 0);
        glucoseDataList.sort(Comparator.comparingLong(GlucoseData::getTimestamp).reversed());
        return Flowable.just(glucoseDataList);
    }

    @Override
    public void deleteStepsByDay(String time) {
        // The day is parsed to its start; the day row is matched on that key plus uid and the
        // stored mac, its details on the key alone. The two deletes are separate calls, not one
        // transaction.
        long querySt = DateUtils.parseTimestamp(time, "yyyy-MM-dd");
        getDatabase().stepDao().delete(querySt, UserOperationManager.get().getUid(), UserOperationManager.get().getMac());
        getDatabase().stepDetailDao().delete(querySt);
    }

    @Override
    public Flowable loginByGoogleAccount(String googleId, String googleName, String googlePic) {
        JSONObject jsonObject = new JSONObject();

        try {
            // Posts to the same loginGoogle endpoint as loginByGoogleIdToken, but with the account
            // id, name and picture instead of an id token.
            jsonObject.put("googleId", googleId);
            jsonObject.put("googleName", googleName);
            jsonObject.put("googlePic", googlePic);
            jsonObject.put("app", SettingsManager.cachedNumber);
            jsonObject.put("appVersion", SettingsManager.versionName);
        } catch (JSONException e) {
            LogUtils.error(TAG, "JSONException " + e.getMessage());
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().loginGoogle(body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable loginByEmail(String email, String password) {
        JSONObject jsonObject = new JSONObject();

        try {
            // Email and password with app and appVersion; JSONException is only printed.
            jsonObject.put("email", email);
            jsonObject.put("password", password);
            jsonObject.put("app", SettingsManager.cachedNumber);
            jsonObject.put("appVersion", SettingsManager.versionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().loginEmail(body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable querySportDetailsBetween(String startTime, String endTime) {

        // Unlike the other Between queries, the bounds are full date-times parsed with DateUtils'
        // default pattern: the start at 00:00:00 and the end at 23:59:59, so passing the same day
        // twice covers that whole day.
        long startSeconds = DateUtils.parseTimestamp(startTime + " 00:00:00");
        long endSeconds = DateUtils.parseTimestamp(endTime + " 23:59:59");

        List<SportDetailData> sportDetailDataList = getDatabase().sportDetailDao().query(startSeconds, endSeconds, UserOperationManager.get().getUid());

        // Newest sportTimes first.
        sportDetailDataList.sort(Comparator.comparingLong(SportDetailData::getSportTimes).reversed());

        return Flowable.just(sportDetailDataList);
    }

    @Override
    public void deleteAllWeightPlans() {
        // deleteAll takes no uid, so every stored weight plan is removed; deleteAllWeights does
        // the same for weights.
        getDatabase().weightPlanDao().deleteAll();
    }

    @Override
    public Flowable downloadMedals() {
        // An empty JSON object, {}, is posted; only the token identifies the request.
        JSONObject jsonObject = new JSONObject();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApiService().downloadMedal(UserOperationManager.get().getToken(), body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public GlucoseData loadGlucoseDetails(GlucoseData glucoseData) {
        // Details sorted oldest first and attached to the same GlucoseData, which is returned.
        List<GlucoseDetailData> glucoseDetailDataList = getDatabase().glucoseDetailDao().query(glucoseData.getGlucoseDetailTimestamp());
        glucoseDetailDataList.sort(Comparator.comparingLong(GlucoseDetailData::getTimestamp));
        glucoseData.setGlucoseDetailDataList(glucoseDetailDataList);
        return glucoseData;
    }

    /**
     * A null type returns every code for the current uid.
     */
    @Override
    public Flowable queryStoredQrCodesByType(Integer type) {
        List<QRCodeData> qrCodeDataList;

        if (type != null) {
            qrCodeDataList = getDatabase().qRCodeDao().query(type, UserOperationManager.get().getUid());
        } else {
            qrCodeDataList = getDatabase().qRCodeDao().query(UserOperationManager.get().getUid());
        }
        return Flowable.just(qrCodeDataList);
    }

    @Override
    public Flowable submitPhoneVerifyCode(int type, String nationCode, String phone, String verifyCode) {
        JSONObject jsonObject = new JSONObject();

        try {
            // type, nation code, phone and the code, with app; versionName goes to
            // checkPhoneVerifyCode separately.
            jsonObject.put("type", type);
            jsonObject.put("nationCode", nationCode);
            jsonObject.put("phone", phone);
            jsonObject.put("verifyCode", verifyCode);
            jsonObject.put("app", SettingsManager.cachedNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().checkPhoneVerifyCode(SettingsManager.versionName, body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable uploadTemperatureList(String deviceUniqueId, List list) {
        JSONArray jsonArray = new JSONArray();

        try {
            List<TemperatureData> dataList = list;

            for (TemperatureData temperatureData : dataList) {
                JSONObject jsonObject = new JSONObject();

                // Body and shell temperatures are both sent as max, min and avg pairs for the day.
                jsonObject.put("max", temperatureData.getMaxTemp());
                jsonObject.put("min", temperatureData.getMinTemp());
                jsonObject.put("avg", temperatureData.getAvgTemp());

                jsonObject.put("maxShellTemp", temperatureData.getMaxShellTemp());
                jsonObject.put("minShellTemp", temperatureData.getMinShellTemp());
                jsonObject.put("avgShellTemp", temperatureData.getAvgShellTemp());

                jsonObject.put("dateTime", temperatureData.getDateTimes());
                //temperature details
                List<TemperatureDetailData> detailList = temperatureData.getTempDetailData();
                // Details are flattened into one string: each reading is
                // bodyTemp-shellTemp|dateTimes and readings are joined by commas, so two readings
                // give b1-s1|t1,b2-s2|t2. isFirst keeps a comma from leading the string; no
                // details give an empty string.
                StringBuilder builder = new StringBuilder();
                boolean isFirst = true;
                if (detailList != null && detailList.size() > 0) {
                    for (TemperatureDetailData detail : detailList) {

                        if (isFirst) {
                            builder.append(detail.getBodyTemp());
                            builder.append("-");
                            builder.append(detail.getShellTemp());
                            builder.append("|");
                            builder.append(detail.getDateTimes());
                            isFirst = false;
                        } else {
                            builder.append(",");
                            builder.append(detail.getBodyTemp());
                            builder.append("-");
                            builder.append(detail.getShellTemp());
                            builder.append("|");

                            builder.append(detail.getDateTimes());
                        }
                    }
                }

                jsonObject.put("details", builder.toString());

                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonArray.toString());

        return getApiService().uploadTempData(deviceUniqueId, body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable loginByTwitter(String twitterId) {
        JSONObject jsonObject = new JSONObject();

        try {
            // Same shape as the other logins, keyed twitterId.
            jsonObject.put("twitterId", twitterId);
            jsonObject.put("app", SettingsManager.cachedNumber);
            jsonObject.put("appVersion", SettingsManager.versionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().loginTwitter(body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public HeartData loadHeartDetails(HeartData heartData, int type) {
        // Details keyed by the day's detail timestamp, kept in the order the DAO returns them; the
        // window below takes the last element as the latest reading.
        List<HeartDetailData> heartDetailDataList = getDatabase().heartDetailDao().query(heartData.getDetailTimestamp());
        List<HeartDetailData> details = new ArrayList<>();
        Map<Long, HeartDetailData> map = new LinkedHashMap<>();
        if (heartDetailDataList != null && heartDetailDataList.size() > 0) {
            long times = heartData.getDetailTimestamp();
            // The window ends at the last reading and starts 21600 before it (six hours when
            // timestamps are seconds), but never before the day key. Example: key 0 and last
            // reading 30000 give [8400, 30000]; a last reading of 10000 gives -11600, so the
            // window stays [0, 10000].
            long endTime = heartDetailDataList.get(heartDetailDataList.size() - 1).getTimestamp();
            long beginTime = endTime - 21600;
            LogUtils.d(TAG, "times = " + times + "end = " + endTime + "begin = " + beginTime);
            if (beginTime >= times) {
                times = beginTime;
            }
            for (HeartDetailData detail : heartDetailDataList) {
                long t = detail.getTimestamp();
                // Readings are keyed by DateUtils.normalizeTimestamp, so several that normalise to
                // one key collapse: a later one replaces the value while LinkedHashMap keeps that
                // key's first position.
                long normalizedTime = DateUtils.normalizeTimestamp(t);
                if (t >= times && t <= endTime) {
                    map.put(normalizedTime, detail);
                }
            }
            details = new ArrayList<>(map.values());
        }
        LogUtils.d(TAG, "siez = " + details.size());
        // A null or empty detail list leaves details as a new empty list, so the day never gets a
        // null list here.
        heartData.setHeartDetails(details);
        return heartData;
    }

    @Override
    public Flowable loginByPhoneVerifyCode(String phone, String nationCode, String verifyCode) {
        JSONObject jsonObject = new JSONObject();

        try {
            // Phone, code and nation code with app and appVersion; versionName is also passed to
            // loginPhoneVerCode.
            jsonObject.put("phone", phone);
            jsonObject.put("verifyCode", verifyCode);
            jsonObject.put("nationCode", nationCode);
            jsonObject.put("app", SettingsManager.cachedNumber);
            jsonObject.put("appVersion", SettingsManager.versionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().loginPhoneVerCode(SettingsManager.versionName, body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable uploadGlucoseDataList(String deviceId, List list) {

        JSONArray jsonArray = new JSONArray();

        try {
            List<GlucoseData> dataList = list;

            for (GlucoseData glucoseData : dataList) {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("max", glucoseData.getMaxGlucose());
                jsonObject.put("min", glucoseData.getMinGlucose());
                jsonObject.put("avg", glucoseData.getAvgGlucose());

                jsonObject.put("dateTime", glucoseData.getDateTimes());
                //glucose details
                List<GlucoseDetailData> detailList = glucoseData.getGlucoseDetailDataList();
                // Each reading becomes glucose|dateTimes and readings are joined by commas, in the
                // order the list already holds.
                StringBuilder builder = new StringBuilder();
                boolean isFirst = true;
                if (detailList != null && detailList.size() > 0) {
                    for (GlucoseDetailData detail : detailList) {
                        if (isFirst) {
                            builder.append(detail.getGlucose());
                            builder.append("|");
                            builder.append(detail.getDateTimes());
                            isFirst = false;
                        } else {
                            builder.append(",");
                            builder.append(detail.getGlucose());
                            builder.append("|");
                            builder.append(detail.getDateTimes());
                        }
                    }
                }

                jsonObject.put("details", builder.toString());

                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonArray.toString());
        return getApiService().uploadGlucoseData(deviceId, body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable bindUserDevice(String token, int devicePlan, int number, String uuid, String mac, String version, String sessionKey, String thirdNumber) {
        // The token goes as the bindDevice argument, not in the body; the seven device fields are
        // sent as given, and a null string drops its key.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("devicePlan", devicePlan);
            jsonObject.put("number", number);
            jsonObject.put("uuid", uuid);
            jsonObject.put("mac", mac);
            jsonObject.put("version", version);
            jsonObject.put("sessionKey", sessionKey);
            jsonObject.put("thirdNumber", thirdNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApiService().bindDevice(token, body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryFirmwareUpdate(String token, int from, int to) {

        // No body; token, from and to are handed straight to updateFirmware.
        return getApiService().updateFirmware(token, from, to).compose(RxSchedulers.ioToMainTransformer());
    }


    @Override
    public void deleteAllWeights() {
        getDatabase().weightDao().deleteAll();
    }

    @Override
    public Flowable queryOxygenBetween(String startTime, String endTime) {
        long querySt = DateUtils.parseTimestamp(startTime, "yyyy-MM-dd");
        long queryEd = DateUtils.parseTimestamp(endTime, "yyyy-MM-dd");
        // Not sorted and given no details.
        List<OxygenData> oxygenDataList = getDatabase().oxygenDao().query(querySt, queryEd, UserOperationManager.get().getUid());
        return Flowable.just(oxygenDataList);
    }

    @Override
    public Flowable receiveIntegralPoints(int type, int amount) {
        // The token comes from UserOperationManager; only type and amount form the body.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("type", type);
            jsonObject.put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().pointComplete(UserOperationManager.get().getToken(), body).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Inserts every sleep record and its details in one transaction. Unlike saveSleepList, it does
     * not check for existing timestamps.
     */
    @Override
    public void saveSleepDataList(List list) {
        getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                List<SleepData> mSleepDataList = list;
                for (SleepData data : mSleepDataList) {
                    List<SleepDetailData> dataList = data.getSleepDetails();

                    getDatabase().sleepDetailDao().insertAll(dataList);
                    getDatabase().sleepDao().insert(data);
                }
            }
        });
    }

    @Override
    public Flowable queryMenstrualHistory(String time) {
        // {} body; time is passed to getMensturalHistory as its own argument.
        JSONObject jsonObject = new JSONObject();

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().getMensturalHistory(time, body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryGlucoseBetween(String startTime, String endTime) {
        long querySt = DateUtils.parseTimestamp(startTime, "yyyy-MM-dd");
        long queryEd = DateUtils.parseTimestamp(endTime, "yyyy-MM-dd");
        List<GlucoseData> dataList = getDatabase().glucoseDao().query(querySt, queryEd, UserOperationManager.get().getUid());
        return Flowable.just(dataList);
    }

    @Override
    public List queryAllMedals() {
        // Synchronous and uid-scoped.
        return getDatabase().medalDao().getAll(UserOperationManager.get().getUid());
    }

    /**
     * 计算血压列表参数
     */
    @Override
    public BloodData saveBloodData(BloodData bloodData, int dynRate) {
        // Writes nothing despite its name: it reads the day's blood details and returns the same
        // BloodData with 144 fixed slots attached.
        List<BloodDetailData> bloodDetailDataList = getDatabase().bloodDetailDao().query(bloodData.getBloodDetailTimestamp());
        List<BloodDetailData> details = new ArrayList<>();
        //10分钟为一个区间  24*60 / 10 = 144条数据
        long times = bloodData.getBloodDetailTimestamp();
        // Slot i covers [key + 600 i, key + 600 (i + 1)), so the slots span 86400 from the day key
        // and readings outside that range are left out.
        long ss = 10 * 60;
        long begin = times;

        for (int i = 0; i < 144; i ++) {
            begin = i * ss + times;
            long end = begin + ss;
            BloodDetailData bloodDetailData = new BloodDetailData();
            // Every slot reuses the day's id, and its dateTimes is formatted from begin * 1000,
            // treating begin as seconds.
            bloodDetailData.setId(bloodData.getId());
            String times2 = DateUtils.formatTimestamp("" + (1000 * begin), "");
            bloodDetailData.setDateTimes(times2);
            bloodDetailData.setTimestamp(begin);
            int sbp = 0, dbp = 0, counts = 0;
            // Every reading is scanned for every slot, so the work is 144 times the detail count.
            for (BloodDetailData detailData : bloodDetailDataList) {
                long t = detailData.getTimestamp();
                if (t >= begin && t < end) {
                    int sbp1 = detailData.getSBP();
                    int dbp1 = detailData.getDBP();
                    sbp += sbp1;
                    dbp += dbp1;
                    counts++;
                }
            }

            // Integer averages truncate: readings of 121 and 124 give 245 / 2 = 122. Empty slots
            // skip the setters and keep BloodDetailData's default SBP and DBP.
            if (counts > 0) {
                // 收缩
                sbp = sbp / counts;
                dbp = dbp / counts;
                bloodDetailData.setSBP(sbp);
                bloodDetailData.setDBP(dbp);
            }
            details.add(bloodDetailData);
        }
        bloodData.setBloodDetails(details);
        return bloodData;
    }

    @Override
    public Flowable loginByQq(String qqOpenid, String accessToken) {
        JSONObject jsonObject = new JSONObject();

        try {
            // Adds SettingsManager.qqAppId as oauthConsumerKey next to the open id and access
            // token.
            jsonObject.put("qqOpenid", qqOpenid);
            jsonObject.put("accessToken", accessToken);
            jsonObject.put("oauthConsumerKey", SettingsManager.qqAppId);
            jsonObject.put("app", SettingsManager.cachedNumber);
            jsonObject.put("appVersion", SettingsManager.versionName);
        } catch (JSONException e) {
            LogUtils.error(TAG, "JSONException " + e.getMessage());
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().loginQQ(body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable checkEmailRegistration(String email) {
        // No body: email and cachedNumber are passed as plain arguments.
        return getApiService().checkRegisterEmail(email, SettingsManager.cachedNumber).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryStepsByDay(String time) {

        // The day's step record is keyed by the day's start in seconds, as the watch and the
        // server sync store it.
        long querySt = DateUtils.parseTimestamp(time, "yyyy-MM-dd");
        List<StepData> stepDataList = getDatabase().stepDao().query(querySt, UserOperationManager.get().getUid());

        return Flowable.just(stepDataList).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryUserSleeps(int page) {
        List<SleepData> sleepDataList = getDatabase().sleepDao().query(UserOperationManager.get().getUid());
        // The whole uid-scoped list is returned, newest first.
        sleepDataList.sort(Comparator.comparingLong(SleepData::getTimestamp).reversed());
        return Flowable.just(sleepDataList).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable deleteAllWatchFaces() {
        // Runs at call time; emits true once the table is cleared.
        getDatabase().watchFaceDao().deleteAll();
        return Flowable.just(true);
    }

    @Override
    public Flowable uploadStepDataList(String deviceUniqueId, List list) {
        JSONArray jsonArray = new JSONArray();

        try {

            List<StepData> mStepDataList = list;

            // Today's date as DateUtils.formatDate text, compared with each record's dateTimes.
            String today = DateUtils.formatDate(new Date());

            for (StepData stepData : mStepDataList) {

                // A day is sent when it has steps, or when it has none but is today; past
                // zero-step days and any negative total are skipped. Example: yesterday at 0 is
                // dropped, today at 0 is sent.
                if ((stepData.getTotalStep() == 0 && today.equals(stepData.getDateTimes()))
                        || stepData.getTotalStep() > 0) {
                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("step", stepData.getTotalStep());
                    double distance = stepData.getTotalDistance();
                    // Distance is multiplied by 1000 and rounded: 1.2346 gives Math.round(1234.6)
                    // = 1235.
                    jsonObject.put("distance", Math.round(1000 * distance));
                    jsonObject.put("calories", stepData.getTotalCalorie());
                    // duration is derived from distance, not from a stored time: a distance of 5.0
                    // gives Math.round(3.10685) = 3.
                    jsonObject.put("duration", Math.round(distance * 0.62137));

                    jsonObject.put("dateTime", stepData.getDateTimes());
                    //step details
                    List<StepDetailData> dataList = stepData.getStepDetails();

                    if (dataList != null && dataList.size() > 0) {
                        JSONArray detailArray = new JSONArray();
                        for (StepDetailData data : dataList) {
                            // Only detail entries with real steps are sent; if every entry is
                            // zero, details is the text [] rather than the empty string used when
                            // there are no entries.
                            if (data.getRealStep() > 0) {
                                JSONObject detailJS = new JSONObject();
                                detailJS.put("dateTime", data.getDateTimes());
                                detailJS.put("step", data.getRealStep());
                                detailJS.put("distance", Math.round(data.getRealDistance() * 1000.0));
                                detailJS.put("calories", data.getRealCalorie());

                                detailArray.put(detailJS);
                            }
                        }
                        jsonObject.put("details", detailArray.toString());
                    } else {
                        jsonObject.put("details", "");
                    }

                    jsonArray.put(jsonObject);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonArray.toString());
        return getApiService().uploadStepData(deviceUniqueId, body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable querySleepByDay(String time) {
        long querySt = DateUtils.parseTimestamp(time, "yyyy-MM-dd");

        List<SleepData> dataList = getDatabase().sleepDao().query(querySt, UserOperationManager.get().getUid());
        return Flowable.just(dataList);
    }

    @Override
    public Flowable querySportDetailsNewestFirst() {
        // queryFillter is called with the uid and -1 as they stand, then the list is sorted newest
        // sportTimes first.
        List<SportDetailData> dataList = getDatabase().sportDetailDao().queryFillter(UserOperationManager.get().getUid(), -1);
        dataList.sort(Comparator.comparingLong(SportDetailData::getSportTimes).reversed());
        return Flowable.just(dataList).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable loginByFacebook(String facebookId) {
        JSONObject jsonObject = new JSONObject();

        try {
            // Same shape as the other logins, keyed facebookId.
            jsonObject.put("facebookId", facebookId);
            jsonObject.put("app", SettingsManager.cachedNumber);
            jsonObject.put("appVersion", SettingsManager.versionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().loginFacebook(body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public void saveQrCodeList(List list) {
        List<QRCodeData> qrCodeDataArrayList = list;
        // The table is cleared first, so the list replaces stored codes rather than merging, and a
        // null list just empties it. The clear and the inserts are separate calls, not one
        // transaction.
        getDatabase().qRCodeDao().deleteAll();
        if (qrCodeDataArrayList != null) {
            for (QRCodeData qrCodeData : qrCodeDataArrayList) {
                getDatabase().qRCodeDao().insert(qrCodeData);
            }
        }
    }

    @Override
    public Flowable cancelAccount(String uuid) {
        // Only the uuid is sent.
        return getApiService().cancelAccount(uuid).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryBloodDataBetween(String startTime, String endTime) {
        long querySt = DateUtils.parseTimestamp(startTime, "yyyy-MM-dd");
        long queryEd = DateUtils.parseTimestamp(endTime, "yyyy-MM-dd");

        List<BloodData> dataList = getDatabase().bloodDao().query(querySt, queryEd, UserOperationManager.get().getUid());
        // Newest first.
        dataList.sort(Comparator.comparingLong(BloodData::getTimestamp).reversed());
        return Flowable.just(dataList);
    }

    @Override
    public List saveTemperatureData(TemperatureData temperatureData, int mCurrentType) {
        // Writes nothing: reads the day's temperature details, sorted oldest first, and returns 48
        // chart points of 1800 each.
        List<TemperatureDetailData> detailDataList = getDatabase().temperatureDetailDao().query(temperatureData.getDetailTimestamp());
        detailDataList.sort(Comparator.comparingLong(TemperatureDetailData::getTimestamp));

        List<Tempature> temperatureList = new ArrayList<>();
        long times = temperatureData.getDetailTimestamp();
        long ss = 1800;
        long begin = times;

        // Slot i covers [key + 1800 i, key + 1800 (i + 1)); the 48 slots span 86400 from the day
        // key.
        for (int i = 0; i < 48; i++) {
            begin = i * ss + times;
            long end = begin + ss;

            Tempature temperature = new Tempature();

            String times2 = DateUtils.formatTimestamp("" + (1000 * begin), "");
            temperature.setDateTime(times2);

            double temp = 0;
            double max = 0, min = 0;
            for (TemperatureDetailData detailData : detailDataList) {
                long t = detailData.getTimestamp();
                if (t >= begin && t < end) {
                    // Because details are sorted, value ends as the slot's latest reading. max
                    // starts at 0 and min uses 0 as not yet set, so the first reading sets min and
                    // later ones lower it.
                    temp = detailData.getBodyTemp();

                    max = Math.max(max, temp);
                    if (min == 0) {
                        min = temp;
                    } else {
                        min = Math.min(min, temp);
                    }
                }
            }

            // When all readings in a slot are equal, min is pulled down by 1 so max and min
            // differ: a single 36.5 gives max 36.5, min 35.5, value 36.5. An empty slot stays 0,
            // 0, 0.
            if (min > 0 && min == max) {
                min -= 1;
            }

            temperature.setMax(max);
            temperature.setMin(min);
            temperature.setValue(temp);

            temperatureList.add(temperature);
        }

        return temperatureList;
    }

    @Override
    public void saveDeviceAdapter(DeviceAdapterData deviceAdapterData) {
        // A null adapter is ignored.
        if (deviceAdapterData == null) return;

        AppConfig appConfig = deviceAdapterData.getApp();

        // The app flags from the nested AppConfig are copied onto the entity's own fields before
        // insert; without an AppConfig those fields keep what the entity already holds.
        if (appConfig != null) {
            deviceAdapterData.setAppFound(appConfig.isAppFound());
            deviceAdapterData.setAppMember(appConfig.isAppMember());
            deviceAdapterData.setAppWatchFaceNonFree(appConfig.isAppWatchFaceNonFree());
            deviceAdapterData.setAppHaveFun(appConfig.isAppHaveFun());
            deviceAdapterData.setAppRecreational(appConfig.isAppRecreational());
            deviceAdapterData.setAppWatchFaceMember(appConfig.isAppWatchFaceMember());
            deviceAdapterData.setAppWatchGameMember(appConfig.isAppWatchGameMember());
        }

        getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                // Every stored adapter with the same devicePlan and number is removed and the new
                // one inserted in one transaction, leaving one row for that pair. parseLong throws
                // on a null or non-numeric updateTime, which aborts the transaction before
                // anything is deleted or inserted.
                List<DeviceAdapterData> deviceAdapterDataList = getDatabase().deviceAdapterDao().query(deviceAdapterData.getDevicePlan(), deviceAdapterData.getNumber());
                deviceAdapterDataList.sort(Comparator.comparingLong(
                        (DeviceAdapterData data) -> Long.parseLong(data.getUpdateTime())).reversed());
                if (deviceAdapterDataList.size() > 0) {
                    getDatabase().deviceAdapterDao().deleteAll(deviceAdapterDataList);
                }

                getDatabase().deviceAdapterDao().insert(deviceAdapterData);
            }
        });
    }

    @Override
    public Flowable queryUnsyncedOxygens() {
        // query(false, 90) is used as it stands; no uid is passed.
        List<OxygenData> oxygenDataList = getDatabase().oxygenDao().query(false, 90);
        // each day goes up with its readings
        oxygenDataList.forEach(this::saveOxygenData);
        // saveOxygenData only reads and attaches each day's sorted details; the days are then
        // ordered newest first.
        oxygenDataList.sort(Comparator.comparingLong(OxygenData::getTimestamp).reversed());
        return Flowable.just(oxygenDataList);
    }

    @Override
    public List queryMedalsByUnitAndSport(String unitType, int sportType) {
        // Synchronous and uid-scoped.
        return getDatabase().medalDao().query(UserOperationManager.get().getUid(), unitType, sportType);
    }

    @Override
    public Flowable queryUnsyncedBloods() {
        List<BloodData> dataList = getDatabase().bloodDao().query(false, 0);
        // each day goes up with its readings
        dataList.forEach(data -> data.setBloodDetails(getDatabase().bloodDetailDao().query(data.getBloodDetailTimestamp())));
        // Details are attached in DAO order without sorting, unlike the load helpers; the days are
        // ordered newest first.
        dataList.sort(Comparator.comparingLong(BloodData::getTimestamp).reversed());
        return Flowable.just(dataList);
    }

    @Override
    public Flowable findByDevicePlanAndNumber(String token, int max) {
        // Pass-through of token and max.
        return getApiService().findByDevicePlanAndNumber(token, max).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable findCurrentUser(String uuid) {
        return getApiService().findCurrentUser(uuid).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable downloadAppConfig() {
        // No arguments; the config is returned as the service gives it and is not stored here.
        return getApiService().appConfig().compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * This deletes at call time, like deleteQrCodesByCategory: it removes the current uid's codes for this
     * page and always emits true.
     */
    @Override
    public Flowable deleteQrCodesByType(int type) {
        getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                int qrCodeType = type;
                List<QRCodeData> qrCodeDataList = getDatabase().qRCodeDao().query(qrCodeType, UserOperationManager.get().getUid());
                getDatabase().qRCodeDao().deleteAll(qrCodeDataList);
            }
        });
        return Flowable.just(true);
    }

    @Override
    public Flowable uploadBloodDataList(String deviceUniqueId, List list) {
        JSONArray jsonArray = new JSONArray();

        try {
            List<BloodData> dataList = list;

            for (BloodData bloodData : dataList) {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("maxSBP", bloodData.getMaxSBP());
                jsonObject.put("maxDBP", bloodData.getMaxDBP());

                jsonObject.put("minSBP", bloodData.getMinSBP());
                jsonObject.put("minDBP", bloodData.getMinDBP());

                jsonObject.put("avgSBP", bloodData.getAvgSBP());
                jsonObject.put("avgDBP", bloodData.getAvgDBP());

                jsonObject.put("dateTime", bloodData.getDateTimes());
                //blood pressure details
                List<BloodDetailData> detailList = bloodData.getBloodDetails();
                // Each reading becomes SBP|DBP|dateTimes and readings are joined by commas, so two
                // readings give s1|d1|t1,s2|d2|t2.
                StringBuilder builder = new StringBuilder();
                boolean isFirst = true;
                if (detailList != null && detailList.size() > 0) {
                    for (BloodDetailData detail : detailList) {
                        if (isFirst) {
                            builder.append(detail.getSBP());
                            builder.append("|");
                            builder.append(detail.getDBP());
                            builder.append("|");
                            builder.append(detail.getDateTimes());
                            isFirst = false;
                        } else {
                            builder.append(",");
                            builder.append(detail.getSBP());
                            builder.append("|");
                            builder.append(detail.getDBP());
                            builder.append("|");
                            builder.append(detail.getDateTimes());
                        }
                    }
                }

                jsonObject.put("details", builder.toString());

                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonArray.toString());

        return getApiService().uploadBloodData(deviceUniqueId, body).compose(RxSchedulers.ioToMainTransformer());

    }

    @Override
    public Flowable getOfflineMap() {
        return getApiService().getOfflineMap().compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable sendPhoneVerifyCode(int type, String nationCode, String phone) {
        // The plain request is only built and encrypted here; the body that leaves the device
        // holds just its encrypted form.
        VerifyCode verifyCode = new VerifyCode();
        verifyCode.setType(type);
        verifyCode.setNationCode(nationCode);
        verifyCode.setPhone(phone);
        verifyCode.setApp(SettingsManager.cachedNumber);

        VerifyCodeRequest request = new VerifyCodeRequest();
        request.setData(verifyCode);

        // The current time in milliseconds serves as both the request timestamp and the nonce
        // seed.
        long timestamp = System.currentTimeMillis();

        // The nonce is the first 16 characters of the MD5 text of the timestamp; a null or shorter
        // result is used as it is.
        String md5Str = Md5Utils.md5(timestamp + "");
        if (md5Str != null && md5Str.length() >= 16) {
            md5Str = md5Str.substring(0, 16);
        }

        request.setTimestamp(timestamp);
        request.setNonceStr(md5Str);

        // The whole request, data plus timestamp and nonce, is serialised by Gson and then
        // encrypted with the embedded public key.
        String requestParams = new Gson().toJson(request);
        String encryptBase64Str = "";

        // Decoded with Android's Base64 before RsaUtils parses it into a public key.
        byte[] publicKeyBytes = Base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCY32oOT2uCJ5DzC8+w7RIRcq6b1gz7GFmx96oXLy7R7owvTnLC5lI0IOqdR81/ShSRoa14LukYo3QXTQ5/IFwEyANr5o59rXzTaFs0m+4VY4J3QR0/g3OL5md37DqFvdL6JZCEE4Q7mdDMEagfkcbH2lhvS86asanTlI5I6pI/hQIDAQAB", Base64.DEFAULT);

        try {
            byte[] encryptedBytes = RsaUtils.encryptWithPublicKey(requestParams, RsaUtils.parsePublicKey(publicKeyBytes));
            // Base64.DEFAULT wraps the encoded output into lines. If parsing or encryption throws,
            // encrypt stays the empty string and the request is still sent.
            encryptBase64Str = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);

            LogUtils.info("hq", "content = " + requestParams + " str = " + encryptBase64Str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The server receives only a VerifyCodeEncrypt object holding the Base64 text.
        VerifyCodeEncrypt verifyCodeEncrypt = new VerifyCodeEncrypt();
        verifyCodeEncrypt.setEncrypt(encryptBase64Str);

        requestParams = new Gson().toJson(verifyCodeEncrypt);

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), requestParams);

        return getApiService().sendRegisterPhoneVerifyCodeV2(body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable uploadOxygenDataList(String deviceUniqueId, List list) {
        JSONArray jsonArray = new JSONArray();

        try {
            List<OxygenData> dataList = list;

            for (OxygenData oxygenData : dataList) {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("max", oxygenData.getMaxOxygen());
                jsonObject.put("min", oxygenData.getMinOxygen());
                jsonObject.put("avg", oxygenData.getAvgOxygen());

                jsonObject.put("dateTime", oxygenData.getDateTimes());
                //oxygen details
                List<OxygenDetailData> detailList = oxygenData.getOxygenDetailDataList();
                // Each reading becomes oxygen|dateTimes and readings are joined by commas.
                StringBuilder builder = new StringBuilder();
                boolean isFirst = true;
                if (detailList != null && detailList.size() > 0) {
                    for (OxygenDetailData detail : detailList) {
                        if (isFirst) {
                            builder.append(detail.getOxygen());
                            builder.append("|");
                            builder.append(detail.getDateTimes());
                            isFirst = false;
                        } else {
                            builder.append(",");
                            builder.append(detail.getOxygen());
                            builder.append("|");
                            builder.append(detail.getDateTimes());
                        }
                    }
                }

                jsonObject.put("details", builder.toString());

                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonArray.toString());

        return getApiService().uploadOxygenData(deviceUniqueId, body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryAllHearts() {
        List<HeartData> dataList = getDatabase().heartDao().getAll(UserOperationManager.get().getUid());
        // Newest first.
        dataList.sort(Comparator.comparingLong(HeartData::getTimestamp).reversed());
        return Flowable.just(dataList).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable resetPasswordByPhone(String phone, String nationCode, String password, String verifyCode) {
        JSONObject jsonObject = new JSONObject();

        try {
            // Phone, nation code, new password and code with app; versionName goes to
            // updatePasswordByPhone separately.
            jsonObject.put("phone", phone);
            jsonObject.put("nationCode", nationCode);
            jsonObject.put("password", password);
            jsonObject.put("verifyCode", verifyCode);
            jsonObject.put("app", SettingsManager.cachedNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().updatePasswordByPhone(SettingsManager.versionName, body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable uploadSportDetailList(String deviceUniqueId, List list) {
        JSONArray jsonArray = new JSONArray();

        try {
            List<SportDetailData> dataList = list;

            for (SportDetailData sportDetailData : dataList) {

                // A record with a negative duration, step count, calorie or distance is skipped
                // entirely; zero values pass.
                if (!(sportDetailData.getDuration() >= 0
                        && sportDetailData.getStepNumber() >= 0
                        && sportDetailData.getCalorie() >= 0
                        && sportDetailData.getDistance() >= 0)) continue;

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("dateTime", sportDetailData.getDateTimes());
                jsonObject.put("type", sportDetailData.getSportType());
                jsonObject.put("duration", sportDetailData.getDuration());
                jsonObject.put("step", sportDetailData.getStepNumber());
                jsonObject.put("pace", sportDetailData.getPace());
                jsonObject.put("heartRate", sportDetailData.getHeart());
                jsonObject.put("calories", sportDetailData.getCalorie());
                jsonObject.put("distance", sportDetailData.getDistance());
                jsonObject.put("speed", sportDetailData.getSpeed());
                jsonObject.put("cadence", sportDetailData.getCadence());
                jsonObject.put("stride", sportDetailData.getStride());
                jsonObject.put("altitude", sportDetailData.getAltitude());
                jsonObject.put("maxStride", sportDetailData.getMaxStride());
                jsonObject.put("minStride", sportDetailData.getMinStride());

                // The detail arrays are put as the record already holds them.
                jsonObject.put("cadenceArr", sportDetailData.getStepFrequencyDetails());
                jsonObject.put("strideArr", sportDetailData.getStrideDetails());
                jsonObject.put("heartRateArr", sportDetailData.getHeartDetails());
                jsonObject.put("stepArr", sportDetailData.getStepDetail());
                jsonObject.put("calorieArr", sportDetailData.getCalorieDetails());

                jsonObject.put("coordinateArr", sportDetailData.getSportTrajectoryDetails());
                jsonObject.put("paceArr", sportDetailData.getPaceDetails());
                jsonObject.put("speedArr", sportDetailData.getSpeedDetails());
                jsonObject.put("altitudeArr", sportDetailData.getAltitudeDetails());

                jsonObject.put("deviceType", sportDetailData.getDeviceType());
                // getSport_id is sent twice: as extSportId here and as sportId inside ext.
                jsonObject.put("extSportId", sportDetailData.getSport_id());

                // Extended metrics go into a separate object that is sent as text below.
                JSONObject extJson = new JSONObject();
                extJson.put("maxHeartRate", sportDetailData.getMaxHeart());
                extJson.put("minHeartRate", sportDetailData.getMinHeart());
                extJson.put("maxPace", sportDetailData.getMaxPace());
                extJson.put("minPace", sportDetailData.getMinPace());
                extJson.put("maxSpeed", sportDetailData.getMaxSpeed());
                extJson.put("minSpeed", sportDetailData.getMinSpeed());
                extJson.put("maxCadence", sportDetailData.getMaxCadence());
                extJson.put("minCadence", sportDetailData.getMinCadence());
                extJson.put("heartRateZoneArr", sportDetailData.getHeartRateZoneArr());
                extJson.put("fatloss", sportDetailData.getFatloss());
                extJson.put("riseHeight", sportDetailData.getRiseHeight());
                extJson.put("dropHeight", sportDetailData.getDropHeight());
                extJson.put("upDistance", sportDetailData.getUpDistance());
                extJson.put("maxAltitude", sportDetailData.getMaxAltitude());
                extJson.put("minAltitude", sportDetailData.getMinAltitude());
                extJson.put("aerobicEffect", sportDetailData.getAerobicEffect());
                extJson.put("anaerobicEffect", sportDetailData.getAnaerobicEffect());
                extJson.put("recoveryTime", sportDetailData.getRecoveryTime());
                extJson.put("hrRecovery", sportDetailData.getHrRecovery());
                extJson.put("verSpeed", sportDetailData.getVerSpeed());
                extJson.put("avgHorSpeed", sportDetailData.getAvgHorSpeed());
                extJson.put("gpsMinuteArr", sportDetailData.getGpsMinuteArr());
                extJson.put("gpsRoundArr", sportDetailData.getGpsRoundArr());
                extJson.put("gpsCoordinateArr", sportDetailData.getGpsCoordinateArr());
                extJson.put("roundDistance", sportDetailData.getRoundDistance());

                //游泳
                extJson.put("laps", sportDetailData.getLaps());
                extJson.put("swolf", sportDetailData.getSwolf());
                extJson.put("avgStrokes", sportDetailData.getAvgStrokes());
                extJson.put("swimStyle", sportDetailData.getSwimStyle());
                extJson.put("poolLength", sportDetailData.getPoolLength());
                extJson.put("sportId", sportDetailData.getSport_id());
                extJson.put("swimDistance", sportDetailData.getSwimDistance());
                extJson.put("swimDuration", sportDetailData.getSwimDuration());

                //铁三
                extJson.put("cycleDistance", sportDetailData.getCycleDistance());
                extJson.put("cycleDuration", sportDetailData.getCycleDuration());
                extJson.put("runDistance", sportDetailData.getRunDistance());
                extJson.put("runDuration", sportDetailData.getRunDuration());
                extJson.put("firstTranDuration", sportDetailData.getFirstTranDuration());
                extJson.put("secondTranDuration", sportDetailData.getSecondTranDuration());
                extJson.put("swimSportId", sportDetailData.getSwimSportId());
                extJson.put("cycleSportId", sportDetailData.getCycleSportId());
                extJson.put("runSportId", sportDetailData.getRunSportId());

                // This local context shadows the inherited context field for the rest of the loop
                // body.
                String context = extJson.toString();

                //如果超过5万就去掉gps数据
                try {
                    // Size is measured in UTF-8 bytes; above 50000 only gpsCoordinateArr is
                    // removed and the text rebuilt, so the other arrays stay even if the result is
                    // still large. Every Java platform must support UTF-8, so the catch does not
                    // run in practice.
                    int length = context.getBytes("UTF-8").length;
                    if (length > 50000) {
                        extJson.remove("gpsCoordinateArr");
                        context = extJson.toString();
                    }
                } catch (UnsupportedEncodingException ignored) {
                }

                // ext is put as a string, so the server sees escaped JSON text, not a nested
                // object.
                jsonObject.put("ext", context);

                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonArray.toString());

        return getApiService().uploadSportData(deviceUniqueId, body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryHeartByDay(String time) {
        long querySt = DateUtils.parseTimestamp(time, "yyyy-MM-dd");

        List<HeartData> dataList = getDatabase().heartDao().query(querySt, UserOperationManager.get().getUid());
        // Newest first.
        dataList.sort(Comparator.comparingLong(HeartData::getTimestamp).reversed());
        return Flowable.just(dataList);
    }

    @Override
    public synchronized void saveHeartDataList(List list) {
        // synchronized on this repository, so two callers cannot interleave their heart saves on
        // this object, and the transaction commits each call as one unit.
        getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                List<HeartData> mHeartList = list;
                for (HeartData heartData : mHeartList) {

                    //存入details
                    List<HeartDetailData> detailDataList = heartData.getHeartDetails();

                    // Details are inserted for every record, including ones that match a stored
                    // day.
                    getDatabase().heartDetailDao().insertAll(detailDataList);

                    // Looks up stored days with the same timestamp for the current uid.
                    List<HeartData> dbList = getDatabase().heartDao().query(heartData.getTimestamp(), UserOperationManager.get().getUid());

                    /*
                     * if more than one record is found,
                     * keep only the last one and delete the others,
                     * then insert the new item into the local db
                     */
                    if (dbList != null && dbList.size() > 0) {
                        HeartData lastData = dbList.get(dbList.size() - 1);
                        // When a match exists the incoming day takes the last match's id and its
                        // upload flag is set true before insert. Example: stored A, B, C give the
                        // new record C's id, and A and B are deleted.
                        heartData.setUpload(true);
                        heartData.setId(lastData.getId());
                        if (dbList.size() > 1) {
                            dbList.remove(lastData);
                            getDatabase().heartDao().deleteAll(dbList);
                        }
                    }

                    getDatabase().heartDao().insert(heartData);
                }
            }
        });
    }

    @Override
    public Flowable loginByEmailVerifyCode(String email, String verifyCode) {
        JSONObject jsonObject = new JSONObject();

        try {
            // Email and code with app and appVersion; versionName also goes to loginEmailVerCode.
            jsonObject.put("email", email);
            jsonObject.put("verifyCode", verifyCode);
            jsonObject.put("app", SettingsManager.cachedNumber);
            jsonObject.put("appVersion", SettingsManager.versionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().loginEmailVerCode(SettingsManager.versionName, body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public List queryGlucoseList(GlucoseData data, int currentType) {
        // Builds 48 half-hour chart points from the day's sorted glucose details, writing nothing.
        List<GlucoseDetailData> detailDataList = getDatabase().glucoseDetailDao().query(data.getGlucoseDetailTimestamp());
        detailDataList.sort(Comparator.comparingLong(GlucoseDetailData::getTimestamp));

        List<GlucoseData> glucoseDataList = new ArrayList<>();
        long times = data.getGlucoseDetailTimestamp();
        long ss = 1800;
        long begin = times;

        for (int i = 0; i < 48; i++) {
            begin = i * ss + times;
            long end = begin + ss;

            GlucoseData glucoseData = new GlucoseData();
            glucoseData.setGlucoseDetailTimestamp(data.getGlucoseDetailTimestamp());
            // Unlike the other slot helpers, each point also carries the day key and a timestamp
            // of begin * 1000, the slot start in milliseconds.
            glucoseData.setTimestamp(begin * 1000);
            String times2 = DateUtils.formatTimestamp("" + (begin * 1000), "");
            glucoseData.setDateTimes(times2);

            int temp = 0, max = 0, min = 0;
            for (GlucoseDetailData detailData : detailDataList) {
                // This log runs for every detail in every slot, so a day with n details writes 48
                // n log lines.
                LogUtils.info(TAG, "datai = " + detailData.toString());

                long t = detailData.getTimestamp();
                if (t >= begin && t < end) {
                    temp = detailData.getGlucose();

                    max = Math.max(max, temp);
                    if (min == 0) {
                        min = temp;
                    } else {
                        min = Math.min(min, temp);
                    }

                }
            }

            // Integer values: a slot with a single reading of 6 gives max 6, min 5, glucose 6;
            // empty slots stay 0, 0, 0.
            if (min > 0 && min == max) {
                min -= 1;
            }

            glucoseData.setMaxGlucose(max);
            glucoseData.setMinGlucose(min);
            glucoseData.setGlucose(temp);
            LogUtils.info(TAG, "data = " + glucoseData.toString());
            glucoseDataList.add(glucoseData);
        }

        return glucoseDataList;
    }

    @Override
    public void deleteDeviceAdapter(DeviceAdapterData deviceAdapterData) {
        // A null adapter is ignored; otherwise the DAO deletes the given entity.
        if (deviceAdapterData == null) return;
        getDatabase().deviceAdapterDao().delete(deviceAdapterData);
    }

    @Override
    public Flowable queryStepDataBetween(String startTime, String endTime) {
        // Step days are keyed by the day's start in seconds.
        long startSeconds = DateUtils.parseTimestamp(startTime, "yyyy-MM-dd");
        long endSeconds = DateUtils.parseTimestamp(endTime, "yyyy-MM-dd");
        List<StepData> stepDataList = getDatabase().stepDao().query(startSeconds, endSeconds, UserOperationManager.get().getUid());
        return Flowable.just(stepDataList);
    }

    @Override
    public Flowable resetPasswordByEmail(String email, String password, String verifyCode) {
        // No versionName argument here, unlike resetPasswordByPhone.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("email", email);
            jsonObject.put("password", password);
            jsonObject.put("verifyCode", verifyCode);
            jsonObject.put("app", SettingsManager.cachedNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().updatePasswordByEmail(body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryUnuploadedSportDetails() {
        // Sorted newest sportTimes first; no uid is passed to this query.
        List<SportDetailData> dataList = getDatabase().sportDetailDao().query(false, 0);
        dataList.sort(Comparator.comparingLong(SportDetailData::getSportTimes).reversed());

        return Flowable.just(dataList);
    }

    @Override
    public Flowable queryAllSleeps() {
        // No uid is passed and no sort is applied.
        return Flowable.just(getDatabase().sleepDao().getAll());
    }

    /**
     * Sends the same fields as resetPasswordByEmail, but to registerEmail.
     */
    @Override
    public Flowable registerByEmail(String email, String password, String verifyCode) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("email", email);
            jsonObject.put("password", password);
            jsonObject.put("verifyCode", verifyCode);
            jsonObject.put("app", SettingsManager.cachedNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().registerEmail(body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryAllEcgReports() {
        // Raw List of whatever ecgReportDao returns for the uid, unsorted.
        List ecgReports = getDatabase().ecgReportDao().getAll(UserOperationManager.get().getUid());
        return Flowable.just(ecgReports).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public void saveSleepList(List list) {
        getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {

                List<SleepData> sleepDataList = list;
                for (SleepData data : sleepDataList) {

                    // A day already stored for this uid at the same timestamp is skipped together
                    // with its details. Reads inside the transaction see earlier inserts, so a
                    // timestamp repeated in the list is stored only once.
                    List<SleepData> storedSleeps = getDatabase().sleepDao().query(data.getTimestamp(), UserOperationManager.get().getUid());
                    if (storedSleeps != null && storedSleeps.size() != 0) continue;

                    List<SleepDetailData> dataList = data.getSleepDetails();

                    getDatabase().sleepDetailDao().insertAll(dataList);
                    getDatabase().sleepDao().insert(data);
                }

            }
        });
    }

    @Override
    public QRCodeResp queryQRCode(String result) {
        // Starts as valid; empty or null text, and any text not in the expected form, comes back
        // with only that flag set.
        QRCodeResp resp = new QRCodeResp(true);

        if (TextUtils.isEmpty(result)) {
            return resp;
        }

        if (result.contains("?m=")) {
            // Everything after the first m= is taken: text ending in ?m=12:1:<mac> gives
            // 12:1:<mac>. If m= appears earlier than ?m=, that earlier one is used.
            String str = result.split("m=", -1)[1];
            // split drops trailing empty parts, so 12:1: has two parts and is not matched; a mac
            // containing colons gives more than three parts and is not matched either.
            String[] split = str.split(":");
            if (split.length == 3) {

                String mac = split[2];
                boolean isConnect = "1".equals(split[1]);

                try {
                    // A non-numeric first part leaves the number unset, but the code is still
                    // marked not valid and its other fields filled.
                    resp.setNumber(Integer.parseInt(split[0]));
                } catch (Exception ignored) {
                }

                resp.setValid(false);
                resp.setConnect(isConnect);
                // A second part equal to 1 sets connect true, anything else false; the mac text is
                // formatted with : separators by NumberUtils.formatMac.
                resp.setMacAddress(NumberUtils.formatMac(mac, ":"));
            }
        }

        return resp;
    }

    @Override
    public void saveBloodDataList(List list) {
        // The whole list commits in one transaction, details before each day row.
        getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                List<BloodData> bloodDataList = list;
                for (BloodData bloodData : bloodDataList) {

                    List<BloodDetailData> dataList = bloodData.getBloodDetails();
                    getDatabase().bloodDetailDao().insertAll(dataList);
                    getDatabase().bloodDao().insert(bloodData);
                }
            }
        });
    }

    /**
     * Sends the same fields as resetPasswordByPhone, but to registerPhone.
     */
    @Override
    public Flowable registerByPhone(String phone, String nationCode, String password, String verifyCode) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("phone", phone);
            jsonObject.put("nationCode", nationCode);
            jsonObject.put("password", password);
            jsonObject.put("verifyCode", verifyCode);
            jsonObject.put("app", SettingsManager.cachedNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().registerPhone(SettingsManager.versionName, body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public void saveAppConfig(AppConfigData result) {
        AppConfigData appConfigDatas = result;
        // Clears then inserts, leaving exactly one row when the insert succeeds, which
        // queryAppConfig needs. The two calls are not in one transaction.
        getDatabase().appConfigDao().deleteAll();
        getDatabase().appConfigDao().insert(appConfigDatas);
    }

    @Override
    public Flowable sendRegisterEmailCode(String email) {
        return getApiService().sendRegisterEmailVerifyCode(email, SettingsManager.cachedNumber).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable clearQRCodes(String qrCodeId, Integer type) {
        // Same body as queryDataByUser, sent to clearQrCode instead.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().clearQrCode(qrCodeId, body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryDataSummary() {

        // Returns only the uid's glucose days, newest first, whatever the method's name suggests.
        List<GlucoseData> glucoseDataList = getDatabase().glucoseDao().getAll(UserOperationManager.get().getUid());

        glucoseDataList.sort(Comparator.comparingLong(GlucoseData::getTimestamp).reversed());

        return Flowable.just(glucoseDataList).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public AppConfigData queryAppConfig() {
        List<AppConfigData> appConfigData = getDatabase().appConfigDao().getAll();
        // Returns a row only when exactly one is stored; none or several give null.
        if (appConfigData != null && appConfigData.size() == 1) {
            return appConfigData.get(0);
        }
        return null;
    }

    @Override
    public Flowable downloadWeights(long st, long ed) {
        JSONObject jsonObject = new JSONObject();

        try {
            // st and ed are sent as numbers as given.
            jsonObject.put("startTime", st);
            jsonObject.put("endTime", ed);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApiService().downloadWeight(UserOperationManager.get().getToken(), body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryBloodByDay(String time) {
        long querySt = DateUtils.parseTimestamp(time, "yyyy-MM-dd");
        List<BloodData> bloodDataList = getDatabase().bloodDao().query(querySt, UserOperationManager.get().getUid());
        // Newest first.
        bloodDataList.sort(Comparator.comparingLong(BloodData::getTimestamp).reversed());
        return Flowable.just(bloodDataList);
    }

    @Override
    public void saveWeight(Weight weight) {
        // Single insert with no uid handling here.
        getDatabase().weightDao().insert(weight);
    }

    @Override
    public Flowable queryWeightAll() {
        List<Weight> weightDataList = getDatabase().weightDao().getAll(UserOperationManager.get().getUid());
        // Oldest first, unlike the newest-first lists elsewhere.
        weightDataList.sort(Comparator.comparingLong(Weight::getTimestamp));

        return Flowable.just(weightDataList).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable checkForgetEmail(String email) {
        // No body: email and cachedNumber are passed as plain arguments.
        return getApiService().checkForgetEmail(email, SettingsManager.cachedNumber).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable uploadQRCode(String deviceToken, String qrCodeText, int type, int width, int height, String remark) {
        JSONObject jsonObject = new JSONObject();

        try {
            // The device token is the uploadQrCode argument; the code text, size, type and remark
            // form the body.
            jsonObject.put("qrCodeText", qrCodeText);
            jsonObject.put("width", width);
            jsonObject.put("height", height);
            jsonObject.put("type", type);
            jsonObject.put("remark", remark);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().uploadQrCode(deviceToken, body).compose(RxSchedulers.ioToMainTransformer());

    }

    @Override
    public Flowable querySleepBetween(String startTime, String endTime) {
        long querySt = DateUtils.parseTimestamp(startTime, "yyyy-MM-dd");
        long queryEd = DateUtils.parseTimestamp(endTime, "yyyy-MM-dd");
        // Not sorted and given no details.
        List<SleepData> sleepDataList = getDatabase().sleepDao().query(querySt, queryEd, UserOperationManager.get().getUid());
        return Flowable.just(sleepDataList);
    }

    @Override
    public Flowable queryAllStepData() {
        // No uid and no sort.
        List<StepData> stepDataList = getDatabase().stepDao().getAll();
        return Flowable.just(stepDataList);
    }

    @Override
    public Flowable downloadWeightPlans() {
        // {} body; the token identifies the request.
        JSONObject jsonObject = new JSONObject();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApiService().downloadWeightPlan(UserOperationManager.get().getToken(), body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryUnuploadedHearts() {
        List<HeartData> dataList = getDatabase().heartDao().query(false, 0, UserOperationManager.get().getUid());
        // each day goes up with its readings
        dataList.forEach(data -> data.setHeartDetails(getDatabase().heartDetailDao().query(data.getDetailTimestamp())));
        // Details are attached in DAO order; uploadHeartList sorts them with Collections.sort
        // before flattening.
        dataList.sort(Comparator.comparingLong(HeartData::getTimestamp).reversed());
        return Flowable.just(dataList);
    }

    /**
     * deleteQrCodesByCategory deletes at call time, not on subscription. So the stored codes with this
     * category and type for the current uid are gone before insert runs. Its inner transaction
     * runs inside this one, so the removal and the insert commit together.
     */
    @Override
    public void saveQRCode(QRCodeData qrCodeData) {
        getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                deleteQrCodesByCategory(qrCodeData.getCategory(), qrCodeData.getType());
                getDatabase().qRCodeDao().insert(qrCodeData);
            }
        });
    }

    @Override
    public Flowable queryByUid(String time) {
        // Day records are keyed by the day's start in seconds; their readings are not a Room
        // column and are attached from temperature_detail, newest first as the screens show them.
        long querySt = DateUtils.parseTimestamp(time, "yyyy-MM-dd");

        List<TemperatureData> temperatureDataList = getDatabase().temperatureDao().query(querySt, UserOperationManager.get().getUid());
        for (TemperatureData data : temperatureDataList) {
            List<TemperatureDetailData> details = getDatabase().temperatureDetailDao().query(data.getDetailTimestamp());
            details.sort(Comparator.comparingLong(TemperatureDetailData::getTimestamp).reversed());
            data.setTempDetailData(details);
        }
        temperatureDataList.sort(Comparator.comparingLong(TemperatureData::getTimestamp).reversed());

        return Flowable.just(temperatureDataList);
    }

    @Override
    public OxygenData saveOxygenData(OxygenData oxygenData) {
        // Writes nothing: attaches the day's details, oldest first, to the same object;
        // queryUnsyncedOxygens uses it as a loader.
        List<OxygenDetailData> oxygenDetailDataList = getDatabase().oxygenDetailDao().query(oxygenData.getOxygenDetailTimestamp());
        oxygenDetailDataList.sort(Comparator.comparingLong(OxygenDetailData::getTimestamp));
        oxygenData.setOxygenDetailDataList(oxygenDetailDataList);
        return oxygenData;
    }

    @Override
    public Flowable unbindDevice(String uuid) {
        // Only the uuid is sent.
        return getApiService().unbindDevice(uuid).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable updateBloodData(String groupId, String date, long time) {
        // Pass-through with the same shape as updateTemperatureData.
        return getApiService().updateBloodData(groupId, date, time).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable updateGlucoseData(String groupId, String date, long time) {
        return getApiService().updateGlucoseData(groupId, date, time).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable updateHeartData(String groupId, String date, long time) {
        return getApiService().updateHeartData(groupId, date, time).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable updateOxygenData(String groupId, String date, long time) {
        return getApiService().updateOxygenData(groupId, date, time).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable updateSleepData(String groupId, String date, long time) {
        return getApiService().updateSleepData(groupId, date, time).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable updateSportData(String groupId, String date, long time) {
        return getApiService().updateSportData(groupId, date, time).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable updateStepData(String groupId, String date, long time) {
        return getApiService().updateStepData(groupId, date, time).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public void saveWeightPlan(WeightPlan result) {
        // Single insert; deleteAllWeightPlans is the matching clear.
        getDatabase().weightPlanDao().insert(result);
    }

    @Override
    public List queryOxygenList(OxygenData data, int currentType) {
        // Same 48 slots of 1800 as saveTemperatureData, but with integer readings: 97 then 95 in
        // one slot give max 97, min 95, and value 95, the later reading.
        List<OxygenDetailData> oxygenDetailDataList = getDatabase().oxygenDetailDao().query(data.getOxygenDetailTimestamp());
        oxygenDetailDataList.sort(Comparator.comparingLong(OxygenDetailData::getTimestamp));

        List<BloodOxygen> bloodOxygenList = new ArrayList<>();
        long times = data.getOxygenDetailTimestamp();
        long ss = 1800;
        long begin = times;

        for (int i = 0; i < 48; i++) {
            begin = i * ss + times;
            long end = begin + ss;

            BloodOxygen bloodOxygen = new BloodOxygen();
            String times2 = DateUtils.formatTimestamp("" + (1000 * begin), "");
            bloodOxygen.setDateTime(times2);

            int temp = 0, max = 0, min = 0;
            for (OxygenDetailData detailData : oxygenDetailDataList) {
                long t = detailData.getTimestamp();
                if (t >= begin && t < end) {
                    temp = detailData.getOxygen();

                    max = Math.max(max, temp);
                    if (min == 0) {
                        min = temp;
                    } else {
                        min = Math.min(min, temp);
                    }

                }
            }

            if (min > 0 && min == max) {
                min -= 1;
            }

            bloodOxygen.setMax(max);
            bloodOxygen.setMin(min);
            bloodOxygen.setValue(temp);

            bloodOxygenList.add(bloodOxygen);
        }

        return bloodOxygenList;
    }

    @Override
    public void saveMedal(MedalData medalData) {
        // Single insert with no uid handling here.
        getDatabase().medalDao().insert(medalData);
    }

    @Override
    public Flowable queryOxygenByDay(String time) {
        long querySt = DateUtils.parseTimestamp(time, "yyyy-MM-dd");

        // Not sorted and given no details.
        List<OxygenData> dataList = getDatabase().oxygenDao().query(querySt, UserOperationManager.get().getUid());
        return Flowable.just(dataList);
    }

    @Override
    public Flowable updateUserInfo(ServerUserInfo userInfo) {
        JSONObject jsonObject = new JSONObject();

        try {
            // Profile fields, password included, are posted with the token from userInfo as the
            // updateUser argument.
            jsonObject.put("password", userInfo.getPassword());
            jsonObject.put("name", userInfo.getName());
            jsonObject.put("gender", userInfo.getGender());
            jsonObject.put("birthday", userInfo.getBirthday());
            jsonObject.put("age", userInfo.getAge());
            jsonObject.put("height", userInfo.getHeight());
            jsonObject.put("weight", userInfo.getWeight());
            jsonObject.put("weight2", userInfo.getWeight2());
            jsonObject.put("unit", userInfo.getUnit());
            jsonObject.put("country", userInfo.getCountry());
            jsonObject.put("city", userInfo.getCity());
            jsonObject.put("lat", userInfo.getLat());
            jsonObject.put("lon", userInfo.getLon());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().updateUser(userInfo.getToken(), body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable uploadHeartList(String deviceUniqueId, List list) {
        JSONArray jsonArray = new JSONArray();

        try {
            List<HeartData> dataList = list;

            for (HeartData heartData : dataList) {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("max", heartData.getMaxHeart());
                jsonObject.put("min", heartData.getMinHeart());
                jsonObject.put("avg", heartData.getAvgHeart());
                jsonObject.put("dateTime", heartData.getDateTimes());
                //heart details
                List<HeartDetailData> detailList = heartData.getHeartDetails();
                StringBuilder builder = new StringBuilder();
                boolean isFirst = true;
                if (detailList != null && detailList.size() > 0) {
                    // Sorts the record's own detail list in place by HeartDetailData's natural
                    // order, so the caller's list is reordered too.
                    Collections.sort(detailList);
                    for (HeartDetailData detail : detailList) {
                        if (isFirst) {
                            // Each reading becomes heart|dateTimes|status and readings are joined
                            // by commas: h1|t1|s1,h2|t2|s2.
                            builder.append(detail.getHeart());
                            builder.append("|");
                            builder.append(detail.getDateTimes());
                            builder.append("|");
                            builder.append(detail.getStatus());
                            isFirst = false;
                        } else {
                            builder.append(",");
                            builder.append(detail.getHeart());
                            builder.append("|");
                            builder.append(detail.getDateTimes());
                            builder.append("|");
                            builder.append(detail.getStatus());
                        }
                    }
                }

                jsonObject.put("details", builder.toString());

                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonArray.toString());

        return getApiService().uploadHeartData(deviceUniqueId, body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryDataByQuad(String phone, String nationCode, String email, String verificationCode) {
        // Token from UserOperationManager plus the four arguments, passed as given.
        return getApiService().getAuthInfo(UserOperationManager.get().getToken(), phone, nationCode,
                email, verificationCode).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryBanners(String deviceType, String versionName, int page, int size) {
        // deviceType, page and size are passed to queryBanner.
        return getApiService().queryBanner(deviceType, page, size).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public void deleteAppConfig() {
        // Clears the stored config; queryAppConfig then returns null.
        getDatabase().appConfigDao().deleteAll();
    }

    @Override
    public void saveOxygenList(List list) {
        // The whole list commits in one transaction, details before each day row.
        getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                List<OxygenData> oxygenDataList = list;
                for (OxygenData oxygenData : oxygenDataList) {
                    List<OxygenDetailData> dataList = oxygenData.getOxygenDetailDataList();
                    getDatabase().oxygenDetailDao().insertAll(dataList);
                    getDatabase().oxygenDao().insert(oxygenData);
                }
            }
        });
    }
}
