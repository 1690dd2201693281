package com.soltato.jcaos.jce.provider;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Secret key generators of the JCAOS provider: random keys of the algorithm's size.
 */
public class JCAOSKeyGenerator extends KeyGeneratorSpi
{
    /** Read by JCAOSProvider.installProviderAt: makes its listing loops run at least once. */
    public static boolean forceIteration;

    private final String algorithm;
    private int keySize;
    private SecureRandom random;

    /**
     * defaultKeySize is in bits and stays until engineInit(int, SecureRandom) replaces it.
     */
    protected JCAOSKeyGenerator(String algorithm, int defaultKeySize)
    {
        this.algorithm = algorithm;
        this.keySize = defaultKeySize;
    }

    protected void engineInit(SecureRandom random)
    {
        this.random = random;
    }

    protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
        throws InvalidAlgorithmParameterException
    {
        // Parameter specs are never accepted.
        throw new InvalidAlgorithmParameterException("Not Implemented");
    }

    protected void engineInit(int keySize, SecureRandom random)
    {
        this.keySize = keySize;
        this.random = random;
    }

    /**
     * DES and DESede keys come from the served provider's generator and are rewrapped as
     * SecretKeySpec; every other algorithm gets keySize / 8 random bytes. Checked exceptions are
     * wrapped because engineGenerateKey declares none.
     */
    protected SecretKey engineGenerateKey()
    {
        if (algorithm.startsWith("DES")) {
            try {
                KeyGenerator kg = KeyGenerator.getInstance(algorithm, Delegate.PROVIDER);
                kg.init(keySize, random != null ? random : new SecureRandom());
                return new SecretKeySpec(kg.generateKey().getEncoded(), algorithm);
            } catch (Exception e) {
                throw new IllegalStateException(e.toString());
            }
        }
        // Bits convert to bytes rounding down: 128 gives 16 bytes, 192 gives 24 and 100 gives 12.
        // A keySize below 8 gives an empty array, which SecretKeySpec rejects with
        // IllegalArgumentException.
        byte[] key = new byte[keySize / 8];
        (random != null ? random : new SecureRandom()).nextBytes(key);
        return new SecretKeySpec(key, algorithm);
    }

    public static class SEED extends JCAOSKeyGenerator { public SEED() { super("SEED", 128); } }
    public static class ARIA extends JCAOSKeyGenerator { public ARIA() { super("ARIA", 128); } }
    /**
     * ARIA and ARIA128 are the same generator, as are AES and AES128, and DESede and DESede3.
     */
    public static class ARIA128 extends JCAOSKeyGenerator { public ARIA128() { super("ARIA", 128); } }
    public static class ARIA192 extends JCAOSKeyGenerator { public ARIA192() { super("ARIA", 192); } }
    public static class ARIA256 extends JCAOSKeyGenerator { public ARIA256() { super("ARIA", 256); } }
    public static class AES extends JCAOSKeyGenerator { public AES() { super("AES", 128); } }
    public static class AES128 extends JCAOSKeyGenerator { public AES128() { super("AES", 128); } }
    public static class AES192 extends JCAOSKeyGenerator { public AES192() { super("AES", 192); } }
    public static class AES256 extends JCAOSKeyGenerator { public AES256() { super("AES", 256); } }
    public static class DES extends JCAOSKeyGenerator { public DES() { super("DES", 64); } }
    public static class DESede extends JCAOSKeyGenerator { public DESede() { super("DESede", 192); } }
    public static class DESede3 extends JCAOSKeyGenerator { public DESede3() { super("DESede", 192); } }
    public static class RC2 extends JCAOSKeyGenerator { public RC2() { super("RC2", 128); } }
    public static class RC4 extends JCAOSKeyGenerator { public RC4() { super("RC4", 128); } }
}
