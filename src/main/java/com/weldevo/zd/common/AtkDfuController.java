/*
 * Runs a multi-step flash upgrade of a connected device. It turns a byte buffer, a list of buffers
 * or a file into SppDataModel images. For each image it builds a task list from the image's
 * function bits and runs the tasks one at a time through AtkSend. Each reply comes back through
 * receiveData, whose init, write and read handlers check the payload and call doNextTask, which
 * moves on to the next task, then the next image, and finally onSuccess. All state lives in the
 * singleton's fields, so only one upgrade is tracked at a time. Timeouts, busy replies and init
 * errors draw on one shared retry budget, and onError, onSuccess and release all end in clearData.
 */
package com.weldevo.zd.common;

import com.cylalia.lib_core.common.UserOperationManager;
import android.os.Handler;

import com.cylalia.lib_core.bean.ext.AtkDial;
import com.cylalia.lib_core.bean.ext.QRCodeSetting;
import com.weldevo.zd.ble.AtkSend;
import com.weldevo.zd.ble.common.AtkConstants;
import com.weldevo.zd.ble.BleProfileManager;
import bluetooth.BluetoothPacket;
import com.weldevo.zd.tool.FileIOUtils;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide singleton, so every caller shares the same session fields; a reply that reaches
 * receiveData is applied to whatever image and task are current.
 */
public class AtkDfuController {

    public static final String TAG = "AtkDfuController";

    public static final int ERROR_UNKNOWN = -1;

    /**
     * Codes below are handed to DfuHelperCallback.onError; the checks in init, startUpgrade and
     * the reply handlers choose which one is sent.
     */
    public static final int ERROR_FILE_EMPTY = 10001;
    public static final int ERROR_FILE_PARSE = 10002;

    public static final int ERROR_SETTING_ADDR = 10003;

    public static final int ERROR_INIT = 10004;
    public static final int ERROR_INIT_LEN = 10005;
    public static final int ERROR_DSP_BUSY = 10006;
    public static final int ERROR_DSP_INIT_ERROR = 10007;
    public static final int ERROR_MD5_LEN = 10008;
    public static final int ERROR_WRITE_DSP = 10009;
    public static final int ERROR_DISCONNECT = 10010;
    public static final int ERROR_TIMEOUT = 10011;
    public static final int ERROR_TOO_MANY_TIMES = 10012;
    public static final int ERROR_DATA_CLEARED = 10013;

    /**
     * volatile is needed for the double-checked locking in get(), so that another thread never
     * sees a partly built instance.
     */
    private volatile static AtkDfuController sInstance;

    private DfuHelperCallback mListener;
    /**
     * Base address returned by the device in the init reply (payload bytes 0-3). Write, header and
     * MD5 requests are addressed relative to it, and it is reset to 0 for each image.
     */
    private int mBufferAddress = 0;
    private SppDataModel mCurrentDataModel;
    /**
     * Count of bytes of the current image already packed into write packets. It can pass the data
     * length by up to 3 bytes, because the last packet is padded to a multiple of 4.
     */
    private int mWriteBufferOffset;
    private int mReadBufferOffset;
    /**
     * Data bytes gathered from read replies, with each reply's 4-byte address prefix removed.
     */
    private byte[] mReadData;

    /**
     * Set by each init call and put back to OTA_TYPE_DIAL by clearData.
     */
    public int mOtaType = OTA_TYPE_DIAL;
    /**
     * Command channel for the current image: type 1 uses the DSP flash command and any other type
     * the M3 one. timeout() also compares against it to ignore timeouts from unrelated commands.
     */
    private int mCmd = 0;
    /**
     * Index into mList of the image being sent; it advances when the task list ends, when an image
     * is skipped, or when header and MD5 already match.
     */
    private int mFileIndex = 0;
    private final List<SppDataModel> mList = new ArrayList<>();
    private final List<SppTask> mTaskList = new ArrayList<>();
    private long mStartMills;
    /**
     * Set by the HEADER reply. Writing is skipped only when this and the MD5 comparison both
     * match.
     */
    private boolean mHeaderInfoIsSame = false;

    /**
     * Shared by timeouts and by busy or error init replies, and reset only by clearData. The check
     * runs before the increment, so four retries are allowed and the fifth failure reports
     * ERROR_TOO_MANY_TIMES.
     */
    private int retryTimes = 0;

    private int mCurrentTaskIndex;

    private boolean isError = false;
    private boolean isTimeout = false;
    private boolean isFinished = false;
    /**
     * True once the reboot that ends the task list has been sent, so onSuccess does not send a
     * second one.
     */
    private boolean mTrailingRebootSent = false;

