package m.client.library.addon.netext;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import m.client.library.addon.AddonPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WNInterfaceNetExtHttpTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private File served;
    private final CountDownLatch release = new CountDownLatch(1);

    /**
     * A local HTTP server: /files/* serves the file the test made, /slow/* sends half a body and
     * waits, /upload answers {"files": [...]} with the name, length and content of each
     * uploaded part it parses.
     */
    @Before
    public void startServer() throws Exception {
        served = folder.newFile("report.txt");
        Files.write(served.toPath(), "monthly report".getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/", exchange -> {
            byte[] data = Files.readAllBytes(served.toPath());
            exchange.sendResponseHeaders(200, data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        });
        server.createContext("/empty/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.createContext("/slow/", exchange -> {
            exchange.sendResponseHeaders(200, 100000);
            OutputStream out = exchange.getResponseBody();
            out.write(new byte[1000]);
            out.flush();
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            exchange.close();
        });
        server.createContext("/upload", exchange -> {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            JSONArray parts = new JSONArray();
            for (String part : body.toString("ISO-8859-1").split(java.util.regex.Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0 || !part.contains("filename=")) {
                    continue;
                }
                String headers = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4, part.length() - 2);
                String name = headers.substring(headers.indexOf("filename=\"") + 10);
                name = name.substring(0, name.indexOf('"'));
                try {
                    parts.put(new JSONObject().put("file", name).put("length", content.length()).put("content", content));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            byte[] answer;
            try {
                answer = new JSONObject().put("files", parts).toString().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        release.countDown();
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static JSONObject download(String url) throws Exception {
        return new JSONObject().put("url", url).put("directory", "/downloads").put("method", "GET").put("headers", "{}")
                .put("parameters", "{}").put("timeout", "5000").put("encoding", "UTF-8").put("isOverwrite", "Y")
                .put("finish", "cbDone").put("progress", "cbProgress").put("fileName", "").put("useIndicator", "N");
    }

    @Test
    public void downloadSavesTheServedFileAndUploadSendsOne() throws Exception {
        AddonPage page = AddonPage.open();
        page.call("wn2NetHttpFileDownload", download(base() + "/files/report.txt"));
        String done = page.awaitScript("cbDone", 10000);
        assertTrue(done, done.startsWith("javascript:cbDone(") && done.contains("SUCCESS"));
        File saved = new File(page.activity.getFilesDir(), "downloads/report.txt");
        assertEquals("monthly report", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        page.call("wn2NetHttpFileUpload", new JSONObject().put("url", base() + "/upload").put("headers", "{}")
                .put("parameters", "{\"owner\":\"tester\"}").put("timeout", "5000").put("encoding", "UTF-8")
                .put("progress", "cbUpProgress").put("finish", "cbUploaded").put("isAsync", "Y").put("useIndicator", "N")
                .put("files", new JSONArray().put(new JSONObject().put("name", "report").put("localpath", "local://" + saved.getAbsolutePath())
                        .put("mimetype", "text/plain")).toString()));
        String uploaded = page.awaitScript("cbUploaded", 10000);
        assertTrue(uploaded, uploaded.startsWith("javascript:cbUploaded(") && uploaded.contains("SUCCESS"));
        assertTrue(uploaded, uploaded.contains("monthly report"));
    }

    @Test
    public void downloadOfAnEmptyBodyAnswersFailOnly() throws Exception {
        AddonPage page = AddonPage.open();
        page.call("wn2NetHttpFileDownload", download(base() + "/empty/report.txt"));
        page.awaitScript("cbDone", 10000);
        Thread.sleep(300);
        String done = page.lastScript();
        assertTrue(done, done.startsWith("javascript:cbDone(") && done.contains("FAIL") && !done.contains("SUCCESS"));
    }

    @Test
    public void httpsUploadLeavesTheProcessDefaultTlsFactoryAlone() throws Exception {
        AddonPage page = AddonPage.open();
        javax.net.ssl.SSLSocketFactory before = javax.net.ssl.HttpsURLConnection.getDefaultSSLSocketFactory();
        try {
            // nothing listens on port 1: the upload fails after its connection is made
            page.call("wn2NetHttpFileUpload", new JSONObject().put("url", "https://127.0.0.1:1/upload").put("headers", "{}")
                    .put("parameters", "{}").put("timeout", "5000").put("encoding", "UTF-8").put("progress", "cbUpProgress")
                    .put("finish", "cbUploaded").put("isAsync", "Y").put("useIndicator", "N").put("files", "[]"));
            page.awaitScript("cbUploaded", 10000);
            assertSame(before, javax.net.ssl.HttpsURLConnection.getDefaultSSLSocketFactory());
        } finally {
            javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(before);
        }
    }

    @Test
    public void cancelStopsARunningDownload() throws Exception {
        AddonPage page = AddonPage.open();
        String url = base() + "/slow/big.bin";
        page.call("wn2NetHttpFileDownload", download(url));
        Thread.sleep(300);
        assertEquals("SUCCESS", new JSONObject(page.call("wn2NetHttpFileTransCancel", new JSONObject().put("url", url))).getString("status"));
        String done = page.awaitScript("cbDone", 10000);
        assertTrue(done, done.startsWith("javascript:cbDone(") && done.contains("FAIL"));
    }
}
