/*
 * Gives fragments the same event-to-callback dispatch as the activity base, with a wider set of
 * event names covering device settings, measurements, firmware, weather, battery and user profile
 * changes. EventBus calls onMessageEvent on the main thread. It matches the event name, casts the
 * payload where one is needed and calls one hook, which a subclass overrides. Some payloads are
 * dropped when null, while others are passed through as null. Empty bodies satisfy the view
 * interface of BluetoothDataContract, and the extra hooks that interface does not declare exist
 * only here; getViewContext returns getContext2.
 */
package com.weldevo.zd.base;

import android.content.Context;

import com.cylalia.lib_core.base.BaseFragment;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.health.MenstrualCycle;
import com.cylalia.lib_core.bean.qr.QRCodeResp;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.http.bean.FirmwareUpdateBean;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.weldevo.zd.mvp.Contract.BluetoothDataContract;
import com.cylalia.lib_core.bean.health.BloodOxygen;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基于EventBus的Fragment基类，统一处理蓝牙数据相关的事件回调
 */
public abstract class BaseBluetoothDataFragment<P extends BluetoothDataContract.IBluetoothDataPresenter> extends BaseFragment<P> implements BluetoothDataContract.IBluetoothDataView {


    /**
     * 接受事件回调处理
     * @param event 消息事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Because of ThreadMode.MAIN, EventBus invokes this on the main thread, so hooks may
        // update views directly. Unlike the activity base, no parent handler is called first. A
        // null event returns at once.
        if (null == event) {return;}
        // A null name would throw NullPointerException at this string switch. Matching is exact
        // and case-sensitive, and a name without a case calls no hook.
        switch (event.getName()) {
            case "change_device_adapter_info": {
                // 当设备网关改变时
                onChangeDeviceAdapterInfo();
                break;
            }
            case "connecting": {
                // 正在连接设备
                onResponseConnecting();
                break;
            }
            case "response_connect_success": {
                // 连接设备成功
                onResponseConnectSuccess();
                break;
            }
            case "response_connect_fail": {
                // 连接设备失败
                onResponseConnectFail();
                break;
            }
            case "receive_service_user_info": {
                // 同步服务器的用户数据之后
                onReceiveServiceUserInfo();
                break;
            }
            case "receive_response_real_heart_data": {
                // 同步实时心律
                HeartData heartData = (HeartData)event.getData();
                // The cast throws ClassCastException on a wrong payload type. A null payload
                // returns without calling the hook; since nothing follows the switch, the return
                // acts like break.
                if (null == heartData) {return;}
                onResponseRealHeartData(heartData);
                break;
            }
            case "receive_change_user_info": {
                // 修改用户数据
                onResponseUserInfo();
                break;
            }
            case "receive_change_metric": {
                // 设置计量单位
                onResponseChangeMetric();
                break;
            }
            // This birth event has no case in the activity base, so only fragments react to it.
            case "receive_change_user_birth": {
                // 设置用户生日
                onResponseUserBirth();
                break;
            }
            case "login_fail": {
                // 登录接口返回失败
                onLoginFail();
                break;
            }
            case "login_success": {
                // 登录接口返回成功
                onLoginSuccess();
                break;
            }
            case "login_token_fail": {
                // 登录校验的接口失败
                onLoginTokenFail();
                break;
            }
            case "receive_weather_info": {
                // 接收天气信息
                HeWeatherBean heWeatherBean = (HeWeatherBean)event.getData();
                // The weather payload is cast but not null-checked, so onResponseWeatherInfo may
                // receive null. A payload of the wrong type throws ClassCastException at the cast.
                onResponseWeatherInfo(heWeatherBean);
                break;
            }
            case "receive_measurement_not_supported": {
                // 设备不支持开启测量
                onResponseMeasuringNotSupport();
                break;
            }
            case "receive_measurement_device_busy": {
                // 设备忙碌
                onResponseMeasuringBusy();
                break;
            }
            case "receive_measurement_error": {
                // 设备测量发生错误
                onResponseMeasuringError();
                break;
            }
            case "receive_measurement_start": {
                // 设备开启测量
                byte[] array = (byte[])event.getData();
                // The start event, like the end event below, hands the raw byte array on
                // unchanged, null included; reading its contents is left to the override.
                onResponseMeasuringStart(array);
                break;
            }
            case "receive_measurement_end": {
                // 设备结束测量
                byte[] array = (byte[])event.getData();
                onResponseMeasuringEnd(array);
                break;
            }
            case "receive_device_version": {
                // 接收设备版本
                onResponseDeviceVersion();
                break;
            }
            case "receive_firmware_update_info_success": {
                // 获取固件更新信息成功
                FirmwareUpdateBean bean = (FirmwareUpdateBean)event.getData();
                // The firmware bean is passed without a null check, so a failed fetch that still
                // sends this event name would deliver null.
                onResponseFirmwareSuccess(bean);
                break;
            }
            case "receive_firmware_update_info_fail": {
                // 获取固件更新信息失败
                onResponseFirmwareFail();
                break;
            }
            case "receive_amazon_mac": {
                // No payload is read; the event goes to the same onResponseAmzMac that the view
                // interface declares.
                onResponseAmzMac();
                break;
            }
            case "receive_response_temp_data": {
                // 返回响应的温度数据
                TemperatureData data = (TemperatureData)event.getData();
                // There is no null check here, unlike the sleep, sport, step, heart, blood and
                // oxygen cases that follow, which drop a null payload.
                onResponseTemperatureData(data);
                break;
            }
            case "receive_response_sleep_data": {
                // 返回响应的睡眠数据
                SleepData sleepData = (SleepData)event.getData();
                if (null == sleepData) {return;}
                onResponseSleepData(sleepData);
                break;
            }
            case "receive_response_sport_data": {
                // 返回响应的运动详情数据
                SportDetailData sportData = (SportDetailData)event.getData();
                if (null == sportData) {return;}
                onResponseSportData(sportData);
                break;
            }
            case "receive_response_step_data": {
                // 返回响应的运动数据
                StepData stepData = (StepData)event.getData();
                if (null == stepData) {return;}
                onResponseStepData(stepData);
                break;
            }
            case "receive_response_heart_data": {
                // 返回响应的心律数据
                HeartData heartData = (HeartData)event.getData();
                if (null == heartData) {return;}
                onResponseHeartData(heartData);
                break;
            }
            case "receive_response_blood_data": {
                // 返回响应的血压数据
                BloodData bloodData = (BloodData)event.getData();
                if (null == bloodData) {return;}
                onResponseBloodData(bloodData);
                break;
            }
            case "receive_response_oxygen_data": {
                // 返回响应的血氧数据
                OxygenData oxygenData = (OxygenData)event.getData();
                if (null == oxygenData) {return;}
                onResponseOxygenData(oxygenData);
                break;
            }
            case "receive_qrcode_success": {
                // 接收二维码数据成功
                QRCodeData qrCodeData = (QRCodeData)event.getData();
                // The QR code payload is passed as-is and may be null.
                onResponseQRCodeSuccess(qrCodeData);
                break;
            }
            case "receive_qrcode_fail": {
                // 接收二维码数据失败
                onResponseQRCodeFail();
                break;
            }
            case "receive_change_step_goal": {
                // 设置运动目标
                onResponseChangeStepGoal();
                break;
            }
            case "receive_change_sleep_goal": {
                // 设置睡眠目标
                onResponseChangeSleepGoal();
                break;
            }
            case "receive_change_user_name": {
                // 设置用户名
                onResponseUserName();
                break;
            }
            case "receive_change_sit_sedentary": {
                // 设置久坐提醒
                onResponseDeviceSitSedentary();
                break;
            }
            case "receive_change_disturb_mode": {
                // 设置勿扰模式
                onResponseDeviceDisturbMode();
                break;
            }
            case "receive_change_reminder_mode": {
                // 设置提醒模式
                onResponseDeviceReminderMode();
                break;
            }
            case "receive_change_heart_detection": {
                // 设置心律监测
                onResponseDeviceHeartDetection();
                break;
            }
            case "receive_change_alarm_clock": {
                // 设置闹钟
                onResponseDeviceAlarmClock();
                break;
            }
            case "receive_change_water": {
                // 设置喝水
                onResponseDeviceWater();
                break;
            }
            case "receive_change_time_system": {
                // 设置时间制式
                onResponseDeviceTimeSystem();
                break;
            }
            case "receive_change_raise_hand": {
                // 设置抬手亮屏
                onResponseDeviceRaiseHand();
                break;
            }
            case "receive_locale_changed": {
                // 语言切换
                onResponseLocaleChanged();
                break;
            }
            case "receive_change_user_height": {
                // 设置用户身高
                onResponseUserHeight();
                break;
            }
            case "receive_change_user_weight": {
                // 设置用户体重
                onResponseUserWeight();
                break;
            }
            case "receive_change_user_sex": {
                // 设置用户性别
                onResponseUserSex();
                break;
            }
            case "receive_change_user_icon": {
                // 设置用户头像
                onResponseUserIcon();
                break;
            }
            case "open_notification": {
                // 开启通知
                onResponseNotification(true);
                break;
            }
            case "close_notification": {
                // 关闭通知
                onResponseNotification(false);
                break;
            }
            case "response_bind": {
                // The event named response_bind calls onResponseUnbind; no payload is read.
                onResponseUnbind();
                break;
            }
            case "receive_battery": {
                // The payload is unboxed to int, so it must be a non-null Integer: null throws
                // NullPointerException and any other type throws ClassCastException. For example,
                // a payload of 85 reaches onResponseBattery as 85.
                int battery = (int)event.getData();
                onResponseBattery(battery);
                break;
            }
            case "bind_device_fail": {
                // This is the same onResponseBindDeviceFail that the view interface declares, so
                // one override covers both the event route and the interface route.
                onResponseBindDeviceFail();
                break;
            }
        }
    }

    /**
     * The program's fragment base gives its context as getContext2.
     */
    @Override
    public Context getViewContext() {
        // Returns whatever getContext2 gives rather than getContext, so every caller of
        // getViewContext gets that value.
        return getContext2();
    }

