/*
 * Callback that a WeakHandler forwards each received Message to.
 */
package net.zalvara.exafe.appdefence.module.appdefence;

import android.os.Message;

import androidx.annotation.Keep;

@Keep
public interface RefHandlerMessage {

	void handleMessage(Message msg);		

}
