/*
 * Drives UPNSJobService and a recurring FirebaseJobDispatcher job tagged "UPNS" in response to
 * system broadcasts (boot, package replaced, screen and user-present) and to package-scoped START,
 * RESTART and STOP_PUSHSERVICE actions. The stored boolean UPNS_STOP acts as a persistent stop
 * flag. STOP sets it, while boot and START clear it after scheduling. Boot, screen and RESTART
 * events return early while it is set, but START ignores it. A non-null config with an empty or
 * "GCM" push type forces the flag on. The dispatcher lives in a static field shared across
 * broadcasts, is created lazily and is set to null after a stop.
 */
package m.client.push.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;

import m.client.push.library.PushHandler;
import m.client.push.library.common.Logger;
import m.client.push.library.common.PushConfigInfo;
import m.client.push.library.common.PushConstants;
import m.client.push.library.service.UPNSJobService;
import m.client.push.library.utils.PushUtils;

import org.eclipse.paho.client.mqttv3.MqttException;

public class ServiceHandleReceiver extends BroadcastReceiver {

	public static long lastStartTime;
	/**
	 * Null means this process holds no dispatcher. The RESTART branch treats this as "not
	 * scheduled".
	 */
	public static FirebaseJobDispatcher jobDispatcher;

	/**
	 * Both schedules use this one tag, so setReplaceCurrent replaces the existing job instead of
	 * adding a second one.
	 */
	public static final String jobTag = "UPNS";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		PushConfigInfo pushConfigInfo = PushHandler.getInstance().getPushConfigInfo(context);
		// Read before the GCM branch below rewrites UPNS_STOP; that branch sets it to true as
		// well, so this call sees the stop at once.
		boolean mostOnce = PushUtils.getBoolFromStorage("UPNS_STOP", context, false);
		
		String logMassage = intent.getStringExtra("LOCAL_BROADCAST");
		Logger.v(logMassage);
		try {
			Logger.i("ServiceHandleReceiver, intent.getAction()::"+intent.getAction());
		}catch(Exception e) {
			Logger.i("[ServiceHandleReceiver] error Intent Bundle : "+e);
		}
		
		if(pushConfigInfo == null 
				|| TextUtils.isEmpty(pushConfigInfo.getPushType()) 
				|| pushConfigInfo.getPushType().equals("GCM")){
			try {
				if (pushConfigInfo == null) {
					Logger.i("info null");
				}
				else {
					Logger.i("info : not null");
				}
				Logger.i(pushConfigInfo.getPushType());
				
				//stop을 위한 정보 설정
				PushUtils.setBoolToStorage("UPNS_STOP", true, context);
				mostOnce = true;
			}catch(Exception e) {}
			// For these push types a STOP is handled here and returns, so the later STOP branch
			// runs only for other types.
			if(intent.getAction().equals(context.getPackageName()+".STOP_PUSHSERVICE")) {
				Logger.i("[ServiceHandleReceiver] Stop Intent received!");
				try {
					UPNSJobService.stop();
				} catch (MqttException | NullPointerException e) {
					e.printStackTrace();
				}

				if(jobDispatcher == null) {
					Logger.e("stop");
					// A dispatcher is created only so that cancelAll can clear jobs scheduled by
					// an earlier process.
					jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
				}

				jobDispatcher.cancelAll();
				jobDispatcher = null;

				//stop을 위한 정보 설정
				PushUtils.setBoolToStorage("UPNS_STOP", true, context);

				return;
			}

		}
		// executionWindow takes seconds. A failed parse, including a null config, falls back to
		// the constant. For example, "300" gives a window of 300 to 360.
		int keepAliveInterval = PushConstants.KEEP_ALIVE_INTERVAL;

		try {
			keepAliveInterval = Integer.parseInt(pushConfigInfo.getUpnsRestartInterval());		
		}catch(Exception e) {
			keepAliveInterval = PushConstants.KEEP_ALIVE_INTERVAL;
		}
		int max = keepAliveInterval + 60;

		if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED") || intent.getAction().equals("android.intent.action.MY_PACKAGE_REPLACED")) {
			Log.i("ServiceHandleReceiver", "[ServiceHandleReceiver] BOOT_COMPLETED Intent received!");

			if(mostOnce) {
				return;
			}

			// The service starts immediately, and the job then restarts it periodically.
			UPNSJobService.getInstance().actionStart(context, intent);

			if(jobDispatcher != null) {
				jobDispatcher.cancelAll();
			} else {
				jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
			}

