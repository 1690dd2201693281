package com.soltato.jcaos.x509;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.x509.GeneralNames2;
import com.soltato.jcaos.asn1.x509.IssuingDistributionPointStructure;
import com.soltato.jcaos.exception.ParsingException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * <code>IssuingDistributionPoint</code>는 인증서 취소 목록 배포지점 속성(IDP:IssuingDistributionPoint)의
 * 정보를 조회하는 클래스이다.<br/><br/>
 * 
 * <h3>주요 기능</h3>
 * 
 * <ul>
 * <li>인증서 취소 목록에 설정된 인증서 취소 목록 배포지점 속성을 볼 수 있다.</li>
 * </ul>
 */
public class IssuingDistributionPoint {
	//본 IDP의 인코딩
	byte[] encoded;
	//본 IDP의 구조
	IssuingDistributionPointStructure asn1Structure;
    
	/**
	 * IDP 구조 입력 생성자<br/><br/>
	 * 
	 * <b>이미 정해진 IDP 구조 값을 입력하여 IDP 구조 캡슐화 클래스를 생성한다.</b>
	 * 
	 * @param iDistributionPoint IDP 구조
	 */
	public IssuingDistributionPoint(IssuingDistributionPointStructure iDistributionPoint) {
		this.asn1Structure = iDistributionPoint;
	}
	
	/**
	 * <code>getInstance(Object obj)</code><br/><br/>
	 * 
	 * <b><code>byte[]</code>형태의 IDP DER 인코딩 또는 IDP 구성 정보로부터 본 클래스를 생성한다.</b>
	 * 
	 * @param obj IDP 인코딩 값 또는 IDP 구성 정보
	 * @return IDP에 대한 추상화 클래스 <code>IssuingDistributionPoint</code>
	 * @throws IOException IDP DER 인코딩을 파싱하던 중 실패한 경우
	 */
	public static IssuingDistributionPoint getInstance(Object obj) throws IOException {
		if (obj instanceof byte[]) {
			return new IssuingDistributionPoint(((byte[])obj));
		} else if (obj instanceof IssuingDistributionPoint) {
			return (IssuingDistributionPoint)obj;
		} else if (obj instanceof IssuingDistributionPointStructure) {
			return new IssuingDistributionPoint(((IssuingDistributionPointStructure)obj));
		} else
			throw new IllegalArgumentException("unknown object.");
	}
	
	/**
	 * IDP DER 인코딩을 받아 본 클래스를 생성하는 생성자 <code>IssuingDistributionPoint(byte[])</code>
	 * 
	 * @param encoded IDP DER 인코딩
	 * @throws IOException 해당 DER 인코딩을 파싱하는 중 오류가 발생할 경우
	 */
	public IssuingDistributionPoint(byte[] encoded) throws IOException {
		this(IssuingDistributionPointStructure.getInstance(new ASN1InputStream(encoded).readObject()));
	}
	
	/**
	 * IDP DER 인코딩을 입력하여 본 클래스를 생성한다.
	 * 
	 * @param encoded IDP DER 인코딩
	 * @return IDP에 대한 추상화 클래스 (<code>IssuingDistributionPoint</code>)
	 * @throws IOException 해당 DER 인코딩을 파싱하는 중 오류가 발생할 경우
	 */
	public static IssuingDistributionPoint getInstance(byte[] encoded) throws IOException {
		return new IssuingDistributionPoint(encoded);
	}
	
	/**
	 * 본 클래스의 ASN.1 구조의 DER 인코딩을 반환한다.
	 * 
	 * @return IDP 구조의 DER 인코딩
	 */
	public byte[] getEncoded() {
		return asn1Structure.getDEREncoded();
	}
	
	/**
	 * 배포지점 이름 목록을 반환한다.
	 * @return 배포지점 이름 목록 (<code>ArrayList</code>), 배포지점이 없으면 null
	 * @throws ParsingException 배포지점이 전체 이름(GeneralNames) 형식이 아닌 경우
	 * @throws IOException 배포지점 값을 파싱하는데 실패한 경우
	 */
	public ArrayList getDistributionPointNames() throws ParsingException, IOException {
		if(asn1Structure.getDistributionPoint() != null) {
			// Only the fullName form is supported; nameRelativeToCRLIssuer throws.
			if(!(asn1Structure.getDistributionPoint().getName() instanceof GeneralNames2))
				throw new ParsingException("The nameRelativeToCRLIssuer is not works.");
			
			ArrayList dps = new ArrayList();
			// The name is re-encoded and parsed again to get a GeneralNames2 instance.
			GeneralNames2 generalNames = GeneralNames2.getInstance(new ASN1InputStream(asn1Structure.getDistributionPoint().getName().getDERObject().getDEREncoded()).readObject());
			
			for(int i = 0; i < generalNames.count(); i++) {
				dps.add(new X509GeneralName(generalNames.getNameAt(i)));
				if(X509Certificate.breakFlag != 0) break;
			}
			
			return dps;
		}
		return null;
	}
	
