/*
 * Handles events from the MQTT client for the push library. A lost connection asks UPNSJobService
 * to reconnect unless a connect task is already running. Each incoming payload is decoded as
 * UTF-8. Payloads starting with "#SYSMSG_" are control commands that reallocate the service or
 * switch the server URL. Anything else is URL-decoded unless the push type is "UPNC", filtered for
 * repeats by BODY.SEQNO, and passed to handleMessage. For SENDMSG actions, handleMessage
 * rebroadcasts the body as two app-scoped intents. The static lastResponseTime is refreshed by
 * pings and delivered messages, and checkPingTime reads it to decide when a ping is due.
 */
package m.client.push.library.mqtt;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.net.URLDecoder;

import m.client.push.library.PushHandler;
import m.client.push.library.common.Logger;
import m.client.push.library.common.PushLog;
import m.client.push.library.seed.SEED;
import m.client.push.library.service.UPNSConnectService;
import m.client.push.library.service.UPNSJobService;
import m.client.push.library.utils.PushUtils;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class UPNSCallback implements MqttCallback {
    //===========================================================
    // Constant
    //===========================================================
    public static final String logTag = UPNSCallback.class.getSimpleName();

	//===========================================================
	// Constructor
	//===========================================================
	public UPNSCallback(Context context) {
		// Kept for storage access, config lookups and broadcasts; the delayed Runnables reach it
		// through getContext.
		this.context = context;
	}
	
	//===========================================================
	// Field
	//===========================================================
    public Context						context;
    /**
     * Static, so it is shared by every callback instance. It starts at class-load time,
     * pingResponse and each broadcast SENDMSG overwrite it, and checkPingTime reads it.
     */
    public static long lastResponseTime = System.currentTimeMillis();
    /**
     * Holds only the most recent BODY.SEQNO, so only an immediately repeated message is dropped in
     * messageArrived. The persistent duplicate check is PushUtils.isSavedSeqNos in handleMessage.
     */
    public static String lastSeqNo = "";// message duplication prevention

    /**
     * Static accessor used inside the anonymous Runnables to reach this instance's context.
     */
    public static Context getContext(UPNSCallback callback) {
        return callback.context;
    }

    //===========================================================
	// Implement MqttCallback
    //===========================================================
	@Override
	public void connectionLost(Throwable cause) {
		PushLog.i(logTag, "[UPNSCallback] connectionLost:: 서버 연결 끊김 (1.클라이언트 네트웍이 끊겼을경우, 2.서버가 죽었을경우 ");

        if (UPNSJobService.getInstance().mConnectTask != null) {
            try {
                PushLog.d(logTag, "[UPNSCallback] connectionLost:: 테스크 상태: "
                        + UPNSJobService.getInstance().mConnectTask.getStatus());
            } catch (Exception e) {
                PushLog.d(logTag, "[UPNSCallback] connectionLost:: 테스크 상태: UNKNOWN");
            }
        }
        
        // Service에 있는 mConnectTask가 null 인상태 NPE 발생
        if((UPNSJobService.getInstance().mConnectTask == null)
        	|| (UPNSJobService.getInstance().mConnectTask.getStatus() != AsyncTask.Status.RUNNING)) {

            // Reconnect runs only when there is no connect task or the existing one is not
            // RUNNING, so a connect attempt already in progress is not doubled.
            PushLog.d(logTag, "[UPNSCallback] connectionLost:: UPNSService Reconnect");
        	
        	// 서버 연결 끊김시 재 접속
        	UPNSJobService.getInstance().actionReconnect(context);
        } 
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
        PushLog.d(logTag, "[UPNSCallback] deliveryComplete!");
	}

	/**
	 * Not an MqttCallback method; it only resets lastResponseTime, so checkPingTime counts from
	 * the latest ping reply or message.
	 */
	public void pingResponse() {
        PushLog.d(logTag, "[UPNSCallback] pingResponse!");
        lastResponseTime = System.currentTimeMillis();
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) throws Exception {
		// Paho hands every message here: pass it on with its MQTT message id (for manual acks).
		messageArrived(topic, message, String.valueOf(message.getId()));
	}

	/**
	 * The raw bytes are kept alongside the decoded string because handleMessage attaches both to
	 * its broadcasts.
	 */
	public void messageArrived(String topic, MqttMessage message, String messageId) throws Exception {
		try {
            byte[] _originPayload = message.getPayload();

			String _pushString = new String(_originPayload, "UTF-8");

            try {
                // Indents parseable JSON by 2 spaces for the log; anything else is logged as-is.
                Logger.d("[UPNSCallback] messageArrived with id: raw data: \n" + new JSONObject(_pushString).toString(2));
            }catch (JSONException jsonException) {
                Logger.d("[UPNSCallback] messageArrived with id: raw data: " + _pushString);
            }

			// 시스템 메세지 처리
			if(!TextUtils.isEmpty(_pushString) && _pushString.startsWith("#SYSMSG_")) {
				// System messages skip URL decoding and SEQNO filtering entirely.
				handleSystemMessage(_pushString);

			} else {
				try {
					// UPNC 이외의 타입은 URL 디코딩한다.
					if(!"UPNC".equals(PushHandler.getInstance().getPushConfigInfo(context).getPushType())) {
						// Turns "+" into spaces and %XX escapes into bytes. A malformed escape
						// throws IllegalArgumentException, which lands in the catch below with
						// _pushString still undecoded.
						_pushString = URLDecoder.decode(_pushString,"UTF-8");
	
						Logger.d("[UPNSCallback] messageArrived_2 decoded data: " + _pushString);

						try {
							// A parse failure here is swallowed, so the message still goes on to
							// the session-check and handleMessage.
							JSONObject _json = new JSONObject(_pushString);

							if(_json != null) {
								JSONObject _BODY_json = _json.optJSONObject("BODY");
								
								if(_BODY_json != null) {
									String _seqno = _BODY_json.optString("SEQNO").trim();

									// Empty or "0" SEQNOs are never treated as repeats. Example:
									// SEQNOs 17, 17 drops the second message, while 17, 18, 17
									// passes all three, because only the last value is remembered.
									if(!TextUtils.isEmpty(_seqno) && !_seqno.equals("0")) {
										if(lastSeqNo.equals(_seqno)) {
											// 이미 수신한 메시지에 대한 처리
											return;
										}
									}

									// Updated even for "" or "0", which clears the remembered
									// value.
									lastSeqNo = _seqno;
								}
							}
						} catch(Exception e) {
						}
	
						// The "$session_check" keep-alive text ends processing here; this test
						// sits only on the non-UPNC path.
						if(_pushString == null || _pushString.equals("$session_check")) {
							// end processing
							return;
						}
					}
					
					// An exception thrown by handleMessage is also caught below, which calls
					// handleMessage again with the same input. A second failure reaches the outer
					// catch.
					handleMessage(_pushString, messageId, _originPayload);
				} catch (Exception e) {
                    Logger.d("[UPNSCallback] messageArrived_2 decoded data: " + _pushString);
 					if(_pushString == null || _pushString.equals("$session_check")) {
						// end processing
						return;
					} else {
						handleMessage(_pushString, messageId, _originPayload);
					}
				}
			}
		} catch(Exception e) {
            // Every failure ends here and nothing is rethrown to the MQTT client.
            e.printStackTrace();
		}
	}

	public final void handleSystemMessage(String message) {
		// if #SYMSG action is none
		if(TextUtils.isEmpty(message)) {
            PushLog.e(logTag, "action is null.");

			return;
		}

		// 즉시 재 접속
		if(message.startsWith("#SYSMSG_01")) {
            PushLog.e(logTag, "action: " + message);

			// ACT: UPNSService Reallocate
			UPNSJobService.getInstance().actionReallocate(context);
		} else if(message.startsWith("#SYSMSG_04")) {
			try {
				String[] _array = message.split("\\|");

				// Needs at least four '|'-separated fields; any fields past the fourth are
				// ignored.
				if(_array != null && _array.length > 3) {
					String _addr = _array[1];
					String _port = _array[2];
					String _delay = _array[3];

					String _server = "tcp://"+_addr+":"+_port;

					// Both values are persisted before the reconnect with reason
					// "CHANGED_UPNS_URL" is requested.
					PushUtils.setStringToStorage("UPNS_SERVER_URL", _server, context);
					PushUtils.setStringToStorage("ROLLBACK_CON", _delay, context);

					UPNSJobService.getInstance().actionReconnect(context, "CHANGED_UPNS_URL", null);
				} else {
                    PushLog.e(logTag, "#SYSMSG PARAMS ERROR: " + message);
				}
			} catch(Exception e) {
                PushLog.e(logTag, "#SYSMSG PARAMS ERROR: " + e.getLocalizedMessage());
			}
		} else {
            PushLog.e(logTag, "Undefined action: " + message);

			return;
		}
	}
	
	/**
	 * getJSONObject and getString throw JSONException when HEADER, ACTION, BODY, APPID or PSID is
	 * missing. Only ACTION "SENDMSG" broadcasts; every action, SENDMSG or not, reaches the
	 * self-stop scheduling at the end.
	 */
	public final void handleMessage(String pushString, String messageId, byte[] originalPayload) throws Exception {
		JSONObject json = new JSONObject(pushString);
		JSONObject jsonHeader = json.getJSONObject("HEADER");

		String action = jsonHeader.getString("ACTION");
		JSONObject jsonBody = json.getJSONObject("BODY");
		
		if(TextUtils.equals(action, "SENDMSG")) {
			String _appid = jsonBody.getString("APPID");
			String _psid = jsonBody.getString("PSID");
			// optString yields "" when SEQNO is absent, and that empty value is still checked and
			// recorded.
			String _seqno = jsonBody.optString("SEQNO");

			// PSID저장
			PushUtils.setStringToStorage("UPNS_PSID", _psid, context.getApplicationContext());

            // 메시지 중복 체크
            if(PushUtils.isSavedSeqNos(context, _seqno)) {
                // A SEQNO already recorded by setPushSeqNos stops handling before any broadcast;
                // the PSID has already been stored by then.
                String msg = "UPNS is already received ";
                Logger.i(msg);
                return;
            }

			// make Action
			String upnsMsgAction = context.getPackageName() + ".UPNS_MESSAGE_ARRIVED";
			// For package a.b the actions are a.b.UPNS_MESSAGE_ARRIVED and
			// a.b.BASIC_MESSAGE_ARRIVED.
			String basicMsgAction = context.getPackageName() + ".BASIC_MESSAGE_ARRIVED";

			// make Broadcast
			Intent upnsMsgSend = new Intent(upnsMsgAction);
			Intent basicMsgSend = new Intent(basicMsgAction);

			// put extra
			upnsMsgSend.putExtra("PSID", _psid);
			// Both intents carry identical extras; only the action differs.
			upnsMsgSend.putExtra("UPNSMESSAGEID",messageId);
			upnsMsgSend.putExtra("ORIGINAL_PAYLOAD_STRING", pushString);
			upnsMsgSend.putExtra("ORIGINAL_PAYLOAD_BYTES", originalPayload);

			basicMsgSend.putExtra("PSID", _psid);
			basicMsgSend.putExtra("UPNSMESSAGEID",messageId);
			basicMsgSend.putExtra("ORIGINAL_PAYLOAD_STRING", pushString);
			basicMsgSend.putExtra("ORIGINAL_PAYLOAD_BYTES", originalPayload);
			
			// PushType이  UPNC 인경우는 Decrypt 처리
			if("UPNC".equals(PushHandler.getInstance().getPushConfigInfo(context).getPushType())) {
				// For UPNC, BODY.MESSAGE is Base64 SEED-decrypted with the PSID passed as the
				// second argument; if that fails, the original text is kept.
				String message = "";

				try {
					message = new String(SEED.decryptFromBase64(jsonBody.getString("MESSAGE"), _psid));
					PushLog.i("MQTT", "pushString: " + message);
				} catch(Exception e) {
					message = jsonBody.getString("MESSAGE");
					e.printStackTrace();
				}
				// Must run before the JSON extras are built below, or the broadcasts would carry
				// the undecrypted MESSAGE.
				jsonBody.put("MESSAGE", message);
			}
			
			if(PushUtils.higherVersion3dot1()) {
				// Lets the broadcast reach receivers in apps that are in the stopped state.
				upnsMsgSend.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				basicMsgSend.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			}

			upnsMsgSend.putExtra("JSON", jsonBody.toString());
			upnsMsgSend.putExtra("JSON_DECRYPT", PushUtils.convertStandardJSONString(jsonBody.toString()));
			
			basicMsgSend.putExtra("JSON", jsonBody.toString());
			basicMsgSend.putExtra("JSON_DECRYPT", PushUtils.convertStandardJSONString(jsonBody.toString()));
			
			PushUtils.registerAndBroadCastForAndroidManifest(context, ".UPNS_MESSAGE_ARRIVED", upnsMsgSend);
			PushUtils.registerAndBroadCastForAndroidManifest(context, ".BASIC_MESSAGE_ARRIVED", basicMsgSend);
			PushLog.d(logTag, "[UPNSCallback] sendBroadcast");
			
			// 최신메세지 처리시간 업데이트
			lastResponseTime = System.currentTimeMillis();

            // 메시지 수신 시, 스크린 Lock 테스트
            UPNSJobService.getInstance().setScreenLock(false, context);
            	// The screen-lock state is set false and then true for each message; the delayed
            	// task below sets it false again.
            	UPNSJobService.getInstance().setScreenLock(true, context);

            // 메시지 중복 체크(sharedPrefs 이용)
            PushUtils.setPushSeqNos(context, _seqno);
            
            boolean hasReceiver = false;

            if((PushUtils.getObjectAndroidManifestReceiver(".UPNS_MESSAGE_ARRIVED") != null
                    && !PushUtils.getObjectAndroidManifestReceiver(".UPNS_MESSAGE_ARRIVED").isEmpty())
                    || (PushUtils.getObjectAndroidManifestReceiver(".BASIC_MESSAGE_ARRIVED") != null
                    && !PushUtils.getObjectAndroidManifestReceiver(".BASIC_MESSAGE_ARRIVED").isEmpty())) {
                hasReceiver = true;
            }
            
            // The lock is released 10 s later if either action has a manifest receiver, otherwise
            // 15 s later.
            final long _delay = hasReceiver ? 10 * 1000 : 15 * 1000;
            Handler h = new Handler(Looper.getMainLooper());
            
			h.postDelayed( new Runnable() {
		        @Override
		        public void run() {
                    UPNSJobService.getInstance().setScreenLock(false, getContext(UPNSCallback.this));
		        }
			}, _delay);
        }

        try {
            // Defaults to true. When stored as false, the foreground stop is not scheduled; a read
            // failure is ignored and scheduling proceeds.
            if(!PushUtils.getBoolFromStorage("KEY_IS_LIB_SELF_STOP", context, true)) {
                return;
            }
        } catch(Exception e) {

        }

		Handler h = new Handler(Looper.getMainLooper());
	    // After 3 s, if the job service reports running in the foreground, UPNSConnectService is
	    // started with ".ACTION_FOREGROUND_STOP".
	    h.postDelayed( new Runnable() {
	        @Override
	        public void run() {
	        	if(UPNSJobService.getInstance().getIsForegroundService()) {
		        	Intent i = new Intent(getContext(UPNSCallback.this), UPNSConnectService.class);
		    		i.setAction(".ACTION_FOREGROUND_STOP");
			    	
                    ContextCompat.startForegroundService(getContext(UPNSCallback.this), i);
	        	}
	        }
	    }, 3000);
	}
	
	// checkPing
	public static boolean checkPingTime(long pingInterval) {
		PushLog.d(logTag, "[UPNSCallback] checkPingTime!" + lastResponseTime);
		
		// True once the elapsed time reaches the interval. Example: the last response 20000 ms ago
		// with a 60000 ms interval gives false.
		return ((System.currentTimeMillis()-lastResponseTime) >= pingInterval) ? true : false; 
	}
}
