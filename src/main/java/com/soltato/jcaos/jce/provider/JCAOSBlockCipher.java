package com.soltato.jcaos.jce.provider;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

/**
 * Ciphers of the JCAOS provider (block ciphers with a mode and padding, and RC4). The served
 * provider does the work for the transformation asked for.
 */
public class JCAOSBlockCipher extends CipherSpi
{
    private final String algorithm;
    /**
     * Defaults used when the caller names no mode or padding: ECB with PKCS5Padding.
     */
    private String mode = "ECB";
    private String padding = "PKCS5Padding";
    private Cipher cipher;

    protected JCAOSBlockCipher(String algorithm)
    {
        this.algorithm = algorithm;
    }

    /**
     * Names are stored unchecked; an unsupported mode or padding fails only at init, when the
     * served provider builds the cipher.
     */
    protected void engineSetMode(String mode) throws NoSuchAlgorithmException
    {
        this.mode = mode;
    }

    protected void engineSetPadding(String padding) throws NoSuchPaddingException
    {
        this.padding = padding;
    }

    private Cipher engine() throws InvalidKeyException
    {
        try {
            // A null mode passes the bare algorithm name, so the served provider's own defaults
            // apply.
            String transformation = mode == null ? algorithm : algorithm + "/" + mode + "/" + padding;
            return Cipher.getInstance(transformation, Delegate.PROVIDER);
        } catch (Exception e) {
            // Lookup failures surface as InvalidKeyException, the exception every init may throw.
            throw new InvalidKeyException(e.toString());
        }
    }

    protected int engineGetBlockSize()
    {
        // Before init there is no delegate, so the block size reads as 0 and the IV and parameters
        // as null.
        return cipher != null ? cipher.getBlockSize() : 0;
    }

    protected int engineGetOutputSize(int inputLen)
    {
        // Requires init first: the delegate exists only after it, as for update and doFinal.
        return cipher.getOutputSize(inputLen);
    }

    protected byte[] engineGetIV()
    {
        return cipher != null ? cipher.getIV() : null;
    }

    protected AlgorithmParameters engineGetParameters()
    {
        return cipher != null ? cipher.getParameters() : null;
    }

    protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException
    {
        // Every init builds a new delegate cipher, so re-initialising drops any buffered state.
        cipher = engine();
        cipher.init(opmode, key, random);
    }

    protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
        throws InvalidKeyException, InvalidAlgorithmParameterException
    {
        cipher = engine();
        cipher.init(opmode, key, params, random);
    }

    protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
        throws InvalidKeyException, InvalidAlgorithmParameterException
    {
        cipher = engine();
        cipher.init(opmode, key, params, random);
    }

    protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen)
    {
        return cipher.update(input, inputOffset, inputLen);
    }

    protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
        throws ShortBufferException
    {
        return cipher.update(input, inputOffset, inputLen, output, outputOffset);
    }

    protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
        throws IllegalBlockSizeException, BadPaddingException
    {
        // A null input finishes with whatever is buffered; JCE passes null when doFinal is called
        // with no arguments.
        return input == null ? cipher.doFinal() : cipher.doFinal(input, inputOffset, inputLen);
    }

    protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
        throws ShortBufferException, IllegalBlockSizeException, BadPaddingException
    {
        return input == null ? cipher.doFinal(output, outputOffset) : cipher.doFinal(input, inputOffset, inputLen, output, outputOffset);
    }

    public static class SEED extends JCAOSBlockCipher
    {
        public SEED() { super("SEED"); }
    }

    public static class ARIA extends JCAOSBlockCipher
    {
        public ARIA() { super("ARIA"); }
    }

    public static class AES extends JCAOSBlockCipher
    {
        public AES() { super("AES"); }
    }

    public static class DES extends JCAOSBlockCipher
    {
        public DES() { super("DES"); }
    }

    public static class DESede extends JCAOSBlockCipher
    {
        public DESede() { super("DESede"); }
    }

    public static class RC2 extends JCAOSBlockCipher
    {
        public RC2() { super("RC2"); }
    }
}
