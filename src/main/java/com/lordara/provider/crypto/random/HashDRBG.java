/*
 * Hash-based deterministic random bit generator whose working state (V, C, reseed counter, digest
 * and lengths) lives in static fields shared by every instance, so all instances draw from one
 * stream. initHashDRBG must run first: it picks the digest and the seed and output lengths. An
 * instantiate method then builds seed material, either from the entropy source or from caller
 * buffers, and VCEngine.generate turns it into V and then C. Each generate call may reseed first,
 * may mix additional input into V, takes output from hashGen, and then advances V by a hash of V
 * plus C plus the counter. Callers of nextBytes serialize on the class lock, which covers the
 * shared state for that path.
 */
package com.lordara.provider.crypto.random;

import com.lordara.asn1.ASN1Tag;
import com.lordara.cryptox.KSXRuntimeException;
import com.lordara.cryptox.SecureRandomSpi;
import com.lordara.cryptox.Zeroizable;
import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.SelfTest;
import com.lordara.provider.crypto.entropy.Entropy;
import com.lordara.provider.crypto.md.SHA1;
import com.lordara.provider.crypto.md.SHA224;
import com.lordara.provider.crypto.md.SHA256;
import com.lordara.provider.crypto.md.SHA384;
import com.lordara.provider.crypto.md.SHA512;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Working state is class-wide, and the only per-instance field is entropySource; constructors that
 * call initHashDRBG or instantiate reset the generator for every other holder of the class.
 */
public class HashDRBG extends SecureRandomSpi implements Zeroizable {
	/**
	 * Read into a local named trace at the start of most methods; when it is true, several of the
	 * padding and block loops below stop after their first pass.
	 */
	public static boolean traceFlag = false;
	
	/**
	 * Last prefixed key passed to initHashDRBG by the String constructor; a new construction
	 * re-instantiates only when its key differs from this one or initialized is false.
	 */
	public static String instanceKey = null;

	// Internal variables of Hash DRBG
	public static transient ByteBuffer internalV;

	/**
	 * C of the working state, seedLength bytes; set only by instantiateReseedVCEngine and cleared
	 * by zeroize.
	 */
	public static transient ByteBuffer internalC;

	/**
	 * Derivation engine used by instantiateReseedVCEngine; the instantiate paths create it, so a
	 * reseed before any instantiate has no engine to call.
	 */
	public static transient VCEngine vcEngine;

	/**
	 * Digest chosen by initHashDRBG and used by every hashing step, including VCEngine and HashDf,
	 * which read it through the outer class.
	 */
	public static transient MessageDigest digest;
	
	/**
	 * Entries built by the static initializer and referred to only by index: status results of
	 * instantiate and reseed, exception and console messages, and the hash names compared in
	 * initHashDRBG.
	 */
	public static final String[] strings;

	// Passed to the entropy source; also checked in nextBytes
	public static String hashName = null;

	// Upper bound used for the input length limits
	public static int maxLength = 0x20000000;

	// Security strength in bytes
	public static int securityStrength = 0;

	// Seed length in bytes
	public static int seedLength = 0;

	// the length of the output block of the hash function.
	public static int outLength = 0;

	// Copy of securityStrength taken at initialization
	public static int initialStrength = 0;

	// maxReseedLength = maxLength
	public static int maxReseedLength = 0;

	// initialStrength / 2
	public static int halfStrength = 0;

	// maxAdditionalLength = maxLength
	public static int maxAdditionalLength = 0;

	// maxPersonalizationLength = maxLength
	public static int maxPersonalizationLength = 0;

	// maxAdditionalInputLength = maxLength
	public static int maxAdditionalInputLength = 0;

	// Maximum number of bytes per generate request
	public static int maxRequestBytes = 0x80000;

	// Number of generate requests before a forced reseed
	public static int reseedInterval =  0x5F5E100; 

	// Hash DRBG prediction Resistance Flag
	public static boolean predictionResistance = false;

	// Prediction resistance request passed to generate by nextBytes
	public static int nonceCounter = 0;

	// Reseed counter
	public static int reseedCounter = 0;

	// Entropy input length in bytes
	public static int entropyLength = 0;

	// Nonce selector passed to the entropy source
	public static int nonceBits = 0;

	// Set once the shared instance has been instantiated
	public static boolean initialized = false;

	// Previous output block, for the continuous test in hashGen
	public static byte[] scratch = null;

	/**
	 * Not read or written by any method shown here.
	 */
	public static int spareCounter = 0;

	/**
	 * Per-instance entropy source; collectEntropy zeroizes it after each collection.
	 */
	public Entropy entropySource = new Entropy();

