package com.soltato.jcaos.exception;

import com.soltato.jcaos.Logger2;

/**
 * CMS 데이터에 서명자 정보가 없을 경우에 발생 하는 예외
 */
public class NotExistSignerCertException extends Exception {

	private static final long serialVersionUID = 2752197853729914705L;

	public NotExistSignerCertException(String msg) {
		super(msg);
		// Logs only when Logger2.init() returns true; the tag is the simple class name, e.g.
		// "NotExistSignerCertException".
		if(Logger2.init()) {
			Logger2.logText(Logger2.errorLevel, getClass(), getClass().getName().substring(getClass().getName().lastIndexOf(".")+1), "", msg);
		}
	}

}
