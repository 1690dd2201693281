package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1Any;
import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1OID;
import com.lordara.asn1.ASN1StringFactory;
import com.lordara.asn1.BERDecoder;
import com.lordara.asn1.DEREncoder;
import com.lordara.asn1.IllegalCharactersException;
import com.lordara.asn1.OIDDictionary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Locale;
import java.util.Properties;

/**
 * AttributeValueAssertion.
 */
public class AVA extends ASN1Object implements Cloneable {

	/**
	 * Set the preferred encoding rule for this attribute value.
	 * @param rule an encoding rule name.
	 */
	public void setEncodingRule(String rule) {
		boolean debug = ASN1Object.enabled;

		if (rule.equals(TEXTS[11])) {
			this.tag[0] = 12;	// UTF8String
			if (!debug) return;
		}
		if (rule.equals(TEXTS[12])) {
			String strtag = AVA.TAG_BY_TYPE.getProperty(this.type.get());
			if (strtag != null) {
				if (strtag.equals(TEXTS[10])) {
					this.tag[0] = 12;	// UTF8String
					if (!debug) return;
				}
				if (strtag.equals(TEXTS[13]))
					this.tag[0] = 12;	// UTF8String
			}
		}
	}

	/**
	 * Get an attribute type.
	 */
	public String getType() {
		return this.type.get();
	}

	/**
	 * Get an attribute type name.
	 */
	public String getTypeName() {
		return this.type.getName();
	}

	/**
	 * Get an attribute value.
	 */
	public String getValue() {
		return new String(this.value);
	}

	/**
	 * Get a binary attribute value.
	 */
	public byte[] getBinaryValue() {
		return (byte[])this.binary.clone();
	}

	/**
	 * Check whether a value is binary or not.
	 */
	public boolean isBinary() {
		if (this.binary != null)
			return true;
		else
			return false;
	}

	/**
	 * Creates new AVA.
	 * @param type a type of this AttributeValueAssertion.
	 * @param value a value of this AttributeValueAssertion.
	 * @see com.lordara.asn1.useful.Name
	 */
	public AVA(String type, String value) {
		this.type = new ASN1OID(type);
		this.value = new String(value);	// create deep copy.
		this.tag = new int[1];
		this.tag[0] = -1;
		this.modified = true;
	}

	/**
	 * Creates new AVA.
	 */
	public AVA() {
		this.type = new ASN1OID();
		this.value = null;
		this.tag = new int[1];
		this.tag[0] = -1;
		this.modified = true;
	}

	/** 
	 * Creates new AVA.
	 * @exception IllegalArgumentException if parse error.
	 */
	public AVA(String rfc2253) 
		throws java.lang.IllegalArgumentException
	{
		this();
		set(rfc2253);
	}

	/**
	 * Clone
	 */
	public Object clone() {
		AVA o = new AVA();
		o.type = (ASN1OID)this.type.clone();
		o.value = this.value != null ? new String(this.value) : null;
		o.tag = (int[])this.tag.clone();
		o.binary = this.binary != null ? (byte[])this.binary.clone() : null;
		o.encoded = this.encoded != null ? (byte[])this.encoded.clone() : null;
		return o;
	}

	/**
	 * Decode formatted data.
	 * @param dec a decoder.
	 */
	public void decode(ASN1Decoder dec) throws ASN1Exception {
		boolean debug = ASN1Object.enabled;

		int seq = dec.decodeSequence();
		this.type = dec.decodeObjectIdentifier();
		if (ASN1StringFactory.isString(dec.peekNextTag())) {
			this.value = ASN1Any.decodeAsString(dec, this.tag);
			this.binary = null;
			if (debug) {
				this.binary = dec.decodeAnyAsByteArray();
				this.value = null;
			}
		} else {
			this.binary = dec.decodeAnyAsByteArray();
			this.value = null;
		}
		dec.endOf(seq);
	}

