package com.cylalia.lib_core.mvp.presenter;

import org.greenrobot.eventbus.EventBus;

import app.res.StringResourceIds;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import cn.wandersnail.bluetooth.BTManager;

import com.glyphix.mas.Glyphix;
import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.common.CommonBluetoothManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.IntegralReceiveResponse;
import com.cylalia.lib_core.http.bean.ServerBloodBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.http.bean.UploadImgEntry;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;

import com.cylalia.lib_core.base.BasePresenter;

import app.bluetooth.WatchBleManager;

import io.reactivex.Flowable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mvp.contract.DataRepositoryView;
import mvp.contract.DeviceControlView;
import mvp.contract.HealthDataView;

import org.reactivestreams.Publisher;

/**
 * 蓝牙数据处理
 */
public abstract class BluetoothDataPresenter extends BasePresenter implements DeviceControlView {
    private static final String TAG = "BluetoothDataPresenter";
    /**
     * A no-argument Handler binds to the current thread's Looper, so this presenter must be built
     * on a Looper thread.
     */
    protected Handler handler = new Handler();
    private int counter = 0;
    int retryCount = 0;

    /**
     * Every callback casts view to HealthDataView, which holds as long as the view passed here is
     * the one in use.
     */
    public BluetoothDataPresenter(HealthDataView view) {
        super(view);
    }

    /**
     * 解绑结果
     */
    private void onUnbindDeviceResult(ServerUserInfo cacheUser, BaseEntity<Object> response) {
        // The unbound state is persisted before any Bluetooth teardown, so an exception below
        // cannot leave the cached user still showing a device.
        if (response.isSuccess()) {
            cacheUser.setDevice(null);
            SPUtils.put(context, SPUtils.KEY_USER_INFO, new Gson().toJson(cacheUser));
            String address = (String) SPUtils.get(context, SPUtils.KEY_BIND_ADDRESS, "");//读取绑定地址
            BluetoothDevice connectedDevice = WatchBleManager.getInstance().getConnectedDevice();
            // The address is taken before any disconnect. It is null when nothing is connected.
            String connectAddress = connectedDevice == null ? null : connectedDevice.getAddress();
            if (view != null) {
                ((HealthDataView) view).showHealthError();
            }

            // These watch types are also unpaired at the system level, and only on API 28 or
            // later.
            if (WatchBleManager.getInstance().getWatchType() == 1
                    || WatchBleManager.getInstance().getWatchType() == 7
                    || WatchBleManager.getInstance().getWatchType() == 9
                    || WatchBleManager.getInstance().getWatchType() == 10
                    || WatchBleManager.getInstance().getWatchType() == 3) {
                if (Build.VERSION.SDK_INT >= 28) {
                    CommonBluetoothManager.getInstance().unpairDevice(WatchBleManager.getInstance().getConnectedDevice());
                }
            }

            // A stored bind address selects the classic Bluetooth teardown; otherwise the BLE path
            // below runs.
            if (!TextUtils.isEmpty(address)) {
                String mac = AppUtils.getConfigValue(context, "glyphix");
                if (!TextUtils.isEmpty(mac)) {
                    // The link-down notice is sent only when a "glyphix" config value is present,
                    // but the write callback is cleared in either case.
                    Glyphix.linkStatusChange(false, new GlyphixLinkCallback(this));
                }
                Glyphix.setWriteCallback(null);
                BTManager.getInstance().removeBond(address);
                BTManager.getInstance().destroy();
            } else {
                // Teardown errors are caught so the result is still logged below.
                try {
                    if (WatchBleManager.getInstance().getWatchType() == 10 && WatchBleManager.getInstance().getWatchSubType() == 2) {
                        AppUtils.bt30Helper.removeDevice(connectAddress);
                    } else {
                        CommonBluetoothManager.getInstance().disconnect();
                    }
                } catch (Exception e) {
                    new StringBuilder().append("commonBt30异常了").append(e.getMessage());
                }
            }
        } else if (response.getCode() == 402) {
            EventBus.getDefault().post(new EventMessage("login_token_fail"));
        } else {
            if (view != null) {
                ((HealthDataView) view).showHealthBusy();
            }
        }
        // Runs for every outcome, success or failure.
        LogUtils.info(getClass().getSimpleName(), "unbindDevice = " + response.toString());
    }

