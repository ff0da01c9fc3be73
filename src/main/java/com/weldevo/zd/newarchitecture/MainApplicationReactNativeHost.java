/*
 * Configures the React Native host for the new architecture. It supplies the auto-linked package
 * list, the JS entry module "index", developer support turned off, a TurboModule delegate builder,
 * and a JSI module package. That package provides the Fabric UIManager. When the UIManager is
 * requested, core components and the app's own components are registered into one
 * ComponentFactory. That factory is combined with the instance manager's view managers to build
 * the Fabric provider.
 */
package com.weldevo.zd.newarchitecture;

import android.app.Application;

import com.facebook.react.PackageList;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.JSIModuleProvider;
import com.facebook.react.bridge.JSIModuleSpec;
import com.facebook.react.bridge.JSIModuleType;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.fabric.CoreComponentsRegistry;
import com.facebook.react.fabric.EmptyReactNativeConfig;
import com.facebook.react.fabric.FabricJSIModuleProvider;
import com.facebook.react.uimanager.ViewManagerRegistry;
import com.weldevo.zd.newarchitecture.components.MainComponentsRegistry;
import com.weldevo.zd.newarchitecture.modules.MainApplicationTurboModuleManagerDelegate;

import java.util.ArrayList;
import java.util.List;

public class MainApplicationReactNativeHost extends ReactNativeHost {
    public MainApplicationReactNativeHost(Application application) {
        super(application);
    }

    @Override
    protected List<ReactPackage> getPackages() {
        @SuppressWarnings("UnnecessaryLocalVariable")
        List<ReactPackage> packages = new PackageList(this).getPackages();
        return packages;
    }

    @Override
    protected String getJSMainModuleName() {
        // Name of the JS module used as the bundle entry point.
        return "index";
    }

    @Override
    public boolean getUseDeveloperSupport() {
        // With developer support off, the JS bundle is not fetched from a development server.
        return false;
    }

    @Override
    protected ReactPackageTurboModuleManagerDelegate.Builder getReactPackageTurboModuleManagerDelegateBuilder() {
        // The builder creates MainApplicationTurboModuleManagerDelegate, which loads the app's
        // native module library.
        return new MainApplicationTurboModuleManagerDelegate.Builder();
    }

    @Override
    protected JSIModulePackage getJSIModulePackage() {
        return new JSIModulePackage() {
            @Override
            public List<JSIModuleSpec> getJSIModules(ReactApplicationContext reactApplicationContext,
                    JavaScriptContextHolder jsContext) {
                // Holds a single spec, the Fabric UIManager; no other JSI module is added.
                final List<JSIModuleSpec> specs = new ArrayList<>();

                specs.add(
                        new JSIModuleSpec() {
                            @Override
                            public JSIModuleType getJSIModuleType() {
                                return JSIModuleType.UIManager;
                            }

                            @Override
                            public JSIModuleProvider<UIManager> getJSIModuleProvider() {
                                final ComponentFactory componentFactory = new ComponentFactory();
                                // Core components are registered first, then the app's own
                                // registry on the same factory.
                                CoreComponentsRegistry.register(componentFactory);
                                // Here we register a Components Registry.
                                MainComponentsRegistry.register(componentFactory);

                                final ReactInstanceManager reactInstanceManager = getReactInstanceManager();
                                // Fabric reuses the view managers that the instance manager
                                // already created, or creates them now, for this context.
                                ViewManagerRegistry viewManagerRegistry =
                                new ViewManagerRegistry(
                                        reactInstanceManager.getOrCreateViewManagers(reactApplicationContext));

                                return new FabricJSIModuleProvider(
                                reactApplicationContext,
                                componentFactory,
                                new EmptyReactNativeConfig(),
                                viewManagerRegistry);
                            }
                        });

                return specs;
            }
        };
    }
}
