package com.cylalia.lib_core.mvp.presenter;

import app.res.StringResourceIds;
import android.text.TextUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SleepDetailData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.qr.QRCodeResp;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.MensturalHistory2;
import com.cylalia.lib_core.http.bean.MyQRCodeResp;
import com.cylalia.lib_core.http.bean.ServerSleepBean;
import com.cylalia.lib_core.http.bean.ServerSleepDetailBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;

import com.cylalia.lib_core.base.BasePresenter;

import mvp.contract.DataRepositoryView;
import mvp.contract.DeviceControlView;
import mvp.contract.HealthDataView;

import io.reactivex.Flowable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Publisher;

public abstract class BluetoothDataPresenter extends BasePresenter implements DeviceControlView {
    private static final String TAG;
    private int counter = 0;

    private static void ignoreSyncError(Throwable e) {
    }

    private void handleRequestError(Throwable e) {
        if (view != null) {
            ((HealthDataView) view).showRequestError();
        }
    }

    private void showOxygenResult(int index, List list) {
        if (list != null && list.size() > 0) {
            if (view != null) {
                ((HealthDataView) view).showOxygenData(((DataRepositoryView) repository).parseOxygenData((OxygenData) list.get(0), index));
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showOxygenEmpty();
            }
        }
    }

    private void saveReceivedOxygenData(List list) {
        ((DataRepositoryView) repository).saveOxygenList(list);
    }