    private final AtkSend mAtkSend;
    /**
     * The no-argument Handler binds to the Looper of the thread that first calls get(), so that
     * thread must have a Looper; the delayed retries run there.
     */
    private final Handler mHandler = new Handler();

    public static int OTA_TYPE_DIAL = 1;
    public static int OTA_TYPE_FIRMWARE = 2;
    public static int OTA_TYPE_QRCODE = 3;
    /**
     * 4 KB block passed to the device in the init command, and the alignment used to step between
     * sections of a firmware file.
     */
    public static int BLOCK_SIZE = 4 * 1024;

    /**
     * AtkSend is fetched once here and reused for every command except the final reboot in
     * onSuccess.
     */
    private AtkDfuController() {
        mAtkSend = BleProfileManager.getInstance().getAtkSendCommand();
    }

    public static AtkDfuController get() {
        if (sInstance == null) {
            synchronized (AtkDfuController.class) {
                if (sInstance == null) {
                    sInstance = new AtkDfuController();
                }
            }
        }
        return sInstance;
    }

    /**
     * Single-buffer upgrade addressed by the QR-code setting. The image gets type 1, so it goes
     * over the DSP channel, and function 0, so the tasks are INIT, HEADER, MD5, WRITE. The
     * listener is stored only after both checks pass, so an early error goes straight to the
     * argument.
     */
    public void init(byte[] buffer, int type, DfuHelperCallback listener) {
        if (buffer == null || buffer.length == 0) {
            if (listener != null) {
                listener.onError(ERROR_FILE_EMPTY);
            }
            return;
        }
        QRCodeSetting qrCodeSetting = UserOperationManager.get().getQRCodeSetting();
        if (qrCodeSetting == null || qrCodeSetting.getStartAddr() <= 0 || qrCodeSetting.getEndAddr() <= 0) {
            LogUtil.e(TAG, "parse file error qrcode");
            if (listener != null) {
                listener.onError(ERROR_SETTING_ADDR);
            }
            return;
        }
        mListener = listener;
        final int startAddr = qrCodeSetting.getStartAddr();
        final int endAddr = qrCodeSetting.getEndAddr();
        mFileIndex = 0;
        mOtaType = type;
        mList.clear();
        SppDataModel model = new SppDataModel(startAddr, endAddr, 1, 0, 0, 0, 16, buffer.length, buffer);
        mList.add(model);
        startUpgrade();
    }

    /**
     * Same as the single-buffer form, but with one image per buffer, all using the same start and
     * end address; the images are sent in list order.
     */
    public void init(List<byte[]> buffers, int type, DfuHelperCallback listener) {
        if (buffers == null || buffers.size() == 0) {
            if (listener != null) {
                listener.onError(ERROR_FILE_EMPTY);
            }
            return;
        }
        QRCodeSetting qrCodeSetting = UserOperationManager.get().getQRCodeSetting();
        if (qrCodeSetting == null || qrCodeSetting.getStartAddr() <= 0 || qrCodeSetting.getEndAddr() <= 0) {
            LogUtil.e(TAG, "parse file error qrcode");
            if (listener != null) {
                listener.onError(ERROR_SETTING_ADDR);
            }
            return;
        }
        mListener = listener;
        final int startAddr = qrCodeSetting.getStartAddr();
        final int endAddr = qrCodeSetting.getEndAddr();
        mFileIndex = 0;
        mOtaType = type;
        mList.clear();
        for (byte[] buffer : buffers) {
            SppDataModel model = new SppDataModel(startAddr, endAddr, 1, 0, 0, 0, 16, buffer.length, buffer);
            mList.add(model);
        }
        startUpgrade();
    }

    /**
     * File-based upgrade addressed by the dial setting, which must also be enabled. The file is
     * parsed by getSppDataModelsFromFile; if nothing can be parsed, the list is empty and
     * startUpgrade reports ERROR_FILE_PARSE.
     */
    public void init(String filePath, int type, DfuHelperCallback listener) {
        if (filePath == null || "".equals(filePath)) {
            if (listener != null) {
                listener.onError(ERROR_FILE_EMPTY);
            }
            return;
        }
        AtkDial atkDial = UserOperationManager.get().getAtkDial();
        if (atkDial == null || !atkDial.isEnable() || atkDial.getStartAddr() <= 0 || atkDial.getEndAddr() <= 0) {
            LogUtil.e(TAG, "parse file error addr");
            if (listener != null) {
                listener.onError(ERROR_SETTING_ADDR);
            }
            return;
        }
        mListener = listener;
        final int startAddr = atkDial.getStartAddr();
        final int endAddr = atkDial.getEndAddr();
        mFileIndex = 0;
        mOtaType = type;
        mList.clear();
        mList.addAll(Collections.unmodifiableList(SppDataModel.getSppDataModelsFromFile(type, startAddr, endAddr, filePath)));
        startUpgrade();
    }

