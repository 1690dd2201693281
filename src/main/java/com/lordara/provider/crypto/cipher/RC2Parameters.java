/*
 * Holds RC2 parameters, an effective key size in bits and an initialization vector, and converts
 * them between a parameter spec object and an ASN.1 sequence. _engineInit fills both fields,
 * either from a spec passed first through AutoJCE.toJCEX or from BER bytes via decode.
 * _engineGetEncoded and _engineGetParameterSpec then read the fields back. decode and encode map
 * stored bit counts to and from the integers written in the encoding, and messages and class names
 * come from the static strings table built at class load.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1Type;
import com.lordara.asn1.BERDecoder;
import com.lordara.asn1.DEREncoder;
import com.lordara.cryptox.AlgorithmParametersSpi;
import com.lordara.cryptox.spec.RC2ParameterSpec;
import com.lordara.provider.AutoJCE;
import com.lordara.provider.crypto.spec.KeySizeSpec;

import java.io.IOException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

public class RC2Parameters extends AlgorithmParametersSpi
	implements ASN1Type
{
	/**
	 * After decode this is 40, 64, 128 or a value of 256 or more.
	 */
	public int effectiveKeyBits; 
	/**
	 * decode accepts only eight bytes, while _engineInit with a spec stores whatever getIV returns
	 * without a length check.
	 */
	public byte[] initialVector;

	public void RC2Paramteres () 
	{
	}

	public void RC2Paramteres(byte[] asn1)
	    throws ASN1Exception
	{
		// If decode throws partway, effectiveKeyBits may already have been overwritten.
		decode(new BERDecoder(asn1));
	}

	public void _engineInit (AlgorithmParameterSpec spec)
			     throws InvalidParameterSpecException
	{
		spec = (AlgorithmParameterSpec) AutoJCE.toJCEX (spec);

		// The check runs on the converted object, not on the argument as passed in.
		if (!(spec instanceof RC2ParameterSpec))
			throw new InvalidParameterSpecException
				(strings[7]);

		RC2ParameterSpec p = (RC2ParameterSpec) spec;
		effectiveKeyBits = p.getEffectiveKeyBits ();
		initialVector = p.getIV ();
	}

	public void _engineInit (byte[] encoded) 
	    	throws IOException
	{
		try {
			decode (new BERDecoder (encoded));
		} catch (ASN1Exception e) {
			// Only the text of the ASN.1 exception is kept, not the exception itself as a cause.
			throw new IOException (e.toString ());
		}
	}

	public void _engineInit (byte[] encoded, String format) 
	    	throws IOException
	{
		// The format name is ignored, and every input is read as BER.
		_engineInit (encoded);
	}

	public byte[] _engineGetEncoded () 
	    	throws IOException
	{
		try {
			DEREncoder enc = new DEREncoder();
			encode (enc);
			return enc.toByteArray();
		} catch (ASN1Exception e) {
			throw new IOException (e.toString ());
		}
	}

	public byte[] _engineGetEncoded (String format) 
	    	throws IOException
	{
		return engineGetEncoded ();
	}

	/**
	 * Each class is loaded on first use and then cached, and a missing class surfaces as
	 * NoClassDefFoundError from loadClass.
	 */
	public static Class specClass, keySizeSpecClass;
	public AlgorithmParameterSpec _engineGetParameterSpec 
	    (Class spec)
	    throws InvalidParameterSpecException
	{
		// Matches when the requested class is the loaded class or extends it.
		if ((specClass != null ? specClass : (specClass = loadClass (strings[6]))).isAssignableFrom (spec))
			return new RC2ParameterSpec 
				(effectiveKeyBits, initialVector);

		if (!(keySizeSpecClass != null ? keySizeSpecClass : (keySizeSpecClass = loadClass(strings[4]))).isAssignableFrom(spec))
			throw new InvalidParameterSpecException
				(strings[5]);

		// Integer division turns bits into bytes, so 40 gives 5 and 128 gives 16.
		return new KeySizeSpec (effectiveKeyBits / 8);
	}

	public String _engineToString ()
	{
		return strings[0];
	}

	public void decode (ASN1Decoder dec)
	    throws ASN1Exception
	{
		int seq = dec.decodeSequence ();
		// When nextIsOptional(2) reports the integer absent, 128 is assumed, which matches encode
		// leaving it out.
		if (!dec.nextIsOptional (2)) {
			// encoded values for 40, 64 and 128 effective bits; 256 and above are taken as is
			int bits = dec.decodeIntegerAsInt ();
			// For example, 160 decodes to 40, 58 to 128 and 300 stays 300, while 100 throws.
			if (bits == 160)
				effectiveKeyBits = 40;
			else if (bits == 120)
				effectiveKeyBits = 64;
			else if (bits == 58)
				effectiveKeyBits = 128;
			else if (bits >= 256)
				effectiveKeyBits = bits;
			else 
				throw new ASN1Exception (strings[3]);
		} else
			effectiveKeyBits = 128;

		initialVector = dec.decodeOctetString ();
		
		// A 16-byte vector is rejected with a message built around its length.
		if (initialVector.length != 8)
			throw new ASN1Exception (strings[1]
						 + new Integer (initialVector.length)
						 + strings[2]);

		dec.endOf (seq);
	}

	public void encode (ASN1Encoder enc)
	    throws ASN1Exception
	{	
		int seq = enc.encodeSequence ();
		// bits starts as the stored value and is replaced by its encoded form, so 40 becomes 160
		// and 64 becomes 120; any other value under 256 throws.
		int bits = effectiveKeyBits;

		// 128 effective bits is the default and is left out
		if (effectiveKeyBits == 128)
		{}
		else {
			if (effectiveKeyBits == 40)
				bits = 160;
			else if (effectiveKeyBits == 64)
				bits = 120;
			else if (effectiveKeyBits == 128)
				bits = 58;
			else if (effectiveKeyBits >= 256)
				bits = effectiveKeyBits;
			else
				throw new ASN1Exception 
					(strings[3]);
			enc.encodeInteger (bits);	
		}

		// encode does not check the length, so an IV that is not eight bytes produces output that
		// decode rejects.
		enc.encodeOctetString (initialVector);

		enc.endOf (seq);
	}

	public static final String[] strings;

	// the message and class name strings are stored XOR-masked
	static {
		// There is one slot for each message or class name used above.
		String[] ss = new String [8];

		String s = "";
		char[] c = s.toCharArray();

		// Each character is XORed with a key character that repeats every five positions, so
		// positions 0, 5 and 10 share the first one.
		for (int i = 0, n = c.length; i < n; i++)
			c[i] ^= (i % 5 == 0 ? 's' : 
				 i % 5 == 1 ? 'f' : 
				 i % 5 == 2 ? '(' :
				 i % 5 == 3 ? '-' : 'N');

		s = new String (c);
		ss[0] = s.intern ();

		s = "";
		c = s.toCharArray();

		for (int i = 0, n = c.length; i < n; i++)
			c[i] ^= (i % 5 == 0 ? 's' : 
				 i % 5 == 1 ? 'f' : 
				 i % 5 == 2 ? '(' :
				 i % 5 == 3 ? '-' : 'N');

		s = new String (c);
		ss[1] = s.intern ();

		s = "";
		c = s.toCharArray();

		for (int i = 0, n = c.length; i < n; i++)
			c[i] ^= (i % 5 == 0 ? 's' : 
				 i % 5 == 1 ? 'f' : 
				 i % 5 == 2 ? '(' :
				 i % 5 == 3 ? '-' : 'N');

		s = new String (c);
		ss[2] = s.intern ();

		s = "";
		c = s.toCharArray();

		for (int i = 0, n = c.length; i < n; i++)
			c[i] ^= (i % 5 == 0 ? 's' : 
				 i % 5 == 1 ? 'f' : 
				 i % 5 == 2 ? '(' :
				 i % 5 == 3 ? '-' : 'N');

		s = new String (c);
		ss[3] = s.intern ();

		s = "";
		c = s.toCharArray();

		for (int i = 0, n = c.length; i < n; i++)
			c[i] ^= (i % 5 == 0 ? 's' : 
				 i % 5 == 1 ? 'f' : 
				 i % 5 == 2 ? '(' :
				 i % 5 == 3 ? '-' : 'N');

		s = new String (c);
		ss[4] = s.intern ();

		s = "";
		c = s.toCharArray();

		for (int i = 0, n = c.length; i < n; i++)
			c[i] ^= (i % 5 == 0 ? 's' : 
				 i % 5 == 1 ? 'f' : 
				 i % 5 == 2 ? '(' :
				 i % 5 == 3 ? '-' : 'N');

		s = new String (c);
		ss[5] = s.intern ();

		s = "";
		c = s.toCharArray();

		for (int i = 0, n = c.length; i < n; i++)
			c[i] ^= (i % 5 == 0 ? 's' : 
				 i % 5 == 1 ? 'f' : 
				 i % 5 == 2 ? '(' :
				 i % 5 == 3 ? '-' : 'N');

		s = new String (c);
		ss[6] = s.intern ();

		s = "";
		c = s.toCharArray();

		for (int i = 0, n = c.length; i < n; i++)
			c[i] ^= (i % 5 == 0 ? 's' : 
				 i % 5 == 1 ? 'f' : 
				 i % 5 == 2 ? '(' :
				 i % 5 == 3 ? '-' : 'N');

		s = new String (c);
		ss[7] = s.intern ();

		strings = ss;
	}

	/**
	 * ClassNotFoundException is wrapped as NoClassDefFoundError with the original as its cause, so
	 * callers need not declare a checked exception.
	 */
	public static Class loadClass (String className) {
		try { 
			return Class.forName (className); 
		} catch (ClassNotFoundException e) { 
			throw (NoClassDefFoundError) new NoClassDefFoundError ().initCause (e); 
		} 
	}		
}