    /**
     * 开启消息订阅
     *
     * @return false：不开启，true：开启
     */
    @Override
    public boolean usesEventBus() {
        // Returns true with no condition, so event use is on for every subclass unless it is
        // overridden again; onMessageEvent only does anything if events are delivered.
        return true;
    }

    /**
     * success is true for open_notification and false for close_notification.
     */
    public void onResponseNotification(boolean success){

    }

    /**
     * This profile hook and the four after it (icon, weight, name, height) are called from
     * onMessageEvent for the matching receive_change_user_ events and do nothing until overridden.
     */
    public void onResponseUserSex() {

    }

    public void onResponseUserIcon(){

    }

    public void onResponseUserWeight() {

    }

    public void onResponseUserName() {

    }

    public void onResponseUserHeight() {

    }


    /**
     * Called from onMessageEvent for receive_locale_changed.
     */
    public void onResponseLocaleChanged() {

    }

    /**
     * 修改用户数据
     */
    public void onResponseUserInfo(){

    }

    /**
     * 接口登录失败
     */
    public void onLoginFail(){

    }

    /**
     * 接口登录成功
     */
    public void onLoginSuccess(){

    }

    /**
     * 设置用户生日
     */
    public void onResponseUserBirth() {

    }

    /**
     * 设置计量单位
     */
    public void onResponseChangeMetric() {

    }

