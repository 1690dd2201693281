/*
 * Supplies TLS sockets to Apache HttpClient. An SSLContext is built on first use with
 * EasyX509TrustManager and then reused. createSocket and connectSocket open an unconnected socket
 * from that context, optionally bind it locally, and apply the connect and read timeouts from
 * HttpParams. The layered createSocket wraps an existing socket with the same context, unless
 * AsyncHttpClient.m_isSniSetupMode is set. In that mode it opens its own connection through the
 * platform factory, sets the SNI hostname, handshakes and checks the hostname.
 */
package m.client.android.library.core.networks.http;

import android.net.SSLCertificateSocketFactory;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * SSLSocketFactory whose certificate checks are done by
 * EasyX509TrustManager, with an optional SNI setup mode.
 */
public class EasySSLSocketFactory implements SocketFactory, LayeredSocketFactory {
	private static final String PROTOCOL = "TLS";
	public SSLContext sslContext = null;

	public static SSLContext createSslContext() throws IOException {
		try {
			SSLContext context = SSLContext.getInstance(PROTOCOL);
			// A null key store makes the TrustManagerFactory use the platform's default trust
			// store.
			TrustManager[] ttm = new TrustManager[] { new EasyX509TrustManager(null) };
			context.init(null, ttm, null);
			return context;
		} catch (Exception ex) {
			// Any setup failure is rethrown as an IOException that carries only the original
			// message.
			IOException ioe = new IOException(ex.getMessage());
			
			throw ioe;
		}
	}

	public final SSLContext getSslContext() throws IOException {
		// Built once and then shared by every socket this instance creates.
		if (this.sslContext == null) {
			this.sslContext = createSslContext();
		}
		return this.sslContext;
	}

	@Override
	public Socket createSocket() throws IOException {
		return getSslContext().getSocketFactory().createSocket();
	}

	@Override
	public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException,
			UnknownHostException, ConnectTimeoutException {
		
		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);

		InetSocketAddress remoteAddress = new InetSocketAddress(host,
				port);
		// A socket passed in must be an SSLSocket, since it is cast without a check.
		SSLSocket sslsock = (SSLSocket) ((sock != null) ? sock : createSocket());

		// Binds only when a local address or a positive port is requested. A negative port becomes
		// 0, which lets the system choose one.
		if ((localAddress != null) || (localPort > 0)) {
			// we need to bind explicitly
			if (localPort < 0)
				localPort = 0; // indicates "any"

			InetSocketAddress isa = new InetSocketAddress(localAddress,
					localPort);
			sslsock.bind(isa);
		}

		// A connect timeout of 0 waits indefinitely. The read timeout is set after connecting and
		// applies to later reads.
		sslsock.connect(remoteAddress, connTimeout);
		sslsock.setSoTimeout(soTimeout);
		return sslsock;
	}

	@Override
	public boolean equals(Object otherObject) {
		// Any two instances of exactly this class are equal, matching the class-based hashCode
		// below.
		return (otherObject != null && otherObject.getClass().equals(EasySSLSocketFactory.class));
	}

	@Override
	public int hashCode() {
		return EasySSLSocketFactory.class.hashCode();
	}

	@Override
	public boolean isSecure(Socket socket) throws IllegalArgumentException {
		return true;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
		// In SNI mode the given socket and autoClose are ignored, and a new connection is made to
		// the host. getDefault(0) sets no handshake timeout.
		if (AsyncHttpClient.m_isSniSetupMode) {
			SSLCertificateSocketFactory sslSocketFactory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);

			SSLSocket ssl = (SSLSocket) sslSocketFactory.createSocket(InetAddress.getByName(host), port);

			String[] protocols = ssl.getSupportedProtocols();
			// Enables every protocol the socket supports, not only its defaults.
			ssl.setEnabledProtocols(protocols);

			Log.i("createSocket", "Setting SNI hostname");
			sslSocketFactory.setHostname(ssl, host);

			// The handshake is run here so the session holds the peer certificates before hostname
			// verification. On a mismatch the socket is closed and SSLPeerUnverifiedException is
			// thrown.
			ssl.startHandshake();
			SSLSession session = ssl.getSession();
			if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session)) {
				ssl.close();
				throw new SSLPeerUnverifiedException("Cannot verify hostname: " + host);
			}

			return ssl;
		} else {
			return getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose);
		}

	}
}
