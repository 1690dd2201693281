/*
 * Receives Firebase Cloud Messaging callbacks and hands them to the PushMessagingManager
 * singleton, passing the application context rather than the service itself. Incoming messages are
 * forwarded only when PushUtils.isMPush accepts them. Token refreshes and task removal are
 * forwarded unconditionally, and upstream send confirmations are only logged.
 */
package m.client.push.library.service;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import m.client.push.library.PushMessagingManager;
import m.client.push.library.common.PushLog;
import m.client.push.library.utils.PushUtils;

public class GCMIntentService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Messages that fail this check still reach the superclass but go no further.
        if(PushUtils.isMPush(remoteMessage)) {
            PushMessagingManager.getInstance().messageReceived(this.getApplicationContext(), remoteMessage);
        }
    }

    @Override
    public void onMessageSent(String msgId) {
        PushLog.i("GCMIntentService", "Upstream message sent. Id=" + msgId);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        PushMessagingManager.getInstance().newToken(this.getApplicationContext());

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        PushMessagingManager.getInstance().taskRemoved(this.getApplicationContext(), rootIntent);
    }

}
