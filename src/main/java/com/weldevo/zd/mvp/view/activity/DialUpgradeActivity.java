/*
 * Pushes a dial file from the app assets to the connected Bluetooth device in 200-byte packets,
 * and waits for each packet to be acknowledged before sending the next. A tap on a dial is allowed
 * only while connected and asks for confirmation. startDialUpgrade then reads the asset, splits it
 * into mFileByteList and sends a start command with the total length. The device's replies arrive
 * in onMessageEvent: the start reply sends the first packet, and each data reply advances the
 * index and progress and sends the next one until the list runs out. The packet list, index,
 * lengths and progress dialog are shared across these callbacks, and resetDialData clears them
 * after success, a read error or a lost connection.
 */
package com.weldevo.zd.mvp.view.activity;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.weldevo.zd.R;
import com.weldevo.zd.adapter.Decoration.DialDecoration;
import com.weldevo.zd.adapter.DialAdapter;
import com.weldevo.zd.base.BaseBluetoothDataActivity;
import com.weldevo.zd.bean.dial.DialData;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.common.MessageEvent;
import com.weldevo.zd.mvp.Contract.DialUpgradeContract;
import com.weldevo.zd.mvp.presenter.DialUpgradePresenter;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * dial push
 */
public class DialUpgradeActivity extends BaseBluetoothDataActivity<DialUpgradeContract.IDialUpgradePresenter> implements DialUpgradeContract.IDialUpgradeView, DialAdapter.OnChildItemClickListener {

    private static final String TAG = DialUpgradeActivity.class.getSimpleName();

    private DialAdapter mAdapter;
    private AlertDialog mUpgradeDialog;

    private List<DialData> mDialList = new ArrayList<>();
    /**
     * Holds the file split into packets in send order; startDialUpgrade fills it and resetDialData
     * empties it.
     */
    private List<byte[]> mFileByteList = new ArrayList<>();

    //Dial packet transmission length
    private static final int DIAL_PACKET_LEN = 200;

    /**
     * Zero-based index of the next packet to send; it only moves when the device acknowledges a
     * packet.
     */
    private int mDialPacketIndex;
    /**
     * Length of the packet last sent, added to the progress once its acknowledgement arrives.
     */
    private int mSendDataLength;
    /**
     * Total bytes of the transfer, set from the file size and used as the denominator of the
     * progress percentage.
     */
    private int mMaxProgressLength;
    private int mCurrentProgressLength;

    /**
     * Open the Dial Update interface
     *
     * @param mContext Context
     */
    public static void startDialUpgradeActivity(Context mContext) {
        mContext.startActivity(new Intent(mContext, DialUpgradeActivity.class));
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_dial_upgrade;
    }

    @Override
    protected DialUpgradeContract.IDialUpgradePresenter createPresenter() {
        return new DialUpgradePresenter(this);
    }

