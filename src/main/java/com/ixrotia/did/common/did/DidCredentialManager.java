/*
 * Reads and writes credential JSON with Gson. getClaims parses a string through getCredential,
 * picks the credential's non-base type, and returns the claim group filed under that type name in
 * the subject. setCredential serializes a Credential, parses that text into a map with the JSON-LD
 * library, and serializes the map again with Gson.
 */
package com.ixrotia.did.common.did;

import com.github.jsonldjava.utils.JsonUtils;
import com.google.gson.Gson;
import com.ixrotia.did.common.Constants;
import com.ixrotia.did.common.did.vo.Credential;
import com.ixrotia.did.common.did.vo.CredentialSubject;

import java.io.StringWriter;
import java.util.Map;

/**
 * The type Did credential manager.
 */
public class DidCredentialManager implements Constants {

    /**
     * Gets claims.
     *
     * @param strCredential the str credential
     *
     * @return the claims
     */
    public Map<String, Object> getClaims(String strCredential) {
        // #1. get credential.
        Credential credential = getCredential(strCredential);
        // #2. get credential type.
        String credentialType = "";
        // The last non-null type other than VerifiableCredential wins. For example,
        // [VerifiableCredential, EmailCredential] gives EmailCredential. If there is none, the key
        // stays "".
        for (String createType : credential.getTypes()) {
            if (createType != null && !createType.equals(DID_VERIFIABLE_CREDENTIAL_TYPE)) credentialType = createType;
        }
        // #3. get claim value.
        CredentialSubject credentialSubject = credential.getCredencialSubject();
        Map<String, Map<String, Object>> claims = credentialSubject.getClaims();
        // This returns null when the subject holds no group under the chosen type.
        return claims.get(credentialType);
    }

    /**
     * Gets credential.
     *
     * @param stdCredential the std credential
     *
     * @return the credential
     */
    public Credential getCredential(String stdCredential) {
        // The JSON keys "type" and "@context" fill types and context through @SerializedName.
        Gson gson = new Gson();
        return gson.fromJson(stdCredential, Credential.class);
    }

    /**
     * On any parse or write failure, the stack trace is printed and the first Gson output is
     * returned.
     */
    public String setCredential(Credential input) {
        Gson gsonBuilder = new Gson();
        String gStr = gsonBuilder.toJson(input);
        Map<String, Object> inputJson = null;
        try {
            inputJson = (Map<String, Object>) JsonUtils.fromString(gStr);
            StringWriter out = new StringWriter();
            JsonUtils.write(out, inputJson);
            gStr = gsonBuilder.toJson(inputJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gStr;
    }

}
