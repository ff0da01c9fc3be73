/*
 * Turns app-side values (sport data, user profile, clock and time-zone settings, language, alarms,
 * weather, menstrual-cycle dates, applet and dial transfers, and many single-byte commands) into
 * byte packets for the watch and queues them on the WatchBleManager singleton. Almost every sender
 * follows the same path: it lays out a body array, wraps it with PayloadEncoder.encode(type,
 * command, body), and prefixes a PacketHeaderBuilder header built from the shared static sequence.
 * It then concatenates the two, hands the packet to queueWrite, queueWriteTracked or sendData, and
 * increments sequence. Because the counter is static, all instances number their packets from one
 * series. Some calls send more than one packet: alarm and user profile are each followed by a
 * sendIntValue packet, and weather sends three packets, the last from a background executor after
 * a pause. The location requests end in sendQiblaAngle, which sends a bearing computed from the
 * phone's position.
 */
package app.bluetooth;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.content.ContextCompat;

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
import com.cylalia.lib_core.bean.gesture.GestureResult;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.SportTypeMap;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.GpsAddressLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.MapProviderUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.CoordinateConverter;
import com.cylalia.lib_core.tool.ByteUtils;

import bluetooth.PacketHeaderBuilder;
import bluetooth.PayloadEncoder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 手表端写数据最终都在这
 *
 */
public class WatchCommandSender {

    /**
     * Shared by every instance and every sender. Each sender reads it into the header first and
     * only then increments it, so the value always names the next packet to be built. It is a
     * plain static int, so after Integer.MAX_VALUE the ++ wraps to a negative number; how the
     * header stores it is up to PacketHeaderBuilder.
     */
    private static int sequence = 0;

