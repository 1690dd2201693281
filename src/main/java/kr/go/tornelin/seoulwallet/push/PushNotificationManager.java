package kr.go.tornelin.seoulwallet.push;

import android.content.Context;
import android.content.Intent;

import m.client.push.library.notification.FcmNotifyHelper_Basic;
import m.client.push.library.notification.UpnsNotifyHelper_Basic;

import org.json.JSONObject;

/**
 * Shows the notification of an arrived push (the app's default look). MessageArrivedReceiver sends
 * the receipt confirmation itself, so this only shows.
 */
public class PushNotificationManager {

	/**
	 * pushType "UPNS" uses the UPNS helper; any other value, null included, uses the FCM one. A
	 * null JSON extra or invalid JSON throws to the caller.
	 */
	public static void createNotification(Context context, Intent intent, String pushType) throws Exception {
		String json = intent.getExtras().getString("JSON");
		String psid = intent.getExtras().getString("PSID");
		String encrypt = intent.getExtras().getString("message_encrypt");

		if ("UPNS".equals(pushType)) {
			UpnsNotifyHelper_Basic.showNotification(context, new JSONObject(json), psid, encrypt, null);
		} else {
			FcmNotifyHelper_Basic.showNotification(context, new JSONObject(json), psid, encrypt, null);
		}
	}
}
