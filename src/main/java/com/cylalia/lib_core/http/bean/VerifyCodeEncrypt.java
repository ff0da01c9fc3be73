/*
 * Holds a single string, encrypt, through a plain getter and setter.
 */
package com.cylalia.lib_core.http.bean;

public class VerifyCodeEncrypt {

    private String encrypt;

    public String getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }
}
