/*
 * Navigation commands callable from JavaScript, all acting on the shared NavigationManager. push
 * and replace read the "params" object from their JSON and store it. They then call toNewPager,
 * which turns the same JSON into a PagerBean and gives it a fresh UUID. It records that bean as
 * the current page and launches the React activity through an implicit intent. The pop variants
 * only remove pages, and getRoutes hands NavigationManager's route string back through a promise.
 */
package com.reactlibrary;

import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.reactlibrary.navigation.NavigationManager;
import com.reactlibrary.navigation.module.CountBean;
import com.reactlibrary.navigation.module.PagerBean;

import java.util.UUID;

import org.json.JSONObject;

public class WeldeVoNavigationModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;
    private static final String TAG = WeldeVoNavigationModule.class.getSimpleName();

    public WeldeVoNavigationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;

    }

    @ReactMethod
    public void push(String json) {
        Log.i(TAG, "push = " + json);
        if (json != null) {
            // A missing "params" key or malformed JSON is only printed, and setParams is not
            // called, so whatever params were stored earlier remain. The page still opens.
            try {
                JSONObject params = new JSONObject(json);
                JSONObject p = params.getJSONObject("params");
                NavigationManager.getInstance().setParams(p);
            } catch (Exception e) {
                e.printStackTrace();
            }
            toNewPager(json);
        }
    }

    @ReactMethod
    public void replace(String json) {
        Log.i(TAG, "replace = " + json);
        if (json != null) {
            // Removing one page before pushing makes the new page take the old one's place rather
            // than stacking above it.
            NavigationManager.getInstance().pop(1);
            try {
                JSONObject params = new JSONObject(json);
                JSONObject p = params.getJSONObject("params");
                NavigationManager.getInstance().setParams(p);
            } catch (Exception e) {
                e.printStackTrace();
            }
            toNewPager(json);
        }
    }

    @ReactMethod
    public void pop(String json) {
        Log.i(TAG, "pop = " + json);
        if (json != null) {
            // Passes the parsed count, e.g. 3, to pop. A count of 0 or below, or a null parse
            // result, removes nothing.
            CountBean bean = new Gson().fromJson(json, CountBean.class);
            if (bean != null) {
                int count = bean.getCount();
                if (count >= 1) {
                    NavigationManager.getInstance().pop(count);
                }
            }
        }
    }

    @ReactMethod
    public void goBack() {
        Log.i(TAG, "goBack");
        NavigationManager.getInstance().pop(1);
    }

    @ReactMethod
    public void popToTop() {
        Log.i(TAG, "popToTop");
        NavigationManager.getInstance().popToTop();
    }

    @ReactMethod
    public void popToHome() {
        Log.i(TAG, "popToHome");
        // Same call as popToTop, so both commands behave identically.
        NavigationManager.getInstance().popToTop();
    }

    @ReactMethod
    public void getRoutes(Promise promise) {
        Log.i(TAG, "getRoutes");
        String routes = NavigationManager.getInstance().getRoutes();
        // Both branches resolve, so this promise never rejects; a null route string reaches
        // JavaScript as null.
        if (routes != null) {
            Log.i(TAG, "routes"+routes);
            promise.resolve(routes);
        } else {
            promise.resolve(null);
        }
    }

    @Override
    public String getName() {
        return "WeldeVoNavigation";
    }

    /**
     * Opens a new page, giving it a unique page id.
     * @param json page description
     */
    private void toNewPager(String json) {
        PagerBean pagerBean = new Gson().fromJson(json, PagerBean.class);
        // A fresh UUID overwrites any page id sent from JavaScript, so every push or replace
        // yields a distinct id that lifecycle events report.
        pagerBean.setPageId(UUID.randomUUID().toString());

        Intent intent = new Intent();
        intent.setAction("com.weldevo.rnactivity");
        intent.addCategory("android.intent.category.DEFAULT");
        // NEW_TASK is needed because the activity is started from an application context rather
        // than an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The page is recorded before the activity starts, so it is already current when the new
        // screen launches.
        NavigationManager.getInstance().setPager(pagerBean);
        reactContext.startActivity(intent);
    }


}
