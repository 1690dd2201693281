package com.ixrotia.did.common.did.vo;

import java.util.HashMap;
import java.util.Map;

/**
 * The type Credential subject.
 */
public class CredentialSubject {
    public String id;
    /**
     * The map is keyed by credential type. DidCredentialManager.getClaims looks up the inner claim
     * map with the type taken from the credential.
     */
    public Map<String, Map<String, Object>> claims;

    /**
     * Instantiates a new Credential subject.
     *
     * @param builder the builder
     */
    public CredentialSubject(Builder builder) {
        this.id = Builder.getId(builder);
        // The builder's map is stored, not copied, so claims added through either reference show
        // in both.
        this.claims = Builder.getClaims(builder);
    }

    /**
     * Gets claims.
     *
     * @return the claims
     */
    public Map<String, Map<String, Object>> getClaims() {
        return claims;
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
     * Sets claims.
     *
     * @param claims the claims
     */
    public void setClaims(Map<String, Map<String, Object>> claims) {
        this.claims = claims;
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
     * The type Builder.
     */
    public static final class Builder {
        public String id = "";
        /**
         * Each builder starts with its own empty, mutable HashMap.
         */
        public Map<String, Map<String, Object>> claims = new HashMap<>();

        public static String getId(Builder builder) {
            return builder.id;
        }

        /**
         * This returns a raw Map, so the constructor's assignment to the nested generic type is
         * unchecked.
         */
        public static Map getClaims(Builder builder) {
            return builder.claims;
        }

        /**
         * Build credential subject.
         *
         * @return the credential subject
         */
        public CredentialSubject build() {
            return new CredentialSubject(this);
        }

        /**
         * Claims builder.
         *
         * @param claims the claims
         *
         * @return the builder
         */
        public Builder claims(Map<String, Map<String, Object>> claims) {
            // Passing null here leaves the built subject with null claims, and
            // DidCredentialManager.getClaims then throws NullPointerException.
            this.claims = claims;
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
    }
}