    /**
     * Clears the isFinished flag left by the previous clearData. Without this, startTaskFunc and
     * every command method would return at once.
     */
    private void startUpgrade() {
        if (mList.isEmpty()) {
            LogUtil.e(TAG, "files is empty");
            onError(ERROR_FILE_PARSE);
            return;
        }
        isError = false;
        isFinished = false;
        mFileIndex = 0;
        startTaskFunc();
    }

    /**
     * Prepares the image at mFileIndex. The per-image counters are reset before the stop check, so
     * even a stopped session has them cleared. The task list follows the function bits. For
     * example, function 4 (bit 2) gives UPDATE_BLE_PARAM, INIT, HEADER, MD5, WRITE. Function 0x12
     * (bits 1 and 4) gives REBOOT, INIT, HEADER, MD5, WRITE, REBOOT.
     */
    private void startTaskFunc() {
        LogUtil.d(TAG, "startTaskFunc = " + mFileIndex + ", size = " + mList.size());
        mBufferAddress = 0;
        mWriteBufferOffset = 0;
        mReadBufferOffset = 0;
        mHeaderInfoIsSame = false;
        mTrailingRebootSent = false;
        mCurrentTaskIndex = 0;
        if (isError || isFinished) {
            return;
        }
        if (mList.size() == 0 || mFileIndex >= mList.size()) {
            return;
        }
        mCurrentDataModel = mList.get(mFileIndex);
        // The channel is chosen from the image type before the skip check, so a skipped image
        // still updates mCmd.
        mCmd = mCurrentDataModel.getType() == 1 ? AtkConstants.WC_DspFlashCtrl : AtkConstants.WC_M3FlashCtrl;
        mTaskList.clear();
        // Start time of this image only, so the speed logged by onSuccess covers just the last
        // image.
        mStartMills = System.currentTimeMillis();
        // The skip bit wins over every other bit. Skipping recurses into the next image, and
        // skipping the last one ends the session with onSuccess.
        if (isSkipCurrentFile()) {
            mFileIndex += 1;
            if (mFileIndex < mList.size()) {
                startTaskFunc();
            } else {
                onSuccess();
            }
            return;
        }
        if (isRestartBeforeUpgrade()) {
            mTaskList.add(SppTask.REBOOT);
        }
        if (isUpdateBleConnectParam()) {
            mTaskList.add(SppTask.UPDATE_BLE_PARAM);
        }
        mTaskList.add(SppTask.INIT);
        if (!isSkipMd5Check()) {
            mTaskList.add(SppTask.HEADER);
            mTaskList.add(SppTask.MD5);
        }
        mTaskList.add(SppTask.WRITE);
        if (isReboot()) {
            mTaskList.add(SppTask.REBOOT);
        }
        doTask();
    }

    /**
     * On the first call for an image, five packets are sent back to back, so several writes are in
     * flight at once. After that, each write reply in writeCb sends one more packet, which keeps
     * that window. For a small image the extra calls do nothing, because writeCommand stops once
     * the offset reaches the data length.
     */
    private void writeTaskFunc() {
        if (isError || isFinished) {
            return;
        }
        if (mWriteBufferOffset == 0) {
            writeCommand();
            writeCommand();
            writeCommand();
            writeCommand();
        }
        writeCommand();
    }

    private void eraseCommand() {

    }

    /**
     * Builds one packet of at most 488 bytes: the target address (mBufferAddress plus offset)
     * followed by data, with the length rounded down to a multiple of 4 and never below 4. For
     * example, with 10 bytes left it sends 8. With the 2 bytes then left, the size rounds to 0 and
     * is raised to 4, so 2 data bytes and 2 zero bytes go out and the offset ends 2 past the data
     * length.
     */
    private void writeCommand() {
        if (isError || isFinished) {
            return;
        }
        if (mCurrentDataModel == null) {
            onError(ERROR_DATA_CLEARED);
            return;
        }
        byte[] src = mCurrentDataModel.getData();
        if (mWriteBufferOffset < src.length) {
            byte[] dest = new byte[488];
            int index = Utils.lsbDataToBytes(dest, 0, mBufferAddress + mWriteBufferOffset);
            int writeSize = Math.min(488 - index, src.length - mWriteBufferOffset) >> 2 << 2;
            writeSize = writeSize < 4 ? 4 : writeSize;
            // The copy is capped by the remaining bytes, while the offset below still advances by
            // the padded writeSize.
            System.arraycopy(src, mWriteBufferOffset, dest, index, Math.min(writeSize, src.length - mWriteBufferOffset));
            index += writeSize;
            mWriteBufferOffset += writeSize;
            //对于最后不满488 的数据需要单独截取
            if (index < 488) {
                byte[] buffer = new byte[index];
                System.arraycopy(dest, 0, buffer, 0, buffer.length);
                mAtkSend.dspWrite(mCmd, buffer);
            } else {
                mAtkSend.dspWrite(mCmd, dest);
            }
        }
    }

