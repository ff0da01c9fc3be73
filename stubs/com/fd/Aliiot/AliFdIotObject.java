// Stand-in for the fd Aliiot SDK (com.fd.Aliiot, not served). The Aliyun IoT platform is a host
// that is not here: the settings are kept, and a connect attempt is reported as a connect failure.
package com.fd.Aliiot;

import android.content.Context;

import java.io.IOException;

public class AliFdIotObject {
    private static final AliFdIotObject INSTANCE = new AliFdIotObject();
    public boolean isAutoReconnect = true;
    private Context context;
    private IAliFdIotCallback callback;
    private String host;
    private String productKey;
    private String deviceName;
    private String deviceSecret;
    private String authTimestamp;
    private String authCode;
    private int bluetoothState;
    private boolean connected;

    public static AliFdIotObject getInstance() {
        return INSTANCE;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setDevice(String deviceName, String deviceSecret) {
        this.deviceName = deviceName;
        this.deviceSecret = deviceSecret;
    }

    public void setDeviceInfo(String productKey, String deviceName) {
        this.productKey = productKey;
        this.deviceName = deviceName;
    }

    public void setAuthCode(String timestamp, String authCode) {
        this.authTimestamp = timestamp;
        this.authCode = authCode;
    }

    /** Returns false when the settings needed for a link are missing. */
    public boolean init(Context context, IAliFdIotCallback callback) {
        if (context == null || callback == null || host == null || productKey == null || deviceName == null) {
            return false;
        }
        this.context = context.getApplicationContext();
        this.callback = callback;
        return true;
    }

    public void connect() {
        if (callback == null) {
            throw new IllegalStateException("init was not called");
        }
        if (authCode == null) {
            callback.onIotConnectFailure(new IllegalStateException("no auth code"));
            return;
        }
        callback.onIotConnectFailure(new IOException("IoT host " + host + " is not reachable"));
    }

    public void disconnect() {
        if (connected) {
            connected = false;
            if (callback != null) {
                callback.onIotDisconnected(null);
            }
        }
    }

    public void cbBluetoothStateChanged(int state, String message) {
        this.bluetoothState = state;
    }

    /** The topic segment of this device: /productKey/deviceName. */
    public String getThingTopicSegment() {
        return "/" + productKey + "/" + deviceName;
    }

    boolean isConnected() {
        return connected;
    }
}
