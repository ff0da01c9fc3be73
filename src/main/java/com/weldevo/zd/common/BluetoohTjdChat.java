/*
 * Each public method builds one text command for the watch and sends it at once, with no reply
 * handled here. Most commands are fixed "X0,XGET,n" requests for a kind of data. The others are
 * "PSET" or "SET" settings filled from the clock, locale, system time format, user values or
 * cached weather. The length field is the payload's String.length(), a count of characters. Some
 * methods compute it, and others hard-code a literal equal to the length of their fixed payload.
 */
package com.weldevo.zd.common;

import com.cylalia.lib_core.common.UserOperationManager;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.PinYinUtil;
import com.cylalia.lib_core.tool.SPUtils;

import java.util.List;
import java.util.Locale;

import app.bluetooth.WatchBleManager;

/**
 * Builds text commands framed as HEAD, payload length, a space, the payload and "#", and sends
 * them as bytes through the program's link (WatchBleManager).
 */
public class BluetoohTjdChat {
    private static final String TAG = BluetoohTjdChat.class.getName();
    private static BluetoohTjdChat mInstance;
    /**
     * Every frame starts with this prefix, followed by the length, a space, the payload and END.
     */
    private static final String HEAD = "$XBT A D 0 ";
    private static final String END = "#";

    /**
     * The first caller creates the instance inside the lock and returns it directly; later callers
     * get the stored instance.
     */
    public static BluetoohTjdChat getInstance() {
        if (mInstance == null) {
            synchronized (BluetoohTjdChat.class) {
                if(mInstance == null) {
                    return mInstance = new BluetoohTjdChat();
                }
            }
        }
        return mInstance;
    }

    /**
     * Sends the current time in the pattern "yyyyMMdd HHmmss", followed by the time zone string
     * from DateUtils.
     */
    public void synTjdTime() {
        String time = "X1,PSET,XDATETIME," + DateUtils.millis2Time(System.currentTimeMillis()/1000, "yyyyMMdd HHmmss") + "," + DateUtils.getCurrentTimeZone();
        String text = HEAD + time.length() + " " + time + END;
        WatchBleManager.getInstance().sendData(text.getBytes());
    }

    public void synTjdTimeFormat(Context context) {
        String time_format = android.provider.Settings.System.getString(context.getContentResolver(),
                android.provider.Settings.System.TIME_12_24);
        boolean is24Hour;
        // A missing or empty system setting is treated as 24-hour, so only an explicit value other
        // than "24" selects 12-hour.
        if (("24".equals(time_format)) || TextUtils.isEmpty(time_format)) {
            is24Hour = true;
        } else {
            is24Hour = false;
        }
        String time = "";
        if (is24Hour) {
            time = "X1,PSET,TFMT," + "24";
        } else {
            time = "X1,PSET,TFMT," + "12";
        }
        String text = HEAD + time.length() + " " + time + END;
        WatchBleManager.getInstance().sendData(text.getBytes());
    }

    public void synHealthData() {
        String time = "X0,XGET,0";
        // The literal 9 is the length of "X0,XGET,0", so the frame is "$XBT A D 0 9 X0,XGET,0#".
        // The other fixed requests with literal lengths follow the same rule.
        String text = HEAD + 9 + " " + time + END;
        WatchBleManager.getInstance().sendData(text.getBytes());
    }

    public void synStepSegmentedData() {
        String time = "X0,XGET,2";
        String text = HEAD + 9 + " " + time + END;
        WatchBleManager.getInstance().sendData(text.getBytes());
    }

    public void synSleepData() {
        String time = "X0,XGET,3";
        String text = HEAD + 9 + " " + time + END;
        WatchBleManager.getInstance().sendData(text.getBytes());
    }

    public void synHeartData() {
        String time = "X0,XGET,4";
        String text = HEAD + 9 + " " + time + END;
        WatchBleManager.getInstance().sendData(text.getBytes());
    }

    public void synOxygenData() {
        String time = "X0,XGET,8";
        String text = HEAD + 9 + " " + time + END;
        WatchBleManager.getInstance().sendData(text.getBytes());
    }

    public void synRealHealthData() {
        String time = "X0,XGET,1";
        String text = HEAD + 9 + " " + time + END;
        WatchBleManager.getInstance().sendData(text.getBytes());
    }