    /**
     * 接口登录校验失败
     */
    public void onLoginTokenFail(){

    }

    /**
     * 当设备网关改变时
     */
    public void onChangeDeviceAdapterInfo() {

    }

    /**
     * 返回响应的实时心律数据
     * @param heartData 返回的心律数据
     */
    public void onResponseRealHeartData(HeartData heartData) {

    }

    /**
     * 同步服务器的用户数据之后
     */
    public void onReceiveServiceUserInfo() {

    }

    /**
     * 正在连接设备
     */
    public void onResponseConnecting() {

    }

    /**
     * 连接设备成功
     */
    public void onResponseConnectSuccess() {

    }

    /**
     * 连接设备失败
     */
    public void onResponseConnectFail() {

    }

    /**
     * The success body is empty, so hiding any loading indicator after a successful login is left
     * to the subclass.
     */
    @Override
    public void onResponseLoginSuccess() {

    }

    @Override
    public void onResponseLoginFail(String msg) {
        // The message is shown before the loading indicator is hidden; an override that skips
        // super must do both itself.
        showToast(msg);
        hideLoading();
    }

    @Override
    public void onResponseUpdatePasswordFail(String msg) {

    }

    @Override
    public void onResponseRegisterFail(String msg) {
        // Same two steps as a login failure: show the message, then hide the loading indicator.
        showToast(msg);
        hideLoading();
    }

