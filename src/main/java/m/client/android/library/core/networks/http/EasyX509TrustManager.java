/*
 * Wraps the first X509TrustManager from the platform's default TrustManagerFactory, initialised
 * with the given key store. When CommonLibHandler's g_bIsSelfCertificated flag is set, both checks
 * return at once. Otherwise a server chain must be non-empty, each certificate must be within its
 * validity dates, and the chain is then passed to the wrapped manager. A client chain gets only
 * the date check. Expired and not-yet-valid certificates come back as plain CertificateException.
 */
package m.client.android.library.core.networks.http;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import m.client.android.library.core.common.CommonLibHandler;

/**
 * Custom X509 Trust Manager, which can control trustness by mode.
 * Mode 0 : accept only certificate include in Android Keystore.
 * Mode 1 : accept all certificate wheather included in KeyStore.
 *
 */
public class EasyX509TrustManager implements X509TrustManager {

	/**
	 * Set once by the constructor and used for the server-chain check and for getAcceptedIssuers.
	 */
	public X509TrustManager trustManager = null;

	public EasyX509TrustManager(KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException {
		super();
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		
		tmf.init(keyStore);
		TrustManager[] tms = tmf.getTrustManagers();
		// An empty result is reported as NoSuchAlgorithmException, so no instance exists without a
		// wrapped manager.
		if (tms.length == 0) {
			throw new NoSuchAlgorithmException("no trust manager found");
		}
		this.trustManager = (X509TrustManager) tms[0];
	}
	
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		try {
			if(CommonLibHandler.getInstance().g_bIsSelfCertificated) return ;
			int certCnt = chain.length;
			for (int i = 0; i < certCnt; i++) {
				chain[i].checkValidity();
			}
		} catch (CertificateExpiredException exError) {
			throw new CertificateException("Certificate not valid or trusted.");
		} catch (CertificateNotYetValidException exError) {
			throw new CertificateException(exError.getMessage());
		}
	}
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		try {
			if(CommonLibHandler.getInstance().g_bIsSelfCertificated) return ;
			// A null or zero-length chain is rejected before any check.
			if (chain != null && chain.length != 0) {
				int certCnt = chain.length;
				for (int i = 0; i < certCnt; i++) {
					// Dates are checked first, so an expired certificate fails here with the
					// generic message before the wrapped manager validates the path.
					chain[i].checkValidity();
				}
				// verify the chain against the trusted certificates of the key store
				this.trustManager.checkServerTrusted(chain, authType);
			} else {
				throw new CertificateException("Certificate chain is empty");
			}
		} catch (CertificateExpiredException exError) {
			throw new CertificateException("Certificate not valid or trusted.");
		} catch (CertificateNotYetValidException exError) {
			throw new CertificateException("Certificate not valid or trusted.");
		}
	}

	public X509Certificate[] getAcceptedIssuers() {
		return this.trustManager.getAcceptedIssuers();
	}
}
