/*
 * Stores and reads single values, and string lists as JSON text via Gson, in Android
 * SharedPreferences by key. Each method opens the preferences file itself: FILL_NAME, unless an
 * overload takes a file name. Every method that writes ends with apply, so the change is visible
 * in memory at once and saved to disk later. The key constants, and the methods that build keys
 * from the current user and device, name the entries kept this way. A value must be read back as
 * the same type it was written as, and the put and get pair picks that type from the runtime class
 * of the value or default passed in.
 */
package com.weldevo.zd.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldevo.zd.common.UserOperationManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * SharedPreference Tool
 */
public class SPUtils {

    /**
     * Name of the preferences file used by every method without a fileName parameter. It is not
     * final, so assigning it redirects all later such calls to another file, while entries already
     * written stay in the old one.
     */
    public static String FILL_NAME = "user";


    public static final String INIT_PRIVACY_POLICY = "init_privacy_policy";
    public static final String INIT_USER_INFO = "init_user_info";

    public static final String FIRMWARE_CODE = "FIRMWARE_CODE";
    public static final String FIRMWARE_TYPE = "FIRMWARE_TYPE";
    public static final String FIRMWARE_NUMBER = "FIRMWARE_NUMBER";
    public static final String FIRMWARE_VERSION = "FIRMWARE_VERSION";
    public static final String FIRMWARE_INFO = "FIRMWARE_INFO";
    public static final String FIRMWARE_INFO_SERVICE = "FIRMWARE_INFO_SERVICE";
    public static final String FIRMWARE_DEVICE_ADDRESS = "FIRMWARE_DEVICE_ADDRESS";
    /**
     * The constant's name and its key text differ; the stored key is IS_FIRMWARE, so lookups must
     * go through this constant.
     */
    public static final String IS_FIRMWARING = "IS_FIRMWARE";
    public static final String ALARM_MODE = "ALARM_MODE";
    public static final String DFU_MODE = "dfu_mode";
    public static final String DFU_MODE_DIAL = "dfu_mode_dial";

    public static final String SLEEP_GOAL = "sleep_goal";
    public static final String STEP_GOAL = "step_goal";
    public static final String SLEEP_GOAL_MIN = "sleep_goal_min";

    public static final String WATCH = "WATCH";
    public static final String METRIC = "metric";
    public static final String MAC = "mac";
    public static final String AUDIO_MAC = "audio_mac";
    public static final String BATTERY = "battery";
    public static final String BATTERY_TYPE = "battery_type";
    public static final String HEALTH_ITEM_ORDER = "health_item_order";
    public static final String HEALTH_ITEM_REMOVE = "health_item_remove";


    public static final String WEATHER_INFO = "weather_info";
    public static final String WEATHER_DETAIL_INFO_SERVER = "weather_detail_info_server";
    public static final String WEATHER_INFO_SERVER = "weather_info_server";
    public static final String WEATHER_TIMESTAMP = "weather_timestamp";
    public static final int WEATHER_HOURS_DEFAULT = 6;

    public static final String SPORT_SAVE_TEMPORARILY = "sport_save_temporarily";
    public static final String SPORT_SAVE_TYPE = "sport_save_type";
    public static final String SPORT_SAVE_GOAL_VALUE = "sport_save_goal_value";
    public static final String SPORT_SAVE_GOAL_TYPE = "sport_save_goal_type";

    public static final String CLIMB_GOAL = "climb_goal";
    public static final String RUN_GOAL = "run_goal";
    public static final String CYCLING_GOAL = "cycling_goal";
    public static final String WALK_GOAL = "walk_goal";


    public static final String QQ_ACCESS_TOKEN = "qq_access_token";
    public static final String USER_INFO = "user_info";

    public static final String BIND_DEVICE = "bind_device";
    public static final String BIND_DEVICE2 = "bind_device2";
    public static final String MID = "mid";
    public static final String BIND_DEVICE_TIMESTAMP = "bind_device_timestamp";
    public static final String BIND_DEVICE_SERVER_SESSIONKEY = "bind_device_server_sessionkey";
    public static final String BIND_DEVICE_RANDOMNUMBER = "bind_device_randomnumber";

