/*
 * Represents a KCDSA private key: x, the matching public value y, and p, q and g held in a
 * KCDSAParameterSpec, mapped to and from a PKCS#8 PrivateKeyInfo. The byte-array constructor
 * checks the algorithm identifier and rebuilds the parameters through the provider's
 * AlgorithmParameters. It then reads x and y from the inner SEQUENCE, and derives y from x when
 * only x can be read. getEncoded builds the DER form lazily and caches it in privateKeyInfo, with
 * needsEncoding marking when that cache must be rebuilt. zeroize clears the key material and sets
 * that flag again.
 */
package com.lordara.provider.crypto.kcdsa;

import com.lordara.asn1.BERDecoder;
import com.lordara.asn1.DERDecoder;
import com.lordara.asn1.DEREncoder;
import com.lordara.asn1.useful.AlgorithmID;
import com.lordara.cryptox.Zeroizable;
import com.lordara.pkcs.pkcs8.PrivateKeyInfo;
import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.interfaces.KCDSAParams;
import com.lordara.provider.crypto.interfaces.KCDSAPrivateKey;
import com.lordara.provider.crypto.spec.KCDSAParameterSpec;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.util.Arrays;

/**
 * KCDSAPrivateKey
 * <p>
 * <pre>
 * PrivateKeyInfo ::= SEQUENCE {
 *	version		Version,
 *	privateKeyAlgorithm PrivateKeyAlgorithmIdentifier,
 *	privateKey	PrivateKey.
 *	attributes	[0] IMPLICIT Attributes OPTIONAL
 * }
 *
 * Version ::= INTEGER
 * PrivateKeyAlgorithmIdentifier ::= AlgorithmIdentifier
 * PrivateKey ::= OCTET STRING containing KCDSAPrivateKey
 *
 * KCDSAPrivateKey ::= SEQUENCE {
 *	x	INTEGER,
 *	y	INTEGER  -- p, q and g are stored in the algorithm's parameter field
 * }
 * </pre>
 */
public final class KCDSAPrivateKeyImpl implements KCDSAPrivateKey, Zeroizable
{
	/**
	 * Leaves x, y and params null, so getEncoded has nothing to encode until those public fields
	 * are set.
	 */
	public KCDSAPrivateKeyImpl()
	{
		privateKeyInfo = new PrivateKeyInfo();
		needsEncoding = true;
	}



	public KCDSAPrivateKeyImpl(BigInteger x, BigInteger y,
		BigInteger p, BigInteger q, BigInteger g) throws InvalidKeyException
	{
		privateKeyInfo = new PrivateKeyInfo();
		needsEncoding = true;

		this.privateX = x;
		this.publicY  = y;
		this.params = new KCDSAParameterSpec(p,q,g);
	}

        public KCDSAPrivateKeyImpl(BigInteger x, BigInteger y,
		BigInteger p, BigInteger q, BigInteger g, byte[] xKey, byte[] oupri) throws InvalidKeyException
	{
		privateKeyInfo = new PrivateKeyInfo();
		needsEncoding = true;

		this.privateX = x;
		this.publicY  = y;
		this.params = new KCDSAParameterSpec(p,q,g);

               // xKey and oupri are stored by reference, so zeroize also wipes the caller's
               // arrays, and later changes by the caller show through getXKEY and getOUPRI.
               this.xKey = xKey;
               this.oupri = oupri;

        }