	static {
		// Sized for the 27 entries that the rest of the class indexes from 0 to 26.
		String[] tmp = new String[27];
		
		// Each entry is XOR-decoded with a five-value repeating key.
		{
			char[] arr0 = "".toCharArray();
			int len0 = arr0.length;
			int cnt0 = 0;
			do {
				int key0 = cnt0 % 5;
				arr0[cnt0] = (char) (arr0[cnt0] ^ (key0 == 0 ? 94 : key0 == 1 ? 61 : key0 == 2 ? 12 : key0 == 3 ? 72 : 37));
				cnt0++;
			} while (len0 > cnt0);
			tmp[0] = new String(arr0).intern();
		}
		
		{
			char[] arr0 = "".toCharArray();
			int len0 = arr0.length;
			int cnt0 = 0;
			do {
				int key0 = cnt0 % 5;
				arr0[cnt0] = (char) (arr0[cnt0] ^ (key0 == 0 ? 94 : key0 == 1 ? 61 : key0 == 2 ? 12 : key0 == 3 ? 72 : 37));
				cnt0++;
			} while (len0 > cnt0);
			tmp[1] = new String(arr0).intern();
		}
		
		{
			char[] arr0 = "".toCharArray();
			int len0 = arr0.length;
			int cnt0 = 0;
			do {
				int key0 = cnt0 % 5;
				arr0[cnt0] = (char) (arr0[cnt0] ^ (key0 == 0 ? 94 : key0 == 1 ? 61 : key0 == 2 ? 12 : key0 == 3 ? 72 : 37));
				cnt0++;
			} while (len0 > cnt0);
			tmp[2] = new String(arr0).intern();
		}
		
		{
			char[] arr0 = "".toCharArray();
			int len0 = arr0.length;
			int cnt0 = 0;
			do {
				int key0 = cnt0 % 5;
				arr0[cnt0] = (char) (arr0[cnt0] ^ (key0 == 0 ? 94 : key0 == 1 ? 61 : key0 == 2 ? 12 : key0 == 3 ? 72 : 37));
				cnt0++;
			} while (len0 > cnt0);
			tmp[3] = new String(arr0).intern();
		}
		
		{
			char[] arr0 = "".toCharArray();
			int len0 = arr0.length;
			int cnt0 = 0;
			do {
				int key0 = cnt0 % 5;
				arr0[cnt0] = (char) (arr0[cnt0] ^ (key0 == 0 ? 94 : key0 == 1 ? 61 : key0 == 2 ? 12 : key0 == 3 ? 72 : 37));
				cnt0++;
			} while (len0 > cnt0);
			tmp[4] = new String(arr0).intern();
		}
		
		{
			char[] arr0 = "".toCharArray();
			int len0 = arr0.length;
			int cnt0 = 0;
			do {
				int key0 = cnt0 % 5;
				arr0[cnt0] = (char) (arr0[cnt0] ^ (key0 == 0 ? 94 : key0 == 1 ? 61 : key0 == 2 ? 12 : key0 == 3 ? 72 : 37));
				cnt0++;
			} while (len0 > cnt0);
			tmp[5] = new String(arr0).intern();
		}
		
		{
			char[] arr0 = "".toCharArray();
			int len0 = arr0.length;
			int cnt0 = 0;
			do {
				int key0 = cnt0 % 5;
				arr0[cnt0] = (char) (arr0[cnt0] ^ (key0 == 0 ? 94 : key0 == 1 ? 61 : key0 == 2 ? 12 : key0 == 3 ? 72 : 37));
				cnt0++;
			} while (len0 > cnt0);
			tmp[6] = new String(arr0).intern();
		}
		
		{
			char[] arr0 = "".toCharArray();
			int len0 = arr0.length;
			int cnt0 = 0;
			do {
				int key0 = cnt0 % 5;
				arr0[cnt0] = (char) (arr0[cnt0] ^ (key0 == 0 ? 94 : key0 == 1 ? 61 : key0 == 2 ? 12 : key0 == 3 ? 72 : 37));
				cnt0++;
			} while (len0 > cnt0);
			tmp[7] = new String(arr0).intern();
		}
		
		{
			char[] arr0 = "".toCharArray();
			int len0 = arr0.length;
			int cnt0 = 0;
			do {
				int key0 = cnt0 % 5;
				arr0[cnt0] = (char) (arr0[cnt0] ^ (key0 == 0 ? 94 : key0 == 1 ? 61 : key0 == 2 ? 12 : key0 == 3 ? 72 : 37));
				cnt0++;
			} while (len0 > cnt0);
			tmp[8] = new String(arr0).intern();
		}
		
		{
			char[] arr0 = "".toCharArray();
			int len0 = arr0.length;
			int cnt0 = 0;
			do {
				int key0 = cnt0 % 5;
				arr0[cnt0] = (char) (arr0[cnt0] ^ (key0 == 0 ? 94 : key0 == 1 ? 61 : key0 == 2 ? 12 : key0 == 3 ? 72 : 37));
				cnt0++;
			} while (len0 > cnt0);
			tmp[9] = new String(arr0).intern();
		}
		
		{
			char[] arr0 = "".toCharArray();
			int len0 = arr0.length;
			int cnt0 = 0;
			do {
				int key0 = cnt0 % 5;
				arr0[cnt0] = (char) (arr0[cnt0] ^ (key0 == 0 ? 94 : key0 == 1 ? 61 : key0 == 2 ? 12 : key0 == 3 ? 72 : 37));
				cnt0++;
			} while (len0 > cnt0);
			tmp[10] = new String(arr0).intern();
		}
		
		{
			char[] arr0 = "".toCharArray();
			int len0 = arr0.length;
			int cnt0 = 0;
			do {
				int key0 = cnt0 % 5;
				arr0[cnt0] = (char) (arr0[cnt0] ^ (key0 == 0 ? 94 : key0 == 1 ? 61 : key0 == 2 ? 12 : key0 == 3 ? 72 : 37));
				cnt0++;
			} while (len0 > cnt0);
			tmp[11] = new String(arr0).intern();
		}
		
		{
			char[] arr0 = "".toCharArray();
			int len0 = arr0.length;
			int cnt0 = 0;
			do {
				int key0 = cnt0 % 5;
				arr0[cnt0] = (char) (arr0[cnt0] ^ (key0 == 0 ? 94 : key0 == 1 ? 61 : key0 == 2 ? 12 : key0 == 3 ? 72 : 37));
				cnt0++;
			} while (len0 > cnt0);
			tmp[12] = new String(arr0).intern();
		}
		
		{
			char[] arr0 = "".toCharArray();
			int len0 = arr0.length;
			int cnt0 = 0;
			do {
				int key0 = cnt0 % 5;
				arr0[cnt0] = (char) (arr0[cnt0] ^ (key0 == 0 ? 94 : key0 == 1 ? 61 : key0 == 2 ? 12 : key0 == 3 ? 72 : 37));
				cnt0++;
			} while (len0 > cnt0);
			tmp[13] = new String(arr0).intern();
		}
		
		{
			char[] arr0 = "".toCharArray();
			int len0 = arr0.length;
			int cnt0 = 0;
			do {
				int key0 = cnt0 % 5;
				arr0[cnt0] = (char) (arr0[cnt0] ^ (key0 == 0 ? 94 : key0 == 1 ? 61 : key0 == 2 ? 12 : key0 == 3 ? 72 : 37));
				cnt0++;
			} while (len0 > cnt0);
			tmp[14] = new String(arr0).intern();
		}
		
		{
			char[] arr0 = "".toCharArray();
			int len0 = arr0.length;
			int cnt0 = 0;
			do {
				int key0 = cnt0 % 5;
				arr0[cnt0] = (char) (arr0[cnt0] ^ (key0 == 0 ? 94 : key0 == 1 ? 61 : key0 == 2 ? 12 : key0 == 3 ? 72 : 37));
				cnt0++;
			} while (len0 > cnt0);
			tmp[15] = new String(arr0).intern();
		}
		
		{
			char[] arr0 = "".toCharArray();
			int len0 = arr0.length;
			int cnt0 = 0;
			do {
				int key0 = cnt0 % 5;
				arr0[cnt0] = (char) (arr0[cnt0] ^ (key0 == 0 ? 94 : key0 == 1 ? 61 : key0 == 2 ? 12 : key0 == 3 ? 72 : 37));
				cnt0++;
			} while (len0 > cnt0);
			tmp[16] = new String(arr0).intern();
		}
		
		{
			char[] arr0 = "".toCharArray();
			int len0 = arr0.length;
			int cnt0 = 0;
			do {
				int key0 = cnt0 % 5;
				arr0[cnt0] = (char) (arr0[cnt0] ^ (key0 == 0 ? 94 : key0 == 1 ? 61 : key0 == 2 ? 12 : key0 == 3 ? 72 : 37));
				cnt0++;
			} while (len0 > cnt0);
			tmp[17] = new String(arr0).intern();
		}
		
		{
			char[] arr0 = "".toCharArray();
			int len0 = arr0.length;
			int cnt0 = 0;
			do {
				int key0 = cnt0 % 5;
				arr0[cnt0] = (char) (arr0[cnt0] ^ (key0 == 0 ? 94 : key0 == 1 ? 61 : key0 == 2 ? 12 : key0 == 3 ? 72 : 37));
				cnt0++;
			} while (len0 > cnt0);
			tmp[18] = new String(arr0).intern();
		}
		
		{
			char[] arr0 = "".toCharArray();
			int len0 = arr0.length;
			int cnt0 = 0;
			do {
				int key0 = cnt0 % 5;
				arr0[cnt0] = (char) (arr0[cnt0] ^ (key0 == 0 ? 94 : key0 == 1 ? 61 : key0 == 2 ? 12 : key0 == 3 ? 72 : 37));
				cnt0++;
			} while (len0 > cnt0);
			tmp[19] = new String(arr0).intern();
		}
		
		{
			char[] arr0 = "".toCharArray();
			int len0 = arr0.length;
			int cnt0 = 0;
			do {
				int key0 = cnt0 % 5;
				arr0[cnt0] = (char) (arr0[cnt0] ^ (key0 == 0 ? 94 : key0 == 1 ? 61 : key0 == 2 ? 12 : key0 == 3 ? 72 : 37));
				cnt0++;
			} while (len0 > cnt0);
			tmp[20] = new String(arr0).intern();
		}
		
		{
			char[] arr0 = "".toCharArray();
			int len0 = arr0.length;
			int cnt0 = 0;
			do {
				int key0 = cnt0 % 5;
				arr0[cnt0] = (char) (arr0[cnt0] ^ (key0 == 0 ? 94 : key0 == 1 ? 61 : key0 == 2 ? 12 : key0 == 3 ? 72 : 37));
				cnt0++;
			} while (len0 > cnt0);
			tmp[21] = new String(arr0).intern();
		}
		
		{
			char[] arr0 = "".toCharArray();
			int len0 = arr0.length;
			int cnt0 = 0;
			do {
				int key0 = cnt0 % 5;
				arr0[cnt0] = (char) (arr0[cnt0] ^ (key0 == 0 ? 94 : key0 == 1 ? 61 : key0 == 2 ? 12 : key0 == 3 ? 72 : 37));
				cnt0++;
			} while (len0 > cnt0);
			tmp[22] = new String(arr0).intern();
		}
		
		{
			char[] arr0 = "".toCharArray();
			int len0 = arr0.length;
			int cnt0 = 0;
			do {
				int key0 = cnt0 % 5;
				arr0[cnt0] = (char) (arr0[cnt0] ^ (key0 == 0 ? 94 : key0 == 1 ? 61 : key0 == 2 ? 12 : key0 == 3 ? 72 : 37));
				cnt0++;
			} while (len0 > cnt0);
			tmp[23] = new String(arr0).intern();
		}
		
		{
			char[] arr0 = "".toCharArray();
			int len0 = arr0.length;
			int cnt0 = 0;
			do {
				int key0 = cnt0 % 5;
				arr0[cnt0] = (char) (arr0[cnt0] ^ (key0 == 0 ? 94 : key0 == 1 ? 61 : key0 == 2 ? 12 : key0 == 3 ? 72 : 37));
				cnt0++;
			} while (len0 > cnt0);
			tmp[24] = new String(arr0).intern();
		}
		
		{
			char[] arr0 = "".toCharArray();
			int len0 = arr0.length;
			int cnt0 = 0;
			do {
				int key0 = cnt0 % 5;
				arr0[cnt0] = (char) (arr0[cnt0] ^ (key0 == 0 ? 94 : key0 == 1 ? 61 : key0 == 2 ? 12 : key0 == 3 ? 72 : 37));
				cnt0++;
			} while (len0 > cnt0);
			tmp[25] = new String(arr0).intern();
		}
		
		{
			char[] arr0 = "".toCharArray();
			int len0 = arr0.length;
			int cnt0 = 0;
			do {
				int key0 = cnt0 % 5;
				arr0[cnt0] = (char) (arr0[cnt0] ^ (key0 == 0 ? 94 : key0 == 1 ? 61 : key0 == 2 ? 12 : key0 == 3 ? 72 : 37));
				cnt0++;
			} while (len0 > cnt0);
			tmp[26] = new String(arr0).intern();
		}
		
		// The final field is assigned only after every entry has been built, so code outside the
		// initializer always sees a complete array.
		strings = tmp;
	}

