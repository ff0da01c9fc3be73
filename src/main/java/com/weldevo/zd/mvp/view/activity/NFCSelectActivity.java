/*
 * Offers two NFC write targets, business card (0) and email (1), and starts NFCActivity for the
 * one chosen. Email opens straight away with an empty JSON object as its contact extra. Card first
 * asks for READ_CONTACTS and then opens a phone contact picker. When the picker returns,
 * onActivityResult reads the name and number from the picked row, turns them into ContactData
 * JSON, and passes that to NFCActivity with type 0.
 */
package com.weldevo.zd.mvp.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.weldevo.zd.R;
import com.weldevo.zd.adapter.NFCSelectAdapter;
import com.weldevo.zd.base.BaseActivity;
import com.weldevo.zd.base.IPresenter;
import com.weldevo.zd.bean.dao.ContactData;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class NFCSelectActivity extends BaseActivity implements NFCSelectAdapter.OnItemClickListener {

    private static final String TAG = NFCSelectActivity.class.getName();

    /**
     * Request code used to recognise the contact picker's result in onActivityResult.
     */
    private final static int REQUEST_CONTACT_CODE = 10086;

    private RecyclerView mRecyclerView;
    /**
     * Each entry is a type code; the adapter reports it back through onItemClick.
     */
    private List<Integer> mList;
    private NFCSelectAdapter mAdapter;

    public static void startSelectActivity(Context context) {
        context.startActivity(new Intent(context, NFCSelectActivity.class));
    }

    public NFCSelectActivity() {
        // Created in the constructor, so the list already exists when initView fills it.
        mList = new ArrayList<>();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_nfc_select;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    public boolean isUseToolbar() {
        return true;
    }

    @Override
    protected void initView() {
        mList.add(0);
        mList.add(1);

        mRecyclerView = findViewById(R.id.nfc_recyclerView);
        mAdapter = new NFCSelectAdapter(this, mList);
        mAdapter.setOnItemClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.string_nfc));
    }

    @Override
    public void onItemClick(int type, int position) {
        if (type == 0) {
            openContact();
        } else if (type == 1) {
            // The email screen never parses the contact extra, so an empty JSON object is passed.
            NFCActivity.startNFCActivity(mContext, type, "{}");
        }
    }

    private void openContact() {
        new RxPermissions(this).request(Manifest.permission.READ_CONTACTS).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean permission) {
                // RxPermissions emits whether the permission was granted; only a grant opens the
                // picker, and a denial shows a toast.
                if (permission) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // Asking for the phone item type makes the picker return a phone-number row,
                    // which has the DISPLAY_NAME and DATA1 columns read later.
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                    startActivityForResult(intent, REQUEST_CONTACT_CODE);
                } else {
                    showToast(getString(R.string.string_contact_permission_tip));
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code is handled, and only when the result carries data.
        if (requestCode == REQUEST_CONTACT_CODE && data != null) {
            Uri uri = data.getData();
            handlePhoneContacts(uri);
        }
    }

    private void handlePhoneContacts(Uri uri) {
        ContactData contacts = new ContactData();
        CursorLoader cursorLoader = new CursorLoader(this, uri, null, null, null, null);
        // loadInBackground is called directly here, so the query runs on the current thread.
        Cursor cursor = cursorLoader.loadInBackground();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // Only the first row of the result is read.
                cursor.moveToFirst();
                try {
                    String name;
                    name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String number;
                    // For a phone row, DATA1 holds the phone number.
                    number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                    contacts.setContactName(name);
                    contacts.setPhoneNumber(number);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            } else {
                cursor.close();
            }
            // This runs after reading, even for an empty cursor; Gson leaves null fields out, so
            // an unset ContactData becomes "{}". A null cursor opens nothing.
            NFCActivity.startNFCActivity(mContext, 0, new Gson().toJson(contacts));
        }
    }
}
