/*
 * Holds seven independent boolean flags with a getter and setter each; nothing ties them together,
 * and every flag reads false until its setter is called with true.
 */
package com.cylalia.lib_core.http.bean;

public class AppConfig {

    /**
     * Java's default for a boolean field is false, so an AppConfig built without setting appFound
     * reports isAppFound() as false rather than failing.
     */
    private boolean appFound;
    private boolean appHaveFun;
    private boolean appMember;
    private boolean appRecreational;
    /**
     * appWatchFaceMember and appWatchFaceNonFree are separate fields, so both can be true or both
     * false at once; no setter checks one against the other.
     */
    private boolean appWatchFaceMember;
    private boolean appWatchFaceNonFree;
    private boolean appWatchGameMember;

    public boolean isAppFound() {
        return appFound;
    }

    public void setAppFound(boolean appFound) {
        this.appFound = appFound;
    }

    public boolean isAppHaveFun() {
        return appHaveFun;
    }

    public void setAppHaveFun(boolean appHaveFun) {
        this.appHaveFun = appHaveFun;
    }

    public boolean isAppMember() {
        return appMember;
    }

    public void setAppMember(boolean appMember) {
        this.appMember = appMember;
    }

    public boolean isAppRecreational() {
        return appRecreational;
    }

    public void setAppRecreational(boolean appRecreational) {
        this.appRecreational = appRecreational;
    }

    public boolean isAppWatchFaceMember() {
        return appWatchFaceMember;
    }

    public void setAppWatchFaceMember(boolean appWatchFaceMember) {
        this.appWatchFaceMember = appWatchFaceMember;
    }

    public boolean isAppWatchFaceNonFree() {
        return appWatchFaceNonFree;
    }

    public void setAppWatchFaceNonFree(boolean appWatchFaceNonFree) {
        this.appWatchFaceNonFree = appWatchFaceNonFree;
    }

    public boolean isAppWatchGameMember() {
        return appWatchGameMember;
    }

    public void setAppWatchGameMember(boolean appWatchGameMember) {
        this.appWatchGameMember = appWatchGameMember;
    }
}
