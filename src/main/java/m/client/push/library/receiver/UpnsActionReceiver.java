/*
 * Receives push-library broadcasts and carries out the operation named by the "BUNDLE" string
 * extra, after loading the push configuration. Most branches build an anonymous
 * UPNSReceiverService, pass it the payload read from the intent, and let its taskCompleted
 * callback answer with a broadcast to "<package>.ACTION_COMPLETED". That reply carries API_TYPE
 * "UPNS", the request's bundle name without the "UPNS_" part (".UPNS_REG_USER" becomes
 * ".REG_USER"), and the result map as text. Subscription and screen-lock requests go to the
 * UPNSJobService singleton instead. Any exception thrown while handling a broadcast is caught and
 * logged.
 */
package m.client.push.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.Map;

import m.client.push.library.PushHandler;
import m.client.push.library.common.Logger;
import m.client.push.library.common.PushLog;
import m.client.push.library.common.PushServiceInfo;
import m.client.push.library.common.ReadMessageInfo;
import m.client.push.library.common.SendMessageInfo;
import m.client.push.library.service.UPNSJobService;
import m.client.push.library.service.UPNSReceiverService;
import m.client.push.library.utils.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no constructor or fields beyond the context copy, so all of its behaviour runs inside
 * onReceive and the callbacks it creates there.
 */
