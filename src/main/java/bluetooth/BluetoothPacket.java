/*
 * Models one frame of a Bluetooth link protocol. Each frame has a 12-byte header holding a flag,
 * packed version/ack/status/channel bits, sequence id, cmd, key, CRC and payload length, followed
 * by payload bytes. parseStream turns incoming chunks into packets. When a header declares more
 * payload than has arrived, it holds the packet in the static lastPartial until enough bytes come
 * and a CRC over them matches. parseFrame decodes one buffer without that buffering. toBytes goes
 * the other way: it builds a header with encodeFrame from the instance's fields and appends the
 * payload.
 */
package bluetooth;

import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;

public class BluetoothPacket {
    public static int headerLength = 12;
    public static final int CHANNEL_BLE = 0;
    public static  int pendingCount = 0;
    public static int defaultVersion = 1;
    private int version = 0;
    private int ack = 0;
    private int status = 0;
    private int channel;
    private int cmd;
    private int key;
    private int sequenceId;
    private int crc;
    private int flag;
    private int dataLength;
    private int retryCount;
    private int retry;
    private byte[] data;
    //数据包发送的时间
    private long sentMills;

    /**
     * flag is stored widened from a byte, so 0xAA arrives here as -86; parseStream narrows it back
     * with a (byte) cast when it rebuilds a packet.
     */
    public BluetoothPacket(byte flag, int channel, int cmd, int key, int sequenceId) {
        this.flag = flag;
        this.channel = channel;
        this.cmd = cmd;
        this.key = key;
        this.sequenceId = sequenceId;
    }

    /**
     * Keeps dataLength as given rather than taking it from data, so it can hold a header's
     * declared length that differs from the bytes present.
     */
    public BluetoothPacket(byte flag, int channel, int cmd, int key, int sequenceId,
                           int ack, int status, int version, byte[] data, int dataLength) {
        this(flag, channel, cmd, key, sequenceId);
        this.ack = ack;
        this.status = status;
        this.version = version;
        this.data = data;
        this.dataLength = dataLength;
    }

    /**
     * dataLength is derived from the payload: 0 for null, otherwise data.length.
     */
    public BluetoothPacket(byte flag, int channel, int cmd, int key, int sequenceId,
                           int ack, int status, int version, byte[] data) {
        this(flag, channel, cmd, key, sequenceId);
        this.ack = ack;
        this.status = status;
        this.version = version;
        this.data = data;
        this.dataLength = data == null ? 0 : data.length;
    }

    /**
     * Leaves ack, status, version and dataLength at 0 whatever data holds.
     */
    public BluetoothPacket(byte flag, int channel, int cmd, int key, int sequenceId, byte[] data) {
        this(flag, channel, cmd, key, sequenceId);
        this.data = data;
    }

    /**
     * Used for the pending packet in parseStream: length is the payload size the header declared
     * and crc is the header's CRC, both needed to finish the packet when later chunks arrive.
     */
    public BluetoothPacket(byte flag, int channel, int cmd, int key,
                           int sequenceId, int ack, int status, int version, byte[] data,
                           int length, int crc) {
        this(flag, channel, cmd, key, sequenceId);
        this.ack = ack;
        this.status = status;
        this.version = version;
        this.data = data;
        dataLength = length;
        this.crc = crc;
    }

    /**
     * Returns a new array with a's bytes then b's, e.g. {1,2} and {3} give {1,2,3}; neither
     * argument may be null, since both lengths are read.
     */
    public static byte[] concat(byte[] a, byte[] b) {
        int aLen = a.length;
        int bLen = b.length;
        byte[] c = new byte[aLen + bLen];
        System.arraycopy(a, 0, c, 0, aLen);
        System.arraycopy(b, 0, c, aLen, bLen);
        return c;
    }

    // Packet still waiting for the rest of its payload
    public static BluetoothPacket lastPartial;

