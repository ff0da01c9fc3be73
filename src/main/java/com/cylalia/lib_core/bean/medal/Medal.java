package com.cylalia.lib_core.bean.medal;

import com.cylalia.lib_core.bean.dao.MedalData;
import java.util.List;

/**
 * Groups a list of MedalData with a num and a type, all plain mutable state.
 */
public class Medal {

    private List<MedalData> medalDataList;
    /**
     * Set separately from medalDataList, so it need not equal the list's size.
     */
    private int num;
    private int type;

    public List<MedalData> getMedalDataList() {
        return medalDataList;
    }

    public void setMedalDataList(List<MedalData> medalDataList) {
        this.medalDataList = medalDataList;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
