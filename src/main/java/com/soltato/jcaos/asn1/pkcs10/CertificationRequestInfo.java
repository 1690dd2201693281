package com.soltato.jcaos.asn1.pkcs10;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.asn1.pkcs8.AttributeSet2;
import com.soltato.jcaos.asn1.x509.Name;
import com.soltato.jcaos.asn1.x509.SubjectPublicKeyInfo;
import com.soltato.jcaos.resources.Resource;

/**
 * CertificationRequestInfo ::= SEQUENCE { version INTEGER { v1(0) }, subject Name,
 * subjectPKInfo SubjectPublicKeyInfo, attributes [0] IMPLICIT SET OF Attribute }
 */
public class CertificationRequestInfo extends ASN1Encodable
{
    /**
     * Requests built from fields are v1 (0); parsing replaces this with the encoded version.
     */
    DERInteger version = new DERInteger(0);
    Name subject;
    SubjectPublicKeyInfo subjectPKInfo;
    AttributeSet2 attributes;

    public CertificationRequestInfo(Name subject, SubjectPublicKeyInfo subjectPKInfo, AttributeSet2 attributes)
    {
        this.subject = subject;
        this.subjectPKInfo = subjectPKInfo;
        this.attributes = attributes;
    }

    public CertificationRequestInfo(ASN1Sequence seq)
    {
        // Three elements when the attributes are left out and four when present. Any other count
        // is rejected.
        if (seq.size() < 3 || seq.size() > 4)
            throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("CertificationRequestInfo"));
        version = DERInteger.getInstance(seq.getObjectAt(0));
        subject = Name.getInstance(seq.getObjectAt(1));
        subjectPKInfo = SubjectPublicKeyInfo.getInstance(seq.getObjectAt(2));
        // The fourth element must be a tagged object, or the cast throws ClassCastException. It is
        // read as an implicit tag, so the set has no inner tag of its own.
        if (seq.size() == 4)
            attributes = AttributeSet2.getInstance((ASN1TaggedObject)seq.getObjectAt(3), false);
    }

    public static CertificationRequestInfo getInstance(Object obj)
    {
        if (obj instanceof CertificationRequestInfo)
            return (CertificationRequestInfo)obj;
        if (obj instanceof ASN1Sequence)
            return new CertificationRequestInfo((ASN1Sequence)obj);
        throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
    }

    public DERInteger getVersion()
    {
        return version;
    }

    public Name getSubject()
    {
        return subject;
    }

    public SubjectPublicKeyInfo getSubjectPublicKeyInfo()
    {
        return subjectPKInfo;
    }

    /** The attributes, null when the request has none. */
    public AttributeSet2 getAttributes()
    {
        return attributes;
    }

    public DERObject toASN1Object()
    {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(version);
        v.add(subject);
        v.add(subjectPKInfo);
        // Null attributes are left out rather than written as an empty [0] set, so a three-element
        // request encodes back to three elements.
        if (attributes != null)
            v.add(new DERTaggedObject(false, 0, attributes));
        return new DERSequence(v);
    }
}
