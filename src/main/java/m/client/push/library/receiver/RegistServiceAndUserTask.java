/*
 * Completion handler for combined service-and-user registration started by RegistTask. It
 * broadcasts the result as ".REG_SERVICE_AND_USER" using the context and log tag held by that
 * task.
 */
package m.client.push.library.receiver;

import android.content.Intent;
import android.util.Log;

import java.util.Map;

import m.client.push.library.service.GCMReceiverService;
import m.client.push.library.utils.PushUtils;

public class RegistServiceAndUserTask extends GCMReceiverService {
	public final RegistTask registTask;

	public RegistServiceAndUserTask(RegistTask registTask) {
		this.registTask = registTask;
	}

	@Override
	public void taskCompleted(Map<String, String> data) {
		Map<String, String> result = data;
		// The receiver's tag and context come from the RegistTask, so the task must hold both.
		Log.i(registTask.receiver.tag, "[GCMInstanceIDListenerService] task Completed! taskNo : " + result.toString());
		Intent intent = new Intent(registTask.context.getPackageName() + ".ACTION_COMPLETED");
		intent.putExtra("API_TYPE", "GCM");
		intent.putExtra("BUNDLE", ".REG_SERVICE_AND_USER");
		intent.putExtra("RESULT", result.toString());

		PushUtils.sendBroadcast(registTask.context, intent);
	}
}
