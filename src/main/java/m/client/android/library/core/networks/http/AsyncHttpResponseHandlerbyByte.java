package m.client.android.library.core.networks.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.net.SocketTimeoutException;

import m.client.android.library.core.common.LibDefinitions;
import m.client.android.library.core.utils.PLog;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;

/**
 * Callbacks split across threads: messages from the send methods are handled on the main looper,
 * while onSuccess, onFailure and onErrorResponse run inside AsyncTask background work.
 */
public abstract class AsyncHttpResponseHandlerbyByte extends Handler {

    public static final int SUCCESS_MESSAGE =	0;
    public static final int FAILURE_MESSAGE =	1;
    public static final int START_MESSAGE	 =	2;
    public static final int FINISH_MESSAGE = 	3;
    
    public String tag;
    
    public AsyncHttpResponseHandlerbyByte() 
    {
    	// Binding to the main looper puts handleMessage, onStart and onFinish on the UI thread,
    	// whichever thread builds the handler.
    	super(Looper.getMainLooper());
    }
    
    public AsyncHttpResponseHandlerbyByte(String _tag)
    {
    	this();
    	tag = _tag;
    }
    
    public class SuccessTask extends AsyncTask<HttpResponse, Void, Void>
    {
		@Override
		public Void doInBackground(HttpResponse... responses) {
			try
			{
    			Header[] allHeader = responses[0].getAllHeaders();
    			// This runs off the handler's thread, so onSuccess overrides must not touch views
    			// directly.
    			onSuccess(allHeader, getResponseBody(responses[0]));
			}
			catch(IOException e)
			{
				// A failure while reading the body is reported as a transfer error, not as the
				// HTTP status.
				onFailure( LibDefinitions.errstatus.ERROR_TRANSFERING_NETWORK, e);
			}
			return null;
		}
    }
    
    public class FailureTask extends AsyncTask<HttpResponse, Void, Void>
    {
		@Override
		public Void doInBackground(HttpResponse... responses) {
			if(responses == null)
				return null;
				
			StatusLine status_line = responses[0].getStatusLine();
			
			// The status code is passed both as the first argument and inside the exception, so
			// either can be used.
			HttpResponseException error_http = new HttpResponseException(status_line.getStatusCode(), status_line.getReasonPhrase());
			onFailure( status_line.getStatusCode(), error_http);
			// onErrorResponse always runs after onFailure, on the same background thread.
			onErrorResponse(responses[0]);
			return null;
		}
    }

    /**
     * Fired when a request returns successfully, override to handle in your own code
     * @param binaryData the body of the HTTP response from the server
     * */
    public void onSuccess(Header[] headers, byte[] binaryData) {
    	
    }
    
    public void onStart(){
        
    }

    /**
     * Fired when a request fails, override to handle in your own code
     * @param cnt_tryagain HTTP status code or internal error code
     */
    public void onFailure(int cnt_tryagain, Throwable error_cause) {
    	
    }
    
    public void onFailure(int cnt_tryagain, Throwable error_cause,String binary_body) {
    	
    }

    /**
     * Fired in all cases when the request is finished, after both success and failure, override to handle in your own code
     */
    public void onFinish() {
        // Providing a dummy implementation since we offer a template method that people can override and we don't want to make them implement an empty method     	
    }

    
    // Processing of messages (executes on the handler's thread)
	public void handleResponse(HttpResponse response) { 
		 StatusLine 	status_line = response.getStatusLine(); 
		 // 클라이언트 fail처리를 위한 조치
		 response.setStatusCode(status_line.getStatusCode());
		 // onSuccess gets only headers and body, so the status is copied into a "status_code"
		 // header to stay visible there.
		 response.addHeader("status_code", ""+status_line.getStatusCode());
		 // 리다이렉트는 그냥 성공처리로 넘어가도록 함
		 if(status_line.getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY || status_line.getStatusCode() == HttpStatus.SC_TEMPORARY_REDIRECT || status_line.getStatusCode() == HttpStatus.SC_MOVED_PERMANENTLY)
		 {
			// 301, 302 and 307 go to SuccessTask. This test must come before the ">= 300" branch
			// or redirects would be treated as failures.
			new SuccessTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response, null, null);
		 }
		 else if(status_line.getStatusCode() >= 300) { 
			 // FailureTask uses execute(), the default serial executor, while success paths use
			 // the thread pool.
			 new FailureTask().execute(response, null, null);
			
		 } else {
			 new SuccessTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response, null, null);
		 }
	}
    
    public byte[] getResponseBody(HttpResponse response) throws IOException {
        if(response == null) {
            // A null response yields a null body rather than an exception.
            return null;
        }
        // The whole entity is read into memory, so large downloads cost their full size in heap.
        return EntityUtils.toByteArray(response.getEntity());
    }
    
	public abstract void onErrorResponse(HttpResponse response);


    // Processing of errors (executes on the handler's thread)
    public void handleException(Throwable ex) {
    	ex.printStackTrace();
    	// Mapping: connect timeout to ERROR_CONNECTION, read timeout to ERROR_WAITING_TIMEOUT,
    	// anything else to ERROR_TRANSFERING_NETWORK.
    	int errorCode;
    	HttpResponseException exception;
    	if(ex instanceof ConnectTimeoutException)
    	{
    		errorCode = LibDefinitions.errstatus.ERROR_CONNECTION;
    		exception = new HttpResponseException(errorCode, LibDefinitions.messages.ERROR_MSG_CANT_FIND_NETWORK);
    	}
    	else if(ex instanceof SocketTimeoutException)
    	{
    		errorCode = LibDefinitions.errstatus.ERROR_WAITING_TIMEOUT;
    		exception = new HttpResponseException(errorCode, LibDefinitions.messages.ERROR_MSG_WAITING_TIMEOUT);
    	}
    	else
    	{
    		errorCode = LibDefinitions.errstatus.ERROR_TRANSFERING_NETWORK;
    		exception = new HttpResponseException(errorCode, LibDefinitions.messages.ERROR_MSG_TRANSFERING_NETWORK);
    	}
		onFailure( errorCode,exception);
    }
    public void sendStartMessage() {
        sendMessage(obtainMessage(START_MESSAGE));

    }

    public void sendFinishMessage() {
        sendMessage(obtainMessage(FINISH_MESSAGE));
    }

    public void sendResponseMessage(HttpResponse response) {
        sendMessage(obtainMessage(SUCCESS_MESSAGE, response));
    }

    
	public void sendErrorMessage(Throwable e) {
		// getCause() may be null, in which case "null" is logged.
		PLog.i("", "ErrorMessage:"+e.getCause());
        sendMessage(obtainMessage(FAILURE_MESSAGE, e));
        
    }

    //
    // Pre-processing of messages (in original calling thread, typically the UI thread)
    //
    @Override
    public void handleMessage(Message msg) {
        // Unknown message codes are ignored.
        switch(msg.what) {
            case SUCCESS_MESSAGE:
                handleResponse((HttpResponse)msg.obj);
                break;
            case START_MESSAGE:
                onStart();
                break;
            case FINISH_MESSAGE:
                onFinish();
                break;
            case FAILURE_MESSAGE:
                handleException((Throwable)msg.obj);
                break;
        }
    }
	
}
