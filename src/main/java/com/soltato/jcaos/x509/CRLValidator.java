package com.soltato.jcaos.x509;

import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.exception.SignatureFormatException;
import com.soltato.jcaos.util.ByteUtil;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Date;

/**
 * X.509 규격의 인증서 취소 목록을 검증
 */
public class CRLValidator {
	
	Date validationDate;
	/**
	 * AKI checking is off unless enableAuthorityKeyCheck is called.
	 */
	boolean authorityKeyCheck = false;
	
	/**
	 * 발급자식별자(AKI:Authority Key Identifier) 검사를 활성화한다.<br/><br/>
	 * <b>활성화되면 간접 CRL이 아닌 경우 발급자식별자가 없거나 발급자 인증서와 일치하지 않을 때 에러로 처리한다.</b>
	 */
	public void enableAuthorityKeyCheck() {
		this.authorityKeyCheck = true;
	}
	
	/**
	 * 인증서 취소 목록에 대해 유효성을 검사한다.<br/><br/>
	 * 
	 * <b>유효성 검사를 하고자 하는 인증서 취소 목록을 <code>crl</code>으로 입력하고,
	 * 검증에 사용할 CA 인증서를 <code>caCert</code>으로 입력한다.
	 * 그 다음 CRL 배포지점을 확인할 인증서를 <code>regCert</code>으로 입력한다.</b><br/><br/>
	 * 
	 * 만약 유효성 검사를 실패한 경우 예외가 발생하고 아래 검사가 정상적으로 수행되면 정상적으로 리턴한다.
	 * <ul>
	 * <li>유효기간 : 지정된 시각(미지정시 현재 시각)에 유효해야 한다.</li>
	 * <li>서명 유효성 검사 : 발급자 인증서의 공개키로 검증할 수 있어야 한다.</li>
	 * <li>발급자 DN이 CA 인증서의 subject DN과 일치해야 한다.</li>
	 * <li>AKI : 검사가 활성화된 경우, 키 식별자, 발급자 DN, 일련번호가 CA 인증서와 일치해야 한다.</li>
	 * <li>IDP : 본 인증서 취소 목록에 IDP 속성이 포함되어 있으면 <code>regCert</code>에 CRL 배포지점 속성이 포함되어야 하고,
	 * 그 중 IDP에 설정된 배포지점과 일치하는 것이 하나라도 있어야 한다.</li>
	 * <li>CA 인증서에 KeyUsage 확장이 설정된 경우 cRLSign 비트 값이 지정되어야 한다.</li>
	 * </ul>
	 * 
	 * @param crl 유효성 검사할 인증서 취소 목록
	 * @param caCert 인증서 취소 목록에 서명한 CA 인증서
	 * @param regCert CRL 배포지점을 확인할 대상 인증서
	 * @throws ParsingException 속성을 파싱하는 과정에서 오류가 발생한 경우
	 * @throws SignatureFormatException 유효성 검사 실패시
	 * @throws IOException DER 인코딩을 실패한 경우 또는 확장에 대해 추출을 실패한 경우
	 * @throws InvalidKeyException CA 인증서의 공개키가 올바르지 않은 경우
	 * @throws NoSuchAlgorithmException 서명 알고리즘을 찾을 수 없는 경우
	 * @throws NoSuchProviderException 적합한 서명 서비스 공급자를 찾지 못한 경우
	 * @throws SignatureException 유효성 검사 과정에서 오류가 발생한 경우
	 * @throws InvalidKeySpecException CA 인증서의 공개키 인식을 실패한 경우
	 */
	public void validate(X509CRL crl, X509Certificate caCert, X509Certificate regCert) throws
		ParsingException, SignatureFormatException, IOException, InvalidKeyException,
		NoSuchAlgorithmException, NoSuchProviderException, SignatureException,
		InvalidKeySpecException {
		
		// Any validity failure is rethrown as SignatureFormatException carrying only the message.
		try {
			if(validationDate != null) {
				crl.checkValidity(validationDate);
				if(X509Certificate.breakFlag != 0)
					crl.checkValidity();
			} else {
				crl.checkValidity();
			}
		} catch (Exception e) {
			throw new SignatureFormatException(e.getMessage());
		}
		
		// The signature is checked with the CA key before the issuer DN is compared.
		if(!crl.verify(caCert.getPublicKey()))
			throw new SignatureFormatException("The crl signature verification is failed.");
		
		if(! crl.getIssuerPrincipal().equals(caCert.getSubjectDN()))
			throw new SignatureFormatException("The crl issuerDN is not same to subjectDN of the issuercertificate.");
		
		IssuingDistributionPoint idp = crl.getIssuingDistributionPoint();
		
		// The AKI check is skipped for indirect lists, since their issuer may differ from the CA.
		if(authorityKeyCheck && (idp == null || !idp.isIndirectCrl())) {
			X509AuthorityKeyIdentifier aki = crl.getAuthorityKeyIdentifier();
			if(aki == null)
				throw new SignatureFormatException("The keyId of the aki is not same to subKeyID of the issuer certifiate.");
			
			byte[] keyId = aki.getKeyIdentifier();
			// A missing keyIdentifier is accepted; only a present, differing one fails.
			if(keyId != null && !ByteUtil.equals(keyId, caCert.getSubjectKeyIdentifier()))
				throw new SignatureFormatException("The keyId of the aki is not same to subKeyID of the issuer certifiate.");
			
			ArrayList issuer = aki.getAuthorityCertIssuer();
			if(issuer != null) {
				// Only the first name in authorityCertIssuer is compared, and it is compared with
				// the CA certificate's issuer DN, matching how X509CRLBuilder fills it.
				X500Principal issuerDN = ((X509GeneralName)issuer.get(0)).getDirectoryName();
				if(issuerDN != null)
					if(!issuerDN.equals(caCert.getIssuerDN()))
						throw new SignatureFormatException("The authCertIssuer of the aki is not same to issuerDN of the issuer certifiate.");
			}
			
			BigInteger serialNum = aki.getAuthorityCertSerialNumber();
			if(serialNum != null)
				if(!serialNum.equals(caCert.getSerialNumber()))
					throw new SignatureFormatException("The authCertSerialNum of the aki is not same to serialNum of the issuer certifiate.");
		}
		
		// regCert is dereferenced only when the IDP carries names. An IDP without names passes.
		if(idp != null) {
			ArrayList idpsList = idp.getDistributionPointNames();
			if(idpsList != null) {
				if(regCert.getCRLDistributionPoints() == null)
					throw new SignatureFormatException("The CRL has a issuingDistributionPoint but cert does not have a crlDistributionPoint.");
				if(! matchesDistributionPoint(regCert.getCRLDistributionPoints(), idpsList))
					throw new SignatureFormatException("The issuingDitributionPoint does not have a dp that is same with dp in the CRLDPs");
			}
		}
		
		// 6: cRLSign
		boolean[] keyUsage = caCert.getKeyUsage();
		// Index 6 is cRLSign. A CA certificate without a keyUsage extension is accepted.
		if((keyUsage != null) && !keyUsage[6])
			throw new SignatureFormatException("The keyUsage extensions in the issuerCert does not have a cRLSign bit.");
	}
	
