/*
 * Base for background services that relay health-data sync progress from a BLE device to the rest
 * of the app and act as a view for the Bluetooth data presenter. On creation it registers itself
 * as the sync listener of AutoSynHealthData.get(). Each sync callback then logs and posts a
 * MessageEvent string on the default EventBus. The final health callback runs a short timed
 * sequence that advances the sync progress and ends the sync. Every presenter reply here is empty
 * except the login and register failures, so subclasses override only the replies they need.
 */
package com.weldevo.zd.base;

import com.weldevo.zd.bean.dao.BloodData;
import com.weldevo.zd.bean.dao.DeviceAdapterData;
import com.weldevo.zd.bean.dao.HeartData;
import com.weldevo.zd.bean.dao.OxygenData;
import com.weldevo.zd.bean.dao.QRCodeData;
import com.weldevo.zd.bean.dao.SleepData;
import com.weldevo.zd.bean.dao.SportDetailData;
import com.weldevo.zd.bean.dao.StepData;
import com.weldevo.zd.bean.dao.TemperatureData;
import com.weldevo.zd.bean.health.MenstrualCycle;
import com.weldevo.zd.bean.qr.QRCodeResp;
import com.weldevo.zd.common.AutoSynHealthData;
import com.weldevo.zd.common.MessageEvent;
import com.weldevo.zd.mvp.Contract.BluetoothDataContract;
import com.weldevo.zd.rn.user.model.BloodOxygen;
import com.weldevo.zd.tool.LogUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * @describe BLE设备数据服务基类
 */
