package kr.go.tornelin.seoulwallet.nativeex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenmezo.alink.ALinkClientManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.lang.reflect.Method;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kr.go.tornelin.seoulwallet.R;
import m.client.android.library.core.utils.CommonLibUtil;

/** The app's own device, web view and NFC jobs, as the page's bridge drives their managers, and their screens. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    final LinkedBlockingQueue<JSONObject> results = new LinkedBlockingQueue<>();
    final NativeBase.ResultListener page = results::add;
    Activity host;

    @Before
    public void setUp() {
        // set by Startup when the app starts
        CommonLibUtil.setUserConfigInfomation("capture", "Y", RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    JSONObject next() throws InterruptedException {
        JSONObject r = results.poll(10, TimeUnit.SECONDS);
        assertNotNull("no answer reached the page", r);
        return r;
    }

    @Test
    public void adidIsRefusedWithoutGooglePlayServices() throws Exception {
        GoogleADID.getInstance().getADID(host, page);
        JSONObject r = null;
        for (int i = 0; i < 100 && r == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            r = results.poll(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull(r);
        assertEquals(-1, r.getInt("code"));
        assertFalse(r.has("adid"));
    }

    @Test
    public void hasPermission() {
        assertFalse(PermissionManager.getInstance().hasPermission(host, Manifest.permission.CAMERA));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionManager.getInstance().hasPermission(host, Manifest.permission.CAMERA));
    }

    @Test
    public void requestPermissions() throws Exception {
        PermissionManager.getInstance().requestPermissions(host, "{\"permissions\":[\"android.permission.CAMERA\",\"android.permission.NFC\"]}", page);
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertEquals(1000, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        // the user allows the camera only; the screen hands the answer on (request code 1000)
        PermissionManager.getInstance().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, -1});
        JSONObject r = next();
        assertEquals(-1, r.getInt("code"));
        assertEquals("Y", r.getJSONObject("permissions").getString(Manifest.permission.CAMERA));
        assertEquals("N", r.getJSONObject("permissions").getString(Manifest.permission.NFC));
    }

    @Test
    public void requestPermissionsWithBadParameters() throws Exception {
        PermissionManager.getInstance().requestPermissions(host, "[\"android.permission.CAMERA\"]", page);
        assertEquals(-101, next().getInt("code"));
    }

    @Test
    public void brightness() {
        BrightnessUtil.setWindowBrightnessMax(host);
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, host.getWindow().getAttributes().screenBrightness, 0f);
        BrightnessUtil.setWindowBrightnessSystem(host);
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, host.getWindow().getAttributes().screenBrightness, 0f);
    }

    ALinkClientManager openNfcScreen(boolean nfc) {
        ALinkQrToNfc.getInstance().qrToNfc(host, "{\"tag_id\":\"T-100\",\"partner_code\":\"P1\",\"access_key\":\"K1\",\"payload\":\"{\\\"amount\\\":1000}\"}", page);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(9823, started.requestCode);
        assertEquals("T-100", ((ALinkClientManager.ALinkClientParam) started.intent.getSerializableExtra("param")).tag_id);
        // a screen that finishes in onCreate goes no further
        return nfc ? Robolectric.buildActivity(ALinkClientManager.class, started.intent).setup().get()
                : Robolectric.buildActivity(ALinkClientManager.class, started.intent).create().get();
    }

    void handResultOn(Activity screen) {
        // what BaseActivity.onActivityResult does for request code 9823
        ALinkQrToNfc.getInstance().onActivityResult(9823, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void qrToNfcScreenCancelled() throws Exception {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        ALinkClientManager screen = openNfcScreen(true);
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.alink_scan_guide), ((TextView) screen.findViewById(R.id.textView)).getText().toString());

        screen.findViewById(R.id.btn_cancel).performClick();
        assertTrue(screen.isFinishing());
        handResultOn(screen);
        JSONObject r = next();
        assertEquals(905, r.getInt("code"));
        assertEquals("", r.getString("param"));
    }

    @Test
    public void qrToNfcWithoutNfc() throws Exception {
        ShadowNfcAdapter.setNfcHardwareExists(false);
        ALinkClientManager screen = openNfcScreen(false);
        assertTrue(screen.isFinishing());
        handResultOn(screen);
        assertEquals(901, next().getInt("code"));
    }

    @Test
    public void viewElecDoc() {
        CustomWebViewManager.getInstance().startViewElecDocActivity(host, "https://doc.service.example/view?id=42");
        Intent started = shadowOf(host).getNextStartedActivity();
        ViewElecDocActivity screen = Robolectric.buildActivity(ViewElecDocActivity.class, started).setup().get();
        WebView webView = screen.findViewById(R.id.wvWebView);
        assertEquals("https://doc.service.example/view?id=42", shadowOf(webView).getLastLoadedUrl());
        screen.findViewById(R.id.img_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void niceIdentityCheck() throws Exception {
        CustomWebViewManager.getInstance().startNiceWebViewActivity(host,
                "{\"interface_name\":\"NiceApp\",\"url\":\"https%3A%2F%2Fnice.service.example%2Fcheck\",\"title\":\"본인확인\"}", page);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(2000, started.requestCode);
        NiceWebViewActivity screen = Robolectric.buildActivity(NiceWebViewActivity.class, started.intent).setup().get();
        assertEquals("본인확인", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("https://nice.service.example/check", shadowOf(screen.webView).getLastLoadedUrl());

        // the identity page answers through the interface the screen registered
        Object niceApp = shadowOf(screen.webView).getJavascriptInterface("NiceApp");
        Method onResult = niceApp.getClass().getMethod("onResult", String.class);
        onResult.invoke(niceApp, "{\"code\":0,\"msg\":\"ok\",\"NICE_DATA\":\"{\\\"name\\\":\\\"홍길동\\\"}\"}");
        assertTrue(screen.isFinishing());

        // what BaseActivity.onActivityResult does for request code 2000
        CustomWebViewManager.getInstance().onActivityResult(2000, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        JSONObject r = next();
        assertEquals(0, r.getInt("code"));
        assertEquals("홍길동", r.getJSONObject("resultData").getString("name"));
    }

    @Test
    public void niceIdentityCheckCancelled() throws Exception {
        CustomWebViewManager.getInstance().startNiceWebViewActivity(host, "{\"interface_name\":\"NiceApp\",\"url\":\"https://nice.service.example\"}", page);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        NiceWebViewActivity screen = Robolectric.buildActivity(NiceWebViewActivity.class, started.intent).setup().get();
        screen.findViewById(R.id.img_close).performClick();
        CustomWebViewManager.getInstance().onActivityResult(2000, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(-1000, next().getInt("code"));
    }

    @Test
    public void giftiShowScreenOpens() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftiShowActivity.class);
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        assertFalse(Robolectric.buildActivity(GiftiShowActivity.class, intent).setup().get().isFinishing());
    }
}
