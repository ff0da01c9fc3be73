/*
 * Sends one or more payloads to a connected watch over BLE as a chain of request and reply steps,
 * using one shared instance. A start method builds the list of SppDataModel payloads and
 * beginTransfer runs them in order by modelIndex. The payloads come from a file (read whole, or as
 * MD5-checked records), from QR code byte arrays or from a raw byte array. For each payload,
 * startStep builds a step list from the bits of its function field, and executeStep sends the
 * request for the current step. The replies fed into onDataReceived and onStatusReceived call
 * advanceStep, which moves on to the next step, the next payload or finishTransfer. Timeouts and
 * busy replies re-run work through a main-thread Handler, and each outcome ends in resetState,
 * which sets finished so that stray replies are ignored until the next start.
 */
package com.cylalia.lib_core.common;

import android.os.Handler;
import android.os.Looper;

import app.bluetooth.WatchBleManager;
import app.bluetooth.WatchCommandSender2;
import bluetooth.BluetoothPacket;
import com.cylalia.lib_core.bean.ext.AtkDial;
import com.cylalia.lib_core.bean.ext.QRCodeSetting;
import com.cylalia.lib_core.bean.music.SendMusic;
import com.cylalia.lib_core.tool.FileUtils2;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Only getInstance creates an instance, because the constructor is private.
 */
public class FirmwareTransfer {
    public static final String TAG = "c";
    /**
     * parseFile only tests for MODE_SINGLE, so MODE_MUSIC and MODE_RAW both take its multi-record
     * path.
     */
    public static int MODE_SINGLE = 1;
    public static int MODE_MUSIC = 2;
    public static int MODE_RAW = 3;
    /**
     * Used as the record alignment unit in parseFile and sent to the watch in the init request.
     * The BLE write packets themselves are 230 or 488 bytes; see writeNextPacket.
     */
    public static int MAX_PACKET_SIZE = 4096;
    /**
     * One payload to send, together with the watch address window it targets. startAddr, endAddr
     * and remaining can be replaced later by updateRange.
     */
    public static class SppDataModel {
        private final int type;           //编号
        private final int function;       //文件功能
        private final int pad;            //预留位
        private final int flags;          //分区标志
        private final int align;          //区间对齐
        private final int size;           //文件大小
        private int startAddr;      //实际可用起始地址
        private int endAddr;        //实际可用结束地址
        private final byte[] data;        //文件数据
        /**
         * The constructor and updateRange keep this equal to endAddr - startAddr. It is sent as
         * the free space in the init request.
         */
        private int remaining;    //剩余可用空间

        public SppDataModel(int startAddr, int endAddr, int type, int function,
                             int pad, int flags, int align, int size, byte[] data) {
            this.startAddr = startAddr;
            this.endAddr = endAddr;
            this.type = type;
            this.function = function;
            this.pad = pad;
            this.flags = flags;
            this.align = align;
            this.size = size;
            this.data = data;
            this.remaining = endAddr - startAddr;
        }

        /**
         * Returns an empty list when the file is missing, empty or unreadable, and a partial list
         * when a later record fails. beginTransfer reports 10002 for an empty list.
         */
        public static List<SppDataModel> parseFile(int mode, int startAddr, int endAddr, String filePath) {
            List<SppDataModel> models = new ArrayList<>();
            try {
                File file = new File(filePath);
                byte[] bytes = FileUtils2.readBytes(file);
                if (bytes != null && bytes.length != 0) {
                    LogUtils.debug(TAG, "buffer size = "+bytes.length);
                    // Single mode sends the whole file as one payload with type 1 and function 4.
                    // Bit 2 is set, so an UPDATE_BLE_PARAM step runs and validateRange skips its
                    // range checks.
                    if (mode == MODE_SINGLE) {
                      SppDataModel model = new SppDataModel(startAddr, endAddr,
                                1, 4, 0, 0, 16,
                                bytes.length, bytes);
                       models.add(model);

                    } else {
                        // Each record is a 1024-byte block whose first 36 bytes are the header,
                        // followed by its padded payload, repeated to the end of the buffer. The
                        // first record for which parsePacket returns null stops the loop.
                        int offset = 0;
                        while (offset < bytes.length) {
                            SppDataModel model = parsePacket(bytes, offset);
                            if (model == null) {
                                break;
                            }
                            models.add(model);
                            // Skip the 1024-byte header block and the aligned payload
                            offset += 1024 + NumberUtils.alignUp(model.getSize(), MAX_PACKET_SIZE);
                        }
                    }
                } else {
                    LogUtils.error(TAG, "getSppDataModelsFromBytes empty bytes");
                }
            } catch (Exception e) {
                // Any exception ends parsing but keeps the models already added.
                LogUtils.error(TAG, "get spp data error");
            }
            return models;
        }

