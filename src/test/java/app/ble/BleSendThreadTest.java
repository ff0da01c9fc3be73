/*
 * Drives a BleSendThread against a main-looper Handler that records each message with what == 1 as
 * one frame write. The queue is checked through enqueue, onAckResult and getQueueSize. Messages
 * posted to the main looper only run when its Robolectric shadow is idled, so the tests pump it
 * with idleFor and poll with awaitWrites until the expected count of writes appears or ten seconds
 * pass. Each test starts a fresh send thread and cancels it afterwards.
 */
package app.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The L1 send queue: one frame in flight, sent again while no ack comes, given up at its limit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleSendThreadTest {
    /**
     * Written from the looper and read from the test thread, hence a copy-on-write list.
     */
    private final List<byte[]> writes = new CopyOnWriteArrayList<>();
    private BleSendThread queue;

    @Before
    public void setUp() {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    writes.add((byte[]) msg.obj);
                }
            }
        };
        queue = new BleSendThread(handler);
        // A daemon thread never keeps the test JVM from exiting.
        queue.setDaemon(true);
        queue.start();
    }

    @After
    public void tearDown() {
        queue.cancel();
    }

    @Test
    public void resendsOnMissingAckAndGivesUpAfterThreeSends() {
        byte[] frame = {(byte) 0xBA, 0, 0, 1, 0, 0, 0, 1, 9};
        queue.enqueue(frame);
        awaitWrites(1);

        // The timeout checker reports the missing ack; each report sends the head again.
        queue.onAckResult(false, new ArrayList());
        awaitWrites(2);
        queue.onAckResult(false, new ArrayList());
        awaitWrites(3);
        queue.onAckResult(false, new ArrayList());
        // No further send is expected in this 300 ms window; a fourth write here would fail the
        // size check below.
        idleFor(300);

        assertEquals(3, writes.size());
        for (byte[] write : writes) {
            assertArrayEquals(frame, write);
        }
        // After the third unacknowledged send the frame is dropped, not kept.
        assertEquals(0, queue.getQueueSize());
    }

    @Test
    public void ackSendsTheNextFrame() {
        byte[] first = {1};
        byte[] second = {2};
        queue.enqueue(first);
        queue.enqueue(second);
        awaitWrites(1);

        queue.onAckResult(true, new ArrayList());
        awaitWrites(2);

        assertArrayEquals(first, writes.get(0));
        assertArrayEquals(second, writes.get(1));
        // The second frame, now in flight, still counts in the queue size until it is acked.
        assertEquals(1, queue.getQueueSize());
    }

    @Test
    public void anAckBeforeTheQueueWaitsStillSendsTheNextFrame() {
        byte[] first = {1};
        byte[] second = {2};
        // Replaces the queue from setUp before it starts, so this test decides when start happens.
        queue.cancel();
        queue = new BleSendThread(new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                if (msg.what == 1) {
                    writes.add((byte[]) msg.obj);
                    // the watch acks the frame on the link's thread while the queue is still handing it over
                    Thread ack = new Thread(() -> queue.onAckResult(true, new ArrayList()));
                    ack.start();
                    try {
                        // Waiting up to 200 ms lets the ack land before this send returns, so it
                        // arrives before the queue begins waiting for it.
                        ack.join(200);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                // Reports the message as queued without posting it; the write was already recorded
                // above.
                return true;
            }
        });
        queue.setDaemon(true);
        // Both frames are queued before start, so the first is sent as soon as the thread runs.
        queue.enqueue(first);
        queue.enqueue(second);
        queue.start();

        awaitWrites(2);
        assertArrayEquals(second, writes.get(1));
    }

    private void awaitWrites(int count) {
        // a cold JVM may take a few seconds to start the send thread
        long until = System.currentTimeMillis() + 10_000;
        while (writes.size() < count && System.currentTimeMillis() < until) {
            idleFor(20);
        }
        // Exact equality also fails when extra writes arrived during the wait.
        assertEquals(count, writes.size());
    }

    private static void idleFor(long millis) {
        long until = System.currentTimeMillis() + millis;
        do {
            // Runs whatever the send thread has posted to the main looper so far.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < until);
    }
}
