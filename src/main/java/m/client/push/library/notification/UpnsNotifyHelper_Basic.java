/*
 * Turns a received push payload into an Android notification. showNotification keeps the caller's
 * NotificationBuilder in a static field. It can fetch the EXT text over HTTP first, then hands
 * that text to dispatchNotification. dispatchNotification reads EXT as JSON or as pipe-separated
 * fields and picks a text-only or a big-picture notification. Image variants load the picture
 * asynchronously through Universal Image Loader and post from its callbacks. Both build methods
 * post under the tag "upns" with an id folded from SEQNO, and rewrite the static channel id, label
 * and icon on every call.
 */
package m.client.push.library.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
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
import java.util.Objects;

import m.client.push.library.PushManager;
import m.client.push.library.utils.PushUtils;

import compat.ChannelFactory;
import compat.ChannelSetup;

import org.json.JSONException;
import org.json.JSONObject;

public class UpnsNotifyHelper_Basic {
    /**
     * Builder handed in by showNotification and kept for later calls. When it is non-null, both
     * build methods build through PushManager.customBuilder instead of the default layout, and
     * register its mChannel if it has one.
     */
    public static NotificationBuilder notification;
    /**
     * Small-icon resource id, resolved from the application info or, failing that, from the
     * ic_launcher mipmap. A value of 0 means none was found, and the default builders then skip
     * setSmallIcon.
     */
    public static int icon;
    /**
     * Rewritten to the package name plus "_1" by each build method before the channel is created,
     * so every default notification shares one channel.
     */
    public static    String NOTIFICATION_CHANNEL_ID = "";
    /**
     * Channel label, set to the app label from getAppName on each build.
     */
    public static   CharSequence name = "";

    /**
     * Entry point used by the HTTP handler in showNotification; msg is the EXT text that
     * dispatchNotification parses.
     */
    public static void dispatchMessage(Context context, final JSONObject object, String psid, String encrypt, String msg){
        dispatchNotification(context, object, psid, encrypt, msg);
    }

    /**
     * Callback target of loadImageAndNotify; forwards its arguments unchanged to
     * buildBasicNotification.
     */
    public static void showBasicNotification(Context context , JSONObject jsonBody, String message, String psid, String msg, String encrypt, Bitmap bitmap) {
        buildBasicNotification(context , jsonBody, message, psid, msg, encrypt, bitmap);
    }

    /**
     * Callback target of loadImageAndShowBigPicture; forwards its arguments unchanged to
     * buildBigPictureNotification.
     */
    public static void showBigPictureNotification(Context context , JSONObject jsonBody, String message, String msg, int icon, Bitmap bitmap, String psid, String msg2) {
        buildBigPictureNotification(context , jsonBody, message, msg, icon, bitmap, psid, msg2);
    }


