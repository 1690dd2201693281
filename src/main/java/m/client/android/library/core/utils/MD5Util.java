/*
 * Produces MD5 digests as 32-character lowercase hexadecimal strings, from text, from raw bytes,
 * or from a file read in 2048-byte chunks.
 */
package m.client.android.library.core.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
	/**
	 * md5 해쉬값 반환
	 */
	public static String getMD5Hash(String str) {
		// Null or empty input returns a fixed message text, not a hash, and callers get a String
		// either way.
		if(str == null || str.isEmpty()) {
			return "getMD5Hash is null or empty";
		}
		// Turning CRLF into LF makes the same text hash the same whatever its line endings.
		str = str.replace("\r\n", "\n");
		return getMD5Hash(str.getBytes());
	}
	

	
	/**
	 * md5 해쉬값 반환
	 */
	public static String getMD5Hash(byte[] body) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] array = md.digest(body);
			BigInteger hex = new BigInteger(1, array);
			String result = hex.toString(16);
			// BigInteger drops leading zeros, so a digest whose first byte is 0x0a prints 31
			// digits and gets one '0' back here.
			while(result.length() < 32) {
				result = "0" + result;
			}
			
			return result;
		} catch(NoSuchAlgorithmException err) {
			PLog.printTrace(err);
		}
		
		return null;
	}

	public static String byteArrayToHex(byte[] array){
        // null, 길이가 0 인것 처리
        if(array == null || array.length == 0){
            return null;
        }
        StringBuffer sb = new StringBuffer(array.length*2);

        for(int index = 0; index < array.length; index++) {
            // Masking with 0xFF removes sign extension; with the extra "0", the last two
            // characters give "0a" for 10 and "ff" for -1.
            String byteString = "0" + Integer.toHexString(array[index] & 0x000000FF);

            // 한자리수면 앞에 0 을 붙인다.
            sb.append(byteString.substring(byteString.length()-2));
        }

        return sb.toString();
    }

    public static String getDigest(String filePath) throws NoSuchAlgorithmException, IOException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");

        FileInputStream fileInputStream = new FileInputStream(filePath);
        messageDigest.reset();

        byte[] bytesBuffer = new byte[2048];
        int bytesRead = -1;
        while( (bytesRead = fileInputStream.read(bytesBuffer)) != -1) {
            messageDigest.update (bytesBuffer, 0, bytesRead);
        }

        fileInputStream.close();

        byte[] digestBytes = messageDigest.digest();

        return byteArrayToHex(digestBytes);
    }
}
