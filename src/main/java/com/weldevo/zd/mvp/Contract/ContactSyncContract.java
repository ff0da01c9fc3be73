/*
 * Declares view, presenter and model interfaces for contact data, each extending the matching
 * Bluetooth data interface. Each presenter request or save call has success, empty or fail
 * callbacks on the view. The model reads contacts through a Flowable but returns saved contacts
 * directly.
 */
package com.weldevo.zd.mvp.Contract;

import com.cylalia.lib_core.bean.dao.ContactData;

import io.reactivex.Flowable;

import java.util.List;

public class ContactSyncContract {
    public interface IContactSyncView extends BluetoothDataContract.IBluetoothDataView {

        void onRequestContactDataSuccess(List<ContactData> contactDataList);

        /**
         * An empty result gets its own callback, apart from the success callback that carries the
         * list.
         */
        void onRequestContactDataEmpty();

        void onSaveContactDataSuccess(ContactData contactData);

        void onSaveContactDataFail();

        void onSaveContactDataListSuccess(List<ContactData> contactDataList);

        void onSaveContactDataListFail();
    }

    public interface IContactSyncPresenter extends BluetoothDataContract.IBluetoothDataPresenter {
        void requestContactData();

        void saveContactData(ContactData contactData);

        void saveContactDataList(List<ContactData> contactDataList);
    }

    public interface IContactSyncModel extends BluetoothDataContract.IBluetoothDataModel {
        Flowable<List<ContactData>> getContactDataFromDao();

        /**
         * Returns the stored ContactData directly, not through a Flowable, as does the list save
         * below.
         */
        ContactData saveContactDataToDao(ContactData contactData);

        List<ContactData> saveContactDataListToDao(List<ContactData> contactDataList);
    }
}
