package com.soltato.jcaos.asn1.cms;

import com.soltato.jcaos.asn1.DERInteger;

/**
 * CMSVersion ::= INTEGER
 */
public class VersionNumber extends DERInteger {
	/**
	 * Lets callers pass a plain int; it encodes as an ordinary INTEGER like any DERInteger.
	 */
	public VersionNumber(int version) {
		super(version);
	}
}
