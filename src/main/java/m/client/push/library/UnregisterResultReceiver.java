/*
 * Receives the result of the unregistration that UnregisterTask starts and broadcasts it to the
 * app's ".ACTION_COMPLETED" receivers, tagged with API_TYPE "GCM" and BUNDLE ".UNREG_PUSHSERVICE".
 */
package m.client.push.library;

import android.content.Intent;

import java.util.Map;

import m.client.push.library.common.PushLog;
import m.client.push.library.service.GCMReceiverService;
import m.client.push.library.utils.PushUtils;

public class UnregisterResultReceiver extends GCMReceiverService {
    public final UnregisterTask task;

    public UnregisterResultReceiver(UnregisterTask task) {
        super();
        this.task = task;
    }

    @Override
    public void taskCompleted(Map<String, String> resultCode) {
        PushLog.d("unregisterGcmService", "[unregisterGcmService] task Completed! resultCode : "+resultCode.toString());
        Intent intent = new Intent(task.context.getPackageName() + ".ACTION_COMPLETED");
        intent.putExtra("API_TYPE", "GCM");
        intent.putExtra("BUNDLE", ".UNREG_PUSHSERVICE");
        // The result map is sent as its toString text, e.g. "{code=0}", and not as separate
        // extras.
        intent.putExtra("RESULT", resultCode.toString());

        PushUtils.sendBroadcast(task.context, intent);
    }
}
