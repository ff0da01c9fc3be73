package com.cylalia.lib_core.bean.medal;

import java.util.List;

/**
 * Groups a list of Medal under a type; nothing checks that each Medal's own type matches this one.
 */
public class MedalType {

    private List<Medal> medalList;
    private int type;

    public List<Medal> getMedalList() {
        return medalList;
    }

    public void setMedalList(List<Medal> medalList) {
        this.medalList = medalList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
