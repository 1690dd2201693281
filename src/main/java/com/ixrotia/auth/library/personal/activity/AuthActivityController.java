/*
 * Callback contract for closing an authentication screen or showing an error.
 */
package com.ixrotia.auth.library.personal.activity;

public interface AuthActivityController {
    void finishActivity();
    void setErrorMessage(String message);
}
