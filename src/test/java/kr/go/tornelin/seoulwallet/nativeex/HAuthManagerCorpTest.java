package kr.go.tornelin.seoulwallet.nativeex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import standin.auth.AuthServerStandIn;
import com.ixrotia.auth.library.corporate.activity.PinCorpCertificateHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The corporate certificate jobs of exWNAuthSDK (sender codes 11 to 30) and the synchronous
 * corporate exWN* calls, driven from the page, on the start page's Native object. A corporate certificate is
 * issued on the strength of the person original text signed with the personal certificate.
 */
@RunWith(RobolectricTestRunner.class)
public class HAuthManagerCorpTest {

    /**
     * The two PINs differ, so a screen asking for the wrong certificate's PIN fails the flow.
     */
    static final String PIN = "135790";
    static final String CORP_PIN = "975311";
    /**
     * A JSON fragment with no braces, spliced into the corporate requests that need the business
     * number, user and device.
     */
    static final String BIZ = "\"bizNo\":\"1234567890\",\"userId\":\"corp-admin\",\"deviceId\":\"device-1\"";
    AuthPage p;

    @Before
    public void setUp() throws Exception {
        p = new AuthPage();
    }

    @After
    public void tearDown() {
        p.stop();
    }

    private static JSONObject data(JSONObject result) throws Exception {
        return result.getJSONObject("resultData").getJSONObject("data");
    }

    private static void assertSuccess(int senderCode, JSONObject result) throws Exception {
        // The whole result is the assert message, so a failure shows what the page got.
        assertEquals(result.toString(), 0, result.getInt("code"));
        assertEquals(senderCode, result.getJSONObject("resultData").getInt("senderCode"));
    }

    /** Personal certificate, person original text (30) signed with it, then the corporate issue (11). */
    private String issueCorp() throws Exception {
        // The PIN is typed twice, to set and to confirm.
        p.authSdk("{\"senderCode\":1,\"hash\":\"user-hash\",\"deviceId\":\"device-1\",\"name\":\"Kim\",\"userId\":\"kim\",\"etcInfo\":{}}");
        Activity pin = p.awaitScreen();
        AuthPage.type(pin, PIN);
        AuthPage.type(pin, PIN);
        assertSuccess(1, p.awaitResult());

        // Code 30 answers with oriDoc and bsnesOrginlHistSeq, and the issue call (11) needs both.
        p.authSdk("{\"senderCode\":30,\"bizNo\":\"1234567890\",\"loginId\":\"corp-admin\"}");
        JSONObject text = p.awaitResult();
        assertSuccess(30, text);
        // quote turns the text into a JSON string literal with its own quotes and escapes.
        p.authSdk("{\"senderCode\":8,\"oriDoc\":" + JSONObject.quote(data(text).getString("oriDoc")) + "}");
        AuthPage.type(p.awaitScreen(), PIN);
        String signDoc = data(p.awaitResult()).getString("signedData");

        p.authSdk("{\"senderCode\":11,\"loginId\":\"corp-admin\",\"userNm\":\"Kim\",\"bsnesOrginlHistSeq\":\""
                + data(text).getString("bsnesOrginlHistSeq") + "\",\"deviceId\":\"device-1\",\"signDoc\":"
                + JSONObject.quote(signDoc) + ",\"bizNo\":\"1234567890\"}");
        Activity corpPin = p.awaitScreen();
        AuthPage.type(corpPin, CORP_PIN);
        AuthPage.type(corpPin, CORP_PIN);
        // After the corporate PIN a done screen opens; the result reaches the page only after
        // btn_common_left is pressed.
        Activity done = p.awaitScreen();
        done.findViewById(done.getResources().getIdentifier("btn_common_left", "id", done.getPackageName())).performClick();
        assertSuccess(11, p.awaitResult());
        JSONArray list = new JSONArray(p.callJson("exWNGetCorpCertificateList").getString("result"));
        // Only one corporate certificate exists at this point, so index 0.
        return list.getJSONObject(0).getString("certId");
    }

