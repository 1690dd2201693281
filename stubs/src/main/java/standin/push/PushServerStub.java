/*
 * Stand-in for the push servers, which can't be had here: a receiver HTTP server that
 * answers the client's *.ctl form posts from what it sends (auth keys, service/user registration,
 * PSIDs, acks, badges, groups, server configuration) and a real MQTT broker (Moquette) on
 * 127.0.0.1 to which a message for a PSID is published on topic PSID, QoS 1. The app reaches the
 * receiver server through the push element of the web manifest (<receiver><server>, port RECEIVER_PORT).
 */
package standin.push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PushServerStub {

    /** A registered device: one PSID per (APP_ID, DEVICE_ID, PNSID). */
    public static class Device {
        public final String appId;
        public final String deviceId;
        public final String pnsid;
        public final String psid;
        public volatile String cuid = "GUEST";
        public volatile String cname = "";
        public volatile int badge;
        public final Set<String> groups = Collections.synchronizedSet(new HashSet<String>());

        Device(String appId, String deviceId, String pnsid, String psid) {
            this.appId = appId;
            this.deviceId = deviceId;
            this.pnsid = pnsid;
            this.psid = psid;
        }
    }

    private HttpServer http;
    private Server broker;
    private int brokerPort;

    public final Map<String, Device> devicesByPsid = new ConcurrentHashMap<>();
    private final Map<String, String> authKeys = new ConcurrentHashMap<>(); // AUTHKEY -> APP_ID
    /** Every request: endpoint name and its form fields, in arrival order. */
    public final List<Map.Entry<String, Map<String, String>>> requests = Collections.synchronizedList(new ArrayList<Map.Entry<String, Map<String, String>>>());
    /** SEQNO -> STATUS_KIND of the acknowledgements received (2 received, 3 read). */
    public final Map<String, List<String>> acks = new ConcurrentHashMap<>();
    /** client id -> "topic@qos" of its subscription. */
    public final Map<String, String> subscriptions = new ConcurrentHashMap<>();
    private final AtomicLong seq = new AtomicLong(1000);

    /** The port of the receiver server named in the web manifest (res/www/Manifest.xml). */
    public static final int RECEIVER_PORT = 18480;

    public void start() throws Exception {
        brokerPort = freePort();
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(brokerPort));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "false");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("use_bugsnag", "false");
        p.setProperty("use_metrics", "false");
        p.setProperty("netty.epoll", "false");
        broker = new Server();
        // A client may connect when its user is a registered PSID and its password the PSID's
        // hash in hex, as the client computes it.
        java.util.List<io.moquette.interception.InterceptHandler> handlers = new ArrayList<>();
        handlers.add(new io.moquette.interception.AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "receiver-server";
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }

            @Override
            public void onSubscribe(io.moquette.interception.messages.InterceptSubscribeMessage msg) {
                subscriptions.put(msg.getClientID(), msg.getTopicFilter() + "@" + msg.getRequestedQos().value());
            }
        });
        broker.startServer(new MemoryConfig(p), handlers, null,
                (clientId, username, password) -> username != null && password != null
                        && devicesByPsid.containsKey(username) && username.equals(clientId)
                        && new String(password, StandardCharsets.UTF_8).equals(Integer.toHexString(username.hashCode())),
                null);

        // the port of the previous test's server may take a moment to be free again
        for (int attempt = 0; ; attempt++) {
            try {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", RECEIVER_PORT), 0);
                break;
            } catch (java.net.BindException e) {
                if (attempt == 50) {
                    broker.stopServer();
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (broker != null) broker.stopServer();
    }

    /** Base URL for the web manifest's push receiver server setting. */
    public String receiverUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public int brokerPort() {
        return brokerPort;
    }

    public synchronized int requestCount(String endpoint) {
        int n = 0;
        for (Map.Entry<String, Map<String, String>> e : requests) if (e.getKey().equals(endpoint)) n++;
        return n;
    }

    public boolean isConnected(String psid) {
        for (io.moquette.broker.ClientDescriptor c : broker.listConnectedClients()) {
            if (c.getClientID().equals(psid)) return true;
        }
        return false;
    }

    /**
     * Sends a push to a device as the UPNS server does: {"HEADER":{"ACTION":"SENDMSG"},"BODY":{..}},
     * URL-encoded, or for UPNC with the MESSAGE SEED-encrypted under the PSID. Returns the SEQNO.
     */
    public String publish(String psid, String message, String ext, int badge) throws Exception {
        Device d = devicesByPsid.get(psid);
        if (d == null) throw new IllegalArgumentException("unknown PSID " + psid);
        String seqno = String.valueOf(seq.incrementAndGet());
        boolean encrypted = "UPNC".equals(d.pnsid);
        JSONObject body = new JSONObject();
        body.put("APPID", d.appId);
        body.put("PSID", psid);
        body.put("CUID", d.cuid);
        body.put("SEQNO", seqno);
        body.put("SENDERCODE", "stub");
        body.put("SENDDATE", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()));
        body.put("BADGENO", String.valueOf(badge));
        body.put("EXT", ext);
        body.put("MESSAGE", encrypted ? seedEncrypt(message, psid) : message);
        JSONObject json = new JSONObject();
        json.put("HEADER", new JSONObject().put("ACTION", "SENDMSG"));
        json.put("BODY", body);
        String payload = encrypted ? json.toString() : URLEncoder.encode(json.toString(), "UTF-8");
        broker.internalPublish(MqttMessageBuilders.publish().topicName(psid).retained(false).qos(MqttQoS.AT_LEAST_ONCE)
                .payload(Unpooled.copiedBuffer(payload.getBytes(StandardCharsets.UTF_8))).build(), "receiver-server");
        return seqno;
    }

    public static String seedEncrypt(String text, String psid) throws Exception {
        byte[] key = new byte[16];
        byte[] src = psid.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(src, 0, key, 0, Math.min(16, src.length));
        PaddedBufferedBlockCipher c = new PaddedBufferedBlockCipher(new SEEDEngine(), new PKCS7Padding());
        c.init(true, new KeyParameter(key));
        byte[] in = text.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[c.getOutputSize(in.length)];
        int n = c.processBytes(in, 0, in.length, out, 0);
        n += c.doFinal(out, n);
        byte[] r = new byte[n];
        System.arraycopy(out, 0, r, 0, n);
        return Base64.getEncoder().encodeToString(r);
    }

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        if (body.isEmpty()) return form;
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                v = URLDecoder.decode(v, "UTF-8");
            } catch (Exception e) {
                // the client sends most values unencoded: keep them as they came
            }
            form.put(k, v);
        }
        return form;
    }

    private void handle(HttpExchange ex) {
        try {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) buf.write(b, 0, n);
            String path = ex.getRequestURI().getPath();
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> form = parseForm(buf.toString("UTF-8"));
            requests.add(new java.util.AbstractMap.SimpleEntry<>(endpoint, form));
            JSONObject reply = answer(endpoint, form);
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(200, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static JSONObject ok(Object body) throws Exception {
        return new JSONObject().put("HEADER", new JSONObject().put("RESULT_CODE", "0000").put("RESULT_BODY", "SUCCESS")).put("BODY", body);
    }

    private static JSONObject fail(String code, String why) throws Exception {
        return new JSONObject().put("HEADER", new JSONObject().put("RESULT_CODE", code).put("RESULT_BODY", why))
                .put("BODY", new JSONArray().put(new JSONObject()));
    }

    private boolean authorized(Map<String, String> form) {
        String key = form.get("AUTHKEY");
        return key != null && authKeys.containsKey(key.trim());
    }

    private Device deviceOf(Map<String, String> form) {
        String psid = form.get("PSID");
        return psid == null ? null : devicesByPsid.get(psid);
    }

    private Device register(Map<String, String> form) {
        String appId = String.valueOf(form.get("APP_ID"));
        String deviceId = String.valueOf(form.get("DEVICE_ID"));
        String pnsid = String.valueOf(form.get("PNSID"));
        for (Device d : devicesByPsid.values()) {
            if (d.appId.equals(appId) && d.deviceId.equals(deviceId) && d.pnsid.equals(pnsid)) return d;
        }
        // GCM devices are known by their FCM token; UPNS devices get a new PSID
        String psid = "GCM".equals(pnsid) && form.get("PSID") != null && !form.get("PSID").isEmpty()
                ? form.get("PSID") : UUID.randomUUID().toString().replace("-", "");
        Device d = new Device(appId, deviceId, pnsid, psid);
        devicesByPsid.put(psid, d);
        return d;
    }

    private JSONObject registration(Device d, String authKey) throws Exception {
        JSONObject o = new JSONObject().put("AUTHKEY", authKey).put("PSID", d.psid);
        if (!"GCM".equals(d.pnsid)) {
            o.put("UPNSIP", "127.0.0.1").put("PORT", String.valueOf(brokerPort));
        }
        return o;
    }

    synchronized JSONObject answer(String endpoint, Map<String, String> form) throws Exception {
        switch (endpoint) {
            case "asking_authorization.ctl": {
                String key = UUID.randomUUID().toString().replace("-", "");
                authKeys.put(key, String.valueOf(form.get("APP_ID")));
                return ok(new JSONArray().put(new JSONObject().put("AUTHKEY", key)));
            }
            case "rcv_register_service.ctl":
            case "new_rcv_register_service_and_user.ctl": {
                if (!authorized(form)) return fail("40100", "invalid auth key");
                Device d = register(form);
                if (endpoint.startsWith("new_")) {
                    d.cuid = String.valueOf(form.get("CUID"));
                    d.cname = String.valueOf(form.get("CNAME"));
                }
                return ok(new JSONArray().put(registration(d, form.get("AUTHKEY").trim())));
            }
            case "rcv_register_user.ctl": {
                if (!authorized(form)) return fail("40100", "invalid auth key");
                Device d = deviceOf(form);
                if (d == null) return fail("500", "service not registered");
                d.cuid = String.valueOf(form.get("CUID"));
                d.cname = String.valueOf(form.get("CNAME"));
                return ok(new JSONArray().put(new JSONObject().put("PSID", d.psid).put("CUID", d.cuid)));
            }
            case "rcv_delete_service.ctl": {
                if (!authorized(form)) return fail("40100", "invalid auth key");
                Device d = deviceOf(form);
                if (d == null) return fail("500", "service not registered");
                devicesByPsid.remove(d.psid);
                try {
                    broker.disconnectAndPurgeClientState(d.psid);
                } catch (NullPointerException e) {
                    // Moquette 0.17's Session.closeImmediately throws for a session between two connections of
                    // the client: nothing is open to close, and the deleted PSID can't log in again
                }
                return ok(new JSONArray().put(new JSONObject().put("PSID", d.psid)));
            }
            case "rcv_get_service.ctl": {
                Device d = deviceOf(form);
                String reg = d == null ? "N" : (d.cuid.equals(form.get("CUID")) ? "Y" : "C");
                return ok(new JSONArray().put(new JSONObject().put("ISREGISTERED", reg)));
            }
            case "rcv_comm_configuration.ctl": {
                Device d = deviceOf(form);
                if (d == null) return fail("500", "service not registered");
                return ok(new JSONObject().put("RECONNECT_PERIOD", 10).put("KEEPALIVE_PERIOD", 1)
                        .put("SERVICE_STOP", "N").put("CONNECT_IP", "127.0.0.1").put("CONNECT_PORT", String.valueOf(brokerPort))
                        .put("VERSION", "4.1"));
            }
            case "reAllocateUpns.ctl": {
                Device d = deviceOf(form);
                if (d == null) return fail("500", "service not registered");
                return ok(new JSONObject().put("CONNECT_IP", "127.0.0.1").put("CONNECT_PORT", String.valueOf(brokerPort)));
            }
            case "rcv_register_sent_ack.ctl":
            case "rcv_register_send_result.ctl": {
                String seqno = String.valueOf(form.get("SEQNO"));
                acks.computeIfAbsent(seqno, k -> Collections.synchronizedList(new ArrayList<String>())).add(String.valueOf(form.get("STATUS_KIND")));
                return ok(new JSONArray().put(new JSONObject().put("SEQNO", seqno)));
            }
            case "rcv_init_badgeNo.ctl": {
                Device d = deviceOf(form);
                if (d == null) return fail("500", "service not registered");
                d.badge = Integer.parseInt(form.getOrDefault("BADGENO", "0"));
                return ok(new JSONArray().put(new JSONObject().put("BADGENO", String.valueOf(d.badge))));
            }
            case "rcv_register_usergroup_user.ctl":
            case "rcv_delete_usergroup_user.ctl": {
                Device d = deviceOf(form);
                if (d == null) return fail("500", "service not registered");
                String group = String.valueOf(form.get("GROUPSEQ"));
                if (endpoint.startsWith("rcv_register")) d.groups.add(group); else d.groups.remove(group);
                return ok(new JSONArray().put(new JSONObject().put("GROUPSEQ", group)));
            }
            case "rcv_appAlive.ctl": {
                Device d = deviceOf(form);
                return d == null ? fail("500", "service not registered") : ok(new JSONArray().put(new JSONObject().put("PSID", d.psid)));
            }
            case "rcv_register_message.ctl": {
                if (!authorized(form)) return fail("40100", "invalid auth key");
                // deliver to every device of the target user
                String cuid = String.valueOf(form.get("CUID"));
                int sent = 0;
                for (Device d : new ArrayList<>(devicesByPsid.values())) {
                    if (d.cuid.equals(cuid)) {
                        publish(d.psid, String.valueOf(form.get("MESSAGE")), String.valueOf(form.get("EXT")), 1);
                        sent++;
                    }
                }
                return sent == 0 ? fail("500", "no such user") : ok(new JSONArray().put(new JSONObject().put("SENT", sent)));
            }
            default:
                return fail("404", "unknown endpoint " + endpoint);
        }
    }
}
