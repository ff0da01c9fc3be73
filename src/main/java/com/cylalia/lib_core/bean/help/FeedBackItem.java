/*
 * Holds one feedback message: its text, a creation time as a long, an int userType and an imgs
 * string.
 */
package com.cylalia.lib_core.bean.help;

public class FeedBackItem {

    private String content;
    private long createTime;
    /**
     * Kept as one string and returned unchanged; this class never splits or checks it.
     */
    private String imgs;
    private int userType;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
