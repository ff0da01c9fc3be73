package com.reactlibrary.system.module;

/**
 * The screen orientation asked for: 1 landscape, else portrait.
 */
public class Orientation {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
