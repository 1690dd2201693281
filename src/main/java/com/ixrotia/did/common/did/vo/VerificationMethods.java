/*
 * Holds a verification method record and its @context array for serialising with Gson. Values are
 * set on the nested Builder, whose fields all start as empty strings. Its builder method, rather
 * than a build method, hands the builder to the constructor, which copies each of the eleven
 * fields through the builder's static getters. The context array is not part of the builder; each
 * new instance gets the same two fixed entries from its field initialiser. After construction, the
 * public fields and setters allow further changes before toJson or toString.
 */
package com.ixrotia.did.common.did.vo;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.ixrotia.did.common.Constants;

import java.util.Arrays;

public class VerificationMethods implements Constants {
	@SerializedName("@context")
	public String[] context = {"https://www.w3.org/2018/credentials/v1", "https://www.w3.org/2018/credentials/examples/v1"};
	public String id;
    public String type;
    public String controller;
    /**
     * Held as a plain string, so Gson writes it as a JSON string value, with any quotes inside it
     * escaped, and not as a nested object.
     */
    public String publicKeyJwk;
    public String vcId;
    public String holderDID;
    public String jweKeyIdx;
    public String vpInfo;
    public String submitPurpose;
    public String crtfcTy;
    public String verifyTy;
    
    
    /**
     * Only the eleven scalar fields come from the builder; context keeps its initialised value.
     */
    public VerificationMethods(VerificationMethods.Builder builder) {
        this.id = VerificationMethods.Builder.getId(builder);
        this.type = VerificationMethods.Builder.getType(builder);
        this.controller = VerificationMethods.Builder.getController(builder);
        this.publicKeyJwk = VerificationMethods.Builder.getPublicKeyJwk(builder);
        this.vcId = VerificationMethods.Builder.getVcId(builder);
        this.holderDID = VerificationMethods.Builder.getHolderDID(builder);
        this.jweKeyIdx = VerificationMethods.Builder.getJweKeyIdx(builder);
        this.vpInfo = VerificationMethods.Builder.getVpInfo(builder);
        this.submitPurpose = VerificationMethods.Builder.getSubmitPurpose(builder);
        this.crtfcTy = VerificationMethods.Builder.getCrtfcTy(builder);
        this.verifyTy = VerificationMethods.Builder.getVerifyTy(builder);
    }
    
    public String getController() {
		return controller;
	}

	public String getCrtfcTy() {
		return crtfcTy;
	}


	public String getHolderDID() {
		return holderDID;
	}

	public String getId() {
		return id;
	}

	public String getJweKeyIdx() {
		return jweKeyIdx;
	}

	public String getPublicKeyJwk() {
		return publicKeyJwk;
	}

	public String getSubmitPurpose() {
		return submitPurpose;
	}

	public String getType() {
		return type;
	}

	public String getVcId() {
		return vcId;
	}

	public String getVerifyTy() {
		return verifyTy;
	}

	public String getVpInfo() {
		return vpInfo;
	}

	public void setController(String controller) {
		this.controller = controller;
	}

	public void setCrtfcTy(String crtfcTy) {
		this.crtfcTy = crtfcTy;
	}

