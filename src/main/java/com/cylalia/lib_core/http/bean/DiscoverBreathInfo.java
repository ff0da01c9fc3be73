package com.cylalia.lib_core.http.bean;

public class DiscoverBreathInfo {

    private DiscoverBreathDes detail;
    private boolean free;
    private String title;

    public DiscoverBreathDes getDetail() {
        return detail;
    }

    public void setDetail(DiscoverBreathDes detail) {
        this.detail = detail;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
