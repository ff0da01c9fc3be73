/*
 * Receives event-bus messages about device data, login, connection and settings, and routes each
 * one to a hook or HealthDataView callback; most of those are empty here and exist for subclasses
 * to override. Step data and the all-sport list also drive medal awards, but only when
 * SettingsManager.isLoaded is set and the runtime class's simple name is MainActivity. Those two
 * paths build candidate MedalData records for thresholds the presenter reports as not yet stored.
 * showNewMedals then drops candidates this instance has already shown, opens a MedalDialog2 and
 * asks the presenter to upload. The metric flag is re-read from SPUtils key "metric" on these
 * paths and on metric-change events, and the cached value is what the dialog receives.
 */
package com.cylalia.lib_core.base;

import app.res.ViewIds;
import android.os.Bundle;
import android.view.View;

import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.MedalData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.gesture.GestureResult;
import com.cylalia.lib_core.bean.qr.QRCodeResp;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.http.bean.IntegralReceiveResponse;
import com.cylalia.lib_core.http.bean.MensturalHistory2;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.widgets.MedalDialog2;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import mvp.contract.DeviceControlView;
import mvp.contract.HealthDataView;

/**
 * P is the presenter type. The code calls requestAllSport, queryMedalsByDate, queryMedals,
 * queryMedalsByUnit and uploadMedals on the inherited presenter field, so that field must be set
 * whenever the MainActivity paths below run.
 */
public abstract class BaseBluetoothDataActivity<P extends DeviceControlView> extends BaseActivity<P> implements HealthDataView {

    private String TAG = BaseBluetoothDataActivity.class.getSimpleName();
    /**
     * Cached unit flag, true meaning metric, and the default before any read. It is overwritten
     * from SPUtils key "metric" (default TRUE) by onMetricChanged, showStepData and
     * showHealthList. showNewMedals passes the current value to the dialog, so the dialog uses the
     * value from whichever of those ran last.
     */
    private boolean useMetric = true;
    /**
     * This is a raw list holding keys (icon id, date and unit type) of medals already shown in a
     * medal dialog by this instance.
     */
    private List unlockedMedalIds = new ArrayList<>();

    @Override
    protected void initData(Bundle savedInstanceState) {
    }


    @Override
    protected void initEvent() {
    }

