package com.soltato.jcaos.crypto.params;

import com.soltato.jcaos.crypto.CipherParameters;
import com.soltato.jcaos.crypto.math.ec.ECPoint2;

/**
 * An EC public key: the point Q on the domain's curve.
 */
public class ECPublicKeyParameters implements CipherParameters
{
    ECPoint2 Q;
    ECDomainParameters params;

    public ECPublicKeyParameters(ECPoint2 Q, ECDomainParameters params)
    {
        // Q is kept as given; nothing here checks that it lies on the curve of params.
        this.Q = Q;
        this.params = params;
    }

    public ECPoint2 getQ()
    {
        return Q;
    }

    public ECDomainParameters getParameters()
    {
        return params;
    }
}
