package com.zenrerix.android.applogging;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * One tracking record: the page or screen (appInfo), the member id and the user cookie, taken when
 * the record is made. makeRequest turns it into the query string the log server reads.
 */
public class WLAppTrackData {

	public String	appInfo;
	public String	memberId;
	public String	userCookie;
	public long		logTime;

	/**
	 * Throws when appInfo is null or empty, or when any value holds a pipe after encoding. A null
	 * memberId or userCookie becomes "".
	 */
	public WLAppTrackData(Context context, String appInfo, String memberId, String userCookie) throws UnsupportedEncodingException,
			ZenrerixAppLoggingException
	{
		if (WLAppTrackUtils.isNullOrEmpty(appInfo)) {
			throw new ZenrerixAppLoggingException("appInfo is Null");
		}

		// Encoded once here; makeRequest appends these three values as they are.
		this.appInfo = WLAppTrackUtils.getEncodingString(appInfo);
		this.memberId = memberId == null ? "" : WLAppTrackUtils.getEncodingString(memberId);
		this.userCookie = userCookie == null ? "" : WLAppTrackUtils.getEncodingString(userCookie);

		// The pipe separates values on the log server, so no value may carry one.
		if (WLAppTrackUtils.hasPipeValue(this.appInfo, this.memberId, this.userCookie)) {
			throw new ZenrerixAppLoggingException("'|' is not allowed in logging values");
		}
		// logTime is when the record was made, not when it is sent.
		this.logTime = System.currentTimeMillis();
	}

	/**
	 * Returns null when there is no device data to send with the record.
	 */
	public String makeRequest(WLAppTrackBaseData baseData)
	{
		if (baseData == null) {
			return null;
		}

		// Fixed order: wl_ak, wl_pcid, wl_url, wl_uid, wl_uc, wl_t, wl_di. wl_cc follows only when
		// custom cookies exist.
		StringBuilder request = new StringBuilder();
		request.append("wl_ak=").append(WLAppTrackUtils.getEncodingString(baseData.appKey))
		.append("&wl_pcid=").append(WLAppTrackUtils.getEncodingString(baseData.pcId))
		.append("&wl_url=").append(appInfo)
		.append("&wl_uid=").append(memberId)
		.append("&wl_uc=").append(userCookie)
		.append("&wl_t=").append(logTime)
		.append("&wl_di=").append(WLAppTrackUtils.getEncodingString(WLAppTrackLogging.getDeviceInfo()));

		// Each cookie is encoded on its own; defaultDelimeter goes between them as it is, e.g.
		// enc("a=1") + delimiter + enc("b=2").
		ArrayList<WLAppCustomCookieKeyValue> cookies = WLAppTrackLogging.getCustomCookieList();
		if (cookies != null && !cookies.isEmpty()) {
			request.append("&wl_cc=");
			for (int i = 0; i < cookies.size(); i++) {
				if (i > 0) {
					request.append(WLAppTrackUtils.defaultDelimeter);
				}
				request.append(WLAppTrackUtils.getEncodingString(cookies.get(i).key + "=" + cookies.get(i).value));
			}
		}
		return request.toString();
	}
}
