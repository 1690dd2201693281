/*
 * Acts as a facade that forwards web-layer push calls to the PushManager and PushHandler
 * singletons, and schedules local notifications through AlarmManager. Most bridge methods store
 * the caller's JavaScript callback name with setCurrentCallback before they issue the PushManager
 * request. Parameters arrive either as a JSONObject or as a JSON string. Required keys are read
 * with getString, which throws JSONException when a key is missing. Local alarms are recorded in
 * the static localNotifications map keyed by id. The id's hashCode serves as the PendingIntent
 * request code, which lets reschedule and cancel rebuild a matching PendingIntent.
 */
package m.client.library.plugin.push;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import m.client.push.library.PushHandler;
import m.client.push.library.PushManager;
import m.client.push.library.utils.PushUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushWNHandler {
	
	
	public static final int NOTI_SINGLE_INDEX = 9999;
	
	
	public static final String NOTI_TAG = "NOTIFICATION"; 
	
	
	/**
	 * Shared instance created lazily by getInstance; it holds no fields of its own, since the
	 * local alarm records live in the static map.
	 */
	public static PushWNHandler instance;
	
	/**
	 * Records of scheduled local alarms keyed by caller id; being static, every instance and
	 * caller sees the same entries. Entries are written by pushLocalSchedule and
	 * pushLocalReSchedule and removed by pushLocalScheduleCancel and pushLocalScheduleCancelAll.
	 */
	public static HashMap<String, LocalNotification> localNotifications = new HashMap<String, LocalNotification>();
	
	public static PushWNHandler getInstance(){
		if(instance == null){
			instance = new PushWNHandler();
		}
		return instance;
	}
	
	
	/**
	 * Reports the result as the strings "YES" or "NO" rather than a boolean, for handing back to
	 * the web layer.
	 */
	public String checkPushAgentInstalled(Context context ) {
			
		boolean isAgentInstalled = PushManager.getInstance().isInstalledPushAgent(context);
		return isAgentInstalled ? "YES" : "NO";
	}
	
	
	public void installPushAgent(Context context) {
		PushManager.getInstance().installPushAgent(context);
	}
	
	/**
	 * Cancels every notification this app has posted through the system NotificationManager; the
	 * localNotifications map is left untouched, so pending alarms still fire.
	 */
	public void clear(Context context){
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}
	
	
	/**
	 * Sends a push message through PushHandler with its reservation time set to now. When receiver
	 * is null or empty, it falls back to the CLIENT_UID in the stored user info. If that key is
	 * missing, the JSONException is printed and the empty receiver is passed on.
	 */
	public void sendPushNotification(Context context, String receiver,
			String message, String appId, String serviceId, String badge,
			String callback) {
			
		PushManager.getInstance().setCurrentCallback(context, callback);
		
		Date date = new Date();
		// Current local time in yyyy/MM/dd HH:mm:ss form, so the reservation time equals the
		// moment of sending.
		String deploy_date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date);
		JSONObject userInfo = getPushUserInfo(context);
	
		JSONObject mobilePrefsMessage = new JSONObject();
		try {
			if(TextUtils.isEmpty(receiver)) {
				receiver = userInfo.getString("CLIENT_UID");
				mobilePrefsMessage.put("title", "일반 알림");
				mobilePrefsMessage.put("body", message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		PushHandler.getInstance().sendPushMessage(
				context, // 컨텍스트
				receiver, // 사용자 아이디
				context.getPackageName(), // 패키지명
				message, // 메시지
				"alert.aif", // 알림사운드 파일(파일명.확장자)
				deploy_date, // 예약발송시간
				"E", // 피플러스 네트워크 구분(E : 외부)
				"device-android", // 메시지 구분(Android 디바이스 타입)
				serviceId, // 프로젝트 아이디
				"3",
				"N",
				appId, // 클라이언트 아이디
				badge // badge
				);
	}
	
	public String hasPushNotification(Context context) {
		return PushManager.getInstance().hasPushJsonData(context);
	}
	
	public String getLastPushNotification(Context context) {
		
		return PushManager.getInstance().getPushJsonData(context);
	}
	
	public void setPushNotification(Context context, String notification) {
		
		PushManager.getInstance().setPushJsonData(context, notification);

	}
	
	public void removePushNotification(Context context) {
		
		PushManager.getInstance().removePushJsonData(context);
	}
	
	/**
	 * Reads callback first, so a missing callback key throws before any server call; then the
	 * server is initialised with the same params and the service registered, in that order.
	 */
	public void pushRegisterService(Context context, JSONObject params) throws Exception
	{
		String callback = params.getString("callback");
		
		PushManager.getInstance().setCurrentCallback(context, callback);
		PushManager.getInstance().initPushServer(context, params);
		PushManager.getInstance().registerPushService(context, params);

	}
	
	/**
	 * Saves cuid and name locally with an empty tel value, then registers the user under that cuid
	 * and name; cuid, name and callback are all required keys.
	 */
	public void pushRegisterUser(Context context, JSONObject params) throws Exception
	{

		String cuid = params.getString("cuid");
		String userId = params.getString("name");
		String callback = params.getString("callback");
		
		PushManager.getInstance().setCurrentCallback(context, callback);
		PushManager.getInstance().setUserInfo(context, cuid, userId, "");
		
		PushManager.getInstance().registerPushUser(context, cuid, userId);
	}
	
	/**
	 * Takes the same inputs as pushRegisterUser but registers service and user in one PushManager
	 * call instead of a separate service registration.
	 */
	public void pushRegisterServiceAndUser(Context context, JSONObject params) throws Exception
	{

		String cuid = params.getString("cuid");
		String userId = params.getString("name");
		String callback = params.getString("callback");
		
		PushManager.getInstance().setCurrentCallback(context, callback);
		PushManager.getInstance().setUserInfo(context, cuid, userId, "");
		PushManager.getInstance().registerServiceAndUser(context, cuid, userId);
	}
	
	/**
	 * Clears the locally stored user info before the unregister request, so it is already gone
	 * even if unregisterPushService throws.
	 */
	public void pushUnregisterService(Context context, JSONObject params) throws Exception
	{
		
		String callback = params.getString("callback");
		
		removePushUserInfo(context);
		
		PushManager.getInstance().setCurrentCallback(context, callback);
		PushManager.getInstance().unregisterPushService(context);
	}
	
	public void setPushUserInfo(Context context, String cuid, String name, String tel) {
		
		PushManager.getInstance().setUserInfo(context, cuid, name, tel);
	}
	
	public JSONObject getPushUserInfo(Context context) {
		return PushManager.getInstance().getUserInfo(context);
	}
	
	public void removePushUserInfo(Context context) {
		
		PushManager.getInstance().removeUserInfo(context);
	}
	
	public String getPushPSID(Context context) {
		return PushManager.getInstance().getPushPsid(context);
	}
	

	public String getPushCUID(Context context) {
		return PushManager.getInstance().getPushCuid(context);
	}
	
	/**
	 * Any failure of the receive confirmation is printed and swallowed, so callers never see an
	 * exception.
	 */
	public void sendMessageReceiveConfirm(Context context, String data, String callback) {
		try {
			PushManager.getInstance().pushMessageReceiveConfirm(context, data);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * params is a JSON string whose notification value is forwarded as the read-confirmation
	 * payload; both notification and callback are required.
	 */
	public void sendMessageReadConfirm(Context context, String params) throws Exception
	{
		JSONObject paramsObj = new JSONObject(params);
		String receivedConfirmData = paramsObj.getString("notification");
		String callback = paramsObj.getString("callback");

		PushManager.getInstance().setCurrentCallback(context, callback);
		PushManager.getInstance().pushMessageReadConfirm(context, receivedConfirmData);
	}
	
	/**
	 * Takes the count from badgeNo or, when that key is absent, from badge; with neither key
	 * getString throws. The count is forwarded as a string without being parsed.
	 */
	public void initBadgeNo(Context context, String params) throws Exception
	{
		JSONObject paramsObj = new JSONObject(params);
		
		String badgeNo = "";
		if (paramsObj.has("badgeNo")) {
			badgeNo = paramsObj.getString("badgeNo");
		} else {
			badgeNo = paramsObj.getString("badge");
		}
		
		String callback = paramsObj.getString("callback");
		
		PushManager.getInstance().setCurrentCallback(context, callback);
		PushManager.getInstance().initBadgeNo(context, badgeNo);
	}
	
	/**
	 * Same badgeNo/badge lookup as initBadgeNo, but no callback is read or stored.
	 */
	public void setDeviceBadgeCount(Context context, String params) throws Exception
	{
		JSONObject paramsObj = new JSONObject(params);
		
		String badgeNo = "";
		if (paramsObj.has("badgeNo")) {
			badgeNo = paramsObj.getString("badgeNo");
		} else {
			badgeNo = paramsObj.getString("badge");
		}
		
		PushManager.getInstance().setDeviceBadgeCount(context, badgeNo);
		
	}
	
	/**
	 * groupSeq and callback are both required; the callback is stored before the group
	 * registration request.
	 */
	public void registerUserGroup(Context context, String params) throws Exception
	{
		JSONObject paramsObj = new JSONObject(params);
		
		String groupSeq = paramsObj.getString("groupSeq");
		String callback = paramsObj.getString("callback");
		
		PushManager.getInstance().setCurrentCallback(context, callback);
		PushManager.getInstance().registerUserGroup(context, groupSeq);
		
	}
	
	/**
	 * Mirror of registerUserGroup for leaving the group identified by groupSeq.
	 */
	public void unregisterUserGroup(Context context, String params) throws Exception
	{
		JSONObject paramsObj = new JSONObject(params);
		
		String groupSeq = paramsObj.getString("groupSeq");
		String callback = paramsObj.getString("callback");
		
		PushManager.getInstance().setCurrentCallback(context, callback);
		PushManager.getInstance().unregisterUserGroup(context, groupSeq);
		
	}
	
	/**
	 * Initialises the push server without parameters; errors are printed and not rethrown.
	 */
	public void pushInit(Context context) {
		try {
			PushManager.getInstance().initPushServer(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Schedules a one-shot exact alarm that broadcasts jsonData to a receiver class in the app's
	 * push package after interval milliseconds. id keys the localNotifications record and, through
	 * its hashCode, the PendingIntent. Scheduling an existing id again therefore replaces both the
	 * alarm and its record.
	 */
	public void pushLocalSchedule(Context context, String id, String params, String badge,
			String interval, String sound, String ext, String jsonData) {

		// interval is a count of milliseconds; a non-numeric value throws NumberFormatException
		// before anything is scheduled.
		int delay = Integer.parseInt(interval);
		
		Class activityClass = null;
		try {
			// For example, package name p and ext LocalReceiver resolve to the class
			// p.push.LocalReceiver; a lookup failure is printed and leaves activityClass null.
			String fullyQualifiedName =  context.getPackageName() + ".push." + ext;
			activityClass = getClass().getClassLoader().loadClass(fullyQualifiedName);;
        } catch(Exception e) {
        	e.printStackTrace();
        }
		
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The action is prefixed with the package name, so it is specific to this app.
		String action = context.getPackageName() + ".LOCAL_MESSAGE_ARRIVED";
		Intent resIntent = new Intent();
		resIntent.setClass(context.getApplicationContext(), activityClass);
		resIntent.setAction(action);
		resIntent.putExtra("JSON", jsonData);
		resIntent.putExtra("PSID", "");
		// When PushUtils.higherVersion3dot1 is true, FLAG_INCLUDE_STOPPED_PACKAGES lets the
		// broadcast reach the app even while it is in the stopped state.
		if (PushUtils.higherVersion3dot1()) {
			
			resIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		}
		// FLAG_UPDATE_CURRENT updates the extras of an existing PendingIntent with the same
		// request code and intent. FLAG_IMMUTABLE marks it unchangeable by the receiving side, as
		// recent Android releases require a mutability flag.
		PendingIntent schedule = PendingIntent.getBroadcast(context, id.hashCode(), resIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        /* 알람 타임 설정 */
        Calendar calendar = Calendar.getInstance();
        // Adds the delay to now, so interval "60000" fires one minute later. RTC_WAKEUP uses
        // wall-clock time and wakes the device.
        calendar.add(Calendar.MILLISECOND, delay);

        /* 알람 설정 */
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), schedule);
        // 알람 관리를 위해 저장.
        localNotifications.put(id, new LocalNotification(resIntent, delay, jsonData));
        
        
	}
	
	/**
	 * Moves an existing alarm to interval milliseconds from now, reusing the stored intent so the
	 * rebuilt PendingIntent matches and replaces the scheduled one. An unknown id does nothing,
	 * but interval is parsed before the lookup, so a bad value still throws.
	 */
	public void pushLocalReSchedule(Context context, String id, String interval) {

		int delay = Integer.parseInt(interval);
		

		LocalNotification notification = localNotifications.get(id);
		if (notification == null) {
			return;
		}
		Intent resIntent = notification.getIntent();
        
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent schedule = PendingIntent.getBroadcast(context, id.hashCode(), resIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        /* 알람 타임 설정 */
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MILLISECOND, delay);

        /* 알람 설정 */
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), schedule);
        
       
        // The new record keeps the original jsonData and stores the new delay.
        localNotifications.put(id, new LocalNotification(resIntent, delay, notification.getJsonData()));
	}
	
	/**
	 * Rebuilds the PendingIntent from the stored intent and the id's hashCode so it equals the
	 * scheduled one, which AlarmManager.cancel needs in order to match; an unknown id does
	 * nothing.
	 */
	public void pushLocalScheduleCancel(Context context, String id) {
		
		LocalNotification notification = localNotifications.get(id);
		if (notification == null) {
			return;
		}
		Intent localIntent = notification.getIntent();
		
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id.hashCode(), localIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		if (localIntent != null) {
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
			
		}
		localNotifications.remove(id);
		
	}
	
	/**
	 * Cancels every recorded alarm the same way pushLocalScheduleCancel does for one id.
	 */
	public void pushLocalScheduleCancelAll(Context context) {
		
		for (String id : localNotifications.keySet()) {
			
			Intent localIntent = localNotifications.get(id).getIntent();
		
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id.hashCode(), localIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			if (localIntent != null) {
				AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(pendingIntent);
				
			}
			
		}
		
		// The map is cleared only after the loop, since removing entries while iterating its
		// keySet would throw ConcurrentModificationException.
		localNotifications.clear();
		
	}
	
	
	
	/**
	 * Collects the jsonData of each recorded alarm into a JSON array, in HashMap iteration order,
	 * which is unspecified. Entries whose data is not a JSON object are printed and skipped, and
	 * an empty map gives an empty array.
	 */
	public JSONArray pushLocalNotifications() {
		
		JSONArray results = new JSONArray();
		for (String key : localNotifications.keySet()) {
			String data = localNotifications.get(key).getJsonData();
			
			try {
				JSONObject jsonObject = new JSONObject(data);
				results.put(jsonObject);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
		return results;
	}
	

    
}
