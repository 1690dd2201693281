package com.ixrotia.did.common.did.vo;

import com.google.gson.annotations.SerializedName;
import com.ixrotia.did.common.Constants;
import com.ixrotia.did.common.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Presentation.
 */
public class Presentation implements Constants {

    /**
     * The default holds both credential contexts and cannot be set through the builder.
     */
    @SerializedName("@context")
    public String[] context = new String[]{DID_CREDENTIAL_JSON_LD, DID_CREDENTIAL_JSON_LD2};
    public List<Credential> verifiableCredential;
    public Proof proof;
    public String type;

    /**
     * Instantiates a new Presentation.
     *
     * @param builder the builder
     */
    public Presentation(Builder builder) {
        // The builder's list is stored, not copied. When it is empty, a default credential is
        // appended to that shared list, so a presentation made by the builder always holds at
        // least one credential. A null list throws NullPointerException.
        this.verifiableCredential = Builder.getVerifiableCredential(builder);
        if( verifiableCredential.size() == 0) // initializing verifiable credential
            verifiableCredential.add(new Credential.Builder().build());
        this.proof = Builder.getProof(builder);

        // The type is always "VerifiablePresentation" for built objects, and there is no setter
        // for it.
        this.type = DID_PRESENTATION_TYPE;
    }

    /**
     * Add credential.
     *
     * @param vc the vc
     */
    public void addCredential(Credential vc) {
        // This appends after any existing entries, including the default credential added at
        // construction.
        Util.checkArgument(verifiableCredential, "verifiableCredential list is null");
        verifiableCredential.add(vc);
    }

    /**
     * Gets proof.
     *
     * @return the proof
     */
    public Proof getProof() {
        return proof;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * Gets verifiable credential.
     *
     * @return the verifiable credential
     */
    public List<Credential> getVerifiableCredential() {
        return verifiableCredential;
    }

    /**
     * Sets proof.
     *
     * @param proof the proof
     */
    public void setProof(Proof proof) {
        this.proof = proof;
    }

    /**
     * Sets verifiable credential.
     *
     * @param verifiableCredential the verifiable credential
     */
    public void setVerifiableCredential(List<Credential> verifiableCredential) {
        this.verifiableCredential = verifiableCredential;
    }

    /**
     * The type Builder.
     */
    public static final class Builder {
        public List<Credential> verifiableCredential = new ArrayList<>();
        /**
         * Each builder creates its own default proof, and presentations built from the same
         * builder share it.
         */
        public Proof proof = new Proof.Builder().build();

        public static List getVerifiableCredential(Builder builder) {
            return builder.verifiableCredential;
        }

        public static Proof getProof(Builder builder) {
            return builder.proof;
        }

        /**
         * Add verifiable credential builder.
         *
         * @param verifiableCredential the verifiable credential
         *
         * @return the builder
         */
        public Builder addVerifiableCredential(Credential verifiableCredential) {
            Util.checkArgument(this.verifiableCredential, "verifiableCredential list is null");
            this.verifiableCredential.add(verifiableCredential);
            return this;
        }

        /**
         * Build presentation.
         *
         * @return the presentation
         */
        public Presentation build() {
            return new Presentation(this);
        }

        /**
         * Proof builder.
         *
         * @param proof the proof
         *
         * @return the builder
         */
        public Builder proof(Proof proof) {
            this.proof = proof;
            return this;
        }

        /**
         * Verifiable credential builder.
         *
         * @param verifiableCredential the verifiable credential
         *
         * @return the builder
         */
        public Builder verifiableCredential(List<Credential> verifiableCredential) {
            // The list is kept by reference and may get a default credential appended at build
            // time. It must be non-null and accept add.
            this.verifiableCredential = verifiableCredential;
            return this;
        }
    }
}
