/*
 * Maps TemperatureData objects to rows of a fifteen-column SQLite table through greenDAO's
 * AbstractDao. bindValues writes each field to a 1-based statement parameter in the column order
 * of createTable, and readEntity reads them back from a cursor at a given offset.
 * updateKeyAfterInsert copies the id SQLite assigns into the entity. attachEntity uses the
 * session's TemperatureDetailDataDao to fill tempDetailData, matching on detailTimestamp rather
 * than on _id.
 */
package com.weldevo.zd.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cylalia.lib_core.bean.dao.TemperatureData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "tempTable", in the form greenDAO generates it. */
public class TemperatureDataDao extends AbstractDao<TemperatureData, Long> {

    /**
     * The same name is also written out in the SQL of createTable and dropTable, so a rename has
     * to change all three.
     */
    public static final String TABLENAME = "tempTable";

    /**
     * Properties of entity TemperatureData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * After Id, the columns follow the alphabetical order of field names, not the order used
         * by the step tables. Positions therefore cannot be copied from those DAOs; for example,
         * Mid has ordinal 9, is read at offset+9 and is bound at parameter 10.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AvgShellTemp = new Property(1, double.class, "avgShellTemp", false, "avgShellTemp");
        public final static Property AvgTemp = new Property(2, double.class, "avgTemp", false, "avgTemp");
        public final static Property BodyTemp = new Property(3, double.class, "bodyTemp", false, "bodyTemp");
        public final static Property DateTimes = new Property(4, String.class, "dateTimes", false, "dateTimes");
        public final static Property DetailTimestamp = new Property(5, long.class, "detailTimestamp", false, "detailTimestamp");
        public final static Property MacAddress = new Property(6, String.class, "macAddress", false, "macAddress");
        public final static Property MaxShellTemp = new Property(7, double.class, "maxShellTemp", false, "maxShellTemp");
        public final static Property MaxTemp = new Property(8, double.class, "maxTemp", false, "maxTemp");
        public final static Property Mid = new Property(9, int.class, "mid", false, "mid");
        public final static Property MinShellTemp = new Property(10, double.class, "minShellTemp", false, "minShellTemp");
        public final static Property MinTemp = new Property(11, double.class, "minTemp", false, "minTemp");
        public final static Property ShellTemp = new Property(12, double.class, "shellTemp", false, "shellTemp");
        public final static Property Timestamp = new Property(13, long.class, "timestamp", false, "timestamp");
        public final static Property Upload = new Property(14, boolean.class, "upload", false, "upload");
    }

    /**
     * Only the two-argument constructor sets this field, and attachEntity needs it to reach the
     * TemperatureDetailDataDao of the same session.
     */
    private DaoSession daoSession;

    public TemperatureDataDao(DaoConfig config) {
        super(config);
    }

