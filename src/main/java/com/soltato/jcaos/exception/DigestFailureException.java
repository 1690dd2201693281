package com.soltato.jcaos.exception;

import com.soltato.jcaos.Logger2;

/**
* 서명 또는 암호화 하는 과정에 있어서 digest 과정에서 에러가 발생한 경우. 
*/ 
public class DigestFailureException extends Exception 
{
	private static final long serialVersionUID = -32282989286133169L;

	public DigestFailureException(String msg) 
	{
		super(msg);
		// Logs only when Logger2.init() returns true; the tag is the simple class name, e.g.
		// "DigestFailureException".
		if(Logger2.init()) {
			Logger2.logText(Logger2.errorLevel, getClass(), getClass().getName().substring(getClass().getName().lastIndexOf(".")+1), "", msg);
		}
	}
}
