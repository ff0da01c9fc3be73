/*
 * Holds one page of store items: a page number, a next-page marker, a point value and the item
 * list. Each item has an id, a title, a price in points, a type and two watch flags, all read
 * through getters only. Page fields and the list have setters, while items can't be changed
 * through their own methods.
 */
package com.cylalia.lib_core.http.bean;

import java.util.List;

public class IntegralStoreResponse {

    /**
     * A String, not a boolean, so a test for a further page compares text, and it is null when
     * absent.
     */
    private String isNextPage;
    private List<ListDTO> list;
    private int pageNum;
    /**
     * An int that reads 0 when unset, separate from any item's price.
     */
    private int point;

    public String getIsNextPage() {
        return isNextPage;
    }

    public void setIsNextPage(String isNextPage) {
        this.isNextPage = isNextPage;
    }

    public List<ListDTO> getList() {
        return list;
    }

    public void setList(List<ListDTO> list) {
        this.list = list;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    /**
     * Fields match IntegralMineResponse.ListDTO, but the two classes are distinct, so one can't
     * stand in for the other.
     */
    public static class ListDTO {
        private long id;
        private String title;
        /** The item's price in points, as the points store lists it. */
        private int points;
        private int type;
        private boolean needBindWatch;
        private boolean watchSupport;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Named getPoint but returns the points field, so callers asking for the price use this
         * method.
         */
        public int getPoint() {
            return points;
        }

        public int getType() {
            return type;
        }

        public boolean isNeedBindWatch() {
            return needBindWatch;
        }

        public boolean isWatchSupport() {
            return watchSupport;
        }
    }
}
