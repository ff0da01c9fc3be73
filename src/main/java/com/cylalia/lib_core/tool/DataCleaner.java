package com.cylalia.lib_core.tool;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.room.AppDatabase;

public abstract class DataCleaner {
    public static void clearWatchFaces(Context context) {
        getDatabase(context).watchFaceDao().deleteAll();
    }

    /**
     * Empties every table of the user's data, on signing out. Not on the main thread.
     */
    public static void clearAppData(Context context) {
        getDatabase(context).clearAllTables();
    }

    /**
     * Every cleaner goes through the shared AppDatabase instance.
     */
    protected static AppDatabase getDatabase(Context context) {
        return AppDatabase.getInstance(context);
    }

}
