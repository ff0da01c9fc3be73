/*
 * Holds a feedback entry's content, a lastTime long and a replied flag, which starts false and
 * changes only through its setter.
 */
package com.cylalia.lib_core.bean.help;

public class FeedbackInfo {

    private String content;
    private long lastTime;
    private boolean replied;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public boolean isReplied() {
        return replied;
    }

    public void setReplied(boolean replied) {
        this.replied = replied;
    }
}
