/*
 * Base class for asynchronous TCP clients built on Apache MINA. The constructor builds an NIO
 * connector whose codec filter converts between bytes and DataHandler messages and sends all
 * session events back to this object. A caller sets the target with initNetowrkInfo, then calls
 * connect, which blocks for up to the connection timeout, then sendRequest. Replies reach
 * messageReceived and go to the subclass's getResponseData. Subclasses supply framing, error
 * handling and disconnect. Expected header, body and tail lengths are stored per connection as
 * session attributes, so they exist only while a session is open.
 */
package m.client.android.library.core.networks.socket;

import java.net.InetSocketAddress;
import java.util.Map;

import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.common.LibDefinitions;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.networks.socket.codec.SocketCodecFactory;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;

import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.SocketConnector;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public abstract class AsyncSocketNetwork extends IoHandlerAdapter {
	
	public static final String TAG = "AsyncSocketNetwork";
	
	protected String TARGET_SERVER;
	protected String HOST;
	protected int PORT;
	
	protected String ENCODING;
	
	/**
	 * Milliseconds: this is passed to awaitUninterruptibly in connect. The default is 30,000 ms.
	 */
	protected int CONNECTION_TIMEOUT = 1000 * 30;
	/**
	 * Used as the reader-idle time in sessionOpened, which MINA counts in seconds.
	 */
	protected int READ_TIMEOUT = 15000;
	
	public SocketConnector connector;
	public IoSession session;

	/**
	 * These are the fallbacks that the length getters return when the session has no stored
	 * attribute yet.
	 */
	public int defaultBodyLen = 0, defaultHeadLen = 0, defaultTailLen = 0;
	
	public ConnectFuture connectFuture = null; 
	
	public AsyncSocketNetwork(){
		connector = new NioSocketConnector();
		// Every read or write goes through this codec. messageReceived casts each message to
		// DataHandler, so the decoder has to produce DataHandler objects.
		connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new SocketCodecFactory(true)));
		connector.setHandler(this);
	}
	
	public abstract void getResponseData(final DataHandler resultData);
	
	public abstract void requestData(final String METHOD, final DataHandler postData, final String contentType, final Object options, final NetReqOptions transfomOptions);	
	
	public abstract DataHandler setRequestData(final DataHandler postData, final DataHandler metaData, final NetReqOptions transfomOptions) throws Exception;
	
	public abstract DataHandler setRequestHeader(final String METHOD, final int bodylength, final Map<String, Object> optParams, final DataHandler paramData) throws Exception;
	
	/**
	 * 응답결과를 Header+Tail부분분리하고 Body부분의 길이반환
	 */
	public abstract int getBodyLen(final byte[] recvData);
	
	/**
	 * 수신받은 데이터에서 헤더부분을 반환함
	 */
	public abstract DataHandler getResponseHeader(final DataHandler recvData);
	
	/**
	 * 수신받은 데이터에서 본문부분(body)을 반환함
	 */
	public abstract DataHandler getResponseBody(final DataHandler recvData);
	
	public abstract void handlingError(final int errCode, final String msg);

	public abstract void disconnect();
	
	public void initNetowrkInfo(String targetServer, String host, int port, int connectionTimeOut, String encodings)
	{	
		// Settings cannot change while a session is live; call netDisconnect first, or the new
		// values are silently ignored.
		if( isConnected() ){
			return;
		}
		
		this.TARGET_SERVER = targetServer;		
		this.HOST = host;		
		this.PORT = port;		
		this.ENCODING = encodings;
		this.CONNECTION_TIMEOUT = connectionTimeOut;
		// Derived from the connect timeout, for example 30,000 ms gives a 30-second reader idle
		// time. This replaces any earlier READ_TIMEOUT value.
		this.READ_TIMEOUT = CONNECTION_TIMEOUT / 1000;
	}
	
	public boolean isConnected(){
		return ((session != null) && session.isConnected());
	}
	
    public void netDisconnect(){
    	if( session != null ){
    		// close(true) closes the session at once without flushing pending writes. Clearing the
    		// field makes isConnected false and makes sendRequest report an error.
    		session.close(true);
    		PLog.i(TAG, "// CTEST Socket Network connection disconnect!!");
    		session = null;
    	}	
    }
	
	public synchronized boolean connect()
	{
		// Without an available network, no connection attempt is made; the error is reported and
		// false is returned.
		if( CommonLibUtil.isAvailableNetwork() == true ){
			// An open session is reused, so repeated calls do not open extra connections.
			if( isConnected() == true){
				PLog.i(TAG, "// CTEST Socket Network already connected...");
				return true;
			}			

			try{
				System.out.println("HOST: " + HOST);
				System.out.println("PORT: " + PORT);
				// connect returns a future straight away; the session exists only once that future
				// completes.
				connectFuture = connector.connect(new InetSocketAddress(HOST, PORT));
				// The wait is bounded by CONNECTION_TIMEOUT; a timeout or a failed connect raises
				// RuntimeIoException, which the catch below handles.
				if( !connectFuture.awaitUninterruptibly(CONNECTION_TIMEOUT) ){
					connectFuture.cancel();
					throw new RuntimeIoException("Connection timed out");
				}
				// session is assigned only after a successful connect, so a failed attempt leaves
				// it null.
				session = connectFuture.getSession();
				PLog.i(TAG, "// CTEST Socket Network new connection success!!");
	    	} catch(SecurityException se){
	    		handlingError(LibDefinitions.errstatus.ERROR_CONNECTION, "\ub124\ud2b8\uc6cc\ud06c \uad8c\ud55c \uc5c6\uc74c, " + se);
				return false;
	    	}catch(RuntimeIoException e){
	    		// On failure the subclass's disconnect runs before the error is reported, and
	    		// false tells the caller that no session exists.
	    		disconnect();
	    		e.printStackTrace();
	    		handlingError(LibDefinitions.errstatus.ERROR_CONNECTION, LibDefinitions.messages.ERROR_MSG_CANT_FIND_NETWORK);
				return false;
			}
			return true;
		} else {
			handlingError(LibDefinitions.errstatus.ERROR_CONNECTION, LibDefinitions.messages.ERROR_MSG_CANT_FIND_NETWORK);
			return false;
		}		
	}
	
	/**
	 * Synchronized with connect, so a write cannot run while the session is being replaced. The
	 * write itself is asynchronous, and its future is not awaited.
	 */
	public synchronized void sendRequest(DataHandler postData) {	
		if( session != null ) {		
			PLog.i(TAG, "// SOCKET REQUEST DATA[" + new String(postData.array()) + "], Len[" + postData.length() + "]");
			
			session.write(postData);
		} else {			
			handlingError(LibDefinitions.errstatus.ERROR_CONNECTION, LibDefinitions.messages.ERROR_MSG_TRANSFERING_NETWORK);
		}
	}
	
	/**
	 * These getters return 0 with no session. Otherwise they return the stored attribute, or the
	 * default length if none is stored.
	 */
	public int getRecvHeadLen() {
		if (session != null) {
			return (Integer) session.getAttribute("HLEN", new Integer(defaultHeadLen));
		}
		
		return 0;
	}
	
	public int getRecvBodyLen() {
		if (session != null) {
			return (Integer) session.getAttribute("BLEN", new Integer(defaultHeadLen));
		}
		
		return 0;		
	}
	
	public int getRecvTailLen() {
		if (session != null) {
			return (Integer) session.getAttribute("TLEN", new Integer(defaultTailLen));
		}
		
		return 0;		
	}
	
	public void setRecvHeadLen(int len){
		if (session != null) {
			session.setAttribute("HLEN", new Integer(len));
		}
	}
	
	public void setRecvBodyLen(int len){
		if (session != null) {
			session.setAttribute("BLEN", new Integer(len));
		}
	}	
	
	public void setRecvTailLen(int len){
		if (session != null) {
			session.setAttribute("TLEN", new Integer(len));
		}
	}
	
	/**
	 * Sets the header and tail lengths together and leaves the body length unchanged.
	 */
	public void setHeadTailLen(int hLen, int tlen){
		if( session != null ){
			session.setAttribute("HLEN", new Integer(hLen));
			session.setAttribute("TLEN", new Integer(tlen));
		}
	}	
	
    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
    	// Exceptions are only logged; this method does not close the session or report an error to
    	// the subclass.
    	PLog.i(TAG, "// CTEST session exceptionCaught msg[" + cause.getLocalizedMessage() + "]");		
    }
      
	@Override
	public void sessionOpened(IoSession session) throws Exception {
	    session.getConfig().setIdleTime( IdleStatus.READER_IDLE, READ_TIMEOUT);
	    // Stores this handler on the session, so code that holds only the session can reach it.
	    session.setAttribute("DELEGATE", this);				
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
    	PLog.i(TAG, "// CTEST sessionClosed Total " + session.getReadBytes() + " byte(s)");
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) {
		PLog.i(TAG, "// CTEST sessionIdle state[" + status + "], Request Packets Count[" + SocketPacketManager.getInstance().getPacketInfoCount() + "]");
		
		// A reader-idle event counts as a timeout only while request packets are still pending. An
		// idle connection with nothing outstanding stays open.
		if( status == IdleStatus.READER_IDLE ) {
			if( SocketPacketManager.getInstance().getPacketInfoCount() > 0 ) {
				disconnect();
				handlingError(LibDefinitions.errstatus.ERROR_WAITING_TIMEOUT, LibDefinitions.messages.ERROR_MSG_WAITING_TIMEOUT);
			}
		}
	}
	
	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
	}
	
	@Override
	public synchronized void messageReceived(IoSession session, Object message) throws Exception {
		DataHandler recv = (DataHandler)message;
		
		PLog.i(TAG, "// SOCKET messageReceived LEN[" + recv.length() + "], DATA[" + recv + "]");
		
		// The buffer is rewound before the hand-off, so getResponseData reads from the start of
		// the received data.
		recv.rewind();
		
		getResponseData(recv);
	}
}
