/*
 * Holds a public key entry (id, type, controller, and the key as base58 and as a hex string) for
 * JSON output with Gson. Values are gathered on the nested Builder, whose defaults are empty
 * strings. Build passes the builder to the constructor, which copies each field through the
 * builder's static getters. Unlike Proof, this class has getters but no setters, though its fields
 * are public.
 */
package com.ixrotia.did.common.did.vo;

import com.google.gson.GsonBuilder;

public class PublicKey {
	
	public String id;
    public String type;
    public String controller;
    public String publicKeyBase58;
    public String publicKeyHexString;
    
    /**
     * Copies the builder's current values. Later setter calls on the builder replace the builder's
     * references only, so this instance is unaffected.
     */
    public PublicKey(Builder builder) {
        this.id = Builder.getId(builder);
        this.type = Builder.getType(builder);
        this.controller = Builder.getController(builder);
        this.publicKeyBase58 = Builder.getPublicKeyBase58(builder);
        this.publicKeyHexString = Builder.getPublicKeyHexString(builder);

    }
	public String getController() {
		return controller;
	}
	public String getId() {
		return id;
	}
	public String getPublicKeyBase58() {
		return publicKeyBase58;
	}
	public String getPublicKeyHexString() {
		return publicKeyHexString;
	}
	public String getType() {
		return type;
	}
	/**
	 * A fresh Gson with HTML escaping off writes each instance field under its own name. A field
	 * left at its default appears as an empty string, while a field set to null is skipped.
	 */
	public String toJson() {
		
		return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
	}
	
	@Override
	public String toString() {
		return "PublicKey{" +
			"id=" + id +
			", type=" + type +
			", controller=" + controller +
			", publicKeyBase58=" + publicKeyBase58 +
			", publicKeyHexString=" + publicKeyHexString +
			'}';
	}

    /**
     * Each setter returns this builder for chaining. Nothing is checked, so an empty or null key
     * string passes straight through to the built object.
     */
    public static final class Builder {
        public String id;
        public String type;
        public String controller;
        public String publicKeyBase58;
        public String publicKeyHexString;
        
        public Builder() {
            this.id = "";
            this.type = "";
            this.controller = "";
            this.publicKeyBase58 = "";
            this.publicKeyHexString = "";
        }

        public static String getController(PublicKey.Builder builder) {
            return builder.controller;
        }

        public static String getId(PublicKey.Builder builder) {
            return builder.id;
        }

        public static String getPublicKeyBase58(PublicKey.Builder builder) {
            return builder.publicKeyBase58;
        }
        public static String getPublicKeyHexString(PublicKey.Builder builder) {
            return builder.publicKeyHexString;
        }

        public static String getType(PublicKey.Builder builder) {
            return builder.type;
        }

        public PublicKey build() {
            return new PublicKey(this);
        }

        public PublicKey.Builder controller(String controller) {
            this.controller = controller;
            return this;
        }

        public PublicKey.Builder id(String id) {
            this.id = id;
            return this;
        }

        public PublicKey.Builder publicKeyBase58(String publicKeyBase58) {
            this.publicKeyBase58 = publicKeyBase58;
            return this;
        }

        public PublicKey.Builder publicKeyHexString(String publicKeyHexString) {
            this.publicKeyHexString = publicKeyHexString;
            return this;
        }

        public PublicKey.Builder type(String type) {
            this.type = type;
            return this;
        }
    }
}
