/*
 * Handles the FCM token fetched when the registered user changes, and forwards it with user and
 * config data as a broadcast to the app's ".ACTION_GCM" receivers. It reads context, cuid and
 * cname from the ChangeRegisterTokenTask that created it, and reads settings from PushHandler's
 * config, which that task loads first if it is absent.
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

public class ChangeRegisterTokenListener implements OnTokenListener {

    public final ChangeRegisterTokenTask task;

    public ChangeRegisterTokenListener(ChangeRegisterTokenTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onCompleted(String fcmtoken) {
        PushLog.d("PushHandler", "[registerGcmServiceAndUserForChange] regId: " + fcmtoken);
        // An empty token is only logged; the code below still runs, so the empty value is stored
        // and broadcast.
        if (TextUtils.isEmpty(fcmtoken)) {
            if (PushUtils.mIsSendLog)
                LogNetworkManager.getInstance(task.context).sendErrorLog(Logger.getLog("gcm token is null"));
            Logger.e("fcm token is null");
        }
        // CUID and CNAME are saved only when the push type is "GCM".
        if (PushHandler.getConfigInfo().getPushType().equals("GCM")) {
            PushUtils.setStringToStorage("CUID", task.cuid, task.context);
            PushUtils.setStringToStorage("CNAME", task.cname, task.context);
        }
        // Store the token
        PushUtils.setStringToStorage("GCM_PSID", fcmtoken, task.context);
        PushServiceInfo pushInfo = new PushServiceInfo();
        pushInfo.setAppId(PushUtils.getAppId(task.context));
        // Unlike RegisterTokenListener, any server policy other than "user" registers under GUEST,
        // while cname still comes from the task.
        if (PushHandler.getConfigInfo().getServerPolicy().equals("user")) {
            pushInfo.setCuid(task.cuid);
        } else {
            pushInfo.setCuid("GUEST");
            Logger.w("UnRegister GCM [ GUEST ]");
        }
        pushInfo.setCname(task.cname);
        pushInfo.setDeviceId(PushUtils.getDeviceId(task.context));
        pushInfo.setPsid(fcmtoken);
        pushInfo.setPnsid("GCM");
        // Server URLs, restart interval and version are copied from the config so the receiver
        // gets them together with the token.
        pushInfo.setReceivertServerUrl(PushHandler.getConfigInfo().getReceiverServerUrl());
        pushInfo.setUpnsServerUrl(PushHandler.getConfigInfo().getUpnsServerUrl());
        pushInfo.setUpnsRestartInterval(PushHandler.getConfigInfo().getUpnsRestartInterval());
        pushInfo.setVersion(PushHandler.getConfigInfo().getVersion());
        Intent intent = new Intent(task.context.getPackageName() + ".ACTION_GCM");
        // The BUNDLE value marks this as the change-user registration, which sets it apart from
        // the ".GCM_REG_SERVICE_AND_USER" sent on first registration.
        intent.putExtra("BUNDLE", ".GCM_REG_SERVICE_AND_USER_FOR_CHANGE");
        intent.putExtra("regist_push_info", pushInfo);
        PushUtils.sendBroadcast(task.context, intent);
    }
}
