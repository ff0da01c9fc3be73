/*
 * Gives activities a shared base that turns named EventMessage events into typed callbacks and
 * supplies empty bodies for every view callback of BluetoothDataContract. onMessageEvent first
 * hands the event to the parent's handler. It then matches the event name and, for data events,
 * casts the payload and drops it when null before calling the matching hook. Subclasses override
 * only the hooks they need, and any event name without a case is ignored. Among the view
 * callbacks, only the login and register failures have a body: each shows the message and then
 * hides the loading indicator.
 */
package com.weldevo.zd.base;

import android.os.Bundle;

import com.cylalia.lib_core.base.BaseActivity;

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
import com.weldevo.zd.mvp.Contract.BluetoothDataContract;
import com.cylalia.lib_core.bean.health.BloodOxygen;

import java.util.List;

/**
 * 基于EventBus的Activity基类，统一处理蓝牙数据相关的事件回调
 */
public abstract class BaseBluetoothDataActivity<P extends BluetoothDataContract.IBluetoothDataPresenter> extends BaseActivity<P> implements BluetoothDataContract.IBluetoothDataView {

    /**
     * Returns true with no condition, so every subclass reports event bus use as on unless it
     * overrides this again; the dispatch in onMessageEvent only does anything if events reach it.
     */
    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * 接受事件回调处理
     * @param event 消息事件
     */
    @Override
    public void onMessageEvent(EventMessage event) {
        // The parent's handler runs first and receives the event even when it is null, because the
        // null check comes after this call.
        super.onMessageEvent(event);
        // A null event stops here. A non-null event whose getName returns null would instead throw
        // NullPointerException at the string switch below.
        if (null == event) {return;}
        // Names are matched exactly and case-sensitively; a name with no case leaves the switch
        // without calling any hook.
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
            case "receive_response_real_heart_data": {
                // 同步实时心律
                HeartData heartData = (HeartData)event.getData();
                // The cast above throws ClassCastException if the payload has another type. A null
                // payload returns without calling the hook, and because nothing follows the
                // switch, this return has the same effect as break.
                if (null == heartData) {return;}
                onResponseRealHeartData(heartData);
                break;
            }
            case "receive_service_user_info": {
                // 同步服务器的用户数据之后
                onReceiveServiceUserInfo();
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
            case "receive_response_sleep_data": {
                // 返回响应的睡眠数据
                SleepData sleepData = (SleepData)event.getData();
                // Same rule as the real-time heart case: a null SleepData payload is dropped and
                // no hook runs.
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
            // This case carries HeartData just like receive_response_real_heart_data, but it calls
            // onResponseHeartData instead of onResponseRealHeartData.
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
                // Unlike the data cases above, there is no null check here, so a null payload
                // reaches onResponseQRCodeSuccess as null.
                onResponseQRCodeSuccess(qrCodeData);
                break;
            }
            case "receive_qrcode_fail": {
                // 接收二维码数据失败
                onResponseQRCodeFail();
                break;
            }
            // No payload is read for this event; the override has to fetch any new unit setting
            // itself.
            case "receive_change_metric": {
                // 设置计量单位
                onResponseChangeMetric();
                break;
            }
            case "adapter_not_found": {
                // 绑定设备的网关未找到
                onBindDeviceAdapterNotFound();
                break;
            }
            case "receive_change_user_info": {
                // 修改用户数据
                onResponseUserInfo();
                break;
            }
        }
    }

    /**
     * initEvent and initData are empty so a subclass only overrides the one it uses.
     */
    protected void initEvent() {

    }

    protected void initData(Bundle savedInstanceState) {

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
     * 绑定设备的网关未找到
     */
    public void onBindDeviceAdapterNotFound() {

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
     * The success body is empty, so any loading indicator shown for the login is left for the
     * subclass to hide.
     */
    @Override
    public void onResponseLoginSuccess() {

    }

    @Override
    public void onResponseLoginFail(String msg) {
        // The message is shown first and the loading indicator is hidden second. An override that
        // does not call super must do both itself.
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
    public void onResponseAmzMac() {

    }

    @Override
    public void onResponseLocaleChanged() {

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
     * payload there, so one override handles both routes.
     */
    @Override
    public void onResponseSportData(SportDetailData sportData) {

    }

    /**
     * The list and empty variants have no case in onMessageEvent; they are reached only as view
     * interface calls.
     */
    @Override
    public void onResponseSportListData(List<SportDetailData> sportList) {

    }

    @Override
    public void onResponseSportEmptyData() {

    }

    /**
     * Also called from onMessageEvent for receive_response_step_data after the null check.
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
     * No event name in this class's onMessageEvent leads here; only the fragment base dispatches
     * receive_response_temp_data to this hook.
     */
    @Override
    public void onResponseTemperatureData(TemperatureData temperatureData) {

    }




    @Override
    public void onResponseTemperatureEmptyData() {

    }

    /**
     * When called from onMessageEvent the argument may be null, since the receive_qrcode_success
     * case does no null check.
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
    public void onResponseOxygen(List<BloodOxygen> list) {

    }

    @Override
    public void onResponseMenstrualEmpty() {

    }

    @Override
    public void onCancelAccountSuccess() {

    }

    @Override
    public void onCancelAccountFail() {

    }
}
