package com.cylalia.lib_core.http;

/**
 * The envelope of every answer of the app server: {"code": .., "success": .., "message": .., "data": ..}.
 * Gson fills it; data takes the type the endpoint declares.
 */
public class BaseEntity<T> {

    private int code;

    private boolean success;

    private String message;

    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
