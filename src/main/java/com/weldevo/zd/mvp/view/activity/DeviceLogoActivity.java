/*
 * Lists the device types returned by the presenter so the user can pick one and start a Bluetooth
 * scan. initEvent binds the RecyclerView to an adapter built over mList. initData then asks the
 * presenter for the list, which answers through the success, empty or fail callbacks; each of
 * these refills mList in place and notifies the adapter. Empty and failed requests both fall back
 * to one generic entry. Tapping an entry checks that Bluetooth is on, requests location
 * permissions and opens the scan screen for a result, and this screen closes when that result
 * comes back with REQUEST_CODE.
 */
package com.weldevo.zd.mvp.view.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.weldevo.zd.R;
import com.weldevo.zd.adapter.DeviceLogoAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.weldevo.zd.common.AutoConnect;
import com.weldevo.zd.common.PermissionManager;
import com.weldevo.zd.http.bean.ServerDeviceLogoBean;
import com.weldevo.zd.mvp.Contract.DeviceLogoContract;
import com.weldevo.zd.mvp.presenter.DeviceLogoPresenter;
import com.cylalia.lib_core.mvp.view.activity.ScanDeviceActivity;
import com.weldevo.zd.tool.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Devices you can connect
 */
public class DeviceLogoActivity extends BaseActivity<DeviceLogoContract.IDeviceLogoPresenter>
        implements DeviceLogoContract.IDeviceLogoView, DeviceLogoAdapter.OnItemClickListener {

    private static final String TAG =  DeviceLogoActivity.class.getCanonicalName();

    /**
     * Used both as the request code for the scan screen and as the result code that screen must
     * return for this one to close.
     */
    public static final int REQUEST_CODE = 1001;

    private DeviceLogoAdapter mAdapter;

    /**
     * Handed to the adapter once in initEvent; every later update clears and refills this same
     * list instead of assigning a new one.
     */
    private List<ServerDeviceLogoBean> mList = new ArrayList<>();

    public static void startDeviceLogoActivity(Context context) {
        context.startActivity(new Intent(context, DeviceLogoActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_logo;
    }

    @Override
    protected void initEvent() {
        RecyclerView recyclerView = findViewById(R.id.device_logo_recyclerView);

        mAdapter = new DeviceLogoAdapter(this, mList);
        mAdapter.setOnItemClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.scan_device));

        // If no presenter was created, the list request is skipped and the list stays empty.
        if (presenter != null) {
            presenter.getWatchLogoList();
        }
    }

    @Override
    protected DeviceLogoContract.IDeviceLogoPresenter createPresenter() {
        return new DeviceLogoPresenter(this);
    }

    /**
     * Different models are processed differently
     */
    @Override
    public void onItemClick() {
        // While the Bluetooth adapter reports it is off, nothing is scanned and the user is only
        // told to turn it on.
        if (!AutoConnect.get().getBluetoothAdapter().isEnabled()) {
            // When the manufacturer reports KONKA, only a toast is shown, with no shortcut to the
            // settings screen.
            if ("KONKA".equalsIgnoreCase(Build.MANUFACTURER)) {
                showToast(getString(R.string.please_open_bluetooth));
            } else {
                AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(context);
                mDialogBuilder.setTitle(R.string.string_tip);
                mDialogBuilder.setMessage(R.string.please_open_bluetooth);
                mDialogBuilder.setPositiveButton(R.string.sure, (dialog, which) -> startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS)));
                Dialog dialog = mDialogBuilder.create();
                // Neither back nor an outside tap closes this dialog, so the only way out is the
                // button, which opens the system Bluetooth settings screen.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        } else {
            String[] permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
            // The callback given to PermissionManager starts the scan screen under REQUEST_CODE;
            // PermissionManager decides when that callback runs.
            PermissionManager.get().requestPermission(this, () -> startActivityForResult(new Intent(context, ScanDeviceActivity.class), REQUEST_CODE), permissions);
        }
    }

    /**
     * Request equipment logo successfully
     *
     * @param resultList List of results
     */
    @Override
    public void onRequestDeviceLogoSuccess(List<ServerDeviceLogoBean> resultList) {
        LogUtil.d(TAG, "onRequestDeviceLogoSuccess = " + new Gson().toJson(resultList));
        mList.clear();
        // addAll copies the elements out of the read-only wrapper, so mList itself stays
        // modifiable for later clears.
        mList.addAll(Collections.unmodifiableList(resultList));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The request device logo is empty
     */
    @Override
    public void onRequestDeviceLogoEmpty() {
        LogUtil.d(TAG, "onRequestDeviceLogoEmpty");
        initDefaultData();
    }

    /**
     * Request failed during logo
     */
    @Override
    public void onRequestDeviceLogoFail() {
        LogUtil.d(TAG, "onRequestDeviceLogoFail");
        initDefaultData();
    }

    /**
     * Shows one placeholder entry that carries only the generic device name, so the user can still
     * reach the scan screen when no list was fetched.
     */
    private void initDefaultData() {
        mList.clear();
        ServerDeviceLogoBean logoBean = new ServerDeviceLogoBean();
        logoBean.setName(getString(R.string.string_device));
        mList.add(logoBean);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must equal 1001, so a result with any other code, such as a cancel, leaves
        // this screen open.
        if (requestCode == REQUEST_CODE && resultCode == REQUEST_CODE) {
            this.finish();
        }
    }
}
