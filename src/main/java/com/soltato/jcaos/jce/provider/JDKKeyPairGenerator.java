package com.soltato.jcaos.jce.provider;

import com.soltato.jcaos.crypto.KeyPair2;
import com.soltato.jcaos.crypto.generators.EcKeyPairGenerator;
import com.soltato.jcaos.crypto.math.ec.ECNamedCurveTable;
import com.soltato.jcaos.crypto.params.ECDomainParameters;
import com.soltato.jcaos.crypto.params.ECPrivateKeyParameters;
import com.soltato.jcaos.crypto.params.ECPublicKeyParameters;
import com.soltato.jcaos.crypto.params.EcKeyGenerationParameters;
import com.soltato.jcaos.crypto.spec.ECParameterSpec;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;

/**
 * Key pair generators of the JCAOS provider: RSA (on the served provider's generator, keys as
 * JCAOS keys) and EC (on the library's own EC key pair generator and curve table).
 */
public abstract class JDKKeyPairGenerator extends KeyPairGeneratorSpi
{
    public static class RSA extends JDKKeyPairGenerator
    {
        /**
         * Used only when no RSAKeyGenParameterSpec is set. It is 2048 if initialize is never
         * called.
         */
        private int keySize = 2048;
        private AlgorithmParameterSpec spec;
        private SecureRandom random;

        public void initialize(int keySize, SecureRandom random)
        {
            this.keySize = keySize;
            // Clearing the spec lets the later initialize call win. A size set after a spec is not
            // overridden by the old spec.
            this.spec = null;
            this.random = random;
        }

        public void initialize(AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidAlgorithmParameterException
        {
            // Only an RSAKeyGenParameterSpec is accepted. It goes to the delegate generator as
            // given.
            if (!(params instanceof RSAKeyGenParameterSpec))
                throw new InvalidAlgorithmParameterException("parameter object not a RSAKeyGenParameterSpec");
            this.spec = params;
            this.random = random;
        }

        public KeyPair generateKeyPair()
        {
            try {
                // A new delegate is made on each call, so no delegate state carries over between
                // pairs. Lookup and init failures surface in the catch below.
                KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", Delegate.PROVIDER);
                if (spec != null)
                    kpg.initialize(spec, random != null ? random : new SecureRandom());
                else
                    kpg.initialize(keySize, random != null ? random : new SecureRandom());
                KeyPair kp = kpg.generateKeyPair();
                // The delegate's keys are wrapped as JCAOS keys. The casts expect an RSA CRT
                // private key from Delegate.PROVIDER.
                return new KeyPair(new JCAOSRSAPublicKey((RSAPublicKey)kp.getPublic()),
                    new JCAOSRSAPrivateCrtKey((RSAPrivateCrtKey)kp.getPrivate()));
            } catch (Exception e) {
                // generateKeyPair declares no checked exceptions, so any failure, including a bad
                // key size, comes out unchecked. Only the exception's text is kept, not its cause.
                throw new IllegalStateException(e.toString());
            }
        }
    }

    public static class EC extends JDKKeyPairGenerator
    {
        private ECParameterSpec ecSpec;
        private SecureRandom random;

        /** 256 and 384 bits take secp256r1 and secp384r1. */
        public void initialize(int keySize, SecureRandom random)
        {
            // Any other size is refused, not mapped to a nearby curve. InvalidParameterException
            // is unchecked, which fits this overload's missing throws clause.
            if (keySize == 256)
                ecSpec = ECNamedCurveTable.getParameterSpec("secp256r1");
            else if (keySize == 384)
                ecSpec = ECNamedCurveTable.getParameterSpec("secp384r1");
            else
                throw new InvalidParameterException("unknown key size " + keySize);
            this.random = random;
        }

        public void initialize(AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidAlgorithmParameterException
        {
            if (params instanceof ECParameterSpec)
                ecSpec = (ECParameterSpec)params;
            else if (params instanceof ECGenParameterSpec)
                ecSpec = ECNamedCurveTable.getParameterSpec(((ECGenParameterSpec)params).getName());
            else
                throw new InvalidAlgorithmParameterException("parameter object not an EC parameter spec");
            // A null spec is refused here, so generateKeyPair never builds domain parameters from
            // it.
            if (ecSpec == null)
                throw new InvalidAlgorithmParameterException("unknown curve");
            this.random = random;
        }

        public KeyPair generateKeyPair()
        {
            // With no initialize call the generator defaults to secp256r1, with whatever random
            // was set so far.
            if (ecSpec == null)
                initialize(256, random);
            ECDomainParameters domain = new ECDomainParameters(ecSpec.getCurve(), ecSpec.getG(), ecSpec.getN(),
                ecSpec.getH(), ecSpec.getSeed());
            EcKeyPairGenerator engine = new EcKeyPairGenerator();
            // A null random falls back to a new SecureRandom on each call.
            engine.init(new EcKeyGenerationParameters(domain, random != null ? random : new SecureRandom()));
            KeyPair2 pair = engine.generateKeyPair();
            // Both keys carry ecSpec, so they report the curve they were made on.
            return new KeyPair(new JCAOSECPublicKey((ECPublicKeyParameters)pair.getPublic(), ecSpec),
                new JCAOSECPrivateKey((ECPrivateKeyParameters)pair.getPrivate(), ecSpec));
        }
    }
}
