/*
 * Keeps an ordered list of GeneralName values and reads or writes it as an ASN.1 SEQUENCE OF, with
 * each element handled by GeneralName's own decode and encode. It can also print the list one name
 * per line with a chosen indent.
 */
package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1Type;
import com.lordara.cryptox.util.StringUtil;

import java.util.Enumeration;
import java.util.Vector;

public class GeneralNames
		implements ASN1Type {
	
	public Vector generalNames;
	
	public GeneralNames() {
		generalNames = new Vector();
	}
	
	public void add(GeneralName gn)
	{
		// Duplicates are skipped through GeneralName.equals, which compares names by their
		// constrains result rather than by identity.
		if (!generalNames.contains(gn)) {
			generalNames.addElement(gn);
		}
	}
	
	public boolean contains(GeneralName gn) {
		return generalNames.contains(gn);
	}
	
	public boolean contains(GeneralNameInterface gn) {
		return generalNames.contains(gn);
	}
	
	public void clear() {
		generalNames.removeAllElements();
	}
	
	public void decode(ASN1Decoder decoder)
			throws ASN1Exception {
		// Clearing first makes decode replace the list rather than append to it.
		generalNames.removeAllElements();
		final int seqID = decoder.decodeSequenceOf();
		while (!decoder.endOf(seqID)) {
			GeneralName ret = new GeneralName();
			ret.decode(decoder);
			generalNames.addElement(ret);
		}
		decoder.endOf(seqID);
	}
	
	public GeneralName elementAt(int index) {
		if (index >= 0 && index < generalNames.size()) {
			return (GeneralName)generalNames.elementAt(index);
		} else {
			return null;
		}
	}
	
	public Enumeration elements() {
		return generalNames.elements();
	}
	
	public void encode(ASN1Encoder encoder)
			throws ASN1Exception {
		// An empty list writes nothing at all, not even an empty sequence.
		if (generalNames.size() == 0) return;
		final int seqID = encoder.encodeSequenceOf();
		
		for (int i=0; i<generalNames.size(); i++) {
			GeneralName gn = (GeneralName)generalNames.elementAt(i);
			gn.encode(encoder);
		}
		encoder.endOf(seqID);
	}

	public String toString() {
		return toString(0);
	}

	public String toString(int indent) {
		// The initial capacity allows about 40 characters per name; the buffer still grows if more
		// is needed.
		StringBuffer sb = new StringBuffer(generalNames.size() * 40);
		toString(sb, indent);
		return new String(sb);
	}

	public void toString(StringBuffer sb, int indent) {
		toString(sb, indent, false);
	}

	/**
	 * Each name goes on its own line after the indent, printed with skipObjectName false and
	 * asBitString passed through.
	 */
	public void toString(StringBuffer sb, int indent, boolean asBitString) {
		for (int i=0; i<generalNames.size(); i++) {
			GeneralName gn = (GeneralName)generalNames.elementAt(i);
			StringUtil.indent(sb, indent);
			sb.append(gn.toString(false, asBitString));
			sb.append('\n');
		}
	}
	
	public int size() {
		return generalNames.size();
	}
}
