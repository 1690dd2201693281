package app.defence.verify;

/**
 * An APK that fails the signature check: its format, its certificate or one of its entries.
 */
public class VerifyException extends Exception {

    public enum ErrorType {
        WrongAPKFormat, WrongCert, ForgeryAPK
    }

    public ErrorType errorType;

    public VerifyException(ErrorType errorType, String message, Throwable cause) {
        // The message starts with the type name, as in "WrongCert: " followed by the given text.
        super(errorType + ": " + message, cause);
        this.errorType = errorType;
    }

    public static VerifyException create(ErrorType errorType, String message, Throwable cause) {
        return new VerifyException(errorType, message, cause);
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
