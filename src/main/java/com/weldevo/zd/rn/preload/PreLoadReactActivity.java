package com.weldevo.zd.rn.preload;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;

/**
 * A React Native screen that shows the root view ReactNativePreLoader already started for its
 * component when there is one, and starts its own otherwise. Its launch options come from
 * getLaunchOptions.
 */
public abstract class PreLoadReactActivity extends ReactActivity {

    protected Bundle getLaunchOptions() {
        return null;
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected Bundle getLaunchOptions() {
                return PreLoadReactActivity.this.getLaunchOptions();
            }

            @Override
            protected void loadApp(String appKey) {
                ReactRootView view = ReactNativePreLoader.getReactRootView(appKey);
                if (view == null) {
                    super.loadApp(appKey);
                    return;
                }
                ReactNativePreLoader.deatchView(appKey);
                getPlainActivity().setContentView(view);
            }
        };
    }
}
