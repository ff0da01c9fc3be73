/*
 * Builds and sends the phone-to-device command frames over BLE: clock and locale sync, user
 * profile, units, weather, notifications, contacts, QR codes, dial transfer, history and live data
 * requests, and GPS sport status. Most methods pack a payload by hand, using little-endian order
 * for multi-byte integers. They wrap it with BLE_L2Bean.L2Pack under a command byte and a key
 * byte, and stamp it with BLE_L1Bean.MessagePack using the shared static sequenctId. The L1 and L2
 * arrays go to Utils.arraycat in that order, and the result goes to the BleProfileManager
 * singleton, after which the counter is incremented. qrCodeDataBuilder only returns bytes and
 * sends nothing.
 */
package com.weldevo.zd.ble;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.weldevo.zd.ble.blebean.BLE_L1Bean;
import com.weldevo.zd.ble.blebean.BLE_L2Bean;
import com.weldevo.zd.ble.common.BleConstants;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.HexUtil;
import com.weldevo.zd.tool.LogUtil;
import com.cylalia.lib_core.tool.SPUtils;
import com.weldevo.zd.tool.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds no instance fields, so separate instances behave the same and differ only in which calls
 * they make against the one shared sequence counter.
 */
public class BleSend {

    /**
     * Static, so every BleSend instance draws from one counter; each sending path reads it into
     * MessagePack before the send and increments it only afterwards, so consecutive frames carry
     * consecutive values.
     */
    private static int sequenctId;

    public void sendSynTime(Context context) {
        // Uses the default time zone and locale, so the device receives the phone's local
        // wall-clock time.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March (2) is sent as 3.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        byte[] buffer = new byte[7];
        // Only the last two digits of the year fit the byte, e.g. 2025 becomes 25.
        buffer[0] = (byte) (year%100);
        buffer[1] = (byte) month;
        buffer[2] = (byte) day;
        buffer[3] = (byte) hour;
        buffer[4] = (byte) minute;
        buffer[5] = (byte) second;

        // A null or empty setting is treated as 24-hour, so a device with the system value unset
        // gets format byte 0.
        String timeType = Settings.System.getString(context.getContentResolver(), "time_12_24");
        boolean is24Hour = "24".equals(timeType) || TextUtils.isEmpty(timeType);

        // 0 = 24-hour format, 1 = 12-hour format
        if (is24Hour) {
            buffer[6] = 0x00;
        } else {
            buffer[6] = 0x01;
        }

        BLE_L2Bean l2Bean=new BLE_L2Bean();
        // The 7-byte payload is year, month, day, hour, minute, second and the 12/24-hour flag,
        // sent under INSTALL_COMMAND with key INSTALL_TIME.
        byte[] l2Buffer=l2Bean.L2Pack(BleConstants.INSTALL_COMMAND, BleConstants.INSTALL_TIME,buffer);

        BLE_L1Bean l1Bean=new BLE_L1Bean();
        // The L1 part is built from the already packed L2 bytes, so L2Pack must run first.
        byte[] l1Buffer=l1Bean.MessagePack(sequenctId,l2Buffer);

        byte[] buf = Utils.arraycat(l1Buffer,l2Buffer);
        BleProfileManager.getInstance().sendDataToDevice(buf);
        // Incrementing after the send means the frame just queued used the old value and the next
        // call uses the new one.
        sequenctId++;
    }

