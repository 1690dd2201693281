/*
 * Receives push-arrival broadcasts, whose actions are the app's package name plus a channel
 * suffix, and turns each into a system notification through PushNotificationManager. For UPNS and
 * GCM messages it first reads a badge number from the JSON extra and sets the device badge when
 * that number is positive. It then confirms receipt through PushManager. Local messages only get a
 * notification.
 */
package kr.go.tornelin.seoulwallet.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import m.client.android.library.core.utils.Logger;
import m.client.push.library.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Broadcast receiver 컴포넌트 클래스로 UPNS/GCM 채널 신호를 받아주는 클래스
 */
public class MessageArrivedReceiver extends BroadcastReceiver {

	public static final String PUSH_RECEIVE_CALL_BACK_FUNCTION = "pushReceiverCallBackFunction";

	public MessageArrivedReceiver() {

	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String json = null;
		String payloadString = null;
		
		try {
			JSONObject jsonObject = null;
			String badgeNo = null;
			
			// A null action throws here and is swallowed by the generic catch below, so no
			// notification is shown.
			if(intent.getAction().equals(context.getPackageName() + ".UPNS_MESSAGE_ARRIVED")) {
			
				json = intent.getExtras().getString("JSON");
			
				payloadString = intent.getExtras().getString("ORIGINAL_PAYLOAD_STRING");
				
				jsonObject = new JSONObject(json);
				
				// getString throws JSONException when BADGENO is absent, which jumps to the outer
				// catch and skips both the notification and the receipt confirmation. A
				// non-numeric value only skips the badge: "abc" is logged, "3" sets the badge to
				// 3, and "0" leaves it unchanged.
				badgeNo = jsonObject.getString("BADGENO");
				
				try {

					if (!TextUtils.isEmpty(badgeNo)) {
						if (Integer.parseInt(badgeNo) > 0) {
							PushManager.getInstance().setDeviceBadgeCount(context, badgeNo);
						}
					}
				} catch (NumberFormatException e) {
					Logger.e("MessageArrivedReceiver catch (NumberFormatException e)");
				}
				PushNotificationManager.createNotification(context, intent, "UPNS");
				
			} else if(intent.getAction().equals(context.getPackageName() + ".GCM_MESSAGE_ARRIVED")) {
				
				json = intent.getExtras().getString("JSON");
			
				payloadString = intent.getExtras().getString("ORIGINAL_PAYLOAD_STRING");
				
				jsonObject = new JSONObject(json);
				
				// GCM messages carry the badge nested under aps.badge rather than in a top-level
				// BADGENO.
				JSONObject aps = jsonObject.getJSONObject("aps");

				String badge = aps.getString("badge");
				
				try {
					
					if (!TextUtils.isEmpty(badge)) {
						if (Integer.parseInt(badge) > 0) {
							PushManager.getInstance().setDeviceBadgeCount(context, badge);
						}
					}
				} catch (NumberFormatException e) {
					Logger.e("MessageArrivedReceiver catch (NumberFormatException e)");
					
				}
				
				PushNotificationManager.createNotification(context, intent, "GCM");
			} else if(intent.getAction().equals(context.getPackageName() + ".LOCAL_MESSAGE_ARRIVED")) {
				// A local notification (wn2PluginPushLocalSchedule) has the flat UPNS form; no
				// server sent it, so there is no receipt to confirm.
				PushNotificationManager.createNotification(context, intent, "UPNS");
				return;
			}
			
			// This is reached after the UPNS or GCM branch, and also for any other action, since
			// only the local branch returns early.
			json = intent.getExtras().getString("JSON");
			
			/**
			 * 메시지 수신확인 함수 호출
			 */
			PushManager.getInstance().pushMessageReceiveConfirm(context, json);
			
			
		} catch (JSONException e) {
			Log.e("MessageArrivedReceiver", "catch (JSONException e) {");
			
		} catch (Exception e) {
			Log.e("MessageArrivedReceiver", "catch(Exception e) {");
			
		}
	}
}
