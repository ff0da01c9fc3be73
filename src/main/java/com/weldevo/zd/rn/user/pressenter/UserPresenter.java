/*
 * Holds only a private accessor for the shared DaoSession obtained from DbUtils.
 */
package com.weldevo.zd.rn.user.pressenter;

import com.weldevo.zd.db.DaoSession;
import com.weldevo.zd.tool.DbUtils;

public class UserPresenter {
    private static final String TAG = "UserPresenter";

    private static DaoSession getDB() {
        return DbUtils.get().getDaoSession();
    }
}
