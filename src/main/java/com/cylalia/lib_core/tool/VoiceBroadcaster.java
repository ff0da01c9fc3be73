/*
 * Provides one shared VoiceBroadcaster, created lazily under the class lock on the first
 * getInstance call, which callers hand a list to speak.
 */
package com.cylalia.lib_core.tool;

import java.util.List;

public class VoiceBroadcaster {
    private static VoiceBroadcaster instance = null;
    private boolean ready = false;
    private boolean busy = false;

    private VoiceBroadcaster() {}

    public static synchronized VoiceBroadcaster getInstance() {
        if (instance == null) {
            instance = new VoiceBroadcaster();
        }
        return instance;
    }

    public void speak(List list) {
    }
}
