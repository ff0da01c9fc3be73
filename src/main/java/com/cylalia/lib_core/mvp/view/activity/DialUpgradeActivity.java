/*
 * Pushes a watch face bundled in the app's assets to the watch through the RTK helper, in packets
 * of 200 bytes, with a grid of faces to choose from. Confirming a face reads the asset, splits it
 * into packets and sends a start command. The watch's start-response event sends the first packet.
 * Each data-response event counts the last packet as sent, updates the progress dialog and sends
 * the next one, so only one packet is in flight at a time. After the last acknowledgment, on a
 * connection failure or on a read error, the packets, counters and dialog are reset.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.adapter.Decoration.DialDecoration;
import com.cylalia.lib_core.adapter.DialAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dial.DialData;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.mvp.presenter.DataPresenter;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;

import app.bluetooth.WatchBleManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import contract.DataContract;
import contract.DataView;

public class DialUpgradeActivity extends BaseBluetoothDataActivity<DataContract> implements DataView, DialAdapter.OnChildItemClickListener {

    private static final String TAG = "DialUpgradeActivity";
    private DialAdapter adapter;
    private List<DialData> dialList = new ArrayList<>();
    /**
     * File length in bytes and the denominator for progress.
     */
    private int mTotalSize;
    /**
     * Bytes acknowledged so far; it grows by the last packet's length on each data response.
     */
    private int mSentSize;
    /**
     * Zero-based index of the next packet to send; the watch receives it as index + 1.
     */
    private int mDialPacketIndex;
    /**
     * Length of the packet most recently sent, added to mSentSize once the watch acknowledges it.
     */
    private int mDialPacketSize;
    /**
     * Every packet has this length except possibly the last.
     */
    private int mDialsParkageSize = 200;
    private List<byte[]> packets = new ArrayList<>();
    /**
     * Non-null while an upgrade runs; loadFirmwarePackets does nothing while it is set, so a
     * second upgrade cannot start.
     */
    private AlertDialog progressDialog;


    public static void startUpgrade(Context context) {
        AppNavigator.getInstance().openDialUpgrade(context);
    }

    @Override
    protected DataContract createPresenter() {
        return new DataPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_upgrade;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitle3(getString(StringResourceIds.dial_push));
        adapter.notifyItemChanged(dialList.size());
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The screen stays on for as long as this activity is shown; this class never clears the
        // flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        RecyclerView recyclerView = findViewById(ViewIds.dial_upgrade_recyclerView);
        adapter = new DialAdapter(this, dialList, ImmersionBar.getStatusBarHeight(this));
        adapter.setOnChildItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        DialDecoration myDecoration = new DialDecoration(this);
        recyclerView.addItemDecoration(myDecoration);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onMessageEvent(EventMessage eventMessage) {
        super.onMessageEvent(eventMessage);
        if (eventMessage.getName().equals("receive_dial_upgrade_start_response")) {//响应开始
            sendNextPacket();
        } else if (eventMessage.getName().equals("receive_dial_send_data_response")) {//响应发送表盘数据
            // Example: a 450-byte file is sent as 200, 200 and 50 bytes; after the second
            // acknowledgment mSentSize is 400 and progress is (int)(400 / 450 * 100) = 88.
            mSentSize += mDialPacketSize;
            mDialPacketIndex++;
            if (progressDialog != null) {
                int mProgress = (int) (mSentSize * 1.0f / mTotalSize * 100);
                progressDialog.setMessage(getString(StringResourceIds.string_dial_upgrade_progress_message, mProgress));//更新升级进度
            }
            sendNextPacket();
        }

    }

    @Override
    public void onChildItemClick(List datas, int position, View view) {
        // The confirm dialog is offered only when the connection state equals 2; otherwise the
        // user is asked to connect first.
        if (WatchBleManager.getInstance().getConnectionState() == 2) {
            if (position <= dialList.size()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                builder.setTitle(StringResourceIds.string_dial_upgrade_tip);
                builder.setMessage(StringResourceIds.string_dial_upgrade_message);
                builder.setPositiveButton(StringResourceIds.sure, (dialog, which) -> onUpgradeConfirmed(position, dialog, which));
                builder.setNegativeButton(StringResourceIds.cancel, (dialog, which) -> onUpgradeCancelled(dialog, which));
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }

        } else {
            showMessage(getString(StringResourceIds.please_connect_device_first));
        }
    }

    private void onUpgradeConfirmed(int position, DialogInterface dialog, int which) {
        dialog.dismiss();
        loadFirmwarePackets(position);
    }

    private static void onUpgradeCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


    @Override
    public void onConnectFailed() {
        super.onConnectFailed();
        resetUpgradeState();
        showMessage(getString(StringResourceIds.string_dial_push_fail));
    }

    /**
     * Called after completion, connection failure and read errors so the next run starts from
     * zero; nulling progressDialog lets loadFirmwarePackets run again.
     */
    private void resetUpgradeState() {
        packets.clear();
        mDialPacketIndex = 0;
        mDialPacketSize = 0;
        mTotalSize = 0;
        mSentSize = 0;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void sendNextPacket() {
        LogUtils.info(TAG, "mDialPacketIndex = " + mDialPacketIndex + " ; fileSize = " + packets.size());
        // Each packet goes out with its one-based index, the packet count, a checksum from
        // NumberUtils and its length.
        if (mDialPacketIndex < packets.size()) {
            byte[] mDialPacket = packets.get(mDialPacketIndex);
            mDialPacketSize = mDialPacket.length;
            int mVerify = NumberUtils.getChecksum(mDialPacket);
            WatchBleManager.getInstance().getRtkHelper().sendDialPacket(mDialPacketIndex + 1, packets.size(), mVerify, mDialPacketSize, mDialPacket);
        } else {
            //通知app表盘升级完成
            resetUpgradeState();
            showMessage(getString(StringResourceIds.string_dial_push_success));
        }
    }

    private void loadFirmwarePackets(int position) {
        if (progressDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle(StringResourceIds.string_dial_upgrade_tip);
            builder.setMessage(getString(StringResourceIds.string_dial_upgrade_progress_message, 0));
            builder.setCancelable(false);
            progressDialog = builder.create();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            DialData dialData = dialList.get(position);
            // available() is taken as the file size and a single read() fills the buffer;
            // try-with-resources closes the asset stream.
            try (InputStream inputStream = context.getAssets().open(dialData.getFilePath())) {
                int fragment = 0;
                int dialFileSize = inputStream.available();
                byte[] data = new byte[dialFileSize];
                inputStream.read(data);
                // mTotalSize is 0 here because every run ends in resetUpgradeState, so after this
                // line it equals the file size.
                mTotalSize += dialFileSize;
                // A partial remainder adds one packet: 450 bytes gives 450 / 200 = 2 plus 1, so 3
                // packets, while 400 bytes gives exactly 2.
                if (mTotalSize % mDialsParkageSize == 0) {
                    fragment = 0;
                } else {
                    fragment = 1;
                }
                int mDialPacketTotal = mTotalSize / mDialsParkageSize + fragment;
                for (int i = 0; i < mDialPacketTotal; i++) {
                    byte[] bytes;
                    // The last packet holds only the remaining bytes, for example 50 bytes copied
                    // from offset 400 of a 450-byte file.
                    if (i == mDialPacketTotal - 1 && mTotalSize % mDialsParkageSize != 0) {
                        bytes = new byte[mTotalSize % mDialsParkageSize];
                        System.arraycopy(data, i * mDialsParkageSize, bytes, 0, mTotalSize % mDialsParkageSize);
                    } else {
                        bytes = new byte[mDialsParkageSize];
                        System.arraycopy(data, i * mDialsParkageSize, bytes, 0, mDialsParkageSize);
                    }
                    packets.add(bytes);
                }
                //先发送升级开始指令
                mDialPacketIndex = 0;
                // Nothing else is sent here; the first packet goes out only when the
                // start-response event arrives.
                WatchBleManager.getInstance().getRtkHelper().startDialUpgrade(1, 1, mTotalSize);

            } catch (IOException e) {
                e.printStackTrace();
                // On a read error the dialog is dismissed and the state cleared, but no message is
                // shown.
                resetUpgradeState();
            }
        }

    }


}
