/*
 * Holds a title and four int fields and implements Parcelable, writing and reading them in the
 * fixed order title, id, styleType, type, typeUnionId.
 */
package com.cylalia.lib_core.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of the discover home (DiscoverHomeActivity gets the list as the parcelable "tab" extra).
 */
public class DiscoverTab implements Parcelable {

    /**
     * No setter exists; the parcel constructor is the only place in this class that assigns title.
     */
    private String title;

    private int id;
    private int styleType;
    private int type;
    private int typeUnionId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStyleType() {
        return styleType;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTypeUnionId() {
        return typeUnionId;
    }

    public void setTypeUnionId(int typeUnionId) {
        this.typeUnionId = typeUnionId;
    }

    public String getTitle() {
        return title;
    }

    public DiscoverTab() {
    }

    /**
     * Each read must match writeToParcel's order; since four ints follow one another, a swap would
     * not fail but would silently move values, for example styleType landing in type.
     */
    protected DiscoverTab(Parcel in) {
        title = in.readString();
        id = in.readInt();
        styleType = in.readInt();
        type = in.readInt();
        typeUnionId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(id);
        dest.writeInt(styleType);
        dest.writeInt(type);
        dest.writeInt(typeUnionId);
    }

    /**
     * 0 means the parcel contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static CREATOR by name; newArray lets it build typed arrays when an array
     * of tabs is unparceled.
     */
    public static final Creator<DiscoverTab> CREATOR = new Creator<DiscoverTab>() {
        @Override
        public DiscoverTab createFromParcel(Parcel in) {
            return new DiscoverTab(in);
        }

        @Override
        public DiscoverTab[] newArray(int size) {
            return new DiscoverTab[size];
        }
    };
}
