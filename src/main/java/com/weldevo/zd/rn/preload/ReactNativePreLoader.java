/*
 * Creates ReactRootView instances ahead of time and caches them by component name, so a screen can
 * take an already started view instead of building one. preLoad must run first; until then,
 * getReactRootView returns null. deatchView takes the cached view out of its current parent so it
 * can be attached elsewhere, while the cache keeps the same instance.
 */
package com.weldevo.zd.rn.preload;

import android.app.Activity;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactRootView;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.LanguageUtils;

import java.util.Map;
import java.util.UUID;

public class ReactNativePreLoader {

    /**
     * Static, so views live for the whole process and are never evicted here.
     */
    private final static Map<String, ReactRootView> CACHE = new ArrayMap<>();

    public static void preLoad(Activity activity, String componentName) {

        ReactRootView view = CACHE.get(componentName);
        // A name that is already cached is not started again, so the launch options from the first
        // preload stay in use.
        if (view != null) {
            return;
        }


        // Built on the application context, so the cached view does not keep the activity alive
        // after it ends.
        ReactRootView reactRootView = new ReactRootView(activity.getApplicationContext());
        reactRootView.startReactApplication(
                ((ReactApplication) activity.getApplication())
                        .getReactNativeHost()
                        .getReactInstanceManager(), componentName, getLaunchOptions(activity));

        CACHE.put(componentName, reactRootView);
    }


    private static Bundle getLaunchOptions(Activity activity) {
        // A fresh random id is generated on every call, so each preloaded view gets its own
        // pageId.
        String pageId = UUID.randomUUID().toString();
        Bundle launchOptions = new Bundle();
        launchOptions.putString("bizName", "wear");
        launchOptions.putString("pageName", "home");
        launchOptions.putString("pageId", pageId);

        Bundle appConfig = new Bundle();
        appConfig.putString("vc", "1.2.2");
        appConfig.putString("env", "release");

        // The uid is read at preload time and fixed in the options for the life of the cached
        // view.
        appConfig.putInt("userId", UserOperationManager.get().getUid());
        appConfig.putString("language", LanguageUtils.getLanguage(activity));
        appConfig.putInt("theme", 1);
        launchOptions.putBundle("appConfig", appConfig);

        return launchOptions;
    }

    public static ReactRootView getReactRootView(String componentName){

       return CACHE.get(componentName);
    }

    /**
     * An unknown name gives a null root, whose getParent call throws; the catch logs that instead
     * of passing it on.
     */
    public static void deatchView(String componentName){
        try {

            ReactRootView root = getReactRootView(componentName);
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null)
                parent.removeView(root);
        }catch (Throwable e){
            Log.e("ReactNativePreLoader", e.getMessage());

        }
    }
}
