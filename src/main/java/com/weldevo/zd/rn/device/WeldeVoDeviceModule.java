/*
 * Connects a JavaScript settings screen to a smartwatch over the React Native bridge, covering
 * sedentary, drink, do-not-disturb, heart-rate, remind-mode, alarm, contact, unit, goal and
 * QR-code settings. Each setter parses its JSON argument with Gson or org.json and stores the
 * values. It then calls a sync routine that picks a transport from BleProfileManager's device
 * type: a raw byte array for a send-command object, or an updated config passed to the wristband
 * SDK's RxJava Completable calls. Most routines then post an EventBus MessageEvent. QR codes and
 * contacts are re-read from the DAO and streamed through AutoSynQRCodeData or AutoSynContactData,
 * and a main-thread timeout runnable clears each stream's flag. Host resume and pause emit onEnter
 * and onLeave events that describe NavigationManager's top page.
 */
package com.weldevo.zd.rn.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.htsmart.wristband2.WristbandApplication;
import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.WristbandAlarm;
import com.htsmart.wristband2.bean.WristbandContacts;
import settings.DrinkWaterConfig;
import settings.FeatureSet;
import settings.NoDisturbConfig;
import settings.SedentaryConfig;
import com.reactlibrary.lifecycle.module.LifeCycleBean;
import com.reactlibrary.lifecycle.module.LifeCycleBean2;
import com.reactlibrary.navigation.NavigationManager;
import com.reactlibrary.navigation.module.PagerBean;
import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.bean.dao.ContactData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.ext.QRCodeSetting;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.ble.common.BleConstants;
import com.weldevo.zd.common.AutoSynContactData;
import com.weldevo.zd.common.AutoSynQRCodeData;
import com.weldevo.zd.common.BluetoohTjdChat;
import com.weldevo.zd.common.BluetoothMtkChat;
import com.weldevo.zd.common.MessageEvent;
import com.cylalia.lib_core.common.UserOperationManager;
import com.weldevo.zd.mvp.Contract.DeviceQrContract;
import com.weldevo.zd.mvp.presenter.DeviceQrPresenter;
import com.weldevo.zd.rn.device.model.Alarm;
import com.weldevo.zd.rn.device.model.AlarmInfo;
import com.weldevo.zd.rn.device.model.AlarmOperation;
import com.weldevo.zd.rn.device.model.AlarmResult;
import com.weldevo.zd.rn.device.model.AlarmResult2;
import com.weldevo.zd.rn.device.model.Contract;
import com.weldevo.zd.rn.device.model.ContractInfo;
import com.weldevo.zd.rn.device.model.ContractOperation;
import com.weldevo.zd.rn.device.model.ContractResult;
import com.weldevo.zd.rn.device.model.ContractResult2;
import com.weldevo.zd.rn.device.model.ContractResult3;
import com.weldevo.zd.rn.device.model.Goal;
import com.weldevo.zd.rn.device.model.GoalResult;
import com.weldevo.zd.rn.device.model.QrCode;
import com.weldevo.zd.rn.device.model.QrCodeOperation;
import com.weldevo.zd.rn.device.model.QrCodeResult;
import com.weldevo.zd.rn.device.model.Reminder;
import com.weldevo.zd.rn.device.model.ReminderResult;
import com.weldevo.zd.rn.device.model.Sedentary;
import com.weldevo.zd.rn.device.model.SedentaryResult;
import com.weldevo.zd.rn.device.model.Unit;
import com.weldevo.zd.rn.device.model.UnitResult;
import com.weldevo.zd.rn.device.pressenter.AlarmPresenter;
import com.weldevo.zd.rn.device.pressenter.ContractPresenter;
import com.weldevo.zd.rn.device.pressenter.QrCodePresenter;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.HexUtil;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.NumberUtils;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * React Native module registered as "WeldeVoDevice". Getters read SPUtils or the DAOs. Setters
 * persist locally first and push to the watch only while it is connected. Every response is a JSON
 * string with code 200. The module also acts as the QR presenter's view and as the QR sync
 * listener.
 */
