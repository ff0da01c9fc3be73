package bluetooth;

/**
 * Builds the L2 part of a frame of the L1/L2 link (watch types 1, 3 and 7): command id, version,
 * key, a 16-bit big-endian value length, then the value.
 */
public class PayloadEncoder {
    public static final int HEADER_LENGTH = 5;
    public static final byte VERSION = 0x00;

    public byte[] encode(byte command, byte key, byte[] value) {
        int length = value == null ? 0 : value.length;
        byte[] payload = new byte[HEADER_LENGTH + length];
        payload[0] = command;
        payload[1] = VERSION;
        payload[2] = key;
        payload[3] = (byte) ((length >> 8) & 0xFF);
        payload[4] = (byte) (length & 0xFF);
        if (length > 0) {
            System.arraycopy(value, 0, payload, HEADER_LENGTH, length);
        }
        return payload;
    }
}