    /**
     * Announces the image to the device: type, start address, size, block size, section size (end
     * minus start), and this image's index and the image count. The reply arrives through
     * receiveData as FCK_Init and is handled by initCb.
     */
    private void initCommand() {
        LogUtil.d(TAG, "init index = " + mFileIndex + ", size = " + mList.size());
        if (isError || isFinished) {
            return;
        }
        if (mCurrentDataModel == null) {
            onError(ERROR_DATA_CLEARED);
            return;
        }
        mAtkSend.dspInit(
                mCmd,
                mCurrentDataModel.getType(),
                mCurrentDataModel.getStartAddr(),
                mCurrentDataModel.getSize(),
                BLOCK_SIZE,
                mCurrentDataModel.getSectionSize(),
                mFileIndex,
                mList.size()
        );
    }

    /**
     * Reads from the base address set by the init reply, which is why INIT always comes before
     * HEADER in the task list. readCb compares the result with the first 16 bytes of the local
     * data.
     */
    private void headerCommand() {
        LogUtil.d(TAG, "headerCommand");
        if (isError || isFinished) {
            return;
        }
        if (mCurrentDataModel == null) {
            onError(ERROR_DATA_CLEARED);
            return;
        }
        mAtkSend.dspRead(mCmd, mBufferAddress);
    }


    /**
     * Asks the device for a digest over size bytes from the base address. readCb compares the last
     * 16 bytes of the reply with the last 16 bytes of the local data.
     */
    private void md5Command() {
        LogUtil.d(TAG, "md5Command");
        if (isError || isFinished) {
            return;
        }
        if (mCurrentDataModel == null) {
            onError(ERROR_DATA_CLEARED);
            return;
        }
        mAtkSend.dspReadMd5(mCmd, mBufferAddress, mCurrentDataModel.getSize());
    }

    /**
     * Requests more data from mReadBufferOffset. It does nothing until a read reply has created
     * mReadData, or once the offset reaches its length.
     */
    private void readCommand() {
        LogUtil.d(TAG, "readCommand");
        if (isError || isFinished) {
            return;
        }
        if (mCurrentDataModel == null) {
            onError(ERROR_DATA_CLEARED);
            return;
        }
        if (mReadData == null) {
            return;
        }
        int len = mReadData.length;
        int offset = mReadBufferOffset;
        if (offset < mReadData.length) {
            mAtkSend.dspRead2(mCmd, mBufferAddress, offset, len);
        }
    }

    /**
     * Does not advance the task list itself. The next step comes from connected(), which calls
     * doNextTask when AutoConnect reports a DFU upgrade, or from a timeout restart.
     */
    private void rebootCommand() {
        LogUtil.d(TAG, "rebootCommand");
        if (isError || isFinished) {
            return;
        }
        if (mCurrentTaskIndex == mTaskList.size() - 1) {
            mTrailingRebootSent = true;
        }
        mAtkSend.reboot();
    }

    /**
     * No reply is awaited: the request is sent and the next task starts at once.
     */
    private void updateBleConnectParamCommand() {
        if (isError || isFinished) {
            return;
        }
        LogUtil.d(TAG, "updateBleConnectParamCommand");
        mAtkSend.updateBleConnectParam();
        doNextTask();
    }

    /**
     * Runs the task at mCurrentTaskIndex; an index past the end does nothing. Each command method
     * only sends its request, and the matching reply handler or connected() moves things on.
     */
    private void doTask() {
        if (mTaskList == null || mCurrentTaskIndex >= mTaskList.size()) {
            return;
        }
        SppTask task = mTaskList.get(mCurrentTaskIndex);
        if (SppTask.INIT.equals(task)) {
            initCommand();
        } else if (SppTask.ERASE.equals(task)) {
            eraseCommand();
        } else if (SppTask.HEADER.equals(task)) {
            headerCommand();
        } else if (SppTask.READ.equals(task)) {
            readCommand();
        } else if (SppTask.MD5.equals(task)) {
            md5Command();
        } else if (SppTask.WRITE.equals(task)) {
            writeTaskFunc();
        } else if (SppTask.REBOOT.equals(task)) {
            rebootCommand();
        } else if (SppTask.UPDATE_BLE_PARAM.equals(task)) {
            updateBleConnectParamCommand();
        }
    }

