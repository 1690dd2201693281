/*
 * Opens a short-lived MQTT connection to the given URL on a background thread, subscribes to a
 * topic named after the connection id, and passes each arriving payload to a Handler. The Handler
 * parses it as JSON and, for SENDMSG actions, stores the PSID, decrypts the message, broadcasts it
 * inside the app's package, and asks UPNSConnectService to stop. The connect thread writes the
 * shared mqttClient field, and the Handler later disconnects it and clears it when MSG_DISCONNECT
 * fires, 180 seconds after a successful connect.
 */
package m.client.push.library.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.net.URLDecoder;

import m.client.push.library.common.Logger;
import m.client.push.library.common.PushLog;
import m.client.push.library.seed.SEED;
import m.client.push.library.utils.PushUtils;

import mpush.eclipse.paho.client.mqttv3.MqttCallback;
import mpush.eclipse.paho.client.mqttv3.MqttClient;
import mpush.eclipse.paho.client.mqttv3.MqttConnectOptions;
import mpush.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import mpush.eclipse.paho.client.mqttv3.MqttMessage;
import mpush.eclipse.paho.client.mqttv3.MqttTopic;
import mpush.eclipse.paho.client.mqttv3.internal.MemoryPersistence;

import org.json.JSONObject;

public class OffmessageConnectTask {

	/**
	 * Holds the application context taken in the constructor, so the task does not hold the
	 * caller's own context.
	 */
	private Context context = null;
	private String url;
	private String connectionId;
	/**
	 * Null until start() runs; it is created on ConnectThread and disconnected and set to null on
	 * the Handler's thread.
	 */
	private MqttClient mqttClient = null;

