/*
 * Stand-in for the DID server that the DID library (com.ixrotia.did.library.corp.network.HttpConnect) talks to.
 * The real server can't be had; this one serves the same endpoints on 127.0.0.1 from what the app sends:
 * a per-device AES key, DIDs made from the holder's public key, the issuers and VC types it holds, credentials it
 * signs for the holder's DID (VC type first), VP submissions it decrypts and verifies with the key it issued,
 * PC logins by VC, revocations (each checked against the holder's signature over the original text it handed out),
 * backups and delegations. Point the app at it with exWNSetDIDServerDomain("http://127.0.0.1", port, "").
 */
package standin.did;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSObject;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.crypto.DirectDecrypter;
import com.nimbusds.jose.crypto.ECDSASigner;
import com.nimbusds.jose.crypto.ECDSAVerifier;
import com.nimbusds.jose.jwk.Curve;
import com.nimbusds.jose.jwk.ECKey;
import com.nimbusds.jose.jwk.gen.ECKeyGenerator;
import com.nimbusds.jwt.SignedJWT;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bitcoinj.core.Base58;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.spec.SecretKeySpec;

public class DidServer {

    public static final String OK = "0000";
    public static final String ERR_NOT_FOUND = "9101";
    public static final String ERR_SIGNATURE = "9102";
    public static final String ERR_REVOKED = "9103";
    public static final String ERR_BAD_REQUEST = "9104";

    private static final Provider BC = new BouncyCastleProvider();

    private final HttpServer server;
    private final AtomicInteger seq = new AtomicInteger(1);
    private final SecureRandom random = new SecureRandom();

    /** keyIndex → Base58 AES secret */
    public final Map<String, String> aesKeys = new LinkedHashMap<>();
    /** holder DID → {publicJwk, name, userHash, revoked} */
    public final Map<String, JsonObject> holders = new LinkedHashMap<>();
    /** verifier member DID → {verifierDID, name, revoked} */
    public final Map<String, JsonObject> verifiers = new LinkedHashMap<>();
    /** issuer DID → {name, key, types: [{type,name,craimFormat}]} */
    private final Map<String, JsonObject> issuers = new LinkedHashMap<>();
    private final Map<String, ECKey> issuerKeys = new LinkedHashMap<>();
    /** vcId → {credential, holderDID, issuerDID, type, status, registDate} */
    public final Map<String, JsonObject> credentials = new LinkedHashMap<>();
    /** original-text idx → {did, type, vcId, oriDoc} */
    private final Map<String, JsonObject> originalTexts = new LinkedHashMap<>();
    /** vpIdx → {vcId, holderDID, purpose, vp} */
    public final Map<String, JsonObject> presentations = new LinkedHashMap<>();
    /** certificationNumber → {certificationType, originalText, done} */
    public final Map<String, JsonObject> pcLogins = new LinkedHashMap<>();
    /** holder DID → [{vcId, credentialInfo}] */
    public final Map<String, JsonArray> backups = new LinkedHashMap<>();
    /** delegations received: {holderDID, delegationDID, vcId, submitPurpose} */
    public final List<JsonObject> delegations = new ArrayList<>();
    /** every request path in order, as requested */
    public final List<String> calls = new ArrayList<>();

