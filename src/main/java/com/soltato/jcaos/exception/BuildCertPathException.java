/*
 * Checked exception that keeps its message and also hands it to Logger2 during construction.
 */
package com.soltato.jcaos.exception;

import com.soltato.jcaos.Logger2;

/**
 * 인증서 경로를 만드는 중에 에러가 발견된 경우
 */
public class BuildCertPathException extends Exception {

	private static final long serialVersionUID = 6731407551259040913L;

	public BuildCertPathException(String msg){
		super(msg);
		if(Logger2.init()) {
			// The third argument is the simple class name, the text after the last dot, here
			// BuildCertPathException.
			Logger2.logText(Logger2.errorLevel, getClass(), getClass().getName().substring(getClass().getName().lastIndexOf(".")+1), "", msg);
		}
	}
	
}
