package com.lordara.provider.crypto.kcdsa;

import com.lordara.asn1.ASN1Exception;
import com.lordara.cryptox.Signature;
import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.interfaces.KCDSAParams;
import com.lordara.provider.crypto.interfaces.KCDSAPrivateKey;
import com.lordara.provider.crypto.interfaces.KCDSAPublicKey;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;

/**
 * KCDSA signature (TTAK.KO-12.0001): the hash function is the one the
 * algorithm name begins with ("SHA256withKCDSA": SHA256).
 *
 * <pre>
 * Z = Y mod 2^l (l: input block size of the hash), H = h(Z || M) mod 2^b (b: bits of q)
 * sign:   W = G^K mod p, R = h(W) mod 2^b, E = (R xor H) mod q, S = X(K - E) mod q
 * verify: W' = Y^S G^E mod p, R == h(W') mod 2^b
 * </pre>
 * The signature is the DER encoding of {@link KCDSASignedData} (R, S).
 */
public class KCDSA extends Signature {

	public static boolean debug = false;
	public static boolean strictDecoding = false;

	public MessageDigest digest;
	public KCDSAParams params;
	public BigInteger x;
	public BigInteger y;
	public SecureRandom random;
	/**
	 * The whole message is buffered, because Z, derived from Y, must be hashed before it at sign
	 * or verify time.
	 */
	public ByteArrayOutputStream message = new ByteArrayOutputStream();

	/**
	 * @param name signature algorithm name, "<hash>with<KCDSA>"
	 * @exception NoSuchAlgorithmException the hash of the name is not available
	 */
	public KCDSA(String name) throws NoSuchAlgorithmException {
		super(name);
		// The hash name is everything before "with", matched case-insensitively: "SHA256withKCDSA"
		// gives "SHA256"; a missing "with", or one at index 0, is rejected.
		int with = name.toLowerCase().indexOf("with");
		if (with <= 0) {
			throw new NoSuchAlgorithmException(name);
		}
		try {
			// The digest comes from this provider only; a missing provider is reported as
			// NoSuchAlgorithmException.
			digest = MessageDigest.getInstance(name.substring(0, with), LordaraProvider.NAME);
		} catch (java.security.NoSuchProviderException e) {
			throw new NoSuchAlgorithmException(name);
		}
	}

