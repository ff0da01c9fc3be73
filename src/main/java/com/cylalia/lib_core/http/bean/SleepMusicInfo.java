/*
 * Holds one sleep-audio track and implements Android's Parcelable so the object can be flattened
 * and rebuilt. writeToParcel and the Parcel constructor must handle the eight fields in exactly
 * the same order. CREATOR is the hook Android uses to call that constructor.
 */
package com.cylalia.lib_core.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SleepMusicInfo implements Parcelable {

    private String audioFile;
    /**
     * free has no direct Parcel boolean write here, so it is packed as a single byte.
     */
    private boolean free;
    private String group;
    private int id;
    private String img;
    private int planId;
    private String planTitle;
    private String title;

    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public String getPlanTitle() {
        return planTitle;
    }

    public void setPlanTitle(String planTitle) {
        this.planTitle = planTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public SleepMusicInfo() {
    }

    /**
     * Screens hand a track to the player screen in a Bundle.
     */
    protected SleepMusicInfo(Parcel in) {
        audioFile = in.readString();
        // Any non-zero byte reads as true. writeToParcel writes 1 for true and 0 for false, so
        // free=true makes a round trip as 1 and back to true.
        free = in.readByte() != 0;
        group = in.readString();
        id = in.readInt();
        img = in.readString();
        planId = in.readInt();
        planTitle = in.readString();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is audioFile, free, group, id, img, planId, planTitle, title. It must
        // match the read order in the Parcel constructor. Swapping or inserting a field on one
        // side only shifts every later read onto the wrong value.
        dest.writeString(audioFile);
        dest.writeByte((byte) (free ? 1 : 0));
        dest.writeString(group);
        dest.writeInt(id);
        dest.writeString(img);
        dest.writeInt(planId);
        dest.writeString(planTitle);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened form holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up a public static final field named CREATOR to rebuild Parcelable objects, so
     * renaming it breaks unparceling.
     */
    public static final Creator<SleepMusicInfo> CREATOR = new Creator<SleepMusicInfo>() {
        @Override
        public SleepMusicInfo createFromParcel(Parcel in) {
            return new SleepMusicInfo(in);
        }

        @Override
        public SleepMusicInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new SleepMusicInfo[size];
        }
    };
}
