/*
 * Maps BloodData objects to rows of the SQLite table bloodTable and back for greenDAO's
 * AbstractDao, which runs the statements and calls these hooks. Properties fixes each column's
 * ordinal. createTable, both bindValues overloads (bind index = ordinal + 1) and readEntity
 * (cursor index = offset + ordinal) repeat that order, so a column added or moved must change in
 * all four. The nullable _id is filled in by SQLite on insert and copied back through
 * updateKeyAfterInsert. When an entity is attached, its bloodDetails list is filled through the
 * session's BloodDetailDataDao, matched on bloodDetailTimestamp.
 */
package com.weldevo.zd.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cylalia.lib_core.bean.dao.BloodData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "bloodTable", in the form greenDAO generates it. */
public class BloodDataDao extends AbstractDao<BloodData, Long> {

    public static final String TABLENAME = "bloodTable";

    /**
     * Properties of entity BloodData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only primary-key property; the Java name id maps to the column _id,
         * and the Long type lets null mean not yet inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mid = new Property(1, int.class, "mid", false, "mid");
        public final static Property BloodDetailTimestamp = new Property(2, long.class, "bloodDetailTimestamp", false, "bloodDetailTimestamp");
        public final static Property DateTimes = new Property(3, String.class, "dateTimes", false, "dateTimes");
        public final static Property MacAddress = new Property(4, String.class, "macAddress", false, "macAddress");
        public final static Property Timestamp = new Property(5, long.class, "timestamp", false, "timestamp");
        public final static Property MaxSBP = new Property(6, int.class, "maxSBP", false, "maxSBP");
        public final static Property MinSBP = new Property(7, int.class, "minSBP", false, "minSBP");
        public final static Property AvgSBP = new Property(8, int.class, "avgSBP", false, "avgSBP");
        public final static Property MaxDBP = new Property(9, int.class, "maxDBP", false, "maxDBP");
        public final static Property MinDBP = new Property(10, int.class, "minDBP", false, "minDBP");
        public final static Property AvgDBP = new Property(11, int.class, "avgDBP", false, "avgDBP");
        /**
         * Stored as INTEGER 1 or 0 because SQLite has no boolean type; readEntity turns any
         * nonzero value back into true.
         */
        public final static Property Upload = new Property(12, boolean.class, "upload", false, "upload");
    }

    /**
     * Set only by the two-argument constructor; attachEntity reads it to reach BloodDetailDataDao,
     * so resolving the details needs a DAO built with a session.
     */
    private DaoSession daoSession;

    public BloodDataDao(DaoConfig config) {
        super(config);
    }

    public BloodDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, CREATE TABLE fails when bloodTable already exists; with true the
        // existing table is left as it is.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is AUTOINCREMENT, so a NULL bound on insert gets a fresh id that is never one of a
        // deleted row; only _id, dateTimes and macAddress may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"bloodTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"mid\" INTEGER NOT NULL ," + // 1: mid
                "\"bloodDetailTimestamp\" INTEGER NOT NULL ," + // 2: bloodDetailTimestamp
                "\"dateTimes\" TEXT ," + // 3: dateTimes
                "\"macAddress\" TEXT ," + // 4: macAddress
                "\"timestamp\" INTEGER NOT NULL ," + // 5: timestamp
                "\"maxSBP\" INTEGER NOT NULL ," + // 6: maxSBP
                "\"minSBP\" INTEGER NOT NULL ," + // 7: minSBP
                "\"avgSBP\" INTEGER NOT NULL ," + // 8: avgSBP
                "\"maxDBP\" INTEGER NOT NULL ," + // 9: maxDBP
                "\"minDBP\" INTEGER NOT NULL ," + // 10: minDBP
                "\"avgDBP\" INTEGER NOT NULL ," + // 11: avgDBP
                "\"upload\" INTEGER NOT NULL );"); // 12: upload
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"bloodTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BloodData entity) {
        // The statement is reused across entities, so old values are cleared first; otherwise a
        // null id, dateTimes or macAddress, which is not bound below, would keep the previous
        // entity's value instead of becoming NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // Leaving index 1 unbound inserts NULL, so an unsaved entity gets the next AUTOINCREMENT
        // value.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMid());
        stmt.bindLong(3, entity.getBloodDetailTimestamp());
        String dateTimes = entity.getDateTimes();
        if (dateTimes != null) {
            stmt.bindString(4, dateTimes);
        }
        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(5, macAddress);
        }
        stmt.bindLong(6, entity.getTimestamp());
        stmt.bindLong(7, entity.getMaxSBP());
        stmt.bindLong(8, entity.getMinSBP());
        stmt.bindLong(9, entity.getAvgSBP());
        stmt.bindLong(10, entity.getMaxDBP());
        stmt.bindLong(11, entity.getMinDBP());
        stmt.bindLong(12, entity.getAvgDBP());
        // For example upload true binds 1L at index 13, which is ordinal 12 plus one.
        stmt.bindLong(13, entity.getUpload() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BloodData entity) {
        // Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement; both
        // must list the same indexes.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMid());
        stmt.bindLong(3, entity.getBloodDetailTimestamp());
        String dateTimes = entity.getDateTimes();
        if (dateTimes != null) {
            stmt.bindString(4, dateTimes);
        }
        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(5, macAddress);
        }
        stmt.bindLong(6, entity.getTimestamp());
        stmt.bindLong(7, entity.getMaxSBP());
        stmt.bindLong(8, entity.getMinSBP());
        stmt.bindLong(9, entity.getAvgSBP());
        stmt.bindLong(10, entity.getMaxDBP());
        stmt.bindLong(11, entity.getMinDBP());
        stmt.bindLong(12, entity.getAvgDBP());
        stmt.bindLong(13, entity.getUpload() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first cursor column of this entity, 0 for a single-table query and higher
        // when its columns follow another table's in a joined row; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BloodData readEntity(Cursor cursor, int offset) {
        BloodData entity = new BloodData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BloodData entity, int offset) {
        // Each value is read at offset plus its ordinal, e.g. with offset 7 mid comes from column
        // 8 and avgDBP from column 18; only the nullable columns are checked with isNull.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.getInt(offset + 1));
        entity.setBloodDetailTimestamp(cursor.getLong(offset + 2));
        entity.setDateTimes(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMacAddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTimestamp(cursor.getLong(offset + 5));
        entity.setMaxSBP(cursor.getInt(offset + 6));
        entity.setMinSBP(cursor.getInt(offset + 7));
        entity.setAvgSBP(cursor.getInt(offset + 8));
        entity.setMaxDBP(cursor.getInt(offset + 9));
        entity.setMinDBP(cursor.getInt(offset + 10));
        entity.setAvgDBP(cursor.getInt(offset + 11));
        entity.setUpload(cursor.getShort(offset + 12) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(BloodData entity, long rowId) {
        // Writes SQLite's assigned rowid back into the entity so later updates and deletes by key
        // address the new row; the returned value is the key the base class uses.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BloodData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BloodData entity) {
        // An entity counts as keyed once id is set, which holds after updateKeyAfterInsert or
        // after readEntity read a non-NULL _id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Resolves the to-many relationship bloodDetails (the BloodDetailData rows whose bloodDetailTimestamp is this row's
     * bloodDetailTimestamp) when the entity is loaded; a list the entity already holds is kept.
     */
    @Override
    protected final void attachEntity(BloodData entity) {
        super.attachEntity(entity);
        // An entity whose list is already set runs no query; the match is on bloodDetailTimestamp,
        // not _id, so two BloodData rows sharing a bloodDetailTimestamp receive the same detail
        // rows.
        if (entity.getBloodDetails() == null) {
            entity.setBloodDetails(daoSession.getBloodDetailDataDao()._queryBloodData_BloodDetails(entity.getBloodDetailTimestamp()));
        }
    }

}
