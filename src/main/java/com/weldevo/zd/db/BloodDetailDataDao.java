/*
 * Maps BloodDetailData objects to rows of bloodDetailTable for greenDAO, with the same column
 * order kept across Properties, createTable, both bindValues overloads and readEntity. Rows hold
 * no foreign key to bloodTable; they are grouped by bloodDetailTimestamp.
 * _queryBloodData_BloodDetails returns the rows with a given value of that column, and
 * BloodDataDao uses it to fill a BloodData entity's bloodDetails list.
 */
package com.weldevo.zd.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cylalia.lib_core.bean.dao.BloodDetailData;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** DAO for table "bloodDetailTable", in the form greenDAO generates it. */
public class BloodDetailDataDao extends AbstractDao<BloodDetailData, Long> {

    public static final String TABLENAME = "bloodDetailTable";

    /**
     * Properties of entity BloodDetailData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The grouping value, stored NOT NULL; a BloodData row and its detail rows share it.
         */
        public final static Property BloodDetailTimestamp = new Property(1, long.class, "bloodDetailTimestamp", false, "bloodDetailTimestamp");
        public final static Property Timestamp = new Property(2, long.class, "timestamp", false, "timestamp");
        public final static Property DateTimes = new Property(3, String.class, "dateTimes", false, "dateTimes");
        public final static Property SBP = new Property(4, int.class, "SBP", false, "SBP");
        public final static Property DBP = new Property(5, int.class, "DBP", false, "DBP");
        public final static Property Upload = new Property(6, boolean.class, "upload", false, "upload");
    }

    /**
     * Built once on first use and reused afterwards; its single parameter, index 0, is the
     * bloodDetailTimestamp to match.
     */
    private Query<BloodDetailData> bloodData_BloodDetailsQuery;

    public BloodDetailDataDao(DaoConfig config) {
        super(config);
    }

    public BloodDetailDataDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the base class; no field keeps it since this DAO resolves no
        // relation itself.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // dateTimes is the only nullable column besides _id; SBP, DBP and upload are NOT NULL,
        // matching the primitive values bindValues always writes.
        db.execSQL("CREATE TABLE " + constraint + "\"bloodDetailTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"bloodDetailTimestamp\" INTEGER NOT NULL ," + // 1: bloodDetailTimestamp
                "\"timestamp\" INTEGER NOT NULL ," + // 2: timestamp
                "\"dateTimes\" TEXT ," + // 3: dateTimes
                "\"SBP\" INTEGER NOT NULL ," + // 4: SBP
                "\"DBP\" INTEGER NOT NULL ," + // 5: DBP
                "\"upload\" INTEGER NOT NULL );"); // 6: upload
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"bloodDetailTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BloodDetailData entity) {
        // Cleared because the statement is reused: a skipped null id or dateTimes must become NULL
        // rather than keep the last entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBloodDetailTimestamp());
        stmt.bindLong(3, entity.getTimestamp());
        String dateTimes = entity.getDateTimes();
        if (dateTimes != null) {
            stmt.bindString(4, dateTimes);
        }
        stmt.bindLong(5, entity.getSBP());
        stmt.bindLong(6, entity.getDBP());
        // upload is stored as 1 or 0 at index 7 (ordinal 6 + 1), and readEntity reads any nonzero
        // value back as true.
        stmt.bindLong(7, entity.getUpload() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BloodDetailData entity) {
        // The Android SQLiteStatement variant; its bindings must stay identical to the overload
        // above.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBloodDetailTimestamp());
        stmt.bindLong(3, entity.getTimestamp());
        String dateTimes = entity.getDateTimes();
        if (dateTimes != null) {
            stmt.bindString(4, dateTimes);
        }
        stmt.bindLong(5, entity.getSBP());
        stmt.bindLong(6, entity.getDBP());
        stmt.bindLong(7, entity.getUpload() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin; a NULL _id gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BloodDetailData readEntity(Cursor cursor, int offset) {
        BloodDetailData entity = new BloodDetailData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BloodDetailData entity, int offset) {
        // Cursor index is offset plus ordinal, e.g. with offset 0 SBP comes from column 4 and DBP
        // from column 5; only _id and dateTimes are checked for NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBloodDetailTimestamp(cursor.getLong(offset + 1));
        entity.setTimestamp(cursor.getLong(offset + 2));
        entity.setDateTimes(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSBP(cursor.getInt(offset + 4));
        entity.setDBP(cursor.getInt(offset + 5));
        entity.setUpload(cursor.getShort(offset + 6) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(BloodDetailData entity, long rowId) {
        // Copies SQLite's new rowid into the entity so it becomes keyed for later updates and
        // deletes.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BloodDetailData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BloodDetailData entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "bloodDetails" to-many relationship of BloodData. */
    public List<BloodDetailData> _queryBloodData_BloodDetails(long bloodDetailTimestamp) {
        // Guards the lazy creation so concurrent first callers end up sharing one stored query.
        synchronized (this) {
            if (bloodData_BloodDetailsQuery == null) {
                QueryBuilder<BloodDetailData> queryBuilder = queryBuilder();
                // eq(null) only reserves the parameter slot while building; the real value is set
                // on each call below.
                queryBuilder.where(Properties.BloodDetailTimestamp.eq(null));
                bloodData_BloodDetailsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own instance of the query, so setting the
        // parameter here does not change another thread's call.
        Query<BloodDetailData> query = bloodData_BloodDetailsQuery.forCurrentThread();
        query.setParameter(0, bloodDetailTimestamp);
        // No ordering is added, so rows come back in the order SQLite returns them; no matching
        // row gives an empty list.
        return query.list();
    }

}
