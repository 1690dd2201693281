/*
 * Starts a background FCM token request when the registered user changes, and
 * ChangeRegisterTokenListener reads this task's public fields once the token arrives.
 * doInBackground always returns null, because the result goes through the listener.
 */
package m.client.push.library;

import android.content.Context;
import android.os.AsyncTask;

import m.client.push.library.common.Logger;
import m.client.push.library.service.LogNetworkManager;
import m.client.push.library.utils.PushUtils;

public class ChangeRegisterTokenTask extends AsyncTask<Void, Void, String> {

    public final Context context;
    public final String cuid;
    public final String cname;
    public final PushHandler pushHandler;

    public ChangeRegisterTokenTask(PushHandler pushHandler, Context context, String cuid, String cname) {
        super();
        this.pushHandler = pushHandler;
        this.context = context;
        this.cuid = cuid;
        this.cname = cname;
    }

    @Override
    public String doInBackground(Void... params) {
        try {
            // The config is loaded before the network check, so it is in place even when the task
            // returns early offline.
            if(PushHandler.getConfigInfo() == null){
                pushHandler.initPushConfigInfo(context);
            }
            // With no network the request is dropped without showing the failure message.
            if (!PushUtils.checkNetwork(context)) {
                Logger.e("Network is Not Support");
                return null;
            }
            PushUtils.getFcmToken(context, new ChangeRegisterTokenListener(this));
        } catch (Exception e) {
            // Any exception, including one from loading the config, is logged and the user is
            // shown the token failure.
            e.printStackTrace();
            if (PushUtils.mIsSendLog)
                LogNetworkManager.getInstance(context).sendErrorLog(Logger.getTraceLog(e));
            PushUtils.showFailAcquireToken(context);
        }
        return null;
    }
}
