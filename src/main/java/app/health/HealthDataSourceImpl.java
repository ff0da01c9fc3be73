/*
 * Stores and merges a wearable's health records in the local database and builds the JSON request
 * bodies for the server calls. Each network method fills a JSONObject, wraps it as a UTF-8 JSON
 * RequestBody and returns the api service's Flowable, mostly composed with
 * RxSchedulers.ioToMainTransformer. Each save method follows one pattern: read the stored day
 * summary by its timestamp and the current uid, read the stored detail rows by their detail
 * timestamp, and merge the incoming details into them. It then recomputes min, max and average,
 * sets the upload flag, copies the stored row's id onto the incoming record and inserts. The
 * upload flag keeps the stored value only when the merged values match what was stored; otherwise
 * it becomes false. The last group of methods only forwards the HealthDataModel names to the
 * DataModel methods above them.
 */
package app.health;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.GlucoseDetailData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SleepDetailData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.SportExtraData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import com.cylalia.lib_core.common.StravaCredentials;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.view.service.DataService;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SettingsManager;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mvp.contract.DataModel;
import mvp.contract.HealthDataModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets getApiService and getDatabase from HealthDataRepository and implements DataModel and
 * HealthDataModel on one object, so both contracts read and write the same tables. Not every
 * method is synchronized, so callers on other threads must not count on the step methods being
 * serialized with the sport and heart ones.
 */
public class HealthDataSourceImpl extends HealthDataRepository  implements DataModel, HealthDataModel {

    /**
     * The context is only passed up to the repository, which owns the api service and database
     * used below.
     */
    public HealthDataSourceImpl(Context context) {
        super(context);
    }

