/*
 * Wraps an ASN.1 SignerIdentifier and exposes its two forms: getIssuer and getSerialNum return
 * values only for an issuer-and-serial-number choice, and getSubjectKeyIdentifier only for an
 * octet-string choice, with null for the form that is absent.
 */
package com.soltato.jcaos.cms;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.n.IssuerAndSerialNumber2;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.x509.X500Principal;

import java.io.IOException;
import java.math.BigInteger;

/**
 * @see com.soltato.jcaos.asn1.cms.SignerIdentifier
 */
public class SignerIdentifier {
    /**
     * The wrapped value; getEncoded returns its encoding, which SignedData.getSignerCert parses
     * back.
     */
    com.soltato.jcaos.asn1.cms.SignerIdentifier asn1;

    public SignerIdentifier(com.soltato.jcaos.asn1.cms.SignerIdentifier asn1) {
        this.asn1=asn1;
    }

    /**
     * Bytes are parsed, an existing wrapper is returned unchanged, and an ASN.1 value is wrapped;
     * any other type throws IllegalArgumentException.
     */
    public static SignerIdentifier getInstance(Object signerIdentifier) throws IOException {
        if (signerIdentifier instanceof byte[]) return new SignerIdentifier((byte[])signerIdentifier);
	if (signerIdentifier instanceof SignerIdentifier) return (SignerIdentifier)signerIdentifier;
        else if (signerIdentifier instanceof com.soltato.jcaos.asn1.cms.SignerIdentifier) return new SignerIdentifier((com.soltato.jcaos.asn1.cms.SignerIdentifier)signerIdentifier);

        throw new IllegalArgumentException("unknown object.");
    }

    public SignerIdentifier(byte[] encoded) throws IOException {
        // Only the first DER object in encoded is parsed.
        this(com.soltato.jcaos.asn1.cms.SignerIdentifier.getInstance(new ASN1InputStream(encoded).readObject()));
    }

    public static SignerIdentifier getInstance(byte[] encoded) throws IOException {
        return new SignerIdentifier(encoded);
    }

    public byte[] getEncoded() throws IOException {
        return asn1.getEncoded();
    }

    public X500Principal getIssuer() throws ParsingException, IOException {
        if(asn1.getValue() instanceof IssuerAndSerialNumber2) {
            IssuerAndSerialNumber2 iss=(IssuerAndSerialNumber2)asn1.getValue();
            // The issuer name is built from the DER of the issuer field.
            return new X500Principal(iss.getIssuer().getDEREncoded());
        }

        return null;
    }

    public BigInteger getSerialNum() {
        if(asn1.getValue() instanceof IssuerAndSerialNumber2) {
	    IssuerAndSerialNumber2 iss=(IssuerAndSerialNumber2)asn1.getValue();
            // Returns the serial as a BigInteger from the DER integer.
            return iss.getSerialNumber().getValue();
        }

        return null;
    }
    public byte[] getSubjectKeyIdentifier() {
        // Returns the octets of a DER octet string choice; any other value type gives null.
        if(asn1.getValue() instanceof DEROctetString) {
            return ((DEROctetString)asn1.getValue()).getOctets();
        }

        return null;
    }
}
