package com.soltato.jcaos.cmp;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.pkcs8.PrivateKeyInfo2;
import com.soltato.jcaos.asn1.oid.AlgorithmObjectIdentifiers;
import com.soltato.jcaos.asn1.revocation.PbmParameter;
import com.soltato.jcaos.asn1.revocation.PkiMessageAsn1;
import com.soltato.jcaos.asn1.revocation.ProtectedPart;
import com.soltato.jcaos.asn1.text.PKIFreeText;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.asn1.x509.Certificate;
import com.soltato.jcaos.exception.AlgorithmException;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.exception.UseOrderException;
import com.soltato.jcaos.exception.VerifyException;
import com.soltato.jcaos.pkcs.PKCS8PrivateKeyInfo;
import com.soltato.jcaos.pki.PKIStatus;
import com.soltato.jcaos.util.ByteUtil;
import com.soltato.jcaos.x509.X509Certificate;
import com.soltato.jcaos.x509.X509GeneralName;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * ASN.1 PKIMessage 자료형을 처리한다.
 * @see com.soltato.jcaos.asn1.revocation.PkiMessageAsn1
 */
public class PKIMessage {
	PkiMessageAsn1 message;
	
	/**
	 * The incoming senderNonce must equal extraData and the recipNonce must equal encodedData.
	 * Each comparison runs only when both of its values are present.
	 */
	public void checkNonces(CMPInformation cmpInfo) throws ParsingException {
		if(cmpInfo.extraData != null && getSenderNonce() != null) {
			if(!ByteUtil.equals(getSenderNonce(), cmpInfo.extraData))
				throw new ParsingException("The senderNonce is different from cmpInfo.recipNonce.");
		}
		
		if(cmpInfo.encodedData != null && getRecipNonce() != null) {
			if(!ByteUtil.equals(getRecipNonce(), cmpInfo.encodedData))
				throw new ParsingException("The recipNonce is different from cmpInfo.senderNonce.");
		}
	}
	
	public PKIMessage(PkiMessageAsn1 message) {
		this.message = message;
	}
	
	/**
	 * 이진 배열로 생성된 PKIMessage를 생성한다.
	 * @param data 이진 배열 값
	 * @throws IOException 시스템 전송 문제시 발생
	 */
	public PKIMessage(byte [] data) throws IOException {
		this(PkiMessageAsn1.getInstance(new ASN1InputStream(data).readObject()));
	}
	
	/**
	 * 인증서 응답 내용을 처리한다.
	 * 
	 * @param instance ip 또는 kup
	 * @param response 인증서의 응답 내용
	 * @param cmpInfo CMP 인증서 처리시 필요한 정보 모음
	 * @throws ParsingException 타 기관에서 요청하는 CMP 처리가 불가능하거나, 잘못된 서비스 입력시 발생
	 * @throws IOException 시스템 전송 문제시 발생
	 * @throws InvalidAlgorithmParameterException 사용하는 알고리즘이 올바르지 않는 값인 경우
	 * @throws InvalidKeyException 사용하는 키 값이 올바르지 않는 값인 경우
	 * @throws NoSuchAlgorithmException  사용하는 알고리즘을 지원하지 않는 경우
	 * @throws NoSuchProviderException JCAOS 가 설치되어 있지 않는 경우
	 * @throws InvalidKeySpecException 사용자 개인키 값이 올바르지 않는 경우
	 * @throws BadPaddingException KMCert 획득시 복호화가 실패할 경우 발생
	 * @throws IllegalBlockSizeException KMCert 획득시 복호화가 실패할 경우 발생
	 * @throws NoSuchPaddingException KMCert 획득시 복호화가 실패할 경우 발생
	 */
	public void checkResponse(String instance, CertResponse response, CMPInformation cmpInfo) 
		throws ParsingException, IOException, InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
	    
	    // Any status other than Accepted aborts. The message uses the first status string, or the
	    // numeric status when no string is given.
	    if (!response.getStatusInfo().getStatus().equals(PKIStatus.Accepted)) {
			if (response.getStatusInfo().getStatusString() != null)
			    throw new ParsingException("The request is rejected with the following reason : "
					    + response.getStatusInfo().getStatusStringForCMP()[0]);
			else
			    throw new ParsingException("The request is rejected with the following reason : status code("
					    + response.getStatusInfo().getStatus() + ")");
	    }
		
