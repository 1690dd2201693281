package com.soltato.jcaos.x509;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.x509.GeneralName;

import java.io.IOException;

/**
 * AuthorityInfoAccessSyntax ::= SEQUENCE OF AccessDescription { accessMethod OID,
 * accessLocation GeneralName }
 */
public class X509InformationAccess
{
    ASN1Sequence descriptions;

    public X509InformationAccess(byte[] encoded) throws IOException
    {
        // Kept as read. Each description is parsed only when asked for, so a malformed entry fails
        // at its getter.
        descriptions = ASN1Sequence.getInstance(new ASN1InputStream(encoded).readObject());
    }

    public int size()
    {
        return descriptions.size();
    }

    public String getAccessMethod(int i)
    {
        // Element 0 is accessMethod and element 1 is accessLocation.
        return DERObjectIdentifier.getInstance(ASN1Sequence.getInstance(descriptions.getObjectAt(i)).getObjectAt(0)).getId();
    }

    public X509GeneralName getAccessLocation(int i)
    {
        return new X509GeneralName(GeneralName.getInstance(ASN1Sequence.getInstance(descriptions.getObjectAt(i)).getObjectAt(1)));
    }
}
