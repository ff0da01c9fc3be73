/*
 * Maps QRCodeData objects to rows of qrCodeTable and back for the greenDAO base class; it links to
 * no other table. bindValues fills the eleven statement parameters in the order createTable
 * declares the columns. readEntity reads the same columns from a cursor starting at a given
 * offset. After an insert, updateKeyAfterInsert copies the new row id into the entity.
 */
package com.weldevo.zd.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cylalia.lib_core.bean.dao.QRCodeData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "qrCodeTable", in the form greenDAO generates it. */
public class QRCodeDataDao extends AbstractDao<QRCodeData, Long> {

    public static final String TABLENAME = "qrCodeTable";

    /**
     * Properties of entity QRCodeData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Positions match createTable and the readEntity offsets and are one below the bind index:
         * Width at 10 is read at offset + 10 and bound at 11.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Category = new Property(1, int.class, "category", false, "category");
        public final static Property Checksum = new Property(2, String.class, "checksum", false, "checksum");
        public final static Property Data = new Property(3, String.class, "data", false, "data");
        public final static Property Height = new Property(4, int.class, "height", false, "height");
        public final static Property Index = new Property(5, int.class, "index", false, "index");
        public final static Property Mid = new Property(6, int.class, "mid", false, "mid");
        public final static Property QrCodeText = new Property(7, String.class, "qrCodeText", false, "qrCodeText");
        public final static Property Remark = new Property(8, String.class, "remark", false, "remark");
        public final static Property Type = new Property(9, int.class, "type", false, "type");
        public final static Property Width = new Property(10, int.class, "width", false, "width");
    }

    public QRCodeDataDao(DaoConfig config) {
        super(config);
    }

    public QRCodeDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Quoting each name matters here because index is an SQL keyword and would not parse as a
        // bare column name. The four String columns accept NULL, and the int columns are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"qrCodeTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"category\" INTEGER NOT NULL ," + // 1: category
                "\"checksum\" TEXT ," + // 2: checksum
                "\"data\" TEXT ," + // 3: data
                "\"height\" INTEGER NOT NULL ," + // 4: height
                "\"index\" INTEGER NOT NULL ," + // 5: index
                "\"mid\" INTEGER NOT NULL ," + // 6: mid
                "\"qrCodeText\" TEXT ," + // 7: qrCodeText
                "\"remark\" TEXT ," + // 8: remark
                "\"type\" INTEGER NOT NULL ," + // 9: type
                "\"width\" INTEGER NOT NULL );"); // 10: width
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite reports an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"qrCodeTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QRCodeData entity) {
        // Clearing first keeps a reused statement from carrying another entity's checksum, data,
        // qrCodeText or remark into a row where that field is null.
        stmt.clearBindings();
        Long id = entity.getId();
        // An unset id leaves parameter 1 NULL, so SQLite chooses the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCategory());
        String checksum = entity.getChecksum();
        // Each String is bound only when present; skipped parameters stay NULL after
        // clearBindings.
        if (checksum != null) {
            stmt.bindString(3, checksum);
        }
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(4, data);
        }
        stmt.bindLong(5, entity.getHeight());
        stmt.bindLong(6, entity.getIndex());
        stmt.bindLong(7, entity.getMid());
        String qrCodeText = entity.getQrCodeText();
        if (qrCodeText != null) {
            stmt.bindString(8, qrCodeText);
        }
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(9, remark);
        }
        stmt.bindLong(10, entity.getType());
        stmt.bindLong(11, entity.getWidth());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QRCodeData entity) {
        // Same bindings for a raw Android SQLiteStatement. Any column change must be made in both
        // overloads, in createTable, in Properties and in readEntity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCategory());
        String checksum = entity.getChecksum();
        if (checksum != null) {
            stmt.bindString(3, checksum);
        }
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(4, data);
        }
        stmt.bindLong(5, entity.getHeight());
        stmt.bindLong(6, entity.getIndex());
        stmt.bindLong(7, entity.getMid());
        String qrCodeText = entity.getQrCodeText();
        if (qrCodeText != null) {
            stmt.bindString(8, qrCodeText);
        }
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(9, remark);
        }
        stmt.bindLong(10, entity.getType());
        stmt.bindLong(11, entity.getWidth());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the entity's first column; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public QRCodeData readEntity(Cursor cursor, int offset) {
        QRCodeData entity = new QRCodeData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, QRCodeData entity, int offset) {
        // With offset 0 the columns are read in declared order, so index comes from column 5 and
        // width from column 10. Each String column is tested with isNull and set to null when it
        // holds NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategory(cursor.getInt(offset + 1));
        entity.setChecksum(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setData(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHeight(cursor.getInt(offset + 4));
        entity.setIndex(cursor.getInt(offset + 5));
        entity.setMid(cursor.getInt(offset + 6));
        entity.setQrCodeText(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRemark(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setType(cursor.getInt(offset + 9));
        entity.setWidth(cursor.getInt(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(QRCodeData entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so the row id returned by the insert is the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(QRCodeData entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(QRCodeData entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class change existing entity objects, such as setting the
        // key after insert.
        return true;
    }

}
