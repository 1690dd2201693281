/*
 * Checked exception with a message that is logged at error level when Logger2.init() returns true.
 */
package com.soltato.jcaos.exception;

import com.soltato.jcaos.Logger2;

public class ParsingException extends Exception {

	private static final long serialVersionUID = 1009538349394573692L;
	
	/**
	 * Mutable static flag shared across the whole JVM.
	 */
	public static boolean verbose = false;
	
	public ParsingException(String msg) {
		super(msg);
		if(Logger2.init()) {
			Logger2.logText(Logger2.errorLevel, getClass(), getClass().getName().substring(getClass().getName().lastIndexOf(".")+1), "", msg);
		}
	}
}
