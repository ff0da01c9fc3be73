/*
 * Maps TemperatureDetailData objects to rows of the tempDetailTable SQLite table for greenDAO.
 * createTable and dropTable manage the schema, bindValues writes an entity's fields into an insert
 * or update statement, and readKey and readEntity rebuild entities from a cursor. Column positions
 * are shared by Properties, the CREATE TABLE order, the 1-based bind indexes and the 0-based
 * cursor offsets, so all four must change together. The class also caches one query that selects
 * every detail row whose detailTimestamp equals a given value.
 */
package com.weldevo.zd.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cylalia.lib_core.bean.dao.TemperatureDetailData;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** DAO for table "tempDetailTable". */
public class TemperatureDetailDataDao extends AbstractDao<TemperatureDetailData, Long> {

    public static final String TABLENAME = "tempDetailTable";

    /** Properties of entity TemperatureDetailData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DetailTimestamp = new Property(1, long.class, "detailTimestamp", false, "detailTimestamp");
        public final static Property Timestamp = new Property(2, long.class, "timestamp", false, "timestamp");
        public final static Property DateTimes = new Property(3, String.class, "dateTimes", false, "dateTimes");
        public final static Property BodyTemp = new Property(4, double.class, "bodyTemp", false, "bodyTemp");
        public final static Property ShellTemp = new Property(5, double.class, "shellTemp", false, "shellTemp");
        public final static Property Upload = new Property(6, boolean.class, "upload", false, "upload");
    }

    /**
     * Built lazily on first use by _queryTemperatureData_TempDetailData and reused afterwards; its
     * creation is guarded by synchronizing on this DAO.
     */
    private Query<TemperatureDetailData> temperatureData_TempDetailDataQuery;

    public TemperatureDetailDataDao(DaoConfig config) {
        super(config);
    }
    
    public TemperatureDetailDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"tempDetailTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"detailTimestamp\" INTEGER NOT NULL ," + // 1: detailTimestamp
                "\"timestamp\" INTEGER NOT NULL ," + // 2: timestamp
                "\"dateTimes\" TEXT," + // 3: dateTimes
                "\"bodyTemp\" REAL NOT NULL ," + // 4: bodyTemp
                "\"shellTemp\" REAL NOT NULL ," + // 5: shellTemp
                "\"upload\" INTEGER NOT NULL );"); // 6: upload
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"tempDetailTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TemperatureDetailData entity) {
        // Clearing first matters because the statement is reused: a field skipped below (null id
        // or dateTimes) would otherwise keep the previous entity's value instead of binding NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, letting the AUTOINCREMENT primary key assign the
        // next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDetailTimestamp());
        stmt.bindLong(3, entity.getTimestamp());
 
        String dateTimes = entity.getDateTimes();
        if (dateTimes != null) {
            stmt.bindString(4, dateTimes);
        }
        stmt.bindDouble(5, entity.getBodyTemp());
        stmt.bindDouble(6, entity.getShellTemp());
        // Booleans are stored as INTEGER, true as 1 and false as 0; readEntity turns any non-zero
        // value back into true.
        stmt.bindLong(7, entity.getUpload() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TemperatureDetailData entity) {
        // Same binding as the DatabaseStatement overload, for the plain Android statement type;
        // both must stay in step with the column order.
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
        stmt.bindDouble(5, entity.getBodyTemp());
        stmt.bindDouble(6, entity.getShellTemp());
        stmt.bindLong(7, entity.getUpload() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row starting at offset; a NULL _id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TemperatureDetailData readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order; offset lets the row start part way into a
        // wider cursor, e.g. offset 7 reads _id from column 7 and upload from column 13.
        TemperatureDetailData entity = new TemperatureDetailData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // detailTimestamp
            cursor.getLong(offset + 2), // timestamp
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // dateTimes
            cursor.getDouble(offset + 4), // bodyTemp
            cursor.getDouble(offset + 5), // shellTemp
            cursor.getShort(offset + 6) != 0 // upload
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TemperatureDetailData entity, int offset) {
        // Fills an existing entity in place, using the same column mapping as the
        // constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDetailTimestamp(cursor.getLong(offset + 1));
        entity.setTimestamp(cursor.getLong(offset + 2));
        entity.setDateTimes(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBodyTemp(cursor.getDouble(offset + 4));
        entity.setShellTemp(cursor.getDouble(offset + 5));
        entity.setUpload(cursor.getShort(offset + 6) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TemperatureDetailData entity, long rowId) {
        // After insert, the SQLite row id becomes the entity's id, so hasKey returns true for it
        // from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TemperatureDetailData entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TemperatureDetailData entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Marks entities of this type as updatable, so greenDAO permits update operations on them.
        return true;
    }
    
    /** Internal query to resolve the "temperatureData_TempDetailData" to-many relationship of TemperatureData. */
    public List<TemperatureDetailData> _queryTemperatureData_TempDetailData(long detailTimestamp) {
        // Lazy creation is synchronized so two threads cannot both build the shared query.
        synchronized (this) {
            if (temperatureData_TempDetailDataQuery == null) {
                QueryBuilder<TemperatureDetailData> queryBuilder = queryBuilder();
                // The null is only a placeholder parameter; each call replaces it through
                // setParameter(0, ...).
                queryBuilder.where(Properties.DetailTimestamp.eq(null));
                temperatureData_TempDetailDataQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by the calling thread, so setting the parameter
        // here does not disturb other threads using the cached query.
        Query<TemperatureDetailData> query = temperatureData_TempDetailDataQuery.forCurrentThread();
        query.setParameter(0, detailTimestamp);
        return query.list();
    }

}
