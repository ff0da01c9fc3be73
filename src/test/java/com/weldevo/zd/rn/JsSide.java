package com.weldevo.zd.rn;

import android.content.Context;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The JavaScript side of the bridge, for the tests and the README's example (React Native's
 * runtime can't run here): a ReactApplicationContext whose device event emitter keeps the events
 * the modules send, the app's modules created through the host's packages, and promises that keep
 * their answer.
 */
public class JsSide extends ReactApplicationContext {
    public final List<String> events = new ArrayList<>();
    private final List<NativeModule> modules = new ArrayList<>();

    public JsSide(Context app) {
        super(app);
        for (ReactPackage p : new PackageList(((ReactApplication) app).getReactNativeHost()).getPackages()) {
            if (p instanceof WeldeVoReactPackage) {
                modules.addAll(p.createNativeModules(this));
            }
        }
    }

    @Override
    public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
        if (type == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (name, data) -> {
                synchronized (events) {
                    events.add(name + " " + data);
                }
            };
            return type.cast(emitter);
        }
        return super.getJSModule(type);
    }

    /** The module JS reaches under this name (NativeModules.name). */
    @SuppressWarnings("unchecked")
    public <M extends NativeModule> M module(String name) {
        for (NativeModule m : modules) {
            if (m.getName().equals(name)) {
                return (M) m;
            }
        }
        throw new IllegalArgumentException("no module " + name);
    }

    public List<String> moduleNames() {
        List<String> names = new ArrayList<>();
        for (NativeModule m : modules) {
            names.add(m.getName());
        }
        return names;
    }

    /** A promise as JS holds it: resolved with a value or rejected with a message. */
    public static class Answer implements Promise {
        private final CountDownLatch done = new CountDownLatch(1);
        private volatile Object value;
        private volatile String error;

        /** The value it was resolved with; fails when it was rejected or not answered in 10 s. */
        public Object get() throws InterruptedException {
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("the promise was not answered");
            }
            if (error != null) {
                throw new AssertionError("rejected: " + error);
            }
            return value;
        }

        @Override
        public void resolve(Object v) {
            value = v;
            done.countDown();
        }

        private void fail(String message, Throwable t) {
            error = message != null ? message : String.valueOf(t);
            done.countDown();
        }

        @Override public void reject(String code, String message) { fail(message, null); }
        @Override public void reject(String code, Throwable t) { fail(null, t); }
        @Override public void reject(String code, String message, Throwable t) { fail(message, t); }
        @Override public void reject(Throwable t) { fail(null, t); }
        @Override public void reject(Throwable t, WritableMap userInfo) { fail(null, t); }
        @Override public void reject(String code, WritableMap userInfo) { fail(code, null); }
        @Override public void reject(String code, Throwable t, WritableMap userInfo) { fail(null, t); }
        @Override public void reject(String code, String message, WritableMap userInfo) { fail(message, null); }
        @Override public void reject(String code, String message, Throwable t, WritableMap userInfo) { fail(message, t); }
        @Override public void reject(String message) { fail(message, null); }
    }
}
