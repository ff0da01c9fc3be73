/*
 * Paces outbound packets under a lock. Packets wait in a FIFO list, and up to five (two when the
 * watch subtype is 1) move into an in-flight list; each one moved is posted to the Handler as
 * message 6. An inbound ack resets the timeout counter and frees the matching slot, which sends
 * the next waiting packets. A sweep every 10 seconds drops unacked in-flight packets as message 8,
 * and the tenth such drop with no ack in between disconnects through WatchBleManager and
 * BleManager. Packets enqueued as priority are sent in order but are never tracked for an ack.
 */
package app.ble;

import android.os.Handler;
import android.os.Message;

import app.bluetooth.WatchBleManager;
import bluetooth.BluetoothPacket;
import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.LogUtils;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Atk data send queue
 */
public class AtkSendQueue {
    public static final String logTag = "b";
    private final int timeoutSeconds;
    /**
     * Counts timeouts since the last inbound ack; it is volatile because receiveData resets it
     * outside the lock.
     */
    private volatile int timeoutCount;
    private int maxInFlight;
    private final List ackWaitList;
    private final List waitingQueue;
    /**
     * Packets enqueued with isCmdList; when they reach the head, membership is checked with
     * equals.
     */
    private final List priorityItems = new ArrayList();
    /**
     * Must be reentrant, because sendPendingItems takes it again while its callers already hold
     * it.
     */
    private final Lock lock = new ReentrantLock();
    private final Handler handler;

    private final Runnable timeoutTask = new Runnable() {
        public void run() {
            removeTimedOutItems();
            handler.postDelayed(this, (long)(timeoutSeconds * 1000));
        }
    };

    public AtkSendQueue(Handler handler) {
        this.timeoutSeconds = 10;
        this.maxInFlight = 5;
        this.waitingQueue = new ArrayList();
        this.ackWaitList = new ArrayList(maxInFlight);
        this.handler = handler;
        handler.postDelayed(timeoutTask, (long)(timeoutSeconds * 1000));
    }

    private void removeAckedItem(int sequenceId) {
        // 移除后再进行下一条数据发送
        lock.lock();
        try {
            Iterator iterator = this.ackWaitList.iterator();

            while(iterator.hasNext()) {
                BluetoothPacket item = (BluetoothPacket)iterator.next();
                if (item.getSequenceId() == sequenceId) {
                    iterator.remove();
                    break;
                }
            }

            this.sendPendingItems();
        } catch (Exception e) {
            LogUtils.error(logTag, "removeAckCmdItem error");
        } finally {
            this.lock.unlock();
        }

    }

    private void removeTimedOutItems() {
        lock.lock();
        try {
            Iterator iterator = this.ackWaitList.iterator();
            long now = System.currentTimeMillis();

            while(iterator.hasNext()) {
                BluetoothPacket item = (BluetoothPacket)iterator.next();
                if(null == item){
                    continue;
                }
                int timeoutMillis = this.timeoutSeconds * 1000;
                if (now - item.getSentMills() >= (long)timeoutMillis) {
                    this.timeoutCount++;
                    iterator.remove();
                    this.postToHandler(item, 8);

                    byte[] data = item.getData();
                    String dataStr = "";
                    if(null != data && data.length>0){
                        dataStr = ByteUtils.bytesToString(data);
                    }
                    LogUtils.info(logTag,"ATK time out data: cmd:"+Integer.toHexString(item.getCmd())+",key:"+item.getKey()+",data:"+dataStr);
                    // Checked after each increment, so the tenth timeout disconnects even
                    // mid-sweep; the remaining expired packets are still removed, and the count
                    // restarts from 0.
                    if(this.timeoutCount == 10){
                        LogUtils.info(logTag,"ATK : send time out do disconnect,The timeout data is greater than 10");
                        WatchBleManager.getInstance().releaseResources();
                        WatchBleManager.getInstance().disconnect();
                        BleManager.getInstance().onSendTimeout();
                        this.timeoutCount = 0;
                    }
                }
            }
            this.sendPendingItems();
        } catch (ConcurrentModificationException e) {
            LogUtils.error(logTag, "removeTimeoutAckCmdItem error");
        } finally {
            lock.unlock();
        }

    }

