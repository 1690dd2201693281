/*
 * Bridges a WebView page and the push library: the page passes JSON strings in, and each method
 * answers with a JSON string whose "status" is SUCCESS, PROCESSING or FAIL, with FAIL adding an
 * "error" text. Requests that need the server first check connectivity, then post the
 * PushWNHandler call to the activity's UI thread and return PROCESSING at once, so the returned
 * value only says the work was queued. Local scheduling, storage flags and stored-notification
 * reads run on the calling thread and report their own outcome. Incoming payloads go through
 * fireNotification, which either opens the configured push page as a new screen or calls
 * onReceiveNotification in the top page's script. Every call works against the inherited
 * callerObject activity, and the pending payload, type and status values are shared through
 * CommonLibUtil variables.
 */
package m.client.library.plugin.push;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.UUID;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.control.Controller;
import m.client.android.library.core.control.PluginInterface;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.view.AbstractActivity;
import m.client.android.library.core.view.MainActivity;
import m.client.push.library.PushManager;
import m.client.push.library.common.PushLog;
import m.client.push.library.utils.PushUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WNInterfacePush extends PluginInterface {
	public static final String logTag								= WNInterfacePush.class.getSimpleName();
	public String versionInfo = 	"version [ 2.1.5.16 ]";
	public String releaseDate = 	"release_date\t[ 2025.04.11 ]";
	public String pluginName = 	"name\t[ Plug-In Push 4.0 ]";
	
	/**
	 * Computed when the class loads from the class object's hashCode rather than written as a
	 * literal; int addition wraps on overflow instead of failing.
	 */
	public final static int ACTY_PUSH 								= WNInterfacePush.class.hashCode() + 65281;
	
	/**
	 * Builds the id from a random UUID with its four hyphens removed, so it is "L_" followed by 32
	 * hex characters. The prefix keeps these ids apart from ids that come from the server.
	 */
	public String createLocalNotificationId() {
		return "L_" + UUID.randomUUID().toString().replace("-", "");
	}
	
	public String wn2PluginUpnsPSID() {
		return PushWNHandler.getInstance().getPushPSID(callerObject);
	}
	
	@JavascriptInterface
	public String wn2PluginPushInfo(){
		return PushWNHandler.getInstance().getPushUserInfo(callerObject).toString();
	}
	
	@JavascriptInterface
	public void wn2PluginPushInfoSet(String pushUserInfoJson) {
		try {
			Logger.i(pushUserInfoJson);
			JSONObject userJson = new JSONObject(pushUserInfoJson);
	
			String cuid = userJson.getString("cuid");
			String cname = userJson.getString("cname");
			String phoneNumber = "";
			if (userJson.has("phonenumber")) {
				phoneNumber = userJson.getString("phonenumber");
			}
			
			PushWNHandler.getInstance().setPushUserInfo(callerObject, cuid, cname, phoneNumber);
		} catch (JSONException e) {
			Log.e(logTag, "wn2PluginPushInfoSet:: " + e.getMessage());
		}
	}
	
	@JavascriptInterface
	public void wn2PluginRemovePushInfo() {
		PushWNHandler.getInstance().removePushUserInfo(callerObject);
	}
	
	@JavascriptInterface
	public void wn2PluginSetPushNotification(String notification) {
		PushWNHandler.getInstance().setPushNotification(callerObject, notification);
	}
	
	public WNInterfacePush(AbstractActivity abstractActivity, WebView mainWebView) {
		super(abstractActivity, mainWebView);
	}
	
	@Override
	public void onPluginCreate(Activity bridgeActivity) {
		Logger.w("==================================\n" + pluginName + "\n" + versionInfo + "\n" + releaseDate);
	}
	
	@Override
	public void onPluginActivityResult(int requestCode, int resultCode, String data) {
		
	}
	
	/**
	 * Delivers a received push payload. If the push config names a push page, the payload opens
	 * that page as a new activity. Otherwise the payload is handed to the script of the activity
	 * on top of the history. Either way the pending payload, type and status variables are emptied
	 * afterwards.
	 */
	public void fireNotification(String payload) {
		String pushPage = PushManager.getInstance().getPushConfigInfo(callerObject).getPushPage();

		if (!TextUtils.isEmpty(pushPage)) {
			PushLog.d("fireNotification", "fireNotification activity:: " + payload);

			// Relative page names are resolved against the web HTML directory; for example,
			// "notice.html" becomes that directory followed by "notice.html".
			String targetUrl = CommonLibHandler.getInstance().g_strHTMLDirForWeb + pushPage;

			// activity kind: local web content, or a remote http(s) page
			int activity = 61455;
			if (pushPage.startsWith("http://") || pushPage.startsWith("https://")) {
				activity = 61442;
				targetUrl = pushPage;
			}

			final Parameters parameters = new Parameters();
			parameters.putParam("payload", payload);
			parameters.putParam("push-type", CommonLibUtil.getVariable("push-type"));
			parameters.putParam("ORIENT_TYPE", "DEFAULT");
			parameters.putParam("TARGET_URL", targetUrl);
			parameters.putParam("status", "START");
			// toString() is called before this put runs, so PARAMETERS holds the text of the five
			// entries above and not itself.
			parameters.putParam("PARAMETERS", parameters.toString());

			// The values are already copied into parameters above, so clearing them here stops a
			// later call from delivering the same payload again.
			CommonLibUtil.setVariable("payload", "");
			CommonLibUtil.setVariable("type", "");
			CommonLibUtil.setVariable("status", "");

			int transition = CommonLibUtil.getActionType("NO_HISTORY");
			Controller controller = Controller.getInstance();
			controller.actionMoveActivity(activity, transition, callerObject, "NONE", parameters);
		} else {
			PushLog.d("fireNotification", "fireNotification script:: " + payload);
			// The top activity is cast to MainActivity. Any other top activity type throws
			// ClassCastException here.
			final MainActivity mainActivity = (MainActivity) ActivityHistoryManager.getInstance().getTopActivity();
			// WebView methods must run on the UI thread, while bridge calls arrive on another
			// thread, so the script call is posted to the UI thread.
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					JSONObject parameters = new JSONObject();
					try {
						String pushType = CommonLibUtil.getVariable("push-type");
						TextUtils.isEmpty(pushType);

						parameters.put("payload", payload);
						parameters.put("type", CommonLibUtil.getVariable("type"));
						parameters.put("status", "START");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					WebView mainWebView = mainActivity.getWebView();
					// loadUrl URL-decodes a javascript: URL, so every "%" is escaped first. For
					// example, a payload containing "50%" is sent as "50%25" and reaches the
					// script as "50%".
					mainWebView.loadUrl("javascript:onReceiveNotification(" + parameters.toString().replace("%", "%25") + ")");
				}
			});

			CommonLibUtil.setVariable("payload", "");
			CommonLibUtil.setVariable("type", "");
			CommonLibUtil.setVariable("status", "");
		}
	}
	
	@JavascriptInterface
	public String wn2PluginPushRemoteReadNotification(final String messageUID) {
		JSONObject status = new JSONObject();

		try {
			status.put("status", "PROCESSING");

			// If there is no network, nothing is queued and the caller gets FAIL with "network is
			// not connected." at once.
			if (PushUtils.checkNetwork(callerObject)) {
				callerObject.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Logger.i("wn2PluginPushRemoteReadNotification : " + messageUID);
						
						try {							
							// Exceptions thrown inside the posted task are only printed. The
							// caller has already received PROCESSING and is not told that the task
							// failed.
							PushWNHandler.getInstance().sendMessageReadConfirm(getReadNotificationActivity(WNInterfacePush.this), messageUID);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				try {
					status.put("status", "FAIL");
					status.put("error", "network is not connected.");
				} catch (JSONException ie) {
					ie.printStackTrace();
				}
			}
		} catch (JSONException e) {
			Log.e(logTag, "wn2PluginPushRemoteReadNotification:: " + e.getMessage());

			try {
				status.put("status", "FAIL");
				status.put("error", "JSON Exception occurred.");
			} catch (JSONException ie) {
				ie.printStackTrace();
			}
		}

		return status.toString();
	}
	
	@JavascriptInterface
	public String wn2PluginPushRemoteRegisterService(final String serviceInfo) {
		JSONObject status = new JSONObject();

		try {
			// The input is parsed before PROCESSING is set, so malformed JSON yields FAIL and no
			// request is queued. The parsed object is final so the posted task can capture it.
			final JSONObject serviceInfoJson = new JSONObject(serviceInfo);

			status.put("status", "PROCESSING");

			if (PushUtils.checkNetwork(callerObject)) {
				callerObject.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Logger.i("wn2PluginPushNetworkRegisterService : " + serviceInfo);
						
						try {
							PushWNHandler.getInstance().pushRegisterService(getRegisterServiceActivity(WNInterfacePush.this), serviceInfoJson);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				try {
					status.put("status", "FAIL");
					status.put("error", "network is not connected.");
				} catch (JSONException ie) {
					ie.printStackTrace();
				}
			}
		} catch (JSONException e) {
			Log.e(logTag, "wn2PluginPushNetworkRegisterService:: " + e.getMessage());

			try {
				status.put("status", "FAIL");
				status.put("error", "JSON exception occurred.");
			} catch (JSONException ie) {
				ie.printStackTrace();
			}
		}

		return status.toString();
	}
	
	@JavascriptInterface
	public String wn2PluginPushRemoteUnregisterService(final String serviceCode) {
		JSONObject status = new JSONObject();

		try {
			// The same parse-first order as service registration applies: bad JSON returns FAIL
			// before the connectivity check runs.
			final JSONObject serviceCodeData = new JSONObject(serviceCode);

			status.put("status", "PROCESSING");

			if (PushUtils.checkNetwork(callerObject)) {
				callerObject.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Logger.i("wn2PluginPushNetworkUnregisterService : " + serviceCode);
						
						try {
							PushWNHandler.getInstance().pushUnregisterService(getUnregisterServiceActivity(WNInterfacePush.this), serviceCodeData);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				try {
					status.put("status", "FAIL");
					status.put("error", "network is not connected.");
				} catch (JSONException ie) {
					ie.printStackTrace();
				}
			}
		} catch (JSONException e) {
			Log.e(logTag, "wn2PluginPushNetworkUnregisterService:: " + e.getMessage());

			try {
				status.put("status", "FAIL");
				status.put("error", "JSON Exception occurred.");
			} catch (JSONException ie) {
				ie.printStackTrace();
			}
		}

		return status.toString();
	}
	
	/**
	 * "registered" is true exactly when the stored PSID is non-empty; for example, a null or ""
	 * PSID reports false. Any exception, not only JSONException, turns into FAIL with that
	 * exception's message.
	 */
	public String wn2PluginPushRemoteIsRegisteredService() {
		JSONObject isRegistered = new JSONObject();
		
		try {
			isRegistered.put("status", "SUCCESS");
			isRegistered.put("registered", !TextUtils.isEmpty(PushManager.getInstance().getPushPsid(callerObject)));
		} catch (Exception e) {
			Log.e(logTag, "wn2PluginPushRemoteIsRegisteredService: " + e.getMessage());
			
			try {
				isRegistered.put("status", "FAIL");
				isRegistered.put("error", e.getMessage());
			} catch (JSONException ie) {
				ie.printStackTrace();
			}
		}
		
		return isRegistered.toString();
	}
	
	@JavascriptInterface
	public String wn2PluginPushRemoteRegisterUser(final String userInfo) {
		JSONObject status = new JSONObject();

		try {
			final JSONObject userInfoData = new JSONObject(userInfo);

			status.put("status", "PROCESSING");

			if (PushUtils.checkNetwork(callerObject)) {
				callerObject.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Logger.i("wn2PluginPushRemoteRegisterUser : " + userInfo);
						
						try {							
							PushWNHandler.getInstance().pushRegisterUser(getRegisterUserActivity(WNInterfacePush.this), userInfoData);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				try {
					status.put("status", "FAIL");
					status.put("error", "network is not connected.");
				} catch (JSONException ie) {
					ie.printStackTrace();
				}
			}
		} catch (JSONException e) {
			Log.e(logTag, "wn2PluginPushRemoteRegisterUser:: " + e.getMessage());

			try {
				status.put("status", "FAIL");
				status.put("error", "JSON Exception occurred.");
			} catch (JSONException ie) {
				ie.printStackTrace();
			}
		}

		return status.toString();
	}
	
	@JavascriptInterface
	public String wn2PluginPushRemoteRegisterServiceAndUser(final String serviceInfo) {
		Logger.i("wn2PluginPushRemoteRegisterServiceAndUser : " + serviceInfo);
		
		JSONObject status = new JSONObject();

		try {
			final JSONObject serviceInfoData = new JSONObject(serviceInfo);

			status.put("status", "PROCESSING");

			if (PushUtils.checkNetwork(callerObject)) {
				callerObject.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Logger.i("wn2PluginPushRemoteRegisterServiceAndUser : " + serviceInfo);
						
						try {
							PushWNHandler.getInstance().pushRegisterServiceAndUser(getRegisterServiceAndUserActivity(WNInterfacePush.this), serviceInfoData);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				try {
					status.put("status", "FAIL");
					status.put("error", "network is not connected.");
				} catch (JSONException ie) {
					ie.printStackTrace();
				}
			}
		} catch (JSONException e) {
			Log.e(logTag, "wn2PluginPushRemoteRegisterServiceAndUser:: " + e.getMessage());

			try {
				status.put("status", "FAIL");
				status.put("error", "JSON Exception occurred.");
			} catch (JSONException ie) {
				ie.printStackTrace();
			}
		}

		return status.toString();
	}
	
	@JavascriptInterface
	public String wn2PluginPushRemoteRegisterUserGroup(final String userGroupInfo) {
		JSONObject status = new JSONObject();

		try {
			status.put("status", "PROCESSING");

			if (PushUtils.checkNetwork(callerObject)) {
				callerObject.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Logger.i("wn2PluginPushRemoteRegisterUserGroup : " + userGroupInfo);
						
						try {							
							PushWNHandler.getInstance().registerUserGroup(getRegisterUserGroupActivity(WNInterfacePush.this), userGroupInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				try {
					status.put("status", "FAIL");
					status.put("error", "network is not connected.");
				} catch (JSONException ie) {
					ie.printStackTrace();
				}
			}
		} catch (JSONException e) {
			Log.e(logTag, "wn2PluginPushRemoteRegisterUserGroup:: " + e.getMessage());

			try {
				status.put("status", "FAIL");
				status.put("error", "JSON Exception occurred.");
			} catch (JSONException ie) {
				ie.printStackTrace();
			}
		}

		return status.toString();
	}
	
	@JavascriptInterface
	public String wn2PluginPushRemoteUnregisterUserGroup(final String userGroupInfo) {
		JSONObject status = new JSONObject();

		try {
			status.put("status", "PROCESSING");

			if (PushUtils.checkNetwork(callerObject)) {
				callerObject.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Logger.i("wn2PluginPushRemoteUnregisterUserGroup : " + userGroupInfo);
						
						try {							
							PushWNHandler.getInstance().unregisterUserGroup(getUnregisterUserGroupActivity(WNInterfacePush.this), userGroupInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				try {
					status.put("status", "FAIL");
					status.put("error", "network is not connected.");
				} catch (JSONException ie) {
					ie.printStackTrace();
				}
			}
		} catch (JSONException e) {
			Log.e(logTag, "wn2PluginPushRemoteUnregisterUserGroup:: " + e.getMessage());

			try {
				status.put("status", "FAIL");
				status.put("error", "JSON Exception occurred.");
			} catch (JSONException ie) {
				ie.printStackTrace();
			}
		}

		return status.toString();
	}
	
	/**
	 * Unlike the remote calls above, this one checks no network and posts nothing: the handler
	 * runs on the calling thread. "cuid", "serviceCode", "message", "ext" and "callback" are all
	 * required, and missing any of them yields FAIL before the send.
	 */
	public String wn2PluginPushRemoteSendNotification(String notification) {
		JSONObject status = new JSONObject();

		Logger.i(notification);

		try {
			JSONObject notificationData = new JSONObject(notification);

			String cuid = notificationData.getString("cuid");
			String serviceCode = notificationData.getString("serviceCode");
			String message = notificationData.getString("message");
			String ext = notificationData.getString("ext");
			String callback = notificationData.getString("callback");
			
			// The badge defaults to "1" when absent. A present but unreadable badge is only
			// printed, and the default is kept.
			String badge = "1";
			if (notificationData.has("badge")) {
				try {					
					badge = notificationData.getString("badge");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			status.put("status", "PROCESSING");
			PushWNHandler.getInstance().sendPushNotification(callerObject, cuid, message, serviceCode, ext, badge, callback);
		} catch (JSONException e) {
			Log.e(logTag, "wn2PluginPushNetworkSendNotification:: " + e.getMessage());

			try {
				status.put("status", "FAIL");
				status.put("error", "JSON Exception occurred.");
			} catch (JSONException ie) {
				ie.printStackTrace();
			}
		}

		return status.toString();
	}
	
	@JavascriptInterface
	public String wn2PluginPushRemoteInitBadgeNo(final String initBadgeNo) {
		JSONObject status = new JSONObject();

		try {
			status.put("status", "PROCESSING");

			if (PushUtils.checkNetwork(callerObject)) {
				callerObject.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Logger.i("wn2PluginPushRemoteInitBadgeNo : " + initBadgeNo);
						
						try {
							PushWNHandler.getInstance().initBadgeNo(getInitBadgeNoActivity(WNInterfacePush.this), initBadgeNo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				try {
					status.put("status", "FAIL");
					status.put("error", "network is not connected.");
				} catch (JSONException ie) {
					ie.printStackTrace();
				}
			}
		} catch (JSONException e) {
			Log.e(logTag, "wn2PluginPushRemoteInitBadgeNo:: " + e.getMessage());

			try {
				status.put("status", "FAIL");
				status.put("error", "JSON Exception occurred.");
			} catch (JSONException ie) {
				ie.printStackTrace();
			}
		}

		return status.toString();
	}
	
	@JavascriptInterface
	public String wn2PluginPushRemoteSetBadgeNumber(String badgeNo) {
		// Alias that shares the whole behaviour and return value of
		// wn2PluginPushRemoteInitBadgeNo.
		return wn2PluginPushRemoteInitBadgeNo(badgeNo);
	}
	
	@JavascriptInterface
	public void wn2PluginPushRemoteDeviceBadgeCount(final String deviceBadgeNo) {
		JSONObject status = new JSONObject();

		try {
			status.put("status", "PROCESSING");

			if (PushUtils.checkNetwork(callerObject)) {
				callerObject.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Logger.i("wn2PluginPushRemoteDeviceBadgeCount : " + deviceBadgeNo);
						
						try {
							PushWNHandler.getInstance().setDeviceBadgeCount(getDeviceBadgeCountActivity(WNInterfacePush.this), deviceBadgeNo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		} catch (JSONException e) {
			Log.e(logTag, "wn2PluginPushRemoteDeviceBadgeCount:: " + e.getMessage());
		}
	}
	
	@JavascriptInterface
	public void wn2PluginPushNotificationCenterSetBadgeNumber(String deviceBadgeNo) {
		wn2PluginPushRemoteDeviceBadgeCount(deviceBadgeNo);
	}
	
	@JavascriptInterface
	public String wn2PluginPushNotificationCenterLastOne(String status) {
		JSONObject pushInfo = new JSONObject();

		try {
			final JSONObject statusData = new JSONObject(status);

			String _status = statusData.getString("status");

			String notification = PushWNHandler.getInstance().getLastPushNotification(callerObject);

			if (TextUtils.isEmpty(notification) || notification.equals("{}")) {
				pushInfo.put("status", "FAIL");
				pushInfo.put("error", "notification is empty.");
			} else {
				pushInfo.put("status", "SUCCESS");
				pushInfo.put("notification", notification);
			}
		} catch (JSONException e) {
			try {
				pushInfo.put("status", "FAIL");
				pushInfo.put("error", "JSON Exception occurred.");
			} catch (JSONException ie) {
				ie.printStackTrace();
			}
		}

		PushLog.d("NAVITE_INTERFACE", "wn2PluginPushNotificationCenterLastOne:: " + pushInfo.toString());
		return pushInfo.toString();
	}
	
	@JavascriptInterface
	public String wn2PluginPushNotificationCenterHasNotification() {
		return PushWNHandler.getInstance().hasPushNotification(callerObject);
	}
	
	@JavascriptInterface
	public void wn2PluginPushNotificationCenterClear() {
		PushWNHandler.getInstance().removePushNotification(callerObject);
	}
	
	/**
	 * The status follows the stored flag: an enabled flag gives SUCCESS with enabled true, and a
	 * disabled flag gives FAIL with enabled false. A JSON error is only printed, which can leave
	 * the returned object empty.
	 */
	public String wn2PluginPushRemoteGetEnabled() {
		JSONObject typeInfo = new JSONObject();
		
		try {
			boolean enabled = PushUtils.getBoolFromStorage("PUSH_ENABLED", callerObject);
			typeInfo.put("status", enabled ? "SUCCESS" : "FAIL");
			typeInfo.put("enabled", enabled);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return typeInfo.toString();
	}
	
	/**
	 * Only the exact string "Y" enables push; any other value, such as "y" or "N", stores false.
	 * Enabling also delivers a payload that was held back in the "payload" variable, through
	 * fireNotification, which then empties it.
	 */
	public String wn2PluginPushRemoteSetEnabled(String enabled) {
		JSONObject status = new JSONObject();
		
		Logger.i(enabled);
		
		try {
			JSONObject checkEnabled = new JSONObject(enabled);
			
			String _enabled = checkEnabled.getString("enabled");
			
			status.put("status", "SUCCESS");
			PushUtils.setBoolToStorage("PUSH_ENABLED", _enabled.equals("Y"), callerObject);
			
			String payload = CommonLibUtil.getVariable("payload");
			if (_enabled.equals("Y") && !TextUtils.isEmpty(payload)) {
				fireNotification(payload);
			}
		} catch (JSONException e) {
			Log.e(logTag, "wn2PluginPushRemoteSetEnabled:: " + e.getMessage());
			
			try {
				status.put("status", "FAIL");
				status.put("error", "JSON Exception occurred.");
			} catch (JSONException ie) {
				ie.printStackTrace();
			}
		}
		
		return status.toString();
	}
	
	public String wn2PluginPushAgentIsInstalled() {		
		return PushWNHandler.getInstance().checkPushAgentInstalled(callerObject);
	}

	public void wn2PluginPushAgentInstall() {
		PushWNHandler.getInstance().installPushAgent(callerObject);
	}
	
	/**
	 * "message", "ext", "wait", "badge" and "icon" must all be present, or getString throws and
	 * the call returns FAIL with that message. Each call gets a fresh "L_" id, and the JSON built
	 * below travels with the schedule for the receiver to read.
	 */
	public String wn2PluginPushLocalSchedule(String localNotification) {
		JSONObject status = new JSONObject();
		
		Logger.i(localNotification);
		
		try {
			JSONObject localNotificationData = new JSONObject(localNotification);
			
			String message = localNotificationData.getString("message");
			String ext = localNotificationData.getString("ext");
			String wait = localNotificationData.getString("wait");
			String badge = localNotificationData.getString("badge");			
			String icon  = localNotificationData.getString("icon");
			
			JSONObject notification = new JSONObject();
			String messageUID = createLocalNotificationId();
			notification.put("messageUID", messageUID);
			notification.put("MESSAGE", message);
			notification.put("EXT", ext);
			notification.put("WAIT", wait);
			
			status.put("status", "SUCCESS");
			PushWNHandler.getInstance().pushLocalSchedule(callerObject, messageUID, message, ext, wait, icon, "MessageArrivedReceiver", notification.toString());
		} catch (Exception e) {
			Log.e(logTag, "wn2PluginPushLocalSchedule:: " + e.getMessage());
			
			try {
				status.put("status", "FAIL");
				status.put("error", e.getMessage());
			} catch (JSONException ie) {
				ie.printStackTrace();
			}
		}
		
		return status.toString();
	}
	
	public String wn2PluginPushLocalCancel(String messageId) {
		JSONObject status = new JSONObject();
		
		Logger.i(messageId);
		
		try {
			// The input must hold "messageUID". The literal value "ALL" cancels every scheduled
			// local notification, and any other value cancels only that one id.
			JSONObject messageIdData = new JSONObject(messageId);
			String messageIdToCancel = messageIdData.getString("messageUID");
			
			status.put("status", "SUCCESS");
			if (messageIdToCancel.equals("ALL")) {
				PushWNHandler.getInstance().pushLocalScheduleCancelAll(callerObject);
			} else {
				PushWNHandler.getInstance().pushLocalScheduleCancel(callerObject, messageIdToCancel);
			}
		} catch (Exception e) {
			Log.e(logTag, "wn2PluginPushLocalCancel:: " + e.getMessage());
			
			try {
				status.put("status", "FAIL");
				status.put("error", e.getMessage());
			} catch (JSONException ie) {
				ie.printStackTrace();
			}
		}
		
		return status.toString();
	}
	
	/**
	 * Needs no input: it cancels every scheduled local notification and returns SUCCESS unless the
	 * handler throws.
	 */
	public String wn2PluginPushLocalCancelAll() {
		JSONObject status = new JSONObject();
		
		try {
			status.put("status", "SUCCESS");
			PushWNHandler.getInstance().pushLocalScheduleCancelAll(callerObject);
		} catch (Exception e) {
			Log.e(logTag, "wn2PluginPushLocalCancelAll:: " + e.getMessage());
			
			try {
				status.put("status", "FAIL");
				status.put("error", e.getMessage());
			} catch (JSONException ie) {
				ie.printStackTrace();
			}
		}
		
		return status.toString();
	}
	
	/**
	 * Presents a scheduled local notification now by rescheduling the given "messageUID" with a
	 * wait of "0". The input must contain that key, or the call returns FAIL.
	 */
	public String wn2PluginPushLocalPresent(String messageId) {
		JSONObject status = new JSONObject();
		
		Logger.i(messageId);
		
		try {
			JSONObject messageIdData = new JSONObject(messageId);
			String messageIdToCancel = messageIdData.getString("messageUID");

			status.put("status", "SUCCESS");
			PushWNHandler.getInstance().pushLocalReSchedule(callerObject, messageIdToCancel, "0");
		} catch (Exception e) {
			Log.e(logTag, "wn2PluginPushLocalPresent:: " + e.getMessage());
			
			try {
				status.put("status", "FAIL");
				status.put("error", e.getMessage());
			} catch (JSONException ie) {
				ie.printStackTrace();
			}
		}
		
		return status.toString();
	}
	
	/**
	 * The status argument is only logged. The result lists the handler's local notifications under
	 * "notifications" as a JSON array.
	 */
	public String wn2PluginPushLocalNotifications(String status) {
		
		Logger.i("wn2PluginPushLocalNotifications: " + status);
		
		JSONObject pushInfo = new JSONObject();

		try {
			JSONArray pushLocalNotifications = PushWNHandler.getInstance().pushLocalNotifications();

			pushInfo.put("status", "SUCCESS");
			pushInfo.put("notifications", pushLocalNotifications);
			
			Logger.i("wn2PluginPushLocalNotifications: " + pushInfo.toString());
		} catch (Exception e) {
			Log.e(logTag, "wn2PluginPushLocalNotifications:: " + e.getMessage());
			
			try {
				pushInfo.put("status", "FAIL");
				pushInfo.put("error", e.getMessage());
			} catch (JSONException ie) {
				ie.printStackTrace();
			}
		}

		return pushInfo.toString();
	}
	
	public String wn2PluginGetUpnsUUID() {
		return PushUtils.getDeviceId(callerObject);
	}
	
	public String wn2PluginGetUpnsCUID() {
		return PushWNHandler.getInstance().getPushCUID(callerObject);
	}
	
	public String wn2PluginGetUpnsAppID() {
		return PushUtils.getAppId(callerObject);
	}
	
	/**
	 * Each static getter below returns the same callerObject of the given instance. The posted
	 * tasks use them to name the activity passed to each handler call.
	 */
	public static AbstractActivity getInitBadgeNoActivity(WNInterfacePush wnInterfacePush) {
		return wnInterfacePush.callerObject;
	}
	
	public static AbstractActivity getDeviceBadgeCountActivity(WNInterfacePush wnInterfacePush) {
		return wnInterfacePush.callerObject;
	}
	
	public static AbstractActivity getRegisterServiceActivity(WNInterfacePush wnInterfacePush) {
		return wnInterfacePush.callerObject;
	}
	
	public static AbstractActivity getUnregisterServiceActivity(WNInterfacePush wnInterfacePush) {
		return wnInterfacePush.callerObject;
	}
	
	public static AbstractActivity getRegisterUserActivity(WNInterfacePush wnInterfacePush) {
		return wnInterfacePush.callerObject;
	}
	
	public static AbstractActivity getRegisterServiceAndUserActivity(WNInterfacePush wnInterfacePush) {
		return wnInterfacePush.callerObject;
	}
	
	public static AbstractActivity getReadNotificationActivity(WNInterfacePush wnInterfacePush) {
		return wnInterfacePush.callerObject;
	}
	
	public static AbstractActivity getRegisterUserGroupActivity(WNInterfacePush wnInterfacePush) {
		return wnInterfacePush.callerObject;
	}
	
	public static AbstractActivity getUnregisterUserGroupActivity(WNInterfacePush wnInterfacePush) {
		return wnInterfacePush.callerObject;
	}
}
