package com.weldevo.zd.tool;

import android.content.Context;

import com.weldevo.zd.BaseApp;
import com.weldevo.zd.db.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * DevOpenHelper drops and recreates every table whenever the schema version changes, so any
 * upgrade wipes all stored rows.
 */
public class DbHelper extends DaoMaster.DevOpenHelper {
    public DbHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // Stored preferences are reset together with the database
        SPUtils.clear(BaseApp.getInstance().getApplicationContext());
        SPUtils.clear(BaseApp.getInstance().getApplicationContext(), "FIRMWARE_INFO");
    }
}
