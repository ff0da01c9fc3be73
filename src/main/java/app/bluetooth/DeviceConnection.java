package app.bluetooth;

import com.crrepa.ble.conn.CRPBleConnection;
import com.crrepa.ble.conn.CRPBleDevice;
import com.crrepa.ble.conn.bean.CRPMessageInfo;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.google.gson.Gson;
import com.cylalia.lib_core.common.BluetoothAudioConnector;

/**
 * The CRP link of type 8 watches: the device and connection WatchBleManager.connectDevice made.
 */
public class DeviceConnection {
    private CRPBleDevice bleDevice;
    private CRPBleConnection connection;

    public void bind(CRPBleDevice bleDevice, CRPBleConnection connection) {
        this.bleDevice = bleDevice;
        this.connection = connection;
    }

    public CRPBleDevice getBleDevice() {
        return bleDevice;
    }

    public CRPBleConnection getConnection() {
        return connection;
    }

    public CRPBleConnection getBleConnection() {
        return connection;
    }

    public void sendSmsNotification(String text) {
        if (connection != null) {
            connection.sendMessage(new CRPMessageInfo(CRPMessageInfo.TYPE_SMS, text));
        }
    }

    /** An app's notification text for the watch to show. */
    public void sendNotification(String text, String packageName) {
        if (connection != null) {
            connection.sendMessage(new CRPMessageInfo(CRPMessageInfo.TYPE_OTHER, text));
        }
    }

    // The commands the device screen sends to CRP watches (getMyWatchManager).

    public void openCamera() {
        if (connection != null) {
            connection.enterCameraView();
        }
    }

    public void findDevice() {
        if (connection != null) {
            connection.findDevice();
        }
    }

    public void setRaiseToWake(boolean enabled) {
        if (connection != null) {
            connection.setRaiseToWake(enabled);
        }
    }

    /** Sends the stored unit choice ("metric", "temperature": Celsius) to the watch. */
    public void sync() {
        if (connection != null) {
            connection.sendMetricSystem((Boolean) SPUtils.get(AppUtils.context, "metric", true) ? 0 : 1);
            connection.sendTempUnit((Boolean) SPUtils.get(AppUtils.context, "temperature", true) ? 0 : 1);
        }
    }

    /** Today's stored weather ("weather_info") for the watch: condition code, current, low and high. */
    public void sendWeather() {
        String info = (String) SPUtils.get(AppUtils.context, "weather_info", "");
        if (connection == null || info == null || info.isEmpty()) {
            return;
        }
        HeWeatherBean bean = new Gson().fromJson(info, HeWeatherBean.class);
        if (bean != null && bean.getTemp() != null) {
            connection.sendTodayWeather(bean.getText(), bean.getTemp(), bean.getTempMin(), bean.getTempMax());
        }
    }

    /** Opens the watch's classic audio link beside the BLE link. */
    public void connectAudioBle() {
        if (bleDevice != null) {
            BluetoothAudioConnector.getInstance().startConnection(AppUtils.context, bleDevice.getBluetoothDevice());
        }
    }
}
