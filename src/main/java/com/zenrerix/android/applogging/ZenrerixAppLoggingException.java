package com.zenrerix.android.applogging;

/**
 * Thrown when a tracking record cannot be made from the given values.
 */
public class ZenrerixAppLoggingException extends Exception {

	public ZenrerixAppLoggingException(String message)
	{
		super(message);
	}
}
