/*
 * Builds one Apache HttpClient with a pooled thread-safe connection manager, timeouts, a scheme
 * registry and gzip interceptors, then turns GET, POST, PUT, PATCH and DELETE calls into
 * HttpUriRequest objects run on a static executor. Each verb method copies the caller's header
 * params onto the request and attaches a body from RequestParams, a raw string or a byte array.
 * All verbs except GET also set a stored session value as the Cookie header. The request, the
 * shared httpContext and the handler are then wrapped in an AsyncHttpRequest or
 * AsyncHttpRequestbyByte runnable. The executor and the SNI and redirect flags are static, so the
 * latest constructor call decides them for every instance. The constructor must run before any
 * request, and disconnect stops both the executor and the pool.
 */
package m.client.android.library.core.networks.http;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

/**
 * Http 통신을 위한 처리부 전반적인 설정을 해야 하고 여기서 설정한것을 기준으로 전체를 운영해야.
 * 
 */
public class AsyncHttpClient {

	/**
	 * Created by the constructor over the pooled connection manager; disconnect sets it back to
	 * null.
	 */
	public DefaultHttpClient httpClient = null;
	/**
	 * One context is passed to every request this client sends, so a cookie store set through
	 * setCookieStore carries across requests. The constructor wraps it in SyncBasicHttpContext so
	 * several worker threads can use it at once.
	 */
	public HttpContext httpContext = null;
	/**
	 * Static, so one executor serves all instances. The constructor either reuses it or replaces
	 * it, depending on useCachedThreadPool, and disconnect shuts it down for everyone.
	 */
	public static ExecutorService executor;
	public final String logTag = "NETWORK_PROCESSING";

	/**
	 * Overwritten by each constructor call. The constructor itself tests its own parameter of the
	 * same name when deciding whether to install the redirect handler.
	 */
	public static boolean redirectHandlingEnabled = true;
	public static final String gzipEncoding = "gzip";
	public static final String acceptEncodingHeader = "Accept-Encoding";
	/**
	 * true keeps or creates a cached pool. false replaces the executor with a single thread, so
	 * requests run one at a time in submission order.
	 */
	public boolean useCachedThreadPool;

	/**
	 * Pool-wide cap handed to ConnManagerParams; together with the per-route cap of 20 it bounds
	 * the number of open sockets.
	 */
	public int maxTotalConnections = 300;
	/**
	 * Used as the wait for a pooled connection, the connect timeout and the socket read timeout;
	 * the constructor overwrites it with its timeout argument.
	 */
	public int timeoutMillis = 5000;
	/**
	 * Used as the client's content charset and as the encoding of string bodies; replaced only
	 * when the constructor gets a non-null value.
	 */
	public String charset = "UTF-8";

	/**
	 * Static, set from the constructor's isSniMode argument; nothing in this class reads it.
	 */
	public static boolean m_isSniSetupMode = false;

	/**
	 * 데이터 요청 GET: 데이터 요청할 Parameter 있음 DELETE: 데이터 요청할 Parameter 있음
	 * 
	 * 
	 * @param url
	 *            : 데이터 요청할 URL
	 * @param responseHandler
	 */
	public void get(String url, AsyncHttpResponseHandler responseHandler) {
		get(url, null, null, "", responseHandler);
	}

	/**
	 * Passes null header and param and an empty entity string, so no body is attached; only the
	 * session Cookie header can be added.
	 */
	public void delete(String url, AsyncHttpResponseHandler responseHandler) {
		delete(url, null, null, "", responseHandler);
	}

	/**
	 * 데이터 요청 GET: 데이터 요청할 Parameter 있음 POST: 정보 입력 할 정보 있음
	 * DELETE: 데이터 요청할 Parameter 있음 ,PATCH: 데이터 요청할 Parameter 있음
	 * 
	 * 
	 * @param url
	 *            : 데이터 요청할 URL
	 * @param responseHandler
	 */
	public void put(String url, AsyncHttpResponseHandler responseHandler) {
		// The empty entity string fails the non-blank check, so the request goes out without a
		// body.
		put(url, null, null, "", responseHandler);
	}

	public void post(String url, AsyncHttpResponseHandler responseHandler) {
		post(url, null, null, "", responseHandler);
	}

