/*
 * Checked exception that stores a message and logs it at error level if Logger2.init() returns
 * true.
 */
package com.soltato.jcaos.exception;

import com.soltato.jcaos.Logger2;

/**
 * 유효한 인증서 체인으로 구성되어 있지 않을 경우에 발생한다.
 */
public class CertificateChainException extends Exception 
{
	private static final long serialVersionUID = 8414272303770847946L;

	public CertificateChainException(String msg) 
	{
		super(msg);
		if(Logger2.init()) {
			// For this class, the name passed is CertificateChainException, the part after the
			// last dot.
			Logger2.logText(Logger2.errorLevel, getClass(), getClass().getName().substring(getClass().getName().lastIndexOf(".")+1), "", msg);
		}
	}
}
