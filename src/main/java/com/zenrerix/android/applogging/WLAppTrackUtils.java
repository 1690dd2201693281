/*
 * Static string helpers for building tracking requests: a blank check, UTF-8 URL encoding, and a
 * test for an encoded pipe (%7C) in any argument.
 */
package com.zenrerix.android.applogging;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WLAppTrackUtils {
	public static final String	defaultDelimeter	= "%7C";
	public static final String	hasPipeDelimeter	= "%7C%0B";

	public static boolean isNullOrEmpty(String value)
	{
		if(value == null) return true;
		
		String str = value.trim();	
		
		// Whitespace-only strings count as empty because the value is trimmed first.
		return (str.compareTo(new String("")) == 0);
	}


	public static String getEncodingString(String str){
		try {
			return URLEncoder.encode(str,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// If UTF-8 encoding fails, the raw unencoded string is returned.
		return str;
	}

	public static Boolean hasPipeValue(String... args){
		for(String value : args){
			// Checks both upper and lower case, since "%7C" and "%7c" both decode to '|'.
			if(value.indexOf(defaultDelimeter)!=-1 || value.indexOf(defaultDelimeter.toLowerCase())!=-1){
				return true;
			}
		}

		return false;
	}
}
