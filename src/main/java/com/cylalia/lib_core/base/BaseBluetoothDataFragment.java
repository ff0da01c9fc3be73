/*
 * Routes events posted on the EventBus to typed callbacks for fragments that show data from a
 * connected band or watch. onMessageEvent runs on the main thread and switches on the event name.
 * For each name it casts the payload to the type that name carries, then calls either a
 * HealthDataView display method or one of the empty hooks below, which subclasses override as
 * needed. The menstrual event instead asks the presenter, cast to DeviceControlView, for a range
 * of records, and the logout event closes the main screen. Because usesEventBus returns true, the
 * base class registers this fragment with EventBus for the lifetime of its view. Every
 * HealthDataView method has an empty or toast-only default.
 */
package com.cylalia.lib_core.base;

import android.app.Activity;

import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.MedalData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.qr.QRCodeResp;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.http.bean.FirmwareUpdateBean;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.cylalia.lib_core.http.bean.IntegralReceiveResponse;
import com.cylalia.lib_core.http.bean.MensturalHistory2;
import com.cylalia.lib_core.mvp.view.activity.LoginActivity;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mvp.contract.DeviceControlView;
import mvp.contract.HealthDataView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseBluetoothDataFragment<P extends DeviceControlView> extends BaseFragment<P> implements HealthDataView {

    /**
     * Returning true makes BaseFragment register this fragment in onCreateView and unregister it
     * in onDestroyView, so events arrive only while the view exists.
     */
    @Override
    public boolean usesEventBus() {
        return true;
    }

    /**
     * EventBus calls this for each EventMessage posted while the fragment is registered.
     * ThreadMode.MAIN delivers it on the main thread, so the hooks and display methods it calls
     * may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {
        if (eventMessage == null) {
            return;
        }
        // getName() must not return null, because a switch on a null String throws
        // NullPointerException. Any action with no case here falls to default and is ignored.
        switch (eventMessage.getName()) {

            // 连接蓝牙成功
            case "response_connect_success":
                onConnectSuccess();
                break;

            // 连接蓝牙失败
            case "response_connect_fail":
                onConnectFail();
                break;

            // 绑定设备成功
            case "response_bind":
                onBindResponse();
                break;

            // 心率同步
            case "receive_response_heart_data":
                // Each data case casts getData() to the type its name carries, and a payload of
                // another type throws ClassCastException here. In this case and the other
                // null-checked ones, a null payload is skipped, so the display method never
                // receives null.
                HeartData heartData = (HeartData) eventMessage.getData();
                if (heartData != null) {
                    showHeartData(heartData);
                }
                break;
            // The real-time variant goes to the onRealHeartData hook rather than to showHeartData.
            case "receive_response_real_heart_data":
                HeartData heartData_real = (HeartData) eventMessage.getData();
                if (heartData_real != null) {
                    onRealHeartData(heartData_real);
                }
                break;

            // 血压同步
            case "receive_response_blood_data":
                BloodData bloodData = (BloodData) eventMessage.getData();
                if (bloodData != null) {
                    showBloodData(bloodData);
                }
                break;

            case "receive_response_glucose_data":
                GlucoseData data = (GlucoseData) eventMessage.getData();
                if (data != null) {
                    showGlucoseData(data);
                }
                break;
            // 计步，距离，卡路里，步速
            case "receive_response_step_data":
                StepData stepData = (StepData) eventMessage.getData();
                if (stepData != null) {
                    showStepData(stepData);
                }
                break;
            // 获取运动详情
            case "receive_response_sport_data":
                SportDetailData sportDetailData = (SportDetailData) eventMessage.getData();
                if (sportDetailData != null) {
                    showSportDetail(sportDetailData);
                }
                break;
            // 获取睡眠详情
            case "receive_response_sleep_data":
                SleepData sleepData = (SleepData) eventMessage.getData();
                if (sleepData != null) {
                    showSleepData(sleepData);
                }
                break;
            // The temperature payload is passed on without a null check, so showTemperatureData
            // receives whatever was posted, null included.
            case "receive_response_temp_data":
                TemperatureData temperatureData = (TemperatureData) eventMessage.getData();
                showTemperatureData(temperatureData);
                break;
            case "receive_response_weight_data":
                //BMI和体重
                List<?> heartDataList = (List<?>) eventMessage.getData();
                // The weight event carries a raw List whose element type is not checked here;
                // showHealthStats receives it unchanged.
                if (heartDataList != null) {
                    showHealthStats(heartDataList);
                }
                break;

            case "receive_response_menstrual_data":

                //经期
                String cycleTime = (String) SPUtils.get(context, "menstrual_recent_day", "");
                // The stored value only acts as a gate: the query runs only when it is non-null
                // and non-empty, and the value itself is not passed to the presenter.
                if (cycleTime != null && !cycleTime.isEmpty()) {
                    // The yyyy-MM-dd pattern keeps only the date. Locale.ENGLISH keeps its digits
                    // ASCII whatever the device language.
                    String actionTime = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(DateUtils.startOfDay(new Date()));
                    // endTime comes from DateUtils.offsetDate with an offset of 13 applied to
                    // today's date string. The presenter is cast to DeviceControlView and must
                    // implement it. It is non-null here because onDestroyView unregisters from
                    // EventBus before clearing it.
                    String endTime = DateUtils.offsetDate(13, actionTime, "yyyy-MM-dd");
                    ((DeviceControlView) presenter).queryMenstrualBetween(actionTime, endTime);
                }

                break;

            case "receive_response_oxygen_data":
                OxygenData oxygenData = (OxygenData) eventMessage.getData();
                if (oxygenData != null) {
                    showOxygenData(oxygenData);
                }
                break;

            case "receive_device_version":
                onDeviceVersionReceived();
                break;

            case "receive_amazon_mac":
                onAmazonMacReceived();
                break;

            case "receive_battery":
                // The payload must be a non-null Integer, because it is unboxed to int for
                // onBatteryReceived and a null throws NullPointerException.
                onBatteryReceived((Integer) eventMessage.getData());
                break;


            // 连续测量
            case "receive_measurement_start":
                // The start and end events hand the raw byte[] payload to the hook without a null
                // check, so overrides must cope with null.
                onMeasurementStart((byte[]) eventMessage.getData());
                break;
            case "receive_measurement_end":
                onMeasurementEnd((byte[]) eventMessage.getData());
                break;
            case "receive_measurement_error":
                onMeasurementError();
                break;
            case "receive_measurement_device_busy":
                onMeasurementDeviceBusy();
                break;
            case "receive_measurement_not_supported":
                onMeasurementNotSupported();
                break;

            // rn退出登录
            case "rn_logout":
                // getActivity() is null once the fragment is detached, and isFinishing() skips an
                // activity already closing. If several fragments of the same MainActivity are
                // registered, the first to run finishes it; the rest then see isFinishing() and do
                // nothing, so the login page opens only once.
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    // Only a host whose class has the simple name MainActivity reacts, and
                    // fragments in other activities ignore the event. A renamed activity class
                    // would no longer match.
                    boolean isMainActivity = "MainActivity".equals(activity.getClass().getSimpleName());
                    if (isMainActivity) {
                        activity.finish();
                        // context is the activity stored in BaseFragment.onCreate, so the login
                        // page is started from the activity that was just told to finish.
                        LoginActivity.openLoginPage(context);
                    }
                }
                break;
            case "receive_change_raise_hand":
                onRaiseHandChanged();
                break;
            case "receive_change_metric":
                onMetricChanged();
                break;
            case "receive_change_sit_sedentary":
                onSitSedentaryChanged();
                break;
            case "receive_change_water":
                onWaterChanged();
                break;
            case "receive_change_heart_detection":
                onHeartDetectionChanged();
                break;
            case "receive_change_time_system":
                onTimeSystemChanged();
                break;
            case "receive_change_reminder_mode":
                onReminderModeChanged();
                break;
            case "receive_change_disturb_mode":
                onDisturbModeChanged();
                break;
            case "receive_change_alarm_clock":
                onAlarmClockChanged();
                break;

            case "receive_change_step_goal":
                onStepGoalChanged();
                break;

            case "receive_change_sleep_goal":
                onSleepGoalChanged();
                break;

            case "receive_service_user_info":
                onServiceUserInfo();
                break;

            case "receive_change_user_info":
                onUserInfoChanged();
                break;

            case "receive_change_user_icon":
                onUserIconChanged();
                break;

            case "receive_change_user_name":
                onUserNameChanged();
                break;

            case "receive_change_user_sex":
                onUserSexChanged();
                break;

            case "receive_change_user_height":
                onUserHeightChanged();
                break;

            case "receive_change_user_weight":
                onUserWeightChanged();
                break;

            case "receive_change_user_birth":
                onUserBirthChanged();
                break;

            case "receive_weather_info":
                // This payload, like the firmware and QR code payloads below, is cast without a
                // null check, so the hook may receive null.
                onWeatherInfo((HeWeatherBean) eventMessage.getData());
                break;

            case "close_notification":
                onNotificationChanged(false);
                break;

            case "open_notification":
                onNotificationChanged(true);
                break;

            case "receive_firmware_update_info_success":
                onFirmwareUpdateInfo((FirmwareUpdateBean) eventMessage.getData());
                break;
            case "receive_firmware_update_info_fail":
                onFirmwareUpdateFail();
                break;

            case "change_device_adapter_info":
                onDeviceAdapterChanged();
                break;

            case "receive_qrcode_success":
                onQrCodeSuccess((QRCodeData) eventMessage.getData());
                break;

            case "receive_qrcode_fail":
                onQrCodeFail();
                break;
            case "login_success":
                onLoginSuccess();
                break;
            case "login_fail":
                onLoginFail();
                break;
            case "login_token_fail":
                onLoginTokenFail();
                break;
            case "upload_medal_success":
                onMedalUploadSuccess();
                break;
            case "upload_medal_fail":
                onUploadMedalFail();
                break;
            case "bind_device_fail":
                // A failed bind is reported through showHealthRefresh, which is empty here, so
                // nothing happens unless a subclass overrides it.
                showHealthRefresh();
                break;

            case "receive_locale_changed":
                onLocaleChanged();
                break;

            // loading
            case "hide_Loading":
                // hideLoading dismisses BaseFragment's loading dialog only if it is showing, so
                // this event has no effect when no dialog is up.
                hideLoading();
                break;
            case "connecting":
                onConnecting();
                break;
            default:
                break;
        }
    }

    /**
     * The hooks from here down are called only from onMessageEvent, on the main thread. Each does
     * nothing by default, so a subclass overrides only the events it handles.
     */
    public void onConnectSuccess() {
        // 子类重写：连接蓝牙成功
    }

    public void onConnectFail() {
        // 子类重写：连接蓝牙失败
    }

    public void onBindResponse() {
        // 子类重写：绑定设备成功
    }

    /**
     * Receives the payload of receive_response_real_heart_data, already checked for null.
     */
    public void onRealHeartData(HeartData heartData_real) {
        // 子类重写：实时心率数据
    }

    public void onDisturbModeChanged() {
        // 子类重写：设置免打扰成功
    }

    public void onAlarmClockChanged() {
        // 子类重写：设置闹钟成功
    }

    public void onReminderModeChanged() {
        // 子类重写：设置提醒模式成功
    }

    public void onTimeSystemChanged() {
        // 子类重写：设置时间制式成功
    }

    public void onHeartDetectionChanged() {
        // 子类重写：设置心率检测成功
    }

    public void onRaiseHandChanged() {
        // 子类重写：设置抬腕亮屏成功
    }

    public void onWaterChanged() {
        // 子类重写：设置喝水提醒成功
    }

    public void onSitSedentaryChanged() {
        // 子类重写：设置久坐提醒成功
    }

    public void onMetricChanged() {
        // 子类重写：设置单位制式成功
    }

    public void onStepGoalChanged() {
        // 子类重写：设置步数目标成功
    }

    public void onSleepGoalChanged() {
        // 子类重写：设置睡眠目标成功
    }

    public void onServiceUserInfo() {
        // 子类重写：获取到用户信息
    }

    public void onUserInfoChanged() {
        // 子类重写：设置用户信息成功
    }

    public void onUserIconChanged() {
        // 子类重写：修改头像成功
    }

    public void onUserNameChanged() {
        // 子类重写：修改用户名称成功
    }

    public void onUserSexChanged() {
        // 子类重写：修改用户性别成功
    }

    public void onUserHeightChanged() {
        // 子类重写：修改用户高度成功
    }

    public void onUserWeightChanged() {
        // 子类重写：修改用户体重成功
    }

    public void onUserBirthChanged() {
        // 子类重写：修改用户出生日期成功
    }

    public void onWeatherInfo(HeWeatherBean heWeatherBean) {
        // 子类重写：获取到了天气信息
    }

    /**
     * open_notification arrives here as true and close_notification as false.
     */
    public void onNotificationChanged(boolean isOpen) {
        // 子类重写：应用消息通知状态改变
    }

    public void onFirmwareUpdateInfo(FirmwareUpdateBean firmwareUpdateBean) {
        // 子类重写：获取到了固件升级信息
    }

    public void onFirmwareUpdateFail() {
        // 子类重写：获取固件升级信息失败
    }

    public void onDeviceAdapterChanged() {
        // 子类重写：设备适配修改
    }

    public void onQrCodeSuccess(QRCodeData qrCodeData) {
        // 子类重写：获取二维码成功
    }

    public void onQrCodeFail() {
        // 子类重写：获取二维码失败
    }

    public void onLoginFail() {
        // 子类重写：登录失败
    }

    public void onLoginSuccess() {
        // 子类重写：登录成功
    }

    public void onLoginTokenFail() {
        // 子类重写：登录token失败
    }

    public void onMedalUploadSuccess() {
        // 子类重写：上传勋章成功
    }

    public void onUploadMedalFail() {
        // 子类重写：上传勋章失败
    }

    public void onDeviceVersionReceived() {
        // 子类重写：获取到手表的固件版本
    }

    /**
     * The int is the receive_battery payload, unboxed in onMessageEvent.
     */
    public void onBatteryReceived(int battery) {
        // 子类重写：获取到手表的电量
    }

    public void onAmazonMacReceived() {
        // 子类重写：获取到Amazon MAC地址
    }

    /**
     * address is the byte[] payload of receive_measurement_start; onMeasurementEnd gets the
     * receive_measurement_end payload the same way.
     */
    public void onMeasurementStart(byte[] address) {
        // 子类重写：测量开始
    }

    public void onMeasurementEnd(byte[] address) {
        // 子类重写：测量结束
    }

    public void onMeasurementError() {
        // 子类重写：测量出错
    }

    public void onMeasurementDeviceBusy() {
        // 子类重写：手表设备忙碌
    }

    public void onMeasurementNotSupported() {
        // 子类重写：不支持此测量
    }

    public void onLocaleChanged() {
        // 子类重写：语言变更
    }

    public void onConnecting() {
        // 子类重写：连接蓝牙中
    }


    /**
     * Default HealthDataView implementations are empty, so subclasses override only the views they
     * show. Only showHealthMessage and showLoginFailed do any work.
     */
    @Override
    public void showHealthLoading() {

    }

    @Override
    public void hideHealthLoading() {

    }

    @Override
    public void showHealthList(List list) {

    }

    @Override
    public void showHealthSummary(List list) {

    }

    @Override
    public void showHealthSet(List list) {

    }

    /**
     * Shows the text as a toast through BaseFragment.showMessage, then dismisses the loading
     * dialog, so a status or error message also ends any pending spinner.
     */
    @Override
    public void showHealthMessage(String message) {
        showMessage(message);
        hideLoading();
    }

    /**
     * Same as showHealthMessage: toast the message, then close the loading dialog.
     */
    @Override
    public void showLoginFailed(String message) {
        showMessage(message);
        hideLoading();
    }

    /**
     * Fed by onMessageEvent for receive_response_oxygen_data with a non-null payload.
     */
    @Override
    public void showOxygenData(OxygenData oxygenData) {

    }

    @Override
    public void showEcgReport2(EcgReportData ecgReportData) {

    }

    @Override
    public void showMenstrualHistory(MensturalHistory2 mensturalHistory) {

    }

    @Override
    public void showHealthEmptyState() {

    }

    @Override
    public void showForgetEmailCodeSent() {

    }

    @Override
    public void showHealthEmpty() {

    }

    @Override
    public void showHealthBatch(List list) {

    }

    @Override
    public void showTemperatureData(TemperatureData temData) {

    }

    /**
     * Receives the unchecked list from receive_response_weight_data.
     */
    @Override
    public void showHealthStats(List list) {

    }

    @Override
    public void showHealthTrend(List list) {

    }

    @Override
    public void showAccountDeleteError() {

    }

    @Override
    public void showHealthPair(List list) {

    }

    /**
     * Target of receive_response_heart_data. The sport, step, sleep, glucose and blood display
     * methods below are fed from onMessageEvent the same way.
     */
    @Override
    public void showHeartData(HeartData heartData) {

    }

    @Override
    public void showRegisterError(String message) {

    }

    @Override
    public void showHealthGroups(List list) {

    }

    @Override
    public void showHealthPairs(List list1, List list2) {

    }

    @Override
    public void showSportDetail(SportDetailData sportDetailData) {

    }

    @Override
    public void showStepData(StepData stepData) {

    }

    @Override
    public void showSleepData(SleepData sleepData) {

    }

    @Override
    public void showGlucoseData(GlucoseData glucoseData) {

    }

    @Override
    public void showBloodData(BloodData bloodData) {

    }

    @Override
    public void showQRCode(QRCodeResp qrCodeResp) {

    }

    @Override
    public void showDeviceAdapter(DeviceAdapterData deviceAdapterData) {

    }

    @Override
    public void showIntegralReceive(IntegralReceiveResponse integralReceiveResponse) {

    }

    @Override
    public void showAppConfig(AppConfigData appConfigData) {

    }

    @Override
    public void showHealthItems(List<MedalData> list) {

    }

    @Override
    public void showHealthHeader(List list) {

    }

    @Override
    public void showHealthFooter(List list) {

    }

    @Override
    public void showHealthGrid(List list) {

    }

    @Override
    public void showHealthMore(List list) {

    }

    @Override
    public void showHealthAll(List list) {

    }

    @Override
    public void showHealthSelection(List<SportDetailData> list) {

    }

    @Override
    public void setHealthIndex(int index) {

    }

    @Override
    public void showHealthIndex(int level) {

    }

    @Override
    public void showHealthSelect() {

    }

    @Override
    public void setHealthRange(int duration, int start, int end) {

    }

    @Override
    public void showHealthReady() {

    }

    @Override
    public void showHealthClosed() {

    }

    @Override
    public void showHealthUnsynced() {

    }

    @Override
    public void showHealthFirst() {

    }

    @Override
    public void showHealthRefreshing() {

    }

    @Override
    public void showHealthLoaded() {

    }

    @Override
    public void showHealthUnknown() {

    }

    /**
     * Also reached from the bind_device_fail event.
     */
    @Override
    public void showHealthRefresh() {

    }

    @Override
    public void showHealthNext() {

    }

    @Override
    public void showHealthPrevious() {

    }

    @Override
    public void showHealthWaiting() {

    }

    @Override
    public void showHealthSync() {

    }

    @Override
    public void showUserInfoUpdateError(String message) {

    }

    @Override
    public void showUserInfoUpdated() {

    }

    @Override
    public void showHealthIdle() {

    }

    @Override
    public void showHealthBusy() {

    }

    @Override
    public void showHealthLocked() {

    }

    @Override
    public void showHealthRetry() {

    }

    @Override
    public void showHealthTriple(String text, String secondary, String tertiary) {

    }

    @Override
    public void showHealthOk() {

    }

    @Override
    public void showLoginSuccess() {

    }

    @Override
    public void showHealthDone() {

    }

    @Override
    public void showHealthError() {

    }

    @Override
    public void showHealthFinished() {

    }

    @Override
    public void showEmailCodeSent() {

    }

    @Override
    public void showHealthStart() {

    }

    @Override
    public void showHealthStop() {

    }

    @Override
    public void showHealthCount() {

    }

    @Override
    public void showAccountDeleted() {

    }

}
