/*
 * Uploads local files and form fields as one multipart POST, starting the work in its own
 * constructor. An AsyncTask on the thread pool shows an optional progress dialog, builds an
 * HttpRequestor from the URL, headers, JSON form parameters and JSON file list, sends the request
 * and reports through an HttpBinaryTransCallBack. progressHandler is handed to the requestor and
 * moves each message's arg1 into the shared progressDialog. release dismisses that dialog and
 * drops the requestor once the transfer ends, fails or is cancelled. When no dialog was requested,
 * a toast reports the outcome instead.
 */
package m.client.android.library.core.managers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.FileUtil;
import m.client.android.library.core.utils.IOUtils;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpBinaryTransManager {
	/**
	 * Passed to onFail when the upload throws, as opposed to the empty string used when the server
	 * answers without a 2xx code or with an empty body.
	 */
	public final String uploadErrorCode = "FILE_UPLOAD_ERROR";
	
	public HttpBinaryTransCallBack callback = null;

	public HttpRequestor requestor = null;
	
	public String url			= null;
	public String formParams	= null;
	public String fileList		= null;
	/**
	 * Default 30000, replaced by the constructor's timeout string when it is non-empty, and handed
	 * to sendMultipartPost.
	 */
	public int timeout	= 30000;
	public final Activity activity;

	public final boolean showProgress;
	public final boolean cancelable;
	
	/**
	 * new Handler() binds to the constructing thread's Looper, so the manager must be built on a
	 * thread that has one; the result toast is posted through it.
	 */
	public Handler uiHandler = new Handler();
	
	public ProgressDialog progressDialog = null;

	public final String connectivityChangeAction = "android.net.conn.CONNECTIVITY_CHANGE";

	/**
	 * Dismissing is skipped when no dialog was requested; clearing requestor releases the field's
	 * reference.
	 */
	public final void release(){
		if(showProgress){
			
			progressClear();
			
		}
		if(requestor != null){
			requestor = null;
			
		}
	}
	
	/**
	 * http post 전송후 결과를 콜백으로 반환한다.
	 * <br/>@param url string        서버주소
	 * <br/>@param headers string    전송할 파라메터1(name1=value1)
	 * <br/>@param formParams string    전송할 파라메터2(name1=value1)
	 * <br/>@param fileList string    전송대상 업로드 파일 정보
	 * <br/>@param showProgress boolean    로딩 프로그레스 표시 여부
	 * <br/>@param cancelable boolean    로딩 프로그레스 취소 가능 여부
	 * <br/>@param activity Activity    sendPost를 호출한 액티비티 정보
	 */
	public HttpBinaryTransManager(String url, final String headers, String formParams, String fileList
			, final boolean showProgress, final boolean cancelable
			, HttpBinaryTransCallBack callback
			, final Activity activity, final String charset, String timeout) {
		
		this.url			= url;
		this.formParams	= formParams;
		this.fileList		= fileList;
		this.callback			= callback;
		this.showProgress	= showProgress;
		this.cancelable		= cancelable;
		this.activity		= activity;
		// A non-numeric string makes parseInt throw NumberFormatException from the constructor
		// before any upload starts.
		if(timeout != null && !TextUtils.isEmpty(timeout)){
			this.timeout = Integer.parseInt(timeout);
		}
		// doInBackground does the network work off the UI thread, while onPreExecute and
		// onPostExecute run on the UI thread.
		AsyncTask<Void,Void,Void> asyncTask = new AsyncTask<Void,Void,Void>() {

			@Override
			public void onPreExecute() 
			{
				if (showProgress) {
					// A dialog is built only when showProgress and cancelable are both true. With
					// showProgress true and cancelable false, no dialog appears and the start
					// message is not logged either.
					if(cancelable){
						progressDialog = new ProgressDialog(activity);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						progressDialog.setTitle(CommonLibUtil.getResourceString(activity, "mp_file_send"));
						progressDialog.setMessage(CommonLibUtil.getResourceString(activity, "mp_file_sending"));
						progressDialog.show();
						progressDialog.setCancelable(true);
						try{
							// Boolean.valueOf gives false for anything other than "true" in any
							// case, including null. So a missing setting makes the dialog
							// non-cancelable, while an exception from the lookup leaves it
							// cancelable.
							if(!Boolean.valueOf(CommonLibUtil.getVariableFromStorage("FILE_UPLOAD_PROGRESS_CANCELABLE", activity.getApplicationContext()))){
								progressDialog.setCancelable(false);
							}
						}catch(Exception e){}
						
						progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								// Cancelling dismisses the dialog and drops the requestor through
								// release.
								release();
							}
						});
						
					}
				} else {
					String message = CommonLibUtil.getResourceString(activity, "mp_start_file_upload");
					PLog.i("HttpBinaryTransManager", message);
				}
				
				super.onPreExecute();	
			}

			@Override
			public Void doInBackground(Void... params) 
			{
				
				// Headers are first read as a JSON object and, if that parse fails, as name=value
				// parameters. Each value is URL-decoded with the caller's charset, e.g.
				// {"A":"x%20y"} gives A -> "x y". Null or empty headers leave the map null.
				HashMap<String, String> headersMap  = null;
				if(headers != null && !headers.equals("")) {
					headersMap = new HashMap<String, String>();
					try{
						JSONObject headersJsonObj = new JSONObject(headers);
						Iterator<String> keys = headersJsonObj.keys();
						while(keys.hasNext()) {
							String key = keys.next();
							headersMap.put(key, URLDecoder.decode(headersJsonObj.getString(key), charset));
						}
					}catch(JSONException e){
						// Fallback for header text that is not JSON, such as name1=value1, split
						// by Parameters.
						Parameters sPostParam = new Parameters(headers);
						for (String paramName : (Set<String>) sPostParam.getParamKeys()) {
							try{
								String paramValue = URLDecoder.decode((String) sPostParam.getParam(paramName), charset);
								PLog.i("HttpHeaders", "HEADERS:[" + paramName + "]=[" + paramValue  + "]");
								headersMap.put(paramName, paramValue);
							}catch(UnsupportedEncodingException ie){
								ie.printStackTrace();
							}
						}
					}catch(UnsupportedEncodingException e){
						e.printStackTrace();
					}
				}
				
				boolean succ = false;
				String rHeader = "";
				String rBody = "";
				long total_size = 0;

				URL _url;
				try {
					_url = new URL(url);
					
					if(headersMap != null){
						requestor = new HttpRequestor(_url,headersMap);
					} else {
						requestor = new HttpRequestor(_url);
					}
					requestor.setContext(activity.getApplicationContext());
					final Context context = activity.getApplicationContext();
					
					// formParams must be a JSON object and fileList a JSON array; a malformed
					// value throws and ends in the catch below with onFail(uploadErrorCode).
					JSONObject inputParam = new JSONObject(formParams);
					Iterator<String> keys = inputParam.keys();
					while(keys.hasNext()){
						String key = keys.next();
						String value = inputParam.getString(key);
						
						requestor.addParameter(key, value);
					}

					// Each entry needs name, localpath and mimetype keys; getString throws if one
					// is missing.
					JSONArray fileArray = new JSONArray(fileList);
					for(int i = 0 ; i < fileArray.length() ; i++){
						JSONObject file = fileArray.getJSONObject(i);
						String fileFlName = file.getString("name");
						String fileFlPath = file.getString("localpath");
						String fileFlMimeType = file.getString("mimetype");
						
						if(fileFlPath.startsWith("local://")){
							fileFlPath = fileFlPath.replace("local://", "");
						}else{
							fileFlPath = IOUtils.getRealPath(activity, fileFlPath);
						}
						fileFlPath = fileFlPath.replace("file://", "");
						
						File sFile = new File(fileFlPath);
						Logger.i(fileFlPath+" is exists ? : "+sFile.exists());
						// The summed size is the transfer total passed to sendMultipartPost;
						// File.length returns 0 for a missing file, so such a file adds nothing.
						total_size = total_size + sFile.length();
						Logger.i(fileFlPath+" is exists ? : "+sFile.exists());
						
						String mimeType = fileFlMimeType;
						if("DEFAULT".equals(fileFlMimeType) || TextUtils.isEmpty(fileFlMimeType)){
							
							String ext = sFile.getName().substring(sFile.getName().lastIndexOf(".") + 1, sFile.getName().length()).toLowerCase();
							Uri uri = FileUtil.getUri(activity,sFile.getAbsolutePath());
							mimeType = Utils.getMimeType(context,uri);
							if(TextUtils.isEmpty(mimeType)){
								if("hwp".equals(ext)){
								    mimeType = "application/hwp";
								}
								else if("doc".equals(ext) || "docx".equals(ext)){
									mimeType = "application/msword"; // word
								}
								else if("xls".equals(ext) || "xlsx".equals(ext) || "xlsm".equals(ext)){
									mimeType = "application/vnd.ms-excel"; // xls
								}
								else if("ppt".equals(ext) || "pptx".equals(ext)){
									mimeType = "application/vnd.ms-powerpoint"; // ppt
								}
								else{
									mimeType = "application/octet-stream";
								}
							}
						}
						PLog.i("sFile", "mimeType:"+mimeType);
						// Each file goes into the request under its entry's name value.
						requestor.addFile(fileFlName, sFile);
					}

					JSONObject result = null;
					// Runs synchronously on this background thread and returns the response split
					// into HEADER and BODY objects. callback, cancelable and progressHandler are
					// passed on to the requestor.
					result = requestor.sendMultipartPost(activity, total_size, callback, cancelable,progressHandler,HttpBinaryTransManager.this.timeout);
					if(result != null){
						Logger.w(result.toString());
					}else{
						Logger.e(" result : none");
					}
					
					JSONObject header = result.getJSONObject("HEADER");
					JSONObject body = result.getJSONObject("BODY");

					int headerCode = header.getInt("code");

					// Success needs a 2xx code and a non-empty body string; e.g. code 201 leads to
					// onSuccess, while 404 or 500 lead to onFail("").
					if(headerCode < 200 || headerCode >= 300) {
						succ = false;
					}
					else {
						succ	= true;
						rHeader	= header.toString();
						rBody	= body.toString();
						
						if(TextUtils.isEmpty(rBody)){
							succ = false;
						}
						
					}
					
				} catch (MalformedURLException e) {
					// Any failure here, including a missing HEADER or BODY key, ends the task with
					// onFail(uploadErrorCode); the toast for showProgress false is not posted on
					// this path.
					Logger.e(e.getMessage());
					e.printStackTrace();
					callback.onFail(uploadErrorCode);
					release();
					return null;
				} catch (Exception e) {
					PLog.printTrace(e);
					Logger.e(e.getMessage());
					e.printStackTrace();
					callback.onFail(uploadErrorCode);
					release();
					return null;
				}

				// release runs before the callbacks, so the dialog is gone when onSuccess or
				// onFail is called. Both callbacks run on this pool thread, not the UI thread.
				release();
				
				if (callback != null) {
					if (succ) {
						callback.onSuccess(rHeader, rBody);
					} else {
						callback.onFail("");
					}
					
					// When no dialog was requested, a toast gives the outcome. It is posted
					// through uiHandler because a Toast needs a Looper thread.
					if (!showProgress) {
						final boolean finalSucc = succ;
						uiHandler.post(new Runnable() {
							
							public void run() {
								String message = "";
								if (finalSucc)
								{
									message = CommonLibUtil.getResourceString(activity, "mp_success_file_upload");
								}
								else
								{
									message = CommonLibUtil.getResourceString(activity, "mp_fail_file_upload");
								}
								Toast.makeText(CommonLibHandler.getInstance().getApplicationContext(),
										message, Toast.LENGTH_LONG).show();
							}
						});						
					}
				}

				return null;
			}
			
			@Override
			public void onPostExecute(Void result) {
				super.onPostExecute(result);
				Logger.e("전송 완료");
			};
		};
		
		// THREAD_POOL_EXECUTOR lets several uploads run at once instead of queuing on the serial
		// executor; doInBackground ignores the Void array.
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null, null, null});
		
	}
	
	// contentProvider를 이용해서 MimeType을 얻어온다.
	public static String getMimeType(String filePath, Context context) throws IOException
	{
		String contentType = "";

		String fileUri = "file://"+ filePath;
		Uri uri = Uri.parse(fileUri);

		ContentResolver cR = context.getContentResolver();
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		contentType = mime.getExtensionFromMimeType(cR.getType(uri));

		return contentType;
	}
	
	/**
	 * Bound to the constructing thread's Looper. Each message's arg1 becomes the dialog's
	 * progress, and messages that arrive after the dialog is cleared are ignored.
	 */
	public Handler progressHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (progressDialog != null)
			{
				progressDialog.setProgress(msg.arg1);
			}
		}
	};
	
	/**
	 * If dismiss throws, the error is only logged and progressDialog stays set.
	 */
	public void progressClear() {
		// progress dialog
		if(progressDialog != null){
			try{
				progressDialog.dismiss();
				progressDialog = null;
			}catch(Exception e){
				PLog.printTrace(e);
			}
		}
	}
	
	public interface TransferProgressListener 
	{
	    public void transferred(long transferred) throws IOException;
	}

	/**
	 * Caller-supplied result sink. onSuccess receives the response HEADER and BODY as JSON text,
	 * and onFail receives uploadErrorCode or an empty string. onProgress has an empty default, so
	 * subclasses override it only when needed.
	 */
	public static abstract class HttpBinaryTransCallBack   {
		abstract public void onSuccess(String request, String response);
		abstract public void onFail(String response);
		public void onProgress(int count,int total,int segSize, int pos){}
	}
}
