/*
 * Adapts a DSASigner engine to the JCA Signature API for KCDSA, with nested subclasses that each
 * pair a digest with an engine set up by the matching hash name. Each update appends to an
 * in-memory buffer, and the whole message reaches the engine only at sign or verify time, after
 * which the buffer is cleared. An init method must run first: it converts the key to engine
 * parameters, clears the buffer and sets the engine for signing or verifying. Signatures are DER
 * SEQUENCE { BIT STRING r, INTEGER s }, written by encodeSignature and parsed by decodeSignature.
 */
package com.soltato.jcaos.jce.provider;

import com.soltato.jcaos.crypto.der.DerUtils;
import com.soltato.jcaos.crypto.digest.Has160;
import com.soltato.jcaos.crypto.digests.MD5Digest;
import com.soltato.jcaos.crypto.digests.Sha1Digest;
import com.soltato.jcaos.crypto.digests.SHA256Digest;
import com.soltato.jcaos.crypto.digests.SHA512Digest;
import com.soltato.jcaos.crypto.params.DSAKeyParameters;
import com.soltato.jcaos.crypto.params.ParametersWithRandom;
import com.soltato.jcaos.crypto.signers.KCDSASignerEngine;
import com.soltato.jcaos.crypto.DSASigner;
import com.soltato.jcaos.crypto.Digest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.DSAKey;
import java.security.spec.AlgorithmParameterSpec;

public class JCAOSKCDSASigner extends Signature {

	/**
	 * Kept across calls: set by the two-argument engineInitSign and reused by later one-argument
	 * initialisations.
	 */
	private SecureRandom random;
	/**
	 * Message bytes collected since the last init, sign or verify; null when nothing has been
	 * added.
	 */
	private byte[] buffer;
	
	private Digest digest;
	private DSASigner signer;
	
	@Override
	public Object engineGetParameter(String param) {
		// All parameter access, getting or setting, throws UnsupportedOperationException.
		throw new UnsupportedOperationException("engineSetParameter unsupported");
	}

	/**
	 * Every variant reports the algorithm name KCDSA; only the digest and the hash name passed to
	 * KCDSASignerEngine differ.
	 */
	public static class SHA1WithKCDSA1 extends JCAOSKCDSASigner {
		public SHA1WithKCDSA1() {
			super("KCDSA", new Sha1Digest(), new KCDSASignerEngine("SHA1"));
		}
	}
	
	public static class SHA256WithKCDSA1 extends JCAOSKCDSASigner {
		public SHA256WithKCDSA1() {
			super("KCDSA", new SHA256Digest(), new KCDSASignerEngine("SHA256"));
		}
	}
	
	public static class SHA512WithKCDSA1 extends JCAOSKCDSASigner {
		public SHA512WithKCDSA1() {
			super("KCDSA", new SHA512Digest(), new KCDSASignerEngine("SHA512"));
		}
	}
	
	public static class MD5WithKCDSA1 extends JCAOSKCDSASigner {
		public MD5WithKCDSA1() {
			super("KCDSA", new MD5Digest(), new KCDSASignerEngine("MD5"));
		}
	}
	
	public static class stdKCDSA1 extends JCAOSKCDSASigner {
		public stdKCDSA1() {
			super("KCDSA", new Has160(), new KCDSASignerEngine("HAS160"));
		}
	}

	public JCAOSKCDSASigner(String algorithm, Digest digest, DSASigner signer) {
		super(algorithm);
		this.digest = digest;
		this.signer = signer;
	}
	
	@Override
	public void engineInitVerify(PublicKey publicKey)
			throws InvalidKeyException {
		DSAKeyParameters param = null;
		
		// Keys that already expose curve parameters, or are DSAKey instances, go straight to
		// KeyConverter. Any other key is re-decoded from its encoding and must come back as a
		// CurveParamsHolder.
		if (publicKey instanceof com.soltato.jcaos.jce.interfaces.CurveParamsHolder
				||
			publicKey instanceof DSAKey) {
			param = KeyConverter.generatePublicKeyParameter(publicKey);
		}
		else {
			try {
				PublicKey decodedKey = JDKKeyFactory.decodePublicKey(publicKey.getEncoded());
				if (!(decodedKey instanceof com.soltato.jcaos.jce.interfaces.CurveParamsHolder))
					throw new InvalidKeyException("can't recognise key type in KCDSA based signer");
				param = KeyConverter.generatePublicKeyParameter(decodedKey);
			}
			catch (Exception e) {
				// The type-check failure above is caught here as well, so both failure paths end
				// with the same message.
				throw new InvalidKeyException("can't recognise key type in KCDSA based signer");
			}
		}

		digest.reset();
		// Clearing the buffer makes init discard any data fed in before it.
		this.buffer = null;
		this.signer.init(false, param);
	}

