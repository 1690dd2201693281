package com.soltato.jcaos.jce.provider;

import java.security.MessageDigest;
import java.security.MessageDigestSpi;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests of the JCAOS provider, computed by the served provider.
 */
public class JCAOSMessageDigest extends MessageDigestSpi
{
    private final MessageDigest digest;

    /**
     * The delegate is looked up once, here, so an unknown name fails at construction as
     * IllegalStateException rather than on first use.
     */
    protected JCAOSMessageDigest(String algorithm)
    {
        try {
            digest = MessageDigest.getInstance(algorithm, Delegate.PROVIDER);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    protected void engineUpdate(byte input)
    {
        digest.update(input);
    }

    protected void engineUpdate(byte[] input, int offset, int len)
    {
        digest.update(input, offset, len);
    }

    /**
     * MessageDigest.digest resets the delegate, so the engine is ready for new input afterwards.
     */
    protected byte[] engineDigest()
    {
        return digest.digest();
    }

    protected void engineReset()
    {
        digest.reset();
    }

    protected int engineGetDigestLength()
    {
        return digest.getDigestLength();
    }

    public static class SHA1 extends JCAOSMessageDigest
    {
        public SHA1() { super("SHA-1"); }
    }

    public static class SHA224 extends JCAOSMessageDigest
    {
        public SHA224() { super("SHA-224"); }
    }

    public static class SHA256 extends JCAOSMessageDigest
    {
        public SHA256() { super("SHA-256"); }
    }

    public static class SHA384 extends JCAOSMessageDigest
    {
        public SHA384() { super("SHA-384"); }
    }

    public static class SHA512 extends JCAOSMessageDigest
    {
        public SHA512() { super("SHA-512"); }
    }

    public static class MD5 extends JCAOSMessageDigest
    {
        public MD5() { super("MD5"); }
    }

    /** HAS-160 on the library's own engine. */
    public static class HAS160 extends MessageDigestSpi
    {
        private final com.soltato.jcaos.crypto.digest.Has160 digest = new com.soltato.jcaos.crypto.digest.Has160();

        protected void engineUpdate(byte input)
        {
            digest.update(input);
        }

        protected void engineUpdate(byte[] input, int offset, int len)
        {
            digest.update(input, offset, len);
        }

        protected byte[] engineDigest()
        {
            // The output is sized from the digest itself, and doFinal writes it from offset 0.
            byte[] out = new byte[digest.getDigestLength()];
            digest.doFinal(out, 0);
            return out;
        }

        protected void engineReset()
        {
            digest.reset();
        }

        protected int engineGetDigestLength()
        {
            return digest.getDigestLength();
        }
    }
}
