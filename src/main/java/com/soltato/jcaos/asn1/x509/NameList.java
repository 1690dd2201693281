package com.soltato.jcaos.asn1.x509;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

/**
 * NameList class
 */
public class NameList extends ASN1Encodable {
	/**
	 * Initialised at declaration so both constructors start from an empty list.
	 */
	ASN1EncodableVector items = new ASN1EncodableVector();
	
	public NameList() {
	}
	
	/**
	 * get count from sequence
	 * @return count
	 */
	public int count() {
		return items.size();
	}
	
	/**
	 * constructor 
	 * @param seq sequence class contain namelist
	 */
	public NameList(ASN1Sequence seq) {
		// Items are stored raw; getItemAt converts each one on read, so a malformed element fails
		// there rather than here.
		for(int i=0; i<seq.size(); i++) {
			items.add(seq.getObjectAt(i));
		}
	}
	
	/**
	 * get GeneralSubtreeStructure at index
	 * @param index order
	 * @return GeneralSubtreeStructure object
	 */
	public GeneralSubtreeStructure getItemAt(int index) {
		return GeneralSubtreeStructure.getInstance(items.get(index));
	}
	
	/**
	 * get instance from tagged object
	 * @param to tagged object contain namelist
	 * @param explicit true if explicit class false otherwise
	 * @return NameList object
	 */
	public static NameList getInstance(ASN1TaggedObject to, boolean explicit) {
		// explicit decides whether the tagged object's content is the sequence itself or wraps it.
		return getInstance(ASN1Sequence.getInstance(to, explicit));
	}
	
	/**
	 * get instance from object
	 * @param obj the object contain namelist
	 * @return NameList object
	 */
	public static NameList getInstance(Object obj) {
		// Returns the same object, not a copy; null reaches the exception because instanceof is
		// false for null.
		if (obj instanceof NameList) {
			return (NameList)obj;
		}
		else if (obj instanceof ASN1Sequence) {
			return new NameList((ASN1Sequence)obj);
		}
		else {
			throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
		}
	}
	
	/**
	 * add item to sequence
	 * @param item x509name
	 */
	public void add(GeneralSubtreeStructure item) {
		items.add(item);
	}

	/* (non-Javadoc)
	 * @see com.soltato.jcaos.asn1.ASN1Encodable#toASN1Object()
	 */
	@Override
	public DERObject toASN1Object() {
		return new DERSequence(items);
	}
}
