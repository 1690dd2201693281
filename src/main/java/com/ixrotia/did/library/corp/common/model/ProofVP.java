package com.ixrotia.did.library.corp.common.model;

import com.ixrotia.did.library.corp.common.Common;

/**
 * Proof of a presentation; jwt carries the holder's signature.
 */
public class ProofVP {

    /**
     * Fixed to Common.VP_PROOF_TYPE with no setter, so every proof carries the same type.
     */
    private String type = Common.VP_PROOF_TYPE;
    private String created;
    private String proofPurpose;
    private String challenge;
    private String domain;
    /**
     * A nested object with a single sign field, not the token string itself.
     */
    private JWTSign jwt;

    public String getType() {
        return type;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getProofPurpose() {
        return proofPurpose;
    }

    public void setProofPurpose(String proofPurpose) {
        this.proofPurpose = proofPurpose;
    }

    public String getChallenge() {
        return challenge;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public JWTSign getJwt() {
        return jwt;
    }

    public void setJwt(JWTSign jwt) {
        this.jwt = jwt;
    }
}
