/*
 * A React Native native module registered under the name WeldeVoAtoolEmpty, holding the
 * application context it was built with and exposing one method callable from JavaScript.
 */
package com.reactlibrary;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class WeldeVoAtoolEmptyModule extends ReactContextBaseJavaModule {

    private static final String TAG = WeldeVoAtoolEmptyModule.class.getSimpleName();
    private final ReactApplicationContext reactContext;

    public WeldeVoAtoolEmptyModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript finds this module through NativeModules by exactly this string.
        return "WeldeVoAtoolEmpty";
    }

    @ReactMethod
    public void test(String abc) {

    }

}
