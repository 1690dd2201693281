/*
 * Holds the fields of a proof that is written to JSON with Gson. Callers set values on the nested
 * Builder through its chained setters, then call build. Build hands the builder to the
 * constructor, which copies each builder field into a new Proof through the builder's static
 * getters. Builder fields start as empty strings and an empty map, so a field left unset comes out
 * as an empty string and still appears in the JSON. The Proof's fields are public and have
 * setters, so they can still change after build.
 */
package com.ixrotia.did.common.did.vo;

import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

public class Proof {
	
	public String type;
    public String created;
    public String proofPurpose;
    public String verificationMethod;
    /**
     * Map of string entries, which Gson writes as a nested JSON object keyed by the map keys.
     */
    public Map<String, String> jwt;
    public String domain;
    public String challenge;

    /**
     * Reads each value through the builder's static getters. The jwt map is stored as the same
     * instance the builder holds, so later puts through either object are seen by both.
     */
    public Proof(Proof.Builder builder) {
        this.type = Proof.Builder.getType(builder);
        this.created = Proof.Builder.getCreated(builder);
        this.proofPurpose = Proof.Builder.getProofPurpose(builder);
        this.verificationMethod = Proof.Builder.getVerificationMethod(builder);
        this.jwt = Proof.Builder.getJwt(builder);
        this.domain = Proof.Builder.getDomain(builder);
        this.challenge = Proof.Builder.getChallenge(builder);
    }

	public String getChallenge() {
		return challenge;
	}

	public String getCreated() {
		return created;
	}

	public String getDomain() {
		return domain;
	}

	public Map<String, String> getJwt() {
		return jwt;
	}

	public String getProofPurpose() {
		return proofPurpose;
	}

	public String getType() {
		return type;
	}

	public String getVerificationMethod() {
		return verificationMethod;
	}

	public void setChallenge(String challenge) {
		this.challenge = challenge;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setJwt(Map<String, String> jwt) {
		this.jwt = jwt;
	}

	public void setProofPurpose(String proofPurpose) {
		this.proofPurpose = proofPurpose;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVerificationMethod(String verificationMethod) {
		this.verificationMethod = verificationMethod;
	}
	/**
	 * Builds a new Gson on each call. With HTML escaping off, characters such as <, >, & and =
	 * stay literal instead of becoming unicode escapes. A field set to null is left out, since
	 * Gson skips nulls by default.
	 */
	public String toJson() {
		
		return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
	}
	
	/**
	 * Unlike toJson, null fields print as the word null here, and the jwt map prints through its
	 * own toString in the form {key=value}.
	 */
	@Override
	public String toString() {
		return "Proof{" +
			"type=" + type +
			", proofPurpose=" + proofPurpose +
			", created=" + created +
			", verificationMethod=" + verificationMethod +
			", challenge=" + challenge +
			", domain=" + domain +
			", jwt=" + jwt +
			'}';
	}

	/**
	 * Mutable collector for Proof values. Each chained setter stores its argument and returns the
	 * same builder. A builder can be built more than once, and each Proof takes the builder's
	 * values at that moment.
	 */
	public static final class Builder {
        public String type;
        public String created;
        public String proofPurpose;
        public String verificationMethod;
        public Map<String, String> jwt;
        public String challenge;
        public String domain;

        /**
         * With these defaults, a Proof built with no setters has no null fields, and toJson writes
         * every key, e.g. "type":"".
         */
        public Builder() {
            this.type = "";
            this.created = "";
            this.proofPurpose = "";
            this.verificationMethod = "";
            this.jwt = new HashMap<>();
            this.challenge = "";
            this.domain = "";
        }

        public static String getCreated(Proof.Builder builder) {
            return builder.created;
        }

        public static String getProofPurpose(Proof.Builder builder) {
            return builder.proofPurpose;
        }

        public static String getChallenge(Proof.Builder builder) {
            return builder.challenge;
        }

        public static Map<String, String> getJwt(Proof.Builder builder) {
            return builder.jwt;
        }

        public static String getType(Proof.Builder builder) {
            return builder.type;
        }

        public static String getVerificationMethod(Proof.Builder builder) {
            return builder.verificationMethod;
        }

        public static String getDomain(Proof.Builder builder) {
            return builder.domain;
        }

        public Proof build() {
            return new Proof(this);
        }

        public Proof.Builder challenge(String challenge) {
            this.challenge = challenge;
            return this;
        }

        public Proof.Builder created(String created) {
            this.created = created;
            return this;
        }

        public Proof.Builder domain(String domain) {
            this.domain = domain;
            return this;
        }

        /**
         * Replaces the default empty map. Passing null gives the built Proof a null jwt, which
         * toJson then omits.
         */
        public Proof.Builder jwt(Map<String, String> jwt) {
            this.jwt = jwt;
            return this;
        }

        public Proof.Builder proofPurpose(String proofPurpose) {
            this.proofPurpose = proofPurpose;
            return this;
        }

        public Proof.Builder type(String type) {
            this.type = type;
            return this;
        }

        public Proof.Builder verificationMethod(String verificationMethod) {
            this.verificationMethod = verificationMethod;
            return this;
        }
    }
}
