package com.soltato.jcaos.x509;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.DERBitString;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DEREnumerated;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.oid.X509ObjectIdentifiers;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.asn1.x509.DistributionPointName;
import com.soltato.jcaos.asn1.x509.Extensions;
import com.soltato.jcaos.asn1.x509.GeneralName;
import com.soltato.jcaos.asn1.x509.GeneralNames2;
import com.soltato.jcaos.asn1.x509.IssuingDistributionPointValue;
import com.soltato.jcaos.asn1.x509.Name;
import com.soltato.jcaos.asn1.x509.RDNSequence;
import com.soltato.jcaos.asn1.x509.TBSCertList;
import com.soltato.jcaos.asn1.x509.Time;
import com.soltato.jcaos.asn1.x509.X509Extension;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.exception.UseOrderException;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Date;

/**
 * 인증서 취소 목록(CRL:Certificate Revocation List)을 생성하는 프로그램이다.<br/>
 * <code>X509CRLBuilder</code>를 사용하여 X.509 인증서 취소 목록을 생성하고 서명할 수 있다.
 */
public class X509CRLBuilder {
	//X.509 확장에 대한 추가를 위한 인덱스
	static final int AKI_INDEX = 0;
	/**
	 * Index into criticalFlags. The constructor allocates three slots, so any new index must stay
	 * below that length.
	 */
	static final int CRL_NUMBER_INDEX = 1;
	static final int IDP_INDEX = 2;
	
	/**
     * 발급자식별자(AKI:Authority Key Identifier) 정보 입력시 발급자 인증서의 주체 키 식별자를 기록
     */
	public static final int AKI_INCLUDE_KEY_ID				= 0x01;
	/**
     * 발급자식별자(AKI:Authority Key Identifier) 정보 입력시 서명용 인증서의 발급자 DN 및
     * 일련번호 기록
     */
	public static final int AKI_INCLUDE_ISSUER				= 0x02;
	
	/** 취소 사유 없음 **/
	public static final int REASON_UNSPECIFIED				= 0;
	/** 개인키 침해 **/
	public static final int REASON_KEY_COMPROMISE			= 1;
	/** CA 침해 **/
	public static final int REASON_CA_COMPROMISE			= 2;
	/** 발급대상자의 조직 변경 **/
	public static final int REASON_AFFILIATION_CHANGED		= 3;
	/** 인증서 변경(갱신) **/
	public static final int REASON_SUPERSEDED				= 4;
	/** 인증서 사용 중지 **/
	public static final int REASON_CESSATION_OF_OPERATION	= 5;
	/** 인증서 효력 정지 **/
	public static final int REASON_CERTIFICATE_HOLD			= 6;
	/** 7은 미사용중 **/
	public static final int REASON_UNUSED_7					= 7;
	/** 인증서 취소 목록 제거 **/
	public static final int REASON_REMOVE_FROM_CRL			= 8;
	/** 인증서 특권 상실 **/
	public static final int REASON_PRIVILEGE_WITHDRAWN		= 9;
	
	/** 발급자식별자(AKI:Authority Key Identifier) 참조 */
	com.soltato.jcaos.asn1.x509.AuthorityKeyIdentifier authorityKeyIdentifier;
	/** CRL 번호 */
	DERInteger crlNumber;
	/**
     * 인증서 취소 목록 배포지점(IDP:IssuingDistributionPoint) 참조
     */
	IssuingDistributionPointValue issuingDistributionPoint;
	/** 서명용 인증서의 개인키 참조 */
	PrivateKey privateKey;
	//IssuerCertificate for including AKI
	X509Certificate issuerCert;
	//TBS Certificate List
    TBSCertList tbsCertList;
    
    //True if this CRl has one or more extensions
    boolean hasExtensions;
    //확장들의 중요 정보 기록용 플래그, 해당 확장이 중요할 경우 true
    boolean[] criticalFlags;
	
    /**
     * 생성자 <code>X509CRLBuilder(x509Certificate, privateKey)</code><br/><br/>
     * 
     * 목록 내용은 아무것도 없는 상태로 시작한다.
     * 
	 * @param x509Certificate 발급자 인증서
	 * @param privateKey 발급자의 개인키
	 * @throws IOException DER 인코딩을 실패한 경우
	 */
	public X509CRLBuilder(X509Certificate x509Certificate, PrivateKey privateKey) throws IOException {
		this(x509Certificate, privateKey, null);
	}
	