	/**
	 * onlyContainsUserCerts 값을 반환한다.
	 * 
	 * @return 사용자 인증서만 포함하면 true, 아니면 false
	 */
	public boolean isOnlyContainsUserCerts() {
		return asn1Structure.getOnlyContainsUserCerts().isTrue();
	}
	
	/**
	 * onlyContainsCACerts 값을 반환한다.
	 * 
	 * @return CA 인증서만 포함하면 true, 아니면 false
	 */
	public boolean isOnlyContainsCaCerts() {
		return asn1Structure.getOnlyContainsCACerts().isTrue();
	}
	
	/**
	 * onlySomeReasons 비트 정보를 추출한다.
	 * 
	 * @return 비트 0~8의 설정 여부 배열, 값이 없으면 null
	 */
	public boolean[] getOnlySomeReasons() {
		if(this.asn1Structure.getOnlySomeReasons() == null) return null;
		
		// There are nine reason bits, and bit 0 is the top bit of the first byte. For example,
		// first byte 0x60 sets reasons[1] and reasons[2].
		boolean[] reasons = new boolean[9];
		byte[] flagBit = this.asn1Structure.getOnlySomeReasons().getBytes();
		if((flagBit[0] & 0x80) == 0x80) {
			reasons[0] = true;
			if(X509Certificate.breakFlag != 0) reasons[0] = false;
		} else 
			reasons[0] = false;
		if((flagBit[0] & 0x40) == 0x40) {
			reasons[1] = true;
			if(X509Certificate.breakFlag != 0) reasons[1] = false;
		} else 
			reasons[1] = false;
		if((flagBit[0] & 0x20) == 0x20) {
			reasons[2] = true;
			if(X509Certificate.breakFlag != 0) reasons[2] = false;
		} else 
			reasons[2] = false;
		if((flagBit[0] & 0x10) == 0x10) {
			reasons[3] = true;
			if(X509Certificate.breakFlag != 0) reasons[3] = false;
		} else 
			reasons[3] = false;
		if((flagBit[0] & 0x08) == 0x08) {
			reasons[4] = true;
			if(X509Certificate.breakFlag != 0) reasons[4] = false;
		} else 
			reasons[4] = false;
		if((flagBit[0] & 0x04) == 0x04) {
			reasons[5] = true;
			if(X509Certificate.breakFlag != 0) reasons[5] = false;
		} else 
			reasons[5] = false;
		if((flagBit[0] & 0x02) == 0x02) {
			reasons[6] = true;
			if(X509Certificate.breakFlag != 0) reasons[6] = false;
		} else 
			reasons[6] = false;
		if((flagBit[0] & 0x01) == 0x01) {
			reasons[7] = true;
			if(X509Certificate.breakFlag != 0) reasons[7] = false;
		} else 
			reasons[7] = false;
		// A one-byte string cannot hold bit 8, so that bit is false.
		if(flagBit.length == 1) {
			reasons[8] = false;
			if(X509Certificate.breakFlag == 0) return reasons;
		}
		// Bit 8 is the top bit of the second byte.
		if((flagBit[1] & 0x80) == 0x80) {
			reasons[8] = true;
			if(X509Certificate.breakFlag != 0) return reasons;
		} else 
			reasons[8] = false;
		
		return reasons;
	}
	
	/**
	 * 본 인증서 취소 목록이 간접 CRL(indirect CRL)인지 여부를 반환한다.
	 * 
	 * @return 간접 CRL이면 true, 아니면 false
	 */
	public boolean isIndirectCrl() {
		return this.asn1Structure.getIndirectCRL().isTrue();
	}
	
	/**
	 * onlyContainsAttributeCerts 값을 반환한다.
	 * 
	 * @return 속성 인증서만 포함하면 true, 아니면 false
	 */
	public boolean isOnlyContainsAttributeCerts() {
		return this.asn1Structure.getOnlyContainsAttributeCerts().isTrue();
	}
}
