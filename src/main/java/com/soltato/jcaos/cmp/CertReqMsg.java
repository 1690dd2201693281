package com.soltato.jcaos.cmp;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.oid.VIDObjectIdentifiers;
import com.soltato.jcaos.asn1.tagged.PopoSigningKey2;
import com.soltato.jcaos.asn1.n.EncryptedVidInfo;
import com.soltato.jcaos.asn1.x509.AttributeTypeAndValue;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.vid.EncryptedVID;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

/**
 * certReqMsg 자료형을 다시 해석한다.
 * @see com.soltato.jcaos.asn1.tagged.CertReqMsg
 */
public class CertReqMsg {

	/**
	 * Every accessor reads through this wrapped ASN.1 message on each call.
	 */
	com.soltato.jcaos.asn1.tagged.CertReqMsg certReqMsg;
	
	public CertReqMsg(com.soltato.jcaos.asn1.tagged.CertReqMsg msg) {
		this.certReqMsg = msg;
	}
	
	/**
	 * CertReqMsg 자료형을 생성한다.
	 * @param obj 이진 데이터 또는 ASN.1 CertReqMsg 자료형
	 * @return 생성된 CertReqMsg 자료형
	 * @throws IOException 시스템 전송 문제시 발생
	 */
	public static CertReqMsg getInstance(Object obj) throws IOException {
		// A byte array is parsed as DER. Any other type, including null, falls through to
		// IllegalArgumentException.
		if(obj instanceof byte[]) return new CertReqMsg((byte[])obj);
		if(obj instanceof com.soltato.jcaos.asn1.tagged.CertReqMsg)
			return new CertReqMsg((com.soltato.jcaos.asn1.tagged.CertReqMsg)obj);
		
		throw new IllegalArgumentException("unknown object.");
	}
	
	/**
	 * 이진 데이터로부터 CertReqMsg 자료형을 생성한다.
	 * @param data 이진 데이터
	 * @throws IOException 시스템 전송 문제시 발생
	 */
	public CertReqMsg(byte [] data) throws IOException {
		this(com.soltato.jcaos.asn1.tagged.CertReqMsg.getInstance
				(new ASN1InputStream(data).readObject()));
	}
	
	/**
	 * certReqMsg 자료형의 ASN.1 DER 인코딩 값을 반환한다.
	 * @return certReqMsg 자료형의 ASN.1 DER 인코딩 값
	 */
	public byte [] getEncoded() {
		return certReqMsg.getDEREncoded();
	}
	
	/**
	 * certReqMsg 자료형의 certReqId 값을 반환한다.
	 * @return certReqMsg 자료형의 certReqId 값
	 */
	public int getVersion() {
		// Despite the name, this is the certReqId of the request. PKIMessage uses it to label POPO
		// failures.
		return certReqMsg.getCertReq().getCertReqId().getValue().intValue();
	}
	
	/**
	 * CmpPublicKey 자료형 정보를 반환한다.
	 * @return CmpPublicKey 자료형 정보
	 */
	public CmpPublicKey getHeader() {
		return new CmpPublicKey(certReqMsg.getCertReq().getCertTemplate());
	}

	/**
	 * POPOBody 자료형 정보를 반환한다.
	 * @return POPOBody 자료형 정보
	 */
	public PopoBody getPOPOBody() throws IOException {
		if(certReqMsg.getPop() == null) return null;
		return PopoBody.getInstance(certReqMsg.getPop());
	}
	
	/**
	 * 수신된 데이터의 암호화된 VID 값을 반환한다.
	 * 암호화되지 않는 값은 해석되지 않는다.
	 * @return 암호화된 VID 값
	 * @throws IOException 시스템 전송 문제시 발생
	 */
	public EncryptedVID getEncryptedVID() throws IOException {
		DEREncodableVector obj = certReqMsg.getRegInfo();
		if(obj == null) return null;
		ASN1Encodable info = null;
		
		// The loop does not stop at a match, so if several id_EncryptedVID entries exist, the last
		// one wins. The method returns null when regInfo is absent or has no such entry.
		for(int i=0; i < obj.size(); i++) {
			if(((AttributeTypeAndValue)obj.get(i)).getType()
					.equals(VIDObjectIdentifiers.id_EncryptedVID)) {
				info = EncryptedVidInfo.getInstance(((AttributeTypeAndValue)obj.get(i)).getValue());
			}
		}
		
		if(info != null) 
			return EncryptedVID.getInstance(info.getDEREncoded());
		else
			return null;
	}
	
	/**
	 * POPOSigningKey 값이 맞게 생성되었는가를 확인한다.
	 * POPOKeyEncipherment에 대한 서명 확인은 지원하지 않는다.
	 * @return 데이터가 일치하면 true 그렇지 않으면 false
	 * @throws ParsingException CMP 처리가 정상적이지 않은 경우 문제 발생
	 * @throws IOException 시스템 전송 문제시 발생
	 * @throws InvalidKeyException 사용하는 키 값이 올바르지 않는 경우
	 * @throws NoSuchAlgorithmException  사용하는 알고리즘을 지원하지 않는 경우
	 * @throws NoSuchProviderException JCAOS 가 설치되어 있지 않는 경우
	 * @throws SignatureException 시스템장애시 발생
	 * @throws InvalidKeySpecException 사용자 개인키 값이 올바르지 않는 경우
	 */
	public boolean verifyPOPO() throws ParsingException,
	    IOException, InvalidKeyException, NoSuchAlgorithmException,
	    NoSuchProviderException, SignatureException, InvalidKeySpecException {
	    
	    // Only signature-based POP is handled. A missing POP, or any other POP type, throws rather
	    // than returning false.
	    if(certReqMsg.getPop() == null || certReqMsg.getPop().getSigningKey() == null) 
	    	throw new ParsingException("Only POPOSigninKey is supported.");
	    PopoSigningKey2 popo = certReqMsg.getPop().getSigningKey();
	    
	    // The signed bytes are the DER of poposkInput when it is present. Otherwise they are the
	    // DER of the whole certRequest.
	    byte [] msg = popo.getPoposkInput() != null
	    	? popo.getPoposkInput().getDEREncoded()
	    	: certReqMsg.getCertReq().getDEREncoded();
	    byte [] sig = popo.getSignature().getBytes();
	    Signature signature =
	    	Signature.getInstance(popo.getAlgorithmIdentifier().getString(), "JCAOS");
	    // The verifying key comes from the request's own template, so this proves possession of
	    // that key only.
	    signature.initVerify(new CmpPublicKey(certReqMsg.getCertReq().getCertTemplate()).getPublicKey());
	    signature.update(msg);
	    return signature.verify(sig);
	    
	}
}