    public void synFindDevice(){
        String time = "X1,PSET,XFindDevice,1";
        // 21 is the length of "X1,PSET,XFindDevice,1".
        String text = HEAD + 21 + " " + time + END;
        WatchBleManager.getInstance().sendData(text.getBytes());
    }

    public void synLanguage() {
        // The payload ends with the default locale in Java's toString form, which is language plus
        // any country, for example "en_US".
        String time = "X1,PSET,XLANG," + Locale.getDefault().toString();
        String text = HEAD + time.length() + " " + time + END;
        WatchBleManager.getInstance().sendData(text.getBytes());
    }

    public void synUserInfo(int sex, int height, int weight){
        // sex, height and weight are joined with "|", so (1, 170, 65) gives "X0,PS,SET,1|170|65".
        String time = "X0,PS,SET," + sex + "|" + height + "|" + weight;
        String text = HEAD + time.length() + " " + time + END;
        WatchBleManager.getInstance().sendData(text.getBytes());
    }

    public void synUnitSetting(boolean isKilometre){
        // Kilometres are sent as 0 and any other unit as 1.
        String time = "X1,PSET,XUNITS,H,W," + (isKilometre ? 0 : 1);
        String text = HEAD + time.length() + " " + time + END;
        WatchBleManager.getInstance().sendData(text.getBytes());
    }

    public void synDeviceBattery(){
        String time = "X0,XGET,7";
        String text = HEAD + 9 + " " + time + END;
        WatchBleManager.getInstance().sendData(text.getBytes());
    }

    /**
     * Sends nothing unless both cached weather JSON and a non-empty user city exist. A forecast
     * that parses to no daily entries also sends nothing.
     */
    public void synWeather(Context context) {
        String weatherJson = (String) SPUtils.get(context, "weather_info", "");
        String city = UserOperationManager.get().getServerUserInfo().getCity();
        if(TextUtils.isEmpty(weatherJson) || city == null || "".equals(city)) {
            return;
        }
        HeWeatherBean dataObject =  (new Gson()).fromJson(weatherJson, HeWeatherBean.class);
        if(dataObject != null && dataObject.getDaily() != null && dataObject.getDaily().size() > 0) {
            List<HeWeatherBean.HeWeatherDetail> detailList = dataObject.getDaily();
            // at most five days, fewer if the forecast is shorter
            for(int i = 0; i < 5 && i < detailList.size(); i++) {
                HeWeatherBean.HeWeatherDetail heWeatherDetail = detailList.get(i);
                String cityPinYin = PinYinUtil.getPinYin(city);
                // Each day is sent as its own frame, with the zero-based index and the one-based
                // day number side by side. The city is sent in pinyin form.
                String time = "X1,XWEATHER;" + cityPinYin + ";" + i + "," + (i + 1) + "," + heWeatherDetail.getDate() + "," + heWeatherDetail.getTempMin() + "," + heWeatherDetail.getTempMax() + "," + heWeatherDetail.getWeartherCode() + "," + heWeatherDetail.getWeatherStr();
                String text = HEAD + time.length() + " " + time + END;
                WatchBleManager.getInstance().sendData(text.getBytes());
            }
        }
    }

    public void synSportHistory(){
        String time = "X0,XGET,SPORTS";
        // 14 is the length of "X0,XGET,SPORTS".
        String text = HEAD + 14 + " " + time + END;
        WatchBleManager.getInstance().sendData(text.getBytes());
    }

    public void closeCamera(){
        String time = "X1,SET,C14,0";
        // 12 is the length of "X1,SET,C14,0".
        String text = HEAD + 12 + " " + time + END;
        WatchBleManager.getInstance().sendData(text.getBytes());
    }

    public void synTemperature(boolean isCelsius){
        // Celsius is sent as "C" and anything else as "F", on the same XUNITS setting used for
        // distance units.
        String time = "X1,PSET,XUNITS," + (isCelsius ? "C" : "F");
        String text = HEAD + time.length() + " " + time + END;
        WatchBleManager.getInstance().sendData(text.getBytes());
    }

    public void synTemperatureData() {
        String time = "X0,XGET,9";
        String text = HEAD + 9 + " " + time + END;
        WatchBleManager.getInstance().sendData(text.getBytes());
    }

}