			Bundle bd = new Bundle();
			bd.putString("ACTION", ".START_PUSHSERVICE");
			// With these constraints the job runs only when a network is available and the device
			// is charging. Its extras carry ".START_PUSHSERVICE" as the ACTION.
			Job job = jobDispatcher.newJobBuilder()
					.setTag(jobTag)
					.setRecurring(true)
					.setService(UPNSJobService.class)
					.setLifetime(Lifetime.FOREVER)
					.setTrigger(Trigger.executionWindow(keepAliveInterval, max))
					.setReplaceCurrent(true)
					.setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
					.setConstraints(Constraint.ON_ANY_NETWORK,Constraint.DEVICE_CHARGING)
					.setExtras(bd)
					.build();


			// mustSchedule throws if scheduling fails, so the flag is cleared only after a
			// successful schedule.
			jobDispatcher.mustSchedule(job);
			PushUtils.setBoolToStorage("UPNS_STOP", false, context);

			Logger.i("restart interval : "+keepAliveInterval);
			Logger.i("max restart interval : "+max);
			
		} else if (intent.getAction().equals("android.intent.action.USER_PRESENT")
				|| intent.getAction().equals("android.intent.action.SCREEN_OFF") || intent.getAction().equals("android.intent.action.SCREEN_ON")) {

			if(mostOnce) {
				Logger.e("service stop");
				return;
			}

			Bundle bd = new Bundle();
			bd.putString("ACTION", ".RESTART_PUSHSERVICE");
			// Screen events only reconnect the existing service; they schedule no job.
			UPNSJobService.getInstance().actionReconnect(context);
		} else if (intent.getAction().equals(context.getPackageName()+".START_PUSHSERVICE")) {
			// This branch does not check the flag, so an explicit START works even after a stop.
			// Unlike the boot job, this job has no extras.
			UPNSJobService.getInstance().actionReconnect(context);

			if(jobDispatcher != null) {
				jobDispatcher.cancelAll();
			} else {
				jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
			}

			Job.Builder builder = jobDispatcher.newJobBuilder()
					.setTag(jobTag)
					.setRecurring(true)
					.setLifetime(Lifetime.FOREVER)
					.setService(UPNSJobService.class)
					.setTrigger(Trigger.executionWindow(keepAliveInterval, max))
					.setReplaceCurrent(true)
					.setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
					.setConstraints(Constraint.ON_ANY_NETWORK,Constraint.DEVICE_CHARGING);

			jobDispatcher.mustSchedule(builder.build());

			Logger.i("restart interval : "+keepAliveInterval);
			Logger.i("max restart interval : "+max);
			PushUtils.setBoolToStorage("UPNS_STOP", false, context);
		} else if (intent.getAction().equals(context.getPackageName()+".RESTART_PUSHSERVICE")) {
			Logger.i("[ServiceHandleReceiver] Reconnect Intent received!");

			// A RESTART is ignored when this process has no dispatcher, for example after a STOP
			// set it to null.
			if(jobDispatcher == null) return;

			if(mostOnce == true) {
				Logger.v("upns_stop");
				return;
			}


			// The ACTION extra selects reconnect or reallocate; any other value is ignored.
			String extraMessage = intent.getExtras().getString("ACTION");

			if(TextUtils.isEmpty(extraMessage)) return;

			Log.i("ServiceHandleReceiver", "[extra] " + extraMessage);

			if (extraMessage.equals(".RESTART_PUSHSERVICE")) {
				UPNSJobService.getInstance().actionReconnect(context);
			} else if (extraMessage.equals(".REALLOCATE_PUSHSERVICE")) {
				UPNSJobService.getInstance().actionReallocate(context);
			}
		}
		else if (intent.getAction().equals(context.getPackageName()+".STOP_PUSHSERVICE")) {
			Logger.i("[ServiceHandleReceiver] Stop Intent received!");
			try {
				UPNSJobService.stop();
				Logger.i("UPNSJobSerive stop");
			} catch (MqttException | NullPointerException e) {
				e.printStackTrace();
			}

			if(jobDispatcher == null) {
				Logger.e("stop");
				jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
			}

			jobDispatcher.cancelAll();
			// Setting the dispatcher to null makes later RESTART broadcasts return early.
			jobDispatcher = null;
			Logger.i(".STOP_PUSHSERVICE");
			//stop을 위한 정보 설정
			PushUtils.setBoolToStorage("UPNS_STOP", true, context);
			Logger.i("UPNSJobSerive stop");

		}
	}
}