    @Override
    public void onResponseGetRegisterVerifyCodeSuccess() {

    }

    @Override
    public void onResponseGetForgetVerifyCodeSuccess() {

    }


    @Override
    public void onResponseFindCurrentUserInfoSuccess() {

    }

    @Override
    public void onResponseFindCurrentUserInfoFail() {

    }

    @Override
    public void onResponseFindCurrentUserInfoEmpty() {

    }

    @Override
    public void onCheckVerSuccess() {

    }

    @Override
    public void onCheckVerFail() {

    }


    @Override
    public void onResponseBindDeviceSuccess(DeviceAdapterData deviceAdapterData) {

    }

    /**
     * Called both through the view interface and by onMessageEvent for bind_device_fail.
     */
    @Override
    public void onResponseBindDeviceFail() {

    }

    @Override
    public void onResponseUnBindDeviceSuccess() {

    }

    @Override
    public void onResponseUnBindDeviceFail() {

    }

    @Override
    public void onResponseUpdateUserInfoSuccess() {

    }

    @Override
    public void onResponseUpdateUserInfoFail() {

    }

    @Override
    public void onResponseUpdateUserInfoEmpty() {

    }

    @Override
    public void onResponseUploadHeadImageFail(String msg) {

    }

    /**
     * Also called from onMessageEvent for receive_response_sport_data, always with a non-null
     * payload on that route.
     */
    @Override
    public void onResponseSportData(SportDetailData sportData) {

    }

    /**
     * The list and empty variants have no case in onMessageEvent and are reached only as view
     * interface calls.
     */
    @Override
    public void onResponseSportListData(List<SportDetailData> sportList) {

    }

    @Override
    public void onResponseSportEmptyData() {

    }

    /**
     * Also reached from receive_response_step_data after its null check.
     */
    @Override
    public void onResponseStepData(StepData stepData) {

    }

    @Override
    public void onResponseStepListData(List<StepData> stepList) {

    }

    @Override
    public void onResponseStepEmptyData() {

    }

    /**
     * Reached from receive_response_heart_data, while receive_response_real_heart_data goes to
     * onResponseRealHeartData instead.
     */
    @Override
    public void onResponseHeartData(HeartData heartData) {

    }

    @Override
    public void onResponseHeartListData(List<HeartData> heartList) {

    }

    @Override
    public void onResponseHeartEmptyData() {

    }

    @Override
    public void onResponseBloodData(BloodData bloodData) {

    }

    @Override
    public void onResponseBloodListData(List<BloodData> bloodList) {

    }

    @Override
    public void onResponseBloodEmptyData() {

    }

    @Override
    public void onResponseSleepData(SleepData sleepData) {

    }

    @Override
    public void onResponseSleepListData(List<SleepData> sleepList) {

    }

