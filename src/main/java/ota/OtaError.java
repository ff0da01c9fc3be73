package ota;

/**
 * Why a firmware transfer of the OtaController failed: a code and what it means.
 */
public class OtaError {
    public static final int NOT_READY = 1;
    public static final int NOT_CONNECTED = 2;
    public static final int WRITE_FAILED = 3;
    public static final int EMPTY_IMAGE = 4;

    private final int code;
    private final String message;

    public OtaError(int code, String message) {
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