    public static final String AD_CODE = "adCode";
    public static final String CITY_CODE = "cityCode";
    public static final String DEVICE_NAME = "deviceName";
    public static final String USER_ICON = "userIcon";
    public static final String USER_NAME = "username";
    public static final String WECHAT_CODE = "wechat_code";
    public static final String GOOGLE_ID = "google_id";
    public static final String TB_CAMERA_NOTIFY = "tb_camera_notify";
    public static final String TB_CALL_NOTIFY = "tb_call_notify";
    public static final String TB_SMS_NOTIFY = "tb_sms_notify";

    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String MAP_TYPE = "mapType";

    public static final String AMAZON_BIND_EMAIL = "amz_bind_email";
    public static final String AMAZON_SHOP_ID = "amz_shop_id";
    public static final String AMAZON_MERCHANT_ID = "amz_merchant_id";

    public static final String AMAZON_BANNERS = "amz_banners";
    public static final String AMAZON_BANNER_CLICK = "amz_banner_click";
    public static final String AMAZON_BANNER_CLICK_UPLOAD_DAY = "amz_banner_click_upload_day";

    public static final String AMZ_EMAIL_CLICKED = "amz_email_clicked";
    public static final String AMZ_EMAIL_DAY = "amz_email_day";

    /**
     * Both defaults are Long, so passing one to get selects the getLong branch. The entry must
     * have been written as a Long, for example by put with a long value, or the read throws
     * ClassCastException.
     */
    public static final long AMAZON_SHOP_ID_DEFAULT = -1;
    public static final long AMAZON_MERCHANT_ID_DEFAULT = -1;
    /**
     * Text of an empty JSON array. When used as the string default for a list kept as JSON, it
     * parses to an empty list rather than null.
     */
    public static final String AMAZON_BANNERS_DEFAULT = "[]";

    public static final String TIME_SYSTEM = "time_system";
    public static final String TIME_HOUR_SYSTEM = "time_hour_system";
    public static final String USE_A_MAP = "useAMap";
    /**
     * A Boolean default, so reading with it through get takes the getBoolean branch.
     */
    public static final boolean USE_A_MAP_DEFAULT = true;
    public static final String TB_GESTURE_HAND = "TB_GESTURE_HAND";
    public static final String CITY = "city";

    public static final String REQUEST_API_FIRMWARE_CU = "ra_firmware_cu";
    public static final String REQUEST_API_DIAL = "ra_dial";

    public static final String PROTOCOL_CODE = "PROTOCOL_CODE";
    public static final String NOTIFICATION_OPEN_APP = "notification_open_app";
    public static final String TEMPERATURE = "temperature";
    public static final String TEMPERATURE_UPDATE_TIMES = "temperature_updateTimes";
    public static final String BLOOD_UPDATE_TIMES = "blood_updateTimes";
    public static final String OXYGEN_UPDATE_TIMES = "oxygen_updateTimes";
    public static final String HEART_UPDATE_TIMES = "heart_updateTimes";
    public static final String DEVICE_UPDATE_TIME = "device_update_times";
    public static final String STEP_UPDATE_TIMES = "step_updateTimes";
    public static final String SPORT_UPDATE_TIMES = "sport_updateTimes";
    public static final String SLEEP_UPDATE_TIMES = "sleep_updateTimes";
    public static final String WEATHER_DAY = "weather_day";

    public static final String HEART_SWITCH = "HEART_SWITCH";
    public static final String HEART_START_TIME = "HEART_START_TIME";
    public static final String HEART_START_TIME_MIN = "HEART_START_TIME_MIN";
    public static final String HEART_STOP_TIME = "HEART_STOP_TIME";
    public static final String HEART_STOP_TIME_MIN = "HEART_STOP_TIME_MIN";
    public static final String HEART_FREQUENCY = "HEART_FREQUENCY";
    public static final String HEART_REPEAT_WEEK = "HEART_REPEAT_WEEK";


