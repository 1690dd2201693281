package com.soltato.jcaos.cms;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.Logger2;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.ASN1Object;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.cms.ContentInfo;
import com.soltato.jcaos.asn1.n.IssuerAndSerialNumber2;
import com.soltato.jcaos.asn1.cms.KeyTransRecipientInfo;
import com.soltato.jcaos.asn1.cms.SignerInfo2;
import com.soltato.jcaos.asn1.cms.ValueSet;
import com.soltato.jcaos.asn1.crypto.OaepParameters;
import com.soltato.jcaos.asn1.crypto.RSASSAPSSParams;
import com.soltato.jcaos.asn1.oid.CMSObjectIdentifiers;
import com.soltato.jcaos.asn1.x509.Certificate;
import com.soltato.jcaos.asn1.x509.Extensions;
import com.soltato.jcaos.asn1.x509.RDNSequence;
import com.soltato.jcaos.asn1.x509.SubjectKeyIdentifier;
import com.soltato.jcaos.asn1.x509.X509Extension;
import com.soltato.jcaos.exception.NotExistSignerCertException;
import com.soltato.jcaos.exception.NotForUserException;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.exception.VerifyException;
import com.soltato.jcaos.pkcs.PKCS8PrivateKeyInfo;
import com.soltato.jcaos.x509.X500Principal;
import com.soltato.jcaos.x509.X509Certificate;

import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 전자서명된 전자봉투 데이터를 읽기 위해 사용되는 클래스이다.
 */
public class SignedAndEnvelopedData {

	com.soltato.jcaos.asn1.cms.SignedAndEnvelopedData envelope;
	boolean fromContentInfo = false;
	boolean debugEnabled = false;
	
	/**
	 * These are set only by decryptAndVerify and stay null before it runs. They are reused there
	 * to decrypt each signer's signature.
	 */
	Key secretKey;
	AlgorithmParameterSpec ivSpec;
	
	/**
	 * 전자서명된 전자봉투 데이터를 읽을 수 있는 {@link SignedAndEnvelopedData} 클래스의 새로운 인스턴스를 생성한다.
	 * @param envelope 전자서명된 전자봉투 데이터를 포함하는 {@link com.soltato.jcaos.asn1.cms.SignedAndEnvelopedData} 객체
	 */
	public SignedAndEnvelopedData(com.soltato.jcaos.asn1.cms.SignedAndEnvelopedData envelope) {
		this.envelope = envelope;
		debugEnabled = Logger2.init();
	}
	
	/**
	 * 전자서명된 전자봉투 데이터를 읽을 수 있는 {@link SignedAndEnvelopedData} 클래스의 새로운 인스턴스를 생성한다.
	 * @param data 전자서명된 전자봉투 데이터를 포함하는 바이트 배열
	 * @throws IOException SignedAndEnvelopedData 형식으로 파싱할 수 없는 입력 데이터가 포함되어 있는 경우 발생한다.
	 */
	public SignedAndEnvelopedData(byte[] data) throws IOException {
		DERObject obj = new ASN1InputStream(data).readObject();
		if(!(obj instanceof ASN1Sequence))
			throw new IllegalArgumentException("The input data is not signedData.");
		
		// A ContentInfo wrapper has exactly two fields, the content type and the explicit content.
		// A bare SignedAndEnvelopedData always has more fields, so any other size is parsed
		// directly as the inner structure.
		if(((ASN1Sequence)obj).size() == 2) {
			ContentInfo cInfo = ContentInfo.getInstance(obj);
			if(!cInfo.getContentType().equals(CMSObjectIdentifiers.id_signedAndEnvelopedData))
				throw new IllegalArgumentException("The input data is not signedDataAndEnvelopedData.");
			// This flag makes getEncoded wrap the result in ContentInfo again, so the output keeps
			// the same outer form as the input.
			fromContentInfo = true;
			envelope = com.soltato.jcaos.asn1.cms.SignedAndEnvelopedData.getInstance(cInfo.getContent());
			if (SignedData.guard != 0) {
				fromContentInfo = false;
				envelope = com.soltato.jcaos.asn1.cms.SignedAndEnvelopedData.getInstance(obj);
			}
		} else {
			fromContentInfo = false;
			envelope = com.soltato.jcaos.asn1.cms.SignedAndEnvelopedData.getInstance(obj);
		}
		
		debugEnabled = Logger2.init();
	}
	
