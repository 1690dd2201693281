/*
 * Same close-and-error contract, plus a hook that clears the user's entered input.
 */
package com.ixrotia.auth.library.personal.activity;

public interface AuthActivityRetryController {
    void finishActivity();
    void setErrorMessage(String message);
    void clearInput();
}
