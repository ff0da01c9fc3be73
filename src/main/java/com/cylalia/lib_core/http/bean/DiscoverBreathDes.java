/*
 * Holds two strings, intro and notice, and implements Parcelable so an instance can be written
 * into and rebuilt from an Android Parcel.
 */
package com.cylalia.lib_core.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The description of a breathing exercise; it travels with DiscoverBreathInfo to the breathing screen.
 */
public class DiscoverBreathDes implements Parcelable {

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

    public DiscoverBreathDes() {
    }

    /**
     * Reads intro then notice, the same order writeToParcel writes them; swapping either side
     * would put each value in the other field.
     */
    protected DiscoverBreathDes(Parcel in) {
        intro = in.readString();
        notice = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(intro);
        dest.writeString(notice);
    }

    /**
     * 0 tells Android the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name when unparceling, including when
     * DiscoverBreathInfo reads its detail.
     */
    public static final Creator<DiscoverBreathDes> CREATOR = new Creator<DiscoverBreathDes>() {
        @Override
        public DiscoverBreathDes createFromParcel(Parcel in) {
            return new DiscoverBreathDes(in);
        }

        @Override
        public DiscoverBreathDes[] newArray(int size) {
            return new DiscoverBreathDes[size];
        }
    };
}