    public DidServer() throws Exception {
        addIssuer("did:ixrotia:issuer-seoul", "서울특별시", new String[][]{
                {"seoul_cert", "서울시 신분증", "{\"name\":\"\",\"birthday\":\"\"}"},
                {"certEmail", "이메일 인증서", "{\"email\":\"\"}"}});
        addIssuer("did:ixrotia:issuer-corp", "모바일 사원증 발급기관", new String[][]{
                {"certMember", "모바일 사원증", "{\"name\":\"\",\"mobile\":\"\"}"}});
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    private void addIssuer(String did, String name, String[][] types) throws Exception {
        JsonObject issuer = new JsonObject();
        issuer.addProperty("name", name);
        JsonArray list = new JsonArray();
        for (String[] t : types) {
            JsonObject type = new JsonObject();
            type.addProperty("type", t[0]);
            type.addProperty("name", t[1]);
            type.addProperty("craimFormat", t[2]);
            list.add(type);
        }
        issuer.add("types", list);
        issuers.put(did, issuer);
        issuerKeys.put(did, new ECKeyGenerator(Curve.SECP256K1).provider(BC).keyID(did + "#key-1").generate());
    }

    public DidServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public ECKey getIssuerPublicKey(String issuerDID) {
        return issuerKeys.get(issuerDID).toPublicJWK();
    }

    // ------------------------------------------------------------------------------------------------------------
    private void handle(HttpExchange ex) throws IOException {
        String requested = ex.getRequestURI().getPath();
        // the API may sit under a base path (exWNSetDIDServerDomain's path)
        String path = requested.indexOf("/api/ixrotia/") > 0 ? requested.substring(requested.indexOf("/api/ixrotia/")) : requested;
        JsonObject reply;
        try {
            JsonObject req = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject body = req.has("body") && req.get("body").isJsonObject() ? req.getAsJsonObject("body") : req;
            synchronized (this) {
                calls.add(requested);
                reply = dispatch(path, body);
            }
        } catch (Exception e) {
            reply = fail(ERR_BAD_REQUEST, String.valueOf(e));
        }
        JsonObject envelope = new JsonObject();
        envelope.add("head", new JsonObject());
        envelope.add("body", reply);
        byte[] out = envelope.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(path.startsWith("/api/") ? 200 : 404, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject dispatch(String path, JsonObject b) throws Exception {
        switch (path) {
            case "/api/ixrotia/did/common/requestAESKey": return requestAESKey(b);
            case "/api/ixrotia/did/holder/createDID": return createDID(b);
            case "/api/ixrotia/did/verifierMember/createDID": return createVerifierDID(b);
            case "/api/ixrotia/did/common/revokeOriginalText":
            case "/api/ixrotia/did/common/delegationOriginalText": return originalText(b);
            case "/api/ixrotia/did/holder/revokeDID": return revokeDID(b);
            case "/api/ixrotia/did/verifierMember/revokeDID": return revokeVerifierDID(b);
            case "/api/ixrotia/did/vc/getIssuerList": return getIssuerList(b);
            case "/api/ixrotia/did/vc/getVCList": return getVCList(b);
            case "/api/ixrotia/did/vc/createAutoVC": return createAutoVC(b);
            case "/api/ixrotia/did/vc/getVCListByHolder": return getVCListByHolder(b);
            case "/api/ixrotia/did/vc/checkValidVC": return checkValidVC(b);
            case "/api/ixrotia/did/vc/revokeVC": return revokeVC(b);
            case "/api/ixrotia/did/vc/submitVP": return submitVP(b);
            case "/api/ixrotia/did/vc/verifyVP": return verifyVP(b);
            case "/api/ixrotia/did/vc/backupVC": return backupVC(b);
            case "/api/ixrotia/did/vc/getBackupVCInfoList": return getBackupVCInfoList(b);
            case "/api/ixrotia/did/vc/submitDeletationVC": return submitDelegation(b);
            case "/api/ixrotia/did/common/getAssertionMethod": return getAssertionMethod(b);
            case "/api/ixrotia/auth/certify/pc/originalText": return pcOriginalText(b);
            case "/api/ixrotia/auth/certify/pc/signDocFromApp": return signDocFromApp(b);
            default: return fail(ERR_NOT_FOUND, "unknown path " + path);
        }
    }

    // ------------------------------------------------------------------------------------------------------------
    private JsonObject requestAESKey(JsonObject b) {
        byte[] key = new byte[32];
        random.nextBytes(key);
        String keyIndex = String.valueOf(seq.getAndIncrement());
        aesKeys.put(keyIndex, Base58.encode(key));
        JsonObject data = new JsonObject();
        data.addProperty("secretKey", aesKeys.get(keyIndex));
        data.addProperty("keyIndex", keyIndex);
        return ok(data);
    }

    private JsonObject createDID(JsonObject b) throws Exception {
        if (!aesKeys.containsKey(str(b, "keyIndex"))) return fail(ERR_NOT_FOUND, "unknown keyIndex");
        String jwk = new String(Base58.decode(str(b, "ecHolderPublicKey")), StandardCharsets.UTF_8);
        ECKey key = ECKey.parse(jwk);
        if (key.isPrivate() || !Curve.SECP256K1.equals(key.getCurve())) return fail(ERR_BAD_REQUEST, "not a public secp256k1 key");
        String did = "did:ixrotia:" + Base58.encode(sha256(key.computeThumbprint().toString())).substring(0, 32);
        JsonObject holder = new JsonObject();
        holder.addProperty("publicJwk", jwk);
        holder.addProperty("name", str(b, "name"));
        holder.addProperty("userHash", str(b, "userHash"));
        holder.addProperty("deviceId", str(b, "deviceId"));
        holder.addProperty("revoked", false);
        holders.put(did, holder);
        JsonObject data = new JsonObject();
        data.addProperty("did", did);
        data.addProperty("publicKey", str(b, "ecHolderPublicKey"));
        data.addProperty("publicKeyId", did + "#key-1");
        return ok(data);
    }

    private JsonObject createVerifierDID(JsonObject b) throws Exception {
        String memberDID = "did:ixrotia:vm-" + Base58.encode(sha256(str(b, "verifierDID") + "|" + str(b, "verifierMemberInfo") + "|" + str(b, "name"))).substring(0, 24);
        JsonObject verifier = new JsonObject();
        verifier.addProperty("verifierDID", str(b, "verifierDID"));
        verifier.addProperty("name", str(b, "name"));
        verifier.addProperty("revoked", false);
        verifiers.put(memberDID, verifier);
        JsonObject data = new JsonObject();
        data.addProperty("verifierMemberDID", memberDID);
        return ok(data);
    }

    private JsonObject originalText(JsonObject b) {
        String did = str(b, "did");
        if (!holders.containsKey(did) && !verifiers.containsKey(did)) return fail(ERR_NOT_FOUND, "unknown DID");
        String idx = String.valueOf(seq.getAndIncrement());
        JsonObject text = new JsonObject();
        text.addProperty("did", did);
        text.addProperty("type", str(b, "type"));
        text.addProperty("vcId", str(b, "vcId"));
        text.addProperty("oriDoc", "ixrotia-original-text|" + did + "|" + str(b, "type") + "|" + UUID.randomUUID());
        originalTexts.put(idx, text);
        JsonObject data = new JsonObject();
        data.addProperty("idx", idx);
        data.addProperty("oriDoc", text.get("oriDoc").getAsString());
        return ok(data);
    }

    /** true when signDoc is Base58(SHA1withECDSA) by the DID's key over the original text idx issued for that DID */
    private boolean checkOriginalSignature(String idx, String did, String signDoc, String publicJwk) throws Exception {
        JsonObject text = originalTexts.remove(idx);
        if (text == null || !did.equals(str(text, "did")) || publicJwk == null) return false;
        Signature sig = Signature.getInstance("SHA1withECDSA", BC);
        sig.initVerify(ECKey.parse(publicJwk).toECPublicKey(BC));
        sig.update(str(text, "oriDoc").getBytes(StandardCharsets.UTF_8));
        return sig.verify(Base58.decode(signDoc));
    }

    private JsonObject revokeDID(JsonObject b) throws Exception {
        JsonObject holder = holders.get(str(b, "holderDID"));
        if (holder == null) return fail(ERR_NOT_FOUND, "unknown DID");
        if (!checkOriginalSignature(str(b, "oriIdx"), str(b, "holderDID"), str(b, "signDoc"), str(holder, "publicJwk"))) {
            return fail(ERR_SIGNATURE, "signature does not verify");
        }
        holder.addProperty("revoked", true);
        holder.addProperty("revokeReason", str(b, "revokeReason"));
        return okText("revoked");
    }

    private JsonObject revokeVerifierDID(JsonObject b) {
        JsonObject verifier = verifiers.get(str(b, "verifierMemberDID"));
        if (verifier == null) return fail(ERR_NOT_FOUND, "unknown verifier DID");
        JsonObject text = originalTexts.remove(str(b, "oriIdx"));
        if (text == null || !str(b, "verifierMemberDID").equals(str(text, "did")) || str(b, "signDoc").isEmpty()) {
            return fail(ERR_SIGNATURE, "original text not issued for this DID");
        }
        verifier.addProperty("revoked", true);
        return okText("revoked");
    }

    private JsonObject activeHolder(JsonObject b, String field) {
        JsonObject holder = holders.get(str(b, field));
        return holder == null || holder.get("revoked").getAsBoolean() ? null : holder;
    }

    private JsonObject getIssuerList(JsonObject b) {
        if (activeHolder(b, "holderDID") == null) return fail(ERR_NOT_FOUND, "unknown DID");
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonObject> e : issuers.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("did", e.getKey());
            item.addProperty("name", str(e.getValue(), "name"));
            list.add(item);
        }
        return ok(listOf(list));
    }

    private JsonObject getVCList(JsonObject b) {
        JsonObject issuer = issuers.get(str(b, "issuerDID"));
        if (issuer == null) return fail(ERR_NOT_FOUND, "unknown issuer");
        return ok(listOf(issuer.getAsJsonArray("types")));
    }

    private JsonObject findType(JsonObject issuer, String vcType) {
        for (JsonElement t : issuer.getAsJsonArray("types")) {
            if (vcType.equals(str(t.getAsJsonObject(), "type"))) return t.getAsJsonObject();
        }
        return null;
    }

    private JsonObject createAutoVC(JsonObject b) throws Exception {
        String holderDID = str(b, "holderDID"), issuerDID = str(b, "issuerDID"), vcType = str(b, "vcType");
        JsonObject holder = activeHolder(b, "holderDID");
        if (holder == null) return fail(ERR_NOT_FOUND, "unknown DID");
        JsonObject issuer = issuers.get(issuerDID);
        JsonObject type = issuer == null ? null : findType(issuer, vcType);
        if (type == null) return fail(ERR_NOT_FOUND, "issuer does not issue " + vcType);
        if (!"approvalTypeAuto".equals(str(b, "approvalType"))) return fail(ERR_BAD_REQUEST, "only automatic approval");

        String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date());
        JsonObject vc = new JsonObject();
        JsonArray context = new JsonArray();
        context.add("https://www.w3.org/2018/credentials/v1");
        vc.add("@context", context);
        vc.addProperty("id", "urn:uuid:" + UUID.randomUUID());
        JsonArray types = new JsonArray();
        types.add(vcType);
        types.add("VerifiableCredential");
        vc.add("type", types);
        vc.addProperty("issuer", issuerDID);
        vc.addProperty("issuanceDate", now);
        JsonObject subject = new JsonObject();
        subject.addProperty("id", holderDID);
        subject.addProperty("credentialName", str(type, "name"));
        subject.addProperty("name", str(holder, "name"));
        vc.add("credentialSubject", subject);
        JWSObject jws = new JWSObject(new JWSHeader.Builder(JWSAlgorithm.ES256K).keyID(issuerDID + "#key-1").build(), new Payload(vc.toString()));
        ECDSASigner signer = new ECDSASigner(issuerKeys.get(issuerDID));
        signer.getJCAContext().setProvider(BC);
        jws.sign(signer);
        JsonObject proof = new JsonObject();
        proof.addProperty("type", "EcdsaSecp256k1Signature2019");
        proof.addProperty("created", now);
        proof.addProperty("proofPurpose", "assertionMethod");
        proof.addProperty("verificationMethod", issuerDID + "#key-1");
        proof.addProperty("jws", jws.serialize());
        vc.add("proof", proof);

        JsonObject record = new JsonObject();
        record.add("credential", vc);
        record.addProperty("holderDID", holderDID);
        record.addProperty("issuerDID", issuerDID);
        record.addProperty("type", vcType);
        record.addProperty("name", str(type, "name"));
        record.addProperty("status", "valid");
        record.addProperty("registDate", now);
        credentials.put(str(vc, "id"), record);

        JsonObject data = new JsonObject();
        data.add("credential", vc);
        return ok(data);
    }

    private JsonObject getVCListByHolder(JsonObject b) {
        if (activeHolder(b, "holderDID") == null) return fail(ERR_NOT_FOUND, "unknown DID");
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonObject> e : credentials.entrySet()) {
            JsonObject r = e.getValue();
            if (!str(b, "holderDID").equals(str(r, "holderDID"))) continue;
            JsonObject item = new JsonObject();
            item.addProperty("id", e.getKey());
            item.addProperty("holderDID", str(r, "holderDID"));
            item.addProperty("issuerDID", str(r, "issuerDID"));
            item.addProperty("type", str(r, "type"));
            item.addProperty("name", str(r, "name"));
            item.addProperty("status", str(r, "status"));
            item.addProperty("registDate", str(r, "registDate"));
            item.addProperty("autoConfirm", "Y");
            list.add(item);
        }
        return ok(listOf(list));
    }