	/**
     * 생성자 <code>X509CRLBuilder(issuerCert, privateKey, x509CRL)</code><br/><br/>
     * 
     * <b>목록의 내용을 기존 인증서 취소 목록이 있는 상태에서 시작하려면 갱신할 목록을 지정한다.
     * 파라미터 x509CRL이 null이면 목록 내용은 아무것도 없는 상태로 시작한다.</b>
     * @param issuerCert 발급자 인증서
     * @param privateKey 발급자의 개인키
     * @param x509CRL 갱신할 인증서 취소 목록, 수정이 아닌 생성시 null
     * @throws IOException DER 인코딩을 실패한 경우
     */
	public X509CRLBuilder(X509Certificate issuerCert, PrivateKey privateKey, X509CRL x509CRL) throws IOException {
		// issuerCert may be null. setAuthorityKeyIdentifier then throws, and sign leaves the
		// issuer name already in the TBS list.
		this.issuerCert = issuerCert;
		this.privateKey = privateKey;
		if(x509CRL == null)
			this.tbsCertList = new TBSCertList();
		else {
			// The existing list's TBS part is reused, so its revoked entries, times and issuer
			// carry over. Its signature is not kept; sign builds a new one.
			ASN1InputStream ais = new ASN1InputStream(x509CRL.getEncodedCRL());
			this.tbsCertList = TBSCertList.getInstance(ais.readObject());
		}
		
		//X.509 확장 초기화
		this.hasExtensions = false;
		// One slot per extension index: AKI, CRL number and IDP. Every slot starts non-critical.
		this.criticalFlags = new boolean[3];
		for(int i = 0; i < this.criticalFlags.length; i++)
			this.criticalFlags[i] = false;
		
		// Extensions already in a reused list are not loaded into these fields. sign replaces the
		// extensions only when at least one of these fields is set.
		this.authorityKeyIdentifier = null;
		this.crlNumber = null;
		this.issuingDistributionPoint = null;
	}
	
	/**
	 * 발급자식별자(AKI:Authority Key Identifier) 속성 설정한다.<br/><br/>
	 * 
	 * 설정되는 플래그에 따라 아래와 같이 생성된다.<br/><br/>
	 * 
	 * <ul>
	 * <li>{@link X509CRLBuilder#AKI_INCLUDE_KEY_ID}<br/>
	 * aki.keyIdentifier = 발급자 인증서의 subjectKeyIdentifier<br/></li>
	 * 
	 * <li>{@link X509CRLBuilder#AKI_INCLUDE_ISSUER}<br/>
	 * aki.authorityCertIssuer = 발급자 인증서의 issuer
	 * aki.authorityCertSerialNumber = 발급자 인증서의 일련번호<br/><br/></li>
	 * 
	 * <li>플래그가 설정되지 않은 항목은 null로 생성된다.</li>
	 * </ul>
	 * 
	 * @param identifierFlag 발급자식별자에 들어갈 내용을 지정하는 플래그
	 * @param critical 발급자식별자 확장이 중요한 것일 경우 true, 아니면 false로 지정
	 * @throws ParsingException 발급자 인증서 정보 추출 실패시
	 * @throws IOException 발급자 인증서가 설정되지 않은 경우 또는 DER 인코딩 실패한 경우
	 */
	public void setAuthorityKeyIdentifier(int identifierFlag, boolean critical) throws ParsingException, IOException {
		if(issuerCert == null)
			throw new IOException("The issuerCert is not setted.");
		
		byte[] keyid = null;
		RDNSequence issuerDN = null;
		byte[] serial = null;
		
		// The flags are bits and can be combined. AKI_INCLUDE_KEY_ID | AKI_INCLUDE_ISSUER = 0x03
		// fills all three fields, while 0 gives an AKI with every field null.
		if((identifierFlag & AKI_INCLUDE_KEY_ID) != 0)
			keyid = issuerCert.getSubjectKeyIdentifier();
		
		if((identifierFlag & AKI_INCLUDE_ISSUER) != 0) {
			// Issuer DN and serial are taken from the issuer certificate itself, not from the name
			// of its signer.
			issuerDN = issuerCert.getIssuerDN().toRDNSequence();
			// toByteArray gives big-endian two's complement, so serial 128 becomes the two bytes
			// 00 80.
			serial = issuerCert.getSerialNumber().toByteArray();
		}
		
		authorityKeyIdentifier = new com.soltato.jcaos.asn1.x509.AuthorityKeyIdentifier(keyid, issuerDN, serial);
		
		// Any extension makes sign write a version 2 list.
		hasExtensions = true;
		criticalFlags[AKI_INDEX] = critical;
	}
	