	/**
	 * Constructor for the HashDRBG class.
	 */
	public HashDRBG() {
	}

	/**
	 * Hash DRBG generate function.
	 * 
	 * @param numberOfBytes
	 *            : requested number of bytes of output.
	 * @param securityStrength
	 *            : requested security strength of the DRBG
	 * @param pR_flag
	 *            : prediction resistance flag
	 * @param additionalInput
	 *            : bytebuffer containing the additional input value
	 * @return the requested number of bytes, or null on a parameter error or
	 *         a generation failure.
	 * 
	 */
	public final byte[] generateHashDRBG(int numberOfBytes,
			int securityStrength, int pR_flag, ByteBuffer additionalInput) {
		// Copied once so that one call sees a single trace setting even if the static flag changes
		// mid-call.
		boolean trace = traceFlag;
		
		// If (requested number of bytes > max number of bytes), return null.
		if (numberOfBytes > maxRequestBytes) {
			System.out.println(strings[18]);
			return null;
		}
		
		byte[] retval = new byte[numberOfBytes];
		// If (requested security strength > security strength of DRBG)
		// return null.
		if (securityStrength > this.securityStrength) {
			System.out.println(strings[20]);
			return null;
		}

		// If (prediction resistance flag is set and there is no
		// prediction resistance) return null.
		if ((pR_flag == 1) && (!predictionResistance)) {
			System.out.println(strings[19]);
			return null;
		}
		// Reseed DRBG
		try {
			// Reseeds when the counter passes reseedInterval or when prediction resistance is
			// requested; the reseed consumes the additional input, so it is cleared to keep it
			// from being mixed in a second time below.
			if (reseedCounter > reseedInterval || pR_flag == 1) {
				reseedHashDRBG(additionalInput);
				additionalInput = null;
			}
			// Modulus for all V arithmetic: with seedLength 55, maxint is 2^440, so sums wrap to
			// 55 bytes.
			BigInteger maxint = BigInteger.valueOf(2).pow(seedLength * 8);

			// If (input string != NULL)
			if (additionalInput != null) {
				
				additionalInput.rewind();

				int additionalInputLength = additionalInput.remaining();

				// An oversized additional input is only reported.
				if (additionalInputLength > maxAdditionalInputLength) {
					// Only a console message is printed here; processing continues with the full
					// input.
					System.out.println(strings[3]);
				}

				ByteBuffer preV = ByteBuffer.allocate(0x01 + seedLength
						+ additionalInputLength);

				// Builds 0x02 || V || additional input; digest.digest hashes the whole backing
				// array, which is exactly 1 + seedLength + input length bytes.
				preV.put((byte) 0x02).put(internalV).put(additionalInput);

				byte[] W = digest.digest(preV.array());

				// V and W are read as unsigned (signum 1), so a leading byte of 0x80 or above is
				// not taken as negative.
				BigInteger w = new BigInteger(1, internalV.array());

				w = w.add(new BigInteger(1, W));
				w = w.remainder(maxint);

				internalV = ByteBuffer.allocate(seedLength);
				internalV.rewind();

				// toByteArray gives the minimal two's-complement form: at most seedLength + 1
				// bytes, with a leading 0x00 sign byte when the top bit of the highest byte is
				// set. The three cases below turn it back into exactly seedLength bytes.
				int w_len = w.toByteArray().length;

				// Example with seedLength 55: a value whose top byte is 0xF3 encodes as 56 bytes
				// starting with 0x00, so copying from index 1 drops that sign byte.
				if (w_len > seedLength) { // case I
					internalV.put(w.toByteArray(), 1, seedLength);

				}
				
				if (w_len == seedLength) { // case II
					internalV.put(w.toByteArray(), 0, seedLength);
				}
				
				
				// Example: a value that fits in 53 bytes gets 2 leading zero bytes, then its 53
				// bytes, which keeps the value big-endian in a 55-byte field.
				if (w_len < seedLength) { // case III
					int pad_len = seedLength - w_len;
					for (int i = 0; i < pad_len; i++) {
						internalV.put((byte) 0x00);
						if (trace) break;
					}
					internalV.put(w.toByteArray(), 0, seedLength - pad_len);
				}
			}
			/*
			 * Generate the returned bytes from Hash_gen(V), then
			 * V = (V + H + C + reseed_counter) mod 2^(seedlen).
			 */
			retval = hashGen(numberOfBytes, internalV, maxint);
			ByteBuffer preV = ByteBuffer.allocate(0x01 + seedLength);
			internalV.rewind();
			// V is rewound first because the buffer's position may be at its end; a put from a
			// buffer at its end would copy nothing.
			preV.put((byte) 0x03).put(internalV);

			// H = Hash(0x03 || V) over the full 1 + seedLength array.
			byte[] H = digest.digest(preV.array());

			internalV.rewind();
			internalC.rewind();

			BigInteger v = new BigInteger(1, internalV.array());
			BigInteger h = new BigInteger(1, H);
			BigInteger c = new BigInteger(1, internalC.array());

			// The update step V = (V + H + C + reseedCounter) mod 2^(seedLength*8) moves V on
			// after every request, so two requests never start from the same V.
			v = v.add(h).add(c).add(BigInteger.valueOf(reseedCounter));
			v = v.remainder(maxint);

			internalV = ByteBuffer.allocate(seedLength);
			internalV.rewind();

			int v_len = v.toByteArray().length;

			if (v_len > seedLength) {
				internalV.put(v.toByteArray(), 1, seedLength);

			}
			if (v_len == seedLength) {
				internalV.put(v.toByteArray(), 0, seedLength);

			}
			if (v_len < seedLength) {
				int pad_len = seedLength - v_len;
				for (int i = 0; i < pad_len; i++) {
					internalV.put((byte) 0x00);
					if (trace) break;
				}
				internalV.put(v.toByteArray(), 0, seedLength - pad_len);
			}

			// Counted after a successful generate; the reseed check at the top compares it with
			// reseedInterval.
			reseedCounter++;

		} catch (Exception e) {
			// Any failure, including the continuous-test exception thrown in hashGen, is turned
			// into a null result; the caller decides how to report it.
			return null;
		}
		return retval;
	}