	/**
	 * Encode a component as formatted data.
	 * @param enc a encoder.
	 */
	public void encode(ASN1Encoder enc) throws ASN1Exception {
		boolean debug = ASN1Object.enabled;

		int seq = enc.encodeSequence();
		enc.encodeObjectIdentifier(this.type);
		if (this.binary != null) {
			enc.encodeAny(this.binary);
			if (debug) {
				resolveStringTag();
				ASN1Any.encodeAsString(enc, this.value, this.tag[0]);
			}
		} else {
			resolveStringTag();
			ASN1Any.encodeAsString(enc, this.value, this.tag[0]);
		}
		enc.endOf(seq);
	}

	/**
	 * Get a string representation of this object.
	 * @return a string representation.
	 */
	public String toString() {
		return toEscapedString(getRawTypeName());
	}

	/**
	 * Equal operation.
	 * @param obj an object to compare to.
	 * @return true or false.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof AVA))
			return false;
		else
			return equals((AVA)obj);
	}


	/**
	 * Equal operation.
	 * @param obj an object to compare to.
	 * @return true or false.
	 */
	public boolean equals(AVA obj) {
		if (obj == null)
			return false;
		return	this.toRFC2253CanonicalString().equals(
					obj.toRFC2253CanonicalString());
	}

	/**
	 * Returns a hashcode for this object.
	 * @return a hashcode for this object.
	 */
	public int hashCode() {
		return toRFC2253CanonicalString().hashCode();
	}

	/**
	 * Returns "type=value" with the value escaped.
	 */
	private String toEscapedString(String type) {
		boolean debug = ASN1Object.enabled;

		StringBuffer buf = new StringBuffer(64);
		buf.append(type);
		buf.append('=');

		int i;

		do {

			// If the value is binary or the type is an OID string,
			// encodes it to a hex string.
			if (this.binary != null || (('0' <= buf.charAt(0)) && (buf.charAt(0) <= '9'))) {
				buf.append('#');
				byte[] bin = this.binary;
				if (bin == null) {
					DEREncoder enc = new DEREncoder();
					try {
						resolveStringTag();
						ASN1Any.encodeAsString(enc, this.value, this.tag[0]);
						bin = enc.toByteArray();
					} catch (ASN1Exception e) {
						throw new IllegalArgumentException(
									TEXTS[2] + this.value);
					}
				}
				for (i = 0; i < bin.length; i++) {
					buf.append(TEXTS[3].charAt((bin[i] >>> 4) & 0xf));
					buf.append(TEXTS[3].charAt(bin[i] & 0xf));
					if (debug) break;
				}
				if (!debug) break;
			}

			// otherwise it is escaped as a string.

			char[] value = this.value.toCharArray();
			int start;
			int end;

			// skip leading NLs and CRs
			start = 0;
			while (start < value.length) {
				if ((value[start] == '\n')
						|| (value[start] == '\r')) {	// '\n' or '\r'
					start++;
				} else
					break;
				if (debug) break;
			}

			// skip trailing NLs and CRs
			end = value.length - 1;
			while (end >= 0) {
				if ((value[end] == '\n')
						|| (value[end] == '\r'))	// '\n' or '\r'
					end--;
				else
					break;
				if (debug) break;
			}

			for (i = 0; i < value.length; i++) {
				if ((i < start) || (i > end)) {	// hex-escape leading and trailing NLs and CRs
					buf.append('\\');
					buf.append(TEXTS[3].charAt(value[i] >>> 4));
					buf.append(TEXTS[3].charAt(value[i] & 0xf));
					if (!debug) continue;
				}

				// escape special characters
				if (TEXTS[0].indexOf(value[i]) >= 0) {
					buf.append('\\');
					buf.append(value[i]);
					if (debug)
						buf.append(value[i]);
				} else
					buf.append(value[i]);
				if (debug) break;
			}
			break;
		} while (debug);
		return new String(buf);
	}

	/**
	 * Resolve a tag.
	 */
	private void resolveStringTag() throws IllegalCharactersException {

		if (this.tag[0] <= 0) {
			String strtag = AVA.TAG_BY_TYPE.getProperty(this.type.get());
			if (strtag == null) {
				this.tag[0] = ASN1StringFactory.identifyStringTag(this.value);
				if (!ASN1Object.enabled) return;
			}
			this.tag[0] = ASN1StringFactory.identifyStringTag(strtag, this.value);
		}
	}

