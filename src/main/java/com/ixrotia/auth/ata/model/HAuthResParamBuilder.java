/*
 * Assembles the response parameters by chained setters and hands them in a fixed positional order
 * to the HAuthResParam constructor in build. Strings start empty and memberInfo starts null. A
 * field left unset is therefore dropped from the map ObjectToMap.getMapResParam builds, and so
 * from the JSON HAuthPaser writes.
 */
package com.ixrotia.auth.ata.model;

public class HAuthResParamBuilder {
	
	public String commandType = "";
	public String customerType = "";
	public String oriDoc = "";
	public String signType = "";
	public MemberInfo memberInfo = null;
	public String signValue = "";
	public String certType = "";
	public String deviceId = "";
	public String bcId = "";
	public String userType = "";
	public String resCode = "";
	public String extra = ""; // not passed to HAuthResParam
	
	/**
	 * The argument order must match the constructor's parameter order. Most arguments are Strings,
	 * so a swap still compiles but moves values between fields.
	 */
	public HAuthResParam build() {
		return new HAuthResParam(commandType, customerType ,oriDoc, signType, memberInfo, signValue, certType, deviceId, bcId, userType, resCode);
	}
	/**
	 * Setters accept null as well; ObjectToMap drops null and empty values alike.
	 */
	public HAuthResParamBuilder setBcId(String bcId) {
		this.bcId = bcId;
		return this;
	}
	public HAuthResParamBuilder setCertType(String certType) {
		this.certType = certType;
		return this;
	}
	public HAuthResParamBuilder setCommandType(String commandType) {
		this.commandType = commandType;
		return this;
	}
	public HAuthResParamBuilder setCustomerType(String customerType) {
		this.customerType = customerType;
		return this;
	}
	public HAuthResParamBuilder setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
		return this;
	}
	public HAuthResParamBuilder setMemberInfo(MemberInfo memberInfo) {
		this.memberInfo = memberInfo;
		return this;
	}
	public HAuthResParamBuilder setOriDoc(String oriDoc) {
		this.oriDoc = oriDoc;
		return this;
	}
	public HAuthResParamBuilder setResCode(String resCode)
	{
		this.resCode = resCode;
		return this;
	}
	public HAuthResParamBuilder setSignType(String signType) {
		this.signType = signType;
		return this;
	}
	public HAuthResParamBuilder setSignValue(String signValue) {
		this.signValue = signValue;
		return this;
	}
	public HAuthResParamBuilder setUserType(String userType) {
		this.userType = userType;
		return this;
	}

}
