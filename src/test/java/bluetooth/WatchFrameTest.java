/*
 * Encodes commands into the two frame layouts sent to the watch, and parses incoming frames back
 * into BluetoothPacket objects, both directly and through the queues that wrap them. The ATK
 * layout has a 12-byte header with low-byte-first fields. The L1 header is 8 bytes with
 * high-byte-first fields and a mark taken from DeviceInfo2.handshakeMode. Parsing keeps an
 * unfinished frame in the static BluetoothPacket.lastPartial, and the queues report to a Handler
 * on the main looper, so tests idle that looper to deliver the messages.
 */
package bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.cylalia.lib_core.tool.AppUtils;

import app.ble.AtkAckQueue;
import app.ble.AtkSendQueue;
import app.ble.DeviceInfo2;

/** Commands become frames for the watch, and frames from the watch become packets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchFrameTest {
    /**
     * The standard CRC check string; its CRC values are given where they are asserted.
     */
    private static final byte[] CHECK = "123456789".getBytes(StandardCharsets.US_ASCII);

    @After
    public void tearDown() {
        // Both are static and shared across tests: a leftover partial frame would be joined onto
        // the next test's input, and the mark goes back to 0x55.
        BluetoothPacket.lastPartial = null;
        DeviceInfo2.handshakeMode = 0x55;
    }

    @Test
    public void atkCommandBecomesHeaderPayloadAndCrc() {
        // channel 1, cmd 0x8010, key 1, sequence 0x67, version 1
        byte[] frame = new BluetoothPacket((byte) 0x55, 1, 0x8010, 1, 0x67, 0, 0, 1, CHECK).toBytes();

        // Mark, 0x41 for channel 1 in the top two bits plus version 1, sequence 0x67, a zero,
        // command 0x8010 as 0x10 0x80, key 1, and a zero.
        byte[] header = {0x55, 0x41, 0x67, 0x00, 0x10, (byte) 0x80, 0x01, 0x00,
                // CRC-16/XMODEM of "123456789" is 0x31C3, low byte first; then length 9
                (byte) 0xC3, 0x31, 0x09, 0x00};
        assertArrayEquals(header, Arrays.copyOf(frame, 12));
        assertArrayEquals(CHECK, Arrays.copyOfRange(frame, 12, frame.length));
    }

    @Test
    public void l1FrameCarriesMarkLengthCrcAndSequence() {
        // -70 is 0xBA as a signed byte, the mark expected first in the header below.
        DeviceInfo2.handshakeMode = -70;
        byte[] payload = new PayloadEncoder().encode((byte) 0x0A, (byte) 0xA3, new byte[]{1, 2});
        // Command byte, a zero, key byte, then the data length 2 in two bytes, then the data
        // itself.
        assertArrayEquals(new byte[]{0x0A, 0x00, (byte) 0xA3, 0x00, 0x02, 1, 2}, payload);

        // Unlike the ATK header, these fields are written high byte first: sequence 0x0102 becomes
        // 0x01 0x02.
        byte[] header = new PacketHeaderBuilder().build(0x0102, CHECK);
        // mark 0xBA, no flags, length 9, CRC-16/CCITT-FALSE 0x29B1, sequence 0x0102
        assertArrayEquals(new byte[]{(byte) 0xBA, 0x00, 0x00, 0x09, 0x29, (byte) 0xB1, 0x01, 0x02}, header);
    }

    @Test
    public void incomingFrameSplitOverTwoNotificationsIsJoined() {
        byte[] frame = watchFrame(0x8004, 2, 7, CHECK);

        // The first 15 bytes are the 12-byte header and 3 of the 9 payload bytes, so no packet
        // comes back and the bytes are held as the partial frame; the second call supplies the
        // remaining 6.
        assertNull(BluetoothPacket.parseStream(Arrays.copyOf(frame, 15)));
        BluetoothPacket packet = BluetoothPacket.parseStream(Arrays.copyOfRange(frame, 15, frame.length));

        assertEquals(0x8004, packet.getCmd());
        assertEquals(2, packet.getKey());
        assertEquals(7, packet.getSequenceId());
        // Ack 1 and channel 2 come from the header byte 0x90 that watchFrame writes.
        assertEquals(1, packet.getAck());
        assertEquals(2, packet.getChannel());
        assertArrayEquals(CHECK, packet.getData());
    }

    @Test
    public void incomingFrameWithBadCrcIsDropped() {
        byte[] frame = watchFrame(0x8004, 2, 7, CHECK);
        // Flipping one bit of the last payload byte makes it disagree with the CRC in the header.
        frame[frame.length - 1] ^= 0x01;

        assertNull(BluetoothPacket.parseStream(frame));
        // A rejected frame leaves no partial behind, so the next notification starts a new frame.
        assertNull(BluetoothPacket.lastPartial);
    }

    @Test
    public void longVoiceFrameJoinedFromChunksIsDeliveredOnce() {
        List<Object> delivered = new ArrayList<>();
        AtkAckQueue voice = new AtkAckQueue(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 10) {
                    delivered.add(msg.obj);
                }
            }
        });
        // A 240-byte payload, sent as chunks of 100 and 152 bytes; 240 fits in the single length
        // byte that watchFrame writes.
        byte[] frame = watchFrame(0x8004, 2, 7, new byte[240]);

        voice.receiveData(Arrays.copyOf(frame, 100));
        voice.receiveData(Arrays.copyOfRange(frame, 100, frame.length));
        // a later chunk that starts no frame
        voice.receiveData(new byte[]{1, 2, 3});
        // Handler messages arrive only when the main looper is idled; this handler keeps only what
        // 10.
        shadowOf(Looper.getMainLooper()).idle();
        voice.stop();

        // The three stray bytes produced nothing, and the joined frame was delivered exactly once.
        assertEquals(1, delivered.size());
        assertArrayEquals(new byte[240], ((BluetoothPacket) delivered.get(0)).getData());
    }

    @Test
    public void packetsTimedOutWhileOthersWaitAreAllDroppedInOneCheck() {
        // the queue asks the link manager for the watch's sub-type
        AppUtils.init(RuntimeEnvironment.getApplication());
        List<Integer> timedOut = new ArrayList<>();
        AtkSendQueue queue = new AtkSendQueue(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 8) {
                    timedOut.add(((BluetoothPacket) msg.obj).getSequenceId());
                }
            }
        });
        List<BluetoothPacket> sent = new ArrayList<>();
        // five in flight, two waiting for a free slot
        for (int i = 0; i < 7; i++) {
            // Seven packets with sequence ids 0 to 6.
            sent.add(new BluetoothPacket((byte) 0x55, 1, 0x8001, 1, i, CHECK));
            queue.enqueue(sent.get(i), false);
        }
        // A sent time of 0 makes packets 0 and 1 look sent long ago; the other five are left as
        // enqueue made them.
        sent.get(0).setSentMills(0);
        sent.get(1).setSentMills(0);

        // Runs ten seconds of posted work on the main looper, giving the queue's check time to
        // run; this handler records only what 8.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        queue.stop();

        // Both stale packets are reported, in sequence order, and no other packet is.
        assertEquals(Arrays.asList(0, 1), timedOut);
    }

    /** A frame as the watch sends it: mark 0xAA, ack set, channel 2, CRC-16/XMODEM 0x31C3. */
    private static byte[] watchFrame(int cmd, int key, int sequence, byte[] data) {
        // Only the low bytes of sequence and length are written and bytes 3, 7 and 11 stay zero,
        // so both values must be below 256; byte 1 is 0x90, the ack flag 0x10 with channel 2 in
        // the top two bits, and the CRC bytes are the fixed value for CHECK whatever data is
        // passed.
        byte[] frame = new byte[12 + data.length];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) (0x10 | (2 << 6));
        frame[2] = (byte) sequence;
        frame[4] = (byte) cmd;
        frame[5] = (byte) (cmd >> 8);
        frame[6] = (byte) key;
        frame[8] = (byte) 0xC3;
        frame[9] = 0x31;
        frame[10] = (byte) data.length;
        System.arraycopy(data, 0, frame, 12, data.length);
        return frame;
    }
}
