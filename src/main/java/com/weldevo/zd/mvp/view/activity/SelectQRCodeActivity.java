/*
 * Lists the QR code types from the user's QR code setting and pushes stored QR code data to the
 * watch. onResponseQRCodeListData and onResponseQRCodeEmptyData keep mQRCodeList current, and a
 * tap on a type opens its detail screen. The sync button hands mQRCodeList to the shared
 * AutoSynQRCodeData, which reports back through onSynQRCodeSuccess or onSynQRCodeFail. A 20 second
 * runnable resets everything if neither of these arrives. The singleton's sync flag stays set for
 * the whole sync and is cleared by success, failure, timeout or onDestroy.
 */
package com.weldevo.zd.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldevo.zd.R;
import com.cylalia.lib_core.adapter.QRCodeSelectAdapter;
import com.cylalia.lib_core.mvp.view.activity.QRCodeDetailActivity;
import com.weldevo.zd.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.ext.QRCodeSetting;
import com.weldevo.zd.common.AutoSynQRCodeData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.weldevo.zd.mvp.Contract.SelectQRCodeContract;
import com.weldevo.zd.mvp.presenter.SelectQRCodePresenter;
import com.weldevo.zd.tool.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @desc 选择二维码
 */
public class SelectQRCodeActivity extends BaseBluetoothDataActivity<SelectQRCodeContract.IQRCodePresenter>
        implements SelectQRCodeContract.IQRCodeView, QRCodeSelectAdapter.OnItemClickListener, AutoSynQRCodeData.OnSynDataListener {

    private static final String TAG = SelectQRCodeActivity.class.getName();

    private QRCodeSelectAdapter mAdapter;
    /**
     * QR code type ids from the setting, shown by the adapter.
     */
    private List<Integer> mList = new ArrayList<>();
    /**
     * Latest data from the presenter; this is what a sync sends.
     */
    private List<QRCodeData> mQRCodeList = new ArrayList<>();
    private Button mSyncBtn;
    private Handler mHandler = new Handler();
    /**
     * Packet size passed to syncQRCodeData; 165 unless the setting gives a non-zero value.
     */
    private int mMaxPacketSize = 165;

    public static void startQRCodeActivity(Context context) {
        context.startActivity(new Intent(context, SelectQRCodeActivity.class));
    }

    @Override
    protected void initEvent() {
        mSyncBtn = findViewById(R.id.qr_code_cmd_btn);
        mSyncBtn.setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.qr_code_recyclerView);
        mAdapter = new QRCodeSelectAdapter(this, mList);
        mAdapter.setOnItemClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.string_qr_code));
        AutoSynQRCodeData.get().setOnSynDataListener(this);

        QRCodeSetting qrCodeSetting = UserOperationManager.get().getQRCodeSetting();
        LogUtil.d(TAG, "qrCodeSetting = " + (qrCodeSetting == null ? "null" : qrCodeSetting.toString()));
        if (qrCodeSetting != null) {
            mList.addAll((List) qrCodeSetting.getList());
            mAdapter.notifyDataSetChanged();
            // A size of 0 in the setting falls back to 165.
            mMaxPacketSize = qrCodeSetting.getMaxPacketSize() == 0 ? 165 : qrCodeSetting.getMaxPacketSize();
        }

        presenter.requestQRCodeData(null);
    }

    @Override
    protected SelectQRCodeContract.IQRCodePresenter createPresenter() {
        return new SelectQRCodePresenter(this);
    }

    @Override
    public void onItemClick(int type, int index) {
        LogUtil.d(TAG, "type: "+type+",index = "+index);
        QRCodeDetailActivity.launch(context, type);
    }

    @Override
    public void onResponseQRCodeListData(List<QRCodeData> qrCodeList) {
        mQRCodeList.clear();
        // addAll copies the elements, so mQRCodeList stays a separate list that can still be
        // changed.
        mQRCodeList.addAll(Collections.unmodifiableList(qrCodeList));
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.requestQRCodeData(null);
    }

    @Override
    public void onResponseQRCodeEmptyData() {
        LogUtil.d(TAG, "onResponseQRCodeEmptyData");
        mQRCodeList.clear();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_qr_code;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.qr_code_cmd_btn: {
                // While a sync is running, another tap only shows a wait message.
                if (AutoSynQRCodeData.get().isSynData()) {
                    showToast(getString(R.string.is_syn_data_wait));
                } else {
                    syncDataToWatch();
                }
                break;
            }
        }
    }

    private void syncDataToWatch() {
        // The timeout is posted first; success and failure both remove it.
        mHandler.postDelayed(mSyncRunnable, 20 * 1000);
        mSyncBtn.setEnabled(false);
        mSyncBtn.setText(getString(R.string.is_syn_data));
        // Setting the flag before sending makes further taps show the wait message.
        AutoSynQRCodeData.get().setSynData(true);
        AutoSynQRCodeData.get().clearData();
        AutoSynQRCodeData.get().setQRCodeData(mQRCodeList);
        AutoSynQRCodeData.get().sendClearData();
        // With no data, only the clear command is sent and the sync counts as done at once, which
        // re-enables the button and cancels the timeout.
        if (mQRCodeList != null && mQRCodeList.size() > 0) {
            Log.i(TAG, "mMaxPacketSize = " + mMaxPacketSize);
            AutoSynQRCodeData.get().syncQRCodeData(mMaxPacketSize);
        } else {
            onSynQRCodeSuccess();
        }
    }

    /**
     * Runs 20 s after a sync starts unless removed, resetting the shared sync state and the
     * button.
     */
    private Runnable mSyncRunnable = () -> {
        AutoSynQRCodeData.get().setSynData(false);
        AutoSynQRCodeData.get().clearData();
        mSyncBtn.setEnabled(true);
        mSyncBtn.setText(getString(R.string.string_contact_sync));
        showToast(getString(R.string.string_timeout));
    };

    @Override
    public void onSynQRCodeSuccess() {
        LogUtil.d(TAG, "onSynQRCodeSuccess");
        mSyncBtn.setEnabled(true);
        mSyncBtn.setText(getString(R.string.string_contact_sync));
        showToast(getString(R.string.syn_data_success));
        AutoSynQRCodeData.get().setSynData(false);
        AutoSynQRCodeData.get().clearData();
        mHandler.removeCallbacks(mSyncRunnable);
    }

    @Override
    public void onSynQRCodeFail() {
        LogUtil.d(TAG, "onSynQRCodeFail");
        mSyncBtn.setEnabled(true);
        mSyncBtn.setText(getString(R.string.string_contact_sync));
        showToast(getString(R.string.syn_data_fail));
        AutoSynQRCodeData.get().setSynData(false);
        AutoSynQRCodeData.get().clearData();
        mHandler.removeCallbacks(mSyncRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener keeps sync callbacks from reaching this destroyed screen.
        AutoSynQRCodeData.get().setOnSynDataListener(null);
        // A disabled button means a sync is still running; its timeout is removed below, so the
        // shared state is reset here instead.
        if (!mSyncBtn.isEnabled()) {
            AutoSynQRCodeData.get().setSynData(false);
            AutoSynQRCodeData.get().clearData();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