    private boolean isValid(String vcId, String holderDID, String issuerDID) {
        JsonObject r = credentials.get(vcId);
        return r != null && "valid".equals(str(r, "status")) && str(r, "holderDID").equals(holderDID)
                && (issuerDID == null || str(r, "issuerDID").equals(issuerDID))
                && holders.containsKey(holderDID) && !holders.get(holderDID).get("revoked").getAsBoolean();
    }

    private JsonObject checkValidVC(JsonObject b) {
        JsonObject data = new JsonObject();
        data.addProperty("valid", isValid(str(b, "vcId"), str(b, "holderDID"), str(b, "issuerDID")));
        return ok(data);
    }

    private JsonObject revokeVC(JsonObject b) throws Exception {
        JsonObject r = credentials.get(str(b, "vcId"));
        JsonObject holder = holders.get(str(b, "holderDID"));
        if (r == null || holder == null || !str(r, "holderDID").equals(str(b, "holderDID"))) return fail(ERR_NOT_FOUND, "unknown VC");
        if (!checkOriginalSignature(str(b, "oriIdx"), str(b, "holderDID"), str(b, "signDoc"), str(holder, "publicJwk"))) {
            return fail(ERR_SIGNATURE, "signature does not verify");
        }
        r.addProperty("status", "revoked");
        r.addProperty("revokeType", str(b, "revokeType"));
        return okText("revoked");
    }

