/*
 * Bridges JavaScript calls to locally stored health data, menstrual settings and the signed-in
 * account. Each health query parses a UserRequest JSON holding a date and a range type, turns the
 * type into a day count or a month request, and resolves the promise with the JSON string that the
 * matching presenter class builds. Menstrual settings and history live in SPUtils under fixed
 * keys. Saving history also pushes it to the server through a MensturalPressenter, whose callbacks
 * only log. User info is read from and written to UserOperationManager's server user info, and
 * logout tears down the device binding and preferences before opening the login screen.
 */
package com.weldevo.zd.rn.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.reactlibrary.lifecycle.module.LifeCycleBean;
import com.reactlibrary.lifecycle.module.LifeCycleBean2;
import com.reactlibrary.navigation.NavigationManager;
import com.reactlibrary.navigation.module.PagerBean;
import com.cylalia.lib_core.MyApp;
import com.weldevo.zd.bean.health.UpdateMensturalBean;
import com.weldevo.zd.bean.health.UpdateMensturalItem;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.common.AutoSynHealthData;
import com.weldevo.zd.common.MessageEvent;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.MensturalHistory2;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.weldevo.zd.mvp.Contract.MensturalContract;
import com.weldevo.zd.mvp.presenter.MensturalPressenter;
import com.cylalia.lib_core.mvp.view.activity.LoginActivity;
import com.weldevo.zd.rn.user.model.Menstural;
import com.weldevo.zd.rn.user.model.MensturalHistory;
import com.weldevo.zd.rn.user.model.MensturalHistoryResult;
import com.weldevo.zd.rn.user.model.MensturalResult;
import com.weldevo.zd.rn.user.model.User;
import com.weldevo.zd.rn.user.model.UserRequest;
import com.weldevo.zd.rn.user.model.UserResult;
import com.weldevo.zd.rn.user.pressenter.BloodDataPresenter;
import com.weldevo.zd.rn.user.pressenter.BoDataPresenter;
import com.weldevo.zd.rn.user.pressenter.EcgDataPresenter;
import com.weldevo.zd.rn.user.pressenter.HeartDataPresenter;
import com.weldevo.zd.rn.user.pressenter.SleepDataPresenter;
import com.weldevo.zd.rn.user.pressenter.StepDataPresenter;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.LogUtil;
import com.cylalia.lib_core.tool.SPUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * React Native module exposed to JS as WeldeVoUser. It answers health and menstrual queries with
 * JSON strings, forwards host resume and pause as onEnter and onLeave events, and serves as the
 * menstrual view for MensturalPressenter.
 */
public class WeldeVoUserModule extends ReactContextBaseJavaModule implements MensturalContract.IMensturalView, LifecycleEventListener {
    private static final String TAG = "WeldeVoUserModule";
    /**
     * Kept so that SPUtils calls, the presenter's view context, the event emitter and Google
     * sign-out all use the same application context that was passed to the constructor.
     */
    private final ReactApplicationContext reactContext;

    /**
     * MensturalPressenter gets its context through this view method, so it receives the React
     * application context rather than an Activity.
     */
    @Override
    public Context getViewContext() {
        return reactContext;
    }

