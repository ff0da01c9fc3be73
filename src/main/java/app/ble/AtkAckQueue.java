/*
 * Paces outbound packets and handles inbound frames for one link, reporting everything to a
 * Handler as numbered messages. Packets wait in a FIFO list and move, up to five at a time, into
 * an in-flight list; each is stamped with its send time and posted as message 9. An inbound frame
 * whose ack flag is 1 frees the matching in-flight slot and pulls the next waiting packet in. A
 * sweep every 10 seconds drops in-flight packets still unacked and posts each as message 11. Other
 * inbound frames are answered with message 12 and passed on as message 10, and a frame whose data
 * length is 228 or more is built up from the chunks that follow before it is passed on.
 */
package app.ble;

import android.os.Handler;
import android.os.Message;

import bluetooth.BluetoothPacket;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.LogUtils;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

public class AtkAckQueue {
    public static final String logTag = "a";
    private final int timeoutSeconds;
    private final int maxInFlight;
    /**
     * Packets already posted for sending and still waiting for an ack; its size never passes
     * maxInFlight because only sendPendingItems adds to it, and only while it is below that cap.
     */
    private final List ackWaitList;
    private final List waitingQueue;
    private final Handler handler;
    private boolean ackRequired = false;
    /**
     * The long frame being assembled; while it is set, any data that does not parse as a frame is
     * appended to it.
     */
    private BluetoothPacket pendingPacket;
    /**
     * Reposts itself after each sweep, so the check repeats every 10 seconds until stop removes it
     * from the handler.
     */
    private final Runnable timeoutTask = new Runnable() {
        public void run() {
            removeTimedOutItems();
            handler.postDelayed(this, (long)(timeoutSeconds * 1000));
        }
    };

    public AtkAckQueue(Handler handler) {
        this.timeoutSeconds = 10;
        this.maxInFlight = 5;
        this.waitingQueue = new ArrayList();
        this.ackWaitList = new ArrayList(this.maxInFlight);
        this.handler = handler;
        handler.postDelayed(this.timeoutTask, (long)(this.timeoutSeconds * 1000));
    }

    /**
     * Drops only the first in-flight packet with this sequence id; an unknown id removes nothing
     * but still refills any free slots.
     */
    private void removeAckedItem(int sequenceId) {
        try {
            Iterator iterator = this.ackWaitList.iterator();

            while(iterator.hasNext()) {
                if (((BluetoothPacket)iterator.next()).getSequenceId() == sequenceId) {
                    iterator.remove();
                    break;
                }
            }

            this.sendPendingItems();
        } catch (Exception e) {
            LogUtils.error(logTag, "removeAckCmdItem error");
        }

    }

    private void removeTimedOutItems() {
        try {
            Iterator iterator = this.ackWaitList.iterator();
            long now = System.currentTimeMillis();
            while(true) {
                while(iterator.hasNext()) {
                    BluetoothPacket item = (BluetoothPacket)iterator.next();
                    int timeoutMillis = timeoutSeconds * 1000;
                    // A packet sent at 1000 ms and checked at 11000 ms has waited 10000 ms, so it
                    // is dropped. Freed slots are refilled once the sweep ends.
                    if (now - item.getSentMills() >= (long)timeoutMillis) {
                        iterator.remove();
                        this.postToHandler(item, 11);
                    }
                }
                this.sendPendingItems();
                return;
            }
        } catch (ConcurrentModificationException e) {
            // Reached if the list changes during the sweep; the sweep stops there and freed slots
            // wait for a later refill.
            LogUtils.error(logTag, "removeTimeoutAckCmdItem error");
        }

    }

