/*
 * Ties the database's twenty DAO classes to one schema version. The static methods create or drop
 * every table, and the constructor registers each DAO class so a configuration exists for it.
 * newSession then passes those configurations to a DaoSession, through which the DAOs are used.
 * The nested open helpers create all tables when a database file is first made; the development
 * variant drops and recreates them when the stored version differs from SCHEMA_VERSION. Adding a
 * DAO means adding it to createAllTables, dropAllTables and the constructor alike.
 */
package com.weldevo.zd.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs of the session, creates and drops their tables,
 * in the form greenDAO generates it.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The open helpers and the constructor both pass this number on. When a database file stored
     * under a lower number is opened, the helper's onUpgrade runs, which in DevOpenHelper deletes
     * every row of every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Passing false means any table that already exists makes its CREATE statement fail, so
        // this form suits only an empty database, as in OpenHelper.onCreate.
        AlarmClockDataDao.createTable(db, ifNotExists);
        AppConfigDataDao.createTable(db, ifNotExists);
        BloodDataDao.createTable(db, ifNotExists);
        BloodDetailDataDao.createTable(db, ifNotExists);
        ClockDialDataDao.createTable(db, ifNotExists);
        ContactDataDao.createTable(db, ifNotExists);
        DeviceAdapterDataDao.createTable(db, ifNotExists);
        EcgReportDataDao.createTable(db, ifNotExists);
        HeartDataDao.createTable(db, ifNotExists);
        HeartDetailDataDao.createTable(db, ifNotExists);
        OxygenDataDao.createTable(db, ifNotExists);
        OxygenDetailDataDao.createTable(db, ifNotExists);
        QRCodeDataDao.createTable(db, ifNotExists);
        SleepDataDao.createTable(db, ifNotExists);
        SleepDetailDataDao.createTable(db, ifNotExists);
        SportDetailDataDao.createTable(db, ifNotExists);
        StepDataDao.createTable(db, ifNotExists);
        StepDetailDataDao.createTable(db, ifNotExists);
        TemperatureDataDao.createTable(db, ifNotExists);
        TemperatureDetailDataDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Each drop runs on its own statement. With ifExists false, a table missing from the file
        // makes its DROP fail, while with true missing tables are skipped.
        AlarmClockDataDao.dropTable(db, ifExists);
        AppConfigDataDao.dropTable(db, ifExists);
        BloodDataDao.dropTable(db, ifExists);
        BloodDetailDataDao.dropTable(db, ifExists);
        ClockDialDataDao.dropTable(db, ifExists);
        ContactDataDao.dropTable(db, ifExists);
        DeviceAdapterDataDao.dropTable(db, ifExists);
        EcgReportDataDao.dropTable(db, ifExists);
        HeartDataDao.dropTable(db, ifExists);
        HeartDetailDataDao.dropTable(db, ifExists);
        OxygenDataDao.dropTable(db, ifExists);
        OxygenDetailDataDao.dropTable(db, ifExists);
        QRCodeDataDao.dropTable(db, ifExists);
        SleepDataDao.dropTable(db, ifExists);
        SleepDetailDataDao.dropTable(db, ifExists);
        SportDetailDataDao.dropTable(db, ifExists);
        StepDataDao.dropTable(db, ifExists);
        StepDetailDataDao.dropTable(db, ifExists);
        TemperatureDataDao.dropTable(db, ifExists);
        TemperatureDetailDataDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file, running onCreate for a new file or the dropping
        // onUpgrade for an older version, before the session is built on it.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps a raw Android SQLiteDatabase in greenDAO's StandardDatabase so both constructors
        // end in the same registration code.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // registerDaoClass builds a DaoConfig for each class into daoConfigMap. newSession hands
        // that map to DaoSession, so only classes registered here get a configuration there.
        registerDaoClass(AlarmClockDataDao.class);
        registerDaoClass(AppConfigDataDao.class);
        registerDaoClass(BloodDataDao.class);
        registerDaoClass(BloodDetailDataDao.class);
        registerDaoClass(ClockDialDataDao.class);
        registerDaoClass(ContactDataDao.class);
        registerDaoClass(DeviceAdapterDataDao.class);
        registerDaoClass(EcgReportDataDao.class);
        registerDaoClass(HeartDataDao.class);
        registerDaoClass(HeartDetailDataDao.class);
        registerDaoClass(OxygenDataDao.class);
        registerDaoClass(OxygenDetailDataDao.class);
        registerDaoClass(QRCodeDataDao.class);
        registerDaoClass(SleepDataDao.class);
        registerDaoClass(SleepDetailDataDao.class);
        registerDaoClass(SportDetailDataDao.class);
        registerDaoClass(StepDataDao.class);
        registerDaoClass(StepDetailDataDao.class);
        registerDaoClass(TemperatureDataDao.class);
        registerDaoClass(TemperatureDetailDataDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities by key, so loading the same row twice in one
        // session yields the same object; the overload below lets the caller pick another scope
        // such as None.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Runs only for a database that has no version yet, so ifNotExists is false because no
            // table can exist.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // ifExists is true so tables absent from the old version do not stop the drop.
            // onCreate then rebuilds the whole schema, and rows stored before the upgrade are
            // gone.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
