package com.cylalia.lib_core.bean.sport;

/**
 * A sport type (-1 for all sports) and its name, for the sport type picker.
 */
public class SportTypeEntity {

    private int type;

    private String sportName;

    public SportTypeEntity(int type, String sportName) {
        this.type = type;
        this.sportName = sportName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSportName() {
        return sportName;
    }

    public void setSportName(String sportName) {
        this.sportName = sportName;
    }
}
