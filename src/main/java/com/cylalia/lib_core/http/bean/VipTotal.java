/*
 * Holds three membership results side by side, one each for the app, games and watch faces, each a
 * VipResult read and replaced through a plain getter and setter; nothing is checked or defaulted,
 * so one never set stays null.
 */
package com.cylalia.lib_core.http.bean;

public class VipTotal {

    private VipResult appMember;
    private VipResult gameMember;
    private VipResult watchFaceMember;

    public VipResult getAppMember() {
        return appMember;
    }

    public void setAppMember(VipResult appMember) {
        this.appMember = appMember;
    }

    public VipResult getGameMember() {
        return gameMember;
    }

    public void setGameMember(VipResult gameMember) {
        this.gameMember = gameMember;
    }

    public VipResult getWatchFaceMember() {
        return watchFaceMember;
    }

    public void setWatchFaceMember(VipResult watchFaceMember) {
        this.watchFaceMember = watchFaceMember;
    }
}
