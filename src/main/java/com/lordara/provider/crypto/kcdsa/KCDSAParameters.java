/*
 * Holds KCDSA domain parameters p, q and g, plus the optional j, seed and count, and converts them
 * between a KCDSAParameterSpec and a DER SEQUENCE. Either _engineInit overload fills the public
 * fields. _engineGetEncoded, _engineGetParameterSpec and _engineToString read those same fields
 * back, so an init call has to come first. The overloads that take a format ignore it and delegate
 * to the plain DER versions. Message and class-name text comes from the static decodedStrings
 * table, which is built when the class loads.
 */
package com.lordara.provider.crypto.kcdsa;

import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.BERDecoder;
import com.lordara.asn1.DERDecoder;
import com.lordara.asn1.DEREncoder;
import com.lordara.cryptox.AlgorithmParametersSpi;
import com.lordara.provider.crypto.spec.KCDSAParameterSpec;

import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

/**
 * KCDSA parameters.
 * <pre>
 * KCDSAParameters ::= SEQUENCE {
 *	p	INTEGER,
 *	q	INTEGER,
 *	g	INTEGER,
 *	j	INTEGER OPTIONAL,
 *	seed	OCTET STRING OPTIONAL,
 *	count	INTEGER OPTIONAL
 * }
 * </pre>
 */
public class KCDSAParameters extends AlgorithmParametersSpi {

	public BigInteger G;
	public BigInteger J;
	/**
	 * count is a primitive int, so it reads 0 until a spec or an encoding with the optional fields
	 * supplies a value.
	 */
	public int count;
	/**
	 * Only a KCDSAParameterSpec sets this; the DER form has no field for it, so parameters
	 * initialised from bytes on a fresh object pass null on through _engineGetParameterSpec.
	 */
	public String hashName = null;
	public BigInteger Q;
	public BigInteger P;
	/**
	 * the seed for parameter generation
	 */
	public byte[] seed;


	/*********************************************************
	 *     AlgorithmParametersSpi Interface Methods.
	 *********************************************************/


	public byte[] _engineGetEncoded() throws IOException
	{
		try
		{
			DEREncoder encoder = new DEREncoder();

			// The value returned by encodeSequence is handed to endOf to close the SEQUENCE, so
			// every field has to be written between these two calls.
			int startSeq = encoder.encodeSequence();

			encoder.encodeInteger(P);
			encoder.encodeInteger(Q);
			encoder.encodeInteger(G);

			// The three optional fields are written as one group, and only when both J and seed
			// are set. If either is null, none of j, seed or count is emitted, which keeps the
			// layout that _engineInit(byte[]) reads back.
			if (J!=null && seed!=null)
			{
				encoder.encodeInteger(J);
				encoder.encodeOctetString(seed);
				encoder.encodeInteger(count);
			}

			encoder.endOf(startSeq);
			return encoder.toByteArray();
		}
		catch(ASN1Exception e)
		{
			// ASN.1 failures are rethrown as IOException carrying only the message, to fit the
			// declared exception type.
			throw new IOException(e.getMessage());
		}
	}



	public void _engineInit(AlgorithmParameterSpec algParamSpec) throws InvalidParameterSpecException
	{
		// Only a KCDSAParameterSpec is accepted; any other spec type, and null (since instanceof
		// is false for null), fails with the message in decodedStrings[6].
		if (algParamSpec instanceof KCDSAParameterSpec)
		{
			KCDSAParameterSpec spec = (KCDSAParameterSpec)algParamSpec;

			this.P = spec.getP();
			this.Q = spec.getQ();
			this.G = spec.getG();
			this.J = spec.getJ();
			this.seed = spec.getSeed();
			this.count = spec.getCount();
			this.hashName = spec.getHashName();
		}
		else
		{
			throw new InvalidParameterSpecException(decodedStrings[6]);
		}
	}


	public byte[] _engineGetEncoded(String format) throws IOException
	{
		// The format argument is ignored, so DER is the only encoding produced.
		return _engineGetEncoded();
	}



	public void _engineInit(byte[] encoded) throws IOException
	{
		try
		{
			BERDecoder decoder = new DERDecoder(encoded);

			int startSeq = decoder.decodeSequence();

			this.P = decoder.decodeInteger();
			this.Q = decoder.decodeInteger();
			this.G = decoder.decodeInteger();

			// A true result here means the SEQUENCE held only p, q and g, so the method returns
			// and the optional fields keep their current values.
			if (decoder.endOf(startSeq))
			{
				return;
			}

			// Past g the decoder reads j, seed and count in that order, mirroring the
			// all-or-nothing group that _engineGetEncoded writes.
			this.J = decoder.decodeInteger();

			this.seed = decoder.decodeOctetString();
			// count is read as an int rather than a BigInteger because the field is a primitive
			// int.
			this.count = decoder.decodeIntegerAsInt();

			decoder.endOf(startSeq);
		}
		catch(ASN1Exception e)
		{
			throw new IOException(e.getMessage());
		}
	}


