// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu, not served): a firmware file that can't
// be loaded (missing, empty, or not of the expected kind), with the reason's code.
package com.realsil.sdk.dfu.exception;

public class LoadFileException extends Exception {
    public static final int ERROR_FILE_NOT_FOUND = 1;
    public static final int ERROR_FILE_EMPTY = 2;
    public static final int ERROR_FILE_SUFFIX = 3;
    public static final int ERROR_READ = 4;

    private final int errCode;

    public LoadFileException(String message, int errCode) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
