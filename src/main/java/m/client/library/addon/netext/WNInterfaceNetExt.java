/*
 * Bridges a WebView page to FTP and HTTP file transfers. Each @JavascriptInterface method parses a
 * JSON string from the page and builds a callback that turns transfer events into
 * "javascript:name(args);" URLs loaded into the web view. It then starts an FtpTransManager,
 * HttpDownloadManager or HttpBinaryTransManager and returns a status JSON string at once, without
 * waiting for the transfer. The HTTP download path can show a ProgressDialog, kept in the instance
 * field progressDialog, which its finish callbacks dismiss. The latest HttpDownloadManager is kept
 * in a static field so that wn2NetHttpFileTransCancel can stop it by URL.
 */
package m.client.library.addon.netext;

import android.app.ProgressDialog;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import m.client.android.library.core.control.AbstractInterface;
import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.managers.HttpBinaryTransManager;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.AbstractActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every callback reaches the web view and activity through the static getter pairs at the end of
 * the class, which pass in the enclosing instance.
 */
public class WNInterfaceNetExt extends AbstractInterface {
	
	/**
	 * Field initializers run after super() and before this body, so the three info strings are
	 * already set when they are logged.
	 */
	public WNInterfaceNetExt(AbstractActivity caller, WebView webView) {
		super(caller, webView);
		
		// infoLogged is static, so the add-on info is written to the log once per class load, not
		// once per bridge instance.
		if (!infoLogged) {
			Logger.w(this.versionInfo);
			Logger.w(this.releaseDateInfo);
			Logger.w(this.nameInfo);
			
			infoLogged = true;
		}
	}

	/**
	 * Http File Download Manager
	 */
	public static HttpDownloadManager httpDownloadManager = null;
	
	//ProgressDialog instance for download
	public ProgressDialog 	progressDialog = null;
	
	/**
	 * Print add-on information to LogCat logger
	 */
	public String 	versionInfo 		= "version  \t\t[ 2.1.4.24 ]";
	public String 	releaseDateInfo 	= "release_date \t[ 2022.10.24 ]";
	public String 	nameInfo 			= "name\t\t\t[ addon NetExt ]";
	
	/**
	 * Shared by all instances and never reset, so later constructors skip the logging block.
	 */
	public static boolean 	infoLogged 			= false;