    /**
     * Opens vpInfo (JWE dir/A128CBC-HS256 under the AES key of jweKeyIdx), checks the holder's ES256K JWT and the
     * presentation inside it, which must carry exactly the credential vcId as this server issued it to the holder.
     * Returns the presentation, or null.
     */
    private JsonObject openPresentation(String vpInfo, String jweKeyIdx, String holderDID, String vcId) throws Exception {
        String secret = aesKeys.get(jweKeyIdx);
        JsonObject holder = holders.get(holderDID);
        if (secret == null || holder == null || !isValid(vcId, holderDID, null)) return null;
        JWEObject jwe = JWEObject.parse(vpInfo);
        jwe.decrypt(new DirectDecrypter(new SecretKeySpec(Base58.decode(secret), "AES")));
        ECKey holderKey = ECKey.parse(str(holder, "publicJwk"));
        SignedJWT outer = SignedJWT.parse(jwe.getPayload().toString());
        if (!verify(outer, holderKey)) return null;
        JsonObject vp = JsonParser.parseString(outer.getJWTClaimsSet().getSubject()).getAsJsonObject();
        JsonArray vcs = vp.getAsJsonArray("verifiableCredential");
        if (vcs == null || vcs.size() != 1) return null;
        JsonObject shown = vcs.get(0).getAsJsonObject();
        JsonObject issued = credentials.get(vcId).getAsJsonObject("credential");
        if (!issued.equals(shown)) return null;
        SignedJWT inner = SignedJWT.parse(vp.getAsJsonObject("proof").getAsJsonObject("jwt").get("sign").getAsString());
        return verify(inner, holderKey) ? vp : null;
    }

