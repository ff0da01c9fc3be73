/*
 * Runs a worker thread that sends queued writes one at a time: each entry goes to the handler as
 * message 1, then the thread waits up to one second for setSent(true) and resends, giving up after
 * three tries. The queue and the sent flag are shared under this object's monitor by enqueue, the
 * write callback and the worker. quit stops the loop and drops pending entries.
 */
package app.ble;

import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;

/**
 * Write queue of type 6 watches. Each entry goes to the handler as message 1 and is sent again
 * until the write callback reports it sent (setSent), at most three times.
 */
public class RetryQueue extends Thread {
    private static final int MAX_TRIES = 3;
    private static final long SENT_WAIT_MILLIS = 1000L;
    private final LinkedList<byte[]> queue = new LinkedList<>();
    private final Handler handler;
    private volatile boolean running = true;
    private boolean sent;

    public RetryQueue(Handler handler) {
        this.handler = handler;
    }

    public synchronized void enqueue(byte[] data) {
        queue.add(data);
        notifyAll();
    }

    public synchronized void setSent(boolean sent) {
        this.sent = sent;
        notifyAll();
    }

    public synchronized void quit() {
        running = false;
        queue.clear();
        notifyAll();
    }

    @Override
    public void run() {
        while (running) {
            byte[] data;
            synchronized (this) {
                while (running && queue.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (!running) {
                    return;
                }
                data = queue.peek();
            }
            // With no confirmation, three tries take about 3000 ms before the entry is dropped.
            for (int tries = 0; tries < MAX_TRIES && running; tries++) {
                synchronized (this) {
                    // Clearing the flag before each post stops a confirmation from an earlier try
                    // or entry from ending this wait.
                    sent = false;
                }
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = data;
                handler.sendMessage(msg);
                synchronized (this) {
                    long until = System.currentTimeMillis() + SENT_WAIT_MILLIS;
                    while (running && !sent && System.currentTimeMillis() < until) {
                        try {
                            // Math.max keeps the timeout at 1 ms or more, because wait(0) would
                            // block until notified.
                            wait(Math.max(1L, until - System.currentTimeMillis()));
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    if (sent) {
                        break;
                    }
                }
            }
            synchronized (this) {
                // The entry is removed whether or not it was sent.
                queue.remove(data);
            }
        }
    }
}