public abstract class BaseBluetoothDataService<P extends BluetoothDataContract.IBluetoothDataPresenter> extends BaseService<P> implements BluetoothDataContract.IBluetoothDataView, AutoSynHealthData.OnSynDataListener {

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered after super.onCreate() has created and attached the presenter, so sync
        // callbacks reach a service whose presenter is already set up.
        AutoSynHealthData.get().setOnSynDataListener(this);
    }

    @Override
    public void onSynStepSuccess() {
        LogUtil.e(getClass(), "onSynStepSuccess");
        // Receivers tell events apart by the message string alone, so the step, sleep and heart
        // callbacks differ only in the text they post.
        EventBus.getDefault().post(new MessageEvent("receive_step_data_success"));
    }

    @Override
    public void onSynSleepSuccess() {
        LogUtil.e(getClass(), "onSynSleepSuccess");
        EventBus.getDefault().post(new MessageEvent("receive_sleep_data_success"));
    }

    @Override
    public void onSynHeartSuccess() {
        LogUtil.e(getClass(), "onSynHeartSuccess");
        EventBus.getDefault().post(new MessageEvent("receive_heart_data_success"));
    }

    @Override
    public void onSynHealthSuccess() {
        LogUtil.e(getClass(), "onSynHealthSuccess");
        // intervalRange(0, 3, 0, 1 s) emits 0, 1 and 2 at about 0 s, 1 s and 2 s, observed on the
        // main thread, so the progress setters and EventBus posts run there. Passing it to
        // addSubscribe ties it to the service: if onDestroy disposes it at, say, 1.5 s, only
        // values 0 and 1 have been handled, and this path never resets the sync flag.
        addSubscribe(Flowable.intervalRange(0L, 3L, 0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aLong -> {
                    // Each progress value is written into AutoSynHealthData before its matching
                    // event is posted, so a receiver that reads the progress sees the new value: 4
                    // at once, then 5 one second later.
                    if (aLong == 0) {
                        AutoSynHealthData.get().setSynDataProgress(4);
                        EventBus.getDefault().post(new MessageEvent("receive_four_data_success"));
                    } else if (aLong == 1) {
                        AutoSynHealthData.get().setSynDataProgress(5);
                        EventBus.getDefault().post(new MessageEvent("receive_five_data_success"));
                    } else {
                        // On the last tick (value 2) the sync flag is set false and clearData runs
                        // before the final event is posted, so receivers of receive_data_success
                        // see the sync as ended.
                        AutoSynHealthData.get().setSynData(false);
                        AutoSynHealthData.get().clearData();
                        EventBus.getDefault().post(new MessageEvent("receive_data_success"));
                    }
                }).doOnComplete(() -> {
                }).subscribe());
    }

    /**
     * 登录失败回调
     */
    @Override
    public void onResponseLoginFail(String s) {
        // Shows the failure text, then calls hideLoading, which BaseService leaves empty; it only
        // hides something if a subclass overrides it.
        showToast(s);
        hideLoading();
    }

    /**
     * 登录成功回调
     */
    @Override
    public void onResponseLoginSuccess() {

    }

    /**
     * 注册失败回调
     */
    @Override
    public void onResponseRegisterFail(String s) {
        // Handled the same way as a login failure.
        showToast(s);
        hideLoading();
    }

    @Override
    public void onResponseLocaleChanged() {

    }

    /**
     * 注册,登录时 检查验证码成功
     */
    @Override
    public void onResponseGetRegisterVerifyCodeSuccess() {

    }

    /**
     * 忘记密码时 检查验证码成功
     */
    @Override
    public void onResponseGetForgetVerifyCodeSuccess() {

    }

    /**
     * 修改密码失败回调
     */
    @Override
    public void onResponseUpdatePasswordFail(String s) {

    }

    @Override
    public void onCheckVerFail() {

    }

    @Override
    public void onCheckVerSuccess() {

    }

    @Override
    public void onResponseAmzMac() {

    }

    /**
     * 查询当前用户个人信息回调
     */
    @Override
    public void onResponseFindCurrentUserInfoSuccess() {

    }

    /**
     * 查询当前用户个人信息回调
     */
    @Override
    public void onResponseFindCurrentUserInfoEmpty() {

    }

    /**
     * 查询当前用户个人信息回调
     */
    @Override
    public void onResponseFindCurrentUserInfoFail() {

    }

    /**
     * 更新用户个人信息成功回调
     */
    @Override
    public void onResponseUpdateUserInfoSuccess() {

    }

    /**
     * 更新用户个人信息空数据回调
     */
    @Override
    public void onResponseUpdateUserInfoEmpty() {

    }

    /**
     * 更新用户个人信息失败回调
     */
    @Override
    public void onResponseUpdateUserInfoFail() {

    }

    /**
     * 上传用户头像失败回调
     */
    @Override
    public void onResponseUploadHeadImageFail(String s) {

    }

    /**
     * 绑定设备成功回调
     */
    @Override
    public void onResponseBindDeviceSuccess(DeviceAdapterData deviceAdapterData) {

    }

    /**
     * 解绑设备回调
     */
    @Override
    public void onResponseUnBindDeviceSuccess() {

    }

    /**
     * 绑定设备失败回调
     */
    @Override
    public void onResponseBindDeviceFail() {

    }

    /**
     * 解绑设备失败回调
     */
    @Override
    public void onResponseUnBindDeviceFail() {

    }

    /**
     * 查询设备最新血压数据回调
     */
    @Override
    public void onResponseBloodData(BloodData bloodData) {

    }

    /**
     * 查询设备血压数据列表回调
     */
    @Override
    public void onResponseBloodListData(List<BloodData> bloodDatas) {

    }

    /**
     * 查询设备血压数据为空回调
     */
    @Override
    public void onResponseBloodEmptyData() {

    }

    /**
     * 查询设备最新心率数据回调
     */
    @Override
    public void onResponseHeartData(HeartData heartData) {

    }

    /**
     * 查询设备心率数据列表回调
     */
    @Override
    public void onResponseHeartListData(List<HeartData> list) {

    }

    /**
     * 查询设备心率为空回调
     */
    @Override
    public void onResponseHeartEmptyData() {

    }

    /**
     * 查询最新设备步数数据回调
     */
    @Override
    public void onResponseStepData(StepData stepData) {

    }

    /**
     * 查询最新设备步数为空数据回调
     */
    @Override
    public void onResponseStepEmptyData() {

    }

    /**
     * 查询最新设备步数数据回调
     */
    @Override
    public void onResponseStepListData(List<StepData> list) {

    }

    /**
     * 查询最新睡眠信息
     */
    @Override
    public void onResponseSleepData(SleepData sleepData) {

    }

    /**
     * 查询最新睡眠信息
     */
    @Override
    public void onResponseSleepEmptyData() {

    }

    /**
     * 查询最新睡眠信息
     */
    @Override
    public void onResponseSleepListData(List<SleepData> list) {

    }

    /**
     * Sport queries get no default handling; a subclass that requests them must override these
     * three callbacks to see any result.
     */
    @Override
    public void onResponseSportData(SportDetailData sportDetailData) {

    }

    @Override
    public void onResponseSportEmptyData() {

    }

    @Override
    public void onResponseSportListData(List<SportDetailData> list) {

    }

    /**
     * 查询最新血氧数据回调
     */
    @Override
    public void onResponseOxygenData(OxygenData oxygenData) {

    }

    /**
     * 查询设备血氧数据列表回调
     */
    @Override
    public void onResponseOxygenListData(List<OxygenData> oxygenDatas) {

    }

    /**
     * 查询设备血氧数据为空回调
     */
    @Override
    public void onResponseOxygenEmptyData() {

    }

    /**
     * 查询最新体温数据回调
     */
    @Override
    public void onResponseTemperatureData(TemperatureData temperatureData) {

    }

    /**
     * 查询设备体温数据为空回调
     */
    @Override
    public void onResponseTemperatureEmptyData() {

    }

    /**
     * 查询最新二维码为空数据回调
     */
    @Override
    public void onResponseQRCodeEmptyData() {

    }

    /**
     * 查询最新二维码数据回调
     */
    @Override
    public void onResponseQRCodeListData(List<QRCodeData> list) {

    }

    /**
     * QR-code clear and fetch results are dropped here unless a subclass overrides them.
     */
    @Override
    public void onClearQRCodeDataSuccess() {

    }

    @Override
    public void onClearQRCodeDataFail() {

    }

    @Override
    public void onResponseQRCodeSuccess(QRCodeData qrCodeData) {

    }

    @Override
    public void onResponseQRCodeFail() {

    }

    @Override
    public void onResponseQRSuccess(QRCodeResp qrCodeResp) {

    }

    @Override
    public void onResponseQRFail() {

    }

    @Override
    public void onResponseMenstrual(List<MenstrualCycle> list) {

    }

    @Override
    public void onResponseMenstrualEmpty() {

    }

    /**
     * Oxygen readings arrive here as a list of the user model's BloodOxygen and are ignored by
     * default.
     */
    @Override
    public void onResponseOxygen(List<BloodOxygen> data) {

    }

    @Override
    public void onCancelAccountSuccess() {

    }

    /**
     * Account cancellation outcomes are ignored by default.
     */
    @Override
    public void onCancelAccountFail() {

    }
}
