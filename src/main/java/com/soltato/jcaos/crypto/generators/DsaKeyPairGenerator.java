/*
 * Builds a key pair from domain parameters set by init: a private x between 1 and q-1, and a
 * public y = g^(x^-1 mod q) mod p. init must run before generateKeyPair.
 */
package com.soltato.jcaos.crypto.generators;

import com.soltato.jcaos.crypto.AsymmetricParameters;
import com.soltato.jcaos.crypto.KeyPair2;
import com.soltato.jcaos.crypto.KeyPairGenerator2;
import com.soltato.jcaos.crypto.params.DsaKeyGenerationParameters;
import com.soltato.jcaos.crypto.params.DSADomainParameters;
import com.soltato.jcaos.crypto.params.DSAPrivateKeyParameters;
import com.soltato.jcaos.crypto.params.DSAPublicKeyParameters;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * DSA 계열 키 쌍 생성기로 공개키를 g^(x^-1) mod p 로 계산한다.
 *
 */
public class DsaKeyPairGenerator implements KeyPairGenerator2 {

    private static final BigInteger ZERO = BigInteger.valueOf(0);

    private DsaKeyGenerationParameters params;

    @Override
    public KeyPair2 generateKeyPair() {
        DSADomainParameters pg = params.getParameters();
        SecureRandom     r = params.getRandom();

        BigInteger q = pg.getQ();
        BigInteger p = pg.getP();
        BigInteger g = pg.getG();
        BigInteger x;
        do {
        	// Draws q.bitLength() random bits and reduces them mod q, retrying on zero so that x
        	// can be inverted when q is prime.
        	x = new BigInteger(q.bitLength(), r).mod(q);
        } while((x.equals(ZERO)) || (x.compareTo(q) >= 0));

        BigInteger y = g.modPow(x.modInverse(q), p);

        return new KeyPair2(new DSAPublicKeyParameters(y, pg), new DSAPrivateKeyParameters(x, pg)
											);
    }


    @Override
    public void init(AsymmetricParameters params) {
        // Any other parameter type throws ClassCastException here.
        this.params = (DsaKeyGenerationParameters)params;
    }
}
