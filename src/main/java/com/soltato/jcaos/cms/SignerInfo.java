package com.soltato.jcaos.cms;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.cms.Attribute2;
import com.soltato.jcaos.asn1.cms.SignerInfo2;

import java.io.IOException;

/**
 * One signer of a SignedData: who signed, with which algorithms, and the signed attributes.
 */
public class SignerInfo {
    SignerInfo2 asn1;

    public SignerInfo(SignerInfo2 asn1) {
        this.asn1 = asn1;
    }

    public SignerInfo(byte[] encoded) throws IOException {
        // Only the first object of the encoding is read; any trailing bytes are not looked at.
        this(SignerInfo2.getInstance(new ASN1InputStream(encoded).readObject()));
    }

    /**
     * Same as the constructor: the ASN.1 object is kept by reference.
     */
    public static SignerInfo create(SignerInfo2 asn1) {
        return new SignerInfo(asn1);
    }

    public SignerIdentifier getSid() throws IOException {
        return new SignerIdentifier(asn1.getSid());
    }

    public String getDigestAlgorithm() {
        return asn1.getDigestAlgorithm().getString();
    }

    public String getSignatureAlgorithm() {
        return asn1.getSignatureAlgorithm().getString();
    }

    public byte[] getSignature() {
        return asn1.getSignature().getOctets();
    }

    /** The signed attribute of this type, or null. */
    public Attribute2 findSignedAttribute(String oid) {
        // Signed attributes are optional; when absent, every lookup gives null.
        if (asn1.getSignedAttrs() == null)
            return null;
        // The dotted string is wrapped as an identifier only for the lookup.
        return asn1.getSignedAttrs().getAttribute(new DERObjectIdentifier(oid));
    }

    public byte[] getEncoded() {
        // The DER form of the structure as held.
        return asn1.getDEREncoded();
    }
}