	/**
	 * CRL배포지점(IDP:IssuingDistributionPoint) 속성을 설정한다.<br/><br/>
	 * 
	 * <code>idpURI</code>로 배포지점에 대한 URI를 지정한다.
	 * 
	 * @param idpURI 배포지점 값
	 * @param importantTypeFlag 본 확장의 중요 여부를 지정한다. (<code>true</code> - 중요)
	 */
	public void setDistributionPointUri(String idpURI, boolean importantTypeFlag) {
		// A later call overwrites the earlier URI; only one URI is held.
		hasExtensions = true;
		criticalFlags[IDP_INDEX] = importantTypeFlag;
		
		// 6: uniformResourceIdentifier
		GeneralName gName = new GeneralName(6, idpURI);
		DistributionPointName distNam = new DistributionPointName(new GeneralNames2(gName));
		issuingDistributionPoint = new IssuingDistributionPointValue(distNam);
	}
	
	/**
     * 취소된 인증서 목록 추가한다.(사유 미기재)<br/><br/>
     * 
	 * @param serialNumber 취소할 인증서 일련번호
	 * @param revocationDate 인증서 취소 일자
	 */
	public void addRevokedCertificate(BigInteger serialNumber, java.util.Date revocationDate) {
		// -1 means the entry gets no reason code extension.
		addRevokedCertificate(serialNumber, revocationDate, -1);
	}
	
	/**
	 * 취소된 인증서를 입력한다.<br/><br/>
	 * 
	 * 취소 사유가 음수이면 취소 사유를 기재하지 않는다.
	 * 
	 * @param serialNumber 취소할 인증서 일련번호
	 * @param revocationDate 인증서 취소 일자
	 * @param reason 인증서 취소 사유
	 */
	public void addRevokedCertificate(BigInteger serialNumber, java.util.Date revocationDate, int reason) {
		Time revDate = new Time(revocationDate);
		DERInteger serno = new DERInteger(serialNumber);
		
		// Any negative reason writes the entry without extensions. Values above
		// REASON_PRIVILEGE_WITHDRAWN are not rejected here.
		if(reason < 0) {
			tbsCertList.addRevokedCertificate(serno, revDate);
			return;
		}
		
		// Entry extensions also need a version 2 list, so the flag is set even if no list-level
		// extension exists.
		hasExtensions = true;
		
		// The reason code extension is always written as non-critical.
		X509Extension ext = new X509Extension(
			X509ObjectIdentifiers.id_ce_cRLReasons, false,
			new DEREnumerated(reason));
		tbsCertList.addRevokedCertificate(serno, revDate, new Extensions(new DERSequence(ext)));
	}
	
	/**
	 * CRL 번호(CRLNumber) 속성 설정
	 * 
	 * @param crlNumber CRL 번호 값
	 * @param importantTypeFlag 중요 여부를 지정
	 */
	public void setCrlNumber(BigInteger crlNumber, boolean importantTypeFlag) {
		// Replaces any earlier CRL number.
		this.crlNumber = new DERInteger(crlNumber);
		
		hasExtensions = true;
		criticalFlags[CRL_NUMBER_INDEX] = importantTypeFlag;
	}
	
	/**
     * 'This Update' 속성 설정
     * @param thisUpdate 갱신일
     */
	public void setThisUpdate(Date thisUpdate) {
        tbsCertList.setThisUpdate(new Time(thisUpdate));
    }
	
	/**
     * 'Next Update' 속성 설정
     * @param nextUpdate 다음 갱신일
     */
	public void setNextUpdate(Date nextUpdate) {
        tbsCertList.setNextUpdate(new Time(nextUpdate));
    }
	
