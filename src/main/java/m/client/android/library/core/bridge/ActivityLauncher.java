/*
 * Runnable that, when run, starts the stored intent for a result with request code 0 from the
 * activity InterfaceJavascript.getDialogActivity returns for the stored bridge object.
 */
package m.client.android.library.core.bridge;

import android.content.Intent;

public class ActivityLauncher implements Runnable {
	
	public final InterfaceJavascript javascript;
	public final Intent intent;
	
	public ActivityLauncher (InterfaceJavascript javascript, Intent intent){
		this.javascript = javascript;
		this.intent = intent;
	}

	@Override
	public void run () {
		InterfaceJavascript.getDialogActivity(this.javascript).startActivityForResult(this.intent, 0);
	}
}
