/*
 * Sends HTTP requests built from a stored list of name/value parameters and returns the server's
 * reply. GET and URL-encoded POST return a raw stream, and multipart uploads return a JSON object
 * holding HEADER and BODY. Parameters are kept as alternating name and value entries, where each
 * value is a String, a File or a NoFileMarker placeholder; buildQueryString, computeBodyLength and
 * every multipart writer walk them two at a time. Except for sendPost, each request is opened by
 * ConnectionFactory, gets cookies before any body is written, and then stores the response headers
 * in headerFields and saves returned Set-Cookie values. sendMultipartPost sends large uploads to a
 * chunked variant, and progress goes either to a Handler or to a callback.
 */
package m.client.android.library.core.managers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.managers.HttpBinaryTransManager.HttpBinaryTransCallBack;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.IOUtils;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class can be used to perform HTTP POST and GET requests with proper
 * character encoding.
 */
public final class HttpRequestor {

	public static final String CRLF = "\r\n";
	public URL url;
	/**
	 * Flat list of pairs: even indexes hold parameter names, and the next odd index holds that
	 * name's String, File or NoFileMarker value.
	 */
	public ArrayList<Object> parameters;
	/**
	 * Replaced by each send method after its response arrives, so it describes only the latest
	 * request. It stays null until a send gets that far.
	 */
	public Map<String, List<String>> headerFields;
	/**
	 * Used for cookie sync and to look up the session key name. It is null until setContext is
	 * called.
	 */
	public Context context;
	/**
	 * 3 MB (3,145,728 bytes). Uploads of at least this size may be routed to sendMultipartPost3.
	 */
	public final int multipartThreshold = 1024 * 1024 * 3;
	/**
	 * Default applied by ConnectionFactory. The multipart methods take their own timeout argument,
	 * which shadows this value.
	 */
	public static final int timeoutMillis = 30000;
	/**
	 * Passed to ConnectionFactory on every request, which sets each entry as a request property.
	 * It stays null with the first two constructors.
	 */
	public HashMap<String, String> requestHeaders;// HTTP Header 값 저장

	/**
	 * Construct a new HTTP GET/POST helper object for the given URL with no
	 * parameters.
	 *
	 * @param url
	 *            the destination which will eventually provide a response to
	 *            this request
	 */
	public HttpRequestor(URL url) {
		// A capacity of 20 list slots holds ten name/value pairs before the list has to grow.
		this(url, 20);
	}

	/**
	 * Construct a new HTTP GET/POST helper object for the given URL with an
	 * initial capacity for the request parameters. Use this constructor if you
	 * know the number of parameters that will be added to avoid having to
	 * resize the parameters array.
	 *
	 * @param url
	 *            the destination which will eventually provide a response to
	 *            this request
	 * @param initialCapacity
	 *            the number of parameters this request is expected to hold
	 */
	public HttpRequestor(URL url, int initialCapacity) {
		this.url = url;
		this.parameters = new ArrayList<Object>(initialCapacity);
	}

	/**
	 * Construct a new HTTP GET/POST helper object for the given URL with
	 * request headers.
	 *
	 * @param url
	 *            the destination which will eventually provide a response to
	 *            this request
	 * @param requestHeaders
	 *            the headers set on every connection of this request
	 */
	public HttpRequestor(URL url, HashMap<String, String> requestHeaders) {
		this(url, 20);
		// The caller's map is stored as is, so later changes to it affect the headers of later
		// sends.
		this.requestHeaders = requestHeaders;
	}

	/**
	 * Add a string value POST parameter, all string parameters must be added
	 * before calling sendMultipartPost or sendGet.
	 *
	 * @param parameterName
	 *            the name of the parameter the server would expect to receive
	 * @param parameterValue
	 *            the value for the named parameter
	 */
	public void addParameter(String parameterName, String parameterValue) {
		// Only values are checked. Rejecting null keeps every value slot a String, File or
		// NoFileMarker, which the writers tell apart with instanceof.
		if (parameterValue == null) {
			throw new IllegalArgumentException("parameterValue can't be null!");
		}
		// Name and value are always appended together, so the list length stays even and index i+1
		// always exists for an even i.
		parameters.add(parameterName);
		parameters.add(parameterValue);
	}

	/**
	 * Add a file POST parameter, all file parameters must be added before
	 * calling send. Pass null as file to send an empty file part.
	 *
	 * @param parameterName
	 *            the name of the parameter the server would expect to receive
	 * @param parameterFile
	 *            the file object to send
	 */
	public void addFile(String parameterName, File parameterFile) {
		// A null file becomes a NoFileMarker so the pair layout holds. The multipart writers then
		// send an empty filename and no content, and buildQueryString skips the pair.
		if (parameterFile == null) {
			parameters.add(parameterName);
			parameters.add(new NoFileMarker());
		} else {
			parameters.add(parameterName);
			parameters.add(parameterFile);
		}
	}

	/**
	 * Clear POST parameters from this request, calling this would require all
	 * parameters to be added again for the next send.
	 */
	public void clearParameters() {
		parameters.clear();
	}

	/**
	 * Copies every Set-Cookie value of the response into the WebView CookieManager under the
	 * request URL. If the joined cookies start with the session key name, it also stores them as
	 * the session variable, so getCookie can send them on the next request.
	 */
	public void setCookie(HttpURLConnection urlConnection) {

		Map<String, List<String>> headerFields = urlConnection.getHeaderFields();

		if (headerFields.containsKey("Set-Cookie")) {
			List<String> newCookie = headerFields.get("Set-Cookie");

			CookieManager cookieManager = CookieManager.getInstance();

			String cookie = "";
			for (int i = 0; i < newCookie.size(); i++) {
				// Skips a value already contained in the joined string. For example, with "a=1"
				// already present, a second "a=1" is neither stored again nor appended.
				if (!cookie.contains(newCookie.get(i))) {// 중복 처리를 방지

					cookieManager.setCookie(urlConnection.getURL().toString(), newCookie.get(i));
					cookie += (cookie.length() > 0 ? "; " : "") + newCookie.get(i);
				}
			}

			// The check is against the start of the joined string only. A session cookie that
			// comes after another cookie is not stored.
			if (cookie.startsWith(CommonLibUtil.getSessionKey(context))) {
				CommonLibUtil.setVariable(
						CommonLibUtil.getSessionKey(context), cookie, true);
			}
		}
	}

