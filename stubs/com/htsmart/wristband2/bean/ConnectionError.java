// Stand-in for the htsmart wristband2 SDK (not served): why the wristband link failed.
package com.htsmart.wristband2.bean;

public class ConnectionError {
    private final int code;
    private final String message;

    public ConnectionError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
