package com.cylalia.lib_core.mvp.presenter;

import org.greenrobot.eventbus.EventBus;

import app.res.StringResourceIds;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerSportBean;
import com.cylalia.lib_core.http.bean.ServerStepBean;
import com.cylalia.lib_core.http.bean.ServerStepDetailBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;

import com.cylalia.lib_core.base.BasePresenter;
import mvp.contract.DataRepositoryView;
import mvp.contract.DeviceControlView;
import mvp.contract.HealthDataView;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Every view callback casts view to HealthDataView and every repository call casts dataRepository
 * to DataRepositoryView, so a subclass must supply objects of those types or the casts throw
 * ClassCastException.
 */
public abstract class BluetoothDataPresenter extends BasePresenter implements DeviceControlView {

    private static final String TAG = "BluetoothDataPresenter";
    private int counter = 0;

    private static void postTodayStepData(List list) {
        StepData stepData;
        if (list != null && list.size() > 0) {
            String curDateTime = DateUtils.formatDate(new Date());
            Iterator it = list.iterator();
            while (it.hasNext()) {
                stepData = (StepData) it.next();
                // Only the first record whose day string equals today's formatted date is posted.
                // A null or empty list, or one with no record for today, posts nothing.
                if (stepData.getDateTimes().equals(curDateTime)) {
                    LogUtils.info(TAG, "today stepData  = " + stepData.toString());
                    EventBus.getDefault().post(new EventMessage("receive_response_step_data", stepData));
                    break;
                }
            }
        }
    }

