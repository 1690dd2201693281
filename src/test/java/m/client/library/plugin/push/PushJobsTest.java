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
import m.client.push.library.PushServerStub;
import m.client.push.library.service.UPNSJobService;
import m.client.push.library.utils.PushUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        ShadowLog.stream = System.out;
        // a new process each test: the library keeps its state in statics
        setStatic(UPNSJobService.class, "lastReconnectTime", 0L);
        setStatic(UPNSJobService.class, "serverConfigRequested", false);
        setStatic(UPNSJobService.class, "instance", null);
        setStatic(UPNSJobService.class, "handleReceiver", null);
        setStatic(m.client.push.library.PushHandler.class, "instance", null);
        m.client.push.library.PushHandler.configInfo = null;
        m.client.push.library.PushHandler.isPushInit = false;
        m.client.push.library.PushHandler.lastRegisterTime = 0L;
        setStatic(m.client.push.library.PushManager.class, "instance", null);
        PushUtils.objectAndroidManifestReceivers.clear();
        PushUtils.pathAndroidManifestReceivers.clear();
        PushUtils.broadcastReceivers.clear();
        PushUtils.mHashMap.clear();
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

        Parameters params = new Parameters();
        params.putParam("TARGET_URL", "http://127.0.0.1:18090/www/app/page/main.html");
        screen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("PARAMS", params)).setup();
        activity = screen.get();
    }

    @After
    public void tearDown() throws Exception {
        PushUtils.setBoolToStorage("UPNS_STOP", true, app);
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
        JSONObject body = new JSONObject().put("APPID", "").put("PSID", psid).put("SEQNO", seqno).put("BADGENO", "1")
                .put("EXT", "").put("MESSAGE", encrypted ? PushServerStub.seedEncrypt(message, psid) : message);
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
        m.client.push.library.PushHandler.getInstance().getPushConfigInfo(app).setPushType("UPNC");

        deliver("0f1e2d3c4b5a69788796a5b4c3d2e1f0", "secret balance 1,000", "501", true);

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
}
