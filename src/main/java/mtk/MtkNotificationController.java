package mtk;

import android.content.Context;

import com.cylalia.lib_core.common.ExcdController;

import java.nio.charset.StandardCharsets;

/**
 * Turns on the forwarding of one kind of phone notification (32: incoming calls) on MediaTek
 * watches (types 2 and 6), as a text command of the user command type that ExcdController carries,
 * like MtkCommandManager's commands.
 */
public class MtkNotificationController {
    private static final MtkNotificationController INSTANCE = new MtkNotificationController();

    public static MtkNotificationController getInstance() {
        return INSTANCE;
    }

    public void enable(Context context, int type) {
        String command = "notify_enable " + type;
        ExcdController.getInstance().send("EXCDController", command.getBytes(StandardCharsets.UTF_8), false, false, 0);
    }
}
