/*
 * Pairs a list of AppNotify items with an int index; nothing here ties the index to the list, so
 * it may be out of range or the list may be null.
 */
package com.cylalia.lib_core.bean.notify;

import com.cylalia.lib_core.http.bean.AppNotify;
import java.util.List;

public class NotifyData {

    private List<AppNotify> datas;
    private int index;

    public List<AppNotify> getDatas() {
        return datas;
    }

    public void setDatas(List<AppNotify> datas) {
        this.datas = datas;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
