package com.soltato.jcaos.crypto.spec;

import java.security.spec.KeySpec;

/**
 * <P>EC Key
 */
public class ECKeySpec implements KeySpec {
    /**
     * Shared base for the EC key specs below. The parameters are stored as given, without checks.
     */
    private ECParameterSpec params;
    
    /**
     * Constructor
     * @param params - the domain parameters associated with the key
     */
    public ECKeySpec (ECParameterSpec params) {
        this.params = params;
    }
    /**
     * Returns the prameters of this key
     * @return  the domain parameters associated with the key
     */
    public ECParameterSpec getParams(){
         return this.params;
    }
}