    // 位置变化时转换坐标并下发麦加方位
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Unlike the fused and AMap paths further down, this listener first passes the raw
            // coordinates through CoordinateConverter. It then takes the bearing from the
            // converted point to the fixed target coordinates and rounds it to an int for
            // sendQiblaAngle.
            double[] converted = CoordinateConverter.convert(location.getLatitude(), location.getLongitude());
            int dir = (int) Math.round(GpsAddressLoader.bearing(converted[0], converted[1], 21.4225, 39.8264));
            sendQiblaAngle(dir);
        }
    };

    /**
     * Sends a five-byte body under type 0x0E, command 0xE1: one code byte, then the first two
     * bytes of each array. sendWeatherData passes the UV index and the ByteUtils.toBytes forms of
     * pressure and altitude. Both arrays must hold at least two bytes, or the indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    private void sendWeatherCode(byte codeType, byte[] codeLatitudeByte, byte[] codeLongitudeByte) {
        // 第二步: 创建数据内容
        byte[] contents = {
                codeType,
                codeLatitudeByte[0], codeLatitudeByte[1]
                , codeLongitudeByte[0], codeLongitudeByte[1]
        };

        // 第三步: 封装数据载荷
        PayloadEncoder payloadEncoder = new PayloadEncoder();
        byte[] payload = payloadEncoder.encode((byte) 0x0E, (byte) 0xE1, contents);

        // 第四步: 构建协议包
        PacketHeaderBuilder packetBuilder = new PacketHeaderBuilder();
        byte[] header = packetBuilder.build(
                sequence, payload);
        byte[] packet = NumberUtils.concat(header, payload);
        WatchBleManager.getInstance().queueWrite(packet);
        sequence++;
    }

    /**
     * Sends a one-byte body under 0x70/0x76. Only the low eight bits of value survive the cast, so
     * 300 (0x12C) goes out as 0x2C.
     */
    public void sendByteValue(int value) {
        PayloadEncoder payloadEncoder = new PayloadEncoder();
        byte[] payload = payloadEncoder.encode((byte) 0x70, (byte) 0x76, new byte[]{(byte) value});
        PacketHeaderBuilder packetBuilder = new PacketHeaderBuilder();
        byte[] header = packetBuilder.build(sequence, payload);
        byte[] packet = NumberUtils.concat(header, payload);
        WatchBleManager.getInstance().queueWrite(packet);
        sequence++;
    }

    /**
     * 发送实时运动数据
     */
    public void sendSportType(int sportType, int activeTime, int stepsPerHuLu) {
        // Maps the app's sport type to the watch's code: 3 becomes 1, 2 stays 2, 4 stays 4 and 5
        // becomes 11. Every other value falls back to 1, the same code as 3. The SportTypeMap
        // lookup below is keyed by the mapped code, not by the input.
        int type;
        switch (sportType) {
            case 3:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 4:
                type = 4;
                break;
            case 5:
                type = 11;
                break;
            default:
                type = 1;
        }

        // Nine-byte body: the mapped type, activeTime as four little-endian bytes, the low eight
        // bits of stepsPerHuLu, then three bytes from the SportTypeMap pair. For activeTime
        // 0x00012345, bytes 1 to 4 are 45 23 01 00.
        byte[] data = new byte[9];
        data[0] = (byte) type;

        data[1] = (byte) (activeTime & 0xFF);
        data[2] = (byte) ((activeTime >> 8) & 0xFF);
        data[3] = (byte) ((activeTime >> 16) & 0xFF);
        data[4] = (byte) ((activeTime >> 24) & 0xFF);

        data[5] = (byte) (stepsPerHuLu & 0xFF);

        Pair<Integer, Integer> pair = SportTypeMap.sportTypes.get(type + "");
        // A first value of -1 marks a type with no pair entry, and the three trailing bytes are
        // then all 0xFF. Otherwise byte 6 takes the first value and bytes 7 and 8 take the second
        // as a little-endian 16-bit number.
        if (pair.first != -1) {
            data[6] = (byte) (int) pair.first;
            data[7] = (byte) (pair.second & 0xFF);
            data[8] = (byte) ((int) pair.second >> 8 & 0xFF);
        } else {
            data[6] = (byte) 0xFF;
            data[7] = (byte) 0xFF;
            data[8] = (byte) 0xFF;
        }

        PayloadEncoder encoder = new PayloadEncoder();
        // The body goes out under 0x70/0x75.
        byte[] payload = encoder.encode((byte) 0x70, (byte) 0x75, data);
        byte[] header = new PacketHeaderBuilder().build(sequence, payload);
        byte[] packet = NumberUtils.concat(header, payload);
        WatchBleManager.getInstance().queueWrite(packet);
        sequence++;
    }


    /**
     * Fills a fixed 52-byte record: seven 4-byte fields (28 bytes) followed by twelve 2-byte
     * fields (24 bytes). Each ByteUtils.putInt or putShort call returns the offset just past what
     * it wrote, and the next call starts there. Adding or removing a field therefore shifts every
     * later one and breaks the 52-byte total. The record is sent under 0x70/0x7A (112/122).
     */
    public void sendSportDetail(SportDetailData sportData, int hlAvgHr, int hlCount) {
        byte[] data = new byte[52];

        Calendar calendar = Calendar.getInstance();
        // getSportTimes is treated as seconds since the epoch. The product with 1000L is computed
        // in long, so large second counts do not overflow int before Calendar sees them. The
        // fields below are read in the device's default time zone.
        calendar.setTimeInMillis(sportData.getSportTimes() * 1000L);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // Packs the date as year-in-century in bits 16 to 23, month in bits 8 to 15 (1 to 12, left
        // unchanged by % 13) and day in bits 0 to 7. The time is packed the same way: 13:45:30
        // gives (13 << 16) + (45 << 8) + 30 = 863518.
        int yearMonthDay = (year % 100 << 16) + (month % 13 << 8) + (day & 255);
        int hourMinuteSecond = ((hour & 255) << 16) + ((minute & 255) << 8) + (second & 255);

        int offset = 0;
        // The record always starts with this fixed int constant.
        offset = ByteUtils.putInt(data, offset, 1437226410);
        offset = ByteUtils.putInt(data, offset, yearMonthDay);
        offset = ByteUtils.putInt(data, offset, hourMinuteSecond);
        // Calorie and speed are scaled by 1000 and truncated toward zero, so 12.3456 becomes
        // 12345. Distance is only truncated.
        offset = ByteUtils.putInt(data, offset, (int) (sportData.getCalorie() * 1000.0));
        offset = ByteUtils.putInt(data, offset, (int) (sportData.getSpeed() * 1000.0));
        offset = ByteUtils.putInt(data, offset, sportData.getStepNumber());
        offset = ByteUtils.putInt(data, offset, (int) (sportData.getDistance()));
        offset = ByteUtils.putShort(data, offset, sportData.getSportType());
        offset = ByteUtils.putShort(data, offset, sportData.getStride());
        offset = ByteUtils.putShort(data, offset, sportData.getDuration());
        offset = ByteUtils.putShort(data, offset, sportData.getPace());

        offset = ByteUtils.putShort(data, offset,  sportData.getCadence());
        offset = ByteUtils.putShort(data, offset,  hlAvgHr);
        offset = ByteUtils.putShort(data, offset,  hlCount);
        offset = ByteUtils.putShort(data, offset,  sportData.getMinStride());
        offset = ByteUtils.putShort(data, offset,  sportData.getPace());
        offset = ByteUtils.putShort(data, offset,  sportData.getMaxStride());

        // This lookup uses the raw sport type, whereas sendSportType looks up its mapped code. The
        // last four bytes (offsets 48 to 51) take the pair's two values as shorts, or 255 and 255
        // when the first value is -1.
        Pair<Integer, Integer> pair = SportTypeMap.sportTypes.get(String.valueOf(sportData.getSportType()));
        if (((Integer) pair.first).intValue() != -1) {
            ByteUtils.putShort(data, ByteUtils.putShort(data, offset, pair.first), pair.second);
        } else {
            ByteUtils.putShort(data, ByteUtils.putShort(data, offset, 255), 255);
        }
        byte[] payload = new PayloadEncoder().encode((byte) 112, (byte) 122, data);
        byte[] header = new PacketHeaderBuilder().build(sequence, payload);
        byte[] packet = NumberUtils.concat(header, payload);
        WatchBleManager.getInstance().queueWrite(packet);
        sequence++;
    }

    public void sendGpsSport(double distance, double speed, int duration, double pace) {
        LogUtils.debug("WatchCommandSender", "GPSSport = " + distance + ", " + speed + ", " + duration + ", " + pace);
        int distanceValue = (int) distance;
        int speedValue = (int) (speed * 1000.0);
        int paceValue = (int) (pace * 1000.0);
        // 换算后的数值未写入，下发的是空内容
        byte[] data = {};
        // Goes out under 0x70/0x78.
        byte[] payload = new PayloadEncoder().encode((byte) 0x70, (byte) 0x78, data);
        byte[] packet = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, payload), payload);
        WatchBleManager.getInstance().queueWrite(packet);
        sequence++;
    }

    /**
     * 组装带包头的数据包
     */
    public byte[] buildPacket(int cmd, int subType, int type, byte[] data, int seq, byte[] payloadBytes) {
        // Builds and returns a framed buffer without queueing it or touching sequence; the caller
        // supplies seq. At most 24 bytes of payloadBytes are copied. The 16-byte header holds 0x55
        // 0xAA, then cmd, subType and type, the header size 16, the copied payload length, that
        // length plus 16, and seq, each as a little-endian short. Example: 30 payload bytes and 10
        // data bytes give limit 24, num 40 and a 54-byte array. The header fills 0 to 15, payload
        // 16 to 39, data 40 to 49, and bytes 50 to 53 stay zero.
        int limit = Math.min(payloadBytes.length, 24);
        int num = limit + 16;
        byte[] payload = new byte[data.length + num + 4];
        payload[0] = (byte) 85;
        // (byte) -86 is 0xAA; together with 85 (0x55) it forms the two leading bytes of the frame.
        payload[1] = (byte) -86;
        payload[2] = (byte) (cmd & 255);
        payload[3] = (byte) ((cmd >> 8) & 255);
        payload[4] = (byte) (subType & 255);
        payload[5] = (byte) ((subType >> 8) & 255);
        payload[6] = (byte) (type & 255);
        payload[7] = (byte) ((type >> 8) & 255);
        // Bytes 8 and 9 hold the header size, 16, as a little-endian short.
        payload[8] = (byte) 16;
        payload[9] = (byte) 0;
        payload[10] = (byte) (limit & 255);
        payload[11] = (byte) ((limit >> 8) & 255);
        payload[12] = (byte) (num & 255);
        payload[13] = (byte) ((num >> 8) & 255);
        payload[14] = (byte) (seq & 255);
        payload[15] = (byte) ((seq >> 8) & 255);

        System.arraycopy(payloadBytes, 0, payload, 16, limit);
        System.arraycopy(data, 0, payload, limit + 16, data.length);
        return payload;
    }
    public void sendDataPacket(byte[] data) {
        // 第二步: 封装数据载荷
        PayloadEncoder payloadEncoder = new PayloadEncoder();
        // Sends the caller's bytes unchanged as the body under 0x06/0x60.
        byte[] payload = payloadEncoder.encode((byte) 0x6, (byte) 0x60, data);

        // 第三步: 构建协议包
        PacketHeaderBuilder packetBuilder = new PacketHeaderBuilder();
        byte[] header = packetBuilder.build(
                sequence, payload);
        byte[] packet = NumberUtils.concat(header, payload);
        WatchBleManager.getInstance().queueWrite(packet);

        sequence++;
    }

    /**
     * Prefixes data with an eight-byte block header and sends it under 0x06/0x82 (-126). The
     * header is type and flag, then index, count and length as little-endian 16-bit values, each
     * losing everything above bit 15. For example, index 70000 (0x11170) goes out as 0x70 0x11.
     * The length argument is written as given and is not compared with data.length.
     */
    public void sendBlockData(int type, int flag, int index, int count, int length, byte[] data) {
        byte[] payloadBytes = new byte[data.length + 8];
        payloadBytes[0] = (byte) type;
        payloadBytes[1] = (byte) flag;
        payloadBytes[2] = (byte) (index & 255);
        payloadBytes[3] = (byte) (index >> 8);
        payloadBytes[4] = (byte) (count & 255);
        payloadBytes[5] = (byte) (count >> 8);
        payloadBytes[6] = (byte) (length & 255);
        payloadBytes[7] = (byte) (length >> 8);
        System.arraycopy(data, 0, payloadBytes, 8, data.length);
        byte[] payload = new PayloadEncoder().encode((byte) 6, (byte) -126, payloadBytes);
        byte[] packet = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, payload), payload);
        WatchBleManager.getInstance().queueWrite(packet);
        sequence++;
    }

    /**
     * Body layout is mode as two little-endian bytes, the payload length, the payload, the name
     * length, then the name. A 3-byte payload and a 2-byte name give 9 bytes: m0 m1 03 p0 p1 p2 02
     * n0 n1. Each length is one byte, so lengths above 255 wrap. Sent under 0x70/0x71.
     */
    public void sendNamedPayload(int mode, byte[] name, byte[] payload) {
        byte[] data = new byte[name.length + 4 + payload.length];
        data[0] = (byte) mode;
        data[1] = (byte) (mode >> 8);
        data[2] = (byte) payload.length;
        System.arraycopy(payload, 0, data, 3, payload.length);
        data[payload.length + 3] = (byte) name.length;
        System.arraycopy(name, 0, data, 4 + payload.length, name.length);
        byte[] bodyData = new PayloadEncoder().encode((byte) 0x70, (byte) 0x71, data);
        byte[] bodyPayload = new PacketHeaderBuilder().build(sequence, bodyData);
        byte[] frame = NumberUtils.concat(bodyPayload, bodyData);
        WatchBleManager.getInstance().queueWrite(frame);
        sequence++;
    }

    /**
     * The eight-byte prefix holds packetCount, packetNumber, packetSize and checksum, each as a
     * little-endian short, in an order that differs from the parameter order. It is sent under
     * 0x14/0x03 (20/3) through sendData rather than queueWrite; this is the only method in the
     * class that uses sendData.
     */
    public void sendDialPacket(int packetNumber, int packetCount, int checksum, int packetSize, byte[] payload) {
        byte[] payloadBytes = new byte[payload.length + 8];
        payloadBytes[0] = (byte) (packetCount & 255);
        payloadBytes[1] = (byte) (packetCount >> 8);
        payloadBytes[2] = (byte) (packetNumber & 255);
        payloadBytes[3] = (byte) (packetNumber >> 8);
        payloadBytes[4] = (byte) (packetSize & 255);
        payloadBytes[5] = (byte) (packetSize >> 8);
        payloadBytes[6] = (byte) (checksum & 255);
        payloadBytes[7] = (byte) (checksum >> 8);
        System.arraycopy(payload, 0, payloadBytes, 8, payload.length);
        byte[] packagePayload = new PayloadEncoder().encode((byte) 20, (byte) 3, payloadBytes);
        byte[] packageContent = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, packagePayload), packagePayload);
        WatchBleManager.getInstance().sendData(packageContent);
        sequence++;
    }

    /**
     * Prefixes data with index and total as little-endian 16-bit values and sends it under
     * 0x70/0x74. Index 3 of 10 gives 03 00 0A 00 ahead of the data.
     */
    public void sendIndexedData(int index, int total, byte[] data) {
        byte[] payloadBytes = new byte[data.length + 4];
        payloadBytes[0] = (byte) (index & 0xFF);
        payloadBytes[1] = (byte) ((index >> 8) & 0xFF);
        payloadBytes[2] = (byte) (total & 0xFF);
        payloadBytes[3] = (byte) ((total >> 8) & 0xFF);
        System.arraycopy(data, 0, payloadBytes, 4, data.length);
        byte[] payload = new PayloadEncoder().encode((byte) 0x70, (byte) 0x74, payloadBytes);
        byte[] packet = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, payload), payload);
        WatchBleManager.getInstance().queueWrite(packet);
        sequence++;
    }

    /**
     * Command-only packet with a null body under 0x70/0x73. The next three senders have the same
     * shape with 0x70/0x70, 0x02/0x2E and 0x7E/0x7E, and the number in each name is the command
     * byte in decimal.
     */
    public void sendSync() {
        byte[] payload = new PayloadEncoder().encode((byte) 0x70, (byte) 0x73, null);
        byte[] packet = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, payload), payload);
        WatchBleManager.getInstance().queueWrite(packet);
        sequence++;
    }

    public void sendCommand112() {
        byte[] payload = new PayloadEncoder().encode((byte) 0x70, (byte) 0x70, null);
        byte[] packet = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, payload), payload);
        WatchBleManager.getInstance().queueWrite(packet);
        sequence++;
    }

    public void sendCommand46() {
        byte[] payload = new PayloadEncoder().encode((byte) 0x2, (byte) 0x2E, null);
        byte[] packet = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, payload), payload);
        WatchBleManager.getInstance().queueWrite(packet);
        sequence++;
    }

    public void sendCommand126() {
        byte[] payload = new PayloadEncoder().encode((byte) 0x7E, (byte) 0x7E, null);
        byte[] packet = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, payload), payload);
        WatchBleManager.getInstance().queueWrite(packet);
        sequence++;
    }

    // The L1 commands under the names the device screen calls them by (getBleCommandManager).

    public void openCamera() {
        // Camera mode uses the empty 0x04/0x46 packet that sendFlagZ builds.
        sendFlagZ();
    }

    public void findDevice() {
        // Find-device goes out as the command-only 0x05/0x50 packet.
        sendCommand80();
    }

    /** Ends the watch's find-phone alert (0x05/0x52). */
    public void stopRing() {
        sendClear();
    }

    /** Sends the unit settings after the user changed them. */
    public void startSync(Context context) {
        // Re-sends only the metric and temperature unit bytes read from preferences; no clock or
        // language packet is sent here.
        sendUnitSettings(context);
    }

    public void enterCameraMode() {
        // Sends the same packet as openCamera.
        openCamera();
    }

    /**
     * Before the server unbind: no L1 unbind command is known, so the link only drops the frames
     * still in flight for the old binding; the presenter's unbind result then disconnects.
     */
    public void unbindDevice() {
        WatchBleManager.getInstance().resetSyncState();
    }

    /** The watch's classic audio link (0x7F/0x7F); the command carries no on/off value. */
    public void setAudioBleEnabled(boolean enabled) {
        sendStop(enabled);
    }

    public void setRaiseToWake(boolean enabled) {
        // Raise-to-wake is the one-byte 0x04/0x4A packet, carrying 1 for on and 0 for off.
        sendFlag(enabled);
    }

    public void sendClear() {
        byte[] data = new PayloadEncoder().encode((byte) 0x5, (byte) 0x52, null);
        byte[] packet = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, data), data);
        WatchBleManager.getInstance().queueWrite(packet);
        sequence++;
    }

    /**
     * Sends the caller's bytes under 0x70/0x79.
     */
    public void sendPayloadA(byte[] data) {
        byte[] packageData = new PayloadEncoder().encode((byte) 0x70, (byte) 0x79, data);
        byte[] packageContent = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, packageData), packageData);
        WatchBleManager.getInstance().queueWrite(packageContent);
        sequence++;

    }

    /**
     * Sends the caller's bytes under 0x01/0x10, the same type and command that sendFirmUpdate
     * uses.
     */
    public void sendPayloadB(byte[] bytes) {
        byte[] data = new PayloadEncoder().encode((byte) 0x1, (byte) 0x10, bytes);
        byte[] packet = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, data), data);
        WatchBleManager.getInstance().queueWrite(packet);
        sequence++;
    }

    /**
     * Sends the caller's bytes under 0x72/0x87.
     */
    public void sendPayloadC(byte[] bytes) {
        byte[] data = new PayloadEncoder().encode((byte) 0x72, (byte) 0x87, bytes);
        byte[] packet = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, data), data);
        WatchBleManager.getInstance().queueWrite(packet);
        sequence++;
    }

    /**
     * Sends a null body under 0x04/0x40 through queueWriteTracked with true, the path shared by
     * the other tracked senders in this class.
     */
    public void sendCommand64() {
        byte[] packageData = new PayloadEncoder().encode((byte) 0x4, (byte) 0x40, null);
        byte[] packageContent = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, packageData), packageData);
        WatchBleManager.getInstance().queueWriteTracked(packageContent, true);
        sequence++;
    }

    /**
     * Sends an empty body under 0x04/0x46 (70); sendQueryX builds the same packet.
     */
    public void sendFlagZ() {
        byte package_payload[] = new PayloadEncoder().encode((byte) 4, (byte) 70, new byte[]{});
        byte package_content[] = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, package_payload), package_payload);
        WatchBleManager.getInstance().queueWrite(package_content);
        sequence++;
    }
    public void sendQueryX() {
        byte package_payload[] = new PayloadEncoder().encode((byte) 4, (byte) 70, new byte[]{});
        byte package_content[] = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, package_payload), package_payload);
        WatchBleManager.getInstance().queueWrite(package_content);
        sequence++;
    }

    /**
     * Sends a null body under 0xE2/0x8B (-30/-117) on the tracked path.
     */
    public void sendNotify() {
        byte package_payload[] = new PayloadEncoder().encode((byte) -30, (byte) -117, null);
        byte package_content[] = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, package_payload), package_payload);
        WatchBleManager.getInstance().queueWriteTracked(package_content, true);
        sequence++;
    }

    public void sendCommand80() {
        byte package_payload[] = new PayloadEncoder().encode((byte) 0x5, (byte) 0x50, null);
        byte package_content[] = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, package_payload), package_payload);
        WatchBleManager.getInstance().queueWrite(package_content);
        sequence++;
    }

    /**
     * Sends a null body under 0x70/0x83 (-125) on the tracked path.
     */
    public void sendCommand125() {
        byte package_payload[] = new PayloadEncoder().encode((byte) 0x70, (byte) -125, null);
        byte package_content[] = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, package_payload), package_payload);
        WatchBleManager.getInstance().queueWriteTracked(package_content, true);
        sequence++;
    }

    /**
     * Sends a null body under 0x72/0x8A (-118) on the tracked path.
     */
    public void sendCommand114() {
        byte package_payload[] = new PayloadEncoder().encode((byte) 0x72, (byte) -118, null);
        byte package_content[] = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, package_payload), package_payload);
        WatchBleManager.getInstance().queueWriteTracked(package_content, true);
        sequence++;
    }

    /**
     * Sends the two-byte body [1, type] under 0x70/0x84 (-124). disableFeature sends [0, type]
     * under the same command, so the first byte is the on/off switch. Only the low eight bits of
     * type are sent.
     */
    public void enableFeature(int type) {
        byte package_payload[] = new PayloadEncoder().encode((byte) 0x70, (byte) -124, new byte[]{1, (byte) type});
        byte package_content[] = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, package_payload), package_payload);
        WatchBleManager.getInstance().queueWrite(package_content);
        sequence++;
    }

    public void disableFeature(int type) {
        byte package_payload[] = new PayloadEncoder().encode((byte) 0x70, (byte) -124, new byte[]{0, (byte) type});
        byte package_content[] = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, package_payload), package_payload);
        WatchBleManager.getInstance().queueWrite(package_content);
        sequence++;
    }

    /**
     * Sends an empty body under 0x7F/0x7F; the gesture argument is not written into the packet.
     */
    public void sendStop(boolean gesture) {
        byte package_payload[] = new PayloadEncoder().encode((byte) 0x7F, (byte) 0x7F, new byte[]{});
        byte package_content[] = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, package_payload), package_payload);
        WatchBleManager.getInstance().queueWrite(package_content);
        sequence++;
    }

    /**
     * Sends three flag bytes, each 1 or 0, for call, alarm and reminder, under 0x70/0x8F on the
     * tracked path.
     */
    public void sendGestureState(GestureResult deviceGestureBean) {
        // 第二步: 创建数据内容
        byte[] contents = {
                (byte) (deviceGestureBean.isCall() ? 1 : 0),
                (byte) (deviceGestureBean.isAlarm() ? 1 : 0),
                (byte) (deviceGestureBean.isReminder() ? 1 : 0)
        };
        // 第三步: 封装数据载荷
        PayloadEncoder payloadEncoder = new PayloadEncoder();
        byte[] payload = payloadEncoder.encode((byte) 0x70, (byte) 0x8F, contents);

        // 第四步: 构建协议包
        PacketHeaderBuilder packetBuilder = new PacketHeaderBuilder();
        byte[] header = packetBuilder.build(
                sequence, payload);
        byte[] packet = NumberUtils.concat(header, payload);
        WatchBleManager.getInstance().queueWriteTracked(packet, true);
        sequence++;
    }

    public void sendFlag(boolean gesture) {
        byte package_payload[] = new PayloadEncoder().encode((byte) 4, (byte) 74,
                new byte[]{(byte) (gesture ? 1 : 0)});
        byte package_content[] = NumberUtils.concat(new PacketHeaderBuilder().build(sequence,
                package_payload), package_payload);
        WatchBleManager.getInstance().queueWrite(package_content);
        sequence++;
    }

    /**
     * Six bytes: type, mode, then value as four little-endian bytes, under 0x16/0x05 (22/5). A
     * value of 0x01020304 goes out as 04 03 02 01.
     */
    public void startDialUpgrade(int type, int mode, int value) {
        byte[] data = {(byte) type, (byte) mode, (byte) (value & 0xFF), (byte) (value >> 8),
                (byte) (value >> 16), (byte) (value >> 24)};
        byte[] payload = new PayloadEncoder().encode((byte) 22, (byte) 5, data);
        byte[] packet = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, payload), payload);
        WatchBleManager.getInstance().queueWrite(packet);
        sequence++;
    }

    /*
     * The watch's app commands, L2 command 0x73. The tree names no code for them: these are the
     * codes this program's watch stand-in (stubs/com/cylalia/watch/WatchPeer) speaks. The watch
     * answers install and uninstall with (result, app id), result 1 meaning done; the state query
     * with one byte per app id (1 installed); a package chunk with the next offset it wants (4
     * bytes, little-endian) or, once it holds the whole package, with an end code (0 done).
     */
    public static final byte APP_COMMAND = 0x73;
    /**
     * installApp, uninstallApp, queryInstallStates and sendPackage send APP_COMMAND as the packet
     * type with 0x01, 0x03, 0x05 or 0x07 as the command byte. No method in this class sends the
     * remaining codes.
     */
    public static final byte APP_INSTALL = 0x01;
    public static final byte APP_INSTALL_RESULT = 0x02;
    public static final byte APP_UNINSTALL = 0x03;
    public static final byte APP_UNINSTALL_RESULT = 0x04;
    public static final byte APP_STATE_QUERY = 0x05;
    public static final byte APP_STATE = 0x06;
    public static final byte APP_PACKAGE = 0x07;
    public static final byte APP_PACKAGE_NEXT = 0x08;
    public static final byte APP_PACKAGE_END = 0x09;

    /** Installs the watch's built-in app of this type. */
    public void installApp(int type) {
        // Only the low eight bits of type go into the one-byte body.
        sendCommand(APP_COMMAND, APP_INSTALL, new byte[]{(byte) type});
    }

    public void uninstallApp(int type) {
        sendCommand(APP_COMMAND, APP_UNINSTALL, new byte[]{(byte) type});
    }

    /** Asks which of the watch's apps are installed. */
    public void queryInstallStates() {
        sendCommand(APP_COMMAND, APP_STATE_QUERY, null);
    }

    /** The applet market asks the same question: which applets the watch holds. */
    public void queryAppState() {
        queryInstallStates();
    }

    /** One chunk of an applet package: total length and offset (little-endian), then the bytes. */
    public void sendPackage(byte[] data) {
        // The method wraps data under APP_COMMAND/APP_PACKAGE as given; laying out the length,
        // offset and bytes is the caller's job.
        sendCommand(APP_COMMAND, APP_PACKAGE, data);
    }

    //下发麦加方位角
    public void sendQiblaAngle(int qpm) {
        // Sends ByteUtils.toBytes(qpm) under 0x71/0x86. The listener, the fused callback and the
        // AMap callback all end here.
        byte[] payload = new PayloadEncoder().encode((byte) 0x71, (byte) 0x86, ByteUtils.toBytes(qpm));
        byte[] packet = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, payload), payload);
        WatchBleManager.getInstance().queueWrite(packet);
        sequence++;
    }

    public void sendCurrentDate() {
        // Seven-byte clock body under 0x0A/0xA0: a code byte of 4, year minus 2000, month (+1
        // because Calendar months start at 0), day, hour (0 to 23), minute and second.
        // sendDateTimeA, B and C use the same command and layout with codes 2, 1 and 3.
        Calendar calendar = Calendar.getInstance();
        byte b2 = (byte) 4;
        int year = calendar.get(Calendar.YEAR) - 2000;
        byte b3 = (byte) year;
        int month = calendar.get(Calendar.MONTH) + 1;
        byte b4 = (byte) month;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        byte b5 = (byte) day;
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        byte b6 = (byte) hour;
        int minute = calendar.get(Calendar.MINUTE);
        byte b7 = (byte) minute;
        int second = calendar.get(Calendar.SECOND);
        byte[] data = {b2, b3, b4, b5, b6, b7, (byte) second};
        byte[] payload = new PayloadEncoder().encode((byte) 0xA, (byte) 0xA0, data);
        byte[] packet = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, payload), payload);
        WatchBleManager.getInstance().queueWrite(packet);
        sequence++;
    }

    public void sendStatus() {
        byte[] payload = new PayloadEncoder().encode((byte) 0x1, (byte) 0x12, null);
        byte[] packet = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, payload), payload);
        WatchBleManager.getInstance().queueWrite(packet);
        sequence++;
    }

    /***
     * 获取当前同步状态
     */
    public void requestSyncStatus() {
        byte[] data = new byte[]{};
        byte[] payload = new PayloadEncoder().encode((byte) 0xA, (byte) 0xA6, data);

        byte[] packet = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, payload), payload);
        WatchBleManager.getInstance().queueWrite(packet);
        sequence++;
    }

    /**
     * 下发时间戳
     */
    public void sendDateTimeA(long noSyncData) {
        // Year, month and day come from the noSyncData timestamp through DateUtils, while hour and
        // minute come from the current Calendar. The packet therefore pairs the given day with the
        // present time of day. The leading code is 2 here, 1 in sendDateTimeB and 3 in
        // sendDateTimeC.
        byte[] dateTimeBytes = new byte[7];
        dateTimeBytes[0] = 2; //code
        dateTimeBytes[1] = (byte) (DateUtils.getYear(noSyncData) - 2000);
        dateTimeBytes[2] = (byte) DateUtils.getMonth(noSyncData);
        dateTimeBytes[3] = (byte) DateUtils.getDay(noSyncData);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        dateTimeBytes[4] = (byte) hour;
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        dateTimeBytes[5] = (byte) minute;
        // Epoch seconds modulo 60 equals the current second of the minute in any time zone whose
        // offset is a whole number of minutes.
        dateTimeBytes[6] = (byte) (((System.currentTimeMillis() / 1000) % 60));

        PayloadEncoder payloadEncoder = new PayloadEncoder();
        byte[] payload = payloadEncoder.encode((byte) 0xA, (byte) 0xA0, dateTimeBytes);
        byte[] packet = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, payload), payload);
        WatchBleManager.getInstance().queueWrite(packet);
        sequence++;
    }

    /**
     * 下发时间戳
     */
    public void sendDateTimeB(long noSyncData) {
        // Same layout and command as sendDateTimeA, with code 1.
        byte[] dateTimeBytes = new byte[7];
        dateTimeBytes[0] = 1; //code
        dateTimeBytes[1] = (byte) (DateUtils.getYear(noSyncData) - 2000);
        dateTimeBytes[2] = (byte) DateUtils.getMonth(noSyncData);
        dateTimeBytes[3] = (byte) DateUtils.getDay(noSyncData);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        dateTimeBytes[4] = (byte) hour;
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        dateTimeBytes[5] = (byte) minute;
        dateTimeBytes[6] = (byte) (((System.currentTimeMillis() / 1000) % 60));

        PayloadEncoder payloadEncoder = new PayloadEncoder();
        byte[] payload = payloadEncoder.encode((byte) 0xA, (byte) 0xA0, dateTimeBytes);
        byte[] packet = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, payload), payload);
        WatchBleManager.getInstance().queueWrite(packet);
        sequence++;
    }

    /**
     * 下发时间戳
     */
    public void sendDateTimeC(long noSyncData) {
        // Same layout and command as sendDateTimeA, with code 3.
        byte[] dateTimeBytes = new byte[7];
        dateTimeBytes[0] = 3; //code
        dateTimeBytes[1] = (byte) (DateUtils.getYear(noSyncData) - 2000);
        dateTimeBytes[2] = (byte) DateUtils.getMonth(noSyncData);
        dateTimeBytes[3] = (byte) DateUtils.getDay(noSyncData);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        dateTimeBytes[4] = (byte) hour;
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        dateTimeBytes[5] = (byte) minute;
        dateTimeBytes[6] = (byte) (((System.currentTimeMillis() / 1000) % 60));

        PayloadEncoder payloadEncoder = new PayloadEncoder();
        byte[] payload = payloadEncoder.encode((byte) 0xA, (byte) 0xA0, dateTimeBytes);
        byte[] packet = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, payload), payload);
        WatchBleManager.getInstance().queueWrite(packet);
        sequence++;
    }

    /**
     * 发送游戏状态、步数、游戏类型
     */
    public void sendGameType(boolean status, int remoteStepCount) {
        // Six bytes: status as 1 or 0, remoteStepCount as four little-endian bytes, then the game
        // type from UserOperationManager. Sent under 0x0A/0x8B on the tracked path.
        byte[] data = new byte[6];
        data[0] = (byte) (status ? 1 : 0);

        data[1] = (byte) (remoteStepCount & 0xFF);
        data[2] = (byte) ((remoteStepCount >> 8) & 0xFF);
        data[3] = (byte) ((remoteStepCount >> 16) & 0xFF);
        data[4] = (byte) ((remoteStepCount >> 24) & 0xFF);

        data[5] = (byte) UserOperationManager.get().getGameType();

        PayloadEncoder encoder = new PayloadEncoder();
        byte[] payload = encoder.encode((byte) 0xA, (byte) 0x8B, data);
        byte[] header = new PacketHeaderBuilder().build(sequence, payload);
        byte[] packet = NumberUtils.concat(header, payload);
        WatchBleManager.getInstance().queueWriteTracked(packet, true);
        sequence++;
    }

    /**
     * 同步实时心率、心率提醒阈值
     *
     * @param heartRate      实时心率
     * @param heartRateValue 提醒心率
     */
    public void sendHeartRateWithWarn(int heartRate, int heartRateValue) {
        // Three bytes: the current heart rate and the alert threshold, each cut to its low eight
        // bits so values above 255 wrap, then a constant 1. Sent under 0x70/0x72.
        byte[] data = new byte[3];
        data[0] = (byte) (heartRate & 0xFF);
        data[1] = (byte) (heartRateValue & 0xFF);
        data[2] = (byte) 0x1;

        PayloadEncoder payloadEncoder = new PayloadEncoder();
        byte[] payload = payloadEncoder.encode((byte) 0x70, (byte) 0x72, data);

        PacketHeaderBuilder packetBuilder = new PacketHeaderBuilder();
        byte[] header = packetBuilder.build(sequence, payload);
        byte[] packet = NumberUtils.concat(header, payload);
        WatchBleManager.getInstance().queueWrite(packet);
        sequence++;
    }

    /**
     * 设置闹钟
     *
     * @param aBoolean 是否开启闹钟
     */
    public void sendAlarm(boolean aBoolean, int hour, int minute, int week, int time) {
        // Eight bytes: the on flag, hour, minute, the week byte, then time as four little-endian
        // bytes. Sent under 0x02/0x23, the same type and command that sendUserProfile uses.
        byte[] data = new byte[8];
        data[0] = (byte) (aBoolean ? 1 : 0);
        data[1] = (byte) hour;
        data[2] = (byte) minute;
        data[3] = (byte) week;
        data[4] = (byte) (time & 0xFF);
        data[5] = (byte) ((time >> 8) & 0xFF);
        data[6] = (byte) ((time >> 16) & 0xFF);
        data[7] = (byte) ((time >> 24) & 0xFF);

        PayloadEncoder payloadEncoder = new PayloadEncoder();
        byte[] payload = payloadEncoder.encode((byte) 0x2, (byte) 0x23, data);

        PacketHeaderBuilder packetBuilder = new PacketHeaderBuilder();
        byte[] header = packetBuilder.build(sequence, payload);
        byte[] packet = NumberUtils.concat(header, payload);
        WatchBleManager.getInstance().queueWrite(packet);
        sequence++;

        // A second packet follows carrying the low three bytes of time and flag 0, so one alarm
        // call uses two sequence numbers.
        sendIntValue(time, 0);
    }

    // 读取当前用户信息并下发
    public void sendUserInfo(Context context) {
        // Returns without sending when no server user info is loaded. getBirth must split on '-'
        // into at least three numeric parts; otherwise the array index or Integer.parseInt throws.
        if (UserOperationManager.get().getServerUserInfo() == null) {
            return;
        }
        // getGander() returning 1 counts as male; any other value counts as not.
        boolean isMan = UserOperationManager.get().getGander() == 1;
        int height = UserOperationManager.get().getHeight();
        int weight = (int) UserOperationManager.get().getWeight();
        int currentYear = DateUtils.getYear(System.currentTimeMillis() / 1000L);
        String[] birth = UserOperationManager.get().getBirth().split("-");
        String name = UserOperationManager.get().getName();
        int uid = UserOperationManager.get().getUid();
        int birthYear = Integer.parseInt(birth[0]);
        int birthMonth = Integer.parseInt(birth[1]);
        int birthDay = Integer.parseInt(birth[2]);
        // Age is the plain difference of calendar years, so a birthday still to come this year is
        // not taken into account, and a birth year not earlier than the current one gives 0. The
        // step goal defaults to 5000 when none is stored, and a null name is sent as an empty
        // string.
        sendUserProfile(isMan, currentYear > birthYear ? currentYear - birthYear : 0, height, weight,
                (Integer) SPUtils.get(context, "step_goal", 5000), birthYear, birthMonth, birthDay, uid,
                name == null ? "" : name);
    }

    //下发 用户信息
    public void sendUserProfile(boolean isMan, int age, int height, int weight, int stepsGoal, int birthYear, int birthMonth, int birthDay, int uid, String nickname) {
        byte[] nicknameBytes = new byte[0];
        String utf16;
        // On API 27 and later the charset name is UnicodeLittleUnmarked, which is UTF-16
        // little-endian without a byte-order mark; older versions use the name Unicode. If the
        // charset is unsupported, the exception is swallowed and the nickname stays empty with
        // length byte 0.
        if (Build.VERSION.SDK_INT >= 27) {
            utf16 = "UnicodeLittleUnmarked";
        } else {
            utf16 = "Unicode";
        }
        try {
            nicknameBytes = nickname.getBytes(utf16);
        } catch (UnsupportedEncodingException e) {
        }

        // 17 fixed bytes come before the nickname. They are gender, age, height and weight as
        // single bytes, stepsGoal as four little-endian bytes, birthYear as two, month, day, uid
        // as four, and the nickname length as one byte. A two-character nickname encodes to 4
        // bytes in UTF-16 little-endian, giving a 21-byte body with byte 16 set to 4.
        byte[] payloadBytes = new byte[17 + nicknameBytes.length];
        payloadBytes[0] = (byte) (isMan ? 1 : 0);
        payloadBytes[1] = (byte) age;
        payloadBytes[2] = (byte) height;
        payloadBytes[3] = (byte) weight;

        payloadBytes[4] = (byte) (stepsGoal & 255);
        payloadBytes[5] = (byte) (stepsGoal >> 8);
        payloadBytes[6] = (byte) (stepsGoal >> 16);
        payloadBytes[7] = (byte) (stepsGoal >> 24);

        payloadBytes[8] = (byte) (birthYear & 255);
        payloadBytes[9] = (byte) (birthYear >> 8);

        payloadBytes[10] = (byte) birthMonth;
        payloadBytes[11] = (byte) birthDay;

        payloadBytes[12] = (byte) (uid & 255);
        payloadBytes[13] = (byte) (uid >> 8);
        payloadBytes[14] = (byte) (uid >> 16);
        payloadBytes[15] = (byte) (uid >> 24);

        // A nickname longer than 255 bytes wraps this length byte, although all of its bytes are
        // still copied.
        payloadBytes[16] = (byte) nicknameBytes.length;

        if (nicknameBytes.length > 0) {
            System.arraycopy(nicknameBytes, 0, payloadBytes, 17, nicknameBytes.length);
        }

        PayloadEncoder payloadEncoder = new PayloadEncoder();
        byte[] payload = payloadEncoder.encode((byte) 0x02, (byte) 0x23, payloadBytes);
        PacketHeaderBuilder packetBuilder = new PacketHeaderBuilder();
        byte[] header = packetBuilder.build(sequence, payload);
        byte[] packet = NumberUtils.concat(header, payload);
        WatchBleManager.getInstance().queueWrite(packet);
        sequence++;

        // As in sendAlarm, the profile packet is followed by a 0x02/0x22 packet, which here
        // carries the step goal.
        sendIntValue(stepsGoal, 0);

    }

    /**
     * 同步系统时间
     */
    public void sendTimeSettings(Context context) {

        // Ten bytes under 0x02/0x20: two-digit year, month (1-based), day, hour, minute, second,
        // the 12/24-hour flag, then the time-zone sign, hours and minutes.
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH) + 1;
        int day = instance.get(Calendar.DAY_OF_MONTH);
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        int minute = instance.get(Calendar.MINUTE);
        int second = instance.get(Calendar.SECOND);
        byte[] bArr = new byte[10];
        bArr[0] = (byte) (year % 100);
        bArr[1] = (byte) month;
        bArr[2] = (byte) day;
        bArr[3] = (byte) hour;
        bArr[4] = (byte) minute;
        bArr[5] = (byte) second;
        String string = Settings.System.getString(context.getContentResolver(), "time_12_24");
        // The system "time_12_24" setting counts as 24-hour when it reads "24" or is unset. Any
        // other value, such as "12", selects 12-hour and sets byte 6 to 1.
        if ("24".equals(string) || TextUtils.isEmpty(string)) {
            // 24小时制
            bArr[6] = (byte) 0;
        } else {
            // 12小时制
            bArr[6] = (byte) 1;
        }
        int timeZoneOffset = AppUtils.getTimeZoneOffset(); //获取时区间隔（分钟）；
        // A negative offset sets the sign byte to 1, and the magnitude is split into hours and
        // minutes. An offset of -330 gives 1, 5, 30, and +60 gives 0, 1, 0.
        bArr[7] = timeZoneOffset < 0 ? (byte) 1 : (byte) 0;
        int offsetHours = Math.abs(timeZoneOffset) / 60;
        int offsetMinutes = Math.abs(timeZoneOffset) % 60;
        /*
        bArr[7]  时区间隔（分钟）小于0为1，否则为0
        bArr[8]  时区间隔转换（小时）
        bArr[9]  剩余部分转为（分钟）
        */
        bArr[8] = (byte) offsetHours;
        bArr[9] = (byte) offsetMinutes;

        PayloadEncoder payloadEncoder = new PayloadEncoder();
        byte[] payload = payloadEncoder.encode((byte) 0x2, (byte) 0x20, bArr);

        PacketHeaderBuilder packetBuilder = new PacketHeaderBuilder();
        byte[] header = packetBuilder.build(sequence, payload);
        byte[] packet = NumberUtils.concat(header, payload);
        WatchBleManager.getInstance().queueWrite(packet);
        sequence++;
    }

    /**
     * 发送公英制数据
     */
    public void sendUnitSettings(Context context) {

        // Both preferences default to true (metric, Celsius), and each byte inverts its flag, so 0
        // means metric or Celsius and 1 means imperial or Fahrenheit. Sent under 0x02/0x01.
        Boolean isMetric = (Boolean) SPUtils.get(context, "metric", true);

        Boolean isCelsius = (Boolean) SPUtils.get(context, "temperature", true);

        byte[] bArr = new byte[2];
        bArr[0] = (byte) (!isMetric ? 1 : 0);
        bArr[1] = (byte) (!isCelsius ? 1 : 0);

        PayloadEncoder payloadEncoder = new PayloadEncoder();
        byte[] payload = payloadEncoder.encode((byte) 2, (byte) 1, bArr);

        PacketHeaderBuilder packetBuilder = new PacketHeaderBuilder();
        byte[] header = packetBuilder.build(sequence, payload);
        byte[] packet = NumberUtils.concat(header, payload);
        WatchBleManager.getInstance().queueWrite(packet);
        sequence++;
    }

    /**
     * 同步设置语言
     */
    public void sendLanguage(Context context) {
        byte language;
        // Maps the two-letter language code to the watch's language number; any code not listed
        // falls back to 1, the number English gets. "az" and "bs" both map to 32, and the old and
        // new Hebrew codes "iw" and "he" both map to 15. countryCode and country are only
        // consulted for Chinese.
        String languageCode = NumberUtils.getLanguage();
        String countryCode = NumberUtils.getCountry();
        String country = Locale.getDefault().getDisplayCountry();
        switch (languageCode) {
            case "am":
                language = 44;
                break;
            case "fa":
                language = 31;
                break;
            case "az":
                language = 32;
                break;
            case "ar":
                language = 22;
                break;
            case "bs":
                language = 32;
                break;
            case "bg":
                language = 23;
                break;
            case "zh":
                // Chinese resolves to 14 or 0 depending on the country code and the display
                // country.
                if ("".equalsIgnoreCase(countryCode)) {
                    language = "".equals(country) ? (byte) 14 : (byte) 0;
                } else if ("".equalsIgnoreCase(countryCode)
                        || "".equalsIgnoreCase(countryCode)
                        || "".equalsIgnoreCase(countryCode)) {
                    language = 14;
                } else {
                    language = 0;
                }

                break;
            case "cs":
                language = 19;
                break;
            case "da":
                language = 16;
                break;
            case "de":
                language = 4;
                break;
            case "nl":
                language = 9;
                break;
            case "en":
                language = 1;
                break;
            case "et":
                language = 41;
                break;
            case "tl":
                language = 42;
                break;
            case "fi":
                language = 26;
                break;
            case "fr":
                language = 6;
                break;
            case "el":
                language = 10;
                break;
            case "hi":
                language = 35;
                break;
            case "in":
                language = 29;
                break;
            case "iw":
            case "he":
                language = 15;
                break;
            case "hr":
                language = 38;
                break;
            case "vi":
                language = 30;
                break;
            case "hu":
                language = 21;
                break;
            case "it":
                language = 5;
                break;
            case "ja":
                language = 13;
                break;
            case "ko":
                language = 28;
                break;
            case "lv":
                language = 39;
                break;
            case "lt":
                language = 40;
                break;
            case "ms":
                language = 33;
                break;
            case "no":
                language = 27;
                break;
            case "pl":
                language = 8;
                break;
            case "pt":
                language = 7;
                break;
            case "ro":
                language = 12;
                break;
            case "ru":
                language = 2;
                break;
            case "sl":
                language = 37;
                break;
            case "sk":
                language = 20;
                break;
            case "es":
                language = 3;
                break;
            case "sr":
                language = 17;
                break;
            case "sv":
                language = 18;
                break;
            case "th":
                language = 24;
                break;
            case "tr":
                language = 11;
                break;
            case "uk":
                language = 25;
                break;
            case "uz":
                language = 34;
                break;
            case "my":
                language = 36;
                break;
            case "km":
                language = 43;
                break;
            default:
                language = 1;
        }

        // 24小时制
        byte hourByte = (byte) 0;
        // hourByte is 1 for 24-hour time, using the same rule as sendTimeSettings. The packet
        // carries hourByte ^ 1, so 24-hour goes out as 0 and 12-hour as 1, matching byte 6 of
        // sendTimeSettings.
        String format24 =
                Settings.System.getString(context.getContentResolver(), "time_12_24");
        if ("24".equals(format24) || TextUtils.isEmpty(format24)) {
            hourByte = (byte) 1;
        }
        // Four bytes under 0x02/0x27: the language number, the hour-format flag, then the
        // constants 60 and 0.
        byte[] data = {language, (byte) (hourByte^1), (byte) 60, (byte) 0};
        PayloadEncoder payloadEncoder = new PayloadEncoder();
        byte[] payload = payloadEncoder.encode((byte) 2, (byte) 0x27, data);

        PacketHeaderBuilder packetBuilder = new PacketHeaderBuilder();
        byte[] header = packetBuilder.build(sequence, payload);
        byte[] packet = NumberUtils.concat(header, payload);
        WatchBleManager.getInstance().queueWrite(packet);
        sequence++;
    }

    /** Asks the watch to enter its firmware update mode (L2 command 0x01/0x10); data may be null. */
    public void sendFirmUpdate(byte[] data) {
        sendCommand((byte) 1, (byte) 0x10, data);
    }

    /**
     * Fixes the packet type at 2 and leaves the command byte to the caller.
     */
    public void sendTypedCommand(byte command, byte[] payloadBytes) {
        sendCommand((byte) 2, command, payloadBytes);
    }

    /**
     * Generic send path: encode under packetType and command, add the header for the current
     * sequence, queue, then increment. The app commands, sendFirmUpdate and sendTypedCommand go
     * through here.
     */
    public void sendCommand(byte packetType, byte command, byte[] payloadBytes) {
        byte[] payload = new PayloadEncoder().encode(packetType, command, payloadBytes);
        byte[] packet = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, payload), payload);
        WatchBleManager.getInstance().queueWrite(packet);
        sequence++;
    }

    public void sendInfoRequest() {
        // Sends a null body under 0x70/0x8D on the tracked path.
        byte[] packageData = new PayloadEncoder().encode((byte) 0x70, (byte) 0x8D, null);
        byte[] packageContent = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, packageData), packageData);
        WatchBleManager.getInstance().queueWriteTracked(packageContent, true);
        sequence++;
    }

    // 定位后下发麦加方位
    public void requestLocation(Context context) {
        //判断权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Stops silently when neither fine nor coarse location is granted; either one is
            // enough to continue.
            return;
        }
        // MapProviderUtils.useAMap chooses the provider: AMap when it returns true, the fused
        // provider otherwise. Exceptions declared by startAmapLocation are only printed.
        if (!MapProviderUtils.useAMap(context)) {
            requestFusedLocation(context);
        } else {
            try {
                startAmapLocation(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void requestFusedLocation(Context context) {
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
        // The permission check is repeated right before requestLocationUpdates, the call that
        // requires it.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Requests a single high-accuracy fix with a 3000 ms interval, delivered on the main
        // looper. Only the first location in a result is used, and its raw latitude and longitude
        // go to the bearing without a CoordinateConverter step.
        client.requestLocationUpdates(LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setNumUpdates(1).setInterval(3000),
                new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        List<Location> locations = locationResult.getLocations();
                        if (locations.size() > 0) {
                            int dir = (int) Math.round(GpsAddressLoader.bearing(locations.get(0).getLatitude(), locations.get(0).getLongitude(), 21.4225, 39.8264));
                            sendQiblaAngle(dir);
                            // The callback is removed after the first non-empty result; an empty
                            // result leaves the request in place.
                            client.removeLocationUpdates(this);//定位成功取消更新定位
                        }
                    }
                }, Looper.getMainLooper());
    }

    private void startAmapLocation(Context context) throws Exception {
        // Each call creates its own AMap client.
        AMapLocationClient locationClient = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        // With the cache disabled and one-shot mode set to the latest fix, the callback receives
        // one fresh position.
        option.setLocationCacheEnable(false);//是否使用缓存
        option.setOnceLocation(true);
        option.setOnceLocationLatest(true);
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationListener(aMapLocation -> {
            // Only error code 0 counts as success. On success the bearing is sent and the client
            // is stopped and destroyed from inside its own callback; on failure the callback does
            // nothing.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                //定位成功
                int dir = (int) Math.round(GpsAddressLoader.bearing(aMapLocation.getLatitude(), aMapLocation.getLongitude(), 21.4225, 39.8264));
                sendQiblaAngle(dir);
                //定位成功，关闭定位，销毁
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
        });
        locationClient.setLocationOption(option);
        // The listener and option are set before startLocation so that the first fix uses them.
        locationClient.stopLocation();
        locationClient.startLocation();
    }

    public void sendIntValue(int qpfRecivedRemindtime, int flag) {
        // Four bytes under 0x02/0x22: the low three bytes of the value in little-endian order,
        // then flag. 5000 (0x001388) goes out as 88 13 00 with flag 0; bits above 23 are dropped.
        byte[] dateTimeBytes = new byte[4];
        dateTimeBytes[0] = (byte) (qpfRecivedRemindtime & 0xFF);
        dateTimeBytes[1] = (byte) (qpfRecivedRemindtime >> 8);
        dateTimeBytes[2] = (byte) (qpfRecivedRemindtime >> 16);
        dateTimeBytes[3] = (byte) flag;
        PayloadEncoder payloadEncoder = new PayloadEncoder();
        byte[] payload = payloadEncoder.encode((byte) 0x2, (byte) 0x22, dateTimeBytes);
        byte[] packet = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, payload), payload);
        WatchBleManager.getInstance().queueWrite(packet);
        sequence++;
    }

    /**
     * 下发生理周期数据
     */
    public void sendMenstrualCycle(Context context) {
        // Returns without sending when no recent cycle start is stored. Cycle length defaults to
        // 28 days and period length to 5. The stored history list and today's formatted date are
        // passed to NumberUtils.getCycleDay.
        String lastCycleTime = (String) SPUtils.get(context, "menstrual_recent_day", "");
        if (lastCycleTime == null || lastCycleTime.isEmpty()) return;
        int cycleDuration = (int) SPUtils.get(context, "menstrual_interval_duration", 28); //月经周期长度
        int periodDuration = (int) SPUtils.get(context, "menstrual_period_duration", 5);
        List<String> lastCycleTimeList = (List<String>) SPUtils.getList(context, "menstrual_history", new ArrayList<>());
        int dayOfCycle = NumberUtils.getCycleDay(lastCycleTimeList, lastCycleTime, DateUtils.format(new Date()), cycleDuration, periodDuration);

        // A cycle day of 0 is sent as 1.
        dayOfCycle = (dayOfCycle == 0) ? 1 : dayOfCycle;

        int tag = 5;
        // tag rises by one per day of cycle length: below 18 gives 3, 18 gives 4, and so on up to
        // 23, which gives 9; 24 or more gives 10. tag is the ovulation window's length in days,
        // and tag / 2 moves the window's start earlier.
        if (cycleDuration < 18) {
            tag = 3;
        } else if (cycleDuration < 19) {
            tag = 4;
        } else if (cycleDuration < 20) {
            tag = 5;
        } else if (cycleDuration < 21) {
            tag = 6;
        } else if (cycleDuration < 22) {
            tag = 7;
        } else if (cycleDuration < 23) {
            tag = 8;
        } else if (cycleDuration < 24) {
            tag = 9;
        } else {
            tag = 10;
        }
        // Ovulation starts cycleDuration - 14 - tag / 2 days after the last start, but no earlier
        // than periodDuration days. With cycle 28 and period 5, tag is 10 and the offset 28 - 14 -
        // 5 = 9, so the window runs from +9 to +18 (tag - 1 days later). The period ends at +4,
        // and the next period runs from +28 to +32.
        int ovulationDuration = cycleDuration - 14 - (tag / 2);
        if (ovulationDuration < periodDuration) ovulationDuration = periodDuration;
        String startJYRQTime = lastCycleTime;

        // addDays takes the day count first, and each result must come back in the dash-separated
        // form that parseDateBytes splits.
        String fertilizedEndTime = DateUtils.addDays(periodDuration - 1, lastCycleTime);

        String startLONGJYRQTime = DateUtils.addDays(cycleDuration, lastCycleTime);

        String endLONGJYRQTime = DateUtils.addDays(periodDuration - 1, startLONGJYRQTime);

        String startAURNTime = DateUtils.addDays(ovulationDuration, lastCycleTime);

        String lastOvulationTime = DateUtils.addDays(tag - 1, startAURNTime);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("").append(startJYRQTime).append("").append(fertilizedEndTime).append("").append(startLONGJYRQTime)
                .append("").append(endLONGJYRQTime).append("").append(startAURNTime).append("").append(lastOvulationTime);

        byte[] startJYRQTimeByte = parseDateBytes(startJYRQTime);
        byte[] fertilizedEndTimeByte = parseDateBytes(fertilizedEndTime);
        byte[] startAURNTimeByte = parseDateBytes(startAURNTime);
        byte[] lastOvulationTimeByte = parseDateBytes(lastOvulationTime);
        byte[] startLONGJYRQTimeByte = parseDateBytes(startLONGJYRQTime);
        byte[] endLONGJYRQTimeByte = parseDateBytes(endLONGJYRQTime);

        // 19 bytes: the cycle day, then six 3-byte dates in this order: period start, period end,
        // ovulation start, ovulation end, next period start, next period end. This order differs
        // from the order in which the dates are computed.
        byte[] content = new byte[19];
        content[0] = (byte) dayOfCycle;

        System.arraycopy(startJYRQTimeByte, 0, content, 1, startJYRQTimeByte.length);
        System.arraycopy(fertilizedEndTimeByte, 0, content, 4, fertilizedEndTimeByte.length);

        System.arraycopy(startAURNTimeByte, 0, content, 7, startAURNTimeByte.length);
        System.arraycopy(lastOvulationTimeByte, 0, content, 10, lastOvulationTimeByte.length);

        System.arraycopy(startLONGJYRQTimeByte, 0, content, 13, startLONGJYRQTimeByte.length);
        System.arraycopy(endLONGJYRQTimeByte, 0, content, 16, endLONGJYRQTimeByte.length);

        // Sent under 0x70/0x3F on the tracked path.
        byte[] payload = new PayloadEncoder().encode((byte) 0x70, (byte) 0x3f, content);
        byte[] packet = NumberUtils.concat(new PacketHeaderBuilder().build(sequence, payload), payload);
        new StringBuilder().append("").append(ByteUtils.toHexString(packet));
        WatchBleManager.getInstance().queueWriteTracked(packet, true);
        sequence++;
    }

    /**
     * Splits a dash-separated date into three bytes. The year keeps only the digits after its
     * first two, so a four-digit year becomes two digits. Fewer than three parts, or a part that
     * is not a number, throws.
     */
    private static byte[] parseDateBytes(String date) {
        String[] startJYRQTimes = date.split("-");

        return new byte[]{(byte) Integer.parseInt(startJYRQTimes[0].substring(2))
                , (byte) Integer.parseInt(startJYRQTimes[1])
                , (byte) Integer.parseInt(startJYRQTimes[2])};
    }

    /**
     * Does the same as sendWeatherData.
     */
    public void sendWeather(Context context) {
        sendWeatherData(context);
    }

    /**
     * 发送天气数据
     */
    public void sendWeatherData(Context context) {
        // Each guard logs why it stops: no device adapter data, weather forecast not enabled in
        // that data, no cached "weather_info" JSON, a null Gson result, or a missing minimum or
        // maximum temperature. Malformed JSON makes Gson.fromJson throw JsonSyntaxException rather
        // than return null.
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if (deviceAdapterData == null) {
            LogUtils.record(WatchCommandSender.class.getSimpleName(), "sendWeatherData adapter is null");
            return;
        }
        if (!deviceAdapterData.isWeatherForecast()) {
            LogUtils.record(WatchCommandSender.class.getSimpleName(), "sendWeatherData adapter weather is false");
            return;
        }

        String weatherInfo = (String) SPUtils.get(context, "weather_info", "");
        if (TextUtils.isEmpty(weatherInfo)) {
            LogUtils.record(WatchCommandSender.class.getSimpleName(), "sendWeatherData weatherInfo is null");
            return;
        }
        HeWeatherBean weatherBean = new Gson().fromJson(weatherInfo, HeWeatherBean.class);
        if (weatherBean == null) {
            LogUtils.record(WatchCommandSender.class.getSimpleName(), "sendWeatherData weatherBean is null");
            return;
        }
        if (weatherBean.getTempMin() == null || weatherBean.getTempMax() == null) {

            LogUtils.record(WatchCommandSender.class.getSimpleName(), "sendWeatherData weatherBean tempMin or tempMax is null");
            return;
        }
        // The remaining fields are parsed without null checks. Pressure is multiplied by 10 before
        // sending, so 1013 becomes 10130.
        double tempMin = Double.parseDouble(weatherBean.getTempMin());
        double tempMax = Double.parseDouble(weatherBean.getTempMax());
        double temp = Double.parseDouble(weatherBean.getTemp());
        int icon = Integer.parseInt(weatherBean.getIcon());
        int uvi = Integer.parseInt(weatherBean.getUvIndex());
        int pressure = Integer.parseInt(weatherBean.getPressure()) * 10;
        int altitude = Integer.parseInt(weatherBean.getAltitude());

        int sunriseHour = 0;
        int sunriseMinute = 0;
        String sunrise = weatherBean.getSunrise();
        // Sunrise and sunset are read as hour:minute; a missing value, or one without a colon,
        // leaves both parts at 0.
        if (!TextUtils.isEmpty(sunrise)) {
            if (sunrise.contains(":")) {
                String[] sunriseArr = sunrise.split(":");
                sunriseHour = Integer.parseInt(sunriseArr[0]);
                sunriseMinute = Integer.parseInt(sunriseArr[1]);
            }
        }

        int sunsetHour = 0;
        int sunsetMinute = 0;
        String sunset = weatherBean.getSunset();
        if (!TextUtils.isEmpty(sunset)) {
            if (sunset.contains(":")) {
                String[] sunsetArr = sunset.split(":");
                sunsetHour = Integer.parseInt(sunsetArr[0]);
                sunsetMinute = Integer.parseInt(sunsetArr[1]);
            }
        }

        int humidity = 0;
        String humiditStr = weatherBean.getHumidity();
        if (!TextUtils.isEmpty(humiditStr)) {
            humidity = Integer.parseInt(humiditStr);
        }
        // sendWeatherCode sends only the first two bytes of each ByteUtils.toBytes array.
        byte[] pressureBuf = ByteUtils.toBytes(pressure);
        byte[] altitudeBuf = ByteUtils.toBytes(altitude);
        //紫外线指数、气压、海拔
        sendWeatherCode((byte) uvi, pressureBuf, altitudeBuf);
        LogUtils.record(WatchCommandSender.class.getSimpleName(), "sendWeatherData:" + weatherInfo);
        // The weather packets go out in this order: the code packet (0x0E/0xE1), the current
        // conditions (0x03/0x30), then the forecast from the executor thread after a 500 ms sleep.
        sendWeatherDetail(tempMin, tempMax, temp, icon, sunriseHour, sunriseMinute, sunsetHour, sunsetMinute, humidity);
        AppUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the thread is interrupted during the pause, the exception is rethrown as
                    // a RuntimeException on the executor thread and the forecast is not sent.
                    Thread.sleep(500);
                    postForecast(WatchCommandSender.this,weatherBean.getDaily());
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });

    }

    /**
     * 发送天气详情
     */
    private void sendWeatherDetail(double tempMin, double tempMax, double temp, int icon, int sunriseHour, int sunriseMinute, int sunsetHour, int sunsetMinute, int humidity) {
        // 第二步: 创建数据内容
        byte[] contents = {
                (byte) (int) tempMin,
                (byte) (int) tempMax,
                (byte) icon,
                (byte) (int) temp,
                (byte) humidity,
                (byte) sunriseHour,
                (byte) sunriseMinute,
                (byte) sunsetHour,
                (byte) sunsetMinute
        };

        // 第三步: 封装数据载荷
        PayloadEncoder payloadEncoder = new PayloadEncoder();
        // Nine bytes: minimum and maximum temperature, icon, current temperature, humidity,
        // sunrise hour and minute, sunset hour and minute. Temperatures go from double to int to
        // byte, truncating toward zero, so -3.7 is sent as -3 and 21.9 as 21.
        byte[] payload = payloadEncoder.encode((byte) 0x03, (byte) 0x30, contents);

        // 第四步: 构建协议包
        PacketHeaderBuilder packetBuilder = new PacketHeaderBuilder();
        byte[] header = packetBuilder.build(
                sequence, payload);
        byte[] packet = NumberUtils.concat(header, payload);
        WatchBleManager.getInstance().queueWrite(packet);
        sequence++;
    }

    /**
     * Returns the number the next packet will carry, not the number of the last packet sent.
     */
    public static  int getSequence(){
        return sequence;
    }

    /**
     * 下发天气预报列表
     */
     static void postForecast(WatchCommandSender sender, List daily){
        // Takes a raw List so callers need no generic type, but its elements must be
        // HeWeatherBean.HeWeatherDetail or the loop's cast fails.
        sender.sendForecastList(daily);
    }

    private void sendForecastList(List<HeWeatherBean.HeWeatherDetail> dailyInfoBeanList) {
        byte[] contents = new byte[12];
        // At least five entries are needed because the loop skips index 0 and reads indexes 1 to
        // 4.
        if (dailyInfoBeanList == null || dailyInfoBeanList.size() < 5) {
            return;
        }
        // i advances by 3 per day and the loop stops once i reaches 12, so four days fill the 12
        // bytes with min, max and icon each. Day 1 lands at 0 to 2, day 2 at 3 to 5, and day 4 at
        // 9 to 11; j only counts the days.
        for (int i = 0, j = 0; i < 12 && j < 12; j++) {
            HeWeatherBean.HeWeatherDetail weatherDetail = dailyInfoBeanList
                    .get(j + 1);
            double tempMin = weatherDetail.getTempMin();
            double tempMax = weatherDetail.getTempMax();
            int symbol = weatherDetail.getIcon();
            contents[i] = (byte) tempMin;
            contents[i + 1] = (byte) tempMax;
            contents[i + 2] = (byte) symbol;
            i += 3;
        }

        // 第三步: 封装数据载荷
        PayloadEncoder payloadEncoder = new PayloadEncoder();
        // Sent under 0x03/0x81 on the tracked path.
        byte[] payload = payloadEncoder.encode((byte) 0x03, (byte) 0x81, contents);

        // 第四步: 构建协议包
        PacketHeaderBuilder packetBuilder = new PacketHeaderBuilder();
        byte[] header = packetBuilder.build(
                sequence, payload);
        byte[] packet = NumberUtils.concat(header, payload);
        WatchBleManager.getInstance().queueWriteTracked(packet, true);
        sequence++;
    }


}
