package com.zenrerix.android.applogging;

/**
 * One custom cookie sent with every tracking record.
 */
public class WLAppCustomCookieKeyValue {

	/**
	 * Sent in the wl_cc field as one URL-encoded "key=value" string.
	 */
	public String key;
	public String value;

	public WLAppCustomCookieKeyValue(String key, String value)
	{
		this.key = key;
		this.value = value;
	}
}
