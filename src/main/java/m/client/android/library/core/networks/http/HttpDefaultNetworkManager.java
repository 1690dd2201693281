package m.client.android.library.core.networks.http;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.AbstractActivity;

/**
 * Network manager of the servers the web manifest names (manager attribute): sends the page's
 * request as a JSON body to the server address + sub URI + trCode and hands the answer (or the
 * error) back to the screen that asked, through HttpPacketManager.
 */
public class HttpDefaultNetworkManager extends AsyncHttpNetwork {

	public static final String TAG = "HttpDefaultNetworkManager";

	/**
	 * @param trCode   request URI (appended to the server address)
	 * @param data     request body
	 * @param callback page function that receives the answer
	 * @param caller   the screen that asked
	 */
	@Override
	public void requestData(final String trCode, final DataHandler data, final String callback, final Object caller, final NetReqOptions options) {
		// Set before putPacketInfo, so the stored options carry the request code.
		options.trCode = trCode;
		// The request is registered first, so its id exists for connect and for the answer or
		// error that later removes it.
		int requestId = HttpPacketManager.getInstance().putPacketInfo(trCode, options, callback, null, caller);
		if (!connect(requestId)) {
			return;
		}
		String subUri = options.targetSubUri == null ? "" : options.targetSubUri;
		// A non-empty retargetUrl replaces the whole address. Otherwise the parts are joined with
		// no separator added: sub URI "/svc/" and trCode "login" give "/svc/login" after the
		// server address.
		String url = (options.retargetUrl != null && options.retargetUrl.length() > 0) ? options.retargetUrl : getConnectionUrl() + subUri + trCode;
		JSONObject head = setRequestHttpHeader(trCode, options, requestId);
		String body = setRequestData(null, data, options, requestId);
		PLog.i(TAG, "request[" + requestId + "] " + options.method + " " + url);
		requestAndReceiveData(url, head, null, body, options, requestId);
	}

	@Override
	public JSONObject setRequestHeader(String trCode, int requestId, NetReqOptions options) {
		return setRequestHttpHeader(trCode, options, requestId);
	}

	@Override
	public JSONObject setRequestHttpHeader(String trCode, NetReqOptions options, int requestId) {
		JSONObject head = new JSONObject();
		try {
			// The charset follows the manager's encoding, and is UTF-8 when that is unset.
			head.put("Content-Type", "application/json; charset=" + (_encoding == null ? "UTF-8" : _encoding));
		} catch (JSONException e) {
			PLog.printTrace(e);
		}
		return head;
	}

	@Override
	public String setRequestData(JSONObject columnList, DataHandler data, NetReqOptions options, int requestId) {
		// A null data sends an empty JSON object, "{}".
		return data == null ? "{}" : data.getAllString();
	}

	@Override
	public void getResponseData(Header[] headers, String responseData, int requestId) {
		HttpPacketManager packets = HttpPacketManager.getInstance();
		Object caller = packets.getCallerObject(requestId);
		String trCode = (String) packets.getTrCode(requestId);
		String callback = packets.getCallBackFunctionName(requestId);
		NetReqOptions options = packets.getNetworkOptions(requestId);
		// The entry is removed before the callback, so the id is freed even when the caller is not
		// an AbstractActivity and gets nothing.
		packets.removePacketInfo(requestId);
		if (caller instanceof AbstractActivity) {
			((AbstractActivity) caller).responseData(0, trCode, callback, responseData, options);
		}
	}

	@Override
	public void handlingError(int errorCode, String errorMessage, int requestId) {
		HttpPacketManager packets = HttpPacketManager.getInstance();
		Object caller = packets.getCallerObject(requestId);
		String trCode = (String) packets.getTrCode(requestId);
		NetReqOptions options = packets.getNetworkOptions(requestId);
		packets.removePacketInfo(requestId);
		if (caller instanceof AbstractActivity) {
			((AbstractActivity) caller).handlingError(options == null ? "" : options.targetServerName, trCode,
					String.valueOf(errorCode), errorMessage == null ? "" : errorMessage, options);
		}
	}

	@Override
	public void disconnect() {
		netDisconnect();
	}
}
