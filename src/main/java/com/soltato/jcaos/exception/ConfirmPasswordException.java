/*
 * Checked exception that keeps a message and logs it at error level through Logger2 when
 * Logger2.init() allows it.
 */
package com.soltato.jcaos.exception;

import com.soltato.jcaos.Logger2;

public class ConfirmPasswordException extends Exception {

	private static final long serialVersionUID = 9123577851368185443L;

	public ConfirmPasswordException(String msg) {
		super(msg);
		if(Logger2.init()){
			Logger2.logText(Logger2.errorLevel, getClass(), getClass().getName().substring(getClass().getName().lastIndexOf(".")+1), "", msg);
		}
	}
	
	

}
