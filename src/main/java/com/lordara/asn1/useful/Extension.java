/*
 * Represents a certificate-style extension made of an OID, a critical flag and a value. extVal
 * always holds the value as a complete OCTET STRING encoding: tag, length and content. Subclasses
 * override decodeExtValue and encodeExtValue, which see only the inner content.
 * unwrapAndDecodeExtValue swaps in the unwrapped bytes, calls the hook and then restores the
 * wrapper. encodeAndWrapExtValue calls the hook and then puts an OCTET STRING header around its
 * output. Setters raise the inherited modified flag, and getExtValue uses that flag to rebuild the
 * wrapped value.
 */
package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1Any;
import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1OID;
import com.lordara.asn1.ASN1StringFactory;
import com.lordara.asn1.ASN1Tag;
import com.lordara.asn1.DERDecoder;
import com.lordara.cryptox.util.Hex;

public class Extension extends ASN1Object {
	/**
	 * Holds the text used by toString and indent, plus the class name that encode compares
	 * against.
	 */
	public static final String[] labels;

	static {
		// Each character is XOR-ed with a key that repeats every five positions.
		int[] key = { 28, 110, 100, 103, 97 };
		String[] encodedLabels = { "", "", "", "", "" };
		String[] decodedLabels = new String[encodedLabels.length];
		for (int n = 0; n < encodedLabels.length; n++) {
			char[] chars = encodedLabels[n].toCharArray();
			int i = 0;
			do {
				chars[i] = (char) (chars[i] ^ key[i % 5]);
				i++;
			} while (i < chars.length);
			decodedLabels[n] = new String(chars).intern();
		}
		labels = decodedLabels;
	}

	/**
	 * Shared by all instances and loaded lazily on the first encode.
	 */
	public static Class extensionClass;

	public ASN1OID extId = new ASN1OID();

	public boolean critical = false;

	/**
	 * Stores the full OCTET STRING TLV, not just its content.
	 */
	public byte[] extVal = null;

	@Override
	public final String toString() {
		return toString(0);
	}

	public Extension() {
	}

	public Extension(byte[] bytes) throws ASN1Exception {
		decode(new DERDecoder(bytes));
		// Cloning means later changes to the caller's array cannot alter the cached encoding.
		encoded = bytes.clone();
		modified = false;
	}

	public final String toString(int level) {
		StringBuffer sBuffer = new StringBuffer(80);
		toString(sBuffer, level);
		return new String(sBuffer);
	}

