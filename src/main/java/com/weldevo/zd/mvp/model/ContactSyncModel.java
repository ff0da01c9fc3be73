/*
 * Keeps the current user's contact list in the local database with a 1-based position, building on
 * the Bluetooth data model. The list is saved whole and read back in that order.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.ContactData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.weldevo.zd.db.ContactDataDao;
import com.weldevo.zd.mvp.Contract.ContactSyncContract;

import io.reactivex.Flowable;

import java.util.List;

public class ContactSyncModel extends BluetoothDataModel implements ContactSyncContract.IContactSyncModel {


    public ContactSyncModel(Context context) {
        super(context);
    }

    @Override
    public ContactData saveContactDataToDao(ContactData entity) {
        // Saves a single contact without changing its order value, so it sorts wherever its
        // existing value places it.
        getDB().getContactDataDao().insertOrReplaceInTx(entity);
        return entity;
    }

    @Override
    public List<ContactData> saveContactDataListToDao(List<ContactData> list) {
        // Deletes every stored contact of the current user before inserting, so the new list
        // replaces the old one rather than merging with it.
        getDB().getContactDataDao().deleteInTx(getDB().getContactDataDao().queryBuilder().where(ContactDataDao.Properties.Mid.eq(UserOperationManager.get().getUid())).build().forCurrentThread().list());
        for (int i = 0; i < list.size(); i++) {
            ContactData entity = list.get(i);
            // The position is the list index plus one, so the third contact gets order 3.
            // getContactDataFromDao sorts on this field and returns the list in the same order.
            entity.setOrder(i + 1);
        }
        getDB().getContactDataDao().insertOrReplaceInTx(list);
        return list;
    }

    @Override
    public Flowable<List<ContactData>> getContactDataFromDao() {
        List<ContactData> mLists = getDB().getContactDataDao().queryBuilder().where(ContactDataDao.Properties.Mid.eq(UserOperationManager.get().getUid())).orderAsc(ContactDataDao.Properties.Order).build().forCurrentThread().list();
        return Flowable.just(mLists);
    }
}
