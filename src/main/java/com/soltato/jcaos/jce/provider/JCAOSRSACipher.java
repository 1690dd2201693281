package com.soltato.jcaos.jce.provider;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.NoSuchPaddingException;

/**
 * RSA encryption of the JCAOS provider; the padding is fixed by the registered name.
 */
public class JCAOSRSACipher extends JCAOSBlockCipher
{
    /**
     * Mode and padding are set once through the superclass methods, going past the overrides below
     * that ignore later requests.
     */
    protected JCAOSRSACipher(String padding)
    {
        super("RSA");
        try {
            super.engineSetMode("NONE");
            super.engineSetPadding(padding);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e.toString());
        } catch (NoSuchPaddingException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    protected void engineSetMode(String mode) throws NoSuchAlgorithmException
    {
        // Only NONE and ECB are accepted, and neither changes the mode set in the constructor.
        if (!mode.equalsIgnoreCase("NONE") && !mode.equalsIgnoreCase("ECB"))
            throw new NoSuchAlgorithmException("can't support mode " + mode);
    }

    protected void engineSetPadding(String padding) throws NoSuchPaddingException
    {
        // The padding is the one of the registered name.
    }

    /**
     * The key size is the modulus length in bits from either key type; a 2048-bit modulus gives
     * 2048.
     */
    protected int engineGetKeySize(Key key) throws InvalidKeyException
    {
        if (key instanceof RSAPublicKey)
            return ((RSAPublicKey)key).getModulus().bitLength();
        if (key instanceof RSAPrivateKey)
            return ((RSAPrivateKey)key).getModulus().bitLength();
        throw new InvalidKeyException("not an RSA key");
    }

    public static class NoPadding extends JCAOSRSACipher
    {
        public NoPadding() { super("NoPadding"); }
    }

    public static class PKCS1v1_5Padding extends JCAOSRSACipher
    {
        public PKCS1v1_5Padding() { super("PKCS1Padding"); }
    }

    public static class OAEPWithSHA1andMGF1Padding extends JCAOSRSACipher
    {
        public OAEPWithSHA1andMGF1Padding() { super("OAEPWithSHA1AndMGF1Padding"); }
    }

    public static class OAEPWithSHA256andMGF1Padding extends JCAOSRSACipher
    {
        public OAEPWithSHA256andMGF1Padding() { super("OAEPWithSHA256AndMGF1Padding"); }
    }
}
