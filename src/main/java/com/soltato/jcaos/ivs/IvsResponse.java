package com.soltato.jcaos.ivs;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.exception.VerifyException;
import com.soltato.jcaos.util.ByteUtil;
import com.soltato.jcaos.util.encoders.Base64;
import com.soltato.jcaos.x509.X509Certificate;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

/**
 * IVS Response class It have the role that parsing response message and verify
 * result.
 */
public class IvsResponse {
	/** response message **/
	String responseXml;

	public static int verifyCount;

	/**
	 * Verify IVS response.
	 * 
	 * @param nonce input nonce value
	 * @param signerCert ivs service certificate
	 * @return IVS response code
	 * @throws ParsingException if parsing error
	 * @throws VerifyException if verification error.
	 * @throws IOException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException 
	 * @throws NoSuchProviderException
	 * @throws SignatureException 
	 * @throws InvalidKeySpecException 
	 */
	public int verifyResponse(byte[] nonce, X509Certificate signerCert) 
		throws ParsingException, VerifyException, IOException, InvalidKeyException, 
		NoSuchAlgorithmException, NoSuchProviderException, SignatureException, 
		InvalidKeySpecException 
	{
		// signed region of the message
		byte[] target = getTagValue("IVS", true, false);
		// The whole IVS element, tags included, is the region that is hashed and signed; nonce and
		// response code are read only from it.
		String signedXml = new String(target);

		// get message type
		int typeIndex = signedXml.indexOf("MessageType Type=\"");
		if (typeIndex == -1) {
			throw new ParsingException("The message type is not found.");
		}
		// 18 is the length of `MessageType Type="`, so startIndex points at the first character of
		// the type value.
		int startIndex = typeIndex + 18;
		int endIndex = signedXml.indexOf("\"", startIndex);
		if (endIndex == -1) {
			throw new ParsingException("The message type is not found.");
		}

		String msgType = signedXml.substring(startIndex, endIndex);

		// Only the two kinds IvsRequest builds, A1 and B1, are accepted.
		if (!msgType.equals("A1") && !msgType.equals("B1")) {
			throw new VerifyException("Unknown message type(" + msgType + ").");
		}

		// verify nonce
		if (!ByteUtil.equals(nonce, Base64.decode(getSignedTagValue(signedXml, "Nonce").getBytes()))) {
			throw new VerifyException("The nonce is diffierent from input nonce");
		}

		// verify digest
		byte[] digestValue = MessageDigest.getInstance(
				"SHA1", Environment.getJCEProvider("SHA1")).digest(target);

		// Compared with the SHA-1 of the exact signed bytes, so any change to the IVS element
		// text, whitespace included, breaks the match.
		byte[] digestValue2 = getTagValue("DigestValue", false, true);

		if (!ByteUtil.equals(digestValue, digestValue2)) {
			throw new VerifyException("The msg may be modified");
		}

		// verify signature value
		byte[] sigValue = getTagValue("SignatureValue", false, true);

		// The embedded certificate must equal the expected signer's encoding byte for byte; no
		// chain is built.
		byte[] sigCert = getTagValue("X509Certificate", false, true);

		if (!ByteUtil.equals(sigCert, signerCert.getEncoded())) {
			throw new VerifyException("The ivs server cert can't trust.");
		}

		// e.g. "SHA1withRSA" for an RSA key.
		String algorithm = "SHA1with" + 
			signerCert.getPublicKey().getAlgorithm();
		Signature verifier = Signature.getInstance(algorithm, Environment.getJCEProvider(algorithm));
		verifier.initVerify(signerCert.getPublicKey());
		// The signature covers the same bytes as the digest, opening and closing IVS tags
		// included.
		verifier.update(target);
		if (!verifier.verify(sigValue)) {
			throw new VerifyException("The msg can't trust.");
		}
		
		// Throws NumberFormatException when RespCode is not a plain integer, for example if padded
		// with spaces.
		int code = (new Integer(
				getSignedTagValue(signedXml, "RespCode"))).intValue();
		
		if (ASN1Encodable.controlFlag) {
			IvsResponse.verifyCount++;
		}
		
		return code;
	}

	/**
	 * get the value of a tag that occurs exactly once in the signed region
	 * 
	 * @param signedXml signed region of the message
	 * @param tagName
	 * @return tag value
	 * @throws ParsingException
	 */
	private static String getSignedTagValue(String signedXml, String tagName) throws ParsingException {
		String startTag = "<" + tagName + ">";
		String endTag = "</" + tagName + ">";
		int startPoint = signedXml.indexOf(startTag);
		if (startPoint == -1) {
			throw new ParsingException("The tag(" + startTag + ") is not found.");
		}
		// A second occurrence is rejected so the nonce and code read from the signed region have a
		// single value.
		if (signedXml.indexOf(startTag, startPoint + startTag.length()) != -1) {
			throw new ParsingException("The tag(" + startTag + ") is not unique.");
		}
		startPoint += startTag.length();
		int endPoint = signedXml.indexOf(endTag, startPoint);
		if (endPoint == -1) {
			throw new ParsingException("The tag(" + endTag + ") is not found.");
		}
		return signedXml.substring(startPoint, endPoint);
	}

	/**
	 * get instance
	 * 
	 * @param xmlData
	 * @return response instance
	 */
	public static IvsResponse parse(byte[] xmlData) {
		return new IvsResponse(xmlData);
	}

	/**
	 * constructor
	 * 
	 * @param xmlData
	 */
	public IvsResponse(byte[] xmlData) {
		// Decoded with the platform default charset; the signed bytes re-encoded from this string
		// must match what was signed.
		responseXml = new String(xmlData);
	}

	/**
	 * get response message's description
	 * 
	 * @return description, or empty string if not found
	 */
	public String getDescription() {
		String result = null;
		try {
			// Any failure, including a missing tag, yields "" instead of an exception.
			result = new String(getTagValue("RespDesc", false, false));
		} catch (Exception e) {
			result = "";
		}

		return result;
	}

	/**
	 * get xml tag value
	 * 
	 * @param tagName
	 * @param isTagInclude
	 * @param isBase64Decode
	 * @return tag value bytes
	 * @throws ParsingException
	 */
	public byte[] getTagValue(String tagName, boolean isTagInclude, boolean isBase64Decode) throws ParsingException {
		String startTag = "<" + tagName + ">";
		String endTag = "</" + tagName + ">";
		// Finds the first occurrence anywhere in the message, not only in the signed region; the
		// end tag is searched after the start tag.
		int startPoint = responseXml.indexOf(startTag);
		if (startPoint == -1) {
			throw new ParsingException("The tag(" + startTag + ") is not found.");
		}
		int endPoint = responseXml.indexOf(endTag, startPoint);
		
		if (endPoint == -1) {
			throw new ParsingException("The tag(" + endTag + ") is not found.");
		}

		// For "<A>x</A>", including tags gives "<A>x</A>", excluding them gives "x".
		if (isTagInclude) {
			endPoint += endTag.length();
		}
		else { 
			startPoint += startTag.length();
		}

		String cutValue = responseXml.substring(startPoint, endPoint);
		// Base64 decoding applies only when the tags are excluded; otherwise the flag is ignored.
		if (!isTagInclude && isBase64Decode) {
			return Base64.decode(cutValue.getBytes());
		}
		
		return cutValue.getBytes();
	}
}
