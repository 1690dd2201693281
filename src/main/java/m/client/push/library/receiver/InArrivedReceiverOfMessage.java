/*
 * Shows a basic push notification only when no receiver in the app is registered for this
 * package's GCM or UPNS message-arrived actions and the incoming action is BASIC_MESSAGE_ARRIVED.
 * It parses the JSON payload for an aps badge and may load a custom NotificationBuilder through
 * reflection, using a class name stored under CUSTOM_PUSH. It then sets the device badge and
 * passes the intent, builder and API type to PushNotificationManager_Basic. Any exception is
 * printed and the broadcast is dropped.
 */
package m.client.push.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import m.client.push.library.PushManager;
import m.client.push.library.notification.NotificationBuilder;
import m.client.push.library.notification.PushNotificationManager_Basic;
import m.client.push.library.utils.PushUtils;

import org.json.JSONObject;

/**
 * GCM_MESSAGE_ARRIVED, UPNS_MESSAGE_ARRIVED 를 받는 리시버가 없고
 * BASIC_MESSAGE_ARRIVED 가 들어온 경우에만 기본형 푸시를 처리한다.
 **/
public class InArrivedReceiverOfMessage extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent incomingIntent) {
		// The action names are prefixed with the package name, so for package "com.ex" the GCM
		// action is "com.ex.GCM_MESSAGE_ARRIVED".
		String arrivedGCM = context.getPackageName()+".GCM_MESSAGE_ARRIVED";
		String arrivedBasic = context.getPackageName()+".BASIC_MESSAGE_ARRIVED";
		String arrivedUpns = context.getPackageName()+".UPNS_MESSAGE_ARRIVED";
		
		try {
			String apiType = PushUtils.getStringFromStorage("API_TYPE", context);
			// an encrypted UPNS (UPNC) message has the UPNS form, decrypted on arrival
			if (PushUtils.isUpns(apiType)) {
				apiType = "UPNS";
			}
			
			PackageManager pm =	context.getPackageManager();
			
			// The names are gathered only to test whether the list is empty.
			List<String> receiverClassName = new ArrayList<String>();
			
			Intent gcmMessageIntent= new Intent(arrivedGCM);
			List<ResolveInfo> gcmReceivers= pm.queryBroadcastReceivers(gcmMessageIntent, 0);
			Iterator<ResolveInfo> gcmIter = gcmReceivers.iterator();
			while (gcmIter.hasNext()){
			   ResolveInfo resolveInfo = gcmIter.next();

				final ActivityInfo activityInfo = resolveInfo.activityInfo;
				if (activityInfo == null) {
					continue;
				}
				receiverClassName.add(activityInfo.name);
			}
			
			Intent upnsMessageIntent= new Intent(arrivedUpns);
			List<ResolveInfo> upnsReceivers= pm.queryBroadcastReceivers(upnsMessageIntent, 0);
			Iterator<ResolveInfo> upnsInter = upnsReceivers.iterator();
			while(upnsInter.hasNext()){
				ResolveInfo resolveInfo = upnsInter.next();
				
				final ActivityInfo activityInfo = resolveInfo.activityInfo;
				if (activityInfo == null) {
					continue;
				}
				receiverClassName.add(activityInfo.name);
			}
			
			// If any GCM or UPNS receiver is declared, this receiver does nothing and leaves
			// display to those receivers.
			if (receiverClassName.isEmpty() && incomingIntent.getAction().equals(arrivedBasic)) {
				/* 기본형 푸쉬 처리 */
				// 푸시 전문 json 파싱  
				String payloadJsonString = incomingIntent.getExtras().getString("JSON");
				String payloadOriginalString = incomingIntent.getExtras().getString("ORIGINAL_PAYLOAD_STRING");
				
				String badgeStr = null;
				// Malformed JSON throws JSONException, which the outer catch handles, so no
				// notification is shown.
				JSONObject jsonObject = new JSONObject(payloadJsonString);
				JSONObject apsObject = jsonObject.optJSONObject("aps");
				if (apsObject != null) {
					// optString returns "" for a missing badge, so badgeStr is never null past
					// this point.
					badgeStr = apsObject.optString("badge");
				}
				else {
					badgeStr = "";
				}
				
				// 작성한 NotificationBuilder 를 등록했는가...(푸시 수신시 UPNS 에서 등록한 로직을 거치게 해준다...)
				NotificationBuilder builder = null; 
				// The default is "", so an empty name means no custom class is registered.
				String customPushClassName = PushUtils.getStringFromStorage("CUSTOM_PUSH", context, "");
				
				if (! customPushClassName.isEmpty()) {
					// 등록되어있는 클래스를 얻어낸다...
					try {
						Class<?> customPushClass = Class.forName(customPushClassName);
						
						// 등록된 클래스의 getInstance 로 객체를 얻어낸다...
						Method newMethod = customPushClass.getMethod("getInstance");
						// Passing null as the target works only for a static, no-argument
						// getInstance. For a static method the target passed to invoke is ignored.
						Object customPushInstance = newMethod.invoke(null);
						// getInstance 를 한번 더 호출한다.
						newMethod.invoke(customPushInstance);
						
						Method [] methods = customPushClass.getMethods();
						// Every public method named showNotification is called with (intent,
						// context), and the last one found sets builder. Only
						// ClassNotFoundException is caught here; other reflection failures reach
						// the outer catch and no notification is shown.
						for (Method method : methods) {
							if (method.getName().equals("showNotification")) {
								builder = (NotificationBuilder)method.invoke(customPushInstance, incomingIntent, context);
							}
						}
					} catch (ClassNotFoundException e) {
					}
				}
				
				// 뱃지 카운트 세팅 (푸시메시지 처리 보다 우선 처리해준다)
				try {
					// For example, "3" sets the badge to 3, while "0" and "-1" are skipped. "abc"
					// throws NumberFormatException, which is swallowed, so the notification still
					// goes ahead.
					if (!TextUtils.isEmpty(badgeStr) && Integer.parseInt(badgeStr) > 0) {
						PushManager.getInstance().setDeviceBadgeCount(context, badgeStr);
					}
				}
				catch (NumberFormatException e) {}
				
				// 푸시메시지 처리 
				if (builder != null) {
					// apiType is the stored value, or "UPNS" when isUpns accepts it.
					PushNotificationManager_Basic.createNotification(context, incomingIntent, builder, apiType);
				}
				else {
					// With no builder, PushNotificationManager_Basic receives null.
					PushNotificationManager_Basic.createNotification(context, incomingIntent, null, apiType);
				}
			}
		}catch(Exception e){
		  e.printStackTrace();
		}
	}
}
