package com.soltato.jcaos.exception;

import com.soltato.jcaos.Logger2;

/**
 * JCAOS 에서 지원하지 않는 서명 알고리즘을 사용할 경우 발생 하는 예외
 */
public class AlgorithmException extends Exception {

	private static final long serialVersionUID = -1447693594428469292L;

	public AlgorithmException(String msg) {
		super(msg);
		if(Logger2.init()) {
			// Logs only when Logger2.init() returns true, using the simple class name, e.g.
			// "AlgorithmException"; without a dot the whole name is kept.
			Logger2.logText(Logger2.errorLevel, getClass(), getClass().getName().substring(getClass().getName().lastIndexOf(".")+1), "", msg);
		}
	}

}