    /**
     * While lastPartial is set, each call treats buffer as more payload for that packet rather
     * than as a new frame, so chunks must be passed in arrival order. Null is returned both when
     * more bytes are awaited and when a frame is rejected.
     */
    public static BluetoothPacket parseStream(byte[] buffer) {
        // Checked before lastPartial, so a null buffer leaves any pending packet in place.
        if (buffer == null) {
            LogUtils.d("[BluetoothData]", "buffer is too short");
            return null;
        }
        if (lastPartial != null) {
            byte[] lastData = lastPartial.getData();
            byte[] tdata = concat(lastData, buffer);
            // The local named dataLength holds the CRC taken from the pending header, not a
            // length.
            int dataLength = lastPartial.getCrc();
            int crc;
            // Completes once the gathered bytes reach the declared length; e.g. a header declaring
            // 20 with 8 bytes stored, plus a 12-byte chunk, gives 20 and finishes. Every gathered
            // byte, including any past the declared length, is CRC-checked and becomes the
            // payload.
            if (lastPartial.getDataLength() <= tdata.length) {
                crc = NumberUtils.calcCrc(tdata, 0);
                // On a CRC mismatch the pending packet is dropped, so the next buffer is parsed as
                // a fresh frame.
                if(dataLength!=crc){
                    lastPartial = null;
                    return null;
                }
                // The 9-argument constructor sets dataLength to tdata.length.
                BluetoothPacket bluetoothPacket = new BluetoothPacket((byte) lastPartial.getFlag(), lastPartial.getChannel(), lastPartial.getCmd(), lastPartial.getKey(), lastPartial.getSequenceId(), lastPartial.getAck(), lastPartial.getStatus(), lastPartial.getVersion(), tdata);
                lastPartial = null;
                return bluetoothPacket;
            } else {
                // Not enough yet: the grown array replaces the pending payload and the header
                // fields stay as first parsed.
                lastPartial.setData(tdata);
                return null;
            }
        }

        // From here buffer must start a new frame with a full header.
        if (buffer.length < headerLength) {
            LogUtils.d("[BluetoothData]", "buffer is too short");
            return null;
        }
        byte flag = buffer[0];
        // incoming frames start with 0xAA
        if (flag != (byte) 0xAA) {
            LogUtils.d("[BluetoothData]", "the buffer is error : " + buffer[0]);
            return null;
        }
        // Unpacks the second byte: low nibble is version, bit 4 ack, bit 5 status, top two bits
        // channel; e.g. 0x95 gives version 5, ack 1, status 0, channel 2. Masking with int
        // constants strips the byte's sign extension.
        int version = buffer[1] & 0x0f;
        int ack = (buffer[1] & 0x10) >> 4;
        int status = (buffer[1] & 0x20) >> 5;
        int channel = (buffer[1] & 0xc0) >> 6;
        // Five 16-bit fields follow at offsets 2, 4, 6, 8 and 10, read with NumberUtils.readShort.
        int sequenceId = NumberUtils.readShort(buffer, 2);
        int cmd = NumberUtils.readShort(buffer, 4);
        int key = NumberUtils.readShort(buffer, 6);
        int crc = NumberUtils.readShort(buffer, 8);
        int dataLength = NumberUtils.readShort(buffer, 10);
        byte[] data = null;
        // Everything after the header is taken as payload; a header-only buffer leaves data null.
        if (buffer.length > headerLength) {
            data = new byte[buffer.length - headerLength];
            System.arraycopy(buffer, headerLength, data, 0, data.length);
        }

        // The declared length exceeds what arrived, so the frame is parked in lastPartial; an
        // empty array is stored when no payload came, since concat needs a non-null array.
        if (dataLength > buffer.length - headerLength) {
            lastPartial = new BluetoothPacket(flag, channel, cmd, key, sequenceId, ack, status, version, data != null ? data : new byte[0], dataLength, crc);
            return null;
        }

        int crc2;
        // A frame with no payload skips the CRC comparison.
        if (buffer.length > headerLength) {
            crc2 = NumberUtils.calcCrc(data, 0);
            if (crc != crc2) {
                return null;
            }
        }
        return new BluetoothPacket(flag, channel, cmd, key, sequenceId, ack, status, version, data);
    }

   /**
    * Decodes one buffer with the same header layout as parseStream but never reads or sets
    * lastPartial; dataLength keeps the header's declared value even when the bytes present differ.
    */
   public static BluetoothPacket parseFrame(byte[] buffer) {
        if (buffer == null || buffer.length < headerLength) {
            LogUtils.d("[BluetoothData]", "buffer is too short");
            return null;
        }
        byte flag = buffer[0];
        // incoming frames start with 0xAA
        if (flag != (byte) 0xAA) {
            LogUtils.d("[BluetoothData]", "the buffer is error : " + buffer[0]);
            return null;
        }
       int version = buffer[1] & 0x0f;
       int ack = (buffer[1] & 0x10) >> 4;
       int status = (buffer[1] & 0x20) >> 5;
       int channel = (buffer[1] & 0xc0) >> 6;
        int sequenceId = NumberUtils.readShort(buffer, 2);
        int cmd = NumberUtils.readShort(buffer, 4);
        int key = NumberUtils.readShort(buffer, 6);
        int crc = NumberUtils.readShort(buffer, 8);
        int dataLength = NumberUtils.readShort(buffer, 10);
        byte[] data = null;
        if (buffer.length > headerLength) {
            data = new byte[buffer.length - headerLength];
            System.arraycopy(buffer, headerLength, data, 0, data.length);
            int crc2 = NumberUtils.calcCrc(data, 0);
        }
        return new BluetoothPacket(flag, channel, cmd, key, sequenceId, ack, status, version, data, dataLength);
    }

