/*
 * Carries the content and delivery settings of a message to send as public string fields: target
 * ids, text, sound, ext, priority, type, sender, service code and the server URLs. The class is
 * Serializable. Defaults include "GUEST" for cuid and "1" for useBadgeNo. Every value, flags such
 * as isPublicPush included, stays a string, and nothing is checked when a value is set.
 */
package m.client.push.library.common;

import java.io.Serializable;

public class SendMessageInfo implements Serializable{
	/**
	 * Serialization id; changing it makes SendMessageInfo instances serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -6846730563692137801L;
	
	public String cuid = "GUEST";
	public String psid = "";
	public String appId = "";
	public String message = "";
	public String sound = "";
	public String ext = "";
	public String priority = "";
	public String pnsid = "UPNS";
	public String sendDate = "";
	public String type = "";
	public String sender = "";
	public String isPublicPush = "";
	public String serviceCode = "";
	public String version = "3.6";
	public String receivertServerUrl = "";
	public String upnsServerUrl = "";
	public String upnsRestartInterval = "";
	/**
	 * useBadgeNo starts as "1" and, like the other fields, is a string even when it holds a
	 * number.
	 */
	public String useBadgeNo = "1";
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getCuid() {
		return cuid;
	}
	public void setCuid(String cuid) {
		this.cuid = cuid;
	}
	public String getExt() {
		return ext;
	}
	public void setExt(String ext) {
		this.ext = ext;
	}
	public String getIsPublicPush() {
		return isPublicPush;
	}
	public void setIsPublicPush(String isPublicPush) {
		this.isPublicPush = isPublicPush;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getPnsid() {
		return pnsid;
	}
	public void setPnsid(String pnsid) {
		this.pnsid = pnsid;
	}
	public String getPriority() {
		return priority;
	}
	public void setPriority(String priority) {
		this.priority = priority;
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
	public String getSendDate() {
		return sendDate;
	}
	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}
	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public String getServiceCode() {
		return serviceCode;
	}
	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}
	public String getSound() {
		return sound;
	}
	public void setSound(String sound) {
		this.sound = sound;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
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
	public String getUseBadgeNo() {
		return useBadgeNo;
	}
	/**
	 * Setters store the given reference as is, so null is accepted and later returned by the
	 * matching getter.
	 */
	public void setUseBadgeNo(String useBadgeNo) {
		this.useBadgeNo = useBadgeNo;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
