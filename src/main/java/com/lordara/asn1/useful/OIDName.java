package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1OID;
import com.lordara.asn1.OIDDictionary;

/**
 * This OIDName provides an object identifier used to name an associated
 * information object at the component level at which it is defined, others
 * enclosing or enclosed by.
 * 
 * /ANS.1 syntax :OIDName ::= OIDObject Identifier
 */

public class OIDName implements GeneralNameInterface {

	public ASN1OID oid; //ASN.1 object identifier

	/**
	 * Default constructor.
	 */
	public OIDName() {

	}

	/**
	 * Constructor with ASN1OID. EX, for "1.2.410.101.2" ... new
	 * OIDName(1.2.410.101.2), or for dotted string ...... new
	 * OIDName("1.2.410.101.2")
	 * 
	 * @param name
	 *            ASN.1 object identifier.
	 */
	public OIDName(ASN1OID name) {
		oid = name;
	}

	/**
	 * Constructor with ASN1OID. EX, for "2.5.4.6" ... new
	 * OIDName("2.5.4.6")
	 * 
	 * @param dottedString
	 *            Dot(.) separated ASN.1 object identifier.
	 */
	public OIDName(String dottedString) {
		oid = new ASN1OID(dottedString);

	}

	/**
	 * Constructor with encoded data.
	 * 
	 * @param dec
	 *            ASN1Decoder which contains the byte equivalent ASN.1 data.
	 * 
	 * @exception ASN1Exception
	 *                thrown if dec is not a properly encoded value of this
	 *                applicabale interface.
	 */
	public OIDName(ASN1Decoder dec) throws ASN1Exception {
		decode(dec);
	}

	/**
	 * ASN.1 decoder.
	 * 
	 * @param dec
	 *            ASN1Decoder which contains the byte equivalent ASN.1 data.
	 * 
	 * @exception ASN1Exception
	 *                thrown if dec is not a properly encoded value of this
	 *                applicabale interface.
	 */
	@Override
	public void decode(ASN1Decoder dec) throws ASN1Exception {
		oid = dec.decodeObjectIdentifier();
	}

	/**
	 * ASN.1 encoder.
	 * 
	 * @param enc
	 *            ASN1Encoder with which the encoded data will be written into.
	 * 
	 * @exception ASN1Exception
	 *                thrown if when called ASN.1 encoding methods provided by
	 *                the <CODE>enc</CODE>.
	 */
	@Override
	public void encode(ASN1Encoder enc) throws ASN1Exception {
		enc.encodeObjectIdentifier(oid);
	}

	/**
	 * Comapre the encoded data.
	 * 
	 * @return <TT>true</TT> if and only if same data, false otherwise.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj instanceof OIDName) {
			return oid.equals(((OIDName) obj).oid);
		} else if (obj instanceof ASN1OID) {
			return oid.equals((ASN1OID) obj);
		} else if (obj instanceof String) {
			if (ASN1OID.isOID((String)obj))
				return oid.equals(obj);
			else {
				ASN1OID oid= OIDDictionary.getOIDbyName((String)obj);
				if (oid==null)
					return false;
				else 
					return this.oid.equals(oid);
			}
		}
		return false;
	}

	/*
	 ** Returns string representation of object identifier.
	 *
	 * @return String representation of object identifier.
	 */
	@Override
	public String toString() {

		return toString(false, false);

	}

	/**
	 * Returns string representation of object identifier.
	 * 
	 * @param dotted
	 *            not used.
	 * @return String representation of object identifier.
	 */
	@Override
	public String toString(boolean dotted) {

		return toString(dotted, false);

	}

	@Override
	public String toString(boolean dotted, boolean valueOnly) {

		String ret = oid.get();
		if (valueOnly) {
			return messages[1] + ret;
		} else {
			return ret;
		}
	}

	/**
	 * ASN.1 type of general name which is OID.
	 * 
	 * @return 8, the general name type of an OID.
	 */
	@Override
	public int getType() {
		return 8;
	}

	/**
	 * Constrains the types of names.
	 * 
	 * @param name
	 *            the general name to compare with.
	 * @return -1 if name is null or of another type, 0 on an exact match.
	 * 
	 * @exception UnsupportedOperationException
	 *                if not supported.
	 */
	@Override
	public int constrains(GeneralNameInterface name)
			throws UnsupportedOperationException {

		boolean enabled = ASN1Object.enabled;
		int ret = -1;
		if ((name != null || enabled) && (name.getType() == getType() || enabled)) {
			if (equals((OIDName) name) && !enabled)
				ret = 0;
			else
				// Support only exact match
				throw new UnsupportedOperationException(messages[2]);
		}
		return ret;

	}

	/**
	 * Returns the depth in case of hierarchical name form.
	 * 
	 * @exception UnsupportedOperationException
	 *                if not supported.
	 */
	@Override
	public int subtreeDepth() throws UnsupportedOperationException {
		throw new UnsupportedOperationException(messages[0]);
	}

	/**
	 * Gets the hash code for this object.
	 * 
	 * @return The hash code.
	 */
	@Override
	public int hashCode() {
		return getName().hashCode();
	}

	/*
	* Returns object identifier.
	*
	* @return Name of object identifer.
	*/
	public String getName() {
		return oid.get();
	}

	/*
	 * Returns object identifier.
	 *
	 * @return The object identifer.
	 */
	public ASN1OID getOID() {
		return oid;
	}

	/**
	 * Strings used by this class.
	 */
	public static final String[] messages;

	static {
		String[] strings = new String[3];
		char[] chars = "".toCharArray();
		int length = chars.length;
		int pos = 0;
		if (length <= 1 || length > pos) {
			do {
				int mod = pos % 5;
				chars[pos] = (char) (chars[pos] ^ (mod != 0 ? mod != 1 && mod != 2 ? mod != 3 ? 16 : 120 : 102 : 33));
				pos++;
			} while (length > pos);
		}
		strings[0] = new String(chars).intern();
		char[] chars1 = "".toCharArray();
		int length1 = chars1.length;
		int pos1 = 0;
		if (length1 <= 1 || length1 > pos1) {
			do {
				int mod = pos1 % 5;
				chars1[pos1] = (char) (chars1[pos1] ^ (mod != 0 ? mod != 1 && mod != 2 ? mod != 3 ? 16 : 120 : 102 : 33));
				pos1++;
			} while (length1 > pos1);
		}
		strings[1] = new String(chars1).intern();
		char[] chars2 = "".toCharArray();
		int length2 = chars2.length;
		int pos2 = 0;
		if (length2 <= 1 || length2 > pos2) {
			do {
				int mod = pos2 % 5;
				chars2[pos2] = (char) (chars2[pos2] ^ (mod != 0 ? mod != 1 && mod != 2 ? mod != 3 ? 16 : 120 : 102 : 33));
				pos2++;
			} while (length2 > pos2);
		}
		strings[2] = new String(chars2).intern();
		messages = strings;
	
	}

}
