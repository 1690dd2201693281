package kr.go.tornelin.seoulwallet.nativeex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenmezo.alink.ALinkClientManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.lang.reflect.Method;

import kr.go.tornelin.seoulwallet.R;
import kr.go.tornelin.seoulwallet.WalletPage;
import standin.alink.ALinkServer;

/** The app's own device, web view and NFC jobs as the page calls them, and their screens. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /**
     * The answer carries code -1 and no adid key at all, so the page must check for the key before
     * reading it.
     */
    @Test
    public void adidIsRefusedWithoutGooglePlayServices() throws Exception {
        JSONObject r = WalletPage.open().callback("exWNGetADID");
        assertEquals(-1, r.getInt("code"));
        assertFalse(r.has("adid"));
    }

    @Test
    public void hasPermission() throws Exception {
        WalletPage page = WalletPage.open();
        // The answer is the string Y or N, not a boolean; on the opened page these two permissions
        // are expected to differ.
        assertEquals("Y", page.call("exWNHasPermissionYN", Manifest.permission.CAMERA));
        assertEquals("N", page.call("exWNHasPermissionYN", Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void requestPermissions() throws Exception {
        WalletPage page = WalletPage.open();
        // The parameter must be a JSON object with a permissions array; the second argument names
        // the page callback that gets the result.
        page.call("exWNRequestPermissions", "{\"permissions\":[\"android.permission.RECORD_AUDIO\",\"android.permission.READ_CONTACTS\"]}", "cbPerm");
        ShadowActivity.PermissionsRequest request = shadowOf(page.activity).getLastRequestedPermission();
        // 1000 is pinned because the result below is fed back to the activity under this same
        // request code.
        assertEquals(1000, request.requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);

        // the user allows the microphone only
        page.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        JSONObject r = page.await("cbPerm");
        // One grant and one refusal still give code -1, while the permissions map keeps each
        // answer.
        assertEquals(-1, r.getInt("code"));
        assertEquals("Y", r.getJSONObject("permissions").getString(Manifest.permission.RECORD_AUDIO));
        assertEquals("N", r.getJSONObject("permissions").getString(Manifest.permission.READ_CONTACTS));
    }

    @Test
    public void requestPermissionsWithBadParameters() throws Exception {
        // A bare array instead of an object with a permissions key is answered with -101 through
        // the callback, not by an exception.
        assertEquals(-101, WalletPage.open().callback("exWNRequestPermissions", "[\"android.permission.CAMERA\"]").getInt("code"));
    }

    @Test
    public void brightness() throws Exception {
        WalletPage page = WalletPage.open();
        page.call("exWNSetbrightnessMax");
        // Compared with delta 0: the window must hold exactly BRIGHTNESS_OVERRIDE_FULL (1.0), and
        // Basic puts back BRIGHTNESS_OVERRIDE_NONE (-1.0).
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, page.activity.getWindow().getAttributes().screenBrightness, 0f);
        page.call("exWNSetbrightnessBasic");
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, page.activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    /**
     * Shared by the QR-to-NFC tests. The payload is a JSON string nested inside the request JSON,
     * hence the doubled escapes; tag_id reaches the screen inside the ALinkClientParam extra.
     */
    ShadowActivity.IntentForResult qrToNfc(WalletPage page) throws Exception {
        page.call("exWNQrToNfc", "{\"tag_id\":\"T-100\",\"partner_code\":\"P1\",\"access_key\":\"K1\",\"payload\":\"{\\\"amount\\\":1000}\"}", "cbNfc");
        ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(9823, started.requestCode);
        assertEquals("T-100", ((ALinkClientManager.ALinkClientParam) started.intent.getSerializableExtra("param")).tag_id);
        return started;
    }

    /**
     * Sets every NFC fact the screen can see: hardware present, the FEATURE_NFC system feature and
     * an enabled adapter.
     */
    static void nfcOn() {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
    }

    // The host's own TLS (HttpsURLConnection) can't start with Robolectric's Conscrypt first among the providers.
    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void qrToNfcPayloadSent() throws Exception {
        // Partner P1 with key K1 and tag T-100 under the shop name Shop match the request sent by
        // qrToNfc.
        ALinkServer server = new ALinkServer().start();
        server.addPartner("P1", "K1", ALinkClientManager.SECRET_KEY);
        server.addTag("T-100", "P1", "Shop");
        // A static field, so it stays changed for later tests until the finally block puts
        // PAYLOAD_URL_V4 back.
        ALinkClientManager.currentPayloadUrl = server.url();
        try {
            nfcOn();
            WalletPage page = WalletPage.open();
            ShadowActivity.IntentForResult started = qrToNfc(page);
            // setup() runs the screen up to resumed, so it is already waiting for a tag when the
            // NFC intent arrives.
            ActivityController<ALinkClientManager> screen = Robolectric.buildActivity(ALinkClientManager.class, started.intent).setup();
            // the user holds the phone to the tag: its id and its text record
            screen.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                    .putExtra(NfcAdapter.EXTRA_TAG, Tag.createMockTag(new byte[]{0x04, (byte) 0xA1}, new int[0], new Bundle[0], 0L))
                    .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{new NdefMessage(NdefRecord.createTextRecord("en", "T-100"))}));
            // The screen finishes only after the server answers; idling with sleeps, at most 200 ×
            // 50 ms = 10 s, gives that answer time to arrive.
            for (int i = 0; i < 200 && !screen.get().isFinishing(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            // The finished screen's result is handed to the page by hand, with the intent it was
            // started with.
            shadowOf(page.activity).receiveResult(started.intent, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
            JSONObject r = page.await("cbNfc");
            assertEquals(0, r.getInt("code"));
            ALinkServer.Transaction sent = server.transactions.get(0);
            // The callback param is the server's transaction time, then "@", then the tag's shop
            // name.
            assertEquals(sent.time + "@Shop", r.getString("param"));
            assertEquals("{\"amount\":1000}", sent.payload);
            // The tag id bytes 0x04, 0xA1 reach the server as "A104": last byte first, upper-case
            // hex.
            assertEquals("A104", sent.serial);
        } finally {
            // Runs even when an assert fails, so the default payload URL is back and the server's
            // port is freed.
            ALinkClientManager.currentPayloadUrl = ALinkClientManager.PAYLOAD_URL_V4;
            server.stop();
        }
    }

    @Test
    public void qrToNfcScreenCancelled() throws Exception {
        nfcOn();
        WalletPage page = WalletPage.open();
        ShadowActivity.IntentForResult started = qrToNfc(page);
        ALinkClientManager screen = Robolectric.buildActivity(ALinkClientManager.class, started.intent).setup().get();
        assertFalse(screen.isFinishing());
        // The scan guide text shows the screen is waiting for a tag rather than finishing.
        assertEquals(screen.getString(R.string.alink_scan_guide), ((TextView) screen.findViewById(R.id.textView)).getText().toString());

        screen.findViewById(R.id.btn_cancel).performClick();
        assertTrue(screen.isFinishing());
        shadowOf(page.activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        JSONObject r = page.await("cbNfc");
        // Cancel gives code 905, and param is an empty string rather than missing.
        assertEquals(905, r.getInt("code"));
        assertEquals("", r.getString("param"));
    }

    @Test
    public void qrToNfcWithoutNfc() throws Exception {
        // Without NFC hardware the screen finishes in onCreate and answers with code 901.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        WalletPage page = WalletPage.open();
        ShadowActivity.IntentForResult started = qrToNfc(page);
        // a screen that finishes in onCreate goes no further
        ALinkClientManager screen = Robolectric.buildActivity(ALinkClientManager.class, started.intent).create().get();
        assertTrue(screen.isFinishing());
        shadowOf(page.activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(901, page.await("cbNfc").getInt("code"));
    }

    @Test
    public void viewElecDoc() throws Exception {
        WalletPage page = WalletPage.open();
        // The URL is a plain string argument, not JSON, and the screen loads it unchanged.
        page.call("exWNStartViewElecDocActivity", "https://doc.service.example/view?id=42");
        Intent started = shadowOf(page.activity).getNextStartedActivity();
        ViewElecDocActivity screen = Robolectric.buildActivity(ViewElecDocActivity.class, started).setup().get();
        WebView webView = screen.findViewById(R.id.wvWebView);
        assertEquals("https://doc.service.example/view?id=42", shadowOf(webView).getLastLoadedUrl());
        screen.findViewById(R.id.img_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void niceIdentityCheck() throws Exception {
        WalletPage page = WalletPage.open();
        // The url is percent-encoded and the screen decodes it before loading. interface_name
        // names the JavaScript interface the screen registers on its web view.
        page.call("exWNStartNiceWebViewActivity",
                "{\"interface_name\":\"NiceApp\",\"url\":\"https%3A%2F%2Fnice.service.example%2Fcheck\",\"title\":\"본인확인\"}", "cbNice");
        ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(2000, started.requestCode);
        NiceWebViewActivity screen = Robolectric.buildActivity(NiceWebViewActivity.class, started.intent).setup().get();
        assertEquals("본인확인", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("https://nice.service.example/check", shadowOf(screen.webView).getLastLoadedUrl());

        // the identity page answers through the interface the screen registered
        Object niceApp = shadowOf(screen.webView).getJavascriptInterface("NiceApp");
        // Reached by reflection, as the page would reach it; onResult takes one JSON string.
        Method onResult = niceApp.getClass().getMethod("onResult", String.class);
        // NICE_DATA is itself a JSON string; the callback gets it parsed as the resultData object.
        onResult.invoke(niceApp, "{\"code\":0,\"msg\":\"ok\",\"NICE_DATA\":\"{\\\"name\\\":\\\"홍길동\\\"}\"}");
        assertTrue(screen.isFinishing());

        shadowOf(page.activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        JSONObject r = page.await("cbNice");
        assertEquals(0, r.getInt("code"));
        assertEquals("홍길동", r.getJSONObject("resultData").getString("name"));
    }

    @Test
    public void niceIdentityCheckCancelled() throws Exception {
        WalletPage page = WalletPage.open();
        // Here the url is not percent-encoded and no title is given.
        page.call("exWNStartNiceWebViewActivity", "{\"interface_name\":\"NiceApp\",\"url\":\"https://nice.service.example\"}", "cbNice");
        ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        NiceWebViewActivity screen = Robolectric.buildActivity(NiceWebViewActivity.class, started.intent).setup().get();
        screen.findViewById(R.id.img_close).performClick();
        shadowOf(page.activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Closing the screen answers -1000.
        assertEquals(-1000, page.await("cbNice").getInt("code"));
    }

    @Test
    public void giftiShowScreenOpens() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftiShowActivity.class);
        // A non-null resolve shows the activity is declared in the manifest.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        assertFalse(Robolectric.buildActivity(GiftiShowActivity.class, intent).setup().get().isFinishing());
    }
}
