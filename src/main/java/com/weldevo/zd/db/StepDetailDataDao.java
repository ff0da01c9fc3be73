/*
 * Maps StepDetailData objects to rows of a SQLite table through greenDAO's AbstractDao. bindValues
 * writes fields to 1-based parameters in createTable's column order, readEntity reads them back
 * from a cursor offset, and updateKeyAfterInsert copies the new row id into the entity.
 * _queryStepData_StepDetails serves StepDataDao.attachEntity by returning the rows whose
 * stepDetailTimestamp equals a given value. It builds its query once and then shares it across
 * calls and threads.
 */
package com.weldevo.zd.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cylalia.lib_core.bean.dao.StepDetailData;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** DAO for table "stepDetailTable", in the form greenDAO generates it. */
public class StepDetailDataDao extends AbstractDao<StepDetailData, Long> {

    /**
     * The same name is also written out in the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "stepDetailTable";

    /**
     * Properties of entity StepDetailData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal equals the column position; for example, RealStep has ordinal 5, is read at
         * offset+5 and is bound at 6. StepDetailTimestamp, ordinal 1, is the column that StepData
         * rows are matched on.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StepDetailTimestamp = new Property(1, long.class, "stepDetailTimestamp", false, "stepDetailTimestamp");
        public final static Property Timestamp = new Property(2, long.class, "timestamp", false, "timestamp");
        public final static Property DateTimes = new Property(3, String.class, "dateTimes", false, "dateTimes");
        public final static Property Hour = new Property(4, int.class, "hour", false, "hour");
        public final static Property RealStep = new Property(5, int.class, "realStep", false, "realStep");
        public final static Property RealCalorie = new Property(6, double.class, "realCalorie", false, "realCalorie");
        public final static Property RealDistance = new Property(7, double.class, "realDistance", false, "realDistance");
        public final static Property Upload = new Property(8, boolean.class, "upload", false, "upload");
    }

    /**
     * Built on first use by _queryStepData_StepDetails and then reused by every later call on any
     * thread; it is assigned only inside the lock on this DAO.
     */
    private Query<StepDetailData> stepData_StepDetailsQuery;

    public StepDetailDataDao(DaoConfig config) {
        super(config);
    }

    public StepDetailDataDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the base class; this DAO keeps no field for it and has no
        // attachEntity override.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Primitive fields get NOT NULL columns, while dateTimes may hold NULL because bindValues
        // skips a null String. AUTOINCREMENT gives each insert without an id a fresh row id.
        db.execSQL("CREATE TABLE " + constraint + "\"stepDetailTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"stepDetailTimestamp\" INTEGER NOT NULL ," + // 1: stepDetailTimestamp
                "\"timestamp\" INTEGER NOT NULL ," + // 2: timestamp
                "\"dateTimes\" TEXT ," + // 3: dateTimes
                "\"hour\" INTEGER NOT NULL ," + // 4: hour
                "\"realStep\" INTEGER NOT NULL ," + // 5: realStep
                "\"realCalorie\" REAL NOT NULL ," + // 6: realCalorie
                "\"realDistance\" REAL NOT NULL ," + // 7: realDistance
                "\"upload\" INTEGER NOT NULL );"); // 8: upload
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"stepDetailTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StepDetailData entity) {
        // Resets all parameters to NULL so that a skipped id or dateTimes does not keep a value
        // bound for an earlier entity on the same statement.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStepDetailTimestamp());
        stmt.bindLong(3, entity.getTimestamp());
        String dateTimes = entity.getDateTimes();
        if (dateTimes != null) {
            stmt.bindString(4, dateTimes);
        }
        stmt.bindLong(5, entity.getHour());
        stmt.bindLong(6, entity.getRealStep());
        stmt.bindDouble(7, entity.getRealCalorie());
        stmt.bindDouble(8, entity.getRealDistance());
        // Stored as 1 or 0; readEntity reads any nonzero value back as true.
        stmt.bindLong(9, entity.getUpload() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StepDetailData entity) {
        // Must keep the same indexes as the DatabaseStatement overload, since either one may be
        // used for writes.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStepDetailTimestamp());
        stmt.bindLong(3, entity.getTimestamp());
        String dateTimes = entity.getDateTimes();
        if (dateTimes != null) {
            stmt.bindString(4, dateTimes);
        }
        stmt.bindLong(5, entity.getHour());
        stmt.bindLong(6, entity.getRealStep());
        stmt.bindDouble(7, entity.getRealCalorie());
        stmt.bindDouble(8, entity.getRealDistance());
        stmt.bindLong(9, entity.getUpload() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StepDetailData readEntity(Cursor cursor, int offset) {
        StepDetailData entity = new StepDetailData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StepDetailData entity, int offset) {
        // Only _id and dateTimes can be NULL, so only they are checked with isNull; the rest are
        // read at offset plus their ordinal.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStepDetailTimestamp(cursor.getLong(offset + 1));
        entity.setTimestamp(cursor.getLong(offset + 2));
        entity.setDateTimes(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHour(cursor.getInt(offset + 4));
        entity.setRealStep(cursor.getInt(offset + 5));
        entity.setRealCalorie(cursor.getDouble(offset + 6));
        entity.setRealDistance(cursor.getDouble(offset + 7));
        entity.setUpload(cursor.getShort(offset + 8) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(StepDetailData entity, long rowId) {
        // Stores the id SQLite assigned so that later updates and deletes address this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StepDetailData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StepDetailData entity) {
        // Reads entity directly, so a non-null entity is required; a new row without an id gives
        // false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "stepDetails" to-many relationship of StepData. */
    public List<StepDetailData> _queryStepData_StepDetails(long stepDetailTimestamp) {
        // The lock lets only one thread at a time check the field and build the query, so two
        // threads cannot both see null and each build one.
        synchronized (this) {
            if (stepData_StepDetailsQuery == null) {
                QueryBuilder<StepDetailData> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0, which setParameter replaces with the
                // real value on every call.
                queryBuilder.where(Properties.StepDetailTimestamp.eq(null));
                stepData_StepDetailsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a query instance bound to the calling thread, so setting the
        // parameter here does not change what another thread running the same query sees.
        Query<StepDetailData> query = stepData_StepDetailsQuery.forCurrentThread();
        query.setParameter(0, stepDetailTimestamp);
        // For example, 1000 returns every stored row whose stepDetailTimestamp is 1000, or an
        // empty list when none match.
        return query.list();
    }

}
