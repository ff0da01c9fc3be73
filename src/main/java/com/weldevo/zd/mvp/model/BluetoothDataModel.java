/*
 * Stores and fetches device health records (steps, sleep, heart rate, blood pressure, oxygen,
 * temperature and sport sessions), device adapters and QR codes through greenDAO, and builds the
 * JSON or multipart bodies for the account, device and data-sync server calls. Local reads run
 * their query immediately on the calling thread and wrap the finished list in Flowable.just, so
 * subscribing later never re-reads the database; server calls return the Flowable from getApi()
 * unchanged. Dated reads are limited to the uid from UserOperationManager, while the not-uploaded
 * reads select rows whose upload flag is false and whose values pass a minimum. The upload methods
 * take the same entity lists those reads return and flatten their detail rows into strings; the
 * bucketing methods regroup one day's detail rows into fixed time slots for display.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.haibin.calendarview.Calendar;
import com.weldevo.zd.base.BaseModel;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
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
import com.cylalia.lib_core.bean.health.MenstrualCycle;
import com.cylalia.lib_core.bean.qr.QRCodeResp;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.NumberUtils;
import com.weldevo.zd.db.BloodDataDao;
import com.weldevo.zd.db.BloodDetailDataDao;
import com.weldevo.zd.db.DeviceAdapterDataDao;
import com.weldevo.zd.db.HeartDataDao;
import com.weldevo.zd.db.HeartDetailDataDao;
import com.weldevo.zd.db.OxygenDataDao;
import com.weldevo.zd.db.OxygenDetailDataDao;
import com.weldevo.zd.db.QRCodeDataDao;
import com.weldevo.zd.db.SleepDataDao;
import com.weldevo.zd.db.SleepDetailDataDao;
import com.weldevo.zd.db.SportDetailDataDao;
import com.weldevo.zd.db.StepDataDao;
import com.weldevo.zd.db.StepDetailDataDao;
import com.weldevo.zd.db.TemperatureDataDao;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.FirmwareUpdateBean;
import com.cylalia.lib_core.http.bean.MyQRCodeResp;
import com.cylalia.lib_core.http.bean.ServerBloodBean;
import com.cylalia.lib_core.http.bean.ServerHeartBean;
import com.cylalia.lib_core.http.bean.ServerOxygenBean;
import com.cylalia.lib_core.http.bean.ServerSleepBean;
import com.cylalia.lib_core.http.bean.ServerSportBean;
import com.cylalia.lib_core.http.bean.ServerStepBean;
import com.cylalia.lib_core.http.bean.ServerTempBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.http.bean.UploadImgEntry;
import com.weldevo.zd.mvp.Contract.BluetoothDataContract;
import com.cylalia.lib_core.bean.health.BloodOxygen;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.LogUtil;
import com.cylalia.lib_core.tool.SPUtils;
import com.weldevo.zd.tool.Utils;

import io.reactivex.Flowable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own: each method reaches storage through getDB() and the server through
 * getApi(), both inherited from BaseModel, and takes the current user's uid or token from
 * UserOperationManager.
 */
public abstract class BluetoothDataModel extends BaseModel implements BluetoothDataContract.IBluetoothDataModel {

    private static final String TAG = BluetoothDataModel.class.getName();

    /**
     * The context goes to BaseModel; the preference and color lookups further down read it back as
     * mContext.
     */
    public BluetoothDataModel(Context mContext) {
        super(mContext);
    }

