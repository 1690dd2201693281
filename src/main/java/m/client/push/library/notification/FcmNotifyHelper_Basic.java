/*
 * Turns a parsed push payload into a system notification. showNotification reads mps.ext; if it
 * starts with "http", a GetStringHttpThread fetches text and a Handler, on message 0, fills %VARn%
 * placeholders for TYPE "R" before passing the result to defaultNotification; otherwise ext goes
 * there directly. defaultNotification parses ext either as pipe-separated fields or as JSON, and
 * routes it to a text, large-icon or big-picture notification. showNotification stores its builder
 * in the static notification field, which each route reads; calling a route directly uses whatever
 * builder was stored last. Each route builds its tap intent with setIntent_fcm and posts under tag
 * "fcm" with an id folded from mps.seqno.
 */
package m.client.push.library.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import m.client.push.library.PushManager;
import m.client.push.library.utils.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notification Helper (Basic Version)
 * OS 버전에 따라 적절한 type의 Notification을 자동으로 생성해주는 헬퍼 클래스
 * <uses-permission android:name="android.permission.INTERNET" />
 *
 */
public class FcmNotifyHelper_Basic {
	/**
	 * Custom builder stored by showNotification; when non-null, both text and picture routes post
	 * PushManager.customBuilder's result instead of their default layout.
	 */
	public static NotificationBuilder notification;
	public static CharSequence name = "";
	/**
	 * Overwritten with the package name each time a text or picture notification is shown, and
	 * used as the default channel id.
	 */
	public static String NOTIFICATION_CHANNEL_ID = "";
	/**
	 * Small icon resource id, written by showTextNotification and showImageNotification and shared
	 * between them; 0 means the default builders set no small icon.
	 */
	public static int icon;

