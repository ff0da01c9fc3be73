/*
 * Builds seven native modules each time React Native calls createNativeModules and registers no
 * view managers.
 */
package com.weldevo.zd.rn;

import com.cylalia.lib_core.common.UserOperationManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.reactlibrary.WeldeVoAtoolEmptyModule;
import com.reactlibrary.WeldeVoLifeCycleModule;
import com.reactlibrary.WeldeVoNavigationModule;
import com.reactlibrary.WeldeVoNetworkModule;
import com.reactlibrary.WeldeVoSystemModule;
import com.weldevo.zd.rn.device.WeldeVoDeviceModule;
import com.weldevo.zd.rn.user.WeldeVoUserModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app's native modules for the JavaScript side: navigation, page life cycle, network, system,
 * device settings and user data. The network module signs requests with the signed-in user's token.
 */
public class WeldeVoReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        WeldeVoNetworkModule network = new WeldeVoNetworkModule(reactContext);
        // The token is read only here, when the modules are created, so the network module starts
        // with whatever token the user manager holds at that moment.
        network.setToken(UserOperationManager.get().getToken());
        // The explicit NativeModule type argument makes Arrays.asList return a List<NativeModule>
        // rather than a list of a narrower common type; the list it returns is fixed-size.
        return Arrays.<NativeModule>asList(
                new WeldeVoAtoolEmptyModule(reactContext),
                new WeldeVoLifeCycleModule(reactContext),
                new WeldeVoNavigationModule(reactContext),
                network,
                new WeldeVoSystemModule(reactContext),
                new WeldeVoDeviceModule(reactContext),
                new WeldeVoUserModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty immutable list, because this package adds no native UI components.
        return Collections.emptyList();
    }
}
