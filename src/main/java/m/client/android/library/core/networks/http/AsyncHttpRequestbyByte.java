/*
 * Runs one request built by the byte-array post, put and patch methods, reporting to an
 * AsyncHttpResponseHandlerbyByte in the same order as AsyncHttpRequest: start, then finish plus
 * either the response or the error.
 */
package m.client.android.library.core.networks.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

/**
 * Each instance holds one request and handler and is meant to run once on the client's executor.
 */
public class AsyncHttpRequestbyByte implements Runnable {
	public HttpClient httpClient;
	public HttpContext httpContext;
	public HttpUriRequest httpRequest;
	public AsyncHttpResponseHandlerbyByte responseHandler;

	public AsyncHttpRequestbyByte(HttpClient httpClient, HttpContext httpContext, HttpUriRequest httpRequest, AsyncHttpResponseHandlerbyByte responseHandler) {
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

			// This blocks the worker thread until the response headers arrive or a timeout or I/O
			// error is thrown.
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
				// call on failer
				responseHandler.sendErrorMessage(e);
			}
		} catch (IllegalArgumentException e) {
			if (this.responseHandler != null) {
				this.responseHandler.sendFinishMessage();
				// call on failer
				responseHandler.sendErrorMessage(e);
			}
		}

	}
}
