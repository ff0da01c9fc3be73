/*
 * Builds text commands for the watch and hands each to WatchBleManager.sendData as bytes. Every
 * command is wrapped in the same frame: "$XBT A D 0 ", the payload's String.length(), a space, the
 * payload and a closing "#". Payloads are comma-separated fields; the XGET requests end with the
 * key asked for, the PSET commands carry a setting name and value, and sendWeather sends one frame
 * per forecast day. The instance holds no state, so the methods can be called in any order, and
 * none waits for a reply.
 */
package com.cylalia.lib_core.common;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.StringConverter;

import app.bluetooth.WatchBleManager;

import java.util.List;
import java.util.Locale;

/**
 * 向手表发送同步指令
 */
public class NetworkSharingManager {

    /**
     * Lazily created by getInstance; the class has no other fields.
     */
    private static NetworkSharingManager instance;

    /**
     * Creation is checked again inside the class lock, so two simultaneous first calls do not both
     * build an instance.
     */
    public static NetworkSharingManager getInstance() {
        if (instance == null) {
            synchronized (NetworkSharingManager.class) {
                if (instance == null) {
                    instance = new NetworkSharingManager();
                }
            }
        }
        return instance;
    }

    /** The unit screen's name for sendUnits: true for metric, false for imperial. */
    public void setSharingEnabled(boolean metric) {
        // Forwards the flag unchanged, so true sends units value 0 and false sends 1 (see
        // sendUnits).
        sendUnits(metric);
    }

    /**
     * 发送C14设置
     */
    public void sendC14Setting() {
        String jsonCommand = "X1,SET,C14,0";
        StringBuilder builder = new StringBuilder();
        // For "X1,SET,C14,0" the length is 12, so the bytes sent are "$XBT A D 0 12
        // X1,SET,C14,0#"; the count is of UTF-16 chars, equal to the byte count only while the
        // payload is ASCII.
        builder.append("$XBT A D 0 ").append(jsonCommand.length()).append(" ").append(jsonCommand).append("#");
        String dataJsonC14 = builder.toString();
        WatchBleManager.getInstance().sendData((dataJsonC14.getBytes()));
    }

    /**
     * 开启查找手表功能
     */
    public void sendFindDevice() {
        String data = "X1,PSET,XFindDevice,1";
        StringBuilder builder = new StringBuilder();
        builder.append("$XBT A D 0 ").append(data.length()).append(" ").append(data).append("#");
        String dataFindDevice = builder.toString();
        WatchBleManager.getInstance().sendData((dataFindDevice.getBytes()));
    }

    /**
     * 请求配置项0
     */
    public void requestConfig0() {
        // "X0,XGET,0" is 9 chars, giving "$XBT A D 0 9 X0,XGET,0#"; the other requestConfig
        // methods and requestSportsConfig differ only in the last field.
        String jsonConfig0 = "X0,XGET,0";
        StringBuilder builder = new StringBuilder();
        builder.append("$XBT A D 0 ").append(jsonConfig0.length()).append(" ").append(jsonConfig0).append("#");
        String dataJsonConfig0 = builder.toString();
        WatchBleManager.getInstance().sendData((dataJsonConfig0.getBytes()));
    }

    /**
     * 请求配置项4
     */
    public void requestConfig4() {
        String jsonConfig4 = "X0,XGET,4";
        StringBuilder builder = new StringBuilder();
        builder.append("$XBT A D 0 ").append(jsonConfig4.length()).append(" ").append(jsonConfig4).append("#");

        String dataJsonConfig4 = builder.toString();
        WatchBleManager.getInstance().sendData((dataJsonConfig4.getBytes()));
    }

    /**
     * 发送系统语言
     */
    public void sendLanguage() {
        // Locale.toString gives forms such as en_US, so the payload becomes "X1,PSET,XLANG,en_US"
        // of 19 chars; locales with a script or variant add further parts after more underscores.
        String xlang = "X1,PSET,XLANG," + Locale.getDefault().toString();
        String dataxlang = "$XBT A D 0 " + xlang.length() + " " + xlang + "#";
        WatchBleManager.getInstance().sendData((dataxlang.getBytes()));
    }