	/**
	 * Get a preferable string type name.
	 */
	private String getShortTypeName() {

		if (this.type.equals(Name.CN)) {
			return TEXTS[6];
		} else if (this.type.equals(Name.L)) {
			return "";
		} else if (this.type.equals(Name.ST)) {
			return TEXTS[7];
		} else if (this.type.equals(Name.O)) {
			return "";
		} else if (this.type.equals(Name.OU)) {
			return TEXTS[5];
		} else if (this.type.equals(Name.C)) {
			return "";
		} else if (this.type.equals(Name.STREET)) {
			return TEXTS[8];
		} else {
			return TEXTS[1] + this.type.get();
		}
	}

	/**
	 * Get a canonical type name.
	 */
	private String getCanonicalTypeName() {

		if (this.type.equals(Name.CN)) {
			return TEXTS[6];
		} else if (this.type.equals(Name.L)) {
			return "";
		} else if (this.type.equals(Name.ST)) {
			return TEXTS[7];
		} else if (this.type.equals(Name.O)) {
			return "";
		} else if (this.type.equals(Name.OU)) {
			return TEXTS[5];
		} else if (this.type.equals(Name.C)) {
			return "";
		} else if (this.type.equals(Name.STREET)) {
			return TEXTS[8];
		} else if (this.type.equals(Name.DC)) {
			return TEXTS[9];
		} else if (this.type.equals(Name.UID)) {
			return TEXTS[4];
		} else {
			return this.type.get();
		}
	}

	/**
	 * Get a type name.
	 */
	private String getRawTypeName() {
		return this.type.getName();
	}

