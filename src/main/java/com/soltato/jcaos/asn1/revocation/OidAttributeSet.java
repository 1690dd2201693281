/*
 * Holds a list of attribute elements read from a sequence, with lookup by position or by object
 * identifier. Entries stay in raw form and are converted to AttributeTypeAndValue on each lookup.
 * Parsing problems in an entry therefore appear at getItem or getByOid, not in the constructor.
 */
package com.soltato.jcaos.asn1.revocation;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.x509.AttributeTypeAndValue;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DERSequence;

public class OidAttributeSet extends ASN1Encodable {
    ASN1EncodableVector attributes;

    /**
     * Stores the vector itself, not a copy, so the caller and this object share it.
     */
    public OidAttributeSet(ASN1EncodableVector attrs) {
        this.attributes = attrs;
    }

    public int size() {
        return this.attributes.size();
    }

    /**
     * Despite the class name, the input is read from a sequence, and element order is kept,
     * duplicates included.
     */
    public OidAttributeSet(ASN1Sequence seq) {
        // a non-zero flag stops the copy after one element
        int flag = ParseFlags.flag;
        this.attributes = new ASN1EncodableVector();
        int i = 0;
        while (i < seq.size()) {
            this.attributes.add(seq.getObjectAt(i));
            i++;
            if (flag != 0) {
                break;
            }
        }
    }

    public static OidAttributeSet getInstance(ASN1TaggedObject object, boolean explicit) {
        return getInstance(ASN1Sequence.getInstance(object, explicit));
    }

    public static OidAttributeSet getInstance(Object obj) {
        if (obj instanceof OidAttributeSet) {
            return (OidAttributeSet) obj;
        }
        if (obj instanceof ASN1Sequence) {
            return new OidAttributeSet((ASN1Sequence) obj);
        }
        throw new IllegalArgumentException("unknown object in getInstance.");
    }

    /**
     * Each call converts the raw element again, so repeated calls return separate results for the
     * same index.
     */
    public AttributeTypeAndValue getItem(int index) {
        return AttributeTypeAndValue.getInstance(this.attributes.get(index));
    }

    /**
     * Returns the first match in stored order, so when identifiers are duplicated later entries
     * are never returned; null means no match.
     */
    public AttributeTypeAndValue getByOid(DERObjectIdentifier oid) {
        int flag = ParseFlags.flag;
        int index = 0;
        while (index < size()) {
            AttributeTypeAndValue item = getItem(index);
            if (item.getType().equals(oid)) {
                return item;
            }
            index++;
            if (flag != 0) {
                break;
            }
        }
        return null;
    }

    @Override // com.soltato.jcaos.asn1.ASN1Encodable
    public DERObject toASN1Object() {
        // Written back as a DER SEQUENCE, not a SET, in stored order.
        return new DERSequence(this.attributes);
    }
}
