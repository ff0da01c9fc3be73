/*
 * Describes one song: its author, name, file reference, file size, and two flags named for
 * download and sync. Every field has a getter and a setter, and none is checked.
 */
package com.cylalia.lib_core.http.bean;

public class MusicInfo {

    private String author;
    /**
     * downFlag and syncFlag are separate booleans that both default to false; setting one doesn't
     * change the other.
     */
    private boolean downFlag;
    private String file;
    /**
     * An int, so the largest size it can hold is 2,147,483,647 in whatever unit it carries.
     */
    private int fileSize;
    private String songName;
    private boolean syncFlag;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public boolean isDownFlag() {
        return downFlag;
    }

    public void setDownFlag(boolean downFlag) {
        this.downFlag = downFlag;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public boolean isSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(boolean syncFlag) {
        this.syncFlag = syncFlag;
    }
}