    private boolean verify(SignedJWT jwt, ECKey key) throws Exception {
        ECDSAVerifier verifier = new ECDSAVerifier(key);
        verifier.getJCAContext().setProvider(BC);
        return JWSAlgorithm.ES256K.equals(jwt.getHeader().getAlgorithm()) && jwt.verify(verifier);
    }

    private JsonObject submitVP(JsonObject b) throws Exception {
        JsonObject vp = openPresentation(str(b, "vpInfo"), str(b, "jweKeyIdx"), str(b, "holderDID"), str(b, "vcId"));
        if (vp == null) return fail(ERR_SIGNATURE, "presentation does not verify");
        String vpIdx = String.valueOf(seq.getAndIncrement());
        JsonObject record = new JsonObject();
        record.addProperty("vcId", str(b, "vcId"));
        record.addProperty("holderDID", str(b, "holderDID"));
        record.addProperty("submitPurpose", str(b, "submitPurpose"));
        record.addProperty("verified", false);
        record.add("vp", vp);
        presentations.put(vpIdx, record);
        JsonObject data = new JsonObject();
        data.addProperty("vpIdx", vpIdx);
        data.addProperty("submitResult", "Y");
        return ok(data);
    }

    private JsonObject verifyVP(JsonObject b) {
        JsonObject record = presentations.get(str(b, "vpIdx"));
        JsonObject verifier = verifiers.get(str(b, "verifierMemberDID"));
        JsonObject data = new JsonObject();
        boolean success = record != null && verifier != null && !verifier.get("revoked").getAsBoolean()
                && str(record, "vcId").equals(str(b, "vcId")) && str(record, "holderDID").equals(str(b, "holderDID"))
                && isValid(str(b, "vcId"), str(b, "holderDID"), null);
        data.addProperty("isSuccess", success);
        if (!success) return fail(ERR_SIGNATURE, data);
        record.addProperty("verified", true);
        JsonObject cr = credentials.get(str(b, "vcId"));
        data.addProperty("credentialId", str(b, "vcId"));
        data.addProperty("credentialName", str(cr, "name"));
        data.addProperty("holderDID", str(b, "holderDID"));
        data.addProperty("holderName", str(holders.get(str(b, "holderDID")), "name"));
        data.addProperty("issuerName", str(issuers.get(str(cr, "issuerDID")), "name"));
        data.addProperty("verifierMemberName", str(verifier, "name"));
        return ok(data);
    }