        /**
         * Reads one record at offset. Returns null on a short header, on a size that runs past the
         * buffer, or on a failed checkMd5, and the caller treats null as the end.
         */
        private static SppDataModel parsePacket(byte[] data, int offset) {
            // Read the 36-byte header
            if (offset < 0 || offset > data.length - 36) {
                LogUtils.error(TAG, "getSppDataModelsFromBytes header out of range");
                return null;
            }
            byte[] header = new byte[36];
            System.arraycopy(data, offset, header, 0, 36);

            // Parse header fields (each 4 bytes)
            int fileIndex = NumberUtils.bytesToInt(header, 0);
            // In multi-record mode these header addresses are used instead of the window passed to
            // parseFile.
            int startAddr = NumberUtils.bytesToInt(header, 4);
            int endAddr = NumberUtils.bytesToInt(header, 8);
            int type = NumberUtils.bytesToInt(header, 12);
            int function = NumberUtils.bytesToInt(header, 16);
            int pad = NumberUtils.bytesToInt(header, 20);
            int flags = NumberUtils.bytesToInt(header, 24);
            int align = NumberUtils.bytesToInt(header, 28);
            int size = NumberUtils.bytesToInt(header, 32);

            // Read the data payload (size bytes)
            int dataOffset = offset + 1024; // Header is padded to 1024 bytes
            // Comparing size with data.length - dataOffset, rather than adding dataOffset + size,
            // keeps a huge size from overflowing int and slipping past the check.
            if (size < 0 || dataOffset > data.length || size > data.length - dataOffset) {
                LogUtils.error(TAG, "getSppDataModelsFromBytes size out of range");
                return null;
            }
            byte[] payload = new byte[size];
            System.arraycopy(data, dataOffset, payload, 0, size);

            // Verify md5
            if (!NumberUtils.checkMd5(payload)) {
                LogUtils.error(TAG, "getSppDataModelsFromBytes check md5 error");
                return null;
            }

            // Create the model with payload verified
            SppDataModel model = new SppDataModel(startAddr, endAddr,
                    type, function, pad, flags, align, size, payload);

            return model;
        }

        public byte[] getData() {
            return data;
        }

        public int getEndAddr() {
            return endAddr;
        }

        public int getFunction() {
            return function;
        }

        public int getRemaining() {
            return remaining;
        }

        public int getSize() {
            return size;
        }

        public int getStartAddr() {
            return startAddr;
        }

        public int getType() {
            return type;
        }

        /**
         * Called from onStatusReceived with the page range the watch returns. The following INIT
         * request then sends the new start address and free space.
         */
        public void updateRange(int start, int end) {
            this.startAddr = start;
            this.endAddr = end;
            this.remaining = end - start;
        }
    }


    /**
     * onSuccess and onError are each called after resetState, so the listener may start a new
     * transfer from them.
     */
    public interface TransferListener {

        void onSuccess();

        void onError(int code);

        /**
         * percent covers the current payload only; currentIndex is its index in models and total
         * is the size of models.
         */
        void onProgressChanged(int percent, int currentIndex, int total);
    }
    /**
     * Set by the start methods and put back to MODE_SINGLE by resetState.
     */
    public int transferMode = MODE_SINGLE;
    /**
     * Volatile, for the double-checked locking in getInstance.
     */
    private static volatile FirmwareTransfer INSTANCE;
    /**
     * 32778 for type-1 payloads and 32779 otherwise, chosen in startStep. Requests carry it, and
     * onTimeout only retries timeouts whose command matches it.
     */
    private int commandId = 0;
    private final List<SppDataModel> models = new ArrayList<>();
    private int modelIndex = 0;
    /**
     * Step list for the current payload, rebuilt by startStep. stepIndex points at the step whose
     * reply is awaited.
     */
    private final List<TransferStep> steps = new ArrayList<>();
    private int stepIndex;
    /**
     * Set by the HEADER reply and read by the MD5 reply; both must match for the payload to be
     * skipped.
     */
    private boolean headerSame = false;
    /**
     * Shared by init busy retries and by timeouts, and reset only by resetState, so the limit
     * covers the whole transfer. The check is retryCount > 3 before incrementing, so four retries
     * are made and the next failure reports 10012.
     */
    private int retryCount = 0;
    private boolean aborted = false;
    /**
     * True while a timeout retry is scheduled; replies are dropped until retryTask runs.
     */
    private boolean retryPending = false;
    /**
     * Set by resetState and cleared by beginTransfer. While it is true, the send methods and both
     * reply handlers return at once.
     */
    private boolean finished = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Watch-side address from the init reply. Write packets and the header and MD5 requests are
     * all based on it.
     */
    private int bufferAddress;       //缓冲区地址
    private SppDataModel currentModel;
    private final WatchCommandSender2 bleClient;
    /**
     * The dial id, offset and type given to startFromSppFile, sent in the dial-face install start
     * and end requests.
     */
    private int dialId;
    private int dialOffset;
    private int dialType;
    private TransferListener listener;
    /**
     * Offset in the payload of the next byte to send. lastBlockOffset is the end of the data
     * acknowledged by the last write reply and is used to rewind on error 2011.
     */
    private int blockOffset;
    private int lastBlockOffset;
    private int readOffset;
    /**
     * onReadResponse appends the reply bytes that follow the 4-byte prefix here.
     */
    private byte[] readBuffer;
    /**
     * Set when a payload's steps start; finishTransfer uses it for the speed log.
     */
    private long startTime;