    /**
     * Dispatches bus events to the matching hooks.
     */
    @Override
    public void onMessageEvent(EventMessage message) {
        // The base handler is called before the null guard, so the base class also receives null
        // messages.
        super.onMessageEvent(message);
        if (message == null) return;
        // getName() must not be null, because switching on a null String throws
        // NullPointerException. An unknown action does nothing.
        switch (message.getName()) {

            // This case and the db-save case do the same thing: they request all sport records,
            // but only when SettingsManager.isLoaded is set and the runtime class is named
            // MainActivity. Other subclasses receive the event and do nothing.
            case "receive_data_success":
                LogUtils.log(TAG, "RECEIVE_DATA_SUCCESS");
                // getClass() returns the runtime subclass, so the check matches any subclass whose
                // simple name is MainActivity, whatever its package.
                String s = getClass().getSimpleName();
                if (SettingsManager.isLoaded) {
                    if ("MainActivity".equals(s)) {
                        presenter.requestAllSport();
                    }
                }
                break;
            case "receive_response_sport_data":
                LogUtils.log(TAG, "RECEIVE_RESPONSE_SPORT_DATA");
                // The cast expects the sender to put a SportDetailData in the message; any other
                // payload type throws ClassCastException here. A null payload skips the hook, and
                // the other data cases below follow the same pattern.
                SportDetailData sportDetailData = (SportDetailData) message.getData();
                if (sportDetailData != null) {
                    showSportDetail(sportDetailData);
                }
                break;
            case "receive_response_step_data":
                StepData stepData = (StepData) message.getData();
                if (stepData != null) {
                    showStepData(stepData);
                }
                break;
            case "receive_response_heart_data":
                HeartData heartData = (HeartData) message.getData();
                if (heartData != null) {
                    showHeartData(heartData);
                }
                break;
            // Live heart readings go to onRealHeartDataReceived, not showHeartData. The two hooks
            // are separate, so overriding one leaves the other unchanged.
            case "receive_response_real_heart_data":
                HeartData realHeartData = (HeartData) message.getData();
                if (realHeartData != null) {
                    onRealHeartDataReceived(realHeartData);
                }
                break;
            case "receive_response_blood_data":
                BloodData bloodData = (BloodData) message.getData();
                if (bloodData != null) {
                    showBloodData(bloodData);
                }
                break;
            case "receive_response_oxygen_data":
                OxygenData oxygenData = (OxygenData) message.getData();
                if (oxygenData != null) {
                    showOxygenData(oxygenData);
                }
                break;
            case "receive_response_sleep_data":
                SleepData sleepData = (SleepData) message.getData();
                // A null payload returns from the whole method. Nothing follows the switch, so
                // this has the same effect as break.
                if (sleepData == null) {
                    return;
                }
                showSleepData(sleepData);
                break;
            case "login_success":
                onLoginSucceeded();
                break;
            case "login_fail":
                onLoginFailed();
                break;
            case "adapter_not_found":
                onAdapterNotFound();
                break;
            case "login_token_fail":
                onTokenLoginFailed();
                break;
            case "response_connect_success":
                onConnectSucceeded();
                break;
            case "response_connect_fail":
                onConnectFailed();
                break;

            // Same gated sport request as the receive_data_success case.
            case "WearPro.db_save_success":
                LogUtils.log(TAG, "SEND_RECEIVER_DB_SAVE_OK");
                String s1 = getClass().getSimpleName();
                if (SettingsManager.isLoaded) {
                    if ("MainActivity".equals(s1)) {
                        presenter.requestAllSport();
                    }
                }
                break;
            case "connecting":
                onConnecting();
                break;
            case "change_device_adapter_info":
                onAdapterInfoChanged();
                break;
            case "receive_qrcode_success":
                // There is no null check here, so onQrCodeReceived can receive null and overrides
                // must handle it.
                QRCodeData qrCodeData = (QRCodeData) message.getData();
                onQrCodeReceived(qrCodeData);
                break;
            case "receive_qrcode_fail":
                onQrCodeFailed();
                break;
            case "receive_change_metric":
                onMetricChanged();
                break;
            case "receive_change_user_info":
                onUserInfoChanged();
                break;
            case "receive_service_user_info":
                onUserInfoReceived();
                break;
            case "upload_medal_success":
                onUploadMedalSuccess();
                break;
            case "upload_medal_fail":
                onUploadMedalFailed();
                break;
            case "receive_gesture_result":
                // As with the QR code case, the gesture payload is passed on without a null check.
                GestureResult gestureResult = (GestureResult) message.getData();
                onGestureResult(gestureResult);
                break;
            case "hide_Loading":
                // Clears the loading state through the inherited hideLoading; no payload is read.
                hideLoading();
                break;
            case "receive_response_glucose_data":
                GlucoseData glucoseData = (GlucoseData) message.getData();
                // Same early return on null as the sleep case.
                if (glucoseData == null)
                    return;
                showGlucoseData(glucoseData);
                break;
        }
    }

    /**
     * Hook for "login_success". It is empty here, so the event has no effect unless a subclass
     * overrides it; the other empty on* hooks below work the same way for their events.
     */
    public void onLoginSucceeded() {

    }

    public void onLoginFailed() {

    }

    public void onTokenLoginFailed() {

    }


    public void onConnectSucceeded() {
    }

    public void onConnectFailed() {

    }

    public void onConnecting() {

    }

    public void onAdapterNotFound() {

    }

    public void onAdapterInfoChanged() {

    }

    public void onUserInfoChanged() {

    }

    public void onQrCodeReceived(QRCodeData data) {

    }

    public void onQrCodeFailed() {

    }

    /**
     * Handles "receive_change_metric" and refreshes the cached flag. Unlike the two data events,
     * this sport request is not gated on SettingsManager.isLoaded; only the MainActivity name
     * check applies.
     */
    public void onMetricChanged() {
        useMetric = (Boolean) SPUtils.get(context, "metric", Boolean.TRUE);
        String name = getClass().getSimpleName();
        if ("MainActivity".equals(name)) {
            presenter.requestAllSport();
        }
    }

    @Override
    public void showHealthLoading() {

    }

    @Override
    public void hideHealthLoading() {

    }

    /**
     * Shows the message and then hides the loading indicator, so an error text never leaves a
     * spinner running; showLoginFailed does the same.
     */
    @Override
    public void showHealthMessage(String message) {
        showMessage(message);
        hideLoading();
    }

