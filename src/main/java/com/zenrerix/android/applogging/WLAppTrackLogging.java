/*
 * Queues tracking records in memory and sends each as an HTTP GET from one background daemon
 * thread. A startLogging overload stores the report URL and app key in static fields, checks the
 * INTERNET permission, builds the shared device data once and starts the worker. The logging
 * overloads then wrap each record and hand it to sendLog, which appends to the shared queue and
 * wakes the worker. The worker in run takes records one at a time and turns each into a query
 * string appended to the report URL. The device getters read the same shared data and return ""
 * until a startLogging overload has built it.
 */
package com.zenrerix.android.applogging;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class WLAppTrackLogging implements Runnable {

	/**
	 * Shared by producers and the worker thread; sendLog and the waiting part of run both
	 * synchronize on this object.
	 */
	public static Queue<WLAppTrackData>	logQueue				= new LinkedBlockingQueue<WLAppTrackData>();
	public static Context					context					= null;
	public static WLAppTrackBaseData			baseData;

	public static WLAppTrackLogging			instance;

	/**
	 * Polled by the worker loop; once false, the worker exits when it next finds the queue empty
	 * after a wake-up.
	 */
	public static boolean					running					= true;
	public static String					serverUrl				= null;
	public static String					appKey					= null;
	public static String					host					= null;

	public static final int				MAX_QUEUE_SIZE			= 1000;
	public static final int				HTTP_TIMEOUT_MS			= 3000;
	public static final int				MAX_COOKIE_COUNT		= 8;
	public static final int				MAX_COOKIE_KEY_LENGTH	= 32;
	public static final int				MAX_COOKIE_VALUE_LENGTH	= 128;

	public static ArrayList<WLAppCustomCookieKeyValue>	customCookies = null;

	// Returns true when the permission is NOT granted to the package.
	public static boolean isPermissionDenied(String permission, PackageManager pm, String name)
	{
		return pm.checkPermission(permission, name) != PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Throws a ZenrerixAppLoggingException when INTERNET is not granted, so startLogging stops
	 * before any worker thread starts.
	 */
	public static void checkInternetPermission(PackageManager pm, String name) throws Exception
	{
		boolean denied = isPermissionDenied("android.permission.INTERNET", pm, name);
		if(denied)
		{
			throw new ZenrerixAppLoggingException("CANNOT ACCESS INTERNET, Check Permission INTERNET");
		}
	}

	public static String extractHost(String url)
	{
		if(url.startsWith("http://")==true)
			url = url.substring("http://".length());
		else if(url.startsWith("https://")==true)
			url = url.substring("https://".length());
		else if(url.startsWith("/")==true)
			url = url.substring("/".length());
		
		int idx = url.indexOf('/');
		if(-1!=idx)
			url = url.substring(0,idx);
		
		idx = url.indexOf(':');
		if(-1==idx)
			return url;

		return url.substring(0, idx);
	}
	
	public static synchronized void startLogging(Context appContext, String applicationKey, String reportUrl) throws Exception
	{
		// Repeated calls are ignored once an instance exists, so only one worker thread is started
		// per process.
		if(instance!=null)
			return;
			
		instance = new WLAppTrackLogging();
		WLAppTrackLogging.context = appContext;
		serverUrl = reportUrl;
		
		host = extractHost(serverUrl);
		appKey = applicationKey;
		
		final PackageManager packageManager = context.getPackageManager();
		final ApplicationInfo applicationInfo = context.getApplicationInfo();
		
		try {
			checkInternetPermission(packageManager, applicationInfo.packageName);
		} catch (Exception ex) {
			throw ex;
		}
		
		// The device data is built only once; a later start, even through the other overload,
		// reuses it.
		if(baseData == null) {
			baseData = new WLAppTrackBaseData(appContext, applicationKey);
		}
		
		running = true;
		Thread thread = new Thread(instance);
		// As a daemon, the worker does not keep the process alive, so records still queued when
		// the app exits are lost.
		thread.setDaemon(true);
		thread.start();
	}

	public static void setIsRunningFalse() {
		running = false;
	}

	public static synchronized WLAppTrackLogging getInstance() {
		if (instance == null) {
			instance = new WLAppTrackLogging();
		}
		return instance;
	}

	public static String getResolution() {
		if(baseData==null)
			return "";
		
		return baseData.screenResolution;
	}

	public static String getVersionID() {
		if(baseData==null)
			return "";
		
		return baseData.osVersion;
	}

	public static String getManufactureName() {
		if(baseData==null)
			return "";
		
		return baseData.manufacturer;
	}

	public static String getModelName() {
		if(baseData==null)
			return "";
		
		return baseData.deviceModel;
	}

	public static String getCountry() {
		if(baseData==null)
			return "";
		
		return baseData.countryCode;
	}

	public static String getLocale() {
		if(baseData==null)
			return "";
		
		return baseData.languageCode;
	}

	public static String getSystemName() {
		if(baseData==null)
			return "";
		
		return "Android";
	}

	public static String getPcid() {
		if(baseData==null)
			return "";
		
		return baseData.pcId;
	}

	/**
	 * Joins device fields as key=value pairs split by '|', e.g.
	 * "wl_mo=<model>|wl_ma=<maker>|wl_sn=Android|...".
	 */
	public static String getDeviceInfo() {
		if(baseData==null)
			return "";
		
		StringBuffer deviceInfo=new StringBuffer();
		deviceInfo.append("wl_mo=").append(baseData.deviceModel)
		.append("|wl_ma=").append(baseData.manufacturer)
		.append("|wl_sn=").append(getSystemName())
		.append("|wl_v=").append(baseData.osVersion)
		.append("|wl_r=").append(baseData.screenResolution)
		.append("|wl_l=").append(baseData.languageCode)
		.append("|wl_c=").append(baseData.countryCode);

		return deviceInfo.toString();
	}

	public static void logging(Context context, String appInfo) throws UnsupportedEncodingException, ZenrerixAppLoggingException {
		WLAppTrackLogging.logging(context, appInfo, null, null);
	}

	public static void logging(Context context, String appInfo, String zenrerixMemberId) throws UnsupportedEncodingException, ZenrerixAppLoggingException
	{
		WLAppTrackLogging.logging(context, appInfo, zenrerixMemberId, null);
	}

	public static void logging(Context context, String appInfo, String zenrerixMemberId, String userCookie) throws UnsupportedEncodingException,
			ZenrerixAppLoggingException
	{
		// Records made before startLogging are silently dropped rather than queued.
		if(instance==null)
			return;
		
		sendLog( new WLAppTrackData(context, appInfo,zenrerixMemberId,userCookie));
	}

	public static synchronized void startLogging(Context appContext, String appKey, String reportUrl, String countryCode, String pcid) throws Exception
	{
		if(instance!=null)
			return;
			
		instance = new WLAppTrackLogging();
		WLAppTrackLogging.context = appContext;
		serverUrl = reportUrl;
		// Drops one trailing '/' because run appends "?" straight after serverUrl, e.g. "…/track/"
		// becomes "…/track?…".
		if(serverUrl.endsWith("/")==true)
			serverUrl = serverUrl.substring(0,serverUrl.length()-1);
		
		WLAppTrackLogging.appKey = appKey;

		final PackageManager packageManager = context.getPackageManager();
		final ApplicationInfo applicationInfo = context.getApplicationInfo();

		try {
			checkInternetPermission(packageManager, applicationInfo.packageName);
		} catch (Exception ex) {
			throw ex;
		}
		
		if(baseData == null) {
			baseData = new WLAppTrackBaseData(appContext, appKey, countryCode, pcid);
		}

		running = true;
		Thread thread = new Thread(instance);
		thread.setDaemon(true);
		thread.start();
	}

	public static synchronized void appendCookie(String key, String value) throws Exception {
		if(instance!=null)
			return;
		
		if(WLAppTrackUtils.isNullOrEmpty(key) || WLAppTrackUtils.isNullOrEmpty(value)) {
			Log.i("appendCookie","CUSTOMCOOKIE : key or value is Null");
			return;
		}

		// Lengths are checked in bytes of the platform default encoding, so multi-byte characters
		// reach the 32- and 128-byte limits sooner.
		if(key.getBytes().length > MAX_COOKIE_KEY_LENGTH ){
			Log.i("appendCookie","CustomCookie : Key is Too Long (MAX : "+MAX_COOKIE_KEY_LENGTH+")");
			return;
		}

		if (value.getBytes().length > MAX_COOKIE_VALUE_LENGTH ){
			Log.i("appendCookie","Custom Cookie : value is Too Long (MAX : "+MAX_COOKIE_VALUE_LENGTH+")");
			return;
		}

		if (customCookies == null) {
			customCookies = new ArrayList<WLAppCustomCookieKeyValue>();
		}
		
		// Once eight cookies are stored, further cookies are dropped without a log message.
		if(customCookies.size() >= MAX_COOKIE_COUNT) {
			return;
		}		

		WLAppCustomCookieKeyValue customCookie = new WLAppCustomCookieKeyValue(key, value);
		customCookies.add(customCookie);
	}
	
	public static ArrayList<WLAppCustomCookieKeyValue> getCustomCookieList() {
		return customCookies;
	}

	public static void sendLog(WLAppTrackData log) {
		synchronized (logQueue) {
			// At 1000 waiting records, new records are dropped rather than blocking the caller.
			if (logQueue.size() < MAX_QUEUE_SIZE) {
				Log.i("Track","ADD LOG QUEUE");
				logQueue.add(log);
				// Wakes the worker blocked in logQueue.wait() inside run.
				logQueue.notifyAll();
			}
		}
	}

	@Override
	public void run() {
		Log.i("THREAD","startThread");
		while (running) {
			WLAppTrackData request = null;
			synchronized (logQueue) {
				// Loops because a wake-up can come with the queue still empty; it exits the thread
				// only if running has also been cleared.
				while (logQueue.isEmpty()) {
					try {
						logQueue.wait();
						if (logQueue.isEmpty()) {
							if (!running)
								return;
						}
					} catch (InterruptedException e) {
						String msg = (e.getMessage() == null) ? "Interrupt/E" : e.getMessage();
						Log.i("Zenrerix", msg);
					}
				}
			}

			request = logQueue.poll();
			if (request == null) {
				continue;
			}

			try {
				BasicHttpParams httpParams = new BasicHttpParams();

				HttpConnectionParams.setConnectionTimeout(httpParams, HTTP_TIMEOUT_MS);
				HttpConnectionParams.setSoTimeout(httpParams, HTTP_TIMEOUT_MS);

				// A new client is built for each record, with a 3000 ms limit for both connecting
				// and reading.
				HttpClient client = new DefaultHttpClient(httpParams);

				String url = request.makeRequest(baseData);
				// The GET goes to serverUrl + "?" + the record's query string; the response is not
				// read, and a failed send is only logged, never retried.
				if (url != null && serverUrl != null) {
					StringBuilder requestUrl = new StringBuilder();
					requestUrl.append(serverUrl);
					requestUrl.append("?");
					requestUrl.append(url);

					HttpGet httpGet = new HttpGet(requestUrl.toString());
					client.execute(httpGet);
				}
			} catch (MalformedURLException e) {
				String msg = (e.getMessage() == null) ? "MalURL/E" : e.getMessage();
				Log.i("Zenrerix", msg);
			} catch (SocketTimeoutException e) {
				String msg = (e.getMessage() == null) ? "So/E" : e.getMessage();
				Log.i("SocketZenrerix", msg);
			} catch (IOException ex) {
				String msg = (ex.getMessage() == null) ? "IO/E" : ex.getMessage();
				Log.i("IOZenrerix", msg);
			}
		}
	}
}