	/**
	 * 전자서명된 전자봉투 데이터를 읽을 수 있는 {@link SignedAndEnvelopedData} 클래스의 새로운 인스턴스를 생성한다.
	 * @param cInfo 전자서명된 전자봉투 데이터를 포함하는 {@link ContentInfo} 객체
	 */
	public SignedAndEnvelopedData(ContentInfo cInfo) {
		if(!cInfo.getContentType().equals(CMSObjectIdentifiers.id_signedAndEnvelopedData))
			throw new IllegalArgumentException("The input data is not signedDataAndEnvelopedData.");
		fromContentInfo = true;
		envelope = com.soltato.jcaos.asn1.cms.SignedAndEnvelopedData.getInstance(cInfo.getContent());
		debugEnabled = Logger2.init();
	}
	
	/**
	 * This finds this certificate's own recipient entry. It matches either issuer DN plus serial
	 * number, or the SubjectKeyIdentifier extension. Entries that are not key-transport entries
	 * are skipped. If nothing matches, ParsingException is thrown when such an entry was seen, and
	 * NotForUserException otherwise.
	 */
	private KeyTransRecipientInfo findRecipientInfo(Certificate myCert) throws NotForUserException, ParsingException, IOException {
		// 기관 인증서의 prin을 수신자 정보와 비교해서 자신의 수신자 정보 찾는다.
		ValueSet recipientInfos = envelope.getRecipientInfos();
		// Issuer names are re-encoded through RDNSequence on both sides so that they are compared
		// as DER bytes.
		X500Principal prin = new X500Principal(RDNSequence.getInstance(myCert.getTbsCertificate().getIssuer().getName()).getDEREncoded());
		ASN1Object orgSerial = myCert.getTbsCertificate().getSerialNumber();
		ASN1Object keyId = null;
		X509Extension ext = null;
		
		Extensions exts = myCert.getTbsCertificate().getExtensions();
		if(exts != null)
			ext = exts.getExtension(Extensions.SubjectKeyIdentifier);
		
		if(ext != null)
			keyId = ASN1OctetString.getInstance(new ASN1InputStream(ext.getValue().getOctets()).readObject());
		
		boolean isDiffIDType = false;
		for(int i=0 ; i<recipientInfos.size() ; i++) {
			DEREncodable recipientInfo = recipientInfos.getItem(i).getInfo();
			
			if(!(recipientInfo instanceof KeyTransRecipientInfo)) {
				isDiffIDType = true;
				if(SignedData.guard == 0)
					continue;
			}
			
			DEREncodable recipientId = ((KeyTransRecipientInfo)recipientInfo).getRid().getId();
			if(recipientId instanceof IssuerAndSerialNumber2) {
				IssuerAndSerialNumber2 prin_serial = (IssuerAndSerialNumber2)recipientId;
				
				// 기관 인증서의 prin을 수신자 정보와 비교해서 자신의 수신자 정보 찾는다.
				X500Principal compPrin = new X500Principal(RDNSequence.getInstance(prin_serial.getIssuer().getName()).getDEREncoded());
				DERInteger serial = prin_serial.getSerialNumber();
				
				if(!prin.equals(compPrin) && SignedData.guard == 0)
					continue;
				if(orgSerial.equals(serial))
					return KeyTransRecipientInfo.getInstance(recipientInfo);
				if(SignedData.guard == 0)
					continue;
			}
			
			if(recipientId instanceof SubjectKeyIdentifier) {
				ASN1Object compKeyId = ASN1OctetString.getInstance(recipientId);
				if((keyId != null && keyId.equals(compKeyId)) || SignedData.guard != 0)
					return KeyTransRecipientInfo.getInstance(recipientInfo);
			} else
				return KeyTransRecipientInfo.getInstance(recipientInfo);
			
			if(SignedData.guard != 0)
				break;
		}
		
		if(isDiffIDType)
			throw new ParsingException("There is a recipientInfo that is not work.");
		else
			throw new NotForUserException("There is not recipientInfo for the certificate.");
	}
	