	public void toString(StringBuffer sBuffer, int indent) {
		indent(sBuffer, indent);
		sBuffer.append(labels[1]);
		sBuffer.append(extId.get());
		sBuffer.append(':');
		if (critical) {
			sBuffer.append(labels[3]);
		}
		sBuffer.append("\n");
		if (extVal == null) {
			indent(sBuffer, indent + 1);
			sBuffer.append(labels[2]);
			if (!ASN1Object.enabled) {
				return;
			}
		}

		// passMode is the offset where the inner content starts. A short-form length gives 2. A
		// long form 0x80|n gives 2+n, so 04 81 90 gives 2+1=3.
		int passMode;
		if ((extVal[1] & 0x80) == 0) {
			passMode = 2;
		} else {
			passMode = 2 + (extVal[1] & 0x7F);
		}
		// The first content byte is the tag of the inner value. It decides whether a string decode
		// is attempted.
		int firstByte = extVal[passMode] & 0xFF;

		String value = null;
		if (ASN1StringFactory.isString(firstByte)) {
			try {
				DERDecoder decoder = new DERDecoder(extVal, passMode,
						extVal.length - passMode);
				value = ASN1Any.decodeAsString(decoder);
				indent(sBuffer, indent + 1);
			} catch (ASN1Exception e) {
				// If the string decode fails, the whole of extVal is shown as a hex dump.
				value = Hex.prettyDump(extVal, 0x30, ' ', indent + 1);
			}
		} else {
			value = Hex.prettyDump(extVal, 0x30, ' ', indent + 1);
		}

		sBuffer.append(value);
		sBuffer.append('\n');
	}

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the original as
	 * its cause, so encode need not declare it.
	 */
	public static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw ((NoClassDefFoundError) new NoClassDefFoundError().initCause(e));
		}
	}

	@Override
	public void decode(ASN1Decoder decoder) throws ASN1Exception {
		int len = decoder.decodeSequence();
		extId = decoder.decodeObjectIdentifier();
		if (decoder.nextIsOptional(ASN1Tag.BOOLEAN)) {
			critical = false;
			if (ASN1Object.enabled) {
				critical = decoder.decodeBoolean();
			}
		} else {
			critical = decoder.decodeBoolean();
		}
		// The value is kept as raw TLV bytes, OCTET STRING header included, and unwrapped only
		// after the sequence is closed.
		extVal = decoder.decodeAnyAsByteArray();
		decoder.endOf(len);
		unwrapAndDecodeExtValue();
	}

	public void unwrapAndDecodeExtValue() throws ASN1Exception {
		// The wrapped OCTET STRING is restored after the subclass has decoded its content.
		byte[] wrappedValue = extVal;
		int movePos;
		int realLength;
		// Short form: byte 1 is the length itself and the content starts at offset 2, so 04 03 aa
		// bb cc yields aa bb cc.
		if ((wrappedValue[1] & 0x80) == 0) {
			realLength = wrappedValue[1] & 0x7F;
			byte[] buffer = new byte[realLength];
			System.arraycopy(wrappedValue, 2, buffer, 0, buffer.length);
			extVal = buffer;
			if (!ASN1Object.enabled) {
				decodeExtValue();
				extVal = wrappedValue;
				modified = false;
				return;
			}
		}
		// Long form: the low 7 bits of byte 1 count the length octets, and the content runs from
		// after them to the end of the array. For 04 82 01 00 followed by 256 bytes, movePos is 2
		// and the copy starts at offset 4.
		movePos = wrappedValue[1] & 0x7F;
		realLength = wrappedValue.length - movePos - 2;
		byte[] buffer = new byte[realLength];
		System.arraycopy(wrappedValue, movePos + 2, buffer, 0, buffer.length);
		extVal = buffer;
		decodeExtValue();
		// Restores the wrapped form so that encode and getExtValue still see a full TLV.
		extVal = wrappedValue;
		modified = false;
	}

	/**
	 * Hook for subclasses: the base class does nothing with the content.
	 */
	public void decodeExtValue() throws ASN1Exception {
	}

	@Override
	public void encode(ASN1Encoder encoder) throws ASN1Exception {
		if (shouldOmitted()) {
			return;
		}
		if (extensionClass == null) {
			extensionClass = classForName(labels[0]);
		}
		// Subclasses re-encode and re-wrap their value on every encode. An instance of the class
		// named by labels[0] writes extVal exactly as it is stored.
		boolean condition = getClass() != extensionClass;
		if (condition) {
			encodeAndWrapExtValue();
		}
		int len = encoder.encodeSequence();
		encoder.encodeObjectIdentifier(extId);
		// FALSE is left out, since DER omits a field that holds its default.
		if (critical) {
			encoder.encodeBoolean(critical);
		}
		// Written verbatim, so extVal must already be a complete TLV.
		encoder.encodeAny(extVal);
		encoder.endOf(len);
	}

	public void encodeAndWrapExtValue() throws ASN1Exception {
		byte[] byteArray;
		int remainingBytes;
		byte[] realArray;

		boolean cond = ASN1Object.enabled;
		// The subclass hook must leave its raw content in extVal before it is wrapped.
		encodeExtValue();
		byteArray = extVal;
		remainingBytes = byteArray.length;
		// Under 128 bytes, a two-byte header is enough: 5 bytes of content become 04 05 followed
		// by the content, 7 bytes in all.
		if (remainingBytes < 128) {
			realArray = new byte[remainingBytes + 2];
			realArray[0] = 0x4;
			realArray[1] = (byte) (remainingBytes);
			System.arraycopy(byteArray, 0, realArray, 2, remainingBytes);
			if(!cond){
				extVal = realArray;
				modified = false;
				return;
			}
		}

		int lengthOfLength = 1;
		// The length is written out big-endian in four bytes. Only the last lengthOfLength of them
		// are copied, so 300 (0x012C) with a lengthOfLength of 2 gives the header 04 82 01 2C.
		byte[] arrayOfLength = new byte[4];
		arrayOfLength[0] = (byte) (remainingBytes >>> 24);
		arrayOfLength[1] = (byte) ((remainingBytes >>> 16) & 0xff);
		arrayOfLength[2] = (byte) ((remainingBytes >>> 8) & 0xff);
		arrayOfLength[3] = (byte) ((remainingBytes) & 0xff);
		if (remainingBytes > 255) {
			if (remainingBytes > 65535) {
				if (remainingBytes > 16777215) {
					if (!cond) {
						lengthOfLength = 4;
					}
				} else if (!cond) {
					lengthOfLength = 3;
				}
			} else if (!cond) {
				lengthOfLength = 2;
			}
		}
		int byteArrayLen = lengthOfLength + 2;
		realArray = new byte[extVal.length + byteArrayLen];
		realArray[0] = 4;
		realArray[1] = (byte) (0x80 | lengthOfLength);
		System.arraycopy(arrayOfLength, 4 - lengthOfLength, realArray, 2, lengthOfLength);
		System.arraycopy(extVal, 0, realArray, byteArrayLen, extVal.length);
		extVal = realArray;
		modified = false;
	}

	public void encodeExtValue() throws ASN1Exception {
	}

	public String getExtName() {
		return extId.getName();
	}

	public String getExtOID() {
		return extId.get();
	}

	/**
	 * The value is rebuilt after any setter change. Any failure leaves extVal null, so a null
	 * return means the value could not be produced.
	 */
	public byte[] getExtValue() {
		if (modified || extVal == null) {
			try {
				encodeAndWrapExtValue();
			} catch (Exception e) {
				extVal = null;
			}
		}
		return extVal;
	}

	/**
	 * Appends labels[4] as the indentation unit.
	 */
	public void indent(StringBuffer buffer, int level) {
		boolean condition = ASN1Object.enabled;
		int i = 0;
		while (i < level) {
			buffer.append(labels[4]);
			i++;
			if (condition) {
				break;
			}
		}
	}

	public boolean isCritical() {
		return critical;
	}

	/**
	 * Each setter raises modified so that getExtValue re-encodes the value on its next call.
	 */
	public void setCritical(boolean isCritical) {
		modified = true;
		critical = isCritical;
	}

	public void setExtension(byte[] value) {
		modified = true;
		extVal = value;
	}

	public void setExtensionID(String oid) {
		modified = true;
		extId.set(oid);
	}

	/**
	 * The base class never omits itself. A subclass can return true to make encode write nothing.
	 */
	public boolean shouldOmitted() {
		return false;
	}
}
