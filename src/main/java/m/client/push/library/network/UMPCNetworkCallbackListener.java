package m.client.push.library.network;

import org.json.JSONObject;

/**
 * Receives the answer of a UMPC request (last-session, purchase).
 */
public interface UMPCNetworkCallbackListener {
    void onResult(JSONObject result);
}
