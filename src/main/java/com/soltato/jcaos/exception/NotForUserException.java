/*
 * Checked exception that records a message and, when Logger2.init() succeeds, logs it with its
 * simple class name.
 */
package com.soltato.jcaos.exception;

import com.soltato.jcaos.Logger2;

public class NotForUserException extends Exception {

	private static final long serialVersionUID = -5224096721959050479L;

	public NotForUserException(String msg) {
		super(msg);
		if(Logger2.init()) {
			Logger2.logText(Logger2.errorLevel, getClass(), getClass().getName().substring(getClass().getName().lastIndexOf(".")+1), "", msg);
		}
	}

}
