// Stand-in for the htsmart wristband2 SDK (not served): one notification for the wristband to show.
// Types: 1 incoming call, 2 call answered, 3 call ended, 4 SMS.
package com.htsmart.wristband2.bean;

public class WristbandNotification {
    private byte type;
    private String name;
    private String content;

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
