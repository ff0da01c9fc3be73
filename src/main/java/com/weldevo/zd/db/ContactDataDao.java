/*
 * Maps ContactData objects to rows of the SQLite table contactTable for greenDAO. createTable and
 * dropTable manage the schema. bindValues copies an entity's fields into an insert or update
 * statement by 1-based parameter position, and readEntity fills fields back from a cursor by
 * column position. For that to work, the Properties ordinals, the CREATE TABLE column order, the
 * bind indexes and the cursor offsets must all agree. The key is the SQLite row id, written back
 * into the entity after insert.
 */
package com.weldevo.zd.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cylalia.lib_core.bean.dao.ContactData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "contactTable", in the form greenDAO generates it. */
public class ContactDataDao extends AbstractDao<ContactData, Long> {

    public static final String TABLENAME = "contactTable";

    /**
     * Properties of entity ContactData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position: Id at 0 is bound at index 1 and read at offset +
         * 0, and ContactName at 1 is bound at index 2 and read at offset + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContactName = new Property(1, String.class, "contactName", false, "contactName");
        public final static Property Mid = new Property(2, int.class, "mid", false, "mid");
        /**
         * The column is named order, which is an SQL keyword, so createTable has to double-quote
         * it for the CREATE TABLE to parse.
         */
        public final static Property Order = new Property(3, int.class, "order", false, "order");
        public final static Property PhoneNumber = new Property(4, String.class, "phoneNumber", false, "phoneNumber");
    }

    public ContactDataDao(DaoConfig config) {
        super(config);
    }

    public ContactDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true a second call is harmless when the table is already there; with
        // false the CREATE fails in that case.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"contactTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"contactName\" TEXT ," + // 1: contactName
                "\"mid\" INTEGER NOT NULL ," + // 2: mid
                "\"order\" INTEGER NOT NULL ," + // 3: order
                "\"phoneNumber\" TEXT );"); // 4: phoneNumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"contactTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactData entity) {
        // A statement can be reused for many entities, and a null field is simply left unbound.
        // Without clearing, a null contactName would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns the next row id; under
        // AUTOINCREMENT ids of deleted rows are not reused.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String contactName = entity.getContactName();
        if (contactName != null) {
            stmt.bindString(2, contactName);
        }
        // mid and order are primitive ints, so they are always bound, which keeps their NOT NULL
        // columns satisfied.
        stmt.bindLong(3, entity.getMid());
        stmt.bindLong(4, entity.getOrder());
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(5, phoneNumber);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactData entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String contactName = entity.getContactName();
        if (contactName != null) {
            stmt.bindString(2, contactName);
        }
        stmt.bindLong(3, entity.getMid());
        stmt.bindLong(4, entity.getOrder());
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(5, phoneNumber);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ContactData readEntity(Cursor cursor, int offset) {
        ContactData entity = new ContactData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ContactData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContactName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMid(cursor.getInt(offset + 2));
        entity.setOrder(cursor.getInt(offset + 3));
        entity.setPhoneNumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(ContactData entity, long rowId) {
        // Because _id is declared INTEGER PRIMARY KEY, the row id returned by the insert is the
        // _id value itself.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ContactData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContactData entity) {
        // The caller must pass a non-null entity. The result is false for an object built in code
        // that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
