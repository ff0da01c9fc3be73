package app.ble;

import android.os.Handler;
import android.os.Message;

import bluetooth.BleSendItem;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.LogUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Sends queued byte arrays one at a time. Each pass takes the head, sets sending, posts it to the
 * handler as messages 1 and 5, and then waits until a callback, enqueue or cancel signals the
 * condition.
 */
public class BleSendThread extends Thread {
    private final Queue sendQueue = new LinkedList();
    private boolean sending = false;
    private boolean running = true;
    private Handler handler;
    private Lock lock;
    private Condition condition;
    private static int sequenceNumber;
    /** The frame last handed to the handler to be written. */
    private volatile BleSendItem inFlight;

    public BleSendThread(Handler handler) {
        this.handler = handler;
        this.lock = new ReentrantLock();
        this.condition = this.lock.newCondition();
    }

    private void signalWaiters() {
        if (this.lock != null && this.condition != null) {
            this.lock.lock();
            this.condition.signalAll();
            this.lock.unlock();
        }

    }

    private void completeSend(byte[] data) {
        synchronized(this.sendQueue) {
            // The head is removed only when the written bytes match it, so a callback for an older
            // write does not drop a newer item.
            if (this.sendQueue.peek() != null && Arrays.equals(data, ((BleSendItem)this.sendQueue.peek()).data)) {
                this.sendQueue.poll();

                try {
                    // This 500 ms pause holds the queue monitor, so enqueue blocks for that long.
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }

            LogUtils.debug("BleSend", "timer is cancel22");
            this.sending = false;
            AppUtils.post(() -> {
                this.signalWaiters();
            });
        }
    }

    private void postWhat(int what) {
        Message msg = Message.obtain();
        msg.what = what;
        handler.sendMessage(msg);
    }

    private void postDataMessage(byte[] cmd, int what) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = cmd;
        handler.sendMessage(msg);
    }

    public synchronized void enqueue(byte[] data) {
        if (data.length > 0) {
            BleSendItem item = new BleSendItem();
            int sn = ++sequenceNumber;
            item.data = data;
            item.retryCount = 0;
            item.sequenceId = sn;
            synchronized(this.sendQueue) {
                this.sendQueue.add(item);
            }

            // While a send is in flight, the loop is not woken here; the next item goes out once
            // the write or ack callback signals.
            if (!this.sending) {
                this.lock.lock();
                this.condition.signalAll();
                this.lock.unlock();
            }

        }
    }

    public void cancel() {
        synchronized(this.sendQueue) {
            this.sendQueue.clear();
            this.sending = false;
        }

        if (this.lock != null && this.condition != null) {
            this.lock.lock();
            this.condition.signalAll();
            this.lock.unlock();
        }
    }

    /**
     * Every call counts as an attempt on the head; the send loop calls it only while no send is
     * in flight. The retry count goes 0, 1, 2, 3; on the fourth call it is above 2, so the head is
     * dropped and the next item is returned.
     */
    public BleSendItem advanceQueue() {
        synchronized(this.sendQueue) {
            BleSendItem item = (BleSendItem)this.sendQueue.peek();
            if (item != null) {
                byte[] data = item.data;
                // enqueue adds only non-empty arrays, so these branches matter only if an item's
                // data is changed after it was queued.
                if (data == null) {
                    return null;
                } else if (data.length <= 0) {
                    return null;
                } else {
                    int retryCount = item.retryCount;
                    if (retryCount > 2) {
                        this.sendQueue.poll();
                    } else {
                        item.retryCount = retryCount + 1;
                    }

                    return (BleSendItem)this.sendQueue.peek();
                }
            }
        }


        return null;
    }

    public String getHeadDataText() {
        BleSendItem item = (BleSendItem)this.sendQueue.peek();
        if (item == null) {
            return "";
        } else {
            byte[] data = item.data;
            return data == null ? "" : (data.length <= 0 ? "" : ByteUtils.bytesToString(data));
        }
    }

    public int getQueueSize() {
        return this.sendQueue.size();
    }

    public boolean hasPendingData() {
        BleSendItem item = (BleSendItem)this.sendQueue.peek();
        if (item == null) {
            return false;
        } else {
            byte[] data = item.data;
            return data == null ? false : data.length > 0;
        }
    }

    public void onAckResult(boolean isSend, List data) {
        if (isSend) {
            synchronized(this.sendQueue) {
            BleSendItem item = (BleSendItem)this.sendQueue.peek();
            if (item == null) {
                LogUtils.debug("BleSend", "timer is cancel");
                this.sending = false;
            } else if (item == this.inFlight) {
                boolean findData = false;

                for (Object d : data) {
                    if (Arrays.equals((byte[])d, item.data)) {
                        findData = true;
                    }
                }

                // The head is popped only when its bytes are absent from data; a head still listed
                // stays and is sent again.
                if (!findData) {
                    this.sendQueue.poll();
                }

                LogUtils.debug("BleSend", "timer is cancel");
                this.sending = false;
            }
            // Otherwise the head was not written yet: the ack is of a tracked frame that its write
            // already completed, and the head waits for its own.
            }
        } else {
            // On failure, messages 3 and 4 are posted and sending is cleared, so the next wake
            // retries the head.
            this.postWhat(3);
            this.postWhat(4);
            this.sending = false;
        }

        if (this.lock != null && this.condition != null) {
            this.lock.lock();
            this.condition.signalAll();
            this.lock.unlock();
        }

    }

    public void onWriteResult(boolean isSend, byte[] cmd) {
        if (isSend) {
            AppUtils.executor.execute(() -> {
                completeSend(cmd);
            });
        } else {
            this.postWhat(3);
            this.postWhat(4);
            this.sending = false;
        }

        if (this.lock != null && this.condition != null) {
            this.lock.lock();
            this.condition.signalAll();
            this.lock.unlock();
        }

    }

    @Override
    public void run() {
        while(this.running) {
            // Held from the check to the wait: a callback's signal cannot come before the wait and
            // be lost, and sending is set before the frame's write can clear it.
            this.lock.lock();
            BleSendItem item = this.sending ? null : this.advanceQueue();
            if (item != null && !this.sending) {
                this.inFlight = item;
                this.sending = true;
                this.postDataMessage(item.data, 1);
                this.postDataMessage(item.data, 5);
            }

            try {
                LogUtils.debug("BleSend", "waiting the sendCommand.");
                this.condition.await();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.debug("BleSend", "await() is fails.");
            } finally {
                this.lock.unlock();
            }
        }

    }
}
