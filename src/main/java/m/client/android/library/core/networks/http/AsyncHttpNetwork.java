package m.client.android.library.core.networks.http;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.BufferedReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.common.LibDefinitions;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.lws.utility.Utility;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

/**
 * Base for the HTTP request layer. Subclasses supply the request header, the request body,
 * response handling, error handling and disconnect. This class builds the URL and parameters,
 * sends the request and keeps cookies in step between the HttpClient and the WebView
 * CookieManager.
 */
public abstract class AsyncHttpNetwork {
	public final String logTag = "NETWORK_PROCESSING";

    protected AsyncHttpClient httpClient = null;
    protected Context m_context;
	protected String _agent = null;
	protected String _defaultConnectionURL = null;
	protected int _timeout = 0;
	protected String _encoding = null;
	protected String _resourceUpdateUri = null;
	/**
	 * Every request callback sets this back to -1. setRequestState is the only other place that
	 * changes it.
	 */
	public int requestState = -1;

	//!! 타이머 관리용
    public Timer timer = null;
    /**
     * When true, connect() builds a new AsyncHttpClient on each call and carries over the previous
     * client's cookies. When false, one client is kept and reused.
     */
    protected boolean oneTimeConnectClient = false;

    // 신뢰되지 않은 인증서 사용 여부
    protected boolean m_useUnTrustedCert = false;
    // Server Naming Indication (SNI) 사용여부
    protected boolean m_sniSetupMode = false;
    // Http url redirect 사용 여부.
    protected boolean m_redirectEnabled = true;
    protected boolean m_useSelfTrustedCert = false;
    protected boolean mUseAsync = false;
    /**
     * 네트워크를 이용하여 URL을 호출하는 함수
     * HttpClient 클래스를 이용하여 정보를 호출하는 함수로서 HttpPost와 HttpGet을 통한 호출방식을 구현
     * @param _url 호출하는 URL
     * @param _paramsInfo URL을 호출하여 서버에 전달해야 하는 정보
     * @param _headInfo 호출하는 정보에 대한 헤더정보, TR코드 등 기본적인 정보
     */
    public synchronized void requestAndReceiveData(final String _url, JSONObject _headInfo, RequestParams _paramsInfo, String sPostData, final NetReqOptions netReqOptions, final int requestId) {

    	RequestParams headParams = new RequestParams(_encoding);
    	String url = _url;

		@SuppressWarnings("unchecked")
		Iterator<String> httpheadKeys = _headInfo.keys();
    	try{
    		if(httpheadKeys != null){
    			while(httpheadKeys.hasNext()){
	    			String key = httpheadKeys.next();
					headParams.put(key, _headInfo.getString(key));
	    		}
    		}else{
                PLog.i(logTag, "// httpheadKeys is null");
                // 실패처리
                handlingError(LibDefinitions.errstatus.ERROR_INTERNAL_NETWORK, LibDefinitions.messages.ERROR_MSG_INTERNAL_NETWORK, requestId);
				//!! 이후 작업의 중단이 필요
    			return;
    		}

    		// If a session value is stored under the session key, it is sent as the Cookie header
    		// along with the subclass headers.
    		if(!TextUtils.isEmpty(CommonLibUtil.getVariable(CommonLibUtil.getSessionKey(m_context), true))){        		    		
	    		headParams.put("Cookie", CommonLibUtil.getVariable(CommonLibUtil.getSessionKey(m_context), true));
    		}

    		int index = url.indexOf("?");

    		if( index > -1){

        		String tempUrl = url.substring(0, index);
        		String params = url.substring(index+1);
        		// POST parameter 정보를 확인
        		if(url.length() > index){
        			if(_paramsInfo == null){
        				_paramsInfo = new RequestParams(params, _encoding);
        			}else{
        				if(params != null)
        					_paramsInfo.parseParamString(params);
        			}
        		}
        		url = tempUrl;
    		}

    		// URL이 비어 있는 경우 기본 연결 URL을 사용
    		if(url.trim().equals("")){
	    		url = _defaultConnectionURL;
	    		if(_resourceUpdateUri != null){
	    			// 리소스 업데이트를 수행하는 경우 TR 코드를 URL에 붙인다.
	    			if( netReqOptions.trCode != null)
	    				url = url + netReqOptions.trCode;
	    		}
    		}

    		int found = url.indexOf("http://");
    		found = (found<0) ? url.indexOf("https://") : found;

    		if(found < 0 ){
    			// Url이 http 혹은 https로 시작하지 않는경우 에러 발생시킴.
                // 실패처리
                handlingError(LibDefinitions.errstatus.ERROR_URL, LibDefinitions.messages.ERROR_MSG_URL_ERROR, requestId);
    			// 해당 작업의 수행을 중단.
    			return;
    		}
		}catch(Exception e){
			PLog.printTrace(e);
		}
		final RequestParams params = _paramsInfo;
		// A timeout of -1 in the options means the instance default set by initFoundationInfo is
		// used.
		int timeOutValue = netReqOptions.timeOut == -1 ? _timeout : netReqOptions.timeOut;
		httpClient.setTimeout(timeOutValue);
		
		// The method name must match exactly and in upper case. Any other value, or null, sends
		// nothing and no callback runs.
		if( netReqOptions.method != null && netReqOptions.method.equals("POST")){

			// Copied into a final local so the anonymous handler can put it in its log lines.
			final int timeoutForLog = timeOutValue;

			httpClient.post(url, headParams, params, sPostData, new AsyncHttpResponseHandler(_encoding) {

				@Override
				public void onErrorResponse(HttpResponse response) {
					requestState = -1;
					handlingError(response, requestId);
				}
					
				@Override
				public void onFailure(int errorCode, Throwable error) {
					PLog.i(logTag,
							"//POST Received data is failed error code["
									+ errorCode + "], message[" + error.getLocalizedMessage() + "], time out[" + timeoutForLog + "]");
					requestState = -1;
					// 서버에서 받은 데이터를 처리하는 부분
					handlingError(errorCode, error.getLocalizedMessage(), requestId);
				}
				
				// This overload also carries HTTP error responses, and it passes the response body
				// on to the four-argument handlingError.
				@Override
				public void onFailure(int errorCode, Throwable error,
						String content) {
					// 여기에도 Http 에러가 떨어진다.
					PLog.i(logTag,
							"//POST Received data is failed error code["
									+ errorCode + "], message[" + error.getLocalizedMessage() + "], time out[" + timeoutForLog + "]");
					requestState = -1;
					handlingError(errorCode, error.getLocalizedMessage(), content, requestId);
				}
				
				@Override
				public void onFinish() {
					requestState = -1;
				}

				// Cookies from the HttpClient store are copied to the WebView before the subclass
				// sees the response. The response headers are passed to CommonLibUtil.setCookie
				// only after that. An exception in any of the three steps is logged, and the later
				// steps are skipped.
				@Override
				public void onSuccess(Header[] headers, String _responseData) {
					requestState = -1;
					//Cookie 설정
					try{
						syncCookies();
						getResponseData(headers, _responseData, requestId);
						CommonLibUtil.setCookie(headers);

					}catch(Exception e){
						PLog.printTrace(e);
					}
				}
			});

		}else if(netReqOptions.method != null && netReqOptions.method.equals("GET")){

			final int timeoutForLog = timeOutValue;

			httpClient.get(url,headParams, params, sPostData, new AsyncHttpResponseHandler(_encoding) {

					@Override
					public void onErrorResponse(HttpResponse response) {
						requestState = -1;
						handlingError(response, requestId);
					}

					@Override
					public void onFailure(int errorCode, Throwable error) {
						PLog.i(logTag,
								"//GET Received data is failed error code["
										+ errorCode + "], message[" + error.getLocalizedMessage() + "], time out[" + timeoutForLog + "]");
						requestState = -1;
						// 서버에서 받은 데이터를 처리하는 부분
						handlingError(errorCode, error.getLocalizedMessage(), requestId);
					}
					
					
					@Override
					public void onFailure(int errorCode, Throwable error,
							String responseBody) {
						PLog.i(logTag,
								"//GET Received data is failed error code["
										+ errorCode + "], message[" + error.getLocalizedMessage()+ "], time out[" + timeoutForLog + "]");
						requestState = -1;
						// 서버에서 받은 데이터를 처리하는 부분
						handlingError(errorCode, error.getLocalizedMessage(), responseBody, requestId);
					}
					
					@Override
					public void onFinish() {
						requestState = -1;
					}
					
					@Override
					public void onSuccess(Header[] headers, String _responseData) {
						requestState = -1;
						// Cookie 설정
						try{
							syncCookies();
							getResponseData(headers, _responseData, requestId);
							CommonLibUtil.setCookie(headers);

						}catch(Exception e){
							PLog.printTrace(e);
						}
					}
				});

		}else if( netReqOptions.method != null && netReqOptions.method.equals("PUT")){

			final int timeoutForLog = timeOutValue;

			httpClient.put(url, headParams, params, sPostData, new AsyncHttpResponseHandler(_encoding) {


				@Override
				public void onErrorResponse(HttpResponse response) {
					requestState = -1;
					handlingError(response, requestId);
				}

				@Override
				public void onFailure(int errorCode, Throwable error) {
					PLog.i(logTag,
							"//PUT Received data is failed error code["
									+ errorCode + "], message[" + error.getLocalizedMessage()+ "], time out[" + timeoutForLog + "]");
					requestState = -1;
					// 서버에서 받은 데이터를 처리하는 부분
					handlingError(errorCode, error.getLocalizedMessage(), requestId);
				}
			
				@Override
				public void onFailure(int errorCode, Throwable error,
						String responseBody) {
					PLog.i(logTag,
							"//PUT Received data is failed error code["
									+ errorCode + "], message[" + error.getLocalizedMessage() + "], time out[" + timeoutForLog + "]");
					requestState = -1;
					// 서버에서 받은 데이터를 처리하는 부분
					handlingError(errorCode, error.getLocalizedMessage(), responseBody, requestId);
				}
				
				@Override
				public void onFinish() {
					requestState = -1;
				}
				@Override
				public void onSuccess(Header[] headers, String _responseData) {
					requestState = -1;
					//Cookie 설정
					try{
						syncCookies();
						getResponseData(headers, _responseData, requestId);
						CommonLibUtil.setCookie(headers);

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			});

		}else if( netReqOptions.method != null && netReqOptions.method.equals("DELETE")){

			final int timeoutForLog = timeOutValue;

			httpClient.delete(url, headParams, params, sPostData,
				new AsyncHttpResponseHandler(_encoding) {

					@Override
					public void onErrorResponse(HttpResponse response) {
						requestState = -1;
						handlingError(response, requestId);
					}

					@Override
					public void onFailure(int errorCode, Throwable error) {
						PLog.i(logTag,
								"// Received data is failed error code["
										+ errorCode + "], message[" + error.getLocalizedMessage()+ "], time out[" + timeoutForLog + "]");
						requestState = -1;
						// 서버에서 받은 데이터를 처리하는 부분
						handlingError(errorCode, error.getLocalizedMessage(), requestId);
					}
				
					@Override
					public void onFailure(int errorCode, Throwable error,
							String responseBody) {
						PLog.i(logTag,
								"// Received data is failed error code["
										+ errorCode + "], message[" + error.getLocalizedMessage() + "], time out[" + timeoutForLog + "]");
						requestState = -1;
						// 서버에서 받은 데이터를 처리하는 부분
						handlingError(errorCode, error.getLocalizedMessage(), responseBody, requestId);
					}
					
					@Override
					public void onFinish() {
						requestState = -1;
					}
					
					@Override
					public void onSuccess(Header[] headers, String _responseData) {
						requestState = -1;
						// Cookie 설정
						try{
							syncCookies();
							getResponseData(headers, _responseData, requestId);
							CommonLibUtil.setCookie(headers);

						}catch(Exception e){
							e.printStackTrace();
						}
					}
			});

		}else if( netReqOptions.method != null && netReqOptions.method.equals("PATCH")){

			final int timeoutForLog = timeOutValue;
			
 			httpClient.patch(url, headParams, params, sPostData,
				new AsyncHttpResponseHandler(_encoding) {

					@Override
					public void onErrorResponse(HttpResponse response) {
						requestState = -1;
						handlingError(response, requestId);
					}

					@Override
					public void onFailure(int errorCode, Throwable error) {
						PLog.i(logTag,
								"// Received data is failed error code["
										+ errorCode + "], message[" + error.getLocalizedMessage()+ "], time out[" + timeoutForLog + "]");
						requestState = -1;
						// 서버에서 받은 데이터를 처리하는 부분
						handlingError(errorCode, error.getLocalizedMessage(), requestId);
					}
						
					@Override
					public void onFailure(int errorCode, Throwable error,
							String responseBody) {
						PLog.i(logTag,
								"// Received data is failed error code["
										+ errorCode + "], message[" + error.getLocalizedMessage() + "], time out[" + timeoutForLog + "]");
						requestState = -1;
						// 서버에서 받은 데이터를 처리하는 부분
						handlingError(errorCode, error.getLocalizedMessage(), responseBody, requestId);
					}
					
						@Override
					public void onFinish() {
						requestState = -1;
					}
						
					@Override
					public void onSuccess(Header[] headers, String _responseData) {
						requestState = -1;
						// Cookie 설정
						try{
							syncCookies();
							getResponseData(headers, _responseData, requestId);
							CommonLibUtil.setCookie(headers);
						}catch(Exception e){
							PLog.printTrace(e);
						}
					}
			});
		}
	}

	/**
	 * 네트워크를 이용하여 URL을 호출하는 함수
	 * HttpClient 클래스를 이용하여 정보를 호출하는 함수로서 HttpPost와 HttpGet을 통한 호출방식을 구현
	 * @param _url 호출하는 URL
	 * @param _paramsInfo URL을 호출하여 서버에 전달해야 하는 정보
	 * @param _headInfo 호출하는 정보에 대한 헤더정보, TR코드 등 기본적인 정보
	 */
	public synchronized void requestAndReceiveData(String _url, JSONObject _headInfo, RequestParams _paramsInfo, byte[] sPostData, final NetReqOptions netReqOptions, final int requestId) {

		RequestParams headParams = new RequestParams(_encoding);
		String url = _url;

		@SuppressWarnings("unchecked")
		Iterator<String> httpheadKeys = _headInfo.keys();
		try{
			if(httpheadKeys != null){
				while(httpheadKeys.hasNext()){
					String key = httpheadKeys.next();
					headParams.put(key, _headInfo.getString(key));
				}
			}else{
				PLog.i(logTag, "// httpheadKeys is null");
				// 실패처리
				handlingError(LibDefinitions.errstatus.ERROR_INTERNAL_NETWORK, LibDefinitions.messages.ERROR_MSG_INTERNAL_NETWORK, requestId);
				//!! 이후 작업의 중단이 필요
				return;
			}

			if(!TextUtils.isEmpty(CommonLibUtil.getVariable(CommonLibUtil.getSessionKey(m_context), true))){
				headParams.put("Cookie", CommonLibUtil.getVariable(CommonLibUtil.getSessionKey(m_context), true));
			}

			int index = url.indexOf("?");

			if( index > -1){

				String tempUrl = url.substring(0, index);
				String params = url.substring(index+1);
				// POST parameter 정보를 확인
				if(url.length() > index){
					if(_paramsInfo == null){
						_paramsInfo = new RequestParams(params, _encoding);
					}else{
						if(params != null)
							_paramsInfo.parseParamString(params);
					}
				}
				url = tempUrl;
			}

			// URL이 비어 있는 경우 기본 연결 URL을 사용
			if(url.trim().equals("")){
				url = _defaultConnectionURL;
				if(_resourceUpdateUri != null){
					// 리소스 업데이트를 수행하는 경우 TR 코드를 URL에 붙인다.
					if( netReqOptions.trCode != null)
						url = url + netReqOptions.trCode;
				}
			}

			int found = url.indexOf("http://");
			found = (found<0) ? url.indexOf("https://") : found;

			if(found < 0 ){
				// Url이 http 혹은 https로 시작하지 않는경우 에러 발생시킴.
				// 실패처리
				handlingError(LibDefinitions.errstatus.ERROR_URL, LibDefinitions.messages.ERROR_MSG_URL_ERROR, requestId);
				// 해당 작업의 수행을 중단.
				return;
			}
		}catch(Exception e){
			PLog.printTrace(e);
		}
		final RequestParams params = _paramsInfo;
		int timeOutValue = netReqOptions.timeOut == -1 ? _timeout : netReqOptions.timeOut;
		httpClient.setTimeout(timeOutValue);

		if( netReqOptions.method != null && netReqOptions.method.equals("POST")){

			final int timeoutForLog = timeOutValue;

			httpClient.post(url, headParams, params, sPostData, new AsyncHttpResponseHandlerbyByte(_encoding) {

				@Override
				public void onErrorResponse(HttpResponse response) {
					requestState = -1;
					handlingError(response, requestId);
				}

				@Override
				public void onFailure(int errorCode, Throwable error) {
					PLog.i(logTag,
							"//POST Received data is failed error code["
									+ errorCode + "], message[" + error.getLocalizedMessage() + "], time out[" + timeoutForLog + "]");
					requestState = -1;
					// 서버에서 받은 데이터를 처리하는 부분
					handlingError(errorCode, error.getLocalizedMessage(), requestId);
				}

				@Override
				public void onFailure(int errorCode, Throwable error,
									   String content) {
					// 여기에도 Http 에러가 떨어진다.
					PLog.i(logTag,
							"//POST Received data is failed error code["
									+ errorCode + "], message[" + error.getLocalizedMessage() + "], time out[" + timeoutForLog + "]");
					requestState = -1;
					handlingError(errorCode, error.getLocalizedMessage(), content, requestId);
				}

				@Override
				public void onFinish() {
					requestState = -1;
				}
				// The response arrives as bytes and goes to the byte-array getResponseData. That
				// method does nothing unless a subclass overrides it.
				@Override
				public void onSuccess(Header[] headers, byte[] _responseData) {
					requestState = -1;
					//Cookie 설정
					try{
						syncCookies();
						getResponseData(headers, _responseData, requestId);
						CommonLibUtil.setCookie(headers);

					}catch(Exception e){
						PLog.printTrace(e);
					}
				}

			});

			}else if( netReqOptions.method != null && netReqOptions.method.equals("PUT")){

				final int timeoutForLog = timeOutValue;

				httpClient.put(url, headParams, params, sPostData, new AsyncHttpResponseHandlerbyByte(_encoding) {

					@Override
					public void onErrorResponse(HttpResponse response) {
						requestState = -1;
						handlingError(response, requestId);
					}

					@Override
					public void onFailure(int errorCode, Throwable error) {
						PLog.i(logTag,
								"// Received data is failed error code["
										+ errorCode + "], message[" + error.getLocalizedMessage()+ "], time out[" + timeoutForLog + "]");
						requestState = -1;
						// 서버에서 받은 데이터를 처리하는 부분
						handlingError(errorCode, error.getLocalizedMessage(), requestId);
					}

					@Override
					public void onFailure(int errorCode, Throwable error,
										   String responseBody) {
						PLog.i(logTag,
								"// Received data is failed error code["
										+ errorCode + "], message[" + error.getLocalizedMessage() + "], time out[" + timeoutForLog + "]");
						requestState = -1;
						// 서버에서 받은 데이터를 처리하는 부분
						handlingError(errorCode, error.getLocalizedMessage(), responseBody, requestId);
					}

					@Override
					public void onFinish() {
						requestState = -1;
					}
					@Override
					public void onSuccess(Header[] headers, byte[] _responseData) {
						requestState = -1;
						//Cookie 설정
						try{
							syncCookies();
							getResponseData(headers, _responseData, requestId);
							CommonLibUtil.setCookie(headers);

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				});

			}else if( netReqOptions.method != null && netReqOptions.method.equals("PATCH")){

				final int timeoutForLog = timeOutValue;


				httpClient.patch(url, headParams, params, sPostData,
						new AsyncHttpResponseHandlerbyByte(_encoding) {

							@Override
							public void onErrorResponse(HttpResponse response) {
								requestState = -1;
								handlingError(response, requestId);
							}

							@Override
							public void onFailure(int errorCode, Throwable error) {
								PLog.i(logTag,
										"// Received data is failed error code["
												+ errorCode + "], message[" + error.getLocalizedMessage()+ "], time out[" + timeoutForLog + "]");
								requestState = -1;
								// 서버에서 받은 데이터를 처리하는 부분
								handlingError(errorCode, error.getLocalizedMessage(), requestId);
							}

							@Override
							public void onFailure(int errorCode, Throwable error,
												   String responseBody) {
								PLog.i(logTag,
										"// Received data is failed error code["
												+ errorCode + "], message[" + error.getLocalizedMessage() + "], time out[" + timeoutForLog + "]");
								requestState = -1;
								// 서버에서 받은 데이터를 처리하는 부분
								handlingError(errorCode, error.getLocalizedMessage(), responseBody, requestId);
							}

							@Override
							public void onFinish() {
								requestState = -1;
							}

							@Override
							public void onSuccess(Header[] headers, byte[] _responseData) {
								requestState = -1;
								// Cookie 설정
								try{
									syncCookies();
									getResponseData(headers, _responseData, requestId);
									CommonLibUtil.setCookie(headers);
								}catch(Exception e){
									PLog.printTrace(e);
								}
							}
						});
			}
	}

	/**
	 * Returns the state it stores, so a caller can set it and use it in one expression.
	 */
	public static int setRequestState(AsyncHttpNetwork net, int state){
		net.requestState = state;
		return state;
	}

	public static void syncCookieState(AsyncHttpNetwork net){
		net.syncCookies();
	}
	/**
	 * 서버 호출을 통해서 받아진 데이터를 처리하는 부분
	 * @param _headInfo 호출된 서버에서 받아온 head 정보
	 * @param _responseData 서버에서 받어온 데이터 정보
     */
	public abstract void getResponseData(Header[] _headInfo, String _responseData, int requestId);
	/**
	 * Default does nothing. Subclasses that use the byte-array request must override it, or the
	 * responses are dropped.
	 */
	public void getResponseData(Header[] _headInfo, byte[] _responseData, int requestId){}

	/**
	 * Default does nothing, so HTTP error responses are ignored unless a subclass overrides this.
	 */
	public void handlingError(HttpResponse reponse, int requestId){}

    /**
	 * 서버로 부터 전달받은데이터를 읽는동안 발생된 에러를 처리하는 부분
	 * @param _errorCode //에러 Code
	 * @param _errorMessage //에러메시지
     */
	public abstract void handlingError(int _errorCode, String _errorMessage, int requestId);
    /**
     * 서버로 부터 전달받은데이터를 읽는동안 발생된 에러를 처리하는 부분
     * @param _errorCode //에러 Code
     * @param _errorMessage //에러메시지
     */
	public void handlingError(int _errorCode, String _errorMessage, String content,int requestId){}
	/**
	 * 서버에 호출하기 위한 설정을 진행 하는 부분
	 * 호출 서비스별로 호출 서비스의 헤더 정보를 구현해 줌
	 * @param _trCode 호출하는 서비스코드
	 * @return 헤더정보
     */
	public abstract JSONObject setRequestHeader(String _trCode, int requestId, NetReqOptions requestOptions);

	public abstract JSONObject setRequestHttpHeader(String sTrCode, NetReqOptions requestOptions, int requestId);

    /**
	 * 서버에 값을 전달하기 위한 컬러명과 컬럼값의 데이터를 조합을 통해서 처리후 서버에서 처리할 수 있도록 형식을 만들어 줌.
	 * @param _columnList 컬럼명이 있는 정보
	 * @param _rawData 컬럼명에 대한 값이 있는 정보
     */
	public abstract String setRequestData(JSONObject _columnList, DataHandler _rawData, NetReqOptions requestOptions, int requestId);

	/**
	 * 서버에서 데이터 정보를 가져오기 위한 부분
	 */
	public abstract void requestData(final String _trCode, final DataHandler _trType, final String _columnList, final Object _rawData, final NetReqOptions requestOptions);

	/**
	 * 네트워크를 통해서 정보를 요청하기 위한 기본 정보를 설정해주는 부분
	 * 생성된 클래스에서 초기 url정보를 넣어 줄 수 있으며, 해당 클래스에서 서버에 호출시 인코딩방식등의 설정을 할 수 있도록 함.
	 * 기본 연결 URL이 이미 설정된 경우에는 변경하지 않는다.
	 * @param _url 서버호출시 처음 요청할 URL 정보
	 * @param _agent 서버와 툴클라이언트간의 호출시 필요한 Agent 정보.
	 * @param _timeout 서버에 요청후 응답이 없을 경우 Timeout 설정
	 * @param _encoding 전송할 데이터를 설정하기 위한 Encoding 정보
	 */
	public void initFoundationInfo(String _url, String _agent, int _timeout, String _encoding, String resUpdateUri){
		// Only the first call takes effect. After the default URL is set, later calls leave every
		// field unchanged, including agent, timeout and encoding. resetConnectionUrl is the only
		// way to change the URL afterwards.
		if(_defaultConnectionURL == null){
			_defaultConnectionURL 	= _url;
			this._agent 					= _agent;
			this._timeout 					= _timeout;
			this._encoding 					= _encoding;
			_resourceUpdateUri 		= resUpdateUri;
		}
	}

	/**
	 * 네트워크를 통해서 서버와 연결을 설정하기 위한 부분
	 * @return 네트워크 사용이 가능하여 연결을 설정한 경우 true
	 */
	public synchronized boolean connect(int requestId) {

		// With no network, error 9996 is reported, disconnect() is called and no client is
		// created.
		if(CommonLibUtil.isAvailableNetwork() == false) {
			// 네트워크가 없는경우
			// 에러 처리 or exception 처리
			handlingError(LibDefinitions.errstatus.ERROR_CONNECTION, LibDefinitions.messages.ERROR_MSG_CANT_FIND_NETWORK, requestId);
			disconnect();
			return false;
		}

		CookieStore cStore = null;
		// In reuse mode an existing client keeps its own cookie store, and that store is applied
		// to it again. A newly created client gets a null store, so applyCookieStore seeds it from
		// the WebView cookies.
		if( oneTimeConnectClient == false ){
			// 기존 커넥션이 있으면 그대로 사용한다.
			if( httpClient != null) {
				PLog.v(logTag, "// Network connection pool is already created");
				cStore = httpClient.getHttpClient().getCookieStore();
			}else {
				httpClient = new AsyncHttpClient(_agent, _timeout, _encoding, _defaultConnectionURL, m_useUnTrustedCert, m_sniSetupMode, m_redirectEnabled, mUseAsync);
			}
		}else{
			// 원타임 연결인 경우에는 커넥션을 새로 맺는다.
			if( httpClient != null){
				PLog.v(logTag, "// Network connection pool is already created");
				DefaultHttpClient client = httpClient.getHttpClient();
				// 기존의 쿠키값 저장.
				cStore = client.getCookieStore();
				httpClient = null;
			}
			httpClient = new AsyncHttpClient(_agent, _timeout, _encoding, _defaultConnectionURL, m_useUnTrustedCert, m_sniSetupMode, m_redirectEnabled, mUseAsync); // default 설정 생성
			// Idle pooled connections older than one minute are closed on the new client.
			httpClient.getHttpClient().getConnectionManager().closeIdleConnections(1, TimeUnit.MINUTES);
		}
		// httpClient is never null at this point, which applyCookieStore relies on.
		applyCookieStore(cStore);

		return true;

	}

	public String directUrlConnection(String url, Parameters param, String charset) throws Exception{
		String line = null;
		String directConnectionUrl = null;
		OutputStreamWriter wr = null;
		BufferedReader rd = null;
		// The URL's bytes in the platform default charset are decoded again using the given
		// charset.
		directConnectionUrl = new String(url.getBytes(), charset);
		try {
			URL urlConn = new URL(directConnectionUrl);
			URLConnection conn = urlConn.openConnection();
			conn.setDoOutput(param != null);

			// When parameters are given, their string is written as the request body. The response
			// is then read through conn.getInputStream().
			if(param != null){
				wr = new OutputStreamWriter(conn.getOutputStream());
				wr.write(param.getParamString());
				wr.flush();
			}

			rd = new BufferedReader(Utility.inputStreamToReader(conn.getInputStream()));
			StringBuffer resultBuffer = new StringBuffer();
			// Lines are joined with no separators, so the line breaks in the response are lost.
			while ((line = rd.readLine()) != null) {
				resultBuffer.append(line);
			}
			line = resultBuffer.toString();
			PLog.i("directConnectionUrl", "directConnectionUrl["+line+"]");
			rd.close();
			if(wr != null)
			wr.close();
		} catch (SecurityException e) {
			PLog.e("HttpConn", "네트워크 권한 없음", e);
		}

		return line;
	}

	/**
	 * 네트워크를 통해서 연결된 네트워크 커넥션을 종료하기 위한 부분
	 */
	public abstract void disconnect();

	// 생성된 HttpClient의 연결을 끊고 해제한다.
	public void netDisconnect(){
		// After this, connect() or extendRequestAndReceiveData will build a new client.
		if(httpClient != null){
			httpClient.disconnect();
			httpClient = null;
		}

	}

	/**
	 * 네트워크 요청시 설정 정보를 이용하여 해당 정보를 서버로 요청함.
     * @param requestURLInfo 요청 URL 정보
     * @param requestParamsInfo 요청 URL 정보에 대한 헤더 파라미터
	 */
	public void extendRequestAndReceiveData(String requestURLInfo, RequestParams requestParamsInfo, String PostInfo, AsyncHttpResponseHandler handler){

		// A client created here gets no cookie store from applyCookieStore, unlike one created in
		// connect(). The request is always a POST, and requestParamsInfo is sent as the headers.
		if(httpClient == null){
			// 커넥션 재설정
			httpClient = new AsyncHttpClient(_agent, _timeout, _encoding, _defaultConnectionURL, m_useUnTrustedCert, m_sniSetupMode, m_redirectEnabled, mUseAsync); // default 설정 생성
		}
		httpClient.post(requestURLInfo, requestParamsInfo, null, PostInfo, handler);
	}

	public String getConnectionUrl(){
		// URL 정보를 돌려 준다.
		return _defaultConnectionURL;
	}

	public void resetConnectionUrl(String connectionUrl){
		_defaultConnectionURL = connectionUrl;
	}

	public void setContext(Context m_context){
		this.m_context = m_context;
	}

	public DefaultHttpClient getHttpClient(){
		// AsyncHttpClient에서 HttpClient가 아직 생성되기 전에는 http 관련 정보에 대해서 get할 필요가 없음.
		return httpClient != null ? httpClient.getHttpClient() : null;
	}

	public HttpContext getHttpContext(){
		return httpClient != null ? httpClient.getHttpContext() : null;
	}

	public void enableRedirectHandler(boolean bEnable){
		m_redirectEnabled = bEnable;
	}	
	
	// SNI 설정 모드 사용 여부 설정
	public void setUpSniMode(boolean enabled){
		m_sniSetupMode = enabled;
	}

	/**
	 * Requires httpClient to be non-null. A given store replaces the client's store. With no store
	 * given, cookies are read from the WebView CookieManager for the default URL and added to the
	 * client's existing store.
	 */
	public final void applyCookieStore(CookieStore cStore){
		if( cStore != null){
			httpClient.getHttpClient().setCookieStore(cStore);
		}else{
			// 쿠키를 받아올 수 있으면 처리하고, 아닌 경우 무시한다.
			// 쿠키 값 횟득 받어 오는 것도 NPE주의.
			CookieManager cookieManager = CookieManager.getInstance();
			String str = cookieManager.getCookie(_defaultConnectionURL);
			if( str != null){
				// 쿠키 값을 얻어 올 수 있다면 처리한다. 없는 경우에는 신경쓰지 않는다.
				// 쿠키 문자열 (key=value;)
				String [] cookies = str.split(";");
				CookieStore cookieStore = httpClient.getHttpClient().getCookieStore();
				for( String tmp : cookies){

					if(TextUtils.isEmpty(tmp)) continue;

					try{
						int s = tmp.indexOf("=");
						String name = tmp.substring(0,s).trim();
						String value = tmp.substring(s+1).trim();

						String cookieDomain = new URL(_defaultConnectionURL).getHost();
						BasicClientCookie clientCookie = new BasicClientCookie(name,value);
						clientCookie.setDomain(cookieDomain);
						// Each cookie is given path "/" so it applies to every path on the domain.
						clientCookie.setPath("/");
						// cookieStore is the same store the client returns, so the cookie is added
						// to one store twice.
						httpClient.getHttpClient().getCookieStore().addCookie(clientCookie);
						cookieStore.addCookie(clientCookie);
					}catch(Exception e){}
				}
				// This context holds the store, but it is not passed to anything. Only
				// httpClient.setCookieStore below takes effect.
				HttpContext context = new BasicHttpContext();
				context.setAttribute("http.cookie-store", cookieStore);
				httpClient.setCookieStore(cookieStore);
			}
		}
	}

	/**
	 * Copies every HttpClient cookie into the WebView CookieManager, only when g_bUsingHttpCookie
	 * is set. Each cookie is written as "name=value; path=p" under its own domain, and a sync
	 * follows each one. Exceptions are printed and ignored, so a failure here never stops the
	 * response from being handled.
	 */
	public final void syncCookies() {
		try {
			// Cookie 설정
			if( httpClient != null && CommonLibHandler.getInstance().g_bUsingHttpCookie == true){
				CookieStore cs = httpClient.getHttpClient().getCookieStore();
				List<Cookie> cookies = cs.getCookies();
				if (cookies == null || cookies.isEmpty()) {
					// 쿠키가 없는 경우 : Do Nothing
				} else {
					/* HttpClient의 쿠키값을 WebView의 CookieManager에 동기적으로 맞춰 준다. */
					CookieManager ckMng = CookieManager.getInstance();
					for (int i = 0; i < cookies.size(); i++) {
						Cookie ck = cookies.get(i);
						String cookieText = ck.getName() + "=" + ck.getValue() + "; path=" + ck.getPath();
						ckMng.setCookie(ck.getDomain(), cookieText);
						CookieSyncManager.getInstance().sync();
					}
					PLog.i(logTag, "// Set Cookie Count [" + cookies.size() + "]");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
