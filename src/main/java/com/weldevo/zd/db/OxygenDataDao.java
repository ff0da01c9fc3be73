/*
 * Maps OxygenData objects to rows of the oxygenTable SQLite table and back for the greenDAO base
 * class. Writes go through either bindValues overload, which fill statement parameters in the
 * column order createTable declares. Reads go through readEntity, which takes the same columns
 * from a cursor starting at a given offset. After an insert, updateKeyAfterInsert copies the new
 * row id into the object. When a loaded entity is attached, the session's OxygenDetailData DAO
 * fills in the detail rows that share its oxygenDetailTimestamp.
 */
package com.weldevo.zd.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cylalia.lib_core.bean.dao.OxygenData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "oxygenTable", in the form greenDAO generates it. */
public class OxygenDataDao extends AbstractDao<OxygenData, Long> {

    public static final String TABLENAME = "oxygenTable";

    /**
     * Properties of entity OxygenData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column position. It equals the offset readEntity
         * adds and is one less than the bind index in bindValues, so Upload at 10 is read at
         * offset + 10 and bound at 11.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mid = new Property(1, int.class, "mid", false, "mid");
        public final static Property OxygenDetailTimestamp = new Property(2, long.class, "oxygenDetailTimestamp", false, "oxygenDetailTimestamp");
        public final static Property MacAddress = new Property(3, String.class, "macAddress", false, "macAddress");
        public final static Property Timestamp = new Property(4, long.class, "timestamp", false, "timestamp");
        public final static Property DateTimes = new Property(5, String.class, "dateTimes", false, "dateTimes");
        public final static Property MaxOxygen = new Property(6, int.class, "maxOxygen", false, "maxOxygen");
        public final static Property MinOxygen = new Property(7, int.class, "minOxygen", false, "minOxygen");
        public final static Property AvgOxygen = new Property(8, int.class, "avgOxygen", false, "avgOxygen");
        public final static Property Oxygen = new Property(9, int.class, "oxygen", false, "oxygen");
        public final static Property Upload = new Property(10, boolean.class, "upload", false, "upload");
    }

    /**
     * Used only by attachEntity to reach the OxygenDetailData DAO; the one-argument constructor
     * does not set it.
     */
    private DaoSession daoSession;

    public OxygenDataDao(DaoConfig config) {
        super(config);
    }

    public OxygenDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns are listed in Properties order. Primitive fields get NOT NULL, while the two
        // String columns accept NULL. Without IF NOT EXISTS, SQLite fails if the table already
        // exists.
        db.execSQL("CREATE TABLE " + constraint + "\"oxygenTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"mid\" INTEGER NOT NULL ," + // 1: mid
                "\"oxygenDetailTimestamp\" INTEGER NOT NULL ," + // 2: oxygenDetailTimestamp
                "\"macAddress\" TEXT ," + // 3: macAddress
                "\"timestamp\" INTEGER NOT NULL ," + // 4: timestamp
                "\"dateTimes\" TEXT ," + // 5: dateTimes
                "\"maxOxygen\" INTEGER NOT NULL ," + // 6: maxOxygen
                "\"minOxygen\" INTEGER NOT NULL ," + // 7: minOxygen
                "\"avgOxygen\" INTEGER NOT NULL ," + // 8: avgOxygen
                "\"oxygen\" INTEGER NOT NULL ," + // 9: oxygen
                "\"upload\" INTEGER NOT NULL );"); // 10: upload
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"oxygenTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OxygenData entity) {
        // Statements are reused across entities, so old bindings are cleared first. Otherwise a
        // null macAddress or dateTimes would keep the previous entity's string instead of becoming
        // NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so SQLite inserts NULL into the INTEGER PRIMARY
        // KEY column and assigns the row id itself.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMid());
        stmt.bindLong(3, entity.getOxygenDetailTimestamp());
        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(4, macAddress);
        }
        stmt.bindLong(5, entity.getTimestamp());
        String dateTimes = entity.getDateTimes();
        if (dateTimes != null) {
            stmt.bindString(6, dateTimes);
        }
        stmt.bindLong(7, entity.getMaxOxygen());
        stmt.bindLong(8, entity.getMinOxygen());
        stmt.bindLong(9, entity.getAvgOxygen());
        stmt.bindLong(10, entity.getOxygen());
        // upload is stored as 1 for true and 0 for false; readEntity turns any nonzero value back
        // into true.
        stmt.bindLong(11, entity.getUpload() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OxygenData entity) {
        // Same bindings as the DatabaseStatement overload, for a raw Android SQLiteStatement. Both
        // must change together, or rows written by one path will differ from the other.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMid());
        stmt.bindLong(3, entity.getOxygenDetailTimestamp());
        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(4, macAddress);
        }
        stmt.bindLong(5, entity.getTimestamp());
        String dateTimes = entity.getDateTimes();
        if (dateTimes != null) {
            stmt.bindString(6, dateTimes);
        }
        stmt.bindLong(7, entity.getMaxOxygen());
        stmt.bindLong(8, entity.getMinOxygen());
        stmt.bindLong(9, entity.getAvgOxygen());
        stmt.bindLong(10, entity.getOxygen());
        stmt.bindLong(11, entity.getUpload() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 is _id; NULL there yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OxygenData readEntity(Cursor cursor, int offset) {
        OxygenData entity = new OxygenData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OxygenData entity, int offset) {
        // offset is the cursor column holding this entity's first column, so with offset 0 oxygen
        // comes from column 9 and upload from column 10. Only the nullable columns are tested with
        // isNull.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.getInt(offset + 1));
        entity.setOxygenDetailTimestamp(cursor.getLong(offset + 2));
        entity.setMacAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimestamp(cursor.getLong(offset + 4));
        entity.setDateTimes(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMaxOxygen(cursor.getInt(offset + 6));
        entity.setMinOxygen(cursor.getInt(offset + 7));
        entity.setAvgOxygen(cursor.getInt(offset + 8));
        entity.setOxygen(cursor.getInt(offset + 9));
        entity.setUpload(cursor.getShort(offset + 10) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(OxygenData entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, it is the row id, so the value SQLite returns for
        // the insert is the entity's key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OxygenData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OxygenData entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class change existing entity objects, as
        // updateKeyAfterInsert and the in-place readEntity do.
        return true;
    }

    /**
     * Resolves the to-many relationship oxygenDetailDataList (the OxygenDetailData rows whose oxygenDetailTimestamp is this row's
     * oxygenDetailTimestamp) when the entity is loaded; a list the entity already holds is kept.
     */
    @Override
    protected final void attachEntity(OxygenData entity) {
        super.attachEntity(entity);
        if (entity.getOxygenDetailDataList() == null) {
            // Each attach of an entity without a list runs one query on oxygenDetailTable. The
            // returned list, even an empty one, stays on the entity, so attaching that object
            // again does not repeat the query.
            entity.setOxygenDetailDataList(daoSession.getOxygenDetailDataDao()._queryOxygenData_OxygenDetailDataList(entity.getOxygenDetailTimestamp()));
        }
    }

}
