/*
 * Polls every 3 seconds while the link state is not connected. Each poll fails the send thread's
 * current wait through onAckResult, which posts messages 3 and 4 and lets the send loop try the
 * head again. Each poll that finds data at the head counts as a retry, and the tenth releases
 * resources and disconnects.
 */
package app.ble;

import android.os.Handler;

import app.bluetooth.WatchBleManager;
import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.tool.LogUtils;

import java.util.ArrayList;

public class BleTimeoutChecker implements Runnable {
    private String logTag = BleTimeoutChecker.class.getSimpleName();
    private BleSendThread sendThread;
    private BleConnectionState connectionState;
    private int retryCount;
    private Handler handler;

    public BleTimeoutChecker(BleSendThread sendThread, BleConnectionState connectionState, Handler handler) {
        this.sendThread = sendThread;
        this.connectionState = connectionState;
        this.handler = handler;
    }
    public void resetRetryCount() {
        this.retryCount = 0;
    }
    @Override
    public void run() {
        // When the link reports connected, run does nothing and does not repost itself, so polling
        // stops until something posts it again.
        if (this.sendThread != null && !this.connectionState.getStatus().connected) {
            // 取数据并且 提示 已超时
            if (this.sendThread.hasPendingData()) {
                LogUtils.info(this.logTag, "Send timeout data:" + this.sendThread.getHeadDataText());
                ++this.retryCount;
            }

            this.sendThread.onAckResult(false, new ArrayList());
            this.handler.postDelayed(this, 3000L);
            if (this.retryCount == 10) {
                LogUtils.info(this.logTag, "send time out do disconnect");
                WatchBleManager.getInstance().releaseResources();
                WatchBleManager.getInstance().disconnect();
                BleManager.getInstance().onSendTimeout();
                this.retryCount = 0;
            }
        }

    }
}
