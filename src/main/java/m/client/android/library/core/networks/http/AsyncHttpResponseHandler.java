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
 * The text twin of AsyncHttpResponseHandlerbyByte: the response body is read as a String in the
 * handler's encoding.
 */
public abstract class AsyncHttpResponseHandler extends Handler {

    public static final int SUCCESS_MESSAGE =	0;
    public static final int FAILURE_MESSAGE =	1;
    public static final int START_MESSAGE	 =	2;
    public static final int FINISH_MESSAGE = 	3;

    public String encoding;

    public AsyncHttpResponseHandler()
    {
    	// Bound to the main looper, so handleMessage and the callbacks it makes run on the UI
    	// thread.
    	super(Looper.getMainLooper());
    }

    public AsyncHttpResponseHandler(String _encoding)
    {
    	this();
    	encoding = _encoding;
    }

    /**
     * The body is read on a pool thread, so onSuccess runs off the main thread. A read error goes
     * to onFailure with ERROR_TRANSFERING_NETWORK instead.
     */
    public class SuccessTask extends AsyncTask<HttpResponse, Void, Void>
    {
		@Override
		public Void doInBackground(HttpResponse... responses) {
			try
			{
    			Header[] allHeader = responses[0].getAllHeaders();
    			onSuccess(allHeader, readResponseString(responses[0]));
			}
			catch(IOException e)
			{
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

			// Runs off the main thread: the three-argument onFailure gets the body, or null when
			// it could not be read, and then onErrorResponse gets the response.
			StatusLine status_line = responses[0].getStatusLine();

			HttpResponseException error_http = new HttpResponseException(status_line.getStatusCode(), status_line.getReasonPhrase());
			String content = null;
			try {
				content = readResponseString(responses[0]);
			} catch (IOException e) {
				PLog.printTrace(e);
			}
			onFailure( status_line.getStatusCode(), error_http, content);
			onErrorResponse(responses[0]);
			return null;
		}
    }

    /**
     * Fired when a request returns successfully
     * @param content the body of the HTTP response from the server
     */
    public void onSuccess(Header[] headers, String content) {

    }

    public void onStart(){

    }

    public void onFailure(int errorCode, Throwable error) {

    }

    /** An HTTP error status, with the body the server sent. */
    public void onFailure(int errorCode, Throwable error, String content) {

    }

    public void onFinish() {

    }

    /** The response of an HTTP error status. */
	public abstract void onErrorResponse(HttpResponse response);

	public void handleResponse(HttpResponse response) {
		 StatusLine 	status_line = response.getStatusLine();
		 // The status code is also copied into a "status_code" header, because onSuccess gets only
		 // headers and body.
		 response.setStatusCode(status_line.getStatusCode());
		 response.addHeader("status_code", ""+status_line.getStatusCode());
		 // redirects go on as success, like the byte handler
		 if(status_line.getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY || status_line.getStatusCode() == HttpStatus.SC_TEMPORARY_REDIRECT || status_line.getStatusCode() == HttpStatus.SC_MOVED_PERMANENTLY)
		 {
			// Only responses[0] is read; the two null arguments are ignored.
			new SuccessTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response, null, null);
		 }
		 else if(status_line.getStatusCode() >= 300) {
			 // The two-argument onFailure runs here on the main thread first. FailureTask is then
			 // queued with execute(), the serial executor, so error responses are handled one at a
			 // time, unlike successes.
			 onFailure(status_line.getStatusCode(), new HttpResponseException(status_line.getStatusCode(), status_line.getReasonPhrase()));
			 new FailureTask().execute(response, null, null);
		 } else {
			 new SuccessTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response, null, null);
		 }
	}

    public String readResponseString(HttpResponse response) throws IOException {
        // A missing response or entity gives null content to onSuccess.
        if(response == null || response.getEntity() == null) {
            return null;
        }
        // A null or empty encoding reads the body as UTF-8.
        return EntityUtils.toString(response.getEntity(), encoding == null || encoding.length() == 0 ? "UTF-8" : encoding);
    }

    public void handleException(Throwable ex) {
    	ex.printStackTrace();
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
		onFailure( errorCode, exception);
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
		PLog.i("", "ErrorMessage:"+e.getCause());
        sendMessage(obtainMessage(FAILURE_MESSAGE, e));
    }

    @Override
    public void handleMessage(Message msg) {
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
