/*
 * Pairs a file string with an int number, both plain fields that the setters store and the getters
 * return unchanged.
 */
package com.cylalia.lib_core.bean.appstore;

public class AppMarket {

    private String file;
    private int number;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
