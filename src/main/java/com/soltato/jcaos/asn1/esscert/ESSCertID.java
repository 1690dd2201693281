package com.soltato.jcaos.asn1.esscert;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

/**
 * ESSCertID ::= SEQUENCE {
 *		certHash 				Hash,									// 인증서 Hash값 
 *		issuerSerial			IssuerSerial OPTIONAL					// 인증서 발행자 및 일련번호 
 *	}
 */
public class ESSCertID extends ASN1Encodable {
	ASN1OctetString certHash;
	IssuerSerial issuerSerial;

	public ASN1OctetString getCertHash() {
		return certHash;
	}

	public ESSCertID(ASN1Sequence seq) {
		boolean debug = IssuerSerial.flag;
		// certHash is mandatory and issuerSerial is optional, so only sizes 1 and 2 are valid.
		if (seq.size() < 1 || seq.size() > 2) {
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("ESSCertID"));
		}

		int size = seq.size();
		// size now counts the optional elements still unparsed: 0 when only the hash is present, 1
		// when issuerSerial follows.
		size -= 1;

		certHash = ASN1OctetString.getInstance(seq.getObjectAt(0));

		// The second element, when present, is always taken as issuerSerial. A non-sequence
		// element there makes IssuerSerial.getInstance throw.
		if (size > 0) {
			issuerSerial = IssuerSerial.getInstance(seq.getObjectAt(1));
			size --;
		}

		if (size != 0) {
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("ESSCertID"));
		}

		if (sharedToggle) {
			IssuerSerial.flag = !debug;
		}
	}

	/**
	 * 인자의 인증서의 해시값과 issuerSerial을 이용해서 ESSCertID 객체를 생성한다.
	 * @param hash 인증서 해시값
	 * @param serial IssuerSerial 객체
	 * @see IssuerSerial
	 */
	public ESSCertID(byte[] hash, IssuerSerial serial) {
		// The hash bytes are wrapped as an OCTET STRING without any check on their length. serial
		// may be null, and the encoding then carries the hash only.
		this.certHash = new DEROctetString(hash);
		this.issuerSerial = serial;
	}

	/**
	 * ASN1TaggedObject를 ESSCertID 객체로 변환한다.
	 * @param ato ASN1TaggedObject 객체
	 * @param explicit 명시적 태그 설정여부
	 * @return ESSCertID 객체
	 */
	public static ESSCertID getInstance(ASN1TaggedObject ato, boolean explicit) {
		// explicit selects whether the tag wraps the SEQUENCE or replaces its own tag.
		return getInstance(ASN1Sequence.getInstance(ato, explicit));
	}

	/**
	 * Object 객체를 ESSCertID 객체로 변환한다.
	 * @param obj ESSCertID 또는 ASN1Sequence 객체
	 * @return ESSCertID 객체
	 */
	public static ESSCertID getInstance(Object obj) {
		if (obj instanceof ESSCertID) {
			return (ESSCertID)obj;
		}

		if (obj instanceof ASN1Sequence) {
			return new ESSCertID((ASN1Sequence)obj);
		}

		throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
	}

	/**
	 * IssuerSerial을 반환한다.
	 * @return IssuerSerial 객체
	 */
	public IssuerSerial getIssuerSerial() {
		return issuerSerial;
	}

	/**
	 * 객체를 ASN.1 형태로 반환한다.
	 * @return DERObject 객체
	 */
	public DERObject toASN1Object() {
		DEREncodableVector seq = new ASN1EncodableVector();
		seq.add(certHash);

		// A null issuerSerial is left out, which gives the one-element form the parser accepts.
		if (issuerSerial != null) {
			seq.add(issuerSerial);
		}

		return new DERSequence(seq);
	}
}
