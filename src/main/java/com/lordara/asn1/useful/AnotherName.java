package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1Any;
import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1OID;
import com.lordara.asn1.ASN1Tag;
import com.lordara.cryptox.util.Hex;

/**
 * <b>AnotherName</b> object class (RFC 2459).
 * <p>
 * <table border=0>
 *   <tr><th>object</th><th>AnotherName</th>
 *   <tr><th>type id</th>
 *       <td><code><a href=ObjectIdentifier.html>ObjectIdentifier</a></code></td>
 *   <tr><th>value</th>
 *       <td><code><a href=ASN1Any.html>ANY</a> DEFINED BY type id</code></td>
 * </table>
 * <p>
 */
public class AnotherName implements GeneralNameInterface {
    public ASN1OID typeid;
    public ASN1Any value;
    /**
     * Creates an empty value.
     */
    public AnotherName() {
        typeid = new ASN1OID();
        value = new ASN1Any();
    }
    public AnotherName(ASN1Decoder decoder) throws ASN1Exception {
        typeid = new ASN1OID();
        value = new ASN1Any();
        decode(decoder);
    }
    /**
     * @param id type of this <code>AnotherName</code>
     * @param value value of this <code>AnotherName</code>
     */
    public AnotherName(ASN1OID id, ASN1Any value) {
        typeid = new ASN1OID();
        this.value = new ASN1Any();
        this.typeid = id;
        this.value = value;
    }
    /**
     * @param OIDname type of this <code>AnotherName</code>
     * @param value value of this <code>AnotherName</code>
     */
    public AnotherName(String OIDname, ASN1Any value) {
        typeid = new ASN1OID();
        this.value = new ASN1Any();
        typeid.set(OIDname);
        this.value = value;
    }
    /**
     * @param id type of this <code>AnotherName</code>
     * @param value value of this <code>AnotherName</code>
     * @exception ASN1Exception on conversion error
     */
    public AnotherName(ASN1OID id, String value) throws ASN1Exception {
        typeid = new ASN1OID();
        this.value = new ASN1Any();
        this.typeid = id;
        this.value.setString(value);
    }
    /**
     * @param OIDname type of this <code>AnotherName</code>
     * @param value value of this <code>AnotherName</code>
     * @exception ASN1Exception on conversion error
     */
    public AnotherName(String OIDname, String value) throws ASN1Exception {
        typeid = new ASN1OID();
        this.value = new ASN1Any();
        typeid.set(OIDname);
        this.value.setString(value);
    }
    /**
     * Sets the type id of this <code>AnotherName</code>
     * @param id type of this <code>AnotherName</code>
     */
    public void setOID(ASN1OID id) {
        typeid = id;
    }
    /**
     * Sets the type id of this <code>AnotherName</code>
     * @param OIDname type of this <code>AnotherName</code>
     */
    public void setOID(String OIDname) {
        typeid = new ASN1OID(OIDname);
    }
    /**
     * Sets the value of this <code>AnotherName</code> from a string.
     * @param value value of this <code>AnotherName</code>
     * @exception ASN1Exception on conversion error
     */
    public void setValue(String value) throws ASN1Exception {
        this.value.setString(value);
    }
    /**
     * Sets the value of this <code>AnotherName</code>,
     * using the given format as the underlying value type.
     * @param value value of this <code>AnotherName</code>
     * @param format the ASN.1 string encoding format
     * @see ASN1Any
     * @exception ASN1Exception on conversion error
     */
    public void setValue(String value, int format) throws ASN1Exception {
        this.value.setString(value, format);
    }
    /**
     * @return type id of <code>AnotherName</code>
     */
    public ASN1OID getOID() {
        return typeid;
    }
    /**
     * @return String representation of the value of
     *         this <code>AnotherName</code>
     */
    public String getString() {
        try {
            return value.getValueAsString();
        }
        catch (Exception x) {}
        return null;
     }
    /**
     * @return byte representation of the value of
     *         the <code>AnotherName</code>
     */
    public byte[] getBytes() {
        return value.getValue();
    }
    public String toString() {
        return toString(false, false);
    }
    /**
     * Same output as <code>toString(spacer, false)</code>
     * @param spacer passed on to <code>toString(boolean, boolean)</code>
     */
    public String toString(boolean spacer) {
        return toString(spacer, false);
    }
    public String toString(boolean spacer, boolean indent) {
        StringBuffer buf = new StringBuffer(40);
        String s;
        buf.append(typeid.getName()).append('=');
        s = null;
        try {
            s = value.getValueAsString();
        }
        catch (Exception e) {}
        buf.append(s==null?Hex.prettyDump(value.getValue(), 48, ' '):s);
        s = new String(buf);
        if (indent) s = (new StringBuffer(messages[1])).append(s).toString();
        return s;
    }
    /**
     * Not supported for this name type.
     */
    public int subtreeDepth() throws UnsupportedOperationException {
        throw new UnsupportedOperationException(messages[0]);
    }
    /**
     * @param name name to perform equality check on
     * @return true if they have the same OID and
     *         the same value type, and the same value
     */
    public boolean equals(Object name) {
        if (this == name)
            return true;
        if (!(name instanceof AnotherName))
            return false;
        AnotherName other = (AnotherName)name;
        if (!typeid.equals(other.typeid))
            return false;
        return value.equals(other.value);
    }
    /**
     * Returns -1 for a missing name or a name of another type,
     * 0 for an equal name; any other name of this type is
     * not supported.
     */
    public int constrains(GeneralNameInterface inputName)
        throws UnsupportedOperationException
    {
        if (inputName == null || inputName.getType() != 0)
            return -1;
        if (!equals((AnotherName)inputName))
            throw new UnsupportedOperationException(messages[2]);
        return 0;
    }
    public void encode(ASN1Encoder encoder) throws ASN1Exception {
        int u = encoder.encodeSequence();
        encoder.encodeObjectIdentifier(typeid);
        int v = encoder.encodeExplicit(ASN1Tag.makeContextTag(0));
        encoder.encodeAny(value);
        encoder.endOf(v);
        encoder.endOf(u);
    }
    public void decode(ASN1Decoder decoder) throws ASN1Exception {
        int u = decoder.decodeSequence();
        typeid = decoder.decodeObjectIdentifier();
        int v = decoder.decodeExplicit(ASN1Tag.makeContextTag(0));
        value = decoder.decodeAny();
        decoder.endOf(v);
        decoder.endOf(u);
    }
    /**
     * <b>GeneralNameInterface</b> returns the identification value
     * for this type.
     * <p>
     * @return the value of <b>OtherName</b><em>, 0</em>.
     */
    public int getType() {
        return 0;
    }
    public static final String messages[];
    static {
        String s[];
        s = new String[3];
        {
            char c[] = "".toCharArray();
            for (int i=0;i<c.length;i++) {
                c[i] ^= (i%5!=0)?(i%5!=1)?(i%5!=2)?(i%5!=3)?66:28:21:57:31;
            }
            s[0]=new String(c).intern();
        }
        {
            char c[] = "".toCharArray();
            for (int i=0;i<c.length;i++) {
                c[i] ^= (i%5!=0)?(i%5!=1)?(i%5!=2)?(i%5!=3)?66:28:21:57:31;
            }
            s[1]=new String(c).intern();
        }
        {
            char c[] = "".toCharArray();
            for (int i=0;i<c.length;i++) {
                c[i] ^= (i%5!=0)?(i%5!=1)?(i%5!=2)?(i%5!=3)?66:28:21:57:31;
            }
            s[2]=new String(c).intern();
        }
        messages = s;
    }
}
