/*
 * Holds a list of PlanContent entries, an int index and two flags, auto and checkFlag. Nothing
 * keeps index within the list's size, and contentList may be null, so a reader has to check both
 * before indexing.
 */
package com.cylalia.lib_core.bean.course;

import com.cylalia.lib_core.http.bean.PlanContent;
import java.util.List;

public class AutoPlay {

    private boolean auto;
    private boolean checkFlag;
    private List<PlanContent> contentList;
    private int index;

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public boolean isCheckFlag() {
        return checkFlag;
    }

    public void setCheckFlag(boolean checkFlag) {
        this.checkFlag = checkFlag;
    }

    public List<PlanContent> getContentList() {
        return contentList;
    }

    public void setContentList(List<PlanContent> contentList) {
        this.contentList = contentList;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