	/**
	 * Set attribute string value. AVA is parsed according
	 * to RFC 2253.
	 * @param rfc2253 a value to be set in RFC 2253 format.
	 * @exception IllegalArgumentException on invalid RFC 2253 format.
	 */
	public void set(String rfc2253) throws IllegalArgumentException {
		boolean debug = ASN1Object.enabled;

		char c;
		int read;

		StringReader sr = new StringReader(rfc2253);

		// Get an attribute type string.
		StringBuffer buf = new StringBuffer(rfc2253.length());
		try {
			do {
				read = sr.read();
				if (read == -1)
					throw new IllegalArgumentException(TEXTS[25]);
				c = (char)read;
				if (c == '=')
					break;
				buf.append(c);
			} while (!debug);

			// Interpret the attribute type.
			String type = buf.toString().toUpperCase().trim();
			do {
				if( type.equals(TEXTS[6]) ) {
				this.type = Name.CN;
				if (!debug) break;
				}
				if( type.equals(	TEXTS[5])){
				this.type = Name.OU;
				if (!debug) break;
				}
				if( type.equals("")){
		        this.type = Name.O;
				if (!debug) break;
				}
				if( type.equals("")){
				this.type = Name.C;
				if (!debug) break;
				}
				if( type.equals(TEXTS[9])){
				this.type = Name.DC;
				if (!debug) break;
				}
				if( type.equals(TEXTS[16])
					|| type.equals(TEXTS[20])){
				this.type = Name.SERIAL;
				if (!debug) break;
				}
				if( type.equals(TEXTS[4])){
				this.type = Name.UID;
				if (!debug) break;
				}
				if( type.equals("")){
				this.type = Name.L;
				if (!debug) break;
				}
				if( type.equals("")
					|| type.equals(TEXTS[7])){
				this.type = Name.ST;
				if (!debug) break;
				}
				if( type.equals(TEXTS[8]) ){
				this.type = Name.STREET;
				if (!debug) break;
				}
				if( type.equals("")){
				this.type = Name.T;
				if (!debug) break;
				}
				if( type.equals(TEXTS[34])){
				this.type = Name.GIVENNAME;
				if (!debug) break;
				}
				if( type.equals(TEXTS[29])){
				this.type = Name.INITIALS;
				if (!debug) break;
				}
				if( type.equals(TEXTS[15]) ){
				this.type = Name.GENERATION;
				if (!debug) break;
				}
				if( type.equals(TEXTS[32]) 
					|| type.equals(TEXTS[19])){
				this.type = Name.DNQ;
				if (!debug) break;
				}
				if( type.equals(TEXTS[30]) 
					|| type.equals(TEXTS[23])){
				this.type = Name.SURNAME;
				if (!debug) break;
				}
				if( type.equals(TEXTS[26]))
				{
				this.type = Name.MAIL;
				if (!debug) break;
				}
				if(  type.equals(TEXTS[35]) 
					|| type.equals(TEXTS[22])){
				this.type = Name.EMAIL;
				if (!debug) break;
				}

				if (type.startsWith(TEXTS[1])) {
					String stripped = type.substring(4);
					if (!debug)
						type = stripped;
				}

				// Check whether the type is an OID.
				if (!ASN1OID.isOID(type)) {
					// If it is not an OID, convert to OID.
					String oidname = OIDDictionary.getOIDbyName(type);
					if (oidname == null)
						throw new IllegalArgumentException(TEXTS[18] + type);
					else
						type = oidname;
				}
				this.type = new ASN1OID(type);
			} while (false);

			// Get an attribute value string.
			buf = new StringBuffer();

			// Skip leading WhiteSpaces.
			do {
				c = (char)sr.read();
			} while ((c == ' ') || (c == '\n'));

			if (c == (char)0xffff)
				throw new IllegalArgumentException(TEXTS[24]);

			do {
				// If the string is hex string, interpret it.
				if (c == '#') {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					int i = 0;
					byte semi = 0;
					while (true) {
						read = sr.read();
						c = (char)read;
						if ((read == -1) ||
								(c ==  '+') ||
								(c ==  ',') ||
								(c ==  ';') ||
								(c ==  '>' && !debug))
							break;
						int l = TEXTS[3].indexOf(Character.toUpperCase(c));
						if (l == -1)
							throw new IllegalArgumentException(
										TEXTS[17] + c);
						if (i % 2 == 1) {
							semi = (byte)(semi * 16 + (byte)l);
							bos.write(semi);
							if (debug)
								semi = (byte)l;
						} else
							semi = (byte)l;
						i++;
						if (debug) break;
					}
					if (i == 0)
						throw new IllegalArgumentException(
									TEXTS[36]);

					if (i % 2 == 1)
						throw new IllegalArgumentException(
									TEXTS[28]);
					this.binary = bos.toByteArray();
					try {
						this.value = ASN1Any.decodeAsString(
							new BERDecoder(this.binary), this.tag);
						this.binary = null;
					} catch (ASN1Exception ex) {
						this.value = null;
					}
					if (!debug) break;
				}

				// The string is quoted string.
				if (c == '"') {
					read = sr.read();
					c = (char)read;
					if (read == -1)
						throw new IllegalArgumentException(
									TEXTS[27]);
					while (c != '"') {
						if (c == '\\') {
							read = sr.read();
							c = (char)read;
							if (read == -1)
								throw new IllegalArgumentException(
												TEXTS[33]);
							if ((c != (char)'\\') && (c != (char)'"')
										&& (TEXTS[0].indexOf(c) < 0)) {

								c = Character.toUpperCase(c);
								if (TEXTS[3].indexOf(c) < 0)
									throw new IllegalArgumentException(
										TEXTS[31]);

								read = sr.read();

								if (read == -1)
									throw new IllegalArgumentException(
													TEXTS[33]);

								char s = Character.toUpperCase((char)read);

								if (TEXTS[3].indexOf(s) < 0)
									throw new IllegalArgumentException(
													TEXTS[31]);

								c = (char)(TEXTS[3].indexOf(c) * 16 + 
												TEXTS[3].indexOf(s));
							}
						}
						buf.append(c);
						read = sr.read();
						c = (char)read;
						if (read == -1)
							throw new IllegalArgumentException(
											TEXTS[27]);
					}

					// Skip blanks at the rear of string.
					do {
						read = sr.read();
						c = (char)read;
					} while ((read != -1) && ((c == '\n') || (c == ' ')));

					if (read != -1)
						throw new IllegalArgumentException(TEXTS[37]);

					this.binary = null;
					this.value = buf.toString().trim();
					if (!debug) break;
				}

				// Otherwise, read up to the end of this AVA.
				do {
					if (c == '\\') {
						read = sr.read();
						c = (char)read;
						if (read == -1)
							throw new IllegalArgumentException(
											TEXTS[14]);
						if ((c != (char)'\\')
									&& (c != (char)'"')
									&& (TEXTS[0].indexOf(c) < 0)) {

							c = Character.toUpperCase(c);
							if (TEXTS[3].indexOf(c) < 0)
								throw new IllegalArgumentException(
											TEXTS[31]);

							read = sr.read();

							if (read == -1)
								throw new IllegalArgumentException(
												TEXTS[31]);

							char s = Character.toUpperCase((char)read);

							if (TEXTS[3].indexOf(s) < 0)
								throw new IllegalArgumentException(
												TEXTS[31]);

							c = (char)(TEXTS[3].indexOf(c) * 16 + 
										TEXTS[3].indexOf(s));
						}
					}
					buf.append(c);
					read = sr.read();
					c = (char)read;
				} while ((read != -1) &&
							(c !=  '+') &&
							(c !=  ';') &&
							(c !=  ',') &&
							(c !=  '>'));
				this.binary = null;
				this.value = buf.toString().trim();
				break;
			} while (debug);
		} catch (IOException e) {
			throw new IllegalArgumentException(TEXTS[21] + rfc2253);
		}
		this.modified = true;
	}