	public KCDSAPrivateKeyImpl(byte[] encoded) throws InvalidKeyException
	{
			// The strict flag is read once on entry and governs this whole parse.
			boolean strictDecoding = KCDSA.strictDecoding;
			privateKeyInfo = new PrivateKeyInfo();
			needsEncoding = true;
		try
		{
			privateKeyInfo = new PrivateKeyInfo(encoded);

			// The algorithm identifier has to equal decodedStrings[1], the same value getEncoded
			// writes; otherwise the key is rejected with the message in decodedStrings[4].
			if(!privateKeyInfo.getAlgorithm().equals(decodedStrings[1]))
			{
				throw new InvalidKeyException(decodedStrings[4]);
			}

			// The parameter bytes are parsed through the provider's AlgorithmParameters and turned
			// back into a KCDSAParameterSpec, so p, q and g are known before the fallback below
			// may need them.
			AlgorithmParameters algParams2 = AlgorithmParameters.getInstance(decodedStrings[0], LordaraProvider.NAME);
			algParams2.init(privateKeyInfo.getParameters());

			// The spec class is looked up once and cached in the static loadedClass for all
			// instances. A missing class throws NoClassDefFoundError, which, being an Error,
			// passes through the catch(Exception) below.
			Class c = (loadedClass != null) ? loadedClass : (loadedClass = loadClass(decodedStrings[3]));
			this.params = (KCDSAParameterSpec)algParams2.getParameterSpec(c);

			BERDecoder decoder = new DERDecoder(privateKeyInfo.getPrivateKey());
			try
			{

				int startSeq = decoder.decodeSequence();

				this.privateX = decoder.decodeInteger();
				this.publicY = decoder.decodeInteger();

				decoder.endOf(startSeq);
			}
			catch (Exception e)
			{	// fall back to a bare INTEGER holding x and derive y from it
				// The case depends on how far the SEQUENCE read got. If privateX is still null, x
				// was never read, so the whole PrivateKey content is reread as a single INTEGER x.
				// If both x and y are set, only the closing check failed and the error is
				// rethrown. If x is set and y is null, control falls through to derive y.
				if ( privateX == null )
				{
					privateX = new DERDecoder(privateKeyInfo.getPrivateKey()).decodeInteger();
				}
				else if ( publicY != null )
					throw e;

				// y is recomputed from x and the decoded parameters, so a key stored as x alone
				// still yields a full pair.
				if ( publicY == null )
					publicY = generateY(params.getG(), privateX, params.getP(), params.getQ());

				// In strict mode the recovered values are dropped by rethrowing, so only a
				// complete SEQUENCE of x and y is accepted.
				if(strictDecoding) throw e;
			}
			// needsEncoding stays true, so getEncoded rebuilds the DER from the decoded values
			// instead of returning the input bytes.
			needsEncoding = true;
		}
		catch(Exception e)
		{
			// Every failure, a rethrown strict-mode decoding error included, becomes an
			// InvalidKeyException whose message is the original exception's toString.
			throw new InvalidKeyException(e.toString());
		}
	}



	/**
	 * Computes y = g^(x^-1 mod q) mod p
	 */
	public BigInteger generateY(BigInteger g, BigInteger x, BigInteger p, BigInteger q)
	{
		// x must be invertible mod q, otherwise modInverse throws ArithmeticException. Example
		// with p = 23, q = 11, g = 2 and x = 3: the inverse of x mod 11 is 4 because 3·4 = 12 ≡ 1,
		// and 2^4 mod 23 gives y = 16.
		return g.modPow(x.modInverse(q), p);
	}



	public KCDSAParams getParams()
	{
		return params;
	}



	public BigInteger getX()
	{
		return privateX;
	}

        public byte[] getXKEY()
        {
               return xKey;
        }

        public byte[] getOUPRI()
        {
                return oupri;
        }

	public BigInteger getY()
	{
		return publicY;
	}


	/*********************************************************
	 *           java.security.Key Interface Methods.
	 *********************************************************/


	public String getAlgorithm() {
		// This name is also the one used for the AlgorithmParameters lookups in the constructor
		// and in getEncoded.
		return decodedStrings[0];
	}


	public byte[] getEncoded()
	{
		try
		{
			// Once encoded, the cached PrivateKeyInfo is reused until a constructor or zeroize
			// sets needsEncoding again.
			if (!this.needsEncoding)
			{
				return privateKeyInfo.getEncoded();
			}

			// Parameters are re-encoded from params on each rebuild and stored under the
			// identifier decodedStrings[1], which the byte-array constructor checks when reading
			// the key back.
			AlgorithmParameters algParams = AlgorithmParameters.getInstance(decodedStrings[0], LordaraProvider.NAME);
			algParams.init(params);
			privateKeyInfo.setPrivateKeyAlgorithm(new AlgorithmID(decodedStrings[1], algParams.getEncoded()));

			DEREncoder encoder = new DEREncoder();

			// The inner PrivateKey is a SEQUENCE of x then y, the order in which the constructor
			// reads them.
			int startSeq = encoder.encodeSequence();

			encoder.encodeInteger(privateX);
			encoder.encodeInteger(publicY);

			encoder.endOf(startSeq);

			byte[] encoded = encoder.toByteArray();
			privateKeyInfo.setPrivateKey(encoded);

			encoded = privateKeyInfo.getEncoded();

			// The flag is cleared only after the whole encoding has succeeded, so after a failure
			// the next call tries again.
			needsEncoding = false;
			return encoded;
		}
		catch(Exception e)
		{
			// Any failure here ends with a printed stack trace and a null return rather than an
			// exception.
			e.printStackTrace();
			return null;
		}
	}