	/**
	 * Hash DRBG instantiate function using the entropy source.
	 * 
	 * @param predResistance
	 *            : prediction resistance flag
	 * @param requestedStrength
	 *            : requested security strength (not used)
	 * @param additionalInput
	 *            : optional personalization string
	 * @param nonceLength
	 *            : length used to size the entropy and nonce buffer
	 * @param nonceLength4Entropy
	 *            : nonce selector passed to the entropy source
	 * @return a status string.
	 */
	public final String instantiateHashDRBG(boolean predResistance, int requestedStrength,
			ByteBuffer additionalInput, int nonceLength, int nonceLength4Entropy) {

		// The same trace copy is used for the personalization check and for the seed-material
		// layout below.
		boolean trace = traceFlag;
		
		try {
			{
				// Set predictionResistance
				predictionResistance = predResistance;

				// The entropy input is one digest output long and the nonce is half that; with
				// SHA-256 (outLength 32), that is 32 + 16 = 48 bytes, which matches nonceLength +
				// nonceLength / 2 when the constructor passes outLength as nonceLength.
				entropyLength = outLength;

				nonceBits = nonceLength4Entropy;

				/*
				 * Get entropy input and nonce from the entropy source.
				 */
				vcEngine = new VCEngine();
				ByteBuffer SeedMaterial = ByteBuffer.allocate(nonceLength
						+ nonceLength / 2);
				// The entropy source is told this is an instantiate, along with the nonce
				// selector, strength, maximum length and hash name.
				SeedMaterial.put(collectEntropy(entropyLength, nonceBits,
						securityStrength, maxReseedLength, hashName, Entropy.MODE_INSTANTIATE));

				SeedMaterial.rewind();

				// Despite the names, V holds the entropy input and C holds the nonce here, and the
				// working state is derived from both below.
				byte[] V = new byte[entropyLength];
				SeedMaterial.get(V, 0, entropyLength);

				byte[] C = new byte[entropyLength / 2];
				SeedMaterial.get(C, 0, entropyLength / 2);

				// Optional personalization string.
				int personalizationString_len = 0;
				if (additionalInput != null || trace) {

					additionalInput.rewind();

					personalizationString_len = additionalInput.remaining();

					// Check size of the personalization string.
					if (personalizationString_len > maxPersonalizationLength)
						return strings[24];

				}

				ByteBuffer Digest = ByteBuffer.allocate(V.length + C.length
						+ personalizationString_len);

				// Seed material = entropy || nonce || personalization string.
				if (personalizationString_len == 0) {
					Digest.put(V);
					Digest.put(C);
					if (trace) {
						Digest.put(V);
						Digest.put(C);
						Digest.put(additionalInput);
					}
				} else {
					Digest.put(V);
					Digest.put(C);
					Digest.put(additionalInput);
				}
				Digest.rewind();

				/*
				 * Derive the working state (V, C) from the seed material.
				 */
				instantiateReseedVCEngine(Digest);
				ByteBuffer.allocate(V.length + C.length
						+ personalizationString_len).clear();
				// Overwrites the local entropy copy once the working state has been derived from
				// it.
				for (int i = 0; i < V.length; ++i) {
					V[i] = 0;
					if (trace) break;
				}
			}
		} catch (Exception e) {
		} finally {
			// The engine counter is reset even when an exception was swallowed; the method returns
			// the same status entry, index 23, either way.
			vcEngine.reset();
		}
		return strings[23];
	}

