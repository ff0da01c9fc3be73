package com.reactlibrary.navigation.module;

/**
 * How many pages a pop closes.
 */
public class CountBean {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
