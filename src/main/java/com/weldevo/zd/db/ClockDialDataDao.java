/*
 * Maps ClockDialData objects to rows of clockDialTable for greenDAO's AbstractDao, which runs the
 * statements and calls these hooks. The column order fixed by Properties is repeated in
 * createTable, in both bindValues overloads (bind index = ordinal + 1) and in readEntity (cursor
 * index = offset + ordinal), so all four must change together. Unlike the blood tables it has no
 * relation and keeps no session reference. Three text columns, name, appDisplayImage and
 * upgradeFile, may be NULL; all other columns except _id are NOT NULL.
 */
package com.weldevo.zd.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cylalia.lib_core.bean.dao.ClockDialData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "clockDialTable", in the form greenDAO generates it. */
public class ClockDialDataDao extends AbstractDao<ClockDialData, Long> {

    public static final String TABLENAME = "clockDialTable";

    /**
     * Properties of entity ClockDialData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 maps id to column _id; null means the entity has not been inserted yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OriginId = new Property(1, int.class, "originId", false, "originId");
        public final static Property Number = new Property(2, int.class, "number", false, "number");
        public final static Property DevicePlan = new Property(3, int.class, "devicePlan", false, "devicePlan");
        public final static Property Name = new Property(4, String.class, "name", false, "name");
        public final static Property AppDisplayImage = new Property(5, String.class, "appDisplayImage", false, "appDisplayImage");
        public final static Property UpgradeFile = new Property(6, String.class, "upgradeFile", false, "upgradeFile");
        public final static Property BackgroundWidth = new Property(7, int.class, "backgroundWidth", false, "backgroundWidth");
        public final static Property BackgroundHeight = new Property(8, int.class, "backgroundHeight", false, "backgroundHeight");
        public final static Property ThumbnailWidth = new Property(9, int.class, "thumbnailWidth", false, "thumbnailWidth");
        public final static Property ThumbnailHeight = new Property(10, int.class, "thumbnailHeight", false, "thumbnailHeight");
        /**
         * The one boolean, stored as INTEGER 1 or 0 because SQLite has no boolean type.
         */
        public final static Property Editable = new Property(11, boolean.class, "editable", false, "editable");
    }

    public ClockDialDataDao(DaoConfig config) {
        super(config);
    }

    public ClockDialDataDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the base class; no field keeps it since nothing here resolves a
        // relation.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, CREATE TABLE fails if clockDialTable already exists; with true
        // the existing table is left as it is.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is AUTOINCREMENT, so inserting it as NULL lets SQLite assign a fresh id that is
        // never one of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"clockDialTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"originId\" INTEGER NOT NULL ," + // 1: originId
                "\"number\" INTEGER NOT NULL ," + // 2: number
                "\"devicePlan\" INTEGER NOT NULL ," + // 3: devicePlan
                "\"name\" TEXT ," + // 4: name
                "\"appDisplayImage\" TEXT ," + // 5: appDisplayImage
                "\"upgradeFile\" TEXT ," + // 6: upgradeFile
                "\"backgroundWidth\" INTEGER NOT NULL ," + // 7: backgroundWidth
                "\"backgroundHeight\" INTEGER NOT NULL ," + // 8: backgroundHeight
                "\"thumbnailWidth\" INTEGER NOT NULL ," + // 9: thumbnailWidth
                "\"thumbnailHeight\" INTEGER NOT NULL ," + // 10: thumbnailHeight
                "\"editable\" INTEGER NOT NULL );"); // 11: editable
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"clockDialTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClockDialData entity) {
        // The statement is reused between entities, so earlier bindings are cleared; otherwise a
        // null id, name, appDisplayImage or upgradeFile, which is not bound below, would keep the
        // last entity's value instead of becoming NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getOriginId());
        stmt.bindLong(3, entity.getNumber());
        stmt.bindLong(4, entity.getDevicePlan());
        // name has ordinal 4, so it binds at index 5; the next two strings follow at 6 and 7 under
        // the same rule.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        String appDisplayImage = entity.getAppDisplayImage();
        if (appDisplayImage != null) {
            stmt.bindString(6, appDisplayImage);
        }
        String upgradeFile = entity.getUpgradeFile();
        if (upgradeFile != null) {
            stmt.bindString(7, upgradeFile);
        }
        stmt.bindLong(8, entity.getBackgroundWidth());
        stmt.bindLong(9, entity.getBackgroundHeight());
        stmt.bindLong(10, entity.getThumbnailWidth());
        stmt.bindLong(11, entity.getThumbnailHeight());
        // editable true binds 1L and false binds 0L, at index 12 (ordinal 11 + 1).
        stmt.bindLong(12, entity.getEditable() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ClockDialData entity) {
        // Same binding as the DatabaseStatement overload above, for Android's SQLiteStatement;
        // both must list the same indexes.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getOriginId());
        stmt.bindLong(3, entity.getNumber());
        stmt.bindLong(4, entity.getDevicePlan());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        String appDisplayImage = entity.getAppDisplayImage();
        if (appDisplayImage != null) {
            stmt.bindString(6, appDisplayImage);
        }
        String upgradeFile = entity.getUpgradeFile();
        if (upgradeFile != null) {
            stmt.bindString(7, upgradeFile);
        }
        stmt.bindLong(8, entity.getBackgroundWidth());
        stmt.bindLong(9, entity.getBackgroundHeight());
        stmt.bindLong(10, entity.getThumbnailWidth());
        stmt.bindLong(11, entity.getThumbnailHeight());
        stmt.bindLong(12, entity.getEditable() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset holds _id, where offset is the first cursor column of this entity (0 for a
        // single-table query); NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ClockDialData readEntity(Cursor cursor, int offset) {
        // A new entity is created and filled by the overload below, so the column mapping lives in
        // one place.
        ClockDialData entity = new ClockDialData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ClockDialData entity, int offset) {
        // With offset 2, for example, originId is read from column 3 and editable from column 13;
        // only _id and the three text columns are checked for NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOriginId(cursor.getInt(offset + 1));
        entity.setNumber(cursor.getInt(offset + 2));
        entity.setDevicePlan(cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAppDisplayImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUpgradeFile(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBackgroundWidth(cursor.getInt(offset + 7));
        entity.setBackgroundHeight(cursor.getInt(offset + 8));
        entity.setThumbnailWidth(cursor.getInt(offset + 9));
        entity.setThumbnailHeight(cursor.getInt(offset + 10));
        // Any nonzero stored value reads back as true.
        entity.setEditable(cursor.getShort(offset + 11) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(ClockDialData entity, long rowId) {
        // Puts SQLite's assigned rowid into the entity, so hasKey becomes true and later update or
        // delete calls address the new row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ClockDialData entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ClockDialData entity) {
        // Keyed means id is set, which holds after updateKeyAfterInsert or after readEntity read a
        // non-NULL _id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