    private JsonObject backupVC(JsonObject b) {
        JsonObject r = credentials.get(str(b, "vcId"));
        if (r == null || !str(r, "holderDID").equals(str(b, "holderDID"))) return fail(ERR_NOT_FOUND, "unknown VC");
        JsonArray list = backups.computeIfAbsent(str(b, "holderDID"), k -> new JsonArray());
        JsonObject item = new JsonObject();
        item.addProperty("vcId", str(b, "vcId"));
        item.addProperty("credentialInfo", str(b, "credentialInfo"));
        list.add(item);
        return okText("backed up");
    }

    private JsonObject getBackupVCInfoList(JsonObject b) {
        JsonArray list = backups.get(str(b, "holderDID"));
        return ok(listOf(list == null ? new JsonArray() : list));
    }

    private JsonObject submitDelegation(JsonObject b) throws Exception {
        String holderDID = str(b, "holderDID");
        JsonObject holder = activeHolder(b, "holderDID");
        if (holder == null || activeHolder(b, "delegationDID") == null) return fail(ERR_NOT_FOUND, "unknown DID");
        // signDoc: the holder's ES256K JWT over the delegation original text handed out for holderDID
        SignedJWT signDoc = SignedJWT.parse(str(b, "signDoc"));
        String oriDoc = signDoc.getJWTClaimsSet().getSubject();
        boolean issued = false;
        for (Map.Entry<String, JsonObject> e : originalTexts.entrySet()) {
            if ("6".equals(str(e.getValue(), "type")) && holderDID.equals(str(e.getValue(), "did")) && oriDoc.equals(str(e.getValue(), "oriDoc"))) {
                originalTexts.remove(e.getKey());
                issued = true;
                break;
            }
        }
        if (!issued || !verify(signDoc, ECKey.parse(str(holder, "publicJwk")))
                || openPresentation(str(b, "vpInfo"), str(b, "jweKeyIdx"), holderDID, str(b, "vcId")) == null) {
            return fail(ERR_SIGNATURE, "delegation does not verify");
        }
        JsonObject d = new JsonObject();
        d.addProperty("holderDID", holderDID);
        d.addProperty("delegationDID", str(b, "delegationDID"));
        d.addProperty("vcId", str(b, "vcId"));
        d.addProperty("submitPurpose", str(b, "submitPurpose"));
        delegations.add(d);
        JsonObject data = new JsonObject();
        data.addProperty("cid", String.valueOf(seq.getAndIncrement()));
        return ok(data);
    }

