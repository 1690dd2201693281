package com.soltato.jcaos.jce.provider;

import java.security.AlgorithmParameterGeneratorSpi;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.IvParameterSpec;

/**
 * Generates random IVs of the cipher's block size, as JCAOS algorithm parameters.
 */
public abstract class JCAOSAlgorithmParameterGenerator extends AlgorithmParameterGeneratorSpi
{
    private final String algorithm;
    private final int ivLength;
    private SecureRandom random;

    protected JCAOSAlgorithmParameterGenerator(String algorithm, int ivLength)
    {
        this.algorithm = algorithm;
        this.ivLength = ivLength;
    }

    /**
     * size is ignored; the IV length is fixed by the subclass.
     */
    protected void engineInit(int size, SecureRandom random)
    {
        this.random = random;
    }

    protected void engineInit(AlgorithmParameterSpec genParamSpec, SecureRandom random)
        throws InvalidAlgorithmParameterException
    {
        throw new InvalidAlgorithmParameterException("No supported AlgorithmParameterSpec for " + algorithm + " parameter generation.");
    }

    protected AlgorithmParameters engineGenerateParameters()
    {
        // Without a random from init, a fresh SecureRandom is made for each call.
        byte[] iv = new byte[ivLength];
        (random != null ? random : new SecureRandom()).nextBytes(iv);
        try {
            // Looks the parameters up by the provider name JCAOS, so that provider must be
            // registered; any failure becomes an unchecked exception.
            AlgorithmParameters params = AlgorithmParameters.getInstance(algorithm, "JCAOS");
            params.init(new IvParameterSpec(iv));
            return params;
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * IV lengths equal the block sizes: 16 bytes for SEED, ARIA and AES, 8 for DES.
     */
    public static class SEED extends JCAOSAlgorithmParameterGenerator { public SEED() { super("SEED", 16); } }
    public static class ARIA extends JCAOSAlgorithmParameterGenerator { public ARIA() { super("ARIA", 16); } }
    public static class AES extends JCAOSAlgorithmParameterGenerator { public AES() { super("AES", 16); } }
    public static class DES extends JCAOSAlgorithmParameterGenerator { public DES() { super("DES", 8); } }
}
