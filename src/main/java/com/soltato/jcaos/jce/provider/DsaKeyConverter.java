/*
 * Converts JCA DSA key objects into the library's DSA parameter objects by copying the key value
 * and the p, q and g of its domain parameters. Each method checks that the key implements the
 * matching DSA interface before casting, and throws InvalidKeyException if it does not.
 */
package com.soltato.jcaos.jce.provider;

import com.soltato.jcaos.crypto.params.DSADomainParameters;
import com.soltato.jcaos.crypto.params.DSAKeyParameters;
import com.soltato.jcaos.crypto.params.DSAPrivateKeyParameters;
import com.soltato.jcaos.crypto.params.DSAPublicKeyParameters;

import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;

public class DsaKeyConverter {

    /**
     * A null key fails the instanceof test and is reported as InvalidKeyException. Otherwise the
     * private value x is paired with a new domain parameter object built from p, q and g.
     */
    public static DSAKeyParameters toPrivateParams(PrivateKey key) throws InvalidKeyException {
        if(!(key instanceof DSAPrivateKey)) {
            throw new InvalidKeyException("can't identify DSA private key.");
        }

        DSAPrivateKey privateKey = (DSAPrivateKey)key;

        return new DSAPrivateKeyParameters(
            privateKey.getX(),
            new DSADomainParameters(
                privateKey.getParams().getP(),
                privateKey.getParams().getQ(),
                privateKey.getParams().getG())
        );
    }

    /**
     * Unlike toPrivateParams, a null key reaches key.getClass() while the message is built, so it
     * throws NullPointerException instead of InvalidKeyException.
     */
    public static DSAKeyParameters toPublicParams(PublicKey key) throws InvalidKeyException {
        if(!(key instanceof DSAPublicKey)) {
            throw new InvalidKeyException("can't identify DSA public key: " + key.getClass().getName());
        }

        DSAPublicKey publicKey = (DSAPublicKey)key;
        return new DSAPublicKeyParameters(
            publicKey.getY(),
            new DSADomainParameters(
                publicKey.getParams().getP(),
                publicKey.getParams().getQ(),
                publicKey.getParams().getG())
        );
    }

}