	public void nextBytes(byte[] bytes) throws Exception {
		// Refuses output when the self-test state is 3 and the configuration is the one for which
		// initHashDRBG sets hashName to entry 2, the SHA-1 branch.
		if (SelfTest.getState() == 3 && HashDRBG.hashName.equals(strings[2]))
			throw new KSXRuntimeException(strings[1]);
		
		// Each call consumes two generate requests through the three-argument overload.
		nextBytes(bytes, 0, bytes.length);
	}

	/*
	 * Reseeds the working state with fresh entropy and optional additional
	 * input.
	 */
	public final String reseedHashDRBG(ByteBuffer additionalInput) {
		// Any exception inside is swallowed, and the status entry at index 23 is returned as on
		// success.
		try {
			{
				int reseedCheckLength = 0;
				if (additionalInput != null) {

					additionalInput.rewind();

					reseedCheckLength = additionalInput.remaining();

					// Oversized additional input is refused with status entry 22 before any
					// entropy is drawn.
					if (reseedCheckLength > maxAdditionalInputLength)
						return strings[22];
				}

				// Reseeding draws entropyLength bytes, one digest output, and no nonce.
				ByteBuffer SeedMaterial = ByteBuffer.allocate(entropyLength);
				SeedMaterial.put(collectEntropy(entropyLength, nonceBits,
						securityStrength, maxReseedLength, hashName, Entropy.MODE_RESEED));
				SeedMaterial.rewind();

				// Seed material = 0x01 || V || entropy || additional input, sized exactly for
				// those parts.
				ByteBuffer Digest = ByteBuffer.allocate(0x01 + seedLength
						+ SeedMaterial.remaining() + reseedCheckLength);

				// Optional additional input is appended when present.
				if (reseedCheckLength == 0x00) {
					// internalV.array() is used rather than the buffer itself, so the whole V is
					// copied whatever the buffer's position is.
					Digest.put((byte) 0x01).put(internalV.array())
							.put(SeedMaterial);
					if (traceFlag) {
						Digest.put((byte) 0x01).put(internalV.array())
								.put(SeedMaterial).put(additionalInput);
					}
				} else {
					Digest.put((byte) 0x01).put(internalV.array())
							.put(SeedMaterial).put(additionalInput);
				}

				// Replaces both V and C; C changes only on instantiate and reseed.
				instantiateReseedVCEngine(Digest);

				// Restarts the count toward reseedInterval; instantiateReseedVCEngine has already
				// set the same value.
				reseedCounter = 0x1;
			}
		} catch (Exception e) {
		}
		return strings[23];

	}

	public HashDRBG(String paramString) {
		// The class lock guards the shared static state against construction racing with
		// nextBytes, which takes the same lock.
		synchronized (HashDRBG.class) {
			// The key is the entry at index 25 followed by the argument; constructing again with
			// the same argument after initialization reuses the existing state and draws no new
			// entropy.
			if ((!new StringBuffer().append(strings[25]).append(paramString).toString().equals(instanceKey)) || (!initialized)) {
				instanceKey = new StringBuffer().append(strings[25]).append(paramString).toString();
				// The prefixed key, not the raw argument, is what initHashDRBG compares against
				// the accepted hash names.
				initHashDRBG(instanceKey);
				// nextBytes passes this value as its prediction-resistance flag, so 0 means
				// ordinary requests with no forced reseed.
				nonceCounter = 0;
				// This local shadows the static field and only chooses the nonce selector: 2 in
				// proven mode when tracing is off, otherwise 0. The static flag itself is set to
				// false by the call below.
				boolean predictionResistance = LordaraProvider.isProvenMode() && !traceFlag;
				instantiateHashDRBG(false,
						securityStrength, null, outLength, predictionResistance?2:0);
				initialized = true;
			}
		}
	}

