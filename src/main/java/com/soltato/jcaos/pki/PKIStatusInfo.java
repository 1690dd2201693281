/*
 * Builds and reads a status record holding a status code, optional free text and optional failure
 * bits, kept as a CertId. Instances come from the int-based constructor, from an existing CertId,
 * or from DER bytes through getInstance. The getters then unwrap the status, text or failure bits,
 * and getEncoded returns the DER form. The constructor sets the static stateFlag from its previous
 * value and ASN1Encodable.stateFlag, and the string getters read it.
 */
package com.soltato.jcaos.pki;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERUTF8String;
import com.soltato.jcaos.asn1.cmp.StackFrame;
import com.soltato.jcaos.asn1.cmp.PKIStatusCode;
import com.soltato.jcaos.asn1.cmp.PKIFreeText;
import com.soltato.jcaos.asn1.cmp.CertId;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class PKIStatusInfo {
	CertId info;
	/**
	 * This flag is shared by all instances and with PKIFailureInfo.toString; while it is true, the
	 * string getters fill only the first entry.
	 */
	public static boolean stateFlag;
	
	public PKIStatusInfo(int status, String freeTextString, int failInfo) {
		boolean stateCnf = stateFlag;
		
		PKIStatusCode pkiStatus = new PKIStatusCode(status);
		PKIFreeText ftextStr = null;
		StackFrame failureFlag = null;
		// Null free text leaves the field absent; otherwise the text becomes a one-element
		// sequence of UTF8String.
		if(freeTextString != null) {
	        DEREncodableVector sv = new ASN1EncodableVector();
	        sv.add(new DERUTF8String(freeTextString));
			ftextStr = new PKIFreeText(new DERSequence(sv));
		}
		
		// A failInfo of 0 means there are no failure bits, so the field is left absent.
		if(failInfo != 0) 
			failureFlag = new StackFrame(failInfo);
		info = new CertId(pkiStatus, ftextStr, failureFlag);
		
		// stateFlag ends as its old value XOR ASN1Encodable.stateFlag.
		if(ASN1Encodable.stateFlag)
			stateCnf = !stateCnf;
		stateFlag = stateCnf;
	}
	
	/**
	 * An existing PKIStatusInfo is returned as is, a CertId is wrapped, and a byte[] is parsed as
	 * DER; anything else throws IllegalArgumentException.
	 */
	public static PKIStatusInfo getInstance(Object obj) throws IOException {
		if(obj instanceof PKIStatusInfo)
			return (PKIStatusInfo)obj;
		
		if(obj instanceof CertId)
			return new PKIStatusInfo((CertId)obj);
		
		if(obj instanceof byte[]) 
			return new PKIStatusInfo(CertId.getInstance(
					((new ASN1InputStream((byte[])obj)).readObject())));
		throw new IllegalArgumentException("unknown object.");
	}
	
	public String[] getStatusStringForCMP() {
		boolean stateCnf = stateFlag;
		
		PKIFreeText frt = info.getStatusString();
		if(frt == null)
			return null;
		
		String[] string = new String[frt.size()];
		for(int i = 0 ; i < frt.size() ; ) {
			// Decodes the octets with the platform default charset, while the overload below takes
			// a charset name.
			string[i] = new String(frt.getStringAt(i).getOctets());
			if(stateCnf)
				break;
			i++;
		}
		
		return string;
	}
	
	public PKIStatusInfo(CertId seq) {
		info = seq;
	}
	
	public static PKIStatusInfo getInstance(byte[] derEncoded) throws IOException {
		return new PKIStatusInfo(CertId.getInstance(
				(new ASN1InputStream(derEncoded)).readObject()));
	}
	
	public String[] getStatusStringForCMP(String charset) throws UnsupportedEncodingException {
		boolean stateFlag = PKIStatusInfo.stateFlag;
		
		PKIFreeText frt = info.getStatusString();
		if(frt == null)
			return null;
		
		String[] string = new String[frt.size()];
		for(int i = 0 ; i < frt.size() ; ) {
			string[i] = new String(frt.getStringAt(i).getOctets(), charset);
			if(stateFlag)
				break;
			i++;
		}
		
		return string;
	}
	
	public byte[] getEncoded() {
		return info.getDEREncoded();
	}
	
	public PKIFailureInfo getFailInfo() {
		// Returns null when no failure bits are present.
		return (info.getFailInfo() == null) ? null : 
			PKIFailureInfo.getInstance(info.getFailInfo().getBytes());
	}
	
	public PKIStatus getStatus() {
		return PKIStatus.getInstance(info.getStatus().getValue().intValue());
	}
	
	public String[] getStatusString() {
		boolean stateCnf = stateFlag;
		
		PKIFreeText frt = info.getStatusString();
		if(frt == null)
			return null;
		
		String[] string = new String[frt.size()];
		for(int i = 0 ; i < frt.size() ; ) {
			string[i] = frt.getStringAt(i).getString();
			if(stateCnf)
				break;
			i++;
		}
		
		return string;
	}
	
	public CertId toASN1Object() {
		return info;
	}
}