	public static final int MSG_DATA = 1;
	public static final int MSG_DISCONNECT = 2;
	/**
	 * Bundle keys shared by the two messageArrived callbacks, which write them, and handleMessage,
	 * which reads them.
	 */
	public static final String ENCODED_DATA_EXTRA_KEY = "ENCODED_DATA_KEY";
	public static final String MESSAGE_ID_EXTRA_KEY = "MESSAGEID_KEY";
	public static final String PAYLOAD_EXTRA_KEY = "PAYLOAD_KEY";
	/**
	 * A Handler built without a Looper binds to the looper of the thread that constructs this
	 * task, so that thread must have a Looper.
	 */
	public final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			PushLog.d("OffmessageConnectThread", "### [Handler] action: "+msg.what);
			Bundle bundle = msg.getData();
			try {
				// Disconnects only a connected client; a client that is not connected is left in
				// the field as it is.
				if (msg.what == MSG_DISCONNECT) {
					if (mqttClient != null
						&& mqttClient.isConnected()) {
						mqttClient.disconnect();
						mqttClient = null;
					}
					return;
				}

				// For the messageArrived overload without an id, MESSAGE_ID_EXTRA_KEY holds the
				// empty string put there by that callback.
				String encodedData = bundle.getString(ENCODED_DATA_EXTRA_KEY);
				String messageId = bundle.getString(MESSAGE_ID_EXTRA_KEY);
				byte[] payload = bundle.getByteArray(PAYLOAD_EXTRA_KEY);

				// Any JSON or decryption-path exception lands in the catch below, and the message
				// is dropped after its stack trace is printed.
				processPayload(encodedData, messageId, payload);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Expects JSON of the form {"HEADER":{"ACTION":...},"BODY":{...}}; a missing HEADER, ACTION or
	 * BODY throws JSONException, and actions other than SENDMSG do nothing.
	 */
	private void processPayload(String encodedData, String messageId, byte[] payload) throws Exception {

		JSONObject object = new JSONObject(encodedData);
		JSONObject head = object.getJSONObject("HEADER");
		String actionCode = head.getString("ACTION");
		JSONObject body = object.getJSONObject("BODY");

		if (TextUtils.equals(actionCode, "SENDMSG")) {
			String psid = body.getString("PSID");

			// PSID is persisted before the broadcast, and the same value later serves as the
			// decryption key.
			PushUtils.setStringToStorage("UPNS_PSID", psid,
				context.getApplicationContext());

			// The action is scoped to the host package; for package com.example.app it becomes
			// "com.example.app.UPNS_MESSAGE_ARRIVED".
			String action = context.getPackageName() + ".UPNS_MESSAGE_ARRIVED";
			final Intent intent = new Intent(action);

			String msg;

			// body.toString() is taken here, before MESSAGE is replaced, so the JSON extra still
			// carries the encoded MESSAGE text.
			intent.putExtra("JSON", body.toString());
			intent.putExtra("PSID", psid);
			intent.putExtra("UPNSMESSAGEID", messageId);
			intent.putExtra("ORIGINAL_PAYLOAD_STRING", encodedData);
			intent.putExtra("ORIGINAL_PAYLOAD_BYTES", payload);

			// Decrypts the Base64 SEED ciphertext with the PSID as key; if decryption throws, the
			// raw MESSAGE is used, so plain-text messages pass through unchanged.
			try {
				msg = new String(SEED.decryptFromBase64(body.getString("MESSAGE"), psid));
			} catch (Exception e) {
				msg = body.getString("MESSAGE");
			}

			// Replacing MESSAGE in the body makes JSON_DECRYPT below carry the plaintext.
			body.put("MESSAGE", msg);

			// FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers in an app that is
			// in the stopped state.
			if (PushUtils.higherVersion3dot1()) {
				intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			}

			intent.putExtra("JSON_DECRYPT", PushUtils.convertStandardJSONString(body.toString()));
			PushLog.d("OffmessageConnectThread", "[OffmessageConnectThread] sendBroadcast message: "+ PushUtils.convertStandardJSONString(body.toString()));
			PushUtils.sendBroadcast(context, intent);

			// Intent for close foreground service
			final Intent closeIntent = new Intent(context, UPNSConnectService.class);
			closeIntent.setAction("ACTION_UPNS_STOP");
			// Use for oreo and upper
			ContextCompat.startForegroundService(context, closeIntent);
		}
	}

	/**
	 * Stores parameters only; nothing connects until start() is called.
	 */
	public OffmessageConnectTask(Context con, String url, String connectionId) {
		this.context = con.getApplicationContext();
		this.url = url;
		this.connectionId = connectionId;
	}

	/**
	 * Each call creates a new thread and a new MqttClient, overwriting mqttClient.
	 */
	public void start() {
		ConnectThread conThread = new ConnectThread();
		conThread.start();
	}

	public class ConnectThread extends Thread {
		@Override
		public void run() {
			try {
				// With an empty or null URL the thread ends without connecting.
				if (!TextUtils.isEmpty(url)) {

					// MemoryPersistence keeps in-flight message state only in memory for this
					// client.
					mqttClient = new MqttClient(url,
						connectionId, new MemoryPersistence());

					MqttCallback callback = new MqttCallback() {

						@Override
						public void connectionLost(Throwable cause) {
							PushLog.d("OffmessageConnectThread", "### [OffmessageConnectThread] connectionLost");
						}

						@Override
						public void deliveryComplete(MqttDeliveryToken token) {
							PushLog.d("OffmessageConnectThread", "### [OffmessageConnectThread] deliveryComplete");
						}

						@Override
						public void messageArrived(MqttTopic topic,
																			 MqttMessage message) throws Exception {
							PushLog.d("OffmessageConnectThread", "### [OffmessageConnectThread] messageArrived #2");

							try {
								byte[] payload = message.getPayload();
								String encodedData = new String(payload, "UTF-8");
								PushLog.d("OffmessageConnectThread", "[OffmessageConnectThread] messageArrived raw data: "+ encodedData);
								// URL-decoding turns '+' into a space and %XX into bytes; a
								// malformed escape throws IllegalArgumentException, caught below.
								encodedData = URLDecoder.decode(encodedData, "UTF-8");
								PushLog.d("OffmessageConnectThread", "[OffmessageConnectThread] messageArrived_1 decoded data: "+ encodedData);

								// Payloads equal to "$session_check" are not forwarded.
								if (encodedData != null && !encodedData.equals("$session_check")) {

									Message msg = handler.obtainMessage(MSG_DATA);
									msg.what = MSG_DATA;

									Bundle bundle = new Bundle();
									bundle.putString(ENCODED_DATA_EXTRA_KEY, encodedData);
									bundle.putString(MESSAGE_ID_EXTRA_KEY, "");
									bundle.putByteArray(PAYLOAD_EXTRA_KEY, payload);

									msg.setData(bundle);
									// The Handler, not this MQTT callback thread, does the JSON
									// parsing and broadcasting.
									handler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void messageArrived(MqttTopic topic,
																			 MqttMessage message, String messageId) throws Exception {
							PushLog.d("OffmessageConnectThread", "### [OffmessageConnectThread] messageArrived #1");

							try {
								byte[] payload = message.getPayload();
								String encodedData = new String(payload, "UTF-8");
								PushLog.d("OffmessageConnectThread", "[OffmessageConnectThread] messageArrived with id: raw data: "+ encodedData);
								encodedData = URLDecoder.decode(encodedData, "UTF-8");
								PushLog.d("OffmessageConnectThread", "[OffmessageConnectThread] messageArrived_2 decoded data: "+ encodedData);

								if (encodedData != null && !encodedData.equals("$session_check")) {

									Message msg = handler.obtainMessage(MSG_DATA);
									msg.what = MSG_DATA;

									Bundle bundle = new Bundle();
									bundle.putString(ENCODED_DATA_EXTRA_KEY, encodedData);
									bundle.putString(MESSAGE_ID_EXTRA_KEY, messageId);
									bundle.putByteArray(PAYLOAD_EXTRA_KEY, payload);

									msg.setData(bundle);
									handler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void pingResponse() {
							PushLog.d("OffmessageConnectThread", "### [OffmessageConnectThread] pingResponse");
						}
					};

					mqttClient.setCallback(callback);

					MqttConnectOptions options = new MqttConnectOptions();
					// A non-clean session asks the broker to keep this client id's subscription
					// and queued QoS 1 messages between connections.
					options.setCleanSession(false);
					// 10 seconds is kept if reading the stored value throws.
					int timeout = 10;
					try{
						timeout = PushUtils.getIntFromStorage("KEY_MQTT_TIMEOUT", context, 10);
						Logger.i("mqtt timeout : "+ timeout);
					}catch (Exception e){
						// keep the last timeout value
					}
					options.setConnectionTimeout(timeout);
					// 18000 seconds is five hours, far beyond the 180-second life of this
					// connection.
					options.setKeepAliveInterval(18000);
					options.setKeepAliveWaitSecs(1000);

					// The password is the hex form of String.hashCode(); for example "a" hashes to
					// 97 and gives "61", and a negative hash such as -1 gives "ffffffff".
					String password = Integer.toHexString(connectionId.hashCode());
					options.setUserName(connectionId);
					options.setPassword(password.toCharArray());

					mqttClient.connect(options);
					// QoS 1 subscription to the topic equal to the connection id.
					mqttClient.subscribe(connectionId, 1);

					PushLog.d("OffmessageConnectThread", "### [OffmessageConnectThread] 접속 성공!! OffmessageUpnsUrl:" + url);
					PushLog.d("OffmessageConnectThread", "### [OffmessageConnectThread] 접속 성공!! 접속아이디:"+ connectionId + " ::: 구독정보:"
						+ connectionId);

					// Scheduled only after connect and subscribe succeed; if either throws, the
					// catch below skips this and no disconnect is queued.
					Message msg = handler.obtainMessage(MSG_DISCONNECT);
					msg.what = MSG_DISCONNECT;
					handler.sendMessageDelayed(msg, 180 * 1000); // 3분뒤에 강제종료
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