    private void sendPendingItems() {
        // 遍历发送所有数据
        BluetoothPacket item;
        // Once a subtype 1 watch is seen, the cap stays at 2 for the life of this queue, since
        // only the constructor sets 5.
        if(WatchBleManager.getInstance().getWatchSubType() == 1){
            maxInFlight = 2;
        }
        while(this.ackWaitList.size() < this.maxInFlight && this.waitingQueue.size() > 0) {
            item = (BluetoothPacket)this.waitingQueue.get(0);
            // A null head is discarded and the loop ends, so items behind it wait for the next
            // ack, sweep or enqueue.
            if (item == null) {
                this.waitingQueue.remove(0);
                break;
            }

            item.setSentMills(System.currentTimeMillis());
            int i = this.priorityItems.indexOf(item);
            // A priority packet skips the in-flight list. It uses no slot, cannot time out, and an
            // ack for it finds nothing to remove.
            if (i != -1) {
                this.priorityItems.remove(i);
            } else {
                this.lock.lock();

                try {
                    this.ackWaitList.add(item);
                } finally {
                    this.lock.unlock();
                }
            }

            try {
                this.waitingQueue.remove(item);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Posted for priority and tracked packets alike.
            this.postToHandler(item, 6);
        }

    }

    private void postToHandler(BluetoothPacket cmd, int what) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = cmd;
        handler.sendMessage(msg);
    }

    public void stop() {
        lock.lock();
        try {
            this.waitingQueue.clear();
            this.ackWaitList.clear();
        } finally {
            lock.unlock();
        }
        if (this.handler != null) {
            this.handler.removeCallbacks(this.timeoutTask);
        }
    }
    /**
     * Re-arms the sweep that stop removes; its first run comes 10 seconds after this call.
     */
    public void start() {
        if (this.handler != null) {
            this.handler.postDelayed(this.timeoutTask, (long)(this.timeoutSeconds * 1000));
        }
    }

    public void receiveData(byte[] data) {
        BluetoothPacket packet = BluetoothPacket.parseStream(data);
        if (packet == null) {
            LogUtils.error(logTag, "receiveData error");
            return;
        }

        // Any ack counts as proof the link is alive, even one whose sequence id matches nothing in
        // flight.
        if (packet.getAck() == 1) {
            this.timeoutCount = 0;
            this.removeAckedItem(packet.getSequenceId());
        }

        // Two command values get retry counts 2 and 1, and every other gets 0. Every parsed
        // packet, ack or not, then goes out as message 7.
        if (packet.getCmd() == 45057) {
            packet.setRetryCount(2);
        } else if (packet.getCmd() == 45056) {
            packet.setRetryCount(1);
        } else {
            packet.setRetryCount(0);
        }

        this.postToHandler(packet, 7);
    }

    /**
     * The write of the packet last handed to the handler went out: its ack timeout counts from
     * now.
     */
    public void onSent() {
        lock.lock();
        try {
            // Priority packets never enter this list, so the stamp falls on the newest tracked
            // packet, whichever packet was written last.
            if (!this.ackWaitList.isEmpty()) {
                ((BluetoothPacket) this.ackWaitList.get(this.ackWaitList.size() - 1)).setSentMills(System.currentTimeMillis());
            }
        } finally {
            lock.unlock();
        }
    }

    public void enqueue(BluetoothPacket packet, boolean isCmdList) {
        // the lock the ack path holds: a file's chunks are queued from a worker thread while acks
        // send the waiting items from the main thread, and both change the same lists
        lock.lock();
        try {

            waitingQueue.add(packet);
            if (isCmdList) {
                // A priority packet waits its turn in waitingQueue like any other; this entry only
                // marks it to bypass the in-flight list when sent.
                this.priorityItems.add(packet);
            }

            this.sendPendingItems();
        } finally {
            lock.unlock();
        }

    }

}