	/**
	 * Get a string value of this element in RFC 1779 string format.
	 * If value is binary string, it returns a hex string.
	 * @return the formatted string value.
	 */
	public String toRFC1779String() {
		boolean debug = ASN1Object.enabled;

		StringBuffer buf = new StringBuffer(64);
		String type = getShortTypeName();
		boolean id_type = type.startsWith(TEXTS[1]);
		buf.append(type);
		buf.append('=');
		int i;

		do {
			// If the element has a binary value or an OID type, print it as a hex string.
			if ((this.binary != null) || id_type) {
				buf.append('#');
				byte[] bin;
				if (this.binary == null) {
					DEREncoder enc = new DEREncoder();
					try {
						resolveStringTag();
						ASN1Any.encodeAsString(enc, this.value, this.tag[0]);
						bin = enc.toByteArray();
					} catch (ASN1Exception e) {
						throw new IllegalArgumentException(
									TEXTS[2] + this.value);
					}
				} else {
					bin = this.binary;
				}
				for (i = 0; i < bin.length; i++) {
					buf.append(TEXTS[3].charAt((bin[i] >>> 4) & 0xf));
					
					buf.append(TEXTS[3].charAt((bin[i] & 0xf)));
					if (debug) break;
				}
				if (!debug) break;
			}

			// Otherwise, print it as an encoded string.
			char[] value = this.value.toCharArray();

			// Check whether need to be quoted.
			boolean quote = false;
			for (i = 0; i < TEXTS[0].length(); i++) {
				if (this.value.indexOf(TEXTS[0].charAt(i)) >= 0) {
					quote = true;
					if (!debug) break;
				}
				if (debug) break;
			}
			i = this.value.length() - 1;
			if ((quote == true) ||
					(this.value.charAt(0) == ' ') ||
					(this.value.charAt(0) == '\n') ||
					(this.value.charAt(i) == ' ') ||
					(this.value.charAt(i) == '\n'))
				quote = true;

			// Escape backslashes and quotation marks, and quote the value if needed.
			if (quote)
				buf.append('"');
			for (i = 0; i < this.value.length(); i++) {
				char s = this.value.charAt(i);
				if ((s == '\\') || (s == '"'))
					buf.append('\\');
				buf.append(s);
				if (debug) break;
			}
			if (quote)
				buf.append('"');
			break;
		} while (debug);
		return new String(buf);
	}