	/**
	 * The dialog is created on the UI thread, so progressDialog is still null when this method
	 * returns and is set only once the posted Runnable runs.
	 */
	public void showDownloadProgressDialog(final String title, final String message, final boolean indeterminate, final boolean cancelable) {
		callerObject.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				progressDialog = ProgressDialog.show(getActivityForDialog(WNInterfaceNetExt.this), title, message, indeterminate, cancelable);
			}
		});
	}
	
	/**
	 * Posted to the UI thread like the show call, so it runs after any show that was posted
	 * earlier. Nulling the field makes a second dismiss a no-op.
	 */
	public final void dismissProgressDialog() {
		callerObject.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (progressDialog != null) {
					try {
						progressDialog.dismiss();
						progressDialog = null;
					} catch (Exception e) {
						PLog.printTrace(e);
					}
				}
				
			}
		});
	}
	
	/**
	 * FTP file download
	 */
	@JavascriptInterface
	public String wn2NetFtpFileDownload(String inputJson) {

		// Starts an FTP download and returns {"status":"PROCESSING"}, or
		// {"status":"FAIL","error":...} if the input is bad. Completion comes later through the
		// finish callback.
		JSONObject result = new JSONObject();
		// The value 1 is passed to FtpTransManager as the transfer mode. The upload path passes 0
		// and the list path passes 2.
		byte 	isDownloadResultStream = 1; 	// transfer mode: 0 upload, 1 file download, 2 list download
		
		String connectionInfo 	= null;			// connectionInfo(type, properties)
		String files 			= null;			// file parameter(type, properties)
		String progress 		= null;			//progress event
		String finish 			= null;			//finish event
		String willWaitResult 	= null;			//wait result

		// getString throws JSONException when a key is missing, so all five keys are required.
		// Values read before the failing key stay set, but willWaitResult, the last one read,
		// stays null.
		try {
			JSONObject json;
			json = new JSONObject(inputJson);
			connectionInfo = json.getString("connectionInfo"); 
			files = json.getString("files");
			progress = json.getString("progress");
			finish = json.getString("finish");
			willWaitResult = json.getString("willWaitResult");

			result.put("status", "PROCESSING");
		} catch (JSONException e) {
			try {
				result.put("status", "FAIL");
				result.put("error", "Download is failed.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		// Anonymous classes can only capture final locals, so the callback names are copied into
		// final variables.
		final String progressCallbackName = progress;
		final String finishCallbackName = finish;
		
		// Download Manager Callback Interface for sending Download
		// Events(Success, Failure, Process) to Javascript callback Functions.
		FtpTransManager.FtpTransCallBack ftpTransCallBack = new FtpTransManager.FtpTransCallBack() {
			
			@Override
			public void onSuccess(String resultString) {
				PLog.i("Net", "ftp binary download success!! resultString[" + resultString + "]");
				
				JSONObject jobj = new JSONObject();
				try {
					jobj.put("status", "SUCCESS");
					final String resultJson = jobj.toString();
						
					getActivityFtpDownloadSuccess(WNInterfaceNetExt.this).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// For example, if finish is "onDone", this loads
							// javascript:onDone({"status":"SUCCESS"}); on the UI thread.
							getWebViewFtpDownloadSuccess(WNInterfaceNetExt.this).loadUrl("javascript:" + finishCallbackName + "(" + resultJson + ");");
						}
					});
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onProgress(int readBytes, int totalBytes, int lastPercent, int totalPercent) {
				final StringBuffer 	jsCallbackFn = new StringBuffer();

				jsCallbackFn.append("javascript:");
				jsCallbackFn.append(progressCallbackName);
				jsCallbackFn.append("(");
				jsCallbackFn.append(readBytes);
				jsCallbackFn.append(", ");
				jsCallbackFn.append(totalBytes);
				jsCallbackFn.append(", ");
				jsCallbackFn.append(lastPercent);
				jsCallbackFn.append(", ");
				jsCallbackFn.append(totalPercent);
				jsCallbackFn.append(");");

				getWebViewFtpDownloadProgress(WNInterfaceNetExt.this).loadUrl(jsCallbackFn.toString());
			}
			
			@Override
			public void onFail(final String errorType) {
				PLog.i("Net", "ftp binary download fail!!!!!!!!!");
				JSONObject jobj = new JSONObject();
				try {
					jobj.put("status", errorType);
					jobj.put("error", "Download is failed.");
					final StringBuffer 	jsCallbackFn = new StringBuffer();

					jsCallbackFn.append("javascript:");
					jsCallbackFn.append(finishCallbackName);
					jsCallbackFn.append("(");
					jsCallbackFn.append(jobj.toString());
					jsCallbackFn.append(");");
					
					getActivityFtpDownloadFail(WNInterfaceNetExt.this).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							getWebViewFtpDownloadFail(WNInterfaceNetExt.this).loadUrl(jsCallbackFn.toString());
						}
					});					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// A null willWaitResult means parsing stopped early, so the FAIL result is returned and no
		// transfer is started.
		if (willWaitResult == null) {
			return result.toString();
		}
		// Only the exact text "TRUE" enables waiting. "true" or "Y" give false.
		boolean isWaitResult = willWaitResult.equals("TRUE") ? true : false;
		new FtpTransManager(connectionInfo, files, isWaitResult, ftpTransCallBack, callerObject, isDownloadResultStream);
		
		return result.toString();
	}
	
	/**
	 * FTP file upload, return a message to the caller
	 */
	@JavascriptInterface
	public String wn2NetFtpFileUpload(String inputJson) {
		// Same flow as the FTP download, but with mode 0, no progress callback, and "Upload is
		// failed." as the error text.
		JSONObject result = new JSONObject();
		
		//정보
		String connectionInfo = null;                //connectionInfo(type, properties)
		String files = null;                        //file parameter(type, properties)
		String finish = null;                       //finish event
		String willWaitResult = null;               //wait result

		try {
			JSONObject json;
			json = new JSONObject(inputJson);
			connectionInfo = json.getString("connectionInfo");
			files = json.getString("files");
			// required, but not used
			json.getString("progress");
			finish = json.getString("finish");
			willWaitResult = json.getString("willWaitResult");

			result.put("status", "PROCESSING");
		} catch (JSONException e) {
			try {
				result.put("status", "FAIL");
				result.put("error", "Upload is failed.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		final String finishCallbackName = finish;

		//Callback
		FtpTransManager.FtpTransCallBack ftpTransCallBack = new FtpTransManager.FtpTransCallBack() {

			@Override
			public void onSuccess(String resultString) {
				PLog.i("Net", "ftp binary trans success!! resultString[" + resultString + "]");

				JSONObject jobj = new JSONObject();
				try {
					jobj.put("status", "SUCCESS");
					final String resultJson = jobj.toString();

					getActivityFtpUploadSuccess(WNInterfaceNetExt.this).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							getWebViewFtpUploadSuccess(WNInterfaceNetExt.this).loadUrl("javascript:" + finishCallbackName + "(" + resultJson + ");");
						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(final String errorType) {
				PLog.i("Net", "ftp binary trans fail!!!!!!!!!");
				JSONObject jobj = new JSONObject();
				try {
					// As in the download, the status field carries the errorType reported by
					// FtpTransManager.
					jobj.put("status", errorType);
					jobj.put("error", "Upload is failed.");
					final StringBuffer jsCallbackFn = new StringBuffer();

					jsCallbackFn.append("javascript:");
					jsCallbackFn.append(finishCallbackName);
					jsCallbackFn.append("(");
					jsCallbackFn.append(jobj.toString());
					jsCallbackFn.append(");");

					getActivityFtpUploadFail(WNInterfaceNetExt.this).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							getWebViewFtpUploadFail(WNInterfaceNetExt.this).loadUrl(jsCallbackFn.toString());
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		if (willWaitResult == null) {
			return result.toString();
		}
		boolean isWaitResult = willWaitResult.equals("TRUE") ? true : false;
		// Mode 0 selects upload in FtpTransManager.
		new FtpTransManager(connectionInfo, files, isWaitResult, ftpTransCallBack, callerObject, 0);

		return result.toString();
	}

	@JavascriptInterface
	public String wn2NetFtpListDownload(String inputJson) {
		// Fetches an FTP listing. "path" takes the place of "files", and the finish callback
		// receives the listing as a JSON array under "list".
		JSONObject result = new JSONObject();

		//정보
		String connectionInfo = null;                //connectionInfo(type, properties)
		String path = null;							// path parameter(type, properties)
		String finish = null;                       //finish event
		String willWaitResult = null;               //wait result

		try {
			JSONObject json;
			json = new JSONObject(inputJson);
			connectionInfo = json.getString("connectionInfo");
			path = json.getString("path");
			// required, but not used
			json.getString("progress");
			finish = json.getString("finish");
			willWaitResult = json.getString("willWaitResult");

			result.put("status", "PROCESSING");
		} catch (JSONException e) {
			try {
				result.put("status", "FAIL");
				result.put("error", "Download is failed.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		final String finishCallbackName = finish;

		//Callback
		FtpTransManager.FtpTransCallBack ftpTransCallBack = new FtpTransManager.FtpTransCallBack() {
			@Override
			public void onSuccess(String resultString) {
				PLog.i("Net", "ftp download list trans success!! resultString[" + resultString + "]");

				JSONObject jobj = new JSONObject();
				try {
					jobj.put("status", "SUCCESS");
					// resultString must parse as a JSON array. If it does not, the JSONException
					// is caught below and the finish callback is never called.
					jobj.put("list", new JSONArray(resultString));
					final String resultJson = jobj.toString();

					getActivityFtpListSuccess(WNInterfaceNetExt.this).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							getWebViewFtpListSuccess(WNInterfaceNetExt.this).loadUrl("javascript:" + finishCallbackName + "(" + resultJson + ");");
						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(final String errorType) {
				PLog.i("Net", "ftp download list trans fail!!!!!!!!!");
				JSONObject jobj = new JSONObject();
				try {
					jobj.put("status", errorType);
					jobj.put("error", "Download is failed.");
					final StringBuffer jsCallbackFn = new StringBuffer();

					jsCallbackFn.append("javascript:");
					jsCallbackFn.append(finishCallbackName);
					jsCallbackFn.append("(");
					jsCallbackFn.append(jobj.toString());
					jsCallbackFn.append(");");

					getActivityFtpListFail(WNInterfaceNetExt.this).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							getWebViewFtpListFail(WNInterfaceNetExt.this).loadUrl(jsCallbackFn.toString());
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		if (willWaitResult == null) {
			return result.toString();
		}
		boolean isWaitResult = willWaitResult.equals("TRUE") ? true : false;
		// The path goes into the same constructor slot that carries the file list for mode 0 and
		// mode 1 transfers. Mode 2 selects the list transfer.
		new FtpTransManager(connectionInfo, path, isWaitResult, ftpTransCallBack, callerObject, 2);

		return result.toString();
	}

	
	@JavascriptInterface
	public String wn2NetHttpFileDownload(String inputJson) {

		// Logs the raw input JSON at error level under the tag "NAVITE_INTERFACE".
		Log.e("NAVITE_INTERFACE", inputJson);

		JSONObject result = new JSONObject();
		
		String url 			= null;
		String directory 	= null;
		String method 		= null; 
		String headers		= null;
		String parameters 	= null;
		String timeout 		= null;
		String encoding 	= "UTF-8";
		String overwrite 	= "N";
		String progress 	= null; 
		String finish 		= null; 
		String fileName 	= null;
		
		boolean isFail = false;

		try {
			JSONObject json;
			json = new JSONObject(inputJson);
			
			// optString returns "" for an absent key, so missing fields do not fail here. Only
			// unparseable JSON sets isFail.
			url 			= json.optString("url");
			directory 		= json.optString("directory");
			method 			= json.optString("method");
			headers 		= json.optString("headers");
			parameters 		= json.optString("parameters");
			timeout 		= json.optString("timeout");
			// encoding stays "UTF-8" unless the key is present, even if its value is empty.
			if (json.has("encoding"))
				encoding 	= json.optString("encoding");
			
			overwrite = json.optString("isOverwrite");
			finish 		= json.optString("finish");
			progress 	= json.optString("progress");
			fileName	= json.optString("fileName");
			
			result.put("status", "PROCESSING");

			// Only the exact value "Y" shows the dialog. It is indeterminate and not cancelable,
			// so only the success or fail callback below removes it.
			String useIndicator = json.optString("useIndicator");
			if (useIndicator.equals("Y")) {
				showDownloadProgressDialog(null, "Downloading...", true, false);
			}
		} catch (JSONException e) {
			isFail = true;
		}
		
		if (isFail) {
			// dismissProgressDialog checks for null, so this does nothing when no dialog was
			// shown.
			dismissProgressDialog();
			try {
				result.put("status", "FAIL");
				result.put("error", "Download is failed.");
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
		final String progressName 		= progress;
		final String finishCallbackName = finish;
		
		HttpDownloadManager.HttpDownloadInterface httpDownloadCallback = new HttpDownloadManager.HttpDownloadInterface() {
			
			@Override
			public void onSuccess(int statusCode, JSONObject header, JSONObject fileInfo) {
				// The dialog is dismissed before the result JSON is built, so it closes even if
				// building the JSON throws.
				dismissDownloadDialog(WNInterfaceNetExt.this);
				JSONObject jobj = new JSONObject();
				try {
					jobj.put("status", "SUCCESS");
					jobj.put("statusCode", statusCode);
					// header is stored as a string, not a nested object, so the page must parse it
					// again. fileInfo stays a nested object.
					jobj.put("header", header.toString());
					jobj.put("fileInfo", fileInfo);
					Log.e("NAVITE_INTERFACE", "onSuccess:: " + fileInfo.toString());
					
					final StringBuffer 	jsCallbackFn = new StringBuffer();

					jsCallbackFn.append("javascript:");
					jsCallbackFn.append(finishCallbackName);
					jsCallbackFn.append("(");
					jsCallbackFn.append(jobj.toString());
					jsCallbackFn.append(");");
									
					getActivityHttpDownloadSuccess(WNInterfaceNetExt.this).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							getWebViewHttpDownloadSuccess(WNInterfaceNetExt.this).loadUrl(jsCallbackFn.toString());
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onProgress(final long readBytes, final long totalBytes) {
				// Posted to the UI thread. With progress "onProg", readBytes 512 and totalBytes
				// 2048 become javascript:onProg(512, 2048);.
				getActivityHttpDownloadProgress(WNInterfaceNetExt.this).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						final StringBuffer 	jsCallbackFn = new StringBuffer();

						jsCallbackFn.append("javascript:");
						jsCallbackFn.append(progressName);
						jsCallbackFn.append("(");

						jsCallbackFn.append(readBytes);
						jsCallbackFn.append(", ");
						jsCallbackFn.append(totalBytes);

						jsCallbackFn.append(");");
						getWebViewHttpDownloadProgress(WNInterfaceNetExt.this).loadUrl(jsCallbackFn.toString());
					}
				});
			}
			
			@Override
			public void onFail(int statusCode, JSONObject header, String errorType) {
				dismissDownloadDialog(WNInterfaceNetExt.this);
				JSONObject jobj = new JSONObject();
				try {
					// Unlike the FTP callbacks, status is always "FAIL" here, and errorType goes
					// into "error" together with the HTTP statusCode.
					jobj.put("status", "FAIL");
					jobj.put("statusCode", statusCode);
					jobj.put("error", errorType);
					jobj.put("header", header.toString());
					final StringBuffer 	jsCallbackFn = new StringBuffer();

					jsCallbackFn.append("javascript:");
					jsCallbackFn.append(finishCallbackName);
					jsCallbackFn.append("(");
					jsCallbackFn.append(jobj.toString());
					jsCallbackFn.append(");");
					
					getActivityHttpDownloadFail(WNInterfaceNetExt.this).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							getWebViewHttpDownloadFail(WNInterfaceNetExt.this).loadUrl(jsCallbackFn.toString());
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		// On a parse failure, no manager is created and the static field keeps whatever manager it
		// held before.
		if (isFail) {
			return result.toString();
		}
		// Overwrites the static field that is shared by all instances, so a later cancel reaches
		// only the most recently started download.
		httpDownloadManager = new HttpDownloadManager(callerObject, httpDownloadCallback, url, directory, method, headers, parameters, encoding, timeout, overwrite, fileName);
		
		return result.toString();
	}
	
	/**
	 * Static helper used by the download callbacks to close this instance's dialog.
	 */
	public static void dismissDownloadDialog(WNInterfaceNetExt det) {
		det.dismissProgressDialog();
	}

	@JavascriptInterface
	public String wn2NetHttpFileTransCancel(String inputJson) {
		JSONObject result = new JSONObject();
		try {
			JSONObject json = new JSONObject(inputJson);
			String url = json.getString("url");
			
			httpDownloadManager.stopDownload(url);
			
			result.put("status", "SUCCESS");
			PLog.d("NAVITE_INTERFACE", "wn2NetHttpFileTransCancel:: " + result.toString());
			
		} catch (Exception e) {
			try {
				result.put("status", "FAIL");
				result.put("error", "Cancel action failed.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return result.toString();
	}
	
	@JavascriptInterface
	public String wn2NetHttpFileUpload(String inputJson) {
		// Starts an HTTP multipart-style upload through HttpBinaryTransManager, with progress and
		// finish callbacks like the FTP paths.
		JSONObject result = new JSONObject();

		// 업로드(서버주소, 본문(헤더&바디), 파일리스트(파일ID), 콜백(성공, 실패, 진행상황(파일별로, 전체)))

		String url 		= null; // 1. url
		String headers = null; // 2. BodyHeader
		String parameters = null; // 3. BodyParam
		String files 			= null; // 4. files(id, url)
		String timeout = null; // 5. 타임아웃
		String encoding 	= null; // 6. encoding
		String progress = null; // 7. 프로그레스이벤트
		String finish = null; // 8. 파이니쉬이벤트
		String isAsync = null; // 9. 동기여부
		String useIndicator = null;
		boolean isFail = false;
		
		// All ten keys are read with getString, so each one is required. If any is missing, the
		// call returns FAIL without starting an upload.
		try {
			JSONObject json;
			json = new JSONObject(inputJson);
			
			url 				= json.getString("url");
			headers 			= json.getString("headers");
			parameters 			= json.getString("parameters");
			files 				= json.getString("files");
			timeout 			= json.getString("timeout");
			encoding 			= json.getString("encoding");
			progress 			= json.getString("progress");
			finish 				= json.getString("finish");
			isAsync = json.getString("isAsync");
			useIndicator = json.getString("useIndicator");
			
			result.put("status", "PROCESSING");
		} catch (JSONException e1) {
			isFail = true;
		}
		
		if (isFail) {
			try {
				result.put("status", "FAIL");
				result.put("error", "Upload is failed.");
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}

		final String progressName = progress;
		final String finishName	= finish;
		
		HttpBinaryTransManager.HttpBinaryTransCallBack httpBinaryTransCallBack = new HttpBinaryTransManager.HttpBinaryTransCallBack() {
			
			@Override
			public void onSuccess(String header, String body) {
				
				JSONObject jobj = new JSONObject();
				try {
					jobj.put("status", "SUCCESS");
					// statusCode is the fixed string "200" here, while the HTTP download reports
					// the real status code as a number.
					jobj.put("statusCode", "200");
					jobj.put("header", header);
					jobj.put("body", body);
					final String jso = jobj.toString();

					getActivityHttpUploadSuccess(WNInterfaceNetExt.this).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							getWebViewHttpUploadSuccess(WNInterfaceNetExt.this).loadUrl("javascript:" + finishName + "(" + jso + ");");
						}
					});
				} catch (Exception e) {
					PLog.printTrace(e);
				}
			}
			
			@Override
			public void onProgress(int readBytes, int totalBytes, int lastPercent, int totalPercent) {
				final StringBuffer 	jsCallbackFn = new StringBuffer();

				jsCallbackFn.append("javascript:");
				jsCallbackFn.append(progressName);
				jsCallbackFn.append("(");
				jsCallbackFn.append(readBytes);
				jsCallbackFn.append(", ");
				jsCallbackFn.append(totalBytes);
				jsCallbackFn.append(", ");
				jsCallbackFn.append(lastPercent);
				jsCallbackFn.append(", ");
				jsCallbackFn.append(totalPercent);
				jsCallbackFn.append(");");
				
				getActivityHttpUploadProgress(WNInterfaceNetExt.this).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						getWebViewHttpUploadProgress(WNInterfaceNetExt.this).loadUrl(jsCallbackFn.toString());
					}
				});
			}
			
			@Override
			public void onFail(String errorType) {
				JSONObject jobj = new JSONObject();
				try {
					jobj.put("status", "FAIL");
					// The error text is prefixed, so errorType "TIMEOUT" reaches the page as
					// "Error Type: TIMEOUT".
					jobj.put("error", "Error Type: " + errorType);
					final StringBuffer 	jsCallbackFn = new StringBuffer();

					jsCallbackFn.append("javascript:");
					jsCallbackFn.append(finishName);
					jsCallbackFn.append("(");
					jsCallbackFn.append(jobj.toString());
					jsCallbackFn.append(");");
										
					getActivityHttpUploadFail(WNInterfaceNetExt.this).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							getWebViewHttpUploadFail(WNInterfaceNetExt.this).loadUrl(jsCallbackFn.toString());
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		if (isFail) {
			return result.toString();
		}
		// Only the exact "Y" turns on async mode and the indicator. Any other value, including
		// "y", means false.
		boolean isAsynchronous = isAsync.equals("Y") ? true : false;
		boolean useIndicatorDialog = useIndicator.equals("Y") ? true : false;
		// The indicator flag is passed to HttpBinaryTransManager instead of showing this class's
		// progressDialog, so the upload callbacks never dismiss it.
		new HttpBinaryTransManager(url, headers, parameters, files, isAsynchronous, useIndicatorDialog, httpBinaryTransCallBack, callerObject, encoding, timeout);

		return result.toString();
	}

	/**
	 * This getter and the others below return only this instance's webView or callerObject. The
	 * names differ only by the event that uses them.
	 */
	public static MPWebView getWebViewHttpUploadSuccess(WNInterfaceNetExt det) {
		return det.webView;
	}
	
	public static AbstractActivity getActivityHttpUploadSuccess(WNInterfaceNetExt det) {
		return det.callerObject;
	}
	
	public static MPWebView getWebViewHttpDownloadSuccess(WNInterfaceNetExt det) {
		return det.webView;
	}
	public static AbstractActivity getActivityHttpDownloadSuccess(WNInterfaceNetExt det) {
		return det.callerObject;
	}

	public static MPWebView getWebViewHttpDownloadFail(WNInterfaceNetExt det) {
		return det.webView;
	}
	public static AbstractActivity getActivityHttpDownloadFail(WNInterfaceNetExt det) {
		return det.callerObject;
	}
	public static MPWebView getWebViewHttpDownloadProgress(WNInterfaceNetExt det) {
		return det.webView;
	}
	public static AbstractActivity getActivityHttpDownloadProgress(WNInterfaceNetExt det) {
		return det.callerObject;
	}
	
	public static MPWebView getWebViewHttpUploadFail(WNInterfaceNetExt det) {
		return det.webView;
	}
	public static AbstractActivity getActivityHttpUploadFail(WNInterfaceNetExt det) {
		return det.callerObject;
	}
	
	public static MPWebView getWebViewHttpUploadProgress(WNInterfaceNetExt det) {
		return det.webView;
	}
	public static AbstractActivity getActivityHttpUploadProgress(WNInterfaceNetExt det) {
		return det.callerObject;
	}
	/**
	 * Supplies the activity that owns the download progress dialog.
	 */
	public static AbstractActivity getActivityForDialog(WNInterfaceNetExt det) {
		return det.callerObject;
	}

	/**
	 * The FTP getters work the same way as the HTTP ones. They are used by the FTP download,
	 * upload and list callbacks.
	 */
	public static MPWebView getWebViewFtpDownloadSuccess(WNInterfaceNetExt det) {
		return det.webView;
	}

	public static AbstractActivity getActivityFtpDownloadSuccess(WNInterfaceNetExt det) {
		return det.callerObject;
	}

	public static MPWebView getWebViewFtpDownloadProgress(WNInterfaceNetExt det) {
		return det.webView;
	}

	public static MPWebView getWebViewFtpDownloadFail(WNInterfaceNetExt det) {
		return det.webView;
	}

	public static AbstractActivity getActivityFtpDownloadFail(WNInterfaceNetExt det) {
		return det.callerObject;
	}

	public static MPWebView getWebViewFtpUploadFail(WNInterfaceNetExt det) {
		return det.webView;
	}

	public static AbstractActivity getActivityFtpUploadFail(WNInterfaceNetExt det) {
		return det.callerObject;
	}

	public static MPWebView getWebViewFtpUploadSuccess(WNInterfaceNetExt det) {
		return det.webView;
	}

	public static AbstractActivity getActivityFtpUploadSuccess(WNInterfaceNetExt det) {
		return det.callerObject;
	}

	/**
	 * Used by the list success callback to post the finish call, with the parsed listing, onto the
	 * UI thread.
	 */
	public static AbstractActivity getActivityFtpListSuccess(WNInterfaceNetExt det) {
		return det.callerObject;
	}

	public static MPWebView getWebViewFtpListSuccess(WNInterfaceNetExt det) {
		return det.webView;
	}

	public static AbstractActivity getActivityFtpListFail(WNInterfaceNetExt det) {
		return det.callerObject;
	}

	/**
	 * Paired with getActivityFtpListFail. The failure JSON is built off the UI thread and loaded
	 * through this web view inside a posted Runnable.
	 */
	public static MPWebView getWebViewFtpListFail(WNInterfaceNetExt det) {
		return det.webView;
	}

}
