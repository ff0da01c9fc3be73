package com.cylalia.lib_core.bean.sport;

/**
 * A tab of the sport history: the sport type it filters on and its title.
 */
public class SportTabIndex {

    private int type;

    private String name;

    public SportTabIndex() {
    }

    public SportTabIndex(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
