/*
 * Collects static helpers for P-256 EC keys, DID strings and JOSE signing. Keys move between key
 * objects and raw bytes (a 32-byte private scalar, an uncompressed public point) so FileUtils can
 * store them; DIDs are built from truncated SHA-256 hex digests; JWTs are signed with ES256 from a
 * Base58-wrapped JWK and checked against a hex-wrapped JWK. Most methods catch their exceptions
 * and return null or an empty string instead of throwing, so callers must check the result.
 */
package com.ixrotia.did.common.util;

import com.ixrotia.did.common.Constants;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSObject;
import com.nimbusds.jose.crypto.ECDSASigner;
import com.nimbusds.jose.crypto.ECDSAVerifier;
import com.nimbusds.jose.jwk.ECKey;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.ParseException;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.bitcoinj.core.Base58;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.ECPointUtil;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveSpec;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.jce.spec.ECPrivateKeySpec;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Hex;

public class Util implements Constants {
	/**
	 * Base58 of the key's encoded bytes; StringToSecretKey reverses this and labels the bytes as
	 * an AES key without checking their length.
	 */
	public static String SecretkeyToString(SecretKey secKey) {
		return Base58.encode(secKey.getEncoded());
	}

	public static SecretKey StringToSecretKey(String secKey) {
		byte[] decodedKey = Base58.decode(secKey);
		return new SecretKeySpec(decodedKey, 0, decodedKey.length, "AES");
	}


