/*
 * Checked exception whose constructor stores the message and logs it through Logger2 if
 * Logger2.init() returns true.
 */
package com.soltato.jcaos.exception;

import com.soltato.jcaos.Logger2;

public class NoSuchModeException extends Exception {

	private static final long serialVersionUID = -1774315284617581185L;

	public NoSuchModeException(String msg) {
		super(msg);
		if(Logger2.init()) {
			Logger2.logText(Logger2.errorLevel, getClass(), getClass().getName().substring(getClass().getName().lastIndexOf(".")+1), "", msg);
		}
	}
}
