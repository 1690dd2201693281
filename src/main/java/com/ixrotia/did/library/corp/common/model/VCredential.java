package com.ixrotia.did.library.corp.common.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A verifiable credential as the DID server issues it. toString gives its JSON, which is what
 * Common.saveVC stores and getVCDetailInfo parses back.
 */
public class VCredential {

    @SerializedName("@context")
    private ArrayList<String> context;
    private String id;
    /**
     * The JSON key is "type"; the first entry is the VC type.
     */
    @SerializedName("type")
    private ArrayList<String> types;
    private String issuer;
    private String issuanceDate;
    private String expiredDate;
    /**
     * Kept as raw JSON elements, so subjects and proofs of any shape pass through without a model
     * class.
     */
    private JsonElement credentialSubject;
    private JsonElement proof;

    public ArrayList<String> getContext() {
        return context;
    }

    public String getId() {
        return id;
    }

    /**
     * Raw ArrayList, but its elements are still the String entries read from "type".
     */
    public ArrayList getTypes() {
        return types;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getIssuanceDate() {
        return issuanceDate;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public JsonElement getCredentialSubject() {
        return credentialSubject;
    }

    public JsonElement getProof() {
        return proof;
    }

    @Override
    public String toString() {
        // Keys follow @SerializedName, giving "@context" and "type". Gson leaves out null fields
        // by default, so an absent expiredDate stays absent.
        return new Gson().toJson(this);
    }
}
