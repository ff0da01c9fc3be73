/*
 * Maps OxygenDetailData objects to rows of oxygenDetailTable, with bindValues writing and
 * readEntity reading the six columns in Properties order. Its rows belong to OxygenData through a
 * shared oxygenDetailTimestamp value. The OxygenData DAO calls
 * _queryOxygenData_OxygenDetailDataList with a parent's timestamp to load that parent's readings.
 * The query behind that method is built once, kept in a field, and copied per thread on each call.
 */
package com.weldevo.zd.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cylalia.lib_core.bean.dao.OxygenDetailData;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** DAO for table "oxygenDetailTable", in the form greenDAO generates it. */
public class OxygenDetailDataDao extends AbstractDao<OxygenDetailData, Long> {

    public static final String TABLENAME = "oxygenDetailTable";

    /**
     * Properties of entity OxygenDetailData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Positions line up with createTable and the readEntity offsets. The bind index in
         * bindValues is one higher, so DateTimes at 4 is bound at 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OxygenDetailTimestamp = new Property(1, long.class, "oxygenDetailTimestamp", false, "oxygenDetailTimestamp");
        public final static Property Timestamp = new Property(2, long.class, "timestamp", false, "timestamp");
        public final static Property Oxygen = new Property(3, int.class, "oxygen", false, "oxygen");
        public final static Property DateTimes = new Property(4, String.class, "dateTimes", false, "dateTimes");
        public final static Property Upload = new Property(5, boolean.class, "upload", false, "upload");
    }

    /**
     * Built on the first relation lookup and shared afterwards; each call works on a per-thread
     * copy before setting its parameter.
     */
    private Query<OxygenDetailData> oxygenData_OxygenDetailDataListQuery;

    public OxygenDetailDataDao(DaoConfig config) {
        super(config);
    }

    public OxygenDetailDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only dateTimes may hold NULL; the other columns come from Java primitives and are NOT
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"oxygenDetailTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"oxygenDetailTimestamp\" INTEGER NOT NULL ," + // 1: oxygenDetailTimestamp
                "\"timestamp\" INTEGER NOT NULL ," + // 2: timestamp
                "\"oxygen\" INTEGER NOT NULL ," + // 3: oxygen
                "\"dateTimes\" TEXT ," + // 4: dateTimes
                "\"upload\" INTEGER NOT NULL );"); // 5: upload
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"oxygenDetailTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OxygenDetailData entity) {
        // Statements are reused, so bindings are cleared first. A null dateTimes must end up as
        // NULL, not as the previous entity's text.
        stmt.clearBindings();
        Long id = entity.getId();
        // With no id, parameter 1 stays NULL and SQLite assigns the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getOxygenDetailTimestamp());
        stmt.bindLong(3, entity.getTimestamp());
        stmt.bindLong(4, entity.getOxygen());
        String dateTimes = entity.getDateTimes();
        if (dateTimes != null) {
            stmt.bindString(5, dateTimes);
        }
        stmt.bindLong(6, entity.getUpload() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OxygenDetailData entity) {
        // Mirrors the DatabaseStatement overload for a raw Android SQLiteStatement; keep the two
        // identical.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getOxygenDetailTimestamp());
        stmt.bindLong(3, entity.getTimestamp());
        stmt.bindLong(4, entity.getOxygen());
        String dateTimes = entity.getDateTimes();
        if (dateTimes != null) {
            stmt.bindString(5, dateTimes);
        }
        stmt.bindLong(6, entity.getUpload() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OxygenDetailData readEntity(Cursor cursor, int offset) {
        OxygenDetailData entity = new OxygenDetailData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OxygenDetailData entity, int offset) {
        // Column offset + n goes to the property at position n, so with offset 0 oxygen comes from
        // column 3. upload is true for any nonzero value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOxygenDetailTimestamp(cursor.getLong(offset + 1));
        entity.setTimestamp(cursor.getLong(offset + 2));
        entity.setOxygen(cursor.getInt(offset + 3));
        entity.setDateTimes(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpload(cursor.getShort(offset + 5) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(OxygenDetailData entity, long rowId) {
        // _id is the table's INTEGER PRIMARY KEY, so the row id of the insert is the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OxygenDetailData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OxygenDetailData entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class change existing entity objects, such as setting the
        // key after insert.
        return true;
    }

    /** Internal query to resolve the "oxygenDetailDataList" to-many relationship of OxygenData. */
    public List<OxygenDetailData> _queryOxygenData_OxygenDetailDataList(long oxygenDetailTimestamp) {
        // The lock guards only the one-time build, so two threads arriving first cannot each build
        // a query. The parameter is set outside the lock on a per-thread copy.
        synchronized (this) {
            if (oxygenData_OxygenDetailDataListQuery == null) {
                QueryBuilder<OxygenDetailData> queryBuilder = queryBuilder();
                // The condition's value is supplied on each call through parameter 0 below.
                queryBuilder.where(Properties.OxygenDetailTimestamp.eq(null));
                oxygenData_OxygenDetailDataListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting parameter 0 cannot
        // change another thread's value. Parents with timestamps 100 and 200, loaded on two
        // threads, each get only their own rows.
        Query<OxygenDetailData> query = oxygenData_OxygenDetailDataListQuery.forCurrentThread();
        query.setParameter(0, oxygenDetailTimestamp);
        return query.list();
    }

}