    /**
     * Builds only the 12-byte header. cmd, key and sequenceId come from the arguments, while
     * version, ack, status and channel come from this instance. Each 16-bit field is written low
     * byte first, so only the low 16 bits of crc and dataLength fit.
     */
    public byte[] encodeFrame(int cmd,int key,int sequenceId,byte[] data) {
        byte[] buffer = new byte[headerLength];
        int dataLength = (null == data) ? 0 : data.length;
        int crc = (data == null) ? 0 : NumberUtils.calcCrc(data, 0);
        // A negative result from calcCrc is negated before its low 16 bits are written.
        if (crc < 0) {
            crc = -crc;
        }
        // outgoing frames start with 0x55
        buffer[0] = 0x55;
        // Inverse of the bit unpacking in parseStream: version 5, ack 1, status 0 and channel 2
        // give 5 + 16 + 0 + 128 = 0x95. Each value is masked to its field width first, so e.g.
        // channel 5 is written as 1.
        buffer[1] = (byte) ((version & 0x0f) + ((ack & 0x01) << 4) + ((status & 0x01) << 5) + ((channel & 0x03) << 6));
        buffer[2] = (byte) (sequenceId & 0xff);
        buffer[3] = (byte) ((sequenceId >> 8) & 0xff);
        buffer[4] = (byte) (cmd & 0xff);
        buffer[5] = (byte) ((cmd >> 8) & 0xff);
        buffer[6] = (byte) (key & 0xff);
        buffer[7] = (byte) ((key >> 8) & 0xff);
        buffer[8] = (byte) (crc & 0xff);
        buffer[9] = (byte) ((crc >> 8) & 0xff);
        buffer[10] = (byte) (dataLength & 0xff);
        buffer[11] = (byte) ((dataLength >> 8) & 0xff);
        return buffer;
    }
    /**
     * Header from this instance's cmd, key and sequenceId, with the payload merged on by
     * NumberUtils.mergeBytes; with null data only the header is returned.
     */
    public byte[] toBytes() {
        byte[] head = encodeFrame(cmd,key,sequenceId,data);
        if (data != null) {
            return NumberUtils.mergeBytes(head, data);
        }
        return head;
    }

    public int getAck() {
        return ack;
    }

    public int getChannel() {
        return channel;
    }

    public int getCmd() {
        return cmd;
    }

    public int getCrc() {
        return crc;
    }

    public int getDataLength() {
        return dataLength;
    }

    public int getFlag() {
        return flag;
    }

    public int getKey() {
        return key;
    }

    public byte[] getData() {
        return data;
    }

    public long getSentMills() {
        return sentMills;
    }

    public int getSequenceId() {
        return sequenceId;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getStatus() {
        return status;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Two packets are equal when cmd and key match, regardless of sequence id, flags or payload;
     * hashCode uses the same pair, so the two stay consistent and such packets collide in sets and
     * maps.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BluetoothPacket atkL1Bean = (BluetoothPacket) o;
        if (this.cmd != atkL1Bean.getCmd() || this.key != atkL1Bean.getKey()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // e.g. cmd 2 and key 3 give 65.
        return 31 * cmd + key;
    }

    public void setAck(int ack) {
        this.ack = ack;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setSentMills(long sentMills) {
        this.sentMills = sentMills;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public String toString() {
        return "ATK_L1Bean{" +
                "flag=" + flag +
                ", version=" + version +
                ", ack=" + ack +
                ", status=" + status +
                ", channel=" + channel +
                ", sequenceId=" + sequenceId +
                ", cmd=" + cmd +
                ", key=" + key +
                ", crc=" + crc +
                ", dataLength=" + dataLength +
                ", retry=" + retry +
                ", sentMills=" + sentMills +
                '}';
    }
}
