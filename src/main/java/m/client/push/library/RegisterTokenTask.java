/*
 * Runs first push registration in the background. It checks the network, loads config if needed,
 * initializes Firebase, and can drop the old token before requesting one, and the result goes to
 * RegisterTokenListener. Failures are logged and shown to the user.
 */
package m.client.push.library;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import m.client.push.library.common.Logger;
import m.client.push.library.common.PushLog;
import m.client.push.library.service.LogNetworkManager;
import m.client.push.library.utils.PushUtils;

public class RegisterTokenTask extends AsyncTask<Void, Void, String> {

    public final Context context;
    public final String cuid;
    public final String cname;

    public final PushHandler pushHandler;

    public RegisterTokenTask(PushHandler pushHandler, Context context, String cuid, String cname) {
        super();
        this.pushHandler = pushHandler;
        this.context = context;
        this.cuid = cuid;
        this.cname = cname;
    }

    @Override
    public String doInBackground(Void... params) {
        try {
            // The network is checked before the config is loaded, the reverse of
            // ChangeRegisterTokenTask.
            if (!PushUtils.checkNetwork(context)) {
                Logger.e("Network is Not Support");
                return null;
            }
            if (PushHandler.getConfigInfo() == null){
                pushHandler.initPushConfigInfo(context);
            }
            PushLog.d("PushHandler", "Firebase App Init");
            FirebaseApp.initializeApp(context);
            // When a token refresh is flagged, token deletion is requested only if a token was
            // stored under GCM_PSID earlier.
            if (PushUtils.isRefreshTokenRegist(context)){
                Logger.i("delete fcm token");
                String oldToken = PushUtils.getStringFromStorage("GCM_PSID", context, "");
                if (!TextUtils.isEmpty(oldToken)) {
                    Logger.i("old token : " + oldToken);
                    FirebaseMessaging.getInstance().deleteToken();
                }
            }
            PushLog.d("PushHandler", "Firebase App Init end ");
            // The token arrives later through the listener, so this method's null return carries
            // no result.
            PushUtils.getFcmToken(context, new RegisterTokenListener(this));
        } catch (Exception e) {
            // Any exception is logged, sent to the log server when log sending is on, and the user
            // is shown the token failure.
            e.printStackTrace();
            if (PushUtils.mIsSendLog)
                LogNetworkManager.getInstance(context).sendErrorLog(Logger.getTraceLog(e));
            PushUtils.showFailAcquireToken(context);
        }
        return null;
    }
}
