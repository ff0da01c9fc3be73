/*
 * Lists the QR code slots with their stored remarks and pushes every stored code to the watch in
 * one sync. initData seeds the adapter from the saved QR code setting, takes the packet size from
 * it and asks the presenter for stored codes, and onResume asks again. showHealthMore and
 * showHealthNext rebuild remoteList and the remark map. The sync button runs startSync, which
 * marks the shared QrCodeSyncManager active and sends an empty-code frame and then the chunked
 * list, with a 20000 ms timeout. onSyncComplete, onSyncFailed and onSyncTimeout all reset the
 * manager and the button.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.QRCodeSelectAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.ext.QRCodeSetting;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.QrCodeSyncManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.ComponentPresenter;
import com.cylalia.lib_core.tool.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import contract.ComponentPresenterContract;
import contract.ComponentViewContract;

/**
 * Registers itself with QrCodeSyncManager as the sync listener in initData and unregisters in
 * onDestroy.
 */
public class QRCodeSelectActivity extends BaseBluetoothDataActivity<ComponentPresenterContract> implements ComponentViewContract, QRCodeSelectAdapter.OnItemClickListener, QrCodeSyncManager.SyncDataListener {
    private static final String TAG = "QRCodeSelectActivity";
    private Button syncBtn;
    private QRCodeSelectAdapter adapter;
    /**
     * The adapter holds this same list instance, so addAll followed by notifyDataSetChanged
     * updates the rows.
     */
    private List qrCodeList = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * Codes last returned by the presenter; startSync hands this list to the sync manager as the
     * data to send.
     */
    private List<QRCodeData> remoteList = new ArrayList<>();
    /**
     * Default chunk limit of 20 * 8 + 5 = 165, used unless the saved setting supplies a non-zero
     * value.
     */
    private int maxPacketSize = 20 * 8 + 5;
    private Runnable syncTimeoutTask = this::onSyncTimeout;

    public static void start(Context context) {
        AppNavigator.getInstance().openQRCodeSelect(context);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_select_qr_code;
    }

    @Override
    protected ComponentPresenterContract createPresenter() {
        return new ComponentPresenter(this);
    }

    @Override
    protected void initEvent() {
        syncBtn = findViewById(ViewIds.qr_code_cmd_btn);
        syncBtn.setOnClickListener(this);
        RecyclerView mRv = findViewById(ViewIds.qr_code_recyclerView);
        adapter = new QRCodeSelectAdapter(this, qrCodeList);
        adapter.setOnItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRv.setLayoutManager(layoutManager);
        mRv.setAdapter(adapter);
        mRv.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.string_qr_code));
        QrCodeSyncManager.getInstance().setOnSynDataListener(this);
        QRCodeSetting qrCodeSetting = UserOperationManager.get().getQRCodeSetting();
        LogUtils.d(TAG, "qrCodeSetting = " + (qrCodeSetting == null ? "null" : qrCodeSetting.toString()));
        if (qrCodeSetting != null) {
            qrCodeList.addAll(qrCodeSetting.getList());
            adapter.notifyDataSetChanged();
            // Example: a setting reporting 0 keeps 165, and one reporting 244 makes chunks use
            // 244.
            maxPacketSize = qrCodeSetting.getMaxPacketSize() == 0 ? 20 * 8 + 5 : qrCodeSetting.getMaxPacketSize();
        }
        // A null argument asks for the full list, and the result arrives through showHealthMore or
        // showHealthNext.
        presenter.requestQRCodeList(null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == ViewIds.qr_code_cmd_btn) {
            // The active flag is shared through the manager singleton, so a sync still running
            // blocks a new one.
            if (QrCodeSyncManager.getInstance().isActive()) {
                showMessage(getString(StringResourceIds.is_syn_data_wait));
            } else {
                startSync();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) handler.removeCallbacksAndMessages(null);
        // Unregistering stops the manager from calling back into a destroyed activity.
        QrCodeSyncManager.getInstance().setOnSynDataListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the stored codes, for example after returning from the detail screen.
        presenter.requestQRCodeList(null);
    }

    private void onSyncTimeout() {
        QrCodeSyncManager.getInstance().setActive(false);
        QrCodeSyncManager.getInstance().clear();
        syncBtn.setEnabled(true);
        syncBtn.setText(getString(StringResourceIds.string_contact_sync));
        showMessage(getString(StringResourceIds.string_timeout));
    }

    private void startSync() {
        // The timeout is posted first, so a failure anywhere in the send sequence still ends in
        // onSyncTimeout.
        handler.postDelayed(syncTimeoutTask, 20000L);
        syncBtn.setEnabled(false);
        syncBtn.setText(getString(StringResourceIds.is_syn_data));
        QrCodeSyncManager.getInstance().setActive(true);
        // Any earlier state is cleared before the new list is set. The empty-code frame always
        // goes first, so with no stored codes the watch is left empty. That case completes at
        // once, which also removes the timeout.
        QrCodeSyncManager.getInstance().clear();
        QrCodeSyncManager.getInstance().setQrCodeList(remoteList);
        QrCodeSyncManager.getInstance().sendEmptyQrCode();
        if (remoteList != null && remoteList.size() > 0) {
            QrCodeSyncManager.getInstance().sendQrCodeChunks(maxPacketSize);
        } else {
            onSyncComplete();
        }
    }

    @Override
    public void onSyncComplete() {
        LogUtils.d(TAG, "onSynQRCodeSuccess");
        syncBtn.setEnabled(true);
        syncBtn.setText(getString(StringResourceIds.string_contact_sync));
        showMessage(getString(StringResourceIds.syn_data_success));
        QrCodeSyncManager.getInstance().setActive(false);
        QrCodeSyncManager.getInstance().clear();
        // Only the timeout task is removed; other handler messages stay pending.
        handler.removeCallbacks(syncTimeoutTask);
    }

    @Override
    public void onSyncFailed() {
        LogUtils.d(TAG, "onSynQRCodeFail");
        syncBtn.setEnabled(true);
        syncBtn.setText(getString(StringResourceIds.string_contact_sync));
        showMessage(getString(StringResourceIds.syn_data_fail));
        QrCodeSyncManager.getInstance().setActive(false);
        QrCodeSyncManager.getInstance().clear();
        handler.removeCallbacks(syncTimeoutTask);
    }

    @Override
    public void onItemClick(int type, int position) {
        LogUtils.d(TAG, "type: " + type + ",index = " + position);
        // Opens the detail screen for the tapped type; position is only logged.
        QRCodeDetailActivity.launch(context, type);
    }

    @Override
    public void showHealthMore(List qrCodeList) {
        remoteList.clear();
        // The raw list is copied element by element. The loop below casts each element to
        // QRCodeData, so any other element type throws ClassCastException.
        remoteList.addAll(Collections.unmodifiableList(qrCodeList));
        Map<Integer, String> data = adapter.getDataMap();
        data.clear();
        for (QRCodeData item : remoteList) {
            // A null remark is stored as an empty string. With duplicate types, the later entry
            // overwrites the earlier one.
            data.put(item.getType(), item.getRemark() == null ? "" : item.getRemark());
        }
        adapter.setDataMap(data);
    }

    @Override
    public void showHealthNext() {
        LogUtils.d(TAG, "onResponseQRCodeEmptyData");
        // The send list and shown remarks are emptied, so a later sync sends just the empty-code frame.
        remoteList.clear();
        Map<Integer, String> data = adapter.getDataMap();
        data.clear();
        adapter.setDataMap(data);
    }
}
