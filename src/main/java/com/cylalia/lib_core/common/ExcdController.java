/*
 * Receives and sends text commands through MediaTek's WearableManager as a singleton Controller of
 * command type 9. onReceive treats the bytes as space-separated text. It posts them on EventBus as
 * a receive_mtk_data EventMessage only when no registered type-9 controller lists the second token
 * among its receiver tags. send passes commands to the base class and swallows any exception it
 * throws.
 */
package com.cylalia.lib_core.common;

import com.mediatek.wearable.Controller;
import com.mediatek.wearable.WearableManager;

import org.greenrobot.eventbus.EventBus;

import com.cylalia.lib_core.tool.LogUtils;

import java.util.HashSet;

public class ExcdController extends Controller {
    private static final String TAG = "EXCDController";
    private static ExcdController instance;


    private ExcdController() {
        // The 9 passed here is the same value onReceive compares against on each registered controller.
        super(TAG, 9);
    }

    public static ExcdController getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new ExcdController();
        return instance;
    }

    @Override
    public void onConnectionStateChange(int state) {
        super.onConnectionStateChange(state);
    }

    @Override
    public void onReceive(byte[] received) {
        super.onReceive(received);
        String commandStr = new String(received);
        // Split on single spaces: "A B C" gives [A, B, C] and data[1] is B; a message with no
        // space gives one element, is never claimed, and so is always posted.
        String data[] = commandStr.split(" ");
        boolean isConsume = false;//是否为 用户命令消费
        HashSet<Controller> controllers = WearableManager.getInstance().getControllers();
        for (Controller controller : controllers) {
            // This controller is type 9 as well, so if it is registered its own receiver tags are
            // checked too.
            if (controller.getCmdType() == 9) {
                HashSet filter = controller.getReceiverTags(); // 当前用户定义过滤的key
                if (filter != null && filter.size() > 0 && data.length > 1 && filter.contains(data[1])) {
                    isConsume = true;
                    // 用户命令已被消费
                    break;
                }
            }

        }
        if (!isConsume) {
            // 用户命令没有被消费
            LogUtils.e(getClass(), "EXCDController onReceive(), command :" + commandStr);
            EventBus.getDefault().post(new EventMessage("receive_mtk_data", data));
        }
    }

    @Override
    public void send(String cmd, byte[] data, boolean response, boolean progress, int priority) {
        try {
            super.send(cmd, data, response, progress, priority);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
