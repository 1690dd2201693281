/*
 * Checked exception holding a message that is also logged at error level whenever Logger2.init()
 * returns true.
 */
package com.soltato.jcaos.exception;

import com.soltato.jcaos.Logger2;

/**
 * 키 저장소의 접근이 허용되지 않을 경우 발생한다.
 */ 
public class KeyStoreAccessException extends Exception 
{
	private static final long serialVersionUID = 1914713988052518326L;

	public KeyStoreAccessException(String msg) 
	{
		super(msg);
		if(Logger2.init()) {
			Logger2.logText(Logger2.errorLevel, getClass(), getClass().getName().substring(getClass().getName().lastIndexOf(".")+1), "", msg);
		}
	}
}
