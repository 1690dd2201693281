package m.client.library.addon.net;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.library.addon.AddonPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WNInterfaceNetTest {

    private HttpServer server;
    private final java.util.concurrent.atomic.AtomicInteger updateRequests = new java.util.concurrent.atomic.AtomicInteger();

    /** A local JSON server: /api/sum answers {"sum": a + b} for the posted {"a", "b"}. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/sum", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            String text = body.toString("UTF-8");
            String json = text.substring(text.indexOf('{'));
            byte[] answer;
            try {
                JSONObject request = new JSONObject(java.net.URLDecoder.decode(json, "UTF-8"));
                answer = new JSONObject().put("sum", request.getInt("a") + request.getInt("b")).toString().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                answer = ("{\"error\":\"" + e.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.createContext("/api/moved", exchange -> {
            exchange.getResponseHeaders().add("Location", "/api/answer");
            exchange.sendResponseHeaders(301, -1);
            exchange.close();
        });
        server.createContext("/api/answer", exchange -> {
            byte[] answer = "{\"sum\":42}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.createContext("/rsc.auto_update", exchange -> {
            updateRequests.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static JSONObject request(String path, String data) throws Exception {
        return new JSONObject().put("server", "SERVER_API").put("path", path).put("method", "POST")
                .put("success", "cbSum").put("error", "cbError").put("data", data).put("isEncrypt", "N")
                .put("isIndicator", "N").put("indicatorMessage", "").put("isDummy", "N").put("isCancelable", "N")
                .put("tagId", "t1").put("timeout", "5000").put("userData", "").put("href", "");
    }

    @Test
    public void httpSendReachesTheServerAndItsAnswerTheCallback() throws Exception {
        AddonPage page = AddonPage.open();
        // the manifest's server setting points at the local server
        CommonLibHandler.getInstance().getSelectedNetInfo("SERVER_API").put("ADDRESS", "http://127.0.0.1:" + server.getAddress().getPort() + "/");

        JSONObject started = new JSONObject(page.call("wn2NetHttpSend", request("api/sum", "{\"a\":20,\"b\":22}")));
        assertEquals("PROCESSING", started.getString("status"));

        String script = page.awaitScript("WNResponseJsonDataFromServer", 5000);
        assertTrue(script, script != null && script.contains("WNResponseJsonDataFromServer('api/sum', cbSum, "));
        assertTrue(script, script.contains("42"));
    }

    @Test
    public void httpSendFollowsARelativeRedirect() throws Exception {
        AddonPage page = AddonPage.open();
        CommonLibHandler.getInstance().getSelectedNetInfo("SERVER_API").put("ADDRESS", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        page.call("wn2NetHttpSend", request("api/moved", "{}"));

        String script = page.awaitScript("WNResponseJsonDataFromServer", 5000);
        assertTrue(script, script != null && script.contains("cbSum") && script.contains("42"));
    }

    @Test
    public void resourceUpdateStaysBehindTheLicenceCheck() throws Exception {
        AddonPage page = AddonPage.open();
        CommonLibHandler.getInstance().getSelectedNetInfo("SERVER_API").put("ADDRESS", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        page.call("wn2NetResUpdate", new JSONObject().put("server", "SERVER_API").put("mode", "REAL"));
        // the refusal reaches the page
        String script = page.awaitScript("CBUpdateResourceFiles", 2000);
        assertTrue(script, script != null && script.startsWith("javascript:CBUpdateResourceFiles('LICENSE_IS_NOT_EXISTENCE' "));
        assertEquals(0, updateRequests.get());
    }

    @Test
    public void httpSendWithoutItsKeysAnswersFail() throws Exception {
        AddonPage page = AddonPage.open();
        JSONObject result = new JSONObject(page.call("wn2NetHttpSend", new JSONObject().put("server", "SERVER_API")));
        assertEquals("FAIL", result.getString("status"));
        assertEquals("wn2NetHttpSend failed.", result.getString("error"));
    }

    @Test
    public void httpSendFailureCallsThePagesErrorCallback() throws Exception {
        AddonPage page = AddonPage.open();
        page.call("wn2NetHttpSend", request("api/sum", "{}").put("server", "NO_SUCH_SERVER"));
        String script = shadowOf(page.webView).getLastEvaluatedJavascript();
        assertTrue(script, script != null && script.startsWith("javascript:cbError('"));
    }
}
