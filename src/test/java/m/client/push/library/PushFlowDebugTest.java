package m.client.push.library;

import android.Manifest;
import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import m.client.library.plugin.push.PushWNHandler;
import m.client.push.library.utils.PushUtils;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushFlowDebugTest {
    PushServerStub stub;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        stub = new PushServerStub();
        stub.start();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void register() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        org.robolectric.Robolectric.setupContentProvider(com.zalvedor.permission.MCorePermissionProvider.class);
        PushWNHandler.getInstance().pushRegisterService(app, new JSONObject().put("callback", "cb"));
        for (int i = 0; i < 100 && PushUtils.getStringFromStorage("UPNS_PSID", app, "").isEmpty(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        System.out.println("REQUESTS " + stub.requests);
        System.out.println("PSID " + PushUtils.getStringFromStorage("UPNS_PSID", app, ""));
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        System.out.println("DEVICES " + stub.devicesByPsid.keySet());
        System.out.println("REQUESTS " + stub.requests);
        for (String p : stub.devicesByPsid.keySet()) System.out.println("CONNECTED " + stub.isConnected(p));
    }
}
