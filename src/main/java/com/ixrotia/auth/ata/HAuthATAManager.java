/*
 * Builds request strings for the two command types, and checks and serializes a response object.
 * Each time, the inputs are checked in a fixed order and the method stops at the first failure. A
 * failed check returns whatever the error helper produces for a Const key instead of the
 * serialized message, so callers get a String either way and must tell the two apart themselves.
 * The error helper and the parser sit in public fields that each method creates on first use if
 * they are still null. A caller may set its own instances beforehand, and all three methods then
 * share them.
 */
package com.ixrotia.auth.ata;

import com.ixrotia.auth.ata.common.Const;
import com.ixrotia.auth.ata.model.HAuthReqParam;
import com.ixrotia.auth.ata.model.HAuthReqParamBuilder;
import com.ixrotia.auth.ata.model.HAuthResParam;
import com.ixrotia.auth.ata.model.MemberInfo;
import com.ixrotia.auth.ata.model.MemberInfoBuilder;
import com.ixrotia.auth.ata.util.HAuthErrorUtil;
import com.ixrotia.auth.ata.util.HAuthPaser;

public class HAuthATAManager {
	
	/**
	 * Created by whichever method runs first if still null; every error return in this class goes
	 * through it.
	 */
	public HAuthErrorUtil errorUtil;
	public HAuthPaser jsonParser;
	
	public HAuthATAManager() {
	}
	
	//사전등록 요청 메세지 생성
	public String getHAuthReqParamAgencyReg(String commandType,String customerType,String userType,String userName,String birth,String phone) {
		
		// Set up before any check so that each early return below can build its error string.
		if(errorUtil == null) {errorUtil = new HAuthErrorUtil();}
		
		// Checks run in parameter order and the first failure wins. For example, commandType "02"
		// returns the COMMANDTYPE_ERROR result even if every later argument is empty; only "00"
		// and "01" pass.
		if(commandType == null || "".equals(commandType)) {
			return errorUtil.getErrorCodeAndMessage(Const.COMMAND_TYPE);//커맨드 타입 누락
		}else if(!Const.COMMAND_TYPE_00.equals(commandType) && !Const.COMMAND_TYPE_01.equals(commandType)) {
			return errorUtil.getErrorCodeAndMessage(Const.COMMANDTYPE_ERROR);//커맨드 타입 오류
		}
		
		// Customer type is only checked for presence, so any non-empty value is accepted.
		if (customerType == null || "".equals(customerType)) {
			return errorUtil.getErrorCodeAndMessage(Const.CUSTOMER_TYPE); //고객사 구분코드 누락
		}
		
		if (userType == null || "".equals(userType)) { //사용자구분 누락
			return errorUtil.getErrorCodeAndMessage(Const.USER_TYPE);
		}else if (!Const.USER_TYPE_CI.equals(userType) && !Const.USER_TYPE_MI.equals(userType)) {
			return errorUtil.getErrorCodeAndMessage(Const.USER_TYPE_ERROR);
		}
		
		if (userName == null || "".equals(userName)) { //사용자 명 누락
			return errorUtil.getErrorCodeAndMessage(Const.USER_NAME);
		}
		
		if (birth == null || "".equals(birth)) { //생년월일 누락
			return errorUtil.getErrorCodeAndMessage(Const.BIRTH);
		}
		
		if (phone == null || "".equals(phone)) { //전화번호 누락
			return errorUtil.getErrorCodeAndMessage(Const.PHONE);
		}
		
		// Created only after every check has passed, so a rejected call never makes a parser.
		if(jsonParser == null) {jsonParser = new HAuthPaser();}
		
		// Name, phone and birth go into the member block as given, with no format check on birth
		// or phone.
		MemberInfo memberInfo = new MemberInfoBuilder().setUserName(userName).setPhone(phone).setBirth(birth).build();
		HAuthReqParam reqParam = new HAuthReqParamBuilder().setCommandType(commandType).setCustomerType(customerType).setUserType(userType).setMemberInfo(memberInfo).build();
				
		return jsonParser.getToJsonHAuthReqParam(reqParam);
	}
	