public class UpnsActionReceiver extends BroadcastReceiver {
	public static final String TAG = "UpnsActionReceiver";
	/**
	 * The callbacks read this field through UpnsActionReceiver.this rather than the onReceive
	 * parameter, so they use whatever context the most recent onReceive stored here.
	 */
	public Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		try{

			// Runs before the bundle is examined, so even the empty-bundle path below works with
			// the configuration already loaded.
			PushHandler.getInstance().initPushConfigInfo(context);

			String bundle = intent.getStringExtra("BUNDLE");
		
			// A broadcast without a BUNDLE extra is treated as a request to resubscribe and ends
			// here, unlike the ".UPNS_SUBSCRIBE" branch, which also resets the UPNS_STOP flag.
			if (bundle == null) {

				Logger.i("[UpnsActionReceiver] Empty Bundle !!");
				UPNSJobService.getInstance().actionSubscribe(context);
				return;
			}

			Logger.v(intent.getStringExtra("LOCAL_BROADCAST"));
			// If the intent has no action, getAction() returns null and this call throws; the
			// outer catch then logs it and no branch runs.
			Logger.i(intent.getAction().toString());  //ACTION_UPNS
			// Not null at this point, because a BUNDLE extra was found above.
			Logger.i(intent.getExtras().toString());
			
			// A mismatched action is only logged; dispatch on the bundle name still continues
			// below.
			if (!intent.getAction().equals(context.getPackageName() + ".ACTION_UPNS")) {
				Logger.i("[UpnsActionReceiver] Not Support Action : " + context.getPackageName() + ".ACTION_UPNS");
			}

			// Bundle names are compared as exact strings including the leading dot; the first
			// match wins and a name that matches none falls through to the final else.
			if(bundle.equals(".UPNS_GET_REGISTERED")){
				// Extras are read by key and cast; if the extra is absent, null is passed on to
				// the service call unchanged.
				PushServiceInfo pushServiceInfo = (PushServiceInfo) intent.getSerializableExtra("regist_push_info");
				UPNSReceiverService actionRegist = new UPNSReceiverService(){
					@Override
					public void taskCompleted(Map<String, String>resultMap) {
						Intent responseIntent = new Intent(UpnsActionReceiver.this.context.getPackageName() +".ACTION_COMPLETED");
						responseIntent.putExtra("API_TYPE","UPNS");
						// The result map is flattened with toString, so listeners receive a single
						// string rather than separate keys.
						responseIntent.putExtra("RESULT",	resultMap.toString());
						responseIntent.putExtra("BUNDLE",	".GET_REGISTERED");
						PushUtils.sendBroadcast(UpnsActionReceiver.this.context, responseIntent);
					}
				};
				// The service reports its outcome by calling taskCompleted on this anonymous
				// subclass.
				actionRegist.getregistered(context, pushServiceInfo);

			}else if(bundle.equals(".UPNS_IS_REGISTERED_SERVICE")){
				PushServiceInfo pushServiceInfo = (PushServiceInfo) intent.getSerializableExtra("upns_checkon_info");

				UPNSReceiverService actionRegist = new UPNSReceiverService(){
					@Override
					public void taskCompleted(Map<String, String>resultMap) {

						// Unlike the sibling branches, this callback logs the result at warning
						// level before replying.
						Logger.w(resultMap.toString());

						// This local intent shadows the onReceive parameter inside the callback;
						// only the new reply intent is used here.
						Intent intent = new Intent(UpnsActionReceiver.this.context.getPackageName() +".ACTION_COMPLETED");
						intent.putExtra("API_TYPE",	"UPNS");
						intent.putExtra("BUNDLE",		".IS_REGISTERED_SERVICE");
						intent.putExtra("RESULT",		resultMap.toString());
						PushUtils.sendBroadcast(UpnsActionReceiver.this.context, intent);
					}
				};
				actionRegist.checkOnService(context,pushServiceInfo);
			}else if(bundle.equals(".UPNS_REG_PUSHSERVICE")){

				PushServiceInfo pushServiceInfo = (PushServiceInfo) intent.getSerializableExtra("regist_push_info");

				UPNSReceiverService actionRegist = new UPNSReceiverService(){
					@Override
					public void taskCompleted(Map<String, String>resultMap) {
						Intent responseIntent = new Intent(UpnsActionReceiver.this.context.getPackageName() +".ACTION_COMPLETED");
						responseIntent.putExtra("API_TYPE",	"UPNS");
						PushLog.d(TAG,	"[UpnsActionReceiver] ACTION_REG_PUSHSERVICE task Completed! taskNo: " + resultMap.toString());
						responseIntent.putExtra("BUNDLE",		".REG_PUSHSERVICE");
						responseIntent.putExtra("RESULT",		resultMap.toString());
						PushUtils.sendBroadcast(UpnsActionReceiver.this.context, responseIntent);
					}
				};
				// Same reply pattern as above; only the service method and the reply's BUNDLE
				// value differ between these branches.
				actionRegist.registService(context,pushServiceInfo);
			} else if(bundle.equals(".UPNS_UNREG_PUSHSERVICE")){
				
				UPNSReceiverService unregService = new UPNSReceiverService() {
					@Override
					public void taskCompleted(Map<String, String>resultMap) {
					
						Intent responseIntent = new Intent(UpnsActionReceiver.this.context.getPackageName() +".ACTION_COMPLETED");
						responseIntent.putExtra("API_TYPE","UPNS");
						
						PushLog.d(TAG,"[UpnsActionReceiver] ACTION_UNREG_PUSHSERVICE task Completed! taskNo: " + resultMap.toString());
						responseIntent.putExtra("BUNDLE",	".UNREG_PUSHSERVICE");
						responseIntent.putExtra("RESULT",	resultMap.toString());
						PushUtils.sendBroadcast(UpnsActionReceiver.this.context, responseIntent);
						
					}
				};
				
				// unRegistService takes only the context, so this request reads no payload from
				// the intent.
				unregService.unRegistService(context);
				
			} else if(bundle.equals(".UPNS_UNREG_PUSHSERVICE_FOR_CHANGE")){
				
				// The FOR_CHANGE variant runs the same unregistration as the branch above, but its
				// callback only logs and sends no reply broadcast.
				UPNSReceiverService unregService = new UPNSReceiverService() {
					@Override
					public void taskCompleted(Map<String, String>resultMap) {
						PushLog.d(TAG,"[UpnsActionReceiver] ACTION_UNREG_PUSHSERVICE task Completed! taskNo: " + resultMap.toString());
					}
				};
				
				unregService.unRegistService(context);
				
			} else if(bundle.equals(".UPNS_REG_SERVICE_AND_USER")){
				
				PushServiceInfo pushServiceInfo = (PushServiceInfo) intent.getSerializableExtra("regist_push_info");
				
				UPNSReceiverService actionRegist = new UPNSReceiverService(){
					@Override
					public void taskCompleted(Map<String, String>resultMap) {
						Intent responseIntent = new Intent(UpnsActionReceiver.this.context.getPackageName() +".ACTION_COMPLETED");
						responseIntent.putExtra("API_TYPE","UPNS");
						PushLog.d(TAG,"[UpnsActionReceiver] ACTION_UPNS_REG_SERVICE_AND_USER task Completed! taskNo: " + resultMap.toString());
						responseIntent.putExtra("BUNDLE",".REG_SERVICE_AND_USER");
						responseIntent.putExtra("RESULT",resultMap.toString());
						PushUtils.sendBroadcast(UpnsActionReceiver.this.context, responseIntent);
					}
				};
				actionRegist.registServiceAndUser(context, pushServiceInfo);
				
			} else if(bundle.equals(".UPNS_REG_SERVICE_AND_USER_FOR_CHANGE")){
				
				// Calls the same registServiceAndUser as the branch above; only the reply's BUNDLE
				// value differs, which lets a listener tell the two requests apart.
				PushServiceInfo pushServiceInfo = (PushServiceInfo) intent.getSerializableExtra("regist_push_info");
				
				UPNSReceiverService actionRegist = new UPNSReceiverService(){
					@Override
					public void taskCompleted(Map<String, String>resultMap) {
						Intent responseIntent = new Intent(UpnsActionReceiver.this.context.getPackageName() +".ACTION_COMPLETED");
						responseIntent.putExtra("API_TYPE","UPNS");
						PushLog.d(TAG,"[UpnsActionReceiver] ACTION_UPNS_REG_SERVICE_AND_USER task Completed! taskNo: " + resultMap.toString());
						responseIntent.putExtra("BUNDLE",".REG_SERVICE_AND_USER_FOR_CHANGE");
						responseIntent.putExtra("RESULT",resultMap.toString());
						PushUtils.sendBroadcast(UpnsActionReceiver.this.context, responseIntent);
					}
				};
				actionRegist.registServiceAndUser(context, pushServiceInfo);
				
			} else if(bundle.equals(".UPNS_REG_USER")){
				
				PushServiceInfo pushServiceInfo = (PushServiceInfo) intent.getSerializableExtra("regist_push_info");
				
				UPNSReceiverService actionRegist = new UPNSReceiverService(){
					@Override
					public void taskCompleted(Map<String, String>resultMap) {
						Intent responseIntent = new Intent(UpnsActionReceiver.this.context.getPackageName() +".ACTION_COMPLETED");
						responseIntent.putExtra("API_TYPE","UPNS");
						// This log line does not include the result map, unlike the other
						// callbacks.
						PushLog.d(TAG,"[UpnsActionReceiver] ACTION_REG_USER task Completed! package Name: ");
						responseIntent.putExtra("BUNDLE",".REG_USER");
						responseIntent.putExtra("RESULT",resultMap.toString());
						PushUtils.sendBroadcast(UpnsActionReceiver.this.context, responseIntent);
					}
				};
				actionRegist.registPushUser(context,pushServiceInfo);
				
			} else if(bundle.equals(".UPNS_UNREG_USER")){
				
				PushServiceInfo pushServiceInfo = (PushServiceInfo) intent.getSerializableExtra("regist_push_info");
				
				UPNSReceiverService actionRegist = new UPNSReceiverService(){
					
					@Override
					public void taskCompleted(Map<String, String>resultMap) {
						Intent responseIntent = new Intent(UpnsActionReceiver.this.context.getPackageName() +".ACTION_COMPLETED");
						responseIntent.putExtra("API_TYPE","UPNS");
						PushLog.d(TAG,"[UpnsActionReceiver] ACTION_UNREG_USER task Completed! taskNo: " + resultMap.toString());
						responseIntent.putExtra("BUNDLE",".UNREG_USER");
						responseIntent.putExtra("RESULT",resultMap.toString());
						PushUtils.sendBroadcast(UpnsActionReceiver.this.context, responseIntent);
					}
				};
				actionRegist.unregistPushUser(context,pushServiceInfo);
			
			} else if(bundle.equals( ".UPNS_SEND_MESSAGE")){
				
				// Sending messages uses SendMessageInfo from "send_msg_info", while the read and
				// receive confirmations below use ReadMessageInfo.
				SendMessageInfo msgInfo = (SendMessageInfo) intent.getSerializableExtra("send_msg_info");
				
				UPNSReceiverService actionRegist = new UPNSReceiverService(){
					
					@Override
					public void taskCompleted(Map<String, String>resultMap) {
						Intent responseIntent = new Intent(UpnsActionReceiver.this.context.getPackageName() +".ACTION_COMPLETED");
						responseIntent.putExtra("API_TYPE","UPNS");
						PushLog.d(TAG,"[UpnsActionReceiver] ACTION_SEND_MESSAGE task Completed! taskNo: " + resultMap.toString());
						responseIntent.putExtra("BUNDLE",".SEND_MESSAGE");
						responseIntent.putExtra("RESULT",resultMap.toString());
						PushUtils.sendBroadcast(UpnsActionReceiver.this.context, responseIntent);
					}
				};
				actionRegist.sendMessage(context, msgInfo);
			
			} else if(bundle.equals(".UPNS_READ_CONFIRM")){
				
				ReadMessageInfo msgInfo = (ReadMessageInfo) intent.getSerializableExtra("read_msg_info");
				
				UPNSReceiverService actionRegist = new UPNSReceiverService(){
					
					@Override
					public void taskCompleted(Map<String, String>resultMap) {
						Intent responseIntent = new Intent(UpnsActionReceiver.this.context.getPackageName() +".ACTION_COMPLETED");
						responseIntent.putExtra("API_TYPE","UPNS");
						PushLog.d(TAG,"[UpnsActionReceiver] ACTION_READ_CONFIRM task Completed! taskNo: " + resultMap.toString());
						responseIntent.putExtra("BUNDLE",".READ_CONFIRM");
						responseIntent.putExtra("RESULT",resultMap.toString());
						PushUtils.sendBroadcast(UpnsActionReceiver.this.context, responseIntent);
					}
				};
				actionRegist.sendReadAck(context, msgInfo);
				
			} else if(bundle.equals(".UPNS_RECEIVE_CONFIRM")){
				
				ReadMessageInfo msgInfo = (ReadMessageInfo) intent.getSerializableExtra("receive_msg_info");

				// The literal is on the left, so a null status simply takes the else branch; a
				// missing receive_msg_info extra makes msgInfo null, and getStatus then throws
				// into the outer catch.
				if("1".equals(msgInfo.getStatus())){
					// status "1" is acknowledged directly through the job service
					UPNSJobService.getInstance().actionPubAck(context, msgInfo.getMsgUniqueKey());
				}else {

					// Only statuses other than "1" go through sendSentAck and get a reply
					// broadcast; the status "1" path above sends none.
					UPNSReceiverService actionRegist = new UPNSReceiverService() {
						@Override
						public void taskCompleted(Map<String, String> resultMap) {
							Intent responseIntent = new Intent(UpnsActionReceiver.this.context.getPackageName() + ".ACTION_COMPLETED");
							responseIntent.putExtra("API_TYPE", "UPNS");
							PushLog.d(TAG, "[UpnsActionReceiver] ACTION_UPNS_RECEIVE_CONFIRM task Completed! taskNo: " + resultMap.toString());
							responseIntent.putExtra("BUNDLE", ".RECEIVE_CONFIRM");
							responseIntent.putExtra("RESULT", resultMap.toString());
							PushUtils.sendBroadcast(UpnsActionReceiver.this.context, responseIntent);
						}
					};
					actionRegist.sendSentAck(context, msgInfo);
				}
			} else if(bundle.equals(".UPNS_REG_GROUP")){
				
				// Group data arrives as a raw string and is passed on without parsing.
				String groupInfo = intent.getStringExtra("group_info");
			
				UPNSReceiverService actionRegist = new UPNSReceiverService(){
					
					@Override
					public void taskCompleted(Map<String, String>resultMap) {
						Intent responseIntent = new Intent(UpnsActionReceiver.this.context.getPackageName() +".ACTION_COMPLETED");
						responseIntent.putExtra("API_TYPE","UPNS");
						// Both group callbacks log with the READ_CONFIRM text, but the reply's
						// BUNDLE value names the group operation.
						PushLog.d(TAG,	"[UpnsActionReceiver] ACTION_READ_CONFIRM task Completed! taskNo: " + resultMap.toString());
						responseIntent.putExtra("BUNDLE",		".REG_GROUP");
						responseIntent.putExtra("RESULT",		resultMap.toString());
						PushUtils.sendBroadcast(UpnsActionReceiver.this.context, responseIntent);
					}
				};
				actionRegist.regGroup(context, groupInfo);
				
			} else if(bundle.equals(".UPNS_UNREG_GROUP")){
				
				String groupInfo = intent.getStringExtra("group_info");
				
				UPNSReceiverService actionRegist = new UPNSReceiverService(){
					
					@Override
					public void taskCompleted(Map<String, String>resultMap) {
						Intent responseIntent = new Intent(UpnsActionReceiver.this.context.getPackageName() +".ACTION_COMPLETED");
						responseIntent.putExtra("API_TYPE","UPNS");
						PushLog.d(TAG,"[UpnsActionReceiver] ACTION_READ_CONFIRM task Completed! taskNo: " + resultMap.toString());
						responseIntent.putExtra("BUNDLE",".UNREG_GROUP");
						responseIntent.putExtra("RESULT",resultMap.toString());
						PushUtils.sendBroadcast(UpnsActionReceiver.this.context, responseIntent);
					}
				};
				actionRegist.unregGroup(context, groupInfo);
			
			} else if(bundle.equals(".UPNS_SUBSCRIBE")){
				
				// Clears the stored UPNS_STOP flag before subscribing, so the stored state no
				// longer marks the service as stopped.
				PushUtils.setBoolToStorage("UPNS_STOP",false,context);
				UPNSJobService.getInstance().actionSubscribe(this.context);
			
			} else if(bundle.equals(".UPNS_INITBADGENO")){
				
				// Starts as null so that a parse failure below leaves it null instead of aborting
				// the branch.
				JSONObject badgeInfo = null;
				
				try {
					badgeInfo = new JSONObject(intent.getStringExtra("badge_info"));
				} catch (JSONException e) {
					// The parse error is only printed; initBadgeNo is still called, then with a
					// null badgeInfo.
					e.printStackTrace();
				}
			
				UPNSReceiverService actionRegist = new UPNSReceiverService(){
					
					@Override
					public void taskCompleted(Map<String, String>resultMap) {
						Intent responseIntent = new Intent(UpnsActionReceiver.this.context.getPackageName() +".ACTION_COMPLETED");
						responseIntent.putExtra("API_TYPE","UPNS");
						// The log text names a different receiver, but the reply is built the same
						// way as in the other UPNS branches.
						PushLog.d(TAG, "[GcmActionReceiver] ACTION_INITBADGE_COMPLETED task Completed! result.toString(): " + resultMap.toString());
						responseIntent.putExtra("BUNDLE",".INITBADGENO");
						responseIntent.putExtra("RESULT",resultMap.toString());
						PushUtils.sendBroadcast(UpnsActionReceiver.this.context, responseIntent);
					}
				};
				actionRegist.initBadgeNo(context, badgeInfo);
			
			} else if(bundle.equals(".UPNS_APPALIVE")){

				JSONObject appAliveInfo = null;

				try {
					// Parsed the same way as the badge info; on a JSONException, reqAppAvlie
					// receives null.
					appAliveInfo = new JSONObject(intent.getStringExtra("app_alive_info"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// This callback sends no reply broadcast; it records an app-alive update under the
				// "UPNS_APPALIVE_UPDATE" key instead.
				UPNSReceiverService actionRegist = new UPNSReceiverService() {
					@Override
					public void taskCompleted(Map<String, String> resultMap) {
						Logger.d("[UpnsActionReceiver] ACTION_UPNS_APPALIVE task Completed! taskNo: " + resultMap.toString());
						// Uses the captured onReceive parameter rather than the context field used
						// by the other callbacks.
						PushUtils.setAppAliveUpdate(context, "UPNS_APPALIVE_UPDATE");
					}
				};

				actionRegist.reqAppAvlie(context, appAliveInfo);
			}  else if(bundle.equals(".ALARM_ON")){

				// Acquires the screen lock only if the job service does not already report the
				// screen as on.
				if(!UPNSJobService.getInstance().getIsScreenOn()) {
					UPNSJobService.getInstance().setScreenLock(true, context);
					Logger.i("SCREEN ON");
				}

				// The Handler is bound to the looper of the thread running onReceive, so the
				// release check below runs on that thread.
				Handler handler = new Handler();
				// After 1000 ms the lock is released whenever the screen is reported on, even when
				// this call did not acquire it. For example, with the screen off, the lock is
				// taken now and released one second later; with the screen already on, nothing is
				// taken, but it is still released one second later.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(UPNSJobService.getInstance().getIsScreenOn()){
							UPNSJobService.getInstance().setScreenLock(false, context);
							Logger.i("SCREEN OFF");
						}
					}

				}, 1000);
			} else{
				// Unknown bundle names are only logged; no reply broadcast is sent.
				PushLog.d(TAG,"[UpnsActionReceiver] Not supported UPNS action!");
			}
		}catch(Exception e){
			// Catches class-cast and null-pointer failures from any branch; the request is dropped
			// and no reply broadcast is sent.
			Logger.getTraceLog(e);			
		}
	}
}
