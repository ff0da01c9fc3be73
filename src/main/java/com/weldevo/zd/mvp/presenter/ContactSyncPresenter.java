/*
 * Saves contacts singly or as a list and reads them back, passing each result from the model to
 * the view. The two save methods wrap the model's DAO calls, which return their result directly,
 * in Flowable.fromCallable. requestContactData instead uses the Flowable the model returns. All
 * three compose RxSchedulers.applySchedulers and register through addCompositeDisposable, and each
 * view call is guarded against a null mRootView.
 */
package com.weldevo.zd.mvp.presenter;

import com.cylalia.lib_core.bean.dao.ContactData;
import com.weldevo.zd.mvp.Contract.ContactSyncContract;
import com.weldevo.zd.mvp.model.ContactSyncModel;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

public class ContactSyncPresenter extends BluetoothDataPresenter<ContactSyncContract.IContactSyncModel, ContactSyncContract.IContactSyncView> implements ContactSyncContract.IContactSyncPresenter {
    public ContactSyncPresenter(ContactSyncContract.IContactSyncView baseView) {
        super(baseView);
    }

    @Override // com.weldevo.zd.base.BasePresenter
    protected ContactSyncContract.IContactSyncModel createModel() {
        return new ContactSyncModel(this.mContext);
    }

    @Override // com.weldevo.zd.mvp.Contract.ContactSyncContract.IContactSyncPresenter
    public void saveContactData(final ContactData contactData) {
        // The DAO save runs on subscription inside Flowable.fromCallable, so both the save and the
        // delivery of its result go through the composed transformer.
        addCompositeDisposable(Flowable.fromCallable(() -> ((ContactSyncContract.IContactSyncModel) this.mModel).saveContactDataToDao(contactData)).compose(RxSchedulers.applySchedulers()).subscribe(savedData -> {
            if (savedData == null) {
                if (this.mRootView != null) {
                    ((ContactSyncContract.IContactSyncView) this.mRootView).onSaveContactDataFail();
                    return;
                }
                return;
            }
            // On success the view receives the contactData passed in, not savedData.
            if (this.mRootView != null) {
                ((ContactSyncContract.IContactSyncView) this.mRootView).onSaveContactDataSuccess(contactData);
            }
        }, e -> {
            if (this.mRootView != null) {
                ((ContactSyncContract.IContactSyncView) this.mRootView).onSaveContactDataFail();
            }
        }));
    }

    @Override // com.weldevo.zd.mvp.Contract.ContactSyncContract.IContactSyncPresenter
    public void saveContactDataList(List<ContactData> contactDataList) {
        // This new list is filled from the model's result and handed to the view; the lambda below
        // captures it.
        final List resultList = new ArrayList();
        addCompositeDisposable(Flowable.fromCallable(() -> ((ContactSyncContract.IContactSyncModel) this.mModel).saveContactDataListToDao(contactDataList)).compose(RxSchedulers.applySchedulers()).subscribe(list -> {
            // A null or zero-size result from the model reports onSaveContactDataListFail, the
            // same as an error.
            if (list != null && list.size() > 0) {
                // With a non-empty result but no view, nothing is copied and no callback fires.
                if (this.mRootView != null) {
                    resultList.addAll(list);
                    ((ContactSyncContract.IContactSyncView) this.mRootView).onSaveContactDataListSuccess(resultList);
                    return;
                }
                return;
            }
            if (this.mRootView != null) {
                ((ContactSyncContract.IContactSyncView) this.mRootView).onSaveContactDataListFail();
            }
        }, e -> {
            if (this.mRootView != null) {
                ((ContactSyncContract.IContactSyncView) this.mRootView).onSaveContactDataListFail();
            }
        }));
    }

    @Override // com.weldevo.zd.mvp.Contract.ContactSyncContract.IContactSyncPresenter
    public void requestContactData() {
        // A failed read is reported as onRequestContactDataEmpty, the same as a null or empty
        // list, so the view gets one callback for both cases.
        addCompositeDisposable(((ContactSyncContract.IContactSyncModel) this.mModel).getContactDataFromDao().compose(RxSchedulers.applySchedulers()).subscribe(list -> {
            if (list != null && list.size() > 0) {
                if (this.mRootView != null) {
                    ((ContactSyncContract.IContactSyncView) this.mRootView).onRequestContactDataSuccess(list);
                    return;
                }
                return;
            }
            if (this.mRootView != null) {
                ((ContactSyncContract.IContactSyncView) this.mRootView).onRequestContactDataEmpty();
            }
        }, e -> {
            if (this.mRootView != null) {
                ((ContactSyncContract.IContactSyncView) this.mRootView).onRequestContactDataEmpty();
            }
        }));
    }
}
