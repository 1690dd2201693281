package com.soltato.jcaos.jce.provider;

import java.security.SecureRandom;
import java.security.SecureRandomSpi;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.prng.SP800SecureRandomBuilder;

/**
 * Random number generators of the JCAOS provider.
 */
public class JCAOSSecureRandom extends SecureRandomSpi
{
    private final SecureRandom random;

    /**
     * Every engine call goes straight to the wrapped generator.
     */
    protected JCAOSSecureRandom(SecureRandom random)
    {
        this.random = random;
    }

    protected void engineSetSeed(byte[] seed)
    {
        random.setSeed(seed);
    }

    protected void engineNextBytes(byte[] bytes)
    {
        random.nextBytes(bytes);
    }

    protected byte[] engineGenerateSeed(int numBytes)
    {
        return random.generateSeed(numBytes);
    }

    /** SHA-1 based generator (FIPS 186), on the library's own digest random generator. */
    public static class FIPS186 extends SecureRandomSpi
    {
        private final com.soltato.jcaos.crypto.generators.DigestRandomGenerator generator =
            new com.soltato.jcaos.crypto.generators.DigestRandomGenerator();

        protected void engineSetSeed(byte[] seed)
        {
            generator.addSeedBytes(seed);
        }

        protected void engineNextBytes(byte[] bytes)
        {
            generator.generateRandom(bytes);
        }

        protected byte[] engineGenerateSeed(int numBytes)
        {
            // Seed bytes come from a fresh platform SecureRandom, not from the digest generator.
            return new SecureRandom().generateSeed(numBytes);
        }
    }

    /** Hash_DRBG with SHA-256 (NIST SP 800-90A), seeded from the platform. */
    public static class SHA256HashDRBG extends JCAOSSecureRandom
    {
        public SHA256HashDRBG()
        {
            // The nonce is null and predictionResistant is false, so the entropy source is not
            // consulted before every request.
            super(new SP800SecureRandomBuilder().buildHash(new SHA256Digest(), null, false));
        }
    }
}
