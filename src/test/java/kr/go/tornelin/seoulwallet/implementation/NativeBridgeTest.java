package kr.go.tornelin.seoulwallet.implementation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import okhttp3.HttpUrl;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kr.go.tornelin.seoulwallet.BaseActivity;
import kr.go.tornelin.seoulwallet.StartPath;
import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.managers.ActivityHistoryManager;

/**
 * The jobs of the core bridge, called as the page calls them: on the Native object that the
 * start page's web view carries.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeBridgeTest {

    private BaseActivity activity;
    private ExtendWNInterface nativeObject;
    private ShadowWebView webView;
    private HttpServer server;

    @Before
    public void openStartPage() throws Exception {
        activity = StartPath.openStartPage();
        webView = Shadows.shadowOf(activity.getCurrentMPWebView());
        // The cast fails with ClassCastException if "Native" is bound to any other class.
        nativeObject = (ExtendWNInterface) webView.getJavascriptInterface("Native");
    }

    @After
    public void stopServerAndForgetScreens() {
        // Only dataRequestAnswerReachesPage creates a server, so the field is null after other
        // tests.
        if (server != null) {
            server.stop(0);
        }
        // The history is cleared so that the next test's start page is the only screen counted,
        // which removePageInStackRemovesScreen relies on.
        StartPath.resetHistory();
    }

    /**
     * Polls up to 100 times with 50 ms pauses, about 5 seconds. It runs the main looper each time
     * so results posted from background threads get evaluated. With no match it returns the last
     * script anyway, so the caller's assertion message shows what arrived.
     */
    private String waitForScript(String prefix) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            String script = webView.getLastEvaluatedJavascript();
            if (script != null && script.contains(prefix)) {
                return script;
            }
            Thread.sleep(50);
        }
        return webView.getLastEvaluatedJavascript();
    }

    /** wnCommonInterface reaches the unannotated exWN* methods of the extension class. */
    @Test
    public void commonInterfaceDispatchesToExtension() throws Exception {
        // Arguments travel as one JSON array string.
        assertEquals("I received [hi]", nativeObject.wnCommonInterface("exWNTestReturnString", "[\"hi\"]"));
    }

    /** Two calls of the page reach the same instance, so the loading state set by one is seen by the next. */
    @Test
    public void commonInterfaceKeepsOneInstancePerActivity() throws Exception {
        // The loading flag set here must be read back through the same instance.
        nativeObject.wnCommonInterface("exWNShowLoading", "[]");
        assertEquals("Y", nativeObject.wnCommonInterface("isShowingLoading", "[]"));
        nativeObject.wnCommonInterface("exWNHideLoading", "[]");
        assertEquals("N", nativeObject.wnCommonInterface("isShowingLoading", "[]"));
    }

    /** An asynchronous exWN result reaches the page's callback through evaluateJavascript. */
    @Test
    public void callbackResultReachesPage() throws Exception {
        nativeObject.wnCommonInterface("exWNGetADID", "[\"onAdid\"]");
        String script = waitForScript("onAdid(");
        assertTrue(script, script.startsWith("javascript:onAdid({"));
        // The callback's argument runs from the first '(' to the last ')', and it must be a JSON
        // object with a code.
        assertTrue(script, new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'))).has("code"));
    }

    /** A page move opens the web screen for the target page, with the page's parameters. */
    @Test
    public void pageMoveOpensNextWebScreen() throws Exception {
        String result = nativeObject.wn2PageHtml("{\"url\":\"../../html/digital_network_0001.html\",\"param\":\"a=1\"}");
        assertEquals("SUCCESS", new JSONObject(result).getString("status"));

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
        Parameters params = (Parameters) next.getSerializableExtra("PARAMS");
        // The relative path is appended after "www/app/page/" without resolving "../".
        assertEquals(CommonLibHandler.getInstance().g_strHTMLDirForWeb + "www/app/page/../../html/digital_network_0001.html", params.getParam("TARGET_URL"));
        assertEquals("a=1", params.getParam("PARAMETERS"));
    }

    /** A page move in the screen loads the page from the local server, which serves it from the copied resources. */
    @Test
    public void moveToWebReachesPageOnLocalServer() throws Exception {
        nativeObject.wnRequestMoveToWeb("../../html/digital_network_0001.html", "true");
        ShadowLooper.idleMainLooper();
        String script = webView.getLastLoadedUrl();
        // The loaded value is a script. The URL sits between its "'http" and "';", and +1 skips
        // the opening quote.
        String url = script.substring(script.indexOf("'http") + 1, script.indexOf("';"));
        assertTrue(url, url.startsWith("http://127.0.0.1:" + StartPath.port() + "/"));
        // the web view resolves the page's "../" before it asks the server
        HttpURLConnection connection = (HttpURLConnection) HttpUrl.get(url).url().openConnection();
        // Redirects are not followed, so a 200 means the server answered this path itself.
        connection.setInstanceFollowRedirects(false);
        assertEquals(200, connection.getResponseCode());
        assertTrue(new String(connection.getInputStream().readAllBytes(), "UTF-8").contains("<html"));
    }

    /** The page removed from the stack leaves it, and its screen closes. */
    @Test
    public void removePageInStackRemovesScreen() throws Exception {
        // The start page is the only screen.
        assertEquals(1, ActivityHistoryManager.getInstance().getActivityHistoryCount());
        JSONObject removed = new JSONObject(nativeObject.wnRemovePageInPStack("0"));
        assertEquals("SUCCESS", removed.getString("status"));
        assertEquals(0, removed.getInt("removedIndex"));
        assertEquals(0, ActivityHistoryManager.getInstance().getActivityHistoryCount());
        assertTrue(activity.isFinishing());
        // With the stack now empty, the same index is no longer found.
        assertEquals("NOT_FOUND", new JSONObject(nativeObject.wnRemovePageInPStack("0")).getString("status"));
    }

    /** A page name that is not in the stack answers NOT_FOUND. */
    @Test
    public void removePageNotInStackAnswersNotFound() throws Exception {
        assertEquals("NOT_FOUND", new JSONObject(nativeObject.wnRemovePageInPStack("other.html")).getString("status"));
    }

    /** A link to a page of the local server opens in the web view, not in another app. */
    @Test
    public void linkToLocalPageStaysInWebView() {
        String url = "http://127.0.0.1:" + StartPath.port() + "/res/www/html/digital_network_0001.html";
        // False means the web view keeps the load itself.
        assertFalse(webView.getWebViewClient().shouldOverrideUrlLoading(activity.getCurrentMPWebView(), url));
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    /** Setting a locale of the web resources answers its lang.js and switches the app to it. */
    @Test
    public void setLocaleAnswersLocaleFile() {
        // US is set first, so the KOREA check shows that the call switched the default.
        Locale.setDefault(Locale.US);
        String path = nativeObject.wnSetLocale("ko-kr");
        assertTrue(path, path.endsWith("/res/locales/ko-kr/lang.js"));
        assertTrue(path, new File(path).exists());
        assertEquals(Locale.KOREA, Locale.getDefault());
    }

    /** wnExtendWNInterface reaches the named exWN method of the extension class with its string parameters. */
    @Test
    public void extendInterfaceCallsNamedMethod() {
        // Here the arguments sit under "parameters" in an object, not in a bare array as with
        // wnCommonInterface.
        assertEquals("I received [hi]", nativeObject.wnExtendWNInterface("exWNTestReturnString", "{\"parameters\":[\"hi\"]}"));
    }

    /** With the debug log switched on by the page, wnLog writes to the system log (the web manifest's log setting is Y). */
    @Test
    public void logReachesSystemLog() {
        // wnLog stays silent unless this stored flag is "true".
        nativeObject.wnSetVariableToStorage("KEY_USE_DEBUG_LOGGER", "true");
        nativeObject.wnLog("WalletPage", "page ready", "I");
        assertEquals("page ready", ShadowLog.getLogsForTag("WalletPage").get(0).msg);
    }

    /** A URI of another app opens that app when one handles it. */
    @Test
    public void otherAppOpensByUri() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("partner://open?a=1"));
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "kr.partner.app";
        handler.activityInfo.name = "kr.partner.app.Main";
        Shadows.shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, handler);

        assertTrue(nativeObject.wnExcuteOtherApp("partner://open", "a=1"));
        assertEquals(Uri.parse("partner://open?a=1"), Shadows.shadowOf(activity).getNextStartedActivity().getData());
        // No handler is registered for this scheme, so the call answers false.
        assertFalse(nativeObject.wnExcuteOtherApp("nobody://open", ""));
    }

    /** Global variables, stored variables and page parameters, and their removal. */
    @Test
    public void variablesAndParameters() {
        nativeObject.wnSetVariable("step", "2");
        assertEquals("2", nativeObject.wnGetVariable("step"));

        nativeObject.wnSetVariableToStorage("token", "abc");
        assertEquals("abc", nativeObject.wnGetVariableFromStorage("token"));
        nativeObject.wn2DataRemoveStorage("token");
        // A removed stored value reads back as an empty string, not null.
        assertEquals("", nativeObject.wnGetVariableFromStorage("token"));

        nativeObject.wnPutParameter("mode", "view");
        assertEquals("view", nativeObject.wnGetParameter("mode"));
    }

    /** wn2EncryptString is AES/CBC/PKCS5 with the page's key and IV; the one-argument form round-trips. */
    @Test
    public void encryptAndDecryptStrings() throws Exception {
        String key = "0123456789abcdef";
        String iv = "fedcba9876543210";
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(iv.getBytes("UTF-8")));
        // Key and IV are 16 bytes each, which makes this AES-128. NO_WRAP keeps line breaks out of
        // the expected text, and the Korean text tests multi-byte UTF-8.
        String expected = Base64.encodeToString(cipher.doFinal("서울 wallet".getBytes("UTF-8")), Base64.NO_WRAP);

        assertEquals(expected, nativeObject.wn2EncryptString("서울 wallet", key, iv));
        assertEquals("서울 wallet", nativeObject.wn2DecryptString(expected, key, iv));

        String encrypted = nativeObject.wnEncryptString("plain text");
        // The one-argument form uses a key of its own, so only the round trip can be checked.
        assertNotEquals("plain text", encrypted);
        assertEquals("plain text", nativeObject.wnDecryptString(encrypted));
    }

    /**
     * Web files are read for the page as they are; an encrypted (".enc") one needs the licensed
     * key, which TElDRU5TRQ alone gives, so here it is refused.
     */
    @Test
    public void encryptedWebFileNeedsLicence() throws Exception {
        // Paths starting "/www/" are read below res/www of the root directory.
        File webDir = new File(CommonLibHandler.getInstance().g_strRootDir, "res/www");
        webDir.mkdirs();
        FileOutputStream plain = new FileOutputStream(new File(webDir, "plain.js"));
        plain.write("var a = 1;".getBytes("UTF-8"));
        plain.close();
        FileOutputStream encrypted = new FileOutputStream(new File(webDir, "secret.js.enc"));
        // The contents do not matter. Only the ".enc" name marks the file as encrypted.
        encrypted.write(new byte[32]);
        encrypted.close();

        assertEquals("var a = 1;", nativeObject.wnGetEncryptedFileString("/www/plain.js"));
        // The path is asked without ".enc", and the empty answer is the refusal.
        assertEquals("", nativeObject.wnGetEncryptedFileString("/www/secret.js"));
    }

    /** A script imported by its path from the web root is read from the web folder. */
    @Test
    public void importScriptByWebRootPath() throws Exception {
        File webDir = new File(CommonLibHandler.getInstance().g_strRootDir, "res/www");
        webDir.mkdirs();
        try (FileOutputStream script = new FileOutputStream(new File(webDir, "lib.js"))) {
            script.write("var b = 2;".getBytes("UTF-8"));
        }
        assertEquals("var b = 2;", nativeObject.wnImportEncryptedJS("/www/lib.js"));
    }

    /** Container info carries the web manifest; device info and memory come as JSON. */
    @Test
    public void infoAndLocale() throws Exception {
        JSONObject info = new JSONObject(nativeObject.wnMorpheusInfo());
        // The manifest is nested twice under "manifest".
        assertEquals("www/app/page/seoulWalletIntro.html",
                info.getJSONObject("manifest").getJSONObject("manifest").getJSONObject("startpage").getString("name"));
        // These two are only checked to parse as JSON objects.
        new JSONObject(nativeObject.wnGetDeviceInfoByJson());
        new JSONObject(nativeObject.wnMemoryInfo());
    }

    @Test
    public void appsInstalledCheck() {
        // The app's own package is always installed under Robolectric.
        assertEquals("YES", nativeObject.wnCheckAppInstalled(activity.getPackageName()));
        assertEquals("NO", nativeObject.wnCheckAppInstalled("no.such.app"));
    }

    /** wn2AppsInstall hands the app's download to the system download manager. */
    @Test
    public void appsInstallQueuesDownload() {
        // Nothing listens on port 18181. Only the queuing is checked, not the download.
        nativeObject.wn2AppsInstall("http://127.0.0.1:18181/files/app-release.apk", "app-release.apk");
        android.app.DownloadManager manager = (android.app.DownloadManager) activity.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = Shadows.shadowOf(manager);
        assertEquals(1, downloads.getRequestCount());
        // downloadId holds the id the download manager gave back for the request.
        ShadowDownloadManager.ShadowRequest request = Shadows.shadowOf(downloads.getRequest(nativeObject.downloadId));
        assertEquals(Uri.parse("http://127.0.0.1:18181/files/app-release.apk"), request.getUri());
        assertTrue(request.getDestination().toString().endsWith("app-release.apk"));
    }

    @Test
    public void directTelOpensDialer() {
        // ACTION_DIAL only opens the dialer with the number and needs no call permission.
        nativeObject.wnDirectTel("0212345678");
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, next.getAction());
        assertEquals(Uri.parse("tel:0212345678"), next.getData());
    }

    /** A data request of the page reaches the manifest's server (127.0.0.1) and its answer reaches the page. */
    @Test
    public void dataRequestAnswerReachesPage() throws Exception {
        // The port is fixed and has to match the server address the manifest gives. If the port is
        // in use, create throws and the test fails.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18180), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            JSONObject answer = new JSONObject();
            try {
                answer.put("path", exchange.getRequestURI().getPath());
                // A body that is not JSON throws IOException, so no answer is sent and the request
                // fails.
                answer.put("received", new JSONObject(body.toString("UTF-8")));
            } catch (Exception e) {
                throw new java.io.IOException(e);
            }
            byte[] out = answer.toString().getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length is the UTF-8 byte count, which the header needs exactly.
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();

        // The arguments are positional. "t1" comes back in the answer script and serves below as
        // the end marker of the answer.
        nativeObject.wnCommonInterface("wnRequestJsonDataToServer",
                "[\"SERVER_API\",\"api/echo\",\"onEcho\",\"{\\\"n\\\":7}\",\"N\",\"N\",\"\",\"N\",\"\",\"N\",\"t1\",-1,\"{}\",\"POST\",\"\"]");

        String script = waitForScript("WNResponseJsonDataFromServer");
        assertTrue(script, script.contains("WNResponseJsonDataFromServer('api/echo', onEcho, "));
        // The answer arrives as a quoted script string between "onEcho, " and ", 't1'".
        // JSONTokener unquotes it, and the result is parsed again as JSON.
        String quoted = script.substring(script.indexOf("onEcho, ") + "onEcho, ".length(), script.indexOf(", 't1'"));
        JSONObject answer = new JSONObject((String) new JSONTokener(quoted).nextValue());
        assertEquals("/api/echo", answer.getString("path"));
        // The 7 shows that the request body reached the server intact.
        assertEquals(7, answer.getJSONObject("received").getInt("n"));
    }

    /** A request naming a server the manifest lacks ends in the page's network-error handler. */
    @Test
    public void dataRequestToUnknownServerReportsError() throws Exception {
        nativeObject.wnCommonInterface("wnRequestJsonDataToServer",
                "[\"NO_SUCH_SERVER\",\"api/echo\",\"onEcho\",\"{}\",\"N\",\"N\",\"\",\"N\",\"\",\"N\",\"t1\",-1,\"{}\",\"POST\",\"\"]");
        String script = waitForScript("CBCommonNetworkHandlingError");
        // An unknown server gives an empty first argument and code '-1'.
        assertTrue(script, script.contains("CBCommonNetworkHandlingError('', '-1', ''"));
    }
}
