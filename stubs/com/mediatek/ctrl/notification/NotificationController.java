// Stand-in for the MediaTek wearable SDK (not served): sends notifications and SMS to the MTK watch
// while WearableManager reports the link connected; otherwise they are dropped.
package com.mediatek.ctrl.notification;

import android.content.Context;

import com.mediatek.wearable.WearableManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sending only records here: while WearableManager reports a connection, each notification joins
 * the list getSent copies and no watch gets it, unlike the MediaTek SDK, which transmits it.
 */
public class NotificationController {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static NotificationController instance;
    private final List<NotificationData> sent = new ArrayList<>();

    public static synchronized NotificationController getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationController();
        }
        return instance;
    }

    public static int genMessageId() {
        return NEXT_ID.getAndIncrement();
    }

    public synchronized boolean sendNotfications(NotificationData data) {
        if (WearableManager.getInstance().getConnectState() != WearableManager.STATE_CONNECTED) {
            return false;
        }
        sent.add(data);
        return true;
    }

    public boolean sendSmsMessage(String text, String address) {
        NotificationData data = new NotificationData();
        data.setMsgId(genMessageId());
        data.setPackageName("sms");
        data.setWhen(System.currentTimeMillis() / 1000);
        data.setTextList(new String[]{address, text});
        data.setTickerText(text);
        return sendNotfications(data);
    }

    public synchronized List<NotificationData> getSent() {
        return new ArrayList<>(sent);
    }
}
