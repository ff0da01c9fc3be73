/*
 * Holds a DiscoverBreathDes detail, a free flag and a title, and parcels all three in a fixed
 * order: detail, free, title.
 */
package com.cylalia.lib_core.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A breathing exercise; the breathing screen gets it as the parcelable "data" extra.
 */
public class DiscoverBreathInfo implements Parcelable {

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

    public DiscoverBreathInfo() {
    }

    protected DiscoverBreathInfo(Parcel in) {
        // The class loader lets Parcel find DiscoverBreathDes.CREATOR; a null detail written by
        // writeParcelable comes back as null.
        detail = in.readParcelable(DiscoverBreathDes.class.getClassLoader());
        // free travels as one byte, 1 for true and 0 for false; reading treats any nonzero byte as
        // true.
        free = in.readByte() != 0;
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the parcel constructor: detail, then free, then title.
        dest.writeParcelable(detail, flags);
        dest.writeByte((byte) (free ? 1 : 0));
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DiscoverBreathInfo> CREATOR = new Creator<DiscoverBreathInfo>() {
        @Override
        public DiscoverBreathInfo createFromParcel(Parcel in) {
            return new DiscoverBreathInfo(in);
        }

        @Override
        public DiscoverBreathInfo[] newArray(int size) {
            return new DiscoverBreathInfo[size];
        }
    };
}
