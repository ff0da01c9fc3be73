/*
 * Maps AlarmClockData objects to rows of alarmClockTable for greenDAO's AbstractDao, which calls
 * these methods when it inserts, updates, loads and keys entities. Properties fixes each field's
 * ordinal and column name, createTable declares the same nine columns in that order, bindValues
 * fills statement parameters 1 to 9 from them, and readEntity reads cursor columns offset + 0 to
 * offset + 8 back. These lists have to stay in step, or values land in the wrong fields. The row
 * id is the key: it is null before the first insert and is set from the new row id afterwards.
 */
package com.weldevo.zd.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cylalia.lib_core.bean.dao.AlarmClockData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "alarmClockTable", in the form greenDAO generates it. */
public class AlarmClockDataDao extends AbstractDao<AlarmClockData, Long> {

    public static final String TABLENAME = "alarmClockTable";

    /**
     * Properties of entity AlarmClockData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is stored in _id. It is a Long so that an entity not yet saved can have no id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Field and column names are identical for every property except id, which maps to _id.
         */
        public final static Property Alarm_time = new Property(1, String.class, "alarm_time", false, "alarm_time");
        public final static Property Cycle = new Property(2, String.class, "cycle", false, "cycle");
        public final static Property Mac = new Property(3, String.class, "mac", false, "mac");
        /**
         * mid is the only primitive field, hence its NOT NULL column and its unconditional bind
         * and read.
         */
        public final static Property Mid = new Property(4, int.class, "mid", false, "mid");
        public final static Property Remind = new Property(5, String.class, "remind", false, "remind");
        public final static Property Time = new Property(6, String.class, "time", false, "time");
        public final static Property Type = new Property(7, String.class, "type", false, "type");
        public final static Property Upload = new Property(8, String.class, "upload", false, "upload");
    }

    public AlarmClockDataDao(DaoConfig config) {
        super(config);
    }

    public AlarmClockDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "alarmClockTable"
        // (...), so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"alarmClockTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"alarm_time\" TEXT ," + // 1: alarm_time
                "\"cycle\" TEXT ," + // 2: cycle
                "\"mac\" TEXT ," + // 3: mac
                "\"mid\" INTEGER NOT NULL ," + // 4: mid
                "\"remind\" TEXT ," + // 5: remind
                "\"time\" TEXT ," + // 6: time
                "\"type\" TEXT ," + // 7: type
                "\"upload\" TEXT );"); // 8: upload
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes the database report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"alarmClockTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AlarmClockData entity) {
        // A reused statement keeps its earlier values, so they are cleared first. A null field
        // below is then left unbound, and SQLite stores an unbound parameter as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, so the AUTOINCREMENT column assigns a new id
            // on insert.
            stmt.bindLong(1, id);
        }
        String alarm_time = entity.getAlarm_time();
        if (alarm_time != null) {
            stmt.bindString(2, alarm_time);
        }
        String cycle = entity.getCycle();
        if (cycle != null) {
            stmt.bindString(3, cycle);
        }
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(4, mac);
        }
        stmt.bindLong(5, entity.getMid());
        String remind = entity.getRemind();
        if (remind != null) {
            stmt.bindString(6, remind);
        }
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(7, time);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(8, type);
        }
        String upload = entity.getUpload();
        if (upload != null) {
            stmt.bindString(9, upload);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AlarmClockData entity) {
        // Performs the same bindings as the DatabaseStatement overload, for the path that uses
        // Android's SQLiteStatement. Change both together, or rows would differ by path.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String alarm_time = entity.getAlarm_time();
        if (alarm_time != null) {
            stmt.bindString(2, alarm_time);
        }
        String cycle = entity.getCycle();
        if (cycle != null) {
            stmt.bindString(3, cycle);
        }
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(4, mac);
        }
        stmt.bindLong(5, entity.getMid());
        String remind = entity.getRemind();
        if (remind != null) {
            stmt.bindString(6, remind);
        }
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(7, time);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(8, type);
        }
        String upload = entity.getUpload();
        if (upload != null) {
            stmt.bindString(9, upload);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key is read at
        // offset + 0; with offset 0 that is the _id column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AlarmClockData readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity and delegates to the three-argument readEntity, so the column
        // mapping lives in one place.
        AlarmClockData entity = new AlarmClockData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AlarmClockData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlarm_time(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCycle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMac(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // There is no isNull check here because the mid column is declared NOT NULL.
        entity.setMid(cursor.getInt(offset + 4));
        entity.setRemind(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUpload(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(AlarmClockData entity, long rowId) {
        // Writes the generated row id back into the entity, so later updates and deletes of the
        // same object find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AlarmClockData entity) {
        // Returns null for a null entity, whereas hasKey expects a non-null entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AlarmClockData entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update stored alarm rows through this DAO.
        return true;
    }

}
