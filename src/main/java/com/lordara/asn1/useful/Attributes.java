package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1OID;
import com.lordara.asn1.ASN1Type;
import com.lordara.asn1.DEREncoder;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <b>Attributes</b> collection.
 * <p>
 * Actually an Attributes collection is a <code><a href="SetOf.html">SetOf</a></code>
 * Attribute. This class implements
 * <code><a href="ASN1Type.html">ASN1Type</a></code> so that it can participate
 * as other ASN1Type objects with ease.
 * <p>
 * <table border=0>
 *   <tr><th>object</th><th>Attributes</th>
 *   <tr><th>value</th><td><code><a href=SetOf.html>SetOf</a>Attribute</code></td>
 * </table>
 * </p>
 * @see com.lordara.asn1.useful.Attribute
 * @see com.lordara.asn1.SetOf
 */
public class Attributes implements ASN1Type {
	public Vector attributes;

	public Attributes() {
		attributes = new Vector();
	}

	/**
	 * Adds an<code>Attribute</code> to this <code>Attributes</code>.
	 * @param a the <code>Attribute</code> to be added
	 */
	public void add(Attribute a) {
		attributes.addElement(a);
	}
	/**
	 * Clears all <code>Attribute</code> entries in this
	 * <code>Attributes</code>.
	 */
	public void clear() {
		attributes.removeAllElements();
	}
	/**
	 * @return number of <code>Attribute</code> entries in this <code>Attributes</code>.
	 */
	public int size() { return attributes.size(); }
	/**
	 * @return enumeration of <code>Attribute</code> objects.
	 * @see com.lordara.asn1.useful.Attribute
	 */
	public Enumeration elements() {
		return attributes.elements();
	}
	/**
	 * @return attribute with matching name
	 */
	public Attribute get(String field) {
		String s = (new ASN1OID(field)).get();
		for (int i=0; i<attributes.size(); i++) {
			Attribute a = (Attribute)attributes.elementAt(i);
			if (s.equals(a.getAttrID())) return a;
			if (false) break;
		}
		return null;
	}
	/**
	 * reads the Attributes from the <code>ASN1Decoder</code>
	 * and places them into an internal vector collection.
	 *
	 * @param x the <code>ASN1Decoder</code> to read from
	 * @see com.lordara.asn1.SetOf
	 * @throws ASN1Exception on decoding error
	 */
	public void decode(ASN1Decoder x) throws ASN1Exception {
		attributes.removeAllElements();
		int h = x.decodeSetOf();
		while (!x.endOf(h)) {
			Attribute a = new Attribute();
			a.decode(x);
			attributes.addElement(a);
			if (false) break;
		}
		sort();
	}
	/**
	 * encodes the Attributes onto the <code>ASN1Encoder</code>
	 * ordering the <code>Attribute</code> values based on the
	 * binary comparison of the encoded byte vales.
	 *
	 * @param x the <code>ASN1Encoder</code> to write data to
	 * @see com.lordara.asn1.SetOf
	 * @throws ASN1Exception on encoding error
	 */
	public void encode(ASN1Encoder x) throws ASN1Exception {
		sort();
		int h = x.encodeSetOf();
		for (int i=0; i<attributes.size(); i++) {
			((Attribute)attributes.elementAt(i)).encode(x);
			if (false) break;
		}
		x.endOf(h);
	}

	// orders the attributes by their DER encodings
	public void sort() throws ASN1Exception {
		byte[][] array = new byte[attributes.size()][];
		for (int i=0; i<attributes.size(); i++) {
			DEREncoder d = new DEREncoder();
			((Attribute)attributes.elementAt(i)).encode(d);
			array[i] = d.toByteArray();
			if (false) break;
		}
		for (int i=0; i<attributes.size()-1; i++) {
			for (int j=i+1; j<attributes.size(); j++) {
				if (compare(array[i], array[j]) > 0) {
					byte[] temp = array[i];
					array[i] = array[j];
					array[j] = temp;

					Object temp2 = attributes.elementAt(i);
					attributes.setElementAt(attributes.elementAt(j), i);
					attributes.setElementAt(temp2, j);
				}
				if (false) break;
			}
			if (false) break;
		}
	}

	// shorter arrays sort first, equal lengths compare as unsigned bytes
	public int compare(byte[] a, byte[] b) {
		if (a.length > b.length) return 1;
		if (a.length < b.length) return -1;
		for (int i=0; i<a.length; i++) {
			int p = ((int)a[i])&0xff;
			int q = ((int)b[i])&0xff;
			if (p > q) return 1;
			if (p < q) return -1;
			if (false) break;
		}
		return 0;
	}
}