    public TemperatureDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists; with
        // false, creating it a second time fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every double, long, int and boolean column is NOT NULL. Only dateTimes and macAddress
        // may hold NULL, matching the String fields that bindValues skips when null.
        db.execSQL("CREATE TABLE " + constraint + "\"tempTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"avgShellTemp\" REAL NOT NULL ," + // 1: avgShellTemp
                "\"avgTemp\" REAL NOT NULL ," + // 2: avgTemp
                "\"bodyTemp\" REAL NOT NULL ," + // 3: bodyTemp
                "\"dateTimes\" TEXT ," + // 4: dateTimes
                "\"detailTimestamp\" INTEGER NOT NULL ," + // 5: detailTimestamp
                "\"macAddress\" TEXT ," + // 6: macAddress
                "\"maxShellTemp\" REAL NOT NULL ," + // 7: maxShellTemp
                "\"maxTemp\" REAL NOT NULL ," + // 8: maxTemp
                "\"mid\" INTEGER NOT NULL ," + // 9: mid
                "\"minShellTemp\" REAL NOT NULL ," + // 10: minShellTemp
                "\"minTemp\" REAL NOT NULL ," + // 11: minTemp
                "\"shellTemp\" REAL NOT NULL ," + // 12: shellTemp
                "\"timestamp\" INTEGER NOT NULL ," + // 13: timestamp
                "\"upload\" INTEGER NOT NULL );"); // 14: upload
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there fails instead of being ignored.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"tempTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TemperatureData entity) {
        // Clearing first sets every parameter to NULL. A skipped id, dateTimes or macAddress then
        // becomes NULL instead of a value left from an earlier entity bound to the same statement.
        stmt.clearBindings();
        Long id = entity.getId();
        // An unbound id lets the AUTOINCREMENT key choose the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindDouble(2, entity.getAvgShellTemp());
        stmt.bindDouble(3, entity.getAvgTemp());
        stmt.bindDouble(4, entity.getBodyTemp());
        String dateTimes = entity.getDateTimes();
        if (dateTimes != null) {
            stmt.bindString(5, dateTimes);
        }
        // detailTimestamp is the value attachEntity passes on to find this row's detail rows.
        stmt.bindLong(6, entity.getDetailTimestamp());
        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(7, macAddress);
        }
        stmt.bindDouble(8, entity.getMaxShellTemp());
        stmt.bindDouble(9, entity.getMaxTemp());
        // mid is widened to long for binding and read back with getInt at offset+9.
        stmt.bindLong(10, entity.getMid());
        stmt.bindDouble(11, entity.getMinShellTemp());
        stmt.bindDouble(12, entity.getMinTemp());
        stmt.bindDouble(13, entity.getShellTemp());
        stmt.bindLong(14, entity.getTimestamp());
        // true is stored as 1 and false as 0; readEntity turns any nonzero value into true.
        stmt.bindLong(15, entity.getUpload() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TemperatureData entity) {
        // Same fifteen bindings as the DatabaseStatement overload. Both must change together, or
        // one write path stores values in the wrong columns.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindDouble(2, entity.getAvgShellTemp());
        stmt.bindDouble(3, entity.getAvgTemp());
        stmt.bindDouble(4, entity.getBodyTemp());
        String dateTimes = entity.getDateTimes();
        if (dateTimes != null) {
            stmt.bindString(5, dateTimes);
        }
        stmt.bindLong(6, entity.getDetailTimestamp());
        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(7, macAddress);
        }
        stmt.bindDouble(8, entity.getMaxShellTemp());
        stmt.bindDouble(9, entity.getMaxTemp());
        stmt.bindLong(10, entity.getMid());
        stmt.bindDouble(11, entity.getMinShellTemp());
        stmt.bindDouble(12, entity.getMinTemp());
        stmt.bindDouble(13, entity.getShellTemp());
        stmt.bindLong(14, entity.getTimestamp());
        stmt.bindLong(15, entity.getUpload() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, starting at offset; a NULL _id gives null
        // instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TemperatureData readEntity(Cursor cursor, int offset) {
        TemperatureData entity = new TemperatureData();
        readEntity(cursor, entity, offset);
        // Delegates to the three-argument overload so the column-to-field mapping is written only
        // once.
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TemperatureData entity, int offset) {
        // Each cursor index is offset plus the Properties ordinal. Only the nullable TEXT columns
        // and _id are checked with isNull; NOT NULL columns are read directly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAvgShellTemp(cursor.getDouble(offset + 1));
        entity.setAvgTemp(cursor.getDouble(offset + 2));
        entity.setBodyTemp(cursor.getDouble(offset + 3));
        entity.setDateTimes(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDetailTimestamp(cursor.getLong(offset + 5));
        entity.setMacAddress(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMaxShellTemp(cursor.getDouble(offset + 7));
        entity.setMaxTemp(cursor.getDouble(offset + 8));
        entity.setMid(cursor.getInt(offset + 9));
        entity.setMinShellTemp(cursor.getDouble(offset + 10));
        entity.setMinTemp(cursor.getDouble(offset + 11));
        entity.setShellTemp(cursor.getDouble(offset + 12));
        entity.setTimestamp(cursor.getLong(offset + 13));
        entity.setUpload(cursor.getShort(offset + 14) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(TemperatureData entity, long rowId) {
        // rowId is the id SQLite assigned on insert; keeping it in the entity lets later update
        // and delete calls find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TemperatureData entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TemperatureData entity) {
        // Reads entity directly, so callers must pass a non-null entity; a new TemperatureData
        // without an id gives false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write the new row id back through
        // updateKeyAfterInsert after an insert.
        return true;
    }

    /**
     * Resolves the to-many relationship tempDetailData (the TemperatureDetailData rows whose detailTimestamp is this row's
     * detailTimestamp) when the entity is loaded; a list the entity already holds is kept.
     */
    @Override
    protected final void attachEntity(TemperatureData entity) {
        super.attachEntity(entity);
        // For example, an entity with detailTimestamp 5000 is given the detail rows found for 5000
        // by TemperatureDetailDataDao.
        if (entity.getTempDetailData() == null) {
            entity.setTempDetailData(daoSession.getTemperatureDetailDataDao()._queryTemperatureData_TempDetailData(entity.getDetailTimestamp()));
        }
    }

}