    public static final String NO_SWITCH = "NO_SWITCH";
    public static final String NO_START_TIME = "NO_START_TIME";
    public static final String NO_START_TIME_MIN = "NO_START_TIME_MIN";
    public static final String NO_STOP_TIME = "NO_STOP_TIME";
    public static final String NO_STOP_TIME_MIN = "NO_STOP_TIME_MIN";

    public static final String HEALTH_SWITCH = "HEALTH_SWITCH";
    public static final String HEALTH_START_TIME = "HEALTH_START_TIME";
    public static final String HEALTH_START_TIME_MIN = "HEALTH_START_TIME_MIN";
    public static final String HEALTH_STOP_TIME = "HEALTH_STOP_TIME";
    public static final String HEALTH_STOP_TIME_MIN = "HEALTH_STOP_TIME_MIN";

    public static final String DRINK_SWITCH = "DRINK_SWITCH";
    public static final String DRINK_START_TIME = "DRINK_START_TIME";
    public static final String DRINK_START_TIME_MIN ="DRINK_START_TIME_MIN";
    public static final String DRINK_STOP_TIME = "DRINK_STOP_TIME";
    public static final String DRINK_STOP_TIME_MIN = "DRINK_STOP_TIME_MIN";
    public static final String DRINK_FREQUENCY = "DRINK_FREQUENCY";
    public static final String DRINK_REPEAT_WEEK = "DRINK_REPEAT_WEEK";


    public static final String SIT_SWITCH = "SIT_SWITCH";
    public static final String SIT_START_TIME = "SIT_START_TIME";
    public static final String SIT_START_MINUTE = "SIT_START_MINUTE";
    public static final String SIT_STOP_TIME = "SIT_STOP_TIME";
    public static final String SIT_STOP_MINUTE = "SIT_STOP_MINUTE";
    public static final String SIT_STEP = "SIT_STEP";
    public static final String SIT_FREQUENCY = "SIT_FREQUENCY";
    public static final String SIT_REPEAT_WEEK = "SIT_REPEAT_WEEK";
    public static final String SIT_TIME = "SIT_TIME";

    public static final String RAISE_BRIGHT = "RAISE_BRIGHT";
    public static final String FANWAN_BRIGHT = "FANWAN_BRIGHT";
    public static final String RAISE_BRIGHT_START = "RAISE_BRIGHT_START";
    public static final String RAISE_BRIGHT_END = "RAISE_BRIGHT_END";
    public static final String RAISE_BRIGHT_START_MINUTE = "RAISE_BRIGHT_START_MINUTE";
    public static final String RAISE_BRIGHT_END_MINUTE = "RAISE_BRIGHT_END_MINUTE";

    public static final String MENSTRUAL_HISTORY = "menstrual_history";
    public static final String MENSTRUAL_PERIOD_DAYS = "menstrual_period_duration";
    /**
     * These defaults are Integer, so reading through get with them calls getInt and needs the
     * entries to have been written as int.
     */
    public static final int MENSTRUAL_PERIOD_DAYS_DEFAULT = 5;
    public static final String MENSTRUAL_INTERVAL_DAYS = "menstrual_interval_duration";
    public static final int MENSTRUAL_INTERVAL_DAYS_DEFAULT = 28;
    public static final String MENSTRUAL_RECENT_DAY = "menstrual_recent_day";
    public static final String MENSTRUAL_SETTING_STEP = "menstrual_setting_step";
    public static final int MENSTRUAL_SETTING_STEP_DEFAULT = 1;

    /**
     * Built on each call from the uid and mac current then, so each user and device keeps its own
     * values. With no user the uid part is -1, and with no device the mac part is empty.
     */
    public static String REAL_BLE_STEP_TIMESTAMP() { return UserOperationManager.get().getUid() + UserOperationManager.get().getMac() + "realStep_ble_timeStamp"; }
    /**
     * Each call reads the manager again, so the prefix is taken at call time; a key string held
     * from before a user or device change still names the old entry.
     */
    public static String REAL_BLE_STEP_DATA() { return UserOperationManager.get().getUid() + UserOperationManager.get().getMac() + "realStep_ble_data"; }
    public static String REAL_BLE_STEP_CALORIE() { return UserOperationManager.get().getUid() + UserOperationManager.get().getMac() + "realStep_ble_calorie"; }
    public static String REAL_BLE_STEP_DISTANCE() { return UserOperationManager.get().getUid() + UserOperationManager.get().getMac() + "realStep_ble_distance"; }
    public static String REAL_BLE_HEART_TIMESTAMP() { return UserOperationManager.get().getUid() + UserOperationManager.get().getMac() + "realHeart_ble_timeStamp"; }
    public static String REAL_BLE_HEART_DATA() { return UserOperationManager.get().getUid() + UserOperationManager.get().getMac() + "realHeart_ble_data"; }

