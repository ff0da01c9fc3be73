/*
 * Pushes a stored list of QR code entries to a connected watch through the shared WatchBleManager,
 * picking one of three transfer paths by device type. Callers fill the list with setQrCodeList,
 * register a SyncDataListener and then call sendQrCodeChunks. Device types 9 and 10 send all
 * entries either in one FirmwareTransfer job or, for type 10 subtype 1, as start, entry and finish
 * commands, and report straight to the listener. Other devices get each entry cut into chunks,
 * which pendingCount counts up and onQrCodeReceived counts back down, firing onSyncComplete at
 * zero.
 */
package com.cylalia.lib_core.common;

import android.os.Build;
import android.util.Base64;

import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;

import app.bluetooth.WatchBleManager;
import app.bluetooth.WatchCommandSender;
import app.bluetooth.WatchCommandSender2;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QrCodeSyncManager {

    public static final String TAG = "l";
    /**
     * Chunks sent on the chunked path that are not yet acknowledged through onQrCodeReceived; only
     * clear or a countdown to zero brings it back to zero.
     */
    private int pendingCount;
    private List qrCodeList = new ArrayList();
    private boolean active;
    /**
     * sendMergedQrCodes and syncZkQrCodes call this without a null check, so it must be set before
     * syncing a type 9 or 10 device.
     */
    private SyncDataListener listener;

    private QrCodeSyncManager() {

    }

    private volatile static QrCodeSyncManager instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static QrCodeSyncManager getInstance() {
        if (instance == null) {
            synchronized (QrCodeSyncManager.class) {
                if (instance == null) {
                    instance = new QrCodeSyncManager();
                }
            }
        }
        return instance;
    }

    /**
     * Resets the chunk counter as well, so a count left by an unfinished chunked sync does not
     * carry into the next one.
     */
    public void clear() {
        this.qrCodeList.clear();
        pendingCount = 0;
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Called once per acknowledged chunk and ignored while no listener is set or the count is
     * zero. Example: after three chunks, the third call takes the count from 1 to 0 and fires
     * onSyncComplete.
     */
    public void onQrCodeReceived() {
        LogUtils.log(getClass(), "receiveQRCodeData = " + pendingCount);
        if (pendingCount > 0 && listener != null) {
            pendingCount--;
            if (pendingCount == 0) {
                listener.onSyncComplete();
                pendingCount = 0;
            }
        }
    }

    /**
     * Types 9 and 10 get a raw 512-byte block of 0xff, and only when no entries are stored; other
     * devices get sendSync. The transfer callbacks are empty, so the outcome is not reported.
     */
    public void sendEmptyQrCode() {
        byte[] emptyData = new byte[512];
        Arrays.fill(emptyData, (byte) 0xff);

        if (WatchBleManager.getInstance().getDeviceType() == 9 || 10 == WatchBleManager.getInstance().getDeviceType()) {
            if (qrCodeList.size() != 0) {
                return;
            }
            FirmwareTransfer.getInstance().startFromBytes(emptyData, FirmwareTransfer.MODE_RAW, new FirmwareTransfer.TransferListener() {
                @Override
                public void onProgressChanged(int progress, int current, int total) {

                }

                @Override
                public void onError(int errorCode) {

                }

                @Override
                public void onSuccess() {

                }
            });
            return;
        }
        WatchBleManager.getInstance().getWatchCommandSender().sendSync();

    }


    /**
     * A null list is ignored and the old entries stay; otherwise the contents are copied into the
     * held list, so later changes to the caller's list do not reach it.
     */
    public void setQrCodeList(List qrCodeList) {
        if (qrCodeList == null) {
            return;
        }
        this.qrCodeList.clear();
        this.qrCodeList.addAll(qrCodeList);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Joins one framed packet per entry, appends a 512-byte 0xff trailer, and sends that after a
     * separate 512-byte 0xff block. Example: packets of 300 and 200 bytes give 500 merged bytes,
     * 1012 with the trailer, so the transfer list holds buffers of 512 and 1012 bytes.
     */
    private void sendMergedQrCodes() {
        WatchCommandSender2 watchCommandSender2 = WatchBleManager.getInstance().getWatchCommandSender2();
        byte[] qrCodeData = new byte[0];
        for (int i = 0; i < qrCodeList.size(); i++) {
            QRCodeData qrCode = (QRCodeData) qrCodeList.get(i);
            // Malformed Base64 makes decode throw, and a non-numeric checksum makes parseInt
            // throw; either one ends the sync without a listener call.
            byte[] dataArray = Base64.decode(qrCode.getData().getBytes(), Base64.DEFAULT);
            String charsetName = "Unicode";
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
                charsetName = "UnicodeLittleUnmarked";
            }
            // The type is capped at 3, so a stored 5 is sent as 3. The remark uses
            // UnicodeLittleUnmarked from API O_MR1 on and Unicode before it.
            byte[] data = watchCommandSender2.buildFramedPacket(dataArray, qrCode.getRemark().getBytes(Charset.forName(charsetName)), Math.min(qrCode.getType(), 3), qrCode.getWidth(), qrCode.getHeight(), Integer.parseInt(qrCode.getChecksum()), i);
            if (data != null && data.length > 0) {
                LogUtils.d(TAG, "qrcode length is not empty");
                if (qrCodeData.length == 0) {
                    qrCodeData = data;
                } else {
                    qrCodeData = NumberUtils.concat(qrCodeData, data);
                }
            }
        }
        // Also reached when the list is empty or every packet came back null or empty.
        if (qrCodeData == null || qrCodeData.length == 0) {
            LogUtils.d(TAG, "qrcode length is null or empty");
            listener.onSyncFailed();
            return;
        }
        byte[] infocode = new byte[512];
        Arrays.fill(infocode, (byte) 0xff);
        qrCodeData = NumberUtils.concat(qrCodeData, infocode);
        LogUtils.d(TAG, "qrcode length = " + qrCodeData.length);

        byte[] emptyData = new byte[512];
        Arrays.fill(emptyData, (byte) 0xff);

        List<byte[]> codeData = new ArrayList<>();
        codeData.add(emptyData);
        codeData.add(qrCodeData);

        // Transfer errors go to onSyncFailed and success to onSyncComplete; pendingCount plays no
        // part on this path.
        FirmwareTransfer.getInstance().startFromQrCodes(codeData, FirmwareTransfer.MODE_RAW, new FirmwareTransfer.TransferListener() {
            @Override
            public void onProgressChanged(int progress, int current, int total) {
            }

            @Override
            public void onError(int errorCode) {
                listener.onSyncFailed();
            }

            @Override
            public void onSuccess() {
                listener.onSyncComplete();
            }
        });
    }

    /**
     * Entries are sent between the start (32795/2) and finish (32795/3) commands. onSyncComplete is called
     * straight after finishing, without waiting for any reply.
     */
    private void syncZkQrCodes() {
        LogUtils.d(TAG, "syncZKQrCode");
        WatchCommandSender2 watchCommandSender2 = WatchBleManager.getInstance().getWatchCommandSender2();
        watchCommandSender2.sendCommand32795Two();
        for (int i = 0; i < qrCodeList.size(); i++) {
            QRCodeData qrCode = (QRCodeData) qrCodeList.get(i);
            String charsetName;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                charsetName = "UnicodeLittleUnmarked";
            } else {
                charsetName = "Unicode";
            }
            // Sends the entry's QR text rather than decoded image data, with the remark and text
            // both in the API-level charset.
            byte[] data = watchCommandSender2.buildTwoPartPacket(i, Math.min(qrCode.getType(), 3), qrCode.getRemark().getBytes(Charset.forName(charsetName)), qrCode.getQrCodeText().getBytes(Charset.forName(charsetName)));
            if (data != null && data.length > 0) {
                LogUtils.d(TAG, "qrcode length is not empty");
                watchCommandSender2.sendLengthPrefixed(data);
            }
        }
        watchCommandSender2.sendCommand32795Three();
        listener.onSyncComplete();
    }

    /**
     * maxPacketLen matters only on the chunked path and must be positive there, or offset never
     * advances.
     */
    public void sendQrCodeChunks(int maxPacketLen) {
        if (WatchBleManager.getInstance().getDeviceType() == 9) {
            sendMergedQrCodes();
            return;
        } else if (WatchBleManager.getInstance().getDeviceType() == 10) {
            if (WatchBleManager.getInstance().getDeviceSubType() == 1) {
                syncZkQrCodes();
            } else {
                sendMergedQrCodes();
            }
            return;
        }
        // 分包传输二维码数据
        WatchCommandSender watchCommandSender = WatchBleManager.getInstance().getWatchCommandSender();
        for (int i = 0; i < qrCodeList.size(); i++) {
            QRCodeData qrCode = (QRCodeData) qrCodeList.get(i);
            byte[] qrCodeData = Base64.decode(qrCode.getData().getBytes(), Base64.DEFAULT);
            String charsetName = "Unicode";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                charsetName = "UnicodeLittleUnmarked";
            }
            byte[] data = watchCommandSender.buildPacket(qrCode.getType(), qrCode.getWidth(), qrCode.getHeight(), qrCodeData, Integer.parseInt(qrCode.getChecksum()), qrCode.getRemark().getBytes(Charset.forName(charsetName)));
            // Example: a 250-byte packet with maxPacketLen 100 goes out as 100, 100 and 50 bytes
            // at offsets 0, 100 and 200, adding 3 to pendingCount.
            for (int offset = 0; offset < data.length; ) {
                int chunkSize = Math.min(data.length - offset, maxPacketLen);
                byte[] chunk = new byte[chunkSize];
                System.arraycopy(data, offset, chunk, 0, chunkSize);
                watchCommandSender.sendIndexedData(i, offset, chunk);
                pendingCount++;
                offset += chunkSize;
            }
        }
    }

    public void setOnSynDataListener(SyncDataListener listener) {
        this.listener = listener;
    }

    public interface SyncDataListener {
        void onSyncComplete();

        void onSyncFailed();
    }
}
