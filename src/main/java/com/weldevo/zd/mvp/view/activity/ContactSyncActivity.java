/*
 * Keeps a list of favourite contacts, capped by the connected device's limit, and sends it to the
 * watch. Contacts are loaded through the presenter and added one at a time from the system phone
 * picker. The whole list is saved back through the presenter whenever the adapter reports a change
 * or the list is trimmed to the cap. Syncing takes one of two paths by device type: type 4 sends
 * names and numbers through the wristband SDK, and others go through the AutoSynContactData
 * singleton, whose running flag blocks a second sync. That second path ends on onSynContactSuccess
 * or, failing that, on a timed reset posted to mHandler.
 */
package com.weldevo.zd.mvp.view.activity;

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
import com.weldevo.zd.R;
import com.weldevo.zd.adapter.ContactItemTouchCallback;
import com.weldevo.zd.adapter.ContactSyncAdapter;
import com.weldevo.zd.base.BaseBluetoothDataActivity;
import com.weldevo.zd.bean.dao.ContactData;
import com.weldevo.zd.bean.dao.DeviceAdapterData;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.common.AutoSynContactData;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.mvp.Contract.ContactSyncContract;
import com.weldevo.zd.mvp.presenter.ContactSyncPresenter;
import com.weldevo.zd.tool.LogUtil;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 密友同步
 */
