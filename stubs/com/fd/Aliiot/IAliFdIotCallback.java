// Stand-in for the fd Aliiot SDK (com.fd.Aliiot, not served): events of the MQTT link to the
// Aliyun IoT platform.
package com.fd.Aliiot;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public interface IAliFdIotCallback {
    void onMessageArrived(String topicType, MqttMessage message);

    void onBusCodeMessageArrived(String payload, String topic, int qos);

    void onIotMessageArrived(String payload, String topic, int qos);

    void onIotConnected();

    void onIotDisconnected(Throwable cause);

    void onIotConnectFailure(Throwable cause);
}
