/*
 * Finds a MacSpi class name in a provider's properties, creates it by reflection, and forwards
 * init, update and doFinal to it. The initialized flag is set only after an init overload returns,
 * and update and doFinal throw IllegalStateException until then; reset and getMacLength do not
 * look at it. Exception texts and the property key prefix come from the static strings table,
 * built once when the class loads.
 */
package com.lordara.cryptox;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;

/**
 * This class provides the functionality of a "message authentication code"
 * (MAC) algorithm. A MAC provides a way to check the integrity of information
 * transmitted over or stored in an unreliable medium, based on a secret key.
 * Typically, message authentication codes are used between two parties that
 * share a secret key in order to validate information transmitted between these
 * parties.
 *
 */
public class Mac
{
	public MacSpi spi;
	public Provider provider;
	public String algorithm;
	public boolean initialized;

    public Mac(MacSpi spi, Provider provider, String algorithm)
    {
		this.spi = spi;
		this.provider = provider;
		this.algorithm = algorithm;

		initialized = false;
    }

	public static final Mac getInstance(String algorithm)
	    throws NoSuchAlgorithmException
	{
		// Providers are tried in the order Security.getProviders returns them; the property key is
		// strings[0] followed by the algorithm, and its value must name a MacSpi class with an
		// accessible no-argument constructor.
		Provider providers[] = Security.getProviders();

		for(int i = 0; i < providers.length; i++) {
			try {
				MacSpi spi;
				Class cls = Class.forName(providers[i].getProperty(strings[0] + algorithm));

				spi = (MacSpi) cls.newInstance();

				return new Mac(spi, providers[i], algorithm);
			} catch(Exception e) {
				// When CipherSpi.bypassFlag is zero a failing provider is skipped; any other value
				// falls through to break, ending the search at the first failure.
				if(CipherSpi.bypassFlag == 0) continue;
			} break;
		}

		// Reached when no provider yields a MacSpi, which includes an empty provider list.
		throw new NoSuchAlgorithmException(strings[1]);
	}

    public static final Mac getInstance(String algorithm, String provider)
        throws NoSuchAlgorithmException, NoSuchProviderException
    {
		Provider p = Security.getProvider(provider);

		if(p == null) throw new NoSuchProviderException(strings[2]);

		try {
			MacSpi spi;
			// A missing property gives a null class name, which Class.forName rejects; that and
			// any reflection or cast failure become NoSuchAlgorithmException.
			Class cls = Class.forName(p.getProperty(strings[0] + algorithm));

			spi = (MacSpi) cls.newInstance();

			return new Mac(spi, p, algorithm);
		} catch(Exception e) {
			throw new NoSuchAlgorithmException(strings[1]);
		}
    }

    public final Object clone() throws CloneNotSupportedException
    {
		if(!(spi instanceof Cloneable)) {
			throw new CloneNotSupportedException();
		}
		// The copy is built through the constructor, so it starts with initialized false and needs
		// its own init before update or doFinal, even if this Mac was initialized.
		return new Mac((MacSpi)spi.clone(), provider, algorithm);
    }

    public final void doFinal(byte[] output, int outOffset)
	    throws IllegalStateException, ShortBufferException
    {
		if(!initialized) throw new IllegalStateException(strings[3]);

		// Offset and null checks come before engineDoFinal, but the size check comes after it; for
		// example a 20-byte result at outOffset 5 needs output.length of at least 25, else
		// ShortBufferException is thrown once the engine has already finished.
		if(outOffset < 0) throw new IllegalArgumentException(strings[5]);
		if(output == null) throw new IllegalArgumentException(strings[9]);

		byte[] result = spi.engineDoFinal();
		if(output.length < result.length + outOffset) {
			throw new ShortBufferException(strings[8]);
		}

		System.arraycopy(result, 0, output, outOffset, result.length);
    }

    public final byte[] doFinal() throws IllegalStateException
    {
		if(!initialized) throw new IllegalStateException(strings[3]);

		return spi.engineDoFinal();
    }

    public final byte[] doFinal(byte[] input) throws IllegalStateException
    {
		if(!initialized) throw new IllegalStateException(strings[3]);

		// An empty array is rejected here; doFinal() with no argument finalizes without adding
		// input.
		if(input.length <= 0) throw new IllegalArgumentException(strings[6]);

		spi.engineUpdate(input, 0, input.length);

		return spi.engineDoFinal();
    }

    public final String getAlgorithm()
    {
		return algorithm;
    }

    public final int getMacLength()
    {
		return spi.engineGetMacLength();
    }

    public final Provider getProvider()
    {
		return provider;
    }

    public final void init(Key key) throws InvalidKeyException
    {
		try {
			// Null params route through the same engine init; an
			// InvalidAlgorithmParameterException is rethrown as InvalidKeyException carrying its
			// text, and since the flag is set only after the engine returns, a failed init leaves
			// initialized as it was.
			spi.engineInit(key, null);
			initialized = true;
		} catch(InvalidAlgorithmParameterException iape) {
			throw new InvalidKeyException(strings[10] + iape.toString());
		}
    }

    public final void init(Key key, AlgorithmParameterSpec params)
	    throws InvalidKeyException, InvalidAlgorithmParameterException
	{
		spi.engineInit(key, params);
		initialized = true;
    }

    public final void reset()
    {
		// initialized stays as it was, so update and doFinal remain allowed after reset.
		spi.engineReset();
    }

    public final void update(byte input) throws IllegalStateException
    {
		if(!initialized) throw new IllegalStateException(strings[3]);

		spi.engineUpdate(input);
    }

    public final void update(byte[] input) throws IllegalStateException
    {
		if(!initialized) throw new IllegalStateException(strings[3]);
		if(input == null) throw new IllegalArgumentException(strings[4]);

		spi.engineUpdate(input, 0, input.length);
    }

    public final void update(byte[] input, int inOffset, int inLen)
	    throws IllegalStateException
	{
		if(!initialized) throw new IllegalStateException(strings[3]);

		// The end bound is checked before the sign checks: with a 4-byte array, inOffset 2 and
		// inLen -1 the sum 1 passes and the negative length is then rejected by strings[7].
		if((inOffset + inLen) > input.length) {
			throw new IllegalArgumentException(strings[6]);
		}

		if(inLen < 0) throw new IllegalArgumentException(strings[7]);
		if(inOffset < 0) throw new IllegalArgumentException(strings[5]);

		spi.engineUpdate(input, inOffset, inLen);
    }

	/**
	 * Index 0 is the provider property key prefix; indexes 1 to 10 are exception messages used
	 * above.
	 */
	public static final String strings [] = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	// XOR each char with a five-value repeating key, then intern
	private static String decode(String s) {
		// Each position i takes its XOR value from i % 5 alone, so the mapping is fixed per
		// position and applying it twice restores the input.
		char[] cs = s.toCharArray();
		for(int i = 0; i < cs.length; i++) {
			int k = i % 5;
			cs[i] = (char) (cs[i] ^ (k != 0 ? k != 2 ? k != 3 ? 104 : 94 : 120 : 96));
		}
		return new String(cs).intern();
	}
}
