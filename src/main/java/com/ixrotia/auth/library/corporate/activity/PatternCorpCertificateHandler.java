/*
 * Lets callers show errors, schedule a pattern clear, read or change the request type, and close
 * the screen.
 */
package com.ixrotia.auth.library.corporate.activity;

public interface PatternCorpCertificateHandler {
    public abstract void setErrorMessage(String message);
    public abstract void postClearPatternRunnable();
    public abstract int getType();
    public abstract void setType(int type);
    public abstract void finishActivity();
}
