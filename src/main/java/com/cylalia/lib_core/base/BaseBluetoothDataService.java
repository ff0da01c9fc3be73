/*
 * Turns AccountManager's sync callbacks into EventBus events for a background service. onCreate
 * registers this service as AccountManager's sync listener after the base class has created the
 * presenter. onDestroy clears that registration before the base class disposes the subscriptions.
 * onSynStart runs a four-tick timer, and handleSynStep maps its ticks to sync modes 4 and 5 and
 * then to ending the sync; the per-type success callbacks each log and post one event. The
 * HealthDataView methods do nothing by default, except the two that show a message.
 */
package com.cylalia.lib_core.base;

import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.qr.QRCodeResp;
import com.cylalia.lib_core.common.AccountManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.http.bean.IntegralReceiveResponse;
import com.cylalia.lib_core.http.bean.MensturalHistory2;
import com.cylalia.lib_core.tool.LogUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import mvp.contract.DeviceControlView;
import mvp.contract.HealthDataView;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseBluetoothDataService<P extends DeviceControlView> extends BaseService<P> implements HealthDataView, AccountManager.SynDataListener {

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered after super.onCreate, so the presenter already exists when sync callbacks
        // start arriving.
        AccountManager.getInstance().setOnSynDataListener(this);
    }

    @Override
    public void onDestroy() {
        // The listener is set to null before super.onDestroy detaches the presenter and disposes
        // any running sync timer.
        AccountManager.getInstance().setOnSynDataListener(null);
        super.onDestroy();
    }

    /**
     * Maps each timer value from onSynStart to a sync stage. 1 sets mode 4 and posts
     * receive_four_data_success, and 2 sets mode 5 and posts receive_five_data_success. 3 clears
     * the running flag, resets the sync and posts receive_data_success. 0, the first tick, matches
     * no branch and does nothing. The Long is unboxed for each comparison; intervalRange never
     * emits null.
     */
    private void handleSynStep(Long duration) {
        if (duration == 0x01L) {
            AccountManager.getInstance().setSynMode(4);
            // 发送广播
            EventBus.getDefault().post(new EventMessage("receive_four_data_success"));
        } else if (duration == 0x02L) {
            AccountManager.getInstance().setSynMode(5);

            EventBus.getDefault().post(new EventMessage("receive_five_data_success"));

        } else if (duration == 0x03L) {
            //同步完成
            LogUtils.logInfo(this.getClass().getSimpleName(), "onSynHealthSuccess");
            // Both AccountManager calls run before receive_data_success is posted, so a subscriber
            // reacting to that event reads the updated sync state.
            AccountManager.getInstance().setSynRunning(false);
            AccountManager.getInstance().resetSync();

            EventBus.getDefault().post(new EventMessage("receive_data_success"));
        }
    }


    /**
     * ================== 同步开始：每秒依次发送同步广播 ==================
     */
    @Override
    public void onSynStart() {
        // intervalRange(0, 4, 0, 1, SECONDS) emits 0 at once, then 1, 2 and 3 one second apart,
        // and then completes. That gives mode 4 after 1 s, mode 5 after 2 s and the end of the
        // sync after 3 s. observeOn runs handleSynStep on the main thread. addDisposable keeps the
        // subscription so that BaseService.onDestroy cancels any ticks still pending. A second
        // onSynStart while one sequence runs starts a second, independent sequence.
        addDisposable(Flowable
                .intervalRange(0, 4, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::handleSynStep)
                .doOnComplete(BaseBluetoothDataService::onSynFinished)
                .subscribe());
    }

    /**
     * Runs on completion, after value 3 has been handled; it has no body.
     */
    private static void onSynFinished() {

    }

    /**
     * ================== 常规健康同步广播 ==================
     */
    @Override
    public void onSynStepSuccess() {
        // Each per-type callback logs and posts one event. BaseBluetoothDataFragment's switch has
        // no case for these names, so only subscribers with their own handling react.
        LogUtils.log(this.getClass(), "onSynStepSuccess");
        EventBus.getDefault().post(new EventMessage("receive_step_data_success"));
    }

    @Override
    public void onSynSleepSuccess() {
        LogUtils.log(this.getClass(), "onSynSleepSuccess");
        EventBus.getDefault().post(new EventMessage("receive_sleep_data_success"));
    }

    @Override
    public void onSynHeartSuccess() {
        LogUtils.log(this.getClass(), "onSynHeartSuccess");
        EventBus.getDefault().post(new EventMessage("receive_heart_data_success"));
    }

    /**
     * Default HealthDataView implementations are empty, so subclasses override only what they use.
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
    public void showHealthSelect() {

    }

    @Override
    public void setHealthIndex(int index) {

    }

    @Override
    public void showHealthIndex(int level) {

    }

    @Override
    public void showHealthSummary(List list) {

    }

    @Override
    public void showHealthSet(List list) {

    }

    @Override
    public void showHealthMessage(String message) {
        // Toasts the message. hideLoading is empty in BaseService, so nothing else happens unless
        // a subclass overrides it.
        showMessage(message);
        hideLoading();
    }

    @Override
    public void showLoginFailed(String message) {
        showMessage(message);
        hideLoading();
    }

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
    public void showHealthIdle() {

    }

    @Override
    public void showHealthBusy() {

    }

    @Override
    public void showHealthLocked() {

    }

    @Override
    public void showHealthItems(List list) {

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
    public void showHealthPrevious() {

    }

    @Override
    public void showHealthNext() {

    }

    @Override
    public void showHealthWaiting() {

    }

    @Override
    public void showHealthReady() {

    }

    @Override
    public void showHealthSync() {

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
    public void showUserInfoUpdateError(String message) {

    }

    @Override
    public void showUserInfoUpdated() {

    }

    @Override
    public void showHealthRefresh() {

    }

    @Override
    public void showHealthRetry() {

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

    @Override
    public void showHealthTriple(String label, String value, String unit) {

    }

    @Override
    public void showHealthAll(List list) {

    }

    @Override
    public void showHealthSelection(List list) {

    }

    @Override
    public void showHealthOk() {

    }

    @Override
    public void showLoginSuccess() {

    }

    @Override
    public void setHealthRange(int min, int max, int step) {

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
