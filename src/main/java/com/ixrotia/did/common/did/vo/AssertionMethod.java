package com.ixrotia.did.common.did.vo;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.ixrotia.did.common.Constants;

import java.util.Arrays;

/**
 * The type Assertion method.
 */
public class AssertionMethod implements Constants {


    /**
     * The Context.
     */
    @SerializedName("@context")
    public String[] context = new String[]{DID_CREDENTIAL_JSON_LD, DID_CREDENTIAL_JSON_LD2};

    public String id;
    public String type;
    public String controller;
    public String publicKeyBase58;
    public String vpIdx;
    public String vcId;
    public String holderDID;
    public String verifierMemberDID;
    public String verifyUUID;
    public String verifyOS;

    /**
     * Instantiates a new Assertion method.
     *
     * @param builder the builder
     */
    public AssertionMethod(Builder builder) {
        // Every value comes from the builder, whose defaults are empty strings, so unset fields
        // are "" rather than null and still appear in toJson. The context is never taken from the
        // builder and always holds the two credential contexts.
        this.id = Builder.getId(builder);
        this.type = Builder.getType(builder);
        this.controller = Builder.getController(builder);
        this.publicKeyBase58 = Builder.getPublicKeyBase58(builder);

        this.vpIdx = Builder.getVpIdx(builder);
        this.vcId = Builder.getVcId(builder);
        this.holderDID = Builder.getHolderDID(builder);
        this.verifierMemberDID = Builder.getVerifierMemberDID(builder);
        this.verifyUUID = Builder.getVerifyUUID(builder);
        this.verifyOS = Builder.getVerifyOS(builder);
    }

    /**
     * Gets controller.
     *
     * @return the controller
     */
    public String getController() {
        return controller;
    }

