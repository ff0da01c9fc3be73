package com.cylalia.lib_core.bean.dial;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import java.util.List;

public class DialBean {

    private List<WatchFaceData> list;

    public List<WatchFaceData> getList() {
        return list;
    }

    public void setList(List<WatchFaceData> list) {
        this.list = list;
    }
}