	/**
	 * 메시지를 디바이스 알림으로 표시한다.
	 * 
	 * @param context
	 *            Context
	 * @param json
	 *            parsed json object
	 * @param ext
	 *            알림 intent에 PS_ID로 전달되는 값
	 * @param encrypt
	 *            알림 intent에 ENCRYPT로 전달되는 값
	 */
	public static void showNotification(Context context, JSONObject json, String ext, String encrypt, NotificationBuilder builder) throws Exception {
		/* ext 메세지 파싱 */
		JSONObject mps = json.optJSONObject("mps");
		// Stays empty when mps or its ext key is missing; "" does not start with "http", so it
		// goes straight to defaultNotification.
		String msgExt = "";
		if (mps != null && mps.has("ext")) {
			msgExt = mps.getString("ext");
		}

		FcmNotifyHelper_Basic.notification = builder;

		// On the URL path the notification is posted later, from the Handler, after the worker
		// thread reports; showNotification returns before that.
		if (msgExt.startsWith("http")) {/* ext 메세지가 ext url 형태인 조건 */
			final String original = msgExt;

			// The no-argument Handler constructor binds to the calling thread's Looper, so this
			// path needs showNotification to run on a thread that has one.
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					// Only message code 0 is handled; any other code posts nothing.
					if (msg.what == 0) {
						String responseStr = (String) msg.obj;
						if (responseStr != null) {
							// Backslashes in the fetched text become forward slashes before the
							// placeholders are filled.
							responseStr = responseStr.replaceAll("\\\\", "/");
							try {
								/* 변수형(TYPE R) 메시지는 %VARn% 자리를 VAR 값으로 치환 */
								if (json.has("TYPE")) {
									String type = json.getString("TYPE");
									if (type.equals("R")) {
										String var = json.getString("VAR");
										Map<String, String> tmpMap = new HashMap<String, String>();
										if (var != null) {
											String[] split = var.split("\\|");

											int idx = 0;
											// Builds %VAR1%, %VAR2%, ... from the pipe-separated
											// VAR, e.g. "a|b" maps %VAR1%->a and %VAR2%->b. Keys
											// and values are substituted literally.
											while (idx < split.length) {
												tmpMap.put("%VAR" + (idx + 1) + "%", split[idx]);
												idx++;
											}

											for (String key : tmpMap.keySet()) {
												responseStr = responseStr.replace(key, tmpMap.get(key));
											}
										}

									}
								}

							} catch (JSONException je) {
								je.printStackTrace();
							}

						}
						// An empty response falls back to the URL itself as ext. A null response
						// is passed on as null, and defaultNotification then shows nothing,
						// because both of its branches need a non-null ext.
						if (Objects.equals(responseStr, "")) {
							defaultNotification(context, json, ext, encrypt, original);
						} else {
							defaultNotification(context, json, ext, encrypt, responseStr);
						}

					}
				}
			};
			GetStringHttpThread worker = new GetStringHttpThread(handler, msgExt);
			worker.start();

		} else {
			defaultNotification(context, json, ext, encrypt, msgExt);
		}
	}

	/**
	 * parseResult carries showNotification's ext argument, which ends up in the PS_ID or PSID
	 * extra; ext here is the message text resolved above.
	 */
	public static void defaultNotification(final Context context, final JSONObject json, final String parseResult, final String encrypt, String ext) {
		ArrayList<String> paramList = null;
		/* 2. 메세지 파라미터 값 추출 */
		if (ext != null) {
			// For example "0|Hello" yields ["0", "Hello"].
			String[] params = ext.split("\\|");
			paramList = new ArrayList<String>(Arrays.asList(params));
		}

		/* 3. FCM 파라미터 변환 */
		try {
			// remove prexist key
			json.remove("EXT");
			// With org.json, putting a null value removes the key, so a null ext leaves no EXT
			// entry.
			json.put("EXT", ext);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A value without "|" is tried as JSON. A non-empty imgUrl leads to the big-picture route,
		// while a missing imgUrl (getString throws) leads to the text route. A non-JSON string,
		// including "", also leads to the text route with the whole ext as the message.
		if (ext != null && !ext.contains("|")) {
			try {
				JSONObject obj = new JSONObject(ext);
				String imgRUL = obj.getString("imgUrl");
				if (imgRUL != null && !imgRUL.isEmpty()) {
					Log.e("fcm_message::", obj.optString("imgUrl"));
					showImageNotification(context, json, ext, imgRUL, parseResult, ext);
				} else {
					showTextNotification(context, json, ext, parseResult, ext, encrypt, null);
				}
			} catch (JSONException e) {
				showTextNotification(context, json, ext, parseResult, ext, encrypt, null);
			}
		} else {
			if (paramList != null && paramList.size() > 0) {
				try {
					JSONObject mpsjson = json.getJSONObject("mps");
					// Replaces mps.ext with the resolved text so the JSON extra carries the
					// substituted message.
					mpsjson.remove("ext");
					mpsjson.put("ext", ext);
					json.put("mps", mpsjson);

					/* defaultNotification TYPE 참조 */
					if (paramList.get(0).equals("0") || paramList.get(0).equals("4") || paramList.get(0).equals("6")) {
						showTextNotification(context, json, paramList.get(1), parseResult, ext, encrypt, null);
					} else if (paramList.get(0).equals("11")){
						// 이미지 알림
						loadImageNotification(context, json, paramList.get(1), parseResult, ext, encrypt, paramList.get(2));
					} else if (paramList.size() > 2) {
						// 이미지 알림
						String imgUrl = paramList.get(2);
						// The literal string "null" counts as no image.
						if (TextUtils.isEmpty(imgUrl) || "null".equals(imgUrl)) {
							// imgUrl이 널이면 그냥 텍스트 띄우기
							showTextNotification(context, json, paramList.get(1), parseResult, ext, encrypt, null);
						} else {
							showImageNotification(context, json, paramList.get(1), paramList.get(2), parseResult, ext);
						}
					} else {
						// 기타 타입은 일단 메시지내용만 출력하도록
						showTextNotification(context, json, ext, parseResult,  ext, encrypt, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

	@SuppressLint({ "NewApi", "HandlerLeak" })
	public static void showTextNotification(Context context, JSONObject json, String msg, String parseResult, String ext, String encrypt, Bitmap bitmap) {
		NOTIFICATION_CHANNEL_ID = context.getPackageName();
		String title = getAppName(context);
		String content = "";
		long seqNo = 0;
		try {
			// If aps or mps is missing, control jumps to the outer catch. Title stays the app
			// name, content stays "", seqNo stays 0, and icon keeps whatever value an earlier call
			// left.
			JSONObject jsonObject = json.getJSONObject("aps");
			JSONObject mpsjson = json.getJSONObject("mps");
			String alert;
			try {
				// Handles two shapes. An aps.alert object supplies title and body. Otherwise
				// aps.alert is read as a string, kept in alert, and used as content when no body
				// was found.
				JSONObject alertObject = jsonObject.getJSONObject("alert");
				title = alertObject.getString("title");
				content = alertObject.optString("body");
				alert = "";
			} catch (JSONException je) {
				alert = jsonObject.optString("alert");
				try {
					JSONObject titleObject = new JSONObject(title);
					title = titleObject.optString("title");
					content = titleObject.optString("body");
				} catch (JSONException je1) {

				}
			}

			try {
				if (TextUtils.isEmpty(content)) {
					content = alert;
				}

				// If seqno is missing or not numeric, parseLong throws and seqNo stays 0; the
				// icon lookup below still runs.
				seqNo = Long.parseLong(mpsjson.optString("seqno"));

				if (TextUtils.isEmpty(content)) {
					content = alert;
				}
			} catch (Exception e) {
				// seqno를 읽지 못해도 본문이 비어 있으면 alert 값으로 둔다
				if (TextUtils.isEmpty(content)) {
					content = alert;
				}
				e.printStackTrace();
			}
			// Uses the application's own icon, falling back to the mipmap named ic_launcher if the
			// package lookup fails.
			PackageManager manager = context.getPackageManager();
			try {
				ApplicationInfo app = manager.getApplicationInfo(context.getPackageName(), 0);
				icon = app.icon;
			} catch (PackageManager.NameNotFoundException e) {
				icon = context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent nIntent = setIntent_fcm(context);

		nIntent.putExtra("JSON", json.toString());
		nIntent.putExtra("PS_ID", parseResult);
		nIntent.putExtra("TITLE", title);
		nIntent.putExtra("BODY", content);
		nIntent.putExtra("EXT", ext);
		nIntent.putExtra("ENCRYPT", encrypt);

		NotificationManager mNotificationManager = (NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE));

		name = getAppName(context);

		// Request code is the folded seqno, so each text notification keeps its own extras
		// unless ids collide.
		PendingIntent contentIntent = PendingIntent.getActivity(context, (int) (seqNo ^ (seqNo >>> 32)), nIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		android.net.Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // On API 26 and later the channel must exist before notifying; it is created here with
        // high importance under the package-name id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription(context.getPackageName());
			mChannel.enableLights(true);
			mChannel.setLightColor(Color.RED);
			mChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(mChannel);
		}

		// Folds the 64-bit seqno into an int. For example, 5 gives 5, while 4294967297 (2^32 + 1)
		// gives 0x100000000, which casts to 0. Messages without a seqno all get id 0, so with the
		// same tag each new one replaces the last.
		int notificationId = (int) (seqNo ^ (seqNo >>> 32));

		Notification nBuilder = null;
		// A custom builder, if set, replaces the default layout completely; the bitmap argument is
		// used only by the default layout.
		if (notification != null) {
			// Both branches build through customBuilder; the only difference is that a builder's
			// own channel is registered first on API 26 and later.
			if (notification.mChannel != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					mNotificationManager.createNotificationChannel(notification.mChannel);
				}
				nBuilder = PushManager.customBuilder(context, notification, contentIntent, icon);
			}else{
				nBuilder = PushManager.customBuilder(context, notification, contentIntent, icon);
			}
		} else {
			NotificationCompat.Builder notificationBuider = new NotificationCompat.Builder(context.getApplicationContext(), NOTIFICATION_CHANNEL_ID)
					.setContentIntent(contentIntent)// 클릭시 인탠트
					.setContentTitle(title)// 제목
					.setContentText(content)// 내용
					.setAutoCancel(true) // 클릭시 팝업 자동삭제
					.setStyle(
							new NotificationCompat.BigTextStyle()
									.bigText(content)
									.setBigContentTitle(title))
					.setTicker(title)
					.setSound(defaultSound) //Android 로컬 푸쉬 사운드 설정
					.setPriority(1);

			if (icon != 0){
				notificationBuider.setSmallIcon(icon);
			}
			if (bitmap != null) {
				notificationBuider.setLargeIcon(bitmap);
			}
			nBuilder = notificationBuider.build();


		}
		// The tag "fcm" plus the folded id identifies the notification, so posting again with the
		// same pair replaces it.
		mNotificationManager.notify("fcm", notificationId, nBuilder);
	}

	/**
	 * Used for type code "11". The image becomes the large icon of a text notification; if loading
	 * fails, the text notification is posted without an icon.
	 */
	public static void loadImageNotification(final Context context, final JSONObject json, final String msg, final String parseResult, final String ext, final String encrypt, String imageUrl) {
		if(!imageUrl.startsWith("http://"))
			imageUrl = imageUrl.replaceAll("http:/", "http://");

		// Image 데이터를 Bitmap 으로 받아오기
		if(!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
					.build();
			ImageLoader.getInstance().init(config);
		}

		ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener(){

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				System.out.println("loadedImage.getWidth(): " + loadedImage.getWidth());
				System.out.println("loadedImage.getHeight(): " + loadedImage.getHeight());
				// Scales to exactly 192x192 regardless of aspect ratio, then recycles the loaded
				// bitmap, so only shrinkImage may be used afterwards.
				Bitmap shrinkImage = Bitmap.createScaledBitmap(loadedImage,192 ,192 , false);
				loadedImage.recycle();
				showTextNotification(context, json, msg, parseResult, ext, encrypt, shrinkImage);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				showTextNotification(context, json, msg, parseResult, ext, encrypt, null);
			}

		});
	}

	/**
	 * Resolves the icon, loads the image and posts a big-picture notification. No encrypt value is
	 * taken, so a failed load posts text with a null ENCRYPT extra.
	 */
	public static void showImageNotification(final Context context, final JSONObject json, final String msg, final String imgUrl, final String parseResult, final String ext) {
		try {
			icon = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).icon;
		} catch (PackageManager.NameNotFoundException e) {
			icon = context.getResources().getIdentifier("ic_launcher","mipmap", context.getPackageName());
		}

		final String title = getAppName(context);

		String urlData = imgUrl;
		// Backslashes become slashes only when the URL contains "https".
		if (urlData.contains("https")) {
			urlData = urlData.replaceAll("\\\\", "/");
		}

		// 네트워크를 통한 이미지파일받기
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
		ImageLoader.getInstance().init(config);
		// On a failed load a plain text notification is shown instead.
		ImageLoader.getInstance().loadImage(urlData, new SimpleImageLoadingListener(){

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The msg argument is not forwarded; showPictureNotification takes its text from
				// aps.alert instead.
				showPictureNotification(context, json, title, msg, icon, loadedImage, parseResult, ext);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				showTextNotification(context, json, msg, parseResult, ext, null, null);
			}

		});
	}

	/**
	 * Returns "" if the package lookup fails, so titles built from it can be empty.
	 */
	public static String getAppName(Context context) {
		String name = "";
		try {
			PackageManager pm = context.getPackageManager();
			name += pm.getPackageInfo(context.getPackageName(), 0).applicationInfo.loadLabel(pm);
		} catch (PackageManager.NameNotFoundException e) {
		}

		return name;
	}

	public static void showPictureNotification(Context context, JSONObject json, String title, String msg, int smallIcon, Bitmap picture, String parseResult, String ext) {
		// aps.alert may hold a JSON string with title and body. If it does not parse, content
		// stays "" and the raw alert string is used as content below.
		String alert = json.optJSONObject("aps").optString("alert");
		String content;
		try {
			JSONObject alertObject = new JSONObject(alert);
			title = alertObject.optString("title", getAppName(context));
			content = alertObject.optString("body");
		} catch (JSONException je) {
			je.printStackTrace();
			content = "";
		}

		if(TextUtils.isEmpty(content)){
			content = alert;
		}

		Intent nIntent = setIntent_fcm(context);
		nIntent.putExtra("JSON", json.toString());
		// Unlike the text route, this value goes under the key PSID, and no ENCRYPT extra is
		// added.
		nIntent.putExtra("PSID", parseResult);
		nIntent.putExtra("TITLE", title);
		nIntent.putExtra("BODY", content);
		nIntent.putExtra("EXT", ext);
		NOTIFICATION_CHANNEL_ID = context.getPackageName();
		name = getAppName(context);
		NotificationManager mNotificationManager = (NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription(context.getPackageName());
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(mChannel);
		}

		// A missing or non-numeric seqno leaves 0, giving notification id 0.
		long seqNo = 0;
		try{
			JSONObject mpsjson = json.optJSONObject("mps");
			seqNo = Long.parseLong(mpsjson.optString("seqno"));
		}catch(NumberFormatException nfe){
			nfe.printStackTrace();
		}

		int notificationId = (int) (seqNo ^ (seqNo >>> 32));

		Notification nBuilder = null;
		// FLAG_CANCEL_CURRENT cancels any pending intent with the same request code before
		// creating this one, while the text route updates the existing one in place.
		PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, nIntent, PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_IMMUTABLE);
		if (notification != null) {
			if (notification.mChannel != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					mNotificationManager.createNotificationChannel(notification.mChannel);
				}
				nBuilder = PushManager.customBuilder(context, notification, contentIntent, smallIcon);
			}else{
				nBuilder = PushManager.customBuilder(context, notification, contentIntent, smallIcon);
			}
		} else {

			NotificationCompat.Builder builder;
			builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
					.setTicker(title)
					.setContentTitle(title).setContentText(content)
					.setAutoCancel(true).setPriority(1)
					.setChannelId(NOTIFICATION_CHANNEL_ID);

			NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
			bigPictureStyle.setBigContentTitle(title);
			bigPictureStyle.setSummaryText(content);
			bigPictureStyle.bigPicture(picture);
			builder.setStyle(bigPictureStyle);
			builder.setContentIntent(contentIntent);
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
			android.net.Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			builder.setSound(defaultSound);

			if (smallIcon != 0) {
				builder.setSmallIcon(smallIcon);
			}
			nBuilder = builder.build();
		}
		mNotificationManager.notify("fcm", notificationId, nBuilder);
	}

	/**
	 * FCM을 위한 intent 생성
	 */
	public static Intent setIntent_fcm(Context ctx) {
		// Read before the intent is built and sent as PUSH_STATUS, ACTIVE or BACKGROUND.
		boolean isActive = PushUtils.isRunningPushApps(ctx);
		Intent launchIntent = null;
		PackageManager mPM = ctx.getPackageManager();
		try {
			// Tries the named receiver class first; if it cannot be loaded, the package's launch
			// intent is used instead.
			Class<?> receivActivity = Class
					.forName("kr.go.tornelin.seoulwallet.push.PushMessageManager");
			launchIntent = new Intent(ctx, receivActivity);
		} catch (Exception e) {
			launchIntent = mPM.getLaunchIntentForPackage(ctx.getPackageName());
			e.toString();
		}
		launchIntent.putExtra("PUSH_TYPE", "FCM");
		launchIntent.putExtra("PUSH_STATUS", isActive ? "ACTIVE" : "BACKGROUND");
		// NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TOP
		// clears any activities above an existing instance of the target.
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		return launchIntent;
	}

}
