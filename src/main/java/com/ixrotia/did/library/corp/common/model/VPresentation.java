package com.ixrotia.did.library.corp.common.model;

import com.google.gson.annotations.SerializedName;
import com.ixrotia.did.library.corp.common.Common;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The presentation that Common.makeVPresentationInfo signs: the credentials shown and the proof.
 */
public class VPresentation {

    /**
     * These defaults give every new presentation the two JSON-LD contexts and the VP type. There
     * are no setters, so they stay fixed.
     */
    @SerializedName("@context")
    private ArrayList<String> context = new ArrayList<>(Arrays.asList(Common.DID_CREDENTIAL_JSON_LD, Common.DID_CREDENTIAL_JSON_LD2));
    @SerializedName("type")
    private ArrayList<String> types = new ArrayList<>(Arrays.asList(Common.VP_TYPE));
    private ArrayList<VCredential> verifiableCredential;
    private ProofVP proof;

    public ArrayList<VCredential> getVerifiableCredential() {
        return verifiableCredential;
    }

    public void setVerifiableCredential(ArrayList<VCredential> verifiableCredential) {
        this.verifiableCredential = verifiableCredential;
    }

    public ProofVP getProof() {
        return proof;
    }

    public void setProof(ProofVP proof) {
        this.proof = proof;
    }
}
