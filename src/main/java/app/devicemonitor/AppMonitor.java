/*
 * Watches the device for running packages and service classes named in blacklists, and reports the
 * results to a Handler as numeric codes. The constructor fills three lists: package names from the
 * app-private file "MCS_config", and service and emulator class names from the bundled
 * "config.json" asset. start stores the context and handler, then runs one pass of runChecks with
 * notification. isDetected repeats the three checks silently, but only once start has set running.
 * Each check asks ActivityManager for running services, and getAppName turns a matched package
 * into its label.
 */
package app.devicemonitor;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Handler;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppMonitor 
{
	/**
	 * Package names, compared with the package of each running service and of each task's top
	 * activity.
	 */
	public ArrayList<String> appBlacklist = null;
	/**
	 * Full class names, compared with the class name of each running service.
	 */
	public ArrayList<String> serviceBlacklist = null;
	/**
	 * Full class names, compared with running services the same way as the service list.
	 */
	public ArrayList<String> emulatorBlacklist = null;
	/**
	 * Code from the last runChecks pass: 1041 when a blacklisted package was seen, otherwise 1043
	 * or 1042 as set by the emulator check, which runs last.
	 */
	public int status = 1041;
	public boolean running = false;
	/**
	 * Maps package name to label for hits from checkBlacklistedApps; a new map is made on each
	 * call, and runChecks sets it to null. The other two checks use local maps and leave this
	 * field alone.
	 */
	public HashMap<String, String> detectedApps = null;
	/**
	 * Only start assigns this, so runChecks(true) called before start passes null to
	 * AppLog.sendMessage.
	 */
	public Handler handler = null;
	public Context context = null;
	
	
	/**
	 * 생성자
	 * @param context
	 */
	public AppMonitor( Context context ) {
		// Assigned before the loads, because each loader reads through this.context rather than
		// its parameter.
		this.context = context;
		
		//initialize blacklist
		appBlacklist = new ArrayList<String>();
		// The lists are created before loading, since the loaders only append to them.
		serviceBlacklist = new ArrayList<String>();
		emulatorBlacklist = new ArrayList<String>();
		
		// Each loader catches its own read and parse errors, so a failed load leaves that list
		// empty or partly filled while the others still load.
		this.loadAppBlacklist();		// 1. app blacklist file
		this.loadServiceBlacklist(this.context);	// 2. service BlackList
		this.loadEmulatorBlacklist(this.context);	// 3. emulator BlackList
		
	}

	/**
	 * 검사 시작
	 * @param context
	 * @param handler
	 */
	public boolean start( Context context, Handler handler )
	{
		// Replaces the constructor's context, so later checks and getAppName use this one.
		this.context = context;
		this.handler = handler;
		// Runs while running is still false, so isDetected returns false during this pass; all
		// messages are sent before start returns.
		runChecks(true);		// 검사 처리. 감지된 정보를 handler로 넘겨줌
		// The flag starts no background work; stop only clears it, which makes isDetected return
		// false.
		running = true;
		return true;
	}
	
	/**
	 * 검사 중지
	 */
	public void stop( )
	{
		running = false;
	}
	
	/**
	 * 검사 중 여부
	 */
	public boolean isRunning( )
	{
		return running;
	}

	/**
	 * 감지 여부
	 */
	public boolean isDetected() {
		// Stops at the first check that finds a match, with notify false so no messages are sent;
		// checkBlacklistedApps still replaces detectedApps.
		if (running)
			return checkBlacklistedApps(false) || checkServiceBlacklist(false) || checkEmulators(false);
		else
			return false;
	}
	
	
	/**
	 * 검사 처리
	 * @param notify
	 */
	public int runChecks(boolean notify) {
		// App BlackList에 포함되어 있으면 최종 감지로 판단
		if (checkBlacklistedApps(notify)) {	// BlackList 앱 실행중인지 여부 체크
			// A blacklisted package ends the pass here, so the service and emulator checks are not
			// run.
			status = 1041;
			if (notify)
				AppLog.sendMessage(handler, 1041, detectedApps);
			// Dropped after the report, also when notify is false.
			detectedApps = null;
			return status;
		}

		// checkBlacklistedService
		if (checkServiceBlacklist(notify))	// BlackList Service 앱 실행중인지 여부 체크
			status = 1043; 
		else
			status = 1042;
		// A service match makes checkServiceBlacklist(true) send 1043 with its map, and this block
		// then sends 1043 again with null.
		if (notify) {
			if (status == 1043)
				AppLog.sendMessage(handler, 1043, null);
			else
				AppLog.sendMessage(handler, 1042, null);
		}

		// 에뮬레이터 실행 여부 검사
		if (checkEmulators(notify))		// 에뮬레이터 실행중인지 여부 체크
			status = 1043;
		else
			status = 1042;

		// An emulator match is reported as 1044 even though status holds 1043. Example: no service
		// hit and one emulator hit sends 1042, then 1044 with the map, then 1044 with null, and
		// returns 1043.
		if (notify){
			if (status == 1043)
				AppLog.sendMessage(this.handler, 1044, null);
			else
				AppLog.sendMessage(this.handler, 1042, null);
		}

		return status;
	}
	
	/**
	 * App Blacklist에 있는 앱이 실행중인지 여부 체크
	 * @param notify : 알림용으로 체크인가 내용 처리
	 */
	public final boolean checkBlacklistedApps(boolean notify) {
		// A fresh map, so hits from an earlier call do not carry over.
		detectedApps = new HashMap<String, String>();

		try {
			ActivityManager actvityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> runningServices = null;
			List<ActivityManager.RunningTaskInfo> runningTasks = null;
			String processName = null;

			// Looks at up to 200 entries, first service packages and then task top activities; a
			// package seen in both is stored once, since the map is keyed by name.
			runningServices = actvityManager.getRunningServices(200);
			for (int i = 0; i < runningServices.size(); i++) {
				processName = runningServices.get(i).service.getPackageName();
				
				AppLog.debug("RunningService  : " + processName);
				if (appBlacklist.contains(processName)) {
					detectedApps.put(processName, getAppName(processName));
				}
			}

			runningTasks = actvityManager.getRunningTasks(200);
			for (int i = 0; i < runningTasks.size(); i++) {
				processName = runningTasks.get(i).topActivity.getPackageName();
				AppLog.debug("RunningTasks  : " + processName);
				if (appBlacklist.contains(processName)) {
					detectedApps.put(processName, getAppName(processName));
				}
			}

		} catch (Exception e) {
			// Any exception is logged, and the method returns whatever hits were gathered before
			// it.
			AppLog.error(e.getMessage());
		}

		return !detectedApps.isEmpty();
	}

	/**
	 * service Blacklist에 있는 앱이 실행중인지 여부 체크
	 * @param notify : 알림용으로 체크인가 내용 처리
	 */
	public final boolean checkServiceBlacklist(boolean notify) {
		String appName = "";
		// A local map that shadows the field, so the field keeps checkBlacklistedApps' result.
		HashMap<String, String> detectedApps = new HashMap<String, String>();
		try {
			ActivityManager manager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);

			if (serviceBlacklist != null) {
				// No cap on entries; the break below stops at the first matching class, so the map
				// holds at most one entry.
				for (ActivityManager.RunningServiceInfo service : manager
						.getRunningServices(Integer.MAX_VALUE)) {
					if (serviceBlacklist.contains(service.service.getClassName())) {
						appName = getAppName(service.service.getPackageName());
						detectedApps.put(service.service.getPackageName(), appName);
						break;
					}
				}
			}
			// Only a match is reported from here; the no-match code 1042 comes from runChecks.
			if (notify && !detectedApps.isEmpty()) {
				AppLog.sendMessage(handler, 1043,
						detectedApps);
			}
		} catch (Exception e) {
			AppLog.error(e.getMessage());
		}

		return !detectedApps.isEmpty();
	}

	/**
	 * Emulators 리스트에 있는 앱이 에뮬레이터 실행중인지 여부 체크
	 * @param notify : 알림용으로 체크인가 내용 처리
	 */
	public final boolean checkEmulators(boolean notify) {
		String appName = "";
		HashMap<String, String> detectedApps = new HashMap<String, String>();
		try {
			ActivityManager manager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);

			// Same scan as checkServiceBlacklist, against the emulator class list.
			if (emulatorBlacklist != null) {
				for (ActivityManager.RunningServiceInfo service : manager
						.getRunningServices(Integer.MAX_VALUE)) {
					if (emulatorBlacklist.contains(service.service.getClassName())) {
						appName = getAppName(service.service.getPackageName());
						detectedApps.put(service.service.getPackageName(), appName);
						break;
					}
				}
			}
			if (notify && !detectedApps.isEmpty()) {
				// Code 1044 marks an emulator hit, with the matched package and label.
				AppLog.sendMessage(handler, 1044,
						detectedApps);
			}
		} catch (Exception e) {
			AppLog.error(e.getMessage());
		}

		return !detectedApps.isEmpty();
	}
	
	/**
	 * getAppName
	 * @param packageName
	 */
	public final String getAppName( String packageName ) {
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo app = null;

		try {
			// Flag 0 asks for no extra data. An unknown package throws NameNotFoundException,
			// which is logged, and the label becomes "(unknown)".
			app = packageManager.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			AppLog.error("getAppName:NameNotFoundException: " + e.getMessage());
			AppLog.writeLog(
					context.getPackageName(),
					"MonitorScreenCaptureApp:getAppName NameNotFoundException: "
							+ e.getMessage());
		}

		// getApplicationLabel returns a CharSequence, so it is cast to String here.
		return (String) ((app != null) ? packageManager.getApplicationLabel(app)
				: "(unknown)");
	}

	/**
	 * setAppBlackList 
	 */
	public final boolean loadAppBlacklist()
	{
		boolean success = false;
		
		try
		{
			FileInputStream fis = context.openFileInput("MCS_config");
			// The buffer is sized by available() and filled by a single read. The text must be a
			// JSON object with an "app_blacklist" array of package names.
			int size = fis.available();
			AppLog.debug("setAppBlackList: list size : " + size);
			byte[] buffer = new byte[size];
			fis.read(buffer);
			fis.close();
			String text = new String(buffer);
			JSONObject json = new JSONObject(text);
			JSONArray array = json.getJSONArray("app_blacklist");
			// Entries are appended in order and duplicates are kept; the list is not cleared
			// first, so a second call adds every entry again.
			for(int i = 0; i < array.length(); i++)
			{
				appBlacklist.add(array.getString(i));
				AppLog.debug("package name: " + array.getString(i));
			}
			success = true;
			
		}catch(FileNotFoundException e)
		{
			// A missing file returns false and leaves appBlacklist empty, so checkBlacklistedApps
			// can never match.
			AppLog.error("setAppBlackListFromAsset:FileNotFoundException" + e.getMessage());
			AppLog.writeLog( context.getPackageName(), "MonitorScreenCaptureApp:setAppBlackListFromAsset FileNotFoundException: " + e.getMessage() );
			success = false;
		}catch(JSONException e)
		{
			AppLog.error("setAppBlackListFromAsset:JSONException" + e.getMessage());
			AppLog.writeLog( context.getPackageName(), "MonitorScreenCaptureApp:setAppBlackListFromAsset JSONException: " + e.getMessage() );
			success = false;
		}catch(IOException e)
		{
			AppLog.error("setAppBlackListFromAsset:IOException" + e.getMessage());
			AppLog.writeLog( context.getPackageName(), "MonitorScreenCaptureApp:setAppBlackListFromAsset IOException: " + e.getMessage() );
			success = false;
		}
		
		return success;
	}
	
	/**
	 * setServiceBlackList 
	 */
	public final boolean loadServiceBlacklist(Context context) {
		boolean success = true;

		try {
			AssetManager assetManager = this.context.getResources().getAssets();
			// Reads "config.json" from the APK assets and not from app storage; the emulator
			// loader reads the same asset again.
			AssetManager.AssetInputStream configStream = (AssetManager.AssetInputStream) assetManager.open("config.json");
			int size = configStream.available();
			AppLog.debug("config size : " + size);
			byte[] buffer = new byte[size];
			configStream.read(buffer);	
			configStream.close();
			String text = new String(buffer);
			AppLog.debug("text : " + text);
			JSONObject json = new JSONObject(text);
			try {
				// A missing key or a bad entry is caught by the inner handler, and entries added
				// before it stay in the list. The outer JSONException handler therefore only sees
				// a document that fails to parse.
				JSONArray array = json.getJSONArray("determined_blacklist_service");
				int count = array.length();
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						AppLog.debug("Service blacklist(asset): " + array.getString(i));
						serviceBlacklist.add(array.getString(i));
					}
				}
			} catch (Exception e) {
				AppLog.error("Exception Service blacklist checking");

			}
			success = false;
		} catch (IOException e) {
			AppLog.error("SAFER:init:IOException" + e.getMessage());
			AppLog.writeLog( this.context.getPackageName(), "SAFER:init IOException: " + e.getMessage() );
			success = false;
		} catch (JSONException e) {
			AppLog.error("SAFER:init:JSONException" + e.getMessage());
			AppLog.writeLog( this.context.getPackageName(), "SAFER:init JSONException: " + e.getMessage() );
			success = false;
		}

		return success;
	}

	/**
	 * setEmulatorkBlackList 
	 */
	public final boolean loadEmulatorBlacklist(Context context) {
		boolean success = true;

		try {
			AssetManager assetManager = this.context.getResources().getAssets();
			AssetManager.AssetInputStream configStream = (AssetManager.AssetInputStream) assetManager.open("config.json");
			int size = configStream.available();
			AppLog.debug("config size : " + size);
			byte[] buffer = new byte[size];
			configStream.read(buffer);	
			configStream.close();
			String text = new String(buffer);
			AppLog.debug("text : " + text);
			JSONObject json = new JSONObject(text);
			try {
				// Uses the same asset as the service list, under the key
				// "determined_blacklist_emulator".
				JSONArray array = json.getJSONArray("determined_blacklist_emulator");
				int count = array.length();
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						AppLog.debug("emulator blacklist(asset): " + array.getString(i));
						this.emulatorBlacklist.add(array.getString(i));
					}
				}
			} catch (Exception e) {
				AppLog.error("Exception emulator blacklist checking");
			}
			success = false;
		} catch (IOException e) {
			AppLog.error("SAFER:init:IOException" + e.getMessage());
			AppLog.writeLog( this.context.getPackageName(), "SAFER:init IOException: " + e.getMessage() );
			success = false;
		} catch (JSONException e) {
			AppLog.error("SAFER:init:JSONException" + e.getMessage());
			AppLog.writeLog( this.context.getPackageName(), "SAFER:init JSONException: " + e.getMessage() );
			success = false;
		}

		return success;
	}
	


	/**
	 * 리스트 삭제
	 */
	public final void clearLists() {
		// A null list throws; the error is logged, and any list before it is already cleared. Once
		// cleared, the checks find no matches until the public loaders are called again.
		try {
			appBlacklist.clear();
			serviceBlacklist.clear();
			emulatorBlacklist.clear();
		} catch (NullPointerException e) {
			AppLog.error("clearList:NullPointerException"
					+ e.getMessage());
			AppLog.writeLog(context.getPackageName(),
					"MonitorScreenCaptureApp:clearList NullPointerException: "
							+ e.getMessage());
		}
	}
	
}
