/*
 * Assembles an HAuthReqParam by chained setters that each return this builder, so they can be
 * called in any order before build. Strings not set stay empty and memberInfo stays null.
 * ObjectToMap treats both as absent, so those keys are left out of the JSON.
 */
package com.ixrotia.auth.ata.model;

public class HAuthReqParamBuilder {
	
	public String commandType = "";
	public String customerType = "";
	public String oriDoc = "";
	public String signType = "";
	public MemberInfo memberInfo = null;
	public String userType = "";
	public String bcId = "";

	/**
	 * Each call makes a new HAuthReqParam from the current values, so one builder can produce
	 * several requests.
	 */
	public HAuthReqParam build() {
		return new HAuthReqParam(commandType, customerType, oriDoc, signType, memberInfo, userType, bcId);
	}

	public HAuthReqParamBuilder setBcId(String bcId) {
		this.bcId = bcId;
		return this;
	}
	public HAuthReqParamBuilder setCommandType(String commandType) {
		this.commandType = commandType;
		return this;
	}
	public HAuthReqParamBuilder setCustomerType(String customerType)
	{
		this.customerType = customerType;
		return this;
	}
	public HAuthReqParamBuilder setMemberInfo(MemberInfo memberInfo) {
		this.memberInfo = memberInfo;
		return this;
	}
	public HAuthReqParamBuilder setOriDoc(String oriDoc) {
		this.oriDoc = oriDoc;
		return this;
	}
	public HAuthReqParamBuilder setSignType(String signType) {
		this.signType = signType;
		return this;
	}
	public HAuthReqParamBuilder setUserType(String userType) {
		this.userType = userType;
		return this;
	}
	

	
	
}