	public void setHolderDID(String holderDID) {
		this.holderDID = holderDID;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setJweKeyIdx(String jweKeyIdx) {
		this.jweKeyIdx = jweKeyIdx;
	}

	public void setPublicKeyJwk(String publicKeyJwk) {
		this.publicKeyJwk = publicKeyJwk;
	}

	public void setSubmitPurpose(String submitPurpose) {
		this.submitPurpose = submitPurpose;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVcId(String vcId) {
		this.vcId = vcId;
	}

	public void setVerifyTy(String verifyTy) {
		this.verifyTy = verifyTy;
	}

	public void setVpInfo(String vpInfo) {
		this.vpInfo = vpInfo;
	}

	/**
	 * Gson serialises instance fields only, so the constants inherited from the Constants
	 * interface are static and never appear in the output. With HTML escaping off, characters such
	 * as & and = in field values stay literal.
	 */
	public String toJson() {
		
		return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
	}

	/**
	 * Arrays.toString renders the context as [first, second], whereas concatenating the array
	 * directly would print only its type and hash code. Null fields appear as null.
	 */
	@Override
	public String toString() {
		return "VerificationMethods [context=" + Arrays.toString(context) + ", id=" + id + ", type=" + type
				+ ", controller=" + controller + ", publicKeyJwk=" + publicKeyJwk + ", vcId=" + vcId + ", holderDID="
				+ holderDID + ", jweKeyIdx=" + jweKeyIdx + ", vpInfo=" + vpInfo + ", submitPurpose=" + submitPurpose
				+ ", crtfcTy=" + crtfcTy + ", verifyTy=" + verifyTy + "]";
	}
	/**
	 * All setters return this builder for chaining. The terminal call is named builder, and each
	 * call to it creates a separate VerificationMethods.
	 */
	public static final class Builder {
        public String id;
        public String type;
        public String controller;
        public String publicKeyJwk;
        public String vcId;
        public String holderDID;
        public String jweKeyIdx;
        public String vpInfo;
        public String submitPurpose;
        public String crtfcTy;
        public String verifyTy;
        
        /**
         * Because of these empty-string defaults, a record built with only a few setters still
         * serialises every key, e.g. "vcId":"".
         */
        public Builder() {
            this.id = "";
            this.type = "";
            this.controller = "";
            this.publicKeyJwk = "";
            this.vcId = "";
            this.holderDID = "";
            this.jweKeyIdx = "";
            this.vpInfo = "";
            this.submitPurpose = "";
            this.crtfcTy = "";
            this.verifyTy = "";
        }

        public static String getId(VerificationMethods.Builder builder) {
            return builder.id;
        }

        public static String getType(VerificationMethods.Builder builder) {
            return builder.type;
        }

        public static String getVerifyTy(VerificationMethods.Builder builder) {
            return builder.verifyTy;
        }

        public static String getController(VerificationMethods.Builder builder) {
            return builder.controller;
        }

        public static String getPublicKeyJwk(VerificationMethods.Builder builder) {
            return builder.publicKeyJwk;
        }

        public static String getVcId(VerificationMethods.Builder builder) {
            return builder.vcId;
        }

        public static String getHolderDID(VerificationMethods.Builder builder) {
            return builder.holderDID;
        }

        public static String getJweKeyIdx(VerificationMethods.Builder builder) {
            return builder.jweKeyIdx;
        }

        public static String getVpInfo(VerificationMethods.Builder builder) {
            return builder.vpInfo;
        }

        public static String getSubmitPurpose(VerificationMethods.Builder builder) {
            return builder.submitPurpose;
        }

        public static String getCrtfcTy(VerificationMethods.Builder builder) {
            return builder.crtfcTy;
        }

        /**
         * Passes this builder to the constructor without resetting it, so the same builder can
         * produce several records.
         */
        public VerificationMethods builder() {
            return new VerificationMethods(this);
        }

        public VerificationMethods.Builder controller(String controller) {
            this.controller = controller;
            return this;
        }

        public VerificationMethods.Builder crtfcTy(String crtfcTy) {
            this.crtfcTy = crtfcTy;
            return this;
        }

        public VerificationMethods.Builder holderDID(String holderDID) {
            this.holderDID = holderDID;
            return this;
        }

        public VerificationMethods.Builder id(String id) {
            this.id = id;
            return this;
        }

        public VerificationMethods.Builder jweKeyIdx(String jweKeyIdx) {
            this.jweKeyIdx = jweKeyIdx;
            return this;
        }

        public VerificationMethods.Builder publicKeyJwk(String publicKeyJwk) {
            this.publicKeyJwk = publicKeyJwk;
            return this;
        }

        public VerificationMethods.Builder submitPurpose(String submitPurpose) {
            this.submitPurpose = submitPurpose;
            return this;
        }

        public VerificationMethods.Builder type(String type) {
            this.type = type;
            return this;
        }

        public VerificationMethods.Builder vcId(String vcId) {
            this.vcId = vcId;
            return this;
        }

        public VerificationMethods.Builder verifyTy(String verifyTy) {
            this.verifyTy = verifyTy;
            return this;
        }

        public VerificationMethods.Builder vpInfo(String vpInfo) {
            this.vpInfo = vpInfo;
            return this;
        }
	}
}
