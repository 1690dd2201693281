package com.soltato.jcaos.jce.provider;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.SignatureSpi;

/**
 * ECDSA signatures (DER-encoded r and s), computed by the served provider on the keys' standard
 * encodings, so the library's own EC keys are accepted.
 */
public class JCAOSDSASigner extends SignatureSpi
{
    private final String algorithm;
    private Signature signature;

    protected JCAOSDSASigner(String algorithm)
    {
        this.algorithm = algorithm;
    }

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
        // Each init takes a fresh Signature, dropping any data fed before.
        signature = engine();
        // The key is rebuilt from its X.509 encoding as a served-provider EC key, so any key with
        // that encoding is accepted.
        signature.initVerify(Delegate.publicKey(publicKey, "EC"));
    }

    protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException
    {
        signature = engine();
        // appRandom holds the random passed to initSign, if any.
        signature.initSign(Delegate.privateKey(privateKey, "EC"), appRandom);
    }

    protected void engineUpdate(byte b) throws SignatureException
    {
        // Update, sign and verify need an init first; the delegate exists only after it.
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

    protected void engineSetParameter(String param, Object value)
    {
        // No parameters are supported, in either direction.
        throw new InvalidParameterException("engineSetParameter unsupported");
    }

    protected Object engineGetParameter(String param)
    {
        throw new InvalidParameterException("engineGetParameter unsupported");
    }

    public static class SHA256WithECDSA extends JCAOSDSASigner
    {
        public SHA256WithECDSA() { super("SHA256withECDSA"); }
    }
}
