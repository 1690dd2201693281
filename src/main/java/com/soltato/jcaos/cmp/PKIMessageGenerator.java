package com.soltato.jcaos.cmp;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERUTF8String;
import com.soltato.jcaos.asn1.NullValue;
import com.soltato.jcaos.asn1.api.PKIFreeText;
import com.soltato.jcaos.asn1.oid.AlgorithmObjectIdentifiers;
import com.soltato.jcaos.asn1.oid.CMPObjectIdentifiers;
import com.soltato.jcaos.asn1.oid.VIDObjectIdentifiers;
import com.soltato.jcaos.asn1.oid.X509ObjectIdentifiers;
import com.soltato.jcaos.asn1.revocation.AttributeTypeAndValue;
import com.soltato.jcaos.asn1.revocation.OidAttributeSequence;
import com.soltato.jcaos.asn1.revocation.PKIBody;
import com.soltato.jcaos.asn1.revocation.ParseFlags;
import com.soltato.jcaos.asn1.revocation.PbmParameter;
import com.soltato.jcaos.asn1.revocation.ProtectedPart;
import com.soltato.jcaos.asn1.revocation.ProtectedPkiMessage;
import com.soltato.jcaos.asn1.revocation.RevDetails;
import com.soltato.jcaos.asn1.revocation.RevReqContent;
import com.soltato.jcaos.asn1.tagged.CertId;
import com.soltato.jcaos.asn1.tagged.CertReqMessages;
import com.soltato.jcaos.asn1.tagged.CertReqMsg;
import com.soltato.jcaos.asn1.tagged.CertRequest;
import com.soltato.jcaos.asn1.tagged.CertTemplate;
import com.soltato.jcaos.asn1.tagged.Controls;
import com.soltato.jcaos.asn1.tagged.EncryptedKey;
import com.soltato.jcaos.asn1.tagged.EncryptedValue;
import com.soltato.jcaos.asn1.tagged.OptionalValidity;
import com.soltato.jcaos.asn1.tagged.PkiArchiveOptions;
import com.soltato.jcaos.asn1.tagged.PopoSignature;
import com.soltato.jcaos.asn1.tagged.PopoSigningKey2;
import com.soltato.jcaos.asn1.tagged.PopoSigningKeyInput;
import com.soltato.jcaos.asn1.tagged.ProofOfPossession;
import com.soltato.jcaos.asn1.tagged.TaggedChoice;
import com.soltato.jcaos.asn1.vid.EncryptedVID;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.asn1.x509.AttributeEntry;
import com.soltato.jcaos.asn1.x509.GeneralName;
import com.soltato.jcaos.asn1.x509.Time;
import com.soltato.jcaos.asn1.x509.Name;
import com.soltato.jcaos.asn1.x509.RDNSequence;
import com.soltato.jcaos.asn1.x509.ReasonCode;
import com.soltato.jcaos.asn1.x509.SubjectPublicKeyInfo;
import com.soltato.jcaos.crypto.math.ec.ECNamedCurveTable;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.pkcs.PKCS8PrivateKeyInfo;
import com.soltato.jcaos.util.ByteUtil;
import com.soltato.jcaos.util.encoders.Hex;
import com.soltato.jcaos.vid.VidBuilder;
import com.soltato.jcaos.x509.X509Certificate;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.DSAParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PKIMessageGenerator {
	static final String GENM_TYPE = "genm";
	static final String IR_TYPE = "ir";
	static final String KUR_TYPE = "kur";
	static final String KRR_TYPE = "krr";
	static final String RR_TYPE = "rr";
	static final String CONF_TYPE = "conf";
	
	byte[] evidRandom; // random value from the encrypted VID generation

	KeyPair signKeyPair;
	
	KeyPair kmKeyPair;
	
	AttributeEntry vidInfo;
	
	PopoSigningKeyInput certReq;
	ParseFlags pkiHeader;
	PKIBody pkiBody;
	
	String messageType;
	
	CMPInformation cmpInformation;
	
	public com.soltato.jcaos.asn1.revocation.PKIBody buildBody(byte[] signPop, byte[] kmPop)
		throws ParsingException,
			IOException,
			InvalidAlgorithmParameterException,
			InvalidKeyException,
			NoSuchAlgorithmException,
			NoSuchProviderException,
			SignatureException,
			InvalidKeySpecException,
			ParseException,
			BadPaddingException,
			IllegalBlockSizeException,
			NoSuchPaddingException {
		boolean bo = CertResponse.enabled;
		
		PKIBody pkiBody = null;
		
		if(this.messageType.equals(GENM_TYPE)) { // GENM
			ASN1EncodableVector genList =
				new ASN1EncodableVector();
			
			// id-it requesting array list
			
			if(this.cmpInformation.caType != CMPInformation.CA_LORDARA) { // INITech가 아닐 때
				genList.add( new com.soltato.jcaos.asn1.revocation.AttributeTypeAndValue (CMPObjectIdentifiers.id_it_caProtEncCert) );
			}

			OidAttributeSequence genSeq =
				new OidAttributeSequence(genList);
			
			pkiBody = new PKIBody(genSeq);
		}
		else if(this.messageType.equals(IR_TYPE) ||
				this.messageType.equals(KRR_TYPE)) {
			
			if(signKeyPair == null) {
				setupKeyPairs();
			}
			
			ASN1EncodableVector irList =
				new ASN1EncodableVector();
			
			if(this.cmpInformation.genCertType.equals("both") || // SIGN KEY를 보내야 함.
					this.cmpInformation.genCertType.equals("sign")) {
				irList.add( buildCertReq("sign", signPop) );

				if(!this.cmpInformation.keyPairByHsm) {
					setSignPriKey: {
						if(evidRandom != null) {
							this.cmpInformation.newSignPriKey = new PKCS8PrivateKeyInfo(
									signKeyPair.getPrivate(), evidRandom);	
							
							if(!bo) break setSignPriKey;
						}

						this.cmpInformation.newSignPriKey = new PKCS8PrivateKeyInfo(
							signKeyPair.getPrivate());	
					}
				}

				if(!this.cmpInformation.genCertType.equals("both")) signKeyPair = null;
			}
			
			if(this.cmpInformation.genCertType.equals("both") || // KM KEY를 보내야 함
					this.cmpInformation.genCertType.equals("km")) {
				irList.add( buildCertReq("km", kmPop) );
				if(this.cmpInformation.genCertType.equals("both")) signKeyPair = null;

				if(this.kmKeyPair != null) {
					this.cmpInformation.newKmPriKey = new PKCS8PrivateKeyInfo(
						kmKeyPair.getPrivate());
				}
				
				this.kmKeyPair = null;
			}
			
			CertReqMessages certReqMsgs = 
				new CertReqMessages(irList);
			
			if(this.messageType.equals(IR_TYPE))
				pkiBody = new PKIBody(0, certReqMsgs);
			else
				pkiBody = new PKIBody(9, certReqMsgs);
		}
		// key update
		else if(this.messageType.equals(KUR_TYPE)) {
			setupKeyPairs();
			
			ASN1EncodableVector kurList =
				new ASN1EncodableVector();
			
			if(this.cmpInformation.genCertType.equals("both") || // SIGN KEY를 보내야 함.
					this.cmpInformation.genCertType.equals("sign")) {
				kurList.add( buildCertReq("sign", signPop) );

				if(!this.cmpInformation.keyPairByHsm) {
					setSignPriKey: {
						if(evidRandom != null) { // VID 생성이 있다면
							this.cmpInformation.newSignPriKey = new PKCS8PrivateKeyInfo(
									signKeyPair.getPrivate(), evidRandom);	
							
							if(!bo) break setSignPriKey;
						}
						
						this.cmpInformation.newSignPriKey = new PKCS8PrivateKeyInfo(
							signKeyPair.getPrivate());
					}
				}

				if(!this.cmpInformation.genCertType.equals("both")) signKeyPair = null;
			}
			
			if(this.cmpInformation.genCertType.equals("both") || // KM KEY를 보내야 함
					this.cmpInformation.genCertType.equals("km")) {
				kurList.add( buildCertReq("km", kmPop) );
				if(this.cmpInformation.genCertType.equals("both")) signKeyPair = null;
				
				if(this.kmKeyPair != null) {
					this.cmpInformation.newKmPriKey = new PKCS8PrivateKeyInfo(
						kmKeyPair.getPrivate());

					this.kmKeyPair = null;
				}
			}
			
			CertReqMessages certReqMsgs = 
				new CertReqMessages(kurList);
			
			pkiBody = new PKIBody(7, certReqMsgs);
		}
		// revocation
		else if(this.messageType.equals(RR_TYPE)) { // 취소
			ASN1EncodableVector rrList =
				new ASN1EncodableVector();

			if(this.cmpInformation.signCert != null)
				rrList.add( buildRevDetails(this.cmpInformation.signCert) );
			
			if(this.cmpInformation.kmCertWithKey != null)
				rrList.add( buildRevDetails(this.cmpInformation.kmCertWithKey) );
			
			com.soltato.jcaos.asn1.revocation.RevReqContent revReqContent =
				new com.soltato.jcaos.asn1.revocation.RevReqContent(rrList);

			pkiBody = new PKIBody(revReqContent);
		}
		// confirm
		else if(this.messageType.equals(CONF_TYPE)) { // 인증서 확인
			pkiBody = new PKIBody();
		}
		else {
			throw new IllegalArgumentException("The " + this.messageType + " is not supported.");
		}
		
		return pkiBody;
	}
	
	public ASN1EncodableVector buildGeneralInfo(String keyType)
		throws ParsingException,
			IOException,
			InvalidKeyException,
			NoSuchAlgorithmException,
			NoSuchProviderException,
			InvalidKeySpecException,
			BadPaddingException,
			IllegalBlockSizeException,
			NoSuchPaddingException {
		String vidStr = this.cmpInformation.vid;
		
		ASN1EncodableVector generalInfoVec = null;
		
		if(vidStr != null && vidStr.length() > 0) {
			if(keyType.equals("sign")) {
				VidBuilder vidBuilder = 
					new VidBuilder(this.cmpInformation.getKmCert());
				vidBuilder.setVid(this.cmpInformation.vid);
				vidBuilder.setHashAlg(this.cmpInformation.getHashAlg());
				
				EncryptedVID encVid = EncryptedVID.getInstance(new ASN1InputStream(
						vidBuilder.generate().encode()).readObject());
				
				vidInfo = new AttributeEntry(VIDObjectIdentifiers.id_EncryptedVID, encVid);
				
				// GENINFO 삽입
				generalInfoVec = new ASN1EncodableVector();
				generalInfoVec.add(vidInfo);

				evidRandom = vidBuilder.getRandom();
			}

			if(keyType.equals("sign") || (keyType.equals("km") && this.cmpInformation.vid2KmCert)) {
				generalInfoVec = new ASN1EncodableVector();
				generalInfoVec.add(vidInfo);
			}
		}
		
		if(keyType.equals("sign") && this.cmpInformation.keyPairByHsm) {
			AttributeEntry hsmInfo = new AttributeEntry(X509ObjectIdentifiers
					.id_kisa_HSM,
					new NullValue());

			if(generalInfoVec == null) 	generalInfoVec = new ASN1EncodableVector();

			generalInfoVec.add(hsmInfo);
		}
		
		return generalInfoVec;
	}
	
	public ASN1EncodableVector getExtraCerts() {
		return null;
	}

	public com.soltato.jcaos.asn1.revocation.ParseFlags buildHeader()
		throws ParsingException,
			IOException,
			NoSuchAlgorithmException,
			NoSuchProviderException,
			InvalidKeySpecException {
		boolean bo = CertResponse.enabled;
		
		GeneralName senderName = null;
		GeneralName recipientName = null;
		
		if(this.cmpInformation.refNumber != null && this.cmpInformation.refNumber.length > 0) {
			if(this.cmpInformation.caType == CMPInformation.CA_KOSCOM) senderName = new GeneralName(1, "DR_NEW");
			else senderName = new GeneralName(1, " ");
			
			Name recipientDN = new Name(new RDNSequence());
			
			recipientName = new GeneralName(
					recipientDN);
		} else {
			byte[] subjectDN = null;
			byte[] issuerDN = null;
			
			if(this.cmpInformation.signCert != null) {
				subjectDN = this.cmpInformation.signCert.getSubjectDN().getEncoded();
				issuerDN = this.cmpInformation.signCert.getIssuerDN().getEncoded();
			} else if(this.cmpInformation.kmCertWithKey != null) {
				subjectDN = this.cmpInformation.kmCertWithKey.getSubjectDN().getEncoded();
				issuerDN = this.cmpInformation.kmCertWithKey.getIssuerDN().getEncoded();
			} else {
				throw new IllegalArgumentException("The SignCert or KmCert is not setted.");
			}
			
			Name senderDN = new Name(
				RDNSequence.getInstance(new ASN1InputStream(subjectDN).readObject()));
			
			senderName = new GeneralName(senderDN);
			
			Name recipientDN = new Name(
				RDNSequence.getInstance(new ASN1InputStream(issuerDN).readObject()));
			
			recipientName = new GeneralName(
				recipientDN);
		}
		
		Date messageTime = Calendar.getInstance().getTime();
		
		// protection algorithm
		AlgorithmIdentifier protAlg = buildProtectionAlg();
		
		
		byte[] senderKID = this.cmpInformation.refNumber;
		if(senderKID == null || senderKID.length <= 0) {
			if(this.cmpInformation.signCert != null) {
				senderKID = this.cmpInformation.signCert.getSerialNumber().toByteArray();
			} else if(this.cmpInformation.kmCertWithKey != null) {
				senderKID = this.cmpInformation.kmCertWithKey.getSerialNumber().toByteArray();
			} 
			
			if(senderKID[0] == 0) {
				senderKID = ByteUtil.subBytes(senderKID, 1);
			}
			
			if(this.cmpInformation.caType == CMPInformation.CA_CROSS_CERT) {
				senderKID = Hex.encode(senderKID);
				
				if(bo) ASN1Encodable.stateFlag = !ASN1Encodable.stateFlag;
			}
			
			if(this.cmpInformation.caType == CMPInformation.CA_SIGN_GATE) {
				senderKID = ((new java.math.BigInteger(1, senderKID)).toString()).getBytes();
			}
			
			if(this.cmpInformation.caType == CMPInformation.CA_YES_SIGN ||
					this.cmpInformation.caType == CMPInformation.CA_KOSCOM) {
       			senderKID =
       				(new java.math.BigInteger(senderKID)).
       					toString().getBytes();
			}
		}
		
		byte[] transID  = null;
		byte[] senderNonce = null;
		
		if(this.messageType.equals(GENM_TYPE) ||
				this.messageType.equals(RR_TYPE)) {
			senderNonce = new byte[128];
			
			SecureRandom random = 
				SecureRandom.getInstance("SHA1PRNG");
			random.nextBytes(senderNonce);

			this.cmpInformation.encodedData = senderNonce;
		} else {
			senderNonce =  this.cmpInformation.encodedData;
			
			transID = this.cmpInformation.extraData;
		}
		
		com.soltato.jcaos.asn1.api.PKIFreeText freeText = null;
		
		if(this.messageType.equals(GENM_TYPE)) {
			if(this.cmpInformation.refNumber == null || this.cmpInformation.refNumber.length == 0) {
				if(this.cmpInformation.caType == CMPInformation.CA_KOSCOM) {
					// DER SEQ
					DEREncodableVector freeTextVec = new ASN1EncodableVector();
					freeTextVec.add(new DERUTF8String("DR_RENEW"));
					
					DERSequence freeTextSeq = new DERSequence(freeTextVec);
					
					freeText = com.soltato.jcaos.asn1.api.PKIFreeText
						.getInstance(freeTextSeq);
				} else if(this.cmpInformation.caType == 0 &&
						this.cmpInformation.validity) {
					// DER SEQ
					DEREncodableVector freeTextVec = new ASN1EncodableVector();
					freeTextVec.add(new DERUTF8String("keep_validity=true$"));
					
					DERSequence freeTextSeq = new DERSequence(freeTextVec);
					
					freeText = com.soltato.jcaos.asn1.api.PKIFreeText
						.getInstance(freeTextSeq);
				}
			}
		}
		
		ParseFlags pkiHeader = 
			new com.soltato.jcaos.asn1.revocation.ParseFlags(
					1, 
					senderName, recipientName, 
					messageTime, 
					protAlg, 
					senderKID, null, 
					null, 
					senderNonce, transID, 
					freeText, null);
		
		return pkiHeader;
	}
	
	public com.soltato.jcaos.asn1.revocation.PKIBody buildPlainBody()
		throws ParsingException,
			IOException,
			InvalidAlgorithmParameterException,
			InvalidKeyException,
			NoSuchAlgorithmException,
			NoSuchProviderException,
			SignatureException,
			InvalidKeySpecException,
			ParseException,
			BadPaddingException,
			IllegalBlockSizeException,
			NoSuchPaddingException {
		return buildBody(null, null);
	}
	
	public OptionalValidity buildValidity(String type) 
		throws ParseException {
		if(type.equals("sign"))
			return new OptionalValidity(
		  				new Time(this.cmpInformation.signCert.getNotBefore()),
		  				new Time(this.cmpInformation.signCert.getNotAfter()));
		else
			return new OptionalValidity(
					new Time(this.cmpInformation.kmCertWithKey.getNotBefore()),
					new Time(this.cmpInformation.kmCertWithKey.getNotAfter()));
	}
	
	public com.soltato.jcaos.asn1.revocation.RevDetails buildRevDetails( 
		X509Certificate cert) { 
		boolean bo = CertResponse.enabled;
		
		int holdInstruction = 0;
		
		// reason flag bits
		setReason: {
			if(this.cmpInformation.revocationReason == CMPInformation.ReasonFlags_keyCompromise) {
				holdInstruction = 64;
				
				if(!bo) break setReason;
			}
			
			if(this.cmpInformation.revocationReason == CMPInformation.ReasonFlags_aACompromise) {
				holdInstruction = 32;
				
				if(!bo) break setReason;
			}
			
			if(this.cmpInformation.revocationReason == CMPInformation.ReasonFlags_affiliationChanged) {
				holdInstruction = 16;
				
				if(!bo) break setReason;
			}
			
			if(this.cmpInformation.revocationReason == CMPInformation.ReasonFlags_superseded) {
				holdInstruction = 8;
				
				if(!bo) break setReason;
			}
			
			if(this.cmpInformation.revocationReason == CMPInformation.ReasonFlags_cessationOfOperation) {
				holdInstruction = 4;
				
				if(!bo) break setReason;
			}
			
			if(this.cmpInformation.revocationReason == CMPInformation.ReasonFlags_certificateHold) {
				holdInstruction = 2;
				
				if(!bo) break setReason;
			}

			if(this.cmpInformation.revocationReason == CMPInformation.ReasonFlags_privilegeWithdrawn) {
				holdInstruction = 1;
				
				if(!bo) break setReason;
			}
			
			if(this.cmpInformation.revocationReason == CMPInformation.ReasonFlags_aACompromise) {
				holdInstruction = 32768;
			}
		}
		
		CertTemplate certTemplate = 
			new com.soltato.jcaos.asn1.tagged.CertTemplate(
					0xffffffff,
					cert.getSerialNumber(),
					null,
					null,
					null,
					null,
					null,
					null);
		
		ReasonCode reasonCode =
			new ReasonCode(holdInstruction);
		
		return	new com.soltato.jcaos.asn1.revocation.RevDetails(
				certTemplate, reasonCode, null, null);
	}
	
	public CertReqMsg buildCertReq(String keyType)
	throws ParsingException,
		IOException,
		InvalidAlgorithmParameterException,
		InvalidKeyException,
		NoSuchAlgorithmException,
		NoSuchProviderException,
		SignatureException,
		InvalidKeySpecException,
		ParseException,
		BadPaddingException,
		IllegalBlockSizeException,
		NoSuchPaddingException {
		return buildCertReq(keyType, null);
	}

	public CertReqMsg buildCertReq(String keyType, byte[] p10)
		throws ParsingException,
			IOException,
			InvalidAlgorithmParameterException,
			InvalidKeyException,
			NoSuchAlgorithmException,
			NoSuchProviderException,
			SignatureException,
			InvalidKeySpecException,
			ParseException,
			BadPaddingException,
			IllegalBlockSizeException,
			NoSuchPaddingException {
		boolean bo = CertResponse.enabled;
		
		SubjectPublicKeyInfo spki = null;
		PrivateKey privateKey = null;
		int regInfoIdx = 0;
		X509Certificate certificate = null;
		
		if(keyType.equals("sign")) { // SIGN KEY를 보내야 함.
			spki = SubjectPublicKeyInfo.getInstance(
					new ASN1InputStream(signKeyPair.getPublic().getEncoded()).readObject());
			
			privateKey = signKeyPair.getPrivate();
			
			if(this.messageType.equals(KUR_TYPE)) {
				certificate = this.cmpInformation.signCert;
			}
		} else {
			regInfoIdx = 1;
			
			if(kmKeyPair != null) {
				spki = SubjectPublicKeyInfo.getInstance(
						new ASN1InputStream(kmKeyPair.getPublic().getEncoded()).readObject());
			
				privateKey = kmKeyPair.getPrivate();
			}
 			
			if(this.messageType.equals(KUR_TYPE)) {
				certificate = this.cmpInformation.kmCertWithKey;
			}
		}
		
		
		ASN1EncodableVector regInfo = null;
		
		// 1) KUR인 경우
		if(this.messageType.equals(KUR_TYPE)) {
			regInfo = new ASN1EncodableVector();
			
			Name issuerName = 
				Name.getInstance(
					new ASN1InputStream(certificate.getIssuerDN().getEncoded())
						.readObject());
			
			GeneralName	issuerGN = new GeneralName(issuerName);
			
			CertId certId = new com.soltato.jcaos.asn1.tagged.CertId(
					issuerGN,
					certificate.getSerialNumber());
			
			AttributeEntry attr =
				new AttributeEntry(
						CMPObjectIdentifiers.id_regCtrl_oldCertID,
						certId);
			
			regInfo.add(attr);
		}

		CertTemplate certTemplate = null;
		TaggedChoice pop = null;
		
		if(keyType.equals("km") && this.cmpInformation.kmKeyFromCa) {
			certTemplate = 
				new com.soltato.jcaos.asn1.tagged.CertTemplate(
						2,
						null, null, null, null, null, 
						null,
						null);
			
			// 2) protocol encryption key
			if(regInfo == null) regInfo = new ASN1EncodableVector();
			
			SubjectPublicKeyInfo protEncPub =
				SubjectPublicKeyInfo.getInstance(new ASN1InputStream(signKeyPair.getPublic().getEncoded())
						.readObject());
			
			AttributeEntry attr =
				new AttributeEntry(
						CMPObjectIdentifiers.id_regCtrl_protocolEncrKey,
						protEncPub);
			
			regInfo.add(attr);
			
			// 3) KEY-UPDATE인 경우
			if(this.messageType.equals(KUR_TYPE)) {
				if(this.cmpInformation.keyPairUpdated == false) {
					EncryptedValue val = encryptValue(
						this.cmpInformation.pendingCert.getPublicKey(),
						this.cmpInformation.kmPriKey.getEncoded());
					
					EncryptedKey encKey =
						new EncryptedKey(val);
					
					PkiArchiveOptions options =
						new PkiArchiveOptions(encKey);
					
					AttributeEntry attr1 =
						new AttributeEntry(
								CMPObjectIdentifiers.id_regCtrl_pkiArchiveOptions, 
								options);
					
					regInfo.add(attr1);
					
					if(p10 == null)
						pop = signPop(privateKey, spki);
					else
						pop = TaggedChoice.getInstance(new ASN1InputStream(p10).readObject());
				}
			}
			
		} else { // 보통 인증서인 경우
			OptionalValidity optValidity = null;
			
			if(this.cmpInformation.validity) {
				optValidity = buildValidity(keyType);
			}

			certTemplate = 
				new CertTemplate(
						-1,
						null, null, null, 
						optValidity, null, 
						spki, null);
			
			// BY PASS POP
			if(this.cmpInformation.caType == CMPInformation.CA_YES_SIGN &&
					keyType.equals("km")) {
				pop = buildPopThisMessage();
			} else {
				if(p10 == null)
					pop = signPop(privateKey, spki);
				else
					pop = TaggedChoice.getInstance(new ASN1InputStream(p10).readObject());
			}
		}
		
		// Registration Info
		Controls controls = null;	
		if(regInfo != null) controls =
			new Controls(regInfo);
		
		CertRequest crValue = 
			new CertRequest(regInfoIdx, certTemplate, controls);

		ASN1EncodableVector generalInfoVec =
			buildGeneralInfo(keyType);

		CertReqMsg certReq = new CertReqMsg(crValue, pop, generalInfoVec);
		
		if(ASN1Encodable.stateFlag) CertResponse.enabled = !bo;

		return certReq;
	}
	
	public EncryptedValue encryptValue(
			PublicKey publicKey,
			byte[] data)
	throws
		InvalidAlgorithmParameterException,
		InvalidKeyException,
		NoSuchAlgorithmException,
		NoSuchProviderException,
		BadPaddingException,
		IllegalBlockSizeException,
		NoSuchPaddingException {
		KeyGenerator keyGen = 
			KeyGenerator.getInstance("DES", "JCAOS");
		
		SecretKey secKey = 
			keyGen.generateKey();
		
		IvParameterSpec iv = 
			new IvParameterSpec(new String("01234567").getBytes());
		
		Cipher desCipher = 
			Cipher.getInstance("DES", "JCAOS");
		desCipher.init(Cipher.ENCRYPT_MODE, secKey, iv);
		byte[] encValue = desCipher.doFinal(data);
		
		Cipher rsaCipher = 
			Cipher.getInstance(publicKey.getAlgorithm() + "/ECB/PKCSV1_5Padding", "JCAOS");
		
		
		rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey);
		byte[] encKey = rsaCipher.doFinal(((SecretKeySpec)secKey).getEncoded());
		
		return new EncryptedValue(null, null, encKey, null, null, encValue);
	}
	
	public TaggedChoice signPop(PrivateKey privateKey, SubjectPublicKeyInfo spki)
		throws InvalidKeyException,
			NoSuchAlgorithmException,
			NoSuchProviderException,
			SignatureException {
		GeneralName name = new GeneralName(1, " ");
		
		PopoSigningKeyInput keyInput =
			new PopoSigningKeyInput(name, spki);
		
		String identAlg = this.cmpInformation.getHashAlg() + "with" + privateKey.getAlgorithm();
		AlgorithmIdentifier algId =
			AlgorithmIdentifier.getInstance(identAlg);
		
		Signature sig = null;
		
		if( privateKey.toString().toLowerCase().indexOf("pkcs11") != -1 || 
				privateKey.toString().toLowerCase().indexOf("lunakey") != -1) {
			sig = Signature.getInstance(identAlg);
		} else {
			sig = Signature.getInstance(identAlg, 
					privateKey.toString().toLowerCase().indexOf("magictoken") != -1 ? "MagicToken" : "JCAOS");
		}
		
		
		sig.initSign(privateKey);
		sig.update(keyInput.getDEREncoded());
		
		byte[] signData = sig.sign();
		
		PopoSigningKey2 poso =
			new PopoSigningKey2(keyInput, algId, signData);
		
		return new TaggedChoice(poso);
	}
	
	public byte[] computeProtection(ParseFlags pkiHeader, PKIBody pkiBody) 
		throws InvalidKeyException,
		NoSuchAlgorithmException,
		NoSuchProviderException,
		SignatureException {
		boolean bo = CertResponse.enabled;
		
		ProtectedPart pp =
			new ProtectedPart(pkiHeader, pkiBody);

		byte[] ppData = pp.getDEREncoded();

		AlgorithmIdentifier protAlg = pkiHeader.getProtectionAlg();
		
		if(protAlg.getAlgorithm().equals(AlgorithmObjectIdentifiers.id_PasswordBasedMac)) {
			PbmParameter pbmParam = (PbmParameter)pkiHeader.getProtectionAlg().getParameters();
			
			byte[] salt = pbmParam.getSalt().getOctets();
			int iterCount = pbmParam.getIterationCount().getValue().intValue();
			AlgorithmIdentifier pwKeyAlg = pbmParam.getMac();
			MessageDigest mac = 
				MessageDigest.getInstance(pbmParam.getOwf().getString(), "JCAOS"); 
			
			byte[] tmp;
			byte[] baseKey = ByteUtil.concat(salt, this.cmpInformation.authCode);
			byte[] derivedKey = null;

			for(int i = 0; i < iterCount; i++) {
				tmp = baseKey;
				derivedKey = mac.digest(tmp);

				if(bo) break;
				baseKey = derivedKey;
			}
			
			byte[] theKey = new byte[8];
			System.arraycopy(derivedKey, 0, theKey, 0, 8);
			Key secKey = new SecretKeySpec(theKey, pwKeyAlg.getString());

			if(pwKeyAlg.getString().toLowerCase().equals("desmac")) {
				if(ppData.length % 8 == 0) {
					ppData = ByteUtil.concat(ppData, new byte[]{0, 0, 0, 0, 0, 0, 0, 0});
				}
			}
			
			Mac hmac = null;
			
			if(pwKeyAlg.getString().toLowerCase().equals("desmac")) {
				hmac = Mac.getInstance(pwKeyAlg.getString() + "64", "JCAOS");
				
				if(bo) hmac = Mac.getInstance(pwKeyAlg.getString(), "JCAOS");
			} else {
				hmac = Mac.getInstance(pwKeyAlg.getString(), "JCAOS");
			}
			
			hmac.init(secKey);
			
			return hmac.doFinal(ppData);
		} else {
			PrivateKey privateKey = this.cmpInformation.signPriKey.getPrivateKey();

			Signature sig = null;
			
			if( privateKey.toString().toLowerCase().indexOf("pkcs11") != -1 || 
					privateKey.toString().toLowerCase().indexOf("lunakey") != -1) {
				sig = Signature.getInstance(protAlg.getString());
			} else {
				sig = Signature.getInstance(protAlg.getString(), 
						privateKey.toString().toLowerCase().indexOf("magictoken") != -1 ? "MagicToken" : "JCAOS");
			}
			
			sig.initSign(privateKey);
			sig.update(ppData);
			return sig.sign();
		}
	}
	
	public PKIMessageGenerator(String messageType, CMPInformation cmpInformation) {
		this.messageType = messageType.toLowerCase();
		this.cmpInformation = cmpInformation;
	}	
	
	public byte[] composePOP(byte[] signData)
		throws IOException {
		String identAlg =
			this.cmpInformation.getHashAlg() + "with" + "RSA";
		
		AlgorithmIdentifier algId = AlgorithmIdentifier.getInstance(identAlg);
		
		PopoSigningKey2 poso =
			new PopoSigningKey2(certReq, algId, signData);
		
		return new TaggedChoice(poso).getEncoded();
	}
		
	public AlgorithmIdentifier buildProtectionAlg() 
		throws IOException,
			NoSuchAlgorithmException,
			NoSuchProviderException,
			InvalidKeySpecException {

		if(this.cmpInformation.refNumber != null && this.cmpInformation.refNumber.length > 0) { // MAC
			byte[] senderSalt = null;
			DERObjectIdentifier identAlg =
				AlgorithmObjectIdentifiers.id_PasswordBasedMac;
			AlgorithmIdentifier hashAlgId;
			AlgorithmIdentifier macAlgId;
			if(this.cmpInformation.caType > CMPInformation.CA_KTNET) {
				senderSalt = "aaaaabbbbb".getBytes();
				
				hashAlgId = AlgorithmIdentifier.getInstance("SHA1");
				macAlgId = new AlgorithmIdentifier(AlgorithmObjectIdentifiers.id_desMAC);
			} else {
				senderSalt = new byte[10];
				
				java.security.SecureRandom randomGen =
					java.security.SecureRandom.getInstance("SHA1PRNG");
				
				randomGen.nextBytes(senderSalt);
				
				if(this.cmpInformation.caType == CMPInformation.CA_KTNET) {
					hashAlgId =
						AlgorithmIdentifier.getInstance("SHA1");
					macAlgId = new AlgorithmIdentifier(AlgorithmObjectIdentifiers.id_HMAC_SHA1);
				} else {
					hashAlgId = 
						AlgorithmIdentifier.getInstance(this.cmpInformation.getHashAlg());
					
					if(this.cmpInformation.getHashAlg().equals("SHA1")) {
						macAlgId = new AlgorithmIdentifier(AlgorithmObjectIdentifiers.id_HMAC_SHA1);
					}
					else if(this.cmpInformation.getHashAlg().equals("SHA256")) {
						macAlgId = new AlgorithmIdentifier(AlgorithmObjectIdentifiers.id_hmacWithSHA256);
					}
					else
						throw new NoSuchAlgorithmException("HmacWith" + this.cmpInformation.getHashAlg() + " is not supported.");						
				}
			}
			
			PbmParameter pbmParam = new PbmParameter(
					senderSalt, 
					hashAlgId,
					2, 
					macAlgId);
			
			return new AlgorithmIdentifier(identAlg, pbmParam);
		}
		else { // 서명
			PublicKey publicKey = null;
			
			if(this.cmpInformation.signCert != null)
				publicKey = this.cmpInformation.signCert.getPublicKey();
			else if(this.cmpInformation.kmCertWithKey != null)
				publicKey = this.cmpInformation.kmCertWithKey.getPublicKey();
			
			String identAlg =
				this.cmpInformation.getHashAlg() + "with" + publicKey.getAlgorithm();
			
			AlgorithmIdentifier protAlg = AlgorithmIdentifier.getInstance(identAlg);
			
			return protAlg;
		}
	}
	
	public void setupKeyPairs() 
		throws IOException,
			InvalidAlgorithmParameterException,
			NoSuchAlgorithmException,
			NoSuchProviderException,
			InvalidKeySpecException {
			boolean bo = CertResponse.enabled;
		
		if(this.messageType.equals("ir") ||
				this.messageType.equals("krr")) {
			
			// 키 생성 객체에 대한 set up
			KeyPairGenerator keyPairGen =
				KeyPairGenerator.getInstance(
						this.cmpInformation.signKeyPairAlg,
						Environment.getJCEProvider(this.cmpInformation.signKeyPairAlg));
			
			if(this.cmpInformation.genCertType.equals("both") || // SIGN KEY를 보내야 함.
					this.cmpInformation.genCertType.equals("sign")) {

				// SIGN KEY를 위한 세팅
				initSignKeyGen: {
					if(this.cmpInformation.signKeyPairAlg.equals("KCDSA")) {
						keyPairGen.initialize(getDsaParameterSpec());
						
						if(!bo) break initSignKeyGen;
					}
					
					if(this.cmpInformation.signKeyPairAlg.equals("ECDSA")) {
						if(this.cmpInformation.signKeyLen.equals("prime256v1"))
							this.cmpInformation.signKeyLen = "secp256r1";
						
						AlgorithmParameterSpec params =
							ECNamedCurveTable.getParameterSpec(this.cmpInformation.signKeyLen);
						
						keyPairGen.initialize(params);
						
						if(bo) keyPairGen.initialize(this.cmpInformation.signKeyBits);
					}
					else
						keyPairGen.initialize(this.cmpInformation.signKeyBits);
				}
				
				if(signKeyPair == null) signKeyPair = keyPairGen.generateKeyPair();
			}

			if(this.cmpInformation.kmKeyFromCa == false &&
					(this.cmpInformation.genCertType.equals("both") ||
					this.cmpInformation.genCertType.equals("km"))) {
				// KM KEY를 위한 세팅
				if(this.cmpInformation.kmKeyPairAlgName.length() > 0)
					keyPairGen =
						KeyPairGenerator.getInstance(
								this.cmpInformation.kmKeyPairAlgName, 
								Environment.getJCEProvider(this.cmpInformation.signKeyPairAlg));
				
				keyPairGen.initialize(this.cmpInformation.signKeyBits);
				
				if(kmKeyPair != null) return;
				kmKeyPair = keyPairGen.generateKeyPair();
				
				if(!bo) return;
			} else {
				return;
			}
		}
		
		if(this.cmpInformation.keyPairUpdated == false) {
			
			if(this.cmpInformation.genCertType.equals("both") || // SIGN KEY를 보내야 함.
					this.cmpInformation.genCertType.equals("sign")) signKeyPair =
					new  KeyPair(this.cmpInformation.signCert.getPublicKey(), this.cmpInformation.signPriKey.getPrivateKey());
			if(!this.cmpInformation.genCertType.equals("both") && // KM KEY를 보내야 함
					!this.cmpInformation.genCertType.equals("km")) return;
			kmKeyPair =
					new  KeyPair(this.cmpInformation.kmCertWithKey.getPublicKey(), this.cmpInformation.kmPriKey.getPrivateKey());
			
			if(!bo) return;
		}
		
		KeyPairGenerator keyPairGen =
			KeyPairGenerator.getInstance(
				this.cmpInformation.signKeyPairAlg,
				Environment.getJCEProvider(this.cmpInformation.signKeyPairAlg));
		
		keyPairGen.initialize(this.cmpInformation.signKeyBits);
		
		if(this.cmpInformation.genCertType.equals("both") || // SIGN KEY를 보내야 함.
				this.cmpInformation.genCertType.equals("sign")) {
			// SIGN KEY를 위한 세팅
			initSignKeyGen: {
				if(this.cmpInformation.signKeyPairAlg.equals("KCDSA")) {
					keyPairGen.initialize(getDsaParameterSpec());
					
					if(!bo) break initSignKeyGen;
				}
				
				if(this.cmpInformation.signKeyPairAlg.equals("ECDSA")) {
					if(this.cmpInformation.signKeyLen.equals("prime256v1"))
						this.cmpInformation.signKeyLen = "secp256r1";
					
					AlgorithmParameterSpec params =
						ECNamedCurveTable.getParameterSpec(this.cmpInformation.signKeyLen);
					
					keyPairGen.initialize(params);
					
					if(bo) keyPairGen.initialize(this.cmpInformation.signKeyBits);
				}
				else
					keyPairGen.initialize(this.cmpInformation.signKeyBits);
			}
			
			if(signKeyPair == null) signKeyPair = keyPairGen.generateKeyPair();
		}

		if(this.cmpInformation.kmKeyFromCa == false &&
				(this.cmpInformation.genCertType.equals("both") ||
				this.cmpInformation.genCertType.equals("km"))) {
			// KM KEY를 위한 세팅
			if(this.cmpInformation.kmKeyPairAlgName.length() > 0) {
				keyPairGen =
					KeyPairGenerator.getInstance(
							this.cmpInformation.kmKeyPairAlgName, 
							Environment.getJCEProvider(this.cmpInformation.signKeyPairAlg));
				
				keyPairGen.initialize(this.cmpInformation.signKeyBits);
			}
			
			if(kmKeyPair == null) kmKeyPair = keyPairGen.generateKeyPair();
		}
	}
	
	public AlgorithmParameterSpec getDsaParameterSpec()
			throws IOException{
		int keyLen = this.cmpInformation.signKeyBits;

		BigInteger p = null;
		BigInteger q = null;
		BigInteger g = null;
		
		if (keyLen == 1024) {
			p = new BigInteger("103970714542459137959847831942926004188639732075837711514996359889832816652309997829925313390064308636305662730819562188680300877840686952120312075806796367243960334651196219021890471066219533739109690021373228420745405819751745362853582540403914529699603218860242312319858178311195491017286951546705743498659");
			
			q = new BigInteger("1378341140379372288883906073095196746778748433483");
			g = new BigInteger("98652219491870353450974069253227324076411134366859471408445312283215381124852928501946407891251693243051120368257518874092040892689909633093744725189908074795998042500328605773222925783665649102711769676534499568109338568220238924055767187677546069099733896248490762942771825955012431194843243092589730259754");
		} else if (keyLen == 2048) {
			p = new BigInteger("23380051630277680208021640397538828198906092638103279490878174592882247290322440569069599065110147566546763239696977184136012921844832375313060962326152444617405614371427571048884233056373223211843123689955801724210414328970422548593248740921908604748193313606067049490853990836921515266048718029337797985793585247593164962526232666594921707495064796232365282393851135357702024265066967306150489921409905264090075696014263310495071836669042333710774401557031916743350465665949825605256076517887407542353037307157261427334110337935144413400826287141855905652369370332581661763902089569491823452718247064438734468857563");
			
			q = new BigInteger("80496390275984617257875536657227409528250053961835002216429095370447959283579");
			g = new BigInteger("16625203563049917315655945679803843300810155416104110577577294949200409418615343883779294223640317312828494596013572336156472037356634333272508634687789541892303246640573107733854799677663905603907287979055530777866530871683843757220354456262640357437624273579913482400334325068544123839882725970842276270524987144501568914970275740107393515641802703678922495111582221629409904298839395440756532906585674186617554141854933288069892103970229047612728291585692286384687867866726334809260562493825947232753318392814301394512443206118987791097459906746312367355699724362959195922783541778995153267813513136583130968384418");
		} else {
			throw new IOException("unsupported key length (" + this.cmpInformation.signKeyBits + ")");
		}
		
		return new DSAParameterSpec(p, q, g);
	}
	
	public TaggedChoice buildPopThisMessage() {
		ProofOfPossession pop = 
			new ProofOfPossession(new PopoSignature(0));

		return new TaggedChoice(2, pop);
	}
	
	public PKIMessage generate()
		throws ParsingException,
			IOException,
			InvalidAlgorithmParameterException,
			InvalidKeyException,
			NoSuchAlgorithmException,
			NoSuchProviderException,
			SignatureException,
			InvalidKeySpecException,
			ParseException,
			BadPaddingException,
			IllegalBlockSizeException,
			NoSuchPaddingException {
		ParseFlags pkiHeader = buildHeader();
		
		PKIBody pkiBody = buildPlainBody();
		
		byte[] protection = computeProtection(pkiHeader, pkiBody);
		
		ASN1EncodableVector extraCerts = getExtraCerts();
		
		ProtectedPkiMessage protectedPKIMessage =
			new ProtectedPkiMessage(pkiHeader, pkiBody, protection, extraCerts);

		PKIMessage pkiMessage =new PKIMessage(protectedPKIMessage);
		
		return pkiMessage;
	}
	
	public byte[] getEVIDRandom() {
		return evidRandom;
	}
	
	public void makePKIHeaderAndBody(byte[] signPop, byte[] kmPop)
	throws ParsingException,
		IOException,
		InvalidAlgorithmParameterException,
		InvalidKeyException,
		NoSuchAlgorithmException,
		NoSuchProviderException,
		SignatureException,
		InvalidKeySpecException,
		ParseException,
		BadPaddingException,
		IllegalBlockSizeException,
		NoSuchPaddingException {
		pkiHeader = buildHeader();
		pkiBody = buildBody(signPop, kmPop);
	}
	
	public PKIMessage makePKIMessage(byte[] protection)
	throws
		InvalidKeyException,
		NoSuchAlgorithmException,
		NoSuchProviderException,
		SignatureException {
		byte[] prot = protection;
		
		if(prot == null) prot = computeProtection(pkiHeader, pkiBody);
		
		ASN1EncodableVector extraCerts = getExtraCerts();
		
		ProtectedPkiMessage protectedPKIMessage =
			new ProtectedPkiMessage(pkiHeader, pkiBody, prot, extraCerts);

		PKIMessage pkiMessage =new PKIMessage(protectedPKIMessage);
		return pkiMessage;
	}
	
	public byte[] makeTBSDataForPOP()
		throws IOException {
		GeneralName name = new GeneralName(1, " ");
		
		certReq = new PopoSigningKeyInput(
				name, SubjectPublicKeyInfo.getInstance(
						new ASN1InputStream(signKeyPair.getPublic().getEncoded()).readObject()));
		
		return certReq.getEncoded();
	}
	
	public byte[] makeTBSDataForProtPart() {
		return new ProtectedPart(pkiHeader, pkiBody).getDEREncoded();
	}
	
	public void setKMKeyPair(PublicKey publicKey, PrivateKey privateKey) {
		kmKeyPair = new KeyPair( publicKey, privateKey );
	}
	
	public void setSignKeyPair(PublicKey publicKey, PrivateKey privateKey) {
		signKeyPair = new KeyPair( publicKey, privateKey);
	}
}