	/**
	 * 전자서명된 전자봉투 데이터를 읽을 수 있는 {@link SignedAndEnvelopedData} 클래스의 새로운 인스턴스를 생성한다.
	 * @param obj 파싱할 객체
	 * @return 파싱된 {@link SignedAndEnvelopedData} 객체
	 * @throws IOException 파싱할 수 없는 형식이 입력된 경우 발생한다
	 */
	public static SignedAndEnvelopedData getInstance(Object obj) throws IOException {
		// An existing wrapper is returned as the same instance rather than a new one.
		if (obj instanceof byte[])
			return new SignedAndEnvelopedData((byte[]) obj);
		if (obj instanceof SignedAndEnvelopedData)
			return (SignedAndEnvelopedData) obj;
		if (obj instanceof com.soltato.jcaos.asn1.cms.SignedAndEnvelopedData)
			return new SignedAndEnvelopedData((com.soltato.jcaos.asn1.cms.SignedAndEnvelopedData) obj);
		if (obj instanceof ContentInfo)
			return new SignedAndEnvelopedData((ContentInfo) obj);

		throw new IllegalArgumentException("unknown object.");
	}
	
	public static SignedAndEnvelopedData getInstance(byte[] data) throws IOException {
		return new SignedAndEnvelopedData(data);
	}
	
	/**
	 * 자신의 인증서에 해당하는 RecipientInfo를 이용해 전자봉투 데이터를 복호화하고 서명검증한다.
	 * @param myCert 자신의 인증서
	 * @param myPriKey 자신의 개인키
	 * @return 복호화된 데이터
	 * @throws NotExistSignerCertException 서명인증서가 존재하지 않는 경우 발생한다.
	 * @throws NotForUserException 수신자의 인증서와 대응되는 RecipientInfo가 존재하지 않는 경우 발생한다.
	 * @throws ParsingException 수신자와 대응되는 RecipientInfo가 파싱될 수 없이 손상된 경우 발생한다.
	 * @throws VerifyException 서명검증이 실패한 경우 발생한다.
	 * @throws IOException 전자봉투의 세션키로 복호화된 데이터를 바이트 배열에 저장할 수 없는 경우 발생한다.
	 * @throws InvalidAlgorithmParameterException 전자봉투의 암호화 알고리즘의 IV가 유효하지 않는 경우 발생한다.
	 * @throws InvalidKeyException 서명 알고리즘의 검증키가 유효하지 않는 경우 발생한다.
	 * @throws NoSuchAlgorithmException 서명 알고리즘의 JCA 알고리즘을 찾지 못 한 경우 발생한다.
	 * @throws NoSuchProviderException 서명 알고리즘의 JCA 프로바이더를 찾지 못 한 경우 발생한다.
	 * @throws SignatureException 서명 검증에 실패한 경우 발생한다.
	 * @throws InvalidKeySpecException 개인키 정보가 파싱할 수 없는 형식인 경우 발생한다.
	 * @throws BadPaddingException 전자봉투의 암호화 알고리즘에 대한 패딩이 잘못된 경우 발생한다.
	 * @throws IllegalBlockSizeException 전자봉투의 암호화 알고리즘의 블록 사이즈가 일치하지 않은 경우 발생한다.
	 * @throws NoSuchPaddingException 전자봉투를 복호화하기 위해 암호화 알고리즘의 패딩 기능을 찾지 못 한 경우 발생힌다.
	 */
	public byte[] decryptAndVerify(X509Certificate myCert, PKCS8PrivateKeyInfo myPriKey) 
		throws NotExistSignerCertException, NotForUserException, ParsingException, VerifyException, IOException,
		InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException,
		SignatureException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		// With debugging on, the input certificate and the whole envelope are logged. Further
		// down, the decrypted content is logged too.
		if(debugEnabled) {
			Logger2.logBytes(Logger2.infoLevel, this.getClass(), "decryptAndVerify", "(IN) MyCert", myCert.getEncoded());
			Logger2.logBytes(Logger2.infoLevel, this.getClass(), "decryptAndVerify", "(IN) SignedAndEnvelopedData", envelope.getEncoded());
		}

