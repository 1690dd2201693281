package com.ixrotia.did.library.corp.common.model;

/**
 * A signed JWT in its compact form.
 */
public class JWTSign {

    /**
     * The whole compact token, header.payload.signature, kept as one string.
     */
    private String sign;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