    @Override
    public void showHealthStart() {
    }

    @Override
    public void showHealthStop() {
    }

    @Override
    public void showHealthTriple(String title, String subtitle, String message) {
    }

    @Override
    public void showHealthDone() {
    }

    @Override
    public void showHealthFirst() {

    }

    @Override
    public void showHealthUnknown() {

    }

    @Override
    public void showHealthClosed() {

    }


    @Override
    public void showMenstrualHistory(MensturalHistory2 data) {

    }

    @Override
    public void showHealthBatch(List data) {

    }

    /**
     * This is the hook that onMessageEvent calls for non-null sleep payloads; it is empty here.
     */
    @Override
    public void showSleepData(SleepData data) {

    }

    @Override
    public void showHealthStats(List data) {

    }

    @Override
    public void showHealthBusy() {
    }

    @Override
    public void showHealthReady() {

    }

    @Override
    public void showIntegralReceive(IntegralReceiveResponse object) {

    }

    @Override
    public void showLoginSuccess() {
    }

    @Override
    public void showDeviceAdapter(DeviceAdapterData data) {

    }

    @Override
    public void showHealthIndex(int index) {
    }

    @Override
    public void showHealthSelection(List<SportDetailData> data) {

    }


    @Override
    public void showAccountDeleteError() {

    }

    @Override
    public void showAppConfig(AppConfigData data) {

    }

    @Override
    public void showHealthSet(List data) {


    }

    @Override
    public void showUserInfoUpdateError(String message) {

    }

    @Override
    public void showHealthWaiting() {

    }

    @Override
    public void setHealthIndex(int data) {

    }

    @Override
    public void showHealthSelect() {
    }

    @Override
    public void setHealthRange(int start, int end, int value) {

    }

    @Override
    public void showHealthMore(List data) {

    }

    @Override
    public void showHealthIdle() {

    }

    @Override
    public void showHealthGrid(List data) {
    }

    @Override
    public void showHealthRefresh() {
    }

    @Override
    public void showHealthSummary(List data) {
    }

    @Override
    public void showHealthFooter(List data) {
    }

    @Override
    public void showHealthPairs(List values, List labels) {


    }

    @Override
    public void showHealthPair(List data) {


    }

    @Override
    public void showHealthRefreshing() {
    }

    @Override
    public void showLoginFailed(String message) {

        showMessage(message);
        hideLoading();
    }

    @Override
    public void showHealthItems(List<MedalData> data) {
    }

    @Override
    public void showHealthHeader(List data) {
    }

    @Override
    public void showHealthNext() {
    }

    @Override
    public void showHealthAll(List data) {


    }

    @Override
    public void showRegisterError(String title) {


    }

    @Override
    public void showQRCode(QRCodeResp data) {


    }

    @Override
    public void showHealthLocked() {
    }

    @Override
    public void showHealthUnsynced() {
    }

    @Override
    public void showAccountDeleted() {
    }

    @Override
    public void showHealthRetry() {
    }

    @Override
    public void showHealthSync() {
    }

    @Override
    public void showUserInfoUpdated() {

    }

    @Override
    public void showHealthPrevious() {
    }

    @Override
    public void showHealthEmpty() {
    }

    @Override
    public void showHealthOk() {
    }

    @Override
    public void showHealthError() {
    }

    @Override
    public void showEmailCodeSent() {

    }

    @Override
    public void showForgetEmailCodeSent() {
    }

    @Override
    public void showHealthTrend(List data) {
    }

    @Override
    public void showHealthGroups(List data) {
    }

    /**
     * Returns true for every subclass that does not override it. onMessageEvent above is what
     * handles the bus messages for such subclasses.
     */
    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void showHealthLoaded() {
    }

    @Override
    public void showHealthEmptyState() {

    }

    @Override
    public void showHealthCount() {

    }

    @Override
    public void showHealthFinished() {

    }


    /**
     * Reached from the "receive_response_blood_data" case. showTemperatureData and showEcgReport2
     * below are not reached from that switch.
     */
    @Override
    public void showBloodData(BloodData bean) {

    }

    @Override
    public void showTemperatureData(TemperatureData tempData) {
    }

    @Override
    public void showGlucoseData(GlucoseData bean) {

    }

    @Override
    public void showOxygenData(OxygenData bean) {
    }


    @Override
    public void showHeartData(HeartData heartData) {
    }

