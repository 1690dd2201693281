/*
 * Checked exception that carries an int error code with its message. Constructors without a code
 * keep DEFAULT_ERROR_CODE, and the Context constructor also queues an on-screen alert through
 * ExafeDialogHandler.exafeAlert.
 */
package com.zalvara.exafe.common.exception;

import android.content.Context;

import androidx.annotation.Keep;

import com.zalvara.exafe.common.dialog.ExafeDialogHandler;

@Keep
public class ExafeException extends Exception {

    public static final long serialVersionUID = -4367064411936101045L;
    public final int DEFAULT_ERROR_CODE = 9999;
    /**
     * Keeps 9999 unless a constructor that takes a code overwrites it.
     */
    public int errorCode = DEFAULT_ERROR_CODE;

    public ExafeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ExafeException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    /**
     * The alert title is the code as a decimal string, for example 1001 gives "1001". It is shown
     * only if alert display is enabled.
     */
    public ExafeException(Context context, int errorCode, String message) {
        super(message); // call superclass constructor
        this.errorCode = errorCode;

        ExafeDialogHandler.exafeAlert(context, String.valueOf(errorCode), message);
    }

    public ExafeException(String message) {
        super(message); // call superclass constructor
    }

    public ExafeException(String message, Throwable cause) {
        super(message, cause); // call superclass constructor
    }


    public int getErrorCode() {
        return errorCode;
    }
}