	public void patch(String url, AsyncHttpResponseHandler responseHandler) {
		patch(url, null, null, "", responseHandler);
	}

	/**
	 * 데이터 요청 Patch: 네트워크 상태를 업데이트하거나, 네트워크에 존재하는 값을 업데이트한하기 위해서 사용한다.
	 * 
	 * 
	 * @param responseHandler
	 */
	public synchronized void patch(String url, RequestParams header, RequestParams param, String entityStr, final AsyncHttpResponseHandler responseHandler) {
		// Same flow for every body-carrying verb: build the request, add header params, set the
		// session cookie, attach a body, then queue it.
		Logger.d("target url : " + url);

		HttpUriRequest request = null;
		request = new HttpPatch(url);

		// 헤더 정보 설정
		if (header != null) {
			// Each key in the header params becomes one added header; the value is cast to String,
			// so a non-String value would throw here.
			Enumeration<String> keys = header.getKeys();
			while (keys.hasMoreElements()) {
				final String key = keys.nextElement();
				request.addHeader(key, (String) header.get(key));
				Logger.e(key + ": " + (String) header.get(key));
			}
		}

		// If this stored session value is non-empty, setHeader replaces a Cookie header already
		// copied from the header params.
		String sessionKey = CommonLibUtil.getVariable(CommonLibUtil.getSessionKey(null), true);
		// 만약 저장된 쿠키 정보가 있으면 추가해준다.
		if (TextUtils.isEmpty(sessionKey) == false) {
			((HttpPatch) request).setHeader("Cookie", sessionKey);
		}

		// 값 설정
		try {
			HttpEntity entity;
			// Body precedence: a non-null param always wins, even when its getEntity returns null.
			// In that case no body is sent and entityStr is ignored. Otherwise a non-blank
			// entityStr becomes a StringEntity in charset; for example, a null param with
			// entityStr "  " sends no body.
			if (param != null) {
				entity = param.getEntity();
				if (entity != null) {
					((HttpPatch) request).setEntity(entity);
				}
			} else if (entityStr != null && !entityStr.trim().equals("")) {
				entity = new StringEntity(entityStr, charset);
				((HttpPatch) request).setEntity(entity);
			}
			Logger.v("// Request Last String[" + entityStr + "]");
		} catch (Exception e) {
			// An UnsupportedEncodingException from StringEntity lands here; the request is still
			// queued, just without a body.
			PLog.printTrace(e);
		}

		// The request runs on an executor thread, so this method returns before any response
		// arrives.
		executor.execute(new AsyncHttpRequest(httpClient, httpContext, request, responseHandler));
	}

	/**
	 * 데이터 요청 GET: 데이터 요청할 Parameter 있음
	 * 
	 * 
	 * @param responseHandler
	 */
	public void get(String url, RequestParams header, RequestParams param, String entityStr, final AsyncHttpResponseHandler responseHandler) {
		// With no param, a RequestParams is built from entityStr and charset. Otherwise a non-null
		// entityStr is parsed into the given params. Either way, the resulting pairs become the
		// query string.
		if (param == null) {
			param = new RequestParams(entityStr, charset);
		} else {
			if (entityStr != null) {
				param.parseParamString(entityStr);
			}
		}

		String paramString = param.getParamString();
		if (paramString != null && paramString.length() > 0) {
			url += "?" + paramString;

		}
		HttpUriRequest request = new HttpGet(url);

		if (header != null) {
			Enumeration<String> keys = header.getKeys();
			while (keys.hasMoreElements()) {
				final String key = keys.nextElement();
				request.addHeader(key, (String) header.get(key));
			}
		}
		// GET sends no entity body and adds no session Cookie header; only the caller's header
		// params are set.
		executor.execute(new AsyncHttpRequest(httpClient, httpContext, request, responseHandler));
	}