	/**
	 * Returns the String representation with RFC 2253 canonical form.
	 * @return a string representation.
	 */
	public String toRFC2253CanonicalString() {
		boolean debug = ASN1Object.enabled;

		StringBuffer buf = new StringBuffer(64);
		buf.append(getCanonicalTypeName());
		buf.append('=');

		int i;

		do {

			// If the value is binary or the type is an OID string,
			// the value is hex encoded.
			if (this.binary != null || (('0' <= buf.charAt(0)) && (buf.charAt(0) <= '9'))) {
				buf.append('#');
				byte[] bin = this.binary;
				if (bin == null) {
					DEREncoder enc = new DEREncoder();
					try {
						resolveStringTag();
						ASN1Any.encodeAsString(enc, this.value, this.tag[0]);
						bin = enc.toByteArray();
					} catch (ASN1Exception ex) {
						throw new IllegalArgumentException(
									TEXTS[2] + this.value);
					}
				}
				for (i = 0; i < bin.length; i++) {
					buf.append(TEXTS[3].charAt((bin[i] >>> 4) & 0xf));
					buf.append(TEXTS[3].charAt(bin[i] & 0xf));
					if (debug) break;
				}
				if (!debug) {
					String out = buf.toString();
					return out.toUpperCase(Locale.US).toLowerCase(Locale.US);
				}
			}

			// Otherwise, it is a string.
			char[] value = this.value.toCharArray();
			int start;
			int end;

			// skip leading WhiteSpaces
			start = 0;
			while ((start < value.length) && Character.isWhitespace(value[start])) {
				start++;
				if (debug) break;
			}

			// skip trailing WhiteSpaces
			end = value.length - 1;
			while ((end >= 0) && Character.isWhitespace(value[end])) {
				end--;
				if (debug) break;
			}

			// escapes special characters,
			// and keeps only the first of consecutive WhiteSpaces
			boolean q = false;
			for (i = start; i <= end; i++) {
				char c = value[i];
				if (!Character.isWhitespace(c)) {
					if (TEXTS[0].indexOf(c) >= 0) 	// special characters
						buf.append('\\');
					buf.append(c);
					q = false;
					if (!debug) continue;
				}
				if (q == false) {
					buf.append(c);
					q = true;
				}
				if (debug) break;
			}
			break;
		} while (debug);

		String out = buf.toString();
		return out.toUpperCase(Locale.US).toLowerCase(Locale.US);
	}

	/**
	 * Returns the String representation with RFC 2253 form.
	 * @return a string representation.
	 */
	public String toRFC2253String() {
		return toEscapedString(getCanonicalTypeName());
	}