    /**
     * Gets holder did.
     *
     * @return the holder did
     */
    public String getHolderDID() {
        return holderDID;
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
     * Gets public key base 58.
     *
     * @return the public key base 58
     */
    public String getPublicKeyBase58() {
        return publicKeyBase58;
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
     * Gets vc id.
     *
     * @return the vc id
     */
    public String getVcId() {
        return vcId;
    }

    /**
     * Gets verifier member did.
     *
     * @return the verifier member did
     */
    public String getVerifierMemberDID() {
        return verifierMemberDID;
    }

    /**
     * Gets verify os.
     *
     * @return the verify os
     */
    public String getVerifyOS() {
        return verifyOS;
    }

    /**
     * Gets vp idx.
     *
     * @return the vp idx
     */
    public String getVpIdx() {
        return vpIdx;
    }

    /**
     * Gets verify uuid.
     *
     * @return the verify uuid
     */
    public String getverifyUUID() {
        // The lowercase "v" in this getter and its setter does not affect JSON, because Gson works
        // on fields, not accessors.
        return verifyUUID;
    }

    /**
     * Sets controller.
     *
     * @param controller the controller
     */
    public void setController(String controller) {
        this.controller = controller;
    }

    /**
     * Sets holder did.
     *
     * @param holderDDID the holder did
     */
    public void setHolderDID(String holderDDID) {
        // The parameter name differs from the field, but the value is stored as holderDID.
        this.holderDID = holderDDID;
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
     * Sets public key base 58.
     *
     * @param publicKeyBase58 the public key base 58
     */
    public void setPublicKeyBase58(String publicKeyBase58) {
        this.publicKeyBase58 = publicKeyBase58;
    }

    /**
     * Sets type.
     *
     * @param type the type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Sets vc id.
     *
     * @param vcId the vc id
     */
    public void setVcId(String vcId) {
        this.vcId = vcId;
    }

    /**
     * Sets verifier member did.
     *
     * @param verifierMemberDID the verifier member did
     */
    public void setVerifierMemberDID(String verifierMemberDID) {
        this.verifierMemberDID = verifierMemberDID;
    }

    /**
     * Sets verify os.
     *
     * @param verifyOS the verify os
     */
    public void setVerifyOS(String verifyOS) {
        this.verifyOS = verifyOS;
    }

    /**
     * Sets vp idx.
     *
     * @param vpIdx the vp idx
     */
    public void setVpIdx(String vpIdx) {
        this.vpIdx = vpIdx;
    }

    /**
     * Sets verify uuid.
     *
     * @param verifyUUID the verify uuid
     */
    public void setverifyUUID(String verifyUUID) {
        this.verifyUUID = verifyUUID;
    }

    /**
     * Outputs this object as JSON.
     *
     * @return the json string
     */
    public String toJson() {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
    }

    @Override
    public String toString() {
        // The output includes publicKeyBase58 and every other field, so the full key text appears
        // wherever this is logged.
        return "assertionMethod {"
                + "context=" + Arrays.toString(context)
                + ", id=" + id
                + ", type=" + type
                + ", controller=" + controller
                + ", publicKeyBase58=" + publicKeyBase58
                + ", vpIdx=" + vpIdx
                + ", vcId=" + vcId
                + ", holderDID=" + holderDID
                + ", verifierMemberDID=" + verifierMemberDID
                + ", verifyUUID=" + verifyUUID
                + ", verifyOS=" + verifyOS
                + '}';
    }

    /**
     * The type Builder.
     */
    public static final class Builder {
        /**
         * Every field starts as an empty string, so a builder with no calls still yields an object
         * whose fields are all non-null.
         */
        public String id = "";
        public String type = "";
        public String controller = "";
        public String publicKeyBase58 = "";
        public String vpIdx = "";
        public String vcId = "";
        public String holderDID = "";
        public String verifierMemberDID = "";
        public String verifyUUID = "";
        public String verifyOS = "";

        /**
         * These static readers are how the outer constructor copies values. Each one returns the
         * builder's current field without a check.
         */
        public static String getId(Builder builder) {
            return builder.id;
        }

        public static String getType(Builder builder) {
            return builder.type;
        }

        public static String getController(Builder builder) {
            return builder.controller;
        }

        public static String getPublicKeyBase58(Builder builder) {
            return builder.publicKeyBase58;
        }

        public static String getVpIdx(Builder builder) {
            return builder.vpIdx;
        }

        public static String getVcId(Builder builder) {
            return builder.vcId;
        }

        public static String getHolderDID(Builder builder) {
            return builder.holderDID;
        }

        public static String getVerifierMemberDID(Builder builder) {
            return builder.verifierMemberDID;
        }

        public static String getVerifyUUID(Builder builder) {
            return builder.verifyUUID;
        }

        public static String getVerifyOS(Builder builder) {
            return builder.verifyOS;
        }

        /**
         * Build assertion method.
         *
         * @return the assertion method
         */
        public AssertionMethod build() {
            // Each call creates a new object from the builder's current values. The builder can be
            // changed and reused afterwards without affecting objects already built.
            return new AssertionMethod(this);
        }

        /**
         * Controller builder.
         *
         * @param controller the controller
         *
         * @return the builder
         */
        public Builder controller(String controller) {
            // Passing null here replaces the empty default, and the field is then left out of
            // toJson.
            this.controller = controller;
            return this;
        }

        /**
         * Holder did builder.
         *
         * @param holderDID the holder did
         *
         * @return the builder
         */
        public Builder holderDID(String holderDID) {
            this.holderDID = holderDID;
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
         * Public key base 58 builder.
         *
         * @param publicKeyBase58 the public key base 58
         *
         * @return the builder
         */
        public Builder publicKeyBase58(String publicKeyBase58) {
            this.publicKeyBase58 = publicKeyBase58;
            return this;
        }

        /**
         * Type builder.
         *
         * @param type the type
         *
         * @return the builder
         */
        public Builder type(String type) {
            this.type = type;
            return this;
        }

        /**
         * Vc id builder.
         *
         * @param vcId the vc id
         *
         * @return the builder
         */
        public Builder vcId(String vcId) {
            this.vcId = vcId;
            return this;
        }

        /**
         * Verifier member did builder.
         *
         * @param verifierMemberDID the verifier member did
         *
         * @return the builder
         */
        public Builder verifierMemberDID(String verifierMemberDID) {
            this.verifierMemberDID = verifierMemberDID;
            return this;
        }

        /**
         * Verify os builder.
         *
         * @param verifyOS the verify os
         *
         * @return the builder
         */
        public Builder verifyOS(String verifyOS) {
            this.verifyOS = verifyOS;
            return this;
        }

        /**
         * Verify uuid builder.
         *
         * @param verifyUUID the verify uuid
         *
         * @return the builder
         */
        public Builder verifyUUID(String verifyUUID) {
            this.verifyUUID = verifyUUID;
            return this;
        }

        /**
         * Vp idx builder.
         *
         * @param vpIdx the vp idx
         *
         * @return the builder
         */
        public Builder vpIdx(String vpIdx) {
            this.vpIdx = vpIdx;
            return this;
        }
    }
}
