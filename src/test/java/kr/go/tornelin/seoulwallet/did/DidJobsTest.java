package kr.go.tornelin.seoulwallet.did;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.ixrotia.did.library.corp.R;
import com.ixrotia.did.library.corp.view.pin.PinConfirmActivity;
import com.ixrotia.did.library.corp.view.pin.PinMaster;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.security.Security;
import java.util.concurrent.TimeUnit;

import kr.go.tornelin.seoulwallet.WalletPage;
import kr.go.tornelin.seoulwallet.nativeex.ScanActivity;
import standin.did.DidServer;
import standin.keystore.AndroidKeyStoreStandIn;

/**
 * The DID and VC jobs as the page calls them (Native.wnCommonInterface → ExtendWNInterface.exWN* → HDIDManager →
 * DIDManager / VCManager → HttpConnect), against the DID server stand-in on 127.0.0.1; each answer is what reaches
 * the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class DidJobsTest {

    static final String PIN = "9f86d081884c7d659a2feaa0c55ad015a3bf4f1b2b0b822cd15d6c15b0f00a08";
    static final String ISSUER = "did:ixrotia:issuer-seoul";

    DidServer server;
    WalletPage page;

    /** The library's singletons keep the first app's context: each test starts from a fresh store. */
    static void resetLibrary() throws Exception {
        for (String[] f : new String[][]{{"com.ixrotia.did.library.corp.common.util.EncryptedShared", "instance"},
                {"com.ixrotia.did.library.corp.DIDManager", "didInstance"}, {"com.ixrotia.did.library.corp.VCManager", "vcInstance"},
                {"com.ixrotia.did.library.corp.common.Common", "mSelected_DID"}}) {
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        // The library puts SpongyCastle first among the providers; on this JVM host its PKCS12 keystore can't read
        // the JDK's trust store (a device reads AndroidCAStore), so the trust store is read as JKS.
        System.setProperty("javax.net.ssl.trustStoreType", "JKS");
        // A fresh process: Robolectric puts its Conscrypt provider first again for each test.
        Security.removeProvider("SC");
        AndroidKeyStoreStandIn.install();
        resetLibrary();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c01b7d4e865");
        server = new DidServer().start();
        page = WalletPage.open();
        page.call("exWNSetDIDServerDomain", "http://127.0.0.1", String.valueOf(server.getPort()), "/wallet");
    }

    @After
    public void tearDown() {
        server.stop();
        // leave the JVM's providers as other tests expect them
        Security.removeProvider("SC");
        Security.removeProvider("AndroidKeyStore");
        System.clearProperty("javax.net.ssl.trustStoreType");
    }

    static JSONObject ok(JSONObject r) throws Exception {
        assertEquals(r.toString(), "0000", r.getString("code"));
        return r;
    }

    String registDID(String authType, String didName) throws Exception {
        ok(page.callback("exWNRegistDID", "{\"userHash\":\"uh\",\"jsonOther\":{\"name\":\"홍길동\",\"email\":\"a@b.c\",\"birthday\":\"19900101\","
                + "\"mobile\":\"01012345678\"},\"authType\":\"" + authType + "\",\"secretHash\":\"" + PIN + "\",\"didName\":\"" + didName
                + "\",\"didType\":\"holder\"}"));
        return JsonParser.parseString(page.call("exWNGetDIDInfo")).getAsJsonObject().get("did").getAsString();
    }

    String registVC() throws Exception {
        JSONObject r = ok(page.callback("exWNRegistVC", "{\"issuerDID\":\"" + ISSUER + "\",\"vcType\":\"seoul_cert\"}"));
        return JsonParser.parseString(r.getString("msg")).getAsJsonObject().get("id").getAsString();
    }

    JSONObject showVC(String vcId, String secretHash) throws Exception {
        return page.callback("exWNShowVC", "{\"vcId\":\"" + vcId + "\",\"submitPurpose\":\"entrance\",\"crtfcTy\":\"01\","
                + "\"verifyTy\":\"seoul_cert\",\"authType\":\"01\",\"secretHash\":\"" + secretHash + "\"}");
    }

    String unRegistDID(String secretHash) {
        return "{\"unRegType\":\"1\",\"authType\":\"01\",\"secretHash\":\"" + secretHash + "\"}";
    }

    @Test
    public void registDID() throws Exception {
        String holder = registDID("01", "my did");
        assertTrue(server.holders.containsKey(holder));
        assertEquals("홍길동", server.holders.get(holder).get("name").getAsString());
        assertTrue(server.calls.get(0).startsWith("/wallet/api/ixrotia/did/"));
    }

    @Test
    public void registDIDWithoutSomeOtherInfoStillAnswers() throws Exception {
        ok(page.callback("exWNRegistDID", "{\"userHash\":\"uh\",\"jsonOther\":{\"name\":\"홍길동\"},\"authType\":\"01\",\"secretHash\":\"" + PIN
                + "\",\"didName\":\"n\",\"didType\":\"holder\"}"));
        assertEquals(1, server.holders.size());
    }

    @Test
    public void didQueries() throws Exception {
        String holder = registDID("01", "my did");
        assertEquals("Y", page.call("exWNExistDID"));
        assertEquals("Y", page.call("exWNExistDID", "holder"));
        assertEquals("N", page.call("exWNExistDID", "verifier"));
        JsonArray holders = JsonParser.parseString(page.call("exWNGetDIDList", "holder")).getAsJsonArray();
        assertEquals(holder, holders.get(0).getAsJsonObject().get("did").getAsString());
        assertEquals("my did", page.call("exWNGetDIDName", holder));
        assertEquals("Y", page.call("exWNExistDIDWithName", "my did"));
        assertEquals("N", page.call("exWNExistDIDWithName", "other"));

        page.call("exWNSetDID", "");
        assertEquals("", page.call("exWNGetDIDName", holder));
        page.call("exWNSetDID", holder);
        assertEquals("my did", JsonParser.parseString(page.call("exWNGetDIDInfo")).getAsJsonObject().get("didName").getAsString());

        page.call("exWNDeleteDID");
        assertEquals("N", page.call("exWNExistDID"));
    }

    @Test
    public void unRegistDID() throws Exception {
        String holder = registDID("01", "my did");
        ok(page.callback("exWNUnRegistDID", unRegistDID(PIN)));
        assertTrue(server.holders.get(holder).get("revoked").getAsBoolean());
        assertEquals("N", page.call("exWNExistDID"));
    }

    @Test
    public void unRegistDIDWithWrongPinIsRefused() throws Exception {
        String holder = registDID("01", "my did");
        assertEquals("8005", page.callback("exWNUnRegistDID", unRegistDID("0000")).getString("code"));
        assertTrue(!server.holders.get(holder).get("revoked").getAsBoolean());
    }

    @Test
    public void unRegistDIDWithNoDIDSelectedAnswers() throws Exception {
        assertEquals("9999", page.callback("exWNUnRegistDID", unRegistDID(PIN)).getString("code"));
    }

    String registVerifierDID() throws Exception {
        ok(page.callback("exWNRegistVerifierDID", "{\"verifierDID\":\"did:ixrotia:verifier-office\",\"jsonOther\":{\"verifierMemberInfo\":"
                + "\"gate 1\",\"name\":\"kim\",\"mobile\":\"010\",\"email\":\"k@o\"},\"didName\":\"gate\",\"didType\":\"verifier\"}"));
        return JsonParser.parseString(page.call("exWNGetDIDList", "verifier")).getAsJsonArray().get(0).getAsJsonObject().get("did").getAsString();
    }

    @Test
    public void verifierDID() throws Exception {
        String member = registVerifierDID();
        assertTrue(server.verifiers.containsKey(member));

        page.call("exWNSetDID", member);
        ok(page.callback("exWNUnRegistVerifierDID"));
        assertTrue(server.verifiers.get(member).get("revoked").getAsBoolean());
    }

    @Test
    public void changePin() throws Exception {
        registDID("01", "my did");
        assertEquals("N", page.call("exWNChangePin", "wrong", "new"));
        assertEquals("Y", page.call("exWNChangePin", PIN, "new"));
        ok(page.callback("exWNUnRegistDID", unRegistDID("new")));
    }

    @Test
    public void assertionMethod() throws Exception {
        String holder = registDID("01", "my did");
        JSONObject body = new JSONObject(ok(page.callback("exWNGetAssertionMethod", holder)).getString("msg"));
        assertEquals(holder + "#key-1", body.getJSONObject("resultData").getJSONArray("assertionMethod").getJSONObject(0).getString("id"));
    }

    @Test
    public void issuersAndVcTypes() throws Exception {
        registDID("01", "my did");
        JSONArray issuers = new JSONArray(ok(page.callback("exWNGetIssuer")).getString("msg"));
        assertEquals(ISSUER, issuers.getJSONObject(0).getString("did"));

        JSONArray types = new JSONArray(ok(page.callback("exWNGetIssuerVCType", "{\"issuerDID\":\"" + ISSUER + "\"}")).getString("msg"));
        assertEquals("seoul_cert", types.getJSONObject(0).getString("type"));
    }

    @Test
    public void registVCAndQueries() throws Exception {
        String holder = registDID("01", "my did");
        String vcId = registVC();
        assertEquals(holder, server.credentials.get(vcId).get("holderDID").getAsString());

        assertTrue(JsonParser.parseString(page.call("exWNGetVCList")).getAsJsonObject().has(vcId));
        assertEquals("[\"seoul_cert\"]", page.call("exWNGetSavedVCTypeList"));
        assertEquals("seoul_cert", page.call("exWNGetVCType", vcId));
        assertEquals(holder, page.call("exWNGetDIDinVC", vcId));
        assertEquals(ISSUER, JsonParser.parseString(page.call("exWNGetVCDetailInfo", vcId)).getAsJsonObject().get("issuer").getAsString());
        assertEquals("Y", page.call("exWNExistVC", "{\"issuerDID\":\"" + ISSUER + "\",\"vcType\":\"seoul_cert\"}"));
        assertEquals("N", page.call("exWNExistVC", "{\"issuerDID\":\"" + ISSUER + "\",\"vcType\":\"certEmail\"}"));

        assertEquals(vcId, new JSONArray(ok(page.callback("exWNGetVCRegistHistory")).getString("msg")).getJSONObject(0).getString("id"));
        ok(page.callback("exWNGetVCStatus", vcId));
    }

    @Test
    public void unknownVcIdAnswersWithTheCodesError() throws Exception {
        registDID("01", "my did");
        assertEquals("-101", page.callback("exWNGetVCStatus", "urn:uuid:unknown").getString("code"));
    }

    @Test
    public void revokeVC() throws Exception {
        registDID("01", "my did");
        String vcId = registVC();
        ok(page.callback("exWNUnRegistVC", "{\"vcId\":\"" + vcId + "\",\"authType\":\"01\",\"secretHash\":\"" + PIN + "\"}"));
        assertEquals("revoked", server.credentials.get(vcId).get("status").getAsString());
        assertEquals("", page.call("exWNGetVCList"));
    }

    @Test
    public void showVCSubmitsAVerifiedPresentationAndMakesItsQR() throws Exception {
        String holder = registDID("01", "my did");
        String vcId = registVC();
        JSONObject r = ok(showVC(vcId, PIN));
        String vpIdx = r.getString("msg");
        assertEquals(vcId, server.presentations.get(vpIdx).get("vcId").getAsString());
        File qr = new File(r.getString("path"));
        assertTrue(qr.getPath(), qr.exists());
        assertEquals("{\"vcId\":\"" + vcId + "\",\"holderDID\":\"" + holder + "\",\"vpIdx\":\"" + vpIdx + "\"}", QrFiles.decode(qr));
    }

    @Test
    public void showVCWithWrongPinSubmitsNothing() throws Exception {
        registDID("01", "my did");
        String vcId = registVC();
        assertEquals("8004", showVC(vcId, "0000").getString("code"));
        assertTrue(server.presentations.isEmpty());
    }

    @Test
    public void vcSigningWorksInAProcessThatNeverBuiltDIDManager() throws Exception {
        registDID("01", "my did");
        String vcId = registVC();
        // the next start of the app goes straight to the VC screen
        resetLibrary();
        Security.removeProvider("SC");
        ok(showVC(vcId, PIN));
    }

    @Test
    public void verifyVPByScanningTheHoldersQR() throws Exception {
        registDID("01", "my did");
        String vcId = registVC();
        String qrText = QrFiles.decode(new File(ok(showVC(vcId, PIN)).getString("path")));
        page.call("exWNSetDID", registVerifierDID());

        String callback = "cbVerify";
        page.call("exWNStartVerifyVP", callback);
        ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(4000, started.requestCode);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, started.intent).setup().get();
        // the camera sees the holder's QR
        scan.captureManager.returnResult(new BarcodeResult(new Result(qrText, null, null, BarcodeFormat.QR_CODE), null));
        long end = System.currentTimeMillis() + 20000;
        while (!scan.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        shadowOf(page.activity).receiveResult(started.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());

        JSONObject r = ok(page.await(callback));
        assertTrue(new JSONObject(r.getString("msg")).getBoolean("isSuccess"));
        assertTrue(server.presentations.values().iterator().next().get("verified").getAsBoolean());
    }

    @Test
    public void scannerPausedAfterAScanOfOtherTextKeepsNoTimerRunning() throws Exception {
        org.robolectric.android.controller.ActivityController<ScanActivity> scan =
                Robolectric.buildActivity(ScanActivity.class, new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class)).setup();
        // the camera sees a QR that is no verification request: the screen scans again
        scan.get().captureManager.returnResult(new BarcodeResult(new Result("hello", null, null, BarcodeFormat.QR_CODE), null));
        scan.pause();
        // the scanner's inactivity timer (which closes the screen) watches the battery only while it runs
        for (org.robolectric.shadows.ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertTrue(!receiver.intentFilter.hasAction(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    @Test
    public void pcLoginByVC() throws Exception {
        String holder = registDID("01", "my did");
        String vcId = registVC();
        ok(page.callback("exWNAuthMulti", "{\"certType\":\"qr\",\"certNumber\":\"482913\",\"vcId\":\"" + vcId + "\",\"authType\":\"01\","
                + "\"secretHash\":\"" + PIN + "\"}"));
        assertTrue(server.pcLogins.get("482913").get("done").getAsBoolean());
        assertEquals(holder, server.pcLogins.get("482913").get("holderDID").getAsString());
    }

    @Test
    public void backupAndRecovery() throws Exception {
        String holder = registDID("01", "my did");
        String vcId = registVC();
        ok(page.callback("exWNBackupVC", vcId, holder));
        JSONObject body = new JSONObject(ok(page.callback("exWNRecoveryVC", holder)).getString("msg"));
        JSONObject item = body.getJSONObject("resultData").getJSONArray("list").getJSONObject(0);
        assertEquals(vcId, item.getString("vcId"));
        assertEquals(vcId, new JSONObject(item.getString("credentialInfo")).getString("id"));
    }

    @Test
    public void delegation() throws Exception {
        String holder = registDID("01", "my did");
        String vcId = registVC();
        String delegate = registDID("02", "delegate");
        ok(page.callback("exWNDelegationVC", "{\"DHolderDID\":\"" + delegate + "\",\"vcId\":\"" + vcId + "\",\"submitPurpose\":\"proxy\","
                + "\"crtfcTy\":\"01\",\"verifyTy\":\"seoul_cert\",\"authType\":\"01\",\"secretHash\":\"" + PIN + "\"}"));
        assertEquals(1, server.delegations.size());
        assertEquals(holder, server.delegations.get(0).get("holderDID").getAsString());
        assertEquals(delegate, server.delegations.get(0).get("delegationDID").getAsString());
    }

    @Test
    public void delegationTheServerRefusesIsReportedAsFailed() throws Exception {
        registDID("01", "my did");
        String vcId = registVC();
        JSONObject r = page.callback("exWNDelegationVC", "{\"DHolderDID\":\"did:ixrotia:unknown\",\"vcId\":\"" + vcId + "\",\"submitPurpose\":\"proxy\","
                + "\"crtfcTy\":\"01\",\"verifyTy\":\"seoul_cert\",\"authType\":\"01\",\"secretHash\":\"" + PIN + "\"}");
        assertEquals(r.toString(), DidServer.ERR_NOT_FOUND, r.getString("code"));
        assertTrue(server.delegations.isEmpty());
    }

    /** Types the six digits on the corp PIN screen and lets its 500 ms steps run. */
    static void typePin(Activity pinScreen, int... digitIds) {
        for (int id : digitIds) {
            pinScreen.findViewById(id).performClick();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void pinConfirmWithNoStoredPinConfirmsNothing() throws Exception {
        PinConfirmActivity confirm = Robolectric.buildActivity(PinConfirmActivity.class).setup().get();
        int one = R.id.tv_pin_num_1;
        typePin(confirm, one, one, one, one, one, one);
        typePin(confirm, one, one, one, one, one, one);
        assertTrue(shadowOf(confirm).getResultCode() != Activity.RESULT_OK);
    }

    @Test
    public void pinConfirmInUpdateModeHandsTheUpdateScreensResultToTheCaller() throws Exception {
        PinMaster.setPinData(RuntimeEnvironment.getApplication(), "123456");
        PinConfirmActivity confirm = Robolectric.buildActivity(PinConfirmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PinConfirmActivity.class).putExtra("flag", "update")).setup().get();
        typePin(confirm, R.id.tv_pin_num_1, R.id.tv_pin_num_2, R.id.tv_pin_num_3, R.id.tv_pin_num_4, R.id.tv_pin_num_5, R.id.tv_pin_num_6);
        assertTrue(confirm.isFinishing());
        Intent update = shadowOf(confirm).getNextStartedActivity();
        assertEquals("com.ixrotia.did.library.corp.view.pin.PinUpdateActivity", update.getComponent().getClassName());
        assertTrue((update.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
    }

    @Test
    public void biometricSuccessInUpdateModeOpensTheUpdateScreen() throws Exception {
        PinConfirmActivity confirm = Robolectric.buildActivity(PinConfirmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PinConfirmActivity.class).putExtra("flag", "update")).setup().get();
        confirm.onAuthenticationSuccessful();
        Intent update = shadowOf(confirm).getNextStartedActivity();
        assertEquals("com.ixrotia.did.library.corp.view.pin.PinUpdateActivity", update.getComponent().getClassName());
        assertTrue((update.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
    }
}
