/*
 * Holds the push library's settings as a serializable bean of public fields with matching
 * accessors. Several fields start with defaults (device type mobile, server policy user, version
 * 3.6, guest access allowed, the other flags off, some strings empty), and the rest stay null
 * until set. Accessors only read or write the field, with no checks or conversion, so writing a
 * field directly has the same effect.
 */
package m.client.push.library.common;

import java.io.Serializable;

public class PushConfigInfo implements Serializable {
	/**
	 * Fixed at 1L; Java serialization accepts saved instances only while this value stays the
	 * same, so changing it makes previously serialized objects fail to load.
	 */
	private static final long serialVersionUID = 1L;
	
	public String pushType;
	/**
	 * Separate from pushType; setPropertyPushType writes here, not to pushType.
	 */
	public String propertyPushType;
	public String agentPackageName;
	public String agentApkName;
	public String upnsClassPath;
	
	public String deviceType = "mobile";
	public String pushLog;
	public String pushPage;
	public String upnsServerUrl;
	public String receiverServerUrl;
	public String logServerUrl;
	
	public String gcmSenderId;
	public String customerCode = "";
	public String serverPolicy = "user";
	/**
	 * The text value read by getSecurityIndexes; the on/off switch is the separate
	 * securityIndexesEnabled, reached through getIsSecurityIndexes.
	 */
	public String securityIndexes = "";
	public String version = "3.6";
	
	public String receiveConfirmType;
	/**
	 * timeout and upnsRestartInterval are stored as text and start null; nothing here parses them,
	 * so readers must handle null and non-numeric values.
	 */
	public String timeout;
	public String upnsServiceType = "";
	public String upnsRestartInterval;
	
	public boolean securityIndexesEnabled = false;
	public boolean permissionUsed = false;
	
	public boolean allowGuest = true;
	public boolean fileLog = false;
	public boolean dataEncrypted = false;
	
	public PushConfigInfo() {
	}

	public String getPushType() {
		return this.pushType;
	}

	public void setPushType(String pushType) {
		this.pushType = pushType;
	}

	public String getPropertyPushType() {
		return this.propertyPushType;
	}

	public void setPropertyPushType(String pushType) {
		this.propertyPushType = pushType;
	}
	
	public String getAgentPackageName() {
		return agentPackageName;
	}

	public void setAgentPackageName(String agentPackageName) {
		this.agentPackageName = agentPackageName;
	}

	public String getAgentApkName() {
		return agentApkName;
	}

	public void setAgentApkName(String agentApkName) {
		this.agentApkName = agentApkName;
	}

	public String getUpnsClassPath() {
		return upnsClassPath;
	}

	public void setUpnsClassPath(String upnsClassPath) {
		this.upnsClassPath = upnsClassPath;
	}

	public String getGcmSenderId() {
		return gcmSenderId;
	}
	
	public void setGcmSenderId(String gcmSenderId) {
		this.gcmSenderId = gcmSenderId;
	}

	public String getUpnsServerUrl() {
		return upnsServerUrl;
	}

	public void setUpnsServerUrl(String upnsServerUrl) {
		this.upnsServerUrl = upnsServerUrl;
	}
	
	public String getReceiverServerUrl() {
		return receiverServerUrl;
	}

	public void setReceiverServerUrl(String receiverServerUrl) {
		this.receiverServerUrl = receiverServerUrl;
	}

	public String getLogServerUrl() {
		return logServerUrl;
	}

	/**
	 * The value lands in logServerUrl, the same field getLogServerUrl returns.
	 */
	public void setLogServerUrl(String upnsSummaryServerUrl) {
		this.logServerUrl = upnsSummaryServerUrl;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String versionName) {
		this.version = versionName;
	}

	public String getReceiveConfirmType() {
		return receiveConfirmType;
	}

	public void setReceiveConfirmType(String receiveConfirmType) {
		this.receiveConfirmType = receiveConfirmType;
	}

	public String getTimeout() {
		return timeout;
	}

	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}

	/**
	 * Returns allowGuest, which starts true, so guests are allowed until it is set to false.
	 */
	public boolean getAllowGuest() {
		return allowGuest;
	}
	
	public void setAllowGuest(boolean allowGuest) {
		this.allowGuest = allowGuest;
	}
	
	public String getUpnsServiceType() {
		return upnsServiceType;
	}

	public void setUpnsServiceType(String upnsServiceType) {
		this.upnsServiceType = upnsServiceType;
	}
	
	public boolean getIsSecurityIndexes() {
		return securityIndexesEnabled;
	}

	public void setIsSecurityIndexes(boolean securityIndexesEnabled) {
		this.securityIndexesEnabled = securityIndexesEnabled;
	}
	
	public String getSecurityIndexes() {
		return securityIndexes;
	}

	public void setSecurityIndexes(String securityIndexes) {
		this.securityIndexes = securityIndexes;
	}
	
	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	
	public String getPushPage() {
		return pushPage;
	}

	public void setPushPage(String pushPage) {
		this.pushPage = pushPage;
	}
	
	/**
	 * Reads fileLog, which is false until setFileLog(true) or a direct write.
	 */
	public boolean getIsFileLog() {
		return fileLog;
	}

	public void setFileLog(boolean fileLog) {
		this.fileLog = fileLog;
	}
	
	public String getPushLog() {
		return pushLog;
	}

	public void setPushLog(String pushLog) {
		this.pushLog = pushLog;
	}
	
	public String getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}
	
	public String getServerPolicy() {
		return serverPolicy;
	}

	public void setServerPolicy(String serverPolicy) {
		this.serverPolicy = serverPolicy;
	}
	
	public String getUpnsRestartInterval() {
		return upnsRestartInterval;
	}

	public void setUpnsRestartInterval(String upnsRestartInterval) {
		this.upnsRestartInterval = upnsRestartInterval;
	}
	
	/**
	 * Reads permissionUsed, which is false until setUsePermission(true) is called or the field is
	 * set.
	 */
	public boolean usePermission() {
		return permissionUsed;
	}

	public void setUsePermission(boolean flag) {
		permissionUsed = flag;
	}

	/**
	 * Reads dataEncrypted, which setDataEnc sets; false by default.
	 */
	public boolean getIsDataEnc() {
		return dataEncrypted;
	}

	public void setDataEnc(boolean flag) {
		dataEncrypted = flag;
	}
}
