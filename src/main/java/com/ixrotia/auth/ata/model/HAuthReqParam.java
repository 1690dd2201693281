/*
 * Carries the fields of an authentication request, with the user's details nested as one
 * MemberInfo object. Instances come from HAuthReqParamBuilder. ObjectToMap.getMapReqParam reads
 * them only through these getters, so each getter's value decides whether a key appears in the
 * request JSON.
 */
package com.ixrotia.auth.ata.model;

public class HAuthReqParam {
	public String commandType;
	public String customerType;
	public String oriDoc;
	public String signType;
	/**
	 * Gson writes this object as a nested JSON object from its public fields, not as flat keys of
	 * the request.
	 */
	public MemberInfo memberInfo;
	public String userType;
	public String bcId;
	
	public HAuthReqParam(
			String commandType, 
			String customerType, 
			String oriDoc, 
			String signType, 
			MemberInfo memberInfo, 
			String userType, 
			String bcId
	) {
		this.commandType = commandType;
		this.customerType = customerType;
		this.oriDoc = oriDoc;
		this.signType = signType;
		this.memberInfo = memberInfo;
		this.userType = userType;
		this.bcId = bcId;
	}

	public String getBcId() {
		return bcId;
	}

	public String getCommandType() {
		return commandType;
	}

	public String getCustomerType() {
		return customerType;
	}

	public MemberInfo getMemberInfo() {
		return memberInfo;
	}

	public String getOriDoc() {
		return oriDoc;
	}

	public String getSignType() {
		return signType;
	}

	public String getUserType() {
		return userType;
	}
	
	
	
}
