/*
 * Holds the string codes that request and response fields are compared against, and the keys
 * handed to the error helper when a check fails.
 */
package com.ixrotia.auth.ata.common;

public interface Const {
	
	/**
	 * Command type and user type share the values "00" and "01", so what a value means depends on
	 * which constant it is compared with.
	 */
	public static final String COMMAND_TYPE_00 = "00";
	public static final String COMMAND_TYPE_01 = "01";
	
	public static final String USER_TYPE_CI = "00";
	public static final String USER_TYPE_MI = "01";
	
	/**
	 * Sign type accepts only these two values; any other non-empty value yields SIGN_TYPE_ERROR.
	 */
	public static final String SIGN_TYPE_SINGLE = "01";
	public static final String SIGN_TYPE_MULTI = "02";
	
	public static final String ERR_CODE = "errCode";
	public static final String ERR_MSG = "errMsg";
	
	//Error
	public static final String BCID_ERROR = "bcidError";
	public static final String BCID_SEARCH_FAIL = "bcidSearchFail"; //블록체인 아이디 조회 실패
	public static final String CERTIFICATE_ERROR_COUNT_OVER = "certivicateErrorCountOver"; //인증 5회 오류 초과
	public static final String CERTIFICATE_TERMINATION = "certificateTermination"; //인증서 만료
	public static final String CI_ERROR = "ciError";
	public static final String COMMANDTYPE_ERROR = "commandTypeError";
	public static final String MEMBER_INFO_ERROR = "memberInfoError"; //사용자 정보 불일치
	public static final String NO_CERTIFICATE = "noCertificate"; //인증서 없음
	public static final String RES_CODE = "resCode";
	public static final String SIGN_TYPE_ERROR = "signTypeError"; //서명유형 코드 오류
	public static final String TRANS_FAIL = "transFail";
	public static final String USER_TYPE_ERROR = "userTypeError";
	
	//Parameter에러(Request)
	public static final String CERT_TYPE = "certType"; //인증서 타입
	/**
	 * These keys report a value that is missing, while the *_ERROR keys report a value that is
	 * present but invalid.
	 */
	public static final String COMMAND_TYPE = "CommandType";
	public static final String CUSTOMER_TYPE = "CustomerType";
	public static final String DEVICE_ID = "deviceId";
	public static final String ORI_DOC = "oriDoc"; //원문
	public static final String SIGN_TYPE = "signType"; //서명유형 코드
	public static final String SIGN_VALUE = "signValue"; //서명값
	
	public static final String MEMBER_INFO = "memberInfo";
	public static final String USER_TYPE = "userType"; //사용자 구분
	public static final String CI = "CI";
	public static final String USER_NAME = "userName"; //사용자 이름
	public static final String PHONE = "phone";
	public static final String BIRTH = "birth"; //생년월일
	public static final String BC_ID = "bcId";
	
	/**
	 * A response's resCode must equal this before the per-command field checks run.
	 */
	public static final String SUCCESS = "0000";
	

}
