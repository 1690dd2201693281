package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1OID;
import com.lordara.asn1.ASN1Type;
import com.lordara.asn1.OIDDictionary;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A structured representation of an RDN.
 */
public class RDN implements ASN1Type, Cloneable {
	//error message
	public static final String[] errorMessages = {
		"".intern(),				//0
		"".intern(),				//1
		"".intern()				//2
	};
	public boolean decoded = false;
	public boolean canonicalDirty = true;
	public String canonicalString = null;
	public Vector avas = new Vector(3);
	public Vector sortedAvas = new Vector(3);	//sort by Encoded AVA
	public boolean sorted = true;
	public RDN() {}
	public void add(AVA ava) throws IllegalArgumentException
	{
		byte[] encAVA;
		int ret;

		if(avas.size() == 0 || sorted == false)
		{
			sortedAvas.add(ava);
		}
		else{
			try{
				encAVA = ava.getEncoded();
				boolean inserted = false;
				for(int i = sortedAvas.size()-1;i>=0;i--)
				{
					ret = compare(encAVA,((AVA)sortedAvas.elementAt(i)).getEncoded());
					if(ret < 0)
						continue;
					else if(ret > 0)
					{
						sortedAvas.insertElementAt(ava,i+1);
						inserted = true;
						break;
					}
					else
						throw new IllegalArgumentException(ava.toString()+errorMessages[1]);
				}
				// smaller than every existing AVA: goes to the front
				if(!inserted)
					sortedAvas.insertElementAt(ava,0);
			}catch(com.lordara.asn1.ASN1Exception ex)
			{
				throw new IllegalArgumentException(errorMessages[2] + ava.toString());
			}
		}

		avas.add(ava);
		invalidate();

	}
	/**
	 *	개별 속성이 동일한 순서로 인코딩되었으면 동일한 것으로 처리한다.
	 *	strict한 필터링을 위해서는 불리한 알고리즘임. 
	 *	@param other the other RDN
	 *	@return <code>true</code> if equal, <code>false</code> otherwise
	 */
	public boolean equals(RDN other)
	{
		if (other == null)
			return false;
		if (other == this)
			return true;
		if ( this.avas.size() != other.size())
			return false;
		return this.toRFC2253CanonicalString().equals(other.toRFC2253CanonicalString());
	}
	/**
	 * Constructs an <tt>RDN</tt> from the specified string.
	 * @param   rdnString  the string that specifies the <tt>RDN</tt>.
	 * @exception IllegalArgumentException if the given string does not specify
	 * a vaild RDN.
	 */

	public RDN(String rdnString) throws IllegalArgumentException {
		this();
		this.set(rdnString);
	}
	/**
	 * Adds the specified string to this RDN.
	 * @exception IllegalArgumentException if the given string does not
	 *            specify a vaild RDN or does not match this RDN.
	 */
	public void add(String str) throws IllegalArgumentException
	{
		add(new AVA(str));
	}

	/**
	 * 동일한지 비교한다. 
	 * 개별 속성의 순서가 달라도 동일 할 수 있다.
	 * @param o the other RDN
	 * @return <code>true</code> if equal, <code>false</code> otherwise
	 */
	public boolean equals(Object o) {
		if ( o instanceof RDN )
			return this.equals ((RDN )o) ;
		else
			return false ;
	}

	/**
	 * Constructs an <tt>RDN</tt> from a pair of the specified type and value.
	 * @param   type the type of the RDN attribute.
	 * @param   value the value of the RDN attribute.
	 */
	public RDN(String type, String value) {
		this();
		AVA ava = new AVA(type, value);
		avas.addElement(ava);
		sortedAvas.addElement(ava);
		sorted = true;
	}

	private void invalidate() {
		this.canonicalDirty = true;
	}
	private void sortBySortedAvas() throws com.lordara.asn1.ASN1Exception
	{
		byte[][] tempEncodedArray;
		byte[] tempEncoded;
		Object tempObject;

		if(sortedAvas.size() <= 1)
		{
			sorted = true;
			return;
		}
		tempEncodedArray = new byte[sortedAvas.size()][];
		for(int i = 0;i<sortedAvas.size();i++)
			tempEncodedArray[i] = ((AVA)sortedAvas.elementAt(i)).getEncoded();
		for(int i = 0;i<sortedAvas.size()-1;i++)
		{
			for(int j = i+1;j<sortedAvas.size();j++)
			{
				if(compare(tempEncodedArray[i],tempEncodedArray[j]) > 0)
				{
					tempEncoded = tempEncodedArray[i];
					tempEncodedArray[i] = tempEncodedArray[j];
					tempEncodedArray[j] = tempEncoded;

					tempObject = sortedAvas.elementAt(i);
					sortedAvas.setElementAt(sortedAvas.elementAt(j),i);
					sortedAvas.setElementAt(tempObject,j);
				}
			}
		}
		sorted = true;
	}
	/**
	 * Clears all the <tt>AVA</tt>s within this <tt>RDN</tt>.
	 */
	public void clear() {
		avas.removeAllElements();
		sortedAvas.removeAllElements();
		sorted = true;
		decoded = false;
		invalidate();
	}


