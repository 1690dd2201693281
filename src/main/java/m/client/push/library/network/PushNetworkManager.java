/*
 * Sends HTTP and HTTPS POST requests for the push library and returns the response body as a
 * string. Each post variant builds a body, either form pairs or JSON text, opens a connection for
 * the URL's scheme, applies the shared timeout and writes the body. It then hands the connection
 * to readResponseBody, which goes through openStreamFollowingRedirects to follow up to five
 * redirects and to turn error responses into a readable stream. HTTPS calls may use a custom
 * SSLSocketFactory, either from installTrustPolicy when a stored flag is set or passed in by the
 * caller. They may also get a hostname verifier built from a stored comma-separated host list. The
 * timeout field is the only instance state, and every request reads it.
 */
package m.client.push.library.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import m.client.push.library.common.Logger;
import m.client.push.library.common.PushLog;
import m.client.push.library.utils.PushUtils;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request method opens and disconnects its own connection, so nothing but timeout carries
 * over from one call to the next.
 */
public class PushNetworkManager {

	public static final String logTag = "PushNetworkManager";
	/**
	 * In milliseconds; every request uses it as the connect timeout and, minus one, as the read
	 * timeout. It is public, so it can be set directly as well as through setTimeout.
	 */
	public int timeout = 10000;

	public final InputStream openStreamFollowingRedirects(URLConnection conn)
			throws IOException {
		boolean redirected;
		
		String status_code = null;
		String message = null;
		StringBuffer detail = null;
		
		InputStream is = null;	
			
		// Counts redirects already followed; the check further down throws when another redirect
		// arrives after five, so at most five hops are taken.
		int count = 0;
		
		do {
			// Reset on every pass so the loop ends unless this pass finds a new redirect.
			redirected = false;
			// HTTP 리다이렉트를 수동으로 처리하기 위한 변수, 
			if (conn instanceof HttpURLConnection) {
				((HttpURLConnection) conn).setInstanceFollowRedirects(false);
			}

			// getInputStream throws for error statuses such as 4xx and 5xx; the catch reads the
			// status, message and error body instead of letting the exception escape.
			try {
				is = conn.getInputStream();
			} catch (Exception e) {
				
				// Collects error body lines joined with no line breaks, so a two-line body comes
				// back as one line.
				detail = new StringBuffer();
				
				status_code = ((HttpURLConnection) conn).getResponseCode() + "";
				message = ((HttpURLConnection) conn).getResponseMessage();
				
				//에러 스트림을 읽음
				try {
					// getErrorStream can be null when the server sent no error body; in that case
					// an empty stream is returned and the caller reads an empty string.
					InputStream es = ((HttpURLConnection) conn).getErrorStream();
					
					//스트림에서 에러 메시지 읽기
					if (es != null) {
						BufferedReader in = new BufferedReader(
								new InputStreamReader(es));
						
						String inputLine;
						while ((inputLine = in.readLine()) != null)
							detail.append(inputLine);
						in.close();
						is = new ByteArrayInputStream(detail.toString().getBytes());
					} else {
						is = new ByteArrayInputStream(detail.toString().getBytes());
					}
				} catch (NullPointerException ne) {
				}
				
				// The status, message and error text go only to the log; the caller gets just the
				// body stream.
				Logger.e("status code : " + status_code);
				Logger.e("message  : " + message);
				Logger.e("detatil : " + detail);
				
			}

			if (conn instanceof HttpURLConnection) {
				HttpURLConnection http = (HttpURLConnection) conn;
				// Checked after both the success and the error path, so a redirect status is still
				// followed when getInputStream did not throw.
				int stat = http.getResponseCode();
				// Follows 300, 301, 302, 303, 305 and 307; 304 and 306 are excluded. 308 is above
				// the range, so its response is returned as it is.
				if (stat >= 300 && stat <= 307 && stat != 306 && stat != 304) {
					URL base = http.getURL();
					if (stat == 307)
						http.setRequestMethod("POST");
					// Location may be relative and is resolved against the current URL; a missing
					// header leaves target null, and the check below then throws
					// SecurityException.
					String loc = http.getHeaderField("Location");
					URL target = null;
					if (loc != null) {
						target = new URL(base, loc);
					}
					// The previous connection is closed before the next one is opened, so only one
					// is held at a time.
					http.disconnect();

					// 리다이렉션이 유효한지 체크
					if (target == null
							|| !(target.getProtocol().equals("http") || target
									.getProtocol().equals("https"))
							|| count >= 5)
						throw new SecurityException("illegal URL redirect");

					// Reached only when target is http or https and fewer than five hops have been
					// taken. Otherwise SecurityException, an unchecked exception, leaves the
					// method and passes through the callers' IOException handlers.
					redirected = true;

					// The socket factory is carried over only when both the old and the new
					// connection are HTTPS; no other setting is copied to the new connection here.
					if (target.getProtocol().equals("https")) {
						conn = (HttpsURLConnection) target.openConnection();
						if (http instanceof HttpsURLConnection)
							((HttpsURLConnection) conn).setSSLSocketFactory(((HttpsURLConnection) http).getSSLSocketFactory());
					} else
						conn = (HttpURLConnection) target.openConnection();
					
					count++;
				}
			}
		} while (redirected);
		// Can be null when the error path hits a NullPointerException on the first pass;
		// readResponseBody turns that case into a fallback JSON body.
		return is;
	}

