package com.soltato.jcaos.exception;

import com.soltato.jcaos.Logger2;

/**
 *  서명 또는 암호화에 사용되어야하는 인증서에서
 *  해당 키 용도를 지원하지 않을 경우
 */
public class KeyUsageException extends Exception 
{
	private static final long serialVersionUID = 7695207792662640962L;

	public KeyUsageException(String msg) 
	{
		super(msg);
		// Logs only when Logger2.init() returns true; the tag is the simple class name, e.g.
		// "KeyUsageException".
		if(Logger2.init()) {
			Logger2.logText(Logger2.errorLevel, getClass(), getClass().getName().substring(getClass().getName().lastIndexOf(".")+1), "", msg);
		}
	}
}