	/**
	 * Deeply clones the <tt>RDN</tt>.
	 * @return the cloned object.
	 */
	public Object clone() {
		RDN rdn = new RDN();
		AVA ava;
		for (int i=0; i< avas.size(); i++) {
			ava = (AVA) avas.elementAt(i);
			rdn.avas.addElement(ava.clone());
		}

		for (int i=0; i< sortedAvas.size(); i++) {
			ava = (AVA) sortedAvas.elementAt(i);
			int j = 0;
			while (avas.elementAt(j) != ava) j++;
			rdn.sortedAvas.addElement(rdn.avas.elementAt(j));
		}
		rdn.sorted = sorted;
		rdn.decoded = decoded;
		rdn.canonicalDirty = canonicalDirty;
		rdn.canonicalString = canonicalString != null ? new String(canonicalString) : null;
		return rdn;
	};

        public int compare(byte[] b1, byte[] b2)
	{
		int i1,i2;
		if(b1.length > b2.length)
			return 1;
		else if(b1.length < b2.length)
			return -1;
		for(int i = 0;i< b1.length;i++)
		{
			i1 = b1[i]&0xff;	//signed으로 triple되어 있으므로 원래값 추출
			i2 = b2[i]&0xff;
			if(i1 > i2)
				return 1;
			else if(i1 < i2)
				return -1;
		}
		return 0;
	}
	public void decode(ASN1Decoder dec) throws ASN1Exception {
		int setLength;

		// ToDo: If decoded == true, it may be cleaned.

		avas.removeAllElements();
		sortedAvas.removeAllElements();
		setLength = dec.decodeSetOf();
		while (!dec.endOf(setLength)) {
			AVA ava = new AVA();
			ava.decode(dec);
			avas.addElement(ava);
			sortedAvas.addElement(ava);
		}
		sorted = false;
		decoded = true;
		invalidate();
	}

	/**
	 * Gets the <tt>AVA</tt> at the specified zero-based index.
	 * @param index the position in this <tt>RDN</tt> of the AVA to return.
	 * @return The AVA at the specified zero-based index.
	 */
	public AVA elementAt(int index) {
		if (index < 0 || index >= avas.size()) return null;
		return (AVA) avas.elementAt(index);
	}

	/**
	 * Gets an enumeration of the <tt>AVA</tt>s in this RDN.
	 * The returned enumeration can be used in a <tt>while</tt> statement.
	 * @return an enumeration of the <tt>AVA</tt>s in this RDN.
	 * @see java.util.Enumeration
	 */
	public Enumeration elements() {
		return avas.elements() ;
	}

	public void encode(ASN1Encoder enc) throws ASN1Exception {
		int setLength;
		Vector v;
		if(decoded)
			v = this.avas;
		else
			v = this.sortedAvas;
		if (decoded==false && sorted == false)
			sortBySortedAvas();
		setLength = enc.encodeSetOf();
		for (int i=0; i< v.size(); i++) {
			enc.encodeAny( ((AVA) v.elementAt(i)).getEncoded() );
		}
		enc.endOf(setLength);
	}

	/**
	 * Gets the value of the specified type from this RDN.
	 * @param  type the name of the attribute type to be retrived.
	 * @return the value of the specified attribute type.
	 */
	public String get(String type) {

		String value = null;

		if (!ASN1OID.isOID(type)) type = OIDDictionary.getOIDbyName(type);
		if (type == null) return null;

		for (int i=0; i< avas.size(); i++) {
			AVA ava = (AVA) avas.elementAt(i);
			if (type.equals(ava.getType())) {
				value = ava.getValue();
				break;
			}
		}
		return value;
	}

	/**
	 * 정규화된 RFC2253 문자열로 해쉬를 낸다.
	 */
        public int hashCode()
        {
            return this.toRFC2253CanonicalString().hashCode();
        }
	/**
	 * Is the RDN null or not
	 * ToDo: What is "null" RDN?
	 *
	 * @return true if the RDN is null. false otherwise
	 */
	public boolean isNull() {
		return avas.size() == 0;
	}

