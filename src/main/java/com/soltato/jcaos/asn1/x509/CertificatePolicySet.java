/*
 * Holds a collection of ASN.1 items in one vector, filled either by copying the elements of a
 * decoded set or through addItem, and encodes it back as a DER set. Items are stored as given and
 * converted to AttributeTypeAndValue only when read through getItem.
 */
package com.soltato.jcaos.asn1.x509;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Set;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSet;
import com.soltato.jcaos.resources.Resource;

public class CertificatePolicySet extends ASN1Encodable {
    ASN1EncodableVector items = new ASN1EncodableVector();

    public CertificatePolicySet()
    {
    }

    public int getCount() {
        return items.size();
    }

    public CertificatePolicySet(ASN1Set set)
    {
        // Copies each element by position, so later addItem calls extend the decoded contents; an
        // empty set gives a count of zero.
        for(int i = 0; i < set.size(); i++)
            items.add(set.getObjectAt(i));
    }

    public static CertificatePolicySet getInstance(
        ASN1TaggedObject obj,
        boolean          explicit)
    {
        return getInstance(ASN1Set.getInstance(obj, explicit));
    }

    public static CertificatePolicySet getInstance(
        Object obj)
    {
        if(obj instanceof CertificatePolicySet)
            return (CertificatePolicySet)obj;

        if(obj instanceof ASN1Set)
            return new CertificatePolicySet((ASN1Set)obj);
        else
            throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
    }

    public AttributeTypeAndValue getItem(int idx)
    {
        // The conversion runs on every read, and idx must lie in 0..getCount()-1.
        return AttributeTypeAndValue.getInstance(items.get(idx));
    }

    public void addItem(AttributeTypeAndValue atav)
    {
        items.add(atav);
    }

    @Override
    public DERObject toASN1Object()
    {
        return new DERSet(items);
    }
}
