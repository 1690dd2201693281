/*
 * Turns a parameter or failure name into a JSON error object with a code and message. The
 * missing-field names match the keys ObjectToMap writes, such as CommandType, oriDoc or CI, so a
 * caller can pass the key of an absent value directly. Names such as memberInfoError,
 * noCertificate or transFail select codes in the 1510, 2500 and 9500 ranges. The result is built
 * through HAuthErrorBuilder and serialized with Gson.
 */
package com.ixrotia.auth.ata.util;

import com.google.gson.Gson;
import com.ixrotia.auth.ata.model.HAuthError;
import com.ixrotia.auth.ata.model.HAuthErrorBuilder;

public class HAuthErrorUtil {
	
	public HAuthErrorBuilder errorBuilder;
	public HAuthError error;
	
	/**
	 * Only an exact, case-sensitive match selects a branch. For example, "CommandType" gives
	 * {"errorCode":"9001",...}, while "commandType" or null falls through to 9999. Codes are not
	 * assigned in branch order (9013 comes before 9005), so find a code by its name, not by its
	 * position.
	 */
	public String getErrorCodeAndMessage(String pramName)
	{
		String errorCode = "";
		String errorMessage = "";
		// A fresh builder on each call keeps no code or message from an earlier call.
		errorBuilder = new HAuthErrorBuilder();
		
		if ("CommandType".equals(pramName)) { 
			errorCode = "9001";
			errorMessage = "Command Type 누락";
		}else if ("CustomerType".equals(pramName)) {
			errorCode = "9002";
			errorMessage = "고객사 구분코드 누락";
		}else if ("oriDoc".equals(pramName)) {
			errorCode = "9003";
			errorMessage = "원문 누락";
		}else if ("signType".equals(pramName)) {
			errorCode = "9004";
			errorMessage = "서명 유형 코드 누락";
		}else if ("memberInfo".equals(pramName)) {
			errorCode = "9006";
			errorMessage = "사용자 정보 누락";
		}else if ("CI".equals(pramName)) {
			errorCode = "9007";
			errorMessage = "CI 값 누락";
		}else if ("signValue".equals(pramName)) {
			errorCode = "9011";
			errorMessage = "서명값 누락";
		}else if ("bcId".equals(pramName)) {
			errorCode = "9014";
			errorMessage = "BC ID 누락";
		}else if ("deviceId".equals(pramName)) {
			errorCode = "9013";
			errorMessage = "디바이스 식별자 누락";
		}else if ("userType".equals(pramName)) {
			errorCode = "9005";
			errorMessage = "사용자 구분 타입 누락";
		}else if ("userName".equals(pramName)) {
			errorCode = "9008";
			errorMessage = "고객 이름 누락";
		}else if ("phone".equals(pramName)) {
			errorCode = "9009";
			errorMessage = "고객 전화번호 누락";
		}else if ("birth".equals(pramName)) {
			errorCode = "9010";
			errorMessage = "고객 생년월일 누락";
		}else if ("resCode".equals(pramName)) {
			errorCode = "9015";
			errorMessage = "응답코드 누락";
		}else if ("commandTypeError".equals(pramName)) {
			errorCode = "9016";
			errorMessage = "Command Type 에러";
		}else if ("signTypeError".equals(pramName)) {
			errorCode = "9017";
			errorMessage = "서명유형 코드 에러";
		}else if ("userTypeError".equals(pramName)) {
			errorCode = "9018";
			errorMessage = "사용자 구분 타입 에러";
		}else if ("memberInfoError".equals(pramName)) { // 고객이름, CI, 전화번호, 생년월일 등 memberInfo 값 중 일부가 일치하지 않음 
			errorCode = "1510";
			errorMessage = "사용자 정보 불일치";
		}else if ("noCertificate".equals(pramName)) { 
			errorCode = "2500";
			errorMessage = "인증서 없음";
		}else if ("bcidSearchFail".equals(pramName)) {
			errorCode = "2502";
			errorMessage = "블록체인 아이디 조회 실패";
		}else if ("bcidError".equals(pramName)) { 
			errorCode = "2503";
			errorMessage = "블록체인 아이디 불일치";
		}else if ("ciError".equals(pramName)) { 
			errorCode = "2504";
			errorMessage = "CI 정보 불일치";
		}else if ("certificateTermination".equals(pramName)) { //인증서 서비스 이용 해지
			// For 2510 the message is the code itself, so the JSON carries the same digits in both
			// fields.
			errorCode = "2510";
			errorMessage = errorCode;
		}else if ("certivicateErrorCountOver".equals(pramName)) {
			errorCode = "2511";
			errorMessage = "인증 5회 오류 초과";
		}else if ("transFail".equals(pramName)) {
			errorCode = "9500";
			errorMessage = "전송 실패";
		}else
		{
			errorCode = "9999";
			errorMessage = "정의되지 않은 에러";
		}		
		
		HAuthError builtError = errorBuilder
				.setErrorCode(errorCode)
				.setMessage(errorMessage)
				.build();
		
		// Gson writes the public fields errorCode and message as JSON keys. Neither is null here,
		// because every branch sets both.
		Gson gson  = new Gson();
		return gson.toJson(builtError);
	}
}
