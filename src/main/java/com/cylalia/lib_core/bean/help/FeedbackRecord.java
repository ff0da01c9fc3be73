/*
 * Wraps a list of FeedbackInfo; the setter stores this list object and the getter returns the same
 * object.
 */
package com.cylalia.lib_core.bean.help;

import java.util.List;

public class FeedbackRecord {

    private List<FeedbackInfo> list;

    public List<FeedbackInfo> getList() {
        return list;
    }

    public void setList(List<FeedbackInfo> list) {
        this.list = list;
    }
}
