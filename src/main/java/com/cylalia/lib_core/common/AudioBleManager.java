package com.cylalia.lib_core.common;

/**
 * Whether the watch's audio link (calls and earphones over Bluetooth audio) is up. The device tab
 * shows the call and earphone tiles while it is, and unbinding takes it down.
 */
public class AudioBleManager {
    private static final AudioBleManager INSTANCE = new AudioBleManager();
    private volatile boolean connected;

    public static AudioBleManager getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