public class ContactSyncActivity extends BaseBluetoothDataActivity<ContactSyncContract.IContactSyncPresenter>
        implements ContactSyncContract.IContactSyncView, ContactSyncAdapter.OnItemChangedListener, AutoSynContactData.OnSynDataListener {

    private static final String TAG = ContactSyncActivity.class.getName();

    /**
     * Backing list shared with ContactSyncAdapter; every callback changes it in place and then
     * notifies the adapter.
     */
    private List<ContactData> mList = new ArrayList<>();
    private ContactSyncAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TextView mSyncContactTv;
    private TextView mContactTipTv;
    /**
     * Request code for the contact picker; onActivityResult drops any result with another code.
     */
    private static final int REQUEST_CONTACT_CODE = 10086;
    /**
     * Zero until initMaxContact finds a positive limit. While it is zero, the add button does
     * nothing, since no list size is below zero, and no trimming happens.
     */
    private int mMaxContact;
    /**
     * Handler that runs the sync timeout.
     */
    private Handler mHandler = new Handler();

    public static void startDeviceMoreActivity(Context context) {
        Intent intent = new Intent(context, ContactSyncActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        TextView mAddContactTv = (TextView) findViewById(R.id.tv_add_contact);
        mSyncContactTv = (TextView) findViewById(R.id.tv_sync_contact);
        mContactTipTv = (TextView) findViewById(R.id.tv_contact_tip);
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_add);
        // setCompoundDrawables draws with the bounds already on the drawable, so each icon gets a
        // 45 by 45 pixel box first.
        drawable.setBounds(0, 0, 45, 45);
        mAddContactTv.setCompoundDrawables(drawable, null, null, null);
        Drawable syncDrawable = getResources().getDrawable(R.mipmap.icon_device_syn_data);
        syncDrawable.setBounds(0, 0, 45, 45);
        mSyncContactTv.setCompoundDrawables(syncDrawable, null, null, null);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_contact);
        mAddContactTv.setOnClickListener(this);
        mSyncContactTv.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle(getString(R.string.string_contact_frequent));
        AutoSynContactData.get().setOnSynDataListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new ContactSyncAdapter(mContext, mList, this);
        mRecyclerView.setAdapter(mAdapter);
        ItemTouchHelper.Callback callback = new ContactItemTouchCallback(mAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mRecyclerView);
        // The limit is read before the request, so onRequestContactDataSuccess can trim the loaded
        // list against it.
        initMaxContact();
        requestData();
    }

    @Override
    protected ContactSyncContract.IContactSyncPresenter createPresenter() {
        return new ContactSyncPresenter(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_add_contact) {
            // Once the list holds mMaxContact entries, the picker no longer opens.
            if (mList.size() < mMaxContact) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Asks for a single phone-number row, whose URI comes back in onActivityResult.
                intent.setType("vnd.android.cursor.item/phone_v2");
                startActivityForResult(intent, REQUEST_CONTACT_CODE);
            }
        } else if (id == R.id.tv_sync_contact) {
            // The AutoSynContactData flag stays set for the whole of a sync, so a second tap
            // during a running sync only shows a wait message.
            if (AutoSynContactData.get().isSynData()) {
                showToast(getString(R.string.is_syn_data_wait));
                return;
            }
            int type = BleProfileManager.getInstance().getDeviceType();
            // Type 4 devices go through WristbandManager, with the outcome shown as a toast; this
            // path does not touch the sync flag or the timeout.
            if (type == 4) {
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
                        showToast(getString(R.string.syn_data_success));
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(getString(R.string.syn_data_fail));
                    }
                });
            } else {
                syncDataToWatch();
            }
        }
    }

    private void requestData() {
        mPresenter.requestContactData();
    }

    private void initMaxContact() {
        // The cap comes from the stored device adapter data; missing data or a non-positive limit
        // leaves mMaxContact unchanged.
        DeviceAdapterData data = UserOperationManager.get().getDeviceAdapterData();
        if (data != null) {
            Integer maxContact = data.getMaxContact();
            if (maxContact != null && maxContact > 0) {
                mMaxContact = maxContact;
                mContactTipTv.setText(getString(R.string.string_contact_tip, maxContact));
                LogUtil.d(TAG, "initMaxContact:" + mMaxContact);
                int size = mList.size();
                if (size > 0 && size > mMaxContact) {
                    // Removes from the end, so the first mMaxContact entries survive: 12 contacts
                    // with a limit of 10 lose indices 11 and 10, and the shortened list is saved.
                    for (int i = size - 1; i >= mMaxContact; i--) {
                        mList.remove(i);
                    }
                    onItemChanged();
                }
            }
        }
    }

    @Override
    public void onSaveContactDataSuccess(ContactData data) {
        // Appends only after the presenter confirms the save, so the new row's order, size plus
        // one, matches its place at the end.
        mList.add(data);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveContactDataFail() {
        LogUtil.d(TAG, "onSaveContactDataFail");

    }

    @Override
    public void onSaveContactDataListSuccess(List<ContactData> list) {
        mList.clear();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveContactDataListFail() {
        LogUtil.d(TAG, "onSaveContactDataListFail");

    }

    @Override
    public void onRequestContactDataSuccess(List<ContactData> list) {
        LogUtil.d(TAG, "onRequestContactDataSuccess:" + new Gson().toJson(list));
        mList.clear();
        mList.addAll(list);
        int size = mList.size();
        // Same trim as in initMaxContact, needed here because the stored list may be longer than
        // the current device allows; the trimmed list is saved back.
        if (mMaxContact > 0 && size > mMaxContact) {
            for (int i = size - 1; i >= mMaxContact; i--) {
                mList.remove(i);
            }
            onItemChanged();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestContactDataEmpty() {
        LogUtil.d(TAG, "onRequestContactDataEmpty");
        mList.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChanged() {
        // Persists the full current list, order included, through the presenter.
        mPresenter.saveContactDataList(mList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CONTACT_CODE) {
            return;
        }
        // A cancelled picker comes back with no data and is ignored.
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
        // loadInBackground is called directly here, so the query finishes before the cursor is
        // read.
        Cursor cursor = cursorLoader.loadInBackground();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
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
        contactData.setMid(UserOperationManager.get().getUid());
        // A contact is saved only if it has both a name and a number and mList.contains, which
        // goes by ContactData.equals, finds no match. An empty cursor leaves both fields unset, so
        // nothing is saved.
        boolean success = !TextUtils.isEmpty(contactData.getContactName())
                && !TextUtils.isEmpty(contactData.getPhoneNumber())
                && !mList.contains(contactData);

        if (success) {
            contactData.setOrder(mList.size() + 1);
            mPresenter.saveContactData(contactData);
        }
    }

    private void syncDataToWatch() {
        // The timeout grows by one second per contact: 5 contacts give 5000 ms. With an empty list
        // the delay is zero, but onSynContactSuccess runs first, synchronously, and removes the
        // runnable.
        mHandler.postDelayed(mSyncRunnable, mList.size() * 1000);
        AutoSynContactData.get().setSynData(true);
        AutoSynContactData.get().clearData();
        // sendClearData runs before the empty check, so it is issued even when there are no
        // contacts to send.
        AutoSynContactData.get().sendClearData();
        if (mList == null || mList.size() <= 0) {
            onSynContactSuccess();
            return;
        }
        mSyncContactTv.setText(getString(R.string.is_syn_data));
        AutoSynContactData.get().setContactData(mList);
        AutoSynContactData.get().syncContactData();
    }

    /**
     * Timeout fallback: if no success callback arrives in time, it ends the sync as
     * onSynContactSuccess would, but without the success toast.
     */
    private Runnable mSyncRunnable = () -> {
        AutoSynContactData.get().setSynData(false);
        AutoSynContactData.get().clearData();
        mSyncContactTv.setText(getString(R.string.string_contact_sync));
    };

    @Override
    public void onSynContactSuccess() {
        showToast(getString(R.string.syn_data_success));
        AutoSynContactData.get().setSynData(false);
        AutoSynContactData.get().clearData();
        mSyncContactTv.setText(getString(R.string.string_contact_sync));
        // Cancels the timeout so it cannot reset state after a later sync has started.
        mHandler.removeCallbacks(mSyncRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops the pending timeout along with anything else queued.
            mHandler.removeCallbacksAndMessages(null);
        }
        // With the timeout gone, a sync still marked as running is reset here instead.
        if (AutoSynContactData.get().isSynData()) {
            AutoSynContactData.get().setSynData(false);
            AutoSynContactData.get().clearData();
        }
        // Clears the listener registered in initData.
        AutoSynContactData.get().setOnSynDataListener(null);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_sync_contact;
    }

    @Override
    public boolean isImmersionBarEnabled() {
        return true;
    }
}
