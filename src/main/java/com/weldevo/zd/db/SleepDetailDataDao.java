/*
 * Maps SleepDetailData objects to and from rows of the sleepDetailTable SQLite table through
 * greenDAO's AbstractDao, keyed by a nullable Long id. createTable and dropTable manage the
 * schema. The two bindValues overloads write an entity into a compiled statement, and readKey and
 * readEntity rebuild it from a cursor. Column order is one shared contract: Properties ordinal n,
 * statement index n + 1 and cursor column offset + n all name the same field. A cached query,
 * built on first use, returns the rows whose sleepDetailTimestamp equals a given value.
 */
package com.weldevo.zd.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cylalia.lib_core.bean.dao.SleepDetailData;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** DAO for table "sleepDetailTable", in the form greenDAO generates it. */
public class SleepDetailDataDao extends AbstractDao<SleepDetailData, Long> {

    public static final String TABLENAME = "sleepDetailTable";

    /**
     * Properties of entity SleepDetailData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is flagged as primary key by the fourth argument. It maps to column "_id" and
         * uses boxed Long so that an entity not yet saved can carry null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SleepDetailTimestamp = new Property(1, long.class, "sleepDetailTimestamp", false, "sleepDetailTimestamp");
        public final static Property BeginTime = new Property(2, long.class, "beginTime", false, "beginTime");
        public final static Property BeginDateTimes = new Property(3, String.class, "beginDateTimes", false, "beginDateTimes");
        public final static Property SleepBeginMode = new Property(4, int.class, "sleepBeginMode", false, "sleepBeginMode");
        public final static Property EndTime = new Property(5, long.class, "endTime", false, "endTime");
        public final static Property EndDateTimes = new Property(6, String.class, "endDateTimes", false, "endDateTimes");
        public final static Property SleepDuration = new Property(7, long.class, "sleepDuration", false, "sleepDuration");
        /**
         * upload is a Java boolean but is stored in an INTEGER column as 1 or 0; bindValues and
         * readEntity do the conversion.
         */
        public final static Property Upload = new Property(8, boolean.class, "upload", false, "upload");
    }

    /**
     * Built once, on the first call to _querySleepData_SleepDetails, then shared by every later
     * caller; it is only created while holding the DAO's monitor.
     */
    private Query<SleepDetailData> sleepData_SleepDetailsQuery;

    public SleepDetailDataDao(DaoConfig config) {
        super(config);
    }

    public SleepDetailDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so a second call
        // on the same database does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Properties ordinals, the bind indices and the cursor
        // offsets. Only the key and the two TEXT columns accept NULL; every primitive field is NOT
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"sleepDetailTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"sleepDetailTimestamp\" INTEGER NOT NULL ," + // 1: sleepDetailTimestamp
                "\"beginTime\" INTEGER NOT NULL ," + // 2: beginTime
                "\"beginDateTimes\" TEXT ," + // 3: beginDateTimes
                "\"sleepBeginMode\" INTEGER NOT NULL ," + // 4: sleepBeginMode
                "\"endTime\" INTEGER NOT NULL ," + // 5: endTime
                "\"endDateTimes\" TEXT ," + // 6: endDateTimes
                "\"sleepDuration\" INTEGER NOT NULL ," + // 7: sleepDuration
                "\"upload\" INTEGER NOT NULL );"); // 8: upload
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"sleepDetailTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SleepDetailData entity) {
        // The compiled statement is reused across entities. Clearing first makes every null field
        // skipped below bind as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns a new row id to the INTEGER
        // PRIMARY KEY AUTOINCREMENT column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSleepDetailTimestamp());
        stmt.bindLong(3, entity.getBeginTime());
        String beginDateTimes = entity.getBeginDateTimes();
        if (beginDateTimes != null) {
            stmt.bindString(4, beginDateTimes);
        }
        stmt.bindLong(5, entity.getSleepBeginMode());
        stmt.bindLong(6, entity.getEndTime());
        String endDateTimes = entity.getEndDateTimes();
        if (endDateTimes != null) {
            stmt.bindString(7, endDateTimes);
        }
        stmt.bindLong(8, entity.getSleepDuration());
        stmt.bindLong(9, entity.getUpload() ? 1L : 0L);
    }

    /**
     * Binds the same values at the same indices as the DatabaseStatement overload, for the
     * platform statement type. Both must change together, or rows written through one path would
     * land in shifted columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SleepDetailData entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSleepDetailTimestamp());
        stmt.bindLong(3, entity.getBeginTime());
        String beginDateTimes = entity.getBeginDateTimes();
        if (beginDateTimes != null) {
            stmt.bindString(4, beginDateTimes);
        }
        stmt.bindLong(5, entity.getSleepBeginMode());
        stmt.bindLong(6, entity.getEndTime());
        String endDateTimes = entity.getEndDateTimes();
        if (endDateTimes != null) {
            stmt.bindString(7, endDateTimes);
        }
        stmt.bindLong(8, entity.getSleepDuration());
        stmt.bindLong(9, entity.getUpload() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column at offset + 0 is read; a NULL there becomes a null Long rather than
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SleepDetailData readEntity(Cursor cursor, int offset) {
        SleepDetailData entity = new SleepDetailData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SleepDetailData entity, int offset) {
        // offset is the cursor index of this table's first column. With offset 0, beginDateTimes
        // (ordinal 3) is read from column 3; with offset 9 it is read from column 12.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSleepDetailTimestamp(cursor.getLong(offset + 1));
        entity.setBeginTime(cursor.getLong(offset + 2));
        entity.setBeginDateTimes(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSleepBeginMode(cursor.getInt(offset + 4));
        entity.setEndTime(cursor.getLong(offset + 5));
        entity.setEndDateTimes(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSleepDuration(cursor.getLong(offset + 7));
        // Any nonzero stored value reads as true and only 0 reads as false.
        entity.setUpload(cursor.getShort(offset + 8) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(SleepDetailData entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so later updates and deletes address
        // the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SleepDetailData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SleepDetailData entity) {
        // Unlike getKey, this has no null check, so callers must pass a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write generated keys back and refresh existing instances in
        // place.
        return true;
    }

    /** Internal query to resolve the "sleepDetails" to-many relationship of SleepData. */
    public List<SleepDetailData> _querySleepData_SleepDetails(long sleepDetailTimestamp) {
        // Synchronizing on the DAO means two threads making the first call at the same time still
        // build the query only once.
        synchronized (this) {
            if (sleepData_SleepDetailsQuery == null) {
                QueryBuilder<SleepDetailData> queryBuilder = queryBuilder();
                // eq(null) only creates parameter 0 of the built query; the real timestamp is
                // supplied on each call below.
                queryBuilder.where(Properties.SleepDetailTimestamp.eq(null));
                sleepData_SleepDetailsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own Query instance, so setting the
        // parameter cannot change a query another thread is running. A call with 1000 returns
        // every row whose sleepDetailTimestamp is 1000, or an empty list when none match.
        Query<SleepDetailData> query = sleepData_SleepDetailsQuery.forCurrentThread();
        query.setParameter(0, sleepDetailTimestamp);
        return query.list();
    }

}
