/*
 * Checked exception carrying a message that its constructor also logs through Logger2 when
 * initialisation succeeds.
 */
package com.soltato.jcaos.exception;

import com.soltato.jcaos.Logger2;

/**
 *타임스탬프 서버에서 정상적으로 타임스탬프를 받지 못할 경우 발생한다. 
 */
public class TimestampException extends Exception 
{
	private static final long serialVersionUID = -5283558857018640796L;

	public TimestampException(String msg) 
	{
		super(msg);
		if(Logger2.init()) {
			Logger2.logText(Logger2.errorLevel, getClass(), getClass().getName().substring(getClass().getName().lastIndexOf(".")+1), "", msg);
		}
	}
}