	/**
	 * certId is read as a CI when userType is "00" and as a bcId when it is "01". If it is
	 * missing, the error is reported under the matching key, CI or BC_ID.
	 */
	public String getHAuthReqParamCertify(String commandType,String customerType,String userType,String certId,String oriDoc,String signType) {
		
		if(errorUtil == null) {errorUtil = new HAuthErrorUtil();}
		
		String jsonStr = "";
		
		if(commandType == null || "".equals(commandType)) {
			return errorUtil.getErrorCodeAndMessage(Const.COMMAND_TYPE);//커맨드 타입 누락
		}else if(!Const.COMMAND_TYPE_00.equals(commandType) && !Const.COMMAND_TYPE_01.equals(commandType)) {
			return errorUtil.getErrorCodeAndMessage(Const.COMMANDTYPE_ERROR);//커맨드 타입 오류
		}
		
		if (customerType == null || "".equals(customerType)) {
			return errorUtil.getErrorCodeAndMessage(Const.CUSTOMER_TYPE); //고객사 구분코드 누락
		}
		
		if (userType == null || "".equals(userType)) { //사용자구분 누락
			return errorUtil.getErrorCodeAndMessage(Const.USER_TYPE);
		}else if (!Const.USER_TYPE_CI.equals(userType) && !Const.USER_TYPE_MI.equals(userType)) {
			return errorUtil.getErrorCodeAndMessage(Const.USER_TYPE_ERROR);
		}
		// Both branches reject a null or empty certId in the same way; they differ only in which
		// key the error result is built from.
		if(Const.USER_TYPE_CI.equals(userType)) {
			if(certId == null || "".equals(certId)) {
				return errorUtil.getErrorCodeAndMessage(Const.CI);
			}
		}else if(Const.USER_TYPE_MI.equals(userType)){
			if(certId == null || "".equals(certId)) {
				return errorUtil.getErrorCodeAndMessage(Const.BC_ID);
			}
		}
		
		if(oriDoc == null || "".equals(oriDoc)) {
			return errorUtil.getErrorCodeAndMessage(Const.ORI_DOC);
		}
		
		// Sign type must be "01" or "02". contentEquals gives the same answer as equals for a
		// String argument.
		if(signType == null || "".equals(signType)) {
			return errorUtil.getErrorCodeAndMessage(Const.SIGN_TYPE);
		}else if(!Const.SIGN_TYPE_SINGLE.equals(signType) && !Const.SIGN_TYPE_MULTI.contentEquals(signType)) {
			return errorUtil.getErrorCodeAndMessage(Const.SIGN_TYPE_ERROR);
		}
		
		if(jsonParser == null) {jsonParser = new HAuthPaser();}
		
		HAuthReqParam reqParam = null;
		
		// For "00" the id goes inside a MemberInfo. For "01" it is set straight on the request
		// with no MemberInfo, so the shape of the output depends on the user type.
		if(Const.USER_TYPE_CI.equals(userType)) {
			MemberInfo memberInfo = new MemberInfoBuilder().setCI(certId).build();
			reqParam = new HAuthReqParamBuilder().setCommandType(commandType).setCustomerType(customerType).setUserType(userType).setMemberInfo(memberInfo).setOriDoc(oriDoc).setSignType(signType).build();
		}else if(Const.USER_TYPE_MI.contentEquals(userType)) {
			reqParam = new HAuthReqParamBuilder().setCommandType(commandType).setCustomerType(customerType).setUserType(userType).setOriDoc(oriDoc).setSignType(signType).setBcId(certId).build();
		}else {
			return jsonStr;
		}
		
		jsonStr = jsonParser.getToJsonHAuthReqParam(reqParam);
		
		return jsonStr;
		
	}
	