	public String getFormat()
	{
		// Format name that goes with the bytes returned by getEncoded.
		return decodedStrings[2];
	}




	public void zeroize()
	{
		// BigInteger values cannot be overwritten in place, so the fields are pointed at ZERO. The
		// byte arrays, including the cached PrivateKey content, are overwritten with zeros.
		publicY = privateX = BigInteger.ZERO;
		if (xKey != null) Arrays.fill(xKey, (byte)0);
		if (oupri != null) Arrays.fill(oupri, (byte)0);
		if (privateKeyInfo.privateKey != null) Arrays.fill(privateKeyInfo.privateKey, (byte)0);
		// Setting the flag makes the next getEncoded rebuild from the zeroed values rather than
		// returning the earlier cache.
		needsEncoding = true;
	}

	/**
	 * Holds the spec class found by loadClass, so later decodes in any instance skip the lookup.
	 */
	public static Class loadedClass;

	public static Class loadClass(String name){
	    try{
		// ClassNotFoundException is turned into an unchecked NoClassDefFoundError with the
		// original as its cause, so callers need no checked handler.
		return Class.forName(name);
	    }
	    catch(ClassNotFoundException e){
		NoClassDefFoundError n = new NoClassDefFoundError();
		n.initCause(e);
		throw n;
	    }
	}
	


	public PrivateKeyInfo privateKeyInfo;
	public KCDSAParameterSpec params;
	public BigInteger privateX;

	/**
	 * when this variable is set true, we need to recompute the encoding
	 */
	public boolean needsEncoding;
	public BigInteger publicY;

        public byte[] xKey;
        public byte[] oupri;

	public static final String[] decodedStrings;
	static {
		// Builds five entries with the same per-character XOR pass as in KCDSAParameters, using a
		// different five-position key.
		String[] strings = new String[5];
		
		{
		
			char[] cArray = "".toCharArray();
			int m = cArray.length;
			if (m > 0) {
				for (int i = 0; i < m; i++) {
					
					char c = cArray[i];
					switch (i % 5) {
						case  0: c ^= '\r'; break;
						case  1: c ^= 21; break;
						case  2: c ^= '5'; break;
						case  3: c ^= 3; break;
						default: c ^= ']'; break;
					}
					cArray[i] = c;
				}
			}
			strings[0] = new String(cArray).intern();

		
			char[] cArray1 = "".toCharArray();
			int m1 = cArray1.length;
			if (m1 > 0) {
				for (int i = 0; i < m1; i++) {
					
					char c = cArray1[i];
					switch (i % 5) {
						case  0: c ^= '\r'; break;
						case  1: c ^= 21; break;
						case  2: c ^= '5'; break;
						case  3: c ^= 3; break;
						default: c ^= ']'; break;
					}
					cArray1[i] = c;
				}
			}
			strings[1] = new String(cArray1).intern();

		
			char[] cArray2 = "".toCharArray();
			int m2 = cArray2.length;
			if (m2 > 0) {
				for (int i = 0; i < m2; i++) {
					
					char c = cArray2[i];
					switch (i % 5) {
						case  0: c ^= '\r'; break;
						case  1: c ^= 21; break;
						case  2: c ^= '5'; break;
						case  3: c ^= 3; break;
						default: c ^= ']'; break;
					}
					cArray2[i] = c;
				}
			}
			strings[2] = new String(cArray2).intern();

		
			char[] cArray3 = "".toCharArray();
			int m3 = cArray3.length;
			if (m3 > 0) {
				for (int i = 0; i < m3; i++) {
					
					char c = cArray3[i];
					switch (i % 5) {
						case  0: c ^= '\r'; break;
						case  1: c ^= 21; break;
						case  2: c ^= '5'; break;
						case  3: c ^= 3; break;
						default: c ^= ']'; break;
					}
					cArray3[i] = c;
				}
			}
			strings[3] = new String(cArray3).intern();

		
			char[] cArray4 = "".toCharArray();
			int m4 = cArray4.length;
			if (m4 > 0) {
				for (int i = 0; i < m4; i++) {
					
					char c = cArray4[i];
					switch (i % 5) {
						case  0: c ^= '\r'; break;
						case  1: c ^= 21; break;
						case  2: c ^= '5'; break;
						case  3: c ^= 3; break;
						default: c ^= ']'; break;
					}
					cArray4[i] = c;
				}
			}
			strings[4] = new String(cArray4).intern();
	
		}

		// The final field is assigned only once all five entries are set.
		decodedStrings = strings;
	}

}
