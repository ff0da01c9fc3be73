package com.cylalia.lib_core.mvp.presenter;

import org.greenrobot.eventbus.EventBus;

import app.res.StringResourceIds;
import android.os.Handler;
import android.text.TextUtils;
import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerTempBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import com.cylalia.lib_core.base.BasePresenter;

import app.bluetooth.WatchBleManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mvp.contract.DataRepositoryView;
import mvp.contract.DeviceControlView;
import mvp.contract.HealthDataView;

public abstract class BluetoothDataPresenter extends BasePresenter implements DeviceControlView {
    private static final String TAG = BluetoothDataPresenter.class.getSimpleName();

    protected Handler handler = new Handler();

    /**
     * @param throwable 错误信息
     */
    private static void onUpdateStepDataError(Throwable throwable) {
        LogUtils.e(TAG, "updateStepData error = " + throwable.getMessage());
    }

    /**
     * @param throwable 错误信息
     */
    private void onUpdateTemperatureError(Throwable throwable) {
        String simpleName = getClass().getSimpleName();
        LogUtils.e(simpleName, "updateTemperatureData error = " + throwable.getMessage());
    }


    /**
     * @param serverUserInfo 用户详情
     * @param baseEntity     返回实体类
     */
    private void saveServerUserDevice(ServerUserInfo serverUserInfo, int deviceCode, int firmwareType, String firmwareVersionName, String mac, String deviceVersion, BaseEntity baseEntity) {
        boolean isSuccess = baseEntity.isSuccess();
        if (isSuccess && baseEntity.getData() != null) {
            SPUtils.edit(context)
                    .putString(SPUtils.KEY_USER_INFO, new Gson().toJson(serverUserInfo))
                    .apply();
            DeviceAdapterData data = (DeviceAdapterData) baseEntity.getData();
            SPUtils.saveString(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "" + data.getNumber());
            ((DataRepositoryView) dataRepository).saveDeviceAdapter(data);
            int uid = serverUserInfo.getUid();
            ServerUserInfo.ServerUserDevice sud = new ServerUserInfo.ServerUserDevice(uid, deviceCode, firmwareType, firmwareVersionName, mac, deviceVersion);
            serverUserInfo.setDevice(sud);
        }
    }

