/*
 * Keeps an ordered list of Extension objects that is read from and written as an ASN.1 SEQUENCE
 * OF, with lookup by OID and a split into critical and non-critical OIDs. decode replaces the list
 * with the decoded elements and can pass each one through the builder. add, forceAdd, clear and
 * remove change the list and set the inherited modified flag. encode writes each element's own
 * encoded bytes in list order.
 */
package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1OID;
import com.lordara.asn1.OIDDictionary;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class Extensions
		extends ASN1Object {
	
	/**
	 * Optional; when set, decode hands each newly decoded Extension to it and stores whatever it
	 * returns in its place.
	 */
	public ExtensionBuilder builder;
	public Vector extensions = new Vector(8);
	
	public Extensions() {
	}
	
	/**
	 * Constructor.
	 */	
	public Extensions(ExtensionBuilder builder)
	{
		super();
		this.builder = builder;
	}
	
	/**
	 * An extension with the same OID is replaced in place, keeping its position, and a new one is
	 * appended only when no match exists; the list therefore holds at most one entry per OID
	 * unless forceAdd was used.
	 */
	public void add(Extension ex) {
		modified = true;
		boolean found = false;
		String oid = ex.getExtOID();
		for (int i=0; i<extensions.size(); i++) {
			if (oid.equals(
				((Extension)extensions.elementAt(i)).getExtOID())) {
					extensions.setElementAt(ex, i);
					found = true;
					break;
			}
		}
		if (!found) {
			extensions.addElement(ex);
		}
	}
	
	public void clear() {
		extensions.removeAllElements();
		modified = true;
	}
	
	public void decode(ASN1Decoder decoder)
			throws ASN1Exception {
		// Clearing first makes decode a full replacement rather than an append to the current
		// list.
		extensions.removeAllElements();
		final int seqID = decoder.decodeSequenceOf();
		while (!decoder.endOf(seqID)) {
			Extension ext = new Extension();
			ext.decode(decoder);
			if(builder != null) {
				ext = builder.build(ext);
			}
			extensions.addElement(ext);
		}
	}
	
	public Extension elementAt(int index) {
		if (index >= 0 && index < extensions.size()) {
			return (Extension)extensions.elementAt(index);
		} else {
			return null;
		}
	}
	
	public Enumeration elements() {
		return extensions.elements();
	}
	
	public void encode(ASN1Encoder encoder)
			throws ASN1Exception {
		final int seqID = encoder.encodeSequenceOf();
		for (Enumeration e= extensions.elements(); e.hasMoreElements();) {
			// Each extension supplies its complete encoding, which is written as-is, so the
			// sequence holds whatever each Extension produced.
			encoder.encodeAny(((Extension)e.nextElement()).getEncoded());
		}
		encoder.endOf(seqID);
	}
	
	public Set getCriticalOIDs() {
		HashSet critical = new HashSet();
		for (Enumeration e= extensions.elements(); e.hasMoreElements();) {
			Extension ext = (Extension)e.nextElement();
			if (ext.isCritical()) {
				critical.add(ext.getExtOID());
			}
		}
		return critical;
	}
	
	/**
	 * Linear scan that returns the first match, or null when there is none; after forceAdd has
	 * added duplicates, only the earliest of them can be reached.
	 */
	public Extension getExtension(ASN1OID oid) {
		for (Enumeration e= extensions.elements(); e.hasMoreElements();) {
			Extension ext = (Extension)e.nextElement();
			if (oid.equals(ext.getExtOID())) {
				return ext;
			}
		}
		return null; // not found!
	}
	
	public Extension getExtension(String oid) {
		return getExtension(new ASN1OID(oid));
	}
	
	public byte[] getExtensionValue(ASN1OID oid) {
		Extension ext = getExtension(oid);
		if (ext != null) {
			return ext.getExtValue();
		}
		return null; // not found!
	}
	
	public byte[] getExtensionValue(String oid) {
		Extension ext = getExtension(oid);
		if(ext != null) {
			return ext.getExtValue();
		}
		return null;
	}
	
	/**
	 * Appends without checking for an existing OID, so two entries with the same OID can coexist.
	 */
	public void forceAdd(Extension ex) {
		modified = true;
		extensions.addElement(ex);
	}
	
	public Set getNonCriticalOIDs() {
		
		HashSet noncritical = new HashSet();
		for (Enumeration e= extensions.elements(); e.hasMoreElements();) {
			Extension ext = (Extension)e.nextElement();
			if (!ext.isCritical()) {
				noncritical.add(ext.getExtOID());
			}
		}
		return noncritical;
	}
	
	/**
	 * Accepts either an OID string or a name looked up in OIDDictionary, and an unknown name
	 * returns without touching modified. Only the first entry with that OID is removed, and
	 * modified is set even when nothing matched.
	 */
	public void remove(String oid) {
		
		if (!ASN1OID.isOID(oid)) {
			oid = OIDDictionary.getOIDbyName(oid);
			if (oid == null)
				return;
		}
		
		for (int i=0; i<extensions.size(); i++) {
			Extension ext = (Extension)extensions.elementAt(i);
			if (oid.equals(ext.getExtOID())) {
				extensions.removeElementAt(i);
				break;
			}
		}
		modified = true;
	}
	
	public int size() {
		return extensions.size();
	}
}