    public WeldeVoUserModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "WeldeVoUser";
    }

    /**
     * Emits on the JS device event emitter with a plain JSON string as the payload. JS listeners
     * must parse it themselves, because no WritableMap is built.
     */
    private void sendEvent(ReactContext context, String eventName, String params) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /**
     * Shared by onHostResume and onHostPause. The only runnables ever posted to it are the delayed
     * onEnter sends, so clearing all of its callbacks affects nothing else.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onHostResume() {
        Log.i(TAG, "onHostResume");
        // onEnter is posted 1000 ms later on the main looper, while onLeave is sent at once. A
        // pause within that second cancels the pending onEnter.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendEvent(reactContext, "onEnter", getJson(1));
            }
        }, 1000);

    }

    @Override
    public void onHostPause() {
        Log.i(TAG, "onHostPause");
        // Passing null removes every pending runnable and message on this handler. That includes
        // an onEnter still waiting from the last resume.
        handler.removeCallbacksAndMessages(null);
        sendEvent(reactContext, "onLeave", getJson(0));
    }


    @Override
    public void onHostDestroy() {
        Log.i(TAG, "onHostDestroy");
    }


    /**
     * Builds the lifecycle payload from the top of the NavigationManager stack. Mode 1 is sent for
     * onEnter and mode 0 for onLeave.
     */
    private String getJson(int mode) {
        PagerBean pagerBean = NavigationManager.getInstance().peek();
        LifeCycleBean lifeCycleBean = new LifeCycleBean();
        // When a page is on the stack, the result is code 200 with its page name, page id, biz
        // name and the mode.
        if (pagerBean != null) {
            lifeCycleBean.setCode(200);
            LifeCycleBean2 lifeCycleBean2 = new LifeCycleBean2();
            lifeCycleBean2.setPageName(pagerBean.getPageName());
            lifeCycleBean2.setPageId(pagerBean.getPageId());
            lifeCycleBean2.setBizName(pagerBean.getBizName());
            lifeCycleBean2.setMode(mode);
            lifeCycleBean.setData(lifeCycleBean2);
        } else {
            // With an empty navigation stack, only code 100 is sent and data stays unset. The mode
            // is therefore lost in this case.
            lifeCycleBean.setCode(100);
        }


        String json = new Gson().toJson(lifeCycleBean);
        Log.i(TAG, "getJson = " + json);
        return json;
    }


    /**
     * Request type 0 asks for one day, 1 for seven days, 2 for the days of the month containing
     * date, and 3 for a month view. Any other type matches no case and the promise is never
     * settled.
     */
    @ReactMethod
    public void getHeartRate(String json, Promise promise) {
        Log.i(TAG, "heart json = " + json);
        UserRequest userRequest = new Gson().fromJson(json, UserRequest.class);
        String date = userRequest.getDate();
        int type = userRequest.getType();
        switch (type) {
            case 0:
                dearContent(0, date, 1, promise);
                break;
            case 1:
                dearContent(1, date, 7, promise);
                break;
            case 2:
                long mill = DateUtils.string2Millis(date);
                int year = DateUtils.getYear(mill);
                int month = DateUtils.getMonth(mill);
                // Type 2 reuses the multi-day path: the count that DateUtils.getDays returns for
                // the year and month of date is passed as the day count.
                int day = DateUtils.getDays(year, month);
                dearContent(1, date, day, promise);
                break;
            case 3:
                dearContent(2, date, 0, promise);
                break;

        }

    }

    /**
     * The day argument is read only in case 1. Cases 0 and 2 ignore it, which is why the callers
     * pass 1 and 0 there.
     */
    private void dearContent(int type, String date, int day, Promise promise) {
        switch (type) {
            case 0: {
                //单天获取
                String content = HeartDataPresenter.getHeartJson(date);
                Log.i(TAG, "heart content = " + content);
                promise.resolve(content);
                break;
            }
            case 1: {
                String content = HeartDataPresenter.getHeartDayJson(date, day);
                Log.i(TAG, "heart content = " + content);
                promise.resolve(content);
                break;
            }
            case 2: {
                String content = HeartDataPresenter.getHeartMonthJson(date);
                Log.i(TAG, "heart content = " + content);
                promise.resolve(content);
                break;

            }
        }
    }


    /**
     * Uses the same type-to-range mapping as getHeartRate: 0 gives one day, 1 gives 7 days, 2
     * gives the month's day count, 3 gives the month view. Other types leave the promise
     * unsettled.
     */
    @ReactMethod
    public void getBloodPressure(String json, Promise promise) {
        Log.i(TAG, "blood json = " + json);

        UserRequest userRequest = new Gson().fromJson(json, UserRequest.class);
        String date = userRequest.getDate();
        int type = userRequest.getType();
        switch (type) {
            case 0:
                dearBpContent(0, date, 1, promise);
                break;
            case 1:
                dearBpContent(1, date, 7, promise);
                break;
            case 2:
                long mill = DateUtils.string2Millis(date);
                int year = DateUtils.getYear(mill);
                int month = DateUtils.getMonth(mill);
                int day = DateUtils.getDays(year, month);
                dearBpContent(1, date, day, promise);
                break;
            case 3:
                dearBpContent(2, date, 0, promise);
                break;

        }

    }


    /**
     * Mirrors dearContent for blood pressure, with day used only by the multi-day case 1.
     */
    private void dearBpContent(int type, String date, int day, Promise promise) {
        switch (type) {
            case 0: {
                //单天获取
                String content = BloodDataPresenter.getBloodPressureJson(date);
                Log.i(TAG, "bp content = " + content);
                promise.resolve(content);
                break;
            }
            case 1: {
                String content = BloodDataPresenter.getBloodPressureDayJson(date, day);
                Log.i(TAG, "bp content = " + content);
                promise.resolve(content);
                break;
            }
            case 2: {
                String content = BloodDataPresenter.getBloodPressureMonthJson(date);
                Log.i(TAG, "bp content = " + content);
                promise.resolve(content);
                break;

            }
        }
    }


    /**
     * Uses the same type-to-range mapping as getHeartRate, answered by BoDataPresenter. Unknown
     * types settle nothing.
     */
    @ReactMethod
    public void getBloodOxygen(String json, Promise promise) {
        Log.i(TAG, "oxygen json = " + json);

        UserRequest userRequest = new Gson().fromJson(json, UserRequest.class);
        String date = userRequest.getDate();
        int type = userRequest.getType();
        switch (type) {
            case 0:
                dearOxygenContent(0, date, 1, promise);
                break;
            case 1:
                dearOxygenContent(1, date, 7, promise);
                break;
            case 2:
                long mill = DateUtils.string2Millis(date);
                int year = DateUtils.getYear(mill);
                int month = DateUtils.getMonth(mill);
                int day = DateUtils.getDays(year, month);
                dearOxygenContent(1, date, day, promise);
                break;
            case 3:
                dearOxygenContent(2, date, 0, promise);
                break;

        }

    }


    /**
     * Picks the single-day, multi-day or month JSON builder of BoDataPresenter. The day count
     * matters only for case 1.
     */
    private void dearOxygenContent(int type, String date, int day, Promise promise) {
        switch (type) {
            case 0: {
                //单天获取
                String content = BoDataPresenter.getBloodOxygenJson(date);
                Log.i(TAG, "oxygen content = " + content);
                promise.resolve(content);
                break;
            }
            case 1: {
                String content = BoDataPresenter.getBloodOxygenDayJson(date, day);
                Log.i(TAG, "oxygen content = " + content);
                promise.resolve(content);
                break;
            }
            case 2: {
                String content = BoDataPresenter.getBloodOxygenMonthJson(date);
                Log.i(TAG, "oxygen content = " + content);
                promise.resolve(content);
                break;

            }
        }
    }

    /**
     * Step requests follow the same type mapping as the other health queries. Unlike them, the
     * incoming JSON is not logged.
     */
    @ReactMethod
    public void getStep(String json, Promise promise) {
        UserRequest userRequest = new Gson().fromJson(json, UserRequest.class);
        String date = userRequest.getDate();
        int type = userRequest.getType();
        switch (type) {
            case 0:
                dearStepContent(0, date, 1, promise);
                break;
            case 1:
                dearStepContent(1, date, 7, promise);
                break;
            case 2:
                long mill = DateUtils.string2Millis(date);
                int year = DateUtils.getYear(mill);
                int month = DateUtils.getMonth(mill);
                int day = DateUtils.getDays(year, month);
                dearStepContent(1, date, day, promise);
                break;
            case 3:
                dearStepContent(2, date, 0, promise);
                break;

        }

    }

    /**
     * Picks the single-day, multi-day or month step JSON from StepDataPresenter. The day count is
     * used only in case 1.
     */
    private void dearStepContent(int type, String date, int day, Promise promise) {
        switch (type) {
            case 0: {
                //单天获取
                String content = StepDataPresenter.getStepJson(date);
                Log.i(TAG, "step content = " + content);
                promise.resolve(content);

                break;
            }
            case 1: {
                String content = StepDataPresenter.getStepDayJson(date, day);
                Log.i(TAG, "step content = " + content);
                promise.resolve(content);
                break;
            }
            case 2: {
                String content = StepDataPresenter.getStepMonthJson(date);
                Log.i(TAG, "step content = " + content);
                promise.resolve(content);
                break;

            }
        }
    }


    /**
     * Sleep requests use the same four range types. Type 2 sends the month's day count into the
     * multi-day path.
     */
    @ReactMethod
    public void getSleep(String json, Promise promise) {
        UserRequest userRequest = new Gson().fromJson(json, UserRequest.class);
        String date = userRequest.getDate();
        int type = userRequest.getType();
        switch (type) {
            case 0:
                dearSleepContent(0, date, 1, promise);
                break;
            case 1:
                dearSleepContent(1, date, 7, promise);
                break;
            case 2:
                long mill = DateUtils.string2Millis(date);
                int year = DateUtils.getYear(mill);
                int month = DateUtils.getMonth(mill);
                int day = DateUtils.getDays(year, month);
                dearSleepContent(1, date, day, promise);
                break;
            case 3:
                dearSleepContent(2, date, 0, promise);
                break;
        }
    }

    @ReactMethod
    public void getSport(String json, Promise promise) {

    }

    /**
     * Picks the single-day, multi-day or month sleep JSON from SleepDataPresenter. The day count
     * is used only in case 1.
     */
    private void dearSleepContent(int type, String date, int day, Promise promise) {
        switch (type) {
            case 0: {
                //单天获取
                String content = SleepDataPresenter.getSleepJson(date);
                Log.i(TAG, "sleep content = " + content);
                promise.resolve(content);
                break;
            }
            case 1: {
                String content = SleepDataPresenter.getSleepDayJson(date, day);
                LogUtil.d(TAG, "sleep content = " + content);
                promise.resolve(content);
                break;
            }
            case 2: {
                String content = SleepDataPresenter.getSleepMonthJson(date);
                Log.i(TAG, "sleep content = " + content);
                promise.resolve(content);
                break;

            }
        }
    }


    /**
     * 获取经期数据
     **/
    @ReactMethod
    public void getMenstrual(String json, Promise promise) {
        Log.i(TAG, "getMenstrual = " + json);
        // SPUtils.get is given defaults of today's date, a 5-day period and a 28-day cycle. The
        // int casts expect the stored values to read back as integers, which is how setMenstrual
        // writes them.
        String lastDay = (String) SPUtils.get(reactContext, "menstrual_recent_day", DateUtils.getCurrentDate(new Date()));
        int periodDuration = (int) SPUtils.get(reactContext, "menstrual_period_duration", 5);
        int intervalDuration = (int) SPUtils.get(reactContext, "menstrual_interval_duration", 28);
        String content = dearMenstural(lastDay, periodDuration, intervalDuration);
        Log.i(TAG, "getMenstrual = " + content);
        promise.resolve(content);

    }

    /**
     * Wraps the three values in a MensturalResult with code 200. For example, the defaults come
     * out as data with the current date, periodLength 5 and cycleLength 28.
     */
    private String dearMenstural(String lastDay, int periodLength, int cycleLength) {
        MensturalResult mensturalResult = new MensturalResult();
        mensturalResult.setCode(200);
        Menstural menstural = new Menstural();
        menstural.setLastDay(lastDay);
        menstural.setPeriodLength(periodLength);
        menstural.setCycleLength(cycleLength);
        mensturalResult.setData(menstural);
        return new Gson().toJson(mensturalResult);
    }

    /**
     * Writes the three keys that getMenstrual reads. No promise is involved, so JS gets no
     * confirmation and no error.
     */
    @ReactMethod
    public void setMenstrual(String json) {
        Log.i(TAG, "setMenstrual = " + json);
        Menstural menstural = new Gson().fromJson(json, Menstural.class);
        SPUtils.put(reactContext, "menstrual_recent_day", menstural.getLastDay());
        SPUtils.put(reactContext, "menstrual_period_duration", menstural.getPeriodLength());
        SPUtils.put(reactContext, "menstrual_interval_duration", menstural.getCycleLength());

    }


    /**
     * 获取月经历史
     *
     * @param json
     * @param promise
     */
    @ReactMethod
    public void getMenstrualHistory(String json, Promise promise) {
        // Reads the list stored by setMenstrualHistory, with an empty list as the default. The
        // request JSON itself is only logged.
        Log.i(TAG, "getMenstrualHistory = " + json);
        List<String> menstural = SPUtils.getList(reactContext, "menstrual_history", new ArrayList<String>());
        String content = dearMensturalHistory(menstural);
        promise.resolve(content);
    }


    /**
     * A null or empty list becomes an empty array rather than null. Gson skips null fields by
     * default, so this keeps menstrualDays present as [] in the JSON.
     */
    private String dearMensturalHistory(List<String> list) {
        MensturalHistoryResult mensturalHistoryResult = new MensturalHistoryResult();
        mensturalHistoryResult.setCode(200);
        MensturalHistory mensturalHistory = new MensturalHistory();

        // The list is copied into a String array because MensturalHistory holds its days as
        // String[].
        if (list != null && list.size() > 0) {
            String[] strings = new String[list.size()];
            mensturalHistory.setMenstrualDays(list.toArray(strings));
        } else {
            mensturalHistory.setMenstrualDays(new String[0]);
        }

        mensturalHistoryResult.setData(mensturalHistory);
        String content = new Gson().toJson(mensturalHistoryResult);
        Log.i(TAG, "content = " + content);

        return content;
    }

    /**
     * 设置月经历史
     *
     * @param json
     */
    @ReactMethod
    public void setMenstrualHistory(String json) {
        Log.i(TAG, "setMenstrualHistory = " + json);
        // The history JSON is expected to carry menstrualDays as an array of yyyy-MM-dd strings,
        // the pattern that the parsing below uses.
        MensturalHistory menstural = new Gson().fromJson(json, MensturalHistory.class);
        Log.i(TAG, "menstural = " + menstural.toString());
        String[] arrays = menstural.getMenstrualDays();

        boolean isRight = false;
        // The steps run in order: persist the list locally, send it to the server, then derive
        // menstrual_recent_day from it. An empty or missing array only stores an empty list and
        // leaves the recent day untouched.
        if (arrays != null && arrays.length > 0) {
            SPUtils.putList(reactContext, "menstrual_history", Arrays.asList(arrays));
            updateMensturalHistory(arrays);
            // Walks adjacent pairs from the end of the array toward the start. For each pair it
            // compares the later element with the one before it, so the scan never reaches a lone
            // arrays[0] on its own.
            for (int i = arrays.length - 1; i > 0; i--) {
                String date = arrays[i];
                String previousDate = arrays[i - 1];
                long interval = DateUtils.string2Millis(date, "yyyy-MM-dd") - DateUtils.string2Millis(previousDate, "yyyy-MM-dd");
                // The difference of the two string2Millis values is compared with 24*60*60. The
                // first pair, counted from the end, that exceeds it stores its later date and
                // stops the scan.
                if (interval > 24 * 60 * 60) {
                    Log.i(TAG, "menstural = " + date);
                    SPUtils.put(MyApp.getInstance(), "menstrual_recent_day", date);
                    isRight = true;
                    break;
                }
            }
            // The fallback runs for a single-element array, or when no pair exceeds the threshold.
            // In that case the first element becomes the recent day.
            if (!isRight) {
                Log.i(TAG, "last = " + arrays[0]);
                SPUtils.put(MyApp.getInstance(), "menstrual_recent_day", arrays[0]);
            }


        } else {
            // Clearing the history also stores an empty list, so getMenstrualHistory then answers
            // with an empty array.
            SPUtils.putList(reactContext, "menstrual_history", new ArrayList<String>());
        }


    }

    @ReactMethod
    public void getUserInfo(String json, Promise promise) {
        UserResult userResult = new UserResult();
        userResult.setCode(200);
        ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
        // Resolves when UserOperationManager holds a server user info and rejects otherwise.
        if (userInfo != null) {
            User user = new User(userInfo);
            userResult.setData(user);
            String content = new Gson().toJson(userResult);
            Log.i(TAG, "content = " + content);
            promise.resolve(content);
        } else {
            promise.reject("getUserInfo", "no server user info");
        }
    }

    @ReactMethod
    public void setUserInfo(String json) {
        Log.i(TAG, "json = " + json);
        // Six profile fields are copied: name, head image, gender, height, weight and birthday.
        // Any other fields of the stored user info are left as they were.
        User user = new Gson().fromJson(json, User.class);
        ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
        // When Gson yields null or no server user info is loaded, the call does nothing and
        // reports nothing back to JS.
        if (user != null && userInfo != null) {
            userInfo.setName(user.getName());
            userInfo.setHeadImage(user.getHeadImage());
            userInfo.setGender(user.getGender());
            userInfo.setHeight(user.getHeight());
            userInfo.setWeight(user.getWeight());
            userInfo.setBirthday(user.getBirthday());
            // The updated object is saved as JSON under user_info. Then a receive_change_user_info
            // MessageEvent is posted on the default EventBus so that subscribers can refresh.
            SPUtils.put(reactContext, "user_info", new Gson().toJson(userInfo));
            EventBus.getDefault().post(new MessageEvent("receive_change_user_info"));
        }
    }


    /**
     * Expects JSON with an integer "type". Both the type 1 branch and the other branch run the
     * same teardown sequence.
     */
    @ReactMethod
    public void logout(String json) {
        Log.i(TAG, "json = " + json);
        // A malformed JSON or a missing "type" key throws inside the try block and is only
        // printed, so no teardown step runs. A failure partway through skips the remaining steps.
        try {
            JSONObject jsonObject = new JSONObject(json);
            int type = jsonObject.getInt("type");
            if (type == 1) {
                UserOperationManager.get().resetDeviceAdapterData();
                AutoSynHealthData.get().unbindDevice();
                // clearData reads getServerUserInfo to decide whether to sign out of Google. It
                // therefore runs before resetUserInfo.
                clearData();
                UserOperationManager.get().resetUserInfo();
                BleProfileManager.getInstance().disconnectDevice();
                LoginActivity.startLoginActivity(getCurrentActivity());

            } else {
                UserOperationManager.get().resetDeviceAdapterData();
                AutoSynHealthData.get().unbindDevice();
                clearData();
                UserOperationManager.get().resetUserInfo();
                BleProfileManager.getInstance().disconnectDevice();
                LoginActivity.startLoginActivity(getCurrentActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The type is passed straight through. Unlike the other health queries, type 2 computes its
     * month span inside dearEcgContent. Types outside 0 to 3 leave the promise unsettled.
     */
    @ReactMethod
    public void getEcg(String json, Promise promise) {
        Log.i(TAG, "json = " + json);
        UserRequest userRequest = new Gson().fromJson(json, UserRequest.class);
        String date = userRequest.getDate();
        int type = userRequest.getType();
        switch (type) {
            case 0:
                dearEcgContent(0, date, promise);
                break;
            case 1:
                dearEcgContent(1, date, promise);
                break;
            case 2:
                dearEcgContent(2, date, promise);
                break;
            case 3:
                dearEcgContent(3, date, promise);
                break;

        }


    }


    /**
     * Each case asks EcgDataPresenter for records between date and a second date. Case 0 passes
     * date twice. Cases 1 to 3 pass a date from DateUtils.getOldDate with a count of 7, the
     * month's day count, or 365.
     */
    private void dearEcgContent(int type, String date, Promise promise) {
        switch (type) {
            case 0: {
                //单天获取
                String content = EcgDataPresenter.getContent(date, date);
                Log.i(TAG, "sleep content = " + content);
                promise.resolve(content);
                break;
            }
            case 1: {
                // The result of getOldDate is the second bound for the query, and it is formatted
                // as yyyy-MM-dd.
                String oldDay = DateUtils.getOldDate(7, date, "yyyy-MM-dd");
                String content = EcgDataPresenter.getContent(date, oldDay);
                LogUtil.d(TAG, "sleep content = " + content);
                promise.resolve(content);
                break;
            }
            case 2: {
                long mill = DateUtils.string2Millis(date);
                int year = DateUtils.getYear(mill);
                int month = DateUtils.getMonth(mill);
                int day = DateUtils.getDays(year, month);
                // The count here is the day count that getDays returns for date's year and month,
                // the same figure the other health queries use for their type 2.
                String oldDay = DateUtils.getOldDate(day, date, "yyyy-MM-dd");
                String content = EcgDataPresenter.getContent(date, oldDay);
                Log.i(TAG, "sleep content = " + content);
                promise.resolve(content);
                break;
            }
            case 3: {
                // The yearly range is a fixed 365 days, whether or not the year is a leap year.
                int day = 365;
                String oldDay = DateUtils.getOldDate(day, date, "yyyy-MM-dd");
                String content = EcgDataPresenter.getContent(date, oldDay);
                Log.i(TAG, "ecg content = " + content);
                promise.resolve(content);
                break;

            }
        }
    }


    /**
     * Runs during logout, and it must run while the server user info is still loaded, because that
     * login type decides the Google sign-out.
     */
    private void clearData() {
        // All keys are reset in one editor and committed with apply. Memory updates at once, while
        // the disk write happens in the background. amz_banners is set to an empty JSON array
        // rather than an empty string.
        SPUtils.getEditor(reactContext).putBoolean("bind_device", false).putString("mac", "")
                .putString("user_info", "").putString("amz_shop_id", "")
                .putString("amz_merchant_id", "").putString("amz_banners", "[]")
                .putString("weather_day", "").putString("weather_info", "").putString("wechat_code", "")
                .putString("qq_access_token", "").putString("google_id", "").apply();
        ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
        // Login type 7 triggers a Google sign-out. The client is built with DEFAULT_SIGN_IN plus
        // requestId.
        if (userInfo != null) {
            if (userInfo.getLoginType() == 7) {
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestId()
                        .build();
                // The completion listener is tied to the current activity, so the Tasks API drops
                // it once that activity stops. It only logs.
                GoogleSignIn.getClient(reactContext, gso).signOut()
                        .addOnCompleteListener(getCurrentActivity(), new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                LogUtil.d("google sign out success");
                            }
                        });
            }
        }


    }

    /**
     * This IMensturalView callback has no action here, because the module keeps no screen to
     * refresh.
     */
    @Override
    public void onRefreshData() {

    }

    /**
     * No loading UI is shown for presenter requests. This method and hideLoading are left empty.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showToast(String message) {

    }


    /**
     * Builds a new MensturalPressenter for every call, with this module as its view. Results come
     * back only to the logging callbacks below.
     */
    public void updateMensturalHistory(String[] menturals) {
        Log.i(TAG, "updateMensturalHistory");
        MensturalPressenter mensturalPressenter = new MensturalPressenter(this);
        UpdateMensturalBean mensturalBean = new UpdateMensturalBean();
        List<UpdateMensturalItem> items = new ArrayList<>();
        UpdateMensturalItem updateMensturalItem = new UpdateMensturalItem();
        updateMensturalItem.setUid(UserOperationManager.get().getUid());
        // dateTime is set from the no-argument DateUtils.getYear() at call time, not from the
        // dates being sent.
        updateMensturalItem.setDateTime(DateUtils.getYear());
        // The days are sent as one string in Arrays.toString form. For example, two entries a and
        // b become "[a, b]".
        updateMensturalItem.setMenstrualDays(Arrays.toString(menturals));
        items.add(updateMensturalItem);
        mensturalBean.setArrays(items);
        mensturalPressenter.updateMensturalHistory(mensturalBean);
    }

    /**
     * Callbacks from the presenter only log. Success or failure of the server update never reaches
     * JS, and the local copy is already saved by then.
     */
    @Override
    public void onGetMensturalSuccess(List<MensturalHistory2> mensturalHistoryList) {
        Log.i(TAG, "onGetMensturalSuccess");
    }

    @Override
    public void onGetMensturalFail() {
        Log.i(TAG, "onGetMensturalSuccess");
    }

    @Override
    public void onSetSuccess() {
        Log.i(TAG, "onSetSuccess");
    }

    @Override
    public void onSetFail() {
        Log.i(TAG, "onSetFail");
    }
}
