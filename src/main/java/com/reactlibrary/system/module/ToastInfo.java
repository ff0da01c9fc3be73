/*
 * Holds one string, null until set; nothing here checks it or shows it.
 */
package com.reactlibrary.system.module;

/**
 * The message of a toast.
 */
public class ToastInfo {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
