/*
 * Handles the token delivered by PushUtils.getFcmToken for FcmTokenTask and re-registers the
 * device when the token has changed. It stops on an empty token, a token equal to the stored
 * GCM_PSID, a missing config, or no stored GCM_PSID at all, so it only refreshes an existing
 * registration. Otherwise it saves the token, builds a PushServiceInfo and starts a service-only
 * or service-and-user registration, whose callback reports the result as a broadcast.
 */
package m.client.push.library.utils;

import android.text.TextUtils;

import m.client.push.library.PushHandler;
import m.client.push.library.PushManager;
import m.client.push.library.common.Logger;
import m.client.push.library.common.PushConfigInfo;
import m.client.push.library.common.PushServiceInfo;
import m.client.push.library.implement.OnTokenListener;
import m.client.push.library.service.LogNetworkManager;

public class TokenCompletedListener implements OnTokenListener {
    public final FcmTokenTask fcmTokenTask;

    public TokenCompletedListener(FcmTokenTask fcmTokenTask) {
        this.fcmTokenTask = fcmTokenTask;
    }

    @Override
    public void onCompleted(String token) {
        // An empty token is how getFcmToken signals failure.
        if (TextUtils.isEmpty(token)) {
            if (PushUtils.mIsSendLog) {
                LogNetworkManager.getInstance(fcmTokenTask.context)
                        .sendErrorLog(Logger.getLog("gcm token is null"));
            }

            Logger.d("Refreshed token: " + token);

            return;
        }

        Logger.d("Refreshed token: " + token);

        String oldToken = PushUtils.getStringFromStorage("GCM_PSID", fcmTokenTask.context, "");

        // Unchanged token: nothing to register.
        if (!TextUtils.isEmpty(oldToken) && oldToken.equals(token)) {
            Logger.e("TOKEN IS SAME");
            return;
        }

        PushConfigInfo pushConfigInfo = PushManager.getInstance().getPushConfigInfo(fcmTokenTask.context);

        if (pushConfigInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(token)) {
            if (PushUtils.mIsSendLog) {
                LogNetworkManager.getInstance(fcmTokenTask.context)
                        .sendErrorLog(Logger.getLog("gcm goken is null"));
            }
        } else {
            // No stored PSID: the token is not saved and no registration starts here.
            if (TextUtils.isEmpty(PushUtils.getStringFromStorage("GCM_PSID", fcmTokenTask.context))) {
                // 어떤 이유에서든 fcm token 값이 생성되지 않은 경우.
                Logger.i("old psid : " + PushUtils.getStringFromStorage("GCM_PSID", fcmTokenTask.context));
                return;
            }
        }

        // Saved before registration starts, so a later callback with the same token stops at the
        // equality check above.
        PushUtils.setStringToStorage("GCM_PSID", token, fcmTokenTask.context);
        PushServiceInfo pushServiceInfo = new PushServiceInfo();

        String cuid = PushUtils.getStringFromStorage("CUID", fcmTokenTask.context, "GUEST");
        String cname = PushUtils.getStringFromStorage("CNAME", fcmTokenTask.context, "GUEST");

        pushServiceInfo.setCuid(cuid);
        pushServiceInfo.setCname(cname);

        // With property type ALL and server policy "device", the registration is sent as GUEST
        // regardless of the stored CUID and CNAME.
        if (PushManager.getInstance().getPushConfigInfo(fcmTokenTask.context).getPropertyPushType().equals("ALL")) {
            if (pushConfigInfo.getServerPolicy().trim().equals("device")) {
                pushServiceInfo.setCuid("GUEST");
                pushServiceInfo.setCname("GUEST");
            }
        }

        pushServiceInfo.setAppId(PushUtils.getAppId(fcmTokenTask.context));
        pushServiceInfo.setDeviceId(PushUtils.getDeviceId(fcmTokenTask.context));
        pushServiceInfo.setPnsid("GCM");
        pushServiceInfo.setPsid(token);

        // sGcmRegType picks the call, and with it which BUNDLE the completion broadcast carries.
        if (PushHandler.sGcmRegType == PushHandler.REG_SERVICE_ONLY) {
            new RegServiceCallback(this).registService(fcmTokenTask.context, pushServiceInfo);
        } else {
            new RegServiceAndUserCallback(this).registServiceAndUser(fcmTokenTask.context, pushServiceInfo);
        }
    }
}