	/**
	 * 인증서 취소 목록에 서명하고 서명된 인증서 목록을 반환한다.<br/><br/>
	 * 
	 * <b>본 메소드를 실행하기 전에 갱신일(This Update)을 정하지 않았을 때 {@link UseOrderException}
	 * 오류가 발생한다.</b><br/><br/>
	 * 
	 * @param signatureAlgorithmName 서명 알고리즘 이름
	 * @return 서명된 인증서 취소 목록
	 * @throws ParsingException 파싱에 실패한 경우
	 * @throws UseOrderException 갱신일을 설정하지 않은 경우
	 * @throws IOException DER 인코딩을 실패한 경우
	 * @throws InvalidKeyException 서명용 개인키가 올바르지 않은 경우
	 * @throws NoSuchAlgorithmException 서명 알고리즘이 지원되지 않는 경우
	 * @throws NoSuchProviderException 적합한 서명 서비스 공급자를 찾지 못한 경우
	 * @throws SignatureException 서명 과정에서 오류가 발생한 경우
	 */
	public X509CRL sign(String signatureAlgorithmName) throws
		ParsingException, UseOrderException, IOException, InvalidKeyException,
		NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
		
		if(hasExtensions) {
			// Version value 1 encodes v2 and 0 encodes v1.
			tbsCertList.setVersion(1);
			if(X509Certificate.breakFlag != 0)
				tbsCertList.setVersion(0);
		} else
			tbsCertList.setVersion(0);
		
		// For example, "SHA256" + "with" + "RSA" gives "SHA256withRSA". The identifier is built
		// before "DSA" is appended, so an EC key looks up "SHA256withEC" here but asks Signature
		// for "SHA256withECDSA".
		String algoName = signatureAlgorithmName + "with" + privateKey.getAlgorithm(); 
        AlgorithmIdentifier signatureAlgorithmIdentifier = AlgorithmIdentifier.getInstance(algoName);
        
        if(privateKey.getAlgorithm().equals("EC"))
        	algoName += "DSA";
		
		tbsCertList.setSignature(signatureAlgorithmIdentifier);
		
		// The issuer name is the issuer certificate's subject DN, which is what CRLValidator
		// compares against.
		if(issuerCert != null)
            tbsCertList.setIssuer(new Name(issuerCert.getSubjectDN().toRDNSequence()));
		
		// The missing-time check comes before anything is signed, so no partial list is produced.
		if(tbsCertList.getThisUpdate() == null)
			throw new UseOrderException("The ThisUpdate is not setted.");
		
		// Extensions are rebuilt in the fixed order AKI, CRL number, IDP.
		if(hasExtensions) {
			DEREncodableVector exts = new ASN1EncodableVector();
			
			if(authorityKeyIdentifier != null)
				exts.add(new X509Extension(X509ObjectIdentifiers.id_ce_authorityKeyIdentifier, criticalFlags[AKI_INDEX], authorityKeyIdentifier));
			
			if(crlNumber != null)
				exts.add(new X509Extension(X509ObjectIdentifiers.id_ce_cRLNumber, criticalFlags[CRL_NUMBER_INDEX], crlNumber));
			
			if(issuingDistributionPoint != null) {
				exts.add(new X509Extension(X509ObjectIdentifiers.id_ce_issuingDistributionPoint, criticalFlags[IDP_INDEX], issuingDistributionPoint));
			}
			
			// If only entry reasons set hasExtensions, no list-level extensions are written, and
			// any extensions from a reused list stay as they were.
			if(exts.size() > 0)
				tbsCertList.setExtensions(new Extensions(new DERSequence(exts)));
		}
		
		Signature sig;
		// Keys whose toString names pkcs11, androidkeystore or lunakey use the default provider
		// lookup. A key naming magictoken uses the "MagicToken" provider, and every other key uses
		// the provider from Environment.
		if(privateKey.toString().toLowerCase().indexOf("pkcs11") == -1 &&
				privateKey.toString().toLowerCase().indexOf("androidkeystore") == -1 &&
				privateKey.toString().toLowerCase().indexOf("lunakey") == -1)
			sig = Signature.getInstance(algoName, 
					privateKey.toString().toLowerCase().indexOf("magictoken") != -1 ? "MagicToken" : Environment.getJCEProvider(algoName));
		else
			sig = Signature.getInstance(algoName);
		
		sig.initSign(privateKey);
        // The signature covers the DER of the TBS list as it stands now. Setters called after sign
        // do not change the returned list.
        sig.update(tbsCertList.getDEREncoded());
        byte[] signature = sig.sign();
		
        com.soltato.jcaos.asn1.x509.CertificateList actualCRL = new com.soltato.jcaos.asn1.x509.CertificateList(
    		tbsCertList, signatureAlgorithmIdentifier,
            new DERBitString(signature));
        
        return new X509CRL(actualCRL);
	}
}
