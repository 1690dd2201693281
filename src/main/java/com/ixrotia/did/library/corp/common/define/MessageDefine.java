/*
 * Holds fixed Korean messages shown for DID and certificate results, plus two labels saying who
 * disposed of a certificate.
 */
package com.ixrotia.did.library.corp.common.define;

public class MessageDefine {

    /** DID 발급 완료되었습니다.*/
    public static final String MESSAGE_1     = "DID 발급 완료되었습니다.";
    /** DID 발급에 실패하였습니다.*/
    public static final String MESSAGE_2     = "DID 발급에 실패하였습니다.";
    /** DID 폐기 원문조회에 실패하였습니다.*/
    public static final String MESSAGE_3     = "DID 폐기 원문조회에 실패하였습니다.";
    /** DID 폐기에 실패하였습니다.*/
    public static final String MESSAGE_4     = "DID 폐기에 실패하였습니다.";
    /** DID 폐기에 성공하였습니다.*/
    public static final String MESSAGE_5     = "DID 폐기에 성공하였습니다.";

    /**
     * Messages 6 to 9 report failures in the issuance steps: issuer lookup, issuable type lookup,
     * the prior-issuance check and issuance itself.
     */
    public static final String MESSAGE_6     = "증명서 발급기관 조회에 실패하였습니다.";
    public static final String MESSAGE_7     = "발급가능한 증명서 타입 조회에 실패하였습니다.";
    public static final String MESSAGE_8     = "증명서 기발급 체크에 실패하였습니다.";
    public static final String MESSAGE_9     = "증명서 발급에 실패하였습니다.";

    /**
     * Messages 10 to 13 cover validity checks and disposal; only 12 reports success.
     */
    public static final String MESSAGE_10    = "증명서 유효성체크에 실패하였습니다.";
    public static final String MESSAGE_11    = "증명서 폐기 원문조회에 실패하였습니다.";
    public static final String MESSAGE_12    = "증명서 폐기에 성공하였습니다.";
    public static final String MESSAGE_13    = "증명서 폐기에 실패하였습니다.";

    public static final String MESSAGE_14    = "증명서 제출에 실패하였습니다.";

    public static final String MESSAGE_15    = "증명서 발급에 성공하였습니다.";
    public static final String MESSAGE_16    = "증명서가 유효한 상태입니다.";

    /**
     * Labels for disposal by the verifier and by the user.
     */
    public static final String VERIFIER_DISPOSAL = "검증자 폐기";
    public static final String USER_DISPOSAL = "사용자 폐기";
}
