/*
 * Maps HeartData objects to rows of heartTable through greenDAO's AbstractDao. createTable and
 * dropTable manage the table itself. The two bindValues overloads write an entity's fields into
 * statement parameters, and readEntity reads a row back from a cursor at a given offset. The key
 * methods tie the _id column to the entity's id, both after insert and for later lookups. When an
 * entity is attached, its heartDetails list is filled through the session's HeartDetailData DAO,
 * matched on detailTimestamp. Column order in createTable, Property ordinals, bind indices and
 * cursor offsets must stay aligned.
 */
package com.weldevo.zd.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cylalia.lib_core.bean.dao.HeartData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "heartTable", in the form greenDAO generates it. */
public class HeartDataDao extends AbstractDao<HeartData, Long> {

    /**
     * createTable and dropTable write this name out literally instead of using this constant, so a
     * rename has to change all three places.
     */
    public static final String TABLENAME = "heartTable";

    /**
     * Properties of entity HeartData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 10 follow the column order in createTable and the cursor offsets in
         * readEntity. Id is the only primary key, and it is stored in column _id rather than id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AvgHeart = new Property(1, int.class, "avgHeart", false, "avgHeart");
        public final static Property DateTimes = new Property(2, String.class, "dateTimes", false, "dateTimes");
        public final static Property DetailTimestamp = new Property(3, long.class, "detailTimestamp", false, "detailTimestamp");
        public final static Property HeartRate = new Property(4, int.class, "heartRate", false, "heartRate");
        public final static Property MacAddress = new Property(5, String.class, "macAddress", false, "macAddress");
        public final static Property MaxHeart = new Property(6, int.class, "maxHeart", false, "maxHeart");
        public final static Property Mid = new Property(7, int.class, "mid", false, "mid");
        public final static Property MinHeart = new Property(8, int.class, "minHeart", false, "minHeart");
        public final static Property Timestamp = new Property(9, long.class, "timestamp", false, "timestamp");
        public final static Property Upload = new Property(10, boolean.class, "upload", false, "upload");
    }

    /**
     * Only the two-argument constructor sets this field, and attachEntity uses it to reach the
     * HeartDetailData DAO.
     */
    private DaoSession daoSession;

    public HeartDataDao(DaoConfig config) {
        super(config);
    }

    public HeartDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, an existing heartTable and its rows are left as they are. When
        // it is false, creating a table that already exists raises an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"heartTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"avgHeart\" INTEGER NOT NULL ," + // 1: avgHeart
                "\"dateTimes\" TEXT ," + // 2: dateTimes
                "\"detailTimestamp\" INTEGER NOT NULL ," + // 3: detailTimestamp
                "\"heartRate\" INTEGER NOT NULL ," + // 4: heartRate
                "\"macAddress\" TEXT ," + // 5: macAddress
                "\"maxHeart\" INTEGER NOT NULL ," + // 6: maxHeart
                "\"mid\" INTEGER NOT NULL ," + // 7: mid
                "\"minHeart\" INTEGER NOT NULL ," + // 8: minHeart
                "\"timestamp\" INTEGER NOT NULL ," + // 9: timestamp
                "\"upload\" INTEGER NOT NULL );"); // 10: upload
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"heartTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HeartData entity) {
        // Statements are reused from row to row. Clearing first makes each skipped parameter (a
        // null id, dateTimes or macAddress) bind as NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id NULL, so SQLite's AUTOINCREMENT picks the row id, which
        // updateKeyAfterInsert then writes back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indices are 1-based, one above each Property ordinal. For example, avgHeart has
        // ordinal 1 and binds at 2, and upload has ordinal 10 and binds at 11.
        stmt.bindLong(2, entity.getAvgHeart());
        String dateTimes = entity.getDateTimes();
        if (dateTimes != null) {
            stmt.bindString(3, dateTimes);
        }
        stmt.bindLong(4, entity.getDetailTimestamp());
        stmt.bindLong(5, entity.getHeartRate());
        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(6, macAddress);
        }
        stmt.bindLong(7, entity.getMaxHeart());
        stmt.bindLong(8, entity.getMid());
        stmt.bindLong(9, entity.getMinHeart());
        stmt.bindLong(10, entity.getTimestamp());
        // The boolean is stored as INTEGER: true binds 1 and false binds 0. This matches the
        // getShort != 0 test in readEntity.
        stmt.bindLong(11, entity.getUpload() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HeartData entity) {
        // These are the same bindings as the DatabaseStatement overload, used on the plain Android
        // SQLiteStatement path. Any column change must be made in both overloads.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAvgHeart());
        String dateTimes = entity.getDateTimes();
        if (dateTimes != null) {
            stmt.bindString(3, dateTimes);
        }
        stmt.bindLong(4, entity.getDetailTimestamp());
        stmt.bindLong(5, entity.getHeartRate());
        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(6, macAddress);
        }
        stmt.bindLong(7, entity.getMaxHeart());
        stmt.bindLong(8, entity.getMid());
        stmt.bindLong(9, entity.getMinHeart());
        stmt.bindLong(10, entity.getTimestamp());
        stmt.bindLong(11, entity.getUpload() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so with offset 0 the key
        // is read from column 0. A NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HeartData readEntity(Cursor cursor, int offset) {
        HeartData entity = new HeartData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HeartData entity, int offset) {
        // Each column is read at offset plus its Property ordinal. The nullable columns (id,
        // dateTimes, macAddress) are checked with isNull first; the NOT NULL columns are read
        // directly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAvgHeart(cursor.getInt(offset + 1));
        entity.setDateTimes(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDetailTimestamp(cursor.getLong(offset + 3));
        entity.setHeartRate(cursor.getInt(offset + 4));
        entity.setMacAddress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMaxHeart(cursor.getInt(offset + 6));
        entity.setMid(cursor.getInt(offset + 7));
        entity.setMinHeart(cursor.getInt(offset + 8));
        entity.setTimestamp(cursor.getLong(offset + 9));
        // Any non-zero stored value reads as true, so a stored 1 gives upload true and a stored 0
        // gives false.
        entity.setUpload(cursor.getShort(offset + 10) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(HeartData entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Storing it in the entity lets later updates
        // and deletes find the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HeartData entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HeartData entity) {
        // Unlike getKey, this requires a non-null entity. An entity with a null id counts as not
        // yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Resolves the to-many relationship heartDetails (the HeartDetailData rows whose detailTimestamp is this row's
     * detailTimestamp) when the entity is loaded; a list the entity already holds is kept.
     */
    @Override
    protected final void attachEntity(HeartData entity) {
        super.attachEntity(entity);
        if (entity.getHeartDetails() == null) {
            // The lookup runs only while the list is still null, so a list already set on the
            // entity is never replaced. It needs the daoSession from the two-argument constructor.
            entity.setHeartDetails(daoSession.getHeartDetailDataDao()._queryHeartData_HeartDetails(entity.getDetailTimestamp()));
        }
    }

}