    /**
     * These follow the same rule as the keys above: they are built on each call from the same uid
     * and mac prefix.
     */
    public static String REAL_MTK_STEP_TIMESTAMP() { return UserOperationManager.get().getUid() + UserOperationManager.get().getMac() + "realStep_mtk_timeStamp"; }
    public static String REAL_MTK_STEP_DATA() { return UserOperationManager.get().getUid() + UserOperationManager.get().getMac() + "realStep_mtk_data"; }
    public static String REAL_MTK_STEP_CALORIE() { return UserOperationManager.get().getUid() + UserOperationManager.get().getMac() + "realStep_mtk_calorie"; }
    public static String REAL_MTK_STEP_DISTANCE() { return UserOperationManager.get().getUid() + UserOperationManager.get().getMac() + "realStep_mtk_distance"; }
    public static String REAL_MTK_HEART_TIMESTAMP() { return UserOperationManager.get().getUid() + UserOperationManager.get().getMac() + "realHeart_mtk_timeStamp"; }
    public static String REAL_MTK_HEART_DATA() { return UserOperationManager.get().getUid() + UserOperationManager.get().getMac() + "realHeart_mtk_data"; }

    public static final String AUDIO_BLE_CONNECT = "audio_ble_connect";

    /**
     * Eight item names in a fixed order. It is an anonymous ArrayList subclass held in one static
     * field, so it is mutable and shared: a caller that changes it, for instance after getting it
     * back as the default from getStringList, changes it for every later caller.
     */
    public static final List<String> HEALTH_ITEM_ORDER_DEFAULT = new ArrayList<String>() {{
        add("step");
        add("exercise");
        add("sleep");
        add("heart");
        add("blood");
        add("oxygen");
        add("temperature");
        add("female");
    }};


    /**
     * Use this method to save a string list in SP
     *
     * @param context context
     * @param key     key
     * @param value   string value list
     */
    public static void putStringList(Context context, String key, List<String> value) {
        // Always writes to the default file; there is no named-file overload for lists.
        SharedPreferences sp = context.getSharedPreferences(FILL_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        // Gson turns the list into a JSON array string, for example ["step","sleep"]; a null list
        // is written as the text null.
        String jsonString = gson.toJson(value);
        editor.putString(key, jsonString);
        editor.apply();
    }

    /**
     * Use this method to get a string list
     *
     * @param context             context
     * @param key                 key
     * @param defaultValueDefault list returned when nothing is stored under the key
     */
    public static List<String> getStringList(Context context, String key, List<String> defaultValueDefault) {
        SharedPreferences sp = context.getSharedPreferences(FILL_NAME, Context.MODE_PRIVATE);
        // A null default lets a missing key be told apart from any stored text. If the key holds a
        // non-string value, getString throws ClassCastException.
        String jsonString = sp.getString(key, null);
        if (jsonString != null) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass carries the generic type List<String> to Gson,
            // which a plain List.class could not. Gson builds a new list on each read, so changing
            // the result does not touch the stored text.
            Type type = new TypeToken<List<String>>() {
            }.getType();
            // Stored text of null, as written by putStringList with a null list, parses to null,
            // so the caller gets null here and not the default.
            return gson.fromJson(jsonString, type);
        } else {
            // The default object itself is returned, not a copy, so with HEALTH_ITEM_ORDER_DEFAULT
            // the caller gets the shared static list.
            return defaultValueDefault;
        }
    }

