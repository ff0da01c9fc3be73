package com.cylalia.lib_core.http.bean;

public class DiscoverBreathDes {

    private String intro;
    private String notice;

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
