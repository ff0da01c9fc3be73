/*
 * Keeps one process-wide link between the app and an IoT MQTT service through AliFdIotObject, and
 * forwards connection changes and incoming payloads to a single IotListener. init configures and
 * starts the SDK once. handleCredentials then either connects with the supplied credentials or,
 * before initialization, reposts them on the EventBus. The bluetooth methods relay the paired
 * device's state into the SDK, and uploadBusCode sends data back through a ThingCommunicate
 * created on connect. The flags initialized, connected and paused are written from SDK callbacks
 * and read by the public methods.
 */
package com.cylalia.lib_core.tool;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;

import com.fd.Aliiot.AliFdIotObject;
import com.fd.Aliiot.IAliFdIotCallback;
import com.fd.Aliiot.core.business.ThingCommunicate;
import com.fd.Aliiot.core.common.contracts.BluetoothState;
import com.fd.Aliiot.core.entity.WearCommonEvent;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.common.EventMessage;

import java.nio.charset.StandardCharsets;

public class IotManager {
    private static final String TAG = "b";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile IotManager instance;
    private final Context context;
    private AliFdIotObject iotObject;
    private boolean initialized;
    private boolean connected;
    private IotListener listener;
    private String deviceTopic;
    private ThingCommunicate thingCommunicate;
    private boolean paused;

    private IotManager(Context context) {
        this.context = context;
    }

    /**
     * onMessage receives ordinary IoT payloads and sendMessage receives bus code payloads. Both
     * arrive as UTF-8 bytes ending in a zero byte.
     */
    public interface IotListener {
        void onInitResult();

        void onConnected();

        void onDisconnected();

        void onFailure();

        void onMessage(byte[] data);

        void sendMessage(byte[] data);
    }

    public static IotManager getInstance() {
        if (instance == null) {
            synchronized (IotManager.class) {
                if (instance == null) {
                    // The singleton keeps whatever AppUtils.context holds at the first call.
                    instance = new IotManager(AppUtils.context);
                }
            }
        }
        return instance;
    }