	/**
	 * private bytes -> private key
	 * @return PrivateKey
	 */
	public static PrivateKey byteToPrivateKey(byte[] privateBytes) {
		PrivateKey privateKey = null;
		ECParameterSpec ecSpec = ECNamedCurveTable.getParameterSpec("P-256");
		try {
			KeyFactory kf = KeyFactory.getInstance("EC", new BouncyCastleProvider());
			ECParameterSpec spec = new ECParameterSpec(ecSpec.getCurve(), ecSpec.getG(), ecSpec.getN());
			// Signum 1 reads the bytes as an unsigned big-endian number, so a leading byte of 0x80
			// or more is not taken as negative.
			BigInteger s = new BigInteger(1, privateBytes);
			ECPrivateKeySpec privateKeySpec = new ECPrivateKeySpec(s, spec);
			privateKey = (ECPrivateKey) kf.generatePrivate(privateKeySpec);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return privateKey;
	}

	/**
	 * public bytes -> public key
	 * @return PublicKey
	 */
	public static PublicKey byteToPublicKey(byte[] publicBytes) {
		PublicKey publicKey = null;
		String algorithm = "P-256";
		String provider = "EC";
		ECParameterSpec ecSpec = ECNamedCurveTable.getParameterSpec(algorithm);
		try {
			KeyFactory kf = KeyFactory.getInstance(provider, new BouncyCastleProvider());
			java.security.spec.ECParameterSpec spec = new ECNamedCurveSpec(algorithm, ecSpec.getCurve(), ecSpec.getG(), ecSpec.getN());
			// Expects a SEC1-encoded point, such as the 65-byte uncompressed form from
			// publicKeyToByte (0x04 followed by 32-byte X and Y); a point not on the curve ends in
			// the catch, and the method returns null.
			ECPoint point = ECPointUtil.decodePoint(spec.getCurve(), publicBytes);
			ECPublicKeySpec publicKeySpec = new ECPublicKeySpec(point, spec);
			publicKey = (ECPublicKey) kf.generatePublic(publicKeySpec);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return publicKey;
	}

	/**
	 * data 가 null 이면 IllegalArgumentException(message) 발생
	 */
	public static <T> void checkArgument(T data, String message) {
		if (data == null)
			throw new IllegalArgumentException(message);
	}
	/**
	 *
	 * @return DID
	 * @throws Exception
	 */
	public static String createDID(String studentId, String timeMillis, String type) throws Exception {
		String hashStudentId = createHash(studentId);
		String hashTimeMillis = createHash(timeMillis);
		// The id is 40 hex characters: the first 32 of the student id hash followed by the first 8
		// of the time hash, so type "nex" gives "did:nex:" followed by those 40 characters.
		String id = hashStudentId.substring(0, 32) + hashTimeMillis.substring(0, 8);

		return buildDid(id, type);
	}

	public static String createDemoDid(String type) throws Exception {
		int randomStudentId = 1+(int)Math.floor(Math.random() * (100000));
		// Double.toString turns an int such as 42 into "42.0", and that text is what gets hashed.
		String strStudentId = Double.toString(randomStudentId);
		long timeInMillis = System.currentTimeMillis();
		String strTimeMillis = Long.toString(timeInMillis);

		return createDID(strStudentId, strTimeMillis, type);
	}

	/**
	 *
	 * @return hashed SHA-256 input (hex string)
	 * @throws NoSuchAlgorithmException
	 */
	public static String createHash (String obj) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		md.update(obj.getBytes());
		return Hex.toHexString(md.digest());
	}

	/**
	 * 네트워크 종류와 문자열로 did 생성
	 * @param id sha-256 hash
	 * @param networkType nex / hyper / icon / hdc / koreapost
	 */
	public static String buildDid(String id, String networkType){
		StringBuilder sb = new StringBuilder();
		// An unrecognised or null networkType adds nothing, which gives "did::" followed by the
		// id.
		sb.append("did").append(":");

		if("nex".equals(networkType)){
			sb.append("nex");
		} else if("hyper".equals(networkType)){
			sb.append("hyp");
		} else if("icon".equals(networkType)){
			sb.append("lop");
		} else if("hdc".equals(networkType)){
			sb.append("hdc");
		} else if("koreapost".equals(networkType)) {
			sb.append("koreapost");
		}
		sb.append(":").append(id);

		return sb.toString();
	}

	public static PublicKey genPubKeyFromPrivateKey(PrivateKey secKey){
		PublicKey publicKey = null;
		String algorithm = "P-256";
		String provider = "EC";
		ECParameterSpec ecSpec = ECNamedCurveTable.getParameterSpec(algorithm);
		try {
			KeyFactory kf = KeyFactory.getInstance(provider, new BouncyCastleProvider());
			ECParameterSpec spec = new ECParameterSpec(ecSpec.getCurve(), ecSpec.getG(), ecSpec.getN());
			BigInteger d = ((ECPrivateKey) secKey).getD();
			// The public point is the generator multiplied by the private scalar d, then passed
			// through its uncompressed encoding before the key spec is built. A key that does not
			// implement the Bouncy Castle ECPrivateKey interface fails the cast, and the method
			// returns null.
			org.bouncycastle.math.ec.ECPoint point = spec.getG().multiply(d);
			byte[] pointEncoded = point.getEncoded(false);
			org.bouncycastle.math.ec.ECPoint q = spec.getCurve().decodePoint(pointEncoded);
			org.bouncycastle.jce.spec.ECPublicKeySpec publicKeySpec = new org.bouncycastle.jce.spec.ECPublicKeySpec(q, spec);
			publicKey = kf.generatePublic(publicKeySpec);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return publicKey;
	}


	public static String jwtVerify(String encodedJwt, String keyId){
		String result = "";

		try {
			SignedJWT signedJWT = SignedJWT.parse(encodedJwt);
			// keyId holds the verifier's public JWK as hex-encoded JSON text.
			ECKey pKey = ECKey.parse(new String(Hex.decode(keyId)));
			ECDSAVerifier verifier = new ECDSAVerifier(pKey);

			if (signedJWT.verify(verifier)) {
				JWSHeader header = signedJWT.getHeader();
				result = header.getKeyID();

				JWTClaimsSet claims = signedJWT.getJWTClaimsSet();
				// This replaces the header key id just read, so a verified token yields its
				// subject.
				result = claims.getSubject();

			} else {
				// Null means the signature did not verify, while an empty string means parsing or
				// key setup threw.
				result = null;
			}
		} catch (Exception ex) {
		}

		return result;
	}

	public static String makeJWT(String type, String payload, String mPSKey){
		String signedData = "";

		// The payload travels as the subject claim, which jwtVerify returns after checking the
		// signature; type goes into the header key id.
		JWTClaimsSet claimSet = new JWTClaimsSet.Builder().subject(payload).build();
		JWSObject jwsObject = new SignedJWT(
				new JWSHeader.Builder(JWSAlgorithm.ES256).keyID(type).build(),
				claimSet);
		try {
			// mPSKey is Base58-encoded JWK JSON holding the EC private key; any parse or signing
			// failure returns an empty string.
			ECKey pKey = ECKey.parse(new String(Base58.decode(mPSKey)));
			jwsObject.sign(new ECDSASigner(pKey));
			signedData = jwsObject.serialize();
		} catch (JOSEException | ParseException e) {
			return "";
		}

		return signedData;
	}

	public static byte[] privateKeyToByte(PrivateKey privateKey){
		BigInteger s = ((BCECPrivateKey) privateKey).getD();

		// Fixes the scalar at 32 bytes, the P-256 field size, so a short value keeps its leading
		// zeros and byteToPrivateKey can read it back.
		return BigIntegers.asUnsignedByteArray(32, s);
	}
	
	public static byte[] publicKeyToByte(PublicKey publicKey){
		// Uncompressed encoding: 65 bytes for P-256, 0x04 followed by X and Y.
		return ((ECPublicKey)publicKey).getQ().getEncoded(false);
	}

	public static String signature(String payload, String privateKey) {
		String signValue = "";
		try {
			KeyFactory kf = KeyFactory.getInstance("EC", new BouncyCastleProvider());
			ECKey pKey = ECKey.parse(new String(Base58.decode(privateKey)));
			// The JWK is turned into a PKCS#8 encoded key and read back through the Bouncy Castle
			// key factory before signing.
			ECPrivateKey s_key = (ECPrivateKey)kf.generatePrivate(new PKCS8EncodedKeySpec(pKey.toECPrivateKey().getEncoded()));
			PrivateKey x = kf.generatePrivate(new PKCS8EncodedKeySpec(s_key.getEncoded()));

			// Signs the payload's default-charset bytes with SHA-1 ECDSA and returns the DER
			// signature in Base58; any of the caught failures leaves the empty string.
			Signature sig = Signature.getInstance("SHA1withECDSA");
			sig.initSign(x);
			sig.update(payload.getBytes());

			signValue = Base58.encode(sig.sign());

		} catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException | InvalidKeySpecException | ParseException | JOSEException e) {}

		return signValue;
	}

}