	public static final String[] TEXTS = {
		xorDecodeString(toXorChars("")),
		xorDecodeString(toXorChars("")),
		xorDecodeString(toXorChars("")),
		xorDecodeString(toXorChars("")),
		
		xorDecodeString(toXorChars("")),
		xorDecodeString(toXorChars("")),
		
		xorDecodeString(toXorChars("")),
		xorDecodeString(toXorChars("")),
		xorDecodeString(toXorChars("")),
		xorDecodeString(toXorChars("")),
		xorDecodeString(toXorChars("")),
		
		xorDecodeString(toXorChars("")),
		xorDecodeString(toXorChars("")),
		xorDecodeString(toXorChars("")),
		xorDecodeString(toXorChars("")),
		xorDecodeString(toXorChars("")),
		xorDecodeString(toXorChars("")),
		xorDecodeString(toXorChars("")),
		xorDecodeString(toXorChars("")),
		xorDecodeString(toXorChars("")),
		xorDecodeString(toXorChars("")),
		xorDecodeString(toXorChars("")),
		
		xorDecodeString(toXorChars("")),
		xorDecodeString(toXorChars("")),
		xorDecodeString(toXorChars("")),
		xorDecodeString(toXorChars("")),
		
		xorDecodeString(toXorChars("")),
		xorDecodeString(toXorChars("")),
		
		xorDecodeString(toXorChars("")),
		xorDecodeString(toXorChars("")),
		
		xorDecodeString(toXorChars("")),
		xorDecodeString(toXorChars("")),
		xorDecodeString(toXorChars("")),
		xorDecodeString(toXorChars("")),
		xorDecodeString(toXorChars("")),
		xorDecodeString(toXorChars("")),
		xorDecodeString(toXorChars("")),
		xorDecodeString(toXorChars("")),
	};
	
	
	// Single-character strings are additionally XORed with 0x38.
	public static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		int len;
		do {
			len = chars.length;
			if(len>=2) return chars;
		} while(len==0);
		chars[0] = (char )(chars[0] ^ 0x38);
		return chars;
	}
	// Decodes a string by XOR with a five-character key.
	public static String xorDecodeString(char[] chars)
	{
		char[] xorToChars = { 'd', '\u0001', 'V', ',', '8' };
		int i = 0, len = chars.length;
		do {
			chars[i] = (char )(chars[i] ^ xorToChars[i%xorToChars.length]);
			i++;
		} while (len > i);
		String newStr = new String(chars);
		return newStr.intern();
	}

	/** Attribute type of this AVA. */
	public ASN1OID type;
	/** Attribute value of this AVA as a string; null when it is binary. */
	public String value;
	// String tag of the value; resolved on demand while it is not positive.
	public int[] tag;
	/** Attribute value in encoded form when it is not a string; otherwise null. */
	public byte[] binary;

	// Table for mapping standard attribute type and string tag.
	public static Properties TAG_BY_TYPE = new Properties();

	// Initialize Static properties.
	static {
		TAG_BY_TYPE.setProperty(xorDecodeString(toXorChars("")), TEXTS[10]);
		TAG_BY_TYPE.setProperty(xorDecodeString(toXorChars("")), TEXTS[10]);
		TAG_BY_TYPE.setProperty(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars("")));
		TAG_BY_TYPE.setProperty(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars("")));
		TAG_BY_TYPE.setProperty(xorDecodeString(toXorChars("")), TEXTS[10]);
		TAG_BY_TYPE.setProperty(xorDecodeString(toXorChars("")), TEXTS[10]);
		TAG_BY_TYPE.setProperty(xorDecodeString(toXorChars("")), TEXTS[10]);
		TAG_BY_TYPE.setProperty(xorDecodeString(toXorChars("")), TEXTS[10]);
		TAG_BY_TYPE.setProperty(xorDecodeString(toXorChars("")), TEXTS[10]);
		TAG_BY_TYPE.setProperty(xorDecodeString(toXorChars("")), TEXTS[10]);
		TAG_BY_TYPE.setProperty(xorDecodeString(toXorChars("")), TEXTS[10]);
		TAG_BY_TYPE.setProperty(xorDecodeString(toXorChars("")), TEXTS[10]);
		TAG_BY_TYPE.setProperty(xorDecodeString(toXorChars("")), TEXTS[10]);
		TAG_BY_TYPE.setProperty(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars("")));
		TAG_BY_TYPE.setProperty(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars("")));
		TAG_BY_TYPE.setProperty(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars("")));
		TAG_BY_TYPE.setProperty(xorDecodeString(toXorChars("")), TEXTS[13]);
		TAG_BY_TYPE.setProperty(xorDecodeString(toXorChars("")), TEXTS[13]);
		TAG_BY_TYPE.setProperty(xorDecodeString(toXorChars("")),
				xorDecodeString(toXorChars("")));
		TAG_BY_TYPE.setProperty(xorDecodeString(toXorChars("")),
				xorDecodeString(toXorChars("")));
		TAG_BY_TYPE.setProperty(xorDecodeString(toXorChars("")),
				xorDecodeString(toXorChars("")));
		TAG_BY_TYPE.setProperty(xorDecodeString(toXorChars("")), TEXTS[10]);
		TAG_BY_TYPE.setProperty(xorDecodeString(toXorChars("")),
				xorDecodeString(toXorChars("")));
		TAG_BY_TYPE.setProperty(xorDecodeString(toXorChars("")), xorDecodeString(toXorChars("")));
	}
}
