/*
 * Maps HeartDetailData objects to rows of heartDetailTable through greenDAO's AbstractDao. Schema
 * creation, statement binding, cursor reading and key handling follow the same pattern as the
 * HeartData DAO. Bind indices are the Property ordinals plus one, and cursor offsets are the
 * ordinals themselves. _queryHeartData_HeartDetails serves HeartData's heartDetails relationship.
 * It returns every detail row whose detailTimestamp equals the value passed in, using one compiled
 * query that is reused with a new parameter on each call.
 */
package com.weldevo.zd.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cylalia.lib_core.bean.dao.HeartDetailData;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** DAO for table "heartDetailTable", in the form greenDAO generates it. */
public class HeartDetailDataDao extends AbstractDao<HeartDetailData, Long> {

    public static final String TABLENAME = "heartDetailTable";

    /**
     * Properties of entity HeartDetailData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * This is the column that HeartData's heartDetails lookup filters on. The relation relies
         * on these values matching HeartData.detailTimestamp.
         */
        public final static Property DetailTimestamp = new Property(1, long.class, "detailTimestamp", false, "detailTimestamp");
        public final static Property Timestamp = new Property(2, long.class, "timestamp", false, "timestamp");
        public final static Property DateTimes = new Property(3, String.class, "dateTimes", false, "dateTimes");
        public final static Property Heart = new Property(4, int.class, "heart", false, "heart");
        public final static Property Upload = new Property(5, boolean.class, "upload", false, "upload");
        public final static Property Status = new Property(6, int.class, "status", false, "status");
    }

    /**
     * The query is built on the first _queryHeartData_HeartDetails call and reused after that. It
     * is read and written under synchronized(this).
     */
    private Query<HeartDetailData> heartData_HeartDetailsQuery;

    public HeartDetailDataDao(DaoConfig config) {
        super(config);
    }

    public HeartDetailDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // When ifNotExists is true, an existing heartDetailTable and its rows are left as they
        // are. When it is false, creating a table that already exists raises an SQL error.
        db.execSQL("CREATE TABLE " + constraint + "\"heartDetailTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"detailTimestamp\" INTEGER NOT NULL ," + // 1: detailTimestamp
                "\"timestamp\" INTEGER NOT NULL ," + // 2: timestamp
                "\"dateTimes\" TEXT ," + // 3: dateTimes
                "\"heart\" INTEGER NOT NULL ," + // 4: heart
                "\"upload\" INTEGER NOT NULL ," + // 5: upload
                "\"status\" INTEGER NOT NULL );"); // 6: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"heartDetailTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HeartDetailData entity) {
        // Clearing stale bindings first makes a skipped null id or dateTimes bind as NULL rather
        // than a value left from the previous row.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id NULL, so AUTOINCREMENT assigns the row id, which
        // updateKeyAfterInsert then writes back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Each index is the column's ordinal plus one. For example, detailTimestamp has ordinal 1
        // and binds at 2, and status has ordinal 6 and binds at 7.
        stmt.bindLong(2, entity.getDetailTimestamp());
        stmt.bindLong(3, entity.getTimestamp());
        String dateTimes = entity.getDateTimes();
        if (dateTimes != null) {
            stmt.bindString(4, dateTimes);
        }
        stmt.bindLong(5, entity.getHeart());
        // upload is stored as 1 for true and 0 for false.
        stmt.bindLong(6, entity.getUpload() ? 1L : 0L);
        stmt.bindLong(7, entity.getStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HeartDetailData entity) {
        // These are the same bindings as the DatabaseStatement overload. A column change must be
        // made in both overloads.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDetailTimestamp());
        stmt.bindLong(3, entity.getTimestamp());
        String dateTimes = entity.getDateTimes();
        if (dateTimes != null) {
            stmt.bindString(4, dateTimes);
        }
        stmt.bindLong(5, entity.getHeart());
        stmt.bindLong(6, entity.getUpload() ? 1L : 0L);
        stmt.bindLong(7, entity.getStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. A NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HeartDetailData readEntity(Cursor cursor, int offset) {
        HeartDetailData entity = new HeartDetailData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HeartDetailData entity, int offset) {
        // Each column is read at offset plus its ordinal. Only id and dateTimes are nullable, so
        // only they are checked with isNull.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDetailTimestamp(cursor.getLong(offset + 1));
        entity.setTimestamp(cursor.getLong(offset + 2));
        entity.setDateTimes(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHeart(cursor.getInt(offset + 4));
        // Any non-zero stored value reads as true.
        entity.setUpload(cursor.getShort(offset + 5) != 0);
        entity.setStatus(cursor.getInt(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(HeartDetailData entity, long rowId) {
        // Writes the SQLite-assigned row id back, so the entity can be updated or deleted later.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HeartDetailData entity) {
        // A null entity gives a null key; hasKey, in contrast, requires a non-null entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HeartDetailData entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "heartDetails" to-many relationship of HeartData. */
    public List<HeartDetailData> _queryHeartData_HeartDetails(long detailTimestamp) {
        synchronized (this) {
            // Only the first call builds the query. eq(null) creates the single parameter slot
            // that setParameter(0, ...) fills below.
            if (heartData_HeartDetailsQuery == null) {
                QueryBuilder<HeartDetailData> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.DetailTimestamp.eq(null));
                heartData_HeartDetailsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own query instance, so setting the
        // parameter here does not disturb other threads. For example, passing 1000 lists every row
        // whose detailTimestamp is 1000, and gives an empty list if there are none.
        Query<HeartDetailData> query = heartData_HeartDetailsQuery.forCurrentThread();
        query.setParameter(0, detailTimestamp);
        return query.list();
    }

}
