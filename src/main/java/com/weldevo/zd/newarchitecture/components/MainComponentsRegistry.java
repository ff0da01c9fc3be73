/*
 * Registers the app's Fabric components into a ComponentFactory through JNI. The static block
 * loads the fabricjni library before any native call can run.
 */
package com.weldevo.zd.newarchitecture.components;

import com.facebook.jni.HybridData;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.soloader.SoLoader;

public class MainComponentsRegistry {
    static {
        SoLoader.loadLibrary("fabricjni");
    }

    /**
     * Holds the native peer, so the C++ object lives as long as this Java object.
     */
    private final HybridData mHybridData;

    private MainComponentsRegistry(ComponentFactory componentfactory) {
        mHybridData = initHybrid(componentfactory);
    }

    /**
     * Each call creates a new native registry bound to the given factory.
     */
    public static MainComponentsRegistry register(ComponentFactory componentfactory) {
        return new MainComponentsRegistry(componentfactory);
    }

    private native HybridData initHybrid(ComponentFactory componentfactory);
}