    private void onSportUploadResult(List dataList, BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            for (SportDetailData sportDetailData : (List<SportDetailData>) dataList) {
                sportDetailData.setUpload(true);
            }
            ((DataRepositoryView) repository).saveSportList(dataList);
        } else {
            ((DataRepositoryView) repository).saveSportList(dataList);
        }
    }

    private void updateAuthInfo(String userId, String password, BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            if (view != null) {
                ((HealthDataView) view).showHealthTriple((String) baseEntity.getData(), userId, password);
            }
        } else {
            AppUtils.printLog("Response error code:" + baseEntity.getCode());
        }
    }

    private void onOxygenQueryError(Throwable e) {
        if (view != null) {
            ((HealthDataView) view).showOxygenEmpty();
        }
    }

    private static void postOxygenDataEvent(List list) {
        if (list != null && list.size() > 0) {
            OxygenData oxygenData = (OxygenData) list.get(list.size() - 1);
            EventBus.getDefault().post(new EventMessage("receive_response_oxygen_data", oxygenData));
        }
    }

    private void onSportUploadError(List dataList, Throwable t) {
        ((DataRepositoryView) repository).saveSportList(dataList);
    }

    private static void onAuthInfoError(Throwable e) {
        AppUtils.printLog("airoha/auth/getAuthInfo:" + e.getMessage());
    }

    private void showGlucoseResult(int index, List list) {
        if (list != null && list.size() > 0) {
            if (view != null) {
                ((HealthDataView) view).showGlucoseData(((DataRepositoryView) repository).parseGlucoseData((GlucoseData) list.get(0), index));
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showGlucoseEmpty();
            }
        }
    }

    private void onUpdateOxygenError(Throwable e) {
        LogUtils.e(getClass().getSimpleName(), "updateOxygenData error = " + e.getMessage());
    }

    private Publisher prepareStepUpload(List dataList, List mids) {
        String authorization = UserOperationManager.get().getToken();
        if (mids.size() > 0 && !TextUtils.isEmpty(authorization)) {
            dataList.addAll(mids);
            return ((DataRepositoryView) repository).uploadStepData(authorization, mids);
        }
        return Flowable.just(new BaseEntity());
    }

    private void onMenstrualHistoryResult(BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            MensturalHistory2 history = (MensturalHistory2) baseEntity.getData();
            if (view != null) {
                ((HealthDataView) view).showMenstrualHistory(history);
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showMenstrualHistoryEmpty();
            }
        }
    }

    private void onGlucoseQueryError(Throwable e) {
        if (view != null) {
            ((HealthDataView) view).showGlucoseEmpty();
        }
    }

    private void handleEmailRegisterResult(String email, String password, BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            showDeviceDetail(email, password);
        } else if (view != null) {
            if (baseEntity.getCode() == 2) {
                ((HealthDataView) view).showHealthTitle(context.getString(StringResourceIds.string_incorrect_email_format));
            } else if (baseEntity.getCode() == 3) {
                ((HealthDataView) view).showHealthTitle(context.getString(StringResourceIds.string_email_already_exists));
            } else if (baseEntity.getCode() == 4) {
                ((HealthDataView) view).showHealthTitle(context.getString(StringResourceIds.string_email_does_not_exists));
            } else if (baseEntity.getCode() == 5) {
                ((HealthDataView) view).showHealthTitle(context.getString(StringResourceIds.string_user_already_exists));
            } else if (baseEntity.getCode() == 6) {
                ((HealthDataView) view).showHealthTitle(context.getString(StringResourceIds.string_user_does_not_exists));
            } else if (baseEntity.getCode() == 7) {
                ((HealthDataView) view).showHealthTitle(context.getString(StringResourceIds.string_verification_code_time_out));
            } else if (baseEntity.getCode() == 8) {
                ((HealthDataView) view).showHealthTitle(context.getString(StringResourceIds.string_verification_code_error));
            } else {
                ((HealthDataView) view).showHealthTitle(context.getString(StringResourceIds.string_register_fail));
            }
        }
    }

    private void onStepUploadResult(List dataList, BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            for (StepData stepData : (List<StepData>) dataList) {
                stepData.setUpload(true);
            }
            ((DataRepositoryView) repository).saveDataList(dataList);
        }
    }

    private void onMenstrualHistoryError(Throwable e) {
        if (view != null) {
            ((HealthDataView) view).showMenstrualHistoryEmpty();
        }
    }

    private void showGlucoseSummaryResult(List list) {
        if (list != null && list.size() > 0) {
            if (view != null) {
                ((HealthDataView) view).showGlucoseSummary(((DataRepositoryView) repository).parseGlucoseSummary((GlucoseData) list.get(0)));
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showGlucoseEmpty();
            }
        }
    }

    private void handleEmailRegisterError(Throwable e) {
        if (view != null) {
            ((HealthDataView) view).showHealthTitle(context.getString(StringResourceIds.string_update_password_fail));
        }
    }

    private static void ignoreStepUploadError(Throwable e) {
    }

    private void handleListResult(BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            if (view != null) {
                ((HealthDataView) view).showResultList((List) baseEntity.getData());
            }
        } else {
            AppUtils.printLog("Response error code:" + baseEntity.getCode());
        }
    }

    private void onGlucoseSummaryError(Throwable e) {
        if (view != null) {
            ((HealthDataView) view).showGlucoseEmpty();
        }
    }

    private void handleRegisterResult(String phone, String countryCode, BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            showDevicePairState(phone, countryCode);
        } else if (view != null) {
            if (baseEntity.getCode() == 2) {
                ((HealthDataView) view).showHealthTitle(context.getString(StringResourceIds.string_incorrect_email_format));
            } else if (baseEntity.getCode() == 3) {
                ((HealthDataView) view).showHealthTitle(context.getString(StringResourceIds.string_email_already_exists));
            } else if (baseEntity.getCode() == 4) {
                ((HealthDataView) view).showHealthTitle(context.getString(StringResourceIds.string_email_does_not_exists));
            } else if (baseEntity.getCode() == 5) {
                ((HealthDataView) view).showHealthTitle(context.getString(StringResourceIds.string_user_already_exists));
            } else if (baseEntity.getCode() == 6) {
                ((HealthDataView) view).showHealthTitle(context.getString(StringResourceIds.string_user_does_not_exists));
            } else if (baseEntity.getCode() == 7) {
                ((HealthDataView) view).showHealthTitle(context.getString(StringResourceIds.string_verification_code_time_out));
            } else if (baseEntity.getCode() == 8) {
                ((HealthDataView) view).showHealthTitle(context.getString(StringResourceIds.string_verification_code_error));
            } else {
                ((HealthDataView) view).showHealthTitle(context.getString(StringResourceIds.string_register_fail));
            }
        }
    }

    private Publisher prepareTemperatureUpload(List dataList, List mids) {
        String authorization = UserOperationManager.get().getToken();
        if (mids != null && mids.size() > 0 && !TextUtils.isEmpty(authorization)) {
            dataList.addAll(mids);
            return ((DataRepositoryView) repository).uploadTemperatureData(authorization, mids);
        }
        return Flowable.just(new BaseEntity());
    }

    static int getCounter(BluetoothDataPresenter presenter) {
        return presenter.counter;
    }

    private static void logListError(Throwable e) {
        AppUtils.printLog(e.getMessage());
    }

    private void showHeartResult(int index, List list) {
        if (list != null && list.size() > 0) {
            if (view != null) {
                ((HealthDataView) view).showHeartData(((DataRepositoryView) repository).parseHeartData((HeartData) list.get(0), index));
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showHeartEmpty();
            }
        }
    }

    private void handleRegisterError(Throwable e) {
        if (view != null) {
            ((HealthDataView) view).showHealthTitle(context.getString(StringResourceIds.string_update_password_fail));
        }
    }

    private void onTemperatureUploadResult(List dataList, BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            for (TemperatureData temperatureData : (List<TemperatureData>) dataList) {
                temperatureData.setUpload(true);
            }
            ((DataRepositoryView) repository).saveTemperatureList(dataList);
        }
    }

    static void setCounter(BluetoothDataPresenter presenter, int counter) {
        presenter.counter = counter;
    }

    private void showEcgReportResult(List list) {
        if (list != null && list.size() > 0) {
            if (view != null) {
                ((HealthDataView) view).showEcgReport((EcgReportData) list.get(list.size() - 1));
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showEcgEmpty();
            }
        }
    }

    private void onHeartQueryError(Throwable e) {
        if (view != null) {
            ((HealthDataView) view).showHeartEmpty();
        }
    }

    private void handleMyQrCodes(BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            List respList = (List) baseEntity.getData();
            List qrCodeDataList = new ArrayList<>();
            for (MyQRCodeResp resp : (List<MyQRCodeResp>) respList) {
                QRCodeData qrCodeData = new QRCodeData();
                qrCodeData.setQrCodeText(resp.getQrCodeText());
                qrCodeData.setMid(UserOperationManager.get().getUid());
                qrCodeData.setChecksum(resp.getCheckSum());
                qrCodeData.setWidth(resp.getWidth());
                qrCodeData.setHeight(resp.getHeight());
                qrCodeData.setType(resp.getType());
                qrCodeData.setRemark(resp.getRemark());
                qrCodeData.setData(resp.getBuffer());
                qrCodeDataList.add(qrCodeData);
            }
            ((DataRepositoryView) repository).saveMyQrCodes(qrCodeDataList);
        }
    }

    private static void ignoreTemperatureUploadError(Throwable e) {
    }

    static String getTag() {
        return TAG;
    }

    private void onEcgReportError(Throwable e) {
        if (view != null) {
            ((HealthDataView) view).showEcgEmpty();
        }
    }

    private void showOxygenSummaryResult(List list) {
        if (list != null && list.size() > 0) {
            if (view != null) {
                ((HealthDataView) view).showOxygenSummary(((DataRepositoryView) repository).parseOxygenSummary((OxygenData) list.get(0)));
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showOxygenEmpty();
            }
        }
    }

    private static void ignoreQrCodeError(Throwable e) {
    }

    private void handleQRCode(QRCodeResp resp) {
        if (view != null) {
            if (!resp.isValid()) {
                ((HealthDataView) view).showQRCode(resp);
            } else {
                ((HealthDataView) view).showHealthSelect();
            }
        }
    }

    private void onOxygenSummaryError(Throwable e) {
        if (view != null) {
            ((HealthDataView) view).showOxygenEmpty();
        }
    }

    // Merges the server's sleep records into the local list and remembers the latest update time.
    private List mergeServerSleepData(BaseEntity baseEntity, List list) {
        if (baseEntity.isSuccess()) {
            List serverList = (List) baseEntity.getData();
            if (serverList != null && serverList.size() > 0) {
                long latestTimestamp = 0L;
                String latestUpdateTime = "";
                for (ServerSleepBean serverSleepBean : (List<ServerSleepBean>) serverList) {
                    LogUtils.i(TAG, "serverSleepBean = " + serverSleepBean.toString());
                    Iterator iterator = list.iterator();
                    SleepData sleepData;
                    do {
                        if (!iterator.hasNext()) {
                            sleepData = null;
                            break;
                        }
                        sleepData = (SleepData) iterator.next();
                    } while (!serverSleepBean.getDateTime().equals(sleepData.getDateTimes()));
                    if (sleepData == null) {
                        sleepData = new SleepData();
                        sleepData.setMacAddress("");
                    }
                    sleepData.setMid(serverSleepBean.getUid());
                    String fallSleepTime = serverSleepBean.getFallSleepTime();
                    String awakeTime = serverSleepBean.getAwakeTime();
                    if (fallSleepTime != null && fallSleepTime.length() == 16) {
                        fallSleepTime = fallSleepTime + ":00";
                    }
                    if (awakeTime != null && awakeTime.length() == 16) {
                        awakeTime = awakeTime + ":00";
                    }
                    sleepData.setFallSleepTime(fallSleepTime);
                    sleepData.setAwakeTime(awakeTime);
                    sleepData.setLightSleepDuration(serverSleepBean.getLightDuration());
                    sleepData.setDeepSleepDuration(serverSleepBean.getDeepDuration());
                    sleepData.setAwakeDuration(serverSleepBean.getAwakeDuration());
                    sleepData.setAwakeCount(serverSleepBean.getAwakeCount());
                    sleepData.setDateTimes(serverSleepBean.getDateTime());
                    sleepData.setTimestamp(DateUtils.dateToTimestamp(serverSleepBean.getDateTime()));
                    sleepData.setTotalSleepDuration(serverSleepBean.getLightDuration() + serverSleepBean.getDeepDuration());
                    sleepData.setSleepDetailTimestamp(DateUtils.dateToTimestamp(serverSleepBean.getDateTime()));
                    sleepData.setUpload(true);
                    List<SleepDetailData> sleepDetails = new ArrayList<>();
                    String details = serverSleepBean.getDetails();
                    if (!TextUtils.isEmpty(details)) {
                        List detailBeans = (List) new Gson().fromJson(details, new TypeToken<List<ServerSleepDetailBean>>() {
                        }.getType());
                        if (detailBeans != null && detailBeans.size() > 0) {
                            for (ServerSleepDetailBean detailBean : (List<ServerSleepDetailBean>) detailBeans) {
                                LogUtils.i(TAG, "sleepDetailBean = " + detailBean.toString());
                                SleepDetailData sleepDetailData = new SleepDetailData();
                                sleepDetailData.setEndDateTimes(detailBean.getEndTime());
                                sleepDetailData.setBeginDateTimes(detailBean.getBeginTime());
                                sleepDetailData.setBeginTime(DateUtils.parseTimestamp(detailBean.getBeginTime(), "yyyy-MM-dd HH:mm:ss"));
                                sleepDetailData.setEndTime(DateUtils.parseTimestamp(detailBean.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
                                sleepDetailData.setSleepBeginMode(detailBean.getSleepMode());
                                sleepDetailData.setSleepDuration(detailBean.getSleepDuration());
                                sleepDetailData.setSleepDetailTimestamp(DateUtils.dateToTimestamp(serverSleepBean.getDateTime()));
                                sleepDetailData.setUpload(true);
                                sleepDetails.add(sleepDetailData);
                            }
                        }
                    }
                    sleepData.setSleepDetails(sleepDetails);
                    LogUtils.i(TAG, "needSaveSleepData = " + sleepData.toString());
                    list.add(sleepData);
                    long updateTimestamp = DateUtils.dateTimeToTimestamp(serverSleepBean.getUpdateTime());
                    if (latestTimestamp < updateTimestamp) {
                        latestUpdateTime = serverSleepBean.getUpdateTime();
                        latestTimestamp = updateTimestamp;
                    }
                }
                if (!TextUtils.isEmpty(latestUpdateTime)) {
                    SPUtils.put(context, "sleep_updateTimes", latestUpdateTime);
                    SPUtils.put(context, "sleep_updateTimes2", latestTimestamp);
                }
            }
        } else if (baseEntity.getCode() == 402) {
            EventBus.getDefault().post(new EventMessage("login_token_fail"));
        }
        return list;
    }

    private void showLoginError(BaseEntity baseEntity) {
        if (view != null) {
            int code = baseEntity.getCode();
            switch (code) {
                case 24:
                    ((HealthDataView) view).showHealthSubtitle(context.getString(StringResourceIds.app_phone_not_register));
                    break;
                case 2:
                    ((HealthDataView) view).showHealthSubtitle(context.getString(StringResourceIds.string_incorrect_email_format));
                    break;
                case 3:
                    ((HealthDataView) view).showHealthSubtitle(context.getString(StringResourceIds.string_email_already_exists));
                    break;
                case 4:
                    ((HealthDataView) view).showHealthSubtitle(context.getString(StringResourceIds.string_email_does_not_exists));
                    break;
                case 5:
                    ((HealthDataView) view).showHealthSubtitle(context.getString(StringResourceIds.string_user_already_exists));
                    break;
                case 6:
                    ((HealthDataView) view).showHealthSubtitle(context.getString(StringResourceIds.string_user_does_not_exists));
                    break;
                case 7:
                    ((HealthDataView) view).showHealthSubtitle(context.getString(StringResourceIds.string_verification_code_time_out));
                    break;
                case 8:
                    ((HealthDataView) view).showHealthSubtitle(context.getString(StringResourceIds.string_verification_code_error));
                    break;
                case 9:
                    ((HealthDataView) view).showHealthSubtitle(context.getString(StringResourceIds.string_password_error));
                    break;
                default:
                    ((HealthDataView) view).showHealthSubtitle(context.getString(StringResourceIds.string_login_fail));
                    break;
            }
        }
    }

    private void handleQRCodeError(Throwable e) {
        if (view != null) {
            ((HealthDataView) view).showHealthSelect();
        }
        LogUtils.e(getClass().getSimpleName(), "handleQRCode error = " + e.getMessage());
    }

    private void showSleepResult(List list) {
        if (list != null && list.size() > 0) {
            if (view != null) {
                ((HealthDataView) view).showSleepData(((DataRepositoryView) repository).parseSleepData((SleepData) list.get(0)));
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showSleepEmpty();
            }
        }
    }

    private void saveReceivedSleepData(List list) {
        ((DataRepositoryView) repository).saveSleepList(list);
    }

    private void onAnonymousLoginResult(BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            ServerUserInfo serverUserInfo = (ServerUserInfo) baseEntity.getData();
            LogUtils.i(getClass().getSimpleName(), "anonymously server user data = " + serverUserInfo.toString());
            UserOperationManager.get().setServerUserInfo(serverUserInfo);
            SPUtils.put(context, SPUtils.KEY_USER_INFO, new Gson().toJson(serverUserInfo));
            if (view != null) {
                ((HealthDataView) view).showHealthDefault();
            }
            EventBus.getDefault().post(new EventMessage("login_success"));
        } else {
            showLoginError(baseEntity);
            String userInfoJson = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
            if (!TextUtils.isEmpty(userInfoJson)) {
                ServerUserInfo serverUserInfo = new Gson().fromJson(userInfoJson, ServerUserInfo.class);
                UserOperationManager.get().setServerUserInfo(serverUserInfo);
                EventBus.getDefault().post(new EventMessage("login_fail"));
            }
        }
    }

    private void onSleepQueryError(Throwable e) {
        if (view != null) {
            ((HealthDataView) view).showSleepEmpty();
        }
    }

    private static void postSleepDataEvent(List list) {
        if (list != null && list.size() > 0) {
            SleepData sleepData = (SleepData) list.get(list.size() - 1);
            EventBus.getDefault().post(new EventMessage("receive_response_sleep_data", sleepData));
        }
    }

    private void onLoginError(Throwable t) {
        if (view != null) {
            ((HealthDataView) view).showHealthSubtitle(context.getString(StringResourceIds.string_login_fail));
        }
        String userInfoJson = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
        if (!TextUtils.isEmpty(userInfoJson)) {
            ServerUserInfo serverUserInfo = new Gson().fromJson(userInfoJson, ServerUserInfo.class);
            UserOperationManager.get().setServerUserInfo(serverUserInfo);
            EventBus.getDefault().post(new EventMessage("login_fail"));
        }
    }

    private void showSportDetailResult(List list) {
        if (list != null && list.size() > 0) {
            if (view != null) {
                ((HealthDataView) view).showSportDetail((SportDetailData) list.get(0));
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showSportEmpty();
            }
        }
    }

    private void onUpdateSleepError(Throwable e) {
        LogUtils.e(getClass().getSimpleName(), "updateSleepData error = " + e.getMessage());
    }

    private void onEmailLoginResult(String email, String password, BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            ServerUserInfo serverUserInfo = (ServerUserInfo) baseEntity.getData();
            serverUserInfo.setEmail(email);
            serverUserInfo.setPassword(password);
            LogUtils.i(getClass().getSimpleName(), "email server user data = " + serverUserInfo.toString());
            UserOperationManager.get().setServerUserInfo(serverUserInfo);
            SPUtils.put(context, SPUtils.KEY_USER_INFO, new Gson().toJson(serverUserInfo));
            if (view != null) {
                ((HealthDataView) view).showHealthDefault();
            }
            EventBus.getDefault().post(new EventMessage("login_success"));
        } else {
            showLoginError(baseEntity);
            String userInfoJson = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
            if (!TextUtils.isEmpty(userInfoJson)) {
                ServerUserInfo serverUserInfo = new Gson().fromJson(userInfoJson, ServerUserInfo.class);
                UserOperationManager.get().setServerUserInfo(serverUserInfo);
                EventBus.getDefault().post(new EventMessage("login_fail"));
            }
        }
    }

    private void onSportDetailError(Throwable e) {
        if (view != null) {
            ((HealthDataView) view).showSportEmpty();
        }
    }
}
