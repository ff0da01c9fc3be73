package com.reactlibrary.navigation.module;

import android.app.Activity;

/**
 * A page opened through the navigation module: its name, id and business name as JS gives them, its options, and the screen that shows it (not written to JSON).
 */
public class PagerBean {

    private String pageName;
    private String pageId;
    private String bizName;
    private Extras extras;
    private transient Activity activity;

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

    public Extras getExtras() {
        return extras;
    }

    public void setExtras(Extras extras) {
        this.extras = extras;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public String toString() {
        return "PagerBean{" +
                "pageName=" + pageName +
                ", pageId=" + pageId +
                ", bizName=" + bizName +
                ", extras=" + extras +
                '}';
    }
}
