package com.cylalia.lib_core.mvp.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.dao.WeightPlan;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.AccountManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import com.cylalia.lib_core.base.BasePresenter;

import app.bluetooth.WatchBleManager;

import io.reactivex.Flowable;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mvp.contract.DataRepositoryView;
import mvp.contract.DeviceControlView;
import mvp.contract.HealthDataView;

import org.greenrobot.eventbus.EventBus;

/**
 * Each operation runs a DataRepositoryView stream through RxSchedulers.ioToMainTransformer and
 * registers it with addDisposable. Results go to the view only while the view is non-null, and
 * model and view are cast to their contract types.
 */
public abstract class BluetoothDataPresenter extends BasePresenter implements DeviceControlView {
    private static final String TAG = BluetoothDataPresenter.class.getSimpleName();
    protected Handler handler = new Handler();
    int retryCount = 0;
    private int counter = 0;

    @Override
    public void refreshDevice() {
        LogUtils.d(TAG, "requestAppConfig");
        if (AppConfig2.isUpdating) {
            // another request is running: retry a few times before giving up
            AppUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(TAG, "等待其他requestAppConfig");
                    // Waits 200 ms per try. Runs with counter 1 and 2 call refreshDevice again,
                    // and the third gives up. That is at most about 600 ms before isUpdating is
                    // forced back to false and the call ends with no fetch.
                    counter++;
                    if (counter < 3) {
                        refreshDevice();
                    } else {
                        counter = 0;
                        AppConfig2.isUpdating = false;
                    }
                }
            }, 200);
            return;
        }
        // Checked only after the wait branch, so a null model still takes part in the retry loop.
        // Other methods cast model without this check.
        if (model == null) {
            return;
        }
        AppConfigData h = ((DataRepositoryView) model).queryAppConfig();
        if (h != null) {
            LogUtils.d(TAG, "isRequestAppConfig = " + AppConfig2.isRestarting);
            // The cache is trusted only once a fetch has succeeded (isRestarting is set at the
            // success branch below) and only if the cached timestamp formats to the same day as
            // now. Otherwise the code falls through to the network request.
            if (AppConfig2.isRestarting) {
                long timestamp = h.getTimestamp();
                if (DateUtils.formatDate(new Date(timestamp)).equals(DateUtils.formatDate(new Date()))) {
                    AppConfig2.isUpdating = false;
                    UserOperationManager.get().setAppConfigData(h);
                    EventBus.getDefault().post(new EventMessage("receive_app_config"));
                    if (view != null) ((HealthDataView) view).showAppConfig(h);
                    return;
                }
            }
        }
        // Set before subscribing so a call arriving while the request is in flight takes the wait
        // branch above.
        AppConfig2.isUpdating = true;
        //说明需要更新
        LogUtils.d(TAG, "needOnLineRequest");
        addDisposable(((DataRepositoryView) model)
                .queryDataDefault()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> {
                    if (entity.isSuccess()) {
                        AppConfig2.isRestarting = true;
                        AppConfig2.isUpdating = false;
                        AppConfigData data = (AppConfigData) entity.getData();
                        if (data != null) {
                            data.setTimestamp(System.currentTimeMillis());
                            // Keeps the cached row's id, or null when there was none, so the saved
                            // config carries the same id as the cached one.
                            data.setId(h != null ? h.getId() : null);
                            ((DataRepositoryView) model).saveAppConfig(data);
                            SPUtils.put(context, "discover_timestamp", System.currentTimeMillis());
                            UserOperationManager.get().setAppConfigData(data);
                            EventBus.getDefault().post(new EventMessage("receive_app_config"));
                            if (view != null)
                                ((HealthDataView) view).showAppConfig(data);
                        } else {
                            // A successful response with no data still records the fetch time. It
                            // then wipes all repository data and tells the view there is no
                            // config.
                            SPUtils.put(context, "discover_timestamp", System.currentTimeMillis());
                            ((DataRepositoryView) model).clearAllData();
                            if (view != null) ((HealthDataView) view).showAppConfig(null);
                        }
                    } else {
                        AppConfig2.isUpdating = false;
                        if (view != null) ((HealthDataView) view).showAppConfig(null);
                    }
                }, this::onDiscoverError));
    }

    public void loadRecord(String s) {
        addDisposable(((DataRepositoryView) model).queryDataByPrefix(s)
                .compose(RxSchedulers.ioToMainTransformer())
                .doFinally(() -> hideLoadingDialog())
                .subscribe(entity -> handleRecordResult(entity)
                        , e -> onRecordError(e)));
    }

    @Override
    public void getOfflineMap() {
        addDisposable(((DataRepositoryView) model)
                .getOfflineMap()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> showReportList(entity)
                        , BluetoothDataPresenter::logErrorMessage));
    }

    @Override
    public void showDeviceTyped(int i, String s, String s1) {
        addDisposable(((DataRepositoryView) model).queryDataByTypeAndKey(i, s, s1)
                .compose(RxSchedulers.ioToMainTransformer())
                .doFinally(() -> dismissLoading())
                .subscribe(entity -> onPhoneCodeResult(entity)
                        , e -> onSendRegisterCodeError(e)));
    }

    @Override
    public void showDeviceHeader() {
        addDisposable(((DataRepositoryView) model)
                .queryWeightSummary()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showGlucoseSummary(list)
                        , e -> onGlucoseSaveError(e)));
    }

    @Override
    public void hideDeviceHeader() {
        // Anonymous users never sync step data. A missing user or an empty token also ends the
        // call silently.
        if (UserOperationManager.get().isAnonymous()) return;
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo == null || TextUtils.isEmpty(serverUserInfo.getToken())) return;
        String token = serverUserInfo.getToken();
        // An empty string or 0 means no step sync was recorded yet. In that case the request
        // starts from the server registration time and timestamp instead.
        String updateTimes = (String) SPUtils.get(context, "step_updateTimes", "");//上次更新步数据的时间字符串
        long updateTimes2 = (long) SPUtils.get(context, "step_updateTimes2", 0L);//上次更新步数据的时间戳
        String registerTime = TextUtils.isEmpty(updateTimes) ? serverUserInfo.getRegisterTime() : updateTimes;
        long registerTimestamp = updateTimes2 == 0 ? serverUserInfo.getRegisterTimestamp() : updateTimes2;
        LogUtils.print(TAG, "updateStepData ");
        // zip pairs the server response with the local step records. Nothing is emitted until both
        // sources have produced an item.
        addDisposable(Flowable.zip(((DataRepositoryView) model).updateStepData(token, registerTime, registerTimestamp)
                , ((DataRepositoryView) model).queryStepRecords()
                , (entity, list) ->
                        parseStepData(entity, list))
                .doOnNext(list -> saveStepData(list))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe((list) ->
                                postTodayStepData(list)
                        , e ->
                                onUpdateStepDataError(e)));
    }

    @Override
    public void showDeviceQuad(String s, String s1, String s2, String s3) {
        addDisposable(((DataRepositoryView) model).queryDataByFourKeys(s, s1, s2, s3)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> handleRegisterEmailCodeResult(s, s2, entity)
                        , e -> onRegisterEmailCodeError(e)));
    }

    @Override
    public void setDeviceSlot(int i) {
        addDisposable(((DataRepositoryView) model).queryAllData()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showBloodData(i, list)
                        , e -> onBloodError(e)));
    }

    @Override
    public void showDeviceRemark(String s) {
        addDisposable(((DataRepositoryView) model).queryByUid(s)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> saveLocalList(list)
                        , e -> onLocalListError(e)));
    }

    @Override
    public void showDeviceEmptyState() {
        String token = UserOperationManager.get().getToken();
        addDisposable(((DataRepositoryView) model).cancelAccount(token)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> handleOperationResult(entity)
                        , e -> onFailure(e)));
    }

    @Override
    public void showDevicePairInfo(String s, String s1) {
        addDisposable(((DataRepositoryView) model).queryDataByPairKey(s, s1)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onEmailLogin(s, entity)
                        , e -> onAccountLoginError(e)));
    }

    @Override
    public void showDeviceTriple3(String s, String s1, String s2) {
        addDisposable(((DataRepositoryView) model).queryDataByTriple(s, s1, s2)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> handleRegisterResult(s, s1, entity)
                        , e -> onPasswordUpdateFailed(e)));
    }

    @Override
    public void showDeviceNone() {
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        // Without user info, no request is made and the view shows the unknown state.
        if (serverUserInfo != null) {
            LogUtils.print(TAG, "serverUserInfo = " + serverUserInfo.toString());
            addDisposable(((DataRepositoryView) model)
                    .updateUserInfo(serverUserInfo)
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(entity -> handleUserInfoUpdate(serverUserInfo, entity)
                            , e -> onUserInfoError(e)));
        } else {
            if (view != null) ((HealthDataView) view).showHealthUnknown();
        }
    }

    @Override
    public void showDeviceTriple4(String s, String s1, String s2) {
        addDisposable(((DataRepositoryView) model).queryDataByTriple2(s, s1, s2)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onRegisterResult(s, s1, entity)
                        , e -> onRegisterError(e)));
    }

    @Override
    public void showDeviceRefresh() {
        addDisposable(((DataRepositoryView) model).queryDataRecent()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showEcgReport(list)
                        , e -> showEcgError(e)));
    }

    @Override
    public void showDeviceSettings(String s, int wHR, int wLR, int dHR, int dLR, String s1) {
        String token = UserOperationManager.get().getToken();
        int uid = UserOperationManager.get().getUid();
        // If either value is above 80, both are set to 80, not just the larger one. For example,
        // dHR 90 and dLR 40 become 80 and 80.
        if (dHR > 80 || dLR > 80) {
            dHR = 80;
            dLR = 80;
        }

        addDisposable(((DataRepositoryView) model).queryWeightDetail(token, s, wHR, dHR, dLR, s1)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> handleQrCodeResponse(uid, wLR, wHR, s, s1, entity)
                        , BluetoothDataPresenter::handleQrCodeError));
    }

    @Override
    public void showDeviceMessage(String s) {
        // Flowable.just takes an already computed value, so queryQRCode runs synchronously on the
        // calling thread. The transformer only changes where the result is delivered.
        addDisposable(Flowable.just(((DataRepositoryView) model).queryQRCode(s))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(qrCodeResp -> showQrCodeResult(qrCodeResp)
                        , e -> onQrCodeError(e)));
    }

    @Override
    public void showDeviceTitlePair(String s, String s1) {
        addDisposable(((DataRepositoryView) model).queryDataBetween(s, s1)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showMenstrualData(list)
                        , e -> onMenstrualError2(e)));
    }

    @Override
    public void showDeviceFile(File file) {
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        addDisposable(((DataRepositoryView) model).uploadUserAvatar(serverUserInfo, file)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onUploadImageResult(serverUserInfo, entity)
                        , e -> onUpdateUserError(e)));
    }

    @Override
    public void showDeviceQuad2(String s, String s1, String s2, String s3) {
        addDisposable(((DataRepositoryView) model).queryDataByFour(s, s1, s2, s3)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onVerificationResult(s, s2, entity)
                        , e -> onRegisterFailure(e)));
    }

    @Override
    public void showDeviceClosed() {
        // Anonymous users do not upload.
        if (UserOperationManager.get().isAnonymous()) return;
        // Filled inside the flatMap and read again by the result handler. Each call gets its own
        // list.
        List uploadList = new ArrayList<>();
        addDisposable(((DataRepositoryView) model).queryDeviceAdapters()
                .flatMap(list -> uploadGlucoseData(uploadList, list))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onUploadOxygenResult(uploadList, entity)
                        , e -> ignoreError2(e)));
    }

    @Override
    public void showDeviceRange(long openTime, long closeTime) {
        addDisposable(((DataRepositoryView) model).queryDataByTimeRange(openTime, closeTime)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onWeightResult(entity)
                        , e -> onBannerError2(e)));
    }

    public void bindDeviceSession(int id, int walk, String sportSDate, String sportEDate, String sleepSDate, String sleepEDate) {
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        // With no user info, the request is still sent, with an empty token.
        String token = serverUserInfo != null ? serverUserInfo.getToken() : "";
        // An empty session key is sent as is when no binding has been stored.
        String session_key = (String) SPUtils.get(context, "bind_device_server_sessionkey", "");
        addDisposable(((DataRepositoryView) model).queryTemperatureDetail(token, id, walk, sportSDate, sportEDate, sleepSDate, session_key, sleepEDate)
                .doOnNext(entity -> saveServerUserDevice(serverUserInfo
                        , id
                        , walk
                        , sportSDate
                        , sportEDate
                        , session_key
                        , entity))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> handleBindResult(entity)
                        , e -> onBindError(e)));
    }

    @Override
    public void showDeviceWeight(Weight weight) {
        ((DataRepositoryView) model).saveWeight(weight);
    }

    @Override
    public void showDeviceStart() {
        addDisposable(((DataRepositoryView) model).queryStepTotal()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> onMenstrualResult(list)
                        , e -> onMenstrualError(e)));
    }

    @Override
    public void showDeviceStatusText(String code) {
        addDisposable(((DataRepositoryView) model).queryWeightByCode(code)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onCheckForgetEmailResult(code, entity)
                        , BluetoothDataPresenter::swallowError));
    }

    @Override
    public void showDeviceNumber(Integer optional) {
        String token = UserOperationManager.get().getToken();
        addDisposable(((DataRepositoryView) model).queryDataByOptional(token, optional)
                .compose(RxSchedulers.ioToMainTransformer())
                .doOnNext(entity -> onIntegerSaved(optional, entity))
                .subscribe(entity -> onSimpleResult(entity)
                        , e -> onSimpleError(e)));
    }

    /**
     * Clears the in-memory adapter data, the account state and the stored binding fields, then
     * notifies listeners and drops the BLE connection.
     */
    public void clearBindState() {
        UserOperationManager.get().resetDeviceAdapterData();
        AccountManager.getInstance().reset();
        SPUtils.edit(context).putBoolean("bind_device", false)
                .putString("deviceName", "")
                .putString("mac", "")
                .putInt("battery", 0).apply();
        // The event is posted before disconnecting, so listeners receive the device that was
        // connected at the time of unbinding.
        EventBus.getDefault().post(new EventMessage("response_bind", WatchBleManager.getInstance().getConnectedDevice()));
        WatchBleManager.getInstance().disconnect();
    }

    @Override
    public void showDeviceEnd() {
        addDisposable(((DataRepositoryView) model).queryTemperatureAll()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onWeightListResult(entity)
                        , e -> onWeightError(e)));
    }

    @Override
    public void showDeviceStop() {
        addDisposable(((DataRepositoryView) model).queryTemperatureRecords()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showTemperatureData(list)
                        , e -> onEmailLoginError(e)));
    }

    @Override
    public void showWeightPlan(WeightPlan plan) {
        ((DataRepositoryView) model).saveWeightPlan(plan);
    }

    @Override
    public void showDeviceRetry() {
        // Anonymous users, a missing user and an empty token all end the call without requesting
        // anything.
        if (UserOperationManager.get().isAnonymous()) return;
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo == null || TextUtils.isEmpty(serverUserInfo.getToken()))
            return;
        String token = serverUserInfo.getToken();
        // Same fallback as the step sync: an empty string or 0 falls back to the registration time
        // and timestamp.
        String updateTimes = (String) SPUtils.get(context, "heart_updateTimes", "");//上次更新心率数据的时间字符串
        long updateTimes2 = (long) SPUtils.get(context, "heart_updateTimes2", 0L);//上次更新心率数据的时间戳
        String registerTime = TextUtils.isEmpty(updateTimes) ? serverUserInfo.getRegisterTime() : updateTimes;
        long registerTimestamp = updateTimes2 == 0 ? serverUserInfo.getRegisterTimestamp() : updateTimes2;
        // Unlike the step path, saveHeartList sits after the transformer. It runs on the delivery
        // side, just before postHeartEvent.
        addDisposable(Flowable.zip(((DataRepositoryView) model).updateHeartData(token, registerTime, registerTimestamp)
                , ((DataRepositoryView) model).queryAllRecords()
                , (entity, list) ->
                        mergeServerHeartData(entity, list))
                .compose(RxSchedulers.ioToMainTransformer())
                .doOnNext(list ->
                        saveHeartList(list))
                .subscribe(list ->
                                postHeartEvent(list)
                        , e ->
                                logHeartUpdateError(e)));
    }

    @Override
    public void showDeviceInfo(String s, String s1) {
        addDisposable(((DataRepositoryView) model).queryGlucoseByUser(s, s1)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showSportData(list)
                        , e -> onFacebookLoginError(e)));
    }

    @Override
    public void showDeviceGroups(List paths, String outputDir, List realNames) {
        // The download runs on a plain thread that is not registered with addDisposable, so
        // disposing the presenter does not stop it.
        new Thread(() -> downloadFiles(paths, outputDir, realNames)).start();
    }

    @Override
    public void showDeviceRange2(String s, String s1, int page, int pageSize) {
        addDisposable(((DataRepositoryView) model).queryDataByPage2(s, s1, page, pageSize)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> handleBannerResponse(entity)
                        , e -> onBannerError(e)));
    }

    @Override
    public void showGlucose(GlucoseData dto, int wXSumStep) {
        // queryGlucoseList runs synchronously on the calling thread, and only when a view is
        // attached.
        if (view != null)
            ((HealthDataView) view).showHealthHeader(((DataRepositoryView) model)
                    .queryGlucoseList(dto, wXSumStep));
    }
}
