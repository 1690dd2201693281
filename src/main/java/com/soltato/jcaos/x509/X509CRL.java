package com.soltato.jcaos.x509;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.x509.CertificateList;

import java.io.IOException;

/**
 * An X.509 CRL read from DER or from its ASN.1 structure.
 */
public class X509CRL
{
    CertificateList certificateList;

    public X509CRL(CertificateList certificateList)
    {
        this.certificateList = certificateList;
    }

    public X509CRL(byte[] encoded) throws IOException
    {
        // Only the first ASN.1 object in encoded is read.
        this(CertificateList.getInstance(new ASN1InputStream(encoded).readObject()));
    }

    public static X509CRL getInstance(Object obj) throws IOException
    {
        // Takes an X509CRL as it is, DER bytes, or anything CertificateList.getInstance accepts.
        if (obj instanceof X509CRL)
            return (X509CRL)obj;
        if (obj instanceof byte[])
            return new X509CRL((byte[])obj);
        return new X509CRL(CertificateList.getInstance(obj));
    }

    public CertificateList getCertificateList()
    {
        return certificateList;
    }

    public byte[] getEncoded()
    {
        return certificateList.getDEREncoded();
    }

    public X500Principal getIssuerPrincipal() throws IOException, com.soltato.jcaos.exception.ParsingException
    {
        // The issuer Name is re-encoded and parsed again, so a malformed name shows up here as
        // ParsingException, not at construction.
        return new X500Principal(certificateList.getTbsCertList().getIssuer().getEncoded());
    }
}
