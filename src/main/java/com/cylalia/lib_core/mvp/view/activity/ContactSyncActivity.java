/*
 * Keeps the user's list of contacts for the watch: presenter.loadList fills it through
 * showDataList or showEmptyState, the system picker adds phone contacts up to a limit taken from
 * the device adapter data, and each change, from the adapter or from this screen, goes to
 * presenter.filterList as the whole list. Syncing takes one of two paths: device type 4 hands the
 * list to WristbandManager.setContactsList, other devices go through the AutoSynContactData
 * singleton. That singleton's busy flag and listener are shared state, set here and cleared on
 * success, on a timeout or in onDestroy.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.bluetooth.WatchBleManager;
import app.res.LayoutRes;
import app.res.MipmapRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.htsmart.wristband2.WristbandApplication;
import com.htsmart.wristband2.bean.WristbandContacts;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.ContactData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.DataListPresenter2;
import com.cylalia.lib_core.tool.LogUtils;
import com.weldevo.zd.adapter.ContactItemTouchCallback;
import com.weldevo.zd.adapter.ContactSyncAdapter;
import com.weldevo.zd.common.AutoSynContactData;

import contract.DataListView;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone contacts sent to the watch (the other generation's screen on the program's contacts
 * presenter, DataListPresenter2): picked from the phone's contacts, kept in order, sent on sync.
 */
