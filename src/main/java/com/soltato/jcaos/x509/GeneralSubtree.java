/*
 * Wraps a GeneralSubtreeStructure, built from DER bytes or handed in directly, and exposes its
 * base name, minimum and maximum as plain Java values.
 */
package com.soltato.jcaos.x509;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.x509.GeneralSubtreeStructure;

import java.io.IOException;

public class GeneralSubtree {
	GeneralSubtreeStructure subtree;
	
	/**
	 * Byte arrays are parsed, an existing GeneralSubtree is returned unchanged, and any other type
	 * throws IllegalArgumentException.
	 */
	public static GeneralSubtree getInstance(Object obj) throws IOException {
		if (obj instanceof byte[]) {
			return new GeneralSubtree(((byte[])obj));
		} else if (obj instanceof GeneralSubtree) {
			return (GeneralSubtree)obj;
		} else if (obj instanceof GeneralSubtreeStructure) {
			return new GeneralSubtree(((GeneralSubtreeStructure)obj));
		} else
			throw new IllegalArgumentException("unknown object.");
	}
	
	public static GeneralSubtree getInstance(byte[] encoded) throws IOException {
		return new GeneralSubtree(encoded);
	}
	
	public GeneralSubtree(byte[] encoded) throws IOException {
		// Only the first ASN.1 object read from encoded is used.
		this(GeneralSubtreeStructure.getInstance(new ASN1InputStream(encoded).readObject()));
	}
	
	public GeneralSubtree(GeneralSubtreeStructure subtree) {
		this.subtree = subtree;
	}
	
	public byte[] getEncoded() {
		return subtree.getDEREncoded();
	}
	
	public X509GeneralName getBase() {
		return new X509GeneralName(subtree.getBase());
	}
	
	public int getMinimum() {
		// intValue() keeps only the low 32 bits, so a minimum outside int range wraps; getMaximum
		// converts the same way.
		return subtree.getMinimum().getValue().intValue();
	}
	
	// 최대값이 없으면 Integer.MAX_VALUE
	public int getMaximum() {
		if(subtree.getMaximum() == null) return Integer.MAX_VALUE;
		return subtree.getMaximum().getValue().intValue();
	}
}
