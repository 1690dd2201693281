package com.soltato.jcaos.cmp;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.pki.PKIStatusInfo;
import com.soltato.jcaos.x509.X509Certificate;

import java.io.IOException;

/**
 * CertResponse 자료형을 다시 해석한다.
 * @see com.soltato.jcaos.asn1.revocation.CertResponse
 */
public class CertResponse {

	com.soltato.jcaos.asn1.revocation.CertResponse certRepMessage;
	
	/**
	 * This is a process-wide flag. PKIMessage.verify reads it to pick which desMAC algorithm name
	 * to request.
	 */
	public static boolean enabled;
	
	public CertResponse(com.soltato.jcaos.asn1.revocation.CertResponse resp) {
		this.certRepMessage = resp;
	}
	
	/**
	 * CertResponse 자료형을 생성한다.
	 * @param obj 생성 byte 배열 또는 CertResponse
	 * @return 생성 된 CertResponse 자료형
	 * @throws IOException 시스템 전송 문제시 발생
	 */
	public static CertResponse getInstance(Object obj) throws IOException {
		if(obj instanceof byte[]) return new CertResponse((byte[])obj);
		if(obj instanceof com.soltato.jcaos.asn1.revocation.CertResponse)
			return new CertResponse((com.soltato.jcaos.asn1.revocation.CertResponse)obj);
		
		throw new IllegalArgumentException("unknown object.");
	}
	
	/**
	 * 이진 데이터로부터 CertResponse 자료형을 생성한다.
	 * @param data 이진 데이터
	 * @throws IOException 시스템 전송 문제시 발생
	 */
	public CertResponse(byte [] data) throws IOException {
		this(com.soltato.jcaos.asn1.revocation.CertResponse.getInstance
				(new ASN1InputStream(data).readObject()));
	}
	
	/**
	 * CertResponse 자료형을 반환한다.
	 * @return CertResponse의 ASN.1 DER 인코딩 값
	 */
	public byte [] getEncoded() {
		return certRepMessage.getDEREncoded();
	}
	
	/**
	 * 응답의 certReqId 값(0 또는 1)을 반환한다.
	 * @return certReqId 값
	 */
	public int getStatus() {
		// This is the certReqId, not a status. checkResponse treats 0 as the signing certificate
		// and 1 as the key-management certificate.
		return certRepMessage.getCertReqId().getValue().intValue();
	}
	
	/**
	 * 처리된 상태 정보를 반환한다. (Accepted, Rejected 등)
	 * 또 추가 정보에서는 에러 메시지 값도 포함한다.
	 * @return StatusInfo 
	 * @throws IOException 시스템 전송 문제시 발생
	 */
	public PKIStatusInfo getStatusInfo() throws IOException {
		return PKIStatusInfo.getInstance(certRepMessage.getCertId());
	}
	
	/**
	 * 회신 데이터를 반환한다.
	 * 인증서(X509Certificate) 또는 암호화된 인증서(EncryptedValue)이다.
	 * @return 회신 데이터
	 * @throws IOException 시스템 전송 문제시 발생
	 */
	public Object getCertOrEncrypted() throws IOException {
		// A plain certificate takes precedence. Callers tell the two results apart with
		// instanceof.
		if(certRepMessage.getCertifiedKeyPair().getCertOrEncryptedCert()
				.getCertificate() != null) {
			return X509Certificate.getInstance(certRepMessage.getCertifiedKeyPair()
				.getCertOrEncryptedCert().getCertificate());
		}
		else {
			return new EncryptedValue(certRepMessage.getCertifiedKeyPair()
				.getCertOrEncryptedCert().getEncryptedCert());
		}
	}
	
	/**
	 * 전달받은 암호화된 개인키 정보를 반환한다.
	 * 누락시에는 null을 반환한다.
	 * @return EncryptedValue
	 */
	public EncryptedValue getEncryptedCert() {
		// This returns the encrypted private key despite the method name, or null when the pair
		// carries none.
		if(certRepMessage.getCertifiedKeyPair().getPrivateKey() == null) return null;
		return new EncryptedValue(certRepMessage.getCertifiedKeyPair()
			.getPrivateKey());
	}
}