    /**
     * After the last task of an image, moves to the next image. After the last image, calls
     * onSuccess. Once the session is stopped, late calls (such as a reconnect) do nothing.
     */
    private void doNextTask() {
        if (isError || isFinished) {
            return;
        }
        mCurrentTaskIndex += 1;
        if (mCurrentTaskIndex < mTaskList.size()) {
            doTask();
        } else {
            mCurrentTaskIndex = 0;
            mFileIndex += 1;
            if (mFileIndex < mList.size()) {
                startTaskFunc();
            } else {
                //结束
                LogUtil.d(TAG, "Atk OTA Finished!");
                onSuccess();
            }
        }
    }

    /**
     * Replies are dropped while a timeout restart is pending and after the session has ended, so a
     * stale reply cannot advance the new task list.
     */
    public void receiveData(BluetoothPacket bean) {
        if (isTimeout || isError || isFinished) {
            return;
        }
        final int key = bean.getKey();
        switch (key) {
            case AtkConstants.FCK_Init:
                initCb(bean);
                break;
            case AtkConstants.FCK_Write:
                writeCb(bean);
                break;
            case AtkConstants.FCK_Read:
                readCb(bean);
                break;
        }
    }

    /**
     * Payloads shorter than 16 bytes are rejected. Bytes 0-3 hold the address and the rest is
     * data. What happens next depends on the current task. HEADER: the local first 16 bytes are
     * compared with the returned data, and Arrays.equals needs equal lengths, so only a 20-byte
     * payload can match. MD5: if the digest and header both match, the image is treated as already
     * present and the next image starts, with no WRITE or trailing reboot. Otherwise the next task
     * runs.
     */
    private void readCb(BluetoothPacket bean) {
        LogUtil.d(TAG, "readCb");
        byte[] payload = bean.getData();
        if (payload == null || payload.length < 16) {
            onError(ERROR_MD5_LEN);
            return;
        }
        final byte[] temp = new byte[payload.length - 4];
        if (mReadData == null) {
            mReadData = new byte[]{};
        }
        System.arraycopy(payload, 4, temp, 0, temp.length);
        mReadData = Utils.arraycat(mReadData, temp);
        mReadBufferOffset = payload.length - 4;
        byte[] src = mCurrentDataModel.getData();
        if (SppTask.HEADER.equals(mTaskList.get(mCurrentTaskIndex))) {
            byte[] dest = new byte[16];
            System.arraycopy(src, 0, dest, 0, dest.length);
            mHeaderInfoIsSame = Arrays.equals(dest, temp);
            LogUtil.d(TAG, "header is same = " + mHeaderInfoIsSame);
            doNextTask();
        } else if (SppTask.MD5.equals(mTaskList.get(mCurrentTaskIndex))) {
            byte[] srcMd5 = new byte[16];
            // The last 16 bytes of the image are taken as its digest; src shorter than 16 bytes
            // would throw here.
            System.arraycopy(src, src.length - 16, srcMd5, 0, 16);
            byte[] remoteMd5 = new byte[16];
            System.arraycopy(payload, payload.length - 16, remoteMd5, 0, 16);
            boolean md5IsSame = Arrays.equals(srcMd5, remoteMd5);
            LogUtil.d(TAG, "md5 is same = " + md5IsSame);
            if (md5IsSame && mHeaderInfoIsSame) {
                mCurrentTaskIndex = 0;
                mFileIndex += 1;
                if (mFileIndex < mList.size()) {
                    startTaskFunc();
                } else {
                    onSuccess();
                }
            } else {
                doNextTask();
            }
        } else {
            // For other read tasks, the returned address plus the data length shows how far the
            // read has reached, and another read is requested until it covers the buffer.
            int bufferAddress = Utils.lsbBytesToInt(payload, 0);
            int nowSize = bufferAddress + (payload.length - 4);
            if (nowSize < mBufferAddress + mReadData.length) {
                LogUtil.d(TAG, "current file read percent = " + ((nowSize + mBufferAddress) * 100) / mList.size());
                readCommand();
            } else {
                LogUtil.d(TAG, "current file read done");
                doNextTask();
            }
        }
    }

