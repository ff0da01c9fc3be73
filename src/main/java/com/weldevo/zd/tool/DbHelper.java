/*
 * Opens the greenDAO database under a given name and, when the schema version rises, runs the
 * parent upgrade and then clears stored preferences.
 */
package com.weldevo.zd.tool;

import android.content.Context;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.tool.SPUtils;
import com.weldevo.zd.db.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class DbHelper extends DaoMaster.DevOpenHelper {
    public DbHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The parent greenDAO development helper drops and recreates every table here, so existing
        // rows are lost.
        super.onUpgrade(db, oldVersion, newVersion);
        // Stored preferences are reset together with the database
        SPUtils.clear(MyApp.getInstance().getApplicationContext());
        SPUtils.clear(MyApp.getInstance().getApplicationContext(), "FIRMWARE_INFO");
    }
}
