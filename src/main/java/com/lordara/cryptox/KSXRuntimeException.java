package com.lordara.cryptox;

/**
 * Thrown when the provider may not run (self-test state, integrity or
 * random-generator checks) or an algorithm fails at run time.
 */
public class KSXRuntimeException extends RuntimeException {

    /**
     * Being unchecked, it can leave engine methods whose signatures declare only the platform's
     * checked exceptions.
     */
    public KSXRuntimeException() {
        super();
    }

    public KSXRuntimeException(String msg) {
        super(msg);
    }

    public KSXRuntimeException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public KSXRuntimeException(Throwable cause) {
        super(cause);
    }
}
