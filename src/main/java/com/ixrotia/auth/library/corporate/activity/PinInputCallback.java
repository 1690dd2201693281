/*
 * Callbacks for deleting the last PIN character, showing errors, and closing.
 */
package com.ixrotia.auth.library.corporate.activity;

public interface PinInputCallback {

    void deleteLastDigit();

    void finishActivity();

    void setErrorMessage(String str);


}
