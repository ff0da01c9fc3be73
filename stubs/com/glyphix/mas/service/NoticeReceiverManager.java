// Stand-in for the Glyphix watch-app SDK (com.glyphix.mas, not served): hands phone notifications
// to the Glyphix reply assistant on the watch. Without a Glyphix app on the watch nothing takes
// them: receiveNotice answers whether the notice was taken.
package com.glyphix.mas.service;

import android.service.notification.StatusBarNotification;

public class NoticeReceiverManager {
    private static final NoticeReceiverManager INSTANCE = new NoticeReceiverManager();
    private boolean assistantLinked;

    public static NoticeReceiverManager instance() {
        return INSTANCE;
    }

    public void setAssistantLinked(boolean linked) {
        this.assistantLinked = linked;
    }

    public boolean receiveNotice(StatusBarNotification notification) {
        return assistantLinked && notification != null && notification.getNotification() != null;
    }
}
