package com.soltato.jcaos.exception;

import com.soltato.jcaos.Logger2;

/**
 * CMS 데이터의 서명자 인증서 및 다른 객체를 생성한 경우 에러가 하나라도 발생한 경우
 */
public class VerifyException extends Exception {

	private static final long serialVersionUID = -152463831804595802L;

	public VerifyException(String msg) {
		super(msg);
		// Logs only when Logger2.init() returns true; the tag is the simple class name, e.g.
		// "VerifyException".
		if(Logger2.init()) {
			Logger2.logText(Logger2.errorLevel, getClass(), getClass().getName().substring(getClass().getName().lastIndexOf(".")+1), "", msg);
		}
	}
	
}
