/*
 * Runs one prepared HttpUriRequest on an executor thread through the shared client and context. It
 * reports to an AsyncHttpResponseHandler: start before sending, then finish followed by either the
 * response or the caught error. With no handler, any response body is consumed so the pooled
 * connection is released.
 */
package m.client.android.library.core.networks.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

/**
 * 서버에 데이터를 요청한다.
 */
public class AsyncHttpRequest implements Runnable {
	public HttpClient httpClient;
	public HttpContext httpContext;
	public HttpUriRequest httpRequest;
	public AsyncHttpResponseHandler responseHandler;

	public AsyncHttpRequest(HttpClient httpClient, HttpContext httpContext, HttpUriRequest httpRequest, AsyncHttpResponseHandler responseHandler) {
		this.httpClient = httpClient;
		this.httpContext = httpContext;
		this.httpRequest = httpRequest;
		this.responseHandler = responseHandler;
	}

	public void run() {
		try {

			if (this.responseHandler != null) {
				this.responseHandler.sendStartMessage();
			}
			// This blocking call applies the client's redirect handler, gzip interceptors and the
			// context's cookie store.
			HttpResponse response = this.httpClient.execute(this.httpRequest, this.httpContext);

			if (this.responseHandler != null) {
				this.responseHandler.sendFinishMessage();
				responseHandler.sendResponseMessage(response);
			} else if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}

		} catch (IOException e) {
			if (this.responseHandler != null) {
				this.responseHandler.sendFinishMessage();
				responseHandler.sendErrorMessage(e);
			}

		} catch (IllegalStateException e) {
			if (this.responseHandler != null) {
				this.responseHandler.sendFinishMessage();

				responseHandler.sendErrorMessage(e);
			}
		} catch (IllegalArgumentException e) {
			if (this.responseHandler != null) {
				this.responseHandler.sendFinishMessage();

				responseHandler.sendErrorMessage(e);
			}
		}

	}
}