    /**
     * Use this method to put one of the basic data value in SP
     *
     * @param context context
     * @param key     key
     * @param object  value
     */
    public static void put(Context context, String key, Object object) {
        // The editor is opened first, then one branch picks the typed setter from the object's
        // runtime class. A null or any other type matches no branch, so apply runs with nothing
        // staged and the stored entry is left as it was.
        SharedPreferences sp = context.getSharedPreferences(FILL_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Double) {
            // SharedPreferences has no double setter, so a Double is kept as its decimal text: 3.5
            // is stored as "3.5". Reading it needs get with a Double default, which parses it
            // back; getFloat on it would throw ClassCastException.
            editor.putString(key, String.valueOf(object));
        }

        // apply updates the in-memory copy before it returns and writes to disk in the background,
        // so the value can be read back at once without waiting.
        editor.apply();
    }

    /**
     * Returns an open editor on the default file without applying anything. The caller must stage
     * changes and call apply or commit, or nothing is saved; this lets several writes share one
     * save.
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILL_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        return editor;
    }

    /**
     * Same as the one-argument form, but on the named file.
     */
    public static SharedPreferences.Editor getEditor(Context context, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        return editor;
    }

    /**
     * Same type dispatch as put on the default file, including the Double-as-text rule and the
     * skip for null or other types, but on the named file.
     */
    public static void put(Context context, String fileName, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Double) {
            editor.putString(key, String.valueOf(object));
        }

        editor.apply();
    }


    /**
     * Use this method to get one of the basic data value in SP
     *
     * @param context       context
     * @param key           key
     * @param defaultObject default value; its type selects the stored type
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILL_NAME, Context.MODE_PRIVATE);

        // The runtime class of defaultObject, not the stored entry, picks the getter, so the
        // default must match the stored type. A long written by put must be read with 0L: a plain
        // 0 is an Integer, and getInt on a long entry throws ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Double) {
            // A missing key yields the default's own text, which parses back to the same number,
            // for example 0.0 to "0.0" to 0.0. A key holding text that is not a number makes
            // parseDouble throw NumberFormatException.
            return Double.parseDouble(sp.getString(key, String.valueOf(defaultObject)));
        }

        // Reached for a null default or any type the branches above do not handle. A caller that
        // unboxes the result then gets a NullPointerException.
        return null;
    }

    /**
     * Named-file form of get; the same rules on the default's type apply.
     */
    public static Object get(Context context, String fileName, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Double) {
            // As in the default-file form, only entries that put wrote from a Double, as decimal
            // text, parse here.
            return Double.parseDouble(sp.getString(key, String.valueOf(defaultObject)));
        }

        return null;
    }

    /**
     * @param context context
     * @return all entries of the default file
     */
    public static Map<String, ?> getAll(Context context) {
        // The map holds every entry with its stored type, so a value put from a Double appears as
        // its String text, not a Double.
        SharedPreferences sp = context.getSharedPreferences(FILL_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * Named-file form. A file that was never written gives an empty map, since
     * getSharedPreferences creates it empty.
     */
    public static Map<String, ?> getAll(Context context, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * Use this method to delete one piece of data in SP
     *
     * @param context context
     * @param key     key
     */
    public static void remove(Context context, String key) {
        // Removing a key that is absent changes nothing. The removal is saved through apply, like
        // the writes.
        SharedPreferences sp = context.getSharedPreferences(FILL_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Named-file form of remove, with the same apply-based save.
     */
    public static void remove(Context context, String fileName, String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Use this method to clear the file
     *
     * @param context context
     */
    public static void clear(Context context) {
        // clear drops every key in the file at once, so keys built with a uid and mac prefix are
        // removed for every user and device alike, not only the current one.
        SharedPreferences sp = context.getSharedPreferences(FILL_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Named-file form of clear; other files, including the default one, are untouched.
     */
    public static void clear(Context context, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * A direct int read with no boxing or type dispatch, but an entry written as another type
     * still throws ClassCastException.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILL_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }


    /**
     * The parameter named defaultValue is the value written, not a fallback; the entry is replaced
     * and saved through apply.
     */
    public static void putInt(Context context, String key, int defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILL_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, defaultValue);
        editor.apply();
    }
}
