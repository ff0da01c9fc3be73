/*
 * Groups one theme with its list of WatchFaceData entries. It has an int id, a string code named
 * no, a themeName and two localized names, cnName and enName. ServerWatchFaceIndexBean holds a
 * list of these.
 */
package com.cylalia.lib_core.http.bean;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import java.util.List;

public class ServerThemeHomeBean {

    private String cnName;
    private String enName;
    private int id;
    private String no;
    private String themeName;
    /**
     * setWatchFaces keeps the caller's list reference without copying it, and getWatchFaces
     * returns that same reference. Edits made through either side are seen by both. The list is
     * null until set.
     */
    private List<WatchFaceData> watchFaces;

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public List<WatchFaceData> getWatchFaces() {
        return watchFaces;
    }

    public void setWatchFaces(List<WatchFaceData> watchFaces) {
        this.watchFaces = watchFaces;
    }
}
