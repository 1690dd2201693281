package com.ixrotia.did.common.did.vo;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.ixrotia.did.common.Constants;
import com.ixrotia.did.common.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Credential.
 */
public class Credential implements Constants {

    /**
     * The default holds both credential contexts and is not settable through the builder. JSON
     * parsed by Gson keeps only what the text gives.
     */
    @SerializedName("@context")
    public String[] context = new String[]{DID_CREDENTIAL_JSON_LD, DID_CREDENTIAL_JSON_LD2};
    public String id;
    /**
     * The Java field is plural, but the JSON key is "type", which is the key DidCredentialManager
     * reads through getTypes.
     */
    @SerializedName("type")
    public List<String> types;
    public String issuer;
    public String issuanceDate;
    public String expiredDate;
    public CredentialSubject credentialSubject;
    public Proof proof;

    /**
     * Instantiates a new Credential.
     *
     * @param builder the builder
     */
    public Credential(Builder builder) {
        // The constructor stores the builder's own list, subject and proof, not copies. A later
        // addType on the same builder also changes this credential.
        this.id = Builder.getId(builder);
        this.types = Builder.getTypes(builder);
        this.issuer = Builder.getIssuer(builder);
        this.issuanceDate = Builder.getIssuanceDate(builder);
        this.expiredDate = Builder.getExpiredDate(builder);
        this.credentialSubject = Builder.getCredencialSubject(builder);
        this.proof = Builder.getProof(builder);
    }

    /**
     * Add type.
     *
     * @param type the type
     */
    public void addType(String type) {
        // The list is null after setTypes(null), or when Gson parsed JSON without a "type" key. A
        // list given to setTypes must also accept add.
        Util.checkArgument(types, "type list is null");
        types.add(type);
    }

    /**
     * Gets credencial subject.
     *
     * @return the credencial subject
     */
    public CredentialSubject getCredencialSubject() {
        // The method name is spelled "Credencial", but the field and its JSON key are
        // "credentialSubject".
        return credentialSubject;
    }

    /**
     * Gets expired date.
     *
     * @return the expired date
     */
    public String getExpiredDate() {
        return expiredDate;
    }

    /**
     * Gets id.
     *
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Gets issuance date.
     *
     * @return the issuance date
     */
    public String getIssuanceDate() {
        return issuanceDate;
    }

    /**
     * Gets issuer.
     *
     * @return the issuer
     */
    public String getIssuer() {
        return issuer;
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
     * Gets types.
     *
     * @return the type
     */
    public List<String> getTypes() {
        return types;
    }

    /**
     * Sets credencial subject.
     *
     * @param credencialSubject the credencial subject
     */
    public void setCredencialSubject(CredentialSubject credencialSubject) {
        this.credentialSubject = credencialSubject;
    }

    /**
     * Sets expired date.
     *
     * @param expiredDate the expired date
     */
    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    /**
     * Sets id.
     *
     * @param id the id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Sets issuance date.
     *
     * @param issuanceDate the issuance date
     */
    public void setIssuanceDate(String issuanceDate) {
        this.issuanceDate = issuanceDate;
    }

    /**
     * Sets issuer.
     *
     * @param issuer the issuer
     */
    public void setIssuer(String issuer) {
        this.issuer = issuer;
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
     * Sets types.
     *
     * @param types the types
     */
    public void setTypes(List<String> types) {
        this.types = types;
    }

    /**
     * Outputs this object as JSON.
     *
     * @return the json string
     */
    public String toJson() {
        // HTML escaping is disabled, and null fields such as a missing proof are left out of the
        // output.
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
    }


    @Override
    public String toString() {
        // The nested subject and proof are rendered with their own toString. CredentialSubject has
        // none, so it prints as a type name with a hash.
        return "Credential{"
                + "id=" + id
                + ", type=" + types
                + ", issuer=" + issuer
                + ", issuanceDate=" + issuanceDate
                + ", expiredDate=" + expiredDate
                + ", credentialSubject=" + credentialSubject
                + ", proof=" + proof
                + '}';
    }

    /**
     * The type Builder.
     */
    public static final class Builder {
        /**
         * String fields default to empty, and the types list starts empty and mutable. Only
         * addType calls put values in it.
         */
        public String id = "";
        public List<String> types = new ArrayList<>();
        public String issuer = "";
        public String issuanceDate = "";
        public String expiredDate = "";
        /**
         * Each builder creates its own empty subject and proof, so two builders never share them.
         * Objects built from one builder do share them.
         */
        public CredentialSubject credentialSubject = new CredentialSubject.Builder().build();
        public Proof proof = new Proof.Builder().build();

        public static String getId(Builder builder) {
            return builder.id;
        }

        /**
         * This returns a raw List, so the constructor's assignment to List<String> is unchecked
         * and would accept non-string elements.
         */
        public static List getTypes(Builder builder) {
            return builder.types;
        }

        public static String getIssuer(Builder builder) {
            return builder.issuer;
        }

        public static String getIssuanceDate(Builder builder) {
            return builder.issuanceDate;
        }

        public static String getExpiredDate(Builder builder) {
            return builder.expiredDate;
        }

        public static CredentialSubject getCredencialSubject(Builder builder) {
            return builder.credentialSubject;
        }

        public static Proof getProof(Builder builder) {
            return builder.proof;
        }


        /**
         * Add type builder.
         *
         * @param type the type
         *
         * @return the builder
         */
        public Builder addType(String type) {
            // The type is appended to the builder's list, which every credential built from this
            // builder also holds.
            this.types.add(type);
            return this;
        }

        /**
         * Build credential.
         *
         * @return the credential
         */
        public Credential build() {
            return new Credential(this);

        }

        /**
         * Credencial subject builder.
         *
         * @param credencialSubject the credencial subject
         *
         * @return the builder
         */
        public Builder credencialSubject(CredentialSubject credencialSubject) {
            this.credentialSubject = credencialSubject;
            return this;
        }

        /**
         * Expired date builder.
         *
         * @param expiredDate the expired date
         *
         * @return the builder
         */
        public Builder expiredDate(String expiredDate) {
            this.expiredDate = expiredDate;
            return this;
        }

        /**
         * Id builder.
         *
         * @param id the id
         *
         * @return the builder
         */
        public Builder id(String id) {
            this.id = id;
            return this;
        }

        /**
         * Issuance date builder.
         *
         * @param issuanceDate the issuance date
         *
         * @return the builder
         */
        public Builder issuanceDate(String issuanceDate) {
            this.issuanceDate = issuanceDate;
            return this;
        }

        /**
         * Issuer builder.
         *
         * @param issuer the issuer
         *
         * @return the builder
         */
        public Builder issuer(String issuer) {
            this.issuer = issuer;
            return this;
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

    }


}
