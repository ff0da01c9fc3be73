package com.cylalia.lib_core.common;

import java.nio.charset.StandardCharsets;

/**
 * Commands to MediaTek watches (type 2), sent as text commands of the user command type that
 * ExcdController carries; the watch answers through ExcdController as "receive_mtk_data".
 */
public class MtkCommandManager {
    private static final MtkCommandManager INSTANCE = new MtkCommandManager();

    public static MtkCommandManager getInstance() {
        return INSTANCE;
    }

    public void openCamera() {
        send("camera_open");
    }

    public void findDevice() {
        send("find_device");
    }

    private void send(String command) {
        ExcdController.getInstance().send("EXCDController", command.getBytes(StandardCharsets.UTF_8), false, false, 0);
    }
}
