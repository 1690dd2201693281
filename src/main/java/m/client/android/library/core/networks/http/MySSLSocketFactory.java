/*
 * Builds a TLS SSLContext whose trust managers come from the supplied key store and uses it for
 * the sockets this factory creates. Sockets layered over an existing connection are checked
 * against the inherited hostname verifier before being returned.
 */
package m.client.android.library.core.networks.http;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * SSL socket factory whose trust managers come from the given key store.
 */
public class MySSLSocketFactory extends SSLSocketFactory {
	/**
	 * Created during field initialization, before the constructor body calls init, so a missing
	 * TLS provider surfaces as the constructor's NoSuchAlgorithmException.
	 */
	public SSLContext sslContext = SSLContext.getInstance("TLS");

	public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, 
	KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		
		TrustManagerFactory managerFactory = TrustManagerFactory.getInstance("X509");
		managerFactory.init(truststore);
		// Null key managers mean no client certificate is offered; a null SecureRandom makes the
		// context use the default source.
		sslContext.init(null, managerFactory.getTrustManagers(), null);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,	
			boolean autoClose) throws IOException, UnknownHostException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// The Apache verifier throws an IOException on a hostname mismatch, so the socket is
		// returned only after the check passes.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}
}
