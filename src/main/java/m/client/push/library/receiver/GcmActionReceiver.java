/*
 * Receives action-request broadcasts, reads the operation name from the "BUNDLE" string extra, and
 * runs the matching GCMReceiverService call with data taken from other extras. Each matched branch
 * passes an anonymous GCMReceiverService subclass. Most of these override taskCompleted to copy
 * the result map, render it with toString and send it back through PushUtils.sendBroadcast as
 * "<package>.ACTION_COMPLETED" with API_TYPE "GCM", a reply BUNDLE name and RESULT. Several
 * callbacks read the configured push type and send nothing when it is "ALL".
 */
package m.client.push.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import m.client.push.library.PushHandler;
import m.client.push.library.common.Logger;
import m.client.push.library.common.PushLog;
import m.client.push.library.common.PushServiceInfo;
import m.client.push.library.common.ReadMessageInfo;
import m.client.push.library.common.SendMessageInfo;
import m.client.push.library.service.GCMReceiverService;
import m.client.push.library.utils.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle received broadcast intent.
 */
public class GcmActionReceiver extends BroadcastReceiver {
	/**
	 * Log tag passed to PushLog.d by the final else branch and, through getTag, by the callbacks.
	 */
	public static final String TAG = "GcmActionReceiver";

	public static String getTag() {
		return TAG;
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		// Loads the push config first; several callbacks later read it through
		// getPushConfigInfo(context).getPropertyPushType().
		PushHandler.getInstance().initPushConfigInfo(context);
		String receivedIntent;
		try {
			receivedIntent = intent.getStringExtra("BUNDLE");

			// An intent without a "BUNDLE" extra is only logged and ignored, before the action or
			// any other extra is read.
			if (receivedIntent == null) {
				Logger.i("[GcmActionReceiver] Empty Bundle !!");
				return;
			}
			Logger.v(intent.getStringExtra("LOCAL_BROADCAST"));
			// A null action makes toString throw here; the outer catch logs it and onReceive
			// returns without dispatching.
			Logger.d(intent.getAction().toString());
			Logger.i(intent.getExtras().toString());

			// 1. Check Bundle action
			String pushAckAction = context.getPackageName() + ".ACTION_GCM";
			if (!intent.getAction().equals(pushAckAction)) {
				Logger.i("[GcmActionReceiver] Not Support Action : " + pushAckAction);
			}

			// 2. Check receivedIntent.
			PushServiceInfo pushServiceInfo;
			// Matching is exact and case-sensitive. Most reply names drop the "GCM_" part, so
			// ".GCM_REG_USER" is answered with ".REG_USER".
			if (receivedIntent.equals(".GCM_GET_REGISTERED")) {
				// A missing extra yields null, which is passed on as is. An extra of another type
				// throws ClassCastException, which the outer catch logs.
				pushServiceInfo = (PushServiceInfo)intent.getSerializableExtra("regist_push_info");
				new GCMReceiverService() {
					@Override
					public void taskCompleted(Map<String, String> data) {
						Intent action = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
						action.putExtra("API_TYPE", "GCM");
						try {
							// Copying into a HashMap means RESULT follows HashMap.toString, so a
							// result holding a=1 and b=2 is sent as "{a=1, b=2}" in hash order.
							// Null data would throw here and be caught below, so no broadcast is
							// sent.
							Map<String, String> map = new HashMap<>();
							map.putAll(data);
							action.putExtra("RESULT", map.toString());
							action.putExtra("BUNDLE", ".GET_REGISTERED");
							PushUtils.sendBroadcast(context, action);
						} catch (Exception e) {
							Logger.getTraceLog(e);
						}
					}
				}.getregistered(context, pushServiceInfo);
			} else if (receivedIntent.equals(".GCM_IS_REGISTERED_SERVICE")) {
				// The check-on request carries its PushServiceInfo under "upns_checkon_info", not
				// "regist_push_info" like the registration branches.
				pushServiceInfo = (PushServiceInfo)intent.getSerializableExtra("upns_checkon_info");
				new GCMReceiverService() {
					@Override
					public void taskCompleted(Map<String, String> data) {
						Intent action = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
						action.putExtra("API_TYPE", "GCM");
						try {
							Map<String, String> map = new HashMap<>();
							map.putAll(data);
							PushLog.d(GcmActionReceiver.getTag(), "[GCMActionReceiver] ACTION_GCM_CHECKON_SERVICE task Completed! taskNo: " + map.toString());
							action.putExtra("BUNDLE", ".IS_REGISTERED_SERVICE");
							action.putExtra("RESULT", map.toString());
							PushUtils.sendBroadcast(context, action);
						} catch (Exception e) {
							Logger.getTraceLog(e);
						}
					}
				}.checkOnService(context, pushServiceInfo);
			} else if (receivedIntent.equals(".GCM_REG_PUSHSERVICE")) {
				pushServiceInfo = (PushServiceInfo)intent.getSerializableExtra("regist_push_info");
				new GCMReceiverService() {
					@Override
					public void taskCompleted(Map<String, String> data) {
						// With push type "ALL", this callback returns before building the intent,
						// so no ".REG_PUSHSERVICE" reply is broadcast.
						if ("ALL".equals(PushHandler.getInstance().getPushConfigInfo(context).getPropertyPushType())) {
							return;
						}
						try {
							Intent action = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
							action.putExtra("API_TYPE", "GCM");
							Map<String, String> map = new HashMap<>();
							map.putAll(data);
                            Logger.d(map.toString());
							action.putExtra("BUNDLE", ".REG_PUSHSERVICE");
							action.putExtra("RESULT", map.toString());
							PushUtils.sendBroadcast(context, action);
						} catch (Exception e) {
							Logger.getTraceLog(e);
						}
					}
				}.registService(context, pushServiceInfo);
			} else if (receivedIntent.equals(".GCM_REG_SERVICE_AND_USER")) {
				pushServiceInfo = (PushServiceInfo)intent.getSerializableExtra("regist_push_info");
				new GCMReceiverService() {
					@Override
					public void taskCompleted(Map<String, String> data) {
						Intent action = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
						action.putExtra("API_TYPE", "GCM");
						Map<String, String> map = new HashMap<>();
						map.putAll(data);
						Logger.d(map.toString());
						try {
							// With push type "ALL", the reply is sent only if the stored flag
							// "KEY_BROADCAST_FCM" is true; it defaults to false when absent. Any
							// other push type always broadcasts.
							if ("ALL".equals(PushHandler.getInstance().getPushConfigInfo(context).getPropertyPushType())) {
								if (!PushUtils.getBoolFromStorage("KEY_BROADCAST_FCM", context, false)) {
									return;
								}
								action.putExtra("BUNDLE", ".REG_SERVICE_AND_USER");
								action.putExtra("RESULT", map.toString());
								PushUtils.sendBroadcast(context, action);
								Logger.i(map.toString());
							} else {
								action.putExtra("BUNDLE", ".REG_SERVICE_AND_USER");
								action.putExtra("RESULT", map.toString());
								PushUtils.sendBroadcast(context, action);
							}
						} catch (Exception e) {
						}
					}
				}.registServiceAndUser(context, pushServiceInfo);
			} else if (receivedIntent.equals(".GCM_REG_SERVICE_AND_USER_FOR_CHANGE")) {
				// Runs the same registServiceAndUser call as ".GCM_REG_SERVICE_AND_USER" but
				// replies under a separate name. The reply is suppressed in "ALL" mode regardless
				// of the stored flag.
				pushServiceInfo = (PushServiceInfo)intent.getSerializableExtra("regist_push_info");
				new GCMReceiverService() {
					@Override
					public void taskCompleted(Map<String, String> data) {
						Intent action = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
						action.putExtra("API_TYPE", "GCM");
						Map<String, String> map = new HashMap<>();
						map.putAll(data);
						PushLog.d(GcmActionReceiver.getTag(), "[GcmActionReceiver] ACTION_REG_PUSHSERVICE task Completed! map.toString(): " + map.toString());
						if (!"ALL".equals(PushHandler.getInstance().getPushConfigInfo(context).getPropertyPushType())) {
							action.putExtra("BUNDLE", ".REG_SERVICE_AND_USER_FOR_CHANGE");
							action.putExtra("RESULT", map.toString());
							PushUtils.sendBroadcast(context, action);
						}
					}
				}.registServiceAndUser(context, pushServiceInfo);
			} else if (receivedIntent.equals(".GCM_UPDATE_PUSHSERVICE_DATE")) {
				pushServiceInfo = (PushServiceInfo)intent.getSerializableExtra("regist_push_info");
				new GCMReceiverService() {
					@Override
					public void taskCompleted(Map<String, String> data) {
						Intent action = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
						action.putExtra("API_TYPE", "GCM");
						Map<String, String> map = new HashMap<>();
						map.putAll(data);
						PushLog.d(GcmActionReceiver.getTag(), "[GcmActionReceiver] ACTION_GCM_UPDATE_PUSHSERVICE_DATE task Completed! map.toString(): " + map.toString());
						// The date-update result is reported under ".REG_PUSHSERVICE", the same
						// reply name used by plain service registration, so listeners cannot tell
						// the two apart by BUNDLE.
						action.putExtra("BUNDLE", ".REG_PUSHSERVICE");
						action.putExtra("RESULT", map.toString());
						PushUtils.sendBroadcast(context, action);
					}
				}.updatePushServiceDate(context, pushServiceInfo);
			} else if (receivedIntent.equals(".GCM_UNREG_PUSHSERVICE")) {
				// Unregistration passes only the context; no PushServiceInfo extra is read for it.
				new GCMReceiverService() {
					@Override
					public void taskCompleted(Map<String, String> data) {
						Intent action = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
						action.putExtra("API_TYPE", "GCM");
						Map<String, String> map = new HashMap<>();
						map.putAll(data);
						PushLog.d(GcmActionReceiver.getTag(), "[GcmActionReceiver] ACTION_UNREG_PUSHSERVICE task Completed! map.toString(): " + map.toString());
						// The log line above is written even when the "ALL" check then drops the
						// broadcast.
						if ("ALL".equals(PushHandler.getInstance().getPushConfigInfo(context).getPropertyPushType())) {
							return;
						}
						action.putExtra("BUNDLE", ".UNREG_PUSHSERVICE");
						action.putExtra("RESULT", map.toString());
						PushUtils.sendBroadcast(context, action);
					}
				}.unRegistService(context);
			} else if (receivedIntent.equals(".GCM_REG_USER")) {
				pushServiceInfo = (PushServiceInfo)intent.getSerializableExtra("regist_push_info");
				new GCMReceiverService() {
					@Override
					public void taskCompleted(Map<String, String> data) {
						Intent action = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
						action.putExtra("API_TYPE", "GCM");
						Map<String, String> map = new HashMap<>();
						map.putAll(data);
						PushLog.d(GcmActionReceiver.getTag(), "[GcmActionReceiver] ACTION_REG_USER task Completed! map.toString(): " + map.toString());
						if ("ALL".equals(PushHandler.getInstance().getPushConfigInfo(context).getPropertyPushType())) {
							return;
						}
						action.putExtra("BUNDLE", ".REG_USER");
						action.putExtra("RESULT", map.toString());
						PushUtils.sendBroadcast(context, action);
					}
				}.registPushUser(context, pushServiceInfo);
			} else if (receivedIntent.equals(".GCM_UNREG_USER")) {
				pushServiceInfo = (PushServiceInfo)intent.getSerializableExtra("regist_push_info");
				new GCMReceiverService() {
					@Override
					public void taskCompleted(Map<String, String> data) {
						Intent action = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
						action.putExtra("API_TYPE", "GCM");
						Map<String, String> map = new HashMap<>();
						map.putAll(data);
						PushLog.d(GcmActionReceiver.getTag(), "[GcmActionReceiver] ACTION_UNREG_USER task Completed! map.toString(): " + map.toString());
						action.putExtra("BUNDLE", ".UNREG_USER");
						action.putExtra("RESULT", map.toString());
						PushUtils.sendBroadcast(context, action);
					}
				}.unregistPushUser(context, pushServiceInfo);
			} else if (receivedIntent.equals(".GCM_SEND_MESSAGE")) {
				// The message to send arrives as a serialized SendMessageInfo under
				// "send_msg_info"; its reply is broadcast regardless of push type.
				SendMessageInfo sendMsgInfo = (SendMessageInfo)intent.getSerializableExtra("send_msg_info");
				new GCMReceiverService() {
					@Override
					public void taskCompleted(Map<String, String> data) {
						Intent action = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
						action.putExtra("API_TYPE", "GCM");
						Map<String, String> map = new HashMap<>();
						map.putAll(data);
						PushLog.d(GcmActionReceiver.getTag(), "[GcmActionReceiver] ACTION_SEND_MESSAGE task Completed! map.toString(): " + map.toString());

						action.putExtra("BUNDLE", ".SEND_MESSAGE");
						action.putExtra("RESULT", map.toString());
						PushUtils.sendBroadcast(context, action);
					}
				}.sendMessage(context, sendMsgInfo);
			} else if (receivedIntent.equals(".GCM_READ_CONFIRM")) {
				// Read and receive confirmations both use ReadMessageInfo but under different
				// extra keys. They go to sendReadAck and sendSentAck respectively.
				ReadMessageInfo readMsgInfo = (ReadMessageInfo)intent.getSerializableExtra("read_msg_info");
				new GCMReceiverService() {
					@Override
					public void taskCompleted(Map<String, String> data) {
						Intent action = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
						action.putExtra("API_TYPE", "GCM");
						Map<String, String> map = new HashMap<>();
						map.putAll(data);
						PushLog.d(GcmActionReceiver.getTag(), "[GcmActionReceiver] ACTION_READ_CONFIRM task Completed! map.toString(): " + map.toString());

						action.putExtra("BUNDLE", ".READ_CONFIRM");
						action.putExtra("RESULT", map.toString());
						PushUtils.sendBroadcast(context, action);
					}
				}.sendReadAck(context, readMsgInfo);
			} else if (receivedIntent.equals(".GCM_RECEIVE_CONFIRM")) {
				ReadMessageInfo receivedMsgInfo = (ReadMessageInfo)intent.getSerializableExtra("receive_msg_info");
				new GCMReceiverService() {
					@Override
					public void taskCompleted(Map<String, String> data) {
						Intent action = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
						action.putExtra("API_TYPE", "GCM");
						Map<String, String> map = new HashMap<>();
						map.putAll(data);
						PushLog.d(GcmActionReceiver.getTag(), "[GcmActionReceiver] ACTION_GCM_RECEIVE_CONFIRM task Completed! map.toString(): " + map.toString());
						action.putExtra("BUNDLE", ".RECEIVE_CONFIRM");
						action.putExtra("RESULT", map.toString());
						PushUtils.sendBroadcast(context, action);
					}
				}.sendSentAck(context, receivedMsgInfo);
			} else if (receivedIntent.equals(".GCM_INITBADGENO")) {
				JSONObject badgeInfo = null;
				try {
					// If the "badge_info" string is not valid JSON, the exception is printed and
					// initBadgeNo still runs with a null badgeInfo.
					badgeInfo = new JSONObject(intent.getStringExtra("badge_info"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				new GCMReceiverService() {
					@Override
					public void taskCompleted(Map<String, String> data) {
						Intent action = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
						action.putExtra("API_TYPE", "GCM");
						Map<String, String> map = new HashMap<>();
						map.putAll(data);
						PushLog.d(GcmActionReceiver.getTag(), "[GcmActionReceiver] ACTION_INITBADGE_COMPLETED task Completed! map.toString(): " + map.toString());
						action.putExtra("BUNDLE", ".INITBADGENO");
						action.putExtra("RESULT", map.toString());
						PushUtils.sendBroadcast(context, action);
					}
				}.initBadgeNo(context, badgeInfo);
			} else if (receivedIntent.equals(".GCM_APPALIVE")) {
				JSONObject appaliveInfo = null;
				try {
					// Same parsing rule as the badge branch: invalid JSON leaves appaliveInfo null
					// and the request still runs.
					appaliveInfo = new JSONObject(intent.getStringExtra("app_alive_info"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				new GCMReceiverService() {
					@Override
					public void taskCompleted(Map<String, String> data) {
						Intent action = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
						action.putExtra("API_TYPE", "GCM");
						Map<String, String> map = new HashMap<>();
						map.putAll(data);
						Logger.d(" [GcmActionReceiver] ACTION_GCM_APPALIVE task Completed! taskNo: " + map.toString());
						// Unlike the other branches, the app-alive result is not broadcast; only
						// PushUtils.setAppAliveUpdate is called with the "GCM_APPALIVE_UPDATE"
						// key.
						PushUtils.setAppAliveUpdate(context, "GCM_APPALIVE_UPDATE");
					}
				}.reqAppAvlie(context, appaliveInfo);
			} else if (receivedIntent.equals(".GCM_REG_GROUP")) {
				// The group payload is passed to regGroup as the raw string extra, without JSON
				// parsing here.
				String api_res = intent.getStringExtra("group_info");

				new GCMReceiverService() {
					@Override
					public void taskCompleted(Map<String, String> data) {
						Intent action = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
						action.putExtra("API_TYPE", "GCM");

						Map<String, String> map = new HashMap<>();
						map.putAll(data);

						PushLog.d(GcmActionReceiver.getTag(), "[UpnsActionReceiver] ACTION_READ_CONFIRM task Completed! taskNo: " + map.toString());

						action.putExtra("BUNDLE", ".REG_GROUP");
						action.putExtra("RESULT", map.toString());

						PushUtils.sendBroadcast(context, action);
					}
				}.regGroup(context, api_res);
			} else if (receivedIntent.equals(".GCM_UNREG_GROUP")) {
				// The group string is passed unparsed, as in the registration branch; the reply
				// name is ".UNREG_GROUP".
				String api_res = intent.getStringExtra("group_info");

				new GCMReceiverService() {
					@Override
					public void taskCompleted(Map<String, String> data) {
						Intent action = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
						action.putExtra("API_TYPE", "GCM");
						Map<String, String> map = new HashMap<>();
						map.putAll(data);

						PushLog.d(GcmActionReceiver.getTag(), "[UpnsActionReceiver] ACTION_READ_CONFIRM task Completed! taskNo: " + map.toString());

						action.putExtra("BUNDLE", ".UNREG_GROUP");
						action.putExtra("RESULT", map.toString());
						PushUtils.sendBroadcast(context, action);
					}
				}.unregGroup(context, api_res);
			} else {
				// An unrecognised BUNDLE value is only logged; no reply is broadcast.
				PushLog.d(TAG, "[GcmActionReceiver] Not supported GCM action!");
			}
		} catch (Exception e) {
			// Any exception thrown while dispatching is logged and swallowed, so onReceive always
			// returns normally. Exceptions thrown later inside a callback are not covered by this
			// catch.
			Logger.getTraceLog(e);
		}
	}
}