	/**
	 * Adds stored cookies for the URL. The session variable is added as a second Cookie entry only
	 * when stored cookies exist and do not already contain it.
	 */
	public void getCookie2(HttpURLConnection urlConnection) {
		if (this.context != null) {
			// The sync manager is created only when setContext has supplied a context.
			CookieSyncManager.createInstance(this.context);
		}

		String cookies = CookieManager.getInstance().getCookie(
				urlConnection.getURL().toString());

		Logger.i(urlConnection.getURL().toString());

		if (cookies != null) {
			urlConnection.setRequestProperty("Cookie", cookies);
		}

		String sesKey = CommonLibUtil.getVariable(
				CommonLibUtil.getSessionKey(context), true);

		// An empty or missing session variable adds nothing. With no stored cookies, the session
		// value is not sent at all in this method.
		if (!TextUtils.isEmpty(sesKey)) {
			if (cookies != null) {
				if (!cookies.contains(sesKey)) {
					urlConnection.addRequestProperty("Cookie", sesKey);
				}
			}
		}

		Map<String, List<String>> set = urlConnection.getRequestProperties();
		Set<String> keys = set.keySet();
		for (String one : keys) {
			List<String> value = set.get(one);
			for (int i = 0; i < value.size(); i++) {
				// session cookies are kept out of the log
				Logger.v(one + " [" + ("Cookie".equalsIgnoreCase(one) ? "***" : value.get(0)) + "]");
			}
		}
	}

	/**
	 * Sets the Cookie request property, with the session variable taking priority. Every path sets
	 * Cookie, so any Cookie header given through requestHeaders is replaced. It must run before
	 * the connection opens, because properties cannot be set afterwards.
	 */
	public void getCookie(HttpURLConnection urlConnection) {
		if (this.context != null) {
			CookieSyncManager.createInstance(this.context);
		}

		String cookies = CookieManager.getInstance().getCookie(
				urlConnection.getURL().toString());

		Logger.i(urlConnection.getURL().toString());

		if (cookies != null) {
			urlConnection.setRequestProperty("Cookie", cookies);
		}

		String sesKey = CommonLibUtil.getVariable(
				CommonLibUtil.getSessionKey(this.context), true);

		Logger.i(urlConnection.getURL().toString());

		// With nothing stored for the URL, the session variable is sent on its own, as read, even
		// when it is empty.
		if (cookies == null) {

			urlConnection.setRequestProperty("Cookie", sesKey);

		} else {
			// 저장된 Cookie 가 존재함
			if (!TextUtils.isEmpty(sesKey)) {
				// Stored cookies are sent only if they include the session value. Otherwise the
				// header carries just the session value and drops the other stored cookies.
				if (cookies.contains(sesKey)) {
					urlConnection.setRequestProperty("Cookie", cookies);
				} else {
					urlConnection.setRequestProperty("Cookie", sesKey);
				}
			}
		}

		Map<String, List<String>> set = urlConnection.getRequestProperties();
		Set<String> keys = set.keySet();
		for (String one : keys) {
			List<String> value = set.get(one);
			for (int i = 0; i < value.size(); i++) {
				// session cookies are kept out of the log
				Logger.v(one + " [" + ("Cookie".equalsIgnoreCase(one) ? "***" : value.get(0)) + "]");
			}
		}
	}

	/**
	 * Send a GET request with the added parameters as query string to the URL
	 * specified in the constructor. This method will return an input stream
	 * containing the server response, it is up to the client to close the
	 * stream.
	 *
	 * @param encoding
	 *            the encoding to use in case the server is not UTF-8 encoding.
	 * @return an input stream containing the response,
	 * @throws IOException
	 */
	public InputStream sendGet(String encoding) throws IOException {
		// The query string is appended to the URL only when parameters exist. File and
		// NoFileMarker pairs are left out by buildQueryString.
		String queryStringAppender = "";
		if (parameters.size() > 0) {
			queryStringAppender += "?";
			queryStringAppender += buildQueryString(parameters, encoding);
		}
		HttpURLConnection urlConnection = ConnectionFactory.getInstance(
				new URL(url.toExternalForm() + queryStringAppender), requestHeaders);
		// A GET carries no request body, so output is turned off.
		urlConnection.setDoOutput(false);

		// Cookies go in before getInputStream, which opens the connection and sends the request.
		getCookie(urlConnection);

		// On an HTTP error status, HttpURLConnection throws IOException here, so headerFields and
		// cookies are not updated.
		InputStream inputStream = urlConnection.getInputStream();


		headerFields = urlConnection.getHeaderFields();
		setCookie(urlConnection);

		return inputStream;
	}

	/**
	 * Send a POST request with the parameters specified. This method will
	 * return an input stream containing the server response, it is up to the
	 * client to close the stream.
	 *
	 * @param encoding
	 *            the encoding to use in case the server is not UTF-8 encoding.
	 * @return an input stream containing the response,
	 * @throws IOException
	 */
	public InputStream sendPost2(String encoding) throws IOException {

		// Encodes the parameters as a form body and writes it, then returns the response stream.
		// On failure it drains the error stream and rethrows.
		String query = null;
		if (parameters.size() > 0) {
			query = buildQueryString(parameters, encoding);
		} else {
			query = "";
		}
		HttpURLConnection conn = null;


		conn = ConnectionFactory.getInstance(url, requestHeaders);


		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		// Content-Length counts characters, which equal bytes here because URLEncoder output is
		// ASCII. For example, "a=%EC%95%88" is 11 characters and 11 bytes.
		conn.setRequestProperty("Content-Length",
				Integer.toString(query.length()));
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);

		// Cookies are set before getOutputStream opens the connection.
		getCookie(conn);

		DataOutputStream wr = null;
		try {
			// Send request
			wr = new DataOutputStream(conn.getOutputStream());
			wr.writeBytes(query);
			wr.flush();
		} finally {
			if (wr != null) {
				wr.close();
			}
		}
		// If getInputStream fails, the error body is read to its end and closed before the
		// IOException is rethrown, so the caller gets the original exception.
		InputStream is = null;

		try {
			is = conn.getInputStream();
			headerFields = conn.getHeaderFields();
		} catch (IOException e) {
			is = conn.getErrorStream();
			if (is != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				while (reader.readLine() != null) {
				}
				reader.close();
			}
			throw e;
		}

		// Cookies are saved only on success, because the error path has already thrown.
		setCookie(conn);

