/*
 * Static helpers that store ContactData rows per user through the greenDAO session from DbUtils.
 * Reads return the current user's rows sorted by their Order value. Saving a whole list replaces
 * all of that user's rows and renumbers Order from list position, so a later read returns them in
 * the same sequence they were saved.
 */
package com.weldevo.zd.rn.device.pressenter;

import com.cylalia.lib_core.bean.dao.ContactData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.weldevo.zd.db.ContactDataDao;
import com.weldevo.zd.db.DaoSession;
import com.weldevo.zd.tool.DbUtils;

import java.util.List;

public class ContractPresenter {

    private static final String TAG = "ContractPresenter";

    private static DaoSession getDB() {
        return DbUtils.get().getDaoSession();
    }

    public static List<ContactData> getContactDataFromDao() {
        return getDB().getContactDataDao().queryBuilder().where(ContactDataDao.Properties.Mid.eq(UserOperationManager.get().getUid())).orderAsc(ContactDataDao.Properties.Order).build().forCurrentThread().list();
    }

    /**
     * Stores the entity as given, in a transaction, without assigning an Order; it sorts wherever
     * its existing Order value places it.
     */
    public static ContactData saveContactDataToDao(ContactData clockData) {

        getDB().getContactDataDao().insertOrReplaceInTx(clockData);

        return clockData;
    }

    /**
     * An empty list leaves the current user with no rows at all.
     */
    public static List<ContactData> saveContactDataListToDao(List<ContactData> list) {

        // Clears the current user's entries first so entries missing from the new list do not survive.
        getDB().getContactDataDao().queryBuilder().where(ContactDataDao.Properties.Mid.eq(UserOperationManager.get().getUid())).buildDelete().executeDeleteWithoutDetachingEntities();

        // Order follows list position starting at 1, so a list of three contacts gets 1, 2 and 3,
        // matching the ascending sort in getContactDataFromDao.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setOrder(i + 1);
        }

        // All entries are written in one transaction after the bulk delete.
        getDB().getContactDataDao().insertOrReplaceInTx(list);

        return list;
    }

    public static void deleteContactDataToDao(ContactData data) {
        getDB().getContactDataDao().deleteInTx(data);
    }
}