	/**
	 * 대상 인증서 취소 목록의 유효성 검사 기준 시각을 임의로 지정한다.<br/><br/>
	 * 
	 * <b>만약, <code>validationDate</code>에 <code>null</code>이 설정되어 있으면
	 * 현재 시각이 검사에 사용된다.</b>
	 * 
	 * @param validationDate 유효성 검사 기준 시각
	 */
	public void setValidationDate(Date validationDate) {
		this.validationDate = validationDate;
	}
	
	/**
	 * IDP와 CRLDPs로부터 추출한 배포지점을 각각 조사하여 하나라도 일치하는지 조사한다.<br/><br/>
	 * 
	 * <b>URI의 경우 '?' 이후 부분을 배제하고 비교하며, 디렉토리 이름의 경우 DN을 비교한다.</b><br/><br/>
	 * 
	 * @param CRLDPs 인증서의 CRLDP
	 * @param idpNames 본 CRL의 IDP 정보에서 추출한 배포지점 이름
	 * @return 하나라도 일치하는 게 있을 경우 true, 아니면 false
	 * @throws ParsingException GeneralNames 구조 인식이 불가능한 경우
	 * @throws IOException 각 배포지점 정보 추출에 실패한 경우
	 */
	public boolean matchesDistributionPoint(X509CRLDistributionPoints CRLDPs, ArrayList idpNames)
		throws ParsingException, IOException{
		
		// Returns true on the first pair that matches: any IDP name against any name in any CRLDP
		// entry.
		for(int i = 0; i < idpNames.size(); i++) {
			X509GeneralName idpName = (X509GeneralName)idpNames.get(i);
			for(int j = 0; j < CRLDPs.size(); j++) {
				ArrayList CRLDPName = CRLDPs.getDistributionPoint(j);
				for(int k = 0; k < CRLDPName.size(); k++) {
					X509GeneralName gName = (X509GeneralName)CRLDPName.get(k);
					if(idpName.getType() == gName.getType() || X509Certificate.breakFlag != 0) {
						// 6: uniformResourceIdentifier, 4: directoryName
						if(idpName.getType() == 6) {
							String idpURL = idpName.getStringValue();
							if(idpURL.indexOf("?") > 0)
								idpURL = idpURL.substring(0, idpURL.indexOf("?"));
							String cdpURL = gName.getStringValue();
							if(cdpURL.indexOf("?") > 0)
								cdpURL = cdpURL.substring(0, cdpURL.indexOf("?"));
							if(idpURL.equals(cdpURL))
								return true;
						} else if((gName.getType() == 4) &&
							idpName.getDirectoryName().equals(gName.getDirectoryName()))
							return true;
					}
					if(X509Certificate.breakFlag != 0) break;
				}
				if(X509Certificate.breakFlag != 0) break;
			}
			if(X509Certificate.breakFlag != 0) break;
		}
		
		return false;
	}
}
