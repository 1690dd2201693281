package m.client.android.library.core.networks.socket.codec;

import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.networks.socket.AsyncSocketNetwork;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * Codec of AsyncSocketNetwork: writes a DataHandler as its bytes, and reads head + body + tail
 * frames, whose head and tail lengths are the session's (getRecvHeadLen/getRecvTailLen) and whose
 * body length the handler stored under "DELEGATE" reads from the head (getBodyLen).
 */
public class SocketCodecFactory implements ProtocolCodecFactory {

	/** true when the codec serves the client side (the side whose handler knows the frames). */
	private final boolean client;

	public SocketCodecFactory(boolean client) {
		this.client = client;
	}

	private final ProtocolEncoder encoder = new ProtocolEncoderAdapter() {
		public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
			DataHandler data = (DataHandler) message;
			// Only the first data.length() bytes of the backing array are sent.
			out.write(IoBuffer.wrap(data.array(), 0, data.length()));
		}
	};

	private final ProtocolDecoder decoder = new CumulativeProtocolDecoder() {
		protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
			AsyncSocketNetwork net = (AsyncSocketNetwork) session.getAttribute("DELEGATE");
			// Only the client codec decodes. Returning false leaves the bytes buffered until more
			// data arrives.
			if (!client || net == null) {
				return false;
			}
			int headLen = net.getRecvHeadLen();
			if (in.remaining() < headLen) {
				return false;
			}
			// Marked before the head is read, so reset can put the head back when the rest of the
			// frame has not arrived yet.
			in.mark();
			byte[] head = new byte[headLen];
			in.get(head);
			// With a 24-byte head, a body length of 100 and no tail, this waits until 100 more
			// bytes are buffered, then emits a 124-byte frame.
			int rest = net.getBodyLen(head) + net.getRecvTailLen();
			if (in.remaining() < rest) {
				in.reset();
				return false;
			}
			byte[] frame = new byte[headLen + rest];
			System.arraycopy(head, 0, frame, 0, headLen);
			in.get(frame, headLen, rest);
			out.write(new DataHandler(frame));
			// Returning true makes the decoder call doDecode again for any further frames already
			// buffered.
			return true;
		}
	};

	public ProtocolEncoder getEncoder(IoSession session) {
		return encoder;
	}

	public ProtocolDecoder getDecoder(IoSession session) {
		return decoder;
	}
}
