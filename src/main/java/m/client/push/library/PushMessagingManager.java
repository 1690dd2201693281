/*
 * Receives Firebase push messages for this push library and turns them into app broadcasts.
 * messageReceived drops messages that are not from the library or are marked as batch, picks a
 * sequence number and hands the raw string to handlePayload, which does its work on the main
 * thread. A payload containing DOZ_DUMMY is not delivered; instead it schedules two alarms to
 * UpnsActionReceiver, restarts UPNSConnectService and toggles the UPNSJobService screen lock over
 * about 20 seconds. Other payloads are deduplicated by sequence number, decrypted with SEED
 * according to their mps.enc mode, and broadcast under two package-prefixed actions. A single
 * shared instance is reached through getInstance.
 */
package m.client.push.library;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.RemoteMessage;

import m.client.push.library.common.Logger;
import m.client.push.library.common.PushConfigInfo;
import m.client.push.library.common.PushLog;
import m.client.push.library.receiver.UpnsActionReceiver;
import m.client.push.library.seed.SEED;
import m.client.push.library.service.GCMIntentService;
import m.client.push.library.service.UPNSConnectService;
import m.client.push.library.service.UPNSJobService;
import m.client.push.library.utils.PushAESUtil;
import m.client.push.library.utils.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessagingManager {

    /**
     * Filled lazily by getInstance; being public, it can also be assigned directly by any caller.
     */
    public static PushMessagingManager sharedInstance;

    /**
     * Static entry point that forwards to the instance's setExactAlarm; handlePayload passes its
     * own enclosing instance.
     */
    public static void scheduleAlarm(PushMessagingManager pushMessagingManager, Context context){
        pushMessagingManager.setExactAlarm(context);
    }

    /**
     * Static forwarder to restartConnectService, used by handlePayload in the same way.
     */
    public  static void restartPushService(PushMessagingManager pushMessagingManager,final Context context){
        pushMessagingManager.restartConnectService(context);
    }
    /**
     * Returns "DUMMY" when the application has no label resource (labelRes is 0) or when the
     * lookup throws.
     */
    public static String getAppName(Context context) {
        String name = "DUMMY";
        try {
            int stringId = context.getApplicationInfo().labelRes;
            if (stringId != 0) {
                name = context.getString(stringId);
            }
        } catch (Exception ignored) {
        }
        return name;
    }

    public final void handlePayload(final Context context, final String payload, final String seqno){

        PushLog.i("notificatoin",payload);
        // Everything below runs on the main looper, so the bare new Handler() calls inside bind to
        // the main thread and this method can be called from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                try {

                    if(TextUtils.isEmpty(payload)){
                        PushLog.d("GCMIntentService", "JsonString::: "+payload);
                        return;
                    }
                    // contains() matches the marker anywhere in the string, including inside a
                    // JSON payload.
                    if(payload.contains("DOZ_DUMMY")){
                        Logger.i("UPNS START : true");
                        // The stop flag is cleared before the duplicate check, so even a repeated
                        // marker re-enables UPNS.
                        PushUtils.setBoolToStorage("UPNS_STOP",false, context);
                        // A seqno already in the saved list ends the branch here; this branch only
                        // reads that list and does not add to it.
                        if(PushUtils.isSavedSeqNos(context, seqno)){
                            Logger.i("UPNS is already received ");
                            return;

                        }

                        PushLog.d("GCM IntentService", "[IntentService] DOZ_DUMMY received.");

                        // If one of the four steps throws, the rest are skipped, but the delayed
                        // tasks below are still posted.
                        try {

                            // setAlarmClock fires in 500 ms and setExactAlarm in 2 s, both to
                            // UpnsActionReceiver, and both are set before the connect service is
                            // restarted.
                            setAlarmClock(context);
                                scheduleAlarm(PushMessagingManager.this, context);
                            UPNSJobService.getInstance().setScreenLock(true, context);
                            restartPushService(PushMessagingManager.this, context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // After 100 ms, the notification with tag ".DOZE_DUMMY_STRING" and id 0 is
                        // removed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PushLog.i("GCM IntentService", "[IntentService] doze.");
                                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                mNotificationManager.cancel(".DOZE_DUMMY_STRING", 0);
                                PushLog.d("GCM IntentService", "[IntentService] DOZE NOTIFICATION CANCEL");
                                boolean doze_delay = PushUtils.getBoolFromStorage("KEY_IS_DOZEMODE_DELAY_CONNECTION",context,true);
                                Logger.i("doze delay :"+doze_delay);
                                // The reconnect log is posted 3 seconds later when the doze-delay
                                // setting is on, which is its default.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        PushLog.d("GCM IntentService", "[IntentService] DOZE MODE GCM Received :: [UPNSCallback] connectionLost:: UPNSService Reconnect");
                                    }
                                }, doze_delay ? 3000 : 0);
                            }
                        }, 100);
                        // Screen-lock timeline: taken at about 0 s above, released and immediately
                        // retaken at 5 s, then released at 20 s.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UPNSJobService.getInstance().setScreenLock(false, context);
                                UPNSJobService.getInstance().setScreenLock(true, context);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        UPNSJobService.getInstance().setScreenLock(false, context);
                                    }
                                },15000);
                            }
                        },5000);

                        // The marker never reaches the broadcast path below.
                        return;
                    }

                    // Duplicate guard for normal messages: the seqno is checked and then recorded,
                    // so a second delivery with the same seqno stops here.
                    if(PushUtils.isSavedFCMSeqNos(context, seqno)){
                        PushLog.d("fcm multi push", "============== multiple fcm message seqno [ "+seqno+"] exception =============");
                        return;
                    }
                    // The seqno is recorded before parsing, so a payload that fails to parse still
                    // blocks later copies with the same seqno.
                    PushUtils.setFCMSeqNos(context, seqno);
                    // If parsing fails, control goes to the JSONException catch at the end and no
                    // broadcast is sent.
                    JSONObject pushObject = new JSONObject(payload);
                    JSONObject aps = pushObject.optJSONObject("aps");
                    JSONObject mps = pushObject.optJSONObject("mps");
                    // mps comes from optJSONObject and may be null; a payload without "mps" is
                    // treated as having an empty one.
                    if (mps == null) {
                        mps = new JSONObject();
                    }
                    String appid = mps.optString("appid");

                    String custAction = context.getPackageName()+".GCM_MESSAGE_ARRIVED";
                    String basicAction = context.getPackageName()+".BASIC_MESSAGE_ARRIVED";
                    // Both intents get identical extras and differ only in action: the package
                    // name plus ".GCM_MESSAGE_ARRIVED" or ".BASIC_MESSAGE_ARRIVED".
                    Intent pushIntent = new Intent(custAction);
                    Intent basicIntent = new Intent(basicAction);
                    // enc selects the key. "PBK" uses the key held by PushAESUtil and "PVK" uses
                    // the stored GCM_PSID. Any other value, including a missing one (default ""),
                    // leaves the payload as it was sent.
                    String enc = PushUtils.getJsonString(mps, "enc", "");
                    if(enc.equals("PBK")){
                        String alert = PushUtils.getJsonString(aps, "alert", "");
                        String ext = PushUtils.getJsonString(mps, "ext", "");
                        // the stored key is decrypted and doubled to 32 characters when it has 16
                        String decodeKey = "";
                        try {
                            // If getting the key throws, the exception is dropped and decryption
                            // still runs with the unchanged decodeKey; any failure there is only
                            // logged.
                            PushAESUtil aesUtil = PushAESUtil.getInstance(context);
                            decodeKey = aesUtil.decrypt(aesUtil.getkey());
                            if (decodeKey.length() == 16) {
                                decodeKey = decodeKey + decodeKey;
                            }
                        } catch (Exception e) {
                        }
                        // alert and ext are decrypted in separate try blocks, so one can succeed
                        // while the other keeps its encrypted text.
                        try {
                            String decryptAlert = new String(SEED.decryptFromBase64(alert, decodeKey));
                            aps.put("alert",decryptAlert);
                            // The updated aps is stored back as its JSON text, so in the broadcast
                            // JSON, aps becomes a string value rather than a nested object.
                            pushObject.put("aps",aps.toString());
                            Logger.w(decryptAlert);
                        }catch(Exception e){
                            Logger.e("[IntentService] alert decrypt error");
                        }
                        try{
                            String decryptExt = new String (SEED.decryptFromBase64(ext, decodeKey));
                            mps.put("ext",decryptExt);
                            // The same applies to mps: after a successful ext decrypt, mps becomes
                            // a string field.
                            pushObject.put("mps",mps.toString());
                            Logger.w(decryptExt);
                        }catch(Exception e){
                            Logger.e("[IntentService] ext decrypt error");
                        }

                    }else if(enc.equals("PVK")){
                        String alert = PushUtils.getJsonString(aps, "alert", "");
                        String ext = PushUtils.getJsonString(mps, "ext", "");
                        // The value stored under GCM_PSID is the key here and is also sent as the
                        // PSID extra below.
                        String decodeKey = PushUtils.getStringFromStorage("GCM_PSID",context);
                        try{
                            String decryptAlert = new String(SEED.decryptFromBase64(alert, decodeKey));
                            aps.put("alert",decryptAlert);
                            pushObject.put("aps",aps.toString());
                            Logger.w(decryptAlert);
                        }catch(Exception e){
                            Logger.e("[IntentService] alert decrypt error");
                        }
                        try{
                            String decryptExt = new String(SEED.decryptFromBase64(ext, decodeKey));
                            mps.put("ext",decryptExt);
                            pushObject.put("mps",mps.toString());
                            Logger.w(decryptExt);
                        }catch(Exception e){
                            Logger.e("[IntentService] ext decrypt error");
                        }
                    }
                    // json carries any decrypted fields, while the two ORIGINAL_PAYLOAD extras
                    // keep the payload exactly as it was received.
                    String json = pushObject.toString();
                    pushIntent.putExtra("JSON", json);
                    pushIntent.putExtra("PSID", PushUtils.getStringFromStorage("GCM_PSID",context));
                    pushIntent.putExtra("ORIGINAL_PAYLOAD_STRING", payload);
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    pushIntent.putExtra("ORIGINAL_PAYLOAD_BYTES", payload.getBytes());

                    basicIntent.putExtra("JSON", json);
                    basicIntent.putExtra("PSID", PushUtils.getStringFromStorage("GCM_PSID",context));
                    basicIntent.putExtra("ORIGINAL_PAYLOAD_STRING", payload);
                    basicIntent.putExtra("ORIGINAL_PAYLOAD_BYTES", payload.getBytes());


                    // KEY_USE_SCREEN_LOCK defaults to true when unset; the lock is taken now and
                    // released after 15 s.
                    if(PushUtils.getBoolFromStorage("KEY_USE_SCREEN_LOCK", context, true)){
                        UPNSJobService.getInstance().setScreenLock(true, context);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UPNSJobService.getInstance().setScreenLock(false, context);
                            }
                        }, 15000);
                    }


                    // Both broadcasts go through PushUtils with only the action suffix; the GCM
                    // one is sent first.
                    PushUtils.registerAndBroadCastForAndroidManifest(context, ".GCM_MESSAGE_ARRIVED",pushIntent );
                    PushUtils.registerAndBroadCastForAndroidManifest(context, ".BASIC_MESSAGE_ARRIVED",basicIntent);


                } catch (JSONException e) {
                    // Only JSON parse or put errors reach here, and the message is dropped after
                    // the stack trace is printed.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets an alarm clock 500 ms ahead with no show intent; the broadcast PendingIntent has no
     * action and request code 0. Any exception is swallowed, so the caller cannot tell whether the
     * alarm was set.
     */
    public void setAlarmClock(Context context){
        try{
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, UpnsActionReceiver.class), PendingIntent.FLAG_IMMUTABLE);
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(System.currentTimeMillis() + (500), null), pendingIntent);
        }catch (Exception e){
            // ignore
        }

    }

    public final void setExactAlarm(final Context context){
        try{
            Intent alarmIntent = new Intent(context, UpnsActionReceiver.class);
            // The action makes this PendingIntent distinct from the one in setAlarmClock, even
            // though both use request code 0. FLAG_UPDATE_CURRENT replaces the extras of an
            // earlier matching PendingIntent.
            alarmIntent.setAction(context.getPackageName() + ".ACTION_UPNS");
            alarmIntent.putExtra("BUNDLE", ".ALARM_ON");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent. FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            long late = System.currentTimeMillis() + (2*1000);
            // RTC_WAKEUP with setExactAndAllowWhileIdle fires 2 s later by wall-clock time and may
            // run while the device is idle.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, late, pendingIntent);
        }catch (Exception e){
            // ignore
        }

    }

    /**
     * When KEY_IS_DUMMY_RECONNECT is set (default false), pending reconnect work is cancelled
     * first, and 100 ms later the service is started only if UPNSJobService does not report a
     * foreground service. Otherwise the service is started at once, with no check.
     */
    public final void restartConnectService(final Context context){
        boolean dummy_reconnect = PushUtils.getBoolFromStorage("KEY_IS_DUMMY_RECONNECT",context,false);
        if(dummy_reconnect) {
            UPNSJobService.getInstance().cancelReconnect(context);
            // This Handler binds to the caller's looper, so the method must run on a thread that
            // has one; handlePayload calls it on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!UPNSJobService.getInstance().getIsForegroundService()) {
                        Intent reconnectIntent = new Intent(context, UPNSConnectService.class);
                        reconnectIntent.setAction(".RESTART_PUSHSERVICE");
                        // Starting with startForegroundService requires UPNSConnectService to call
                        // startForeground soon after it starts.
                        ContextCompat.startForegroundService(context, reconnectIntent);
                        UPNSJobService.getInstance().setScreenLock(true, context);
                    }
                }
            }, 100);
        }
        else {
            Intent reconnectIntent = new Intent(context, UPNSConnectService.class);
            reconnectIntent.setAction(".RESTART_PUSHSERVICE");
            ContextCompat.startForegroundService(context, reconnectIntent);
            UPNSJobService.getInstance().setScreenLock(true, context);
        }
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static PushMessagingManager getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new PushMessagingManager();
        }
        return sharedInstance;
    }

    /**
     * Flow: library-message check, optional file logging, logging of the message fields,
     * extraction of the "message" data, batch filter, seqno choice, then handlePayload.
     */
    public void messageReceived(Context context,final RemoteMessage msg) {
        if(!PushUtils.isMPush(msg)){
            Logger.i("is MPush : false");
            return;
        }
        PushConfigInfo info = PushHandler.getInstance().getPushConfigInfo(context);
        // File logging is turned on only when the config exists and asks for it; it is never
        // turned off here.
        if(info !=null && info.getIsFileLog()) {
            PushLog.setUseFileLogging(context, "Y", true);
        }
        if (msg != null) {
            try {
                // The log calls are wrapped so that an exception from any getter only logs an
                // error and does not stop handling.
                PushLog.i("onMessageReceived", "data : " + msg.getData().toString());
                PushLog.i("onMessageReceived", "collapsekey : " + msg.getCollapseKey());
                PushLog.i("onMessageReceived", "from : " + msg.getFrom());
                PushLog.i("onMessageReceived", "messageid : " + msg.getMessageId());
                PushLog.i("onMessageReceived", "msg type : " + msg.getMessageType());
                PushLog.i("onMessageReceived", "getTo : " + msg.getTo());
                PushLog.i("onMessageReceived", "sentTime : " + msg.getSentTime());

                PushLog.i("onMessageReceived", " Ttl : " + msg.getTtl());
            } catch (Exception e) {
                Logger.e("messsge is null");
            }
            // A missing or empty "message" value is replaced by "DOZ_DUMMY" below, so data is
            // non-empty after that block. For example, a data map without "message" is handled as
            // the marker.
            String data = (String) msg.getData().get("message");
            try {
                // This parse is only for pretty-printing with indent 1; a non-JSON string lands in
                // the catch and is logged raw.
                if (!TextUtils.isEmpty(data) && !data.contains("DOZ_DUMMY")) {
                    JSONObject json = new JSONObject(data);
                    PushLog.i("onMessageReceived", json.toString(1));
                } else if (!TextUtils.isEmpty(data)) {
                    PushLog.i("onMessageReceived", data);
                } else {
                    data = "DOZ_DUMMY";
                }
            } catch (JSONException e) {
                PushLog.i("onMessageReceived", TextUtils.isEmpty(data)?"data is null" : data.toString());
            }

            // Messages whose mps.batch is "1" are dropped. A non-JSON data string passes through
            // to handlePayload, where its parse fails.
            if (!data.equals("DOZ_DUMMY")) { //check batch message
                try {
                    JSONObject json = new JSONObject(data);
                    JSONObject aps = json.optJSONObject("aps");
                    JSONObject mps = json.optJSONObject("mps");
                    String batch = mps == null ? "" : mps.optString("batch");
                    if(batch.equals("1")) {
                      return;
                    }

                } catch (JSONException e) {
                  //ignore
                }
            }

            if (!TextUtils.isEmpty(data)) {
                String seqno = "0";
                try {
                    // The collapse key is tried first, and the "SEQNO" data entry is used only
                    // when that is null or empty; seqno can still end up null.
                    seqno = msg.getCollapseKey();
                }catch(Exception e){
                    // ignore
                }
                if(TextUtils.isEmpty(seqno)) {
                    try {
                        seqno = (String)msg.getData().get("SEQNO");

                    }catch(Exception e){
                        // ignore
                    }
                }

                // handlePayload reposts its work to the main looper, so this call returns at once.
                handlePayload(context,data,seqno);
            }
        }
    }

    public void newToken(Context context) {

        PushUtils.newToken(context);

    }
    /**
     * rootIntent itself is retargeted: setComponent changes the caller's intent to point at
     * GCMIntentService in this package before startService is called.
     */
    public void taskRemoved(Context context,Intent rootIntent){
        Logger.e(" app is kill");
        Intent reconnectService = rootIntent;
        context.startService(reconnectService.setComponent(new ComponentName(context.getPackageName(), GCMIntentService.class.getName())));
    }
}