    @Override
    public Flowable fetchGameInfo(String token, int page, int limit, int search) {
        // The request's query values are forwarded unchanged and no JSON body is built.
        return getApiService().getGameInfo(token, page, limit, search).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable fetchDayWeather(String token, String location, String unit, int number, int devicePlan) {
        // A JSONException is only printed. If one were thrown, the request would still be sent
        // with whatever fields had been put before it.
        JSONObject json = new JSONObject();
        try {
            json.put("location", location);
            json.put("unit", unit);
            json.put("number", number);
            json.put("devicePlan", devicePlan);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                json.toString());
        // cachedNumber is a boxed Integer, so the null check must come first or unboxing for == 7
        // would throw. A value of 7 picks getDayWeather; null or any other value picks
        // getDayWeather1, with the same token and body.
        if (SettingsManager.cachedNumber!=null&&SettingsManager.cachedNumber==7) {
            return getApiService().getDayWeather(token, body).compose(RxSchedulers.ioToMainTransformer());
        }else{
            return getApiService().getDayWeather1(token, body).compose(RxSchedulers.ioToMainTransformer());
        }

    }

    @Override
    public Flowable refreshStravaToken(String value) {
        // Sends the stored refresh token under the "refresh_token" key with grant_type
        // refresh_token.
        return stravaToken("refresh_token", "refresh_token", value);
    }

    /** Asks Strava's token endpoint for a token by the given grant, whose value goes under valueName. */
    private Flowable stravaToken(String grantType, String valueName, String value) {
        // The client id and secret come from StravaCredentials on every call; only the grant type
        // and the single value change between the refresh and authorization-code exchanges.
        JSONObject json = new JSONObject();
        try {
            json.put("client_id", StravaCredentials.clientId);
            json.put("client_secret", StravaCredentials.clientSecret);
            json.put("grant_type", grantType);
            json.put(valueName, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                json.toString());
        // The full token URL is passed to the generic externalLinks call. No scheduler transformer
        // is composed here, so the subscriber decides which threads it runs on.
        return getApiService().externalLinks("https://www.strava.com/api/v3/oauth/token",body);
    }

    /**
     * Sends the profile the watch setup collected (gender, age, height, weight, highest heart
     * rate) as the user's update.
     */
    @Override
    public Flowable uploadUserInfo(String token, String gender, String age, String height, String weight, String maxHeart) {
        // All five profile values go in as strings, exactly as given. Nothing is parsed or
        // range-checked before the update request.
        JSONObject json = new JSONObject();
        try {
            json.put("gender", gender);
            json.put("age", age);
            json.put("height", height);
            json.put("weight", weight);
            json.put("maxHeart", maxHeart);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                json.toString());
        return getApiService().updateUser(token, body).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * The mac and appName go to verifyAmzMac directly as arguments, without a JSON body.
     */
    @Override
    public Flowable verifyAmzMac(String mac, String appName) {
        return getApiService().verifyAmzMac(mac, appName).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable fetchOpenWeather(String token, String location, String unit, int number, int devicePlan) {
        // Builds the same four-field body as fetchDayWeather but always calls getOpenWeather,
        // whatever cachedNumber holds.
        JSONObject json = new JSONObject();
        try {
            json.put("location", location);
            json.put("unit", unit);
            json.put("number", number);
            json.put("devicePlan", devicePlan);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                json.toString());
        return getApiService().getOpenWeather(token, body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable checkSn(String token, int number, int devicePlan, String sn) {
        // The serial number is sent together with the device number and plan, so the server can
        // check it against that device type.
        JSONObject json = new JSONObject();
        try {
            json.put("number", number);
            json.put("devicePlan", devicePlan);
            json.put("sn", sn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                json.toString());
        return getApiService().snCheck(token, body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable requestDeviceAuthorization(String token, String mac, String nonce, String number, String sign, String time) {
        // mac, nonce, number, sign and time are all forwarded as the caller's strings. No
        // signature or nonce is computed in this method.
        JSONObject json = new JSONObject();
        try {
            json.put("mac", mac);
            json.put("nonce", nonce);
            json.put("number", number);
            json.put("sign", sign);
            json.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                json.toString());
        return getApiService().requestDeviceAuth(token, body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public DeviceAdapterData findLatestDeviceAdapter(int mid, int macAddress) {
        // Sorts by updateTime, parsed as a long, newest first. updateTime must therefore be a
        // numeric string, or parseLong throws. For stored times 100, 300 and 200, the order
        // becomes 300, 200, 100 and the row with 300 is returned. An empty result gives null.
        List<DeviceAdapterData> data = getDatabase().deviceAdapterDao().query(mid, macAddress);
        Collections.sort(data, Comparator.comparingLong((DeviceAdapterData item) -> Long.parseLong(item.getUpdateTime())).reversed());
        if (data.size()>0){
            return data.get(0);
        }
        return null;
    }

    @Override
    public void deleteDeviceAdapterData(DeviceAdapterData data) {
        // Deletes the given row through the DAO. Nothing else about the device is touched.
        getDatabase().deviceAdapterDao().delete(data);
    }

    @Override
    public StepData saveStepDataWithDetails(StepData data) {
        // Runs inside one transaction, so the detail deletes, detail inserts and summary insert
        // are committed together or not at all.
        getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                List<StepDetailData> details = data.getStepDetails();
                // Both lookups run before any change is made. The summary is keyed by the day
                // timestamp and the current uid; the detail rows only by the detail timestamp.
                List<StepData> datas = getDatabase().stepDao().query(data.getTimestamp(), UserOperationManager.get().getUid());
                List<StepDetailData> stepDetailDataList=getDatabase().stepDetailDao().query(data.getStepDetailTimestamp());

                // Hourly details are merged only when a stored summary exists, it comes from the
                // same macAddress, and stored detail rows exist. If the summary matches but there
                // are no stored rows, the incoming details are used as they are. Any other case
                // drops the stored rows.
                if (datas != null && datas.size() > 0) {
                    StepData newData = datas.get(0);
                    if(data.getMacAddress().equals(newData.getMacAddress())){
                        if (stepDetailDataList!=null&&stepDetailDataList.size()>0){
                            for (StepDetailData detail : details) {
                                boolean isExist=false;
                                for (StepDetailData stepDetailData : stepDetailDataList) {
                                    // Matching is by hour, and the stored row's step, calorie and
                                    // distance values are overwritten, not added. For stored hours
                                    // 8=100 and 9=200 and incoming 9=250 and 10=50, the result is
                                    // 8=100, 9=250, 10=50.
                                    if(detail.getHour()==stepDetailData.getHour()){
                                        stepDetailData.setRealStep(detail.getRealStep());
                                        stepDetailData.setRealCalorie(detail.getRealCalorie());
                                        stepDetailData.setRealDistance(detail.getRealDistance());
                                        isExist=true;
                                        break;
                                    }
                                }
                                if(!isExist){
                                    stepDetailDataList.add(detail);
                                }
                            }
                            // Sorts the merged rows by timestamp so the day's details are in time
                            // order before insertion.
                            Collections.sort(stepDetailDataList,(a,b)->(int)(a.getTimestamp()-b.getTimestamp()));
                            details=stepDetailDataList;
                        }
                    }else{
                        // A summary from another device means its stored hourly rows are deleted,
                        // and the incoming details alone replace them.
                        getDatabase().stepDetailDao().deleteAll(stepDetailDataList);
                        stepDetailDataList.clear();
                        stepDetailDataList.addAll(details);
                        details=stepDetailDataList;
                    }
                }else {
                    // With no stored summary, any leftover detail rows under this detail timestamp
                    // are deleted, so only the incoming hours remain.
                    getDatabase().stepDetailDao().deleteAll(stepDetailDataList);
                    stepDetailDataList.clear();
                    stepDetailDataList.addAll(details);
                    details=stepDetailDataList;
                }

                // The merged or replaced list is inserted in full, so the rows that were updated
                // in place are written back as well.
                getDatabase().stepDetailDao().insertAll(details);
                if (datas!=null&&datas.size()>0){
                    StepData newData = datas.get(0);
                    // The upload flag is reset whenever the day total differs from the stored one,
                    // for example 5000 against 5200. Otherwise the stored flag is copied. This
                    // check does not look at macAddress.
                    if (data.getTotalStep() != newData.getTotalStep()) {
                        data.setUpload(false);
                    } else {
                        data.setUpload(newData.getUpload());
                    }
                    // Copying the stored id makes the insert target the existing summary row for
                    // this day and user.
                    data.setId(newData.getId());
                }
                data.setStepDetails(details);
                getDatabase().stepDao().insert(data);
            }
        });
        return data;
    }

    @Override
    public StepData replaceStepDetails(StepData data) {
        // Replaces the detail rows for this detail timestamp wholesale inside a transaction. The
        // summary row is never written. An empty incoming list simply clears the stored rows,
        // while a null list would throw at size().
        getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                List<StepDetailData> details = data.getStepDetails();

                List<StepDetailData> stepDetailDataList=getDatabase().stepDetailDao().query(data.getStepDetailTimestamp());
                getDatabase().stepDetailDao().deleteAll(stepDetailDataList);
                if(details.size()>0) {
                    getDatabase().stepDetailDao().insertAll(details);
                }
            }
        });
        return data;

    }

    @Override
    public StepData upsertStepData(StepData data) {
        // Writes only the summary. The upload flag follows the same total-step rule as
        // saveStepDataWithDetails, and detail rows are left untouched.
        List<StepData> datas = getDatabase().stepDao().query(data.getTimestamp(), UserOperationManager.get().getUid());
        if (datas != null && datas.size() > 0) {
            StepData newData = datas.get(0);
            if (data.getTotalStep() != newData.getTotalStep()) {
                data.setUpload(false);
            } else {
                data.setUpload(newData.getUpload());
            }
            data.setId(newData.getId());
        }
        getDatabase().stepDao().insert(data);
        return data;
    }

    @Override
    public synchronized SportDetailData findSportDetailBySportId(long sportId) {
        List<SportDetailData> data = getDatabase().sportDetailDao().querySportId(UserOperationManager.get().getUid(), sportId);
        if (data == null || data.isEmpty()) {
            return null;
        }
        if (data.size() > 1) {
            Collections.sort(data, (a, b) -> (int)(b.getSportTimes() - a.getSportTimes()));
        }
        return data.get(0);
    }

    @Override
    public synchronized SportDetailData saveSportDetailData(SportDetailData data){
        // The lookup key is chosen in order. A non-zero sport_id queries by sport id. Otherwise a
        // non-zero id queries by id, so sport_id 0 with id 5 uses queryId. With both zero, nothing
        // is saved and null is returned.
        SportDetailData sportDetailData = null;
        long sportId = data.getSport_id();
        Long id = data.getId();
        List<SportDetailData> datas = null;
        if (sportId != 0) {
            datas = getDatabase().sportDetailDao().querySportId(UserOperationManager.get().getUid(), sportId);
        } else if (id != 0) {
            datas = getDatabase().sportDetailDao().queryId(UserOperationManager.get().getUid(), id);
        } else {
            return null;
        }
                // From the newest matching row, only sport_id and the upload flag are taken. The
                // flag becomes false when mac differs and is copied otherwise; the incoming
                // record's own id is kept.
                if (datas != null && !datas.isEmpty()) {
                    if (datas.size() > 1) {
                        Collections.sort(datas, (a, b) -> (int)(b.getSportTimes() - a.getSportTimes()));
                    }
                    sportDetailData = datas.get(0);
                    data.setSport_id(sportDetailData.getSport_id());
                    if(!sportDetailData.getMac().equals(data.getMac())){
                        data.setUpload(false);
                    }else{
                        data.setUpload(sportDetailData.isUpload());
                    }
                }
                getDatabase().sportDetailDao().insert(data);
                return data;
    }

    @Override
    public synchronized List saveSportDetails(List datas){

                    List<SportDetailData> detailDataList = getDatabase().sportDetailDao().query(UserOperationManager.get().getUid());
                    List<SportDetailData> sportDetailDatas = new ArrayList<>();
                    // With no stored rows, every incoming item is added without any matching, and
                    // each keeps its own upload flag.
                    if (detailDataList == null || detailDataList.size() <= 0) {
                        if (detailDataList == null) {
                            detailDataList = new ArrayList<>();
                        }
                        detailDataList.addAll(datas);

                    } else {
                        for (int i = 0; i < datas.size(); i++) {
                            SportDetailData item = (SportDetailData) datas.get(i);
                            boolean isUpdate = false;
                            for (int j = 0; j < detailDataList.size(); j++) {
                                SportDetailData data = detailDataList.get(j);
                                // A stored row matches when both sportTimes and sportType are
                                // equal. On a match, the incoming item takes the stored id and its
                                // position in the list.
                                if (item.getSportTimes() == data.getSportTimes() && item.getSportType() == data.getSportType()) {
                                    // The flag is set false when mac differs and true when the
                                    // same device had already uploaded. Otherwise the incoming
                                    // flag is left as it came.
                                    if(!data.getMac().equals(item.getMac())){
                                        item.setUpload(false);
                                    }else if(data.isUpload()){
                                        item.setUpload(true);
                                    }
                                    item.setId(data.getId());
                                    detailDataList.set(j, item);
                                    isUpdate = true;
                                    break;
                                }
                            }

                            // Items are matched only against the stored list, so two incoming
                            // items with the same key and no stored match are both appended.
                            if (!isUpdate) {
                                sportDetailDatas.add(item);
                            }
                        }
                        if (sportDetailDatas.size() > 0) {
                            detailDataList.addAll(sportDetailDatas);
                        }
                    }
            // Sorts newest sportTimes first, then inserts the whole list, so every stored row for
            // the uid is rewritten. For stored times 100 and 200 and incoming 200 and 300, the
            // result is 300, 200, 100.
            Collections.sort(detailDataList,(a,b)->(int)(b.getSportTimes()-a.getSportTimes()));
                    getDatabase().sportDetailDao().insertAll(detailDataList);

        // Returns the full merged list, not just the incoming items.
        return detailDataList;
    }

    @Override
    public synchronized List mergeSportDetail(SportDetailData data) {
        List<SportDetailData> detailDataList = getDatabase().sportDetailDao().query(UserOperationManager.get().getUid());
        List<SportDetailData> sportDetailDatas = new ArrayList<>();
        if (detailDataList == null || detailDataList.size() <= 0) {
            if (detailDataList == null) {
                detailDataList = new ArrayList<>();
            }
            // With no stored rows, the record is added as is and keeps its own upload flag and id.
            detailDataList.add(data);
        } else {
            boolean isUpdate = false;
            for (int j = 0; j < detailDataList.size(); j++) {
                SportDetailData oldData = detailDataList.get(j);
                if (data.getSportTimes() == oldData.getSportTimes() && data.getSportType() == oldData.getSportType()) {
                    if (!oldData.getMac().equals(data.getMac())) {
                        data.setUpload(false);
                    } else if (oldData.isUpload()) {
                        data.setUpload(true);
                    }
                    data.setId(oldData.getId());
                    detailDataList.set(j, data);
                    isUpdate = true;
                    break;
                }
            }
            // sportDetailDatas can hold at most this one record, added only when no stored row
            // matched.
            if (!isUpdate) {
                sportDetailDatas.add(data);
            }
            if (sportDetailDatas.size() > 0) {
                detailDataList.addAll(sportDetailDatas);
            }
        }
        // Sorts by sportTimes, largest first, before the bulk insert, so the returned list runs
        // from newest to oldest.
        Collections.sort(detailDataList, (a, b) -> (int) (b.getSportTimes() - a.getSportTimes()));
        getDatabase().sportDetailDao().insertAll(detailDataList);
        return detailDataList;
    }

    @Override
    public synchronized List<SportDetailData> listSportDetailsWithSportId() {
        // Loads only the rows the DAO reports as having a sport id. It returns null, not an empty
        // list, when there are none, and otherwise orders them newest sportTimes first.
        List<SportDetailData> sportDetails = getDatabase().sportDetailDao().queryALLHasSportId(UserOperationManager.get().getUid());
        if (sportDetails == null || sportDetails.isEmpty()) {
            return null;
        }
        if (sportDetails.size() > 1) {
            sportDetails.sort(Comparator.comparingLong(SportDetailData::getSportTimes).reversed());
        }
        return sportDetails;
    }

    @Override
    public synchronized List<SportDetailData> listStravaUploadSports(boolean uploaded) {
        // Filters by the given upload state. The result is sorted oldest first, the reverse of
        // listSportDetailsWithSportId, and null is returned when nothing matches.
        List<SportDetailData> sportDetails = getDatabase().sportDetailDao().queryIsUploadStrava(UserOperationManager.get().getUid(), uploaded);
        if (sportDetails == null || sportDetails.isEmpty()) {
            return null;
        }
        if (sportDetails.size() > 1) {
            Collections.sort(sportDetails, (a, b) -> (int) (a.getSportTimes() - b.getSportTimes()));
        }
        return sportDetails;
    }

    @Override
    public void deleteTodayStepData(String mac) {
        // Both deletes run in one transaction, so the summary and its hourly rows go together.
        getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                Date date = new Date();
                String startTime = DateUtils.formatDate(date);
                // days are keyed in seconds
                long timestamp = DateUtils.parseTimestamp(startTime, "yyyy-MM-dd");
                // The summary query is limited to this mac. The detail query below uses the same
                // day value with no mac, so every detail row under that key is deleted.
                List<StepData> stepData = getDatabase().stepDao().query(timestamp, UserOperationManager.get().getUid(),mac);

                getDatabase().stepDao().deleteAll(stepData);

                List<StepDetailData> stepDetailData =getDatabase().stepDetailDao().query(timestamp);
                getDatabase().stepDetailDao().deleteAll(stepDetailData);
            }
        });
    }

    @Override
    public synchronized HeartData saveHeartData(HeartData data) {
        List<HeartDetailData> heartDetails = data.getHeartDetails();
        List<HeartData> datas = getDatabase().heartDao().query(data.getTimestamp(), UserOperationManager.get().getUid());
        List<HeartDetailData> heartDetailDataList = getDatabase().heartDetailDao().query(data.getDetailTimestamp());
        // Incoming readings are matched to stored ones by exact timestamp. A match overwrites
        // dateTimes and heart; an unmatched reading is appended and sets needUpdate.
        heartDetailDataList.sort(Comparator.comparingLong(HeartDetailData::getTimestamp).reversed());
        boolean needUpdate = false;
        for (HeartDetailData details : heartDetails) {
            boolean isExist = false;
            for (HeartDetailData heartDetail : heartDetailDataList) {
                if (details.getTimestamp() == heartDetail.getTimestamp()) {
                    heartDetail.setDateTimes(details.getDateTimes());
                    heartDetail.setHeart(details.getHeart());
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                heartDetailDataList.add(details);
                needUpdate = true;
            }
        }
        // Statistics cover the merged list: stored readings plus new ones. For hearts 60, 70 and
        // 81, max is 81, min is 60 and the integer average is 211 / 3 = 70. If the merged list is
        // empty, the incoming summary's values are kept.
        if (heartDetailDataList.size() > 0) {
            int maxHeart = 0;
            int minHeart = 0;
            int sumHeart = 0;
            for (int i = 0; i < heartDetailDataList.size(); i++) {
                int heart = heartDetailDataList.get(i).getHeart();
                if (i == 0) minHeart = heart;
                else if (minHeart > heart) minHeart = heart;
                if (maxHeart < heart) maxHeart = heart;
                sumHeart += heart;
            }
            data.setMaxHeart(maxHeart);
            data.setMinHeart(minHeart);
            data.setAvgHeart(sumHeart / heartDetailDataList.size());
            // Sorts the readings ascending by timestamp and reinserts all of them, including the
            // stored ones that were only updated.
            Collections.sort(heartDetailDataList, (a, b) -> (int) (a.getTimestamp() - b.getTimestamp()));
            getDatabase().heartDetailDao().insertAll(heartDetailDataList);
            data.setHeartDetails(heartDetailDataList);
        }
        if (datas != null && datas.size() > 0) {
            // Takes the last stored summary row rather than the first. When several rows exist for
            // the day, the rest are deleted, leaving one summary per day and uid.
            HeartData newData = datas.get(datas.size() - 1);
            // Any newly added reading resets the flag. Otherwise it is reset only if avg, max or
            // min changed; if all three match, the stored flag is kept.
            if (needUpdate) {
                data.setUpload(false);
            } else {
                if (data.getAvgHeart() != newData.getAvgHeart() || data.getMaxHeart() != newData.getMaxHeart() || data.getMinHeart() != newData.getMinHeart()) {
                    data.setUpload(false);
                } else {
                    data.setUpload(newData.getUpload());
                }
            }
            data.setId(newData.getId());
            if(datas.size()>1){
                //delete other
                datas.remove(newData);
                getDatabase().heartDao().deleteAll(datas);
            }
        }
        getDatabase().heartDao().insert(data);
        return data;
    }

    @Override
    public EcgReportData saveEcgReport(EcgReportData data) {
        // An ECG report is looked up by timestamp, mid and macAddress. Only the first match's id
        // is reused, and no upload flag is set here.
        List<EcgReportData> datas = getDatabase().ecgReportDao().query_(data.getTimestamp(), data.getMid(),data.getMacAddress());
        if (datas != null && datas.size() > 0) {
            EcgReportData newData = datas.get(0);
            data.setId(newData.getId());
        }
        getDatabase().ecgReportDao().insert(data);
        return data;
    }

    @Override
    public OxygenData saveOxygenData3(OxygenData data) {
        List<OxygenDetailData> oxygenDetailData = data.getOxygenDetailDataList();
        int maxOxygen = 0;
        int minOxygen = 0;
        int sumOxygen = 0;

        List<OxygenData> datas = getDatabase().oxygenDao().query(data.getTimestamp(), UserOperationManager.get().getUid());
        List<OxygenDetailData> storedDetails = getDatabase().oxygenDetailDao().query(data.getOxygenDetailTimestamp());
        storedDetails.sort(Comparator.comparingLong(OxygenDetailData::getTimestamp).reversed());

        // isChange starts true. When no detail rows are stored, an existing summary is always
        // marked not uploaded. When rows are stored, the flag becomes true only if some incoming
        // timestamp is new.
        boolean isChange = true;
        if (storedDetails.size() > 0) {
            isChange = false;
            for (OxygenDetailData newData : oxygenDetailData) {
                boolean isExist = false;
                for (OxygenDetailData oldData : storedDetails) {
                    if (newData.getTimestamp() == oldData.getTimestamp()) {
                        isExist = true;
                        oldData.setDateTimes(newData.getDateTimes());
                        oldData.setOxygen(newData.getOxygen());
                        break;
                    }
                }
                if (!isExist) {
                    storedDetails.add(newData);
                    isChange = true;
                }
            }
            // From here on, the merged stored list replaces the incoming one.
            oxygenDetailData = storedDetails;
        }
        if (oxygenDetailData.size() > 0) {
            for (int i = 0; i < oxygenDetailData.size(); i++) {
                int oxygen = oxygenDetailData.get(i).getOxygen();
                if (i == 0) {
                    minOxygen = oxygen;
                } else if (minOxygen > oxygen) {
                    minOxygen = oxygen;
                }
                if (maxOxygen < oxygen) {
                    maxOxygen = oxygen;
                }
                sumOxygen += oxygen;
            }

            data.setMaxOxygen(maxOxygen);
            data.setMinOxygen(minOxygen);
            // avgOxygen and oxygen both get the same integer mean. For 95, 97 and 98, that is 290
            // / 3 = 96.
            data.setAvgOxygen(sumOxygen / oxygenDetailData.size());
            data.setOxygen(sumOxygen / oxygenDetailData.size());
            // Sorts ascending by timestamp and inserts the whole merged list, so updated stored
            // rows are rewritten too.
            Collections.sort(oxygenDetailData, (a, b) -> (int)(a.getTimestamp() - b.getTimestamp()));
            getDatabase().oxygenDetailDao().insertAll(oxygenDetailData);

            data.setOxygenDetailDataList(oxygenDetailData);
        }
        if (datas != null && datas.size() > 0) {
            OxygenData newData = datas.get(0);
            if (isChange) {
                data.setUpload(false);
            } else {
                // Without new timestamps, the flag is still reset if max, min or average differs
                // from the stored summary.
                if (data.getMaxOxygen() != newData.getMaxOxygen() || data.getMinOxygen() != newData.getMinOxygen() || data.getAvgOxygen() != newData.getAvgOxygen()) {
                    data.setUpload(false);
                } else {
                    data.setUpload(newData.getUpload());
                }
            }
            data.setId(newData.getId());
        }
        getDatabase().oxygenDao().insert(data);
        return data;

    }

    @Override
    public GlucoseData saveGlucoseData2(GlucoseData data) {
            List<GlucoseDetailData> glucoseDetailData = data.getGlucoseDetailDataList();
            int maxGlucose = 0;
            int minGlucose = 0;
            int sumGlucose = 0;

            List<GlucoseData> datas = getDatabase().glucoseDao().query(data.getTimestamp(), UserOperationManager.get().getUid());
            List<GlucoseDetailData> storedDetails = getDatabase().glucoseDetailDao().query(data.getGlucoseDetailTimestamp());
            storedDetails.sort(Comparator.comparingLong(GlucoseDetailData::getTimestamp).reversed());

            // Starts true for the same reason as in the oxygen save: a day with no stored detail
            // rows always resets the summary's upload flag.
            boolean isChange = true;
            if (storedDetails.size() > 0) {
                isChange = false;
                for (GlucoseDetailData newData : glucoseDetailData) {
                    boolean isExist = false;
                    for (GlucoseDetailData oldData : storedDetails) {
                        if (newData.getTimestamp() == oldData.getTimestamp()) {
                            isExist = true;
                            oldData.setDateTimes(newData.getDateTimes());
                            oldData.setGlucose(newData.getGlucose());
                            break;
                        }
                    }
                    if (!isExist) {
                        storedDetails.add(newData);
                        isChange = true;
                    }
                }
                glucoseDetailData = storedDetails;
            }
            if (glucoseDetailData.size() > 0) {
                for (int i = 0; i < glucoseDetailData.size(); i++) {
                    int glucose = glucoseDetailData.get(i).getGlucose();
                    if (i == 0) {
                        minGlucose = glucose;
                    } else if (minGlucose > glucose) {
                        minGlucose = glucose;
                    }
                    if (maxGlucose < glucose) {
                        maxGlucose = glucose;
                    }
                    sumGlucose += glucose;
                }

                data.setMaxGlucose(maxGlucose);
                data.setMinGlucose(minGlucose);
                // Integer mean of the merged readings, stored as both avgGlucose and glucose. For
                // 5, 6 and 8, the value is 19 / 3 = 6.
                data.setAvgGlucose(sumGlucose / glucoseDetailData.size());
                data.setGlucose(sumGlucose / glucoseDetailData.size());
                Collections.sort(glucoseDetailData, (a, b) -> (int)(a.getTimestamp() - b.getTimestamp()));
                getDatabase().glucoseDetailDao().insertAll(glucoseDetailData);

                data.setGlucoseDetailDataList(glucoseDetailData);
            }
            if (datas != null && datas.size() > 0) {
                GlucoseData newData = datas.get(0);
                if (isChange) {
                    data.setUpload(false);
                } else {
                    // Only max, min and average are compared with the stored summary when deciding
                    // whether the flag is kept.
                    if (data.getMaxGlucose() != newData.getMaxGlucose() || data.getMinGlucose() != newData.getMinGlucose() || data.getAvgGlucose() != newData.getAvgGlucose()) {
                        data.setUpload(false);
                    } else {
                        data.setUpload(newData.getUpload());
                    }
                }
                data.setId(newData.getId());
            }
            getDatabase().glucoseDao().insert(data);
            return data;
    }


    @Override
    public BloodData saveBloodData(BloodData data) {
        List<BloodDetailData> bloodDetailData = data.getBloodDetails();
        int maxSBP = 0;
        int minSBP = 0;
        int maxDBP = 0;
        int minDBP = 0;
        int sumSBP = 0;
        int sumDBP = 0;

        List<BloodData> datas = getDatabase().bloodDao().query(data.getTimestamp(), UserOperationManager.get().getUid());
        List<BloodDetailData> storedDetails = getDatabase().bloodDetailDao().query(data.getBloodDetailTimestamp());
        storedDetails.sort(Comparator.comparingLong(BloodDetailData::getTimestamp).reversed());

        // As in the oxygen save, a day with no stored detail rows always resets the upload flag of
        // an existing summary.
        boolean isChange = true;
        if (storedDetails.size() > 0) {
            isChange = false;
            for (BloodDetailData newData : bloodDetailData) {
                boolean isExist = false;
                for (BloodDetailData oldData : storedDetails) {
                    if (newData.getTimestamp() == oldData.getTimestamp()) {
                        isExist = true;
                        oldData.setDateTimes(newData.getDateTimes());
                        oldData.setDBP(newData.getDBP());
                        oldData.setSBP(newData.getSBP());
                        break;
                    }
                }
                if (!isExist) {
                    storedDetails.add(newData);
                    isChange = true;
                }
            }
            bloodDetailData = storedDetails;
        }
        // For SBP 120 and 130 with DBP 80 and 85, this gives maxSBP 130, minSBP 120, avgSBP 125,
        // maxDBP 85, minDBP 80 and avgDBP 165 / 2 = 82.
        if (bloodDetailData.size() > 0) {
            for (int i = 0; i < bloodDetailData.size(); i++) {
                int DBP = bloodDetailData.get(i).getDBP();
                int SBP = bloodDetailData.get(i).getSBP();
                if (i == 0) {
                    minDBP = DBP;
                    minSBP = SBP;
                } else {
                    if (minDBP > DBP) minDBP = DBP;
                    if (minSBP > SBP) minSBP = SBP;
                }
                if (maxDBP < DBP) maxDBP = DBP;
                if (maxSBP < SBP) maxSBP = SBP;
                sumDBP += DBP;
                sumSBP += SBP;
            }

            data.setMaxSBP(maxSBP);
            data.setMaxDBP(maxDBP);
            data.setMinDBP(minDBP);
            data.setMinSBP(minSBP);
            data.setAvgDBP(sumDBP / bloodDetailData.size());
            data.setAvgSBP(sumSBP / bloodDetailData.size());
            Collections.sort(bloodDetailData, (a, b) -> (int)(a.getTimestamp() - b.getTimestamp()));
            getDatabase().bloodDetailDao().insertAll(bloodDetailData);

            data.setBloodDetails(bloodDetailData);
        }
        if (datas != null && datas.size() > 0) {
            BloodData newData = datas.get(0);
            if (isChange) {
                data.setUpload(false);
            } else {
                // All six statistics must match the stored summary for its upload flag to be kept.
                if (data.getAvgDBP() != newData.getAvgDBP() || data.getAvgSBP() != newData.getAvgSBP() || data.getMaxDBP() != newData.getMaxDBP() || data.getMaxSBP() != newData.getMaxSBP() ||
                        data.getMinDBP() != newData.getMinDBP() || data.getMinSBP() != newData.getMinSBP()) {
                    data.setUpload(false);
                } else {
                    data.setUpload(newData.getUpload());
                }
            }
            data.setId(newData.getId());
        }
        getDatabase().bloodDao().insert(data);
        return data;
    }

    @Override
    public TemperatureData saveTemperatureData(TemperatureData data) {
        List<TemperatureDetailData> tempDetailList = data.getTempDetailData();
        double maxTemp = 0;
        double minTemp = 0;
        double sumTemp = 0;
        double maxShellTemp = 0;
        double minShellTemp = 0;
        double sumShellTemp = 0;

        List<TemperatureData> datas = getDatabase().temperatureDao().query(data.getTimestamp(), UserOperationManager.get().getUid());
        List<TemperatureDetailData> detailDatas = getDatabase().temperatureDetailDao().query(data.getDetailTimestamp());
        detailDatas.sort(Comparator.comparingLong(TemperatureDetailData::getTimestamp).reversed());
        // Unlike the oxygen, glucose and blood saves, isChange starts false. It becomes true only
        // when some incoming timestamp is not stored, and with no stored rows that means any
        // incoming reading.
        boolean isChange = false;

        for (TemperatureDetailData newData : tempDetailList) {
            boolean isExist = false;
            for (TemperatureDetailData oldData : detailDatas) {
                if (newData.getTimestamp() == oldData.getTimestamp()) {
                    isExist = true;
                    oldData.setDateTimes(newData.getDateTimes());
                    oldData.setBodyTemp(newData.getBodyTemp());
                    oldData.setShellTemp(newData.getShellTemp());
                    break;
                }
            }
            if (!isExist) {
                detailDatas.add(newData);
                isChange = true;
            }
        }

        if (detailDatas.size() > 0) {
            for (int i = 0; i < detailDatas.size(); i++) {
                double temp = detailDatas.get(i).getBodyTemp();
                double shellTemp = detailDatas.get(i).getShellTemp();
                if (i == 0) {
                    minTemp = temp;
                    minShellTemp = shellTemp;
                } else {
                    // Double.compare gives the min and max. For body temps 36.5, 36.6 and 36.8,
                    // min is 36.5, max is 36.8, and the average of 109.9 / 3 is rounded by
                    // NumberUtils.round to 36.63.
                    if (Double.compare(minTemp, temp) > 0) {
                        minTemp = temp;
                    }
                    if (Double.compare(minShellTemp, shellTemp) > 0) {
                        minShellTemp = shellTemp;
                    }
                }

                if (Double.compare(maxTemp, temp) < 0) {
                    maxTemp = temp;
                }
                if (Double.compare(maxShellTemp, shellTemp) < 0) {
                    maxShellTemp = shellTemp;
                }
                sumTemp += temp;
                sumShellTemp += shellTemp;
            }
            data.setMaxTemp(maxTemp);
            data.setMinTemp(minTemp);
            data.setAvgTemp(NumberUtils.round(sumTemp / detailDatas.size(), 2));
            data.setMaxShellTemp(maxShellTemp);
            data.setMinShellTemp(minShellTemp);
            data.setAvgShellTemp(NumberUtils.round(sumShellTemp / detailDatas.size(), 2));

            // The temperature details are sorted newest first, not oldest first as in the other
            // saves, before the whole list is inserted.
            Collections.sort(detailDatas, (a, b) -> (int)(b.getTimestamp() - a.getTimestamp()));
            getDatabase().temperatureDetailDao().insertAll(detailDatas);
            data.setTempDetailData(detailDatas);
        }

        if (datas != null && datas.size() > 0) {
            TemperatureData newData = datas.get(0);
            if (isChange) {
                data.setUpload(false);
            } else {
                // Only the body-temperature max, min and average are compared, with exact double
                // equality. A change in shell temperature alone keeps the stored flag.
                if (data.getAvgTemp() != newData.getAvgTemp() ||
                        data.getMaxTemp() != newData.getMaxTemp() ||
                        data.getMinTemp() != newData.getMinTemp()) {
                    data.setUpload(false);
                } else {
                    data.setUpload(newData.getUpload());
                }
            }
            data.setId(newData.getId());
        }
        getDatabase().temperatureDao().insert(data);
        return data;
    }

    @Override
    public SportExtraData saveSportExtra(SportExtraData data) {
        // Inserted as given, with no lookup of an existing row and no upload flag handling.
        getDatabase().sportExtraDao().insert(data);
        return data;
    }

    @Override
    public List querySportExtras(int mid, String macAddress, long start, long end) {
        // The DAO's rows for this mid and macAddress between start and end are sorted ascending by
        // sportTimes in place and returned.
        List<SportExtraData> datas = getDatabase().sportExtraDao().query(start, end, mid, macAddress);
        datas.sort(Comparator.comparingLong(SportExtraData::getSportTimes));
        return datas;
    }

    @Override
    public SleepData saveSleepData2(SleepData data) {
        // Sleep details are never merged. Inside one transaction, every stored row under the
        // detail timestamp is deleted and the incoming rows are inserted in their place.
        getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                boolean isSame =false;
                List<SleepDetailData> sleepDetails = data.getSleepDetails();
                List<SleepData> sleepDataDao = getDatabase().sleepDao().query(data.getTimestamp(), UserOperationManager.get().getUid());
                List<SleepDetailData> sleepDetailDatas = getDatabase().sleepDetailDao().query(data.getSleepDetailTimestamp());
                if(sleepDetailDatas!=null&&sleepDetailDatas.size()>0){
                    getDatabase().sleepDetailDao().deleteAll(sleepDetailDatas);
                }
                getDatabase().sleepDetailDao().insertAll(sleepDetails);

                if (sleepDataDao != null && sleepDataDao.size() > 0) {
                    SleepData newData = sleepDataDao.get(0);
                    LogUtils.debug(getClass().getSimpleName(),"sleepData = "+data.toString());
                    LogUtils.debug(getClass().getSimpleName(),"sleepDataDao = "+newData.toString());
                    // Only a summary from the same macAddress can keep its upload flag. A
                    // different device always resets it.
                    if(data.getMacAddress().equals(newData.getMacAddress())){
                        isSame = true;
                    }
                }
                if (sleepDataDao != null && sleepDataDao.size() > 0) {
                    SleepData newData = sleepDataDao.get(0);
                    if(isSame){
                        // The stored flag is kept only if the awake, deep and light durations all
                        // equal the stored ones.
                        if (data.getAwakeDuration() != newData.getAwakeDuration() || data.getDeepSleepDuration() != newData.getDeepSleepDuration() || data.getLightSleepDuration() != newData.getLightSleepDuration()) {
                            data.setUpload(false);
                        } else {
                            data.setUpload(newData.getUpload());
                        }
                    }else{
                        data.setUpload(false);
                    }
                    data.setId(newData.getId());
                }
                getDatabase().sleepDao().insert(data);

            }
        });
        return data;
    }