    /**
     * @param throwable 错误信息
     */
    private void onRequestError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showHealthRefreshing();
        }
    }

    /**
     * 按时间戳倒序排列
     */
    private static int compareDetailTimestamp(TemperatureDetailData data, TemperatureDetailData other) {
        return (int) (other.getTimestamp() - data.getTimestamp());
    }

    /**
     * 合并服务器体温数据到本地列表
     */
    private List mergeTemperatureData(BaseEntity entity, List temperatureDataList) {
        boolean isSuccess = entity.isSuccess();
        if (isSuccess) {
            List temperatureBeanList = (List) entity.getData();
            if (temperatureBeanList != null && temperatureBeanList.size() > 0) {
                long updateTimestamp = 0L;
                String lastUpdateTime = "";
                for (ServerTempBean tempServerTemperatureBean : (List<ServerTempBean>) temperatureBeanList) {
                    double temperatureValue = tempServerTemperatureBean.getAvg();
                    double temperatureValueMax = tempServerTemperatureBean.getMax();
                    double temperatureValueMin = tempServerTemperatureBean.getMin();
                    if (temperatureValue > 0.0 && temperatureValueMax > 0.0 && temperatureValueMin > 0.0) {
                        String dateTime = tempServerTemperatureBean.getDateTime();
                        boolean isNewData = true;
                        for (Object item : temperatureDataList) {
                            TemperatureData tempTemperatureData = (TemperatureData) item;
                            boolean isDateTimeEquals = dateTime.equals(tempTemperatureData.getDateTimes());
                            if (isDateTimeEquals && tempServerTemperatureBean.getUid() == tempTemperatureData.getMid()) {
                                isNewData = false;
                                String details = tempServerTemperatureBean.getDetails();
                                if (!TextUtils.isEmpty(details)) {
                                    List<TemperatureDetailData> details3 = tempTemperatureData.getTempDetailData();
                                    String[] detailValues = details.split(",");
                                    for (String value : detailValues) {
                                        String[] valueDateTimeStr = value.split("\\|");
                                        String[] tempValues = valueDateTimeStr[0].split("-");
                                        double bodyValue = Double.parseDouble(tempValues[0]);
                                        double shellValue = Double.parseDouble(tempValues[1]);
                                        String valueDateTime = valueDateTimeStr[1];
                                        TemperatureDetailData tempTemperatureDetailData = null;
                                        for (TemperatureDetailData temperatureDetailData : details3) {
                                            if (temperatureDetailData.getDateTimes().equals(valueDateTime)) {
                                                tempTemperatureDetailData = temperatureDetailData;
                                                if (Double.compare(tempTemperatureDetailData.getBodyTemp(), bodyValue) == 0
                                                        && Double.compare(tempTemperatureDetailData.getShellTemp(), shellValue) == 0) {
                                                    tempTemperatureDetailData.setUpload(true);
                                                }
                                                break;
                                            }
                                        }
                                        if (tempTemperatureDetailData == null) {
                                            TemperatureDetailData temperatureDetailData = new TemperatureDetailData();
                                            temperatureDetailData.setBodyTemp(bodyValue);
                                            temperatureDetailData.setShellTemp(shellValue);
                                            temperatureDetailData.setDateTimes(valueDateTime);
                                            temperatureDetailData.setTimestamp(DateUtils.parseTimestampWithPattern(valueDateTime, "yyyy-MM-dd HH:mm:ss"));
                                            temperatureDetailData.setDetailTimestamp(DateUtils.parseTimestamp(tempServerTemperatureBean.getDateTime()));
                                            temperatureDetailData.setUpload(true);
                                            details3.add(temperatureDetailData);
                                        }
                                    }
                                    Collections.sort(details3, (o1, o2) -> compareDetailTimestamp(o1, o2));
                                    double minBodyTemp = 0.0, maxBodyTemp = 0.0, minShellTemp = 0.0, maxShellTemp = 0.0, sumBodyTemp = 0.0, sumShellTemp = 0.0;
                                    for (int i = 0; i < details3.size(); i++) {
                                        TemperatureDetailData temperatureDetailData = details3.get(i);
                                        double bodyTemp = temperatureDetailData.getBodyTemp();
                                        double shellTemp = temperatureDetailData.getShellTemp();
                                        if (i == 0) {
                                            minBodyTemp = bodyTemp;
                                            minShellTemp = shellTemp;
                                        } else {
                                            minBodyTemp = Double.compare(minBodyTemp, bodyTemp) > 0 ? bodyTemp : minBodyTemp;
                                            minShellTemp = Double.compare(minShellTemp, shellTemp) > 0 ? shellTemp : minShellTemp;
                                        }
                                        maxBodyTemp = Double.compare(maxBodyTemp, bodyTemp) < 0 ? bodyTemp : maxBodyTemp;
                                        maxShellTemp = Double.compare(maxShellTemp, shellTemp) < 0 ? shellTemp : maxShellTemp;
                                        sumBodyTemp += bodyTemp;
                                        sumShellTemp += shellTemp;
                                    }
                                    if (minBodyTemp > 0.0) {
                                        tempTemperatureData.setMinTemp(minBodyTemp);
                                    }
                                    if (maxBodyTemp > 0.0) {
                                        tempTemperatureData.setMaxTemp(maxBodyTemp);
                                    }
                                    if (minShellTemp > 0.0) {
                                        tempTemperatureData.setMinShellTemp(minShellTemp);
                                    }
                                    if (maxShellTemp > 0.0) {
                                        tempTemperatureData.setMaxShellTemp(maxShellTemp);
                                    }
                                    tempTemperatureData.setAvgTemp(details3.size() > 0 ? sumBodyTemp / details3.size() : 0.0);
                                    tempTemperatureData.setAvgShellTemp(details3.size() > 0 ? sumShellTemp / details3.size() : 0.0);
                                    tempTemperatureData.setTempDetailData(details3);
                                }
                                break;
                            }
                        }
                        if (isNewData) {
                            TemperatureData temperatureData = new TemperatureData();
                            temperatureData.setMid(tempServerTemperatureBean.getUid());
                            temperatureData.setMacAddress("");
                            temperatureData.setAvgTemp(temperatureValue);
                            temperatureData.setMaxTemp(temperatureValueMax);
                            temperatureData.setMinTemp(temperatureValueMin);
                            temperatureData.setBodyTemp(temperatureValue);
                            temperatureData.setAvgShellTemp(tempServerTemperatureBean.getAvgShellTemp());
                            temperatureData.setMaxShellTemp(tempServerTemperatureBean.getMaxShellTemp());
                            temperatureData.setMinShellTemp(tempServerTemperatureBean.getMinShellTemp());
                            temperatureData.setShellTemp(tempServerTemperatureBean.getAvgShellTemp());
                            temperatureData.setDateTimes(dateTime);
                            temperatureData.setTimestamp(DateUtils.parseTimestamp(dateTime));
                            temperatureData.setDetailTimestamp(DateUtils.parseTimestamp(dateTime));
                            temperatureData.setUpload(true);
                            List<TemperatureDetailData> temperatureDetailDataList = new ArrayList<>();
                            String details = tempServerTemperatureBean.getDetails();
                            if (!TextUtils.isEmpty(details)) {
                                String[] detailValues = details.split(",");
                                for (String value : detailValues) {
                                    String[] valueDateTimeStr = value.split("\\|");
                                    String[] tempValues = valueDateTimeStr[0].split("-");
                                    double bodyValue = Double.parseDouble(tempValues[0]);
                                    double shellValue = Double.parseDouble(tempValues[1]);
                                    String valueDateTime = valueDateTimeStr[1];
                                    TemperatureDetailData temperatureDetailData = new TemperatureDetailData();
                                    temperatureDetailData.setBodyTemp(bodyValue);
                                    temperatureDetailData.setShellTemp(shellValue);
                                    temperatureDetailData.setDateTimes(valueDateTime);
                                    temperatureDetailData.setTimestamp(DateUtils.parseTimestampWithPattern(valueDateTime, "yyyy-MM-dd HH:mm:ss"));
                                    temperatureDetailData.setDetailTimestamp(DateUtils.parseTimestamp(tempServerTemperatureBean.getDateTime()));
                                    temperatureDetailData.setUpload(true);
                                    temperatureDetailDataList.add(temperatureDetailData);
                                }
                            }
                            temperatureData.setTempDetailData(temperatureDetailDataList);
                            temperatureDataList.add(temperatureData);
                        }
                        long updateTimestampNew = DateUtils.toTimestamp(tempServerTemperatureBean.getUpdateTime());
                        if (updateTimestamp < updateTimestampNew) {
                            updateTimestamp = updateTimestampNew;
                            lastUpdateTime = tempServerTemperatureBean.getUpdateTime();
                        }
                    }
                }
                if (!TextUtils.isEmpty(lastUpdateTime)) {
                    SPUtils.put(context, "temperature_updateTimes", lastUpdateTime);
                    SPUtils.put(context, "temperature_updateTimes2", updateTimestamp);
                }
            }
        } else {
            int errorCode = entity.getCode();
            if (errorCode == 402) {
                EventBus.getDefault().post(new EventMessage("login_token_fail"));
            }
        }
        return temperatureDataList;
    }


    /**
     * @param temperatureDataList 体温数据
     */
    private void uploadTemperatureData(List temperatureDataList) {
        ((DataRepositoryView) dataRepository).saveHeartList(temperatureDataList);
    }

    /**
     * @param entity 返回实体类
     */
    private void handleUserInfoUpdate(ServerUserInfo serverUserInfo, BaseEntity entity) {
        boolean isSuccess = entity.isSuccess();
        if (isSuccess) {
            serverUserInfo.setFinishBaseSetting(true);
            SPUtils.put(context, SPUtils.KEY_USER_INFO, new Gson().toJson(serverUserInfo));
            EventBus.getDefault().post(new EventMessage("receive_change_user_info"));
            if (view != null) {
                ((HealthDataView) view).showHealthLast();
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showHealthEmpty();
            }
        }
    }

    /**
     * @param throwable 错误信息
     */
    private void onUserInfoError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showHealthEmpty();
        }
    }

    /**
     * @param entity 绑定结果
     */
    private void handleBindResult(BaseEntity entity) {
        String simpleName = getClass().getSimpleName();
        LogUtils.d(simpleName, "bindDevice = " + entity.toString());
        if (view != null) {
            ((HealthDataView) view).hideLoading();
        }
        boolean isSuccess = entity.isSuccess();
        if (isSuccess && entity.getData() != null) {
            DeviceAdapterData data = (DeviceAdapterData) entity.getData();
            UserOperationManager.get().setDeviceAdapterData(data);
            boolean isSn = data.isSn();
            if (isSn && WatchBleManager.getInstance().getWatchType() == 10) {
                //校验SN号码，超时视为绑定失败
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(this::onBindTimeout, 5000L);
                WatchBleManager.getInstance().getStateHelper().disconnect();
            } else {
                if (view != null) {
                    ((HealthDataView) view).showDeviceAdapter(data);
                }
                SPUtils.edit(context)
                        .putBoolean("bind_device", true)
                        .apply();
                EventBus.getDefault().post(new EventMessage("change_device_adapter_info"));
                int checkWatchType = WatchBleManager.getInstance().getWatchType();
                //绑定成功自动同步frk手表数据
                if (checkWatchType == 9 || checkWatchType == 10) {
                    EventBus.getDefault().post(new EventMessage("auto_syn_frk_data"));
                }
                EventBus.getDefault().post(new EventMessage("bind_success", null));
            }
        } else {
            //绑定失败
            EventBus.getDefault().post(new EventMessage("bind_fail", null));
            int code = entity.getCode();
            if (code == 402) {
                EventBus.getDefault().post(new EventMessage("login_token_fail"));
            } else if (code == 17) {
                EventBus.getDefault().post(new EventMessage("adapter_not_found"));
            } else {
                clearBindState();
                if (view != null) {
                    ((HealthDataView) view).showHealthRefresh();
                }
            }
        }
    }

    /**
     * @param throwable 错误信息
     */
    private void onBindError(Throwable throwable) {
        clearBindState();
        EventBus.getDefault().post(new EventMessage("bind_fail", null));
        if (view != null) {
            ((HealthDataView) view).hideLoading();
            ((HealthDataView) view).showHealthRefresh();
        }
    }

    /**
     * 绑定超时
     */
    private void onBindTimeout() {
        clearBindState();
        DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
        if (adapterData != null) {
            ((DataRepositoryView) dataRepository).updateDeviceAdapter(adapterData);
        }
        UserOperationManager.get().setDeviceAdapterData(null);
        AppUtils.showToast(AppUtils.getString(StringResourceIds.string_timeout));
        EventBus.getDefault().post(new EventMessage("bind_fail", null));
    }

    /**
     * @param throwable 错误信息
     */
    private void onFailure(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).hideHealthTrend();
        }
    }

    /**
     * @param entity 返回实体类
     */
    private void handleOperationResult(BaseEntity entity) {
        if (view != null) {
            boolean isSuccess = entity.isSuccess();
            if (isSuccess) {
                ((HealthDataView) view).showHealthPending();
            } else {
                ((HealthDataView) view).hideHealthTrend();
            }
        }
    }

    /**
     * @param phone  手机号码
     * @param entity 登录实体类
     */
    private void handlePhoneLogin(String phone, BaseEntity entity) {
        boolean isSuccess = entity.isSuccess();
        if (isSuccess) {
            ServerUserInfo serverUserInfo = (ServerUserInfo) entity.getData();
            serverUserInfo.setPhone(phone);
            String simpleName = getClass().getSimpleName();
            LogUtils.d(simpleName, "email server user data = " + serverUserInfo.toString());
            UserOperationManager.get().setServerUserInfo(serverUserInfo);
            SPUtils.put(context, SPUtils.KEY_USER_INFO, new Gson().toJson(serverUserInfo));
            if (view != null) {
                ((HealthDataView) view).showHealthDefault();
            }
            EventBus.getDefault().post(new EventMessage("login_success"));
        } else {
            showLoginError(entity);
            String userInfoString = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
            if (!TextUtils.isEmpty(userInfoString)) {
                ServerUserInfo serverUserInfo = new Gson().fromJson(userInfoString, ServerUserInfo.class);
                UserOperationManager.get().setServerUserInfo(serverUserInfo);
                EventBus.getDefault().post(new EventMessage("login_fail"));
            }
        }
    }

    /**
     * @param entity 登录实体类
     */
    private void handleEmailLogin(String email, String password, BaseEntity entity) {
        boolean isSuccess = entity.isSuccess();
        if (isSuccess) {
            ServerUserInfo serverUserInfo = (ServerUserInfo) entity.getData();
            serverUserInfo.setPhone(email);
            serverUserInfo.setPassword(password);
            String simpleName = getClass().getSimpleName();
            LogUtils.d(simpleName, "email server user data = " + serverUserInfo.toString());
            UserOperationManager.get().setServerUserInfo(serverUserInfo);
            SPUtils.put(context, SPUtils.KEY_USER_INFO, new Gson().toJson(serverUserInfo));
            if (view != null) {
                ((HealthDataView) view).showHealthDefault();
            }
            EventBus.getDefault().post(new EventMessage("login_success"));
        } else {
            showLoginError(entity);
            String userInfoString = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
            if (!TextUtils.isEmpty(userInfoString)) {
                ServerUserInfo serverUserInfo = new Gson().fromJson(userInfoString, ServerUserInfo.class);
                UserOperationManager.get().setServerUserInfo(serverUserInfo);
                EventBus.getDefault().post(new EventMessage("login_fail"));
            }
        }
    }

    /**
     * @param throwable 错误信息
     */
    private void onLoginFailure2(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showHealthSubtitle(context.getString(StringResourceIds.string_login_fail));
        }
        String userInfoString = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
        if (!TextUtils.isEmpty(userInfoString)) {
            ServerUserInfo serverUserInfo = new Gson().fromJson(userInfoString, ServerUserInfo.class);
            UserOperationManager.get().setServerUserInfo(serverUserInfo);
            EventBus.getDefault().post(new EventMessage("login_fail"));
        }
    }

    /**
     * @param temperatureDataList   原始体温数据
     */
    private static void postLatestTempData(List temperatureDataList) {
        if (temperatureDataList != null && temperatureDataList.size() > 0) {
            TemperatureData tempTemperatureData = (TemperatureData) temperatureDataList.get(temperatureDataList.size() - 1);
            EventBus.getDefault().post(new EventMessage("receive_response_temp_data", tempTemperatureData));
        }
    }

    /**
     * @param throwable 错误信息
     */
    private void onLoginError3(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showHealthSubtitle(context.getString(StringResourceIds.string_login_fail));
        }
        String userInfoString = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
        if (!TextUtils.isEmpty(userInfoString)) {
            ServerUserInfo serverUserInfo = new Gson().fromJson(userInfoString, ServerUserInfo.class);
            UserOperationManager.get().setServerUserInfo(serverUserInfo);
            EventBus.getDefault().post(new EventMessage("login_fail"));
        }
    }

    /**
     * 隐藏加载视图
     */
    private void hideLoadingDialog() {
        if (view != null) {
            ((HealthDataView) view).hideLoading();
        }
    }

    @Override
    public void showDeviceLoading() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        List bloodDataList = new ArrayList<>();
        addDisposable(((DataRepositoryView) dataRepository).queryDataAll()
                .flatMap(dataList -> uploadBloodList(bloodDataList, dataList))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> {
                    onBloodUploaded(bloodDataList, entity);
                }, throwable -> ignoreError(throwable)));
    }

    /**
     * @param throwable 错误信息
     */
    private void onForgetEmailCodeError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showHealthMessage(context.getString(StringResourceIds.string_get_verification_code_fail));
        }
        String simpleName = getClass().getSimpleName();
        LogUtils.e(simpleName, "sendForgetEmailVerifyCode = " + throwable.getMessage());
    }

    /**
     * @param entity 返回实体类
     */
    private void handleForgetEmailCodeResult(BaseEntity entity) {
        boolean isSuccess = entity.isSuccess();
        if (isSuccess) {
            if (view != null) {
                ((HealthDataView) view).showHealthMessage(context.getString(StringResourceIds.string_verification_code_is_send_to_email));
                ((HealthDataView) view).showHealthEmptyMessage();
            }
        } else {
            if (view != null) {
                int errorCode = entity.getCode();
                if (errorCode == 2) {
                    ((HealthDataView) view).showHealthMessage(context.getString(StringResourceIds.string_incorrect_email_format));
                } else if (errorCode == 3) {
                    ((HealthDataView) view).showHealthMessage(context.getString(StringResourceIds.string_email_already_exists));
                } else if (errorCode == 4) {
                    ((HealthDataView) view).showHealthMessage(context.getString(StringResourceIds.string_email_does_not_exists));
                } else {
                    ((HealthDataView) view).showHealthMessage(context.getString(StringResourceIds.string_get_verification_code_fail));
                }
                ((HealthDataView) view).showHealthIndex(errorCode);
            }
        }
    }

    /**
     * @param throwable 错误信息
     */
    private void onRegisterEmailCodeError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showHealthMessage(context.getString(StringResourceIds.string_get_verification_code_fail));
        }
        String simpleName = getClass().getSimpleName();
        LogUtils.e(simpleName, "sendRegisterEmailVerifyCode = " + throwable.getMessage());
    }

    /**
     * @param entity 返回实体类
     */
    private void handleRegisterEmailCodeResult(BaseEntity entity) {
        boolean isSuccess = entity.isSuccess();
        if (isSuccess) {
            if (view != null) {
                ((HealthDataView) view).showHealthMessage(context.getString(StringResourceIds.string_verification_code_is_send_to_email));
                ((HealthDataView) view).showHealthNone();
            }
        } else {
            if (view != null) {
                int errorCode = entity.getCode();
                if (errorCode == 2) {
                    ((HealthDataView) view).showHealthMessage(context.getString(StringResourceIds.string_incorrect_email_format));
                } else if (errorCode == 3) {
                    ((HealthDataView) view).showHealthMessage(context.getString(StringResourceIds.string_email_already_exists));
                } else if (errorCode == 4) {
                    ((HealthDataView) view).showHealthMessage(context.getString(StringResourceIds.string_email_does_not_exists));
                } else {
                    ((HealthDataView) view).showHealthMessage(context.getString(StringResourceIds.string_get_verification_code_fail));
                }
            }
        }
    }

    /**
     * @param throwable 错误信息
     */
    private void onLoginFailed2(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showHealthSubtitle(context.getString(StringResourceIds.string_login_fail));
        }
        String userInfoString = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
        if (!TextUtils.isEmpty(userInfoString)) {
            ServerUserInfo serverUserInfo = new Gson().fromJson(userInfoString, ServerUserInfo.class);
            UserOperationManager.get().setServerUserInfo(serverUserInfo);
            EventBus.getDefault().post(new EventMessage("login_fail"));
        }
    }

    /**
     * @param googleId 谷歌id
     * @param entity   登录实体类
     */
    private void handleGoogleLogin(String googleId, BaseEntity entity) {
        boolean isSuccess = entity.isSuccess();
        if (isSuccess) {
            ServerUserInfo serverUserInfo = (ServerUserInfo) entity.getData();
            String simpleName = getClass().getSimpleName();
            LogUtils.d(simpleName, "google server user data = " + serverUserInfo.toString());
            UserOperationManager.get().setServerUserInfo(serverUserInfo);
            SPUtils.edit(context)
                    .putString(SPUtils.KEY_USER_INFO, new Gson().toJson(serverUserInfo))
                    .putString("google_id", googleId)
                    .apply();
            if (view != null) {
                ((HealthDataView) view).showHealthDefault();
            }
            EventBus.getDefault().post(new EventMessage("login_success"));
        } else {
            showLoginError(entity);
            String userInfoString = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
            if (!TextUtils.isEmpty(userInfoString)) {
                ServerUserInfo serverUserInfo = new Gson().fromJson(userInfoString, ServerUserInfo.class);
                UserOperationManager.get().setServerUserInfo(serverUserInfo);
                EventBus.getDefault().post(new EventMessage("login_fail"));
            }
        }
    }

    /**
     * @param qqAccessToken qq访问token
     * @param entity        登录实体类
     */
    private void handleQqLogin(String qqAccessToken, BaseEntity entity) {
        boolean isSuccess = entity.isSuccess();
        if (isSuccess) {
            ServerUserInfo serverUserInfo = (ServerUserInfo) entity.getData();
            String simpleName = getClass().getSimpleName();
            LogUtils.d(simpleName, "qq server user data = " + serverUserInfo.toString());
            UserOperationManager.get().setServerUserInfo(serverUserInfo);
            SPUtils.edit(context)
                    .putString(SPUtils.KEY_USER_INFO, new Gson().toJson(serverUserInfo))
                    .putString("qq_access_token", qqAccessToken)
                    .apply();
            if (view != null) {
                ((HealthDataView) view).showHealthDefault();
            }
            EventBus.getDefault().post(new EventMessage("login_success"));
        } else {
            showLoginError(entity);
            String userInfoString = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
            if (!TextUtils.isEmpty(userInfoString)) {
                ServerUserInfo serverUserInfo = new Gson().fromJson(userInfoString, ServerUserInfo.class);
                UserOperationManager.get().setServerUserInfo(serverUserInfo);
                EventBus.getDefault().post(new EventMessage("login_fail"));
            }
        }
    }

    /**
     * 隐藏加载视图
     */
    private void dismissLoadingView() {
        if (view != null) {
            ((HealthDataView) view).hideLoading();
        }
    }

    /**
     * 隐藏加载视图
     */
    private void hideLoadingView() {
        if (view != null) {
            ((HealthDataView) view).hideLoading();
        }
    }

    @Override
    public void showDeviceName(String deviceId) {
        addDisposable(((DataRepositoryView) dataRepository).deleteDataById(deviceId)
                .compose(RxSchedulers.ioToMainTransformer())
                .doFinally(this::hideLoadingView)
                .subscribe(entity -> handleForgetEmailCodeResult(entity), throwable -> onForgetEmailCodeError(throwable)));
    }

}