    /**
     * Routes one payload by the shape of msg, the EXT text. Without a "|", msg is tried as JSON: a
     * non-empty imgUrl gives a big-picture notification, and otherwise it gives a basic one. With
     * a "|", the first field is a type code, the second the message and the third an image URL.
     * For example, type 3, text Hello and a URL loads the image and posts a big picture titled
     * with the app name and showing Hello. A null msg posts nothing.
     */
    public static void dispatchNotification(Context context, final JSONObject object,  String psid, String encrypt, String msg) {

        // Splitting drops trailing empty fields, so a msg made only of separators yields an empty
        // list, and the size check below then posts nothing.
        ArrayList<String> params = null;
        if (msg != null) {
            String[] paramsArray = msg.split("\\|");
            params = new ArrayList<>(Arrays.asList(paramsArray));
        }

        // EXT on the payload is replaced with the text being dispatched, which may be the body
        // fetched in showNotification rather than the original URL. The payload travels to the
        // opened screen as the JSON extra.
        try {
            object.remove("EXT");
            object.put("EXT", msg);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        /**
         * EXT가 JSON인 경우 imgUrl 유무에 따라 이미지 푸시 또는 기본 푸시
         */
        if(msg != null && msg.contains("|") == false) {

            try {
                JSONObject temp = new JSONObject(msg);
                String url = temp.optString("imgUrl");
                // optString gives an empty string for a missing key, so the isEmpty test is what
                // selects the basic path.
                if (url != null && !url.isEmpty()) {
                    Log.e("upns_message::", temp.optString("imgUrl"));
                    // The payload's MESSAGE becomes the notification text, and the full EXT is
                    // passed on so it reaches the intent as the EXT extra.
                    loadImageAndShowBigPicture(context, object, object.optString("MESSAGE"), url, psid, msg);
                } else {
                    buildBasicNotification(context, object ,msg, psid, msg, encrypt, null);
                }

            } catch (JSONException e) {
                // Any EXT without "|" that is not valid JSON, including an empty string, is shown
                // through the basic path.
                buildBasicNotification(context, object ,msg, psid, msg, encrypt, null);
            }


        } else if (params != null) {
            if (params.size() > 0) {

                try
                {
                    object.remove("EXT");
                    object.put("EXT", msg);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // Fields are read by index without length checks. Type 0, 4 or 6 with no second
                // field, or type 11 with fewer than three fields, throws
                // IndexOutOfBoundsException. The catch below prints it, and no notification is
                // posted.
                try {
                    /**
                     * NOTIFICATION_TYPE:: 0, 4, 6일때 일반 노티
                     * 11일때 이미지를 받아온 뒤 일반 노티
                     * 그 외에는 image URL 이 있으면 이미지 노티, 없을때는 일반..
                     */
                    if (params.get(0).equals("0") || params.get(0).equals("4") || params.get(0).equals("6")) {

                        // buildBasicNotification takes its displayed text from the payload's
                        // MESSAGE key.
                        buildBasicNotification(context, object, params.get(1), psid, msg, encrypt, null);

                    }
                    /* 11 타입인 경우*/
                    else if (params.get(0).equals("11")) {
                        // Type 11 loads the third field as an image, then posts a basic
                        // notification from the loader callback.
                        loadImageAndNotify(context, object, params.get(1), psid, msg, encrypt,params.get(2));
                    }
                    /* image URL 이 담겨있는 경우*/
                    else if (params.size() > 2) {
                        String url = params.get(2);
                        // For any other type with at least three fields, an empty third field or
                        // the literal text "null" counts as no image.
                        if (TextUtils.isEmpty(url) || "null".equals(url)) {
                            buildBasicNotification(context, object, params.get(1), psid, msg, encrypt, null);
                        } else {
                            loadImageAndShowBigPicture(context, object,params.get(1),params.get(2), psid, msg);
                        }


                    }
                    /**
                     * 알 수 없는 타입 처리
                     */
                    else {
                        // Types not listed above with two fields or fewer fall back to the basic
                        // path with the whole EXT.
                        buildBasicNotification(context, object, msg, psid, msg, encrypt, null);

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        }
    }

    /**
     * 기본 푸시
     * 제목, 메시지 와 앱이름, 로고표시 이미지 표시 X
     */
    public static void buildBasicNotification(Context context, JSONObject jsonBody, String message, String psid, String msg, String encrypt, Bitmap bitmap) {

        // Same channel id as buildBigPictureNotification, so both kinds of notification land in
        // one channel.
        NOTIFICATION_CHANNEL_ID = context.getPackageName() + "_1";

        String title = getAppName(context);
        String body = "";
        String seqNo = "";
        long seqNum = 0;
        // SEQNO is read with optString, so a missing key leaves seqNum at 0. A non-numeric value
        // throws NumberFormatException, which is caught below and also leaves it at 0.
        try {
            body = jsonBody.optString("MESSAGE");
            seqNo = jsonBody.optString("SEQNO");
            title = getAppName(context);
            if (!seqNo.isEmpty())
                seqNum = Long.parseLong(seqNo);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Resolves the launcher icon into the shared static field used by the builders below.
            UpnsNotifyHelper_Basic.icon = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).icon;

        } catch (PackageManager.NameNotFoundException e) {
            UpnsNotifyHelper_Basic.icon = context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName());

        }

        // The intent carries the raw payload, PSID, the MESSAGE text as TITLE, the EXT text and
        // the encrypt value to the activity it opens.
        Intent intent = setIntent(context);
        intent.putExtra("JSON", jsonBody.toString());
        intent.putExtra("PSID", psid);
        intent.putExtra("TITLE", body);
        intent.putExtra("EXT", msg);
        intent.putExtra("ENCRYPT", encrypt);

        final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        name = getAppName(context);

        // Folds the 64-bit SEQNO into an int by XOR of its high and low halves. 5 stays 5, while
        // 4294967297 gives 0x100000000 and casts to 0, the same id as a missing SEQNO. The result
        // is both the PendingIntent request code and the notification id.
        int uniqueInt = (int) (seqNum ^ (seqNum >>> 32));

        // With the same request code, FLAG_UPDATE_CURRENT rewrites the extras of an existing
        // PendingIntent instead of creating a second one. A mutability flag such as FLAG_IMMUTABLE
        // is required on Android 12 and later.
        PendingIntent contentIntent = PendingIntent.getActivity(context, uniqueInt, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri notifySoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification notificatio = null;

        // Channels exist only from Android O; on older versions the channel id is ignored and
        // setPriority governs how prominently the notification appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelSetup.prepare();
            NotificationChannel mChannel = ChannelFactory.create(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription(context.getPackageName());
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        // A builder set by showNotification replaces the default layout. Its own channel, if
        // present, is registered too, and both branches build through PushManager.customBuilder.
        if (notification != null) {
            NotificationChannel mChannel = notification.mChannel;
            if (mChannel != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    mNotificationManager.createNotificationChannel(mChannel);
                notificatio = PushManager.customBuilder(context, notification, contentIntent, icon);
            } else {
                notificatio = PushManager.customBuilder(context, notification, contentIntent, icon);
            }
        } else {


            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context.getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(body)
                            .setBigContentTitle(title))
                    .setSound(notifySoundUri)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);
            // Set only when a real icon id was resolved, since 0 is not a valid resource.
            if (icon != 0) {
                notificationBuilder.setSmallIcon(icon);
            }

            notificatio = notificationBuilder.build();
        }

        mNotificationManager.notify("upns", uniqueInt, notificatio);
    }

    /**
     * 이미지 푸시
     */
    public static void buildBigPictureNotification(Context context, JSONObject jsonBody, String message, String msg, int icon, Bitmap bitmap, String psid, String msg2) {
        // Here TITLE is the text msg and EXT is msg2; no ENCRYPT extra is added.
        Intent intent = setIntent(context);
        intent.putExtra("JSON", jsonBody.toString());
        intent.putExtra("PSID", psid);
        intent.putExtra("TITLE", msg);
        intent.putExtra("EXT", msg2);


        NOTIFICATION_CHANNEL_ID = context.getPackageName() + "_1";


        name = getAppName(context);
        String seqNo;

        long seqNum = 0;
        try {
            // getString throws when SEQNO is missing, and parseLong throws when it is not a
            // number; both leave seqNum at 0.
            seqNo = jsonBody.getString("SEQNO");
            seqNum = Long.parseLong(seqNo);

        } catch (NumberFormatException | JSONException e) {
            e.printStackTrace();
        }

        final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String packageName = context.getPackageName();
            ChannelSetup.prepare();
            NotificationChannel mChannel = ChannelFactory.create(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);

            mChannel.setDescription(packageName);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        int uniqueInt = (int) ((seqNum) ^ ((seqNum) >>> 32));

        // FLAG_CANCEL_CURRENT cancels an existing PendingIntent with this request code and creates
        // a fresh one, unlike the update used for basic notifications.
        PendingIntent contentIntent = PendingIntent.getActivity(context, uniqueInt, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notificatio = null;

        if (notification != null) {
            NotificationChannel mChannel = notification.mChannel;
            if (mChannel != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    mNotificationManager.createNotificationChannel(mChannel);
                notificatio = PushManager.customBuilder(context, notification, contentIntent, icon);
            } else {
                notificatio = PushManager.customBuilder(context, notification, contentIntent, icon);
            }
        } else {


            // message is the title (the app label when called through loadImageAndShowBigPicture)
            // and msg is the text, in both the collapsed and the expanded form.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setContentTitle(message)
                    .setContentText(msg)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setChannelId(NOTIFICATION_CHANNEL_ID);


            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.setBigContentTitle(message);

            bigPictureStyle.setSummaryText(msg);
            // bitmap is null when the image failed to load, and the expanded view then has no
            // picture.
            bigPictureStyle.bigPicture(bitmap);
            notificationBuilder.setStyle(bigPictureStyle);
            notificationBuilder.setContentIntent(contentIntent);
            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            Uri notifySoundUri = android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION);


            notificationBuilder.setSound(notifySoundUri);
            if (icon != 0)
                notificationBuilder.setSmallIcon(icon);

            notificatio = notificationBuilder.build();
        }

        mNotificationManager.notify("upns", uniqueInt, notificatio);
    }

    /**
     * 이미지를 가져온 뒤 기본 푸시로 메시지 표시하는 메소드
     *
     * @param msg      전체메시지
     */
    public static void loadImageAndNotify(Context context, JSONObject jsonBody, String message, String psid, String msg, String encrypt,String url) {

        if (!url.startsWith("http://")) {
            url = url.replaceAll("http:/", "http://");
        }
        // The loader is a process-wide singleton, configured here on first use.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
            ImageLoader.getInstance().init(config);
        }
        // loadImage returns at once; the notification is posted later from whichever callback
        // fires.
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                System.out.println("loadedImage.getWidth(): " + loadedImage.getWidth());
                System.out.println("loadedImage.getHeight(): " + loadedImage.getHeight());
                // Scales to a fixed 192 by 192 pixels without filtering, ignoring the aspect
                // ratio. It then recycles the original, which must not be touched afterwards.
                Bitmap resized = Bitmap.createScaledBitmap(loadedImage, 192, 192, false);
                loadedImage.recycle();

                showBasicNotification(context, jsonBody, message, psid, msg, encrypt, resized);

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                showBasicNotification(context, jsonBody, message, psid, msg, encrypt, null);
            }
        });
    }

    /**
     * 이미지를 가져와 바로 푸쉬로 메시지 표시하는 메소드
     *
     * @param msg      전체메시지
     */
    public static void loadImageAndShowBigPicture(Context context, JSONObject bodyJson, String msg, String url, String psid,  String encrypt) {

        String title;

        try {
            // Stored in the static field because the loader callbacks read
            // UpnsNotifyHelper_Basic.icon when they fire.
            icon = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).icon;

        } catch (PackageManager.NameNotFoundException e) {
            icon = context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName());

        }

        title = getAppName(context);

        // For URLs containing "https", backslashes become forward slashes, so "img\a.png" turns
        // into "img/a.png".
        if (url.contains("https")) {
            url = url.replaceAll("\\\\", "/");
        }

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
        ImageLoader.getInstance().init(config);

        String finalTitle = title;

        // If the image load fails, the notification is still shown, only without a picture.
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The title is the app label. The last argument is named encrypt, but it holds the
                // full EXT text from dispatchNotification and becomes the EXT extra.
                showBigPictureNotification(context, bodyJson, finalTitle, msg, UpnsNotifyHelper_Basic.icon, loadedImage, psid, encrypt);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                showBigPictureNotification(context, bodyJson, finalTitle, msg, UpnsNotifyHelper_Basic.icon, null, psid, encrypt);
            }
        });
    }


    /**
     * 앱이름을 가져온다.
     */
    public static String getAppName(Context context) {
        // Stays empty when the package cannot be found, so a notification title can be empty.
        String appName = "";

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            // Concatenating with "" turns the CharSequence label into a String.
            appName = "" + info.applicationInfo.loadLabel(pm);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appName;
    }


    public static Intent setIntent(Context context) {

        // Evaluated when the notification is built, so PUSH_STATUS reflects that moment, not the
        // moment the user taps.
        boolean isRunning = PushUtils.isRunningPushApps(context);

        PackageManager pm = context.getPackageManager();
        Intent intent;
        try {
            // The target activity is looked up by class name at run time. If that class is absent
            // or fails to load, the app's launch intent is used instead.
            Class<?> pmc = Class.forName("kr.go.tornelin.seoulwallet.push.PushMessageManager");
            intent = new Intent(context, pmc);

        } catch (Exception e) {
            intent = pm.getLaunchIntentForPackage(context.getPackageName());
        }

        intent.putExtra("PUSH_TYPE", "UPNS");
        intent.putExtra("PUSH_STATUS", isRunning?"ACTIVE":"BACKGROUND");
        // An activity started from a PendingIntent runs outside an existing activity context and
        // needs NEW_TASK. CLEAR_TOP closes activities above an existing instance of the target.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }


    // EXT가 http로 시작하면 내용을 받아온 뒤 알림을 표시한다.
    public static void showNotification(final Context context, final JSONObject object, final String psid, final String encrypt, NotificationBuilder notificatio) throws Exception {
        final String SEQNO;
        String pTemp = "";
        SEQNO = object.optString("SEQNO");
        // A missing EXT leaves pTemp empty. That is dispatched as "" and ends in a basic
        // notification, because an empty string is not valid JSON.
        if (object.has("EXT")) {
            pTemp = object.getString("EXT");
        }


        final NotificationBuilder finalNotification = notificatio;
        final  String finalStream = pTemp;
        notification = finalNotification;
        if (finalStream.startsWith("http")) {
            final  String finalTemp = finalStream;
            // The no-argument Handler binds to the calling thread's Looper, so this method must
            // run on a thread that has one. handleMessage then runs on that thread after the
            // fetch.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Only what == 0 is handled; any other message value posts nothing.
                    if(msg.what == 0) {
                        String output = (String) msg.obj;
                        if(output != null) {
                            // Backslashes in the fetched text become forward slashes before any
                            // placeholder is filled in.
                            output = output.replaceAll("\\\\", "/");
                            try {
                                // For TYPE R, VAR is split on "|" and each part fills a numbered
                                // placeholder. VAR "A|B" replaces %VAR1% with A and %VAR2% with B
                                // in the fetched text.
                                if(object.has("TYPE") && object.getString("TYPE").equals("R")) {
                                    String replaceStr = object.getString("VAR");
                                    HashMap<String, String> variableMap = new HashMap<>();
                                    if (replaceStr != null) {
                                        String[] temp = replaceStr.split("\\|");
                                        for(int i=0; i<temp.length; i++) {
                                            variableMap.put("%VAR"+(i+1)+"%", temp[i]);
                                        }
                                        for (String key : variableMap.keySet()) {
                                            output = output.replace(key, variableMap.get(key));
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        // An empty body falls back to the URL itself as EXT. A null body is passed
                        // on as null, and dispatchNotification then posts nothing.
                        if(Objects.equals(output, "")) {
                            UpnsNotifyHelper_Basic.dispatchMessage(context, object, psid, encrypt, finalTemp);

                        } else {
                            UpnsNotifyHelper_Basic.dispatchMessage(context, object, psid, encrypt, output);
                        }
                    }
                }
            };
            // The thread receives the handler and the URL; the notification is dispatched only
            // from handleMessage.
            GetStringHttpThread thread = new GetStringHttpThread(handler, finalTemp);
            thread.start();
        } else {
            // EXT that does not start with "http" is dispatched directly, with no fetch.
            dispatchNotification(context, object, psid, encrypt, "" + finalStream);

        }


    }

}