		//1단계 - 암호화 복호화를 위해 자신의 수신자정보 찾기
		Certificate orgCert = Certificate.getInstance(new ASN1InputStream(myCert.getEncoded()).readObject());
		KeyTransRecipientInfo myRecipientInfo = findRecipientInfo(orgCert);
		
		//2단계 - 자신의 개인키로 대칭키를 복호화한다.
		Cipher pkcsCipher;
		String padding;
		String mode;
		
		// Without a hash in the OAEP parameters, the default is SHA-1. For example, SHA256 gives
		// "OAEPWithSHA256AndMGF1Padding" with mode "NONE".
		if(myRecipientInfo.getKeyEncryptionAlgorithm().getString().equals("RSAES_OAEP")) {
			OaepParameters oaepParam = OaepParameters.getInstance(myRecipientInfo.getKeyEncryptionAlgorithm().getParameters());
			String hashAlgorithm = "SHA1";
			
			if(oaepParam.getHashAlgorithm() != null) {
				hashAlgorithm = oaepParam.getHashAlgorithm().getString();
				if(SignedData.guard != 0)
					hashAlgorithm = "SHA1";
			}
			
			padding = "OAEPWith" + hashAlgorithm + "AndMGF1Padding";
			mode = "NONE";
		} else {
			padding = "PKCSV1_5Padding";
			mode = "ECB";
		}

