package com.soltato.jcaos.cms;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.n.IssuerAndSerialNumber2;
import com.soltato.jcaos.asn1.x509.SubjectKeyIdentifier;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.x509.X500Principal;

import java.io.IOException;
import java.math.BigInteger;

/**
 * Who an enveloped message is for: issuer and serial number, or subject key identifier.
 */
public class RecipientIdentifier {
    com.soltato.jcaos.asn1.cms.RecipientIdentifier asn1;

    public RecipientIdentifier(com.soltato.jcaos.asn1.cms.RecipientIdentifier asn1) {
        this.asn1 = asn1;
    }

    public RecipientIdentifier(byte[] encoded) throws IOException {
        // Only the first object of the encoding is read; any bytes after it are not looked at
        // here.
        this(com.soltato.jcaos.asn1.cms.RecipientIdentifier.getInstance(new ASN1InputStream(encoded).readObject()));
    }

    public static RecipientIdentifier getInstance(Object obj) throws IOException {
        // Raw bytes are decoded, an existing wrapper is returned as is with no copy, and anything
        // else goes to the ASN.1 getInstance.
        if (obj instanceof byte[]) return new RecipientIdentifier((byte[])obj);
        if (obj instanceof RecipientIdentifier) return (RecipientIdentifier)obj;
        return new RecipientIdentifier(com.soltato.jcaos.asn1.cms.RecipientIdentifier.getInstance(obj));
    }

    public byte[] getEncoded() throws IOException {
        return asn1.getEncoded();
    }

    /** The issuer, or null for a subject key identifier. */
    public X500Principal getIssuer() throws ParsingException, IOException {
        // The choice is told apart by the Java type of the id, so an id of neither type gives null
        // from all three getters.
        if (asn1.getId() instanceof IssuerAndSerialNumber2)
            return new X500Principal(((IssuerAndSerialNumber2)asn1.getId()).getIssuer().getDEREncoded());
        return null;
    }

    /** The serial number, or null for a subject key identifier. */
    public BigInteger getSerialNumber() {
        if (asn1.getId() instanceof IssuerAndSerialNumber2)
            return ((IssuerAndSerialNumber2)asn1.getId()).getSerialNumber().getValue();
        return null;
    }

    /** The subject key identifier, or null for issuer and serial number. */
    public byte[] getSubjectKeyIdentifier() {
        if (asn1.getId() instanceof SubjectKeyIdentifier)
            return ((SubjectKeyIdentifier)asn1.getId()).getOctets();
        return null;
    }
}
