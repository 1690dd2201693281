/*
 * Runs a foreground service that shows a minimal notification while the push library reconnects,
 * then stops itself. UPNSJobService's singleton holds the shared foreground flag and screen lock:
 * onCreate and the restart path set them, and onDestroy clears them. Each onStartCommand first
 * calls startForeground with notification id 1, then acts on the intent action. A restart action
 * triggers a reconnect and a delayed self-stop, while the two stop actions stop the service at
 * once if the flag is set. The nested O class builds the channel and notification for API 26 and
 * above.
 */
package m.client.push.library.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.NonNull;

import m.client.push.library.common.Logger;
import m.client.push.library.utils.PushUtils;

public class UPNSConnectService extends Service {

	/**
	 * Removes the foreground notification and calls stopSelf; onDestroy then clears the flag and
	 * screen lock. The int form's 1 is STOP_FOREGROUND_REMOVE, and below API 26 only stopSelf
	 * runs.
	 */
	private void stopForegroundAndSelf() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			stopForeground(true);
			stopForeground(1);
		}

		UPNSConnectService.this.stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Logger.e("Inside onCreate() API");
		// Foreground setup and the screen lock happen only while the shared flag is off, so a
		// second creation does not repeat them.
		if (!UPNSJobService.getInstance().getIsForegroundService()) {
			Logger.i("start service");
			UPNSJobService.getInstance().setScreenLock(true, UPNSConnectService.this);
			boolean channel = PushUtils.getBoolFromStorage("KEY_USE_CHANNEL", this, true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				O.createNotification(this);
			} else {
				Notification.Builder builder = new Notification.Builder(this);
				builder.setContentTitle("");

				if (Build.VERSION.SDK_INT >= 31) {
					builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
				}

				// Every startForeground here uses id 1, so later calls replace the same
				// notification.
				startForeground(1, builder.getNotification());
			}
			UPNSJobService.getInstance().setForegroundService(true);
		}


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.d("inside onDestroy() API");

		// Resetting the flag lets the next onCreate or restart action take the setup path again.
		UPNSJobService.getInstance().setScreenLock(false, UPNSConnectService.this);
		UPNSJobService.getInstance().setForegroundService(false);
	}



	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null intent or action throws NullPointerException here and in the checks below.
		Logger.d(intent.getAction());

		// startForeground runs before any action check, even for stop actions, as a service
		// started with startForegroundService must call it promptly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			O.createNotification(this);
		} else {
			Notification.Builder builder = new Notification.Builder(this);
			builder.setContentTitle("");

			if (Build.VERSION.SDK_INT >= 31) {
				builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
			}

			startForeground(1, builder.getNotification());
		}

		// Uses contains, so any action containing ".ACTION_FOREGROUND_STOP" matches; with the flag
		// set it falls through to stopForegroundAndSelf, and otherwise it returns without
		// stopping.
		if (intent.getAction().contains(".ACTION_FOREGROUND_STOP")) {
			if (UPNSJobService.getInstance().getIsForegroundService() == true) {

			} else {
				return Service.START_NOT_STICKY;
			}

		} else if (intent.getAction().equals(".RESTART_PUSHSERVICE")) {
			if (!UPNSJobService.getInstance().getIsForegroundService()) {
				Logger.i("start service");
				UPNSJobService.getInstance().setScreenLock(true, UPNSConnectService.this);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					O.createNotification(this);
				} else {
					Notification.Builder builder = new Notification.Builder(this);
					builder.setContentTitle("");
					if (Build.VERSION.SDK_INT >= 31){
						builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
					}
					startForeground(1, builder.getNotification());
				}
				UPNSJobService.getInstance().setForegroundService(true);
			}

			// 15000 ms is used if reading the stored run time throws.
			int timeout = 15 * 1000;
			try{
				timeout = PushUtils.getIntFromStorage("KEY_FOREGROUND_SERVICE_RUN_TIME", this, 15000);
			}catch (Exception e){
				timeout = 15 * 1000;
			}

			// The no-argument Handler uses the main looper, where onStartCommand runs; after the
			// delay it stops only while the flag is still true, so a service already destroyed is
			// not stopped twice.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (UPNSJobService.getInstance().getIsForegroundService() == true) {
						stopForegroundAndSelf();
					}
				}
			}, timeout);

			if (intent.getAction().equals(".RESTART_PUSHSERVICE")) {
				UPNSJobService.getInstance().actionReconnect(this, false);
			}
			return Service.START_NOT_STICKY;
		} else if (intent.getAction().equals("ACTION_UPNS_STOP")) {

			// Without the flag it returns at once; otherwise it cancels the notification tagged
			// ".DOZE_DUMMY_STRING" with id 1 and falls through to the stop below.
			if (!UPNSJobService.getInstance().getIsForegroundService()) {
				return Service.START_NOT_STICKY;
			}
			((NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(".DOZE_DUMMY_STRING", 1);

		} else {
			return Service.START_NOT_STICKY;
		}

		// Reached only by a matching foreground-stop action or ACTION_UPNS_STOP while the flag is
		// set.
		stopForegroundAndSelf();
		return Service.START_NOT_STICKY;
	}

	@TargetApi(35)
	@Override
	public void onTimeout(int startId, int fgsType) {
		super.onTimeout(startId, fgsType);
		Logger.d("ForgroundTimeOut");
		stopForegroundAndSelf();
		O.createNotification(this);
		UPNSJobService.getInstance().setForegroundService(true);
	}

	//for oreo
	@TargetApi(Build.VERSION_CODES.O)
	public static class O {

		@SuppressLint("WrongConstant")
		public static void createNotification(Service context) {
			String channelId = ensureNotificationChannel(context);
			Notification notification = buildNotification(context, channelId);

			if (Build.VERSION.SDK_INT >= 34) {
				context.startForeground(1, notification,
					ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
			} else {
				context.startForeground(1, notification);
			}
		}

		/**
		 * The small icon is a 1x1 ARGB bitmap, and no title or text is set.
		 */
		public static Notification buildNotification(Service context, String channelId) {

			Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			Notification.Builder notificationBuilder = new Notification.Builder(context, channelId);
			if(Build.VERSION.SDK_INT >= 31){
				notificationBuilder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
			}
			notificationBuilder
				.setSmallIcon(Icon.createWithBitmap(b));

			return notificationBuilder.build();
		}

		@NonNull
		public static String ensureNotificationChannel(Service context) {
			String packageName = context.getPackageName();
			try {
				PackageManager pm = context.getPackageManager();
				ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
				packageName = (String) pm.getApplicationLabel(info);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			NotificationChannel channel = null;
			NotificationManager notificationManagerCompat = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
			channel = new NotificationChannel(packageName, packageName, NotificationManager.IMPORTANCE_MIN);
			channel.setVibrationPattern(new long[]{0});
			notificationManagerCompat.createNotificationChannel(channel);
			return packageName;
		}
	}
}