    @Override
    public StepData mergeStepDetails(StepData data) {
        List<StepDetailData> detailDatas = getDatabase().stepDetailDao().query(data.getStepDetailTimestamp());
        for (StepDetailData stepDetailData : data.getStepDetails()) {
            // The null check sits inside the loop, so a null stored list is replaced only when
            // there is at least one incoming detail.
            if (detailDatas == null) {
                detailDatas = new ArrayList<>();
            }
            boolean isExist = false;
            for (StepDetailData detailData : detailDatas) {
                if (stepDetailData.getTimestamp() == detailData.getTimestamp()) {
                    detailData.setRealStep(detailData.getRealStep() + stepDetailData.getRealStep());
                    detailData.setRealCalorie(detailData.getRealCalorie() + stepDetailData.getRealCalorie());
                    detailData.setRealDistance(detailData.getRealDistance() + stepDetailData.getRealDistance());
                    isExist = true;
                    break;
                }
            }
            if(!isExist){
                detailDatas.add(stepDetailData);
            }
        }
        getDatabase().stepDetailDao().insertAll(detailDatas);
        data.setStepDetails(detailDatas);
        return data;
    }

    @Override
    public StepData mergeStepData(StepData input) {
        // the transaction may swap in the stored record, so the result is handed out through this holder
        StepData[] result = new StepData[1];
        getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                StepData data = input;
                long currentTimestamp = DateUtils.currentTimeMillis();
                String format = "%02d";
                int year = DateUtils.getYear(currentTimestamp / 1000);
                int month = DateUtils.getMonth(currentTimestamp / 1000);
                int day = DateUtils.getDay(currentTimestamp / 1000);
                int hour = DateUtils.getHour(currentTimestamp / 1000);
                long timestamp = DateUtils.getDayStartMillis(year + "-" + month + "-" + day);
                List<StepDetailData> stepDetails = data.getStepDetails();
                int step;
                double distance;
                double calorie;
                List<StepData> stepDatas = getDatabase().stepDao().query(data.getTimestamp(), UserOperationManager.get().getUid());

                List<StepDetailData> stepDetailDataList = getDatabase().stepDetailDao().query(data.getStepDetailTimestamp());
                getDatabase().stepDetailDao().deleteAll(stepDetailDataList);
                LogUtils.debug("hq",stepDetailDataList.toString());
                // Today's record: if the stored total exceeds the incoming one, the gap becomes a
                // detail row for the current hour and the stored summary is saved instead. A
                // stored 5000 against an incoming 4200 gives an 800-step row, and the summary
                // keeps 5000.
                if (data.getStepDetailTimestamp() == timestamp) {
                    if (stepDatas != null && stepDatas.size() > 0) {
                        StepData newData = stepDatas.get(0);
                        if (newData.getTotalStep() > data.getTotalStep()) {
                            step = newData.getTotalStep() - data.getTotalStep();
                            distance = newData.getTotalDistance() - data.getTotalDistance();
                            double oldCalorie = newData.getTotalCalorie();
                            double newCalorie = data.getTotalCalorie();
                            calorie = oldCalorie - newCalorie;
                            // Builds the current hour's label with zero-padded month, day and hour
                            // and ":00:00" minutes and seconds, then parses it to the hour's
                            // timestamp.
                            String dateTimes = year + "-" + String.format(Locale.ENGLISH, format, month) + "-" + String.format(Locale.ENGLISH, format, day) + " " + String.format(Locale.ENGLISH, format, hour) + ":00:00";
                            long hourTimestamp = DateUtils.parseDateTime(dateTimes);
                            StepDetailData stepDetailData = new StepDetailData();
                            stepDetailData.setTimestamp(hourTimestamp);
                            stepDetailData.setStepDetailTimestamp(data.getStepDetailTimestamp());
                            stepDetailData.setDateTimes(dateTimes);
                            stepDetailData.setRealStep(step);
                            stepDetailData.setRealDistance(NumberUtils.round(distance, 3));
                            stepDetailData.setRealCalorie(NumberUtils.round(calorie, 3));
                            stepDetailData.setHour(hour);
                            stepDetails.add(stepDetailData);
                            // From here on, data is the stored summary. Its totals, macAddress and
                            // flag are what the later checks see and what gets saved.
                            data = newData;
                        }
                    }
                }else{
                    // Any other day: each stored hour missing from the incoming details is put
                    // back and its values are added to the incoming totals. Incoming hours 8 and 9
                    // totalling 300, with stored hour 7 at 100, give hour 7 restored and a total
                    // of 400.
                    List<StepDetailData> oldStepDetails=stepDetailDataList;
                    for (StepDetailData oldStepDetail : oldStepDetails) {
                        boolean isExist=false;
                        for (StepDetailData stepDetail : stepDetails) {
                            if(oldStepDetail.getHour()==stepDetail.getHour()){
                                isExist=true;
                            }
                        }
                        if(!isExist){
                            LogUtils.debug("hq","add "+oldStepDetail.toString());
                            data.setTotalStep(data.getTotalStep()+oldStepDetail.getRealStep());
                            data.setTotalCalorie(data.getTotalCalorie()+oldStepDetail.getRealCalorie());
                            data.setTotalDistance(data.getTotalDistance()+oldStepDetail.getRealDistance());
                            stepDetails.add(oldStepDetail);
                        }
                    }
                }
                // The rows are sorted ascending by timestamp and inserted only when there are any.
                // Otherwise the rows deleted above stay deleted.
                Collections.sort(stepDetails, (a, b) -> (int) (a.getTimestamp() - b.getTimestamp()));
                if (stepDetails.size() > 0) {
                    getDatabase().stepDetailDao().insertAll(stepDetails);
                }
                data.setStepDetails(stepDetails);

                if (stepDatas != null && stepDatas.size() > 0) {
                    StepData newData = stepDatas.get(0);
                    if(newData.getMacAddress().equals(data.getMacAddress())){
                        // The flag is true only if the stored summary has the same macAddress, the
                        // same total and was already uploaded. In the today branch where data
                        // became the stored summary, this keeps that summary's flag.
                        if (newData.getTotalStep()==data.getTotalStep()&&newData.isUpload()) {
                            data.setUpload(true);
                        } else {
                            data.setUpload(false);
                        }
                    }else{
                        data.setUpload(false);
                    }
                    data.setId(newData.getId());
                }
                getDatabase().stepDao().insert(data);
                // Passes whichever object was saved, incoming or stored, out of the Runnable to
                // the return below.
                result[0] = data;
            }
        });
        return result[0];
    }

    @Override
    public StepData reconcileStepData(StepData data) {
        int step;
        double calorie;
        double distance;
        List<StepData> stepDatas = getDatabase().stepDao().query(data.getTimestamp(), UserOperationManager.get().getUid());
        // Only detail rows whose dateTime is not null take part in the hourly sums below.
        List<StepDetailData> stepDetailDatas = getDatabase().stepDetailDao().queryDateTimeIsNotNull(data.getStepDetailTimestamp());
        if (stepDatas != null && stepDatas.size() > 0) {
            StepData newData = stepDatas.get(0);
            if(newData.getMacAddress().equals(data.getMacAddress())){
                if (newData.getTotalStep() == data.getTotalStep() && newData.isUpload()==true) {
                    data.setUpload(true);
                } else {
                    data.setUpload(false);
                }
            }else{
                data.setUpload(false);
            }
            data.setId(newData.getId());
        }
        String format = "%02d";
        long currentTimestamp = DateUtils.currentTimeMillis();
        int year = DateUtils.getYear(currentTimestamp / 1000);
        int month = DateUtils.getMonth(currentTimestamp / 1000);
        int day = DateUtils.getDay(currentTimestamp / 1000);
        int hour = DateUtils.getHour(currentTimestamp / 1000);
        String dateTimes = year + "-" + String.format(Locale.ENGLISH, format, month) + "-" + String.format(Locale.ENGLISH, format, day) + " " + String.format(Locale.ENGLISH, format, hour) + ":00:00";
        long hourTimestamp = DateUtils.parseDateTime(dateTimes);
        if (stepDetailDatas != null && stepDetailDatas.size() > 0) {
            int index = -1;
            int newStep = 0;
            double newDistance = 0;
            double newCalorie = 0;
            // Sums all stored hours and remembers the row whose timestamp equals the current hour;
            // if several match, the last one wins.
            for (int i = 0; i < stepDetailDatas.size(); i++) {
                StepDetailData stepDetailData = stepDetailDatas.get(i);
                if (stepDetailData.getTimestamp() == hourTimestamp) {
                    index = i;
                }
                newStep = newStep + stepDetailData.getRealStep();
                newDistance = newDistance + stepDetailData.getRealDistance();
                newCalorie = newCalorie + stepDetailData.getRealCalorie();
            }
            // The remainder is the day total minus what the hours already hold. With a total of
            // 1000 and hours summing 850, 150 steps are added to the current hour's row, or to a
            // new row if there is none.
            newStep = data.getTotalStep() - newStep;
            newDistance = data.getTotalDistance() - newDistance;
            newCalorie = data.getTotalCalorie() - newCalorie;
            // Distance and calorie remainders are applied only when the step remainder is
            // positive, and they may be negative themselves. A zero or negative step remainder
            // leaves every row unchanged.
            if (newStep > 0) {
                if (index > -1) {
                    StepDetailData stepDetailData = stepDetailDatas.get(index);
                    stepDetailData.setRealStep(stepDetailData.getRealStep() + newStep);
                    stepDetailData.setRealDistance(NumberUtils.round(stepDetailData.getRealDistance() + newDistance, 3));
                    stepDetailData.setRealCalorie(NumberUtils.round(stepDetailData.getRealCalorie() + newCalorie, 3));
                    LogUtils.debug(DataService.class.getSimpleName(), " update" + stepDetailData.toString());
                } else {
                    StepDetailData stepDetailData = new StepDetailData();
                    stepDetailData.setTimestamp(hourTimestamp);
                    stepDetailData.setStepDetailTimestamp(data.getStepDetailTimestamp());
                    stepDetailData.setDateTimes(dateTimes);
                    stepDetailData.setRealStep(newStep);
                    stepDetailData.setRealDistance(NumberUtils.round(newDistance, 3));
                    stepDetailData.setRealCalorie(NumberUtils.round(newCalorie, 3));
                    stepDetailData.setHour(hour);
                    LogUtils.debug(DataService.class.getSimpleName(), " add new 1" + stepDetailData.toString());
                    stepDetailDatas.add(stepDetailData);
                }
            }
            data.setStepDetails(stepDetailDatas);
        } else {
            // With no usable stored rows, the whole day total goes into a single row for the
            // current hour.
            stepDetailDatas = new ArrayList<>();
            StepDetailData stepDetailData = new StepDetailData();
            stepDetailData.setTimestamp(hourTimestamp);
            stepDetailData.setStepDetailTimestamp(data.getStepDetailTimestamp());
            stepDetailData.setDateTimes(dateTimes);
            step = data.getTotalStep();
            distance = data.getTotalDistance();
            calorie = data.getTotalCalorie();
            stepDetailData.setRealStep(step);
            stepDetailData.setRealDistance(NumberUtils.round(distance, 3));
            stepDetailData.setRealCalorie(NumberUtils.round(calorie, 3));
            stepDetailData.setHour(hour);
            LogUtils.debug(DataService.class.getSimpleName(), " add new 2" + stepDetailData.toString());
            stepDetailDatas.add(stepDetailData);
            data.setStepDetails(stepDetailDatas);
        }

        // The details are inserted before the summary, without a transaction, so a failure between
        // the two leaves the new hourly rows without the updated summary.
        getDatabase().stepDetailDao().insertAll(stepDetailDatas);
        getDatabase().stepDao().insert(data);
        return data;
    }

    @Override
    public void replaceAlarmClocks(List list, int mid, String macAddress) {
        // In one transaction, every stored alarm for this mid and macAddress is deleted and the
        // given list is inserted. An empty list therefore clears them all.
        getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                List<AlarmClockData> alarmClockData = getDatabase().alarmClockDao().query(mid, macAddress);
                getDatabase().alarmClockDao().deleteAll(alarmClockData);
                alarmClockData.clear();
                alarmClockData.addAll(list);
                getDatabase().alarmClockDao().insertAll(alarmClockData);
            }
        });
    }

    @Override
    public void replaceAlarmClocksForMid(int mid, String macAddress, List list) {
        // Does nothing for a null or empty list. Otherwise all stored alarms for the mid are
        // deleted, whatever their macAddress, and the given list is inserted; the macAddress
        // parameter is not used in the queries.
        getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                if(list!=null&&list.size()>0){
                    List<AlarmClockData> oldAlarmClockDataList = getDatabase().alarmClockDao().queryToMid(mid);
                    if(oldAlarmClockDataList.size()>0){
                        getDatabase().alarmClockDao().deleteAll(oldAlarmClockDataList);
                    }

                    getDatabase().alarmClockDao().insertAll(list);
                }
            }
        });
    }

    // HealthDataPresenter's names for the same stores

    @Override
    public Object getSportDetailList(SportDetailData data) {
        // Returns the full merged and sorted list from mergeSportDetail, not only the given
        // record.
        return mergeSportDetail(data);
    }

    @Override
    public SportDetailData querySportDetail(long sportId) {
        // Same lookup: the newest row for the sport id, or null.
        return findSportDetailBySportId(sportId);
    }

    @Override
    public List<SportExtraData> querySportExtraData(int mid, String macAddress, long start, long end) {
        // Forwards the arguments unchanged; the result is sorted by sportTimes ascending.
        return querySportExtras(mid, macAddress, start, end);
    }

    @Override
    public Flowable requestStravaToken(String code) {
        // Exchanges an authorization code: grant_type authorization_code, with the code under the
        // "code" key.
        return stravaToken("authorization_code", "code", code);
    }

    @Override
    public Object saveHourlyStepData(StepData data) {
        // Hourly merge with overwrite-by-hour semantics, run in a transaction.
        return saveStepDataWithDetails(data);
    }

    @Override
    public Object saveRealBlood(BloodData data) {
        // Runs the blood merge and the six-statistic upload check.
        return saveBloodData(data);
    }

    @Override
    public Object saveRealOxygen(OxygenData data) {
        // Runs the oxygen merge, whose aggregates cover the stored and incoming readings together.
        return saveOxygenData3(data);
    }

    @Override
    public Object saveRealStepData(StepData data) {
        // Writes the summary only; no detail rows are changed.
        return upsertStepData(data);
    }

    @Override
    public Object saveSportDetail(SportDetailData data) {
        // May return null when the record has neither a sport id nor an id.
        return saveSportDetailData(data);
    }

    @Override
    public StepData saveStepSummary(StepData data) {
        // Spreads any step remainder into the current hour's detail row.
        return reconcileStepData(data);
    }

    @Override
    public Object updateStepData(StepData data) {
        // May return the stored summary instead of the given one, as explained in mergeStepData.
        return mergeStepData(data);
    }
}