    @Test
    public void corpIssueStoresTheCertificateTheCaSigned() throws Exception {
        String certId = issueCorp();

        JSONArray list = new JSONArray(p.callJson("exWNGetCorpCertificateList").getString("result"));
        assertEquals(1, list.length());
        AuthServerStandIn.Issued issued = p.server.issued.get(list.getJSONObject(0).getString("bcId"));
        // The server records a corporate certificate under "corp:" plus the login id.
        assertEquals("corp:corp-admin", issued.userHash);
        assertEquals("1234567890", list.getJSONObject(0).getString("bizrNo"));
        assertFalse(p.callJson("exWNGetStartDate", certId).getString("result").isEmpty());
        assertFalse(p.callJson("exWNGetEndDate", certId).getString("result").isEmpty());
        // A new certificate reports auth type 0, the value exWNDeleteAuth returns it to.
        assertEquals(0, p.callJson("exWNGetAuthType", certId).getInt("result"));
    }

    @Test
    public void corpSignGivesASignatureThatVerifies() throws Exception {
        String certId = issueCorp();
        String bcId = new JSONArray(p.callJson("exWNGetCorpCertificateList").getString("result")).getJSONObject(0).getString("bcId");
        p.authSdk("{\"senderCode\":18,\"certId\":\"" + certId + "\",\"oriDoc\":\"contract 42\"," + BIZ + "}");
        AuthPage.type(p.awaitScreen(), CORP_PIN);
        JSONObject result = p.awaitResult();

        assertSuccess(18, result);
        assertTrue(AuthServerStandIn.verifies(data(result).getString("result"), "contract 42", p.server.issued.get(bcId).cert));
    }

    @Test
    public void corpDeleteCertRemovesItLocally() throws Exception {
        String certId = issueCorp();

        assertTrue(p.callJson("exWNDeleteCert", certId, 1).getBoolean("result"));
        // Once empty, the list reads as the string "null", not an empty array.
        assertEquals("null", p.callJson("exWNGetCorpCertificateList").getString("result"));
    }

    @Test
    public void corpVerifyAsksTheServerAboutTheCertificate() throws Exception {
        String certId = issueCorp();
        p.authSdk("{\"senderCode\":20,\"certId\":\"" + certId + "\"," + BIZ + "}");

        assertSuccess(20, p.awaitResult());
        // Success alone does not show the server was asked; its call log does.
        assertTrue(p.server.calls.contains("ixrotia/auth/business/certify/certVerify"));
    }

    @Test
    public void issueTargetListComesFromTheServer() throws Exception {
        issueCorp();
        String bcId = new JSONArray(p.callJson("exWNGetCorpCertificateList").getString("result")).getJSONObject(0).getString("bcId");
        p.authSdk("{\"senderCode\":21,\"bcId\":\"" + bcId + "\"}");
        JSONObject result = p.awaitResult();

        assertSuccess(21, result);
        assertTrue(result.toString().contains(bcId));
    }

    @Test
    public void corpPushLoginSignsThePcText() throws Exception {
        String certId = issueCorp();
        // The server maps the number typed on the phone to the text the PC shows; the flow asks
        // for the number, then the corporate PIN to sign.
        p.server.pcLogins.put("8642", "corp push login");
        p.authSdk("{\"senderCode\":16,\"pushValue\":\"enc-push\",\"certId\":\"" + certId + "\"," + BIZ + "}");
        AuthPage.type(p.awaitScreen(), "8642");
        AuthPage.type(p.awaitScreen(), CORP_PIN);

        assertSuccess(16, p.awaitResult());
        assertTrue(p.server.pcLoggedIn.contains("8642"));
    }

