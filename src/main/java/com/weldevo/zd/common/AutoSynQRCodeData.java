/*
 * Holds one shared list of QR code records and pushes it to the connected watch, choosing the
 * transport by device type. For DEVICE_FRK devices, every record is turned into a message by
 * AtkSend and the messages are joined into one image. That image is handed to AtkDfuController,
 * whose callbacks report success or failure. For any other device, each record's message is cut
 * into chunks and sent through BleSend. The number of chunks sent is counted, and
 * receiveQRCodeData counts down one per reply until success is reported at zero. Callers set the
 * list and listener first, then call syncQRCodeData.
 */
package com.weldevo.zd.common;

import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.weldevo.zd.ble.AtkSend;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.ble.BleSend;
import com.weldevo.zd.tool.HexUtil;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.Utils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AutoSynQRCodeData {
    public static final String TAG = AutoSynQRCodeData.class.getSimpleName();
    /**
     * Records to send. The position of each record in this list is passed to the command builders
     * as its slot index.
     */
    private List<QRCodeData> mList = new ArrayList<>();
    /**
     * Number of sent chunks still waiting for a reply on the non-FRK path. It only goes back to
     * zero through receiveQRCodeData or clearData, so a new sync adds to any count left over.
     */
    private int mRequestQRCodeNumber;
    private OnSynDataListener mListener;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean isSynData;
    private static volatile AutoSynQRCodeData sInstance;

    private AutoSynQRCodeData() {}

    public static AutoSynQRCodeData get() {
        if (sInstance == null) {
            synchronized(AutoSynQRCodeData.class) {
                if (sInstance == null) {
                    sInstance = new AutoSynQRCodeData();
                }
            }
        }
        return sInstance;
    }

    public void setOnSynDataListener(OnSynDataListener listener) {
        this.mListener = listener;
    }

    /**
     * A null list leaves the current records in place. Otherwise the records are copied into this
     * object's own list, so later changes to the caller's list do not affect a sync.
     */
    public void setQRCodeData(List<QRCodeData> list) {
        if (list == null) {
            return;
        }
        mList.clear();
        mList.addAll(list);

    }

    /**
     * maxLength is the largest chunk size on the non-FRK path and must be positive. With zero, the
     * chunk loop never advances.
     */
    public void syncQRCodeData(int maxLength) {
        if (BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_FRK) {
            AtkSend cmd = BleProfileManager.getInstance().getAtkSendCommand();
            byte []dfuData = new byte[0];
            for (int i = 0; i < mList.size(); i++) {
                QRCodeData qrCodeData = mList.get(i);
                // The record's data is Base64 text and is decoded to raw bytes before framing.
                byte[] data = Base64.decode(qrCodeData.getData().getBytes(), Base64.DEFAULT);
                String charset = "Unicode";
                // From API 27 on, the remark is encoded as little-endian UTF-16 without a
                // byte-order mark. Older versions use the "Unicode" charset name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    charset = "UnicodeLittleUnmarked";
                }
                byte[] remark = qrCodeData.getRemark().getBytes(Charset.forName(charset));
                // The checksum is stored as a decimal string. A value that is not a number throws
                // NumberFormatException, and nothing here catches it.
                byte message[] = cmd.qrCodeDataBuilder(data, remark, qrCodeData.getType(), qrCodeData.getWidth(), qrCodeData.getHeight(), Integer.parseInt(qrCodeData.getChecksum()), i);
                if (message != null && message.length > 0) {
                    Log.i(TAG, "qrcode length is not empty");
                    // Messages are appended in list order. A null or empty message is skipped, and
                    // that record's slot is then missing from the image.
                    if (dfuData.length == 0) {
                        dfuData = message;
                    } else {
                        dfuData = Utils.arraycat(dfuData, message);
                    }
                }
            }
            // If every record produced an empty message, or the list was empty, the listener gets
            // a failure and nothing is sent.
            if(dfuData == null || dfuData.length == 0) {
                Log.i(TAG, "qrcode length is null or empty");
                if (mListener != null) {
                    mListener.onSynQRCodeFail();
                }
                return;
            };
            // Adds a 512-byte block of 0xff after the joined messages.
            byte[] f = new byte[512];
            Arrays.fill(f, (byte) 0xff);
            dfuData = Utils.arraycat(dfuData, f);
            Log.i(TAG, "qrcode length = " + dfuData.length);
            // A second 512-byte 0xff block goes in as a separate first element, ahead of the data,
            // so the controller receives the two parts in that order.
            byte []mMacByte = new byte[512];
            Arrays.fill(mMacByte, (byte) 0xff);
            List<byte []> list = new ArrayList<>();
            list.add(mMacByte);
            list.add(dfuData);
            // The outcome arrives only through these callbacks. Start and progress events are
            // ignored, and an error carries no detail to the listener.
            AtkDfuController.get().init(list, AtkDfuController.OTA_TYPE_QRCODE, new AtkDfuController.DfuHelperCallback() {
                @Override
                public void onError(int connectionStatus) {
                    Log.i(TAG, "onError");
                    if(mListener != null) {
                        mListener.onSynQRCodeFail();
                    }
                }

                @Override
                public void onStarted() {

                }

                @Override
                public void onProgressChanged(int progress, int status, int xferSize) {

                }

                @Override
                public void onSuccess() {
                    Log.i(TAG, "onSuccess");
                    if(mListener != null) {
                        mListener.onSynQRCodeSuccess();
                    }
                }
            });
        } else {
            BleSend cmd = BleProfileManager.getInstance().getSendCommand();
            for (int i = 0; i < mList.size(); i++) {
                QRCodeData qrCodeData = mList.get(i);
                Log.i(TAG, "qrCodeData = " + qrCodeData.toString());
                byte[] message = Base64.decode(qrCodeData.getData().getBytes(), Base64.DEFAULT);
                int num = 0;
                String charset = "Unicode";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    charset = "UnicodeLittleUnmarked";
                }
                byte[] remark = qrCodeData.getRemark().getBytes(Charset.forName(charset));
                byte[] msg = cmd.qrCodeDataBuilder(qrCodeData.getType(), qrCodeData.getWidth(), qrCodeData.getHeight(), message, Integer.parseInt(qrCodeData.getChecksum()), remark);
                // Worked example: a 250-byte msg with maxLength 100 goes out as chunks at offsets
                // 0, 100 and 200, of sizes 100, 100 and 50, and adds 3 to the pending count.
                for (int j = 0; j < msg.length; j += num) {
                    num = Math.min(msg.length - j, maxLength);
                    byte[] playLoad = new byte[num];
                    System.arraycopy(msg, j, playLoad, 0, num);
                    // Each chunk carries the record index and its byte offset within that record's
                    // message.
                    cmd.sendQrCode(i, j, playLoad);
                    Log.i(TAG, HexUtil.encodeHexStr(playLoad));
                    mRequestQRCodeNumber++;
                }
            }
            Log.i(TAG, "onFinish");
            // Success is reported right away only when nothing is pending, for example when the
            // list was empty and no earlier count remained. Otherwise it waits for
            // receiveQRCodeData.
            if (mListener != null && mRequestQRCodeNumber == 0) {
                mListener.onSynQRCodeSuccess();
            }
        }
    }

    /**
     * Called once per device reply. Replies that arrive while nothing is pending are ignored. If
     * no listener is set, the count is not decremented, so those replies are not counted.
     */
    public void receiveQRCodeData() {
        LogUtil.i(getClass(), "receiveQRCodeData = " + mRequestQRCodeNumber);
        if (mRequestQRCodeNumber > 0) {
            if (mListener != null) {
                mRequestQRCodeNumber--;
                if (mRequestQRCodeNumber == 0) {
                    mListener.onSynQRCodeSuccess();
                    mRequestQRCodeNumber = 0;
                }
            }
        }
    }

    /**
     * Empties the records and drops the pending count. Calling it before a new sync keeps old
     * counts from delaying the success callback.
     */
    public void clearData() {
        mList.clear();
        mRequestQRCodeNumber = 0;
    }

    /**
     * Asks the watch to erase its stored codes.
     */
    public void sendClearData() {
        if (BleProfileManager.DEVICE_FRK == BleProfileManager.getInstance().getDeviceType()) {
            // On FRK devices, the erase is only sent while the local list is empty. If records are
            // still held, the call does nothing.
            if (mList.size() != 0) {
                return;
            }
            byte[] f = new byte[512];
            Arrays.fill(f, (byte) 0xff);
            // Sends a single 512-byte 0xff buffer through the byte-array form of init. Every
            // callback is empty, so the result is never reported.
            AtkDfuController.get().init(f, AtkDfuController.OTA_TYPE_QRCODE, new AtkDfuController.DfuHelperCallback() {
                @Override
                public void onError(int connectionStatus) {

                }

                @Override
                public void onStarted() {

                }

                @Override
                public void onProgressChanged(int progress, int status, int xferSize) {

                }

                @Override
                public void onSuccess() {

                }
            });
        } else {
            // Other devices get a dedicated clear command, whether or not records are held.
            BleSend cmd = BleProfileManager.getInstance().getSendCommand();
            cmd.sendClearQrCode();
        }
    }

    public boolean isSynData() {
        return isSynData;
    }

    public void setSynData(boolean isSynData) {
        this.isSynData = isSynData;
    }

    /**
     * Receives the result of syncQRCodeData. Success can come from a DFU callback or from the last
     * chunk reply.
     */
    public interface OnSynDataListener {
        void onSynQRCodeSuccess();
        void onSynQRCodeFail();
    }
}
