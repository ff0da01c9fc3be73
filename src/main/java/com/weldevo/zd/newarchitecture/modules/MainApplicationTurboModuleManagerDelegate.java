/*
 * Loads TurboModules through native code. initHybrid creates the C++ peer, and Builder is what
 * React Native uses to construct this delegate. The app's native library is loaded once per
 * process before other native calls need it.
 */
package com.weldevo.zd.newarchitecture.modules;

import com.facebook.jni.HybridData;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.soloader.SoLoader;

import java.util.List;

/**
 * Class responsible to load the TurboModules. This class has native methods and needs a corresponding C++ implementation to work correctly.
 */
public class MainApplicationTurboModuleManagerDelegate extends ReactPackageTurboModuleManagerDelegate {

  /**
   * Static and set after loading, so later calls on any instance skip SoLoader.
   */
  private static volatile boolean sIsSoLibraryLoaded;

  protected MainApplicationTurboModuleManagerDelegate(ReactApplicationContext reactApplicationContext, List<ReactPackage> packages) {
    super(reactApplicationContext, packages);
  }

  @Override
  protected native HybridData initHybrid();

  native boolean canCreateTurboModule(String moduleName);

  public static class Builder extends ReactPackageTurboModuleManagerDelegate.Builder {
    @Override
    protected MainApplicationTurboModuleManagerDelegate build(
            ReactApplicationContext context, List<ReactPackage> packages) {
      // Called by the base builder with the context and the package list from the host.
      return new MainApplicationTurboModuleManagerDelegate(context, packages);
    }
  }

  @Override
  protected synchronized void maybeLoadOtherSoLibraries() {
    // The check and the flag update run inside a synchronized method, so an instance does not load
    // the library twice.
    if (!sIsSoLibraryLoaded) {
      SoLoader.loadLibrary("wearnova_appmodules");
      sIsSoLibraryLoaded = true;
    }
  }
}
