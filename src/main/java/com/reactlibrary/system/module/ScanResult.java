/*
 * Pairs an integer code with a Scan data object through getters, setters and a toString that
 * prints both.
 */
package com.reactlibrary.system.module;

public class ScanResult {
    private int code;
    /**
     * Stays null until setData runs, and toString then prints "null" for it.
     */
    private Scan data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Scan getData() {
        return data;
    }

    public void setData(Scan data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ScanResult{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }
}
