package com.soltato.jcaos.asn1.esscert;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.x509.GeneralNames2;
import com.soltato.jcaos.resources.Resource;

import java.math.BigInteger;

/**
 * IssuerSerial ::= SEQUENCE {
 *		issuer				GeneralNames2,					// 인증서 발행자
 *		serialNumber 		CertificateSerialNumber			// 인증서 일련번호
 * }
 */
public class IssuerSerial extends ASN1Encodable {
	static public boolean flag = false;
	
	GeneralNames2 issuer;
	DERInteger serialNumber;

	/**
	 * 생성자
	 * @param seq DER-Encoded 데이터
	 */
	public IssuerSerial(ASN1Sequence seq) {
		// Both fields are mandatory, so any size other than 2 is rejected.
		if (seq.size() != 2) {
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("IssuerSerial"));
		}

		// The order is fixed: issuer first, then serialNumber. Both are converted immediately, so
		// malformed content fails at construction.
		issuer = GeneralNames2.getInstance(seq.getObjectAt(0));
		serialNumber = DERInteger.getInstance(seq.getObjectAt(1));
	}

	/**
	 * ASN1TaggedObject를 IssuerSerial로 변환시킨다.
	 * @param ato ASN1TaggedObject 객체
	 * @param explicit 명시적 태그 설정여부
	 * @return IssuerSerial 객체
	 */
	public static IssuerSerial getInstance(ASN1TaggedObject ato, boolean explicit) {
		// explicit chooses between an explicit wrapper around the SEQUENCE and an implicit tag
		// replacing it.
		return getInstance(ASN1Sequence.getInstance(ato, explicit));
	}

	/**
	 * The serial number is stored as a DER INTEGER. BigInteger permits negative values, and none
	 * are rejected here.
	 */
	public IssuerSerial(GeneralNames2 issuer, BigInteger serial) {
		this.issuer = issuer;
		this.serialNumber = new DERInteger(serial);
	}

	/**
	 * Object 객체를 IssuerSerial 객체로 변환시킨다.
	 * @param obj IssuerSerial 또는 ASN1Sequence 객체
	 * @return IssuerSerial 객체
	 */
	public static IssuerSerial getInstance(Object obj) {
		// Returns an existing instance unchanged and parses an ASN1Sequence. Other inputs,
		// including null, throw IllegalArgumentException.
		if (obj instanceof IssuerSerial) {
			return (IssuerSerial)obj;
		}

		if (obj instanceof ASN1Sequence) {
			return new IssuerSerial((ASN1Sequence)obj);
		}

		throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
	}

	/**
	 * issuer(발행자)를 반환한다.
	 * @return issuer(발행자) 객체
	 */
	public GeneralNames2 getIssuer() {
		return issuer;
	}

	/**
	 * serial number를 반환한다.
	 * @return serial number 객체
	 */
	public DERInteger getSerialNumber() {
		return serialNumber;
	}

	/**
	 * 객체를 ASN.1 형태로 반환한다.
	 * @return DERObject 객체
	 */
	public DERObject toASN1Object() {
		// Fields are encoded in the order the parser expects, issuer and then serialNumber.
		DEREncodableVector seq = new ASN1EncodableVector();
		seq.add(issuer);
		seq.add(serialNumber);
		return new DERSequence(seq);
	}
}
