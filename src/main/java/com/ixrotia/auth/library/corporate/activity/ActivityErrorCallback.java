/*
 * Callbacks that let other code show an error message or close an activity.
 */
package com.ixrotia.auth.library.corporate.activity;

public interface ActivityErrorCallback {
    void finishActivity();

    void setErrorMessage(String str);
}
