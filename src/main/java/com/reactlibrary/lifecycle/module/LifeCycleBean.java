/*
 * Pairs an integer code with a LifeCycleBean2 data object through getters, setters and a toString
 * that prints both.
 */
package com.reactlibrary.lifecycle.module;

public class LifeCycleBean {

    private int code;
    private LifeCycleBean2 data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public LifeCycleBean2 getData() {
        return data;
    }

    public void setData(LifeCycleBean2 data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // String concatenation prints "null" here when data was never set.
        return "LifeCyleBean{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }
}
