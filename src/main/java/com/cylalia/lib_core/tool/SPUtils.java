/*
 * Typed reads and writes over Android SharedPreferences files. Each call fetches the file by name
 * and then reads it or writes it through an editor. Writes use apply, so memory updates at once
 * and the disk write happens later. Many methods are plain other names for put, get and edit, and
 * every alias ends in the same code. Lists are kept as JSON text through Gson, so they are read
 * back only by getList.
 */
package com.cylalia.lib_core.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * SharedPreferences of the program. Without a file name the default file SP_NAME is used. put
 * picks the typed setter from the value's runtime type (a Double is kept as its text), and get
 * picks the typed getter from the default's type, so a value is read back with a default of the
 * type it was stored with.
 */
public class SPUtils {

    /** The default preferences file. */
    public static final String SP_NAME = "user";

    /** The health home's cards in their first order (the "health_item_order" setting's default). */
    public static final List<String> defaultOrder = java.util.Collections.unmodifiableList(java.util.Arrays.asList(
            "step", "exercise", "sleep", "heart", "blood", "oxygen", "temperature", "glucose", "ecg", "female"));

    /** The signed-in user's server info (JSON); cleared on logout. */
    public static final String USER_INFO = "user_info";
    /**
     * Every one of these names is the same key as USER_INFO, so a value stored under any of them
     * replaces the value under all the others.
     */
    public static final String KEY_USER_INFO = USER_INFO;
    public static final String SERVER_USER_INFO = USER_INFO;
    public static final String KEY_SERVER_USER_INFO = USER_INFO;
    public static final String KEY_DEVICE = USER_INFO;
    public static final String KEY_DEVICE_INFO = USER_INFO;
    public static final String DEVICE_KEY = USER_INFO;
    public static final String KEY_SCENE_ID = USER_INFO;

    /** Address of the bound watch. */
    public static final String KEY_BIND_ADDRESS = "mac";
    /** MCU platform the watch reported. */
    public static final String PLATFORM = "mcu_platform";
    /**
     * Both are the same key as PLATFORM.
     */
    public static final String MCU_PLATFORM = PLATFORM;
    public static final String KEY_MCU_PLATFORM = PLATFORM;

    public static final String KEY_NETWORK_SHARING = "network_sharing";
    public static final String KEY_WIFI_LIST = "wifi_list";
    public static final String KEY_NOTIFICATION_INIT = "notification_init";
    public static final String KEY_LAST_HEART = "last_heart";
    public static final String KEY_LAST_HEART_TIME = "last_heart_time";
    public static final String KEY_REAL_HEART = "real_heart";
    public static final String KEY_REAL_HEART_TIME = "real_heart_time";
    public static final String KEY_WX_SYNC = "wx_sync";
    public static final String KEY_SPP_ADDRESS = "spp_address";

    /**
     * MODE_PRIVATE keeps the file to this app.
     */
    private static SharedPreferences sp(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    // ---------------------------------------------------------------- write

    public static void put(Context context, String key, Object object) {
        put(context, SP_NAME, key, object);
    }

    /**
     * The runtime type picks the setter; for example put(ctx, "x", 2.5) stores the text "2.5". A
     * null value, or one of another type such as a List, matches no branch, so apply commits an
     * empty edit and nothing is written.
     */
    public static void put(Context context, String fileName, String key, Object object) {
        SharedPreferences.Editor editor = sp(context, fileName).edit();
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
            // SharedPreferences has no double setter, so the number is kept as its text and must
            // be read back with a Double default.
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    /**
     * Another name for put on the default file.
     */
    public static void putValue(Context context, String key, Object object) {
        put(context, key, object);
    }

    /**
     * This method and the next three are other names for put with a file name.
     */
    public static void putFileValue(Context context, String fileName, String key, Object object) {
        put(context, fileName, key, object);
    }

    public static void putInFile(Context context, String fileName, String key, Object object) {
        put(context, fileName, key, object);
    }

    public static void putToFile(Context context, String fileName, String key, Object object) {
        put(context, fileName, key, object);
    }

    public static void saveString(Context context, String fileName, String key, String value) {
        put(context, fileName, key, value);
    }

    /**
     * These typed shortcuts always write to the default file.
     */
    public static void putString(Context context, String key, String value) {
        sp(context, SP_NAME).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context, SP_NAME).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        sp(context, SP_NAME).edit().putInt(key, value).apply();
    }

    /** Stores a string list as JSON. */
    public static void putList(Context context, String key, List<String> list) {
        // A list such as [step, sleep] is stored as the JSON array text ["step","sleep"].
        sp(context, SP_NAME).edit().putString(key, new Gson().toJson(list)).apply();
    }

    // ---------------------------------------------------------------- read

    public static Object get(Context context, String key, Object defaultObject) {
        return get(context, SP_NAME, key, defaultObject);
    }

    /**
     * The default's type picks the getter. If the stored value has another type, Android's getter
     * throws a ClassCastException. A null default, or a default of another type, returns null
     * without reading.
     */
    public static Object get(Context context, String fileName, String key, Object defaultObject) {
        SharedPreferences sp = sp(context, fileName);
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
            // A missing key reads back as the default's own text; for example 0.0 becomes "0.0"
            // and then 0.0. Stored text that is not a number throws a NumberFormatException.
            return Double.parseDouble(sp.getString(key, String.valueOf(defaultObject)));
        }
        return null;
    }

