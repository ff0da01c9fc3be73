/*
 * Polls the outgoing command queue through its Handler every 3000 ms while burDataBegin on the
 * receive buffer is false. Each round that still finds buffered send data adds to a count, and
 * reCancel(false) is called on the send command. On the fifth counted round it clears pending send
 * data, disconnects the device, starts auto-connect and resets the count. clearSendTimetOutCount
 * lets callers reset the count early.
 */
package com.weldevo.zd.ble.common;

import android.os.Handler;

import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.common.AutoConnect;

/**
 * Ble发送数据线程
 */
public class SendDataRunnable implements Runnable {
    private SendCommand sendCommand;
    private ReceiveCommand receiveCommand;
    private Handler handler;
    private int mSendTimetOutCount;

    public SendDataRunnable(SendCommand sendCommand, ReceiveCommand receiveCommand, Handler handler) {
        this.sendCommand = sendCommand;
        this.receiveCommand = receiveCommand;
        this.handler = handler;
    }

    @Override
    public void run() {
        //判断发送处理是否完成或者等待接收回复或者回复超时
        if (sendCommand != null) {
            if (!receiveCommand.getDataBuffer().burDataBegin) {

                if (sendCommand.isHaveBufferData()) {
                    mSendTimetOutCount++;
                }
                sendCommand.reCancel(false);

                // The runnable is reposted only inside this branch, so once burDataBegin is true
                // the polling stops until something posts it again.
                handler.postDelayed(this, 3000);

                if (mSendTimetOutCount == 5) {
                    BleProfileManager.getInstance().clearSendData();
                    BleProfileManager.getInstance().disconnectDevice();
                    AutoConnect.get().startAutoConnect();
                    mSendTimetOutCount = 0;
                }
            }
        }
    }

    public void clearSendTimetOutCount() {
        mSendTimetOutCount = 0;
    }
}
