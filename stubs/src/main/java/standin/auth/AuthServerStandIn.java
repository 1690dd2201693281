/*
 * Stand-in for the auth / CA server that api.ApiService calls, on 127.0.0.1; the real one can't be had.
 * Every answer is computed from the request: makeAuthenticator derives pwHash from its input with a
 * server HMAC key (the same input gives the same answer), issueChallenge hands out a new bcId with
 * this CA's certificate, certIssue signs the public key of the app's PKCS#10 after checking its
 * signature, signed documents are checked against the certificate issued for the bcId, and
 * revocation is recorded. Point the app at baseUrl() with exWNSetBlockChainServerDomain (personal)
 * and exWNSetBlockChainServerDomain_C (corporate).
 */
package standin.auth;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AuthServerStandIn {

    public static final String OK = "0000";

    public final HttpServer server;
    public final KeyPair caKeys;
    public final X509Certificate caCert;
    private final byte[] hmacKey = new byte[32];
    private final SecureRandom random = new SecureRandom();

    /** bcId to issued certificate and its state. */
    public final Map<String, Issued> issued = new ConcurrentHashMap<String, Issued>();
    /** bcId to the original text handed out for revocation. */
    public final Map<String, String> disuseTexts = new ConcurrentHashMap<String, String>();
    /** PC login number (QR/number or push) to the original text the PC waits to see signed. */
    public final Map<String, String> pcLogins = new ConcurrentHashMap<String, String>();
    /** PC login numbers whose signed text arrived and verified. */
    public final List<String> pcLoggedIn = new ArrayList<String>();
    /** bsnesOrginlHistSeq to the person original text handed out for a corporate issue. */
    public final Map<String, String> personTexts = new ConcurrentHashMap<String, String>();
    /** Paths requested, in order. */
    public final List<String> calls = new ArrayList<String>();
    /** Paths the test makes fail with resultCode 9999. */
    public final List<String> failing = new ArrayList<String>();

    public static class Issued {
        public final X509Certificate cert;
        public final String userHash;
        public final String deviceId;
        public boolean revoked;

        Issued(X509Certificate cert, String userHash, String deviceId) {
            this.cert = cert;
            this.userHash = userHash;
            this.deviceId = deviceId;
        }
    }

    public AuthServerStandIn() throws Exception {
        random.nextBytes(hmacKey);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048, random);
        caKeys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=Test CA,O=Auth Server Stand-in");
        Date now = new Date();
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                new Date(now.getTime() - 60000L), new Date(now.getTime() + 3650L * 86400000L), name, caKeys.getPublic());
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        caCert = sign(builder);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private X509Certificate sign(X509v3CertificateBuilder builder) throws Exception {
        X509CertificateHolder holder = builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate()));
        return new JcaX509CertificateConverter().getCertificate(holder);
    }

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            JsonObject request = JsonParser.parseString(buffer.toString("UTF-8")).getAsJsonObject();
            JsonObject body = request.has("body") ? request.getAsJsonObject("body") : new JsonObject();
            JsonObject answer;
            synchronized (this) {
                calls.add(path);
                answer = failing.contains(path) ? result("9999") : answer(path, body);
            }
            JsonObject envelope = new JsonObject();
            envelope.add("head", new JsonObject());
            envelope.add("body", answer);
            byte[] bytes = envelope.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private static JsonObject result(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        return o;
    }

    private static String str(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private String newText(String what) {
        byte[] nonce = new byte[12];
        random.nextBytes(nonce);
        return what + ":" + Base64.getEncoder().encodeToString(nonce);
    }

    private JsonObject answer(String path, JsonObject body) throws Exception {
        String p = path.replace("ixrotia/auth/business/", "ixrotia/auth/").replace("ixrotia/auth/disuse/", "ixrotia/auth/issue/");
        switch (p) {
            case "ixrotia/auth/issue/makeAuthenticator":
            case "ixrotia/auth/certify/makeAuthenticator":
            case "ixrotia/auth/pc/makeAuthenticator": {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(hmacKey, "HmacSHA256"));
                String input = str(body, "deviceId") + "|" + str(body, "pwHash");
                JsonObject o = result(OK);
                o.addProperty("pwHash", Base64.getEncoder().encodeToString(mac.doFinal(input.getBytes(StandardCharsets.UTF_8))));
                return o;
            }
            case "ixrotia/auth/certify/certAlready": {
                String owner = body.has("bizrno") ? "corp:" + str(body, "userId") : str(body, "userHash");
                for (Issued i : issued.values()) {
                    if (!i.revoked && owner.equals(i.userHash)) {
                        JsonObject o = result("2001");
                        o.addProperty("isAlready", true);
                        return o;
                    }
                }
                return result(OK);
            }
            case "ixrotia/auth/issue/issueChallenge": {
                byte[] id = new byte[16];
                random.nextBytes(id);
                StringBuilder bcId = new StringBuilder();
                for (byte b : id) {
                    bcId.append(String.format("%02x", b));
                }
                JsonObject o = result(OK);
                o.addProperty("challenge", bcId + Base64.getEncoder().encodeToString(caCert.getEncoded()));
                return o;
            }
            case "ixrotia/auth/issue/certIssue":
                return issue(body, path.contains("business"));
            case "ixrotia/auth/certify/certVerify": {
                Issued i = issued.get(str(body, "bcId"));
                if (i == null) {
                    return result(path.contains("business") ? "2100" : "2011");
                }
                return i.revoked ? result(path.contains("business") ? "2101" : "2012") : result(OK);
            }
            case "ixrotia/auth/issue/certDisuseOriginalText": {
                if (!issued.containsKey(str(body, "bcId"))) {
                    return result("2011");
                }
                String text = newText("disuse");
                disuseTexts.put(str(body, "bcId"), text);
                JsonObject o = result(OK);
                o.addProperty("originalText", text);
                return o;
            }
            case "ixrotia/auth/issue/certDisuse": {
                String bcId = str(body, "bcId");
                Issued i = issued.get(bcId);
                String text = disuseTexts.remove(bcId);
                if (i == null || text == null || !verifies(str(body, "signDoc"), text, i.cert)) {
                    return result("2209");
                }
                i.revoked = true;
                JsonObject o = result(OK);
                o.addProperty("status", "1");
                return o;
            }
            case "ixrotia/auth/pc/certificationConfirm":
            case "ixrotia/auth/pc/originalText": {
                String number = "push".equals(str(body, "certificationType"))
                        ? str(body, "pushCertificationNumber") : str(body, "certificationNumber");
                String text = pcLogins.get(number);
                if (text == null) {
                    return result("2008");
                }
                JsonObject o = result(OK);
                o.addProperty("originalText", text);
                return o;
            }
            case "ixrotia/auth/pc/signDocFromApp": {
                String number = str(body, "certificationNumber");
                String text = pcLogins.get(number);
                if (text != null) {
                    for (Issued i : issued.values()) {
                        if (!i.revoked && verifies(str(body, "signDoc"), text, i.cert)) {
                            pcLogins.remove(number);
                            pcLoggedIn.add(number);
                            return result(OK);
                        }
                    }
                }
                return result("2601");
            }
            case "common/personOriginalText": {
                String seq = String.valueOf(personTexts.size() + 1);
                String text = newText("person " + str(body, "bizrno") + "/" + str(body, "loginId"));
                personTexts.put(seq, text);
                JsonObject o = result(OK);
                o.addProperty("orginl", text);
                o.addProperty("bsnesOrginlHistSeq", seq);
                return o;
            }
            case "ixrotia/auth/issue/certIssueTargetVerify": {
                String text = personTexts.get(str(body, "bsnesOrginlHistSeq"));
                if (text != null) {
                    for (Issued i : issued.values()) {
                        if (!i.revoked && verifies(str(body, "signDoc"), text, i.cert)) {
                            return result(OK);
                        }
                    }
                }
                return result("2102");
            }
            case "ixrotia/auth/issue/certIssueTargetVerifyList": {
                Issued mine = issued.get(str(body, "bcId"));
                if (mine == null) {
                    return result("2100");
                }
                com.google.gson.JsonArray list = new com.google.gson.JsonArray();
                for (Map.Entry<String, Issued> e : issued.entrySet()) {
                    if (!e.getValue().revoked && e.getValue().userHash.equals(mine.userHash)) {
                        JsonObject target = new JsonObject();
                        target.addProperty("bcId", e.getKey());
                        target.addProperty("loginId", mine.userHash.substring("corp:".length()));
                        list.add(target);
                    }
                }
                JsonObject o = result(OK);
                o.add("targetList", list);
                return o;
            }
            default:
                return result("9404");
        }
    }

    private JsonObject issue(JsonObject body, boolean business) throws Exception {
        PKCS10CertificationRequest csr = new PKCS10CertificationRequest(Base64.getDecoder().decode(str(body, "csrInfo")));
        if (!csr.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(new BouncyCastleProvider())
                .build(csr.getSubjectPublicKeyInfo()))) {
            return result("2301");
        }
        String bcId = csr.getSubject().toString().replaceFirst("(?i)^cn=", "");
        Date now = new Date();
        byte[] serial = new byte[8];
        random.nextBytes(serial);
        X509v3CertificateBuilder builder = new X509v3CertificateBuilder(new X500Name(caCert.getSubjectX500Principal().getName()),
                new BigInteger(1, serial), new Date(now.getTime() - 60000L), new Date(now.getTime() + 365L * 86400000L),
                csr.getSubject(), csr.getSubjectPublicKeyInfo());
        X509Certificate cert = sign(builder);
        String owner = business ? "corp:" + str(body, "loginId") : str(body, "userHash");
        issued.put(bcId, new Issued(cert, owner, str(body, "deviceId")));
        JsonObject o = result(OK);
        o.addProperty(business ? "crtfctInfo" : "certInfo", Base64.getEncoder().encodeToString(cert.getEncoded()));
        o.addProperty("bcId", bcId);
        return o;
    }

    /** True when signDoc is a CMS SignedData over text whose signer verifies with cert. */
    public static boolean verifies(String signDoc, String text, X509Certificate cert) {
        try {
            CMSSignedData signed = new CMSSignedData(Base64.getDecoder().decode(signDoc.trim()));
            if (signed.getSignedContent() == null) {
                signed = new CMSSignedData(new CMSProcessableByteArray(text.getBytes(StandardCharsets.UTF_8)), signed.getEncoded());
            } else if (!text.equals(new String((byte[]) signed.getSignedContent().getContent(), StandardCharsets.UTF_8))) {
                return false;
            }
            for (SignerInformation signer : signed.getSignerInfos().getSigners()) {
                if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(new BouncyCastleProvider()).build(cert))) {
                    return false;
                }
            }
            return !signed.getSignerInfos().getSigners().isEmpty();
        } catch (Exception e) {
            return false;
        }
    }
}
