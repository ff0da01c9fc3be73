/*
 * Encodes phone-side requests, settings and data into byte payloads for a watch and hands them to
 * the watch link as BluetoothPacket objects. Most public methods build one payload and pass it,
 * with a command code and a key, to sendCommand or sendCommandQueuedAck. Both chains end in
 * queuePacket, which stamps the packet with the shared packetSequence counter, advances it and
 * gives the packet to WatchBleManager.sendTjdCommand. A few paths leave that chain: write, and the
 * BleTransmitter branches, go out without a sequence number from this class. Bulk data is cut into
 * 204-byte packets on the AppUtils.executor thread, with progress and completion posted to the UI
 * thread through DeviceSyncManager.ProgressListener. Other methods read stored preferences, user
 * data and location fixes to build weather, profile, time and distance payloads, and two handlers
 * answer watch requests by signing or encrypting with SM2 classes and replying on command 45058.
 */
package app.bluetooth;

import app.res.StringResourceIds;
import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.common.BusCodeManager;
import com.cylalia.lib_core.common.DeviceSyncManager;
import com.cylalia.lib_core.common.SportTypeManager;
import com.cylalia.lib_core.common.SportTypeMap;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.CipherUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.GpsAddressLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.MapProviderUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;

import bluetooth.BluetoothPacket;

import sm2.KeyType;

import sm2.Sm2Signer;

import keyutil.Sm2Constants;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each instance keeps its own packetSequence. BluetoothPacket.pendingCount and the WatchBleManager
 * and BleTransmitter singletons are read at every call rather than held, so packets sent through
 * two instances are numbered independently.
 */
public class WatchCommandSender2 {

    /**
     * Sequence number that queuePacket writes into the next packet and then increments. It starts
     * at 0x67 and reset() puts it back there. It is read and advanced both on the caller's thread
     * and on the AppUtils.executor worker used by the chunk senders.
     */
    public int packetSequence = 0x67;
    public static final String TAG = "";
    /**
     * Sends the default-charset bytes of cmd behind a one-byte length on 0x8022 key 1. The prefix
     * is a plain cast, so it carries the length modulo 256: 5 bytes give 05, and 300 bytes would
     * give 44.
     */
    public void sendStringCommand(String cmd) {
        byte[] cmdBytes = cmd.getBytes();
        int len = cmdBytes.length;
        byte[] newPayload = new byte[1 + len];
        newPayload[0] = (byte) len;
        System.arraycopy(cmdBytes, 0, newPayload, 1, cmdBytes.length);
        sendCommand(0x8022, 1, newPayload);
    }

    public void sendSwitchMode(boolean value, int modeType) {
        byte[] cmd = new byte[]{};
        sendCommandQueuedAck(0x8013, 0, cmd, true);
    }

    /**
     * Packs the low 24 bits of value little-endian, then type as a fourth byte, for 0x8001 key 3.
     * Value 5000 (0x1388) with type 0 gives 88 13 00 00. Bits above the 24th are dropped.
     */
    public void sendPayloadType3Int(int value, int type) {
        byte[] cmd = new byte[]{(byte) (value & 0xFF), (byte) (value >> 8), (byte) (value >> 16), (byte) type};
        sendCommand(0x8001, 3, cmd);
    }

    /**
     * Chunked upload on command 0x8015, the variant of sendChunksAsync without ack. It returns at
     * once while the work runs on AppUtils.executor.
     */
    public void sendFileAsync(byte[] data, DeviceSyncManager.ProgressListener callback) {
        sendChunksAsync(data, false, callback);
    }

    /**
     * True sends key 1 and false sends key 2 on 0x800C, with no payload. requestCallStatus uses
     * key 0 on the same command.
     */
    public void sendEnableFlag(boolean value) {
        int num = value ? 1 : 2;
        sendCommand(0x800C, num, null);
    }

    /**
     * Prefixes payload with a 7-byte header: data as 4 bytes little-endian, cmd as 2 bytes
     * little-endian, then 1 or 0 for param. Data 0x01020304, cmd 0x0506 and param true give 04 03
     * 02 01 06 05 01. payload must not be null, since its length sizes the buffer.
     */
    public void sendFramedWithOption(int data, int cmd, boolean param, byte[] payload, boolean async) {
        int payloadLen = payload.length;
        int totalLen = payloadLen + 7;
        byte[] buffer = new byte[totalLen];

        buffer[0] = (byte) (data & 0xFF);
        buffer[1] = (byte) (data >> 8 & 0xFF);
        buffer[2] = (byte) (data >> 16 & 0xFF);
        buffer[3] = (byte) (data >> 24 & 0xFF);
        buffer[4] = (byte) (cmd & 0xFF);
        buffer[5] = (byte) (cmd >> 8 & 0xFF);
        buffer[6] = (byte) (param ? 1 : 0);

        System.arraycopy(payload, 0, buffer, 7, payloadLen);

        // The async branch sends straight through BleTransmitter on 0x8020 key 1, so this class's
        // packetSequence is neither used nor advanced for that packet. The other branch uses the
        // same command and key through the queued-ack chain.
        if (async) {
            BleTransmitter.getInstance().send(0x8020, 1, buffer);
        } else {
            sendCommandQueuedAck(0x8020, 1, buffer, true);
        }
    }

    /**
     * Same upload as sendFileAsync, but each packet goes out on 0x8014 instead of 0x8015.
     */
    public void sendChunksAsyncWithAck(byte[] data, DeviceSyncManager.ProgressListener callback) {
        sendChunksAsync(data, true, callback);
    }

    /**
     * Runs sendChunksWithProgress on AppUtils.executor and returns immediately. The listener hears
     * progress and completion on the UI thread, and may be null.
     */
    public void sendChunksAsync(byte[] data, boolean useAck, DeviceSyncManager.ProgressListener callback) {
        AppUtils.executor.execute(() -> sendChunksWithProgress(data, callback, useAck));
    }

    /**
     * Cuts data into 204-byte packets: a 4-byte big-endian offset of the chunk, then up to 200
     * data bytes, with the rest left zero. For 450 bytes it sends offsets 0, 200 and 400, and the
     * last packet carries 50 bytes and 150 zeros. Progress values 200, 400 and 450 are posted,
     * each just before its packet is queued.
     */
    private void sendChunksWithProgress(byte[] data, DeviceSyncManager.ProgressListener callback, boolean useAck) {
        // Set on the UI thread by reportProgressCancelable when onChunkProgress returns a negative
        // number, and polled by this worker loop.
        AtomicBoolean cancelRequested = new AtomicBoolean(false);
        int offset = 0;
        int count = 0;
        while (offset < data.length) {
            // A fresh array on each pass. For a short last chunk the bytes after the data stay
            // zero, since Java zero-fills new arrays.
            byte[] pkt = new byte[204];
            pkt[0] = (byte) ((offset >> 24) & 0xFF);
            pkt[1] = (byte) ((offset >> 16) & 0xFF);
            pkt[2] = (byte) ((offset >> 8) & 0xFF);
            pkt[3] = (byte) (offset & 0xFF);

            int bytesToCopy;
            int remaining = data.length - offset;
            // Full chunks are 200 bytes. Only the final chunk may be shorter, and an empty array
            // sends no packet at all.
            if (remaining >= 200) {
                bytesToCopy = 200;
            } else {
                bytesToCopy = remaining;
            }
            System.arraycopy(data, offset, pkt, 4, bytesToCopy);
            offset += bytesToCopy;

            // Spaces packets at least 6 ms apart. An interrupt ends the loop with a
            // RuntimeException on the worker, and no completion callback is posted then.
            try {
                Thread.sleep(6);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }

            // When count reaches 18000, 36000 and so on (after each 3,600,000 data bytes), the
            // loop waits 5 seconds and calls WatchBleManager.releaseResources before sending the
            // next packet. The count >= 18000 test keeps the very first pass, where count is 0,
            // out of this branch.
            if (count >= 18000 && count % 18000 == 0) {
                try {
                    Thread.sleep(5000);
                    WatchBleManager.getInstance().releaseResources();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }

            // Copied into a final local so the lambda can capture it. It holds the offset after
            // this chunk, which is the number of bytes covered so far.
            final int currentOffset = offset;
            AppUtils.runOnUiThread(() -> reportProgressCancelable(callback, currentOffset, data, cancelRequested));

            // The progress call is only posted, so a negative answer for one chunk may be seen
            // here only on a later pass. Packets for the chunks in between still go out.
            if (cancelRequested.get()) {
                break;
            }
            // Only the command differs between the two modes: 0x8014 with ack, 0x8015 without,
            // both key 2 through the queued-ack chain.
            if (useAck) {
                sendCommandQueuedAck(0x8014, 2, pkt, true);
            } else {
                sendCommandQueuedAck(0x8015, 2, pkt, true);
            }
            count++;
        }
        // Also posted after a cancel, so onFinished receives the full data length even when some
        // chunks were never sent.
        AppUtils.runOnUiThread(() -> reportComplete(callback, data));
    }
    /**
     * Key 1 on whatever command the caller names. The payload is passed on as given, and null is
     * allowed.
     */
    public void sendBytes(int cmd, byte[] payload) {
        sendCommand(cmd, 1, payload);
    }


    /**
     * The end of every send chain in this class. It builds a packet with start byte 0x55 and the
     * current sequence number, stores priority through setRetryCount and hands the packet to
     * WatchBleManager.sendTjdCommand with the queued flag. Only then does it advance
     * packetSequence, so each packet carries the value from before the call.
     */
    private void queuePacket(int channel, int id, int type, byte[] payload, int priority, boolean queued) {
        BluetoothPacket packet = new BluetoothPacket((byte) 0x55, channel, id, type, packetSequence, payload);
        packet.setRetryCount(priority);
        WatchBleManager.getInstance().sendTjdCommand(packet, queued);
        packetSequence++;
    }

    /**
     * Writes two 4-byte values with NumberUtils.putInt, ptr at index 0 and value at index 4, and
     * sends them on the channel type's command code with key 3. The channel's type code travels
     * through sendCommandWithFlags into the packet's retry-count value.
     */
    public void sendSubDeviceValues(BusCodeManager.ChannelType subDeviceType, int ptr, int value) {
        byte[] payload = new byte[8];
        NumberUtils.putInt(payload, 0, ptr);
        NumberUtils.putInt(payload, 4, value);
        sendCommandWithFlags(BusCodeManager.ChannelType.getCommandCode(subDeviceType),3, payload, BusCodeManager.ChannelType.getTypeCode(subDeviceType));
    }


    /**
     * Key 1 on 0xB003 with no payload. sendBoolFlag uses key 3 on the same command.
     */
    public void requestCommand45059() {
        sendCommand(0xB003, 1, null);
    }

    public void sendClearCommand(boolean value) {
        sendCommand(32771, 13, new byte[]{});
    }

    /**
     * Fire-and-forget upload on 0x8005 key 2, with no progress or completion callback. The packets
     * use the same 204-byte layout as sendChunksWithProgress.
     */
    public void sendChunksAsyncSimple(byte[] data) {
        AppUtils.executor.execute(() -> sendChunksSync(data));
    }

    /**
     * Unlike sendChunksWithProgress, this loop has no pause every 18000 packets and no cancel
     * check. Each chunk goes through the queued-ack chain after the 6 ms sleep.
     */
    private void sendChunksSync(byte[] data) {
        int offset = 0;
        while (offset < data.length) {
            byte[] pkt = new byte[204];
            pkt[0] = (byte) ((offset >> 24) & 0xFF);
            pkt[1] = (byte) ((offset >> 16) & 0xFF);
            pkt[2] = (byte) ((offset >> 8) & 0xFF);
            pkt[3] = (byte) (offset & 0xFF);

            int bytesToCopy;
            int remaining = data.length - offset;
            if (remaining >= 200) {
                bytesToCopy = 200;
            } else {
                bytesToCopy = remaining;
            }
            System.arraycopy(data, offset, pkt, 4, bytesToCopy);
            offset += bytesToCopy;

            try {
                Thread.sleep(6);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            sendCommandQueuedAck(0x8005, 2, pkt, true);
        }
    }


    /**
     * On API 27 (O_MR1) and later both strings are encoded as UTF-16 little-endian with no
     * byte-order mark; earlier releases use Java's charset named Unicode. With "ab" and "c" on a
     * newer device the payload is 12, 4, 61 00 62 00, 2, 63 00, nine bytes in all. Each length is
     * one byte, so it carries the byte count modulo 256.
     */
    public void sendUnicodeStringPair(String str1, String str2) {
        // 根据SDK版本选择转换方式
        String charset;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            charset = "UnicodeLittleUnmarked";
        } else {
            charset = "Unicode";
        }

        try {
            // 防止空指针
            if (str2 == null) {
                str2 = "";
            }
            if (str1 == null) {
                str1 = "";
            }

            // 准备第一个字符串的字节数组
            byte[] bytes1 = str1.getBytes(charset);
            // 准备第二个字符串的字节数组
            byte[] bytes2 = str2.getBytes(charset);

            // 计算总长度: 1个类型字节 + 2个长度字段 + 2个字符串
            int totalLen = bytes1.length + 3 + bytes2.length;

            // 创建目标数组
            byte[] payload = new byte[totalLen];

            // 第一个字节是命令类型
            payload[0] = (byte) 12;

            // 第二个字节是第一个字符串的长度
            payload[1] = (byte) bytes1.length;

            // 复制第一个字符串的数据
            System.arraycopy(bytes1, 0, payload, 2, bytes1.length);

            // 第一个字符串后面的字节是第二个字符串的长度
            payload[2 + bytes1.length] = (byte) bytes2.length;

            // 复制第二个字符串的数据
            System.arraycopy(bytes2, 0, payload, 3 + bytes1.length, bytes2.length);

            // 发送数据包
            sendCommandQueuedAck(0x8003, 6, payload, true);

        } catch (Exception e) {
            // Any failure, an unsupported charset included, is printed and nothing is sent.
            e.printStackTrace();
        }
    }


    /**
     * Same channel routing as sendSubDeviceValues, with one 4-byte value and key 5.
     */
    public void sendSubDeviceValue5(BusCodeManager.ChannelType subDeviceType, int data) {
        byte[] params = new byte[4];
        NumberUtils.putInt(params, 0, data);
        sendCommandWithFlags(BusCodeManager.ChannelType.getCommandCode(subDeviceType), 5, params, BusCodeManager.ChannelType.getTypeCode(subDeviceType));
    }

    /**
     * Builds a fixed 512-byte frame: magic 55 AA, then 16-bit little-endian fields for msgType,
     * seqId and flags, a fixed 0x0010, the kept metadata length, headerLen and checksum, followed
     * by metadata and payload. param is not written into the frame. With 10 metadata bytes and 100
     * payload bytes, headerLen is 26, totalLen is 130, and the payload sits at indices 26 to 125.
     */
    public byte[] buildFramedPacket(
            byte[] payload,
            byte[] metadata,
            int msgType,
            int seqId,
            int flags,
            int checksum,
            int param
    ) {
        // Metadata beyond 24 bytes is cut off, and the length fields then report the cut length.
        int metaLen = metadata.length;
        final int MAX_META = 24;
        if (metaLen > MAX_META) {
            metaLen = MAX_META;
        }

        // headerLen counts the 16 fixed bytes plus the kept metadata. totalLen adds the payload
        // and 4 more bytes, and is used only for the size check.
        int headerLen = 16 + metaLen;
        int totalLen = headerLen + payload.length + 4;
        final int MAX_PACKET_SIZE = 512;
        if (totalLen > MAX_PACKET_SIZE) {
            // An oversized frame returns null rather than throwing, so callers must check for it.
            return null;
        }

        // The array is always 512 bytes whatever totalLen is. Every byte after the payload,
        // including the 4 extra bytes counted in totalLen, stays 0xFF.
        byte[] packet = new byte[MAX_PACKET_SIZE];
        Arrays.fill(packet, (byte) 0xFF);

        packet[0] = 0x55;
        packet[1] = (byte) 0xAA;

        // Every 16-bit field up to index 15 is written low byte first: msgType 0x1234 gives 34 12.
        packet[2] = (byte) (msgType & 0xFF);
        packet[3] = (byte) ((msgType >> 8) & 0xFF);

        packet[4] = (byte) (seqId & 0xFF);
        packet[5] = (byte) ((seqId >> 8) & 0xFF);

        packet[6] = (byte) (flags & 0xFF);
        packet[7] = (byte) ((flags >> 8) & 0xFF);

        packet[8] = 0x10;
        packet[9] = 0x00;

        // Index 10 holds the metadata length after clipping, so a 30-byte metadata array is
        // reported as 24.
        packet[10] = (byte) (metaLen & 0xFF);
        packet[11] = (byte) ((metaLen >> 8) & 0xFF);

        packet[12] = (byte) (headerLen & 0xFF);
        packet[13] = (byte) ((headerLen >> 8) & 0xFF);

        packet[14] = (byte) (checksum & 0xFF);
        packet[15] = (byte) ((checksum >> 8) & 0xFF);

        System.arraycopy(metadata, 0, packet, 16, metaLen);

        System.arraycopy(payload, 0, packet, 16 + metaLen, payload.length);

        return packet;
    }

    /** Asks the watch for the state of its classic audio (call) link; 1 opens, 2 closes it. */
    public void requestCallStatus() {
        sendCommand(0x800C, 0, null);
    }

    /**
     * Asks the watch whether its earphones (TWS) are connected. The watch reports them with the
     * state of its Bluetooth audio, so this is the same status query as requestCallStatus.
     */
    public void requestTwsStatus() {
        requestCallStatus();
    }

    /**
     * True only when the stored flag spp_file_support is true and WatchBleManager reports a
     * connected device whose bond state is BOND_BONDED. A missing flag reads as false, and so does
     * a null device.
     */
    public boolean isBluetoothBonded() {
        boolean enabled = (boolean) SPUtils.get(AppUtils.context, "spp_file_support", false);
        if (enabled) {
            BluetoothDevice device = WatchBleManager.getInstance().getConnectedDevice();
            if (device == null) {
                return false;
            }
            return device.getBondState() == BluetoothDevice.BOND_BONDED;
        }
        return false;
    }

    /**
     * Uploads on 0x8018 key 2 on the worker thread, with progress and completion but no cancel
     * path: the return value of onChunkProgress is ignored here.
     */
    public void sendBytesAsync(byte[] data, DeviceSyncManager.ProgressListener callback) {
        AppUtils.executor.execute(() -> sendChunksWithCallback(data, callback));
    }

    private void sendChunksWithCallback(byte[] data, DeviceSyncManager.ProgressListener callback) {
        int offset = 0;
        // A null array skips the loop entirely, and no packet is sent.
        while (data != null && offset < data.length) {
            byte[] pkt = new byte[204];
            pkt[0] = (byte) ((offset >> 24) & 0xFF);
            pkt[1] = (byte) ((offset >> 16) & 0xFF);
            pkt[2] = (byte) ((offset >> 8) & 0xFF);
            pkt[3] = (byte) (offset & 0xFF);

            int bytesToCopy;
            int remaining = data.length - offset;
            if (remaining >= 200) {
                bytesToCopy = 200;
            } else {
                bytesToCopy = remaining;
            }
            System.arraycopy(data, offset, pkt, 4, bytesToCopy);
            offset += bytesToCopy;

            try {
                Thread.sleep(6);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }

            final int currentOffset = offset;
            // Progress is posted before this chunk's packet is queued, with the count of bytes up
            // to the end of the chunk.
            AppUtils.runOnUiThread(() -> reportProgressCallback(callback, currentOffset, data));
            sendCommandQueuedAck(0x8018, 2, pkt, true);
        }
        AppUtils.runOnUiThread(() -> reportFinish(callback, data));
    }

    /**
     * Reports the full length of data whether or not every chunk reached the watch. It does
     * nothing when the listener is null.
     */
    private static void reportFinish(DeviceSyncManager.ProgressListener callback, byte[] data) {
        if (callback != null) {
            callback.onFinished(data.length);
        }
    }

    /**
     * Two 4-byte values, offset and offset + 16, written by NumberUtils.putInt, which returns the
     * index after the field it wrote. Offset 32 gives 32 then 48. The packet uses key 2 on the
     * caller's command.
     */
    public void sendRangeRequest(int cmd, int offset) {
        byte[] payload = new byte[8];
        int next = NumberUtils.putInt(payload, 0, offset);
        NumberUtils.putInt(payload, next, offset + 16);
        sendCommand(cmd, 2, payload);
    }

    /**
     * The first value is offset3 + offset2 and the second is offset2 + offset4. With offset2 1000,
     * offset3 16 and offset4 32 it sends 1016 then 1032.
     */
    public void sendRangeRequestOffset(int cmd, int offset2, int offset3, int offset4) {
        byte[] payload = new byte[8];
        int next = NumberUtils.putInt(payload, 0, offset3 + offset2);
        NumberUtils.putInt(payload, next, offset2 + offset4);
        sendCommand(cmd, 2, payload);
    }

    /**
     * Needs fine or coarse location permission; without either it returns silently.
     * MapProviderUtils.useAMap chooses between the AMap client and the fused provider of Google
     * Play services. Each path takes one fix and sends a distance through sendNumber.
     */
    public void startLocationUpdate(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            if (MapProviderUtils.useAMap(context)) {
                try {
                    // Exceptions from creating or starting the AMap client are caught and printed,
                    // so no distance is sent in that case.
                    startAmapLocation(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                startFusedLocation(context);
            }
        }
    }

    /**
     * A one-shot, non-cached, high-accuracy request, with setOnceLocationLatest asking for the
     * most recent fix. The listener captures the client so it can stop and destroy it after a good
     * fix.
     */
    private void startAmapLocation(Context context) throws Exception {
        final AMapLocationClient client = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationCacheEnable(false);
        option.setOnceLocation(true);
        option.setOnceLocationLatest(true);
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        client.setLocationListener(location -> handleAmapLocation(client, location));
        client.setLocationOption(option);
        client.stopLocation();
        client.startLocation();
    }

    /**
     * Acts only on a fix whose error code is 0. It computes GpsAddressLoader.computeDistance from
     * the fix to the fixed point 21.4225, 39.8264 and rounds to the nearest whole number (1234.5
     * becomes 1235), narrowing Math.round's long to int. It sends the result on 32785 key 1, then
     * stops and destroys the client. A failed fix sends nothing.
     */
    private void handleAmapLocation(AMapLocationClient client, AMapLocation location) {
        if (location != null && location.getErrorCode() == 0) {
            double distToKaaba = GpsAddressLoader.computeDistance(
                    location.getLatitude(), location.getLongitude(),
                    21.4225, 39.8264
            );
            sendNumber((int) Math.round(distToKaaba));
            client.stopLocation();
            client.onDestroy();
        }
    }

    /**
     * Asks for one high-accuracy update with setNumUpdates(1) and a 3-second interval, delivered
     * on the main looper. The callback uses only the first location of the result.
     */
    private void startFusedLocation(Context context) {
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
        client.requestLocationUpdates(
                LocationRequest.create()
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                        .setNumUpdates(1)
                        .setInterval(3000),
                new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult result) {
                        List<Location> locations = result.getLocations();
                        if (locations.size() > 0) {
                            double distToKaaba = GpsAddressLoader.computeDistance(
                                    locations.get(0).getLatitude(), locations.get(0).getLongitude(),
                                    21.4225, 39.8264
                            );
                            sendNumber((int) Math.round(distToKaaba));
                            // The callback unregisters itself once it has sent a distance.
                            client.removeLocationUpdates(this);
                        }
                    }
                },
                Looper.getMainLooper()
        );
    }