    /**
     * 请求配置项8
     */
    public void requestConfig8() {
        String jsonConfig8 = "X0,XGET,8";
        StringBuilder builder = new StringBuilder();
        builder.append("$XBT A D 0 ").append(jsonConfig8.length()).append(" ").append(jsonConfig8).append("#");

        String dataJsonConfig8 = builder.toString();
        WatchBleManager.getInstance().sendData((dataJsonConfig8.getBytes()));
    }

    /**
     * 请求配置项1
     */
    public void requestConfig1() {
        String jsonconfing1 = "X0,XGET,1";
        StringBuilder builder = new StringBuilder();
        builder.append("$XBT A D 0 ").append(jsonconfing1.length()).append(" ").append(jsonconfing1).append("#");
        String datajsonconfing1 = builder.toString();
        WatchBleManager.getInstance().sendData((datajsonconfing1.getBytes()));
    }

    /**
     * 请求配置项3
     */
    public void requestConfig3() {
        String jsonconfing3 = "X0,XGET,3";
        StringBuilder builder = new StringBuilder();
        builder.append("$XBT A D 0 ").append(jsonconfing3.length()).append(" ").append(jsonconfing3).append("#");
        String datajsonconfing3 = builder.toString();
        WatchBleManager.getInstance().sendData((datajsonconfing3.getBytes()));
    }

    /**
     * 请求运动类型配置
     */
    public void requestSportsConfig() {
        // Same frame with a text key instead of a number; the payload is 14 chars, so the length
        // field has two digits.
        String s1 = "X0,XGET,SPORTS";
        StringBuilder builder = new StringBuilder();
        builder.append("$XBT A D 0 ").append(s1.length()).append(" ").append(s1).append("#");
        String datas1 = builder.toString();
        WatchBleManager.getInstance().sendData((datas1.getBytes()));
    }

    /**
     * 请求配置项2
     */
    public void requestConfig2() {
        String suplsbleconfing2 = "X0,XGET,2";
        StringBuilder builder = new StringBuilder();
        builder.append("$XBT A D 0 ").append(suplsbleconfing2.length()).append(" ").append(suplsbleconfing2).append("#");
        String datasuplsbleconfing2 = builder.toString();
        WatchBleManager.getInstance().sendData((datasuplsbleconfing2.getBytes()));
    }

    /**
     * 请求配置项9
     */
    public void requestConfig9() {
        String suplsbleconfing9 = "X0,XGET,9";
        StringBuilder builder = new StringBuilder();
        builder.append("$XBT A D 0 ").append(suplsbleconfing9.length()).append(" ").append(suplsbleconfing9).append("#");
        String datasuplsbleconfing9 = builder.toString();
        WatchBleManager.getInstance().sendData((datasuplsbleconfing9.getBytes()));
    }

    /**
     * 发送设置时间
     */
    public void sendDateTime() {
        // System.currentTimeMillis() / 1000 passes whole epoch seconds to DateUtils.formatTime
        // with a yyyyMMdd HHmmss pattern, and DateUtils.getTimeZone() is appended as the last
        // field.
        String xdatetime = "X1,PSET,XDATETIME," + DateUtils.formatTime(System.currentTimeMillis() / 1000, "yyyyMMdd HHmmss") + "," + DateUtils.getTimeZone();
        String dataxdatetime = "$XBT A D 0 " + xdatetime.length() + " " + xdatetime + "#";
        WatchBleManager.getInstance().sendData((dataxdatetime.getBytes()));
    }


    /**
     * 根据系统的12/24小时制设置，向手表发送时间格式。
     * 系统设置为"24"或未设置时发送24小时制，否则发送12小时制。
     *
     * @param context 上下文对象
     */
    public void sendTimeFormat(Context context) {
        String time_format = Settings.System.getString(context.getContentResolver(), "time_12_24");
        String command;
        if ("24".equals(time_format) || TextUtils.isEmpty(time_format)) {
            command = "X1" + ","
                    + "PSET" + ","
                    + "TFMT" + ","
                    + "24";
        } else {
            command = "X1" + ","
                    + "PSET" + ","
                    + "TFMT" + ","
                    + "12";
        }
        // "X1,PSET,TFMT,24" is 15 chars, so the frame is "$XBT A D 0 15 X1,PSET,TFMT,24#"; the
        // 12-hour payload has the same length.
        command = "$XBT A D 0 " + command.length() + " " + command + "#";
        WatchBleManager.getInstance().sendData((command.getBytes()));
    }

