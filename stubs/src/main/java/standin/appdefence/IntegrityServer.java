/*
 * Stand-in for the app-integrity (AppDefence) server that net.zalvara...DefenceApiImpl posts to (the address the app
 * sets with CommonAPIManager.setAppDefenceIP; kr...exafeappdefence.AppDefenceManager.serverUrl). The real server can't
 * be had. This one listens on 127.0.0.1, reads the request XML the app fills from assets/appdefence_xml (and_01001,
 * 02003, 02001, 03001, 04001) and answers the verdict it earns: a rooted device (OSRESULT "01.<reason>") fails, an app
 * hash that differs from the one registered for the app id fails, anything else passes with a session or token.
 * The app E2E-encrypts its requests with a key pair whose private half nobody has; bodies that are not XML are
 * answered with RESULT 99.
 */
package standin.appdefence;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IntegrityServer {

    public final HttpServer server;
    /** app id -> app hash the app's genuine build reports */
    public final Map<String, String> registeredHashes = new ConcurrentHashMap<>();
    /** session -> app id, handed out by 01001 */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    public volatile String lastRequest;

    public IntegrityServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
    }

    public IntegrityServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/appdefence";
    }

    public void register(String appId, String appHash) {
        registeredHashes.put(appId, appHash);
    }

    public static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }

    public static String sha256Hex(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String result(String code, String info) {
        return "<RESULT>" + code + "</RESULT><RESULTINFO>" + info + "</RESULTINFO>";
    }

    /** Rooting verdict of a request: null when the device passed. */
    public static String rooted(String request) {
        String os = tag(request, "OSRESULT");
        return os.startsWith("01") ? "rooted device (" + os.substring(Math.min(3, os.length())) + ")" : null;
    }

    /** Hash verdict: null when the hash is the one registered for the app. */
    public String tampered(String appId, String hash) {
        String expected = registeredHashes.get(appId);
        if (expected == null) {
            return "unknown app " + appId;
        }
        return expected.equals(hash) ? null : "app hash differs from the registered build";
    }

    public String answer(String request) {
        if (!request.trim().startsWith("<")) {
            return result("99", "unreadable request");
        }
        String code = tag(request, "CODE");
        switch (code) {
            case "01001": {
                if (rooted(request) != null) {
                    return result("02", rooted(request));
                }
                String id = tag(request, "ID");
                String session = UUID.randomUUID().toString().replace("-", "");
                sessions.put(session, id);
                return result("00", "") + "<SESSION>" + session + "</SESSION>";
            }
            case "02003": {
                if (!sessions.containsKey(tag(request, "SESSION"))) {
                    return result("01", "no session");
                }
                String module = "TimeStamp=\"" + System.currentTimeMillis() + "\"varRandom=\"" + UUID.randomUUID() + "\"function";
                return result("00", "") + "<MODULENO>01</MODULENO><FILENAME>classes.dex</FILENAME><TYPE>APK</TYPE>"
                        + "<ENCRYPTEDMODULEDATA>" + Base64.getEncoder().encodeToString(module.getBytes(StandardCharsets.UTF_8))
                        + "</ENCRYPTEDMODULEDATA>";
            }
            case "02001":
                return sessions.containsKey(tag(request, "SESSION")) ? result("00", "") : result("01", "no session");
            case "03001":
            case "04001": {
                String appId = tag(request, "APPID");
                String failure = rooted(request);
                if (failure == null) {
                    failure = tampered(appId, tag(request, "HASH"));
                }
                if (failure != null) {
                    return result("01", failure);
                }
                return result("00", "") + "<TOKEN>" + sha256Hex(appId + ":" + tag(request, "HASH") + ":" + tag(request, "DEVICEHASH")) + "</TOKEN>";
            }
            default:
                return result("98", "unknown request " + code);
        }
    }

    public void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
        }
        // The app's content-type header is misspelt ("Context_Type"), so it is not read.
        String request = new String(body.toByteArray(), StandardCharsets.UTF_8);
        lastRequest = request;
        byte[] reply = answer(request).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        IntegrityServer s = new IntegrityServer(port).start();
        for (int i = 1; i + 1 < args.length; i += 2) {
            s.register(args[i], args[i + 1]);
        }
        System.out.println("integrity stand-in on " + s.url());
    }
}
