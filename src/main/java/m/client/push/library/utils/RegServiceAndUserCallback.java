/*
 * Completion callback for the service-and-user registration started by TokenCompletedListener. It
 * reports the result map as an ACTION_COMPLETED broadcast with API_TYPE GCM and BUNDLE
 * .REG_SERVICE_AND_USER, sent through PushUtils.sendBroadcast with the context of the FcmTokenTask
 * that fetched the token.
 */
package m.client.push.library.utils;

import android.content.Intent;

import java.util.Map;

import m.client.push.library.common.Logger;
import m.client.push.library.service.GCMReceiverService;

public class RegServiceAndUserCallback extends GCMReceiverService {
    public final TokenCompletedListener tokenListener;

    public RegServiceAndUserCallback(TokenCompletedListener tokenCompletedListener) {
        this.tokenListener = tokenCompletedListener;
    }

    @Override
    public void taskCompleted(Map<String, String> params) {
        Logger.i("GCMInstanceIDListenerService" + "[GCMInstanceIDListenerService] task Completed! taskNo : " + params.toString());

        Intent intent = new Intent(tokenListener.fcmTokenTask.context.getPackageName() + ".ACTION_COMPLETED");
        intent.putExtra("API_TYPE", "GCM");
        intent.putExtra("BUNDLE", ".REG_SERVICE_AND_USER");
        // RESULT carries Map.toString output in {key=value} form, not JSON.
        intent.putExtra("RESULT", params.toString());

        PushUtils.sendBroadcast(tokenListener.fcmTokenTask.context, intent);
    }
}
