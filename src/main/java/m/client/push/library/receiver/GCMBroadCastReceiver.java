package m.client.push.library.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import java.util.Iterator;

import m.client.push.library.service.GCMIntentService;

/**
 * Receives the GCM broadcast, logs every extra, starts a server registration for any
 * registration_id it carries, and then passes the same intent to GCMIntentService under a wake
 * lock.
 */
public class GCMBroadCastReceiver extends WakefulBroadcastReceiver {
	public String tag = GCMBroadCastReceiver.class.getName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(tag, "|=================|");
		BaseBundle bundle = intent.getExtras();

		Iterator<String> iterator = bundle.keySet().iterator();
		// bundle information print
		while (iterator.hasNext()) {
			String key = iterator.next();
			Object objValue = bundle.get(key);
			Log.i(tag, "|" + String.format("%s : %s (%s)", key, objValue.toString(), objValue.getClass().getName()) + "|");
			// The key match ignores case. The registration runs in an AsyncTask, so the server
			// call stays off the receiver's thread.
			if (key.equalsIgnoreCase("registration_id")) {
				// register the received id with the push server in the background
				String regid = bundle.getString(key);
				RegistTask task = new RegistTask(this, context, regid);
				task.execute(new Void[]{null, null, null});
			}
		}
		Log.i(tag, "|=================|");
		// Explicitly specify that GcmIntentService will handle the intent.
		ComponentName comp = new ComponentName(context.getPackageName(), GCMIntentService.class.getName());
		// Start the service, keeping the device awake while it is launching.
		startWakefulService(context, intent.setComponent(comp));
		// -1 is the value of Activity.RESULT_OK, returned as this broadcast's result code.
		setResultCode(-1);
	}
}
