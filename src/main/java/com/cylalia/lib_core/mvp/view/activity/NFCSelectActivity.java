/*
 * Offers two NFC options in a list. The first asks for permission to read contacts and opens a
 * phone-entry picker. It then reads the chosen entry's name and number and opens NFCActivity in
 * card mode with them as ContactData JSON. The second opens NFCActivity in email mode with an
 * empty JSON object.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.Manifest;
import android.annotation.SuppressLint;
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
import com.cylalia.lib_core.adapter.NFCSelectAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.ContactData;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.PermissionHelper;

import com.cylalia.lib_core.base.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("Registered")
public class NFCSelectActivity extends BaseActivity implements NFCSelectAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private NFCSelectAdapter adapter;
    /**
     * 选项列表
     */
    private List optionList = new ArrayList();

    private void readContact(Uri data) {
        try {
            //读取联系人的姓名和号码
            ContactData cd = new ContactData();

            CursorLoader loader = new CursorLoader(this, data, null, null, null, null);
            // Calling loadInBackground directly runs the query on the calling thread, here the UI
            // thread from onActivityResult.
            Cursor cursor = loader.loadInBackground();
            if (cursor != null) {
                try {
                    // An empty cursor leaves cd with unset fields, and NFCActivity still opens
                    // with them.
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        String contactName =
                                cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                        String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        cd.setContactName(contactName);
                        cd.setPhoneNumber(phoneNumber);
                    }
                } finally {
                    cursor.close();
                }
                // Reached only with a non-null cursor; a null cursor opens nothing.
                NFCActivity.start(context, 0, new Gson().toJson(cd));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestContactPermission() {
        PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {
            @Override
            public void onSuccess() {
                // 读取通讯录
                Intent intent = new Intent();
                intent.setAction("android.intent.action.GET_CONTENT");
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                // 10086 is the code that onActivityResult matches, and the picker starts only
                // after READ_CONTACTS is granted.
                startActivityForResult(intent, 10086);
            }
        };
        PermissionHelper.getInstance().requestPermissions(this,callback,Manifest.permission.READ_CONTACTS);
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any result whose intent is non-null is read.
        if (requestCode == 10086 && null != data) {
            readContact(data.getData());
        }
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_nfc_select;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.string_nfc));
    }

    @Override
    protected void initEvent() {
        optionList.add(0);
        optionList.add(1);
        recyclerView = findViewById(ViewIds.nfc_recyclerView);
        adapter = new NFCSelectAdapter(this, optionList);
        adapter.setOnItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public void onItemClick(int position, int id) {
        if (position == 0) {
            requestContactPermission();
        } else if (position == 1) {
            // Email mode needs no contact, so an empty JSON object is passed.
            NFCActivity.start(context, 1, "{}");
        }
    }

    public static void start(Context context) {
        AppNavigator.getInstance().startNfcSelectActivity(context);
    }
}