    public void getFirmwareData(){
        BLE_L2Bean l2Bean = new BLE_L2Bean();
        // Sends a request frame under command 1 and key 18 with a null payload; this method
        // returns nothing itself.
        byte[] l2Buffer = l2Bean.L2Pack((byte) 1, (byte) 18, null);

        BLE_L1Bean l1Bean = new BLE_L1Bean();
        byte[] l1Buffer = l1Bean.MessagePack(sequenctId,l2Buffer);

        byte[] buf = Utils.arraycat(l1Buffer,l2Buffer);
        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    public void getSystrmUserData(Context context){
        String timeType = Settings.System.getString(context.getContentResolver(), "time_12_24");
        // This is the inverse of the 24-hour test in sendSynTime, so an unset or empty setting
        // gives timeCode 0 and only a non-empty value other than "24" gives 1.
        boolean is12Hour = !"24".equals(timeType) && !TextUtils.isEmpty(timeType);
        int timeCode = is12Hour ? 1 : 0;
        String language = Utils.getLanguage();
        String country = Utils.getCountry();
        String ctry = Locale.getDefault().getDisplayCountry();
        // Any language not listed in the switch falls through to default and keeps 1, the same
        // code that "en" sets explicitly.
        int languageCode = 1;
        // language must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (language) {
            case "zh":
                // For "zh" the code chooses between 14 and 0 using the country values read above;
                // every other language ignores country.
                if ("".equalsIgnoreCase(country) ? "".equals(ctry)
                        : "".equalsIgnoreCase(country) || "".equalsIgnoreCase(country)
                        || "".equalsIgnoreCase(country)){
                    languageCode = 14;
                } else {
                    languageCode = 0;
                }
                break;
            case "he":
            // Both "he" and "iw" are mapped to 15, so either code for Hebrew gives the same byte.
            case "iw":
                languageCode = 15;
                break;
            case "da":
                languageCode = 16;
                break;
            case "sr":
                languageCode = 17;
                break;
            case "sv":
                languageCode = 18;
                break;
            case "cs":
                languageCode = 19;
                break;
            case "sk":
                languageCode = 20;
                break;
            case "hu":
                languageCode = 21;
                break;
            case "ar":
                languageCode = 22;
                break;
            case "bg":
                languageCode = 23;
                break;
            case "th":
                languageCode = 24;
                break;
            case "uk":
                languageCode = 25;
                break;
            case "fi":
                languageCode = 26;
                break;
            case "no":
                languageCode = 27;
                break;
            case "ko":
                languageCode = 28;
                break;
            case "id":
                languageCode = 29;
                break;
            case "vi":
                languageCode = 30;
                break;
            case "fa":
                languageCode = 31;
                break;
            case "bs":
            // Three languages share code 32, so the device cannot tell them apart from this byte.
            case "az":
            case "uz":
                languageCode = 32;
                break;
            case "en":
                languageCode = 1;
                break;
            case "ru":
                languageCode = 2;
                break;
            case "es":
                languageCode = 3;
                break;
            case "de":
                languageCode = 4;
                break;
            case "it":
                languageCode = 5;
                break;
            case "fr":
                languageCode = 6;
                break;
            case "pt":
                languageCode = 7;
                break;
            case "pl":
                languageCode = 8;
                break;
            case "nl":
                languageCode = 9;
                break;
            case "el":
                languageCode = 10;
                break;
            case "tr":
                languageCode = 11;
                break;
            case "ro":
                languageCode = 12;
                break;
            case "ja":
                languageCode = 13;
                break;
            default:
                break;
        }
        // The payload is language code, time format and two fixed bytes, 60 and 0, sent under
        // INSTALL_COMMAND with key INSTALL_SYSTEM_USER.
        byte[] buffer=new byte[4];
        buffer[0]= (byte) languageCode;
        buffer[1]= (byte) timeCode;
        buffer[2]=60;
        buffer[3]=0x00;
        BLE_L2Bean l2Bean=new BLE_L2Bean();
        byte[] l2Buffer=l2Bean.L2Pack(BleConstants.INSTALL_COMMAND, BleConstants.INSTALL_SYSTEM_USER,buffer);

        BLE_L1Bean l1Bean=new BLE_L1Bean();
        byte[] l1Buffer=l1Bean.MessagePack(sequenctId,l2Buffer);
        byte[] buf = Utils.arraycat(l1Buffer,l2Buffer);

        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    //L3数据
    public void sendUnitSetting(Context context) {

        // The stored preferences are negated: a stored "metric" of true gives byte 0 and false
        // gives 1, and "temperature" works the same way. The casts require both preferences to be
        // stored as booleans.
        Boolean metric=!((Boolean)SPUtils.get(context,"metric",true));
        Boolean temperature=!(boolean)SPUtils.get(context,"temperature",true);
        byte[] buffer = new byte[2];

        buffer[0] = metric ? (byte)1:(byte)0;
        buffer[1] = temperature ? (byte)1:(byte)0;

        BLE_L2Bean l2Bean = new BLE_L2Bean();
        // The two-byte unit payload goes out under command 2, key 1.
        byte[] l2Buffer = l2Bean.L2Pack((byte) 2, (byte) 1, buffer);

        BLE_L1Bean l1Bean = new BLE_L1Bean();
        byte[] l1Buffer = l1Bean.MessagePack(sequenctId,l2Buffer);

        byte[] buf=Utils.arraycat(l1Buffer,l2Buffer);
        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    //L3数据 天气
    public void sendWeatherData(Context context){
        // The guards run in order: device adapter present, weather forecast enabled, cached
        // weather JSON present, JSON parsed, min and max temperature present. Any failure logs and
        // returns without sending anything or touching sequenctId.
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if(deviceAdapterData==null){
            LogUtil.i(BleSend.class.getName(),"sendWeatherData adapter is null");
            return;
        }
        if(!deviceAdapterData.getWeatherForecast()){
            LogUtil.i(BleSend.class.getName(),"sendWeatherData adapter weather is false");
            return;
        }

        // The weather is read as a JSON string cached under "weather_info" and parsed with Gson
        // into HeWeatherBean.
        String weatherInfo = (String) SPUtils.get(context, "weather_info", "");
        if(TextUtils.isEmpty(weatherInfo)){
            LogUtil.i(BleSend.class.getName(),"sendWeatherData weatherInfo is null");
            return;
        }
        Gson gson = new Gson();
        HeWeatherBean heWeatherBean = gson.fromJson(weatherInfo, HeWeatherBean.class);
        if(heWeatherBean==null){
            LogUtil.i(BleSend.class.getName(),"sendWeatherData weatherBean is null");
            return;
        }
        if(heWeatherBean.getTempMin()==null||heWeatherBean.getTempMax()==null){
            LogUtil.i(BleSend.class.getName(),"sendWeatherData weatherBean tempMin or tempMax is null");
            return;
        }
        // Only min and max are null-checked above. Double.parseDouble throws NullPointerException
        // for a null current temperature and NumberFormatException for non-numeric text, and
        // either exception leaves the method.
        double tempMin = Double.parseDouble(heWeatherBean.getTempMin());
        double tempMax = Double.parseDouble(heWeatherBean.getTempMax());
        double tmp = Double.parseDouble(heWeatherBean.getTemp());
        // Icon, UV index, pressure and altitude must be integer text, because Integer.parseInt
        // rejects values such as "3.5".
        int weatherCode = Integer.parseInt(heWeatherBean.getIcon());
        int uvIndex = Integer.parseInt(heWeatherBean.getUvIndex());
        int pressurUint = 10;
        // Pressure is scaled by 10, so a reading of "1013" becomes 10130, which fits in 16 bits
        // before shortToBytes converts it.
        int prs = Integer.parseInt(heWeatherBean.getPressure())*pressurUint;
        int altitude = Integer.parseInt(heWeatherBean.getAltitude());
        // The UV, pressure and altitude frame always goes out before the temperature frame, so a
        // successful call consumes two sequence ids.
        sendMeteorological((byte) uvIndex, HexUtil.shortToBytes(prs), HexUtil.shortToBytes(altitude));
        LogUtil.i(BleSend.class.getName(),"sendWeatherData:"+weatherInfo);
        // With no daily list, or two or fewer days, only the current-day values are sent.
        // Otherwise the three-day overload is used, and since it needs at least three entries this
        // check guarantees its own guard passes.
        if(heWeatherBean.getDaily()==null||heWeatherBean.getDaily().size()<=2){
            LogUtil.i(BleSend.class.getName(),"sendWeatherData weatherBean daily is null");
            sendWeather(tempMin,tempMax,tmp,weatherCode);
            return;
        }
        sendWeather(heWeatherBean.getDaily());
    }

    private void sendWeather(double cur_min,double cur_max,double temperature,int iconNumber){
        byte[] buffer=new byte[4];
        // The double-to-byte casts truncate toward zero and then keep the low 8 bits, e.g. 23.7
        // becomes 23 and -5.7 becomes -5 (0xFB). The four bytes are min, max, icon and current
        // temperature.
        buffer[0]=(byte) cur_min;
        buffer[1]=(byte) cur_max;
        buffer[2]=(byte) iconNumber;
        buffer[3]=(byte) temperature;

        BLE_L2Bean l2Bean=new BLE_L2Bean();
        byte[] l2Buffer=l2Bean.L2Pack(BleConstants.WEATHER_PROPELLING, BleConstants.PROPELLING_WEATHER,buffer);

        BLE_L1Bean l1Bean=new BLE_L1Bean();
        byte[] l1Buffer=l1Bean.MessagePack(sequenctId,l2Buffer);

        byte[] buf = Utils.arraycat(l1Buffer,l2Buffer);
        BleProfileManager.getInstance().sendDataToDevice(buf);

        sequenctId++;
    }

    /**
     * Builds the same frame type as the single-day overload, but with 12 bytes, one 4-byte group
     * per day for the first three entries of the list; later entries are ignored.
     */
    private void sendWeather(List<HeWeatherBean.HeWeatherDetail> daily){
        byte[] buffer=new byte[12];
        // Returns before sending and before incrementing sequenctId when fewer than three days are
        // available.
        if(daily==null||daily.size()<3){
            return;
        }
        int pos = 0;
        for(int i=0;i<3;i++){
            HeWeatherBean.HeWeatherDetail heDetail = daily.get(i);
            double tempMin = heDetail.getTempMin();
            double tempMax = heDetail.getTempMax();
            int iconNumber = heDetail.getIcon();
            // The daily list has no current temperature, so the midpoint is sent in its slot, e.g.
            // min 19 and max 24 give 21.5, which the byte cast makes 21.
            double temp = (tempMax+tempMin)/2;
            // pos advances by 4 per day, so day 0 fills bytes 0–3, day 1 bytes 4–7 and day 2 bytes
            // 8–11.
            buffer[pos++] = (byte) tempMin;
            buffer[pos++] = (byte) tempMax;
            buffer[pos++] = (byte) iconNumber;
            buffer[pos++] = (byte) temp;
        }
        BLE_L2Bean l2Bean=new BLE_L2Bean();
        byte[] l2Buffer=l2Bean.L2Pack(BleConstants.WEATHER_PROPELLING, BleConstants.PROPELLING_WEATHER,buffer);

        BLE_L1Bean l1Bean=new BLE_L1Bean();
        byte[] l1Buffer=l1Bean.MessagePack(sequenctId,l2Buffer);

        byte[] buf = Utils.arraycat(l1Buffer,l2Buffer);
        BleProfileManager.getInstance().sendDataToDevice(buf);

        sequenctId++;
    }

    /**
     * Builds a 5-byte payload of one byte followed by two 2-byte arrays. Its only caller passes
     * the UV index, the scaled pressure and the altitude.
     */
    private void sendMeteorological(byte aColor, byte[] lightLow, byte[] lightHigh){
        byte[] buffer = new byte[5];
        buffer[0] = aColor;
        // Only the first two bytes of each array are read, so both must hold at least two bytes.
        buffer[1] = lightLow[0];
        buffer[2] = lightLow[1];
        buffer[3] = lightHigh[0];
        buffer[4] = lightHigh[1];

        BLE_L2Bean l2Bean=new BLE_L2Bean();
        byte[] l2Buffer=l2Bean.L2Pack(BleConstants.COMMAND_WEATHER_INDEX, BleConstants.WEATHER_INDEX,buffer);

        BLE_L1Bean l1Bean=new BLE_L1Bean();
        byte[] l1Buffer=l1Bean.MessagePack(sequenctId,l2Buffer);

        byte[] buf = Utils.arraycat(l1Buffer,l2Buffer);
        BleProfileManager.getInstance().sendDataToDevice(buf);

        sequenctId++;
    }

    //L3数据
    public void sendFirmUpdate(byte[] data){
        BLE_L2Bean l2Bean=new BLE_L2Bean();
        // The caller's bytes are sent unchanged as the payload under FIRMWARE_UPGRADE_COMMAND and
        // FIRMWARE_UPGRADE_START; no chunking happens here.
        byte[] l2Buffer=l2Bean.L2Pack(BleConstants.FIRMWARE_UPGRADE_COMMAND, BleConstants.FIRMWARE_UPGRADE_START,data);

        BLE_L1Bean l1Bean=new BLE_L1Bean();
        byte[] l1Buffer=l1Bean.MessagePack(sequenctId,l2Buffer);

        byte[] buf=Utils.arraycat(l1Buffer,l2Buffer);
        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    public void sendTakePhoto(){
        BLE_L2Bean l2Bean=new BLE_L2Bean();
        // Sends command 4, key 70 with an empty payload array rather than null.
        byte[] l2Buffer=l2Bean.L2Pack((byte) 4, (byte) 70,new byte[]{});

        BLE_L1Bean l1Bean=new BLE_L1Bean();
        byte[] l1Buffer=l1Bean.MessagePack(sequenctId,l2Buffer);

        byte[] buf= Utils.arraycat(l1Buffer,l2Buffer);

        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    public void sendExitTakePhoto(){
        BLE_L2Bean l2Bean=new BLE_L2Bean();
        // Uses the same command as sendTakePhoto but with key 72.
        byte[] l2Buffer=l2Bean.L2Pack((byte) 4, (byte) 72,new byte[]{});

        BLE_L1Bean l1Bean=new BLE_L1Bean();
        byte[] l1Buffer=l1Bean.MessagePack(sequenctId,l2Buffer);

        byte[] buf= Utils.arraycat(l1Buffer,l2Buffer);

        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    public void sendNewExitTakePhoto(){
        BLE_L2Bean l2Bean=new BLE_L2Bean();
        // Sends DEVICE_COMMADN with key CRAMER_CLOSE and an empty payload.
        byte[] l2Buffer=l2Bean.L2Pack(BleConstants.DEVICE_COMMADN, BleConstants.CRAMER_CLOSE,new byte[]{});

        BLE_L1Bean l1Bean=new BLE_L1Bean();
        byte[] l1Buffer=l1Bean.MessagePack(sequenctId,l2Buffer);

        byte[] buf= Utils.arraycat(l1Buffer,l2Buffer);

        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    public void sendSyncShishiStep() {
        BLE_L2Bean l2Bean=new BLE_L2Bean();
        // Builds exactly the same frame as sendRequestRealStep: SYN_COMMAND,
        // ACTUAL_SYN_DATA_REQUEST and an empty payload.
        byte[] l2Buffer=l2Bean.L2Pack(BleConstants.SYN_COMMAND, BleConstants.ACTUAL_SYN_DATA_REQUEST,new byte[]{});

        BLE_L1Bean l1Bean=new BLE_L1Bean();
        byte[] l1Buffer=l1Bean.MessagePack(sequenctId,l2Buffer);

        byte[] buf = Utils.arraycat(l1Buffer,l2Buffer);
        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    public void sendFindDevice(){
        BLE_L2Bean l2Bean=new BLE_L2Bean();
        // Sends FIND_COMMAND with key FIND_DEVICE and a null payload.
        byte[] l2Buffer=l2Bean.L2Pack(BleConstants.FIND_COMMAND, BleConstants.FIND_DEVICE,null);

        BLE_L1Bean l1Bean=new BLE_L1Bean();
        byte[] l1Buffer=l1Bean.MessagePack(sequenctId,l2Buffer);

        byte[] buf=Utils.arraycat(l1Buffer,l2Buffer);
        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    public void sendCloseFindPhone(){
        BLE_L2Bean l2Bean=new BLE_L2Bean();
        // Shares FIND_COMMAND with sendFindDevice and differs only in the key, CLOSE_FIND_PHONE.
        byte[] l2Buffer=l2Bean.L2Pack(BleConstants.FIND_COMMAND, BleConstants.CLOSE_FIND_PHONE,null);

        BLE_L1Bean l1Bean=new BLE_L1Bean();
        byte[] l1Buffer=l1Bean.MessagePack(sequenctId,l2Buffer);

        byte[] buf=Utils.arraycat(l1Buffer,l2Buffer);
        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    public void sendNotify(byte type, byte[] data){
        // The "type" argument here becomes the L2 key, not the command; the command is fixed to
        // INSTALL_COMMAND.
        sendNotify(BleConstants.INSTALL_COMMAND, type, data);
    }

    public void sendNotify(byte type, byte value, byte[] data){

        BLE_L2Bean l2Bean=new BLE_L2Bean();
        // In this overload "type" is the L2 command and "value" the key, and data is passed
        // through unchanged.
        byte[] l2Buffer=l2Bean.L2Pack(type, value,data);

        BLE_L1Bean l1Bean=new BLE_L1Bean();
        byte[] l1Buffer=l1Bean.MessagePack(sequenctId,l2Buffer);

        byte[] buf=Utils.arraycat(l1Buffer,l2Buffer);
        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    public void sendNotifyMsg(byte[] data){

        BLE_L2Bean l2Bean=new BLE_L2Bean();
        // Payload bytes are sent unchanged under REMIND_COMMAND with key 96.
        byte[] l2Buffer=l2Bean.L2Pack(BleConstants.REMIND_COMMAND, (byte) 96, data);

        BLE_L1Bean l1Bean=new BLE_L1Bean();
        byte[] l1Buffer=l1Bean.MessagePack(sequenctId,l2Buffer);

        byte[] buf=Utils.arraycat(l1Buffer,l2Buffer);
        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    public void sendBraceletSet(){
        BLE_L2Bean l2Bean=new BLE_L2Bean();
        // Sends INSTALL_COMMAND with key INSTALL_SETTING and no payload.
        byte[] l2Buffer=l2Bean.L2Pack(BleConstants.INSTALL_COMMAND, BleConstants.INSTALL_SETTING,null);

        BLE_L1Bean l1Bean=new BLE_L1Bean();
        byte[] l1Buffer=l1Bean.MessagePack(sequenctId,l2Buffer);

        byte[] buf=Utils.arraycat(l1Buffer,l2Buffer);
        BleProfileManager.getInstance().sendDataToDevice(buf);

        sequenctId++;
    }

    //同步运动目标
    public void syncSportTarget(int value, int flag) {
        byte[] data = new byte[4];
        // The value is sent as 3 bytes, low byte first, e.g. 12000 (0x2EE0) becomes E0 2E 00.
        // Anything above 16,777,215 loses its top byte.
        data[0] = (byte) (value & 0xFF);
        data[1] = (byte) ((value >> 8) & 0xFF);
        data[2] = (byte) ((value >> 16) & 0xFF);
        // The flag goes in the fourth byte; only its low 8 bits are kept.
        data[3] = (byte) flag;

        BLE_L2Bean l2Bean = new BLE_L2Bean();
        byte[] l2Buffer = l2Bean.L2Pack(BleConstants.INSTALL_COMMAND, BleConstants.INSTALL_RUN_GOAL, data);

        BLE_L1Bean l1Bean = new BLE_L1Bean();
        byte[] l1Buffer = l1Bean.MessagePack(sequenctId, l2Buffer);

        byte[] buf = Utils.arraycat(l1Buffer, l2Buffer);
        BleProfileManager.getInstance().sendDataToDevice(buf);

        sequenctId++;
    }

    public void sendElectricRequest(){
        BLE_L2Bean l2Bean=new BLE_L2Bean();
        // Sends DEVICE_COMMADN with key ELECTRIC_REQUEST and no payload.
        byte[] l2Buffer=l2Bean.L2Pack(BleConstants.DEVICE_COMMADN, BleConstants.ELECTRIC_REQUEST,null);

        BLE_L1Bean l1Bean=new BLE_L1Bean();
        byte[] l1Buffer=l1Bean.MessagePack(sequenctId,l2Buffer);

        byte[] buf= Utils.arraycat(l1Buffer,l2Buffer);

        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    public void sendRequestTurnWristScreen(boolean turnFlag) {
        BLE_L2Bean l2Bean=new BLE_L2Bean();
        // The single payload byte is 1 when turnFlag is true and 0 otherwise.
        byte[] l2Buffer=l2Bean.L2Pack(BleConstants.DEVICE_COMMADN, BleConstants.GESTURE,new byte[]{(byte) (turnFlag ? 1 : 0)});

        BLE_L1Bean l1Bean=new BLE_L1Bean();
        byte[] l1Buffer=l1Bean.MessagePack(sequenctId,l2Buffer);

        byte[] buf= Utils.arraycat(l1Buffer,l2Buffer);

        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    public void sendRequestStep(long timeStamp) {
        byte[] data = new byte[7];
        // The first byte selects the kind of history under SYN_DATA_REQUEST: these requests use 3
        // here, 1 for sleep, 2 for heart and 4 for sport.
        data[0] = 0x03;
        // The date comes from timeStamp, e.g. a 2025 year gives 25. sendUserInfo passes a value in
        // seconds to the same DateUtils.getYear.
        data[1] = (byte) (DateUtils.getYear(timeStamp) - 2000);
        data[2] = (byte) (DateUtils.getMonth(timeStamp));
        data[3] = (byte) (DateUtils.getDay(timeStamp));
        // Hour, minute and second come from the current clock, not from timeStamp, so the frame
        // pairs the requested date with the present time of day.
        data[4] = (byte) Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        data[5] = (byte) Calendar.getInstance().get(Calendar.MINUTE);
        data[6] = (byte) (System.currentTimeMillis() / 1000 % 60);

        BLE_L2Bean l2Bean = new BLE_L2Bean();
        byte[] l2Buffer = l2Bean.L2Pack(BleConstants.SYN_COMMAND, BleConstants.SYN_DATA_REQUEST, data);

        BLE_L1Bean l1Bean = new BLE_L1Bean();
        byte[] l1Buffer = l1Bean.MessagePack(sequenctId, l2Buffer);

        byte[] buf = Utils.arraycat(l1Buffer, l2Buffer);

        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    public void sendRequestSleep(long timeStamp) {
        byte[] data = new byte[7];
        // Identical in layout to sendRequestStep except the selector byte, 1.
        data[0] = 0x01;
        data[1] = (byte) (DateUtils.getYear(timeStamp) - 2000);
        data[2] = (byte) (DateUtils.getMonth(timeStamp));
        data[3] = (byte) (DateUtils.getDay(timeStamp));
        data[4] = (byte) Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        data[5] = (byte) Calendar.getInstance().get(Calendar.MINUTE);
        data[6] = (byte) (System.currentTimeMillis() / 1000 % 60);

        BLE_L2Bean l2Bean = new BLE_L2Bean();
        byte[] l2Buffer = l2Bean.L2Pack(BleConstants.SYN_COMMAND, BleConstants.SYN_DATA_REQUEST, data);

        BLE_L1Bean l1Bean = new BLE_L1Bean();
        byte[] l1Buffer = l1Bean.MessagePack(sequenctId, l2Buffer);

        byte[] buf = Utils.arraycat(l1Buffer, l2Buffer);

        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    public void sendRequestHeart(long timeStamp) {
        byte[] data = new byte[7];
        // Identical in layout to sendRequestStep except the selector byte, 2.
        data[0] = 0x02;
        data[1] = (byte) (DateUtils.getYear(timeStamp) - 2000);
        data[2] = (byte) (DateUtils.getMonth(timeStamp));
        data[3] = (byte) (DateUtils.getDay(timeStamp));
        data[4] = (byte) Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        data[5] = (byte) Calendar.getInstance().get(Calendar.MINUTE);
        data[6] = (byte) (System.currentTimeMillis() / 1000 % 60);

        BLE_L2Bean l2Bean = new BLE_L2Bean();
        byte[] l2Buffer = l2Bean.L2Pack(BleConstants.SYN_COMMAND, BleConstants.SYN_DATA_REQUEST, data);

        BLE_L1Bean l1Bean = new BLE_L1Bean();
        byte[] l1Buffer = l1Bean.MessagePack(sequenctId, l2Buffer);

        byte[] buf = Utils.arraycat(l1Buffer, l2Buffer);

        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    public void sendRequestSport(){
        byte[] data=new byte[7];
        // Unlike the other three requests, this one takes no timestamp and uses the full current
        // date and time, with selector 4.
        data[0]=0x04;
        Calendar calendar=Calendar.getInstance();
        int year=calendar.get(Calendar.YEAR);
        int month=calendar.get(Calendar.MONTH)+1;
        int day=calendar.get(Calendar.DAY_OF_MONTH);
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        int minute=calendar.get(Calendar.MINUTE);
        int second=calendar.get(Calendar.SECOND);

        // The year is sent as an offset from 2000, e.g. 2025 becomes 25.
        data[1] = (byte) (year - 2000);
        data[2] = (byte) month;
        data[3] = (byte) day;
        data[4] = (byte) hour;
        data[5] = (byte) minute;
        data[6] = (byte) second;

        BLE_L2Bean l2Bean=new BLE_L2Bean();
        byte[] l2Buffer=l2Bean.L2Pack(BleConstants.SYN_COMMAND, BleConstants.SYN_DATA_REQUEST,data);

        BLE_L1Bean l1Bean=new BLE_L1Bean();
        byte[] l1Buffer=l1Bean.MessagePack(sequenctId,l2Buffer);

        byte[] buf=Utils.arraycat(l1Buffer,l2Buffer);

        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    public void sendRequestRealStep() {
        BLE_L2Bean l2Bean = new BLE_L2Bean();
        // Asks for live rather than stored step data; the payload is empty.
        byte[] l2Buffer = l2Bean.L2Pack(BleConstants.SYN_COMMAND,
                BleConstants.ACTUAL_SYN_DATA_REQUEST, new byte[]{});

        BLE_L1Bean l1Bean = new BLE_L1Bean();
        byte[] l1Buffer = l1Bean.MessagePack(sequenctId, l2Buffer);

        byte[] buf = Utils.arraycat(l1Buffer, l2Buffer);

        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    public void sendRequestRealHeart() {
        BLE_L2Bean l2Bean = new BLE_L2Bean();
        // Sends HEART_COMMAND with key ACTUAL_HEART_REQUEST and an empty payload.
        byte[] l2Buffer = l2Bean.L2Pack(BleConstants.HEART_COMMAND,
                BleConstants.ACTUAL_HEART_REQUEST, new byte[]{});

        BLE_L1Bean l1Bean = new BLE_L1Bean();
        byte[] l1Buffer = l1Bean.MessagePack(sequenctId, l2Buffer);

        byte[] buf = Utils.arraycat(l1Buffer, l2Buffer);

        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    public void sendStartDialCommand(int packageType, int packageCount, int packageSize) {
        byte[] data = new byte[6];
        data[0] = (byte) packageType;
        // packageCount is a single byte, so counts above 255 keep only their low 8 bits.
        data[1] = (byte) packageCount;
        // The size is 4 bytes little-endian, e.g. 153600 (0x25800) becomes 00 58 02 00.
        data[2] = (byte) (packageSize & 0xFF);
        data[3] = (byte) (packageSize >> 8);
        data[4] = (byte) (packageSize >> 16);
        data[5] = (byte) (packageSize >> 24);

        BLE_L2Bean l2Bean = new BLE_L2Bean();
        byte[] l2Buffer = l2Bean.L2Pack(BleConstants.DIAL_COMMAND, BleConstants.DIAL_START_KEY, data);

        BLE_L1Bean l1Bean = new BLE_L1Bean();
        byte[] l1Buffer = l1Bean.MessagePack(sequenctId, l2Buffer);

        byte[] buf = Utils.arraycat(l1Buffer, l2Buffer);
        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    public void sendDialData(int x, int y, int width, int height, byte[] data) {

        // The 8-byte header precedes the pixel data; data must not be null because its length
        // sizes the array.
        byte[] bb = new byte[8 + data.length];

        // The order is y, x, height, width, each 2 bytes low byte first, e.g. x=10 and y=20 give
        // 14 00 0A 00.
        bb[0] = (byte) (y & 0xFF);
        bb[1] = (byte) (y >> 8);
        bb[2] = (byte) (x & 0xFF);
        bb[3] = (byte) (x >> 8);

        bb[4] = (byte) (height & 0xFF);
        bb[5] = (byte) (height >> 8);
        bb[6] = (byte) (width & 0xFF);
        bb[7] = (byte) (width >> 8);

        System.arraycopy(data, 0, bb, 8, data.length);

        BLE_L2Bean l2Bean = new BLE_L2Bean();
        byte[] l2Buffer = l2Bean.L2Pack(BleConstants.FLASH_COMMAND, BleConstants.DIAL_SEND_DATA_KEY, bb);

        BLE_L1Bean l1Bean = new BLE_L1Bean();
        byte[] l1Buffer = l1Bean.MessagePack(sequenctId, l2Buffer);

        byte[] buf = Utils.arraycat(l1Buffer, l2Buffer);
        // This is the only method that sends through sendDataToDeviceData instead of
        // sendDataToDevice.
        BleProfileManager.getInstance().sendDataToDeviceData(buf);
        sequenctId++;
    }

    public void sendUserInfo(boolean sex, int age, int height, int weight, int stepGoal) {

        byte[] data = new byte[8];
        // Layout: sex (1 = true), age, height and weight as one byte each, then the 4-byte goal.
        data[0] = (byte) (sex ? 1 : 0);
        data[1] = (byte) age;
        // Height and weight keep only their low 8 bits, so values up to 255 survive; 175, for
        // example, goes out as 0xAF.
        data[2] = (byte) height;
        data[3] = (byte) weight;
        // The step goal is little-endian, e.g. 10000 (0x2710) becomes 10 27 00 00.
        data[4] = (byte) (stepGoal & 0xFF);
        data[5] = (byte) (stepGoal >> 8);
        data[6] = (byte) (stepGoal >> 16);
        data[7] = (byte) (stepGoal >> 24);

        BLE_L2Bean l2Bean = new BLE_L2Bean();
        byte[] l2Buffer = l2Bean.L2Pack(BleConstants.INSTALL_COMMAND, BleConstants.INSTALL_USER_INFO, data);

        BLE_L1Bean l1Bean = new BLE_L1Bean();
        byte[] l1Buffer = l1Bean.MessagePack(sequenctId,l2Buffer);

        byte[] buf = Utils.arraycat(l1Buffer,l2Buffer);
        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }
    
    public void sendUserInfo(Context context){
        // Nothing is sent, and sequenctId is unchanged, until the server user info is loaded.
        if(UserOperationManager.get().getServerUserInfo()==null){
            return;
        }
        int gander = UserOperationManager.get().getGander();
        // Only a gander value of 1 maps to sex true; any other value maps to false.
        boolean sex = gander == 1;
        int height = UserOperationManager.get().getHeight();
        int weight = UserOperationManager.get().getWeight();
        // The time is passed to DateUtils.getYear in seconds, not milliseconds.
        long curTime = System.currentTimeMillis()/1000;
        int curYear=DateUtils.getYear(curTime);
        int age = 0;
        // The birth date must be non-null and begin with a numeric year before the first '-';
        // otherwise split or parseInt throws.
        String[] userBirth = UserOperationManager.get().getBirth().split("-");
        int birthYear = Integer.parseInt(userBirth[0]);
        // Age counts calendar years only, e.g. a birth of 1990-12-31 in 2025 gives 35 on any day
        // of 2025. A birth year equal to or after the current year leaves age at 0.
        if(curYear>birthYear){
            age = curYear-birthYear;
        }

        // The goal defaults to 10000; the cast needs the stored value to be an Integer.
        int stepGoal = (int) SPUtils.get(context,"step_goal",10000);
        sendUserInfo(sex, age, height, weight, stepGoal);
    }

    public void sendMenstruation(Context context){
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        // The frame is sent only when a device adapter exists and the menstrual assistant is
        // enabled.
        if(deviceAdapterData!=null&&deviceAdapterData.getMenstrualAssistant()){
            // Defaults when nothing is stored: recent day today, period 5 days, interval 28 days,
            // empty history.
            String recentDay = (String) SPUtils.get(context, "menstrual_recent_day", DateUtils.getCurrentDate(new Date()));
            int periodDuration = (int) SPUtils.get(context,"menstrual_period_duration", 5);
            int intervalDuration = (int) SPUtils.get(context,"menstrual_interval_duration", 28);
            List<String> menstruationHistory = SPUtils.getList(context,"menstrual_history",new ArrayList<String>());
            int mStatus = Utils.getMStatus(menstruationHistory,recentDay,DateUtils.getCurrentDate(new Date()),intervalDuration,periodDuration);

            // a status of 0 is sent as 1
            BLE_L2Bean l2Bean=new BLE_L2Bean();
            byte[] data = new byte[]{(byte) (mStatus==0?1:mStatus)};
            byte[] l2Buffer=l2Bean.L2Pack((byte) 112, BleConstants.MENSTRUATION_SETTING, data);

            BLE_L1Bean l1Bean=new BLE_L1Bean();
            byte[] l1Buffer=l1Bean.MessagePack(sequenctId,l2Buffer);

            byte[] buf=Utils.arraycat(l1Buffer,l2Buffer);
            BleProfileManager.getInstance().sendDataToDevice(buf);
            // The counter is incremented only inside this branch, so a skipped call consumes no
            // sequence id.
            sequenctId++;
        }
    }

    public void sendClearContact(){
        BLE_L2Bean l2Bean=new BLE_L2Bean();
        // Sends command 112 with key CONTACT_CLEAR_SETTING and no payload.
        byte[] l2Buffer=l2Bean.L2Pack((byte) 112, BleConstants.CONTACT_CLEAR_SETTING, null);

        BLE_L1Bean l1Bean=new BLE_L1Bean();
        byte[] l1Buffer=l1Bean.MessagePack(sequenctId,l2Buffer);

        byte[] buf=Utils.arraycat(l1Buffer,l2Buffer);
        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    public void sendContact(int pos, byte[] name, byte[] phone){
        // The size is 4 fixed bytes (2 for position, 2 for lengths) plus both arrays. For example,
        // an 11-byte phone and a 6-byte name give 21 bytes, with the phone at 3–13, the name
        // length at 14 and the name at 15–20.
        byte[] data = new byte[4 + name.length + phone.length];
        //[0][1]联系人的顺序编号
        data[0] = (byte)pos;
        data[1] = (byte)(pos>>8);
        //[2]电话号码长度[3]~[3+n]为电话号码byte[]本身
        data[2] = (byte) phone.length;
        System.arraycopy(phone, 0, data, 3, phone.length);
        //:[3+n]作为名字长度x,[4+n]~[4+n+x]为名字byte[]本身
        int length = 3+phone.length;
        // Each length is one byte, so a phone or name longer than 255 bytes has its length byte
        // wrap.
        data[length] = (byte) name.length;
        System.arraycopy(name, 0, data, length + 1, name.length);

        BLE_L2Bean l2Bean=new BLE_L2Bean();
        byte[] l2Buffer=l2Bean.L2Pack((byte) 112, BleConstants.CONTACT_SYNC_SETTING, data);

        BLE_L1Bean l1Bean=new BLE_L1Bean();
        byte[] l1Buffer=l1Bean.MessagePack(sequenctId,l2Buffer);

        byte[] buf=Utils.arraycat(l1Buffer,l2Buffer);
        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    public void sendQueryAudioState() {

        BLE_L2Bean l2Bean=new BLE_L2Bean();
        // Sends command 126, key 126 with no payload.
        byte[] l2Buffer=l2Bean.L2Pack((byte) 126, (byte) 126, null);

        BLE_L1Bean l1Bean=new BLE_L1Bean();
        byte[] l1Buffer=l1Bean.MessagePack(sequenctId,l2Buffer);

        byte[] buf=Utils.arraycat(l1Buffer,l2Buffer);
        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    public void sendAudioOpen(boolean isOpen) {

        BLE_L2Bean l2Bean=new BLE_L2Bean();
        // Sends command 127, key 127 with an empty payload array.
        byte[] l2Buffer=l2Bean.L2Pack((byte) 127, (byte) 127, new byte[]{});

        BLE_L1Bean l1Bean=new BLE_L1Bean();
        byte[] l1Buffer=l1Bean.MessagePack(sequenctId,l2Buffer);

        byte[] buf=Utils.arraycat(l1Buffer,l2Buffer);
        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    public void sendRealTimeMeasurement(int value, int type) {
        byte[] data = new byte[3];
        // Payload: value and type as one byte each, then a fixed 1.
        data[0] = (byte) value;
        data[1] = (byte) type;
        data[2] = 1;
        BLE_L2Bean l2Bean=new BLE_L2Bean();
        byte[] l2Buffer=l2Bean.L2Pack((byte) 112, BleConstants.REAL_TIME_MEASUREMENT, data);

        BLE_L1Bean l1Bean=new BLE_L1Bean();
        byte[] l1Buffer=l1Bean.MessagePack(sequenctId,l2Buffer);

        byte[] buf=Utils.arraycat(l1Buffer,l2Buffer);
        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    public void sendClearQrCode() {
        BLE_L2Bean l2Bean = new BLE_L2Bean();
        // Sends command 112 with key QR_CODE_CLEAR and no payload.
        byte[] l2Buffer = l2Bean.L2Pack((byte) 112, BleConstants.QR_CODE_CLEAR, null);

        BLE_L1Bean l1Bean = new BLE_L1Bean();
        byte[] l1Buffer = l1Bean.MessagePack(sequenctId, l2Buffer);

        byte[] buf = Utils.arraycat(l1Buffer, l2Buffer);
        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    /**
     * 当前块序号 2byte小端模式
     * 总块数 2byte小端模式
     * @param data qrCode Data
     */
    public void sendQrCode(int current, int block, byte[] data) {
        // For block 1 of 3 the prefix is 01 00 03 00, followed by the data; data must not be null.
        byte[] wb = new byte[4 + data.length];
        wb[0] = (byte) (current & 0xFF);
        wb[1] = (byte) ((current >> 8) & 0xFF);

        wb[2] = (byte) (block & 0xFF);
        wb[3] = (byte) ((block >> 8) & 0xFF);

        System.arraycopy(data, 0, wb, 4, data.length);
        BLE_L2Bean l2Bean = new BLE_L2Bean();
        byte[] l2Buffer = l2Bean.L2Pack((byte) 112, BleConstants.QR_CODE_WRITE, wb);

        BLE_L1Bean l1Bean = new BLE_L1Bean();
        byte[] l1Buffer = l1Bean.MessagePack(sequenctId, l2Buffer);

        byte[] buf = Utils.arraycat(l1Buffer, l2Buffer);
        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    /**
     * Returns a framed QR block for the caller to send, e.g. through sendQrCode; it neither sends
     * nor touches sequenctId.
     */
    public byte[] qrCodeDataBuilder(int index, int length, int length2, byte[] type, int blockSize, byte[] data) {
        // at most 24 bytes of data are copied after the 16-byte header
        int dataSize = Math.min(data.length, 24);
        int contentSize = dataSize + 16;

        // Total length is type.length + dataSize + 20. For 30 data bytes and a 2-byte type,
        // dataSize is 24, contentSize 40 and the array 46 bytes long.
        byte[] dataBytes = new byte[type.length + contentSize + 2 + 2];

        // Bytes 0 and 1 are a fixed 0x55, 0xAA marker; index, length and length2 follow as 2-byte
        // little-endian values in bytes 2–7.
        dataBytes[0] = 0x55;
        dataBytes[1] = (byte) 0xAA;

        dataBytes[2] = (byte) (index & 0xFF);
        dataBytes[3] = (byte) ((index >> 8) & 0xFF);
        dataBytes[4] = (byte) (length & 0xFF);
        dataBytes[5] = (byte) ((length >> 8) & 0xFF);
        dataBytes[6] = (byte) (length2 & 0xFF);
        dataBytes[7] = (byte) ((length2 >> 8) & 0xFF);

        // Bytes 8 and 9 hold 16 in little-endian order, the same 16 that is added to dataSize to
        // form contentSize and that marks where the data starts.
        dataBytes[8] = 0x10;
        dataBytes[9] = 0x00;

        dataBytes[10] = (byte) (dataSize & 0xFF);
        dataBytes[11] = (byte) ((dataSize >> 8) & 0xFF);
        dataBytes[12] = (byte) (contentSize & 0xFF);
        dataBytes[13] = (byte) ((contentSize >> 8) & 0xFF);
        dataBytes[14] = (byte) (blockSize & 0xFF);
        dataBytes[15] = (byte) ((blockSize >> 8) & 0xFF);

        System.arraycopy(data, 0, dataBytes, 16, dataSize);

        // The type bytes follow the data, at 40–41 in the 46-byte example, and the last 4 bytes of
        // the array are left as zero.
        System.arraycopy(type, 0, dataBytes, 16 + dataSize, type.length);
        return dataBytes;
    }

    public void sendGpsSportStart(int sportAction, int startTime, int type) {
        // Action 2 maps to 2 and action 5 to 11; every other action maps to 1.
        byte sTypeL2 = 1;
        if (sportAction == 2) {
            sTypeL2 = 2;
        } else if (sportAction == 5) {
            sTypeL2 = 11;
        }
        byte[] willSendByte = new byte[6];

        willSendByte[0] = sTypeL2;
        // startTime is written as 4 bytes, low byte first.
        willSendByte[1] = (byte) (startTime & 0xFF);
        willSendByte[2] = (byte) ((startTime >> 8) & 0xFF);
        willSendByte[3] = (byte) ((startTime >> 16) & 0xFF);
        willSendByte[4] = (byte) ((startTime >> 24) & 0xFF);
        // Only the low 8 bits of type are kept.
        willSendByte[5] = (byte) (type & 0xFF);
        BLE_L2Bean l2Bean = new BLE_L2Bean();
        byte[] l2Buffer = l2Bean.L2Pack((byte) 112, (byte) 117, willSendByte);

        BLE_L1Bean l1Bean = new BLE_L1Bean();
        byte[] l1Buffer = l1Bean.MessagePack(sequenctId, l2Buffer);

        byte[] buf = Utils.arraycat(l1Buffer, l2Buffer);
        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    public void sendGpsSportStop(int actionType) {
        byte[] data = new byte[1];
        data[0] = (byte) actionType;

        BLE_L2Bean l2Bean = new BLE_L2Bean();
        // The single action byte goes out under command 112, key 118.
        byte[] l2Buffer = l2Bean.L2Pack((byte) 112, (byte) 118, data);

        BLE_L1Bean l1Bean = new BLE_L1Bean();
        byte[] l1Buffer = l1Bean.MessagePack(sequenctId, l2Buffer);

        byte[] buf = Utils.arraycat(l1Buffer, l2Buffer);
        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    public void sendGpsSportRealData(double distance, double speed, int paceSeconds, double calorie) {
        LogUtil.d("GPSSport = " + distance + ", " + speed +", " + paceSeconds +", "+ calorie);

        byte[] data = new byte[0];

        BLE_L2Bean l2Bean = new BLE_L2Bean();
        byte[] l2Buffer = l2Bean.L2Pack((byte) 112, (byte) 120, data);

        BLE_L1Bean l1Bean = new BLE_L1Bean();
        byte[] l1Buffer = l1Bean.MessagePack(sequenctId, l2Buffer);

        byte[] buf = Utils.arraycat(l1Buffer, l2Buffer);
        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    public void sendGpsSportImage(byte[] image) {
        BLE_L2Bean l2Bean = new BLE_L2Bean();
        // The image bytes are sent unchanged as one payload under command 112, key 121.
        byte[] l2Buffer = l2Bean.L2Pack((byte) 112, (byte) 121, image);

        BLE_L1Bean l1Bean = new BLE_L1Bean();
        byte[] l1Buffer = l1Bean.MessagePack(sequenctId, l2Buffer);

        byte[] buf = Utils.arraycat(l1Buffer, l2Buffer);
        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }

    public void sendGPSSportInfo(SportDetailData detail, int action, int status) {

        // The 48-byte size equals the fields written below: seven 4-byte values (28 bytes) plus
        // ten 2-byte values (20 bytes).
        byte[] accidentData = new byte[48];
        Calendar c = Calendar.getInstance();
        // Casting to long before multiplying keeps the seconds-to-milliseconds conversion from
        // overflowing int.
        c.setTimeInMillis((long) detail.getSportTimes() * 1000);

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);

        // Date packs as (yy << 16) + (month << 8) + day, e.g. 2024-03-15 becomes 0x18030F; month %
        // 13 leaves 1–12 unchanged.
        int date = ((year % 100) << 16) + ((month % 13) << 8) + (day & 0xFF);
        // Time packs the same way, e.g. 14:05:09 becomes 0x0E0509.
        int time = ((hour & 0xFF) << 16) + ((minute & 0xFF) << 8) + (second & 0xFF);

        int pos = 0;
        // Each put returns the next write position, and pos is reassigned every time so the fields
        // land back to back.
        pos = HexUtil.bufferPutUInt32(accidentData, pos, 0x55AA55AA);//头部标识
        pos = HexUtil.bufferPutUInt32(accidentData, pos, date);
        pos = HexUtil.bufferPutUInt32(accidentData, pos, time);

        // Calorie and speed are sent as thousandths, e.g. 12.345 kcal becomes 12345; any further
        // fraction is truncated.
        pos = HexUtil.bufferPutUInt32(accidentData, pos, (int) (detail.getCalorie() * 1000));//Kcal
        pos = HexUtil.bufferPutUInt32(accidentData, pos, (int) (detail.getSpeed() * 1000));//Speed
        pos = HexUtil.bufferPutUInt32(accidentData, pos, detail.getStepNumber());//总步数
        // Distance is truncated to a whole number by the int cast.
        pos = HexUtil.bufferPutUInt32(accidentData, pos, (int) detail.getDistance());//距离
        // From here the fields are 2 bytes each: sport type, stride, duration, pace, cadence,
        // action, status, min stride, pace again and max stride, ending exactly at byte 48.
        pos = HexUtil.bufferPutUInt16(accidentData, pos, detail.getSportType());//运动方式
        pos = HexUtil.bufferPutUInt16(accidentData, pos, detail.getStride());//步幅
        pos = HexUtil.bufferPutUInt16(accidentData, pos,  detail.getDuration());//运动时间
        pos = HexUtil.bufferPutUInt16(accidentData, pos,  detail.getPace());
        pos = HexUtil.bufferPutUInt16(accidentData, pos, detail.getCadence());
        pos = HexUtil.bufferPutUInt16(accidentData, pos, action);
        pos = HexUtil.bufferPutUInt16(accidentData, pos, status);
        pos = HexUtil.bufferPutUInt16(accidentData, pos, detail.getMinStride());
        pos = HexUtil.bufferPutUInt16(accidentData, pos,  detail.getPace());
        pos = HexUtil.bufferPutUInt16(accidentData, pos, detail.getMaxStride());

        //L2
        BLE_L2Bean l2Bean = new BLE_L2Bean();
        // The 48-byte record goes out under command 112, key 122.
        byte[] l2Buffer = l2Bean.L2Pack((byte) 112, (byte) 122, accidentData);

        BLE_L1Bean l1Bean = new BLE_L1Bean();
        byte[] l1Buffer = l1Bean.MessagePack(sequenctId, l2Buffer);

        byte[] buf = Utils.arraycat(l1Buffer, l2Buffer);
        BleProfileManager.getInstance().sendDataToDevice(buf);
        sequenctId++;
    }
}
