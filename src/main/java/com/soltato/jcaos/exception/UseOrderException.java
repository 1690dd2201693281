package com.soltato.jcaos.exception;

import com.soltato.jcaos.Logger2;

/**
 * JCAOS 클래스를 잘못 된 순서로 사용한 경우 발생 하는 예외
 */
public class UseOrderException extends Exception {

	private static final long serialVersionUID = -7257353112044160190L;

	public UseOrderException(String msg) {
		super(msg);
		// Logs only when Logger2.init() returns true; the tag is the simple class name, e.g.
		// "UseOrderException".
		if(Logger2.init()) {
			Logger2.logText(Logger2.errorLevel, getClass(), getClass().getName().substring(getClass().getName().lastIndexOf(".")+1), "", msg);
		}
	}

}
