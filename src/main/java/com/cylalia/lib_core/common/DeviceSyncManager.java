/*
 * Sends byte payloads to a connected watch through WatchBleManager's state helper and turns the
 * device's reply packets into TransferCallback calls. A start method stores the payload, listener
 * and progress in fields of the one shared instance, sends an opening command and arms a timer on
 * a main-looper Handler. The public on*Response and on*Ack methods then read each
 * BluetoothPacket's key and status bytes to send the next part, report progress, finish or fail.
 * Chunked payloads are split into packetMap and sent in groups on AppUtils.executor, each group
 * closed by a chained CRC16. Because every flow shares these fields and the Handler, starting a
 * transfer overwrites the state of one already running.
 */
package com.cylalia.lib_core.common;

import app.res.StringResourceIds;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.DialResourceUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.FileUtils2;
import com.cylalia.lib_core.tool.ImageUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;

import app.bluetooth.WatchBleManager;
import app.bluetooth.WatchCommandSender2;

import bluetooth.BluetoothPacket;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件传输与设备协议流程管理器。
 * 统一管理蓝牙文件/表盘数据的发送、进度回调与超时。
 */
public class DeviceSyncManager {
    /**
     * Created lazily by getInstance; every caller shares this object and therefore the single set
     * of transfer fields below, so only one transfer's state is held at a time.
     */
    private static DeviceSyncManager instance;

    /**
     * Chunks of the current chunked payload, keyed by Integer index from 0, filled by
     * startChunkedSend; read by sendGroupPackets and the CRC code, and null when no chunked
     * transfer is loaded or after failWithIo, failWithCode, onFinishAck success or resetState.
     */
    private Map packetMap;
    /**
     * Packets per group, taken from byte 2 of the device's start reply in onPacketResponse, with 0
     * mapped to 1; group g covers packet indexes g*packetSize up to (g+1)*packetSize-1.
     */
    private int packetSize;

    /**
     * Group index to CRC16 of that group, seeded with the previous group's CRC; filled ahead of
     * time by computeGroupCrcs and on demand by sendGroupPackets, then read when a group's last
     * packet is sent and when the transfer completes.
     */
    private Map groupCrcMap;


    /**
     * Passed to sendClockImage: true while the header image goes out, set to false in
     * onChunkResponse just before the body is sent with the same call.
     */
    private boolean sendInProgress;

    /**
     * The five values stored by startRawSend and sendFileList (startPacketSend sets only some) and
     * forwarded unchanged to sendDeviceSettings from onChunkResponse.
     */
    private int sendParam1;
    private int sendParam2;
    private int sendParam3;
    private int sendParam4;
    private int sendParam5;

    /**
     * Listener of the transfer in progress; startChunkedSend replaces it, so during chunked stages
     * it holds the internal wrapper listener, not the caller's. Success and failure paths set it
     * to null so a late reply reports nothing.
     */
    private TransferCallback callback;
    /**
     * Header, body and file payloads of the current flow; they are cleared together whenever a
     * flow succeeds, fails or times out, and the streaming listeners return -1 once the buffer
     * they read is gone.
     */
    private byte[] headerBytes;
    private byte[] bodyBytes;
    private byte[] fileBytes;
    /**
     * Index of the group to send next; set to 0 at start and then moved by the device's replies in
     * onPacketResponse or by verifyCachedPacket.
     */
    private int currentGroup;

    /**
     * CRC of the last group, captured in onPacketResponse when the device confirms the final
     * group; sendHeaderRequest then sends it with the chunk result. resetState sets it to 0.
     */
    private Integer lastCrc;


    /**
     * -1 means nothing reported yet, so the first computed value, even 0, differs and is reported;
     * progress callbacks fire only when this value changes.
     */
    private int progressPercent = -1;


    /**
     * Gate for most response handlers: they return at once while it is false. Start methods set
     * it; failures and the key-4 end of onChunkResponse clear it.
     */
    private boolean active;

    /**
     * Number of images queued by sendFileList, 0 for startRawSend; onChunkResponse derives the
     * sendDeviceSettings counts from it.
     */
    private int totalGroups;

    /**
     * Set by HeaderSendCallback just before the final command; onFinishAck acts only while it is
     * true and clears it first, so a repeated reply is ignored.
     */
    private boolean awaitingAck;

    /**
     * UTF-8 text taken from the device's start reply (bytes 14 onward) and handed to onSuccess
     * when the last group is confirmed; empty otherwise.
     */
    private String resultMessage = "";
    /**
     * Pause in milliseconds after every packet, read as an unsigned byte from the device reply, so
     * it ranges 0 to 255.
     */
    private int sendIntervalMs;

    /**
     * All timers post to this one Handler and every start or cancel call clears all its pending
     * messages, including the 10-second waits and the 1-second body delay posted elsewhere, so the
     * order of posting and clearing matters.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper());
    /**
     * Ack timer length: 5 * 60 * 1000 = 300000 ms, five minutes of silence before onAckTimeout
     * fires.
     */
    private long ackTimeoutMs = 5 * 60 * 1000;
    /**
     * Data timer length, 200000 ms; rearmed on each progress step, so it measures time since the
     * last sign of progress rather than total duration.
     */
    private long dataTimeoutMs = 200000L;


    /**
     * Replaces whatever is pending on the Handler with onAckTimeout; streaming listeners call it
     * on every chunk, so it only fires after ackTimeoutMs with no progress.
     */
    private void startAckTimer() {
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.postDelayed(this::onAckTimeout, ackTimeoutMs);
    }


    /**
     * Same as startAckTimer but runs onDataTimeout after the given delay; both timeout handlers
     * report ERROR_TIMEOUT identically.
     */
    private void startDataTimer(long delay) {
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.postDelayed(this::onDataTimeout, delay);
    }

    /**
     * Called after the device names the next group: computes the share covered, rearms the data
     * timer, reports progress if it changed, and either reports success at 100% or queues
     * sendGroupPackets on the executor for the next group.
     */
    private void reportProgressAndSend() {

        if (packetMap == null || packetMap.isEmpty()) {
            return;
        }

        // Progress counts packets in finished groups: packetSize 10, currentGroup 3, 120 packets
        // gives 30 * 100 / 120 = 25. The min caps it when the last group is short, e.g. 13 groups
        // over 125 packets gives 104, reported as 100.
        int completedBytes = currentGroup * packetSize;
        int totalBytes = packetMap.size();
        int progress = Math.min(completedBytes * 100 / totalBytes, 100);
        startDataTimer(dataTimeoutMs);
        int estimateSecs = 0;
        // An estimate needs at least 10 packets covered. The first such call only records a
        // baseline time and count; later calls use the average rate since that fixed baseline.
        if (completedBytes > 0) {
            long currentTime = System.currentTimeMillis();
            if (completedBytes >= 10) {
                if (lastSpeedTime == 0) {
                    lastSpeedTime = currentTime;
                    lastSpeedBytes = completedBytes;
                } else {
                    long timeDiff = currentTime - lastSpeedTime;
                    if (timeDiff > 0) {
                        int bytesDiff = completedBytes - lastSpeedBytes;
                        double speedBps = bytesDiff / (timeDiff / 1000.0);
                        int remainingBytes = totalBytes - completedBytes;
                        if (speedBps > 0 && remainingBytes > 0) {
                            estimateSecs = (int) (remainingBytes / speedBps);
                            // Large upward jumps are damped: with a previous estimate of 40 s, a
                            // new value of 70 s exceeds 60 and is replaced by 48 s.
                            if (this.estimateSecs > 0 && estimateSecs > this.estimateSecs * 1.5) {
                                estimateSecs = (int) (this.estimateSecs * 1.2);
                            }
                            this.estimateSecs = estimateSecs;
                        }
                    }
                }
            } else {
                estimateSecs = 0;
            }
        }
        if (progressPercent != progress) {
            progressPercent = progress;
            if (callback != null) {
                callback.onProgress(progressPercent, 1, 1, estimateSecs);
            }
        }
        // At 100% the listener gets resultMessage and no send is queued, so no further packets go
        // out for this transfer.
        if (progress == 100) {
            if (callback != null) {
                callback.onSuccess(resultMessage);
            }
            return;
        }

        // Run off the calling thread because sendGroupPackets sleeps between packets and around
        // every packetSize*100 packets.
        AppUtils.executor.execute(this::sendGroupPackets);
    }