    //解绑失败
    private void onUnbindError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showHealthBusy();
        }
    }

    private void onLoginError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showHealthSubtitle(context.getString(StringResourceIds.string_login_fail));
        }
        // On failure the last cached user is restored; login_fail is posted only when such a cache
        // exists.
        String s = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
        if (!TextUtils.isEmpty(s)) {
            ServerUserInfo userInfo = new Gson().fromJson(s, ServerUserInfo.class);
            UserOperationManager.get().setServerUserInfo(userInfo);
            EventBus.getDefault().post(new EventMessage("login_fail"));
        }
    }

    private void onSocialLoginError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showHealthSubtitle(context.getString(StringResourceIds.string_login_fail));
        }
        String s = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
        if (!TextUtils.isEmpty(s)) {
            ServerUserInfo userInfo = new Gson().fromJson(s, ServerUserInfo.class);
            UserOperationManager.get().setServerUserInfo(userInfo);
            EventBus.getDefault().post(new EventMessage("login_fail"));
        }
    }

    /**
     * 上传图片返回结果
     */
    private void onUploadImageResult(ServerUserInfo cacheUser, BaseEntity<UploadImgEntry> resultUser) {
        if (resultUser.isSuccess()) {
            UploadImgEntry resultData = resultUser.getData();
            // Only the passed object is updated; nothing is written to preferences here.
            cacheUser.setHeadImage(resultData.getHeadImage());
            cacheUser.setCoverImage(resultData.getCoverImage());
            showDeviceNone();
        } else {
            if (view != null) {
                ((HealthDataView) view).showHealthLabel(context.getString(StringResourceIds.string_update_user_fail));
            }
        }
    }

    /**
     * 第三方登录返回结果
     */
    private void onWeChatLoginResult(String code, BaseEntity<ServerUserInfo> response) {
        if (response.isSuccess()) {
            ServerUserInfo serverUserInfo = response.getData();
            LogUtils.info(getClass().getSimpleName(), "weChat server user data = " + serverUserInfo.toString());
            UserOperationManager.get().setServerUserInfo(serverUserInfo);
            String serverInfo = new Gson().toJson(serverUserInfo);
            // User data and the WeChat code are written in one apply call so both keys change
            // together.
            SPUtils.edit(context).putString(SPUtils.KEY_USER_INFO, serverInfo).putString("wechat_code", code).apply();
            if (view != null) {
                ((HealthDataView) view).showHealthDefault();
            }
            EventBus.getDefault().post(new EventMessage("login_success"));
        } else {
            showLoginError(response);
            String s = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
            if (!TextUtils.isEmpty(s)) {
                ServerUserInfo userInfo = new Gson().fromJson(s, ServerUserInfo.class);
                UserOperationManager.get().setServerUserInfo(userInfo);
                EventBus.getDefault().post(new EventMessage("login_fail"));
            }
        }
    }

    private void onTwitterLoginResult(BaseEntity<ServerUserInfo> response) {
        if (response.isSuccess()) {
            ServerUserInfo serverUserInfo = response.getData();
            LogUtils.info(getClass().getSimpleName(), "twitter server user data = " + serverUserInfo.toString());
            UserOperationManager.get().setServerUserInfo(serverUserInfo);
            String serverInfo = new Gson().toJson(serverUserInfo);
            SPUtils.put(context, SPUtils.KEY_USER_INFO, serverInfo);
            if (view != null) {
                ((HealthDataView) view).showHealthDefault();
            }
            EventBus.getDefault().post(new EventMessage("login_success"));
        } else {
            showLoginError(response);
            String s = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
            if (!TextUtils.isEmpty(s)) {
                ServerUserInfo userInfo = new Gson().fromJson(s, ServerUserInfo.class);
                UserOperationManager.get().setServerUserInfo(userInfo);
                EventBus.getDefault().post(new EventMessage("login_fail"));
            }
        }
    }

    /**
     * 查询注册邮箱是否存在
     *
     * @param response 查询结果
     */
    private void onCheckRegisterEmailResult(String email, BaseEntity<?> response) {
        if (response.isSuccess()) {
            loadRecord(email);
        } else {
            if (view != null) {
                // Codes 2, 3 and 4 get specific messages and every other code the generic one;
                // loading is hidden on any failure.
                if (response.getCode() == 2) {
                    ((HealthDataView) view).showHealthAlert(context.getString(StringResourceIds.string_incorrect_email_format));
                } else
                if (response.getCode() == 3) {
                    ((HealthDataView) view).showHealthAlert(context.getString(StringResourceIds.string_email_already_exists));
                } else
                if (response.getCode() == 4) {
                    ((HealthDataView) view).showHealthAlert(context.getString(StringResourceIds.string_email_does_not_exists));
                } else {
                    ((HealthDataView) view).showHealthAlert(context.getString(StringResourceIds.string_get_verification_code_fail));
                }
                ((HealthDataView) view).hideLoading();
            }
        }
        LogUtils.debug(getClass().getSimpleName(), "checkRegisterEmail = " + response.toString());
    }

    /**
     * 查询找回密码邮箱是否存在
     *
     * @param response 查询结果
     */
    private void onCheckForgetEmailResult(String email, BaseEntity<?> response) {
        if (response.isSuccess()) {
            showDeviceName(email);
        } else {
            if (view != null) {
                // Unlike the register check, codes other than 2, 3 and 4 show no alert and only
                // hide loading.
                if (response.getCode() == 2) {
                    ((HealthDataView) view).showHealthAlert(context.getString(StringResourceIds.string_incorrect_email_format));
                } else
                if (response.getCode() == 3) {
                    ((HealthDataView) view).showHealthAlert(context.getString(StringResourceIds.string_email_already_exists));
                } else
                if (response.getCode() == 4) {
                    ((HealthDataView) view).showHealthAlert(context.getString(StringResourceIds.string_email_does_not_exists));
                }
                ((HealthDataView) view).hideLoading();
            }
        }
        LogUtils.debug(getClass().getSimpleName(), "checkForgetEmail = " + response.toString());
    }

    /**
     * 注册邮箱获取验证码
     */
    private void onSendRegisterCodeError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showHealthAlert(context.getString(StringResourceIds.string_get_verification_code_fail));
        }
        LogUtils.error(getClass().getSimpleName(), "sendRegisterEmailVerifyCode = " + throwable.getMessage());
    }

    /**
     * 注册邮箱获取验证码
     */
    private void onRegisterCodeError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showHealthAlert(context.getString(StringResourceIds.string_get_verification_code_fail));
        }
        LogUtils.error(getClass().getSimpleName(), "sendRegisterEmailVerifyCode = " + throwable.getMessage());
    }

    /**
     * 发送验证码结果
     */
    private void onSendVerifyCodeResult(BaseEntity<?> response) {
        if (response.isSuccess()) {
            if (view != null) {
                ((HealthDataView) view).showHealthAlert(context.getString(StringResourceIds.app_phone_ver_code));
                ((HealthDataView) view).showVerifyCodeSent();
            }
        } else {
            if (view != null) {
                if (response.getCode() == 2) {
                    ((HealthDataView) view).showHealthAlert(context.getString(StringResourceIds.string_incorrect_email_format));
                } else
                if (response.getCode() == 3) {
                    ((HealthDataView) view).showHealthAlert(context.getString(StringResourceIds.string_email_already_exists));
                } else
                if (response.getCode() == 4) {
                    ((HealthDataView) view).showHealthAlert(context.getString(StringResourceIds.string_email_does_not_exists));
                } else
                if (response.getCode() == 5) {
                    ((HealthDataView) view).showHealthAlert(context.getString(StringResourceIds.app_phone_has_register));
                } else
                if (response.getCode() == 6) {
                    ((HealthDataView) view).showAccountAlert(context.getString(StringResourceIds.string_user_does_not_exists));
                } else
                if (response.getCode() == 22 || response.getCode() == 1003) {
                    ((HealthDataView) view).showHealthAlert(context.getString(StringResourceIds.app_phone_has_register));
                } else
                if (response.getCode() == 24) {
                    ((HealthDataView) view).showAccountAlert(context.getString(StringResourceIds.app_phone_not_register));
                } else {
                    ((HealthDataView) view).showHealthAlert(context.getString(StringResourceIds.string_get_verification_code_fail));
                }
                ((HealthDataView) view).showVerifyCodeResult(response.getCode());
            }
        }
    }

    /**
     * 邮箱验证码检验
     */
    private void onEmailCodeResult(BaseEntity<?> response) {
        if (response.isSuccess()) {
            if (view != null) {
                ((HealthDataView) view).showHealthFinished();
            }
        } else {
            if (view != null) {
                if (response.getCode() == 2) {
                    ((HealthDataView) view).showHealthAlert(context.getString(StringResourceIds.string_incorrect_email_format));
                } else
                if (response.getCode() == 3) {
                    ((HealthDataView) view).showHealthAlert(context.getString(StringResourceIds.string_email_already_exists));
                } else
                if (response.getCode() == 4) {
                    ((HealthDataView) view).showHealthAlert(context.getString(StringResourceIds.string_email_does_not_exists));
                } else
                if (response.getCode() == 8) {
                    ((HealthDataView) view).showHealthAlert(context.getString(StringResourceIds.string_verification_code_error));
                } else {
                    ((HealthDataView) view).showHealthAlert(context.getString(StringResourceIds.string_get_verification_code_fail));
                }
            }
        }
    }

    /**
     * 邮箱验证码检验
     */
    private void onEmailCodeCheck(BaseEntity<?> response) {
        if (response.isSuccess()) {
            if (view != null) {
                ((HealthDataView) view).showHealthFinished();
            }
        } else {
            if (view != null) {
                if (response.getCode() == 2) {
                    ((HealthDataView) view).showHealthAlert(context.getString(StringResourceIds.string_incorrect_email_format));
                } else
                if (response.getCode() == 3) {
                    ((HealthDataView) view).showHealthAlert(context.getString(StringResourceIds.string_email_already_exists));
                } else
                if (response.getCode() == 4) {
                    ((HealthDataView) view).showHealthAlert(context.getString(StringResourceIds.string_email_does_not_exists));
                } else
                if (response.getCode() == 8) {
                    ((HealthDataView) view).showHealthAlert(context.getString(StringResourceIds.string_verification_code_error));
                } else {
                    ((HealthDataView) view).showHealthAlert(context.getString(StringResourceIds.string_get_verification_code_fail));
                }
            }
        }
    }

    /**
     * Empty handlers let a subscription supply an error callback, so RxJava does not raise
     * OnErrorNotImplementedException for errors that are meant to be dropped.
     */
    private static void ignoreError(Throwable throwable) {
    }

    private static void ignoreUploadError(Throwable throwable) {
    }

    private static void ignoreSyncError(Throwable throwable) {
    }

    private void hideViewLoading() {
        if (view != null) {
            ((HealthDataView) view).hideLoading();
        }
    }

    private void onRequestComplete() {
        if (view != null) {
            ((HealthDataView) view).hideLoading();
        }
    }

    private void onRegisterCodeFailed(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showHealthAlert(context.getString(StringResourceIds.string_get_verification_code_fail));
        }
        LogUtils.error(getClass().getSimpleName(), "sendRegisterEmailVerifyCode = " + throwable.getMessage());
    }

    private void onLoginFailed(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showHealthSubtitle(context.getString(StringResourceIds.string_login_fail));
        }
        String s = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
        if (!TextUtils.isEmpty(s)) {
            ServerUserInfo userInfo = new Gson().fromJson(s, ServerUserInfo.class);
            UserOperationManager.get().setServerUserInfo(userInfo);
            EventBus.getDefault().post(new EventMessage("login_fail"));
        }
    }

    private void onDetailLoadError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showIntegralReceive(null);
        }
    }

    /**
     * 积分领取状态
     */
    private void onIntegralReceived(BaseEntity<IntegralReceiveResponse> response) {
        if (view != null) {
            ((HealthDataView) view).showIntegralReceive(response.getData());
        }
    }

    /**
     * 血糖数据
     *
     * @param uploadGlucoseList 要上传的list
     * @param glucoseDataList   数据库血糖数据
     * @return 异步返回flow
     */
    private Publisher uploadGlucoseList(List<GlucoseData> uploadGlucoseList, List<GlucoseData> glucoseDataList) {
        String s = UserOperationManager.get().getToken();
        // An empty list or a missing token yields a placeholder entity instead of a request, so a
        // stream that waits on this publisher still gets one item.
        if (glucoseDataList == null || glucoseDataList.size() <= 0 || TextUtils.isEmpty(s)) {
            return Flowable.just(new BaseEntity<>());
        }
        // The sent rows are copied into the caller's list so the success handler later flags
        // exactly those rows.
        uploadGlucoseList.addAll(glucoseDataList);
        return ((DataRepositoryView) repository).queryBloodList(s, glucoseDataList);
    }

    //血压上传成功后标记已上传并保存
    private void onBloodUploaded(List<BloodData> uploadBloodList, BaseEntity<Boolean> bloodResult) {
        // Rows are flagged and saved only on success; on failure they keep their previous flag and
        // are saved nothing here.
        if (bloodResult.isSuccess()) {
            for (BloodData b : uploadBloodList) {
                b.setUpload(true);
            }
            ((DataRepositoryView) repository).saveQRList(uploadBloodList);
        }
    }

    //血糖上传成功后标记已上传并保存
    private void onGlucoseUploaded(List<GlucoseData> uploadGlucoseList, BaseEntity<Boolean> glucoseData) {
        // Rows are flagged and saved only on success; on failure they keep their previous flag.
        if (glucoseData.isSuccess()) {
            for (GlucoseData b : uploadGlucoseList) {
                b.setUpload(true);
            }
            ((DataRepositoryView) repository).saveBloodList(uploadGlucoseList);
        }
    }

    /**
     * 血压数据
     *
     * @param uploadBloodList 要上传的list
     * @param bloodDataList   数据库血压数据
     * @return 异步返回flow
     */
    private Publisher uploadBloodList(List<BloodData> uploadBloodList, List<BloodData> bloodDataList) {
        String s = UserOperationManager.get().getToken();
        // Same guard as the glucose path: nothing to send, or no token, still emits one
        // placeholder entity.
        if (bloodDataList == null || bloodDataList.size() <= 0 || TextUtils.isEmpty(s)) {
            return Flowable.just(new BaseEntity<>());
        }
        uploadBloodList.addAll(bloodDataList);
        return ((DataRepositoryView) repository).queryDataByGroup(s, bloodDataList);
    }

    private static int compareByTimestamp(BloodDetailData u1, BloodDetailData u2) {
        // Gives ascending timestamp order; only the sign of the result matters to the sort.
        return (int) (u1.getTimestamp() - u2.getTimestamp());
    }

    /**
     * Merges server blood-pressure days into the local list and recomputes aggregates for days
     * whose details changed.
     */
    private List mergeServerBlood(BaseEntity<List<ServerBloodBean>> serverData, List<BloodData> uploadForm) {
        long lastUpdateTime = 0;
        String lastUpdateStr = "";
        if (serverData.isSuccess()) {
            List<ServerBloodBean> data = serverData.getData();
            if (data != null && data.size() > 0) {
                for (ServerBloodBean s : data) {
                    // A server record with any non-positive aggregate is skipped entirely. It then
                    // neither merges nor counts toward the stored update time, because the skip
                    // comes first.
                    if (s.getAvgDBP() <= 0 ||
                            s.getAvgSBP() <= 0 ||
                            s.getMaxDBP() <= 0 ||
                            s.getMaxSBP() <= 0 ||
                            s.getMinDBP() <= 0 ||
                            s.getMinSBP() <= 0) {
                        continue;//服务器数据不对直接过滤
                    }
                    boolean localUpload = false;//本地是否已有该条数据
                    for (BloodData localBlood : uploadForm) {
                        // A local row is the same record when both the day string and the user id
                        // match; the first match wins and the inner loop stops.
                        if (s.getDateTime().equals(localBlood.getDateTimes()) && s.getUid() == localBlood.getMid()) {//有数据
                            //详情不为空时候就处理详情
                            if (!TextUtils.isEmpty(s.getDetails())) {
                                List<BloodDetailData> detailDataList = localBlood.getBloodDetails();//往旧数据详情上添加数据
                                // Details arrive as comma-separated "SBP|DBP|yyyy-MM-dd HH:mm:ss"
                                // entries, for example "120|80|2023-01-01 08:00:00". An entry with
                                // fewer than three fields, or non-numeric pressures, throws out of
                                // the whole merge.
                                String[] strings = s.getDetails().split(",");
                                for (String string : strings) {//再遍历每一个个体
                                    // The pipe must be escaped because String.split takes a regex,
                                    // where a bare "|" is an empty alternation that would split
                                    // between every character.
                                    String[] split = string.split("\\|");
                                    int high = Integer.parseInt(split[0]);
                                    int low = Integer.parseInt(split[1]);
                                    String timeStr = split[2];
                                    boolean hasTimeStamp = false;
                                    // A detail already held locally is matched by its exact time
                                    // string and only marked uploaded; its local SBP and DBP
                                    // values are kept, not replaced by the server's.
                                    for (BloodDetailData blood : detailDataList) {
                                        if (blood.getDateTimes().equals(timeStr)) {
                                            hasTimeStamp = true;
                                            blood.setUpload(true);
                                            break;
                                        }
                                    }
                                    if (!hasTimeStamp) {
                                        BloodDetailData detailData = new BloodDetailData();
                                        detailData.setSBP(high);
                                        detailData.setDBP(low);
                                        detailData.setDateTimes(timeStr);
                                        detailData.setTimestamp(DateUtils.parseTimestamp(timeStr, "yyyy-MM-dd HH:mm:ss"));
                                        detailData.setBloodDetailTimestamp(DateUtils.parseDateTimestamp(s.getDateTime()));
                                        detailData.setUpload(true);
                                        detailDataList.add(detailData);
                                    }
                                }
                                //处理详情数据后  刷新数据
                                Collections.sort(detailDataList, (u1, u2) -> compareByTimestamp(u1, u2));
                                // Minimums are seeded from the first detail, not from 0, so a zero
                                // start never wins the comparison; maximums can start at 0 because
                                // valid pressures are positive.
                                int maxHigh = 0, maxLow = 0, minHigh = 0, minLow = 0;
                                int totalHigh = 0, totalLow = 0;
                                for (int i = 0; i < detailDataList.size(); i++) {
                                    int high = detailDataList.get(i).getSBP();
                                    int low = detailDataList.get(i).getDBP();
                                    if (i == 0) {//赋值最小值
                                        minHigh = high;
                                        minLow = low;
                                    } else {
                                        if (minHigh > high) {
                                            minHigh = high;
                                        }
                                        if (minLow > low) {
                                            minLow = low;
                                        }
                                    }
                                    if (maxHigh < high) {
                                        maxHigh = high;
                                    }
                                    if (maxLow < low) {
                                        maxLow = low;
                                    }
                                    totalLow = totalLow + low;
                                    totalHigh = totalHigh + high;
                                }
                                // Each aggregate is written only when positive, so an empty detail
                                // list leaves the stored max and min values as they were.
                                if (maxHigh > 0) {
                                    localBlood.setMaxSBP(maxHigh);
                                }
                                if (maxLow > 0) {
                                    localBlood.setMaxDBP(maxLow);
                                }
                                if (minHigh > 0) {
                                    localBlood.setMinSBP(minHigh);
                                }
                                if (minLow > 0) {
                                    localBlood.setMinDBP(minLow);
                                }
                                // Averages use integer division and truncate, for example SBP 121
                                // and 130 give 251 / 2 = 125. An empty list sets the average to 0,
                                // unlike the max and min fields.
                                localBlood.setAvgSBP(detailDataList.size() > 0 ? totalHigh / detailDataList.size() : 0);
                                localBlood.setAvgDBP(detailDataList.size() > 0 ? totalLow / detailDataList.size() : 0);
                                localBlood.setBloodDetails(detailDataList);
                            }
                            localUpload = true;//本地已有该条数据
                            break;
                        }
                    }
                    // Records missing locally are appended to uploadForm already flagged uploaded,
                    // so they are not sent back to the server.
                    if (!localUpload) {//本地没有该条数据
                        BloodData newData = new BloodData();
                        newData.setMid(s.getUid());
                        // Server-only rows have no device address, so an empty string is stored.
                        newData.setMacAddress("");
                        newData.setMaxDBP(s.getMaxDBP());
                        newData.setMinDBP(s.getMinDBP());
                        newData.setAvgDBP(s.getAvgDBP());
                        newData.setMaxSBP(s.getMaxSBP());
                        newData.setMinSBP(s.getMinSBP());
                        newData.setAvgSBP(s.getAvgSBP());
                        newData.setDateTimes(s.getDateTime());
                        newData.setTimestamp(DateUtils.parseDateTimestamp(s.getDateTime()));
                        newData.setBloodDetailTimestamp(DateUtils.parseDateTimestamp(s.getDateTime()));
                        newData.setUpload(true);
                        List<BloodDetailData> detailDataList = new ArrayList<>();
                        if (!TextUtils.isEmpty(s.getDetails())) {
                            String[] strings = s.getDetails().split(",");
                            for (String string : strings) {//再遍历每一个个体
                                String[] split = string.split("\\|");
                                int high = Integer.parseInt(split[0]);
                                int low = Integer.parseInt(split[1]);
                                String timeStr = split[2];
                                BloodDetailData detailData = new BloodDetailData();
                                detailData.setSBP(high);
                                detailData.setDBP(low);
                                detailData.setDateTimes(timeStr);
                                detailData.setTimestamp(DateUtils.parseTimestamp(timeStr, "yyyy-MM-dd HH:mm:ss"));
                                detailData.setBloodDetailTimestamp(DateUtils.parseDateTimestamp(s.getDateTime()));
                                detailData.setUpload(true);
                                detailDataList.add(detailData);
                            }
                        }
                        newData.setBloodDetails(detailDataList);
                        uploadForm.add(newData);
                    }
                    // Tracks the newest updateTime among accepted records. Both keys are written
                    // only when at least one record parsed to a positive time, which keeps an
                    // earlier watermark on an empty or all-filtered response.
                    long longTime = DateUtils.parseUpdateTimestamp(s.getUpdateTime());
                    if (lastUpdateTime < longTime) {
                        lastUpdateTime = longTime;
                        lastUpdateStr = s.getUpdateTime();
                    }
                }
                if (!TextUtils.isEmpty(lastUpdateStr)) {
                    SPUtils.put(context, "blood_updateTimes", lastUpdateStr);
                    SPUtils.put(context, "blood_updateTimes2", lastUpdateTime);
                }
            }
        } else if (serverData.getCode() == 402) {
            //token过期，重新登录
            EventBus.getDefault().post(new EventMessage("login_token_fail"));
        }
        // Returns the same list it was given, mutated in place, including on failure or 402.
        return uploadForm;
    }

}
