/*
 * Collects encrypted private key entries in one vector that encodes as a single sequence. Entries
 * are stored undecoded; getEncryptedPrivateKeyInfo decodes one only when asked, and add appends
 * another list's entries after the current ones. The class does not extend ASN1Encodable, so
 * callers invoke toASN1Object directly.
 */
package com.soltato.jcaos.asn1.pkcs8;

import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

public class EncryptedPrivateKeyList {
    ASN1EncodableVector elements;
    /**
     * A new list starts empty and encodes as an empty sequence until entries are added.
     */
    public EncryptedPrivateKeyList() {
        elements = new ASN1EncodableVector();
    }

    public DERObject toASN1Object()
    {
        return new DERSequence(elements);
    }
		
	public EncryptedPrivateKeyList(ASN1Sequence seq) {
		super();
	    elements = new ASN1EncodableVector();
	    // Elements are copied without any type check, so a malformed entry surfaces only when its
	    // index is decoded.
	    for(int i = 0; i < seq.size(); i++)
	    	elements.add(seq.getObjectAt(i));
	}

	public EncryptedPrivateKeyInfo getEncryptedPrivateKeyInfo(int index)
    {
        return EncryptedPrivateKeyInfo.getInstance(elements.get(index));
    }

    public static EncryptedPrivateKeyList getInstance(ASN1TaggedObject obj, boolean explicit)
    {
        return getInstance(ASN1Sequence.getInstance(obj, explicit));
    }
    
    public static EncryptedPrivateKeyList getInstance(Object obj)
    {
        if(obj instanceof EncryptedPrivateKeyList)
            return (EncryptedPrivateKeyList)obj;
        if(obj instanceof ASN1Sequence)
            return new EncryptedPrivateKeyList((ASN1Sequence)obj);
        else
            throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
    }

	/**
	 * The source size is read once before the loop, so passing this same list ends after a fixed
	 * count. For example, with n = 2 the loop appends elements 0 and 1, and the size becomes 4.
	 */
	public void add(EncryptedPrivateKeyList dp) {
		int n = dp.size();
		for(int i = 0; i < n; i++)
			elements.add(dp.elements.get(i));
	}
	
	public int size()
    {
        return elements.size();
    }

}
