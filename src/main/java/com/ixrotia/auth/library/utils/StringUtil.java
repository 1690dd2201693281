/*
 * Two string helpers: a SHA-256 digest of a string, optionally cut to its first bytes and
 * Base64-encoded, and plain concatenation of a list of strings.
 */
package com.ixrotia.auth.library.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

public class StringUtil {

	/**
	 * 문자열의 SHA-256 해시를 base64 로 리턴함 (nLen > 0 이면 앞 nLen 바이트만 사용)
	 */
	public static String exWNGetHashValue(final String pattern, int nLen) {
		LogUtil.d("Enter ExtendWNInterface exWNGetHashValue nLen : " + nLen);

		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			LogUtil.d("ExtendWNInterface exWNGetHashValue : NoSuchAlgorithmException");
			return null;
		}
		// getBytes() uses the platform default charset, which is UTF-8 on Android, so the hash is
		// of the UTF-8 bytes of pattern.
		md.update(pattern.getBytes());
		byte[] digestByteArr = md.digest();

		String encodedHash  = "";

		// A positive nLen keeps the first nLen of the 32 digest bytes, and copyOfRange pads with
		// zeros past 32; for example nLen 16 gives 24 Base64 characters, while zero or less
		// encodes all 32 bytes as 44.
		if(nLen > 0){
			byte[] HashByteSliceArr = Arrays.copyOfRange(digestByteArr, 0, nLen);
			encodedHash = Base64.encodeToString(HashByteSliceArr, Base64.NO_WRAP);
			LogUtil.d("ExtendWNInterface exWNGetHashValue : " + encodedHash);
		}else{
			encodedHash = Base64.encodeToString(digestByteArr, Base64.NO_WRAP);
			LogUtil.d("ExtendWNInterface exWNGetHashValue : " + encodedHash);
		}
		return encodedHash;
	}

	/**
	 * 주어진 <문자열>리스트를 <문자열형태로>리턴함
	 */
	public static String getListToString(ArrayList<String> slist){
		// No separator is added: ["ab","c"] gives "abc", and an empty list gives an empty string.
		StringBuilder builder = new StringBuilder();
		for(String s : slist) {
			builder.append(s);
		}
		return  builder.toString();
	}
}
