/*
 * Static helpers for placing a phone call, logging elapsed time, downloading an image or raw bytes
 * over HTTP, and making a random ID. The two timing methods share the static startTime field, so
 * checkStartTime must run before each checkEndTime. Both download methods log any failure and
 * return null rather than throwing.
 */
package m.client.android.library.core.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import m.client.android.library.core.utils.PLog;

public class CommonLibFunctions {

	/**
	 * Holds an absolute timestamp after checkStartTime but is overwritten with the elapsed
	 * duration by checkEndTime, so a second checkEndTime without a new start logs a meaningless
	 * value.
	 */
	public static long startTime;

	public static void actionPhoneCall(String number) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		// The call is started from the application context rather than an activity, which Android
		// allows only with FLAG_ACTIVITY_NEW_TASK set.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		CommonLibHandler.getInstance().getApplicationContext().startActivity(intent);
	}
	
	public static void checkEndTime(final String TAG) {
		long check = System.currentTimeMillis();
		startTime = check - startTime;
		PLog.i(TAG, "\n====================================================================");
		PLog.i(TAG, "== End time ["+check+"] miliseconds" );
		PLog.i(TAG, "== Spent time ["+startTime+"] miliseconds");
		PLog.i(TAG, "====================================================================\n");
	}
	
	public static void checkStartTime (final String TAG) {
		startTime = System.currentTimeMillis();
		PLog.i(TAG, "\n====================================================================");
		PLog.i(TAG, "== Start time ["+startTime+"] miliseconds");
		PLog.i(TAG, "====================================================================\n");
	}
	
	/**
	 * Returns null when the connection or read fails, and also when BitmapFactory cannot decode
	 * the stream.
	 */
	public static Bitmap downloadUrlImageFile(final String url) {
		Bitmap image = null;
		try {
			URL imgUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection)imgUrl.openConnection();
			BufferedInputStream is = new BufferedInputStream(conn.getInputStream(),1024*10);
			image = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
		} catch (Exception e) {
			PLog.printTrace(e);
		}
		
		return image;
	}
	
	/**
	 * Reads the whole response body until the end of the stream.
	 */
	public static byte[] downloadXmlFile(String fileName) {
		byte[] fileBuffer = null;
		
		try{
			URL url = new URL(fileName);

			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			BufferedInputStream is = new BufferedInputStream(conn.getInputStream(),1024*10);

			try{
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024*10];
				int n;
				// read returns -1 only at end of stream, so chunks of up to 10 KB are appended
				// until the body is complete, whatever its length.
				while ((n = is.read(buf)) != -1) {
					bos.write(buf, 0, n);
				}
				fileBuffer = bos.toByteArray();
			}catch(Exception e){
				PLog.printTrace(e);
			}finally{
				is.close();
				conn.disconnect();
			}
		}catch(Exception e){
			PLog.printTrace(e);
		}
		
		return fileBuffer;
	}
	
	public static String getRandomID() {
		Random ran = new Random();
		// One uppercase letter from 65 plus 0 to 25, then a number from 1 to 10000000; for example
		// Math.random() of 0.1 gives 2.6, so 67 'C', and nextInt returning 41 gives "C42".
		return ((char)((int)(Math.random()*26)+65)) + String.valueOf(ran.nextInt(10000000)+1);
	}
}
