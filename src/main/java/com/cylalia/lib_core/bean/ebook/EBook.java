/*
 * Plain mutable holder for one e-book entry: a name, path, index, file size, timestamp, a list of
 * strings under macs and a title flag, all read and written only through getters and setters with
 * no validation, and rendered for logs by toString.
 */
package com.cylalia.lib_core.bean.ebook;

import java.util.List;

public class EBook {
    private long fileSize;
    private int index;
    private List<String> macs;
    private String name;
    private String path;
    private long timestamp;
    private boolean isTitle;

    public long getFileSize() {
        return fileSize;
    }

    public int getIndex() {
        return index;
    }

    public List<String> getMacs() {
        return macs;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list show through
     * getMacs; null is accepted.
     */
    public void setMacs(List<String> macs) {
        this.macs = macs;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }

    @Override
    public String toString() {
        // Prints macs through the list's own toString, or null when unset.
        return "EBook{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", timestamp=" + timestamp +
                ", macs=" + macs +
                ", isTitle=" + isTitle +
                ", index=" + index +
                ", fileSize=" + fileSize +
                '}';
    }
}
