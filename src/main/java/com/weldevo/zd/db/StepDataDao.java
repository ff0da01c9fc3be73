/*
 * Maps StepData objects to rows of a SQLite table through greenDAO's AbstractDao, which calls the
 * overrides here whenever it writes or reads a row. Writes go through bindValues, which puts each
 * field into a 1-based statement parameter in the column order that createTable declares and
 * Properties numbers. Reads go through readEntity, which takes the same order from a cursor
 * starting at a given offset. After an insert, updateKeyAfterInsert stores the new row id in the
 * entity. attachEntity fills the stepDetails list through StepDetailDataDao, matching rows on
 * stepDetailTimestamp rather than on _id.
 */
package com.weldevo.zd.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cylalia.lib_core.bean.dao.StepData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "stepTable", in the form greenDAO generates it. */
public class StepDataDao extends AbstractDao<StepData, Long> {

    /**
     * The same name is also written out in the SQL of createTable and dropTable, so a rename has
     * to change all three.
     */
    public static final String TABLENAME = "stepTable";

    /**
     * Properties of entity StepData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property ordinal is the column's position in the table and in the cursor, and
         * bindValues uses ordinal plus one as the parameter index; for example, TotalStep has
         * ordinal 5, is read at offset+5 and is bound at 6. Only Id is the primary key, and it
         * maps to the column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Timestamp = new Property(1, long.class, "timestamp", false, "timestamp");
        public final static Property DateTimes = new Property(2, String.class, "dateTimes", false, "dateTimes");
        public final static Property Mid = new Property(3, int.class, "mid", false, "mid");
        public final static Property MacAddress = new Property(4, String.class, "macAddress", false, "macAddress");
        public final static Property TotalStep = new Property(5, int.class, "totalStep", false, "totalStep");
        public final static Property TotalCalorie = new Property(6, double.class, "totalCalorie", false, "totalCalorie");
        public final static Property TotalDistance = new Property(7, double.class, "totalDistance", false, "totalDistance");
        public final static Property StepDetailTimestamp = new Property(8, long.class, "stepDetailTimestamp", false, "stepDetailTimestamp");
        public final static Property DeviceType = new Property(9, int.class, "deviceType", false, "deviceType");
        public final static Property Upload = new Property(10, boolean.class, "upload", false, "upload");
    }

    /**
     * Only the two-argument constructor sets this field, and attachEntity reads it to reach the
     * StepDetailDataDao of the same session.
     */
    private DaoSession daoSession;

    public StepDataDao(DaoConfig config) {
        super(config);
    }

    public StepDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing on a database that already has the
        // table; with false, it fails there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns for primitive fields are NOT NULL. dateTimes and macAddress lack that constraint
        // because bindValues leaves them unbound when the String is null; AUTOINCREMENT lets
        // SQLite assign _id when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"stepTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"timestamp\" INTEGER NOT NULL ," + // 1: timestamp
                "\"dateTimes\" TEXT ," + // 2: dateTimes
                "\"mid\" INTEGER NOT NULL ," + // 3: mid
                "\"macAddress\" TEXT ," + // 4: macAddress
                "\"totalStep\" INTEGER NOT NULL ," + // 5: totalStep
                "\"totalCalorie\" REAL NOT NULL ," + // 6: totalCalorie
                "\"totalDistance\" REAL NOT NULL ," + // 7: totalDistance
                "\"stepDetailTimestamp\" INTEGER NOT NULL ," + // 8: stepDetailTimestamp
                "\"deviceType\" INTEGER NOT NULL ," + // 9: deviceType
                "\"upload\" INTEGER NOT NULL );"); // 10: upload
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"stepTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StepData entity) {
        // Clearing first resets every parameter to NULL. When id, dateTimes or macAddress is null
        // and skipped below, its column then gets NULL instead of a value left from an earlier
        // entity bound to the same statement.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id stays unbound, so SQLite assigns the row id on insert and updateKeyAfterInsert
        // later copies it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTimestamp());
        String dateTimes = entity.getDateTimes();
        if (dateTimes != null) {
            stmt.bindString(3, dateTimes);
        }
        stmt.bindLong(4, entity.getMid());
        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(5, macAddress);
        }
        stmt.bindLong(6, entity.getTotalStep());
        stmt.bindDouble(7, entity.getTotalCalorie());
        stmt.bindDouble(8, entity.getTotalDistance());
        stmt.bindLong(9, entity.getStepDetailTimestamp());
        stmt.bindLong(10, entity.getDeviceType());
        // Booleans are stored as 1 or 0 in the INTEGER column; readEntity treats any nonzero value
        // as true.
        stmt.bindLong(11, entity.getUpload() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StepData entity) {
        // Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement. The
        // two must keep identical indexes, or one write path puts fields into the wrong columns.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTimestamp());
        String dateTimes = entity.getDateTimes();
        if (dateTimes != null) {
            stmt.bindString(3, dateTimes);
        }
        stmt.bindLong(4, entity.getMid());
        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(5, macAddress);
        }
        stmt.bindLong(6, entity.getTotalStep());
        stmt.bindDouble(7, entity.getTotalCalorie());
        stmt.bindDouble(8, entity.getTotalDistance());
        stmt.bindLong(9, entity.getStepDetailTimestamp());
        stmt.bindLong(10, entity.getDeviceType());
        stmt.bindLong(11, entity.getUpload() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and _id is the first of
        // them; a NULL _id gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StepData readEntity(Cursor cursor, int offset) {
        StepData entity = new StepData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StepData entity, int offset) {
        // Nullable columns are checked with isNull so they come back as null rather than as a
        // default. NOT NULL columns are read directly at offset plus their Properties ordinal.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimestamp(cursor.getLong(offset + 1));
        entity.setDateTimes(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMid(cursor.getInt(offset + 3));
        entity.setMacAddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTotalStep(cursor.getInt(offset + 5));
        entity.setTotalCalorie(cursor.getDouble(offset + 6));
        entity.setTotalDistance(cursor.getDouble(offset + 7));
        entity.setStepDetailTimestamp(cursor.getLong(offset + 8));
        entity.setDeviceType(cursor.getInt(offset + 9));
        entity.setUpload(cursor.getShort(offset + 10) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(StepData entity, long rowId) {
        // rowId is the id SQLite assigned on insert; storing it in the entity lets later update
        // and delete calls find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StepData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StepData entity) {
        // Unlike getKey, this reads entity directly, so callers must pass a non-null entity; a new
        // StepData without an id gives false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write the inserted row id back into the entity
        // through updateKeyAfterInsert.
        return true;
    }

    /**
     * Resolves the to-many relationship stepDetails (the StepDetailData rows whose stepDetailTimestamp is this row's
     * stepDetailTimestamp) when the entity is loaded; a list the entity already holds is kept.
     */
    @Override
    protected final void attachEntity(StepData entity) {
        super.attachEntity(entity);
        // For example, an entity with stepDetailTimestamp 1000 receives every detail row whose
        // stepDetailTimestamp is 1000, or an empty list when none match.
        if (entity.getStepDetails() == null) {
            entity.setStepDetails(daoSession.getStepDetailDataDao()._queryStepData_StepDetails(entity.getStepDetailTimestamp()));
        }
    }

}
