/*
 * Turns an incoming push Intent into a notice the user can see, choosing between two delivery
 * paths by a gubun string. createNotification routes "UPNS" to createUpnsNotification and anything
 * else to createFcmNotification. Both read the JSON payload, the message_encrypt value and the
 * PSID from the Intent extras, hand them with the NotificationBuilder to a helper's
 * showNotification, and then confirm receipt through PushManager. showToast reads the same payload
 * for a short Toast, and the static lastSeqno carries the last seen non-UPNS sequence number
 * across calls so that a repeat is skipped.
 */
package m.client.push.library.notification;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import m.client.push.library.PushManager;

import org.json.JSONObject;

public class PushNotificationManager_Basic {

    public static String lastSeqno = "";
    public static CharSequence name = "";

    /**
     * Uses push_gubun.equals, so a null gubun throws inside the try; that and every other
     * exception from either path is printed and swallowed, so callers never see a failure.
     */
    public static void createNotification(Context context, Intent inIntent, NotificationBuilder notificationBuilder, String push_gubun) {
        try {
            if ( push_gubun.equals("UPNS") ) {
                PushNotificationManager_Basic.createUpnsNotification(context, inIntent, notificationBuilder);
            } else {
                PushNotificationManager_Basic.createFcmNotification(context, inIntent, notificationBuilder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void createFcmNotification(Context context, Intent inIntent, NotificationBuilder notificationBuilder) throws Exception {
        // getExtras() is read outside the inner try, so an Intent without extras throws up to the
        // caller rather than being caught here.
        String mps = inIntent.getExtras().getString("JSON");
        String m_message_encrypt = inIntent.getExtras().getString("message_encrypt");

        try {
            new StringBuilder().append("[PushNotificationManager] createFcmNotification: ").append(mps);
            String psid = inIntent.getExtras().getString("PSID");
            // Receipt is confirmed only after showNotification returns; if parsing the payload or
            // showing it throws, the catch skips pushMessageReceiveConfirm.
            FcmNotifyHelper_Basic.showNotification(context, new JSONObject(mps), psid, m_message_encrypt,notificationBuilder);
            PushManager.getInstance().pushMessageReceiveConfirm(context, mps);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    public static void createUpnsNotification(Context context, Intent inIntent, NotificationBuilder notificationBuilder) throws Exception {
        String mps = inIntent.getExtras().getString("JSON");
        String m_message_encrypt = inIntent.getExtras().getString("message_encrypt");
        try {
            new StringBuilder().append("[PushNotificationManager] createUpnsNotification: ").append(mps);
            // Same order as the FCM path, but PSID is read inline from the extras.
            UpnsNotifyHelper_Basic.showNotification(context, new JSONObject(mps), inIntent.getExtras().getString("PSID"), m_message_encrypt,notificationBuilder);
            PushManager.getInstance().pushMessageReceiveConfirm(context, mps);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    public static boolean isRestrictedScreen(Context context) {
        // Asks the keyguard system service; no other state is read.
        KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return myKM.inKeyguardRestrictedInputMode(); // 키 잠금 상태면 true
    }

    public static void showToast(Context context, Intent inIntent, String pushGubun) throws Exception {

        String mps = inIntent.getExtras().getString("JSON");

        JSONObject mJsonObject = new JSONObject(mps);
        String mIntentMessage = "";
        String mIntentEXT = "";

        // UPNS payloads keep MESSAGE and EXT at the top level; other payloads nest the alert under
        // aps and EXT and seqno under mps, and getJSONObject throws if either object is missing.
        if("UPNS".equals(pushGubun)) {

            if (mJsonObject.has("EXT")) {
                mIntentEXT = mJsonObject.optString("EXT");
            }

            mIntentMessage = mJsonObject.optString("MESSAGE");

        } else {

            JSONObject mpsJson = mJsonObject.getJSONObject("aps");
            JSONObject mps_message_encrypt = mJsonObject.getJSONObject("mps");
            String mMessage    = "";
            String mConfirmSeqno = "";

            if (mpsJson.has("alert")) {
                mMessage    = mpsJson.getString("alert");
            }

            if (mps_message_encrypt.has("EXT")) {
                mIntentEXT = mps_message_encrypt.optString("EXT");
            }

            // Only the single most recent seqno is kept: for seqno A then A the second call
            // returns with no Toast, but A, B, A shows A again. Payloads without a seqno leave
            // lastSeqno untouched and are never skipped.
            if (mps_message_encrypt.has("seqno")) {
                mConfirmSeqno       = mps_message_encrypt.optString("seqno");

                if ( lastSeqno.equals(mConfirmSeqno) ) return; // 이미 이전에 처리가 된 메시지임.
                lastSeqno = mConfirmSeqno; //new seqno
            }

            mIntentMessage = mMessage;

        }

        // Message and EXT are joined with ": ", so a message "Hi" with no EXT shows "Hi: ".
        Toast.makeText(context, mIntentMessage + ": " + mIntentEXT, Toast.LENGTH_SHORT).show();

    }
}
