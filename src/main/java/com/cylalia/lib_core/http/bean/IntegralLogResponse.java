/*
 * Holds one page of a points log: its page number, a next-page marker, a point value and a list of
 * entries. Each entry has a type, an amount and a creation time, which can be read but not set
 * through the class.
 */
package com.cylalia.lib_core.http.bean;

import java.util.List;

public class IntegralLogResponse {

    /**
     * A String rather than a boolean, so callers compare it as text, and it is null when never
     * set.
     */
    private String isNextPage;
    private List<ListDTO> list;
    private int pageNum;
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
     * Its fields have getters only, so code can't change an entry through this class once it
     * exists.
     */
    public static class ListDTO {
        /** What the points were earned or spent for: a task's type, or "exchange". */
        private String type;
        private int amount;
        /**
         * A long, so values beyond the int range fit; the class fixes no unit for it.
         */
        private long createTime;

        public String getType() {
            return type;
        }

        public int getAmount() {
            return amount;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
