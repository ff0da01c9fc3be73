/*
 * Holds one dial pointer: an int value and the image URL that the pager adapter loads for its
 * page.
 */
package com.cylalia.lib_core.adapter.dial;

public class DialPointerItem {
    private int pointer;
    private String url;

    public DialPointerItem(int pointer, String url) {
        this.pointer = pointer;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getPointer() {
        return pointer;
    }
}
