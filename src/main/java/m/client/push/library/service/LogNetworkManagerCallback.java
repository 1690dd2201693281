package m.client.push.library.service;

/**
 * Receives the outcome of a LogNetworkManager request, then the response body of a POST.
 */
public interface LogNetworkManagerCallback {
    void onResult(boolean successful);

    void onResultObject(String response);
}
