package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1OID;
import com.lordara.asn1.ASN1Type;
import com.lordara.asn1.DEREncoder;
import com.lordara.cryptox.util.Hex;
import com.lordara.cryptox.util.StringUtil;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <b>Attribute</b> object class (RFC 2459).
 * <p>
 * <table border=0>
 *   <tr><th>object</th><th>Attribute</th>
 *   <tr><th>attrType</th><td><code><a href=ObjectIdentifier.html>ObjectIdentifier</a></code></td>
 *   <tr><th>attrValues</th><td><code><a href=SetOf.html>SetOf</a>ANY</code></a></td>
 * </table>
 * <p>
 * The values are encoded and internally stored as byte arrays.
 */
public class Attribute implements ASN1Type {
    public ASN1OID type;
    public Vector values;
    /**
     * Creates an empty attribute.
     */
    public Attribute() {
        type = new ASN1OID();
        values = new Vector(2);
    }
    /**
     *
     * @param typeName the name or the dotted notation of the type id
     */
    public Attribute(String typeName) {
        type = new ASN1OID(typeName);
        values = new Vector(2);
    }
    /**
     * Initializes Attribute with the given type object
     * and with a vector which will contain the data
     * stored in this Attribute in the future.
     *
     * @param typeName the name or the dotted notation of the type id
     * @param valueList the vector where the data will be stored later
     */
    public Attribute(String typeName, Vector valueList) {
        type = new ASN1OID(typeName);
        values = valueList;
    }
    /**
     * @return the name of the attribute type.
     */
    public String getAttrName() {
        return type.getName();
    }
    /**
     * @param typeName set the name of the attribute type.
     */
    public void setAttrName(String typeName) {
        type.set(typeName);
    }
    /**
     * @return the attribute ID as a string.
     */
    public String getAttrID() {
        return type.get();
    }
    /**
     * Sets the vector containing the attribute
     * values.
     *
     * @param valueList the vector of the values (each of
     *          which is a byte array)
     */
    public void setAttrValues(Vector valueList) {
        values = valueList;
    }
    /**
     * @return number of attributes
     */
    public int size() {
        return values.size();
    } 
    /**
     * @param value the individual attribute to be added.
     *          <p>
     *          The value is DER encoded and stored as a
     *          byte array; encoding errors are ignored.
     */
    public void add(ASN1Type value) {
		try {
			if (value instanceof ASN1Object) {
				values.addElement(((ASN1Object)value).getEncoded());
				return;
			}
		    DEREncoder encoder = new DEREncoder();
		    value.encode(encoder);
		    values.addElement(encoder.toByteArray());
		}
		catch (Exception e) {}
    }
    /**
     * This adds an encoded array containing the attribute
     * to the list of values for this attribute type.
     * @param encodedValue the individual attribute to be added.
     */
    public void add(byte[] encodedValue) {
        values.addElement(encodedValue);
    }
    /**
     * @return an enumeration of byte arrays containing
     *         the individual values of the attribute.
     */
    public Enumeration elements() {
        return values.elements();
    }
    /**
     * @param index an index of the byte array in question.
     * @return a byte array containing the attribute value.
     */
    public byte[] attributeAt(int index) {
        return (byte[])values.elementAt(index);
    }
    /**
     * Prints according to a standard format.
     */
    public String toString() {
        return toString(0);
    }
    /**
     * @param id the number of spaces to indent before
     *           each display line.
     */
    public String toString(int id) {
        StringBuffer sb = new StringBuffer(80);
        toString(sb, id);
        return new String(sb);
    }
    /**
     * @param sb the stringbuffer to place the string into
     * @param id the number of spaces to indent before
     *           each display line.
     */
    public void toString(StringBuffer sb, int id) {
        StringBuffer sb2 = new StringBuffer(80);
        id++;
        StringUtil.indent(sb2, id);
        sb2.append(messages[1]).append(type.getName()).append("\n");
        for (int i=0; i<values.size(); i++) {
            byte[] b = (byte[])values.elementAt(i);
            StringUtil.indent(sb2, id);
            sb2.append(messages[0])
               .append(Hex.prettyDump(b, 48, ' '))
               .append('\n');
            if (false) break;
        }
        sb.append(new String(sb2));
    }
    /**
	 * to decode an <code>Attribute</code> element from the ASN.1 stream.
     * <p>
	 * The following ASN.1 fragment
     * shows what elements can be decoded here.
     * <pre>
     *   Attribute       ::= SEQUENCE {
     *       attrType            ObjectIdentifier,
     *       attrValues          SetOfANY }
     * </pre>
     *
     * @param x the decoder to read the data from
     * @exception ASN1Exception on decoding error
     */
    public void decode(ASN1Decoder x) throws ASN1Exception {
        int u;
        values.removeAllElements();
        u = x.decodeSequence();
        type = x.decodeObjectIdentifier();
        int v = x.decodeSetOf();
		while (!x.endOf(v)) {
            byte[] a = x.decodeAnyAsByteArray();
            values.addElement(a);
			if (false) break;
        }
        x.endOf(u);
    }
    /**
	 * to encode an <code>Attribute</code> element into the ASN.1 stream.
     * <p>
     * The following ASN.1 fragment
     * shows what elements can be encoded here.
     * <pre>
     *   Attribute       ::= SEQUENCE {
     *       attrType            ObjectIdentifier,
     *       attrValues          SetOfANY }
     * </pre>
     *
     * @param x the encoder to write the data to
     * @exception ASN1Exception on encoding error
     */
    public void encode(ASN1Encoder x) throws ASN1Exception {
        if (values.size() == 0) return;
        int u = x.encodeSequence();
        x.encodeObjectIdentifier(type);
        int v = x.encodeSetOf();
        for (int i=0; i<values.size(); i++) {
            x.encodeAny((byte[])values.elementAt(i));
			if (false) break;
        }
        x.endOf(v);
        x.endOf(u);
    }
    public static final String messages[];
    static {
        String s[];
        s = new String[2];
        {
            char c[] = "".toCharArray();
            for (int i=0;i<c.length;i++) {
                c[i] ^= (i%5!=0)?(i%5!=1)?(i%5!=2)?(i%5!=3)?74:67:97:121:94;
            }
            s[0]=new String(c).intern();
        }
        {
            char c[] = "".toCharArray();
            for (int i=0;i<c.length;i++) {
                c[i] ^= (i%5!=0)?(i%5!=1)?(i%5!=2)?(i%5!=3)?74:67:97:121:94;
            }
            s[1]=new String(c).intern();
        }
        messages = s;
    }
}
