/*
 * Handles the FCM token from a first registration. It stores the token, and the user id and name
 * when the push type is "GCM", then broadcasts a PushServiceInfo to the app's ".ACTION_GCM"
 * receivers. Its data comes from the RegisterTokenTask that created it and from PushHandler's
 * config.
 */
package m.client.push.library;

import android.content.Intent;
import android.text.TextUtils;

import m.client.push.library.common.Logger;
import m.client.push.library.common.PushLog;
import m.client.push.library.common.PushServiceInfo;
import m.client.push.library.implement.OnTokenListener;
import m.client.push.library.service.LogNetworkManager;
import m.client.push.library.utils.PushUtils;

public class RegisterTokenListener implements OnTokenListener {

    public final RegisterTokenTask task;
    public RegisterTokenListener(RegisterTokenTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onCompleted(String fcmtoken) {
        PushLog.d("PushHandler", "[registerGcmServiceAndUser] regId: " + fcmtoken);
        // An empty token is only logged, and the flow goes on to store and broadcast the empty
        // value.
        if (TextUtils.isEmpty(fcmtoken)) {

            if (PushUtils.mIsSendLog)
                LogNetworkManager.getInstance(task.context).sendErrorLog(Logger.getLog("gcm token is null"));
            Logger.e("fcm token is null");
        }
        if (PushHandler.getConfigInfo().getPushType().equals("GCM")) {
            PushUtils.setStringToStorage("CUID", task.cuid, task.context);
            PushUtils.setStringToStorage("CNAME", task.cname, task.context);
        }
        // Store the token
        PushUtils.setStringToStorage("GCM_PSID", fcmtoken, task.context);
        PushServiceInfo pushInfo = new PushServiceInfo();
        pushInfo.setAppId(PushUtils.getAppId(task.context));
        // The cuid from the task is used whatever the server policy is, unlike in the change-user
        // listener.
        pushInfo.setCuid(task.cuid);
        pushInfo.setCname(task.cname);
        pushInfo.setDeviceId(PushUtils.getDeviceId(task.context));
        pushInfo.setPsid(fcmtoken);
        pushInfo.setPnsid("GCM");
        pushInfo.setReceivertServerUrl(PushHandler.getConfigInfo().getReceiverServerUrl());
        pushInfo.setUpnsServerUrl(PushHandler.getConfigInfo().getUpnsServerUrl());
        pushInfo.setUpnsRestartInterval(PushHandler.getConfigInfo().getUpnsRestartInterval());
        pushInfo.setVersion(PushHandler.getConfigInfo().getVersion());
        Intent intent = new Intent(task.context.getPackageName() + ".ACTION_GCM");
        // The BUNDLE value tells the receiver this is a first registration of service and user.
        intent.putExtra("BUNDLE", ".GCM_REG_SERVICE_AND_USER");
        intent.putExtra("regist_push_info", pushInfo);

        PushUtils.sendBroadcast(task.context, intent);
    }
}
