/*
 * Abstract presenter that moves health, account and device data between a data source, the server,
 * local storage and a HealthDataView, and serves the DeviceControlView requests. Each public
 * request builds an Rx chain on the model or repository, composes
 * RxSchedulers.ioToMainTransformer, registers the chain with addDisposable and sends the result to
 * one private handler. That handler updates the view, SharedPreferences through SPUtils, and
 * EventBus. Sync methods zip an incremental server download with the local records, merge them and
 * save the result; the download is keyed by an update-time watermark kept in SPUtils. Upload
 * methods send unflagged records and flag them only on success.
 */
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
import com.cylalia.lib_core.common.BleManager;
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
import com.cylalia.lib_core.bean.dao.GlucoseDetailData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.MedalData;
import com.cylalia.lib_core.http.bean.FirmwareUpdateBean;
import com.cylalia.lib_core.http.bean.ServerGlucoseBean;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.base.BaseView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.ext.QRCodeSetting;
import com.cylalia.lib_core.http.bean.MyQRCodeResp;
import com.cylalia.lib_core.http.bean.ServerHeartBean;
import com.cylalia.lib_core.http.bean.ServerOxygenBean;
import java.util.Iterator;
import com.google.gson.reflect.TypeToken;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.SleepDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.qr.QRCodeResp;
import com.cylalia.lib_core.http.bean.MensturalHistory2;
import com.cylalia.lib_core.http.bean.ServerSleepBean;
import com.cylalia.lib_core.http.bean.ServerSleepDetailBean;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import com.cylalia.lib_core.http.bean.ServerSportBean;
import com.cylalia.lib_core.http.bean.ServerStepBean;
import com.cylalia.lib_core.http.bean.ServerStepDetailBean;
import java.util.Date;
import org.json.JSONObject;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import com.cylalia.lib_core.http.bean.ServerTempBean;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.dao.WeightPlan;
import com.cylalia.lib_core.common.AccountManager;
import com.cylalia.lib_core.tool.SettingsManager;
import mvp.contract.DataModel;
import mvp.contract.DataServiceContract;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import retrofit2.Response;
import okhttp3.ResponseBody;
import com.cylalia.lib_core.bean.StravaAuthorize;
import com.cylalia.lib_core.tool.StravaUploader;

/**
 * 蓝牙数据处理
 */
public abstract class BluetoothDataPresenter<V extends BaseView, M> extends BasePresenter<M, V> implements DeviceControlView {
    /**
     * Handler used by handleBindResult to schedule onBindTimeout. The
     * removeCallbacksAndMessages(null) call there drops every pending post on this handler, so
     * anything else posted to it would be cancelled as well.
     */
    protected Handler handler = new Handler();
    /**
     * Counts the sport upload requests that requestSportUpload actually sends; it goes up only
     * when records are pending and a token exists. The count is only logged and is never reset in
     * this class.
     */
    int retryCount = 0;

    public BluetoothDataPresenter(V view) {
        super(view);
        // The data calls below read the data source as model or as repository; a subclass creates
        // one of the two, and both names then stand for it.
        if (repository == null) {
            repository = model;
        }
        if (model == null) {
            model = repository;
        }
    }

    /**
     * 解绑结果
     */
    private void onUnbindDeviceResult(ServerUserInfo cacheUser, BaseEntity<Object> response) {
        // On success the device is removed from the cached user, and the updated user is written
        // back to KEY_USER_INFO before any Bluetooth teardown starts. The stored profile therefore
        // no longer names a device even if a teardown step below throws.
        if (response.isSuccess()) {
            cacheUser.setDevice(null);
            SPUtils.put(context, SPUtils.KEY_USER_INFO, new Gson().toJson(cacheUser));
            // The bound address comes from SharedPreferences, while connectAddress comes from the
            // live connection. The stored address decides which teardown path runs below; the live
            // address is what removeBond receives for the listed watch types.
            String address = (String) SPUtils.get(context, SPUtils.KEY_BIND_ADDRESS, "");//读取绑定地址
            BluetoothDevice connectedDevice = WatchBleManager.getInstance().getConnectedDevice();
            String connectAddress = connectedDevice == null ? null : connectedDevice.getAddress();
            if (view != null) {
                ((HealthDataView) view).showHealthError();
            }

            // For watch types 1, 3, 7, 9 and 10, the system bond to the connected address is
            // removed, and only on API 28 or newer. With no connected device, connectAddress is
            // null and that null is what goes to removeBond.
            if (WatchBleManager.getInstance().getWatchType() == 1
                    || WatchBleManager.getInstance().getWatchType() == 7
                    || WatchBleManager.getInstance().getWatchType() == 9
                    || WatchBleManager.getInstance().getWatchType() == 10
                    || WatchBleManager.getInstance().getWatchType() == 3) {
                if (Build.VERSION.SDK_INT >= 28) {
                    BTManager.getInstance().removeBond(connectAddress);
                }
            }

            // When an address is stored, the Glyphix link is reported down only if the app config
            // has a non-empty glyphix value. The Glyphix write callback is then cleared, and
            // BTManager unbonds the stored address and is destroyed.
            if (!TextUtils.isEmpty(address)) {
                String mac = AppUtils.getConfigValue(context, "glyphix");
                if (!TextUtils.isEmpty(mac)) {
                    Glyphix.linkStatusChange(false, new GlyphixLinkCallback(this));
                }
                Glyphix.setWriteCallback(null);
                BTManager.getInstance().removeBond(address);
                BTManager.getInstance().destroy();
            } else {
                // Without a stored address the teardown depends on the live watch: type 10 subtype
                // 2 unbonds the connected address, and every other watch disconnects BleManager.
                // Any exception is only logged, so the unbind result still reaches the log line at
                // the end.
                try {
                    if (WatchBleManager.getInstance().getWatchType() == 10 && WatchBleManager.getInstance().getWatchSubType() == 2) {
                        BTManager.getInstance().removeBond(connectAddress);
                    } else {
                        BleManager.getInstance().disconnect();
                    }
                } catch (Exception e) {
                    LogUtils.error(getClass().getSimpleName(), "commonBt30异常了" + e.getMessage());
                }
            }
        } else if (response.getCode() == 402) {
            // Code 402 posts login_token_fail for the login flow and shows nothing here. Every
            // other unsuccessful code shows showHealthBusy, the same call onUnbindError makes for
            // a thrown error.
            EventBus.getDefault().post(new EventMessage("login_token_fail"));
        } else {
            if (view != null) {
                ((HealthDataView) view).showHealthBusy();
            }
        }
        LogUtils.info(getClass().getSimpleName(), "unbindDevice = " + response.toString());
    }

