package com.soltato.jcaos.exception;

import com.soltato.jcaos.Logger2;

/**
 * 전자서명된 SignedData의 수신 정보가 없거나 해당 정보중에 하나라도
 * 에러가 발생한 경우
 */
public class IdentifyException extends Exception {

	private static final long serialVersionUID = -2378805962740722279L;

	public IdentifyException(String msg) {
		super(msg);
		// Logs only when Logger2.init() returns true; the tag is the simple class name, e.g.
		// "IdentifyException".
		if(Logger2.init()) {
			Logger2.logText(Logger2.errorLevel, getClass(), getClass().getName().substring(getClass().getName().lastIndexOf(".")+1), "", msg);
		}
	}
}
