/*
 * Holds one error code and its message; HAuthErrorUtil fills it through HAuthErrorBuilder and
 * serializes it with Gson.
 */
package com.ixrotia.auth.ata.model;

public class HAuthError {
	public String errorCode;
	public String message;

	public HAuthError(String errorCode, String message)
	{
		this.errorCode = errorCode;
		this.message = message;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getMessage()
	{
		return message;
	}
}
