/*
 * Checked exception that stores its message and, if Logger2.init() returns true, logs it at error
 * level.
 */
package com.soltato.jcaos.exception;

import com.soltato.jcaos.Logger2;

/**
 *  지원하지 않는 전자서명 포맷인 경우
 */
public class SignatureFormatException extends Exception 
{
	private static final long serialVersionUID = -7166640227776503293L;

	public SignatureFormatException(String msg) 
	{
		super(msg);
		if(Logger2.init()) {
			Logger2.logText(Logger2.errorLevel, getClass(), getClass().getName().substring(getClass().getName().lastIndexOf(".")+1), "", msg);
		}
	}
}
