// What React Native's autolinking generates at build time (no artifact holds it): the packages of
// the app's host, React Native's main package and the app's own (WeldeVoReactPackage).
package com.facebook.react;

import com.facebook.react.shell.MainReactPackage;
import com.weldevo.zd.rn.WeldeVoReactPackage;

import java.util.Arrays;
import java.util.List;

public class PackageList {
    private final ReactNativeHost reactNativeHost;

    public PackageList(ReactNativeHost reactNativeHost) {
        this.reactNativeHost = reactNativeHost;
    }

    public List<ReactPackage> getPackages() {
        return Arrays.asList(new MainReactPackage(), new WeldeVoReactPackage());
    }
}