	public void _engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
		if (!(privateKey instanceof KCDSAPrivateKey)) {
			throw new InvalidKeyException(String.valueOf(privateKey));
		}
		KCDSAPrivateKey key = (KCDSAPrivateKey) privateKey;
		params = key.getParams();
		x = key.getX();
		y = key.getY();
		// A key without y gets it computed from x, because the hash prefix Z needs y.
		if (y == null) {
			y = params.getG().modPow(x.modInverse(params.getQ()), params.getP());
		}
		// Data buffered for an earlier sign or verify is discarded.
		message.reset();
	}

	public void _engineInitSign(PrivateKey privateKey, SecureRandom random) throws InvalidKeyException {
		this.random = random;
		_engineInitSign(privateKey);
	}

	public void _engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
		if (!(publicKey instanceof KCDSAPublicKey)) {
			throw new InvalidKeyException(String.valueOf(publicKey));
		}
		KCDSAPublicKey key = (KCDSAPublicKey) publicKey;
		params = key.getParams();
		// x is cleared, so _engineSign refuses after a verify init.
		x = null;
		y = key.getY();
		message.reset();
	}

	public void _engineUpdate(byte b) throws SignatureException {
		message.write(b);
	}

	public void _engineUpdate(byte[] b, int offset, int length) throws SignatureException {
		message.write(b, offset, length);
	}

	/** Returns value mod 2^bits. */
	public static BigInteger lowBits(BigInteger value, int bits) {
		// Example: bits 8 gives the mask 0xFF and keeps the low byte.
		return value.and(BigInteger.ONE.shiftLeft(bits).subtract(BigInteger.ONE));
	}

	/** Returns the unsigned big-endian encoding of value in exactly len bytes. */
	public static byte[] toBytes(BigInteger value, int len) {
		// toByteArray is signed and may carry a leading zero byte. Keeping the last len bytes
		// drops it, and shorter values are zero-padded on the left: 0x80 with len 2 gives {0x00,
		// 0x80}.
		byte[] raw = value.toByteArray();
		byte[] out = new byte[len];
		if (raw.length > len) {
			System.arraycopy(raw, raw.length - len, out, 0, len);
		} else {
			System.arraycopy(raw, 0, out, len - raw.length, raw.length);
		}
		return out;
	}

	/** H = h(Z || M) mod 2^b, Z being the low l bits of Y. */
	public BigInteger messageHash() {
		// l is the hash input block: 64 bytes for digests up to 32 bytes (SHA-224, SHA-256), and
		// 128 bytes for longer ones (SHA-384, SHA-512).
		int blockBytes = digest.getDigestLength() > 32 ? 128 : 64;
		digest.reset();
		// Z is Y mod 2^l in exactly l bytes, hashed ahead of the message.
		digest.update(toBytes(lowBits(y, blockBytes * 8), blockBytes));
		byte[] m = message.toByteArray();
		digest.update(m, 0, m.length);
		// The buffered message is consumed here, so the next signature starts empty.
		message.reset();
		return lowBits(new BigInteger(1, digest.digest()), params.getQ().bitLength());
	}

	/** R = h(W) mod 2^b. */
	public BigInteger witnessHash(BigInteger w) {
		digest.reset();
		// W is hashed at the byte length of p, zero-padded; a 2048-bit p gives 256 bytes.
		digest.update(toBytes(w, (params.getP().bitLength() + 7) / 8));
		return lowBits(new BigInteger(1, digest.digest()), params.getQ().bitLength());
	}

	public byte[] _engineSign() throws SignatureException {
		if (x == null) {
			throw new SignatureException("not initialized for signing");
		}
		BigInteger p = params.getP();
		BigInteger q = params.getQ();
		BigInteger h = messageHash();
		// Without a random given at init, a default SecureRandom is made once and kept.
		if (random == null) {
			random = new SecureRandom();
		}
		int rBytes = (q.bitLength() + 7) / 8;
		while (true) {
			// Rejection sampling gives k uniform in [1, q-1].
			BigInteger k = new BigInteger(q.bitLength(), random);
			if (k.signum() == 0 || k.compareTo(q) >= 0) {
				continue;
			}
			BigInteger r = witnessHash(params.getG().modPow(k, p));
			BigInteger e = r.xor(h).mod(q);
			BigInteger s = x.multiply(k.subtract(e)).mod(q);
			// Verification rejects a zero S, so a new k is drawn.
			if (s.signum() == 0) {
				continue;
			}
			try {
				// R is fixed to the byte length of q, so its leading zero bytes are kept.
				return new KCDSASignedData(toBytes(r, rBytes), s).getEncoded();
			} catch (ASN1Exception ex) {
				throw new SignatureException(ex.getMessage());
			}
		}
	}

	public boolean _engineVerify(byte[] sigBytes) throws SignatureException {
		BigInteger p = params.getP();
		BigInteger q = params.getQ();
		// h is computed, and the buffer cleared, before parsing, so even a malformed signature
		// consumes the message.
		BigInteger h = messageHash();
		KCDSASignedData sig;
		try {
			sig = new KCDSASignedData(sigBytes);
		} catch (ASN1Exception ex) {
			throw new SignatureException(ex.getMessage());
		}
		// R is read as unsigned.
		BigInteger r = new BigInteger(1, sig.getR());
		BigInteger s = sig.getS();
		// An out-of-range R or S fails before any exponentiation; S must lie in [1, q-1].
		if (r.bitLength() > q.bitLength() || s.signum() <= 0 || s.compareTo(q) >= 0) {
			return false;
		}
		BigInteger e = r.xor(h).mod(q);
		// W' = Y^S * G^E mod p; for a valid signature this equals G^K, since Y^S = G^(X^-1 *
		// X(K-E)) = G^(K-E).
		BigInteger w = y.modPow(s, p).multiply(params.getG().modPow(e, p)).mod(p);
		return witnessHash(w).equals(r);
	}

	public void _engineSetParameter(String param, Object value) throws InvalidParameterException {
		// No settable parameters; every name is rejected.
		throw new InvalidParameterException(param);
	}

	public Object _engineGetParameter(String param) throws InvalidParameterException {
		throw new InvalidParameterException(param);
	}
}
