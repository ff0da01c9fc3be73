/*
 * Maps AppConfigData objects to rows of appConfigTable for greenDAO's AbstractDao, which calls
 * these methods to insert, update, load and key entities. Eighteen columns are described in
 * matching order in four places. Properties gives each ordinal and column name, and createTable
 * gives the SQL types. bindValues uses statement parameter ordinal + 1, because SQLite parameters
 * count from 1, and readEntity uses cursor column offset + ordinal. Every field except id and
 * timestamp is an optional TEXT column, and timestamp, a primitive long, is NOT NULL. Adding or
 * moving a column means editing every list together, or values land in the wrong fields.
 */
package com.weldevo.zd.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cylalia.lib_core.bean.dao.AppConfigData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "appConfigTable", in the form greenDAO generates it. */
public class AppConfigDataDao extends AbstractDao<AppConfigData, Long> {

    public static final String TABLENAME = "appConfigTable";

    /**
     * Properties of entity AppConfigData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * This key maps to column _id. The Long type lets an unsaved entity carry null and receive
         * its id from the insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Each Property pairs a Java field name with a column name. The two are identical for
         * every column except id, which is stored as _id.
         */
        public final static Property AdAppWarmStart = new Property(1, String.class, "adAppWarmStart", false, "adAppWarmStart");
        public final static Property ContactUrl = new Property(2, String.class, "contactUrl", false, "contactUrl");
        public final static Property CustomerService = new Property(3, String.class, "customerService", false, "customerService");
        public final static Property HealthScience = new Property(4, String.class, "healthScience", false, "healthScience");
        public final static Property HuaweiAdSwitch = new Property(5, String.class, "huaweiAdSwitch", false, "huaweiAdSwitch");
        public final static Property MapsResource = new Property(6, String.class, "mapsResource", false, "mapsResource");
        public final static Property MapsResourceIntl = new Property(7, String.class, "mapsResourceIntl", false, "mapsResourceIntl");
        public final static Property Member = new Property(8, String.class, "member", false, "member");
        public final static Property MemberTwoForOne = new Property(9, String.class, "memberTwoForOne", false, "memberTwoForOne");
        public final static Property MusicDownloadGuideEn = new Property(10, String.class, "musicDownloadGuideEn", false, "musicDownloadGuideEn");
        public final static Property MusicDownloadGuideZh = new Property(11, String.class, "musicDownloadGuideZh", false, "musicDownloadGuideZh");
        public final static Property QuickHelpSwitch = new Property(12, String.class, "quickHelpSwitch", false, "quickHelpSwitch");
        public final static Property Store = new Property(13, String.class, "store", false, "store");
        /**
         * timestamp is the only primitive field, so it always has a value and its column is marked
         * NOT NULL.
         */
        public final static Property Timestamp = new Property(14, long.class, "timestamp", false, "timestamp");
        public final static Property UserManual = new Property(15, String.class, "userManual", false, "userManual");
        public final static Property VideoConversion = new Property(16, String.class, "videoConversion", false, "videoConversion");
        public final static Property WatchFaceCoupon = new Property(17, String.class, "watchFaceCoupon", false, "watchFaceCoupon");
    }

    public AppConfigDataDao(DaoConfig config) {
        super(config);
    }

    public AppConfigDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when asked for; without it, creating the table a second time
        // makes the database report an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns are declared in the same order as the Properties ordinals, as the trailing index
        // comments show.
        db.execSQL("CREATE TABLE " + constraint + "\"appConfigTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"adAppWarmStart\" TEXT ," + // 1: adAppWarmStart
                "\"contactUrl\" TEXT ," + // 2: contactUrl
                "\"customerService\" TEXT ," + // 3: customerService
                "\"healthScience\" TEXT ," + // 4: healthScience
                "\"huaweiAdSwitch\" TEXT ," + // 5: huaweiAdSwitch
                "\"mapsResource\" TEXT ," + // 6: mapsResource
                "\"mapsResourceIntl\" TEXT ," + // 7: mapsResourceIntl
                "\"member\" TEXT ," + // 8: member
                "\"memberTwoForOne\" TEXT ," + // 9: memberTwoForOne
                "\"musicDownloadGuideEn\" TEXT ," + // 10: musicDownloadGuideEn
                "\"musicDownloadGuideZh\" TEXT ," + // 11: musicDownloadGuideZh
                "\"quickHelpSwitch\" TEXT ," + // 12: quickHelpSwitch
                "\"store\" TEXT ," + // 13: store
                "\"timestamp\" INTEGER NOT NULL ," + // 14: timestamp
                "\"userManual\" TEXT ," + // 15: userManual
                "\"videoConversion\" TEXT ," + // 16: videoConversion
                "\"watchFaceCoupon\" TEXT );"); // 17: watchFaceCoupon
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Builds DROP TABLE IF EXISTS "appConfigTable" when ifExists is true. Otherwise it builds
        // a plain DROP TABLE, which errors if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"appConfigTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppConfigData entity) {
        // Clears bindings left over from the statement's previous use, so every field skipped
        // below as null stays NULL rather than keeping an old value.
        stmt.clearBindings();
        // For a new entity the id is null and parameter 1 stays unbound, which lets AUTOINCREMENT
        // choose the id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Each optional text field follows the same pattern, with the parameter index equal to the
        // property ordinal plus one. For example, adAppWarmStart has ordinal 1 and binds to
        // parameter 2.
        String adAppWarmStart = entity.getAdAppWarmStart();
        if (adAppWarmStart != null) {
            stmt.bindString(2, adAppWarmStart);
        }
        String contactUrl = entity.getContactUrl();
        if (contactUrl != null) {
            stmt.bindString(3, contactUrl);
        }
        String customerService = entity.getCustomerService();
        if (customerService != null) {
            stmt.bindString(4, customerService);
        }
        String healthScience = entity.getHealthScience();
        if (healthScience != null) {
            stmt.bindString(5, healthScience);
        }
        String huaweiAdSwitch = entity.getHuaweiAdSwitch();
        if (huaweiAdSwitch != null) {
            stmt.bindString(6, huaweiAdSwitch);
        }
        String mapsResource = entity.getMapsResource();
        if (mapsResource != null) {
            stmt.bindString(7, mapsResource);
        }
        String mapsResourceIntl = entity.getMapsResourceIntl();
        if (mapsResourceIntl != null) {
            stmt.bindString(8, mapsResourceIntl);
        }
        String member = entity.getMember();
        if (member != null) {
            stmt.bindString(9, member);
        }
        String memberTwoForOne = entity.getMemberTwoForOne();
        if (memberTwoForOne != null) {
            stmt.bindString(10, memberTwoForOne);
        }
        String musicDownloadGuideEn = entity.getMusicDownloadGuideEn();
        if (musicDownloadGuideEn != null) {
            stmt.bindString(11, musicDownloadGuideEn);
        }
        String musicDownloadGuideZh = entity.getMusicDownloadGuideZh();
        if (musicDownloadGuideZh != null) {
            stmt.bindString(12, musicDownloadGuideZh);
        }
        String quickHelpSwitch = entity.getQuickHelpSwitch();
        if (quickHelpSwitch != null) {
            stmt.bindString(13, quickHelpSwitch);
        }
        String store = entity.getStore();
        if (store != null) {
            stmt.bindString(14, store);
        }
        // timestamp, ordinal 14, binds to parameter 15 with no null check, since a long always has
        // a value.
        stmt.bindLong(15, entity.getTimestamp());
        String userManual = entity.getUserManual();
        if (userManual != null) {
            stmt.bindString(16, userManual);
        }
        String videoConversion = entity.getVideoConversion();
        if (videoConversion != null) {
            stmt.bindString(17, videoConversion);
        }
        // watchFaceCoupon, ordinal 17, fills the last parameter, 18.
        String watchFaceCoupon = entity.getWatchFaceCoupon();
        if (watchFaceCoupon != null) {
            stmt.bindString(18, watchFaceCoupon);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppConfigData entity) {
        // Repeats the DatabaseStatement overload for Android's SQLiteStatement. The two must bind
        // identically, or a row would depend on which path wrote it.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String adAppWarmStart = entity.getAdAppWarmStart();
        if (adAppWarmStart != null) {
            stmt.bindString(2, adAppWarmStart);
        }
        String contactUrl = entity.getContactUrl();
        if (contactUrl != null) {
            stmt.bindString(3, contactUrl);
        }
        String customerService = entity.getCustomerService();
        if (customerService != null) {
            stmt.bindString(4, customerService);
        }
        String healthScience = entity.getHealthScience();
        if (healthScience != null) {
            stmt.bindString(5, healthScience);
        }
        String huaweiAdSwitch = entity.getHuaweiAdSwitch();
        if (huaweiAdSwitch != null) {
            stmt.bindString(6, huaweiAdSwitch);
        }
        String mapsResource = entity.getMapsResource();
        if (mapsResource != null) {
            stmt.bindString(7, mapsResource);
        }
        String mapsResourceIntl = entity.getMapsResourceIntl();
        if (mapsResourceIntl != null) {
            stmt.bindString(8, mapsResourceIntl);
        }
        String member = entity.getMember();
        if (member != null) {
            stmt.bindString(9, member);
        }
        String memberTwoForOne = entity.getMemberTwoForOne();
        if (memberTwoForOne != null) {
            stmt.bindString(10, memberTwoForOne);
        }
        String musicDownloadGuideEn = entity.getMusicDownloadGuideEn();
        if (musicDownloadGuideEn != null) {
            stmt.bindString(11, musicDownloadGuideEn);
        }
        String musicDownloadGuideZh = entity.getMusicDownloadGuideZh();
        if (musicDownloadGuideZh != null) {
            stmt.bindString(12, musicDownloadGuideZh);
        }
        String quickHelpSwitch = entity.getQuickHelpSwitch();
        if (quickHelpSwitch != null) {
            stmt.bindString(13, quickHelpSwitch);
        }
        String store = entity.getStore();
        if (store != null) {
            stmt.bindString(14, store);
        }
        // The same index rule applies as in the other overload: ordinal 14 goes to parameter 15.
        stmt.bindLong(15, entity.getTimestamp());
        String userManual = entity.getUserManual();
        if (userManual != null) {
            stmt.bindString(16, userManual);
        }
        String videoConversion = entity.getVideoConversion();
        if (videoConversion != null) {
            stmt.bindString(17, videoConversion);
        }
        String watchFaceCoupon = entity.getWatchFaceCoupon();
        if (watchFaceCoupon != null) {
            stmt.bindString(18, watchFaceCoupon);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block. offset lets greenDAO read an
        // entity that starts partway through a row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AppConfigData readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and fills it through the three-argument readEntity, so the
        // mapping exists only once.
        AppConfigData entity = new AppConfigData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AppConfigData entity, int offset) {
        // Each column is read at offset + ordinal; with offset 0, watchFaceCoupon comes from
        // column 17. The isNull checks turn a SQL NULL into a Java null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAdAppWarmStart(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContactUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCustomerService(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHealthScience(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHuaweiAdSwitch(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMapsResource(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMapsResourceIntl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMember(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMemberTwoForOne(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMusicDownloadGuideEn(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMusicDownloadGuideZh(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setQuickHelpSwitch(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setStore(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // There is no isNull check here because the timestamp column is declared NOT NULL.
        entity.setTimestamp(cursor.getLong(offset + 14));
        entity.setUserManual(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setVideoConversion(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setWatchFaceCoupon(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
    }

    @Override
    protected final Long updateKeyAfterInsert(AppConfigData entity, long rowId) {
        // Stores the row id that SQLite assigned into the entity, so a later update or delete of
        // the same object targets that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AppConfigData entity) {
        // Returns null for a null entity rather than dereferencing it.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppConfigData entity) {
        // Unlike getKey, this expects a non-null entity. It returns true when the entity carries
        // an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows stored config rows to be changed in place through update.
        return true;
    }

}