    @Override
    protected void initView() {
        super.initView();
        // Keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        RecyclerView recyclerView = findViewById(R.id.dial_upgrade_recyclerView);
        mAdapter = new DialAdapter(this, mDialList, ImmersionBar.getStatusBarHeight(this));
        mAdapter.setOnChildItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new DialDecoration(this));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle(getString(R.string.dial_push));
        mAdapter.notifyItemChanged(mDialList.size());
    }


    /**
     * Dial click event
     *
     * @param dataList current list
     * @param position Subscript Position
     * @param view     Current view
     */
    @Override
    public void onChildItemClick(List<DialData> dataList, int position, View view) {
        // Taps are refused with a toast unless the Bluetooth profile reports STATE_CONNECTED.
        if (BleProfileManager.getInstance().getConnectState() == BluetoothProfile.STATE_CONNECTED) {
            if (position <= mDialList.size()) {
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
                mBuilder.setTitle(R.string.string_dial_upgrade_tip);
                mBuilder.setMessage(R.string.string_dial_upgrade_message);

                mBuilder.setPositiveButton(R.string.sure, (dialog, which) -> {
                    dialog.dismiss();
                    startDialUpgrade(position);
                });

                mBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
                mBuilder.create().show();
            }
        } else {
            showToast(getString(R.string.please_connect_device_first));
        }
    }

    @Override
    public void onMessageEvent(@NonNull MessageEvent event) {
        super.onMessageEvent(event);
        // The start reply sends packet 1. Every data reply counts the previous packet as delivered
        // before sending the next, so each packet waits for its acknowledgement.
        if (event.getMessage().equals("receive_dial_upgrade_start_response")) {
            sendDialData();
        } else if (event.getMessage().equals("receive_dial_send_data_response")) {
            mCurrentProgressLength += mSendDataLength;
            mDialPacketIndex += 1;

            // Progress percentage, for example after the first 200-byte packet of a 450-byte file:
            // 200 / 450 * 100 = 44.4, truncated to 44.
            if (mUpgradeDialog != null)
                mUpgradeDialog.setMessage(getString(R.string.string_dial_upgrade_progress_message, (int) (mCurrentProgressLength * 1.0f / mMaxProgressLength * 100f)));

            sendDialData();
        }
    }

    @Override
    public void onResponseConnectFail() {
        super.onResponseConnectFail();
        // Resetting drops the remaining packets and closes the progress dialog, so a later tap
        // starts the push from the beginning.
        resetDialData();
        showToast(getString(R.string.string_dial_push_fail));
    }

    /**
     * Start dial upgrade
     *
     * @param position dial position
     */
    private void startDialUpgrade(int position) {
        // The progress dialog doubles as a busy flag: while it exists a push is running and
        // further taps do nothing.
        if (mUpgradeDialog == null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
            dialogBuilder.setTitle(R.string.string_dial_upgrade_tip);
            dialogBuilder.setMessage(getString(R.string.string_dial_upgrade_progress_message, 0));
            dialogBuilder.setCancelable(false);
            mUpgradeDialog = dialogBuilder.create();
            mUpgradeDialog.setCanceledOnTouchOutside(false);
            mUpgradeDialog.setCanceledOnTouchOutside(false);
            mUpgradeDialog.show();

            DialData dialData = mDialList.get(position);
            try (InputStream inputStream = mContext.getAssets().open(dialData.getFilePath())) {
                //Read the dial file and split it into packets
                int fileSize = inputStream.available();
                byte[] bytes = new byte[fileSize];
                inputStream.read(bytes);

                mMaxProgressLength += fileSize;
                // Ceiling division: a 450-byte file gives 450 / 200 = 2, plus 1 for the 50-byte
                // remainder, so 3 packets.
                int maxPacket = mMaxProgressLength / DIAL_PACKET_LEN + (mMaxProgressLength % DIAL_PACKET_LEN == 0 ? 0 : 1);

                for (int i = 0; i < maxPacket; i++) {
                    byte[] temp;

                    // Only the last packet can be shorter. With 450 bytes, packets 0 and 1 copy
                    // 200 bytes each from offsets 0 and 200, and packet 2 copies the remaining 50
                    // from offset 400.
                    if (i == maxPacket - 1 && mMaxProgressLength % DIAL_PACKET_LEN != 0) {
                        temp = new byte[(mMaxProgressLength % DIAL_PACKET_LEN)];
                        System.arraycopy(bytes, i * DIAL_PACKET_LEN, temp, 0, (mMaxProgressLength % DIAL_PACKET_LEN));
                    } else {
                        temp = new byte[DIAL_PACKET_LEN];
                        System.arraycopy(bytes, i * DIAL_PACKET_LEN, temp, 0, DIAL_PACKET_LEN);
                    }
                    mFileByteList.add(temp);
                }
                mDialPacketIndex = 0;
                // No data packet is sent here; the first one goes out only when the device's start
                // response arrives in onMessageEvent.
                BleProfileManager.getInstance().getSendCommand().sendStartDialCommand(1, 1, mMaxProgressLength);
            } catch (IOException e) {
                e.printStackTrace();
                // A failed read clears any partly built packet list and closes the dialog, so the
                // user can tap again.
                resetDialData();
            }
        }
    }

    /**
     * Start sending dial data
     */
    private void sendDialData() {
        LogUtil.i(TAG, "mDialPacketIndex = " + mDialPacketIndex + " ; fileSize = " + mFileByteList.size());
        // Once the index passes the last packet the push is complete, so the state is reset and
        // success is reported.
        if (mDialPacketIndex < mFileByteList.size()) {
            byte[] data = mFileByteList.get(mDialPacketIndex);
            mSendDataLength = data.length;
            int crc = Utils.CRC8(data);
            // Packets are numbered from 1 for the device and sent with the total packet count, a
            // CRC8 of the payload and the payload length.
            BleProfileManager.getInstance().getSendCommand().sendDialData((mDialPacketIndex + 1), mFileByteList.size(), crc, mSendDataLength, data);
        } else {
            resetDialData();
            showToast(getString(R.string.string_dial_push_success));
        }
    }

    /**
     * Reset dial data
     */
    private void resetDialData() {
        // Sets every counter back to zero and clears the packet list; setting the dialog to null
        // lets startDialUpgrade begin a new push.
        mFileByteList.clear();
        mDialPacketIndex = 0;
        mSendDataLength = 0;
        mMaxProgressLength = 0;
        mCurrentProgressLength = 0;

        if (mUpgradeDialog != null) {
            mUpgradeDialog.dismiss();
            mUpgradeDialog = null;
        }
    }
}
