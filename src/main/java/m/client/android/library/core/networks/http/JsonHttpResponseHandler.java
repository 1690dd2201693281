/*
 * Sorts an HTTP response by status code: 302 and 307 responses, like codes below 300, are parsed
 * on a background AsyncTask, while other codes of 300 and above go straight to onFailure with an
 * HttpResponseException. Parsing calls onSuccess twice per response, first with the raw body text
 * and then with the parsed JSON value.
 */
package m.client.android.library.core.networks.http;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONTokener;

/**
 * 비동기처리를 위한 핸들러 확장클래스를 구현..
 */
public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {

	@Override
	public void handleResponse(final HttpResponse response) {
		StatusLine status = response.getStatusLine();
		response.setStatusCode(status.getStatusCode());
		response.addHeader("status_code", ""+ status.getStatusCode());
		if (status.getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY || status.getStatusCode() == HttpStatus.SC_TEMPORARY_REDIRECT)
		{	new ParseResponseTask().execute(response);
		}
		else if (status.getStatusCode() >= 300)
		{
			this.onFailure(status.getStatusCode(), new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()));
		}
		else
		{
			new ParseResponseTask().execute(response);
		}
	}
	

	@Override
	public void onErrorResponse(final HttpResponse response) {}

	public void onSuccess(final Object response) {}

	public class ParseResponseTask extends AsyncTask<HttpResponse,Void,Void>
	{
		@Override
		public Void doInBackground(final HttpResponse... params) 
		{
			try{
				final HttpResponse httpResponse = params[0];
				final String jsonString = readResponseString(httpResponse);
				onSuccess(jsonString);

				// nextValue yields a JSONObject, JSONArray, String, Number, Boolean or
				// JSONObject.NULL depending on the first token; a JSONException here reaches
				// onFailure after the string onSuccess has already run.
				Object jsonResponse = new JSONTokener(jsonString).nextValue();
				onSuccess(jsonResponse);
			}catch(JSONException | IOException e)
			{
				onFailure(9997, e);
			}
			return null;
		}
	}

}
