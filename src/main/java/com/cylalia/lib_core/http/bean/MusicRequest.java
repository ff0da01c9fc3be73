/*
 * Holds the parameters of a music list query: a page, a page size, a keyword and two int type
 * selectors. Each has a getter and setter.
 */
package com.cylalia.lib_core.http.bean;

public class MusicRequest {

    /**
     * currentPage and pageSize are Strings while the type selectors are ints, so page values are
     * set as text, for example "1" and "20".
     */
    private String currentPage;
    private int flashType;
    /**
     * Null unless set; the class doesn't trim or check it.
     */
    private String keyword;
    private int musicType;
    private String pageSize;

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public int getFlashType() {
        return flashType;
    }

    public void setFlashType(int flashType) {
        this.flashType = flashType;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getMusicType() {
        return musicType;
    }

    public void setMusicType(int musicType) {
        this.musicType = musicType;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