	/**
	 * BufferedReader를 이용하여 응답내용을 읽음
	 */
	public final String readResponseText(HttpURLConnection httpConnection)
			throws IOException {
		// Lines are joined with no separators, so 'a\nb' comes back as 'ab'. The bytes are decoded
		// as UTF-8 whatever charset the server declares.
		StringBuffer sb = new StringBuffer();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				openStreamFollowingRedirects(httpConnection), "UTF-8"));
		String inputLine;
		while ((inputLine = in.readLine()) != null)
			sb.append(inputLine);
		in.close();
		return sb.toString();
	}
	
	/**
	 * Reads the body the same way as readResponseText. A null stream yields a JSON object with
	 * code 0000 and message invalid_result instead of failing, so callers always get some text.
	 */
	public final String readResponseBody(HttpURLConnection httpConnection,String mode) throws IOException {
		JSONObject jsonObject = new JSONObject();
		StringBuffer stringBuffer = new StringBuffer();
		
		InputStream is = openStreamFollowingRedirects(httpConnection);
		
		// The stream may hold a normal body or, after an error status, the error body, so the text
		// returned does not show which case happened.
		if (is != null) {
			BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String inputLine;
			while ((inputLine = in.readLine()) != null)
				stringBuffer.append(inputLine);
			in.close();
		} else {
			try {
				// Fallback body for a null stream; callers that parse the result as JSON can read
				// these two fields.
				jsonObject.put("code", "0000");
				jsonObject.put("message", "invalid_result");
				
				Log.e("jsonObject::", jsonObject.toString());
				stringBuffer.append(jsonObject);
			} catch (JSONException e) {
				Log.e("readContents::", String.valueOf(e));

			}
			
		}
		return stringBuffer.toString();
	}


    /**
     * Builds a TLS socket factory around one trust manager. With isTrustCA true, the client and
     * server checks return without looking at the chain. With false, only each certificate's
     * validity dates are checked against the current time. Returns null if the TLS context cannot
     * be created or initialised, and callers then keep the connection's default factory.
     */
    public final SSLSocketFactory installTrustPolicy(final boolean isTrustCA) {

        TrustManager[] tm = new TrustManager[] {new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType)throws java.security.cert.CertificateException {

                try {
                    if(isTrustCA){
                        return;
                    }else {
                        // Example: a certificate whose end date has passed throws
                        // CertificateExpiredException, which is rethrown as CertificateException
                        // and fails the check.
                        for(X509Certificate cert : chain) {
                            cert.checkValidity();
                        }
                    }
                } catch(CertificateExpiredException ex) {
                    throw new java.security.cert.CertificateException("Certificate not valid or trusted.");
                } catch(CertificateNotYetValidException ex) {
                    throw new java.security.cert.CertificateException(ex.getMessage());
                }
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType)throws java.security.cert.CertificateException {

                try {
                    if(isTrustCA){
                        return;
                    }else {
                        // Same date-only loop as the client check. A certificate that is not yet
                        // valid keeps its own message in the rethrown CertificateException, while
                        // an expired one gets a fixed message.
                        for(X509Certificate cert : chain) {
                            cert.checkValidity();
                        }
                    }
                } catch(CertificateExpiredException ex) {
                    throw new java.security.cert.CertificateException("Certificate not valid or trusted.");
                } catch(CertificateNotYetValidException ex) {
                    throw new java.security.cert.CertificateException(ex.getMessage());
                }
            }
            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // An empty array names no accepted issuers to the peer.
                return new X509Certificate[0];
            }
        }};

        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers means no client certificate is offered; SecureRandom seeds the TLS
            // randomness.
            context.init(null, tm, new SecureRandom());
            return context.getSocketFactory();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * Context 없이 post를 호출한다.
	 */
	public String post(String httpApi, Map<String, String> params)
			throws IOException {
		// Passes a null context, so the HTTPS branch skips the stored private-SSL flag.
		return post(httpApi, params, null);
	}

	/**
	 * Sends params as a form body and returns the response text. Only http and https URLs are
	 * sent; any other scheme matches neither branch and returns an empty string. A malformed URL
	 * becomes IllegalArgumentException. A read failure after the status is known becomes
	 * IOException carrying that status.
	 */
	public String post(String httpApi, Map<String, String> params, Context context)
			throws IOException {

		// Logs a build tag with the device model and SDK level before each request.
		PushLog.v("VERSION ", "[ 5.1.2.22 | 2025.04.11 | "
				+ android.os.Build.MODEL + " | LEVEL = "
				+ String.valueOf(android.os.Build.VERSION.SDK_INT) + " ]");
		
		byte[] postData = null;
    	URL nUrl = null;
		
		try {
			nUrl = new URL(httpApi);
						
			StringBuilder postParams = new StringBuilder();
			
			// Pairs are written as key=value joined by '&' in the map's iteration order, with keys
			// and values appended as they are. Example: {a=1, b=2} gives 'a=1&b=2', and an empty
			// map gives an empty body.
			for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, String> param = it.next();
				postParams.append(param.getKey()).append('=').append(param.getValue());
				if (it.hasNext()) postParams.append('&');
			}
				
			// Keeps the plain form text for the fallback log line used when the JSON pretty-print
			// fails.
			String err = postParams.toString();
			
			try {
				System.out.print("\n");
				PushLog.i("REQ","\n---------------------------------------------REQUEST START-----------------------------------------------------");
				// Pretty-printed with a two-space indent for logging only; the body sent is built
				// from postParams.
				String temp = new JSONObject(params).toString(2);
				
				PushLog.i("REQ", temp + "' to " + nUrl + " timeout " + timeout);
				PushLog.i("REQ","\n---------------------------------------------REQUEST END ------------------------------------------------------");
				
			} catch (JSONException e) {
				Logger.i(err + "to " + nUrl + " timeout " + timeout);
			}
			// getBytes uses the platform default charset, UTF-8 on Android; this array's length
			// also fixes the streaming length below.
			postData = postParams.toString().getBytes();
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("[PushNetworkManager] INVALID URL:: " + httpApi);
		}

		String responseText = "";
		

		if (nUrl.getProtocol().equals("http")) {

			HttpURLConnection httpConnection = null;

			try {
				httpConnection = (HttpURLConnection) nUrl.openConnection();
				httpConnection.setDoOutput(true);
				httpConnection.setUseCaches(false);
				httpConnection.setConnectTimeout(timeout);
				// The read timeout is one less than the connect timeout, so 10000 gives 10000 ms
				// to connect and 9999 ms to read. A timeout of 0 would give -1, which
				// setReadTimeout rejects with IllegalArgumentException.
				httpConnection.setReadTimeout(timeout - 1);
				// Must be set before the connection opens, and exactly this many bytes must be
				// written, or the write or close fails.
				httpConnection.setFixedLengthStreamingMode(postData.length);
				httpConnection.setRequestMethod("POST");
				httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				httpConnection.setRequestProperty("Connection", "close");

				// Opening the output stream connects and sends the headers; the body is written
				// once and the stream is closed before the response is read.
				OutputStream out = httpConnection.getOutputStream();
				out.write(postData);
				out.close();

				// The status is read before the body so the IOException below can report it.
				int responseCode = httpConnection.getResponseCode();
				
				
				try {
					 // Error statuses come back as their error body rather than an exception, so a
					 // server error JSON is still returned as text.
					 responseText = readResponseBody(httpConnection,"POST");
					 
					 System.out.print("\n");
					 PushLog.d("RES","\n---------------------------------------------RESPONSE START------------------------------------------------------");
					 PushLog.d("RES",httpApi);
					 // new JSONObject throws JSONException when the body is not a JSON object; the
					 // catch then logs the raw text, and responseText is returned either way.
					 PushLog.d("RES",new JSONObject(responseText).toString(1));	
					 PushLog.d("RES","\n---------------------------------------------RESPONSE END  ------------------------------------------------------");

				} catch (IOException e) {
					// 200번대의 정상적인 결과값이 아닐 때
					 throw new IOException("[PushNetworkManager] Post failed with error code " + responseCode);
				} catch (JSONException e) {
					 PushLog.i(logTag, "[PushNetworkManager] Receive DATA: " + httpApi +", "+ responseText);
				}

			} finally {
				// Runs on success and on every exception, so the connection is released whether or
				// not the read succeeded.
				if (httpConnection != null)
					httpConnection.disconnect();
			}
			
		} else if (nUrl.getProtocol().equalsIgnoreCase("https")) {
			HttpsURLConnection httpsConnection = null;
			SSLSocketFactory privateFactory = null;
			
			try {

				// The private-SSL flag is read only when a context is given. When it is true, the
				// factory from installTrustPolicy(true) is used, whose trust manager returns
				// without checking the chain.
				if (context != null) {
					boolean isPrivate = PushUtils.getBoolFromStorage("KEY_IS_PRIVATE_SSL", context, false);

					if (isPrivate) {
						privateFactory = installTrustPolicy(isPrivate);
					}
				}

				httpsConnection = (HttpsURLConnection) nUrl.openConnection();
				// A null factory leaves the connection's default, whether the flag was off, no
				// context was given, or the factory could not be built.
				if (privateFactory != null) {
					httpsConnection.setSSLSocketFactory(privateFactory);
				}

				// Reads the stored comma-separated host list. The verifier is installed only when
				// the list is non-empty and contains the URL host as a substring; otherwise the
				// default hostname check applies.
				String hostname = PushUtils.getStringFromStorage("KEY_OPENSSL_HOSTNAME", context, "");
				if (!TextUtils.isEmpty(hostname) && hostname.contains(nUrl.getHost())) {
					httpsConnection.setHostnameVerifier(new HostnameVerifier() {
						@Override
						public boolean verify(String hostName, SSLSession sslSession) {
							// Example: stored 'a.test, b.test' and host 'B.TEST' split into
							// 'a.test' and ' b.test', which are trimmed and compared ignoring
							// case, so the second entry matches. The substring test above is
							// looser: host 'a.tes' passes it but matches no entry here, so verify
							// returns false.
							String[] h = hostname.trim().split(",");
							for (int i = 0; i < h.length; i++) {
								try {
									Logger.i("check host : " + hostName + "vs " + h[i] + " = " + h[i].trim().equalsIgnoreCase(hostName));
									if (h[i].trim().equalsIgnoreCase(hostName)) {
										return true;
									}
								} catch (Exception e) {
								}
							}
							return false;
						}
					});
				}

				httpsConnection.setDoOutput(true);
				httpsConnection.setUseCaches(false);
				httpsConnection.setConnectTimeout(timeout);
				httpsConnection.setReadTimeout(timeout - 1);
				httpsConnection.setFixedLengthStreamingMode(postData.length);
				httpsConnection.setRequestMethod("POST");
				httpsConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				httpsConnection.setRequestProperty("Connection", "close");
				OutputStream out = httpsConnection.getOutputStream();
				out.write(postData);
				out.close();

				// Status read before the body, as in the http branch, so a later read failure can
				// be reported with it.
				int responseCode = httpsConnection.getResponseCode();

				try {
					responseText = readResponseBody(httpsConnection,"POST");
					
					try {
						// Parsed only for a pretty log line; any parse failure logs the raw text
						// and leaves responseText unchanged.
						JSONObject jsonObject = new JSONObject(responseText);
						PushLog.i(logTag, "[PushNetworkManager] Receive DATA: " + httpApi +", "+ jsonObject.toString(1));
					} catch (Exception e) {
						Logger.i("Receive DATA: " + responseText);
					}
					
				} catch (IOException e) {
					// 200번대의 정상적인 결과값이 아닐 때
					throw new IOException("[PushNetworkManager] Post failed with error code "+ responseCode);
				}
			} finally {
				if (httpsConnection != null)
					httpsConnection.disconnect();
			}
		}
		// An empty string here means the scheme was neither http nor https, since both branches
		// either set responseText or throw.
		return responseText;
	}

	/**
	 * Same flow as the three-argument post, except that the HTTPS branch never reads the
	 * private-SSL flag. It uses the caller's socket factory when that is non-null, and still reads
	 * the stored host list through context for the hostname verifier.
	 */
	public String post(String httpApi, Map<String, String> params, Context context, SSLSocketFactory sslSocketFactory)
			throws IOException {

		PushLog.v("VERSION ", "[ 5.1.2.22 | 2025.04.11 | "
				+ Build.MODEL + " | LEVEL = "
				+ String.valueOf(Build.VERSION.SDK_INT) + " ]");
		
		byte[] postData = null;
    	URL nUrl = null;
		
		try {
			nUrl = new URL(httpApi);
						
			StringBuilder postParams = new StringBuilder();
			
			for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, String> param = it.next();
				postParams.append(param.getKey()).append('=').append(param.getValue());
				if (it.hasNext()) postParams.append('&');
			}
				
			String err = postParams.toString();
			
			try {
				System.out.print("\n");
				PushLog.i("REQ","\n---------------------------------------------REQUEST START-----------------------------------------------------");
				String temp = new JSONObject(params).toString(2);
				
				PushLog.i("REQ", temp + "' to " + nUrl + " timeout " + timeout);
				PushLog.i("REQ","\n---------------------------------------------REQUEST END ------------------------------------------------------");
				
			} catch (JSONException e) {
				Logger.i(err + "to " + nUrl + " timeout " + timeout);
			}
			// Same pairing and default-charset encoding as the three-argument post; the byte count
			// drives setFixedLengthStreamingMode.
			postData = postParams.toString().getBytes();
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("[PushNetworkManager] INVALID URL:: " + httpApi);
		}

		String responseText = "";
		

		if (nUrl.getProtocol().equals("http")) {

			HttpURLConnection httpConnection = null;

			try {
				httpConnection = (HttpURLConnection) nUrl.openConnection();
				httpConnection.setDoOutput(true);
				httpConnection.setUseCaches(false);
				httpConnection.setConnectTimeout(timeout);
				httpConnection.setReadTimeout(timeout - 1);
				httpConnection.setFixedLengthStreamingMode(postData.length);
				httpConnection.setRequestMethod("POST");
				httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				httpConnection.setRequestProperty("Connection", "close");

				OutputStream out = httpConnection.getOutputStream();
				out.write(postData);
				out.close();

				int responseCode = httpConnection.getResponseCode();
				
				
				try {
					 responseText = readResponseBody(httpConnection,"POST");
					 
					 System.out.print("\n");
					 PushLog.d("RES","\n---------------------------------------------RESPONSE START------------------------------------------------------");
					 PushLog.d("RES",httpApi);
					 PushLog.d("RES",new JSONObject(responseText).toString(1));	
					 PushLog.d("RES","\n---------------------------------------------RESPONSE END  ------------------------------------------------------");

				} catch (IOException e) {
					// 200번대의 정상적인 결과값이 아닐 때
					 throw new IOException("[PushNetworkManager] Post failed with error code " + responseCode);
				} catch (JSONException e) {
					 // Logs the raw text together with the parse error when the body is not a JSON
					 // object.
					 PushLog.i(logTag, "[PushNetworkManager] Receive DATA: " + responseText + e.toString());
				}

			} finally {
				if (httpConnection != null)
					httpConnection.disconnect();
			}
			
		} else if (nUrl.getProtocol().equalsIgnoreCase("https")) {
			HttpsURLConnection httpsConnection = null;
			
			try {

				httpsConnection = (HttpsURLConnection) nUrl.openConnection();

				String hostname = PushUtils.getStringFromStorage("KEY_OPENSSL_HOSTNAME", context, "");
				if (!TextUtils.isEmpty(hostname) && hostname.contains(nUrl.getHost())) {
					httpsConnection.setHostnameVerifier(new HostnameVerifier() {
						@Override
						public boolean verify(String hostName, SSLSession sslSession) {
							String[] h = hostname.trim().split(",");
							for (int i = 0; i < h.length; i++) {
								try {
									Logger.i("check host : " + hostName + "vs " + h[i] + " = " + h[i].trim().equalsIgnoreCase(hostName));
									if (h[i].trim().equalsIgnoreCase(hostName)) {
										return true;
									}
								} catch (Exception e) {
								}
							}
							return false;
						}
					});
				}

				httpsConnection.setDoOutput(true);
				httpsConnection.setUseCaches(false);
				httpsConnection.setConnectTimeout(timeout);
				httpsConnection.setReadTimeout(timeout - 1);
				httpsConnection.setFixedLengthStreamingMode(postData.length);
				httpsConnection.setRequestMethod("POST");
				// Must be set before getOutputStream opens the connection so the handshake uses
				// this factory; a null argument keeps the default.
				if (sslSocketFactory != null) {
					httpsConnection.setSSLSocketFactory(sslSocketFactory);
				}
				httpsConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				httpsConnection.setRequestProperty("Connection", "close");
				OutputStream out = httpsConnection.getOutputStream();
				out.write(postData);
				out.close();

				int responseCode = httpsConnection.getResponseCode();

				try {
					responseText = readResponseBody(httpsConnection,"POST");
					
					try {
						JSONObject jsonObject = new JSONObject(responseText);
						PushLog.i(logTag, "[PushNetworkManager] Receive DATA: " + jsonObject.toString(1));
					} catch (Exception e) {
						Logger.i("Receive DATA: " + responseText);
					}
					
				} catch (IOException e) {
					// 200번대의 정상적인 결과값이 아닐 때
					throw new IOException("[PushNetworkManager] Post failed with error code "+ responseCode);
				}
			} finally {
				if (httpsConnection != null)
					httpsConnection.disconnect();
			}
		}
		return responseText;
	}

	/**
	 * Returns value reinterpreted as KS C 5601 text: each char is encoded to one ISO-8859-1 byte
	 * and the bytes are decoded as Korean. Example: chars U+00C7 and U+00D1 become bytes C7 D1,
	 * which decode as one Hangul syllable. Only chars up to U+00FF have ISO-8859-1 bytes. The
	 * lines after the assignment only log the same value converted between five charsets and do
	 * not change the result.
	 */
	public String exWNKoreanEncoder(String value) {

		String s = value;

		try {
			// If the runtime lacks ksc5601, the exception skips this assignment and the original
			// value is returned. If a later log line's charset is missing, the converted s is
			// still returned.
			s = new String(value.getBytes("iso-8859-1"), "ksc5601");

			Logger.i("utf-8 -> euc-kr        : "
					+ new String(value.getBytes("utf-8"), "euc-kr"));
			Logger.i("utf-8 -> ksc5601       : "
					+ new String(value.getBytes("utf-8"), "ksc5601"));
			Logger.i("utf-8 -> x-windows-949 : "
					+ new String(value.getBytes("utf-8"), "x-windows-949"));
			Logger.i("utf-8 -> iso-8859-1    : "
					+ new String(value.getBytes("utf-8"), "iso-8859-1"));

			Logger.i("iso-8859-1 -> euc-kr        : "
					+ new String(value.getBytes("iso-8859-1"), "euc-kr"));
			Logger.i("iso-8859-1 -> ksc5601       : "
					+ new String(value.getBytes("iso-8859-1"), "ksc5601"));
			Logger.i("iso-8859-1 -> x-windows-949 : "
					+ new String(value.getBytes("iso-8859-1"), "x-windows-949"));
			Logger.i("iso-8859-1 -> utf-8         : "
					+ new String(value.getBytes("iso-8859-1"), "utf-8"));

			Logger.i("euc-kr -> utf-8         : "
					+ new String(value.getBytes("euc-kr"), "utf-8"));
			Logger.i("euc-kr -> ksc5601       : "
					+ new String(value.getBytes("euc-kr"), "ksc5601"));
			Logger.i("euc-kr -> x-windows-949 : "
					+ new String(value.getBytes("euc-kr"), "x-windows-949"));
			Logger.i("euc-kr -> iso-8859-1    : "
					+ new String(value.getBytes("euc-kr"), "iso-8859-1"));

			Logger.i("ksc5601 -> euc-kr        : "
					+ new String(value.getBytes("ksc5601"), "euc-kr"));
			Logger.i("ksc5601 -> utf-8         : "
					+ new String(value.getBytes("ksc5601"), "utf-8"));
			Logger.i("ksc5601 -> x-windows-949 : "
					+ new String(value.getBytes("ksc5601"), "x-windows-949"));
			Logger.i("ksc5601 -> iso-8859-1    : "
					+ new String(value.getBytes("ksc5601"), "iso-8859-1"));

			Logger.i("x-windows-949 -> euc-kr     : "
					+ new String(value.getBytes("x-windows-949"), "euc-kr"));
			Logger.i("x-windows-949 -> utf-8      : "
					+ new String(value.getBytes("x-windows-949"), "utf-8"));
			Logger.i("x-windows-949 -> ksc5601    : "
					+ new String(value.getBytes("x-windows-949"), "ksc5601"));
			Logger.i("x-windows-949 -> iso-8859-1 : "
					+ new String(value.getBytes("x-windows-949"), "iso-8859-1"));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return s;
	}

	
	/**
	 * Posts params.toString() as the body, so the fields go out as compact JSON text. contentType
	 * sets the Content-Type header, and null or empty falls back to the form type used by post.
	 * Scheme handling, the private-SSL flag and the hostname verifier work as in the
	 * three-argument post.
	 */
	public String postJSON(String httpApi, JSONObject params,
			Context context, String contentType) throws IOException {

		 PushLog.v("VERSION ", "[ 5.1.2.22 | 2025.04.11 | "
				 + android.os.Build.MODEL + " | LEVEL = "
                 + String.valueOf(android.os.Build.VERSION.SDK_INT) + " ]");

		byte[] postData = null;
		
		URL nUrl;
		try {
			nUrl = new URL(httpApi);
			String err = params.toString();
			
			try {
				System.out.print("\n");
				PushLog.i("REQ","\n---------------------------------------------REQUEST START-----------------------------------------------------");
				String temp = params.toString(2);
				PushLog.i("REQ", temp + "' to " + nUrl + " timeout " + timeout);
				PushLog.i("REQ","\n---------------------------------------------REQUEST END ------------------------------------------------------");
				
			} catch (JSONException e) {
				Logger.i(err + "to " + nUrl + " timeout " + timeout);
			}
			// Encoded with the platform default charset, UTF-8 on Android; this length must match
			// what is written later.
			postData = params.toString().getBytes();
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("[PushNetworkManager] INVALID URL:: " + httpApi);
		}

		String responseText = "";

		if (nUrl.getProtocol().equals("http")) {
			
			HttpURLConnection httpConnection = null;

			try {
				httpConnection = (HttpURLConnection) nUrl.openConnection();
				httpConnection.setDoOutput(true);
				httpConnection.setUseCaches(false);
				httpConnection.setConnectTimeout(timeout);
				httpConnection.setReadTimeout(timeout - 1);
				httpConnection.setFixedLengthStreamingMode(postData.length);
				httpConnection.setRequestMethod("POST");

				// TextUtils.isEmpty treats both null and an empty string as missing.
				if (TextUtils.isEmpty(contentType)) {
					httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				} else httpConnection.setRequestProperty("Content-Type", contentType);

				httpConnection.setRequestProperty("Connection", "close");

				OutputStream out = httpConnection.getOutputStream();
				out.write(postData);
				out.close();

				int responseCode = httpConnection.getResponseCode();
				
				
				try {
					 responseText = readResponseBody(httpConnection,"POST");
					 
					 System.out.print("\n");
					 PushLog.d("RES","\n---------------------------------------------RESPONSE START------------------------------------------------------");
					 PushLog.d("RES",httpApi);
					 PushLog.d("RES",new JSONObject(responseText).toString(1));	
					 PushLog.d("RES","\n---------------------------------------------RESPONSE END  ------------------------------------------------------");

				} catch (IOException e) {
					// 200번대의 정상적인 결과값이 아닐 때
					 throw new IOException("[PushNetworkManager] Post failed with error code " + responseCode);
				} catch (JSONException e) {
					PushLog.i(logTag, "[PushNetworkManager] Receive DATA: " + httpApi +", "+ responseText);
				}

			} finally {
				if (httpConnection != null)
					httpConnection.disconnect();
			}

		} else if (nUrl.getProtocol().equalsIgnoreCase("https")) {

			HttpsURLConnection httpsConnection = null;
			SSLSocketFactory privateFactory = null;

			try {

				if (context != null) {
					boolean isPrivate = PushUtils.getBoolFromStorage("KEY_IS_PRIVATE_SSL", context, false);

					if (isPrivate) {
						// Passes true, so the returned factory's trust manager skips chain checks;
						// a null result keeps the default factory.
						privateFactory = installTrustPolicy(isPrivate);
					}
				}

				httpsConnection = (HttpsURLConnection) nUrl.openConnection();
				if (privateFactory != null) {
					httpsConnection.setSSLSocketFactory(privateFactory);
				}

				String hostname = PushUtils.getStringFromStorage("KEY_OPENSSL_HOSTNAME", context, "");
				if (!TextUtils.isEmpty(hostname) && hostname.contains(nUrl.getHost())) {
					httpsConnection.setHostnameVerifier(new HostnameVerifier() {
						@Override
						public boolean verify(String hostName, SSLSession sslSession) {
							String[] h = hostname.trim().split(",");
							for (int i = 0; i < h.length; i++) {
								try {
									Logger.i("check host : " + hostName + "vs " + h[i] + " = " + h[i].trim().equalsIgnoreCase(hostName));
									if (h[i].trim().equalsIgnoreCase(hostName)) {
										return true;
									}
								} catch (Exception e) {
								}
							}
							return false;
						}
					});
				}

				httpsConnection.setDoOutput(true);
				httpsConnection.setUseCaches(false);
				httpsConnection.setConnectTimeout(timeout);
				httpsConnection.setReadTimeout(timeout - 1);
				httpsConnection.setFixedLengthStreamingMode(postData.length);
				httpsConnection.setRequestMethod("POST");

				if (TextUtils.isEmpty(contentType)) {
					httpsConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				} else httpsConnection.setRequestProperty("Content-Type", contentType);

				httpsConnection.setRequestProperty("Connection", "close");
				OutputStream out = httpsConnection.getOutputStream();
				out.write(postData);
				out.close();

				// Read before the body so the IOException message can include it.
				int responseCode = httpsConnection.getResponseCode();

				try {
					responseText = readResponseBody(httpsConnection,"POST");
					
					try {
						JSONObject jsonObject = new JSONObject(responseText);
						PushLog.i(logTag, "[PushNetworkManager] Receive DATA: " + httpApi +", "+ jsonObject.toString(1));
					} catch (Exception e) {
						Logger.i("Receive DATA: " + responseText);
					}
					
				} catch (IOException e) {
					// 200번대의 정상적인 결과값이 아닐 때
					throw new IOException("[PushNetworkManager] Post failed with error code "+ responseCode);
				}
			} finally {
				if (httpsConnection != null)
					httpsConnection.disconnect();
			}
		}
		// Empty when the scheme matched neither branch.
		return responseText;
	}

	/**
	 * 네트워크 통신의 timeout 을 설정한다.
	 * 
	 * @param timeout
	 *            - timeout(milli second)
	 */
	public void setTimeout(int timeout) {
		// Takes effect on the next request; both the connect and read timeouts come from this
		// value.
		this.timeout = timeout;
	}
}
