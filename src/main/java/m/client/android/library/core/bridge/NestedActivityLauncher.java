/*
 * Runnable that, when run, starts the stored intent for a result with request code 0 from the
 * activity InterfaceJavascript.getHistoryActivity returns for the helper's javascript bridge.
 */
package m.client.android.library.core.bridge;

import android.content.Intent;

public class NestedActivityLauncher implements Runnable {
	
	public final ActivityLaunchHelper helper;
	public final Intent intent;
	
	public NestedActivityLauncher (ActivityLaunchHelper helper, Intent intent){
		this.helper = helper;
		this.intent = intent;
	}

	@Override
	public void run () {
		InterfaceJavascript.getHistoryActivity(this.helper.javascript).startActivityForResult(this.intent, 0);
	}
}
