package com.lordara.x509.extensions;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1Tag;
import com.lordara.asn1.ASN1Type;
import com.lordara.asn1.useful.GeneralNames;
import com.lordara.asn1.useful.RDN;
import com.lordara.cryptox.util.StringUtil;

public class DistributionPointName implements ASN1Type
{
	public GeneralNames fullName = new GeneralNames();
	public RDN rname = new RDN();
	public int selected = -1;
	public int[] choiceTags = { 160, 161 };
	public final static String[] strings = new String[] { decryptString(""), decryptString(""), decryptString(""), decryptString("") };

	public void decode(final ASN1Decoder asn1Decoder) throws ASN1Exception {
		this.fullName.clear();
		this.rname.clear();
		final int decodeChoice = asn1Decoder.decodeChoice(this.choiceTags);
		if (decodeChoice == this.choiceTags[0]) {
			asn1Decoder.nextIsImplicit(this.choiceTags[0]);
			this.fullName.decode(asn1Decoder);
			this.selected = 0;
		}
		else if (decodeChoice == this.choiceTags[1]) {
			asn1Decoder.nextIsImplicit(this.choiceTags[1]);
			this.rname.decode(asn1Decoder);
			this.selected = 1;
		}
		else {
			throw new ASN1Exception(String.valueOf(DistributionPointName.strings[0]) + ASN1Tag.tagToString(decodeChoice));
		}
	}

	public void encode(final ASN1Encoder asn1Encoder) throws ASN1Exception {
		asn1Encoder.encodeChoice(0, this.choiceTags);
		if (!this.rname.isNull()) {
			asn1Encoder.nextIsImplicit(this.choiceTags[1]);
			this.rname.encode(asn1Encoder);
		}
		else {
			asn1Encoder.nextIsImplicit(this.choiceTags[0]);
			this.fullName.encode(asn1Encoder);
		}
	}

	public void toString(final StringBuffer sb, final int n) {
		if (this.rname.isNull()) {
			if (this.fullName.size() == 0) {
				StringUtil.indent(sb, n);
				sb.append(DistributionPointName.strings[3]);
			}
			else {
				StringUtil.indent(sb, n);
				sb.append(DistributionPointName.strings[2]);
				this.fullName.toString(sb, n + 1, true);
			}
		}
		else {
			StringUtil.indent(sb, n);
			sb.append(DistributionPointName.strings[1]);
			sb.append(this.rname.toString());
			sb.append('\n');
		}
	}

	// Decodes an obfuscated string with a repeating five-value XOR key
	private static String decryptString(final String s) {
		final char[] array = s.toCharArray();
		for (int i = 0; i < array.length; ++i) {
			final int mod = i % 5;
			array[i] ^= (char)(mod == 0 ? 107 : mod == 1 ? 13 : mod == 2 ? 95 : 54);
		}
		return new String(array).intern();
	}

}