    @Test
    public void corpRevokeSignsTheServerTextThenDeletes() throws Exception {
        String certId = issueCorp();
        String bcId = new JSONArray(p.callJson("exWNGetCorpCertificateList").getString("result")).getJSONObject(0).getString("bcId");
        p.authSdk("{\"senderCode\":13,\"certId\":\"" + certId + "\"," + BIZ + "}");
        AuthPage.type(p.awaitScreen(), CORP_PIN);

        assertSuccess(13, p.awaitResult());
        // Revocation is checked on the server's record, which is kept by bcId.
        assertTrue(p.server.issued.get(bcId).revoked);
    }

    @Test
    public void corpPcLoginByNumberSignsThePcText() throws Exception {
        String certId = issueCorp();
        p.server.pcLogins.put("135246", "corp pc login");
        p.authSdk("{\"senderCode\":15,\"authType\":3,\"certId\":\"" + certId + "\"," + BIZ + "}");
        AuthPage.type(p.awaitScreen(), "135246");
        AuthPage.type(p.awaitScreen(), CORP_PIN);

        assertSuccess(15, p.awaitResult());
        assertTrue(p.server.pcLoggedIn.contains("135246"));
    }

    @Test
    public void corpChangePinMakesTheNewPinSign() throws Exception {
        String certId = issueCorp();
        p.authSdk("{\"senderCode\":17,\"certId\":\"" + certId + "\"}");
        Activity pin = p.awaitScreen();
        AuthPage.type(pin, CORP_PIN);
        // The same screen moves on to the new-PIN step once the server answers, and getType()
        // reaching 9 marks that; keys typed earlier would land on the old step. Waits up to 200 ×
        // 50 ms, about 10 s.
        for (int i = 0; i < 200 && ((PinCorpCertificateHandler) pin).getType() != 9; i++) {
            p.awaitIdle();
        }
        AuthPage.type(pin, "864200");
        AuthPage.type(pin, "864200");
        assertSuccess(17, p.awaitResult());

        // Signing with the new PIN shows the change took.
        p.authSdk("{\"senderCode\":18,\"certId\":\"" + certId + "\",\"oriDoc\":\"after change\"," + BIZ + "}");
        AuthPage.type(p.awaitScreen(), "864200");
        assertSuccess(18, p.awaitResult());
    }

    @Test
    public void corpAddPatternThenDeleteIt() throws Exception {
        String certId = issueCorp();
        p.authSdk("{\"senderCode\":12,\"authType\":2,\"certId\":\"" + certId + "\"}");
        AuthPage.type(p.awaitScreen(), CORP_PIN);
        Activity pattern = p.awaitScreen();
        // Drawn twice, to set and to confirm.
        AuthPage.drawPattern(pattern, 2, 4, 6, 7, 8);
        AuthPage.drawPattern(pattern, 2, 4, 6, 7, 8);
        assertSuccess(12, p.awaitResult());
        // The stored auth type is the authType of the request, 2.
        assertEquals(2, p.callJson("exWNGetAuthType", certId).getInt("result"));

        assertTrue(p.callJson("exWNDeleteAuth", certId).getBoolean("result"));
        assertEquals(0, p.callJson("exWNGetAuthType", certId).getInt("result"));
    }

    @Test
    public void corpSelectLoginTypeOpensTheChosenScreen() throws Exception {
        String certId = issueCorp();
        p.server.pcLogins.put("975310", "corp pc login by choice");
        p.authSdk("{\"senderCode\":22,\"certId\":\"" + certId + "\"," + BIZ + "}");
        Activity select = p.awaitScreen();
        // The button for the certificate-number path, which then asks for the number and the
        // corporate PIN.
        select.findViewById(select.getResources().getIdentifier("btn_pc_auth_type_cert_num", "id", select.getPackageName())).performClick();
        AuthPage.type(p.awaitScreen(), "975310");
        AuthPage.type(p.awaitScreen(), CORP_PIN);

        assertSuccess(22, p.awaitResult());
        assertTrue(p.server.pcLoggedIn.contains("975310"));
    }
}
