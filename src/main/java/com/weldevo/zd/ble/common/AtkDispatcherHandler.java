/*
 * Queues outgoing packets and limits how many await an ack. writeDataToDevice appends a packet to
 * a pending list; sendData moves up to five packets into an in-flight list, stamps their send time
 * and posts each one to the Handler. receiveData parses a frame and, for an ack, drops the
 * matching in-flight packet and refills from the queue, then posts the frame. A Runnable reposted
 * every ten seconds expires in-flight packets at least ten seconds old and posts a timeout message
 * for each.
 */
package com.weldevo.zd.ble.common;

import android.os.Handler;
import android.os.Message;

import bluetooth.BluetoothPacket;
import com.weldevo.zd.tool.LogUtil;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

public class AtkDispatcherHandler {
    public static final String TAG = "AtkDispatcherHandler";
    /**
     * 发送数据
     */
    private static final int MSG_WRITE_DATA = 6;
    /**
     * 接收数据
     */
    private static final int MSG_RECEIVE_DATA = 7;
    /**
     * 数据超时
     */
    private static final int MSG_TIME_OUT = 8;

    /**
     * 默认超时时间，单位：秒
     */
    private final int mCmdTimeoutNumber;
    /**
     * 默认发送指令缓存个数
     */
    private final int mCacheCmdSize;

    /**
     * 待发送的Cmd列表
     */
    private final List<BluetoothPacket> mSendCmdList;
    /**
     * 发送出去的cmd列表
     */
    private final List<BluetoothPacket> mSentCmdList;
    /**
     * 处理消息Handle
     */
    private final Handler mHandler;

    public AtkDispatcherHandler(Handler handler) {
        mHandler = handler;
        // Ten seconds: this is both the timer period and the age at which an unacknowledged packet
        // is dropped.
        mCmdTimeoutNumber = 10;
        // At most five packets sit in mSentCmdList at once; the rest wait in mSendCmdList.
        mCacheCmdSize = 5;
        mSendCmdList = new ArrayList<>();
        mSentCmdList = new ArrayList<>(mCacheCmdSize);
        // The constructor starts the timeout loop. cancel() stops it and reCancel() posts it
        // again. Each post starts its own self-repeating chain, so call reCancel() only after
        // cancel().
        handler.postDelayed(runnable, mCmdTimeoutNumber * 1000);
    }

    private final Runnable runnable = new Runnable() {

        @Override
        public void run() {
            removeTimeoutAckCmdItem();
            mHandler.postDelayed(this, mCmdTimeoutNumber * 1000);
        }
    };

    /**
     * 发送数据到手表接口方法实现
     */
    public void writeDataToDevice(BluetoothPacket atkL1Bean) {
        mSendCmdList.add(atkL1Bean);
        sendData();
    }

    private void sendData() {

        while (mSentCmdList.size() < mCacheCmdSize && mSendCmdList.size() > 0) {

            BluetoothPacket atkL1Bean = mSendCmdList.get(0);
            // The ten-second timeout counts from this stamp. For example, a packet stamped at 1000
            // ms qualifies from 11000 ms onward.
            atkL1Bean.setSentMills(System.currentTimeMillis());
            mSentCmdList.add(atkL1Bean);
            mSendCmdList.remove(atkL1Bean);
            updateDataBuffer(atkL1Bean, MSG_WRITE_DATA);
        }
    }

    /**
     * 接收数据接口实现
     */
    public void receiveData(byte[] data) {

        BluetoothPacket l1Bean = BluetoothPacket.parseFrame(data);
        if (null == l1Bean) {
            LogUtil.e(TAG, "receiveData error");
            return;
        }

        // Only an ack frame frees a slot. Any other frame is still posted but leaves the in-flight
        // list unchanged.
        if (l1Bean.getAck() == 1) {
            removeAckCmdItem(l1Bean.getSequenceId());
        }

        updateDataBuffer(l1Bean, MSG_RECEIVE_DATA);
    }

    private void removeAckCmdItem(int sequence) {

        try {
            Iterator<BluetoothPacket> iterator = mSentCmdList.iterator();
            while (iterator.hasNext()) {
                // Removes only the first in-flight packet with this sequence id.
                if (iterator.next().getSequenceId() == sequence) {
                    iterator.remove();
                    break;
                }
            }
            // The freed slot is refilled at once from the pending queue.
            sendData();
        } catch (Exception e) {
            LogUtil.e(TAG, "removeAckCmdItem error");
        }

    }

    private void removeTimeoutAckCmdItem() {

        try {
            Iterator<BluetoothPacket> iterator = mSentCmdList.iterator();
            long nowMills = System.currentTimeMillis();
            while (iterator.hasNext()) {
                BluetoothPacket l1Bean = iterator.next();
                // Expiry can come up to one period late. With checks at 0, 10 and 20 s, a packet
                // sent at 1 s is 9 s old at the 10 s check and is removed at 20 s.
                if (nowMills - l1Bean.getSentMills() >= mCmdTimeoutNumber * 1000) {
                    //延时确认，取消
                    iterator.remove();
                    updateDataBuffer(l1Bean, MSG_TIME_OUT);
                }
            }
            sendData();
        } catch (ConcurrentModificationException e) {
            LogUtil.e(TAG, "removeTimeoutAckCmdItem error");
        }
    }

    /**
     * 清空定时器
     */
    public void cancel() {
        // Drops queued and in-flight packets without posting any timeout messages for them.
        mSendCmdList.clear();
        mSentCmdList.clear();
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
    }

    /**
     * 开启定时器
     */
    public void reCancel() {
        if (mHandler != null) {
            mHandler.postDelayed(runnable, mCmdTimeoutNumber * 1000);
        }
    }

    private void updateDataBuffer(BluetoothPacket bean, int msgType) {
        Message message = Message.obtain();
        message.what = msgType;
        message.obj = bean;
        // The packet itself travels as message.obj, tagged with the write, receive or timeout code
        // in message.what.
        mHandler.sendMessage(message);
    }
}