    /**
     * Reply layout: bytes 0-3 address written, 4-5 size, 6-7 return code, and any nonzero code
     * stops the session. Progress is measured from the base address. For example, a 10000-byte
     * image with a reply for base+4840 and size 484 reports (5324*100)/10000 = 53. Each reply also
     * sends one more packet.
     */
    private void writeCb(BluetoothPacket bean) {
        if (mCurrentDataModel == null) {
            onError(ERROR_DATA_CLEARED);
            return;
        }
        byte[] payload = bean.getData();
        if (payload == null || payload.length < 10) {
            onError(ERROR_WRITE_DSP);
            return;
        }
        int rspAddr = Utils.lsbBytesToInt(payload, 0);
        int writeSize = Utils.lsbBytesToShort(payload, 4);
        int returnCode = Utils.lsbBytesToShort(payload, 6);
        LogUtil.d(TAG, "write dsp rspAddr = " + rspAddr + ", writesize = " + writeSize + ", returnCode = " + returnCode);
        if (returnCode != 0) {
            LogUtil.e(TAG, "write dsp fail = " + returnCode);
            onError(ERROR_WRITE_DSP);
            return;
        }
        byte[] src = mCurrentDataModel.getData();
        // The image is done when the reply covers base address plus data length. The padded last
        // packet can pass that end, which still counts as done.
        if (rspAddr + writeSize < mBufferAddress + src.length) {
            writeCommand();
            final int percent = ((rspAddr + writeSize - mBufferAddress) * 100) / src.length;
            LogUtil.d(TAG, "onProgressChanged percent = " + percent + ",index = " + mFileIndex + ",size = " + mList.size());
            if (mListener != null) {
                mListener.onProgressChanged(percent, mFileIndex, mList.size());
            }
        } else {
            if (mListener != null) {
                mListener.onProgressChanged(100, mFileIndex, mList.size());
            }
            doNextTask();
        }
    }

    /**
     * On a nonzero status, payload bytes 0-3 are an error code: code 1 re-runs the current task
     * (INIT again) after 1 s within the retry budget, and any other code stops the session.
     */
    private void initCb(BluetoothPacket bean) {
        final int status = bean.getStatus();
        LogUtil.d(TAG, "initCb status = " + bean.getStatus());
        byte[] payload = bean.getData();
        if (payload == null || payload.length == 0) {
            onError(ERROR_INIT);
            return;
        }
        if (status != 0) {
            int errorCode = Utils.lsbBytesToInt(bean.getData(), 0);
            if (errorCode == 1) {
                if (retryTimes > 3) {
                    onError(ERROR_TOO_MANY_TIMES);
                    return;
                }
                retryTimes = retryTimes + 1;
                sleep(1, this::doTask);
            } else {
                onError(ERROR_INIT);
            }
            return;
        }

        if (payload.length < 8) {
            onError(ERROR_INIT);
            return;
        }

        // The address is stored even when the return code below is not 0; a retry then overwrites
        // it with the next reply.
        int bufferAddress = Utils.lsbBytesToInt(payload, 0);
        // Logged only; write packets keep their fixed 488-byte limit whatever size the device
        // reports.
        int packetSize = Utils.lsbBytesToShort(payload, 4);
        int returnCode = Utils.lsbBytesToShort(payload, 6);
        mBufferAddress = bufferAddress;
        LogUtil.d(TAG, "bufferAddress = " + bufferAddress + ", packetSize = " + packetSize + ", returnCode = " + returnCode);

        if (returnCode == 0) {
            doNextTask();
        } else if (returnCode == 1) {
            LogUtil.e(TAG, "dsp is so busy, please try again later");
            // A busy device is retried after 1 s by re-running the current task, within the same
            // retryTimes budget as the error reply above.
            if (retryTimes > 3) {
                onError(ERROR_TOO_MANY_TIMES);
                return;
            }
            retryTimes = retryTimes + 1;
            sleep(1, this::doTask);
        } else {
            onError(ERROR_INIT);
        }
    }

    /**
     * Steps of an image's upgrade, in the order startTaskFunc queues them and doTask dispatches
     * them.
     */
    public enum SppTask {
        INIT, HEADER, MD5, READ, ERASE, WRITE, REBOOT, UPDATE_BLE_PARAM
    }

    /**
     * Tests one bit of the current image's function word, and returns false when no image is
     * loaded. For example, function 4 (binary 100) sets only bit 2.
     */
    private boolean getFunction(int index) {
        if (mCurrentDataModel == null) {
            return false;
        }
        int function = mCurrentDataModel.getFunction();
        return (function & (1 << index)) != 0;
    }

    /**
     * Bit map: 0 skips the image, 1 reboots before it, 2 updates the connection parameters, 3
     * drops the HEADER and MD5 checks, and 4 reboots after writing.
     */
    private boolean isSkipCurrentFile() {
        return getFunction(0);
    }