		// certReqId 0 yields the signing certificate and 1 the key-management certificate. Any
		// other id is ignored.
		if(response.getStatus() == 0) {
			cmpInfo.newSignCert = (X509Certificate)response.getCertOrEncrypted();
		}
		else if(response.getStatus() == 1) {
			String keyPass = "01234567";
			String keyAlg = "DES/OFB/PKCS5Padding";
			
			// The key-management private key is decrypted here only when the CA generated it. That
			// is always for ip, and for kup only when the key pair was updated. Otherwise
			// newKmPriKey must already be set before the certificate decryption below.
			if((instance.equals("ip") && cmpInfo.kmKeyFromCa)
				|| (instance.equals("kup") && cmpInfo.kmKeyFromCa && cmpInfo.keyPairUpdated)) {
				EncryptedValue enc = response.getEncryptedCert();
				String decKeyAlg = null;
				String decKeyPass = null;
				// The cipher and password depend only on caType: SEED/CBC for CA_YES_SIGN, DES/OFB
				// for every other type.
				if(cmpInfo.caType == CMPInformation.CA_YES_SIGN) {
					decKeyAlg = "SEED/CBC/PKCS5Padding";
					decKeyPass = "0123456789012345";
				}
				else {
					decKeyAlg = "DES/OFB/PKCS5Padding";
					decKeyPass = "01234567";
				}
				
				byte [] data = enc.decrypt(decKeyAlg, 
						decKeyPass, cmpInfo.newSignPriKey);
				// The decrypted bytes are first read as PKCS#8. If that fails and the signing
				// algorithm is RSA, they are wrapped in a PrivateKeyInfo with that algorithm and
				// parsed again.
				try {
					cmpInfo.newKmPriKey = PKCS8PrivateKeyInfo.getInstance(data);
				}
				catch(Exception e) {
					PrivateKeyInfo2 ski = null;
					if(cmpInfo.signKeyPairAlg.equals("RSA"))
						ski = new PrivateKeyInfo2(AlgorithmIdentifier.getInstance(cmpInfo.signKeyPairAlg), data);
					else
						ski = null;
					
					cmpInfo.newKmPriKey = PKCS8PrivateKeyInfo.getInstance(ski.getDEREncoded());
				}
			}
			
			Object obj = response.getCertOrEncrypted();
			// A plain certificate ends processing. An encrypted one is decrypted with newKmPriKey
			// below.
			if(obj instanceof X509Certificate) {
				cmpInfo.newKmCert = (X509Certificate)obj;
				return;
			}
			
			// This uses the same caType-based cipher choice as the private-key decryption above.
			if(cmpInfo.caType == CMPInformation.CA_YES_SIGN) {
				keyAlg = "SEED/CBC/PKCS5Padding";
				keyPass = "0123456789012345";
			}
			
			EncryptedValue enc = (EncryptedValue)obj;
			byte [] data = enc.decrypt(keyAlg, keyPass, cmpInfo.newKmPriKey);
			cmpInfo.newKmCert =  X509Certificate.getInstance(data);
		}
	}

	/**
	 * PKIMessage 객체를 생성한다.
	 * @param obj 생성 byte 배열 또는 PkiMessageAsn1
	 * @return 생성된 PKIMessage 자료형
	 * @throws IOException 시스템 전송 문제시 발생
	 */
	public static PKIMessage getInstance(Object obj) throws IOException {
		if(obj instanceof byte[]) return new PKIMessage((byte[])obj);
		if(obj instanceof PkiMessageAsn1) return new PKIMessage((PkiMessageAsn1)obj);
		
		throw new IllegalArgumentException("unknown object.");
	}

	/**
	 * PKIBody를 반환한다.
	 * @return PKiBody
	 */
	public PKIBody getBody() {
		// PKIBody CHOICE의 태그 값
		int tag = message.getBody().getType();
		// The tags follow the CMP PKIBody CHOICE: 0 ir, 1 ip, 7 kur, 8 kup, 10 krp, 11 rr, 12 rp,
		// 19 pkiconf, 21 genm, 22 genp, 23 error. Any other tag throws.
		switch(tag) {
		case 0:
			return new CertReqMessages(message.getBody().getCertReqMessages());
		case 1:
		    return new CertPathBody(message.getBody().getCertRepMessage());
		case 7:
		    return new CertRepMessageBody(message.getBody().getCertRepMessageBody());
		case 8:
		    return new CertListBody(message.getBody().getCertListBody());
		case 10:
		    return new KeyRecRepContent(message.getBody().getKeyRecRep());
		case 11:
		    return new RevReqContent(message.getBody().getRevReq());
		case 12:
		    return new PkiStatusBody(message.getBody().getRevRep());
		case 19:
		    return new PkiConfirmBody();
		case 21:
		    return new GenMsgBody(message.getBody().getGenMsg());
		case 22:
		    return new GenRepBody(message.getBody().getGenRep());
		case 23:
		    return new ErrorMessage(message.getBody().getError());
		default:
		}
		
		throw new IllegalArgumentException("The pkiBody ("+tag+") is not supported.");
	}
	
	/**
	 * PKIMessage를 ASN.1 DER 인코딩 byte 표현으로 반환한다.
	 * @return PKIMessage의 인코딩 byte
	 */
	public byte [] getEncoded() {
		return message.getDEREncoded();
	}
	
	/**
	 * 추가된 인증서 목록을 반환한다.
	 * 누락시에는 null
	 * @return 추가된 인증서 값
	 */
	public ArrayList getExtraCerts() throws IOException {
		ArrayList list = new ArrayList();
		
		DEREncodableVector dv = message.getExtraCerts();
		// The result is null when extraCerts is absent and an empty list when it is present but
		// empty. Each entry is re-encoded and parsed as an X509Certificate.
		if(dv == null) return null;
		
		for(int i=0; i < dv.size(); i++) {
			Certificate cert = Certificate.getInstance(dv.get(i));
			list.add(X509Certificate.getInstance(cert.getDEREncoded()));
		}
		
		return list;
	}
	
	/**
	 * 헤더의 freeText 값을 반환한다.
	 * 누락시에는 null을 반환한다.
	 * 여러 개의 설명이 있을 수 있어서 배열 값으로 반환한다.
	 * @return String[] 설명
	 */
	public String [] getFreeText() {
		// The array keeps the order of the PKIFreeText elements.
		if(message.getHeader().getFreeText() == null) return null;
		
		PKIFreeText ftext = message.getHeader().getFreeText();
		String [] list = new String[ftext.size()];
		for(int i=0; i < ftext.size(); i++) {
			list[i] = ftext.get(i).getString();
		}
		
		return list;
	}
	
	/**
	 * 메시지 생성 시간을 반환한다.
	 * 누락시에는 null을 반환한다.
	 * @return java.util.Date
	 */
	public Date getMessageTime() throws ParseException {
		if(message.getHeader().getMessageTime() == null) return null;
		return message.getHeader().getMessageTime().getDate();
	}
	
	/**
	 * 보호된 이진 데이터 정보를 반환한다.
	 * 누락시에는 null을 반환한다.
	 * @return 보호된 이진 데이터
	 */
	public byte [] getProtection() {
		if(message.getProtection() == null) return null;
		return message.getProtection().getBytes();
	}
	
	/**
	 * 서명 값에 사용된 알고리즘 값을 반환한다.
	 * 누락시에는 null을 반환한다.
	 * @return 알고리즘에 대한 String식 표현 값
	 */
	public String getProtectionAlg() {
		if(message.getHeader().getProtectionAlg() == null) return null;
		return message.getHeader().getProtectionAlg().getString();
	}
	
	/**
	 * 수신자 키 식별자 값을 반환한다.
	 * 누락시에는 null을 반환한다.
	 * @return 수신자 KID 값
	 */
	public byte [] getRecipKID() {
		if(message.getHeader().getRecipKID() == null) return null;
		return message.getHeader().getRecipKID().getOctets();
	}
	
	/**
	 * 요청한 nonce 값을 반환한다.
	 * 누락시에는 null을 반환한다.
	 * @return 요청한 nonce 값
	 */
	public byte [] getRecipNonce() {
		if(message.getHeader().getRecipNonce() == null) return null;
		return message.getHeader().getRecipNonce().getOctets();
	}
	
	/**
	 * 수신 기관을 나타내는 X509GeneralName 값을 반환한다.
	 * @return 수신 기관 값
	 */
	public X509GeneralName getRecipient() throws IOException {
		// The recipient field is read without a null check, so the header must carry it. The same
		// holds for getSender.
		return X509GeneralName.getInstance(message.getHeader().getRecipient().getEncoded());
	}
	
	/**
	 * 생성 기관을 나타내는 X509GeneralName 값을 반환한다.
	 * @return 생성 기관 값
	 */
	public X509GeneralName getSender() throws IOException {
		return X509GeneralName.getInstance(message.getHeader().getSender().getEncoded());
	}
	
	/**
	 * 송신자 키 식별자 값을 반환한다.
	 * 누락시에는 null을 반환하다.
	 * @return 송신자 KID 값
	 */
	public byte [] getSenderKID() {
		if(message.getHeader().getSenderKID() == null) return null;
		return message.getHeader().getSenderKID().getOctets();
	}
	
	/**
	 * 송신측에서 생성한 nonce 값을 반환한다.
	 * 누락시에는 null을 반환한다.
	 * @return 송신측에서 생성한 nonce 값
	 */
	public byte [] getSenderNonce() {
		if(message.getHeader().getSenderNonce() == null) return null;
		return message.getHeader().getSenderNonce().getOctets();
	}
	
	/**
	 * 거래 식별자 값을 반환한다.
	 * 누락시에는 null을 반환한다.
	 * @return 거래 식별자 값
	 */
	public byte [] getTransactionID() {
		if(message.getHeader().getTransactionID() == null) return null;
		return message.getHeader().getTransactionID().getOctets();
	}
	
	/**
	 * PKIX-CMP 버전을 반환한다.
	 * @return PKIX-CMP 버전
	 */
	public int getVersion() {
		return message.getHeader().getVersion().getValue().intValue();
	}
	
	/**
	 * PKIMessage를 해석하고 적절하게 처리한다.
	 * @param cmpInfo CMP 인증서 처리시 필요한 정보 모음
	 * @throws AlgorithmException 사용하는 알고리즘이 올바르지 않는 값인 경우
	 * @throws ParsingException 타 기관에서 요청하는 CMP 처리가 불가능하거나, 잘못된 서비스 입력시 발생
	 * @throws UseOrderException CMP 인증서 처리시 메소드 사용 순서가 맞지 않는 경우
	 * @throws VerifyException 데이터의 서명이 올바르지 않는 경우
	 * @throws IOException 시스템 전송 문제시 발생
	 * @throws InvalidAlgorithmParameterException 사용하는 알고리즘이 올바르지 않는 값인 경우
	 * @throws InvalidKeyException 사용하는 키 값이 올바르지 않는 경우
	 * @throws NoSuchAlgorithmException  사용하는 알고리즘을 지원하지 않는 경우
	 * @throws NoSuchProviderException JCAOS 가 설치되어 있지 않는 경우
	 * @throws SignatureException 시스템장애시 발생
	 * @throws InvalidKeySpecException 사용자 개인키 값이 올바르지 않는 경우
	 * @throws BadPaddingException KMCert 획득시 복호화가 실패할 경우 발생
	 * @throws IllegalBlockSizeException KMCert 획득시 복호화가 실패할 경우 발생
	 * @throws NoSuchPaddingException KMCert 획득시 복호화가 실패할 경우 발생
	 */
	public void process(CMPInformation cmpInfo) throws 
		AlgorithmException, ParsingException,
		UseOrderException, VerifyException, IOException, InvalidAlgorithmParameterException,
		InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException,
		SignatureException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException {
		
		// The body handlers run first and may update cmpInfo, and protection is verified last. For
		// genp, pendingCert is stored before verify, which then uses it as the signer certificate.
		// cmpInfo keeps these updates even when verification later fails.
		PKIBody body = getBody();
		
		// Our own senderNonce is recorded only once, as the value later replies must echo in
		// recipNonce.
		if(body instanceof GenMsgBody) {
			if(cmpInfo.encodedData == null)
				cmpInfo.encodedData = getSenderNonce();
		}
		if(body instanceof GenRepBody) {
			// Nonces are checked before extraData is replaced with this reply's senderNonce.
			checkNonces(cmpInfo);
			cmpInfo.extraData = getSenderNonce();
			GenRepBody genRep = (GenRepBody)body;
			cmpInfo.pendingCert = genRep.getPendingCert();
			// caType decides the key-management certificate's source. Types 0, CA_CROSS_CERT,
			// CA_YES_SIGN and CA_LORDARA take it from the genp certificate. CA_KOSCOM and
			// CA_SIGN_GATE reuse the pending certificate.
			if(cmpInfo.caType == CMPInformation.CA_CROSS_CERT
				|| cmpInfo.caType == CMPInformation.CA_YES_SIGN
				|| cmpInfo.caType == CMPInformation.CA_LORDARA
				|| cmpInfo.caType == 0) {
				X509Certificate cert = genRep.getCertificate();
				if(cert != null) {
					cmpInfo.setKmCert(cert);
				}
			}
			if(cmpInfo.caType == CMPInformation.CA_KOSCOM || cmpInfo.caType == CMPInformation.CA_SIGN_GATE) {
				cmpInfo.setKmCert(cmpInfo.pendingCert);
			}
			
			// A genp must carry at least one freeText entry. Its first entry is parsed as options.
			cmpInfo.parseOptions(getFreeText()[0]);
		}
		if(body instanceof CertReqMessages) {
			CertReqMessages reqs = (CertReqMessages)body;
			// Every request must prove possession. The first failure throws with its certReqId.
			for(int i = 0; i < reqs.size(); i++) {
				if(!reqs.getCertReqMsg(i).verifyPOPO())
					throw new VerifyException("Verification POPO (certReqId : "
							+reqs.getCertReqMsg(i).getVersion()+") is failed.");
			}
		}
		if(body instanceof CertPathBody) {
			checkNonces(cmpInfo);
			CertPathBody ip = (CertPathBody)body;
			ArrayList resp = ip.getCertificates();
			for(int i=0; i < resp.size(); i++) {
				checkResponse("ip", (CertResponse)resp.get(i), cmpInfo);
			}
			
			// caPubs is set only after every response has been checked, because a rejected
			// response throws first.
			cmpInfo.caPubs = ip.getCertPath();
		}
		if(body instanceof CertRepMessageBody) {
			CertRepMessageBody ip = (CertRepMessageBody)body;
			for(int i = 0; i < ip.size(); i++) {
				if(!ip.getResponse(i).verifyPOPO())
					throw new VerifyException("Verification POPO (certReqId : "
							+ip.getResponse(i).getVersion()+") is failed.");
			}
		}
		if(body instanceof CertListBody) {
			checkNonces(cmpInfo);
			CertListBody ip = (CertListBody)body;
			ArrayList resp = ip.getCertificates();
			for(int i=0; i < resp.size(); i++) {
				checkResponse("kup", (CertResponse)resp.get(i), cmpInfo);
			}
			
			cmpInfo.caPubs = ip.getCertPath();
		}
		if(body instanceof PkiStatusBody) {
		    checkNonces(cmpInfo);
		    PkiStatusBody ip = (PkiStatusBody)body;
		    for(int i = 0; i < ip.size2(); i++) {
			// The first status that is not Accepted aborts. Later entries are not examined.
			if (!ip.getStatusInfo(i).getStatus().equals(PKIStatus.Accepted)) {
			    if (ip.getStatusInfo(i).getStatusString() != null)
				throw new ParsingException("The request is rejected with the following reason : "
					+ip.getStatusInfo(i).getStatusString()[0]);
			    else
				throw new ParsingException("The request is rejected with the following reason : status code("
					+ ip.getStatusInfo(i).getStatus() + ")");
			}
		    }
		    
		}
		if(body instanceof KeyRecRepContent) {
			checkNonces(cmpInfo);
			KeyRecRepContent krrp = (KeyRecRepContent)body;
			cmpInfo.newSignCert = krrp.getNewSignCert();
			cmpInfo.caPubs = krrp.getCaPubs();
		}
		
		// This check runs for every body type, after the body-specific steps above.
		if(!verify(cmpInfo))
			throw new VerifyException("Verification of the PKIMessage protection is failed.");
	}
	
	/**
	 * PKIMessage를 검증한다.
	 * @param cmpInfo CMP 인증서 처리시 필요한 정보 모음
	 * @return 서명 문제 있음(false) 서명 문제 없음(true)
	 * @throws UseOrderException CMP 인증서 처리시 메소드 사용 순서가 맞지 않는 경우
	 * @throws IOException 시스템 전송 문제시 발생
	 * @throws InvalidKeyException 사용하는 키 값이 올바르지 않는 경우
	 * @throws NoSuchAlgorithmException  사용하는 알고리즘을 지원하지 않는 경우
	 * @throws NoSuchProviderException JCAOS 가 설치되어 있지 않는 경우
	 * @throws SignatureException 시스템장애시 발생
	 * @throws InvalidKeySpecException 사용자 개인키 값이 올바르지 않는 경우
	 */
	public boolean verify(CMPInformation cmpInfo) 
		throws UseOrderException, IOException, InvalidKeyException, 
				NoSuchAlgorithmException, NoSuchProviderException, 
				SignatureException, InvalidKeySpecException {
		
		byte [] prot = getProtection();
		
		// Protection 값이 누락된 경우 검증하지 않는다.
		if(prot == null) return true;
			
		// The protected data is the DER of ProtectedPart built from the header and body as
		// received.
		byte [] data = new ProtectedPart(message.getHeader(),
				message.getBody()).getDEREncoded();
		
		AlgorithmIdentifier alg = message.getHeader().getProtectionAlg();
		
		// 패스워드 기반의 메시지 검증
		if(alg.getAlgorithm().equals(AlgorithmObjectIdentifiers.id_PasswordBasedMac)) {
			// These defaults apply only when the PasswordBasedMac parameters are absent. Otherwise
			// salt, count, MAC and one-way function all come from PbmParameter.
			byte [] salt = "aaaaabbbbb".getBytes();
			int count = 2;
			AlgorithmIdentifier alg_algid = new AlgorithmIdentifier(AlgorithmObjectIdentifiers.id_desMAC);
			AlgorithmIdentifier alg_mesAlg = AlgorithmIdentifier.getInstance("SHA1");
			
			DEREncodable obj = message.getHeader().getProtectionAlg().getParameters();
			if(obj != null) {
				PbmParameter param = PbmParameter.getInstance(obj);
				
				salt = param.getSalt().getOctets();
				count = param.getIterationCount().getValue().intValue();
				alg_algid = param.getMac();
				alg_mesAlg = param.getOwf();
			}
			
			MessageDigest md = MessageDigest.getInstance(alg_mesAlg.getString(), "JCAOS");
			
			// The key is the hash of salt followed by refNumber, rehashed count times. With count
			// 2 it is H(H(salt || refNumber)). The count must be at least 1, since digest starts
			// as null.
			byte [] secKey = ByteUtil.concat(salt, cmpInfo.refNumber);
			byte [] digest = null;
			for(int i = 0; i < count; i++) {
				digest = md.digest(secKey);
				secKey = digest;
			}
			
			// Only the first 8 bytes of the final digest form the MAC key. For example, a 20-byte
			// SHA-1 digest gives an 8-byte key.
			byte [] key = new byte[8];
			System.arraycopy(digest, 0, key, 0, 8);
			
			SecretKeySpec macKey = null;
			macKey = new SecretKeySpec(key, alg_algid.getString());
			
			Mac mac = null;
			if(alg_algid.getString().toLowerCase().equals("desmac")) {
				// When the data length is a multiple of 8, eight zero bytes are appended before
				// the MAC. For example, 96 bytes become 104, while 97 bytes stay unchanged.
				if(data.length%8 == 0)
					data = ByteUtil.concat(data, new byte[]{0,0,0,0,0,0,0,0});
				// By default the algorithm name gets the suffix "64". When CertResponse.enabled is
				// set, the plain name is used instead.
				mac = Mac.getInstance(alg_algid.getString()+64, "JCAOS");
				if(CertResponse.enabled) mac = Mac.getInstance(alg_algid.getString(), "JCAOS");
			}
			else {
				mac = Mac.getInstance(alg_algid.getString(), "JCAOS");
			}
			
			mac.init(macKey);
			byte [] enc = mac.doFinal(data);
			
			// The computed MAC must match the protection bytes exactly.
			if(ByteUtil.equals(enc, prot))
				return true;
			else
				return false;
		}
		
		X509Certificate signCert = null;
		
		// The signer certificate depends on the body tag. Requests (ir, kur, genm, rr) use
		// cmpInfo.signCert and the remaining tags use cmpInfo.pendingCert. Whichever applies must
		// already be set.
		switch(message.getBody().getType()) {
		case 0: case 7:
			signCert = cmpInfo.signCert;
			break;
		case 1:
			signCert = cmpInfo.pendingCert;
			break;
		case 8:
			signCert = cmpInfo.pendingCert;
			break;
		case 21:
			signCert = cmpInfo.signCert;
			break;
		case 22: case 23:
			signCert = cmpInfo.pendingCert;
			break;
		case 10: case 12: case 19:
			signCert = cmpInfo.pendingCert;
			break;
		case 11:
			signCert = cmpInfo.signCert;
			break;
		default:
			throw new IllegalArgumentException("The pkiBody ("
					+message.getBody().getType()+") is not supported.");
		}
		
		if(signCert == null)
			throw new UseOrderException("The signer certificate information " +
					"does not exist. First, you may be use procees method or.");
		
		// The signature algorithm is the protectionAlg itself, and the key comes from the chosen
		// signer certificate.
		Signature sig = Signature.getInstance(alg.getString(), "JCAOS");
		sig.initVerify(signCert.getPublicKey());
		sig.update(data);
		return sig.verify(prot);
	}
}
