/*
 * Serves as the WebViewClient for an MPWebView hosted in a MainActivity: it intercepts resource
 * requests to serve local files, decrypted bytes or re-fetched remote pages, and drives what
 * happens when a page starts and finishes. onPageStarted rewrites non-http URLs and hands off to
 * notifyPageStarted, which resets lastUrl. onPageFinished uses lastUrl to skip repeated calls,
 * acts on the page-load status shared through the CommonLibHandler singleton, and runs the
 * init-page script. In power save mode, interception decrypts files and onPageFinished schedules
 * removeResourceHandler to delete the loaded files after a delay. Page, key and URL callbacks are
 * forwarded by reflection to extensionHandler when m_bIsOldVersion is set, and to the activity
 * otherwise.
 */
package m.client.android.library.core.managers;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.MimeTypeMap;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.LibDefinitions;
import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.FileIoUtil;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.PathUtils;
import m.client.android.library.core.utils.Utils;
import m.client.android.library.core.view.MainActivity;

public class WNCallBackClient extends WebViewClient {
	public final String logTag = "WNCallBackClient";
	/**
	 * Dereferenced without null checks by most callbacks, so the four-argument constructor, or
	 * direct assignment, must set activity, webView and extensionHandler before the client is
	 * attached.
	 */
	public MainActivity activity = null;
	public MPWebView webView = null;
	public Object extensionHandler = null;
	/**
	 * When true, the next onPageFinished skips the page-load-status switch; every onPageFinished
	 * that passes the duplicate check sets it back to false.
	 */
	public boolean ignoreNextPageFinish = false;
	/**
	 * Consulted by onReceivedSslError only when the KEY_IS_SSL_EXCEPTION storage flag is not true.
	 */
	public boolean acceptAllSslErrors = false;
	/**
	 * Shared singleton whose g_nPageLoadStatus is both read and overwritten by onPageFinished.
	 */
	public final CommonLibHandler commonHandler = CommonLibHandler.getInstance();

	/**
	 * Leaves activity, webView and extensionHandler null; they must be assigned before any
	 * callback arrives.
	 */
	public WNCallBackClient(){
	}
	public WNCallBackClient(MPWebView webView, MainActivity activityParam, Object extensionHandler, boolean acceptAllSslErrors){
		this.webView = webView;
		this.activity = activityParam;
		this.extensionHandler = extensionHandler;
		this.acceptAllSslErrors = acceptAllSslErrors;
	}

	/**
	 * Cancelled and emptied by notfound_cancel.
	 */
	public final LinkedList<AlertDialog> dialogs = new LinkedList<AlertDialog>();

