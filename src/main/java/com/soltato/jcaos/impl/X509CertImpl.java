package com.soltato.jcaos.impl;

import com.soltato.jcaos.x509.X509Certificate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.util.Date;
import java.util.Set;

/**
 * A java.security.cert.X509Certificate read from DER. The library's X509Certificate checks the
 * structure; the standard accessors are answered by BouncyCastle's X.509 reading of the same bytes.
 */
public class X509CertImpl extends java.security.cert.X509Certificate
{
    private static final long serialVersionUID = -2651587312451322226L;

    /** The served provider that answers the standard accessors (never JCAOS itself). */
    private static final java.security.Provider READER = new org.bouncycastle.jce.provider.BouncyCastleProvider();

    private final byte[] encoded;
    private final java.security.cert.X509Certificate cert;

    public X509CertImpl(InputStream in) throws IOException, CertificateException
    {
        this(readAll(in));
    }

    /**
     * The bytes go through the library's own parser first, and the encoding it reports is what is
     * kept and handed to BouncyCastle, so both views rest on the same bytes. Input the library
     * rejects never reaches the second parser.
     */
    public X509CertImpl(byte[] encoded) throws IOException, CertificateException
    {
        this.encoded = X509Certificate.getInstance(encoded).getEncoded();
        // The provider object is passed directly, so BouncyCastle need not be installed among the
        // registered providers for this to work.
        this.cert = (java.security.cert.X509Certificate)CertificateFactory.getInstance("X.509", READER)
            .generateCertificate(new java.io.ByteArrayInputStream(this.encoded));
    }

    /**
     * Stops when read reports end of stream; the stream is not closed here and stays the caller's
     * to close.
     */
    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * Validity, names, extensions and the other standard accessors all answer from the
     * BouncyCastle certificate built from the stored encoding.
     */
    public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException { cert.checkValidity(); }
    public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException { cert.checkValidity(date); }
    public int getVersion() { return cert.getVersion(); }
    public BigInteger getSerialNumber() { return cert.getSerialNumber(); }
    public Principal getIssuerDN() { return cert.getIssuerDN(); }
    public Principal getSubjectDN() { return cert.getSubjectDN(); }
    public Date getNotBefore() { return cert.getNotBefore(); }
    public Date getNotAfter() { return cert.getNotAfter(); }
    public byte[] getTBSCertificate() throws CertificateEncodingException { return cert.getTBSCertificate(); }
    public byte[] getSignature() { return cert.getSignature(); }
    public String getSigAlgName() { return cert.getSigAlgName(); }
    public String getSigAlgOID() { return cert.getSigAlgOID(); }
    public byte[] getSigAlgParams() { return cert.getSigAlgParams(); }
    public boolean[] getIssuerUniqueID() { return cert.getIssuerUniqueID(); }
    public boolean[] getSubjectUniqueID() { return cert.getSubjectUniqueID(); }
    public boolean[] getKeyUsage() { return cert.getKeyUsage(); }
    public int getBasicConstraints() { return cert.getBasicConstraints(); }
    /**
     * Returns a copy, so callers cannot change the stored encoding.
     */
    public byte[] getEncoded() { return encoded.clone(); }
    /**
     * Verification runs on the BouncyCastle certificate; the key is passed on as given, without
     * conversion.
     */
    public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException { cert.verify(key); }
    public void verify(PublicKey key, String sigProvider) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException { cert.verify(key, sigProvider); }
    public String toString() { return cert.toString(); }
    public PublicKey getPublicKey() { return cert.getPublicKey(); }
    public boolean hasUnsupportedCriticalExtension() { return cert.hasUnsupportedCriticalExtension(); }
    public Set<String> getCriticalExtensionOIDs() { return cert.getCriticalExtensionOIDs(); }
    public Set<String> getNonCriticalExtensionOIDs() { return cert.getNonCriticalExtensionOIDs(); }
    public byte[] getExtensionValue(String oid) { return cert.getExtensionValue(oid); }
}