public class ContactSyncActivity extends BaseBluetoothDataActivity<DataListPresenter2>
        implements DataListView, ContactSyncAdapter.OnItemChangedListener, AutoSynContactData.OnSynDataListener {

    private static final String TAG = ContactSyncActivity.class.getName();

    /**
     * Never reassigned: every load clears and refills this same instance, the one given to the
     * adapter's constructor, and then notifies the adapter.
     */
    private List<ContactData> mList = new ArrayList<>();
    private ContactSyncAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TextView mSyncContactTv;
    private TextView mContactTipTv;
    /**
     * Matches the picker's result in onActivityResult.
     */
    private static final int REQUEST_CONTACT_CODE = 10086;
    /**
     * Stays 0 unless the device data gives a positive limit; at 0 the add button opens nothing and
     * showDataList trims nothing.
     */
    private int mMaxContact;
    /**
     * Created with the activity on the main thread; it carries the sync timeout and is emptied in
     * onDestroy.
     */
    private Handler mHandler = new Handler();

    public static void start(Context context) {
        context.startActivity(new Intent(context, ContactSyncActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_sync_contact;
    }

    @Override
    protected void initEvent() {
        TextView mAddContactTv = (TextView) findViewById(ViewIds.tv_add_contact);
        mSyncContactTv = (TextView) findViewById(ViewIds.tv_sync_contact);
        mContactTipTv = (TextView) findViewById(ViewIds.tv_contact_tip);
        Drawable drawable = getResources().getDrawable(MipmapRes.ic_add);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to 45 x 45 px
        // first.
        drawable.setBounds(0, 0, 45, 45);
        mAddContactTv.setCompoundDrawables(drawable, null, null, null);
        Drawable syncDrawable = getResources().getDrawable(MipmapRes.icon_device_syn_data);
        syncDrawable.setBounds(0, 0, 45, 45);
        mSyncContactTv.setCompoundDrawables(syncDrawable, null, null, null);
        mRecyclerView = (RecyclerView) findViewById(ViewIds.rv_contact);
        mAddContactTv.setOnClickListener(this);
        mSyncContactTv.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.string_contact_frequent));
        // The singleton reports through onSynContactSuccess; the listener is removed again in
        // onDestroy.
        AutoSynContactData.get().setOnSynDataListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new ContactSyncAdapter(context, mList, this);
        mRecyclerView.setAdapter(mAdapter);
        ItemTouchHelper.Callback callback = new ContactItemTouchCallback(mAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        // Item moves and removals go through ContactItemTouchCallback acting on the same adapter.
        helper.attachToRecyclerView(mRecyclerView);
        // Reads the limit before the contacts are requested, so the trimming in showDataList can
        // use it.
        initMaxContact();
        presenter.loadList();
    }

    @Override
    protected DataListPresenter2 createPresenter() {
        return new DataListPresenter2(this);
    }

    @Override
    public void onClickView(View v) {
        int id = v.getId();
        if (id == ViewIds.tv_add_contact) {
            // The picker opens only below the limit; e.g. with a limit of 10 and 10 contacts, the
            // tap does nothing.
            if (mList.size() < mMaxContact) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // This MIME type makes the picker return a single phone data row, whose URI has
                // the Phone.DISPLAY_NAME and Phone.NUMBER columns read in handlePhoneContacts.
                intent.setType("vnd.android.cursor.item/phone_v2");
                startActivityForResult(intent, REQUEST_CONTACT_CODE);
            }
        } else if (id == ViewIds.tv_sync_contact) {
            // A sync still in flight through AutoSynContactData blocks a new one of either kind.
            if (AutoSynContactData.get().isSynData()) {
                showMessage(getString(StringResourceIds.is_syn_data_wait));
                return;
            }
            int type = WatchBleManager.getInstance().getDeviceType();
            // Type 4 sends the whole list in one call on the wristband library and only reports
            // the outcome; it sets no busy flag and starts no timeout.
            if (type == 4) {
                // Each contact keeps its name, its number and its place in mList.
                List<WristbandContacts> wristbandContactsList = new ArrayList<>(mList.size());
                for (ContactData data : mList) {
                    WristbandContacts wristbandContacts = new WristbandContacts();
                    wristbandContacts.setName(data.getContactName());
                    wristbandContacts.setNumber(data.getPhoneNumber());
                    wristbandContactsList.add(wristbandContacts);
                }
                WristbandApplication.getWristbandManager().setContactsList(wristbandContactsList).subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        showMessage(getString(StringResourceIds.syn_data_success));
                    }

                    @Override
                    public void onError(Throwable e) {
                        showMessage(getString(StringResourceIds.syn_data_fail));
                    }
                });
            } else {
                syncDataToWatch();
            }
        }
    }

    private void initMaxContact() {
        // Without device data, or with a missing or non-positive limit, mMaxContact and the tip
        // text stay as they were.
        DeviceAdapterData data = UserOperationManager.get().getDeviceAdapterData();
        if (data != null) {
            Integer maxContact = data.getMaxContact();
            if (maxContact != null && maxContact > 0) {
                mMaxContact = maxContact;
                mContactTipTv.setText(getString(StringResourceIds.string_contact_tip, maxContact));
                LogUtils.d(TAG, "initMaxContact:" + mMaxContact);
            }
        }
    }

    /** The stored contacts, in their order. */
    @Override
    public void showDataList(List list) {
        LogUtils.d(TAG, "onRequestContactDataSuccess:" + new Gson().toJson(list));
        mList.clear();
        mList.addAll(list);
        int size = mList.size();
        // A list longer than the watch's limit is cut to it; the shortened list is saved again.
        if (mMaxContact > 0 && size > mMaxContact) {
            // Removes from the end so the remaining indexes stay valid; e.g. with a limit of 8 and
            // 11 loaded, indexes 10, 9 and 8 go.
            for (int i = size - 1; i >= mMaxContact; i--) {
                mList.remove(i);
            }
            onItemChanged();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptyState() {
        // An empty store also clears whatever the screen showed before.
        LogUtils.d(TAG, "onRequestContactDataEmpty");
        mList.clear();
        mAdapter.notifyDataSetChanged();
    }

    /** The whole list as saved. */
    @Override
    public void showMoreItems(List list) {
        mList.clear();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadMoreEnd() {
        // Only logs; the list on screen is left as it is.
        LogUtils.d(TAG, "onSaveContactDataListFail");
    }

    @Override
    public void onItemChanged() {
        // Called by the adapter on edits and by this screen after a trim or an add; it passes the
        // whole current list each time.
        presenter.filterList(mList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's result is handled here, and a result without data, as from a cancelled
        // pick, is ignored.
        if (requestCode != REQUEST_CONTACT_CODE) {
            return;
        }
        if (data == null) {
            return;
        }
        //处理返回的data,获取选择的联系人信息
        Uri uri = data.getData();
        handlePhoneContacts(uri);
    }

    private void handlePhoneContacts(Uri uri) {
        ContactData contactData = new ContactData();
        CursorLoader cursorLoader = new CursorLoader(this, uri, null, null, null, null);
        // The row is read synchronously here; a non-null cursor is closed whether or not it had a
        // row.
        Cursor cursor = cursorLoader.loadInBackground();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // Only the first row is read; with no row or no cursor, name and number stay unset
                // and the check below drops the contact.
                cursor.moveToFirst();
                //获取联系人的名称
                String phone_name = cursor.getString((cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
                //获取联系人的手机号
                String phone_number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                contactData.setContactName(phone_name);
                contactData.setPhoneNumber(phone_number);
            }
            cursor.close();
        }
        // The owner id is the current user's uid, set before the duplicate check.
        contactData.setMid(UserOperationManager.get().getUid());
        // A missing name or number, or a contact already in mList, is dropped without a message.
        boolean success = !TextUtils.isEmpty(contactData.getContactName())
                && !TextUtils.isEmpty(contactData.getPhoneNumber())
                && !mList.contains(contactData);

        if (success) {
            // The new contact goes last; the whole list is saved with it (orders 1, 2, ...).
            mList.add(contactData);
            onItemChanged();
        }
    }

    private void syncDataToWatch() {
        // The timeout is one second per contact, e.g. 5 contacts give 5000 ms; if
        // onSynContactSuccess has not come by then, mSyncRunnable ends the sync without a message.
        mHandler.postDelayed(mSyncRunnable, mList.size() * 1000);
        AutoSynContactData.get().setSynData(true);
        AutoSynContactData.get().clearData();
        AutoSynContactData.get().sendClearData();
        // The clear is sent even for an empty list, which then reports success at once and removes
        // the zero-delay timeout before it runs.
        if (mList == null || mList.size() <= 0) {
            onSynContactSuccess();
            return;
        }
        mSyncContactTv.setText(getString(StringResourceIds.is_syn_data));
        AutoSynContactData.get().setContactData(mList);
        AutoSynContactData.get().syncContactData();
    }

    private Runnable mSyncRunnable = () -> {
        // Timeout path: resets the flag, the data and the button text as onSynContactSuccess does,
        // but shows no message.
        AutoSynContactData.get().setSynData(false);
        AutoSynContactData.get().clearData();
        mSyncContactTv.setText(getString(StringResourceIds.string_contact_sync));
    };

    @Override
    public void onSynContactSuccess() {
        showMessage(getString(StringResourceIds.syn_data_success));
        AutoSynContactData.get().setSynData(false);
        AutoSynContactData.get().clearData();
        mSyncContactTv.setText(getString(StringResourceIds.string_contact_sync));
        // Cancels the pending timeout so it cannot reset a later sync.
        mHandler.removeCallbacks(mSyncRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // With the timeout dropped and the listener gone, nothing else would clear the flag.
        AutoSynContactData.get().setSynData(false);
        AutoSynContactData.get().setOnSynDataListener(null);
    }
}
