/*
 * Checked exception carrying a message that is also logged through Logger2 when the exception is
 * built.
 */
package com.soltato.jcaos.exception;

import com.soltato.jcaos.Logger2;

/**
 *  유효성 검사시 인증서가 폐지된경우 발생한다.
 */
public class CertRevocationException extends Exception 
{
	private static final long serialVersionUID = -7216039060273451538L;

	public CertRevocationException(String msg) 
	{
		super(msg);
		// When Logger2.init() returns false, nothing is logged, but the exception still holds its
		// message.
		if(Logger2.init()) {
			Logger2.logText(Logger2.errorLevel, getClass(), getClass().getName().substring(getClass().getName().lastIndexOf(".")+1), "", msg);
		}
	}
}