	/**
	 * Sets the specified string to this RDN
	 * Overwrite existing data.
	 *
	 * @exception IllegalArgumentException will be thrown if the syntax of the string is incorrect.
	 */
	public void set(String str) throws IllegalArgumentException {
		int cutPos = 0;
		boolean inQuote = false;
		clear();
		sorted = false;
		for (int i=0; i<str.length(); i++) {
			if (str.charAt(i)=='\\') i++;
			else if (str.charAt(i)=='"') inQuote = !inQuote;
			else if (str.charAt(i)=='+' && !inQuote) {
				String token = str.substring(cutPos, i).trim();
				if (token.length() == 0)
					throw new IllegalArgumentException(
						errorMessages[0]+str+"");
				AVA ava = new AVA(token);
				add(ava);
				cutPos = i +1;
			}
		}
		if (cutPos < str.length()) {
			String token = str.substring(cutPos).trim();
			if (token.length() == 0)
				throw new IllegalArgumentException(
						errorMessages[0]+str+"");
			AVA ava = new AVA(token);
			add(ava);
		}
		invalidate();
	}

	public void setEncodingRule(String rule) {
		for (int i=0; i< avas.size(); i++) {
			((AVA) avas.elementAt(i)).setEncodingRule(rule);
		}
		invalidate();
	}

	/**
	 * Returns the number of <tt>AVA</tt>s within this <tt>RDN</tt>.
	 * @return the number of <tt>AVA</tt>s within this <tt>RDN</tt>.
	 */
	public int size() {
		return avas.size();
	}

	/**
	 * Returns a string representation of the <tt>RDN</tt>
	 * in RFC1779 format without OID. (UTF-8)
	 * @return a string representation of the <tt>RDN</tt>.
	 */
	public String toRFC1779String() {
		StringBuffer str = new StringBuffer(64);
		AVA ava;

		for (int i=0; i<avas.size(); i++) {
			ava = (AVA) avas.elementAt(i);
			if (i==0) {
				str.append(ava.toRFC1779String());
			} else {
				str.append('+');
				str.append(ava.toRFC1779String());
			}
		}
		return new String(str);
	}

	/**
	 * Returns a canonical string representation of the <tt>RDN</tt>
	 * such that it is an in-order representation of the <tt>AVA</tt>s in RFC2253 format,
	 * using "+" as the separator, UTF-8 as the character set,
	 * the most specific values of the <tt>AVA</tt> and its type.
	 * @return a canonical string representation of the <tt>RDN</tt>.
	 */
	public String toRFC2253CanonicalString() {
		StringBuffer str;
		AVA ava;

		if (!canonicalDirty && canonicalString != null) return canonicalString;
		if (!sorted) { // sort by encoding
			try {
				sortBySortedAvas();
			} catch (com.lordara.asn1.ASN1Exception ex) {}
		}
		str = new StringBuffer(64);
		for (int i=0; i<sortedAvas.size(); i++) {
			ava = (AVA) sortedAvas.elementAt(i);
			if (i==0) {
				str.append(ava.toRFC2253CanonicalString());
			} else {
				str.append('+');
				str.append(ava.toRFC2253CanonicalString());
			}
		}
		canonicalString = new String(str);
		canonicalDirty = false;
		return canonicalString;
	}

	/**
	 * Returns a string representation of the <tt>RDN</tt>
	 * in RFC2253 format. (UTF-8)
	 * @return a string representation of the <tt>RDN</tt>.
	 */
	public String toRFC2253String() {
		StringBuffer str = new StringBuffer(64);
		AVA ava;

		for (int i=0; i<avas.size(); i++) {
			ava = (AVA) avas.elementAt(i);
			if (i==0) {
				str.append(ava.toRFC2253String());
			} else {
				str.append('+');
				str.append(ava.toRFC2253String());
			}
		}
		return new String(str);
	}

	/**
	 * Returns a string representation of the <tt>RDN</tt>
	 * in default format. (UTF-8)
	 * @return a string representation of the <tt>RDN</tt>.
	 */
	public String toString() {
		StringBuffer str = new StringBuffer(64);
		AVA ava;

		for (int i=0; i<avas.size(); i++) {
			ava = (AVA) avas.elementAt(i);
			if (i==0) {
				str.append(ava.toString());
			} else {
				str.append('+');
				str.append(ava.toString());
			}
		}
		return new String(str);
	}

}
