package com.soltato.jcaos.jce.provider;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

/**
 * RSA PKCS#1 v1.5 signatures with a digest, computed by the served provider.
 */
public class JCAOSDigestSignature extends SignatureSpi
{
    private final String algorithm;
    private Signature signature;

    protected JCAOSDigestSignature(String algorithm)
    {
        this.algorithm = algorithm;
    }

    /**
     * A new delegate Signature of the same algorithm name is made for every init, so switching
     * between signing and verifying never reuses half-fed state. Lookup failures surface as
     * InvalidKeyException, the only checked exception the init methods may throw.
     */
    private Signature engine() throws InvalidKeyException
    {
        try {
            return Signature.getInstance(algorithm, Delegate.PROVIDER);
        } catch (Exception e) {
            throw new InvalidKeyException(e.toString());
        }
    }

    protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException
    {
        // Only RSA keys are accepted. The check runs before a delegate is made, so a rejected key
        // leaves the previous delegate in place.
        if (!(publicKey instanceof RSAPublicKey))
            throw new InvalidKeyException("Supplied key is not a RSAPublicKey instance");
        signature = engine();
        signature.initVerify(publicKey);
    }

    protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException
    {
        if (!(privateKey instanceof RSAPrivateKey))
            throw new InvalidKeyException("Supplied key is not a RSAPrivateKey instance");
        signature = engine();
        signature.initSign(privateKey, appRandom);
    }

    /**
     * Signature calls the update, sign and verify engines only after an init, so signature is set
     * by then.
     */
    protected void engineUpdate(byte b) throws SignatureException
    {
        signature.update(b);
    }

    protected void engineUpdate(byte[] b, int off, int len) throws SignatureException
    {
        signature.update(b, off, len);
    }

    protected byte[] engineSign() throws SignatureException
    {
        return signature.sign();
    }

    protected boolean engineVerify(byte[] sigBytes) throws SignatureException
    {
        return signature.verify(sigBytes);
    }

    /**
     * Parameters are never supported; both accessors always throw.
     */
    protected void engineSetParameter(String param, Object value)
    {
        throw new InvalidParameterException("engineSetParameter unsupported");
    }

    protected Object engineGetParameter(String param)
    {
        throw new InvalidParameterException("engineGetParameter unsupported");
    }

    public static class MD5WithRSAEncryption extends JCAOSDigestSignature
    {
        public MD5WithRSAEncryption() { super("MD5withRSA"); }
    }

    public static class SHA1WithRSAEncryption extends JCAOSDigestSignature
    {
        public SHA1WithRSAEncryption() { super("SHA1withRSA"); }
    }

    public static class SHA256WithRSAEncryption extends JCAOSDigestSignature
    {
        public SHA256WithRSAEncryption() { super("SHA256withRSA"); }
    }

    public static class SHA384WithRSAEncryption extends JCAOSDigestSignature
    {
        public SHA384WithRSAEncryption() { super("SHA384withRSA"); }
    }

    public static class SHA512WithRSAEncryption extends JCAOSDigestSignature
    {
        public SHA512WithRSAEncryption() { super("SHA512withRSA"); }
    }
}