    /**
     * Returns null when 7 + header + body exceeds 230 (0xE6) bytes; otherwise the array is exactly
     * totalLen long. Layout: msgType 2 bytes little-endian, the low byte of itemCount, header
     * length 2 bytes little-endian, header, body length 2 bytes little-endian, body. A 3-byte
     * header and a 5-byte body give 15 bytes, with the header at 5..7, the body length at 8..9 and
     * the body at 10..14.
     */
    public byte[] buildTwoPartPacket(int msgType, int itemCount, byte[] headerPart, byte[] bodyPart) {
        int headerSize = headerPart.length;
        int bodySize = bodyPart.length;
        int totalLen = 7 + headerSize + bodySize;
        final int MAX_PACKET_SIZE = 0xE6;
        
        if (totalLen > MAX_PACKET_SIZE) {
            return null;
        }

        byte[] packet = new byte[totalLen];
        // The fields and parts below cover every index from 0 to totalLen - 1, so the 0xFF fill
        // never shows in the result.
        Arrays.fill(packet, (byte) 0xFF);

        packet[0] = (byte) (msgType & 0xFF);
        packet[1] = (byte) ((msgType >> 8) & 0xFF);

        packet[2] = (byte) (itemCount & 0xFF);

        packet[3] = (byte) (headerSize & 0xFF);
        packet[4] = (byte) ((headerSize >> 8) & 0xFF);

        System.arraycopy(headerPart, 0, packet, 5, headerPart.length);

        packet[5 + headerSize] = (byte) (bodySize & 0xFF);
        packet[6 + headerSize] = (byte) ((bodySize >> 8) & 0xFF);

        System.arraycopy(bodyPart, 0, packet, 7 + headerPart.length, bodyPart.length);
        return packet;
    }

    public void sendCommand32795Two() {
        sendCommand(32795, 2, null);
    }

    /**
     * Key 3 on 32770 with no payload, through the queued-ack chain. requestBattery calls this
     * method.
     */
    public void requestDataSync() {
        sendCommandQueuedAck(32770, 3, null, true);
    }

