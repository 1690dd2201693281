package com.ixrotia.auth.ata.model;

/**
 * Response payload that ObjectToMap turns into a map; the constructor takes its arguments in the
 * order HAuthResParamBuilder.build passes them.
 */
public class HAuthResParam {
	public String commandType;
	public String customerType;
	public String oriDoc;
	public String signType;
	public MemberInfo memberInfo;
	public String signValue;
	public String certType;
	public String deviceId;
	public String bcId;
	public String userType;
	public String resCode;

	/**
	 * All arguments are Strings apart from memberInfo, so swapping two of them still compiles;
	 * keep this order in step with HAuthResParamBuilder.build.
	 */
	public HAuthResParam(
			String commandType,
			String customerType,
			String oriDoc,
			String signType,
			MemberInfo memberInfo,
			String signValue,
			String certType,
			String deviceId,
			String bcId,
			String userType,
			String resCode
	) {
		this.commandType = commandType;
		this.customerType = customerType;
		this.oriDoc = oriDoc;
		this.signType = signType;
		this.memberInfo = memberInfo;
		this.signValue = signValue;
		this.certType = certType;
		this.deviceId = deviceId;
		this.bcId = bcId;
		this.userType = userType;
		this.resCode = resCode;
	}

	public String getBcId() {
		return bcId;
	}

	public String getCertType() {
		return certType;
	}

	public String getCommandType() {
		return commandType;
	}

	public String getCustomerType() {
		return customerType;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public MemberInfo getMemberInfo() {
		return memberInfo;
	}

	public String getOriDoc() {
		return oriDoc;
	}

	public String getResCode() {
		return resCode;
	}

	public String getSignType() {
		return signType;
	}

	public String getSignValue() {
		return signValue;
	}

	public String getUserType() {
		return userType;
	}
}