	public Handler handler = new Handler();
	/**
	 * @deprecated
	 */
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		// Returning null lets the WebView load the resource itself; all interception logic lives
		// in the WebResourceRequest overload.
		return null;
	}

	/**
	 * Opens a file from one of three places: the scheme-stripped path when it lies in internal
	 * storage, the g_strHTMLDirForWeb directory when that is not an asset directory, or the APK
	 * assets. A failure to open is printed and yields null, which makes the WebView load the URL
	 * normally.
	 */
	@SuppressLint("NewApi")
	public final WebResourceResponse loadLocalResponse(WebView view, String url, WebResourceRequest request){
		WebResourceResponse result = null;
		String path  = url.replace("file:///", "");
		String mimeType = Utils.getMimeType(path);
		if(FileIoUtil.isInternalStorage(path)) {
			try {
				result = new WebResourceResponse(mimeType, "UTF8", new FileInputStream(path));
				Map<String, String> oldHeader = result.getResponseHeaders();
				Map<String, String> requestHeaders = new HashMap<String, String>();
				// The header map is rebuilt with Content-Type application/javascript only when
				// Utils.getMimeType returns ".js" or ".mjs". Any existing headers are copied over
				// first so they are not lost.
				if(mimeType.equals(".js") || mimeType.equals(".mjs")) {
					if (oldHeader != null)
						requestHeaders.putAll(oldHeader);
					requestHeaders.put("Content-Type", "application/javascript");
					result.setResponseHeaders(requestHeaders);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(!CommonLibHandler.getInstance().g_strHTMLDirForWeb.contains("android_asset")) {
			// g_strHTMLDirForWeb 경로에서 가져오는 경우
			Logger.i(CommonLibHandler.getInstance().g_strHTMLDirForWeb.replace("file:///", "") + url.replace("file:///res/", ""));
			try {
				result = new WebResourceResponse(mimeType, "UTF8", new FileInputStream(CommonLibHandler.getInstance().g_strHTMLDirForWeb.replace("file:///", "") + url.replace("file:///res/", "")));
				Map<String, String> oldHeader = result.getResponseHeaders();
				Map<String, String> requestHeaders = new HashMap<String, String>();
				if(mimeType.equals(".js") || mimeType.equals(".mjs")) {
					if (oldHeader != null)
						requestHeaders.putAll(oldHeader);
					requestHeaders.put("Content-Type", "application/javascript");
					result.setResponseHeaders(requestHeaders);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			// assets에서 가져오는 경우
			try {
				// Only IOException is caught here, unlike the two file branches, which catch any
				// Exception.
				result = new WebResourceResponse(mimeType, "UTF8", view.getContext().getAssets().open(path));
				Map<String, String> oldHeader = result.getResponseHeaders();
				Map<String, String> requestHeaders = new HashMap<String, String>();
				if(mimeType.equals(".js") || mimeType.equals(".mjs")) {
					if (oldHeader != null)
						requestHeaders.putAll(oldHeader);
					requestHeaders.put("Content-Type", "application/javascript");
					result.setResponseHeaders(requestHeaders);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * Downloads the whole body and wraps it in a 200 response with CORS headers. If the URL is
	 * malformed or the read fails, the body stays empty and a 200 response with an empty body is
	 * still returned.
	 */
	public final WebResourceResponse fetchRemoteResponse(String url){
		StringBuffer sb = new StringBuffer();
		BufferedReader reader = null;
		try {
			URL mURL = new URL(url);
			URLConnection conn = mURL.openConnection();
			// Decoding as ISO-8859-1 maps each byte to exactly one char. getBytes(ISO_8859_1)
			// below therefore writes the original bytes back unchanged, whatever the page's real
			// encoding.
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.ISO_8859_1));
			reader = br;
			char[] buf = new char[8192];
			int n;
			while((n=br.read(buf))!=-1){
				sb.append(buf, 0, n);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// The type comes from the URL's extension and is null when the extension is unknown; null
		// is passed on as the response MIME type.
		String extension  = MimeTypeMap.getFileExtensionFromUrl(url);
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		String type = mime.getMimeTypeFromExtension(extension);
		Map<String, String> headers = new HashMap<>();
		headers.put("Access-Control-Allow-Origin","http://127.0.0.1:"+CommonLibHandler.getInstance().g_nPort);
		headers.put("Access-Control-Allow-Headers", "X-Requested-With");
		headers.put("Access-Control-Allow-Methods","POST, GET, OPTIONS, DELETE");
		headers.put("Access-Control-Allow-Credentials","true");
		// (?m) makes ^ and $ match at each line break, so only a line consisting exactly of
		// "<head>" gets the upgrade-insecure-requests meta tag. A "<head>" sharing its line with
		// other text is left untouched.
		String body = sb.toString().replaceAll("(?m)^<head>$", "<head><meta http-equiv=\"Content-Security-Policy\" content=\"upgrade-insecure-requests\">");
		WebResourceResponse resp = new WebResourceResponse(type, "utf-8", 200, "OK", headers, new ByteArrayInputStream(body.getBytes(StandardCharsets.ISO_8859_1)));
		Map<String, String> oldHeader = resp.getResponseHeaders();
		Map<String, String> requestHeaders = new HashMap<String, String>();
		if(".js".equals(type) || ".mjs".equals(type)) {
			if (oldHeader != null)
				requestHeaders.putAll(oldHeader);
			requestHeaders.put("Content-Type", "application/javascript");
			resp.setResponseHeaders(requestHeaders);
		}
		return resp;
	}
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		int osVersion = Build.VERSION.SDK_INT;
		WebResourceResponse result = null;
		String url = request.getUrl().toString();
		Logger.i(url);
		// Boolean.valueOf treats null or any value other than "true" (ignoring case) as false, so
		// a missing key disables the refetch.
		if(Boolean.valueOf(CommonLibUtil.getVariableFromStorage("KEY_IGNORE_CROS",view.getContext())))
		{
			Logger.i("IGNORE_CROS ENABLE");
			if (TextUtils.isEmpty(url) == false && url.trim().contains("127.0.0.1") == false  && url.trim().startsWith("http") && "GET".equalsIgnoreCase(request.getMethod())) {
				result = fetchRemoteResponse(url);
				return result;
			}
		}
		if(!commonHandler.isPowerSaveMode()){
			return super.shouldInterceptRequest(view, request);
		}else{
			String fileUrl = null;
			if (url.contains("html#")) {
				int idx = url.lastIndexOf("#");
				fileUrl = url.substring(idx);
				fileUrl = url.replace(fileUrl, "");
				fileUrl = PathUtils.getLocalWebServerPath(fileUrl);
			}else{
				fileUrl = PathUtils.getLocalWebServerPath(url);
			}
			if(url.startsWith("file:///res")){
				result = loadLocalResponse(view, url, request);
				return result;
			}else if(CommonLibUtil.getVariableFromStorage("KEY_EXCEPTION_STATUS_200", view.getContext()) != null && !TextUtils.isEmpty(CommonLibUtil.getVariableFromStorage("KEY_EXCEPTION_STATUS_200",view.getContext())) && Boolean.parseBoolean(CommonLibUtil.getVariableFromStorage("KEY_EXCEPTION_STATUS_200",view.getContext()).toLowerCase(Locale.ROOT))) {
				if (url.startsWith("file:///")) {
					// 설정파일 존재하고 true일때
					if (osVersion < Build.VERSION_CODES.Q) {
						result = loadLocalResponse(view, url, request);
						return result;
					} else {
						// 앱 내부로 복사후 경로 리턴 처리
						if (FileIoUtil.isExternalStorage(url.replace("file:///", ""))){
							if(!url.endsWith(".enc")) {
								try {
									String file = FileIoUtil.copyToInnerFile(view.getContext(), url.replace("file:///", ""), true);
									url = "file:///" + file;
								} catch (IOException e) {
									// If the copy fails, url keeps the external path and
									// loadLocalResponse tries it as is.
									e.printStackTrace();
								}
							}
						}
						result = loadLocalResponse(view, url, request);
						return result;
					}
				}
			}else {
				if (url.startsWith("file:///")) {
					// 앱 내부로 복사후 경로 리턴 처리
					if (osVersion >= Build.VERSION_CODES.Q && FileIoUtil.isExternalStorage(url.replace("file:///", ""))){
						try {
							String file = FileIoUtil.copyToInnerFile(view.getContext(), url.replace("file:///", ""), true);
							url = "file:///" + file;
						} catch (IOException e) {
							e.printStackTrace();
						}
						result = loadLocalResponse(view, url, request);
						return result;
					}
				}
			}
			try {
				String mimeType = Utils.getMimeType(fileUrl);
				// A null result, or any exception, hands the request back to default WebView
				// handling instead of returning an empty response.
				byte[] keyData = commonHandler.decryptHtmlFromFilePathBytes(fileUrl);
				if(keyData != null) {
					result = new WebResourceResponse(mimeType, "UTF8", new ByteArrayInputStream(keyData));
					Map<String, String> oldHeader = result.getResponseHeaders();
					Map<String, String> requestHeaders = new HashMap<String, String>();
					if(mimeType.equals(".js") || mimeType.equals(".mjs")) {
						if (oldHeader != null)
							requestHeaders.putAll(oldHeader);
						requestHeaders.put("Content-Type", "application/javascript");
						result.setResponseHeaders(requestHeaders);
					}
				}else{
					result = super.shouldInterceptRequest(view, request);
				}
			} catch (Exception e) {
				result = super.shouldInterceptRequest(view, request);
			}
			return result;
		}
	}
	
	/**
	 * Cancels each non-null dialog and then empties the list, so a second call does nothing.
	 */
	public void notfound_cancel(){
		ListIterator<AlertDialog> iter = dialogs.listIterator();
		while (iter.hasNext()) {
			Dialog dialog = (Dialog) iter.next();
			if (dialog != null)
				dialog.cancel();
		}
		dialogs.clear();
	}
	/**
	 * URL of the last onPageFinished that got past the duplicate check. notifyPageStarted resets
	 * it to null, so only a repeated finish with no new start is skipped.
	 */
	public String lastUrl = null;
	@Override
	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		PLog.i(logTag, "// WebViewClient onFormResubmission dontResend[" + dontResend + "], resend[" + resend + "]");
	}
	
	/**
	 * Runs the post-load sequence: it restores visibility, removes loading UI and schedules
	 * resource removal, then skips duplicates. After that it handles the YouTube check and the
	 * page-load-status transition, then resets flags and forwards the event.
	 */
	@Override
	public void onPageFinished(final WebView view, String url) {
	    // A root view left GONE is made visible once content has loaded.
	    if (activity instanceof MainActivity && view.getRootView().getVisibility() == View.GONE) {
			view.getRootView().setVisibility(View.VISIBLE);
		}
		ActivityHistoryManager.getInstance().removeLoadingDialog();
		CommonLibUtil.hideLoadingProgress(activity);
		super.onPageFinished(view, url);
		// Scheduled before the duplicate check, so every finish call, duplicates included, queues
		// a removal. The delay is RESOURCE_REMOVE_DELAY_TIME in milliseconds, or 500 if unset, and
		// a non-numeric value makes parseLong throw.
		if(CommonLibHandler.getInstance().isPowerSaveMode()) {
			Message message = new Message();
			message.what = removeResourceWhat;
			String time = CommonLibUtil.getVariableFromStorage("RESOURCE_REMOVE_DELAY_TIME",activity);
			if(TextUtils.isEmpty(time)){
				removeResourceHandler.sendMessageDelayed(message, defaultRemoveDelay);
			}else {
				long delay = Long.parseLong(time);
				removeResourceHandler.sendMessageDelayed(message, delay);
			}
		}
		if (lastUrl != null && lastUrl.equals(url)) {
			PLog.i(logTag, "// onPageFinished multiple call : URL[" + url +"]");
			return;
		}
		
		if(CommonLibHandler.getInstance().getIsUseYouTube()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Sends the page's whole html markup to the Native.checkYouTube bridge
					// function.
					view.loadUrl("javascript:Native.checkYouTube('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
				}
			});
		}
		
		// For url "a.html#x" with lastUrl "a.html", the part before '#' matches, so the status is
		// forced to NORMAL.
		if(lastUrl != null && url.contains("#")){
			try {
				String[] arr = url.split("#");
				String matchUrl = arr[0];
				if(matchUrl.equals(lastUrl)){
					commonHandler.g_nPageLoadStatus = LibDefinitions.constants.PAGE_LOAD_STAUTS_NORMAL;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		PLog.i(logTag, "// onPageFinished : Page Name[" + view.getTitle() + "], URL[" + url +"]");
		
		CookieSyncManager.getInstance().sync();

		if (commonHandler.g_bShowProgressDialog) {
			ActivityHistoryManager.getInstance().removeLoadingDialog();
		}
		// INIT, NORMAL and TAB all go through applyOrientation, which also runs the init-page
		// script. REPLACE builds the same script inline without touching orientation.
		if (!ignoreNextPageFinish) {
			switch (commonHandler.g_nPageLoadStatus) {
			case LibDefinitions.constants.PAGE_LOAD_STAUTS_INIT:
				applyOrientation();
				ActivityHistoryManager.getInstance().printStack();
				break;
			case LibDefinitions.constants.PAGE_LOAD_STAUTS_NORMAL:
				applyOrientation();
			    // The webView is added to the sub flipper and animated in only on its first load.
			    // An already attached view just reapplies orientation.
			    if (webView.getParent() == null) {
			    	activity.getSubViewFlipper().addView(webView);
					CommonLibUtil.setTabPageAnimation(activity, activity.getSubViewFlipper(), activity.getAnimationType(), webView, 0);
					activity.getSubViewFlipper().showNext();
				}
				break;
			case LibDefinitions.constants.PAGE_LOAD_STAUTS_TAB:
				applyOrientation();
				// Resetting to NORMAL makes later loads in this tab take the NORMAL path.
				commonHandler.g_nPageLoadStatus = LibDefinitions.constants.PAGE_LOAD_STAUTS_NORMAL;
				CommonLibUtil.setTabPageAnimation(activity, activity.getSubViewFlipper(), webView.getAnimationType(), webView, 0);
				activity.getSubViewFlipper().showNext();
				break;
			case LibDefinitions.constants.PAGE_LOAD_STAUTS_REPLACE:
				String param = CommonLibUtil.getVariable("m_parseIntentUri");
				if(param.isEmpty()){
					param = "{}";
				}
				// Backslashes are doubled first so the backslashes added by the later replacements
				// are not doubled again. For example, it's becomes it\'s, and % becomes %25 before
				// the text is placed inside the single-quoted JSON.parse argument.
				param = param.replace("\\","\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r").replace("%", "%25");
				final String finalParam = param;
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						StringBuffer buff = new StringBuffer();
						buff.append("javascript: ");
						buff.append("onInitPage();");
						// With the onOpen flag set, a launch from intent data finishes the
						// activity. Otherwise the flag is cleared so onOpen fires only once, and
						// the script calls onOpen(data) then onInitPage, calling onInitPage even
						// when parsing throws.
						if(CommonLibHandler.getInstance().getonOpenFlag()) {
							String script = "javascript:(function(){  " +
									"try {    " +
									"var data = JSON.parse('"+ finalParam +"');" +
									"    if (typeof onOpen === 'function') {      onOpen(data);    }" +
									"    if (typeof onInitPage === 'function') {" +
									"      onInitPage();" +
									"    }  } catch(e) {" +
									"    console.error('[JS_INJECTION] ', e);" +
									"\t\tonInitPage();  }})();";
							if (activity.from_Base_IntentData) {
								activity.finish();
							}else {
								CommonLibHandler.getInstance().setonOpenFlag(false);
								webView.loadUrl(script);
							}
						}else{
							webView.loadUrl("javascript:if (typeof onInitPage === 'function'){ onInitPage();}");
						}
					}
				});
				ActivityHistoryManager.getInstance().printStack();
				break;
			}
		}
		// Resetting here means ignoreNextPageFinish affects exactly one non-duplicate finish.
		ignoreNextPageFinish = false;
		CommonLibHandler.getInstance().isNotPageLoadFinished = false;
		// The WebView cache is cleared after every non-duplicate page load.
		Utils.clearCache(activity.getApplicationContext());
		if(commonHandler.m_bIsOldVersion) {
			try {
				// The extension must expose a public onExtendPageFinished(WebView, String); a
				// missing method or a failure is only logged.
				Method method = extensionHandler.getClass().getMethod("onExtendPageFinished",
						new Class[] { WebView.class, String.class });
				method.invoke(extensionHandler, new Object[] { view, url });
			}
			catch (Exception e) {
				PLog.printTrace(e);
			}
		}
		else {
			activity.onPageFinished(view, url);
		}
		// Stored last so the duplicate check above compares against the previous completed page.
		lastUrl = url;
	}

	@Override
	public void onPageStarted(WebView view, String urlStr, Bitmap data) {
		String url = urlStr;
		if (!TextUtils.isEmpty(url) && !urlStr.startsWith("http://") && !urlStr.startsWith("https://")) {
			url = CommonLibHandler.getInstance().g_strHTMLDirForWeb.replace("file:///", "") + urlStr.replace("file:///res/", "");
		}
		notifyPageStarted(view, url, data);
	}
	
	/**
	 * An ORIENT_TYPE of 9999 or any unmatched value means unspecified orientation. The init-page
	 * script runs afterward, so every caller also triggers onInitPage.
	 */
	public final void applyOrientation(){
		int type = CommonLibUtil.getOrientation((String) activity.getParameters().getParam("ORIENT_TYPE"));
		switch (type) {
			case LibDefinitions.orientation.PORT:
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case LibDefinitions.orientation.LAND:
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case LibDefinitions.orientation.ALL:
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				break;
			case LibDefinitions.orientation.LAND_REVERSE:
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				break;
			case LibDefinitions.orientation.PORT_REVERSE:
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				break;
			case 9999:
			default:
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				break;
		}
		
		runInitPageScript();
	}
	
	public final void runInitPageScript(){
		// Same escaping and onOpen/onInitPage logic as the REPLACE branch of onPageFinished.
		String param = CommonLibUtil.getVariable("m_parseIntentUri");
		if(param.isEmpty()){
			param = "{}";
		}
		param = param.replace("\\","\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r").replace("%", "%25");
		final String finalParam = param;
		// Posted to the UI thread because WebView methods such as loadUrl must be called there.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				StringBuffer buff = new StringBuffer();
				buff.append("javascript: ");
				buff.append("onInitPage();");
				if(CommonLibHandler.getInstance().getonOpenFlag()) {
					String script = "javascript:(function(){  " +
							"try {    " +
							"var data = JSON.parse('"+ finalParam +"');" +
							"    if (typeof onOpen === 'function') {      onOpen(data);    }" +
							"    if (typeof onInitPage === 'function') {" +
							"      onInitPage();" +
							"    }  } catch(e) {" +
							"    console.error('[JS_INJECTION] ', e);" +
							"\t\tonInitPage();  }})();";
					if (activity.from_Base_IntentData) {
						activity.finish();
					}else {
						CommonLibHandler.getInstance().setonOpenFlag(false);
						webView.loadUrl(script);
					}
				}else{
					webView.loadUrl("javascript:if (typeof onInitPage === 'function'){ onInitPage();}");
				}
			}
		});
	}

	public final void recoverWebView(String url) {
		activity.recoverWebView(url);
	}

	/**
	 * The URL is captured before destroy, because the destroyed view can no longer supply it.
	 * Returning true tells the system the crash was handled; returning false lets the app process
	 * be terminated along with the renderer.
	 */
	@Override
	public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
		String url = view.getUrl(); // 현재 URL 저장
		Log.e("WebView", detail.didCrash() ? "Render process crashed!" : "Render process was killed by the system.");

		// 메모리 사용량 로깅
		long usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
		// Logs whole megabytes; 100663296 used bytes, for example, print as 96MB.
		Log.e("WebView", "Memory Usage: " + (usedMemory / 1024 / 1024) + "MB / " + (Runtime.getRuntime().maxMemory() / 1024 / 1024) + "MB");

		// WebView 해제
		view.destroy();

		// activity is declared as MainActivity, so this is false only when activity is null.
		// Recovery is posted to the main looper rather than run inside the callback.
		if(activity instanceof MainActivity) {
			// MainActivity에서만 복구 작업
			new Handler(Looper.getMainLooper()).post(() -> recoverWebView(url));
			return true; // 크래시 처리 완료
		}else {
			return false; // 시스템에서 프로세스 종료
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String desc, String failingUrl) {
		activity.onReceivedError(view, errorCode, desc, failingUrl);
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm){
		PLog.i(logTag, "// WebViewClient onReceivedHttpAuthRequest");
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		boolean ignore = false;
		// When the stored value parses as true, the whole SSL decision is delegated to the
		// activity; a missing or false value uses the local branch.
		String FTT = CommonLibUtil.getVariableFromStorage("KEY_IS_SSL_EXCEPTION", activity);
		if(!TextUtils.isEmpty(FTT)) {
			try {
				if (Boolean.parseBoolean(FTT) == true) {
					ignore = true;
				}
			} catch (Exception e) {
			}
		}
		if(ignore){
			activity.onReceivedSslError(view, handler, error);
		}else {
			PLog.e(logTag, "onReceivedSslError");
			if(!acceptAllSslErrors)
				super.onReceivedSslError(view, handler, error);
			else
				handler.proceed();
		}
	}

	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		PLog.i(logTag, "// WebViewClient shouldOverrideKeyEvent");
		// The extension's extendShouldOverrideKeyEvent(WebView, KeyEvent) result is cast to
		// Boolean and returned directly.
		if(commonHandler.m_bIsOldVersion) {
			Object obj = null;
			try {
				Method method = extensionHandler.getClass().getMethod("extendShouldOverrideKeyEvent",
						new Class[]{WebView.class, KeyEvent.class});
				obj = method.invoke(extensionHandler, new Object[]{view, event});
				String className = null;
				if (obj != null)
					className = obj.getClass().getName();
				PLog.i(logTag, "shouldOverrideKeyEvent " + className + " : " + obj);
			} catch (Exception e) {
				PLog.printTrace(e);
			}
			return (Boolean) obj;
		}
		else {
			return activity.shouldOverrideKeyEvent(view, event);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.i(url);
		// The extension's extendShouldOverrideUrlLoading returns an Integer: 0 lets the WebView
		// load the URL and 1 blocks it. Any other value, such as 2, as well as null or a
		// reflection failure, falls through to the activity.
		if(CommonLibHandler.getInstance().m_bIsOldVersion) {
			int result = 0;
			try {
				Method method = extensionHandler.getClass().getMethod("extendShouldOverrideUrlLoading",
						new Class[]{WebView.class, String.class});
				Object obj = method.invoke(extensionHandler, new Object[]{view, url});
				String className = null;
				try {
					if (obj != null)
						className = obj.getClass().getName();
					PLog.i(logTag, "shouldOverrideUrlLoading " + className + " : " + obj);
					result = ((Integer) obj).intValue();
					if (result == 0) {
						return false;
					} else if (result == 1) {
						return true;
					}
				} catch (Exception e) {
					PLog.printTrace(e);
				}
			} catch (Exception e) {
				PLog.printTrace(e);
			}
		}
		return activity.shouldOverrideUrlLoading(view, url);
	}
	/**
	 * Resets lastUrl so the coming onPageFinished is not mistaken for a duplicate, then forwards
	 * the start reflectively or to the activity.
	 */
	public final void notifyPageStarted(WebView view, String url, Bitmap data){
		super.onPageStarted(view, url, data);
		PLog.i(logTag, "// onPageStarted: Page Name[" + view.getTitle() + "], URL[" + url +"]");
		lastUrl = null;
		if(activity instanceof MainActivity) {
			int pageLoadStatus = commonHandler.g_nPageLoadStatus;
		}
		if(commonHandler.m_bIsOldVersion) {
			try {
				Method method = extensionHandler.getClass().getMethod("onExtendPageStarted",
						new Class[]{WebView.class, String.class, Bitmap.class});
				method.invoke(extensionHandler, new Object[]{view, url, data});
			} catch (Exception e) {
				PLog.printTrace(e);
			}
		}
		else {
			activity.onPageStarted(view, url, data);
		}
	}
	/**
	 * Message what value used to pair the delayed removal scheduled in onPageFinished with the
	 * handler below.
	 */
	public final int removeResourceWhat = 5600; // 웹 리소스 삭제 타이머 태그
	/**
	 * Milliseconds used when RESOURCE_REMOVE_DELAY_TIME is empty.
	 */
	public final int defaultRemoveDelay = 500; // 웹 리소스 삭제 지연 타이머 디폴트값
	/**
	 * 웹 자원 삭제 처리하는 핸들러 객체
	 */
	public Handler removeResourceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Logger.e("================ REMOVE RECEIVE ================");
			// Acts only if power save mode is still on when the delayed message arrives. It
			// deletes the file behind each non-empty loaded URL and then empties the list, holding
			// the list's lock throughout.
			if(msg.what == removeResourceWhat && CommonLibHandler.getInstance().isPowerSaveMode() == true) {
				CopyOnWriteArrayList<String> list = CommonLibHandler.getInstance().getLoadUrls();
				synchronized (list) {
					for (String fileUrl : list) {
						if (TextUtils.isEmpty(fileUrl) == false) {
							String filePath = PathUtils.removeLocalScheme(fileUrl);
							FileIoUtil.removeFile(filePath);
						}
					}
					list.clear();
				}
			}
		}

	};
}
