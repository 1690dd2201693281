package com.soltato.jcaos.crypto.spec;

import java.math.BigInteger;

/**
 * EC Private Key
 */
public class ECPrivateKeySpec2 extends ECKeySpec {
    /**
     * Private scalar, stored as given. No range check against the order n is made here.
     */
    private BigInteger s;
    
    /**
     * Constructor
     * @param s - the private value
     * @param params - the domain parameters associated with the key
     */
    public ECPrivateKeySpec2 (BigInteger s, ECParameterSpec params) {
        super(params);
        this.s=s;
    }
    /**
     * Returns the private value of this key
     * @return the private value of this key
     */
    public BigInteger getS () {
        return s;
    }
}
