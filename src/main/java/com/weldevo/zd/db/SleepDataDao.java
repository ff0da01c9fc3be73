/*
 * Maps SleepData objects to rows of sleepTable, writing them through bindValues and reading them
 * through readEntity in the fourteen-column order createTable declares. Each SleepData row is
 * linked to its SleepDetailData rows by the sleepDetailTimestamp value both tables share. When the
 * base class attaches a loaded entity, attachEntity asks the session's sleep-detail DAO for those
 * rows and stores them if the entity holds none. After an insert, updateKeyAfterInsert writes the
 * new row id into the entity.
 */
package com.weldevo.zd.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cylalia.lib_core.bean.dao.SleepData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "sleepTable", in the form greenDAO generates it. */
public class SleepDataDao extends AbstractDao<SleepData, Long> {

    public static final String TABLENAME = "sleepTable";

    /**
     * Properties of entity SleepData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Positions run 0 to 13 and match createTable's column order and the readEntity offsets.
         * Bind indexes are one higher, so SleepDetailTimestamp at 10 is read at offset + 10 and
         * bound at 11.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AwakeCount = new Property(1, int.class, "awakeCount", false, "awakeCount");
        public final static Property AwakeDuration = new Property(2, int.class, "awakeDuration", false, "awakeDuration");
        public final static Property AwakeTime = new Property(3, String.class, "awakeTime", false, "awakeTime");
        public final static Property DateTimes = new Property(4, String.class, "dateTimes", false, "dateTimes");
        public final static Property DeepSleepDuration = new Property(5, int.class, "deepSleepDuration", false, "deepSleepDuration");
        public final static Property FallSleepTime = new Property(6, String.class, "fallSleepTime", false, "fallSleepTime");
        public final static Property LightSleepDuration = new Property(7, int.class, "lightSleepDuration", false, "lightSleepDuration");
        public final static Property MacAddress = new Property(8, String.class, "macAddress", false, "macAddress");
        public final static Property Mid = new Property(9, int.class, "mid", false, "mid");
        public final static Property SleepDetailTimestamp = new Property(10, long.class, "sleepDetailTimestamp", false, "sleepDetailTimestamp");
        public final static Property Timestamp = new Property(11, long.class, "timestamp", false, "timestamp");
        public final static Property TotalSleepDuration = new Property(12, int.class, "totalSleepDuration", false, "totalSleepDuration");
        public final static Property Upload = new Property(13, boolean.class, "upload", false, "upload");
    }

    /**
     * Needed by attachEntity to reach the sleep-detail DAO; only the two-argument constructor sets
     * it.
     */
    private DaoSession daoSession;

    public SleepDataDao(DaoConfig config) {
        super(config);
    }

