package com.reactlibrary.system.module;

/**
 * The text of a scanned code.
 */
public class Scan {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