	/**
	 * 데이터 요청 DELETE: 데이터 요청할 Parameter 있음
	 * 
	 * 
	 * @param responseHandler
	 */
	public synchronized void delete(String url, RequestParams header, RequestParams param, String entityStr, final AsyncHttpResponseHandler responseHandler) {
		Logger.d("target url : " + url);
		HttpUriRequest request = null;
		// DeleteRequest is an HttpPost whose getMethod reports DELETE, so it can carry an entity
		// body; the HttpPost casts below rely on that subclassing.
		request = new DeleteRequest(url);

		// 헤더 설정
		if (header != null) {
			Enumeration<String> keys = header.getKeys();
			while (keys.hasMoreElements()) {
				final String key = keys.nextElement();
				request.addHeader(key, (String) header.get(key));
			}
		}

		// As in the other verbs, a non-empty session value replaces any Cookie header taken from
		// the header params.
		String sessionKey = CommonLibUtil.getVariable(CommonLibUtil.getSessionKey(null), true);

		// 요청
		if (TextUtils.isEmpty(sessionKey) == false) {
			// 만약 저장된 쿠키 정보가 있으면 추가해준다.
			((HttpPost) request).setHeader("Cookie", sessionKey);
		}

		// 값 입력
		try {
			HttpEntity entity;
			// Same precedence as patch: a non-null param decides the body, otherwise a non-blank
			// entityStr is sent as a StringEntity.
			if (param != null) {
				entity = param.getEntity();
				if (entity != null) {
					((HttpPost) request).setEntity(entity);
				}
			} else if (entityStr != null && !entityStr.trim().equals("")) {
				entity = new StringEntity(entityStr, charset);
				((HttpPost) request).setEntity(entity);
			}
			PLog.v(logTag, "// Request Last String[" + entityStr + "]");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Queued on the shared executor; the caller gets the result only through responseHandler.
		executor.execute(new AsyncHttpRequest(httpClient, httpContext, request, responseHandler));
		PLog.i(logTag, "////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////");
	}

	/**
	 * 데이터 요청 POST: 정보 입력 할 정보 있음
	 * 
	 * 
	 * @param responseHandler
	 */
	public synchronized void post(String url, RequestParams header, RequestParams param, String entityStr, final AsyncHttpResponseHandler responseHandler) {
		Logger.d("target url : " + url);
		HttpUriRequest request = null;
		// Same sequence as delete but with a real HttpPost: headers, session cookie, body, then
		// queue.
		request = new HttpPost(url);

		if (header != null) {
			Enumeration<String> keys = header.getKeys();
			while (keys.hasMoreElements()) {
				final String key = keys.nextElement();
				request.addHeader(key, (String) header.get(key));
			}
		}

		String sessionKey = CommonLibUtil.getVariable(CommonLibUtil.getSessionKey(null), true);

		// 요청
		if (TextUtils.isEmpty(sessionKey) == false) {
			// 만약 저장된 쿠키 정보가 있으면 추가해준다.
			((HttpPost) request).setHeader("Cookie", sessionKey);
		}

		// 값 입력
		try {
			HttpEntity entity;
			// A non-null param with no entity sends an empty POST, even if entityStr holds text.
			if (param != null) {

				entity = param.getEntity();
				if (entity != null) {
					((HttpPost) request).setEntity(entity);

				}
			} else if (entityStr != null && !entityStr.trim().equals("")) {

				entity = new StringEntity(entityStr, charset);
				((HttpPost) request).setEntity(entity);

			}
		} catch (Exception e) {
			PLog.printTrace(e);
		}
		executor.execute(new AsyncHttpRequest(httpClient, httpContext, request, responseHandler));
		PLog.i(logTag, "////////////////////////////////////////////////////////////////////////////////");
	}

	/**
	 * 데이터 요청 PUT: 정보 입력 할 정보 있음
	 * 
	 * 
	 * @param responseHandler
	 */
	public synchronized void put(String url, RequestParams header, RequestParams param, String entityStr, final AsyncHttpResponseHandler responseHandler) {
		Logger.d("target url : " + url);
		HttpUriRequest request = null;
		// PUT follows the same header, cookie and body rules as POST.
		request = new HttpPut(url);

		if (header != null) {
			Enumeration<String> keys = header.getKeys();
			while (keys.hasMoreElements()) {
				final String key = keys.nextElement();
				request.addHeader(key, (String) header.get(key));
			}
		}

		String sessionKey = CommonLibUtil.getVariable(CommonLibUtil.getSessionKey(null), true);

		// 요청
		if (TextUtils.isEmpty(sessionKey) == false) {
			// 만약 저장된 쿠키 정보가 있으면 추가해준다.
			((HttpPut) request).setHeader("Cookie", sessionKey);
		}

		// 값 입력
		try {
			HttpEntity entity;
			// Same precedence as POST: param first, otherwise a non-blank entityStr.
			if (param != null) {
				entity = param.getEntity();
				if (entity != null) {
					((HttpPut) request).setEntity(entity);
				}
			} else if (entityStr != null && !entityStr.trim().equals("")) {
				entity = new StringEntity(entityStr, charset);
				((HttpPut) request).setEntity(entity);

			}
			PLog.v(logTag, "// Request Last String[" + entityStr + "]");
		} catch (Exception e) {
			e.printStackTrace();
		}
		executor.execute(new AsyncHttpRequest(httpClient, httpContext, request, responseHandler));
		PLog.i(logTag, "////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////");
	}

	/**
	 * 데이터 요청 PATCH: 데이터 요청할 Parameter 있음
	 * 
	 * 
	 * @param responseHandler
	 */
	public synchronized void patch(String url, RequestParams header, RequestParams param, byte[] entityByte, final AsyncHttpResponseHandlerbyByte responseHandler) {
		// Same flow as the string patch, but the body comes from a byte array and the request runs
		// through AsyncHttpRequestbyByte with a byte-oriented handler.
		Logger.d("target url : " + url);

		HttpUriRequest request = null;
		request = new HttpPatch(url);

		if (header != null) {

			Enumeration<String> keys = header.getKeys();
			while (keys.hasMoreElements()) {
				final String key = keys.nextElement();
				request.addHeader(key, (String) header.get(key));
				Logger.e(key + ": " + (String) header.get(key));
			}
		}

		// The session cookie rule is the same as for the string variants.
		String sessionKey = CommonLibUtil.getVariable(CommonLibUtil.getSessionKey(null), true);
		// 요청
		if (TextUtils.isEmpty(sessionKey) == false) {
			// 만약 저장된 쿠키 정보가 있으면 추가해준다.
			((HttpPatch) request).setHeader("Cookie", sessionKey);
		}

		// 값 설정
		try {
			HttpEntity entity;
			if (param != null) {
				// A non-null param still takes precedence over entityByte.
				entity = param.getEntity();
				if (entity != null) {
					((HttpPatch) request).setEntity(entity);
				}
			} else if (entityByte != null && !entityByte.equals("")) {
				// Any non-null array reaches this branch, including an empty one, which yields a
				// zero-length body.
				entity = new ByteArrayEntity(entityByte);
				((HttpPatch) request).setEntity(entity);
			}
			Logger.v("// Request Last String[" + entityByte + "]");
		} catch (Exception e) {
			PLog.printTrace(e);
		}

		// A byte runnable is used so the response goes to an AsyncHttpResponseHandlerbyByte.
		executor.execute(new AsyncHttpRequestbyByte(httpClient, httpContext, request, responseHandler));
	}

	/**
	 * 데이터 요청 POST: 정보 입력 할 정보 있음
	 * 
	 * 
	 * @param responseHandler
	 */
	public synchronized void post(String url, RequestParams header, RequestParams param, byte[] entityByte, final AsyncHttpResponseHandlerbyByte responseHandler) {
		Logger.d("post_target url : " + url);
		HttpUriRequest request = null;

		// Byte-array POST: header, cookie and body precedence match patch.
		request = new HttpPost(url);

		if (header != null) {
			Enumeration<String> keys = header.getKeys();
			while (keys.hasMoreElements()) {
				final String key = keys.nextElement();
				request.addHeader(key, (String) header.get(key));
			}
		}

		String sessionKey = CommonLibUtil.getVariable(CommonLibUtil.getSessionKey(null), true);
		// 요청
		if (TextUtils.isEmpty(sessionKey) == false) {
			// 만약 저장된 쿠키 정보가 있으면 추가해준다.
			((HttpPost) request).setHeader("Cookie", sessionKey);
		}

		// 값 입력
		try {
			HttpEntity entity;
			if (param != null) {

				entity = param.getEntity();
				if (entity != null) {
					((HttpPost) request).setEntity(entity);

				}
			} else if (entityByte != null && !entityByte.equals("")) {
				// The raw bytes are sent as the body with no content type set here.
				entity = new ByteArrayEntity(entityByte);
				((HttpPost) request).setEntity(entity);

			}
		} catch (Exception e) {
			PLog.printTrace(e);
		}
		executor.execute(new AsyncHttpRequestbyByte(httpClient, httpContext, request, responseHandler));

		PLog.i(logTag, "////////////////////////////////////////////////////////////////////////////////");
	}

	/**
	 * 데이터 요청 PUT: 정보 입력 할 정보 있음
	 * 
	 * 
	 * @param responseHandler
	 */
	public synchronized void put(String url, RequestParams header, RequestParams param, byte[] entityByte, final AsyncHttpResponseHandlerbyByte responseHandler) {
		Logger.d("target url : " + url);
		HttpUriRequest request = null;

		// Byte-array PUT with the same rules as the byte-array POST.
		request = new HttpPut(url);

		if (header != null) {
			Enumeration<String> keys = header.getKeys();
			while (keys.hasMoreElements()) {
				final String key = keys.nextElement();
				request.addHeader(key, (String) header.get(key));
			}
		}

		String sessionKey = CommonLibUtil.getVariable(CommonLibUtil.getSessionKey(null), true);
		// 요청
		if (TextUtils.isEmpty(sessionKey) == false) {
			// 만약 저장된 쿠키 정보가 있으면 추가해준다.
			((HttpPut) request).setHeader("Cookie", sessionKey);
		}

		// 값 입력
		try {
			HttpEntity entity;
			if (param != null) {
				entity = param.getEntity();
				if (entity != null) {
					((HttpPut) request).setEntity(entity);
				}
			} else if (entityByte != null && !entityByte.equals("")) {
				entity = new ByteArrayEntity(entityByte);
				((HttpPut) request).setEntity(entity);
			}
			PLog.v(logTag, "// Request Last String[" + entityByte + "]");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Queued like the other byte variants.
		executor.execute(new AsyncHttpRequestbyByte(httpClient, httpContext, request, responseHandler));
		PLog.i(logTag, "////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////");
	}

	/** 디폴트 값을 가지고 세팅 */
	public AsyncHttpClient(String userAgent, int timeout, String chaset, final String url, final boolean userHostnameVerifierFlag, boolean isSniMode, boolean redirectHandlingEnabled, boolean useCachedThreadPool) {
		// The static flags are assigned first, so other existing instances see the new values too.
		AsyncHttpClient.m_isSniSetupMode = isSniMode;
		AsyncHttpClient.redirectHandlingEnabled = redirectHandlingEnabled;
		this.useCachedThreadPool = useCachedThreadPool;

		if (userAgent == null) {
			userAgent = "Morpheus Platform";
		}

		if (chaset != null) {
			this.charset = chaset;
		}

		// The timeout argument is taken as given; zero means infinite for the socket timeouts
		// below.
		this.timeoutMillis = timeout;
		PLog.d(logTag, "socketTimeout: " + timeoutMillis);

		HttpParams httpParams = new BasicHttpParams();
		// This is the maximum wait to obtain a connection from the pool, separate from the connect
		// and read timeouts set below.
		ConnManagerParams.setTimeout(httpParams, this.timeoutMillis);
		// At most 20 simultaneous connections go to one host and port, within the total of
		// maxTotalConnections.
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(20));
		ConnManagerParams.setMaxTotalConnections(httpParams, this.maxTotalConnections);
		HttpConnectionParams.setConnectionTimeout(httpParams, this.timeoutMillis);
		HttpConnectionParams.setSoTimeout(httpParams, this.timeoutMillis);
		// Disables Nagle's algorithm so small requests are sent without delay.
		HttpConnectionParams.setTcpNoDelay(httpParams, true);

		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setUserAgent(httpParams, userAgent);
		// Expect-continue is off, so bodies are sent with the headers without waiting for a 100
		// Continue reply.
		HttpProtocolParams.setUseExpectContinue(httpParams, false);
		HttpProtocolParams.setContentCharset(httpParams, this.charset);


		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// When this shared factory exists, only https on 443 is registered. A plain http URL, or
		// https on another port, then has no registered scheme.
		SocketFactory sslFactory = CommonLibUtil.getSocketFactory();
		URL targetURL = null;

		try {

			targetURL = new URL(url);

			int port = targetURL.getPort();

			if (port < 0) {
				if (targetURL.getProtocol().equals("http")) {
					port = 80;
				} else {
					port = 443;
				}
			}

			// When this config value is "true" and the target is https, plain http on 80 is
			// registered as well.
			String httpSchemeReg = CommonLibUtil.getConfigInfomation("SET_HTTP_SCHEME_REG", CommonLibHandler.getInstance().getApplicationContext()); 

			if (sslFactory != null) {
				/* 공용 소켓 팩토리가 있으면 https 443 스킴으로 등록 */
				schemeRegistry.register(new Scheme("https", sslFactory, 443));
					
			} else {
				// Factory built for this specific URL, with the hostname-verifier choice passed
				// through.
				SocketFactory targetSocketFactory = CommonLibUtil.getSocketFactory(targetURL, userHostnameVerifierFlag);

				Scheme scheme = null;
				if (targetURL.getProtocol().equals("https")) {
					if (httpSchemeReg.equalsIgnoreCase("true")) {
						schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

					}

					scheme = new Scheme("https", targetSocketFactory, port);
				} else {
					scheme = new Scheme(targetURL.getProtocol(), targetSocketFactory, port);

				}

				schemeRegistry.register(scheme);

			}

		} catch (SecurityException se) {
			// Returning here skips creating the connection manager, executor, context and client,
			// so httpClient and httpContext stay null.
			PLog.e("HttpConn", "네트워크 권한 없음", se);
			return;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// For an unparsable url, both http:80 and https:443 are registered. The https factory
			// is given a null targetURL because new URL failed.
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", CommonLibUtil.getSocketFactory(targetURL, userHostnameVerifierFlag), 443));
		}
		// The thread-safe manager lets the executor's threads share pooled connections.
		ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

		// Cached mode reuses a live pool and recreates it only if missing or shut down. Otherwise
		// any existing executor is shut down, letting already queued tasks finish, and a new
		// single-thread executor takes its place.
		if (this.useCachedThreadPool) {
			if (executor == null || executor.isShutdown()) {
				executor = Executors.newCachedThreadPool();
			}
		} else {
			if (executor != null) {
				executor.shutdown();
				executor = null;
			}
			if (executor == null) {
				executor = Executors.newSingleThreadExecutor();
			}
		}

		// Attribute access on this context is synchronized, since requests on different threads
		// share it.
		httpContext = new SyncBasicHttpContext(new BasicHttpContext());
		httpClient = new DefaultHttpClient(cm, httpParams);

		// Tests the constructor parameter, which shadows the static field.
		if (redirectHandlingEnabled) {
			httpClient.setRedirectHandler(new RedirectHandler() {
				@Override
				public URI getLocationURI(HttpResponse response, HttpContext context) {
					Log.e("HttpClient", "getLocationURI");
					// Every header is scanned without stopping, so when several Location headers
					// are present the last one wins.
					URI locationURI = null;
					if (isRedirectRequested(response, context)) {
						Header[] heads = response.getAllHeaders();
						for (Header head : heads) {
							try {
								if (head.getName().equalsIgnoreCase("Location")) {
									locationURI = new URI(head.getValue());
									if (!locationURI.isAbsolute()) {
										HttpHost target = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
										HttpRequest req = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
										URI requestURI = URIUtils.rewriteURI(new URI(req.getRequestLine().getUri()), target, true);
										locationURI = URIUtils.resolve(requestURI, locationURI);
									}

								}
							} catch (Exception e) {
								// Any parse or resolve failure ends the lookup with null instead
								// of throwing.
								Log.e("HttpClient", "getLocationURI error.");
								return null;
							}
						}
					}
					return locationURI;
				}

				@Override
				public boolean isRedirectRequested(HttpResponse response, HttpContext context) {

					// Only 307 and 301 count as redirects; 302, 303 and all other codes return
					// false, so the response goes to the handler as received.
					int responseCode = response.getStatusLine().getStatusCode();
					PLog.d("HttpClient", "isRedirectRequested responseCode : " + responseCode);
					switch (responseCode) {
					// 임시와 영구이동을 모두 추가.
					case HttpStatus.SC_TEMPORARY_REDIRECT:
					case HttpStatus.SC_MOVED_PERMANENTLY:
						return true;
					default:
						return false;
					}

				}
			});
		}

		// request 인터셉터.
		this.httpClient.addRequestInterceptor(new HttpRequestInterceptor() {
			public void process(final HttpRequest request, final HttpContext context) {
				// Adds gzip only when the caller has not set Accept-Encoding, so a caller-supplied
				// value is kept.
				if (!request.containsHeader(acceptEncodingHeader)) {
					request.addHeader(acceptEncodingHeader, gzipEncoding);
				}
			}
		});
		// response 인터셉터.
		this.httpClient.addResponseInterceptor(new HttpResponseInterceptor() {
			public void process(final HttpResponse response, final HttpContext context) {
				// A response with no entity or no Content-Encoding is left untouched.
				final HttpEntity entity = response.getEntity();
				if (entity == null) {
					return;
				}

				final Header encoding = entity.getContentEncoding();
				if (encoding == null) {
					return;
				}

				// If any Content-Encoding element is gzip, the entity is wrapped so that reading
				// it yields decompressed bytes.
				for (HeaderElement element : encoding.getElements()) {
					if (element.getName().equalsIgnoreCase(gzipEncoding)) {
						response.setEntity(new GzipDecompressingEntity(response.getEntity()));
						return;
					}
				}
			}
		});

		PLog.v(logTag, "// Network connection pool creation is success!!");
	}

	/**
	 * 네트워크 엔진을 종료한다.
	 */
	public void disconnect() {
		Logger.e("");
		// shutdownNow interrupts running requests and drops queued ones. Because the executor is
		// static, this stops the requests of every instance.
		executor.shutdownNow();
		httpClient.getConnectionManager().shutdown();
		// After this, getHttpClient returns null; a new instance is needed to send again.
		httpClient = null;
	}

	public DefaultHttpClient getHttpClient() {
		return this.httpClient;
	}

	public HttpContext getHttpContext() {
		return this.httpContext;
	}

	/**
	 * 쿠키정보 추가
	 * 
	 * @param cookie
	 */
	public void setCookieStore(CookieStore cookie) {
		// Later requests on this client read and update this store through the shared context.
		this.httpContext.setAttribute(ClientContext.COOKIE_STORE, cookie);
	}

	/**
	 * 타임 아웃 설정
	 * 
	 * @param timeout
	 */
	public void setTimeout(int timeout) {
		// Connect and socket timeouts take the argument, while the pool wait is reset from
		// timeoutMillis, which this method does not change. Circular redirects are also allowed
		// from now on.
		HttpParams httpParams = this.httpClient.getParams();
		ConnManagerParams.setTimeout(httpParams, this.timeoutMillis);
		HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
		HttpConnectionParams.setSoTimeout(httpParams, timeout);
		httpParams.setParameter("http.protocol.allow-circular-redirects", true);
	}

	/**
	 * Wraps a gzip-encoded entity; each getContent call opens a new GZIPInputStream over the
	 * wrapped content.
	 */
	public static class GzipDecompressingEntity extends HttpEntityWrapper {
		public GzipDecompressingEntity(final HttpEntity entity) {
			super(entity);
		}

		@Override
		public InputStream getContent() throws IOException {
			return new GZIPInputStream(wrappedEntity.getContent());
		}

		@Override
		public long getContentLength() {
			// -1 marks the length as unknown, because the decompressed size cannot be known before
			// reading to the end.
			return -1;
		}

	}

	/**
	 * An HttpPost subclass that sends the DELETE method name, which lets a DELETE carry an entity
	 * body.
	 */
	public class DeleteRequest extends HttpPost {

		public DeleteRequest(String uri) {
			super(uri);
		}

		public DeleteRequest(URI uri) {
			super(uri);
		}

		@Override
		public String getMethod() {
			return "DELETE";
		}
	}

}
