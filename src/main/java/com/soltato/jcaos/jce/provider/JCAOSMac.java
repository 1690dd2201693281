package com.soltato.jcaos.jce.provider;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Mac;
import javax.crypto.MacSpi;

/**
 * MACs of the JCAOS provider, computed by the served provider.
 */
public class JCAOSMac extends MacSpi
{
    private final String algorithm;
    private Mac mac;

    protected JCAOSMac(String algorithm)
    {
        this.algorithm = algorithm;
    }

    /**
     * Valid only after engineInit, which is what creates mac.
     */
    protected int engineGetMacLength()
    {
        return mac.getMacLength();
    }

    /**
     * Every init looks up a fresh delegate, which drops any earlier key and data. A lookup failure
     * is reported as InvalidKeyException; key and parameter errors from the delegate pass through
     * unchanged.
     */
    protected void engineInit(Key key, AlgorithmParameterSpec params)
        throws InvalidKeyException, InvalidAlgorithmParameterException
    {
        try {
            mac = Mac.getInstance(algorithm, Delegate.PROVIDER);
        } catch (Exception e) {
            throw new InvalidKeyException(e.toString());
        }
        mac.init(key, params);
    }

    protected void engineUpdate(byte input)
    {
        mac.update(input);
    }

    protected void engineUpdate(byte[] input, int offset, int len)
    {
        mac.update(input, offset, len);
    }

    protected byte[] engineDoFinal()
    {
        return mac.doFinal();
    }

    protected void engineReset()
    {
        // Reset may come before any init, when there is no delegate yet.
        if (mac != null)
            mac.reset();
    }

    public static class SHA1 extends JCAOSMac
    {
        public SHA1() { super("HmacSHA1"); }
    }

    public static class SHA224 extends JCAOSMac
    {
        public SHA224() { super("HmacSHA224"); }
    }

    public static class SHA256 extends JCAOSMac
    {
        public SHA256() { super("HmacSHA256"); }
    }

    public static class SHA384 extends JCAOSMac
    {
        public SHA384() { super("HmacSHA384"); }
    }

    public static class SHA512 extends JCAOSMac
    {
        public SHA512() { super("HmacSHA512"); }
    }

    public static class MD5 extends JCAOSMac
    {
        public MD5() { super("HmacMD5"); }
    }

    public static class DES extends JCAOSMac
    {
        public DES() { super("DESMAC"); }
    }

    public static class DES64 extends JCAOSMac
    {
        public DES64() { super("DESMAC64"); }
    }

    public static class CMacAES extends JCAOSMac
    {
        public CMacAES() { super("AESCMAC"); }
    }

    /** HMAC with HAS-160, on the library's own HMAC and digest. */
    public static class HAS160 extends MacSpi
    {
        private final com.soltato.jcaos.crypto.macs.Hmac mac =
            new com.soltato.jcaos.crypto.macs.Hmac(new com.soltato.jcaos.crypto.digest.Has160());

        protected int engineGetMacLength()
        {
            return mac.getMacSize();
        }

        protected void engineInit(Key key, AlgorithmParameterSpec params) throws InvalidKeyException
        {
            // The key's encoded bytes are used as the raw HMAC key. A key without an encoding is
            // refused here rather than passed on as null.
            if (key == null || key.getEncoded() == null)
                throw new InvalidKeyException("key has no encoding");
            mac.init(new com.soltato.jcaos.crypto.params.KeyParameter(key.getEncoded()));
        }

        protected void engineUpdate(byte input)
        {
            mac.update(input);
        }

        protected void engineUpdate(byte[] input, int offset, int len)
        {
            mac.update(input, offset, len);
        }

        protected byte[] engineDoFinal()
        {
            // A new array is made on every call, sized to the MAC, so the caller owns the result.
            byte[] out = new byte[mac.getMacSize()];
            mac.doFinal(out, 0);
            return out;
        }

        protected void engineReset()
        {
            mac.reset();
        }
    }
}
