package com.ixrotia.did.common.did.vo;

import com.google.gson.GsonBuilder;

/**
 * The type Authentication.
 */
public class Authentication {

    public String id;
    public String type;
    public String controller;
    public String publicKeyBase58;
    public String vcId;
    public String holderDID;
    public String jweKeyIdx;
    public String vpInfo;
    public String submitPurpose;
    public String crtfcTy;
    public String verifyTy;

    /**
     * Instantiates a new Authentication.
     *
     * @param builder the builder
     */
    public Authentication(Builder builder) {
        // Every value is copied from the builder, whose defaults are empty strings, so unset
        // fields serialize as "" rather than being omitted.
        this.id = Builder.getId(builder);
        this.type = Builder.getType(builder);
        this.controller = Builder.getController(builder);
        this.publicKeyBase58 = Builder.getPublicKeyBase58(builder);
        this.vcId = Builder.getVcId(builder);
        this.holderDID = Builder.getHolderDID(builder);
        this.jweKeyIdx = Builder.getJweKeyIdx(builder);
        this.vpInfo = Builder.getVpInfo(builder);
        this.submitPurpose = Builder.getSubmitPurpose(builder);
        this.crtfcTy = Builder.getCrtfcTy(builder);
        this.verifyTy = Builder.getVerifyTy(builder);
    }

    /**
     * Gets controller.
     *
     * @return the controller
     */
    public String getController() {
        // id, type, controller and publicKeyBase58 have getters but no setters. After build, they
        // change only through the builder or by direct field access.
        return controller;
    }

    /**
     * Gets crtfc ty.
     *
     * @return the crtfc ty
     */
    public String getCrtfcTy() {
        return crtfcTy;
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
     * Gets jwe key idx.
     *
     * @return the jwe key idx
     */
    public String getJweKeyIdx() {
        return jweKeyIdx;
    }

    /**
     * Gets submit purpose.
     *
     * @return the submit purpose
     */
    public String getSubmitPurpose() {
        return submitPurpose;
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
     * Gets verify ty.
     *
     * @return the verify ty
     */
    public String getVerifyTy() {
        return verifyTy;
    }

    /**
     * Gets vp info.
     *
     * @return the vp info
     */
    public String getVpInfo() {
        return vpInfo;
    }

    /**
     * Public key base 58 string.
     *
     * @return the string
     */
    public String publicKeyBase58() {
        // This getter has no "get" prefix, so bean-style tools will not see it as a property. Gson
        // still writes the field as "publicKeyBase58".
        return publicKeyBase58;
    }


    /**
     * Sets crtfc ty.
     *
     * @param crtfcTy the crtfc ty
     */
    public void setCrtfcTy(String crtfcTy) {
        this.crtfcTy = crtfcTy;
    }

    /**
     * Sets holder did.
     *
     * @param holderDID the holder did
     */
    public void setHolderDID(String holderDID) {
        this.holderDID = holderDID;
    }

    /**
     * Sets jwe key idx.
     *
     * @param jweKeyIdx the jwe key idx
     */
    public void setJweKeyIdx(String jweKeyIdx) {
        this.jweKeyIdx = jweKeyIdx;
    }

    /**
     * Sets submit purpose.
     *
     * @param submitPurpose the submit purpose
     */
    public void setSubmitPurpose(String submitPurpose) {
        this.submitPurpose = submitPurpose;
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
     * Sets verify ty.
     *
     * @param verifyTy the verify ty
     */
    public void setVerifyTy(String verifyTy) {
        this.verifyTy = verifyTy;
    }

    /**
     * Sets vp info.
     *
     * @param vpInfo the vp info
     */
    public void setVpInfo(String vpInfo) {
        this.vpInfo = vpInfo;
    }

    /**
     * Outputs this object as JSON.
     *
     * @return the json string
     */
    public String toJson() {
        // HTML escaping is disabled, so text in vpInfo or other fields keeps <, > and & as
        // written. Null fields are omitted.
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
    }


    @Override
    public String toString() {
        // publicKeyBase58 is the only field left out of this text.
        return "{"
                + "id=" + id
                + ", type=" + type
                + ", controller=" + controller
                + ", vcId=" + vcId
                + ", holderDID=" + holderDID
                + ", jweKeyIdx=" + jweKeyIdx
                + ", vpInfo=" + vpInfo
                + ", submitPurpose=" + submitPurpose
                + ", crtfcTy=" + crtfcTy
                + ", verifyTy=" + verifyTy
                + '}';
    }

    /**
     * The type Builder.
     */
    public static final class Builder {
        /**
         * All eleven fields default to empty strings, so a bare builder produces an object with no
         * null fields.
         */
        public String id = "";
        public String type = "";
        public String controller = "";
        public String publicKeyBase58 = "";
        public String vcId = "";
        public String holderDID = "";
        public String jweKeyIdx = "";
        public String vpInfo = "";
        public String submitPurpose = "";
        public String crtfcTy = "";
        public String verifyTy = "";

        public static String getId(Builder builder) {
            return builder.id;
        }

        public static String getType(Builder builder) {
            return builder.type;
        }

        /**
         * This reader sits out of the field order, but the constructor calls each reader by name,
         * so the order has no effect.
         */
        public static String getVerifyTy(Builder builder) {
            return builder.verifyTy;
        }

        public static String getController(Builder builder) {
            return builder.controller;
        }

        public static String getPublicKeyBase58(Builder builder) {
            return builder.publicKeyBase58;
        }

        public static String getVcId(Builder builder) {
            return builder.vcId;
        }

        public static String getHolderDID(Builder builder) {
            return builder.holderDID;
        }

        public static String getJweKeyIdx(Builder builder) {
            return builder.jweKeyIdx;
        }

        public static String getVpInfo(Builder builder) {
            return builder.vpInfo;

        }

        public static String getSubmitPurpose(Builder builder) {
            return builder.submitPurpose;
        }

        public static String getCrtfcTy(Builder builder) {
            return builder.crtfcTy;
        }

        /**
         * Build authentication.
         *
         * @return the authentication
         */
        public Authentication build() {
            // Each call yields a new object from the current builder values. Later builder calls
            // do not reach objects already built.
            return new Authentication(this);
        }

        /**
         * Controller builder.
         *
         * @param controller the controller
         *
         * @return the builder
         */
        public Builder controller(String controller) {
            this.controller = controller;
            return this;
        }

        /**
         * Crtfc ty builder.
         *
         * @param crtfcTy the crtfc ty
         *
         * @return the builder
         */
        public Builder crtfcTy(String crtfcTy) {
            this.crtfcTy = crtfcTy;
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
         * Jwe key idx builder.
         *
         * @param jweKeyIdx the jwe key idx
         *
         * @return the builder
         */
        public Builder jweKeyIdx(String jweKeyIdx) {
            this.jweKeyIdx = jweKeyIdx;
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
         * Submit purpose builder.
         *
         * @param submitPurpose the submit purpose
         *
         * @return the builder
         */
        public Builder submitPurpose(String submitPurpose) {
            this.submitPurpose = submitPurpose;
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
         * Verify ty builder.
         *
         * @param verifyTy the verify ty
         *
         * @return the builder
         */
        public Builder verifyTy(String verifyTy) {
            this.verifyTy = verifyTy;
            return this;
        }

        /**
         * Vp info builder.
         *
         * @param vpInfo the vp info
         *
         * @return the builder
         */
        public Builder vpInfo(String vpInfo) {
            this.vpInfo = vpInfo;
            return this;
        }
    }

}
