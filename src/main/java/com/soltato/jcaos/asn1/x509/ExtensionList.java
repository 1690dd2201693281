/*
 * Holds a list of X509Extension entries and converts it to and from a DER SEQUENCE. Parsing
 * through getInstance or the sequence constructor copies the sequence's elements unchanged, and
 * getEntry converts an element to X509Extension only when it is read. addEntry appends, and
 * toASN1Object writes all entries as one SEQUENCE in insertion order.
 */
package com.soltato.jcaos.asn1.x509;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

public class ExtensionList extends ASN1Encodable {
    ASN1EncodableVector entries = new ASN1EncodableVector();

    public ExtensionList() {}
    
    public int size() {
        return entries.size();
    }

    public ExtensionList(ASN1Sequence seq) {
        for(int i = 0; i < seq.size(); i++) {
            entries.add(seq.getObjectAt(i));
        }
    }

    /**
     * The conversion runs on every call, so a parsed element that is not a valid extension fails
     * here rather than when the list was read; pos must be from 0 to size() minus 1.
     */
    public X509Extension getEntry(int pos) {
        return X509Extension.getInstance(entries.get(pos));
    }

    public static ExtensionList getInstance(ASN1TaggedObject obj, boolean explicit) {
        return getInstance(ASN1Sequence.getInstance(obj, explicit));
    }
    
    public static ExtensionList getInstance(
            Object  obj)
    {
        if(obj instanceof ExtensionList) {
            return (ExtensionList)obj;
        } else if(obj instanceof ASN1Sequence) {
            return new ExtensionList((ASN1Sequence)obj);
        }
        throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
    }
    
    public void addEntry(X509Extension ext) {
        entries.add(ext);
    }
    
    public DERObject toASN1Object() {
        return new DERSequence(entries);
    }
}
