package com.soltato.jcaos.wrapper;

/**
 * 응답 상태 에러 코드 표시 컴포넌트
 *
 */
public class ResponseStatus {

    /**
     * 체크카운터
     *
     */
    public static int checkCounter = 0;

    /**
     * 응답에러 코드 비트 문자열
     */
    byte[] bits;

    /**
     * 생성자
     *
     * \code
     * ResponseStatus okayStatus = ResponseStatus.fromBytes(new byte[]{(byte)0x80,0,0,0,0,0});
     * ResponseStatus badStatus = ResponseStatus.fromBytes(new byte[]{(byte)0x40,0,0,0,0,0});
     * \endcode
     *
     * @param bits 응답에러코드 비트문자열
     * @return ResponseStatus 객체
     *
     */
    public static ResponseStatus fromBytes(byte[] bits) {
    	// Wraps the array without copying it, so later changes to it show through.
    	return new ResponseStatus(bits);
    }

    /**응답에러 코드 비트 확인
     *
     * @param octet 비트문자열 내 바이트 위치
     * @param mask 바이트 내 비트 마스크
     * @return 비트 설정 : \b true 미설정 또는 범위 밖 : \b false
     *
     */
    public boolean testBit(int octet, int mask) {
        // An octet index past the end counts as not set instead of throwing. For example, a 3-byte
        // array makes testBit(5, 0x80) false.
        if (this.bits.length < octet + 1)
            return false;

        return (this.bits[octet] & mask) != 0;
    }

    /**
     * 에러코드 비트 배열을 반환한다.
     *
     * @return 에러코드 비트배열(byte[])
     *
     */
    public byte[] getBits() {
    	// Returns the internal array itself.
    	return bits;
    }

    /**
     * ResponseStatus 객체 생성
     *
     * @param bits 응답 에러코드
     */
    public ResponseStatus(byte[] bits) {
        this.bits = bits;
    }

    /**
     * 응답 정상 확인
     *
     * @return 정상 : \b true 비정상 : \b false
     *
     */
    public boolean isOkay() {
        // Each flag below is one bit selected by byte index and mask. For example, byte 0 with
        // 0x80 is the first bit.
        return testBit(0, 0x80);
    }

    /**
     * 응답 에러 확인
     *
     * @return 잘못된 요청
     *
     */
    public boolean isBadRequest() {
        return testBit(0, 0x40);
    }

    /**
     * 응답 에러 확인
     *
     * @return 응답 과부하
     *
     */
    public boolean isTooBusy() {
        return testBit(0, 0x20);
    }

    /**
     * 응답 에러 확인
     *
     * @return 정의되지 않은 오류
     *
     */
    public boolean isUndefined() {
        return testBit(0, 0x10);
    }

    /**
     * 응답 메시지 에러 확인
     *
     * @return 메시지 형식 오류
     *
     */
    public boolean isBadStructure() {
        return testBit(2, 0x08);
    }

    /**
     * 응답 메시지 에러 확인
     *
     * @return 미지원 버전 사용/오류
     */
    public boolean isUnsupportedVersion() {
        return testBit(2, 0x04);
    }

    /**
     * 응답 메시지 에러 확인
     *
     * @return 디코딩 실패
     */
    public boolean isUnableToDecode() {
        return testBit(2,0x02);
    }

    /**
     * 응답 메시지 서명 에러 확인
     *
     * @return 메시지 서명 오류
     */
    public boolean isBadSignature() {
        return testBit(3,0x02);
    }

    public boolean isNotAuthorized() {
        return testBit(3,0x01);
    }

    /**
     * 응답 메시지 형식 에러 확인
     *
     * @return 서명 알고리즘 미지원
     */
    public boolean isUnsupportedSignature() {
        return testBit(4,0x80);
    }

    public boolean isInvalidSignature() {
        return testBit(4,0x40);
    }

    /**
     * 응답 메시지 에러 확인
     *
     * @return 시스템 오류 발생
     */
    public boolean isSystemFailure() {
        return testBit(5,0x80);
    }

    /**
     * 응답 메시지 인증서 에러 확인
     *
     * @return 잘못된 인증서 사용
     */
    public boolean isInvalidCertificate() {
        return testBit(5,0x40);
    }

    /*
     * (non-Java-doc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        if (isOkay())
            sb.append("okay, ");
        if (isBadRequest())
            sb.append("badRequest, ");
        if (isTooBusy())
            sb.append("tooBusy, ");
        if (isUndefined())
            sb.append("undefined, ");
        if (isBadStructure())
            sb.append("badStructure, ");
        if (isUnsupportedVersion())
            sb.append("unsupportedVersion, ");
        if (isUnableToDecode())
            sb.append("unableToDecode, ");
        if (isBadSignature())
            sb.append("badSignature, ");
        if (isNotAuthorized())
            sb.append("notAuthorized, ");
        if (isUnsupportedSignature())
            sb.append("unsupportedSignature, ");
        if (isInvalidSignature())
            sb.append("invalidSignature, ");
        if (isSystemFailure())
            sb.append("systemFailure, ");
        if (isInvalidCertificate())
            sb.append("invalidCertificate, ");

        // Drops the trailing ", ". If no flag is set, the buffer is empty and the result is an
        // empty string.
        String ret = sb.length() == 0 ? "" : sb.substring(0, sb.length() - 2);

        return ret;
    }
}
