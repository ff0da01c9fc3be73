/*
 * Moves byte payloads between the phone and a watch over two logical channels, IOT and BUS_CODE,
 * and keeps each channel's buffer, offset and chunk length in the maps below. Sending starts with
 * sendData announcing a length. Each key 0 or 2 packet that onReceived routes then pushes one
 * chunk of up to 212 bytes, and a final length message ends the send. Receiving is paced by the
 * watch: key 1 gives the total length, requestNextRead asks for chunks, key 3 packets fill them
 * in, and key 4 hands the bytes to handleReceivedData. IOT replies are parsed as JSON credentials,
 * while BUS_CODE bytes are uploaded raw.
 */
package com.cylalia.lib_core.common;

import android.content.Context;
import android.util.Base64;

import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.IotManager;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;

import app.bluetooth.WatchBleManager;
import app.bluetooth.WatchCommandSender2;

import bluetooth.BluetoothPacket;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务码认证。
 */
public class BusCodeManager {
    /**
     * Names the two channels; the static helpers below compare against BUS_CODE, so anything that
     * is not BUS_CODE gets the IOT values.
     */
    public enum ChannelType {
        BUS_CODE(1), IOT(2);

        int code;

        ChannelType(int code) {
            this.code = code;
        }

        /**
         * Gives the packet command for a channel; onReceived inverts it, treating 0xB001 as IOT
         * and every other command as BUS_CODE.
         */
        public static int getCommandCode(ChannelType type) {
            if (type == BUS_CODE) {
                return 0xB000;
            } else {
                return 0xB001;
            }
        }