    /**
     * Moves packets from the head of the waiting list while fewer than five are in flight. Each is
     * stamped before it joins the in-flight list, so its timeout counts from that moment. It
     * sleeps 50 ms after each move on the caller's thread, so filling all five slots blocks for
     * about 250 ms.
     */
    private void sendPendingItems() {
        while(this.ackWaitList.size() < this.maxInFlight && this.waitingQueue.size() > 0) {
            BluetoothPacket item = (BluetoothPacket)this.waitingQueue.get(0);
            item.setSentMills(System.currentTimeMillis());
            this.ackWaitList.add(item);
            this.waitingQueue.remove(item);
            this.postToHandler(item, 9);

            try {
                Thread.sleep(50L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void postToHandler(BluetoothPacket cmd, int what) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = cmd;
        this.handler.sendMessage(msg);
    }

    public void stop() {
        // Drops every queued and in-flight packet without posting a timeout for any of them; this
        // class has no call that reposts the sweep afterwards.
        this.waitingQueue.clear();
        this.ackWaitList.clear();
        if (this.handler != null) {
            this.handler.removeCallbacks(this.timeoutTask);
        }

    }



    public void receiveData(byte[] data) {
        LogUtils.info(logTag,"receiveData "+ByteUtils.bytesToString(data));
        BluetoothPacket packet = BluetoothPacket.parseFrame(data);
        if (packet != null) {
            LogUtils.info(logTag, "atkL1Bean bean not null");
            // The ack is handled now, but message 10 for a long frame is posted only once its data
            // is complete.
            if (packet.getDataLength() >= 228) {
                // long frame: the rest of its data arrives in later chunks
                this.pendingPacket = packet;
                // An ack flag of 1 marks the peer's ack for one of our packets; it frees that slot
                // and is not answered.
                if (packet.getAck() == 1) {
                    LogUtils.info(logTag, "no need send ack");
                    this.removeAckedItem(packet.getSequenceId());
                } else {
                    LogUtils.info(logTag, "need send ack");
                    packet.setAck(1);
                    this.postToHandler(packet, 12);
                }
            } else {
                if (packet.getAck() == 1) {
                    LogUtils.info(logTag, "no need send ack");
                    this.removeAckedItem(packet.getSequenceId());
                } else {
                    LogUtils.info(logTag, "need send ack");
                    // The reply's ack flag follows ackRequired. The same packet object is then
                    // posted as message 10, so that message also sees the flag as changed here.
                    if (this.ackRequired) {
                        packet.setAck(1);
                    } else {
                        packet.setAck(0);
                    }

                    this.postToHandler(packet, 12);
                }

                // Posted for every short frame, acks included.
                this.postToHandler(packet, 10);
            }
        } else if (this.pendingPacket != null) {
            int length = this.pendingPacket.getDataLength();
            byte[] curBlue = this.pendingPacket.getData();
            int curLen = curBlue.length;
            int newLen = data.length;
            LogUtils.info(logTag, "length = " + length + "curLen = " + curLen + "len = " + newLen);
            int temp = curLen + newLen;
            byte[] newBlue;
            // For a declared length of 300 with 200 bytes held, a 60-byte chunk gives 260 and is
            // kept. The next 60-byte chunk reaches 320, so only its first 40 bytes are copied, the
            // 300-byte frame is posted as message 10, and the last 20 bytes are dropped.
            if (temp < length) {
                newBlue = new byte[temp];
                System.arraycopy(curBlue, 0, newBlue, 0, curLen);
                System.arraycopy(data, 0, newBlue, curLen, newLen);
                this.pendingPacket.setData(newBlue);
                LogUtils.info(logTag, "not full");
            } else {
                newBlue = new byte[length];
                int head = Math.min(curLen, length);
                System.arraycopy(curBlue, 0, newBlue, 0, head);
                System.arraycopy(data, 0, newBlue, head, length - head);
                this.pendingPacket.setData(newBlue);
                LogUtils.info(logTag, "full" + ByteUtils.bytesToString(this.pendingPacket.getData()));
                this.postToHandler(this.pendingPacket, 10);
                this.pendingPacket = null;
            }

        } else {
            // Data that is neither a frame nor a continuation is only logged and dropped.
            LogUtils.info(logTag, "atk bean is null");
        }

    }

    /**
     * Runs the refill on the caller's thread, so the caller may block through the 50 ms pauses.
     */
    public void enqueue(BluetoothPacket packet) {
        this.waitingQueue.add(packet);
        sendPendingItems();
    }

}
