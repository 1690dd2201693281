package com.soltato.jcaos.crypto.spec;

import com.soltato.jcaos.crypto.math.ec.ECPoint2;

/**
 * EC Public Key
 */
public class ECPublicKeySpec2 extends ECKeySpec {
    /**
     * Public point, stored as given. Nothing checks that it lies on the curve in the parameters.
     */
    private ECPoint2 w;
    
    /**
     * Constructor
     * @param w - the public point
     * @param params - the domain parameters associated with the key
     */
    public ECPublicKeySpec2 (ECPoint2 w, ECParameterSpec params) {
        super(params);
        this.w=w;
    }
    /**
     * Returns the public point of this key
     * @return the public point of this key
     */
    public ECPoint2 getW () {
        return w;
    }
}
