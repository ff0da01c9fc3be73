// Stand-in for the MediaTek wearable SDK (not served): one notification for an MTK watch.
package com.mediatek.ctrl.notification;

public class NotificationData {
    private String appID;
    private String[] actionsList;
    private String packageName;
    private long when;
    private String groupKey;
    private String tag;
    private int msgId;
    private String[] textList;
    private String tickerText;

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setActionsList(String[] actionsList) {
        this.actionsList = actionsList;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setWhen(long when) {
        this.when = when;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public void setTextList(String[] textList) {
        this.textList = textList;
    }

    public void setTickerText(String tickerText) {
        this.tickerText = tickerText;
    }

    public int getMsgId() {
        return msgId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String[] getTextList() {
        return textList;
    }

    public String getTickerText() {
        return tickerText;
    }
}