    public void onRealHeartDataReceived(HeartData heartData) {

    }

    /**
     * Awards daily step medals. Each of six thresholds is checked on its own against today's
     * total, and a candidate is created for any threshold whose medal the presenter has not stored
     * for today's date.
     */
    @Override
    public void showStepData(StepData data) {
        // The flag is refreshed before the gate, so even non-MainActivity subclasses update it
        // here.
        useMetric = (Boolean) SPUtils.get(context, "metric", Boolean.TRUE);
        String name = getClass().getSimpleName();
        if (SettingsManager.isLoaded) {
            if ("MainActivity".equals(name)) {
                // data must be non-null. The bus path guarantees this, but a direct caller must as
                // well.
                int todayStepsCount = data.getTotalStep();
                // The presenter is queried by today's formatted date, so each step medal can be
                // awarded again on a new day.
                String dateData = DateUtils.formatDate(new Date());
                List<MedalData> mDataBeanList = new ArrayList<>();
                // The ifs are not else-if. For example, 12000 steps passes the 5000, 8000 and
                // 10000 checks, so up to three candidates (101, 102, 103) are added in that order,
                // minus any already stored today.
                if (todayStepsCount >= 5000) {
                    List<MedalData> list = presenter.queryMedalsByDate(dateData, 101);
                    // A null or empty result means no record for that medal exists yet on this
                    // date.
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(1, 101, useMetric, mDataBeanList);
                    }
                }
                if (todayStepsCount >= 8000) {
                    List<MedalData> list = presenter.queryMedalsByDate(dateData, 102);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(1, 102, useMetric, mDataBeanList);
                    }
                }
                if (todayStepsCount >= 10000) {
                    List<MedalData> list = presenter.queryMedalsByDate(dateData, 103);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(1, 103, useMetric, mDataBeanList);
                    }
                }
                if (todayStepsCount >= 15000) {
                    List<MedalData> list = presenter.queryMedalsByDate(dateData, 104);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(1, 104, useMetric, mDataBeanList);
                    }
                }
                if (todayStepsCount >= 20000) {
                    List<MedalData> list = presenter.queryMedalsByDate(dateData, 105);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(1, 105, useMetric, mDataBeanList);
                    }
                }
                if (todayStepsCount >= 30000) {
                    List<MedalData> list = presenter.queryMedalsByDate(dateData, 106);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(1, 106, useMetric, mDataBeanList);
                    }
                }
                // The dialog and upload happen only if at least one candidate was created.
                if (mDataBeanList.size() > 0) {
                    showNewMedals(mDataBeanList);
                }
            }
        }
    }

    @Override
    public void showSportDetail(SportDetailData data) {
    }

    @Override
    public void showEcgReport2(EcgReportData data) {
    }


    /**
     * Builds the dialog from medal icon ids and the unit flag, then shows it.
     */
    private void showMedalDialog(List<Integer> mDataBeanList, boolean useMetric) {
        MedalDialog2 dialog = new MedalDialog2(this, mDataBeanList, useMetric).buildDialog();
        dialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener dismisses only when the clicked view is the close icon; any other
                // view that reports through this listener leaves the dialog open.
                if (v.getId() == ViewIds.iv_close) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }


    /**
     * Filters the candidates against keys this instance has already shown, then shows and uploads
     * the ones that remain.
     */
    private void showNewMedals(List<MedalData> datas) {
        List<Integer> unlockMedalsId = new ArrayList<>();
        List<String> medalKeys = new ArrayList<>();
        for (MedalData medalData : datas) {
            unlockMedalsId.add(medalData.getIconId());
            // The key joins icon id, date text and unit type, for example "103_<date>_0" for medal
            // 103 in metric. The same icon on another day or in the other unit is therefore
            // treated as new.
            medalKeys.add(medalData.getIconId() + "_" + medalData.getDateTime() + "_" + medalData.getUnitType());
        }
        // Both lists have one entry per medal in the same order, so the two iterators stay in
        // step. Only the id list is pruned; the key list is only read.
        Iterator<Integer> iterator = unlockMedalsId.iterator();
        Iterator<String> keyIterator = medalKeys.iterator();
        while (iterator.hasNext()) {
            Integer id = iterator.next();
            String key = keyIterator.next();
            // unlockedMedalIds lives only as long as this activity instance. It stops the dialog
            // from showing the same medal (id, date and unit) twice when data arrives again before
            // the presenter query sees the new medal. A new instance starts empty.
            if (unlockedMedalIds.contains(key)) {
                iterator.remove(); // 如果已经解锁，从列表中移除
            } else {
                unlockedMedalIds.add(key);
            }
        }
        // If every id was filtered out, nothing is shown or uploaded. When something remains, the
        // whole datas list passed in is uploaded, not only the ids that remained.
        if (!unlockMedalsId.isEmpty()) {
            showMedalDialog(unlockMedalsId, useMetric);
            presenter.uploadMedals(datas);
        }
    }

    /**
     * type becomes the medal type. Callers use 1 for steps, 2 for distance, 3 for record count and 4
     * for duration. The record is only added to the list; nothing is saved here.
     */
    private void addMedalRecord(int type, int iconId, boolean useMetric, List<MedalData> mDataBeanList) {
        LogUtils.log(TAG, "uploadMedal type= " + type + "iconID = " + iconId);
        MedalData medalData = new MedalData();
        // The record is owned by the current user's uid, read at creation time.
        medalData.setMid(UserOperationManager.get().getUid());
        medalData.setType(type);
        medalData.setIconId(iconId);
        // sportType is always 0 for medals created here, whatever the sport behind a distance
        // medal.
        medalData.setSportType(0);
        // Imperial gives 1 and metric gives 0. This same value goes into the showNewMedals key, so
        // units are tracked separately.
        medalData.setUnitType(!useMetric ? 1 : 0);
        // The record time and the date text come from separate clock reads.
        long time = DateUtils.currentTime();
        medalData.setDateTime(DateUtils.formatDate(new Date()));
        medalData.setRecordTime(time);
        mDataBeanList.add(medalData);
    }

    /**
     * Awards medals from the full sport list in four groups: session count, distance per sport
     * group, and total duration, each checked against presenter queries. All candidates are
     * collected into one list and handled by a single showNewMedals call.
     */
    @Override
    public void showHealthList(List data) {
        // data.size() is read before any gate, so data must be non-null even in subclasses that
        // skip the medal logic.
        LogUtils.log(TAG, "onResponseAllSport" + data.size());
        String name = getClass().getSimpleName();
        if (SettingsManager.isLoaded) {
            if ("MainActivity".equals(name)) {
                useMetric = (Boolean) SPUtils.get(context, "metric", Boolean.TRUE);
                // An empty list returns before any query. None of the thresholds could be met with
                // zero entries in any case.
                if (data.size() <= 0)
                    return;
                List<MedalData> mDataBeanList = new ArrayList<>();
                int size = data.size();
                // Count medals use queryMedals(id) with no date or unit, unlike step medals. For
                // example, 35 sessions checks 301 and 302 and creates a candidate for each one the
                // query finds absent.
                if (size >= 10) {
                    List<MedalData> list = presenter.queryMedals(301);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(3, 301, useMetric, mDataBeanList);
                    }
                }
                if (size >= 30) {
                    List<MedalData> list = presenter.queryMedals(302);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(3, 302, useMetric, mDataBeanList);
                    }
                }
                if (size >= 50) {
                    List<MedalData> list = presenter.queryMedals(303);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(3, 303, useMetric, mDataBeanList);
                    }
                }
                if (size >= 100) {
                    List<MedalData> list = presenter.queryMedals(304);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(3, 304, useMetric, mDataBeanList);
                    }
                }
                if (size >= 200) {
                    List<MedalData> list = presenter.queryMedals(305);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(3, 305, useMetric, mDataBeanList);
                    }
                }
                if (size >= 300) {
                    List<MedalData> list = presenter.queryMedals(306);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(3, 306, useMetric, mDataBeanList);
                    }
                }

                // Distances are summed as float per sport group. Time is summed as long across
                // every entry, whatever its type.
                float sumWalk = 0, sumRun = 0, sumCycling = 0, sumClimb = 0;
                long sumTime = 0;

                // The raw list is cast to SportDetailData elements; an element of another type
                // throws ClassCastException in this loop.
                for (SportDetailData sportListData : (List<SportDetailData>) data) {
                    sumTime += sportListData.getDuration();
                    int sportType = sportListData.getSportType();
                    // The four type sets do not overlap, so each entry adds its distance to at
                    // most one sum. Types in none of the sets count only toward sumTime.
                    if (sportType == 1 || sportType == 21 || sportType == 44 || sportType == 46 || sportType == 48 || sportType == 59) {//walk
                        sumWalk += sportListData.getDistance();
                    }

                    if (sportType == 2 || sportType == 3 || sportType == 45 || sportType == 47 || sportType == 49) {//run
                        sumRun += sportListData.getDistance();
                    }

                    if (sportType == 11 || sportType == 20 || sportType == 50 || sportType == 51 || sportType == 52 || sportType == 53) {
                        sumCycling += sportListData.getDistance();
                    }

                    if (sportType == 4 || sportType == 58) {
                        sumClimb += sportListData.getDistance();
                    }
                }
                LogUtils.log(TAG, "sumWalk = " + sumWalk + "sumRun = " + sumRun + "sumCycling = " + sumCycling + "sumClimb = " + sumClimb);
                // In imperial mode all four sums are converted before comparison. The thresholds
                // below therefore apply to converted values, and queryMedalsByUnit checks for an
                // existing medal in the current unit only.
                if (!useMetric) {
                    sumWalk = AppUtils.toImperialDistance(sumWalk);
                    sumRun = AppUtils.toImperialDistance(sumRun);
                    sumCycling = AppUtils.toImperialDistance(sumCycling);
                    sumClimb = AppUtils.toImperialDistance(sumClimb);
                }
                LogUtils.log(TAG, "sumWalk = " + sumWalk + "sumRun = " + sumRun + "sumCycling = " + sumCycling + "sumClimb = " + sumClimb);

                // Walking ladder: six thresholds from 10000 to 300000 map in order to medals 201
                // to 206, each checked on its own. The run (207-212), cycling (213-218) and climb
                // (219-224) ladders below use the same thresholds.
                if (sumWalk >= 10000) {
                    List<MedalData> list = presenter.queryMedalsByUnit(useMetric, 201);
                    if (list == null || list.isEmpty()) {
                        LogUtils.log(TAG, "size =0");
                        addMedalRecord(2, 201, useMetric, mDataBeanList);
                    } else {
                        LogUtils.log(TAG, "size >0");
                    }
                }

                if (sumWalk >= 30000) {
                    List<MedalData> list = presenter.queryMedalsByUnit(useMetric, 202);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(2, 202, useMetric, mDataBeanList);
                    }
                }
                if (sumWalk >= 50000) {
                    List<MedalData> list = presenter.queryMedalsByUnit(useMetric, 203);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(2, 203, useMetric, mDataBeanList);
                    }
                }
                if (sumWalk >= 100000) {
                    List<MedalData> list = presenter.queryMedalsByUnit(useMetric, 204);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(2, 204, useMetric, mDataBeanList);
                    }
                }
                if (sumWalk >= 200000) {
                    List<MedalData> list = presenter.queryMedalsByUnit(useMetric, 205);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(2, 205, useMetric, mDataBeanList);
                    }
                }
                if (sumWalk >= 300000) {
                    List<MedalData> list = presenter.queryMedalsByUnit(useMetric, 206);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(2, 206, useMetric, mDataBeanList);
                    }
                }


                // Running ladder, 207 to 212, same six thresholds as walking.
                if (sumRun >= 10000) {
                    List<MedalData> list = presenter.queryMedalsByUnit(useMetric, 207);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(2, 207, useMetric, mDataBeanList);
                    }
                }

                if (sumRun >= 30000) {
                    List<MedalData> list = presenter.queryMedalsByUnit(useMetric, 208);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(2, 208, useMetric, mDataBeanList);
                    }
                }

                if (sumRun >= 50000) {
                    List<MedalData> list = presenter.queryMedalsByUnit(useMetric, 209);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(2, 209, useMetric, mDataBeanList);
                    }
                }

                if (sumRun >= 100000) {
                    List<MedalData> list = presenter.queryMedalsByUnit(useMetric, 210);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(2, 210, useMetric, mDataBeanList);
                    }
                }
                if (sumRun >= 200000) {
                    List<MedalData> list = presenter.queryMedalsByUnit(useMetric, 211);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(2, 211, useMetric, mDataBeanList);
                    }
                }
                if (sumRun >= 300000) {
                    List<MedalData> list = presenter.queryMedalsByUnit(useMetric, 212);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(2, 212, useMetric, mDataBeanList);
                    }
                }

                // Cycling ladder, 213 to 218, same thresholds.
                if (sumCycling >= 10000) {
                    List<MedalData> list = presenter.queryMedalsByUnit(useMetric, 213);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(2, 213, useMetric, mDataBeanList);
                    }
                }

                if (sumCycling >= 30000) {
                    List<MedalData> list = presenter.queryMedalsByUnit(useMetric, 214);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(2, 214, useMetric, mDataBeanList);
                    }
                }


                if (sumCycling >= 50000) {
                    List<MedalData> list = presenter.queryMedalsByUnit(useMetric, 215);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(2, 215, useMetric, mDataBeanList);
                    }
                }


                if (sumCycling >= 100000) {
                    List<MedalData> list = presenter.queryMedalsByUnit(useMetric, 216);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(2, 216, useMetric, mDataBeanList);
                    }
                }


                if (sumCycling >= 200000) {
                    List<MedalData> list = presenter.queryMedalsByUnit(useMetric, 217);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(2, 217, useMetric, mDataBeanList);
                    }
                }


                if (sumCycling >= 300000) {
                    List<MedalData> list = presenter.queryMedalsByUnit(useMetric, 218);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(2, 218, useMetric, mDataBeanList);
                    }
                }

                // Climbing ladder, 219 to 224, same thresholds.
                if (sumClimb >= 10000) {
                    List<MedalData> list = presenter.queryMedalsByUnit(useMetric, 219);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(2, 219, useMetric, mDataBeanList);
                    }
                }

                if (sumClimb >= 30000) {
                    List<MedalData> list = presenter.queryMedalsByUnit(useMetric, 220);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(2, 220, useMetric, mDataBeanList);
                    }
                }


                if (sumClimb >= 50000) {
                    List<MedalData> list = presenter.queryMedalsByUnit(useMetric, 221);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(2, 221, useMetric, mDataBeanList);
                    }
                }


                if (sumClimb >= 100000) {
                    List<MedalData> list = presenter.queryMedalsByUnit(useMetric, 222);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(2, 222, useMetric, mDataBeanList);
                    }
                }


                if (sumClimb >= 200000) {
                    List<MedalData> list = presenter.queryMedalsByUnit(useMetric, 223);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(2, 223, useMetric, mDataBeanList);
                    }
                }

                if (sumClimb >= 300000) {
                    List<MedalData> list = presenter.queryMedalsByUnit(useMetric, 224);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(2, 224, useMetric, mDataBeanList);
                    }
                }

                // Integer division truncates. For example, sumTime 1799 gives 29 and misses the 30
                // threshold, while 1800 gives 30 and checks medal 401. Duration medals 401 to 406,
                // like count medals, are queried without date or unit.
                long totalMin = sumTime / 60;
                if (totalMin >= 30) {
                    List<MedalData> list = presenter.queryMedals(401);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(4, 401, useMetric, mDataBeanList);
                    }
                }

                if (totalMin >= 50) {
                    List<MedalData> list = presenter.queryMedals(402);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(4, 402, useMetric, mDataBeanList);
                    }
                }

                if (totalMin >= 100) {
                    List<MedalData> list = presenter.queryMedals(403);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(4, 403, useMetric, mDataBeanList);
                    }
                }

                if (totalMin >= 500) {
                    List<MedalData> list = presenter.queryMedals(404);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(4, 404, useMetric, mDataBeanList);
                    }
                }

                if (totalMin >= 1000) {
                    List<MedalData> list = presenter.queryMedals(405);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(4, 405, useMetric, mDataBeanList);
                    }
                }
                if (totalMin >= 2000) {
                    List<MedalData> list = presenter.queryMedals(406);
                    if (list == null || list.size() <= 0) {
                        addMedalRecord(4, 406, useMetric, mDataBeanList);
                    }
                }

                // The count, distance and duration candidates all reach showNewMedals together, so
                // one dialog shows all of them.
                if (mDataBeanList.size() > 0) {
                    showNewMedals(mDataBeanList);
                }
            }

        }
    }

    /**
     * Hook for "receive_service_user_info"; empty here.
     */
    public void onUserInfoReceived() {

    }

    /**
     * Hooks for the upload result events. They are empty here, so a failed upload is not retried
     * by this class.
     */
    public void onUploadMedalSuccess() {

    }

    public void onUploadMedalFailed() {

    }

    /**
     * Receives the gesture payload from the bus without a null check, so an override may get null.
     */
    public void onGestureResult(GestureResult gestureResult) {

    }
}
