/*
 * Fetches a Firebase messaging token off the main thread, but only after push config is loaded and
 * a CUID is stored; with no CUID it ends without requesting a token. The token arrives later in
 * TokenCompletedListener, which reads this task's public context, so doInBackground returns null
 * on every path and the result is never used.
 */
package m.client.push.library.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;

import m.client.push.library.PushHandler;
import m.client.push.library.common.Logger;
import m.client.push.library.service.LogNetworkManager;

public class FcmTokenTask extends AsyncTask<Void, Void, String> {
    public final Context context;

    @Override
    public String doInBackground(Void... voids) {
        try {
            // Loaded first because the storage reads below route through the push config for this
            // context.
            PushHandler.getInstance().initPushConfigInfo(context);

            String cuid = PushUtils.getStringFromStorage("CUID", context);

            if (TextUtils.isEmpty(cuid)) {
                //토큰 획득 하지 않음
                Logger.e("CUID IS NULL");
                return null;
            }

            // Firebase is initialised here so that FirebaseMessaging is ready when getFcmToken
            // uses it.
            FirebaseApp.initializeApp(context);

            PushUtils.getFcmToken(context, new TokenCompletedListener(this));

        } catch (Exception e) {
            e.printStackTrace();
            // Failures are uploaded only when log sending is on; the toast then appears only if
            // KEY_IS_TOKEN_ACQUIRE_INFO is set.
            if (PushUtils.mIsSendLog) {
                LogNetworkManager.getInstance(context).sendErrorLog(Logger.getTraceLog(e));
            }
            PushUtils.showFailAcquireToken(context);
        }

        return null;
    }

    public FcmTokenTask(Context context) {
        this.context = context;
    }
}