	@Override
	public void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
		DSAKeyParameters param = KeyConverter.generatePrivateKeyParameter(privateKey);
		
		digest.reset();
		this.buffer = null;
		
		// A random source stored by an earlier two-argument call is still used here; without one,
		// the engine gets the bare key parameters.
		if (this.random != null)
			this.signer.init(true, new ParametersWithRandom(param, this.random));
		else
			this.signer.init(true, param);
	}

	@Override
	public void engineInitSign(PrivateKey privateKey, SecureRandom random)
			throws InvalidKeyException {
		// Stored before delegating, so the one-argument method wraps the key with this source; the
		// source also stays for later re-initialisation.
		this.random = random;
		
		engineInitSign(privateKey);
	}

	@Override
	public void engineSetParameter(AlgorithmParameterSpec param) {
		throw new UnsupportedOperationException("engineSetParameter unsupported");
	}

	@Override
	public void engineSetParameter(String param, Object value) {
		throw new UnsupportedOperationException("engineSetParameter unsupported");
	}

	@Override
	public byte[] engineSign() throws SignatureException {
		Object[] bSig = null;
		
		try {
			// The engine returns {byte[] r, BigInteger s} for the whole buffered message.
			bSig = this.signer.generateSignature(buffer);
			// Cleared only after the engine succeeds; if it throws, the buffered data is still
			// there.
			this.buffer = null;
			return encodeSignature((byte[]) bSig[0], (BigInteger) bSig[1]);
		} catch (Exception e) {
			// Only the exception's toString text is carried into the SignatureException.
			throw new SignatureException(e.toString());
		}
	}

	@Override
	public void engineUpdate(byte b) {
		if (this.buffer == null)
		{
			this.buffer = new byte[1];
			buffer[0] = b;
		}
		else {
			// Each call allocates an array one byte longer and copies the old contents into it.
			byte[] tmp = new byte[this.buffer.length + 1];
			System.arraycopy(this.buffer, 0, tmp, 0, this.buffer.length);
			tmp[this.buffer.length] = b;
			this.buffer = tmp;
		}
	}

	@Override
	public void engineUpdate(byte[] b, int off, int len) {
		if (this.buffer == null)
		{
			// First chunk: exactly len bytes are copied from off, so later changes to b do not
			// affect the buffer.
			this.buffer = new byte[len];
			System.arraycopy(b, off, this.buffer, 0, len);
		}
		else {
			// Later chunks grow the buffer to its old length plus len. For example, 10 buffered
			// bytes and len 4 give a 14-byte array with the new bytes starting at index 10.
			byte[] tmp = new byte[this.buffer.length + len];
			System.arraycopy(this.buffer, 0, tmp, 0, this.buffer.length);
			System.arraycopy(b, off, tmp, this.buffer.length, len);
			this.buffer = tmp;
		}
	}

	@Override
	public boolean engineVerify(byte[] sigBytes) throws SignatureException {
		Object[] oBytes = null;
		
		try {
			// Any parse problem, such as too few elements, is reported as SignatureException
			// before the engine is consulted.
			oBytes = decodeSignature(sigBytes);
		} catch (Exception e) {
			throw new SignatureException("error decoding signature bytes.");
		}
		
		boolean result = this.signer.verifySignature(this.buffer, (byte[]) oBytes[0], (BigInteger) oBytes[1]);
		// Cleared after verifying so the next message starts empty without a fresh init.
		this.buffer = null;
		return result;
	}
	
	private Object[] decodeSignature(byte[] input) throws IOException {
		Object[] retval = new Object[2];
		byte[][] args = DerUtils.decodeSequence(input);

		// Element order mirrors encodeSignature: r as bit-string contents first, then s as an
		// INTEGER.
		retval[0] = DerUtils.decodeBitString(args[0]);
		retval[1] = DerUtils.decodeInteger(args[1]);

		return retval;
	}
	
	private byte[] encodeSignature(byte[] r, BigInteger s) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		baos.write(DerUtils.encodeBitString(r));
		baos.write(DerUtils.encodeInteger(s));
		
		return DerUtils.encodeSequence(baos.toByteArray());
	}
	
}
