/*
 * Creates an EC key pair from the curve domain and SecureRandom captured by init; generateKeyPair
 * needs init first, since both fields start null.
 */
package com.soltato.jcaos.crypto.generators;

import com.soltato.jcaos.crypto.AsymmetricParameters;
import com.soltato.jcaos.crypto.KeyPair2;
import com.soltato.jcaos.crypto.KeyPairGenerator2;
import com.soltato.jcaos.crypto.math.ec.ECPoint2;
import com.soltato.jcaos.crypto.math.ec.BigIntConstants;
import com.soltato.jcaos.crypto.params.ECDomainParameters;
import com.soltato.jcaos.crypto.params.ECPrivateKeyParameters;
import com.soltato.jcaos.crypto.params.ECPublicKeyParameters;
import com.soltato.jcaos.crypto.params.EcKeyGenerationParameters;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * EC 키 쌍 생성기
 *
 */
public class EcKeyPairGenerator implements KeyPairGenerator2, BigIntConstants {

	ECDomainParameters  domainParams;
	SecureRandom        random;

	@Override
	public KeyPair2 generateKeyPair() {
		BigInteger n = domainParams.getN();
		int bitLength = n.bitLength();
		BigInteger d;

		// Rejection sampling: candidates have n.bitLength() bits and are retried unless 1 <= d <
		// n, so the result is uniform over that range without modular bias.
		do {
			d = new BigInteger(bitLength, random);
		} while(d.equals(BigIntConstants.ZERO) || (d.compareTo(n) >= 0));

		ECPoint2 Q = domainParams.getG().multiply(d);

		return new KeyPair2(new ECPublicKeyParameters(Q, domainParams), new ECPrivateKeyParameters(d, domainParams));
	}


	@Override
	public void init(AsymmetricParameters params) {
		// Parameters of another type throw ClassCastException.
		EcKeyGenerationParameters p = (EcKeyGenerationParameters)(params);

		random = p.getRandom();
		domainParams = p.getDomainParameters();
	}
}
