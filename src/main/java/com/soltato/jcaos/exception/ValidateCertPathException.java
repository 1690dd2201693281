/*
 * Checked exception that keeps a message and logs it with the simple class name
 * ValidateCertPathException.
 */
package com.soltato.jcaos.exception;

import com.soltato.jcaos.Logger2;

/**
 * 올바른 인증서 경로를 찾지 못한 경우
 */
public class ValidateCertPathException extends Exception {

	private static final long serialVersionUID = 2660360232500233219L;

	public ValidateCertPathException(String msg){
		super(msg);
		if(Logger2.init()) {
			Logger2.logText(Logger2.errorLevel, getClass(), getClass().getName().substring(getClass().getName().lastIndexOf(".")+1), "", msg);
		}
	}

}