    /**
     * 设置单位
     */
    public void sendUnits(boolean type) {
        String units = "X1,PSET,XUNITS,H,W,";
        // false appends 1 and true appends 0, e.g. true gives "X1,PSET,XUNITS,H,W,0" (20 chars) in
        // the frame "$XBT A D 0 20 X1,PSET,XUNITS,H,W,0#".
        if (!type) {
            units += "1";
        } else {
            units += "0";
        }
        units = "$XBT A D 0 " + units.length() + " " + units + "#";
        WatchBleManager.getInstance().sendData((units.getBytes()));
    }

    /**
     * PS值
     */
    public void sendPsValues(int ps1, int ps2, int ps3) {
        String command = "$XBT A D 0 ";

        String ps_set = "X0,PS,SET";

        // Values are joined with '|' after one comma: 1, 2, 3 give "X0,PS,SET,1|2|3", 15 chars;
        // negative numbers keep their minus sign and lengthen the count.
        ps_set += "," + ps1 + "|" + ps2 + "|" + ps3;

        command += ps_set.length() + " " + ps_set + "#";

        WatchBleManager.getInstance().sendData((command.getBytes()));
    }

    /**
     * Sends nothing when no weather JSON is cached under weather_info or the server user info has
     * no city; otherwise sends one frame per day for at most the first 5 entries of the daily
     * list.
     */
    public void sendWeather(Context mContext) {
        String weatherStr = (String) SPUtils.get(mContext, "weather_info", "");
        String cityName = UserOperationManager.get().getServerUserInfo().getCity();
        if (TextUtils.isEmpty(weatherStr) || cityName == null || "".equals(cityName)) {
            return;
        }
        Gson gson = new Gson();
        // A malformed cached string makes Gson throw JsonSyntaxException, which this method does
        // not catch.
        HeWeatherBean heWeatherBean = gson.fromJson(weatherStr, HeWeatherBean.class);
        if (heWeatherBean != null && heWeatherBean.getDaily() != null && heWeatherBean.getDaily().size() > 0) {
            List<HeWeatherBean.HeWeatherDetail> daily = heWeatherBean.getDaily();
            //同步最多5天的预测天气数据
            for (int dayNum = 0; dayNum < 5 && dayNum < daily.size(); dayNum++) {
                // The day number and dayNum + 1 both go into the payload, so the first day is sent
                // as 0,1 and the fifth as 4,5.
                HeWeatherBean.HeWeatherDetail heWeatherDetail = daily.get(dayNum);
                String city = StringConverter.convert(cityName);
                String date = heWeatherDetail.getDate();
                // The cast drops any fraction toward zero, so 21.8 becomes 21 and -3.7 becomes -3.
                int tempMin = (int) heWeatherDetail.getTempMin();
                int tempMax = (int) heWeatherDetail.getTempMax();
                String code = heWeatherDetail.getWeartherCode();
                String msg = heWeatherDetail.getWeatherStr();
                // Semicolons separate the command, city and day parts, while commas separate
                // values within the day part:
                // "X1,XWEATHER;<city>;0,1,<date>,<min>,<max>,<code>,<text>".
                String jsonCommand = "X1,XWEATHER" + ";" + city + ";";
                jsonCommand += dayNum + "," + (dayNum + 1) + "," + date + "," + tempMin + "," + tempMax + "," + code + "," + msg;
                StringBuilder builder = new StringBuilder();
                builder.append("$XBT A D 0 ").append(jsonCommand.length()).append(" ").append(jsonCommand).append("#");
                String dataJsonWeather = builder.toString();
                WatchBleManager.getInstance().sendData((dataJsonWeather.getBytes()));
            }
        }
    }
}
