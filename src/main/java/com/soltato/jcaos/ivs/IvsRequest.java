package com.soltato.jcaos.ivs;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.util.encoders.Base64;
import com.soltato.jcaos.x509.X509Certificate;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * IVS Client Request message building class
 * This class build plain(A-1) or encrypted message(B-1) 
 */
public class IvsRequest {
	/**
	 * Must be set before buildEncryptedRequest, which reads its public key; the constructor sets
	 * only the client certificate.
	 */
	public void setIvsCert(X509Certificate ivsCert) {
		this.ivsCert = ivsCert;
	}

	/** IVS service certificate **/
	private X509Certificate ivsCert;
	
	/** Client certificate **/
	private X509Certificate clientCert;
	
	/** nonce **/
	private byte[] nonce;
	
	/**
	 * Get nonce of message
	 * 
	 * @return nonce
	 */
	public byte[] getNonce() {
		return nonce;
	}

	/**
	 * Build B-1 message
	 * 
	 * @param xmlDocument xml format data
	 * @param destCert Destination Certificate
	 * @return encrypted message
	 * @throws IOException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws InvalidKeySpecException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public byte[] buildEncryptedRequest(String xmlDocument, X509Certificate destCert) 
		throws IOException, InvalidKeyException, NoSuchAlgorithmException, 
			NoSuchProviderException, InvalidKeySpecException, BadPaddingException, 
			IllegalBlockSizeException, NoSuchPaddingException 
	{
		// get current date
		Date currentDate = Calendar.getInstance().getTime();
		// get generate date
		String generateDate = new SimpleDateFormat("yyyyMMddHHmmss").format(currentDate);
		
		// create nonce
		nonce = new byte[20];
		// A fresh 20-byte nonce replaces the previous one on each build, so getNonce() returns the
		// latest; pass it to IvsResponse.verifyResponse. Base64 makes it 28 characters (ceil(20/3)
		// = 7 groups of 4).
		SecureRandom.getInstance("SHA1PRNG").nextBytes(nonce);
		
		// base64 encode nonce
		String encodedNonce = new String(Base64.encode(nonce));
		// base64 encode requestor's certificate 
		byte[] encodedRequestCert = Base64.encode(clientCert.getEncoded());
		// base64 encode destination's certificate
		byte[] encodedDestCert = Base64.encode(destCert.getEncoded());
		
		// encrypt xml with ivs's public key
		String algorithm = ivsCert.getPublicKey().getAlgorithm() + "/ECB/PKCSV1_5Padding";
		// The transformation comes from the key algorithm, e.g. "RSA/ECB/PKCSV1_5Padding" for an
		// RSA key, and the provider is looked up under that same string.
		Cipher cipherEngine = Cipher.getInstance(algorithm, Environment.getJCEProvider(algorithm));
		// The whole XML is encrypted in one doFinal call, so it must fit the cipher's single-block
		// limit for this key.
		cipherEngine.init(Cipher.ENCRYPT_MODE, ivsCert.getPublicKey());
		
		// base64 encode message
		byte[] encodedEncryptedData = Base64.encode(cipherEngine.doFinal(xmlDocument.getBytes()));
		
		// build request xml
		StringBuffer request = new StringBuffer();
		// The date is 14 digits in local time and the other values are Base64 text, inserted as
		// they are.
		request.append("<?xml version=\"1.0\"?>\n" +
				       "<!DOCTYPE IVS SYSTEM \"./config/ivs.dtd\">\n" +
				       "<IVS>\n" +
				       "<MessageHeader Header=\"Request\">\n" +
				       "<HeaderInfo>\n" +
				       "<GenerateDate>" + generateDate + "</GenerateDate>\n" +
				       "<Nonce>" + encodedNonce + "</Nonce>\n" +
				       "<RequestCert>" + new String(encodedRequestCert) + "</RequestCert>\n" +
				       "</HeaderInfo>\n" +
				       "</MessageHeader>\n" +
				       "<MessageType Type=\"B1\">\n" +
				       "<RequestInfo>\n" +
				       "<Destination>" + new String(encodedDestCert) + "</Destination>\n" +
				       "<PersonInfo>\n" +
				       "<EncryptedData Type = \"http://www.w3.org/2001/04/xmlenc#Element\" xmlns=\"http://www.w3.org/2001/04/xmlenc#\">\n" +
				       "<EncryptedMethod Algorithm = \"http://www.w3.org/2001/04/xmlenc##rsa-1_5\"/>\n" +
				       "<CipherData>\n" +
				       "<CipherValue>" + new String(encodedEncryptedData) + "</CipherValue>\n" +
				       "</CipherData>\n" +
				       "</EncryptedData>\n" +
				       "</PersonInfo>\n" +
				       "</RequestInfo>\n" +
				       "</MessageType>\n" +
				       "</IVS>");
		
		// getBytes() uses the platform default charset, so the bytes can differ between JVMs.
		return request.toString().getBytes();
	}
	
	/**
	 * Constructor
	 * 
	 * @param certificate
	 */
	public IvsRequest(X509Certificate certificate) {
		// Only the client certificate is set here; ivsCert comes from setIvsCert.
		clientCert = certificate;
	}
	
	/**
	 * Build A-1 request
	 * 
	 * @param destCert Destination certificate
	 * @return A-1 encoded data
	 * @throws NoSuchAlgorithmException
	 */
	public byte[] buildPlainRequest(X509Certificate destCert) 
		throws NoSuchAlgorithmException 
	{
		// get current date
		Date currentDate = Calendar.getInstance().getTime();
		// get generate date
		String generateDate = new SimpleDateFormat("yyyyMMddHHmmss").format(currentDate);
		
		// create nonce
		nonce = new byte[20];
		// Same nonce rule as the encrypted request: each build overwrites it, and getNonce() gives
		// the one to verify against.
		SecureRandom.getInstance("SHA1PRNG").nextBytes(nonce);
		
		// base64 encode nonce
		String encodedNonce = new String(Base64.encode(nonce));
		// base64 encode requestor's certificate 
		byte[] encodedRequestCert = Base64.encode(clientCert.getEncoded());
		// base64 encode destination's certificate
		byte[] encodedDestCert = Base64.encode(destCert.getEncoded());
		
		// build request xml
		StringBuffer request = new StringBuffer();
		request.append("<?xml version=\"1.0\"?>\n" +
				       "<!DOCTYPE IVS SYSTEM \"./config/ivs.dtd\">\n" +
				       "<IVS>\n" +
				       "<MessageHeader Header=\"Request\">\n" +
				       "<HeaderInfo>\n" +
				       "<GenerateDate>" + generateDate + "</GenerateDate>\n" +
				       "<Nonce>" + encodedNonce + "</Nonce>\n" +
				       "<RequestCert>" + new String(encodedRequestCert) + "</RequestCert>\n" +
				       "</HeaderInfo>\n" +
				       "</MessageHeader>\n" +
				       "<MessageType Type=\"A1\">\n" +
				       "<RequestInfo>\n" +
				       "<Destination>" + new String(encodedDestCert) + "</Destination>\n" +
				       "</RequestInfo>\n" +
				       "</MessageType>\n" +
				       "</IVS>");
		
		// Encoded with the platform default charset, as in buildEncryptedRequest.
		return request.toString().getBytes();
	}
}