    private JsonObject getAssertionMethod(JsonObject b) throws Exception {
        String did = str(b, "did");
        JsonObject data = new JsonObject();
        JsonArray methods = new JsonArray();
        JsonObject m = new JsonObject();
        m.addProperty("id", did + "#key-1");
        m.addProperty("controller", did);
        if (holders.containsKey(did)) {
            m.addProperty("type", "EcdsaSecp256k1VerificationKey2019");
            m.add("publicKeyJwk", JsonParser.parseString(str(holders.get(did), "publicJwk")));
        } else if (issuerKeys.containsKey(did)) {
            m.addProperty("type", "EcdsaSecp256k1VerificationKey2019");
            m.add("publicKeyJwk", JsonParser.parseString(issuerKeys.get(did).toPublicJWK().toJSONString()));
        } else {
            return fail(ERR_NOT_FOUND, "unknown DID");
        }
        methods.add(m);
        data.addProperty("id", did);
        data.add("assertionMethod", methods);
        return ok(data);
    }

    private JsonObject pcOriginalText(JsonObject b) {
        if (str(b, "certificationNumber").isEmpty()) return flat(ERR_BAD_REQUEST, "no certification number");
        JsonObject login = new JsonObject();
        login.addProperty("certificationType", str(b, "certificationType"));
        login.addProperty("originalText", "pc-login|" + str(b, "certificationNumber") + "|" + UUID.randomUUID());
        login.addProperty("done", false);
        pcLogins.put(str(b, "certificationNumber"), login);
        JsonObject reply = flat(OK, "Success");
        reply.addProperty("originalText", str(login, "originalText"));
        return reply;
    }

    private JsonObject signDocFromApp(JsonObject b) throws Exception {
        JsonObject login = pcLogins.get(str(b, "certificationNumber"));
        JsonObject holder = activeHolder(b, "holderDID");
        if (login == null || holder == null) return flat(ERR_NOT_FOUND, "unknown login or DID");
        if (!str(login, "certificationType").equals(str(b, "certificationType")) || !str(login, "certificationType").equals(str(b, "crtfcTy"))) {
            return flat(ERR_BAD_REQUEST, "certification type does not match");
        }
        SignedJWT signDoc = SignedJWT.parse(str(b, "signDoc"));
        JsonObject vp = openPresentation(str(b, "vpInfo"), str(b, "jweKeyIdx"), str(b, "holderDID"), str(b, "vcId"));
        if (!verify(signDoc, ECKey.parse(str(holder, "publicJwk"))) || !str(login, "originalText").equals(signDoc.getJWTClaimsSet().getSubject())
                || vp == null || !str(login, "originalText").equals(str(vp.getAsJsonObject("proof"), "proofPurpose"))) {
            return flat(ERR_SIGNATURE, "signature does not verify");
        }
        login.addProperty("done", true);
        login.addProperty("holderDID", str(b, "holderDID"));
        return flat(OK, "Success");
    }

    // ------------------------------------------------------------------------------------------------------------
    private static JsonObject ok(JsonObject data) {
        JsonObject body = flat(OK, "Success");
        body.add("resultData", data);
        return body;
    }

    private static JsonObject okText(String data) {
        JsonObject body = flat(OK, "Success");
        body.addProperty("resultData", data);
        return body;
    }

    private static JsonObject fail(String code, String message) {
        JsonObject body = flat(code, message);
        body.addProperty("resultData", message);
        return body;
    }

    private static JsonObject fail(String code, JsonObject data) {
        JsonObject body = flat(code, "Fail");
        body.add("resultData", data);
        return body;
    }

    private static JsonObject flat(String code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("resultCode", code);
        body.addProperty("resultMessage", message);
        return body;
    }

    private static JsonObject listOf(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static byte[] sha256(String s) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
    }
}
