/*
 * Builds one process-wide Room database on first use and hands out the DAOs that every repository
 * reads and writes through. getInstance creates the instance lazily under a class lock. Later
 * calls return that same object without touching the passed context. Callers then get a DAO from
 * the abstract accessors, and Room generates the code behind them.
 */
package com.cylalia.lib_core.bean.dao.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.cylalia.lib_core.bean.dao.AiRecordData;
import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.AppNotifyRecord;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.bean.dao.ClockDialData;
import com.cylalia.lib_core.bean.dao.ContactData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.GlucoseDetailData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.MedalData;
import com.cylalia.lib_core.bean.dao.MusicData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SleepDetailData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.SportExtraData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.dao.WeightPlan;

/**
 * The app's local database (file "app_data.db"): health records per day with their detail rows,
 * workouts, watch settings and what the server sent last. The repositories read and write it on the
 * thread they are called on, so main-thread queries are allowed.
 */
@Database(entities = {
        AiRecordData.class,
        AlarmClockData.class,
        AppConfigData.class,
        AppNotifyRecord.class,
        BloodData.class,
        BloodDetailData.class,
        ClockDialData.class,
        ContactData.class,
        DeviceAdapterData.class,
        EcgReportData.class,
        GlucoseData.class,
        GlucoseDetailData.class,
        HeartData.class,
        HeartDetailData.class,
        MedalData.class,
        MusicData.class,
        OxygenData.class,
        OxygenDetailData.class,
        QRCodeData.class,
        SleepData.class,
        SleepDetailData.class,
        SportDetailData.class,
        SportExtraData.class,
        StepData.class,
        StepDetailData.class,
        TemperatureData.class,
        TemperatureDetailData.class,
        WatchFaceData.class,
        Weight.class,
        WeightPlan.class
}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // Name of the database file on the device; changing it opens a new, empty database instead of
    // the existing one.
    private static final String DB_NAME = "app_data.db";

    // Volatile so that a thread reading it outside the lock sees either null or a fully built
    // database.
    private static volatile AppDatabase instance;

    // The context must be non-null on the first call, when the database is built. Once the
    // instance exists, the context is not used.
    public static AppDatabase getInstance(Context context) {
        // This first check skips the lock on every call after the first.
        if (instance == null) {
            // Makes sure only one thread at a time can build the database.
            synchronized (AppDatabase.class) {
                // Checks again under the lock, because two threads can both see null above;
                // without this, the second thread would build a second database.
                if (instance == null) {
                    // Uses the application context so the singleton does not keep an Activity
                    // alive. With destructive fallback, if the version is raised without a
                    // migration, Room drops and recreates the tables and local data is lost.
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DB_NAME)
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        // Returns the same instance to every caller for the life of the process.
        return instance;
    }

    // Each abstract accessor below is implemented by Room and works on this database instance.
    public abstract AiDao aiDao();

    public abstract AlarmClockDao alarmClockDao();

    public abstract AppConfigDao appConfigDao();

    public abstract AppNotifyRecordDao appNotifyRecordDao();

    public abstract BloodDao bloodDao();

    public abstract BloodDetailDao bloodDetailDao();

    public abstract ClockDialDao clockDialDao();

    public abstract ContactDao contactDao();

    public abstract DeviceAdapterDao deviceAdapterDao();

    public abstract EcgReportDao ecgReportDao();

    public abstract GlucoseDao glucoseDao();

    public abstract GlucoseDetailDao glucoseDetailDao();

    public abstract HeartDao heartDao();

    public abstract HeartDetailDao heartDetailDao();

    public abstract MedalDao medalDao();

    public abstract MusicDao musicDao();

    public abstract OxygenDao oxygenDao();

    public abstract OxygenDetailDao oxygenDetailDao();

    public abstract QRCodeDao qRCodeDao();

    public abstract SleepDao sleepDao();

    public abstract SleepDetailDao sleepDetailDao();

    public abstract SportDetailDao sportDetailDao();

    public abstract SportExtraDao sportExtraDao();

    public abstract StepDao stepDao();

    public abstract StepDetailDao stepDetailDao();

    public abstract TemperatureDao temperatureDao();

    public abstract TemperatureDetailDao temperatureDetailDao();

    public abstract WatchFaceDao watchFaceDao();

    public abstract WeightDao weightDao();

    public abstract WeightPlanDao weightPlanDao();
}