    private boolean isRestartBeforeUpgrade() {
        return getFunction(1);
    }

    private boolean isUpdateBleConnectParam() {
        return getFunction(2);
    }

    private boolean isSkipMd5Check() {
        return getFunction(3);
    }

    private boolean isReboot() {
        return getFunction(4);
    }

    /**
     * Delay is in whole seconds. clearData removes every pending post, so a scheduled retry is
     * cancelled when the session ends.
     */
    private void sleep(int s, Runnable runnable) {
        mHandler.postDelayed(runnable, s * 1000);
    }

    /**
     * Resumes after a reboot task. After a leading reboot, it goes on to UPDATE_BLE_PARAM or INIT.
     * After a trailing reboot, it goes on to the next image or onSuccess, and onSuccess sends no
     * second reboot because mTrailingRebootSent is set.
     */
    public void connected() {
        if (AutoConnect.get().isDfuUpgrade()) {
            doNextTask();
        }
    }

    /**
     * The event is posted for every timed-out packet; only packets on the current command channel
     * trigger a retry. isTimeout makes receiveData drop replies and blocks further timeouts until
     * the 3 s restart runs. The restart reruns the current image from its first task with offsets
     * reset, so a part-written image is written again from the start.
     */
    public void timeout(BluetoothPacket bean) {
        EventBus.getDefault().post(new MessageEvent("receive_atk_cmd_timeout", bean));
        if (bean.getCmd() == this.mCmd) {
            LogUtil.e(TAG, "timeout = " + bean);
            if (isTimeout) {
                return;
            }
            if (retryTimes > 3) {
                onError(ERROR_TOO_MANY_TIMES);
                return;
            }
            isTimeout = true;
            retryTimes = retryTimes + 1;
            sleep(3, () -> {
                isTimeout = false;
                if (mFileIndex < mList.size()) {
                    startTaskFunc();
                } else {
                    if (mList.size() > 0) {
                        onSuccess();
                    }
                }
            });
        }
    }

    /**
     * mListener is read before clearData so the callback still fires after the session state is
     * reset.
     */
    private void onError(int code) {
        LogUtil.e(TAG, "code = " + code);
        // clearData runs before the listener and sets isFinished, which makes every command method
        // and receiveData return early, and a session started from the listener is kept.
        boolean notify = mListener != null && !isError;
        clearData();
        if (notify) {
            mListener.onError(code);
        }
    }

    /**
     * The log covers only the last image. For example, 200 KB over 40 s logs 5 KB/s, and a cost of
     * 0 s logs 0 to avoid dividing by zero. A reboot is still sent when the current image wanted
     * one after writing but it was not sent, for example when its header and MD5 already matched.
     */
    private void onSuccess() {
        if (mCurrentDataModel != null) {
            long cost = (System.currentTimeMillis() - mStartMills) / 1000;
            final long size = mCurrentDataModel.getSize() / 1024;
            LogUtil.d(TAG, "file size = " + mCurrentDataModel.getSize() / 1024 + "KB, cost time = " + cost + "s, speed = " + (cost != 0 ? size / cost : 0) + "KB/s");
        }
        if (isReboot() && !mTrailingRebootSent) {
            BleProfileManager.getInstance().getAtkSendCommand().reboot();
        }
        clearData();
        if (mListener != null) {
            mListener.onSuccess();
        }
    }

    /**
     * Puts the controller in its stopped state. Pending handler posts are removed, isFinished is
     * set so every command method and receiveData return early, and the lists are cleared. The
     * listener is kept; each init call overwrites it.
     */
    private void clearData() {
        mHandler.removeCallbacksAndMessages(null);
        isTimeout = false;
        isError = false;
        isFinished = true;
        mList.clear();
        mCurrentDataModel = null;
        mBufferAddress = 0;
        mWriteBufferOffset = 0;
        mOtaType = OTA_TYPE_DIAL;
        mTaskList.clear();
        mCurrentTaskIndex = 0;
        mHeaderInfoIsSame = false;
        retryTimes = 0;
    }

    /**
     * Stops the session without calling the listener.
     */
    public void release() {
        clearData();
    }

    /**
     * count is the zero-based index of the image being written and total the number of images.
     */
    public interface DfuHelperCallback {
        void onStarted();

        void onProgressChanged(int percent, int count, int total);

        void onSuccess();

        void onError(int errorCode);
    }

