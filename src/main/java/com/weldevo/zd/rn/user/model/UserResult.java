package com.weldevo.zd.rn.user.model;

/**
 * Pairs a status code with the user's profile.
 */
public class UserResult {

    private int code;
    private User data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public User getData() {
        return data;
    }

    public void setData(User data) {
        this.data = data;
    }
}
