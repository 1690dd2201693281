package com.soltato.jcaos.x509;

/**
 * 키 용도(Key Usage) 비트 플래그를 해석하는 클래스이다.
 */
public class KeyUsage{
    /**
     * Each constant is a separate bit, so they can be ORed. For example, DIGITAL_SIGNATURE |
     * CRL_SIGN = 130.
     */
    public static final int DIGITAL_SIGNATURE = 128;
    public static final int NON_REPUDIATION = 64;
    public static final int KEY_ENCIPHERMENT = 32;
    public static final int DATA_ENCIPHERMENT = 16;
    public static final int KEY_AGREEMENT = 8;
    public static final int KEY_CERT_SIGN = 4;
    public static final int CRL_SIGN = 2;
    public static final int ENCIPHER_ONLY = 1;
    public static final int DECIPHER_ONLY = 32768;
    
    /**
     * KeyUsage에 지정된 전체 비트값
     */
    int bits;

    /**
     * {@link #bits} 변수에 설정된 Key Usage 플래그 값을 조회한다.
	 * @return Key Usage 플래그 값
	 */
	public int getBits() {
		return bits;
	}
	
	/**
	 * Key Usage 중 하나가 설정되어 있는지 확인한다.
	 * 
	 * @param bit 조회하고자 하는 Key Usage 플래그
	 * @return 설정되어 있을 경우 true, 아니면 false
	 */
	public boolean isSet(int bit) {
		return (bit & bits) != 0;
	}

	/**
	 * KeyUsage 비트 플래그를 입력받는 생성자
	 * 
	 * @param bits Key Usage 플래그 값
	 */
	public KeyUsage(int bits) {
		this.bits = bits;
	}
	
	/**
	 * KeyUsage에 설정된 용도들을 쉼표로 구분하여 출력한다.
	 * 
	 * @return 설정된 용도 이름 목록 문자열
	 */
	@Override
	public String toString() {
		// Names are listed in a fixed order and the trailing ", " is cut, so 130 prints
		// "digitalSignature, cRLSign".
		StringBuffer buf = new StringBuffer();
		
		if(isSet(DIGITAL_SIGNATURE))
			buf.append("digitalSignature, ");
		if(isSet(NON_REPUDIATION))
			buf.append("nonRepudiation, ");
		if(isSet(KEY_ENCIPHERMENT))
			buf.append("keyEncipherment, ");
		if(isSet(DATA_ENCIPHERMENT))
			buf.append("dataEncipherment, ");
		if(isSet(KEY_AGREEMENT))
			buf.append("keyAgreement, ");
		if(isSet(KEY_CERT_SIGN))
			buf.append("keyCertSign, ");
		if(isSet(CRL_SIGN))
			buf.append("cRLSign, ");
		if(isSet(ENCIPHER_ONLY))
			buf.append("encipherOnly, ");
		if(isSet(DECIPHER_ONLY))
			buf.append("decipherOnly, ");
		
		// When no bits are set, the result is an empty string.
		if(buf.length() == 0)
			return "";
		return buf.substring(0, buf.length() - 2);
	}
}
