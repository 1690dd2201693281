/*
 * Operations a pattern screen exposes to its controller: finishing, reading or setting its type,
 * scheduling a pattern clear, and showing an error.
 */
package com.ixrotia.auth.library.personal.activity;

public interface PatternCertificateHandler {
	public void finishActivity();

	public int getType();

	public void postClearPatternRunnable();

	public void setErrorMessage(String errorMessage);

	public void setType(int type);
}