    public static Object getValue(Context context, String key, Object defaultObject) {
        return get(context, key, defaultObject);
    }

    /**
     * These six methods are other names for get.
     */
    public static Object getValue(Context context, String fileName, String key, Object defaultObject) {
        return get(context, fileName, key, defaultObject);
    }

    public static Object getFromFile(Context context, String fileName, String key, Object defaultObject) {
        return get(context, fileName, key, defaultObject);
    }

    public static Object getFileValue(Context context, String fileName, String key, Object defaultObject) {
        return get(context, fileName, key, defaultObject);
    }

    public static Object getParam(Context context, String fileName, String key, Object defaultObject) {
        return get(context, fileName, key, defaultObject);
    }

    public static Object getIn(Context context, String fileName, String key, Object defaultObject) {
        return get(context, fileName, key, defaultObject);
    }

    /**
     * These typed reads always use the default file.
     */
    public static String getString(Context context, String key, String defaultValue) {
        return sp(context, SP_NAME).getString(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return sp(context, SP_NAME).getInt(key, defaultValue);
    }

    /** Reads a list stored by putList; a copy of the default when nothing is stored under the key. */
    public static List<String> getList(Context context, String key, List<String> defaultValue) {
        // The caller gets a list of its own, which it may change (the default may be unmodifiable).
        List<String> fallback = defaultValue == null ? null : new java.util.ArrayList<>(defaultValue);
        // A null default marks the key as missing.
        String json = sp(context, SP_NAME).getString(key, null);
        if (json == null) {
            return fallback;
        }
        Type type = new TypeToken<List<String>>() {
        }.getType();
        // Malformed JSON makes Gson throw. The stored text "null" gives null, which falls back as
        // well.
        List<String> list = new Gson().fromJson(json, type);
        return list != null ? list : fallback;
    }

    // ---------------------------------------------------------------- editors

    /** Nothing is written until the caller applies the editor. */
    public static SharedPreferences.Editor edit(Context context) {
        // Returns an editor for the default file.
        return sp(context, SP_NAME).edit();
    }

    public static SharedPreferences.Editor edit(Context context, String fileName) {
        return sp(context, fileName).edit();
    }

    public static SharedPreferences.Editor editDefault(Context context) {
        return edit(context);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return edit(context);
    }

    public static SharedPreferences.Editor getEditor(Context context, String fileName) {
        return edit(context, fileName);
    }

    public static SharedPreferences.Editor editFile(Context context, String fileName) {
        return edit(context, fileName);
    }

    public static SharedPreferences.Editor getFileEditor(Context context, String fileName) {
        return edit(context, fileName);
    }

    // ---------------------------------------------------------------- remove

    public static void remove(Context context, String key) {
        // Removes the key from the default file only.
        sp(context, SP_NAME).edit().remove(key).apply();
    }

    public static void clear(Context context) {
        clear(context, SP_NAME);
    }

    /**
     * Empties the whole file, so every key in it is lost, the user info among them.
     */
    public static void clear(Context context, String fileName) {
        sp(context, fileName).edit().clear().apply();
    }
}
