// Stand-in for the MediaTek wearable SDK (com.mediatek.wearable, not served): a handler of one
// command type on the MTK link. WearableManager keeps the registered controllers; received
// commands whose tag a controller lists are its to handle.
package com.mediatek.wearable;

import java.util.HashSet;

public abstract class Controller {
    private final String tag;
    private final int cmdType;
    private HashSet<String> receiverTags = new HashSet<>();

    protected Controller(String tag, int cmdType) {
        this.tag = tag;
        this.cmdType = cmdType;
    }

    public String getTag() {
        return tag;
    }

    public int getCmdType() {
        return cmdType;
    }

    public HashSet<String> getReceiverTags() {
        return receiverTags;
    }

    public void setReceiverTags(HashSet<String> receiverTags) {
        this.receiverTags = receiverTags != null ? receiverTags : new HashSet<>();
    }

    public void onConnectionStateChange(int state) {
    }

    public void onReceive(byte[] data) {
    }

    /** Sends a command over the MTK link; fails when the link is not connected. */
    public void send(String cmd, byte[] data, boolean response, boolean progress, int priority) {
        WearableManager.getInstance().sendCommand(this, cmd, data);
    }
}