		return is;
	}




	/**
	 * Returns the response headers of the last request that reached them, or null if none has.
	 */
	public Map<String, List<String>> getHeaderFields() {
		return headerFields;
	}

	/**
	 * Writes all parameters as one multipart/form-data body and parses the reply as JSON. filesize
	 * must be the total byte count of every file: progress is measured against it, and
	 * fixed-length mode adds it to the framing length. The HEADER code and message are set even
	 * when the body is not JSON.
	 */
	public JSONObject sendMultipartPost(
			final Activity activity,
			final long filesize,
			final HttpBinaryTransCallBack callback,
			final boolean showProgress,
			final android.os.Handler handler,
			int timeoutMillis) throws IOException {

		JSONObject responseObject = null;

		// Values come from storage and decide the routing below. Missing keys count as "off".
		String usePercentage = CommonLibUtil.getVariableFromStorage("KEY_USE_FILE_PROGRESS", activity);

		String strUseFixed = CommonLibUtil.getVariableFromStorage("KEY_USE_MULTIPART_FIXEDLENGTH", activity);

		boolean isFixedLength = false;
		try {
			// Boolean.valueOf yields true only for "true" in any case. Any other text, including
			// "yes", gives false.
			isFixedLength = !TextUtils.isEmpty(strUseFixed) ? Boolean.valueOf(strUseFixed.toLowerCase()) : false;
		} catch (Exception e) {
			isFixedLength = false;
		}
		// Routing example: with no progress key and no fixed-length key, a 5 MB upload goes to
		// sendMultipartPost3 and a 2 MB upload stays here. Setting the progress key to "true" or
		// the fixed-length key to "true" keeps uploads of any size here.
		if ((TextUtils.isEmpty(usePercentage) || usePercentage.toLowerCase().equals("false")) &&  (filesize >= multipartThreshold&&!isFixedLength)) {
			responseObject = sendMultipartPost3(activity, filesize, callback, showProgress, handler, timeoutMillis, isFixedLength);
			return responseObject;
		}

		// The timeouts set by the factory are replaced by the timeoutMillis argument. A stored
		// connect timeout overrides it, and a non-numeric stored value is ignored.
		HttpURLConnection conn = ConnectionFactory.getInstance(this.url, this.requestHeaders);
		conn.setConnectTimeout(timeoutMillis);
		try{
			String strConnectionTime = CommonLibUtil.getVariableFromStorage("KEY_MULTIPART_CONNECT_TIMEOUT", activity);
			if(!TextUtils.isEmpty(strConnectionTime)){
				conn.setConnectTimeout(Integer.parseInt(strConnectionTime));
			}
		}catch(Exception e){}
		conn.setReadTimeout(timeoutMillis);

		InputStream response = null;

		String lineEnd = "\r\n";
		// The boundary is a fixed constant, so computeBodyLength can count the same bytes that are
		// written here.
		String boundary = getBoundary();

		byte[] CRLF = lineEnd.getBytes();
		byte[] hypen_boundary = boundary.getBytes();
		byte[] StrContentDe = "Content-Disposition: form-data; name=".getBytes();
		byte[] flaSymbol = "\"".getBytes();
		byte[] ApplicationContentType = "Content-Type: application/octet-stream".getBytes();
		byte[] HttpContentType = "; filename=".getBytes();
		byte[] twoHypen = "--".getBytes();

		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);// Post type 은 항상 캐싱 처리를 하지 않음.

		Logger.e("start");

		// nowOffset counts file bytes written across all files, and nowp is the percentage of
		// filesize. oldNowp keeps the last reported value so progress is sent only when it rises.
		long nowOffset = 0l;
		long maxSize = filesize;
		int oldNowp = 0;
		int nowp = 0;

		Message message = null;



		// fixed-length streaming of the whole request body
		if(isFixedLength){

			try {
				// In fixed-length mode a background thread posts a single message with arg1 = 1,
				// so the UI shows progress before the first chunk.
				if (showProgress) {
					message = new Message();
					message.arg1 = 1;

					final Message messageRef = message;

					Runnable runnable = new Runnable() {

						@Override
						public void run() {
							handler.sendMessage(messageRef);


							try {
								Thread.sleep(500);
							} catch (Exception e) {

							}

						}
					};

					Thread thread = new Thread(runnable);
					thread.setPriority(Thread.MAX_PRIORITY);
					thread.start();



				}
			} catch (Exception e) {
			}



			try {
				// Framing bytes plus filesize give the exact body length. For one pair ("id","7")
				// and a boundary of B bytes, the framing is 2B+58.
				long endSize = computeBodyLength();
				long totalSize =endSize + filesize;
				Logger.i("send size : "+totalSize);
				// A result of 0 (no parameters) or -1 (counting failed) leaves streaming mode
				// unset. The mode must be set before the output stream is requested.
				if (endSize > 0) {
					conn.setFixedLengthStreamingMode(totalSize);
				}
			} catch (Exception e) {

			}

		}


		// Cookies are added before getOutputStream, which opens the connection and freezes the
		// request properties.
		getCookie(conn);

		// Upload POST Data
		OutputStream dos =  null;
		try {

			Logger.d("url: " + conn.getURL().toString());

			// Buffered, so the many small framing writes do not each reach the socket separately.
			dos  = new BufferedOutputStream(conn.getOutputStream());
			int len = parameters.size();
			Object[] objs = new Object[len];
			parameters.toArray(objs);

			// Steps by two: objs[i] is the part name and objs[i+1] its value.
			for(int i = 0 ; i < len ; i += 2) {

				dos.write(twoHypen);
				dos.write(hypen_boundary);
				dos.write(CRLF);
				dos.write(StrContentDe);
				dos.write(flaSymbol);
				// Names are sent as UTF-8. computeBodyLength counts the same encoding, so the
				// fixed length matches.
				dos.write(((String) objs[i]).getBytes("utf-8"));
				dos.write(flaSymbol);

				// A text part is the header line, a blank line, the value and CRLF, with no
				// filename or content type.
				if(objs[i + 1] instanceof String) {


					dos.write(CRLF);
					dos.write(CRLF);
					dos.write(((String)objs[i + 1]).getBytes("utf-8"));
					dos.write(CRLF);

				} else {

					if(objs[i + 1] instanceof File) {

						File file = (File)objs[i + 1];

						// The filename field carries the file's absolute path.
						dos.write(HttpContentType);
						dos.write(flaSymbol);
						dos.write(file.getAbsolutePath().getBytes("utf-8"));

					}else{ // NULL FILE

						// A NoFileMarker gets an empty filename. The closing quote written below
						// completes the pair of quotes.
						dos.write(HttpContentType);
						dos.write(flaSymbol);
					}


					dos.write(flaSymbol);
					dos.write(CRLF);
					dos.write(ApplicationContentType);
					dos.write(CRLF);
					dos.write(CRLF);

					if (objs[i + 1] instanceof File) {

						BufferedInputStream bis = null;

						try {

							File file = (File)objs[i + 1];
							FileInputStream fin = new FileInputStream(file);
							bis = new BufferedInputStream(fin);

							// Reads 1 MB at a time. The progress check below runs once per read.
							byte[] buf = new byte[1024 * 1024];
							int recLen = -1;
							oldNowp = -1;


							while ((recLen = bis.read(buf)) != -1) {
								dos.write(buf, 0, recLen);

								if (nowOffset > maxSize) {
									nowOffset = filesize;
								}
								nowOffset += recLen;
								// Example: a 4 MB filesize sent in full 1 MB reads gives 25, 50,
								// 75 and 100.
								float nowPercent = ((float) nowOffset / maxSize) * 100;
								nowp = (int) nowPercent;

								Logger.e("oldnowp : " + oldNowp + ", nowp : " + nowPercent);
								if (showProgress) {

									// A message is sent only when the percentage rises while below
									// 100. Once at or above 100, every further read reports again.
									if ((nowp < 100 && oldNowp < nowp) || (nowp >= 100)) {

										oldNowp = nowp;
										message = new Message();
										message.arg1 = nowp;
										handler.sendMessage(message);

										Logger.e("send message " + nowPercent);

										try {
											Thread.sleep(20);
										} catch (InterruptedException e) {

											e.printStackTrace();
										}
									}
								} else {
									if ((nowp < 100 && oldNowp < nowp) || (nowp >= 100)) {
										// Reports total size, bytes in this read, bytes still to
										// send and the percentage.
										callback.onProgress((int) filesize,  recLen, (int) (filesize - nowOffset), nowp);
									}
								}
							}
						}catch (Exception ex){
							// A read error is only logged. The part is closed with CRLF and the
							// upload continues with whatever bytes were written.
							Logger.e(Logger.getTraceLog(ex));
						}finally{
							if(bis != null){
								try {
									bis.close();
								} catch (IOException e) {
									Logger.e(e.getMessage());
									e.printStackTrace();
								}
							}

						}
					}

					dos.write(CRLF);
				}



				// The closing "--boundary--" follows the last pair only. With no parameters, no
				// delimiter is written at all.
				if (i + 1 == len - 1) {
					Logger.i("마지막 Delimeter 전송");
					dos.write(twoHypen);
					dos.write(hypen_boundary);
					dos.write(twoHypen);
					dos.write(CRLF);
				}
			}

			Logger.i("flush()");
			dos.flush();

		} catch(Exception ex) {
			// Write failures are logged but not thrown. The method still asks for the response,
			// which may then fail with its own IOException.
			Logger.e(Logger.getTraceLog(ex));
			PLog.printTrace(ex);
		} finally {
			if (dos != null) dos.close();
		}



		Logger.i("close()");

		// HttpURLConnection throws IOException here for an HTTP error status, so the JSON below is
		// built only for successful replies.
		response = conn.getInputStream();


		headerFields = conn.getHeaderFields();
		setCookie(conn);

		Logger.e(conn.getResponseCode()+"");
		Logger.e(conn.getResponseMessage()+"");


		// Lines are joined without separators, which JSON parsing tolerates.
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				response));
		StringBuilder sb = new StringBuilder();
		String line = null;
		if (response != null) {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

			Logger.i("Response String [" + sb.toString().trim() + "]");
			reader.close();
		}

		// HEADER is stored before BODY is parsed, so a reply that is not JSON still returns the
		// code and message, with no BODY key.
		responseObject = new JSONObject();
		JSONObject headerObject = new JSONObject();

		try {
			headerObject.put("code", conn.getResponseCode());
			headerObject.put("message", conn.getResponseMessage());
			responseObject.put("HEADER", headerObject);
			String strResponse = sb.toString().trim();
			JSONObject bodyObject = new JSONObject(strResponse);
			responseObject.put("BODY", bodyObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return responseObject;
	}

	/**
	 * Chunked multipart upload for large files. It writes straight to the connection's stream in
	 * slices of up to 3 MB and flushes after each slice. Progress is reported once per file and
	 * capped at 95 until the response arrives, then 100 is sent. When called from
	 * sendMultipartPost, isFixed is always false, because that route requires fixed-length mode to
	 * be off.
	 */
	public JSONObject sendMultipartPost3(
			final Activity activity,
			final long filesize,
			final HttpBinaryTransCallBack callback,
			final boolean showProgress,
			final Handler handler,
			int timeoutMillis,
			boolean isFixed
	) throws IOException {

		JSONObject responseObject = null;

		// Timeouts are applied in the same order as sendMultipartPost: the argument first, then a
		// numeric stored connect timeout replaces it.
		HttpURLConnection conn = ConnectionFactory.getInstance(url, requestHeaders);
		Logger.e("start");
		conn.setConnectTimeout(timeoutMillis);
		try{
			String strConnectionTime = CommonLibUtil.getVariableFromStorage("KEY_MULTIPART_CONNECT_TIMEOUT", activity);
			if(!TextUtils.isEmpty(strConnectionTime)){
				conn.setConnectTimeout(Integer.parseInt(strConnectionTime));
			}
		}catch(Exception e){}
		conn.setReadTimeout(timeoutMillis);

		InputStream response = null;

		String lineEnd = "\r\n";
		String boundary = getBoundary();

		byte[] CRLF = lineEnd.getBytes();
		byte[] hypen_boundary = boundary.getBytes();
		byte[] StrContentDe = "Content-Disposition: form-data; name=".getBytes();
		byte[] flaSymbol = "\"".getBytes();
		byte[] ApplicationContentType = "Content-Type: application/octet-stream".getBytes();
		byte[] HttpContentType = "; filename=".getBytes();
		byte[] twoHypen = "--".getBytes();

		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);// Post type 은 항상 캐싱 처리를 하지 않음.


		long nowOffset = 0;
		int oldNowp = -1;
		int nowp = 0;

		Message message = null;



		// fixed-length streaming of the whole request body
		if(isFixed){

			try {
				// Same early progress message as sendMultipartPost: one message with arg1 = 1 from
				// a background thread.
				if (showProgress) {
					message = new Message();
					message.arg1 = 1;

					final Message messageRef = message;

					Runnable runnable = new Runnable() {

						@Override
						public void run() {
							handler.sendMessage(messageRef);


							try {
								Thread.sleep(500);
							} catch (Exception e) {

							}

						}
					};

					Thread thread = new Thread(runnable);
					thread.setPriority(Thread.MAX_PRIORITY);
					thread.start();



				}
			} catch (Exception e) {
			}



			try {
				long endSize = computeBodyLength();
				long totalSize =endSize + filesize;
				if (endSize > 0) {
					conn.setFixedLengthStreamingMode(totalSize);
				}
			} catch (Exception e) {

			}

		}


		getCookie(conn);

		// Upload POST Data
		OutputStream dos =  null;
		try {

			Logger.d("URL : "+ conn.getURL().toString());

			// Not buffered, since each file slice is already 3 MB and is flushed on its own.
			dos = conn.getOutputStream();
			int len = parameters.size();
			Object[] objs = new Object[len];
			parameters.toArray(objs);

			for(int i = 0 ; i < len ; i += 2) {

				dos.write(twoHypen);
				dos.write(hypen_boundary);
				dos.write(CRLF);
				dos.write(StrContentDe);
				dos.write(flaSymbol);
				dos.write(((String) objs[i]).getBytes("utf-8"));
				dos.write(flaSymbol);

				if(objs[i + 1] instanceof String) {


					dos.write(CRLF);
					dos.write(CRLF);
					dos.write(((String)objs[i + 1]).getBytes("utf-8"));
					dos.write(CRLF);

				} else {

					if(objs[i + 1] instanceof File) {

						File file = (File)objs[i + 1];

						dos.write(HttpContentType);
						dos.write(flaSymbol);
						dos.write(file.getAbsolutePath().getBytes("utf-8"));

					}else{ // NULL FILE

						dos.write(HttpContentType);
						dos.write(flaSymbol);
					}


					dos.write(flaSymbol);
					dos.write(CRLF);
					dos.write(ApplicationContentType);
					dos.write(CRLF);
					dos.write(CRLF);

					if (objs[i + 1] instanceof File) {

						File file = (File)objs[i + 1];
						FileInputStream fin = null;

						try {

							fin = new FileInputStream(file);
							// One 3 MB array is allocated for each file part and reused for every
							// slice of that file.
							byte[] byteArray = new byte[1024 * 1024 * 3];

							// 전송 시작

							int byteTotal = (int) file.length();
							int byteSended = 0;
							// The slice size starts at 3 MB and shrinks to the file size for
							// smaller files, then to the remaining bytes. A 7 MB file goes out as
							// 3, 3 and 1 MB, if each read fills its request.
							int byteLimit = 1024 * 1024 * 3;//3메가

							if (byteTotal <= byteLimit) {

								byteLimit = byteTotal;

							}


							// Stops when the file length is reached or the read hits end of file,
							// whichever comes first.
							while (true) {

								if (byteSended >= byteTotal) {
									break;
								}

								int byteToSend = byteTotal - byteSended;
								if (byteLimit < byteToSend) {

								} else {

									byteLimit = byteToSend;
								}


								Logger.e("총크기 : " + byteTotal + "인덱스 : " + byteSended + "보낼길이 : " + byteLimit);
								// A read may return fewer bytes than requested. Only the bytes
								// actually read are written and counted.
								int recLen = fin.read(byteArray, 0, byteLimit);
								if (recLen < 0) {
									break;
								}
								dos.write(byteArray, 0, recLen);
								// Flushing after each slice pushes it to the connection before the
								// next read.
								dos.flush();

								byteSended += recLen;
								nowOffset += recLen;


								if (byteSended >= byteTotal) {
									dos.flush();



									synchronized (dos) {

										dos.notify();
									}

									break;
								}

							}


							// 전송 끝


							float nowPercent = ((float) nowOffset / filesize) * 100;
							// Computed once per file after it is fully sent. For files of 6 MB and
							// 4 MB with a 10 MB filesize, the steps are 60 and then 100.
							nowp = (int) nowPercent;

							Logger.e("oldnowp : " + oldNowp + ", nowp : " + nowPercent);
							if (showProgress) {

								// Values above 95 are held back, so 100 is reported only after the
								// server responds. In the example above, 60 is sent and 100 is
								// skipped.
								if (nowp <= 95 && oldNowp < nowp) {

									oldNowp = nowp;
									message = new Message();
									message.arg1 = nowp;
									handler.sendMessage(message);

									Logger.e("send message " + nowPercent);

									try {
										Thread.sleep(20);
									} catch (InterruptedException e) {

										Logger.e(Logger.getTraceLog(e));

										e.printStackTrace();
									}
								}
							} else {
								try {
									if (nowp <= 95 && oldNowp < nowp) {
										callback.onProgress((int) filesize, byteTotal, (int) (filesize - nowOffset), nowp);
										oldNowp = nowp;
									}
								} catch (Exception e) {
									Logger.e(Logger.getTraceLog(e));
								}
							}
						} catch (Exception ex) {
							Logger.e(Logger.getTraceLog(ex));
						} finally {
							if (fin != null) {
								fin.close();
							}
						}
					}

					// CRLF ends the file part, whether or not the file could be read.
					dos.write(CRLF);
				}



				if (i + 1 == len - 1) {
					Logger.i("마지막 Delimeter 전송");
					dos.write(twoHypen);
					dos.write(hypen_boundary);
					dos.write(twoHypen);
					dos.write(CRLF);
				}
			}

			Logger.i("flush()");
			dos.flush();

		} catch(Exception ex) {
			PLog.e("hpptUpload", Logger.getTraceLog(ex));
		} finally {
			if (dos != null) dos.close();
		}



		Logger.i("close()");

		response = conn.getInputStream();


		headerFields = conn.getHeaderFields();
		setCookie(conn);

		Logger.e(conn.getResponseCode()+"");
		Logger.e(conn.getResponseMessage()+"");


		// Final progress of 100 is sent only after getInputStream succeeds, that is, once the
		// server has accepted the upload.
		if (showProgress) {
			message = new Message();
			message.arg1 = 100;
			handler.sendMessage(message);

		} else {
			callback.onProgress((int) filesize, 0, 0, 100);
		}

		BufferedReader reader = new BufferedReader(new InputStreamReader(
				response));
		StringBuilder sb = new StringBuilder();
		String line = null;
		if (response != null) {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

			Logger.i("Response String [" + sb.toString().trim() + "]");
			reader.close();
		}

		responseObject = new JSONObject();
		JSONObject headerObject = new JSONObject();

		try {
			headerObject.put("code", conn.getResponseCode());
			headerObject.put("message", conn.getResponseMessage());
			responseObject.put("HEADER", headerObject);
			String strResponse = sb.toString().trim();
			JSONObject bodyObject = new JSONObject(strResponse);
			responseObject.put("BODY", bodyObject);
		} catch (JSONException e) {
			e.printStackTrace();

			Logger.e(Logger.getTraceLog(e));
		}

		return responseObject;
	}

	/**
	 * Loads every file fully into memory before opening the connection. It then writes the
	 * multipart body in 3 MB slices and reports progress per slice. Write errors are not caught
	 * and reach the caller after the stream is closed, and the loaded bytes are released when the
	 * reply is handled.
	 */
	public JSONObject sendMultipartPost2(
			final Activity activity,
			final long filesize,
			final HttpBinaryTransCallBack callback,
			final boolean showProgress,
			final android.os.Handler handler,
			int timeoutMillis) throws IOException {

		JSONObject responseObject = null;

		int len = parameters.size();
		Object[] parameterArray = new Object[len];
		parameters.toArray(parameterArray);

		long maxSize = filesize;

		Logger.i((filesize / (1024l * 1024l)) + "");

		Logger.setStartTime();


		Message message = null;

		// Reports 0% before the files are read.
		if (showProgress) {
			message = new Message();
			message.arg1 = 0;
			handler.sendMessage(message);

		} else {
			callback.onProgress((int) maxSize, 0, 0, 0);
		}



		// Holds the bytes of every file at once, so memory use grows with the total upload size.
		HashMap<File, byte[]> fileInfo = readFileBytes(parameterArray, filesize, callback, showProgress, handler);

		Logger.setEndTime();


		HttpURLConnection conn = ConnectionFactory.getInstance(
        		 url, this.requestHeaders);

		// Only the timeoutMillis argument is used here. The stored connect-timeout key read by the
		// other multipart methods is not consulted.
		conn.setConnectTimeout(timeoutMillis);
		conn.setReadTimeout(timeoutMillis);

		InputStream response = null;


		String lineEnd = "\r\n";
		String boundary = getBoundary();

		byte[] CRLF = lineEnd.getBytes();
		byte[] hypen_boundary = boundary.getBytes();
		byte[] StrContentDe = "Content-Disposition: form-data; name=".getBytes();
		byte[] flaSymbol = "\"".getBytes();
		byte[] ApplicationContentType = "Content-Type: application/octet-stream".getBytes();
		byte[] HttpContentType = "; filename=".getBytes();
		byte[] twoHypen = "--".getBytes();


		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);// Post type 은 항상 캐싱 처리를 하지 않음.

		// Set before getOutputStream so the cookie header is part of the request.
		getCookie(conn);

		// Upload POST Data
		OutputStream dos =  null;

		try {

			Logger.i("url: " + conn.getURL().toString());

			dos = new BufferedOutputStream(conn.getOutputStream());

			int paramCount = parameters.size();
			Object[] objs = new Object[paramCount];
			parameters.toArray(objs);

			long nowOffset = 0;
			int oldNowp = 0;
			int nowp = 0;


			for(int i = 0 ; i < paramCount ; i += 2) {

				dos.write(twoHypen);
				dos.write(hypen_boundary);
				dos.write(CRLF);
				dos.write(StrContentDe);
				dos.write(flaSymbol);
				dos.write(((String) objs[i]).getBytes("utf-8"));
				dos.write(flaSymbol);

				if(objs[i + 1] instanceof String) {


					dos.write(CRLF);
					dos.write(CRLF);
					dos.write(((String)objs[i + 1]).getBytes("utf-8"));
					dos.write(CRLF);

				} else {

					if(objs[i + 1] instanceof File) {

						File file = (File)objs[i + 1];

						dos.write(HttpContentType);
						dos.write(flaSymbol);
						dos.write(file.getAbsolutePath().getBytes("utf-8"));
						// Here the closing quote is written inside each branch, so the bytes match
						// the other writers' layout.
						dos.write(flaSymbol);

					}else{ // NULL FILE

						dos.write(HttpContentType);
						dos.write(flaSymbol);
						dos.write(flaSymbol);
					}

					dos.write(CRLF);
					dos.write(ApplicationContentType);
					dos.write(CRLF);
					dos.write(CRLF);

					// A file missing from the map gets headers but no content bytes.
					if (objs[i + 1] instanceof File && fileInfo.containsKey(objs[i + 1])) {

						byte[] buf = fileInfo.get(objs[i + 1]);

						// The slice is 3 MB or the whole buffer if smaller. For example, 7 MB goes
						// out as 3, 3 and 1 MB.
						int max = 1024 * 1024 * 3;

						int size = buf.length;

						if(size <= max){

							max = size;
						}


						int index = 0;

						while (true) {


							if (index >= size) {
								break;
							}



							int send = size - index;

							if (max < send) {

								send = max;
							}


							dos.write(buf, index, send);

							index += send;
							nowOffset += send;


							// Progress is measured against filesize across all files, not against
							// this file alone.
							nowp = (int) (((float) nowOffset / filesize) * 100);

							if (showProgress) {

								// Same throttle as sendMultipartPost: a report is sent when the
								// value rises below 100, and on every slice once at 100 or above.
								if ((nowp < 100 && oldNowp < nowp) || (nowp >= 100)) {
									oldNowp = nowp;
									message = new Message();
									message.arg1 = nowp;
									handler.sendMessage(message);
								}
							} else {
								if ((nowp < 100 && oldNowp < nowp) || (nowp >= 100)) {
									oldNowp = nowp;
									callback.onProgress((int) filesize, send, (int) (filesize - nowOffset),	nowp);
								}
							}


							if (index >= size) {
								dos.flush();
								break;
							}

						}


					}

					dos.write(CRLF);
				}


				if (i + 1 == paramCount - 1) {
					Logger.i("마지막 Delimeter 전송");
					dos.write(twoHypen);
					dos.write(hypen_boundary);
					dos.write(twoHypen);
					dos.write(CRLF);

				}
			}


			Logger.i("flush()");
			dos.flush();

		} finally {
			if (dos != null) dos.close();
		}



		Logger.i("close()");

		response = conn.getInputStream();
		Logger.i("getInputStream()");

		headerFields = conn.getHeaderFields();
		setCookie(conn);

		Logger.e(conn.getResponseCode()+"");
		Logger.e(conn.getResponseMessage()+"");


		BufferedReader reader = new BufferedReader(new InputStreamReader(
				response));
		StringBuilder sb = new StringBuilder();
		String line = null;
		if (response != null) {
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}

		Logger.i("Response String [" + sb.toString().trim() + "]");
		reader.close();
		}

		responseObject = new JSONObject();
		JSONObject headerObject = new JSONObject();

		try {
			headerObject.put("code", conn.getResponseCode());
			headerObject.put("message", conn.getResponseMessage());
			responseObject.put("HEADER", headerObject);
			String strResponse = sb.toString().trim();
			JSONObject bodyObject = new JSONObject(strResponse);
			responseObject.put("BODY", bodyObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}finally{

			// Runs whether or not the reply parses, releasing the file bytes held in the map.
			fileInfo.clear();


			Logger.i("fileInfo clear");
		}

		return responseObject;
	}

	/**
	 * Maps each File value to its full contents read from disk. It returns null for a null array.
	 * Two parameters with equal File objects share one entry.
	 */
	public final HashMap<File, byte[]> readFileBytes(Object[] parameterArray , final long filesize , final HttpBinaryTransCallBack callback, boolean showProgress,
	                               Handler handler){

		if(parameterArray == null){
			Logger.i("FILE OBJ is NULL");
			return null;
		}

		HashMap<File, byte[]> fileInfo = new HashMap<File, byte[]>();

		// Looks only at value slots (odd indexes), so names are never treated as files.
		for (int i = 0; i < parameterArray.length; i += 2) {
			if(parameterArray[i + 1] instanceof File) {
				File file = (File)parameterArray[i + 1];

				fileInfo.put(file, IOUtils.getBytesFromFile(file.getAbsolutePath()));
			}
		}
		return fileInfo;
	}


	/**
	 * Counts the bytes of multipart framing the writers produce, including each file's header
	 * lines and trailing CRLF, but not the file contents. Callers add filesize to get the full
	 * length. It returns -1 if encoding fails.
	 */
	public final long computeBodyLength() {

		int len = parameters.size();

		String boundary = getBoundary();

		byte[] CRLF = "\r\n".getBytes();
		byte[] hypen_boundary = boundary.getBytes();
		byte[] StrContentDe = "Content-Disposition: form-data; name=".getBytes();
		byte[] flaSymbol = "\"".getBytes();
		byte[] ApplicationContentType = "Content-Type: application/octet-stream".getBytes();
		byte[] HttpContentType = "; filename=".getBytes();
		byte[] twoHypen = "--".getBytes();

		long currentSize = 0;
		long presize = 0;
		try {
			for (int i = 0; i < len; i += 2) {

				presize += twoHypen.length;
				presize += hypen_boundary.length;
				presize += CRLF.length;
				presize += StrContentDe.length;
				presize += flaSymbol.length;
				// Names and string values are counted as UTF-8 bytes, not characters. For example,
				// a three-character Korean name counts as 9 bytes.
				String name = (String) parameters.get(i);
				presize += (name.getBytes("utf-8").length);
				presize += flaSymbol.length;

				Object obj = parameters.get(i + 1);

				if (obj instanceof String) {

					presize += CRLF.length;
					presize += CRLF.length;
					presize += (((String) obj).getBytes("utf-8").length);
					presize += CRLF.length;

				} else {

					if (obj instanceof File) {

						File file = (File) obj;
						presize += HttpContentType.length;
						presize += flaSymbol.length;
						presize += file.getAbsolutePath().getBytes("utf-8").length;

					} else { // NULL FILE

						presize += HttpContentType.length;
						presize += flaSymbol.length;
					}

					presize += flaSymbol.length;
					presize += CRLF.length;
					presize += ApplicationContentType.length;
					presize += CRLF.length;
					presize += CRLF.length;


					// Matches the CRLF the writers send after each file's content.
					presize += CRLF.length;
				}


				// The closing delimiter counts 2+B+2+2 bytes, for a boundary of B bytes, and is
				// counted once after the last pair.
				if (i + 1 == len - 1) {
					Logger.i("마지막 Delimeter 전송");
					presize += twoHypen.length;
					presize += hypen_boundary.length;
					presize += twoHypen.length;
					presize += CRLF.length;
				}
			}

			currentSize = presize;
		}catch (Exception e){
			// A count of -1 tells callers to skip fixed-length mode.
			currentSize = -1l;
		}
			Logger.w(" pre size [" + currentSize + "]");

		return currentSize;
	}

	/**
	 * Constant, so the Content-Type header, the body and computeBodyLength all use the same
	 * boundary.
	 */
	public static String getBoundary() {
		return "---------------------------7d115d2a20060c";
	}

	/**
	 * Builds "name=value&name=value" from String pairs, URL-encoding both sides with the given
	 * encoding. An invalid encoding name stops the loop and returns what was built so far.
	 */
	public static String buildQueryString(ArrayList<Object> parameterList,
			String encoding) {
		int len = parameterList.size();
		Object[] arr = new Object[len];
		parameterList.toArray(arr);
		StringBuffer query = new StringBuffer(256);
		for (int i = 0; i < len; i++) {
			try {
				// File and NoFileMarker pairs are skipped whole: i++ here plus the loop's i++ move
				// to the next name.
				if ((arr[i + 1] instanceof File)
						|| (arr[i + 1] instanceof NoFileMarker)) {
					i++;
					continue;
				}
				// URLEncoder turns spaces into "+". For example, ("q","a b") becomes "q=a+b".
				query.append(URLEncoder.encode((String) arr[i], encoding));
				query.append('=');
				query.append(URLEncoder.encode((String) arr[i + 1], encoding));
				i++;
				// After i++ points at the value, i+1 < len means another pair follows and needs a
				// separator.
				if ((i + 1) < len) {
					query.append('&');
				}
			} catch (Exception e) {
				// An index past the end or an encoding failure ends the loop, leaving the query
				// built so far.
				break;
			}
		}
		return query.toString();
	}

	/**
	 * Must be called before a send for the cookie methods to sync with the context and to resolve
	 * the session key.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Opens HTTP or HTTPS connections with this class's certificate and host name rules, the
	 * default timeouts and the caller's request headers.
	 */
	public static class ConnectionFactory {
		/**
		 * Builds an SSL socket factory around a custom X509 trust manager. It returns null if the
		 * TLS context cannot be created, and getInstance then keeps the connection's default
		 * factory.
		 */
		public static SSLSocketFactory configureTrustAllSsl() {
			TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
				@Override
				public void checkClientTrusted(X509Certificate[] chain,
						String authType) throws CertificateException {
					try {
						// With the library's self-certificate flag set, client chains are accepted
						// without checks. Otherwise only each certificate's validity dates are
						// checked.
						if (CommonLibHandler.getInstance().g_bIsSelfCertificated) {
							return;
						}
						for (X509Certificate x509Certificate : chain) {
							x509Certificate.checkValidity();
						}
					} catch (CertificateExpiredException e) {
						throw new CertificateException(
								"Certificate not valid or trusted.");
					} catch (CertificateNotYetValidException e) {
						throw new CertificateException(e.getMessage());
					}
				}

				@Override
				public void checkServerTrusted(X509Certificate[] chain,
						String authType) throws CertificateException {
					try {

						// The same flag skips every server check, including the platform check
						// below.
						if (CommonLibHandler.getInstance().g_bIsSelfCertificated) {

							return;
						}
						// Expired or not-yet-valid certificates are turned into
						// CertificateException before the platform check runs.
						for (X509Certificate x509Certificate : chain) {
							x509Certificate.checkValidity();
						}
						// the chain must also lead to a CA trusted by the platform
						platformTrustManager().checkServerTrusted(chain, authType);
					} catch (CertificateExpiredException e) {
						throw new CertificateException(
								"Certificate not valid or trusted.");
					} catch (CertificateNotYetValidException e) {
						throw new CertificateException(e.getMessage());
					}
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					// An empty array announces no accepted issuers.
					return new X509Certificate[0];
				}
			} };

			 // Make the factory that the connection uses
		     try {
		         // sc.init has no key managers, so no client certificate is offered.
		         SSLContext sc = SSLContext.getInstance("TLS");
		         sc.init(null, trustAllCerts, new SecureRandom());
		         return sc.getSocketFactory();
		     } catch (Exception e) {
		         e.printStackTrace();
		     }
		     // Returned only when SSLContext creation or init fails.
		     return null;
		}

		/**
		 * Returns the first X509 trust manager from the platform's default factory, so server
		 * chains are checked against the system's CA store.
		 */
		private static X509TrustManager platformTrustManager() throws CertificateException {
			try {
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// A null KeyStore makes the factory load the system default trust store.
				factory.init((KeyStore) null);
				for (TrustManager manager : factory.getTrustManagers()) {
					if (manager instanceof X509TrustManager) {
						return (X509TrustManager) manager;
					}
				}
			} catch (GeneralSecurityException e) {
				throw new CertificateException(e);
			}
			// Reached only if the default factory offers no X509 trust manager.
			throw new CertificateException("No platform X509TrustManager");
		}

		/**
		 * Opens the connection, applies SSL settings for any scheme other than "http", sets the 30
		 * s timeouts and then copies the headers. A scheme other than http or https fails the
		 * HttpsURLConnection cast.
		 */
		public static HttpURLConnection getInstance(URL url ,HashMap<String , String> headerParams) throws IOException {
			HttpURLConnection conn = null;
			if (url.getProtocol().equals("http")) {
				conn = (HttpURLConnection)url.openConnection();
			} else {
				SSLSocketFactory trustFactory = configureTrustAllSsl();
				// The custom factory is applied only when configureTrustAllSsl succeeded.
				conn = (HttpsURLConnection)url.openConnection();
				if (trustFactory != null) {
					((HttpsURLConnection)conn).setSSLSocketFactory(trustFactory);
				}

				// The host name verifier is replaced only when a host list is configured and the
				// URL's host is on it. Other hosts keep the default verifier.
				if (!TextUtils.isEmpty(CommonLibHandler.getInstance().getOpenSSLHostName())) {
					if( CommonLibHandler.getInstance().isOpenSSLHostName(url.getHost()) ) {
						((HttpsURLConnection)conn).setHostnameVerifier(new HostnameVerifier() {
            				// Accepts a host name only if the library's host list contains it.
            				public boolean verify(String hostname, SSLSession session) {
								if( CommonLibHandler.getInstance().isOpenSSLHostName(hostname) ) {
									return true;
								} else {
									return false;
								}
            				}
        				});
					}
				}
			}
			// The multipart methods later override these defaults with their own timeout argument.
			conn.setConnectTimeout(timeoutMillis);
			conn.setReadTimeout(timeoutMillis);

			// Copies the headers onto the connection. A later setRequestProperty with the same
			// key, such as Cookie in getCookie, replaces the value set here.
			if(headerParams != null && !headerParams.isEmpty() ){
				Set<String> keys = headerParams.keySet();
				Iterator<String> it = keys.iterator();
				while(it.hasNext()){
					String key = it.next();
					String value = headerParams.get(key);
					conn.setRequestProperty(key , value);
				}
			}

			return conn;
		}
	}

	/**
	 * Stands in for a null file, so the pair layout holds and the writers send an empty filename
	 * with no content. Being a non-static inner class, it needs an HttpRequestor instance to
	 * create.
	 */
	public class NoFileMarker {
		@Override
		public String toString() {
			return "";
		}
	}

	/**
	 * Posts the parameters as a UTF-8 form through the Apache HttpClient, with HTTP/1.1 and the 30
	 * s timeouts. It sends no cookies and sets neither headerFields nor requestHeaders.
	 */
	public InputStream sendPost() throws IOException {
		HttpPost httppost = new HttpPost(url.toExternalForm());
		List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();

		// Every value must be a String. A File or NoFileMarker value fails the cast with
		// ClassCastException.
		for (int i = 0; i + 1 < parameters.size(); i += 2) {
			postParams.add(new BasicNameValuePair((String)parameters
					.get(i), (String)parameters.get(i + 1)));
		}

		// The body is URL-encoded as UTF-8, whatever encoding the other send methods were given.
		httppost.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));

		HttpClient the_client = new DefaultHttpClient();
		HttpParams params = the_client.getParams();
		params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_1);
		HttpConnectionParams.setConnectionTimeout(params, timeoutMillis);
		HttpConnectionParams.setSoTimeout(params, timeoutMillis);
		HttpResponse response = the_client.execute(httppost);

		// Returns the entity stream without checking the status code, so error pages are returned
		// like normal replies.
		return response.getEntity().getContent();
	}


}