    @Override
    public Flowable<List<StepData>> getStepDataFromDao(String dataTimes) {
        // Day rows are looked up by the parsed value of their yyyy-MM-dd date, so the eq match
        // below only finds rows whose Timestamp equals exactly that parse result; a string in
        // another format parses differently and finds nothing stored under it.
        long timestamp = DateUtils.string2Millis(dataTimes, "yyyy-MM-dd");
        // Chained where clauses are ANDed by greenDAO; forCurrentThread().list() executes now, so
        // the database read happens before any subscriber attaches and Flowable.just only replays
        // this fixed list.
        List<StepData> stepDataList = getDB().getStepDataDao().queryBuilder()
                .where(StepDataDao.Properties.Timestamp.eq(timestamp))
                .where(StepDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .build().forCurrentThread().list();
        return Flowable.just(stepDataList);
    }

    @Override
    public Flowable<List<StepData>> getStepDataFromDao(String startDate, String endDate) {
        // SQL BETWEEN includes both ends, so the start day and the end day both match; passing the
        // dates in reverse order gives an empty list rather than an error.
        long startTimestamp = DateUtils.string2Millis(startDate, "yyyy-MM-dd");
        long endTimestamp = DateUtils.string2Millis(endDate, "yyyy-MM-dd");
        List<StepData> stepDataList = getDB().getStepDataDao().queryBuilder()
                .where(StepDataDao.Properties.Timestamp.between(startTimestamp, endTimestamp))
                .where(StepDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .build().forCurrentThread().list();
        return Flowable.just(stepDataList);
    }

    @Override
    public Flowable<List<StepData>> getStepDataNoUploadFromDao() {
        // Picks step days still to be sent: upload flag false and a positive total. No uid clause
        // is added here, so rows stored for any user qualify, and a zero-step day is never
        // returned.
        List<StepData> stepDataList = getDB().getStepDataDao().queryBuilder()
                .where(StepDataDao.Properties.Upload.eq(false))
                .where(StepDataDao.Properties.TotalStep.gt(0))
                .build().forCurrentThread().list();
        return Flowable.just(stepDataList);
    }

    @Override
    public Flowable<List<StepData>> getStepDataFromDao() {
        // Returns every stored step row of every user, in whatever order the database yields.
        List<StepData> stepDataList = getDB().getStepDataDao().queryBuilder()
                .build().forCurrentThread().list();
        return Flowable.just(stepDataList);
    }

    @Override
    public void saveStepDataToDao(List<StepData> stepDataList) {
        // For each summary the detail rows are written before the summary itself. The two
        // insertOrReplaceInTx calls are separate transactions, and a row whose key already exists
        // is overwritten rather than duplicated.
        for (StepData stepData : stepDataList) {
            List<StepDetailData> stepDetailDataList = stepData.getStepDetails();
            getDB().getStepDetailDataDao().insertOrReplaceInTx(stepDetailDataList);
            getDB().getStepDataDao().insertOrReplaceInTx(stepData);
        }
    }

    @Override
    public Flowable<List<SleepData>> getSleepDataFromDao(String dataTimes) {
        // Same single-day lookup as for steps: exact match on the parsed midnight value plus the
        // current uid.
        long timestamp = DateUtils.string2Millis(dataTimes, "yyyy-MM-dd");
        List<SleepData> sleepDataList = getDB().getSleepDataDao().queryBuilder()
                .where(SleepDataDao.Properties.Timestamp.eq(timestamp))
                .where(SleepDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .build().forCurrentThread().list();
        return Flowable.just(sleepDataList);
    }

    @Override
    public Flowable<List<SleepData>> getSleepDataFromDao(String startDate, String endDate) {
        // Inclusive range of day values for the current user; reversed dates match nothing.
        long startTimestamp = DateUtils.string2Millis(startDate, "yyyy-MM-dd");
        long endTimestamp = DateUtils.string2Millis(endDate, "yyyy-MM-dd");
        List<SleepData> sleepDataList = getDB().getSleepDataDao().queryBuilder()
                .where(SleepDataDao.Properties.Timestamp.between(startTimestamp, endTimestamp))
                .where(SleepDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .build().forCurrentThread().list();
        return Flowable.just(sleepDataList);
    }

    @Override
    public Flowable<List<SleepData>> getSleepDataNoUploadFromDao() {
        // Sleep days are offered for upload only with a false flag and a positive total sleep
        // duration, across all stored users.
        List<SleepData> sleepDataList = getDB().getSleepDataDao().queryBuilder()
                .where(SleepDataDao.Properties.Upload.eq(false))
                .where(SleepDataDao.Properties.TotalSleepDuration.gt(0))
                .build().forCurrentThread().list();
        return Flowable.just(sleepDataList);
    }

    @Override
    public Flowable<List<SleepData>> getSleepDataFromDao() {
        // Every stored sleep row, unfiltered and unordered.
        List<SleepData> sleepDataList = getDB().getSleepDataDao().queryBuilder()
                .build().forCurrentThread().list();
        return Flowable.just(sleepDataList);
    }

    @Override
    public void saveSleepDataToDao(List<SleepData> sleepDataList) {
        // Details first, then the day summary, each in its own transaction; existing keys are
        // replaced.
        for (SleepData sleepData : sleepDataList) {
            List<SleepDetailData> sleepDetailDataList = sleepData.getSleepDetails();
            getDB().getSleepDetailDataDao().insertOrReplaceInTx(sleepDetailDataList);
            getDB().getSleepDataDao().insertOrReplaceInTx(sleepData);
        }
    }

    @Override
    public Flowable<List<HeartData>> getHeartDataFromDao(String dataTimes) {
        long timestamp = DateUtils.string2Millis(dataTimes, "yyyy-MM-dd");
        // Same day filter as the step query, ordered by Timestamp descending; since every matched
        // row shares one Timestamp value, the order among them is left to the database.
        List<HeartData> heartDataList = getDB().getHeartDataDao().queryBuilder()
                .where(HeartDataDao.Properties.Timestamp.eq(timestamp))
                .where(HeartDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .orderDesc(HeartDataDao.Properties.Timestamp)
                .build().forCurrentThread().list();
        return Flowable.just(heartDataList);
    }

    @Override
    public Flowable<List<HeartData>> getHeartDataFromDao(String startDate, String endDate) {
        long startTimestamp = DateUtils.string2Millis(startDate, "yyyy-MM-dd");
        long endTimestamp = DateUtils.string2Millis(endDate, "yyyy-MM-dd");
        // Inclusive day range for the current user, newest day first.
        List<HeartData> heartDataList = getDB().getHeartDataDao().queryBuilder()
                .where(HeartDataDao.Properties.Timestamp.between(startTimestamp, endTimestamp))
                .where(HeartDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .orderDesc(HeartDataDao.Properties.Timestamp)
                .build().forCurrentThread().list();
        return Flowable.just(heartDataList);
    }

    @Override
    public Flowable<List<HeartData>> getHeartDataNoUploadFromDao() {
        // Heart days qualify for upload only with a positive heart rate and a false flag; newest
        // first, and not limited to the current uid.
        List<HeartData> heartDataList = getDB().getHeartDataDao().queryBuilder()
                .where(HeartDataDao.Properties.Upload.eq(false))
                .where(HeartDataDao.Properties.HeartRate.gt(0))
                .orderDesc(HeartDataDao.Properties.Timestamp)
                .build().forCurrentThread().list();
        return Flowable.just(heartDataList);
    }

    @Override
    public Flowable<List<HeartData>> getHeartDataFromDao() {
        // All heart rows of all users, newest first.
        List<HeartData> heartDataList = getDB().getHeartDataDao().queryBuilder()
                .orderDesc(HeartDataDao.Properties.Timestamp)
                .build().forCurrentThread().list();
        return Flowable.just(heartDataList);
    }

    @Override
    public void saveHeartDataToDao(List<HeartData> heartDataList) {
        // Writes each day's detail rows, then the summary, as two separate transactions per day.
        for (HeartData heartData : heartDataList) {
            List<HeartDetailData> heartDetailDataList = heartData.getHeartDetails();
            getDB().getHeartDetailDataDao().insertOrReplaceInTx(heartDetailDataList);
            getDB().getHeartDataDao().insertOrReplaceInTx(heartData);
        }
    }

    @Override
    public Flowable<List<BloodData>> getBloodDataFromDao(String dataTimes) {
        long timestamp = DateUtils.string2Millis(dataTimes, "yyyy-MM-dd");
        // Blood-pressure rows for one parsed day and the current uid, newest first.
        List<BloodData> bloodDataList = getDB().getBloodDataDao().queryBuilder()
                .where(BloodDataDao.Properties.Timestamp.eq(timestamp))
                .where(BloodDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .orderDesc(BloodDataDao.Properties.Timestamp)
                .build().forCurrentThread().list();
        return Flowable.just(bloodDataList);
    }

    @Override
    public Flowable<List<BloodData>> getBloodDataFromDao(String startDate, String endDate) {
        long startTimestamp = DateUtils.string2Millis(startDate, "yyyy-MM-dd");
        long endTimestamp = DateUtils.string2Millis(endDate, "yyyy-MM-dd");
        // Inclusive day range for the current user, newest first.
        List<BloodData> bloodDataList = getDB().getBloodDataDao().queryBuilder()
                .where(BloodDataDao.Properties.Timestamp.between(startTimestamp, endTimestamp))
                .where(BloodDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .orderDesc(BloodDataDao.Properties.Timestamp)
                .build().forCurrentThread().list();
        return Flowable.just(bloodDataList);
    }

    @Override
    public Flowable<List<BloodData>> getBloodDataNoUploadFromDao() {
        // A row qualifies only when all six systolic and diastolic min, max and average fields are
        // positive, so a day with any zero among them stays held back even while its flag is
        // false.
        List<BloodData> bloodDataList = getDB().getBloodDataDao().queryBuilder()
                .where(BloodDataDao.Properties.Upload.eq(false))
                .where(BloodDataDao.Properties.MinSBP.gt(0))
                .where(BloodDataDao.Properties.MaxSBP.gt(0))
                .where(BloodDataDao.Properties.AvgSBP.gt(0))
                .where(BloodDataDao.Properties.MinDBP.gt(0))
                .where(BloodDataDao.Properties.MaxDBP.gt(0))
                .where(BloodDataDao.Properties.AvgDBP.gt(0))
                .orderDesc(BloodDataDao.Properties.Timestamp)
                .build().forCurrentThread().list();
        return Flowable.just(bloodDataList);
    }

    @Override
    public Flowable<List<BloodData>> getBloodDataFromDao() {
        // All blood rows, newest first, with no user filter.
        List<BloodData> bloodDataList = getDB().getBloodDataDao().queryBuilder()
                .orderDesc(BloodDataDao.Properties.Timestamp)
                .build().forCurrentThread().list();
        return Flowable.just(bloodDataList);
    }

    @Override
    public void saveBloodDataToDao(List<BloodData> bloodDataList) {
        // Detail rows are committed before the summary, in separate transactions, replacing rows
        // with equal keys.
        for (BloodData bloodData : bloodDataList) {
            List<BloodDetailData> bloodDetailDataList = bloodData.getBloodDetails();
            getDB().getBloodDetailDataDao().insertOrReplaceInTx(bloodDetailDataList);
            getDB().getBloodDataDao().insertOrReplaceInTx(bloodData);
        }
    }

    @Override
    public Flowable<List<OxygenData>> getOxygenDataFromDao(String dataTimes) {
        // Oxygen rows for one parsed day and the current uid; no ordering is requested here,
        // unlike heart and blood.
        long timestamp = DateUtils.string2Millis(dataTimes, "yyyy-MM-dd");
        List<OxygenData> oxygenDataList = getDB().getOxygenDataDao().queryBuilder()
                .where(OxygenDataDao.Properties.Timestamp.eq(timestamp))
                .where(OxygenDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .build().forCurrentThread().list();
        return Flowable.just(oxygenDataList);
    }

    @Override
    public Flowable<List<OxygenData>> getOxygenDataFromDao(String startDate, String endDate) {
        long startTimestamp = DateUtils.string2Millis(startDate, "yyyy-MM-dd");
        long endTimestamp = DateUtils.string2Millis(endDate, "yyyy-MM-dd");
        // Inclusive day range for the current user, unordered.
        List<OxygenData> oxygenDataList = getDB().getOxygenDataDao().queryBuilder()
                .where(OxygenDataDao.Properties.Timestamp.between(startTimestamp, endTimestamp))
                .where(OxygenDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .build().forCurrentThread().list();
        return Flowable.just(oxygenDataList);
    }

    @Override
    public Flowable<List<OxygenData>> getOxygenDataNoUploadFromDao() {
        // Besides the false flag, average, minimum and maximum must each exceed 90; a day whose
        // minimum is 90 or lower is never returned here and so keeps its not-uploaded state.
        List<OxygenData> oxygenDataList = getDB().getOxygenDataDao().queryBuilder()
                .where(OxygenDataDao.Properties.Upload.eq(false))
                .where(OxygenDataDao.Properties.AvgOxygen.gt(90))
                .where(OxygenDataDao.Properties.MinOxygen.gt(90))
                .where(OxygenDataDao.Properties.MaxOxygen.gt(90))
                .orderDesc(OxygenDataDao.Properties.Timestamp)
                .build().forCurrentThread().list();
        return Flowable.just(oxygenDataList);
    }

    @Override
    public Flowable<List<OxygenData>> getOxygenDataFromDao() {
        // All oxygen rows, newest first.
        List<OxygenData> oxygenDataList = getDB().getOxygenDataDao().queryBuilder()
                .orderDesc(OxygenDataDao.Properties.Timestamp)
                .build().forCurrentThread().list();
        return Flowable.just(oxygenDataList);
    }

    @Override
    public void saveOxygenDataToDao(List<OxygenData> oxygenDataList) {
        // Details first, then the summary, each in its own transaction.
        for (OxygenData oxygenData : oxygenDataList) {
            List<OxygenDetailData> oxygenDetailDataList = oxygenData.getOxygenDetailDataList();
            getDB().getOxygenDetailDataDao().insertOrReplaceInTx(oxygenDetailDataList);
            getDB().getOxygenDataDao().insertOrReplaceInTx(oxygenData);
        }
    }

    @Override
    public Flowable<List<SportDetailData>> getSportDataFromDao(String dataTimes) {
        // Sport rows carry a full date-time in SportTimes, so the day becomes an inclusive range
        // from 00:00:00 to 23:59:59; a session starting in that last second still matches.
        long startTimestamp = DateUtils.string2MillisTimes(dataTimes + " 00:00:00");
        long endTimestamp = DateUtils.string2MillisTimes(dataTimes + " 23:59:59");
        List<SportDetailData> sportDataList = getDB().getSportDetailDataDao().queryBuilder()
                .where(SportDetailDataDao.Properties.SportTimes.between(startTimestamp, endTimestamp))
                .where(SportDetailDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .orderDesc(SportDetailDataDao.Properties.SportTimes)
                .build().forCurrentThread().list();
        return Flowable.just(sportDataList);
    }

    @Override
    public Flowable<List<SportDetailData>> getSportDataFromDao(String startDate, String endDate) {
        // The range runs from the start day's first second to the end day's last second, both
        // inclusive, newest session first.
        long startTimestamp = DateUtils.string2MillisTimes(startDate + " 00:00:00");
        long endTimestamp = DateUtils.string2MillisTimes(endDate + " 23:59:59");
        List<SportDetailData> sportDataList = getDB().getSportDetailDataDao().queryBuilder()
                .where(SportDetailDataDao.Properties.SportTimes.between(startTimestamp, endTimestamp))
                .where(SportDetailDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .orderDesc(SportDetailDataDao.Properties.SportTimes)
                .build().forCurrentThread().list();
        return Flowable.just(sportDataList);
    }

    @Override
    public Flowable<List<SportDetailData>> getSportDetailDataNoUploadFromDao() {
        // A session is offered for upload only with a false flag and both step count and duration
        // positive.
        List<SportDetailData> sportDataList = getDB().getSportDetailDataDao().queryBuilder()
                .where(SportDetailDataDao.Properties.Upload.eq(false))
                .where(SportDetailDataDao.Properties.StepNumber.gt(0))
                .where(SportDetailDataDao.Properties.Duration.gt(0))
                .orderDesc(SportDetailDataDao.Properties.SportTimes)
                .build().forCurrentThread().list();
        return Flowable.just(sportDataList);
    }

    @Override
    public List<SportDetailData> getSportDetailImageNoUploadFromDao() {
        // Selects sessions whose local icon is set but whose remote icon URL is the empty string;
        // in SQL a NULL SportIconUrl does not satisfy eq(""), so such rows are not returned. This
        // one returns the list directly instead of a Flowable.
        return getDB().getSportDetailDataDao().queryBuilder()
                .where(SportDetailDataDao.Properties.SportIconUrl.eq(""))
                .where(SportDetailDataDao.Properties.SportIcon.isNotNull())
                .where(SportDetailDataDao.Properties.SportIcon.notEq(""))
                .orderDesc(SportDetailDataDao.Properties.SportTimes)
                .build().forCurrentThread().list();
    }

    @Override
    public Flowable<List<SportDetailData>> getSportDetailDataFromDao() {
        // All sessions of all users, newest first.
        List<SportDetailData> sportDataList = getDB().getSportDetailDataDao().queryBuilder()
                .orderDesc(SportDetailDataDao.Properties.SportTimes)
                .build().forCurrentThread().list();
        return Flowable.just(sportDataList);
    }

    @Override
    public void saveSportDataToDao(List<SportDetailData> sportDetailDataList) {
        // The whole list is written in one transaction, replacing sessions whose key already
        // exists.
        getDB().getSportDetailDataDao().insertOrReplaceInTx(sportDetailDataList);
    }

    @Override
    public void saveSportDetailDataToDao(SportDetailData sportDetailData) {
        // Single-row insert-or-replace outside an explicit transaction call.
        getDB().getSportDetailDataDao().insertOrReplace(sportDetailData);
    }

    @Override
    public Flowable<BaseEntity<ServerUserInfo>> registerEmail(String email, String password, String verifyCode) {
        // Each account request body is built by hand; a JSONException is only printed, and
        // whatever the object holds at that point is still sent. The app field is the fixed
        // integer 7 wherever it appears in this class.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
            jsonObject.put("password", password);
            jsonObject.put("verifyCode", verifyCode);
            jsonObject.put("app", 7);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Every JSON body in this class goes out through OkHttp's RequestBody.create with the same
        // application/json UTF-8 media type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApi().registerEmail(requestBody);
    }

    @Override
    public Flowable<BaseEntity<ServerUserInfo>> registerPhone(String phone, String nationCode, String password, String verifyCode) {
        // Phone registration adds nationCode to the email fields; the number and code are sent
        // exactly as given.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("nationCode", nationCode);
            jsonObject.put("password", password);
            jsonObject.put("verifyCode", verifyCode);
            jsonObject.put("app", 7);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        // The first argument is a fixed version string passed beside the body, as in the other
        // phone, verify-code and login calls that take one.
        return getApi().registerPhone("1.2.2", requestBody);
    }

    @Override
    public Flowable<BaseEntity> checkRegisterEmail(String email) {
        // The raw cast widens the API's Flowable to Flowable<BaseEntity> without a generic check;
        // the email and app code are passed straight through.
        return (Flowable) getApi().checkRegisterEmail(email, 7);
    }

    @Override
    public Flowable<BaseEntity> sendRegisterEmailVerifyCode(String email) {
        return (Flowable) getApi().sendRegisterEmailVerifyCode(email, 7);
    }

    @Override
    public Flowable<BaseEntity> sendRegisterPhoneVerifyCode(int type, String nationCode, String phone) {
        // type is forwarded unchanged, so one method serves every verification purpose the server
        // tells apart by that value.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("nationCode", nationCode);
            jsonObject.put("phone", phone);
            jsonObject.put("app", 7);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        // This goes to the V2 endpoint, which takes the JSON body rather than separate email-style
        // arguments.
        return (Flowable) getApi().sendRegisterPhoneVerifyCodeV2(requestBody);
    }

    @Override
    public Flowable<BaseEntity> checkPhoneVerifyCode(int type, String nationCode, String phone, String verifyCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("nationCode", nationCode);
            jsonObject.put("phone", phone);
            jsonObject.put("verifyCode", verifyCode);
            jsonObject.put("app", 7);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return (Flowable) getApi().checkPhoneVerifyCode("1.2.2", requestBody);
    }

    @Override
    public Flowable<BaseEntity> checkEmailVerifyCode(String email, String verifyCode) {
        // Unlike the other verify-code checks, this body carries only email and code, with no app
        // field.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
            jsonObject.put("verifyCode", verifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return (Flowable) getApi().checkEmailVerifyCode("1.2.2", requestBody);
    }

    @Override
    public Flowable<BaseEntity> checkForgetEmail(String email) {
        return (Flowable) getApi().checkForgetEmail(email, 7);
    }

    @Override
    public Flowable<BaseEntity> sendForgetEmailVerifyCode(String email) {
        return (Flowable) getApi().sendForgetEmailVerifyCode(email, 7);
    }

    @Override
    public Flowable<BaseEntity> updatePasswordByEmail(String email, String password, String verifyCode) {
        // Resets the password with the emailed code; the new password is sent as supplied, with no
        // local checks.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
            jsonObject.put("password", password);
            jsonObject.put("verifyCode", verifyCode);
            jsonObject.put("app", 7);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return (Flowable) getApi().updatePasswordByEmail(requestBody);
    }

    @Override
    public Flowable<BaseEntity> updatePasswordByPhone(String phone, String nationCode, String password, String verifyCode) {
        // Phone reset mirrors phone registration field for field, plus the separate version
        // argument.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("nationCode", nationCode);
            jsonObject.put("password", password);
            jsonObject.put("verifyCode", verifyCode);
            jsonObject.put("app", 7);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return (Flowable) getApi().updatePasswordByPhone("1.2.2", requestBody);
    }

    @Override
    public Flowable<BaseEntity<ServerUserInfo>> loginEmail(String email, String password) {
        // Login bodies add appVersion next to app; this email login passes only the body, while
        // the phone login also sends the version as its own argument.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
            jsonObject.put("password", password);
            jsonObject.put("app", 7);
            jsonObject.put("appVersion", "1.2.2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApi().loginEmail(requestBody);
    }

    @Override
    public Flowable<BaseEntity<ServerUserInfo>> loginPhone(String phone, String password) {
        // No nationCode is included for phone login, unlike the phone registration and reset
        // bodies.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("password", password);
            jsonObject.put("app", 7);
            jsonObject.put("appVersion", "1.2.2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApi().loginPhone("1.2.2", requestBody);
    }

    @Override
    public Flowable<BaseEntity<ServerUserInfo>> loginOneStep(String mobileToken, String carrier) {
        // Token and carrier are sent exactly as received; nothing is validated here, so empty
        // values reach the server.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobileToken", mobileToken);
            jsonObject.put("carrier", carrier);
            jsonObject.put("app", 7);
            jsonObject.put("appVersion", "1.2.2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApi().loginOneStep("1.2.2", requestBody);
    }

    @Override
    public Flowable<BaseEntity<ServerUserInfo>> loginEmailVerCode(String email, String verifyCode) {
        // Code-based email login sends the code in place of a password.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
            jsonObject.put("verifyCode", verifyCode);
            jsonObject.put("app", 7);
            jsonObject.put("appVersion", "1.2.2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApi().loginEmailVerCode("1.2.2", requestBody);
    }

    @Override
    public Flowable<BaseEntity<ServerUserInfo>> loginPhoneVerCode(String phone, String nationCode, String verifyCode) {
        // Phone code login does include nationCode, unlike password-based phone login.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("verifyCode", verifyCode);
            jsonObject.put("nationCode", nationCode);
            jsonObject.put("app", 7);
            jsonObject.put("appVersion", "1.2.2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApi().loginPhoneVerCode("1.2.2", requestBody);
    }

    @Override
    public Flowable<BaseEntity<ServerUserInfo>> loginAnonymously(String deviceUniqueId) {
        // Sends only the supplied device id with the app fields; no user credential is part of
        // this body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceUniqueId", deviceUniqueId);
            jsonObject.put("app", 7);
            jsonObject.put("appVersion", "1.2.2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApi().loginAnonymously(requestBody);
    }

    @Override
    public Flowable<BaseEntity<ServerUserInfo>> loginQQ(String qqOpenid, String accessToken) {
        // The third-party sign-ins differ only in the identifier fields they put; this one also
        // adds a fixed oauthConsumerKey string. Here and in the next two methods a JSONException
        // is logged through LogUtil instead of printed.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qqOpenid", qqOpenid);
            jsonObject.put("accessToken", accessToken);
            jsonObject.put("oauthConsumerKey", "QQ_APP_ID_PLACEHOLDER");
            jsonObject.put("app", 7);
            jsonObject.put("appVersion", "1.2.2");
        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException " + e.getMessage());
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApi().loginQQ(requestBody);
    }

    @Override
    public Flowable<BaseEntity<ServerUserInfo>> loginWeChat(String wxCode) {
        // Sends the single code received from the third-party client plus the app fields.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("wxCode", wxCode);
            jsonObject.put("app", 7);
            jsonObject.put("appVersion", "1.2.2");
        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException " + e.getMessage());
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApi().loginWeChat(requestBody);
    }

    @Override
    public Flowable<BaseEntity<ServerUserInfo>> loginGoogle(String googleIdToken) {
        // Sends the id token as received; verifying it is left to the server.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("googleIdToken", googleIdToken);
            jsonObject.put("app", 7);
            jsonObject.put("appVersion", "1.2.2");
        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException " + e.getMessage());
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApi().loginGoogle(requestBody);
    }

    @Override
    public Flowable<BaseEntity<ServerUserInfo>> loginGoogleWithId(String googleId, String googleName, String googlePic) {
        // Sends id, display name and picture instead of an id token, through the same loginGoogle
        // endpoint as the token-based method above.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("googleId", googleId);
            jsonObject.put("googleName", googleName);
            jsonObject.put("googlePic", googlePic);
            jsonObject.put("app", 7);
            jsonObject.put("appVersion", "1.2.2");
        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException " + e.getMessage());
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApi().loginGoogle(requestBody);
    }

    @Override
    public Flowable<BaseEntity<ServerUserInfo>> loginFacebook(String facebookId) {
        // Only the account id is sent, with no token of any kind.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("facebookId", facebookId);
            jsonObject.put("app", 7);
            jsonObject.put("appVersion", "1.2.2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApi().loginFacebook(requestBody);
    }

    @Override
    public Flowable<BaseEntity<ServerUserInfo>> loginTwitter(String twitterId) {
        // Likewise only the account id is sent beside the app fields.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("twitterId", twitterId);
            jsonObject.put("app", 7);
            jsonObject.put("appVersion", "1.2.2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApi().loginTwitter(requestBody);
    }

    @Override
    public Flowable<BaseEntity<ServerUserInfo>> findCurrentUser(String token) {
        // Passes the token straight through to fetch the profile the server holds for it.
        return getApi().findCurrentUser(token);
    }

    @Override
    public Flowable<BaseEntity> updateUserInfo(ServerUserInfo userInfo) {
        // Copies twelve profile fields, the password among them, into the body; the token travels
        // separately as the call's first argument. A getter returning null makes JSONObject.put
        // drop that key instead of sending null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("password", userInfo.getPassword());
            jsonObject.put("name", userInfo.getName());
            jsonObject.put("gender", userInfo.getGender());
            jsonObject.put("birthday", userInfo.getBirthday());
            jsonObject.put("age", userInfo.getAge());
            jsonObject.put("height", userInfo.getHeight());
            jsonObject.put("weight", userInfo.getWeight());
            jsonObject.put("unit", userInfo.getUnit());
            jsonObject.put("country", userInfo.getCountry());
            jsonObject.put("city", userInfo.getCity());
            jsonObject.put("lat", userInfo.getLat());
            jsonObject.put("lon", userInfo.getLon());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return (Flowable) getApi().updateUser(userInfo.getToken(), requestBody);
    }

    @Override
    public Flowable<BaseEntity<UploadImgEntry>> uploadHeadImage(ServerUserInfo userInfo, File file) {
        // The file is streamed as a multipart part named image under its own file name; the extra
        // map repeats the token and sets type to 1.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);

        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("token", userInfo.getToken());
        stringObjectMap.put("type", 1);

        return getApi().uploadHeadImage(userInfo.getToken(), stringObjectMap, body);
    }

    @Override
    public Flowable<BaseEntity<DeviceAdapterData>> bindDevice(String token, int devicePlan, int number, String uuid, String mac, String version, String sessionKey) {
        // Packs plan, number, uuid, mac, version and sessionKey into JSON; the token goes
        // separately as the call's first argument.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("devicePlan", devicePlan);
            jsonObject.put("number", number);
            jsonObject.put("uuid", uuid);
            jsonObject.put("mac", mac);
            jsonObject.put("version", version);
            jsonObject.put("sessionKey", sessionKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApi().bindDevice(token, requestBody);
    }

    @Override
    public Flowable<BaseEntity> unbindDevice(String deviceId) {
        // Unbinding needs only the device id; no token is passed by this method.
        return (Flowable) getApi().unbindDevice(deviceId);
    }

    /**
     * 二维码处理
     */
    @Override
    public QRCodeResp handleQRCode(String codeResult) {
        // The response starts from its constructor argument; that initial state is what callers
        // receive for null or empty input, an unrecognised prefix, or a payload that does not
        // split into exactly three fields.
        final QRCodeResp qrCodeResp = new QRCodeResp(true);

        // Only strings starting with one of five fixed URL prefixes are parsed; anything else
        // returns the initial response unchanged.
        if (!TextUtils.isEmpty(codeResult) && (codeResult.startsWith("http://qr.example/i.htm") || codeResult.startsWith("https://qr.example/i.htm") || codeResult.startsWith("http://qr.example/w/index.html") || codeResult.startsWith("http://scan.example/i.htm") || codeResult.startsWith("https://scan.example/i.htm"))) {
            // Removes every prefix and every ?m= marker, leaving the colon-separated payload: a
            // value of prefix + ?m= + abc:1:112233445566 becomes abc:1:112233445566.
            codeResult = codeResult.replace("http://qr.example/i.htm", "").replace("https://qr.example/i.htm", "").replace("http://qr.example/w/index.html", "").replace("http://scan.example/i.htm", "").replace("https://scan.example/i.htm", "").replace("?m=", "");
            // That payload splits into abc, 1 and 112233445566; a MAC already written with colons
            // would split into more than three parts and leave the response untouched.
            String[] datas = codeResult.split(":");
            if (datas.length == 3) {
                String isConnected = datas[1];
                String macString = datas[2];

                boolean isvalid = false;
                // Only the exact text 1 in the second field means connect; 0 or any other value
                // gives false. The first field is never read.
                boolean isConnect = "1".equals(isConnected);
                qrCodeResp.setValid(isvalid);
                qrCodeResp.setConnect(isConnect);
                // NumberUtils.formatMac formats the third field with a colon separator before it
                // is stored as the MAC address.
                qrCodeResp.setMacAddress(NumberUtils.formatMac(macString, ":"));
            }
        }

        return qrCodeResp;
    }

    @Override
    public Flowable<BaseEntity<List<DeviceAdapterData>>> findByUpdateTime(String updateTime) {
        // The token comes from the logged-in user, not from a parameter.
        String token = UserOperationManager.get().getToken();
        // Null or empty updateTime picks the overload that takes only the token; any other value
        // is forwarded as the second argument.
        if (TextUtils.isEmpty(updateTime)) {
            return getApi().findByUpdateTime(token);
        } else {
            return getApi().findByUpdateTime(token, updateTime);
        }
    }

    @Override
    public void saveDeviceAdapterData(List<DeviceAdapterData> deviceAdapterDataList) {
        // Loads every stored adapter row so the incoming ones can be merged into that list and the
        // whole set written back in one transaction.
        List<DeviceAdapterData> dataList = getDB().getDeviceAdapterDataDao().queryBuilder()
                .build().forCurrentThread().list();
        // With nothing stored, the incoming rows are taken as they are, including any duplicates
        // among them.
        if (dataList == null || dataList.size() <= 0) {
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            dataList.addAll(deviceAdapterDataList);
        } else {
            // Linear scan per incoming row, so work grows with stored rows times incoming rows. A
            // match needs equal id, number and devicePlan; a stored row with a null id would throw
            // a NullPointerException at the equals call.
            for (DeviceAdapterData adapterData : deviceAdapterDataList) {
                boolean isexists = false;
                for (int i = 0; i < dataList.size(); i++) {
                    DeviceAdapterData data = dataList.get(i);
                    if (data.getId().equals(adapterData.getId()) && data.getNumber() == adapterData.getNumber() && data.getDevicePlan() == adapterData.getDevicePlan()) {
                        // setId copies the same id already matched, then the incoming row takes
                        // the stored row's slot so its fields replace the old ones on write.
                        adapterData.setId(data.getId());
                        dataList.set(i, adapterData);
                        isexists = true;
                        break;
                    }
                }

                if (!isexists) {
                    // Unmatched incoming rows are appended; insertOrReplaceInTx then inserts them
                    // or replaces any row sharing their key.
                    dataList.add(adapterData);
                }
            }
        }
        getDB().getDeviceAdapterDataDao().insertOrReplaceInTx(dataList);
    }

    @Override
    public void saveDeviceAdapterData(DeviceAdapterData adapterData) {
        // A null adapter is ignored, leaving the table untouched.
        if (adapterData == null) {
            return;
        }

        // Finds every stored row with the same devicePlan and number whatever its id; the
        // descending order has no effect because all of them are deleted.
        List<DeviceAdapterData> dataList = getDB().getDeviceAdapterDataDao().queryBuilder()
                .where(DeviceAdapterDataDao.Properties.DevicePlan.eq(adapterData.getDevicePlan()))
                .where(DeviceAdapterDataDao.Properties.Number.eq(adapterData.getNumber()))
                .orderDesc(DeviceAdapterDataDao.Properties.UpdateTime)
                .build().forCurrentThread().list();
        if (dataList != null && dataList.size() > 0) {
            getDB().getDeviceAdapterDataDao().deleteInTx(dataList);
        }
        // insertInTx is a plain insert, so the earlier delete is what leaves the new row as the
        // only one for that plan and number.
        getDB().getDeviceAdapterDataDao().insertInTx(adapterData);
    }

    @Override
    public Flowable<BaseEntity<List<ServerStepBean>>> updateStepData(String token, String beginDateTime) {
        // Sends the start date-time both as given and as parsed by DateUtils.string2MillisTimes;
        // the other update methods below follow the same pattern.
        return getApi().updateStepData(token, beginDateTime, DateUtils.string2MillisTimes(beginDateTime));
    }

    @Override
    public Flowable<BaseEntity> uploadStepData(String token, List<StepData> stepDataList) {
        // Builds one JSON object per qualifying day; a JSONException stops the loop, and the array
        // built up to that point is still sent.
        JSONArray jsonArray = new JSONArray();
        try {

            // Today's date string, compared with each day's dateTimes to decide whether a
            // zero-step day goes out.
            String nowDate = DateUtils.getCurrentDate(new Date());
            for (StepData stepData : stepDataList) {


                // A day is sent when it has steps, or when it has zero steps but is today.
                // Example: an earlier day with 0 steps is skipped, today with 0 steps is sent with
                // step 0, and any day with 4200 steps is sent.
                if ((stepData.getTotalStep() == 0 && nowDate.equals(stepData.getDateTimes())) || stepData.getTotalStep() > 0) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("step", stepData.getTotalStep());
                    // Distance is rounded to the nearest whole number before sending, so 1234.6
                    // becomes 1235.
                    jsonObject.put("distance", Math.round(stepData.getTotalDistance()));
                    jsonObject.put("calories", stepData.getTotalCalorie());
                    // duration here is derived from distance, not time: rounded totalDistance ×
                    // 0.62137, so a distance of 1000 sends 621.
                    jsonObject.put("duration", Math.round((stepData.getTotalDistance() * 0.62137)));
                    jsonObject.put("dateTime", stepData.getDateTimes());

                    List<StepDetailData> stepDetailDataList = stepData.getStepDetails();
                    if (stepDetailDataList != null && stepDetailDataList.size() > 0) {
                        JSONArray detailArray = new JSONArray();
                        for (StepDetailData detailData : stepDetailDataList) {
                            // Only slots with a positive real step count enter the array; if none
                            // qualify the details value becomes the text [].
                            if (detailData.getRealStep() > 0) {
                                JSONObject detailObject = new JSONObject();
                                detailObject.put("dateTime", DateUtils.millis2Time(detailData.getTimestamp(), "yyyy-MM-dd HH:mm:ss"));
                                detailObject.put("step", detailData.getRealStep());
                                detailObject.put("distance", Math.round(detailData.getRealDistance()));
                                detailObject.put("calories", detailData.getRealCalorie());
                                detailArray.put(detailObject);
                            }
                        }

                        // details is put as a string holding the JSON array text, not as a nested
                        // array, so it arrives escaped inside the outer JSON.
                        jsonObject.put("details", detailArray.toString());
                    } else {
                        // No detail list at all sends an empty string, which differs from the []
                        // sent when details exist but none have steps.
                        jsonObject.put("details", "");
                    }

                    jsonArray.put(jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonArray.toString());
        return (Flowable) getApi().uploadStepData(token, requestBody);
    }

    @Override
    public Flowable<BaseEntity<List<ServerSleepBean>>> updateSleepData(String token, String beginDateTime) {
        return getApi().updateSleepData(token, beginDateTime, DateUtils.string2MillisTimes(beginDateTime));
    }

    @Override
    public Flowable<BaseEntity> uploadSleepData(String token, List<SleepData> sleepDataList) {
        // Unlike steps, every sleep day in the list is sent with no filter here; the not-uploaded
        // query already required a positive total duration.
        JSONArray jsonArray = new JSONArray();
        try {
            for (SleepData sleepData : sleepDataList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("fallSleepTime", sleepData.getFallSleepTime());
                jsonObject.put("awakeTime", sleepData.getAwakeTime());
                jsonObject.put("lightDuration", sleepData.getLightSleepDuration());
                jsonObject.put("deepDuration", sleepData.getDeepSleepDuration());
                jsonObject.put("awakeDuration", sleepData.getAwakeDuration());
                jsonObject.put("awakeCount", sleepData.getAwakeCount());
                jsonObject.put("dateTime", sleepData.getDateTimes());

                List<SleepDetailData> sleepDetailDataList = sleepData.getSleepDetails();
                if (sleepDetailDataList != null && sleepDetailDataList.size() > 0) {
                    JSONArray detailArray = new JSONArray();
                    // Every detail segment is sent, begin and end times and duration included,
                    // with its start mode under the key sleepMode.
                    for (SleepDetailData detailData : sleepDetailDataList) {
                        JSONObject detailObject = new JSONObject();
                        detailObject.put("beginTimes", detailData.getBeginDateTimes());
                        detailObject.put("endTimes", detailData.getEndDateTimes());
                        detailObject.put("sleepDuration", detailData.getSleepDuration());
                        detailObject.put("sleepMode", detailData.getSleepBeginMode());
                        detailArray.put(detailObject);
                    }
                    // As with steps, the detail array is embedded as a string, and a missing or
                    // empty list sends an empty string.
                    jsonObject.put("details", detailArray.toString());
                } else {
                    jsonObject.put("details", "");
                }

                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonArray.toString());
        return (Flowable) getApi().uploadSleepData(token, requestBody);
    }

    @Override
    public Flowable<BaseEntity<List<ServerHeartBean>>> updateHeartData(String token, String beginDateTime) {
        return getApi().updateHeartData(token, beginDateTime, DateUtils.string2MillisTimes(beginDateTime));
    }

    @Override
    public Flowable<BaseEntity> uploadHeartData(String token, List<HeartData> heartDataList) {
        // Each heart day becomes max, min, average and date plus one flat detail string.
        JSONArray jsonArray = new JSONArray();
        try {
            for (HeartData heartData : heartDataList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("max", heartData.getMaxHeart());
                jsonObject.put("min", heartData.getMinHeart());
                jsonObject.put("avg", heartData.getAvgHeart());
                jsonObject.put("dateTime", heartData.getDateTimes());

                List<HeartDetailData> heartDetailDataList = heartData.getHeartDetails();
                StringBuilder builder = new StringBuilder();
                if (heartDetailDataList != null && heartDetailDataList.size() > 0) {
                    // Collections.sort relies on HeartDetailData's own ordering and reorders the
                    // entity's list in place, so the caller's list is sorted afterwards too.
                    Collections.sort(heartDetailDataList);
                    // The first flag avoids a leading comma: entries join as heart|dateTimes
                    // separated by commas, e.g. 72|T1,75|T2 for samples at times T1 and T2.
                    boolean first = true;
                    for (HeartDetailData detailData : heartDetailDataList) {
                        if (first) {
                            first = false;
                            builder.append(detailData.getHeart()).append("|").append(detailData.getDateTimes());
                        } else {
                            builder.append(",").append(detailData.getHeart()).append("|").append(detailData.getDateTimes());
                        }
                    }
                }
                // A null or empty detail list sends the empty string.
                jsonObject.put("details", builder.toString());

                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonArray.toString());
        return (Flowable) getApi().uploadHeartData(token, requestBody);
    }

    @Override
    public Flowable<BaseEntity<List<ServerBloodBean>>> updateBloodData(String token, String beginDateTime) {
        return getApi().updateBloodData(token, beginDateTime, DateUtils.string2MillisTimes(beginDateTime));
    }

    @Override
    public Flowable<BaseEntity> uploadBloodData(String token, List<BloodData> bloodDataList) {
        JSONArray jsonArray = new JSONArray();
        try {
            // Unlike the heart upload, blood details are joined in their existing order without
            // sorting.
            for (BloodData bloodData : bloodDataList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("maxSBP", bloodData.getMaxSBP());
                jsonObject.put("maxDBP", bloodData.getMaxDBP());
                jsonObject.put("minSBP", bloodData.getMinSBP());
                jsonObject.put("minDBP", bloodData.getMinDBP());
                jsonObject.put("avgSBP", bloodData.getAvgSBP());
                jsonObject.put("avgDBP", bloodData.getAvgDBP());
                jsonObject.put("dateTime", bloodData.getDateTimes());

                List<BloodDetailData> bloodDetailDataList = bloodData.getBloodDetails();
                StringBuilder builder = new StringBuilder();
                if (bloodDetailDataList != null && bloodDetailDataList.size() > 0) {
                    // Each entry is SBP|DBP|dateTimes, so two readings give 120|80|T1,118|79|T2.
                    boolean first = true;
                    for (BloodDetailData detailData : bloodDetailDataList) {
                        if (first) {
                            first = false;
                            builder.append(detailData.getSBP()).append("|").append(detailData.getDBP()).append("|").append(detailData.getDateTimes());
                        } else {
                            builder.append(",").append(detailData.getSBP()).append("|").append(detailData.getDBP()).append("|").append(detailData.getDateTimes());
                        }
                    }
                }
                jsonObject.put("details", builder.toString());

                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonArray.toString());
        return (Flowable) getApi().uploadBloodData(token, requestBody);
    }

    @Override
    public Flowable<BaseEntity<List<ServerOxygenBean>>> updateOxygenData(String token, String beginDateTime) {
        return getApi().updateOxygenData(token, beginDateTime, DateUtils.string2MillisTimes(beginDateTime));
    }

    @Override
    public Flowable<BaseEntity> uploadOxygenData(String token, List<OxygenData> oxygenDataList) {
        JSONArray jsonArray = new JSONArray();
        try {
            // Oxygen entries join as oxygen|dateTimes in list order, e.g. 97|T1,98|T2; a null or
            // empty list sends an empty string.
            for (OxygenData oxygenData : oxygenDataList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("max", oxygenData.getMaxOxygen());
                jsonObject.put("min", oxygenData.getMinOxygen());
                jsonObject.put("avg", oxygenData.getAvgOxygen());
                jsonObject.put("dateTime", oxygenData.getDateTimes());

                List<OxygenDetailData> oxygenDetailDataList = oxygenData.getOxygenDetailDataList();
                StringBuilder builder = new StringBuilder();
                if (oxygenDetailDataList != null && oxygenDetailDataList.size() > 0) {
                    boolean first = true;
                    for (OxygenDetailData detailData : oxygenDetailDataList) {
                        if (first) {
                            first = false;
                            builder.append(detailData.getOxygen()).append("|").append(detailData.getDateTimes());
                        } else {
                            builder.append(",").append(detailData.getOxygen()).append("|").append(detailData.getDateTimes());
                        }
                    }
                }
                jsonObject.put("details", builder.toString());

                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonArray.toString());
        return (Flowable) getApi().uploadOxygenData(token, requestBody);
    }

    @Override
    public Flowable<BaseEntity<List<ServerSportBean>>> updateSportData(String token, String beginDateTime) {
        return getApi().updateSportData(token, beginDateTime, DateUtils.string2MillisTimes(beginDateTime));
    }

    @Override
    public Flowable<BaseEntity> uploadSportData(String token, List<SportDetailData> sportDetailDataList) {
        // Each session becomes one object of scalar fields plus the per-session detail values, put
        // exactly as the entity's getters return them; nothing is filtered.
        JSONArray jsonArray = new JSONArray();
        try {
            for (SportDetailData sportDetailData : sportDetailDataList) {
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
                jsonObject.put("cadenceArr", sportDetailData.getStepFrequencyDetails());
                jsonObject.put("strideArr", sportDetailData.getStrideDetails());
                jsonObject.put("heartRateArr", sportDetailData.getHeartDetails());
                jsonObject.put("stepArr", sportDetailData.getStepFrequencyDetails());
                jsonObject.put("coordinateArr", sportDetailData.getSportTrajectoryDetails());
                jsonObject.put("paceArr", sportDetailData.getPaceDetails());
                jsonObject.put("speedArr", sportDetailData.getSpeedDetails());
                jsonObject.put("altitudeArr", sportDetailData.getAltitudeDetails());
                jsonObject.put("deviceType", sportDetailData.getDeviceType());

                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonArray.toString());
        return (Flowable) getApi().uploadSportData(token, requestBody);
    }

    @Override
    public Flowable<BaseEntity<String>> uploadSportImage(String token, File file, String dateTime) {
        // The image part is named image, as in the head-image upload; dateTime is the only extra
        // form field.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);

        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("dateTime", dateTime);

        return getApi().uploadImage(token, stringObjectMap, body);
    }

    @Override
    public Flowable<BaseEntity<FirmwareUpdateBean>> updateFirmwareVersionFromServer(String token, int devicePlan, int version) {
        // Plan and current version are passed as plain integers to the firmware query.
        return getApi().updateFirmware(token, devicePlan, version);
    }

    @Override
    public Flowable<BaseEntity<MyQRCodeResp>> uploadQrCode(String token, String qrCodeText, int type, int width, int height, String remake) {
        // The remake parameter is sent under the key remark; width, height and type go as given.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qrCodeText", qrCodeText);
            jsonObject.put("width", width);
            jsonObject.put("height", height);
            jsonObject.put("type", type);
            jsonObject.put("remark", remake);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApi().uploadQrCode(token, requestBody);
    }

    @Override
    public Flowable<BaseEntity> uploadTemperatureData(String token, List<TemperatureData> temperatureDataList) {
        // Temperature days carry body and shell max, min and average plus one flat detail string.
        JSONArray jsonArray = new JSONArray();
        try {
            for (TemperatureData temperatureData : temperatureDataList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("max", temperatureData.getMaxTemp());
                jsonObject.put("min", temperatureData.getMinTemp());
                jsonObject.put("avg", temperatureData.getAvgTemp());
                jsonObject.put("maxShellTemp", temperatureData.getMaxShellTemp());
                jsonObject.put("minShellTemp", temperatureData.getMinShellTemp());
                jsonObject.put("avgShellTemp", temperatureData.getAvgShellTemp());
                jsonObject.put("dateTime", temperatureData.getDateTimes());

                List<TemperatureDetailData> temperatureDetailDataList = temperatureData.getTempDetailData();
                StringBuilder builder = new StringBuilder();
                if (temperatureDetailDataList != null && temperatureDetailDataList.size() > 0) {
                    // Each entry is bodyTemp-shellTemp|dateTimes, so readings of 36.5 and 33.1 at
                    // time T1 give 36.5-33.1|T1, joined by commas.
                    boolean first = true;
                    for (TemperatureDetailData detailData : temperatureDetailDataList) {
                        if (first) {
                            first = false;
                            builder.append(detailData.getBodyTemp()).append("-").append(detailData.getShellTemp()).append("|").append(detailData.getDateTimes());
                        } else {
                            builder.append(",").append(detailData.getBodyTemp()).append("-").append(detailData.getShellTemp()).append("|").append(detailData.getDateTimes());
                        }
                    }
                }
                jsonObject.put("details", builder.toString());

                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonArray.toString());
        return (Flowable) getApi().uploadTempData(token, requestBody);
    }

    @Override
    public Flowable<BaseEntity<List<ServerTempBean>>> updateTemperatureData(String token, String beginDateTime) {
        return getApi().updateTempData(token, beginDateTime, DateUtils.string2MillisTimes(beginDateTime));
    }

    @Override
    public void saveTemperatureDataToDao(List<TemperatureData> temperatureDataList) {
        // Details first, then the day summary, in two separate transactions per day.
        for (TemperatureData temperatureData : temperatureDataList) {
            List<TemperatureDetailData> temperatureDetailDataList = temperatureData.getTempDetailData();
            getDB().getTemperatureDetailDataDao().insertOrReplaceInTx(temperatureDetailDataList);
            getDB().getTemperatureDataDao().insertOrReplaceInTx(temperatureData);
        }
    }

    @Override
    public Flowable<List<TemperatureData>> getTemperatureDataNoUploadFromDao() {
        // Average, minimum and maximum must all exceed 10 besides a false flag, so a day with any
        // of them at 10 or below is never picked for upload.
        List<TemperatureData> temperatureDataList = getDB().getTemperatureDataDao().queryBuilder()
                .where(TemperatureDataDao.Properties.Upload.eq(false))
                .where(TemperatureDataDao.Properties.AvgTemp.gt(10))
                .where(TemperatureDataDao.Properties.MinTemp.gt(10))
                .where(TemperatureDataDao.Properties.MaxTemp.gt(10))
                .orderDesc(TemperatureDataDao.Properties.Timestamp)
                .build().forCurrentThread().list();
        return Flowable.just(temperatureDataList);
    }

    @Override
    public Flowable<List<TemperatureData>> getTemperatureDataFromDao() {
        // All temperature rows, newest first.
        List<TemperatureData> temperatureDataList = getDB().getTemperatureDataDao().queryBuilder()
                .orderDesc(TemperatureDataDao.Properties.Timestamp)
                .build().forCurrentThread().list();
        return Flowable.just(temperatureDataList);
    }

    @Override
    public Flowable<List<TemperatureData>> getTemperatureDataFromDao(String dataTimes) {
        long timestamp = DateUtils.string2Millis(dataTimes, "yyyy-MM-dd");
        // One parsed day for the current uid, newest first.
        List<TemperatureData> temperatureDataList = getDB().getTemperatureDataDao().queryBuilder()
                .where(TemperatureDataDao.Properties.Timestamp.eq(timestamp))
                .where(TemperatureDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .orderDesc(TemperatureDataDao.Properties.Timestamp)
                .build().forCurrentThread().list();
        return Flowable.just(temperatureDataList);
    }

    @Override
    public void saveQRCodeDataToDao(QRCodeData qrCodeData) {
        // clearQRCodeData runs its delete immediately when called and its returned Flowable is
        // ignored; only the current uid's rows of this type are removed before the insert.
        clearQRCodeData(qrCodeData.getType());
        getDB().getQRCodeDataDao().insertInTx(qrCodeData);
    }

    @Override
    public void saveQRCodeDataListToDao(List<QRCodeData> qrCodeDataList) {
        // deleteAll empties the table for every user and type, then each item is inserted in its
        // own transaction; a null list leaves the table empty.
        getDB().getQRCodeDataDao().deleteAll();
        if (qrCodeDataList != null) {
            for (QRCodeData qrCodeData : qrCodeDataList) {
                getDB().getQRCodeDataDao().insertInTx(qrCodeData);
            }
        }
    }

    @Override
    public Flowable<List<QRCodeData>> getQRCodeDataFromDao(Integer type) {
        // Always limited to the current uid; a null type returns that user's codes of every type.
        QueryBuilder<QRCodeData> dataQueryBuilder = getDB().getQRCodeDataDao()
                .queryBuilder()
                .where(QRCodeDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()));

        if (type != null) {
            dataQueryBuilder.where(QRCodeDataDao.Properties.Type.eq(type));
        }

        return Flowable.just(dataQueryBuilder.build().forCurrentThread().list());
    }

    @Override
    public Flowable<BaseEntity<List<MyQRCodeResp>>> updateQRCode(String token, Integer type) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null type is put as null, which JSONObject.put treats as removing the key, so the
            // body becomes {}.
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return (Flowable) getApi().updateQrCode(token, requestBody);
    }

    @Override
    public Flowable<Boolean> clearQRCodeData(int type) {
        // Deletes before returning; the Flowable only ever emits true, and a failing delete throws
        // on the calling thread instead.
        List<QRCodeData> qrCodeDataList = getDB().getQRCodeDataDao().queryBuilder().where(QRCodeDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .where(QRCodeDataDao.Properties.Type.eq(type)).build().forCurrentThread().list();
        getDB().getQRCodeDataDao().deleteInTx(qrCodeDataList);
        return Flowable.just(true);
    }

    @Override
    public Flowable<BaseEntity> clearQRCode(String token, Integer type) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Same body shape as the update request, so a null type again sends {}.
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return (Flowable) getApi().clearQrCode(token, requestBody);
    }

    @Override
    public StepData getStepDetailDataFromStepData(StepData stepData) {
        // Details link to their summary through a shared detail timestamp; rows load ascending by
        // Timestamp and are attached to the passed object, which is also the return value.
        List<StepDetailData> dataList = getDB().getStepDetailDataDao().queryBuilder()
                .where(StepDetailDataDao.Properties.StepDetailTimestamp.eq(stepData.getStepDetailTimestamp()))
                .orderAsc(StepDetailDataDao.Properties.Timestamp)
                .build().forCurrentThread().list();
        stepData.setStepDetails(dataList);
        return stepData;
    }

    @Override
    public SleepData getSleepDetailDataFromSleepData(SleepData sleepData) {
        // Sleep segments are matched the same way but ordered by their begin time.
        List<SleepDetailData> dataList = getDB().getSleepDetailDataDao().queryBuilder()
                .where(SleepDetailDataDao.Properties.SleepDetailTimestamp.eq(sleepData.getSleepDetailTimestamp()))
                .orderAsc(SleepDetailDataDao.Properties.BeginTime)
                .build().forCurrentThread().list();
        sleepData.setSleepDetails(dataList);
        return sleepData;
    }

    @Override
    public HeartData getHeartDetailDataFromHeartData(HeartData heartData) {
        // Loads all of the day's heart samples in ascending time, unthinned; the overload below
        // takes a window.
        List<HeartDetailData> dataList = getDB().getHeartDetailDataDao().queryBuilder()
                .where(HeartDetailDataDao.Properties.DetailTimestamp.eq(heartData.getDetailTimestamp()))
                .orderAsc(HeartDetailDataDao.Properties.Timestamp)
                .build().forCurrentThread().list();
        heartData.setHeartDetails(dataList);
        return heartData;
    }

    @Override
    public BloodData getBloodDetailDataFromBloodData(BloodData bloodData) {
        // All of the day's blood readings, ascending, attached to the passed summary.
        List<BloodDetailData> dataList = getDB().getBloodDetailDataDao().queryBuilder()
                .where(BloodDetailDataDao.Properties.BloodDetailTimestamp.eq(bloodData.getBloodDetailTimestamp()))
                .orderAsc(BloodDetailDataDao.Properties.Timestamp)
                .build().forCurrentThread().list();
        bloodData.setBloodDetails(dataList);
        return bloodData;
    }

    @Override
    public OxygenData getOxygenDetailDataFromOxygenData(OxygenData oxygenData) {
        // All of the day's oxygen readings, ascending, attached to the passed summary.
        List<OxygenDetailData> dataList = getDB().getOxygenDetailDataDao().queryBuilder()
                .where(OxygenDetailDataDao.Properties.OxygenDetailTimestamp.eq(oxygenData.getOxygenDetailTimestamp()))
                .orderAsc(OxygenDetailDataDao.Properties.Timestamp)
                .build().forCurrentThread().list();
        oxygenData.setOxygenDetailDataList(dataList);
        return oxygenData;
    }

    @Override
    public Flowable<BaseEntity> cancelAccount(String token) {
        // The token alone identifies the account to cancel.
        return (Flowable) getApi().cancelAccount(token);
    }

    @Override
    public Flowable<List<SleepData>> getSleepDataFromDao(int limitCount) {
        // Newest sleep days first, at most limitCount rows, across all users since no uid clause
        // is added.
        List<SleepData> sleepDataList = getDB().getSleepDataDao().queryBuilder().orderDesc(SleepDataDao.Properties.Timestamp)
                .limit(limitCount).build().forCurrentThread().list();
        return Flowable.just(sleepDataList);
    }

    /**
     * 获取最后一条心率数据之前6小时内的心率数据，每分钟保留一条
     */
    @Override
    public HeartData getHeartDetailDataFromHeartData(HeartData data, int hours) {
        // Loads the day's samples ascending, so the last element is the newest reading used to end
        // the window.
        List<HeartDetailData> dataList = getDB().getHeartDetailDataDao().queryBuilder()
                .where(HeartDetailDataDao.Properties.DetailTimestamp.eq(data.getDetailTimestamp()))
                .orderAsc(HeartDetailDataDao.Properties.Timestamp)
                .build().forCurrentThread().list();

        List<HeartDetailData> heartDetailDataList = new ArrayList<>();

        // Keyed by minute: a later sample in the same minute replaces the value but keeps the
        // key's first position, so the output holds one sample per minute, the last one, in
        // ascending minute order.
        Map<Long, HeartDetailData> heartDetailDataMap = new LinkedHashMap<>();

        if (dataList != null && dataList.size() > 0) {
            // The summary's detail timestamp is the earliest point the window may begin.
            long times = data.getDetailTimestamp();
            // The newest sample ends the window; 21600 seconds is the six hours named in the
            // method's comment.
            long end = dataList.get(dataList.size() - 1).getTimestamp();
            long start = end - 21600L;

            LogUtil.d(TAG, "times = " + times + "end = " + end + "begin = " + start);

            long beginTimestamp = times;
            // Takes the later of the two starts. With end 100000 the six-hour start is 78400; a
            // detail timestamp of 90000 gives the window 90000 to 100000, one of 50000 gives 78400
            // to 100000.
            beginTimestamp = start >= beginTimestamp ? start : beginTimestamp;

            for (HeartDetailData detailData : dataList) {
                long timestamp = detailData.getTimestamp();
                long key = DateUtils.getMinutes(timestamp);

                // Both window ends are inclusive; samples outside are skipped.
                if (timestamp >= beginTimestamp && timestamp <= end) {
                    heartDetailDataMap.put(key, detailData);
                }
            }

            heartDetailDataList.addAll(heartDetailDataMap.values());
        }

        LogUtil.d(TAG, "siez = " + heartDetailDataList.size());

        // An empty query leaves an empty detail list on the returned summary.
        data.setHeartDetails(heartDetailDataList);
        return data;
    }

    @Override
    public BloodData getBloodDetailDataFromBloodData(BloodData bloodData, int count) {
        List<BloodDetailData> dataList = getDB().getBloodDetailDataDao().queryBuilder()
                .where(BloodDetailDataDao.Properties.BloodDetailTimestamp.eq(bloodData.getBloodDetailTimestamp()))
                .orderAsc(BloodDetailDataDao.Properties.Timestamp)
                .build().forCurrentThread().list();


        //1.根据startTime，按10分钟处理得出几组数据
        List<BloodDetailData> hourBloodList = new ArrayList<>();// 代表各时间段内的血压数据
        // Slots start at the summary's detail timestamp and advance by 600 seconds; 6 × 24 = 144
        // ten-minute slots cover 24 hours.
        long startTime = bloodData.getBloodDetailTimestamp();
        for (int j = 0; j < 6 * 24; j++) {
            // j * 60 * 10 is int arithmetic, at most 143 × 600 = 85800, well in range before it is
            // added to the long start.
            long sTime = startTime + j * 60 * 10;
            long endTime = startTime + (j + 1) * 60 * 10;
            // Each slot gets a fresh entity carrying the summary's id and the slot start, so all
            // 144 slots appear even with no readings.
            BloodDetailData bloodDetailData = new BloodDetailData();
            bloodDetailData.setId(bloodData.getId());
            // sTime * 1000 turns the second-based slot start into milliseconds as text for
            // DateUtils; the empty pattern argument is passed as is.
            bloodDetailData.setDateTimes(DateUtils.getSDFDateFromMillisTimeStamp(sTime * 1000 + "", ""));
            bloodDetailData.setTimestamp(sTime);
            int itemCountHour = 0;
            int itemMaxHourSbp = 0;
            int itemMaxHourDbp = 0;
            // The whole day's list is scanned for every slot, so work is 144 times the sample
            // count; the slot start is inclusive and its end exclusive.
            for (BloodDetailData bloodDetailDataMm : dataList) {
                long timestamp = bloodDetailDataMm.getTimestamp();
                if (timestamp >= sTime && timestamp < endTime) {
                    int SBP = bloodDetailDataMm.getSBP();
                    int DBP = bloodDetailDataMm.getDBP();

                    // Despite their names these hold sums, divided by the count below to give
                    // averages.
                    itemMaxHourSbp += SBP;
                    itemMaxHourDbp += DBP;
                    itemCountHour++;

                }
            }
            if (itemCountHour > 0) {
                // Integer division truncates: readings 121 and 124 give 245 / 2 = 122. Slots
                // without readings keep the entity's default SBP and DBP.
                bloodDetailData.setSBP(itemMaxHourSbp / itemCountHour);
                bloodDetailData.setDBP(itemMaxHourDbp / itemCountHour);
            }
            hourBloodList.add(bloodDetailData);
        }
        bloodData.setBloodDetails(hourBloodList);
        return bloodData;
    }


    @Override
    public List<BloodOxygen> getOxygenDetailDataFromOxygenData(OxygenData oxygenData, int count) {
        List<OxygenDetailData> dataList = getDB().getOxygenDetailDataDao().queryBuilder()
                .where(OxygenDetailDataDao.Properties.OxygenDetailTimestamp.eq(oxygenData.getOxygenDetailTimestamp()))
                .orderAsc(OxygenDetailDataDao.Properties.Timestamp)
                .build().forCurrentThread().list();

        List<BloodOxygen> hourBloodOxygenList = new ArrayList<>();// 代表各时间段内的血氧数据
        // Forty-eight slots of 1800 seconds, half an hour each, cover 24 hours from the summary's
        // detail timestamp.
        long startTime = oxygenData.getOxygenDetailTimestamp();
        for (int j = 0; j < 24 * 2; j++) {
            long sTime = startTime + j * 60 * 30;
            long endTime = startTime + (j + 1) * 60 * 30;
            BloodOxygen bloodOxygen = new BloodOxygen();

            bloodOxygen.setDateTime(DateUtils.getSDFDateFromMillisTimeStamp(sTime * 1000 + "", ""));
            // Zero stands for no reading: max starts at 0 and min treats 0 as not yet set, so a
            // real reading of 0 never registers as a minimum.
            int itemMax = 0;
            int itemMin = 0;
            int itemValue = 0;
            for (OxygenDetailData oxygenDetailDataMm : dataList) {
                long timestamp = oxygenDetailDataMm.getTimestamp();
                // The start is inclusive and the end exclusive, so a sample exactly on a slot
                // boundary is counted in one slot only.
                if (timestamp >= sTime && timestamp < endTime) {
                    // With samples in ascending order, itemValue ends as the latest in-range
                    // reading of the slot.
                    itemValue = oxygenDetailDataMm.getOxygen();
                    itemMax = Math.max(itemMax, itemValue);
                    if (itemMin == 0) {
                        itemMin = itemValue;
                    } else {
                        itemMin = Math.min(itemMin, itemValue);
                    }

                }
            }
            // When every reading in a slot is equal, min drops by one so it sits below max: 97 and
            // 97 give min 96, max 97. Empty slots stay 0, 0, 0.
            if (itemMin > 0) {
                if (itemMin == itemMax) {
                    itemMin--;
                }
            }
            bloodOxygen.setMax(itemMax);
            bloodOxygen.setMin(itemMin);
            bloodOxygen.setValue(itemValue);
            hourBloodOxygenList.add(bloodOxygen);
        }
        return hourBloodOxygenList;
    }

    @Override
    public Flowable<List<SportDetailData>> getRecentSport() {
        // limit(1) with newest SportTimes first yields at most the current user's latest session,
        // or an empty list.
        List<SportDetailData> sportDetailDataList = getDB().getSportDetailDataDao().queryBuilder()
                .where(SportDetailDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .orderDesc(SportDetailDataDao.Properties.SportTimes).limit(1)
                .build().forCurrentThread().list();
        return Flowable.just(sportDetailDataList);
    }

    @Override
    public Flowable<List<MenstrualCycle>> getMenstrual(String mDate, String endDate) {
        List<MenstrualCycle> mList = new ArrayList<>();
        // Preferences fall back to today for the last start, 5 for period length and 28 for
        // interval; a stored value of another type makes these casts throw ClassCastException.
        String menstrual_recent_day = (String) SPUtils.get(mContext, "menstrual_recent_day", DateUtils.getCurrentDate(new Date()));
        int menstrual_period_duration = (int) SPUtils.get(mContext, "menstrual_period_duration", 5);//经期长度
        int menstrual_interval_duration = (int) SPUtils.get(mContext, "menstrual_interval_duration", 28);//经期间隔
        // History defaults to an empty list when nothing is stored under menstrual_history.
        List<String>  menstrual_histroys = (List<String>) SPUtils.getList(mContext, "menstrual_history", new ArrayList<String>());//经期历史
        String nowDate = DateUtils.getCurrentDate(new Date());
        if (menstrual_histroys != null && menstrual_histroys.size() > 0) {
            // Produces exactly 14 entries, one per offset i from 0 to 13 applied to mDate by
            // DateUtils.getOldDate; each status comes from Utils.getMStatus using history, last
            // start, interval and length.
            for (int i = 0; i < 14; i++) {
                String weekday = DateUtils.getOldDate(i, mDate, "yyyy-MM-dd");
                long timestamp = DateUtils.string2Date(weekday, "yyyy-MM-dd").getTime();
                int mStatus = Utils.getMStatus(menstrual_histroys, menstrual_recent_day, weekday, menstrual_interval_duration, menstrual_period_duration);
                MenstrualCycle menstrualCycle = new MenstrualCycle();
                menstrualCycle.setDate(weekday);
                menstrualCycle.setStatus(mStatus);
                // String comparison with today's yyyy-MM-dd date flags at most one entry, and only
                // when today falls inside the 14 days.
                if (nowDate.equals(weekday)) {
                    menstrualCycle.setToday(true);
                }
                mList.add(menstrualCycle);
            }
        } else {
            // With no stored history the same 14-day list is built, and getMStatus then receives
            // the empty list.
            for (int i = 0; i < 14; i++) {
                String weekday = DateUtils.getOldDate(i, mDate, "yyyy-MM-dd");
                long timestamp = DateUtils.string2Date(weekday, "yyyy-MM-dd").getTime();
                int mStatus = Utils.getMStatus(menstrual_histroys, menstrual_recent_day, weekday, menstrual_interval_duration, menstrual_period_duration);
                MenstrualCycle menstrualCycle = new MenstrualCycle();
                menstrualCycle.setDate(weekday);
                menstrualCycle.setStatus(mStatus);
                if (nowDate.equals(weekday)) {
                    menstrualCycle.setToday(true);
                }
                mList.add(menstrualCycle);
            }
        }
        return Flowable.just(mList);
    }

    /**
     * 获取calendar
     */
    private Calendar getSchemeCalendar(String date, int color, String text) {
        // color is a color resource id, resolved against mContext by ContextCompat.getColor into
        // an ARGB int before it is stored on the entry.
        int[] ymd = getYearMonthDay(date);
        Calendar calendar = new Calendar();
        calendar.setYear(ymd[0]);
        calendar.setMonth(ymd[1]);
        calendar.setDay(ymd[2]);
        calendar.setSchemeColor(ContextCompat.getColor(mContext, color));//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    /**
     * 获取年月日
     */
    private int[] getYearMonthDay(String date) {
        // Expects three dash-separated numbers in year, month, day order; fewer parts throw
        // ArrayIndexOutOfBoundsException, non-numeric parts NumberFormatException, and leading
        // zeros are fine, so 07 parses as 7.
        String[] dates = date.split("-");
        int[] ymd = new int[3];
        ymd[0] = Integer.parseInt(dates[0]);
        ymd[1] = Integer.parseInt(dates[1]);
        ymd[2] = Integer.parseInt(dates[2]);
        return ymd;
    }
}