    public SleepDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The four String columns (awakeTime, dateTimes, fallSleepTime, macAddress) accept NULL,
        // and each numeric column is NOT NULL. After _id the columns are alphabetical, and
        // Properties, readEntity and both bindValues overloads depend on that exact order.
        db.execSQL("CREATE TABLE " + constraint + "\"sleepTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"awakeCount\" INTEGER NOT NULL ," + // 1: awakeCount
                "\"awakeDuration\" INTEGER NOT NULL ," + // 2: awakeDuration
                "\"awakeTime\" TEXT ," + // 3: awakeTime
                "\"dateTimes\" TEXT ," + // 4: dateTimes
                "\"deepSleepDuration\" INTEGER NOT NULL ," + // 5: deepSleepDuration
                "\"fallSleepTime\" TEXT ," + // 6: fallSleepTime
                "\"lightSleepDuration\" INTEGER NOT NULL ," + // 7: lightSleepDuration
                "\"macAddress\" TEXT ," + // 8: macAddress
                "\"mid\" INTEGER NOT NULL ," + // 9: mid
                "\"sleepDetailTimestamp\" INTEGER NOT NULL ," + // 10: sleepDetailTimestamp
                "\"timestamp\" INTEGER NOT NULL ," + // 11: timestamp
                "\"totalSleepDuration\" INTEGER NOT NULL ," + // 12: totalSleepDuration
                "\"upload\" INTEGER NOT NULL );"); // 13: upload
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite fails if sleepTable is not there.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"sleepTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SleepData entity) {
        // Statements are reused between entities, so bindings are cleared first. Otherwise a null
        // awakeTime, for example, would be written as the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, and SQLite assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAwakeCount());
        stmt.bindLong(3, entity.getAwakeDuration());
        String awakeTime = entity.getAwakeTime();
        if (awakeTime != null) {
            stmt.bindString(4, awakeTime);
        }
        String dateTimes = entity.getDateTimes();
        if (dateTimes != null) {
            stmt.bindString(5, dateTimes);
        }
        stmt.bindLong(6, entity.getDeepSleepDuration());
        String fallSleepTime = entity.getFallSleepTime();
        if (fallSleepTime != null) {
            stmt.bindString(7, fallSleepTime);
        }
        stmt.bindLong(8, entity.getLightSleepDuration());
        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(9, macAddress);
        }
        stmt.bindLong(10, entity.getMid());
        // sleepDetailTimestamp is the value attachEntity uses to find detail rows. Changing it on
        // a stored row changes which detail rows later loads attach.
        stmt.bindLong(11, entity.getSleepDetailTimestamp());
        stmt.bindLong(12, entity.getTimestamp());
        stmt.bindLong(13, entity.getTotalSleepDuration());
        // upload is stored as 1 or 0 and read back as true for any nonzero value.
        stmt.bindLong(14, entity.getUpload() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SleepData entity) {
        // Same bindings for a raw Android SQLiteStatement; the two overloads must stay identical.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAwakeCount());
        stmt.bindLong(3, entity.getAwakeDuration());
        String awakeTime = entity.getAwakeTime();
        if (awakeTime != null) {
            stmt.bindString(4, awakeTime);
        }
        String dateTimes = entity.getDateTimes();
        if (dateTimes != null) {
            stmt.bindString(5, dateTimes);
        }
        stmt.bindLong(6, entity.getDeepSleepDuration());
        String fallSleepTime = entity.getFallSleepTime();
        if (fallSleepTime != null) {
            stmt.bindString(7, fallSleepTime);
        }
        stmt.bindLong(8, entity.getLightSleepDuration());
        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(9, macAddress);
        }
        stmt.bindLong(10, entity.getMid());
        stmt.bindLong(11, entity.getSleepDetailTimestamp());
        stmt.bindLong(12, entity.getTimestamp());
        stmt.bindLong(13, entity.getTotalSleepDuration());
        stmt.bindLong(14, entity.getUpload() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the entity's first column; NULL gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SleepData readEntity(Cursor cursor, int offset) {
        SleepData entity = new SleepData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SleepData entity, int offset) {
        // With offset 0, column n goes to the property at position n: awakeTime from column 3,
        // sleepDetailTimestamp from 10 and upload from 13. Only the String columns are tested for
        // NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAwakeCount(cursor.getInt(offset + 1));
        entity.setAwakeDuration(cursor.getInt(offset + 2));
        entity.setAwakeTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDateTimes(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDeepSleepDuration(cursor.getInt(offset + 5));
        entity.setFallSleepTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLightSleepDuration(cursor.getInt(offset + 7));
        entity.setMacAddress(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMid(cursor.getInt(offset + 9));
        entity.setSleepDetailTimestamp(cursor.getLong(offset + 10));
        entity.setTimestamp(cursor.getLong(offset + 11));
        entity.setTotalSleepDuration(cursor.getInt(offset + 12));
        entity.setUpload(cursor.getShort(offset + 13) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(SleepData entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so the row id returned by the insert is the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SleepData entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SleepData entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class change existing entity objects, such as setting the
        // key after insert.
        return true;
    }

    /**
     * Resolves the to-many relationship sleepDetails (the SleepDetailData rows whose sleepDetailTimestamp is this row's
     * sleepDetailTimestamp) when the entity is loaded; a list the entity already holds is kept.
     */
    @Override
    protected final void attachEntity(SleepData entity) {
        super.attachEntity(entity);
        if (entity.getSleepDetails() == null) {
            // Each attach of an entity without a list costs one query on the detail table. The
            // returned list, even an empty one, stays on the entity, so attaching the same object
            // again does not query again.
            entity.setSleepDetails(daoSession.getSleepDetailDataDao()._querySleepData_SleepDetails(entity.getSleepDetailTimestamp()));
        }
    }

}
