/*
 * Handler that keeps its RefHandlerMessage callback only through a weak reference and forwards
 * each message to it. Once the callback has been collected, messages are dropped, so a pending
 * message does not keep the callback alive.
 */
package net.zalvara.exafe.appdefence.module.appdefence;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.Keep;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler{

	public final WeakReference<RefHandlerMessage> reference;

	@Keep
	public WeakHandler(RefHandlerMessage handlerMessage) {
		this.reference = new WeakReference<RefHandlerMessage>(handlerMessage);
	}

	@Keep
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		final RefHandlerMessage handlerMessage = reference.get();
		if (handlerMessage == null) {
			return;
		}
		
		handlerMessage.handleMessage(msg);
	}
}