    @Override
    public void onResponseSleepEmptyData() {

    }

    @Override
    public void onResponseOxygenData(OxygenData oxygenData) {

    }

    @Override
    public void onResponseOxygenListData(List<OxygenData> oxygenList) {

    }

    @Override
    public void onResponseOxygenEmptyData() {

    }

    /**
     * Reached from receive_response_temp_data with a payload that may be null.
     */
    @Override
    public void onResponseTemperatureData(TemperatureData temperatureData) {

    }

    @Override
    public void onResponseTemperatureEmptyData() {

    }

    /**
     * Reached from receive_qrcode_success with a payload that may be null.
     */
    @Override
    public void onResponseQRCodeSuccess(QRCodeData qrCodeData) {

    }

    @Override
    public void onResponseQRCodeListData(List<QRCodeData> qrCodeList) {

    }

    @Override
    public void onResponseQRCodeEmptyData() {

    }

    @Override
    public void onResponseQRSuccess(QRCodeResp qrCodeResp) {

    }

    @Override
    public void onResponseQRFail() {

    }

    @Override
    public void onClearQRCodeDataSuccess() {

    }

    @Override
    public void onClearQRCodeDataFail() {

    }

    /**
     * Reached from onMessageEvent for receive_qrcode_fail, as well as through the view interface.
     */
    @Override
    public void onResponseQRCodeFail() {

    }

    @Override
    public void onResponseMenstrual(List<MenstrualCycle> list) {

    }

    @Override
    public void onResponseMenstrualEmpty() {

    }

    /**
     * Receives the weather payload without a null check, so bean may be null.
     */
    public void onResponseWeatherInfo(HeWeatherBean bean) {

    }

    /**
     * The not-supported, busy and error measuring hooks carry no data; each is called for one
     * receive_measurement_ event name.
     */
    public void onResponseMeasuringNotSupport() {

    }

    public void onResponseMeasuringBusy() {

    }

    public void onResponseMeasuringError() {

    }
    /**
     * commands is the byte array from receive_measurement_start, passed unchanged and possibly
     * null.
     */
    public void onResponseMeasuringStart(byte[] commands) {

    }

    /**
     * commands is the byte array from receive_measurement_end, passed unchanged and possibly null.
     */
    public void onResponseMeasuringEnd(byte[] commands) {

    }

    public void onResponseDeviceVersion() {

    }

    /**
     * bean comes from receive_firmware_update_info_success without a null check.
     */
    public void onResponseFirmwareSuccess(FirmwareUpdateBean bean) {

    }

    /**
     * Called for receive_firmware_update_info_fail, with no payload.
     */
    public void onResponseFirmwareFail() {

    }

    @Override
    public void onResponseOxygen(List<BloodOxygen> list) {

    }

    /**
     * Reached both from the receive_amazon_mac event and through the view interface.
     */
    @Override
    public void onResponseAmzMac() {

    }



    @Override
    public void onCancelAccountSuccess() {

    }

    @Override
    public void onCancelAccountFail() {

    }

    /**
     * The goal and device setting hooks from here through onResponseDeviceRaiseHand each match one
     * receive_change_ event and take no arguments.
     */
    public void onResponseChangeStepGoal(){

    }

    public void onResponseChangeSleepGoal(){

    }

    public void onResponseDeviceSitSedentary(){

    }

    public void onResponseDeviceDisturbMode(){

    }

    public void onResponseDeviceReminderMode(){

    }

    public void onResponseDeviceHeartDetection(){

    }

    public void onResponseDeviceAlarmClock(){

    }

    public void onResponseDeviceWater(){

    }

    public void onResponseDeviceTimeSystem(){

    }

    public void onResponseDeviceRaiseHand(){

    }

    /**
     * Called for the response_bind event.
     */
    public void onResponseUnbind(){

    }

    /**
     * battery is the unboxed Integer payload of receive_battery, passed without any range check.
     */
    public void onResponseBattery(int battery) {

    }
}