    /**
     * Builds a 10-byte header, appends the city name stored under the preference city (Beijing
     * when unset) in the same UTF-16 choice as sendUnicodeStringPair, and sends it on 0x8001 key
     * 13. Temperatures go from double to byte through int, which truncates toward zero: 23.7
     * becomes 23 and -3.7 becomes -3.
     */
    private void sendWeatherHeader(double minTemp, double maxTemp, double currentTemp, 
                                            int weatherIcon, int sunriseHour, int sunriseMin, 
                                            int sunsetHour, int sunsetMin, int humidity) {
        byte[] payload = new byte[10];
        // Wire order: min, max, icon, current, humidity, sunrise hour and minute, sunset hour and
        // minute, then the name length at index 9. The icon comes before the current temperature,
        // unlike the parameter order.
        payload[0] = (byte) minTemp;
        payload[1] = (byte) maxTemp;
        payload[2] = (byte) weatherIcon;
        payload[3] = (byte) currentTemp;
        payload[4] = (byte) humidity;
        payload[5] = (byte) sunriseHour;
        payload[6] = (byte) sunriseMin;
        payload[7] = (byte) sunsetHour;
        payload[8] = (byte) sunsetMin;
        
        String cityName = (String) SPUtils.get(AppUtils.context, "city", "Beijing");
        String charset;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            charset = "UnicodeLittleUnmarked";
        } else {
            charset = "Unicode";
        }
        try {
            byte[] cityNameBytes = cityName.getBytes(charset);
            // One byte of name length, counting UTF-16 bytes: "Beijing" encodes to 14 bytes on a
            // newer device, giving a 24-byte packet.
            payload[9] = (byte) cityNameBytes.length;
            byte[] newPayload = new byte[payload.length + cityNameBytes.length];
            System.arraycopy(payload, 0, newPayload, 0, payload.length);
            System.arraycopy(cityNameBytes, 0, newPayload, payload.length, cityNameBytes.length);
            sendCommand(32769, 13, newPayload);
        }catch (UnsupportedEncodingException e){
            payload[9] = 0;
            sendCommand(32769, 13, payload);
        }
    }

    /**
     * Answers a watch request by signing. The request holds context and callback words at 0..3 and
     * 4..7, an unread word at 8..11, the content length at 12..15 and the key length at 16..19,
     * then the content and the private key. The reply echoes the two words, then the signature
     * length plus 4, then the signature length and the signature bytes.
     */
    public void handleAliSign(BluetoothPacket bluetoothPacket) {
        // Packets whose ack field is 1 are acknowledgements, not requests, and are dropped.
        if(bluetoothPacket.getAck() == 1){
            LogUtils.debug(TAG, "");
            return;
        }

        byte[] data = bluetoothPacket.getData();
        // Twenty bytes is the fixed part read below, so anything shorter cannot hold the five
        // words.
        if (data == null || data.length < 20) {
            LogUtils.debug(TAG, "ali sign request too short");
            return;
        }
        LogUtils.debug(TAG, "ali sign request = " + ByteUtils.bytesToHex(data));
        int callbackIndex = NumberUtils.readInt(data, 0);
        int userData = NumberUtils.readInt(data, 4);
        LogUtils.debug(TAG, "context = " + callbackIndex);
        LogUtils.debug(TAG, "callback = " + userData);
        int contentLen = NumberUtils.readInt(data, 12);
        int privateKeyLen = NumberUtils.readInt(data, 16);
        // The lengths are checked by subtraction, so a huge declared length cannot overflow a sum.
        // For a 100-byte request, content 32 and key 32 pass (32 ≤ 80 and 32 ≤ 48), while content
        // 32 with key 60 fails.
        if (contentLen < 0 || privateKeyLen < 0 || contentLen > data.length - 20
                || privateKeyLen > data.length - 20 - contentLen) {
            LogUtils.debug(TAG, "ali sign request length invalid");
            return;
        }
        byte[] content = new byte[contentLen];
        System.arraycopy(data, 20, content, 0, contentLen);
        byte[] privateKey = new byte[privateKeyLen];
        System.arraycopy(data, 20 + contentLen, privateKey, 0, privateKeyLen);
        LogUtils.debug(TAG, "ali sign privateKey length = " + privateKey.length);
        LogUtils.debug(TAG, "" + ByteUtils.bytesToHex(content));
        try {
            // Key and content reach Sm2Signer as hex strings, and the signer's result is a hex
            // string too; hexStringToBytes turns it back into bytes for the reply.
            Sm2Signer sm2Signer = new Sm2Signer(ByteUtils.bytesToHex(privateKey), null, null);
            sm2Signer.initialize();
            String encryptedData = sm2Signer.sign(ByteUtils.bytesToHex(content), "");
            LogUtils.debug(TAG, "ali sign encryptedData = " + encryptedData);
            // The R and S log lines split the hex at 64 characters. A result shorter than that
            // throws here; the catch below logs it, and no reply is sent.
            LogUtils.debug(TAG, "ali sign encryptedData R = " + encryptedData.substring(0, 64));
            LogUtils.debug(TAG, "ali sign encryptedData S = " + encryptedData.substring(64));
            byte[] sendData = ByteUtils.hexStringToBytes(encryptedData);
            // The reply is 16 bytes plus the signature: 64 signature bytes give 80 bytes, with 68
            // and then 64 in the two length words.
            byte[] newData = new byte[16 + sendData.length];
            int dataOffset = 0;
            dataOffset = NumberUtils.putInt(newData, dataOffset, callbackIndex);
            dataOffset = NumberUtils.putInt(newData, dataOffset, userData);
            dataOffset = NumberUtils.putInt(newData, dataOffset, sendData.length + 4);
            dataOffset = NumberUtils.putInt(newData, dataOffset, sendData.length);
            System.arraycopy(sendData, 0, newData, dataOffset, sendData.length);
            // Key 0 on command 45058. handleAliEncrypt replies on the same command with key 1.
            sendCommandWithFlags(45058,0,newData,0);
        } catch (Exception e) {
            // Any failure in signing or in building the reply ends with only a log line, and the
            // watch gets no answer.
            LogUtils.debug(TAG,"ali sm2 sign error");
        }
    }
    /**
     * Only the low byte of value is sent, on 36865 key 1.
     */
    public void sendByteCommand(int value) {
        sendCommand(36865, 1, new byte[]{(byte) (value & 0xFF)});
    }

    public void sendStatus(int value) {
        byte[] cmd = new byte[]{(byte) value};
        sendCommand(32784, 1, cmd);
    }


    public void sendEmptyCommand2(int cmdId, int subCmd) {
        byte[] cmd = new byte[]{};
        sendCommand(36865, 2, cmd);
    }

    public void sendEmptyAck2(int cmdId) {
        byte[] cmd = new byte[]{};
        sendCommandQueuedAck(32786, 0, cmd, true);
    }

    public void sendEmptyCommand3(int cmdId, int subCmd) {
        byte[] cmd = new byte[]{};
        sendCommand(36865, 3, cmd);
    }

    /**
     * Same channel routing as sendSubDeviceValues, with one 4-byte value and key 0.
     */
    public void sendSubDeviceValue0(BusCodeManager.ChannelType subDeviceType, int data) {
        byte[] params = new byte[4];
        NumberUtils.putInt(params, 0, data);
        sendCommandWithFlags(BusCodeManager.ChannelType.getCommandCode(subDeviceType), 0, params, BusCodeManager.ChannelType.getTypeCode(subDeviceType));
    }

    /**
     * Sends the phone's local clock as 11 bytes followed by the default-charset bytes of the
     * time-zone id, on 0x8001 key 1. Byte 10 holds the id's length, cut to one byte.
     */
    public void sendDeviceTime(Context context) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar numbers months from 0, so 1 is added to make January 1.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        // The system 12/24 setting: "24", a null value or an empty string count as 24-hour, and
        // any other value, such as "12", counts as 12-hour.
        String string = Settings.System.getString(context.getContentResolver(), "time_12_24");
        int is24Hour = 1;
        if (!"24".equals(string)) {
            is24Hour = TextUtils.isEmpty(string) ? 1 : 0;
        }
        byte[] idBytes = AppUtils.getTimeZoneId().getBytes();
        byte[] timeData = new byte[11];
        // Only the year modulo 100 is sent.
        timeData[0] = (byte) (year % 100);
        timeData[1] = (byte) month;
        timeData[2] = (byte) day;
        timeData[3] = (byte) hour;
        timeData[4] = (byte) minute;
        timeData[5] = (byte) second;
        // Inverted on the wire: 0 for 24-hour, 1 for 12-hour.
        timeData[6] = (byte) (is24Hour ^ 1);
        int timezoneOffset = AppUtils.getTimeZoneOffset();
        // The offset goes as a sign byte (1 when negative) and its absolute value split by 60:
        // -330 gives 1, 5, 30, and 480 gives 0, 8, 0.
        timeData[7] = (byte) (timezoneOffset < 0 ? 1 : 0);
        timeData[8] = (byte) (Math.abs(timezoneOffset) / 60);
        timeData[9] = (byte) (Math.abs(timezoneOffset) % 60);
        timeData[10] = (byte) idBytes.length;

        byte[] payload = new byte[timeData.length + idBytes.length];
        System.arraycopy(timeData, 0, payload, 0, timeData.length);
        System.arraycopy(idBytes, 0, payload, timeData.length, idBytes.length);

        sendCommand(32769, 1, payload);
    }

    /**
     * Key 0 on 0x8019 with no payload, through the queued-ack chain. disconnect calls this method.
     */
    public void sendDisconnectLink() {
        sendCommandQueuedAck(0x8019, 0, null, true);
    }

    /**
     * Layout: the image name's length, the thumb name's length, the image name, the thumb name,
     * then 24 data bytes, on 0x8021 key 0. An empty name still takes one zero byte in its slot.
     * With a 5-byte image name and an empty thumb name, totalNameLen is 6, the image name fills
     * 2..6, index 7 is the empty thumb slot, and the data fills 8..31 of a 32-byte payload.
     */
    public void sendThumbnailRecord(String thumbNameStr, String imageFileStr, int firstByte, int secondByte, 
            int totalSamples, int minHeartRate, int maxHeartRate, int avgHeartRate, int restingHeartRate, 
            int maxOxygen, int minBloodSugar, int maxBloodSugar, int avgBloodSugar) {
        byte[] thumbBytes = thumbNameStr.getBytes();
        byte[] imageBytes = imageFileStr.getBytes();
        int totalNameLen = thumbBytes.length + imageBytes.length;
        // An empty name is given one placeholder byte, so the data part never starts right after
        // the length bytes.
        if (thumbBytes.length == 0) {
            totalNameLen += 1;
        }
        if (imageBytes.length == 0) {
            totalNameLen += 1;
        }

        byte[] payload = new byte[26 + totalNameLen];
        payload[0] = (byte) imageBytes.length;
        payload[1] = (byte) thumbBytes.length;

        int offset = 2;
        System.arraycopy(imageBytes, 0, payload, offset, imageBytes.length);
        offset += imageBytes.length;
        // Skips the placeholder byte of an empty image name, so the thumb name starts after it.
        if (imageBytes.length == 0) {
            offset++;
        }
        int thumbStart = offset;
        System.arraycopy(thumbBytes, 0, payload, thumbStart, thumbBytes.length);

        // Data begins after both length bytes and both name slots, which is 2 + totalNameLen
        // whatever order the names take.
        int dataIdx = 2 + totalNameLen; // start index for data parts

        // The 24 data bytes follow a fixed order that differs from the parameter order, and
        // multi-byte values are little-endian. totalSamples takes 4 bytes. Min and max heart rate
        // take one byte each with a zero byte between them, followed by blood sugar and oxygen
        // fields.
        payload[dataIdx++] = (byte) firstByte;
        payload[dataIdx++] = (byte) secondByte;
        payload[dataIdx++] = (byte) (totalSamples & 0xFF);
        payload[dataIdx++] = (byte) ((totalSamples >> 8) & 0xFF);
        payload[dataIdx++] = (byte) ((totalSamples >> 16) & 0xFF);
        payload[dataIdx++] = (byte) ((totalSamples >> 24) & 0xFF);

        payload[dataIdx++] = (byte) minHeartRate;
        payload[dataIdx++] = 0; // reserved
        payload[dataIdx++] = (byte) maxHeartRate;

        payload[dataIdx++] = (byte) (maxBloodSugar & 0xFF);
        payload[dataIdx++] = (byte) ((maxBloodSugar >> 8) & 0xFF);
        payload[dataIdx++] = (byte) avgBloodSugar;

        payload[dataIdx++] = (byte) (avgHeartRate & 0xFF);
        payload[dataIdx++] = (byte) ((avgHeartRate >> 8) & 0xFF);

        payload[dataIdx++] = (byte) (restingHeartRate & 0xFF);
        payload[dataIdx++] = (byte) ((restingHeartRate >> 8) & 0xFF);

        payload[dataIdx++] = (byte) (maxOxygen & 0xFF);
        payload[dataIdx++] = (byte) ((maxOxygen >> 8) & 0xFF);

        payload[dataIdx++] = (byte) (minBloodSugar & 0xFF);
        payload[dataIdx++] = (byte) ((minBloodSugar >> 8) & 0xFF);

        // Four zero bytes end the record and fill it to exactly 24 data bytes.
        payload[dataIdx++] = 0;
        payload[dataIdx++] = 0;
        payload[dataIdx++] = 0;

        payload[dataIdx] = 0;

        sendCommand(0x8021, 0, payload);
    }


    /**
     * Four 16-bit values written by NumberUtils.putShort, in the order 0x11, 0x18, 0 and 500, with
     * each call returning the next index. They go on 0x8003 key 8.
     */
    public void sendDefaultSettings() {
        byte[] settings = new byte[8];
        int offset = 0;
        offset = NumberUtils.putShort(settings, offset, (short) 0x11);
        offset = NumberUtils.putShort(settings, offset, (short) 0x18);
        offset = NumberUtils.putShort(settings, offset, (short) 0);
        NumberUtils.putShort(settings, offset, (short) 500);
        sendCommand(0x8003, 8, settings);
    }

    public void requestEmptyCommand0() {
        sendCommand(0x9001, 0, null);
    }

    /**
     * Year minus 2000, then month and day from DateUtils for the given timestamp, on 32772 key 3,
     * with no time of day.
     */
    public void sendDateTime(long timestamp) {
        byte[] data = new byte[]{
                (byte) (DateUtils.getYear(timestamp) - 2000),
                (byte) DateUtils.getMonth(timestamp),
                (byte) DateUtils.getDay(timestamp)
        };
        sendCommand(32772, 3, data);
    }

    /**
     * Latitude first, then longitude, each multiplied by 1,000,000 and truncated toward zero:
     * 12.3456789 becomes 12345678. They are written by NumberUtils.putLong at indices 0 and 4 and
     * sent on 0x8001 key 24.
     */
    public void sendLocation(double longitude, double latitude) {
        byte[] data = new byte[8];
        NumberUtils.putLong(data, 0, (long) (latitude * 1000000));
        NumberUtils.putLong(data, 4, (long) (longitude * 1000000));
        sendCommand(32769, 24, data);
    }

    /**
     * Returns without sending if str2, str3 or str4 is null. Otherwise the payload is the four
     * one-byte lengths, then the four strings' default-charset bytes in order, on 0x801A key 1.
     * "a", "bc", "", "d" give 01 02 00 01 followed by a, b, c, d.
     */
    public void sendFourStrings(String str1, String str2, String str3, String str4) {
        if (str2 == null || str3 == null || str4 == null) {
            return;
        }
        byte[] bytes1 = str1.getBytes();
        byte[] bytes2 = str2.getBytes();
        byte[] bytes3 = str3.getBytes();
        byte[] bytes4 = str4.getBytes();

        int totalLen = bytes1.length + 4 + bytes2.length + bytes3.length + bytes4.length;
        byte[] payload = new byte[totalLen];

        payload[0] = (byte) bytes1.length;
        payload[1] = (byte) bytes2.length;
        payload[2] = (byte) bytes3.length;
        payload[3] = (byte) bytes4.length;

        System.arraycopy(bytes1, 0, payload, 4, bytes1.length);
        System.arraycopy(bytes2, 0, payload, 4 + bytes1.length, bytes2.length);
        System.arraycopy(bytes3, 0, payload, 4 + bytes1.length + bytes2.length, bytes3.length);
        System.arraycopy(bytes4, 0, payload, 4 + bytes1.length + bytes2.length + bytes3.length, bytes4.length);

        sendCommand(0x801A, 1, payload);
    }

    /**
     * Sends nothing unless UserOperationManager has server user info. It then sends the profile on
     * 0x8001 key 4 through sendUserInfo, and the step goal again through sendPayloadType3Int on
     * key 3 with type 0.
     */
    public void sendUserProfile(Context context) {
        if (UserOperationManager.get().getServerUserInfo() == null) {
            return;
        }

        // A gender value of 1 counts as male; any other value is sent as female.
        boolean isMale = UserOperationManager.get().getGander() == 1;

        int height = UserOperationManager.get().getHeight();
        int weight = (int) (UserOperationManager.get().getWeight());
        long timestamp = System.currentTimeMillis() / 1000L;
        int currentYear = DateUtils.getYear(timestamp);
        int age = 0;
        String birthStr = UserOperationManager.get().getBirth();
        // The birth string is split on "-" and only the first part is parsed as the year. A string
        // of another shape makes parseInt throw to the caller.
        String[] birthParts = birthStr.split("-");
        int birthYear = Integer.parseInt(birthParts[0]);
        // Age counts calendar years only and stays 0 when the birth year is not earlier than the
        // current one.
        if (currentYear > birthYear) {
            age = currentYear - birthYear;
        }

        // The step_goal preference defaults to 5000. The value sent as the second packet's goal is
        // this same number.
        int stepGoal = (int) SPUtils.get(context, "step_goal", 5000);
        int hydrationGoal = stepGoal;

        sendUserInfo(isMale, age, height, weight, stepGoal);

        sendPayloadType3Int(hydrationGoal, 0);
    }

    public void requestMode() {
        sendCommand(32809, 0, null);
    }

    /**
     * Resolves the sport type to the first sub-type from SportTypeManager, mapping 4 to 58, then
     * sends 9 bytes on 0x8010 key 0. The bytes are the resolved type, id as 4 bytes little-endian,
     * the low byte of icon, and three bytes from SportTypeMap.
     */
    public void sendSportIcon(int sportType, int id, int icon) {
        // 获取运动子类型
        int[] subTypes = SportTypeManager.getInstance().getSubTypes(sportType);
        
        // 类型4映射为58
        int resolvedSportType = subTypes[0];
        if (resolvedSportType == 4) {
            resolvedSportType = 58;
        }

        byte[] data = new byte[9];
        data[0] = (byte) resolvedSportType;
        data[1] = (byte) (id & 0xFF);
        data[2] = (byte) ((id >> 8) & 0xFF);
        data[3] = (byte) ((id >> 16) & 0xFF);
        data[4] = (byte) ((id >> 24) & 0xFF);
        data[5] = (byte) (icon & 0xFF);

        // The map is keyed by the resolved type as a decimal string, and its result is used
        // without a null check, so every resolved type needs an entry.
        Pair<Integer, Integer> sportIconMap = SportTypeMap.map.get(String.valueOf(resolvedSportType));
        // A first value of -1 means no mapping, and all three bytes become 0xFF. Otherwise byte 6
        // is the low byte of first and bytes 7..8 are second little-endian: first 3 with second
        // 0x0102 gives 03 02 01.
        if(sportIconMap.first == -1){
            data[6] = (byte)0xff;
            data[7] = (byte)0xff;
            data[8] = (byte)0xff;
        }else {
            data[6] = (byte) (int) sportIconMap.first;
            data[7] = (byte) ((int) sportIconMap.second & 0xff);
            data[8] = (byte) (((int) sportIconMap.second >> 8) & 0xff);
        }
        sendCommand(0x8010, 0, data);
    }

    /** Writes the text of the QR code of one category and type to the watch ("" clears it). */
    public void updateQrCode(int tag, int option, String text) {
        // The header has tag, option and the UTF-16 byte count as 2 bytes little-endian, followed
        // by the text. "ab" on a newer device gives a length of 4 and 8 bytes in all, sent on
        // 32774 key 3.
        String charsetName = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
                ? "UnicodeLittleUnmarked"
                : "Unicode";
        try {
            byte[] contentBytes = text.getBytes(charsetName);

            byte[] header = new byte[2 + 2]; // tag, option, 2 bytes length
            header[0] = (byte) tag;
            header[1] = (byte) option;
            header[2] = (byte) (contentBytes.length & 0xFF);
            header[3] = (byte) ((contentBytes.length >> 8) & 0xFF);

            byte[] payload = new byte[header.length + contentBytes.length];
            System.arraycopy(header, 0, payload, 0, header.length);
            System.arraycopy(contentBytes, 0, payload, header.length, contentBytes.length);

            sendCommand(32774, 3, payload);
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset is turned into an unchecked exception instead of being
            // printed, unlike the other UTF-16 senders.
            throw new RuntimeException(e);
        }
    }

    /**
     * True sends 10 and false sends 11, as one byte on 32771 key 6.
     */
    public void sendToggle(boolean value) {
        byte num = (byte) (value ? 10 : 11);
        sendCommand(32771, 6, new byte[]{num});
    }

    /**
     * Always takes the queued path, with ble false. step and timeout become sendSegment's command
     * and maxSize arguments, which are the fifth and sixth fields of the start request.
     */
    public void sendSegmented(byte[] data, int totalLen, int offset, int step, int timeout) {
        sendSegment(data, totalLen, offset, false, step, timeout);
    }

    /**
     * Runs on the UI thread. A negative return from onChunkProgress raises the cancel flag, while
     * zero or a positive value leaves it as it is. A null listener gets no progress and cannot
     * cancel.
     */
    private static void reportProgressCancelable(DeviceSyncManager.ProgressListener callback, int sent, byte[] data, AtomicBoolean cancelFlag) {
        if (callback == null) return;
        int res = callback.onChunkProgress(sent, data.length);
        if (res < 0) {
            cancelFlag.set(true);
        }
    }

    /**
     * Reports the full length of data, including after a cancel. It does nothing when the listener
     * is null.
     */
    private static void reportComplete(DeviceSyncManager.ProgressListener valueCallback, byte[] data) {
        if (valueCallback == null) {
            return;
        }
        valueCallback.onFinished(data.length);
    }

    /**
     * Twenty-two bytes through NumberUtils: fileId as 2 bytes, then startAddr, fileLength,
     * totalLength and packetIndex as 4 bytes each, then packetCount and retryCount as 2 bytes
     * each. fileId, packetCount and retryCount are cut to 16 bits, and the packet uses key 0 on
     * the caller's command.
     */
    public void sendFileTransferInfo(int cmd, int fileId, int startAddr, int fileLength, int totalLength, int packetIndex, int packetCount, int retryCount) {
        byte[] data = new byte[22];
        int offset = 0;
        offset = NumberUtils.putShort(data, offset, (short) fileId);
        offset = NumberUtils.putInt(data, offset, startAddr);
        offset = NumberUtils.putInt(data, offset, fileLength);
        offset = NumberUtils.putInt(data, offset, totalLength);
        offset = NumberUtils.putInt(data, offset, packetIndex);
        offset = NumberUtils.putShort(data, offset, (short) packetCount);
        NumberUtils.putShort(data, offset, (short) retryCount);

        LogUtils.debug(TAG, "" + fileId + ", startAddr = " + startAddr + ",size = " + fileLength + ", blockSize = " + totalLength + ",sectionSize = " + packetIndex + ",fileIndex = " + packetCount + ",totalFiles = " + retryCount);
        sendCommand(cmd, 0, data);
    }

    /**
     * One length byte (the length modulo 256), then the content, on 32795 key 1. content must not
     * be null.
     */
    public void sendLengthPrefixed(byte[] content) {
        byte[] data = new byte[content.length + 1];
        data[0] = (byte) content.length;
        System.arraycopy(content, 0, data, 1, content.length);
        sendCommand(32795, 1, data);
    }

    /**
     * The plain send. Whatever the parameter names say, the arguments are the command code, the
     * key and the payload. It adds a retry-count value of 0, and further down the chain the queued
     * flag is false.
     */
    private void sendCommand(int payload, int cmd, byte[] len) {
        sendCommandWithFlags(payload, cmd, len, 0);
    }

    /**
     * Announces a file rather than sending it: only the image's length and CRC-16 go out, not its
     * bytes. The 10-byte header holds the length as 4 bytes big-endian, the CRC as 2 bytes
     * big-endian, a zero byte, a kind byte, and the name length as 2 bytes big-endian, followed by
     * the name. isShadow picks user_clock_thumb.bin (20 bytes, kind 0); otherwise it is
     * user_clock_bg.bin (17 bytes, kind 1). A 300-byte image starts 00 00 01 2C.
     */
    public void sendClockImage(byte[] imageData, boolean isShadow) {
        int imageLen = imageData.length;
        int checksum = NumberUtils.crc16(imageData);
        String fileName = isShadow ? "user_clock_thumb.bin" : "user_clock_bg.bin";
        byte[] nameBytes = fileName.getBytes();

        byte[] header = new byte[10 + nameBytes.length];

        header[0] = (byte) ((imageLen >> 24) & 0xFF);
        header[1] = (byte) ((imageLen >> 16) & 0xFF);
        header[2] = (byte) ((imageLen >> 8) & 0xFF);
        header[3] = (byte) (imageLen & 0xFF);

        header[4] = (byte) ((checksum >> 8) & 0xFF);
        header[5] = (byte) (checksum & 0xFF);

        header[6] = 0;

        header[7] = (byte) (isShadow ? 0 : 1);

        header[8] = (byte) ((nameBytes.length >> 8) & 0xFF);
        header[9] = (byte) (nameBytes.length & 0xFF);

        System.arraycopy(nameBytes, 0, header, 10, nameBytes.length);

        // Sent on 32788 key 1. sendContactFile, sendNamedFile and sendPhotoResource use the same
        // header on other commands.
        sendCommand(32788, 1, header);
    }

    /**
     * Only the date follows the timestamp. Hour and minute come from the current clock, and the
     * second from the current epoch time modulo 60. The packet goes on 32772 key 2, and
     * sendDateTimeWithClock sends the same bytes with key 0.
     */
    public void sendDateTimeAlt(long timestamp) {
        byte[] params = new byte[6];
        int index = 0;
        params[index++] = (byte) (DateUtils.getYear(timestamp) - 2000);
        params[index++] = (byte) DateUtils.getMonth(timestamp);
        params[index++] = (byte) DateUtils.getDay(timestamp);
        params[index++] = (byte) Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        params[index++] = (byte) Calendar.getInstance().get(Calendar.MINUTE);
        params[index] = (byte) ((System.currentTimeMillis() / 1000L) % 60);
        sendCommand(32772, 2, params);
    }

    /**
     * Key 5 on 32770 with no payload, through the queued-ack chain; requestSyncStop uses key 4.
     */
    public void requestSyncMode() {
        sendCommandQueuedAck(32770, 5, null, true);
    }

    /**
     * Key 1 on 48815 with no payload, through the queued-ack chain.
     */
    public void requestSleepMode() {
        sendCommandQueuedAck(48815, 1, null, true);
    }

    public void requestTimeAck() {
        sendCommand(32772, 10, new byte[]{});
    }

    public void sendByteCommand32781(int value) {
        sendCommand(32781, 1, new byte[]{(byte) (value & 0xFF)});
    }

    public void sendByteCommand32781Two(int value) {
        sendCommand(32781, 2, new byte[]{(byte) (value & 0xFF)});
    }

    /**
     * maxFlags ends up in the packet's setRetryCount, and the sub-device senders pass their
     * channel type code here. The channel argument is the value of the static
     * BluetoothPacket.pendingCount at the moment of the call.
     */
    private void sendCommandWithFlags(int payload, int cmd, byte[] len, int maxFlags) {
        sendCommandPacket(BluetoothPacket.pendingCount, payload, cmd, len, maxFlags);
    }

    /**
     * Maps straight onto queuePacket. The arguments, in order, are the channel value, the command
     * code, the key, the payload and the retry-count value, whatever their names say. The queued
     * flag is always false on this path.
     */
    private void sendCommandPacket(int id, int cmd, int len, byte[] maxFlags, int ack) {
        queuePacket(id, cmd, len, maxFlags, ack, false);
    }

    /**
     * Passes progress on and ignores the listener's return value, so this path cannot cancel.
     */
    private static void reportProgressCallback(DeviceSyncManager.ProgressListener valueCallback, int alreadySent, byte[] data) {
        if (valueCallback == null) {
            return;
        }
        valueCallback.onChunkProgress(alreadySent, data.length);
    }

    /**
     * Sends pos as 4 bytes, then the CRC-16 of chunk as 2 bytes, both through NumberUtils, on
     * 32802 key 0. The chunk's own bytes are not sent.
     */
    public void sendChecksumWithOffset(byte[] chunk, int pos) {
        int checksum = NumberUtils.crc16(chunk);
        byte[] params = new byte[6];
        int index = 0;
        index = NumberUtils.putInt(params, index, pos);
        NumberUtils.putShort(params, index, (short) checksum);
        sendCommand(32802, 0, params);
    }

    /**
     * Uses the same request frame as handleAliSign, but bytes 12..15 give a public-key length and
     * bytes 16..19 a data length. The key is passed to Sm2Constants.newKeyPair with a byte 4 put
     * in front, so it is one byte longer than received. The hex ciphertext is turned into bytes
     * and sent back in handleAliSign's reply frame on 45058 key 1.
     */
    public void handleAliEncrypt(BluetoothPacket bluetoothPacket) {
        if(bluetoothPacket.getAck() == 1){
            LogUtils.debug(TAG, "");
            return;
        }

        byte[] data = bluetoothPacket.getData();
        if (data == null || data.length < 20) {
            LogUtils.debug(TAG, "ali encrypt request too short");
            return;
        }
        LogUtils.debug(TAG, "ali encrypt request = " + ByteUtils.bytesToHex(data));
        int context = NumberUtils.readInt(data, 0);
        int callback = NumberUtils.readInt(data, 4);
        LogUtils.debug(TAG, "context = " + context);
        LogUtils.debug(TAG, "callback = " + callback);
        int publicKeyLen = NumberUtils.readInt(data, 12);
        int dataLen = NumberUtils.readInt(data, 16);
        // The same overflow-free bounds check as in handleAliSign: the key must fit after the
        // 20-byte head, and the data must fit after the key.
        if (publicKeyLen < 0 || dataLen < 0 || publicKeyLen > data.length - 20
                || dataLen > data.length - 20 - publicKeyLen) {
            LogUtils.debug(TAG, "ali encrypt request length invalid");
            return;
        }
        // The extra leading byte makes the array publicKeyLen + 1 long; the copy starts at index
        // 1.
        byte[] publicKey = new byte[publicKeyLen + 1];
        publicKey[0] = 4;
        System.arraycopy(data, 20, publicKey, 1, publicKeyLen);
        byte[] encryptData = new byte[dataLen];
        System.arraycopy(data, 20 + publicKeyLen, encryptData, 0, dataLen);
        LogUtils.debug(TAG, "ali encrypt publicKey = " + ByteUtils.bytesToHex(publicKey));
        LogUtils.debug(TAG, "" + ByteUtils.bytesToHex(encryptData));
        try {
            String encryptedData = Sm2Constants.newKeyPair(null, publicKey).encrypt(encryptData, KeyType.PublicKey);
            LogUtils.debug(TAG, "ali encrypt encryptedData = " + encryptedData);
            byte[] sendData = ByteUtils.hexStringToBytes(encryptedData);
            // Sixteen bytes of head plus the ciphertext; the third word is the ciphertext length
            // plus 4, the fourth the length itself.
            byte[] newData = new byte[16 + sendData.length];
            int dataOffset = 0;
            dataOffset = NumberUtils.putInt(newData, dataOffset, context);
            dataOffset = NumberUtils.putInt(newData, dataOffset, callback);
            dataOffset = NumberUtils.putInt(newData, dataOffset, sendData.length + 4);
            dataOffset = NumberUtils.putInt(newData, dataOffset, sendData.length);
            System.arraycopy(sendData, 0, newData, dataOffset, sendData.length);
            sendCommandWithFlags(45058,1,newData,0);
        } catch (Exception e) {
            // A failure in encryption or in hex conversion only logs, and the watch gets no reply.
            LogUtils.debug(TAG,"ali sm2 encrypt error");
        }
    }

    /**
     * Like sendDateTimeAlt, the time of day comes from the current clock, not from the timestamp.
     * Key 0 on 32772.
     */
    public void sendDateTimeWithClock(long timestamp) {
        byte[] timeData = new byte[6];
        int index = 0;
        timeData[index++] = (byte) (DateUtils.getYear(timestamp) - 2000);
        timeData[index++] = (byte) DateUtils.getMonth(timestamp);
        timeData[index++] = (byte) DateUtils.getDay(timestamp);
        timeData[index++] = (byte) Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        timeData[index++] = (byte) Calendar.getInstance().get(Calendar.MINUTE);
        long currentSecond = (System.currentTimeMillis() / 1000L) % 60;
        timeData[index] = (byte) currentSecond;
        sendCommand(32772, 0, timeData);
    }

    /**
     * Builds one text of key:value pairs joined by underscores, covering token, uid, gender, age,
     * height, weight, platform, region and name. Its default-charset bytes go on 0x8001 key 20
     * through the queued-ack chain. Age is computed as in sendUserProfile, so a birth string
     * without a leading year throws.
     */
    public void sendUserDebugInfo() {
        StringBuilder builder = new StringBuilder();
        int height = UserOperationManager.get().getHeight();
        int weight = (int) UserOperationManager.get().getWeight();
        int currentYear = DateUtils.getYear(System.currentTimeMillis() / 1000L);
        int birthYear = Integer.parseInt(UserOperationManager.get().getBirth().split("-")[0]);
        int age = currentYear > birthYear ? currentYear - birthYear : 0;
        byte[] data = builder.append("token:").append(UserOperationManager.get().getToken()).append("_").append("uid:").append(UserOperationManager.get().getUid()).append("_").append("gender:").append(UserOperationManager.get().getGander()).append("_").append("age:").append(age).append("_").append("height:").append(height).append("_").append("weight:").append(weight).append("_").append("platform:android").append("_").append("region:").append(SettingsManager.isAutoConnect ? "" : "").append("_").append("name:").append(UserOperationManager.get().getName()).toString().getBytes();
        sendCommandQueuedAck(32769, 20, data, true);
    }

    public void sendGpsSport(double distance, double speedKmh, int metricIndex, double avgSpeedKmh) {
        LogUtils.info("GPSSport = " + distance + ", " + speedKmh + ", " + metricIndex + ", " + avgSpeedKmh);
        int distKm = (int) distance;
        int speedValue = (int) (speedKmh * 1000.0);
        int avgSpeedValue = (int) (avgSpeedKmh * 1000.0);
        byte[] data = new byte[]{};
        sendCommand(0x8010, 3, data);
    }

    public void requestStatus() {
        sendCommand(32771, 4, null);
    }

    /**
     * The second send chain. It takes the command code, the key, the payload and the queued flag
     * (every caller in this class passes true), with a retry-count value of 0.
     */
    private void sendCommandQueuedAck(int payload, int cmd, byte[] len, boolean maxFlags) {
        sendCommandQueued(payload, cmd, len, 0, maxFlags);
    }

    public void requestCommand32781Three() {
        sendCommand(32781, 3, null);
    }

    public void sendCommand32773() {
        sendCommand(32773, 0, null);
    }

    /**
     * Arguments map onto queuePacket in order after the channel: command code, key, payload,
     * retry-count value and queued flag.
     */
    private void sendCommandQueued(int id, int cmd, byte[] len, int maxFlags, boolean ack) {
        queuePacket(BluetoothPacket.pendingCount, id, cmd, len, maxFlags, ack);
    }

    public void sendEmptyCommand32782() {
        byte[] cmd = new byte[]{};
        sendCommand(32782, 1, cmd);
    }

    public void requestCommand32805One() {
        sendCommand(32805, 1, null);
    }

    public void requestClear32781() {
        sendCommand(32781, 0, null);
    }

    /**
     * Announces a contact file with sendClockImage's header layout: length and CRC-16 big-endian,
     * kind byte 1, and the name phone_contact.hex (17 bytes, so a 27-byte header). It goes on
     * 32773 key 1, and the contact bytes themselves are not in this packet.
     */
    public void sendContactFile(byte[] data) {
        int length = data.length;
        int checksum = NumberUtils.crc16(data);
        String filename = "phone_contact.hex";
        byte[] nameBytes = filename.getBytes();

        byte[] header = new byte[10 + nameBytes.length];

        header[0] = (byte) ((length >> 24) & 0xFF);
        header[1] = (byte) ((length >> 16) & 0xFF);
        header[2] = (byte) ((length >> 8) & 0xFF);
        header[3] = (byte) (length & 0xFF);

        header[4] = (byte) ((checksum >> 8) & 0xFF);
        header[5] = (byte) (checksum & 0xFF);

        header[6] = 0;

        header[7] = (byte) (1 & 0xFF);

        header[8] = (byte) ((nameBytes.length >> 8) & 0xFF);
        header[9] = (byte) (nameBytes.length & 0xFF);

        System.arraycopy(nameBytes, 0, header, 10, nameBytes.length);

        sendCommand(32773, 1, header);
    }

    public void requestStatus0() {
        sendCommand(32771, 0, null);
    }

    /**
     * Always the queued-ack path, because async is passed as false; cmd and reqId fill the 4-byte
     * and 2-byte header fields.
     */
    public void sendFileChunk(int cmd, int reqId, boolean clearBuffer, byte[] data) {
        sendFramedWithOption(cmd, reqId, clearBuffer, data, false);
    }

    /**
     * The blob is sent whole as one packet on 32784 key 4.
     */
    public void sendFaceBlob(byte[] blob) {
        sendCommand(32784, 4, blob);
    }

    public void requestValue() {
        sendCommand(32783, 0, null);
    }

    public void requestStatus2() {
        sendCommand(32771, 2, null);
    }

    /**
     * first comes before second in the joined payload, on 32768 key 0.
     */
    public void sendEncryptedPair(byte[] first, byte[] second) {
        byte[] combined = NumberUtils.concat(first, second);
        sendCommand(32768, 0, combined);
    }

    /**
     * Layout: value as 2 bytes little-endian, then the length and bytes of payload2, then the
     * length and bytes of payload1, so the second argument goes first. Each length is a single
     * byte. Value 0x0102 with payload1 {9} and payload2 {7, 8} gives 02 01 02 07 08 01 09. The
     * packet goes on 32773 key 1.
     */
    public void sendTwoPayloads(int value, byte[] payload1, byte[] payload2) {
        int totalLength = 4 + payload1.length + payload2.length;
        byte[] data = new byte[totalLength];
        int index = 0;

        data[index++] = (byte) (value & 0xFF);
        data[index++] = (byte) ((value >> 8) & 0xFF);
        data[index++] = (byte) payload2.length;

        System.arraycopy(payload2, 0, data, index, payload2.length);
        index += payload2.length;
        data[index++] = (byte) payload1.length;

        System.arraycopy(payload1, 0, data, index, payload1.length);

        sendCommand(32773, 1, data);
    }

    /**
     * Maps the code from NumberUtils.getLanguage to the watch's language number and sends it with
     * 60 in the second byte and 0 in the third, on 0x8001 key 5. Codes not in the list fall back
     * to 1, or to 255 on watch type 10 with sub-type 2.
     */
    public void sendLanguage(Context context) {
        String lang = NumberUtils.getLanguage();
        String country = NumberUtils.getCountry();
        String displayCountry = Locale.getDefault().getDisplayCountry();
        int langId;

        switch (lang) {
            case "zh":
                langId = ("".equalsIgnoreCase(country)
                        ? !"".equals(displayCountry)
                        : !"".equalsIgnoreCase(country) && !"".equalsIgnoreCase(country) && !"".equalsIgnoreCase(country))
                        ? 0 : 14;
                break;
            case "en":
                langId = 1;
                break;
            case "ru":
                langId = 2;
                break;
            case "es":
                langId = 3;
                break;
            case "de":
                langId = 4;
                break;
            case "it":
                langId = 5;
                break;
            case "fr":
                langId = 6;
                break;
            case "pt":
                langId = 7;
                break;
            case "pl":
                langId = 8;
                break;
            case "nl":
                langId = 9;
                break;
            case "el":
                langId = 10;
                break;
            case "tr":
                langId = 11;
                break;
            case "ro":
                langId = 12;
                break;
            case "ja":
                langId = 13;
                break;
            // Hebrew maps to 15 under both he and iw, since Java's Locale has reported Hebrew as
            // iw.
            case "he":
            case "iw":
                langId = 15;
                break;
            case "da":
                langId = 16;
                break;
            case "sr":
                langId = 17;
                break;
            case "sv":
                langId = 18;
                break;
            case "cs":
                langId = 19;
                break;
            case "hu":
                langId = 21;
                break;
            case "sk":
                langId = 20;
                break;
            case "ar":
                langId = 22;
                break;
            case "bg":
                langId = 23;
                break;
            case "th":
                langId = 24;
                break;
            case "uk":
                langId = 25;
                break;
            case "fi":
                langId = 26;
                break;
            case "no":
                langId = 27;
                break;
            case "ko":
                langId = 28;
                break;
            case "in":
                langId = 29;
                break;
            case "vi":
                langId = 30;
                break;
            case "fa":
                langId = 31;
                break;
            case "az":
            case "bs":
                langId = 32;
                break;
            case "ms":
                langId = 33;
                break;
            case "uz":
                langId = 34;
                break;
            case "hi":
                langId = 35;
                break;
            case "my":
                langId = 36;
                break;
            case "sl":
                langId = 37;
                break;
            case "hr":
                langId = 38;
                break;
            case "lv":
                langId = 39;
                break;
            case "lt":
                langId = 40;
                break;
            case "et":
                langId = 41;
                break;
            case "tl":
                langId = 42;
                break;
            case "km":
                langId = 43;
                break;
            case "am":
                langId = 44;
                break;
            default:
                // The fallback depends on the connected watch's type and sub-type, not on the
                // language.
                if (WatchBleManager.getInstance().getWatchType() == 10 &&
                        WatchBleManager.getInstance().getWatchSubType() == 2) {
                    langId = 255;
                } else {
                    langId = 1;
                }
                break;
        }

        byte[] data = new byte[3];
        data[0] = (byte) langId;
        // The third byte is never set and stays 0.
        data[1] = 60;

        sendCommand(0x8001, 5, data);
    }

    /**
     * Inverted: false sends 1 and true sends 0, as one byte on 0xB003 key 3.
     */
    public void sendBoolFlag(boolean value) {
        int pos = !value ? 1 : 0;
        sendCommand(0xB003, 3, new byte[]{(byte) pos});
    }

    /**
     * A 15-byte block: the fixed bytes 0x66, 1, 0, 0, then id, type, metric, unit, timeFormat and
     * language as one byte each. Then come data as 2 bytes big-endian, region, and two zero bytes.
     * Data 0x0102 goes as 01 02. The block is sent on 0x8014 key 4.
     */
    public void sendDeviceSettings(int id, int type, int metric, int unit, int timeFormat, int language, int data, int region) {
        byte[] vibration = new byte[15];
        vibration[0] = (byte) 0x66;
        vibration[1] = 1;
        vibration[2] = 0;
        vibration[3] = 0;
        vibration[4] = (byte) id;
        vibration[5] = (byte) type;
        vibration[6] = (byte) metric;
        vibration[7] = (byte) unit;
        vibration[8] = (byte) timeFormat;
        vibration[9] = (byte) language;
        vibration[10] = (byte) ((data >> 8) & 0xFF);
        vibration[11] = (byte) (data & 0xFF);
        vibration[12] = (byte) region;
        sendCommand(0x8014, 4, vibration);
    }

    /**
     * Joins data and xqdata, encrypts the result with CipherUtils under the key parsed from hex,
     * and sends the encrypted block followed by the joined plain bytes, on 32768 key 2.
     */
    public void sendSendQueued(byte[] data, byte[] xqdata, String key) {
        byte[] newData = NumberUtils.concat(data, xqdata);
        byte[] encryptInfo = CipherUtils.encrypt(newData, ByteUtils.hexStringToBytes(key));
        sendCommand(32768, 2, NumberUtils.concat(encryptInfo, newData));
    }

    public void requestStatusQuery() {
        sendCommand(32768, 4, null);
    }

    /**
     * Seven bytes: first as one byte, second as 4 bytes and two as 2 bytes through NumberUtils, on
     * 32783 key 1.
     */
    public void sendValuesEx(int first, int second, int two) {
        byte[] payload = new byte[7];
        payload[0] = (byte) first;
        int offset = 1;
        offset = NumberUtils.putInt(payload, offset, second);
        NumberUtils.putShort(payload, offset, (short) two);
        sendCommand(32783, 1, payload);
    }

    public void requestQuery() {
        sendCommand(32804, 1, null);
    }

    public void requestStatus3() {
        sendCommand(32771, 3, null);
    }

    /**
     * type and id go as 4 bytes each. Then come the first string, cut to 64 bytes, behind its
     * length byte, and the second string whole behind a one-byte length, on 32794 key 2. A 70-byte
     * gif name sends 64 bytes with a length of 64.
     */
    public void sendStringPairWithIds(int type, int id, String gif, String file) {
        byte[] str1Bytes = gif.getBytes();
        byte[] str2Bytes = file.getBytes();
        int len1 = str1Bytes.length > 64 ? 64 : str1Bytes.length;
        int len2 = str2Bytes.length;

        byte[] payload = new byte[10 + len1 + len2];
        int index = 0;

        index = NumberUtils.putInt(payload, index, type);
        index = NumberUtils.putInt(payload, index, id);

        payload[index++] = (byte) len1;
        System.arraycopy(str1Bytes, 0, payload, index, len1);
        index += len1;

        payload[index++] = (byte) len2;
        System.arraycopy(str2Bytes, 0, payload, index, len2);

        sendCommand(32794, 2, payload);
    }

    public void requestQuery32774() {
        sendCommand(32774, 2, null);
    }

    /**
     * One length byte, then the default-charset text, on 32804 key 0.
     */
    public void sendPrefixedString(String text) {
        byte[] textBytes = text.getBytes();
        int length = textBytes.length;
        byte[] data = new byte[1 + textBytes.length];
        data[0] = (byte) length;
        System.arraycopy(textBytes, 0, data, 1, textBytes.length);
        sendCommand(32804, 0, data);
    }

    public void sendPayload(byte[] data) {
        sendCommand(32775, 0, data);
    }

    /*
     * The watch's app commands, ATK command 0x802B with the keys below. The tree names no code
     * for them: these are the codes this program's watch stand-in (stubs/com/cylalia/watch/
     * WatchPeer) speaks. The watch answers with the same command and key: install and uninstall
     * with (result, app id), result 1 meaning done; the state query with one byte per app id
     * (1 installed).
     */
    public static final int APP_COMMAND = 0x802B;
    public static final int APP_INSTALL = 1;
    public static final int APP_UNINSTALL = 2;
    public static final int APP_STATE_QUERY = 3;

    /** Installs the watch's built-in app of this type. */
    public void installApp(int type) {
        sendCommand(APP_COMMAND, APP_INSTALL, new byte[]{(byte) type});
    }

    public void uninstallApp(int type) {
        sendCommand(APP_COMMAND, APP_UNINSTALL, new byte[]{(byte) type});
    }

    /** Asks which of the watch's apps are installed. */
    public void queryInstallStates() {
        sendCommand(APP_COMMAND, APP_STATE_QUERY, null);
    }

    /*
     * The handshake before a firmware upgrade of type 11: ATK command 0x802C. The tree names no
     * code for it; 0x802C is this program's choice, unused by the other ATK commands. The watch answers with the same command: one byte, 0 ready, 1 battery too
     * low, any other value an error.
     */
    public static final int FIRMWARE_INIT_COMMAND = 0x802C;

    public void requestFirmwareInit() {
        sendCommand(FIRMWARE_INIT_COMMAND, 0, null);
    }

    /*
     * The watch's music commands, ATK command 0x802D with the keys below. The tree names no code
     * for them; 0x802D and the keys are this program's choice, unused by the other ATK commands.
     * Integers are little-endian. The watch answers with the same command:
     * MUSIC_TRANSFER with a 4-byte result (0 accepted), then when accepted the five 4-byte fields
     * of SendMusic (file flag, start address, end address, OTA type, function id);
     * MUSIC_LIST with one song of its list (the info block of MusicList.unPack), MUSIC_LIST_END
     * after the last.
     */
    public static final int MUSIC_COMMAND = 0x802D;
    public static final int MUSIC_TRANSFER = 1;
    public static final int MUSIC_REFRESH = 2;
    public static final int MUSIC_DELETE = 3;
    public static final int MUSIC_LIST = 4;
    public static final int MUSIC_LIST_END = 5;

    /** Announces a song for this slot of the watch, its info block and audio being length bytes. */
    public void requestMusicTransfer(int index, int length) {
        // NumberUtils.writeByte returns the next index, 1, where putInt then stores length. Index
        // 2 with length 1000 gives 02 followed by the 4 bytes of 1000.
        byte[] data = new byte[5];
        NumberUtils.putInt(data, NumberUtils.writeByte(data, 0, (byte) index), length);
        sendCommand(MUSIC_COMMAND, MUSIC_TRANSFER, data);
    }

    /** After a transfer: the watch takes in the new song and answers with its song list. */
    public void refreshMusicState() {
        sendCommand(MUSIC_COMMAND, MUSIC_REFRESH, null);
    }

    /**
     * The same 5-byte layout as requestMusicTransfer, with the song id in place of the length.
     */
    public void deleteMusic(int index, int id) {
        byte[] data = new byte[5];
        NumberUtils.putInt(data, NumberUtils.writeByte(data, 0, (byte) index), id);
        sendCommand(MUSIC_COMMAND, MUSIC_DELETE, data);
    }

    /*
     * The watch's offline map commands, ATK command 0x802E with the keys below. The tree names no
     * code for them; 0x802E and the keys are this program's choice. The watch answers with the
     * same command: MAP_LIST once per map it holds (the layout WatchMap.pack reads), MAP_CAPACITY
     * with its free space in KB (4 bytes, little-endian), MAP_DELETE with one byte (0 deleted).
     */
    public static final int MAP_COMMAND = 0x802E;
    public static final int MAP_LIST = 1;
    public static final int MAP_CAPACITY = 2;
    public static final int MAP_TRANSFER_DONE = 3;
    public static final int MAP_DELETE = 4;

    public void requestWatchMapList() {
        sendCommand(MAP_COMMAND, MAP_LIST, null);
    }

    public void requestRemainingCapacity() {
        sendCommand(MAP_COMMAND, MAP_CAPACITY, null);
    }

    /** The map's files are all on the watch: it may add the map to its list. */
    public void notifyMapTransferDone() {
        sendCommand(MAP_COMMAND, MAP_TRANSFER_DONE, null);
    }

    /** Deletes the map saved under this path on the watch. */
    public void deleteWatchMap(byte[] path) {
        sendCommand(MAP_COMMAND, MAP_DELETE, path);
    }

    /*
     * The Wi-Fi network the watch joins: ATK command 0x802F. The tree names no ATK code for it
     * (the L1 protocol's SYN_WIFI is another command set); 0x802F is this program's choice. The
     * value: the SSID's length and UTF-8 bytes, then the password's.
     */
    public static final int WIFI_COMMAND = 0x802F;

    /**
     * Each part is a one-byte UTF-8 length followed by its bytes. "home" and "pw1234" give 04, h o
     * m e, 06, p w 1 2 3 4, twelve bytes. The packet goes on key 0.
     */
    public void sendWifiInfo(String ssid, String password) {
        byte[] name = ssid.getBytes(StandardCharsets.UTF_8);
        byte[] pass = password.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[2 + name.length + pass.length];
        data[0] = (byte) name.length;
        System.arraycopy(name, 0, data, 1, name.length);
        data[1 + name.length] = (byte) pass.length;
        System.arraycopy(pass, 0, data, 2 + name.length, pass.length);
        sendCommand(WIFI_COMMAND, 0, data);
    }

    /*
     * Installs one of the store's watch faces by its id (type 10 watches fetch it themselves):
     * ATK command 0x8030, the id as 4 bytes, little-endian. The tree names no code for it; 0x8030
     * is this program's choice, unused by the other ATK commands. The watch answers with the same
     * command once the face is installed.
     */
    public static final int DIAL_COMMAND = 0x8030;

    /**
     * The id goes through NumberUtils.putInt at index 0 of a 4-byte array.
     */
    public void pushDial(int id) {
        byte[] data = new byte[4];
        NumberUtils.putInt(data, 0, id);
        sendCommand(DIAL_COMMAND, 0, data);
    }

    /** The applet market asks the same question: which applets the watch holds. */
    public void queryAppState() {
        queryInstallStates();
    }

    public void requestCommand32805() {
        sendCommand(32805, 0, null);
    }

    public void requestEmpty4() {
        sendCommand(36865, 4, null);
    }

    /**
     * Reads gps_sport_id from preferences (0 when unset) and sends it on 32772 key 20.
     */
    public void sendGpsSportId() {
        byte[] payload = new byte[4];
        long gpsSportId = (long) SPUtils.get(AppUtils.context, "gps_sport_id", 0L);
        NumberUtils.putLong(payload, 0, gpsSportId);
        LogUtils.trace("", "" + gpsSportId);
        sendCommand(32772, 20, payload);
    }

    public void requestInfo6() {
        sendCommand(32779, 6, null);
    }

    /**
     * Joins language and country with a hyphen, so "en" and "US" give the 5 bytes of "en-US". They
     * go on 0x8001 key 18 through the queued-ack chain.
     */
    public void sendLocaleInfo() {
        String lang = NumberUtils.getLanguage();
        String country = NumberUtils.getCountry();
        String locale = lang + "-" + country;
        sendCommandQueuedAck(0x8001, 18, locale.getBytes(), true);
    }

    /**
     * Layout: the real byte length, the string (or one zero byte when it is empty), then index as
     * 2 bytes through NumberUtils. "ab" with index 7 gives 2, a, b, then the index bytes. "" gives
     * 0, 0, then the index, so the index is never right after the length byte. The packet goes on
     * 0x8023 key 1.
     */
    public void sendStringWithIndex(String str, int index) {
        byte[] strBytes = str.getBytes();
        int strLen = strBytes.length;
        if (strLen == 0) {
            strLen = 1;
        }
        byte[] data = new byte[2 + 1 + strLen];
        int offset = 0;
        data[offset++] = (byte) strBytes.length;

        System.arraycopy(strBytes, 0, data, offset, strBytes.length);
        offset += strLen;

        NumberUtils.putShort(data, offset, (short) index);
        sendCommand(0x8023, 1, data);
    }

    /**
     * The 4 bytes from ByteUtils.intToBytes go on 32785 key 1; the location paths send their
     * distance here.
     */
    public void sendNumber(int value) {
        byte[] payload = ByteUtils.intToBytes(value);
        sendCommand(32785, 1, payload);
    }

    /**
     * The third byte is always 1, after the key and value bytes, on 32771 key 7.
     */
    public void sendPair7(int key, int value) {
        byte[] data = new byte[]{(byte) key, (byte) value, 1};
        sendCommand(32771, 7, data);
    }

    /**
     * Parse errors in the hex text are printed, and nothing is sent.
     */
    public void sendHexPayload(String hex) {
        try {
            byte[] payload = ByteUtils.hexStringToBytes(hex);
            sendCommand(32793, 1, payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendModeSwitch(boolean value) {
        sendCommand(0x8000, 5, new byte[]{});
    }

    /**
     * A leading 4, then year minus 2000, month (Calendar's 0-based month plus 1), day, hour,
     * minute and second of the local clock, on 32772 key 1. sendCurrentDate builds the same bytes
     * and uses key 4.
     */
    public void sendCurrentDateAlt() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        byte[] data = new byte[7];
        data[0] = 4;
        data[1] = (byte) (year - 2000);
        data[2] = (byte) month;
        data[3] = (byte) day;
        data[4] = (byte) hour;
        data[5] = (byte) minute;
        data[6] = (byte) second;
        sendCommand(32772, 1, data);
    }

    public void sendPayloadType2(byte[] data) {
        sendCommand(32769, 2, data);
    }

    public void requestCommand32774() {
        sendCommand(32774, 0, null);
    }

    /**
     * Same channel routing as sendSubDeviceValues, with one 4-byte value and key 4.
     */
    public void sendSubDeviceValue(BusCodeManager.ChannelType subDeviceType, int data) {
        byte[] params = new byte[4];
        NumberUtils.putInt(params, 0, data);
        sendCommandWithFlags(BusCodeManager.ChannelType.getCommandCode(subDeviceType), 4, params, BusCodeManager.ChannelType.getTypeCode(subDeviceType));
    }

    public void sendCurrentDate() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        byte[] data = new byte[7];
        data[0] = 4;
        data[1] = (byte) (year - 2000);
        data[2] = (byte) month;
        data[3] = (byte) day;
        data[4] = (byte) hour;
        data[5] = (byte) minute;
        data[6] = (byte) second;
        sendCommand(32772, 4, data);
    }

    /**
     * Key 2 on 32793 with no payload, through the queued-ack chain.
     */
    public void requestAck32793() {
        sendCommandQueuedAck(32793, 2, null, true);
    }

    public void sendCommand32795Three() {
        sendCommand(32795, 3, null);
    }

    /**
     * Both one-byte lengths come first, then both strings, on 32808 key 0. "ab" and "c" give 02 01
     * a b c.
     */
    public void sendStringPair32808(String str1, String str2) {
        byte[] bytes1 = str1.getBytes();
        byte[] bytes2 = str2.getBytes();
        byte[] payload = new byte[2 + bytes1.length + bytes2.length];
        int index = 0;
        payload[index++] = (byte) bytes1.length;
        payload[index++] = (byte) bytes2.length;

        System.arraycopy(bytes1, 0, payload, index, bytes1.length);
        index += bytes1.length;
        System.arraycopy(bytes2, 0, payload, index, bytes2.length);

        sendCommand(32808, 0, payload);
    }

    public void sendPayloadType6(byte[] data) {
        sendCommand(32769, 6, data);
    }

    public void sendSegment(byte[] data, int totalSize, int offset, boolean ble, int command, int maxSize) {
        // remaining is the whole data length, the second field of the request. The data itself is
        // not sent here, only its length and CRC-16. With offset 3 and 1000 bytes of data, the
        // request starts 03 E8 03 00 00, and then the CRC follows low byte first.
        int remaining = data.length;
        int checksum = NumberUtils.crc16(data);

        // The start request, with DeviceSyncManager.startChunkedSend's values in the order it
        // hands them on: the kind of file, its length and CRC-16, the number of packets, packets
        // per group and the group to start from (little-endian). The watch's start reply
        // (DeviceSyncManager.onPacketResponse) then asks for the packets.
        byte[] respMeta = java.nio.ByteBuffer.allocate(19).order(java.nio.ByteOrder.LITTLE_ENDIAN).put((byte) offset)
                .putInt(remaining).putShort((short) checksum).putInt(totalSize).putInt(command).putInt(maxSize).array();
        // The ble branch sends through BleTransmitter directly, so no sequence number from this
        // class is used. Both branches use command 32800 key 0.
        if (ble) {
            BleTransmitter.getInstance().send(32800, 0, respMeta);
        } else {
            sendCommand(32800, 0, respMeta);
        }
    }

    public void sendDeviceInfo(byte[] payload) {
        sendCommand(32769, 9, payload);
    }

    public void sendConfig(byte[] payload) {
        sendCommand(32768, 1, payload);
    }

    /**
     * Key 4 on 32770 with no payload, through the queued-ack chain.
     */
    public void requestSyncStop() {
        sendCommandQueuedAck(32770, 4, null, true);
    }

    public void sendClearOldRecords() {
        sendCommand(0x8016, 0, null);
    }

    /**
     * The same header as sendClockImage with kind byte 2 and the caller's file name, on 32789 key
     * 1. A 10-byte name gives a 20-byte header.
     */
    public void sendNamedFile(byte[] data, String filename) {
        int length = data.length;
        int checksum = NumberUtils.crc16(data);
        byte[] nameBytes = filename.getBytes();

        byte[] header = new byte[10 + nameBytes.length];

        header[0] = (byte) ((length >> 24) & 0xFF);
        header[1] = (byte) ((length >> 16) & 0xFF);
        header[2] = (byte) ((length >> 8) & 0xFF);
        header[3] = (byte) (length & 0xFF);

        header[4] = (byte) ((checksum >> 8) & 0xFF);
        header[5] = (byte) (checksum & 0xFF);

        header[6] = 0;

        header[7] = (byte) (2 & 0xFF);

        header[8] = (byte) ((nameBytes.length >> 8) & 0xFF);
        header[9] = (byte) (nameBytes.length & 0xFF);

        System.arraycopy(nameBytes, 0, header, 10, nameBytes.length);

        sendCommand(32789, 1, header);
    }

    public void sendTrainingFlag(boolean value) {
        // Byte 0 is 0; bytes 1 and 2 both carry the on/off flag.
        byte flag = (byte) (value ? 1 : 0);
        sendCommand(32769, 12, new byte[]{0, flag, flag});
    }

    // The ATK commands under the names the device screen calls them by (getAtkManager).

    public void unbindDevice() {
        // Key 3 on 32768 with no payload.
        requestCommand32768Three();
    }

    public void requestDeviceInfo() {
        requestCommand32770();
    }

    public void requestBattery() {
        // The battery request reuses requestDataSync, key 3 on 32770, through the queued-ack
        // chain.
        requestDataSync();
    }

    public void findDevice() {
        requestStatus0();
    }

    public void openCamera() {
        requestStatus3();
    }

    public void setRaiseToWake(boolean enabled) {
        sendTrainingFlag(enabled);
    }

    public void setDeviceName(String name) {
        // The name goes as default-charset bytes on 0x8001 key 17, through the queued-ack chain.
        sendStringAsBytes(name);
    }

    // The names the presenters call.

    public void disconnect() {
        sendDisconnectLink();
    }

    /** The bind answer of the server: bytes written to the watch as they are. */
    public void write(byte[] bytes) {
        // Raw bytes go straight to WatchBleManager.sendData, with no packet header and no sequence
        // number from this class.
        WatchBleManager.getInstance().sendData(bytes);
    }

    /** Tells the watch the server refused (true) or accepted (false) the binding (0x8000/5). */
    public void setBindLimited(boolean limited) {
        sendModeSwitch(limited);
    }

    /** Sends the unit settings after the user changed them. */
    public void sendMtuRequest(Context context) {
        sendUnitSettings(context);
    }

    // The reminder settings under the names the reminder screens call them by (0x8001 keys 6 to
    // 10, as the other generation's AtkSend sends them).

    public void setSedentaryReminder(byte[] data) {
        sendPayloadType6(data);
    }

    public void sendSitSettings(byte[] data) {
        sendPayloadType6(data);
    }

    public void setDrinkReminder(byte[] data) {
        sendPayloadType7(data);
    }

    public void sendWaterSettings(byte[] data) {
        sendPayloadType7(data);
    }

    public void setDisturbMode(byte[] data) {
        sendPayloadType8(data);
    }

    public void sendDisturbMode(byte[] data) {
        sendPayloadType8(data);
    }

    /** How the watch reminds (vibration, screen, both): key 9. */
    public void setReminderMode(byte[] data) {
        sendDeviceInfo(data);
    }

    public void sendAlarmMode(byte[] data) {
        sendDeviceInfo(data);
    }

    public void setHeartDetection(byte[] data) {
        sendPayloadType10(data);
    }

    public void sendHeartDetection(byte[] data) {
        sendPayloadType10(data);
    }

    /** Packet numbering starts over. */
    public void reset() {
        // 0x67 is also the field's starting value, so the next packet is numbered as it was on the
        // instance's first send.
        packetSequence = 0x67;
    }

    /** Opens (1) or closes (2) the watch's classic audio link. */
    public void setAudioBleConnect(boolean connect) {
        sendEnableFlag(connect);
    }

    public void sendPayloadType10(byte[] data) {
        sendCommand(32769, 10, data);
    }

    public void sendPayloadType7(byte[] data) {
        sendCommand(0x8001, 7, data);
    }

    public void sendPayload32774(byte[] data) {
        sendCommand(32774, 1, data);
    }

    /**
     * The file name is built from the CRC-16 in decimal: CRC 4660 gives photo_4660.res (14 bytes)
     * and a 24-byte header. Otherwise the header follows sendClockImage's layout with kind byte 1,
     * on 32792 key 1.
     */
    public void sendPhotoResource(byte[] data) {
        int length = data.length;
        int checksum = NumberUtils.crc16(data);
        String filename = "photo_" + checksum + ".res";
        byte[] nameBytes = filename.getBytes();

        byte[] header = new byte[10 + nameBytes.length];

        header[0] = (byte) ((length >> 24) & 0xFF);
        header[1] = (byte) ((length >> 16) & 0xFF);
        header[2] = (byte) ((length >> 8) & 0xFF);
        header[3] = (byte) (length & 0xFF);

        header[4] = (byte) ((checksum >> 8) & 0xFF);
        header[5] = (byte) (checksum & 0xFF);

        header[6] = 0;

        header[7] = (byte) (1 & 0xFF);

        header[8] = (byte) ((nameBytes.length >> 8) & 0xFF);
        header[9] = (byte) (nameBytes.length & 0xFF);

        System.arraycopy(nameBytes, 0, header, 10, nameBytes.length);

        sendCommand(32792, 1, header);
    }

    /**
     * One type byte, then value as 4 bytes through NumberUtils at index 1, on 32783 key 3.
     */
    public void sendPairValue(int type, int value) {
        byte[] data = new byte[5];
        data[0] = (byte) type;
        NumberUtils.putInt(data, 1, value);
        sendCommand(32783, 3, data);
    }

    /**
     * The two strings have no length bytes. A single zero byte separates them, which comes from
     * Java zero-filling the new array. "ab" and "c" give a b 00 c. Null strings count as empty, so
     * two nulls send one zero byte, on 0x8001 key 19 through the queued-ack chain.
     */
    public void sendStringPair(String str1, String str2) {
        if (str1 == null) {
            str1 = "";
        }
        if (str2 == null) {
            str2 = "";
        }

        byte[] bytes1 = str1.getBytes();
        byte[] bytes2 = str2.getBytes();

        byte[] payload = new byte[bytes1.length + bytes2.length + 1];

        System.arraycopy(bytes1, 0, payload, 0, bytes1.length);

        System.arraycopy(bytes2, 0, payload, bytes1.length + 1, bytes2.length);

        sendCommandQueuedAck(32769, 19, payload, true);
    }

    public void sendStringAsBytes(String str) {
        sendCommandQueuedAck(32769, 17, str.getBytes(), true);
    }

    /**
     * The data is passed as given, with key 2 and the channel type code as the retry-count value.
     */
    public void sendSubDeviceData(BusCodeManager.ChannelType subDeviceType, byte[] data) {
        sendCommandWithFlags(BusCodeManager.ChannelType.getCommandCode(subDeviceType), 2, data, BusCodeManager.ChannelType.getTypeCode(subDeviceType));
    }

    /**
     * Does nothing unless the device adapter data enables the menstrual assistant and a most
     * recent start date is stored. Watch type 10 with sub-type 2 gets the full record on 0x8001
     * key 23; any other watch gets only a phase byte from NumberUtils.calculatePhase on key 14.
     */
    public void sendMenstrualData(Context context) {
        // 检查adapter中的女性生理周期数据开关
        DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
        if (adapterData == null || !adapterData.isMenstrualAssistant()) {
            return;
        }
        
        // 从SharedPreferences获取必需数据
        String recentDate = (String) SPUtils.get(context, "menstrual_recent_day", "");
        if (recentDate == null || recentDate.isEmpty()) {
            return;
        }
        
        // 从SharedPreferences获取其他数据
        int recentEndingDay = (int) SPUtils.get(context, "menstrual_period_duration", 5);
        int cyclePeriod = (int) SPUtils.get(context, "menstrual_interval_duration", 28);
        List<String> recordedDates = SPUtils.getList(context, "menstrual_history", new ArrayList<String>());
        
        // 获取当前日期
        String currentDate = DateUtils.formatDate(new Date());
        
        // 检查手表类型是否为10且子类型为2
        boolean isType10SubType2 = WatchBleManager.getInstance().getWatchType() == 10 && WatchBleManager.getInstance().getWatchSubType() == 2;
        
        if (isType10SubType2) {
            // The record is 7 bytes plus 3 for each stored history date, so two dates give 13
            // bytes. Dates are split on "-" as year, month, day, and years are sent minus 2000.
            try {
                // 解析最近一次经期时间
                String[] recentDateParts = recentDate.split("-");
                // A malformed date makes parseInt or the index throw; the catch below then drops
                // the whole packet.
                int year = Integer.parseInt(recentDateParts[0]) - 2000; // 年份减去2000
                int month = Integer.parseInt(recentDateParts[1]);
                int day = Integer.parseInt(recentDateParts[2]);
                
                // 记录经期历史长度
                int recordedCount = recordedDates.size();
                
                // 创建符合协议的数据包
                // 数据格式：年份(1字节)-月份(1字节)-日期(1字节)-最近经期持续天数(1字节)-周期(1字节)-记录的经期历史个数(2字节)-历史经期记录(3字节/条)
                byte[] data = new byte[7 + recordedCount * 3];
                
                // 填充最近一次经期时间
                data[0] = (byte) year;
                data[1] = (byte) month;
                data[2] = (byte) day;
                
                // 填充最近经期持续天数和周期
                data[3] = (byte) recentEndingDay;
                data[4] = (byte) cyclePeriod;
                
                // 填充记录的经期历史个数
                data[5] = (byte) (recordedCount & 0xFF);
                data[6] = (byte) ((recordedCount << 8) & 0xFF);
                
                // 填充历史经期记录
                for (int i = 0; i < recordedDates.size(); i++) {
                    // History entries keep the order of the stored list, 3 bytes each from index
                    // 7.
                    String dateStr = recordedDates.get(i);
                    String[] dateParts = dateStr.split("-");
                    int histYear = Integer.parseInt(dateParts[0]) - 2000;
                    int histMonth = Integer.parseInt(dateParts[1]);
                    int histDay = Integer.parseInt(dateParts[2]);
                    
                    // 按顺序添加：年份、月份、日期
                    int offset = 7 + i * 3;
                    data[offset] = (byte) histYear;      // 年份
                    data[offset + 1] = (byte) histMonth;  // 月份
                    data[offset + 2] = (byte) histDay;    // 日期
                }
                
                // 发送命令23的数据包
                sendCommand(0x8001, 23, data);
            } catch (Exception e) {
                // Errors here are swallowed, and nothing is sent.
                new StringBuilder().append("经期数据异常:").append(e.getMessage());
            }
        } else {
            // A phase of 0 is sent as 1. Any other phase goes as it is, cut to one byte.
            int phase = NumberUtils.calculatePhase(recordedDates, recentDate, currentDate, cyclePeriod, recentEndingDay);
            byte cycleType = (byte) (phase == 0 ? 1 : phase);
            sendCommand(0x8001, 14, new byte[]{cycleType});
        }
    }

    /**
     * The packet is the UV byte, then the first two bytes of each array, on 0x8001 key 15; later
     * bytes of pressure and altitude are not sent.
     */
    private void sendWeatherExtras(byte uvIndex, byte[] pressure, byte[] altitude) {
        sendCommand(32769, 15, new byte[]{uvIndex, pressure[0], pressure[1], altitude[0], altitude[1]});
    }

    /**
     * Sends forecast days from index 1 onward as min, max and icon triples on 0x8001 key 16
     * through the queued-ack chain; index 0 is skipped. Watch type 10 needs at least 7 days and
     * sends days 1 to 6 in 18 bytes. Other watches need at least 5 and send days 1 to 4 in 12
     * bytes. A shorter list sends nothing.
     */
    private void sendDailyForecast(List<HeWeatherBean.HeWeatherDetail> dailyList) {
        int watchType = WatchBleManager.getInstance().getWatchType();
        int index = 0;
        if (watchType == 10) {
            byte[] payload = new byte[18];
            if (dailyList == null || dailyList.size() < 7) {
                return;
            }
            for (int day = 1; day < 7; day++) {
                HeWeatherBean.HeWeatherDetail detail = dailyList.get(day);
                double minTemp = detail.getTempMin();
                double maxTemp = detail.getTempMax();
                int icon = detail.getIcon();
                // Temperatures are truncated toward zero, through int, before the cast to byte:
                // 18.9 becomes 18.
                payload[index] = (byte) (int) minTemp;
                payload[index + 1] = (byte) (int) maxTemp;
                payload[index + 2] = (byte) icon;
                index += 3;
            }
            sendCommandQueuedAck(32769, 16, payload, true);
        } else {
            byte[] payload = new byte[12];
            if (dailyList != null && dailyList.size() >= 5) {
                for (int day = 1; day < 5; day++) {
                    HeWeatherBean.HeWeatherDetail detail = dailyList.get(day);
                    double minTemp = detail.getTempMin();
                    double maxTemp = detail.getTempMax();
                    int icon = detail.getIcon();
                    payload[index] = (byte) (int) minTemp;
                    payload[index + 1] = (byte) (int) maxTemp;
                    payload[index + 2] = (byte) icon;
                    index += 3;
                }
                sendCommandQueuedAck(32769, 16, payload, true);
            }
        }
    }

    public void requestCommand32768Three() {
        sendCommand(32768, 3, null);
    }

    /**
     * Each flag is sent inverted: a stored true (also the default when unset) sends 0, and false
     * sends 1. Metric goes first, then temperature, on 0x8001 key 0.
     */
    public void sendUnitSettings(Context context) {
        Boolean defaultValue = Boolean.TRUE;
        sendCommand(32769, 0, new byte[]{
                (byte) (!(Boolean) SPUtils.get(context, "metric", defaultValue) ? 1 : 0),
                (byte) (!(Boolean) SPUtils.get(context, "temperature", defaultValue) ? 1 : 0)});
    }

    /**
     * Sends end - 16 and end, where end is offset + length. Offset 100 with length 40 gives 124
     * then 140, on key 2 of the caller's command.
     */
    public void sendRangeRequestEnd(int cmd, int offset, int length) {
        byte[] payload = new byte[8];
        int end = offset + length;
        int next = NumberUtils.putInt(payload, 0, end - 16);
        NumberUtils.putInt(payload, next, end);
        sendCommand(cmd, 2, payload);
    }

    /**
     * Builds 17 bytes plus the UTF-16 name and sends them on 0x8001 key 4. The birth string must
     * split into at least three numeric parts on "-", or parsing throws to the caller.
     */
    public void sendUserInfo(boolean isMale, int age, int height, int weight, int stepGoal) {
        String[] birthParts = UserOperationManager.get().getBirth().split("-");
        int birthYear = Integer.parseInt(birthParts[0]);
        int birthMonth = Integer.parseInt(birthParts[1]);
        int birthDay = Integer.parseInt(birthParts[2]);
        int uid = UserOperationManager.get().getUid();
        byte[] info = new byte[17];
        // Sex, age, height and weight take one byte each, so only values 0 to 255 arrive
        // unchanged.
        info[0] = (byte) (isMale ? 1 : 0);
        info[1] = (byte) age;
        info[2] = (byte) height;
        info[3] = (byte) weight;
        // Step goal, birth year and uid are little-endian: a step goal of 5000 goes as 88 13 00
        // 00, and birth year 1990 as C6 07.
        info[4] = (byte) (stepGoal & 0xFF);
        info[5] = (byte) (stepGoal >> 8);
        info[6] = (byte) (stepGoal >> 16);
        info[7] = (byte) (stepGoal >> 24);
        info[8] = (byte) (birthYear & 0xFF);
        info[9] = (byte) (birthYear >> 8);
        info[10] = (byte) birthMonth;
        info[11] = (byte) birthDay;
        info[12] = (byte) (uid & 0xFF);
        info[13] = (byte) (uid >> 8);
        info[14] = (byte) (uid >> 16);
        info[15] = (byte) (uid >> 24);
        String name = UserOperationManager.get().getName();
        // An empty or null name is replaced by the app's nick-name string resource.
        if (TextUtils.isEmpty(name)) {
            name = AppUtils.context.getString(StringResourceIds.string_nick_name);
        }
        String charset = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
                ? "UnicodeLittleUnmarked"
                : "Unicode";
        try {
            byte[] nameBytes = name.getBytes(charset);
            // The name length counts UTF-16 bytes, so a 3-character name gives 6 on a newer
            // device, and the payload is 23 bytes.
            info[16] = (byte) nameBytes.length;
            byte[] payload = new byte[nameBytes.length + 17];
            System.arraycopy(info, 0, payload, 0, 17);
            System.arraycopy(nameBytes, 0, payload, 17, nameBytes.length);
            sendCommand(32769, 4, payload);
        } catch (UnsupportedEncodingException e) {
            // If the charset is refused, the 17 bytes go alone with a name length of 0.
            info[16] = 0;
            sendCommand(32769, 4, info);
        }
    }

    public void requestCommand32770Two() {
        sendCommand(32770, 2, null);
    }

    public void requestCommand32770() {
        sendCommand(32770, 0, null);
    }

    public void sendChecksum(byte[] data) {
        int checksum = NumberUtils.crc16(data);
        byte[] params = new byte[2];
        NumberUtils.putShort(params, 0, (short) checksum);
        sendCommand(32803, 0, params);
    }

    public void sendWeather(Context context) {
        sendWeatherData(context);
    }

    /** The 12-hour forecast travels in the weather payload (bytes 41 to 124) of sendDetailedWeatherData. */
    public void sendHourlyWeather(Context context) {
        sendDetailedWeatherData(context);
    }

    /**
     * Needs adapter data with weather forecast enabled and a stored weather_info JSON that Gson
     * can read with both min and max temperatures. Otherwise it logs the reason and returns. When
     * it succeeds, three packets go out in order: extras on key 15, the header on key 13, then the
     * forecast on key 16.
     */
    public void sendWeatherData(Context context) {
        DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
        if (adapterData == null) {
            LogUtils.record(WatchCommandSender2.class.getSimpleName(), "sendWeatherData adapter is null");
            return;
        }
        if (!adapterData.isWeatherForecast()) {
            LogUtils.record(WatchCommandSender2.class.getSimpleName(), "sendWeatherData adapter weather is false");
            return;
        }
        String weatherInfo = (String) SPUtils.get(context, "weather_info", "");
        if (TextUtils.isEmpty(weatherInfo)) {
            LogUtils.record(WatchCommandSender2.class.getSimpleName(), "sendWeatherData weatherInfo is null");
            return;
        }
        HeWeatherBean weatherBean = new Gson().fromJson(weatherInfo, HeWeatherBean.class);
        if (weatherBean == null) {
            LogUtils.record(WatchCommandSender2.class.getSimpleName(), "sendWeatherData weatherBean is null");
            return;
        }
        if (weatherBean.getTempMin() == null || weatherBean.getTempMax() == null) {
            LogUtils.record(WatchCommandSender2.class.getSimpleName(), "sendWeatherData weatherBean tempMin or tempMax is null");
            return;
        }
        // These parses sit outside any try, so a missing or non-numeric field throws to the caller
        // before any packet is sent.
        double minTemp = Double.parseDouble(weatherBean.getTempMin());
        double maxTemp = Double.parseDouble(weatherBean.getTempMax());
        double currentTemp = Double.parseDouble(weatherBean.getTemp());
        int weatherIcon = Integer.parseInt(weatherBean.getIcon());
        int uvIndex = Integer.parseInt(weatherBean.getUvIndex());
        // Pressure is multiplied by 10 before encoding: "1013" becomes 10130.
        int pressure = Integer.parseInt(weatherBean.getPressure()) * 10;
        int altitude = Integer.parseInt(weatherBean.getAltitude());
        String sunrise = weatherBean.getSunrise();
        int sunriseHour;
        int sunriseMin;
        // Sunrise and sunset split on ":" into hour and minute. A missing value or one without a
        // colon sends 0 and 0.
        if (!TextUtils.isEmpty(sunrise) && sunrise.contains(":")) {
            String[] parts = sunrise.split(":");
            sunriseHour = Integer.parseInt(parts[0]);
            sunriseMin = Integer.parseInt(parts[1]);
        } else {
            sunriseHour = 0;
            sunriseMin = 0;
        }
        String sunset = weatherBean.getSunset();
        int sunsetHour;
        int sunsetMin;
        if (!TextUtils.isEmpty(sunset) && sunset.contains(":")) {
            String[] parts = sunset.split(":");
            sunsetHour = Integer.parseInt(parts[0]);
            sunsetMin = Integer.parseInt(parts[1]);
        } else {
            sunsetHour = 0;
            sunsetMin = 0;
        }
        String humidityStr = weatherBean.getHumidity();
        // Humidity is 0 when empty; otherwise it must parse as an integer.
        int humidity = !TextUtils.isEmpty(humidityStr) ? Integer.parseInt(humidityStr) : 0;
        sendWeatherExtras((byte) uvIndex, ByteUtils.intToBytes(pressure), ByteUtils.intToBytes(altitude));
        LogUtils.record(WatchCommandSender2.class.getSimpleName(), "sendWeatherData:" + weatherInfo);
        sendWeatherHeader(minTemp, maxTemp, currentTemp, weatherIcon, sunriseHour, sunriseMin, sunsetHour, sunsetMin, humidity);
        sendDailyForecast(weatherBean.getDaily());
    }

    /**
     * Same checks as sendWeatherData, then one 126-byte block plus the city name on 0x8001 key 22,
     * through the queued-ack chain. Bytes 0..12 hold current conditions. The daily and hourly
     * lists fill fixed ranges, and index 125 holds the city name's byte length.
     */
    public void sendDetailedWeatherData(Context context) {
        DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
        if (adapterData == null) {
            LogUtils.record(WatchCommandSender2.class.getSimpleName(), "sendWeatherData adapter is null");
            return;
        }
        if (!adapterData.isWeatherForecast()) {
            LogUtils.record(WatchCommandSender2.class.getSimpleName(), "sendWeatherData adapter weather is false");
            return;
        }
        String weatherInfo = (String) SPUtils.get(context, "weather_info", "");
        if (TextUtils.isEmpty(weatherInfo)) {
            LogUtils.record(WatchCommandSender2.class.getSimpleName(), "sendWeatherData weatherInfo is null");
            return;
        }
        HeWeatherBean weatherBean = new Gson().fromJson(weatherInfo, HeWeatherBean.class);
        if (weatherBean == null) {
            LogUtils.record(WatchCommandSender2.class.getSimpleName(), "sendWeatherData weatherBean is null");
            return;
        }
        if (weatherBean.getTempMin() == null || weatherBean.getTempMax() == null) {
            LogUtils.record(WatchCommandSender2.class.getSimpleName(), "sendWeatherData weatherBean tempMin or tempMax is null");
            return;
        }
        try {
            new StringBuilder().append("weatherBean:").append(weatherBean);
            double currentTemp = Double.parseDouble(weatherBean.getTemp());
            double minTemp = Double.parseDouble(weatherBean.getTempMin());
            double maxTemp = Double.parseDouble(weatherBean.getTempMax());
            double feelsLike = Double.parseDouble(weatherBean.getFeelsLike());
            double dewPoint = Double.parseDouble(weatherBean.getDew());
            int pop = weatherBean.getPop();
            double windDir = Double.parseDouble(weatherBean.getWindDir());
            double windSpeed = Double.parseDouble(weatherBean.getWindSpeed());
            double uvIndex = Double.parseDouble(weatherBean.getUvIndex());
            int visibility = Integer.parseInt(weatherBean.getVis());
            int humidity = Integer.parseInt(weatherBean.getHumidity());
            int aqi = !TextUtils.isEmpty(weatherBean.getAqi()) ? Integer.parseInt(weatherBean.getAqi()) : 0;
            List<HeWeatherBean.HeWeatherDetail> daily = weatherBean.getDaily();
            List<HeWeatherBean.HeWeatherHourDetail> hourly = weatherBean.getHour();
            // Array slots for days or hours missing from a shorter list stay 0.
            byte[] payload = new byte[126];
            // Byte 0 is the value of getText cast to a byte, not text.
            payload[0] = (byte) weatherBean.getText();
            payload[1] = (byte) (int) currentTemp;
            payload[2] = (byte) (int) minTemp;
            payload[3] = (byte) (int) maxTemp;
            payload[4] = (byte) (int) feelsLike;
            payload[5] = (byte) (int) dewPoint;
            payload[6] = (byte) pop;
            payload[7] = (byte) (int) windDir;
            payload[8] = (byte) (int) windSpeed;
            payload[9] = (byte) (int) uvIndex;
            payload[10] = (byte) visibility;
            payload[11] = (byte) humidity;
            payload[12] = (byte) aqi;
            // Seven daily entries starting at index 0 fill text 13..19, min 20..26, max 27..33 and
            // precipitation 34..40, unlike sendDailyForecast, which skips index 0.
            for (int i = 0; i < 7; i++) {
                if (daily.size() > i) {
                    payload[i + 13] = (byte) daily.get(i).getText();
                }
            }
            for (int i = 0; i < 7; i++) {
                if (daily.size() > i) {
                    payload[i + 20] = (byte) daily.get(i).getTempMin();
                }
            }
            for (int i = 0; i < 7; i++) {
                if (daily.size() > i) {
                    payload[i + 27] = (byte) daily.get(i).getTempMax();
                }
            }
            for (int i = 0; i < 7; i++) {
                if (daily.size() > i) {
                    payload[i + 34] = (byte) daily.get(i).getPop();
                }
            }
            // Twelve hourly entries fill text 41..52, temperature 53..64, precipitation 65..76,
            // wind 77..88, UV 89..100, visibility 101..112 and humidity 113..124.
            for (int i = 0; i < 12; i++) {
                if (hourly.size() > i) {
                    payload[i + 41] = (byte) hourly.get(i).getText();
                }
            }
            for (int i = 0; i < 12; i++) {
                if (hourly.size() > i) {
                    payload[i + 53] = (byte) (int) Double.parseDouble(hourly.get(i).getTemp());
                }
            }
            for (int i = 0; i < 12; i++) {
                if (hourly.size() > i) {
                    payload[i + 65] = (byte) (int) Double.parseDouble(hourly.get(i).getPop());
                }
            }
            for (int i = 0; i < 12; i++) {
                if (hourly.size() > i) {
                    // Wind speed is divided by 3.6 before truncation: 36 becomes 10 and 20 becomes
                    // 5.
                    payload[i + 77] = (byte) (int) (Double.parseDouble(hourly.get(i).getWindSpeed()) / 3.6f);
                }
            }
            for (int i = 0; i < 12; i++) {
                if (hourly.size() > i) {
                    payload[i + 89] = (byte) (int) Double.parseDouble(hourly.get(i).getUvIndex());
                }
            }
            for (int i = 0; i < 12; i++) {
                if (hourly.size() > i) {
                    payload[i + 101] = (byte) (int) Double.parseDouble(hourly.get(i).getVis());
                }
            }
            for (int i = 0; i < 12; i++) {
                if (hourly.size() > i) {
                    payload[i + 113] = (byte) (int) Double.parseDouble(hourly.get(i).getHumidity());
                }
            }
            // City name from the city preference (Beijing when unset), in the same UTF-16 choice
            // as the other name fields.
            String cityName = (String) SPUtils.get(AppUtils.context, "city", "Beijing");
            String charset = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
                    ? "UnicodeLittleUnmarked"
                    : "Unicode";
            try {
                byte[] cityNameBytes = cityName.getBytes(charset);
                payload[125] = (byte) cityNameBytes.length;
                byte[] newPayload = new byte[cityNameBytes.length + 126];
                System.arraycopy(payload, 0, newPayload, 0, 126);
                System.arraycopy(cityNameBytes, 0, newPayload, 126, cityNameBytes.length);
                sendCommandQueuedAck(32769, 22, newPayload, true);
            } catch (UnsupportedEncodingException e) {
                // If the charset is refused, the 126 bytes go alone with a name length of 0.
                payload[125] = 0;
                sendCommandQueuedAck(32769, 22, payload, true);
            }
        } catch (Exception e) {
            // Any parse error or missing list ends the method here, with nothing sent.
            new StringBuilder().append("天气对象异常：").append(e.getMessage());
        }
    }

    public void sendPayloadType8(byte[] data) {
        sendCommand(32769, 8, data);
    }

    /**
     * Both one-byte lengths come first, then both strings, on 32810 key 0.
     */
    public void sendStringPair32810(String str1, String str2) {
        byte[] bytes1 = str1.getBytes();
        byte[] bytes2 = str2.getBytes();
        byte[] payload = new byte[bytes1.length + 2 + bytes2.length];
        payload[0] = (byte) bytes1.length;
        payload[1] = (byte) bytes2.length;
        System.arraycopy(bytes1, 0, payload, 2, bytes1.length);
        System.arraycopy(bytes2, 0, payload, bytes1.length + 2, bytes2.length);
        sendCommand(32810, 0, payload);
    }

    /**
     * Each string sits right behind its own length byte, on 32796 key 1. "ab" and "c" give 02 a b
     * 01 c.
     */
    public void sendPrefixedStringPair(String str1, String str2) {
        byte[] bytes1 = str1.getBytes();
        byte[] bytes2 = str2.getBytes();
        byte[] payload = new byte[bytes1.length + 2 + bytes2.length];
        payload[0] = (byte) bytes1.length;
        System.arraycopy(bytes1, 0, payload, 1, bytes1.length);
        payload[bytes1.length + 1] = (byte) bytes2.length;
        System.arraycopy(bytes2, 0, payload, bytes1.length + 2, bytes2.length);
        sendCommand(32796, 1, payload);
    }

    public void requestCommand32771Ack() {
        sendCommandQueuedAck(32771, 17, null, true);
    }

    /**
     * Same layout as sendStringPair32810, both lengths first, on 32795 key 0.
     */
    public void sendStringPair32795(String str1, String str2) {
        byte[] bytes1 = str1.getBytes();
        byte[] bytes2 = str2.getBytes();
        byte[] payload = new byte[bytes1.length + 2 + bytes2.length];
        payload[0] = (byte) bytes1.length;
        payload[1] = (byte) bytes2.length;
        System.arraycopy(bytes1, 0, payload, 2, bytes1.length);
        System.arraycopy(bytes2, 0, payload, bytes1.length + 2, bytes2.length);
        sendCommand(32795, 0, payload);
    }

    public void requestCommand32805Ack() {
        sendCommandQueuedAck(32805, 6, null, true);
    }

    /**
     * One 16-bit value through NumberUtils on 0x8001 key 25, through the queued-ack chain.
     */
    public void sendShortSetting(int value) {
        byte[] payload = new byte[2];
        NumberUtils.putShort(payload, 0, (short) value);
        sendCommandQueuedAck(32769, 25, payload, true);
    }

    /**
     * Two single bytes, then value as 4 bytes at index 2, on 32783 key 2.
     */
    public void sendValues32783(int first, int second, int value) {
        byte[] payload = new byte[6];
        payload[0] = (byte) first;
        payload[1] = (byte) second;
        NumberUtils.putInt(payload, 2, value);
        sendCommand(32783, 2, payload);
    }

    /**
     * A 52-byte record written with ByteUtils.writeInt and writeShort, each returning the next
     * offset, and sent on 32784 key 5. It holds the 0x55AA55AA marker and six more 4-byte fields:
     * date, time, calories × 1000, speed × 1000, steps and distance, truncated. Ten 2-byte fields
     * and two icon fields follow.
     */
    public void sendSportRecord(SportDetailData data, int avgHeartRate, int maxHeartRate) {
        byte[] record = new byte[52];
        Calendar cal = Calendar.getInstance();
        // getSportTimes is taken as seconds and multiplied by 1000 for Calendar, which works in
        // the phone's local zone.
        cal.setTimeInMillis(data.getSportTimes() * 1000L);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        // The date packs the two-digit year, the month and the day into bits 16..23, 8..15 and
        // 0..7; month % 13 leaves 1..12 unchanged. The time packs hour, minute and second the same
        // way, so 14:05:09 gives 0x0E0509 (918793).
        int date = (year % 100 << 16) + (month % 13 << 8) + (day & 0xFF);
        int time = ((hour & 0xFF) << 16) + ((minute & 0xFF) << 8) + (second & 0xFF);
        int offset = 0;
        // header magic
        offset = ByteUtils.writeInt(record, offset, 0x55AA55AA);
        offset = ByteUtils.writeInt(record, offset, date);
        offset = ByteUtils.writeInt(record, offset, time);
        // Calories and speed are scaled by 1000 and truncated: 12.3456 becomes 12345.
        offset = ByteUtils.writeInt(record, offset, (int) (data.getCalorie() * 1000.0));
        offset = ByteUtils.writeInt(record, offset, (int) (data.getSpeed() * 1000.0));
        offset = ByteUtils.writeInt(record, offset, data.getStepNumber());
        offset = ByteUtils.writeInt(record, offset, (int) data.getDistance());
        offset = ByteUtils.writeShort(record, offset, data.getSportType());
        offset = ByteUtils.writeShort(record, offset, data.getStride());
        offset = ByteUtils.writeShort(record, offset, data.getDuration());
        offset = ByteUtils.writeShort(record, offset, data.getPace());
        offset = ByteUtils.writeShort(record, offset, data.getCadence());
        offset = ByteUtils.writeShort(record, offset, avgHeartRate);
        offset = ByteUtils.writeShort(record, offset, maxHeartRate);
        offset = ByteUtils.writeShort(record, offset, data.getMinStride());
        offset = ByteUtils.writeShort(record, offset, data.getPace());
        offset = ByteUtils.writeShort(record, offset, data.getMaxStride());
        // The lookup is keyed by the sport type as a decimal string and must find an entry. A
        // first value of -1 means no mapping, and 255 is written in both icon fields.
        Pair<Integer, Integer> sportIconMap = SportTypeMap.map.get(String.valueOf(data.getSportType()));
        if (sportIconMap.first != -1) {
            offset = ByteUtils.writeShort(record, offset, sportIconMap.first);
            ByteUtils.writeShort(record, offset, sportIconMap.second);
        } else {
            offset = ByteUtils.writeShort(record, offset, 255);
            ByteUtils.writeShort(record, offset, 255);
        }
        sendCommand(32784, 5, record);
    }
}
