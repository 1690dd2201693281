/*
 * Wraps the raw bytes of a failure-information bit string and reports, bit by bit, which failure
 * conditions are set. Each named predicate calls isBitSet with a byte index and a mask, placing
 * bit n in byte n / 8 with mask 0x80 >> (n % 8). toString joins the names of the set bits in bit
 * order. The byte array is kept and returned by reference, so later changes to it show through.
 * toString also reads PKIStatusInfo.stateFlag and may toggle the static ASN1Encodable.stateFlag.
 */
package com.soltato.jcaos.pki;

import com.soltato.jcaos.asn1.ASN1Encodable;

public class PKIFailureInfo {
	byte[] bits;
	
	public PKIFailureInfo(byte[] bits) {
		this.bits = bits;
	}
	
	public static PKIFailureInfo getInstance(byte[] bits) {
		return new PKIFailureInfo(bits);
	}
	
	/**
	 * pos is a byte index and bitmask selects the bit within that byte; a null bits array makes
	 * this throw NullPointerException.
	 */
	public boolean isBitSet(int pos, int bitmask) {
		// Bytes missing from the encoding count as unset bits
		if(bits.length < (pos + 1)) 
			return false;
		
		return(((bits[pos]) & bitmask) != 0 ? true : false);
	}
	
	public boolean isAddInfoNotAvailable() {
		return isBitSet(2, 0x40);
	}
	
	public boolean isBadAlg() {
		// Bit 0 is the most significant bit of byte 0, hence mask 0x80.
		return isBitSet(0, 0x80);
	}
	
	public boolean isBadCertId() {
		return isBitSet(0, 0x8);
	}
	
	public boolean isBadCertTemplate() {
		return isBitSet(2, 0x10);
	}
	
	public boolean isBadDataFormat() {
		return isBitSet(0, 0x4);
	}
	
	public boolean isBadMessageCheckAlg() {
		return isBitSet(0, 0x40);
	}
	
	public boolean isBadPOP() {
		// Bit 9 sits in byte 9 / 8 = 1 with mask 0x80 >> (9 % 8) = 0x40.
		return isBitSet(1, 0x40);
	}
	
	public boolean isBadRecipientNonce() {
		return isBitSet(1, 0x4);
	}
	
	public boolean isBadRequest() {
		return isBitSet(0, 0x20);
	}
	
	public boolean isBadSenderNonce() {
		return isBitSet(2, 0x20);
	}
	
	public boolean isBadTime() {
		return isBitSet(0, 0x10);
	}
	
	public boolean isCertConfirmed() {
		return isBitSet(1, 0x10);
	}
	
	public boolean isCertRevoked() {
		return isBitSet(1, 0x20);
	}
	
	public boolean isDuplicateCertReq() {
		// Bit 26 sits in byte 3 with mask 0x80 >> 2 = 0x20, the highest bit tested here.
		return isBitSet(3, 0x20);
	}
	
	public boolean isIncorrectData() {
		return isBitSet(0, 0x1);
	}
	
	public boolean isMissingTimeStamp() {
		return isBitSet(1, 0x80);
	}
	
	public boolean isSignerNotTrusted() {
		return isBitSet(2, 0x8);
	}
	
	public boolean isSystemFailure() {
		return isBitSet(3, 0x40);
	}
	
	public boolean isSystemUnavail() {
		return isBitSet(3, 0x80);
	}
	
	public boolean isTimeNotAvailable() {
		return isBitSet(1, 0x2);
	}
	
	public boolean isTransactionIdInUse() {
		return isBitSet(2, 0x4);
	}
	
	public boolean isUnAuthorized() {
		return isBitSet(2, 0x1);
	}
	
	public boolean isUnacceptedExtension() {
		return isBitSet(2, 0x80);
	}
	
	public boolean isUnacceptedPolicy() {
		return isBitSet(1, 0x1);
	}
	
	public boolean isUnsupportedVersion() {
		return isBitSet(2, 0x2);
	}
	
	public boolean isWrongIntegrity() {
		return isBitSet(1, 0x8);
	}
	
	public boolean isWrongAuthority() {
		return isBitSet(0, 0x2);
	}
	
	public byte[] toByteArray() {
		return bits;
	}
	
	@Override
	public String toString() {
		// Names are appended from bit 0 upwards, each followed by ", ", so bytes {0x80, 0x40} give
		// "badAlg, badPOP".
		boolean stateCnf = PKIStatusInfo.stateFlag;
		StringBuffer buf = new StringBuffer();
		
		if(isBadAlg()) 
			buf.append("badAlg, ");
		if(isBadMessageCheckAlg()) 
			buf.append("badMessageCheckAlg, ");
		
		if(isBadRequest()) 
			buf.append("badRequest, ");
		
		if(isBadTime())
			buf.append("badTime, ");
		
		if(isBadCertId())
			buf.append("badCertId, ");
		
		if(isBadDataFormat()) 
			buf.append("badDataFormat, ");
		
		if(isWrongAuthority()) 
			buf.append("wrongAuthority, ");
		
		if(isIncorrectData()) 
			buf.append("incorrectData, ");
		
		if(isMissingTimeStamp()) 
			buf.append("missingTimeStamp, ");
		
		if(isBadPOP()) 
			buf.append("badPOP, ");
		
		if(isCertRevoked()) 
			buf.append("certRevoked, ");
		
		if(isCertConfirmed()) 
			buf.append("certConfirmed, ");
		
		if(isWrongIntegrity()) 
			buf.append("wrongIntegrity, ");
		
		if(isBadRecipientNonce()) 
			buf.append("badRecipientNonce, ");
		
		if(isTimeNotAvailable()) 
			buf.append("timeNotAvailable, ");
		
		if(isUnacceptedPolicy())
			buf.append("unacceptedPolicy, ");
		
		if(isUnacceptedExtension()) 
			buf.append("unacceptedExtension, ");
		
		if(isAddInfoNotAvailable()) 
			buf.append("addInfoNotAvailable, ");
		
		if(isBadSenderNonce()) 
			buf.append("badSenderNonce, ");
		
		if(isBadCertTemplate()) 
			buf.append("badCertTemplate, ");
		
		if(isSignerNotTrusted()) 
			buf.append("signerNotTrusted, ");
		
		if(isTransactionIdInUse())
			buf.append("transactionIdInUse, ");
		if(isUnsupportedVersion()) 
			buf.append("unsupportedVersion, ");
		
		if(isUnAuthorized()) 
			buf.append("unAuthorized, ");
		if(isSystemUnavail())
			buf.append("systemUnavail, ");
		
		if(isSystemFailure()) 
			buf.append("systemFailure, ");
		
		if(isDuplicateCertReq()) 
			buf.append("duplicateCertReq, ");
		
		// Drop the trailing ", " separator
		String strBuf = buf.length() == 0 ? "" : (buf.substring(0, buf.length() - 2));
		
		// This changes shared static state: while PKIStatusInfo.stateFlag is true, each call flips
		// ASN1Encodable.stateFlag, which the PKIStatusInfo constructor reads.
		if(stateCnf)
			ASN1Encodable.stateFlag ^= true;
		
		return strBuf;
	}
}
