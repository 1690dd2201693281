/*
 * Carries the data for a read message as public string fields: identifiers such as seqNo,
 * msgUniqueKey and pushKey, the server URLs and restart interval, and status values. Defaults
 * include "3" for status, "Y" for dbIn, "-1" for badgeNo and "GUEST" for cuid. The class is
 * Serializable, and every value, numeric ones included, is kept as a string.
 */
package m.client.push.library.common;

import java.io.Serializable;

public class ReadMessageInfo implements Serializable{
	/**
	 * Same number as in SendMessageInfo, but each class checks its own id. Changing it here
	 * affects only ReadMessageInfo data serialized earlier.
	 */
	private static final long serialVersionUID = -6846730563692137801L;
	
	public String authKey = "";
	public String seqNo = "";
	public String cuid = "GUEST";
	public String appId = "";
	public String psid = "";
	public String pnsid = "UPNS";
	public String senderCode = "";
	public String sendDate = "";
	public String msgUniqueKey = "";
	public String status = "3";
	public String dbIn = "Y";
	public String version = "3.6";
	public String receivertServerUrl = "";
	public String upnsServerUrl = "";
	public String upnsRestartInterval = "";
	public String badgeNo = "-1";
	public String pushKey = "";
	
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getAuthKey() {
		return authKey;
	}
	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}
	public String getBadgeNo() {
		return badgeNo;
	}
	/**
	 * The only setter for badgeNo; its name differs from getBadgeNo, which it pairs with.
	 */
	public void setCurrentBadgeNo(String currentBadgeNo) {
		this.badgeNo = currentBadgeNo;
	}
	public String getCuid() {
		return cuid;
	}
	public void setCuid(String cuid) {
		this.cuid = cuid;
	}
	public String getDbIn() {
		return dbIn;
	}
	public void setDbIn(String dbIn) {
		this.dbIn = dbIn;
	}
	public String getMsgUniqueKey() {
		return msgUniqueKey;
	}
	public void setMsgUniqueKey(String msgUniqueKey) {
		this.msgUniqueKey = msgUniqueKey;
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
	public String getPushKey() {
		return pushKey;
	}
	public void setPushKey(String pushKey) {
		this.pushKey = pushKey;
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
	public String getSenderCode() {
		return senderCode;
	}
	public void setSenderCode(String senderCode) {
		this.senderCode = senderCode;
	}
	public String getSeqNo() {
		return seqNo;
	}
	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}
	/**
	 * status is a string, so compare it with equals rather than ==.
	 */
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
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
