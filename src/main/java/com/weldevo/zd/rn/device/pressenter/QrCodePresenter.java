/*
 * Static helpers that keep QRCodeData rows per user and per type through the greenDAO session from
 * DbUtils. Saving first clears the current user's rows of the same type and then inserts, so each
 * user holds at most one row per type after any save here. All queries filter on the uid from
 * UserOperationManager.
 */
package com.weldevo.zd.rn.device.pressenter;

import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.weldevo.zd.db.DaoSession;
import com.weldevo.zd.db.QRCodeDataDao;
import com.weldevo.zd.tool.DbUtils;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class QrCodePresenter {
    private static final String TAG = "QrCodePresenter";

    private static DaoSession getDB() {
        return DbUtils.get().getDaoSession();
    }

    /**
     * A null id returns every type for the current user; otherwise both conditions apply together,
     * so only that user's rows of that type come back.
     */
    public static List<QRCodeData> getQRCodeDataFromDao(Integer id) {
        QueryBuilder<QRCodeData> qb = getDB().getQRCodeDataDao().queryBuilder().where(QRCodeDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()));
        if (id != null)
            qb.where(QRCodeDataDao.Properties.Type.eq(id));

        return qb.build().forCurrentThread().list();
    }

    /**
     * Loads the matching rows first and then deletes them as one transaction; with no matches, the
     * delete has nothing to remove.
     */
    public static void clearQRCodeData(int id) {
        List<QRCodeData> qRCodeDataList = getDB().getQRCodeDataDao().queryBuilder().where(QRCodeDataDao.Properties.Mid.eq(UserOperationManager.get().getUid())).where(QRCodeDataDao.Properties.Type.eq(id)).build().forCurrentThread().list();

        getDB().getQRCodeDataDao().deleteInTx(qRCodeDataList);
    }

    public static void saveQRCodeDataToDao(QRCodeData data) {
        // Keep a single entry per type for the current user
        clearQRCodeData(data.getType());
        // The clear and this insert run as separate transactions, one after the other.
        getDB().getQRCodeDataDao().insertInTx(data);
    }
}