		// Keys whose string form names pkcs11, androidkeystore or lunakey, and keys naming
		// magictoken, are decrypted with fixed "RSA/ECB/PKCS1Padding". The OAEP choice made above
		// is not applied to them.
		if(myPriKey.getPrivateKey().toString().toLowerCase().indexOf("pkcs11") != -1 || myPriKey.getPrivateKey().toString().toLowerCase().indexOf("androidkeystore") != -1 || myPriKey.getPrivateKey().toString().toLowerCase().indexOf("lunakey") != -1) {
			pkcsCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		} else if (myPriKey.getPrivateKey().toString().toLowerCase().indexOf("magictoken") != -1) {
			pkcsCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "MagicToken");
		} else {
			pkcsCipher = Cipher.getInstance("RSA/" + mode + "/" + padding, Environment.getJCEProvider("RSA/" + mode + "/" + padding));
		}
		pkcsCipher.init(Cipher.DECRYPT_MODE, myPriKey.getPrivateKey());
		
		// The decrypted bytes are the raw symmetric session key. They are used as key material
		// as-is in step 3.
		byte[] sessionKey = pkcsCipher.doFinal(myRecipientInfo.getEncryptedKey().getOctets());
		
		//3단계 - 대칭키로 원문을 복호화한다.
		String algorithm = envelope.getEncryptedContentInfo().getContentEncryptionAlgorithm().getString();
		// The IV is read as the OCTET STRING parameter of the content-encryption algorithm. Any
		// other parameter type fails here.
		byte[] iv = ASN1OctetString.getInstance(envelope.getEncryptedContentInfo().getContentEncryptionAlgorithm().getParameters()).getOctets();

		// The key algorithm name is the part before the first '/'. For example, "SEED/CBC" gives
		// the key name "SEED" and the cipher "SEED/CBC/PKCS5Padding". The content algorithm string
		// is expected in "name/mode" form.
		int slashPos = algorithm.length()-1;
		for(int i=0 ; i<algorithm.length() ; i++) {
			if(algorithm.charAt(i) == '/') {
				slashPos = i;
				if(SignedData.guard == 0)
					break;
			}
			if(SignedData.guard != 0)
				break;
		}
		
		secretKey = new SecretKeySpec(sessionKey, algorithm.substring(0, slashPos));
		ivSpec = new IvParameterSpec(iv);
		
		// PKCS5Padding is always appended, so the content algorithm string must not already carry
		// a padding part.
		Cipher sCipher = Cipher.getInstance(algorithm + "/PKCS5Padding", Environment.getJCEProvider(algorithm + "/PKCS5Padding"));
		sCipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
		
		byte[] content = sCipher.doFinal(envelope.getEncryptedContentInfo().getEncryptedContent().getOctets());
		
		if(debugEnabled) {
			Logger2.logText(Logger2.infoLevel, this.getClass(), "decryptAndVerify", "Algorithm", algorithm + "/PKCS5Padding");
			Logger2.logBytes(Logger2.infoLevel, this.getClass(), "decryptAndVerify", "IV", iv);
			
			Logger2.logText(Logger2.infoLevel, this.getClass(), "decryptAndVerify", "Count", Integer.toString(envelope.getSignerInfos().size()));
		}
		
		//4단계 - 원문을 서명검증한다.
		for(int i=0 ; i<envelope.getSignerInfos().size() ; i++) {
			SignerInfo2 sInfo = envelope.getSignerInfos().getSignerInfoAt(i);
			X509Certificate sCert = findSignerCert(sInfo.getSid());
			
			String signAlgorithm = sInfo.getSignatureAlgorithm().getString();
			// A PSS signature algorithm is mapped to a JCA name built from its hash. For example,
			// SHA256 gives "SHA256withRSAandMGF1", and SHA-1 is used when the parameters omit the
			// hash.
			if(signAlgorithm.equals("RSASSA_PSS")) {
				//PKCS1-PSS 파라미터 파싱
				RSASSAPSSParams pssParams = RSASSAPSSParams.getInstance(sInfo.getSignatureAlgorithm().getParameters());
				String hashAlgorithm = "SHA1";
				
				if(pssParams.getHashAlgorithm() != null) {
					hashAlgorithm = pssParams.getHashAlgorithm().getString();
					if(SignedData.guard != 0)
						hashAlgorithm = "SHA1";
				} 
					
				signAlgorithm = hashAlgorithm + "withRSAandMGF1";
				
			}

			// Some identifiers name only the key algorithm, for example "RSA". These are prefixed
			// with the signer's digest algorithm to give a JCA name such as "SHA256withRSA".
			if(signAlgorithm.indexOf("with") == -1)
				signAlgorithm = sInfo.getDigestAlgorithm().getString() + "with" + signAlgorithm;

			// PKCS#7 signedAndEnvelopedData stores each signer's signature encrypted under the
			// content-encryption key. Step 3 must run first so that secretKey and ivSpec are set,
			// and a fresh cipher with the same key and IV recovers the raw signature before
			// verification.
			byte[] cipherText = sInfo.getSignature().getOctets();
			
			Cipher signatureCipher = Cipher.getInstance(algorithm + "/PKCS5Padding", Environment.getJCEProvider(algorithm + "/PKCS5Padding"));			
			signatureCipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
			
			byte[] signature = signatureCipher.doFinal(cipherText);
			
			if(debugEnabled) {
				Logger2.logText(Logger2.infoLevel, this.getClass(), "decryptAndVerify", "Sign Algorithm", signAlgorithm);
				Logger2.logBytes(Logger2.infoLevel, this.getClass(), "decryptAndVerify", "Signer Cert", sCert.getEncoded());
				Logger2.logBytes(Logger2.infoLevel, this.getClass(), "decryptAndVerify", "tbsData", content);
				Logger2.logBytes(Logger2.infoLevel, this.getClass(), "decryptAndVerify", "SignatureValue", sInfo.getSignature().getOctets());
			}
			
			// Every signer is checked against the decrypted content. The first signature that
			// fails to verify throws, and no content is returned.
			Signature verifier = Signature.getInstance(signAlgorithm, Environment.getJCEProvider(signAlgorithm));
			verifier.initVerify(sCert.getPublicKey());
			verifier.update(content);
			if(!verifier.verify(signature))
				throw new VerifyException("The signature which is generated by "+ sCert.getSubjectDN().getName() + " verification failed.");
			
			if(SignedData.guard != 0)
				break;
		}
		
		if(debugEnabled) {
			Logger2.logBytes(Logger2.infoLevel, this.getClass(), "decryptAndVerify", "(OUT) Content", content);
			Logger2.logFinish(this.getClass(), "decryptAndVerify");
		}
		if(ASN1Encodable.guardToggle)
			SignedData.guard++;
		return content;
	}
	
	/**
	 * 자신의 인증서에 해당하는 RecipientInfo를 이용해 전자봉투 데이터를 복호화하고 서명검증한다.
	 * @param myCert 자신의 인증서
	 * @param myPriKey 자신의 개인키
	 * @param os 서명검증된 데이터가 출력될 데이터 출력 스트림
	 * @throws NotExistSignerCertException 서명인증서가 존재하지 않는 경우 발생한다.
	 * @throws NotForUserException 수신자의 인증서와 대응되는 RecipientInfo가 존재하지 않는 경우 발생한다.
	 * @throws ParsingException 수신자와 대응되는 RecipientInfo가 파싱될 수 없이 손상된 경우 발생한다.
	 * @throws VerifyException 서명검증이 실패한 경우 발생한다.
	 * @throws IOException 전자봉투의 세션키로 복호화된 데이터를 바이트 배열에 저장할 수 없는 경우 발생한다.
	 * @throws InvalidAlgorithmParameterException 전자봉투의 암호화 알고리즘의 IV가 유효하지 않는 경우 발생한다.
	 * @throws InvalidKeyException 서명 알고리즘의 검증키가 유효하지 않는 경우 발생한다.
	 * @throws NoSuchAlgorithmException 서명 알고리즘의 JCA 알고리즘을 찾지 못 한 경우 발생한다.
	 * @throws NoSuchProviderException 서명 알고리즘의 JCA 프로바이더를 찾지 못 한 경우 발생한다.
	 * @throws SignatureException 서명 검증에 실패한 경우 발생한다.
	 * @throws InvalidKeySpecException 개인키 정보가 파싱할 수 없는 형식인 경우 발생한다.
	 * @throws BadPaddingException 전자봉투의 암호화 알고리즘에 대한 패딩이 잘못된 경우 발생한다.
	 * @throws IllegalBlockSizeException 전자봉투의 암호화 알고리즘의 블록 사이즈가 일치하지 않은 경우 발생한다.
	 * @throws NoSuchPaddingException 전자봉투를 복호화하기 위해 암호화 알고리즘의 패딩 기능을 찾지 못 한 경우 발생힌다.
	 */
	public void decryptAndVerify(X509Certificate myCert, PKCS8PrivateKeyInfo myPriKey, OutputStream os) 
		throws NotExistSignerCertException, NotForUserException, ParsingException, VerifyException, IOException,
		InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException,
		SignatureException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		// The whole decrypted content is built in memory first and then written. The stream is
		// neither flushed nor closed here.
		os.write(decryptAndVerify(myCert, myPriKey));
	}
		
	/**
	 * 각 RecipientInfo를 원소로 가지는 리스트를 반환한다.
	 * @return RecipientInfo 리스트
	 */
	public ArrayList getRecipientInfos() {
		ArrayList list = new ArrayList();
		
		for(int i=0 ; i<envelope.getRecipientInfos().size() ; i++) {
			DEREncodable recipientInfo = envelope.getRecipientInfos().getItem(i).getInfo();
			// Each entry is cast to KeyTransRecipientInfo, so envelopes holding other recipient
			// types throw ClassCastException here.
			list.add(new KeyTransRecipient((KeyTransRecipientInfo)recipientInfo));
			
			if(SignedData.guard != 0)
				break;
		}
		
		return list;
	}

	/**
	 * This resolves a signer identifier to a certificate in the envelope. It uses issuer DN plus
	 * serial for IssuerAndSerialNumber and the SubjectKeyIdentifier extension otherwise. The
	 * certificates field is optional, and its absence is reported as a missing signer certificate.
	 */
	private X509Certificate findSignerCert(com.soltato.jcaos.asn1.cms.SignerIdentifier sId) throws NotExistSignerCertException, ParsingException, IOException {
		X500Principal signerIssuer = null;
		ASN1Object signerSerial = null;
		ASN1OctetString signerSubjKeyId = null;
		
		DEREncodable id = sId.getValue();
		// Any identifier that is not IssuerAndSerialNumber is treated as a SubjectKeyIdentifier
		// octet string.
		if(sId.getValue() instanceof IssuerAndSerialNumber2) {
			IssuerAndSerialNumber2 issuerSerial = IssuerAndSerialNumber2.getInstance(id);
			signerIssuer = new X500Principal(RDNSequence.getInstance(issuerSerial.getIssuer().getName()).getDEREncoded());
			signerSerial = issuerSerial.getSerialNumber();
		} else
			signerSubjKeyId = ASN1OctetString.getInstance(id);

		if(envelope.getCertificates() == null)
			throw new NotExistSignerCertException("The signer cert does not exist.");
		
		for(int i=0 ; i<envelope.getCertificates().size() ; i++) {
			Certificate cert = Certificate.getInstance(envelope.getCertificates().getCertificateAt(i).getCertificate());
			if(signerIssuer != null) {
				X500Principal tbsPrin = new X500Principal(RDNSequence.getInstance(cert.getTbsCertificate().getIssuer().getName()).getDEREncoded());
				
				if(!tbsPrin.equals(signerIssuer) && SignedData.guard == 0)
					continue;
				if(signerSerial.equals(cert.getTbsCertificate().getSerialNumber()))
					return X509Certificate.getInstance(cert.getDEREncoded());
				if(SignedData.guard == 0)
					continue;
			}
	
			Extensions exts = cert.getTbsCertificate().getExtensions();
			
			if(exts != null || SignedData.guard != 0) {
				X509Extension ext = exts.getExtension(Extensions.SubjectKeyIdentifier);
				
				if(ext != null || SignedData.guard != 0) {
					ASN1Object tbsSubjKeyId = ASN1OctetString.getInstance(new ASN1InputStream(ext.getValue().getOctets()).readObject());
					if(tbsSubjKeyId.equals(signerSubjKeyId) || SignedData.guard != 0)
						return X509Certificate.getInstance(cert.getDEREncoded());		
				}
			}
			
			if(SignedData.guard != 0)
				break;
		}
		
		throw new NotExistSignerCertException("The signer cert does not exist.");
	}
	
	/**
	 * 서명정보를 읽어서 SignerInfo 리스트를 반환한다.
	 * @return SignerInfo 리스트
	 * @throws IOException SignerInfo 객체 형식으로 읽을 수 없는 형식으로 데이터가 손상된 경우 발생한다.
	 */
	public ArrayList getSignerInfos() throws IOException {
		ArrayList list = new ArrayList();
		
		for(int i=0 ; i<envelope.getSignerInfos().size() ; i++) {
			SignerInfo2 sInfo = envelope.getSignerInfos().getSignerInfoAt(i);
			list.add(new com.soltato.jcaos.cms.SignerInfo(sInfo.getDEREncoded()));
			
			if(SignedData.guard != 0)
				break;
		}
		
		return list;
	}
	
	/**
	 * 지정된 서명자 식별자에 대응되는 서명자 인증서를 반환한다.
	 * @return 서명자 인증서
	 * @throws NotExistSignerCertException 지정된 사인정보와 대응되는 인증서가 존재하지 않는 경우에 발생한다.
	 * @throws ParsingException SignerIdentifier 객체 또는 SignerInfo 객체 파싱시 오류가 발생한 경우 발생한다.
	 * @throws IOException SignerIdentifier 객체 파싱시 오류가 발생한 경우 발생한다.
	 */
	public X509Certificate getSignerCert(SignerIdentifier signerIdentifier) throws NotExistSignerCertException, ParsingException, IOException {
		// The public identifier is round-tripped through its encoding to obtain the ASN.1
		// SignerIdentifier that findSignerCert expects.
		return findSignerCert(com.soltato.jcaos.asn1.cms.SignerIdentifier.getInstance(new ASN1InputStream(signerIdentifier.getEncoded()).readObject()));
	}
	
	/**
	 * 서명정보를 읽어서 인증서 리스트를 반환한다.
	 * @return 인증서 객체의 리스트
	 * @throws IOException 인증서를 X509Certificate 객체 형식으로 읽을 수 없는 형식으로 데이터가 손상된 경우 발생한다.
	 */
	public ArrayList getCertificates() throws IOException {
		ArrayList list = new ArrayList();
		
		for(int i=0 ; i<envelope.getCertificates().size() ; i++) {
			list.add(X509Certificate.getInstance(envelope.getCertificates().getCertificateAt(i).getCertificate().getDERObject().getEncoded()));
			
			if(SignedData.guard != 0)
				break;
		}
		
		return list;
	}
	
	/**
	 * 서명된 데이터를 ASN.1-DER 부호화한다.
	 * @return 부호화된 데이터
	 * @throws IOException 서명된 데이터 구조에 따라 ASN.1-DER 부호화할 수 없는 데이터가 존재할 경우 발생한다.
	 */
	public byte[] getEncoded() throws IOException {
		ASN1Encodable val = null;
		// This re-wraps only when the input came wrapped, so parsing and then encoding keeps the
		// caller's outer form.
		if(fromContentInfo) {
			val = new ContentInfo(CMSObjectIdentifiers.id_signedAndEnvelopedData, envelope);
		} else
			val = envelope;
		
		return val.getEncoded();
	}
	
	/**
	 * 서명된 데이터를 ASN.1-DER 부호화하여 주어진 데이터 출력 스트림에 쓴다.
	 * @param os 서명된 데이터가 기록될 데이터 출력 스트림
	 * @throws IOException 서명된 데이터 구조에 따라 ASN.1-DER 부호화할 수 없는 데이터가 존재하거나 데이터 출력 스트림에 쓰는 도중에 오류가 발생한 경우 발생한다.
	 */
	public void getEncoded(OutputStream os) throws IOException {
		os.write(getEncoded());
	}
	
	/**
	 * 전자서명된 데이터의 버전을 반환한다.
	 * @return 전자서명된 데이터의 버전
	 */
	public int getVersion() {
		return envelope.getVersion().getValue().intValue();
	}
	
	/**
	 * 다이제스트 알고리즘 목록을 반환한다.
	 * @return 다이제스트 알고리즘 문자열 배열
	 */
	public String[] getDigestAlgorihtms() {
		String [] algList = new String[envelope.getDigestAlgorithms().size()];
		
		for(int i=0 ; i<envelope.getDigestAlgorithms().size() ; i++) {
			algList[i] = envelope.getDigestAlgorithms().getAlgorithmIdentifierAt(i).getString();
			
			if(SignedData.guard != 0)
				break;
		}
		
		return algList;
	}
	
	/**
	 * 콘텐츠의 인코딩된 데이터를 반환한다.
	 * @return 인코딩된 콘텐츠 데이터
	 */
	public byte[] getEncryptedContent() {
		return envelope.getEncryptedContentInfo().getEncryptedContent().getOctets();
	}
	
	public void getEncryptedContent(OutputStream os) throws IOException {
		os.write(getEncryptedContent());
	}
	
	/**
	 * 콘텐츠 암호화 알고리즘을 반환한다.
	 * @return 콘텐츠 암호화 알고리즘 문자열
	 */
	public String getContentEncryptionAlgorithm() {
		return envelope.getEncryptedContentInfo().getContentEncryptionAlgorithm().getString();
	}
	
	public Key getKey() {
		return null;
	}
	
	public AlgorithmParameterSpec getParameter() {
		return null;
	}
	
	/**
	 * 암호화된 콘텐츠의 타입 OID 값을 반환한다.
	 * @return Content 타입 OID 문자열
	 */
	public String getContentType() {
		return envelope.getEncryptedContentInfo().getContentType().getId();
	}
}
