package kr.go.tornelin.seoulwallet.nativeex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.Message;

import kr.go.tornelin.seoulwallet.nativeex.exafeappdefence.AppDefenceManager;

import net.zalvara.exafe.appdefence.module.appdefence.DefenceApiImpl;
import net.zalvara.exafe.appdefence.module.appdefence.XmlParser;
import net.zalvara.exafe.appdefence.module.common.CommonAPIManager;
import net.zalvara.exafe.appdefence.module.common.dialog.ExafeDialogHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import standin.appdefence.IntegrityServer;

/**
 * exWNExafeAppDefence as ExtendWNInterface hands it to ZalvaRaAppDefence, and the integrity exchange behind the E2E
 * and licence layers, against the integrity server stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ZalvaRaAppDefenceTest {

    Activity page;
    IntegrityServer server;

    @Before
    public void setUp() throws Exception {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // Port 0 takes a free port. serverUrl must point at it before any check runs.
        server = new IntegrityServer(0).start();
        AppDefenceManager.serverUrl = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The app's integrity check needs the E2E layer and the Lordara hashes, which refuse here (no provider, no
     * licence), so the page is told the check failed (-1000; resultCode -1 when the provider refuses) instead of
     * waiting forever.
     */
    @Test
    public void verifyAnswersThePageThatTheCheckFailed() throws Exception {
        final List<JSONObject> results = new ArrayList<>();
        ZalvaRaAppDefence.getInstance().verify(page, results::add);

        // verify answers later on the main looper: idle and sleep, at most 200 × 50 ms = 10 s.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, results.size());
        JSONObject answer = results.get(0);
        assertEquals("-1000", answer.getString("code"));
        assertNotEquals("00", answer.getJSONObject("resultData").getString("resultCode"));
    }

    /**
     * A server verdict that fails the check (its result code, as AppDefenceManager posts it) reaches the page as
     * -1000 with that code; a passing one as success.
     */
    @Test
    public void serverVerdictReachesThePage() throws Exception {
        final List<JSONObject> results = new ArrayList<>();
        ZalvaRaAppDefence defence = ZalvaRaAppDefence.getInstance();

        defence.resultListener = results::add;
        // The message's obj is the failing code that the page gets as resultCode.
        defence.handler.sendMessage(Message.obtain(defence.handler, ZalvaRaAppDefence.APP_DEFENCE_CHECK_FAIL, "07"));
        shadowOf(Looper.getMainLooper()).idle();
        defence.resultListener = results::add;
        defence.handler.sendMessage(Message.obtain(defence.handler, ZalvaRaAppDefence.APP_DEFENCE_CHECK_SUCCESS));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, results.size());
        assertEquals("-1000", results.get(0).getString("code"));
        assertEquals("07", results.get(0).getJSONObject("resultData").getString("resultCode"));
        assertEquals(0, results.get(1).getInt("code"));
    }

    /** The and_04001 request as XmlParser fills it, for the parts that need no Lordara crypto. */
    static String simpleRequest(Activity context, String appHash) throws Exception {
        // The template marks fields as %NAME%. Any not filled here are blanked, so no marker
        // reaches the server.
        InputStream in = context.getAssets().open("appdefence_xml/and_04001.xml");
        String template = new String(in.readAllBytes(), "UTF-8");
        in.close();
        return template.replace("%APPID%", XmlParser.getPackageNameOf(context))
                .replace("%HASH%", appHash)
                .replace("%BUILDCODE%", XmlParser.getBuildCode(context))
                .replace("%OS%", "01")
                .replace("%APPVERSION%", String.valueOf(XmlParser.getAppVersion(context)))
                .replace("%OSRESULT%", XmlParser.getRootingStatus(context))
                .replaceAll("%[A-Z]+%", "");
    }

    String exchange(String appHash) throws Exception {
        CommonAPIManager.setActivityContext(page);
        // Alerts on, so a failing verdict shows the AlertDialog the tamper test reads.
        CommonAPIManager.setAlertMessageView(true, ExafeDialogHandler.DEFAULT_DIALOG);
        CommonAPIManager.setAppDefenceIP(server.url());
        // Sends to the address set just above; null means no reply came back.
        byte[] reply = DefenceApiImpl.hashWithKey("and_04001.xml", simpleRequest(page, appHash).getBytes("UTF-8"));
        assertNotNull(reply);
        return new DefenceApiImpl().parseXmlResult(page, "and_04001.xml", reply);
    }

    String appHash(String fingerprint) {
        // The same fingerprint text gives the same hash, so registering and sending it match.
        return new String(new DefenceApiImpl().hashAppBytes(fingerprint.getBytes(), null));
    }

    @Test
    public void genuineAppPassesTheSimpleCheck() throws Exception {
        server.register(page.getPackageName(), appHash("genuine signing certificate"));

        assertEquals("00", exchange(appHash("genuine signing certificate")));
        assertEquals("00", CommonAPIManager.getAppDefenceResult());
        // An unrooted device reports OSRESULT 00.
        assertTrue(server.lastRequest.contains("<OSRESULT>00</OSRESULT>"));
    }

    @Test
    public void tamperedAppFailsWithCode07AndAnAlert() throws Exception {
        server.register(page.getPackageName(), appHash("genuine signing certificate"));

        assertEquals("07", exchange(appHash("re-signed copy")));
        assertEquals("07", CommonAPIManager.getAppDefenceResult());
        // The alert is posted to the main looper and exists only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertTrue(shadowOf(alert).getMessage().toString().startsWith("07 : app hash differs"));
    }

    /** A step whose request XML cannot be loaded is not sent, and the check fails (13) instead of staying at 00. */
    @Test
    public void stepWithoutItsRequestXmlFailsTheCheck() throws Exception {
        CommonAPIManager.setActivityContext(page);
        // Start at 00 so the test shows the missing XML turns it into 13.
        CommonAPIManager.setAppDefenceResult("00");

        assertNull(new DefenceApiImpl().requestXmlCheck("and_09999.xml", ""));
        assertEquals("13", CommonAPIManager.getAppDefenceResult());
        // Nothing reached the server.
        assertNull(server.lastRequest);
    }

    /** A test-keys build is found rooted inside the request (RootingDetector), and the server refuses it. */
    @Test
    public void rootedDeviceIsReportedInTheRequestAndRefused() throws Exception {
        // A test-keys build counts as rooted: OSRESULT becomes "01.test-keys", and the verdict is
        // 07 even though the hash is registered.
        ShadowBuild.setTags("test-keys");
        server.register(page.getPackageName(), appHash("genuine signing certificate"));

        assertEquals("07", exchange(appHash("genuine signing certificate")));
        assertTrue(server.lastRequest.contains("<OSRESULT>01.test-keys</OSRESULT>"));
    }
}
