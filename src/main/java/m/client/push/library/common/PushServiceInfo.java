/*
 * Holds the registration values of a push client as public string fields. Defaults include "GUEST"
 * for cuid and cname, "A" for deviceType and "user" for serverPolicy. The class is Serializable so
 * an instance can be passed or stored as one object. Because the fields are public, the getters
 * and setters are only one way to reach the values.
 */
package m.client.push.library.common;

import java.io.Serializable;

public class PushServiceInfo implements Serializable {
	/**
	 * Fixed serialization id; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -4595834181947128082L;
	
	public String appId = "";
	public String cuid = "GUEST";
	public String deviceId = "";
	public String deviceType = "A";
	public String pnsid = "UPNS";
	public String psid = "";
	public String dummy = "";
	public String cname = "GUEST";
	public String oldPsid = "";
	/**
	 * The field name matches the spelling in its accessor names below, so renaming it means
	 * renaming both accessors.
	 */
	public String receivertServerUrl = "";
	public String upnsServerUrl = "";
	public String upnsRestartInterval = "";
	public String serverPolicy = "user";
	public String version = "3.6";
			
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public String getCuid() {
		return cuid;
	}
	public void setCuid(String cuid) {
		this.cuid = cuid;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public String getOldPsid() {
		return oldPsid;
	}
	public void setOldPsid(String oldPsid) {
		this.oldPsid = oldPsid;
	}
	public String getP_Dumy() {
		return dummy;
	}
	/**
	 * Setter for dummy even though it has no set prefix; it pairs with getP_Dumy.
	 */
	public void P_Dumy(String dummy) {
		this.dummy = dummy;
	}
	public String getPnsid() {
		return pnsid;
	}
	public void setPnsid(String pnsid) {
		this.pnsid = pnsid;
	}
	public String getPsid() {
		return psid;
	}
	public void setPsid(String psid) {
		this.psid = psid;
	}
	public String getReceivertServerUrl() {
		return receivertServerUrl;
	}
	public void setReceivertServerUrl(String receivertServerUrl) {
		this.receivertServerUrl = receivertServerUrl;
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
	public String getUpnsServerUrl() {
		return upnsServerUrl;
	}
	public void setUpnsServerUrl(String upnsServerUrl) {
		this.upnsServerUrl = upnsServerUrl;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
