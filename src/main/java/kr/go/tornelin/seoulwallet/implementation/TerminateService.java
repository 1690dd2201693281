package kr.go.tornelin.seoulwallet.implementation;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.AbstractActivity;

/**
 * Started by Startup; when the user removes the app from the recent tasks, every screen still on
 * the page stack is told onApplicationWillTerminate, then the service stops.
 */
public class TerminateService extends Service {

	public static final String TAG = "TerminateService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PLog.i(TAG, "onStartCommand()");
		// The service is not restarted if killed; it only has to be alive when onTaskRemoved
		// comes.
		return START_NOT_STICKY;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		PLog.i(TAG, "onTaskRemoved()");
		// Only AbstractActivity screens get the callback; other activities on the stack are
		// skipped.
		for (Activity activity : ActivityHistoryManager.getInstance().activities) {
			if (activity instanceof AbstractActivity) {
				((AbstractActivity) activity).onApplicationWillTerminate();
			}
		}
		// The task and its screens are gone, so nothing is left for the service to do.
		stopSelf();
	}
}