	public static final byte[] generateHashDRBG(ByteBuffer entropyInput,
			ByteBuffer additionalInput) {
		
		boolean trace = traceFlag;

		// Always yields outLength bytes, one digest block; the counter is compared with outLength
		// here, not with reseedInterval.
		byte[] retval = new byte[outLength];
		if (reseedCounter > outLength || predictionResistance) {
			// The reseed mixes in the caller's entropy and additional input, so the input is
			// cleared so that it is not applied twice.
			reseedHashDRBG(entropyInput, additionalInput);
			additionalInput = null;
		}
		// Both buffers are rewound because the puts below read them from their current position.
		internalV.rewind();
		internalC.rewind();
		BigInteger maxint = BigInteger.valueOf(2).pow(seedLength * 8);

		if (additionalInput != null) {
			additionalInput.rewind();
			int additionalInputLength = additionalInput.remaining();
			if (additionalInputLength > maxAdditionalInputLength)
				System.out.println(strings[3]);
			ByteBuffer preV = ByteBuffer.allocate(0x01 + seedLength
					+ additionalInputLength);

			// Same W = Hash(0x02 || V || input) and V = (V + W) mod 2^seedlen step as the instance
			// generate method.
			preV.put((byte) 0x02).put(internalV).put(additionalInput);
			preV.rewind();

			byte[] W = digest.digest(preV.array());

			BigInteger w = new BigInteger(1, internalV.array());

			w = w.add(new BigInteger(1, W));
			w = w.remainder(maxint);

			internalV = ByteBuffer.allocate(seedLength);
			internalV.rewind();
			int w_len = w.toByteArray().length;
			if (w_len > seedLength) {
				internalV.put(w.toByteArray(), 1, seedLength);
				if (trace)
					ASN1Tag.traceFlag ^= true;
			}
			if (w_len == seedLength) {
				internalV.put(w.toByteArray(), 0, seedLength);
			}
			if (w_len < seedLength) {
				int pad_len = seedLength - w_len;
				for (int i = 0; i < pad_len; i++) {
					internalV.put((byte) 0x00);
					if (trace)
						break;
				}
				internalV.put(w.toByteArray(), 0, seedLength - pad_len);
			}
		}
		// Same output and V-update sequence as the instance method, using the class-wide digest
		// and continuous-test buffer.
		retval = hashGen(outLength, internalV, maxint);
		ByteBuffer preV = ByteBuffer.allocate(0x01 + seedLength);

		internalV.rewind();
		preV.put((byte) 0x03).put(internalV);

		byte[] H = digest.digest(preV.array());

		internalV.rewind();
		internalC.rewind();

		BigInteger v = new BigInteger(1, internalV.array());
		BigInteger h = new BigInteger(1, H);
		BigInteger c = new BigInteger(1, internalC.array());

		v = v.add(h).add(c).add(BigInteger.valueOf(reseedCounter));
		v = v.remainder(maxint);

		internalV = ByteBuffer.allocate(seedLength);
		internalV.rewind();

		int v_len = v.toByteArray().length;

		if (v_len > seedLength) {
			internalV.put(v.toByteArray(), 1, seedLength);
		}
		if (v_len == seedLength) {
			internalV.put(v.toByteArray(), 0, seedLength);
		}
		if (v_len < seedLength) {
			int pad_len = seedLength - v_len;
			for (int i = 0; i < pad_len; i++) {
				internalV.put((byte) 0x00);
				if (trace)
					break;
			}
			internalV.put(v.toByteArray(), 0, seedLength - pad_len);
		}

		// Incremented after every output, so reseeds happen once the counter exceeds outLength or
		// whenever prediction resistance is set.
		reseedCounter += 1;

		return retval;
	}

	

	public static final String reseedHashDRBG(ByteBuffer entropyInput,
			ByteBuffer additionalInput) {
		int reseedCheckLength = 0;
		int additionalInputLen = 0;
		// A null or empty entropy input adds nothing to the seed material; an oversized one
		// returns status entry 26 and leaves the state unchanged.
		if (entropyInput != null) {
			entropyInput.rewind();
			reseedCheckLength = entropyInput.remaining();
			if (reseedCheckLength > maxReseedLength) {
				return strings[26];
			}
		}
		if (additionalInput != null) {
			additionalInput.rewind();
			additionalInputLen = additionalInput.remaining();
			if (additionalInputLen > maxAdditionalInputLength) {
				return strings[22];
			}
		}

		// Sized for 0x01 || V || entropy || additional input; the four branches below fill it
		// according to which inputs are non-empty.
		ByteBuffer SeedMaterial = ByteBuffer.allocate(0x01 + seedLength
				+ reseedCheckLength + additionalInputLen);
		if ((reseedCheckLength == 0x00) && (additionalInputLen != 0x00)) {
			SeedMaterial.put((byte) 0x01).put(internalV.array())
					.put(additionalInput);
		}
		if ((reseedCheckLength != 0x00) && (additionalInputLen == 0x00)) {
			SeedMaterial.put((byte) 0x01).put(internalV.array())
					.put(entropyInput);
		}
		if ((reseedCheckLength != 0x00) && (additionalInputLen != 0x00)) {
			SeedMaterial.put((byte) 0x01).put(internalV.array())
					.put(entropyInput).put(additionalInput);
		}
		// With neither input, the state is re-derived from 0x01 || V alone, so no new entropy
		// enters.
		if ((reseedCheckLength == 0x00) && (additionalInputLen == 0x00)) {
			SeedMaterial.put((byte) 0x01).put(internalV.array());
		}

		// V and C are both rederived from this material.
		instantiateReseedVCEngine(SeedMaterial);

		reseedCounter = 1;

		return strings[23];
	}

	public void nextBytes(byte[] bytes, int offset, int length) throws Exception {
		// Holds the class lock so the two generate calls and the state they update are not
		// interleaved with another thread.
		synchronized (HashDRBG.class) {
			int bytesLength = bytes.length;
			// Both outputs are bytes.length long and use nonceCounter as the prediction-resistance
			// flag; each call advances V, so the second output comes from a later state.
			byte[] firstByte = generateHashDRBG(bytesLength, securityStrength, nonceCounter,	null);
			byte[] nextByte = generateHashDRBG(bytesLength, securityStrength, nonceCounter, null);
			// Two identical consecutive outputs, or any failed generate, stop the request with an
			// exception that uses entry 0 as its message.
			if (firstByte == null || nextByte == null || Arrays.equals(firstByte, nextByte)) {
				throw new KSXRuntimeException(strings[0]);
			} 
			// Only the first output is returned; the second exists only for the comparison above.
			System.arraycopy(firstByte, 0, bytes, 0, length);
		}
	}

	// Instantiation from caller-supplied entropy input, nonce and
	// personalization string.
	public static final String instantiateHashDRBG(boolean predResistance,
			int minLength, ByteBuffer entropyInput, int maxLength,
			ByteBuffer nonce, int personalizationString_len,
			ByteBuffer personalizationString) {
		
		// Caller-supplied path: nothing is drawn from the entropy source, and the caller supplies
		// all the randomness.
		boolean trace = traceFlag;
		
		try {
			vcEngine = new VCEngine();
			predictionResistance = predResistance;
			// A nonzero personalizationString_len works only as a switch: the real length is then
			// read from the buffer, and an oversize buffer returns status entry 24.
			if (personalizationString_len != 0) {
				personalizationString.rewind();
				personalizationString_len = personalizationString.remaining();
				if (personalizationString_len > maxPersonalizationLength)
					return strings[24];
			}
			// minLength and maxLength give the space for the entropy input and the nonce; this
			// parameter maxLength shadows the static field of the same name.
			ByteBuffer SeedMaterial = ByteBuffer.allocate(minLength + maxLength
					+ personalizationString_len);
			// Both buffers are rewound so their full contents are copied whatever position the
			// caller left.
			entropyInput.rewind();
			nonce.rewind();
			if (personalizationString_len == 0) {
				SeedMaterial.put(entropyInput);
				SeedMaterial.put(nonce);
				if (trace) {
					SeedMaterial.put(entropyInput);
					SeedMaterial.put(nonce);
					SeedMaterial.put(personalizationString);
				}
			} else {
				SeedMaterial.put(entropyInput);
				SeedMaterial.put(nonce);
				SeedMaterial.put(personalizationString);
			}
			SeedMaterial.rewind();

			instantiateReseedVCEngine(SeedMaterial);
			// clear only resets position and limit; it does not overwrite the bytes.
			SeedMaterial.clear();
		} finally {
			// No catch here, so an exception from these steps reaches the caller after the engine
			// reset.
			vcEngine.reset();
		}
		return strings[23];
	}