    /**
     * The BLE sender is fetched once, so the singleton keeps using it for its whole life.
     */
    private FirmwareTransfer() {
        bleClient = WatchBleManager.getInstance().getStateHelper();
    }

    /**
     * Runs after a timeout delay. It restarts the current payload from its first step, since
     * startStep resets the buffer address and offsets, or finishes when every payload has already
     * been handled.
     */
    private void retryTask() {
        retryPending = false;
        if (modelIndex < models.size()) {
            startStep();
        } else if (models.size() > 0) {
            finishTransfer();
        }
    }

    /**
     * Passes bufferAddress and the payload size. The reply is handled by the MD5 branch of
     * onReadResponse.
     */
    private void sendMd5Command() {
        LogUtils.debug(TAG, "md5Command");
        if (aborted || finished) {
            return;
        }
        if (currentModel == null) {
            reportError(10013);

            return;
        }
        bleClient.sendRangeRequestEnd(commandId, bufferAddress, currentModel.getSize());
    }


    /**
     * resetState runs before the callback and sets finished, so later sends and replies are
     * ignored, and a transfer started from the callback is kept.
     */
    private void reportError(int errorCode) {
        LogUtils.error(TAG, "code = " + errorCode);
        // notify is taken before resetState, because resetState clears aborted.
        boolean notify = listener != null && !aborted;
        resetState();
        if (notify) {
            listener.onError(errorCode);
        }
    }