	/**
	 * The format argument is ignored and the bytes are parsed as DER.
	 */
	public void _engineInit(byte[] encoded, String format) throws IOException
	{
		_engineInit(encoded);
	}



	public AlgorithmParameterSpec _engineGetParameterSpec(Class paramSpec) throws InvalidParameterSpecException
	{
		try
		{
			// The request succeeds when paramSpec is the class named by decodedStrings[2] or a
			// subtype of it. The returned spec is built fresh from the current fields, hashName
			// included.
			if(Class.forName(decodedStrings[2]).isAssignableFrom(paramSpec))
			{
				return new KCDSAParameterSpec(P, Q, G, J, seed, count, hashName);
			}
			else
				throw new InvalidParameterSpecException(decodedStrings[1]);

		}
		catch(ClassNotFoundException e)
		{
			// A failed class lookup surfaces as InvalidParameterSpecException, with the lookup
			// message appended to decodedStrings[0].
			throw new InvalidParameterSpecException(decodedStrings[0] + e.getMessage());
		}
	}



	public String _engineToString()
	{
		// Builds labelled p, q and g text from decodedStrings[4], [5] and [3] in that order; j,
		// seed and count are left out.
		StringBuffer buf = new StringBuffer();
		buf.append(decodedStrings[4]);
		buf.append(P.toString());
		buf.append(decodedStrings[5]);
		buf.append(Q.toString());
		buf.append(decodedStrings[3]);
		buf.append(G.toString());
		buf.append("\n");

		return buf.toString();
	}


	public static final String[] decodedStrings;
	static {
		// Each of the seven entries is built the same way: every character of its literal is XORed
		// with a key chosen by position, and the result is interned.
		String[] strings = new String[7];
		
		{
		
			char[] cArray = "".toCharArray();
			int m = cArray.length;
			if (m > 0) {
				for (int i = 0; i < m; i++) {
					
					char c = cArray[i];
					// i % 5 picks the key character, so positions 0, 5 and 10 use 'a', positions 1
					// and 6 use '}', and so on. Because XOR is its own inverse, applying the same
					// pass twice gives the input back.
					switch (i % 5) {
						case  0: c ^= 'a'; break;
						case  1: c ^= '}'; break;
						case  2: c ^= 'Q'; break;
						case  3: c ^= 27; break;
						default: c ^= 'D'; break;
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
						case  0: c ^= 'a'; break;
						case  1: c ^= '}'; break;
						case  2: c ^= 'Q'; break;
						case  3: c ^= 27; break;
						default: c ^= 'D'; break;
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
						case  0: c ^= 'a'; break;
						case  1: c ^= '}'; break;
						case  2: c ^= 'Q'; break;
						case  3: c ^= 27; break;
						default: c ^= 'D'; break;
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
						case  0: c ^= 'a'; break;
						case  1: c ^= '}'; break;
						case  2: c ^= 'Q'; break;
						case  3: c ^= 27; break;
						default: c ^= 'D'; break;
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
						case  0: c ^= 'a'; break;
						case  1: c ^= '}'; break;
						case  2: c ^= 'Q'; break;
						case  3: c ^= 27; break;
						default: c ^= 'D'; break;
					}
					cArray4[i] = c;
				}
			}
			strings[4] = new String(cArray4).intern();

		
			char[] cArray5 = "".toCharArray();
			int m5 = cArray5.length;
			if (m5 > 0) {
				for (int i = 0; i < m5; i++) {
					
					char c = cArray5[i];
					switch (i % 5) {
						case  0: c ^= 'a'; break;
						case  1: c ^= '}'; break;
						case  2: c ^= 'Q'; break;
						case  3: c ^= 27; break;
						default: c ^= 'D'; break;
					}
					cArray5[i] = c;
				}
			}
			strings[5] = new String(cArray5).intern();

		
			char[] cArray6 = "".toCharArray();
			int m6 = cArray6.length;
			if (m6 > 0) {
				for (int i = 0; i < m6; i++) {
					
					char c = cArray6[i];
					switch (i % 5) {
						case  0: c ^= 'a'; break;
						case  1: c ^= '}'; break;
						case  2: c ^= 'Q'; break;
						case  3: c ^= 27; break;
						default: c ^= 'D'; break;
					}
					cArray6[i] = c;
				}
			}
			strings[6] = new String(cArray6).intern();
	
		}

		// The final field is assigned only after all seven entries are filled, so no reader sees a
		// partly built table.
		decodedStrings = strings;
	}

}
