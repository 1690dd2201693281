/*
 * Parses and builds a trust list: a sequence of six mandatory fields plus up to three optional
 * ones (a tagged version, a list identifier and extensions). The parsing constructor walks the
 * sequence with a position counter and a count of remaining optional slots. It decides each
 * optional field by the ASN.1 type it finds at that position. The building constructor sets only
 * the mandatory fields. toASN1Object writes the fields back in the same order, omitting absent
 * optional fields and a version of 0.
 */
package com.soltato.jcaos.asn1.trustlist;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.asn1.x509.Time;
import com.soltato.jcaos.asn1.x509.Extensions;
import com.soltato.jcaos.resources.Resource;

import java.math.BigInteger;

/**
 * 안전으로 신뢰되는 기관 목록(Trust List)
 */
public class CertificateTrustList2 extends ASN1Encodable {
	/**
	 *---------------------------------------------------------------------------------------------------------------------
	 *  CertificateTrustList2 ::= SEQUENCE {
	 *    version                            INTEGER OPTIONAL (태그됨),        // 생략된 경우 0으로 간주하며, 0이면 인코딩하지 않는다
	 *    usage                              OidSequence,                     // Trust List 사용 목적을 나타내는 OID 리스트
	 *    listId                             OCTET STRING OPTIONAL,           // Trust List 식별자
	 *    sequenceNumber                     INTEGER,                         // Trust List의 일련번호
	 *    thisUpdate                         Time,                            // Trust List의 발행일시
	 *    nextUpdate                         Time,                            // Trust List의 다음 발행 예정 일시
	 *    signatureAlgorithm                 AlgorithmIdentifier,             // 전자서명에 사용한 알고리즘
	 *    trustedCertificates                CertificateReferenceList,        // 신뢰되는 인증서 참조 목록
	 *    extensions                         Extensions OPTIONAL              // Trust List의 확장 정보들
	 *  }
	 *---------------------------------------------------------------------------------------------------------------------
	 */

	DERInteger version;
	OidSequence usage;
	ASN1OctetString listId;
	DERInteger sequenceNumber;
	Time thisUpdate;
	Time nextUpdate;
	AlgorithmIdentifier signatureAlgorithm;
	CertificateReferenceList trustedCertificates;
	Extensions extensions;

	/**
	 * An absent version is reported as 0, matching the rule that version 0 is not encoded, so
	 * callers never receive null from this getter.
	 */
	public DERInteger getVersion() {
		return version != null ? version : new DERInteger(0);
	}

	public CertificateTrustList2(ASN1Sequence seq) {
		boolean debug = CertificateReference.flag;

		// The six mandatory fields are usage, sequenceNumber, thisUpdate, nextUpdate,
		// signatureAlgorithm and trustedCertificates; at most three optional ones can follow.
		if (seq.size() < 6 || seq.size() > 9) {
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("CertificateTrustList"));
		}

		int size = seq.size();
		// size becomes the number of optional elements present. For example, a 7-element sequence
		// gives 1, which exactly one optional branch below must consume.
		size = size - 6;

		int pos = 0;

		// The version is recognised only as a tagged object at the front. When no optional slot
		// remains, the first element is taken as usage without being inspected.
		if (size > 0 && seq.getObjectAt(pos) instanceof DERTaggedObject) {
			version = DERInteger.getInstance(seq.getObjectAt(pos));
			size--;
			pos++;
		}

		usage = OidSequence.getInstance(seq.getObjectAt(pos++));

		// listId is taken only if an optional slot remains and the element after usage is a
		// DEROctetString; otherwise that position is read as sequenceNumber.
		if (size > 0 && seq.getObjectAt(pos) instanceof DEROctetString) {
			listId = ASN1OctetString.getInstance(seq.getObjectAt(pos++));
			size--;
		}

		sequenceNumber = DERInteger.getInstance(seq.getObjectAt(pos++));
		thisUpdate = Time.getInstance(seq.getObjectAt(pos++));
		nextUpdate = Time.getInstance(seq.getObjectAt(pos++));
		signatureAlgorithm = AlgorithmIdentifier.getInstance(seq.getObjectAt(pos++));
		trustedCertificates = CertificateReferenceList.getInstance(seq.getObjectAt(pos++));

		// Extensions are recognised as a trailing DERSequence. The size test comes first, so pos
		// is not read past the end when no optional slot remains.
		if (size > 0 && seq.getObjectAt(pos) instanceof DERSequence) {
			extensions = Extensions.getInstance(seq.getObjectAt(pos++));
			size--;
		}

		// A non-zero value means an optional slot was counted but no element matched it. For
		// example, a 7-element sequence whose extra member has an unexpected type or position is
		// rejected here.
		if (size != 0) {
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("CertificateTrustList"));
		}

		if (debug) {
			sharedToggle = !sharedToggle;
		}
	}

	/**
	 * version, listId and extensions stay null here, and the class has no setters for them, so
	 * such an object encodes only the mandatory fields.
	 */
	public CertificateTrustList2(OidSequence usage, BigInteger sequenceNumber, Time thisUpdate, Time nextUpdate,
			AlgorithmIdentifier signatureAlgorithm, CertificateReferenceList trustedCertificateReferenceList) {
		this.usage = usage;
		this.sequenceNumber = new DERInteger(sequenceNumber);
		this.thisUpdate = thisUpdate;
		this.nextUpdate = nextUpdate;
		this.signatureAlgorithm = signatureAlgorithm;
		this.trustedCertificates = trustedCertificateReferenceList;
	}

	public static CertificateTrustList2 getInstance(Object obj) {
		if (obj instanceof CertificateTrustList2) {
			return (CertificateTrustList2) obj;
		}

		if (obj instanceof ASN1Sequence) {
			return new CertificateTrustList2((ASN1Sequence) obj);
		}

		throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
	}

	public OidSequence getUsage() {
		return usage;
	}

	public ASN1OctetString getListId() {
		return listId;
	}

	public DERInteger getSequenceNumber() {
		return sequenceNumber;
	}

	public Time getThisUpdate() {
		return thisUpdate;
	}

	public Time getNextUpdate() {
		return nextUpdate;
	}

	public AlgorithmIdentifier getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	public CertificateReferenceList getTrustedCertificates() {
		return trustedCertificates;
	}

	public Extensions getExtensions() {
		return extensions;
	}

	public DERObject toASN1Object() {
		boolean debug = CertificateReference.flag;
		DEREncodableVector seq = new ASN1EncodableVector();

		// A stored version of 0 is dropped, so a parsed list with an explicit version 0 encodes
		// the same as one without it; any other value is written under tag 0.
		if (version != null) {
			int v = version.getValue().intValue();
			if (v != 0) {
				seq.add(new DERTaggedObject(0, version));
			}
		}

		seq.add(usage);
		if (listId != null) {
			seq.add(listId);
		}
		seq.add(sequenceNumber);
		seq.add(thisUpdate);
		seq.add(nextUpdate);
		seq.add(signatureAlgorithm);
		seq.add(trustedCertificates);

		if (extensions != null) {
			seq.add(extensions);
		}

		DERSequence ret = new DERSequence(seq);

		if (sharedToggle) {
			CertificateReference.flag = !debug;
		}

		return ret;
	}
}