    private void onGoogleLogin(BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            ServerUserInfo serverUserInfo = (ServerUserInfo) baseEntity.getData();
            LogUtils.info(this.getClass().getSimpleName(), "google server user data = " + serverUserInfo.toString());
            UserOperationManager.get().setServerUserInfo(serverUserInfo);
            // Google login also persists the google id next to the serialized user info, in a
            // single apply.
            SPUtils.edit(context)
                    .putString(SPUtils.USER_INFO, new Gson().toJson(serverUserInfo))
                    .putString("google_id", serverUserInfo.getGoogleId())
                    .apply();
            if (view != null) {
                ((HealthDataView) view).showHealthDefault();
            }
            EventBus.getDefault().post(new EventMessage("login_success"));
        } else {
            showLoginError(baseEntity);
            // On failure the last cached user info is restored and login_fail is posted only when
            // a cache exists. With no cached info, only the error is shown.
            String json = (String) SPUtils.get(context, SPUtils.USER_INFO, "");
            if (!TextUtils.isEmpty(json)) {
                UserOperationManager.get().setServerUserInfo(new Gson().fromJson(json, ServerUserInfo.class));
                EventBus.getDefault().post(new EventMessage("login_fail"));
            }
        }

    }

    private void onFacebookLogin(BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            ServerUserInfo serverUserInfo = (ServerUserInfo) baseEntity.getData();
            LogUtils.info(this.getClass().getSimpleName(), "facebook server user data = " + serverUserInfo.toString());
            UserOperationManager.get().setServerUserInfo(serverUserInfo);
            SPUtils.put(context, SPUtils.USER_INFO, new Gson().toJson(serverUserInfo));
            if (view != null) {
                ((HealthDataView) view).showHealthDefault();
            }
            EventBus.getDefault().post(new EventMessage("login_success"));
        } else {
            showLoginError(baseEntity);
            String json = (String) SPUtils.get(context, SPUtils.USER_INFO, "");
            if (!TextUtils.isEmpty(json)) {
                UserOperationManager.get().setServerUserInfo(new Gson().fromJson(json, ServerUserInfo.class));
                EventBus.getDefault().post(new EventMessage("login_fail"));
            }
        }

    }

    private void onEmailLogin(String email, BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            ServerUserInfo serverUserInfo = (ServerUserInfo) baseEntity.getData();
            // The email passed in is written into the user info before it is cached, so the stored
            // JSON carries it even if the server response does not.
            serverUserInfo.setEmail(email);
            LogUtils.info(this.getClass().getSimpleName(), "email server user data = " + serverUserInfo.toString());
            UserOperationManager.get().setServerUserInfo(serverUserInfo);
            SPUtils.put(context, SPUtils.USER_INFO, new Gson().toJson(serverUserInfo));
            if (view != null) {
                ((HealthDataView) view).showHealthDefault();
            }
            EventBus.getDefault().post(new EventMessage("login_success"));
        } else {
            showLoginError(baseEntity);
            String json = (String) SPUtils.get(context, SPUtils.USER_INFO, "");
            if (!TextUtils.isEmpty(json)) {
                UserOperationManager.get().setServerUserInfo(new Gson().fromJson(json, ServerUserInfo.class));
                EventBus.getDefault().post(new EventMessage("login_fail"));
            }
        }

    }

    private void onWeiboLoginError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showHealthSubtitle(context.getString(StringResourceIds.string_login_fail));
        }
        // The cached user info is restored even though the request failed outright, so later code
        // still sees the last known user.
        String json = (String) SPUtils.get(context, SPUtils.USER_INFO, "");
        if (!TextUtils.isEmpty(json)) {
            UserOperationManager.get().setServerUserInfo(new Gson().fromJson(json, ServerUserInfo.class));
            EventBus.getDefault().post(new EventMessage("login_fail"));
        }
    }

    private void onGoogleLoginError(Throwable throwable) {
        // This handler only updates the view. Unlike the Weibo, account, QQ and phone handlers, it
        // does not restore cached user info.
        if (view != null) {
            ((HealthDataView) view).showHealthOk();
        }

    }

    private void onFacebookLoginError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showHealthFirst();
        }

    }

    private void onEmailLoginError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showHealthRefreshing();
        }

    }

    private void onAccountLoginError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showHealthSubtitle(context.getString(StringResourceIds.string_login_fail));
        }
        String json = (String) SPUtils.get(context, SPUtils.USER_INFO, "");
        if (!TextUtils.isEmpty(json)) {
            UserOperationManager.get().setServerUserInfo(new Gson().fromJson(json, ServerUserInfo.class));
            EventBus.getDefault().post(new EventMessage("login_fail"));
        }
    }

    private void onQqLoginError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showHealthSubtitle(context.getString(StringResourceIds.string_login_fail));
        }
        String json = (String) SPUtils.get(context, SPUtils.USER_INFO, "");
        if (!TextUtils.isEmpty(json)) {
            UserOperationManager.get().setServerUserInfo(new Gson().fromJson(json, ServerUserInfo.class));
            EventBus.getDefault().post(new EventMessage("login_fail"));
        }
    }

    private void onPhoneLoginError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showHealthSubtitle(context.getString(StringResourceIds.string_login_fail));
        }
        String json = (String) SPUtils.get(context, SPUtils.USER_INFO, "");
        if (!TextUtils.isEmpty(json)) {
            UserOperationManager.get().setServerUserInfo(new Gson().fromJson(json, ServerUserInfo.class));
            EventBus.getDefault().post(new EventMessage("login_fail"));
        }
    }

    private void logUpdateSportError(Throwable throwable) {
        LogUtils.debug(this.getClass().getSimpleName(), "updateSportData error = " + throwable.getMessage());
    }

    private static void postUpdateSportData(List list) {
        // The list is not used. Only the fact that the update happened is broadcast.
        EventBus.getDefault().post(new EventMessage("update_sport_data"));
    }

    private void showLatestTemperature(List<TemperatureData> list) {
        // Only the first element is shown. An empty or null list shows the refreshing state
        // instead.
        if (list != null && list.size() > 0) {
            if (view != null) {
                ((HealthDataView) view).showTemperatureData(list.get(0));
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showHealthRefreshing();
            }
        }
    }

    // Merges the server step records into the local ones; detail entries missing locally are added.
    private List parseStepData(BaseEntity baseEntity, List<StepData> list) {
        // On success the result holds only the records matched or created from the server list. On
        // failure, or when the server list is null or empty, the returned list is empty and
        // nothing is persisted.
        LogUtils.info(TAG, "listBaseEntity" + baseEntity.toString());
        List<StepData> saveDataList = new ArrayList<>();
        if (baseEntity.isSuccess()) {
            LogUtils.info(TAG, "getStepData Success ");
            List<ServerStepBean> serverStepBeanList = (List<ServerStepBean>) baseEntity.getData();
            if (serverStepBeanList != null && serverStepBeanList.size() > 0) {
                LogUtils.info(TAG, "data size = " + serverStepBeanList.size());
                long lastMaxTime = 0L, tempMaxTime;
                String stepUpdateTimes = "";
                for (ServerStepBean serverStepBean : serverStepBeanList) {
                    LogUtils.info(TAG, "serverStepBean = " + serverStepBean.toString());
                    boolean existStepData = false;
                    for (StepData stepData : list) {
                        // A local record matches only when both the day string and the owner id
                        // agree. Only the first match is merged, because of the break after saving
                        // it.
                        if (serverStepBean.getDateTime().equals(stepData.getDateTimes())
                                && serverStepBean.getUid() == stepData.getMid()) {
                            stepData.setDateTimes(serverStepBean.getDateTime());
                            int totalStep = stepData.getTotalStep();
                            // Local totals are in a unit 1000 times smaller than the server detail
                            // distance, so they are scaled up here, summed with raw server values,
                            // then scaled back at the end. For example, a local 1.5 becomes 1500,
                            // adding a server detail of 300 gives 1800, and 1.8 is stored.
                            double totalDistance = stepData.getTotalDistance() * 1000;
                            double totalCalorie = stepData.getTotalCalorie();
                            List<StepDetailData> stepDetailList = stepData.getStepDetails();
                            String detail = serverStepBean.getDetails();
                            if (!TextUtils.isEmpty(detail)) {
                                List<ServerStepDetailBean> details = new Gson().fromJson(detail, new TypeToken<List<ServerStepDetailBean>>() {
                                }.getType());
                                if (details != null && details.size() > 0) {
                                    for (ServerStepDetailBean serverStepDetailBean : details) {
                                        // When merging into an existing record, zero-step detail
                                        // entries are skipped and never added. The new-record
                                        // branch below adds every detail regardless of its step
                                        // count.
                                        if (serverStepDetailBean.getStep() > 0) {
                                            String detailDateTime = serverStepDetailBean.getDateTime();
                                            if (TextUtils.isEmpty(detailDateTime)) {
                                                // A detail without its own time is pinned to
                                                // midnight of its day, so it parses as a full
                                                // date-time and compares against local detail times
                                                // in the same format.
                                                detailDateTime = serverStepBean.getDateTime() + " 00:00:00";
                                            }
                                            boolean exist = false;
                                            for (StepDetailData stepDetailData : stepDetailList) {
                                                LogUtils.info(TAG, "stepDetailData1 = " + stepDetailData.toString());
                                                String dateTime = stepDetailData.getDateTimes();
                                                if (TextUtils.isEmpty(dateTime)) {
                                                    // Local details stored without a date string are
                                                    // compared by their timestamp converted to the same
                                                    // date-time text.
                                                    dateTime = DateUtils.timestampToDateTime(stepDetailData.getStepDetailTimestamp() + "");
                                                }
                                                // A local detail counts as already present only if
                                                // it has a positive step count. A local zero-step
                                                // entry at the same time does not block adding the
                                                // server entry.
                                                if (dateTime.equals(detailDateTime) && stepDetailData.getRealStep() > 0) {
                                                    exist = true;
                                                    // If the counts differ, the local detail is kept
                                                    // unchanged and unflagged. Because exist is still
                                                    // true, no server entry is added and the totals do
                                                    // not change.
                                                    if (stepDetailData.getRealStep() == serverStepDetailBean.getStep()) {
                                                        stepDetailData.setUpload(true);
                                                    }
                                                    break;
                                                }
                                            }
                                            // Only server details with no local counterpart
                                            // increase the record totals, so details that are
                                            // already present are not counted twice.
                                            if (!exist) {
                                                StepDetailData stepDetailData = new StepDetailData();
                                                stepDetailData.setUpload(true);
                                                stepDetailData.setTimestamp(DateUtils.parseDateTime(detailDateTime));
                                                // The hour is taken from the parsed date-time, so it
                                                // lies in 0–23. Midnight fallbacks get hour 0.
                                                stepDetailData.setHour(Integer.parseInt(DateUtils.format(DateUtils.parseDateTime(detailDateTime), "HH")));
                                                stepDetailData.setDateTimes(detailDateTime);
                                                stepDetailData.setRealStep(serverStepDetailBean.getStep());
                                                stepDetailData.setRealCalorie(serverStepDetailBean.getCalories());
                                                stepDetailData.setRealDistance(serverStepDetailBean.getDistance() / 1000.0);
                                                stepDetailData.setStepDetailTimestamp(DateUtils.parseDate(serverStepDetailBean.getDateTime()));
                                                stepDetailList.add(stepDetailData);
                                                totalStep += serverStepDetailBean.getStep();
                                                totalDistance += serverStepDetailBean.getDistance();
                                                totalCalorie += serverStepDetailBean.getCalories();
                                            }
                                        }
                                    }
                                }
                            }
                            // The merged record is flagged as uploaded whether or not any detail
                            // changed.
                            stepData.setTotalStep(totalStep);
                            stepData.setTotalCalorie(totalCalorie);
                            stepData.setTotalDistance(totalDistance / 1000);
                            stepData.setUpload(true);
                            stepData.setStepDetails(stepDetailList);
                            LogUtils.info(TAG, "stepData = " + stepData.toString());
                            existStepData = true;
                            saveDataList.add(stepData);
                            break;
                        }
                    }
                    // For a day with no local record, totals come from the server summary fields,
                    // not from the sum of its details.
                    if (!existStepData) {
                        StepData stepData = new StepData();
                        stepData.setMid(serverStepBean.getUid());
                        stepData.setMacAddress("");
                        stepData.setTotalStep(serverStepBean.getStep());
                        stepData.setTotalCalorie(serverStepBean.getCalories());
                        stepData.setTotalDistance(serverStepBean.getDistance() / 1000.0);
                        stepData.setDateTimes(serverStepBean.getDateTime());
                        stepData.setTimestamp(DateUtils.parseDate(serverStepBean.getDateTime()));
                        stepData.setStepDetailTimestamp(DateUtils.parseDate(serverStepBean.getDateTime()));
                        stepData.setDeviceType(0);
                        stepData.setUpload(true);
                        // The detail list starts empty, so a record with empty or unparsable
                        // details is saved with no details.
                        List<StepDetailData> stepDetailList = new ArrayList<>(1);
                        String detail = serverStepBean.getDetails();
                        if (!TextUtils.isEmpty(detail)) {
                            List<ServerStepDetailBean> details = new Gson().fromJson(detail, new TypeToken<List<ServerStepDetailBean>>() {
                            }.getType());
                            if (details != null && details.size() > 0) {
                                for (ServerStepDetailBean serverStepDetailBean : details) {
                                    StepDetailData stepDetailData = new StepDetailData();
                                    stepDetailData.setUpload(true);
                                    if (TextUtils.isEmpty(serverStepDetailBean.getDateTime())) {
                                        stepDetailData.setTimestamp(DateUtils.parseDateTime(serverStepBean.getDateTime() + " 00:00:00"));
                                        stepDetailData.setHour(0);
                                        stepDetailData.setDateTimes(serverStepBean.getDateTime() + " 00:00:00");
                                    } else {
                                        stepDetailData.setTimestamp(DateUtils.parseDateTime(serverStepDetailBean.getDateTime()));
                                        stepDetailData.setHour(Integer.parseInt(DateUtils.format(DateUtils.parseDateTime(serverStepDetailBean.getDateTime()), "HH")));
                                        stepDetailData.setDateTimes(serverStepDetailBean.getDateTime());
                                    }
                                    stepDetailData.setRealStep(serverStepDetailBean.getStep());
                                    stepDetailData.setRealCalorie(serverStepDetailBean.getCalories());
                                    stepDetailData.setRealDistance(serverStepDetailBean.getDistance() / 1000.0);
                                    // Every detail here gets the day-level timestamp of its
                                    // parent, while setTimestamp above carries the detail's own
                                    // time.
                                    stepDetailData.setStepDetailTimestamp(DateUtils.parseDate(serverStepBean.getDateTime()));
                                    stepDetailList.add(stepDetailData);
                                }
                            }
                        }
                        stepData.setStepDetails(stepDetailList);
                        LogUtils.info(TAG, "stepData2 = " + stepData.toString());
                        saveDataList.add(stepData);
                    }
                    // The newest update time across all server records is tracked, matched or not.
                    // Because lastMaxTime starts at 0, a time that parses to 0 or less is never
                    // recorded.
                    tempMaxTime = DateUtils.parseUpdateTime(serverStepBean.getUpdateTime());
                    if (lastMaxTime < tempMaxTime) {
                        lastMaxTime = tempMaxTime;
                        stepUpdateTimes = serverStepBean.getUpdateTime();
                    }
                }
                // Both the raw string and its parsed value are stored, and only when at least one
                // record raised the maximum. Otherwise the previously saved values stay.
                if (!TextUtils.isEmpty(stepUpdateTimes)) {
                    SPUtils.put(context, "step_updateTimes", stepUpdateTimes);
                    SPUtils.put(context, "step_updateTimes2", lastMaxTime);
                }
                LogUtils.info(TAG, "needSaveStepDataList = " + saveDataList.size());
            }
        } else {
            LogUtils.info(TAG, "getStepData fail ");
            // A 402 failure code is broadcast as login_token_fail. Any other failure only logs.
            if (baseEntity.getCode() == 402) {
                EventBus.getDefault().post(new EventMessage("login_token_fail"));
            }
        }
        return saveDataList;
    }

    private void saveStepData(List<StepData> list) {
        ((DataRepositoryView) dataRepository).saveDataList(list);
    }

    private void showStepData(List<StepData> list) {
        if (list != null && list.size() > 0) {
            if (view != null) {
                // Only the first record is saved and shown, and the view receives the object
                // returned by the repository rather than the input. Nothing is saved while view is
                // null.
                StepData data = ((DataRepositoryView) dataRepository).saveStepData(list.get(0));
                ((HealthDataView) view).showStepData(data);
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showHealthOk();
            }
        }
    }

    private void showTemperatureData(List<TemperatureData> list) {
        if (list != null && list.size() > 0) {
            if (view != null) {
                // As with step data, saving happens only when a view is attached, and the view
                // gets the repository's returned object.
                TemperatureData temperatureData = ((DataRepositoryView) dataRepository).saveTemperatureData(list.get(0), 20);
                ((HealthDataView) view).showHealthAll(temperatureData);
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showHealthRefreshing();
            }
        }
    }

    // Updates the matching local sport records (same time and type) from the server, or creates new ones.
    private List parseSportData(BaseEntity baseEntity, List<SportDetailData> list) {
        // Records with an empty date string are skipped entirely. They are neither returned nor
        // counted toward the stored update time.
        List<SportDetailData> newList = new ArrayList<>();
        if (baseEntity.isSuccess()) {
            List<ServerSportBean> serverSportBeanList = (List<ServerSportBean>) baseEntity.getData();
            if (serverSportBeanList != null && serverSportBeanList.size() > 0) {
                long lastMaxTime = 0L, tempMaxTime;
                String sportUpdateTimes = "";
                for (ServerSportBean serverSportBean : serverSportBeanList) {
                    LogUtils.debug(this.getClass().getSimpleName(), " serverSportBean = " + serverSportBean.toString());
                    if (!TextUtils.isEmpty(serverSportBean.getDateTime())) {
                        SportDetailData sportDetailData = null;
                        for (SportDetailData entity2 : list) {
                            // Local and server sport records match on both start date-time text
                            // and sport type. Two sessions with the same start time but different
                            // types stay separate.
                            if (entity2.getDateTimes().equals(serverSportBean.getDateTime())
                                    && serverSportBean.getType() == entity2.getSportType()) {
                                sportDetailData = entity2;
                                break;
                            }
                        }

                        // A new record gets empty mac and altitude details before the common field
                        // copy. Altitude details are overwritten again below.
                        if (sportDetailData == null) {
                            sportDetailData = new SportDetailData();
                            sportDetailData.setMac("");
                            sportDetailData.setAltitudeDetails("");
                        }
                        sportDetailData.setMid(serverSportBean.getUid());
                        sportDetailData.setSportType(serverSportBean.getType());
                        sportDetailData.setStepNumber(serverSportBean.getStep());
                        sportDetailData.setCalorie(serverSportBean.getCalories());
                        // Unlike step distances, the sport distance is copied without scaling.
                        sportDetailData.setDistance(serverSportBean.getDistance());
                        sportDetailData.setPace(serverSportBean.getPace());
                        sportDetailData.setDuration(serverSportBean.getDuration());
                        sportDetailData.setSpeed(serverSportBean.getSpeed());
                        sportDetailData.setCadence(serverSportBean.getCadence());
                        sportDetailData.setStride(serverSportBean.getStride());
                        sportDetailData.setHeart(serverSportBean.getHeartRate());
                        sportDetailData.setAltitude(serverSportBean.getAltitude());
                        sportDetailData.setMaxStride(serverSportBean.getMaxStride());
                        sportDetailData.setMinStride(serverSportBean.getMinStride());
                        sportDetailData.setSpeedDetails(serverSportBean.getSpeedArr());
                        sportDetailData.setPaceDetails(serverSportBean.getPaceArr());
                        sportDetailData.setCalorieDetails(serverSportBean.getCalorieArr());
                        sportDetailData.setHeartDetails(serverSportBean.getHeartRateArr());
                        sportDetailData.setStepFrequencyDetails(serverSportBean.getCadenceArr());
                        sportDetailData.setStrideDetails(serverSportBean.getStrideArr());
                        sportDetailData.setSportTrajectoryDetails(serverSportBean.getCoordinateArr());
                        sportDetailData.setSport_id(serverSportBean.getExtSportId());

                        String ext = serverSportBean.getExt();
                        // Every getInt, getDouble and getString call throws if its key is missing
                        // or of the wrong type. The catch then leaves fields set before that key
                        // updated and all later fields unchanged, so for a matched local record
                        // those keep their old values.
                        if (!TextUtils.isEmpty(ext)) {
                            try {
                                JSONObject jsonObject = new JSONObject(ext);
                                sportDetailData.setMaxHeart(jsonObject.getInt("maxHeartRate"));
                                sportDetailData.setMinHeart(jsonObject.getInt("minHeartRate"));
                                sportDetailData.setMaxPace(jsonObject.getInt("maxPace"));
                                sportDetailData.setMinPace(jsonObject.getInt("minPace"));
                                sportDetailData.setMaxSpeed(jsonObject.getDouble("maxSpeed"));
                                sportDetailData.setMinSpeed(jsonObject.getDouble("minSpeed"));
                                sportDetailData.setMaxCadence(jsonObject.getInt("maxCadence"));
                                sportDetailData.setMinCadence(jsonObject.getInt("minCadence"));
                                sportDetailData.setHeartRateZoneArr(jsonObject.getString("heartRateZoneArr"));
                                sportDetailData.setFatloss(jsonObject.getInt("fatloss"));
                                sportDetailData.setRiseHeight(jsonObject.getInt("riseHeight"));
                                sportDetailData.setDropHeight(jsonObject.getInt("dropHeight"));
                                sportDetailData.setUpDistance(jsonObject.getInt("upDistance"));
                                sportDetailData.setMaxAltitude(jsonObject.getInt("maxAltitude"));
                                sportDetailData.setMinAltitude(jsonObject.getInt("minAltitude"));
                                sportDetailData.setAerobicEffect(jsonObject.getInt("aerobicEffect"));
                                sportDetailData.setAnaerobicEffect(jsonObject.getInt("anaerobicEffect"));
                                sportDetailData.setRecoveryTime(jsonObject.getInt("recoveryTime"));
                                sportDetailData.setHrRecovery(jsonObject.getInt("hrRecovery"));
                                sportDetailData.setVerSpeed(jsonObject.getInt("verSpeed"));
                                sportDetailData.setAvgHorSpeed(jsonObject.getInt("avgHorSpeed"));
                                sportDetailData.setGpsMinuteArr(jsonObject.getString("gpsMinuteArr"));
                                sportDetailData.setGpsRoundArr(jsonObject.getString("gpsRoundArr"));
                                sportDetailData.setGpsCoordinateArr(jsonObject.getString("gpsCoordinateArr"));
                                sportDetailData.setRoundDistance(jsonObject.getInt("roundDistance"));
                                sportDetailData.setLaps(jsonObject.getInt("laps"));
                                sportDetailData.setSwolf(jsonObject.getInt("swolf"));
                                sportDetailData.setAvgStrokes(jsonObject.getInt("avgStrokes"));
                                sportDetailData.setSwimStyle(jsonObject.getInt("swimStyle"));
                                sportDetailData.setPoolLength(jsonObject.getInt("poolLength"));
                                sportDetailData.setSwimDistance(jsonObject.getInt("swimDistance"));
                                sportDetailData.setSwimDuration(jsonObject.getInt("swimDuration"));
                                sportDetailData.setCycleDistance(jsonObject.getInt("cycleDistance"));
                                sportDetailData.setCycleDuration(jsonObject.getInt("cycleDuration"));
                                sportDetailData.setRunDistance(jsonObject.getInt("runDistance"));
                                sportDetailData.setRunDuration(jsonObject.getInt("runDuration"));
                                sportDetailData.setFirstTranDuration(jsonObject.getInt("firstTranDuration"));
                                sportDetailData.setSecondTranDuration(jsonObject.getInt("secondTranDuration"));
                                sportDetailData.setSwimSportId(jsonObject.getInt("swimSportId"));
                                sportDetailData.setCycleSportId(jsonObject.getInt("cycleSportId"));
                                sportDetailData.setRunSportId(jsonObject.getInt("runSportId"));
                            } catch (Exception e) {
                                LogUtils.debug(TAG, "解析运动数据错误");
                            }
                        }

                        // A record reaching this point is flagged as uploaded whether or not its
                        // ext parsed.
                        sportDetailData.setUpload(true);
                        sportDetailData.setSportTimes(DateUtils.parseDateTime(serverSportBean.getDateTime()));
                        sportDetailData.setDateTimes(serverSportBean.getDateTime());
                        // Null or empty server values are replaced by empty strings so the stored
                        // fields are never null.
                        sportDetailData.setAltitudeDetails(TextUtils.isEmpty(serverSportBean.getAltitudeArr()) ? "" : serverSportBean.getAltitudeArr());
                        sportDetailData.setDeviceType(serverSportBean.getDeviceType());
                        sportDetailData.setSportIconUrl(TextUtils.isEmpty(serverSportBean.getTrajectoryChartUrl()) ? "" : serverSportBean.getTrajectoryChartUrl());
                        newList.add(sportDetailData);
                        LogUtils.debug(getClass().getSimpleName(), "time = " + serverSportBean.getDateTime() + " ; distance = " + serverSportBean.getDistance());
                        // The update time is tracked only for records that passed the date-string
                        // check.
                        tempMaxTime = DateUtils.parseUpdateTime(serverSportBean.getUpdateTime());
                        if (lastMaxTime < tempMaxTime) {
                            lastMaxTime = tempMaxTime;
                            sportUpdateTimes = serverSportBean.getUpdateTime();
                        }
                    }
                }

                if (!TextUtils.isEmpty(sportUpdateTimes)) {
                    SPUtils.put(context, "sport_updateTimes", sportUpdateTimes);
                    SPUtils.put(context, "sport_updateTimes2", lastMaxTime);
                }
            }
        } else {
            // Same token-failure rule as for step data: only code 402 posts login_token_fail, and
            // an empty list is returned.
            if (baseEntity.getCode() == 402) {
                EventBus.getDefault().post(new EventMessage("login_token_fail"));
            }
        }
        return newList;
    }

    private void saveSportData(List<SportDetailData> list) {
        ((DataRepositoryView) dataRepository).saveSportList(list);
    }

    private void showSportData(List<SportDetailData> list) {
        // An empty or null list shows the first-state view instead of an empty selection.
        if (list != null && list.size() > 0) {
            if (view != null) {
                ((HealthDataView) view).showHealthSelection(list);
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showHealthFirst();
            }
        }
    }
}
