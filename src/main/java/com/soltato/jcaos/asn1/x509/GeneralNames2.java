package com.soltato.jcaos.asn1.x509;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

/**
 * Sequence of general names (asn.1)
 */
public class GeneralNames2 extends ASN1Encodable {
	/**
	 * Every constructor fills this list, so count() and getNameAt() never see null.
	 */
	ASN1EncodableVector names = null;
	
	public GeneralNames2() {
		names = new ASN1EncodableVector();
	}
	
	/**
	 * get count from sequence
	 * @return count
	 */
	public int count() {
		return names.size();
	}
	
	/**
	 * constructor
	 * @param seq sequence from asn.1 data
	 */
	public GeneralNames2(ASN1Sequence seq) {
		// Elements are stored as they come and checked only when getNameAt converts them, so a
		// malformed element fails on read, not here.
		names = new ASN1EncodableVector();
		for (int i = 0; i<seq.size(); i++) {
			names.add(seq.getObjectAt(i));
		}
	}
	
	/**
	 * get general name at index
	 * @param index order
	 * @return general name object
	 */
	public GeneralName getNameAt(int index) {
		// Conversion runs on every call and returns a new GeneralName view of the stored element.
		return GeneralName.getInstance(names.get(index));
	}
	
	/**
	 * constructor
	 * @param newName general name object
	 */
	public GeneralNames2(GeneralName newName) {
		names = new ASN1EncodableVector();
		names.add(newName);
	}
	
	/**
	 * get instance from object
	 * @param obj GeneralNames2 object or sequence
	 * @return instance
	 */
	public static GeneralNames2 getInstance(Object obj) {
		// Returns the same object, not a copy, so later add() calls change the caller's instance
		// too.
		if (obj instanceof GeneralNames2) {
			return (GeneralNames2)obj;
		}		
		else if (obj instanceof ASN1Sequence) {
			return new GeneralNames2((ASN1Sequence)obj);
		}		
		else {
			// null also lands here, because instanceof is false for null.
			throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
		}
	}
	
	/**
	 * get instance general name from tagged object
	 * @param obj tagged object
	 * @param explicit if true explicit class. otherwise implicit class
	 * @return instance
	 */
	public static GeneralNames2 getInstance(ASN1TaggedObject obj, boolean explicit) {
		return getInstance(ASN1Sequence.getInstance(obj, explicit));
	}
	
	/**
	 * add general name to sequence
	 * @param newName general name object
	 */
	public void add(GeneralName newName) {
		names.add(newName);
	}	
	
	/* (non-Javadoc)
	 * @see com.soltato.jcaos.asn1.ASN1Encodable#toASN1Object()
	 */
	@Override
	public DERObject toASN1Object() {
		return new DERSequence(names);
	}
}
