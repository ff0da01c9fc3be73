// Stand-in for the tenmeter game SDK's game description (com.tenmeter.smlibrary, not served): the
// game id, name, picture, description, tag, where its resources are and whether it plays upright,
// as the app fills them in and hands them from screen to screen.
package com.tenmeter.smlibrary.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SMGameInfo implements Parcelable {
    private int gid;
    private String gname;
    private String background;
    private String details;
    private int tagId;
    private String resourceUrl;
    private String vertical;

    public SMGameInfo() {
    }

    protected SMGameInfo(Parcel in) {
        gid = in.readInt();
        gname = in.readString();
        background = in.readString();
        details = in.readString();
        tagId = in.readInt();
        resourceUrl = in.readString();
        vertical = in.readString();
    }

    public static final Creator<SMGameInfo> CREATOR = new Creator<SMGameInfo>() {
        @Override
        public SMGameInfo createFromParcel(Parcel in) {
            return new SMGameInfo(in);
        }

        @Override
        public SMGameInfo[] newArray(int size) {
            return new SMGameInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gid);
        dest.writeString(gname);
        dest.writeString(background);
        dest.writeString(details);
        dest.writeInt(tagId);
        dest.writeString(resourceUrl);
        dest.writeString(vertical);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getBackground() {
        return background;
    }

    public String getDetails() {
        return details;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getVertical() {
        return vertical;
    }

    public void setVertical(String vertical) {
        this.vertical = vertical;
    }
}