public class WeldeVoDeviceModule extends ReactContextBaseJavaModule implements LifecycleEventListener, DeviceQrContract.IAboutView, AutoSynQRCodeData.OnSynDataListener {
    /**
     * Kept for SPUtils reads and writes, for the sync calls that take a Context, and for emitting
     * events back to JavaScript.
     */
    private final ReactApplicationContext reactContext;
    private static final String TAG = WeldeVoDeviceModule.class.getSimpleName();
    /**
     * Built once in the constructor with this module as its view. The presenter reports upload and
     * clear outcomes back through the onResponseQR and onClearQRCodeData callbacks below.
     */
    private DeviceQrPresenter mPresenter;
    /**
     * Bound to the main looper and shared by three runnables: the delayed enter event, the QR sync
     * timeout and the contact sync timeout. removeCallbacks matches by runnable instance, so
     * cancelling one leaves the others queued.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Registering as a lifecycle listener here is what makes onHostResume, onHostPause and
     * onHostDestroy get called for the life of this module.
     */
    public WeldeVoDeviceModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        reactContext.addLifecycleEventListener(this);
        mPresenter = new DeviceQrPresenter(this);
    }

    @Override
    public String getName() {
        // The bridge exposes the @ReactMethod functions under this name in NativeModules, so
        // renaming it breaks every JavaScript caller.
        return "WeldeVoDevice";
    }

    /**
     * Emits through RCTDeviceEventEmitter with a JSON string as the payload rather than a
     * WritableMap, so JavaScript listeners receive text and must parse it themselves.
     */
    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           String params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }


    /**
     * Two resumes with no pause in between queue two posts of the same runnable, and both fire; a
     * single removeCallbacks in onHostPause drops every queued copy.
     */
    @Override
    public void onHostResume() {
        Log.i(TAG,"onHostResume");
        // Posted on the main-looper handler with a one-second delay. The top page is read when the
        // runnable runs, not at the moment of resume. A pause within that second cancels it.
        handler.postDelayed(mEnterRunnable,1000);
    }

    /**
     * Fires the onEnter event with mode 1 once the resume delay has passed, describing whatever
     * page is on top at that moment.
     */
    private Runnable mEnterRunnable = new Runnable() {
        @Override
        public void run() {
            sendEvent(reactContext,"onEnter",getJson(1));
        }
    };


    @Override
    public void onHostPause() {
        Log.i(TAG,"onHostPause");
        // The pending enter is cancelled before onLeave goes out. Without this, a pause within the
        // first second would send onLeave and then a late onEnter, leaving JavaScript thinking the
        // page is visible.
        handler.removeCallbacks(mEnterRunnable);
        sendEvent(reactContext,"onLeave",getJson(0));
    }

    @Override
    public void onHostDestroy() {
        Log.i(TAG,"onHostDestroy");
    }

    /**
     * Builds the payload for both lifecycle events. When NavigationManager has a top page, the
     * code is 200 and the data carries its name, id, biz name and the given mode, for example mode
     * 1 from mEnterRunnable or 0 from onHostPause. With an empty stack the code is 100 and no data
     * object is set, so the mode is lost.
     */
    private String getJson(int mode){
        PagerBean peek = NavigationManager.getInstance().peek();
        LifeCycleBean lifeCycleBean = new LifeCycleBean();
        if (peek != null){
            lifeCycleBean.setCode(200);
            LifeCycleBean2 lifeCycleBean2 = new LifeCycleBean2();
            lifeCycleBean2.setPageName(peek.getPageName());
            lifeCycleBean2.setPageId(peek.getPageId());
            lifeCycleBean2.setBizName(peek.getBizName());
            lifeCycleBean2.setMode(mode);
            lifeCycleBean.setData(lifeCycleBean2);
        }else {
            lifeCycleBean.setCode(100);
        }

        String content = new Gson().toJson(lifeCycleBean);
        Log.i(TAG,"getJson = "+content);
        return content;
    }

    /**
     * The view callbacks from here to onRefreshData have empty bodies, so loading, toast and
     * refresh requests from DeviceQrPresenter show nothing, and getViewContext hands the presenter
     * null.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public Context getViewContext() {
        return null;
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void onRefreshData() {

    }

    //查询二维码数据
    @ReactMethod
    public void getQRCode(Promise promise){
        // Always returns exactly four entries, types 0 to 3 in that order. Each entry starts with
        // an empty code and remark and is overwritten by a DAO row of the same type. Null is
        // passed as the DAO query argument.
        List<QRCodeData> qrCodeDataFromDao = QrCodePresenter.getQRCodeDataFromDao(null);
        QrCodeResult qrCodeResult = new QrCodeResult();
        qrCodeResult.setCode(200);
        List<QrCode> list = new ArrayList<>();
        QrCode qrCode1 = new QrCode();
        qrCode1.setType(0);
        qrCode1.setCode("");
        qrCode1.setRemark("");

        QrCode qrCode2 = new QrCode();
        qrCode2.setType(1);
        qrCode2.setCode("");
        qrCode2.setRemark("");

        QrCode qrCode3 = new QrCode();
        qrCode3.setType(2);
        qrCode3.setCode("");
        qrCode3.setRemark("");

        QrCode qrCode4 = new QrCode();
        qrCode4.setType(3);
        qrCode4.setCode("");
        qrCode4.setRemark("");

        // Rows whose type is outside 0 to 3 are skipped. If two rows share a type, the later one
        // in the DAO list wins, because it overwrites the earlier values.
        if (qrCodeDataFromDao != null && qrCodeDataFromDao.size() > 0){
            for (QRCodeData qrCodeData :qrCodeDataFromDao){
                int type = qrCodeData.getType();
                if (type == 0){
                    qrCode1.setCode(qrCodeData.getQrCodeText());
                    qrCode1.setRemark(qrCodeData.getRemark());
                }else if (type == 1){
                    qrCode2.setCode(qrCodeData.getQrCodeText());
                    qrCode2.setRemark(qrCodeData.getRemark());
                }else if (type == 2){
                    qrCode3.setCode(qrCodeData.getQrCodeText());
                    qrCode3.setRemark(qrCodeData.getRemark());
                }else if (type == 3){
                    qrCode4.setCode(qrCodeData.getQrCodeText());
                    qrCode4.setRemark(qrCodeData.getRemark());
                }
            }
        }

        // The output order is fixed by the slots, not by the DAO order. For example, a DAO holding
        // only a type-2 row still yields type 0, 1, 2, 3, with only the third entry filled.
        list.add(qrCode1);
        list.add(qrCode2);
        list.add(qrCode3);
        list.add(qrCode4);

        qrCodeResult.setData(list);
        String content = new Gson().toJson(qrCodeResult);
        Log.i(TAG,"content= "+content);
        promise.resolve(content);

    }

    /**
     * Operations 0, 1 and 3 all upload the code, and operation 2 clears the slot. Each resolves at
     * once with an echo of the request, before the presenter reports success or failure. Any other
     * operation value, or JSON that parses to null, leaves the promise unresolved.
     */
    @ReactMethod
    public void setQRCode(String json, Promise promise){
        Log.i(TAG,"json= "+json);
        QrCodeOperation qrCodeOperation = new Gson().fromJson(json, QrCodeOperation.class);
        if (qrCodeOperation != null){
            int operation = qrCodeOperation.getOperation();
            int type = qrCodeOperation.getType();
            if (operation == 0){
              // The upload finishes asynchronously in the presenter; its onResponseQRSuccess or
              // onResponseQRFail callback then starts the resync to the watch.
              uploadQRCode(qrCodeOperation.getCode(),type,qrCodeOperation.getRemark());
              promise.resolve(dearQr(qrCodeOperation, type));


            }else if (operation == 1){
                uploadQRCode(qrCodeOperation.getCode(),type,qrCodeOperation.getRemark());
                promise.resolve(dearQr(qrCodeOperation, type));

            }else if (operation == 2){
              // Clearing goes through the presenter as well; its onClearQRCodeData callbacks
              // trigger the same resync as an upload.
              if (mPresenter != null){
                  mPresenter.clearQRCode(type);
              }
                promise.resolve(dearQr(qrCodeOperation, type));
            }else if (operation == 3){
                uploadQRCode(qrCodeOperation.getCode(),type,qrCodeOperation.getRemark());
                promise.resolve(dearQr(qrCodeOperation, type));

            }
        }

    }

    /**
     * The slot type is passed twice as the index argument. Width and height come from the user's
     * QRCodeSetting, which must be non-null here because its getters are called before the
     * presenter check.
     */
    private void uploadQRCode(String code, int index, String remark) {
        QRCodeSetting qrCodeSetting = UserOperationManager.get().getQRCodeSetting();
        if (mPresenter != null){
            mPresenter.uploadQrCode(code,index, index,qrCodeSetting.getWidth(),qrCodeSetting.getHeight(),remark);
        }

    }

    /**
     * Wraps the request's type, code and remark as a single-element list in a code-200 result. The
     * response therefore mirrors what JavaScript sent, not what was stored.
     */
    @NonNull
    private String dearQr(QrCodeOperation qrCodeOperation, int type) {
        QrCodeResult qrCodeResult = new QrCodeResult();
        qrCodeResult.setCode(200);
        QrCode qrCode = new QrCode();
        qrCode.setType(type);
        qrCode.setCode(qrCodeOperation.getCode());
        qrCode.setRemark(qrCodeOperation.getRemark());
        qrCodeResult.setData(Collections.singletonList(qrCode));
        return   new Gson().toJson(qrCodeResult);
    }

    /**
     * Builds a DAO row from the request. The index is the position of the type in QRCodeSetting's
     * list, which is -1 when the type is not listed, as List.indexOf returns. The checksum is the
     * decimal text of width times height; for example, 240 by 240 gives "57600".
     */
    private void saveQr(QrCodeOperation qrCodeOperation, int type) {
        int mid = UserOperationManager.get().getUid();
        QRCodeSetting qrCodeSetting = UserOperationManager.get().getQRCodeSetting();
        int index = qrCodeSetting.getList().indexOf(type);
        QRCodeData qrCodeData = new QRCodeData();


        qrCodeData.setData("");
        int width = qrCodeSetting.getWidth();
        int height = qrCodeSetting.getHeight();
        qrCodeData.setWidth(width);
        qrCodeData.setHeight(width);
        qrCodeData.setChecksum(String.valueOf(width * height));
        qrCodeData.setMid(mid);
        qrCodeData.setIndex(index);
        qrCodeData.setType(type);

        qrCodeData.setQrCodeText(qrCodeOperation.getCode());
        qrCodeData.setRemark(qrCodeOperation.getRemark());
        Log.i(TAG,"save qr"+qrCodeData.toString());
        QrCodePresenter.saveQRCodeDataToDao(qrCodeData);

    }

    /**
     * All four presenter callbacks route here, success or failure alike, so the watch is always
     * refreshed from whatever the DAO now holds.
     */
    private void syncQr() {
        Log.i(TAG,"syncQr ");
        syncDataToWatch();
    }


    /**
     * The order matters. The listener and the 20-second timeout are armed first, then the sync
     * flag is set and the buffers are reset. The DAO list is handed over and a clear command is
     * sent before any data, so the watch drops its old codes even when the list is empty. An empty
     * list then turns the flag off and cancels the timeout at once.
     */
    private void syncDataToWatch() {
        Log.i(TAG, "syncDataToWatch ");
        // The listener must be set before syncing starts, or onSynQRCodeSuccess and
        // onSynQRCodeFail would not reach this module.
        AutoSynQRCodeData.get().setOnSynDataListener(this);
        // 20*1000 is 20000 ms. If neither sync callback arrives by then, mSyncRunnable resets the
        // flag and the buffered data.
        handler.postDelayed(mSyncRunnable,20*1000);
        List<QRCodeData> qrCodeData = QrCodePresenter.getQRCodeDataFromDao(null);
        AutoSynQRCodeData.get().setSynData(true);
        AutoSynQRCodeData.get().clearData();
        AutoSynQRCodeData.get().setQRCodeData(qrCodeData);
        AutoSynQRCodeData.get().sendClearData();
        if (qrCodeData != null && qrCodeData.size() > 0) {
            Log.i(TAG, "size = " + qrCodeData.size());
            QRCodeSetting qrCodeSetting = UserOperationManager.get().getQRCodeSetting();
            // 20 * 8 + 5 evaluates to 165, and that is the packet size used unless the setting
            // exists and reports a non-zero maximum.
            int max = 20 * 8 + 5;
            if (qrCodeSetting != null && qrCodeSetting.getMaxPacketSize() != 0) {
                max = qrCodeSetting.getMaxPacketSize();
            }
            Log.i(TAG, "max = " + max);
            AutoSynQRCodeData.get().syncQRCodeData(max);


        } else {
            // Nothing is left to stream, so the flag and buffer are reset here and the pending
            // timeout is removed instead of waiting 20 seconds.
            AutoSynQRCodeData.get().setSynData(false);
            AutoSynQRCodeData.get().clearData();
            handler.removeCallbacks(mSyncRunnable);

        }
    }

    /**
     * This runnable is the QR sync timeout. When it fires, it clears the QR sync flag and the
     * buffered QR data. removeCallbacks drops every pending post of this single instance.
     */
    private Runnable mSyncRunnable = () -> {
        AutoSynQRCodeData.get().setSynData(false);
        AutoSynQRCodeData.get().clearData();
    };

    /**
     * The contact sync timeout. When it fires, it clears the contact sync flag and the buffered
     * contact data.
     */
    private Runnable mContactSyncRunnable = () -> {
        AutoSynContactData.get().setSynData(false);
        AutoSynContactData.get().clearData();
    };

    /**
     * This and the next three presenter callbacks share one outcome: any finished upload or clear,
     * successful or not, resyncs the full DAO contents.
     */
    @Override
    public void onResponseQRSuccess() {
        Log.i(TAG,"onResponseQRSuccess");
        syncQr();
    }

    @Override
    public void onResponseQRFail() {
        Log.i(TAG,"onResponseQRFail");
        syncQr();
    }

    @Override
    public void onClearQRCodeDataSuccess() {
        Log.i(TAG,"onClearQRCodeDataSuccess");
        syncQr();
    }

    @Override
    public void onClearQRCodeDataFail() {
        Log.i(TAG,"onClearQRCodeDataFail");
        syncQr();
    }

    /**
     * Success and failure do the same cleanup: the flag is off, the buffer is dropped and the
     * timeout is cancelled. A failed stream is not retried here.
     */
    @Override
    public void onSynQRCodeSuccess() {
        AutoSynQRCodeData.get().setSynData(false);
        AutoSynQRCodeData.get().clearData();
        handler.removeCallbacks(mSyncRunnable);
    }

    @Override
    public void onSynQRCodeFail() {
        AutoSynQRCodeData.get().setSynData(false);
        AutoSynQRCodeData.get().clearData();
        handler.removeCallbacks(mSyncRunnable);
    }

    @ReactMethod
    public void getAppNotice(Promise promise){
    }

    @ReactMethod
    public void setAppNotice(String json,Promise promise){

    }

    /**
     * Only whole hours are stored for this reminder, so both minute fields are always returned as
     * 0. When a key is missing, the defaults are switch off, hours 0, interval 30 and threshold
     * 100.
     */
    @ReactMethod
    public void getSedentaryRemind(Promise promise){
        boolean sedentary_switch = (boolean) SPUtils.get(reactContext, "SIT_SWITCH", false);
        int start = (int) SPUtils.get(reactContext, "SIT_START_TIME", 0);
        int stop = (int) SPUtils.get(reactContext, "SIT_STOP_TIME", 0);
        int time = (int) SPUtils.get(reactContext, "SIT_TIME", 30);
        int step = (int) SPUtils.get(reactContext, "SIT_STEP", 100);
        // An empty string becomes seven false days through parseWeeks.
        String sb = (String) SPUtils.get(reactContext, "SIT_REPEAT_WEEK", "");

        SedentaryResult sedentaryResult = new SedentaryResult();
        sedentaryResult.setCode(200);
        Sedentary sedentary = new Sedentary();
        sedentary.setEnable(sedentary_switch);
        sedentary.setStartHour(start);
        sedentary.setStartMinute(0);
        sedentary.setEndHour(stop);
        sedentary.setEndMinute(0);
        sedentary.setRemind(time);
        sedentary.setThreshold(step);
        boolean[] weeks = parseWeeks(sb);
        sedentary.setWeeks(weeks);
        sedentaryResult.setData(sedentary);
        String content = new Gson().toJson(sedentaryResult);
        Log.i(TAG,"content= "+content);
        promise.resolve(content);
    }

    //stored string holds weeks[1..6] first and weeks[0] at position 6
    private boolean[] parseWeeks(String str){
        boolean[] weeks = new boolean[7];
        if (str != null && !str.isEmpty()){
            char[] chars = str.toCharArray();
            for (int i = 0;i<chars.length-1;i++){
                weeks[i+1] = chars[i] == '1';
            }
            weeks[0] = chars[6] == '1';
        }else {
            for (int i = 0;i<7;i++){
                weeks[i] = false;
            }
        }
        return  weeks;
    }

    //inverse of parseWeeks: weeks[1..] first, then weeks[0]
    private String dearWeeks(boolean[] weeks) {
        StringBuffer sb = new StringBuffer();
        if (weeks != null && weeks.length > 0){
            for (int i =1;i<weeks.length;i++){
                sb.append(weeks[i]?"1":"0");
            }
            sb.append(weeks[0]?"1":"0");
        }else {
            sb.append("0000000");
        }
        return sb.toString();
    }

    /**
     * Start and end minutes from the request are not stored, which is why the getter reports them
     * as 0. Both connection branches resolve the same echo of the request; the only difference is
     * whether the watch is updated. JSON that parses to null resolves nothing.
     */
    @ReactMethod
    public void setSedentaryRemind(String json, Promise promise){
        Log.i(TAG,"json= "+json);
        Sedentary sedentary = new Gson().fromJson(json, Sedentary.class);
        if (sedentary != null){
            SPUtils.put(reactContext,"SIT_SWITCH",sedentary.isEnable());
            SPUtils.put(reactContext,"SIT_START_TIME",sedentary.getStartHour());
            SPUtils.put(reactContext,"SIT_STOP_TIME",sedentary.getEndHour());
            SPUtils.put(reactContext,"SIT_TIME",sedentary.getRemind());
            SPUtils.put(reactContext,"SIT_STEP",sedentary.getThreshold());
            // This is the same encoding as dearWeeks: days 1 to 6 first, day 0 last. The string is
            // stored and also passed to syncSedentary for the week byte.
            boolean[] weeks = sedentary.getWeeks();
            StringBuffer sb = new StringBuffer();
            if (weeks != null && weeks.length > 0){
                for (int i =1;i<weeks.length;i++){
                    sb.append(weeks[i]?"1":"0");
                }
                sb.append(weeks[0]?"1":"0");
            }else {
                sb.append("0000000");
            }
            SPUtils.put(reactContext,"SIT_REPEAT_WEEK",sb.toString());

            // The watch is written only when the connect state equals 2; otherwise the values live
            // in preferences until some other path sends them.
            int deviceConnectState = BleProfileManager.getInstance().getConnectState();
            if (deviceConnectState == 2) {
                syncSedentary(sedentary, sb);
                SedentaryResult sedentaryResult = new SedentaryResult();
                sedentaryResult.setCode(200);
                sedentaryResult.setData(sedentary);
                String content = new Gson().toJson(sedentaryResult);
                promise.resolve(content);
            }else {
                SedentaryResult sedentaryResult = new SedentaryResult();
                sedentaryResult.setCode(200);
                sedentaryResult.setData(sedentary);
                String content = new Gson().toJson(sedentaryResult);
                promise.resolve(content);
            }
        }
    }

    /**
     * On the HE_TANG path, times are minutes since midnight built from hours alone; for example,
     * start hour 9 gives 540. The threshold and week days are not sent on that path. If the
     * wristband config has not been fetched yet, the method returns before the EventBus post.
     * Other device types get an eight-byte packet instead.
     */
    private void syncSedentary(Sedentary sedentary, StringBuffer sb) {
        if (BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_HE_TANG) {
            WristbandManager wristbandManager = WristbandApplication.getWristbandManager();
            //高级设置同步包含手环设置同步，需先获取数据
            if (wristbandManager.getWristbandConfig() == null) {
                return;
            }
            SedentaryConfig sedentaryConfig = wristbandManager.getWristbandConfig().getSedentaryConfig();
            sedentaryConfig.setEnabled(sedentary.isEnable());
            sedentaryConfig.setStartTime(sedentary.getStartHour() * 60);
            sedentaryConfig.setEndTime(sedentary.getEndHour() * 60);
            sedentaryConfig.setInterval(sedentary.getRemind());
            // The Completable's handlers are empty, so its result and any error do not reach
            // JavaScript; the promise's response does not depend on it.
            wristbandManager.setSedentaryConfig(sedentaryConfig).subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {
                }
            });
        } else {
            // Byte layout: enable, start hour, end hour, week byte, remind low and high, threshold
            // low and high, all little-endian. For example, remind 30 and threshold 300 give 0x1E
            // 0x00 and 0x2C 0x01.
            byte[] bytes = {(byte) (sedentary.isEnable() ? 1 : 0), (byte) sedentary.getStartHour(), (byte) sedentary.getEndHour(), NumberUtils.getWeekByte(sb.toString()), (byte) (sedentary.getRemind() & 0xff) , (byte) ((sedentary.getRemind() >> 8)), (byte) (sedentary.getThreshold()& 0xff), (byte) ((sedentary.getThreshold() >> 8))};
            if (BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_FRK) {
                BleProfileManager.getInstance().getAtkSendCommand().setSedentary(bytes);
            } else {
                BleProfileManager.getInstance().getSendCommand().sendNotify(BleConstants.INSTALL_SEDENTARINESS, bytes);
            }
        }
        // Posted after either device path, so other screens listening on EventBus refresh their
        // sedentary display; it is skipped only by the early return above.
        EventBus.getDefault().post(new MessageEvent("receive_change_sit_sedentary"));
    }

    //喝水提醒
    @ReactMethod
    public void getDrinkRemind(Promise promise){
        boolean drink_switch = (boolean) SPUtils.get(reactContext, "DRINK_SWITCH", false);
        int start_hour = (int) SPUtils.get(reactContext, "DRINK_START_TIME", 0);
        int start_minute = (int) SPUtils.get(reactContext, "DRINK_START_TIME_MIN", 0);
        int stop_hour = (int) SPUtils.get(reactContext, "DRINK_STOP_TIME", 0);
        int stop_minute = (int) SPUtils.get(reactContext, "DRINK_STOP_TIME_MIN", 0);
        int time = (int) SPUtils.get(reactContext, "DRINK_FREQUENCY", 30);
        String sb = (String) SPUtils.get(reactContext, "DRINK_REPEAT_WEEK", "");

        SedentaryResult sedentaryResult = new SedentaryResult();
        sedentaryResult.setCode(200);
        Sedentary sedentary = new Sedentary();
        sedentary.setEnable(drink_switch);
        sedentary.setStartHour(start_hour);
        sedentary.setStartMinute(start_minute);
        sedentary.setEndHour(stop_hour);
        sedentary.setEndMinute(stop_minute);
        sedentary.setRemind(time);
        boolean[] weeks = parseWeeks(sb);
        sedentary.setWeeks(weeks);
        sedentaryResult.setData(sedentary);
        String content = new Gson().toJson(sedentaryResult);
        Log.i(TAG,"content= "+content);
        promise.resolve(content);
    }

    /**
     * Unlike the sedentary setter, this stores start and end minutes too. The same week string is
     * encoded inline and passed on to syncWater.
     */
    @ReactMethod
    public void setDrinkRemind(String json, Promise promise){
        Log.i(TAG,"json= "+json);
        Sedentary sedentary = new Gson().fromJson(json, Sedentary.class);
        if (sedentary != null){
            SPUtils.put(reactContext,"DRINK_SWITCH",sedentary.isEnable());
            SPUtils.put(reactContext,"DRINK_START_TIME",sedentary.getStartHour());
            SPUtils.put(reactContext,"DRINK_START_TIME_MIN",sedentary.getStartMinute());
            SPUtils.put(reactContext,"DRINK_STOP_TIME",sedentary.getEndHour());
            SPUtils.put(reactContext,"DRINK_STOP_TIME_MIN",sedentary.getEndMinute());
            SPUtils.put(reactContext,"DRINK_FREQUENCY",sedentary.getRemind());

            boolean[] weeks = sedentary.getWeeks();
            Log.i(TAG,"weeks = "+ Arrays.toString(weeks));
            StringBuffer sb = new StringBuffer();
            if (weeks != null && weeks.length > 0){
                for (int i =1;i<weeks.length;i++){
                    sb.append(weeks[i]?"1":"0");
                }
                sb.append(weeks[0]?"1":"0");
            }else {
                sb.append("0000000");
            }
            Log.i(TAG,"sb"+sb.toString());
            SPUtils.put(reactContext,"DRINK_REPEAT_WEEK",sb.toString());

            int deviceConnectState = BleProfileManager.getInstance().getConnectState();
            if (deviceConnectState == 2) {
                syncWater(sedentary, sb);
                SedentaryResult sedentaryResult = new SedentaryResult();
                sedentaryResult.setCode(200);
                sedentaryResult.setData(sedentary);
                String content = new Gson().toJson(sedentaryResult);
                promise.resolve(content);
            }else {
                SedentaryResult sedentaryResult = new SedentaryResult();
                sedentaryResult.setCode(200);
                sedentaryResult.setData(sedentary);
                String content = new Gson().toJson(sedentaryResult);
                promise.resolve(content);
            }
        }

    }

    /**
     * HE_TANG times are hours times 60 plus minutes; for example, 8:30 gives 510. As in
     * syncSedentary, a missing wristband config returns before the EventBus post.
     */
    private void syncWater(Sedentary sedentary,StringBuffer sb){

        if (BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_HE_TANG) {
            WristbandManager wristbandManager = WristbandApplication.getWristbandManager();
            //高级设置同步包含手环设置同步，需先获取数据
            if (wristbandManager.getWristbandConfig() == null) {
                return;
            }
            DrinkWaterConfig drinkWaterConfig = wristbandManager.getWristbandConfig().getDrinkWaterConfig();
            drinkWaterConfig.setEnabled(sedentary.isEnable());
            drinkWaterConfig.setStartTime(sedentary.getStartHour() * 60 + sedentary.getStartMinute());
            drinkWaterConfig.setEndTime(sedentary.getEndHour() * 60 + sedentary.getEndMinute());
            drinkWaterConfig.setInterval(sedentary.getRemind());
            wristbandManager.setDrinkWaterConfig(drinkWaterConfig).subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {
                }
            });
        } else {


            // Byte layout: enable, start hour, start minute, end hour, end minute, week byte,
            // interval low, interval high. For example, interval 45 gives 0x2D 0x00.
            byte[] bytes = {(byte) (sedentary.isEnable() ? 1 : 0), (byte) sedentary.getStartHour(), (byte) sedentary.getStartMinute(), (byte) sedentary.getEndHour(), (byte) sedentary.getEndMinute(), NumberUtils.getWeekByte(sb.toString()), (byte) (sedentary.getRemind() & 0xff), (byte) (sedentary.getRemind() >> 8)};
            if (BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_FRK) {
                BleProfileManager.getInstance().getAtkSendCommand().setDrinkRemind(bytes);
            } else {
                BleProfileManager.getInstance().getSendCommand().sendNotify(BleConstants.INSTALL_DRINK_NOTIFICATION, bytes);
            }
        }
        EventBus.getDefault().post(new MessageEvent("receive_change_water"));
    }

    //勿扰模式
    @ReactMethod
    public void getNotDisturb(Promise promise){
        boolean drink_switch = (boolean) SPUtils.get(reactContext, "NO_SWITCH", false);
        int start_hour = (int) SPUtils.get(reactContext, "NO_START_TIME", 0);
        int start_minute = (int) SPUtils.get(reactContext, "NO_START_TIME_MIN", 0);
        int stop_hour = (int) SPUtils.get(reactContext, "NO_STOP_TIME", 0);
        int stop_minute = (int) SPUtils.get(reactContext, "NO_STOP_TIME_MIN", 0);


        SedentaryResult sedentaryResult = new SedentaryResult();
        sedentaryResult.setCode(200);
        Sedentary sedentary = new Sedentary();
        sedentary.setEnable(drink_switch);
        sedentary.setStartHour(start_hour);
        sedentary.setStartMinute(start_minute);
        sedentary.setEndHour(stop_hour);
        sedentary.setEndMinute(stop_minute);



        sedentaryResult.setData(sedentary);
        String content = new Gson().toJson(sedentaryResult);
        Log.i(TAG,"content= "+content);
        promise.resolve(content);
    }

    /**
     * Stores the switch and the full start and end times. It syncs only when the connect state
     * equals 2 and resolves the echoed request either way.
     */
    @ReactMethod
    public void setNotDisturb(String json, Promise promise){
        Log.i(TAG,"json= "+json);
        Sedentary sedentary = new Gson().fromJson(json, Sedentary.class);
        if (sedentary != null){
            SPUtils.put(reactContext,"NO_SWITCH",sedentary.isEnable());
            SPUtils.put(reactContext,"NO_START_TIME",sedentary.getStartHour());
            SPUtils.put(reactContext,"NO_START_TIME_MIN",sedentary.getStartMinute());
            SPUtils.put(reactContext,"NO_STOP_TIME",sedentary.getEndHour());
            SPUtils.put(reactContext,"NO_STOP_TIME_MIN",sedentary.getEndMinute());


            int deviceConnectState = BleProfileManager.getInstance().getConnectState();
            if (deviceConnectState == 2) {
                syncDisturb(sedentary);
                SedentaryResult sedentaryResult = new SedentaryResult();
                sedentaryResult.setCode(200);
                sedentaryResult.setData(sedentary);
                String content = new Gson().toJson(sedentaryResult);
                promise.resolve(content);
            }else {
                SedentaryResult sedentaryResult = new SedentaryResult();
                sedentaryResult.setCode(200);
                sedentaryResult.setData(sedentary);
                String content = new Gson().toJson(sedentaryResult);
                promise.resolve(content);
            }
        }

    }

    /**
     * On the HE_TANG path, the enable flag goes into setPeriodTime and the window is converted to
     * minutes since midnight. Other types get a five-byte packet: enable, start hour, start
     * minute, end hour, end minute.
     */
    private void syncDisturb(Sedentary sedentary){
        if (BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_HE_TANG) {
            WristbandManager wristbandManager = WristbandApplication.getWristbandManager();
            //高级设置同步包含手环设置同步，需先获取数据
            if (wristbandManager.getWristbandConfig() == null) {
                return;
            }
            NoDisturbConfig notDisturbConfig = wristbandManager.getWristbandConfig().getNoDisturbConfig();
            notDisturbConfig.setPeriodTime(sedentary.isEnable());
            notDisturbConfig.setStartTime(sedentary.getStartHour() * 60 + sedentary.getStartMinute());
            notDisturbConfig.setEndTime(sedentary.getEndHour() * 60 + sedentary.getEndMinute());
            wristbandManager.setNoDisturbConfig(notDisturbConfig).subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {
                }
            });
        } else {
            byte[] value = {(byte) (sedentary.isEnable() ? 1 : 0), (byte) (sedentary.getStartHour()), (byte) (sedentary.getStartMinute()),(byte) (sedentary.getEndHour()), (byte) (sedentary.getEndMinute())};
            if (BleProfileManager.DEVICE_FRK == BleProfileManager.getInstance().getDeviceType()) {
                BleProfileManager.getInstance().getAtkSendCommand().setNoDisturb(value);
            } else {
                BleProfileManager.getInstance().getSendCommand().sendNotify(BleConstants.REMIND_COMMAND, BleConstants.REMIND_DISRURB, value);
            }
        }
        EventBus.getDefault().post(new MessageEvent("receive_change_disturb_mode"));
    }

    /**
     * Returns the stored mode number unchanged, 3 when none has been saved.
     */
    @ReactMethod
    public void getRemindMode(Promise promise){
        int type = (int) SPUtils.get(reactContext, "ALARM_MODE", 3);
        Log.i(TAG,"type2= "+type);
        ReminderResult reminderResult = new ReminderResult();
        reminderResult.setCode(200);
        Reminder reminder = new Reminder();
        reminder.setType(type);
        reminderResult.setData(reminder);
        String content = new Gson().toJson(reminderResult);
        Log.i(TAG,"content= "+content);
        promise.resolve(content);
    }

    /**
     * Parses with org.json instead of Gson. A missing or non-integer "type" throws JSONException,
     * which is caught and printed, and the promise is then never resolved.
     */
    @ReactMethod
    public void setRemindMode(String json, Promise promise){
        Log.i(TAG,"json= "+json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            int type = jsonObject.getInt("type");
            Log.i(TAG,"type2= "+type);
            SPUtils.put(reactContext,"ALARM_MODE",type);
            int deviceConnectState = BleProfileManager.getInstance().getConnectState();
            if (deviceConnectState == 2) {
                syncReminder(type);
                ReminderResult reminderResult = new ReminderResult();
                reminderResult.setCode(200);
                Reminder reminder = new Reminder();
                reminder.setType(type);
                reminderResult.setData(reminder);
                String content = new Gson().toJson(reminderResult);
                promise.resolve(content);
            }else {
                ReminderResult reminderResult = new ReminderResult();
                reminderResult.setCode(200);
                Reminder reminder = new Reminder();
                reminder.setType(type);
                reminderResult.setData(reminder);
                String content = new Gson().toJson(reminderResult);
                promise.resolve(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the mode as one byte, so by Java's narrowing cast a value above 127 becomes negative
     * (200 becomes -56). No EventBus message is posted for this setting.
     */
    private void syncReminder(int type){
        Log.i(TAG,"type = "+type);
        if (BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_FRK) {
            BleProfileManager.getInstance().getAtkSendCommand().setRemindMode(new byte[]{(byte) type});
        } else {
            BleProfileManager.getInstance().getSendCommand().sendNotify(BleConstants.REMIND_COMMAND, BleConstants.REMIND_MODE, new byte[]{(byte) type});
        }
    }

    /**
     * The measurement interval defaults to 10 when it has never been set.
     */
    @ReactMethod
    public void getHeartRateCheck(Promise promise){
        boolean drink_switch = (boolean) SPUtils.get(reactContext, "HEART_SWITCH", false);
        int start_hour = (int) SPUtils.get(reactContext, "HEART_START_TIME", 0);
        int start_minute = (int) SPUtils.get(reactContext, "HEART_START_TIME_MIN", 0);
        int stop_hour = (int) SPUtils.get(reactContext, "HEART_STOP_TIME", 0);
        int stop_minute = (int) SPUtils.get(reactContext, "HEART_STOP_TIME_MIN", 0);
        int time = (int) SPUtils.get(reactContext, "HEART_FREQUENCY", 10);

        SedentaryResult sedentaryResult = new SedentaryResult();
        sedentaryResult.setCode(200);
        Sedentary sedentary = new Sedentary();
        sedentary.setEnable(drink_switch);
        sedentary.setStartHour(start_hour);
        sedentary.setStartMinute(start_minute);
        sedentary.setEndHour(stop_hour);
        sedentary.setEndMinute(stop_minute);
        sedentary.setRemind(time);
        sedentaryResult.setData(sedentary);
        String content = new Gson().toJson(sedentaryResult);
        Log.i(TAG,"content= "+content);
        promise.resolve(content);
    }

    /**
     * Stores the switch, the window and the interval, then syncs only when the connect state
     * equals 2. Both branches resolve the same echo.
     */
    @ReactMethod
    public void setHeartRateCheck(String json, Promise promise){
        Log.i(TAG,"json= "+json);
        Sedentary sedentary = new Gson().fromJson(json, Sedentary.class);
        if (sedentary != null){
            SPUtils.put(reactContext,"HEART_SWITCH",sedentary.isEnable());
            SPUtils.put(reactContext,"HEART_START_TIME",sedentary.getStartHour());
            SPUtils.put(reactContext,"HEART_START_TIME_MIN",sedentary.getStartMinute());
            SPUtils.put(reactContext,"HEART_STOP_TIME",sedentary.getEndHour());
            SPUtils.put(reactContext,"HEART_STOP_TIME_MIN",sedentary.getEndMinute());
            SPUtils.put(reactContext,"HEART_FREQUENCY",sedentary.getRemind());


            int deviceConnectState = BleProfileManager.getInstance().getConnectState();
            if (deviceConnectState == 2) {
                syncHeart(sedentary);
                SedentaryResult sedentaryResult = new SedentaryResult();
                sedentaryResult.setCode(200);
                sedentaryResult.setData(sedentary);
                String content = new Gson().toJson(sedentaryResult);
                promise.resolve(content);
            }else {
                SedentaryResult sedentaryResult = new SedentaryResult();
                sedentaryResult.setCode(200);
                sedentaryResult.setData(sedentary);
                String content = new Gson().toJson(sedentaryResult);
                promise.resolve(content);
            }
        }
    }

    /**
     * Has no HE_TANG branch, so that device type also goes to the send-command path here. The
     * interval is cast to a single byte, keeping only its low eight bits; for example, 300 is sent
     * as 44.
     */
    private void syncHeart(Sedentary sedentary){
        byte[] value = {(byte) (sedentary.isEnable() ? 1 : 0), (byte) (sedentary.getStartHour()), (byte) (sedentary.getStartMinute()),(byte) (sedentary.getEndHour()), (byte) (sedentary.getEndMinute()), (byte) (sedentary.getRemind())};
        if (BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_FRK) {
            BleProfileManager.getInstance().getAtkSendCommand().setHeartRateCheck(value);
        } else {
            BleProfileManager.getInstance().getSendCommand().sendNotify(BleConstants.HEART_COMMAND, BleConstants.ACTUAL_HEART_SETTING, value);
        }
        EventBus.getDefault().post(new MessageEvent("receive_change_heart_detection"));
    }

    /**
     * The maximum count is fixed at 5. An alarm is enabled only when its stored type is exactly
     * "1", and every label is 0. The stored time has the form "hour:minute", with the minute
     * possibly unpadded, because dearAlarm writes it as entered.
     */
    @ReactMethod
    public void getAlarm(Promise promise){
        List<AlarmClockData> alarmClockDataFromDao = AlarmPresenter.getAlarmClockDataFromDao();
        AlarmResult alarmResult = new AlarmResult();
        alarmResult.setCode(200);
        AlarmInfo alarmInfo = new AlarmInfo();
        alarmInfo.setMaxCount(5);
        List<Alarm> list = new ArrayList<>();
        if (alarmClockDataFromDao != null && alarmClockDataFromDao.size() > 0){
            for (AlarmClockData alarmClockData:alarmClockDataFromDao){

                String alarmClockData_type = alarmClockData.getType();
                boolean enable = alarmClockData_type != null && alarmClockData_type.equals("1");
                String time = alarmClockData.getTime();
                // Example: "07:5" splits into "07" and "5", giving hour 7 and minute 5.
                String[] split = time.split(":");
                String hStr = split[0];
                String mStr = split[1];
                // substring(1,2) keeps only the second character, turning "07" into "7"; a string
                // without a leading zero, such as "12", is left as is.
                if (hStr.startsWith("0") && hStr.length() > 1){
                    hStr = hStr.substring(1,2);
                }

                if (mStr.startsWith("0") && mStr.length() > 1){
                    mStr = mStr.substring(1,2);
                }

                int hour = Integer.parseInt(hStr);
                int minute = Integer.parseInt(mStr);

                Alarm alarm = new Alarm();
                alarm.setId(alarmClockData.getId());
                alarm.setEnable(enable);
                alarm.setHour(hour);
                alarm.setMinute(minute);
                alarm.setLabel(0);
                boolean[] weeks = parseWeeks(alarmClockData.getCycle());
                alarm.setWeeks(weeks);
                list.add(alarm);
            }
        }
        alarmInfo.setList(list);
        alarmResult.setData(alarmInfo);
        String content = new Gson().toJson(alarmResult);
        Log.i(TAG,"content= "+content);
        promise.resolve(content);
    }

    /**
     * Operation 0 saves every alarm in the list, while 1 and 3 save and 2 deletes only the first.
     * Each resolves with the first alarm before sendAndSave pushes the whole DAO list to the
     * watch. An empty or missing list, or JSON that parses to null, only logs and leaves the
     * promise unresolved.
     */
    @ReactMethod
    public void setAlarm(String json, Promise promise){
        Log.i(TAG,"json= "+json);
        AlarmOperation alarmOperation = new Gson().fromJson(json, AlarmOperation.class);
        if (alarmOperation != null){
            int alarmOperation_operation = alarmOperation.getOperation();
            List<Alarm> list = alarmOperation.getList();
            if (list != null && list.size() > 0){
                Log.i(TAG,"list not null");
                Alarm alarm = list.get(0);
                if (alarmOperation_operation == 0){
                    for (Alarm alarm1:list){
                        AlarmPresenter.saveAlarmClockDataToDao(dearAlarm(alarm1));
                    }

                    promise.resolve(parseAlarm(alarm));
                    sendAndSave();
                }else if (alarmOperation_operation == 1){
                    AlarmPresenter.saveAlarmClockDataToDao(dearAlarm(alarm));
                    promise.resolve(parseAlarm(alarm));
                    sendAndSave();
                }else if (alarmOperation_operation == 2){
                    AlarmPresenter.deleteAlarmClockDataToDao(dearAlarm(alarm));
                    promise.resolve(parseAlarm(alarm));
                    sendAndSave();
                }else if (alarmOperation_operation == 3){
                    AlarmPresenter.saveAlarmClockDataToDao(dearAlarm(alarm));
                    promise.resolve(parseAlarm(alarm));
                    sendAndSave();
                }
            }else {
                Log.i(TAG,"list is null");
            }

        }else {
            Log.i(TAG,"operation is null");
        }



    }

    /**
     * Wraps one alarm in a code-200 result; it is used as the echo for every setAlarm operation.
     */
    @NonNull
    private String parseAlarm(Alarm alarm) {
        AlarmResult2 alarmResult = new AlarmResult2();
        alarmResult.setCode(200);
        alarmResult.setData(alarm);
        return new Gson().toJson(alarmResult);
    }

    /**
     * The hour is zero-padded but the minute is not, so 7:05 is stored as "07:5". The cycle is
     * written with dearWeeks, and type is "1" or "0" from the enable flag. alarm_time is a
     * DateUtils date or time string for the current moment, followed by the same hour and minute.
     * The HE_TANG path of sendAndSave parses it back with the pattern "yyyy-MM-dd HH:mm".
     */
    @NonNull
    private AlarmClockData dearAlarm(Alarm alarm) {
        AlarmClockData alarmClockData = new AlarmClockData();
        alarmClockData.setId(alarm.getId());
        alarmClockData.setRemind("0");
        String hour = String.format(Locale.ENGLISH, "%02d", alarm.getHour());
        alarmClockData.setTime(hour + ":" + alarm.getMinute());
        String sb = dearWeeks(alarm.getWeeks());
        Log.i(TAG,"sb = "+sb);
        alarmClockData.setCycle(sb);
        alarmClockData.setMac(UserOperationManager.get().getMac());
        alarmClockData.setMid(UserOperationManager.get().getUid());
        alarmClockData.setType(alarm.isEnable() ? "1" : "0");
        if (BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_HE_TANG){
            String currentDate = DateUtils.getCurrentDate(new Date());
            String alarmTime = currentDate + " " + hour + ":" +alarm.getMinute();
            alarmClockData.setAlarm_time(alarmTime);
        }else {
            String currentTime = DateUtils.getCurrentTime(new Date());
            String alarmTime = currentTime + " " + hour + ":" +alarm.getMinute();
            alarmClockData.setAlarm_time(alarmTime);
        }
        alarmClockData.setUpload("0");
        return alarmClockData;
    }

    /**
     * Reads every stored alarm and sends the whole list, not just the changed one. Nothing is sent
     * and no EventBus message is posted unless the connect state equals 2.
     */
    private void sendAndSave() {
        List<AlarmClockData> alarmClockDataFromDao = AlarmPresenter.getAlarmClockDataFromDao();
        int deviceConnectState = BleProfileManager.getInstance().getConnectState();
        if (deviceConnectState == 2) {
            if (BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_HE_TANG) {
                Log.i(TAG, "he tang save contract");
                List<WristbandAlarm> wristbandAlarmList = new ArrayList<>();
                for (int i = 0; i < alarmClockDataFromDao.size(); i++) {
                    AlarmClockData alarmClockData = alarmClockDataFromDao.get(i);
                    WristbandAlarm wristbandAlarm = new WristbandAlarm();
                    wristbandAlarm.setAlarmId(alarmClockData.getId().intValue());
                    String alarmClockData_alarm_time = alarmClockData.getAlarm_time();
                    // Year, month, day, hour and minute are each taken from parsing alarm_time
                    // with the same pattern. A string that does not match the pattern makes these
                    // values depend on how DateUtils handles the failure.
                    int year = DateUtils.getYear(DateUtils.string2Millis(alarmClockData_alarm_time, "yyyy-MM-dd HH:mm"));
                    int month = DateUtils.getMonth(DateUtils.string2Millis(alarmClockData_alarm_time, "yyyy-MM-dd HH:mm"));
                    int day = DateUtils.getDay(DateUtils.string2Millis(alarmClockData_alarm_time, "yyyy-MM-dd HH:mm"));
                    int hour = DateUtils.getHour(DateUtils.string2Millis(alarmClockData_alarm_time, "yyyy-MM-dd HH:mm"));
                    int minute = DateUtils.getMinute(DateUtils.string2Millis(alarmClockData_alarm_time, "yyyy-MM-dd HH:mm"));
                    wristbandAlarm.setYear(year);
                    wristbandAlarm.setMonth(month);
                    wristbandAlarm.setDay(day);
                    wristbandAlarm.setHour(hour);
                    wristbandAlarm.setMinute(minute);
                    String alarmClockData_type = alarmClockData.getType();
                    // The stored type must be non-null here, since equals is called on it
                    // directly; only the exact string "1" enables the alarm.
                    boolean enabled = alarmClockData_type.equals("1");
                    wristbandAlarm.setEnable(enabled);
                    wristbandAlarm.setLabel("");
                    String alarmClockData_cycle = alarmClockData.getCycle();
                    wristbandAlarm.setRepeat(NumberUtils.getWeekByte(alarmClockData_cycle));
                    wristbandAlarmList.add(wristbandAlarm);
                }
                WristbandApplication.getWristbandManager().setAlarmList(wristbandAlarmList).subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
            } else {
                // The buffer holds five 5-byte records, matching the maximum count of 5 reported
                // by getAlarm; a sixth stored alarm would index past byte 24. Each record is hour,
                // minute, week byte, 0 and the enable type. For example, "07:5" with type "1" in
                // slot 0 gives bytes 0, 1 and 4 the values 7, 5 and 1. Unused slots stay zero.
                byte[] value = new byte[25];
                for (int i = 0; i < alarmClockDataFromDao.size(); i++) {
                    Log.i(TAG, "item = " + alarmClockDataFromDao.get(i).toString());
                    value[5 * i] = Byte.parseByte(alarmClockDataFromDao.get(i).getTime().split(":")[0]);
                    value[5 * i + 1] = Byte.parseByte(alarmClockDataFromDao.get(i).getTime().split(":")[1]);
                    value[5 * i + 2] = NumberUtils.getWeekByte(alarmClockDataFromDao.get(i).getCycle());
                    value[5 * i + 3] = (byte) 0x00;
                    value[5 * i + 4] = Byte.parseByte(alarmClockDataFromDao.get(i).getType());
                }
                Log.i(TAG, "save contract" + HexUtil.encodeHexStr(value));
                if (BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_FRK) {
                    BleProfileManager.getInstance().getAtkSendCommand().sendAlarmClock(value);
                } else {
                    BleProfileManager.getInstance().getSendCommand().sendNotify(BleConstants.INSTALL_COMMAND, BleConstants.INSTALL_ALARM_CLOCK, value);
                }
            }

            // Posted only inside the connected branch, so listeners are not told about alarm
            // changes made while disconnected.
            EventBus.getDefault().post(new MessageEvent("receive_change_alarm_clock"));

        }
    }

    /**
     * The maximum comes from DeviceAdapterData and is 20 when that data is missing. Each contact's
     * id is its stored order.
     */
    @ReactMethod
    public void getContact(Promise promise){
        ContractResult contractResult = new ContractResult();
        contractResult.setCode(200);
        ContractInfo contractInfo = new ContractInfo();
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        int max = 20;
        if (deviceAdapterData != null){
            max = deviceAdapterData.getMaxContact();
        }
        contractInfo.setMaxCount(max);
        List<Contract> list = new ArrayList<>();
        List<ContactData> contactDataFromDao = ContractPresenter.getContactDataFromDao();
        if (contactDataFromDao != null && contactDataFromDao.size() > 0){
            for (ContactData contactData:contactDataFromDao){
                Contract contract = new Contract();
                contract.setId(contactData.getOrder());
                contract.setPhone(contactData.getPhoneNumber());
                contract.setName(contactData.getContactName());
                list.add(contract);
            }
        }
        contractInfo.setList(list);
        contractResult.setData(contractInfo);
        String content = new Gson().toJson(contractResult);
        Log.i(TAG,"content= "+content);
        promise.resolve(content);
    }

    /**
     * Operation 0 builds DAO rows from the whole list, saves them and syncs before resolving with
     * the full list. Operations 1 and 3 save and 2 deletes only the first contact, then resolve
     * before syncing. A null parse or an unknown operation resolves nothing.
     */
    @ReactMethod
    public void setContact(String json, Promise promise){
        Log.i(TAG,"setContact json= "+json);
        ContractOperation contractOperation = new Gson().fromJson(json, ContractOperation.class);
        if (contractOperation != null){
            int contractOperation_operation = contractOperation.getOperation();
            List<Contract> list = contractOperation.getList();
            if (contractOperation_operation == 0){
                List<ContactData> contactDataList = new ArrayList<>();
                for (Contract contract:list){
                    ContactData contactData = dearContract(contract);
                    contactDataList.add(contactData);
                }
                ContractPresenter.saveContactDataListToDao(contactDataList);
                syncContract();
                promise.resolve(parseContracts(list));

            }else if (contractOperation_operation == 1){
                if (list != null && list.size() > 0){
                    Contract contract = list.get(0);
                    ContractPresenter.saveContactDataToDao(dearContract(contract));

                    promise.resolve(parseContract(contract));
                    syncContract();
                }
            }else if (contractOperation_operation == 2){
                if (list != null && list.size() > 0){
                    Contract contract = list.get(0);
                    ContractPresenter.deleteContactDataToDao(dearContract(contract));

                    promise.resolve(parseContract(contract));
                    syncContract();
                }
            }else if (contractOperation_operation == 3){
                if (list != null && list.size() > 0){
                    Contract contract = list.get(0);
                    ContractPresenter.saveContactDataToDao(dearContract(contract));

                    promise.resolve(parseContract(contract));
                    syncContract();
                }
            }
        }
    }
    /**
     * Echoes the whole list sent by JavaScript in a code-200 result.
     */
    @NonNull
    private String parseContracts(List<Contract> list) {
        ContractResult3 alarmResult = new ContractResult3();
        alarmResult.setCode(200);
        alarmResult.setData(list);

        return new Gson().toJson(alarmResult);
    }
    /**
     * Echoes a single contact in a code-200 result.
     */
    @NonNull
    private String parseContract(Contract contract) {
        ContractResult2 alarmResult = new ContractResult2();
        alarmResult.setCode(200);
        alarmResult.setData(contract);

        return new Gson().toJson(alarmResult);
    }

    /**
     * Copies only the user id, name and phone number; the contact's id from JavaScript is not
     * carried into the DAO row.
     */
    @NonNull
    private ContactData dearContract(Contract contract) {
        ContactData contactData = new ContactData();
        contactData.setMid(UserOperationManager.get().getUid());
        contactData.setContactName(contract.getName());
        contactData.setPhoneNumber(contract.getPhone());
        return contactData;
    }

    /**
     * Unlike the other sync routines, this one does not check the connect state before sending.
     * HE_TANG gets the full contact list through the SDK; every other type streams it through
     * AutoSynContactData.
     */
    private void syncContract() {
        Log.i(TAG,"syncContract");
        List<ContactData> contactDataFromDao = ContractPresenter.getContactDataFromDao();
        if (BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_HE_TANG) {
            List<WristbandContacts> wristbandContactsList = new ArrayList<>(contactDataFromDao.size());
            for (int i = 0; i < contactDataFromDao.size(); i++) {
                ContactData contract = contactDataFromDao.get(i);
                WristbandContacts wristbandContacts = new WristbandContacts();
                wristbandContacts.setName(contract.getContactName());
                wristbandContacts.setNumber(contract.getPhoneNumber());
                wristbandContactsList.add(wristbandContacts);
            }

            WristbandApplication.getWristbandManager().setContactsList(wristbandContactsList).subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {

                }
            });
        } else {
            syncDataToWatch(contactDataFromDao);
        }
    }

    /**
     * The timeout is one second per contact; for example, 12 contacts give 12000 ms, and an empty
     * list gives a zero delay, so the reset runs on the handler's next turn. A clear command
     * always goes first, and an empty list is still synced so that the watch ends up empty.
     * Nothing in this class cancels mContactSyncRunnable, so the flag resets when the delay
     * elapses.
     */
    private void syncDataToWatch(List<ContactData> contactDataFromDao) {
        int size = contactDataFromDao.size();
        handler.postDelayed(mContactSyncRunnable,size*1000);
        AutoSynContactData.get().setSynData(true);
        AutoSynContactData.get().clearData();
        AutoSynContactData.get().sendClearData();
        if (contactDataFromDao != null && contactDataFromDao.size() > 0) {
            AutoSynContactData.get().setContactData(contactDataFromDao);
            AutoSynContactData.get().syncContactData();
        } else {
            AutoSynContactData.get().setContactData(new ArrayList<>());
            AutoSynContactData.get().syncContactData();
        }
    }


    /**
     * Stored booleans map to 0 when true and 1 when false, so a fresh install with no saved values
     * reports metric and temperature both as 0.
     */
    @ReactMethod
    public void getUnit(Promise promise){
        boolean metric = (boolean) SPUtils.get(reactContext, "metric", true);
        boolean ft = (boolean) SPUtils.get(reactContext, "temperature", true);
        UnitResult unitResult = new UnitResult();
        unitResult.setCode(200);
        Unit unit = new Unit();
        unit.setMeasure(metric?0:1);
        unit.setTemperature(ft?0:1);
        unitResult.setData(unit);
        String content = new Gson().toJson(unitResult);
        Log.i(TAG,"content= "+content);
        promise.resolve(content);
    }

    /**
     * The inverse mapping: 0 stores true and any other value stores false. syncUnit is called
     * unconditionally and makes its own connect-state check. The response echoes the parsed
     * request.
     */
    @ReactMethod
    public void setUnit(String json,Promise promise){
        Log.i(TAG,"json= "+json);
        Unit unit = new Gson().fromJson(json, Unit.class);
        int measure = unit.getMeasure();
        int temperature = unit.getTemperature();
        SPUtils.put(reactContext,"metric",measure == 0?true:false);
        SPUtils.put(reactContext,"temperature",temperature == 0?true:false);
        syncUnit(measure,temperature);
        UnitResult unitResult = new UnitResult();
        unitResult.setCode(200);
        unitResult.setData(unit);
        String content = new Gson().toJson(unitResult);
        Log.i(TAG,"content= "+content);
        promise.resolve(content);
    }

    //同步单位制设置到设备
    void syncUnit(int measure,int temperature) {
        int deviceConnectState = BleProfileManager.getInstance().getConnectState();
        if (deviceConnectState == 2) {
            if (BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_MTK) {
                BluetoothMtkChat.getInstance().synUnit((measure==0?"0":"1") + ",0");
            } else if (BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_BLE || BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_XKY || BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_RTK) {
                BleProfileManager.getInstance().getSendCommand().sendUnitSetting(reactContext);
            } else if (BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_FRK) {
                BleProfileManager.getInstance().getAtkSendCommand().sendUnitSetting(reactContext);
            } else if (BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_HE_TANG){
                FeatureSet functionConfig = new FeatureSet();
                functionConfig.setFlag(4,temperature==0);
                WristbandApplication.getWristbandManager().setFunctionConfig(functionConfig).subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
            }
        }
        EventBus.getDefault().post(new MessageEvent("receive_change_metric"));
    }

    /**
     * Sleep is stored as hours plus minutes and returned in seconds; the defaults of 8 hours and 0
     * minutes give 28800. The step goal defaults to 10000.
     */
    @ReactMethod
    public void getTarget(Promise promise){
        int step = (int) SPUtils.get(reactContext, "step_goal", 10000);
        int sleep = (int) SPUtils.get(reactContext, "sleep_goal", 8);
        int sleep_min = (int) SPUtils.get(reactContext, "sleep_goal_min", 0);
        GoalResult goalResult = new GoalResult();
        goalResult.setCode(200);
        Goal goal = new Goal();
        goal.setStep(step);
        goal.setSleep(sleep*60*60+sleep_min*60);
        goalResult.setData(goal);
        String content = new Gson().toJson(goalResult);
        Log.i(TAG,"content= "+content);
        promise.resolve(content);
    }

    /**
     * Sleep seconds are split into whole hours and the minutes left over, and any seconds are
     * dropped; for example, 27030 stores 7 hours and 30 minutes. Only the step goal is sent to the
     * watch. The TJD path sends it with the user's height and weight. Both EventBus messages and
     * the code-200 echo go out whatever the connection state.
     */
    @ReactMethod
    public void setTarget(String json,Promise promise){
        Log.i(TAG,"json= "+json);
       Goal goal = new Gson().fromJson(json,Goal.class);
        int step = goal.getStep();
        int sleep = goal.getSleep();
        int hour = sleep/60/60;
        int min = (sleep%(3600)/60);
        Log.i(TAG,"hour = "+hour +"min = "+min);
        SPUtils.put(reactContext,"step_goal",step);
        SPUtils.put(reactContext,"sleep_goal",hour);
        SPUtils.put(reactContext,"sleep_goal_min",min);
        int deviceConnectState = BleProfileManager.getInstance().getConnectState();
        if (deviceConnectState == 2) {
            if (BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_TJD) {
                BluetoohTjdChat.getInstance().synUserInfo(step, UserOperationManager.get().getHeight(), UserOperationManager.get().getWeight());
            } else if (BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_FRK) {
                BleProfileManager.getInstance().getAtkSendCommand().syncSportTarget(step, 0);
            } else {
                BleProfileManager.getInstance().getSendCommand().syncSportTarget(step, 0);
            }

        }
        EventBus.getDefault().post(new MessageEvent("receive_change_step_goal"));
        EventBus.getDefault().post(new MessageEvent("receive_change_sleep_goal"));
        GoalResult goalResult = new GoalResult();
        goalResult.setCode(200);
        goalResult.setData(goal);
        String content = new Gson().toJson(goalResult);
        Log.i(TAG,"content= "+content);
        promise.resolve(content);
    }


}