    /**
     * One image to flash, with its target range, type, function bits and data. sectionSize is
     * derived as endAddr minus startAddr. The data array is held by reference, so callers must not
     * change it during an upgrade.
     */
    public static class SppDataModel {
        private final int startAddr;
        private final int endAddr;
        private final int sectionSize;
        private final int type;
        private final int function;
        private final int version;
        private final int checkType;
        private final int checkLength;
        private final int size;
        private final byte[] data;

        public SppDataModel(int startAddr, int endAddr, int type, int function, int version, int checkType, int checkLength, int size, byte[] data) {
            this.startAddr = startAddr;
            this.endAddr = endAddr;
            this.type = type;
            this.function = function;
            this.version = version;
            this.checkType = checkType;
            this.checkLength = checkLength;
            this.size = size;
            this.data = data;
            sectionSize = endAddr - startAddr;
        }

        public int getStartAddr() {
            return startAddr;
        }

        public int getEndAddr() {
            return endAddr;
        }

        public int getType() {
            return type;
        }

        public int getFunction() {
            return function;
        }

        public int getVersion() {
            return version;
        }

        public int getCheckType() {
            return checkType;
        }

        public int getCheckLength() {
            return checkLength;
        }

        public int getSize() {
            return size;
        }

        public byte[] getData() {
            return data;
        }

        public int getSectionSize() {
            return sectionSize;
        }

        /**
         * Dial files become one image with the given addresses. Other files are split into
         * sections, each with a 1024-byte header and content; their addresses come from the
         * header, not from the arguments. The next section starts 1024 plus the content length
         * aligned by Utils.roundBytes to BLOCK_SIZE later. Parsing stops at the first section that
         * fails its MD5 check. An exception, such as a truncated section, is caught, and the
         * sections parsed before it are still returned.
         */
        public static List<SppDataModel> getSppDataModelsFromFile(int otaType, int startAddr, int endAddr, String path) {
            final List<SppDataModel> list = new ArrayList<>();
            try {
                byte[] buffer = FileIOUtils.readFile2BytesByStream(new File(path));
                if (buffer == null || buffer.length == 0) {
                    LogUtil.e(TAG, "getSppDataModelsFromBytes empty bytes");
                    return list;
                }
                LogUtil.d(TAG, "buffer size = " + buffer.length);
                if (otaType == OTA_TYPE_DIAL) {
                    //function = 4: update BLE connect param before upgrading
                    SppDataModel model = new SppDataModel(startAddr, endAddr, 1, 4, 0, 0, 16, buffer.length, buffer);
                    list.add(model);
                } else {
                    //each section: 1024-byte header followed by block-aligned content
                    int offset = 0;
                    while (offset < buffer.length) {
                        SppDataModel model = readBinFileHeaderInfo(buffer, offset);
                        if (model != null) {
                            list.add(model);
                            int remainder = Utils.roundBytes(model.getSize(), BLOCK_SIZE);
                            offset += 1024 + remainder;
                        } else {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "get spp data error");
            }
            return list;
        }

        /**
         * Reads nine 4-byte fields with Utils.lsbBytesToInt. The first is read and discarded; then
         * come start address, end address, type, function, version, check type, check length and
         * content length, at offsets 4 to 32. The content starts at offset 1024 and must pass
         * Utils.checkMd5; if it fails, null is returned and the caller stops parsing.
         */
        private static SppDataModel readBinFileHeaderInfo(byte[] src, int offset) {
            final byte[] dst = new byte[36];
            System.arraycopy(src, offset, dst, 0, dst.length);
            int i = 0;
            Utils.lsbBytesToInt(dst, i);
            i = i + 4;
            final int startAddr = Utils.lsbBytesToInt(dst, i);
            i = i + 4;
            final int endAddr = Utils.lsbBytesToInt(dst, i);
            i = i + 4;
            final int type = Utils.lsbBytesToInt(dst, i);
            i = i + 4;
            final int func = Utils.lsbBytesToInt(dst, i);
            i = i + 4;
            final int version = Utils.lsbBytesToInt(dst, i);
            i = i + 4;
            final int checkType = Utils.lsbBytesToInt(dst, i);
            i = i + 4;
            final int checkLength = Utils.lsbBytesToInt(dst, i);
            i = i + 4;
            final int contentLen = Utils.lsbBytesToInt(dst, i);

            //content follows the 1024-byte header
            final byte[] buffer = new byte[contentLen];
            System.arraycopy(src, offset + 1024, buffer, 0, buffer.length);
            if (!Utils.checkMd5(buffer)) {
                LogUtil.e(TAG, "getSppDataModelsFromBytes check md5 error");
                return null;
            }
            return new SppDataModel(startAddr, endAddr, type, func, version, checkType, checkLength, contentLen, buffer);
        }
    }
}
