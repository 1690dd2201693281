package com.soltato.jcaos.certid;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.x509.GeneralNames2;
import com.soltato.jcaos.x509.X509GeneralName;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;

/**
 * Issuer names and serial number of a certificate
 */
public class IssuerSerial {
	/** Asn1 value of class **/
	com.soltato.jcaos.asn1.esscert.IssuerSerial asn1Value;

	/**
	 * Constructor
	 * 
	 * @param issuerSerial
	 *            new value of class
	 */
	public IssuerSerial(com.soltato.jcaos.asn1.esscert.IssuerSerial issuerSerial) {
		asn1Value = issuerSerial;
	}

	/**
	 * Create instance of class
	 * 
	 * @param issuerSerial
	 *            new value of class
	 * @return instance
	 */
	public static IssuerSerial getInstance(Object issuerSerial) {
		// An existing wrapper is returned unchanged; null and any other type throw.
		if (issuerSerial instanceof IssuerSerial) {
			return (IssuerSerial)issuerSerial;
		}
		else if (issuerSerial instanceof com.soltato.jcaos.asn1.esscert.IssuerSerial) {
			return new IssuerSerial((com.soltato.jcaos.asn1.esscert.IssuerSerial)issuerSerial);
		}
		
		throw new IllegalArgumentException("unknown object.");
	}
	
	/**
	 * Constructor
	 * 
	 * @param issuerSerial
	 *            new value of class
	 *            
	 * @throws IOException if parse error occured
	 */
	public IssuerSerial(byte[] issuerSerial) throws IOException {
		// Parses one ASN.1 object from the bytes; the esscert factory decides whether it is an
		// issuer serial.
		this(com.soltato.jcaos.asn1.esscert.IssuerSerial.getInstance(
				new ASN1InputStream(issuerSerial).readObject()));
	}

	/**
	 * Create an instance of class
	 * 
	 * @param issuerSerial
	 *            new value of class
	 * @return instance
	 *            
	 * @throws IOException if parse error occured
	 */
	public static IssuerSerial getInstance(byte[] issuerSerial) throws IOException {
		return new IssuerSerial(issuerSerial);
	}

	/**
	 * Get encoded data of class
	 * 
	 * @return encoded data
	 * 
	 * @throws IOException if parse error occured
	 */
	public byte[] getEncoded() throws IOException {
		return asn1Value.getEncoded();
	}

	/**
	 * Get names of class
	 * 
	 * @return ArrayList class instance
	 * 
	 * @throws IOException if parse error occured
	 */
	public ArrayList getIssuerNames() throws IOException {
		// A new list is built on every call, so callers may change it without touching this
		// object.
		ArrayList generalNameList = new ArrayList();
		GeneralNames2 issuerNames = asn1Value.getIssuer();
		
		for (int i=0; i<issuerNames.count(); i++) {
			// Order follows the encoded issuer names; each element is an X509GeneralName wrapper.
			generalNameList.add(X509GeneralName.getInstance(issuerNames.getNameAt(i)));
		}
		
		return generalNameList;
	}

	/**
	 * Get serial number of class
	 * 
	 * @return serial number
	 */
	public BigInteger getSerialNumber() {
		// Kept as BigInteger so serial numbers longer than a long survive intact.
		return asn1Value.getSerialNumber().getValue();
	}
}
