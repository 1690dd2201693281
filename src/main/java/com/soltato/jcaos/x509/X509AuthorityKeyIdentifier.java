package com.soltato.jcaos.x509;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.x509.GeneralNames2;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;

/**
 * AuthorityKeyIdentifier ::= SEQUENCE { keyIdentifier [0] OCTET STRING OPTIONAL,
 * authorityCertIssuer [1] GeneralNames OPTIONAL, authorityCertSerialNumber [2] INTEGER OPTIONAL }
 */
public class X509AuthorityKeyIdentifier
{
    byte[] keyIdentifier;
    GeneralNames2 issuer;
    BigInteger serialNumber;

    public X509AuthorityKeyIdentifier(byte[] encoded) throws IOException
    {
        // Every element must be a tagged object. Fields not present stay null, and a repeated tag
        // keeps the last value.
        ASN1Sequence seq = ASN1Sequence.getInstance(new ASN1InputStream(encoded).readObject());
        for (int i = 0; i < seq.size(); i++) {
            ASN1TaggedObject o = ASN1TaggedObject.getInstance(seq.getObjectAt(i));
            switch (o.getTagNo()) {
            // Implicit tagging: the [0] tag replaces the OCTET STRING tag, as the
            // AuthorityKeyIdentifier module defines.
            case 0: keyIdentifier = ASN1OctetString.getInstance(o, false).getOctets(); break;
            case 1: issuer = GeneralNames2.getInstance(o, false); break;
            case 2: serialNumber = DERInteger.getInstance(o, false).getValue(); break;
            // An unknown tag fails the whole parse instead of being skipped.
            default: throw new IOException("invalid AuthorityKeyIdentifier tag(" + o.getTagNo() + ")");
            }
        }
    }

    public byte[] getKeyIdentifier()
    {
        // Returns the field itself, not a copy. It is null when [0] was absent.
        return keyIdentifier;
    }

    /** The issuer names as X509GeneralName, or null when absent. */
    public ArrayList getAuthorityCertIssuer()
    {
        // Null means [1] was absent. Otherwise a new list is built on each call.
        if (issuer == null)
            return null;
        ArrayList list = new ArrayList();
        for (int i = 0; i < issuer.count(); i++)
            list.add(new X509GeneralName(issuer.getNameAt(i)));
        return list;
    }

    public BigInteger getAuthorityCertSerialNumber()
    {
        return serialNumber;
    }
}
