package kr.go.tornelin.seoulwallet.nativeex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import standin.auth.AuthServerStandIn;
import standin.keystore.AndroidKeyStoreStandIn;
import com.ixrotia.auth.library.utils.PreferenceUtils;
import com.ixrotia.auth.library.personal.activity.PinCertificateHandler;
import com.soltato.casdklib.BCCert;
import com.soltato.casdklib.protocol.BCCertException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import app.certificate.CertificateManager;

/**
 * The personal certificate jobs of exWNAuthSDK (sender codes 1 to 9) and the synchronous exWN*
 * certificate calls, driven from the page, on the start page's Native object, against the local auth/CA
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HAuthManagerTest {

    static final String PIN = "135790";
    AuthPage p;

    @Before
    public void setUp() throws Exception {
        p = new AuthPage();
    }

    @After
    public void tearDown() {
        p.stop();
    }

    private JSONObject issue() throws Exception {
        p.authSdk("{\"senderCode\":1,\"hash\":\"user-hash\",\"deviceId\":\"device-1\",\"name\":\"Hong\",\"userId\":\"hong\",\"etcInfo\":{}}");
        Activity pin = p.awaitScreen();
        AuthPage.type(pin, PIN);
        AuthPage.type(pin, PIN);
        return p.awaitResult();
    }

    private String bcId() throws Exception {
        return p.callJson("exWNGetCertificateBcID").getString("result");
    }

    private static JSONObject data(JSONObject result) throws Exception {
        return result.getJSONObject("resultData").getJSONObject("data");
    }

    private static void assertSuccess(int senderCode, JSONObject result) throws Exception {
        assertEquals(result.toString(), 0, result.getInt("code"));
        assertEquals(senderCode, result.getJSONObject("resultData").getInt("senderCode"));
    }

    @Test
    public void keyStoreFailureIsReportedAndTheStoreOpensOnceTheKeyStoreIsBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AndroidKeyStoreStandIn.uninstall();
        PreferenceUtils.instance = null;
        try {
            PreferenceUtils.setStringPreference(app, "name", "Hong");
            fail("the store was used without its key");
        } catch (RuntimeException e) {
            assertTrue(String.valueOf(e), e.getCause() instanceof GeneralSecurityException);
        }
        // the key store is back, with its keys
        Security.addProvider(new AndroidKeyStoreStandIn());
        PreferenceUtils.setStringPreference(app, "name", "Hong");
        assertEquals("Hong", PreferenceUtils.getStringPreferenceValue(app, "name"));
    }

    @Test
    public void issueStoresTheCertificateTheCaSignedFromTheCsr() throws Exception {
        JSONObject result = issue();

        assertSuccess(1, result);
        assertEquals(0, data(result).getInt("saveCert"));
        AuthServerStandIn.Issued issued = p.server.issued.get(bcId());
        assertNotNull(issued);
        X509Certificate stored = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                new ByteArrayInputStream(Base64.getDecoder().decode(CertificateManager.bcGetCert().getString("result"))));
        stored.verify(p.server.caCert.getPublicKey());
        assertEquals(issued.cert, stored);
    }

    @Test
    public void signGivesASignatureThatVerifies() throws Exception {
        issue();
        p.authSdk("{\"senderCode\":8,\"oriDoc\":\"transfer 1000 to B\"}");
        AuthPage.type(p.awaitScreen(), PIN);
        JSONObject result = p.awaitResult();

        assertSuccess(8, result);
        assertEquals("01", data(result).getString("certify"));
        assertTrue(AuthServerStandIn.verifies(data(result).getString("signedData"), "transfer 1000 to B",
                p.server.issued.get(bcId()).cert));
    }

    @Test
    public void wrongPinIsRefusedAndCounted() throws Exception {
        issue();
        p.authSdk("{\"senderCode\":8,\"oriDoc\":\"doc\"}");
        Activity pin = p.awaitScreen();
        AuthPage.type(pin, "000000");
        for (int i = 0; i < 200 && !p.server.calls.contains("ixrotia/auth/certify/makeAuthenticator"); i++) {
            p.awaitIdle();
        }
        p.awaitIdle();

        assertEquals(1, CertificateManager.getInstance(p.page).getCertificateErrorCount());
        assertTrue(p.noNewResult());
        AuthPage.type(pin, PIN);
        assertSuccess(8, p.awaitResult());
        assertEquals(0, CertificateManager.getInstance(p.page).getCertificateErrorCount());
    }

    @Test
    public void checkAsksTheServerAboutTheCertificate() throws Exception {
        issue();
        p.authSdk("{\"senderCode\":9,\"hash\":\"user-hash\",\"deviceId\":\"device-1\"}");

        assertSuccess(9, p.awaitResult());
        assertTrue(p.server.calls.contains("ixrotia/auth/certify/certVerify"));
    }

    @Test
    public void serverErrorReachesThePageAsAnErrorCode() throws Exception {
        issue();
        p.server.failing.add("ixrotia/auth/certify/certVerify");
        p.authSdk("{\"senderCode\":9,\"hash\":\"user-hash\",\"deviceId\":\"device-1\"}");
        JSONObject result = p.awaitResult();

        assertEquals(-1000, result.getInt("code"));
        assertTrue(result.getJSONObject("resultData").getString("errorCode").startsWith("9999CE"));
    }

    @Test
    public void revokeSignsTheServerTextThenDeletes() throws Exception {
        issue();
        String bcId = bcId();
        p.authSdk("{\"senderCode\":3}");
        AuthPage.type(p.awaitScreen(), PIN);

        assertSuccess(3, p.awaitResult());
        assertTrue(p.server.issued.get(bcId).revoked);
        assertEquals(2500, CertificateManager.getInstance(p.page).checkExistCertificate());
    }

    @Test
    public void pcLoginByNumberSignsThePcText() throws Exception {
        issue();
        p.server.pcLogins.put("A1B2C3", "login to PC 7");
        p.authSdk("{\"senderCode\":5,\"authType\":0,\"authValue\":\"A1B2C3\"}");
        AuthPage.type(p.awaitScreen(), PIN);

        assertSuccess(5, p.awaitResult());
        assertTrue(p.server.pcLoggedIn.contains("A1B2C3"));
    }

    @Test
    public void unknownPcNumberFromThePageGives2601() throws Exception {
        issue();
        p.authSdk("{\"senderCode\":5,\"authType\":0,\"authValue\":\"ZZ9999\"}");
        JSONObject result = p.awaitResult();

        assertEquals(-1000, result.getInt("code"));
        assertTrue(result.toString(), result.getJSONObject("resultData").getString("errorCode").startsWith("2601CE"));
    }

    @Test
    public void pcLoginByPushSignsThePcText() throws Exception {
        issue();
        p.server.pcLogins.put("4321", "push login");
        p.authSdk("{\"senderCode\":6,\"pushValue\":\"enc-push\"}");
        AuthPage.type(p.awaitScreen(), "4321");
        AuthPage.type(p.awaitScreen(), PIN);

        assertSuccess(6, p.awaitResult());
        assertTrue(p.server.pcLoggedIn.contains("4321"));
    }

    @Test
    public void changePinMakesTheNewPinSign() throws Exception {
        issue();
        p.authSdk("{\"senderCode\":7}");
        Activity pin = p.awaitScreen();
        AuthPage.type(pin, PIN);
        for (int i = 0; i < 200 && ((PinCertificateHandler) pin).getType() != 9; i++) {
            p.awaitIdle();
        }
        AuthPage.type(pin, "246802");
        AuthPage.type(pin, "246802");
        assertSuccess(7, p.awaitResult());

        p.authSdk("{\"senderCode\":8,\"oriDoc\":\"after change\"}");
        AuthPage.type(p.awaitScreen(), "246802");
        assertSuccess(8, p.awaitResult());
    }

    @Test
    public void addPatternThenSignWithIt() throws Exception {
        issue();
        p.authSdk("{\"senderCode\":2,\"authType\":2}");
        AuthPage.type(p.awaitScreen(), PIN);
        Activity pattern = p.awaitScreen();
        AuthPage.drawPattern(pattern, 0, 1, 2, 5, 8);
        AuthPage.drawPattern(pattern, 0, 1, 2, 5, 8);
        assertSuccess(2, p.awaitResult());
        assertEquals(2, p.callJson("exWNGetCertificateAuthType").getInt("result"));

        p.authSdk("{\"senderCode\":8,\"oriDoc\":\"by pattern\"}");
        AuthPage.drawPattern(p.awaitScreen(), 0, 1, 2, 5, 8);
        JSONObject result = p.awaitResult();
        assertSuccess(8, result);
        assertEquals("03", data(result).getString("certify"));

        assertEquals(0, Integer.parseInt(p.call("exWNDeleteCertificateAuthType")));
        assertEquals(0, p.callJson("exWNGetCertificateAuthType").getInt("result"));
    }

    @Test
    public void addFingerprintThenSignWithIt() throws Exception {
        issue();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        ShadowFingerprintManager finger = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        p.authSdk("{\"senderCode\":2,\"authType\":1}");
        AuthPage.type(p.awaitScreen(), PIN);
        p.awaitScreen();
        finger.authenticationSucceeds();
        assertSuccess(2, p.awaitResult());
        assertEquals(1, p.callJson("exWNGetCertificateAuthType").getInt("result"));

        p.authSdk("{\"senderCode\":8,\"oriDoc\":\"by finger\"}");
        p.awaitScreen();
        finger.authenticationSucceeds();
        JSONObject result = p.awaitResult();
        assertSuccess(8, result);
        assertEquals("02", data(result).getString("certify"));
    }

    @Test
    public void biometricCheckAndSettingsScreen() throws Exception {
        assertEquals(1, Integer.parseInt(p.call("exWNCheckPossibleUseBiometric")));
        p.call("exWNMoveDeviceBiometricSetting");

        assertEquals(Settings.ACTION_SECURITY_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void localGettersReadTheStoredCertificate() throws Exception {
        issue();

        assertEquals(32, bcId().length());
        assertEquals(0, p.callJson("exWNGetCertificateAuthType").getInt("result"));
        assertFalse(p.callJson("exWNGetCertificateIssueDate").getString("result").isEmpty());
        assertFalse(p.callJson("exWNGetCertificateExpireDate").getString("result").isEmpty());
    }

    @Test
    public void localDeleteRemovesTheCertificate() throws Exception {
        issue();
        p.call("exWNDeleteCertificate");

        assertEquals(2500, CertificateManager.getInstance(p.page).checkExistCertificate());
    }

    @Test
    public void saveWithoutIssueKeepsTheStoredCertificate() throws Exception {
        issue();
        String bcId = bcId();
        try {
            new BCCert(p.page).certSave("cert", PIN.getBytes(), "other-id");
            fail();
        } catch (BCCertException e) {
            assertEquals(BCCertException.EXCEPTION_CALL_ISSUE, e.getErrorCode());
        }

        assertEquals(bcId, bcId());
    }

    @Test
    public void unknownSenderCodeIsRefused() throws Exception {
        p.authSdk("{\"senderCode\":99}");

        assertEquals(-2000, p.awaitResult().getInt("code"));
    }
}
