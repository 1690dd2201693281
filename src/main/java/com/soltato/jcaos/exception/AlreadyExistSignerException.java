/*
 * Checked exception whose constructor keeps the message, then logs it at Logger2.errorLevel only
 * when Logger2.init() returns true.
 */
package com.soltato.jcaos.exception;

import com.soltato.jcaos.Logger2;

/**
 * CMS 데이터에 서명자를 추가할 경우 에러가 발생한 경우
 */
public class AlreadyExistSignerException extends Exception {

	private static final long serialVersionUID = 8751838748986184346L;

	public AlreadyExistSignerException(String msg) {
		super(msg);
		if(Logger2.init()) {
			Logger2.logText(Logger2.errorLevel, getClass(), getClass().getName().substring(getClass().getName().lastIndexOf(".")+1), "", msg);
		}
	}

}