	/**
	 * A null object returns an empty string, not an error result. Command type, customer type and
	 * resCode are always required. The other field checks run only when resCode is "0000", so a
	 * response with resCode "2500" is serialized after just those three checks.
	 */
	public String getHAuthResParam(HAuthResParam resParam) {
		
		if(errorUtil == null) {errorUtil = new HAuthErrorUtil();}
		
		if(resParam == null) {
			return "";
		}
		
		if(resParam.getCommandType() == null || "".equals(resParam.getCommandType())) {
			return errorUtil.getErrorCodeAndMessage(Const.COMMAND_TYPE);//커맨드 타입 누락
		}else if(!Const.COMMAND_TYPE_00.equals(resParam.getCommandType()) && !Const.COMMAND_TYPE_01.equals(resParam.getCommandType())) {
			return errorUtil.getErrorCodeAndMessage(Const.COMMANDTYPE_ERROR);//커맨드 타입 오류
		}
		
		if(resParam.getCustomerType() == null || "".equals(resParam.getCustomerType())) {
			return errorUtil.getErrorCodeAndMessage(Const.CUSTOMER_TYPE);//고객사 구분코드 누락
		}
		
		if(resParam.getResCode() == null || "".equals(resParam.getResCode())) {
			return errorUtil.getErrorCodeAndMessage(Const.RES_CODE);
		}
		
		// A successful "00" response must carry bcId, a valid user type, and a member block with
		// name, birth and phone. The else-if chain reports only the first member field that is
		// missing.
		if(Const.COMMAND_TYPE_00.equals(resParam.getCommandType())) {
			if(Const.SUCCESS.equals(resParam.getResCode())) {
				if(resParam.getBcId() == null || "".equals(resParam.getBcId())) {
					return errorUtil.getErrorCodeAndMessage(Const.BC_ID);
				}
				if(resParam.getUserType() == null || "".equals(resParam.getUserType())) {
					return errorUtil.getErrorCodeAndMessage(Const.USER_TYPE);
				}else if (!Const.USER_TYPE_CI.equals(resParam.getUserType()) && !Const.USER_TYPE_MI.equals(resParam.getUserType())) {
					return errorUtil.getErrorCodeAndMessage(Const.USER_TYPE_ERROR);
				}
				
				if(resParam.getMemberInfo() == null) {
					return errorUtil.getErrorCodeAndMessage(Const.MEMBER_INFO);
				}else {
					if(resParam.getMemberInfo().getUserName() == null || "".equals(resParam.getMemberInfo().getUserName())) {
						return errorUtil.getErrorCodeAndMessage(Const.USER_NAME);
					}else if(resParam.getMemberInfo().getBirth() == null || "".equals(resParam.getMemberInfo().getBirth())) {
						return errorUtil.getErrorCodeAndMessage(Const.BIRTH);
					}else if(resParam.getMemberInfo().getPhone() == null || "".equals(resParam.getMemberInfo().getPhone())){
						return errorUtil.getErrorCodeAndMessage(Const.PHONE);
					}
				}
			}
		}else if(Const.COMMAND_TYPE_01.equals(resParam.getCommandType())) {
			if(Const.SUCCESS.equals(resParam.getResCode())) {
				if(resParam.getSignValue() == null || "".equals(resParam.getSignValue())) {
					return errorUtil.getErrorCodeAndMessage(Const.SIGN_VALUE);
				}
				
				if(resParam.getDeviceId() == null || "".equals(resParam.getDeviceId())) {
					return errorUtil.getErrorCodeAndMessage(Const.DEVICE_ID);
				}
				
				if(resParam.getOriDoc() == null || "".equals(resParam.getOriDoc())) {
					return errorUtil.getErrorCodeAndMessage(Const.ORI_DOC);
				}
				
				if(resParam.getSignType() == null || "".equals(resParam.getSignType())) {
					return errorUtil.getErrorCodeAndMessage(Const.SIGN_TYPE);
				}else if(!Const.SIGN_TYPE_SINGLE.equals(resParam.getSignType()) && !Const.SIGN_TYPE_MULTI.contentEquals(resParam.getSignType())) {
					return errorUtil.getErrorCodeAndMessage(Const.SIGN_TYPE_ERROR);
				}
				
				// For command "01", user type is optional. Only when it is "00" must a member
				// block with a non-empty CI be present; a missing or other user type skips this
				// check.
				if(resParam.getUserType() != null && Const.USER_TYPE_CI.equals(resParam.getUserType())) {
					if(resParam.getMemberInfo() == null) {
						return errorUtil.getErrorCodeAndMessage(Const.MEMBER_INFO);
					}else if(resParam.getMemberInfo().getCI() == null || "".equals(resParam.getMemberInfo().getCI())){
						return errorUtil.getErrorCodeAndMessage(Const.CI);
					}
					
				}
			}
		}
		
		// Reached by every response that passed, including those whose resCode is not "0000".
		if(jsonParser == null) {jsonParser = new HAuthPaser();}
		
		return jsonParser.getToJsonHAuthResParam(resParam);
	}

}
