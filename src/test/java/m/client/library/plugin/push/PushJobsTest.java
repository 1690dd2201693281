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
        final String p = psid;
        waitFor("mqtt", () -> server.isConnected(p));
    }

    static String Uri(String url) {
        return android.net.Uri.parse(url).getHost();
    }
}
