/*
 * Checked exception that holds a message and writes it to Logger2 at error level while being
 * constructed.
 */
package com.soltato.jcaos.exception;

import com.soltato.jcaos.Logger2;

/**
 * OCSP 클래스의 에러가 발생한 경우
 */
public class OCSPException extends Exception {

	private static final long serialVersionUID = -1105399130065522041L;

	public OCSPException(String msg) {
		super(msg); 
		if(Logger2.init()) {
			Logger2.logText(Logger2.errorLevel, getClass(), getClass().getName().substring(getClass().getName().lastIndexOf(".")+1), "", msg);
		}
	}

}