	private ByteBuffer collectEntropy(int entropyLength, int nonceBits, int securityStrength,
			int maxReseedLength, String hashName, int mode) throws Exception {
		// The mode argument separates instantiate requests from reseed requests for the entropy
		// source.
		ByteBuffer collected = entropySource.entropyCollectionOfOS(entropyLength, nonceBits,
				securityStrength, maxReseedLength, hashName, mode);
		// The source is zeroized right after each collection, so it keeps no copy of what it
		// returned.
		entropySource.zeroize();
		return collected;
	}

	// HashDRBG Generate Hash_gen() function.
	public static final byte[] hashGen(int numberOfBytes, ByteBuffer V, BigInteger maxint) {
		
		boolean trace = traceFlag;
		
		// An all-zero block marks scratch as not yet filled; the continuous test compares each new
		// block with the previous one.
		byte[] emptyBlock = new byte[outLength];
		byte[] retval = null;
		try {
			// scratch is allocated once and replaced only when outLength changes, so the previous
			// block is kept across calls and across instances.
			if (scratch == null) {
				scratch = new byte[outLength];
			}
			if (scratch.length != outLength) {
				scratch = new byte[outLength];
			}
			// Example: 100 bytes with outLength 32 gives ceil(3.125) = 4 blocks, 128 bytes stored,
			// of which the first 100 are returned.
			int n = (int) Math.ceil((float) numberOfBytes / (float) outLength);

			ByteBuffer DataStorage = ByteBuffer
					.allocate(outLength * n);

			ByteBuffer data = ByteBuffer.allocate(seedLength);
			V.rewind();
			// data starts as a copy of V, so incrementing it never changes the working state.
			data.put(V);

			for (int i = 0; i < n; i++) {
				data.rewind();
				// Each block is the digest of the full seedLength-byte data array.
				byte[] Wi = digest.digest(data.array());

				// Continuous test: a block equal to the previous one is an error.
				boolean firstBlock = Arrays.equals(scratch, emptyBlock);
				// The very first block seeds scratch and is not compared; every later block must
				// differ from the one before it, including the last block of the previous call.
				if (firstBlock) {
					System.arraycopy(Wi, 0, scratch, 0, Wi.length);
				}
				if (!firstBlock || trace) {
					if (Arrays.equals(Wi, scratch)) {
						throw new KSXRuntimeException(strings[21]);
					} 
					System.arraycopy(Wi, 0, scratch, 0, Wi.length);

				}

				DataStorage.put(Wi);

				// data = (data + 1) mod 2^seedlen
				BigInteger Val_data = new BigInteger(1, data.array());
				// data is incremented mod 2^(seedLength*8), so the all-0xFF value wraps to zero;
				// it is then re-encoded to seedLength bytes using the same three cases as in
				// generate.
				Val_data = Val_data.add(BigInteger.ONE);
				Val_data = Val_data.remainder(maxint);

				data = ByteBuffer.allocate(seedLength);
				data.rewind();

				int Wi_Len = Val_data.toByteArray().length;
				if (Wi_Len > seedLength) {
					data.put(Val_data.toByteArray(), 1, seedLength);
				}
				if (Wi_Len == seedLength) {
					data.put(Val_data.toByteArray(), 0, seedLength);
				}
				if (Wi_Len < seedLength) {
					int pad_len = seedLength - Wi_Len;
					for (int j = 0; j < pad_len; j++) {
						data.put((byte) 0x00);
						if (trace)
							break;
					}
					data.put(Val_data.toByteArray(), 0, seedLength - pad_len);
				}
				if (trace)
					break;
			}

			// Any exception leaves retval null, and generateHashDRBG later fails when it reads the
			// null buffer.
			retval = new byte[numberOfBytes];
			DataStorage.rewind();
			DataStorage.get(retval, 0, numberOfBytes);
		} catch (Exception ex) {
		}
		return retval;
	}

	

	public static void instantiateReseedVCEngine(ByteBuffer SeedMaterial) {
		// Resetting only zeroes the engine's counter; the block index in generate restarts at 1 on
		// every call anyway.
		vcEngine.reset();
		ByteBuffer seedMaterial = SeedMaterial;
		internalV = ByteBuffer.allocate(seedLength);
		// V = df(seed material), exactly seedLength bytes.
		internalV.put(vcEngine.generate(seedMaterial));
		internalV.rewind();
		vcEngine.reset();
		// C is derived from 0x00 || V, so it depends on the seed only through the new V.
		ByteBuffer preC = ByteBuffer.allocate(seedLength + 0x1);
		preC.put((byte) 0x00).put(internalV);
		internalC = ByteBuffer.allocate(seedLength);
		internalC.put(vcEngine.generate(preC));
		// Each instantiate and reseed path goes through here, so the counter always restarts at 1.
		reseedCounter = 1;
	}

	/**
	 * Derivation function that stretches any amount of seed material to exactly seedLength bytes
	 * by hashing it under a counter byte.
	 */
	public static class VCEngine {

		/**
		 * Set to zero by reset; generate keeps its own block index instead.
		 */
		public transient int counter;

		private VCEngine() {
			reset();
		}

		public ByteBuffer generate(ByteBuffer SeedMaterial) {
			boolean trace = traceFlag;

			int no_of_bytes_to_return = seedLength;
			// The per-block output size comes from the active digest, so it follows whatever
			// initHashDRBG selected.
			int outlen = digest.getDigestLength();
			
			ByteBuffer temp = ByteBuffer.allocate(no_of_bytes_to_return);
			SeedMaterial.rewind();
			ByteBuffer Seed_Material = ByteBuffer.allocate(SeedMaterial
					.remaining() + 5);
			int blockIndex = 1;
			// Example with seedLength 55 and SHA-256: block 1 takes all 32 bytes of its hash,
			// block 2 takes the first 23, and the loop ends when the buffer is full.
			while (temp.hasRemaining()) {
				SeedMaterial.rewind();
				int tmpmin = Math
						.min(temp.remaining(), outlen);
				Seed_Material.put((byte) blockIndex);
				// The bit length goes in as a 32-bit big-endian int, for example 55 * 8 = 440.
				Seed_Material.putInt(no_of_bytes_to_return * 8);
				Seed_Material.put(SeedMaterial);
				byte[] Ti = digest.digest(Seed_Material.array());
				temp.put(Ti, 0, tmpmin);
				// Rewinding lets the next block overwrite the index, length and seed bytes in
				// place, so the array always holds exactly one block's input.
				Seed_Material.rewind();
				blockIndex++;
				if (trace)
					break;
			}
			temp.rewind();
			return temp;
		}

