/*
 * Unregisters push in the background. It loads config if needed, asks Firebase to delete the FCM
 * token, and starts server unregistration through UnregisterResultReceiver, which broadcasts the
 * outcome. Exceptions are only printed, and unlike the registration tasks no failure message is
 * shown.
 */
package m.client.push.library;

import android.content.Context;
import android.os.AsyncTask;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import m.client.push.library.common.Logger;
import m.client.push.library.common.PushServiceInfo;
import m.client.push.library.utils.PushUtils;

public class UnregisterTask extends AsyncTask<Void, Void, String>{
    public final Context context;

    public final PushHandler pushHandler;

    public UnregisterTask(PushHandler pushHandler, Context context) {
        super();
        this.pushHandler = pushHandler;
        this.context = context;
    }

    @Override
    public String doInBackground(Void... params) {
        try {
            if(PushHandler.getConfigInfo() == null){
                pushHandler.initPushConfigInfo(context);
            }
            FirebaseApp.initializeApp(context);
            FirebaseMessaging.getInstance().deleteToken();

            // The token is read from app storage, so it is the value saved at the last
            // registration, not one taken from Firebase.
            String token = PushUtils.getStringFromStorage("GCM_PSID", context);
            PushServiceInfo pushInfo = new PushServiceInfo();

            // Under the "user" policy the saved CUID is used, or "GUEST" if none was saved; any
            // other policy always uses GUEST.
            if(PushHandler.getConfigInfo().getServerPolicy().equals("user")){
                pushInfo.setCuid(PushUtils.getStringFromStorage("CUID", context, "GUEST"));
            }else{
                pushInfo.setCuid("GUEST");
                Logger.w("UnRegister GCM [ GUEST ]");
            }

            pushInfo.setCname(PushUtils.getStringFromStorage("CNAME", context, "GUEST"));
            pushInfo.setAppId(PushUtils.getAppId(context));
            pushInfo.setDeviceId(PushUtils.getDeviceId(context));
            pushInfo.setPnsid("GCM");
            pushInfo.setPsid(token);
            // Unregistration is given only the context, and its result comes back through
            // taskCompleted.
            new UnregisterResultReceiver(this).unRegistService(context);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
