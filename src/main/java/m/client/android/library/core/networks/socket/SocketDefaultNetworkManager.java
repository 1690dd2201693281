package m.client.android.library.core.networks.socket;

import java.util.HashMap;
import java.util.Map;

import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.AbstractActivity;

/**
 * Socket network manager of the servers the web manifest names (manager attribute). A frame is a
 * head of HEAD_LEN bytes (body length int, request sequence int, trCode padded to 16 bytes), the
 * body (the page's data) and no tail; the answer comes back in the same frame with the same
 * sequence and reaches the screen that asked through SocketPacketManager.
 */
public class SocketDefaultNetworkManager extends AsyncSocketNetwork {

	public static final String TAG = "SocketDefaultNetworkManager";

	public static final int TRCODE_LEN = 16;
	/**
	 * 4 + 4 + 16 = 24 bytes: body length, sequence, then trCode.
	 */
	public static final int HEAD_LEN = 4 + 4 + TRCODE_LEN;

	public SocketDefaultNetworkManager() {
		defaultHeadLen = HEAD_LEN;
	}

	/**
	 * @param trCode   request code (sent in the head)
	 * @param postData request body
	 * @param callback page function that receives the answer
	 * @param caller   the screen that asked
	 */
	@Override
	public void requestData(final String trCode, final DataHandler postData, final String callback, final Object caller, final NetReqOptions options) {
		options.trCode = trCode;
		// The sequence from SocketPacketManager goes into the head; the answer's sequence finds
		// the caller again.
		int seq = SocketPacketManager.getInstance().putPacketInfo(trCode, options, callback, null, caller);
		if (!connect()) {
			return;
		}
		try {
			DataHandler body = setRequestData(postData, null, options);
			Map<String, Object> head = new HashMap<String, Object>();
			head.put("SEQ", seq);
			// The body length counts the bytes of the body after re-encoding in ENCODING, not the
			// characters of the page data.
			sendRequest(setRequestHeader(trCode, body == null ? 0 : body.length(), head, body));
		} catch (Exception e) {
			PLog.printTrace(e);
			// This fails every request still waiting, not only this one.
			handlingError(9996, e.toString());
		}
	}

	@Override
	public DataHandler setRequestData(final DataHandler postData, final DataHandler metaData, final NetReqOptions transfomOptions) throws Exception {
		return postData == null ? null : new DataHandler(postData.getAllString(ENCODING).getBytes(ENCODING));
	}

	/** The whole frame: head then paramData. */
	@Override
	public DataHandler setRequestHeader(final String METHOD, final int bodylength, final Map<String, Object> optParams, final DataHandler paramData) throws Exception {
		// Frame size is HEAD_LEN plus the body length: a 100-byte body gives a 124-byte frame.
		DataHandler frame = new DataHandler(HEAD_LEN + bodylength, ENCODING);
		frame.putInt(bodylength);
		frame.putInt((Integer) optParams.get("SEQ"));
		frame.putString(METHOD, TRCODE_LEN, ENCODING);
		if (bodylength > 0) {
			frame.putBytes(paramData.array(), 0, bodylength);
		}
		frame.rewind();
		return frame;
	}

	@Override
	public int getBodyLen(final byte[] recvData) {
		// Big-endian int from the first four bytes, masked so that no byte sign-extends: 00 00 01
		// 00 gives 256.
		return ((recvData[0] & 0xff) << 24) | ((recvData[1] & 0xff) << 16) | ((recvData[2] & 0xff) << 8) | (recvData[3] & 0xff);
	}

	@Override
	public DataHandler getResponseHeader(final DataHandler recvData) {
		recvData.setPosition(0);
		return new DataHandler(recvData.getBytes(getRecvHeadLen()));
	}

	@Override
	public DataHandler getResponseBody(final DataHandler recvData) {
		recvData.setPosition(getRecvHeadLen());
		return new DataHandler(recvData.getBytes(recvData.length() - getRecvHeadLen() - getRecvTailLen()));
	}

	@Override
	public void getResponseData(final DataHandler resultData) {
		DataHandler head = getResponseHeader(resultData);
		// The sequence is the head's second int, at byte offset 4.
		head.setPosition(4);
		int seq = head.getInt();
		// A zero body length gives "" without reading the body.
		String body = getBodyLen(head.array()) == 0 ? "" : getResponseBody(resultData).getAllString(ENCODING);
		SocketPacketManager packets = SocketPacketManager.getInstance();
		Object caller = packets.getCallerObject(seq);
		String trCode = (String) packets.getPacketInfo(seq).get(SocketPacketManager.PACKET_INFO_TRCODE);
		String callback = packets.getCallBackFunctionName(seq);
		NetReqOptions options = packets.getNetworkOptions(seq);
		packets.removePacketInfo(seq);
		if (caller instanceof AbstractActivity) {
			((AbstractActivity) caller).responseData(1, trCode, callback, body, options);
		}
	}

	/** The connection failed or timed out: every request still waiting gets the error. */
	@Override
	public void handlingError(final int errCode, final String msg) {
		SocketPacketManager packets = SocketPacketManager.getInstance();
		// The keys are copied to an array first, so the loop does not iterate the live key set
		// while removePacketInfo runs.
		for (Integer seq : packets.packetInfoMap.keySet().toArray(new Integer[0])) {
			Object caller = packets.getCallerObject(seq);
			NetReqOptions options = packets.getNetworkOptions(seq);
			String trCode = (String) packets.getPacketInfo(seq).get(SocketPacketManager.PACKET_INFO_TRCODE);
			packets.removePacketInfo(seq);
			if (caller instanceof AbstractActivity) {
				((AbstractActivity) caller).handlingError(TARGET_SERVER, trCode, String.valueOf(errCode), msg == null ? "" : msg, options);
			}
		}
	}

	@Override
	public void disconnect() {
		netDisconnect();
	}
}
