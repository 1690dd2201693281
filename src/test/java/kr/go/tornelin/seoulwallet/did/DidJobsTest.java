package kr.go.tornelin.seoulwallet.did;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.BitmapFactory;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.security.Security;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kr.go.tornelin.seoulwallet.nativeex.HDIDManager;
import kr.go.tornelin.seoulwallet.nativeex.NativeBase;
import standin.did.DidServer;

/**
 * The DID and VC jobs as the page's bridge drives them (HDIDManager → DIDManager / VCManager → HttpConnect), against
 * the DID server stand-in on 127.0.0.1; each answer is what reaches the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class DidJobsTest {

    static final String PIN = "9f86d081884c7d659a2feaa0c55ad015a3bf4f1b2b0b822cd15d6c15b0f00a08";
    static final String ISSUER = "did:ixrotia:issuer-seoul";

    DidServer server;
    Application app;
    HDIDManager did = HDIDManager.getInstance();
    final LinkedBlockingQueue<JSONObject> results = new LinkedBlockingQueue<>();
    final NativeBase.ResultListener page = results::add;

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
        FakeAndroidKeyStore.install();
        resetLibrary();
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c01b7d4e865");
        server = new DidServer().start();
        did.setDIDServerDomain(app, "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() {
        server.stop();
        // leave the JVM's providers as other tests expect them
        Security.removeProvider("SC");
        Security.removeProvider("AndroidKeyStore");
        System.clearProperty("javax.net.ssl.trustStoreType");
    }

    JSONObject next() throws InterruptedException {
        JSONObject r = results.poll(20, TimeUnit.SECONDS);
        assertNotNull("no answer reached the page", r);
        return r;
    }

    JSONObject ok() throws Exception {
        JSONObject r = next();
        assertEquals(r.toString(), "0000", r.getString("code"));
        return r;
    }

    String registDID(String authType, String didName) throws Exception {
        did.registDID(app, "{\"userHash\":\"uh\",\"jsonOther\":{\"name\":\"홍길동\",\"email\":\"a@b.c\",\"birthday\":\"19900101\",\"mobile\":\"01012345678\"},"
                + "\"authType\":\"" + authType + "\",\"secretHash\":\"" + PIN + "\",\"didName\":\"" + didName + "\",\"didType\":\"holder\"}", page);
        ok();
        return JsonParser.parseString(did.getDIDInfo(app)).getAsJsonObject().get("did").getAsString();
    }

    String registVC() throws Exception {
        did.registVC(app, "{\"issuerDID\":\"" + ISSUER + "\",\"vcType\":\"seoul_cert\"}", page);
        return JsonParser.parseString(ok().getString("msg")).getAsJsonObject().get("id").getAsString();
    }

    @Test
    public void registDID() throws Exception {
        String holder = registDID("01", "my did");
        assertTrue(server.holders.containsKey(holder));
        assertEquals("홍길동", server.holders.get(holder).get("name").getAsString());
    }

    @Test
    public void registDIDWithoutSomeOtherInfoStillAnswers() throws Exception {
        did.registDID(app, "{\"userHash\":\"uh\",\"jsonOther\":{\"name\":\"홍길동\"},\"authType\":\"01\",\"secretHash\":\"" + PIN
                + "\",\"didName\":\"n\",\"didType\":\"holder\"}", page);
        ok();
        assertEquals(1, server.holders.size());
    }

    @Test
    public void didQueries() throws Exception {
        String holder = registDID("01", "my did");
        assertTrue(did.existDID(app, null));
        assertTrue(did.existDID(app, "holder"));
        assertFalse(did.existDID(app, "verifier"));
        assertEquals(holder, did.getDIDList(app, "holder").get(0).getAsJsonObject().get("did").getAsString());
        assertEquals("my did", did.getDIDName(app, holder));
        assertEquals("Y", did.existDIDWithName(app, "my did"));
        assertEquals("N", did.existDIDWithName(app, "other"));

        did.setDID(app, "");
        assertEquals("", did.getDIDName(app, holder));
        did.setDID(app, holder);
        assertEquals("my did", JsonParser.parseString(did.getDIDInfo(app)).getAsJsonObject().get("didName").getAsString());

        did.deleteDID(app);
        assertFalse(did.existDID(app, null));
    }

    @Test
    public void unRegistDID() throws Exception {
        String holder = registDID("01", "my did");
        did.unRegistDID(app, "{\"unRegType\":\"1\",\"authType\":\"01\",\"secretHash\":\"" + PIN + "\"}", page);
        ok();
        assertTrue(server.holders.get(holder).get("revoked").getAsBoolean());
        assertFalse(did.existDID(app, null));
    }

    @Test
    public void unRegistDIDWithWrongPinIsRefused() throws Exception {
        String holder = registDID("01", "my did");
        did.unRegistDID(app, "{\"unRegType\":\"1\",\"authType\":\"01\",\"secretHash\":\"0000\"}", page);
        assertEquals("8005", next().getString("code"));
        assertFalse(server.holders.get(holder).get("revoked").getAsBoolean());
    }

    @Test
    public void unRegistDIDWithNoDIDSelectedAnswers() throws Exception {
        did.unRegistDID(app, "{\"unRegType\":\"1\",\"authType\":\"01\",\"secretHash\":\"" + PIN + "\"}", page);
        assertEquals("9999", next().getString("code"));
    }

    @Test
    public void verifierDID() throws Exception {
        did.registVerifierDID(app, "{\"verifierDID\":\"did:ixrotia:verifier-office\",\"jsonOther\":{\"verifierMemberInfo\":\"gate 1\",\"name\":\"kim\","
                + "\"mobile\":\"010\",\"email\":\"k@o\"},\"didName\":\"gate\",\"didType\":\"verifier\"}", page);
        ok();
        String member = did.getDIDList(app, "verifier").get(0).getAsJsonObject().get("did").getAsString();
        assertTrue(server.verifiers.containsKey(member));

        did.setDID(app, member);
        did.unRegistVerifierDID(app, page);
        ok();
        assertTrue(server.verifiers.get(member).get("revoked").getAsBoolean());
    }

    @Test
    public void changePin() throws Exception {
        registDID("01", "my did");
        assertFalse(did.changePin(app, "wrong", "new"));
        assertTrue(did.changePin(app, PIN, "new"));
        did.unRegistDID(app, "{\"unRegType\":\"1\",\"authType\":\"01\",\"secretHash\":\"new\"}", page);
        ok();
    }

    @Test
    public void assertionMethod() throws Exception {
        String holder = registDID("01", "my did");
        did.getAssertionMethod(app, holder, page);
        JSONObject body = new JSONObject(ok().getString("msg"));
        assertEquals(holder + "#key-1", body.getJSONObject("resultData").getJSONArray("assertionMethod").getJSONObject(0).getString("id"));
    }

    @Test
    public void issuersAndVcTypes() throws Exception {
        registDID("01", "my did");
        did.getIssuer(app, page);
        JSONArray issuers = new JSONArray(ok().getString("msg"));
        assertEquals(ISSUER, issuers.getJSONObject(0).getString("did"));

        did.getIssuerVCType(app, "{\"issuerDID\":\"" + ISSUER + "\"}", page);
        JSONArray types = new JSONArray(ok().getString("msg"));
        assertEquals("seoul_cert", types.getJSONObject(0).getString("type"));
    }

    @Test
    public void registVCAndQueries() throws Exception {
        String holder = registDID("01", "my did");
        String vcId = registVC();
        assertEquals(holder, server.credentials.get(vcId).get("holderDID").getAsString());

        JsonObject list = did.getVCList(app);
        assertTrue(list.has(vcId));
        assertEquals("[\"seoul_cert\"]", did.getSavedVCTypeList(app));
        assertEquals("seoul_cert", did.getVCType(app, vcId));
        assertEquals(holder, did.getDIDinVC(app, vcId));
        assertEquals(ISSUER, JsonParser.parseString(did.getVCDetailInfo(app, vcId)).getAsJsonObject().get("issuer").getAsString());
        assertTrue(did.existVC(app, "{\"issuerDID\":\"" + ISSUER + "\",\"vcType\":\"seoul_cert\"}"));
        assertFalse(did.existVC(app, "{\"issuerDID\":\"" + ISSUER + "\",\"vcType\":\"certEmail\"}"));

        did.getVCRegistHistory(app, page);
        assertEquals(vcId, new JSONArray(ok().getString("msg")).getJSONObject(0).getString("id"));
        did.getVCStatus(app, vcId, page);
        ok();
    }

    @Test
    public void unknownVcIdAnswersWithTheCodesError() throws Exception {
        registDID("01", "my did");
        did.getVCStatus(app, "urn:uuid:unknown", page);
        assertEquals("-101", next().getString("code"));
    }

    @Test
    public void revokeVC() throws Exception {
        registDID("01", "my did");
        String vcId = registVC();
        did.unRegistVC(app, "{\"vcId\":\"" + vcId + "\",\"authType\":\"01\",\"secretHash\":\"" + PIN + "\"}", page);
        ok();
        assertEquals("revoked", server.credentials.get(vcId).get("status").getAsString());
        assertFalse(did.getVCList(app).has(vcId));
    }

    @Test
    public void showVCSubmitsAVerifiedPresentationAndMakesItsQR() throws Exception {
        String holder = registDID("01", "my did");
        String vcId = registVC();
        did.showVC(app, "{\"vcId\":\"" + vcId + "\",\"submitPurpose\":\"entrance\",\"crtfcTy\":\"01\",\"verifyTy\":\"seoul_cert\","
                + "\"authType\":\"01\",\"secretHash\":\"" + PIN + "\"}", page);
        JSONObject r = ok();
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
        did.showVC(app, "{\"vcId\":\"" + vcId + "\",\"submitPurpose\":\"entrance\",\"crtfcTy\":\"01\",\"verifyTy\":\"seoul_cert\","
                + "\"authType\":\"01\",\"secretHash\":\"0000\"}", page);
        assertEquals("8004", next().getString("code"));
        assertTrue(server.presentations.isEmpty());
    }

    @Test
    public void pcLoginByVC() throws Exception {
        String holder = registDID("01", "my did");
        String vcId = registVC();
        did.authMulti(app, "{\"certType\":\"qr\",\"certNumber\":\"482913\",\"vcId\":\"" + vcId + "\",\"authType\":\"01\",\"secretHash\":\"" + PIN + "\"}", page);
        ok();
        assertTrue(server.pcLogins.get("482913").get("done").getAsBoolean());
        assertEquals(holder, server.pcLogins.get("482913").get("holderDID").getAsString());
    }

    @Test
    public void backupAndRecovery() throws Exception {
        String holder = registDID("01", "my did");
        String vcId = registVC();
        did.backupVC(app, vcId, holder, page);
        ok();
        did.recoveryVC(app, holder, page);
        JSONObject body = new JSONObject(ok().getString("msg"));
        JSONObject item = body.getJSONObject("resultData").getJSONArray("list").getJSONObject(0);
        assertEquals(vcId, item.getString("vcId"));
        assertEquals(vcId, new JSONObject(item.getString("credentialInfo")).getString("id"));
    }

    @Test
    public void delegation() throws Exception {
        String holder = registDID("01", "my did");
        String vcId = registVC();
        String delegate = registDID("02", "delegate");
        did.delegationVC(app, "{\"DHolderDID\":\"" + delegate + "\",\"vcId\":\"" + vcId + "\",\"submitPurpose\":\"proxy\",\"crtfcTy\":\"01\","
                + "\"verifyTy\":\"seoul_cert\",\"authType\":\"01\",\"secretHash\":\"" + PIN + "\"}", page);
        ok();
        assertEquals(1, server.delegations.size());
        assertEquals(holder, server.delegations.get(0).get("holderDID").getAsString());
        assertEquals(delegate, server.delegations.get(0).get("delegationDID").getAsString());
    }

    @Test
    public void vcSigningWorksInAProcessThatNeverBuiltDIDManager() throws Exception {
        registDID("01", "my did");
        String vcId = registVC();
        // the next start of the app: the page goes straight to the VC screen
        resetLibrary();
        Security.removeProvider("SC");
        did.showVC(app, "{\"vcId\":\"" + vcId + "\",\"submitPurpose\":\"entrance\",\"crtfcTy\":\"01\",\"verifyTy\":\"seoul_cert\","
                + "\"authType\":\"01\",\"secretHash\":\"" + PIN + "\"}", page);
        ok();
    }

    @Test
    public void verifyVPByScanningTheHoldersQR() throws Exception {
        registDID("01", "my did");
        String vcId = registVC();
        did.showVC(app, "{\"vcId\":\"" + vcId + "\",\"submitPurpose\":\"entrance\",\"crtfcTy\":\"01\",\"verifyTy\":\"seoul_cert\","
                + "\"authType\":\"01\",\"secretHash\":\"" + PIN + "\"}", page);
        String qrText = QrFiles.decode(new File(ok().getString("path")));

        did.registVerifierDID(app, "{\"verifierDID\":\"did:ixrotia:verifier-office\",\"jsonOther\":{\"verifierMemberInfo\":\"gate 1\",\"name\":\"kim\","
                + "\"mobile\":\"010\",\"email\":\"k@o\"},\"didName\":\"gate\",\"didType\":\"verifier\"}", page);
        ok();
        did.setDID(app, did.getDIDList(app, "verifier").get(0).getAsJsonObject().get("did").getAsString());

        JSONObject r = Screens.verifyByScan(qrText, page, results);
        assertEquals(r.toString(), "0000", r.getString("code"));
        assertTrue(new JSONObject(r.getString("msg")).getBoolean("isSuccess"));
        assertTrue(server.presentations.values().iterator().next().get("verified").getAsBoolean());
    }
}
