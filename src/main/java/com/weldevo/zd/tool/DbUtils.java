/*
 * Holds one application-wide greenDAO session on ZORDAI.db; init must run first, then any caller
 * reaches that session through the lazily created singleton.
 */
package com.weldevo.zd.tool;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.weldevo.zd.db.DaoMaster;
import com.weldevo.zd.db.DaoSession;

public class DbUtils {
    private static final String DbName = "ZORDAI.db";

    private static DaoSession mDaoSession;

    private static DbUtils mUtils = null;

    public static void init(Context context) {
        DbHelper dbHelper = new DbHelper(context, DbName);
        // Opening the writable database is what runs DbHelper's upgrade when the stored schema
        // version is older.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        mDaoSession = daoMaster.newSession();
    }

    public static DbUtils get() {
        if (mUtils == null) {
            synchronized (DbUtils.class) {
                if (mUtils == null) {
                    mUtils = new DbUtils();
                }
            }
        }
        return mUtils;
    }

    public DaoSession getDaoSession() {
        // Returns null until init has run; calling init again replaces the session returned here.
        return mDaoSession;

    }
}
