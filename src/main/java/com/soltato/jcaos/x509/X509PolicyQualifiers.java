package com.soltato.jcaos.x509;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DERString;
import com.soltato.jcaos.asn1.oid.X509ObjectIdentifiers;

import java.io.IOException;

/**
 * The policy qualifiers of one policy: a CPS URI and a user notice's explicit text.
 */
public class X509PolicyQualifiers
{
    String cpsUri;
    String explicitText;

    public X509PolicyQualifiers(byte[] encoded) throws IOException
    {
        // Each element is PolicyQualifierInfo ::= SEQUENCE { policyQualifierId, qualifier }.
        ASN1Sequence seq = ASN1Sequence.getInstance(new ASN1InputStream(encoded).readObject());
        for (int i = 0; i < seq.size(); i++) {
            ASN1Sequence pqi = ASN1Sequence.getInstance(seq.getObjectAt(i));
            DERObjectIdentifier id = DERObjectIdentifier.getInstance(pqi.getObjectAt(0));
            DEREncodable q = pqi.getObjectAt(1);
            // A CPS qualifier that is not a string, and any unknown qualifier ID, are skipped.
            // With several CPS qualifiers the last one wins.
            if (id.equals(X509ObjectIdentifiers.id_qt_cps) && q instanceof DERString) {
                cpsUri = ((DERString)q).getString();
            } else if (id.equals(X509ObjectIdentifiers.id_qt_unotice) && q instanceof ASN1Sequence) {
                // UserNotice ::= SEQUENCE { noticeRef NoticeReference OPTIONAL, explicitText DisplayText OPTIONAL }
                ASN1Sequence un = (ASN1Sequence)q;
                for (int j = 0; j < un.size(); j++) {
                    // noticeRef is a SEQUENCE, so only the DisplayText string matches. The last
                    // string found is kept.
                    if (un.getObjectAt(j) instanceof DERString)
                        explicitText = ((DERString)un.getObjectAt(j)).getString();
                }
            }
        }
    }

    public String getCPSuri()
    {
        return cpsUri;
    }

    public String getUserNotice_ExplicitText()
    {
        return explicitText;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        if (cpsUri != null)
            sb.append("    CPS: ").append(cpsUri).append("\n");
        if (explicitText != null)
            sb.append("    UserNotice: ").append(explicitText).append("\n");
        // Gives an empty string when neither qualifier was found.
        return sb.toString();
    }
}
