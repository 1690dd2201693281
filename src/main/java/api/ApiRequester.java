/*
 * Runs one Retrofit call asynchronously, shows a progress dialog while the call is in flight, and
 * reports the outcome to the single ResponseListener. Set the listener, and optionally a
 * JSONObject that is handed back unchanged, before calling request. The response headers are
 * logged with cookie values masked; when the response has no Set-Cookie, the headers of the
 * request behind the raw response are logged instead. Success normally depends on the resultCode
 * inside the body's "body" object, but one path is wrapped and reported as success without that
 * check.
 */
package api;

import com.ixrotia.auth.library.json.JsonParams;

import android.content.Context;

import com.ixrotia.auth.library.personal.dialog.PrograssDialog;
import com.ixrotia.auth.library.utils.LogUtil;

import java.util.Iterator;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiRequester
{
    /**
     * The prefixed tag groups this class's log lines under one marker.
     */
    public String tag = "[IXROTIA]" + ApiRequester.class.getSimpleName();
    public String charset = "utf-8";
    
    public Context context;
    public ResponseListener listener;
    public JSONObject result;
    /**
     * Created on demand by request and set back to null when a response or failure arrives, so the
     * next request builds a new dialog.
     */
    public PrograssDialog progressDialog;
    
    public ApiRequester(){}
    
    public ApiRequester(Context context)
    {
        this.context = context;
    }
    
    /**
     * The path is not sent, since the call already holds its URL; it is used for logging, passed
     * to the listener, and compared with one literal endpoint to choose how the body is handled.
     */
    public void request(final String path, Call<JsonParams> call)
    {
    	// Any exception while creating or showing the dialog is swallowed, so the network call
    	// still goes out.
    	try
    	{
    		if(progressDialog == null)
        	{
        		progressDialog = new PrograssDialog(context);
        	}
    		
    		progressDialog.show();    		
    	}
    	catch(Exception e)
    	{
    		
    	}
    	
    	LogUtil.d(tag,"URL ==> "+call.request().url());
		LogUtil.d(tag,"METHOD ==> "+call.request().method());
		LogUtil.d(tag,"METHOD ==> "+call.request().body());
    	
		// On Android, Retrofit delivers these callbacks on the main thread by default, which is
		// why the dialog can be dismissed directly inside them.
		call.enqueue(new Callback<JsonParams>()
        {
            @Override
            public void onResponse(Call<JsonParams> call, Response<JsonParams> response)
            {
            	LogUtil.d(tag,"호출 성공 => "+path);
            	if(progressDialog != null)
            	{
            		progressDialog.dismiss();        				
    				progressDialog = null;    				
            	}
            	
            	if(response.headers() != null)
            	{
            		Headers headers;
            		
            		// A Set-Cookie header that is present but empty counts as missing, and then
            		// the request headers are logged instead.
            		if(response.headers().get("Set-Cookie") != null && !response.headers().get("Set-Cookie").isEmpty())
                	{
                		headers = response.headers();		
                	}
                	else
                	{
                		headers = response.raw().request().headers();		
                	}
            		
            		Iterator<String> iterator = headers.toMultimap().keySet().iterator();
            		LogUtil.i(tag, "############[Response Header Info]############");		
            		
                	while(iterator.hasNext())  
    				{
                		Object key = iterator.next(); 
                		// toMultimap maps each header name to the list of all its values, so
                		// repeated headers are logged together.
                		Object value = headers.toMultimap().get(key);
                		// cookie values carry the session and are kept out of the log
                		if("Set-Cookie".equalsIgnoreCase(String.valueOf(key)) || "Cookie".equalsIgnoreCase(String.valueOf(key)))
                		{
                			value = "****";
                		}
						LogUtil.i(tag, "# " + key + " [ " + value + " ]");
    				}
            	}
            	
                // Retrofit leaves body null for unsuccessful HTTP statuses, so those responses go
                // to the else branch as failures.
                if(response.body() != null)                
                {
                	// This relies on JsonParams.toString producing the JSON text that is parsed
                	// below.
                	String result = response.body().toString();
                	LogUtil.d(tag,"result => "+result);
					try
					{
						
						// For this endpoint the body is wrapped under a "body" key and always
						// reported as success, without checking any resultCode.
						if("ixrotia/auth/certify/serverCertVerifyToSignDoc".equals(path))
						{
							JsonParams jsonParams = new JsonParams();
	    					jsonParams.put("body", response.body());
							listener.onResponseAPI(path, true, jsonParams.toString(), ApiRequester.this.result);
						}
						else
						{
							// getJSONObject throws JSONException when "body" is missing or is not
							// an object, which lands in the catch below.
							JSONObject json = new JSONObject(result).getJSONObject("body");						

							if(json == null)
							{
								listener.onResponseAPI(path, false, null, ApiRequester.this.result);
								LogUtil.e(tag,"response ==> "+response.toString());
							}
							else
							{
								// For example, {"body":{"resultCode":"0000"}} reports success,
								// while "9999" reports failure but still passes the raw text; a
								// missing resultCode throws and is caught below.
								if(!"0000".equals(json.getString("resultCode")))
									listener.onResponseAPI(path, false, result, ApiRequester.this.result);
								else
									listener.onResponseAPI(path, true, result, ApiRequester.this.result);
							}		
						}
					}
					catch (JSONException e)
					{
						// Unparseable text is reported as a failure with a null response.
						listener.onResponseAPI(path, false, null, ApiRequester.this.result);
						LogUtil.e(tag,"response ==> "+response.toString());
					}
                }
                else
                {
                	listener.onResponseAPI(path, false, null, result);
                	LogUtil.e(tag,"response ==> "+response.toString());
                }
            }

            @Override
            public void onFailure(Call<JsonParams> call, Throwable errorMsg)
            {
            	// Reached on network or I/O errors and on conversion errors, none of which produce
            	// an HTTP response.
            	LogUtil.d(tag,"호출 실패 => "+path+"errorMsg ==> "+errorMsg.toString());    			
    			if(progressDialog != null)
            	{
            		progressDialog.dismiss();        				
    				progressDialog = null;    				
            	}
    			// Failure always reaches the listener with success false and a null response, so a
    			// listener must be set before request.
    			listener.onResponseAPI(path, false, null, result);
                errorMsg.printStackTrace();
            }
        });
    }

	public void setListener(ResponseListener listener)
    {
        this.listener = listener;
    }

    /**
     * The stored object goes back unchanged in every listener call, so a caller can tie each
     * callback to its own context.
     */
    public void setResult(JSONObject result)
    {
        this.result = result;
    }

	/**
	 * Each call gives the endpoint path, whether the call counted as success, the response text
	 * (or null), and the object given to setResult.
	 */
	public interface ResponseListener
    {
        void onResponseAPI(String apiName, boolean success, String response, JSONObject result);

    }
}
