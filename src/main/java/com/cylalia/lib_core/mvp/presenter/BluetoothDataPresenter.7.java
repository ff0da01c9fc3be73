package com.cylalia.lib_core.mvp.presenter;

import android.text.TextUtils;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import com.cylalia.lib_core.base.BasePresenter;

import mvp.contract.DataRepositoryView;
import mvp.contract.DeviceControlView;
import mvp.contract.HealthDataView;

import io.reactivex.Flowable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every method casts model to DataRepositoryView, and some cast view to HealthDataView, so a model
 * or view of another type fails with ClassCastException on first use. Each asynchronous chain is
 * passed to addDisposable and ends in its own error handler.
 */
public abstract class BluetoothDataPresenter extends BasePresenter implements DeviceControlView {
    private static final String TAG = BluetoothDataPresenter.class.getSimpleName();

    @Override
    public void showDeviceStatus(String n) {
        addDisposable(((DataRepositoryView) model).queryDataByKey(n).compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onWeChatLoginResult(n, entity),
                        throwable -> onLoginFailed(throwable)));
    }

    @Override
    public void setDeviceMode(int date) {
        addDisposable(((DataRepositoryView) model).queryBloodAll().compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showOxygenData(date, list),
                        throwable -> onOxygenEmpty(throwable)));
    }

    @Override
    public void hideDeviceLoading() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        // A fresh list per call is handed both to the flatMap step and to the success handler, so
        // both see the same instance. Runs started close together do not share one list.
        List uploadList = new ArrayList();
        // flatMap sits before compose, so the upload step runs upstream of the scheduler switch.
        // Only the success and error handlers run after it.
        addDisposable(((DataRepositoryView) model).queryDataByLast()
                .flatMap(healthDataEntityList -> uploadDetailList(uploadList, healthDataEntityList))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onGlucoseUploaded(uploadList, entity),
                        throwable -> ignoreDetailUploadError(throwable)));
    }

    @Override
    public void showDeviceList(List list) {
        String token = UserOperationManager.get().getToken();
        addDisposable(((DataRepositoryView) model).uploadDataList(token, list)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> uploadOxygenList(list, entity),
                        throwable -> onOxygenFailure(list, throwable)));
    }

    @Override
    public void showDeviceError(String errorCode) {
        addDisposable(((DataRepositoryView) model).queryDataByDevice(errorCode)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onGoogleLogin(entity),
                        throwable -> onWeiboLoginError(throwable)));
    }

    @Override
    public void resetDevice() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        List uploadList = new ArrayList();
        addDisposable(((DataRepositoryView) model).queryAllData()
                .flatMap(summaryList -> uploadPendingData(uploadList, summaryList))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onSleepUploaded(uploadList, entity),
                        throwable -> logSleepUploadError(throwable)));
    }

    @Override
    public void showDeviceReady() {
        // Anonymous users stop here, before any preference read or network call. Every sync and
        // upload method repeats this check.
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        // A missing user or an empty token ends the sync silently. Nothing is sent with a blank
        // token.
        if (serverUserInfo == null || TextUtils.isEmpty(serverUserInfo.getToken())) {
            return;
        }
        String token = serverUserInfo.getToken();
        // Each synced kind keeps its own pair of preference keys: a time string and a long
        // timestamp. The pairs are "blood_", "sport_", "glucose_", "temperature_", "oxygen_" and
        // "sleep_", and reusing a key would mix two kinds' sync points.
        String updateTimes = (String) SPUtils.b(context, "blood_updateTimes", "");
        long updateTimes2 = ((Long) SPUtils.b(context, "blood_updateTimes2", 0L)).longValue();
        if (TextUtils.isEmpty(updateTimes)) {
            updateTimes = serverUserInfo.getRegisterTime();
        }
        // Zero is the "never synced" marker. If "blood_updateTimes2" is unset, the default 0L is
        // read and the registration timestamp is sent instead. The string is handled the same way,
        // but only when it is empty.
        if (updateTimes2 == 0) {
            updateTimes2 = serverUserInfo.getRegisterTimestamp();
        }
        String updateTimesStr = updateTimes;
        long timestamp = updateTimes2;
        // zip waits for both the server update and the local query and emits once per pair. If
        // either source fails, nothing is merged and the error handler runs.
        addDisposable(Flowable.zip(
                        ((DataRepositoryView) model).updateBloodData(token, updateTimesStr, timestamp),
                        ((DataRepositoryView) model).queryAllBlood(),
                        (entity, list) -> mergeServerBlood(entity, list))
                .compose(RxSchedulers.ioToMainTransformer())
                .doOnNext(deviceBlood -> saveDataList(deviceBlood))
                .subscribe(list2 -> postLatestBloodData(list2),
                        throwable -> onUpdateBloodDataError(throwable)));
    }

    @Override
    public void showDeviceBusy() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        List uploadList = new ArrayList();
        addDisposable(((DataRepositoryView) model).queryBloodRecords()
                .flatMap(bloodList -> uploadBloodData(uploadList, bloodList))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onHeartDataUploaded(uploadList, entity),
                        throwable -> ignoreException(throwable)));
    }

    @Override
    public void showDeviceFound() {
        addDisposable(((DataRepositoryView) model).queryDataByPage(1)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(sleepList -> showSleepData(sleepList),
                        throwable -> showSleepError(throwable)));
    }

    @Override
    public void showDeviceTitle() {
        // This query is synchronous and runs on the calling thread. The view may already be
        // detached, so it is null-checked before the list is shown.
        List stepList = ((DataRepositoryView) model).queryAllSteps();
        if (view != null) {
            ((HealthDataView) view).showHealthList(stepList);
        }
    }

    @Override
    public void showDeviceConnecting() {
        addDisposable(((DataRepositoryView) model).queryBloodAll()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(bloodList -> showHeartData(bloodList),
                        throwable -> showHeartError(throwable)));
    }

    @Override
    public void showDeviceDetail(String start, String end) {
        // The third argument is always the fixed string "+86", whatever start and end hold.
        addDisposable(((DataRepositoryView) model).queryDataByRange(start, end, "+86")
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> handleEmailLogin(start, end, entity),
                        throwable -> onLoginFailed2(throwable)));
    }

    @Override
    public List showDeviceByType(int type) {
        List resultList =
                ((DataRepositoryView) model).queryHealthByType(type);
        // This returns the repository's list directly, synchronously, on the calling thread.
        return resultList;
    }

    @Override
    public void setDeviceRange(int start, int end) {
        String token = UserOperationManager.get().getToken();
        // An empty token ends the call before logging or any request.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // The logged value is always the literal true.
        LogUtils.d(TAG, "requestApi firmware = " + true);
        addDisposable(((DataRepositoryView) model).queryTemperaturePage(token, start, end)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onFirmwareInfoReceived(entity),
                        throwable -> onFirmwareInfoError(throwable)));
    }

    @Override
    public void showDeviceIdle() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo == null || TextUtils.isEmpty(serverUserInfo.getToken())) {
            return;
        }
        String token = serverUserInfo.getToken();
        String updateTimes = (String) SPUtils.b(context, "sport_updateTimes", "");
        long updateTimes2 = ((Long) SPUtils.b(context, "sport_updateTimes2", 0L)).longValue();
        if (TextUtils.isEmpty(updateTimes)) {
            updateTimes = serverUserInfo.getRegisterTime();
        }
        if (updateTimes2 == 0) {
            updateTimes2 = serverUserInfo.getRegisterTimestamp();
        }
        new StringBuilder().append("updateTime:").append(updateTimes).append(",timestamp:").append(updateTimes2);
        // The values resolved above are passed straight into the request. The built string on the
        // previous line is never read.
        addDisposable(Flowable.zip(
                        ((DataRepositoryView) model).updateSportData(token, updateTimes, updateTimes2),
                        ((DataRepositoryView) model).queryAllSleep(),
                        (entity, list) -> parseSportData(entity, list))
                .compose(RxSchedulers.ioToMainTransformer())
                .doOnNext(detailList -> saveSportData(detailList))
                .subscribe(list -> postUpdateSportData(list),
                        throwable -> logUpdateSportError(throwable)));
    }

    @Override
    public void setDeviceIndex(int length) {
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        // Only a null user stops the call. The token is passed on even when it is empty, unlike
        // the sync methods, which also require a non-empty token.
        if (serverUserInfo == null) {
            return;
        }
        String token = serverUserInfo.getToken();
        addDisposable(((DataRepositoryView) model).findByDevicePlanAndNumber(token, length)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> handleDevicePlanResponse(entity),
                        throwable -> ignoreUploadError2(throwable)));
    }

    @Override
    public void hideDeviceIdle() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo == null || TextUtils.isEmpty(serverUserInfo.getToken())) {
            return;
        }
        String token = serverUserInfo.getToken();
        String updateTimes = (String) SPUtils.b(context, "glucose_updatetimes", "");
        long updateTimes2 = ((Long) SPUtils.b(context, "glucose_updatetimes2", 0L)).longValue();
        if (TextUtils.isEmpty(updateTimes)) {
            updateTimes = serverUserInfo.getRegisterTime();
        }
        if (updateTimes2 == 0) {
            updateTimes2 = serverUserInfo.getRegisterTimestamp();
        }
        String updateTime = updateTimes;
        long timestamp = updateTimes2;
        addDisposable(Flowable.zip(
                        ((DataRepositoryView) model).updateGlucoseData(token, updateTime, timestamp),
                        ((DataRepositoryView) model).queryDataSummary(),
                        (entity, list) -> mergeServerGlucose(entity, list))
                .compose(RxSchedulers.ioToMainTransformer())
                .doOnNext(deviceGlucose -> uploadMenstrualList(deviceGlucose))
                .subscribe(list2 -> postGlucoseEvent(list2),
                        throwable -> logGlucoseUpdateError(throwable)));
    }

    @Override
    public void showDeviceItems(List list) {
        addDisposable(((DataRepositoryView) model).queryByList(list)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onMedalUploadResult(list, entity),
                        throwable -> onMedalUploadError(list, throwable)));
    }

    @Override
    public void showDeviceKey(String number) {
        addDisposable(((DataRepositoryView) model).queryHeartByDate(number)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onIntegralReceived(entity),
                        throwable -> onRegisterCodeFailed(throwable)));
    }

    @Override
    public void showDeviceSummary(String n, String s1) {
        // If no firmware code has been stored, the string "0" is sent as the firmware version.
        String firmwareVersion = (String) SPUtils.c(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        String mac = UserOperationManager.get().getMac();
        addDisposable(((DataRepositoryView) model).queryDataByQuad(n, s1, firmwareVersion, mac)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onAuthInfoLoaded(n, s1, entity),
                        throwable -> logAuthError(throwable)));
    }

    @Override
    public void showDeviceCount(int date) {
        addDisposable(((DataRepositoryView) model).queryDataSummary()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(summaryList -> showGlucoseData(date, summaryList),
                        throwable -> onGlucoseLoadError(throwable)));
    }

    @Override
    public void showDevicePair(String n, String s1) {
        addDisposable(((DataRepositoryView) model).queryBloodBetween(n, s1)
                .compose(RxSchedulers.ioToMainTransformer())
                .doFinally(() -> dismissLoadingView())
                .subscribe(entity -> onEmailCodeResult(entity),
                        throwable -> onRegisterCodeError(throwable)));
    }

    @Override
    public void showDevicePaired() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        List uploadList = new ArrayList();
        addDisposable(((DataRepositoryView) model).queryTemperatureRecent()
                .flatMap(detailList -> uploadSportDetails(uploadList, detailList))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onSportDetailsUploaded(uploadList, entity),
                        throwable -> ignoreFirmwareError(throwable)));
    }

    @Override
    public void showDeviceEmpty() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo == null || TextUtils.isEmpty(serverUserInfo.getToken())) {
            return;
        }
        String token = serverUserInfo.getToken();
        String updateTimes = (String) SPUtils.b(context, "temperature_updateTimes", "");
        long updateTimes2 = ((Long) SPUtils.b(context, "temperature_updateTimes2", 0L)).longValue();
        if (TextUtils.isEmpty(updateTimes)) {
            updateTimes = serverUserInfo.getRegisterTime();
        }
        if (updateTimes2 == 0) {
            updateTimes2 = serverUserInfo.getRegisterTimestamp();
        }
        String updateTime = updateTimes;
        long timestamp = updateTimes2;
        addDisposable(Flowable.zip(
                        ((DataRepositoryView) model).updateTemperatureData(token, updateTime, timestamp),
                        ((DataRepositoryView) model).queryStepTotal(),
                        (entity, stepList) -> uploadTemperatureData(entity, stepList))
                .compose(RxSchedulers.ioToMainTransformer())
                .doOnNext(updateList -> postLatestTempData(updateList))
                .subscribe(list -> saveTemperatureData(list),
                        throwable -> onUpdateTemperatureError(throwable)));
    }

    @Override
    public void showDeviceNote(String title) {
        ((DataRepositoryView) model).deleteBloodByKey(title);
    }

    @Override
    public void showDeviceTriple(String n, String s1, String s2) {
        addDisposable(((DataRepositoryView) model).queryBloodByKey(n, s1, s2)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> handleGoogleLogin(n, entity),
                        throwable -> onLoginError3(throwable)));
    }

    @Override
    public void showDevicePairState(String n, String s1) {
        addDisposable(((DataRepositoryView) model).queryGlucoseBetween(n, s1)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onEmailLoginResult(n, s1, entity),
                        throwable -> onPhoneLoginError(throwable)));
    }

    @Override
    public void showDeviceUnpaired() {
        String token = UserOperationManager.get().getToken();
        // The second argument is always null here.
        addDisposable(((DataRepositoryView) model).queryDataByUser(token, null)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onNewRecord(entity),
                        throwable -> onRecordError(throwable)));
    }

    @Override
    public void clearDevice() {
        ((DataRepositoryView) model).clearGlucose();
    }

    @Override
    public void showDeviceDefault() {
        addDisposable(((DataRepositoryView) model).queryAllGlucose()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> dispatchListResult(entity),
                        throwable -> onListLoadError(throwable)));
    }

    @Override
    public void showDeviceVersion() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        List uploadList = new ArrayList();
        addDisposable(((DataRepositoryView) model).queryDataCount()
                .flatMap(optionsList -> prepareOxygenUpload(uploadList, optionsList))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> markStepsUploaded(uploadList, entity),
                        throwable -> ignoreUpdateError(throwable)));
    }

    @Override
    public void showDeviceDetailById(int id, String ownerId, String deviceId, String metric) {
        addDisposable(((DataRepositoryView) model).queryOxygenByType(id, ownerId, deviceId, metric)
                .compose(RxSchedulers.ioToMainTransformer())
                .doFinally(() -> dismissProgress())
                .subscribe(entity -> onOxygenResult(entity),
                        throwable -> onOxygenError(throwable)));
    }

    @Override
    public void setDeviceLevel(int date) {
        addDisposable(((DataRepositoryView) model).queryAllRecords()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showRecordData(date, list),
                        throwable -> showRecordError(throwable)));
    }

    @Override
    public void showDeviceSerial(String number) {
        addDisposable(((DataRepositoryView) model).queryOxygenByKey(number)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> saveMyQrCodes(entity),
                        throwable -> ignoreSyncError(throwable)));
    }

    @Override
    public void showDeviceSync() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo == null || TextUtils.isEmpty(serverUserInfo.getToken())) {
            return;
        }
        String token = serverUserInfo.getToken();
        String updateTimes = (String) SPUtils.b(context, "oxygen_updateTimes", "");
        long updateTimes2 = ((Long) SPUtils.b(context, "oxygen_updateTimes2", 0L)).longValue();
        if (TextUtils.isEmpty(updateTimes)) {
            updateTimes = serverUserInfo.getRegisterTime();
        }
        if (updateTimes2 == 0) {
            updateTimes2 = serverUserInfo.getRegisterTimestamp();
        }
        String updateTime = updateTimes;
        long timestamp = updateTimes2;
        addDisposable(Flowable.zip(
                        ((DataRepositoryView) model).updateOxygenData(token, updateTime, timestamp),
                        ((DataRepositoryView) model).queryBloodAll(),
                        (entity, list) -> mergeServerOxygenData(entity, list))
                .compose(RxSchedulers.ioToMainTransformer())
                .doOnNext(deviceOxygenList -> saveOxygenData(deviceOxygenList))
                .subscribe(list -> postOxygenDataEvent(list),
                        throwable -> logOxygenUpdateError(throwable)));
    }

    @Override
    public void showDeviceTriple2(String s1, String s2, String s3) {
        addDisposable(((DataRepositoryView) model).queryTemperatureRange(s1, s2, s3)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> handlePhoneLogin(s1, entity),
                        throwable -> onLoginFailure2(throwable)));
    }

    @Override
    public void showDeviceTimeout() {
        addDisposable(((DataRepositoryView) model).queryAllTags()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(sleepList -> showSportDetail(sleepList),
                        throwable -> showSportError(throwable)));
    }

    @Override
    public void clearDeviceState() {
        ((DataRepositoryView) model).clearTemperature();
    }

    @Override
    public void showDeviceOffline() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        List uploadList = new ArrayList();
        addDisposable(((DataRepositoryView) model).queryLatestData()
                .flatMap(summaryList -> prepareSleepUpload(uploadList, summaryList))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> markTemperatureUploaded(uploadList, entity),
                        throwable -> ignoreQrError(throwable)));
    }

    @Override
    public void setDeviceValue(int page, int f1) {
        addDisposable(((DataRepositoryView) model).queryWeightRange(page, f1)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onEmailLoginResultPlaceholder(entity),
                        throwable -> onTemperatureError(throwable)));
    }

    @Override
    public void showDeviceAll() {
        // This query is synchronous on the calling thread, and the result is dropped if the view
        // is gone.
        List weightList = ((DataRepositoryView) model).queryAllWeight();
        if (view != null) {
            ((HealthDataView) view).showHealthItems(weightList);
        }
    }

    @Override
    public void showDeviceMapping(String s1, String s2) {
        addDisposable(((DataRepositoryView) model).queryDataByRange2(s1, s2)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onRangeQueryResult(s2, entity),
                        throwable -> onLoginError(throwable)));
    }

    @Override
    public void showDeviceLabel(String account) {
        addDisposable(((DataRepositoryView) model).queryDataByName(account)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onCheckRegisterEmailResult(account, entity),
                        throwable -> onVerificationCodeError(throwable)));
    }

    @Override
    public void showDeviceParams(int h, int minute, String d, String min, String s1) {
        // The last argument is always null.
        bindDeviceSession(h, minute, d, min, s1, null);
    }

    @Override
    public void setDeviceOptional(Integer id) {
        addDisposable(((DataRepositoryView) model).queryGlucoseCount(id)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(summaryList -> filterQrCodeList(summaryList),
                        throwable -> onEmptyListError(throwable)));
    }

    @Override
    public void showDeviceHome() {
        addDisposable(((DataRepositoryView) model).queryDefaultData()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(flag -> ignoreBooleanResult(flag),
                        throwable -> ignoreUploadError(throwable)));
    }

    @Override
    public void showDeviceTag(String id) {
        addDisposable(((DataRepositoryView) model).queryDataById(id)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(stepList -> showStepData(stepList),
                        throwable -> onGoogleLoginError(throwable)));
    }

    @Override
    public void showDeviceCode(String code) {
        addDisposable(((DataRepositoryView) model).queryDataByCode(code)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onFacebookLogin(entity),
                        throwable -> onQqLoginError(throwable)));
    }

    @Override
    public void showDeviceHint() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo == null || TextUtils.isEmpty(serverUserInfo.getToken())) {
            return;
        }
        String token = serverUserInfo.getToken();
        String updateTimes = (String) SPUtils.b(context, "sleep_updateTimes", "");
        long updateTimes2 = ((Long) SPUtils.b(context, "sleep_updateTimes2", 0L)).longValue();
        if (TextUtils.isEmpty(updateTimes)) {
            updateTimes = serverUserInfo.getRegisterTime();
        }
        if (updateTimes2 == 0) {
            updateTimes2 = serverUserInfo.getRegisterTimestamp();
        }
        String updateTime = updateTimes;
        long timestamp = updateTimes2;
        addDisposable(Flowable.zip(
                        ((DataRepositoryView) model).updateSleepData(token, updateTime, timestamp),
                        ((DataRepositoryView) model).queryDataLatest(),
                        (entity, list) -> parseServerSleep(entity, list))
                .compose(RxSchedulers.ioToMainTransformer())
                .doOnNext(tagList -> saveSleepData(tagList))
                .subscribe(list -> postSleepDataEvent(list),
                        throwable -> logSleepUpdateError(throwable)));
    }

    @Override
    public void showDeviceChecking() {
        String deviceId = UserOperationManager.get().getToken();
        addDisposable(((DataRepositoryView) model).queryWeightByKey(deviceId)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onAnonymousLoginResult(entity),
                        throwable -> onLoginFailure(throwable)));
    }

    @Override
    public void setDeviceOption(int flag, Integer id) {
        addDisposable(((DataRepositoryView) model).queryBloodByType(flag, id)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(deviceSleeps -> uploadSleepList(deviceSleeps),
                        throwable -> onListFetchError(throwable)));
    }

    @Override
    public void showDeviceWaiting() {
        // The token is read twice: once for this check and once for the request. With no token,
        // the view is only told to hide its idle state, and only if it is attached.
        if (!TextUtils.isEmpty(UserOperationManager.get().getToken())) {
            addDisposable(((DataRepositoryView) model).findCurrentUser(UserOperationManager.get().getToken())
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(entity -> handleUserInfoResponse(entity),
                            throwable -> onSportError(throwable)));
        } else if (view != null) {
            ((HealthDataView) view).hideHealthIdle();
        }
    }

    @Override
    public List queryDeviceFlag(boolean start, int end) {
        // The flag is inverted before the query: start == true passes 0 and start == false passes
        // 1. end is passed unchanged.
        List results =
                ((DataRepositoryView) model).querySleepRange(!start ? 1 : 0, end);
        return results;
    }

    @Override
    public List showDeviceByCount(String title, int max) {
        List resultList =
                ((DataRepositoryView) model).queryDataByTypeCount(title, max);
        // This returns the repository's list as-is, without a null or empty check.
        return resultList;
    }

    @Override
    public void showDeviceFooter() {
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        // Only a null user stops the call, so an empty token still reaches unbindDevice. The same
        // user object is given to the result handler.
        if (serverUserInfo == null) {
            return;
        }
        String token = serverUserInfo.getToken();
        addDisposable(((DataRepositoryView) model).unbindDevice(token)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onUnbindDeviceResult(serverUserInfo, entity),
                        throwable -> onUnbindError(throwable)));
    }
}
