package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;

/**
 *	A structured representation of an RFC822Name3.<br><br>
 *	<b>CAUTION:</b> An <TT>RFC822Name</TT> is case-insensitive by definition.
 */
public class RFC822Name implements GeneralNameInterface {
	public String address;
	public static final String[] messages = {
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern()
	};

	/**
	 * Construct a RFC822Name object which is decoded from the given decoder.
	 *
	 * @param   dec the given ASN1Decoder.
	 * @exception ASN1Exception if the decoder contains invalid data.
	 */
	public RFC822Name(ASN1Decoder dec) throws ASN1Exception {
		decode(dec);
	}

	/**
	 * Returns a string representation of the <tt>RFC822Name</tt>.
	 * @return a string representation of the <tt>RFC822Name</tt>.
	 */
	public String toString() {
		return toString(false, false);
	}

	/**
	 * Constructs an <tt>RFC822Name</tt> from the specified address.
	 * @param   address the string that specifies the <tt>RFC822Name</tt>.
	 * @exception IllegalArgumentException if the given string does not specify
	 * a vaild RFC822Name.
	 */
	public RFC822Name(String address) throws IllegalArgumentException {
		if (address==null || address.length()!=0) parseName(address);
		this.address = address;
	}

	/**
	 * Returns a string representation of the <tt>RFC822Name</tt>.
	 * @param lowercase convert all contents to low case or not.
	 * @return a string representation of the <tt>RFC822Name</tt>.
	 */
	public String toString(boolean lowercase) {
		return toString(lowercase, false);
	}
	/**
	 * Returns a string representation of the <tt>RFC822Name</tt>.
	 * @param lowercase convert all contents to low case or not.
	 * @param prefix insert the prefix or not.
	 * @return a string representation of the <tt>RFC822Name</tt>.
	 */
	public String toString(boolean lowercase, boolean prefix) {
		String result;
		result = lowercase ? address.toLowerCase() : address;
		return (prefix) ? messages[0]+result : result;
	}

	/**
	 * Compares the constraint relation of the given name with this one.
	 *
	 * @param  name the other name.
	 * @return -1 if "name" is null or of another type, 0 if the same,
	 *         1 if widened, 2 if narrowed, 3 otherwise.
	 */
	public int constrains(GeneralNameInterface name)
			throws UnsupportedOperationException {
		if (name==null || name.getType()!= 1)
			return -1;

		String otherAddress = ((RFC822Name) name).getName().toLowerCase();
		String address = this.address.toLowerCase();

		int local;

		if(address.equals(otherAddress))
			return 0;
		if (address.endsWith(otherAddress))
		{
			if(otherAddress.length() == 0)
				return 1;
			if(otherAddress.indexOf('@') != -1)	//subdomain
				return 3;
			if(otherAddress.startsWith(""))
				return 1;
			local = address.charAt(address.lastIndexOf(otherAddress)-1);
			return (local == '@') ? 1 : 3;
			
		}
		if(otherAddress.endsWith(address))
		{
			if(address.length() == 0)
				return 2;
			if(address.indexOf('@') != -1)
				return 3;
			if(address.startsWith(""))
				return 2;
			local = otherAddress.charAt(otherAddress.lastIndexOf(address)-1);
			return (local == '@') ? 2 : 3;

		}


		return 3;
	}

	/**
	 * Decodes an <tt>RFC822Name</tt> from a decoder.
	 * @param   dec the given ASN1Decoder.
	 * @exception ASN1Exception if a decodig error occurs.
	 */
	public void decode(ASN1Decoder dec) throws ASN1Exception {
		address = dec.decodeIA5String();
		parseName(address);
	}

	/**
	 * Encodes the <tt>RFC822Name</tt> into the given encoder.
	 * @param   enc the given ASN1Encoder.
	 * @exception ASN1Exception if a decodig error occurs.
	 */
	public void encode(ASN1Encoder enc) throws ASN1Exception {
			enc.encodeIA5String(address);
	}

	/**
	 * Compares the specified object with this RFC822Name for equality.
	 * Returns true if the given object is also a <tt>String</tt>, <tt>RFC822Name</tt>,
	 * and the two <tt>RFC822Name</tt>s represent the same RFC822Name.
	 * Comparison is case-insensitive.
	 * @param   other the given object.
	 * @return true if this RFC822Name is the same as the o argument.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof RFC822Name)
			return address.equalsIgnoreCase(((RFC822Name) obj).address);
		if (obj instanceof String)
			return address.equalsIgnoreCase((String) obj);
		return false;
	}

	/**
	 * Gets the name of this <tt>RFC822Name</tt>.
	 * @return name of this <tt>RFC822Name</tt>.
	 */
	public String getName() {
		return address;
	}

	/**
	 * Gets the index of this <tt>RFC822Name</tt>.
	 * @return the index value 1.
	 */
	public int getType() {
		return 1;
	}

	/**
	 *	Returns a hash code value for this object.
	 *	@return a hash code value for this object.
	 */
	public int hashCode() {
		return address.toUpperCase().hashCode();
	}


	public void parseName(String str) throws IllegalArgumentException {
		String domainPart;
		if(str == null || str.length() == 0)
			throw new IllegalArgumentException(messages[2]);
		domainPart = str.substring(str.indexOf('@')+1);
		if(domainPart.length() == 0)
			throw new IllegalArgumentException(messages[3]);
		if(domainPart.startsWith("") && domainPart.length() == 1)
			throw new IllegalArgumentException(messages[1]);
	}

	/**
	 * Counts the depth of this name: one per domain label, one more
	 * if a local part is present.
	 *
	 * @return the subtree depth.
	 */
	public int subtreeDepth() throws UnsupportedOperationException 
	{
		int depth,i,j;
		if(address.lastIndexOf('@') >= 0)
			depth = 2;
		else
			depth = 1;
		String scanStr = address.substring(address.lastIndexOf('@')+1);
		for(i = scanStr.length()-1;i>=0;)
		{
			j = scanStr.lastIndexOf('.',i);
			if(j<0)
				break;
			else
				depth++;
			i = j-1;
		}
		return depth;
	}
}
