package com.cylalia.lib_core.bean.dao.room;

import androidx.room.TypeConverter;

import com.cylalia.lib_core.http.bean.AppConfig;
import com.google.gson.Gson;

/**
 * Stores the server's app settings of a watch model (DeviceAdapterData.app) as JSON text.
 */
public class Converters {

    private static final Gson GSON = new Gson();

    @TypeConverter
    public static String fromAppConfig(AppConfig appConfig) {
        return appConfig == null ? null : GSON.toJson(appConfig);
    }

    @TypeConverter
    public static AppConfig toAppConfig(String json) {
        return json == null ? null : GSON.fromJson(json, AppConfig.class);
    }
}
