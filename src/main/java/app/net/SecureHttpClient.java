/*
 * Sends form-encoded POST requests and returns the response body as one string, and offers a
 * helper that sets an SSL socket factory on an HTTPS connection. That factory is built from the
 * default key and trust managers, and the helper also sets the default hostname verifier. postForm
 * does nothing and returns an empty string when the license check fails. Otherwise it builds the
 * body with encodeParams, reads the success stream or the error stream, and joins the lines
 * without separators. I/O failures are logged and leave the response empty, which becomes error
 * 1105 whenever parameters were sent.
 */
package app.net;

import android.content.Context;

import app.text.TextConstants;

import com.zalvara.exafe.common.exception.ExafeException;
import com.zalvara.exafe.common.exception.handler.ExafeMsgHandler;
import com.zalvara.exafe.common.log.LogManager;
import com.zalvara.exafe.enc.common.license.LicenseManager;
import com.zalvara.exafe.enc.util.SecurityUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class SecureHttpClient {

	public static String postForm(Context context, String url, Map<String, String> params, int timeout) throws ExafeException {

		boolean isLicenseValid = LicenseManager.getCheckLicense();
		String responseString = "";

		if ( isLicenseValid ) {
			URL openUrl = null;
			HttpURLConnection conn = null;
			BufferedWriter reqBuf = null;
			BufferedReader resBuf = null;

			try {
				// A blank URL throws 1202 before any connection opens; the catch blocks below do
				// not catch ExafeException, so it leaves the method.
				if ( !SecurityUtil.isNotBlank(url) ) {
					ExafeException error = new ExafeException(context, 1202, ExafeMsgHandler.getErrorMessage(1202));
					throw error;
				}

				openUrl = new URL(url);
				conn = (HttpURLConnection) openUrl.openConnection();

				// The same timeout, in milliseconds, applies to both connecting and reading; zero
				// means no timeout.
				conn.setReadTimeout(timeout);
				conn.setConnectTimeout(timeout);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);

				// getOutputStream connects the socket, and the body must be written and flushed
				// before getResponseCode sends the request and reads the status.
				reqBuf = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), TextConstants.CHARSET));
				reqBuf.write(encodeParams(params));
				reqBuf.flush();

				int resultCode = conn.getResponseCode();

				// A 2xx status reads the body from the input stream and any other status reads it
				// from the error stream. A missing error stream raises IOException, which is
				// logged and leaves the response empty.
				if ( resultCode >= HttpURLConnection.HTTP_OK && resultCode < HttpURLConnection.HTTP_MULT_CHOICE ) {
					resBuf = new BufferedReader(new InputStreamReader(conn.getInputStream(), TextConstants.CHARSET));
				} else {
					InputStream errStream = conn.getErrorStream();
					if ( errStream == null ) {
						throw new IOException("Empty error response: " + resultCode);
					}
					resBuf = new BufferedReader(new InputStreamReader(errStream, TextConstants.CHARSET));
				}

				StringBuffer resultBuf = new StringBuffer();
				String inputLine = null;

				// readLine drops line terminators, so a multi-line body is joined into one line.
				while ((inputLine = resBuf.readLine()) != null) {
					resultBuf.append(inputLine);
				}

				responseString = resultBuf.toString().trim();

				// Together with the check after the finally block, this makes a 404 to a request
				// without parameters return an empty string instead of throwing.
				if ( params.size() == 0 && resultCode == HttpURLConnection.HTTP_NOT_FOUND ) {
					// 파라미터 없이 404 응답이면 빈 응답으로 처리
					responseString = "";
				}
			} catch (MalformedURLException e) {
				LogManager.printStackTrace(e);
			} catch (IOException e) {
				LogManager.printStackTrace(e);
			} finally {
				// The reader, writer and connection are closed in that order, and a failure to
				// close any of them is logged and ignored.
				if (resBuf != null) {
					try {
						resBuf.close();
					} catch (Exception e) {
						LogManager.printStackTrace(e);
					}
				}
				if (reqBuf != null) {
					try {
						reqBuf.close();
					} catch (Exception e) {
						LogManager.printStackTrace(e);
					}
				}

				if (conn != null) {
					try {
						conn.disconnect();
					} catch (Exception e) {
						LogManager.printStackTrace(e);
					}
				}
			}

			// params must not be null here or above, although encodeParams accepts null and
			// returns an empty string for it.
			if ( !SecurityUtil.isNotBlank(responseString) && params.size() != 0 ) {
				throw new ExafeException(context, 1105, ExafeMsgHandler.getErrorMessage(1105));
			}
		}

		return responseString;
	}

	/**
	 * postParameters들을 이용해서 URLEncoder화된 문자열로 반환해주는 함수
	 * ex)   test=asdf&test1=asdf1
	 */
	public static String encodeParams(Map<String, String> postParameters) {
		StringBuffer buf = null;
		try {
			buf = new StringBuffer();
			int i = 0;
			if (postParameters != null) {
				// Pairs follow the map's iteration order, with "&" before every pair except the
				// first. For example, a=1 and b="x y" give "a=1&b=x+y", because URLEncoder turns
				// spaces into plus signs.
				for (Iterator<Map.Entry<String, String>> iterator = postParameters.entrySet().iterator(); iterator.hasNext(); ) {
					Map.Entry<String, String> entry = iterator.next();

					if (i == 0) {
						i++;
					} else {
						buf.append("&");
					}
					buf.append(URLEncoder.encode(entry.getKey(), TextConstants.CHARSET)).append("=").append(URLEncoder.encode(entry.getValue(), TextConstants.CHARSET));
				}
			}
		} catch (UnsupportedEncodingException e) {
			LogManager.printStackTrace(e);
		}
		return buf.toString();
	}

	public static void trustAllHosts(HttpsURLConnection https){
		try {
			SSLContext sc = SSLContext.getInstance("SSL");
			// Null key and trust managers select the platform defaults; if setup fails, the error
			// is logged and the connection is left unchanged.
			sc.init(null, null, new SecureRandom());
			https.setSSLSocketFactory(sc.getSocketFactory());
			https.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
		} catch (NoSuchAlgorithmException e) {
			LogManager.printStackTrace(e);
		} catch (KeyManagementException e) {
			LogManager.printStackTrace(e);
		}
	}
}