    /**
     * Clears every pending runnable on the Handler, not only the timeout, which also drops any
     * 10-second wait or delayed send posted there.
     */
    private void cancelTimeout() {
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 根据已发送字节数估算剩余秒数，速度做指数平滑。
     */
    private int computeEstimate(long sentBytes, long totalSize) {
        // Used by the multi-file upload: takes the average rate since startTime, blends it 30/70
        // with the previous speed, and damps jumps like reportProgressAndSend. Example: 100000
        // bytes in 10 s is 10000 B/s; with a previous 8000 the blend is 8600, so 430000 remaining
        // bytes give 50 s.
        if (sentBytes <= 0) {
            return 0;
        }
        long elapsed = System.currentTimeMillis() - startTime;
        // Below 4096 bytes the rate is too noisy to use, so 0 (no estimate) is returned and speed
        // stays unsampled.
        if (sentBytes < 4096) {
            return 0;
        }
        if (elapsed <= 0) {
            return 0;
        }
        double currentSpeed = sentBytes / (elapsed / 1000.0);
        // speed is -1 until the first sample, so the first rate is taken as is instead of being
        // blended with the marker.
        if (speed < 0) {
            speed = currentSpeed;
        } else {
            speed = currentSpeed * 0.3 + speed * 0.7;
        }
        long remaining = totalSize - sentBytes;
        if (remaining <= 0) {
            return 0;
        }
        if (speed <= 0) {
            return 0;
        }
        int estimate = (int) (remaining / speed);
        if (lastEstimate > 0 && estimate > lastEstimate * 1.5) {
            estimate = (int) (lastEstimate * 1.2);
        }
        lastEstimate = estimate;
        return estimate;
    }

    /**
     * Used when a reply has fewer bytes than the handler reads. The listener is dropped after
     * onError so later replies cannot report again; the buffers are cleared only when a listener
     * was set.
     */
    private void failWithFormat() {
        active = false;
        if (callback != null) {
            callback.onError(ERROR_FORMAT);
            callback = null;
            headerBytes = null;
            bodyBytes = null;
            fileBytes = null;
        }
    }

    /**
     * Like failWithFormat, but also drops packetMap, which makes a running send loop and CRC pass
     * stop at their null checks.
     */
    private void failWithIo() {
        active = false;
        if (callback != null) {
            callback.onError(ERROR_IO);
            callback = null;
            headerBytes = null;
            bodyBytes = null;
            fileBytes = null;
            packetMap = null;
        }
    }

    /**
     * Clears the payloads and packetMap before calling onError, so anything a listener sets up
     * inside onError is not undone; the listener reference itself stays set.
     */
    private void failWithCode(int code) {
        active = false;
        if (callback != null) {
            headerBytes = null;
            bodyBytes = null;
            fileBytes = null;
            packetMap = null;
            callback.onError(code);
        }
    }

    /**
     * Double-checked locking on the class: the unlocked check avoids synchronizing after creation
     * and the locked check keeps two threads from each creating an instance.
     */
    public static DeviceSyncManager getInstance() {
        if (instance == null) {
            synchronized (DeviceSyncManager.class) {
                if (instance == null) {
                    instance = new DeviceSyncManager();
                }
            }
        }
        return instance;
    }

    /**
     * Frames one payload: fields holds [flags int, index int, data byte[]]; returns a 16-byte
     * header followed by the data. Example: length 300, index 0x305, flags 0x2A give header bytes
     * 2..7 as 0x2C, 0x01, 0x00, 0x05, 0xA3, 0x02; bytes 8 to 15 stay zero.
     */
    private byte[] buildPacketHeader(Object[] fields, boolean sign) {
        int flags = (int) fields[0];
        int index = (int) fields[1];
        byte[] data = (byte[]) fields[2];
        int dataLen = data.length;

        byte[] header = new byte[16];
        header[0] = 9;
        header[1] = 0;
        // Length is stored little-endian in three bytes, so only its low 24 bits survive.
        header[2] = (byte) (dataLen & 255);
        header[3] = (byte) (dataLen >> 8 & 255);
        header[4] = (byte) (dataLen >> 16 & 255);
        header[5] = (byte) (index & 255);
        // Byte 6 packs bits 8 to 11 of index in its low half and the low four bits of flags in its
        // high half; index bits above 11 are dropped.
        header[6] = (byte) (index >> 8 & 15);
        header[6] = (byte) (header[6] | (byte) ((flags & 15) << 4));
        header[7] = (byte) (flags >> 4 & 255);

        return concatBytes(header, data);
    }


    /**
     * Starts the background CRC pass from the given group with no completion notice.
     */
    private void processGroupsFrom(int groupIndex) {
        processGroupsWithCallback(groupIndex, null);
    }

    /**
     * With no packetMap it returns without running callback, so a verification queued through it
     * never happens in that case.
     */
    private void processGroupsWithCallback(int startGroup, PacketCallback callback) {
        if (packetMap == null) {
            return;
        }

        AppUtils.executor.execute(() -> computeGroupCrcs(startGroup, callback));
    }

    /**
     * Precomputes every group's CRC from startGroup on, each group seeded with the CRC of the one
     * before and the first with 65535; every caller here passes 0, so the chain starts at packet
     * 0. Group count rounds up: 125 packets with packetSize 10 give 12 + 1 = 13 groups.
     */
    private void computeGroupCrcs(int startGroup, PacketCallback callback) {
        try {
            int totalPacketSize = packetSize;
            int totalGroupCount = packetMap.size() / totalPacketSize;
            if (packetMap.size() % totalPacketSize != 0) {
                totalGroupCount++;
            }

            int previousCrc = 65535;
            for (int groupIndex = startGroup; groupIndex < totalGroupCount; groupIndex++) {
                int packetStart = groupIndex * totalPacketSize;
                int currentCrc = previousCrc;

                int totalLength = 0;
                // Both loops stop at packetMap.size(), so the last group may be shorter than
                // packetSize; the first sizes the merged buffer, the second fills it in packet
                // order.
                for (int i = packetStart; i < packetStart + totalPacketSize && i < packetMap.size(); i++) {
                    byte[] packetData = (byte[]) packetMap.get(i);
                    totalLength += packetData.length;
                }

                byte[] mergedData = new byte[totalLength];
                int position = 0;
                for (int i = packetStart; i < packetStart + totalPacketSize && i < packetMap.size(); i++) {
                    byte[] packetData = (byte[]) packetMap.get(i);
                    System.arraycopy(packetData, 0, mergedData, position, packetData.length);
                    position += packetData.length;
                }

                int crcValue = NumberUtils.crc16(mergedData, currentCrc);
                previousCrc = crcValue;
                // groupCrcMap becomes null when resetState or a new start runs meanwhile; the pass
                // then stops without calling callback.
                if (groupCrcMap == null) {
                    return;
                }
                groupCrcMap.put(groupIndex, crcValue);
            }

            // callback runs after a full pass and also after any exception, so a queued
            // verifyCachedPacket still runs even if some CRCs are missing.
            if (callback != null) {
                callback.onDone();
            }
        } catch (Exception error) {
            new StringBuilder().append("e:").append(error.getMessage());
            if (callback != null) {
                callback.onDone();
            }
        }
    }

    /**
     * Resumes from the device's cache: if the device's checksum for groupIndex matches our CRC for
     * it, sending continues with the next group; any mismatch or missing value restarts from group
     * 0. Example: device reports group 7 with a matching CRC, so sending resumes at group 8.
     */
    private void verifyCachedPacket(int groupIndex, int expectedCrc) {
        if (groupCrcMap == null) {
            return;
        }
        Integer cachedCrc = (Integer) groupCrcMap.get(groupIndex);
        if (cachedCrc != null && expectedCrc == cachedCrc) {
            currentGroup = groupIndex + 1;
        } else {
            currentGroup = 0;
        }
        reportProgressAndSend();
    }

    /**
     * Reports ERROR_TIMEOUT once and drops the listener and payloads; active is left as it is.
     */
    private void onAckTimeout() {
        if (callback != null) {
            callback.onError(ERROR_TIMEOUT);
            callback = null;
            headerBytes = null;
            bodyBytes = null;
            fileBytes = null;
        }
    }

    private void onDataTimeout() {
        if (callback != null) {
            callback.onError(ERROR_TIMEOUT);
            callback = null;
            headerBytes = null;
            bodyBytes = null;
            fileBytes = null;
        }
    }

    /**
     * Sends the packets of currentGroup in order. The group's last packet, or the payload's last
     * packet, is flagged and carries the group CRC, taken from groupCrcMap or computed here when
     * the background pass has not reached it.
     */
    private void sendGroupPackets() {
        int groupStart = currentGroup * packetSize;
        for (int i = groupStart; i < groupStart + packetSize && packetMap != null && i < packetMap.size(); i++) {
            boolean isLastPacket = false;
            int crcValue = 0;

            // A packet is last when it ends a full group or is the final packet overall:
            // packetSize 10, group 2 ends at index 29; with 25 packets, index 24 ends group 2
            // instead.
            if (packetSize + groupStart - 1 == i || i == packetMap.size() - 1) {
                Integer cachedCrc = (Integer) groupCrcMap.get(currentGroup);
                if (cachedCrc != null) {
                    crcValue = cachedCrc;
                } else {
                    // 65535 is the seed for group 0 and for any group whose predecessor CRC has to
                    // be computed here.
                    int previousGroupCrc = 65535;
                    if (currentGroup > 0) {
                        Integer previousCrc = (Integer) groupCrcMap.get(currentGroup - 1);
                        if (previousCrc != null) {
                            previousGroupCrc = previousCrc;
                        } else {
                            // Fallback when the previous group's CRC is not cached yet: one CRC
                            // over every packet from 0 to the end of that group, seeded with
                            // 65535. For currentGroup 3 and packetSize 10 that covers packets 0 to
                            // 29.
                            int previousEndIndex = (currentGroup - 1) * packetSize + packetSize;
                            int totalGroupLength = 0;
                            for (int idx = 0; idx < previousEndIndex; idx++) {
                                byte[] packetData = (byte[]) packetMap.get(idx);
                                totalGroupLength += packetData.length;
                            }
                            byte[] tempData = new byte[totalGroupLength];
                            int pos = 0;
                            for (int idx = 0; idx < previousEndIndex; idx++) {
                                byte[] packetData = (byte[]) packetMap.get(idx);
                                System.arraycopy(packetData, 0, tempData, pos, packetData.length);
                                pos += packetData.length;
                            }
                            previousGroupCrc = NumberUtils.crc16(tempData, 65535);
                            if (groupCrcMap == null) {
                                return;
                            }
                            groupCrcMap.put(currentGroup - 1, previousGroupCrc);
                        }
                    }

                    // Equal to i, so the current group's CRC covers packets groupStart through i,
                    // which is the whole group since i is its last packet.
                    int groupEndIndex = i - groupStart + groupStart;
                    int currentGroupLength = 0;
                    for (int idx = groupStart; idx <= groupEndIndex; idx++) {
                        byte[] packetData = (byte[]) packetMap.get(idx);
                        currentGroupLength += packetData.length;
                    }
                    byte[] currentGroupData = new byte[currentGroupLength];
                    int writePos = 0;
                    for (int idx = groupStart; idx <= groupEndIndex; idx++) {
                        byte[] packetData = (byte[]) packetMap.get(idx);
                        System.arraycopy(packetData, 0, currentGroupData, writePos, packetData.length);
                        writePos += packetData.length;
                    }
                    int calculatedCrc = NumberUtils.crc16(currentGroupData, previousGroupCrc);
                    crcValue = calculatedCrc;
                    if (groupCrcMap == null) {
                        return;
                    }
                    groupCrcMap.put(currentGroup, calculatedCrc);
                }
                // Rearmed after the group's closing packet so the device's reply to the group gets
                // the full data timeout.
                startDataTimer(dataTimeoutMs);
                isLastPacket = true;
            }

            // Framed packets go out through sendFramedWithOption when startChunkedSend found the
            // device bonded; otherwise sendFileChunk, preceded by the periodic pause in
            // threadWait.
            if (isSpp) {
                WatchBleManager.getInstance().getStateHelper().sendFramedWithOption(currentGroup, crcValue, isLastPacket, (byte[]) packetMap.get(i), isSpp);
            } else {
                threadWait(i);
                new StringBuilder().append("发送isNeed：").append(isLastPacket).append(",flag:").append(sendCounter++);
                WatchBleManager.getInstance().getStateHelper().sendFileChunk(currentGroup, crcValue, isLastPacket, (byte[]) packetMap.get(i));
            }
            // Waits the device-given interval after each packet; with interval 0 the sleep returns
            // at once.
            sleepThread();
            // The group ends with its last packet. The device's answer to it may already have
            // moved on to the next group or file, whose packets this loop must not send.
            if (isLastPacket) {
                break;
            }
        }

    }

    /**
     * Pauses the non-bonded path once every packetSize*100 packets: for packetSize 10, at indexes
     * 1001, 2001 and so on. It waits 1000 to 2000 ms, calls releaseResources, and swaps the data
     * timer for the longer ack timer.
     */
    private void threadWait(int packetIndex) {
        int dataChunkSize = packetSize;
        if (packetIndex >= dataChunkSize * 100 + 1 && packetIndex % (dataChunkSize * 100) == 1) {
            try {
                cancelTimeout();
                Thread.sleep(new Random().nextInt(1001) + 1000);
                WatchBleManager.getInstance().releaseResources();
                startAckTimer();
            } catch (InterruptedException error) {
                // An interrupt becomes a RuntimeException, ending the executor task and leaving
                // the rest of the group unsent.
                throw new RuntimeException(error);
            }
        }
    }

    /**
     * Sleeps for sendIntervalMs; same interrupt handling as threadWait.
     */
    private void sleepThread() {
        try {
            Thread.sleep(sendIntervalMs);
        } catch (InterruptedException error) {
            throw new RuntimeException(error);
        }
    }

    /**
     * Looks up stored step rows for the current user with today's date string, parsed with the
     * pattern yyyy-MM-dd, as the key, and passes the first row's total to AppNavigator; with no
     * rows nothing is sent.
     */
    private static void syncStepCount() {
        String currentDate = DateUtils.format(new Date());
        long timestamp = DateUtils.parseMillis(currentDate, "yyyy-MM-dd");
        List<StepData> stepList = AppDatabase.getInstance(AppUtils.context).stepDao()
                .query(timestamp, UserOperationManager.get().getUid());

        if (!stepList.isEmpty()) {
            int totalStep = stepList.get(0).getTotalStep();
            LogUtils.info("wx sync totalStep:" + totalStep);
            AppNavigator.getInstance().setStepCount(totalStep);
        }
    }

    /**
     * Iterator over the files still to send in uploadFiles; onFileChunkAck advances it one file at
     * a time.
     */
    private Iterator fileIterator;
    /**
     * Time uploadFiles started, the base of computeEstimate's average rate.
     */
    private long startTime;
    private long lastBytes;
    /**
     * -1 marks that computeEstimate has no sample yet; lastEstimate -1 likewise disables damping
     * until an estimate exists.
     */
    private double speed = -1;
    private int lastEstimate = -1;
    private int estimateSecs = -1;
    /**
     * Total size of all files in the list, and bytes of files already confirmed, used to scale
     * per-file progress to the whole list.
     */
    private int totalBytes;
    private int completedBytes;
    /**
     * 1-based number of the file being sent and the list size, passed to the device as offset and
     * batch size.
     */
    private int fileIndex;
    private int fileCount;
    private String remotePath;
    private TransferCallback listCallback;
    private String resultText;
    private int lastSpeedBytes;
    private long lastSpeedTime;
    private boolean isSpp;
    private long sendCounter;

    /**
     * Sends the next file with command 10 through startChunkedSend; the inner listener rescales
     * the file's percentage to the whole list. On file success it sends the remote path and waits;
     * onFileChunkAck calls this again with the new base. With no files left it reports success
     * with the last result text.
     */
    private void uploadNextFile(Iterator files, int baseBytes, int totalSize) {
        if (files.hasNext()) {
            File file = (File) files.next();
            startChunkedSend(FileUtils.readBytes(file.getAbsolutePath()), 10, fileIndex, fileCount, new TransferCallback() {
                private int lastPercent = 0;

                @Override
                public void onStarted() {
                }

                @Override
                public void onProgress(int percent, int stage, int totalStages, int bytesSent) {
                    // Bytes so far = this file's share plus earlier files: file length 2000 at 50%
                    // with baseBytes 1000 gives 2000; with totalSize 4000 the overall percent is
                    // (1000 + 1000) / 4000 * 100 = 50.
                    long currentFileBytes = (long) ((double) file.length() * percent / 100d) + baseBytes;
                    lastBytes = currentFileBytes;
                    int remainingSecs = computeEstimate(currentFileBytes, totalSize);
                    int newPercent = (int) ((baseBytes + file.length() * (long) percent / 100.0F) / totalSize * 100.0F);

                    if (lastPercent != newPercent) {
                        // Rounding can push the value past 100, so it is capped; a change is
                        // reported only when the capped value differs.
                        lastPercent = newPercent > 100 ? 100 : newPercent;
                        if (listCallback != null) {
                            listCallback.onProgress(lastPercent, stage, totalStages, remainingSecs);
                        }
                    }
                }

                @Override
                public void onError(int errorCode) {
                    if (listCallback != null) {
                        listCallback.onError(errorCode);
                    }
                }

                @Override
                public void onSuccess(String result) {
                    resultText = result;
                    // This 10-second timeout is posted without clearing others; onFileChunkAck
                    // clears the whole Handler when the device answers.
                    timeoutHandler.postDelayed(() -> {
                        if (listCallback != null) {
                            listCallback.onError(ERROR_TIMEOUT);
                        }
                    }, 10000);
                    // Base for the next file's progress, since this file is now fully sent.
                    completedBytes = (int) (baseBytes + file.length());
                    WatchBleManager.getInstance().getStateHelper().sendStringPair32795(result, remotePath + "/" + file.getName());
                }
            });
        } else if (listCallback != null) {
            String result = resultText == null ? "" : resultText;
            listCallback.onSuccess(result);
        }
    }

    /**
     * Listener for every flow here. stage/totalStages tell which part of a multi-part send is
     * running, 1 of 2 and 2 of 2 in startPacketSend and 1 of 1 elsewhere; the fourth value is a
     * remaining-seconds estimate or 0.
     */
    public interface TransferCallback {
        void onProgress(int percent, int stage, int totalStages, int remainingSecs);

        void onError(int errorCode);

        void onSuccess(String result);

        void onStarted();
    }

    /**
     * Listener for the state helper's streaming sends; the listeners here return -1 from
     * onChunkProgress once their buffer has been cleared and 1 otherwise.
     */
    public interface ProgressListener {
        void onFinished(int sentBytes);

        int onChunkProgress(int sentBytes, int total);
    }

    /**
     * Run after a CRC pass started by processGroupsWithCallback finishes or throws.
     */
    public interface PacketCallback {
        void onDone();
    }

    /**
     * Codes from this class lie in 3001 to 3008; failWithCode also passes device status bytes such
     * as 6 through onError unchanged.
     */
    public static int ERROR_FORMAT = 3001;
    public static int ERROR_IO = 3002;
    public static int ERROR_TIMEOUT = 3003;
    public static int ERROR_CANCELLED = 3004;
    public static int ERROR_REJECTED = 3005;
    public static int ERROR_NO_DATA = 3006;
    public static int ERROR_NOT_FOUND = 3007;
    public static int ERROR_PROTOCOL = 3008;

    /**
     * Clears every pending timer first, so no timeout fires after the cancel, then reports
     * ERROR_CANCELLED once; active is not cleared.
     */
    public void cancelTransfer() {
        timeoutHandler.removeCallbacksAndMessages(null);
        if (callback != null) {
            callback.onError(ERROR_CANCELLED);
            callback = null;
            headerBytes = null;
            bodyBytes = null;
            fileBytes = null;
        }
    }

    /**
     * Detaches the listener and drops the payloads without reporting anything, so replies that
     * arrive later find no listener to notify.
     */
    public void clearCallbacks() {
        if (callback != null) {
            callback = null;
            headerBytes = null;
            bodyBytes = null;
            fileBytes = null;
        }
    }

    /**
     * Streams bodyBytes through sendBytesAsync, rearming the ack timer per chunk and reporting
     * progress only when the percentage changes, with a time estimate once more than 4 KiB has
     * been sent.
     */
    public void sendBodyData() {
        WatchBleManager.getInstance().getStateHelper().sendBytesAsync(bodyBytes, new ProgressListener() {
            @Override
            public int onChunkProgress(int sentBytes, int errorCode) {
                if (bodyBytes == null) {
                    return -1;
                }
                // Example: 2048 of 8192 bytes gives 25.
                int progress = sentBytes * 100 / bodyBytes.length;
                startAckTimer();
                if (progressPercent != progress) {
                    int estimateSecs = 0;
                    if (sentBytes > 4 * 1024) {
                        // As in reportProgressAndSend, the first call past the threshold records a
                        // baseline and later calls divide bytes since then by elapsed time.
                        if (lastSpeedTime == 0) {
                            lastSpeedTime = System.currentTimeMillis();
                            lastSpeedBytes = sentBytes;
                        } else {
                            long timeDiff = System.currentTimeMillis() - lastSpeedTime;
                            if (timeDiff > 0) {
                                int bytesDiff = sentBytes - lastSpeedBytes;
                                double speedBps = bytesDiff / (timeDiff / 1000.0);
                                int remainingBytes = bodyBytes.length - sentBytes;
                                if (speedBps > 0 && remainingBytes > 0) {
                                    estimateSecs = (int) (remainingBytes / speedBps);
                                    if (DeviceSyncManager.this.estimateSecs > 0 && estimateSecs > DeviceSyncManager.this.estimateSecs * 1.5) {
                                        estimateSecs = (int) (DeviceSyncManager.this.estimateSecs * 1.2);
                                    }
                                    DeviceSyncManager.this.estimateSecs = estimateSecs;
                                }
                            }
                        }
                    }
                    progressPercent = progress;
                    if (callback != null) {
                        callback.onProgress(progressPercent, 1, 1, estimateSecs);
                    }
                }
                return 1;
            }

            @Override
            public void onFinished(int totalBytes) {
                // Ensures 100 is reported once even if the last chunk callback rounded below it.
                startAckTimer();
                if (progressPercent != 100) {
                    progressPercent = 100;
                    if (callback != null) {
                        callback.onProgress(progressPercent, 1, 1, 0);
                    }
                }
            }
        });
    }


    /**
     * Opens a flow reported through ackCallback: marks it active, arms the data timer and sends
     * the query request; the device's replies drive the later steps.
     */
    public void startTransfer(TransferCallback callback) {
        this.ackCallback = callback;
        active = true;
        progressPercent = 0;
        if (this.ackCallback != null) {
            this.ackCallback.onStarted();
        }
        startDataTimer(dataTimeoutMs);
        WatchBleManager.getInstance().getStateHelper().requestQuery();
    }

    /**
     * Sends bodyBytes as chunked command 4 and forwards its progress to ackCallback. When
     * completion arrives through onPacketResponse, lastCrc already holds the final group's CRC,
     * which is sent with the returned text.
     */
    public void sendHeaderRequest() {
        sendChunked(bodyBytes, 4, new TransferCallback() {
            @Override
            public void onProgress(int percent, int stage, int totalStages, int bytesSent) {
                startDataTimer(dataTimeoutMs);
                if (ackCallback != null) {
                    ackCallback.onProgress(percent, 1, 1, bytesSent);
                }
            }


            @Override
            public void onError(int errorCode) {
                if (ackCallback != null) {
                    ackCallback.onError(errorCode);
                }
            }

            @Override
            public void onSuccess(String result) {
                startDataTimer(dataTimeoutMs);
                if (ackCallback != null) {
                    ackCallback.onProgress(100, 1, 1, 0);
                }
                WatchBleManager.getInstance().getStateHelper().sendStringWithIndex(result, lastCrc);
            }

            @Override
            public void onStarted() {
            }
        });
    }


    /**
     * Set by setRetryEnabled; nothing in this class reads it.
     */
    private boolean retryEnabled;

    public void setRetryEnabled(boolean enabled) {
        retryEnabled = enabled;
    }

    /**
     * Device status 6, 11 and 15 replace the given message with a fixed localized string; any
     * other code shows message as passed.
     */
    public void showErrorToast(int errorCode, String message) {
        if (errorCode == 6) {
            message = AppUtils.getString(StringResourceIds.app_jx_transfer_files_tip6);
        } else if (errorCode == 11) {
            message = AppUtils.getString(StringResourceIds.app_jx_transfer_files_tip11);
        } else if (errorCode == 15) {
            message = AppUtils.getString(StringResourceIds.app_jx_transfer_files_tip15);
        }
        AppUtils.showToast(message);
    }


    /**
     * Returns a new array holding first then second; neither input is changed, and a null input
     * throws NullPointerException.
     */
    public byte[] concatBytes(byte[] first, byte[] second) {
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }


    /**
     * Syncs step counts only for watch type 10 subtype 2 with the stored sync flag on; the
     * database query runs on the executor, off the caller's thread.
     */
    public void checkAndSyncSteps() {
        if (((WatchBleManager.getInstance().getWatchType() == 10 && WatchBleManager.getInstance().getWatchSubType() == 2)) && (boolean) SPUtils.get(AppUtils.context, SPUtils.KEY_WX_SYNC, false)) {

            AppUtils.executor.execute(DeviceSyncManager::syncStepCount);
        }
    }


    /**
     * Frames each file with buildPacketHeader using the same type and file fields and joins the
     * frames in list order; a null or empty list yields an empty array.
     */
    public byte[] buildPacketsFromFiles(ArrayList paths, int typeField, int fileType) {
        byte[] result = new byte[0];
        if (paths != null && !paths.isEmpty()) {
            for (int i = 0; i < paths.size(); i++) {
                byte[] fileData = FileUtils.readBytes((String) paths.get(i));
                Object[] fields = new Object[3];
                fields[0] = typeField;
                fields[1] = fileType;
                fields[2] = fileData;
                byte[] packet = buildPacketHeader(fields, false);
                result = concatBytes(result, packet);
            }
        }
        return result;
    }


    /**
     * Drops the listeners, payloads and both packet maps and restores start values. A send loop or
     * CRC pass still running stops at its null checks; pending timers are left on the Handler.
     */
    public void resetState() {
        nameCallback = null;
        queryCallback = null;
        listCallback = null;
        callback = null;
        headerBytes = null;
        bodyBytes = null;
        fileBytes = null;
        packetMap = null;
        groupCrcMap = null;
        lastCrc = 0;
        resultMessage = "";
        isSpp = false;
        currentGroup = 0;
        totalGroups = 0;
        progressPercent = -1;
        active = false;
    }

    /**
     * Listener for flows begun by startTransfer, sendChunks, queueBodyAndSendAsync and
     * requestFileById; onStartAck, onSyncResponse and onAckResponse finish them.
     */
    private TransferCallback ackCallback;

    /**
     * Sends data as chunked command 3 with progress forwarded to ackCallback; on success the
     * returned text goes out through sendPrefixedString, and the device's answer completes the
     * flow.
     */
    public void sendChunks(byte[] data, TransferCallback callback) {
        this.ackCallback = callback;
        active = true;
        progressPercent = 0;
        if (this.ackCallback != null) {
            this.ackCallback.onStarted();
        }
        startDataTimer(dataTimeoutMs);
        sendChunked(data, 3, new TransferCallback() {
            @Override
            public void onProgress(int percent, int stage, int totalStages, int bytesSent) {
                startDataTimer(dataTimeoutMs);
                if (ackCallback != null) {
                    ackCallback.onProgress(percent, 1, 1, bytesSent);
                }
            }

            @Override
            public void onError(int errorCode) {
                if (ackCallback != null) {
                    ackCallback.onError(errorCode);
                }
            }

            @Override
            public void onSuccess(String result) {
                startDataTimer(dataTimeoutMs);
                if (ackCallback != null) {
                    ackCallback.onProgress(100, 1, 1, 0);
                }

                WatchBleManager.getInstance().getStateHelper().sendPrefixedString(result);
            }

            @Override
            public void onStarted() {
            }
        });
    }


    /**
     * Frames the header and body, stores the five settings and sends the header with
     * sendClockImage. onChunkResponse continues: key 1 streams header or body, key 3 sends the
     * body or the settings, key 4 ends the flow.
     */
    public void startRawSend(Object[] headerPacketFields, Object[] bodyPacketFields, int param0, int param1, int param2, int param3, int param4, TransferCallback callback) {
        totalGroups = 0;
        byte[] headerPacket = buildPacketHeader(headerPacketFields, true);
        headerBytes = headerPacket;
        byte[] bodyPacket = buildPacketHeader(bodyPacketFields, false);
        bodyBytes = bodyPacket;

        sendParam1 = param0;
        sendParam2 = param1;
        sendParam3 = param2;
        sendParam4 = param3;
        sendParam5 = param4;
        this.callback = callback;
        sendInProgress = true;
        active = true;
        progressPercent = 0;
        if (this.callback != null) {
            this.callback.onStarted();
        }
        startAckTimer();
        WatchBleManager.getInstance().getStateHelper().sendClockImage(headerBytes, sendInProgress);
    }


    /**
     * Converts each image file at scale 1.0 and frames it; the first frame is the header and all
     * frames joined are the body. An empty or null list sends nothing and calls no listener.
     */
    public void sendFileList(List fileList, int param0, int param1, int param2, int param3, int param4, TransferCallback callback) {
        byte[] allPackets = new byte[0];
        byte[] firstPacket = new byte[0];
        if (fileList != null && !fileList.isEmpty()) {
            for (int i = 0; i < fileList.size(); i++) {
                Object[] headInfo = ImageUtils.toPacketParams(DialResourceUtils.loadBytes((String) fileList.get(i)), 1.0f);
                byte[] packet = buildPacketHeader(headInfo, false);
                if (i == 0) {
                    firstPacket = packet;
                }
                allPackets = concatBytes(allPackets, packet);
            }

            totalGroups = fileList.size();
            headerBytes = firstPacket;
            bodyBytes = allPackets;
            sendParam1 = param0;
            sendParam2 = param1;
            sendParam3 = param2;
            sendParam4 = param3;
            sendParam5 = param4;
            this.callback = callback;
            sendInProgress = true;
            active = true;
            progressPercent = 0;
            if (this.callback != null) {
                this.callback.onStarted();
            }
            startAckTimer();
            WatchBleManager.getInstance().getStateHelper().sendClockImage(headerBytes, sendInProgress);
        }
    }


    /**
     * Three-step send: the first field array is framed and sent as chunked command 2, then, after
     * 1 s, bodyBytes as command 1, then a thumbnail record through sendRemoteCommand whose reply
     * reaches onFinishAck. For style 1 or 2 the second array's raw data is sent unframed.
     */
    public void startPacketSend(Object[] bodyPacketFields, Object[] headerPacketFields, int style, int totalSize, int height, int width, int textSize, int paddingTop, int paddingLeft, int paddingBottom, int paddingRight, TransferCallback callback) {
        byte[] headerPacket = buildPacketHeader(bodyPacketFields, true);
        headerBytes = headerPacket;
        if (style == 2 || style == 1) {
            bodyBytes = (byte[]) headerPacketFields[2];
        } else {
            byte[] bodyPacket = buildPacketHeader(headerPacketFields, true);
            bodyBytes = bodyPacket;
        }

        sendParam1 = height;
        sendParam2 = width;
        sendParam4 = textSize;

        sendInProgress = true;

        active = true;
        progressPercent = 0;


        if (callback != null) {
            callback.onStarted();
        }

        startDataTimer(dataTimeoutMs);

        // Arguments map by position: totalSize becomes subType, height param1, width param2,
        // textSize param3, style type, and the four paddings param4 to param7.
        ChunkSendCallback chunkCallback = new ChunkSendCallback(this, callback, totalSize, height, width,
                textSize, style, paddingTop, paddingLeft, paddingBottom, paddingRight, headerPacketFields);

        sendChunked(headerBytes, 2, chunkCallback);
    }

    /**
     * Listener of the first chunked step; on success it schedules the second step with the first
     * step's returned text, which later becomes the thumbnail record's remote name.
     */
    static class ChunkSendCallback implements TransferCallback {
        final DeviceSyncManager manager;
        final TransferCallback callback;
        final int subType;
        final int param1;
        final int param2;
        final int param3;
        final int type;
        final int param4;
        final int param5;
        final int param6;
        final int param7;
        final Object[] bodyParams;

        ChunkSendCallback(DeviceSyncManager manager, TransferCallback callback, int subType, int param1, int param2, int param3, int type, int param4, int param5, int param6, int param7, Object[] bodyParams) {
            this.manager = manager;
            this.callback = callback;
            this.subType = subType;
            this.param1 = param1;
            this.param2 = param2;
            this.param3 = param3;
            this.type = type;
            this.param4 = param4;
            this.param5 = param5;
            this.param6 = param6;
            this.param7 = param7;
            this.bodyParams = bodyParams;
        }

        @Override
        public void onProgress(int percent, int stage, int totalStages, int bytesSent) {
            // Each progress rearms the data timer so the flow only times out after dataTimeoutMs
            // without progress.
            manager.startDataTimer(manager.dataTimeoutMs);
            if (callback != null) {
                callback.onProgress(percent, 1, 2, bytesSent);
            }
        }

        @Override
        public void onError(int errorCode) {
            if (callback != null) {
                callback.onError(errorCode);
            }
        }

        @Override
        public void onSuccess(String result) {
            if (callback != null) {
                callback.onProgress(100, 1, 2, 0);
            }
            manager.startDataTimer(manager.dataTimeoutMs);

            // 头部发送完成后延迟 1 秒再发送主体
            manager.timeoutHandler.postDelayed(() -> sendChunkWithCallback(result, callback, subType, param1, param2, param3, type, param4, param5, param6, param7, bodyParams), 1000L);
        }

        @Override
        public void onStarted() {
        }

        /**
         * Reads manager.bodyBytes when the delayed task runs, one second after posting, not when
         * the first step finished.
         */
        private void sendChunkWithCallback(String result, TransferCallback callback, int subType, int param1, int param2, int param3, int type, int param4, int param5, int param6, int param7, Object[] bodyParams) {
            HeaderSendCallback headerCallback = new HeaderSendCallback(this, callback, result, subType, param1, param2, param3, type, param4, param5, param6, param7, bodyParams);
            manager.sendChunked(manager.bodyBytes, 1, headerCallback);
        }
    }

    /**
     * Listener of the second chunked step; on success it sends the thumbnail record with both
     * steps' returned texts and the stored settings.
     */
    static class HeaderSendCallback implements TransferCallback {
        final ChunkSendCallback parent;
        final TransferCallback callback;
        final String remoteName;
        final int subType;
        final int param1;
        final int param2;
        final int param3;
        final int type;
        final int param4;
        final int param5;
        final int param6;
        final int param7;
        final Object[] bodyParams;

        HeaderSendCallback(ChunkSendCallback parent, TransferCallback callback, String remoteName, int subType, int param1, int param2, int param3, int type, int param4, int param5, int param6, int param7, Object[] bodyParams) {
            this.parent = parent;
            this.callback = callback;
            this.remoteName = remoteName;
            this.subType = subType;
            this.param1 = param1;
            this.param2 = param2;
            this.param3 = param3;
            this.type = type;
            this.param4 = param4;
            this.param5 = param5;
            this.param6 = param6;
            this.param7 = param7;
            this.bodyParams = bodyParams;
        }

        @Override
        public void onProgress(int percent, int stage, int totalStages, int bytesSent) {
            parent.manager.startDataTimer(parent.manager.dataTimeoutMs);
            if (callback != null) {
                callback.onProgress(percent, 2, 2, bytesSent);
            }
        }

        @Override
        public void onError(int errorCode) {
            if (callback != null) {
                callback.onError(errorCode);
            }
        }

        @Override
        public void onSuccess(String result) {
            if (callback != null) {
                callback.onProgress(100, 2, 2, 0);
            }

            parent.manager.startDataTimer(parent.manager.dataTimeoutMs);

            int param17 = 0;
            int param16 = 0;
            // Set before the command is sent so onFinishAck accepts the reply even if it arrives
            // quickly.
            parent.manager.awaitingAck = true;
            FinalSendCallback finalCallback = new FinalSendCallback(this);
            // Only styles 1 and 2 supply extra values, read as ints from positions 3 and 4 of the
            // field array; other styles send 0 for both.
            if (type == 2 || type == 1) {
                param16 = (int) bodyParams[3];
            }
            if (type == 2 || type == 1) {
                param17 = (int) bodyParams[4];
            }


            parent.manager.sendRemoteCommand(
                    remoteName, result,
                    subType, param1, param2, param3,
                    type, param4, param5,
                    param6, param7,
                    param16, param17,
                    finalCallback
            );
        }

        @Override
        public void onStarted() {
        }
    }

    /**
     * Installed as manager.callback by sendRemoteCommand; onFinishAck's success calls onSuccess
     * here, which stops the timer and reports completion to the caller's listener. Progress is
     * ignored.
     */
    static class FinalSendCallback implements TransferCallback {
        final HeaderSendCallback parent;

        FinalSendCallback(HeaderSendCallback parent) {
            this.parent = parent;
        }

        @Override
        public void onProgress(int percent, int stage, int totalStages, int bytesSent) {
        }

        @Override
        public void onError(int errorCode) {
            if (parent.callback != null) {
                parent.callback.onError(errorCode);
            }
        }

        @Override
        public void onSuccess(String result) {
            parent.parent.manager.cancelTimeout();

            if (parent.callback != null) {
                parent.callback.onSuccess(result);
            }
        }

        @Override
        public void onStarted() {
        }
    }


    /**
     * Installs callback as the active listener, arms the data timer and sends the record; the
     * reply is handled by onFinishAck.
     */
    public void sendRemoteCommand(String remoteName, String result, int subType, int param1, int param2, int param3, int type, int param4, int param5, int param6, int param7, int param16, int param17, TransferCallback callback) {
        this.callback = callback;
        active = true;

        if (callback != null) {
            callback.onStarted();
        }

        startDataTimer(dataTimeoutMs);

        WatchBleManager.getInstance().getStateHelper().sendThumbnailRecord(remoteName, result, subType, param1, param2, param3, type, param4, param5, param6, param7, param16, param17);
    }


    /**
     * Sends the file as chunked command 13, forwarding each event to nameCallback; on success it
     * posts a 10-second timeout and sends the returned text with fileName, which onBodyResponse
     * answers.
     */
    public void sendNamedFile(String filePath, String fileName, TransferCallback callback) {
        namedUploadName = fileName;
        nameCallback = callback;
        byte[] data = FileUtils.readBytes(filePath);
        sendChunked(data, 13, new TransferCallback() {
            @Override
            public void onStarted() {
                if (nameCallback != null) {
                    nameCallback.onStarted();
                }
            }

            @Override
            public void onProgress(int percent, int stage, int totalStages, int bytesSent) {
                if (nameCallback != null) {
                    nameCallback.onProgress(percent, stage, totalStages, bytesSent);
                }
            }

            @Override
            public void onError(int errorCode) {
                if (nameCallback != null) {
                    nameCallback.onError(errorCode);
                }
            }

            @Override
            public void onSuccess(String result) {
                timeoutHandler.postDelayed(DeviceSyncManager.this::onNameTimeout, 10000);
                WatchBleManager.getInstance().getStateHelper().sendStringPair(result, fileName);
            }
        });
    }

    /**
     * Reports ERROR_TIMEOUT but leaves nameCallback set.
     */
    private void onNameTimeout() {
        if (nameCallback != null) {
            nameCallback.onError(ERROR_TIMEOUT);
        }
    }

    /**
     * Timeout for uploadSingleFile; reports through queryCallback, which stays set.
     */
    private void onTimeout() {
        if (queryCallback != null) {
            queryCallback.onError(ERROR_TIMEOUT);
        }
    }

    /**
     * Resets progress and estimate state, splits data into packetMap and sends the opening
     * segment; the device then answers in onPacketResponse with the group size and start point.
     * Null data reports ERROR_NO_DATA after onStarted; empty data yields an empty map, which
     * reportProgressAndSend ignores.
     */
    public void startChunkedSend(byte[] data, int command, int offset, int batchSize, TransferCallback callback) {
        this.callback = callback;
        active = true;
        progressPercent = -1;
        currentGroup = 0;
        resultMessage = "";
        isSpp = false;
        lastSpeedTime = 0;
        lastSpeedBytes = 0;
        estimateSecs = -1;

        if (callback != null) {
            callback.onStarted();
        }

        startDataTimer(dataTimeoutMs);

        if (data != null) {
            packetMap = new HashMap();
            groupCrcMap = new HashMap();

            // A bonded device takes the SPP path with larger chunks and framed sends; otherwise
            // 225-byte chunks go over BLE.
            isSpp = WatchBleManager.getInstance().getStateHelper().isBluetoothBonded();
            if (isSpp) {
                // Chunk size is the stored MTU minus 19, 649 for the default 668; 2000 bytes give
                // 3 full chunks plus 53 bytes, so 4 chunks. A stored MTU of 19 or less falls back
                // to 649.
                int chunkSize = (int) SPUtils.get(AppUtils.context, "spp_file_mtu", 668) - 19;
                if (chunkSize <= 0) {
                    chunkSize = 668 - 19;
                }
                int totalChunks = data.length / chunkSize + (data.length % chunkSize > 0 ? 1 : 0);
                for (int i = 0; i < totalChunks; i++) {
                    int endIndex = (i + 1) * chunkSize;
                    // packetMap becomes null if resetState runs during the split; the send is then
                    // abandoned without a callback.
                    if (packetMap == null) {
                        return;
                    }
                    packetMap.put(i, Arrays.copyOfRange(data, i * chunkSize, Math.min(endIndex, data.length)));
                }
                WatchBleManager.getInstance().getStateHelper().sendSegment(data, totalChunks, command, true, batchSize, offset);
            } else {
                // Example: 1000 bytes give 4 chunks of 225 and one of 100.
                int totalChunks = data.length / 225 + (data.length % 225 > 0 ? 1 : 0);
                for (int i = 0; i < totalChunks; i++) {
                    int endIndex = (i + 1) * 225;
                    if (packetMap == null) {
                        return;
                    }
                    packetMap.put(i, Arrays.copyOfRange(data, i * 225, Math.min(endIndex, data.length)));
                }
                WatchBleManager.getInstance().getStateHelper().sendSegmented(data, totalChunks, command, batchSize, offset);
            }
        } else if (callback != null) {
            callback.onError(ERROR_NO_DATA);
        }
    }

    /**
     * Chunked send with offset and batch size 0, for single-payload transfers.
     */
    public void sendChunked(byte[] data, int command, TransferCallback callback) {
        startChunkedSend(data, command, 0, 0, callback);
    }


    /**
     * The second field array is framed first: bodyBytes holds frame(bodyPacketFields) followed by
     * frame(headerPacketFields). The checksum request goes out under the ack timer; sendBodyData,
     * reached through onControlResponse, later streams the same bytes.
     */
    public void queueBodyAndSend(Object[] headerPacketFields, Object[] bodyPacketFields, TransferCallback callback) {
        byte[] bodyPacket = buildPacketHeader(headerPacketFields, false);
        byte[] headerPacket = buildPacketHeader(bodyPacketFields, false);
        bodyBytes = concatBytes(headerPacket, bodyPacket);
        this.callback = callback;
        active = true;
        progressPercent = 0;
        if (this.callback != null) {
            this.callback.onStarted();
        }
        startAckTimer();
        WatchBleManager.getInstance().getStateHelper().sendChecksum(bodyBytes);
    }


    /**
     * Same payload as queueBodyAndSend, but reported through ackCallback under the data timer and
     * sent with sendPhotoResource.
     */
    public void queueBodyAndSendAsync(Object[] headerPacketFields, Object[] bodyPacketFields, TransferCallback callback) {
        byte[] bodyPacket = buildPacketHeader(headerPacketFields, false);
        byte[] headerPacket = buildPacketHeader(bodyPacketFields, false);
        bodyBytes = concatBytes(headerPacket, bodyPacket);
        this.ackCallback = callback;
        active = true;
        progressPercent = 0;
        if (this.ackCallback != null) {
            this.ackCallback.onStarted();
        }
        startDataTimer(dataTimeoutMs);
        WatchBleManager.getInstance().getStateHelper().sendPhotoResource(bodyBytes);
    }


    /**
     * A null list returns with no callback. Sizes are summed as ints, progress and estimate state
     * reset, and the first file sent; each later file starts from onFileChunkAck.
     */
    public void uploadFiles(List files, String remotePath, TransferCallback callback) {
        if (files == null) {
            return;
        }

        this.remotePath = remotePath;
        this.listCallback = callback;

        if (this.listCallback != null) {
            this.listCallback.onStarted();
        }

        totalBytes = 0;
        for (Object file : files) {
            File f = (File) file;
            totalBytes += (int) f.length();
        }

        startTime = System.currentTimeMillis();
        lastBytes = 0;
        speed = -1;
        lastEstimate = -1;
        fileIndex = 1;
        fileCount = files.size();
        fileIterator = files.iterator();

        uploadNextFile(fileIterator, 0, totalBytes);
    }

    /**
     * Sends the file as chunked command 9; on success posts a 10-second timeout and sends the
     * returned text with fileName, and onQueryResponse reports the outcome to queryCallback.
     */
    public void uploadSingleFile(String filePath, String fileName, TransferCallback callback) {
        uploadName = fileName;
        queryCallback = callback;
        byte[] data = FileUtils.readBytes(filePath);
        sendChunked(data, 9, new TransferCallback() {
            @Override
            public void onStarted() {
                if (queryCallback != null) {
                    queryCallback.onStarted();
                }
            }

            @Override
            public void onProgress(int percent, int stage, int totalStages, int bytesSent) {
                if (queryCallback != null) {
                    queryCallback.onProgress(percent, stage, totalStages, bytesSent);
                }
            }

            @Override
            public void onError(int errorCode) {
                if (queryCallback != null) {
                    queryCallback.onError(errorCode);
                }
            }

            @Override
            public void onSuccess(String result) {
                timeoutHandler.postDelayed(DeviceSyncManager.this::onTimeout, 10000);
                WatchBleManager.getInstance().getStateHelper().sendStringPair32808(result, fileName);
            }
        });
    }

    /**
     * Frames the fields and sends them as chunked command 7, reporting straight to the given
     * listener.
     */
    public void sendCommandPacket(Object[] headerPacketFields, TransferCallback callback) {
        currentGroup = 0;
        byte[] packet = buildPacketHeader(headerPacketFields, false);
        sendChunked(packet, 7, callback);
    }


    /**
     * Reads the file and sends it under its name with the ack timer armed; onFileTransferResponse
     * streams fileBytes or completes the flow when the device answers.
     */
    public void startFileSend(String filePath, String fileName, TransferCallback callback) {
        this.callback = callback;
        active = true;
        progressPercent = 0;
        if (this.callback != null) {
            this.callback.onStarted();
        }
        startAckTimer();
        fileBytes = FileUtils2.readFile(new File(filePath));
        WatchBleManager.getInstance().getStateHelper().sendNamedFile(fileBytes, fileName);
    }


    /**
     * The first run of digits in fileName is the id: "dial_042.bin" gives 42. A name without
     * digits reports ERROR_NOT_FOUND; a digit run beyond int range makes parseInt throw
     * NumberFormatException.
     */
    public void requestFileById(String filePath, String fileName, TransferCallback callback) {
        this.ackCallback = callback;
        active = true;
        progressPercent = 0;
        if (this.ackCallback != null) {
            this.ackCallback.onStarted();
        }

        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(fileName);
        if (matcher.find()) {
            int fileId = Integer.parseInt(matcher.group());
            startDataTimer(dataTimeoutMs);
            fileBytes = FileUtils2.readFile(new File(filePath));
            WatchBleManager.getInstance().getStateHelper().sendChecksumWithOffset(fileBytes, fileId);
        } else {
            // Reported through ackCallback, which received onStarted.
            active = false;
            if (this.ackCallback != null) {
                this.ackCallback.onError(ERROR_NOT_FOUND);
            }
        }
    }


    /**
     * A missing stored version counts as supported. Otherwise V and v are stripped and parts
     * combined: "V1.32.39" gives 1*1000000 + 32*10000 + 39 = 1320039, which passes; "1.33" gives
     * 1330000. A single part throws ArrayIndexOutOfBoundsException, a non-numeric part
     * NumberFormatException.
     */
    public boolean isFirmwareSupported() {
        String firmwareInfo = (String) SPUtils.getFromFile(AppUtils.context, "FIRMWARE_INFO", "FIRMWARE_VERSION", "");
        if (TextUtils.isEmpty(firmwareInfo)) {
            return true;
        }

        String version = firmwareInfo;
        if (version.contains("V")) {
            version = version.replace("V", "");
        }
        if (version.contains("v")) {
            version = version.replace("v", "");
        }

        String[] parts = version.split("\\.");
        int majorVersion;
        int minorVersion;

        if (parts.length >= 3) {
            majorVersion = Integer.parseInt(parts[0]) * 1000000 + Integer.parseInt(parts[1]) * 10000;
            minorVersion = Integer.parseInt(parts[2]);
        } else {
            majorVersion = Integer.parseInt(parts[0]) * 1000000;
            minorVersion = Integer.parseInt(parts[1]) * 10000;
        }

        int versionNumber = majorVersion + minorVersion;
        return versionNumber >= 1320039;
    }

    private TransferCallback queryCallback;
    private TransferCallback nameCallback;
    private String uploadName;
    private String namedUploadName;


    /**
     * Key 0 with status 0 sends the header request, 7 sends the checksum of bodyBytes or completes
     * when nothing is queued, 15 reports ERROR_REJECTED and keeps the flow active, and any other
     * status ends it with that code. Key 1 status 0 or 7 completes; others fail with ERROR_IO.
     */
    public void onStartAck(BluetoothPacket packet) {
        if (!active) {
            return;
        }

        int timeout = 0;
        if (packet.getKey() == timeout) {
            byte[] data = packet.getData();
            if (data.length >= 1) {
                int result = data[0] & 255;
                if (result == 0) {
                    sendHeaderRequest();
                } else if (result == 7) {
                    if (bodyBytes != null) {
                        int checksum = NumberUtils.checksum(bodyBytes);
                        WatchBleManager.getInstance().getStateHelper().sendStringWithIndex("", checksum);
                    } else if (ackCallback != null) {
                        callback = null;
                        headerBytes = null;
                        bodyBytes = null;
                        fileBytes = null;
                        ackCallback.onSuccess("");
                    }
                } else if (result == 15) {
                    if (ackCallback != null) {
                        ackCallback.onError(ERROR_REJECTED);
                    }
                } else {
                    active = false;
                    if (ackCallback != null) {
                        ackCallback.onError(result);
                    }
                }
            } else {
                failWithFormat();
            }
        } else if (packet.getKey() == 1) {
            // The timer is cleared before the status is checked, so a malformed key-1 reply leaves
            // no timeout running.
            cancelTimeout();
            byte[] data = packet.getData();
            if (data.length >= 1) {
                int result = data[0] & 255;
                if (result == 0 || result == 7) {
                    if (ackCallback != null) {
                        callback = null;
                        headerBytes = null;
                        bodyBytes = null;
                        fileBytes = null;
                        ackCallback.onSuccess("");
                    }
                } else {
                    failWithIo();
                }
            } else {
                failWithFormat();
            }
        }
    }

    /**
     * Key 0 answers a file's name record: status 0 moves to the next file with completedBytes as
     * the new base, any other status fails with it. Clearing the Handler removes the 10-second
     * wait posted in uploadNextFile.
     */
    public void onFileChunkAck(BluetoothPacket packet) {
        if (packet.getKey() == 0) {
            timeoutHandler.removeCallbacksAndMessages(null);
            byte[] data = packet.getData();
            if (data[0] == 0) {
                fileIndex++;
                uploadNextFile(fileIterator, completedBytes, totalBytes);
            } else {
                failWithCode(data[0]);
            }
        }
    }

    /**
     * Answer to uploadSingleFile's name record: clears the 10-second wait and reports success
     * through queryCallback on status 0; other statuses go through failWithCode.
     */
    public void onQueryResponse(BluetoothPacket packet) {
        if (packet.getKey() == 0) {
            timeoutHandler.removeCallbacksAndMessages(null);
            byte[] data = packet.getData();
            if (data[0] == 0) {
                if (queryCallback != null) {
                    queryCallback.onSuccess("");
                }
            } else {
                failWithCode(data[0]);
            }
        }
    }

    /**
     * Key 1 subresult 1 streams fileBytes with progress per chunk; 2 completes; others fail. Key 3
     * completes on status 1 and fails otherwise. Both read byte 1, so a reply shorter than 2 bytes
     * is a format error.
     */
    public void onFileTransferResponse(BluetoothPacket packet) {
        if (!active) {
            return;
        }

        if (packet.getKey() == 1) {
            byte[] data = packet.getData();
            if (data.length >= 2) {
                int subResult = data[1];
                if (subResult == 1) {
                    WatchBleManager.getInstance().getStateHelper().sendFileAsync(fileBytes, new ProgressListener() {
                        @Override
                        public int onChunkProgress(int sentBytes, int errorCode) {
                            if (fileBytes == null) {
                                return -1;
                            }
                            // Example: 3000 of 12000 bytes gives 25; each chunk rearms the ack
                            // timer.
                            int progress = sentBytes * 100 / fileBytes.length;
                            startAckTimer();
                            if (progressPercent != progress) {
                                progressPercent = progress;
                                if (callback != null) {
                                    callback.onProgress(progressPercent, 1, 1, 0);
                                }
                            }
                            return 1;
                        }

                        @Override
                        public void onFinished(int totalBytes) {
                            startAckTimer();
                            if (progressPercent != 100) {
                                progressPercent = 100;
                                if (callback != null) {
                                    callback.onProgress(progressPercent, 1, 1, 0);
                                }
                            }
                        }
                    });
                } else if (subResult == 2) {
                    cancelTimeout();
                    if (callback != null) {
                        callback.onSuccess("");
                        callback = null;
                        headerBytes = null;
                        bodyBytes = null;
                        fileBytes = null;
                    }
                } else {
                    failWithIo();
                }
            } else {
                failWithFormat();
            }
        } else if (packet.getKey() == 3) {
            cancelTimeout();
            byte[] data = packet.getData();
            if (data.length >= 2) {
                int status = data[1];
                if (status == 1) {
                    if (callback != null) {
                        callback.onSuccess("");
                        callback = null;
                        headerBytes = null;
                        bodyBytes = null;
                        fileBytes = null;
                    }
                } else {
                    failWithIo();
                }
            } else {
                failWithFormat();
            }
        }
    }

    /**
     * Key 0 status 0 sends fileBytes as chunked command 6 and then the returned text, status 7
     * completes without sending, others fail with that status. Key 1 status 0 or 7 completes.
     */
    public void onSyncResponse(BluetoothPacket packet) {
        if (!active) {
            return;
        }

        int timeout = 0;
        if (packet.getKey() == timeout) {
            byte[] data = packet.getData();
            if (data.length >= 1) {
                int result = data[0] & 255;
                if (result == 0) {
                    sendChunked(fileBytes, 6, new TransferCallback() {
                        @Override
                        public void onStarted() {
                        }

                        @Override
                        public void onProgress(int percent, int stage, int totalStages, int bytesSent) {
                            startDataTimer(dataTimeoutMs);
                            if (ackCallback != null) {
                                ackCallback.onProgress(percent, 1, 1, bytesSent);
                            }
                        }

                        @Override
                        public void onError(int errorCode) {
                            if (ackCallback != null) {
                                ackCallback.onError(errorCode);
                            }
                        }

                        @Override
                        public void onSuccess(String result) {
                            startDataTimer(dataTimeoutMs);
                            if (ackCallback != null) {
                                ackCallback.onProgress(100, 1, 1, 0);
                            }
                            WatchBleManager.getInstance().getStateHelper().sendStringCommand(result);
                        }
                    });
                } else if (result == 7) {
                    cancelTimeout();
                    if (ackCallback != null) {
                        ackCallback.onSuccess("");
                        ackCallback = null;
                        callback = null;
                        headerBytes = null;
                        bodyBytes = null;
                        fileBytes = null;
                    }
                } else {
                    failWithCode(result);
                }
            } else {
                failWithFormat();
            }
        } else if (packet.getKey() == 1) {
            byte[] data = packet.getData();
            if (data.length >= 1) {
                int result = data[0] & 255;
                if (result == 0 || result == 7) {
                    if (ackCallback != null) {
                        ackCallback.onSuccess("");
                        ackCallback = null;
                        callback = null;
                        headerBytes = null;
                        bodyBytes = null;
                        fileBytes = null;
                    }
                } else {
                    failWithCode(result);
                }
            } else {
                failWithFormat();
            }
        }
    }

    /**
     * Key 0 and key 1 both complete on status 0 or 7 and fail otherwise: key 0 passes the status
     * on, key 1 reports ERROR_IO. Other keys are ignored.
     */
    public void onAckResponse(BluetoothPacket packet) {
        if (!active) {
            return;
        }

        int key = packet.getKey();
        byte[] data = packet.getData();
        if (key != 0) {
            if (key == 1) {
                cancelTimeout();
                if (data.length >= 1) {
                    int result = data[0] & 255;
                    if (result != 0 && result != 7) {
                        failWithIo();
                    } else if (ackCallback != null) {
                        ackCallback.onSuccess("");
                        ackCallback = null;
                        callback = null;
                        headerBytes = null;
                        bodyBytes = null;
                        fileBytes = null;
                    }
                } else {
                    failWithFormat();
                }
            }
        } else {
            cancelTimeout();
            if (data.length >= 1) {
                int result = data[0] & 255;
                if (result != 0 && result != 7) {
                    failWithCode(result);
                } else if (ackCallback != null) {
                    ackCallback.onSuccess("");
                    ackCallback = null;
                    callback = null;
                    headerBytes = null;
                    bodyBytes = null;
                    fileBytes = null;
                }
            } else {
                failWithFormat();
            }
        }
    }

    /**
     * Final reply of startPacketSend; not gated by active but by awaitingAck. Status 0 reports
     * success through FinalSendCallback and clears the flow, others fail with ERROR_IO.
     */
    public void onFinishAck(BluetoothPacket packet) {
        int timeout = 0;
        if (packet.getKey() == timeout) {
            if (awaitingAck) {
                awaitingAck = false;
                byte[] data = packet.getData();
                if (data[0] == 0) {
                    if (callback != null) {
                        callback.onSuccess("");
                        callback = null;
                        headerBytes = null;
                        bodyBytes = null;
                        fileBytes = null;
                        packetMap = null;
                        resultMessage = "";
                    }
                } else {
                    failWithIo();
                }
            }
        }
    }

    /**
     * Drives startRawSend and sendFileList. Key 1 streams the header (byte 0 is 0) or the body;
     * key 3 sends the body image (byte 0 is 0) or the settings; key 4 ends the flow, succeeding
     * when byte 0 is 1. Byte 1 must be 1 for keys 1 and 3, else ERROR_IO.
     */
    public void onChunkResponse(BluetoothPacket packet) {
        if (!active) {
            return;
        }

        byte[] data;
        int key = packet.getKey();
        if (key != 1) {
            if (key != 3) {
                if (key == 4) {
                    cancelTimeout();
                    active = false;
                    data = packet.getData();
                    if (data.length > 0) {
                        if (data[0] == 1) {
                            if (callback != null) {
                                callback.onSuccess("");
                                callback = null;
                                headerBytes = null;
                                bodyBytes = null;
                                fileBytes = null;
                            }
                        } else {
                            failWithIo();
                        }
                    } else {
                        failWithFormat();
                    }
                }

            } else {
                cancelTimeout();
                data = packet.getData();
                if (data.length >= 2) {
                    if (data[1] == 1) {
                        startAckTimer();
                        if (data[0] == 0) {
                            sendInProgress = false;
                            WatchBleManager.getInstance().getStateHelper().sendClockImage(bodyBytes, sendInProgress);
                        } else {

                            WatchCommandSender2 sender = WatchBleManager.getInstance().getStateHelper();
                            int p1 = sendParam1;
                            int p2 = sendParam2;
                            int p3 = sendParam3;
                            int p4 = sendParam4;
                            int p5 = sendParam5;
                            // Settings counts follow from totalGroups: 12 images give totalStages
                            // 1, totalImages 12 and 12 / 5 = 2; startRawSend's 0 gives zeros.
                            int totalStages = totalGroups > 0 ? 1 : 0;
                            int totalImages = totalGroups;
                            int currentImage = totalGroups / 5;
                            sender.sendDeviceSettings(p1, p2, p3, p4, p5, totalStages, totalImages, currentImage);

                        }
                    } else {
                        failWithIo();
                    }
                } else {
                    failWithFormat();
                }
            }
        } else {
            cancelTimeout();
            data = packet.getData();
            if (data.length >= 2) {
                if (data[1] == 1) {
                    if (data[0] == 0) {
                        WatchBleManager.getInstance().getStateHelper().sendChunksAsyncWithAck(headerBytes, new ProgressListener() {
                            @Override
                            public int onChunkProgress(int sentBytes, int errorCode) {
                                if (headerBytes == null || bodyBytes == null) {
                                    return -1;
                                }
                                // Progress spans header and body together: header 1000 and body
                                // 3000 bytes, 500 header bytes sent gives 500 * 100 / 4000 = 12.
                                int progress = sentBytes * 100 / (headerBytes.length + bodyBytes.length);
                                startAckTimer();
                                if (progressPercent != progress) {
                                    progressPercent = progress;
                                    if (callback != null) {
                                        callback.onProgress(progressPercent, 1, 1, 0);
                                    }
                                }
                                return 1;
                            }

                            @Override
                            public void onFinished(int sentBytes) {
                                int progress = (sentBytes * 100) / (headerBytes.length + bodyBytes.length);
                                startAckTimer();
                                if (progressPercent != progress) {
                                    progressPercent = progress;
                                    if (callback != null) {
                                        callback.onProgress(progressPercent, 1, 1, 0);
                                    }
                                }
                            }
                        });
                    } else {
                        WatchBleManager.getInstance().getStateHelper().sendChunksAsyncWithAck(bodyBytes, new ProgressListener() {
                            @Override
                            public int onChunkProgress(int sentBytes, int errorCode) {
                                if (headerBytes == null || bodyBytes == null) {
                                    return -1;
                                }
                                // Body progress adds the header length: 1500 body bytes sent gives
                                // (1000 + 1500) * 100 / 4000 = 62.
                                int progress = (headerBytes.length + sentBytes) * 100 / (headerBytes.length + bodyBytes.length);
                                startAckTimer();
                                if (progressPercent != progress) {
                                    progressPercent = progress;
                                    if (callback != null) {
                                        callback.onProgress(progressPercent, 1, 1, 0);
                                    }
                                }
                                return 1;
                            }

                            @Override
                            public void onFinished(int bytesSent) {
                                startAckTimer();
                                if (progressPercent != 100) {
                                    progressPercent = 100;
                                    if (callback != null) {
                                        callback.onProgress(progressPercent, 1, 1, 0);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    failWithIo();
                }
            } else {
                failWithFormat();
            }
        }
    }

    public void onBodyResponse(BluetoothPacket packet) {
        if (packet.getKey() == 0) {
            timeoutHandler.removeCallbacksAndMessages(null);
            byte[] data = packet.getData();
            if (data[0] == 0) {
                if (nameCallback != null) {
                    nameCallback.onSuccess("");
                }
            } else {
                failWithCode(data[0]);
            }
        }
    }

    /**
     * Key 0 is the start reply: status in byte 0, interval in byte 1, group size in byte 2, a
     * group index from byte 3 and, for status 9, length and checksum from bytes 7 and 11, then
     * message length and text. Key 1 acknowledges a group; key 2 reports an error code.
     */
    public void onPacketResponse(BluetoothPacket packet) {
        if (!active) {
            return;
        }

        int timeout = 0;

        int key = packet.getKey();
        if (key != 0) {
            if (key != 1) {
                if (key == 2) {
                    byte[] data = packet.getData();
                    if (data.length > 0) {
                        failWithCode(data[0]);
                    } else {
                        failWithCode(ERROR_PROTOCOL);
                    }
                }
            } else {
                byte[] data = packet.getData();
                int result = data[0];
                if (result == 0) {

                    // The device names the group it confirmed, so sending moves to the next one;
                    // with packetSize 10 and 50 packets, confirming group 4 sets 5, and 50 >= 50
                    // completes with group 4's CRC as lastCrc.
                    currentGroup = NumberUtils.readInt(data, 1) + 1;
                    if (data.length >= 6) {
                        sendIntervalMs = (int) (data[5] & 255);
                    }
                    if (packetMap == null) {
                        return;
                    }
                    new StringBuilder().append("组序号：").append(currentGroup).append(",包开始序号：").append(currentGroup * packetSize).append(",总包大小：").append(packetMap.size());
                    if (currentGroup * packetSize >= packetMap.size()) {
                        cancelTimeout();
                        if (callback != null) {
                            lastCrc = (Integer) groupCrcMap.get(currentGroup - 1);
                            callback.onSuccess(resultMessage);
                            return;
                        }
                        return;
                    }
                    reportProgressAndSend();
                } else if (result == 1) {
                    // Status 1 makes the reported group the one to send next, so that group is
                    // sent again from its first packet.
                    int groupIndex = NumberUtils.readInt(data, 1);
                    currentGroup = groupIndex;
                    reportProgressAndSend();
                } else {
                    failWithCode(result);
                }
            }
        } else {
            byte[] data = packet.getData();
            int errCode = data[0];

            sendIntervalMs = data[1] & 255;
            if (data.length >= 14) {
                int messageLength = data[13];
                // The message is taken only when its length byte is positive and the text fits
                // inside the packet; otherwise resultMessage keeps its previous value.
                if (messageLength > 0 && (messageLength + 14) <= data.length) {
                    byte[] messageBytes = Arrays.copyOfRange(data, 14, messageLength + 14);
                    resultMessage = new String(messageBytes, StandardCharsets.UTF_8);
                }

            }
            packetSize = data[2] & 255;
            packetSize = packetSize == 0 ? 1 : packetSize;
            if (errCode == 0) {
                currentGroup = 0;
                processGroupsFrom(timeout);
                reportProgressAndSend();
            } else if (errCode == 1) {
                int groupIndex = NumberUtils.readInt(data, 3);
                currentGroup = groupIndex;
                processGroupsFrom(timeout);
                reportProgressAndSend();
            } else if (errCode == 7) {
                if (packetMap == null) {
                    return;
                }
                // Status 7 means nothing more is needed: the group index is set past the end, so
                // reportProgressAndSend caps progress at 100 and reports success without sending,
                // e.g. 125 packets with packetSize 10 give group 13.
                currentGroup = (packetMap.size() / packetSize) + 1;

                if (data.length >= 14) {
                    int messageLength2 = data[13];
                    if (messageLength2 <= 0 || (messageLength2 + 14) > data.length) {
                        resultMessage = "";
                    } else {

                        byte[] messageBytes2 = Arrays.copyOfRange(data, 14, 14 + messageLength2);

                        resultMessage = new String(messageBytes2, StandardCharsets.UTF_8);
                    }

                }

                reportProgressAndSend();
            } else if (errCode == 6) {
                failWithCode(errCode);
            } else if (errCode == 9) {
                if (packetMap == null) {
                    return;
                }

                // Status 9 offers the device's cached data: group index, length and checksum are
                // read, the CRCs are recomputed from group 0, and verifyCachedPacket then picks
                // where to resume.
                int cacheIndex = NumberUtils.readInt(data, 3);
                int cacheLength = NumberUtils.readInt(data, 7);

                int cacheChecksum = NumberUtils.readShort(data, 11);

                processGroupsWithCallback(timeout, () -> verifyCachedPacket(cacheIndex, cacheChecksum));
            } else {
                failWithCode(errCode);
            }
        }
    }

    /**
     * Drives queueBodyAndSend: key 1 subresult 1 streams the body, 2 completes, 3 reports
     * ERROR_REJECTED with the flow kept, others fail with ERROR_IO. Key 3 completes on status 1
     * and fails otherwise.
     */
    public void onControlResponse(BluetoothPacket packet) {
        if (!active) {
            return;
        }

        if (packet.getKey() == 1) {
            byte[] data = packet.getData();
            if (data.length >= 2) {
                int subResult = data[1];
                if (subResult == 1) {
                    sendBodyData();
                } else if (subResult == 2) {
                    cancelTimeout();
                    if (callback != null) {
                        callback.onSuccess("");
                        callback = null;
                        headerBytes = null;
                        bodyBytes = null;
                        fileBytes = null;
                    }
                } else if (subResult == 3) {
                    if (callback != null) {
                        callback.onError(ERROR_REJECTED);
                    }
                } else {
                    failWithIo();
                }
            } else {
                failWithFormat();
            }
        } else if (packet.getKey() == 3) {
            cancelTimeout();
            byte[] data = packet.getData();
            if (data.length >= 2) {
                int status = data[1];
                if (status == 1) {
                    if (callback != null) {
                        callback.onSuccess("");
                        callback = null;
                        headerBytes = null;
                        bodyBytes = null;
                        fileBytes = null;
                    }
                } else {
                    failWithIo();
                }
            } else {
                failWithFormat();
            }
        }
    }
}
