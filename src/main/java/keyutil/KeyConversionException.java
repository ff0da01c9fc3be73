package keyutil;

/** A JCA key that could not be turned into SM2 key parameters. */
public class KeyConversionException extends RuntimeException {
    public KeyConversionException(Throwable cause) {
        super(cause);
    }
}
