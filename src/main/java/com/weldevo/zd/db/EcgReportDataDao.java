/*
 * Maps EcgReportData objects to rows of the ecgReportTable SQLite table for greenDAO, keyed by a
 * Long stored in the _id column. Static helpers create and drop the table. The bindValues methods
 * write an entity's ten fields into a statement, and the read methods turn a cursor row back into
 * fields. Both directions share one column order, fixed by the Properties ordinals, so property
 * ordinal i, bind index i+1 and cursor offset+i name the same field. After an insert,
 * updateKeyAfterInsert copies the row id the database assigned into the entity.
 */
package com.weldevo.zd.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cylalia.lib_core.bean.dao.EcgReportData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ecgReportTable".
*/
public class EcgReportDataDao extends AbstractDao<EcgReportData, Long> {

    /**
     * Must match the table name used in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "ecgReportTable";

    /**
     * Properties of entity EcgReportData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column position used as the cursor offset and, plus
         * one, as the bind index; id is the only primary key and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mid = new Property(1, int.class, "mid", false, "mid");
        public final static Property MacAddress = new Property(2, String.class, "macAddress", false, "macAddress");
        public final static Property Timestamp = new Property(3, long.class, "timestamp", false, "timestamp");
        public final static Property DateTimes = new Property(4, String.class, "dateTimes", false, "dateTimes");
        public final static Property AvgHeart = new Property(5, int.class, "avgHeart", false, "avgHeart");
        public final static Property Height = new Property(6, int.class, "height", false, "height");
        public final static Property Weight = new Property(7, int.class, "weight", false, "weight");
        public final static Property Details = new Property(8, String.class, "details", false, "details");
        public final static Property Upload = new Property(9, boolean.class, "upload", false, "upload");
    }


    public EcgReportDataDao(DaoConfig config) {
        super(config);
    }
    
    public EcgReportDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields get NOT NULL columns, while String fields and the Long id may be NULL;
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert with no id lets SQLite assign
        // one.
        db.execSQL("CREATE TABLE " + constraint + "\"ecgReportTable\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"mid\" INTEGER NOT NULL ," + // 1: mid
                "\"macAddress\" TEXT," + // 2: macAddress
                "\"timestamp\" INTEGER NOT NULL ," + // 3: timestamp
                "\"dateTimes\" TEXT," + // 4: dateTimes
                "\"avgHeart\" INTEGER NOT NULL ," + // 5: avgHeart
                "\"height\" INTEGER NOT NULL ," + // 6: height
                "\"weight\" INTEGER NOT NULL ," + // 7: weight
                "\"details\" TEXT," + // 8: details
                "\"upload\" INTEGER NOT NULL );"); // 9: upload
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ecgReportTable\"";
        db.execSQL(sql);
    }

    /**
     * clearBindings runs first because statements can be reused and null fields are simply not
     * bound; after clearing, an unbound parameter is NULL instead of the previous entity's value.
     * A null id therefore becomes NULL, and SQLite assigns the key.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, EcgReportData entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMid());
 
        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(3, macAddress);
        }
        stmt.bindLong(4, entity.getTimestamp());
 
        String dateTimes = entity.getDateTimes();
        if (dateTimes != null) {
            stmt.bindString(5, dateTimes);
        }
        stmt.bindLong(6, entity.getAvgHeart());
        stmt.bindLong(7, entity.getHeight());
        stmt.bindLong(8, entity.getWeight());
 
        String details = entity.getDetails();
        if (details != null) {
            stmt.bindString(9, details);
        }
        // The boolean is stored as 1 or 0 in an INTEGER column, matching the != 0 test when
        // reading.
        stmt.bindLong(10, entity.getUpload() ? 1L: 0L);
    }

    /**
     * Same binding for the platform SQLiteStatement; any change to column order or null handling
     * must be made in both overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EcgReportData entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMid());
 
        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(3, macAddress);
        }
        stmt.bindLong(4, entity.getTimestamp());
 
        String dateTimes = entity.getDateTimes();
        if (dateTimes != null) {
            stmt.bindString(5, dateTimes);
        }
        stmt.bindLong(6, entity.getAvgHeart());
        stmt.bindLong(7, entity.getHeight());
        stmt.bindLong(8, entity.getWeight());
 
        String details = entity.getDetails();
        if (details != null) {
            stmt.bindString(9, details);
        }
        stmt.bindLong(10, entity.getUpload() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this table's first column in the row, so the key can be read when
        // other columns come before it; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public EcgReportData readEntity(Cursor cursor, int offset) {
        // Arguments are passed positionally, so their order must match the EcgReportData
        // constructor and the column order.
        EcgReportData entity = new EcgReportData(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // mid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // macAddress
            cursor.getLong(offset + 3), // timestamp
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // dateTimes
            cursor.getInt(offset + 5), // avgHeart
            cursor.getInt(offset + 6), // height
            cursor.getInt(offset + 7), // weight
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // details
            cursor.getShort(offset + 9) != 0 // upload
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row, using the same offsets as the
     * constructor form above.
     */
    @Override
    public void readEntity(Cursor cursor, EcgReportData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.getInt(offset + 1));
        entity.setMacAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimestamp(cursor.getLong(offset + 3));
        entity.setDateTimes(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvgHeart(cursor.getInt(offset + 5));
        entity.setHeight(cursor.getInt(offset + 6));
        entity.setWeight(cursor.getInt(offset + 7));
        entity.setDetails(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUpload(cursor.getShort(offset + 9) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(EcgReportData entity, long rowId) {
        // Example: inserting an entity with a null id, where SQLite assigns row 5, leaves
        // entity.getId() at 5 and returns 5 as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EcgReportData entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EcgReportData entity) {
        // Unlike getKey, this dereferences entity directly, so a null entity throws
        // NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO this entity supports update and refresh, not only insert
        // and delete.
        return true;
    }
    
}
