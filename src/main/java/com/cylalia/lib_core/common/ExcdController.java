package com.cylalia.lib_core.common;

import org.greenrobot.eventbus.EventBus;

import com.cylalia.lib_core.tool.LogUtils;

import java.util.HashSet;

public class ExcdController extends com.mediatek.wearable.d_2 {
    private static final String TAG = "EXCDController";
    private static ExcdController instance;


    private ExcdController() {
        // The 9 passed here is the same value g compares against on each registered controller.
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
    public void e(int arg0) {
        super.e(arg0);
    }

    @Override
    public void g(byte[] arg0) {
        super.g(arg0);
        String commandStr = new String(arg0);
        // Splits on spaces, and data[1] is the second token. A message with no space has no
        // data[1].
        String data[] = commandStr.split(" ");
        boolean isConsume = false;//是否为 用户命令消费
        HashSet<com.mediatek.wearable.d_2> controllers = (HashSet<com.mediatek.wearable.d_2>) com.mediatek.wearable.r_2.t().s();
        for (com.mediatek.wearable.d_2 controller : controllers) {
            if (controller.b() == 9) {
                HashSet filter = controller.d(); // 当前用户定义过滤的key
                if (filter != null && filter.size() > 0 && filter.contains(data[1])) {
                    isConsume = true;
                    // 用户命令已被消费
                    break;
                }
            }

        }
        // Messages matched by no filter are posted as an EventMessage named "receive_mtk_data",
        // carrying the token array.
        if (!isConsume) {
            // 用户命令没有被消费
            LogUtils.e(getClass(), "EXCDController onReceive(), command :" + commandStr);
            EventBus.getDefault().post(new EventMessage("receive_mtk_data", data));
        }
    }

    @Override
    public void h(String arg0, byte[] arg1, boolean arg2, boolean arg3, int arg4) {
        // Exceptions from the send are printed and swallowed, so callers never see a failure.
        try {
            super.h(arg0, arg1, arg2, arg3, arg4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
