/*
 * Stand-in for the A-Link payload server, which can't be had here: com.fenmezo.alink.ALinkClientManager's HttpPostTask
 * posts a read tag's payload to it over HTTPS. This one serves HTTPS on 127.0.0.1 with a certificate of its own for
 * 127.0.0.1, which start() makes this process trust, as a device with that certificate installed would. It reads the
 * form the client posts (id, serial, payload, partner_code, access_key[, card_brand][, encrypted, enc_version]),
 * checks the partner's access key and that the tag is the partner's, decrypts an encrypted payload as the client
 * encrypts it (AES-256-CBC, key and IV from the HMAC-SHA512 of the tag id under the partner's secret key), keeps the
 * transaction and answers {"success":true,"transaction_time","store_name"}, else {"success":false,"reason":{"code"}}
 * with the client's error code. Point the app at it with ALinkClientManager.currentPayloadUrl = url().
 */
package standin.alink;

import com.fenmezo.alink.ALinkClientCallback;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ALinkServer {

    public static class Transaction {
        public final String tagId;
        public final String serial;
        public final String partnerCode;
        public final String payload;
        public final long time;
        public final String store;

        Transaction(String tagId, String serial, String partnerCode, String payload, long time, String store) {
            this.tagId = tagId;
            this.serial = serial;
            this.partnerCode = partnerCode;
            this.payload = payload;
            this.time = time;
            this.store = store;
        }
    }

    public final HttpsServer server;
    private final SSLContext tls;
    /** partner code -> {access key, secret key} */
    private final Map<String, String[]> partners = new ConcurrentHashMap<>();
    /** tag id -> {partner code, store name} */
    private final Map<String, String[]> tags = new ConcurrentHashMap<>();
    public final List<Transaction> transactions = Collections.synchronizedList(new ArrayList<Transaction>());

    public ALinkServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=127.0.0.1");
        Date now = new Date();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now.getTime()),
                new Date(now.getTime() - 60000L), new Date(now.getTime() + 86400000L), name, keys.getPublic());
        builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")));
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").setProvider("SunRsaSign").build(keys.getPrivate())));
        char[] password = "alink".toCharArray();
        KeyStore store = KeyStore.getInstance("JKS", "SUN");
        store.load(null, null);
        store.setKeyEntry("server", keys.getPrivate(), password, new Certificate[]{cert});
        store.setCertificateEntry("trusted", cert);
        KeyManagerFactory km = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        km.init(store, password);
        TrustManagerFactory tm = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tm.init(store);
        tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(km.getKeyManagers(), tm.getTrustManagers(), null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
    }

    public ALinkServer start() {
        server.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void addPartner(String partnerCode, String accessKey, String secretKey) {
        partners.put(partnerCode, new String[]{accessKey, secretKey});
    }

    public void addTag(String tagId, String partnerCode, String storeName) {
        tags.put(tagId, new String[]{partnerCode, storeName});
    }

    static JsonObject failure(int code) {
        JsonObject reason = new JsonObject();
        reason.addProperty("code", code);
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.add("reason", reason);
        return o;
    }

    static String decrypt(String payload, String secretKey, String tagId) throws Exception {
        Mac hmac = Mac.getInstance("HmacSHA512");
        hmac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
        byte[] forKey = hmac.doFinal(tagId.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(forKey, 32), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(forKey, 32, 48)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), StandardCharsets.UTF_8);
    }

    public JsonObject answer(Map<String, String> form) {
        String partnerCode = form.getOrDefault("partner_code", "");
        String[] partner = partners.get(partnerCode);
        if (partner == null) {
            return failure(ALinkClientCallback.ERROR_NOT_SUPPORTED_PARTNER_CODE);
        }
        if (!partner[0].equals(form.get("access_key"))) {
            return failure(ALinkClientCallback.ERROR_WRONG_ACCESS_KEY);
        }
        String tagId = form.getOrDefault("id", "");
        String[] tag = tags.get(tagId);
        if (tag == null) {
            return failure(tagId.isEmpty() ? ALinkClientCallback.ERROR_PARAM_NO_ID : ALinkClientCallback.ERROR_INVALID_TAG_ID);
        }
        if (!tag[0].equals(partnerCode)) {
            return failure(ALinkClientCallback.ERROR_TAG_PARTNER);
        }
        String payload = form.getOrDefault("payload", "");
        if ("true".equals(form.get("encrypted"))) {
            try {
                if (!"aes_256_cbc".equals(form.get("enc_version"))) {
                    throw new IllegalArgumentException("unknown encryption " + form.get("enc_version"));
                }
                payload = decrypt(payload, partner[1], tagId);
            } catch (Exception e) {
                return failure(ALinkClientCallback.ERROR_DECRYPT_FAIL);
            }
        }
        if (payload.isEmpty()) {
            return failure(ALinkClientCallback.ERROR_PARAM_NO_PAYLOAD);
        }
        long time = System.currentTimeMillis() / 1000L;
        transactions.add(new Transaction(tagId, form.get("serial"), partnerCode, payload, time, tag[1]));
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("transaction_time", String.valueOf(time));
        o.addProperty("store_name", tag[1]);
        return o;
    }

    void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                form.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        byte[] reply = answer(form).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
