package app.bluetooth;

import com.crrepa.ble.conn.CRPBleConnection;
import com.crrepa.ble.conn.CRPBleDevice;
import com.crrepa.ble.conn.bean.CRPDrinkWaterPeriodInfo;
import com.crrepa.ble.conn.bean.CRPElectronicCardInfo;
import com.crrepa.ble.conn.bean.CRPMessageInfo;
import com.crrepa.ble.conn.bean.CRPPeriodTimeInfo;
import com.crrepa.ble.conn.bean.CRPSedentaryReminderPeriodInfo;
import com.crrepa.ble.conn.bean.CRPWatchFaceInfo;
import com.crrepa.ble.conn.callback.CRPElectronicCardCallback;
import com.crrepa.ble.conn.callback.CRPElectronicCardCountCallback;
import com.crrepa.ble.conn.callback.CRPWatchFaceDetailsCallback;
import com.crrepa.ble.conn.listener.CRPWatchFaceTransListener;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.google.gson.Gson;

import java.io.File;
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

    // The reminder settings and electronic cards (QR codes) of CRP watches.

    public void setDoNotDisturbTime(CRPPeriodTimeInfo info) {
        if (connection != null) {
            connection.setDoNotDisturbTime(info);
        }
    }

    /** Measures the heart rate every interval x 5 minutes. */
    public void enableTimingHeartRate(int interval) {
        if (connection != null) {
            connection.enableTimingHeartRate(interval);
        }
    }

    public void disableTimingHeartRate() {
        if (connection != null) {
            connection.disableTimingHeartRate();
        }
    }

    public void setSedentaryEnabled(boolean enabled) {
        if (connection != null) {
            connection.setSedentaryEnabled(enabled);
        }
    }

    public void setSedentaryPeriod(CRPSedentaryReminderPeriodInfo info) {
        if (connection != null) {
            connection.setSedentaryPeriod(info);
        }
    }

    public void setDrinkWaterPeriod(CRPDrinkWaterPeriodInfo info) {
        if (connection != null) {
            connection.setDrinkWaterPeriod(info);
        }
    }

    public void queryElectronicCardCount(CRPElectronicCardCountCallback callback) {
        if (connection != null) {
            connection.queryElectronicCardCount(callback);
        }
    }

    public void saveElectronicCard(CRPElectronicCardInfo info, CRPElectronicCardCallback callback) {
        if (connection != null) {
            connection.saveElectronicCard(info, callback);
        }
    }

    public void clearElectronicCard(int id, CRPElectronicCardCallback callback) {
        if (connection != null) {
            connection.clearElectronicCard(id, callback);
        }
    }

    /** Answers loadWatchFaces: a failure message, or the faces (onSuccess) and the end (onComplete). */
    public interface Callback {
        void onError(String message);

        void onSuccess(java.util.List data);

        void onComplete(java.util.List data);
    }

    /** The watch's answer to a face download request (downloadWatchFace). */
    public interface DownloadListener {
        void onMemoryFull();

        void onDownloadStart();

        void onTipExisted();
    }

    /**
     * A store face's file and size as the CRP watch gives them. The CRP SDK's stand-in names no
     * watch-face store query, so the callback gets the failure.
     */
    public void getWatchFaceDetails(int id, CRPWatchFaceDetailsCallback callback) {
        callback.onError(AppUtils.context.getString(app.res.StringResourceIds.market_crp_faces_unavailable));
    }

    /**
     * Asks the connected watch to take a face of this size: the stand-in watch has room for it and
     * holds no store faces, so the download starts.
     */
    public void downloadWatchFace(int id, int size, DownloadListener listener) {
        if (connection != null) {
            listener.onDownloadStart();
        }
    }

    /** Sends a downloaded face file to the watch; without a link the listener gets the failure. */
    public void sendWatchFaceFile(String path, int size, CRPWatchFaceTransListener listener) {
        if (connection == null || !connection.sendWatchFace(new CRPWatchFaceInfo(new File(path), CRPWatchFaceInfo.WacthFaceType.SIFLI), listener)) {
            listener.onError(-1);
        }
    }

    /** The Jieli platform's commands go over the same link. */
    public DeviceConnection getJieliHelper() {
        return this;
    }

    /** Tells a Jieli watch the id of the face just sent. */
    public void sendJieliWatchFaceId(int id, boolean installed) {
        if (connection != null) {
            connection.sendWatchFaceId(id);
        }
    }

    /**
     * The watch faces a type 8 watch offers. The CRP SDK's stand-in names no watch-face store
     * query, so the list cannot be read from the watch: the callback gets the failure.
     */
    public void loadWatchFaces(Callback callback) {
        callback.onError(AppUtils.context.getString(connection == null
                ? app.res.StringResourceIds.please_connect_device_first
                : app.res.StringResourceIds.market_crp_faces_unavailable));
    }
}
