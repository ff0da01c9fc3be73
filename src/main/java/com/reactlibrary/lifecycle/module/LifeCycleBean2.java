/*
 * Holds the identity of one page event and its mode as plain fields. toString joins all four
 * fields into one line.
 */
package com.reactlibrary.lifecycle.module;

/**
 * The page an onEnter or onLeave event is about, and its mode (1 enter, 0 leave).
 */
public class LifeCycleBean2 {

    private String pageName;
    private String pageId;
    private String bizName;
    /**
     * Any int is accepted; values other than 1 and 0 are not rejected here.
     */
    private int mode;

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        // String concatenation prints unset fields as the text null, so this works on a bean whose
        // fields were never set.
        return "LifeCycleBean2{" +
                "pageName=" + pageName +
                ", pageId=" + pageId +
                ", bizName=" + bizName +
                ", mode=" + mode +
                '}';
    }
}
