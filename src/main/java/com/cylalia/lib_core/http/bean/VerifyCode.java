/*
 * Carries the inputs for a verification code: app, nationCode, phone and an int type.
 * VerifyCodeRequest nests one of these.
 */
package com.cylalia.lib_core.http.bean;

public class VerifyCode {

    /**
     * app is a boxed Integer, so it can be null. type is a primitive int and reads 0 when not set.
     */
    private Integer app;
    private String nationCode;
    private String phone;
    private int type;

    public Integer getApp() {
        return app;
    }

    public void setApp(Integer app) {
        this.app = app;
    }

    public String getNationCode() {
        return nationCode;
    }

    public void setNationCode(String nationCode) {
        this.nationCode = nationCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