    /**
     * Logs the speed of the last payload only, using whole seconds and whole KB. A 2048 KB payload
     * sent in 40 s logs 51 KB/s; under one second logs 0 instead of dividing by zero. resetState
     * runs before onSuccess, so the listener can start another transfer.
     */
    private void finishTransfer() {
        if (currentModel != null) {
            long costTime = (System.currentTimeMillis() - startTime) / 1000;
            long sizeKb = currentModel.getSize() / 1024;
            LogUtils.debug(TAG, "file size = " + (currentModel.getSize() / 1024) + "KB, cost time = "
                    + costTime + "s, speed = " + (costTime != 0 ? sizeKb / costTime : 0) + "KB/s");
        }
        resetState();
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Handles replies whose data is a 4-byte prefix followed by bytes read from the watch; replies
     * under 16 bytes report 10008.
     */
    private void onReadResponse(BluetoothPacket packet) {
        LogUtils.debug(TAG, "readCb" + packet.toString());
        byte[] data = packet.getData();
        if (data == null) {
            reportError(10008);
            return;
        }
        if (data.length < 16) {
            reportError(10008);
            return;
        }
        byte[] readPayload = new byte[data.length - 4];
        if (readBuffer == null) readBuffer = new byte[0];
        System.arraycopy(data, 4, readPayload, 0, data.length - 4);
        readBuffer = NumberUtils.concat(readBuffer, readPayload);
        readOffset = data.length - 4;
        byte[] modelData = currentModel.getData();
        // Arrays.equals also compares lengths. So headerSame is true only when exactly 16 bytes
        // follow the prefix and they equal the payload's first 16 bytes.
        if (TransferStep.HEADER.equals(steps.get(stepIndex))) {
            byte[] header = new byte[16];
            System.arraycopy(modelData, 0, header, 0, header.length);
            headerSame = Arrays.equals(header, readPayload);
            LogUtils.debug(TAG, "header is same = " + headerSame);
            advanceStep();
        } else if (TransferStep.MD5.equals(steps.get(stepIndex))) {
            byte[] modelMd5 = new byte[16];
            System.arraycopy(modelData, modelData.length - 16, modelMd5, 0, 16);
            byte[] packetMd5 = new byte[16];
            System.arraycopy(data, data.length - 16, packetMd5, 0, 16);
            boolean md5Same = Arrays.equals(modelMd5, packetMd5);
            LogUtils.debug(TAG, "md5 is same = " + md5Same);
            if (md5Same && headerSame) {
                this.stepIndex = 0;
                modelIndex += 1;
                if (modelIndex < models.size()) {
                    startStep();
                } else {
                    finishTransfer();
                }
            } else {
                advanceStep();
            }
        } else {
            int addr = NumberUtils.bytesToInt(data, 0);
            if (addr + data.length - 4 < readBuffer.length + bufferAddress) {
                LogUtils.debug(TAG, "current file read percent = "+(addr + (data.length - 4) + bufferAddress) * 100 / models.size());
                sendReadCommand();
            } else {
                LogUtils.debug(TAG, "current file read done");
                advanceStep();
            }
        }
    }

    private void sendReadCommand() {
        LogUtils.debug(TAG, "readCommand");
        if (aborted || finished) {
            return;
        }
        if (currentModel == null) {
            reportError(10013);
            return;
        }
        if (readBuffer != null) {
            int size = readBuffer.length;
            if (readOffset < readBuffer.length) {
                bleClient.sendRangeRequestOffset(commandId, bufferAddress, readOffset, size);
            }
        }
    }

    /**
     * Does not advance by itself. The step moves on only when a key-6 reply finishes the last
     * payload, or when resumeIfConnected calls advanceStep.
     */
    private void sendRebootCommand() {
        LogUtils.debug(TAG, "rebootCommand");
        if (aborted || finished) {
            return;
        }
        bleClient.requestInfo6();
    }

    /**
     * The delay is in seconds. The task runs on the main thread (the instance may first be made on
     * a download thread, which has no Looper).
     */
    private void runDelayed(int delay, Runnable task) {
        handler.postDelayed(task, delay * 1000);
    }

    /**
     * The per-payload counters are reset before the guards, so a retry always restarts the payload
     * from buffer address 0 and step 0.
     */
    private void startStep() {
        LogUtils.debug(TAG, "startTaskFunc = " + modelIndex + ", size = " + models.size());
        bufferAddress = 0;
        blockOffset = 0;
        lastBlockOffset = 0;
        readOffset = 0;
        headerSame = false;
        stepIndex = 0;

        if (aborted || finished) {
            return;
        }

        if (models.size() == 0) {
            return;
        }

        if (modelIndex >= models.size()) {
            return;
        }

        currentModel = models.get(modelIndex);
        if (currentModel.getType() == 1) {
            commandId = 32778;
        } else {
            commandId = 32779;
        }
        steps.clear();

        // validateRange has already reported any range error, so the transfer ends here.
        if (!validateRange(currentModel.getStartAddr(), currentModel.getEndAddr(), currentModel.getSize())) {
            return;
        }
        startTime = System.currentTimeMillis();
        // Bit 0 of function skips the payload without sending anything; the next payload starts at
        // once, or the transfer finishes.
        if (isTaskSkipped()) {
            modelIndex += 1;
            if (modelIndex < models.size()) {
                startStep();
            } else {
                finishTransfer();
            }
            return;
        }

        // Order built from the function bits: bit 5 install start, bit 1 reboot, bit 2 BLE
        // parameters, INIT, HEADER and MD5 unless bit 3, WRITE, bit 5 install end, bit 4 reboot.
        // Function 36 (bits 5 and 2) gives DIALFACEINSTALL, UPDATE_BLE_PARAM, INIT, HEADER, MD5,
        // WRITE, DIALFACEINSTALLEND. Function 0 gives INIT, HEADER, MD5, WRITE.
        if (needsDialFaceInstall()) {
            steps.add(TransferStep.DIALFACEINSTALL);
        }

        if (needsReboot()) {
            steps.add(TransferStep.REBOOT);
        }

        if (needsUpdateBleParam()) {
            steps.add(TransferStep.UPDATE_BLE_PARAM);
        }

        steps.add(TransferStep.INIT);

        if (!isHeaderSkipped()) {
            steps.add(TransferStep.HEADER);
            steps.add(TransferStep.MD5);
        }

        steps.add(TransferStep.WRITE);


        if (needsDialFaceInstall()) {
            steps.add(TransferStep.DIALFACEINSTALLEND);
        }

        if (needsRebootAfterWrite()) {
            steps.add(TransferStep.REBOOT);
        }

        executeStep();
    }

    /**
     * Clears finished, which the previous end left set, and starts at the first payload. An empty
     * list reports 10002.
     */
    private void beginTransfer() {
        if (models.isEmpty()) {
            LogUtils.error(TAG, "files is empty");
            reportError(10002);
        } else {
            aborted = false;
            finished = false;
            modelIndex = 0;
            startStep();
        }
    }

    private void sendErase() {
    }


    /**
     * Double-checked locking on the volatile INSTANCE creates the instance once.
     */
    public static FirmwareTransfer getInstance() {
        if (INSTANCE == null) {
            synchronized (FirmwareTransfer.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FirmwareTransfer();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Tests one bit of the current payload's function field. For function 36 (binary 100100),
     * hasFlag(2) and hasFlag(5) are true and the rest are false.
     */
    private boolean hasFlag(int flag) {
        if (currentModel == null) {
            return false;
        }
        return ((1 << flag) & currentModel.getFunction()) != 0;
    }

    /**
     * The reply is handled by the HEADER branch of onReadResponse.
     */
    private void sendHeaderCommand() {
        LogUtils.debug(TAG, "headerCommand");
        if (aborted || finished) {
            return;
        }

        if (currentModel == null) {
            reportError(10013);
            return;
        }

        bleClient.sendRangeRequest(commandId, bufferAddress);

    }

    /**
     * A nonzero status carries an error code in the first 4 bytes, where 1 means busy. A zero
     * status carries bufferAddress (4 bytes), a packet size (2 bytes, only logged) and a return
     * code (2 bytes), where 1 also means busy. Busy in either form re-runs the INIT step after 1
     * s.
     */
    private void onInitResponse(BluetoothPacket packet) {
        final int status = packet.getStatus();
        LogUtils.debug(TAG, "initCb status = " + packet.getStatus());
        byte[] data = packet.getData();
        if (data == null || data.length == 0) {
            reportError(10004);
            return;
        }
        if (status != 0) {
            int errorCode = NumberUtils.bytesToInt(packet.getData(), 0);
            if (errorCode == 1) {
                if (retryCount > 3) {
                    reportError(10012);
                    return;
                }
                retryCount++;
                runDelayed(1, this::executeStep);
            } else {
                reportError(10004);
            }
            return;
        }
        if (data.length < 8) {
            reportError(10004);
            return;
        }
        int bufAddr = NumberUtils.bytesToInt(data, 0);
        int packetSize = NumberUtils.bytesToShort(data, 4);
        int statusCode = NumberUtils.bytesToShort(data, 6);
        bufferAddress = bufAddr;
        LogUtils.debug(TAG, "bufferAddress = " + bufAddr + ", packetSize = " + packetSize + ", returnCode = " + statusCode);
        if (statusCode == 0) {
            advanceStep();
        } else if (statusCode == 1) {
            LogUtils.error(TAG, "dsp is so busy, please try again later");
            if (retryCount > 3) {
                reportError(10012);
                return;
            }
            retryCount++;
            runDelayed(1, this::executeStep);
        } else {
            reportError(10004);
        }
    }

    /**
     * Announces the payload: type, start address, size, MAX_PACKET_SIZE, free space, its index and
     * the payload count. The reply goes to onInitResponse.
     */
    private void sendInitCommand() {
        LogUtils.debug(TAG, "init index = " + modelIndex + ", size = " + models.size());
        if (aborted || finished) {
            return;
        }
        if (currentModel == null) {
            reportError(10013);
            return;
        }
        bleClient.sendFileTransferInfo(commandId, currentModel.getType(),
                currentModel.getStartAddr(), currentModel.getSize(), MAX_PACKET_SIZE, currentModel.getRemaining(), modelIndex, models.size());
    }

    private boolean needsDialFaceInstall() {
        return hasFlag(5);
    }

    private boolean needsRebootAfterWrite() {
        return hasFlag(4);
    }

    private boolean needsReboot() {
        return hasFlag(1);
    }

    private boolean isTaskSkipped() {
        return hasFlag(0);
    }

    private boolean isHeaderSkipped() {
        return hasFlag(3);
    }

    private boolean needsUpdateBleParam() {
        return hasFlag(2);
    }

    /**
     * Advances right after sending, without waiting for a reply.
     */
    private void sendUpdateBleParam() {
        if (aborted || finished) {
            return;
        }
        LogUtils.debug(TAG, "updateBleConnectParamCommand");
        bleClient.sendDefaultSettings();
        advanceStep();
    }

    /**
     * A successful reply has at least 10 bytes: address, packet size and return code. Each one
     * acknowledges one packet and sends one more, so the window opened by sendWriteCommand keeps
     * its size. Example: with bufferAddress 4096 and a 10000-byte payload, a reply for address
     * 4580 with size 484 gives an acknowledged end of 5064, lastBlockOffset 968 and progress
     * 968*100/10000 = 9.
     */
    private void onWriteResponse(BluetoothPacket packet) {
        if (currentModel == null) {
            reportError(10013);

            return;
        }
        byte[] data = packet.getData();
        if (data != null && data.length >= 10) {
            int finallyAddr = NumberUtils.bytesToInt(data, 0);
            int packetSize = NumberUtils.bytesToShort(data, 4);
            int statusCode = NumberUtils.bytesToShort(data, 6);

            LogUtils.debug(TAG, "write dsp rspAddr = " + finallyAddr + ", writesize = " + packetSize + ", returnCode = " + statusCode);

            if (statusCode != 0) {
                LogUtils.error(TAG, "write dsp fail = " + statusCode);
                reportError(10009);
                return;
            }

            byte[] payload = currentModel.getData();
            // Once the acknowledged end reaches bufferAddress plus the payload length, progress
            // 100 is reported and the step ends.
            if ((finallyAddr + packetSize) < bufferAddress + payload.length) {
                lastBlockOffset = finallyAddr + packetSize - bufferAddress;
                writeNextPacket();
                int progress = (finallyAddr + packetSize - bufferAddress) * 100 / payload.length;
                LogUtils.debug(TAG, "onProgressChanged percent = " + progress + ",index = " + modelIndex + ",size = " + models.size());
                if (listener != null) {
                    listener.onProgressChanged(progress, modelIndex, models.size());
                }
            } else {
                if (listener != null) {
                    listener.onProgressChanged(100, modelIndex, models.size());
                }
                advanceStep();
            }

        } else {
            // A reply shorter than 10 bytes is read as an error code. Code 2011 rewinds to the
            // first packet not yet acknowledged, the start of the in-flight window.
            if (data == null || data.length < 4) {
                reportError(10009);
                return;
            }
            int errorCode = NumberUtils.bytesToInt(data, 0);
            if (errorCode == 2011) {
                // Resend from the first unacknowledged block
                blockOffset = lastBlockOffset;
                writeNextPacket();
            } else {
                reportError(10009);
            }
        }
    }

    /**
     * Builds one packet: the target address bufferAddress + blockOffset written by putInt, whose
     * return value is used as the header length, then as much payload as fits. Does nothing once
     * blockOffset reaches the payload end.
     */
    private void writeNextPacket() {
        if (aborted || finished) {
            return;
        }
        if (currentModel == null) {
            reportError(10013);
            return;
        }
        byte[] payload = currentModel.getData();
        int packetSize;
        if (WatchBleManager.getInstance().getWatchSubType() == 1) {
            packetSize = 230;
        } else {
            packetSize = 488;
        }

        if (blockOffset < payload.length) {
            byte[] packet = new byte[packetSize];
            int header = NumberUtils.putInt(packet, 0, bufferAddress + blockOffset);
            // If putInt returns 4, a 488-byte packet carries 484 payload bytes. The last packet of
            // a 1000-byte payload then carries 32 bytes and is trimmed and sent as 36.
            int dataLen = Math.min(packetSize - header, payload.length - blockOffset);
            System.arraycopy(payload, blockOffset, packet, header, dataLen);
            int totalSize = header + dataLen;
            blockOffset += dataLen;
            if (totalSize < packetSize) {
                byte[] trimmed = new byte[totalSize];
                System.arraycopy(packet, 0, trimmed, 0, trimmed.length);
                bleClient.sendBytes(commandId, trimmed);
            } else {
                bleClient.sendBytes(commandId, packet);
            }
        }
    }

    /**
     * A fresh WRITE step, with blockOffset 0, sends five packets at once, and each write reply
     * then sends one more. Otherwise only one packet is sent.
     */
    private void sendWriteCommand() {
        if (aborted || finished) {
            return;
        }
        if (blockOffset == 0) {
            writeNextPacket();
            writeNextPacket();
            writeNextPacket();
            writeNextPacket();
        }

        writeNextPacket();
    }

    /**
     * Function 36 and 4 skip the checks, which lets startFromSppFile's 0..0 window through.
     * Otherwise start must be >= 0 and below a positive end (10003), size must be positive (10001)
     * and no larger than end - start (10014). For example, window 0..1000 with size 1200 gives
     * 10014.
     */
    private boolean validateRange(int startAddr, int endAddr, int size) {
        LogUtils.debug(TAG, "startAddr = " + startAddr + ", endAddr = " + endAddr + ", size = " + size + ",Function = "+currentModel.getFunction());
        if (currentModel.getFunction()!=36 && currentModel.getFunction()!=4) {
            if (startAddr < 0 || endAddr <= 0 || endAddr <= startAddr) {
                reportError(10003);
                return false;
            }
            if (size <= 0) {
                reportError(10001);
                return false;
            }
            if (size > endAddr - startAddr) {
                reportError(10014);
                return false;
            }
        }

        return true;
    }

    /**
     * Sends the size in KB rounded up: 2049 bytes gives 3 and 2048 gives 2.
     */
    private void sendDialFaceInstall() {
        if (aborted || finished) {
            return;
        }
        if (currentModel == null) {
            reportError(10013);
            return;
        }
        bleClient.sendValues32783(dialId, dialType, (currentModel.getSize() % 1024) != 0 ? (currentModel.getSize() / 1024) + 1 : currentModel.getSize() / 1024);
    }

    private void sendDialFaceInstallEnd() {
        if (aborted || finished) {
            return;
        }
        bleClient.sendValuesEx(dialId, dialOffset, dialType);
    }

    /**
     * Moves to the next step of the current payload. Past the last step it starts the next
     * payload, or finishes after the last one.
     */
    private void advanceStep() {
        if (aborted || finished) {
            return;
        }
        stepIndex++;
        if (stepIndex < steps.size()) {
            executeStep();
            return;
        }
        stepIndex = 0;
        modelIndex += 1;
        if (modelIndex < models.size()) {
            startStep();
        } else {
            LogUtils.debug(TAG, "Atk OTA Finished!");
            finishTransfer();
        }
    }

    /**
     * Sends the request for the current step. The next step is reached through a reply handler,
     * resumeIfConnected or, for UPDATE_BLE_PARAM, the step itself.
     */
    private void executeStep() {
        final TransferStep step = steps.get(stepIndex);
        if (TransferStep.DIALFACEINSTALL.equals(step)) {
            sendDialFaceInstall();
        } else if (TransferStep.INIT.equals(step)) {
            sendInitCommand();
        } else if (TransferStep.HEADER.equals(step)) {
            sendHeaderCommand();
        } else if (TransferStep.MD5.equals(step)) {
            sendMd5Command();
        } else if (TransferStep.READ.equals(step)) {
            sendReadCommand();
        } else if (TransferStep.ERASE.equals(step)) {
            sendErase();
        } else if (TransferStep.WRITE.equals(step)) {
            sendWriteCommand();
        } else if (TransferStep.REBOOT.equals(step)) {
            sendRebootCommand();
        } else if (TransferStep.UPDATE_BLE_PARAM.equals(step)) {
            sendUpdateBleParam();
        } else if (TransferStep.DIALFACEINSTALLEND.equals(step)) {
            sendDialFaceInstallEnd();
        }
    }

    /**
     * Replies are dropped while a retry is pending or no transfer is running. Key 0 goes to the
     * init handler, 1 to the write handler and 2 to the read handler. Key 6 finishes the transfer
     * only when the current payload is the last and is otherwise ignored.
     */
    public void onDataReceived(BluetoothPacket packet) {
        if (retryPending || aborted || finished) {
            return;
        }

        final int key = packet.getKey();
        if (key == 0) {
            onInitResponse(packet);
        } else if (key == 1) {
            onWriteResponse(packet);
        } else if (key == 2) {
            onReadResponse(packet);
        } else if (key == 6) {
            if (modelIndex + 1 < models.size()) {
                return;
            }
            LogUtils.debug(TAG, "Atk OTA Finished!");
            finishTransfer();
        }
    }

    public enum TransferStep {
        INIT,
        HEADER,
        MD5,
        READ,
        ERASE,
        WRITE,
        REBOOT,
        UPDATE_BLE_PARAM,
        DIALFACEINSTALL,
        DIALFACEINSTALLEND
    }


    /**
     * Key 1 carries an error byte followed by 2-byte start and end page numbers. Pages are 1024
     * bytes, so pages 16 and 200 give a window from 16384 to 204800. A nonzero error byte becomes
     * "2000" followed by its decimal value, so 5 gives 20005. Replies too short to read are
     * dropped without an error.
     */
    public void onStatusReceived(BluetoothPacket status) {
        if (retryPending || aborted || finished) {
            return;
        }
        final int key = status.getKey();
        byte[] data = status.getData();
        if (key == 1) {
            if (data.length < 5) return;
            int errCode = data[0] & 0xFF;
            if (errCode == 0) {
                int startPage = NumberUtils.bytesToShort(status.getData(), 1);
                int endPage = NumberUtils.bytesToShort(status.getData(), 3);
                if (startPage == 0 || endPage == 0) {
                    reportError(404);
                    return;
                }
                currentModel.updateRange(startPage * 1024, endPage * 1024);
                advanceStep();
            } else {
                reportError(Integer.parseInt("2000" + errCode));
            }

        } else if (key == 2) {
            if (data.length < 1) return;
            int errCode = data[0] & 0xFF;
            if (errCode == 0) {
                advanceStep();
            } else {
                reportError(Integer.parseInt("2000" + errCode));
            }
        }
    }

    /**
     * Ends the transfer without any listener callback.
     */
    public void cancel() {
        resetState();
    }

    /**
     * Removes pending delayed retries and sets finished so late replies and sends are ignored. The
     * payload and step lists are emptied. The listener and modelIndex stay as they are until the
     * next start sets them.
     */
    private void resetState() {
        handler.removeCallbacksAndMessages(null);
        retryPending = false;
        aborted = false;
        finished = true;
        models.clear();
        currentModel = null;
        bufferAddress = 0;
        blockOffset = 0;
        transferMode = MODE_SINGLE;
        steps.clear();
        stepIndex = 0;
        headerSame = false;
        retryCount = 0;
    }

    /**
     * Every timeout is posted on EventBus, but only one for the current commandId counts. It
     * schedules a retry of the current payload after 3 s, at most one at a time, and reports 10012
     * once retryCount is above 3.
     */
    public void onTimeout(BluetoothPacket packet) {
        EventBus.getDefault().post(new EventMessage("receive_atk_cmd_timeout", packet));

        if (packet.getCmd() == commandId) {
            LogUtils.error(TAG, "timeout = " + packet);
            if (retryPending) {
                return;
            }
            if (retryCount > 3) {
                reportError(10012);
            } else {
                retryPending = true;
                retryCount++;
                runDelayed(3, this::retryTask);
            }
        }
    }

    /**
     * Moves past the current step without waiting for its reply, for example after REBOOT, but
     * only while the watch is connected.
     */
    public void resumeIfConnected() {
        if (WatchBleManager.getInstance().isConnected()) {
            advanceStep();
        }
    }

    /**
     * listener is set first so that the address errors below reach it through reportError. The
     * window comes from the stored AtkDial setting, which must be enabled with positive addresses.
     * The list from parseFile is copied into models.
     */
    public void startFromFile(String filePath, int transferMode, TransferListener listener) {
        this.listener = listener;
        if (filePath != null && !"".equals(filePath)) {
            AtkDial dial = UserOperationManager.get().getAtkDial();
            if (dial == null || !dial.isEnable() || dial.getStartAddr() <= 0 || dial.getEndAddr() <= 0) {
                LogUtils.error(TAG, "parse file error addr");
                reportError(10003);
            } else {
                int startAddr = dial.getStartAddr();
                int endAddr = dial.getEndAddr();
                modelIndex = 0;
                this.transferMode = transferMode;
                models.clear();
                models.addAll(Collections.unmodifiableList(SppDataModel.
                        parseFile(transferMode, startAddr, endAddr, filePath)
                ));
                beginTransfer();
            }
        } else {
            reportError(10001);
        }
    }

    /**
     * Unlike startFromFile, validation errors go straight to the given listener without
     * resetState, so a running transfer and its listener are left alone. Each code becomes its own
     * type-1 payload with function 0 in the QR code window, sent in list order.
     */
    public void startFromQrCodes(List<byte[]> qrCodes, int transferMode, TransferListener listener) {
        if (qrCodes != null && qrCodes.size() != 0) {
            QRCodeSetting qrCode = UserOperationManager.get().getQRCodeSetting();
            if (qrCode == null || qrCode.getStartAddr() <= 0 || qrCode.getEndAddr() <= 0) {
                LogUtils.error(TAG, "parse file error qrcode");
                if (listener != null) {
                    listener.onError(10003);
                }
            } else {
                this.listener = listener;
                int startAddr = qrCode.getStartAddr();
                int endAddr = qrCode.getEndAddr();
                modelIndex = 0;
                this.transferMode = transferMode;
                models.clear();
                for (byte[] code : qrCodes) {
                    SppDataModel sppDataModel = new SppDataModel(startAddr, endAddr,
                            1, 0, 0, 0, 16,
                            code.length, code);
                    models.add(sppDataModel);
                }
                beginTransfer();
            }
        } else if (listener != null) {
            listener.onError(10001);
        }
    }

    /**
     * Same checks and window as startFromQrCodes, but for a single payload.
     */
    public void startFromBytes(byte[] bytes, int transferMode, TransferListener listener) {
        if (bytes != null && bytes.length != 0) {
            QRCodeSetting qrCode = UserOperationManager.get().getQRCodeSetting();
            if (qrCode == null || qrCode.getStartAddr() <= 0 || qrCode.getEndAddr() <= 0) {
                LogUtils.error(TAG, "parse file error qrcode");
                if (listener != null) {
                    listener.onError(10003);
                }
            } else {
                this.listener = listener;
                int startAddr = qrCode.getStartAddr();
                int endAddr = qrCode.getEndAddr();
                modelIndex = 0;
                this.transferMode = transferMode;
                models.clear();
                SppDataModel sppDataModel = new SppDataModel(startAddr, endAddr,
                        1, 0, 0, 0, 16,
                        bytes.length, bytes);
                models.add(sppDataModel);
                beginTransfer();
            }
        } else if (listener != null) {
            listener.onError(10001);
        }
    }

    /**
     * Builds one payload with function 36 and a 0..0 window, which validateRange lets through and
     * onStatusReceived can later replace through updateRange. transferMode is left unchanged. An
     * empty or unreadable file is only logged, with no listener callback.
     */
    public void startFromSppFile(String filePath, int id, int offset, int type, TransferListener listener) {
        this.listener = listener;
        dialId = id;
        dialOffset = offset;
        dialType = type;
        if (filePath != null && !"".equals(filePath)) {
            modelIndex = 0;
            models.clear();
            byte[] bytes = FileUtils2.readBytes(new File(filePath));
            if (bytes != null && bytes.length != 0) {
                SppDataModel model = new SppDataModel(0, 0,
                        1, 36, 0, 0, 16,
                        bytes.length, bytes);
                models.add(model);
                beginTransfer();
            } else {
                LogUtils.error(TAG, "getSppDataModelsFromBytes empty bytes");
            }
        } else {
            reportError(10001);
        }
    }

    /**
     * The address window comes from sendMusic. MODE_MUSIC makes parseFile read the file as
     * MD5-checked records, each using its own header addresses.
     */
    public void startMusic(String abs, SendMusic sendMusic, TransferListener listener) {
        this.listener = listener;
        if (abs != null && !"".equals(abs)) {
            if (sendMusic == null || sendMusic.getStartAddress() <= 0 || sendMusic.getEndAddress() <= 0) {
                LogUtils.error(TAG, "parse file error addr");
                reportError(10003);
            } else {
                int startAddr = sendMusic.getStartAddress();
                int endAddr = sendMusic.getEndAddress();
                modelIndex = 0;
                transferMode = MODE_MUSIC;
                models.clear();
                models.addAll(Collections.unmodifiableList(SppDataModel.
                        parseFile(transferMode, startAddr, endAddr, abs)
                ));
                beginTransfer();
            }


        } else {
            reportError(10001);
        }
    }
}