        /**
         * Returns the same numbers stored in code, 1 for BUS_CODE and 2 otherwise.
         */
        public static int getTypeCode(ChannelType type) {
            if (type == BUS_CODE) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    public static final String TAG = "d";
    private static volatile BusCodeManager instance;
    /**
     * Largest chunk in either direction; a chunk spans offsets offset to offset+211, so a 500-byte
     * buffer moves as 212, 212 and 76 bytes.
     */
    private final int packetSize = 212;

    /**
     * Per-channel payloads; an entry stays null until sendData or a read request fills it.
     */
    private final Map<ChannelType, byte[]> writeBuffers = new HashMap<>(2);
    private final Map<ChannelType, byte[]> readBuffers = new HashMap<>(2);

    /**
     * Starts at 0 for both channels so the unboxing get() calls never meet a missing entry;
     * writeNextChunk moves it past each chunk it sends.
     */
    private final Map<ChannelType, Integer> writeOffsets = new HashMap<ChannelType, Integer>(2) {{
        put(ChannelType.BUS_CODE, 0);
        put(ChannelType.IOT, 0);
    }};

    /**
     * Next index in the read buffer; appendReadData advances it by packetSize per chunk and
     * completeRead sets it back to 0.
     */
    private final Map<ChannelType, Integer> readOffsets = new HashMap<ChannelType, Integer>(2) {{
        put(ChannelType.BUS_CODE, 0);
        put(ChannelType.IOT, 0);
    }};

    /**
     * Size of the chunk last requested from the watch, used to cap how many reply bytes
     * appendReadData copies.
     */
    private final Map<ChannelType, Integer> readLengths = new HashMap<ChannelType, Integer>(2) {{
        put(ChannelType.BUS_CODE, 0);
        put(ChannelType.IOT, 0);
    }};

    private final WatchCommandSender2 transport;

    /**
     * The transport is fetched once here and used for every outgoing message.
     */
    private BusCodeManager() {
        transport = WatchBleManager.getInstance().getStateHelper();
    }

    /**
     * Double-checked locking on the volatile field creates the instance at most once.
     */
    public static BusCodeManager getInstance() {
        if (instance == null) {
            synchronized (BusCodeManager.class) {
                if (instance == null) {
                    instance = new BusCodeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Either asks for the next chunk or, once the offset reaches the buffer length, reports the
     * total length as the end of the read. The end index is inclusive: with a 300-byte buffer and
     * offset 212, end = min(423, 299) = 299 and length is 88. Needs a buffer allocated by
     * handleReadRequest first.
     */
    private void requestNextRead(ChannelType type) {
        int lastOffset = readOffsets.get(type);
        byte[] readBuffer = readBuffers.get(type);
        if (lastOffset >= readBuffer.length) {
            LogUtils.log("read data finished");
            transport.sendSubDeviceValue(type, readBuffer.length);
        } else {
            int end = Math.min(lastOffset + packetSize - 1, readBuffer.length - 1);
            int length = end - lastOffset + 1;
            readLengths.put(type, length);
            LogUtils.debug(TAG, "type = " + type + ", offset = " + lastOffset + ", len = " + length);
            transport.sendSubDeviceValues(type, lastOffset, length);
        }
    }

    /**
     * Copies one chunk reply into the read buffer at the current offset, then requests the next
     * chunk at once, so reads chain without any caller.
     */
    private void appendReadData(ChannelType type, byte[] value) {
        if (value == null || value.length == 0) {
            LogUtils.debug(TAG, "read data callback is empty");
            return;
        }

        byte[] readBuffer = readBuffers.get(type);
        if (readBuffer == null) {
            LogUtils.debug(TAG, "read buffer is not allocated");
            return;
        }
        int readOffset = readOffsets.get(type);
        // The copy is capped by the requested chunk size, the reply size and the space left, so an
        // oversized reply cannot run past the buffer; a short reply leaves the rest of that chunk
        // as zero bytes.
        int copyLength = Math.min(readLengths.get(type), value.length);
        copyLength = Math.min(copyLength, readBuffer.length - readOffset);
        if (copyLength > 0) {
            System.arraycopy(value, 0, readBuffer, readOffset, copyLength);
        }
        readBuffers.put(type, readBuffer);
        int offset = readOffsets.get(type);
        // Advances by packetSize, matching the chunk size requestNextRead computed from this
        // offset.
        offset += packetSize;
        readOffsets.put(type, offset);
        requestNextRead(type);
    }

    /**
     * Hands a copy of the finished buffer to handleReceivedData. Offset and buffer are reset only
     * after the handler returns; a JSONException is rethrown unchecked and leaves them as they
     * were.
     */
    private void completeRead(ChannelType type) {
        byte[] readBuffer = readBuffers.get(type);
        byte[] receivedData = new byte[readBuffer.length];
        System.arraycopy(readBuffer, 0, receivedData, 0, receivedData.length);
        try {
            handleReceivedData(type, receivedData);
            readOffsets.put(type, 0);
            readBuffers.put(type, null);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Starts a read when the watch announces a length in a 4-byte payload; payloads of any other
     * size are ignored. A length of 0 allocates an empty buffer, so requestNextRead immediately
     * sends the finished message with 0.
     */
    private void handleReadRequest(ChannelType type, byte[] value) {
        if (value.length == 4) {
            int lenReq = NumberUtils.readInt(value, 0);
            LogUtils.debug(TAG, "read req = " + lenReq);
            if (lenReq < 0) {
                LogUtils.debug(TAG, "read req length is invalid");
                return;
            }
            readBuffers.put(type, new byte[lenReq]);
            readOffsets.put(type, 0);
            requestNextRead(type);
        }
    }

    /**
     * On IOT the bytes are UTF-8 JSON, and only a reply whose sid is "FND" and whose data is
     * non-empty is used. The Base64-decoded data is cut at fixed positions: bytes 3 to 13 (11) for
     * the product key, 14 to 42 (29) for the device name, and 43 to 82 (40) for the device secret.
     * Arrays.copyOfRange pads with zero bytes past the end of shorter data. The timestamp saved by
     * sendAuthRequest is passed along with them.
     */
    private void handleReceivedData(ChannelType type, byte[] receivedData) throws JSONException {
        LogUtils.debug(TAG, "receivedData = " + receivedData.length);

        if (type == ChannelType.IOT) {
            String rspIotBusCode = new String(receivedData, StandardCharsets.UTF_8);
            JSONObject jsonObj = new JSONObject(rspIotBusCode);
            // getString throws JSONException when a key is missing, which completeRead turns into
            // a RuntimeException.
            if (!"FND".equals(jsonObj.getString("sid"))) {
                return;
            }
            String data = jsonObj.getString("data");

            if (data == null || "".equals(data)) {
                return;
            }

            byte[] dataHex = Base64.decode(data, Base64.NO_WRAP);

            byte[] productKeyList = Arrays.copyOfRange(dataHex, 3, 14);
            byte[] deviceNameList = Arrays.copyOfRange(dataHex, productKeyList.length + 3, productKeyList.length + 32);
            byte[] deviceSecretList = Arrays.copyOfRange(dataHex, productKeyList.length + 3 + deviceNameList.length, productKeyList.length + 3 + deviceNameList.length + 40);
            String productKey = new String(productKeyList);
            String deviceSecret = new String(deviceSecretList);
            String deviceName = new String(deviceNameList);
            String timestamp = (String) SPUtils.get(AppUtils.context, "bus_code_timestamp", "");

            IotManager.IotCredentials cred = new IotManager.IotCredentials(productKey, deviceName, deviceSecret, timestamp);
            IotManager.getInstance().handleCredentials(cred);
        } else {
            IotManager.getInstance().uploadBusCode(receivedData);
        }
    }

    /**
     * Sends one chunk per call and moves the offset past it before sending; once the offset
     * reaches the end it sends the total length instead. For 300 bytes the calls send 0–211, then
     * 212–299, then the finishing message. Does nothing when no data is queued, as after
     * resetWrite.
     */
    private void writeNextChunk(ChannelType type) {
        byte[] bytesToWrite = writeBuffers.get(type);
        if (bytesToWrite == null || bytesToWrite.length == 0) {
            LogUtils.debug(TAG, "write data is empty");
            return;
        }

        int lastOffset = writeOffsets.get(type);
        if (lastOffset >= bytesToWrite.length) {
            LogUtils.debug(TAG, "write data finished");
            transport.sendSubDeviceValue5(type, bytesToWrite.length);
        } else {
            int lastOffsetEnd = Math.min(lastOffset + packetSize - 1, bytesToWrite.length - 1);
            int length = lastOffsetEnd - lastOffset + 1;
            byte[] sentData = new byte[length];
            System.arraycopy(bytesToWrite, lastOffset, sentData, 0, sentData.length);
            LogUtils.debug(TAG, "write start = " + lastOffset + ", end = " + lastOffsetEnd);
            lastOffset = lastOffsetEnd + 1;
            writeOffsets.put(type, lastOffset);
            transport.sendSubDeviceData(type, sentData);
        }
    }

    /**
     * Runs on key 5; later key 0 or 2 packets on this channel then find no data and send nothing.
     */
    private void resetWrite(ChannelType type) {
        writeOffsets.put(type, 0);
        writeBuffers.put(type, null);
    }

    /**
     * Routes a watch packet to the read or write steps by its key; keys other than 0 to 5 are
     * ignored.
     */
    public void onReceived(BluetoothPacket packet) {
        LogUtils.debug(TAG, "receiveData type = " + packet.getRetryCount() + ", cmd = 0x" + Integer.toHexString(packet.getCmd()).toUpperCase() + ", key = " + packet.getKey());
        ChannelType type;
        if (packet.getCmd() == ChannelType.getCommandCode(ChannelType.IOT)) {
            type = ChannelType.IOT;
        } else {
            type = ChannelType.BUS_CODE;
        }

        switch (packet.getKey()) {
            case 0:
            case 2:
                writeNextChunk(type);
                break;
            case 1:
                handleReadRequest(type, packet.getData());
                break;
            case 3:
                appendReadData(type, packet.getData());
                break;
            case 4:
                completeRead(type);
                break;
            case 5:
                resetWrite(type);
                break;
        }
    }

    /**
     * Stores the current millisecond time under "bus_code_timestamp" so handleReceivedData can
     * attach it to the credentials in the reply. The 16-byte payload is three header bytes, the
     * second being 13, followed by the timestamp bytes. It is Base64-encoded into a JSON object
     * with sid "FND" and ver 1 and sent on the IOT channel.
     */
    public void sendAuthRequest(Context context) {
        String tempTimestamp = Long.toString(System.currentTimeMillis());
        LogUtils.debug(TAG, "sentAuthRequest " + tempTimestamp);
        SPUtils.put(context, "bus_code_timestamp", tempTimestamp);

        byte[] data = new byte[16];
        data[0] = 0x01;
        data[1] = 13;
        data[2] = 0;

        // Copies exactly 13 bytes, the length of a 13-digit millisecond timestamp; a shorter
        // string would make arraycopy throw.
        System.arraycopy(tempTimestamp.getBytes(StandardCharsets.UTF_8), 0, data, 3, 13);

        String dataEncoded = Base64.encodeToString(data, Base64.NO_WRAP);
        Map<String, Object> map = new TreeMap<>();
        map.put("sid", "FND");
        map.put("data", dataEncoded);
        map.put("ver", 1);

        LogUtils.debug(TAG, "sentAuthRequest1 = " + ByteUtils.toHexString(data));
        String sentAuthRequest = new JSONObject(map).toString();
        LogUtils.debug(TAG, "sentAuthRequest2 = " + sentAuthRequest);

        byte[] sentAuthRequestBytes = sentAuthRequest.getBytes(StandardCharsets.UTF_8);
        sendData(ChannelType.IOT, sentAuthRequestBytes);
    }

    /**
     * Queues a payload and announces its length; no chunk goes out until the watch answers with
     * key 0 or 2. A new call replaces any unfinished payload on that channel and restarts at
     * offset 0. The array is kept as given, so it must not change while the send runs.
     */
    public void sendData(ChannelType type, byte[] bytes) {
        LogUtils.debug(TAG, "buffer = " + ByteUtils.toHexString(bytes));
        LogUtils.debug(TAG, "write buffer len = " + bytes.length);
        writeBuffers.put(type, bytes);
        writeOffsets.put(type, 0);
        transport.sendSubDeviceValue0(type, bytes.length);
    }
}
