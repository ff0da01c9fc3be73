/*
 * Builds command payloads for a connected BLE wearable and hands each one to BleProfileManager as
 * a BluetoothPacket tagged with an event ID, a command ID and a running sequence number. Most
 * public methods follow one pattern: read settings, user profile or stored weather and cycle data,
 * then pack fields into a small byte array. Every send goes through one private funnel, which owns
 * the only shared state, the sequenceId counter. A few methods need callers to follow an order:
 * the 0x8000 key exchange, the chunked flash update (init, write, read back) and the QR-code
 * clear-then-write pair. qrCodeDataBuilder does not send anything; it only returns a fixed
 * 512-byte frame for the caller to send.
 */
package com.weldevo.zd.ble;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import bluetooth.BluetoothPacket;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.weldevo.zd.ble.common.AtkConstants;
import com.weldevo.zd.tool.AESUtils;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.HexUtil;
import com.weldevo.zd.tool.LogUtil;
import com.cylalia.lib_core.tool.SPUtils;
import com.weldevo.zd.tool.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AtkSend {

    public static final String TAG = "AtkSend";

    /**
     * Sequence number stamped on every outgoing packet; it starts at 103 and goes up by one after
     * each send, no matter which command was sent, and nothing resets or wraps it here.
     */
    public int sequenceId = 103;

    /**
     * Shortcut used by all public senders that don't name a channel, so every packet they send
     * goes out on BluetoothPacket.CHANNEL_BLE.
     */
    private void sendDataToDevice(int eventID, int cmdID, byte[] dataArray) {
        sendDataToDevice(BluetoothPacket.CHANNEL_BLE, eventID, cmdID, dataArray);
    }
    /**
     * Wraps the payload with the fixed 0x55 lead byte, the channel, the event and command IDs and
     * the current sequenceId, then queues it on the shared profile manager.
     */
    private void sendDataToDevice(int channel, int eventID, int cmdID, byte[] dataArray) {
        BluetoothPacket atkL1Bean = new BluetoothPacket((byte) 0x55, channel, eventID, cmdID, sequenceId, dataArray);
        BleProfileManager.getInstance().sendDataToDevice(atkL1Bean);
        // The counter moves on only after the hand-off, so the packet just built carries the
        // pre-increment value; for example, the first packet carries 103 and the next one 104.
        sequenceId++;
    }

    /**
     * Event 0x8000 with command 0 starts the key exchange; the payload is the system key followed
     * directly by the random bytes, with no length prefix between them.
     */
    public void sendVerifyDeviceKey(byte[] sysKey, byte[] rand) {
        byte[] bytes = Utils.arraycat(sysKey, rand);
        sendDataToDevice(0x8000,0,bytes);
    }

    public void getWatchSessionKey(byte[] data){
        sendDataToDevice(0x8000,1,data);
    }
    /**
     * Command 2 of the 0x8000 exchange: the phone random and the watch random are joined,
     * AES-encrypted with the hex-decoded payToken as the key, and sent as ciphertext followed by
     * the same plaintext bytes.
     */
    public void sendSessionKeyAuth(byte[] rand,byte[] randWatch,String payToken){
        byte[] bytes = Utils.arraycat(rand, randWatch);
        byte[] encrypt = AESUtils.encrypt(bytes, HexUtil.hexStringToBytes(payToken));
        sendDataToDevice(0x8000,2,Utils.arraycat(encrypt,bytes));
    }
    /**
     * Command 3 of the 0x8000 exchange; it carries no payload, so a null array is passed through
     * to the packet.
     */
    public void sendUnBindDeviceRequest() {
        byte data[]=null;
        sendDataToDevice(0x8000, 3, data);

    }

    public void sendQueryAudioState(){
        byte data[]=null;
        sendDataToDevice(AtkConstants.WC_SystemBtCtrl, AtkConstants.AUDIO_KEY_STATE,data);
    }
    /**
     * The disable command is the default, and it is swapped for the enable command only when
     * isOpen is true.
     */
    public void sendAudioOpen(boolean isOpen) {
        byte data[]=null;
        int cmdID=AtkConstants.AUDIO_KEY_DISABLE;
        if (isOpen)
            cmdID = AtkConstants.AUDIO_KEY_ENABLE;
        sendDataToDevice(AtkConstants.WC_SystemBtCtrl, cmdID, data);
    }

    /**
     * Both preferences default to true, so with no stored values the device receives {0, 0}, which
     * means metric units and Celsius.
     */
    public void sendUnitSetting(Context context) {
        boolean isMetric = (boolean) SPUtils.get(context, "metric", true);//默认公制
        boolean isTemperature = (boolean) SPUtils.get(context, "temperature", true);//默认摄氏度
        byte data[]=new byte[2];
        data[0] = isMetric ? (byte)0 : (byte)1;
        data[1] = isTemperature ? (byte)0 : (byte)1;
        sendDataToDevice(AtkConstants.WC_SYSTEMSETUP_CMD, AtkConstants.SSK_SETUNIT, data);
    }

    /**
     * Sends the current local date and time as seven bytes, followed by a flag for the phone's
     * 12/24-hour setting.
     */
    public void sendSynTime(Context context) {
        Calendar mCalendar = Calendar.getInstance();
        int year = mCalendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added; for example, March becomes 3, not 2.
        int month = mCalendar.get(Calendar.MONTH) + 1;
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = mCalendar.get(Calendar.MINUTE);
        int second = mCalendar.get(Calendar.SECOND);

        String timeFormat = android.provider.Settings.System.getString(context.getContentResolver(), android.provider.Settings.System.TIME_12_24);

        // An empty or missing system setting counts as 24-hour, so only an explicit non-"24" value
        // (such as "12") gives the 12-hour flag 1.
        boolean is24Hour = "24".equals(timeFormat) || TextUtils.isEmpty(timeFormat);

        // The year is sent as two digits; for example, 2024 % 100 gives 24.
        byte[] data = new byte[]{(byte) (year % 100), (byte) month, (byte) day, (byte) hour, (byte) minute,
                (byte) second, (byte) (is24Hour ? 0 : 1)};
        sendDataToDevice(AtkConstants.WC_SYSTEMSETUP_CMD, AtkConstants.SSK_SETTIME, data);
    }

    public void sendAlarmClock(byte[] data) {
        sendDataToDevice(AtkConstants.WC_SYSTEMSETUP_CMD, AtkConstants.SSK_SETALARM, data);
    }

    /**
     * The step goal goes out as three little-endian bytes, followed by one byte for metric; for
     * example, 10000 = 0x002710 becomes 0x10, 0x27, 0x00.
     */
    public void syncSportTarget(int stepGoal, int metric) {
        sendDataToDevice(AtkConstants.WC_SYSTEMSETUP_CMD, AtkConstants.SSK_SETSPORTTARGET, new byte[]{(byte) ((stepGoal >> 0) & 0xff), (byte) ((stepGoal >> 8) & 0xff),
                (byte) ((stepGoal >> 16) & 0xff),(byte) metric});
    }

    /**
     * Builds the profile from the logged-in user and stops early if no server user info is loaded
     * yet; the step goal falls back to 10000 when nothing is stored.
     */
    public void sendUserInfo(Context context) {
        if(UserOperationManager.get().getServerUserInfo()==null)return;
        boolean isMale = UserOperationManager.get().getGander() == 1;
        int height = UserOperationManager.get().getHeight();
        int weight = UserOperationManager.get().getWeight();
        long currentTimestamp = System.currentTimeMillis() / 1000;
        int currentYear = DateUtils.getYear(currentTimestamp);
        String birthday = UserOperationManager.get().getBirth();
        // The birthday is expected as a dash-separated string with the year first, such as
        // "1990-05-12", so element 0 is the birth year.
        String[] yearArray = birthday.split("-");
        int birthYear = Integer.parseInt(yearArray[0]);
        // Age is a plain year difference, not a check of the exact birth date; for example, 2024 -
        // 1990 gives 34, and a birth year equal to or later than the current year gives 0.
        if (currentYear > birthYear) {
            currentYear = currentYear - birthYear;
        } else {
            currentYear = 0;
        }
        int stepGoal = (int) SPUtils.get(context, "step_goal", 10000);

        sendUserInfo(isMale, currentYear, height, weight, stepGoal);
    }

    /**
     * Payload layout: gender byte (1 male, 0 otherwise), age, height and weight as single bytes,
     * then the step goal as four little-endian bytes.
     */
    public void sendUserInfo(boolean isMale, int age, int height, int weight, int stepGoal) {
        // Height and weight are cut to their low 8 bits, so values up to 255 keep their bit
        // pattern even though Java shows 128 and above as negative bytes.
        sendDataToDevice(AtkConstants.WC_SYSTEMSETUP_CMD, AtkConstants.SSK_SETUSERINFO, new byte[]{(byte) (isMale ? 1 : 0), (byte) age, (byte) height, (byte) weight,
                (byte) ((stepGoal >> 0) & 0xff), (byte) ((stepGoal >> 8) & 0xff), (byte) ((stepGoal >> 16) & 0xff),
                (byte) ((stepGoal >> 24) & 0xff)});
    }

    /**
     * Maps the phone's language code to the device's numeric language ID and sends it in a
     * three-byte system-info payload.
     */
    public void getSystemUserData(Context context){
        String lang = Utils.getLanguage();
        String country = Utils.getCountry();
        String displayCountry = Locale.getDefault().getDisplayCountry();
        // Any language not listed below falls through to the default branch and is sent as 1, the
        // same as English.
        int languageType = 1;
        switch (lang) {
            case "en":
            default:
                languageType = 1;
                break;
            case "ru":
                languageType = 2;
                break;
            case "es":
                languageType = 3;
                break;
            case "de":
                languageType = 4;
                break;
            case "it":
                languageType = 5;
                break;
            case "fr":
                languageType = 6;
                break;
            case "pt":
                languageType = 7;
                break;
            case "pl":
                languageType = 8;
                break;
            case "nl":
                languageType = 9;
                break;
            case "el":
                languageType = 10;
                break;
            case "tr":
                languageType = 11;
                break;
            case "ro":
                languageType = 12;
                break;
            case "ja":
                languageType = 13;
                break;
            case "zh":
                // Chinese maps to 14 for the TW, HK and MO regions, or for CN when the locale's
                // country display name is "中國"; every other Chinese locale maps to 0.
                if ("CN".equalsIgnoreCase(country) && "中國".equals(displayCountry) ||
                        "TW".equalsIgnoreCase(country) || "HK".equalsIgnoreCase(country) ||
                        "MO".equalsIgnoreCase(country)) {
                    languageType = 14;
                } else {
                    languageType = 0;
                }
                break;
            // Hebrew is matched under both codes, because Java locales may report the older "iw"
            // code for it.
            case "he":
            case "iw":
                languageType = 15;
                break;
            case "da":
                languageType = 16;
                break;
            case "sr":
                languageType = 17;
                break;
            case "sv":
                languageType = 18;
                break;
            case "cs":
                languageType = 19;
                break;
            case "sk":
                languageType = 20;
                break;
            case "hu":
                languageType = 21;
                break;
            case "ar":
                languageType = 22;
                break;
            case "bg":
                languageType = 23;
                break;
            case "th":
                languageType = 24;
                break;
            case "uk":
                languageType = 25;
                break;
            case "fi":
                languageType = 26;
                break;
            case "no":
                languageType = 27;
                break;
            case "ko":
                languageType = 28;
                break;
            case "id":
                languageType = 29;
                break;
            case "vi":
                languageType = 30;
                break;
            case "fa":
                languageType = 31;
                break;
            case "az":
            case "uz":
            case "bs":
                languageType = 32;
                break;
        }


        byte[] datas=new byte[3];
        datas[0]=(byte) languageType;
        // The second byte is a fixed 60, sent on every call.
        datas[1] = (byte)(60);
        sendDataToDevice(AtkConstants.WC_SYSTEMSETUP_CMD, AtkConstants.SSK_SETSYSTEMINFO, datas);
    }

    public void setSedentary(byte[] data) {
        sendDataToDevice(AtkConstants.WC_SYSTEMSETUP_CMD, AtkConstants.SSK_SETSEDENTARY, data);
    }

    public void setDrinkRemind(byte[] data) {
        sendDataToDevice(AtkConstants.WC_SYSTEMSETUP_CMD, AtkConstants.SSK_SETDRINKREMIND, data);
    }

    public void setNoDisturb(byte[] data) {
        sendDataToDevice(AtkConstants.WC_SYSTEMSETUP_CMD, AtkConstants.SSK_SETNODISTURB, data);
    }

    public void setRemindMode(byte[] data) {

        sendDataToDevice(AtkConstants.WC_SYSTEMSETUP_CMD, AtkConstants.SSK_SETREMINDMODE, data);
    }
    public void setHeartRateCheck(byte[] data){
        sendDataToDevice(AtkConstants.WC_SYSTEMSETUP_CMD, AtkConstants.SSK_SETHEARTRATECHECK, data);
    }

    /**
     * When isOpen is true, only bit 1 of byte 0 is set, whatever the package is; otherwise, with
     * isOneAPP, one bit in byte 0 or 1 is picked by package name; with neither flag, all four
     * bytes stay zero.
     */
    public void setNotifySwitch(String packageName, boolean isOpen, boolean isOneAPP) {
        byte[] data = new byte[4];
        if (isOpen) {
            data[0] = 1 << 1;
        } else {
            // Each listed package name has its own bit, and the default case uses bit 2 of byte 1
            // for any other app, so an unknown package still sends a non-empty mask.
            if (isOneAPP) {
                switch (packageName) {
                    case "com.tencent.mm": //微信
                        data[0] = 1 << 3;
                        break;
                    case "com.tencent.mobileqq": //QQ
                        data[0] = 1 << 2;
                        break;
                    case "jp.naver.line.android": // LINE
                        data[1] = 1 << 3;
                        break;
                    case "com.viber.voip": //Viber
                        data[1] = 1 << 4;
                        break;
                    case "com.instagram.android": //Instagram
                        data[1] = 1 << 0;
                        break;
                    case "com.facebook.katana": //Facebook
                        data[1] = 1 << 1;
                        break;
                    case "com.facebook.orca":  //Messenger
                        data[0] = 1 << 5;
                        break;
                    case "com.skype.raider": //Skype
                        data[1] = 1 << 5;
                        break;
                    case "com.linkedin.android": //领英
                        // 1 << 7 is 128, which does not fit in a signed byte without the explicit
                        // cast, unlike the smaller shifts above.
                        data[0] = (byte) (1 << 7);
                        break;
                    case "com.twitter.android": //Twitter
                        data[0] = 1 << 6;
                        break;
                    case "com.whatsapp": //WhatsApp
                        data[0] = 1 << 4;
                        break;
                    case "com.microsoft.office.outlook": //微软Outlook
                        data[1] = 1 << 6;
                        break;
                    default: // 其他软件
                        data[1] = 1 << 2;
                        break;
                }
            }
        }
        sendDataToDevice(AtkConstants.WC_SYSTEMSETUP_CMD, AtkConstants.SSK_SETMESSAGESWITCH, data);
    }

    /**
     * Byte 0 is always zero, and bytes 1 and 2 both follow the same open flag.
     */
    public void sendLiftHandSwitch(boolean open) {
        byte[] datas = new byte[3];
        datas[0] = 0x00;
        datas[1] = (byte) (open ? 0x01 : 0x00);
        datas[2] = (byte) (open ? 0x01 : 0x00);
        sendDataToDevice(AtkConstants.WC_SYSTEMSETUP_CMD, AtkConstants.SSK_SETLIFTHANDSWITCH, datas);
    }

    /**
     * Each guard returns early with a log line: no adapter data, weather not supported, no cached
     * weather JSON, an unparsable result, or a missing min/max temperature.
     */
    public void sendWeatherData(Context context) {
        DeviceAdapterData mDeviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if (mDeviceAdapterData == null) {
            LogUtil.i(AtkSend.class.getName(), "sendWeatherData adapter is null");
            return;
        }
        if(!mDeviceAdapterData.getWeatherForecast()){
            LogUtil.i(AtkSend.class.getName(), "sendWeatherData adapter weather is false");
            return;
        }
            // The weather is read from a JSON string cached in preferences, not fetched here, so
            // the device gets whatever was stored last.
            String weatherInfo = (String) SPUtils.get(context, "weather_info", "");
        if (TextUtils.isEmpty(weatherInfo)) {
            LogUtil.i(AtkSend.class.getName(), "sendWeatherData weatherInfo is null");
            return;
        }
        HeWeatherBean weatherBean = new Gson().fromJson(weatherInfo, HeWeatherBean.class);
        if (weatherBean == null) {
            LogUtil.i(AtkSend.class.getName(), "sendWeatherData weatherBean is null");
            return;
        }
        if (weatherBean.getTempMin()==null||weatherBean.getTempMax()==null){
            LogUtil.i(AtkSend.class.getName(), "sendWeatherData weatherBean tempMin or tempMax is null");
            return;
        }
        double tempMin = Double.parseDouble(weatherBean.getTempMin());
        double tempMax = Double.parseDouble(weatherBean.getTempMax());
        double temp = Double.parseDouble(weatherBean.getTemp());
        int icon = Integer.parseInt(weatherBean.getIcon());
            int uvIndex = Integer.parseInt(weatherBean.getUvIndex());
            // Pressure is scaled by ten before being packed into two bytes; for example, 1013
            // becomes 10130.
            int pressure = Integer.parseInt(weatherBean.getPressure()) * 10;
            int altitude = Integer.parseInt(weatherBean.getAltitude());

            byte[] pressureInfo = HexUtil.shortToBytes(pressure);
            byte[] altitudeInfo = HexUtil.shortToBytes(altitude);
            //发送紫外线、气压和海拔
            sendMeteorological((byte) uvIndex, pressureInfo, altitudeInfo);
            LogUtil.i(AtkSend.class.getName(), "sendWeatherData:" + weatherInfo);

            // A forecast list with more than two days sends the three-day format; otherwise the
            // current-day min, max, current temperature and icon are sent instead. The UV,
            // pressure and altitude packet above has already gone out in both cases.
            if (weatherBean.getDaily() == null || weatherBean.getDaily().size() <= 2) {
                LogUtil.i(AtkSend.class.getName(), "sendWeatherData weatherBean daily is null");
                //单天气温
                sendWeather(tempMin, tempMax, temp, icon);
            } else {
                //三天
                sendWeather(weatherBean.getDaily());
            }
        }

    /**
     * Sends a one-byte cycle status; it skips devices without the feature and users whose gender
     * is 1.
     */
    public void sendMenstruation(Context context){
        DeviceAdapterData mDeviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if (mDeviceAdapterData == null) {
            return;
        }
        if (!mDeviceAdapterData.getMenstrualAssistant())return;
        int currentUserSex = UserOperationManager.get().getGander();
        //男性
        if (currentUserSex == 1)return;

        // Defaults when nothing is stored: the latest period starts today, lasts 5 days and
        // repeats every 28 days, with an empty history.
        String latestDate = (String) SPUtils.get(context, "menstrual_recent_day", DateUtils.getCurrentDate(new Date()));
        int durationDay = (int) SPUtils.get(context, "menstrual_period_duration", 5);
        int menstrualNumber = (int) SPUtils.get(context, "menstrual_interval_duration", 28);
        List<String> stringList = SPUtils.getList(context, "menstrual_history", new ArrayList<String>());

        int status = Utils.getMStatus(stringList, latestDate, DateUtils.getCurrentDate(new Date()), menstrualNumber, durationDay);
        // A computed status of 0 is never sent; it is raised to 1.
        if (status == 0) {
            status = 1;
        }

        sendDataToDevice(AtkConstants.WC_SYSTEMSETUP_CMD, AtkConstants.SSK_SYNCMENSTRUATION, new byte[]{(byte) status});
    }

    /**
     * Five bytes: the UV index, then the two pressure bytes and the two altitude bytes in the
     * order HexUtil.shortToBytes returns them.
     */
    private void sendMeteorological(byte uvIndex, byte[] pressureInfo, byte[] altitudeInfo) {
        sendDataToDevice(AtkConstants.WC_SYSTEMSETUP_CMD, AtkConstants.SSK_SYNCMETEOROLOGICAL, new byte[]{uvIndex, pressureInfo[0], pressureInfo[1], altitudeInfo[0], altitudeInfo[1]});
    }


    /**
     * This and the three queries below send no payload; the device's answer comes back through the
     * receive path, not as a return value here.
     */
    public void getFirmwareData() {
        byte[] data=null;
        sendDataToDevice(AtkConstants.WC_SYSTEMINFO_QUERY_CMD, AtkConstants.SIRK_FIRMWAREQUERY, data);
    }

    public void getMacAddress() {
        byte[] data=null;
        sendDataToDevice(AtkConstants.WC_SYSTEMINFO_QUERY_CMD, AtkConstants.SIRK_BLEADDRQUERY, data);
    }

    public void getBraceletSet() {
        byte[] data=null;
        sendDataToDevice(AtkConstants.WC_SYSTEMINFO_QUERY_CMD, AtkConstants.SIRK_WRISTSETTINGQUERY, data);
    }

    public void getBatteryInfo(){
        byte[] data=null;
        sendDataToDevice(AtkConstants.WC_SYSTEMINFO_QUERY_CMD, AtkConstants.SIRK_BATTERYPOWERQUERY, data);
    }

    public void sendFindDevice() {
        byte[] data=null;
        sendDataToDevice(AtkConstants.WC_SYSTEMCTRL_CMD, AtkConstants.SCK_FindDevice, data);
    }

    public void sendCloseFindPhone(){
        byte[] data=null;
        sendDataToDevice(AtkConstants.WC_SYSTEMCTRL_CMD, AtkConstants.SCK_FindPhoneCancel, data);
    }

    public void sendTakePhotoEnter(){
        byte[] data=null;
        sendDataToDevice(AtkConstants.WC_SYSTEMCTRL_CMD, AtkConstants.SCK_TakePhotoEnter, data);
    }
    public void sendTakePhotoExit(){
        byte[] data=null;
        sendDataToDevice(AtkConstants.WC_SYSTEMCTRL_CMD, AtkConstants.SCK_TakePhotoExit, data);
    }


    /**
     * The day is given as year minus 2000, month and day; for example, a timestamp in 2024 sends
     * 24 as the year byte.
     */
    public void sendRequestSleep(long timestamp) {
        byte[] data = new byte[]{(byte) (DateUtils.getYear(timestamp) - 2000), (byte) DateUtils.getMonth(timestamp), (byte) DateUtils.getDay(timestamp)};
        sendDataToDevice(AtkConstants.WC_SPORTHEALTHDATASYNC_CMD, AtkConstants.SHDSK_HistorySleepData, data);
    }

    public void sendRequestSport() {
        Calendar calendar = Calendar.getInstance();
        // The leading 4 is the record type used for sport history, followed by the current time
        // with a two-digit year and a 1-based month.
        byte[] data = new byte[]{4, (byte) (calendar.get(Calendar.YEAR) - 2000), (byte) (calendar.get(Calendar.MONTH) + 1), (byte) calendar.get(Calendar.DAY_OF_MONTH),
                (byte) calendar.get(Calendar.HOUR_OF_DAY), (byte) calendar.get(Calendar.MINUTE), (byte) calendar.get(Calendar.SECOND)};
        sendDataToDevice(AtkConstants.WC_SPORTHEALTHDATASYNC_CMD, AtkConstants.SHDSK_HistorySportData, data);
    }

    public void sendRequestStep(long timestamp) {
        // Record type 3; the date comes from the given timestamp, but the hour and minute come
        // from the current clock and the second from the current epoch time modulo 60.
        byte[] data = new byte[]{3, (byte) (DateUtils.getYear(timestamp) - 2000), (byte) DateUtils.getMonth(timestamp), (byte) DateUtils.getDay(timestamp), (byte) Calendar.getInstance().get(Calendar.HOUR_OF_DAY), (byte) Calendar.getInstance().get(Calendar.MINUTE), (byte) (System.currentTimeMillis() / 1000 % 60)};
        sendDataToDevice(AtkConstants.WC_SPORTHEALTHDATASYNC_CMD, AtkConstants.SHDSK_HistoryStepData, data);
    }

    public void sendRequestHeart(long timestamp) {
        // Same layout as the step request, with record type 2.
        byte[] data = new byte[]{2, (byte) (DateUtils.getYear(timestamp) - 2000), (byte) DateUtils.getMonth(timestamp), (byte) DateUtils.getDay(timestamp), (byte) Calendar.getInstance().get(Calendar.HOUR_OF_DAY), (byte) Calendar.getInstance().get(Calendar.MINUTE), (byte) (System.currentTimeMillis() / 1000 % 60)};
        sendDataToDevice(AtkConstants.WC_SPORTHEALTHDATASYNC_CMD, AtkConstants.SHDSK_HistoryHealthData, data);
    }

    public void sendRequestRealStep(){
        // Uses the same leading type byte 3 as the step history request, with no date fields.
        byte[] data = new byte[]{3};
        sendDataToDevice(AtkConstants.WC_SPORTHEALTHDATASYNC_CMD, AtkConstants.SHDSK_ReportCurStep, data);
    }
    /**
     * Command 0 clears the contact list on the device; command 1, used by sendContact, adds one
     * entry.
     */
    public void sendClearContact() {
        byte[] data=null;
        sendDataToDevice(AtkConstants.WC_USERCONTACTSSYNC_CMD, 0, data);
    }

    public void sendContact(int code, byte[] name, byte[] phone) {
        // Length is two code bytes, a phone length byte, the phone bytes, a name length byte and
        // the name bytes; for example, an 11-byte phone and a 6-byte name give 21 bytes.
        byte[] data = new byte[2 + 1 + phone.length + 1 + name.length];

        data[0] = (byte) (code);
        data[1] = (byte) (code >> 8);
        int pos = 2;
        // The length prefixes hold only the low 8 bits of each array length, so each field is
        // meant to be at most 255 bytes.
        data[pos++] = (byte) phone.length;

        System.arraycopy(phone, 0, data, pos, phone.length);
        pos += phone.length;

        data[pos++] = (byte) name.length;
        System.arraycopy(name, 0, data, pos, name.length);

        sendDataToDevice(AtkConstants.WC_USERCONTACTSSYNC_CMD, 1, data);
    }

    public void sendClearQrCode(){
        byte[] data=null;
        sendDataToDevice(AtkConstants.WC_QRCODESYNC_CMD, AtkConstants.QSK_QrCodeClear, data);
    }



    /**
     * Each chunk carries its index and the total chunk count as 16-bit little-endian values,
     * followed by the raw chunk bytes.
     */
    public void sendQrCode(int qrIndex, int totalNumbers, byte[] qrCodeMessage) {
        byte[] data = new byte[2 + 2 + qrCodeMessage.length];
        data[0] = (byte) (qrIndex & 0xff);
        data[1] = (byte) ((qrIndex >> 8) & 0xff);
        data[2] = (byte) (totalNumbers & 0xff);
        data[3] = (byte) ((totalNumbers >> 8) & 0xff);
        System.arraycopy(qrCodeMessage, 0, data, 4, qrCodeMessage.length);
        sendDataToDevice(AtkConstants.WC_QRCODESYNC_CMD, AtkConstants.QSK_QrCodeWrite, data);
    }

    public void sendNotifyMsg(byte[] data) {
        sendDataToDevice(AtkConstants.WC_APPLICATIONMSGNOTIFY_CMD, AtkConstants.AMNK_MessageNotify, data);
    }


    /**
     * Casting a double to byte drops the fraction toward zero; for example, -3.7 is sent as -3.
     * The byte order is min, max, icon, then current temperature.
     */
    private void sendWeather(double tempMin, double tempMax, double temp, int icon) {
        byte[] datas = new byte[1 + 1 + 1 + 1];
        datas[0]= (byte) (tempMin);
        datas[1]= (byte) (tempMax);
        datas[2]= (byte) (icon);
        datas[3]= (byte) (temp);
        sendDataToDevice(AtkConstants.WC_SYSTEMSETUP_CMD, AtkConstants.SSK_SYNCWEATHER, datas);
    }

    /**
     * Packs the first three forecast days into four bytes each (min, max, icon, mean), twelve
     * bytes in total; a list shorter than three sends nothing.
     */
    private void sendWeather(List<HeWeatherBean.HeWeatherDetail> data) {
        byte[] datas = new byte[12];
        int posit = 0;
        if (data == null || data.size() < 3) {
            return;
        }
            for (int y = 0; y < 3; y++) {
                HeWeatherBean.HeWeatherDetail bean = data.get(y);
                double weatherMin = bean.getTempMin();
                double weatherMax = bean.getTempMax();
                int icon = bean.getIcon();
                datas[posit++]= (byte) (weatherMin);
                datas[posit++]= (byte) (weatherMax);
                datas[posit++]= (byte) (icon);
                // The fourth byte is the mean of max and min, truncated; for example, min 18 and
                // max 27 give 22.5, which is sent as 22.
                datas[posit++] = (byte) ((weatherMax + weatherMin) / 2);
            }
            sendDataToDevice(AtkConstants.WC_SYSTEMSETUP_CMD, AtkConstants.SSK_SYNCWEATHER, datas);
    }

    /**
     * 发送另外一个格式的二维码
     * @param data 二维码数据
     * @param qrId 二维码ID
     * @param sourceAddress 源地址
     * @param targetAddress 目标地址
     * @param cmdOption option字段
     * @param cmd cmd字段，表示待进行的操作
     * @param qrType 二维码尺寸类型
     * @return 512字节的帧，数据过长时返回null
     */
    public byte[] qrCodeDataBuilder(byte[] data, byte[] qrId, int sourceAddress, int targetAddress, int cmdOption, int cmd, int qrType) {
        int headerDataLen = 24;
        // qrId contributes at most 24 bytes; for example, a 30-byte ID is cut to 24, so the data
        // starts at offset 40.
        headerDataLen = Math.min(qrId.length, headerDataLen);
        int dataOffset = headerDataLen + 16;
        // The data, its 16-byte header with the ID, and four more bytes must fit in 512; with a
        // 24-byte ID, data longer than 468 bytes gives null.
        if( data.length + dataOffset + 2 + 2 > 512 ) {
            return null;
        }
        byte[] frame = new byte[512];
        // Any bytes not written below stay 0xff, so the frame is always exactly 512 bytes long.
        Arrays.fill(frame, (byte)0xff);

        int offset = 2;
        frame[0] = (byte)0x55;
        frame[1] = (byte)0xAA;
        frame[offset++] = (byte)((sourceAddress >> 0) & 0xFF);
        frame[offset++] = (byte)((sourceAddress >> 8) & 0xFF);

        frame[offset++] = (byte)((targetAddress>>0) & 0xFF);
        frame[offset++] = (byte)((targetAddress>>8) & 0xFF);

        frame[offset++] = (byte)((cmdOption>>0) & 0xFF);
        frame[offset++] = (byte)((cmdOption>>8) & 0xFF);

        // 头部长度
        frame[offset++] = 16;
        frame[offset++] = 0;

        // The ID length and the data offset are written as 16-bit little-endian values, so a
        // reader can find the data without knowing the ID length in advance.
        frame[offset++] = (byte)((headerDataLen>>0) & 0xFF);
        frame[offset++] = (byte)((headerDataLen>>8) & 0xFF);

        frame[offset++] = (byte)((dataOffset>>0) & 0xFF);
        frame[offset++] = (byte)((dataOffset>>8) & 0xFF);

        frame[offset++] = (byte)((cmd>>0) & 0xFF);
        frame[offset++] = (byte)((cmd>>8) & 0xFF);

        // The header ends at byte 16, so the ID starts there and the data starts right after it,
        // at dataOffset.
        System.arraycopy(qrId, 0, frame, offset, headerDataLen);
        offset+=headerDataLen;

        System.arraycopy(data, 0, frame, offset, data.length);

        return frame;
    }

    /**
     * Three bytes: measurement type, value, and a fixed trailing 1.
     */
    public void sendRealTimeMeasurement(int type, int value) {
        sendDataToDevice(AtkConstants.WC_SYSTEMCTRL_CMD, AtkConstants.SCK_MeasureHealth, new byte[]{(byte) type, (byte) value, 1});
    }

    /**
     * 更新蓝牙连接参数
     */
    public void updateBleConnectParam() {
        // Writes four 16-bit little-endian values into eight bytes; lsbDataToBytes returns the
        // next write position, which becomes the new offset.
        int offset = 0;
        byte[] data = new byte[8];
        offset = Utils.lsbDataToBytes(data, offset, (short) 17);    //connInterval
        offset = Utils.lsbDataToBytes(data, offset, (short) 24);    //latency
        offset = Utils.lsbDataToBytes(data, offset, (short) 0);     //slave minWindow
        offset = Utils.lsbDataToBytes(data, offset, (short) 500);   //supTimeout
        sendDataToDevice(AtkConstants.WC_SYSTEMCTRL_CMD, AtkConstants.SCK_BleUpdateConnectParam, data);
    }

    /**
     * @param eventID       事件ID
     * @param updateIndex   升级index
     * @param startAddr     写入起始地址
     * @param size          程序大小
     * @param blockSize     每个块的大小
     * @param sectionSize   每次分片的大小
     * @param fileIndex     当前文件序号
     * @param totalFiles    文件总个数
     */
    public void dspInit(int eventID, int updateIndex, int startAddr, int size, int blockSize, int sectionSize, int fileIndex, int totalFiles) {
        int offset = 0;
        // Payload is 22 bytes: a 16-bit update index, four 32-bit fields (start address, size,
        // block size, section size), then 16-bit file index and file count, all little-endian.
        byte[] data = new byte[20 + 2];
        offset = Utils.lsbDataToBytes(data, offset, (short) updateIndex);//升级index
        offset = Utils.lsbDataToBytes(data, offset, startAddr);//写入起始地址
        offset = Utils.lsbDataToBytes(data, offset, size);//程序大小
        offset = Utils.lsbDataToBytes(data, offset, blockSize);//block升级片大小
        offset = Utils.lsbDataToBytes(data, offset, sectionSize);//每次分片的大小
        offset = Utils.lsbDataToBytes(data, offset, (short) fileIndex);//当前文件序号
        offset = Utils.lsbDataToBytes(data, offset, (short) totalFiles);//文件总个数
        LogUtil.d(TAG, "dspInit = " + updateIndex + ", startAddr = " + startAddr + ",size = " + size + ", blockSize = " + blockSize + ",sectionSize = " + sectionSize + ",fileIndex = " + fileIndex + ",totalFiles = " + totalFiles);
        sendDataToDevice(eventID, AtkConstants.FCK_Init, data);
    }

    /**
     * @param eventID 事件ID
     * @param data
     */
    public void dspWrite(int eventID, byte[] data) {
        // Sends one raw chunk under the caller's event ID; sizing and ordering of the chunks are
        // up to the caller, following the block and section sizes sent in dspInit.
        sendDataToDevice(eventID, AtkConstants.FCK_Write, data);
    }

    /**
     * 升级读取MD5校验
     *
     * @param eventID       事件ID
     * @param flashAddr
     * @param updateSize
     */
    public void dspReadMd5(int eventID, int flashAddr, int updateSize) {
        // Reads back the final 16 bytes of the written image; for example, flashAddr 0x1000 and
        // size 0x200 request 0x11F0 to 0x1200.
        int calcReadAddr = flashAddr + updateSize - 16;
        int endAddr = flashAddr + updateSize;
        int offset = 0;
        byte[] data = new byte[8];
        offset = Utils.lsbDataToBytes(data, offset, calcReadAddr);
        offset = Utils.lsbDataToBytes(data, offset, endAddr);
        sendDataToDevice(eventID, AtkConstants.FCK_Read, data);
    }

    /**
     * 升级读取
     *
     * @param eventID               事件ID
     * @param flashAddr
     */
    public void dspRead(int eventID, int flashAddr) {
        int offset = 0;
        byte[] data = new byte[8];

        offset = Utils.lsbDataToBytes(data, offset, flashAddr);
        // The read window is always 16 bytes long, starting at flashAddr.
        int endAddr = flashAddr + 16;
        offset = Utils.lsbDataToBytes(data, offset, endAddr);
        sendDataToDevice(eventID, AtkConstants.FCK_Read, data);
    }

    public void dspRead2(int eventID, int addr, int readOffset, int length) {
        int offset = 0;
        byte[] data = new byte[8];
        // For example, addr 0x1000, readOffset 0x40 and length 0x100 give a start of 0x1040 and an
        // end of 0x1100.
        offset = Utils.lsbDataToBytes(data, offset, addr + readOffset);
        // The end address is addr + length, not counted from the start address addr + readOffset.
        int endAddr = addr + length;
        offset = Utils.lsbDataToBytes(data, offset, endAddr);
        sendDataToDevice(eventID, AtkConstants.FCK_Read, data);
    }

    /**
     * Uses the flash-control event with no payload, unlike the dsp* methods, which take their
     * event ID from the caller.
     */
    public void reboot() {
        byte[] data=null;
        sendDataToDevice(AtkConstants.WC_M3FlashCtrl, AtkConstants.FCK_Reboot, data);
    }

    /**
     * Sends a single zero byte as the payload under the flash-control event.
     */
    public void m3UpdateDail() {
        byte[] bytes = new byte[1];
        bytes[0]=(byte) 0x00;
        sendDataToDevice(AtkConstants.WC_M3FlashCtrl, AtkConstants.FCK_UpdateWatchIndex, bytes);
    }
}