    /**
     * Only a successful init locks in the listener. After a failed init, a later call replaces the
     * listener and tries again.
     */
    public void init(IotListener listener) {
        if (initialized) {
            return;
        }
        this.listener = listener;
        String host = "host";
        String productKey = "pk";
        String deviceName = "dn";
        String deviceSecret = "ds";

        iotObject = AliFdIotObject.getInstance();
        iotObject.setHost(host);
        iotObject.setProductKey(productKey);
        iotObject.setDevice(deviceName, deviceSecret);
        // init returns whether the SDK accepted the setup, and that outcome is reported to the
        // listener synchronously below. Connection state arrives later through these callbacks.
        initialized = iotObject.init(context, new IAliFdIotCallback() {

            @Override
            public void onMessageArrived(String eTopicType, MqttMessage mqttMessage) {
                LogUtils.d(TAG, "onMessageArrived = " + mqttMessage.toString());
                LogUtils.d(TAG, "onMessageArrived = " + mqttMessage.isRetained());
                // A retained message sets paused and a non-retained one clears it. While paused,
                // bus code payloads are dropped.
                paused = mqttMessage.isRetained();
            }

            @Override
            public void onBusCodeMessageArrived(String payload, String topic, int qos) {
                LogUtils.d(TAG, "onBusCodeMessageArrived = " + qos);
                LogUtils.d(TAG, "onBusCodeMessageArrived = " + payload);
                LogUtils.d(TAG, "onBusCodeMessageArrived = " + topic);
                LogUtils.d(TAG, "onBusCodeMessageArrived = " + deviceTopic);
                if (paused)
                    return;
                // A zero byte is appended before encoding, so a two-character ASCII payload
                // becomes three bytes, the last being 0.
                byte[] raw = (payload + "\0").getBytes(StandardCharsets.UTF_8);
                if (IotManager.this.listener != null) {
                    IotManager.this.listener.sendMessage(raw);
                }
            }

            @Override
            public void onIotDisconnected(Throwable throwable) {
                LogUtils.info(TAG, "iot已断开");
                connected = false;
                if (IotManager.this.listener != null) {
                    listener.onDisconnected();
                }
            }

            @Override
            public void onIotMessageArrived(String payload, String topic, int qos) {
                LogUtils.d(TAG, "onIotMessageArrived = " + payload);
                LogUtils.d(TAG, "onIotMessageArrived = " + topic);
                LogUtils.d(TAG, "onIotMessageArrived = " + deviceTopic);
                byte[] raw = (payload + "\0").getBytes(StandardCharsets.UTF_8);
                if (IotManager.this.listener != null) {
                    IotManager.this.listener.onMessage(raw);
                }
            }

            // A failed connection attempt reaches the listener as onDisconnected, the same as a
            // dropped link. onFailure is used only for init.
            @Override
            public void onIotConnectFailure(Throwable throwable) {
                LogUtils.info(TAG, "iot已断开");
                connected = false;
                if (IotManager.this.listener != null) {
                    listener.onDisconnected();
                }
            }

            @Override
            public void onIotConnected() {
                LogUtils.info(TAG, "iot已连接");
                connected = true;
                // thingCommunicate exists only from the first successful connection on, and
                // uploadBusCode depends on it. deviceTopic is used only in logs.
                thingCommunicate = new ThingCommunicate(iotObject);
                deviceTopic = iotObject.getThingTopicSegment();
                if (IotManager.this.listener != null) {
                    listener.onConnected();
                }
            }
        });
        if (this.listener != null) {
            if (initialized) {
                listener.onInitResult();
            } else {
                listener.onFailure();
            }
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void onBluetoothDisconnected() {
        if (iotObject != null) {
            // The SDK is told about the disconnect in every case, but only an active MQTT
            // connection is torn down.
            iotObject.cbBluetoothStateChanged(BluetoothState.STATE_DISCONNECTED, "");
            try {
                if (connected) {
                    iotObject.disconnect();
                }
            } catch (Exception e) {
                LogUtils.error(TAG, "unSub or disconnect error");
            }
        }
    }

    public void onBluetoothConnecting() {
        if (iotObject != null)
            iotObject.cbBluetoothStateChanged(BluetoothState.STATE_CONNECTING, "");
    }

    public void onBluetoothConnected() {
        if (iotObject != null)
            iotObject.cbBluetoothStateChanged(BluetoothState.STATE_CONNECTED, "");
    }

    /**
     * Needs an earlier connection, since thingCommunicate is created in onIotConnected. Any
     * exception is swallowed, so callers get no failure signal. The bytes are turned into a String
     * with the platform default charset.
     */
    public void uploadBusCode(byte[] raw) {
        LogUtils.d(TAG, "upload bus code raw = " + new String(raw));

        try {
            if (iotObject != null) {
                WearCommonEvent wearCommonEvent = new WearCommonEvent();
                wearCommonEvent.setEventIdentifier("AlipayRideyard");
                wearCommonEvent.setEventContent(new String(raw));
                wearCommonEvent.setTrackId("");
                thingCommunicate.wearCommonEventUpload(wearCommonEvent);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * valid is true only through the four-argument constructor. The empty constructor yields null
     * fields marked invalid.
     */
    public static class IotCredentials {
        private String productKey;

        private String deviceName;

        private String authCode;

        private String timestamp;

        private boolean valid;

        public IotCredentials() {
            this.valid = false;
        }

        public IotCredentials(String productKey, String deviceName, String authCode, String timestamp) {
            this.productKey = productKey;
            this.deviceName = deviceName;
            this.authCode = authCode;
            this.timestamp = timestamp;
            this.valid = true;
        }

        public String getAuthCode() {
            return authCode;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getProductKey() {
            return productKey;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public boolean isValid() {
            return valid;
        }
    }

    /**
     * Does nothing while connected. Before init, the credentials are reposted on the EventBus
     * under receive_atk_iot_init so a subscriber can initialize and pass them back. After init,
     * they drive a fresh connect.
     */
    public void handleCredentials(IotCredentials credentials) {
        String productKey = credentials.getProductKey();
        String deviceName = credentials.getDeviceName();
        String authCode = credentials.getAuthCode();
        String timestamp = credentials.getTimestamp();
        LogUtils.d(TAG, "pk = " + productKey + ", dn = " + deviceName + ", authCode = ***, timestamp = " + timestamp);

        if (connected)
            return;

        // 尚未初始化时，通过事件总线转发凭据
        if (!initialized) {
            EventBus.getDefault().post(new EventMessage("receive_atk_iot_init", credentials));
            return;
        }

        // The MQTT host is derived from the product key, and auto-reconnect is turned off. The
        // connect outcome arrives through onIotConnected or onIotConnectFailure; only an exception
        // thrown here is reported directly as onDisconnected.
        String host = "tcp://" + productKey + ".iot-as-mqtt.cn-shanghai.aliyuncs.com";
        LogUtils.d(TAG, "host = " + host);
        try {
            iotObject.isAutoReconnect = false;
            iotObject.setHost(host);
            iotObject.setDeviceInfo(productKey, deviceName);
            iotObject.setAuthCode(timestamp, authCode);
            iotObject.connect();
        } catch (Exception e) {
            LogUtils.d(TAG, "connect iot failure...");
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    }
}