		public void reset() {
			counter = 0;
		}
	}

	/**
	 * Same derivation as VCEngine.generate with no trace branch; given the same digest, seedLength
	 * and seed material, it returns the same bytes.
	 */
	public static class HashDf {

		public transient int counter;

		private HashDf() {
			reset();
		}

		public ByteBuffer generate(ByteBuffer SeedMaterial) {
			int no_of_bytes_to_return = seedLength;
			int outlen = digest.getDigestLength();
			ByteBuffer temp = ByteBuffer.allocate(no_of_bytes_to_return);
			SeedMaterial.rewind();
			ByteBuffer Seed_Material = ByteBuffer.allocate(SeedMaterial
					.remaining() + 5);
			int blockIndex = 1;
			while (temp.hasRemaining()) {
				SeedMaterial.rewind();
				int tmpmin = Math
						.min(temp.remaining(), outlen);
				Seed_Material.put((byte) blockIndex);
				Seed_Material.putInt(no_of_bytes_to_return * 8);
				Seed_Material.put(SeedMaterial);
				byte[] Ti = digest.digest(Seed_Material.array());
				temp.put(Ti, 0, tmpmin);
				Seed_Material.rewind();
				blockIndex++;
			}
			temp.rewind();
			return temp;
		}

		public void reset() {
			counter = 0;
		}
	}

	/**
	 * Seed bytes come from the same generator output as nextBytes; any failure, including a
	 * refused self-test state, gives null instead of an exception.
	 */
	@Override
	public byte[] _engineGenerateSeed(int numBytes) {
		byte[] retval = new byte[numBytes];
		try {
			nextBytes(retval);
		} catch (Exception bobcat) {
			return null;
		}
		return retval;
	}

	/**
	 * Runtime exceptions pass through unchanged; checked exceptions from nextBytes are wrapped
	 * because this override declares none.
	 */
	@Override
	public void _engineNextBytes(byte[] bytes) {
		try {
			nextBytes(bytes);
		} catch (RuntimeException bobcat) {
			throw bobcat;
		} catch (Exception bobcat) {
			throw new RuntimeException(bobcat);
		}
	}

	/**
	 * The supplied seed is not used; state changes only through the instantiate and reseed paths.
	 */
	@Override
	public void _engineSetSeed(byte[] seed) { 
	}
	
	
	@Override
	public final void zeroize() {
		// Fresh zero buffers of seedLength bytes replace V and C; initialized and instanceKey are
		// left as they are.
		internalV = ByteBuffer.allocate(seedLength);
		internalC = ByteBuffer.allocate(seedLength);
		reseedCounter = 0;
	}

	// Instantiates with prediction resistance and copies the second generated
	// block into entropyInput.
	public HashDRBG(String hashName, int entropy, int nonceLength,
			byte[] entropyInput) {
		initHashDRBG(hashName);
		// Prediction resistance is enabled, and nonceLength is used as the entropy source's nonce
		// selector.
		instantiateHashDRBG(true, securityStrength, null, outLength,
				nonceLength);
		// With flag 1 and prediction resistance on, each of these two requests reseeds before
		// producing output; the first result is discarded.
		generateHashDRBG(entropy, securityStrength, 1, null);
		byte[] keysecond = generateHashDRBG(entropy, securityStrength, 1, null);

		// Copies the first `entropy` bytes of the second output into the caller's array.
		System.arraycopy(keysecond, 0, entropyInput, 0, entropy);
	}

	// Instantiates with the given prediction resistance setting and copies
	// the generated bytes into entropyInput.
	public HashDRBG(String hashName, boolean predResistance, int entropy, int nonceLength,
			int entropy4nonce, byte[] entropyInput) {
		initHashDRBG(hashName);
		instantiateHashDRBG(predResistance, securityStrength, null, outLength,
				nonceLength);

		// entropy4nonce is used as the prediction-resistance flag: a value of 1 forces a reseed,
		// and generateHashDRBG returns null for that value unless predResistance is true.
		byte[] keyfirst = generateHashDRBG(entropy, securityStrength,
				entropy4nonce, null);
		System.arraycopy(keyfirst, 0, entropyInput, 0, entropy);
	}

	
	
	public final void initHashDRBG(String hash) { 
		try {
			// Each branch accepts two names. An unmatched name leaves the earlier digest and
			// lengths in place, and the limits below are still assigned.
			if (hash.equals(strings[7]) || hash.equals(strings[14])) {
				// Lengths are in bytes. The seed length is 55 bytes (440 bits) for the 160- to
				// 256-bit digests and 111 bytes (888 bits) for the 384- and 512-bit digests.
				securityStrength = 10; // 80 / 8 bytes
				seedLength = 55;
				outLength = 20;
				hashName = strings[2];
				digest = new SHA1();
			} else if (hash.equals(strings[15]) || hash.equals(strings[17])) {
				securityStrength = 14;
				seedLength = 55;
				outLength = 28;
				hashName = strings[10];
				digest = new SHA224();
			} else if (hash.equals(strings[5]) || hash.equals(strings[11])) {
				securityStrength = 16;
				seedLength = 55;
				outLength = 32;
				hashName = strings[9];
				digest = new SHA256();
			} else if (hash.equals(strings[13]) || hash.equals(strings[8])) {
				securityStrength = 24;
				seedLength = 111;
				outLength = 48;
				hashName = strings[16];
				digest = new SHA384();
			} else if (hash.equals(strings[12]) || hash.equals(strings[6])) {
				securityStrength = 32;
				seedLength = 111;
				outLength = 64;
				hashName = strings[4];
				digest = new SHA512();
			}
			
			// All input limits come from maxLength, 0x20000000 (536,870,912) bytes unless the
			// static field is changed; halfStrength is half of the chosen strength.
			initialStrength = securityStrength;
			maxReseedLength = maxLength;
			halfStrength = initialStrength / 2;
			maxAdditionalLength = maxLength;
			maxPersonalizationLength = maxLength;
			maxAdditionalInputLength = maxLength;
		} catch (Exception e) {

		}
	}

	public final void unInstantiateHashDRBG() {
		// After the zeroed seedLength buffers from zeroize, V and C are cut to zero length, and
		// the counter is set to 0 again.
		zeroize();
		internalV = ByteBuffer.allocate(0);
		internalC = ByteBuffer.allocate(0);
		reseedCounter = 0;
	}

}
