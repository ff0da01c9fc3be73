/*
 * Reports the host activity's lifecycle to JavaScript. The constructor subscribes the module to
 * host events. Resume emits "onEnter" with mode 1 and pause emits "onLeave" with mode 0, and
 * destroy only logs. Each event carries a JSON string describing the page that NavigationManager
 * currently holds, or just an error code when none is recorded.
 */
package com.reactlibrary;

import android.util.Log;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.reactlibrary.lifecycle.module.LifeCycleBean;
import com.reactlibrary.lifecycle.module.LifeCycleBean2;
import com.reactlibrary.navigation.NavigationManager;
import com.reactlibrary.navigation.module.PagerBean;

public class WeldeVoLifeCycleModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    private final ReactApplicationContext reactContext;
    private static final String TAG = WeldeVoLifeCycleModule.class.getSimpleName();

    public WeldeVoLifeCycleModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Registering here ties delivery of resume and pause callbacks to the module's creation.
        reactContext.addLifecycleEventListener(this);
    }

    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           String params) {
        // JavaScript receives params as a serialized string, not an object, so listeners must
        // parse it themselves.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    @Override
    public void onHostResume() {
        Log.i(TAG, "onHostResume");
        sendEvent(reactContext, "onEnter", getJson(1));
    }

    @Override
    public void onHostPause() {
        Log.i(TAG, "onHostPause");
        sendEvent(reactContext, "onLeave" ,getJson(0));
    }

    @Override
    public void onHostDestroy() {
        Log.i(TAG, "onHostDestroy");
    }

    @Override
    public String getName() {
        return "WeldeVoLifeCycle";
    }


    private String getJson(int mode) {

        // Reads the current page from the shared NavigationManager; a null result means no page
        // has been recorded.
        PagerBean pagerBean = NavigationManager.getInstance().peek();

        LifeCycleBean bean = new LifeCycleBean();

        // With a page, code 200 plus its name, id, business name and mode are sent, e.g. resume
        // gives mode 1. Without a page, code 100 is sent and data stays unset.
        if (pagerBean != null) {
            bean.setCode(RespCode.SUCCESS);

            LifeCycleBean2 data = new LifeCycleBean2();
            data.setPageName(pagerBean.getPageName());
            data.setPageId(pagerBean.getPageId());
            data.setBizName(pagerBean.getBizName());
            data.setMode(mode);
            bean.setData(data);

        } else {
            bean.setCode(RespCode.NO_ROUTE_INFO);
        }

        // Gson skips null fields by default, so the no-page case serializes only the code.
        String json = new Gson().toJson(bean);
        Log.i(TAG, "getJson = " + json);
        return json;
    }

    /**
     * Status codes placed in the event JSON.
     */
    private class RespCode {
        private static final int SUCCESS = 200;
        private static final int NO_ROUTE_INFO = 100;
    }

}
