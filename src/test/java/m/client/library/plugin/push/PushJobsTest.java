package m.client.library.plugin.push;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;

import com.zalvedor.permission.MCorePermissionProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import m.client.android.library.core.bridge.InterfaceJavascript;
import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.view.MainActivity;
import standin.push.PushServerStub;
import m.client.push.library.service.UPNSJobService;
import m.client.push.library.utils.PushUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push jobs, driven as the page drives them (Native.wnCommonInterface), against the
 * receiver-server and MQTT broker stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class PushJobsTest {

    PushServerStub server;
    Application app;
    ActivityController<MainActivity> screen;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // a new process each test: the library keeps its state in statics
        setStatic(UPNSJobService.class, "lastReconnectTime", 0L);
        setStatic(UPNSJobService.class, "serverConfigRequested", false);
        setStatic(UPNSJobService.class, "instance", null);
        setStatic(UPNSJobService.class, "handleReceiver", null);
        m.client.push.library.PushHandler.configInfo = null;
        m.client.push.library.PushHandler.isPushInit = false;
        m.client.push.library.PushHandler.lastRegisterTime = 0L;
        PushUtils.objectAndroidManifestReceivers.clear();
        PushUtils.broadcastReceivers.clear();
        PushUtils.mHashMap.clear();
        m.client.push.library.receiver.ServiceHandleReceiver.jobDispatcher = null;
        m.client.push.library.mqtt.UPNSCallback.lastSeqNo = "";
        setStatic(androidx.localbroadcastmanager.content.LocalBroadcastManager.class, "mInstance", null);
        server = new PushServerStub();
        server.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Robolectric.setupContentProvider(MCorePermissionProvider.class);
        CommonLibHandler.getInstance().setApplicationContext(app);
        CommonLibHandler.getInstance().loadAppManifest(app);
        m.client.push.library.PushHandler.getInstance().initPushConfigInfo(app);

        forgetScreens();
        Parameters params = new Parameters();
        params.putParam("TARGET_URL", "http://127.0.0.1:18090/www/app/page/main.html");
        screen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("PARAMS", params)).setup();
        activity = screen.get();
    }

    @After
    public void tearDown() throws Exception {
        // let the library's requests of this test end before the next test resets its state
        java.util.concurrent.ThreadPoolExecutor requests = (java.util.concurrent.ThreadPoolExecutor) m.client.push.library.service.ReceiverService.executor;
        java.lang.reflect.Field f = UPNSJobService.class.getDeclaredField("taskExecutor");
        f.setAccessible(true);
        java.util.concurrent.ThreadPoolExecutor connects = (java.util.concurrent.ThreadPoolExecutor) f.get(null);
        for (int i = 0; i < 100 && (requests.getActiveCount() > 0 || !requests.getQueue().isEmpty()
                || connects.getActiveCount() > 0 || !connects.getQueue().isEmpty()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        java.lang.reflect.Method cancelTimer = UPNSJobService.class.getDeclaredMethod("cancelTimer");
        cancelTimer.setAccessible(true);
        cancelTimer.invoke(UPNSJobService.getInstance());
        try {
            PushUtils.setBoolToStorage("UPNS_STOP", true, app);
        } catch (Exception ignored) {
        }
        org.eclipse.paho.client.mqttv3.MqttClient c = UPNSJobService.mConnection;
        UPNSJobService.mConnection = null;
        if (c != null) {
            // Paho can wait for ever on a connection that is still being made: close it aside
            Thread t = new Thread(() -> {
                try {
                    c.disconnectForcibly(0, 0, false);
                    c.close(true);
                } catch (Exception ignored) {
                }
            });
            t.setDaemon(true);
            t.start();
            t.join(2000);
        }
        server.stop();
        forgetScreens();
    }

    /** The page stack is process-wide: each test starts with none of the screens of others. */
    static void forgetScreens() {
        m.client.android.library.core.managers.ActivityHistoryManager history = m.client.android.library.core.managers.ActivityHistoryManager.getInstance();
        history.activityIds.clear();
        history.screenNames.clear();
        history.activities.clear();
    }

    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The page's call, as Native.wnCommonInterface(method, "[args]"). */
    String page(String method, Object... args) throws Exception {
        JSONArray a = new JSONArray();
        for (Object o : args) a.put(o);
        return new InterfaceJavascript(activity, activity.getWebView()).wnCommonInterface(method, a.toString());
    }

    static void waitFor(String what, BooleanSupplier cond) throws Exception {
        for (int i = 0; i < 150; i++) {
            if (i % 20 == 0) System.out.println("WAIT " + what + " " + i);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (cond.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    String lastScript() {
        String url = shadowOf((WebView) activity.getWebView()).getLastLoadedUrl();
        return url == null ? "" : url;
    }

    String registered() throws Exception {
        String status = page("wn2PluginPushRemoteRegisterService", new JSONObject().put("callback", "onPushRegistered"));
        assertEquals("PROCESSING", new JSONObject(status).getString("status"));
        waitFor("the page callback", () -> lastScript().startsWith("javascript:onPushRegistered("));
        return page("wn2PluginUpnsPSID");
    }

    @Test
    public void registerGetsThePsidToThePage() throws Exception {
        String psid = registered();

        String script = lastScript();
        JSONObject result = new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
        assertEquals("SUCCESS", result.getString("status"));
        assertEquals(1, server.devicesByPsid.size());
        assertTrue(server.devicesByPsid.containsKey(psid));
        assertEquals("127.0.0.1", Uri(PushUtils.getStringFromStorage("UPNS_SERVER_URL", app)));
    }

    Notification arrived(String psid, String text, int badge) throws Exception {
        waitFor("the subscription", () -> (psid + "@1").equals(server.subscriptions.get(psid)));
        server.publish(psid, text, "", badge);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        waitFor("the notification", () -> !shadowOf(nm).getAllNotifications().isEmpty());
        return shadowOf(nm).getAllNotifications().get(0);
    }

    @Test
    public void messageOnTheBrokerBecomesANotificationAndIsConfirmed() throws Exception {
        String psid = registered();
        Notification n = arrived(psid, "Your wallet received a credential", 3);

        assertEquals("Your wallet received a credential", n.extras.getString(Notification.EXTRA_TEXT));
        // the receipt goes back to the receiver server once (status 2: received)
        waitFor("the receipt", () -> !server.acks.isEmpty());
        String seqno = server.acks.keySet().iterator().next();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(java.util.Collections.singletonList("2"), server.acks.get(seqno));
    }

    static String Uri(String url) {
        return android.net.Uri.parse(url).getHost();
    }

    /** What the broker hands the app's MQTT callback for a message to this PSID. */
    void deliver(String psid, String message, String seqno, boolean encrypted) throws Exception {
        deliver(psid, message, seqno, encrypted, "");
    }

    void deliver(String psid, String message, String seqno, boolean encrypted, String ext) throws Exception {
        JSONObject body = new JSONObject().put("APPID", "").put("PSID", psid).put("SEQNO", seqno).put("BADGENO", "1")
                .put("EXT", ext).put("MESSAGE", encrypted ? PushServerStub.seedEncrypt(message, psid) : message);
        String payload = new JSONObject().put("HEADER", new JSONObject().put("ACTION", "SENDMSG")).put("BODY", body).toString();
        if (!encrypted) payload = java.net.URLEncoder.encode(payload, "UTF-8");
        new m.client.push.library.mqtt.UPNSCallback(app).messageArrived(psid,
                new org.eclipse.paho.client.mqttv3.MqttMessage(payload.getBytes("UTF-8")));
        ShadowLooper.idleMainLooper();
    }

    Notification shown() {
        java.util.List<Notification> all = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    @Test
    public void encryptedMessageIsDecryptedWithThePsid() throws Exception {
        // <receiver><data-encryption>y</data-encryption> in the web manifest
        m.client.push.library.PushHandler.getInstance().getPushConfigInfo(app).setPushType("UPNC");
        try {
            deliver("0f1e2d3c4b5a69788796a5b4c3d2e1f0", "secret balance 1,000", "501", true);
        } finally {
            m.client.push.library.PushHandler.getInstance().getPushConfigInfo(app).setPushType("UPNS");
        }

        assertEquals("secret balance 1,000", shown().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void tapHandsTheMessageToThePage() throws Exception {
        deliver("0f1e2d3c4b5a69788796a5b4c3d2e1f0", "tap me", "502", false);
        m.client.android.library.core.utils.CommonLibUtil.setUserConfigInfomation("capture", "N", app);

        Intent tap = shadowOf(shown().contentIntent).getSavedIntent();
        assertEquals(kr.go.tornelin.seoulwallet.push.PushMessageManager.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(kr.go.tornelin.seoulwallet.push.PushMessageManager.class, tap).create();
        ShadowLooper.idleMainLooper();

        String js = shadowOf((WebView) activity.getWebView()).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:pushCallBackFunction("));
        JSONObject pushed = new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
        assertEquals("tap me", pushed.getString("MESSAGE"));
        assertEquals("UPNS", pushed.getString("type"));
        assertFalse(kr.go.tornelin.seoulwallet.push.PushMessageManager.hasPendingPush());
    }

    @Test
    public void tapWhileTheAppIsClosedReachesThePageOnceItHasLoaded() throws Exception {
        deliver("0f1e2d3c4b5a69788796a5b4c3d2e1f0", "sent while closed", "503", false);
        m.client.android.library.core.utils.CommonLibUtil.setUserConfigInfomation("capture", "N", app);
        Intent tap = shadowOf(shown().contentIntent).getSavedIntent();
        screen.pause().stop().destroy();

        Robolectric.buildActivity(kr.go.tornelin.seoulwallet.push.PushMessageManager.class, tap).create();
        ShadowLooper.idleMainLooper();
        assertTrue(kr.go.tornelin.seoulwallet.push.PushMessageManager.hasPendingPush());

        // the app's screen comes up and its page (past the intro) finishes loading
        Parameters params = new Parameters();
        params.putParam("TARGET_URL", "http://127.0.0.1:18090/www/app/page/main.html");
        kr.go.tornelin.seoulwallet.BaseActivity base = Robolectric.buildActivity(kr.go.tornelin.seoulwallet.BaseActivity.class,
                new Intent(app, kr.go.tornelin.seoulwallet.BaseActivity.class).putExtra("PARAMS", params)).setup().get();
        base.onPageFinished(base.getWebView(), "http://127.0.0.1:18090/www/app/page/main.html");
        ShadowLooper.idleMainLooper();

        String js = shadowOf((WebView) base.getWebView()).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:pushCallBackFunction("));
        assertEquals("sent while closed", new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'))).getString("MESSAGE"));
        assertFalse(kr.go.tornelin.seoulwallet.push.PushMessageManager.hasPendingPush());
    }

    @Test
    public void imagePushWhoseImageCannotBeLoadedStillShowsItsMessage() throws Exception {
        // nothing listens on port 1: the image can't be downloaded
        deliver("0f1e2d3c4b5a69788796a5b4c3d2e1f0", "card issued", "504", false,
                new JSONObject().put("imgUrl", "http://127.0.0.1:1/card.png").toString());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        waitFor("the notification", () -> !shadowOf(nm).getAllNotifications().isEmpty());

        assertEquals("card issued", shown().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void pendingPushReachesThePageScriptAsSent() throws Exception {
        // a message with an encoded link, kept while push was off (no push page in the web manifest)
        String payload = new JSONObject().put("MESSAGE", "New notice")
                .put("EXT", "https://wallet.example/notice?title=Seoul%20Wallet").toString();
        m.client.android.library.core.utils.CommonLibUtil.setVariable("payload", payload);

        page("wn2PluginPushRemoteSetEnabled", new JSONObject().put("enabled", "Y"));
        waitFor("the page script", () -> lastScript().startsWith("javascript:onReceiveNotification("));

        // the WebView percent-decodes a javascript: URL before it runs it
        String script = android.net.Uri.decode(lastScript());
        JSONObject parameters = new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
        assertEquals(payload, parameters.getString("payload"));
    }

    @Test
    public void fcmMessageTakesTheSameArrivalPath() throws Exception {
        android.os.Bundle data = new android.os.Bundle();
        data.putString("message", new JSONObject()
                .put("aps", new JSONObject().put("alert", "from FCM").put("badge", "2"))
                .put("mps", new JSONObject().put("appid", "").put("seqno", "9001").put("ext", "")).toString());
        data.putString("SEQNO", "9001");
        m.client.push.library.service.GCMIntentService service = Robolectric.buildService(m.client.push.library.service.GCMIntentService.class).get();

        service.onMessageReceived(new com.google.firebase.messaging.RemoteMessage(data));
        ShadowLooper.idleMainLooper();

        assertEquals("from FCM", shown().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void fcmMessageWithoutANumericSeqnoIsShownWithItsBody() throws Exception {
        android.os.Bundle data = new android.os.Bundle();
        data.putString("message", new JSONObject()
                .put("aps", new JSONObject().put("alert", new JSONObject().put("title", "Wallet").put("body", "no number")).put("badge", "1"))
                .put("mps", new JSONObject().put("appid", "").put("seqno", "").put("ext", "")).toString());
        m.client.push.library.service.GCMIntentService service = Robolectric.buildService(m.client.push.library.service.GCMIntentService.class).get();

        service.onMessageReceived(new com.google.firebase.messaging.RemoteMessage(data));
        ShadowLooper.idleMainLooper();

        assertEquals("no number", shown().extras.getString(Notification.EXTRA_TEXT));
    }

    JSONObject callbackResult(String callback) throws Exception {
        waitFor(callback, () -> lastScript().startsWith("javascript:" + callback + "("));
        String script = lastScript();
        return new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
    }

    @Test
    public void unregisterRemovesTheServiceAtTheServer() throws Exception {
        String psid = registered();

        page("wn2PluginPushRemoteUnregisterService", new JSONObject().put("callback", "onPushUnregistered"));

        assertEquals("SUCCESS", callbackResult("onPushUnregistered").getString("status"));
        assertFalse(server.devicesByPsid.containsKey(psid));
    }

    @Test
    public void unregisterWhileTheServerIsUnreachableAnswersThePage() throws Exception {
        String psid = registered();
        // a new process (no auth key yet), and the receiver server can't be reached
        PushUtils.mHashMap.clear();
        PushUtils.setStringToStorage("RECEIVER_SERVER_URL", "http://127.0.0.1:1/", app);

        page("wn2PluginPushRemoteUnregisterService", new JSONObject().put("callback", "onPushUnregistered"));

        assertEquals("FAIL", callbackResult("onPushUnregistered").getString("status"));
        assertTrue(server.devicesByPsid.containsKey(psid));
    }

    @Test
    public void badgeNumberIsResetAtTheServer() throws Exception {
        String psid = registered();
        server.devicesByPsid.get(psid).badge = 7;

        page("wn2PluginPushRemoteInitBadgeNo", new JSONObject().put("badgeNo", "0").put("callback", "onBadge"));

        assertEquals("SUCCESS", callbackResult("onBadge").getString("status"));
        assertEquals(0, server.devicesByPsid.get(psid).badge);
    }

    @Test
    public void readNotificationIsAcknowledged() throws Exception {
        String psid = registered();
        JSONObject notification = new JSONObject().put("PSID", psid).put("SEQNO", "777").put("SENDERCODE", "stub")
                .put("CUID", "GUEST").put("SENDDATE", "20260101000000").put("BADGENO", "0").put("MESSAGE", "read me");

        page("wn2PluginPushRemoteReadNotification", new JSONObject().put("notification", notification.toString()).put("callback", "onRead"));

        assertEquals("SUCCESS", callbackResult("onRead").getString("status"));
        assertEquals(java.util.Collections.singletonList("3"), server.acks.get("777"));
    }

    @Test
    public void privateSslPostLeavesTheProcessDefaultTlsFactoryAlone() throws Exception {
        PushUtils.setBoolToStorage("KEY_IS_PRIVATE_SSL", true, app);
        javax.net.ssl.SSLSocketFactory before = javax.net.ssl.HttpsURLConnection.getDefaultSSLSocketFactory();
        try {
            try {
                // nothing listens on port 1: the trust policy is made before the connect fails
                new m.client.push.library.network.PushNetworkManager().post("https://127.0.0.1:1/", new java.util.HashMap<>(), app);
            } catch (java.io.IOException expected) {
            }
            assertSame(before, javax.net.ssl.HttpsURLConnection.getDefaultSSLSocketFactory());
        } finally {
            javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(before);
        }
    }

    android.app.AlarmManager alarms() {
        return app.getSystemService(android.app.AlarmManager.class);
    }

    @Test
    public void localNotificationsAreShownWhenTheirAlarmsFire() throws Exception {
        page("wn2PluginPushLocalSchedule", new JSONObject().put("message", "first").put("ext", "").put("wait", "60000").put("badge", "0").put("icon", ""));
        page("wn2PluginPushLocalSchedule", new JSONObject().put("message", "second").put("ext", "").put("wait", "120000").put("badge", "0").put("icon", ""));

        // each schedule keeps its own alarm and message
        java.util.List<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms()).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        java.util.List<String> shownTexts = new java.util.ArrayList<>();
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            alarm.operation.send();
            ShadowLooper.idleMainLooper();
            shownTexts.add(shown().extras.getString(Notification.EXTRA_TEXT));
        }
        java.util.Collections.sort(shownTexts);
        assertEquals(java.util.Arrays.asList("first", "second"), shownTexts);
    }

    android.app.job.JobInfo upnsJob() {
        for (android.app.job.JobInfo job : app.getSystemService(android.app.job.JobScheduler.class).getAllPendingJobs()) {
            if (job.getService().getClassName().equals(UPNSJobService.class.getName())) return job;
        }
        return null;
    }

    @Test
    public void bootSchedulesTheUpnsJobUnlessPushWasStopped() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();

        android.app.job.JobInfo job = upnsJob();
        assertTrue(String.valueOf(job), job != null);
        assertTrue(job.isPeriodic());
        assertTrue(job.isPersisted());
        assertTrue(job.isRequireCharging());

        // after a stop, a reboot leaves push stopped
        app.sendBroadcast(new Intent(app.getPackageName() + ".STOP_PUSHSERVICE").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertEquals(null, upnsJob());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertEquals(null, upnsJob());
    }

    @Test
    public void bootInGcmModeSchedulesNoUpnsJob() throws Exception {
        m.client.push.library.PushHandler.getInstance().getPushConfigInfo(app).setPushType("GCM");
        try {
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
            ShadowLooper.idleMainLooper();
        } finally {
            m.client.push.library.PushHandler.getInstance().getPushConfigInfo(app).setPushType("UPNS");
        }

        assertEquals(null, upnsJob());
    }

    @Test
    public void statusCheckGoesOutOnceAndOnlyWhenTheLastOneIsStale() throws Exception {
        int[] sent = new int[2];
        m.client.push.library.service.ReceiverService gcm = new m.client.push.library.service.GCMReceiverService() {
            @Override public void executeTask(Context c, Object info, int type) { sent[0]++; }
            @Override public void taskCompleted(java.util.Map<String, String> result) { }
        };
        m.client.push.library.service.ReceiverService upns = new m.client.push.library.service.UPNSReceiverService() {
            @Override public void executeTask(Context c, Object info, int type) { sent[1]++; }
            @Override public void taskCompleted(java.util.Map<String, String> result) { }
        };
        // GCM_UPDATEDATE and "0" hold the days of the last GCM and UPNS status checks
        for (String date : new String[] {new m.client.push.library.utils.DateUtils().getDate(0, ""), "0"}) {
            PushUtils.setStringToStorage(m.client.push.library.common.PushConstants.KEY_GCM_UPDATEDATE, date, app);
            PushUtils.setStringToStorage("0", date, app);
            gcm.checkOnService(app, new m.client.push.library.common.PushServiceInfo());
            upns.checkOnService(app, new m.client.push.library.common.PushServiceInfo());
        }
        assertEquals("[1, 1]", java.util.Arrays.toString(sent));
    }
}