    //解绑失败
    private void onUnbindError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showHealthBusy();
        }
    }

    /**
     * Handles a login request that failed outright. It shows the generic login failure; if a
     * previous user is cached under KEY_USER_INFO, that user is restored into UserOperationManager
     * and login_fail is posted, so the app continues as that user. With nothing cached, no event
     * is posted.
     */
    private void onLoginError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showLoginFailed(context.getString(StringResourceIds.string_login_fail));
        }
        String s = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
        if (!TextUtils.isEmpty(s)) {
            ServerUserInfo userInfo = new Gson().fromJson(s, ServerUserInfo.class);
            UserOperationManager.get().setServerUserInfo(userInfo);
            EventBus.getDefault().post(new EventMessage("login_fail"));
        }
    }

    /**
     * Same cached-user fallback as onLoginError. It is the error path of showDeviceKey and
     * showDeviceChecking, whose results are handled as anonymous logins.
     */
    private void onSocialLoginError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showLoginFailed(context.getString(StringResourceIds.string_login_fail));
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
        // A successful upload only copies the returned head and cover image URLs into the cached
        // user. uploadServerUserInfo then sends the user held by UserOperationManager, so the new
        // images reach the server profile through that second request.
        if (resultUser.isSuccess()) {
            UploadImgEntry resultData = resultUser.getData();
            cacheUser.setHeadImage(resultData.getHeadImage());
            cacheUser.setCoverImage(resultData.getCoverImage());
            uploadServerUserInfo();
        } else {
            if (view != null) {
                ((HealthDataView) view).showUserInfoUpdateError(context.getString(StringResourceIds.string_update_user_fail));
            }
        }
    }

    /**
     * 第三方登录返回结果
     */
    private void onWeChatLoginResult(String code, BaseEntity<ServerUserInfo> response) {
        // On success, the returned user becomes current and is stored together with the WeChat
        // code in one SharedPreferences edit; then the view is told and login_success is posted.
        // On failure, the code is mapped by showLoginError and the cached user is restored, as in
        // onLoginError.
        if (response.isSuccess()) {
            ServerUserInfo serverUserInfo = response.getData();
            LogUtils.info(getClass().getSimpleName(), "weChat server user data = " + serverUserInfo.toString());
            UserOperationManager.get().setServerUserInfo(serverUserInfo);
            String serverInfo = new Gson().toJson(serverUserInfo);
            SPUtils.edit(context).putString(SPUtils.KEY_USER_INFO, serverInfo).putString("wechat_code", code).apply();
            if (view != null) {
                ((HealthDataView) view).showLoginSuccess();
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
     * Same flow as the WeChat result, without an extra stored value. requestTwitterLogin sends
     * thrown errors to ignoreSyncError, so only unsuccessful server answers reach the else branch.
     */
    private void onTwitterLoginResult(BaseEntity<ServerUserInfo> response) {
        if (response.isSuccess()) {
            ServerUserInfo serverUserInfo = response.getData();
            LogUtils.info(getClass().getSimpleName(), "twitter server user data = " + serverUserInfo.toString());
            UserOperationManager.get().setServerUserInfo(serverUserInfo);
            String serverInfo = new Gson().toJson(serverUserInfo);
            SPUtils.put(context, SPUtils.KEY_USER_INFO, serverInfo);
            if (view != null) {
                ((HealthDataView) view).showLoginSuccess();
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
        // A successful check goes straight on to loadRecord, which asks the server to send the
        // registration code. Codes 2, 3 and 4 get their own message and any other code the generic
        // failure. Loading is hidden here only on failure, because loadRecord hides it when its
        // own request ends.
        if (response.isSuccess()) {
            loadRecord(email);
        } else {
            if (view != null) {
                if (response.getCode() == 2) {
                    ((HealthDataView) view).showVerifyCodeMessage(context.getString(StringResourceIds.string_incorrect_email_format));
                } else
                if (response.getCode() == 3) {
                    ((HealthDataView) view).showVerifyCodeMessage(context.getString(StringResourceIds.string_email_already_exists));
                } else
                if (response.getCode() == 4) {
                    ((HealthDataView) view).showVerifyCodeMessage(context.getString(StringResourceIds.string_email_does_not_exists));
                } else {
                    ((HealthDataView) view).showVerifyCodeMessage(context.getString(StringResourceIds.string_get_verification_code_fail));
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
        // A successful check continues with requestForgetEmailCode. Unlike the register check
        // there is no default message: a failure code other than 2, 3 or 4 only hides the loading.
        if (response.isSuccess()) {
            requestForgetEmailCode(email);
        } else {
            if (view != null) {
                if (response.getCode() == 2) {
                    ((HealthDataView) view).showVerifyCodeMessage(context.getString(StringResourceIds.string_incorrect_email_format));
                } else
                if (response.getCode() == 3) {
                    ((HealthDataView) view).showVerifyCodeMessage(context.getString(StringResourceIds.string_email_already_exists));
                } else
                if (response.getCode() == 4) {
                    ((HealthDataView) view).showVerifyCodeMessage(context.getString(StringResourceIds.string_email_does_not_exists));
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
        // Error path of requestPhoneVerifyCode when the request fails outright. Loading is hidden
        // by hideViewLoading in that chain's doFinally, not here.
        if (view != null) {
            ((HealthDataView) view).showVerifyCodeMessage(context.getString(StringResourceIds.string_get_verification_code_fail));
        }
        LogUtils.error(getClass().getSimpleName(), "sendRegisterEmailVerifyCode = " + throwable.getMessage());
    }

    /**
     * 注册邮箱获取验证码
     */
    private void onRegisterCodeError(Throwable throwable) {
        // Error path of verifyEmailCode; the doFinally of that chain hides the loading. The log
        // text is the same one the other code senders use.
        if (view != null) {
            ((HealthDataView) view).showVerifyCodeMessage(context.getString(StringResourceIds.string_get_verification_code_fail));
        }
        LogUtils.error(getClass().getSimpleName(), "sendRegisterEmailVerifyCode = " + throwable.getMessage());
    }

    /**
     * 发送验证码结果
     */
    private void onSendVerifyCodeResult(BaseEntity<?> response) {
        // On success the phone-code message is shown and then showVerifyCodeSent is called, in
        // that order.
        if (response.isSuccess()) {
            if (view != null) {
                ((HealthDataView) view).showVerifyCodeMessage(context.getString(StringResourceIds.app_phone_ver_code));
                ((HealthDataView) view).showVerifyCodeSent();
            }
        } else {
            // Codes 2, 3, 4 and 5 each pick a message. Codes 6 and 24 use showAccountAlert instead
            // of a message, and 22 and 1003 share the already-registered text; any other code gets
            // the generic failure. Every failure then passes the raw code to showVerifyCodeResult;
            // for example, code 24 shows the not-registered alert and then calls
            // showVerifyCodeResult(24).
            if (view != null) {
                if (response.getCode() == 2) {
                    ((HealthDataView) view).showVerifyCodeMessage(context.getString(StringResourceIds.string_incorrect_email_format));
                } else
                if (response.getCode() == 3) {
                    ((HealthDataView) view).showVerifyCodeMessage(context.getString(StringResourceIds.string_email_already_exists));
                } else
                if (response.getCode() == 4) {
                    ((HealthDataView) view).showVerifyCodeMessage(context.getString(StringResourceIds.string_email_does_not_exists));
                } else
                if (response.getCode() == 5) {
                    ((HealthDataView) view).showVerifyCodeMessage(context.getString(StringResourceIds.app_phone_has_register));
                } else
                if (response.getCode() == 6) {
                    ((HealthDataView) view).showAccountAlert(context.getString(StringResourceIds.string_user_does_not_exists));
                } else
                if (response.getCode() == 22 || response.getCode() == 1003) {
                    ((HealthDataView) view).showVerifyCodeMessage(context.getString(StringResourceIds.app_phone_has_register));
                } else
                if (response.getCode() == 24) {
                    ((HealthDataView) view).showAccountAlert(context.getString(StringResourceIds.app_phone_not_register));
                } else {
                    ((HealthDataView) view).showVerifyCodeMessage(context.getString(StringResourceIds.string_get_verification_code_fail));
                }
                ((HealthDataView) view).showVerifyCodeResult(response.getCode());
            }
        }
    }

    /**
     * 邮箱验证码检验
     */
    private void onEmailCodeResult(BaseEntity<?> response) {
        // Result of verifyEmailCode. Success calls showHealthFinished. Code 8 gives the wrong-code
        // message, codes 2 to 4 the email messages, and any other code the generic failure.
        if (response.isSuccess()) {
            if (view != null) {
                ((HealthDataView) view).showHealthFinished();
            }
        } else {
            if (view != null) {
                if (response.getCode() == 2) {
                    ((HealthDataView) view).showVerifyCodeMessage(context.getString(StringResourceIds.string_incorrect_email_format));
                } else
                if (response.getCode() == 3) {
                    ((HealthDataView) view).showVerifyCodeMessage(context.getString(StringResourceIds.string_email_already_exists));
                } else
                if (response.getCode() == 4) {
                    ((HealthDataView) view).showVerifyCodeMessage(context.getString(StringResourceIds.string_email_does_not_exists));
                } else
                if (response.getCode() == 8) {
                    ((HealthDataView) view).showVerifyCodeMessage(context.getString(StringResourceIds.string_verification_code_error));
                } else {
                    ((HealthDataView) view).showVerifyCodeMessage(context.getString(StringResourceIds.string_get_verification_code_fail));
                }
            }
        }
    }

    /**
     * 邮箱验证码检验
     */
    private void onEmailCodeCheck(BaseEntity<?> response) {
        // Same mapping as onEmailCodeResult, but it receives the result of loadRecord, the request
        // that sends the registration email code.
        if (response.isSuccess()) {
            if (view != null) {
                ((HealthDataView) view).showHealthFinished();
            }
        } else {
            if (view != null) {
                if (response.getCode() == 2) {
                    ((HealthDataView) view).showVerifyCodeMessage(context.getString(StringResourceIds.string_incorrect_email_format));
                } else
                if (response.getCode() == 3) {
                    ((HealthDataView) view).showVerifyCodeMessage(context.getString(StringResourceIds.string_email_already_exists));
                } else
                if (response.getCode() == 4) {
                    ((HealthDataView) view).showVerifyCodeMessage(context.getString(StringResourceIds.string_email_does_not_exists));
                } else
                if (response.getCode() == 8) {
                    ((HealthDataView) view).showVerifyCodeMessage(context.getString(StringResourceIds.string_verification_code_error));
                } else {
                    ((HealthDataView) view).showVerifyCodeMessage(context.getString(StringResourceIds.string_get_verification_code_fail));
                }
            }
        }
    }

    /**
     * No-op error consumers. Giving subscribe an error callback makes the matching chains end
     * silently on failure instead of passing the error on to RxJavaPlugins.
     */
    private static void ignoreError(Throwable throwable) {
    }

    private static void ignoreUploadError(Throwable throwable) {
    }

    private static void ignoreSyncError(Throwable throwable) {
    }

    /**
     * doFinally target of requestPhoneVerifyCode, so loading is hidden after success, error or
     * disposal alike.
     */
    private void hideViewLoading() {
        if (view != null) {
            ((HealthDataView) view).hideLoading();
        }
    }

    /**
     * doFinally target of verifyPhoneCode; it hides loading however that request ends.
     */
    private void onRequestComplete() {
        if (view != null) {
            ((HealthDataView) view).hideLoading();
        }
    }

    private void onRegisterCodeFailed(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showVerifyCodeMessage(context.getString(StringResourceIds.string_get_verification_code_fail));
        }
        LogUtils.error(getClass().getSimpleName(), "sendRegisterEmailVerifyCode = " + throwable.getMessage());
    }

    /**
     * Error path of requestWechatLogin. It uses the same cached-user fallback as onLoginError.
     */
    private void onLoginFailed(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showLoginFailed(context.getString(StringResourceIds.string_login_fail));
        }
        String s = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
        if (!TextUtils.isEmpty(s)) {
            ServerUserInfo userInfo = new Gson().fromJson(s, ServerUserInfo.class);
            UserOperationManager.get().setServerUserInfo(userInfo);
            EventBus.getDefault().post(new EventMessage("login_fail"));
        }
    }

    /**
     * A failed detail request reaches the view through the same showIntegralReceive call as a
     * result, with null passed as the response data.
     */
    private void onDetailLoadError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showIntegralReceive(null);
        }
    }

    /**
     * 积分领取状态
     */
    private void onIntegralReceived(BaseEntity<IntegralReceiveResponse> response) {
        // The data is shown whatever the success flag, so the data of an unsuccessful response
        // also goes to showIntegralReceive. receiveIntegral sends thrown errors to
        // onTemperatureError, which does nothing.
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
        // If the records are null or empty, or there is no token, the chain ends with an empty
        // BaseEntity so the subscriber still gets one item. Otherwise the records are added to
        // uploadGlucoseList, which the caller keeps so the success handler can flag exactly what
        // was sent.
        String s = UserOperationManager.get().getToken();
        if (glucoseDataList == null || glucoseDataList.size() <= 0 || TextUtils.isEmpty(s)) {
            return Flowable.just(new BaseEntity<>());
        }
        uploadGlucoseList.addAll(glucoseDataList);
        return ((DataRepositoryView) repository).uploadGlucoseDataList(s, glucoseDataList);
    }

    //血压上传成功后标记已上传并保存
    private void onBloodUploaded(List<BloodData> uploadBloodList, BaseEntity<Boolean> bloodResult) {
        // Only a successful response flags the sent records, and then the whole sent list is saved
        // back. After a failure the records keep their unflagged state.
        if (bloodResult.isSuccess()) {
            for (BloodData b : uploadBloodList) {
                b.setUpload(true);
            }
            ((DataRepositoryView) repository).saveBloodDataList(uploadBloodList);
        }
    }

    //血糖上传成功后标记已上传并保存
    private void onGlucoseUploaded(List<GlucoseData> uploadGlucoseList, BaseEntity<Boolean> glucoseData) {
        // Same rule for glucose: flag and save only on success, using the list that
        // uploadGlucoseList filled.
        if (glucoseData.isSuccess()) {
            for (GlucoseData b : uploadGlucoseList) {
                b.setUpload(true);
            }
            ((DataRepositoryView) repository).saveGlucoseList(uploadGlucoseList);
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
        // Same guard as uploadGlucoseList, for blood records sent through uploadBloodDataList;
        // bloodDataList is appended to uploadBloodList only when the request is made.
        String s = UserOperationManager.get().getToken();
        if (bloodDataList == null || bloodDataList.size() <= 0 || TextUtils.isEmpty(s)) {
            return Flowable.just(new BaseEntity<>());
        }
        uploadBloodList.addAll(bloodDataList);
        return ((DataRepositoryView) repository).uploadBloodDataList(s, bloodDataList);
    }

    /**
     * Orders blood details oldest first, by the difference of their timestamps.
     */
    private static int compareByTimestamp(BloodDetailData u1, BloodDetailData u2) {
        return (int) (u1.getTimestamp() - u2.getTimestamp());
    }

    /**
     * Folds the server's blood records into the local list and returns that same list, which the
     * caller then saves. Server and local records pair up when the date string is equal and uid
     * equals mid. A paired record takes the server detail entries it lacks and has its summary
     * recomputed; an unpaired one is built from the server summary.
     */
    private List mergeServerBlood(BaseEntity<List<ServerBloodBean>> serverData, List<BloodData> uploadForm) {
        // The newest updateTime among the valid records is kept both as its string and as parsed
        // millis. Together they become the blood_updateTimes watermark that syncBloodData sends on
        // the next sync.
        long lastUpdateTime = 0;
        String lastUpdateStr = "";
        if (serverData.isSuccess()) {
            List<ServerBloodBean> data = serverData.getData();
            if (data != null && data.size() > 0) {
                for (ServerBloodBean s : data) {
                    // A record with any of its six average, maximum or minimum values at zero or
                    // below is skipped entirely and does not move the watermark either.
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
                        if (s.getDateTime().equals(localBlood.getDateTimes()) && s.getUid() == localBlood.getMid()) {//有数据
                            //详情不为空时候就处理详情
                            if (!TextUtils.isEmpty(s.getDetails())) {
                                // details is a comma-separated list of SBP|DBP|time entries, for
                                // example 120|80|<yyyy-MM-dd HH:mm:ss>. A detail already stored
                                // under the same time string is only flagged as uploaded; its
                                // values are not replaced.
                                List<BloodDetailData> detailDataList = localBlood.getBloodDetails();//往旧数据详情上添加数据
                                String[] strings = s.getDetails().split(",");
                                for (String string : strings) {//再遍历每一个个体
                                    String[] split = string.split("\\|");
                                    int high = Integer.parseInt(split[0]);
                                    int low = Integer.parseInt(split[1]);
                                    String timeStr = split[2];
                                    boolean hasTimeStamp = false;
                                    for (BloodDetailData blood : detailDataList) {
                                        if (blood.getDateTimes().equals(timeStr)) {
                                            hasTimeStamp = true;
                                            blood.setUpload(true);
                                            break;
                                        }
                                    }
                                    // A missing entry is added with its own parsed timestamp and
                                    // with the parent day's timestamp. It is flagged as uploaded
                                    // because it came from the server.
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
                                // The summary is recomputed from all details after sorting. The
                                // minimum starts from the first entry and the maximum from 0. For
                                // example, SBP 120, 130 and 110 give minimum 110, maximum 130 and
                                // average 360 / 3 = 120 by integer division.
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
                                // A result of zero does not overwrite a stored extreme. The
                                // averages are always written, and they become 0 when the record
                                // has no details.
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
                                localBlood.setAvgSBP(detailDataList.size() > 0 ? totalHigh / detailDataList.size() : 0);
                                localBlood.setAvgDBP(detailDataList.size() > 0 ? totalLow / detailDataList.size() : 0);
                                localBlood.setBloodDetails(detailDataList);
                            }
                            localUpload = true;//本地已有该条数据
                            break;
                        }
                    }
                    // A new record takes the server summary as it is. Its details are parsed the
                    // same way but without matching, because no local details exist.
                    if (!localUpload) {//本地没有该条数据
                        BloodData newData = new BloodData();
                        newData.setMid(s.getUid());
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
                    // The watermark check runs for paired and new records alike. The string kept
                    // is the one whose parsed time is largest; for example, update times 5, 9 and
                    // 7 keep the string of the second record.
                    long longTime = DateUtils.parseUpdateTimestamp(s.getUpdateTime());
                    if (lastUpdateTime < longTime) {
                        lastUpdateTime = longTime;
                        lastUpdateStr = s.getUpdateTime();
                    }
                }
                // The watermark is written only when at least one valid record came back, so an
                // empty answer keeps the previous watermark.
                if (!TextUtils.isEmpty(lastUpdateStr)) {
                    SPUtils.put(context, "blood_updateTimes", lastUpdateStr);
                    SPUtils.put(context, "blood_updateTimes2", lastUpdateTime);
                }
            }
        } else if (serverData.getCode() == 402) {
            //token过期，重新登录
            EventBus.getDefault().post(new EventMessage("login_token_fail"));
        }
        // After an unsuccessful answer nothing is merged and the local list is returned untouched,
        // so the caller saves the local records as they were.
        return uploadForm;
    }

    /**
     * A missing or unsuccessful response shows showHealthClosed, which is what onBannerError shows
     * for a thrown error. Only a successful response passes its data list to showHealthFooter.
     */
    private void handleBannerResponse(BaseEntity response) {
        if (response != null && response.isSuccess()) {
            BaseView v = view;
            if (v != null)
                ((HealthDataView) v).showHealthFooter((List) response.getData());
        } else {
            LogUtils.warn(TAG, "banner is null");
            BaseView v = view;
            if (v != null)
                ((HealthDataView) v).showHealthClosed();
        }
    }

    /**
     * doOnNext step of syncBloodData. It writes the merged blood list before postLatestBloodData
     * sees it.
     */
    private void saveDataList(List list) {
        ((DataRepositoryView) repository).saveBloodDataList(list);
    }

    /**
     * Error path of uploadUserHeadImage.
     */
    private void onUpdateUserError(Throwable error) {
        BaseView v = view;
        if (v != null)
            ((HealthDataView) v).showUserInfoUpdateError(context.getString(StringResourceIds.string_update_user_fail));
    }

    /**
     * Error path of checkEmailRegistered. Loading is hidden here because that chain has no
     * doFinally.
     */
    private void onVerificationCodeError(Throwable error) {
        BaseView v = view;
        if (v != null) {
            ((HealthDataView) v).showHealthMessage(context.getString(StringResourceIds.string_get_verification_code_fail));
            ((HealthDataView) view).hideLoading();
        }
        LogUtils.info(this.getClass().getSimpleName(), "checkRegisterEmail = " + error.getMessage());
    }

    private void onBannerError(Throwable r) {
        LogUtils.warn(TAG, "get banner exception");
        BaseView v = view;
        if (v != null)
            ((HealthDataView) v).showHealthClosed();
    }

    /**
     * Posts the last element of the saved list. After the merge, that is the last server-only
     * record appended, or the last local record if none was appended. An empty or null list posts
     * nothing.
     */
    private static void postLatestBloodData(List<BloodData> list) {
        if (list != null && list.size() > 0) {
            BloodData data = list.get(list.size() - 1);
            EventBus.getDefault().post(new EventMessage("receive_response_blood_data", data));
        }
    }

    /**
     * Guard used by uploadHeartRecords. When there are records and a token, they are added to
     * history and sent through uploadHeartList; otherwise an empty BaseEntity is emitted so the
     * subscriber still runs once.
     */
    private Publisher uploadBloodData(List history, List data) {
        String token = UserOperationManager.get().getToken();
        if (data != null && data.size() > 0 && !TextUtils.isEmpty(token)) {
            history.addAll(data);
            return ((DataRepositoryView) repository).uploadHeartList(token, data);
        }
        return Flowable.just(new BaseEntity());
    }

    /**
     * Success consumer of clearStoredWatchFaces; the deletion result is not used.
     */
    private static void ignoreBooleanResult(Boolean stored) {
    }

    /**
     * Result of showDeviceStart. A null result reaches the view as null, and any list, even an
     * empty one, is passed on unchanged.
     */
    private void onMenstrualResult(List list) {
        if (list != null) {
            if (view != null) {
                LogUtils.d(TAG, "requestMenstrual not null ");
                ((HealthDataView) view).showHealthStats(list);
            }
        } else {
            LogUtils.d(TAG, "requestMenstrual is null ");
            if (view != null)
                ((HealthDataView) view).showHealthStats(null);
        }
    }

    private void onUpdateBloodDataError(Throwable error) {
        LogUtils.info(this.getClass().getSimpleName(), "updateBloodData error = " + error.getMessage());
    }

    /**
     * Result of uploadHeartRecords. As with onBloodUploaded, records are flagged and saved only on
     * success.
     */
    private void onHeartDataUploaded(List<HeartData> list, BaseEntity result) {
        if (result.isSuccess()) {
            for (HeartData data : list)
                data.setUpload(true);
            ((DataRepositoryView) repository).saveHeartDataList(list);
        }
    }

    private void onMenstrualError(Throwable error) {
        LogUtils.d(TAG, "requestMenstrual is null ");
        if (view != null)
            ((HealthDataView) view).showHealthStats(null);
    }

    /**
     * On success the firmware answer is cached as JSON in the FIRMWARE_INFO file, and the fetch
     * time in millis is stored as a string under ra_firmware_cu. Both outcomes are reported
     * through EventBus, not through the view.
     */
    private void onFirmwareInfoReceived(BaseEntity result) {
        if (result.isSuccess()) {
            FirmwareUpdateBean bean = (FirmwareUpdateBean) result.getData();
            SPUtils.putInFile(context, "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE", new Gson().toJson(bean));
            SPUtils.put(context, "ra_firmware_cu", "" + System.currentTimeMillis());
            EventBus.getDefault().post(new EventMessage("receive_firmware_update_info_success", bean));
        } else {
            EventBus.getDefault().post(new EventMessage("receive_firmware_update_info_fail"));
        }
    }

    private static void ignoreFirmwareError(Throwable throwable) {
    }

    /**
     * doOnNext step of clearQRCode. A successful clear calls updateIntegerValue with the same
     * optional argument the request used, before onSimpleResult updates the view.
     */
    private void onIntegerSaved(Integer success, BaseEntity result) {
        if (result.isSuccess())
            ((DataRepositoryView) repository).updateIntegerValue(success);
    }

    /**
     * A successful email registration logs in at once, with the same email and password, through
     * requestEmailLogin. Failures map codes 2 to 8 to messages and any other code to the generic
     * registration failure.
     */
    private void onRegisterResult(String email, String password, BaseEntity result) {
        if (result.isSuccess()) {
            requestEmailLogin(email, password);
        } else {
            if (view != null) {
                if (result.getCode() == 2) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_incorrect_email_format));
                } else if (result.getCode() == 3) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_email_already_exists));
                } else if (result.getCode() == 4) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_email_does_not_exists));
                } else if (result.getCode() == 5) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_user_already_exists));
                } else if (result.getCode() == 6) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_user_does_not_exists));
                } else if (result.getCode() == 7) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_verification_code_time_out));
                } else if (result.getCode() == 8) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_verification_code_error));
                } else {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_register_fail));
                }
            }
        }
    }

    /**
     * A thrown request error is reported with the same event as an unsuccessful firmware response.
     */
    private static void postFirmwareUpdateFailure(Throwable error) {
        EventBus.getDefault().post(new EventMessage("receive_firmware_update_info_fail"));
    }

    /**
     * Reports the outcome of uploadMedalRecords through EventBus; a null response counts as
     * failure.
     */
    private void onMedalUploadResult(List<MedalData> list, BaseEntity result) {
        if (result != null && result.isSuccess())
            EventBus.getDefault().post(new EventMessage("upload_medal_success"));
        else
            EventBus.getDefault().post(new EventMessage("upload_medal_fail"));
        for (MedalData data : list) {
            data.setUpload(true);
            ((DataRepositoryView) repository).saveMedal(data);
        }
    }

    /**
     * Result of clearQRCode. Success shows showHealthUnsynced; failure only hides the loading.
     */
    private void onSimpleResult(BaseEntity result) {
        if (view != null) {
            if (result.isSuccess())
                ((HealthDataView) view).showHealthUnsynced();
            else
                ((HealthDataView) view).hideHealthLoading();
        }
    }

    private void onRegisterError(Throwable error) {
        BaseView v = view;
        if (v != null)
            ((HealthDataView) v).showRegisterMessage(context.getString(StringResourceIds.string_register_fail));
    }

    private static int compareByTimestamp(GlucoseDetailData first, GlucoseDetailData second) {
        return (int) (first.getTimestamp() - second.getTimestamp());
    }

    /**
     * A thrown upload error posts upload_medal_fail and saves every medal with its upload flag
     * cleared.
     */
    private void onMedalUploadError(List<MedalData> list, Throwable error) {
        EventBus.getDefault().post(new EventMessage("upload_medal_fail"));
        for (MedalData data : list) {
            data.setUpload(false);
            ((DataRepositoryView) repository).saveMedal(data);
        }
    }

    private void onSimpleError(Throwable error) {
        BaseView v = view;
        if (v != null)
            ((HealthDataView) v).hideHealthLoading();
    }

    /**
     * Result of requestPhoneRegister; on success the user is logged in by phone with the entered
     * password. The default message appends the raw code, so code 99 shows the
     * registration-failure text followed by 99.
     */
    private void onVerificationResult(String email, String password, BaseEntity result) {
        if (result.isSuccess()) {
            requestPhoneLogin(email, password);
        } else {
            if (view != null) {
                if (result.getCode() == 2) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_incorrect_email_format));
                } else if (result.getCode() == 3) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_email_already_exists));
                } else if (result.getCode() == 4) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_email_does_not_exists));
                } else if (result.getCode() == 5) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_user_already_exists));
                } else if (result.getCode() == 6) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_user_does_not_exists));
                } else if (result.getCode() == 7) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_verification_code_time_out));
                } else if (result.getCode() == 8) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_verification_code_error));
                } else if (result.getCode() == 22 || result.getCode() == 1003) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.app_phone_has_register));
                } else if (result.getCode() == 24) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.app_phone_not_register));
                } else {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_register_fail) + result.getCode());
                }
            }
        }
    }

    // Merges the server's glucose records into the local list and remembers the latest update time.
    private List mergeServerGlucose(BaseEntity serverResult, List list) {
        // Pairing, validity filter and watermark follow mergeServerBlood: avg, max and min must
        // all be above zero, and a pair needs an equal date string and uid equal to mid.
        if (serverResult.isSuccess()) {
            List<ServerGlucoseBean> serverList = (List<ServerGlucoseBean>) serverResult.getData();
            if (serverList != null && serverList.size() > 0) {
                String latestTime = "";
                long timeValue = 0;
                for (ServerGlucoseBean bean : serverList) {
                    if (bean.getAvg() > 0 && bean.getMax() > 0 && bean.getMin() > 0) {
                        boolean isMatched = false;
                        for (Object obj : list) {
                            GlucoseData localItem = (GlucoseData) obj;
                            if (bean.getDateTime().equals(localItem.getDateTimes()) && bean.getUid() == localItem.getMid()) {
                                // Here details is a list of value|time pairs, for example
                                // 65|<yyyy-MM-dd HH:mm:ss>. A stored detail with the same time is
                                // flagged as uploaded only when its value is equal too; with a
                                // different value it is neither flagged nor replaced.
                                String rawDetails = bean.getDetails();
                                if (!TextUtils.isEmpty(rawDetails)) {
                                    List<GlucoseDetailData> detailList = localItem.getGlucoseDetailDataList();
                                    String[] segments = rawDetails.split(",");
                                    for (String segment : segments) {
                                        String[] parts = segment.split("\\|");
                                        int value = Integer.parseInt(parts[0]);
                                        String time = parts[1];
                                        boolean exists = false;
                                        for (Object detailObj : detailList) {
                                            GlucoseDetailData detail = (GlucoseDetailData) detailObj;
                                            if (detail.getDateTimes().equals(time)) {
                                                if (detail.getGlucose() == value)
                                                    detail.setUpload(true);
                                                exists = true;
                                                break;
                                            }
                                        }
                                        if (!exists) {
                                            GlucoseDetailData newDetail = new GlucoseDetailData();
                                            newDetail.setGlucose(value);
                                            newDetail.setDateTimes(time);
                                            newDetail.setTimestamp(DateUtils.parseTimestamp(time, "yyyy-MM-dd HH:mm:ss"));
                                            newDetail.setGlucoseDetailTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));
                                            newDetail.setUpload(true);
                                            detailList.add(newDetail);
                                        }
                                    }
                                    Collections.sort(detailList, (first, second) -> compareByTimestamp(first, second));
                                    // The summary is recomputed after sorting. For example, values
                                    // 5, 7 and 6 give minimum 5, maximum 7 and average 18 / 3 = 6.
                                    // The average is written both as glucose and as avgGlucose.
                                    int maxGlucose = 0;
                                    int minGlucose = 0;
                                    int sum = 0;
                                    for (int j = 0; j < detailList.size(); ++j) {
                                        int current = detailList.get(j).getGlucose();
                                        if (j == 0 || minGlucose > current)
                                            minGlucose = current;
                                        if (maxGlucose < current)
                                            maxGlucose = current;
                                        sum += current;
                                    }
                                    if (maxGlucose > 0)
                                        localItem.setMaxGlucose(maxGlucose);
                                    if (minGlucose > 0)
                                        localItem.setMinGlucose(minGlucose);
                                    int avg = detailList.size() > 0 ? sum / detailList.size() : 0;
                                    localItem.setGlucose(avg);
                                    localItem.setAvgGlucose(sum / detailList.size());
                                    localItem.setGlucoseDetailDataList(detailList);
                                }
                                isMatched = true;
                                break;
                            }
                        }
                        // A new record takes the server summary. Only detail entries whose time
                        // contains a space, meaning date plus time, and whose timestamp parses
                        // above zero are kept.
                        if (!isMatched) {
                            GlucoseData newData = new GlucoseData();
                            newData.setMid(bean.getUid());
                            newData.setMacAddress("");
                            newData.setMaxGlucose(bean.getMax());
                            newData.setMinGlucose(bean.getMin());
                            newData.setGlucose(bean.getAvg());
                            newData.setAvgGlucose(bean.getAvg());
                            newData.setDateTimes(bean.getDateTime());
                            newData.setTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));
                            newData.setGlucoseDetailTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));
                            newData.setUpload(true);
                            List<GlucoseDetailData> detailList = new ArrayList<>();
                            String rawDetails = bean.getDetails();
                            if (!TextUtils.isEmpty(rawDetails)) {
                                String[] segments = rawDetails.split(",");
                                for (String segment : segments) {
                                    String[] parts = segment.split("\\|");
                                    int value = Integer.parseInt(parts[0]);
                                    String time = parts[1];
                                    if (time.contains(" ")) {
                                        GlucoseDetailData detail = new GlucoseDetailData();
                                        detail.setGlucose(value);
                                        detail.setDateTimes(time);
                                        detail.setTimestamp(DateUtils.parseTimestamp(time, "yyyy-MM-dd HH:mm:ss"));
                                        detail.setGlucoseDetailTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));
                                        detail.setUpload(true);
                                        if (detail.getTimestamp() > 0)
                                            detailList.add(detail);
                                    }
                                }
                            }
                            newData.setGlucoseDetailDataList(detailList);
                            list.add(newData);
                        }
                        // The watermark is parsed with DateUtils.updateTimeToMillis and stored
                        // under glucose_updatetimes, in lower case unlike the other data types.
                        // syncGlucoseData reads it back under the same two key names.
                        long updateVal = DateUtils.updateTimeToMillis(bean.getUpdateTime());
                        if (timeValue < updateVal) {
                            timeValue = updateVal;
                            latestTime = bean.getUpdateTime();
                        }
                    }
                }
                if (!TextUtils.isEmpty(latestTime)) {
                    SPUtils.put(context, "glucose_updatetimes", latestTime);
                    SPUtils.put(context, "glucose_updatetimes2", timeValue);
                }
            }
        } else {
            if (serverResult.getCode() == 402)
                EventBus.getDefault().post(new EventMessage("login_token_fail"));
        }
        return list;
    }

    private Publisher uploadGlucoseData(List list, List list2) {
        String token = UserOperationManager.get().getToken();
        if (list2 != null && list2.size() > 0 && !TextUtils.isEmpty(token)) {
            list.addAll(list2);
            return ((DataRepositoryView) repository).uploadOxygenDataList(token, list2);
        }
        return Flowable.just(new BaseEntity());
    }

    // Downloads each file into saveDir, skipping files already present with the same length.
    private void downloadFiles(List<String> list, String saveDir, List list2) {
        // Runs blocking on the calling thread; downloadFilesInBackground starts it on a new
        // Thread. downloadedList collects the local path of every file that ended up on disk,
        // including files skipped because they were already complete.
        InputStream iStream;
        FileOutputStream output;
        List<String> downloadedList = new ArrayList<>();
        for (int i = 0; i < list.size(); ++i) {
            String urlString = list.get(i);
            iStream = null;
            output = null;
            try {
                LogUtils.info(this.getClass().getSimpleName(), "url = " + urlString);
                // Connect and read each time out after 10 s. Identity encoding is requested so the
                // server does not compress the body, which keeps the reported content length equal
                // to the bytes read.
                URL url = new URL(urlString);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.setChunkedStreamingMode(0);
                conn.connect();
                int code = conn.getResponseCode();
                // Only one 302 redirect is followed, using the same settings. A second redirect or
                // any other status leaves code at a value other than 200.
                if (code == 302) {
                    String redirect = conn.getHeaderField("Location");
                    conn = (HttpURLConnection) new URL(redirect).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    conn.setChunkedStreamingMode(0);
                    conn.connect();
                    code = conn.getResponseCode();
                }
                // Before any byte is read, the view gets progress 0 for file i + 1 of list.size();
                // for the second of five URLs that is 0, 2, 5.
                if (code == 200) {
                    if (view != null)
                        ((HealthDataView) view).setHealthRange(0, i + 1, list.size());
                    LogUtils.info(this.getClass().getSimpleName(), "fileLength = " + conn.getContentLength());
                    iStream = conn.getInputStream();
                    File targetDir = new File(saveDir);
                    FileUtils.makeDirs(targetDir);
                    // The saved name is the last segment of the URL's path, without any query
                    // string.
                    String saveName = new File(url.getPath()).getName();
                    File targetFile = new File(targetDir, saveName);
                    // A file that already exists with exactly the reported length is not
                    // downloaded again. When the length is unknown, getContentLength returns -1,
                    // so an existing file never matches and is fetched again.
                    if (!targetFile.exists() || targetFile.length() != conn.getContentLength()) {
                        output = new FileOutputStream(targetFile.getAbsolutePath());
                        byte[] buffer = new byte[2048];
                        int totalRead = 0;
                        int contentLength = conn.getContentLength();

                        int read;
                        while ((read = iStream.read(buffer)) != -1) {
                            output.write(buffer, 0, read);
                            totalRead += read;
                            // Progress is computed per chunk. For example, 2048 of 10000 bytes
                            // gives round(20.48) = 20. Without a content length, the file's
                            // current length is the divisor, and any value above 100 is capped at
                            // 100.
                            float total = contentLength > 0 ? contentLength : targetFile.length();
                            int percent = Math.round((float) totalRead / total * 100.0F);
                            if (percent > 100)
                                percent = 100;
                            if (view != null)
                                ((HealthDataView) view).setHealthRange(percent, i + 1, list.size());
                        }
                        downloadedList.add(targetFile.getAbsolutePath());
                    } else {
                        LogUtils.d(this.getClass().getSimpleName(), "file exists");
                        downloadedList.add(targetFile.getAbsolutePath());
                        if (view != null)
                            ((HealthDataView) view).setHealthRange(100, i + 1, list.size());
                    }
                    // continue skips the showHealthGroups call below; the finally block still
                    // closes both streams before the next URL.
                    continue;
                }
                // A status other than 200 after the redirect reports the paths collected so far to
                // showHealthGroups and moves on to the next URL. An IOException does the same.
                if (view != null)
                    ((HealthDataView) view).showHealthGroups(downloadedList);
            } catch (IOException e) {
                e.printStackTrace();
                if (view != null)
                    ((HealthDataView) view).showHealthGroups(downloadedList);
            } finally {
                if (iStream != null) {
                    try {
                        iStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // After the loop the collected paths go to showHealthPairs, together with list2, which is
        // passed through unchanged.
        if (view != null)
            ((HealthDataView) view).showHealthPairs(downloadedList, list2);
    }

    private void onRegisterFailure(Throwable error) {
        BaseView v = view;
        if (v != null)
            ((HealthDataView) v).showRegisterMessage(context.getString(StringResourceIds.string_register_fail));
    }

    /**
     * doOnNext step of syncGlucoseData. It saves the merged glucose list through saveGlucoseList
     * before the latest record is posted.
     */
    private void uploadMenstrualList(List list) {
        ((DataRepositoryView) repository).saveGlucoseList(list);
    }

    /**
     * Attempt counter for refreshDevice's wait while another config request is running. It is
     * reset only when that wait gives up, and getCounter and setCounter expose it to code in this
     * package.
     */
    private int counter = 0;

    /**
     * On success every record in the sent list is flagged uploaded and written back through
     * saveSleepDataList. On failure the flags stay unset.
     */
    private void onSleepUploaded(List remoteList, BaseEntity responseEntity) {
        LogUtils.info(TAG,"upload sleep " + responseEntity.isSuccess());
        if (responseEntity.isSuccess()) {
            for (SleepData sleepData : (List<SleepData>)remoteList) {
                sleepData.setUpload(true);
            }
            DataRepositoryView dataRepositoryView = (DataRepositoryView) repository;
            dataRepositoryView.saveSleepDataList(remoteList);
        }
    }

    private static void logSleepUploadError(Throwable t) {
        LogUtils.info(TAG,"upload sleep " + t.getMessage());
    }

    /**
     * Result of requestWeightPlans. A successful response passes its data to showHealthPair. A
     * null or unsuccessful response shows showHealthLoading, the same call onWeightError makes for
     * a thrown error.
     */
    private void onWeightListResult(BaseEntity entity) {
        if (entity != null && entity.isSuccess()) {
            if (view != null) {
                HealthDataView hospitalDataView = (HealthDataView) view;
                hospitalDataView.showHealthPair((List) entity.getData());
            }
        } else {
            LogUtils.info(TAG,"weight is null");
            if (view != null) {
                ((HealthDataView) view).showHealthLoading();
            }
        }
    }

    private void onWeightError(Throwable t) {
        LogUtils.info(TAG,"get banner exception");
        if (view != null) {
            ((HealthDataView) view).showHealthLoading();
        }
    }

    /**
     * Result of requestWeightRecords. Success passes the list to showHealthBatch; otherwise
     * showHealthCount is called, the same call onBannerError2 makes for a thrown error.
     */
    private void onWeightResult(BaseEntity entity) {
        if (entity != null && entity.isSuccess()) {
            if (view != null) {
                HealthDataView hospitalDataView = (HealthDataView) view;
                hospitalDataView.showHealthBatch((List) entity.getData());
            }
        } else {
            LogUtils.info(TAG,"weight is null");
            if (view != null) {
                ((HealthDataView) view).showHealthCount();
            }
        }
    }

    private void onBannerError2(Throwable t) {
        LogUtils.info(TAG,"get banner exception");
        if (view != null) {
            ((HealthDataView) view).showHealthCount();
        }
    }

    /**
     * Result of uploadOxygenRecords. The sent oxygen records are flagged and saved only on
     * success.
     */
    private void onUploadOxygenResult(List remoteList, BaseEntity responseEntity) {
        if (responseEntity.isSuccess()) {
            for (OxygenData oxygenData : (List<OxygenData>)remoteList) {
                oxygenData.setUpload(true);
            }
            DataRepositoryView dataRepositoryView = (DataRepositoryView) repository;
            dataRepositoryView.saveOxygenList(remoteList);
        }
    }

    private static void ignoreError2(Throwable t) {

    }

    /**
     * Result of getOfflineMap. Success goes to showHealthGrid, failure to showHealthPrevious.
     * Thrown errors of getOfflineMap only reach logListError; onListLoadError serves
     * requestServerMedals.
     */
    private void onListResult(BaseEntity result) {
        if (result != null && result.isSuccess()) {
            if (view != null) {
                HealthDataView hospitalDataView = (HealthDataView) view;
                hospitalDataView.showHealthGrid((List) result.getData());
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showHealthPrevious();
            }
        }
    }

    private void onListLoadError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showHealthPrevious();
        }
    }

    private void saveLocalList(List itemList) {
        DataRepositoryView dataRepositoryView = (DataRepositoryView) repository;
        dataRepositoryView.saveHeartDataList(itemList);
    }

    /**
     * Error path of requestQRCodeList; it shows the same empty state as filterQrCodeList does for
     * an empty query.
     */
    private void onEmptyListError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showHealthNext();
        }
    }

    /**
     * Result of loadQrCodeByCategory. The list is sorted by its elements' natural order, which
     * Collections.sort requires to be Comparable, and then shown. An empty or null list shows
     * showHealthNext.
     */
    private void sortAndShowList(List table) {
        if (table != null && table.size() > 0) {
            Collections.sort(table);
            if (view != null) {
                ((HealthDataView) view).showHealthMore(table);
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showHealthNext();
            }
        }
    }

    private void onListFetchError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showHealthNext();
        }
    }

    private void onBloodError(Throwable h) {
        if (view != null) {
            ((HealthDataView) view).showHealthLoaded();
        }
    }

    private void onMenstrualError2(Throwable h) {
        LogUtils.debug(TAG,"requestMenstrual is null ");
        if (view != null) ((HealthDataView) view).showHealthWaiting();

    }

    /**
     * Result of queryMenstrualBetween. Any non-null list, even an empty one, goes to
     * showHealthSet; a null list and a thrown error both show showHealthWaiting.
     */
    private void showMenstrualData(List dataList) {
        if (dataList != null) {
            if (view != null) {
                LogUtils.debug(TAG,"requestMenstrual not null ");
                ((HealthDataView) view).showHealthSet(dataList);
            }
        } else {
            LogUtils.debug(TAG,"requestMenstrual is null ");
            if (view != null) ((HealthDataView) view).showHealthWaiting();
        }
    }

    /**
     * Error path of the config download in refreshDevice. It clears SettingsManager.isUpdating so
     * later calls do not keep waiting, and it shows no config.
     */
    private void onDiscoverError(Throwable t) {
        LogUtils.info(TAG,"request discover fail");
        SettingsManager.isUpdating = false;
        if (view != null) {
            ((HealthDataView) view).showAppConfig(null);
        }
    }

    /**
     * Result of loadBloodData. The first queried record and userId go to saveBloodData, and its
     * return value is what the view shows. An empty result shows showHealthLoaded.
     */
    private void showBloodData(int userId, List<BloodData> bloodDataList) {
        if(bloodDataList != null && bloodDataList.size() > 0) {
            if (view != null) {
                DataRepositoryView dataRepositoryView = (DataRepositoryView) repository;
                ((HealthDataView) view).showBloodData(dataRepositoryView.saveBloodData(bloodDataList.get(0), userId));
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showHealthLoaded();
            }
        }
    }

    /**
     * Result of uploadSportRecords. Records are flagged and saved only on success; unlike
     * onSportUploadResult, a failure saves nothing.
     */
    private void onSportUploaded(List remoteList, BaseEntity responseEntity) {
        if (responseEntity.isSuccess()) {
            for (SportDetailData sportDetailData : (List<SportDetailData>)remoteList) {
                sportDetailData.setUpload(true);
            }
            DataRepositoryView dataRepositoryView = (DataRepositoryView) repository;
            dataRepositoryView.saveSportList(remoteList);
        }
    }

    /**
     * retryCount grows by one for each request actually sent and is logged together with the
     * pending list.
     */
    private Publisher requestSportUpload(List allList, List pendingList) {
        String token = UserOperationManager.get().getToken();
        if (pendingList.size() > 0 && !TextUtils.isEmpty(token)) {
            allList.addAll(pendingList);
            retryCount++;
            LogUtils.debug("SportUpload", "count:" + retryCount + ",sportDetailDataList:" + pendingList);
            return ((DataRepositoryView) repository).uploadSportDetailList(token, pendingList);
        }
        return Flowable.just(new BaseEntity());
    }

    /**
     * Guard for uploadSleepRecords. It fills allList only when it sends, so onSleepUploaded flags
     * exactly those records.
     */
    private Publisher requestUpload(List allList, List pendingList) {
        String token = UserOperationManager.get().getToken();
        if (pendingList != null && pendingList.size() > 0 && !TextUtils.isEmpty(token)) {
            allList.addAll(pendingList);
            return ((DataRepositoryView) repository).uploadSleepList(token, pendingList);
        }
        return Flowable.just(new BaseEntity());
    }

    /**
     * Posts the last merged glucose record; nothing is posted for an empty or null list.
     */
    private static void postGlucoseEvent(List<GlucoseData> list) {
        if (list != null && list.size() > 0) {
            GlucoseData lastData = list.get(list.size() - 1);
            EventBus.getDefault().post(new EventMessage("receive_response_glucose_data", lastData));
        }
    }

    private static void postHeartEvent(List<HeartData> list) {
        if (list != null && list.size() > 0) {
            HeartData lastData = list.get(list.size() - 1);
            EventBus.getDefault().post(new EventMessage("receive_response_heart_data", lastData));
        }
    }

    /**
     * A successful response without data saves nothing and posts receive_qrcode_fail, as a failed
     * response does.
     */
    private void onQRCodeResult(int mid, int index, int type, String qrCodeText, String remark, BaseEntity entity) {
        if (entity.isSuccess()) {
            MyQRCodeResp resp = (MyQRCodeResp) entity.getData();
            if (resp != null) {
                // The saved code combines the server answer with the mid, index, type, text and
                // remark the caller passed to saveQRCode.
                QRCodeData qrCodeData = new QRCodeData(resp);
                qrCodeData.setMid(mid);
                qrCodeData.setIndex(index);
                qrCodeData.setType(type);
                qrCodeData.setQrCodeText(qrCodeText);
                qrCodeData.setRemark(remark);
                ((DataRepositoryView) repository).saveQRCode(qrCodeData);
                EventBus.getDefault().post(new EventMessage("receive_qrcode_success", qrCodeData));
            } else {
                EventBus.getDefault().post(new EventMessage("receive_qrcode_fail"));
            }
        } else {
            EventBus.getDefault().post(new EventMessage("receive_qrcode_fail"));
        }
    }

    private static void onQRCodeError(Throwable throwable) {
        throwable.printStackTrace();
        EventBus.getDefault().post(new EventMessage("receive_qrcode_fail"));
    }

    /**
     * Keeps only codes whose type appears in the user's QRCodeSetting list, and sets each kept
     * code's index to that type's position. For example, a type list [3, 1] gives a type-1 code
     * index 1. The kept codes are then sorted and shown.
     */
    private void filterQrCodeList(List<QRCodeData> list) {
        if (list != null && list.size() > 0) {
            int index;
            QRCodeSetting setting =  UserOperationManager.get().getQRCodeSetting();
            List<QRCodeData> dataList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                QRCodeData qrCodeData = list.get(i);
                // Without a setting, or with an empty type list, nothing is kept. The view still
                // gets showHealthMore with an empty list rather than showHealthNext.
                if (setting != null && setting.getList() != null &&
                        setting.getList().size() > 0
                ) {
                    index = setting.getList().indexOf(qrCodeData.getType());
                    if (index >= 0) {
                        qrCodeData.setIndex(index);
                        dataList.add(qrCodeData);
                    }
                }
            }

            Collections.sort(dataList);
            if (view != null) {
                ((HealthDataView) view).showHealthMore(dataList);
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showHealthNext();
            }
        }
    }

    /**
     * Result of queryDevicePlan. Success passes the adapter's device plan to setHealthIndex; code
     * 402 posts login_token_fail. Other failures and thrown errors show nothing.
     */
    private void handleDevicePlanResponse(BaseEntity entity) {

        if (entity.isSuccess()) {
            DeviceAdapterData responseData = (DeviceAdapterData) entity.getData();
            if (view != null) {
                ((HealthDataView) view).setHealthIndex(responseData.getDevicePlan());
            }
        } else {
            if (entity.getCode() == 402) {
                EventBus.getDefault().post(new EventMessage("login_token_fail"));
            }
        }
    }

    private void handleUserInfoResponse(BaseEntity entity) {

        // The password of the current local user is copied into the server copy before that copy
        // replaces the user and is saved under SERVER_USER_INFO, so a stored password survives the
        // refresh. A success without data shows showHealthIdle.
        if (entity.isSuccess()) {

            ServerUserInfo serverUserInfo = (ServerUserInfo) entity.getData();
            ServerUserInfo user = UserOperationManager.get().getServerUserInfo();

            if (serverUserInfo != null) {
                serverUserInfo.setPassword(user.getPassword());
                UserOperationManager.get().setServerUserInfo(serverUserInfo);
                SPUtils.put(context, SPUtils.SERVER_USER_INFO, new Gson().toJson(serverUserInfo));
                EventBus.getDefault().post(new EventMessage("receive_service_user_info"));
                if (view != null) {
                    ((HealthDataView) view).showHealthStop();
                }
            } else {
                if (view != null) {
                    ((HealthDataView) view).showHealthIdle();
                }
            }

        } else {
            // Code 402 posts login_token_fail and leaves the view alone. Other unsuccessful codes
            // show showHealthRetry, and thrown errors go to handleRequestError.
            if (entity.getCode() == 402) {
                EventBus.getDefault().post(new EventMessage("login_token_fail"));
            } else {
                if (view != null) {
                    ((HealthDataView) view).showHealthRetry();
                }
            }
        }
    }

    private void logGlucoseUpdateError(Throwable throwable) {
        String tag = getClass().getSimpleName();
        LogUtils.error(tag,"updateGlucoseData error = " + throwable.getMessage());
    }

    private void logHeartUpdateError(Throwable throwable) {
        String tag = getClass().getSimpleName();
        LogUtils.error(tag,"updateHeartData error = " + throwable.getMessage());
    }

    private static int compareHeartDetail(HeartDetailData first, HeartDetailData second) {
        return (int) (first.getTimestamp() - second.getTimestamp());
    }

    private static int compareOxygenDetail(OxygenDetailData first, OxygenDetailData second) {
        return (int) (first.getTimestamp() - second.getTimestamp());
    }

    // Merges the heart records from the server into the local list and remembers the latest update time
    private List mergeHeartData(BaseEntity entity, List localList) {
        // Pairing and validity rules follow mergeServerGlucose. The loop uses an iterator inside
        // while(true): running off the end of the local list creates a new record, and a match
        // merges into the existing one; both paths then break.
        if (entity.isSuccess()) {
            List serverList = (List) entity.getData();
            if (serverList != null && serverList.size() > 0) {
                long latestTime = 0L;
                String latestUpdateTime = "";
                for (ServerHeartBean bean : (List<ServerHeartBean>) serverList) {
                    LogUtils.info(TAG, bean.toString());
                    long previousTime;
                    if (bean.getAvg() > 0 && bean.getMax() > 0 && bean.getMin() > 0) {
                        Iterator iterator = localList.iterator();
                        while (true) {
                            if (!iterator.hasNext()) {
                                previousTime = latestTime;
                                HeartData heartData = new HeartData();
                                heartData.setMid(bean.getUid());
                                heartData.setMacAddress("");
                                heartData.setAvgHeart(bean.getAvg());
                                heartData.setMaxHeart(bean.getMax());
                                heartData.setMinHeart(bean.getMin());
                                heartData.setHeartRate(bean.getAvg());
                                heartData.setDateTimes(bean.getDateTime());
                                heartData.setTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));
                                heartData.setDetailTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));
                                heartData.setUpload(true);
                                // A new heart record keeps every detail entry without filtering;
                                // each value|time pair is parsed as it comes.
                                List<HeartDetailData> detailList = new ArrayList<>();
                                String details = bean.getDetails();
                                if (!TextUtils.isEmpty(details)) {
                                    String[] items = details.split(",");
                                    for (String item : items) {
                                        String[] parts = item.split("\\|");
                                        int heart = Integer.parseInt(parts[0]);
                                        String dateTime = parts[1];
                                        HeartDetailData detail = new HeartDetailData();
                                        detail.setHeart(heart);
                                        detail.setDateTimes(dateTime);
                                        detail.setTimestamp(DateUtils.formatToTimestamp(dateTime, "yyyy-MM-dd HH:mm:ss"));
                                        detail.setDetailTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));
                                        detail.setUpload(true);
                                        detailList.add(detail);
                                    }
                                }
                                heartData.setHeartDetails(detailList);
                                localList.add(heartData);
                                break;
                            }
                            HeartData heartData = (HeartData) iterator.next();
                            if (!bean.getDateTime().equals(heartData.getDateTimes()) || bean.getUid() != heartData.getMid()) {
                                continue;
                            }
                            String details = bean.getDetails();
                            if (!TextUtils.isEmpty(details)) {
                                List<HeartDetailData> heartDetails = heartData.getHeartDetails();
                                String[] items = details.split(",");
                                int length = items.length;
                                int index = 0;
                                while (index < length) {
                                    String[] parts = items[index].split("\\|");
                                    int heart = Integer.parseInt(parts[0]);
                                    String dateTime = parts[1];
                                    // An optional third |-separated field is the detail status,
                                    // and only newly added details store it. For example,
                                    // 72|<time>|1 gives status 1, while 72|<time> gives 0.
                                    int status = parts.length >= 3 ? Integer.parseInt(parts[2]) : 0;
                                    Iterator<HeartDetailData> detailIterator = heartDetails.iterator();
                                    // The first stored detail with the same time stops the search
                                    // and is flagged as uploaded when its value also matches. If
                                    // no detail matches, a new one is appended. Either way, index
                                    // advances once per server entry.
                                    while (true) {
                                        if (detailIterator.hasNext()) {
                                            HeartDetailData detail = detailIterator.next();
                                            if (!detail.getDateTimes().equals(dateTime)) {
                                                continue;
                                            }
                                            if (detail.getHeart() == heart) {
                                                detail.setUpload(true);
                                            }
                                        } else {
                                            HeartDetailData detail = new HeartDetailData();
                                            detail.setHeart(heart);
                                            detail.setDateTimes(dateTime);
                                            detail.setTimestamp(DateUtils.formatToTimestamp(dateTime, "yyyy-MM-dd HH:mm:ss"));
                                            detail.setDetailTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));
                                            detail.setStatus(status);
                                            detail.setUpload(true);
                                            heartDetails.add(detail);
                                        }
                                        index++;
                                        break;
                                    }
                                }
                                previousTime = latestTime;
                                Collections.sort(heartDetails, (first, second) -> compareHeartDetail(first, second));
                                // Summary recomputed as for glucose; for example, 60, 80 and 70
                                // give minimum 60, maximum 80 and average 210 / 3 = 70. Here the
                                // average replaces avgHeart only; heartRate keeps its old value.
                                int min = 0;
                                int max = 0;
                                int sum = 0;
                                for (int j = 0; j < heartDetails.size(); j++) {
                                    int value = heartDetails.get(j).getHeart();
                                    if (j == 0 || min > value) {
                                        min = value;
                                    }
                                    if (max < value) {
                                        max = value;
                                    }
                                    sum += value;
                                }
                                if (min > 0) {
                                    heartData.setMinHeart(min);
                                }
                                if (max > 0) {
                                    heartData.setMaxHeart(max);
                                }
                                heartData.setAvgHeart(heartDetails.size() > 0 ? sum / heartDetails.size() : 0);
                                heartData.setHeartDetails(heartDetails);
                            } else {
                                previousTime = latestTime;
                            }
                            break;
                        }
                        // previousTime holds the running maximum from before this record. If the
                        // new update time is larger, it stays as the maximum and its string is
                        // kept; otherwise latestTime is restored from previousTime below. For
                        // example, update times 5, 9 and 7 leave latestTime at 9 with the second
                        // record's string.
                        latestTime = DateUtils.dateTimeToTimestamp(bean.getUpdateTime());
                        if (previousTime < latestTime) {
                            latestUpdateTime = bean.getUpdateTime();
                            continue;
                        }
                    } else {
                        previousTime = latestTime;
                    }
                    latestTime = previousTime;
                }
                if (!TextUtils.isEmpty(latestUpdateTime)) {
                    SPUtils.put(context, "heart_updateTimes", latestUpdateTime);
                    SPUtils.put(context, "heart_updateTimes2", latestTime);
                }
            }
        } else if (entity.getCode() == 402) {
            EventBus.getDefault().post(new EventMessage("login_token_fail"));
        }
        return localList;
    }

    // Merges the oxygen records from the server into the local list and remembers the latest update time
    private List mergeOxygenData(BaseEntity entity, List localList) {
        // Same structure as mergeHeartData, for oxygen. Records pair on date plus uid, matching
        // details are flagged, missing ones are appended, and max, min and average are recomputed;
        // average starts at 0 on every pass.
        if (entity.isSuccess()) {
            List serverList = (List) entity.getData();
            if (serverList != null && serverList.size() > 0) {
                String latestUpdateTime = "";
                long latestTime = 0L;
                for (ServerOxygenBean bean : (List<ServerOxygenBean>) serverList) {
                    if (bean.getAvg() > 0 && bean.getMax() > 0 && bean.getMin() > 0) {
                        Iterator iterator = localList.iterator();
                        while (true) {
                            boolean hasNext = iterator.hasNext();
                            int average = 0;
                            if (!hasNext) {
                                OxygenData oxygenData = new OxygenData();
                                oxygenData.setMid(bean.getUid());
                                oxygenData.setMacAddress("");
                                oxygenData.setMaxOxygen(bean.getMax());
                                oxygenData.setMinOxygen(bean.getMin());
                                oxygenData.setOxygen(bean.getAvg());
                                oxygenData.setAvgOxygen(bean.getAvg());
                                oxygenData.setDateTimes(bean.getDateTime());
                                oxygenData.setTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));
                                oxygenData.setOxygenDetailTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));
                                oxygenData.setUpload(true);
                                List<OxygenDetailData> detailList = new ArrayList<>();
                                String details = bean.getDetails();
                                if (!TextUtils.isEmpty(details)) {
                                    String[] items = details.split(",");
                                    for (String item : items) {
                                        String[] parts = item.split("\\|");
                                        int oxygen = Integer.parseInt(parts[0]);
                                        String dateTime = parts[1];
                                        // only entries that carry both date and time
                                        if (dateTime.contains(" ")) {
                                            OxygenDetailData detail = new OxygenDetailData();
                                            detail.setOxygen(oxygen);
                                            detail.setDateTimes(dateTime);
                                            detail.setTimestamp(DateUtils.formatToTimestamp(dateTime, "yyyy-MM-dd HH:mm:ss"));
                                            detail.setOxygenDetailTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));
                                            detail.setUpload(true);
                                            // Entries whose timestamp does not parse above zero
                                            // are dropped from new records. Details appended to an
                                            // existing record get no such check.
                                            if (detail.getTimestamp() > 0L) {
                                                detailList.add(detail);
                                            }
                                        }
                                    }
                                }
                                oxygenData.setOxygenDetailDataList(detailList);
                                localList.add(oxygenData);
                                break;
                            }
                            OxygenData oxygenData = (OxygenData) iterator.next();
                            if (!bean.getDateTime().equals(oxygenData.getDateTimes()) || bean.getUid() != oxygenData.getMid()) {
                                continue;
                            }
                            String details = bean.getDetails();
                            if (!TextUtils.isEmpty(details)) {
                                List<OxygenDetailData> detailList = oxygenData.getOxygenDetailDataList();
                                String[] items = details.split(",");
                                int length = items.length;
                                int index = 0;
                                while (index < length) {
                                    String[] parts = items[index].split("\\|");
                                    int oxygen = Integer.parseInt(parts[0]);
                                    String dateTime = parts[1];
                                    Iterator<OxygenDetailData> detailIterator = detailList.iterator();
                                    while (true) {
                                        if (detailIterator.hasNext()) {
                                            OxygenDetailData detail = detailIterator.next();
                                            if (!detail.getDateTimes().equals(dateTime)) {
                                                continue;
                                            }
                                            if (detail.getOxygen() == oxygen) {
                                                detail.setUpload(true);
                                            }
                                        } else {
                                            OxygenDetailData detail = new OxygenDetailData();
                                            detail.setOxygen(oxygen);
                                            detail.setDateTimes(dateTime);
                                            detail.setTimestamp(DateUtils.formatToTimestamp(dateTime, "yyyy-MM-dd HH:mm:ss"));
                                            detail.setOxygenDetailTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));
                                            detail.setUpload(true);
                                            detailList.add(detail);
                                        }
                                        index++;
                                        break;
                                    }
                                }
                                Collections.sort(detailList, (first, second) -> compareOxygenDetail(first, second));
                                int max = 0;
                                int min = 0;
                                int sum = 0;
                                for (int j = 0; j < detailList.size(); j++) {
                                    int value = detailList.get(j).getOxygen();
                                    if (j == 0 || min > value) {
                                        min = value;
                                    }
                                    if (max < value) {
                                        max = value;
                                    }
                                    sum += value;
                                }
                                if (max > 0) {
                                    oxygenData.setMaxOxygen(max);
                                }
                                if (min > 0) {
                                    oxygenData.setMinOxygen(min);
                                }
                                if (detailList.size() > 0) {
                                    average = sum / detailList.size();
                                }
                                oxygenData.setOxygen(average);
                                oxygenData.setAvgOxygen(sum / detailList.size());
                                oxygenData.setOxygenDetailDataList(detailList);
                            }
                            break;
                        }
                        // Here the running maximum is simple: latestTime only moves forward, so
                        // update times 5, 9 and 7 end at 9.
                        long updateTime = DateUtils.dateTimeToTimestamp(bean.getUpdateTime());
                        if (latestTime < updateTime) {
                            latestUpdateTime = bean.getUpdateTime();
                            latestTime = updateTime;
                        }
                    }
                }
                if (!TextUtils.isEmpty(latestUpdateTime)) {
                    SPUtils.put(context, "oxygen_updateTimes", latestUpdateTime);
                    SPUtils.put(context, "oxygen_updateTimes2", latestTime);
                }
            }
        } else if (entity.getCode() == 402) {
            EventBus.getDefault().post(new EventMessage("login_token_fail"));
        }
        return localList;
    }

    /**
     * Error path of requestUserInfo.
     */
    private void handleRequestError(Throwable e) {
        if (view != null) {
            ((HealthDataView) view).showHealthError();
        }
    }

    /**
     * Result of loadLatestOxygen. The first queried record goes to saveOxygenData and what that
     * returns is shown; an empty result shows showOxygenEmpty.
     */
    private void showOxygenResult(int index, List list) {
        if (list != null && list.size() > 0) {
            if (view != null) {
                ((HealthDataView) view).showOxygenData(((DataRepositoryView) repository).saveOxygenData((OxygenData) list.get(0)));
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showOxygenEmpty();
            }
        }
    }

    private void saveReceivedOxygenData(List list) {
        ((DataRepositoryView) repository).saveOxygenList(list);
    }

    /**
     * Result of uploadSportList. On success every record is flagged first; the list is saved in
     * both cases, so after a failure the records are written as the caller passed them.
     */
    private void onSportUploadResult(List dataList, BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            for (SportDetailData sportDetailData : (List<SportDetailData>) dataList) {
                sportDetailData.setUpload(true);
            }
            ((DataRepositoryView) repository).saveSportList(dataList);
        } else {
            ((DataRepositoryView) repository).saveSportList(dataList);
        }
    }

    /**
     * Result of showDeviceSummary. A success passes the returned string together with the two
     * request arguments to showHealthTriple; a failure only logs the code.
     */
    private void updateAuthInfo(String userId, String password, BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            if (view != null) {
                ((HealthDataView) view).showHealthTriple((String) baseEntity.getData(), userId, password);
            }
        } else {
            AppUtils.printLog("Response error code:" + baseEntity.getCode());
        }
    }

    private void onOxygenResult(BaseEntity entity) {
        // Only a successful response reaches the view; the error path is onOxygenError.
        if (entity.isSuccess() && view != null) {
            ((HealthDataView) view).showHealthItems((List) entity.getData());
        }
    }

    private void onOxygenQueryError(Throwable e) {
        if (view != null) {
            ((HealthDataView) view).showOxygenEmpty();
        }
    }

    private static void postOxygenDataEvent(List list) {
        if (list != null && list.size() > 0) {
            OxygenData oxygenData = (OxygenData) list.get(list.size() - 1);
            EventBus.getDefault().post(new EventMessage("receive_response_oxygen_data", oxygenData));
        }
    }

    /**
     * A thrown error in uploadSportList still saves the records unchanged, as the failure branch
     * of onSportUploadResult does.
     */
    private void onSportUploadError(List dataList, Throwable t) {
        ((DataRepositoryView) repository).saveSportList(dataList);
    }

    private static void onAuthInfoError(Throwable e) {
        AppUtils.printLog("airoha/auth/getAuthInfo:" + e.getMessage());
    }

    /**
     * Result of loadLatestGlucose. The first record's details are loaded through
     * loadGlucoseDetails and shown.
     */
    private void showGlucoseResult(int index, List list) {
        if (list != null && list.size() > 0) {
            if (view != null) {
                ((HealthDataView) view).showGlucoseData(((DataRepositoryView) repository).loadGlucoseDetails((GlucoseData) list.get(0)));
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showGlucoseEmpty();
            }
        }
    }

    private void onUpdateOxygenError(Throwable e) {
        LogUtils.e(getClass().getSimpleName(), "updateOxygenData error = " + e.getMessage());
    }

    /**
     * Guard for uploadStepRecords; mids holds the step records returned by queryUnuploadedSteps.
     */
    private Publisher prepareStepUpload(List dataList, List mids) {
        String authorization = UserOperationManager.get().getToken();
        if (mids.size() > 0 && !TextUtils.isEmpty(authorization)) {
            dataList.addAll(mids);
            return ((DataRepositoryView) repository).uploadStepDataList(authorization, mids);
        }
        return Flowable.just(new BaseEntity());
    }

    /**
     * Result of showDeviceUnpaired. Success passes the MensturalHistory2 data to the view;
     * failures, and thrown errors of both this request and loadRecord, show the empty state.
     */
    private void onMenstrualHistoryResult(BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            MensturalHistory2 history = (MensturalHistory2) baseEntity.getData();
            if (view != null) {
                ((HealthDataView) view).showMenstrualHistory(history);
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showMenstrualHistoryEmpty();
            }
        }
    }

    private void onGlucoseQueryError(Throwable e) {
        if (view != null) {
            ((HealthDataView) view).showGlucoseEmpty();
        }
    }

    /**
     * Used by requestPhonePasswordReset. After a successful reset the user is logged in by phone
     * with the new password.
     */
    private void handleEmailRegisterResult(String email, String password, BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            requestPhoneLogin(email, password);
        } else if (view != null) {
            if (baseEntity.getCode() == 2) {
                ((HealthDataView) view).showRegisterError(context.getString(StringResourceIds.string_incorrect_email_format));
            } else if (baseEntity.getCode() == 3) {
                ((HealthDataView) view).showRegisterError(context.getString(StringResourceIds.string_email_already_exists));
            } else if (baseEntity.getCode() == 4) {
                ((HealthDataView) view).showRegisterError(context.getString(StringResourceIds.string_email_does_not_exists));
            } else if (baseEntity.getCode() == 5) {
                ((HealthDataView) view).showRegisterError(context.getString(StringResourceIds.string_user_already_exists));
            } else if (baseEntity.getCode() == 6) {
                ((HealthDataView) view).showRegisterError(context.getString(StringResourceIds.string_user_does_not_exists));
            } else if (baseEntity.getCode() == 7) {
                ((HealthDataView) view).showRegisterError(context.getString(StringResourceIds.string_verification_code_time_out));
            } else if (baseEntity.getCode() == 8) {
                ((HealthDataView) view).showRegisterError(context.getString(StringResourceIds.string_verification_code_error));
            } else {
                ((HealthDataView) view).showRegisterError(context.getString(StringResourceIds.string_register_fail));
            }
        }
    }

    private void onStepUploadResult(List dataList, BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            for (StepData stepData : (List<StepData>) dataList) {
                stepData.setUpload(true);
            }
            ((DataRepositoryView) repository).saveStepDataList(dataList);
        }
    }

    private void onMenstrualHistoryError(Throwable e) {
        if (view != null) {
            ((HealthDataView) view).showMenstrualHistoryEmpty();
        }
    }

    /**
     * Result of showDeviceHeader. The first record's details are loaded and shown as a summary.
     */
    private void showGlucoseSummaryResult(List list) {
        if (list != null && list.size() > 0) {
            if (view != null) {
                ((HealthDataView) view).showGlucoseSummary(((DataRepositoryView) repository).loadGlucoseDetails((GlucoseData) list.get(0)));
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showGlucoseEmpty();
            }
        }
    }

    private void handleEmailRegisterError(Throwable e) {
        if (view != null) {
            ((HealthDataView) view).showRegisterError(context.getString(StringResourceIds.string_update_password_fail));
        }
    }

    private static void ignoreStepUploadError(Throwable e) {
    }

    /**
     * Result of requestServerMedals. Success shows the list; failure only logs its code.
     */
    private void handleListResult(BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            if (view != null) {
                ((HealthDataView) view).showResultList((List) baseEntity.getData());
            }
        } else {
            AppUtils.printLog("Response error code:" + baseEntity.getCode());
        }
    }

    private void onGlucoseSummaryError(Throwable e) {
        if (view != null) {
            ((HealthDataView) view).showGlucoseEmpty();
        }
    }

    /**
     * Used by requestEmailPasswordReset. A successful reset logs in by email; the parameters named
     * phone and countryCode receive the email and the new password.
     */
    private void handleRegisterResult(String phone, String countryCode, BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            requestEmailLogin(phone, countryCode);
        } else if (view != null) {
            if (baseEntity.getCode() == 2) {
                ((HealthDataView) view).showRegisterError(context.getString(StringResourceIds.string_incorrect_email_format));
            } else if (baseEntity.getCode() == 3) {
                ((HealthDataView) view).showRegisterError(context.getString(StringResourceIds.string_email_already_exists));
            } else if (baseEntity.getCode() == 4) {
                ((HealthDataView) view).showRegisterError(context.getString(StringResourceIds.string_email_does_not_exists));
            } else if (baseEntity.getCode() == 5) {
                ((HealthDataView) view).showRegisterError(context.getString(StringResourceIds.string_user_already_exists));
            } else if (baseEntity.getCode() == 6) {
                ((HealthDataView) view).showRegisterError(context.getString(StringResourceIds.string_user_does_not_exists));
            } else if (baseEntity.getCode() == 7) {
                ((HealthDataView) view).showRegisterError(context.getString(StringResourceIds.string_verification_code_time_out));
            } else if (baseEntity.getCode() == 8) {
                ((HealthDataView) view).showRegisterError(context.getString(StringResourceIds.string_verification_code_error));
            } else {
                ((HealthDataView) view).showRegisterError(context.getString(StringResourceIds.string_register_fail));
            }
        }
    }

    private Publisher prepareTemperatureUpload(List dataList, List mids) {
        String authorization = UserOperationManager.get().getToken();
        if (mids != null && mids.size() > 0 && !TextUtils.isEmpty(authorization)) {
            dataList.addAll(mids);
            return ((DataRepositoryView) repository).uploadTemperatureList(authorization, mids);
        }
        return Flowable.just(new BaseEntity());
    }

    /**
     * Static accessors give code in this package access to the private counter of any presenter
     * instance.
     */
    static int getCounter(BluetoothDataPresenter presenter) {
        return presenter.counter;
    }

    private static void logListError(Throwable e) {
        AppUtils.printLog(e.getMessage());
    }

    /**
     * Result of loadLatestHeart. Unlike the oxygen and glucose variants, index is passed to
     * loadHeartDetails together with the first record.
     */
    private void showHeartResult(int index, List list) {
        if (list != null && list.size() > 0) {
            if (view != null) {
                ((HealthDataView) view).showHeartData(((DataRepositoryView) repository).loadHeartDetails((HeartData) list.get(0), index));
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showHeartEmpty();
            }
        }
    }

    private void handleRegisterError(Throwable e) {
        if (view != null) {
            ((HealthDataView) view).showRegisterError(context.getString(StringResourceIds.string_update_password_fail));
        }
    }

    private void onTemperatureUploadResult(List dataList, BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            for (TemperatureData temperatureData : (List<TemperatureData>) dataList) {
                temperatureData.setUpload(true);
            }
            ((DataRepositoryView) repository).saveTemperatureList(dataList);
        }
    }

    static void setCounter(BluetoothDataPresenter presenter, int counter) {
        presenter.counter = counter;
    }

    /**
     * Result of loadEcgReports. The last element of the query result is shown, not the first as in
     * the other loaders.
     */
    private void showEcgReportResult(List list) {
        if (list != null && list.size() > 0) {
            if (view != null) {
                ((HealthDataView) view).showEcgReport2((EcgReportData) list.get(list.size() - 1));
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showEcgEmpty();
            }
        }
    }

    private void onHeartQueryError(Throwable e) {
        if (view != null) {
            ((HealthDataView) view).showHeartEmpty();
        }
    }

    /**
     * Builds one QRCodeData per server entry for the current uid, copying text, checksum, size,
     * type, remark and image buffer, then saves them all in one call. An unsuccessful response
     * saves nothing.
     */
    private void handleMyQrCodes(BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            List respList = (List) baseEntity.getData();
            List qrCodeDataList = new ArrayList<>();
            for (MyQRCodeResp resp : (List<MyQRCodeResp>) respList) {
                QRCodeData qrCodeData = new QRCodeData();
                qrCodeData.setQrCodeText(resp.getQrCodeText());
                qrCodeData.setMid(UserOperationManager.get().getUid());
                qrCodeData.setChecksum(resp.getCheckSum());
                qrCodeData.setWidth(resp.getWidth());
                qrCodeData.setHeight(resp.getHeight());
                qrCodeData.setType(resp.getType());
                qrCodeData.setRemark(resp.getRemark());
                qrCodeData.setData(resp.getBuffer());
                qrCodeDataList.add(qrCodeData);
            }
            ((DataRepositoryView) repository).saveQrCodeList(qrCodeDataList);
        }
    }

    private static void ignoreTemperatureUploadError(Throwable e) {
    }

    static String getTag() {
        return TAG;
    }

    private void onEcgReportError(Throwable e) {
        if (view != null) {
            ((HealthDataView) view).showEcgEmpty();
        }
    }

    /**
     * Result of loadOxygenSummary. Same as showOxygenResult, but shown through showOxygenSummary.
     */
    private void showOxygenSummaryResult(List list) {
        if (list != null && list.size() > 0) {
            if (view != null) {
                ((HealthDataView) view).showOxygenSummary(((DataRepositoryView) repository).saveOxygenData((OxygenData) list.get(0)));
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showOxygenEmpty();
            }
        }
    }

    private static void ignoreQrCodeError(Throwable e) {
    }

    private void handleQRCode(QRCodeResp resp) {
        if (view != null) {
            if (!resp.isValid()) {
                ((HealthDataView) view).showQRCode(resp);
            } else {
                ((HealthDataView) view).showHealthSelect();
            }
        }
    }

    private void onOxygenSummaryError(Throwable e) {
        if (view != null) {
            ((HealthDataView) view).showOxygenEmpty();
        }
    }

    // Merges the server's sleep records into the local list and remembers the latest update time.
    private List mergeServerSleepData(BaseEntity baseEntity, List list) {
        // Pairs server sleep records with local ones on the date string alone, without comparing
        // uid. A paired record is overwritten field by field rather than merged.
        if (baseEntity.isSuccess()) {
            List serverList = (List) baseEntity.getData();
            if (serverList != null && serverList.size() > 0) {
                long latestTimestamp = 0L;
                String latestUpdateTime = "";
                for (ServerSleepBean serverSleepBean : (List<ServerSleepBean>) serverList) {
                    LogUtils.i(TAG, "serverSleepBean = " + serverSleepBean.toString());
                    Iterator iterator = list.iterator();
                    SleepData sleepData;
                    // The do/while finds the first local record with the same date. When none
                    // matches, sleepData stays null, which marks the record as new.
                    do {
                        if (!iterator.hasNext()) {
                            sleepData = null;
                            break;
                        }
                        sleepData = (SleepData) iterator.next();
                    } while (!serverSleepBean.getDateTime().equals(sleepData.getDateTimes()));
                    boolean isNewSleep = sleepData == null;
                    if (sleepData == null) {
                        sleepData = new SleepData();
                        sleepData.setMacAddress("");
                    }
                    sleepData.setMid(serverSleepBean.getUid());
                    String fallSleepTime = serverSleepBean.getFallSleepTime();
                    String awakeTime = serverSleepBean.getAwakeTime();
                    // Times with 16 characters, in the form yyyy-MM-dd HH:mm, get :00 appended to
                    // reach the 19-character yyyy-MM-dd HH:mm:ss form used for parsing elsewhere.
                    if (fallSleepTime != null && fallSleepTime.length() == 16) {
                        fallSleepTime = fallSleepTime + ":00";
                    }
                    if (awakeTime != null && awakeTime.length() == 16) {
                        awakeTime = awakeTime + ":00";
                    }
                    sleepData.setFallSleepTime(fallSleepTime);
                    sleepData.setAwakeTime(awakeTime);
                    sleepData.setLightSleepDuration(serverSleepBean.getLightDuration());
                    sleepData.setDeepSleepDuration(serverSleepBean.getDeepDuration());
                    sleepData.setAwakeDuration(serverSleepBean.getAwakeDuration());
                    sleepData.setAwakeCount(serverSleepBean.getAwakeCount());
                    sleepData.setDateTimes(serverSleepBean.getDateTime());
                    sleepData.setTimestamp(DateUtils.dateToTimestamp(serverSleepBean.getDateTime()));
                    // Total sleep is light plus deep; the awake duration is stored separately and
                    // not added. For example, 200 light and 100 deep with 30 awake gives a total
                    // of 300.
                    sleepData.setTotalSleepDuration(serverSleepBean.getLightDuration() + serverSleepBean.getDeepDuration());
                    sleepData.setSleepDetailTimestamp(DateUtils.dateToTimestamp(serverSleepBean.getDateTime()));
                    sleepData.setUpload(true);
                    // Details are rebuilt from the server's JSON array on every sync and replace
                    // whatever details the local record had. An empty details string leaves the
                    // record with no details.
                    List<SleepDetailData> sleepDetails = new ArrayList<>();
                    String details = serverSleepBean.getDetails();
                    if (!TextUtils.isEmpty(details)) {
                        List detailBeans = (List) new Gson().fromJson(details, new TypeToken<List<ServerSleepDetailBean>>() {
                        }.getType());
                        if (detailBeans != null && detailBeans.size() > 0) {
                            for (ServerSleepDetailBean detailBean : (List<ServerSleepDetailBean>) detailBeans) {
                                LogUtils.i(TAG, "sleepDetailBean = " + detailBean.toString());
                                SleepDetailData sleepDetailData = new SleepDetailData();
                                sleepDetailData.setEndDateTimes(detailBean.getEndTime());
                                sleepDetailData.setBeginDateTimes(detailBean.getBeginTime());
                                sleepDetailData.setBeginTime(DateUtils.parseTimestamp(detailBean.getBeginTime(), "yyyy-MM-dd HH:mm:ss"));
                                sleepDetailData.setEndTime(DateUtils.parseTimestamp(detailBean.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
                                sleepDetailData.setSleepBeginMode(detailBean.getSleepMode());
                                sleepDetailData.setSleepDuration(detailBean.getSleepDuration());
                                sleepDetailData.setSleepDetailTimestamp(DateUtils.dateToTimestamp(serverSleepBean.getDateTime()));
                                sleepDetailData.setUpload(true);
                                sleepDetails.add(sleepDetailData);
                            }
                        }
                    }
                    sleepData.setSleepDetails(sleepDetails);
                    LogUtils.i(TAG, "needSaveSleepData = " + sleepData.toString());
                    // Only new records are appended; paired ones were changed in place and are
                    // already in the list.
                    if (isNewSleep) {
                        list.add(sleepData);
                    }
                    // Unlike blood and glucose, every server record moves the sleep watermark,
                    // whatever its values.
                    long updateTimestamp = DateUtils.dateTimeToTimestamp(serverSleepBean.getUpdateTime());
                    if (latestTimestamp < updateTimestamp) {
                        latestUpdateTime = serverSleepBean.getUpdateTime();
                        latestTimestamp = updateTimestamp;
                    }
                }
                if (!TextUtils.isEmpty(latestUpdateTime)) {
                    SPUtils.put(context, "sleep_updateTimes", latestUpdateTime);
                    SPUtils.put(context, "sleep_updateTimes2", latestTimestamp);
                }
            }
        } else if (baseEntity.getCode() == 402) {
            EventBus.getDefault().post(new EventMessage("login_token_fail"));
        }
        return list;
    }

    /**
     * Maps a failed login's code to a message; all login result handlers share it. Codes 2 to 9
     * and 24 have their own texts, for example 9 the password error; any other code shows the
     * generic login failure.
     */
    private void showLoginError(BaseEntity baseEntity) {
        if (view != null) {
            int code = baseEntity.getCode();
            switch (code) {
                case 24:
                    ((HealthDataView) view).showLoginFailed(context.getString(StringResourceIds.app_phone_not_register));
                    break;
                case 2:
                    ((HealthDataView) view).showLoginFailed(context.getString(StringResourceIds.string_incorrect_email_format));
                    break;
                case 3:
                    ((HealthDataView) view).showLoginFailed(context.getString(StringResourceIds.string_email_already_exists));
                    break;
                case 4:
                    ((HealthDataView) view).showLoginFailed(context.getString(StringResourceIds.string_email_does_not_exists));
                    break;
                case 5:
                    ((HealthDataView) view).showLoginFailed(context.getString(StringResourceIds.string_user_already_exists));
                    break;
                case 6:
                    ((HealthDataView) view).showLoginFailed(context.getString(StringResourceIds.string_user_does_not_exists));
                    break;
                case 7:
                    ((HealthDataView) view).showLoginFailed(context.getString(StringResourceIds.string_verification_code_time_out));
                    break;
                case 8:
                    ((HealthDataView) view).showLoginFailed(context.getString(StringResourceIds.string_verification_code_error));
                    break;
                case 9:
                    ((HealthDataView) view).showLoginFailed(context.getString(StringResourceIds.string_password_error));
                    break;
                default:
                    ((HealthDataView) view).showLoginFailed(context.getString(StringResourceIds.string_login_fail));
                    break;
            }
        }
    }

    /**
     * Error path of parseScannedQRCode. It shows showHealthSelect, one of the two branches of
     * handleQRCode, and logs the message.
     */
    private void handleQRCodeError(Throwable e) {
        if (view != null) {
            ((HealthDataView) view).showHealthSelect();
        }
        LogUtils.e(getClass().getSimpleName(), "handleQRCode error = " + e.getMessage());
    }

    /**
     * Result of loadLatestSleep. The first record's details are loaded and shown.
     */
    private void showSleepResult(List list) {
        if (list != null && list.size() > 0) {
            if (view != null) {
                ((HealthDataView) view).showSleepData(((DataRepositoryView) repository).loadSleepDetails((SleepData) list.get(0)));
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showSleepEmpty();
            }
        }
    }

    private void saveReceivedSleepData(List list) {
        ((DataRepositoryView) repository).saveSleepList(list);
    }

    /**
     * Shared by showDeviceKey and showDeviceChecking. A successful result becomes the current user
     * and is saved under KEY_USER_INFO; a failure shows the mapped error and falls back to the
     * cached user.
     */
    private void onAnonymousLoginResult(BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            ServerUserInfo serverUserInfo = (ServerUserInfo) baseEntity.getData();
            LogUtils.i(getClass().getSimpleName(), "anonymously server user data = " + serverUserInfo.toString());
            UserOperationManager.get().setServerUserInfo(serverUserInfo);
            SPUtils.put(context, SPUtils.KEY_USER_INFO, new Gson().toJson(serverUserInfo));
            if (view != null) {
                ((HealthDataView) view).showLoginSuccess();
            }
            EventBus.getDefault().post(new EventMessage("login_success"));
        } else {
            showLoginError(baseEntity);
            String userInfoJson = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
            if (!TextUtils.isEmpty(userInfoJson)) {
                ServerUserInfo serverUserInfo = new Gson().fromJson(userInfoJson, ServerUserInfo.class);
                UserOperationManager.get().setServerUserInfo(serverUserInfo);
                EventBus.getDefault().post(new EventMessage("login_fail"));
            }
        }
    }

    private void onSleepQueryError(Throwable e) {
        if (view != null) {
            ((HealthDataView) view).showSleepEmpty();
        }
    }

    private static void postSleepDataEvent(List list) {
        if (list != null && list.size() > 0) {
            SleepData sleepData = (SleepData) list.get(list.size() - 1);
            EventBus.getDefault().post(new EventMessage("receive_response_sleep_data", sleepData));
        }
    }

    private void showSportDetailResult(List list) {
        if (list != null && list.size() > 0) {
            if (view != null) {
                ((HealthDataView) view).showSportDetail((SportDetailData) list.get(0));
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showSportEmpty();
            }
        }
    }

    private void onUpdateSleepError(Throwable e) {
        LogUtils.e(getClass().getSimpleName(), "updateSleepData error = " + e.getMessage());
    }

    /**
     * Result of requestEmailLogin. Email and password are written into the returned user before it
     * is stored, so the saved profile holds the credentials used to log in.
     */
    private void onEmailLoginResult(String email, String password, BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            ServerUserInfo serverUserInfo = (ServerUserInfo) baseEntity.getData();
            serverUserInfo.setEmail(email);
            serverUserInfo.setPassword(password);
            LogUtils.i(getClass().getSimpleName(), "email server user data = " + serverUserInfo.toString());
            UserOperationManager.get().setServerUserInfo(serverUserInfo);
            SPUtils.put(context, SPUtils.KEY_USER_INFO, new Gson().toJson(serverUserInfo));
            if (view != null) {
                ((HealthDataView) view).showLoginSuccess();
            }
            EventBus.getDefault().post(new EventMessage("login_success"));
        } else {
            showLoginError(baseEntity);
            String userInfoJson = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
            if (!TextUtils.isEmpty(userInfoJson)) {
                ServerUserInfo serverUserInfo = new Gson().fromJson(userInfoJson, ServerUserInfo.class);
                UserOperationManager.get().setServerUserInfo(serverUserInfo);
                EventBus.getDefault().post(new EventMessage("login_fail"));
            }
        }
    }

    private void onSportDetailError(Throwable e) {
        if (view != null) {
            ((HealthDataView) view).showSportEmpty();
        }
    }

    /**
     * Posts only the first record whose date string equals today's DateUtils.formatDate value. If
     * the merge returned nothing for today, no event is sent.
     */
    private static void postTodayStepData(List list) {
        StepData stepData;
        if (list != null && list.size() > 0) {
            String curDateTime = DateUtils.formatDate(new Date());
            Iterator it = list.iterator();
            while (it.hasNext()) {
                stepData = (StepData) it.next();
                if (stepData.getDateTimes().equals(curDateTime)) {
                    LogUtils.info(TAG, "today stepData  = " + stepData.toString());
                    EventBus.getDefault().post(new EventMessage("receive_response_step_data", stepData));
                    break;
                }
            }
        }
    }

    /**
     * Result of requestGoogleTokenLogin. The user is saved under SPUtils.USER_INFO and the
     * googleId from the returned user under google_id, in one edit; a failure restores the user
     * from the same USER_INFO key.
     */
    private void onGoogleLogin(BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            ServerUserInfo serverUserInfo = (ServerUserInfo) baseEntity.getData();
            LogUtils.info(this.getClass().getSimpleName(), "google server user data = " + serverUserInfo.toString());
            UserOperationManager.get().setServerUserInfo(serverUserInfo);
            SPUtils.edit(context)
                    .putString(SPUtils.USER_INFO, new Gson().toJson(serverUserInfo))
                    .putString("google_id", serverUserInfo.getGoogleId())
                    .apply();
            if (view != null) {
                ((HealthDataView) view).showLoginSuccess();
            }
            EventBus.getDefault().post(new EventMessage("login_success"));
        } else {
            showLoginError(baseEntity);
            String json = (String) SPUtils.get(context, SPUtils.USER_INFO, "");
            if (!TextUtils.isEmpty(json)) {
                UserOperationManager.get().setServerUserInfo(new Gson().fromJson(json, ServerUserInfo.class));
                EventBus.getDefault().post(new EventMessage("login_fail"));
            }
        }

    }

    /**
     * Result of requestFacebookLogin. Thrown errors of that request go to onQqLoginError, which
     * uses the same fallback.
     */
    private void onFacebookLogin(BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            ServerUserInfo serverUserInfo = (ServerUserInfo) baseEntity.getData();
            LogUtils.info(this.getClass().getSimpleName(), "facebook server user data = " + serverUserInfo.toString());
            UserOperationManager.get().setServerUserInfo(serverUserInfo);
            SPUtils.put(context, SPUtils.USER_INFO, new Gson().toJson(serverUserInfo));
            if (view != null) {
                ((HealthDataView) view).showLoginSuccess();
            }
            EventBus.getDefault().post(new EventMessage("login_success"));
        } else {
            showLoginError(baseEntity);
            String json = (String) SPUtils.get(context, SPUtils.USER_INFO, "");
            if (!TextUtils.isEmpty(json)) {
                UserOperationManager.get().setServerUserInfo(new Gson().fromJson(json, ServerUserInfo.class));
                EventBus.getDefault().post(new EventMessage("login_fail"));
            }
        }

    }

    /**
     * Result of requestEmailCodeLogin. Only the email is added to the returned user, since no
     * password is involved.
     */
    private void onEmailLogin(String email, BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            ServerUserInfo serverUserInfo = (ServerUserInfo) baseEntity.getData();
            serverUserInfo.setEmail(email);
            LogUtils.info(this.getClass().getSimpleName(), "email server user data = " + serverUserInfo.toString());
            UserOperationManager.get().setServerUserInfo(serverUserInfo);
            SPUtils.put(context, SPUtils.USER_INFO, new Gson().toJson(serverUserInfo));
            if (view != null) {
                ((HealthDataView) view).showLoginSuccess();
            }
            EventBus.getDefault().post(new EventMessage("login_success"));
        } else {
            showLoginError(baseEntity);
            String json = (String) SPUtils.get(context, SPUtils.USER_INFO, "");
            if (!TextUtils.isEmpty(json)) {
                UserOperationManager.get().setServerUserInfo(new Gson().fromJson(json, ServerUserInfo.class));
                EventBus.getDefault().post(new EventMessage("login_fail"));
            }
        }

    }

    /**
     * Error path of requestGoogleTokenLogin; it restores the user from USER_INFO like the result
     * handler.
     */
    private void onWeiboLoginError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showLoginFailed(context.getString(StringResourceIds.string_login_fail));
        }
        String json = (String) SPUtils.get(context, SPUtils.USER_INFO, "");
        if (!TextUtils.isEmpty(json)) {
            UserOperationManager.get().setServerUserInfo(new Gson().fromJson(json, ServerUserInfo.class));
            EventBus.getDefault().post(new EventMessage("login_fail"));
        }
    }

    /**
     * Error path of loadDailyStep. It shows showHealthOk, the same call showStepData makes for an
     * empty day.
     */
    private void onGoogleLoginError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showHealthOk();
        }

    }

    /**
     * Error path of loadSportDetailsBetween; it matches showSportData's empty case.
     */
    private void onFacebookLoginError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showHealthFirst();
        }

    }

    /**
     * Error path of showDeviceStop; it matches showTemperatureData's empty case.
     */
    private void onTemperatureDataError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showHealthRefreshing();
        }

    }

    private void onAccountLoginError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showLoginFailed(context.getString(StringResourceIds.string_login_fail));
        }
        String json = (String) SPUtils.get(context, SPUtils.USER_INFO, "");
        if (!TextUtils.isEmpty(json)) {
            UserOperationManager.get().setServerUserInfo(new Gson().fromJson(json, ServerUserInfo.class));
            EventBus.getDefault().post(new EventMessage("login_fail"));
        }
    }

    private void onQqLoginError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showLoginFailed(context.getString(StringResourceIds.string_login_fail));
        }
        String json = (String) SPUtils.get(context, SPUtils.USER_INFO, "");
        if (!TextUtils.isEmpty(json)) {
            UserOperationManager.get().setServerUserInfo(new Gson().fromJson(json, ServerUserInfo.class));
            EventBus.getDefault().post(new EventMessage("login_fail"));
        }
    }

    /**
     * Error path of requestEmailLogin.
     */
    private void onEmailLoginError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showLoginFailed(context.getString(StringResourceIds.string_login_fail));
        }
        String json = (String) SPUtils.get(context, SPUtils.USER_INFO, "");
        if (!TextUtils.isEmpty(json)) {
            UserOperationManager.get().setServerUserInfo(new Gson().fromJson(json, ServerUserInfo.class));
            EventBus.getDefault().post(new EventMessage("login_fail"));
        }
    }

    private void logUpdateSportError(Throwable throwable) {
        LogUtils.debug(this.getClass().getSimpleName(), "updateSportData error = " + throwable.getMessage());
    }

    /**
     * The merged list is not passed on; subscribers get only the update_sport_data signal.
     */
    private static void postUpdateSportData(List list) {
        EventBus.getDefault().post(new EventMessage("update_sport_data"));
    }

    /**
     * Result of loadTemperatureData. The first record is shown; an empty result shows
     * showHealthRefreshing.
     */
    private void showLatestTemperature(List<TemperatureData> list) {
        if (list != null && list.size() > 0) {
            if (view != null) {
                ((HealthDataView) view).showTemperatureData(list.get(0));
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showHealthRefreshing();
            }
        }
    }

    // Merges the server step records into the local ones; detail entries missing locally are added.
    private List parseStepData(BaseEntity baseEntity, List<StepData> list) {
        // Unlike the other merges, this returns a new list holding only the paired and newly built
        // records, so only those are saved and searched for today's entry. The local list comes
        // from queryUnuploadedSteps in syncStepData.
        LogUtils.info(TAG, "listBaseEntity" + baseEntity.toString());
        List<StepData> saveDataList = new ArrayList<>();
        if (baseEntity.isSuccess()) {
            LogUtils.info(TAG, "getStepData Success ");
            List<ServerStepBean> serverStepBeanList = (List<ServerStepBean>) baseEntity.getData();
            if (serverStepBeanList != null && serverStepBeanList.size() > 0) {
                LogUtils.info(TAG, "data size = " + serverStepBeanList.size());
                long lastMaxTime = 0L, tempMaxTime;
                String stepUpdateTimes = "";
                for (ServerStepBean serverStepBean : serverStepBeanList) {
                    LogUtils.info(TAG, "serverStepBean = " + serverStepBean.toString());
                    boolean existStepData = false;
                    for (StepData stepData : list) {
                        if (serverStepBean.getDateTime().equals(stepData.getDateTimes())
                                && serverStepBean.getUid() == stepData.getMid()) {
                            stepData.setDateTimes(serverStepBean.getDateTime());
                            int totalStep = stepData.getTotalStep();
                            // The local total distance is stored at 1/1000 of the server's scale,
                            // so it is multiplied by 1000, summed with server detail distances and
                            // divided back. For example, 2.5 locally plus a server detail of 300
                            // gives 2800, stored as 2.8.
                            double totalDistance = stepData.getTotalDistance() * 1000;
                            double totalCalorie = stepData.getTotalCalorie();
                            List<StepDetailData> stepDetailList = stepData.getStepDetails();
                            String detail = serverStepBean.getDetails();
                            if (!TextUtils.isEmpty(detail)) {
                                List<ServerStepDetailBean> details = new Gson().fromJson(detail, new TypeToken<List<ServerStepDetailBean>>() {
                                }.getType());
                                if (details != null && details.size() > 0) {
                                    for (ServerStepDetailBean serverStepDetailBean : details) {
                                        // For a paired record, server details with zero steps are
                                        // ignored. A detail without a time is placed at midnight
                                        // of the record's date.
                                        if (serverStepDetailBean.getStep() > 0) {
                                            String detailDateTime = serverStepDetailBean.getDateTime();
                                            if (TextUtils.isEmpty(detailDateTime)) {
                                                detailDateTime = serverStepBean.getDateTime() + " 00:00:00";
                                            }
                                            boolean exist = false;
                                            for (StepDetailData stepDetailData : stepDetailList) {
                                                LogUtils.info(TAG, "stepDetailData1 = " + stepDetailData.toString());
                                                String dateTime = stepDetailData.getDateTimes();
                                                // A stored detail without a date string is compared
                                                // through its stepDetailTimestamp converted to a
                                                // date-time. It counts as present only with steps
                                                // above zero, and is flagged as uploaded when the
                                                // step counts match exactly.
                                                if (TextUtils.isEmpty(dateTime)) {
                                                    dateTime = DateUtils.timestampToDateTime(stepDetailData.getStepDetailTimestamp() + "");
                                                }
                                                if (dateTime.equals(detailDateTime) && stepDetailData.getRealStep() > 0) {
                                                    exist = true;
                                                    if (stepDetailData.getRealStep() == serverStepDetailBean.getStep()) {
                                                        stepDetailData.setUpload(true);
                                                    }
                                                    break;
                                                }
                                            }
                                            // A missing detail is added, and its steps, distance
                                            // and calories are added to the day totals, so the
                                            // totals grow only by details the record did not
                                            // already have.
                                            if (!exist) {
                                                StepDetailData stepDetailData = new StepDetailData();
                                                stepDetailData.setUpload(true);
                                                stepDetailData.setTimestamp(DateUtils.parseDateTime(detailDateTime));
                                                stepDetailData.setHour(Integer.parseInt(DateUtils.format(DateUtils.parseDateTime(detailDateTime), "HH")));
                                                stepDetailData.setDateTimes(detailDateTime);
                                                stepDetailData.setRealStep(serverStepDetailBean.getStep());
                                                stepDetailData.setRealCalorie(serverStepDetailBean.getCalories());
                                                stepDetailData.setRealDistance(serverStepDetailBean.getDistance() / 1000.0);
                                                stepDetailData.setStepDetailTimestamp(DateUtils.parseDate(serverStepBean.getDateTime()));
                                                stepDetailList.add(stepDetailData);
                                                totalStep += serverStepDetailBean.getStep();
                                                totalDistance += serverStepDetailBean.getDistance();
                                                totalCalorie += serverStepDetailBean.getCalories();
                                            }
                                        }
                                    }
                                }
                            }
                            stepData.setTotalStep(totalStep);
                            stepData.setTotalCalorie(totalCalorie);
                            stepData.setTotalDistance(totalDistance / 1000);
                            stepData.setUpload(true);
                            stepData.setStepDetails(stepDetailList);
                            LogUtils.info(TAG, "stepData = " + stepData.toString());
                            existStepData = true;
                            saveDataList.add(stepData);
                            break;
                        }
                    }
                    // A record absent locally takes the server totals, with distance divided by
                    // 1000. Its details are not filtered by step count, and a detail without a
                    // time gets hour 0 at midnight.
                    if (!existStepData) {
                        StepData stepData = new StepData();
                        stepData.setMid(serverStepBean.getUid());
                        stepData.setMacAddress("");
                        stepData.setTotalStep(serverStepBean.getStep());
                        stepData.setTotalCalorie(serverStepBean.getCalories());
                        stepData.setTotalDistance(serverStepBean.getDistance() / 1000.0);
                        stepData.setDateTimes(serverStepBean.getDateTime());
                        stepData.setTimestamp(DateUtils.parseDate(serverStepBean.getDateTime()));
                        stepData.setStepDetailTimestamp(DateUtils.parseDate(serverStepBean.getDateTime()));
                        stepData.setDeviceType(0);
                        stepData.setUpload(true);
                        List<StepDetailData> stepDetailList = new ArrayList<>(1);
                        String detail = serverStepBean.getDetails();
                        if (!TextUtils.isEmpty(detail)) {
                            List<ServerStepDetailBean> details = new Gson().fromJson(detail, new TypeToken<List<ServerStepDetailBean>>() {
                            }.getType());
                            if (details != null && details.size() > 0) {
                                for (ServerStepDetailBean serverStepDetailBean : details) {
                                    StepDetailData stepDetailData = new StepDetailData();
                                    stepDetailData.setUpload(true);
                                    if (TextUtils.isEmpty(serverStepDetailBean.getDateTime())) {
                                        stepDetailData.setTimestamp(DateUtils.parseDateTime(serverStepBean.getDateTime() + " 00:00:00"));
                                        stepDetailData.setHour(0);
                                        stepDetailData.setDateTimes(serverStepBean.getDateTime() + " 00:00:00");
                                    } else {
                                        stepDetailData.setTimestamp(DateUtils.parseDateTime(serverStepDetailBean.getDateTime()));
                                        stepDetailData.setHour(Integer.parseInt(DateUtils.format(DateUtils.parseDateTime(serverStepDetailBean.getDateTime()), "HH")));
                                        stepDetailData.setDateTimes(serverStepDetailBean.getDateTime());
                                    }
                                    stepDetailData.setRealStep(serverStepDetailBean.getStep());
                                    stepDetailData.setRealCalorie(serverStepDetailBean.getCalories());
                                    stepDetailData.setRealDistance(serverStepDetailBean.getDistance() / 1000.0);
                                    stepDetailData.setStepDetailTimestamp(DateUtils.parseDate(serverStepBean.getDateTime()));
                                    stepDetailList.add(stepDetailData);
                                }
                            }
                        }
                        stepData.setStepDetails(stepDetailList);
                        LogUtils.info(TAG, "stepData2 = " + stepData.toString());
                        saveDataList.add(stepData);
                    }
                    // Every server step record moves the watermark, which is parsed with
                    // DateUtils.parseUpdateTime.
                    tempMaxTime = DateUtils.parseUpdateTime(serverStepBean.getUpdateTime());
                    if (lastMaxTime < tempMaxTime) {
                        lastMaxTime = tempMaxTime;
                        stepUpdateTimes = serverStepBean.getUpdateTime();
                    }
                }
                if (!TextUtils.isEmpty(stepUpdateTimes)) {
                    SPUtils.put(context, "step_updateTimes", stepUpdateTimes);
                    SPUtils.put(context, "step_updateTimes2", lastMaxTime);
                }
                LogUtils.info(TAG, "needSaveStepDataList = " + saveDataList.size());
            }
        } else {
            LogUtils.info(TAG, "getStepData fail ");
            if (baseEntity.getCode() == 402) {
                EventBus.getDefault().post(new EventMessage("login_token_fail"));
            }
        }
        return saveDataList;
    }

    private void saveStepData(List<StepData> list) {
        ((DataRepositoryView) repository).saveStepDataList(list);
    }

    /**
     * Result of loadDailyStep. The first record's details are loaded and shown; an empty day shows
     * showHealthOk.
     */
    private void showStepData(List<StepData> list) {
        if (list != null && list.size() > 0) {
            if (view != null) {
                StepData data = ((DataRepositoryView) repository).loadStepDetails(list.get(0));
                ((HealthDataView) view).showStepData(data);
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showHealthOk();
            }
        }
    }

    /**
     * Result of showDeviceStop. The first record and the fixed count 20 go to saveTemperatureData,
     * and the list it returns is shown.
     */
    private void showTemperatureData(List<TemperatureData> list) {
        if (list != null && list.size() > 0) {
            if (view != null) {
                List temperatureData = ((DataRepositoryView) repository).saveTemperatureData(list.get(0), 20);
                ((HealthDataView) view).showHealthAll(temperatureData);
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showHealthRefreshing();
            }
        }
    }

    // Updates the matching local sport records (same time and type) from the server, or creates new ones.
    private List parseSportData(BaseEntity baseEntity, List<SportDetailData> list) {
        // Server records without a dateTime are skipped completely, watermark included. A match
        // needs the same date string and the same sport type; every matched or new record is
        // overwritten with the server fields and returned in newList.
        List<SportDetailData> newList = new ArrayList<>();
        if (baseEntity.isSuccess()) {
            List<ServerSportBean> serverSportBeanList = (List<ServerSportBean>) baseEntity.getData();
            if (serverSportBeanList != null && serverSportBeanList.size() > 0) {
                long lastMaxTime = 0L, tempMaxTime;
                String sportUpdateTimes = "";
                for (ServerSportBean serverSportBean : serverSportBeanList) {
                    LogUtils.debug(this.getClass().getSimpleName(), " serverSportBean = " + serverSportBean.toString());
                    if (!TextUtils.isEmpty(serverSportBean.getDateTime())) {
                        SportDetailData sportDetailData = null;
                        for (SportDetailData localSport : list) {
                            if (localSport.getDateTimes().equals(serverSportBean.getDateTime())
                                    && serverSportBean.getType() == localSport.getSportType()) {
                                sportDetailData = localSport;
                                break;
                            }
                        }

                        if (sportDetailData == null) {
                            sportDetailData = new SportDetailData();
                            // Fresh records start with an empty mac and empty altitude details.
                            // Existing records keep those fields until the altitude details are
                            // set again below.
                            sportDetailData.setMac("");
                            sportDetailData.setAltitudeDetails("");
                        }
                        sportDetailData.setMid(serverSportBean.getUid());
                        sportDetailData.setSportType(serverSportBean.getType());
                        sportDetailData.setStepNumber(serverSportBean.getStep());
                        sportDetailData.setCalorie(serverSportBean.getCalories());
                        sportDetailData.setDistance(serverSportBean.getDistance());
                        sportDetailData.setPace(serverSportBean.getPace());
                        sportDetailData.setDuration(serverSportBean.getDuration());
                        sportDetailData.setSpeed(serverSportBean.getSpeed());
                        sportDetailData.setCadence(serverSportBean.getCadence());
                        sportDetailData.setStride(serverSportBean.getStride());
                        sportDetailData.setHeart(serverSportBean.getHeartRate());
                        sportDetailData.setAltitude(serverSportBean.getAltitude());
                        sportDetailData.setMaxStride(serverSportBean.getMaxStride());
                        sportDetailData.setMinStride(serverSportBean.getMinStride());
                        sportDetailData.setSpeedDetails(serverSportBean.getSpeedArr());
                        sportDetailData.setPaceDetails(serverSportBean.getPaceArr());
                        sportDetailData.setCalorieDetails(serverSportBean.getCalorieArr());
                        sportDetailData.setHeartDetails(serverSportBean.getHeartRateArr());
                        sportDetailData.setStepFrequencyDetails(serverSportBean.getCadenceArr());
                        sportDetailData.setStrideDetails(serverSportBean.getStrideArr());
                        sportDetailData.setSportTrajectoryDetails(serverSportBean.getCoordinateArr());
                        sportDetailData.setSport_id(serverSportBean.getExtSportId());

                        String ext = serverSportBean.getExt();
                        if (!TextUtils.isEmpty(ext)) {
                            // ext is a JSON object of extra metrics. JSONObject.getInt and
                            // getString throw when a key is missing, so the first missing key
                            // stops the parsing: fields set before it keep their new values, and
                            // the rest keep what the record had.
                            try {
                                JSONObject jsonObject = new JSONObject(ext);
                                sportDetailData.setMaxHeart(jsonObject.getInt("maxHeartRate"));
                                sportDetailData.setMinHeart(jsonObject.getInt("minHeartRate"));
                                sportDetailData.setMaxPace(jsonObject.getInt("maxPace"));
                                sportDetailData.setMinPace(jsonObject.getInt("minPace"));
                                sportDetailData.setMaxSpeed(jsonObject.getDouble("maxSpeed"));
                                sportDetailData.setMinSpeed(jsonObject.getDouble("minSpeed"));
                                sportDetailData.setMaxCadence(jsonObject.getInt("maxCadence"));
                                sportDetailData.setMinCadence(jsonObject.getInt("minCadence"));
                                sportDetailData.setHeartRateZoneArr(jsonObject.getString("heartRateZoneArr"));
                                sportDetailData.setFatloss(jsonObject.getInt("fatloss"));
                                sportDetailData.setRiseHeight(jsonObject.getInt("riseHeight"));
                                sportDetailData.setDropHeight(jsonObject.getInt("dropHeight"));
                                sportDetailData.setUpDistance(jsonObject.getInt("upDistance"));
                                sportDetailData.setMaxAltitude(jsonObject.getInt("maxAltitude"));
                                sportDetailData.setMinAltitude(jsonObject.getInt("minAltitude"));
                                sportDetailData.setAerobicEffect(jsonObject.getInt("aerobicEffect"));
                                sportDetailData.setAnaerobicEffect(jsonObject.getInt("anaerobicEffect"));
                                sportDetailData.setRecoveryTime(jsonObject.getInt("recoveryTime"));
                                sportDetailData.setHrRecovery(jsonObject.getInt("hrRecovery"));
                                sportDetailData.setVerSpeed(jsonObject.getInt("verSpeed"));
                                sportDetailData.setAvgHorSpeed(jsonObject.getInt("avgHorSpeed"));
                                sportDetailData.setGpsMinuteArr(jsonObject.getString("gpsMinuteArr"));
                                sportDetailData.setGpsRoundArr(jsonObject.getString("gpsRoundArr"));
                                sportDetailData.setGpsCoordinateArr(jsonObject.getString("gpsCoordinateArr"));
                                sportDetailData.setRoundDistance(jsonObject.getInt("roundDistance"));
                                sportDetailData.setLaps(jsonObject.getInt("laps"));
                                sportDetailData.setSwolf(jsonObject.getInt("swolf"));
                                sportDetailData.setAvgStrokes(jsonObject.getInt("avgStrokes"));
                                sportDetailData.setSwimStyle(jsonObject.getInt("swimStyle"));
                                sportDetailData.setPoolLength(jsonObject.getInt("poolLength"));
                                sportDetailData.setSwimDistance(jsonObject.getInt("swimDistance"));
                                sportDetailData.setSwimDuration(jsonObject.getInt("swimDuration"));
                                sportDetailData.setCycleDistance(jsonObject.getInt("cycleDistance"));
                                sportDetailData.setCycleDuration(jsonObject.getInt("cycleDuration"));
                                sportDetailData.setRunDistance(jsonObject.getInt("runDistance"));
                                sportDetailData.setRunDuration(jsonObject.getInt("runDuration"));
                                sportDetailData.setFirstTranDuration(jsonObject.getInt("firstTranDuration"));
                                sportDetailData.setSecondTranDuration(jsonObject.getInt("secondTranDuration"));
                                sportDetailData.setSwimSportId(jsonObject.getInt("swimSportId"));
                                sportDetailData.setCycleSportId(jsonObject.getInt("cycleSportId"));
                                sportDetailData.setRunSportId(jsonObject.getInt("runSportId"));
                            } catch (Exception e) {
                                LogUtils.debug(TAG, "解析运动数据错误");
                            }
                        }

                        sportDetailData.setUpload(true);
                        sportDetailData.setSportTimes(DateUtils.parseTimestamp(serverSportBean.getDateTime()));
                        sportDetailData.setDateTimes(serverSportBean.getDateTime());
                        // Altitude details and the trajectory chart URL become empty strings when
                        // the server sends none, so these fields are never null afterwards.
                        sportDetailData.setAltitudeDetails(TextUtils.isEmpty(serverSportBean.getAltitudeArr()) ? "" : serverSportBean.getAltitudeArr());
                        sportDetailData.setDeviceType(serverSportBean.getDeviceType());
                        sportDetailData.setSportIconUrl(TextUtils.isEmpty(serverSportBean.getTrajectoryChartUrl()) ? "" : serverSportBean.getTrajectoryChartUrl());
                        newList.add(sportDetailData);
                        LogUtils.debug(getClass().getSimpleName(), "time = " + serverSportBean.getDateTime() + " ; distance = " + serverSportBean.getDistance());
                        tempMaxTime = DateUtils.parseUpdateTime(serverSportBean.getUpdateTime());
                        if (lastMaxTime < tempMaxTime) {
                            lastMaxTime = tempMaxTime;
                            sportUpdateTimes = serverSportBean.getUpdateTime();
                        }
                    }
                }

                if (!TextUtils.isEmpty(sportUpdateTimes)) {
                    SPUtils.put(context, "sport_updateTimes", sportUpdateTimes);
                    SPUtils.put(context, "sport_updateTimes2", lastMaxTime);
                }
            }
        } else {
            if (baseEntity.getCode() == 402) {
                EventBus.getDefault().post(new EventMessage("login_token_fail"));
            }
        }
        return newList;
    }

    private void saveSportData(List<SportDetailData> list) {
        ((DataRepositoryView) repository).saveSportList(list);
    }

    /**
     * Result of loadSportDetailsBetween. A non-empty list goes to showHealthSelection, and an
     * empty one shows showHealthFirst.
     */
    private void showSportData(List<SportDetailData> list) {
        if (list != null && list.size() > 0) {
            if (view != null) {
                ((HealthDataView) view).showHealthSelection(list);
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showHealthFirst();
            }
        }
    }

    private static final String TAG = BluetoothDataPresenter.class.getSimpleName();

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
        // Runs in bindDeviceSession's doOnNext, before handleBindResult. Only a success with data
        // stores anything: the adapter's number goes to FIRMWARE_INFO/FIRMWARE_CODE, the adapter
        // is saved, and the cached user gets a new ServerUserDevice before KEY_USER_INFO is
        // rewritten.
        boolean isSuccess = baseEntity.isSuccess();
        if (isSuccess && baseEntity.getData() != null) {
            DeviceAdapterData data = (DeviceAdapterData) baseEntity.getData();
            SPUtils.saveString(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "" + data.getNumber());
            ((DataRepositoryView) repository).saveDeviceAdapter(data);
            if (serverUserInfo != null) {
                int uid = serverUserInfo.getUid();
                ServerUserInfo.ServerUserDevice sud = new ServerUserInfo.ServerUserDevice(uid, deviceCode, firmwareType, firmwareVersionName, mac, deviceVersion);
                serverUserInfo.setDevice(sud);
                SPUtils.edit(context)
                        .putString(SPUtils.KEY_USER_INFO, new Gson().toJson(serverUserInfo))
                        .apply();
            }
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
        // Temperature merge. Records pair on date string plus uid, records whose avg, max or min
        // is not above zero are skipped, and body and shell temperatures are kept side by side.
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
                                    List<TemperatureDetailData> storedDetails = tempTemperatureData.getTempDetailData();
                                    String[] detailValues = details.split(",");
                                    for (String value : detailValues) {
                                        String[] valueDateTimeStr = value.split("\\|");
                                        // Each detail has the form body-shell|time; for example,
                                        // 36.5-33.2|<time> gives body 36.5 and shell 33.2. A
                                        // stored detail at the same time is flagged as uploaded
                                        // only when both temperatures compare equal.
                                        String[] tempValues = valueDateTimeStr[0].split("-");
                                        double bodyValue = Double.parseDouble(tempValues[0]);
                                        double shellValue = Double.parseDouble(tempValues[1]);
                                        String valueDateTime = valueDateTimeStr[1];
                                        TemperatureDetailData tempTemperatureDetailData = null;
                                        for (TemperatureDetailData temperatureDetailData : storedDetails) {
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
                                            storedDetails.add(temperatureDetailData);
                                        }
                                    }
                                    Collections.sort(storedDetails, (o1, o2) -> compareDetailTimestamp(o1, o2));
                                    // Body and shell minima and maxima are tracked separately;
                                    // minima start at the first detail and maxima at 0.0. For
                                    // example, bodies 36.5, 36.8 and 36.2 give minimum 36.2,
                                    // maximum 36.8 and average 109.5 / 3 = 36.5, computed as a
                                    // double without truncation.
                                    double minBodyTemp = 0.0, maxBodyTemp = 0.0, minShellTemp = 0.0, maxShellTemp = 0.0, sumBodyTemp = 0.0, sumShellTemp = 0.0;
                                    for (int i = 0; i < storedDetails.size(); i++) {
                                        TemperatureDetailData temperatureDetailData = storedDetails.get(i);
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
                                    tempTemperatureData.setAvgTemp(storedDetails.size() > 0 ? sumBodyTemp / storedDetails.size() : 0.0);
                                    tempTemperatureData.setAvgShellTemp(storedDetails.size() > 0 ? sumShellTemp / storedDetails.size() : 0.0);
                                    tempTemperatureData.setTempDetailData(storedDetails);
                                }
                                break;
                            }
                        }
                        // A new record takes its avg, max and min body temperatures and its avg,
                        // max and min shell temperatures from the server. The current body and
                        // shell values are set to the averages.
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
        ((DataRepositoryView) repository).saveTemperatureList(temperatureDataList);
    }

    /**
     * @param entity 返回实体类
     */
    private void handleUserInfoUpdate(ServerUserInfo serverUserInfo, BaseEntity entity) {
        // Result of uploadServerUserInfo. Success marks the base settings as finished on the sent
        // user, saves it, posts receive_change_user_info and tells the view; failures and thrown
        // errors show showHealthEmpty.
        boolean isSuccess = entity.isSuccess();
        if (isSuccess) {
            serverUserInfo.setFinishBaseSetting(true);
            SPUtils.put(context, SPUtils.KEY_USER_INFO, new Gson().toJson(serverUserInfo));
            EventBus.getDefault().post(new EventMessage("receive_change_user_info"));
            if (view != null) {
                ((HealthDataView) view).showUserInfoUpdated();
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
        // Loading is hidden first, so every outcome below ends with the loading gone.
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
            // For an adapter whose serial must be checked on watch type 10, the bind is not
            // completed here. Pending posts on handler are dropped, onBindTimeout is scheduled for
            // 5 s later, and the watch is disconnected through its state helper. Unless that
            // callback is removed first, the timeout undoes the bind.
            if (isSn && WatchBleManager.getInstance().getWatchType() == 10) {
                //校验SN号码，超时视为绑定失败
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(this::onBindTimeout, 5000L);
                WatchBleManager.getInstance().getStateHelper().disconnect();
            } else {
                // Otherwise the bind completes. The adapter is shown, bind_device is set and the
                // adapter change is announced; watch types 9 and 10 also request an automatic data
                // sync, and bind_success is posted last.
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
            // bind_fail has already been posted for every failure. Codes 402 and 17 then only post
            // their own events, while other codes also clear the local bind state and show
            // showHealthRefresh.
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
        // A thrown error always clears the bind state, unlike an unsuccessful response with code
        // 402 or 17.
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
        // After clearBindState, the adapter stored by handleBindResult is deleted from the
        // repository and cleared from UserOperationManager; then a timeout toast is shown and
        // bind_fail is posted.
        clearBindState();
        DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
        if (adapterData != null) {
            ((DataRepositoryView) repository).deleteDeviceAdapter(adapterData);
        }
        UserOperationManager.get().setDeviceAdapterData(null);
        AppUtils.showToast(AppUtils.getString(StringResourceIds.string_timeout));
        EventBus.getDefault().post(new EventMessage("bind_fail", null));
    }

    /**
     * @param throwable 错误信息
     */
    private void onFailure(Throwable throwable) {
        // Error path of requestAccountCancel; it shows the same error as an unsuccessful response.
        if (view != null) {
            ((HealthDataView) view).showAccountDeleteError();
        }
    }

    /**
     * @param entity 返回实体类
     */
    private void handleOperationResult(BaseEntity entity) {
        // Result of requestAccountCancel; nothing happens when no view is attached.
        if (view != null) {
            boolean isSuccess = entity.isSuccess();
            if (isSuccess) {
                ((HealthDataView) view).showAccountDeleted();
            } else {
                ((HealthDataView) view).showAccountDeleteError();
            }
        }
    }

    /**
     * @param phone  手机号码
     * @param entity 登录实体类
     */
    private void handlePhoneLogin(String phone, BaseEntity entity) {
        // Result of requestPhoneCodeLogin. The phone number is stored in the returned user; no
        // password is kept on this path.
        boolean isSuccess = entity.isSuccess();
        if (isSuccess) {
            ServerUserInfo serverUserInfo = (ServerUserInfo) entity.getData();
            serverUserInfo.setPhone(phone);
            String simpleName = getClass().getSimpleName();
            LogUtils.d(simpleName, "email server user data = " + serverUserInfo.toString());
            UserOperationManager.get().setServerUserInfo(serverUserInfo);
            SPUtils.put(context, SPUtils.KEY_USER_INFO, new Gson().toJson(serverUserInfo));
            if (view != null) {
                ((HealthDataView) view).showLoginSuccess();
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
    private void onPhoneLoginResult(String phone, String password, BaseEntity entity) {
        // Result of requestPhoneLogin, which also runs after a phone registration or a phone
        // password reset. Both phone and password are stored with the user.
        boolean isSuccess = entity.isSuccess();
        if (isSuccess) {
            ServerUserInfo serverUserInfo = (ServerUserInfo) entity.getData();
            serverUserInfo.setPhone(phone);
            serverUserInfo.setPassword(password);
            String simpleName = getClass().getSimpleName();
            LogUtils.d(simpleName, "email server user data = " + serverUserInfo.toString());
            UserOperationManager.get().setServerUserInfo(serverUserInfo);
            SPUtils.put(context, SPUtils.KEY_USER_INFO, new Gson().toJson(serverUserInfo));
            if (view != null) {
                ((HealthDataView) view).showLoginSuccess();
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
        // Error path of requestPhoneCodeLogin.
        if (view != null) {
            ((HealthDataView) view).showLoginFailed(context.getString(StringResourceIds.string_login_fail));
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
        // In syncTemperatureData this runs in doOnNext, so the event is posted before
        // uploadTemperatureData saves the list.
        if (temperatureDataList != null && temperatureDataList.size() > 0) {
            TemperatureData tempTemperatureData = (TemperatureData) temperatureDataList.get(temperatureDataList.size() - 1);
            EventBus.getDefault().post(new EventMessage("receive_response_temp_data", tempTemperatureData));
        }
    }

    /**
     * @param throwable 错误信息
     */
    private void onLoginError3(Throwable throwable) {
        // Error path of requestGoogleLogin.
        if (view != null) {
            ((HealthDataView) view).showLoginFailed(context.getString(StringResourceIds.string_login_fail));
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
        // doFinally target of loadRecord.
        if (view != null) {
            ((HealthDataView) view).hideLoading();
        }
    }

    @Override
    public void uploadBloodRecords() {
        // Anonymous users never upload. The chain queries unsynced records, uploadBloodList adds
        // them to bloodDataList and sends them, and onBloodUploaded then flags exactly that list;
        // errors are swallowed.
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        List bloodDataList = new ArrayList<>();
        addDisposable(((DataRepositoryView) repository).queryUnsyncedBloods()
                .flatMap(dataList -> uploadBloodList(bloodDataList, (List<BloodData>) dataList))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> {
                    onBloodUploaded(bloodDataList, (BaseEntity<Boolean>) entity);
                }, throwable -> ignoreError((Throwable) throwable)));
    }

    /**
     * @param throwable 错误信息
     */
    private void onForgetEmailCodeError(Throwable throwable) {
        // Error path of requestForgetEmailCode; loading is hidden by that chain's doFinally.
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
        // Success tells the user the code was sent to the email and calls showForgetEmailCodeSent.
        // Failures map codes 2, 3 and 4 to messages, any other code to the generic text, and
        // always pass the code to showHealthIndex.
        boolean isSuccess = entity.isSuccess();
        if (isSuccess) {
            if (view != null) {
                ((HealthDataView) view).showHealthMessage(context.getString(StringResourceIds.string_verification_code_is_send_to_email));
                ((HealthDataView) view).showForgetEmailCodeSent();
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
                ((HealthDataView) view).showEmailCodeSent();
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
    private void onPhoneLoginError(Throwable throwable) {
        // Error path of requestPhoneLogin.
        if (view != null) {
            ((HealthDataView) view).showLoginFailed(context.getString(StringResourceIds.string_login_fail));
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
        // Result of requestGoogleLogin. The user is stored under KEY_USER_INFO and the googleId
        // argument under google_id, in one edit.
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
                ((HealthDataView) view).showLoginSuccess();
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
        // Result of requestQqLogin. The QQ access token is kept under qq_access_token together
        // with the user; thrown errors go to onLoginError.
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
                ((HealthDataView) view).showLoginSuccess();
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
    public void requestForgetEmailCode(String email) {
        // Called after onCheckForgetEmailResult confirms the address. doFinally hides loading
        // after success, failure or disposal.
        addDisposable(((DataRepositoryView) repository).sendForgetPasswordEmailCode(email)
                .compose(RxSchedulers.ioToMainTransformer())
                .doFinally(this::hideLoadingView)
                .subscribe(entity -> handleForgetEmailCodeResult((BaseEntity) entity), throwable -> onForgetEmailCodeError((Throwable) throwable)));
    }

    @Override
    public void requestWechatLogin(String wxCode) {
        // The WeChat code is handed on to onWeChatLoginResult so that a successful login stores
        // it.
        addDisposable(((DataRepositoryView) model).loginByWeChat(wxCode).compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onWeChatLoginResult(wxCode, (BaseEntity<ServerUserInfo>) entity),
                        throwable -> onLoginFailed((Throwable) throwable)));
    }

    @Override
    public void loadLatestOxygen(int type) {
        addDisposable(((DataRepositoryView) model).queryAllOxygenData().compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showOxygenResult(type, (List) list),
                        throwable -> onOxygenQueryError((Throwable) throwable)));
    }

    @Override
    public void hideDeviceLoading() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        List uploadList = new ArrayList();
        addDisposable(((DataRepositoryView) model).queryUnuploadedSportDetails()
                .flatMap(healthDataEntityList -> uploadGlucoseList(uploadList, (List<GlucoseData>) healthDataEntityList))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onGlucoseUploaded(uploadList, (BaseEntity<Boolean>) entity),
                        throwable -> ignoreQrCodeError((Throwable) throwable)));
    }

    @Override
    public void uploadSportList(List list) {
        // Sends exactly the records passed in, with the current token. Success flags them, and
        // onSportUploadResult or onSportUploadError saves them back in every case.
        String token = UserOperationManager.get().getToken();
        addDisposable(((DataRepositoryView) model).uploadSportDetailList(token, list)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onSportUploadResult(list, (BaseEntity) entity),
                        throwable -> onSportUploadError(list, (Throwable) throwable)));
    }

    @Override
    public void requestGoogleTokenLogin(String idToken) {
        addDisposable(((DataRepositoryView) model).loginByGoogleIdToken(idToken)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onGoogleLogin((BaseEntity) entity),
                        throwable -> onWeiboLoginError((Throwable) throwable)));
    }

    @Override
    public void uploadSleepRecords() {
        // Same pattern as uploadBloodRecords, for sleep: requestUpload fills uploadList and
        // onSleepUploaded flags it.
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        List uploadList = new ArrayList();
        addDisposable(((DataRepositoryView) model).queryUnuploadedSleep()
                .flatMap(summaryList -> requestUpload(uploadList, (List) summaryList))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onSleepUploaded(uploadList, (BaseEntity) entity),
                        throwable -> logSleepUploadError((Throwable) throwable)));
    }

    @Override
    public void syncBloodData() {
        // Anonymous users and users without a token do not sync. The watermark string and millis
        // come from blood_updateTimes and blood_updateTimes2. Whichever is missing falls back to
        // the registration time, so the first sync asks for everything since registration.
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo == null || TextUtils.isEmpty(serverUserInfo.getToken())) {
            return;
        }
        String token = serverUserInfo.getToken();
        String updateTimes = (String) SPUtils.get(context, "blood_updateTimes", "");
        long updateTimestamp = ((Long) SPUtils.get(context, "blood_updateTimes2", 0L)).longValue();
        if (TextUtils.isEmpty(updateTimes)) {
            updateTimes = serverUserInfo.getRegisterTime();
        }
        if (updateTimestamp == 0) {
            updateTimestamp = serverUserInfo.getRegisterTimestamp();
        }
        String updateTimesStr = updateTimes;
        long timestamp = updateTimestamp;
        // zip pairs the single server answer with the single local query result, and
        // mergeServerBlood runs on that pair. The merged list is saved in doOnNext, and then its
        // last record is posted.
        addDisposable(Flowable.zip(
                        ((DataRepositoryView) model).updateBloodData(token, updateTimesStr, timestamp),
                        ((DataRepositoryView) model).queryUnuploadedGlucose(),
                        (entity, list) -> mergeServerBlood((BaseEntity<List<ServerBloodBean>>) entity, (List<BloodData>) list))
                .compose(RxSchedulers.ioToMainTransformer())
                .doOnNext(deviceBlood -> saveDataList((List) deviceBlood))
                .subscribe(list2 -> postLatestBloodData((List<BloodData>) list2),
                        throwable -> onUpdateBloodDataError((Throwable) throwable)));
    }

    @Override
    public void uploadHeartRecords() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        List uploadList = new ArrayList();
        // Heart uploads follow the same pattern: uploadBloodData fills uploadList and
        // onHeartDataUploaded flags it on success.
        addDisposable(((DataRepositoryView) model).queryUnuploadedHearts()
                .flatMap(bloodList -> uploadBloodData(uploadList, (List) bloodList))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onHeartDataUploaded(uploadList, (BaseEntity) entity),
                        throwable -> ignoreError((Throwable) throwable)));
    }

    @Override
    public void loadLatestSleep() {
        addDisposable(((DataRepositoryView) model).queryUserSleeps(1)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(sleepList -> showSleepResult((List) sleepList),
                        throwable -> onSleepQueryError((Throwable) throwable)));
    }

    @Override
    public void loadAllSportDetails() {
        // Synchronous query on the calling thread, not an Rx chain; the result goes straight to
        // showHealthList.
        List stepList = ((DataRepositoryView) model).queryUserSportDetails();
        if (view != null) {
            ((HealthDataView) view).showHealthList(stepList);
        }
    }

    @Override
    public void loadOxygenSummary() {
        addDisposable(((DataRepositoryView) model).queryAllOxygenData()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(bloodList -> showOxygenSummaryResult((List) bloodList),
                        throwable -> onOxygenSummaryError((Throwable) throwable)));
    }

    @Override
    public void requestPhoneLogin(String phone, String password) {
        // The third argument is always the fixed string "+86", whatever phone and password hold.
        addDisposable(((DataRepositoryView) model).loginByPhone(phone, password, "+86")
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onPhoneLoginResult(phone, password, (BaseEntity) entity),
                        throwable -> onPhoneLoginError((Throwable) throwable)));
    }

    // The medal and workout requests of the Bluetooth-data screens (DeviceControlView) are the
    // requests below under their device-view names.

    @Override
    public void requestAllSport() {
        syncSportData();
    }

    @Override
    public List<MedalData> queryMedals(int type) {
        return queryStoredMedals(type);
    }

    @Override
    public List<MedalData> queryMedalsByDate(String date, int type) {
        return showDeviceByCount(date, type);
    }

    @Override
    public List<MedalData> queryMedalsByUnit(boolean metric, int sportType) {
        return queryDeviceFlag(metric, sportType);
    }

    @Override
    public void uploadMedals(List<MedalData> medals) {
        uploadMedalRecords(medals);
    }

    @Override
    public List queryStoredMedals(int type) {
        // Synchronous medal query by type; queryMedals delegates here.
        List resultList =
                ((DataRepositoryView) model).queryMedalsByType(type);
        return resultList;
    }

    @Override
    public void requestFirmwareUpdateInfo(int devicePlan, int version) {
        // Without a token no request is made and no failure event is posted.
        String token = UserOperationManager.get().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        LogUtils.d(TAG, "requestApi firmware = " + true);
        addDisposable(((DataRepositoryView) model).queryFirmwareUpdate(token, devicePlan, version)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onFirmwareInfoReceived((BaseEntity) entity),
                        throwable -> postFirmwareUpdateFailure((Throwable) throwable)));
    }

    @Override
    public void syncSportData() {
        // Same watermark handling as syncBloodData, keyed sport_updateTimes and
        // sport_updateTimes2. All local sport details are zipped with the server answer;
        // parseSportData returns only the records it touched, these are saved, and then
        // update_sport_data is posted.
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo == null || TextUtils.isEmpty(serverUserInfo.getToken())) {
            return;
        }
        String token = serverUserInfo.getToken();
        String updateTimes = (String) SPUtils.get(context, "sport_updateTimes", "");
        long updateTimestamp = ((Long) SPUtils.get(context, "sport_updateTimes2", 0L)).longValue();
        if (TextUtils.isEmpty(updateTimes)) {
            updateTimes = serverUserInfo.getRegisterTime();
        }
        if (updateTimestamp == 0) {
            updateTimestamp = serverUserInfo.getRegisterTimestamp();
        }
        // The values resolved above are passed straight into the request.
        addDisposable(Flowable.zip(
                        ((DataRepositoryView) model).updateSportData(token, updateTimes, updateTimestamp),
                        ((DataRepositoryView) model).queryAllSportDetails(),
                        (entity, list) -> parseSportData((BaseEntity) entity, (List<SportDetailData>) list))
                .compose(RxSchedulers.ioToMainTransformer())
                .doOnNext(detailList -> saveSportData((List<SportDetailData>) detailList))
                .subscribe(list -> postUpdateSportData((List) list),
                        throwable -> logUpdateSportError((Throwable) throwable)));
    }

    @Override
    public void queryDevicePlan(int number) {
        // Needs a cached user; that user's token is sent even when it is empty. Thrown errors are
        // swallowed.
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo == null) {
            return;
        }
        String token = serverUserInfo.getToken();
        addDisposable(((DataRepositoryView) model).findByDevicePlanAndNumber(token, number)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> handleDevicePlanResponse((BaseEntity) entity),
                        throwable -> ignoreUploadError((Throwable) throwable)));
    }

    @Override
    public void syncGlucoseData() {
        // The watermark keys are glucose_updatetimes and glucose_updatetimes2, the same lower-case
        // names mergeServerGlucose writes. The merged list is saved through uploadMenstrualList
        // and its last record is posted.
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo == null || TextUtils.isEmpty(serverUserInfo.getToken())) {
            return;
        }
        String token = serverUserInfo.getToken();
        String updateTimes = (String) SPUtils.get(context, "glucose_updatetimes", "");
        long updateTimestamp = ((Long) SPUtils.get(context, "glucose_updatetimes2", 0L)).longValue();
        if (TextUtils.isEmpty(updateTimes)) {
            updateTimes = serverUserInfo.getRegisterTime();
        }
        if (updateTimestamp == 0) {
            updateTimestamp = serverUserInfo.getRegisterTimestamp();
        }
        String updateTime = updateTimes;
        long timestamp = updateTimestamp;
        addDisposable(Flowable.zip(
                        ((DataRepositoryView) model).updateGlucoseData(token, updateTime, timestamp),
                        ((DataRepositoryView) model).queryDataSummary(),
                        (entity, list) -> mergeServerGlucose((BaseEntity) entity, (List) list))
                .compose(RxSchedulers.ioToMainTransformer())
                .doOnNext(deviceGlucose -> uploadMenstrualList((List) deviceGlucose))
                .subscribe(list2 -> postGlucoseEvent((List<GlucoseData>) list2),
                        throwable -> logGlucoseUpdateError((Throwable) throwable)));
    }

    @Override
    public void uploadMedalRecords(List list) {
        // The medal list is sent as given. onMedalUploadResult and onMedalUploadError each post an
        // event and save the medals.
        addDisposable(((DataRepositoryView) model).uploadMedalList(list)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onMedalUploadResult(list, (BaseEntity) entity),
                        throwable -> onMedalUploadError(list, (Throwable) throwable)));
    }

    @Override
    public void showDeviceKey(String number) {
        // Logs in with the given number as device id; the result is handled as an anonymous login.
        addDisposable(((DataRepositoryView) model).loginByDeviceId(number)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onAnonymousLoginResult((BaseEntity) entity),
                        throwable -> onSocialLoginError((Throwable) throwable)));
    }

    @Override
    public void showDeviceSummary(String n, String s1) {
        // The firmware code read here uses the same FIRMWARE_INFO file and FIRMWARE_CODE key names
        // that saveServerUserDevice writes, with "0" when nothing has been stored yet.
        String firmwareVersion = (String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        String mac = UserOperationManager.get().getMac();
        addDisposable(((DataRepositoryView) model).queryDataByQuad(n, s1, firmwareVersion, mac)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> updateAuthInfo(n, s1, (BaseEntity) entity),
                        throwable -> onAuthInfoError((Throwable) throwable)));
    }

    @Override
    public void loadLatestGlucose(int type) {
        addDisposable(((DataRepositoryView) model).queryDataSummary()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(summaryList -> showGlucoseResult(type, (List) summaryList),
                        throwable -> onGlucoseQueryError((Throwable) throwable)));
    }

    @Override
    public void verifyEmailCode(String email, String verifyCode) {
        // doFinally hides loading for every outcome; onEmailCodeResult maps the result.
        addDisposable(((DataRepositoryView) model).submitEmailVerifyCode(email, verifyCode)
                .compose(RxSchedulers.ioToMainTransformer())
                .doFinally(() -> dismissLoadingView())
                .subscribe(entity -> onEmailCodeResult((BaseEntity<?>) entity),
                        throwable -> onRegisterCodeError((Throwable) throwable)));
    }

    @Override
    public void uploadSportRecords() {
        // requestSportUpload fills uploadList and counts the request in retryCount;
        // onSportUploaded flags the list only on success.
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        List uploadList = new ArrayList();
        // the workouts not yet uploaded
        addDisposable(((DataRepositoryView) model).queryUnuploadedSportDetails()
                .flatMap(detailList -> requestSportUpload(uploadList, (List) detailList))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onSportUploaded(uploadList, (BaseEntity) entity),
                        throwable -> ignoreFirmwareError((Throwable) throwable)));
    }

    @Override
    public void syncTemperatureData() {
        // Unlike the other syncs, the event is posted in doOnNext and the save happens in
        // subscribe, so listeners see the newest record before the list is stored.
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo == null || TextUtils.isEmpty(serverUserInfo.getToken())) {
            return;
        }
        String token = serverUserInfo.getToken();
        String updateTimes = (String) SPUtils.get(context, "temperature_updateTimes", "");
        long updateTimestamp = ((Long) SPUtils.get(context, "temperature_updateTimes2", 0L)).longValue();
        if (TextUtils.isEmpty(updateTimes)) {
            updateTimes = serverUserInfo.getRegisterTime();
        }
        if (updateTimestamp == 0) {
            updateTimestamp = serverUserInfo.getRegisterTimestamp();
        }
        String updateTime = updateTimes;
        long timestamp = updateTimestamp;
        addDisposable(Flowable.zip(
                        ((DataRepositoryView) model).updateTemperatureData(token, updateTime, timestamp),
                        ((DataRepositoryView) model).queryAllTemperatureData(),
                        (entity, stepList) -> mergeTemperatureData((BaseEntity) entity, (List) stepList))
                .compose(RxSchedulers.ioToMainTransformer())
                .doOnNext(updateList -> postLatestTempData((List) updateList))
                .subscribe(list -> uploadTemperatureData((List) list),
                        throwable -> onUpdateTemperatureError((Throwable) throwable)));
    }

    @Override
    public void deleteStepsOfDay(String date) {
        ((DataRepositoryView) model).deleteStepsByDay(date);
    }

    @Override
    public void requestGoogleLogin(String googleId, String googleName, String googlePic) {
        addDisposable(((DataRepositoryView) model).loginByGoogleAccount(googleId, googleName, googlePic)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> handleGoogleLogin(googleId, (BaseEntity) entity),
                        throwable -> onLoginError3((Throwable) throwable)));
    }

    @Override
    public void requestEmailLogin(String email, String password) {
        // Also reached after email registration and after an email password reset; on success the
        // password is stored with the user.
        addDisposable(((DataRepositoryView) model).loginByEmail(email, password)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onEmailLoginResult(email, password, (BaseEntity) entity),
                        throwable -> onEmailLoginError((Throwable) throwable)));
    }

    @Override
    public void showDeviceUnpaired() {
        // Queries with the token and null as the second argument; onMenstrualHistoryResult handles
        // the result.
        String token = UserOperationManager.get().getToken();
        addDisposable(((DataRepositoryView) model).queryDataByUser(token, null)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onMenstrualHistoryResult((BaseEntity) entity),
                        throwable -> onMenstrualHistoryError((Throwable) throwable)));
    }

    @Override
    public void clearWeightPlans() {
        ((DataRepositoryView) model).deleteAllWeightPlans();
    }

    @Override
    public void requestServerMedals() {
        addDisposable(((DataRepositoryView) model).downloadMedals()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> handleListResult((BaseEntity) entity),
                        throwable -> onListLoadError((Throwable) throwable)));
    }

    @Override
    public void uploadStepRecords() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        List uploadList = new ArrayList();
        addDisposable(((DataRepositoryView) model).queryUnuploadedSteps()
                .flatMap(optionsList -> prepareStepUpload(uploadList, (List) optionsList))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onStepUploadResult(uploadList, (BaseEntity) entity),
                        throwable -> ignoreStepUploadError((Throwable) throwable)));
    }

    @Override
    public void verifyPhoneCode(int type, String nationCode, String phone, String verifyCode) {
        // Success shows the response list through onOxygenResult. Thrown errors go to
        // onOxygenError, which does nothing, and loading is hidden in doFinally either way.
        addDisposable(((DataRepositoryView) model).submitPhoneVerifyCode(type, nationCode, phone, verifyCode)
                .compose(RxSchedulers.ioToMainTransformer())
                .doFinally(() -> onRequestComplete())
                .subscribe(entity -> onOxygenResult((BaseEntity) entity),
                        throwable -> onOxygenError((Throwable) throwable)));
    }

    @Override
    public void loadLatestHeart(int type) {
        addDisposable(((DataRepositoryView) model).queryAllHearts()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showHeartResult(type, (List) list),
                        throwable -> onHeartQueryError((Throwable) throwable)));
    }

    @Override
    public void requestTwitterLogin(String twitterId) {
        addDisposable(((DataRepositoryView) model).loginByTwitter(twitterId)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onTwitterLoginResult((BaseEntity<ServerUserInfo>) entity),
                        throwable -> ignoreSyncError((Throwable) throwable)));
    }

    @Override
    public void syncOxygenData() {
        // The watermark is kept under oxygen_updateTimes and oxygen_updateTimes2. All local oxygen
        // records are zipped with the server answer, merged and saved, and the last one is posted.
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo == null || TextUtils.isEmpty(serverUserInfo.getToken())) {
            return;
        }
        String token = serverUserInfo.getToken();
        String updateTimes = (String) SPUtils.get(context, "oxygen_updateTimes", "");
        long updateTimestamp = ((Long) SPUtils.get(context, "oxygen_updateTimes2", 0L)).longValue();
        if (TextUtils.isEmpty(updateTimes)) {
            updateTimes = serverUserInfo.getRegisterTime();
        }
        if (updateTimestamp == 0) {
            updateTimestamp = serverUserInfo.getRegisterTimestamp();
        }
        String updateTime = updateTimes;
        long timestamp = updateTimestamp;
        addDisposable(Flowable.zip(
                        ((DataRepositoryView) model).updateOxygenData(token, updateTime, timestamp),
                        ((DataRepositoryView) model).queryAllOxygenData(),
                        (entity, list) -> mergeOxygenData((BaseEntity) entity, (List) list))
                .compose(RxSchedulers.ioToMainTransformer())
                .doOnNext(deviceOxygenList -> saveReceivedOxygenData((List) deviceOxygenList))
                .subscribe(list -> postOxygenDataEvent((List) list),
                        throwable -> onUpdateOxygenError((Throwable) throwable)));
    }

    @Override
    public void requestPhoneCodeLogin(String phone, String nationCode, String verifyCode) {
        addDisposable(((DataRepositoryView) model).loginByPhoneVerifyCode(phone, nationCode, verifyCode)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> handlePhoneLogin(phone, (BaseEntity) entity),
                        throwable -> onLoginFailure2((Throwable) throwable)));
    }

    @Override
    public void loadLatestSportDetail() {
        addDisposable(((DataRepositoryView) model).querySportDetailsNewestFirst()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(sleepList -> showSportDetailResult((List) sleepList),
                        throwable -> onSportDetailError((Throwable) throwable)));
    }

    @Override
    public void clearWeights() {
        ((DataRepositoryView) model).deleteAllWeights();
    }

    @Override
    public void uploadTemperatureRecords() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        List uploadList = new ArrayList();
        addDisposable(((DataRepositoryView) model).queryUnuploadedTemperature()
                .flatMap(summaryList -> prepareTemperatureUpload(uploadList, (List) summaryList))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onTemperatureUploadResult(uploadList, (BaseEntity) entity),
                        throwable -> ignoreTemperatureUploadError((Throwable) throwable)));
    }

    @Override
    public void receiveIntegral(int type, int amount) {
        addDisposable(((DataRepositoryView) model).receiveIntegralPoints(type, amount)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onIntegralReceived((BaseEntity<IntegralReceiveResponse>) entity),
                        throwable -> onTemperatureError((Throwable) throwable)));
    }

    @Override
    public void loadAllMedals() {
        // Synchronous medal query whose result is shown through showHealthItems.
        List medalList = ((DataRepositoryView) model).queryAllMedals();
        if (view != null) {
            ((HealthDataView) view).showHealthItems(medalList);
        }
    }

    @Override
    public void requestQqLogin(String openId, String accessToken) {
        addDisposable(((DataRepositoryView) model).loginByQq(openId, accessToken)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> handleQqLogin(accessToken, (BaseEntity) entity),
                        throwable -> onLoginError((Throwable) throwable)));
    }

    @Override
    public void checkEmailRegistered(String email) {
        // First step of email registration; a success continues in loadRecord, which sends the
        // code.
        addDisposable(((DataRepositoryView) model).checkEmailRegistration(email)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onCheckRegisterEmailResult(email, (BaseEntity<?>) entity),
                        throwable -> onVerificationCodeError((Throwable) throwable)));
    }

    @Override
    public void bindDeviceOnServer(int devicePlan, int number, String uuid, String mac, String version) {
        // Binds without a third number; bindDeviceSession receives null for it.
        bindDeviceSession(devicePlan, number, uuid, mac, version, null);
    }

    @Override
    public void requestQRCodeList(Integer id) {
        addDisposable(((DataRepositoryView) model).queryStoredQrCodesByType(id)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(summaryList -> filterQrCodeList((List<QRCodeData>) summaryList),
                        throwable -> onEmptyListError((Throwable) throwable)));
    }

    @Override
    public void clearStoredWatchFaces() {
        addDisposable(((DataRepositoryView) model).deleteAllWatchFaces()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(flag -> ignoreBooleanResult((Boolean) flag),
                        throwable -> ignoreUploadError((Throwable) throwable)));
    }

    @Override
    public void loadDailyStep(String date) {
        addDisposable(((DataRepositoryView) model).queryStepsByDay(date)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(stepList -> showStepData((List<StepData>) stepList),
                        throwable -> onGoogleLoginError((Throwable) throwable)));
    }

    @Override
    public void requestFacebookLogin(String accessToken) {
        addDisposable(((DataRepositoryView) model).loginByFacebook(accessToken)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onFacebookLogin((BaseEntity) entity),
                        throwable -> onQqLoginError((Throwable) throwable)));
    }

    @Override
    public void syncSleepData() {
        // The watermark is kept under sleep_updateTimes and sleep_updateTimes2. All local sleep
        // records are merged with the server answer, saved with saveSleepList, and the last one is
        // posted.
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo == null || TextUtils.isEmpty(serverUserInfo.getToken())) {
            return;
        }
        String token = serverUserInfo.getToken();
        String updateTimes = (String) SPUtils.get(context, "sleep_updateTimes", "");
        long updateTimestamp = ((Long) SPUtils.get(context, "sleep_updateTimes2", 0L)).longValue();
        if (TextUtils.isEmpty(updateTimes)) {
            updateTimes = serverUserInfo.getRegisterTime();
        }
        if (updateTimestamp == 0) {
            updateTimestamp = serverUserInfo.getRegisterTimestamp();
        }
        String updateTime = updateTimes;
        long timestamp = updateTimestamp;
        addDisposable(Flowable.zip(
                        ((DataRepositoryView) model).updateSleepData(token, updateTime, timestamp),
                        ((DataRepositoryView) model).queryAllSleeps(),
                        (entity, list) -> mergeServerSleepData((BaseEntity) entity, (List) list))
                .compose(RxSchedulers.ioToMainTransformer())
                .doOnNext(tagList -> saveReceivedSleepData((List) tagList))
                .subscribe(list -> postSleepDataEvent((List) list),
                        throwable -> onUpdateSleepError((Throwable) throwable)));
    }

    @Override
    public void showDeviceChecking() {
        // The token is sent as deviceId, and the result is handled like an anonymous login.
        String deviceId = UserOperationManager.get().getToken();
        addDisposable(((DataRepositoryView) model).queryMenstrualHistory(deviceId)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onAnonymousLoginResult((BaseEntity) entity),
                        throwable -> onSocialLoginError((Throwable) throwable)));
    }

    @Override
    public void loadQrCodeByCategory(int flag, Integer id) {
        addDisposable(((DataRepositoryView) model).queryStoredQrCodes(flag, id)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(deviceSleeps -> sortAndShowList((List) deviceSleeps),
                        throwable -> onListFetchError((Throwable) throwable)));
    }

    @Override
    public void requestUserInfo() {
        // Without a token no request is made and the view gets hideHealthIdle.
        if (!TextUtils.isEmpty(UserOperationManager.get().getToken())) {
            addDisposable(((DataRepositoryView) model).findCurrentUser(UserOperationManager.get().getToken())
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(entity -> handleUserInfoResponse((BaseEntity) entity),
                            throwable -> handleRequestError((Throwable) throwable)));
        } else if (view != null) {
            ((HealthDataView) view).hideHealthIdle();
        }
    }

    @Override
    public List queryDeviceFlag(boolean metric, int sportType) {
        // The flag is inverted before the query: metric == true passes 0 and metric == false passes
        // 1. sportType is passed unchanged.
        List results =
                ((DataRepositoryView) model).queryMedalsByTypePage(!metric ? 1 : 0, sportType);
        return results;
    }

    @Override
    public List showDeviceByCount(String title, int max) {
        List resultList =
                ((DataRepositoryView) model).queryMedalsByUnitAndSport(title, max);
        return resultList;
    }

    @Override
    public void requestUnbindDevice() {
        // Needs a cached user, which is passed on so that onUnbindDeviceResult can clear its
        // device.
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo == null) {
            return;
        }
        String token = serverUserInfo.getToken();
        addDisposable(((DataRepositoryView) model).unbindDevice(token)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onUnbindDeviceResult(serverUserInfo, (BaseEntity<Object>) entity),
                        throwable -> onUnbindError((Throwable) throwable)));
    }

    @Override
    public void refreshDevice() {
        // Loads the app config, preferring today's cached copy. SettingsManager.isUpdating marks a
        // download in progress, and SettingsManager.isRestarting marks that a download has
        // finished before, which is what allows the cache to be used.
        LogUtils.d(TAG, "requestAppConfig");
        if (SettingsManager.isUpdating) {
            // another request is running: retry a few times before giving up
            AppUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(TAG, "等待其他requestAppConfig");
                    // Each wait adds one to counter. On the third wait in a row, about 600 ms
                    // after the first, counter is reset, isUpdating is cleared and the method
                    // returns without a request; the next call then downloads.
                    counter++;
                    if (counter < 3) {
                        refreshDevice();
                    } else {
                        counter = 0;
                        SettingsManager.isUpdating = false;
                    }
                }
            }, 200);
            return;
        }
        if (model == null) {
            return;
        }
        AppConfigData h = ((DataRepositoryView) model).queryAppConfig();
        if (h != null) {
            LogUtils.d(TAG, "isRequestAppConfig = " + SettingsManager.isRestarting);
            // The cache counts only when its stored timestamp falls on today's date according to
            // DateUtils.formatDate, so a copy saved yesterday is downloaded again.
            if (SettingsManager.isRestarting) {
                long timestamp = h.getTimestamp();
                if (DateUtils.formatDate(new Date(timestamp)).equals(DateUtils.formatDate(new Date()))) {
                    SettingsManager.isUpdating = false;
                    UserOperationManager.get().setAppConfigData(h);
                    EventBus.getDefault().post(new EventMessage("receive_app_config"));
                    if (view != null) ((HealthDataView) view).showAppConfig(h);
                    return;
                }
            }
        }
        // isUpdating is set before the request so that parallel calls wait. Every outcome below,
        // including onDiscoverError, clears it again.
        SettingsManager.isUpdating = true;
        //说明需要更新
        LogUtils.d(TAG, "needOnLineRequest");
        addDisposable(((DataRepositoryView) model)
                .downloadAppConfig()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> {
                    if (((BaseEntity) entity).isSuccess()) {
                        SettingsManager.isRestarting = true;
                        SettingsManager.isUpdating = false;
                        AppConfigData data = (AppConfigData) ((BaseEntity) entity).getData();
                        // A new config gets the current time as its timestamp and keeps the cached
                        // row's id before it is saved. An empty answer deletes the cached config
                        // and shows none.
                        if (data != null) {
                            data.setTimestamp(System.currentTimeMillis());
                            data.setId(h != null ? h.getId() : null);
                            ((DataRepositoryView) model).saveAppConfig(data);
                            SPUtils.put(context, "discover_timestamp", System.currentTimeMillis());
                            UserOperationManager.get().setAppConfigData(data);
                            EventBus.getDefault().post(new EventMessage("receive_app_config"));
                            if (view != null)
                                ((HealthDataView) view).showAppConfig(data);
                        } else {
                            SPUtils.put(context, "discover_timestamp", System.currentTimeMillis());
                            ((DataRepositoryView) model).deleteAppConfig();
                            if (view != null) ((HealthDataView) view).showAppConfig(null);
                        }
                    } else {
                        SettingsManager.isUpdating = false;
                        if (view != null) ((HealthDataView) view).showAppConfig(null);
                    }
                }, e -> onDiscoverError((Throwable) e)));
    }

    public void loadRecord(String s) {
        // Sends the registration email code after checkEmailRegistered succeeded. onEmailCodeCheck
        // maps the result, and loading is hidden in doFinally.
        addDisposable(((DataRepositoryView) model).sendRegisterEmailCode(s)
                .compose(RxSchedulers.ioToMainTransformer())
                .doFinally(() -> hideLoadingDialog())
                .subscribe(entity -> onEmailCodeCheck((BaseEntity<?>) entity)
                        , e -> onMenstrualHistoryError((Throwable) e)));
    }

    @Override
    public void getOfflineMap() {
        addDisposable(((DataRepositoryView) model)
                .getOfflineMap()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onListResult((BaseEntity) entity)
                        , e -> logListError((Throwable) e)));
    }

    @Override
    public void requestPhoneVerifyCode(int type, String nationCode, String phone) {
        addDisposable(((DataRepositoryView) model).sendPhoneVerifyCode(type, nationCode, phone)
                .compose(RxSchedulers.ioToMainTransformer())
                .doFinally(() -> hideViewLoading())
                .subscribe(entity -> onSendVerifyCodeResult((BaseEntity<?>) entity)
                        , e -> onSendRegisterCodeError((Throwable) e)));
    }

    @Override
    public void showDeviceHeader() {
        addDisposable(((DataRepositoryView) model)
                .queryAllStepData()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showGlucoseSummaryResult((List) list)
                        , e -> onGlucoseSummaryError((Throwable) e)));
    }

    @Override
    public void syncStepData() {
        // Watermark step_updateTimes and step_updateTimes2, with the registration fallback. Here
        // the doOnNext save comes before compose, so it runs before the scheduler switch; only the
        // records parseStepData returns are saved and searched for today.
        if (UserOperationManager.get().isAnonymous()) return;
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo == null || TextUtils.isEmpty(serverUserInfo.getToken())) return;
        String token = serverUserInfo.getToken();
        String updateTimes = (String) SPUtils.get(context, "step_updateTimes", "");//上次更新步数据的时间字符串
        long updateTimestamp = (long) SPUtils.get(context, "step_updateTimes2", 0L);//上次更新步数据的时间戳
        String registerTime = TextUtils.isEmpty(updateTimes) ? serverUserInfo.getRegisterTime() : updateTimes;
        long registerTimestamp = updateTimestamp == 0 ? serverUserInfo.getRegisterTimestamp() : updateTimestamp;
        LogUtils.print(TAG, "updateStepData ");
        addDisposable(Flowable.zip(((DataRepositoryView) model).updateStepData(token, registerTime, registerTimestamp)
                , ((DataRepositoryView) model).queryUnuploadedSteps()
                , (entity, list) ->
                        parseStepData((BaseEntity) entity, (List<StepData>) list))
                .doOnNext(list -> saveStepData((List<StepData>) list))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe((list) ->
                                postTodayStepData((List) list)
                        , e ->
                                onUpdateStepDataError((Throwable) e)));
    }

    @Override
    public void requestPhonePasswordReset(String phone, String nationCode, String password, String verifyCode) {
        // A successful reset logs in by phone through handleEmailRegisterResult.
        addDisposable(((DataRepositoryView) model).resetPasswordByPhone(phone, nationCode, password, verifyCode)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> handleEmailRegisterResult(phone, password, (BaseEntity) entity)
                        , e -> onRegisterEmailCodeError((Throwable) e)));
    }

    @Override
    public void loadBloodData(int i) {
        addDisposable(((DataRepositoryView) model).queryAllBloodData()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showBloodData(i, (List<BloodData>) list)
                        , e -> onBloodError((Throwable) e)));
    }

    @Override
    public void loadTemperatureData(String date) {
        addDisposable(((DataRepositoryView) model).queryByUid(date)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showLatestTemperature((List<TemperatureData>) list)
                        , e -> logListError((Throwable) e)));
    }

    @Override
    public void requestAccountCancel() {
        String token = UserOperationManager.get().getToken();
        addDisposable(((DataRepositoryView) model).cancelAccount(token)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> handleOperationResult((BaseEntity) entity)
                        , e -> onFailure((Throwable) e)));
    }

    @Override
    public void requestEmailCodeLogin(String email, String verifyCode) {
        addDisposable(((DataRepositoryView) model).loginByEmailVerifyCode(email, verifyCode)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onEmailLogin(email, (BaseEntity) entity)
                        , e -> onAccountLoginError((Throwable) e)));
    }

    @Override
    public void requestEmailPasswordReset(String email, String password, String verifyCode) {
        // A successful reset logs in by email through handleRegisterResult.
        addDisposable(((DataRepositoryView) model).resetPasswordByEmail(email, password, verifyCode)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> handleRegisterResult(email, password, (BaseEntity) entity)
                        , e -> handleRegisterError((Throwable) e)));
    }

    @Override
    public void uploadServerUserInfo() {
        // Sends the whole current user. Without one, nothing is sent and the view gets
        // showHealthUnknown.
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo != null) {
            LogUtils.print(TAG, "serverUserInfo = " + serverUserInfo.toString());
            addDisposable(((DataRepositoryView) model)
                    .updateUserInfo(serverUserInfo)
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(entity -> handleUserInfoUpdate(serverUserInfo, (BaseEntity) entity)
                            , e -> onUserInfoError((Throwable) e)));
        } else {
            if (view != null) ((HealthDataView) view).showHealthUnknown();
        }
    }

    @Override
    public void requestEmailRegister(String email, String password, String verifyCode) {
        addDisposable(((DataRepositoryView) model).registerByEmail(email, password, verifyCode)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onRegisterResult(email, password, (BaseEntity) entity)
                        , e -> onRegisterError((Throwable) e)));
    }

    @Override
    public void loadEcgReports() {
        addDisposable(((DataRepositoryView) model).queryAllEcgReports()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showEcgReportResult((List) list)
                        , e -> onEcgReportError((Throwable) e)));
    }

    @Override
    public void saveQRCode(String s, int wHR, int wLR, int dHR, int dLR, String s1) {
        // If either dHR or dLR exceeds 80, both are set to 80; for example, 90 and 50 become 80
        // and 80. wLR is not sent, and it and wHR are handed to onQRCodeResult as the stored index
        // and type.
        String token = UserOperationManager.get().getToken();
        int uid = UserOperationManager.get().getUid();
        if (dHR > 80 || dLR > 80) {
            dHR = 80;
            dLR = 80;
        }

        addDisposable(((DataRepositoryView) model).uploadQRCode(token, s, wHR, dHR, dLR, s1)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onQRCodeResult(uid, wLR, wHR, s, s1, (BaseEntity) entity)
                        , e -> onQRCodeError((Throwable) e)));
    }

    @Override
    public void parseScannedQRCode(String qrContent) {
        // queryQRCode runs here on the calling thread when Flowable.just is built; only the
        // delivery of its result goes through the scheduler switch.
        addDisposable(Flowable.just(((DataRepositoryView) model).queryQRCode(qrContent))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(qrCodeResp -> handleQRCode((QRCodeResp) qrCodeResp)
                        , e -> handleQRCodeError((Throwable) e)));
    }

    @Override
    public void queryMenstrualBetween(String startDate, String endDate) {
        addDisposable(((DataRepositoryView) model).queryDataBetween(startDate, endDate)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showMenstrualData((List) list)
                        , e -> onMenstrualError2((Throwable) e)));
    }

    @Override
    public void uploadUserHeadImage(File file) {
        // The current user is sent with the file; onUploadImageResult then stores the returned
        // image URLs and sends the profile again.
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        addDisposable(((DataRepositoryView) model).uploadUserAvatar(serverUserInfo, file)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onUploadImageResult(serverUserInfo, (BaseEntity<UploadImgEntry>) entity)
                        , e -> onUpdateUserError((Throwable) e)));
    }

    @Override
    public void requestPhoneRegister(String phone, String nationCode, String password, String verifyCode) {
        addDisposable(((DataRepositoryView) model).registerByPhone(phone, nationCode, password, verifyCode)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onVerificationResult(phone, password, (BaseEntity) entity)
                        , e -> onRegisterFailure((Throwable) e)));
    }

    @Override
    public void uploadOxygenRecords() {
        if (UserOperationManager.get().isAnonymous()) return;
        List uploadList = new ArrayList<>();
        addDisposable(((DataRepositoryView) model).queryUnsyncedOxygens()
                .flatMap(list -> uploadGlucoseData(uploadList, (List) list))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onUploadOxygenResult(uploadList, (BaseEntity) entity)
                        , e -> ignoreError2((Throwable) e)));
    }

    @Override
    public void requestWeightRecords(long startTime, long endTime) {
        addDisposable(((DataRepositoryView) model).downloadWeights(startTime, endTime)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onWeightResult((BaseEntity) entity)
                        , e -> onBannerError2((Throwable) e)));
    }

    /**
     * Binds the watch on the server with the cached user's token, or an empty token when there is
     * no user, and with the session key stored under bind_device_server_sessionkey.
     * saveServerUserDevice runs in doOnNext, so the device is stored before handleBindResult
     * reacts.
     */
    public void bindDeviceSession(int devicePlan, int number, String uuid, String mac, String version, String thirdNumber) {
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        String token = serverUserInfo != null ? serverUserInfo.getToken() : "";
        String session_key = (String) SPUtils.get(context, "bind_device_server_sessionkey", "");
        addDisposable(((DataRepositoryView) model).bindUserDevice(token, devicePlan, number, uuid, mac, version, session_key, thirdNumber)
                .doOnNext(entity -> saveServerUserDevice(serverUserInfo
                        , devicePlan
                        , number
                        , uuid
                        , mac
                        , session_key
                        , (BaseEntity) entity))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> handleBindResult((BaseEntity) entity)
                        , e -> onBindError((Throwable) e)));
    }

    @Override
    public void saveWeightRecord(Weight weight) {
        ((DataRepositoryView) model).saveWeight(weight);
    }

    @Override
    public void showDeviceStart() {
        addDisposable(((DataRepositoryView) model).queryAllTemperatureData()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> onMenstrualResult((List) list)
                        , e -> onMenstrualError((Throwable) e)));
    }

    @Override
    public void checkEmailForReset(String email) {
        // First step of the forgotten-password flow. Thrown errors are swallowed by ignoreError.
        addDisposable(((DataRepositoryView) model).checkForgetEmail(email)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onCheckForgetEmailResult(email, (BaseEntity<?>) entity)
                        , e -> ignoreError((Throwable) e)));
    }

    @Override
    public void clearQRCode(Integer optional) {
        // optional goes to the request and, on success, also to updateIntegerValue in doOnNext.
        String token = UserOperationManager.get().getToken();
        addDisposable(((DataRepositoryView) model).clearQRCodes(token, optional)
                .compose(RxSchedulers.ioToMainTransformer())
                .doOnNext(entity -> onIntegerSaved(optional, (BaseEntity) entity))
                .subscribe(entity -> onSimpleResult((BaseEntity) entity)
                        , e -> onSimpleError((Throwable) e)));
    }

    /**
     * Calls resetDeviceAdapterData on UserOperationManager and reset on AccountManager, then
     * clears the bind keys in SharedPreferences. The response_bind event reads the connected
     * device before disconnect is called, so listeners still get the device that was connected.
     */
    public void clearBindState() {
        UserOperationManager.get().resetDeviceAdapterData();
        AccountManager.getInstance().reset();
        SPUtils.edit(context).putBoolean("bind_device", false)
                .putString("deviceName", "")
                .putString("mac", "")
                .putInt("battery", 0).apply();
        EventBus.getDefault().post(new EventMessage("response_bind", WatchBleManager.getInstance().getConnectedDevice()));
        WatchBleManager.getInstance().disconnect();
    }

    @Override
    public void requestWeightPlans() {
        addDisposable(((DataRepositoryView) model).downloadWeightPlans()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onWeightListResult((BaseEntity) entity)
                        , e -> onWeightError((Throwable) e)));
    }

    @Override
    public void showDeviceStop() {
        addDisposable(((DataRepositoryView) model).downloadWeightPlans()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showTemperatureData((List<TemperatureData>) list)
                        , e -> onTemperatureDataError((Throwable) e)));
    }

    @Override
    public void saveWeightPlanRecord(WeightPlan plan) {
        ((DataRepositoryView) model).saveWeightPlan(plan);
    }

    @Override
    public void syncHeartData() {
        // The watermark is kept under heart_updateTimes and heart_updateTimes2. All local heart
        // records are zipped with the server answer, merged, saved through the repository, and the
        // last record is posted.
        if (UserOperationManager.get().isAnonymous()) return;
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo == null || TextUtils.isEmpty(serverUserInfo.getToken()))
            return;
        String token = serverUserInfo.getToken();
        String updateTimes = (String) SPUtils.get(context, "heart_updateTimes", "");//上次更新心率数据的时间字符串
        long updateTimestamp = (long) SPUtils.get(context, "heart_updateTimes2", 0L);//上次更新心率数据的时间戳
        String registerTime = TextUtils.isEmpty(updateTimes) ? serverUserInfo.getRegisterTime() : updateTimes;
        long registerTimestamp = updateTimestamp == 0 ? serverUserInfo.getRegisterTimestamp() : updateTimestamp;
        addDisposable(Flowable.zip(((DataRepositoryView) model).updateHeartData(token, registerTime, registerTimestamp)
                , ((DataRepositoryView) model).queryAllHearts()
                , (entity, list) ->
                        mergeHeartData((BaseEntity) entity, (List) list))
                .compose(RxSchedulers.ioToMainTransformer())
                .doOnNext(list ->
                        ((DataRepositoryView) repository).saveHeartDataList((List) list))
                .subscribe(list ->
                                postHeartEvent((List<HeartData>) list)
                        , e ->
                                logHeartUpdateError((Throwable) e)));
    }

    @Override
    public void loadSportDetailsBetween(String startDate, String endDate) {
        addDisposable(((DataRepositoryView) model).querySportDetailsBetween(startDate, endDate)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showSportData((List<SportDetailData>) list)
                        , e -> onFacebookLoginError((Throwable) e)));
    }

    @Override
    public void downloadFilesInBackground(List paths, String outputDir, List realNames) {
        // Starts a new Thread on each call. It is not added to the disposables, so it keeps
        // running until every URL has been handled.
        new Thread(() -> downloadFiles(paths, outputDir, realNames)).start();
    }

    @Override
    public void requestBanners(String deviceType, String versionName, int page, int pageSize) {
        addDisposable(((DataRepositoryView) model).queryBanners(deviceType, versionName, page, pageSize)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> handleBannerResponse((BaseEntity) entity)
                        , e -> onBannerError((Throwable) e)));
    }

    @Override
    public void showGlucose(GlucoseData dto, int wXSumStep) {
        // Synchronous query; the view gets whatever queryGlucoseList returns for the record and
        // the count.
        if (view != null)
            ((HealthDataView) view).showHealthHeader(((DataRepositoryView) model)
                    .queryGlucoseList(dto, wXSumStep));
    }

    /**
     * Protected no-op error consumers, used by verifyPhoneCode and receiveIntegral.
     */
    protected static void onOxygenError(Throwable throwable) {
    }

    protected static void onTemperatureError(Throwable throwable) {

    }

    /**
     * Casts the model to DataModel and returns the saved record as the data model hands it back.
     */
    protected BloodData saveBloodData(BloodData bloodData) {
        DataModel dataModel = (DataModel) model;
        return (BloodData) dataModel.saveBloodData(bloodData);
    }


    /**
     * 构建温度数据
     */
    protected TemperatureData buildTemperatureData(double temp, double bodyTemp) {
        // Builds one unuploaded reading for today. The record's timestamps are the day's, taken
        // from its formatted date, while its single detail carries the current time in seconds and
        // its formatted date-time. temp is the shell value; bodyTemp is the body value and also
        // the record's avg, min and max.
        String time = DateUtils.formatDate(new Date());
        long timestamp = DateUtils.dateToTimestamp(time);
        long currentSeconds = System.currentTimeMillis() / 1000;

        TemperatureData temperatureData = new TemperatureData();
        temperatureData.setMid(UserOperationManager.get().getUid());
        temperatureData.setMacAddress(UserOperationManager.get().getMac());
        temperatureData.setShellTemp(temp);
        temperatureData.setBodyTemp(bodyTemp);

        temperatureData.setAvgTemp(bodyTemp);
        temperatureData.setMinTemp(bodyTemp);
        temperatureData.setMaxTemp(bodyTemp);
        temperatureData.setUpload(false);

        temperatureData.setDateTimes(DateUtils.formatDate(new Date()));
        temperatureData.setTimestamp(timestamp);
        temperatureData.setDetailTimestamp(timestamp);

        TemperatureDetailData detailData = new TemperatureDetailData();
        detailData.setBodyTemp(bodyTemp);
        detailData.setShellTemp(temp);
        detailData.setDateTimes(DateUtils.formatTimestamp(currentSeconds, "yyyy-MM-dd HH:mm:ss"));
        detailData.setTimestamp(currentSeconds);
        detailData.setDetailTimestamp(timestamp);
        detailData.setUpload(false);

        List<TemperatureDetailData> detailDataList = new ArrayList<>();
        detailDataList.add(detailData);
        temperatureData.setTempDetailData(detailDataList);

        return temperatureData;
    }


    /**
     * Id of the last sport seen by clearGpsIfChanged; -1 means none has been seen yet.
     */
    protected long currentSportId = -1L;

    protected void clearGpsIfChanged(SportDetailData currentSport) {
        // The three GPS strings are cleared only when the sport id differs from the previous call,
        // so repeated calls for the same sport leave them as the caller set them.
        long id = currentSport.getSport_id();
        if (currentSportId != id) {
            currentSportId = id;
            currentSport.setGpsCoordinateArr("");
            currentSport.setGpsRoundArr("");
            currentSport.setGpsMinuteArr("");
        }
    }

    protected void bindDevice(int devicePlan, int number, String uuid, String version) {
        // Without a network the bind fails locally: a toast is shown, clearBindState runs and
        // bind_fail is posted. The view, cast to DataServiceContract, then hides loading and is
        // told of the failure.
        if (NetworkUtils.isNetworkAvailable(context)) {
            bindDeviceOnServer(devicePlan, number, uuid, UserOperationManager.get().getMac(), version);
        } else {
            AppUtils.showToast(AppUtils.getString(StringResourceIds.string_connect_net));
            clearBindState();
            EventBus.getDefault().post(new EventMessage("bind_fail", null));
            if (null != view) {
                ((DataServiceContract) view).hideLoading();
                ((DataServiceContract) view).onBindFailed();
            }
        }
    }

    /**
     * Distance over duration in the units the caller passes; a duration of 0 or less gives 0.
     */
    protected static double calculateSpeed(double distance, double duration) {
        if (duration <= 0) {
            return 0;
        }
        return distance / duration;
    }

    protected StepData parseRealStep(String str) {
        // Parses date|steps|distance|calories from the device. Distance is divided by 10000 and
        // calories by 10, and each is then formatted to two decimals. For example,
        // <date>|5000|35000|2500 gives 5000 steps, distance 3.5 and calories 250.0. The new record
        // goes to reconcileStepData, whose result is returned.
        String[] strArr = str.split("\\|");
        String dayTimeStr = strArr[0];
        int step = Integer.parseInt(strArr[1]);
        double diastance = Double.parseDouble(strArr[2]) / 10000;
        double calorie = Double.parseDouble(strArr[3]) / 10;
        diastance = Double.parseDouble(NumberUtils.formatDecimal(2, diastance + ""));
        calorie = Double.parseDouble(NumberUtils.formatDecimal(2, calorie + ""));
        LogUtils.info(TAG, "MTK实时步数 = " + step + " ; 实时距离 = " + diastance + " ; 实时卡路里 = " + calorie);

        StepData data = new StepData();
        data.setMid(UserOperationManager.get().getUid());
        data.setMacAddress(UserOperationManager.get().getMac());
        data.setDeviceType(0);
        data.setTotalStep(step);
        data.setTotalCalorie(calorie);
        data.setTotalDistance(diastance);
        data.setUpload(false);
        data.setTimestamp(DateUtils.dateToTimestamp(dayTimeStr));
        data.setDateTimes(dayTimeStr);
        data.setStepDetailTimestamp(DateUtils.dateToTimestamp(dayTimeStr));
        data.setStepDetails(new ArrayList());

        return (StepData) ((DataModel) model).reconcileStepData(data);
    }

    protected void updateDeviceAdapter(int step, int manufacturers) {
        // Only when an adapter is found does it become current and change_device_adapter_info get
        // posted; otherwise the current adapter stays.
        DeviceAdapterData adapterData = ((DataModel) model).findLatestDeviceAdapter(step, manufacturers);
        if (adapterData != null) {
            UserOperationManager.get().setDeviceAdapterData(adapterData);
            EventBus.getDefault().post(new EventMessage("change_device_adapter_info"));
        }
    }

   protected void handleStravaTokenResponse(Response response) throws IOException {
      // A successful token answer is stored raw under strava_oauth. A non-empty access token
      // becomes SettingsManager.selectedDevice and starts runStravaSync on AppUtils.executor. An
      // empty body or an HTTP failure clears both the stored token and selectedDevice, which stops
      // uploadStravaAt.
      if (response.isSuccessful()) {
         String tokenJson = ((ResponseBody) response.body()).string();
         if (!TextUtils.isEmpty(tokenJson)) {
            SPUtils.put(context, "strava_oauth", tokenJson);
            StravaAuthorize.StravaToken stravaToken = new Gson().fromJson(tokenJson, StravaAuthorize.StravaToken.class);
            if (!TextUtils.isEmpty(stravaToken.getAccess_token())) {
               SettingsManager.selectedDevice = stravaToken.getAccess_token();
               AppUtils.executor.execute(() -> this.runStravaSync());
            }
         } else {
            LogUtils.warn("dev", "list strava token 刷新返回null");
            SPUtils.put(context, "strava_oauth", "");
            SettingsManager.selectedDevice = null;
         }
      } else {
         LogUtils.warn("dev", "list strava token 刷新失败," + response.code());
         SPUtils.put(context, "strava_oauth", "");
         SettingsManager.selectedDevice = null;
      }
   }

    /**
     * A thrown refresh error clears the stored token and selectedDevice the same way.
     */
    protected void handleStravaTokenError(Throwable e) {
        LogUtils.warn("zl", "list strava token 刷新失败," + e.getMessage());
        SPUtils.putString(context, "strava_oauth", "");
        SettingsManager.selectedDevice = null;
    }

   protected void runStravaSync() {
      // Synchronises on the string literal "strava". Literals are interned, so every block in the
      // process that locks on that literal shares this lock. The upload walk always starts at
      // index 0.
      synchronized ("strava") {
         uploadStravaAt(0);
      }
   }

    /**
     * Asks for a new Strava token with the stored refresh token; the answer is handled like the
     * first authorisation.
     */
    protected void refreshStravaToken(String refreshToken) {
        addDisposable(((DataModel) model).refreshStravaToken(refreshToken)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(response -> handleStravaTokenResponse((Response) response), throwable -> handleStravaTokenError((Throwable) throwable)));
    }

    protected void uploadStravaAt(int index) {
        // Walks pendingDataList one record at a time. A success flags the record, saves it and
        // moves to index + 1; a failure just moves on; an expired token stops the walk until a
        // refresh restarts it from 0. Passing the end sets pendingDataList to null, so with three
        // records, index 3 ends the walk.
        if (TextUtils.isEmpty(SettingsManager.selectedDevice)) return;

        if (pendingDataList == null || pendingDataList.isEmpty() || pendingDataList.size() <= index) {
            pendingDataList = null;
            return;
        }

        SportDetailData bean = (SportDetailData) pendingDataList.get(index);
        LogUtils.w("sync", "needUploadStravaList sport:" + bean);

        StravaUploader.upload(SettingsManager.selectedDevice, bean, new StravaUploader.OAuthCallback() {
            @Override
            public void onTokenExpired() {
                LogUtils.w("sync", "list strava token 失效");
                // 调用 刷新的方法
                String json = (String) SPUtils.get(BluetoothDataPresenter.this.context, "strava_oauth", "");
                // Without a stored token or refresh token nothing is refreshed, and the walk stays
                // stopped.
                if (!TextUtils.isEmpty(json)) {
                    StravaAuthorize.StravaToken temp = new Gson().fromJson(json, StravaAuthorize.StravaToken.class);
                    if (!TextUtils.isEmpty(temp.getRefresh_token())) {
                        refreshStravaToken(temp.getRefresh_token());
                    }
                }
            }

            @Override
            public void onUploadSuccess(ResponseBody body) {
                new StringBuilder().append("strava 上传成功").append(bean.getId());
                // 数据修改
                bean.setUpLoadStrava(true);
                ((DataModel) BluetoothDataPresenter.this.model).saveSportDetailData(bean);
                uploadStravaAt(index + 1);
            }

            @Override
            public void onUploadFailed(String msg) {
                uploadStravaAt(index + 1);
            }
        });
    }

    /**
     * Sport records waiting for Strava upload. This class does not fill the list; it sets it to
     * null once uploadStravaAt passes its end.
     */
    protected List pendingDataList;

    protected static void onBindError2(Throwable throwable) {

    }

}
